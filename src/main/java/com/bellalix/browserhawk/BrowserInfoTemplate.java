/*
 * Holds one browser's detected properties as plain fields, each with its own setter and getter,
 * and renders them by bean introspection instead of a fixed field list. getPropNames builds a
 * sorted, capitalized list of readable property names once. get, isProperty, toString,
 * writeJSONValues and writeXMLElements all search or walk that shared list and call each "get" +
 * name method by reflection. Two properties are gated: Country needs the
 * com.bellalix.countryhawk.Country class to be loadable and depends on ipAddr matching the IP
 * pattern, and WinInstallerMinVer needs license edition 3 or higher. The database version and date
 * are static, shared by every instance, and travel with each serialized instance through the
 * custom writeObject and readObject.
 */
package com.bellalix.browserhawk;

import com.bellalix.countryhawk.Country;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;

/**
 * Holds the detected properties of a browser.
 * @see BrowserInfo
 */
public class BrowserInfoTemplate implements Serializable, BrowserInfo  {
	/**
	 * Reads the two static database strings after the instance fields, in the order writeObject
	 * wrote them. Because they are static, restoring any single instance overwrites the version
	 * and date seen by every instance in this JVM.
	 */
	private void readObject (ObjectInputStream in)
    	throws ClassNotFoundException, IOException {
		// perform the default de-serialization first
		in.defaultReadObject(); 
		
		// now restore the database information
		bddVersion = in.readUTF();
		bddDate = in.readUTF();
	}
	
    /**
     * Writes the default instance fields, then the current class-wide version and date as two UTF
     * strings. readObject must read them back in exactly this order, version before date, or the
     * two values swap.
     */
    private void writeObject(ObjectOutputStream out) 
    	throws ClassNotFoundException, IOException {
    	
    	// perform the default serialization first
    	out.defaultWriteObject();
    	
    	// now serialize the database information
    	out.writeUTF(bddVersion);
    	out.writeUTF(bddDate);
    }
	
	// Throws unless the Enterprise Edition (edition 3 or higher) is running.
	private static void checkEnterpriseLicense() {
		int licenseType = BrowserHawk.license.getEdition();
		if (licenseType < 3) {
			throw new LE
				("The WinInstallerMinVer property is only available in the Enterprise " +
				 "Edition of BrowserHawk4J.  You are currently running BrowserHawk " +
				 BrowserHawk.getVersion() + ".  Please contact a Examplesoft sales " +
				 "representative at sales@examplesoft.example for upgrade information.");
		}
	}
	/**
	 * Apply customization rules to this BrowserInfo instance.
	 * @param ruleXML Rules that should be applied to BrowserHawk's detection results.
	 * @return the result of applying the rules to this instance
	 */
	public String applyRules(String ruleXML) {
		return RuleRunner.applyRules(ruleXML, this);
	}
	
