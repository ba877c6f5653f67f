/*
 * Serves a script template loaded once per servlet instance, with the content type and application
 * name given to the constructor. The constructor reads the script, optionally prefixes the license
 * header to a minified copy, and fills in the three URL placeholders; each GET runs the account,
 * referrer, limit and SSL checks, then fills the account placeholder and writes the result.
 */
package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScriptTemplateServlet extends HttpServlet {

	private String defaultAppName;
	private String contentType;
	private String scriptTemplate;
	private static final UrlConfig urlSettings = new UrlConfig();
	private static final long millisPerDay = 24 * 60 * 60 * 1000;

	private static boolean minifyEnabled;
	private static final boolean debugEnabled = false;
	private static int expireDays;
	private static final int defaultExpireDays = 1;

	static {
		TypedProperties p = BrowserHawk.properties;
		expireDays = p.getIntProperty("bhtg.server.expiredays",
				defaultExpireDays);
		minifyEnabled = p.getBooleanProperty("bhtg.minify", false);
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws IOException, ServletException {

		String responseText;
		PrintWriter out = res.getWriter();
		res.setContentType(contentType);
		Account limits = JettyStartup.getAccount(req);
		RequestRejector rejector = new RequestRejector(limits,
				BrowserHawk.getRequestKey(req), defaultAppName);
		rejector.checkReferrer(req.getHeader("referer"));
		rejector.checkLimit(defaultAppName);
		rejector.checkFeature("SSL",
				req.getHeader("x-protocol"));
		String err = rejector.getErrorScript();
		// On rejection only the error script is written, with no Date or Expires headers.
		if (err != null) {
			out.println(err);
			return;
		}

		long now = System.currentTimeMillis();
		res.setDateHeader("Date", now);
		long expireDate = now + expireDays * millisPerDay;
		res.setDateHeader("Expires", expireDate);

		// Escaping matters because the value is placed inside script text; the UNKNOWN fallback is
		// inserted as it is.
		String accountParam = req.getParameter("acct");
		if (accountParam == null)
			accountParam = "UNKNOWN";
		else
			accountParam = TextEscaper.escapeJavaScript(accountParam);
		responseText = scriptTemplate;
		String tempScript = BrowserHawk.replaceText(responseText,
				"XXX_ACCOUNT_XXX", accountParam);
		out.println(tempScript);
	}

	public ScriptTemplateServlet(String scriptPath, String type,
			String appName) {
		try {
			String unescaped = ResourceLocator.getAsString(scriptPath);
			// Minification runs before the URL placeholders are replaced, so the placeholder names
			// have to come through JSMin unchanged for the replacements to match.
			if (minifyEnabled) {
				StringBuffer buff = new StringBuffer();
				buff.append(BrowserScriptWriter2.licenseHeader());
				String minified = JSMin.minifyString(unescaped);
				buff.append(minified);
				unescaped = buff.toString();
			}

			String temp = BrowserHawk.replaceText(unescaped,
					"XXX_BRWSURL_XXX",
					TextEscaper.escapeJavaScript(urlSettings
							.getBrwsUrlDefault()));

			temp = BrowserHawk.replaceText(temp, "XXX_ERRORTRACKERURL_XXX",
					TextEscaper.escapeJavaScript(urlSettings
							.getErrorTrackerUrl()));
			scriptTemplate = BrowserHawk.replaceText(temp, "XXX_PLTURL_XXX",
					TextEscaper.escapeJavaScript(urlSettings.getBrwsUrl()));
			defaultAppName = appName;
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		this.contentType = type;
	}

}
