package com.bellalix.browserhawk;

/**
 * This class is used to hold the parameter values that you pass into
 * PL.generateHead(), PL.generateBody() and PL.generateBodySupport().
 * <p>
 * Every setter returns the object itself, which allows multiple chained
 * method invocations.
 * <p>
 * For example specifying the values for sessionID, userID, extraInt1
 * program like this:
 * <p>
 * <code>PL.generateBody(request, new
	 PLTOptions().setSessionID("SESSIONTOKENFORUSER").setUserID("BH-USER").setExtraInt1(7));
 * </code>
 *
 */
public class PLTOptions {

	/**
	 * Every field stays null until its setter is called, and PL treats null as "not given".
	 * debugLevel starts at 0.
	 */
	private String sessionID;
	/**
	 * Read only when sessionID is null.
	 */
	private String sessionIDCookieName;
	private String userID;
	/**
	 * Read only when userID is null.
	 */
	private String userIDCookieName;
	private String cookieDomainOverride;
	private String brwsURL;
	/**
	 * When set, this takes precedence over brwsURL and any default, and its scheme is never
	 * rewritten.
	 */
	private String brwsURLComplete;
	/**
	 * The numeric extras are boxed so that null can mean "not set". The setters take primitives,
	 * so once a value is set it cannot be cleared again.
	 */
	private Integer extraInt1;
	private Integer extraInt2;
	private Integer extraInt3;
	private Double extraDouble1;
	private Double extraDouble2;
	private Double extraDouble3;
	private String extraString1;
	private String extraString2;
	private String extraString3;
	private String extraString4;
	private String extraString5;
	/**
	 * Sent as decimal digits; a negative level keeps its '-'.
	 */
	private int debugLevel;

	/**
	 * Set the debug level that is passed to the generated script.
	 * 
	 * @param debugLevel
	 *            The debug level
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setDebugLevel(int debugLevel) {
		this.debugLevel = debugLevel;
		return this;
	}

	/**
	 * Get the debug level that is passed to the generated script.
	 * 
	 * @return The debug level
	 */
	public int getDebugLevel() {
		return debugLevel;
	}

	/**
	 * Set a user specified value. Up to 11 (5 string, 3 integer, 3 double)
	 * values can be specified and will be sent to the Reports Web Service.
	 * 
	 * @param uds5
	 *            A user specified value
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setExtraString5(String uds5) {
		// Stored as given. PL URL-encodes the value as UTF-8 and sends it as uds5; null leaves it
		// unsent.
		this.extraString5 = uds5;
		return this;
	}

	/**
	 * @see #setExtraString5
	 * 
	 * @return a String
	 */
	public String getExtraString5() {
		return extraString5;
	}

	/**
	 * Set a user specified value. Up to 11 (5 string, 3 integer, 3 double)
	 * values can be specified and will be sent to the Reports Web Service.
	 * 
	 * @param uds4
	 *            A user specified value
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setExtraString4(String uds4) {
		// Sent as uds4 after UTF-8 URL encoding; null leaves it unsent.
		this.extraString4 = uds4;
		return this;
	}

	/**
	 * @see #setExtraString4
	 * 
	 * @return a String
	 */
	public String getExtraString4() {
		return extraString4;
	}

	/**
	 * Set a user specified value. Up to 11 (5 string, 3 integer, 3 double)
	 * values can be specified and will be sent to the Reports Web Service.
	 * 
	 * @param uds3
	 *            A user specified value
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setExtraString3(String uds3) {
		// Sent as uds3 after UTF-8 URL encoding; null leaves it unsent.
		this.extraString3 = uds3;
		return this;
	}

	/**
	 * @see #setExtraString3
	 * 
	 * @return a String
	 */
	public String getExtraString3() {
		return extraString3;
	}

	/**
	 * Set a user specified value. Up to 11 (5 string, 3 integer, 3 double)
	 * values can be specified and will be sent to the Reports Web Service.
	 * 
	 * @param uds2
	 *            A user specified value
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setExtraString2(String uds2) {
		// Sent as uds2 after UTF-8 URL encoding; null leaves it unsent.
		this.extraString2 = uds2;
		return this;
	}

	/**
	 * @see #setExtraString2
	 * 
	 * @return a String
	 */
	public String getExtraString2() {
		return extraString2;
	}

