/*
 * Exercises the helpers around detection: page-load timing scripts, logging query strings and
 * rule-result parameters, JavaScript minifying, class loading by name, object and XML text
 * serialization, cookie header parsing, and byte streams that write into a Writer. Many helpers
 * come in pairs and are checked against one expected value, so both members of a pair must stay in
 * step. The request helper gives each test its own Cookie header on a fake request that also
 * carries a fixed agent and remote address.
 */
package com.bellalix.browserhawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class HelpersTest {

    static final String EDGE = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36 Edg/120.0.0.0";
    static final String NETSCAPE4 = "Mozilla/4.79 [en] (Windows NT 5.0; U)";

    /** A request from the given browser carrying the given Cookie header. */
    static FakeHttpServletRequest request(String ua, final String cookie) {
        // The anonymous subclass answers only the Cookie header itself, matched without regard to
        // case, and leaves every other header to the fake's setters; a null cookie means no
        // header.
        FakeHttpServletRequest req = new FakeHttpServletRequest() {
            public String getHeader(String name) {
                return "Cookie".equalsIgnoreCase(name) ? cookie : super.getHeader(name);
            }
        };
        req.setUserAgent(ua);
        req.setRemoteAddr("127.0.0.1");
        return req;
    }

    @Test
    public void pageLoadTimingScriptsForSupportedBrowserReportToBrwsUrl() throws Exception {
        // The cookie holds a session id and a bhawkplt cookie whose value is itself an &-separated
        // list; its plt_stm part is read back below as 1234.
        FakeHttpServletRequest req = request(EDGE, "sid=abc; bhawkplt=plt_state=tested&plt_stm=1234");
        PLTOptions options = new PLTOptions().setSessionIDCookieName("sid").setExtraInt1(7);
        String head = PL.generateHead(req, options);
        assertTrue(head.startsWith("<script language='JavaScript'>"));
        // The script's report address comes from the brws.url property, and the next check pins
        // that property's value.
        assertTrue(head.contains("var $p='" + BrowserHawk.properties.getProperty("brws.url") + "'"));
        assertTrue(head.contains("http://127.0.0.1:8380/reports/brws"));
        // Values from the timing cookie end up in the script: the state 'tested' and the plt_stm
        // value 1234.
        assertTrue(head.contains("$a(\"tested\"") && head.contains("$s!=1234"));
        // The session id is read from the cookie named by setSessionIDCookieName, and
        // setExtraInt1(7) adds udi1=7.
        assertTrue(head.contains("abc") && head.contains("&udi1=7"));
        assertEquals("1234", new CookieParser(req).getPLTCookie("plt_stm"));
        assertEquals(PltScripts.get("bh_plt_body"), PL.generateBody(req, options));
        assertTrue(PL.generateBodySupport(req, options).contains("function gd()"));
    }

    @Test
    public void pageLoadTimingScriptsForUnsupportedBrowserAreEmpty() throws Exception {
        // For the NETSCAPE4 agent all three script parts come back as empty strings rather than
        // null.
        FakeHttpServletRequest req = request(NETSCAPE4, null);
        PLTOptions options = new PLTOptions();
        assertEquals("", PL.generateHead(req, options));
        assertEquals("", PL.generateBody(req, options));
        assertEquals("", PL.generateBodySupport(req, options));
    }

    @Test
    public void queryStringsLogPropertiesWithFormattersFittingTheirTypes() {
        FakeHttpServletRequest req = request(EDGE, "uid=u%201");
        BrowserInfo bi = BrowserHawk.getBrowserInfo(req);
        ExtendedBrowserInfo ebi = new ExtendedBrowserInfo(bi);
        // Only properties in the mask are taken from the extended info; the two values set next
        // are logged as bhpb=1 and bhab=11.
        ebi.setPropertyMask(new PropertyHashSet("PopupsBlocked, Plugin_Acrobat"));
        ebi.setPopupsBlocked(true);
        ebi.setPluginAcrobat(11);
        LogOptions options = new LogOptions().setUserIDCookieName("uid").setExtraInt1(5);
        String props = "Browser, Minorver, Gecko, AuthenticodeUpdate, JavaScriptVer, PopupsBlocked, Plugin_Acrobat";
        // Each property maps to a short key in the order given: Browser to brow, Minorver to vmn,
        // Gecko to bhgk and so on, with booleans logged as 1 or 0. The extra int comes next as
        // udi1, and the uid cookie value u%201 is escaped again to u%25201 as the last pair.
        String expected = "&brow=Edge&vmn=0&bhgk=0&auth=0&jsv=1.8&bhpb=1&bhab=11&udi1=5&u=u%25201";
        assertEquals(expected, BrowserQueryBuilder.generateQueryString(bi, ebi, props, options, req));
        assertEquals(expected, RL.generateQueryString(bi, ebi, props, options, req));
        try {
            // An unknown property name throws IllegalArgumentException instead of being skipped.
            BrowserQueryBuilder.generateQueryString(bi, ebi, "NoSuchProperty", options, req);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void ruleResultParamsListIdsCountsAndIds() {
        RuleEngineResult result = new RuleEngineResult();
        result.setPassIds(new String[] {"r1", "r2"});
        result.setFailIds(new String[] {"r3"});
        result.setWarnIds(new String[0]);
        result.setInfoIds(new String[0]);
        result.setSuppressIds(new String[0]);
        result.setRedirect("http://127.0.0.1/x?a=b");
        LogOptions options = new LogOptions().setSessionID("s1");
        // Id lists are joined with commas and URL-encoded (%2C), counts follow the lists, the
        // redirect URL is encoded in full, and the session id from LogOptions comes last as s.
        String expected = "test=rules.xml&pass=r1%2Cr2&fail=r3&warn=&info=&supp=&pc=2&fc=1&wc=0&ic=0&sc=0"
                + "&acct=demo&sid=site&ip=127.0.0.1&redir=http%3A%2F%2F127.0.0.1%2Fx%3Fa%3Db&s=s1";
        assertEquals(expected, BrowserQueryBuilder.buildResultParams(result, options, null, "rules.xml", "demo", "site", "127.0.0.1"));
        assertEquals(expected, RL.buildRequestParams(result, options, null, "rules.xml", "demo", "site", "127.0.0.1"));
    }

    @Test
    public void jsMinMinifiesStringsAndFiles() throws Exception {
        String js = "// comment\nvar  x = 1 ;\n/* block */\nfunction f ( a ) {\n  return a + 'b  c';\n}\n";
        // Comments and the spaces around operators go, but the spaces inside the quoted string
        // stay; the result keeps one leading newline where the line comment ended.
        String min = "\nvar x=1;function f(a){return a+'b  c';}";
        assertEquals(min, JSMin.minifyString(js));
        // An unterminated string literal is returned as it stands, without an error.
        assertEquals("var s = 'open", JSMin.minifyString("var s = 'open"));

        File file = File.createTempFile("jsmin", ".js");
        file.deleteOnExit();
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(js.getBytes("UTF-8"));
        fos.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        // main prints to System.out, so output is captured here, and finally restores the original
        // stream even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            JSMin.main(new String[] {file.getPath()});
        } finally {
            System.setOut(saved);
        }
        assertEquals(min, out.toString("UTF-8"));
    }

    @Test
    public void classLoadersLoadByNameAndRefuseUnknownNames() throws Exception {
        // Each loader resolves a standard class by name, and an unknown name must raise
        // ClassNotFoundException.
        assertEquals(ArrayList.class, ReflectiveLoader.forName("java.util.ArrayList"));
        assertEquals(ArrayList.class, ClassAliasLoader.forName("java.util.ArrayList"));
        assertEquals(ArrayList.class, ClassFallback.forName("java.util.ArrayList", true, getClass().getClassLoader()));
        assertEquals(ArrayList.class, com.bellalix.browser.BeanLoader.forName("java.util.ArrayList"));
        assertEquals(ArrayList.class, com.bellalix.reports.ClassAliasResolver.forName("java.util.ArrayList"));
        // A null first argument still produces an instance of the named class.
        assertTrue(ReflectiveLoader.instantiate(null, "java.util.ArrayList") instanceof ArrayList);
        try {
            ReflectiveLoader.forName("com.example.NoSuchRuleSet");
            fail();
        } catch (ClassNotFoundException e) {
        }
    }

    @Test
    public void serialUtilsReadBackObjectFilesAndXmlText() throws Exception {
        ArrayList<String> data = new ArrayList<String>(Arrays.asList("a", "b"));
        // Each suffix is written and read back with both utilities; the second write replaces the
        // first in the same file.
        for (String suffix : new String[] {".ser", ".dat"}) {
            File file = File.createTempFile("obj", suffix);
            file.deleteOnExit();
            SerialUtil.writeObjectFile(file, data);
            assertEquals(data, SerialUtil.readObjectFile(file));
            SerializationUtil.writeToFile(file, data);
            assertEquals(data, SerializationUtil.readFromFile(file));
        }
        String xml = "<m>a &lt; b &amp; <i>c</i> d</m>";
        Element m = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        // The direct-text helpers drop child elements together with their content and decode
        // entities, leaving two spaces where <i>c</i> was; the inner-markup helpers keep the child
        // tags but decode the text.
        assertEquals("a < b &  d", SerialUtil.getChildText(m));
        assertEquals("a < b & <i>c</i> d", SerialUtil.getUnescapedInner(m));
        assertEquals("a < b &  d", SerializationUtil.getDirectText(m));
        assertEquals("a < b & <i>c</i> d", SerializationUtil.getDecodedInnerXml(m));
    }

    @Test
    public void cookieHeaderEndingInASeparatorKeepsItsLastCookie() {
        // A trailing ';' must not lose the last cookie, and an empty name finds nothing rather
        // than the blank after the final separator.
        CookieParser cookies = new CookieParser(request(EDGE, "sid=abc; uid=u1;"));
        assertEquals("abc", cookies.getCookie("sid"));
        assertEquals("u1", cookies.getCookie("uid"));
        assertNull(new CookieParser(request(EDGE, "sid=abc; ")).getCookie(""));
    }

    @Test
    public void sslKeySizeLogsWithoutAnExtendedBrowserInfo() {
        FakeHttpServletRequest req = request(EDGE, null);
        BrowserInfo bi = BrowserHawk.getBrowserInfo(req);
        String expected = "&sslk=" + bi.getSSLKeySize();
        // Without extended info, SSLKeySize is still logged from the basic info under the key
        // sslk.
        assertEquals(expected, BrowserQueryBuilder.generateQueryString(bi, null, "SSLKeySize", new LogOptions(), req));
        assertEquals(expected, RL.generateQueryString(bi, null, "SSLKeySize", new LogOptions(), req));
    }

    @Test
    public void escapedEntityInElementTextIsDecodedOnce() throws Exception {
        // The parser turns &amp;lt; into the text '&lt;', which must come out as is and not be
        // decoded a second time into '<'.
        Element m = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<m>a &amp;lt; b</m>".getBytes("UTF-8"))).getDocumentElement();
        assertEquals("a &lt; b", SerialUtil.getUnescapedInner(m));
        assertEquals("a &lt; b", SerializationUtil.getDecodedInnerXml(m));
    }

    @Test
    public void writerOutputStreamsPassBytesToTheWriterAsLatin1() throws Exception {
        StringWriter w1 = new StringWriter();
        StringWriter w2 = new StringWriter();
        // The Latin-1 PrintStreams turn é into the single byte 0xE9, and each stream must turn
        // every byte back into one char on its Writer.
        PrintStream p1 = new PrintStream(new WriterOutputStream(w1), true, "ISO-8859-1");
        PrintStream p2 = new PrintStream(new WOS(w2), true, "ISO-8859-1");
        p1.print("caf\u00e9 1");
        p1.write('!');
        p2.print("caf\u00e9 1");
        p2.write('!');
        // Autoflush does not cover write() of a single non-newline byte, so these explicit flushes
        // push the '!' through.
        p1.flush();
        p2.flush();
        assertEquals("caf\u00e9 1!", w1.toString());
        assertEquals("caf\u00e9 1!", w2.toString());
    }
}
