package com.bellalix.browserhawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Optional settings that control BrowserHawk behavior. A new instance takes its
 * defaults from BrowserHawk. This class can also emit the current settings for easy review.
 */
public class ExtendedOptions implements Cloneable {

  /**
   * This object is shared with any clone, so the property mutators below affect both instances.
   */
  PropertyHashSet properties = new PropertyHashSet();

  String bodyTag = "";
  String bodyTagForPLT = "";
  String bodySupportForPLT = "";
  
  int timeout = -1;
  int backDelay = -1;

  String jvmCodeBase = null;
  String cookieDomain = null;

  int requestType = REQUEST_TYPE_AUTO;
  /**
   * This is -1 until setTrueRequestType is called. That setter rejects -1, so the unset state
   * cannot be restored.
   */
  int trueRequestType = -1;

  long firewallTimeout = 3000;
  String sslCheckURL = "https://ssl-check.example";
  String portCheckURL = "http://port-check.example";
  String sslCheckResource = "/sslcheck.asp";
  String portCheckResource = "/bhawkp1.gif";

  String pluginCustomID;

  long speedCheckAdjustment = 1;
  String portsToCheck;   // as string supplied by user
  int[] portsToCheckArray;  // parsed port numbers
  
  String serverURL;
  String serverURLComplete;
  
  String popupFileName;
  String popupWindowName;
  String popupWindowFeatures;
  int popupTimeout;

  String fontsToCheck;
  String[] fontsToCheckArray;
  
  int cookieDuration;

  String broadbandImageURL;
  int broadbandMaxWait;
  
  String pageMessage;
  String pageTitle;

  String highSecurityLink;
  String highSecurityMsg;

  String reportsURL;
  String reportsURLComplete;

  HashMap queryStringParams;

  String cacheToken;
  boolean cacheForceRefresh;

  boolean suppressOriginalQueryString;

  HashMap jsEvals;

  private boolean isRulesExecution;
  private boolean onlyJavaScript;

  int speedCheckTestSeconds;
  int speedCheckMaxBpsCutoff;
  int speedCheckMaxWait;

  public static final int REQUEST_TYPE_AUTO = 0;
  public static final int REQUEST_TYPE_COOKIE = 1;
  public static final int REQUEST_TYPE_QUERY_STRING = 2;
  public static final int REQUEST_TYPE_POST = 3;

  /**
   * Original download speed measurement
   */
  public static final int SPEED_CHECK_TYPE_ORIGINAL = 0x00;
  
  /**
   * Progressive download speed measurement
   */
  public static final int SPEED_CHECK_TYPE_PROGRESSIVE = 0x01;
  
  int speedCheckType;
  
  String supportFilesRoot;
  

  int uploadSpeedCheckMaxWait; //(inSeconds)
  int uploadSpeedCheckMaxDataSize;
  int uploadSpeedCheckFirstDataSize;
  int uploadSpeedCheckTestSeconds; //(in Seconds)
  String uploadSpeedCheckTargetURL;

  /**
   * Returns the upload speed check target URL previously set.
   * @return the URL currently set.
   * @see #setUploadSpeedCheckTargetURL(String)
   */
  public String getUploadSpeedCheckTargetURL() {
    return uploadSpeedCheckTargetURL;
  }

  /**
   * Returns the maximum wait time in seconds for the
   * upload speed check previously set.
   * @return Returns the wait time currently set.
   * @see #setUploadSpeedCheckMaxWait(int)
   */
  public int getUploadSpeedCheckMaxWait() {
    return uploadSpeedCheckMaxWait;
  }

  /**
   * Returns the maximum data size for the
   * upload speed check previously set.
   * @return Returns the data size currently set.
   * @see #setUploadSpeedCheckMaxDataSize(int)
   */
  public int getUploadSpeedCheckMaxDataSize() {
    return uploadSpeedCheckMaxDataSize;
  }

