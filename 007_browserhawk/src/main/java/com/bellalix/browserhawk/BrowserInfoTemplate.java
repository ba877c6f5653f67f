package com.bellalix.browserhawk;

import com.bellalix.countryhawk.Country;

import java.lang.reflect.InvocationTargetException;

/**
 * BrowserInfo implementation holding the detected browser properties.
 */
public class BrowserInfoTemplate implements java.io.Serializable, BrowserInfo {

    int corsSupport; // CORSSupport
    String osName; // OSName
    String osVersion; // OSVersion
    String deviceType; // DeviceType
    String webKitVersion; // WebKitVersion
    boolean webKit; // WebKit
    String userAgent; // UserAgent
    String deviceName; // DeviceName
    boolean mobileDevice; // MobileDevice
    boolean xmlHttpRequest; // XMLHTTPRequest
    String containerFullversion; // ContainerFullversion
    double containerVersion; // ContainerVersion
    String containerBrowser; // ContainerBrowser
    int widthAvail; // WidthAvail
    int width; // Width
    int heightAvail; // HeightAvail
    int height; // Height
    int colorDepth; // ColorDepth
    String wapSubscriberID; // WAP_SubscriberID
    int wapMaxDeckSize; // WAP_MaxDeckSize
    String wapGateway; // WAP_Gateway
    String wapDeviceModel; // WAP_DeviceModel
    boolean wap; // WAP
    double winInstallerMinVer; // BH Enterprise only
    String proxyString; // ProxyString
    String geckoBuildDate; // GeckoBuildDate
    boolean gecko; // Gecko
    String netCLRVersion; // NETCLRVersion
    boolean netCLRInstalled; // NETCLRInstalled
    String resolveIP; // ResolveIP
    boolean iFrames; // iFrames
    boolean emailCrawler; // EmailCrawler
    boolean XML; // XML
    boolean win16; // Win16
    /**
     * Helper fields. Their properties are excluded from getPropNames, so they never reach
     * toString, toJSON or toXML.
     */
    String versionposstr; // Helper
    int versionposx;  // Helper
    int versionpos; // Helper
    double version; // Version
    boolean VBScript; // VBScript
    boolean tables; // Tables
    boolean tableBGImage; // TableBGImage
    boolean tableBGColor; // TableBGColor
    boolean styleSheets; // StyleSheets
    int SSLKeySize; // SSLKeySize
    String SSLCipherSuite; // SSLCipherSuite
    boolean SSLActive; // SSLActive
    boolean SSL; // SSL
    boolean proxy; // Proxy
    boolean PNG; // PNG
    String platform; // Platform
    boolean pda; // PDA
    String OSDetails; // OSDetails
    boolean MSN; // MSN
    boolean mouseOver; // MouseOver
    String minorverlet; // Minorverlet
    double minorver; // Minorver
    int majorver; // Majorver
    String language; // Language
    double javaScriptVer; // JavaScriptVer
    boolean javaScript; // JavaScript
    boolean javaApplets; // JavaApplets
    String ipAddr; // IPAddr
    boolean hdml; // HDML
    boolean gold; // Gold
    String fullversion; // Fullversion
    boolean frames; // Frames
    boolean fontSize; // FontSize
    boolean fontColor; // FontColor
    String fileUpload; // FileUpload
    boolean DHTML; // DHTML
    boolean crawler; // Crawler
    boolean compressGZip; // CompressGZip
    boolean cookies; // Cookies
    int charWidthAvail; // CharWidthAvail
    int charHeightAvail; // CharHeightAvail
    boolean CDF; // CDF
    String browser; // Browser
    boolean beta; // Beta
    boolean backgroundSounds; // BackgroundSounds
    int authenticodeUpdate; // AuthenticodeUpdate
    double aolVersion; // AOLVersion
    boolean AOL; // AOL
    boolean activeXControls; // ActiveXControls


    /**
     * Property names list, initialised the first time getPropNames() is called
     */
    static java.util.ArrayList propNames = null;

    /** Returns the version of the BrowserDetectionData file used in the calculations, or null if unknown. */
    public String getBDDVersion() {
        // An empty bddVersion, its initial value, means no BDD file version is known.
        if ("".equals(bddVersion)) return null;
        return bddVersion;
    }
    /**
     * Static, so one value is shared by every instance. readObject replaces it.
     */
    static String bddVersion = "";
    /** Returns the date of the BrowserDetectionData file used in the calculation, or null if unknown. */
    public String getBDDDate() {
        // An empty bddDate, its initial value, means no BDD file date is known.
        if ("".equals(bddDate)) return null;
        return bddDate;
    }
    static String bddDate = "";