	/** 
	* Sorted names of the readable properties of this class, used by
	* toString(), writeJSONValues() and writeXMLElements().
	*/
	static ArrayList propNames;
	/**
	 * Fills the list on the first call and returns the same cached list on every later call. It is
	 * synchronized so that two threads racing on the first call cannot both fill it. Every caller
	 * here only iterates the returned list.
	 */
	static synchronized ArrayList getPropNames()
		throws IntrospectionException {
		if (propNames != null) return propNames;

		// Introspection covers public getters of this class and its superclasses. So Object's
		// getClass shows up as "class", which the writers skip, and the protected getUserAgent
		// never appears.
		PropertyDescriptor[] props = Introspector.getBeanInfo(BrowserInfoTemplate.class).getPropertyDescriptors();
		propNames = new ArrayList();
		for (int i = 0; i < props.length; i++) {
			// Write-only properties are dropped. For example, setWAP_SubscriberID has no matching
			// getter, so the name WAP_SubscriberID never reaches the list.
			if (props[i].getReadMethod() == null) continue;
			String prop = props[i].getName();

			// these properties are hidden, so make them appear as if they do not exist
			if (prop.equalsIgnoreCase("versionpos")) continue;
			if (prop.equalsIgnoreCase("versionposx")) continue;
			if (prop.equalsIgnoreCase("versionposstr")) continue;

			// ensure that the property name begins with a capital letter
			prop = prop.substring(0, 1).toUpperCase() + prop.substring(1);
			// The upper-casing just above undoes Introspector's decapitalizing. getWidth yields
			// "width", which is stored as "Width", while getTLSVersionMax yields "TLSVersionMax"
			// unchanged because its first two letters are capitals. Either way, "get" + name names
			// the real getter again.
			propNames.add(prop);
		}
		// Natural String order compares character codes, so capitals sort before lowercase
		// letters: "AOL", then "AOLVersion", then "ActiveXControls", since 'O' precedes 'c'. This
		// sorted order is the output order of toString, the JSON writer and the XML writer.
		Collections.sort(propNames);
		return propNames;
	}
	/**
	 * Does a case-insensitive linear scan of the cached list, so "width" and "WIDTH" both match
	 * "Width". The hidden versionpos names and the protected UserAgent give false, and so does any
	 * name when introspection fails.
	 */
	static boolean isProperty (String text) {
		try {
			Iterator iter = getPropNames().iterator();
			String prop;
			while (iter.hasNext()) {
				prop = (String) iter.next();
				if (prop.equalsIgnoreCase(text)) return true;
			}
		} catch (IntrospectionException inte) {
			return false;
		}
		return false;
	}
	/**
	 * The BrowserHawk database version number, saved with the serialized data.
	 */
	static String bddVersion = "";
	/**
	 * The BrowserHawk database version number, or null if none is set.
	 */
	public String getBDDVersion()  {
		// The empty string is the field's unset value and is reported to callers as null; any
		// other value is returned unchanged.
		return ("".equals(bddVersion)) ? null : bddVersion;
	} // getBDDVersion
	/**
	 * The BrowserHawk database date, saved with the serialized data.
	 */
	static String bddDate = "";
	/**
	 * The BrowserHawk database date, or null if none is set.
	 */
	public String getBDDDate() {
		return ("".equals(bddDate)) ? null : bddDate;
	} // getBDDDate

	/**
	 * Method to simplify calling of BrowserInfo accessor methods.
	 * @param property String name of the property to access.
	 */
	public Object get(String property) {
		// Surrounding whitespace is removed before normalization, so " width " leads to the same
		// getter as "width". A null name is passed on unchanged.
		property = property == null ? null :property.trim();

		// format the property
		property = BrowserHawk.normalizePropertyName(property);

		// use reflection to get the getXXX() method for the property
		try {
			Method m;
			try {
				// The exact public "get" + name method is tried first, and
				// PropertyUtils.findGetter is asked only when that method does not exist. If the
				// second lookup throws NoSuchMethodException, it becomes the "not valid"
				// BrowserHawkException below.
				m = this.getClass().getMethod("get" + property, new Class[0]);
			} catch (NoSuchMethodException nsmte) {
				m = PropertyUtils.findGetter(this.getClass(), property);
			}
			// Method.invoke returns primitive results boxed, so an int property such as Width
			// comes back as an Integer and a boolean property as a Boolean.
			return m.invoke(this, new Object[0]);
		} catch (NoSuchMethodException nsmte) {
			ErrorLog.log(nsmte);
			throw new BrowserHawkException(
				"Property '" + property + "' is not valid; it may not " +
				"exist or the case may be off (property names are case sensitive)");
		} catch (IllegalAccessException iae) {
			ErrorLog.log(iae);
			throw new BrowserHawkException(
				"Property '" + property + "' is not accessible");
		} catch (InvocationTargetException ite) {
			ErrorLog.log(ite);
			// The wrapper is logged in every case. Checked causes are not rethrown as they are but
			// replaced by a BrowserHawkException built from the wrapper's message.
			Throwable cause = ite.getTargetException();
			// Exceptions thrown by a getter are passed on unwrapped when unchecked. For example,
			// the LE from getWinInstallerMinVer() and the BrowserHawkException from
			// getCountry() reach the caller as they are.
			if (cause instanceof RuntimeException) throw (RuntimeException) cause;
			else throw new BrowserHawkException(ite.getMessage());
		}
	}

