package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import javax.servlet.http.HttpServletRequest;

/**
 * The detection facade: settings, browser detection for a request or a user agent, and the
 * shared helpers the detection classes call.
 */
public class BrowserHawk {

	/** Settings read from browserhawk.properties. */
	public static TypedProperties properties = new TypedProperties();

	/** The licence in force. No licence key is present, so the edition is below Enterprise (3). */
	public static License license = new License();

	/** A dotted IPv4 address. */
	public static Pattern ipAddressPattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");

	// Defaults for ExtendedOptions and PL, inside the ranges their setters accept.
	public static String defaultBrwsURL;
	public static String defaultPortsToCheck = null;
	public static String defaultPortCheckURL = null;
	public static String defaultSSLCheckURL;
	public static String defaultPortCheckResource = "/bhawkp1.gif";
	public static String defaultSSLCheckResource = "/bhawkp1.gif";
	public static long defaultFirewallTimeout = 3000L;
	public static String defaultPluginCustomID = null;
	public static long defaultSpeedCheckAdjustment = 1L;
	public static String defaultServerURL = null;
	public static String defaultPopupFileName = "popupcheck404.htm";
	public static String defaultPopupWindowName = "bhpopup";
	public static String defaultPopupWindowFeatures = "width=1,height=1,left=0,top=0";
	public static int defaultPopupTimeout = 3000;
	public static String defaultFontsToCheck = null;
	public static int defaultCookieDuration = 365;
	public static int defaultBroadbandMaxWait = 1500;
	public static String defaultPageMessage = "";
	public static String defaultPageTitle = "";
	public static String defaultHighSecurityMessage = "JavaScript could not run in this browser.";
	public static String defaultHighSecurityLink = "Click here to continue.";
	public static int defaultSpeedCheckMaxBpsCutoff = 0;
	public static int defaultSpeedCheckTestSeconds = 2;
	public static int defaultSpeedCheckMaxWait = 30;
	public static int defaultSpeedCheckType = 0;
	public static String defaultSupportFilesRoot;
	public static int defaultUploadSpeedCheckTestSeconds = 2;
	public static int defaultUploadSpeedCheckFirstDataSize = 10000;
	public static int defaultUploadSpeedCheckMaxDataSize = 1000000;
	public static int defaultUploadSpeedCheckMaxWait = 30;
	public static String defaultUploadSpeedCheckTargetURL = null;
	public static int defaultFlashTimeout = 0;

	private static boolean initialized = false;
	private static DiskCache templates;
	private static DashCache dashCache;
	private static FilterCache filters;
	private static TemplateMatcher matcher;
	private static FM filterApplier;

	// The settings are read when the class loads, so classes that read them in their own static
	// initializers (JettyStartup) see them.
	static {
		try {
			InputStream in = new ResourceLocator("browserhawk.properties").getInputStream();
			try { properties.load(in); } finally { in.close(); }
		} catch (IOException e) {
			LG.log("Error reading browserhawk.properties; using the defaults: " + e.getMessage());
		}
		String host = properties.getProperty("bhtg.server.interface", "localhost");
		String server = "http://" + host + ":" + properties.getIntProperty("bhtg.server.port", 80);
		defaultBrwsURL = properties.getProperty("brws.url", server + "/reports/brws");
		defaultSupportFilesRoot = properties.getProperty("bhawk.supportfilesroot", server + "/files/");
		defaultSSLCheckURL = defaultPortCheckURL = server;
		defaultPortsToCheck = properties.getProperty("extended.port.check", defaultPortsToCheck);
		defaultFontsToCheck = properties.getProperty("extended.font.check", defaultFontsToCheck);
	}

	/**
	 * Loads the browser data file that the settings name, once.
	 */
	public static synchronized void ensureInitialized() {
		if (initialized) return;
		String dataFile = properties.getProperty("bhawk.datafile", "browserhawk.xml");
		templates = DiskCache.open(dataFile);
		filters = FilterCache.create(dataFile);
		dashCache = new DashCache(1000, 600000L, 60000L);
		dashCache.setDiskCache(templates);
		templates.setDashCache(dashCache);
		filters.setDashCache(dashCache);
		matcher = new TemplateMatcher(templates);
		filterApplier = new FM(filters);
		PHS.populateCompleteGroup(license.getEdition());
		initialized = true;
	}

	/** Detects the browser that sent the request from its User-Agent and other headers. */
	public static BrowserInfo getBrowserInfo(HttpServletRequest request) {
		return getBrowserInfoForUserAgent(request, request.getHeader("User-Agent"));
	}

	/** Detects the browser of a bare user agent string. */
	public static BrowserInfo getBrowserInfo(String userAgent) {
		FakeHttpServletRequest request = new FakeHttpServletRequest();
		request.setUserAgent(userAgent);
		return getBrowserInfoForUserAgent(request, userAgent);
	}

	/** Detects the given user agent, taking the request's other headers into account. */
	public static BrowserInfo getBrowserInfoForUserAgent(HttpServletRequest request, String userAgent) {
		ensureInitialized();
		if (userAgent == null) userAgent = "";
		BrowserInfoTemplate info = (BrowserInfoTemplate)dashCache.get(userAgent);
		if (info == null) {
			info = (BrowserInfoTemplate)((BrowserInfoTemplate)matcher.getBestMatch(userAgent)).clone();
			filterApplier.applyUserAgentFilters(info, userAgent);
			UserAgentParser.parseUserAgent(info, userAgent);
			info.setUserAgent(userAgent);
			dashCache.put(userAgent, info);
		}
		filterApplier.applyNonUserAgentFilters(info, request);
		info.setIPAddr(getRemoteAddress(request));
		return info;
	}

