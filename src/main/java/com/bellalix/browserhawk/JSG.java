/*
 * Builds an HTML page whose JavaScript probes the visiting browser and then returns the results to
 * url by form post, cookie or query string. getGenerator picks a generator class by browser and
 * version, the constructor turns BrowserInfo and ExtendedOptions into flags, and output() drives
 * the rest. It fills methodList, a chain of asynchronous tests that each call the next entry when
 * finished, then writes the head, global variables, the bhawkTest function that sets one variable
 * per requested property, the helper functions those variables call, and the body. Field writers
 * raise shared flags such as isHereNeeded or needsRtcLibrary, and output reads them afterwards to
 * decide which helpers to emit, so the writers must run before those checks. Static fields cache
 * loaded script and data text across instances, and nearly every catch block just rethrows
 * ProbeRuntimeException unchanged.
 */
package com.bellalix.browserhawk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base generator of the JavaScript detection page. <code>getGenerator</code>
 * picks a browser-specific subclass; this class is used when none applies.
 */
public class JSG
{

  /**
   * Browser and platform flags set once by the constructor from BrowserInfo; the writers below
   * read them to choose which script variant to emit.
   */
  protected boolean isNetscape;
  protected boolean isMozilla;
  protected boolean isIEMac;
  protected boolean isMac;
  protected boolean isWindows;
  protected boolean isIEOrEdge;
  protected boolean isEdge;
  protected boolean isIELegacy;
  protected boolean isIE;
  protected boolean isChrome;
  protected boolean isOpera;
  /**
   * True for "Opera" at major version 6 or lower; java() then writes no applet.
   */
  protected boolean operaLegacy;
  /**
   * True for "IE" major version 5 when only JavaScript is generated; bhtgLogging then emits log()
   * without the 200 ms re-poll and return that normally follow the start of a network test.
   */
  protected boolean ie5bhtg;
  /**
   * Whether the browser can run try/catch, computed by the constructor; writers emit try blocks
   * only when it is true and otherwise fall back to plainer script.
   */
  protected boolean supportsTryCatch;
  /**
   * Ordered JavaScript call expressions such as "portTest()". pageBeginBody calls element 0 from
   * onLoad, and every asynchronous test finishes by calling the element after its own name, so the
   * order of output's add calls is the order in which the tests run, with "bhawkTest()" always
   * last.
   */
  protected List methodList;
  /**
   * Raised by writers whose emitted code calls isHere(); output writes the isHere function once,
   * after all field writers have run, and only when this is true.
   */
  protected boolean isHereNeeded = false;

  /**
   * Script text cached in static fields on first use, so later generators reuse it without reading
   * it again.
   */
  static String uploadSpeedScript;
  static String connectionSpeedScript;
  static final String uploadSpeedFile = "uploadspeed.js";
  static final String connectionSpeedFile = "connectionspeed.js";
  /**
   * Classic speed-test payload, read once from speedDataFile with its line breaks removed, then
   * shared by all instances.
   */
  static String speedData;
  static final String speedDataFile = "bhawk_sp.dat";
  /**
   * One formatter shared by every instance; SimpleDateFormat is not thread-safe, so bhtgToJSON
   * formats only inside a synchronized block on it.
   */
  static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

  protected String postHF;  // extra html to add to generated form
  protected String postQS;  // extra query string to add to GET request

  /**
   * Result fields collected by addFormField: in POST mode the hidden input tags that form()
   * prints, otherwise a JavaScript concatenation fragment such as +"&bhfx="+bhfx that scriptEnd
   * turns into the result string.
   */
  protected StringBuffer formData;
  /**
   * Destination of every tag and script; output flushes it after a normal finish.
   */
  protected PrintWriter out;
  /**
   * The requested property names; nearly every decision in output is a contains() test on this
   * set, and output may add "osarch" to it before writing.
   */
  protected PropertyHashSet props;
  /**
   * Holds one of ExtendedOptions REQUEST_TYPE_POST, REQUEST_TYPE_COOKIE or
   * REQUEST_TYPE_QUERY_STRING; it decides whether form() writes a form and how scriptEnd delivers
   * the results.
   */
  protected int requestType;

  /**
   * JVM codebase from the options; applet tags get a codebase attribute only when it is non-empty.
   */
  protected String codebase;
  protected boolean didWindowSetTimeout;
  /**
   * Page pieces copied from the options by the constructor; pageTitle and headData go into the
   * head unescaped, while pageMessage and the scripted bodyTag are escaped for a JavaScript
   * string.
   */
  protected String pageMessage;
  protected String bodyTag;
  protected String headData;
  protected String doctype;
  protected String pageTitle;
  /**
   * Flags raised by field writers and read later in output: isSilverlightVerNeeded emits
   * getsilverver, needsCheckPlug emits checkPlug, testDirNeeded emits testDir, hasPluginScript
   * emits plugV, and needsRtcLibrary emits rtcLibrary at the end of the body; javaWritten records
   * that applet markup was written.
   */
  protected boolean isSilverlightVerNeeded;
  protected boolean needsCheckPlug;
  protected boolean testDirNeeded;
  protected boolean javaWritten;
  protected boolean hasPluginScript;
  protected boolean needsRtcLibrary;

  protected ExtendedOptions options;
  protected BrowserInfo info;

  /**
   * url is the address the results return to; it is HTML-escaped inside attributes and
   * JavaScript-escaped inside script strings, while referrer is URL-encoded before it is written.
   */
  protected String referrer;
  protected String url;

  /**
   * Both write nothing in this class; output calls span() for "textsize" and fontSpan() for
   * "fontsinstalled" and ignores the result.
   */
  public boolean span() { return false; }
  public void fontSpan() {}
  /**
   * Returns a codebase attribute followed by a space, or "" when none applies. In JavaScript-only
   * mode the value is spliced from the page's root variable, so the result only works inside a
   * single-quoted JavaScript string being concatenated; otherwise the configured codebase is used
   * literally.
   */
  protected String codebaseAttribute() {
    String codebaseStr = "";
    if (options.getOnlyJavaScript()) {
      codebaseStr = "codebase=\"'+root+'\" ";  // codebase taken from the script's root variable
    }
    else if ((codebase != null) && !codebase.equals("")) {
      codebaseStr = "codebase=\"" + codebase + "\" ";
    }
    return codebaseStr;
  }

  /** Writes the addDiv helper for bhawk.js where the script needs one (JSGIEW5 and below); none here. */
  public boolean bhtgAddDiv() { return false; }