	/**
	 * Object.clone makes a field-by-field copy, so the clone shares String values and any cached
	 * resolveIP name with this instance. If cloning is refused, this returns null instead of
	 * throwing.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException cnse) {
			return null;
		}
	}

	/** 
	 * Write all of the key-value pairs which represent this BrowserInfo
	 * instance's properties as JSON appended to a StringBuffer 
	 * which is passed in.  Only the key-value pairs are written.
	 * 
	 * @param b A StringBuffer to which the JSON representation should be appended.
	 */
	void writeJSONValues(StringBuffer b) {
		// The platform line separator follows each comma, so entries are separated by a comma plus
		// the separator, with nothing after the last entry.
		String newline = System.getProperty("line.separator");
		boolean firstProperty = true;
		try {
			Iterator iter = getPropNames().iterator();
			Method m;  String value;
			while (iter.hasNext()) {
				String prop = (String)iter.next();
				// && binds tighter than ||. So Country is skipped only when its class is missing,
				// WinInstallerMinVer only below edition 3, and Class, BDDDate and BDDVersion
				// always. Unlike the XML writer, this keeps Country when ipAddr is not an IP
				// address, and getCountry then gives "XX".
				if ( prop.equals("Class") ||
					 prop.equals("BDDDate") ||
					 prop.equals("BDDVersion") ||
					 prop.equals("Country") && !isCountryHawkAvailable() ||
					 prop.equals("WinInstallerMinVer") && 
					 	 BrowserHawk.license.getEdition() < 3 ) continue;
				// The comma goes before every written entry except the first, so skipped leading
				// properties never leave a stray comma. firstProperty turns false only after an
				// entry's value has been appended.
				if (!firstProperty) { b.append(","); b.append(newline); }
				
				// append the property name
				b.append(BrowserHawk.toJSONValue(prop)); b.append(":");
				
				// determine the property value
				m = getClass().getMethod("get" + prop, new Class[0]);
				if (m == null)
					throw new RuntimeException("Property without get method: " + prop);
				// Exceptions thrown by a getter, such as the BrowserHawkException from getCountry,
				// arrive wrapped in InvocationTargetException and end up in the catch below.
				value = BrowserHawk.toJSONValue(m.invoke(this, new Object[0]));
				b.append(value);
				
				firstProperty = false;
			}
		} catch (Exception ex) {
			// Any failure ends the loop and is only logged. Entries appended so far stay in b, so
			// toJSON still adds its footer and returns partial output.
			ErrorLog.log(ex);
		}
	} // writeJSONValues

	/** Export this BrowserInfo as a JSON string.
	 * @param p Output options; may be null.
	 */
	public String toJSON(Properties p)  {
		// The steps run in a fixed order, prepare, header, values and footer, all appending to one
		// buffer. 4096 is only the buffer's starting capacity; it grows when the output is longer.
		BrowserHawk.prepareJSONExport();

		StringBuffer b = new StringBuffer(4096);
		// The options reach only the header. A null p, as passed by toJSON(), is handed on as is.
		BrowserHawk.appendJSONHeader(b, this, p);
		writeJSONValues(b);
		BrowserHawk.appendJSONFooter(b);
		return b.toString();
	} // toJSON(Properties)

	/** Export this BrowserInfo as a JSON string with default options.
	 */
	public String toJSON() { return toJSON(null); }

	/** 
	 * Write all of the properties of this BrowserInfo instance as
	 * XML elements appended to a StringBuffer which is passed in.
	 * Only the elements themselves are written.
	 * 
	 * @param b A StringBuffer to which the XML representation should be appended.
	 */
	void writeXMLElements(StringBuffer b) {
		String newline = System.getProperty("line.separator");
		try {
			Iterator iter = getPropNames().iterator();
			Method m;
			while (iter.hasNext()) {
				// Compared with the JSON writer, Country is also dropped when ipAddr is null or
				// fails the IP pattern, so XML output never holds the "XX" placeholder from
				// getCountry.
				String prop = (String)iter.next();
				// Pick off data we don't want to display
				if ( prop.equals("Class") ||
					 prop.equals("BDDDate") ||
					 prop.equals("BDDVersion") ||
					 prop.equals("Country") && 
					 (!isCountryHawkAvailable() || !isIPAddr(ipAddr)) ||
					 prop.equals("WinInstallerMinVer") && 
					 BrowserHawk.license.getEdition() < 3 ) continue;
				// Write the property tag
				b.append("<"); b.append(prop); b.append(">");

				// Determine the property value
				m = getClass().getMethod("get" + prop, new Class[0]);
				if (m == null)
					throw new RuntimeException("Property without get method: " + prop);
				// Each property becomes one line such as <Width>1024</Width>, followed by the
				// platform separator. The tag is the capitalized property name, and only the value
				// passes through toXMLValue.
				String value = BrowserHawk.toXMLValue(m.invoke(this, new Object[0]));

				b.append(value);
				b.append("</"); b.append(prop); b.append(">");
				b.append(newline);
			}
		} catch (Exception ex) {
			// As in writeJSONValues, a failure is logged and stops the loop. The elements already
			// written stay in b, and toXML still appends the footer.
			ErrorLog.log(ex);
		}
	} // writeXMLElements

