package com.bellalix.browserhawk;

import java.util.Date;

// ---------------------------------------------------------------------------------
// Error logging class.
// ---------------------------------------------------------------------------------
public class ErrorLog {

	/**
	 * Builds "[" + Date.toString() + "] ", rendered in the JVM's default time zone, with a
	 * trailing space before the message.
	 */
	protected static String timestamp()
	{
		try{
			StringBuffer buf = new StringBuffer();
			buf.append("[");
			buf.append(new Date().toString());
			buf.append("] ");
			return buf.toString();
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}					
	}
	

	/** Print a stack trace and error message to the error log.
	* @param sMsg Error message text.
	* @param ex Exception providing stack trace. 
	*/
	public static void log(String sMsg, Exception ex)
	{
		try {
			System.err.print(timestamp());
			System.err.println(sMsg);
			// ex must be non-null, or this throws NullPointerException.
			ex.printStackTrace(System.err);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}					
	}


	/** Print a stack trace and error message to the error log.
	* @param ex Exception providing stack trace. 
	*/
	public static void log(Exception ex)
	{
		try{
			// println here, unlike the other overloads, so the stack trace starts on the line
			// after the timestamp.
			System.err.println(timestamp());
			ex.printStackTrace(System.err);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}		
	}


	/** Print a message to the error log.
	* @param sMsg Error message text.
	*/
	public static void log(String sMsg)
	{
		try {
			System.err.print(timestamp());
			System.err.println(sMsg);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}				
	}
}
