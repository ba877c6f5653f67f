/*
 * Holds the settings used when logging a result: two URL strings, five extra strings, three extra
 * ints, a session ID and a user ID with their cookie names, and a string naming the properties to
 * log. Each setter stores its argument and returns this, so calls can be chained, e.g. new
 * LogOptions().setUserID(u).setSessionID(s). Each getter returns the stored value. Nothing here
 * validates input, and the string fields stay null until they are set.
 */
package com.bellalix.browserhawk;

// ====================================================================================
// Options for logging results.
// ====================================================================================
public class LogOptions {

	private String  brwsURLComplete;
	private String  brwsURL;
	private int     extraInt3;
	private int     extraInt2;
	/**
	 * The string fields start as null, but the extra ints start at Integer.MIN_VALUE rather than
	 * 0. extraInt1 gets that value here and the other two get it in the constructor, so all three
	 * read back as MIN_VALUE until their setters run.
	 */
	private int     extraInt1 = Integer.MIN_VALUE;
	private String  extraString5;
	private String  extraString4;
	private String  extraString3;
	private String  extraString2;
	private String  extraString1;
	private String  sessionIDCookieName;
	private String  sessionID;
	private String  userIDCookieName;
	private String  userID;
	private String  propertiesToLog;

  /**
   * Gives extraInt2 and extraInt3 the same Integer.MIN_VALUE start value that extraInt1 gets from
   * its initializer, so a 0 read back from any of them means it was set explicitly.
   */
  public LogOptions() {
      extraInt2 = Integer.MIN_VALUE;
      extraInt3 = Integer.MIN_VALUE;
  }

	/**
	 * Stores the value as given, null included, and returns this for chaining. The catch only
	 * rethrows RethrownException, so that exception reaches the caller unchanged; every setter
	 * below follows the same pattern.
	 */
	public LogOptions setBrwsURLComplete(String brwsURLComplete) 
	{
		try {
			this.brwsURLComplete = brwsURLComplete;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}			

	}
	public String getBrwsURLComplete() {return brwsURLComplete;}

	public LogOptions setBrwsURL(String brwsURL)
	{
		try {
			this.brwsURL = brwsURL;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}		
	}
	public String getBrwsURL() {return brwsURL;}

	/**
	 * Any int is accepted, Integer.MIN_VALUE included, and after that value is set the field can
	 * no longer be told apart from one that was never set.
	 */
	public LogOptions setExtraInt3(int extraInt3)
	{
		try {
			this.extraInt3 = extraInt3;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}	
	}
	public int getExtraInt3() {return extraInt3;}

	public LogOptions setExtraInt2(int extraInt2)
	{
		try {
			this.extraInt2 = extraInt2;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}			

	}
	public int getExtraInt2() {return extraInt2;}

	public LogOptions setExtraInt1(int extraInt1)
	{
		try {
			this.extraInt1 = extraInt1;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}					
	}
	public int getExtraInt1() {return extraInt1;}

	public LogOptions setExtraString5(String extraString5)
	{
		try {
			this.extraString5 = extraString5;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}			

	}
	public String getExtraString5() {return extraString5;}

	public LogOptions setExtraString4(String extraString4)
	{
		try {
			this.extraString4 = extraString4;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}				
	}
	public String getExtraString4() {return extraString4;}

	public LogOptions setExtraString3(String extraString3)
	{
		try {
			this.extraString3 = extraString3;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}
	}
	public String getExtraString3() {return extraString3;}

	public LogOptions setExtraString2(String extraString2)
	{
		try {
			this.extraString2 = extraString2;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}						
	}
	public String getExtraString2() {return extraString2;}

	public LogOptions setExtraString1(String extraString1)
	{
		try {
			this.extraString1 = extraString1;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}		
	}
	public String getExtraString1() {return extraString1;}

	public LogOptions setSessionIDCookieName(String sessionIDCookieName)
	{
		try {
			this.sessionIDCookieName = sessionIDCookieName;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}			
	}
	public String getSessionIDCookieName() {return sessionIDCookieName;}

	public LogOptions setSessionID(String sessionID)
	{
		try {
			this.sessionID = sessionID;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}		
	}
	public String getSessionID() {return sessionID;}

	public LogOptions setUserIDCookieName(String userIDCookieName)
	{
		try {
			this.userIDCookieName = userIDCookieName;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}		
	}
	public String getUserIDCookieName() {return userIDCookieName;}

	public LogOptions setUserID(String userID)
	{
		try {
			this.userID = userID;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}			
	}
	public String getUserID() {return userID;}

	/**
	 * Stored as one string; this class neither splits nor checks it, so its format is up to the
	 * code that reads it back.
	 */
	public LogOptions setPropertiesToLog(String propertiesToLog)
	{
		try {
			this.propertiesToLog = propertiesToLog;
			return this;
		}
		catch (RethrownException e) {
			throw e; 
		}			
	}
	public String getPropertiesToLog() {return propertiesToLog;}
	
}
