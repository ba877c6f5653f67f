/*
 * Holds the detected properties of one browser as plain fields with bean-style getters and
 * setters, and renders them generically by reflection. getPropNames introspects the getters once
 * and caches a sorted list of capitalized property names. writeXMLElements, toString and get use
 * those names, or a caller-supplied name, to look up and invoke the matching "get" method. The
 * data-file version and date are static, so they are shared by every instance, yet they are still
 * carried through serialization. Two properties are gated: Country needs the Country class to be
 * loadable, and WinInstallerMinVer needs an edition level of at least 3.
 */
package com.bellalix.browserhawk;

import com.bellalix.countryhawk.Country;

import java.beans.BeanInfo;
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

/**
 * This class provides the basis of all BrowserHawk's BrowserInfo
 * classes.
 */
public class BrowserInfoTemplate implements Serializable, BrowserInfo
{
  /**
   * Lazily built cache of readable property names, shared by all instances; only getPropNames
   * assigns it, and it stays null until that method's first call.
   */
  static ArrayList propNames;

  /**
   * Static, so one version and date apply to every instance in the JVM; the empty string means
   * "not set", and the two getters turn it into null.
   */
  static String bddVersion = "", bddDate = "";

  /**
   * Gate for WinInstallerMinVer: an edition level of 0, 1 or 2 throws LicenseException, and level
   * 3 or higher returns normally.
   */
  private static void checkEnterpriseLicense() {
    if (BrowserHawk.edition.getEditionLevel() < 3) {
      String msg = "The WinInstallerMinVer property is only available " +
        "in the Enterprise Edition of BrowserHawk4J.  You are currently " +
        "running BrowserHawk "+BrowserHawk.getVersion()+".  Please contact " +
        "a Sample Software sales representative at sales@vendor.example for upgrade " +
        "information.";

      throw new LicenseException(msg);
    }
  }

  /**
   * Delegates to RuleEngine2, passing this object so the rules can read its properties while
   * transforming the text.
   */
  public String applyRules(String text) {
    return RuleEngine2.applyRules(text, this);
  }

  /**
   * This class is serializable, but we need to serialize the static
   * BDD data as well
   */
  private void readObject(ObjectInputStream in)
    throws ClassNotFoundException, IOException
  {
    // Reads must mirror writeObject exactly: first the default instance fields, then the version,
    // then the date, as two UTF strings in that order.
    in.defaultReadObject();
    // These fields are static, so deserializing any instance overwrites the version and date seen
    // by every instance in this JVM.
    this.bddVersion = in.readUTF();
    this.bddDate = in.readUTF();
  }

  private void writeObject(ObjectOutputStream out)
    throws ClassNotFoundException, IOException
  {
    // Default fields first, then the two static strings, which default serialization would
    // otherwise leave out.
    out.defaultWriteObject();
    out.writeUTF(this.bddVersion);
    out.writeUTF(this.bddDate);
  }

  static synchronized ArrayList getPropNames()
    throws IntrospectionException
  {
    // Later calls return the cached list, so introspection runs once per class load; the method is
    // synchronized so concurrent first callers don't both build it.
    if(propNames != null) return propNames;

    Class cl = BrowserInfoTemplate.class;

    // Introspects this base class rather than getClass(), so the list holds only properties whose
    // getters are declared here or inherited, such as Object's getClass, which yields "class".
    BeanInfo info = Introspector.getBeanInfo(cl);
    PropertyDescriptor[] propDescs = info.getPropertyDescriptors();

    propNames = new ArrayList();

    for(int i = 0; i < propDescs.length; i += 1)
    {
      // Write-only properties are dropped, so setters like setWAP_SubscriberID, which have no
      // matching getter, never appear in the list.
      if(propDescs[i].getReadMethod() != null) {
        String prop = propDescs[i].getName();
        // Restores the getter's capitalization: getDeviceName is reported as "deviceName" and
        // becomes "DeviceName", while getBDDDate is already "BDDDate" and stays unchanged.
        String normPropName =
          prop.substring(0, 1).toUpperCase() + prop.substring(1);
        propNames.add(normPropName);
      }
    }

    // Natural String order puts uppercase before lowercase, so "IPAddr" sorts before "IFrames"
    // ('P' before 'f'); all output follows this order.
    Collections.sort(propNames);

    return propNames;
  }