  /**
   * Returns the first data size for the
   * upload speed check previously set.
   * @return Returns the first data size currently set.
   * @see #setUploadSpeedCheckFirstDataSize(int)
   */
  public int getUploadSpeedCheckFirstDataSize() {
    return uploadSpeedCheckFirstDataSize;
  }

  /**
   * Returns the test length in seconds for the
   * upload speed check previously set.
   * @return Returns the test length currently set.
   * @see #setUploadSpeedCheckTestSeconds(int)
   */
  public int getUploadSpeedCheckTestSeconds() {
    return uploadSpeedCheckTestSeconds;
  }

  /**
   * Sets the target URL to use for the upload speed check.
   *
   * @param uploadSpeedCheckTargetURL - the target URL.
   */
  public void setUploadSpeedCheckTargetURL(String uploadSpeedCheckTargetURL) {
    this.uploadSpeedCheckTargetURL = uploadSpeedCheckTargetURL;
  }

  /**
   * Sets maximum wait time in seconds for the
   * upload speed check (optional).
   * @param uploadSpeedCheckMaxWait - seconds to wait, between 3 and 300.
   */
  public void setUploadSpeedCheckMaxWait(int uploadSpeedCheckMaxWait) {
    if (uploadSpeedCheckMaxWait < 3 || uploadSpeedCheckMaxWait > 300) {
      throw new BrowserHawkException("Illegal Upload Speed Check Max Wait value: "+
        uploadSpeedCheckMaxWait+", must be between 3 and 300 seconds");
    }

    this.uploadSpeedCheckMaxWait = uploadSpeedCheckMaxWait;
  }

  /**
   * Sets maximum data size for the upload speed check (optional).
   * @param uploadSpeedCheckMaxDataSize - maximum amount of data to send to server.
   *        The minimum is 1, the maximum is 10000000 (10 million).
   */
  public void setUploadSpeedCheckMaxDataSize(int uploadSpeedCheckMaxDataSize) {
    if (uploadSpeedCheckMaxDataSize < 1 || uploadSpeedCheckMaxDataSize > 10000000) {
      throw new BrowserHawkException("Illegal Upload Speed Check Max Data Size value: "+
        uploadSpeedCheckMaxDataSize+", must be between 1 and 10,000,000");
    }

    this.uploadSpeedCheckMaxDataSize = uploadSpeedCheckMaxDataSize;
  }

  /**
   * Sets first data size for the
   * upload speed check (optional).
   *
   * @param uploadSpeedCheckFirstDataSize - how much data to send
   * to the server in the first speed test check.
   *
   * The minimum is 1, the maximum is 1000000 (1 million).
   */
  public void setUploadSpeedCheckFirstDataSize(int uploadSpeedCheckFirstDataSize) {
    if (uploadSpeedCheckFirstDataSize < 1 || uploadSpeedCheckFirstDataSize > 1000000) {
      throw new BrowserHawkException("Illegal Upload Speed Check First Data Size value: "+
        uploadSpeedCheckFirstDataSize+", must be between 1 and 1,000,000");
    }

    this.uploadSpeedCheckFirstDataSize = uploadSpeedCheckFirstDataSize;
  }

  /**
   * Sets test length in seconds for the
   * upload speed check (optional).
   * @param uploadSpeedCheckTestSeconds - seconds in the test, between 0 and 300.
   * @see #getSpeedCheckTestSeconds()
   */
  public void setUploadSpeedCheckTestSeconds(int uploadSpeedCheckTestSeconds) {
    if (uploadSpeedCheckTestSeconds < 0 || uploadSpeedCheckTestSeconds > 300) {
      throw new BrowserHawkException("Illegal Upload Speed Check Test Seconds value: "+
        uploadSpeedCheckTestSeconds+", must be between 0 and 300");
    }

    this.uploadSpeedCheckTestSeconds = uploadSpeedCheckTestSeconds;
  }

