package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds the page-load-timing script fragments. Every public method returns "" for browsers that
 * isSupportedBrowser rejects, so a caller can always append the result.
 */
public class PL {
	private static String functionsKey = "bh_plt_functions";
	private static String bodyKey = "bh_plt_body";
	private static String cookieKey = "bh_plt_cookie";

	private static Pattern invalidCharPattern = Pattern
			.compile("[^a-zA-Z0-9-\\.]+");

	/**
	 * Escapes a value for use inside a single- or double-quoted JavaScript string literal. A null
	 * value becomes "".
	 */
	private static String escapeJs(String input) {
		if (input == null)
			return "";
		String output = input;
		// Backslashes must be doubled before the quote replacements run. Otherwise the backslash
		// added in front of each quote would be doubled again.
		output = output.replaceAll("\\\\", "\\\\\\\\");
		output = output.replaceAll("'", "\\\\'");
		output = output.replaceAll("\"", "\\\\\"");
		// Runs of CR and LF are removed rather than escaped, so a multi-line value is joined:
		// "a\r\nb" becomes "ab".
		output = output.replaceAll("[\n\r]+", "");
		// keeps a value from closing the surrounding script element
		output = output.replaceAll("<", "\\\\x3c");
		return output;
	}

	/**
	 * Keeps only ASCII letters, digits, '-' and '.'; everything else is removed and null becomes
	 * "". For example, "example.com:80" becomes "example.com80", and "-1" is kept as it is.
	 */
	private static String stripInvalidChars(String input) {
		if (input == null)
			return "";
		Matcher matcher = invalidCharPattern.matcher(input);
		return matcher.replaceAll("");
	}

