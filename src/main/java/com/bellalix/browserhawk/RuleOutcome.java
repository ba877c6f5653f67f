/*
 * An outcome applies only when every criterion matches, and an empty criteria array always
 * applies. It then yields its status with a template whose %name% placeholders are resolved by
 * LoadedRuleSet.getValue. A backslash-escaped percent is swapped for a marker before matching and
 * restored afterwards, so it comes out as a literal "%".
 */
package com.bellalix.browserhawk;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

class RuleOutcome {
	String status;
	RuleCriterion[] criteria;
	String plainTemplate;
	String encodedTemplate;
	
	final static Pattern propertyPattern = Pattern.compile("%([^%]+)%");
	
	/**
	 * Returns placeholder names in order of appearance, duplicates kept, so "%browser% v%version%"
	 * gives browser and version.
	 */
	static String[] extractPropertyNames(String str)
	{
		List<String> names = new ArrayList<String>();
		
		str = str.replaceAll("\\\\%", "BHAWKPERCENT");
		
		Matcher m = propertyPattern.matcher(str);
		while(m.find())
		{
			String prop = m.group(1);
			names.add(prop);
		}
		
		return names.toArray(new String[0]);
	}
	
	String[] getPropertyNames()
	{
		String template;
		// Prefers plainTemplate here, whereas getResult expands encodedTemplate first when both
		// are set.
		if(plainTemplate != null)
			template = plainTemplate;
		else if(encodedTemplate != null)
			template = encodedTemplate;
		else
			return new String[0];
		
		return extractPropertyNames(template);
	}
	
	/**
	 * "100\% on %browser%" with browser "IE" gives "100% on IE". An unresolved name becomes
	 * "(Unknown Property: name)". With shouldEncode, each value is URL-encoded but the literal
	 * text is not.
	 */
	static String expandTemplate(String str, BrowserInfo bi, ExtendedBrowserInfo ebi, HttpServletRequest req, boolean shouldEncode)
	{
		str = str.replaceAll("\\\\%", "BHAWKPERCENT");
		
		Matcher m = propertyPattern.matcher(str);
		
		StringBuffer sb = new StringBuffer();
		while(m.find())
		{
			String prop = m.group(1);
			Object value = LoadedRuleSet.getValue(prop, bi, ebi, req);
			String value2;
			if(value == null)
				value2 = "(Unknown Property: " + prop + ")";
			else
				value2 = value.toString();
			
			if(shouldEncode)
				value2 = URLEncoder.encode(value2);
			
			// must make into literals to protect special characters like $
			m.appendReplacement(sb, LoadedRuleSet.escapeReplacement(value2));
		}
		m.appendTail(sb);
		
		String result = sb.toString();
		return result.replaceAll("BHAWKPERCENT", "%");
	}
	
	public PageRedirectResult getResult(BrowserInfo bi, ExtendedBrowserInfo ebi, HttpServletRequest request)
	{
		for(int i=0; i<criteria.length; i++)
		{
			RuleCriterion e = criteria[i];
			if(e.matches2(bi, ebi, request))
				continue;
			return null;
		}
		// The encoded expansion fills the third constructor argument and the plain one the second.
		// With no template, the second gets "".
		if(encodedTemplate != null)
			return new PageRedirectResult(status, null, expandTemplate(encodedTemplate, bi, ebi, request, true));
		else if(plainTemplate != null)
			return new PageRedirectResult(status, expandTemplate(plainTemplate, bi, ebi, request, false), null);
		else // no template
			return new PageRedirectResult(status, "", null);
	}
	
	RuleOutcome(String status, RuleCriterion[] criteria, String plainTemplate, String encodedTemplate)
	{
		this.status = status;
		this.criteria = criteria;
		this.plainTemplate = plainTemplate;
		this.encodedTemplate = encodedTemplate;
	}
}
