package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The detection facade: settings, browser detection for a request or a user agent, and the
 * shared helpers the detection classes call.
 */
public class BrowserHawk {

	/** Settings read from browserhawk.properties. */
	public static TypedProperties properties = new TypedProperties();

	/** The licence in force. No licence key is present, so the edition is below Enterprise (3). */
	public static final License license = new License();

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
	public static String defaultPopupFileName = null;
	public static String defaultPopupWindowName = null;
	public static String defaultPopupWindowFeatures = null;
	public static int defaultPopupTimeout = 3000;
	public static String defaultFontsToCheck = null;
	public static int defaultCookieDuration = 365;
	public static int defaultBroadbandMaxWait = 1500;
	public static String defaultPageMessage = "";
	public static String defaultPageTitle = "";
	public static String defaultHighSecurityMessage = "JavaScript could not run in this browser.";
	public static String defaultHighSecurityLink = "CALCULATED";
	public static int defaultSpeedCheckMaxBpsCutoff = 0;
	public static int defaultSpeedCheckTestSeconds = 2;
	public static int defaultSpeedCheckMaxWait = 30;
	public static int defaultSpeedCheckType = ExtendedOptions.SPEED_CHECK_TYPE_ORIGINAL;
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
	private static FilterManager filterApplier;

	// The settings are read when the class loads, so classes that read them in their own static
	// initializers (JettyStartup) see them.
	static {
		try {
			InputStream in = new ResourceLocator("browserhawk.properties").getInputStream();
			try { properties.load(in); } finally { in.close(); }
		} catch (IOException e) {
			ErrorLog.log("Error reading browserhawk.properties; using the defaults: " + e.getMessage());
		}
		String host = properties.getProperty("bhtg.server.interface", "localhost");
		String server = "http://" + host + ":" + properties.getIntProperty("bhtg.server.port", 80);
		defaultBrwsURL = properties.getProperty("brws.url", server + "/reports/brws");
		defaultSupportFilesRoot = properties.getProperty("bhawk.supportfilesroot", server + "/files/");
		defaultSSLCheckURL = defaultPortCheckURL = "http://" + host;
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
		filterApplier = new FilterManager(filters);
		PropertyHashSet.populateCompleteGroup(license.getEdition());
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

	public static void appendJSONHeader(StringBuffer b, BrowserInfo info, Properties p) {
		String nl = System.getProperty("line.separator");
		b.append("{").append(nl);
		b.append("\"BrowserHawk\":{\"edition\":").append(toJSONValue(getVersion()));
		// ExtendedBrowserInfo.UNSUPPORTED has no BrowserInfo.
		b.append(",\"bddVersion\":").append(toJSONValue(info == null ? null : info.getBDDVersion()));
		b.append(",\"bddDate\":").append(toJSONValue(info == null ? null : info.getBDDDate()));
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

	public static void appendXMLHeader(StringBuffer b, BrowserInfo info, Properties p) {
		String nl = System.getProperty("line.separator");
		b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(nl);
		b.append("<BrowserInfo edition=\"").append(toXMLValue(getVersion()));
		b.append("\" bddVersion=\"").append(toXMLValue(info == null ? null : info.getBDDVersion()));
		b.append("\" bddDate=\"").append(toXMLValue(info == null ? null : info.getBDDDate()));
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

	/**
	 * The results the extended-detection page sends back: the query name of each field (the POST
	 * name is "bh_" and the rest, so bhpb is posted as bh_pb) and the ExtendedBrowserInfo setter
	 * that takes it.
	 */
	private static final String[][] POSTBACK_FIELDS = {
		{"bhjs", "JavaScriptEnabled"}, {"bhfx", "PluginFlashVerEx"}, {"bhfv", "PluginFlash"},
		{"bhrl", "PluginRealPlayer"}, {"bhrx", "PluginRealPlayerBuild"}, {"bhje", "JavaEnabled"},
		{"bhax", "ActiveXEnabled"}, {"bhvb", "VBScriptEnabled"}, {"bhvr", "VBScriptBuild"},
		{"bhdv", "PluginDirector"}, {"bhqt", "PluginQuickTime"}, {"bhqx", "PluginQuickTimeVerEx"},
		{"bhab", "PluginAcrobat"}, {"bhav", "PluginAcrobatVerEx"}, {"bhsv", "PluginSVGViewer"},
		{"bhcr", "PluginCrystalReports"}, {"bhvp", "PluginViewpoint"}, {"bhaw", "PluginAuthorware"},
		{"bhmg", "PluginMapguide"}, {"bhcx", "PluginCitrix"}, {"bhmp", "PluginMediaPlayer"},
		{"bhmx", "PluginMediaPlayerVerEx"}, {"bhnm", "NetMeetingBuild"}, {"bhdx", "PluginDirectorVerEx"},
		{"bhcd", "ColorDepth"}, {"bhsh", "Height"}, {"bhsw", "Width"}, {"bhiw", "WidthAvail"},
		{"bhih", "HeightAvail"}, {"bhct", "ConnectionType"}, {"bhip", "PluginIPIXViewer"},
		{"bhjm", "JavaVersion"}, {"bhjv", "JavaVendor"}, {"bhxm", "MSXML"}, {"bhtx", "TextSize"},
		{"bhjr", "JavaScriptBuild"}, {"bhtz", "TimeZoneDiff"}, {"bhdt", "BrowserDateTime"},
		{"bhdm", "BrowserDateTimeMs"}, {"bhjp", "PluginJavaVer"}, {"bhbd", "BrowserBuild"},
		{"bhfs", "FontSmoothing"}, {"bhls", "LangSystem"}, {"bhlu", "LangUser"}, {"bhmj", "MSJVMBuild"},
		{"bhon", "OSName"}, {"bhov", "OSVersion"}, {"bhoa", "OSArch"}, {"bhse", "ServicePack"},
		{"bhfw", "Firewall"}, {"bhop", "OpenPorts"}, {"bhim", "ImagesEnabled"}, {"bhsl", "SSLEnabled"},
		{"bhsk", "SSLKeySize"}, {"bhpc", "PluginCustom"}, {"bhpb", "PopupsBlocked"},
		{"bhbb", "Broadband"}, {"bhfi", "FontsInstalled"}, {"bhsp", "ConnectionSpeed"},
		{"bhlt", "ConnectionLatency"}, {"bhwb", "ContainerBrowser"}, {"bhwv", "ContainerVersion"},
		{"bhwf", "ContainerFullversion"}, {"bhsx", "DisplayXDPIActual"}, {"bhsy", "DisplayYDPIActual"},
		{"bhlx", "DisplayXDPILogical"}, {"bhly", "DisplayYDPILogical"}, {"bhfm", "PluginFlip4Mac"},
		{"bhbi", "BrowserBitSize"}, {"bhob", "OSBitSize"}, {"bhca", "Webcam"},
		{"bhcap", "WebcamPermission"}, {"bhmi", "Microphone"}, {"bhmip", "MicrophonePermission"},
		{"bhsr", "Speakers"}, {"bhli", "IPAddrLocal"}, {"bhfb", "PluginFlashBlocked"},
		{"bhic", "IECompatibilityMode"}, {"bhrf", "Referrer"}, {"bhsg", "PluginSilverlightVerEx"},
		{"bhsi", "PluginSilverlight"}, {"bhus", "UploadConnectionSpeed"},
		{"bhul", "UploadConnectionLatency"}, {"bhwr", "OpenWebResources"},
		{"bhws", "WebStorageEnabled"}, {"bhwu", "WindowsUI"}, {"bhev", "JSEval"}};

	/**
	 * Extended detection. On the first visit it writes the page that tests the browser into the
	 * response and returns null; the page sends its results back to the same URL, and that request
	 * gets the ExtendedBrowserInfo, which is then kept in the session. The page's own requests
	 * (bhspc: the broadband image, the upload test, the popup) are answered here, returning null.
	 */
	public static ExtendedBrowserInfo getExtendedBrowserInfo(HttpServletRequest request,
			HttpServletResponse response, ExtendedOptions options) throws IOException {
		String selfRequest = request.getParameter("bhspc");
		if (selfRequest != null) {
			answerPageRequest(selfRequest, request, response);
			return null;
		}
		String cacheName = "BrowserHawkExtended" + (options.getCacheToken() == null ? "" : options.getCacheToken());
		ExtendedBrowserInfo cached = ExtendedBrowserInfo.getFromCache(request, cacheName);
		if (cached != null && !options.getCacheForceRefresh()) {
			cached.setFromCache(true);
			return cached;
		}
		BrowserInfo info = getBrowserInfo(request);
		if (!info.getJavaScript()) return ExtendedBrowserInfo.UNSUPPORTED;

		Map<String, String> results = postedResults(request);
		if (results == null) {
			writeTestPage(request, response, info, options);
			return null;
		}
		ExtendedBrowserInfo ebi = new ExtendedBrowserInfo(info);
		ebi.setPropertyMask(options.getProperties());
		String js = request.getParameter("bhjs");
		if ("0".equals(js) || "-1".equals(js)) {
			ebi.setJavaScriptEnabled(false);
			ebi.setHighSecurity("-1".equals(js));
		} else {
			ebi.setJavaScriptEnabled(true);
		}
		Cookie[] cookies = request.getCookies();
		for (int i = 0; cookies != null && i < cookies.length; i++) {
			if (cookies[i].getName().equals("bhCookieSess")) ebi.setSessionCookies(true);
			if (cookies[i].getName().equals("bhCookiePerm")) ebi.setPersistentCookies(true);
		}
		for (int i = 0; i < POSTBACK_FIELDS.length; i++) {
			String value = results.get(POSTBACK_FIELDS[i][0]);
			if (value != null && value.length() > 0 && !value.equals("undefined"))
				setResult(ebi, POSTBACK_FIELDS[i][1], value, options);
		}
		request.getSession(true).setAttribute(cacheName, ebi);
		return ebi;
	}

	/** The results of a post-back keyed by query name, or null when the request is a first visit. */
	private static Map<String, String> postedResults(HttpServletRequest request) throws IOException {
		Map<String, String> results = new HashMap<String, String>();
		if ("1".equals(request.getParameter("bh_is"))) {
			for (int i = 0; i < POSTBACK_FIELDS.length; i++) {
				String q = POSTBACK_FIELDS[i][0];
				String value = request.getParameter("bh_" + q.substring(2));
				if (value != null) results.put(q, value);
			}
			return results;
		}
		if (request.getParameter("bhcp") != null) {
			Cookie[] cookies = request.getCookies();
			for (int i = 0; cookies != null && i < cookies.length; i++)
				if (cookies[i].getName().equals("bhResults")) {
					String[] pairs = cookies[i].getValue().split("&");
					for (int j = 0; j < pairs.length; j++) {
						int eq = pairs[j].indexOf('=');
						if (eq > 0) results.put(pairs[j].substring(0, eq), URLDecoder.decode(pairs[j].substring(eq + 1), "UTF-8"));
					}
					return results;
				}
		}
		boolean postBack = request.getParameter("bhqs") != null || request.getParameter("bhjs") != null;
		for (int i = 0; i < POSTBACK_FIELDS.length; i++) {
			String value = request.getParameter(POSTBACK_FIELDS[i][0]);
			if (value != null) {
				results.put(POSTBACK_FIELDS[i][0], value);
				postBack = true;
			}
		}
		return postBack ? results : null;
	}

	/** Hands one posted value to its setter, converted to the setter's type. */
	private static void setResult(ExtendedBrowserInfo ebi, String property, String value, ExtendedOptions options) {
		try {
			Method[] methods = ExtendedBrowserInfo.class.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				Method m = methods[i];
				if (!m.getName().equals("set" + property) || m.getParameterTypes().length != 1) continue;
				Class type = m.getParameterTypes()[0];
				Object arg;
				if (type == boolean.class) arg = Boolean.valueOf(value.equals("1") || value.equalsIgnoreCase("true"));
				else if (type == int.class) arg = Integer.valueOf((int)Double.parseDouble(value));
				else if (type == long.class) arg = Long.valueOf((long)Double.parseDouble(value));
				else if (type == double.class) arg = Double.valueOf(value);
				else if (type == String[].class) arg = fontNames(value, options);
				else if (type == Properties.class) arg = evalResults(value);
				else arg = value;
				m.setAccessible(true);
				m.invoke(ebi, new Object[] { arg });
				return;
			}
		} catch (Exception e) {
			ErrorLog.log("Extended property " + property + " could not take the value '" + value + "': " + e);
		}
	}

	/** The installed fonts: a comma list, or one '1' or '0' for each font the options name. */
	private static String[] fontNames(String value, ExtendedOptions options) throws IOException {
		String[] asked = options.fontsToCheckArray;
		if (asked == null || value.length() != asked.length || !value.matches("[01]*"))
			return URLDecoder.decode(value, "UTF-8").split(",");
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < asked.length; i++)
			if (value.charAt(i) == '1') found.add(asked[i]);
		return found.toArray(new String[found.size()]);
	}

	/** The custom evaluations: name=type:value pairs, each part escaped once more. */
	private static Properties evalResults(String value) throws IOException {
		Properties p = new Properties();
		String[] pairs = URLDecoder.decode(value, "UTF-8").split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0) p.setProperty(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	/** Writes the page that runs the tests and sends the results back to this request's URL. */
	private static void writeTestPage(HttpServletRequest request, HttpServletResponse response,
			BrowserInfo info, ExtendedOptions options) throws IOException {
		int type = options.getRequestType();
		if (type == ExtendedOptions.REQUEST_TYPE_AUTO) type = info.getCookies() ? ExtendedOptions.REQUEST_TYPE_COOKIE : ExtendedOptions.REQUEST_TYPE_QUERY_STRING;
		options.setTrueRequestType(type);
		// The post-back tells SessionCookies and PersistentCookies from whether these came back.
		boolean testCookies = options.getProperties().contains("sessioncookies") || options.getProperties().contains("persistentcookies");
		if (type == ExtendedOptions.REQUEST_TYPE_COOKIE || testCookies) {
			Cookie session = new Cookie("bhCookieSess", "1");
			session.setPath("/");
			if (options.getCookieDomain() != null) session.setDomain(options.getCookieDomain());
			response.addCookie(session);
		}
		if (testCookies) {
			Cookie persistent = new Cookie("bhCookiePerm", "1");
			persistent.setMaxAge(options.getCookieDuration() * 86400);
			persistent.setPath("/");
			if (options.getCookieDomain() != null) persistent.setDomain(options.getCookieDomain());
			response.addCookie(persistent);
		}
		// The results come back to this URL with its query string; the options' own parameters go
		// along as postQS (query string) and postHF (hidden form fields).
		String url = request.getRequestURL().toString();
		if (!options.getSuppressOriginalQueryString() && request.getQueryString() != null)
			url = url + "?" + request.getQueryString();
		StringBuffer postQS = new StringBuffer();
		StringBuffer postHF = new StringBuffer();
		for (Iterator it = options.queryStringParams.entrySet().iterator(); it.hasNext();) {
			Map.Entry param = (Map.Entry)it.next();
			String name = (String)param.getKey(), value = (String)param.getValue();
			if (postQS.length() > 0) postQS.append('&');
			postQS.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			postHF.append("<input type=hidden name=\"").append(toXMLValue(name)).append("\" value=\"");
			postHF.append(toXMLValue(value)).append("\">");
		}
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		JSG.getGenerator(url, request.getHeader("Referer"), info, options, out, postQS.toString(), postHF.toString()).output();
		out.flush();
	}

	/** The requests the test page makes to itself. */
	private static void answerPageRequest(String what, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		response.setHeader("Cache-Control", "no-cache");
		if (what.startsWith("bb")) {
			BroadbandImage.loadBroadbandImage();
			response.setContentType("image/jpeg");
			response.getOutputStream().write(BroadbandImage.broadbandImage);
		} else if (what.equals("up")) {
			InputStream in = request.getInputStream();
			byte[] buffer = new byte[8192];
			while (in.read(buffer) >= 0) { }
			response.setContentType("text/plain");
			response.getWriter().print("ok");
		} else {
			response.setContentType("text/html");
			response.getWriter().print("<html><head><title></title></head><body></body></html>");
		}
	}
}
