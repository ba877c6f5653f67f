package com.bellalix.browserhawk;

/**
 * <p>A UrlConfig object contains data that can be used to configure
 * the URLs used by BrowserHawk.</p>
 * 
 */
class UrlConfig {
  
   static final String UNKNOWN_VALUE = "UNKNOWN";

   /**
    * The URL used to communicate with the server.
    */
   private String brwsUrl;

   /**
    * Gets the URL used to communicate with the server.
    *
    * @return                 The URL being used.
    */
   String getBrwsUrl() {
      return brwsUrl;
   }

   /**
    * Sets the URL used to communicate with the server.
    * This method changes the URL field that is used by BrowserHawk. 
    * The current value of the "brws.url" property is not affected.
    *
    * @param  value           The URL.
    */
   void setBrwsUrl(String value) {
      brwsUrl = value;
   }


   /**
    * The URL used to save error data.
    */
   private String errorTrackerUrl;

   /**
    * Gets the URL used to save error data.
    *
    * @return                 The URL being used.
    */
   String getErrorTrackerUrl() {
      return errorTrackerUrl;
   }

   /**
    * Sets the URL used to save error data.
    * This method changes the URL field that is used by BrowserHawk. 
    * The current value of the "errortracker.url" property is not affected.
    *
    * @param  value           The URL.
    */
   void setErrorTrackerUrl(String value) {
      errorTrackerUrl = value;
   }

   
   /**
    * The default URL used to communicate with the server.
    * If the URL property is not set, BrowserHawk will use this value.
    */
   private String brwsUrlDefault;

   /**
    * The default URL for searching for support files.
    */
   private String supportFilesRoot;
   
   /**
    * Gets the default URL used to communicate with the server.
    * This method will return the configured default value or the value
    * set using the <code>setBrwsUrlDefault</code> method.
    * 
    * @return                 The URL being used.
    *
    * @see #setBrwsUrlDefault(String)
    */
   String getBrwsUrlDefault() {
      return brwsUrlDefault;
   }

   /**
    * Sets the default URL used to communicate with the server.
    *  
    * @param  value           The URL being used.
    *
    * @see #getBrwsUrlDefault()
    */
   void setBrwsUrlDefault(String value) {
      brwsUrlDefault = value;
   }

   private static final String DEFAULT_BRWS_URL = "http://www.vendor.example/brws/vendorbrws.dll";

   private static final String DEFAULT_SUPPORT_FILES_ROOT = "http://files.vendor.example/bhtg/files/";
   
   /**
    * <p>Creates a <code>UrlConfig</code> object from the BrowserHawk properties,
    * falling back to the built-in defaults where a property is not set.</p>
    * 
    * @see #setBrwsUrlDefault(String)
    * @see #getBrwsUrlDefault()
    */
   UrlConfig() {
      // BrowserHawk.properties must be set before a UrlConfig is created.
      TypedProperties m = BrowserHawk.properties;
      supportFilesRoot = m.getProperty("bhawk.supportfilesroot", DEFAULT_SUPPORT_FILES_ROOT);
      // brwsUrlDefault is assigned before the two fields below because both fall back to it.
      // brwsUrl reads the same "brws.url" key, so the two start equal and differ only after a
      // setter call. When "errortracker.url" is unset, error data goes to that same URL.
      brwsUrlDefault = m.getProperty("brws.url", DEFAULT_BRWS_URL);
      errorTrackerUrl = m.getProperty("errortracker.url", brwsUrlDefault);
      brwsUrl = m.getProperty("brws.url", brwsUrlDefault);
   }
}
