/*
 * Evaluates its RuleOutcome entries in order and wraps the first non-null result with the test's
 * name and category. When none matches, or the array is empty, it returns a "suppress" result.
 */
package com.bellalix.browserhawk;

import javax.servlet.http.HttpServletRequest;

class RuleTest {
	
	String name;
	String category;
	RuleOutcome[] rules;
	
	public RuleTestResult getResult(BrowserInfo bi, ExtendedBrowserInfo ebi, HttpServletRequest request)
	{
		for(int i=0; i<rules.length; i++)
		{
			RuleOutcome r = rules[i];
			RPFWIR rr = r.getResult(bi, ebi, request);
			if(rr != null)
				return new RuleTestResult(name, category, rr);
		}
		return new RuleTestResult(name, category, "suppress", "No test criteria matched", null);
	}
	
	public RuleTest(String name, String category, RuleOutcome[] rules)
	{
		this.name = name;
		this.category = category;
		this.rules = rules;
	}
}
