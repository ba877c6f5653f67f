package com.bellalix.browserhawk;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
     Tests browser properties against a rule definition. The properties that
     are necessary for testing can be obtained from an {@link ExtendedOptions}
     object.
 */

public class RuleEngine {

    /**
     * Rules are evaluated once, and every field of the result comes from that same results array.
     */
    public RuleEngineResult getResult(
        BrowserInfo b, ExtendedBrowserInfo x, javax.servlet.http.HttpServletRequest request
    ) {

        RuleTestResult[] results = ruleSet.evaluate(b,x,request);

        RuleEngineResult result = new RuleEngineResult();
        result.setRedirect(ruleSet.resolveRedirect(results, b, x, request));
        result.setHtmlTable(ruleSet.buildHtmlTable(results));
        result.setPassIds(LoadedRuleSet.collectPassIds(results));
        result.setFailIds(LoadedRuleSet.collectFailIds(results));
        result.setWarnIds(LoadedRuleSet.collectWarnIds(results));
        result.setInfoIds(LoadedRuleSet.collectInfoIds(results));
        result.setSuppressIds(LoadedRuleSet.collectSuppressIds(results));

        return result;
    }

    /**
         Returns the full HTML results to display on a page.
     */
    public String getHtmlResult(BrowserInfo b, ExtendedBrowserInfo x, javax.servlet.http.HttpServletRequest request) {

        RuleEngineResult r = getResult(b, x, request);
        String redirect = r.getRedirect();
        // A redirect replaces the result table entirely.
        if (redirect != null) {
            // In high-security mode, the user gets a link to click instead of an automatic meta
            // refresh. Both forms pass the URL through escapeRedirectUrl.
            if (!x.getHighSecurity()) {
                return
                "<meta http-equiv='refresh' content='0;URL=\""
                + LoadedRuleSet.escapeRedirectUrl(redirect) + "\"' />";
            }
            else {
                return "<a href=\""
                        + LoadedRuleSet.escapeRedirectUrl(redirect) +
                        "\">(Please Click Here to Continue)</a>";
            }
        }

        return r.getHtmlTable();
    }

    /**
         Returns log options set up with the properties to log.
     */
    public LogOptions getLogOptions() {
        LogOptions log = new LogOptions();
        log.setPropertiesToLog(ruleSet.getPropertiesToLog());
        return log;
    }

    public ExtendedOptions getExtendedOptions(HttpServletRequest request) {
        // Works on a clone, so the setters below do not change the engine's configured options
        // object.
        ExtendedOptions o = (ExtendedOptions) ruleSet.config.extendedOptions.clone();
        o.setProperties(ruleSet.getPropertiesToTest(request));
        o.setRulesExecution(true);
        return o;
    }

    public ExtendedOptions getExtendedOptions() {
        // No request is available here, so null is passed on.
        return getExtendedOptions(null);
    }


    RuleEngine(LoadedRuleSet ruleSet) {
        this.ruleSet = ruleSet;
    }

    private LoadedRuleSet ruleSet;

    /**
         Creates a rules engine from data stored in a file.
     */
    public static RuleEngine getFromFile(java.lang.String name)
    throws java.io.IOException {
        return cache.getFromFile(name);
    }

    /**
         Creates a rules engine for the given rule definition data.
     */
    public static RuleEngine getFromString(java.lang.String name) {
        return cache.getFromString(name);
    }

    private static RuleCache cache = new RuleCache();

}