	/** Export this BrowserInfo as XML.
	 * @param p Output options; may be null.
	 */
	public String toXML(Properties p) {
		// Follows the same four-step order as toJSON, using the XML helpers and the same 4096
		// starting capacity.
		BrowserHawk.prepareXMLExport();

		StringBuffer b = new StringBuffer(4096);
		BrowserHawk.appendXMLHeader(b, this, p);
		writeXMLElements(b);
		BrowserHawk.appendXMLFooter(b);
		return b.toString();
	} // toXML

	/** Export this BrowserInfo as XML with default options.
	 */
	public String toXML() { return toXML(null); }
	/**
	 * Gets a String object of all attributes of the object.
	 * @return The attributes of the object as a String.
	 */
	public String toString () {
		// Builds one "Name: value" line per property, in the sorted order of getPropNames.
		StringBuffer b = new StringBuffer();
		String separator = System.getProperty("line.separator");
		try {
			Iterator iter = getPropNames().iterator();
			Method m;
			Object value;
			while (iter.hasNext()) {
				String prop = (String)iter.next();
				// Only these three are skipped here. Country and WinInstallerMinVer still get a
				// line, with a fixed message in place of the value whenever their getter would
				// throw.
				if ( prop.equals("Class") ||
					 prop.equals("BDDDate") ||
					 prop.equals("BDDVersion") ) continue;
				b.append(prop + ": ");
				// take care of some possible exceptional cases
				if (prop.equals("Country") && !isCountryHawkAvailable())
					value = "Not available without CountryHawk installed";
				else if (prop.equals("WinInstallerMinVer") &&
					BrowserHawk.license.getEdition() < 3)
					value = "Not available without BrowserHawk Enterprise Edition";
				else {
					// Reflection runs only outside the two gated cases, so toString itself does
					// not raise the exceptions from getCountry and getWinInstallerMinVer.
					m = getClass().getMethod("get" + prop, new Class[0]);
					if (m == null)
						throw new RuntimeException("Property without get method: " + prop);
					value = m.invoke(this, new Object[0]);
				}
				// StringBuffer.append(Object) writes "null" for a null value, so an unset String
				// property prints as, for example, "OSName: null". An unset int prints as "Width:
				// 0".
				b.append(value);
				b.append(separator);
			}
		} catch (Exception e) {
			// A failure is logged and the lines built so far are returned, so toString does not
			// throw for a failing getter.
			ErrorLog.log(e);
		}
		return b.toString();
	}

	// One field for each property
	int widthAvail;
	/**
	 * Unset fields keep Java defaults. An undetected int or double reads as 0, a boolean as false
	 * and a String as null, in get, toString and both exports.
	 */
	int width;
	int heightAvail;
	int height;
	int colorDepth;
	String tlsVersionMax;
	String tlsVersion;
	int corsSupport;
	String osName;
	String osVersion;
	String deviceType;
	String webKitVersion;
	boolean webKit;
	String userAgent;
	String deviceName;
	boolean mobileDevice;
	boolean xmlHttpRequest;
	String containerFullversion;
	double containerVersion;
	String containerBrowser;
	/**
	 * Stored regardless of edition, but its getter returns it only when the license edition is 3
	 * or higher.
	 */
	double winInstallerMinVer;
	String proxyString;
	String geckoBuildDate;
	boolean gecko;
	String netCLRVersion;
	boolean netCLRInstalled;
	boolean iFrames;
	boolean emailCrawler;
	boolean XML;
	boolean win16;
	String wapSubscriberID;
	int wapMaxDeckSize;
	String wapGateway;
	String wapDeviceModel;
	boolean wap;
	/**
	 * These three have setters and getters, but getPropNames drops them, so they never appear in
	 * output and isProperty reports false for them.
	 */
	String versionposstr;
	int versionposx;
	int versionpos;
	double version;
	boolean VBScript;
	boolean tables;
	boolean tableBGImage;
	boolean tableBGColor;
	boolean styleSheets;
	String SSLCipherSuite;
	int SSLKeySize;
	boolean SSLActive;
	boolean SSL;
	boolean proxy;
	boolean PNG;
	String platform;
	boolean pda;
	String OSDetails;
	boolean MSN;
	boolean mouseOver;
	String minorverlet;
	double minorver;
	int majorver;
	String language;
	double javaScriptVer;
	boolean javaScript;
	boolean javaApplets;
	/**
	 * ipAddr is read by getCountry, by the XML writer's Country check and by getResolveIP's
	 * lookup.
	 */
	String ipAddr;
	boolean hdml;
	boolean gold;
	String fullversion;
	boolean frames;
	boolean fontSize;
	boolean fontColor;
	String fileUpload;
	boolean DHTML;
	boolean crawler;
	boolean compressGZip;
	boolean cookies;
	int charWidthAvail;
	int charHeightAvail;
	boolean CDF;
	String browser;
	boolean beta;
	boolean backgroundSounds;
	int authenticodeUpdate;
	double aolVersion;
	boolean AOL;
	boolean activeXControls;