  static boolean isProperty(String name)
  {
    boolean result = false;

    try
    {
      // Compares ignoring case, so "ipaddr" and "IPAddr" both match; an introspection failure
      // leaves the result false.
      java.util.Iterator iter = getPropNames().iterator();
      while(iter.hasNext()) {
        if( ((String)iter.next()).equalsIgnoreCase(name) ) {
          result = true;
          break;
        }
      }
    }
    catch(IntrospectionException ie)
    {
    }

    return result;
  }

  /**
   * Appends one element per readable property, <Name>value</Name> followed by the platform line
   * separator, to the caller's buffer; any failure is logged and leaves the elements written so
   * far in place.
   */
  void writeXMLElements(StringBuffer buff)
  {
    ArrayList propNames = null;

    String lineSep = System.getProperty("line.separator");

    try
    {
      propNames = getPropNames();
      for(int i = 0; i < propNames.size(); i += 1)
      {
        String propName = (String)propNames.get(i);

        // "Class" comes from Object.getClass; the BDD values are shared static data rather than
        // per-browser data.
        if(propName.equals("Class"))       continue;
        if(propName.equals("BDDDate"))     continue;
        if(propName.equals("BDDVersion"))  continue;
        // Skipping here avoids calling getCountry, which would throw when the Country class can't
        // be loaded.
        if(propName.equals("Country") && !isCountryHawkAvailable()) {
            continue;
        }
        // Skipping below edition level 3 avoids getWinInstallerMinVer, whose license check would
        // throw.
        if(propName.equals("WinInstallerMinVer") && BrowserHawk.edition.getEditionLevel() < 3) {
            continue;
        }

        buff.append("<");
        buff.append(propName);
        buff.append(">");

        // Looks the getter up on the runtime class, so a subclass override of a listed getter is
        // the one invoked.
        Method getMethod = this.getClass().getMethod("get" + propName, null);
        if(getMethod != null)
        {
          Object val = getMethod.invoke(this, null);

          // Value text comes from BrowserHawk.formatValue rather than toString, so XML and
          // toString output can differ for the same value.
          buff.append(BrowserHawk.formatValue(val));

          buff.append("</");
          buff.append(propName);
          buff.append(">");
          buff.append(lineSep);
        }
        else throw new RuntimeException("Property without get method: " + propName);

      }
    }
    catch(Exception e)
    {
      // Any reflection or getter failure ends the loop here; the caller still gets the partially
      // filled buffer.
      Logger.log(e);
    }
  }

  public String toXML(Properties params) {
    // Initialization runs before anything is written, so the header, elements and footer all see
    // an initialized BrowserHawk.
    BrowserHawk.ensureInitialized();

    StringBuffer buff = new StringBuffer(4096);
    // Header, elements and footer must be appended in this order to form one document; params,
    // null when called from toXML(), is passed through to the header.
    BrowserHawk.appendXmlHeader(buff, this, params);
    writeXMLElements(buff);
    BrowserHawk.appendXmlFooter(buff);

    return buff.toString();
  }

  public String toXML() {
      return toXML(null);
  }

  /**
   * Returns String representation of all object properties.
   */
  public String toString()
  {
    // Produces "Name: value" lines in the same sorted order as the XML, with the same three names
    // skipped.
    StringBuffer buff = new StringBuffer();
    java.util.ArrayList propNames = null;
    String lineSep = System.getProperty("line.separator");

    try
    {
      propNames = getPropNames();
      Iterator iter = propNames.iterator();
      while(iter.hasNext())
      {
        String propName = (String)iter.next();

        if(propName.equals("Class"))       continue;
        if(propName.equals("BDDDate"))     continue;
        if(propName.equals("BDDVersion"))  continue;

        buff.append(propName + ": ");

        // Unlike the XML output, a gated property is still listed, with an explanation in place of
        // its value, so the line count doesn't depend on the installation.
        if(propName.equals("Country") && !isCountryHawkAvailable()) {
            buff.append("Not available without CountryHawk installed");
            buff.append(lineSep);
            continue;
        }
        if(propName.equals("WinInstallerMinVer") && BrowserHawk.edition.getEditionLevel() < 3) {
            buff.append("Not available without BrowserHawk Enterprise Edition");
            buff.append(lineSep);
            continue;
        }

        Method getMethod = this.getClass().getMethod("get" + propName, null);
        if(getMethod != null)
        {
          Object val = getMethod.invoke(this, null);

          // StringBuffer.append(Object) renders a null value as the text "null".
          buff.append(val);
          buff.append(lineSep);
        }
        else throw new RuntimeException("Property without get method: " + propName);
      }
    }
    catch(Exception e)
    {
      // An exception is logged and the text gathered up to that point is returned.
      Logger.log(e);
    }

    return buff.toString();
  }