    /**
     * Must read in the same order writeObject writes: default fields, then bddVersion, then
     * bddDate. Both are static, so reading any instance replaces the values every instance
     * reports.
     */
    private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, java.io.IOException {
        in.defaultReadObject();
        bddVersion = in.readUTF();
        bddDate = in.readUTF();
    }

    /**
     * The static BDD values are not covered by defaultWriteObject, so they are appended after it
     * as UTF strings.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws ClassNotFoundException, java.io.IOException {
        out.defaultWriteObject();
        out.writeUTF(bddVersion);
        out.writeUTF(bddDate);
    }

    /**
     * Edition levels below 3 lack WinInstallerMinVer. LicenseException is unchecked and reaches
     * callers of the getter and of get("WinInstallerMinVer").
     */
    private static void checkEnterpriseLicense() {
        if (BrowserHawk.edition.level() < 3) {
            throw new LicenseException("The WinInstallerMinVer property is only available in the Enterprise Edition of BrowserHawk4J.  You are currently running BrowserHawk " + BrowserHawk.getVersion() + ".  Please contact a Vendorco sales representative at " +
                "sales@vendorco.example for upgrade information.");
        }
    }

    /**
     * Apply BrowserHawk rules to the given string.
     */
    public String applyRules(String value) {
        return Rules.applyRules(value, this);
    }


    // returns sorted array list of all property names
    static synchronized java.util.ArrayList getPropNames() throws java.beans.IntrospectionException {
        // The list is built once and the same instance is returned to every caller, so callers
        // must not modify it. synchronized keeps two first calls from building it twice.
        if (propNames != null) return propNames;
        // Introspector sees only public getters, so the protected getUserAgent gives no UserAgent
        // entry. Object's getClass yields a "class" property, which becomes "Class" below.
        java.beans.BeanInfo bi = java.beans.Introspector.getBeanInfo(BrowserInfoTemplate.class);
        java.beans.PropertyDescriptor[] pdas = bi.getPropertyDescriptors();
        propNames = new java.util.ArrayList();
        for (int i=0; i < pdas.length; i++) {
            // Setter-only properties are dropped. setWAP_SubscriberID has no getWAP_SubscriberID,
            // so WAP_SubscriberID is never listed, only WAPSubscriberID.
            if (pdas[i].getReadMethod() == null) continue;
            String pn = pdas[i].getName();
            // The helper fields versionpos, versionposx and versionposstr are kept out of the list
            // and so out of every rendering.
            if (pn.equalsIgnoreCase("versionpos") || pn.equalsIgnoreCase("versionposx") || pn.equalsIgnoreCase("versionposstr")) continue;
            // Introspector lowercases a single leading capital, so getWidth gives "width", which
            // is restored here to "Width". Names with two leading capitals, such as "OSName", come
            // back unchanged. The result must equal the getter suffix, since callers build "get" +
            // name.
            pn = pn.substring(0,1).toUpperCase() + pn.substring(1);
            propNames.add(pn);
        }
        // Sorted in case-sensitive String order, so every rendering lists properties in the same
        // fixed order.
        java.util.Collections.sort(propNames);
        return propNames;
    }

    // returns true iff name is a property of this BrowserInfo class
    static boolean isProperty(String pissue) {
        try {
            for (java.util.Iterator i = getPropNames().iterator(); i.hasNext(); ) {
                String p = (String) i.next();
                if (p.equalsIgnoreCase(pissue)) return true;
            }
        } catch (java.beans.IntrospectionException e) { /* empty */ }
        return false;
    }

    // writes JSON property values to the given String buffer
    void writeJSONValues(StringBuffer sb) {
        String nl = System.getProperty("line.separator");
        try {
            java.util.ArrayList pn = getPropNames();
            // The comma and line separator go before each entry except the first one written.
            // first is cleared only after a value is appended, so skipped names leave no stray
            // comma.
            boolean first = true;
            for (java.util.Iterator i = pn.iterator(); i.hasNext(); ) {
                String name = (String) i.next();
                // Class is the getClass property and the BDD values are static, so none of these
                // is rendered as a per-instance value.
                if (name.equals("Class") || name.equals("BDDDate") || name.equals("BDDVersion")) {
                    continue;
                }
                // getCountry throws without CountryHawk, so the entry is omitted instead. With
                // CountryHawk present but IPAddr not an address, the JSON still holds "XX".
                if (name.equals("Country") && !isCountryHawkAvailable()) {
                    continue;
                }
                // Below edition level 3, getWinInstallerMinVer throws LicenseException, so the
                // entry is left out.
                if (name.equals("WinInstallerMinVer") && BrowserHawk.edition.level() < 3) {
                    continue;
                }
                if (!first) {
                    sb.append(",");
                    sb.append(nl);
                }
                sb.append(BrowserHawk.jsonValue(name));
                sb.append(":");
    			java.lang.reflect.Method m = getClass().getMethod("get" + name, null);
                if (m == null) {
                    throw new RuntimeException("Property without get method: " + name);
                }
                sb.append(BrowserHawk.jsonValue(m.invoke(this, null)));
                first = false;
            }                
        } catch (Exception e) {
            // Any failure is logged and ends the loop, leaving in sb the entries already appended.
            Log.log(e);
        }
    }


