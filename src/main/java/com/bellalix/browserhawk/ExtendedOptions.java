/*
 * Holds one mutable set of settings: validated numbers and strings for ports, fonts, speed and
 * upload checks, timeouts, request type and page markup, plus three maps (query string parameters,
 * JavaScript evaluations and web resources) and a PropertyHashSet of selected properties. A new
 * object gets literal defaults first. Then BrowserHawk.ensureInitialized() runs and the global
 * BrowserHawk defaults are pushed through the same public setters, so every range check also
 * applies to configured values. Range-checked setters throw and keep the old value. The port and
 * font setters parse a comma list into an array that is stored next to the raw string. clone is
 * shallow, and toString lists bean properties found by introspection.
 */
package com.bellalix.browserhawk;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class ExtendedOptions implements Cloneable {
   /**
    * Every add, remove and set property call in this class forwards to this set, and getProperties
    * hands out this same object rather than a copy.
    */
   PropertyHashSet properties = new PropertyHashSet();
   /**
    * setPortsToCheck replaces this raw string together with portsToCheckArray, which holds its
    * parsed integer tokens in the same order.
    */
   String portsToCheck;
   int[] portsToCheckArray;
   long firewallTimeout;
   String pluginCustomID;
   String sslCheckURL;
   String portCheckURL;
   String sslCheckResource;
   String portCheckResource;
   long speedCheckAdjustment;
   String serverURL;
   String serverURLComplete;
   String reportsURL;
   String popupFileName;
   String popupWindowName;
   String popupWindowFeatures;
   int popupTimeout;
   int cookieDuration;
   String reportsURLComplete;
   String highSecurityMsg;
   String highSecurityLink;
   String cacheToken;
   boolean cacheForceRefresh;
   int broadbandMaxWait;
   String broadbandImageURL;
   boolean suppressOriginalQueryString;
   /**
    * Filled by addQueryStringParam, where a repeated name overwrites the earlier value; a clone
    * shares this same map.
    */
   HashMap queryStringParams;
   /**
    * Name-to-expression map written by setJSEval and read back through getJSEvalNames and
    * getJSEval.
    */
   HashMap jsEvals;
   private boolean isRulesExecution;
   int speedCheckMaxBpsCutoff;
   int speedCheckTestSeconds;
   int speedCheckMaxWait;
   int speedCheckType;
   private boolean onlyJavaScript;
   String supportFilesRoot;
   int uploadSpeedCheckTestSeconds;
   int uploadSpeedCheckFirstDataSize;
   int uploadSpeedCheckMaxDataSize;
   int uploadSpeedCheckMaxWait;
   String uploadSpeedCheckTargetURL;
   String doctypeTag;
   int javaCheckType;
   /**
    * Intended values for javaCheckType, although setJavaCheckType stores any int without checking
    * it against them.
    */
   public static final int JAVA_CHECK_TYPE_DELAYED_LOAD = 1;
   public static final int JAVA_CHECK_TYPE_DIRECT_LOAD = 0;
   /**
    * The only two values setSpeedCheckType accepts; any other value throws.
    */
   public static final int SPEED_CHECK_TYPE_PROGRESSIVE = 1;
   public static final int SPEED_CHECK_TYPE_ORIGINAL = 0;
   /**
    * The four request type codes form the range 0 to 3. setRequestType and setTrueRequestType
    * check that range with bounds rather than value by value, so both accept exactly these four.
    */
   public static final int REQUEST_TYPE_POST = 3;
   public static final int REQUEST_TYPE_QUERY_STRING = 2;
   public static final int REQUEST_TYPE_COOKIE = 1;
   public static final int REQUEST_TYPE_AUTO = 0;
   int requestType;
   /**
    * The constructor sets this to -1, a value its own setter rejects, so -1 can only mean
    * setTrueRequestType has not yet stored a value.
    */
   int trueRequestType;
   String cookieDomain;
   String jvmCodeBase;
   int backDelay;
   int timeout;
   String fontsToCheck;
   /**
    * Trimmed names parsed from fontsToCheck; it stays null until a non-null list is given to
    * setFontsToCheck.
    */
   String[] fontsToCheckArray;
   int flashTimeout;
   /**
    * Named resources written by setWebResourceToCheck and listed through
    * getWebResourceToCheckNames.
    */
   HashMap webResourcesToCheck;
   String pageMessage;
   String pageTitle;
   String bodyTag;
   String bodyTagForPLT;
   String bodySupportForPLT;
   String headData;

   public int getJavaCheckType() {
      return this.javaCheckType;
   }

   public String getUploadSpeedCheckTargetURL() {
      return this.uploadSpeedCheckTargetURL;
   }

   public int getUploadSpeedCheckMaxWait() {
      return this.uploadSpeedCheckMaxWait;
   }

   public int getUploadSpeedCheckMaxDataSize() {
      return this.uploadSpeedCheckMaxDataSize;
   }

   public int getUploadSpeedCheckFirstDataSize() {
      return this.uploadSpeedCheckFirstDataSize;
   }

   public int getUploadSpeedCheckTestSeconds() {
      return this.uploadSpeedCheckTestSeconds;
   }

   public void setJavaCheckType(int javaCheckType) {
      this.javaCheckType = javaCheckType;
   }

   public void setUploadSpeedCheckTargetURL(String uploadSpeedCheckTargetURL) {
      this.uploadSpeedCheckTargetURL = uploadSpeedCheckTargetURL;
   }

   public void setUploadSpeedCheckMaxWait(int uploadSpeedCheckMaxWait) {
      // Seconds, inclusive range 3 to 300. An out-of-range value throws BrowserHawkException and
      // leaves the stored value as it was.
      if (uploadSpeedCheckMaxWait >= 3 && uploadSpeedCheckMaxWait <= 300) {
         this.uploadSpeedCheckMaxWait = uploadSpeedCheckMaxWait;
      } else {
         throw new BrowserHawkException(
                 "Illegal Upload Speed Check Max Wait value: " + uploadSpeedCheckMaxWait + ", must be between 3 and 300 seconds");
      }
   }

   public void setUploadSpeedCheckMaxDataSize(int uploadSpeedCheckMaxDataSize) {
      // Inclusive range 1 to 10,000,000. Nothing here compares it with the first data size, so a
      // first size larger than this maximum is still accepted.
      if (uploadSpeedCheckMaxDataSize >= 1 && uploadSpeedCheckMaxDataSize <= 10000000) {
         this.uploadSpeedCheckMaxDataSize = uploadSpeedCheckMaxDataSize;
      } else {
         throw new BrowserHawkException(
                 "Illegal Upload Speed Check Max Data Size value: " + uploadSpeedCheckMaxDataSize + ", must be between 1 and 10,000,000");
      }
   }

   public void setUploadSpeedCheckFirstDataSize(int uploadSpeedCheckFirstDataSize) {
      // Inclusive range 1 to 1,000,000, so 0 or 1,000,001 throws BrowserHawkException.
      if (uploadSpeedCheckFirstDataSize >= 1 && uploadSpeedCheckFirstDataSize <= 1000000) {
         this.uploadSpeedCheckFirstDataSize = uploadSpeedCheckFirstDataSize;
      } else {
         throw new BrowserHawkException("Illegal Upload Speed Check First Data Size value: " + uploadSpeedCheckFirstDataSize
                 + ", must be between 1 and 1,000,000");
      }
   }

   public void setUploadSpeedCheckTestSeconds(int uploadSpeedCheckTestSeconds) {
      // Zero is allowed here, unlike the upload max wait, whose lower bound is 3.
      if (uploadSpeedCheckTestSeconds >= 0 && uploadSpeedCheckTestSeconds <= 300) {
         this.uploadSpeedCheckTestSeconds = uploadSpeedCheckTestSeconds;
      } else {
         throw new BrowserHawkException(
                 "Illegal Upload Speed Check Test Seconds value: " + uploadSpeedCheckTestSeconds + ", must be between 0 and 300");
      }
   }

   /**
    * Builds one "name: value" line for each bean property that has a public no-argument read
    * method, as found by java.beans.Introspector, with the name lower-cased. For example,
    * getCookieDuration returning 30 gives "cookieduration: 30". The inherited getClass also
    * counts, so a "class" line appears. Package-private getters and getters that take an argument,
    * such as getWebResourceToCheck, are not read methods and are skipped.
    */
   @Override
   public String toString() {
      StringBuffer buffer = new StringBuffer();

      try {
         PropertyDescriptor[] propertyDescriptors = Introspector.getBeanInfo(this.getClass()).getPropertyDescriptors();

         for (int i = 0; i < propertyDescriptors.length; ++i) {
            String name = propertyDescriptors[i].getName().toLowerCase();
            Method readMethod = propertyDescriptors[i].getReadMethod();
            if (readMethod != null) {
               buffer.append(name + ": ");
               // The null Object[] makes a no-argument call; a null property value is printed as
               // "null" by string concatenation.
               buffer.append(readMethod.invoke(this, (Object[]) null) + "\n");
            }
         }
      } catch (Exception e) {
         // A failure in introspection or in any getter is logged, and the lines built so far are
         // still returned, so the output can be cut short without an exception reaching the
         // caller.
         ErrorLog.log(e);
      }

      return buffer.toString();
   }

   /**
    * Shallow copy through Object.clone. The clone shares the properties set, the three HashMaps
    * and the two parsed arrays with the original, so a map entry added on one is seen by both.
    * Reassigning a field on one, as setPortsToCheck does with its new array, does not affect the
    * other.
    */
   @Override
   public Object clone() {
      try {
         return super.clone();
      } catch (CloneNotSupportedException e) {
         // Not reached in practice, because the class implements Cloneable and extends Object
         // directly, so super.clone succeeds.
         return null;
      }
   }

   public String getSupportFilesRoot() {
      return this.supportFilesRoot;
   }

   public void setSupportFilesRoot(String supportFilesRoot) {
      // Stores the root with a trailing slash, so "files" becomes "files/" while "files/" is
      // stored as given.
      this.supportFilesRoot = ensureEndingSlash(supportFilesRoot);
   }

   private static String ensureEndingSlash(String path) {
      // Null and empty strings pass through unchanged; otherwise at most one '/' is appended, and
      // only when the last character is not already '/'.
      return path != null && path.length() != 0 ? (path.charAt(path.length() - 1) == '/' ? path : path + '/') : path;
   }

   public int getSpeedCheckType() {
      return this.speedCheckType;
   }

   public void setSpeedCheckType(int speedCheckType) {
      // Only SPEED_CHECK_TYPE_ORIGINAL and SPEED_CHECK_TYPE_PROGRESSIVE are accepted.
      if (speedCheckType != SPEED_CHECK_TYPE_ORIGINAL && speedCheckType != SPEED_CHECK_TYPE_PROGRESSIVE) {
         throw new BrowserHawkException("Illegal Speed Check Type: " + speedCheckType
                 + ", must be SPEED_CHECK_TYPE_ORIGINAL or SPEED_CHECK_TYPE_PROGRESSIVE");
      } else {
         this.speedCheckType = speedCheckType;
      }
   }

   void setRulesExecution(boolean isRulesExecution) {
      this.isRulesExecution = isRulesExecution;
   }

   /**
    * Package-private and not named get, so this flag never appears in toString output.
    */
   boolean isRulesExecution() {
      return this.isRulesExecution;
   }

   public Set getWebResourceToCheckNames() {
      // Returns a read-only view of the live key set. Names added later through
      // setWebResourceToCheck show up in it, while any attempt to modify it throws
      // UnsupportedOperationException.
      return Collections.unmodifiableSet(this.webResourcesToCheck.keySet());
   }

   public String getWebResourceToCheck(String name) {
      // Returns null both for a name never set and for a name set to null.
      return (String) this.webResourcesToCheck.get(name);
   }

   public void setWebResourceToCheck(String name, String resource) {
      // Putting an existing name replaces its earlier resource.
      this.webResourcesToCheck.put(name, resource);
   }

   Set getJSEvalNames() {
      // A live, read-only view of the JavaScript evaluation names, like
      // getWebResourceToCheckNames.
      return Collections.unmodifiableSet(this.jsEvals.keySet());
   }

   String getJSEval(String name) {
      return (String) this.jsEvals.get(name);
   }

   public void setJSEval(String name, String expression) {
      // The permission call comes before the put, so if checkJSEvalAllowed throws, the map is left
      // unchanged.
      BrowserHawk.checkJSEvalAllowed();
      this.jsEvals.put(name, expression);
   }

   public void setOnlyJavaScript(boolean onlyJavaScript) {
      this.onlyJavaScript = onlyJavaScript;
   }

   public boolean getOnlyJavaScript() {
      return this.onlyJavaScript;
   }

   public void setSuppressOriginalQueryString(boolean suppressOriginalQueryString) {
      this.suppressOriginalQueryString = suppressOriginalQueryString;
   }

   public boolean getSuppressOriginalQueryString() {
      return this.suppressOriginalQueryString;
   }

   public void addQueryStringParam(String name, String value) {
      // Adding the same name twice keeps only the later value.
      this.queryStringParams.put(name, value);
   }

   public String getBroadbandImageURL() {
      return this.broadbandImageURL;
   }

   public void setBroadbandImageURL(String broadbandImageURL) {
      this.broadbandImageURL = broadbandImageURL;
   }

   public int getBroadbandMaxWait() {
      return this.broadbandMaxWait;
   }

   public void setBroadbandMaxWait(int broadbandMaxWait) {
      // Milliseconds here, while the speed check waits are in seconds; the range is 500 to 300000
      // inclusive, so 300 throws.
      if (broadbandMaxWait >= 500 && broadbandMaxWait <= 300000) {
         this.broadbandMaxWait = broadbandMaxWait;
      } else {
         throw new BrowserHawkException(
                 "BroadbandMaxWait must be between 500 and 300000 milliseconds: " + broadbandMaxWait);
      }
   }

   public void setCacheForceRefresh(boolean cacheForceRefresh) {
      this.cacheForceRefresh = cacheForceRefresh;
   }

   public void setCacheToken(String cacheToken) {
      this.cacheToken = cacheToken;
   }

   public void setHighSecurityLink(String highSecurityLink) {
      this.highSecurityLink = highSecurityLink;
   }

   public void setHighSecurityMessage(String highSecurityMsg) {
      this.highSecurityMsg = highSecurityMsg;
   }

   /**
    * The Brws accessors read and write reportsURLComplete and reportsURL. Because of the method
    * names, toString lists these values as brwsurlcomplete and brwsurl.
    */
   public void setBrwsURLComplete(String reportsURLComplete) {
      this.reportsURLComplete = reportsURLComplete;
   }

   public void setBrwsURL(String reportsURL) {
      this.reportsURL = reportsURL;
   }

   public String getBrwsURLComplete() {
      return this.reportsURLComplete;
   }

   public String getBrwsURL() {
      return this.reportsURL;
   }

   public void setCookieDuration(int cookieDuration) throws IllegalArgumentException {
      // Inclusive range 1 to 1825. Unlike the other range checks in this class, this one throws
      // IllegalArgumentException rather than BrowserHawkException, and callers must catch that
      // type.
      if (cookieDuration >= 1 && cookieDuration <= 1825) {
         this.cookieDuration = cookieDuration;
      } else {
         throw new IllegalArgumentException("setCookieDuration() value must be between 1 and 1825");
      }
   }

   public int getCookieDuration() {
      return this.cookieDuration;
   }

   public void setFontsToCheck(String fontsToCheck) {
      // A null list is ignored and leaves both fontsToCheck and fontsToCheckArray as they were; in
      // the constructor, a null global default therefore leaves them null.
      if (fontsToCheck == null) {
         return;
      }

      try {
         ArrayList fontNames = new ArrayList();

         StringTokenizer tokenizer;
         // Splits on commas only and trims each token, so "Arial, Times New Roman" gives "Arial"
         // and "Times New Roman". StringTokenizer skips empty runs such as ",,", but a blank token
         // such as " " still becomes an empty name after trimming.
         for (tokenizer = new StringTokenizer(fontsToCheck, ","); tokenizer.hasMoreTokens(); fontNames.add(tokenizer.nextToken().trim())) {
         }

         this.fontsToCheckArray = new String[fontNames.size()];
         int index = 0;

         String fontName;
         // Copies the names in order into an exact-size array: the body reads the next name, and
         // the loop update stores it at index and then advances index.
         for (Iterator iterator = fontNames.iterator(); iterator.hasNext(); this.fontsToCheckArray[index++] = fontName) {
            fontName = (String) iterator.next();
         }

         // The raw string is replaced only after the array has been built.
         this.fontsToCheck = fontsToCheck;
      } catch (NumberFormatException e) {
         throw new BrowserHawkException(
                 "The fonts to check must be specified as a comma separated list of string font names; error parsing: "
                         + e.getMessage());
      }
   }

   public void setFlashTimeout(int flashTimeout) {
      // 0 is allowed as a separate case outside the 1500 to 120000 millisecond range, so 0 and
      // 1500 pass while 1000 throws.
      if (flashTimeout != 0 && (flashTimeout < 1500 || flashTimeout > 120000)) {
         throw new BrowserHawkException("Illegal Flash Timeout value: " + flashTimeout
                 + ", must be between 1500 and 120000 milliseconds, or 0 for automatic");
      } else {
         this.flashTimeout = flashTimeout;
      }
   }

   public void setPopupTimeout(int popupTimeout) {
      // No range check is done here, unlike setFlashTimeout.
      this.popupTimeout = popupTimeout;
   }

   public void setPopupWindowFeatures(String popupWindowFeatures) {
      this.popupWindowFeatures = popupWindowFeatures;
   }

   public void setPopupWindowName(String popupWindowName) {
      this.popupWindowName = popupWindowName;
   }

   public void setPopupFileName(String popupFileName) {
      this.popupFileName = popupFileName;
   }

   public void setServerURLComplete(String serverURLComplete) {
      this.serverURLComplete = serverURLComplete;
   }

   public void setServerURL(String serverURL) {
      this.serverURL = serverURL;
   }

   public void setSpeedCheckMaxWait(int speedCheckMaxWait) {
      // Seconds, inclusive range 3 to 300, the same bounds as the upload max wait.
      if (speedCheckMaxWait >= 3 && speedCheckMaxWait <= 300) {
         this.speedCheckMaxWait = speedCheckMaxWait;
      } else {
         throw new BrowserHawkException(
                 "Illegal Speed Check Max Wait value: " + speedCheckMaxWait + ", must be between 3 and 300 seconds");
      }
   }

   public void setSpeedCheckMaxBpsCutoff(int speedCheckMaxBpsCutoff) {
      // Only negative values are refused; 0 passes and is also the constructor's literal default.
      if (speedCheckMaxBpsCutoff < 0) {
         throw new BrowserHawkException("Illegal Speed Check Max Bps Cutoff value: " + speedCheckMaxBpsCutoff + ", must be 0 or greater");
      } else {
         this.speedCheckMaxBpsCutoff = speedCheckMaxBpsCutoff;
      }
   }

   public void setSpeedCheckTestSeconds(int speedCheckTestSeconds) {
      // Inclusive range 0 to 300, so 0 is accepted.
      if (speedCheckTestSeconds >= 0 && speedCheckTestSeconds <= 300) {
         this.speedCheckTestSeconds = speedCheckTestSeconds;
      } else {
         throw new BrowserHawkException(
                 "Illegal Speed Check Test Seconds value: " + speedCheckTestSeconds + ", must be between 0 and 300");
      }
   }

   public void setSpeedCheckAdjustment(long speedCheckAdjustment) {
      this.speedCheckAdjustment = speedCheckAdjustment;
   }

   public void setPortCheckResource(String portCheckResource) {
      this.portCheckResource = portCheckResource;
   }

   public void setSSLCheckResource(String sslCheckResource) {
      this.sslCheckResource = sslCheckResource;
   }

   public void setPortCheckURL(String portCheckURL) {
      this.portCheckURL = portCheckURL;
   }

   public void setSSLCheckURL(String sslCheckURL) {
      this.sslCheckURL = sslCheckURL;
   }

   public void setPluginCustomID(String pluginCustomID) {
      this.pluginCustomID = pluginCustomID;
   }

   public void setFirewallTimeout(long firewallTimeout) {
      // Stored without a range check; the constructor's literal default of 3000 is replaced by the
      // global default.
      this.firewallTimeout = firewallTimeout;
   }

   public void setPortsToCheck(String portsToCheck) {
      // A null list throws here, whereas setFontsToCheck ignores null. That is why the constructor
      // calls this setter only when the global default is non-null.
      if (portsToCheck == null) {
         throw new BrowserHawkException(
                 "The ports to check must be specified as a comma separated list of integer port values. Set value was null. This can indicate the extended.port.check prop was not set or that the browserhawk.properties file containing that prop could not be found.");
      } else {
         try {
            ArrayList portTokens = new ArrayList();

            StringTokenizer tokenizer;
            // Both comma and space act as delimiters, so "80, 443 8080" yields the three tokens
            // 80, 443 and 8080 with no empty tokens.
            for (tokenizer = new StringTokenizer(portsToCheck, ", "); tokenizer.hasMoreTokens(); portTokens.add(tokenizer.nextToken())) {
            }

            int[] parsedPorts = new int[portTokens.size()];
            int index = 0;

            String portToken;
            // Each token goes through Integer.parseInt. A token such as "abc" throws
            // NumberFormatException, which is caught below before either field is assigned.
            for (Iterator iterator = portTokens.iterator(); iterator.hasNext(); parsedPorts[index++] = Integer.parseInt(portToken)) {
               portToken = (String) iterator.next();
            }

            // The array and the string are stored only after every token has parsed.
            this.portsToCheckArray = parsedPorts;
            this.portsToCheck = portsToCheck;
         } catch (NumberFormatException e) {
            // The parse failure is rethrown as BrowserHawkException with the parser's message
            // appended.
            throw new BrowserHawkException(
                    "The ports to check must be specified as a comma separated list of integer port values; error parsing: "
                            + e.getMessage());
         }
      }
   }

   public void removeProperties(String propertyNames) {
      // The remove and add methods forward to the matching String or long overload of
      // PropertyHashSet without any checks of their own.
      this.properties.removeProperties(propertyNames);
   }

   public void removeProperty(String propertyName) {
      this.properties.removeProperty(propertyName);
   }

   public void removeProperty(long property) {
      this.properties.removeProperty(property);
   }

   public void addProperties(String propertyNames) {
      this.properties.addProperties(propertyNames);
   }

   public void addProperty(String propertyName) {
      this.properties.addProperty(propertyName);
   }

   public void addProperty(long property) {
      this.properties.addProperty(property);
   }

   public void setTrueRequestType(int trueRequestType) {
      // Accepts 0 through 3 inclusive, REQUEST_TYPE_AUTO through REQUEST_TYPE_POST; anything else,
      // including the constructor's -1, throws IllegalArgumentException.
      if (trueRequestType >= REQUEST_TYPE_AUTO && trueRequestType <= REQUEST_TYPE_POST) {
         this.trueRequestType = trueRequestType;
      } else {
         throw new IllegalArgumentException("Request type illegal: " + trueRequestType);
      }
   }

   public void setRequestType(int requestType) {
      // Uses the same 0 to 3 check as setTrueRequestType; requestType starts as REQUEST_TYPE_AUTO.
      if (requestType >= REQUEST_TYPE_AUTO && requestType <= REQUEST_TYPE_POST) {
         this.requestType = requestType;
      } else {
         throw new IllegalArgumentException("Request type illegal: " + requestType);
      }
   }

   public void setCookieDomain(String cookieDomain) {
      this.cookieDomain = cookieDomain;
   }

   public void setJVMCodeBase(String jvmCodeBase) {
      this.jvmCodeBase = jvmCodeBase;
   }

   public void setBackDelay(int backDelay) {
      // No range check is done here; the constructor sets both backDelay and timeout to -1.
      this.backDelay = backDelay;
   }

   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   public void setPageMessage(String pageMessage) {
      this.pageMessage = pageMessage;
   }

   public void setPageTitle(String pageTitle) {
      this.pageTitle = pageTitle;
   }

   void setBodySupportForPLT(String bodySupportForPLT) {
      // Package-private, like its getter, so only code in this package sets the PLT markup; both
      // PLT fields start as empty strings.
      this.bodySupportForPLT = bodySupportForPLT;
   }

   void setBodyTagForPLT(String bodyTagForPLT) {
      this.bodyTagForPLT = bodyTagForPLT;
   }

   public void setBodyTag(String bodyTag) {
      this.bodyTag = bodyTag;
   }

   public void setHeadData(String headData) {
      this.headData = headData;
   }

   public void setDoctypeTag(String doctypeTag) {
      this.doctypeTag = doctypeTag;
   }

   public void setProperties(String propertyNames) throws IllegalArgumentException {
      // Forwards the whole name list to PropertyHashSet. The declared IllegalArgumentException
      // passes through unchanged, including from the one-string constructor.
      this.properties.setProperties(propertyNames);
   }

   public void setProperties(long propertyBits) {
      this.properties.setProperties(propertyBits);
   }

   public boolean getCacheForceRefresh() {
      return this.cacheForceRefresh;
   }

   public String getCacheToken() {
      return this.cacheToken;
   }

   public String getHighSecurityLink() {
      return this.highSecurityLink;
   }

   public String getHighSecurityMessage() {
      return this.highSecurityMsg;
   }

   // Part of the plugin custom ID after the first comma (44 is ',')
   String getPluginCustomID2() {
      if (this.pluginCustomID == null) {
         return null;
      } else {
         // With no comma, indexOf returns -1 and the substring starts at 0, giving the whole ID;
         // "abc,def,ghi" gives "def,ghi".
         int commaIndex = this.pluginCustomID.indexOf(44);
         return this.pluginCustomID.substring(commaIndex + 1);
      }
   }

   // Part of the plugin custom ID before the first comma (44 is ',')
   String getPluginCustomID1() {
      if (this.pluginCustomID == null) {
         return null;
      } else {
         int commaIndex = this.pluginCustomID.indexOf(44);
         // Needs at least one comma. "abc,def" gives "abc", while with no comma substring(0, -1)
         // throws StringIndexOutOfBoundsException.
         return this.pluginCustomID.substring(0, commaIndex);
      }
   }

   int getTrueRequestType() {
      return this.trueRequestType;
   }

   public String getFontsToCheck() {
      return this.fontsToCheck;
   }

   String[] getFontsToCheckArray() {
      // Returns the stored array itself, so a change a caller makes to an element is seen by every
      // later reader.
      return this.fontsToCheckArray;
   }

   public int getFlashTimeout() {
      return this.flashTimeout;
   }

   public int getPopupTimeout() {
      return this.popupTimeout;
   }

   public String getPopupWindowFeatures() {
      return this.popupWindowFeatures;
   }

   public String getPopupWindowName() {
      return this.popupWindowName;
   }

   public String getPopupFileName() {
      return this.popupFileName;
   }

   public String getServerURLComplete() {
      return this.serverURLComplete;
   }

   public String getServerURL() {
      return this.serverURL;
   }

   public int getSpeedCheckMaxWait() {
      return this.speedCheckMaxWait;
   }

   public int getSpeedCheckMaxBpsCutoff() {
      return this.speedCheckMaxBpsCutoff;
   }

   public int getSpeedCheckTestSeconds() {
      return this.speedCheckTestSeconds;
   }

   public long getSpeedCheckAdjustment() {
      return this.speedCheckAdjustment;
   }

   public String getPortCheckResource() {
      return this.portCheckResource;
   }

   public String getSSLCheckResource() {
      return this.sslCheckResource;
   }

   public String getPortCheckURL() {
      return this.portCheckURL;
   }

   public String getSSLCheckURL() {
      return this.sslCheckURL;
   }

   public String getPluginCustomID() {
      return this.pluginCustomID;
   }

   public long getFirewallTimeout() {
      return this.firewallTimeout;
   }

   public String getPortsToCheck() {
      return this.portsToCheck;
   }

   int[] getPortsToCheckArray() {
      // Returns the stored array, not a copy, as getFontsToCheckArray does.
      return this.portsToCheckArray;
   }

   public int getRequestType() {
      return this.requestType;
   }

   public String getCookieDomain() {
      return this.cookieDomain;
   }

   public String getJVMCodeBase() {
      return this.jvmCodeBase;
   }

   public int getBackDelay() {
      return this.backDelay;
   }

   public int getTimeout() {
      return this.timeout;
   }

   public String getPageMessage() {
      return this.pageMessage;
   }

   public String getPageTitle() {
      return this.pageTitle;
   }

   String getBodySupportForPLT() {
      return this.bodySupportForPLT;
   }

   String getBodyTagForPLT() {
      return this.bodyTagForPLT;
   }

   public String getBodyTag() {
      return this.bodyTag;
   }

   public String getHeadData() {
      return this.headData;
   }

   public String getDoctypeTag() {
      return this.doctypeTag;
   }

   PropertyHashSet getProperties() {
      // Hands out the live set, so changes made through it show up in this object and in any clone
      // that shares it.
      return this.properties;
   }

   public ExtendedOptions(String propertyNames) throws IllegalArgumentException {
      // The no-argument constructor runs first, so all defaults, including the global ones, are in
      // place before the given names replace the property set.
      this();
      this.setProperties(propertyNames);
   }

   public ExtendedOptions(long propertyBits) {
      // As with the name-based constructor, the defaults are applied first and then the bit value
      // sets the properties.
      this();
      this.setProperties(propertyBits);
   }

   /**
    * Assigns literal defaults, then overwrites many of them from the global BrowserHawk defaults
    * through the public setters. A configured value outside a setter's range therefore makes
    * construction throw.
    */
   public ExtendedOptions() {
      this.bodyTag = "";
      this.bodyTagForPLT = "";
      this.bodySupportForPLT = "";
      this.timeout = -1;
      this.backDelay = -1;
      this.jvmCodeBase = null;
      this.cookieDomain = null;
      this.requestType = REQUEST_TYPE_AUTO;
      this.trueRequestType = -1;
      this.firewallTimeout = 3000L;
      this.sslCheckURL = "https://schk.example";
      this.portCheckURL = "http://pchk.example";
      this.sslCheckResource = "/sslcheck.asp";
      this.portCheckResource = "/bhawkp1.gif";
      this.speedCheckAdjustment = 1L;
      // The three maps are created only here, and both delegating constructors pass through this
      // point, so no instance is ever handed out with a null map.
      this.queryStringParams = new HashMap();
      this.cacheToken = null;
      this.cacheForceRefresh = false;
      this.broadbandMaxWait = 1500;
      this.suppressOriginalQueryString = false;
      this.jsEvals = new HashMap();
      this.isRulesExecution = false;
      this.onlyJavaScript = false;
      this.speedCheckTestSeconds = 2;
      this.speedCheckMaxBpsCutoff = 0;
      this.speedCheckType = SPEED_CHECK_TYPE_ORIGINAL;
      this.supportFilesRoot = null;
      this.doctypeTag = "";
      this.javaCheckType = JAVA_CHECK_TYPE_DIRECT_LOAD;
      this.flashTimeout = 0;
      this.headData = "";
      this.webResourcesToCheck = new HashMap();
      // Defaults below come from the global BrowserHawk configuration
      BrowserHawk.ensureInitialized();
      this.setBrwsURL(BrowserHawk.defaultBrwsURL);
      // Guarded because setPortsToCheck throws on null; with no global list, portsToCheck and its
      // array stay null.
      if (BrowserHawk.defaultPortsToCheck != null) {
         this.setPortsToCheck(BrowserHawk.defaultPortsToCheck);
      }

      // Guarded so that a null global URL keeps the literal portCheckURL set above. The SSL URL on
      // the next call has no such guard, so a null global value replaces its literal default.
      if (BrowserHawk.defaultPortCheckURL != null) {
         this.setPortCheckURL(BrowserHawk.defaultPortCheckURL);
      }

      this.setSSLCheckURL(BrowserHawk.defaultSSLCheckURL);
      this.setPortCheckResource(BrowserHawk.defaultPortCheckResource);
      this.setSSLCheckResource(BrowserHawk.defaultSSLCheckResource);
      this.setFirewallTimeout(BrowserHawk.defaultFirewallTimeout);
      this.setPluginCustomID(BrowserHawk.defaultPluginCustomID);
      this.setSpeedCheckAdjustment(BrowserHawk.defaultSpeedCheckAdjustment);
      this.setServerURL(BrowserHawk.defaultServerURL);
      this.setPopupFileName(BrowserHawk.defaultPopupFileName);
      this.setPopupWindowName(BrowserHawk.defaultPopupWindowName);
      this.setPopupWindowFeatures(BrowserHawk.defaultPopupWindowFeatures);
      this.setPopupTimeout(BrowserHawk.defaultPopupTimeout);
      // setFontsToCheck ignores null by itself, so no guard is needed here.
      this.setFontsToCheck(BrowserHawk.defaultFontsToCheck);
      // Throws IllegalArgumentException if the global duration is outside 1 to 1825; this is the
      // only setter called here that does not throw BrowserHawkException.
      this.setCookieDuration(BrowserHawk.defaultCookieDuration);
      this.setBroadbandMaxWait(BrowserHawk.defaultBroadbandMaxWait);
      this.setPageMessage(BrowserHawk.defaultPageMessage);
      this.setPageTitle(BrowserHawk.defaultPageTitle);
      this.setHighSecurityMessage(BrowserHawk.defaultHighSecurityMessage);
      this.setHighSecurityLink(BrowserHawk.defaultHighSecurityLink);
      // Like setBroadbandMaxWait above, the range-checked setters from here on throw
      // BrowserHawkException on a bad global value, which stops construction partway.
      this.setSpeedCheckMaxBpsCutoff(BrowserHawk.defaultSpeedCheckMaxBpsCutoff);
      this.setSpeedCheckTestSeconds(BrowserHawk.defaultSpeedCheckTestSeconds);
      this.setSpeedCheckMaxWait(BrowserHawk.defaultSpeedCheckMaxWait);
      this.setSpeedCheckType(BrowserHawk.defaultSpeedCheckType);
      // Adds a trailing slash to the global root if it lacks one; a null root stays null.
      this.setSupportFilesRoot(BrowserHawk.defaultSupportFilesRoot);
      this.setUploadSpeedCheckTestSeconds(BrowserHawk.defaultUploadSpeedCheckTestSeconds);
      this.setUploadSpeedCheckFirstDataSize(BrowserHawk.defaultUploadSpeedCheckFirstDataSize);
      this.setUploadSpeedCheckMaxDataSize(BrowserHawk.defaultUploadSpeedCheckMaxDataSize);
      this.setUploadSpeedCheckMaxWait(BrowserHawk.defaultUploadSpeedCheckMaxWait);
      this.setUploadSpeedCheckTargetURL(BrowserHawk.defaultUploadSpeedCheckTargetURL);
      // A global value of 0 passes; any other value must lie between 1500 and 120000.
      this.setFlashTimeout(BrowserHawk.defaultFlashTimeout);
   }
}