  /**
   * Accessor for the flag the constructor computed from browser name and version.
   */
  public boolean supportsTryCatch() throws ProbeRuntimeException
  {
    try
    {
      return supportsTryCatch;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Passes silently when at least one font is configured and throws BrowserHawkException with
   * setup instructions when the array is null or empty.
   */
  void checkFontsSet() throws BrowserHawkException {
    try
    {
      String[] fontsToCheck = options.getFontsToCheckArray();
      if ((fontsToCheck != null) && (fontsToCheck.length != 0)) {
        return;
      }
      throw new BrowserHawkException("The fonts to check must be specified before running a test that includes font checking.  The fonts to check can be set using the extended.font.check property in the browserhawk.properties file or you can assign the fonts to check programmatically using setFontsToCheck() on ExtendedOptions passing in a comma-separated list of fonts to check.");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Requires a non-null ID string containing a comma; null, or a single ID without a comma,
   * throws.
   */
  void checkPluginCustomIdSet() throws BrowserHawkException {
    try
    {
      String pluginCustomID = options.getPluginCustomID();
      if (pluginCustomID != null && pluginCustomID.indexOf(',') >= 0) return;  // comma-separated pair given
      throw new BrowserHawkException("You must call setPluginCustomID() on ExtendedOptions passing in a comma-separated pair of custom IDs to check before running a test that includes custom plugin checking.");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Precondition for bhwr: at least one named web resource must be configured, otherwise
   * BrowserHawkException is thrown before any script is written.
   */
  void checkWebResourcesSet() throws BrowserHawkException {
    try
    {
      Set wr = options.getWebResourceToCheckNames();
      if ((wr != null) && (wr.size() != 0)) return;  // has web resources to check
      throw new BrowserHawkException("You must call setWebResourcesToCheck() on ExtendedOptions before running a test that includes open web resource checking.");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Precondition for bhop, which then walks the same array; a null or empty port list throws. bhop
   * runs while bhawkTest is written, so the check fires before portTest, later in output, reads
   * the array.
   */
  void checkPortsSet() throws BrowserHawkException {
    try
    {
      int[] ports = options.getPortsToCheckArray();
      if ((ports != null) && (ports.length != 0)) {
        return;
      }
      throw new BrowserHawkException("You must call setPortsToCheck() on ExtendedOptions passing in a comma-separated list of ports to check before running a test that includes open port checking, or set the extended.port.check property in the browserhawk.properties file.");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Closes body and html; output calls it last, after rtcLibrary.
   */
  public void pageEndBody()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("</body></html>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits the DetectRTC library text from RtcScriptLibrary and starts its load; the load callback
   * sets bhrtc_done, which bhawkRTCTest polls. output writes this in the body only when a field
   * writer raised needsRtcLibrary.
   */
  public void rtcLibrary()
  {
    try
    {
      out.println("<script language='JavaScript'>");
      out.println(RtcScriptLibrary.get("DetectRTC.license"));
      out.println(RtcScriptLibrary.get("DetectRTC.min.js"));
      // bhrtc_done is reset to false here, replacing the true from globalVarsRTC, and bhrtc_start
      // marks the start of bhawkRTCTest's 3000 ms wait.
      out.println("bhrtc_done = false;");
      out.println("bhrtc_start = new Date().getTime();");
      out.println("DetectRTC.load(function(){bhrtc_done = true;});");

      // local IP address detection through WebRTC
      if (props.contains("ipaddrlocal")) {
        // Records bhrtcip_start for bhawkRTCIPTest's 500 ms wait; the callback keeps the last
        // dotted-quad address after "Local" in the reported text and leaves bhrtcip '' when
        // nothing matches.
        out.println("bhrtcip_start = new Date().getTime();");
        out.println("DetectRTC.DetectLocalIPAddress(function(ip) {var mresult = ip.match(/Local.*(\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\b)/); if (mresult) bhrtcip=mresult[1]; });");
      }

      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes the empty span that bh_writeflash fills with object markup; the body script runs on
   * onLoad, so the span already exists when the chain reaches bh_writeflash.
   */
  public void flashSpan()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<span id='bhflashtester'></span>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Both return false in this class; output calls them for two plugin properties and ignores the
   * results.
   */
  public boolean realObj() {
    return false;
  }
  public boolean acrobatObj() {
    return false;
  }

  /**
   * Factor spliced literally into speedClassic's formula; "1" leaves the measured rate unchanged.
   */
  protected String speedMultiplier() {
    return "1";
  }

  /**
   * Measures download speed by timing how long the browser takes to receive a payload written
   * between two timestamp scripts. The payload is repeated options.getSpeedCheckAdjustment()
   * times, and the emitted formula turns payload characters and elapsed milliseconds into bhkbps.
   */
  public void speedClassic()
  {
    try {
      // One-time lazy load into the static cache; later calls from any instance skip the file.
      if (speedData == null)
      {
        InputStream inpStream = null;
        try
        {
          inpStream = new ResourceLocator(speedDataFile).getInputStream();
          // ISO-8859-1 maps each byte to one char, so the cached length equals the payload's byte
          // count minus the dropped line breaks, which keeps the size used in the formula in step
          // with what is sent.
          BufferedReader inRdr = new BufferedReader(new InputStreamReader(inpStream, "ISO-8859-1"));
          StringBuffer buf = new StringBuffer(26000);
          String line = null;
          while ((line = inRdr.readLine()) != null)
          {
            buf.append(line);
          }
          speedData = buf.toString();
        }
        catch (IOException ex)
        {
          // Read failures surface as BrowserHawkException; speedData stays null, so the next call
          // tries the file again.
          throw new BrowserHawkException("Error reading data file used by speed detection: " + ex.getMessage());
        }
        finally
        {
          // Closing in finally releases the stream whether reading succeeded or failed; a close
          // error is ignored because the data is already read or the read error is already being
          // thrown.
          if (inpStream != null)
          {
            try
            {
              inpStream.close();
            }
            catch (IOException ignore) { }
          }
        }
      }
      long dataSize = options.getSpeedCheckAdjustment();
      String data = speedData;
      // Total characters sent, used as the numerator: a 20000-character payload with adjustment 3
      // gives 60000.
      long multiplier = data.length() * dataSize;
      // An adjustment of 0 means a half-size test: 20000 characters become 10000 written once, and
      // multiplier becomes 10000.
      if (dataSize == 0) {
        data = data.substring(0, data.length() / 2);
        dataSize = 1;
        multiplier = data.length();
      }

      out.println("<script language=\"javascript\">");
      out.println("<!--");
      // The start time sits in its own script block before the payload blocks, so everything the
      // payload costs to transfer and parse falls between stm and etm.
      out.println("tm = new Date();");
      out.println("stm = tm.getTime();");
      out.println("// -->");
      out.println("</script>");
      out.println("<script language=\"javascript\">");
      for (int j = 0; j < dataSize; j++) {
        out.println("<!--");
        // Each copy is written as a // comment, so the browser must download it but never executes
        // it.
        out.print("//");
        out.println(data);
        out.println("// -->");
      }
      out.println("</script>");
      out.println("<script language=\"javascript\">");
      out.println("<!--");
      out.println("var bhkbps = 0;");
      out.println("tm = new Date();");
      out.println("etm = tm.getTime();");
      // Guard against a zero interval; bhkbps then stays 0 instead of dividing by zero.
      out.println("if (stm != etm)");
      // Example: multiplier 60000 and 1500 ms elapsed give round(60000*8/1.5*1) = 320000.
      out.println("{bhkbps = (Math.round(" + multiplier + "*8/((etm - stm)/1000)*" + speedMultiplier() + "));}");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes the hidden form that scriptEnd submits in POST mode; for any other request type nothing
   * is written.
   */
  public void form()
    throws ProbeRuntimeException
  {
    try
    {
      if (requestType != ExtendedOptions.REQUEST_TYPE_POST) {
        return;
      }
      out.print("<form name=bhawkform method=post action=\"");
      // url goes into a double-quoted attribute, so escapeHtmlAttribute keeps quotes or ampersands
      // in it from breaking the tag.
      out.print(escapeHtmlAttribute(url));
      out.print("\">");
      // bh_is=1 is posted with every form regardless of which properties were requested.
      out.print("<input type=hidden name=bh_is value=\"1\">");
      // Hidden inputs gathered by addFormField while bhawkTest was written; the f.<name>.value
      // assignments inside bhawkTest fill them before submission.
      out.print(formData.toString());
      out.println(postHF);
      // A submit button in a hidden div gives scriptEnd something to click when form.submit()
      // throws or is not used.
      out.println("<div style=\"display: none\"><input type=\"submit\" name=\"bhawksubmitbtn\"></div>");
      out.println("</form>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes nothing in this class; output calls it for "plugin_quicktimeverex".
   */
  public void getQTv()
    throws ProbeRuntimeException
  {
    try
    {
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes nothing in this class; output calls it for plugin_acrobat and plugin_acrobatverex.
   */
  public void getAcroVer()
    throws ProbeRuntimeException
  {
    try {}

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes nothing in this class; output calls it for "vbscriptbuild".
   */
  public void bhVBver()
    throws ProbeRuntimeException
  {
    try
    {
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits plugV(desc, t), which scans navigator.plugins for an entry whose name, and failing that
   * whose description, contains desc, then extracts a version number; t picks the parsing pattern.
   * Browsers outside the supported set get a stub returning "", so callers need no guard.
   */
  public void plugV()
    throws ProbeRuntimeException
  {
    try
    {
      // Major version 4 or above, or any version of the four named browsers.
      if ((info.getMajorver() >= 4) || (info.getBrowser().equals("Mozilla")) || (info.getBrowser().equals("Safari")) || (info.getBrowser().equals("Firefox")) || (info.getBrowser().equals("Chrome"))) {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function plugVLoop(desc, t, key) {");
        out.println(" var cnt = navigator.plugins.length;");
        out.println(" if (cnt > 0) {");
        out.println("   for (var ndx = 0; ndx < cnt; ndx++) {");
        out.println("     if (navigator.plugins[ndx][key].indexOf(desc) != -1) {");
        // For desc 'Acrobat' the plugin's own version property is returned first when it is set
        // and non-empty; that read is wrapped in try/catch, so it is emitted only when the browser
        // supports try.
        if (supportsTryCatch) {
          out.println("       if (desc == 'Acrobat') {try {z = navigator.plugins[ndx].version; if (typeof z != 'undefined' && z!='') return z;} catch(e) {}}");
        }
        out.println("       var rg;");
        out.println("       var x = '';");
        // Each pattern skips an optional "Win32..." prefix and "1-", then: t=1 keeps the first
        // version token up to whitespace or a quote ("Foo 10.1 r52" gives "10.1"), t=2 keeps
        // everything from the first digit ("10.1 r52"), and t=3 skips the first number and the
        // text after it, so "Foo4Bar Plugin 2.3.8" gives "2.3.8".
        out.println("       if (t == 1)");
        out.println("         rg = /(Win32[^0-9]*)?(1-)?([0-9][^\\s\"]*)/i;");
        out.println("       else if (t == 2)");
        out.println("         rg = /(Win32[^0-9]*)?(1-)?([0-9].*)/i;");
        out.println("       else if (t == 3)");
        out.println("         rg = /(Win32[^0-9]*)?(1-)?[0-9\\.]+[^0-9]+([0-9].*)/i;");
        out.println("       var a = rg.exec(navigator.plugins[ndx].description);");
        // The description is tried before the name; group 3 holds the version.
        out.println("       if (a) x = a[3]; else {a = rg.exec(navigator.plugins[ndx].name); if (a) x = a[3];}");
        out.println("       if (x != '') {");
        // Anything from the first double space on is dropped, so "2.3  extra" becomes "2.3".
        out.println("         var cut = x.indexOf('  ');");
        out.println("         if (cut >= 0) x = x.substring(0, cut);");
        out.println("       }");
        out.println("       return x;");
        out.println("     }");
        out.println("   }");
        out.println(" }");
        out.println("}");
        // Matches by plugin name first and by description only when that finds nothing; the result
        // is escape()d so it can go straight into a query string.
        out.println("function plugV(desc, t) {");
        out.println(" var s = '';");
        out.println(" if (navigator.plugins) {");
        out.println("   s = plugVLoop(desc, t, 'name');");
        out.println("   if (s) return escape(s);");
        out.println("   s = plugVLoop(desc, t, 'description');");
        out.println("   if (s) return escape(s);");
        out.println(" }");
        out.println(" return '';");
        out.println("}");
        out.println("// -->");
        out.println("</script>");
      }
      else {
        // Fallback for browsers outside the test above, keeping every plugV call valid.
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function plugV(desc, t) {");
        out.println("  return \"\";");
        out.println("}");
        out.println("// -->");
        out.println("</script>");
      }
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Returns false in this class.
   */
  public boolean bhtgJava()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes the detector applet directly into the body, guarded at run time by
   * navigator.javaEnabled() and isJavaHere(). It returns false without writing when the configured
   * check type is not direct load, for the browser combinations listed, or when none of the seven
   * Java and OS properties is requested.
   */
  public boolean java()
    throws ProbeRuntimeException
  {
    try
    {
      if ((options.getJavaCheckType() != ExtendedOptions.JAVA_CHECK_TYPE_DIRECT_LOAD) ||
        (operaLegacy) ||
        (isIEMac) || (isEdge) ||
        ((isMozilla) && (info.getAOL()) && (isMac)) ||
        ((isNetscape) && (info.getMajorver() == 3)) || ((isIE) && (info.getVersion() == 4.0D)) ||
        (((!props.contains("javaversion")) && (!props.contains("javavendor")) && (!props.contains("msjvmbuild")) && (!props.contains("osname")) && (!props.contains("osversion")) && (!props.contains("osdetails")) && (!props.contains("osarch"))))) {
        return false;
      }

      // Recorded before writing so later code knows applet markup exists.
      javaWritten = true;
      String codebaseStr = "";
      String hiddenStyle;
      if ((codebase != null) && (codebase.length() > 0))
        codebaseStr = " codebase=\"" + codebase + "\" ";
      // Style chosen per browser so the zero-size applet stays invisible.
      hiddenStyle = hiddenStyle();
      // The applet is inserted only when the browser reports Java enabled and isJavaHere() finds a
      // plugin; the whole tag is built inside a single-quoted document.write string.
      out.println("<script>if (navigator.javaEnabled() && isJavaHere()) { document.write('<span " + hiddenStyle + "><applet code=\"JVMDetector.class\" archive=\"JVMDetector.jar\" " + "name=\"BrowserHawk Java Detector\"" + codebaseStr + " width=\"0\" height=\"0\">" + "<param name=\"scriptable\" value=\"true\">" + "<param name=\"legal\" value=\"This is copyrighted software and provided under license Example Software Ltd. (www.software.example). All rights reserved.\">" + "</applet></span>');}</script>");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Returns false in this class.
   */
  public boolean javaEnabledButNotPresent()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Returns false in this class.
   */
  public boolean caps()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * A negative configured delay is treated as 0, which makes onLoad call the first test directly
   * instead of through setTimeout.
   */
  protected int getBackDelay() throws ProbeRuntimeException
  {
    try
    {
      int backDelay = options.getBackDelay();
      if (backDelay >= 0) { return backDelay;
      }
      return 0;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes the body tag whose onLoad starts the test chain at methodList element 0, optionally
   * through window.setTimeout with getBackDelay() milliseconds, followed by pageMessage when one
   * is set.
   */
  public void pageBeginBody()
    throws ProbeRuntimeException
  {
    try
    {
      int backDelay = getBackDelay();
      String newBodyTag;
      // Extra body attributes from options.getBodyTagForPLT() follow any configured bodyTag.
      if (bodyTag == null)
        newBodyTag = options.getBodyTagForPLT();
      else
        newBodyTag = bodyTag + " " + options.getBodyTagForPLT();
      // Never fails on an empty list, because output appends "bhawkTest()" before the body is
      // written.
      String mainEntryPoint = (String)methodList.get(0);

      // Very old browsers get a plain body tag; all others get a noscript body for clients without
      // script plus a body written by script.
      if (isLegacyBrowser()) {
        out.println("<body ");
        if ((newBodyTag != null) && (!newBodyTag.equals("")))
          out.print(newBodyTag + " ");
        if (backDelay == 0)
          out.print("onLoad=\"" + mainEntryPoint + ";\">");
        else
          out.print("onLoad=\"window.setTimeout('" + mainEntryPoint + ";'," + backDelay + ");\">");
      } else {
        out.print("<noscript><body ");
        if ((newBodyTag != null) && (!newBodyTag.equals("")))
          out.print(newBodyTag + " ");
        if (backDelay == 0)
          out.print("onLoad=\"" + mainEntryPoint + ";\">");
        else
          out.print("onLoad=\"window.setTimeout('" + mainEntryPoint + ";'," + backDelay + ");\">");
        out.println("</noscript>");
        // Inside document.write('...') the body text is a single-quoted string, so setTimeout's
        // quotes become \' and bodyTag passes through escapeJs: with delay 500 and entry
        // "portTest()" the browser sees onLoad="window.setTimeout('portTest();',500);".
        out.print("<script>document.write('<body ");
        if ((newBodyTag != null) && (!newBodyTag.equals("")))
          out.print(escapeJs(newBodyTag) + " ");
        if (backDelay == 0)
          out.print("onLoad=\"" + mainEntryPoint + ";\">");
        else
          out.print("onLoad=\"window.setTimeout(\\'" + mainEntryPoint + ";\\'," + backDelay + ");\">");
        out.println("');</script>");
      }
      if ((pageMessage != null) && (!pageMessage.equals("")))
      {
        // pageMessage is written through script, escaped for the single-quoted string and split so
        // a "</script" in it cannot close the script element.
        out.println("<script>document.write('" + escapeScriptTag(escapeJs(pageMessage)) + "');</script>");
      }
      return;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Replaces every occurrence of needle, resuming the search just after the inserted replacement
   * so a replacement that contains the needle is not matched again: replacing "&" with "&amp;" in
   * "a&b" yields "a&amp;b" and stops.
   */
  private static String replaceAll(String haystack, String needle, String replacement)
    throws ProbeRuntimeException
  {
    try
    {
      int from = 0;
      int ndx;
      while ((ndx = haystack.indexOf(needle, from)) >= 0) {
        haystack = haystack.substring(0, ndx) + replacement + haystack.substring(ndx + needle.length());
        from = ndx + replacement.length();
      }
      return haystack;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Escapes single quotes and line breaks for a single-quoted JavaScript literal; "\r\n" and
   * "\n\r" are handled before lone "\n", so each pair becomes a single \n escape.
   */
  private String escapeJs(String s)
    throws ProbeRuntimeException
  {
    try
    {
      s = replaceAll(s, "'", "\\'");
      s = replaceAll(s, "\r\n", "\\n");
      s = replaceAll(s, "\n\r", "\\n");
      s = replaceAll(s, "\n", "\\n");
      return s;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Splits "</script" in the three casings listed so text written inside a script block cannot end
   * it early; "</script>" becomes "<\/script>", which JavaScript reads as the same string.
   */
  private String escapeScriptTag(String s)
    throws ProbeRuntimeException
  {
    try
    {
      s = replaceAll(s, "</script", "<\\/script");
      s = replaceAll(s, "</SCRIPT", "<\\/SCRIPT");
      s = replaceAll(s, "</Script", "<\\/Script");
      return s;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Full JavaScript escaping from TextEscaper followed by the script-tag split; used for url
   * wherever it lands inside a JavaScript string.
   */
  private String escapeJsString(String s)
    throws ProbeRuntimeException
  {
    return escapeScriptTag(TextEscaper.escapeJavaScript(s));
  }

  /**
   * HTML attribute escaping; "&" goes first so the ampersands of the later entities are not
   * escaped again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
   */
  private static String escapeHtmlAttribute(String s)
    throws ProbeRuntimeException
  {
    s = replaceAll(s, "&", "&amp;");
    s = replaceAll(s, "<", "&lt;");
    s = replaceAll(s, ">", "&gt;");
    s = replaceAll(s, "\"", "&quot;");
    s = replaceAll(s, "'", "&#39;");
    return s;
  }

  /**
   * True for the three browsers at the listed major versions and below; pageBeginBody gives these
   * only the plain body tag.
   */
  private boolean isLegacyBrowser() throws ProbeRuntimeException
  {
    try
    {
      String browser = info.getBrowser();
      int majorver = info.getMajorver();
      return ((("Netscape".equals(browser)) && (majorver <= 2)) || (("IE".equals(browser)) && (majorver <= 3)) || (("Opera".equals(browser)) && (majorver <= 3)));
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Closes the head opened by pageBeginHeader; pageTitle and headData are written without
   * escaping.
   */
  public void pageEndHeader()
    throws ProbeRuntimeException
  {
    try
    {
      out.print("<title>" + pageTitle + "</title>" + headData + "</head>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits bhawkPopTest(), which opens a small window to see whether popups are blocked, stores 1
   * or 0 in bhpb, then calls the next test in methodList. There are three variants: one for
   * isEdge, one for most browsers, and an asynchronous one for isChrome that waits for the window
   * to load.
   */
  public void bhawkPopTest()
    throws ProbeRuntimeException
  {
    try
    {
      // output has already added "bhawkPopTest()" to methodList, so the element after it is the
      // test to call next.
      int nextMethodPos = methodList.indexOf("bhawkPopTest()");
      String nextMethodName = (String)methodList.get(nextMethodPos + 1);
      boolean hasRealFile = true;
      String fileName = options.getPopupFileName();
      // Without a configured file the window opens an empty URL.
      if ((fileName == null) || (fileName.equals(""))) {
        fileName = "";
        hasRealFile = false;
      }
      String windowName = options.getPopupWindowName();
      // A null option becomes the JavaScript literal null, anything else a quoted window name.
      if (windowName == null)
        windowName = "null";
      else
        windowName = "'" + windowName + "'";
      String popupFeatures = options.getPopupWindowFeatures();
      if ((popupFeatures == null) || (popupFeatures.equals("")))
      {
        // Default: a 1x1 window without toolbars, placed at 3000,3000.
        popupFeatures = "width=1,height=1,location=no,toolbar=no,status=no,menubar=no,scrollbars=no,resizable=no,top=3000,left=3000";
      }
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function bhawkPopTest() {");
      // isEdge: opens the fixed page name given here; any non-null handle counts as allowed and is
      // closed at once.
      if (isEdge) {
        out.println("  var pwin = window.open(" + "'" + "popupcheck404.htm" + "'" + "," + "''" + "," + "'" + popupFeatures + "');");
        out.println("  var blocked = true;\n  if (pwin) {\n    blocked = false;\n    pwin.close();\n  }");
        out.println("  bhpb = blocked ? 1 : 0;");
        out.println("  " + nextMethodName + ";");
      } else if (!isChrome) {
        out.println("  var pwin = window.open(" + "'" + fileName + "'" + "," + windowName + "," + "'" + popupFeatures + "');");
        out.println("  var blocked = true;");
        // With a real file, or without try support, a non-null handle alone clears blocked; for a
        // blank window with try, blocked clears only if closing the window succeeds.
        if ((hasRealFile) || (!supportsTryCatch))
          out.println("if (pwin != null) blocked=false;");
        else
          out.println("if (pwin != null) try {pwin.close();blocked=false;} catch(e) {}");
        out.println("  bhpb = blocked ? 1 : 0;");
        out.println("  " + nextMethodName + ";");
      }
      else {
        // isChrome: with no file configured, this same page is opened with bhspc=1 appended and
        // closed again after the check; a configured file is opened and left open.
        String closeWindow = "";
        String realFileName;
        if (fileName.equals("")) {
          realFileName = escapeJsString(appendQueryParam(url, "bhspc=1"));
          closeWindow = "pwin.close();";
        }
        else {
          realFileName = fileName;
        }
        out.println("  var pwin = window.open(" + "'" + realFileName + "'" + "," + windowName + "," + "'" + popupFeatures + "');");

        out.println("  if (pwin) {");
        out.println("    var ptimer;");
        // After the popup loads, a screenX of 0 is taken as blocked; the result and the next call
        // run in a zero-delay timeout after onload.
        out.println("    pwin.onload = function() {");
        out.println("      clearTimeout(ptimer);");
        out.println("      setTimeout(function() {");
        out.println("        try {");
        out.println("          if (pwin.screenX == 0) {bhpb=1;} else { bhpb=0;" + closeWindow + "}");
        out.println("        } catch(e){}");
        out.println("        " + nextMethodName + ";");
        out.println("      }, 0);");
        out.println("    }");
        // If onload never fires within the firewall timeout, bhpb becomes 1 and the chain
        // continues, so a silent popup cannot stall the page.
        out.println("    ptimer = setTimeout(function() {bhpb = 1; " + nextMethodName + ";}, " + options.getFirewallTimeout() + ");");
        out.println("  }");
        out.println("  else {");
        // A null handle from window.open counts as blocked at once.
        out.println("    bhpb = 1;");
        out.println("    " + nextMethodName + ";");
        out.println("  }");
      }
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes nothing in this class; output calls it for "plugin_directorverex".
   */
  public void bhawkGetSPver()
    throws ProbeRuntimeException
  {
    try
    {
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes nothing in this class; output calls it when testDirNeeded is set.
   */
  public void testDir()
    throws ProbeRuntimeException
  {
    try
    {
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes nothing in this class; output calls it for the flash, flashverex, flashblocked and
   * osbitsize properties.
   */
  public void bhawkGetFlashVer()
    throws ProbeRuntimeException
  {
    try
    {
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits getsilverver(ct), which asks control ct for the highest version it supports: major
   * versions 5 down to 1 and minors 9 down to 0 are tried in turn, then the build is searched
   * between cmin and cmax, starting at 50000, for a build c that is supported while c+1 is not,
   * and finally the revision 9 down to 0. It returns that four-part string, or '' when nothing is
   * supported.
   */
  public void silverlightVerJS()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script>");

      out.println("function getsilverver(ct) {");
      out.println("for (var a = 5; a > 0; a--) {");
      out.println("var v = a + '.0.0.0';");
      out.println("if (ct.isVersionSupported(v)) {");
      out.println("for (var b = 9; b >= 0; b--) {");
      out.println("var v = a + '.' + b + '.0.0';");
      out.println("if (ct.isVersionSupported(v)) {");
      out.println("cmin = 0;");
      out.println("c = 50000;");
      out.println("cmax = 100000;");
      out.println("do {");
      out.println("var v = a + '.' + b + '.' + c + '.0';");
      out.println("if (ct.isVersionSupported(v)) {");
      out.println("var v2 = a + '.' + b + '.' + (c+1) + '.0';");
      out.println("if (!ct.isVersionSupported(v2)) {");
      out.println("for (var d = 9; d >= 0; d--) {");
      out.println("var v = a + '.' + b + '.' + c + '.' + d;");
      out.println("if (ct.isVersionSupported(v)) {");
      out.println("return(v);");
      out.println("}");
      out.println("}");
      out.println("}");
      out.println("else { ");
      out.println("cmin = c;");
      out.println("c = Math.ceil(c + Math.max((cmax - c) / 2), 1);");
      out.println("}");
      out.println("}");
      out.println("else {");
      out.println("cmax = c;");
      out.println("c = Math.floor(c - Math.max((c - cmin) / 2), 1);");
      out.println("}");
      out.println("}");

      out.println("while (cmax > cmin);");
      out.println("}");
      out.println("}");
      out.println("}");
      out.println("}");
      out.println("return '';");

      out.println("}");

      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits plugFormatVersions, the plugCompareVersions comparator and checkPlug(r, k), which
   * returns the highest version captured by regex r from the MIME types of plugins whose name
   * contains k, or '' when none match. output emits it once when a field writer raised
   * needsCheckPlug.
   */
  public void checkPlug()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script>");

      out.println("function plugFormatVersions(v) {");
      out.println("  if (!v) return v;");
      // Normalizes version text: "11,2 r202" is trimmed, its commas become dots and " r2" becomes
      // ".2", giving "11.2.202"; underscores also become dots.
      out.println("  var hadR = v.match(/r([0-9])/); v = v.replace(/^\\s+|\\s+$/g, ''); v = v.replace(/,/g, '.'); v = v.replace(/\\s*r([0-9])/g, '.$1'); v = v.replace(/_/g, '.');");
      out.println("  var pieces = v.split('.');");
      out.println("  if (hadR) { if (pieces.length == 3) v += '.0'; if (pieces.length == 2) v += '.0.0'; if (pieces.length == 1) v += '.0.0.0'; }");
      out.println("  return v;");
      out.println("}");
      String that = "";
      // In JavaScript-only output the comparator is reached through that., the object it was
      // attached to with this.
      if (options.getOnlyJavaScript()) {
        that = "that.";
      }
      // Compares part by part on the leading numbers, then on the whole part as a string when
      // those tie; extra trailing parts matter only when they are not all "0", so "1.2" equals
      // "1.2.0" but is less than "1.2.1".
      out.println("this.plugCompareVersions = function(v1, v2) {");
      out.println("  var that = this;");
      out.println("  if (v1 == '') v1 = '0'; if (v2 == '') v2 = '0'; v1 = '' + v1; v2 = '' + v2;");
      out.println("  if (v1 == v2) return 0;");
      out.println("  v1 = plugFormatVersions(v1); v2 = plugFormatVersions(v2);");
      out.println("  var v1pieces = v1.split('.'); var v2pieces = v2.split('.');");
      out.println("  var v1len = v1pieces.length; var v2len = v2pieces.length;");
      out.println("  var index = 0;");
      out.println("  while (index < v1len && index < v2len) {");
      out.println("    var comp = plugCompareSingle(v1pieces[index], v2pieces[index]);");
      out.println("    if (comp < 0) return -1;");
      out.println("    if (comp > 0) return 1;");
      out.println("    index++;");
      out.println("  }");
      out.println("  if (v1len > v2len) {");
      out.println("    if (plugOnlyZeroes(v1pieces, index)) { return 0; }");
      out.println("    else { return 1; }");
      out.println("  }");
      out.println("  else if (v2len > v1len) { ");
      out.println("    if (plugOnlyZeroes(v2pieces, index)) { return 0; }");
      out.println("    else { return -1; }");
      out.println("  }");
      out.println("  else { return 0; }");
      out.println("  function plugCompareSingle(s1, s2) {");
      out.println("    var s1int = parseInt(s1.replace(/^(\\d+).*/, '$1'));");
      out.println("    var s2int = parseInt(s2.replace(/^(\\d+).*/, '$1'));");
      out.println("    if (s1int < s2int) return -1;");
      out.println("    if (s1int > s2int) return 1;");
      out.println("    var s1chars = s1;");
      out.println("    var s2chars = s2;");
      out.println("    if (s1chars == '' && s2chars != '') { return -1;}");
      out.println("    else if (s2chars == '' && s1chars != '') { return 1; }");
      out.println("    if (s1chars < s2chars) { return -1; }");
      out.println("    else if (s1chars > s2chars) { return 1; }");
      out.println("    else { return 0; }");
      out.println("  }");
      out.println("  function plugOnlyZeroes(arr, index) {");
      out.println("    for (i = index; i < arr.length; i++) { if (arr[i] !== '0') return false; }");
      out.println("    return true;");
      out.println("  }");
      out.println("}");

      out.println("function checkPlug(r, k)");
      out.println("{");
      out.println("var re = new RegExp(r);");
      // Refreshes the plugin list without reloading open documents, so newly installed plugins are
      // seen.
      out.println("navigator.plugins.refresh(false);");
      // '0.0.0' is the floor; any matching version above it replaces it, and if none does the
      // function returns ''.
      out.println("var maxVersion = '0.0.0';");
      out.println("for (var pi = 0; pi != navigator.plugins.length; pi++) {");
      out.println("var plugin = navigator.plugins[pi];");
      // Only plugins whose name contains k are inspected; each of their MIME types is matched
      // against r, and group 1 is the candidate version.
      out.println("if (plugin.name.indexOf(k) == -1) continue;");
      out.println("for (var mi = 0; mi != plugin.length; ++mi) {");
      out.println("var type = plugin[mi].type;");
      out.println("var matches = type.match(re);");
      out.println("if (matches) {");
      out.println("var match = matches[1];");
      out.println("if (" + that + "plugCompareVersions(match, maxVersion) > 0) { maxVersion = match; }");
      out.println("}");
      out.println("}");
      out.println("}");
      out.println("return maxVersion != '0.0.0' ? maxVersion : '';");
      out.println("}");

      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits isJavaHere(), checked before the detector applet is inserted: under isIE it tests two
   * registered names through isHere, elsewhere plugin names and checkPlug's Java MIME pattern. It
   * always raises isHereNeeded and, outside isIE, needsCheckPlug, so output must call it before it
   * checks those flags.
   */
  public void isJavaHere()
    throws ProbeRuntimeException
  {
    try {
      isHereNeeded = true;
      if (isIE) {
        out.println("<script>");
        out.println("function isJavaHere() {");
        out.println("  return isHere('JavaWebStart.isInstalled') || isHere('JavaSoft.JavaBeansBridge.1');");
        out.println("}");
        out.println("</script>");
      }
      else {
        out.println("<script>");
        out.println("function isJavaHere() {");
        out.println("  return isHere('','Java Plug') || isHere('', 'Java(TM) Plug') || isHere('','Java Embedding Plug','') || checkPlug('^application\\/x-java.*version=(.*)','Java') != '';");
        out.println("}");
        out.println("</script>");
        needsCheckPlug = true;
      }
    }

    catch (ProbeRuntimeException ex) {
      throw ex;
    }
  }

  /**
   * Emits prepJavaTest(), the chain step that loads or waits for the detector applet, and
   * javaTest(), which reads Java and OS values from it into g_bhjm, g_bhjv, g_bhon, g_bhov and
   * g_bhoa before calling the next test.
   */
  public void prepJavaTest()
    throws ProbeRuntimeException
  {
    try
    {
      int nextMethodPos = methodList.indexOf("prepJavaTest()");
      String nextMethodName = (String)methodList.get(nextMethodPos + 1);

      String codebaseStr = "";
      if ((codebase != null) && (codebase.length() > 0))
        codebaseStr = " codebase=\"" + codebase + "\" ";
      javaWritten = true;
      String localBody;
      // Delayed load: the applet span is created with DOM calls at this point in the chain instead
      // of being written into the body by java().
      if (options.getJavaCheckType() == ExtendedOptions.JAVA_CHECK_TYPE_DELAYED_LOAD) {
        String timeoutValue = "0";
        // isOpera waits 2500 ms before the first javaTest call; every other browser starts at
        // once.
        if (isOpera) timeoutValue = "2500";
        String hiddenStyle = hiddenStyle();
        // bhjvmdout keeps the applet from being inserted twice; without Java, or when isJavaHere()
        // finds none, all five values become -3 and the chain moves on.
        localBody = "  if (bhjvmdout) return; bhjvmdout = true; if (navigator.javaEnabled() && isJavaHere()) { var jvmdiv = document.createElement('span'); document.body.appendChild(jvmdiv); jvmdiv.innerHTML = '<span " + hiddenStyle + "><applet code=\"JVMDetector.class\" archive=\"JVMDetector.jar\" " + "name=\"BrowserHawk Java Detector\"" + codebaseStr + " width=\"0\" height=\"0\">" + "<param name=\"scriptable\" value=\"true\">" + "<param name=\"legal\" value=\"This is copyrighted software and provided under license Example Software Ltd. (www.software.example). All rights reserved.\">" + "</applet></span>'; setTimeout('javaTest();', " + timeoutValue + ");} else {g_bhjm=g_bhjv=g_bhon=g_bhov=g_bhoa=-3; " + nextMethodName + ";}\n";
      }
      else
      {
        // Direct load: java() already wrote the applet into the body, so this only schedules
        // javaTest or records -3.
        localBody = "  if (navigator.javaEnabled() && isJavaHere()) {setTimeout('javaTest();', 0);} else {g_bhjm=g_bhjv=g_bhon=g_bhov=g_bhoa=-3; " + nextMethodName + ";}\n";
      }
      // javaTest stores -1 for any missing value. On an exception it retries every 500 ms while
      // javaretries++ < 5, so at most six calls run: five failures each schedule a retry, and the
      // sixth failure sets every value to -2 and continues the chain.
      out.println("<script>\n" +
        "var bhjvmdout = false;\n" +
        "function prepJavaTest() {\n" +
        localBody + "}\n\n" +
        "var javaretries = 0\n" +
        "function javaTest() {\n" +
        "  try{\n" +
        "    g_bhjm = document[\"BrowserHawk Java Detector\"].getJavaVersion(); if (!g_bhjm) g_bhjm=-1;\n" +
        "    g_bhjv = document[\"BrowserHawk Java Detector\"].getJavaVendor(); if (!g_bhjv) g_bhjv=-1;\n" +
        "    g_bhon = document[\"BrowserHawk Java Detector\"].getOSName(); if (!g_bhon) g_bhon=-1;\n" +
        "    g_bhov = document[\"BrowserHawk Java Detector\"].getOSVersion(); if (!g_bhov) g_bhov=-1;\n" +
        "    g_bhoa = document[\"BrowserHawk Java Detector\"].getOSArch(); if (!g_bhoa) g_bhoa=-1;\n" +
        "    " + nextMethodName + "\n" +
        "  }\n" +
        "  catch(e) {\n" +
        "    if (javaretries++ < 5)\n" +
        "    {\n" +
        "       setTimeout('javaTest();', 500); return;\n" +
        "    }\n" +
        "    else\n" +
        "    {\n" +
        "       try {console.log('BH output:');console.log(e);}catch(x){};\n" +
        "       g_bhjm=g_bhjv=g_bhon=g_bhov=g_bhoa=-2; " + nextMethodName + ";\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +
        "</script>");

    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Style for the hidden applet span: isIELegacy gets visibility:hidden plus display:none, isIE
   * from version 10 and isOpera get no style, and every other browser gets visibility:hidden only.
   */
  private String hiddenStyle()
    throws ProbeRuntimeException
  {
    try
    {
      String hiddenStyle = "";

      if (isIELegacy) {
        hiddenStyle = "style=\"visibility:hidden; display:none;\"";
      }
      else
      {
        if ((isIE) || (isOpera)) hiddenStyle = "";
        else hiddenStyle = "style=\"visibility:hidden;\"";
      }
      return hiddenStyle;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits bh_writeflash() and its helpers, which set bhob (the osbitsize value) and bhfb before
   * calling the next test. When the user agent already reveals a bit size, the browser is not
   * isEdge and plugin_flashblocked is not requested, the function just stores that size; otherwise
   * it inserts a probing SWF object and waits for its bh_swf callback or a timeout.
   */
  public void bhWriteFlash()
    throws ProbeRuntimeException
  {
    try
    {
      String nextMethodName = "";

      int nextMethodPos = methodList.indexOf("bh_writeflash()");
      nextMethodName = (String)methodList.get(nextMethodPos + 1);

      // detectBitSize reports 64 for 64-bit markers, 32 only for isWindows, and 0 when unknown.
      int thisBitSize = detectBitSize();

      if ((thisBitSize > 0) && (!isEdge) && (!props.contains("plugin_flashblocked")))
      {
        out.println("<script>");
        out.println("<!--");
        out.println("function bh_writeflash() {");
        out.println("  bhob = " + thisBitSize + ";");
        out.println("  " + nextMethodName + ";");
        out.println("}");
        out.println("function getbhswfans(s) {");
        // Returns the named field of the SWF answer, else its bhstatus, else -3.
        out.println("  return bhswfans && bhswfans[s] ? bhswfans[s] : (bhswfans && bhswfans['bhstatus'] ? bhswfans['bhstatus'] : -3);");
        out.println("}");
        out.println("// -->");
        out.println("</script>");
      } else {
        // A positive configured timeout wins; otherwise 2500 ms, or on isMac 7000 ms when Java or
        // OS properties are also requested and 3500 ms when not.
        int timeout = options.getFlashTimeout();
        String timeoutMs;
        if (timeout > 0) {
          timeoutMs = "" + timeout;
        }
        else {
          timeoutMs = "2500";
          if (isMac) {
            if ((props.contains("javaversion")) || (props.contains("javavendor")) || (props.contains("osarch")) || (props.contains("osname")) || (props.contains("osversion")) || (props.contains("osdetails")))
            {
              timeoutMs = "7000";
            }
            else
              timeoutMs = "3500";
          }
        }
        String line2;
        String line3;
        // bv holds the plugin's major version: isIE reads it through bhawkGetFlashVer(1), isEdge
        // uses 1000 so the version check below always passes, and other browsers parse it from
        // plugV.
        if ((isIE) || (isEdge)) {
          if (isIE) {
            line3 = "  var bhfx = '';  try{ bhfx = escape(bhawkGetFlashVer(1)); } catch (e) {}\n  var bv = new RegExp(/\\d+/).exec(bhfx);\n";
          } else
            line3 = "  var bv = 1000;\n";
          line2 =
            "  var ln = \"<object classid='clsid:d27cdb6e-ae6d-11cf-96b8-444553540000' width='0' height='0' id='bhawkcap' align='middle'> <param name='movie' value='bhawkcap.swf' /> <param name='quality' value='high' /> <param name='bgcolor' value='#ffffff' /> <param name='play' value='true' /><param name='loop' value='true' /><param name='wmode' value='window' /><param name='scale' value='showall' /><param name='menu' value='true' /><param name='devicefont' value='false' /><param name='salign' value='' /><param name='allowScriptAccess' value='sameDomain' /><object type='application/x-shockwave-flash' data='bhawkcap.swf' width='0' height='0'><param name='movie' value='bhawkcap.swf' /><param name='quality' value='high' /><param name='bgcolor' value='#ffffff' /><param name='play' value='true' /><param name='loop' value='true' /><param name='wmode' value='window' /><param name='scale' value='showall' /><param name='menu' value='true' /><param name='devicefont' value='false' /><param name='salign' value='' /><param name='allowScriptAccess' value='sameDomain' /></object>\";\n";
        }
        else {
          line3 = "  var bv = new RegExp(/\\d+/).exec(plugV('Flash',2));\n";
          line2 =
            "  var ln = \"<object classid='clsid:d27cdb6e-ae6d-11cf-96b8-444553540000' width='0' height='0' id='bhawkcap' align='middle'> <param name='movie' value='bhawkcap.swf' /> <param name='quality' value='high' /> <param name='bgcolor' value='#ffffff' /> <param name='play' value='true' /><param name='loop' value='true' /><param name='wmode' value='window' /><param name='scale' value='showall' /><param name='menu' value='true' /><param name='devicefont' value='false' /><param name='salign' value='' /><param name='allowScriptAccess' value='sameDomain' /><object type='application/x-shockwave-flash' data='bhawkcap.swf' width='0' height='0'><param name='movie' value='bhawkcap.swf' /><param name='quality' value='high' /><param name='bgcolor' value='#ffffff' /><param name='play' value='true' /><param name='loop' value='true' /><param name='wmode' value='window' /><param name='scale' value='showall' /><param name='menu' value='true' /><param name='devicefont' value='false' /><param name='salign' value='' /><param name='allowScriptAccess' value='sameDomain' /> <object type='application/x-shockwave-flash' data='bhawkcap.swf' width='0' height='0'><param name='movie' value='bhawkcap.swf' /><param name='quality' value='high' /><param name='bgcolor' value='#ffffff' /><param name='play' value='true' /><param name='loop' value='true' /><param name='wmode' value='window' /><param name='scale' value='showall' /><param name='menu' value='true' /><param name='devicefont' value='false' /><param name='salign' value='' /><param name='allowScriptAccess' value='sameDomain' /></object></object>\";\n";
          // line3 calls plugV in this branch, so output must also emit plugV.
          hasPluginScript = true;
        }

        out.println("<script>");
        out.println("function getbhswfans(s) {return bhswfans && bhswfans[s] ? bhswfans[s] : (bhswfans && bhswfans['bhstatus'] ? bhswfans['bhstatus'] : -3); }");
        out.println("function bh_writeflash() {");

        out.println(line3);
        // The object is inserted only for version 10 and above; lower versions report bhstatus -1,
        // an insertion error reports -4, and no callback before timeoutMs reports -3.
        out.println("  if (bv >= 10) {");
        out.println("    try {");
        out.println(line2);
        out.println("      var d = document.getElementById('bhflashtester');");
        out.println("      d.innerHTML = ln;");
        out.println("      bhswfhandle = setTimeout('bh_swf({\"bhstatus\":-3});', " + timeoutMs + ");");
        out.println("    } catch(e) {bh_swf({'bhstatus':-4}); return;}");
        out.println("   }");
        out.println("   else { try{bh_swf({'bhstatus':-1});}catch(e){}}");
        out.println("}");
        out.println("function bh_swf(r) {");
        out.println("  try {");
        // bhswfrun lets only the first of the callback and the timeout record a result, and the
        // pending timeout is cancelled.
        out.println("    if (bhswfrun) return; bhswfrun=true;");
        out.println("    if (bhswfhandle) {clearTimeout(bhswfhandle);}");
        out.println("    bhswfans = r;");
        out.println("    bhob = getbhswfans('bits');");
        if (thisBitSize > 0) {
          // When the SWF reports no positive bit size, the server-side value from the user agent
          // is used instead.
          out.println("    if (bhob <= 0) bhob = " + thisBitSize + ";");
        }
        // bhfb is 1 when the SWF never answered (-3), 0 when it reported a positive bit size, and
        // -1 for any other answer.
        out.println("    bhfb = getbhswfans('bits') == -3 ? 1 : (getbhswfans('bits') > 0 ? 0 : -1)");
        out.println("  } catch(e){}");

        out.println(nextMethodName + ";");
        out.println("}");
        out.println("</script>");
      }
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Operating-system bit size from the user agent: "win64", "wow64" or "x86_64" mean 64; otherwise
   * isWindows means 32; anything else, including a missing agent, gives 0.
   */
  private int detectBitSize()
    throws ProbeRuntimeException
  {
    try
    {
      String baseAgent = ((BrowserInfoTemplate)info).getUserAgent();
      if (baseAgent == null) {
        return 0;
      }
      baseAgent = baseAgent.toLowerCase();
      if ((baseAgent.indexOf("win64") >= 0) || (baseAgent.indexOf("wow64") >= 0) || (baseAgent.indexOf("x86_64") >= 0)) {
        return 64;
      }
      if (isWindows) {
        return 32;
      }
      return 0;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Browser bit size from the user agent: "win64", "x64" or "x86_64" mean 64, while "wow64" alone
   * means a 32-bit browser on a 64-bit system. For "Windows NT 10.0; WOW64", detectBitSize gives
   * 64 and this gives 32.
   */
  private int detectBitSizeStrict()
    throws ProbeRuntimeException
  {
    try
    {
      String baseAgent = ((BrowserInfoTemplate)info).getUserAgent();
      if (baseAgent == null) {
        return 0;
      }
      baseAgent = baseAgent.toLowerCase();
      if ((baseAgent.indexOf("win64") >= 0) || (baseAgent.indexOf("x64") >= 0) || (baseAgent.indexOf("x86_64") >= 0)) {
        return 64;
      }
      if (baseAgent.indexOf("wow64") >= 0) {
        return 32;
      }
      return 0;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes nothing in this class; output calls it for "plugin_mediaplayerverex".
   */
  public void getMPVer()
    throws ProbeRuntimeException
  {
    try
    {
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes nothing in this class; output calls it for "plugin_quicktimeverex".
   */
  public void convertQTv()
    throws ProbeRuntimeException
  {
    try
    {
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public void testRPv()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function testRPv(v) {");
      out.println("  var nn = v.split(\".\");");
      out.println("  if (nn.length < 4) return 0;");
      out.println("  if (nn[0] > 6) return nn[0];");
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

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits getRPv(), which tries three plugin names through plugV and, failing those, asks an
   * embedded plugin object for GetVersionInfo(); the embed is created only when testReal(0)
   * reports the plugin present.
   */
  public void getRPv()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function getRPv() {");
      out.println("  var v = \"\";");
      out.println("  v = plugV('RealPlayer Version',1);");
      out.println("  if (v == \"\")");
      out.println("     v = plugV('RealPlayer Enterprise',1);");
      out.println("  if (v == \"\")");
      out.println("     v = plugV('RealOne',1);");
      // !document.BHRP keeps the embed from being added a second time.
      out.println("  if (v == \"\" && !document.BHRP && testReal(0) > 0) {var bhe = document.createElement('embed'); bhe.setAttribute('type','audio/x-pn-realaudio-plugin'); bhe.setAttribute('name','BHRP'); bhe.setAttribute('id','BHRP2'); bhe.setAttribute('controls','HomeCtrl'); bhe.setAttribute('height','0'); bhe.setAttribute('width','0'); document.body.appendChild(bhe);}");
      out.println("  if ((v == \"\") && (document.BHRP) && (typeof(document.BHRP.GetVersionInfo) != 'undefined'))");
      if (supportsTryCatch) out.println("    try {v = String(document.BHRP.GetVersionInfo());} catch (e) {v='';}");
      else out.println("    v = String(document.BHRP.GetVersionInfo());");
      out.println("  return v;");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits isHere(mname, desc, ext), returning 1 when mname is empty or names a registered, enabled
   * MIME type and some plugin's name or description contains desc, and 0 otherwise.
   */
  public void isHere()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function isHere(mname, desc, ext) {");
      out.println("  if (navigator.mimeTypes && mname != '' ? (navigator.mimeTypes[mname] && navigator.mimeTypes[mname].enabledPlugin != false) : true) {");
      out.println("    if (navigator.plugins) {");
      out.println("      var cnt = navigator.plugins.length;");
      out.println("      if (mname != \"\" && navigator.mimeTypes[mname] == null)");
      out.println("        {return 0;}");
      out.println("      if (cnt > 0) {");
      out.println("        for (var ndx = 0; ndx < cnt; ndx++) {");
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

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits testReal(f), which returns a level: a plugV version goes through testRPv, three plugin
   * names give 10, 10 or 9, and the MIME-type checks leave 1 to 4. With f above 0 and a level
   * found, getRPv is consulted again, and a result above 3 from it is returned instead.
   */
  public void testReal()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function testReal(f) {");
      out.println("  var rpv = plugV(\"RealPlayer Version\",1);");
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
      // The getRPv recheck is left out only for "Opera" at version 6.0 or below.
      if ((!info.getBrowser().equals("Opera")) || (!(info.getVersion() <= 6.0D)))
      {
        out.println("  if ((f > 0 ) && (ans > 0)) {");
        out.println("    rpv = testRPv(getRPv());");
        out.println("    if (rpv > 3) {return rpv;}");
        out.println("  }");
      }

      out.println("  return ans;");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
      // testReal's script calls isHere, so output must write that function too.
      isHereNeeded = true;
    }

    catch (ProbeRuntimeException ex) {
      throw ex;
    }
  }

  /**
   * testFl returns the first major from 32 down to 3 found in a plugin name, 2 for a plain
   * "Flash", and 0 for none. Going high to low means "Flash 30" is found as 30 before "Flash 3"
   * could match it.
   */
  public void testFl()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function testFl() {");
      out.println("  for (var i = 32; i > 2; i--) {if (isHere('application/x-shockwave-flash','Flash '+i,'swf') == 1) return i;}");
      out.println("  return isHere('application/x-shockwave-flash','Flash','swf') == 1 ? 2 : 0;");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
      isHereNeeded = true;
    }

    catch (ProbeRuntimeException ex) {
      throw ex;
    }
  }

  /**
   * Closes bhawkTest(), which by now sets one variable per property, and emits the delivery code
   * chosen by requestType: a cookie plus reload, a query string, or the form post. Any "#fragment"
   * of the current page is carried along as bhhash.
   */
  public void scriptEnd()
    throws ProbeRuntimeException
  {
    try
    {
      String qsOutput = "bhjs=1\"";
      // formData begins with the three characters +"& so dropping them turns +"&bhfx="+bhfx into
      // bhfx="+bhfx, which the emitted var rs = " line completes as var rs = "bhfx="+bhfx; with no
      // fields the default gives var rs = "bhjs=1";.
      if (formData.length() > 3) qsOutput = formData.substring(3);
      String separator = getQuerySeparator(url);
      String jsUrl = escapeJsString(url);

      // For a page at "p#top" hash becomes "&bhhash=1#top", appended after the results so the
      // fragment survives the redirect; without "#" it is "".
      out.println("  var hashIndex = self.location.href.indexOf(\"#\");");
      out.println("  if (hashIndex == -1) {");
      out.println("    hash = \"\";");
      out.println("  } else {");
      out.println("    hash = self.location.href.substring(hashIndex);");
      out.println("    hash = \"&bhhash=1\" + hash;");
      out.println("  }");
      // Cookie mode: results go into a bhResults cookie only while the bhCookieSess=1 test cookie
      // is visible; when that cookie is absent, or bhResults cannot be read back, the results
      // travel in the query string with bhqs=1 instead.
      if (requestType == ExtendedOptions.REQUEST_TYPE_COOKIE) {
        String bhcpStr = "";
        // bhcp=1 is added when url lacks a bhcp parameter or contains more than one "?"; otherwise
        // the reload reuses url as is.
        if ((url.indexOf("?bhcp=") == -1) && (url.indexOf("&bhcp=") == -1)) bhcpStr = "bhcp=1";
        if (url.lastIndexOf(63) != url.indexOf(63)) bhcpStr = "bhcp=1";  // more than one '?' in the url

        String domainStr = options.getCookieDomain();
        if ((domainStr == null) || (domainStr.equals("")))
        {
          domainStr = "";
        }
        else
        {
          // A configured domain becomes a cookie attribute; null or empty leaves the browser's
          // default scope.
          domainStr = "; domain=" + domainStr;
        }
        out.println("  var rs = \"" + qsOutput + ";");
        out.println("  if (document.cookie.indexOf(\"bhCookieSess=1\") != -1) {");
        // The Secure attribute is added only when the page itself was loaded over https.
        out.println("    var sec = (document.location.protocol === 'https:') ? '; Secure' : '';");
        out.println("    document.cookie = \"bhResults=\"+rs+\"" + domainStr + "; path=/\"+sec;");
        out.println("    if (document.cookie.indexOf(\"bhResults\") != -1)");
        out.println("      self.location.replace(\"" + escapeJsString(appendQueryParam(url, bhcpStr)) + "\"+hash);");
        out.println("    else self.location.replace(\"" + jsUrl + separator + "\"+rs+\"&bhqs=1\"+hash);");
        out.println("  }");
        out.println("  else self.location.replace(\"" + jsUrl + separator + "\"+rs+\"&bhqs=1\"+hash);");
      }
      else if (requestType == ExtendedOptions.REQUEST_TYPE_QUERY_STRING) {
        if (qsOutput != null) {
          out.println("  var rs = \"" + qsOutput + ";");
          // Query-string mode appends rs to url with the separator from getQuerySeparator, then
          // the hash.
          out.println("  self.location.replace(\"" + jsUrl + separator + "\"+rs+hash);");
        }
        else
        {
          out.println("  self.location.replace(\"" + jsUrl + "\"+hash);");
        }
      }
      else if (requestType == ExtendedOptions.REQUEST_TYPE_POST) {
        // POST mode moves the fragment into the form action, joining with "&" or "?" depending on
        // whether the action already has a query.
        out.println("  if (hash != \"\" && typeof(document.bhawkform) != 'undefined') { var joiner = (document.bhawkform.action.indexOf(\"?\") >= 0) ? \"&\" : \"?\"; document.bhawkform.action = document.bhawkform.action + joiner + hash.substring(1); }");
        // With try support, submit() is tried first and the hidden button from form() is clicked
        // if it throws; other browsers get one fixed method.
        if (supportsTryCatch) {
          out.println("  try {document.bhawkform.submit();} catch (e) {document.bhawkform.bhawksubmitbtn.click();}");
        }
        else if (("Netscape".equals(info.getBrowser())) && (info.getMajorver() <= 4))
          out.println("  document.bhawkform.submit();");
        else {
          out.println("  document.bhawkform.bhawksubmitbtn.click();");
        }
      }
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Separator between url and appended parameters: "" when url already ends in "?" or "&", "?"
   * when it has no query yet ("/p" gives "?"), and "&" otherwise ("/p?a=1" gives "&").
   */
  protected static String getQuerySeparator(String url)
    throws ProbeRuntimeException
  {
    try
    {
      if (url.endsWith("?"))
        return "";
      if (url.endsWith("&"))
        return "";
      if (url.indexOf("?") == -1)
        return "?";
      return "&";
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Appends param to s: "/p" becomes "/p?x=1", "/p?a=1" becomes "/p?a=1&x=1", and a trailing "&"
   * is reused. When a second "?" exists, param is inserted before it: "/p?a=1?b=2" becomes
   * "/p?a=1&x=1&?b=2". A null or empty param returns s unchanged.
   */
  protected static String appendQueryParam(String s, String param)
    throws ProbeRuntimeException
  {
    try
    {
      if ((param == null) || (param.equals("")))
        return s;
      int ndx1 = s.indexOf('?');
      if (ndx1 == -1)
        return s + '?' + param;
      int ndx2 = s.indexOf('?', ndx1 + 1);
      if (ndx2 >= 0) {
        return s.substring(0, ndx2) + '&' + param + '&' + s.substring(ndx2);
      }

      if (s.endsWith("&")) {
        return s + param;
      }
      return s + '&' + param;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Loads an external script from the SSL check URL; bhsk later defaults to -1 when that script
   * did not define bhsk.
   */
  public void sslkeysize()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script src=\"" + options.getSSLCheckURL() + options.getSSLCheckResource() + "\"></script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * bhrtcip is filled by the IP callback in rtcLibrary and stays '' if nothing arrived before
   * bhawkRTCIPTest moved on.
   */
  public boolean bhli()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhli = bhrtcip;");
      needsRtcLibrary = true;
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * The five device checks share one pattern: on a mobile device the value is fixed at 1 without
   * the library, otherwise it is read from a DetectRTC flag after bhawkRTCTest waited for the
   * load, and needsRtcLibrary makes output add the library at the end of the body.
   */
  public boolean bhsr()
    throws ProbeRuntimeException
  {
    try
    {
      if (info.getMobileDevice())
      {
        out.println("  var bhsr = 1;");
      }
      else
      {
        out.println("  var bhsr = DetectRTC.hasSpeakers?1:0;");
        needsRtcLibrary = true;
      }
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhcap()
    throws ProbeRuntimeException
  {
    try
    {
      if (info.getMobileDevice())
      {
        out.println("  var bhcap = 1;");
      }
      else
      {
        out.println("  var bhcap = DetectRTC.isWebsiteHasWebcamPermissions?1:0;");
        needsRtcLibrary = true;
      }
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhca()
    throws ProbeRuntimeException
  {
    try
    {
      if (info.getMobileDevice())
      {
        out.println("  var bhca = 1;");
      }
      else
      {
        out.println("  var bhca = DetectRTC.hasWebcam?1:0;");
        needsRtcLibrary = true;
      }
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhmip()
    throws ProbeRuntimeException
  {
    try
    {
      if (info.getMobileDevice())
      {
        out.println("  var bhmip = 1;");
      }
      else
      {
        out.println("  var bhmip = DetectRTC.isWebsiteHasMicrophonePermissions?1:0;");
        needsRtcLibrary = true;
      }
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhmi()
    throws ProbeRuntimeException
  {
    try
    {
      if (info.getMobileDevice())
      {
        out.println("  var bhmi = 1;");
      }
      else
      {
        out.println("  var bhmi = DetectRTC.hasMicrophone?1:0;");
        needsRtcLibrary = true;
      }
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhwr()
    throws ProbeRuntimeException
  {
    try
    {
      // Throws before writing anything when no web resources are configured; g_bhwr holds the
      // comma-joined names whose images loaded.
      checkWebResourcesSet();
      out.println("  var bhwr = g_bhwr;\n");

      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes and reads back a test key in sessionStorage; bhws becomes 1 only if the value
   * round-trips, and the key is removed afterwards. Where try is supported, an exception from
   * storage leaves 0.
   */
  public boolean bhws()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhws = 0;\n");
      if (supportsTryCatch) {
        out.println("try{");
      }
      out.println("  if(sessionStorage) {\n");
      out.println("    sessionStorage.setItem('test-key','test-value'); if (sessionStorage.getItem('test-key') == 'test-value'){ bhws = 1; sessionStorage.removeItem('test-key'); } else { bhws = 0; }\n");
      out.println("  }\n");
      if (supportsTryCatch) {
        out.println("} catch (e) { }");
      }

      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * bhwu and bhic are written as constant 0 in this class.
   */
  public boolean bhwu()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhwu = 0;\n");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhic()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhic = 0;\n");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits bhawkUSTest(), which starts uploadholder.uploadconnectionspeed with the configured
   * options, and uswaitnext(), which polls every 200 ms until us_last_bps is defined, copies speed
   * and latency into bhus and bhul, then calls the next test.
   */
  public void uploadSpeed()
    throws ProbeRuntimeException
  {
    try
    {
      int nextMethodPos = methodList.indexOf("bhawkUSTest()");
      String nextMethodName = (String)methodList.get(nextMethodPos + 1);

      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function uswaitnext() {");
      out.println("   if (typeof us_last_bps != 'undefined') {");
      out.println("      bhus = us_last_bps;");
      out.println("      bhul = us_last_latency;");
      out.println("      " + nextMethodName + ";");
      out.println("   }");
      out.println("   else { window.setTimeout('uswaitnext()', 200); }");
      out.println("}");
      out.println("function bhawkUSTest() {");
      out.println("  var options = new Object();");
      // The target is passed only when configured, escaped for its single-quoted literal.
      if (options.getUploadSpeedCheckTargetURL() != null) {
        out.println("  options['target'] = '" + escapeJs(options.getUploadSpeedCheckTargetURL()) + "';");
      }
      out.println("  options['testSeconds'] = " + options.getUploadSpeedCheckTestSeconds() + ";");
      out.println("  options['firstDataSize'] = " + options.getUploadSpeedCheckFirstDataSize() + ";");
      out.println("  options['maxDataSize'] = " + options.getUploadSpeedCheckMaxDataSize() + ";");
      out.println("  options['maxWait'] = " + options.getUploadSpeedCheckMaxWait() + ";");
      out.println("  uploadholder.uploadconnectionspeed(null, options);");
      out.println("  uswaitnext();");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Needs no script: bhus and bhul are set by uswaitnext before the chain reaches bhawkTest.
   */
  public boolean bhus()
    throws ProbeRuntimeException
  {
    try
    {
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits uploadholder. For browsers outside supportsUploadSpeed a stub reports the caller's
   * default speed and latency when they are numbers, or -2 each, and the method returns false;
   * otherwise the library text is loaded once into the static cache and written.
   */
  public boolean uploadSpeedSupport()
    throws ProbeRuntimeException
  {
    try
    {
      if (!supportsUploadSpeed()) {
        out.println("var uploadholder = function() {");
        out.println("  return {");
        out.println("    uploadconnectionspeed: function(callback, options) {");
        out.println("      var U;");
        out.println("      var defaultSpeed = options ? options['defaultSpeed'] : U;");
        out.println("      var defaultLatency = options ? options['defaultLatency'] : U;");
        out.println("      us_last_bps = typeof defaultSpeed == 'number' ? defaultSpeed : -2;");
        out.println("      us_last_latency = typeof defaultLatency == 'number' ? defaultLatency : -2;");
        out.println("      if (callback) { callback(defaultSpeed, defaultLatency); }");
        out.println("    }");
        out.println("  };");
        out.println("}();");
        return false;
      }
      if (uploadSpeedScript == null)
      {
        uploadSpeedScript = ScriptLibrary.get("uploadspeed.js");
      }
      out.println(uploadSpeedScript);
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * True for "IE" from 8, "Firefox" from 3.5, "Safari" from 4, "Chrome" from 5, and any "Edge"
   * version.
   */
  private boolean supportsUploadSpeed() throws ProbeRuntimeException {
    try
    {
      String browser = info.getBrowser();
      double version = info.getVersion();
      return (("IE".equals(browser)) && (version >= 8.0D)) || (("Firefox".equals(browser)) && (version >= 3.5D)) || (("Safari".equals(browser)) && (version >= 4.0D)) || (("Chrome".equals(browser)) && (version >= 5.0D)) || ("Edge".equals(browser));
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits bhsi, a number derived from bhsg: its first run of digits, 0 when there is none, and 1
   * when that run is "0"; "5.1.50918.0" gives 5. It requires try support because bhsg does.
   */
  public boolean bhsi()
    throws ProbeRuntimeException
  {
    try
    {
      if (!supportsTryCatch)
        return false;
      out.println("var bhsliex = new RegExp(\"\\\\d+\").exec(bhsg);");
      out.println("var bhsi = ''; if (bhsliex) bhsi = bhsliex[0];");
      out.println("if (bhsi == '') bhsi = 0; else if (bhsi == '0') bhsi = 1;");
      out.println("bhsi = parseInt(bhsi);");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits bhsg, the version string found by embedding a hidden control and passing it to
   * getsilverver, or '' when the plugin is absent or an error occurs. The variable is always
   * written, but the method returns true, adding the bh_sg field, only when
   * plugin_silverlightverex is requested.
   */
  public boolean bhsg()
    throws ProbeRuntimeException
  {
    try
    {
      if (!supportsTryCatch) {
        return false;
      }
      // Both helpers this script calls must be emitted later by output.
      isHereNeeded = true;
      isSilverlightVerNeeded = true;
      out.println("  var bhsg = ''; if (isHere('application/x-silverlight','Silverlight','scr') == 1) {try {var slc = document.createElement('div');document.body.appendChild(slc);slc.innerHTML = '<embed type=\"application/x-silverlight\" src=\"data:,void\"/>';var ct = slc.childNodes[0];bhsg = getsilverver(ct);}catch (e){}}");

      if (props.contains("plugin_silverlightverex")) {
        return true;
      }
      return false;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits bhev from each configured name and JavaScript expression: every expression is evaluated
   * in the page, the pairs are encoded as name=type:value joined by "&", and the whole string is
   * escaped once more. Name "w" with value screen.width at 1280 gives "w=number:1280", sent as
   * "w%3Dnumber%3A1280".
   */
  public boolean jseval() throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhevh = new Object();");
      Set names = options.getJSEvalNames();
      Iterator itr = names.iterator();
      while (itr.hasNext()) {
        String name = (String)itr.next();
        String value = options.getJSEval(name);
        // The value is written as a raw expression, not a string literal, so the page computes it.
        out.println("  bhevh['" + name + "']=" + value + ";");
      }
      out.println("  var bhev = '';");
      out.println("  for (var bhi in bhevh) bhev += escape(bhi) + '=' + typeof bhevh[bhi] + ':' + escape(bhevh[bhi]) + '&';");
      out.println("  bhev = escape(bhev.slice(0, -1));");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Only platforms whose name contains "mac" get the check; elsewhere the method returns false and
   * no field is added.
   */
  public boolean bhfm()
    throws ProbeRuntimeException
  {
    try
    {
      if ((info.getPlatform() != null) && (info.getPlatform().toLowerCase().indexOf("mac") != -1))
      {
        out.println("  var bhfm = plugV('Flip4Mac',3);");
        return true;
      }
      return false;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * g_bhbb is set by the broadband test's spwait; false becomes "0", anything else "1".
   */
  public boolean bhbb()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhbb = (g_bhbb == false ? \"0\" : \"1\");");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * This and the following four methods return false in this class, so output adds no field for
   * them.
   */
  public boolean bhwf()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhwv()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhwb()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhfi()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhtgInsertTestingApplet()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits this.compareVersions(v1, v2), returning -1, 0 or 1: parts are compared by their leading
   * numbers, then by the suffix after the digits, where any suffix outranks none ("2b" beats "2");
   * trailing extra parts count only when they are not all "0", so "1.10" beats "1.9" and "1.2"
   * equals "1.2.0".
   */
  public boolean bhtgCompareVersions()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("this.compareVersions = function(v1, v2) {");
      out.println("  var that = this;");
      out.println("  if (v1 == '') v1 = '0'");
      out.println("  if (v2 == '') v2 = '0'");
      out.println("  v1 = '' + v1;");
      out.println("  v2 = '' + v2;");
      out.println("  if (v1 == v2) return 0;");
      out.println("  var v1pieces = v1.split('.');");
      out.println("  var v2pieces = v2.split('.');");
      out.println("  var v1len = v1pieces.length;");
      out.println("  var v2len = v2pieces.length;");
      out.println("  var index = 0;");
      out.println("  while (index < v1len && index < v2len) {");
      out.println("    var comp = compareSingle(v1pieces[index], v2pieces[index]);");
      out.println("    if (comp < 0) return -1;");
      out.println("    if (comp > 0) return 1;");
      out.println("    index++;");
      out.println("  }");
      out.println("  if (v1len > v2len) {");
      out.println("    if (onlyZeroes(v1pieces, index)) {");
      out.println("      return 0;  // full match except for trailing zeroes, same thing");
      out.println("    }");
      out.println("    else {");
      out.println("      return 1;  // full match but first is longer, so first wins");
      out.println("    }");
      out.println("  }");
      out.println("  else if (v2len > v1len) {");
      out.println("    if (onlyZeroes(v2pieces, index)) {");
      out.println("      return 0;  // full match except for trailing zeroes, same thing");
      out.println("    }");
      out.println("    else {");
      out.println("      return -1;  // full match but second is longer, so second wins");
      out.println("    }");
      out.println("  }");
      out.println("  else {");
      out.println("    return 0;");
      out.println("  }");
      out.println("  function compareSingle(s1, s2) {");
      out.println("    var s1int = parseInt(s1.replace(/^(\\d+).*/, '$1'));");
      out.println("    var s2int = parseInt(s2.replace(/^(\\d+).*/, '$1'));");
      out.println("    if (s1int < s2int) return -1;");
      out.println("    if (s1int > s2int) return 1;");
      // For "IE" major 5 the plain suffix pattern is used; other browsers also drop one trailing
      // "-" or "+" before the suffixes are compared.
      out.println("    var regex = that.majorver()==5 && that.browser()=='IE' ? new RegExp('^\\\\d+(.*)') : new RegExp('^\\\\d+(.*?)[\\\\-\\\\+]?$');");
      out.println("    var s1chars = s1.replace(regex, '$1');");
      out.println("    var s2chars = s2.replace(regex, '$1');");
      out.println("    if (s1chars == '' && s2chars != '') {");
      out.println("      return -1;  // second had suffix which trumps empty");
      out.println("    }");
      out.println("    else if (s2chars == '' && s1chars != '') {");
      out.println("      return 1;  // first had suffix which trumps empty");
      out.println("    }");
      out.println("    if (s1chars < s2chars) {");
      out.println("      return -1;");
      out.println("    }");
      out.println("    else if (s1chars > s2chars) {");
      out.println("      return 1;");
      out.println("    }");
      out.println("    else {");
      out.println("      return 0;");
      out.println("    }");
      out.println("  }");
      out.println("  function onlyZeroes(arr, index) {");
      out.println("    for (i = index; i < arr.length; i++) {");
      out.println("      if (arr[i] !== '0') return false;");
      out.println("    }");
      out.println("    return true;");
      out.println("  }");
      out.println("}");

      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits formatVersions(v), the same normalization as plugFormatVersions in checkPlug except that
   * underscores are kept.
   */
  public boolean bhtgFormatVersions()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("function formatVersions(v) {");
      out.println("  if (!v) return v;");
      out.println("  var hadR = v.match(/r([0-9])/);");
      out.println("  v = v.replace(/^\\s+|\\s+$/g, '');");
      out.println("  v = v.replace(/,/g, '.');");
      out.println("  v = v.replace(/\\s*r([0-9])/g, '.$1');");
      out.println("  var pieces = v.split('.');");
      out.println("  if (hadR) {");
      out.println("    if (pieces.length == 3) v += '.0';");
      out.println("    if (pieces.length == 2) v += '.0.0';");
      out.println("    if (pieces.length == 1) v += '.0.0.0';");
      out.println("  }");
      out.println("  return v;");
      out.println("}");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * The emitted check always reports availability.
   */
  public boolean bhtgIsAvailable()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("this.isAvailable = function() { return true; }");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits this.toJSON(jsonProps, callback, z), which builds an object with one entry per requested
   * property (every name in jsonPropsFull by default) plus IDs, extra strings and a metadata
   * block, then passes it to callback. Properties that need a network test are awaited first.
   */
  public boolean bhtgToJSON()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var jsonPropsFull = 'majorver,minorver,minorverlet,version,fullversion,browser,mobiledevice,devicename,cookies,sessioncookies,persistentcookies,vbscript,javascriptenabled,javaapplets,javaenabled,activexcontrols,aol,aolversion,beta,crawler,platform,language,ssl,proxy,osdetails,dhtml,fileupload,png,javascriptver,ipaddr,sslactive,compressgzip,emailcrawler,xml,hdml,wapsubscriberid,wapgateway,wap_gateway,wapdevicemodel,pda,wap,wapmaxdecksize,height,heightavail,width,widthavail,colordepth,charheightavail,charwidthavail,activexenabled,vbscriptenabled,flash,flashverex,director,directorverex,ipixviewer,svgviewer,crystalreports,citrix,viewpoint,authorware,mapguide,javaplugin,connectionspeed,latency,mediaplayer,mediaplayerverex,quicktimeverex,realplayer,acrobat,acrobatverex,quicktime,connectiontype,msxml,textsize,vbscriptbuild,javascriptbuild,timezonediff,browserbuild,fontsmoothing,langsystem,languser,browserdatetime,browserdatetimems,javaversion,javavendor,msjvmbuild,netmeetingbuild,realplayerbuild,referrer,servicepack,firewall,openports,imagesenabled,sslenabled,custom,iframes,netclrinstalled,netclrversion,proxystring,gecko,geckobuilddate,country,countryname,wininstallerminver,popupsblocked,fontsinstalled,highsecurity,osname,osversion,osarch,xmlhttprequest,displayxdpiactual,displayydpiactual,displayxdpilogical,displayydpilogical,broadband,flip4mac,silverlight,silverlightverex,containerfullversion,containerbrowser,containerversion,osbitsize,plugin_flashblocked,browserbitsize,webkit,webkitversion,devicetype,iecompatibilitymode,windowsui,corssupport,webstorageenabled,tlsversion,tlsversionmax,openwebresources';");
      out.println("  function jsonEntry(jsonResult, name, val) {");
      out.println("    if (typeof val == 'undefined') val = null;");
      out.println("    jsonResult[name] = val;");
      out.println("  }");
      out.println("  function jsonEntryIfNotNull(jsonResult, name, val) {");
      out.println("    if (typeof val == 'undefined' || val == null) return;");
      out.println("    jsonResult[name] = val;");
      out.println("  }");
      out.println("  function jsonBuild(jsonProps, jsonResult, callback, z) {");
      // Each network-dependent property is awaited by re-running jsonBuild every 200 ms; a test is
      // started only while none of the three network tests is active, so they run one at a time.
      out.println("    if (jsonProps.indexOf('broadband') >= 0 && typeof bb_last == 'undefined') {");
      out.println("      if (!(owr_net_active || cs_net_active || bb_net_active)) {");
      out.println("        that.broadband();");
      out.println("      }");
      out.println("      window.setTimeout(function() { jsonBuild(jsonProps, jsonResult, callback, z); }, 200);");
      out.println("      return;");
      out.println("    }");
      out.println("    if (((jsonProps.indexOf('connectionspeed') >= 0) || (jsonProps.indexOf('latency') >= 0)) && typeof cs_last_bps == 'undefined') {");
      out.println("      if (!(owr_net_active || cs_net_active || bb_net_active)) {");
      out.println("        that.connectionspeed();");
      out.println("      }");
      out.println("      window.setTimeout(function() { jsonBuild(jsonProps, jsonResult, callback, z); }, 200);");
      out.println("      return;");
      out.println("    }");
      out.println("    if (jsonProps.indexOf('openwebresources') >= 0 && !owr_done) {");
      out.println("      if (!(owr_net_active || cs_net_active || bb_net_active)) {");
      out.println("        that.openwebresources();");
      out.println("      }");
      out.println("      window.setTimeout(function() { jsonBuild(jsonProps, jsonResult, callback, z); }, 200);");
      out.println("      return;");
      out.println("    }");
      out.println("    var arr = jsonProps.split(',');");
      out.println("    for (i in arr) {");
      out.println("      var prop = arr[i].replace(/^\\s+/,'').replace(/\\s+$/,'');");
      out.println("      if (prop == '') continue;");
      out.println("      if (prop == 'broadband') {");
      out.println("        jsonEntry(jsonResult, 'broadband', bb_last);");
      out.println("      }");
      out.println("      else if (prop == 'connectionspeed') {");
      out.println("        jsonEntry(jsonResult, 'connectionspeed', cs_last_bps);");
      out.println("      }");
      out.println("      else if (prop == 'latency') {");
      out.println("        jsonEntry(jsonResult, 'latency', cs_last_latency);");
      out.println("      }");
      out.println("      else if (prop == 'openwebresources') {");
      out.println("        jsonEntry(jsonResult, 'openwebresources', g_bhwr);");
      out.println("      }");
      out.println("      else {");
      out.println("        val = '';");
      // Every other property is read by calling bhawk[prop](); a throw leaves ''.
      out.println("        try{ val = bhawk[prop]();} catch (e) { }");
      out.println("        jsonEntry(jsonResult, prop, val);");
      out.println("      }");
      out.println("    }");
      out.println("    jsonEntryIfNotNull(jsonResult, 'userid', that.getUserID());");
      out.println("    jsonEntryIfNotNull(jsonResult, 'sessionid', that.getSessionID());");
      out.println("    jsonEntryIfNotNull(jsonResult, 'siteid', that.getSiteID());");
      out.println("    jsonEntryIfNotNull(jsonResult, 'extrastring1', bhud);");
      out.println("    jsonEntryIfNotNull(jsonResult, 'extrastring2', bhu2);");
      out.println("    jsonEntryIfNotNull(jsonResult, 'extrastring3', bhu3);");
      out.println("    jsonEntryIfNotNull(jsonResult, 'extrastring4', bhu4);");
      out.println("    jsonEntryIfNotNull(jsonResult, 'extrastring5', bhu5);");
      out.println("    jsonResult['BrowserHawk'] = {");
      out.println("      'account': account,");
      // Version, BDD data and timestamp are fixed by the server when the page is generated, so the
      // timestamp is server time, not the browser's.
      out.println("      'edition': '" + BrowserHawk.getVersion() + "',");
      out.println("      'bddVersion': '" + info.getBDDVersion() + "',");
      out.println("      'bddDate': '" + info.getBDDDate() + "',");
      String timestamp;
      // dateFormat is static and shared, and SimpleDateFormat is not safe for concurrent use, so
      // formatting is serialized on it.
      synchronized (dateFormat) { timestamp = dateFormat.format(new Date()); }
      out.println("      'timestamp': '" + timestamp + "'");
      out.println("    };");
      out.println("    if (callback) { callback(jsonResult); }");
      out.println("  }");
      out.println("  this.toJSON = function(jsonProps, callback, z) {");
      out.println("    if (typeof jsonProps == 'undefined' || jsonProps == null) jsonProps = jsonPropsFull;");
      out.println("    jsonBuild(jsonProps, new Object(), callback, z);");
      out.println("  }");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits the client-side logger: table s maps each long property name to its short query key, and
   * this.log() waits for any network tests, collects name=value pairs and requests the log URL as
   * a 1x1 image, which carries the values to the server in its query string.
   */
  public boolean bhtgLogging()
  	throws ProbeRuntimeException
  {
  	try
  	{
	    out.println("  var s = Object();");
	    out.println("  s['majorver'] = 'vm';");
	    out.println("  s['minorver'] = 'vmn';");
	    out.println("  s['minorverlet'] = 'vml';");
	    out.println("  s['version'] = 'v';");
	    out.println("  s['fullversion'] = 'vf';");
	    out.println("  s['browser'] = 'brow';");
	    out.println("  s['mobiledevice'] = 'bhmd';");
	    out.println("  s['devicename'] = 'bhdn';");
	    out.println("  s['cookies'] = 'cook';");
	    out.println("  s['sessioncookies'] = 'bhce';");
	    out.println("  s['persistentcookies'] = 'bhcf';");
	    out.println("  s['vbscript'] = 'vbs';");
	    out.println("  s['javascriptenabled'] = 'bhjs';");
	    out.println("  s['javaapplets'] = 'ja';");
	    out.println("  s['javaenabled'] = 'bhje';");
	    out.println("  s['activexcontrols'] = 'ax';");
	    out.println("  s['aol'] = 'aol';");
	    out.println("  s['aolversion'] = 'aolv';");
	    out.println("  s['beta'] = 'beta';");
	    out.println("  s['crawler'] = 'craw';");
	    out.println("  s['platform'] = 'plat';");
	    out.println("  s['language'] = 'lang';");
	    out.println("  s['ssl'] = 'ssl';");
	    out.println("  s['proxy'] = 'prox';");
	    out.println("  s['osdetails'] = 'os';");
	    out.println("  s['dhtml'] = 'bhdh';");
	    out.println("  s['fileupload'] = 'fupl';");
	    out.println("  s['png'] = 'png';");
	    out.println("  s['javascriptver'] = 'jsv';");
	    out.println("  s['ipaddr'] = 'ip';");
	    out.println("  s['sslactive'] = 'ssla';");
	    out.println("  s['compressgzip'] = 'gz';");
	    out.println("  s['emailcrawler'] = 'em';");
	    out.println("  s['xml'] = 'xml';");
	    out.println("  s['hdml'] = 'hdml';");
	    out.println("  s['wapsubscriberid'] = 'waps';");
	    out.println("  s['wapgateway'] = 'wapg';  // xxx");
	    out.println("  s['wap_gateway'] = 'wapg';");
	    out.println("  s['wapdevicemodel'] = 'wapd';");
	    out.println("  s['pda'] = 'pda';");
	    out.println("  s['wap'] = 'wap';");
	    out.println("  s['wapmaxdecksize'] = 'wapz';");
	    out.println("  s['height'] = 'bhsh';");
	    out.println("  s['heightavail'] = 'bhih';");
	    out.println("  s['width'] = 'bhsw';");
	    out.println("  s['widthavail'] = 'bhiw';");
	    out.println("  s['colordepth'] = 'bhcd';");
	    out.println("  s['activexenabled'] = 'bhax';");
	    out.println("  s['vbscriptenabled'] = 'bhvb';");
	    out.println("  s['flash'] = 'bhfv';");
	    out.println("  s['flashverex'] = 'bhfx';");
	    out.println("  s['director'] = 'bhdv';");
	    out.println("  s['directorverex'] = 'bhdx';");
	    out.println("  s['ipixviewer'] = 'bhip';");
	    out.println("  s['svgviewer'] = 'bhsv';");
	    out.println("  s['crystalreports'] = 'bhcr';");
	    out.println("  s['citrix'] = 'bhcx';");
	    out.println("  s['viewpoint'] = 'bhvp';");
	    out.println("  s['authorware'] = 'bhaw';");
	    out.println("  s['mapguide'] = 'bhmg';");
	    out.println("  s['javaplugin'] = 'bhjp';");
	    out.println("  s['connectionspeed'] = 'bhsp';");
	    out.println("  s['latency'] = 'bhlt';");
	    out.println("  s['mediaplayer'] = 'bhmp';");
	    out.println("  s['mediaplayerverex'] = 'bhmx';");
	    out.println("  s['quicktimeverex'] = 'bhqx';");
	    out.println("  s['realplayer'] = 'bhrl';");
	    out.println("  s['acrobat'] = 'bhab';");
	    out.println("  s['acrobatverex'] = 'bhav';");
	    out.println("  s['quicktime'] = 'bhqt';");
	    out.println("  s['connectiontype'] = 'bhct';");
	    out.println("  s['msxml'] = 'bhxm';");
	    out.println("  s['textsize'] = 'bhtx';");
	    out.println("  s['javascriptbuild'] = 'bhjr';");
	    out.println("  s['timezonediff'] = 'bhtz';");
	    out.println("  s['browserbuild'] = 'bhbd';");
	    out.println("  s['fontsmoothing'] = 'bhfs';");
	    out.println("  s['langsystem'] = 'bhls';");
	    out.println("  s['languser'] = 'bhlu';");
	    out.println("  s['browserdatetime'] = 'bhdt';");
	    out.println("  s['browserdatetimems'] = 'bhdm';");
	    out.println("  s['javaversion'] = 'bhjm';");
	    out.println("  s['javavendor'] = 'bhjv';");
	    out.println("  s['msjvmbuild'] = 'bhmj';");
	    out.println("  s['netmeetingbuild'] = 'bhnm';");
	    out.println("  s['realplayerbuild'] = 'bhrx';");
	    out.println("  s['referrer'] = 'bhrf';");
	    out.println("  s['servicepack'] = 'bhse';");
	    out.println("  s['iframes'] = 'bhif';");
	    out.println("  s['netclrinstalled'] = 'bhci';");
	    out.println("  s['netclrversion'] = 'bhcv';");
	    out.println("  s['proxystring'] = 'bhps';");
	    out.println("  s['gecko'] = 'bhgk';");
	    out.println("  s['geckobuilddate'] = 'bhgb';");
	    out.println("  s['country'] = 'bhcy';");
	    out.println("  s['countryname'] = 'bhcn';");
	    out.println("  s['wininstallerminver'] = 'bhiv';");
	    out.println("  s['popupsblocked'] = 'bhpb';");
	    out.println("  s['osname'] = 'bhon';");
	    out.println("  s['osversion'] = 'bhov';");
	    out.println("  s['osarch'] = 'bhoa';");
	    out.println("  s['xmlhttprequest'] = 'bhxh';");
	    out.println("  s['displayxdpiactual'] = 'bhsx';");
	    out.println("  s['displayydpiactual'] = 'bhsy';");
	    out.println("  s['displayxdpilogical'] = 'bhlx';");
	    out.println("  s['displayydpilogical'] = 'bhly';");
	    out.println("  s['broadband'] = 'bhbb';");
	    out.println("  s['flip4mac'] = 'bhfm';");
	    out.println("  s['silverlight'] = 'bhsi';");
	    out.println("  s['silverlightverex'] = 'bhsg';");
	    out.println("  s['osbitsize'] = 'bhob';");
	    out.println("  s['plugin_flashblocked'] = 'bhfb';");
	    out.println("  s['browserbitsize'] = 'bhbi';");
	    out.println("  s['webkit'] = 'bhwk';");
	    out.println("  s['webkitversion'] = 'bhwe';");
	    out.println("  s['devicetype'] = 'bhdy';");
	    out.println("  s['iecompatibilitymode'] = 'bhic';");
	    out.println("  s['windowsui'] = 'bhwu';");
	    out.println("  s['corssupport'] = 'bhcs';");
	    out.println("  s['webstorageenabled'] = 'bhws';");
	    out.println("  s['tlsversion'] = 'bhtl';");
	    out.println("  s['tlsversionmax'] = 'bhtm';");
	    out.println("  s['openwebresources'] = 'bhwr';");
	    out.println("  function entry(qs, name, val) {");
	    out.println("    if (typeof val == 'undefined' || val == null) return;");
	    out.println("    else qs[qs.length] = enc(name) + '=' + enc(val);");
	    out.println("  }");
	    out.println("  function withoutProtocol(s) {");
	    out.println("    var colon = s.indexOf(\":\");");
	    out.println("    if (colon < 0) {");
	    out.println("      return s;");
	    out.println("    }");
	    out.println("    else {");
	    out.println("      return s.substring(colon + 1);");
	    out.println("    }");
	    out.println("  }");
	    out.println("  this.log = function() {");
      // With single-session logging on, the _bhlog cookie set further down makes later log() calls
      // in the same session return immediately.
      out.println("    if (singleSessionLogging == true) {");
      out.println("       if (document.cookie.indexOf('_bhlog=') != -1) return;");
      out.println("    }");
	    out.println("    if (props.indexOf('broadband') >= 0 && typeof bb_last == 'undefined') {");
      out.println("      if (!(owr_net_active || cs_net_active || bb_net_active)) {");
      out.println("        that.broadband();");
      out.println("      }");
      // In ie5bhtg mode the test is started but log() carries on without waiting, so the value may
      // still be undefined when collected.
      if (!ie5bhtg)
      {
        out.println("      window.setTimeout(function() { that.log(); }, 200);");
        out.println("      return;");
      }
	    out.println("    }");
	    out.println("    if (((props.indexOf('connectionspeed') >= 0) || (props.indexOf('latency') >= 0)) && typeof cs_last_bps == 'undefined') {");
      out.println("      if (!(owr_net_active || cs_net_active || bb_net_active)) {");
      out.println("        that.connectionspeed();");
      out.println("      }");
      if (!ie5bhtg)
      {
        out.println("      window.setTimeout(function() { that.log(); }, 200);");
        out.println("      return;");
      }
	    out.println("    }");
	    out.println("    if (props.indexOf('openwebresources') >= 0 && !owr_done) {");
      out.println("      if (!(owr_net_active || cs_net_active || bb_net_active)) {");
      out.println("        that.openwebresources();");
      out.println("      }");
      if (!ie5bhtg)
      {
        out.println("      window.setTimeout(function() { that.log(); }, 200);");
        out.println("      return;");
      }
	    out.println("    }");
      out.println("    if (singleSessionLogging == true) {");
      out.println("       document.cookie='_bhlog=1; path=/';");
      out.println("    }");
	    out.println("    var arr = props.split(',');");
	    out.println("    var qs = new Array();");
	    out.println("    for (i in arr) {");
	    out.println("      var prop = arr[i].replace(/^\\s+/,'').replace(/\\s+$/,'');");
	    out.println("      if (prop == '') continue;");
	    out.println("      var shortname = s[prop];");
	    out.println("      if (typeof shortname == 'undefined') {");
	    // An unknown property name throws where try is supported and is skipped otherwise.
	    if (supportsTryCatch)
	      out.println("        throw 'Undefined property to log: ' + prop;");
	    else {
	      out.println("        continue;");
	    }
	    out.println("      }");
	    out.println("      if (prop == 'broadband') {");
	    out.println("        entry(qs, shortname, bb_last);");
	    out.println("      }");
	    out.println("      else if (prop == 'connectionspeed') {");
	    out.println("        entry(qs, shortname, cs_last_bps);");
	    out.println("      }");
	    out.println("      else if (prop == 'latency') {");
	    out.println("        entry(qs, shortname, cs_last_latency);");
	    out.println("      }");
	    out.println("      else if (prop == 'openwebresources') {");
	    out.println("        entry(qs, shortname, g_bhwr);");
	    out.println("      }");
	    out.println("      else {");
	    out.println("        val = '';");
	    if (supportsTryCatch) out.println("try{");
	    out.println("        val = bhawk[prop]();");
	    if (supportsTryCatch) out.println("} catch (e) { }");
	    out.println("        entry(qs, shortname, val);");
	    out.println("      }");
	    out.println("    }");
	    out.println("    entry(qs, 'u', that.getUserID());");
	    out.println("    entry(qs, 's', that.getSessionID());");
	    out.println("    entry(qs, 'sid', that.getSiteID());");
	    out.println("    entry(qs, 'bhud', bhud);");
	    out.println("    entry(qs, 'bhu2', bhu2);");
	    out.println("    entry(qs, 'bhu3', bhu3);");
	    out.println("    entry(qs, 'bhu4', bhu4);");
	    out.println("    entry(qs, 'bhu5', bhu5);");
	    out.println("    entry(qs, 'acct', account);");
	    out.println("    entry(qs, 'rand', new Date().getTime());");
	    // The complete record-server URL is preferred, the plain one is the fallback, and either
	    // is used only when the page has not defined defaultRecordServer.
	    String defaultRecordServer = options.getBrwsURLComplete();
	    if (defaultRecordServer == null) defaultRecordServer = options.getBrwsURL();
	    out.println("    if (typeof defaultRecordServer == 'undefined') {");
	    out.println("      defaultRecordServer = '" + TextEscaper.escapeJavaScript(defaultRecordServer) + "';");
	    out.println("    }");
	    out.println("    var proto = document.location.protocol;");
	    // Only http and https pages log; the image request reuses the page protocol after
	    // stripping the log URL's own scheme.
	    out.println("    if (proto != 'http:' && proto != 'https:') return;");
	    out.println("    var img = new Image(1, 1);");
	    out.println("    img.src = proto + withoutProtocol(that.getLogURL()) + '?' + qs.join('&');");
	    out.println("  }");
	    // Numbers have their first "," turned into "." and booleans become "1" or "0"; strings are
	    // escape()d and null gives ''.
	    out.println("  function enc(s) {");
	    out.println("    if (s == null) return '';");
	    out.println("    if (typeof s == 'string') return escape(s);");
	    out.println("    if (typeof s == 'number') return ('' + s).replace(',', '.');");
	    out.println("    if (typeof s == 'boolean') return s ? '1' : '0';");
	    out.println("    else return '';  // should never happen");
	    out.println("  }");

	    return true;
  	}

  	catch (ProbeRuntimeException ex)
  	{
  		throw ex;
  	}
  }

  /**
   * Emits the logger's settings and accessors. getLogURL prefers a URL set through setLogURL, then
   * a global _bhtg_logurl, then defaultRecordServer; setPropertiesToLog lowercases its argument.
   */
  public boolean bhtgLogBrowserOptions()
  	throws ProbeRuntimeException
  {
  	try
  	{
	    out.println("    var U; props = defaultRecordServer = userRecordServer = bhud = bhu2 = bhu3 = bhu4 = bhu5 = U;");
	    out.println("    var singleSessionLogging = true;");
	    out.println("    this.setPropertiesToLog = function(p) { props = (p ? p.toLowerCase() : p); }");
	    out.println("    this.setLogURL = function(rs) { if (rs != U) userRecordServer = rs; }");
	    out.println("    this.setExtraString1 = function(s) { bhud = s; }");
	    out.println("    this.setExtraString2 = function(s) { bhu2 = s; }");
	    out.println("    this.setExtraString3 = function(s) { bhu3 = s; }");
	    out.println("    this.setExtraString4 = function(s) { bhu4 = s; }");
	    out.println("    this.setExtraString5 = function(s) { bhu5 = s; }");
	    out.println("    this.setSingleSessionLogging = function(b) { if (b != U) singleSessionLogging = b; }");
	    out.println("    this.getPropertiesToLog = function() { return props; }");
	    out.println("    this.getLogURL = function() { if (userRecordServer != U) return userRecordServer; if (typeof _bhtg_logurl != 'undefined') return _bhtg_logurl; return defaultRecordServer; }");
	    out.println("    this.getExtraString1 = function() { return bhud; }");
	    out.println("    this.getExtraString2 = function() { return bhu2; }");
	    out.println("    this.getExtraString3 = function() { return bhu3; }");
	    out.println("    this.getExtraString4 = function() { return bhu4; }");
	    out.println("    this.getExtraString5 = function() { return bhu5; }");
	    out.println("    this.getSingleSessionLogging = function() { return singleSessionLogging; }");

	    return true;
  	}

  	catch (ProbeRuntimeException ex)
  	{
  		throw ex;
  	}
  }

  public boolean bhtgReferrer()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("this.referrer = function(z) {");
      out.println("return document.referrer;");
      out.println("}");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Sets a test cookie that expires one year ahead and reports whether it can be read back.
   * getYear can return years since 1900, so values under 1000 get 1900 added first.
   */
  public boolean bhtgPersistentCookies()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("this.persistentcookies = function(z) {");
      out.println("var expireDate = new Date();");
      out.println("var year = expireDate.getYear();");
      out.println("if (year < 1000) year = year + 1900;");
      out.println("expireDate.setYear(year + 1);");
      out.println("document.cookie = 'bhtglocalcookperstest=1; expires=' + expireDate.toGMTString() + '; path=/';");
      out.println("return (document.cookie.indexOf('bhtglocalcookperstest=1') >= 0)");
      out.println("}");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Same read-back check with a cookie that has no expiry.
   */
  public boolean bhtgSessionCookies()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("this.sessioncookies = function(z) {");
      out.println("document.cookie = 'bhtglocalcooksesstest=1; path=/';");
      out.println("return (document.cookie.indexOf('bhtglocalcooksesstest=1') >= 0)");
      out.println("}");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits this.connectionspeed. "IE" 5 and below, "Opera" 6 and below, and "Netscape" 4 and below
   * get a stub that sets cs_last_bps and cs_last_latency to the caller's numeric defaults or -2,
   * and the method returns false; every other browser gets the full library, loaded once into the
   * static cache.
   */
  public boolean bhtgSpeed()
    throws ProbeRuntimeException
  {
    try
    {
      if ("IE".equals(info.getBrowser())) {
        if (info.getMajorver() <= 5) {
          out.println("this.connectionspeed = function(callback, options) {");
          out.println("  var U;");
          out.println("  var defaultSpeed = options ? options['defaultSpeed'] : U;");
          out.println("  var defaultLatency = options ? options['defaultLatency'] : U;");
          out.println("  cs_last_bps = typeof defaultSpeed == 'number' ? defaultSpeed : -2;");
          out.println("  cs_last_latency = typeof defaultLatency == 'number' ? defaultLatency : -2;");
          out.println("  if (callback) callback(defaultSpeed, defaultLatency);");
          out.println("}");
          return false;
        }
      }
      else if (("Opera".equals(info.getBrowser())) && (info.getMajorver() <= 6))
      {
        out.println("this.connectionspeed = function(callback, options) {");
        out.println("  var U;");
        out.println("  var defaultSpeed = options ? options['defaultSpeed'] : U;");
        out.println("  var defaultLatency = options ? options['defaultLatency'] : U;");
        out.println("  cs_last_bps = typeof defaultSpeed == 'number' ? defaultSpeed : -2;");
        out.println("  cs_last_latency = typeof defaultLatency == 'number' ? defaultLatency : -2;");
        out.println("  if (callback) callback(defaultSpeed, defaultLatency);");
        out.println("}");
        return false;
      } else if (("Netscape".equals(info.getBrowser())) && (info.getMajorver() <= 4))
      {
        out.println("this.connectionspeed = function(callback, options) {");
        out.println("  var U;");
        out.println("  var defaultSpeed = options ? options['defaultSpeed'] : U;");
        out.println("  var defaultLatency = options ? options['defaultLatency'] : U;");
        out.println("  cs_last_bps = typeof defaultSpeed == 'number' ? defaultSpeed : -2;");
        out.println("  cs_last_latency = typeof defaultLatency == 'number' ? defaultLatency : -2;");
        out.println("  if (callback) callback(defaultSpeed, defaultLatency);");
        out.println("}");
        return false;
      }
      if (connectionSpeedScript == null) {
        if (options.getOnlyJavaScript())
        {
          // In JavaScript-only mode the file is read through ResourceLocator and a read failure
          // becomes BrowserHawkException; otherwise the text comes from ScriptLibrary. Whichever
          // branch runs first fills the shared cache for all later calls.
          try {
            connectionSpeedScript = ResourceLocator.getAsString(connectionSpeedFile);
          }
          catch (IOException ex) {
            throw new BrowserHawkException("Could not load " + connectionSpeedFile);
          }
        }
        else
        {
          connectionSpeedScript = ScriptLibrary.get(connectionSpeedFile);
        }
      }
      out.println(connectionSpeedScript);
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits this.broadband, which times the load of bhawk_bb.jpg from root: loading within bb_max ms
   * sets bb_last true, otherwise the image request is cancelled and bb_last is false. Older "IE"
   * and "Opera" versions get a stub that stores z when it is boolean and false otherwise.
   */
  public boolean bhtgBroadband()
    throws ProbeRuntimeException
  {
    try
    {
      if ("IE".equals(info.getBrowser())) {
        if (info.getMajorver() <= 5) {
          out.println("this.broadband = function(callback, z) { bb_last = typeof z == 'boolean' ? z : false; if (callback) callback(z); }");
          return false;
        }
      }
      else if (("Opera".equals(info.getBrowser())) && (info.getMajorver() <= 6))
      {
        out.println("this.broadband = function(callback, z) { bb_last = typeof z == 'boolean' ? z : false; if (callback) callback(z); }");
        return false;
      }
      out.println("this.broadband = function(callback, z) {");
      // Waits in 200 ms steps while a connection-speed test is running so the two downloads do not
      // overlap.
      out.println("   if (cs_net_active) { window.setTimeout(function() { that.broadband(callback); }, 200); return; }");
      out.println("   bb_net_active = true;");
      out.println("   bb_img = new Image(1,1);");
      out.println("   bb_gStart = new Date().getTime();");
      out.println("   bb_img.onload = function() {bb_img.onload = ''; bb_spdone = true;}");
      // The timestamp query keeps a cached copy from answering the request.
      out.println("   bb_img.src = root + 'bhawk_bb.jpg?r=' + new Date().getTime();");
      out.println("   var spwait = function() {");
      out.println("      if (bb_spdone) {");
      out.println("         bb_net_active = false;");
      out.println("         bb_last = true;");
      out.println("         if (callback) callback(true);");
      out.println("      }");
      out.println("      else {");
      out.println("         if (new Date().getTime() - bb_gStart > bb_max) {");
      out.println("            bb_spdone = true;");
      out.println("            bb_img.onerror = '';");
      out.println("            bb_img.src = '';");
      out.println("            bb_net_active = false;");
      out.println("            bb_last = false;");
      out.println("            if (callback) callback(false);");
      out.println("         }");
      out.println("         else {window.setTimeout(spwait, 100);}");
      out.println("      }");
      out.println("   }");
      out.println("   window.setTimeout(spwait, 100);");
      out.println("}");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits this.popupsblocked(), which opens a blank 1x1 window and reports blocked unless closing
   * it succeeds; without try support it returns undefined.
   */
  public boolean bhtgPopup()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("this.popupsblocked = function() {");
      if (!supportsTryCatch) {
        out.println("  return undefined;");
      }
      else {
        out.println("  var pwin = window.open(null,'','width=1,height=1,left=0,top=0,scrollbars=no');");
        out.println("  var blocked = true;");
        out.println("  if (pwin != null) try {pwin.close();blocked=false;} catch(e) {}");
        out.println("  return blocked;");
      }
      out.println("}");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits page-level variables and accessors: root from the support-files root, the account,
   * optional user, session and site IDs, wait limits and the web-resource map. It logs and throws
   * BrowserHawkException when no support-files root is configured.
   */
  public boolean bhtgSetVariables(String account)
    throws ProbeRuntimeException
  {
    try
    {
      out.println("var ensureEndingSlash = function(s) { if (s.charAt(s.length - 1) == '/') return s; else return s + '/'; }");
      out.println("var adjustScheme = function(url) {");
      out.println("  var proto = window.location.protocol;");
      out.println("  if (proto == 'https:' && url.indexOf('http:') == 0) {");
      out.println("    return ensureEndingSlash(proto + url.substring(5));");
      out.println("  }");
      out.println("  else {");
      out.println("    return ensureEndingSlash(url);");
      out.println("  }");
      out.println("}");
      if (options.getSupportFilesRoot() == null) {
        ErrorLog.log("To run a progressive speed test using the ConnectionSpeed property, or to use the ConnectionLatency property, requires first setting the SupportFilesRoot property.");
        throw new BrowserHawkException("To run a progressive speed test using the ConnectionSpeed property, or to use the ConnectionLatency property, requires first setting the SupportFilesRoot property.");
      }
      out.println("var officialRoot = adjustScheme('" + options.getSupportFilesRoot() + "');");
      out.println("var root = officialRoot;");
      out.println("this.setSupportFilesRoot = function(r) { if (typeof r != 'undefined') root = adjustScheme(r); }");
      out.println("this.getSupportFilesRoot = function() { return root; }");

      out.println("var account = '" + TextEscaper.escapeJavaScript(account) + "';");
      // The "classic" account, which output passes for the speed test, skips the ID accessors.
      if (!"classic".equals(account)) {
        out.println("this.getAccountID = function() { return account; }");
        out.println("var user;");
        out.println("this.setUserID = function(u) { user = u; }");
        // Each getter prefers a value set through its setter, then the matching _bhtg_ global,
        // then null.
        out.println("this.getUserID = function() { if (user != null) return user; if (typeof _bhtg_userid != 'undefined') return _bhtg_userid; return null; }");
        out.println("var session;");
        out.println("this.setSessionID = function(s) { session = s; }");
        out.println("this.getSessionID = function() { if (session != null) return session; if (typeof _bhtg_sessionid != 'undefined') return _bhtg_sessionid; return null; }");
        out.println("var site = null;");
        out.println("this.setSiteID = function(s) { site = s; }");
        out.println("this.getSiteID = function() { if (site != null) return site; if (typeof _bhtg_siteid != 'undefined') return _bhtg_siteid; return null; }");
      }
      out.println("this.setBroadbandMaxWait = function(m) { if (typeof m != 'undefined') bb_max = m; }");
      out.println("this.getBroadbandMaxWait = function() { return bb_max; }");
      out.println("this.setConnectionSpeedMaxWait = function(m) { if (typeof m != 'undefined') cs_max = m; }");
      out.println("this.getConnectionSpeedMaxWait = function() { return cs_max; }");

      out.println("this.setWebResourceToCheck = function(name, url) { owr_resources[name] = url; }");
      out.println("this.getWebResourceToCheck = function(name) { return owr_resources[name]; }");
      // Where Object.keys is missing the catch swallows the error and the function returns
      // undefined.
      out.println("this.getWebResourceToCheckNames = function() { try { return Object.keys(owr_resources); } catch (e) { } }");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Browser bit size: a 64 or 32 from the strict user-agent check is written as a constant;
   * otherwise bhbi is derived from bhoa at run time, -1 when the applet reported a negative value
   * and 64 or 32 by whether the architecture text contains "64". output adds "osarch" for this
   * case so bhoa is produced.
   */
  public boolean bhbi()
    throws ProbeRuntimeException
  {
    try
    {
      int thisBitSize = detectBitSizeStrict();
      if (thisBitSize > 0)
        out.println("  var bhbi=" + thisBitSize + ";");
      else {
        out.println("  var bhbi = bhoa < 0 ? -1 : (bhoa.indexOf('64') == -1 ? 32 : 64);");
      }
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * This and the next two return true without script: bhfb, bhob and bhpb are set by the SWF and
   * popup tests before the chain reaches bhawkTest.
   */
  public boolean bhfb()
    throws ProbeRuntimeException
  {
    try
    {
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhob()
    throws ProbeRuntimeException
  {
    try
    {
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhpb()
    throws ProbeRuntimeException
  {
    try
    {
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Returns false in this class, so no bh_pc field is added.
   */
  public boolean bhpc()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * bhsk defaults to -1 when the external script loaded by sslkeysize did not define it.
   */
  public boolean bhsk()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  if (typeof(bhsk) == 'undefined') bhsk = -1;");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * oc443 comes from portTest's SSL image; if the test never set it, it counts as 0.
   */
  public boolean bhsl()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  if (typeof(oc443)=='undefined') {oc443=false;} bhsl = (oc443?1:0);");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * oImg comes from portTest's plain image; 1 when that image loaded.
   */
  public boolean bhim()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  if (typeof(oImg)=='undefined') oImg=false;");
      out.println("  bhim = (oImg?1:0);");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits this.openwebresources(callback, z), the on-demand form of the web-resource test: it
   * loads every URL in owr_resources as an image, lists in g_bhwr the names whose image loaded
   * within 5000 ms, then sets owr_done and calls callback.
   */
  public boolean bhtgOpenWebResources()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language='JavaScript'>");
      out.println("<!--");
      out.println("var bhwrarray = [];");
      out.println("var bhwrcount = 0;");

      out.println("this.openwebresources = function(callback, z) {");

      out.println("owr_net_active = true;");

      out.println("function testImage(code, url) {");
      // bhwrcount counts pending images; clearTimer decrements it once per image, because it acts
      // only while that image's timer is still set.
      out.println("    bhwrcount++;");
      out.println("    var timer;");
      out.println("    function clearTimer() {");
      out.println("        if (timer) {                ");
      out.println("            clearTimeout(timer);");
      out.println("            timer = null;");
      out.println("            bhwrcount--;");
      out.println("        }");
      out.println("    }");

      out.println("    function handleFail() {");
      // On failure or timeout the handlers are replaced with no-ops, so a late load cannot add the
      // name after the count dropped.
      out.println("        this.onload = this.onabort = this.onerror = function() {};");
      out.println("        clearTimer();");
      out.println("    }");
      out.println("    var img = new Image();");

      out.println("    img.onerror = img.onabort = handleFail;");
      out.println("    img.onload = function() {");
      out.println("        bhwrarray.push(code);");
      out.println("        clearTimer();");
      out.println("    };");
      out.println("    img.src = url;");
      out.println("    timer = setTimeout(function(theImg) { ");
      out.println("        return function() {");
      out.println("            handleFail.call(theImg);");
      out.println("        };");
      out.println("    }(img), 5000);");
      out.println("    return(img);");
      out.println("}");
      out.println("for (thekey in owr_resources) { testImage(thekey, owr_resources[thekey]); }");

      // Polls every 100 ms until no image is pending.
      out.println(" var waitForOpenWebTest = function() {");
      out.println("  if (bhwrcount > 0) {");
      out.println("    window.setTimeout(waitForOpenWebTest, 100);");
      out.println("  }");
      out.println("  else {");
      out.println("    g_bhwr = bhwrarray.join(',');");
      out.println("    owr_net_active = false;");
      out.println("    owr_done = true;");
      out.println("    if (callback) { callback(g_bhwr); }");
      out.println("  }");
      out.println(" }");
      out.println(" waitForOpenWebTest();");
      out.println("}");
      out.println("// -->");
      out.println("</script>");

      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits openWebResourcesTest(), the chain version of the same test for the names and URLs
   * configured on the server; once every image settles, g_bhwr holds the comma-joined names that
   * loaded and the next test in methodList runs.
   */
  public boolean openWebResourcesTest()
    throws ProbeRuntimeException
  {
    try
    {
      int nextMethodPos = methodList.indexOf("openWebResourcesTest()");
      String nextMethodName = (String)methodList.get(nextMethodPos + 1);

      out.println("<script language='JavaScript'>");
      out.println("<!--");
      out.println("var bhwrarray = [];");
      out.println("var bhwrcount = 0;");
      out.println("function openWebResourcesTest() {");

      out.println("function testImage(code, url) {");
      out.println("    bhwrcount++;");
      out.println("    var timer;");
      out.println("    function clearTimer() {");
      out.println("        if (timer) {                ");
      out.println("            clearTimeout(timer);");
      out.println("            timer = null;");
      out.println("            bhwrcount--;");
      out.println("        }");
      out.println("    }");

      out.println("    function handleFail() {");
      out.println("        this.onload = this.onabort = this.onerror = function() {};");
      out.println("        clearTimer();");
      out.println("    }");
      out.println("    var img = new Image();");

      out.println("    img.onerror = img.onabort = handleFail;");
      out.println("    img.onload = function() {");
      out.println("        bhwrarray.push(code);");
      out.println("        clearTimer();");
      out.println("    };");
      out.println("    img.src = url;");
      out.println("    timer = setTimeout(function(theImg) { ");
      out.println("        return function() {");
      out.println("            handleFail.call(theImg);");
      out.println("        };");
      out.println("    }(img), 5000);");
      out.println("    return(img);");
      out.println("}");

      Set resourceNames = options.getWebResourceToCheckNames();
      Iterator itr = resourceNames.iterator();
      while (itr.hasNext()) {
        String name = (String)itr.next();
        String url = options.getWebResourceToCheck(name);
        // Names and URLs are JavaScript-escaped because they sit in single-quoted literals.
        out.println("testImage('" + TextEscaper.escapeJavaScript(name) + "','" + TextEscaper.escapeJavaScript(url) + "');");
      }

      out.println(" var waitForOpenWebTest = function() {");
      out.println("  if (bhwrcount > 0) {");
      out.println("    window.setTimeout(waitForOpenWebTest, 100);");
      out.println("  }");
      out.println("  else {");
      out.println("    g_bhwr = bhwrarray.join(',');");
      out.println("    " + nextMethodName + ";");
      out.println("  }");
      out.println(" }");
      out.println(" waitForOpenWebTest();");
      out.println("}");
      out.println("// -->");
      out.println("</script>");

      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits portTest(), which requests one image per port and counts answers, and waitForPortTest(),
   * which continues the chain once every image answered or the firewall timeout passed. An image
   * that loads sets its flag true, and an error sets it false.
   */
  public boolean portTest()
    throws ProbeRuntimeException
  {
    try
    {
      int nextMethodPos = methodList.indexOf("portTest()");
      String nextMethodName = (String)methodList.get(nextMethodPos + 1);

      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function portTest() {");
      // Ports come from the configured list for "openports", plus 16771 for "firewall". With ports
      // 80 and 8080 and both properties, three port images are written and maxCount reaches 3
      // before the image and SSL checks add theirs.
      ArrayList ports = new ArrayList();
      if (props.contains("openports"))
      {
        int[] array = options.getPortsToCheckArray();
        for (int i = 0; i < array.length; i++) {
          ports.add("" + array[i]);
        }
      }
      if (props.contains("firewall")) {
        ports.add("16771");
      }
      // Server time is appended as p= so every image URL is fresh.
      String start = "" + System.currentTimeMillis();
      int maxCount = 0;
      for (int i = 0; i < ports.size(); i++) {
        String port = (String)ports.get(i);
        // Each o<port> starts true and is overwritten by the image's outcome; if the timeout ends
        // the wait first, a port whose image never answered stays true.
        out.println("  o" + port + "=true;");
        out.println("  var IDo" + port + " = new Image();" + "IDo" + port + ".onload = function(){o" + port + "=true; portcnt++;}; " + "IDo" + port + ".onerror = function(){o" + port + "=false; portcnt++;}; " + "IDo" + port + ".src='" + options.getPortCheckURL() + ":" + port + options.getPortCheckResource() + "?p=" + start + "';");
        maxCount++;
      }
      if (props.contains("imagesenabled")) {
        out.println("  oImg=true;");
        out.println("  var IDoImg = new Image(); IDoImg.onload = function(){oImg=true; portcnt++;}; " + "IDoImg.onerror = function(){oImg=false; portcnt++;}; " + "IDoImg.src='" + options.getPortCheckURL() + options.getPortCheckResource() + "?p=" + start + "';");
        maxCount++;
      }
      if (props.contains("sslenabled")) {
        out.println("  oc443=true;");
        out.println("  var IDoc443 = new Image(); IDoc443.onload = function(){oc443=true; portcnt++;}; " + "IDoc443.onerror = function(){oc443=false; portcnt++;}; " + "IDoc443.src='" + options.getSSLCheckURL() + options.getPortCheckResource() + "?p=" + start + "';");
        maxCount++;
      }
      out.println("  portstart = new Date().getTime();");
      out.println("  window.setTimeout('waitForPortTest()', 100);");
      out.println("}");
      long delay = options.getFirewallTimeout();
      out.println("function waitForPortTest() {");
      // The timeout comes from options.getFirewallTimeout() in milliseconds, measured from
      // portstart.
      out.println("  if (portcnt >= " + maxCount + " || new Date().getTime() - portstart > " + delay + ")");
      out.println("    " + nextMethodName + ";");
      out.println("  else");
      out.println("    window.setTimeout('waitForPortTest()', 100);");
      out.println("}");

      out.println("// -->");
      out.println("</script>");

      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits bhop, the escaped comma list of open ports: with ports 80 and 443 where only 80 loaded,
   * the loop builds ",80", the leading comma is removed to give "80", and escape leaves it
   * unchanged. A port whose flag was never set counts as closed.
   */
  public boolean bhop()
    throws ProbeRuntimeException
  {
    try
    {
      checkPortsSet();
      int[] array = options.getPortsToCheckArray();
      out.println("  var bhop = '';");
      for (int i = 0; i < array.length; i++) {
        String port = "" + array[i];
        out.println("  if (typeof(o" + port + ")=='undefined') o" + port + "=false;");
        out.println("  bhop = bhop + (o" + port + "?\"," + port + "\":\"\");");
      }
      out.println("  if (bhop.length) bhop = bhop.substr(1, bhop.length-1);");
      out.println("  bhop = escape(bhop);");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * bhfw is 0 when the port 16771 image loaded and 1 when it failed or the flag was never set.
   */
  public boolean bhfw()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  if (typeof(o16771)=='undefined') {o16771=false;} bhfw = (o16771?0:1);");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhse()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * The referrer is URL-encoded with the one-argument URLEncoder.encode, which uses the platform
   * default charset; with no referrer there is no field.
   */
  public boolean bhrf()
    throws ProbeRuntimeException
  {
    try
    {
      if (this.referrer == null) return false;
      out.println("  var bhrf = \"" + URLEncoder.encode(this.referrer) + "\";");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Returns true without script: bhkbps, and bhlat in progressive mode, are set by the speed
   * tests.
   */
  public boolean bhsp()
    throws ProbeRuntimeException
  {
    try
    {
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhmj()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhmj = '';");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Lower-cased navigator.language, or '' when it is missing or, with try support, when reading it
   * throws.
   */
  public boolean bhlu()
    throws ProbeRuntimeException
  {
    try
    {
      if (supportsTryCatch) {
        out.println("  var bhlu = ''; try { bhlu = navigator.language.toLowerCase(); } catch(e) { };");
      }
      else {
        out.println("  var bhlu = navigator.language ? navigator.language.toLowerCase():'';");
      }

      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhls()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhfs()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhbd()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhjp()
    throws ProbeRuntimeException
  {
    try
    {
      // Tries checkPlug's Java MIME pattern, then plugin names; "%2b" is an escaped "+", so
      // "1.6%2b" reads as 1.6+ once unescaped. The three flags make output emit plugV, checkPlug
      // and isHere.
      out.println(" var bhjp = checkPlug('^application\\/x-java.*version=(.*)','Java'); if (bhjp == '') {if (isHere('','Java Plug-In 2')) bhjp = '1.6%2b'; if (bhjp == '') bhjp = plugV('Java(TM) Plug', 1); if (bhjp == '') bhjp = plugV('Java Plug', 1); if (bhjp == '') {if (isHere('','Java Plug-in for Cocoa','') || isHere('','Java Embedding Plug','')) bhjp = '1.4%2b';}}");
      hasPluginScript = true;
      needsCheckPlug = true;
      isHereNeeded = true;
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * g_bhdm was captured while the head was parsed, so it records when the page's scripts began
   * rather than when bhawkTest ran.
   */
  public boolean bhdm()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhdm = g_bhdm;");

      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Uses d from bhtimeprep, which output writes first whenever a date or time-zone property is
   * requested.
   */
  public boolean bhdt()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhdt = escape(d.toLocaleString());");

      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Browser offset relative to the server in hours, rounded to quarter hours. Java's and
   * JavaScript's getTimezoneOffset both return minutes behind UTC, so a UTC server (0) and a
   * browser at UTC-5 (300) give round((0-300)/15)/4 = -5.
   */
  public boolean bhtz()
    throws ProbeRuntimeException
  {
    try
    {
      int baseOffset = new Date().getTimezoneOffset();
      out.println("  var bhtz = Math.round((" + baseOffset + " - d.getTimezoneOffset())/15) / 4.0;");

      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Declares d for bhtz and bhdt; output calls this before either.
   */
  public void bhtimeprep()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var d = new Date();");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhly()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhlx()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhsy()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhsx()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhjr()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhtx()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhxm()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhxm=0;");

      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * In JavaScript-only mode no applet runs, so these five Java and OS writers return false and add
   * no field; otherwise they copy the g_ values set by javaTest, escaped.
   */
  public boolean bhoa()
    throws ProbeRuntimeException
  {
    try
    {
      if (options.getOnlyJavaScript())
      {
        return false;
      }
      out.println("  var bhoa = escape(g_bhoa);");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhov()
    throws ProbeRuntimeException
  {
    try
    {
      if (options.getOnlyJavaScript())
      {
        return false;
      }
      out.println("  var bhov = escape(g_bhov);");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhon()
    throws ProbeRuntimeException
  {
    try
    {
      if (options.getOnlyJavaScript())
      {
        return false;
      }
      out.println("  var bhon = escape(g_bhon);");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhjv()
    throws ProbeRuntimeException
  {
    try
    {
      if (options.getOnlyJavaScript())
      {
        return false;
      }
      out.println("  var bhjv = escape(g_bhjv);");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhjm()
    throws ProbeRuntimeException
  {
    try
    {
      if (options.getOnlyJavaScript())
      {
        return false;
      }
      out.println("  var bhjm = escape(g_bhjm);");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhip()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhct()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Window and screen sizes are read straight from the browser objects with no fallback.
   */
  public boolean bhih()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhih = window.innerHeight;");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhiw()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhiw = window.innerWidth;");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhsw()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhsw = screen.width;");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhsh()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhsh = screen.height;");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhcd()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhcd = screen.colorDepth;");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public void bhscreenprep()
    throws ProbeRuntimeException
  {
    try
    {
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Version from plugV with pattern 2, everything from the first digit on.
   */
  public boolean bhdx()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhdx = plugV('Director', 2);");
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhnm()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean mpex()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhmp()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhcx()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhmg()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhaw()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhvp()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhcr()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhsv()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhav()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhab()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhqx()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * isHere gives 1 or 0 by MIME type and name; raising isHereNeeded makes output emit that
   * function.
   */
  public boolean bhqt()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhqt = isHere('video/quicktime', 'QuickTime', 'mov');");
      isHereNeeded = true;
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhdir()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhdir = isHere('application/x-director', 'Director', 'dcr');");
      isHereNeeded = true;
      return true;
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhvr()
    throws ProbeRuntimeException
  {
    try
    {
      return false;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes fixed values in this class: bhvb 0 and bhax undefined.
   */
  public boolean bhvb()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhvb = 0;");
      out.println("  var bhax = undefined;");

      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * je is 1 when navigator.javaEnabled() is true and 0 otherwise.
   */
  public boolean je()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var je = 0;");
      out.println("  if (navigator.javaEnabled()) {je = 1;}");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhrx()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhrx = escape(getRPv());");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * testReal(1) enables the getRPv recheck described in testReal.
   */
  public boolean rplay()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var rplay = testReal(1);");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhfx()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhfx = plugV('Flash', 2);");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * testFl yields the major number found in a plugin name, 2 or 0.
   */
  public boolean bhfv()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhfv = testFl();");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public boolean bhjs()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("  var bhjs=1;");
      return true;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Opens bhawkTest(), the function the chain ends in; field writers append statements to it and
   * scriptEnd closes it. In POST mode f names the form so addFormField's assignments can reach its
   * inputs.
   */
  public void scriptBegin()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function bhawkTest() {");
      if (requestType != ExtendedOptions.REQUEST_TYPE_POST) {
        return;
      }
      out.println("  var f = document.bhawkform;");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public void preamble()
    throws ProbeRuntimeException
  {
    try
    {
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes the options' extra body content as given, or nothing when it is null.
   */
  public void pltBodySupport() throws ProbeRuntimeException
  {
    try
    {
      String addOnContent = options.getBodySupportForPLT();
      if (addOnContent == null) {
        return;
      }
      out.println(addOnContent);
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * A negative timeout becomes 0, so the noscript refresh fires at once.
   */
  protected int getTimeout()
    throws ProbeRuntimeException
  {
    try
    {
      int timeout = options.getTimeout();
      if (timeout >= 0) return timeout;
      return 0;
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Emits bhawkCSTest(), which starts connectionspeed with the configured test seconds and bps
   * cutoff, and cswait(), which polls every 200 ms until cs_last_bps exists, then copies speed and
   * latency into bhkbps and bhlat and calls the next test.
   */
  public void speedProgressive()
    throws ProbeRuntimeException
  {
    try
    {
      int nextMethodPos = methodList.indexOf("bhawkCSTest()");
      String nextMethodName = (String)methodList.get(nextMethodPos + 1);

      out.println("<script language=\"JavaScript\">");
      out.println("<!--");

      out.println("function cswait() {");
      out.println("   if (typeof cs_last_bps != 'undefined') {");
      out.println("      bhkbps = cs_last_bps;");
      out.println("      bhlat = cs_last_latency;");
      out.println("      " + nextMethodName + ";");
      out.println("   }");
      out.println("   else { window.setTimeout('cswait()', 200); }");
      out.println("}");

      out.println("function bhawkCSTest() {");
      out.println("  var options = new Object();");
      out.println("  options['testSeconds'] = " + options.getSpeedCheckTestSeconds() + ";");
      out.println("  options['maxBpsCutoff'] = " + options.getSpeedCheckMaxBpsCutoff() + ";");
      out.println("  connectionspeed(null, options);");
      out.println("  cswait();");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public void broadband()
    throws ProbeRuntimeException
  {
    try
    {
      // The server-side image is loaded only when no external broadband image URL is configured
      // and it is not loaded already.
      if ((BroadbandImage.broadbandImage == null) && ((options.getBroadbandImageURL() == null) || (options.getBroadbandImageURL().equals("")))) {
        BroadbandImage.loadBroadbandImage();
      }
      int nextMethodPos = methodList.indexOf("bhawkBBTest()");
      String nextMethodName = (String)methodList.get(nextMethodPos + 1);

      out.println("<script language=\"JavaScript\">");
      out.println("<!--");

      // spwait polls every 100 ms: a loaded image sets g_bhbb true, and past bb_max ms the request
      // is cancelled and g_bhbb is false; either way the chain continues.
      out.println("function spwait() {");
      out.println("   if (bb_spdone) {");
      out.println("      g_bhbb = true;");
      out.println("      " + nextMethodName + ";");
      out.println("   }");
      out.println("   else");
      out.println("   {");
      out.println("      if (new Date().getTime() - bb_gStart > bb_max) {");
      out.println("            bb_spdone = true;");
      out.println("            bb_img.onerror = \"\";");
      out.println("            bb_img.src = \"\";");
      out.println("            g_bhbb = false;");
      out.println("            " + nextMethodName + ";");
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

      // A configured URL is requested with a timestamp; otherwise the current page without its
      // query string is requested with bhspc=bb50.
      String bbImageURL = options.getBroadbandImageURL();
      if ((bbImageURL != null) && (bbImageURL.length() > 0)) {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function bhawkBBTest() {");
        out.println("   bb_img = new Image(1,1);");
        out.println("   bb_gStart = new Date().getTime();");
        out.println("   bb_img.onload = bhawkBBTestDone;");
        out.println("   bb_img.src = \"" + bbImageURL + "?r=\" + new Date().getTime();");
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
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Waits up to 500 ms from bhrtcip_start for the local address, checking every 100 ms, then
   * continues with or without it.
   */
  public void bhawkRTCIPTest()
    throws ProbeRuntimeException
  {
    try {
      int nextMethodPos = methodList.indexOf("bhawkRTCIPTest()");
      String nextMethodName = (String)methodList.get(nextMethodPos + 1);

      out.println("<script language='JavaScript'>");
      out.println("function bhawkRTCIPTest() {");
      out.println("  if (bhrtcip != '') {");
      out.println("    " + nextMethodName + ";");
      out.println("  }");
      out.println("  else {");
      out.println("    if (new Date().getTime() - bhrtcip_start > 500) {");
      out.println("    " + nextMethodName + ";");
      out.println("    }");
      out.println("    else { window.setTimeout('bhawkRTCIPTest()', 100); }");
      out.println("  }");
      out.println("}");
      out.println("</script>");
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Waits up to 3000 ms from bhrtc_start for the library load, checking every 100 ms, then
   * continues either way.
   */
  public void bhawkRTCTest()
    throws ProbeRuntimeException
  {
    try {
      int nextMethodPos = methodList.indexOf("bhawkRTCTest()");
      String nextMethodName = (String)methodList.get(nextMethodPos + 1);

      out.println("<script language='JavaScript'>");
      out.println("function bhawkRTCTest() {");
      out.println("  if (bhrtc_done) {");
      out.println("    " + nextMethodName + ";");
      out.println("  }");
      out.println("  else {");
      out.println("    if (new Date().getTime() - bhrtc_start > 3000) {");
      out.println("    " + nextMethodName + ";");
      out.println("    }");
      out.println("    else { window.setTimeout('bhawkRTCTest()', 100); }");
      out.println("  }");
      out.println("}");
      out.println("</script>");
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Declared in the head; bhrtc_done starts true, and rtcLibrary's script resets it to false
   * before starting the load.
   */
  public void globalVarsRTC()
    throws ProbeRuntimeException
  {
    try {
      out.println("<script language='JavaScript'>");
      out.println("  var bhrtc_start;");
      out.println("  var bhrtc_done = true;");
      out.println("  var bhrtcip_start;");
      out.println("  var bhrtcip = '';");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Declares the web-resource state and that, the object through which the bhtg functions call
   * each other.
   */
  public void bhtgGlobalVarsOpenWebResources()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("  var owr_done = false;");
      out.println("  var owr_resources = {};");
      out.println("  var owr_net_active = false;");
      out.println("  var that = this;");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * g_bhwr stays empty until a web-resource test finishes.
   */
  public void globalVarsOpenWebResources()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("  var g_bhwr = '';");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Captures the browser clock in milliseconds when the head is parsed.
   */
  public void globalVarsBrowserDateTimeMS()
    throws ProbeRuntimeException
  {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("  var g_bhdm = new Date().getTime();");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * cs_max comes from the options; cs_net_active lets broadband and the logger wait while a speed
   * test runs.
   */
  public void bhtgGlobalVarsConnectionSpeed()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("  var cs_spdone = false;");
      out.println("  var cs_gStart;");
      out.println("  var cs_gStop;");
      out.println("  var cs_time;");
      out.println("  var cs_img;");
      out.println("  var cs_max = " + options.getSpeedCheckMaxWait() + ";");
      out.println("  var cs_net_active = false;");
      out.println("  var cs_last_bps;");
      out.println("  var cs_last_latency;");
      out.println("  var that = this;");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * bb_max bounds the broadband wait in milliseconds; g_bhbb stays false unless the image loads.
   */
  public void globalVarsBroadband()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("  var bb_spdone = false;");
      out.println("  var bb_gStart;");
      out.println("  var bb_img;");
      out.println("  var g_bhbb = false;");
      out.println("  var bb_max = " + options.getBroadbandMaxWait() + ";");
      out.println("  var bb_net_active = false;");
      out.println("  var bb_last;");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * All five Java values start at -1 until prepJavaTest or javaTest replace them.
   */
  public void globalVarsJava()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("var g_bhjm=g_bhjv=g_bhon=g_bhov=g_bhoa=-1;");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * bhob and bhfb stay null until bh_writeflash or bh_swf sets them.
   */
  public void globalVarsFlash()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("  var bhswfans = new Object();");
      out.println("  var bhswfrun = false;");
      out.println("  var bhswfhandle = null;");
      out.println("  var bhob = null;");
      out.println("  var bhfb = null;");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * bhpb starts false until bhawkPopTest stores 1 or 0.
   */
  public void globalVarsPopup()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("  var bhpb = false;");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * portcnt counts answered images; portstart is set when portTest runs.
   */
  public void globalVarsPorts()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("  var portcnt = 0;");
      out.println("  var portstart;");
      out.println("// -->");
      out.println("</script>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * For browsers without script, a meta refresh sends the visitor to url with bhjs=0 after
   * getTimeout() seconds, and the configured high-security message is shown, optionally as a link.
   */
  public void metaHeader()
    throws ProbeRuntimeException
  {
    try
    {
      String referrer = "";
      if ((props.contains("referrer")) && (this.referrer != null))
      {
        referrer = "bhrf=" + URLEncoder.encode(this.referrer);
      }
      out.print("<noscript>");
      // With no referrer and no postQS, "/p" becomes "/p?bhjs=0", since appendQueryParam ignores
      // empty or null parameters.
      out.print("<meta http-equiv=\"refresh\" content=\"" + getTimeout() + "; url='" + escapeHtmlAttribute(appendQueryParam(appendQueryParam(appendQueryParam(url, "bhjs=0"), referrer), postQS)) + "'\">");

      String link = null;
      if ((options.highSecurityLink != null) && (!options.highSecurityLink.equals("")))
      {
        // "CALCULATED" builds the link from url with bhjs=-1; any other value is used as the link
        // verbatim.
        if ("CALCULATED".equals(options.highSecurityLink)) {
          link = escapeHtmlAttribute(appendQueryParam(appendQueryParam(appendQueryParam(url, "bhjs=-1"), referrer), postQS));
        }
        else {
          link = options.highSecurityLink;
        }
      }
      if (link != null) {
        out.print("<a href=\"" + link + "\">");
      }
      out.print(options.highSecurityMsg);

      if (link != null) {
        out.print("</a>");
      }
      out.println("</noscript>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * HTML comment carrying the license notice with the generator version, BDD version and license
   * summary.
   */
  public void copyright()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<!-- These scripts are provided under the terms of the BrowserHawk license");
      out.println("agreement and may not be copied or used otherwise. [" + BrowserHawk.getVersion() + "; BDD ver " + info.getBDDVersion() + "; " + BrowserHawk.license.summary() + "]");

      out.println("See software.example for details.");
      out.println("Copyright (C) 1999-2018 Example Software Ltd. All rights reserved.");
      out.println("-->");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public void pageBeginHeader()
    throws ProbeRuntimeException
  {
    try
    {
      out.println("<HTML><HEAD>");
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Nothing is written for a null or empty doctype.
   */
  public void doctypeTag()
    throws ProbeRuntimeException
  {
    try
    {
      if ((doctype == null) || (doctype.length() <= 0)) {
        return;
      }

      out.println(doctype);
    }
    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  public void setPageTitle(String str)
  {
    this.pageTitle = str;
  }

  /**
   * Registers one result field. POST mode adds an assignment f.<name>.value=<value> to bhawkTest
   * and a hidden input to formData; other modes append a fragment to formData, so
   * ("bh_fx","bhfx","bhfx") gives +"&bhfx="+bhfx. value is a JavaScript variable name, not text.
   */
  private void addFormField(String name, String qsName, String value)
    throws ProbeRuntimeException
  {
    try
    {
      if (requestType == ExtendedOptions.REQUEST_TYPE_POST) {
        out.println("  f." + name + ".value=" + value + ";");
        formData.append("<input type=hidden name=");
        formData.append(name);
        formData.append(">");
      }
      else {
        formData.append("+\"&" + qsName + "=\"+" + value);
      }
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }
  }

  /**
   * Writes the whole page in a fixed order; helper functions come after bhawkTest because only
   * then are the flags raised by the field writers known.
   */
  public void output()
    throws ProbeRuntimeException
  {
    try
    {
      String browser = info.getBrowser();
      info.getPlatform();
      int majorver = info.getMajorver();

      boolean ie5 = (("IE".equals(browser)) && (info.getMajorver() == 5));
      boolean wantTryCatch = supportsTryCatch && !ie5;
      boolean isWindowsPhone = "Windows Phone".equals(info.getOSName());
      // browserbitsize needs bhoa when the user agent gives no strict answer, so osarch is
      // requested too, which also brings in the Java test.
      if ((props.contains("browserbitsize")) && (!props.contains("osarch")))
      {
        if (detectBitSizeStrict() <= 0) {
          props.addProperty("osarch");
        }
      }
      // The chain order is fixed here: web resources, ports, popups, SWF probe, Java, broadband,
      // connection speed, upload speed, device checks, local IP, then bhawkTest(). With only
      // popupsblocked and broadband requested the list is ["bhawkPopTest()", "bhawkBBTest()",
      // "bhawkTest()"].
      if (props.contains("openwebresources"))
        methodList.add("openWebResourcesTest()");
      if ((props.contains("firewall")) || (props.contains("openports")) || (props.contains("imagesenabled")) || (props.contains("sslenabled")))
      {
        methodList.add("portTest()");
      }
      if (props.contains("popupsblocked"))
        methodList.add("bhawkPopTest()");
      // The SWF step joins the chain for osbitsize or plugin_flashblocked, or for the flash
      // properties under isEdge outside JavaScript-only mode, and only when wantTryCatch holds and
      // isWindowsPhone is false.
      if (((props.contains("osbitsize")) || (props.contains("plugin_flashblocked")) || ((isEdge) && (!options.getOnlyJavaScript()) && ((props.contains("plugin_flash")) || (props.contains("plugin_flashverex"))))) && (wantTryCatch) && (!isWindowsPhone))
      {
        methodList.add("bh_writeflash()");
      }
      if (((props.contains("javaversion")) || (props.contains("javavendor")) || (props.contains("osarch")) || (props.contains("osname")) || (props.contains("osdetails")) || (props.contains("osversion"))) && (!isEdge)) {
        methodList.add("prepJavaTest()");
      }
      if (props.contains("broadband"))
        methodList.add("bhawkBBTest()");
      if (((props.contains("connectionspeed")) || (props.contains("connectionlatency"))) && (options.getSpeedCheckType() == ExtendedOptions.SPEED_CHECK_TYPE_PROGRESSIVE))
      {
        methodList.add("bhawkCSTest()");
      }
      if ((props.contains("uploadconnectionspeed")) || (props.contains("uploadconnectionlatency")))
      {
        methodList.add("bhawkUSTest()");
      }
      if ((props.contains("microphone")) || (props.contains("microphonepermission")) || (props.contains("webcam")) || (props.contains("webcampermission")) || (props.contains("speakers"))) {
        methodList.add("bhawkRTCTest()");
      }

      if (props.contains("ipaddrlocal")) methodList.add("bhawkRTCIPTest()");
      methodList.add("bhawkTest()");

      // The head begins with the doctype, html and head tags, license comment and the noscript
      // fallback.
      doctypeTag();
      pageBeginHeader();
      copyright();
      metaHeader();
      if ((props.contains("firewall")) || (props.contains("openports")) || (props.contains("imagesenabled")) || (props.contains("sslenabled")))
      {
        globalVarsPorts();
      }
      if (props.contains("browserdatetimems")) {
        globalVarsBrowserDateTimeMS();
      }
      if (props.contains("popupsblocked")) {
        globalVarsPopup();
      }
      if (props.contains("broadband")) {
        globalVarsBroadband();
      }
      if ((props.contains("plugin_flashblocked")) || (props.contains("osbitsize")) || ((isEdge) && ((props.contains("plugin_flash")) || (props.contains("plugin_flashverex")))))
      {
        globalVarsFlash();
      }

      if ((props.contains("javaversion")) || (props.contains("javavendor")) || (props.contains("osarch")) || (props.contains("osname")) || (props.contains("osdetails")) || (props.contains("osversion")))
      {
        globalVarsJava();
      }
      if (props.contains("openwebresources")) {
        globalVarsOpenWebResources();
      }
      if ((props.contains("microphone")) || (props.contains("microphonepermission")) || (props.contains("webcam")) || (props.contains("webcampermission")) || (props.contains("speakers")) || (props.contains("ipaddrlocal")))
      {
        globalVarsRTC();
      }

      // Test functions that onLoad will reach are written now, inside the head.
      if ((props.contains("microphone")) || (props.contains("microphonepermission")) || (props.contains("webcam")) || (props.contains("webcampermission")) || (props.contains("speakers"))) {
        bhawkRTCTest();
      }

      if (props.contains("ipaddrlocal")) {
        bhawkRTCIPTest();
      }

      if (props.contains("broadband")) {
        broadband();
      }
      pltBodySupport();
      preamble();
      scriptBegin();

      // javascriptenabled gets its own field only when it is the sole property and cookie mode is
      // not in use.
      if ((props.size() == 1) && (props.contains("javascriptenabled")) && (requestType != ExtendedOptions.REQUEST_TYPE_COOKIE) && (bhjs()))
      {
        addFormField("bh_js", "bhjs", "bhjs");
      }
      if ((props.contains("plugin_flashverex")) && (bhfx())) {
        addFormField("bh_fx", "bhfx", "bhfx");
      }
      if ((props.contains("plugin_flash")) && (bhfv())) {
        addFormField("bh_fv", "bhfv", "bhfv");
      }
      if ((props.contains("plugin_realplayer")) && (rplay())) {
        addFormField("bh_rl", "bhrl", "rplay");
      }
      if ((props.contains("plugin_realplayerbuild")) && (bhrx())) {
        addFormField("bh_rx", "bhrx", "bhrx");
      }
      if ((props.contains("javaenabled")) && (je())) {
        addFormField("bh_je", "bhje", "je");
      }
      // One bhvb() call writes both variables; each requested property then gets its own field.
      if ((props.contains("activexenabled")) || (props.contains("vbscriptenabled")))
      {
        boolean valid = bhvb();
        if ((props.contains("activexenabled")) && (valid)) {
          addFormField("bh_ax", "bhax", "bhax");
        }
        if ((props.contains("vbscriptenabled")) && (valid))
          addFormField("bh_vb", "bhvb", "bhvb");
      }
      if ((props.contains("vbscriptbuild")) && (bhvr())) {
        addFormField("bh_vr", "bhvr", "bhvr");
      }
      if ((props.contains("plugin_director")) && (bhdir())) {
        addFormField("bh_dv", "bhdv", "bhdir");
      }
      if ((props.contains("plugin_quicktime")) && (bhqt())) {
        addFormField("bh_qt", "bhqt", "bhqt");
      }
      if ((props.contains("plugin_quicktimeverex")) && (bhqx())) {
        addFormField("bh_qx", "bhqx", "bhqx");
      }
      if ((props.contains("plugin_acrobat")) && (bhab())) {
        addFormField("bh_ab", "bhab", "bhab");
      }
      if ((props.contains("plugin_acrobatverex")) && (bhav())) {
        addFormField("bh_av", "bhav", "bhav");
      }
      if ((props.contains("plugin_svgviewer")) && (bhsv())) {
        addFormField("bh_sv", "bhsv", "bhsv");
      }
      if ((props.contains("plugin_crystalreports")) && (bhcr())) {
        addFormField("bh_cr", "bhcr", "bhcr");
      }
      if ((props.contains("plugin_viewpoint")) && (bhvp())) {
        addFormField("bh_vp", "bhvp", "bhvp");
      }
      if ((props.contains("plugin_authorware")) && (bhaw())) {
        addFormField("bh_aw", "bhaw", "bhaw");
      }
      if ((props.contains("plugin_mapguide")) && (bhmg())) {
        addFormField("bh_mg", "bhmg", "bhmg");
      }
      if ((props.contains("plugin_citrix")) && (bhcx())) {
        addFormField("bh_cx", "bhcx", "bhcx");
      }
      if (((props.contains("plugin_mediaplayer")) || (props.contains("windowsui"))) && (bhmp())) {
        addFormField("bh_mp", "bhmp", "bhmp");
      }
      if ((props.contains("plugin_mediaplayerverex")) && (mpex())) {
        addFormField("bh_mx", "bhmx", "mpex");
      }
      if ((props.contains("netmeetingbuild")) && (bhnm())) {
        addFormField("bh_nm", "bhnm", "bhnm");
      }
      if ((props.contains("plugin_directorverex")) && (bhdx())) {
        addFormField("bh_dx", "bhdx", "bhdx");
      }
      // bhscreenprep here and bhtimeprep below run once before the fields that depend on them.
      if ((props.contains("colordepth")) || (props.contains("height")) || (props.contains("width")))
      {
        bhscreenprep();
      }
      if ((props.contains("colordepth")) && (bhcd())) {
        addFormField("bh_cd", "bhcd", "bhcd");
      }
      if ((props.contains("height")) && (bhsh())) {
        addFormField("bh_sh", "bhsh", "bhsh");
      }
      if ((props.contains("width")) && (bhsw())) {
        addFormField("bh_sw", "bhsw", "bhsw");
      }
      if ((props.contains("widthavail")) && (bhiw())) {
        addFormField("bh_iw", "bhiw", "bhiw");
      }
      if ((props.contains("heightavail")) && (bhih())) {
        addFormField("bh_ih", "bhih", "bhih");
      }
      if ((props.contains("connectiontype")) && (bhct())) {
        addFormField("bh_ct", "bhct", "bhct");
      }
      if ((props.contains("plugin_ipixviewer")) && (bhip())) {
        addFormField("bh_ip", "bhip", "bhip");
      }
      if ((props.contains("javaversion")) && (bhjm())) {
        addFormField("bh_jm", "bhjm", "bhjm");
      }
      if ((props.contains("javavendor")) && (bhjv())) {
        addFormField("bh_jv", "bhjv", "bhjv");
      }
      if ((props.contains("msxml")) && (bhxm())) {
        addFormField("bh_xm", "bhxm", "bhxm");
      }
      if ((props.contains("textsize")) && (bhtx())) {
        addFormField("bh_tx", "bhtx", "bhtx");
      }
      if ((props.contains("javascriptbuild")) && (bhjr())) {
        addFormField("bh_jr", "bhjr", "bhjr");
      }
      if ((props.contains("timezonediff")) || (props.contains("browserdatetime")) || (props.contains("browserdatetimems")))
      {
        bhtimeprep();
      }
      if ((props.contains("timezonediff")) && (bhtz())) {
        addFormField("bh_tz", "bhtz", "bhtz");
      }
      if ((props.contains("browserdatetime")) && (bhdt())) {
        addFormField("bh_dt", "bhdt", "bhdt");
      }
      if ((props.contains("browserdatetimems")) && (bhdm())) {
        addFormField("bh_dm", "bhdm", "bhdm");
      }
      if ((props.contains("plugin_javaver")) && (bhjp())) {
        addFormField("bh_jp", "bhjp", "bhjp");
      }
      if (((props.contains("browserbuild")) || (props.contains("iecompatibilitymode"))) && (bhbd()))
      {
        addFormField("bh_bd", "bhbd", "bhbd");
      }
      if ((props.contains("fontsmoothing")) && (bhfs())) {
        addFormField("bh_fs", "bhfs", "bhfs");
      }
      if ((props.contains("langsystem")) && (bhls())) {
        addFormField("bh_ls", "bhls", "bhls");
      }
      if ((props.contains("languser")) && (bhlu())) {
        addFormField("bh_lu", "bhlu", "bhlu");
      }
      if ((props.contains("msjvmbuild")) && (bhmj())) {
        addFormField("bh_mj", "bhmj", "bhmj");
      }
      if (((props.contains("osname")) || (props.contains("osdetails"))) && (bhon()))
      {
        addFormField("bh_on", "bhon", "bhon");
      }
      if (((props.contains("osversion")) || (props.contains("osdetails"))) && (bhov()))
      {
        addFormField("bh_ov", "bhov", "bhov");
      }
      if ((props.contains("osarch")) && (bhoa())) {
        addFormField("bh_oa", "bhoa", "bhoa");
      }
      if ((props.contains("servicepack")) && (bhse())) {
        addFormField("bh_se", "bhse", "bhse");
      }
      if ((props.contains("firewall")) && (bhfw())) {
        addFormField("bh_fw", "bhfw", "bhfw");
      }
      if ((props.contains("openports")) && (bhop())) {
        addFormField("bh_op", "bhop", "bhop");
      }
      if ((props.contains("imagesenabled")) && (bhim())) {
        addFormField("bh_im", "bhim", "bhim");
      }
      if ((props.contains("sslenabled")) && (bhsl())) {
        addFormField("bh_sl", "bhsl", "bhsl");
      }
      if ((props.contains("sslkeysize")) && (bhsk())) {
        addFormField("bh_sk", "bhsk", "bhsk");
      }
      if ((props.contains("plugin_custom")) && (bhpc())) {
        addFormField("bh_pc", "bhpc", "bhpc");
      }
      if ((props.contains("popupsblocked")) && (bhpb())) {
        addFormField("bh_pb", "bhpb", "bhpb");
      }
      if ((props.contains("broadband")) && (bhbb())) {
        addFormField("bh_bb", "bhbb", "bhbb");
      }
      if ((props.contains("fontsinstalled")) && (bhfi())) {
        addFormField("bh_fi", "bhfi", "bhfi");
      }
      // bhkbps is always sent; latency only in progressive mode, where cswait sets bhlat.
      if (((props.contains("connectionspeed")) || (props.contains("connectionlatency"))) && (bhsp()))
      {
        addFormField("bh_sp", "bhsp", "bhkbps");
        if (options.getSpeedCheckType() == ExtendedOptions.SPEED_CHECK_TYPE_PROGRESSIVE) {
          addFormField("bh_lt", "bhlt", "bhlat");
        }
      }
      // Container values are probed only when BrowserInfo has none yet.
      if ((props.contains("containerbrowser")) && (info.getContainerBrowser() == null) && (bhwb()))
      {
        addFormField("bh_wb", "bhwb", "bhwb");
      }
      if ((props.contains("containerversion")) && (info.getContainerVersion() == 0.0D) && (bhwv()))
      {
        addFormField("bh_wv", "bhwv", "bhwv");
      }
      if ((props.contains("containerfullversion")) && (info.getContainerFullversion() == null) && (bhwf()))
      {
        addFormField("bh_wf", "bhwf", "bhwf");
      }
      if ((props.contains("displayxdpiactual")) && (bhsx())) {
        addFormField("bh_sx", "bhsx", "bhsx");
      }
      if ((props.contains("displayydpiactual")) && (bhsy())) {
        addFormField("bh_sy", "bhsy", "bhsy");
      }
      if ((props.contains("displayxdpilogical")) && (bhlx())) {
        addFormField("bh_lx", "bhlx", "bhlx");
      }
      if ((props.contains("displayydpilogical")) && (bhly())) {
        addFormField("bh_ly", "bhly", "bhly");
      }
      if ((props.contains("plugin_flip4mac")) && (bhfm())) {
        addFormField("bh_fm", "bhfm", "bhfm");
      }
      if ((options.getJSEvalNames().size() > 0) && (jseval())) {
        addFormField("bh_ev", "bhev", "bhev");
      }
      if (((props.contains("plugin_silverlightverex")) || (props.contains("plugin_silverlight"))) && (bhsg()))
      {
        addFormField("bh_sg", "bhsg", "bhsg");
      }
      if ((props.contains("plugin_silverlight")) && (bhsi())) {
        addFormField("bh_si", "bhsi", "bhsi");
      }
      if (((props.contains("uploadconnectionspeed")) || (props.contains("uploadconnectionlatency"))) && (bhus()))
      {
        addFormField("bh_us", "bhus", "bhus");
        addFormField("bh_ul", "bhul", "bhul");
      }
      if ((props.contains("osbitsize")) && (bhob())) {
        addFormField("bh_ob", "bhob", "bhob");
      }
      if (((props.contains("plugin_flashblocked")) || ((isEdge) && ((props.contains("plugin_flash")) || (props.contains("plugin_flashverex"))))) && (bhfb()))
      {
        addFormField("bh_fb", "bhfb", "bhfb");
      }
      if ((props.contains("browserbitsize")) && (bhbi())) {
        addFormField("bh_bi", "bhbi", "bhbi");
      }
      if ((props.contains("iecompatibilitymode")) && (bhic())) {
        addFormField("bh_ic", "bhic", "bhic");
      }
      if ((props.contains("windowsui")) && (bhwu())) {
        addFormField("bh_wu", "bhwu", "bhwu");
      }
      if ((props.contains("webstorageenabled")) && (bhws())) {
        addFormField("bh_ws", "bhws", "bhws");
      }
      if ((props.contains("openwebresources")) && (bhwr())) {
        addFormField("bh_wr", "bhwr", "bhwr");
      }
      if ((props.contains("microphone")) && (bhmi())) {
        addFormField("bh_mi", "bhmi", "bhmi");
      }
      if ((props.contains("microphonepermission")) && (bhmip())) {
        addFormField("bh_mip", "bhmip", "bhmip");
      }
      if ((props.contains("webcam")) && (bhca())) {
        addFormField("bh_ca", "bhca", "bhca");
      }
      if ((props.contains("webcampermission")) && (bhcap())) {
        addFormField("bh_cap", "bhcap", "bhcap");
      }
      if ((props.contains("speakers")) && (bhsr())) {
        addFormField("bh_sr", "bhsr", "bhsr");
      }
      if ((props.contains("ipaddrlocal")) && (bhli())) {
        addFormField("bh_li", "bhli", "bhli");
      }
      if ((props.contains("referrer")) && (bhrf())) {
        addFormField("bh_rf", "bhrf", "bhrf");
      }
      // Must follow every field writer, because it closes bhawkTest and emits the delivery code.
      scriptEnd();

      // Helper functions follow; several depend on flags raised by the field writers above, so
      // these calls must stay after scriptEnd.
      if (testDirNeeded) testDir();
      if (props.contains("plugin_directorverex")) bhawkGetSPver();
      if ((props.contains("plugin_flash")) || (props.contains("plugin_flashverex"))) testFl();
      if ((props.contains("plugin_flashverex")) || (props.contains("plugin_flash")) || (props.contains("plugin_flashblocked")) || (props.contains("osbitsize"))) bhawkGetFlashVer();
      if ((props.contains("plugin_realplayer")) || (props.contains("plugin_realplayerbuild"))) testReal();
      if (props.contains("vbscriptbuild")) bhVBver();
      if ((props.contains("plugin_acrobat")) || (props.contains("plugin_acrobatverex"))) getAcroVer();
      if (((props.contains("osbitsize")) || (props.contains("plugin_flashblocked")) || ((isEdge) && (!options.getOnlyJavaScript()) && ((props.contains("plugin_flash")) || (props.contains("plugin_flashverex"))))) && (!isWindowsPhone))
      {
        bhWriteFlash();
      }
      if (((props.contains("javaversion")) || (props.contains("javavendor")) || (props.contains("osarch")) || (props.contains("osname")) || (props.contains("osdetails")) || (props.contains("osversion"))) && (!isEdge))
      {
        prepJavaTest();
        isJavaHere();
      }
      // isJavaHere just above may raise isHereNeeded and needsCheckPlug, so these checks come
      // after it.
      if (isHereNeeded) isHere();
      if (needsCheckPlug) checkPlug();
      if (isSilverlightVerNeeded) silverlightVerJS();
      if ((hasPluginScript) || (props.contains("plugin_flashverex")) || (props.contains("plugin_flash")) || (props.contains("plugin_quicktimeverex")) || (props.contains("plugin_acrobatverex")) || (props.contains("plugin_directorverex")) || (props.contains("plugin_realplayer")) || (props.contains("plugin_realplayerbuild")) || (props.contains("plugin_javaver")) || (props.contains("javavendor")) || (props.contains("javaversion")) || (props.contains("osname")) || (props.contains("osversion")) || (props.contains("osdetails")) || (props.contains("osarch")) || (props.contains("plugin_flip4mac")) || (props.contains("plugin_silverlight")) || (props.contains("plugin_silverlightverex")))
      {
        plugV();
      }
      if ((props.contains("plugin_realplayer")) || (props.contains("plugin_realplayerbuild"))) getRPv();
      if (props.contains("plugin_quicktimeverex")) getQTv();
      if (props.contains("plugin_realplayer")) testRPv();
      if (props.contains("plugin_quicktimeverex")) convertQTv();
      if (props.contains("plugin_mediaplayerverex")) getMPVer();
      if (props.contains("popupsblocked")) {
        bhawkPopTest();
      }
      // The head closes and the body opens, with the onLoad that starts the chain.
      pageEndHeader();
      pageBeginBody();
      caps();

      // Because && binds tighter than ||, the "IE" 5-and-above condition applies to msjvmbuild
      // alone; any of the other six properties enters on its own.
      if ((props.contains("javaversion")) || (props.contains("javavendor")) || (props.contains("osname")) || (props.contains("osversion")) || (props.contains("osdetails")) || (props.contains("osarch")) || (props.contains("msjvmbuild")) && ("IE".equals(browser)) && (majorver >= 5))
      {
        javaEnabledButNotPresent();
        java();
      }
      if (props.contains("textsize")) span();
      // The form is written inside the body after any applet, ready for scriptEnd's submit.
      form();
      if ((props.contains("connectionspeed")) || (props.contains("connectionlatency"))) {
        // The original speed check uses speedClassic; latency cannot be computed that way, so
        // requesting it only logs an error.
        if (options.getSpeedCheckType() == ExtendedOptions.SPEED_CHECK_TYPE_ORIGINAL) {
          if (props.contains("connectionlatency")) {
            ErrorLog.log("To calculate ConnectionLatency requires a SpeedCheckType of ExtendedOptions.SPEED_CHECK_TYPE_PROGRESSIVE.");
          }
          speedClassic();
        } else {
          // Progressive mode rejects a maximum wait below the test duration, then writes the
          // global variables, root and account setup and the connectionspeed function, with the
          // last two in one script block, before bhawkCSTest.
          if (options.getSpeedCheckMaxWait() < options.getSpeedCheckTestSeconds()) {
            throw new BrowserHawkException("Invalid speed settings: SpeedCheckMaxWait of " + options.getSpeedCheckMaxWait() + " seconds is less than the requested SpeedCheckTestSeconds" + " of " + options.getSpeedCheckTestSeconds() + " seconds.");
          }

          bhtgGlobalVarsConnectionSpeed();
          out.println("<script language=\"JavaScript\">");
          out.println("<!--");
          out.println("var bb_net_active;");
          bhtgSetVariables("classic");
          bhtgSpeed();
          out.println("// -->");
          out.println("</script>");
          speedProgressive();
        }
      }
      if ((props.contains("uploadconnectionspeed")) || (props.contains("uploadconnectionlatency"))) {
        // Same check for the upload test before its support script and bhawkUSTest are written.
        if (options.getUploadSpeedCheckMaxWait() < options.getUploadSpeedCheckTestSeconds()) {
          throw new BrowserHawkException("Invalid speed settings: UploadSpeedCheckMaxWait of " + options.getUploadSpeedCheckMaxWait() + " seconds is less than the requested UploadSpeedCheckTestSeconds" + " of " + options.getUploadSpeedCheckTestSeconds() + " seconds.");
        }

        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        uploadSpeedSupport();
        out.println("// -->");
        out.println("</script>");
        uploadSpeed();
      }
      if ((props.contains("firewall")) || (props.contains("openports")) || (props.contains("imagesenabled")) || (props.contains("sslenabled")))
      {
        portTest();
      }
      if (props.contains("openwebresources")) openWebResourcesTest();
      if (props.contains("sslkeysize")) {
        sslkeysize();
      }
      if ((props.contains("plugin_acrobat")) || (props.contains("plugin_acrobatverex"))) {
        acrobatObj();
      }
      if ((props.contains("plugin_realplayer")) || (props.contains("plugin_realplayerbuild"))) {
        realObj();
      }
      if (props.contains("fontsinstalled")) fontSpan();
      if ((props.contains("plugin_flashblocked")) || (props.contains("osbitsize")) || ((isEdge) && ((props.contains("plugin_flash")) || (props.contains("plugin_flashverex"))))) {
        flashSpan();
      }
      // rtcLibrary comes last because needsRtcLibrary is settled during field writing.
      if (needsRtcLibrary) rtcLibrary();
      pageEndBody();
    }

    catch (ProbeRuntimeException ex)
    {
      throw ex;
    }

    // Flushing happens only after a normal finish; an exception skips it.
    out.flush();
  }

  /**
   * Copies the page settings from the options and computes the browser flags once; every writer
   * relies on them. supportsTryCatch is true for "IE" from 5, "Netscape" and "Opera" from 7, and
   * every "Firefox", "Chrome", "Safari", "Mozilla" and "Edge" version.
   */
  protected JSG(String url, String referrer, BrowserInfo info, ExtendedOptions options, PrintWriter out, String postQS, String postHF)
  {
    this.needsRtcLibrary = false;

    this.hasPluginScript = false;

    this.javaWritten = false;

    this.testDirNeeded = false;

    this.needsCheckPlug = false;

    this.isSilverlightVerNeeded = false;

    this.didWindowSetTimeout = false;

    this.supportsTryCatch = false;

    this.ie5bhtg = false;

    this.isChrome = false;

    this.isIE = false;
    this.isIELegacy = false;

    this.isEdge = false;

    this.isIEOrEdge = false;

    this.isWindows = false;

    this.isOpera = false;

    this.isMac = false;

    this.methodList = new ArrayList(5);

    this.url = url;
    this.referrer = referrer;
    this.info = info;
    this.options = options;
    this.out = out;
    this.pageTitle = options.getPageTitle();
    this.doctype = options.getDoctypeTag();
    this.headData = options.getHeadData();
    this.bodyTag = options.getBodyTag();
    this.pageMessage = options.getPageMessage();
    this.codebase = options.getJVMCodeBase();
    this.requestType = options.getTrueRequestType();
    this.props = options.getProperties();
    this.formData = new StringBuffer();
    this.postQS = postQS;
    this.postHF = postHF;

    String browser = info.getBrowser();


    double ver = info.getVersion();

    this.supportsTryCatch = ((browser.equals("IE")) && (ver >= 5.0D) || (browser.equals("Firefox")) || (browser.equals("Chrome")) || (browser.equals("Safari")) || (browser.equals("Mozilla")) || ((browser.equals("Netscape")) && (ver >= 7.0D)) || ((browser.equals("Opera")) && (ver >= 7.0D)) || (browser.equals("Edge")));

    this.ie5bhtg = (("IE".equals(browser)) && (info.getMajorver() == 5) && (options.getOnlyJavaScript()));

    this.isChrome = ("Chrome".equals(browser));
    this.isIE = ("IE".equals(browser));
    this.isIELegacy = ((this.isIE) && (ver < 10.0D));

    this.isEdge = ("Edge".equals(browser));
    this.isIEOrEdge = ((this.isIE) || (this.isEdge));
    // isWindows is true only for "IE" or "Edge" on a platform starting with "Win", so other
    // browsers on Windows leave it false and detectBitSize then reports 0 unless the agent has a
    // 64-bit marker.
    this.isWindows = ((this.isIEOrEdge) && (info.getPlatform() != null) && (info.getPlatform().startsWith("Win")));

    this.isOpera = ("Opera".equals(browser));

    this.isMac = ((info.getPlatform() != null) && (info.getPlatform().startsWith("Mac")));

    this.isIEMac = ((this.isIE) && (this.isMac));

    this.isMozilla = ("Mozilla".equals(browser));
    this.isNetscape = ("Netscape".equals(browser));
    this.operaLegacy = ((this.isOpera) && (info.getMajorver() <= 6));
  }

  /**
   * Chooses the generator class: "Edge" first, "IE" by platform and major version, "Netscape" and
   * "Opera" by major version, one class shared by "Mozilla", "Firefox" and "Chrome", one for
   * "Safari", and this base class for anything else. For example "IE" 6 on a "Win" platform gets
   * JSGIEW6 and "Opera" 7 gets JavaScriptProbeWriter.
   */
  public static JSG getGenerator(String url, String referrer, BrowserInfo info, ExtendedOptions options, PrintWriter out, String postQS, String postHF)
    throws ProbeRuntimeException
  {
    String browser;
    String os;
    int version;
    try {
      browser = info.getBrowser();
      os = info.getPlatform();
      version = info.getMajorver();

      if (browser.equals("Edge")) {
        return new JSGE(url, referrer, info, options, out, postQS, postHF);
      }
      if (browser.equals("IE")) {
        // "IE" on a "Win" platform: exact classes for 3 to 6, one class for 7 and above, and
        // JSGIEW for any other version.
        if (os.indexOf("Win") != -1) {
          if (version == 3)
            return new JSGIEW3(url, referrer, info, options, out, postQS, postHF);
          if (version == 4)
            return new JSGIEW4(url, referrer, info, options, out, postQS, postHF);
          if (version == 5) {
            return new JSGIEW5(url, referrer, info, options, out, postQS, postHF);
          }
          if (version == 6)
          {
            return new JSGIEW6(url, referrer, info, options, out, postQS, postHF);
          }
          if (version >= 7) {
            return new JSGIEW7(url, referrer, info, options, out, postQS, postHF);
          }

          return new JSGIEW(url, referrer, info, options, out, postQS, postHF);
        }

        // "IE" on a "Mac" platform splits at major 4; any other platform gets JSGIE.
        if (os.indexOf("Mac") != -1) {
          if (version <= 4)
            return new JSGIEM4(url, referrer, info, options, out, postQS, postHF);
          return new JSGIEM5(url, referrer, info, options, out, postQS, postHF);
        }
        return new JSGIE(url, referrer, info, options, out, postQS, postHF);
      }if (browser.equals("Netscape")) {
        // "Netscape": 6 and above share one class, 4 and 3 get their own, and every other version,
        // including 5, gets JSGN.
        if (version >= 6) {
          return new JSGN6(url, referrer, info, options, out, postQS, postHF);
        }
        if (version == 4)
          return new JSGN4(url, referrer, info, options, out, postQS, postHF);
        if (version == 3) {
          return new JSGN3(url, referrer, info, options, out, postQS, postHF);
        }
        return new JSGN(url, referrer, info, options, out, postQS, postHF);
      }
      if (browser.equals("Opera")) {
        // "Opera": 7 and above, 4 to 6, exactly 3, and JSGO for anything lower.
        if (version >= 7)
          return new JavaScriptProbeWriter(url, referrer, info, options, out, postQS, postHF);
        if (version >= 4)
          return new JSGO4(url, referrer, info, options, out, postQS, postHF);
        if (version == 3) {
          return new JSGO3(url, referrer, info, options, out, postQS, postHF);
        }
        return new JSGO(url, referrer, info, options, out, postQS, postHF);
      }
      if ((browser.equals("Mozilla")) || (browser.equals("Firefox")) || (browser.equals("Chrome")))
      {
        return new AolMacProbe(url, referrer, info, options, out, postQS, postHF);
      }
      if (browser.equals("Safari")) {
        return new VersionGatedProbe(url, referrer, info, options, out, postQS, postHF);
      }

      return new JSG(url, referrer, info, options, out, postQS, postHF);
    }
    catch (ProbeRuntimeException ex) {
      throw ex;
    }
  }
}