    /** 
     * Returns a JSON representaiton of this BrowserInfo instance.
     * Appends the given parameters to the render.
     */    
    public String toJSON(java.util.Properties parameters) {
        BrowserHawk.ensureJsonInit();

        StringBuffer sb = new StringBuffer(4096);

        // parameters may be null; toJSON() passes null.
        BrowserHawk.appendJsonStart(sb, this, parameters);        
        writeJSONValues(sb);
        BrowserHawk.appendJsonEnd(sb);
        return sb.toString();
    }
    
    /** 
     * Returns a JSON representaiton of this BrowserInfo instance
     */
    public String toJSON() {
        return toJSON(null);
    }

    
    // writes the XML elments to the given string buffer
    void writeXMLElements(StringBuffer sb) {
        String nl = System.getProperty("line.separator");
        try {
            for (java.util.Iterator i = getPropNames().iterator(); i.hasNext(); ) {
                String name = (String) i.next();
                if (name.equals("Class") || name.equals("BDDDate") || name.equals("BDDVersion")) {
                    continue;
                }
                // Unlike the JSON output, the XML leaves Country out when IPAddr is not an address
                // instead of writing "XX".
                if (name.equals("Country") && (!isCountryHawkAvailable() || !isIPAddr(ipAddr))) {
                    continue;
                }
                if (name.equals("WinInstallerMinVer") && BrowserHawk.edition.level() < 3) {
                    continue;
                }
                // Each property becomes <Name>value</Name> on its own line, e.g.
                // <Width>1024</Width>, with the value passed through xmlValue.
                sb.append("<");
                sb.append(name);
                sb.append(">");
    			java.lang.reflect.Method m = getClass().getMethod("get" + name, null);
                if (m == null) {
                    throw new RuntimeException("Property without get method: " + name);
                }
                sb.append(BrowserHawk.xmlValue(m.invoke(this, null)));
                sb.append("</");
                sb.append(name);
                sb.append(">");
                sb.append(nl);
            }                
        } catch (Exception e) {
            // Any failure is logged and ends the loop, leaving in sb the elements already
            // appended.
            Log.log(e);
        }
    }


    /** 
     * Returns a XML representaiton of this BrowserInfo instance.
     * Appends the given parameters to the render.
     */
    public String toXML(java.util.Properties parameters) {
        BrowserHawk.ensureXmlInit();

        StringBuffer sb = new StringBuffer(4096);

        // parameters may be null; toXML() passes null.
        BrowserHawk.appendXmlStart(sb, this, parameters);
        
        writeXMLElements(sb);
        
        BrowserHawk.appendXmlEnd(sb);
        
        return sb.toString();
    }

    /** 
     * Returns a XML representaiton of this BrowserInfo instance
     */
    public String toXML() { return toXML(null); }


    /** 
     * Returns a string representation of this BrowserInfo instance
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        String nl = System.getProperty("line.separator");
        try {
            for (java.util.Iterator i = getPropNames().iterator(); i.hasNext(); ) {
                String name = (String) i.next();
                // Each line reads "Name: value", e.g. "Width: 1024". Class and the static BDD
                // values are left out as in the JSON and XML output.
                if (name.equals("Class") || name.equals("BDDDate") || name.equals("BDDVersion")) continue;
                sb.append(name + ": ");
                // Unlike the JSON and XML output, unavailable properties keep their line with an
                // explanatory text, so the getters that would throw are never called.
                if (name.equals("Country") && !isCountryHawkAvailable()) {
                    sb.append("Not available without CountryHawk installed");
                } else if (name.equals("WinInstallerMinVer") && BrowserHawk.edition.level() < 3) {
                    sb.append("Not available without BrowserHawk Enterprise Edition");
                } else {
        			java.lang.reflect.Method m = getClass().getMethod("get" + name, null);
                    if (m == null) {
                        throw new RuntimeException("Property without get method: " + name);
                    }
                    sb.append(m.invoke(this, null));
                }
                sb.append(nl);
            }            
        } catch (Exception e) {
            // A failure is logged and the text built so far is returned.
            Log.log(e);
        }
        return sb.toString();
    }
    
    /**
     * Looks up a property by name through its getter. The name is trimmed and normalized first. A
     * null name is passed on to normalizePropertyName as is.
     */
    public Object get(String propName) {
        if (propName != null) {
            propName = propName.trim();
        }
        String fmt = BrowserHawk.normalizePropertyName(propName);
        try {
            java.lang.reflect.Method m;
            try {
                m = getClass().getMethod("get" + fmt, null);
            } catch (NoSuchMethodException e) {
                // Used when no public method is named "get" + fmt. A NoSuchMethodException from
                // either step ends in the BrowserHawkException below.
                m = Reflection.findMethod(getClass(), fmt);
            }
            return m.invoke(this, null);
        } catch (NoSuchMethodException e) {
            Log.log(e);
            throw new BrowserHawkException("Property '" + fmt + "' is not valid; it may not exist or the case may be off (property names are case sensitive)");
        } catch (IllegalAccessException e) {
            Log.log(e);
            throw new BrowserHawkException("Property '" + fmt + "' is not accessible");
        } catch (InvocationTargetException e) {
            Log.log(e);
            Throwable ite = e.getTargetException();
            // Runtime exceptions from the getter, such as LicenseException from
            // getWinInstallerMinVer or BrowserHawkException from getCountry, are rethrown
            // unwrapped so callers see the original type.
            if (ite instanceof RuntimeException) {
                throw (RuntimeException) ite;
            }
            throw new BrowserHawkException(e.getMessage());
        }
    }
    