  /**
   * Looks up one property by name and returns its value boxed; a primitive getter such as getWidth
   * yields an Integer.
   */
  public Object get(String param)
  {
    String propName = null;
    Method m = null;

    if(param != null)
      propName = param.trim();

    // Name normalization is done by BrowserHawk.normalizeName, so the input may differ from the
    // exact getter name.
    propName = BrowserHawk.normalizeName(propName);

    try
    {
      try {
          // The public "get" + name method is tried first; only when it doesn't exist is
          // BeanPropertyAccessor asked to find a getter.
          m = this.getClass().getMethod("get" + propName, null);
      } catch (NoSuchMethodException e) {
          m = BeanPropertyAccessor.findGetterMethod(this.getClass(), propName);
      }

      Object o = null;
      o = m.invoke(this, null);
      return o;
    }
    catch(NoSuchMethodException nsme)
    {
      Logger.log(nsme);
      throw new BrowserHawkException("Property '" + propName + "' is not valid; it may not exist or the case may be off (property names are case sensitive)");
    }
    catch(IllegalAccessException iae)
    {
      Logger.log(iae);
      throw new BrowserHawkException("Property '" + propName + "' is not accessible");
    }
    catch(InvocationTargetException ite)
    {
      Logger.log(ite);
      // Unwraps the getter's own exception so callers see, for example, the license or
      // missing-Country exception itself rather than a reflection wrapper.
      Throwable target = ite.getTargetException();

      if(target instanceof RuntimeException) {
        throw (RuntimeException)target;
      } else {
        throw new BrowserHawkException(ite.getMessage());
      }
    }
  }