	/**
	 * Encodes as UTF-8. The second call, which uses the platform default encoding, runs only if
	 * UTF-8 is reported as unsupported.
	 */
	private static String urlEncode(String input) {
		try {
			return URLEncoder.encode(input, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return URLEncoder.encode(input);

	}

	/**
	 * Any Gecko engine with a build date that compares at or after "20060200" qualifies. A Gecko
	 * browser without a build date qualifies only through its name and version.
	 */
	private static boolean isSupportedBrowser(BrowserInfo bi) {
		String geckoBuildDate = bi.getGeckoBuildDate();
		if (("IE".equals(bi.getBrowser()) && bi.getMajorver() >= 6)
				|| ("Edge".equals(bi.getBrowser()))
				|| ("Firefox".equals(bi.getBrowser()) && bi.getVersion() >= 1.0)
				|| (bi.getGecko() && geckoBuildDate != null && BrowserHawk
						.compareVersions(geckoBuildDate, "20060200") >= 0)
				|| ("Safari".equals(bi.getBrowser()) && bi.getVersion() >= 4.0)
				|| ("Chrome".equals(bi.getBrowser()) && bi.getVersion() >= 5.0))
			return true;
		else
			return false;
	}

	/**
	 * Generate the HTML/JavaScript you need in your &lt;head&gt;&lt;/head&gt;
	 * section to report page load times to the BrowserHawk Reports Web
	 * Service.
	 * <p>
	 * Only IE 6+, Edge, Firefox 1.0+, Gecko builds from 20060200 on, Safari 4+ and
	 * Chrome 5+ are supported. For other browsers the empty string is
	 * returned.
	 * 
	 * @param request
	 *            The <code>javax.servlet.http.HttpServletRequest</code> for
	 *            the page you wish to trace.
	 * @param pltOptions
	 *            The options for the generated script. See {@link PLTOptions}.
	 * @return HTML/JavaScript suitable for inclusion in the
	 *         <code>&lt;head&gt;&lt;/head&gt;</code> section of your web
	 *         pages.
	 * @throws IOException
	 *             Thrown if there was an error loading the required JavaScript.
	 */
	public static String generateHead(HttpServletRequest request,
			PLTOptions pltOptions) throws IOException {
		BrowserInfo bi = BrowserHawk.getBrowserInfo(request);
		if (!isSupportedBrowser(bi))
			return "";
		CookieParser cp = new CookieParser(request);
		String sessionID = pltOptions.getSessionID();
		// An explicit session ID takes precedence. The cookie is read only when no ID is set and a
		// cookie name is given, so sessionID can still be null here; escapeJs turns that into "".
		if (sessionID == null && pltOptions.getSessionIDCookieName() != null)
			sessionID = cp.getCookie(pltOptions.getSessionIDCookieName());
		String userID = pltOptions.getUserID();
		if (userID == null && pltOptions.getUserIDCookieName() != null)
			userID = cp.getCookie(pltOptions.getUserIDCookieName());
		String cookieDomain = pltOptions.getCookieDomainOverride();
		if (cookieDomain == null)
			cookieDomain = "";

		// The scheme follows whether SSL is active for the request.
		String scheme = "http://";
		if (bi.getSSLActive())
			scheme = "https://";

		// a complete server URL is used as given; otherwise the scheme of the
		// base URL is adapted to the request
		String server = pltOptions.getBrwsURL();
		if (server == null)
			server = BrowserHawk.defaultBrwsURL;
		String serverComplete = pltOptions.getBrwsURLComplete();
		String fullServer;
		if (serverComplete != null)
			fullServer = serverComplete;
		else if (server != null && server.toLowerCase().startsWith("http://"))
			fullServer = scheme + server.substring(7);
		else if (server != null && server.toLowerCase().startsWith("https://"))
			fullServer = scheme + server.substring(8);
		else
			fullServer = server;

		// Reached only when no complete URL, no option URL and no default URL is available.
		if (fullServer == null)
			throw new BrowserHawkException(
					"To use the logging and reporting features you need to configure BrowserHawk with the BrowserHawk Reports Web Service URL.  "
							+ "To configure this option edit browserhawk.properties and set the brws.url property. You will need to restart your server for this "
							+ "change to take effect. Or you can use the PLTOptions setBrwsURL() or setBrwsURLComplete() methods.");

		// Missing state cookies default to "" and "-1". Both values later go through
		// stripInvalidChars, which keeps the minus sign of "-1".
		String serverState = cp.getPLTCookie("plt_state");
		if (serverState == null)
			serverState = "";
		String serverState2 = cp.getPLTCookie("plt_stm");
		if (serverState2 == null)
			serverState2 = "-1";
		// Each extra value is appended only when it is set. Strings are URL-encoded; numbers use
		// their toString form. For example, extraInt1 7 and extraDouble1 2.5 give
		// "&udi1=7&udd1=2.5". The whole string is later escaped with escapeJs.
		StringBuffer extraData = new StringBuffer();
		if (pltOptions.getExtraInt1() != null)
			extraData.append("&udi1=").append(pltOptions.getExtraInt1());
		if (pltOptions.getExtraInt2() != null)
			extraData.append("&udi2=").append(pltOptions.getExtraInt2());
		if (pltOptions.getExtraInt3() != null)
			extraData.append("&udi3=").append(pltOptions.getExtraInt3());
		if (pltOptions.getExtraDouble1() != null)
			extraData.append("&udd1=").append(pltOptions.getExtraDouble1());
		if (pltOptions.getExtraDouble2() != null)
			extraData.append("&udd2=").append(pltOptions.getExtraDouble2());
		if (pltOptions.getExtraDouble3() != null)
			extraData.append("&udd3=").append(pltOptions.getExtraDouble3());
		if (pltOptions.getExtraString1() != null)
			extraData.append("&uds1=").append(
					urlEncode(pltOptions.getExtraString1()));
		if (pltOptions.getExtraString2() != null)
			extraData.append("&uds2=").append(
					urlEncode(pltOptions.getExtraString2()));
		if (pltOptions.getExtraString3() != null)
			extraData.append("&uds3=").append(
					urlEncode(pltOptions.getExtraString3()));
		if (pltOptions.getExtraString4() != null)
			extraData.append("&uds4=").append(
					urlEncode(pltOptions.getExtraString4()));
		if (pltOptions.getExtraString5() != null)
			extraData.append("&uds5=").append(
					urlEncode(pltOptions.getExtraString5()));

		StringBuffer output = new StringBuffer();
		output.append("<script language='JavaScript'>\n");
		output.append("// This script is part of the BrowserHawk software, and provided \n")
				.append("// for use under license from Acme Web Tools Ltd. (www.acmewebtools.example). It\n")
				.append("// may not be used in any fashion without purchase of this license.\n")
				.append("// Copyright (c) 2006-2010 Acme Web Tools Ltd. All rights reserved.\n")
				.append("// Protected by U.S. PATENT 7,634,562. OTHER PATENTS PENDING.\n")
				.append("var _bhi = new Date().getTime(); ")
				.append("var _plti = '';")
				.append("var _pltl = '';");

		// Cookie, state and domain values are inserted through stripInvalidChars. IDs, extra data
		// and the server URL are inserted through escapeJs.
		String writeCookieScript = PltScripts.get(cookieKey);
		writeCookieScript = BrowserHawk.replaceText(writeCookieScript,
				"XXX_COOKIEDOMAIN_XXX", stripInvalidChars(cookieDomain));

		String beforeHeadJs = PltScripts.get(functionsKey);
		beforeHeadJs = BrowserHawk.replaceText(beforeHeadJs, "XXX_SERVERSTATE_XXX",
				stripInvalidChars(serverState));
		beforeHeadJs = BrowserHawk.replaceText(beforeHeadJs, "XXX_PLTFROMSERVER_XXX",
				stripInvalidChars(serverState2));
		beforeHeadJs = BrowserHawk.replaceText(beforeHeadJs, "XXX_USER_XXX",
				escapeJs(userID));
		beforeHeadJs = BrowserHawk.replaceText(beforeHeadJs, "XXX_SESSION_XXX",
				escapeJs(sessionID));
		beforeHeadJs = BrowserHawk.replaceText(beforeHeadJs,
				"XXX_EXTRADATAPART_XXX", escapeJs(extraData.toString()));
		beforeHeadJs = BrowserHawk.replaceText(beforeHeadJs, "XXX_PLTSERVER_XXX",
				escapeJs(fullServer));
		// The int is turned into a string so that it can be filtered; a negative level keeps its
		// '-'.
		beforeHeadJs = BrowserHawk.replaceText(beforeHeadJs, "XXX_DEBUGLEVEL_XXX", ""
				+ stripInvalidChars("" + pltOptions.getDebugLevel()));

		output.append(writeCookieScript); // write out the cookieScript first
		output.append(beforeHeadJs);

		output.append("\n</script>\n");

		return output.toString();
	}

	/**
	 * Generate the HTML/JavaScript you need in your &lt;body&gt;&lt;/body&gt;
	 * section to report page load times to the BrowserHawk Reports Web
	 * Service.
	 * <p>
	 * Only IE 6+, Edge, Firefox 1.0+, Gecko builds from 20060200 on, Safari 4+ and
	 * Chrome 5+ are supported. For other browsers the empty string is
	 * returned.
	 * 
	 * @param request
	 *            The <code>javax.servlet.http.HttpServletRequest</code> for
	 *            the page you wish to trace.
	 * @param pltOptions
	 *            The options for the generated script. See
	 *            {@link com.bellalix.browserhawk.PLTOptions PLTOptions}.
	 * @return HTML/JavaScript suitable for inclusion in the
	 *         <code>&lt;body&gt;&lt;/body&gt;</code> section of your web
	 *         pages.
	 * @throws IOException
	 *             Thrown if there was an error loading the required JavaScript.
	 */
	public static String generateBody(HttpServletRequest request,
			PLTOptions pltOptions) throws IOException {
		// The body fragment is returned as loaded, with no token replacement and no script
		// wrapper. pltOptions is not used.
		BrowserInfo bi = BrowserHawk.getBrowserInfo(request);
		if (!isSupportedBrowser(bi))
			return "";
		return PltScripts.get(bodyKey);
	}

	/**
	 * Generate the cookie writing script for your &lt;body&gt;&lt;/body&gt;
	 * section, using the cookie domain override from the options.
	 * <p>
	 * Only IE 6+, Edge, Firefox 1.0+, Gecko builds from 20060200 on, Safari 4+ and
	 * Chrome 5+ are supported. For other browsers the empty string is
	 * returned.
	 * 
	 * @param request
	 *            The <code>javax.servlet.http.HttpServletRequest</code> for
	 *            the page you wish to trace.
	 * @param pltOptions
	 *            The options for the generated script. See
	 *            {@link com.bellalix.browserhawk.PLTOptions PLTOptions}.
	 * @return HTML/JavaScript suitable for inclusion in the
	 *         <code>&lt;body&gt;&lt;/body&gt;</code> section of your web
	 *         pages.
	 * @throws IOException
	 *             Thrown if there was an error loading the required JavaScript.
	 */
	public static String generateBodySupport(HttpServletRequest request,
			PLTOptions pltOptions) throws IOException {
		// Produces the same cookie script as generateHead, with the same domain handling, wrapped
		// in its own script element.
		BrowserInfo bi = BrowserHawk.getBrowserInfo(request);
		if (!isSupportedBrowser(bi))
			return "";
		String cookieDomain = pltOptions.getCookieDomainOverride();
		if (cookieDomain == null)
			cookieDomain = "";

		String writeCookieScript = PltScripts.get(cookieKey);
		writeCookieScript = BrowserHawk.replaceText(writeCookieScript,
				"XXX_COOKIEDOMAIN_XXX", stripInvalidChars(cookieDomain));

		StringBuffer output = new StringBuffer();
		output.append("<script language='JavaScript'>\n");
		output.append(writeCookieScript);
		output.append("\n</script>\n");
		return output.toString();
	}
}
