package com.bellalix.browserhawk;

/**
 * The information detected by <code>BrowserHawk</code>.
 * <p>
 * Each property of <code>BrowserInfo</code> exposes a public method allowing
 * application code to read a particular piece of browser information, such as
 * how the browser identifies itself (<a href="#getBrowser()"><code>getBrowser()</code></a>).
 */

public interface BrowserInfo extends Cloneable, java.io.Serializable {

	/**
	 * Returns an object associated with the <code>String</code> key.
	 * 
	 * @param name the name of the property.
	 */
	public Object get(String name);

	/**
	 * Returns the contents of the <code>BrowserInfo</code> object as JSON
	 * 
	 * @param p the properties used for the conversion
	 * @return String containing the browser capabilities
	 */

	public String toJSON(java.util.Properties p);
	/**
	 * Overload of toJSON(Properties) that takes no conversion properties.
	 */
	public String toJSON();

	/**
	 * XML counterpart of toJSON(Properties), taking the same kind of Properties argument for the
	 * conversion.
	 */
	public String toXML(java.util.Properties p);
	/**
	 * Overload of toXML(Properties) that takes no conversion properties.
	 */
	public String toXML();

	/**
	 * Returns the latest TLS version supported by the browser.
	 */

	public String getTLSVersionMax();

	/**
	 * Returns the TLS version in use by the browser.
	 */
	public String getTLSVersion();
	
	/**
	 * Returns the level of support for CORS (Cross-Origin Resource Sharing).
	 */

	public int getCORSSupport();
	
	/**
	 * Returns details about the operating system on which the browser is running.
	 */
	public String getOSDetails();


	/**
	 * Returns the Operating System version
	 */
	public String getOSVersion();


	/**
	 * Returns the name of the operating system.
	 */
	public String getOSName();

	/**
	 * Returns a <code>String</code> reporting the general device type of the browser.
	 */
	public String getDeviceType();

	/**
	 * Returns the WebKit version of the browser.
	 * 
	 * @see #getBrowser()
	 * @see #getWebKit()
	 */
	public String getWebKitVersion();


	/**
	 * Returns <code>true</code> if the browser uses the WebKit engine.
	 */
	public boolean getWebKit();


	/**
	 * Returns the <code>String</code> representing the device name of a 
	 * browser on a mobile device.
	 * 
	 * @see #getMobileDevice()
	 */
	public String getDeviceName();


	/**
	 * Returns <code>true</code> if the browser runs on a mobile device, and
	 * <code>false</code> otherwise.
	 */
	public boolean getMobileDevice();


	/**
	 * Returns <code>true</code> if the browser supports the XMLHTTPRequest Object, and
	 * <code>false</code> otherwise.
	 */
	public boolean getXMLHttpRequest();


	/**
	 * Returns a <code>String</code> containing the container browser's
	 * full version.
	 * 
	 * @see #getFullversion()
	 * @see #getContainerVersion()
	 */
	public String getContainerFullversion();


	/**
	 * Returns the container browser's version as a double.
	 * 
	 * @see #getVersion()
	 */
	public double getContainerVersion();


	/**
	 * Returns a <code>String</code> containing the simple browser identification
	 * of the detected container browser.
	 * 
	 * @see #getBrowser()
	 * @see #getContainerFullversion()
	 * @see #getContainerVersion()
	 */
	public String getContainerBrowser();


	/**
	 * Returns the country of the client.
	 */
	public String getCountry();


	/**
	 * Returns the Windows Installer minimum version.
	 */
	public double getWinInstallerMinVer();


	/**
	 * Returns information about the proxy the client is using.
	 */
	public String getProxyString();


	/**
	 * Returns the build date of the Gecko layout engine reported by the browser.
	 * 
	 * @see #getGecko()
	 */
	public String getGeckoBuildDate();


	/**
	 * Returns true if the browser uses the Gecko rendering engine.
	 * 
	 * @see #getBrowser()
	 */
	public boolean getGecko();


	/**
	 * Returns the version of the .NET CLR reported by the browser.
	 * 
	 * @see #getNETCLRInstalled()
	 */
	public String getNETCLRVersion();


	/**
	 * Returns whether the .NET CLR is installed on the client system.
	 * 
	 * @see #getNETCLRVersion()
	 */
	public boolean getNETCLRInstalled();


