/*
 * Tests the JavaScript the detection library writes for a user-agent string. One path checks the
 * standalone bhawk script from BrowserScriptWriter2; the other checks the HTML test page from the
 * generator that JSG.getGenerator picks for a BrowserInfo and an ExtendedOptions. Output goes into
 * a StringWriter so the assertions can read it as text. The chosen helper clones a detected
 * template, overrides browser, platform and version, and reports which generator class comes back.
 * Other tests call single probe methods on a generator and check both the boolean result and
 * whether anything was written.
 */
package com.bellalix.browserhawk;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import org.junit.Test;

public class ScriptsTest {
	/**
	 * The agents cover IE, Firefox, Safari and Opera, and UNKNOWN matches none of them, so it
	 * exercises the fallback values.
	 */
	static final String IE6 = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)";
	static final String FIREFOX = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:121.0) Gecko/20100101 Firefox/121.0";
	static final String SAFARI = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Safari/605.1.15";
	static final String OPERA = "Opera/9.80 (Windows NT 6.1; U; en) Presto/2.12.388 Version/12.16";
	static final String UNKNOWN = "SomeRobot/1.0";

	/**
	 * Renders into a StringWriter so the whole script comes back as one string for substring
	 * checks.
	 */
	private static String bhawkScript(String ua) {
		StringWriter sw = new StringWriter();
		new BrowserScriptWriter2(ua, new PrintWriter(sw, true)).writeScript();
		return sw.toString();
	}

	@Test
	public void bhawkScriptDefinesTheDetectedValuesAndEveryHelperItCalls() {
		// Each row holds the agent, then the browser, majorver and platform text expected in the
		// generated functions; the Firefox agent on NT 10.0 gives the generic 'Win', while IE6 on
		// NT 5.1 gives 'WinXP'.
		String[][] cases = { { IE6, "IE", "6", "WinXP" }, { FIREFOX, "Firefox", "121", "Win" },
				{ SAFARI, "Safari", "17", "MacOSX" }, { OPERA, "Opera", "12", "Win" }, { UNKNOWN, "Default", "0", "Unknown" } };
		for (String[] c : cases) {
			String js = bhawkScript(c[0]);
			// Passing the agent as the assertion message makes a failure name the row that broke.
			assertTrue(c[0], js.startsWith("//-- Copyright") && js.contains("var bhawk = new BrowserHawk();"));
			assertTrue(c[0], js.contains("this.browser = function(z) {return '" + c[1] + "';}"));
			assertTrue(c[0], js.contains("this.majorver = function(z) {return " + c[2] + ";}"));
			assertTrue(c[0], js.contains("this.platform = function(z) {return '" + c[3] + "';}"));
			// The ipaddr value is expected to be the same for every agent, so it does not come
			// from the user-agent string.
			assertTrue(c[0], js.contains("this.ipaddr = function(z) {return '203.0.113.1';}"));
			// withheld below the Enterprise edition, written as a missing value
			assertTrue(c[0], js.contains("this.wininstallerminver = function(z) {return '';}"));
			assertTrue(c[0], js.contains("var owr_resources"));
			// A helper only has to be defined when the script calls it, so a script that never
			// calls checkPlug passes without defining it.
			for (String helper : new String[] { "checkPlug", "getsilverver", "addDiv", "isJavaHere" })
				if (js.contains(helper + "(")) assertTrue(c[0] + " " + helper, js.contains("function " + helper + "("));
			// The script is served as a bare .js resource, so any script tag in it would be a
			// failure.
			assertFalse(c[0], js.contains("<script") || js.contains("</script"));
		}
		// Keeps the loop above from passing vacuously: at least the IE6 script must define addDiv.
		assertTrue(bhawkScript(IE6).contains("function addDiv("));
	}

	/**
	 * Only the page URL, the detected info, the options and the output writer are supplied; the
	 * other arguments are null.
	 */
	private static JSG generator(BrowserInfo info, ExtendedOptions eo, StringWriter sw) {
		return JSG.getGenerator("http://localhost/page.jsp", null, info, eo, new PrintWriter(sw, true), null, null);
	}

	/**
	 * The properties string names the features to probe, either "all" or a comma-separated list,
	 * and the request type is set to 2 before output.
	 */
	private static String page(BrowserInfo info, String properties) {
		ExtendedOptions eo = new ExtendedOptions(properties);
		eo.setTrueRequestType(2);
		StringWriter sw = new StringWriter();
		generator(info, eo, sw).output();
		return sw.toString();
	}

	@Test
	public void generatorWritesACompleteTestPagePerFamily() {
		// The last three agents add Mac IE 5, Netscape 4 and a Chromium-based Edge to the four
		// families above.
		String[] uas = { IE6, FIREFOX, SAFARI, OPERA, UNKNOWN, "Mozilla/4.0 (compatible; MSIE 5.23; Mac_PowerPC)",
				"Mozilla/4.79 [en] (Windows NT 5.0; U)",
				"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36 Edg/120.0" };
		for (String ua : uas) {
			String html = page(BrowserHawk.getBrowserInfo(ua), "all");
			// The page must be a whole HTML document from the opening tag to the closing body and
			// html tags.
			assertTrue(ua, html.startsWith("<HTML") && html.trim().endsWith("</body></html>"));
			assertTrue(ua, html.contains("function bhawkTest()") && html.contains("bhawkTest();"));
			// The redirect target is the page URL with its slashes escaped as \/, followed by the
			// collected result string rs and the hash.
			assertTrue(ua, html.contains("self.location.replace(\"http:\\/\\/localhost\\/page.jsp?\"+rs+hash);"));
			assertTrue(ua, html.contains("bhsw=\"+bhsw") && html.contains("?bhspc=bb50"));
		}
		assertNotNull(BroadbandImage.broadbandImage);
		String speed = page(BrowserHawk.getBrowserInfo(FIREFOX), "connectionspeed,ipaddrlocal");
		assertTrue(speed.contains("DetectRTC.load(") && speed.contains("Permission is hereby granted"));
		// The expected expression is built from JSG.speedData.length() times 8, i.e. the payload
		// length in bytes turned into bits, so the check follows the data if its size changes.
		assertTrue(speed.contains("{bhkbps = (Math.round(" + JSG.speedData.length() + "*8/"));
	}

	/**
	 * Works on a clone, so the setters leave the object returned by getBrowserInfo as it was, and
	 * starting from the unknown agent keeps other detected values out of the choice.
	 */
	private static String chosen(String browser, String platform, int majorver) {
		BrowserInfoTemplate info = (BrowserInfoTemplate) BrowserHawk.getBrowserInfo(UNKNOWN).clone();
		info.setBrowser(browser);
		info.setPlatform(platform);
		info.setMajorver(majorver);
		info.setVersion(majorver);
		// Only the class name is compared; the writer is thrown away.
		return generator(info, new ExtendedOptions(), new StringWriter()).getClass().getSimpleName();
	}

	@Test
	public void generatorIsChosenByBrowserPlatformAndVersion() {
		// The boundaries show how the version picks the class: Netscape 5 falls back to JSGN while
		// 7 gets JSGN6, Opera 6 gets JSGO4 while 12 gets JavaScriptProbeWriter, and IE 11 on Win7
		// gets JSGIEW7.
		assertEquals("JSGE", chosen("Edge", "Win10", 18));
		assertEquals("JSGIEW", chosen("IE", "Win95", 2));
		assertEquals("JSGIEW3", chosen("IE", "Win95", 3));
		assertEquals("JSGIEW4", chosen("IE", "Win98", 4));
		assertEquals("JSGIEW5", chosen("IE", "Win2000", 5));
		assertEquals("JSGIEW6", chosen("IE", "WinXP", 6));
		assertEquals("JSGIEW7", chosen("IE", "Win7", 11));
		assertEquals("JSGIEM4", chosen("IE", "MacPPC", 4));
		assertEquals("JSGIEM5", chosen("IE", "MacPPC", 5));
		assertEquals("JSGIE", chosen("IE", "Unix", 5));
		assertEquals("JSGN", chosen("Netscape", "Win", 2));
		assertEquals("JSGN3", chosen("Netscape", "Win", 3));
		assertEquals("JSGN4", chosen("Netscape", "Win", 4));
		assertEquals("JSGN", chosen("Netscape", "Win", 5));
		assertEquals("JSGN6", chosen("Netscape", "Win", 7));
		assertEquals("JSGO", chosen("Opera", "Win", 2));
		assertEquals("JSGO3", chosen("Opera", "Win", 3));
		assertEquals("JSGO4", chosen("Opera", "Win", 6));
		assertEquals("JavaScriptProbeWriter", chosen("Opera", "Win", 12));
		// Mozilla, Firefox and Chrome all land on AolMacProbe in these cases, whatever the
		// platform or version.
		assertEquals("AolMacProbe", chosen("Mozilla", "Win", 1));
		assertEquals("AolMacProbe", chosen("Firefox", "Linux", 121));
		assertEquals("AolMacProbe", chosen("Chrome", "Win", 120));
		assertEquals("VersionGatedProbe", chosen("Safari", "MacOSX", 17));
		// An unrecognised browser falls through to the base JSG class.
		assertEquals("JSG", chosen("Default", "Unknown", 0));
	}

	@Test
	public void webcamPermissionFieldIsSentOnlyWhenAskedFor() {
		BrowserInfo ff = BrowserHawk.getBrowserInfo(FIREFOX);
		// Asking for the webcam adds bhcap; asking for the microphone alone adds bhmip but must
		// leave bhcap out.
		assertTrue(page(ff, "webcampermission").contains("bhcap=\"+bhcap"));
		String mic = page(ff, "microphonepermission");
		assertTrue(mic.contains("bhmip=\"+bhmip") && !mic.contains("bhcap=\"+bhcap"));
	}

	@Test
	public void javaProbesAreWithheldForAolOnMacAndOldSafari() {
		BrowserInfoTemplate aolMac = (BrowserInfoTemplate) BrowserHawk.getBrowserInfo(FIREFOX).clone();
		// AOL together with MacOSX is the combination for which the Java probes must be withheld.
		aolMac.setAOL(true);
		aolMac.setPlatform("MacOSX");
		StringWriter sw = new StringWriter();
		JSG g = generator(aolMac, new ExtendedOptions(), sw);
		// Each Java-related probe must return false, and the empty writer shows none of them wrote
		// a partial probe.
		assertFalse(g.bhoa() || g.bhov() || g.bhon() || g.bhjv() || g.bhjm() || g.bhtgJava());
		assertEquals("", sw.toString());
		StringWriter win = new StringWriter();
		// The same Firefox info without the AOL/Mac change does write bhoa, so the refusal above
		// comes from that combination.
		assertTrue(generator(BrowserHawk.getBrowserInfo(FIREFOX), new ExtendedOptions(), win).bhoa());
		assertTrue(win.toString().contains("var bhoa"));

		BrowserInfoTemplate oldSafari = (BrowserInfoTemplate) BrowserHawk.getBrowserInfo(SAFARI).clone();
		// Lowering Safari to version 1.1 makes bhjm return false without writing anything.
		oldSafari.setVersion(1.1);
		StringWriter s = new StringWriter();
		assertFalse(generator(oldSafari, new ExtendedOptions(), s).bhjm());
		assertEquals("", s.toString());
	}

	@Test
	public void vbScriptBlocksEndWithAVBScriptComment() {
		BrowserInfoTemplate info = (BrowserInfoTemplate) BrowserHawk.getBrowserInfo(UNKNOWN).clone();
		// IE 4 on Win98 picks JSGIEW4, as the table above shows, and that generator writes
		// VBScript blocks.
		info.setBrowser("IE");
		info.setPlatform("Win98");
		info.setMajorver(4);
		info.setVersion(4);
		StringWriter sw = new StringWriter();
		JSG g = generator(info, new ExtendedOptions(), sw);
		g.getQTv();
		g.bhVBver();
		// Splitting on the opening tag gives the text before the first block plus one piece per
		// block, so a length of 3 means the two calls wrote exactly two VBScript blocks.
		String[] blocks = sw.toString().split("<script language=\"VBScript\">");
		assertEquals(3, blocks.length);
		// Each block must close its HTML comment with a VBScript-style ' --> and contain no //,
		// which VBScript does not read as a comment.
		for (int i = 1; i < blocks.length; i++)
			assertTrue(blocks[i], blocks[i].contains("' -->") && !blocks[i].contains("//"));
	}

	@Test
	public void flip4MacProbeIsSkippedWhenThePlatformIsUnknown() {
		BrowserInfoTemplate info = (BrowserInfoTemplate) BrowserHawk.getBrowserInfo(FIREFOX).clone();
		info.setPlatform(null);
		StringWriter sw = new StringWriter();
		// With a null platform, bhfm returns false and writes nothing instead of failing on the
		// missing value.
		assertFalse(generator(info, new ExtendedOptions(), sw).bhfm());
		assertEquals("", sw.toString());
	}
}
