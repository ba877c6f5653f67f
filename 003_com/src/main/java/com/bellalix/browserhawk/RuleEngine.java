package com.bellalix.browserhawk;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Manages rule files.
 *
 */
public class RuleEngine {
	
	/**
	 * One cache shared by every caller of getFromString and getFromFile.
	 */
	private static RuleCache cache = new RuleCache();
	
	private LoadedRuleSet ret;
	
	/**
	 * Tests a request against all rules.
	 * 
	 * @param bi BrowserInfo instance
	 * @param ebi ExtendedBrowserInfo instance
	 * @param request  request
	 * @return Results
	 */
	public RuleEngineResult getResult(BrowserInfo bi, ExtendedBrowserInfo ebi, HttpServletRequest request) {
	
		// The tests run once per call; the redirect, the table and every id list below come from
		// this same result array.
		RuleTestResult[] rettrs = ret.runTests(bi, ebi, request);
		
		RuleEngineResult result = new RuleEngineResult();
	
		result.setRedirect( ret.findRedirect(rettrs, bi, ebi, request ) );
		result.setHtmlTable( ret.buildHtmlTable(rettrs) );

		int[] ids;
		
		ids = LoadedRuleSet.getPassIds(rettrs);
		result.setPassIds(ids);
	
		ids = LoadedRuleSet.getFailIds(rettrs);
		result.setFailIds(ids);
		
		ids = LoadedRuleSet.getWarnIds(rettrs);
		result.setWarnIds(ids);
		
		ids = LoadedRuleSet.getInfoIds(rettrs);
		result.setInfoIds(ids);
		
		ids = LoadedRuleSet.getSuppressIds(rettrs); 
		result.setSuppressIds(ids);
		
		return result;
	}
	
	/**
	 * Tests a request against all rules.
	 * 
	 * @param bi BrowserInfo instance
	 * @param ebi ExtendedBrowserInfo instance
	 * @param request request object
	 * @return Rules engine results html
	 */
	public String getHtmlResult(BrowserInfo bi, ExtendedBrowserInfo ebi, HttpServletRequest request) {
		RuleEngineResult res = getResult(bi, ebi, request);
		
		String redirect = res.getRedirect();
		if( redirect != null ) {
			// A redirect replaces the table entirely. In high-security mode the user gets a link
			// to click instead of an automatic refresh. Either way the URL is HTML-encoded because
			// it sits inside an attribute.
			if( !ebi.getHighSecurity() ) {
				return "<meta http-equiv='refresh' content='0;URL=\"" + LoadedRuleSet.htmlEncode(redirect) + "\"' />";
			}
			else {
				return "<a href=\"" + LoadedRuleSet.htmlEncode(redirect) + "\">(Please Click Here to Continue)</a>";
			}
		}
		else {
			String htmlTable = res.getHtmlTable();
			return htmlTable;
		}
	}
	
	/**
	 * Obtains a suggested list of properties to log
	 * from the rules.
	 * 
	 * @return log options
	 */
	public LogOptions getLogOptions() {
		LogOptions lo = new LogOptions();
		
		int[] props = ret.getPropertiesToLog();
		lo.setPropertiesToLog(props);
		
		return lo;
	}
	
	/**
	 * Obtains a suggested list of properties to test
	 * from the rules.
	 * 
	 * @return extended options
	 */
	public ExtendedOptions getExtendedOptions() {
		// The setters below act on the clone rather than on ret.config.extendedOptions itself.
		ExtendedOptions props = (ExtendedOptions) ret.config.extendedOptions.clone();
		
		int[] toTest = ret.getPropertiesToTest();
		
		props.setProperties(toTest);
		props.setRulesExecution(true);
		
		return props;
	}
	
	/**
	 * Attempts to load the rules from the specified
	 * data string.
	 * 
	 * @param str Rules file string
	 * @return loaded RuleEngine
	 */
	public static RuleEngine getFromString(String str) {
		return cache.getFromString(str);
	}
	
	/**
	 * Attempts to load the rules from the specified
	 * rules file.
	 * 
	 * @param filename rule file
	 * @return loaded RuleEngine
	 * @throws IOException
	 */
	public static RuleEngine getFromFile(String filename) throws IOException {
		return cache.getFromFile(filename);
	}
	
	/**
	 * Package-private; callers obtain instances through getFromString or getFromFile.
	 */
	RuleEngine(LoadedRuleSet ret) {
		this.ret = ret;
	}
	
	
}