  /**
   * Emit a list of the current settings, one "name: value" line
   * per readable bean property. This method uses JavaBeans Introspection
   * internally.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    try {
      java.beans.BeanInfo bi = java.beans.Introspector.getBeanInfo(getClass());
      java.beans.PropertyDescriptor pds[] = bi.getPropertyDescriptors();

      for (int i = 0; i < pds.length; i++) {
        java.beans.PropertyDescriptor p = pds[i];
        // Names are lowercased, so a getter such as getSSLCheckURL is listed as "sslcheckurl".
        // Only properties with a public read method appear, and a null value prints as "null".
        String name = pds[i].getName().toLowerCase();
        java.lang.reflect.Method m = pds[i].getReadMethod();
        if (m != null) {
          buf.append(""+name+": ");
          buf.append(""+m.invoke(this, null)+"\n");
        }
      }
    } catch (Exception e) {
      // Any reflection failure is logged and the text built so far is returned, so the list may be
      // cut short.
      ErrorLog.log(e);
    }
    return buf.toString();
  }

  /**
   * Object.clone makes a shallow copy. The clone shares the properties object, the
   * queryStringParams and jsEvals maps, and the parsed port and font arrays with this instance, so
   * a change made through one is seen by the other. Because the class implements Cloneable, the
   * catch branch cannot run and null is never returned.
   */
  public Object clone() {
    Object clone;
    try {
      clone = super.clone();
    } catch (CloneNotSupportedException cnse) {
      clone = null;
    }
    return clone;
  }

  /**
   * Returns the currently configured support file root, or null if none is configured.
   *
   * @see #setSupportFilesRoot(String)
   */
  public String getSupportFilesRoot() {
    return supportFilesRoot;
  }

  /**
   * Sets the location of the BrowserHawk support files.
   * A trailing '/' is added if missing.
   *
   * @param supportFilesRoot the web server location of the support files.
   */
  public void setSupportFilesRoot(String supportFilesRoot) {
    this.supportFilesRoot = ensureEndingSlash(supportFilesRoot);
  }

  /**
   * Adds a '/' to the end of the supportFilesRoot
   * if it is not already present.  Do nothing
   * if referencedRoot is null or ""
   */
  private static String ensureEndingSlash(String referencedRoot) {
    // A null or empty root is returned unchanged, and no "/" is added to it.
    if (referencedRoot == null || referencedRoot.length() == 0)
      return referencedRoot;

    char lastChar = referencedRoot.charAt(referencedRoot.length()-1);

    // For example, "/bhawk" becomes "/bhawk/", while "/bhawk/" is left unchanged.
    if (lastChar != '/') {
      return referencedRoot + '/';
    }
    else
      return referencedRoot;
  }

  /**
   * Returns the currently configured speed check type
   * @see #setSpeedCheckType(int)
   */
  public int getSpeedCheckType() {
    return speedCheckType;
  }

  /**
   * Sets the type of download speed measurement to be used during
   * speed checks.
   *
   * @param speedCheckType method for checking speed; any other value
   * throws an exception.
   * <ul>
   * <li>SPEED_CHECK_TYPE_ORIGINAL
   * <li>SPEED_CHECK_TYPE_PROGRESSIVE
   * </ul>
   *
   */
  public void setSpeedCheckType(int speedCheckType) {

    if (speedCheckType != SPEED_CHECK_TYPE_ORIGINAL && speedCheckType != SPEED_CHECK_TYPE_PROGRESSIVE)
      throw new BrowserHawkException("Illegal Speed Check Type: "+speedCheckType+", must be SPEED_CHECK_TYPE_ORIGINAL or SPEED_CHECK_TYPE_PROGRESSIVE");
    this.speedCheckType = speedCheckType;
  }

  void setRulesExecution(boolean val) { isRulesExecution = val; }
  boolean isRulesExecution() { return isRulesExecution; }
  
