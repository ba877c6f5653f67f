/*
 * Writes a complete HTML page whose JavaScript detects the requested client properties and sends
 * them back to the server. output() drives the whole run. It fills methodList with the chain of
 * JavaScript entry functions and writes the head, the global variables and the pre-tests. It then
 * writes the function bhawkTest, built from one detector method per property followed by an
 * addFormField call, and closes it with scriptEnd, which redirects or submits. After that come the
 * helper functions, the body tag and any body content. The detector methods share the writer,
 * formFields, methodList and the isHereNeeded flag, so their calls must follow output()'s order.
 * getGenerator chooses the subclass that runs all this for a given browser, platform and major
 * version.
 */
package com.bellalix.browserhawk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * <p>Title: JSG</p>
 * <p>Description: The base class that writes the JavaScript page used to detect
 * client-side properties and send them back to the server.  Browser specific
 * subclasses are chosen by {@link #getGenerator}.</p>
 * <p>The actual content depends on the properties that are requested and the type
 * of request being used.</p>
 */
public class JSG {
  /**
   * postHF is raw hidden-field markup that form() writes into the POST form; postQS is extra query
   * text that metaHeader appends to the no-script refresh URL and to the calculated link.
   */
  protected String postHF, postQS;
  /**
   * url receives the results, as the redirect target or the form action; referrer is reported only
   * by bhrf, which emits nothing when it is null.
   */
  protected String url, referrer;
  /**
   * output() reads isHereNeeded after scriptEnd to decide whether to write the isHere helper;
   * detectors whose script calls isHere set it to true.
   */
  protected boolean testDirNeeded, isHereNeeded = false;
  /**
   * info supplies the browser name, versions and platform; getGenerator, the constructor and
   * several detectors branch on these values.
   */
  protected BrowserInfo info;
  /** Used for set running page-level options */
  protected ExtendedOptions options;
  /** The properties to be detected on this request */
  protected PropertyHashSet props;
  /** The stream for output */
  protected PrintWriter out;
  /**
   * Copied from getJVMCodeBase when the object is built.
   */
  protected String codebase;
  /**
   * The constructor sets supportsTryCatch; when it is true, the emitted script wraps risky calls
   * in try/catch.
   */
  protected boolean didWindowSetTimeout, supportsTryCatch;
  /**
   * All three are copied from the options at construction; setPageTitle can replace the title
   * until pageEndHeader writes it.
   */
  protected String pageTitle, bodyTag, pageMessage;
  /**
   * requestType picks the transport. 1 tries a cookie and falls back to the query string, 2 always
   * uses the query string, and 3 posts a form.
   */
  protected int requestType;
  /**
   * For POST, formFields collects hidden input tags for form(). Otherwise it collects JavaScript
   * concatenation pieces such as +"&bhfx="+bhfx, which scriptEnd turns into the result string.
   */
  protected StringBuffer formFields;
  /**
   * Holds the JavaScript entry calls in the order they run. The first is fired by the body's
   * onLoad, and each pre-test calls the element after its own, so bhawkTest() must stay last.
   */
  protected List methodList = new ArrayList(5);

  /**
   * Throws when the font list is null or empty, so a font test never starts without fonts to
   * check.
   */
  void requireFontsToCheck() throws BrowserHawkException {
    String[] fontsToCheck = options.getFontsToCheckArray();
    if (fontsToCheck==null || fontsToCheck.length==0) {
      throw new BrowserHawkException("The fonts to check must be specified before running a test " +
                                     "that includes font checking.  The fonts to check can be set " +
                                     "using the extended.font.check property in the " +
                                     "browserhawk.properties file or you can assign " +
                                     "the fonts to check programmatically using setFontsToCheck() on " +
                                     "ExtendedOptions passing in a comma-separated list of fonts to check.");
    }
  }

  /**
   * The value must contain a comma: "a,b" passes, while "a" or null throws.
   */
  void requirePluginCustomID() throws BrowserHawkException {
    String customIDs = options.getPluginCustomID();
    if (customIDs==null || customIDs.indexOf(',') < 0) {
      throw new BrowserHawkException("You must call setPluginCustomID() on ExtendedOptions passing in " +
                                     "a comma-separated pair of custom IDs to check before " +
                                     "running a test that includes custom plugin checking.");
    }
  }

  /**
   * Throws when the port list is null or empty; bhop calls this before it reads the array.
   */
  void requirePortsToCheck() throws BrowserHawkException {
    int[] portsToCheck = options.getPortsToCheckArray();
    if (portsToCheck==null || portsToCheck.length==0) {
      throw new BrowserHawkException("You must call setPortsToCheck() on ExtendedOptions passing in a " +
                                     "comma-separated list of ports to check before running a test that " +
                                     "includes open port checking, or set the " +
                                     "extended.port.check property " +
                                     "in the " + "browserhawk.properties" + " file.");
    }
  }

  /**
   * Closes the body and the html element that pageBeginBody and pageBeginHeader opened.
   */
  public void pageEndBody() {
    out.println("</body></html>");
  }

  // Standard functions that MAY be defined, usually for the sake of defined a tagged block

  public void fontSpan() { }
  /**
   * These hooks are empty here; output() calls realObj and acrobatObj inside the body when the
   * RealPlayer or Acrobat properties are requested.
   */
  public void realObj() { }
  public void acrobatObj() { }
  /**
   * The value is pasted into the bhkbps formula as a JavaScript factor, so it must be a valid
   * numeric expression.
   */
  protected String getSpeedMultiplier() { return "1"; }
  /**
   * speed() fills this on first use, and every later generator in the process reuses the cached
   * text.
   */
  static String speedTestData = null;
  /**
   * This name is passed to RS in speed() to open the payload used by the speed test.
   */
  static final String DATA_FILE_NAME = "bhawk_sp.dat";

  /**
   * Times how long the browser takes to load a known amount of inline data. A script before the
   * payload records stm, the payload follows as comments, and a script after it records etm and
   * computes bhkbps.
   */
  public void speed() {
    if (speedTestData == null)
    {
      InputStream fin = null;
      try {
        RS src = new RS(DATA_FILE_NAME);
        fin = src.getInputStream();
        // readLine drops the line terminators, so the cached text is one line and its length
        // counts only payload characters.
        BufferedReader in = new BufferedReader(new InputStreamReader(fin, "ISO-8859-1"));
        StringBuffer buf = new StringBuffer(26000);
        String line;
        while ((line = in.readLine()) != null) buf.append(line);
        speedTestData = buf.toString();
      } catch (IOException e) {
        // IOException is wrapped in BrowserHawkException, which is thrown here without a throws
        // clause; the page write stops at this point.
        throw new BrowserHawkException("Error reading data file used by speed detection: " + e.getMessage());
      } finally {
        // Close errors are ignored because the data has already been read in full, or the read has
        // already failed.
        if (fin != null) {try {fin.close();} catch (IOException e) {}}
      }
    }

    // The adjustment is the number of copies of the payload to write; estsize below is the
    // character length times that count.
    long adjustment = options.getSpeedCheckAdjustment();
    String speedData = speedTestData;
    // Estimated size of data - multiplied by 8 in the script to get bits per second.
    long estsize = speedData.length() * adjustment;

    // An adjustment of 0 writes one copy of the first half of the data. For example, 26000 cached
    // characters give a 13000-character copy and estsize 13000.
    if (adjustment == 0)
    {
      // Client given 0 adjustment - means use half of the string
      speedData = speedData.substring(0,speedData.length()/2);
      adjustment = 1;
      estsize = speedData.length();
    }
    out.println("<script language=\"javascript\">");
    out.println("<!--");
    out.println("tm = new Date();");
    out.println("stm = tm.getTime();");
    out.println("// -->");
    out.println("</script>");

    // The data is written once per adjustment unit, each as a comment.
    out.println("<script language=\"javascript\">");
    // Each copy becomes a single // comment line, so the browser must download and parse it but
    // executes nothing. Three copies of 26000 characters give estsize 78000.
    for (int pos = 0; pos < adjustment; pos++) {
      out.println("<!--");
      out.print("//");
      out.println(speedData);
      out.println("// -->");
    }
    out.println("</script>");

    out.println("<script language=\"javascript\">");
    out.println("<!--");
    out.println("var bhkbps = 0;");
    out.println("tm = new Date();");
    out.println("etm = tm.getTime();");
    out.println("if (stm != etm)");
    // Bits per second equal estsize times 8 over the elapsed seconds, times the multiplier. For
    // example, 78000 characters in 500 ms give 1248000. When stm equals etm, the division is
    // skipped and bhkbps stays 0.
    out.println("{bhkbps = (Math.round("+ estsize +"*8/((etm - stm)/1000)*"+getSpeedMultiplier()+"));}");
    out.println("// -->");
    out.println("</script>");
  }

  public void form() {
    // 3 = POST request type
    if (requestType != 3) { return; }
    // The form is written only for POST; the other transports carry results in a cookie or the
    // URL.
    out.print("<form name=bhawkform method=post action=\"");
    // The action URL is HTML-escaped because it sits inside a double-quoted attribute.
    out.print(escapeHtmlAttr(url));
    out.print("\">");
    out.print("<input type=hidden name=bh_is value=\"1\">");
    // formFields holds one empty hidden input per reported property. The on-load bhawkTest fills
    // their values through f.<name>.value, so form() has to run after every addFormField call.
    out.print(formFields.toString());
    out.println(postHF); // these are any hidden fields for customers
    // scriptEnd clicks this hidden submit button when form.submit() cannot be used or throws.
    out.println("<div style=\"display: none\"><input type=\"submit\" name=\"bhawksubmitbtn\"></div>");
    out.println("</form>");
  }

  public void span() { }
  public void getQTv() { }
  public void getAcroVer() { }
  public void bhVBver() { }

  public void plugV()
  {  // derived class should override if there is a more appropriate approach
    // Browsers from major version 4 up, plus the four named ones, get a real search of
    // navigator.plugins; all others get a stub plugV that returns "".
    if (info.getMajorver() >= 4 || info.getBrowser().equals("Mozilla") || info.getBrowser().equals("Safari") || info.getBrowser().equals("Firefox"))  {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      // plugV(desc, t) finds the first plugin whose description or name contains desc and returns
      // the escaped group 3 of a version regex chosen by t. For "Demo 9.0 r45", t=1 gives "9.0",
      // t=2 gives "9.0 r45" and t=3 gives "45".
      out.println("function plugV(desc, t) {");
      out.println("  var ndx=0;");
      out.println("  var s = \"\";");
      out.println("  if (navigator.plugins) {");
      out.println("    cnt = navigator.plugins.length;");
      out.println("    if (cnt > 0) {");
      out.println("      for (ndx = 0; ndx < cnt; ndx++) {");
      out.println("        if ((navigator.plugins[ndx].description.indexOf(desc) != -1) || (navigator.plugins[ndx].name.indexOf(desc) != -1)) {");
      out.println("           if (t == 1)");
      out.println("              rg = /(Win32[^0-9]*)?(1-)?([0-9][^\\s]*)/i;");
      out.println("           else if (t == 2)");
      out.println("              rg = /(Win32[^0-9]*)?(1-)?([0-9].*)/i;");
      out.println("           else if (t == 3)");
      out.println("              rg = /(Win32[^0-9]*)?(1-)?[0-9\\.]+[^0-9]+([0-9].*)/i;");
      out.println("           a = rg.exec(navigator.plugins[ndx].description);");
      // The description is tried before the name; the loop stops at the first plugin that yields a
      // non-empty version.
      out.println("           if (a) s = a[3]; else {a = rg.exec(navigator.plugins[ndx].name); if (a) s = a[3];}");
      out.println("           if (s != '') break;");
      out.println("        }");
      out.println("      }");
      out.println("    }");
      out.println("  }");
      out.println("  return escape(s);");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }
    else {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function plugV(desc, t) {");
      out.println("  return \"\";");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }

  }


  /**
   * Returns the delay between pushing the back button and actually navigating
   * the page.  It checks that the configured value is at least 0, else it
   * returns 0 for no delay.
   *
   * @return the delay in milliseconds
   * @see ExtendedOptions#getBackDelay
   */
  protected int getBackDelay() {
    // Negative settings are clamped to 0, which pageBeginBody treats as calling the entry point
    // directly in onLoad.
    int val  = options.getBackDelay();
    return (val < 0) ? 0 : val;
  }

  /**
   * Writes the document's <code>&lt;body&gt;</code> tag, including the bodyTag attribute and the onLoad handler.
   */
  public void pageBeginBody() {
    // Writes the body tag whose onLoad starts the chain at methodList.get(0), so output() must
    // fill methodList first. With a delay of 500, the handler becomes
    // window.setTimeout('bhawkTest();',500).
    int delay = (int) getBackDelay();
    String bodyTagLoaded;
    // The page-level body attributes from getBodyTagForPLT are always included, with the
    // configured bodyTag placed before them.
    if (bodyTag == null) {
      bodyTagLoaded = options.getBodyTagForPLT();
    } else {
      bodyTagLoaded = bodyTag + " " + options.getBodyTagForPLT();
    }
    String entryPoint = (String) methodList.get(0);

    // Old Netscape, IE and Opera versions get one plain body tag. Other browsers get the tag
    // inside noscript and a second copy through document.write.
    if (isLegacyBrowser()) {
      out.println("<body ");
      if (bodyTagLoaded != null && !bodyTagLoaded.equals("")) {
        out.print(bodyTagLoaded + " ");
      }

      if (delay == 0) {
        out.print("onLoad=\"" + entryPoint + ";\">");
      } else {
        out.print("onLoad=\"window.setTimeout('" + entryPoint + ";'," + delay + ");\">");
      }
    } else {
      // written once for browsers without script and once through document.write
      out.print("<noscript><body ");
      // This first copy is only seen when script is off, so its onLoad text needs no JavaScript
      // escaping.
      if (bodyTagLoaded != null && !bodyTagLoaded.equals("")) {
        out.print(bodyTagLoaded + " ");
      }

      if (delay == 0) {
        out.print("onLoad=\"" + entryPoint + ";\">");
      } else {
        out.print("onLoad=\"window.setTimeout('" + entryPoint + ";'," + delay + ");\">");
      }

      out.println("</noscript>");

      out.print("<script>document.write('<body ");

      if (bodyTagLoaded != null && !bodyTagLoaded.equals("")) {
        // Inside the single-quoted document.write string, quotes and line breaks in the attributes
        // are escaped, and the setTimeout quotes are written as \'.
        out.print(escapeJsString(bodyTagLoaded) + " ");
      }

      if (delay == 0) {
        out.print("onLoad=\"" + entryPoint + ";\">");
      } else {
        out.print("onLoad=\"window.setTimeout(\\'" + entryPoint + ";\\'," + delay + ");\">");
      }

      out.println("');</script>");
    }

    // An empty or null message writes nothing; any other message goes through document.write,
    // escaped both as a JavaScript string and against closing the script element.
    if (pageMessage == null || pageMessage.equals("")) {
      // we don't print anything
    } else {
      out.println("<script>document.write('" + escapeScriptEndTags(escapeJsString(pageMessage)) + "');</script>");
    }
  }

  /**
   * Replaces a literal substring, with no regular expressions. The search resumes after the
   * inserted text, so the replacement is never scanned again. For example, ' becomes \' once
   * instead of looping.
   */
  private static String replaceAll(String source, String replace, String with) {
    int pos = 0, ind;
    while ((ind = source.indexOf(replace, pos)) >= 0) {
      source = source.substring(0, ind) + with + source.substring(ind + replace.length());
      pos = ind + with.length();
    }
    return source;
  }

  /**
   * Escapes single quotes and turns line breaks into \n for a single-quoted JavaScript string.
   * \r\n and \n\r are handled before a lone \n, so each pair becomes one \n rather than two.
   */
  private String escapeJsString(String str) {
    str = replaceAll(str, "'", "\\'");
    str = replaceAll(str, "\r\n", "\\n");
    str = replaceAll(str, "\n\r", "\\n");
    str = replaceAll(str, "\n", "\\n");

    return str;
  }

  /**
   * HTML-escapes the five characters that can end or break a quoted attribute; null input gives
   * null.
   */
  private static String escapeHtmlAttr(String str) {
    if (str == null) { return null; }
    StringBuffer buf = new StringBuffer(str.length() + 16);
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      switch (c) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  /**
   * Escapes text for a double-quoted or single-quoted JavaScript literal. < and > become \x3c and
   * \x3e so the text cannot close the script element. U+2028 and U+2029 are escaped because
   * JavaScript treats them as line terminators.
   */
  private static String escapeJsLiteral(String str) {
    if (str == null) { return null; }
    StringBuffer buf = new StringBuffer(str.length() + 16);
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      switch (c) {
        case '\\': buf.append("\\\\"); break;
        case '"': buf.append("\\\""); break;
        case '\'': buf.append("\\'"); break;
        case '\r': buf.append("\\r"); break;
        case '\n': buf.append("\\n"); break;
        case '<': buf.append("\\x3c"); break;
        case '>': buf.append("\\x3e"); break;
        case '\u2028': buf.append("\\u2028"); break;
        case '\u2029': buf.append("\\u2029"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  private String escapeScriptEndTags(String str) {
    // break up anything that would close the surrounding script element
    str = replaceAll(str, "</script", "<\\/script");
    // Only these three spellings of the closing script tag are broken up with a backslash.
    str = replaceAll(str, "</SCRIPT", "<\\/SCRIPT");
    str = replaceAll(str, "</Script", "<\\/Script");
    return str;
  }

  private boolean isLegacyBrowser() {
    String namestr = info.getBrowser();
    int majorver = info.getMajorver();

    // True for Netscape up to 2 and for IE and Opera up to 3; these browsers get the plain body
    // tag in pageBeginBody.
    return
        ("Netscape".equals(namestr) && majorver <= 2) ||
        ("IE".equals(namestr) && majorver <= 3) ||
        ("Opera".equals(namestr) && majorver <= 3);
  }

  /**
   * Writes the title and the closing of an HTML &lt;head&gt; tag.
   */
  public void pageEndHeader() {
    // Together with pageBeginHeader, this closes the head that output() fills with the global and
    // helper scripts.
    out.print("<title>" + pageTitle + "</title></head>");
  }
  
  /**
   * Writes the code use to detect popup blockers.
   */
  public void bhawkPopTest() {
    // the next call is the method that follows this one in methodList
    String nextCall = (String) methodList.get(methodList.indexOf("bhawkPopTest()") + 1);

    // nextCall is the methodList entry right after bhawkPopTest(), which always exists because
    // output() appends bhawkTest() last. bhawkPopTest polls check() every cyc milliseconds.
    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    out.println("function bhawkPopTest() {");
    out.println("  mhandle = window.setTimeout('check()', cyc);");
    out.println("}");
    out.println("// -->");
    out.println("</script>");

    out.println();
    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    out.println("function check() {");
    out.println("  cnt++;");
    // The popup counts as not blocked once the opened window exposes a bhcheck function; typeof is
    // checked for both 'undefined' and 'unknown'.
    out.println("  if ((pwin != null) && typeof(pwin.bhcheck) != 'undefined' && typeof(pwin.bhcheck) != 'unknown') {");
    out.println("    pwin.bhcheck();");
    out.println("    blk = false;");
    out.println("  }");
    // The chain moves on once the popup answers or the poll count passes the timeout over cyc. For
    // example, 3000 ms with cyc 100 allows 30 polls.
    out.println("  if ((blk == false) || (cnt > " + options.getPopupTimeout() + "/cyc)) {");
    out.println("    " + nextCall + ";");
    out.println("  }");
    out.println("  else");
    out.println("    mhandle = window.setTimeout('check()', cyc);");
    out.println("}");
    out.println("// -->");
    out.println("</script>");
  }

  public void bhawkGetSPver() { }

  public void testDir() { }

  public void bhawkGetFlashVer() { }

  public void getMPVer() { }

  public void convertQTv() { }

  public void testRPv() {
    // return 10 if we have 6.0.11.* or above, 9 for 6.0.9.* and 6.0.10.*
    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    out.println("function testRPv(v) {");
    out.println("  nn = v.split(\".\");");
    out.println("  if (nn.length < 4) return 0;");
    out.println("  if ( (nn[0] == 6) && (nn[1] == 0)) {");
    out.println("     if (nn[2] >= 11) return 10;");
    out.println("     if (nn[2] > 8) return 9;");
    out.println("     if (nn[2] == 8) return 8;");
    out.println("     if (nn[2] == 7) {");
    out.println("        if (nn[3] >= 788) return 8;");
    out.println("        return 7;");
    out.println("     }");
    out.println("  }");
    out.println("  return 0;");
    out.println("}");
    out.println("// -->");
    out.println("</script>");
  }

  public void getRPv() {
    // embed the RealPlayer control when no plugin version string is found
    out.println("<script language=\"JavaScript\">");
    // This statement runs while the page is parsed. It calls plugV and testReal, so output()
    // writes those helpers before getRPv. It embeds the player control only when no plugin version
    // string is found.
    out.println("<!--");
    out.println("if ((plugV(\"RealPlayer Version\",1) == '') && (plugV(\"RealPlayer Enterprise\",1) == '') && (plugV(\"RealOne\",1) == '') && (testReal(0) > 0)) document.write('<EMBED TYPE=\"audio/x-pn-realaudio-plugin\" NAME=\"BHRP\" ID=\"BHRP2\" CONTROLS=\"HomeCtrl\" HEIGHT=0 WIDTH=0></EMBED>');");
    out.println("// -->");
    out.println("</script>");

    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    out.println("function getRPv() {");
    out.println("  var v = \"\";");
    out.println("  v = plugV('RealPlayer Version',1);");
    out.println("  if (v == \"\")");
    out.println("     v = plugV('RealPlayer Enterprise');");
    out.println("  if (v == \"\")");
    out.println("     v = plugV('RealOne',1);");
    // As a last resort, the embedded control's GetVersionInfo is asked for the version; with
    // try/catch, a failing call gives ''.
    out.println("  if ((v == \"\") && (document.BHRP) && (typeof(document.BHRP.GetVersionInfo) != 'undefined'))");
    if (supportsTryCatch) {
      out.println("    try {v = String(document.BHRP.GetVersionInfo());} catch (e) {v='';}");
    } else {
      out.println("    v = String(document.BHRP.GetVersionInfo());");
    }
    out.println("  return v;");
    out.println("}");
    out.println("// -->");
    out.println("</script>");
  }

  public void isHere() {
    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    // isHere returns 1 when some plugin's description or name contains desc. When mname is not
    // empty, that MIME type must also exist with an enabled plugin; otherwise it returns 0.
    out.println("function isHere(mname, desc, ext) {");
    out.println("  var ndx=0;");
    out.println("  if (navigator.mimeTypes && mname != '' ? (navigator.mimeTypes[mname] && navigator.mimeTypes[mname].enabledPlugin != false) : true) {");
    out.println("    if (navigator.plugins) {");
    out.println("      cnt = navigator.plugins.length;");
    out.println("      if (mname != \"\" && navigator.mimeTypes[mname] == null)");
    out.println("        {return 0;}");
    out.println("      if (cnt > 0) {");
    out.println("        for (ndx = 0; ndx < cnt; ndx++) {");
    out.println("          if ((navigator.plugins[ndx].description.indexOf(desc) != -1) || (navigator.plugins[ndx].name.indexOf(desc) != -1))");
    out.println("            {return 1;}");
    out.println("        }");
    out.println("      }");
    out.println("    }");
    out.println("  }");
    out.println("  return 0;");
    out.println("}");
    out.println("// -->");
    out.println("</script>");
  }

  public void testReal() {
    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    // testReal returns a level from the RealPlayer version plugV finds, or from the first plugin
    // name that matches. When f > 0 and a plugin matched, it asks getRPv for a finer level and
    // keeps it if that level is above 3.
    out.println("function testReal(f) {");
    out.println("  var rpv = plugV(\"RealPlayer Version\");");
    out.println("  if (rpv != \"\")");
    out.println("     return testRPv(rpv);");
    out.println("  if (isHere('','RealPlayer Enterprise','')) return 10;");
    out.println("  if (isHere('','RealPlayer Plugin','')) return 10;");
    out.println("  if (isHere('','RealOne','')) return 9;");
    out.println("  var a = 'audio/x-pn-realaudio-plugin';");
    out.println("  var ans = 0;");
    out.println("  if (isHere(a,'RealPlayer(tm) LiveConnect-Enabled Plug-In','rpm'))");
    out.println("    {ans = 4;}");
    out.println("  if (isHere(a,'RealPlayer(tm) G2','rpm'))");
    out.println("    {ans = 3;}");
    out.println("  else if (isHere(a,'RealVideo','rpm'))");
    out.println("    {ans = 2;}");
    out.println("  else if (isHere(a,'RealPlayer','rpm'))");
    out.println("    {ans = 1;}");
    // Opera 6.0 and earlier do not get the getRPv step.
    if (!(info.getBrowser().equals("Opera") && info.getVersion() <= 6.0)) {
      out.println("  if ((f > 0 ) && (ans > 0)) {");
      out.println("    var rpv = testRPv(getRPv());");
      out.println("    if (rpv > 3) {return rpv;}");
      out.println("  }");
    }
    out.println("  return ans;");
    out.println("}");
    out.println("// -->");
    out.println("</script>");
    // The emitted script calls isHere; output() runs this method before it checks isHereNeeded, so
    // the flag takes effect on the same page.
    isHereNeeded = true;
  }

  public void testFl() {
    // tries the Flash versions from 32 down to 3, then any Flash at all
    out.println("<script language=\"JavaScript\">");
    // The versions are tried from the highest down because "Flash 32" also contains "Flash 3". A
    // descending search returns 32 rather than 3; any other Flash plugin returns 2, and none
    // returns 0.
    out.println("<!--");
    out.println("function testFl() {");
    out.println("  for (i = 32; i > 2; i--) {if (isHere('application/x-shockwave-flash','Flash '+i,'swf') == 1) return i;}");
    out.println("  return isHere('application/x-shockwave-flash','Flash','swf') == 1 ? 2 : 0;");
    out.println("}");
    out.println("// -->");
    out.println("</script>");
    isHereNeeded = true;
  }

  public void scriptEnd() {
          // formFields begins with the three characters +"&, so substring(3) leaves
          // bhfx="+bhfx+"&bhfv="+bhfv. Written after var rs = ", that gives a valid expression;
          // with no fields, rs is "bhjs=1".
          String posts = "bhjs=1\"";
          if (formFields.length()>3)
            posts = formFields.substring(3);
          // Chooses "", "?" or "&" so the results string appends cleanly to url.
          String sep = getQuerySeparator(url);

          // see if there is a hash mark in the original url
          out.println("  var hashIndex = self.location.href.indexOf(\"#\");");
          // A #fragment in the current address is kept and sent on as &bhhash=1#fragment, after
          // the results.
          out.println("  if (hashIndex == -1) {");
          out.println("    hash = \"\";");
          out.println("  } else {");
          out.println("    hash = self.location.href.substring(hashIndex);");
          out.println("    hash = \"&bhhash=1\" + hash;");
          out.println("  }");

          // Type 1 stores the results in a bhResults cookie only when a bhCookieSess=1 cookie is
          // present and the write is seen to succeed. In every other case, it puts them in the
          // query string with bhqs=1.
          if (requestType == 1)
          {
            String subu = "";
            if (url.indexOf("?bhcp=") == -1 &&
                url.indexOf("&bhcp=") == -1)
              subu = "bhcp=1";
            // bhcp=1 is added when url has no bhcp parameter, or when url holds more than one
            // question mark.
            if (url.lastIndexOf('?') != url.indexOf('?'))
              subu = "bhcp=1";
            // When a cookie domain is configured, it is added as a domain attribute, so the
            // results cookie is shared within that domain.
            String domain = options.getCookieDomain();
            String domainset = "";
            if (domain != null && !domain.equals(""))
            domainset = "; domain=" + domain;
            out.println("  var rs = \"" + posts +";");
            out.println("  if (document.cookie.indexOf(\"bhCookieSess=1\") != -1) {");
            out.println("    document.cookie = \"bhResults=\"+rs+\"" + domainset + "; path=/\";");
            out.println("    if (document.cookie.indexOf(\"bhResults\") != -1)");
            out.println("      self.location.replace(\"" + escapeJsLiteral(appendQueryParam(url, subu))+ "\"+hash);");
            out.println("    else self.location.replace(\"" + escapeJsLiteral(url + sep) + "\"+rs+\"&bhqs=1\"+hash);");
            out.println("  }");
            out.println("  else self.location.replace(\"" + escapeJsLiteral(url + sep) + "\"+rs+\"&bhqs=1\"+hash);");
          }
          else if (requestType == 2)
          {
            // Type 2 always sends the results in the query string.
            if (posts != null) {
              out.println("  var rs = \"" + posts + ";");
              out.println("  self.location.replace(\"" + escapeJsLiteral(url + sep) + "\"+rs+hash);");
            }
            else {
              out.println("  self.location.replace(\"" + escapeJsLiteral(url) + "\"+hash);");
            }
          } else if (requestType == 3) { // POST
            // For POST, the fragment is added to the form action. Submission uses try/catch with
            // the hidden button as fallback, or submit() alone for Netscape 4 and earlier, or the
            // button click otherwise.
            out.println("  if (hash != \"\") { document.bhawkform.action = document.bhawkform.action + hash; }");
            if (supportsTryCatch) {
              out.println("  try {document.bhawkform.submit();} catch (e) {document.bhawkform.bhawksubmitbtn.click();}");
            } else if ("Netscape".equals(info.getBrowser()) && info.getMajorver() <= 4) {
              out.println("  document.bhawkform.submit();");
            } else {
              out.println("  document.bhawkform.bhawksubmitbtn.click();");
            }
          }

    // This brace closes the bhawkTest function that scriptBegin opened.
    out.println("}");
    out.println("// -->");
    out.println("</script>");
  }

  /**
   * Returns "" when url already ends in ? or &. For example, "/a" gives "?", "/a?x=1" gives "&",
   * and "/a?" gives "".
   */
  protected static String getQuerySeparator(String url) {
    if (url.endsWith("?"))
      return "";
    if (url.endsWith("&"))
      return "";
    if (url.indexOf("?") == -1)
      return "?";
    return "&";
  }

  /**
   * Adds &quot;param&quot; to the query portion of &quot;location&quot;.
   * If the URL has no query string, a question mark is appended first.  If
   * the URL has a second question mark, the parameter is inserted before it.
   * It assumes that the input &quot;param&quot; is valid URL encoded.
   */
  protected static String appendQueryParam(String location, String param) {
    // A null or empty param leaves location unchanged, so a null postQS is harmless here. For
    // example, "/a" with "p=1" gives "/a?p=1", and "/a?x=1?y" gives "/a?x=1&p=1&?y".
    if (param == null || param.equals("")) { return location; }
    int ndx = location.indexOf('?');
    if (ndx == -1) {
      // there is no query, we'll add one
      return location + '?' + param;
    } else {
      int hashndx = location.indexOf('?', ndx+1);
      if (hashndx >= 0) {
        String first = location.substring(0, hashndx);
        String mid = first + "&" + param + "&";
        String last = location.substring(hashndx);
        return mid + last;
      } else if (location.endsWith("&")) {
        return location + param;
      } else {
        return location + '&' + param;
      }
    }
  }


  // Output functions for the methods

  public void sslkeysize() {
    // included script check function
    out.println("<script src=\"" + options.getSSLCheckURL() + options.getSSLCheckResource() + "\"></script>");
  }

  /**
   * Writes nothing in this class; output() calls it when sslenabled is requested.
   */
  public void sslenabled() {
  }

  /**
   * Loads a 1x1 image from the port-check URL, or from the SSL-check URL when the request arrived
   * over SSL. The image sets oImg to true on load and false on error, and bhim later reports that
   * value.
   */
  public void imagesenabled() {
    String imgurl = options.getPortCheckURL();
    if (info.getSSLActive()) {
      imgurl = options.getSSLCheckURL();
    }

    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    // The current server time in the query gives each page a different image URL.
    out.println("document.write('<img src=\""+ imgurl + options.getPortCheckResource() + "?p=" + System.currentTimeMillis() + "oImg\" border=0 alt=\"\" width=1 height=1 onerror=\"oImg=false\" onload=\"oImg=true\">');");
    out.println("// -->");
    out.println("</script>");
  }

  public void openports() { }
  public void firewall() { }

  /**
   * Derives a Silverlight major version from bhsg, so output() calls bhsg first. "1.9" gives "1",
   * "" gives "0", and a leading "0" becomes "1". Without try/catch support, nothing is emitted.
   */
  public boolean bhsi() {
    if (!supportsTryCatch) { return false; }
    out.println("var bhsliex = new RegExp(\"\\\\d+\").exec(bhsg);");
    out.println("var bhsi = ''; if (bhsliex) bhsi = bhsliex[0];");
    out.println("if (bhsi == '') bhsi = '0'; else if (bhsi == '0') bhsi = '1';");
    return true;
  }

  /**
   * Embeds a Silverlight object and asks it for versions 1.9 down to 1.0, keeping the first one
   * supported. The variable is always emitted for bhsi, but true is returned only when
   * plugin_silverlightverex is requested.
   */
  public boolean bhsg() {
    if (!supportsTryCatch) { return false; }
    isHereNeeded = true;
    out.println("  var bhsg = ''; if (isHere('application/x-silverlight','Silverlight','scr') == 1) {" +
        "try {" +
        "var slc = document.createElement('div');" +
        "document.body.appendChild(slc);" +
        "slc.innerHTML = '<embed type=\"application/x-silverlight\" src=\"data:,void\"/>';" +
          "var ct = slc.childNodes[0];" +
          "for (x = 1; x >= 1; x--){" +
            "for (y = 9; y >= 0; y--){" +
            "var v = x+'.'+y; if (ct.isVersionSupported(v)) {bhsg = v; x = 0; break;}" +
            "}" +
          "}" +
        "}catch (e){}}");
    return props.contains("plugin_silverlightverex");
  }

  /**
   * Each configured expression is pasted into the script unquoted. The pairs are joined as
   * name=type:value with &, then escaped once more. For example, w=screen.width gives
   * "w=number:1024", which becomes "w%3Dnumber%3A1024".
   */
  public boolean jseval() {
    out.println("  var bhevh = new Object();");

    for (String name : (Set<String>) options.getJSEvalNames()) {
      String jsEval = options.getJSEval(name);
      out.println("  bhevh['" + name + "']=" + jsEval + ";");
    }

    out.println("  var bhev = '';");
    out.println("  for (var bhi in bhevh) bhev += escape(bhi) + '=' + typeof bhevh[bhi] + ':' + escape(bhevh[bhi]) + '&';");
    out.println("  bhev = escape(bhev.slice(0, -1));");
    return true;
  }

  /**
   * These base detectors emit nothing and return false, so output() adds no field for them;
   * browser-specific subclasses can override them.
   */
  public boolean bhwf() { return false; }
  
  public boolean bhwv() { return false; }
  
  public boolean bhwb() { return false; }
  
  public boolean bhfi() { return false; }
  
  public boolean bhfm() {
    // The check runs only when the platform name contains "mac" in any case; other platforms
    // report nothing.
    if (info.getPlatform() != null && info.getPlatform().toLowerCase().indexOf("mac") != -1) {
      out.println("  var bhfm = plugV('Flip4Mac',3);");
      return true;
    }
    
    return false;
  }
  
  public boolean bhbb() {
    // g_bhbb is set by spwait from the broadband pre-test: true when the image loaded in time,
    // false when the wait ran out.
    out.println("  var bhbb = (g_bhbb == false ? \"0\" : \"1\");");
    return true;
  }
  
  public boolean bhpb() {
    // blk starts as true and becomes false only when the popup answers, so '1' means the popup was
    // never seen.
    out.println("  var bhpb = (blk == false ? '0' : '1');");
    return true;
  }

  // custom plugin
  public boolean bhpc() { return false; }

  public boolean bhsk() {
    // When the sslkeysize script did not define bhsk, the value reported is -1.
    out.println("  if (typeof(bhsk) == 'undefined') bhsk = -1;");
    return true;
  }

  public boolean bhsl() {
    // When no earlier script defined the flag, it counts as false and the value reported is 0.
    out.println("  if (typeof(oc443)=='undefined') oc443=false;");
    out.println("  bhsl=(oc443?1:0);");
    return true;
  }

  public boolean bhim() {
    // oImg is set by the image that imagesenabled writes; if that image has not loaded or failed
    // by the time bhawkTest runs, the value is 0.
    out.println("  if (typeof(oImg)=='undefined') oImg=false;");
    out.println("  bhim = (oImg?1:0);");
    return true;
  }


  /**
   * requirePortsToCheck throws before any script is written when no ports are configured.
   */
  public boolean bhop() {
    requirePortsToCheck(); // odd here, but no big deal
    int[] portsToCheck = options.getPortsToCheckArray();
    String idForPort;
    out.println("  var bhop = \"\";");
    for (int i = 0; i < portsToCheck.length; i++) {
      idForPort = "" + portsToCheck[i];
      // Each port has a flag o<port> from earlier scripts, and a missing flag counts as closed.
      // With 80 and 8080 open, bhop builds ",80,8080".
      out.println("  if (typeof(o" + idForPort + ")=='undefined') o" + idForPort + "=false;");
      out.println("  bhop = bhop + (o" + idForPort + "?\"," + idForPort + "\":\"\")");
    }
    // remove the leading ,
    out.println("  if (bhop.length) bhop = bhop.substr(1, bhop.length-1);");
    // After the leading comma is removed, the list is escaped: "80,8080" becomes "80%2C8080".
    out.println("  bhop = escape(bhop);");
    return true;
  }

  public boolean bhfw() {
    // Unlike the other flags, this one counts as true (1) when no earlier script set it.
    out.println("  if (typeof(o16771)=='undefined') o16771=true;");
    out.println("  bhfw = (o16771?1:0);");
    return true;
  }

  public boolean bhse() { return false; }

  public boolean bhrf() {
    // With no referrer nothing is emitted; otherwise the referrer is URL-encoded, which turns
    // quotes and backslashes into %XX inside the double-quoted literal.
    if (referrer == null) { return false; }
    out.println("  var bhrf = \"" + URLEncoder.encode(referrer) + "\";");
    return true;
  }

  /**
   * Nothing is emitted here because bhkbps comes from speed(). That script is in the body, which
   * is parsed before onLoad runs bhawkTest.
   */
  public boolean bhsp() { return true; }

  public boolean bhmj() { return false; }

  public boolean bhlu() {
    out.println("  var bhlu = navigator.language.toLowerCase();");
    return true;
  }

  public boolean bhls() { return false; }

  public boolean bhfs() { return false; }
  public boolean bhbd() { return false; }
  public boolean bhjp() { return false; }

  public boolean bhdm() {
    // g_bhdm is the browser time in milliseconds, recorded by globalVarsBrowserDateTimeMS while
    // the head was parsed.
    out.println("  var bhdm = g_bhdm;");
    return true;
  }

  public boolean bhdt() {
    // d is created by bhtimeprep, which output() calls before any of the date detectors.
    out.println("  var bhdt = escape(d.toLocaleString());");
    return true;
  }

  public boolean bhtz() {
    // find out how many different we are from java
    int serverOffset = new Date().getTimezoneOffset(); // get Java server timezone
    // Both getTimezoneOffset methods return minutes as UTC minus local time. The difference is
    // rounded to quarter hours and expressed in hours. For example, a server at 0 and a client at
    // -330 give 22 quarters, or 5.5.
    out.println("  var bhtz = Math.round((" + serverOffset + " - d.getTimezoneOffset())/15) / 4.0;");
    return true;
  }

  public void bhtimeprep() {
    // Creates the Date that bhtz and bhdt share inside bhawkTest, so both read the same moment.
    out.println("  var d = new Date();");
  }

  public boolean bhly() { return false; }
  public boolean bhlx() { return false; }
  public boolean bhsy() { return false; }
  public boolean bhsx() { return false; }
  public boolean bhjr() { return false; }
  public boolean bhtx() { return false; }
  public boolean bhxm() { return false; }
  
  public boolean bhoa() { return false; }
  public boolean bhov() { return false; }
  public boolean bhon() { return false; }
  public boolean bhjv() { return false; }
  public boolean bhjm() { return false; }
  public boolean bhip() { return false; }
  public boolean bhct() { return false; }

  public boolean bhih() {
    // These screen and window detectors write the browser's own values as they are, with no
    // escaping.
    out.println("  var bhih = window.innerHeight;");
    return true;
  }

  public boolean bhiw() {
    out.println("  var bhiw = window.innerWidth;");
    return true;
  }

  public boolean bhsw() {
    out.println("  var bhsw = screen.width;");
    return true;
  }

  public boolean bhsh() {
    out.println("  var bhsh = screen.height;");
    return true;
  }

  public boolean bhcd() {
    out.println("  var bhcd = screen.colorDepth;");
    return true;
  }

  /**
   * Empty here; output() calls it once before the screen detectors if any of them is requested.
   */
  public void bhscreenprep() {
  }

  public boolean bhdx() {
    // Uses plugV mode 2, so the whole text from the first digit on becomes the version.
    out.println("  var bhdx = plugV('Director', 2);");
    return true;
  }

  public boolean bhnm() { return false; }
  public boolean mpex() { return false; }
  public boolean bhmp() { return false; }
  public boolean bhcx() { return false; }
  public boolean bhmg() { return false; }
  public boolean bhaw() { return false; }
  public boolean bhvp() { return false; }
  public boolean bhcr() { return false; }

  public boolean bhsv() { return false; }

  public boolean bhav() { return false; }
  public boolean bhab() { return false; }

  public boolean bhqx() { return false; }

  public boolean bhqt() {
    // say that we need isHere if we end up getting to use this
    out.println("  var bhqt = isHere('video/quicktime', 'QuickTime', 'mov');");
    // The flag makes output() write the isHere helper later in the page.
    isHereNeeded = true;
    return true;
  }

  public boolean bhdir() {
    // Reports 1 or 0 from isHere, based on the Director MIME type and the plugin name.
    out.println("  var bhdir = isHere('application/x-director', 'Director', 'dcr');");
    isHereNeeded = true;
    return true;
  }
  
  public boolean bhvr() { return false; }
  public boolean bhvb() { return false; }

  public boolean je() {
    // je is 1 only when navigator.javaEnabled() returns true.
    out.println("  var je = 0;");
    out.println("  if (navigator.javaEnabled()) {je = 1;}");
    return true;
  }

  public boolean bhrx() {
    // Relies on the getRPv helper, which output() writes whenever the realplayerbuild property is
    // requested.
    out.println("  var bhrx = escape(getRPv());");
    return true;
  }

  public boolean rplay() {
    // Passing 1 lets testReal ask getRPv for a finer version level.
    out.println("  var rplay = testReal(1);");
    return true;
  }

  public boolean bhfx() {
    // Uses plugV mode 2, so the version keeps any text after the number.
    out.println("  var bhfx = plugV('Flash', 2);");
    return true;
  }

  public boolean bhfv() {
    // testFl gives the highest Flash major version found, 2 for an unnumbered Flash plugin, or 0.
    out.println("  var bhfv = testFl();");
    return true;
  }

  public boolean bhjs() {
    // Reported alone only when JavaScript support is the only property requested; see output().
    out.println("  var bhjs=1;");
    return true;
  }

  /**
   * Opens the bhawkTest function that scriptEnd closes; the detector and addFormField calls in
   * between write its body.
   */
  public void scriptBegin() {
    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    out.println("function bhawkTest() {");
    // 3 = POST request type
    if (requestType != 3) { return; }
    // For POST, f holds the form that the body writes later; bhawkTest runs only on load, so the
    // form exists by then.
    out.println("  var f = document.bhawkform;");
  }

  /**
   * Empty here; output() calls it just before scriptBegin.
   */
  public void preamble() { }

  public void pltBodySupport() {
    // Extra page-level markup from the options is written into the head as given; null writes
    // nothing.
    String bodyHandler = options.getBodySupportForPLT();
    if (bodyHandler == null) { return; }
    out.println(bodyHandler);
  }
  
  /**
   * Gets the amount of time to delay automatic page refresh using META tags.
   * @return the timeout in seconds
   * @see ExtendedOptions#getTimeout
   *
   */
  protected int getTimeout() {
    // Negative values are clamped to 0, which makes the no-script meta refresh run at once.
    int val = options.getTimeout();
    return (val < 0) ? 0 : val;
  }

  /**
   * Writes out the code for the Broadband information test
   */
  public void broadband() {
    // The broadband settings are loaded only when no image URL is configured and they are not
    // loaded yet.
    if (BroadbandImage.settings == null &&
        (options.getBroadbandImageURL()==null || options.getBroadbandImageURL().equals(""))) {
      BroadbandImage.load();
    }
    // spwait polls every 100 ms. It moves to the next call in methodList when the image has loaded
    // (g_bhbb true) or when bb_max ms have passed (g_bhbb false, image cancelled).
    String nextCall = (String) methodList.get(methodList.indexOf("bhawkBBTest()") + 1);
    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    out.println("function spwait() {");
    out.println("   if (bb_spdone) {");
    out.println("      g_bhbb = true;");
    out.println("      " + nextCall + ";");
    out.println("   }");
    out.println("   else");
    out.println("   {");
    out.println("      if (new Date().getTime() - bb_gStart > bb_max) {");
    out.println("            bb_spdone = true;");
    // Clearing the handler and the src stops the late image download, so it cannot affect the
    // tests that follow.
    out.println("            bb_img.onerror = \"\";");
    out.println("            bb_img.src = \"\";");
    out.println("            g_bhbb = false;");
    out.println("            " + nextCall + ";");
    out.println("      }");
    out.println("      else { window.setTimeout(\"spwait()\", 100); }");
    out.println("   }");
    out.println("}");
    out.println("// -->");
    out.println("</script>");

    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    out.println("function bhawkBBTestDone() {");
    out.println("  bb_img.onload = \"\";");
    out.println("  bb_spdone = true;");
    out.println("}");
    out.println("// -->");
    out.println("</script>");

    String bbURL = options.getBroadbandImageURL();
    // A configured URL is used as given. Otherwise the image is requested from the current page
    // with its query removed and bhspc=bb50 added, and both forms end with a time value so no
    // cached copy is used.
    if (bbURL!=null && bbURL.length()>0) {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function bhawkBBTest() {");
      out.println("   bb_img = new Image(1,1);");
      out.println("   bb_gStart = new Date().getTime();");
      out.println("   bb_img.onload = bhawkBBTestDone;");
      out.println("   bb_img.src = \"" + bbURL + "?r=\" + new Date().getTime();");
      out.println("   window.setTimeout(\"spwait()\", 100);");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    } else {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function bhawkBBTest() {");
      out.println("   var hrefBase = self.location.href;");
      out.println("   var ndx = hrefBase.indexOf(\"?\");");
      out.println("   if (ndx > -1) { hrefBase = hrefBase.substring(0,ndx); }");
      out.println("   bb_img = new Image(1,1);");
      out.println("   bb_gStart = new Date().getTime();");
      out.println("   bb_img.onload = bhawkBBTestDone;");
      out.println("   bb_img.src = hrefBase + \"?bhspc=bb50&r=\" + new Date().getTime();");
      out.println("   window.setTimeout(\"spwait()\", 100);");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }
  }

  /**
   * Opens the popup while the page is parsed and stores it in pwin, which globalVarsPopup declared
   * earlier. check() then polls that window.
   */
  public void popupOpen() {
    String fileName = options.getPopupFileName();
    String windowName = options.getPopupWindowName();
    String specs = options.getPopupWindowFeatures();
    // An empty file name means the popup reloads url itself; bhspc=1 is always added to the
    // address opened.
    if ("".equals(fileName)) {
      fileName = url;
    }
    fileName = appendQueryParam(fileName, "bhspc=1");
    
    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    out.println("  pwin = window.open('" + escapeJsLiteral(fileName) + "','" + windowName + "','" + specs + "');");
    out.println("// -->");
    out.println("</script>");
  }
  
  /**
   * The varibale set globally is used by the bhawkTest function
   */

  public void globalVarsBrowserDateTimeMS() {
    // Records the browser time as soon as the head is parsed; bhdm reports this value.
    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    out.println("  var g_bhdm = new Date().getTime();");
    out.println("// -->");
    out.println("</script>");
  }

  /**
   * bb_max is in milliseconds because spwait compares it with differences of getTime().
   */
  public void globalVarsBroadband() {
    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    out.println("  var bb_spdone = false;");
    out.println("  var bb_gStart;");
    out.println("  var bb_img;");
    out.println("  var g_bhbb = false;");
    out.println("  var bb_max = " + options.getBroadbandMaxWait() + ";");
    out.println("// -->");
    out.println("</script>");
  }

  /**
   * cyc is the poll interval in milliseconds for check(); blk starts as true so an unanswered
   * popup counts as blocked.
   */
  public void globalVarsPopup() {
    out.println("<script language=\"JavaScript\">");
    out.println("<!--");
    out.println("  var pwin;");
    out.println("  var mhandle;");
    out.println("  var cnt = 0;");
    out.println("  var blk = true;");
    out.println("  var cyc = 100;");
    out.println("// -->");
    out.println("</script>");
  }
  
  public void metaHeader() {
    // With script off, a meta refresh returns to url with bhjs=0 and postQS after getTimeout()
    // seconds. For example, "/p" with postQS "a=1" gives "/p?bhjs=0&a=1".
    out.print("<noscript>");
    out.print("<meta http-equiv=\"refresh\" content=\"" + getTimeout() + "; url='" +
              escapeHtmlAttr(appendQueryParam(appendQueryParam(url, "bhjs=0"), postQS)) + "'\">");

    String link = null;
    // "CALCULATED" builds the link from url with bhjs=-1 and postQS; any other non-empty value is
    // used as the href as it is; empty or null means no link around the message.
    if (options.highSecurityLink != null && !options.highSecurityLink.equals("")) {
      if ("CALCULATED".equals(options.highSecurityLink)) {
        link = escapeHtmlAttr(appendQueryParam(appendQueryParam(url, "bhjs=-1"), postQS));
      }
      else {
        link = options.highSecurityLink;
      }
    }

    if (link != null) { out.print("<a href=\"" +  link + "\">"); }
    out.print(options.highSecurityMsg);
    if (link != null) { out.print("</a>"); }

    out.println("</noscript>");
  }

  /**
   * The comment carries the library version and the info's BDD version.
   */
  public void copyright() {
    out.println("<!-- These scripts are provided under the terms of the BrowserHawk license");
    out.println("agreement and may not be copied or used otherwise. [" + BrowserHawk.getVersion() +
                 "; BDD ver " + info.getBDDVersion() + "]");
    out.println("See vendor.example for details.");
    out.println("Copyright (C) 1999-2007 Example Software, Inc. All rights reserved.");
    out.println("-->");
  }

  public void pageBeginHeader() {
    // Opens the head; pageEndHeader writes the title and closes it after the scripts.
    out.println("<HTML><HEAD>");
  }

  /**
   * Sets the document's title.
   */
  public void setPageTitle(String pageTitle) {
    // This takes effect only if called before output() reaches pageEndHeader.
    this.pageTitle = pageTitle;
  }

  /**
   * For POST, this emits the assignment into bhawkTest and records an empty hidden input for
   * form(). Otherwise it appends +"&<name>="+<value> to formFields. For example,
   * ("bh_fx","bhfx","bhfx") gives f.bh_fx.value=bhfx; or +"&bhfx="+bhfx.
   */
  private void addFormField(String nameField, String name, String valueField) {
    if (requestType == 3) { // POST
      out.println("  f." + nameField + ".value=" + valueField + ";");
      formFields.append("<input type=hidden name=");
      formFields.append(nameField);
      formFields.append(">");
    } else {
      formFields.append("+\"&");
      formFields.append(name);
      formFields.append("=\"+");
      formFields.append(valueField);
    }
  }
  
  /**
   * Writes the entire JavaScript block to communication form detected client-side
   * properties back to the server.  This function determines how each property
   * detection function should be called based on the request type.
   */
  public void output() {
    // Must run once per generator: methodList, formFields and the flags only grow. Each
    // "props.contains(x) && detector()" pair below adds a field only when the detector emitted its
    // variable.
    String bn = info.getBrowser();
    String pl = info.getPlatform();
    int majorver = info.getMajorver();

    // set all of the functions that we will call
    if (props.contains("broadband"))
      methodList.add("bhawkBBTest()");

    // With both pre-tests requested, onLoad calls bhawkBBTest(), spwait calls bhawkPopTest(), and
    // check() calls bhawkTest().
    if (props.contains("popupsblocked"))
      methodList.add("bhawkPopTest()");

    methodList.add("bhawkTest()");

    // set the type of page
    pageBeginHeader();
    copyright();
    metaHeader();

    // The global variables are written before popupOpen and broadband because the scripts these
    // write read and set them.
    if (props.contains("browserdatetimems"))
      globalVarsBrowserDateTimeMS();
    if (props.contains("popupsblocked"))
      globalVarsPopup();
    if (props.contains("broadband"))
      globalVarsBroadband();

    // initialize all of the methods in the order that they are
    // to be executed
    if (props.contains("popupsblocked"))
      popupOpen();
    if (props.contains("broadband"))
      broadband();

    pltBodySupport();
    preamble();
    // Everything from here to scriptEnd becomes the body of bhawkTest.
    scriptBegin();

    /* JavaScript support is reported on its own when it is the only
     * requested property and the request type is not 1.
     */
    if (props.size() == 1 &&
          props.contains("javascriptenabled") &&
          requestType != 1 &&
          bhjs()) {
      // Type 1 is excluded; scriptEnd still reports bhjs=1 when no other field is added.
      addFormField("bh_js", "bhjs", "bhjs");
    }

    if ((props.contains("plugin_flashverex") || props.contains("plugin_flash")) && bhfx()) {
      addFormField("bh_fx", "bhfx", "bhfx");
    }

    if ((props.contains("plugin_flash") || props.contains("plugin_flashverex")) && bhfv()) {
      addFormField("bh_fv", "bhfv", "bhfv");
    }

    if (props.contains("plugin_realplayer") && rplay()) {
      addFormField("bh_rl", "bhrl", "rplay");
    }


    if (props.contains("plugin_realplayerbuild") && bhrx()) {
      addFormField("bh_rx", "bhrx", "bhrx");
    }

    if (props.contains("javaenabled") && je()) {
      addFormField("bh_je", "bhje", "je");
    }

    // One bhvb call serves both properties, so its script is written at most once.
    if (props.contains("activexenabled") || props.contains("vbscriptenabled")) {
      boolean hasTriedActiveX = bhvb();

      if (props.contains("activexenabled") && hasTriedActiveX) {
        addFormField("bh_ax", "bhax", "bhax");
      }

      if (props.contains("vbscriptenabled") && hasTriedActiveX) {
        addFormField("bh_vb", "bhvb", "bhvb");
      }
    }

    if (props.contains("vbscriptbuild") && bhvr())
    {
      addFormField("bh_vr", "bhvr", "bhvr");
    }

    if (props.contains("plugin_director") && bhdir()) {
      addFormField("bh_dv", "bhdv", "bhdir");
    }


    if (props.contains("plugin_quicktime") && bhqt()) {
      addFormField("bh_qt", "bhqt", "bhqt");
    }

    if (props.contains("plugin_quicktimeverex") && bhqx()) {
      addFormField("bh_qx", "bhqx", "bhqx");
    }

    if (props.contains("plugin_acrobat") && bhab()) {
      addFormField("bh_ab", "bhab", "bhab");
    }

    if (props.contains("plugin_acrobatverex") && bhav()) {
      addFormField("bh_av", "bhav", "bhav");
    }

    if (props.contains("plugin_svgviewer") && bhsv()) {
      addFormField("bh_sv", "bhsv", "bhsv");
    }

    if (props.contains("plugin_crystalreports") && bhcr()) {
      addFormField("bh_cr", "bhcr", "bhcr");
    }

    if (props.contains("plugin_viewpoint") && bhvp()) {
      addFormField("bh_vp", "bhvp", "bhvp");
    }

    if (props.contains("plugin_authorware") && bhaw()) {
      addFormField("bh_aw", "bhaw", "bhaw");
    }

    if (props.contains("plugin_mapguide") && bhmg()) {
      addFormField("bh_mg", "bhmg", "bhmg");
    }

    if (props.contains("plugin_citrix") && bhcx()) {
      addFormField("bh_cx", "bhcx", "bhcx");
    }

    if (props.contains("plugin_mediaplayer") && bhmp()) {
      addFormField("bh_mp", "bhmp", "bhmp");
    }

    if (props.contains("plugin_mediaplayerverex") && mpex()) {
      addFormField("bh_mx", "bhmx", "mpex");
    }

    if (props.contains("netmeetingbuild") && bhnm()) {
      addFormField("bh_nm", "bhnm", "bhnm");
    }
    
    if (props.contains("plugin_directorverex") && bhdx()) {
      addFormField("bh_dx", "bhdx", "bhdx");
    }

    // bhscreenprep is called once, however many screen properties are requested.
    if (props.contains("colordepth") || props.contains("height") || props.contains("width")) {
      bhscreenprep();
    }

    if (props.contains("colordepth") && bhcd()) {
      addFormField("bh_cd", "bhcd", "bhcd");
    }

    if (props.contains("height") && bhsh()) {
      addFormField("bh_sh", "bhsh", "bhsh");
    }

    if (props.contains("width") && bhsw()) {
      addFormField("bh_sw", "bhsw", "bhsw");
    }

    if (props.contains("widthavail") && bhiw()) {
      addFormField("bh_iw", "bhiw", "bhiw");
    }

    if (props.contains("heightavail") && bhih()) {
      addFormField("bh_ih", "bhih", "bhih");
    }

    if (props.contains("connectiontype") && bhct()) {
      addFormField("bh_ct", "bhct", "bhct");
    }

    if (props.contains("plugin_ipixviewer") && bhip()) {
      addFormField("bh_ip", "bhip", "bhip");
    }

    if (props.contains("javaversion") && bhjm()) {
      addFormField("bh_jm", "bhjm", "bhjm");
    }

    if (props.contains("javavendor") && bhjv()) {
      addFormField("bh_jv", "bhjv", "bhjv");
    }

    if (props.contains("msxml") && bhxm()) {
      addFormField("bh_xm", "bhxm", "bhxm");
    }

    if (props.contains("textsize") && bhtx()) {
      addFormField("bh_tx", "bhtx", "bhtx");
    }

    if (props.contains("javascriptbuild") && bhjr()) {
      addFormField("bh_jr", "bhjr", "bhjr");
    }

    // d must be defined before bhtz, bhdt or bhdm use it.
    if (props.contains("timezonediff") || props.contains("browserdatetime")
        || props.contains("browserdatetimems"))
      bhtimeprep();
      
    if (props.contains("timezonediff") && bhtz()) {
      addFormField("bh_tz", "bhtz", "bhtz");
    }

    if (props.contains("browserdatetime") && bhdt()) {
      addFormField("bh_dt", "bhdt", "bhdt");
    }

    if (props.contains("browserdatetimems") && bhdm()) {
      addFormField("bh_dm", "bhdm", "bhdm");
    }

    if (props.contains("plugin_javaver") && bhjp()) {
      addFormField("bh_jp", "bhjp", "bhjp");
    }

    if (props.contains("browserbuild") && bhbd()) {
      addFormField("bh_bd", "bhbd", "bhbd");
    }

    if (props.contains("fontsmoothing") && bhfs()) {
      addFormField("bh_fs", "bhfs", "bhfs");
    }


    if (props.contains("langsystem") && bhls()) {
      addFormField("bh_ls", "bhls", "bhls");
    }

    if (props.contains("languser") && bhlu()) {
      addFormField("bh_lu", "bhlu", "bhlu");
    }

    if (props.contains("msjvmbuild") && bhmj()) {
      addFormField("bh_mj", "bhmj", "bhmj");
    }

    if (props.contains("osname") && bhon()) {
      addFormField("bh_on", "bhon", "bhon");
    }

    if (props.contains("osversion") && bhov()) {
      addFormField("bh_ov", "bhov", "bhov");
    }

    if (props.contains("osarch") && bhoa()) {
      addFormField("bh_oa", "bhoa", "bhoa");
    }

    if (props.contains("servicepack") && bhse()) {
      addFormField("bh_se", "bhse", "bhse");
    }

    if (props.contains("firewall") && bhfw()) {
      addFormField("bh_fw", "bhfw", "bhfw");
    }

    if (props.contains("openports") && bhop()) {
      addFormField("bh_op", "bhop", "bhop");
    }

    if (props.contains("imagesenabled") && bhim()) {
      addFormField("bh_im", "bhim", "bhim");
    }

    if (props.contains("sslenabled") && bhsl()) {
      addFormField("bh_sl", "bhsl", "bhsl");
    }

    if (props.contains("sslkeysize") && bhsk()) {
      addFormField("bh_sk", "bhsk", "bhsk");
    }

    if (props.contains("plugin_custom") && bhpc()) {
      addFormField("bh_pc", "bhpc", "bhpc");
    }
    
    if (props.contains("popupsblocked") && bhpb()) {
      addFormField("bh_pb", "bhpb", "bhpb");
    }
    
    if (props.contains("broadband") && bhbb()) {
      addFormField("bh_bb", "bhbb", "bhbb");
    }
    
    if (props.contains("fontsinstalled") && bhfi()) {
      addFormField("bh_fi", "bhfi", "bhfi");
    }

    if (props.contains("connectionspeed") && bhsp()) {
      addFormField("bh_sp", "bhsp", "bhkbps");
    }

    // The container detectors run only when the server-side browser info lacks that value.
    if (props.contains("containerbrowser") && info.getContainerBrowser() == null && bhwb()) {
      addFormField("bh_wb", "bhwb", "bhwb");
    }

    if (props.contains("containerversion") && info.getContainerVersion() == 0.0 && bhwv()) {
      addFormField("bh_wv", "bhwv", "bhwv");
    }

    if (props.contains("containerfullversion") && info.getContainerFullversion() == null && bhwf()) {
      addFormField("bh_wf", "bhwf", "bhwf");
    }

    if (props.contains("displayxdpiactual") && bhsx()) {
      addFormField("bh_sx", "bhsx", "bhsx");
    }

    if (props.contains("displayydpiactual") && bhsy()) {
      addFormField("bh_sy", "bhsy", "bhsy");
    }

    if (props.contains("displayxdpilogical") && bhlx()) {
      addFormField("bh_lx", "bhlx", "bhlx");
    }

    if (props.contains("displayydpilogical") && bhly()) {
      addFormField("bh_ly", "bhly", "bhly");
    }

    if (props.contains("plugin_flip4mac") && bhfm()) {
      addFormField("bh_fm", "bhfm", "bhfm");
    }
    
    // JavaScript evaluations are keyed by the configured names, not by props.
    if (options.getJSEvalNames().size() > 0 && jseval()) {
      addFormField("bh_ev", "bhev", "bhev");
    }

    // bhsg runs for either Silverlight property because bhsi reads its bhsg variable.
    if ((props.contains("plugin_silverlightverex") || props.contains("plugin_silverlight")) && bhsg()) {
      addFormField("bh_sg", "bhsg", "bhsg");
    }

    if (props.contains("plugin_silverlight") && bhsi()) {
      addFormField("bh_si", "bhsi", "bhsi");
    }
    if (props.contains("referrer") && bhrf()) {
      addFormField("bh_rf", "bhrf", "bhrf");
    }

    // Closes bhawkTest; the helpers below are defined later in the page but exist by the time
    // onLoad calls it.
    scriptEnd();

    // now to add the methods to do this work on the page
    if (testDirNeeded) {
      testDir();
    }

    if (props.contains("plugin_directorverex")) {
      bhawkGetSPver();
    }

    if (props.contains("plugin_flash") || props.contains("plugin_flashverex")) {
      testFl();
    }

    if (props.contains("plugin_flashverex") || props.contains("plugin_flash"))
      bhawkGetFlashVer();

    if (props.contains("plugin_realplayer") || props.contains("plugin_realplayerbuild")) {
      testReal();
    }

    // isHere is written after testReal and testFl, because they and earlier detectors may set
    // isHereNeeded.
    if (isHereNeeded)
      isHere();

    if(props.contains("vbscriptbuild"))
      bhVBver();

    if (props.contains("plugin_acrobat") || props.contains("plugin_acrobatverex"))
      getAcroVer();

    // plugV is written for every property whose detector or helper calls it.
    if (props.contains("plugin_flashverex") || props.contains("plugin_flash") ||
        props.contains("plugin_quicktimeverex") || props.contains("plugin_acrobatverex") ||
        props.contains("plugin_directorverex") ||
        props.contains("plugin_realplayer") || props.contains("plugin_realplayerbuild") ||
        props.contains("plugin_javaver") ||
        props.contains("javavendor") || props.contains("javaversion") ||
        props.contains("osname") || props.contains("osversion") || props.contains("osarch") ||
        props.contains("plugin_flip4mac") || props.contains("plugin_silverlight") ||
        props.contains("plugin_silverlightverex") )
      plugV();
    if (props.contains("plugin_realplayer") || props.contains("plugin_realplayerbuild"))
      getRPv();

    if (props.contains("plugin_quicktimeverex"))
      getQTv();

    if (props.contains("plugin_realplayer")) {
      testRPv();
    }

    if (props.contains("plugin_quicktimeverex"))
      convertQTv();

    if (props.contains("plugin_mediaplayerverex"))
      getMPVer();

    if (props.contains("popupsblocked"))
      bhawkPopTest();

    pageEndHeader();

    pageBeginBody();

    // caps and java are empty here and are called right after the body tag opens.
    caps();

    // now for all of the content to be written out
    if (props.contains("javaversion") || props.contains("javavendor") ||
        props.contains("osname") || props.contains("osversion") || props.contains("osarch") ||
        (props.contains("msjvmbuild") &&
        bn.equals("IE") && majorver >= 5))
      java();

    if (props.contains("textsize"))
      span();

    // form() comes after every addFormField call, so formFields is complete when it is written.
    form();

    // speed check
    if (props.contains("connectionspeed"))
      speed();

    if (props.contains("firewall"))
      firewall();

    if (props.contains("openports"))
                    this.openports();

    if (props.contains("imagesenabled"))
      imagesenabled();

    if (props.contains("sslenabled"))
      sslenabled();

    if (props.contains("sslkeysize"))
      sslkeysize();

    if (props.contains("plugin_acrobat") || props.contains("plugin_acrobatverex"))
      acrobatObj();

    if (props.contains("plugin_realplayer") || props.contains("plugin_realplayerbuild"))
      realObj();

    if (props.contains("fontsinstalled"))
      fontSpan();

    // end the page
    pageEndBody();
    // The writer is flushed but not closed, so it stays open for the caller.
    out.flush();

  }

  public void java() { }

  public void caps() { }

  /**
   * Each page setting is read once from the options here. Later changes to the options affect only
   * what the methods read directly at write time.
   */
  protected JSG(String url, String referrer,
                         BrowserInfo info, ExtendedOptions options,
                         PrintWriter writer, String postQS, String postHF) {
    this.url = url;
    this.referrer = referrer;
    this.info = info;
    this.options = options;
    this.out = writer;
    this.pageTitle = options.getPageTitle();
    this.bodyTag = options.getBodyTag();
    this.pageMessage = options.getPageMessage();
    this.codebase = options.getJVMCodeBase();
    this.requestType = options.getTrueRequestType();
    this.props = options.getProperties();
    this.formFields = new StringBuffer();
    this.postQS = postQS;
    this.postHF = postHF;

    String b = info.getBrowser();
    double bv = info.getVersion();

    // For example, IE 5.5, Netscape 7 and any Firefox get try/catch, while Opera 6 and IE 4 do
    // not.
    supportsTryCatch =
        (b.equals("IE") && bv >= 5.0) ||
        b.equals("Firefox") ||
        b.equals("Safari") ||
        b.equals("Mozilla") ||
        (b.equals("Netscape") && bv >= 7.0) ||
        (b.equals("Opera") && bv >= 7.0);
  }

  public static JSG getGenerator(
      String url, String referrer,
      BrowserInfo info, ExtendedOptions options,
      PrintWriter writer, String postQS, String postHF) {
    String bn = info.getBrowser();
    String pl = info.getPlatform();
    int majorver = info.getMajorver();
    // IE is split by platform first: "Win" picks by major version from 3 up to 7 and above, "Mac"
    // picks 4-or-lower against newer, and any other platform gets JSGIE.
    if (bn.equals("IE"))
    {
      if (pl.indexOf("Win") != -1)
      { // Microsoft IE on windows

        if (majorver == 3) {
          return new JSGIEW3(url, referrer, info, options, writer, postQS, postHF);
        } else if (majorver == 4) {
          return new JSGIEW4(url, referrer, info, options, writer, postQS, postHF);
        } else if (majorver == 5) {
          return new JSGIEW5(url, referrer, info, options, writer, postQS, postHF);
        } else if (majorver == 6) {
          return new JSGIEW6(url, referrer, info, options, writer, postQS, postHF);
        } else if (majorver >= 7) {
          return new JSGIEW7(url, referrer, info, options, writer, postQS, postHF);
        } else {
          return new JSGIEW(url, referrer, info, options, writer, postQS, postHF);
        }
      } else if (pl.indexOf("Mac") != -1) {// Microsoft IE on Macintosh
        if (majorver <= 4)
        {
          return new JSGIEM4(url, referrer, info, options, writer, postQS, postHF);
        }
        else {
          return new JSGIEM5(url, referrer, info, options, writer, postQS, postHF);
        }
      } else {
        return new JSGIE(url, referrer, info, options, writer, postQS, postHF);
      }
    }
    else if (bn.equals("Netscape"))
    {
      // Netscape 5 is neither 4 nor 3 nor 6 and above, so it falls to JSGN, as do versions below
      // 3.
      if (majorver >= 6)
      {
        return new JSGN6(url, referrer, info, options, writer, postQS, postHF);
      } else if (majorver == 4) {
        return new JSGN4(url, referrer, info, options, writer, postQS, postHF);
      } else if (majorver == 3) {
        return new JSGN3(url, referrer, info, options, writer, postQS, postHF);
      } else {
        return new JSGN(url, referrer, info, options, writer, postQS, postHF);
      }
    }
    else if (bn.equals("Opera"))
    {
      if (majorver >= 7) {
        return new JSGOpera7(url, referrer, info, options, writer, postQS, postHF);
      } else if (majorver >= 4) {
        return new JSGO4(url, referrer, info, options, writer, postQS, postHF);
      } else if (majorver == 3) {
        return new JSGO3(url, referrer, info, options, writer, postQS, postHF);
      } else {
        return new JSGO(url, referrer, info, options, writer, postQS, postHF);
      }
    }
    else if (bn.equals("Mozilla") || bn.equals("Firefox")) {
      return new JSGMozilla(url, referrer, info, options, writer, postQS, postHF);
    }
    else if (bn.equals("Safari")) {
      return new JSGSafari(url, referrer, info, options, writer, postQS, postHF);
    }
    else     // none of the above
    {
      // Browsers not matched above get this base generator with its default detectors.
      return new JSG(url, referrer, info, options, writer, postQS, postHF);
    }
  }

}