	// One setXXX() method for each property
	public void setTLSVersionMax                   (String arg1) { tlsVersionMax                = arg1; }
	public void setTLSVersion                      (String arg1) { tlsVersion                   = arg1; }
	public void setCORSSupport                     (int    arg1) { corsSupport                  = arg1; }
	public void setOSName                          (String arg1) { osName                       = arg1; }
	public void setOSVersion                       (String arg1) { osVersion                    = arg1; }
	public void setDeviceType                      (String arg1) { deviceType                   = arg1; }
	public void setWebKitVersion                   (String arg1) { webKitVersion                = arg1; }
	public void setWebKit                          (boolean arg1) { webKit                       = arg1; }
	/**
	 * This is protected, like getUserAgent, so UserAgent is not in the property list and is not
	 * found by getMethod.
	 */
	protected void setUserAgent                    (String arg1) { userAgent                    = arg1; }
	public void setDeviceName                      (String arg1) { deviceName                   = arg1; }
	public void setMobileDevice                    (boolean arg1) { mobileDevice                 = arg1; }
	public void setXMLHttpRequest                  (boolean arg1) { xmlHttpRequest               = arg1; }
	public void setContainerFullversion            (String arg1) { containerFullversion         = arg1; }
	public void setContainerVersion                (double arg1) { containerVersion             = arg1; }
	public void setContainerBrowser                (String arg1) { containerBrowser             = arg1; }
	public void setWidthAvail                      (int    arg1) { widthAvail                   = arg1; }
	public void setWidth                           (int    arg1) { width                        = arg1; }
	public void setHeightAvail                     (int    arg1) { heightAvail                  = arg1; }
	public void setHeight                          (int    arg1) { height                       = arg1; }
	public void setColorDepth                      (int    arg1) { colorDepth                   = arg1; }
	/**
	 * setWAP_SubscriberID and setWAPSubscriberID both store into wapSubscriberID, so either name
	 * sets the same value. The MaxDeckSize, Gateway and DeviceModel pairs work the same way.
	 */
	public void setWAP_SubscriberID                (String arg1) { wapSubscriberID              = arg1; }
	public void setWAP_MaxDeckSize                 (int    arg1) { wapMaxDeckSize               = arg1; }
	public void setWAP_Gateway                     (String arg1) { wapGateway                   = arg1; }
	public void setWAP_DeviceModel                 (String arg1) { wapDeviceModel               = arg1; }
	public void setWinInstallerMinVer              (double arg1) { winInstallerMinVer           = arg1; }
	public void setProxyString                     (String arg1) { proxyString                  = arg1; }
	public void setGeckoBuildDate				   (String arg1) { geckoBuildDate               = arg1; }
	public void setGecko                           (boolean arg1){ gecko                        = arg1; }
	public void setNETCLRVersion                   (String arg1) { netCLRVersion                = arg1; }
	public void setNETCLRInstalled                 (boolean arg1){ netCLRInstalled              = arg1; }
	public void setIFrames                         (boolean arg1){ iFrames                      = arg1; }
	public void setEmailCrawler                    (boolean arg1){ emailCrawler                 = arg1; }
	public void setXML                             (boolean arg1){ XML                          = arg1; }
	public void setWin16                           (boolean arg1){ win16                        = arg1; }
	public void setWAPSubscriberID                 (String arg1) { wapSubscriberID              = arg1; }
	public void setWAPMaxDeckSize                  (int    arg1) { wapMaxDeckSize               = arg1; }
	public void setWAPGateway                      (String arg1) { wapGateway                   = arg1; }
	public void setWAPDeviceModel                  (String arg1) { wapDeviceModel               = arg1; }
	public void setWAP                             (boolean arg1){ wap                          = arg1; }
	public void setVersionposstr                   (String arg1) { versionposstr                = arg1; }
	public void setVersionposx                     (int    arg1) { versionposx                  = arg1; }
	public void setVersionpos                      (int    arg1) { versionpos                   = arg1; }
	public void setVersion                         (double arg1) { version                      = arg1; }
	public void setVBScript                        (boolean arg1){ VBScript                     = arg1; }
	public void setTables                          (boolean arg1){ tables                       = arg1; }
	public void setTableBGImage                    (boolean arg1){ tableBGImage                 = arg1; }
	public void setTableBGColor                    (boolean arg1){ tableBGColor                 = arg1; }
	public void setStyleSheets                     (boolean arg1){ styleSheets                  = arg1; }
	public void setSSLKeySize                      (int    arg1) { SSLKeySize                   = arg1; }
	public void setSSLCipherSuite                  (String arg1) { SSLCipherSuite               = arg1; }
	public void setSSLActive                       (boolean arg1){ SSLActive                    = arg1; }
	public void setSSL                             (boolean arg1){ SSL                          = arg1; }
	public void setProxy                           (boolean arg1){ proxy                        = arg1; }
	public void setPNG                             (boolean arg1){ PNG                          = arg1; }
	public void setPlatform                        (String arg1) { platform                     = arg1; }
	public void setPDA                             (boolean arg1){ pda                          = arg1; }
	public void setOSDetails                       (String arg1) { OSDetails                    = arg1; }
	public void setMSN                             (boolean arg1){ MSN                          = arg1; }
	public void setMouseOver                       (boolean arg1){ mouseOver                    = arg1; }
	public void setMinorverlet                     (String arg1) { minorverlet                  = arg1; }
	public void setMinorver                        (double arg1) { minorver                     = arg1; }
	public void setMajorver                        (int    arg1) { majorver                     = arg1; }
	public void setLanguage                        (String arg1) { language                     = arg1; }
	public void setJavaScriptVer                   (double arg1) { javaScriptVer                = arg1; }
	public void setJavaScript                      (boolean arg1){ javaScript                   = arg1; }
	public void setJavaApplets                     (boolean arg1){ javaApplets                  = arg1; }
	public void setIPAddr                          (String arg1) { ipAddr                       = arg1; }
	public void setHDML                            (boolean arg1){ hdml                         = arg1; }
	public void setGold                            (boolean arg1){ gold                         = arg1; }
	public void setFullversion                     (String arg1) { fullversion                  = arg1; }
	public void setFrames                          (boolean arg1){ frames                       = arg1; }
	public void setFontSize                        (boolean arg1){ fontSize                     = arg1; }
	public void setFontColor                       (boolean arg1){ fontColor                    = arg1; }
	public void setFileUpload                      (String arg1) { fileUpload                   = arg1; }
	public void setDHTML                           (boolean arg1){ DHTML                        = arg1; }
	public void setCrawler                         (boolean arg1){ crawler                      = arg1; }
	public void setCompressGZip                    (boolean arg1){ compressGZip                 = arg1; }
	public void setCookies                         (boolean arg1){ cookies                      = arg1; }
	public void setCharWidthAvail                  (int    arg1) { charWidthAvail               = arg1; }
	public void setCharHeightAvail                 (int    arg1) { charHeightAvail              = arg1; }
	public void setCDF                             (boolean arg1){ CDF                          = arg1; }
	public void setBrowser                         (String arg1) { browser                      = arg1; }
	public void setBeta                            (boolean arg1){ beta                         = arg1; }
	public void setBackgroundSounds                (boolean arg1){ backgroundSounds             = arg1; }
	public void setAuthenticodeUpdate              (int    arg1) { authenticodeUpdate           = arg1; }
	public void setAOLVersion                      (double arg1) { aolVersion                   = arg1; }
	public void setAOL                             (boolean arg1){ AOL                          = arg1; }
	public void setActiveXControls                 (boolean arg1){ activeXControls              = arg1; }