  /**
   * Shallow copy from Object.clone: the String fields are shared and the primitives are copied,
   * and the static BDD data is shared anyway.
   */
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch(CloneNotSupportedException cnse)
    {
      return null;
    }
  }

  // Set Methods

  public void setDeviceName(String x) {
    this.deviceName = x;
  }

  public void setMobileDevice(boolean x) {
      this.mobileDevice = x;
  }

  public void setXMLHttpRequest(boolean x) {
      this.xmlHttpRequest = x;
  }

  public void setContainerFullversion(String x) {
      this.containerFullversion = x;
  }

  public void setContainerVersion(double x) {
      this.containerVersion = x;
  }

  public void setContainerBrowser(String x) {
      this.containerBrowser = x;
  }

  public void setWidthAvail(int x) {
      this.widthAvail = x;
  }

  public void setWidth(int x) {
      this.width = x;
  }

  public void setHeightAvail(int x) {
      this.heightAvail = x;
  }

  public void setHeight(int x) {
      this.height = x;
  }

  public void setColorDepth(int x) {
      this.colorDepth = x;
  }

  /**
   * The underscore setters write the same fields as the WAPxxx setters below, so either name sets
   * the value; having no getters, they never appear in the property list.
   */
  public void setWAP_SubscriberID(String x) {
      this.wapSubscriberID = x;
  }

  public void setWAP_MaxDeckSize(int x) {
      this.wapMaxDeckSize = x;
  }

  public void setWAP_Gateway(String x) {
      this.wapGateway = x;
  }

  public void setWAP_DeviceModel(String x) {
      this.wapDeviceModel = x;
  }

  /**
   * Setting is not license-gated; only reading through getWinInstallerMinVer checks the edition.
   */
  public void setWinInstallerMinVer(double x) {
      this.winInstallerMinVer = x;
  }

  public void setProxyString(String x) {
      this.proxyString = x;
  }

  public void setGeckoBuildDate(String x) {
      this.geckoBuildDate = x;
  }

  public void setGecko(boolean x) {
      this.gecko = x;
  }

  public void setNETCLRVersion(String x) {
      this.netCLRVersion = x;
  }

  public void setNETCLRInstalled(boolean x) {
      this.netCLRInstalled = x;
  }

  public void setIFrames(boolean x) {
      this.iFrames = x;
  }

  public void setEmailCrawler(boolean x) {
      this.emailCrawler = x;
  }

  public void setXML(boolean x) {
      this.XML = x;
  }

  public void setWin16(boolean x) {
      this.win16 = x;
  }

  public void setWAPSubscriberID(String x) {
      this.wapSubscriberID = x;
  }

  public void setWAPMaxDeckSize(int x) {
      this.wapMaxDeckSize = x;
  }

  public void setWAPGateway(String x) {
      this.wapGateway = x;
  }

  public void setWAPDeviceModel(String x) {
      this.wapDeviceModel = x;
  }

  public void setWAP(boolean x) {
      this.wap = x;
  }

  public void setVersionposstr(String x) {
      this.versionposstr = x;
  }

  public void setVersionposx(int x) {
      this.versionposx = x;
  }

  public void setVersionpos(int x) {
      this.versionpos = x;
  }

  public void setVersion(double x) {
      this.version = x;
  }

  public void setVBScript(boolean x) {
      this.VBScript = x;
  }

  public void setTables(boolean x) {
      this.tables = x;
  }

  public void setTableBGImage(boolean x) {
      this.tableBGImage = x;
  }

  public void setTableBGColor(boolean x) {
      this.tableBGColor = x;
  }

  public void setStyleSheets(boolean x) {
      this.styleSheets = x;
  }

  public void setSSLKeySize(int x) {
      this.SSLKeySize = x;
  }

  public void setSSLCipherSuite(String x) {
      this.SSLCipherSuite = x;
  }

  public void setSSLActive(boolean x) {
      this.SSLActive = x;
  }

  public void setSSL(boolean x) {
      this.SSL = x;
  }

  public void setProxy(boolean x) {
      this.proxy = x;
  }

  public void setPNG(boolean x) {
      this.PNG = x;
  }

  public void setPlatform(String x) {
      this.platform = x;
  }

  public void setPDA(boolean x) {
      this.pda = x;
  }

  public void setOSDetails(String x) {
      this.OSDetails = x;
  }

  public void setMSN(boolean x) {
      this.MSN = x;
  }

  public void setMouseOver(boolean x) {
      this.mouseOver = x;
  }

  public void setMinorverlet(String x) {
      this.minorverlet = x;
  }

  public void setMinorver(double x) {
      this.minorver = x;
  }

  public void setMajorver(int x) {
      this.majorver = x;
  }

  public void setLanguage(String x) {
      this.language = x;
  }

  public void setJavaScriptVer(double x) {
      this.javaScriptVer = x;
  }

  public void setJavaScript(boolean x) {
      this.javaScript = x;
  }

  public void setJavaApplets(boolean x) {
      this.javaApplets = x;
  }

  public void setIPAddr(String x) {
      this.ipAddr = x;
  }

  public void setHDML(boolean x) {
      this.hdml = x;
  }

  public void setGold(boolean x) {
      this.gold = x;
  }

  public void setFullversion(String x) {
      this.fullversion = x;
  }

  public void setFrames(boolean x) {
      this.frames = x;
  }

  public void setFontSize(boolean x) {
      this.fontSize = x;
  }

  public void setFontColor(boolean x) {
      this.fontColor = x;
  }

  public void setFileUpload(String x) {
      this.fileUpload = x;
  }

  public void setDHTML(boolean x) {
      this.DHTML = x;
  }

  public void setCrawler(boolean x) {
      this.crawler = x;
  }

  public void setCompressGZip(boolean x) {
      this.compressGZip = x;
  }

  public void setCookies(boolean x) {
      this.cookies = x;
  }

  public void setCharWidthAvail(int x) {
      this.charWidthAvail = x;
  }

  public void setCharHeightAvail(int x) {
      this.charHeightAvail = x;
  }

  public void setCDF(boolean x) {
      this.CDF = x;
  }

  public void setBrowser(String x) {
      this.browser = x;
  }

  public void setBeta(boolean x) {
      this.beta = x;
  }

  public void setBackgroundSounds(boolean x) {
      this.backgroundSounds = x;
  }

  public void setAuthenticodeUpdate(int x) {
      this.authenticodeUpdate = x;
  }

  public void setAOLVersion(double x) {
      this.aolVersion = x;
  }

  public void setAOL(boolean x) {
      this.AOL = x;
  }

  public void setActiveXControls(boolean x) {
      this.activeXControls = x;
  }

  // Get Methods

  public String getDeviceName() {
      return this.deviceName;
  }

  public boolean getMobileDevice() {
      return this.mobileDevice;
  }

  public boolean getXMLHttpRequest() {
      return this.xmlHttpRequest;
  }

  public String getContainerFullversion() {
      return this.containerFullversion;
  }

  public double getContainerVersion() {
      return this.containerVersion;
  }

  public String getContainerBrowser() {
      return this.containerBrowser;
  }

  public int getWidthAvail() {
      return this.widthAvail;
  }

  public int getWidth() {
      return this.width;
  }

  public int getHeightAvail() {
      return this.heightAvail;
  }

  public int getHeight() {
      return this.height;
  }

  public int getColorDepth() {
      return this.colorDepth;
  }

  /**
   * Derives the country from ipAddr on each call instead of storing it; there is no setter, and
   * the code returned is whatever Country.getCountry(...).getCode() reports.
   */
  public String getCountry() {
    if(isCountryHawkAvailable()) {
      return Country.getCountry(this.ipAddr).getCode();
    } else {
      throw new BrowserHawkException("Unable to locate the com.bellalix.countryhawk.Country class.  It " +
      		"appears that the CountryHawk component (available separately from BrowserHawk) is not " +
      		"installed.  To use the Country property, be sure that you have the Sample Software " +
      		"CountryHawk product properly installed, then retry.  Or remove the getCountry() " +
      		"call to avoid this exception.");
    }
  }

  /**
   * Probes by class name at runtime, so this class still loads and works when the Country class is
   * absent; callers use the result to skip or explain the Country property.
   */
  private boolean isCountryHawkAvailable()
  {
      try
      {
          Class.forName("com.bellalix.countryhawk.Country");
          return true;
      }
      catch(ClassNotFoundException e)
      {
      }

      return false;
  }

  /**
   * The license check runs before the field is read, so below edition level 3 the getter throws
   * instead of returning a value.
   */
  public double getWinInstallerMinVer() {
      checkEnterpriseLicense();
      return this.winInstallerMinVer;
  }

  public String getProxyString() {
      return this.proxyString;
  }

  public String getGeckoBuildDate() {
      return this.geckoBuildDate;
  }

  public boolean getGecko() {
      return this.gecko;
  }

  public String getNETCLRVersion() {
      return this.netCLRVersion;
  }

  public boolean getNETCLRInstalled() {
      return this.netCLRInstalled;
  }

  /**
   * Maps the "not set" empty string to null; any other value is returned as stored.
   */
  public String getBDDDate() {
    if("".equals(this.bddDate)) {
        return null;
    }
      return this.bddDate;
  }

  public String getBDDVersion() {
      if("".equals(this.bddVersion)) {
          return null;
      }
      return this.bddVersion;
  }

  /**
   * Reverse-resolves ipAddr to a host name once and caches the result in resolveIP; a null ipAddr
   * returns null without a lookup.
   */
  public String getResolveIP()
  {
    if(this.ipAddr == null)
      return null;

    // An empty string is cached for a failed lookup, so a second call returns null without another
    // DNS query; setIPAddr doesn't clear the cache.
    if(resolveIP == null)
    {
      try
      {
        // getByName parses a literal address without a lookup, and getHostName then does the
        // reverse lookup, which can block on DNS.
        InetAddress inet = InetAddress.getByName(this.ipAddr);
        resolveIP = inet.getHostName();

        int len = resolveIP.length();

        // If no host name is found, the address text comes back instead. A host name should not
        // end in a digit.
        if(resolveIP.equals(inet.getHostAddress()) ||
           (len > 0 && Character.isDigit(resolveIP.charAt(len - 1))))
          resolveIP = "";
      }
      catch(UnknownHostException uhe)
      {
        resolveIP = "";
      }
    }

    // Both "not found" cases collapse to null for the caller; the empty string exists only as the
    // internal cache marker.
    if("".equals(resolveIP))
      return null;
    else
      return resolveIP;
  }

  public boolean getIFrames() {
      return this.iFrames;
  }

  public boolean getEmailCrawler() {
      return this.emailCrawler;
  }

  public boolean getXML() {
      return this.XML;
  }

  public boolean getWin16() {
      return this.win16;
  }

  public String getWAPSubscriberID() {
      return this.wapSubscriberID;
  }

  public int getWAPMaxDeckSize() {
      return this.wapMaxDeckSize;
  }

  public String getWAPGateway() {
      return this.wapGateway;
  }

  public String getWAPDeviceModel() {
      return this.wapDeviceModel;
  }

  public boolean getWAP() {
      return this.wap;
  }

  public String getVersionposstr() {
      return this.versionposstr;
  }

  public int getVersionposx() {
      return this.versionposx;
  }

  public int getVersionpos() {
      return this.versionpos;
  }

  public double getVersion() {
      return this.version;
  }

  public boolean getVBScript() {
      return this.VBScript;
  }

  public boolean getTables() {
      return this.tables;
  }

  public boolean getTableBGImage() {
      return this.tableBGImage;
  }

  public boolean getTableBGColor() {
      return this.tableBGColor;
  }

  public boolean getStyleSheets() {
      return this.styleSheets;
  }

  public int getSSLKeySize() {
      return this.SSLKeySize;
  }

  public String getSSLCipherSuite() {
      return this.SSLCipherSuite;
  }

  public boolean getSSLActive() {
      return this.SSLActive;
  }

  public boolean getSSL() {
      return this.SSL;
  }

  public boolean getProxy() {
      return this.proxy;
  }

  public boolean getPNG() {
      return this.PNG;
  }

  public String getPlatform() {
      return this.platform;
  }

  public boolean getPDA() {
      return this.pda;
  }

  public String getOSDetails() {
      return this.OSDetails;
  }

  public boolean getMSN() {
      return this.MSN;
  }

  public boolean getMouseOver() {
      return this.mouseOver;
  }

  public String getMinorverlet() {
      return this.minorverlet;
  }

  public double getMinorver() {
      return this.minorver;
  }

  public int getMajorver() {
      return this.majorver;
  }

  public String getLanguage() {
      return this.language;
  }

  public double getJavaScriptVer() {
      return this.javaScriptVer;
  }

  public boolean getJavaScript() {
      return this.javaScript;
  }

  public boolean getJavaApplets() {
      return this.javaApplets;
  }

  public String getIPAddr() {
      return this.ipAddr;
  }

  public boolean getHDML() {
      return this.hdml;
  }

  public boolean getGold() {
      return this.gold;
  }

  public String getFullversion() {
      return this.fullversion;
  }

  public boolean getFrames() {
      return this.frames;
  }

  public boolean getFontSize() {
      return this.fontSize;
  }

  public boolean getFontColor() {
      return this.fontColor;
  }

  public String getFileUpload() {
      return this.fileUpload;
  }

  public boolean getDHTML() {
      return this.DHTML;
  }

  public boolean getCrawler() {
      return this.crawler;
  }

  public boolean getCompressGZip() {
      return this.compressGZip;
  }

  public boolean getCookies() {
      return this.cookies;
  }

  public int getCharWidthAvail() {
      return this.charWidthAvail;
  }

  public int getCharHeightAvail() {
      return this.charHeightAvail;
  }

  public boolean getCDF() {
      return this.CDF;
  }

  public String getBrowser() {
      return this.browser;
  }

  public boolean getBeta() {
      return this.beta;
  }

  public boolean getBackgroundSounds() {
      return this.backgroundSounds;
  }

  public int getAuthenticodeUpdate() {
      return this.authenticodeUpdate;
  }

  public double getAOLVersion() {
      return this.aolVersion;
  }

  public boolean getAOL() {
      return this.AOL;
  }

  public boolean getActiveXControls() {
      return this.activeXControls;
  }

  /**
   * resolveIP has no setter; getResolveIP fills it on first use, with null meaning not yet looked
   * up and "" meaning the lookup found no name.
   */
  String resolveIP, containerBrowser, containerFullversion, deviceName;
  String netCLRVersion, geckoBuildDate, minorverlet, wapSubscriberID, wapGateway,
         wapDeviceModel, proxyString, ipAddr, browser, fullversion,
         platform, language, SSLCipherSuite, OSDetails, versionposstr;
  String fileUpload;
  /**
   * Unset numeric fields keep Java's default of 0, so a 0 width or version can't be told apart
   * from "not set".
   */
  int charWidthAvail, charHeightAvail, widthAvail, width, heightAvail, height,
      colorDepth, authenticodeUpdate, wapMaxDeckSize, SSLKeySize, versionpos,
      versionposx, majorver;
  /**
   * Unset flags default to false, so false also covers "never detected".
   */
  boolean AOL, SSLActive, SSL, hdml, activeXControls, CDF, crawler, beta,
          backgroundSounds, cookies, fontColor, fontSize, frames,
          gecko, javaScript, javaApplets, MSN,
          proxy, mouseOver, iFrames, pda,
          compressGZip, DHTML, PNG, styleSheets, tables, tableBGImage,
          tableBGColor, VBScript, wap, XML, emailCrawler, win16, gold,
          mobileDevice, netCLRInstalled, xmlHttpRequest;
  double aolVersion, javaScriptVer, version, minorver, containerVersion,
         winInstallerMinVer;
}
