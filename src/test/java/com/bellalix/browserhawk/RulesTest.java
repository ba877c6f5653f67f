/*
 * Checks the rule engine from several sides. XML rules, from a file or from text, sort each
 * browser's checks into pass, warn, info, fail and suppressed ids, with an HTML table or a
 * redirect. The tests also cover refusal of malformed rules, logging and extended options derived
 * from the rules, and the rule-text-to-Java converter, whose output is compiled and loaded at run
 * time. Single criteria are tested with negation, prefixes, version bounds and lists. Three fixed
 * agent strings give two browsers that pass the browser check and one old browser that fails it
 * and is redirected.
 */
package com.bellalix.browserhawk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RulesTest {

   static final String IE6 = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)";
   static final String FIREFOX = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.8.1.20) Gecko/20081217 Firefox/2.0.0.20";
   static final String NETSCAPE = "Mozilla/4.79 [en] (Windows NT 5.0; U)";

   /**
    * A fresh folder for each test, holding rule files, generated sources and compiled classes,
    * removed afterwards.
    */
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   static BrowserInfo browser(String ua) {
      return BrowserHawk.getBrowserInfo(ua);
   }

   @Test
   public void ruleFileGivesIdsTableAndRedirectPerBrowser() throws Exception {
      // rules-example.xml is found as a resource, the same one the text test reads through
      // getResource.
      RuleEngine engine = RuleEngine.getFromFile("rules-example.xml");

      RuleEngineResult ie = engine.getResult(browser(IE6), null, null);
      assertArrayEquals(new String[] { "browser" }, ie.getPassIds());
      assertArrayEquals(new String[] { "javascript" }, ie.getWarnIds());
      assertArrayEquals(new String[] { "platform" }, ie.getInfoIds());
      assertArrayEquals(new String[0], ie.getFailIds());
      assertArrayEquals(new String[] { "cookies", "flash" }, ie.getSuppressIds());
      assertNull(ie.getRedirect());
      assertTrue(ie.getHtmlTable(), ie.getHtmlTable().contains("<th>Check</th>"));
      assertTrue(ie.getHtmlTable(), ie.getHtmlTable().contains(
         "<tr class=\"ok\"><td>Pass</td><td>Supported browser</td><td>Internet Explorer 6.0 is supported.</td></tr>"));
      assertTrue(ie.getHtmlTable(), ie.getHtmlTable().contains(
         "<tr class=\"warn\"><td>Warn</td><td>JavaScript version</td><td>JavaScript 1.3 is old.</td></tr>"));

      RuleEngineResult firefox = engine.getResult(browser(FIREFOX), null, null);
      assertArrayEquals(new String[] { "browser", "javascript" }, firefox.getPassIds());
      assertNull(firefox.getRedirect());

      RuleEngineResult netscape = engine.getResult(browser(NETSCAPE), null, null);
      assertArrayEquals(new String[] { "browser" }, netscape.getFailIds());
      // The failing check carries a redirect whose query is filled with the browser name and full
      // version.
      assertEquals("http://www.example.com/upgrade?browser=Netscape&version=4.79", netscape.getRedirect());
   }

   @Test
   public void ruleTextGivesHtmlResultOrRedirect() throws Exception {
      String text = new String(Files.readAllBytes(Paths.get(getClass().getResource("/rules-example.xml").toURI())), "UTF-8");
      RuleEngine engine = RuleEngine.getFromString(text);
      BrowserInfo netscape = browser(NETSCAPE);

      // The redirect becomes a zero-delay meta refresh with & escaped as &amp; inside the
      // attribute; a browser without a redirect gets the table instead.
      assertEquals("<meta http-equiv='refresh' content='0;URL=\"http://www.example.com/upgrade?browser=Netscape&amp;version=4.79\"' />",
         engine.getHtmlResult(netscape, new ExtendedBrowserInfo(netscape), null));
      assertTrue(engine.getHtmlResult(browser(IE6), null, null).startsWith("<table"));
   }

   @Test
   public void malformedRulesAreRefused() {
      try {
         // 'maybe' is not an accepted status, so loading fails with a message starting 'Malformed
         // rules'.
         RuleEngine.getFromString("<rules><test id=\"t\"><outcome status=\"maybe\"/></test></rules>");
         fail();
      }
      catch (BrowserHawkException e) {
         assertTrue(e.getMessage(), e.getMessage().startsWith("Malformed rules"));
      }
   }

   @Test
   public void logAndExtendedOptionsListRuleProperties() throws Exception {
      RuleEngine engine = RuleEngine.getFromFile("rules-example.xml");
      // The log list gathers the properties the rules read, joined by ', '; of these only
      // Plugin_Flash is requested from extended detection, and it is stored in lower case.
      assertEquals("Browser, Version, Fullversion, Majorver, Platform, JavaScriptVer, Cookies, Plugin_Flash",
         engine.getLogOptions().getPropertiesToLog());
      ExtendedOptions options = engine.getExtendedOptions();
      assertEquals(1, options.getProperties().size());
      assertTrue(options.getProperties().contains("plugin_flash"));
      assertTrue(options.isRulesExecution());
   }

   @Test
   public void ruleTextToJavaWritesRuleSetReturningFirstMatch() throws Exception {
      // A '.' in the directory name stays in the output path.
      File rls = new File(tmp.newFolder("a.b"), "BrowserCheck.rls");
      Files.copy(Paths.get(getClass().getResource("/BrowserCheck.rls").toURI()), rls.toPath());
      // main writes BrowserCheck.java beside the .rls file, and that source is then compiled into
      // the temporary root using the test's own classpath.
      RuleTextToJava.main(new String[] { rls.getPath() });

      File source = new File(rls.getParentFile(), "BrowserCheck.java");
      assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
         "-classpath", System.getProperty("java.class.path"), "-d", tmp.getRoot().getPath(), source.getPath()));
      // The test class loader is the parent, so the compiled class can see RuleSet and the
      // detection classes.
      URLClassLoader loader = new URLClassLoader(new URL[] { tmp.getRoot().toURI().toURL() }, getClass().getClassLoader());
      RuleSet rules = (RuleSet) loader.loadClass("BrowserCheck").getDeclaredConstructor().newInstance();

      // execute returns the label of the first rule that matches; FIREFOX fits none of the earlier
      // rules and gets 'unsupported'.
      assertEquals("ie6-or-later", rules.execute(browser(IE6)));
      assertEquals("old-netscape", rules.execute(browser(NETSCAPE)));
      assertEquals("unsupported", rules.execute(browser(FIREFOX)));
      loader.close();
   }

   @Test
   public void ruleTextSyntaxErrorExitsWithLineNumber() throws Exception {
      File rls = new File(tmp.getRoot(), "Bad.rls");
      Files.write(rls.toPath(), "# first\nif browser = \"IE\" then \"ie\"\nif browser \"IE\" then \"x\"\n".getBytes("UTF-8"));
      // The converter runs in a separate JVM because it ends the process with the bad line's
      // number as exit status, here 3, where the '=' is missing.
      Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
         "-cp", System.getProperty("java.class.path"), RuleTextToJava.class.getName(), rls.getPath())
         .redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
      assertEquals(out, 3, p.waitFor());
      assertTrue(out, out.contains("Problem with line 3"));
   }

   @Test
   public void applyRulesStaysRefusedBelowEnterprise() {
      // With an edition below 3, applyRules returns an empty string instead of running
      // BrowserCheck.
      assertTrue(BrowserHawk.license.getEdition() < 3);
      assertEquals("", browser(IE6).applyRules("BrowserCheck"));
   }

   /**
    * Wraps a single value in a one-element criterion and evaluates it with no third argument.
    */
   static boolean matches(String property, String value, BrowserInfo bi, ExtendedBrowserInfo ebi) {
      return new RuleCriterion(property, new String[] { value }).matches2(bi, ebi, null);
   }

   @Test
   public void criterionNegationAndPrefix() {
      BrowserInfo ie = browser(IE6);
      // '!' negates a match and a trailing '*' tests a prefix, so Win* fits WinXP; !false holds
      // because the IE6 agent has cookies on.
      assertTrue(matches("Browser", "!Firefox", ie, null));
      assertFalse(matches("Browser", "!IE", ie, null));
      assertTrue(matches("Platform", "Win*", ie, null));
      assertFalse(matches("Platform", "!Win*", ie, null));
      assertTrue(matches("Cookies", "!false", ie, null));
   }

   @Test
   public void criterionVersionAtLeastAndAtMost() {
      BrowserInfo firefox = browser(FIREFOX);
      assertTrue(matches("Fullversion", "2.0.0.9+", firefox, null));
      assertFalse(matches("Fullversion", "2.0.1+", firefox, null));
      assertTrue(matches("Fullversion", "2.0.1-", firefox, null));
      assertTrue(matches("Majorver", "2-", firefox, null));
      assertFalse(matches("Version", "2.5+", firefox, null));
      assertTrue(matches("Version", "!2.5+", firefox, null));
   }

   @Test
   public void criterionListNeedsEveryItem() {
      BrowserInfo ie = browser(IE6);
      ExtendedBrowserInfo ebi = new ExtendedBrowserInfo(ie);
      ebi.setFontsInstalled(new String[] { "Arial", "Verdana", "Tahoma" });
      // A comma list needs every item present, in any order and regardless of case; '!' negates
      // the whole list, so !arial,wingdings holds because wingdings is missing.
      assertTrue(matches("FontsInstalled", "verdana,arial", ie, ebi));
      assertFalse(matches("FontsInstalled", "arial,wingdings", ie, ebi));
      assertTrue(matches("FontsInstalled", "!arial,wingdings", ie, ebi));
      assertFalse(matches("FontsInstalled", "!arial", ie, ebi));
   }
}
