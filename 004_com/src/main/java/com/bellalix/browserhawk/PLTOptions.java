/*
 * Carries the per-page settings that PL's script generators read. Every setter stores its argument
 * and returns this, so calls can be chained, as in new PLTOptions().setUserID(u).setExtraInt1(5).
 * Object-typed fields stay null until set, and PL treats null as unset: it skips the matching
 * query pair, falls back to a cookie or uses a default. The numeric extras are boxed when set, so
 * a getter returning null means the setter was never called. debugLevel is a plain int that starts
 * at 0.
 */
package com.bellalix.browserhawk;

public class PLTOptions {

	/**
	 * When userID or sessionID is non-null, PL uses it directly; the matching cookie-name field is
	 * consulted only when it is null.
	 */
	private String userID;
	private String sessionID;
	/**
	 * PL strips this to letters, digits, hyphens and dots before putting it into the cookie
	 * script; null means an empty domain.
	 */
	private String cookieDomainOverride;
	private String sessionIDCookieName;
	private String userIDCookieName;
	private String brwsURL;
	private String brwsURLComplete;
	/**
	 * Each extra that is set becomes one query pair: udi1..udi3, udd1..udd3 or uds1..uds5. Strings
	 * are URL-encoded and numbers are written as Java prints them, so a double set to 2 appears as
	 * 2.0.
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
	 * Written into the head script after stripUnsafeChars, so only its digits and a leading minus
	 * reach the page.
	 */
	private int debugLevel;


	// ===========================================================================
	// ----- CONSTRUCTOR
	// ===========================================================================
	public PLTOptions() {
	}
    
	/**
	 * Any int is accepted; no range check is made here.
	 */
	public PLTOptions setDebugLevel( int i ) {
		try
		{
			this.debugLevel = i;
			return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}    
	public int getDebugLevel() { return this.debugLevel; }
	public PLTOptions setExtraString5( String s ) 	 {
		try
		{
			this.extraString5 = s; return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
   
	public String getExtraString5() {
		return this.extraString5;
	}
   
	public PLTOptions setExtraString4( String s ) {
		try
		{
			this.extraString4 = s; return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
   
	public String getExtraString4() {
		return this.extraString4;
	}
   
	public PLTOptions setExtraString3( String s ) {
		try
		{
			this.extraString3 = s; return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
   
	public String getExtraString3() {
		return this.extraString3;
	}
   
	public PLTOptions setExtraString2( String s ) {
		try
		{
			this.extraString2 = s; return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}

	public String getExtraString2() {
		return this.extraString2;
	}

	public PLTOptions setExtraString1( String s ) {
		try
		{
			this.extraString1 = s; return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
   
	public String getExtraString1() {
		return this.extraString1;
	}
   
	/**
	 * Boxes the primitive so the getter can tell "set to 0.0" apart from "never set" (null).
	 */
	public PLTOptions setExtraDouble3( double d ) {
		try
		{
			this.extraDouble3 = new Double(d); return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
	
	public Double getExtraDouble3() {
		return this.extraDouble3;
	}
   
	public PLTOptions setExtraDouble2( double d ) {
		try
		{
			this.extraDouble2 = new Double(d); return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}

	public Double getExtraDouble2() {
		return this.extraDouble2;
	}
   
	public PLTOptions setExtraDouble1( double d ) {
		try
		{
			this.extraDouble1 = new Double(d); return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
   
	public Double getExtraDouble1() {
		return this.extraDouble1;
	}
   
	/**
	 * Ints are boxed the same way, so setExtraInt3(0) still produces "&udi3=0" in PL.
	 */
	public PLTOptions setExtraInt3( int i ) {
		try
		{
			this.extraInt3 = new Integer(i); return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
   
	public Integer getExtraInt3() {
		return this.extraInt3;
	}
   
	public PLTOptions setExtraInt2( int i ) {
		try
		{
			this.extraInt2 = new Integer(i); return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}

	public Integer getExtraInt2() {
		return this.extraInt2;
	}

	public PLTOptions setExtraInt1( int i ) {
		try
		{
			this.extraInt1 = new Integer(i); return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
   
	public Integer getExtraInt1() {
		return this.extraInt1;
	}
   
	/**
	 * A non-null value here replaces brwsURL entirely; setting it back to null restores the
	 * rewritten brwsURL or the default.
	 */
	public PLTOptions setBrwsURLComplete( String brwsURLComplete ) {
		try
		{
			this.brwsURLComplete = brwsURLComplete; return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
   
	public String getBrwsURLComplete() {
		return this.brwsURLComplete;
	}
    
	public PLTOptions setBrwsURL( String brwsURL ) {
		try
		{
			this.brwsURL = brwsURL; return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
   
	public String getBrwsURL() {
		return this.brwsURL;
	}

	public PLTOptions setCookieDomainOverride( String cookieDomainOverride ) {
		try
		{
			this.cookieDomainOverride = cookieDomainOverride; return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
   
	public String getCookieDomainOverride() {
		return this.cookieDomainOverride;
	}
    
	public PLTOptions setSessionIDCookieName( String sessionIDCookieName ) {
		try
		{
			this.sessionIDCookieName = sessionIDCookieName; return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
    
	public String getSessionIDCookieName() {
		return this.sessionIDCookieName;
	}

	public PLTOptions setSessionID( String sessionID ) {
		try
		{
			this.sessionID = sessionID; return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
    
	public String getSessionID() {
		return this.sessionID;
	}
    
	public PLTOptions setUserIDCookieName( String userIDCookieName ) {
		try
		{
			this.userIDCookieName = userIDCookieName; return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
   
	public String getUserIDCookieName() {
		return this.userIDCookieName;
	}
    
	public PLTOptions setUserID( String userID ) {
		try
		{
			this.userID = userID; return this;
		}
		catch(BrowserHawkException bhe) {	throw bhe;	}
	}
    
	public String getUserID() {
		return this.userID;
	}
}