	/**
	 * Set a user specified value. Up to 11 (5 string, 3 integer, 3 double)
	 * values can be specified and will be sent to the Reports Web Service.
	 * 
	 * @param uds1
	 *            A user specified value
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setExtraString1(String uds1) {
		// Sent as uds1 after UTF-8 URL encoding; null leaves it unsent.
		this.extraString1 = uds1;
		return this;
	}

	/**
	 * @see #setExtraString1
	 * 
	 * @return a String
	 */
	public String getExtraString1() {
		return extraString1;
	}

	/**
	 * Set a user specified value. Up to 11 (5 string, 3 integer, 3 double)
	 * values can be specified and will be sent to the Reports Web Service.
	 * 
	 * @param udd3
	 *            A user specified value
	 * @return This <code>PLTOptions</code> object (see note above)
	 */

	public PLTOptions setExtraDouble3(double udd3) {
		// A value is boxed on every call, so 0.0 still counts as set. It is sent in
		// Double.toString form: ten million is sent as "1.0E7".
		this.extraDouble3 = new Double(udd3);
		return this;
	}

	/**
	 * @see #setExtraDouble3
	 * 
	 * @return a Double
	 */
	public Double getExtraDouble3() {
		return extraDouble3;
	}

	/**
	 * Set a user specified value. Up to 11 (5 string, 3 integer, 3 double)
	 * values can be specified and will be sent to the Reports Web Service.
	 * 
	 * @param udd2
	 *            A user specified value
	 * @return This <code>PLTOptions</code> object (see note above)
	 */

	public PLTOptions setExtraDouble2(double udd2) {
		// Sent as udd2 in Double.toString form; for example, 0.5 gives "&udd2=0.5".
		this.extraDouble2 = new Double(udd2);
		return this;
	}

	/**
	 * @see #setExtraDouble2
	 * 
	 * @return a Double
	 */

	public Double getExtraDouble2() {
		return extraDouble2;
	}

	/**
	 * Set a user specified value. Up to 11 (5 string, 3 integer, 3 double)
	 * values can be specified and will be sent to the Reports Web Service.
	 * 
	 * @param udd1
	 *            A user specified value
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setExtraDouble1(double udd1) {
		// Sent as udd1 in Double.toString form. Even 0.0 counts as set.
		this.extraDouble1 = new Double(udd1);
		return this;
	}

	/**
	 * @see #setExtraDouble1
	 * 
	 * @return a Double
	 */
	public Double getExtraDouble1() {
		return extraDouble1;
	}

	/**
	 * Set a user specified value. Up to 11 (5 string, 3 integer, 3 double)
	 * values can be specified and will be sent to the Reports Web Service.
	 * 
	 * @param udi3
	 *            A user specified value
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setExtraInt3(int udi3) {
		// Sent as udi3; for example, -5 gives "&udi3=-5". Even 0 counts as set.
		this.extraInt3 = new Integer(udi3);
		return this;
	}

	/**
	 * @see #setExtraInt3
	 * 
	 * @return a Integer
	 */
	public Integer getExtraInt3() {
		return extraInt3;
	}

	/**
	 * Set a user specified value. Up to 11 (5 string, 3 integer, 3 double)
	 * values can be specified and will be sent to the Reports Web Service.
	 * 
	 * @param udi2
	 *            A user specified value
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setExtraInt2(int udi2) {
		// Sent as udi2 in decimal form. Even 0 counts as set.
		this.extraInt2 = new Integer(udi2);
		return this;
	}

	/**
	 * @see #setExtraInt2
	 * 
	 * @return a Integer
	 */
	public Integer getExtraInt2() {
		return extraInt2;
	}

	/**
	 * Set a user specified value. Up to 11 (5 string, 3 integer, 3 double)
	 * values can be specified and will be sent to the Reports Web Service.
	 * 
	 * @param udi1
	 *            A user specified value
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setExtraInt1(int udi1) {
		// Sent as udi1 in decimal form. Even 0 counts as set.
		this.extraInt1 = new Integer(udi1);
		return this;
	}

	/**
	 * @see #setExtraInt1
	 * 
	 * @return a Integer
	 */
	public Integer getExtraInt1() {
		return extraInt1;
	}