	// One getXXX() method for each property

	public String getTLSVersionMax                    (){ return tlsVersionMax                ; }
	public String getTLSVersion                       (){ return tlsVersion                   ; }
	public int getCORSSupport                      (){ return corsSupport                  ; }
	public String getOSName                           (){ return osName                       ; }
	public String getOSVersion                        (){ return osVersion                    ; }
	public String getDeviceType                       (){ return deviceType                   ; }
	public String getWebKitVersion                    (){ return webKitVersion                ; }
	public boolean getWebKit                          (){ return webKit                       ; }
	protected String getUserAgent                     (){ return userAgent                    ; }
	public String getDeviceName                       (){ return deviceName                   ; }
	public boolean getMobileDevice                    (){ return mobileDevice                 ; }
	public boolean getXMLHttpRequest                  (){ return xmlHttpRequest               ; }
	public String getContainerFullversion             (){ return containerFullversion         ; }
	public double getContainerVersion                 (){ return containerVersion             ; }
	public String getContainerBrowser                 (){ return containerBrowser             ; }
	public int getWidthAvail                       (){ return widthAvail                   ; }
	public int getWidth                            (){ return width                        ; }
	public int getHeightAvail                      (){ return heightAvail                  ; }
	public int getHeight                           (){ return height                       ; }
	public int getColorDepth                       (){ return colorDepth                   ; }