	/**
	 * Returns the date of the browser definition data.
	 * 
	 * @see #getBDDVersion()
	 */
	public String getBDDDate();


	/**
	 * Returns the version of the browser definition data.
	 * 
	 * @see #getBDDDate()
	 */
	public String getBDDVersion();


	/**
	 * Returns the host name resolved from the IP address of the client.
	 * 
	 * @see #getIPAddr()
	 */
	public String getResolveIP();


	/**
	 * Applies the given rules to this <code>BrowserInfo</code> and returns the result.
	 * 
	 * @param js the rules to be applied
	 */
	public String applyRules(String js);


	/**
	 * Returns true if the client browser supports the use of IFRAME elements.
	 * 
	 * @see #getFrames()
	 */
	public boolean getIFrames();


	/**
	 * Returns true if the client is likely to be an email crawler.
	 */
	public boolean getEmailCrawler();


	/**
	 * Returns true if the client browser supports XML.
	 */
	public boolean getXML();


	/**
	 * Returns true if the client is running a browser on a Win16 platform.
	 * 
	 * @see #getPlatform()
	 */
	public boolean getWin16();


	/**
	 * Returns a <code>String</code> containing the subscriber ID of a WAP device.
	 */
	public String getWAPSubscriberID();


	/**
	 * Returns an integer containing the maximum deck size the WAP device is able
	 * to handle.
	 */
	public int getWAPMaxDeckSize();


	/**
	 * Returns the WAP gateway reported by the WAP device.
	 */
	public String getWAPGateway();


	/**
	 * Returns the device model of a WAP device.
	 */
	public String getWAPDeviceModel();


	/**
	 * Returns true if the client browser is capable of understanding the
	 * Wireless Markup Language (WML) used in WAP-enabled devices.
	 */
	public boolean getWAP();


	/**
	 * Returns the version of the client as a double precision floating point
	 * value.
	 * 
	 * @see #getFullversion()
	 * @see #getMajorver()
	 * @see #getMinorver()
	 * @see #getBrowser()
	 */
	public double getVersion();


	/**
	 * Returns true if the client browser is capable of running VBScript.
	 * 
	 * @see #getJavaScript()
	 * @see #getJavaApplets()
	 */
	public boolean getVBScript();


	/**
	 * Returns true if the client browser is capable of parsing and displaying HTML
	 * tables.
	 */
	public boolean getTables();


	/**
	 * Returns true if the client browser is known to support the display of 
	 * table background images.
	 * 
	 * @see #getTables()
	 */
	public boolean getTableBGImage();


	/**
	 * Returns true if the client browser is known to support the display of 
	 * table background colors.
	 * 
	 * @see #getTables()
	 */
	public boolean getTableBGColor();


	/**
	 * Returns true if the client browser supports cascading style sheets.
	 * 
	 * @see #getFontSize()
	 * @see #getFontColor()
	 */
	public boolean getStyleSheets();


	/**
	 * Returns an <code>int</code> indicating the number of bits used by the
	 * SSL encryption key.
	 * 
	 * @see #getSSL()
	 * @see #getSSLActive()
	 */
	public int getSSLKeySize();


	/**
	 * Returns a <code>String</code> identifying the SSL cipher suite.
	 * 
	 * @see #getSSL()
	 * @see #getSSLActive()
	 */
	public String getSSLCipherSuite();


	/**
	 * Returns <code>true</code> if the client is currently connected via SSL.
	 * 
	 * @see #getSSL()
	 * @see #getSSLCipherSuite()
	 * @see #getSSLKeySize()
	 */
	public boolean getSSLActive();


	/**
	 * Returns <code>true</code> if the client browser is capable of SSL.
	 * 
	 * @see #getSSLActive()
	 * @see #getSSLCipherSuite()
	 * @see #getSSLKeySize()
	 */
	public boolean getSSL();


	/**
	 * Returns <code>true</code> if the client is connecting through a proxy server.
	 * 
	 * @see #getProxyString()
	 */
	public boolean getProxy();


	/**
	 * Returns <code>true</code> if the client browser is capable of displaying the
	 * Portable Network Graphics (PNG) image format.
	 */
	public boolean getPNG();