	/** Compares dot-separated numeric versions: negative, zero or positive as a is below, equal to or above b. */
	public static int compareVersions(String a, String b) {
		StringTokenizer ta = new StringTokenizer(a == null ? "" : a, ".");
		StringTokenizer tb = new StringTokenizer(b == null ? "" : b, ".");
		while (ta.hasMoreTokens() || tb.hasMoreTokens()) {
			long na = ta.hasMoreTokens() ? leadingNumber(ta.nextToken()) : -1;
			long nb = tb.hasMoreTokens() ? leadingNumber(tb.nextToken()) : -1;
			if (na != nb) return na < nb ? -1 : 1;
		}
		return 0;
	}

	/** For rule code comparing a numeric property, such as Version, with a version text. */
	public static int compareVersions(double a, String b) {
		return compareVersions(String.valueOf(a), b);
	}

	private static long leadingNumber(String s) {
		int i = 0;
		while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
		return i == 0 ? 0 : Long.parseLong(s.substring(0, Math.min(i, 18)));
	}

	/** Replaces every occurrence of token in text with value. */
	public static String replaceText(String text, String token, String value) {
		return ResourceLocator.replace(text, token, value);
	}

	public static String getRequestHeader(HttpServletRequest request, String name) {
		return request.getHeader(name);
	}

	public static String getRemoteAddress(HttpServletRequest request) {
		return request.getRemoteAddr();
	}

	/** The client key that the account gate logs a request under. */
	public static String getRequestKey(HttpServletRequest request) {
		return getRemoteAddress(request);
	}

	/** Maps a property name as users write it ("Plugin_Flash") to its getter suffix ("PluginFlash"). */
	public static String normalizePropertyName(String name) {
		return name.replace("_", "");
	}

	public static String getVersion() {
		return "Version 1.0 " + license.summary();
	}

	/** Export is always available. */
	public static void prepareJSONExport() { ensureInitialized(); }

	public static void prepareXMLExport() { ensureInitialized(); }

	public static void appendJSONHeader(StringBuffer b, BrowserInfo info, java.util.Properties p) {
		String nl = System.getProperty("line.separator");
		b.append("{").append(nl);
		b.append("\"BrowserHawk\":{\"edition\":").append(toJSONValue(getVersion()));
		b.append(",\"bddVersion\":").append(toJSONValue(info.getBDDVersion()));
		b.append(",\"bddDate\":").append(toJSONValue(info.getBDDDate()));
		b.append(",\"timestamp\":").append(toJSONValue(timestamp())).append("},").append(nl);
		if (p != null)
			for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
				String key = (String)e.nextElement();
				b.append(toJSONValue(key)).append(":").append(toJSONValue(p.getProperty(key))).append(",").append(nl);
			}
	}

	public static void appendJSONFooter(StringBuffer b) {
		b.append(System.getProperty("line.separator")).append("}");
	}

	public static void appendXMLHeader(StringBuffer b, BrowserInfo info, java.util.Properties p) {
		String nl = System.getProperty("line.separator");
		b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(nl);
		b.append("<BrowserInfo edition=\"").append(toXMLValue(getVersion()));
		b.append("\" bddVersion=\"").append(toXMLValue(info.getBDDVersion()));
		b.append("\" bddDate=\"").append(toXMLValue(info.getBDDDate()));
		b.append("\" timestamp=\"").append(timestamp()).append("\">").append(nl);
		if (p != null)
			for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
				String key = (String)e.nextElement();
				b.append("<").append(key).append(">").append(toXMLValue(p.getProperty(key)));
				b.append("</").append(key).append(">").append(nl);
			}
	}

	public static void appendXMLFooter(StringBuffer b) {
		b.append("</BrowserInfo>");
	}

	/** A JSON literal: strings quoted and escaped, numbers and booleans bare, null as null. */
	public static String toJSONValue(Object o) {
		if (o == null) return "null";
		if (o instanceof Number || o instanceof Boolean) return o.toString();
		return "\"" + escapeJSON(o) + "\"";
	}

	public static String escapeJSON(Object o) {
		String s = String.valueOf(o);
		StringBuffer b = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20 || c == '<') b.append(String.format("\\u%04x", (int)c));
			else b.append(c);
		}
		return b.toString();
	}

	public static String toXMLValue(Object o) {
		if (o == null) return "";
		String s = String.valueOf(o);
		StringBuffer b = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<') b.append("&lt;");
			else if (c == '>') b.append("&gt;");
			else if (c == '&') b.append("&amp;");
			else if (c == '"') b.append("&quot;");
			else if (c == '\'') b.append("&apos;");
			else b.append(c);
		}
		return b.toString();
	}

	private static String timestamp() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date());
	}

	/** Custom JavaScript evaluation is an Enterprise feature. */
	public static void checkJSEvalAllowed() {
		if (license.getEdition() < 3)
			throw new LE("Custom JavaScript evaluation requires the Enterprise Edition; this is " + getVersion() + ".");
	}
}
