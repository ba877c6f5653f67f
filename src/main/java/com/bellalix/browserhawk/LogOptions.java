/*
 * Holds the options for one logging request: extra integer and string values, session and user
 * identifiers, their cookie names, browse URLs and which properties to log. Each setter stores its
 * value without checks and returns this, so a call such as new
 * LogOptions().setUserID(u).setSessionID(s) can be chained. The getters return exactly what was
 * stored.
 */
package com.bellalix.browserhawk;

public class LogOptions
{
    /**
     * The three extra integers start at Integer.MIN_VALUE, not 0, so a zero set by a caller is
     * told apart from a value never set.
     */
    private int extraInt2 = Integer.MIN_VALUE;
    private int extraInt3 = Integer.MIN_VALUE;
    private int extraInt1 = Integer.MIN_VALUE;
    /**
     * String options stay null until set, and getters return that null unchanged.
     */
    private String extraString1;
    private String extraString2;
    private String extraString3;
    private String extraString4;
    private String extraString5;
    private String sessionID;
    private String userID;
    private String propertiesToLog;
    private String sessionIDCookieName;
    private String userIDCookieName;
    private String brwsURL;
    private String brwsURLComplete;

    public LogOptions() { }

    /**
     * Like every setter here, accepts null and overwrites any earlier value.
     */
    public LogOptions setBrwsURLComplete(String value)
    {
        brwsURLComplete = value;
        return this;
    }

    public String getBrwsURLComplete()
    {
        return brwsURLComplete;
    }

    public LogOptions setBrwsURL(String value)
    {
        brwsURL = value;
        return this;
    }

    public String getBrwsURL()
    {
        return brwsURL;
    }

    public LogOptions setExtraInt3(int value)
    {
        extraInt3 = value;
        return this;
    }

    public int getExtraInt3()
    {
        return extraInt3;
    }

    public LogOptions setExtraInt2(int value)
    {
        extraInt2 = value;
        return this;
    }

    public int getExtraInt2()
    {
        return extraInt2;
    }

    public LogOptions setExtraInt1(int value)
    {
        extraInt1 = value;
        return this;
    }

    public int getExtraInt1()
    {
        return extraInt1;
    }

    public LogOptions setExtraString5(String value)
    {
        extraString5 = value;
        return this;
    }

    public String getExtraString5()
    {
        return extraString5;
    }

    public LogOptions setExtraString4(String value)
    {
        extraString4 = value;
        return this;
    }

    public String getExtraString4()
    {
        return extraString4;
    }

    public LogOptions setExtraString3(String value)
    {
        extraString3 = value;
        return this;
    }

    public String getExtraString3()
    {
        return extraString3;
    }

    public LogOptions setExtraString2(String value)
    {
        extraString2 = value;
        return this;
    }

    public String getExtraString2()
    {
        return extraString2;
    }

    public LogOptions setExtraString1(String value)
    {
        extraString1 = value;
        return this;
    }

    public String getExtraString1()
    {
        return extraString1;
    }

    /**
     * Holds only a cookie name; the stored session ID set through setSessionID is a separate
     * field.
     */
    public LogOptions setSessionIDCookieName(String value)
    {
        sessionIDCookieName = value;
        return this;
    }

    public String getSessionIDCookieName()
    {
        return sessionIDCookieName;
    }

    public LogOptions setSessionID(String value)
    {
        sessionID = value;
        return this;
    }

    public String getSessionID()
    {
        return sessionID;
    }

    public LogOptions setUserIDCookieName(String value)
    {
        userIDCookieName = value;
        return this;
    }

    public String getUserIDCookieName()
    {
        return userIDCookieName;
    }

    public LogOptions setUserID(String value)
    {
        userID = value;
        return this;
    }

    public String getUserID()
    {
        return userID;
    }

    /**
     * Stored as one string as given; nothing in this class splits or checks it.
     */
    public LogOptions setPropertiesToLog(String value)
    {
        propertiesToLog = value;
        return this;
    }

    public String getPropertiesToLog()
    {
        return propertiesToLog;
    }
}
