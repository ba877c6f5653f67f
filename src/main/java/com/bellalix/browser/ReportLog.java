/*
 * Writes messages and exception stack traces to standard error, and each message line starts with
 * the prefix returned by getLogPrefix.
 */
package com.bellalix.browser;

public class ReportLog
{
    protected static String getLogPrefix()
    {
        return "BrowserHawk Reports: ";
    }

    public static void log (String msg, Exception e)
    {
        System.err.println(getLogPrefix() + msg);
        e.printStackTrace(System.err);
    }

    public static void log (Exception e)
    {
        System.err.println(getLogPrefix());
        e.printStackTrace(System.err);
    }

    public static void log (String msg)
    {
        System.err.println(getLogPrefix() + msg);
    }
}