	/**
	 * Returns <code>true</code> if the client is running on a Personal Digital
	 * Assistant (PDA).
	 * 
	 * @see #getWAP()
	 * @see #getHDML()
	 */
	public boolean getPDA();


	/**
	 * Returns the platform that the client is running on.
	 * 
	 * @see #getOSName()
	 */
	public String getPlatform();


	/**
	 * Returns true if the client browser is a known Microsoft Network
	 * (MSN) client.
	 */
	public boolean getMSN();


	/**
	 * Returns <code>true</code> if the browser supports mouse-over events.
	 */
	public boolean getMouseOver();


	/**
	 * Returns a <code>String</code> representing the letter part of the
	 * browser's minor version.
	 * 
	 * @see #getMajorver()
	 * @see #getMinorver()
	 */
	public String getMinorverlet();


	/**
	 * Returns the minor version of the client browser as a double.
	 * 
	 * @see #getMajorver()
	 * @see #getMinorverlet()
	 */
	public double getMinorver();


	/**
	 * Returns the major version of the client browser as an integer.
	 * 
	 * @see #getMinorver()
	 * @see #getMinorverlet()
	 */
	public int getMajorver();


	/**
	 * Returns the language of the client browser.
	 */
	public String getLanguage();


	/**
	 * Returns the version of the JavaScript language that the client browser
	 * understands.
	 */
	public double getJavaScriptVer();


	/**
	 * Returns true if the client browser is capable of running JavaScript.
	 * 
	 * @see #getVBScript()
	 * @see #getJavaApplets()
	 */
	public boolean getJavaScript();


	/**
	 * Returns true if the client browser is capable of running Java applets.
	 * 
	 * @see #getVBScript()
	 * @see #getJavaScript()
	 */
	public boolean getJavaApplets();


	/**
	 * Returns the IP address of the client as a string.
	 */
	public String getIPAddr();


	/**
	 * Returns true if the client browser is capable of displaying an HDML page
	 * (Handheld Device Markup Language).
	 * 
	 * @see #getWAP()
	 */
	public boolean getHDML();

	public boolean getGold();


	/**
	 * Returns the full version number of the browser as a string.
	 */
	public String getFullversion();


	/**
	 * Returns a Boolean indicating if the browser supports frame sets.
	 * 
	 * @see #getIFrames()
	 */
	public boolean getFrames();


	/**
	 * Returns true if the client browser allows changing of the font size.
	 */
	public boolean getFontSize();


	/**
	 * Returns true if the client browser allows changing of the font color.
	 */
	public boolean getFontColor();


	/**
	 * Returns the file upload support of the client browser.
	 */
	public String getFileUpload();


	/**
	 * Returns <code>true</code> if the browser is DHTML enabled.
	 */
	public boolean getDHTML();


	/**
	 * Returns true if the client is likely to be a web crawler.
	 */
	public boolean getCrawler();


	/**
	 * Returns <code>true</code> if the browser supports GZip compression.
	 */
	public boolean getCompressGZip();


	/**
	 * Returns true if the client browser supports cookies.
	 */
	public boolean getCookies();


	/**
	 * Returns the available width in characters.
	 */
	public int getCharWidthAvail();


	/**
	 * Returns the available height in characters.
	 */
	public int getCharHeightAvail();


	/**
	 * Returns true if the client browser is capable of understanding Microsoft
	 * Channel Definition Format (CDF).
	 */
	public boolean getCDF();


	/**
	 * Returns a simple browser identification of the client.
	 * 
	 * @see #getVersion()
	 */
	public String getBrowser();


	/**
	 * Returns true if the browser is a beta version.
	 */
	public boolean getBeta();


	/**
	 * Returns true if the client browser supports background sounds.
	 */
	public boolean getBackgroundSounds();


	/**
	 * Returns an integer representing the Authenticode update setting.
	 */
	public int getAuthenticodeUpdate();


	/**
	 * Returns a double precision floating point number representing the AOL
	 * version as returned by the browser.
	 */
	public double getAOLVersion();


	/**
	 * Returns a boolean identifying if the client browser is an AOL browser.
	 */
	public boolean getAOL();

	public boolean getActiveXControls();

	/**
	 * Returns a clone of the object
	 *
	 */

	public Object clone();
}
