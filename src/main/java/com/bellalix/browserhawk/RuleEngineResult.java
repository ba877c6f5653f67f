package com.bellalix.browserhawk;

import java.util.Arrays;

/**
     The result of applying a rule engine to browser information.

 */

public class RuleEngineResult {

    /** The IDs of the rules that failed. */
    public String[] getFailIds() {
        // The ID getters return copies, so callers cannot change the stored arrays. The count and
        // is methods read the stored arrays directly.
        return copy(failures);
    }

    /** The number of rules that failed. */
    public int getFailCount() {
        return failures.length;
    }

    /** The IDs of the rules that passed. */
    public String[] getPassIds() {
        return copy(passes);
    }

    /** The number of rules that passed. */
    public int getPassCount() {
        return passes.length;
    }

    /** The IDs of the rules that were suppressed. */
    public String[] getSuppressIds() {
        return copy(suppresses);
    }

    /** The number of rules that were suppressed. */
    public int getSuppressCount() {
        return suppresses.length;
    }

    /** The IDs of the rules that were warnings. */
    public String[] getWarnIds() {
        return copy(warnings);
    }

    /** The number of rules that were warnings. */
    public int getWarnCount() {
        return warnings.length;
    }

    /** The IDs of the rules that were informational. */
    public String[] getInfoIds() {
        return copy(infos);
    }

    /** The number of rules that were informational. */
    public int getInfoCount() {
        return infos.length;
    }

    /** The total number of rule IDs */
    public int getTotalCount() {
        // An ID that appears in more than one list is counted once for each list.
        return getPassCount()+getFailCount()+getWarnCount()+getInfoCount()+getSuppressCount();
    }

    /** The HTML result table */
    public String getHtmlTable() {
        return htmlTable;
    }

    /** The redirect. null if no redirect is necessary. */
    public String getRedirect() {
        return redirect;
    }

    /** Test if a particular rule has passed. */
    public boolean isPass(String ruleid) {
        // Linear search with an exact, case-sensitive equals match.
        return Arrays.asList(passes).contains(ruleid);
    }

    /** Test if a particular rule has failed. */
    public boolean isFail(String ruleid) {
        return Arrays.asList(failures).contains(ruleid);
    }

    /** Test if a particular rule was a warning. */
    public boolean isWarn(String ruleid) {
        return Arrays.asList(warnings).contains(ruleid);
    }

    /** Test if a particular rule was informational. */
    public boolean isInfo(String ruleid) {
        return Arrays.asList(infos).contains(ruleid);
    }

    /** Test if a particular rule was suppressed. */
    public boolean isSuppress(String ruleid) {
        return Arrays.asList(suppresses).contains(ruleid);
    }

    /**
     * The setters store arrays by reference without copying. Every array must be set before any
     * count, copy or is method is called, or that call throws NullPointerException.
     */
    void setRedirect(String s) {
        redirect = s;
    }
    void setHtmlTable(String s) {
        htmlTable = s;
    }
    void setPassIds(String[] s) {
        passes = s;
    }
    void setFailIds(String[] s) {
        failures = s;
    }
    void setWarnIds(String[] s) {
        warnings = s;
    }
    void setInfoIds(String[] s) {
        infos = s;
    }
    void setSuppressIds(String[] s) {
        suppresses = s;
    }

    private static String[] copy(String[] src) {
        String[] dest = new String[src.length];
        System.arraycopy(src,0,dest,0,src.length);
        return dest;
    }

    String redirect;
    String htmlTable;
    String[] passes;
    String[] failures;
    String[] warnings;
    String[] infos;
    String[] suppresses;
    String logData;
}
