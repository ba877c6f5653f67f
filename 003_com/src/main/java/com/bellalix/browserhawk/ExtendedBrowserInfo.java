package com.bellalix.browserhawk;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Extended client data such as plugins, screen dimensions, connection
 * data and other values gathered in the browser.
 *
 * Properties are exposed through public getters, which are also looked up
 * by name for {@link #get(String)}, {@link #toString()} and the XML output.
 *
 * @see BrowserHawk
 * @see BrowserInfo
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class ExtendedBrowserInfo implements Cloneable, Serializable {
	// Maps a lowercase key to {getter suffix, mask and element name, translation key}. The first
	// name must match a public no-argument getter exactly, since "get" + it is looked up by
	// reflection. The second is what the property mask is tested against. The third is optional,
	// and entries with only two names never get a translated attribute. Filled once here and only
	// read afterwards.
	static HashMap xml = new HashMap();
	static {
		xml.put("activexenabled", new String[] {"ActiveXEnabled","activexenabled","activexenabled"});
		xml.put("broadband", new String[] {"Broadband", "broadband","broadband"});
		xml.put("browserbuild", new String[] {"BrowserBuild", "browserbuild", "browserbuild"});
		xml.put("browserdatetime", new String[] {"BrowserDateTime", "browserdatetime", "browserdatetime"});
		xml.put("browserdatetimems", new String[] {"BrowserDateTimeMs", "browserdatetimems", "browserdatetimems"});
		xml.put("colordepth", new String[] {"ColorDepth", "colordepth", "colordepth"});
		xml.put("connectionspeed", new String[] {"ConnectionSpeed", "connectionspeed","connectionspeed"});
		xml.put("connectionlatency", new String[] {"ConnectionLatency", "connectionlatency", "connectionlatency"});
		xml.put("connectiontype", new String[] {"ConnectionType", "connectiontype", "connectiontype"});
		xml.put("containerbrowser", new String[] {"ContainerBrowser", "containerbrowser", "containerbrowser"});
		xml.put("containerfullversion", new String[] {"ContainerFullversion", "containerfullversion", "containerfullversion"});
		xml.put("containerversion", new String[] {"ContainerVersion", "containerversion", "containerversion"});
		xml.put("displayxdpiactual", new String[] {"DisplayXDPIActual", "displayxdpiactual", "displayxdpiactual"});
		xml.put("displayxdpilogical", new String[] {"DisplayXDPILogical", "displayxdpilogical", "displayxdpilogical"});
		xml.put("displayydpiactual", new String[] {"DisplayYDPIActual", "displayydpiactual", "displayydpiactual"});
		xml.put("displayydpilogical", new String[] {"DisplayYDPILogical", "displayydpilogical", "displayydpilogical"});
		xml.put("firewall", new String[] {"Firewall", "firewall", "firewall"});
		xml.put("fontsinstalled", new String[] {"FontsInstalled", "fontsinstalled", "fontsinstalled"});
		xml.put("fontsmoothing", new String[] {"FontSmoothing", "fontsmoothing", "fontsmoothing"});
		xml.put("height", new String[] {"Height", "height"});
		xml.put("heightavail", new String[] {"HeightAvail", "heightavail"});
		xml.put("highsecurity", new String[] {"HighSecurity", "highsecurity", "highsecurity"});
		xml.put("imagesenabled", new String[] {"ImagesEnabled", "imagesenabled", "imagesenabled"});
		xml.put("javaenabled", new String[] {"JavaEnabled", "javaenabled", "javaenabled"});
		xml.put("javascriptbuild", new String[] {"JavaScriptBuild", "javascriptbuild", "javascriptbuild"});
		xml.put("javascriptenabled", new String[] {"JavaScriptEnabled", "javascriptenabled"});
		xml.put("javavendor", new String[] {"JavaVendor", "javavendor", "javavendor"});
		xml.put("javaversion", new String[] {"JavaVersion", "javaversion", "javaversion"});
		xml.put("langsystem", new String[] {"LangSystem", "langsystem", "langsystem"});
		xml.put("languser", new String[] {"LangUser", "languser", "languser"});
		xml.put("msjvmbuild", new String[] {"MSJVMBuild", "msjvmbuild", "msjvmbuild"});
		xml.put("msxml", new String[] {"MSXML", "msxml", "msxml"});
		xml.put("netmeetingbuild", new String[] {"NetMeetingBuild", "netmeetingbuild", "netmeetingbuild"});
		xml.put("openports", new String[] {"OpenPorts", "openports", "openports"});
		xml.put("osarch", new String[] {"OSArch", "osarch", "osarch"});
		xml.put("osname", new String[] {"OSName", "osname", "osname"});
		xml.put("osversion", new String[] {"OSVersion", "osversion", "osversion"});
		xml.put("persistentcookies", new String[] {"PersistentCookies", "persistentcookies"});
		xml.put("pluginacrobat", new String[] {"PluginAcrobat", "plugin_acrobat", "plugin_acrobat"});
		xml.put("pluginacrobatverex", new String[] {"PluginAcrobatVerEx", "plugin_acrobatverex"});
		xml.put("pluginauthorware", new String[] {"PluginAuthorware", "plugin_authorware", "plugin_authorware"});
		xml.put("plugincitrix", new String[] {"PluginCitrix", "plugin_citrix", "plugin_citrix"});
		xml.put("plugincrystalreports", new String[] {"PluginCrystalReports", "plugin_crystalreports", "plugin_crystalreports"});
		xml.put("plugincustom", new String[] {"PluginCustom", "plugin_custom", "plugin_custom"});
		xml.put("plugindirector", new String[] {"PluginDirector", "plugin_director", "plugin_director"});
		xml.put("plugindirectorverex", new String[] {"PluginDirectorVerEx", "plugin_directorverex"});
		xml.put("pluginflash", new String[] {"PluginFlash", "plugin_flash", "plugin_flash"});
		xml.put("pluginflashverex", new String[] {"PluginFlashVerEx", "plugin_flashverex"});
		xml.put("pluginflip4mac", new String[] {"PluginFlip4Mac", "plugin_flip4mac", "plugin_flip4mac"});
		xml.put("pluginipixviewer", new String[] {"PluginIPIXViewer", "plugin_ipixviewer", "plugin_ipixviewer"});
		xml.put("pluginjavaver", new String[] {"PluginJavaVer", "plugin_javaver", "plugin_javaver"});
		xml.put("pluginmapguide", new String[] {"PluginMapguide", "plugin_mapguide", "plugin_mapguide"});
		xml.put("pluginmediaplayer", new String[] {"PluginMediaPlayer", "plugin_mediaplayer", "plugin_mediaplayer"});
		xml.put("pluginmediaplayerverex", new String[] {"PluginMediaPlayerVerEx", "plugin_mediaplayerverex"});
		xml.put("pluginquicktime", new String[] {"PluginQuickTime", "plugin_quicktime", "plugin_quicktime"});
		xml.put("pluginquicktimeverex", new String[] {"PluginQuickTimeVerEx", "plugin_quicktimeverex"});
		xml.put("pluginrealplayer", new String[] {"PluginRealPlayer", "plugin_realplayer", "plugin_realplayer"});
		xml.put("pluginrealplayerbuild", new String[] {"PluginRealPlayerBuild", "plugin_realplayerbuild"});
		xml.put("pluginsvgviewer", new String[] {"PluginSVGViewer", "plugin_svgviewer", "plugin_svgviewer"});
		xml.put("pluginviewpoint", new String[] {"PluginViewpoint", "plugin_viewpoint", "plugin_viewpoint"});
		xml.put("popupsblocked", new String[] {"PopupsBlocked", "popupsblocked", "popupsblocked"});
		xml.put("referrer", new String[] {"Referrer", "referrer"});
		xml.put("servicepack", new String[] {"ServicePack", "servicepack", "servicepack"});
		xml.put("sessioncookies", new String[] {"SessionCookies", "sessioncookies"});
		xml.put("sslenabled", new String[] {"SSLEnabled", "sslenabled", "sslenabled"});
		xml.put("sslkeysize", new String[] {"SSLKeySize", "sslkeysize", "sslkeysize"});
		xml.put("textsize", new String[] {"TextSize", "textsize", "textsize"});
		xml.put("timezonediff", new String[] {"TimeZoneDiff", "timezonediff", "timezonediff"});
		xml.put("vbscriptbuild", new String[] {"VBScriptBuild", "vbscriptbuild", "vbscriptbuild"});
		xml.put("vbscriptenabled", new String[] {"VBScriptEnabled", "vbscriptenabled", "vbscriptenabled"});
		xml.put("width", new String[] {"Width", "width"});
		xml.put("widthavail", new String[] {"WidthAvail", "widthavail"});
	
		xml.put("pluginsilverlight", new String[] {"PluginSilverlight", "plugin_silverlight", "plugin_silverlight"});
		xml.put("pluginsilverlightverex", new String[] {"PluginSilverlightVerEx", "plugin_silverlightverex", "plugin_silverlightverex"});
		xml.put("uploadconnectionspeed", new String[] {"UploadConnectionSpeed","uploadconnectionspeed","uploadconnectionspeed"});
		xml.put("uploadconnectionlatency", new String[] {"UploadConnectionLatency","uploadconnectionlatency","uploadconnectionlatency"});
	}
	
	/**
	 * Shared instance used when no extended properties are available.
	 * Its toString() and XML output report that no extended properties are available.
	 */
	public static final ExtendedBrowserInfo UNSUPPORTED = new ExtendedBrowserInfo(null);
	// True only on UNSUPPORTED. As an instance field it is serialized with the object, which lets
	// readResolve map a deserialized copy back to the shared instance.
	private boolean iAmUnsupportedSingleton = false;
	/**
     * All extended properties.
     */
    public static final long ALL                  = 66986646410625023L;

    /**
     * Default subset of extended properties.
     */
    public static final long DEFAULT              = 3L;
    
    /**
     * All plugin properties.
     */
    public static final long PLUGIN_ALL            = 66986646410625023L;

    /**
     * Default plugin subset: Flash and Director.
     */
    static final long PLUGIN_DEFAULT          = 3L;

    /**
     * Available browser width and height.
     */
    public static final long BROWSERSIZE        = (1L << 22) | (1L << 21);

    /**
     * Screen width and height.
     */
    public static final long SCREENSIZE         = (1L << 20) | (1L << 19);

    /**
     * Installed fonts.
     */
    public static final long FONTSINSTALLED     = (1L << 58);
    
    /**
     * Whether popups are blocked.
     */
    public static final long POPUPSBLOCKED      = (1L << 57);

    /**
     * Custom plugin detection.
     */
    public static final long PLUGIN_CUSTOM      = (1L << 56); 
    
    /**
     * SSL key size.
     */
    public static final long SSLKEYSIZE         = (1L << 55);
   
    /**
     * Whether SSL is enabled.
     */
    public static final long SSLENABLED         = (1L << 54);
    
    /**
     * Whether images are enabled.
     */
    public static final long IMAGESENABLED      = (1L << 53);
    
    /**
     * Open ports.
     */
    public static final long OPENPORTS          = (1L << 52);
    
    /**
     * Whether a firewall is present.
     */
    public static final long FIREWALL           = (1L << 51);
    
    /**
     * Service pack level.
     */
    public static final long SERVICEPACK        = (1L << 50);

    /**
     * Connection speed and latency.
     */
    public static final long CONNECTIONSPEED    = (1L << 49);
    
    /**
     * Browser date and time in milliseconds.
     */
    public static final long BROWSERDATETIMEMS  = (1L << 48);
    
    /**
     * Acrobat plugin version string.
     */
    public static final long PLUGIN_ACROBATVEREX  = (1L << 47);
    
    /**
     * NetMeeting build.
     */
    public static final long PLUGIN_NETMEETINGBUILD = (1L << 46);
    // Same bit as PLUGIN_NETMEETINGBUILD (1L << 46), so either name selects the same property.
    // Every flag here is built on 1L because an int shift uses only the low five bits of its
    // count: 1 << 46 would equal 1 << 14, which is COOKIEBOTH. DEFAULT is 3, the same bits as
    // PLUGIN_FLASH | PLUGIN_DIRECTOR. BROWSERSIZE is 4194304 + 2097152 = 6291456. PLUGIN_ALL holds
    // the same value as ALL.
    public static final long NETMEETINGBUILD    = PLUGIN_NETMEETINGBUILD;
                
    /**
     * RealPlayer build.
     */
    public static final long PLUGIN_REALPLAYERBUILD = (1L << 45);
    
    /**
     * QuickTime plugin version string.
     */
    public static final long PLUGIN_QUICKTIMEVEREX = (1L << 44);
    
    /**
     * Java vendor.
     */
    public static final long JAVAVENDOR         = (1L << 43);
    
    /**
     * Java plug-in version.
     */
    public static final long PLUGIN_JAVAVER       = (1L << 42); 
    
    /**
     * Microsoft JVM build.
     */
    public static final long MSJVMBUILD         = (1L << 41);
    
    /**
     * User language.
     */
    public static final long LANGUSER           = (1L << 40);
    
    /**
     * System language.
     */
    public static final long LANGSYSTEM         = (1L << 39);
    
    /**
     * Whether font smoothing is used.
     */
    public static final long FONTSMOOTHING      = (1L << 38);
    
    /**
     * Browser build.
     */
    public static final long BROWSERBUILD       = (1L << 37);
    
    /**
     * Browser date and time.
     */
    public static final long BROWSERDATETIME    = (1L << 36);
    
    /**
     * Time zone difference.
     */
    public static final long TIMEZONEDIFF       = (1L << 35);
    
    /**
     * JavaScript build.
     */
    public static final long JAVASCRIPTBUILD    = (1L << 34);
    
    /**
     * Text size.
     */
    public static final long TEXTSIZE           = (1L << 33);
    
    /**
     * MSXML version.
     */
    public static final long MSXML              = (1L << 32);
   
    /**
     * Java version.
     */
    public static final long JAVAVERSION        = (1L << 31);
    
    /**
     * Citrix plugin.
     */
    public static final long PLUGIN_CITRIX        = (1L << 30);
    
    /**
     * MapGuide plugin.
     */
    public static final long PLUGIN_MAPGUIDE      = (1L << 29);
    
    /**
     * Authorware plugin.
     */
    public static final long PLUGIN_AUTHORWARE    = (1L << 28);
    
    /**
     * Viewpoint plugin.
     */
    public static final long PLUGIN_VIEWPOINT     = (1L << 27);
    
    /**
     * Crystal Reports plugin.
     */
    public static final long PLUGIN_CRYSTALREPORTS    = (1L << 26);
    
    /**
     * SVG Viewer plugin.
     */
    public static final long PLUGIN_SVGVIEWER       = (1L << 25);
    
    /**
     * Whether JavaScript is enabled.
     */
    public static final long JAVASCRIPTENABLED  = (1L << 24);
    
    /**
     * IPIX Viewer plugin.
     */
    public static final long PLUGIN_IPIXVIEWER     = (1L << 23);
    
    /**
     * Available width in pixels.
     */
    public static final long WIDTHAVAIL         = (1L << 22);
    
    /**
     * Available height in pixels.
     */
    public static final long HEIGHTAVAIL        = (1L << 21);
    
    /**
     * Screen width in pixels.
     */
    public static final long WIDTH              = (1L << 20);
    
    /**
     * Screen height in pixels.
     */
    public static final long HEIGHT             = (1L << 19);
    
    /**
     * Connection type.
     */
    public static final long CONNECTIONTYPE     = (1L << 18);
    
    /**
     * Color depth.
     */
    public static final long COLORDEPTH         = (1L << 17);
   
    /**
     * Media Player plugin version string.
     */
    public static final long PLUGIN_MEDIAPLAYERVEREX  = (1L << 16);
    
    /**
     * Director plugin version string.
     */
    public static final long PLUGIN_DIRECTORVEREX     = (1L << 15);
    
    /**
     * Persistent and session cookie support.
     */
    public static final long COOKIEBOTH         = (1L << 14);
    
    /**
     * Persistent cookie support.
     */
    public static final long COOKIEPERM         = (1L << 13);
    
    /**
     * Session cookie support.
     */
    public static final long COOKIESESS         = (1L << 12);
    
    /**
     * Whether Java is enabled.
     */
    public static final long JAVAENABLED        = (1L << 11);
    
    /**
     * Referring URL.
     */
    public static final long REFERRER           = (1L << 10);
    
    /**
     * VBScript build.
     */
    public static final long VBSCRIPTBUILD      = (1L << 9);
    
    /**
     * Whether ActiveX is enabled.
     */
    public static final long ACTIVEXENABLED     = (1L << 8);
    
    /**
     * Whether VBScript is enabled.
     */
    public static final long VBSCRIPTENABLED    = (1L << 7);
   
    /**
     * Flash plugin version string.
     */
    public static final long PLUGIN_FLASHVEREX        = (1L << 6);
    
    /**
     * Acrobat plugin.
     */
    public static final long PLUGIN_ACROBAT           = (1L << 5);
    
    /**
     * QuickTime plugin.
     */
    public static final long PLUGIN_QUICKTIME         = (1L << 4);
    
    /**
     * RealPlayer plugin.
     */
    public static final long PLUGIN_REALPLAYER        = (1L << 3);

    /**
     * Media Player plugin.
     */
    public static final long PLUGIN_MEDIAPLAYER       = (1L << 2);

    /**
     * Director (Shockwave) plugin.
     */
    public static final long PLUGIN_DIRECTOR          = (1L << 1);
    
    /**
     * Flash plugin.
     */
	public static final long PLUGIN_FLASH             = (1L);
	
	/**
	 * No plugin data detection
	 */
	public static final long PLUGIN_NONE              = (0L);
    
	// Set of lowercase property names, taken from the second name of each xml entry such as
	// "plugin_flash", not the long flags. It is null until setPropertyMask is called.
	// writeXMLElements and toString expect it non-null, while getDownloadTimeSec treats null as
	// allowing the call.
	PropertyHashSet mask;
	// Basic browser data that this object extends. It is null for UNSUPPORTED and whenever the
	// constructor got null. The container getters fall back to it, and toXML passes it to the
	// header as the parent.
	BrowserInfo info = null;
	int uploadConnectionLatency;
	int uploadConnectionSpeed;
	String pluginSilverlightVerEx;
	int pluginSilverlight;
	// Values are strings of the form "type:value"; getJSEval casts each one to String.
	Hashtable jsEvalResults;
	String pluginFlip4Mac;
	boolean broadband;
	int displayYDPILogical;
	int displayXDPILogical;
	int displayYDPIActual;
	int displayXDPIActual;
	String containerFullversion;
	double containerVersion = -1.0;
	String containerBrowser;
	String osArch;
	String osVersion;
	String osName;
	boolean isFromCache = false;
	boolean highSecurity = false;
	String reportsURLComplete;
	String reportsURL;
	String fontsInstalled[];
	boolean popupsBlocked;
	int pluginCustom;
	int sslKeySize;
	boolean sslEnabled;
	boolean imagesEnabled;
	String openPorts;
	boolean firewall;
	String servicePack;
	int connectionLatency;
	int connectionSpeed;
	boolean persistentCookies;
	boolean sessionCookies;
	String referrer;
	long browserDateTimeMs;
	String pluginAcrobatVerEx;
	String netMeetingBuild;
	String pluginRealPlayerBuild;
	String pluginQuickTimeVerEx;
	String javaVendor;
	String pluginJavaVer;
	String browserDateTime;
	String msJVMBuild;
	String langUser;
	String langSystem;
	boolean fontSmoothing;
	String browserBuild;
	// -99.0 marks an unset time zone difference, as -1 does for the int fields below. Fields
	// without an initializer start at null, 0, 0.0 or false.
	double timeZoneDiff = -99.0;
	String javaScriptBuild;
	String vbScriptBuild;
	int textSize = -1;
	int msXML = -1;
	String javaVersion;
	int pluginMapguide = -1;
	int pluginAuthorware = -1;
	int pluginViewpoint = -1;
	int pluginCitrix = -1;
	int pluginCrystalReports = -1;
	int pluginSVGViewer = -1;
	int pluginIPIXViewer = -1;
	boolean vbScriptEnabled;
	boolean activeXEnabled;
	int colorDepth = -1;
	String connectionType;
	String pluginMediaPlayerVerEx;
	int pluginMediaPlayer = -1;
	int pluginRealPlayer = -1;
	int pluginAcrobat = -1;
	int pluginQuickTime = -1;
	String pluginDirectorVerEx;
	int pluginDirector = -1;
	String pluginFlashVerEx;
	int pluginFlash = -1;
	int widthAvail = -1;
	int width = -1;
	int heightAvail = -1;
	int height = -1;
	boolean javaEnabled;
	boolean javaScriptEnabled;

	// marks the shared instance so that deserialization resolves back to it
	static {
		// Runs after UNSUPPORTED's field initializer because static initializers execute in
		// textual order. Placed above that declaration, it would dereference a null field.
		UNSUPPORTED.iAmUnsupportedSingleton = true;
	}

	
	/**
	 * Returns the upload connection latency.
	 */
	public int getUploadConnectionLatency() {
	    return uploadConnectionLatency;
	}
	void setUploadConnectionLatency(int i) { uploadConnectionLatency = i;}
	
	/**
	 * Returns the upload connection speed.
	 */
	public int getUploadConnectionSpeed() {
	    return uploadConnectionSpeed;
	}
	void setUploadConnectionSpeed(int i) { uploadConnectionSpeed = i;}
	
	/**
	 * Returns the Microsoft Silverlight version string.
	 */
	public String getPluginSilverlightVerEx() {
	    return pluginSilverlightVerEx;
	}
	void setPluginSilverlightVerEx(String s) { pluginSilverlightVerEx = s;}
	
	/**
	 * Returns the detected Microsoft Silverlight plugin value.
	 */
	public int getPluginSilverlight() {
	    return pluginSilverlight;
	}
	void setPluginSilverlight(int i) { pluginSilverlight = i;}
	
	/**
	 * Returns an unmodifiable Set of the names of the evaluated
	 * javascript expressions.
	 *
	 * @return the names, or null if no javascript results are available
	 */
	public Set getJSEvalNames()
	{
		if (jsEvalResults != null) {
			// Read-only view over the live key set of the current map. Later puts into that map
			// show through, but a later setJSEval does not change a view already handed out.
			return Collections.unmodifiableSet(jsEvalResults.keySet());
		}
		else
			return null;
	}
	
	void setJSEval(Properties avp) {
		// Keeps the given Properties object itself without copying it, so later changes by the
		// caller are seen by getJSEval.
		jsEvalResults = avp;
	}
	
	/**
	 * Returns the result of an evaluated javascript expression. Results are
	 * stored as "type:value"; numbers are returned as Double, booleans as
	 * Boolean and everything else as String.
	 *
	 * @return the result, null if it doesn't exist, is a null object or if
	 * no javascript results are available
	 *
	 * @see #getJSEvalNames
	 */
	public Object getJSEval(String propName)
	{
		if (jsEvalResults == null)
			return null;
		else {
			// Every value must be a String; any other value type fails this cast with
			// ClassCastException.
			String value = (String)jsEvalResults.get(propName);
			if (value == null) return null;
			// Splits at the first colon only, so "string:a:b" yields "a:b". A value without any
			// colon is returned unchanged.
			int idx = value.indexOf(':');
			if (idx < 0)
				return value; // unsupported format; return what we got
			String type = value.substring(0, idx);
			String val = value.substring(idx + 1);
			// Type names are matched case-sensitively, so "Number:1" falls through to the last
			// branch and returns "1" as text. A boolean is true only for "true" in any case, so
			// "boolean:yes" gives FALSE.
			if (type.equals("string"))
				return val;
			else if (type.equals("number")) {
				try {
					// "number:3.5" gives Double 3.5. "number:" or "number:abc" fail to parse and
					// come back as the text after the colon, "" or "abc".
					return Double.valueOf(val);
				}
				catch (NumberFormatException nfe) {
					// not a number; return the raw text
					return val;
				}
			}
			else if (type.equals("boolean"))
				return Boolean.valueOf(val);
			else  {
			    // Only the exact text "object:null" yields null; "object:NULL" returns "NULL".
			    // Every other type returns the text after the colon.
			    if (value.equals("object:null")) return null;
			    else if (type.equals("object"))
			        return val;
			    else
			        return val;
			}
		}
	}

	
	/**
	 * Returns the detected Flip4Mac plugin.
	 */
	public String getPluginFlip4Mac() {
		return this.pluginFlip4Mac;
	}
	void setPluginFlip4Mac(String s)	{		this.pluginFlip4Mac = s;		}
	
	/**
	 * Indicates whether the client has a broadband connection.
	 */
	public boolean getBroadband() {
		return broadband;
	}
	void setBroadband(boolean s) {broadband = s;}


	/**
	 * Returns the logical DPI of the y display
	 */
	public int getDisplayYDPILogical() {
		return this.displayYDPILogical;
	}
	void setDisplayYDPILogical(int i)	{		this.displayYDPILogical = i;		}
	

	/**
	 * Returns the logical DPI of the x display
	 */
	public int getDisplayXDPILogical() {
		return this.displayXDPILogical;
	}
	void setDisplayXDPILogical(int i)	{		this.displayXDPILogical = i;		}
	
	/**
	 * Returns the actual DPI of the y display
	 */	
	public int getDisplayYDPIActual() {
		return this.displayYDPIActual;
	}
	void setDisplayYDPIActual(int i)	{		this.displayYDPIActual = i;		}

	/**
	 * Returns the actual DPI of the x display
	 */
	public int getDisplayXDPIActual() {
		return this.displayXDPIActual;
	}
	void setDisplayXDPIActual(int i)	{		this.displayXDPIActual = i;		}

	/**
	 * Returns the full version of the container, falling back to the basic
	 * browser data when none was set.
	 */
	public String getContainerFullversion() {
	    // An empty string counts as unset, just like null. With no info the result is null.
	    if (containerFullversion == null || containerFullversion.equals("")) {
	        return info == null ? null : info.getContainerFullversion();
	    }
		return containerFullversion;
	}
	void setContainerFullversion(String s) {		this.containerFullversion = s; 	}

	/**
	 * Returns the container's version, falling back to the basic browser
	 * data when it is -1.
	 */	
	public double getContainerVersion() {
	    // -1.0 means not set; the value then comes from info (0.0 when info is null).
	    if (containerVersion != -1.0)
	        return containerVersion;
	     
	    else if (info == null) return 0.0;
	    else
	        return info.getContainerVersion();
	}
	void setContainerVersion(double d) { containerVersion = d;} 

	/**
	 * Returns the name of the container, falling back to the basic browser
	 * data when none was set.
	 */	
	public String getContainerBrowser() {
        // Same rule as getContainerFullversion: null or empty falls back to info.
        if (containerBrowser == null || containerBrowser.equals("")) {
            return info == null ? null : info.getContainerBrowser();
        }
		return containerBrowser;
	}
	void setContainerBrowser(String s) {		this.containerBrowser = s;		}

	/**
	 * Operating system architecture, if available.
	 */	
	public String getOSArch() {
		return this.osArch;
	}
	void setOSArch(String s)	{		this.osArch = s;		}

	/**
	 * Operating system version, if available.
	 */	
	public String getOSVersion() {
		return this.osVersion;
	}
	void setOSVersion(String s)	{		this.osVersion = s;		}
	
	/**
	 * Operating system name, if available.
	 */	
	public String getOSName() {
		return this.osName;
	}
	void setOSName(String s)	{		this.osName = s;		}
	
	
	/**
	 * Attempts to retrieve an ExtendedBrowserInfo object from
	 * the session under the given key.
	 *
	 * @return ExtendedBrowserInfo if already stored in the session,
	 *  otherwise null
	 */
	public static ExtendedBrowserInfo getFromCache(HttpServletRequest request, String key)
	{

		// getSession(false) means a lookup never creates a session; without one, the answer is
		// null.
		HttpSession session = request.getSession(false);
		if (session == null) return null;
		Object o = session.getAttribute(key);
        // instanceof also covers a missing attribute and an attribute of another type, and both
        // give null.
        if (o instanceof ExtendedBrowserInfo)
            return (ExtendedBrowserInfo)o;
		else 
		     return null;
		
	}

	
	/**
	 * Returns true if this instance was returned from cache.
	 */
	public boolean isFromCache()
	{
		return isFromCache;
	} 

	
	/**
	 * Indicates that the browser is running in high security mode.
	 */	
	public boolean getHighSecurity() {
		return this.highSecurity;
	}
	void setHighSecurity(boolean s)	{		this.highSecurity = s;		}
		
	
	/**
	 * Determines whether a single font is installed, ignoring case.
	 *
	 * @return boolean true if the font was installed, false otherwise.
	 * @throws BrowserHawkException if the name is null, empty or contains a comma
	 */
	public boolean getFontInstalled(String fontName)
	{
	    // Trimming first means " Arial " matches "Arial" and a blank name is rejected like an
	    // empty one. Stored names are compared as stored, ignoring case only.
	    if (fontName != null) fontName = fontName.trim();
		if (fontName == null || fontName.equals(""))
			throw new BrowserHawkException("getInstalledFont() accepts a single font name, but received a null or empty string");
		// A comma means a list, which getFontsInstalled produces but this method does not accept.
		if (fontName.indexOf(',') != -1) 
			throw new BrowserHawkException("getInstalledFont() accepts only a single font name");
		// Checked after the argument validation, so a bad name throws even when no fonts were
		// collected.
		if (fontsInstalled == null) return false;
		for (int i = 0; i < fontsInstalled.length; i++) {
			if (fontName.equalsIgnoreCase(fontsInstalled[i])) return true;   
		}

		return false;
	}

	
	/**
	 * Returns a comma-separated list of installed fonts.
	 *
	 * @return String a comma-separated list of installed fonts, returns blank string if no fonts
	 * are available (does not return null)
	 */	
	public String getFontsInstalled() {
		// Joined with bare commas, so {"Arial", "Verdana"} gives "Arial,Verdana". An empty array
		// also gives "".
		if (fontsInstalled == null) return "";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < fontsInstalled.length; i++) {
			buf.append(fontsInstalled[i]);
			if (i != fontsInstalled.length - 1) buf.append(',');
		}
		return buf.toString();
	}
	void setFontsInstalled(String[] s) { fontsInstalled = s; }
	
	
	/**
	 * Indicates whether popups are blocked.
	 */	
	public boolean getPopupsBlocked() {
		return popupsBlocked;
	}
	void setPopupsBlocked(boolean s) { popupsBlocked = s; }

	
	/**
	 * Calculates the time in seconds to download the given file, using the
	 * measured connection speed.
	 *
	 * @return int the download time in seconds
	 * @throws BrowserHawkException if the file does not exist
	 */
	public int getDownloadTimeSec(String filepath) {
		// Relative paths resolve against the process working directory, as java.io.File does.
		File f = new File(filepath);
		if (!f.exists()) throw new BrowserHawkException("The file '" + filepath + "' does not exist");
		return getDownloadTimeSec(f.length());
	}


	/**
	 * Calculates the time in seconds to download the given number of bytes,
	 * using the measured connection speed. Returns 0 when no speed is known,
	 * otherwise at least 1.
	 *
	 * @see #getDownloadTimeSec(String)
	 * @param filesize the size of the file in bytes.
	 */
	public int getDownloadTimeSec(long filesize)
	{
		// The license check comes first, so lower editions get LicenseException even without a
		// speed test. A null mask skips the speed-test check.
		checkDownloadTimeLicense();
		if (mask != null && !mask.contains("connectionspeed"))
			throw new BrowserHawkException("You must run a connection speed test prior to calling this method.");

		int cs = getConnectionSpeed();
		// A missing or nonpositive speed yields 0, which getDownloadTimeDesc reports as "N/A".
		// This also keeps the division below away from zero.
		if (cs <= 0) return 0;
		// Bytes times 8 over bits per second. For example, 1,000,000 bytes at 56,000 bps is
		// 8,000,000 / 56,000 = 142.86 s, returned as 143.
		double downloadTimeSec = filesize * 8.0 / cs; // cs is in bits
		// Any known speed gives at least 1 second, even for an empty file, which keeps "< 1
		// minute" apart from "N/A".
		if (downloadTimeSec < 1.0) downloadTimeSec = 1.0;
		// Rounds half up; a result above Integer.MAX_VALUE saturates at that value in the
		// double-to-int cast.
		return (int)(downloadTimeSec + 0.5);
	}
	
	
	/**
	 * Describes the time to download the given file, using the measured
	 * connection speed. The return value is one of
	 * <br>o "&lt; 1 minute"
	 * <br>o "N minutes"
	 * <br>o "N hours, M minutes"
	 * <br>o "&gt; 1 day"
	 * <br>o "N/A"
	 *
	 * @return String a string of the download time description
	 * @throws BrowserHawkException if the file does not exist
	 * @see #getDownloadTimeSec
	 */
	public String getDownloadTimeDesc(String filepath)
	{
		File f = new File(filepath);
		if (!f.exists()) throw new BrowserHawkException("The file '" + filepath + "' does not exist");
		long filesize = f.length();
		return getDownloadTimeDesc(filesize);
	}

	
	/**
	 * @return String a plain text description of the download time
	 */
	public String getDownloadTimeDesc(long filesize)
	{
		checkDownloadTimeLicense();
		int downloadTimeSec = getDownloadTimeSec(filesize);

		// Strictly greater, so exactly 86400 seconds reports "24 hours, 0 minutes".
		if (downloadTimeSec > 86400) return "> 1 day";

		// Exactly 3600 seconds is not in this branch and reports "60 minutes".
		if (downloadTimeSec > 3600) {
			int hours = downloadTimeSec / 3600;
			// The leftover seconds round to the nearest minute, and the result can reach 60. For
			// example, 7170 s gives 1 hour and 3570 / 60 + 0.5 = 60 minutes.
			int minutes =  (int)((double)(downloadTimeSec % 3600) / 60.0 + 0.5);
			// Carries that 60 into the hour, so 7170 s reads "2 hours, 0 minutes" instead of "1
			// hour, 60 minutes".
			if (minutes == 60) {
				hours++;
				minutes = 0;
			}
			return hours + " hour" + plural(hours) + ", " + minutes + " minute" + plural(minutes);
		}

		if (downloadTimeSec >= 60) {
			// Rounded to the nearest minute: 89 s gives "1 minute" and 90 s gives "2 minutes".
			int minutes =  (int)((double)downloadTimeSec / 60.0 + 0.5);
			return minutes + " minute" + plural(minutes);
		}

		// Covers 1 to 59 seconds; 0 only comes from an unknown speed.
		if (downloadTimeSec >= 1) return "< 1 minute";
		return "N/A";
	}

	// simple plural method, used internally
	private String plural(int l)
	{
		// Only exactly 1 is singular, so 0 gives "0 minutes".
		if (l == 1) return "";
		else return "s";
	}

	
	/**
	 * Returns the detected custom plugin value.
	 */
	public int getPluginCustom() {
		return this.pluginCustom;
	}
	void setPluginCustom(int s)	{		this.pluginCustom = s;		}

	/**
	 * Returns the SSL key size.
	 *
	 * @return int the SSL key size
	 */
	public int getSSLKeySize() {
		return sslKeySize;
	}
	void setSSLKeySize(int i) { sslKeySize = i; }
	
	/**
	 * Determines whether SSL is enabled.
	 *
	 * @return boolean true if SSL is enabled, false otherwise
	 */
	public boolean getSSLEnabled() {
		return sslEnabled;
	}
	void setSSLEnabled(boolean s) { sslEnabled = s; }

	
	/**
	 * Returns whether images are enabled in the browser.
	 *
	 * @return boolean true if images are enabled, false otherwise
	 */
	public boolean getImagesEnabled() {
		return imagesEnabled;
	}
	void setImagesEnabled(boolean s) {imagesEnabled = s; }
	
	/**
	 * Returns the open ports.
	 *
	 * @return String the open ports
	 */
	public String getOpenPorts() {
		return this.openPorts;
	}
	void setOpenPorts(String s)	{		this.openPorts = s;		}

	/**
	 * Indicates whether a firewall is present.
	 *
	 * @return boolean true if a firewall is present, false otherwise
	 */
	public boolean getFirewall() {
		return this.firewall;
	}
	void setFirewall(boolean s) {		this.firewall = s;		}

	/**
	 * Returns the service pack level.
	 *
	 * @return String the service pack level
	 */
	public String getServicePack() {
		return this.servicePack;
	}
	void setServicePack(String s) {	this.servicePack = s;}

	/**
	 * Returns the connection latency.
	 *
	 * @return int the connection latency
	 */
	public int getConnectionLatency() {
		return this.connectionLatency;
	}
	void setConnectionLatency(int i) { this.connectionLatency = i;}

	/**
	 * Returns the connection speed in bits per second.
	 *
	 * @see #getDownloadTimeSec
	 * @see #getDownloadTimeDesc
	 * @return int the connection speed in bits per second
	 */
	public int getConnectionSpeed() {
		return this.connectionSpeed;
	}
	void setConnectionSpeed(int connectionSpeed) {
		this.connectionSpeed = connectionSpeed;
	}

	
	/**
	 * Indicates whether the browser accepts persistent cookies.
	 *
	 * @return boolean true if persistent cookies are enabled, false otherwise
	 */
	public boolean getPersistentCookies() {
		return this.persistentCookies;
	}
	
	void setPersistentCookies(boolean b) { persistentCookies = b;}

	/**
	 * Indicates whether the browser accepts session cookies.
	 *
	 * @return boolean true if session cookies are enabled, false otherwise
	 */
	public boolean getSessionCookies() {
		return this.sessionCookies;
	}
	
	void setSessionCookies(boolean b) { sessionCookies = b;}
	
	/**
	 * Returns the referring URL.
	 */
	public String getReferrer() {
		return this.referrer;
	}
	void setReferrer(String s) { referrer = s; }

	/**
	 * Returns the browser date and time in milliseconds.
	 */
	public long getBrowserDateTimeMs() {
		return this.browserDateTimeMs;
	}
	void setBrowserDateTimeMs(long l) {		this.browserDateTimeMs = l;		}


    // Returns the Acrobat plugin version string, null when not set.
    public String getPluginAcrobatVerEx() {
        return pluginAcrobatVerEx;
    }
    void setPluginAcrobatVerEx(String s) { pluginAcrobatVerEx = s; }
	
	/**
	 * Returns the NetMeeting build.
	 */
	public String getNetMeetingBuild() {
		return this.netMeetingBuild;
	}
	void setNetMeetingBuild(String s){		this.netMeetingBuild = s;		}
	
	/**
	 * Same as {@link #getNetMeetingBuild()}.
	 */
	public String getPluginNetMeetingBuild() {
		// Reads the same field as getNetMeetingBuild, so both property names give the same value.
		return this.netMeetingBuild;
	}
	
	/**
	 * Returns the RealPlayer build.
	 */
	public String getPluginRealPlayerBuild() {
		return this.pluginRealPlayerBuild;
	}
	void setPluginRealPlayerBuild(String s) {		this.pluginRealPlayerBuild = s;		}

	/**
	 * Returns the QuickTime plugin version string.
	 */
	public String getPluginQuickTimeVerEx() {
		return this.pluginQuickTimeVerEx;
	}
	void setPluginQuickTimeVerEx(String s)	{		this.pluginQuickTimeVerEx = s;		}
	
	/**
	 * Returns the JVM vendor name.
	 *
	 * @return String the JVM vendor name, null if not available
	 */
	public String getJavaVendor() {
		return this.javaVendor;
	}
	void setJavaVendor(String s) {		this.javaVendor = s;		}

	/**
	 * Returns the version of the installed Java plug-in.
	 *
	 * @return String the Java plug-in version, null if not available
	 */
	public String getPluginJavaVer() {
		return this.pluginJavaVer;
	}
	void setPluginJavaVer(String s)	{		this.pluginJavaVer = s;		}
	
	/**
	 * Returns the browser date and time.
	 *
	 * @see #getBrowserDateTimeMs
	 */
	public String getBrowserDateTime() {
		return this.browserDateTime;
	}
	void setBrowserDateTime(String s)	{		this.browserDateTime = s;		}

	
	/**
	 * Returns the Microsoft JVM build.
	 */
	public String getMSJVMBuild() {
		return this.msJVMBuild;
	}
	void setMSJVMBuild(String s) {		this.msJVMBuild = s;		}

	/**
	 * Returns the user language.
	 *
	 * @see #getLangSystem
	 */
	public String getLangUser() {
		return this.langUser;
	}
	void setLangUser(String s) {		this.langUser = s;		}
	
	
	/**
	 * Returns the system language.
	 *
	 * @see #getLangUser
	 */
	public String getLangSystem() {
		return this.langSystem;
	}
	void setLangSystem(String s)	{		this.langSystem = s;		}

	
	/**
	 * Indicates whether font smoothing is being used.
	 *
	 * @return boolean true if font smoothing is being used, false otherwise
	 */
	public boolean getFontSmoothing() {
		return this.fontSmoothing;
	} 
	void setFontSmoothing(boolean b) {		this.fontSmoothing = b;		} 
	
	
	/**
	 * Returns the browser build.
	 */
	public String getBrowserBuild() {
		return this.browserBuild;
	} 
	void setBrowserBuild(String b) {		this.browserBuild = b;		}

	
	/**
	 * Returns the time zone difference between client and server; -99.0 when not set.
	 */
	public double getTimeZoneDiff() {
		return this.timeZoneDiff;
	}
	
	void setTimeZoneDiff(double d) { timeZoneDiff = d; }
	
	
	/**
	 * Returns the JavaScript build.
	 */
	public String getJavaScriptBuild() {
		return this.javaScriptBuild;
	}
	void setJavaScriptBuild(String s)	{		this.javaScriptBuild = s;		}

	/**
	 * Returns the VBScript build.
	 */
	public String getVBScriptBuild() {
		return this.vbScriptBuild;
	}
	void setVBScriptBuild(String s) {		this.vbScriptBuild = s;		}

	/**
	 * Returns the text size; -1 when not set.
	 */
	public int getTextSize() {
		return this.textSize;
	}
	void setTextSize(int i) { textSize = i;}
	
	
	/**
	 * Returns the MSXML version; -1 when not set.
	 */
	public int getMSXML() {
		return this.msXML;
	}
	void setMSXML(int i) { msXML = i; }
	
	/**
	 * Returns the Java version.
	 */
	public String getJavaVersion() {
		return this.javaVersion;
	}
	void setJavaVersion(String s)	{		this.javaVersion = s;		}

	/**
	 * Returns the detected MapGuide plugin value; -1 when not set.
	 */
	public int getPluginMapguide() {
		return this.pluginMapguide;
	}
	void setPluginMapguide(int i) { pluginMapguide = i;}
	
	
	/**
	 * Returns the detected Authorware plugin value; -1 when not set.
	 */
	public int getPluginAuthorware() {
		return this.pluginAuthorware;
	}
	void setPluginAuthorware(int i) {		this.pluginAuthorware = i;		}

	/**
	 * Returns the detected Viewpoint plugin value; -1 when not set.
	 */
	public int getPluginViewpoint() {
		return this.pluginViewpoint;
	}
	void setPluginViewpoint(int i) {		this.pluginViewpoint = i;		}

	
	/**
	 * Returns the detected Citrix plugin value; -1 when not set.
	 */
	public int getPluginCitrix() {

		return this.pluginCitrix;
	}
	void setPluginCitrix(int i) {		this.pluginCitrix = i;		}
	
	/**
	 * Returns the detected Crystal Reports plugin value; -1 when not set.
	 */
	public int getPluginCrystalReports() {

		return this.pluginCrystalReports;
	}
	void setPluginCrystalReports(int i)	{this.pluginCrystalReports = i;	}
	
	/**
	 * Returns the detected SVG Viewer plugin value; -1 when not set.
	 */
	public int getPluginSVGViewer() {
		return this.pluginSVGViewer;
	}
	void setPluginSVGViewer(int i)	{		this.pluginSVGViewer = i;		}
	
	// Returns the detected IPIX Viewer plugin value; -1 when not set.
	public int getPluginIPIXViewer() {
		return this.pluginIPIXViewer;
	}
	
	void setPluginIPIXViewer(int i)	{		this.pluginIPIXViewer = i;		}

	/**
	 * Indicates whether VBScript is enabled.
	 *
	 * @return boolean true if VBScript is enabled, false otherwise
	 */
	public boolean getVBScriptEnabled() {
		return this.vbScriptEnabled;
	} 
	void setVBScriptEnabled(boolean b)	{		this.vbScriptEnabled = b;		}
	
	/**
	 * Indicates whether ActiveX controls and objects are enabled.
	 *
	 * @return boolean true if ActiveX is enabled, false otherwise
	 */
	public boolean getActiveXEnabled() {
		return this.activeXEnabled;
	} 
	void setActiveXEnabled(boolean b)	{		this.activeXEnabled = b;		}

	/**
	 * Returns the color depth; -1 when not set.
	 *
	 * @see #getWidth
	 * @see #getHeight
	 */
	public int getColorDepth() {
		return this.colorDepth;
	}
	void setColorDepth(int i)	{		this.colorDepth = i;		}

	/**
	 * Returns the network connection type.
	 */
	public String getConnectionType() {
		return this.connectionType;
	}
	void setConnectionType(String s) { connectionType = s; } 
	
	/**
	 * Returns the Media Player plugin version string.
	 */
	public String getPluginMediaPlayerVerEx() {
		return this.pluginMediaPlayerVerEx;
	}
	
	void setPluginMediaPlayerVerEx(String s) { pluginMediaPlayerVerEx = s; }
	
	/**
	 * Returns the detected Media Player plugin value; -1 when not set.
	 */
	public int getPluginMediaPlayer() {
		return this.pluginMediaPlayer;
	}
			
	void setPluginMediaPlayer(int i) { pluginMediaPlayer = i; }

	/**
	 * Returns the detected RealPlayer plugin value; -1 when not set.
	 *
	 * @see #getPluginRealPlayerBuild
	 */
	public int getPluginRealPlayer() {
		return this.pluginRealPlayer;
	}
	void setPluginRealPlayer(int i) {		this.pluginRealPlayer = i;		}
	
	/**
	 * Returns the detected Acrobat plugin value; -1 when not set.
	 */
	public int getPluginAcrobat() {
		return this.pluginAcrobat;
	}
	void setPluginAcrobat(int i) { pluginAcrobat = i; }
	
	/**
	 * Returns the detected QuickTime plugin value; -1 when not set.
	 */
	public int getPluginQuickTime() {
		return this.pluginQuickTime;
	}
	void setPluginQuickTime(int i) { pluginQuickTime = i; }
		
	
	/**
	 * Returns the Director (Shockwave) plugin version string.
	 */
	public String getPluginDirectorVerEx() {
		return this.pluginDirectorVerEx;
	}
	void setPluginDirectorVerEx(String s) {	this.pluginDirectorVerEx = s;}

	
	/**
	 * Returns the detected Director (Shockwave) plugin value; -1 when not set.
	 */
	public int getPluginDirector() {
		return this.pluginDirector;
	}
	void setPluginDirector(int i) { this.pluginDirector = i;		}
	
	
	/**
	 * Returns the Flash plugin version string.
	 */
	public String getPluginFlashVerEx() {
		return this.pluginFlashVerEx;
	}
	void setPluginFlashVerEx(String s)	{		this.pluginFlashVerEx = s;		}

	/**
	 * Returns the detected Flash plugin value; -1 when not set.
	 */
	public int getPluginFlash() {
		return this.pluginFlash;
	}
	void setPluginFlash(int i) { pluginFlash = i; }
	
	/**
	 * Returns the available width in pixels; -1 when not set.
	 *
	 * @see #getWidth
	 * @see #getHeightAvail
	 */
	public int getWidthAvail() {
		return this.widthAvail;
	}
	void setWidthAvail(int i) { this.widthAvail = i; }

	/**
	 * Returns the screen width in pixels; -1 when not set.
	 *
	 * @see #getWidthAvail
	 * @see #getHeight
	 */
	public int getWidth() {
		return this.width;
	}
	void setWidth(int i)	{		this.width = i;		}

	/**
	 * Returns the available height in pixels; -1 when not set.
	 *
	 * @see #getHeight
	 * @see #getWidthAvail
	 */
	public int getHeightAvail() {
		return this.heightAvail;
	}
	void setHeightAvail(int i)	{		this.heightAvail = i;		}

	/**
	 * Returns the screen height in pixels; -1 when not set.
	 *
	 * @see #getHeightAvail
	 * @see #getWidth
	 */
	public int getHeight() {
		return this.height;
	}
	void setHeight(int i) { height = i; }
		
	/**
	 * Indicates whether Java is enabled.
	 *
	 * @return boolean true if Java is enabled
	 *
	 * @see #getJavaVendor
	 * @see #getJavaVersion
	 * @see #getJavaScriptEnabled
	 */
	public boolean getJavaEnabled() {		return javaEnabled;	}
	void setJavaEnabled(boolean b) { javaEnabled = b; }

	/**
	 * Indicates whether JavaScript is enabled.
	 *
	 * @return boolean true if JavaScript is enabled, false otherwise
	 *
	 * @see #getJavaEnabled
	 */
	public boolean getJavaScriptEnabled() {		return javaScriptEnabled; 	}
	void setJavaScriptEnabled(boolean b) { javaScriptEnabled = b; }

	
	// Delegates to BrowserInfoTranslator with this object as the data source. writeXMLElements
	// calls it with the third name of each xml entry, which is null for two-name entries.
	public String translate(String translate)
	{
		return BrowserInfoTranslator.translate(translate, this);
	}
	
	void writeXMLElements(StringBuffer buff)
	{
		// Identity check. readResolve keeps deserialized copies of UNSUPPORTED identical to it,
		// but a clone is a separate object and does not match here.
		if (this == ExtendedBrowserInfo.UNSUPPORTED) {
			writeUnsupported(buff);
			return;
		}

		// Platform line separator, so the text differs between operating systems.
		String lineSeperator = System.getProperty("line.separator");
		try {
			// Sorted by map key, so the element order is alphabetical by lowercase key and does
			// not depend on HashMap iteration order.
			List keys = new ArrayList(xml.keySet());
			Collections.sort(keys);
			Iterator keyIter = keys.iterator();
			while (keyIter.hasNext()) {
				String name, elementName, key = (String)keyIter.next();
				String[] values = (String[])xml.get(key);
				name = values[0];
				elementName = values[1];
				String translate = null;
				if (values.length > 2) translate = values[2];
				// highsecurity is always written, whatever the mask
				if (mask.contains(elementName) || elementName.equalsIgnoreCase("highsecurity")) {
					// getMethod finds only public methods, and a null parameter list means no
					// arguments. Any exception here or below ends the whole loop in the catch at
					// the bottom. Elements after a failing one are left out, while earlier ones
					// stay in buff.
					Method m = getClass().getMethod("get" + name, null);
					Object obj = m.invoke(this, null);
					String value = BrowserHawk.formatValue(obj);

					String translatedValue = BrowserHawk.formatTranslatedValue(translate(translate));
					// Compared ignoring case, so a translation that differs only in case adds no
					// attribute.
					boolean isTranslated = !value.equalsIgnoreCase(translatedValue);
					
					// handle plugin elements
					if (name.startsWith("Plugin"))
						name = "Plugin_" + name.substring(6);

					// name was rewritten just above, for example from "PluginFlash" to
					// "Plugin_Flash", using substring(6) because "Plugin" is 6 characters. This
					// rewrite must stay after the getter lookup, which needs the unchanged name.
					buff.append("<" + name);
					if (translate != null && isTranslated)
						buff.append(" translated='" + translatedValue + "'");
					buff.append(">");
					buff.append(value);
					buff.append("</" + name + ">" + lineSeperator);
				}
			}
		} catch (Exception exc) {
			Logger.log(exc);
		}
	}
	
	void writeUnsupported(StringBuffer buff)
	{
		buff.append("<Unsupported>No extended properties available</Unsupported>");
		buff.append(System.getProperty("line.separator"));
	}
	
  public String toXML(Properties cmdSet)
  {
    BrowserHawk.initXmlOutput();
    StringBuffer buff = new StringBuffer(4096);
    BrowserHawk.writeXmlHeader(buff, info/*parent*/, cmdSet);
    writeXMLElements(buff);
	BrowserHawk.writeXmlFooter(buff);
	return buff.toString();
  }

public String toXML()
  {
	// Passes no command set to the header.
	return toXML(null);    
  }
	

	
	public String toString()
	{
		if (this == ExtendedBrowserInfo.UNSUPPORTED) {
			return "UNSUPPORTED: No extended properties available";
		}
		
		StringBuffer buff = new StringBuffer();
		String lineSeperator = System.getProperty("line.separator");
		try {
			List keys = new ArrayList(xml.keySet());
			Collections.sort(keys);
			Iterator keyIter = keys.iterator();
			while (keyIter.hasNext()) {
				String name, elementName, key = (String)keyIter.next();
				String[] values = (String[])xml.get(key);
				name = values[0];
				elementName = values[1];
				// highsecurity is always written, whatever the mask
				if (mask.contains(elementName) || elementName.equalsIgnoreCase("highsecurity")) {
					Method m = getClass().getMethod("get" + name, null);
					buff.append(name);
					buff.append(": ");
					// Appended as is, so a null getter result prints "null", unlike the XML
					// output, which goes through formatValue.
					buff.append(m.invoke(this, null));
					buff.append(lineSeperator);
				}
			}
		} catch (Exception exc) {
			Logger.log(exc);
		}
		return buff.toString();
	}
	
	public Object clone() {
		try {
			// Shallow copy per Object.clone. The fonts array, the javascript results map, the mask
			// and info are shared with the original. Primitive fields and string references are
			// copied, so setters on one object do not change the other.
			return super.clone();
		}
		catch (CloneNotSupportedException exc) {
			return null; // should never happen
		}
	}
	
	public static boolean isExtendedProperty(String propName) {
		if (propName != null) propName = propName.trim();
		propName = BrowserHawk.normalizePropertyName(propName);
		// an extended property has a public getter on this class
		try {
			// Only public no-argument getters count, so methods such as getFontInstalled(String)
			// or getDownloadTimeSec(long) are not properties.
			ExtendedBrowserInfo.class.getMethod("get" + propName, null);
			return true;
		}
		catch (NoSuchMethodException exc) {
			return false;
		}
	}
	
	public Object get(String propName) {
		if (propName != null) propName = propName.trim();
		propName = BrowserHawk.normalizePropertyName(propName);
		try {
			Method m;
			try {
				// The exact getter is tried first, and the bean lookup only when that fails. A
				// NoSuchMethodException from the bean lookup is caught below.
				m = getClass().getMethod("get" + propName, null);
			}
			catch (NoSuchMethodException noSuchExc) {	
				//
				// If the getter method was not found by this class
				// then fall back to the bean property lookup.
				//
				m = BeanPropertyAccessor.findGetterMethod(getClass(), propName);
			}
			return m.invoke(this, null);
		}
		catch (NoSuchMethodException exc) {
			Logger.log(exc);
			throw new BrowserHawkException("Property '" + propName +
				"' is not valid; it may not exist or the case may be off (property names are case sensitive)");
		}
		catch (IllegalAccessException exc) {
			Logger.log(exc);
			throw new BrowserHawkException("Property '" + propName +
				"' is not accessible");
		}
		catch (InvocationTargetException exc) {
			Logger.log(exc);
			// Runtime exceptions from the getter are rethrown unchanged, so callers see, for
			// example, the original BrowserHawkException. Checked causes become a
			// BrowserHawkException.
			Throwable cause = exc.getTargetException();
			if (cause instanceof RuntimeException)
				throw (RuntimeException)cause;
			else
				throw new BrowserHawkException(exc.getMessage());
		}
	}
	
	// Without this, deserialization would create a second UNSUPPORTED object, and the identity
	// checks in toString and writeXMLElements would not recognize it.
	private Object readResolve() {
		if (this.iAmUnsupportedSingleton)
			return UNSUPPORTED;
		else
			return this;
	}
	
	// Runs on every call, so LicenseException comes before any size or speed is read.
	private static void checkDownloadTimeLicense()
	{
		// editions below 3 are not Enterprise editions
		if (BrowserHawk.license.getEdition() < 3)
			throw new LicenseException("The methods to calculate download time are only available in the Enterprise Editions of BrowserHawk4J.  You are currently running BrowserHawk "
				+ BrowserHawk.getVersion() + ".  Please contact a Examplesoft sales representative at sales@examplesoft.example for upgrade information.");
	}
  
  /**
   * Creates extended data backed by the given basic browser data, which may be null.
   */
  public ExtendedBrowserInfo(BrowserInfo p)
  {
    // The only constructor. All other fields keep their initializer values, and mask stays null
    // until setPropertyMask is called.
    this.info = p;
  }
  
  PropertyHashSet getPropertyHashSet()
  {
  	return mask;
  }
  
    // Stores the reference itself; writeXMLElements, toString and getDownloadTimeSec read it
    // later.
    void setPropertyMask(PropertyHashSet p)
	{
		mask = p;
	}
	
	BrowserInfo getBrowserInfo()
	{
		return info;
	}
}