	// Country is a special case
	public String getCountry() { 
		// The class check runs before Country is used, and a missing Country class is reported as
		// this descriptive BrowserHawkException.
		if (!isCountryHawkAvailable())
			throw new BrowserHawkException(
				"Unable to locate the com.bellalix.countryhawk.Country class.  " +
				"It appears that the CountryHawk component (available separately " +
				"from BrowserHawk) is not installed.  To use the Country property, " + 
				"be sure that you have the Examplesoft CountryHawk product properly " +
				"installed, then retry.  Or remove the getCountry() call to avoid " +
				"this exception.");
		else {
			// For a null ipAddr, or one the pattern rejects, no lookup is made and the fixed code
			// "XX" is returned. Otherwise the code of the looked-up country is returned.
			if (isIPAddr(ipAddr))
				return Country.getCountry(ipAddr).getCode();
			else
				return "XX";
		}
	} // getCountry()
	/**
	 * Requires the whole string to match BrowserHawk.ipAddressPattern, not just part of it. Null
	 * is rejected before any matcher is built.
	 */
	private static boolean isIPAddr(String str) {
		if (str == null) return false;
		Matcher m = BrowserHawk.ipAddressPattern.matcher(str);
		return m.matches();
	}

	private boolean isCountryHawkAvailable() {
		boolean countryAvailable = true;
		try {
			// Class.forName runs on every call, so the check is repeated for each getCountry,
			// toString and export rather than remembered.
			Class.forName("com.bellalix.countryhawk.Country");
		} catch (ClassNotFoundException cnfe) {
			countryAvailable = false;
		}
		return countryAvailable;
	} // isCountryHawkAvailable
	/**
	 * Throws LE below edition 3, which is why every writer checks the edition before
	 * calling this.
	 */
	public double getWinInstallerMinVer                (){ checkEnterpriseLicense(); return winInstallerMinVer    ; }
	public String getProxyString							(){ return proxyString					; }
	public String getGeckoBuildDate						(){ return geckoBuildDate				; }
	public boolean getGecko                               (){ return gecko                     ; }
	public String getNETCLRVersion                        (){ return netCLRVersion             ; }
	public boolean getNETCLRInstalled                     (){ return netCLRInstalled           ; }
	// ResolveIP is a special case
	String resolveIP; 
	/**
	 * Reverse-resolves ipAddr once and caches the outcome in resolveIP, with the empty string
	 * meaning "looked up, no name", so later calls make no lookup. A null ipAddr gives null and
	 * caches nothing.
	 */
	public String getResolveIP() {
		if (ipAddr == null) return null;
		if (resolveIP == null) {
			try {
			   // getByName on an address literal only parses it. The reverse lookup happens in
			   // getHostName, which returns the address text itself when no name is found.
			   InetAddress inet = InetAddress.getByName(ipAddr);
			   resolveIP = inet.getHostName();

			   // if the resolved name is simply the IP address, then return null
			   // this will occur if the domain name is not found
			   int len = resolveIP.length();
			   if (resolveIP.equals(inet.getHostAddress()) ||
			       (len > 0 && Character.isDigit(resolveIP.charAt(len - 1)))) resolveIP = "";
			} catch (UnknownHostException uhe) {
				// An unknown host also caches the empty-string sentinel, so a failed lookup is not
				// retried on later calls.
				resolveIP = "";
			} // try...catch
		} // if
		// This compares contents, so the sentinel also matches after deserialization. An empty
		// name returned by the lookup is likewise reported as null.
		if ("".equals(resolveIP)) return null;
		else return resolveIP;

	} // getResolveIP()
	public boolean getIFrames                             (){ return iFrames                   ; }
	public boolean getEmailCrawler                        (){ return emailCrawler              ; }
	public boolean getXML                                 (){ return XML                       ; }
	public boolean getWin16                               (){ return win16                     ; }
	public String getWAPSubscriberID                  (){ return wapSubscriberID           ; }
	public int getWAPMaxDeckSize                   (){ return wapMaxDeckSize            ; }
	public String getWAPGateway                       (){ return wapGateway                ; }
	public String getWAPDeviceModel                   (){ return wapDeviceModel            ; }
	public boolean getWAP                                 (){ return wap                       ; }
	public String getVersionposstr                    (){ return versionposstr             ; }
	public int getVersionposx                      (){ return versionposx               ; }
	public int getVersionpos                       (){ return versionpos                ; }
	public double getVersion                          (){ return version                   ; }
	public boolean getVBScript                            (){ return VBScript                  ; }
	public boolean getTables                              (){ return tables                    ; }
	public boolean getTableBGImage                        (){ return tableBGImage              ; }
	public boolean getTableBGColor                        (){ return tableBGColor              ; }
	public boolean getStyleSheets                         (){ return styleSheets               ; }
	public int getSSLKeySize                       (){ return SSLKeySize                ; }
	public String getSSLCipherSuite                   (){ return SSLCipherSuite            ; }
	public boolean getSSLActive                           (){ return SSLActive                 ; }
	public boolean getSSL                                 (){ return SSL                       ; }
	public boolean getProxy                               (){ return proxy                     ; }
	public boolean getPNG                                 (){ return PNG                       ; }
	public String getPlatform                         (){ return platform                  ; }
	public boolean getPDA                                 (){ return pda                       ; }
	public String getOSDetails                        (){ return OSDetails                 ; }
	public boolean getMSN                                 (){ return MSN                       ; }
	public boolean getMouseOver                           (){ return mouseOver                 ; }
	public String getMinorverlet                      (){ return minorverlet               ; }
	public double getMinorver                         (){ return minorver                  ; }
	public int getMajorver                         (){ return majorver                  ; }
	public String getLanguage                         (){ return language                  ; }
	public double getJavaScriptVer                    (){ return javaScriptVer             ; }
	public boolean getJavaScript                          (){ return javaScript                ; }
	public boolean getJavaApplets                         (){ return javaApplets               ; }
	public String getIPAddr                           (){ return ipAddr                    ; }
	public boolean getHDML                                (){ return hdml                      ; }
	public boolean getGold                                (){ return gold                      ; }
	public String getFullversion                      (){ return fullversion               ; }
	public boolean getFrames                              (){ return frames                    ; }
	public boolean getFontSize                            (){ return fontSize                  ; }
	public boolean getFontColor                           (){ return fontColor                 ; }
	public String getFileUpload                       (){ return fileUpload                ; }
	public boolean getDHTML                               (){ return DHTML                     ; }
	public boolean getCrawler                             (){ return crawler                   ; }
	public boolean getCompressGZip                        (){ return compressGZip              ; }
	public boolean getCookies                             (){ return cookies                   ; }
	public int getCharWidthAvail                   (){ return charWidthAvail            ; }
	public int getCharHeightAvail                  (){ return charHeightAvail           ; }
	public boolean getCDF                                 (){ return CDF                       ; }
	public String getBrowser                          (){ return browser                   ; }
	public boolean getBeta                                (){ return beta                      ; }
	public boolean getBackgroundSounds                    (){ return backgroundSounds          ; }
	public int getAuthenticodeUpdate               (){ return authenticodeUpdate        ; }
	public double getAOLVersion                       (){ return aolVersion                ; }
	public boolean getAOL                                 (){ return AOL                       ; }
	public boolean getActiveXControls                     (){ return activeXControls           ; }
}