  /**
  * Return Set of the JS property names that were set.
  */
  Set getJSEvalNames() {
    // This is a read-only view of the live key set. It reflects later setJSEval calls, and
    // attempts to modify it throw UnsupportedOperationException.
    return Collections.unmodifiableSet(jsEvals.keySet());
  }

  /**
  * Returns the value set for the property specified by name,
  * or null if not found.
  */
  String getJSEval(String name) {
    // Null is returned both for an unknown name and for a name stored with a null value.
    return (String) jsEvals.get(name);
  }

  /**
   * Sets the value of a JS property to be fetched. Any number of JS property names can be
   * set using this method.
   */
  public void setJSEval(String name, String value) {

    // The support check runs before the map is changed, so if it throws, nothing is stored.
    BrowserHawk.checkJSEvalSupport();
    jsEvals.put(name, value);
  }

  /**
   * Sets whether only JavaScript is to be used.
   *
   * @param val
   */
  public void setOnlyJavaScript(boolean val) {
    onlyJavaScript = val;
  }

  public boolean getOnlyJavaScript() {
    return onlyJavaScript;
  }

  /**
  * When set, the original request's query string is not carried over.
  */
  public void setSuppressOriginalQueryString(boolean val) {
    suppressOriginalQueryString = val;
  }

  public boolean getSuppressOriginalQueryString() {
    return suppressOriginalQueryString;
  }


  /* adds a name/value pair to the query string parameters */
  public void addQueryStringParam(String name, String value) {
    // The map holds one value per name, so adding the same name again replaces the earlier value.
    queryStringParams.put(name, value);
  }

  public String getBroadbandImageURL() {
    return broadbandImageURL;
  }

  //Set URL for the broadband test image.
  public void setBroadbandImageURL(String broadbandImageURL) {
    this.broadbandImageURL = broadbandImageURL;
  }

  public int getBroadbandMaxWait() {
    return broadbandMaxWait;
  }

  //Set broadband test max wait in milliseconds
  public void setBroadbandMaxWait(int broadbandMaxWait) {
    // The range is 500 to 300000 milliseconds, that is, half a second to five minutes. The
    // built-in value of 1500 is inside it.
    if (broadbandMaxWait < 500 || broadbandMaxWait > 300000) {
      throw new BrowserHawkException ("BroadbandMaxWait must be between 500 and 300000 milliseconds: "+broadbandMaxWait);
    }
    this.broadbandMaxWait = broadbandMaxWait;
  }

  void setBodySupportForPLT(String tag) {
    bodySupportForPLT = tag;
  }

  void setBodyTagForPLT(String tag) {
    bodyTagForPLT = tag;
  }

  public void setBodyTag(String tag) {
    bodyTag = tag;
  }

  String getBodySupportForPLT() {
    return bodySupportForPLT;
  }

  String getBodyTagForPLT() {
    return bodyTagForPLT;
  }

  public String getBodyTag() {
    return bodyTag;
  }

  public void setServerURL(String serverURL) {
    this.serverURL = serverURL;
  }

  public void setServerURLComplete(String serverURLComplete) {
    this.serverURLComplete = serverURLComplete;
  }

  public String getServerURL() {
    return serverURL;
  }

  public String getServerURLComplete() {
    return serverURLComplete;
  }

  public void setPluginCustomID(String classID) {
    this.pluginCustomID = classID;
  }

