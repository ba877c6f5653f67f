/*
 * Starts an embedded Jetty server holding the sample web app and a Detect servlet, then drives
 * extended detection over HTTP the way a browser would. That covers the first visit, results
 * posted back by query string, cookie or form post, and cached results read back through a session
 * cookie. The server is started once for the whole class. Every request goes through request(),
 * which always sends the FIREFOX agent, so answers differ only by path, cookies and body.
 */
package com.bellalix.browserhawk;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.jetty.webapp.WebAppContext;

/** Extended detection through the sample web app's PopupCheck and through a page asking for more. */
public class ExtendedTest {
	static final String FIREFOX = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:121.0) Gecko/20100101 Firefox/121.0";
	/**
	 * Shared by all tests: started once before any of them runs and stopped after the last.
	 */
	static Server server;
	/**
	 * Scheme, loopback host and the chosen port; request() appends each path to it.
	 */
	static String base;

	/** Asks for several properties with the request type given as ?type=, and prints the result. */
	public static class Detect extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			// Asks for screen size, script, a plugin, fonts and cookie support; the font list set
			// next decides which names getFontInstalled can answer.
			ExtendedOptions options = new ExtendedOptions("Width, Height, JavaScriptEnabled, Plugin_Flash, FontsInstalled, cookie_both");
			options.setFontsToCheck("Arial, Courier New");
			// The tests use type 1 with results in a bhResults cookie, type 2 with results in the
			// query string, and type 3 with results in a form post.
			options.setRequestType(Integer.parseInt(req.getParameter("type")));
			options.setCacheForceRefresh(true);
			ExtendedBrowserInfo ebi = BrowserHawk.getExtendedBrowserInfo(req, res, options);
			// A null result means the call has already written its own reply, such as the page
			// that sends results back, so nothing more is printed.
			if (ebi == null) return;
			res.getWriter().print(ebi.toXML() + "\n" + ebi.toJSON() + "\nScreenSize=" + ebi.translate("ScreenSize")
				+ "\nFlash=" + ebi.translate("Plugin_Flash") + "\nArial=" + ebi.getFontInstalled("Arial")
				+ "\nCourier=" + ebi.getFontInstalled("Courier New") + "\nMSXML=" + ebi.translate("MSXML"));
		}
		/**
		 * A type-3 post-back arrives as POST and is handled exactly like GET.
		 */
		protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
			doGet(req, res);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(0);
		// Sessions are enabled for /detect, so cookies set on a first visit can be sent back on
		// later requests.
		Context detect = new Context(server, "/detect", Context.SESSIONS);
		detect.addServlet(new ServletHolder(new Detect()), "/*");
		server.addHandler(new WebAppContext("001_part/webapp", "/"));
		server.start();
		base = "http://127.0.0.1:" + server.getConnectors()[0].getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static HttpURLConnection request(String path, String cookie, String post) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestProperty("User-Agent", FIREFOX);
		// A null cookie leaves the Cookie header off altogether.
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		if (post != null) {
			// doOutput turns the request into a POST; the try block closes the stream so the whole
			// body is sent before the response is read.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) { out.write(post.getBytes("UTF-8")); }
		}
		return c;
	}

	static String body(HttpURLConnection c) throws IOException {
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void popupCheckServesTheTestPageThenTheResultThenTheCachedResult() throws Exception {
		HttpURLConnection first = request("/PopupCheck", null, null);
		String page = body(first);
		assertTrue(page, page.contains("function bhawkPopTest()") && page.contains("bhCookieSess=1"));
		assertTrue(first.getHeaderField("Set-Cookie").startsWith("bhCookieSess=1"));
		// bhpb=1 reports a blocked popup; the reply also opens a session, whose cookie alone later
		// brings back the cached BLOCKED result without any parameters.
		HttpURLConnection back = request("/PopupCheck?bhpb=1&bhqs=1", null, null);
		assertTrue(body(back).contains("BLOCKED"));
		String session = back.getHeaderField("Set-Cookie").split(";")[0];
		assertTrue(body(request("/PopupCheck", session, null)).contains("BLOCKED"));
		// A bhResults cookie carrying bhpb=0, read with bhcp=1, gives the not-blocked answer.
		assertTrue(body(request("/PopupCheck?bhcp=1", "bhResults=bhpb=0", null)).contains("not blocked"));
		// bhspc=1 returns an HTML page, while bhspc=bb50 returns a JPEG image.
		assertTrue(body(request("/PopupCheck?bhspc=1", null, null)).contains("<body>"));
		assertEquals("image/jpeg", request("/PopupCheck?bhspc=bb50", null, null).getContentType());
	}

	@Test
	public void postBackOfEachRequestTypeFillsTheTestedProperties() throws Exception {
		// The assertions below expect these values to come back as width 1280, height 1024, Flash
		// version 32, Arial present and Courier New absent, with script on.
		String results = "bhsw=1280&bhsh=1024&bhfv=32&bhfi=10&bhjs=1";
		// A browser that keeps cookies sends back those the first visit set; another sends none.
		String kept = "";
		// Keeps only the name=value part of each cookie the first type-2 visit sets, dropping the
		// attributes after ';'.
		for (String c : request("/detect/?type=2", null, null).getHeaderFields().get("Set-Cookie")) kept += c.split(";")[0] + "; ";
		// Every post-back runs once with no cookies and once with the kept ones, and the two
		// cookie properties must follow which case was sent.
		for (String cookies : new String[] {"", kept}) {
			String[] answers = {
				body(request("/detect/?type=2&" + results, cookies, null)),
				body(request("/detect/?type=1&bhcp=1", cookies + "bhResults=" + results, null)),
				body(request("/detect/?type=3", cookies, "bh_is=1&bh_sw=1280&bh_sh=1024&bh_fv=32&bh_fi=10&bh_js=1"))};
			for (String a : answers) {
				assertTrue(a, a.contains("<Width>1280</Width>") && a.contains("\"Height\":1024"));
				assertTrue(a, a.contains("ScreenSize=1280 x 1024") && a.contains("Flash=Version 32"));
				assertTrue(a, a.contains("Arial=true") && a.contains("Courier=false"));
				// MSXML is answered with an edition notice instead of a value.
				assertTrue(a, a.contains("MSXML=Requires Enterprise Edition"));
				boolean back = !cookies.isEmpty();
				assertTrue(a, a.contains("<SessionCookies>" + back + "<") && a.contains("<PersistentCookies>" + back + "<"));
			}
		}
	}

	@Test
	public void firstVisitWritesThePageForTheResolvedRequestType() throws Exception {
		// A first type-3 visit writes a form with hidden fields, while type 2 writes script that
		// appends the results to the URL and sends no bhCookieSess probe.
		assertTrue(body(request("/detect/?type=3", null, null)).contains("<input type=hidden name=bh_is value=\"1\">"));
		String page = body(request("/detect/?type=2", null, null));
		assertTrue(page, page.contains("bhsw=\"+bhsw") && !page.contains("bhCookieSess"));
		// With script off the page's refresh comes back with bhjs=0; the high-security link with bhjs=-1.
		assertTrue(body(request("/detect/?type=2&bhjs=0", null, null)).contains("ScreenSize=Not detectable with JavaScript disabled"));
		assertTrue(body(request("/detect/?type=2&bhjs=-1", null, null)).contains("<HighSecurity>true</HighSecurity>"));
	}

	@Test
	public void enterpriseOnlyValuesRefuse() throws Exception {
		ExtendedBrowserInfo ebi = new ExtendedBrowserInfo(BrowserHawk.getBrowserInfo(FIREFOX));
		try { ebi.getDownloadTimeSec(100000L); fail(); } catch (LE expected) { }
		try { new ExtendedOptions().setJSEval("w", "screen.width"); fail(); } catch (LE expected) { }
	}

	@Test
	public void javaScriptEnabledTranslatesToFalseWhenScriptIsOff() {
		ExtendedBrowserInfo ebi = new ExtendedBrowserInfo(BrowserHawk.getBrowserInfo(FIREFOX));
		// Turning script off makes the JavaScriptEnabled translation the capitalised word False.
		ebi.setJavaScriptEnabled(false);
		assertEquals("False", ebi.translate("JavaScriptEnabled"));
	}
}