    /** Returns a clone of this BrowserInfo instance */
    public Object clone() {
        // Object.clone copies field by field. Every field is a primitive or a String, so the copy
        // shares no mutable state. null is returned if cloning is refused.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
    
    /** Set CORSSupport Property */
    public void setCORSSupport(int corsSupport) {
        this.corsSupport = corsSupport; 
    }
    
    /** Set OSName Property */
    public void setOSName(String osName) {
        this.osName = osName; 
    }
    
    /** Set OSVersion Property */
    public void setOSVersion(String osVersion) {
        this.osVersion = osVersion; 
    }
    
    
    /** Set DeviceType Property */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType; 
    }
    
        
    /** Set WebKitVersion Property */
    public void setWebKitVersion(String webKitVersion) {
        this.webKitVersion = webKitVersion;
    }
    /** Set WebKit Property */
    public void setWebKit(boolean webKit) {
        this.webKit = webKit;
    }
    
    /** Set UserAgent Property */
    protected void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
    
    /** Set DeviceName Property */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName; 
    }
    
    /** Set MobileDevice Property */
    public void setMobileDevice(boolean mobileDevice) {
        this.mobileDevice = mobileDevice; 
    }
    
        
    /** Set XMLHTTPRequest Property */
    public void setXMLHttpRequest(boolean xmlHttpRequest) {
        this.xmlHttpRequest = xmlHttpRequest; 
    }
    
    /** Set ContainerFullversion Property */
    public void setContainerFullversion(String containerFullversion) {
        this.containerFullversion = containerFullversion;
    }
    
    /** Set ContainerVersion Property */
    public void setContainerVersion(double containerVersion) {
        this.containerVersion = containerVersion;
    }
    
    /** Set ContainerBrowser Property */
    public void setContainerBrowser(String containerBrowser) {
        this.containerBrowser = containerBrowser; 
    }
    
    /** Set WidthAvail property. */
    public void setWidthAvail(int widthAvail) {
        this.widthAvail = widthAvail; 
    }
    /** Set Width property. */
    public void setWidth(int width) {
        this.width = width; 
    }
    
    /** Set HeightAvail property. */
    public void setHeightAvail(int heightAvail) {
        this.heightAvail = heightAvail; 
    }
    /** Set Height property. */
    public void setHeight(int height) {
        this.height = height; 
    }
        
    /** Set ColorDepth property. */
    public void setColorDepth(int colorDepth) {
        this.colorDepth = colorDepth; 
    }

    /** Set WAP_SubscriberID property. */
    public void setWAP_SubscriberID(String wapSubscriberID) {
        // The WAP_ setters and the WAPxxx setters below write the same fields. Only the WAPxxx
        // names have getters, so only they are listed as properties.
        this.wapSubscriberID = wapSubscriberID; 
    }
    
    /** Set WAP_MaxDeckSize property. */
    public void setWAP_MaxDeckSize(int wapMaxDeckSize) {
        this.wapMaxDeckSize = wapMaxDeckSize; 
    }
    
    /** Set WAP_Gateway property. */
    public void setWAP_Gateway(String wapGateway) {
        this.wapGateway = wapGateway; 
    }

    /** Set WAP_DeviceModel property. */
    public void setWAP_DeviceModel(String wapDeviceModel) {
        this.wapDeviceModel = wapDeviceModel; 
    }
    
    /** Set WinInstallerMinVer property. */
    public void setWinInstallerMinVer(double winInstallerMinVer) {
        this.winInstallerMinVer = winInstallerMinVer; 
    }
    
    /** Set ProxyString property. */
    public void setProxyString(String proxyString) {
        this.proxyString = proxyString; 
    }
    
    /** Set GeckoBuildDate property. */
    public void setGeckoBuildDate(String geckoBuildDate) {
        this.geckoBuildDate = geckoBuildDate; 
    }
    
    /** Set Gecko property. */
    public void setGecko(boolean gecko) {
        this.gecko = gecko; 
    }
    
    /** Set NETCLRVersion property. */
    public void setNETCLRVersion(String netCLRVersion) {
        this.netCLRVersion = netCLRVersion; 
    }
    
    /** Set NETCLRInstalled property. */
    public void setNETCLRInstalled(boolean netCLRInstalled) {
        this.netCLRInstalled = netCLRInstalled; 
    }
    
    /** Set IFrames property. */
    public void setIFrames(boolean iFrames) {
        this.iFrames = iFrames; 
    }
    
    /** Set EmailCrawler property. */
    public void setEmailCrawler(boolean emailCrawler) {
        this.emailCrawler = emailCrawler; 
    }
    
    /** Set XML property. */
    public void setXML(boolean xml) {
        this.XML = xml; 
    }
    
    /** Set Win16 property. */
    public void setWin16(boolean win16) {
        this.win16 = win16; 
    }
    
    /** Set WAP_SubscriberID property. */
    public void setWAPSubscriberID(String wapSubscriberID) {
        this.wapSubscriberID = wapSubscriberID; 
    }
    
    /** Set WAPMaxDeckSize property. */
    public void setWAPMaxDeckSize(int wapMaxDeckSize) {
        this.wapMaxDeckSize = wapMaxDeckSize; 
    }
    
    /** Set WAP_Gateway property. */
    public void setWAPGateway(String wapGateway) {
        this.wapGateway = wapGateway; 
    }

    /** Set WAP_DeviceModel property. */
    public void setWAPDeviceModel(String wapDeviceModel) {
        this.wapDeviceModel = wapDeviceModel; 
    }
    
    /** Set WAP property. */
    public void setWAP(boolean wap) {
        this.wap = wap; 
    }
    
    /** Set Versionposstr property. */
    public void setVersionposstr(String versionposstr) {
        this.versionposstr = versionposstr; 
    }

    /** Set Versionposx property. */
    public void setVersionposx(int versionposx) {
        this.versionposx = versionposx; 
    }

    /** Set Versionpos property. */
    public void setVersionpos(int versionpos) {
        this.versionpos = versionpos; 
    }
    
    /** Set Version property. */
    public void setVersion(double version) {
        this.version = version; 
    }
    
    /** Set VBScript property. */
    public void setVBScript(boolean vbScript) {
        this.VBScript = vbScript; 
    }
    
    /** Set Tables property. */
    public void setTables(boolean tables) {
        this.tables = tables; 
    }
    
    /** Set TableBGImage property. */
    public void setTableBGImage(boolean tableBGImage) {
        this.tableBGImage = tableBGImage; 
    }
    
    /** Set TableBGColor property. */
    public void setTableBGColor(boolean tableBGColor) {
        this.tableBGColor = tableBGColor; 
    }
    
    /** Set StyleSheets property. */
    public void setStyleSheets(boolean styleSheets) {
        this.styleSheets = styleSheets; 
    }
    
    /** Set SSLKeySize property. */
    public void setSSLKeySize(int sslKeySize) {
        this.SSLKeySize = sslKeySize; 
    }
    
    /** Set SSLCipherSuite property. */
    public void setSSLCipherSuite(String sslCipherSuite) {
        this.SSLCipherSuite = sslCipherSuite; 
    }
    
    /** Set SSLActive property. */
    public void setSSLActive(boolean sslActive) {
        this.SSLActive = sslActive; 
    }
    
    /** Set SSL property. */
    public void setSSL(boolean ssl) {
        this.SSL = ssl; 
    }
    
    /** Set Proxy property. */
    public void setProxy(boolean proxy) {
        this.proxy = proxy; 
    }
    
    /** Set PNG property. */
    public void setPNG(boolean png) {
        this.PNG = png; 
    }
    
    /** Set Platform property. */
    public void setPlatform(String platform) {
        this.platform = platform; 
    }
    
    /** Set PDA property. */
    public void setPDA(boolean pda) {
        this.pda = pda; 
    }
    
    /** Set OSDetails property. */
    public void setOSDetails(String osDetails) {
        this.OSDetails = osDetails; 
    }
    
    /** Set MSN property. */
    public void setMSN(boolean msn) {
        this.MSN = msn; 
    }
    
    /** Set MouseOver property. */
    public void setMouseOver(boolean mouseOver) {
        this.mouseOver = mouseOver; 
    }
    
    /** Set Minorverlet property. */
    public void setMinorverlet(String minorverlet) {
        this.minorverlet = minorverlet; 
    }
    
    /** Set Minorver property. */
    public void setMinorver(double minorver) {
        this.minorver = minorver; 
    }
    
    /** Set Majorver property. */
    public void setMajorver(int majorver) {
        this.majorver = majorver; 
    }
    
    /** Set Language property. */
    public void setLanguage(String language) {
        this.language = language; 
    }
    
    /** Set JavaScriptVer property. */
    public void setJavaScriptVer(double javaScriptVer) {
        this.javaScriptVer = javaScriptVer; 
    }
    
    /** Set JavaScript property. */
    public void setJavaScript(boolean javaScript) {
        this.javaScript = javaScript; 
    }
    
    /** Set JavaApplets property. */
    public void setJavaApplets(boolean javaApplets) {
        this.javaApplets = javaApplets; 
    }
    
    /** Set IPAddr property. */
    public void setIPAddr(String ipAddr) {
        this.ipAddr = ipAddr; 
    }
    
    /** Set HDML property. */
    public void setHDML(boolean hdml) {
        this.hdml = hdml; 
    }
    
    /** Set Gold property. */
    public void setGold(boolean gold) {
        this.gold = gold; 
    }
    
    /** Set Full version propety  */
    public void setFullversion(String fullversion) {
        this.fullversion = fullversion;
    }
    
    /** Set frames propety  */
    public void setFrames(boolean frames) {
        this.frames = frames;
    }
    
    /** Set font size property */
    public void setFontSize(boolean fontSize) {
        this.fontSize = fontSize;
    }
    
    /** Set font color property */
    public void setFontColor(boolean fontColor) {
        this.fontColor = fontColor;
    }
    
    /** Set file upload property */
    public void setFileUpload(String fileUpload) {
        this.fileUpload = fileUpload;
    }
    
    /** Set DHTML property */
    public void setDHTML(boolean dhtml) {
        this.DHTML = dhtml;
    }
    
    /** Set Crawler property */
    public void setCrawler(boolean crawler) {
        this.crawler = crawler;
    }
    
    /** Set Compress GZip property */
    public void setCompressGZip(boolean compressZip) {
        this.compressGZip = compressZip;
    }
    
    /** Set Cookies property */
    public void setCookies(boolean cookies) {
        this.cookies = cookies;
    }
    /** Set Char Width Available property */
    public void setCharWidthAvail(int charWidthAvail) {
        this.charWidthAvail = charWidthAvail;
    }
    /** Set Char Height Available property */
    public void setCharHeightAvail(int charHeightAvail) {
        this.charHeightAvail = charHeightAvail;
    }
    /** Set CDF property */
    public void setCDF(boolean cdf) {
        this.CDF = cdf;
    }
    /** Set Browser property */
    public void setBrowser(String browser) {
        this.browser = browser;
    }
    
    /** Set Beta Property */
    public void setBeta(boolean beta) {
        this.beta = beta;
    }

    /** Set Background Sounds property */
    public void setBackgroundSounds(boolean backgroundSounds) {
        this.backgroundSounds = backgroundSounds;
    }
    /** Set AuthenticodeUpdate property */
    public void setAuthenticodeUpdate(int authenticodeUpdate) {
        this.authenticodeUpdate = authenticodeUpdate;
    }
    /** Set AOLVersion property */
    public void setAOLVersion(double aolVersion) {
        this.aolVersion = aolVersion;
    }
    /** Set AOL property */
    public void setAOL(boolean aol) {
        this.AOL = aol;
    }
    /** Set ActiveXControls property */
    public void setActiveXControls(boolean activeXControls) {
        this.activeXControls = activeXControls;
    }
    
    
    //=====================================
    // getters
    //=====================================
    
    
    public int getCORSSupport() { return this.corsSupport; }
    
    public String getOSName() { return this.osName; }
    
    public String getOSVersion() { return this.osVersion; }
    
    public String getDeviceType() { return this.deviceType; }
    
    public String getWebKitVersion() { return this.webKitVersion; }
    
    public boolean getWebKit() { return this.webKit; }
    
    protected String getUserAgent() { return this.userAgent; }
    
    public String getDeviceName() { return this.deviceName; }
    
    public boolean getMobileDevice() { return this.mobileDevice; }
    
    public boolean getXMLHttpRequest() { return this.xmlHttpRequest; }
    
    public String getContainerFullversion() { return this.containerFullversion; }
    
    public double getContainerVersion() { return this.containerVersion; }
    
    public String getContainerBrowser() { return this.containerBrowser; }
    
    /** Returns WidthAvail property. */
    public int getWidthAvail() { return widthAvail; }
    
    /** Returns Width property. */
    public int getWidth() { return width; }
    
    /** Returns HeightAvail property. */
    public int getHeightAvail() { return heightAvail; }
    
    /** Returns Height property. */
    public int getHeight() { return height; }
    
    /** Returns ColorDepth property. */
    public int getColorDepth() { return colorDepth; }
    
    /** Returns Country property, or "XX" when IPAddr is not an IP address.  Requires CountryHawk. */
    public String getCountry() {
        // CountryHawk is optional. Its presence is tested by class name before Country is used,
        // and its absence gives a BrowserHawkException.
        if (isCountryHawkAvailable()) {
            if (isIPAddr(ipAddr)) {
                return Country.getCountry(ipAddr).getCode();
            } else {
                // "XX" is returned without a lookup for a null IPAddr or one that does not match
                // BrowserHawk.IP_PATTERN.
                return "XX";
            }
        } else {
            throw new BrowserHawkException("Unable to locate the com.bellalix.countryhawk.Country class.  It appears that the CountryHawk component (available separately from BrowserHawk) is not installed.  To use the Country property, be sure that you have the Vendorco CountryHawk product properly installed, then retry.  Or remove the getCountry() call to avoid this exception.");
        }    
    }
    /**
     * A null address is never treated as an IP address.
     */
    private static boolean isIPAddr(String pip) { return pip != null && BrowserHawk.IP_PATTERN.matcher(pip).matches(); }
    /**
     * Probes by name on each call. Returns true only when the Country class can be loaded.
     */
    private boolean isCountryHawkAvailable() {
        try {
            Class.forName("com.bellalix.countryhawk.Country");
            return true;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }
    
    /** Returns WinInstallerMinVer property.  This property is only available in Enterprise Edition. */
    public double getWinInstallerMinVer() {
        // Checked on every read, so the stored value is returned only at edition level 3 or above.
        checkEnterpriseLicense();
        return winInstallerMinVer;
    }
    /** Returns ProxyString property. */
    public String getProxyString() {
        return proxyString;
    }
    /** Returns GeckoBuildDate property. */
    public String getGeckoBuildDate() {
        return geckoBuildDate;
    }
    /** Returns Gecko property. */
    public boolean getGecko() {
        return gecko;
    }
    /** Returns NETCLRVersion property. */
    public String getNETCLRVersion() {
        return netCLRVersion;
    }
    /** Returns NETCLRInstalled property. */
    public boolean getNETCLRInstalled() {
        return netCLRInstalled;
    }

        
    /**
     * Returns the host name resolved from IPAddr, or null when it cannot be resolved.
     */
    public String getResolveIP() {
        // ResolveIP is a listed property, so toString, toJSON and toXML each call this getter and
        // may wait on a DNS lookup.
        if (ipAddr == null) {
            return null;
        }
        // The lookup runs at most once per instance. resolveIP caches the host name, and "" marks
        // a failed lookup so it is not retried.
        if (resolveIP == null) {
            try {
                java.net.InetAddress inet = java.net.InetAddress.getByName(ipAddr);
                resolveIP = inet.getHostName();
                int i = resolveIP.length() - 1;
                if (resolveIP.equals(inet.getHostAddress()) || (i >= 0 && Character.isDigit(resolveIP.charAt(i)))) resolveIP = "";
            } catch (java.net.UnknownHostException e) {
                resolveIP = "";
            }
        }
        // The empty marker is reported as null, the same as a missing IPAddr.
        if ("".equals(resolveIP)) return null;
        return resolveIP;
    }

    /** Returns IFrames property. */
    public boolean getIFrames() {
        return iFrames;
    }
    /** Returns EmailCrawler property. */
    public boolean getEmailCrawler() {
        return emailCrawler;
    }
    /** Returns XML property. */
    public boolean getXML() {
        return XML;
    }
    /** Returns Win16 property. */
    public boolean getWin16() {
        return win16;
    }
    /** Returns WAP_SubscriberID property. */
    public String getWAPSubscriberID() {
        return wapSubscriberID;
    }
    /** Returns WAP_MaxDeckSize property. */
    public int getWAPMaxDeckSize() {
        return wapMaxDeckSize;
    }
    /** Returns WAP_Gateway property. */
    public String getWAPGateway() {
        return wapGateway;
    }
    /** Returns WAP_DeviceModel property. */
    public String getWAPDeviceModel() {
        return wapDeviceModel;
    }
    /** Returns WAP property. */
    public boolean getWAP() {
        return wap;
    }
    /** Returns Versionposstr property. */
    public String getVersionposstr() {
        return versionposstr;
    }
    /** Returns Versionposx property. */
    public int getVersionposx() {
        return versionposx;
    }
    /** Returns Versionpos property. */
    public int getVersionpos() {
        return versionpos;
    }
    
    /** Returns Version property */
    public double getVersion() {
        return version;
    }
    
    /** Returns VBScript property */
    public boolean getVBScript() {
        return VBScript;
    }
    
    /** Returns Tables property */
    public boolean getTables() {
        return tables;
    }
    
    /** Returns TableBGImage property */
    public boolean getTableBGImage() {
        return tableBGImage;
    }
    
    /** Returns TableBGColor property */
    public boolean getTableBGColor() {
        return tableBGColor;
    }
    
    /** Returns StyleSheets property */
    public boolean getStyleSheets() {
        return styleSheets;
    }
    
    /** Returns SSLKeySize property */
    public int getSSLKeySize() {
        return SSLKeySize;
    }
    
    /** Returns SSLCipherSuite property */
    public String getSSLCipherSuite() {
        return SSLCipherSuite;
    }
    
    /** Returns SSLActive property */
    public boolean getSSLActive() {
        return SSLActive;
    }
    
    /** Returns SSL property */
    public boolean getSSL() {
        return SSL;
    }
    
    /** Returns Proxy property */
    public boolean getProxy() {
        return proxy;
    }
    
    /** Returns PNG property */
    public boolean getPNG() {
        return PNG;
    }
    
    /** Returns Platform property */
    public String getPlatform() {
        return platform;
    }
    
    /** Returns PDA property */
    public boolean getPDA() {
        return pda;
    }
    
    /** Returns OSDetails property  */
    public String getOSDetails() {
        return OSDetails;
    }
    
    /** Returns MSN property  */
    public boolean getMSN() {
        return MSN;
    }
    
    /** Returns MouseOver property  */
    public boolean getMouseOver() {
        return mouseOver;
    }
    
    /** returns Minorverlet property */
    public String getMinorverlet() {
        return minorverlet;
    }
    
    /** returns Minorver property */
    public double getMinorver() {
        return minorver;
    }
    
    /** returns MajorVer property */
    public int getMajorver() {
        return majorver;
    }
    
    /** returns Language property */
    public String getLanguage() {
        return language;
    }
    
    /** returns JavaScriptVer property */
    public double getJavaScriptVer() {
        return javaScriptVer;
    }
    
    /** Returns JavaScript property */
    public boolean getJavaScript() {
        return javaScript;
    }
    
    /** Returns JavaApplets property */
    public boolean getJavaApplets() {
        return javaApplets;
    }
    
    /** Returns IPAddr property */
    public String getIPAddr() {
        return ipAddr;
    }
    
    /** Returns HDML property */
    public boolean getHDML() {
        return hdml;
    }
    
    /** Returns Gold property */
    public boolean getGold() {
        return gold;
    }
    
    /** Returns Fullversion property  */
    public String getFullversion() {
        return fullversion;
    }
       
    /** Returns Frames property  */
    public boolean getFrames() {
        return frames;
    }
    
    /** Returns FontSize property  */
    public boolean getFontSize() {
        return fontSize;
    }
    
    /** Returns FontColor property  */
    public boolean getFontColor() {
        return fontColor;
    }
    
    /** Returns FileUpload property */
    public String getFileUpload() {
        return fileUpload;
    }
    
    /** Returns DHTML property */
    public boolean getDHTML() {
        return DHTML;
    }
    
    /** Returns Crawler property */
    public boolean getCrawler() {
        return crawler;
    }
    
    /** Returns CompressGZip property */
    public boolean getCompressGZip() {
        return compressGZip;
    }
    
    /** Returns Cookies property */
    public boolean getCookies() {
        return cookies;
    }
    
    /** Returns CharWidthAvail property */
    public int getCharWidthAvail() {
        return charWidthAvail;
    }
    
    /** Returns CharHeightAvail property */
    public int getCharHeightAvail() {
        return charHeightAvail;
    }
    
    /** Returns CDF property */
    public boolean getCDF() {
        return CDF;
    }
    
    /** Returns Browser property */
    public String getBrowser() {
        return browser;
    }
    
    /** Returns Beta property */
    public boolean getBeta() {
        return beta;
    }
    
    /** Returns BackgroundSounds property */
    public boolean getBackgroundSounds() {
        return backgroundSounds;
    }

    /** Returns AuthenticodeUpdate property */
    public int getAuthenticodeUpdate() {
        return authenticodeUpdate;
    }
    
    /** Returns AOLVersion property */
    public double getAOLVersion() {
        return aolVersion;
    }
    
    /** Returns AOL property */
    public boolean getAOL() {
        return AOL;
    }
    
    /** Returns ActiveXControls property */
    public boolean getActiveXControls() {
        return activeXControls;
    }    
}