  /**
   * Null is rejected here, while setFontsToCheck ignores it. This is why the constructor only
   * calls this setter when a default value exists.
   */
  public void setPortsToCheck(String portsToCheck) {
    if (portsToCheck == null)
      throw new BrowserHawkException("The ports to check must be specified as a comma separated list of integer port values. Set value was null. This can indicate the extended.port.check prop was not set or that the browserhawk.properties file containing that prop could not be found.");
    try {
      List alist = new ArrayList();
      // Both comma and space are delimiters, and runs of them produce no empty tokens, so "80,
      // 443" gives {80, 443}. An empty or all-delimiter string gives a zero-length array. Port
      // values are not range-checked.
      StringTokenizer st = new StringTokenizer(portsToCheck, ", ");
      while (st.hasMoreTokens()) {
        alist.add(st.nextToken());
      }

      int[] parsedPorts = new int[alist.size()];

      int i = 0;
      for (Iterator iter = alist.iterator(); iter.hasNext(); i++) {
        parsedPorts[i] = Integer.parseInt((String) iter.next());
      }

      // The array and the raw string are stored only after every token has parsed.
      portsToCheckArray = parsedPorts;
      this.portsToCheck = portsToCheck;
    }
    catch (NumberFormatException nfe) {
      throw new BrowserHawkException("The ports to check must be specified as a comma separated list of integer port values; error parsing: " + nfe.getMessage());
    }
  }

  public void setFontsToCheck(String fontsToCheck) {
    // A null argument keeps the previous font settings instead of clearing them.
    if (fontsToCheck == null)
      return;

    try {
      List alist = new ArrayList();
      // Only the comma is a delimiter, and each token is trimmed, so names with inner spaces stay
      // whole. For example, "Arial, Times New Roman" gives {"Arial", "Times New Roman"}. A blank
      // entry between two commas becomes "".
      StringTokenizer st = new StringTokenizer(fontsToCheck,",");
      while (st.hasMoreTokens()) {
        alist.add(st.nextToken().trim());
      }

      fontsToCheckArray = new String[alist.size()];

      int i = 0;
      for (Iterator iter = alist.iterator();iter.hasNext();i++) {
        fontsToCheckArray[i] = (String) iter.next();
      }

      this.fontsToCheck = fontsToCheck;

    } catch (NumberFormatException nfe) {
      throw new BrowserHawkException("The fonts to check must be specified as a comma separated list of string font names; error parsing: " + nfe.getMessage());
    }

  }

  public void setCookieDuration(int cookieDuration) throws IllegalArgumentException {
    // Unlike most range checks in this class, this one throws IllegalArgumentException, not
    // BrowserHawkException.
    if (cookieDuration < 1 || cookieDuration > 1825) {
      throw new IllegalArgumentException("setCookieDuration() value must be between 1 and 1825");
    }
    this.cookieDuration = cookieDuration;
  }

  public int getCookieDuration() {
    return this.cookieDuration;
  }

  public void setPopupTimeout(int popupTimeout) {
    this.popupTimeout = popupTimeout;
  }

  public void setPopupWindowFeatures(String popupWindowFeatures) {
    this.popupWindowFeatures = popupWindowFeatures;
  }

  public void setPopupWindowName(String popupWindowName) {
    this.popupWindowName = popupWindowName;
  }

  public void setPopupFileName(String val) {
    this.popupFileName = val;
  }

  public void setBrwsURLComplete(String brwsURLComplete) {
    this.reportsURLComplete = brwsURLComplete;
  }

  public void setBrwsURL(String brwsURL) {
    this.reportsURL = brwsURL;
  }

  public String getBrwsURLComplete() {
    return reportsURLComplete;
  }

  public String getBrwsURL() {
    return reportsURL;
  }

  public void setCacheForceRefresh(boolean cacheForceRefresh) {
    this.cacheForceRefresh = cacheForceRefresh;
  }

  public void setCacheToken(String cacheToken) {
    this.cacheToken = cacheToken;
  }

  public void setHighSecurityLink(String s) {
    highSecurityLink = s;
  }
  public void setHighSecurityMessage(String s) {
    highSecurityMsg = s;
  }
  public void setPageMessage(String s) {
    pageMessage = s;
  }
  public void setPageTitle(String s) {
    pageTitle = s;
  }

  public void setProperties(long l) {
    properties.setProperties(l);
  }
  public void setProperties(String s) throws IllegalArgumentException {
    properties.setProperties(s);
  }

  public void setJVMCodeBase(String jvmCodeBase) {
    this.jvmCodeBase = jvmCodeBase;
  }

