package com.bellalix.reports;

import java.io.PrintStream;
import java.util.Date;

/**
 * This class handles miscellaneous error logging for java exceptions and
 * messages, written to standard error.
 *
 */
public class ErrorLog {
    /**
     * stats and both debug overloads only forward to log, so every level goes to standard error
     * and nothing is filtered out.
     */
    public static void stats(String s) {
        ErrorLog.log(s);
    }

    public static void debug(String s, Exception e) {
        ErrorLog.log(s, e);
    }

    public static void debug(Exception e) {
        ErrorLog.log(e);
    }

    public static void debug(String s) {
        ErrorLog.log(s);
    }

    /**
     * This prefix is prepended to all logged messages.
     *
     * @return the bracketed date and time, followed by 'BrowserHawk Reports: '
     */
    protected static String timestampPrefix() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        // Date.toString formats the time in the JVM's default time zone.
        sb.append((new Date()).toString());
        sb.append("] ");
        sb.append("BrowserHawk Reports: ");
        return sb.toString();
    }

    /**
     * Logs the exception and message.
     *
     */
    public static void log(String message, Exception e) {
            System.err.print(timestampPrefix());
            System.err.println(message);
            e.printStackTrace(System.err);
    }

    /**
     * Logs the exception.
     *
     */
    public static void log(Exception e) {
            // Unlike the other overloads this uses println, so the prefix sits on its own line
            // above the stack trace.
            System.err.println(timestampPrefix());
            e.printStackTrace(System.err);
    }

    /**
     * Logs the message.
     */
    public static void log(String message) {
            System.err.print(timestampPrefix());
            System.err.println(message);
    }
}