	/**
	 * Set the complete Reports Web Service URL. When set, it is used as
	 * given instead of the BrwsURL.
	 * 
	 * @param brwsURLComplete
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setBrwsURLComplete(String brwsURLComplete) {
		// Used verbatim, including its scheme. It is not adapted to SSL requests and takes
		// precedence over setBrwsURL.
		this.brwsURLComplete = brwsURLComplete;
		return this;
	}

	/**
	 * @see #setBrwsURLComplete
	 * @return a String
	 */
	public String getBrwsURLComplete() {
		return brwsURLComplete;
	}

	/**
	 * Allows you to override the brws.url setting in the
	 * browserhawk.properties file. The http:// or https:// scheme is adapted
	 * to the request.
	 * 
	 * @param brwsURL
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setBrwsURL(String brwsURL) {
		this.brwsURL = brwsURL;
		return this;
	}

	/**
	 * @see #setBrwsURL
	 * @return a String
	 */
	public String getBrwsURL() {
		return brwsURL;
	}

	/**
	 * Set the cookie domain for the cookies written by the generated script.
	 * Set to blank or null for normal host specific cookie.
	 * 
	 * @param cookieDomainOverride
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setCookieDomainOverride(String cookieDomainOverride) {
		// When the script is built, null becomes "", and every character other than an ASCII
		// letter, digit, '-' or '.' is removed.
		this.cookieDomainOverride = cookieDomainOverride;
		return this;
	}

	/**
	 * @see #setCookieDomainOverride
	 * @return a String
	 */
	public String getCookieDomainOverride() {
		return cookieDomainOverride;
	}

	/**
	 * Set the cookie name from which the sessionID value will be taken if no
	 * sessionID value is passed in via {@link #setSessionID(String)}.
	 * 
	 * @param sessionIDCookieName
	 *            The name of the cookie holding the session ID.
	 * @return This <code>PLTOptions</code> object (see note above)
	 * @see #setSessionID(String)
	 */
	public PLTOptions setSessionIDCookieName(String sessionIDCookieName) {
		// The cookie is looked up only when setSessionID was not called with a non-null value.
		this.sessionIDCookieName = sessionIDCookieName;
		return this;
	}

	/**
	 * @see #setSessionIDCookieName
	 * @return The name of the cookie holding the session ID.
	 */
	public String getSessionIDCookieName() {
		return sessionIDCookieName;
	}

	/**
	 * The session ID to which this data should be associated.
	 * 
	 * @param sessionID
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setSessionID(String sessionID) {
		// Before output, quotes, backslashes and '<' are escaped and line breaks are removed. A
		// null value lets the session ID cookie be used instead.
		this.sessionID = sessionID;
		return this;
	}

	/**
	 * Get the user session ID.
	 * 
	 * @return The session ID.
	 */
	public String getSessionID() {
		return sessionID;
	}

	/**
	 * Set the cookie name from which the userID value will be taken if no
	 * userID value is passed in via {@link #setUserID(String)}.
	 * 
	 * @param userIDCookieName
	 *            The name of the cookie holding the user ID.
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setUserIDCookieName(String userIDCookieName) {
		// The cookie is looked up only when setUserID was not called with a non-null value.
		this.userIDCookieName = userIDCookieName;
		return this;
	}

	/**
	 * @see #setUserIDCookieName
	 * @return The name of the cookie holding the user ID.
	 */
	public String getUserIDCookieName() {
		return userIDCookieName;
	}

	/**
	 * The User ID to which you want to associate this data.
	 * 
	 * @param userID
	 * @return This <code>PLTOptions</code> object (see note above)
	 */
	public PLTOptions setUserID(String userID) {
		// Escaped like the session ID. A null value lets the user ID cookie be used instead.
		this.userID = userID;
		return this;
	}

	/**
	 * @see #setUserID
	 * @return The ID of the user.
	 */
	public String getUserID() {
		return userID;
	}
}