  public void setRequestType(int val) {
    // The check relies on the four request types being the contiguous values 0 through 3. A new
    // type needs this bound and the one in setTrueRequestType widened.
    if (val < REQUEST_TYPE_AUTO || val > REQUEST_TYPE_POST) {
      throw new IllegalArgumentException("Request type illegal: "+val);
    }
    requestType = val;
  }

  public void setTrueRequestType(int val) {
    if (val < REQUEST_TYPE_AUTO || val > REQUEST_TYPE_POST) {
      throw new IllegalArgumentException("Request type illegal: "+val);
    }
    trueRequestType = val;
  }

  public void setCookieDomain(String domain) {
    cookieDomain = domain;
  }

  public void setBackDelay(int backDelay) {
    this.backDelay = backDelay;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public void setPortCheckURL(String portCheckURL) {
    this.portCheckURL = portCheckURL;
  }

  public void setSSLCheckURL(String sslCheckURL) {
    this.sslCheckURL = sslCheckURL;
  }

  public void setPortCheckResource(String portCheckResource) {
    this.portCheckResource = portCheckResource;
  }

  public void setSSLCheckResource(String sslCheckResource) {
    this.sslCheckResource = sslCheckResource;
  }

  public void setFirewallTimeout(long firewallTimeout) {
    this.firewallTimeout = firewallTimeout;
  }

  public void setSpeedCheckAdjustment(long val) {
    speedCheckAdjustment = val;
  }

  public int getSpeedCheckMaxWait() {
    return speedCheckMaxWait;
  }

  public int getSpeedCheckMaxBpsCutoff() {
    return speedCheckMaxBpsCutoff;
  }

  public int getSpeedCheckTestSeconds() {
    return speedCheckTestSeconds;
  }


  public long getSpeedCheckAdjustment() {
    return speedCheckAdjustment;
  }


  public void setSpeedCheckMaxWait(int val) {
    if (val < 3 || val > 300) {
      throw new BrowserHawkException("Illegal Speed Check Max Wait value: "+
        val+", must be between 3 and 300 seconds");
    }

    speedCheckMaxWait = val;
  }

  public void setSpeedCheckTestSeconds(int val) {

    // Zero is accepted here, while the max wait setter requires at least 3.
    if (val < 0 || val > 300) {
      throw new BrowserHawkException("Illegal Speed Check Test Seconds value: "+
        val+", must be between 0 and 300");
    }

    speedCheckTestSeconds = val;
  }

  public void setSpeedCheckMaxBpsCutoff(int val) {

    if (val < 0) {
      throw new BrowserHawkException("Illegal Speed Check Max Bps Cutoff value: "+
        val+", must be 0 or greater");
    }

    speedCheckMaxBpsCutoff = val;
  }


  public String getPageMessage() {
    return pageMessage;
  }
  public String getPageTitle() {
    return pageTitle;
  }

  public String getHighSecurityMessage() {
    return highSecurityMsg;
  }

  public String getHighSecurityLink() {
    return highSecurityLink;
  }

  public int getBackDelay() {
    return backDelay;
  }

  public int getTimeout() {
    return timeout;
  }

  public String getJVMCodeBase() {
    return jvmCodeBase;
  }

  public String getCookieDomain() {
    return cookieDomain;
  }

  public int getRequestType() {
    return requestType;
  }

  public boolean getCacheForceRefresh() {
    return cacheForceRefresh;
  }

  public String getCacheToken() {
    return cacheToken;
  }

  public String getPopupFileName() {
    return popupFileName;
  }

  public String getPopupWindowName() {
    return popupWindowName;
  }

  public String getPopupWindowFeatures() {
    return popupWindowFeatures;
  }

  public int getPopupTimeout() {
    return popupTimeout;
  }

  public String getFontsToCheck() {
    return fontsToCheck;
  }

  /**
   * The internal array itself is returned, so changes made by the caller alter this object's font
   * list.
   */
  String[] getFontsToCheckArray() {
    return fontsToCheckArray;
  }

  int getTrueRequestType() {
    return trueRequestType;
  }

  public String getPortCheckURL() {
    return portCheckURL;
  }

  public String getPortCheckResource() {
    return portCheckResource;
  }

  public String getSSLCheckResource() {
    return sslCheckResource;
  }

  public String getSSLCheckURL() {
    return sslCheckURL;
  }

  public long getFirewallTimeout() {
    return firewallTimeout;
  }

  public String getPluginCustomID() {
    return pluginCustomID;
  }
  // part of pluginCustomID before the first comma
  String getPluginCustomID1() {
    if (pluginCustomID == null) {
      return null;
    }
    int idx = pluginCustomID.indexOf(',');
    // With no comma in pluginCustomID, indexOf gives -1 and the whole value is returned. For
    // example, "a,b,c" yields "a".
    String first = idx < 0 ? pluginCustomID : pluginCustomID.substring(0, idx);
    return first;
  }
  // part of pluginCustomID after the first comma
  String getPluginCustomID2() {
    if (pluginCustomID == null) {
      return null;
    }
    int idx = pluginCustomID.indexOf(',');
    // For "a,b,c" this yields "b,c", because only the first comma splits the value. With no comma,
    // idx + 1 is 0 and the whole value is returned.
    String snd = pluginCustomID.substring(idx+1);
    return snd;
  }

  public String getPortsToCheck() {
    return portsToCheck;
  }

  int[] getPortsToCheckArray() {
    // The internal array itself is returned, so changes made by the caller alter this object's
    // port list.
    return portsToCheckArray;
  }

  PropertyHashSet getProperties() {
    return properties;
  }

  public void removeProperty(long l) {
    properties.removeProperty(l);
  }

  public void addProperty(long l) {
    properties.addProperty(l);
  }

  public void removeProperty(String s) {
    properties.removeProperty(s);
  }

  public void removeProperties(String s) {
    properties.removeProperties(s);
  }

  public void addProperty(String s) {
    properties.addProperty(s);
  }

  public void addProperties(String s) {
    properties.addProperties(s);
  }

  /**
   * Construct Bean with the BrowserHawk defaults and then
   * the properties given in the string.
   *
   * @param s properties to set
   */
  public ExtendedOptions(String s) throws IllegalArgumentException {
    // this() runs first, so the given properties are applied after the BrowserHawk defaults.
    this();
    setProperties(s);
  }

  /**
   * Construct Bean with the BrowserHawk defaults and then
   * the given properties.
   *
   * @param l properties to set
   */
  public ExtendedOptions(long l) {
    // this() runs first, so the given properties are applied after the BrowserHawk defaults.
    this();
    setProperties(l);
  }

  /**
   * Construct Bean with the built-in initial values,
   * then apply the defaults loaded by BrowserHawk.
   */
  public ExtendedOptions() {

    // These repeat the field initializers. The setters that follow overwrite most of them, but a
    // few keep these values: bodyTag, timeout, backDelay, requestType and the others that no
    // setter call touches.
    bodyTag   =             "";
    bodyTagForPLT =    "";
    bodySupportForPLT =    "";
    timeout         = -1;
    backDelay = -1;
    jvmCodeBase = null;
    cookieDomain = null;
    requestType = REQUEST_TYPE_AUTO;
    trueRequestType = -1;
    firewallTimeout = 3000;

    sslCheckURL = "https://ssl-check.example";
    portCheckURL = "http://port-check.example";
    
    sslCheckResource = "/sslcheck.asp";
    portCheckResource = "/bhawkp1.gif";

    speedCheckAdjustment = 1;
    queryStringParams = new HashMap();
    cacheToken = null;
    cacheForceRefresh = false;
    broadbandMaxWait = 1500;
    suppressOriginalQueryString = false;
    jsEvals = new HashMap();
    isRulesExecution = false;
    onlyJavaScript = false;

    speedCheckTestSeconds = 2;
    speedCheckMaxBpsCutoff = 0;
    speedCheckType = SPEED_CHECK_TYPE_ORIGINAL;
    supportFilesRoot = null;

    // The defaults must be loaded before any BrowserHawk.default field is read below. Without
    // this, the setters would copy values that have not been loaded yet.
    BrowserHawk.loadDefaults();

    // Ports and check URLs
    setBrwsURL(BrowserHawk.defaultBrwsURL);
    // The port list is only replaced when a default exists, because setPortsToCheck throws on
    // null. With no default, both port fields stay null.
    if (BrowserHawk.defaultPortsToCheck != null) {
      setPortsToCheck(BrowserHawk.defaultPortsToCheck);
    }
    // A null default keeps the built-in port check URL. The SSL check URL below has no such guard
    // and is overwritten even with null.
    if (BrowserHawk.defaultPortCheckURL != null) {
      setPortCheckURL(BrowserHawk.defaultPortCheckURL);
    }
    setSSLCheckURL(BrowserHawk.defaultSSLCheckURL);
    setPortCheckResource(BrowserHawk.defaultPortCheckResource);
    setSSLCheckResource(BrowserHawk.defaultSSLCheckResource);
    setFirewallTimeout(BrowserHawk.defaultFirewallTimeout);
    setPluginCustomID(BrowserHawk.defaultPluginCustomID);
    setSpeedCheckAdjustment(BrowserHawk.defaultSpeedCheckAdjustment);
    setServerURL(BrowserHawk.defaultServerURL);

    // Popup
    setPopupFileName(BrowserHawk.defaultPopupFileName);
    setPopupWindowName(BrowserHawk.defaultPopupWindowName);
    setPopupWindowFeatures(BrowserHawk.defaultPopupWindowFeatures);
    setPopupTimeout(BrowserHawk.defaultPopupTimeout);

    // Font Check
    setFontsToCheck(BrowserHawk.defaultFontsToCheck);

    // Cookie Duration, requires 1 to 1825
    setCookieDuration(BrowserHawk.defaultCookieDuration);

    // Broadband Max Wait
    setBroadbandMaxWait(BrowserHawk.defaultBroadbandMaxWait);

    // HighSecurity
    setPageMessage(BrowserHawk.defaultPageMessage);
    setPageTitle(BrowserHawk.defaultPageTitle);
    setHighSecurityMessage (BrowserHawk.defaultHighSecurityMessage);
    setHighSecurityLink (BrowserHawk.defaultHighSecurityLink);

    // Speed Check Calculation
    setSpeedCheckMaxBpsCutoff(BrowserHawk.defaultSpeedCheckMaxBpsCutoff);
    setSpeedCheckTestSeconds(BrowserHawk.defaultSpeedCheckTestSeconds);
    setSpeedCheckMaxWait(BrowserHawk.defaultSpeedCheckMaxWait);
    setSpeedCheckType(BrowserHawk.defaultSpeedCheckType);
    setSupportFilesRoot(BrowserHawk.defaultSupportFilesRoot);

    // The upload fields have no built-in value, so each default must pass its setter's range
    // check. A missing or zero max wait or data size would make construction throw.
    setUploadSpeedCheckTestSeconds(BrowserHawk.defaultUploadSpeedCheckTestSeconds);
    setUploadSpeedCheckFirstDataSize(BrowserHawk.defaultUploadSpeedCheckFirstDataSize);
    setUploadSpeedCheckMaxDataSize(BrowserHawk.defaultUploadSpeedCheckMaxDataSize);
    setUploadSpeedCheckMaxWait(BrowserHawk.defaultUploadSpeedCheckMaxWait);
    setUploadSpeedCheckTargetURL(BrowserHawk.defaultUploadSpeedCheckTargetURL);
  }

}
