/*
 * Checks user-agent detection from several sides: sample agent strings sorted into browser,
 * version and platform, capability flags, the XML, JSON and text exports, wildcard matching,
 * version parsing, request-header filters, reloading a broken data file, and a redirect servlet
 * running in an embedded Jetty server. Several tests go through the static
 * BrowserHawk.getBrowserInfo entry point, while others build MatchLogic, BrowserVersion or
 * DiskCache directly. The data-file and server tests use relative paths, so the working directory
 * must be the project root.
 */
package com.bellalix.browserhawk;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.webapp.WebAppContext;

public class DetectionTest {
	/**
	 * Shared baseline agent whose definition has frames, tables, cookies and ActiveX all on.
	 */
	static final String IE6 = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)";

	/**
	 * The agent string is the assertion message, so a failure shows which string was misread; the
	 * version is a double, so it is compared with 0.001 slack, e.g. 17.1.
	 */
	private static void check(String ua, String browser, double version, String platform) {
		BrowserInfo b = BrowserHawk.getBrowserInfo(ua);
		assertEquals(ua, browser, b.getBrowser());
		assertEquals(ua, version, b.getVersion(), 0.001);
		assertEquals(ua, platform, b.getPlatform());
	}

	@Test
	public void detectsEachBrowserFamily() {
		check(IE6, "IE", 6.0, "WinXP");
		check("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:121.0) Gecko/20100101 Firefox/121.0", "Firefox", 121.0, "Win");
		check("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Safari/605.1.15", "Safari", 17.1, "MacOSX");
		check("Opera/9.80 (Windows NT 6.1; U; en) Presto/2.12.388 Version/12.16", "Opera", 12.16, "Win");
		check("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36", "Chrome", 120.0, "Win");
		check("Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.2; Trident/6.0)", "IE", 10.0, "Win8");
		check("Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.3; Trident/7.0)", "IE", 10.0, "Win8.1");
		check("Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0) like Gecko", "IE", 11.0, "Win7");
		check("Mozilla/5.0 (iPhone; CPU iPhone OS 17_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Mobile/15E148 Safari/604.1", "Safari", 17.1, "iPhone");
		check("Mozilla/5.0 (iPad; CPU OS 17_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Mobile/15E148 Safari/604.1", "Safari", 17.1, "iPad");
		// An agent that fits no pattern falls to the Default entry, with version 0 and platform
		// Unknown.
		check("SomeRobot/1.0", "Default", 0.0, "Unknown");
		BrowserInfo ie = BrowserHawk.getBrowserInfo(IE6);
		// Capability flags come from the matched definition: IE6 has all four on, while the
		// default entry has frames off.
		assertTrue(ie.getFrames() && ie.getTables() && ie.getCookies() && ie.getActiveXControls());
		assertFalse(BrowserHawk.getBrowserInfo("SomeRobot/1.0").getFrames());
	}

	@Test
	public void brokenEditOfTheDataFileKeepsTheLoadedDefinitions() throws Exception {
		// Works on a temporary copy, so the later overwrite never touches the data file under src.
		File data = File.createTempFile("browserhawk", ".xml");
		data.deleteOnExit();
		Files.copy(new File("src/main/resources/browserhawk.xml").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		DiskCache cache = DiskCache.open(data.getPath());
		// The key is taken while the file is still intact, so it must be one of the loaded
		// definitions.
		String key = cache.getKeysAsSortedList()[0];
		Files.write(data.toPath(), "<BrowserInfo>".getBytes("UTF-8"));
		// Moving the modification time 10 seconds ahead and setting refreshInterval to 0 makes the
		// next get see the file as changed and reread it; the file now holds only a truncated
		// element, and the earlier entry is still expected back.
		data.setLastModified(data.lastModified() + 10000);
		cache.refreshInterval = 0;
		assertNotNull(cache.get(key));
	}

	@Test
	public void exportsAsXmlJsonAndText() {
		BrowserInfo b = BrowserHawk.getBrowserInfo(IE6);
		String xml = b.toXML();
		assertTrue(xml, xml.contains("<Browser>IE</Browser>") && xml.contains("<Platform>WinXP</Platform>"));
		// The XML export leaves out WinInstallerMinVer, the property whose getter throws LE
		// further down.
		assertFalse(xml.contains("WinInstallerMinVer"));
		String json = b.toJSON();
		assertTrue(json, json.contains("\"Browser\":\"IE\"") && json.contains("\"Version\":6.0") && json.trim().endsWith("}"));
		String text = b.toString();
		assertTrue(text, text.contains("IE") && text.contains("WinXP"));
		// Lower-case 'browser' finds the Browser property, and an unknown name throws
		// BrowserHawkException rather than returning null.
		assertEquals("IE", b.get("browser"));
		try { b.get("NoSuchProperty"); fail(); } catch (BrowserHawkException expected) { }
		try { b.getWinInstallerMinVer(); fail(); } catch (LE expected) { }
	}

	@Test
	public void redirSampleRedirectsBrowsersLackingFramesTablesOrCookies() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the first connector
		// after start.
		Server server = new Server(0);
		server.addHandler(new WebAppContext("001_part/webapp", "/"));
		server.start();
		try {
			int port = server.getConnectors()[0].getLocalPort();
			HttpURLConnection c = open(port, IE6);
			assertEquals(200, c.getResponseCode());
			assertTrue(read(c.getInputStream()).contains("supports frames"));
			c = open(port, "SomeRobot/1.0");
			assertEquals(302, c.getResponseCode());
			// Redirects are not followed, so the 302 and its Location header stay visible to the
			// test.
			assertTrue(c.getHeaderField("Location").endsWith("/index.html"));
		} finally {
			server.stop();
		}
	}

	private static HttpURLConnection open(int port, String ua) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/Redir").openConnection();
		// Without this, HttpURLConnection would follow the 302 and the test would see the index
		// page instead of the redirect.
		c.setInstanceFollowRedirects(false);
		c.setRequestProperty("User-Agent", ua);
		return c;
	}

	private static String read(InputStream in) throws Exception {
		// ISO-8859-1 maps each byte to one char, so any body decodes without error; the test only
		// looks for ASCII markers.
		return new String(in.readAllBytes(), "ISO-8859-1");
	}

	@Test
	public void longestMatchingTemplateWins() {
		// Opera posing as IE matches the longer Opera pattern before the IE one.
		check("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; en) Opera 8.50", "Opera", 8.5, "Win");
		// Opera on Blink matches its own pattern before the shorter Chrome one.
		check("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36 OPR/100.0.0.0", "Opera", 100.0, "Win");
		// '#' stands for one digit and '?' for any single character, so 'x.0' fails against '#.#'
		// while 'Opera' fits 'Op?ra'.
		MatchLogic m = new MatchLogic();
		assertTrue(m.matchPattern("MSIE 6.0", "MSIE #.#", false));
		assertFalse(m.matchPattern("MSIE x.0", "MSIE #.#", false));
		assertTrue(m.matchPattern("Opera", "Op?ra", false));
	}

	@Test
	public void wildcardsMatchInsideStarsAndAfterPartialMatches() {
		MatchLogic m = new MatchLogic();
		assertTrue(m.matchPattern("Mozilla/5.0 (Windows NT 6.1; Trident/7.0; rv:11.0) like Gecko", "*rv:11.#*", false));
		assertTrue(m.matchPattern("Opera/9.80", "?p*", false));
		// After a star, a partial match has to be retried further on: in 'Chrome/111.0.5563',
		// '11.0.' fails when it starts at the first '1', because the third character is another
		// '1' rather than '.', and it succeeds one position later.
		assertTrue(m.matchPattern("Mozilla/5.0 (Windows NT 10.0) Chrome/111.0.5563.64 Safari/537.36", "*11.0.*Safari/*", false));
		// Backslash makes the brackets literal, and letter case is ignored here, so the text's
		// [en] fits the pattern's [EN].
		assertTrue(m.matchPattern("Mozilla/4.0 (compatible; MSIE 6.0; [en])", "*\\[EN\\]*", false));
		// [0-9] is a one-digit class, so the '-' after 'AOL ' fails.
		assertFalse(m.matchPattern("AOL -1", "*AOL [0-9]*", false));
		// An empty pattern matches nothing, not even a short text.
		assertFalse(m.matchPattern("Opera", "", false));
	}

	@Test
	public void versionIsParsedFromTheMatchString() {
		// The version is read after the 'Firefox/' marker: the major part stops at the first dot,
		// and the full version keeps the trailing letters, as in 3.6b2.
		BrowserVersion v = new BrowserVersion("Mozilla/5.0 (X11) Gecko/20100101 Firefox/3.6b2", 1, 0, "Firefox/");
		assertEquals(3, v.getMajorver());
		assertEquals("3.6b2", v.getFullversion());
		// A negative browser version number counts back from the last version in the string.
		assertEquals(5.5, new BrowserVersion("Mozilla/4.0 (compatible; MSIE 5.5)", 0, -1, "").getVersion(), 0.001);
		// A version at the very start of the text keeps its first digit.
		assertEquals(12, new BrowserVersion("12.5 (X11)", 1, 0, "").getMajorver());
	}

	@Test
	public void requestFiltersSetLanguageCompressionAndSsl() {
		FakeHttpServletRequest r = new FakeHttpServletRequest();
		r.setUserAgent(IE6);
		r.setAcceptLanguage("de-CH");
		r.setAcceptEncoding("gzip, deflate");
		r.setScheme("https");
		BrowserInfo b = BrowserHawk.getBrowserInfo(r);
		// Accept-Language is passed through unchanged; gzip in Accept-Encoding and the https
		// scheme turn on compression and SSL, and both flags drop back on the same request once it
		// says identity and http.
		assertEquals("de-CH", b.getLanguage());
		assertTrue(b.getCompressGZip());
		assertTrue(b.getSSLActive());
		r.setAcceptEncoding("identity");
		r.setScheme("http");
		b = BrowserHawk.getBrowserInfo(r);
		assertFalse(b.getCompressGZip());
		assertFalse(b.getSSLActive());
	}

	@Test
	public void userAgentParserTellsOperatingSystems() {
		BrowserInfo me = BrowserHawk.getBrowserInfo("Mozilla/4.0 (compatible; MSIE 6.0; Windows 98; Win 9x 4.90)");
		// OS details come from the parenthesised tokens: 'Win 9x 4.90' is reported as Windows ME,
		// the iPad token gives device type Tablet, and 'Windows NT 10.0' gives OS version 10.0.
		assertEquals("Windows ME", me.getOSDetails());
		BrowserInfo ipad = BrowserHawk.getBrowserInfo("Mozilla/5.0 (iPad; CPU OS 16_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.0 Mobile/15E148 Safari/604.1");
		assertEquals("Tablet", ipad.getDeviceType());
		assertEquals("10.0", BrowserHawk.getBrowserInfo("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:121.0) Gecko/20100101 Firefox/121.0").getOSVersion());
	}
}
