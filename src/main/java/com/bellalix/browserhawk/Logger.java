/*
 * Writes timestamped messages and stack traces to standard error through static methods.
 */
package com.bellalix.browserhawk;

import java.io.PrintStream;
import java.util.Date;

public class Logger {
    /**
     * Produces "[" plus Date.toString() plus "] ".
     */
    protected static String timestamp() {
        StringBuffer ts = new StringBuffer();
        ts.append("[");
        ts.append(new Date().toString());
        ts.append("] "); 
        return ts.toString();
    }
    
    public static void log(String msg, Exception cause) {
        System.err.print(timestamp());
        System.err.println(msg);
        cause.printStackTrace(System.err);
     }
    
    /**
     * Unlike the other overloads, this puts the timestamp on its own line, above the stack trace.
     */
    public static void log(Exception cause) {
        System.err.println(timestamp());
        cause.printStackTrace(System.err);
     }
    
    public static void log(String msg) {
        PrintStream err = System.err;
        System.err.print(timestamp());
        err.println(msg);
     }
}
