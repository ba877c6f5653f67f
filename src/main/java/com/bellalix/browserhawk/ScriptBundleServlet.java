/*
 * Serves the main detection script: when the account, referrer, limit or SSL checks fail it writes
 * the error script, otherwise the BrowserScriptWriter2 output with cache headers. Output is
 * buffered so the whole text can be post-processed, by speed-size substitution and optional
 * minification, before one write to the response.
 */
package com.bellalix.browserhawk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScriptBundleServlet extends HttpServlet {

	private static final long millisPerDay = 24 * 60 * 60 * 1000;

	private static boolean minifyEnabled;
	private static final boolean debugEnabled = false;
	private static int expireDays;
	private static final int defaultExpireDays = 1;

	static {
		// Read once when the class loads, so property changes are not picked up by a running
		// servlet.
		TypedProperties p = BrowserHawk.properties;
		expireDays = p.getIntProperty("bhtg.server.expiredays",
				defaultExpireDays);
		minifyEnabled = p.getBooleanProperty("bhtg.minify", false);
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws IOException, ServletException {

		PrintWriter out = res.getWriter();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintWriter tempOut = new PrintWriter(buffer);
		res.setContentType("application/x-javascript");
		Account limits = JettyStartup.getAccount(req);
		RequestRejector rejector = new RequestRejector(limits,
				BrowserHawk.getRequestKey(req), "bhawk");
		rejector.checkReferrer(req.getHeader("referer"));
		rejector.checkLimit("bhawk");
		rejector.checkFeature("SSL",
				req.getHeader("x-protocol"));
		String err = rejector.getErrorScript();
		// The error path sets no Date or Expires headers, but its text still passes through the
		// substitution and minify steps below.
		if (err != null) {
			tempOut.println(err);
		} else {
			long now = System.currentTimeMillis();
			res.setDateHeader("Date", now);
			// With the default of 1 day this is now + 1 * 86,400,000 ms; the int is widened to
			// long in the multiply, so large day counts do not overflow.
			long expireDate = now + expireDays * millisPerDay;
			res.setDateHeader("Expires", expireDate);
			BrowserScriptWriter2 bsw = new BrowserScriptWriter2(req,
					req.getParameter("ua"), tempOut);
			bsw.writeScript();
		}
		tempOut.flush();

		String temp = buffer.toString("UTF-8");

		int maxSpeedBytes = limits.getLimit("speed-size");

		// A limit of 0, as RestrictedAccount returns, leaves the "680530" text as it is; a
		// positive limit replaces every occurrence with its decimal value.
		if (maxSpeedBytes > 0)
			temp = BrowserHawk.replaceText(temp, "680530", ""
					+ maxSpeedBytes);

		if (minifyEnabled) {
			StringBuffer buff = new StringBuffer();
			buff.append(BrowserScriptWriter2.licenseHeader());
			String minified = JSMin.minifyString(temp);
			buff.append(minified);
			temp = buff.toString();
		}
		out.print(temp);
	}
}
