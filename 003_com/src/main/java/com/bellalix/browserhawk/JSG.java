/*
 * Builds an HTML page whose JavaScript probes the visiting browser and sends the results back to
 * the page URL by redirect, cookie or form post. getGenerator picks a class by browser name,
 * platform and major version, and output() then writes the page in a fixed order: head scripts, a
 * bhawkTest function assembled property by property, helper functions, then the body and late
 * scripts. Each property method writes a JavaScript variable and returns whether it did; only then
 * does addParam record that variable in formFields, which scriptEnd sends. The calls queued in
 * methodList form a chain started from the body's onLoad.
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

public class JSG
 {
  /**
   * Calls that output() queues in run order: optional bhawkBBTest(), bhawkCSTest() and
   * bhawkUSTest(), then always bhawkTest() last. Entry 0 goes into the body's onLoad. Each
   * asynchronous test looks up the entry after its own name as the call to make when it finishes,
   * and bhawkTest() being last keeps that lookup inside the list.
   */
  protected List methodList;
  /**
   * True only when the constructor sees one browser name at major version 5 with the
   * only-JavaScript option. bhtgLogging then leaves out the lines that reschedule log() every 200
   * ms and return while a speed or broadband test is still pending.
   */
  protected boolean ie5bhtg;
  /**
   * Computed once in the constructor from browser name and version. Generators read it to choose
   * between try/catch-wrapped JavaScript and plain statements, and several property methods return
   * false when it is off.
   */
  protected boolean supportsTryCatch;
  /**
   * Upload speed script text, read through ScriptRegistry by the first instance that needs it and
   * then reused by every later instance because the field is static.
   */
  static String uploadSpeedScript = null;
  /**
   * Progressive speed script text, filled by bhtgSpeed on first use. The load path chosen by that
   * first call, RS or ScriptRegistry depending on the only-JavaScript option, decides the text
   * that all later instances reuse.
   */
  static String connectionSpeedScript = null;
  static final String UPLOAD_SPEED_FILE = "uploadspeed.js";
  static final String CONNECTION_SPEED_FILE = "connectionspeed.js";
  /**
   * Contents of SPEED_DATA_FILE with line breaks dropped, read once by speedClassic. Its length is
   * the byte count that the classic speed formula divides by the measured time.
   */
  static String speedDataCache = null;
  static final String SPEED_DATA_FILE = "bhawk_sp.dat";
  protected boolean didWindowSetTimeout;
  /**
   * When true, output() writes testDir() after scriptEnd; the constructor sets it to false.
   */
  protected boolean testDirNeeded;
  /**
   * Set by each method whose JavaScript calls isHere(). output() checks it after all such methods
   * have run and then writes the isHere function once.
   */
  protected boolean isHereNeeded = false;
  /**
   * Extra hidden form markup, printed inside the form for form requests.
   */
  protected String postHF;
  /**
   * Query text that metaHeader appends to the no-script refresh URL and to the calculated
   * high-security link. appendQuery leaves the URL as it is when this is null or empty.
   */
  protected String postQS;
  /**
   * Grows with each addParam call. For form requests it holds hidden input tags that go into the
   * form. Otherwise it holds JavaScript concatenation text such as +"&bhfx="+bhfx, and scriptEnd
   * strips the first three characters to form the result string.
   */
  protected StringBuffer formFields;
  /**
   * Writer for the whole page; output() flushes it after pageEndBody.
   */
  protected PrintWriter out;
  /**
   * Requested property names, tested with contains(). Each test decides both which JavaScript is
   * written and which results are sent back.
   */
  protected PropertyHashSet props;
  /**
   * Delivery mode from options: 1 sends results by cookie, 2 by query string, 3 by form post.
   * scriptBegin, scriptEnd, form and addParam all branch on it.
   */
  protected int requestType;
  protected String codebase;
  protected String pageMessage;
  protected String bodyTag;
  protected String pageTitle;
  protected ExtendedOptions options;
  protected BrowserInfo info;
  protected String referrer;
  protected String url;
  //---------------------------------------------------------------------------
  public boolean bhtgAddDiv() { return false; }
  //---------------------------------------------------------------------------
  public boolean supportsTryCatch() {
    return supportsTryCatch;
  }  
  //---------------------------------------------------------------------------
  protected String codebaseTag() {
    // Returns an attribute followed by a space, or an empty string when no codebase applies. In
    // only-JavaScript mode the value is '+root+', a splice into a single-quoted JavaScript string,
    // so the result only works inside such a string. Otherwise a codebase of x/y gives
    // codebase="x/y" and a trailing space, ready for the next attribute.
    String codebaseTag = "";
    //with only JavaScript the support files root is the codebase
    if( options.getOnlyJavaScript() )
      codebaseTag = "codebase=\"'+root+'\" ";
     else if( codebase != null && !codebase.equals("") )
     {
      codebaseTag = "codebase=\"" + codebase + "\" ";
     }
	 return codebaseTag;
  }
  //---------------------------------------------------------------------------
  void checkFontsToCheck() throws BrowserHawkException
    {
     // Returns normally when at least one font is configured. A null or empty array throws
     // BrowserHawkException before any font JavaScript is written.
     String[] fonts = options.getFontsToCheckArray();
     if(fonts != null && fonts.length!=0) return;
     throw new BrowserHawkException("The fonts to check must be specified before running a test that includes font checking.  The fonts to check can be set using the extended.font.check property in the browserhawk.properties file or you can assign the fonts to check programmatically using setFontsToCheck() on ExtendedOptions passing in a comma-separated list of fonts to check.");
    }
  //---------------------------------------------------------------------------
  void checkPluginCustomID() throws BrowserHawkException
    {
     // Only checks that the ID string contains a comma: "a,b" passes, while null or "a" throws.
     // The number and content of the pieces are not checked.
     String ID = options.getPluginCustomID();
     if(ID != null && ID.indexOf(',') >= 0) return;
     throw new BrowserHawkException("You must call setPluginCustomID() on ExtendedOptions passing in a comma-separated pair of custom IDs to check before running a test that includes custom plugin checking.");
    }
  //---------------------------------------------------------------------------
  void checkPortsToCheck() throws BrowserHawkException
    {
     // bhop calls this before it reads the port array, so its loop never meets a null array.
     int[] ports = options.getPortsToCheckArray();
     if(ports != null && ports.length!=0) return;
     throw new BrowserHawkException("You must call setPortsToCheck() on ExtendedOptions passing in a comma-separated list of ports to check before running a test that includes open port checking, or set the extended.port.check property in the browserhawk.properties file.");
    }
  //---------------------------------------------------------------------------
  public void pageEndBody() {
	 // Closes the body and the document; output() calls it last, just before flushing. The
	 // PassThroughException handler here and in most methods rethrows the same exception, so the
	 // method behaves as if there were no handler.
	 try {
      out.println("</body></html>");
     } catch(PassThroughException e) {
    	 throw e;
     }  
  }
  //---------------------------------------------------------------------------
  public void fontSpan() {}
  //---------------------------------------------------------------------------
  public boolean realObj() { return false; }
  //---------------------------------------------------------------------------
  public boolean acrobatObj() { return false; }
  //---------------------------------------------------------------------------
  protected String getSpeedFactor() { return "1"; }
  //---------------------------------------------------------------------------
  public void speedClassic() {
    InputStream in = null;



   try
    {
     // The file is read only while the static cache is empty. If reading fails the cache stays
     // null, and the next call tries again.
     if(speedDataCache == null)
      {
       try
        {
		  in = new RS(SPEED_DATA_FILE).getInputStream();
          // readLine drops line terminators, so the cached text is the file's lines joined with
          // nothing between them.
          BufferedReader din = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
          StringBuffer sb = new StringBuffer(26000);
          String s;
          while((s=din.readLine())!=null) sb.append(s);
          speedDataCache = sb.toString();
        }
       catch(IOException e) { throw new BrowserHawkException("Error reading data file used by speed detection: " + e.getMessage()); }
       finally { if(in!=null) try {in.close();} catch(IOException e) {} }
      }
     String speedData = speedDataCache;
     // bps is the number of bytes the browser receives between the two timestamps: the data length
     // times the repeat count. With 20000 characters and an adjustment of 3 it is 60000.
     long speedCheckAdjustment = options.getSpeedCheckAdjustment();
     long bps = speedData.length() * speedCheckAdjustment;






     // An adjustment of 0 would make the loop below send nothing. Instead half of the data is sent
     // once and the byte count is reset to that half's length, so 20000 characters give 10000
     // bytes sent once.
     if (speedCheckAdjustment == 0L) {
       // no adjustment: send half of the data once
       speedData = speedData.substring(0, speedData.length() / 2);
       speedCheckAdjustment = 1L;
       bps = speedData.length();
     }

     out.println("<script language=\"javascript\">");
     out.println("<!--");
     // The start time is taken in its own script block, so it is recorded before the browser reads
     // the padding block.
     out.println("tm = new Date();");
     out.println("stm = tm.getTime();");
     out.println("// -->");
     out.println("</script>");

     out.println("<script language=\"javascript\">");
     // Each repeat writes the whole data as a JavaScript line comment, so the browser must
     // download it but runs nothing.
     for( int i = 0 ; i < speedCheckAdjustment ; ++i )
      {
       out.println("<!--");
       out.print("//");out.println(speedData);
       out.println("// -->");
      }
     out.println("</script>");

     out.println("<script language=\"javascript\">");
     out.println("<!--");
     out.println("var bhkbps = 0;");
     out.println("tm = new Date();");
     out.println("etm = tm.getTime();");
     // The rate is bytes times 8 over elapsed seconds, times the speed factor: 60000 bytes in 500
     // ms gives 60000*8/0.5 = 960000. The stm != etm guard avoids dividing by zero and leaves
     // bhkbps at 0 when both timestamps match.
     out.println("if (stm != etm)");
     out.println("{bhkbps = (Math.round(" + bps + "*8/((etm - stm)/1000)*" + getSpeedFactor() + "));}");
     out.println("// -->");
     out.println("</script>");
    }
   catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void form() {
    try {
      // Only form requests get a form; the other modes carry results in the cookie or the URL that
      // scriptEnd writes.
      if( requestType != 3 ) return; // form request

      // The action is attribute-encoded, so & and quotes in the page URL are written as entities.
      // scriptEnd submits this form by its name, bhawkform.
      out.print("<form name=bhawkform method=post action=\"");
      out.print(encodeAttribute(url));
      out.print("\">");
      out.print("<input type=hidden name=bh_is value=\"1\">");
      // Hidden inputs added by addParam. output() calls form() after all property methods, so
      // formFields is complete by now.
      out.print(formFields.toString());
      out.println(postHF);
      // The hidden submit button is the fallback that scriptEnd clicks when submit() is not used
      // or throws.
      out.println("<div style=\"display: none\"><input type=\"submit\" name=\"bhawksubmitbtn\"></div>");
      out.println("</form>");
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean span() { return false; }
  //---------------------------------------------------------------------------
  public void getQTv() {}
  //---------------------------------------------------------------------------
  public void getAcroVer() {}
  //---------------------------------------------------------------------------
  public void bhVBver() {}
  //---------------------------------------------------------------------------
  public void plugV() {
	try {
     // Browsers below major version 4 that are outside the listed names get a plugV that always
     // returns an empty string, so callers can use it on every browser.
     if(info.getMajorver() >= 4 ||
        info.getBrowser().equals("Mozilla") ||
        info.getBrowser().equals("Safari") ||
        info.getBrowser().equals("Firefox") ||
        info.getBrowser().equals("Chrome")) {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function plugV(desc, t) {");
      out.println("  var s = \"\";");
      out.println("  if (navigator.plugins) {");
      out.println("    var cnt = navigator.plugins.length;");
      out.println("    if (cnt > 0) {");
      out.println("      for (var ndx = 0; ndx < cnt; ndx++) {");
      // A plugin matches when desc occurs in its description or its name. The first match that
      // yields a non-empty version ends the scan.
      out.println("        if ((navigator.plugins[ndx].description.indexOf(desc) != -1) || (navigator.plugins[ndx].name.indexOf(desc) != -1)) {");

      // Written only with try/catch support, because reading the plugin's version property is
      // wrapped in try. A non-empty value breaks out before the pattern matching.
      if (supportsTryCatch)
       {
        // for Acrobat try the plugin's version field first
        out.println("           if (desc == 'Acrobat') {try {s = navigator.plugins[ndx].version; if (typeof s != 'undefined' && s!='') break; s='';} catch(e) {}}");
       }

      // t picks the pattern, and each pattern skips an optional Win32 prefix and an optional "1-"
      // before group 3. For "Player 8.6.0  8.6.1352", t=1 gives "8.6.0" and t=2 gives "8.6.0
      // 8.6.1352". t=3 on "Plugin 2.1 for 7.5" skips "2.1 for " and gives "7.5".
      out.println("           var rg;");
      out.println("           if (t == 1)");
      out.println("              rg = /(Win32[^0-9]*)?(1-)?([0-9][^\\s]*)/i;");
      out.println("           else if (t == 2)");
      out.println("              rg = /(Win32[^0-9]*)?(1-)?([0-9].*)/i;");
      out.println("           else if (t == 3)");
      out.println("              rg = /(Win32[^0-9]*)?(1-)?[0-9\\.]+[^0-9]+([0-9].*)/i;");
      out.println("           var a = rg.exec(navigator.plugins[ndx].description);");
      // The description is tried first; the name is tried only when the description does not fit
      // the pattern.
      out.println("           if (a) s = a[3]; else {a = rg.exec(navigator.plugins[ndx].name); if (a) s = a[3];}");

      out.println("           if (s != '') break;");
      out.println("        }");
      out.println("      }");
      out.println("    }");
      out.println("  }");

      //eliminate second version if multiple, such as "8.6.0  8.6.1352"
      out.println("  var cut = s.indexOf('  ');");
      // With no double space indexOf returns -1 and s is kept whole. The escape() below prepares
      // the result for a URL or a cookie.
      out.println("  if (cut >= 0) s = s.substring(0, cut);");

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
   catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean java() { return false; }
  //---------------------------------------------------------------------------
  public boolean javaEnabledButNotPresent() { return false; }
  //---------------------------------------------------------------------------
  public boolean caps() { return false; }
  //---------------------------------------------------------------------------
  protected int getBackDelay() {
   try
    {
     // Negative delays are clamped to 0. pageBeginBody treats 0 as calling the first method
     // directly in onLoad, and any other value as a window.setTimeout delay in milliseconds.
     int backDelay = options.getBackDelay();
     if(backDelay<0) backDelay=0;
     return backDelay;
    }
   catch(PassThroughException e) {throw e; }
  }
  //---------------------------------------------------------------------------
  /**
   * Writes out the body tag whose onLoad starts the first test method, optionally delayed with window.setTimeout().
   */
  public void pageBeginBody()
    {

    try
      {
		  // The page's own body tag text, when set, comes first, and the PLT body text follows
		  // after a space.
		  String replacementBody = bodyTag == null ? options.getBodyTagForPLT() : bodyTag + " " + options.getBodyTagForPLT();
      int backDelay = getBackDelay();
      // Entry 0 of methodList is the first call in the chain. output() fills the list before
      // calling this, so the list is not empty here.
      String body = (String) methodList.get(0);

      // Browsers without <noscript> support would act on both tags, so they get a single plain
      // body tag.
      if (isLegacyBrowser()) {
        // No <noscript> support : Netscape <= 2, Opera <= 3, IE <= 3

		      out.println("<body ");
        if (replacementBody != null && !replacementBody.equals("")) out.print(replacementBody + " ");
        if (backDelay == 0)
          out.print("onLoad=\"" + body + ";\">");
         else
          out.print("onLoad=\"window.setTimeout('" + body + ";'," + backDelay + ");\">");
      }
      else {
        // <noscript> support : Netscape >= 3, IE >= 4, Opera >= 4

        out.print("<noscript><body ");
        if (replacementBody != null && !replacementBody.equals("")) out.print(replacementBody + " ");
        if (backDelay == 0)
          out.print("onLoad=\"" + body + ";\">");
         else
          out.print("onLoad=\"window.setTimeout('" + body + ";'," + backDelay + ");\">");
        out.println("</noscript>");

        // Script-enabled browsers get the body tag through document.write, where it sits in a
        // single-quoted string. The body text therefore goes through escapeForScript, and the
        // setTimeout quotes become \'. With a 500 ms delay the onLoad reads
        // window.setTimeout(\'bhawkTest();\',500).
        out.print("<script>document.write('<body ");
        if (replacementBody != null && !replacementBody.equals(""))
          out.print(escapeForScript(replacementBody) + " ");

        if (backDelay == 0)
          out.print("onLoad=\"" + body + ";\">");
         else
          out.print("onLoad=\"window.setTimeout(\\'" + body + ";\\'," + backDelay + ");\">");

        out.println("');</script>");
      }

      // The message is escaped in two stages: quotes and newlines first for the string literal,
      // then closing script tags.
      if (pageMessage != null && !pageMessage.equals(""))
        out.println("<script>document.write('" + escapeScriptEnd(escapeForScript(pageMessage)) + "');</script>");
      }
    catch(PassThroughException e) {throw e; }
  }
  //---------------------------------------------------------------------------  
  private static String replaceAll(String s, String target, String replacement){
	  try {
		  // Searching resumes after the inserted replacement, so a replacement that contains the
		  // target is not matched again. Replacing ' with \' in a'b gives a\'b, and the scan
		  // continues past the backslash pair. Callers here always pass a non-empty target.
		  int i=0;
		  int j;
		  while((j=s.indexOf(target,i))>=0){
			  s=s.substring(0,j)+replacement+s.substring(j+target.length());
			  i=j+replacement.length();
		  }
		  return s;
	  }
	  catch(PassThroughException e){throw e;}
  }
  
  // Apostrophe must be escaped to allow single-quote around string
  // newlines must be escaped as they would be a syntax error if included directly
  private String escapeForScript(String s) {
	  try {
		  s = replaceAll(s,"'","\\'");
		  // Two-character line breaks are replaced before the single \n. Otherwise \r\n would keep
		  // a stray \r in front of its \n escape.
		  s = replaceAll(s,"\r\n","\\n");
		  s = replaceAll(s,"\n\r","\\n");
		  s = replaceAll(s,"\n","\\n");
		  return s;
	  }
	  catch(PassThroughException e){throw e;}
  }

  // A </script> inside the written string would end the script block early, so break it up
  private String escapeScriptEnd(String s) {
	  try {	
		  s = replaceAll(s,"</script","<\\/script");
		  s = replaceAll(s,"</SCRIPT","<\\/SCRIPT");
		  s = replaceAll(s,"</Script","<\\/Script");
		  return s;
	  }
	  catch(PassThroughException e){throw e;}
  }

  // Encodes markup characters so the value can be placed inside an HTML attribute
  private static String encodeAttribute(String s) {
	  if (s == null) return s;
	  // For example, "a.jsp?x=1&y=2" becomes "a.jsp?x=1&amp;y=2". A null input returns null.
	  StringBuffer sb = new StringBuffer(s.length());
	  for (int i = 0; i < s.length(); i++) {
		  char c = s.charAt(i);
		  switch (c) {
			  case '&': sb.append("&amp;"); break;
			  case '<': sb.append("&lt;"); break;
			  case '>': sb.append("&gt;"); break;
			  case '"': sb.append("&quot;"); break;
			  case '\'': sb.append("&#39;"); break;
			  default: sb.append(c);
		  }
	  }
	  return sb.toString();
  }

  // Old browsers without <noscript> support: Netscape <= 2, IE <= 3, Opera <= 3
  private boolean isLegacyBrowser() {
	  try {
		  // pageBeginBody uses this to choose between one plain body tag and the noscript plus
		  // document.write pair. It compares the integer major version against 2 or 3 for the
		  // three browser names checked.
		  String browser = info.getBrowser();
	    int majorver = info.getMajorver();

		  if (  ("Netscape".equals(browser) && majorver <= 2)
	       || ("IE".equals(browser) && majorver <= 3) 
	       || ("Opera".equals(browser) && majorver <= 3) ) {
	      return true;
  	  }	
	    else {
	      return false;
	    }
	  }
	  catch(PassThroughException e){
		  throw e;
	  }
  }  

  //---------------------------------------------------------------------------
  public void pageEndHeader() {
	  try {
	    // Closes the head. output() calls it only after every head script, so all generated
	    // functions are defined before the body's onLoad runs.
	    out.print("<title>" + pageTitle + "</title></head>");
	  }
	  catch(PassThroughException e){throw e;}
  }
  //---------------------------------------------------------------------------
  public void bhawkPopTest() {
	  try {
	    // A configured popup file name switches the test from the blank window to a real popup
	    // that is left open.
	    String url = options.getPopupFileName();
	    String winname = options.getPopupWindowName();
	    String features = options.getPopupWindowFeatures();

	    out.println("<script language=\"JavaScript\">");
	    out.println("<!--");
	    out.println("function bhawkPopTest() {");

	    boolean useRealPopup = false;
	    if (url != null && !url.equals("")) {
	      out.println("var pwin = window.open('" + url + "','" + winname + "','" + features + "');");
	      useRealPopup = true;
	    }
	    else {
	      // The blank window is 1 by 1 pixel and placed at 3000,3000, so it opens off-screen
	      // before being closed.
	      out.println("var pwin = window.open('',null,'width=1,height=1,left=3000,top=3000,scrollbars=no');");
	    }

	    out.println("var blocked = true;");

	    // only the blank test window is closed again
	    if (!useRealPopup && supportsTryCatch)
	      out.println("if (pwin != null) try {pwin.close();blocked=false;} catch(e) {}");
	    else
	      out.println("if (pwin != null) blocked=false;");
	    // A null return from window.open keeps blocked true. For the blank window, blocked becomes
	    // false only if close() succeeds. bhpb turns a false result into '0' and anything else
	    // into '1'.
	    out.println("return blocked;");
	    out.println("}");
	    out.println("// -->");
	    out.println("</script>");	
	  }
	  catch(PassThroughException e){throw e;}
  }
  //---------------------------------------------------------------------------
  public void bhawkGetSPver() {}
  //---------------------------------------------------------------------------
  public void testDir() {}
  //---------------------------------------------------------------------------
  public void bhawkGetFlashVer() {}
  //---------------------------------------------------------------------------
  public void getMPVer() {}
  //---------------------------------------------------------------------------
  public void convertQTv() {}
  //---------------------------------------------------------------------------
  public void testRPv() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function testRPv(v) {");
      out.println("  var nn = v.split(\".\");");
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
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void getRPv() {
    try {
      // The written getRPv tries plugV with three description strings in turn, using pattern 1,
      // and the first non-empty result wins. It relies on plugV and testReal being on the page,
      // and output() writes both whenever it writes this function.
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function getRPv() {");
      out.println("  var v = \"\";");
      out.println("  v = plugV('RealPlayer Version',1);");
      out.println("  if (v == \"\")");
      out.println("     v = plugV('RealPlayer Enterprise',1);");
      out.println("  if (v == \"\")");
      out.println("     v = plugV('RealOne',1);");
      // This runs only when no plugin text matched, no element named BHRP exists and testReal(0)
      // reports a player. A zero-size embed of that MIME type is then appended to the body so that
      // its GetVersionInfo can be queried. Passing 0 keeps testReal from calling getRPv back.
      out.println("  if (v == \"\" && !document.BHRP && testReal(0) > 0) {var bhe = document.createElement('embed'); bhe.setAttribute('type','audio/x-pn-realaudio-plugin'); bhe.setAttribute('name','BHRP'); bhe.setAttribute('id','BHRP2'); bhe.setAttribute('controls','HomeCtrl'); bhe.setAttribute('height','0'); bhe.setAttribute('width','0'); document.body.appendChild(bhe);}");
      out.println("  if ((v == \"\") && (document.BHRP) && (typeof(document.BHRP.GetVersionInfo) != 'undefined'))");

      // Where try is supported the call is wrapped, so a plugin that throws leaves v empty instead
      // of stopping bhawkTest.
      if (supportsTryCatch)
       out.println("    try {v = String(document.BHRP.GetVersionInfo());} catch (e) {v='';}");
      else
        out.println("    v = String(document.BHRP.GetVersionInfo());");
      out.println("  return v;");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void isHere() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function isHere(mname, desc, ext) {");
      // Because of operator precedence the test reads (mimeTypes && mname != '') ? MIME check :
      // true. An empty mname skips the MIME check and goes straight to the name scan. A non-empty
      // mname needs a registered MIME type whose enabledPlugin is not false. The function returns
      // 1 for the first plugin whose description or name contains desc, otherwise 0.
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
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void testReal() {
	  try { 
		  out.println("<script language=\"JavaScript\">");
		  out.println("<!--");
		  out.println("function testReal(f) {");
	      // A version string from plugV goes straight to testRPv, so a build that is found but not
	      // mapped returns 0 without trying the checks below.
	      out.println("  var rpv = plugV(\"RealPlayer Version\",1);");
	      out.println("  if (rpv != \"\")");
	      out.println("     return testRPv(rpv);");
	      // A name match alone gives the fixed levels 10, 10 and 9. In the MIME-based checks that
	      // follow, a later match overrides an earlier one: a plugin that matches both the first
	      // and the second description ends with 3, not 4.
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
		  // The deeper check is left out for one browser name at version 6.0 or lower. Elsewhere,
		  // when f > 0 and a level was found, the build-based level from getRPv replaces it only
		  // if it is above 3.
		  if (!info.getBrowser().equals("Opera") || !(info.getVersion() <= 6.0)) {
		    out.println("  if ((f > 0 ) && (ans > 0)) {");
		    out.println("    rpv = testRPv(getRPv());");
		    out.println("    if (rpv > 3) {return rpv;}");
		    out.println("  }");
		  }
	      out.println("  return ans;");
	      out.println("}");
		  out.println("// -->");
		  out.println("</script>");
	      // The function calls isHere, so the flag makes output() write it.
	      isHereNeeded=true;
	  }
	  catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void testFl() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function testFl() {");
      // Version numbers are tried from 32 down to 3, so the highest installed version wins. A
      // match only on the bare name gives 2, and no match gives 0.
      out.println("  for (var i = 32; i > 2; i--) {if (isHere('application/x-shockwave-flash','Flash '+i,'swf') == 1) return i;}");
      out.println("  return isHere('application/x-shockwave-flash','Flash','swf') == 1 ? 2 : 0;");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
      isHereNeeded=true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void scriptEnd() {
   try
    {
     // Default result when no fields were added. Its trailing quote closes the string opened by
     // var rs = ".
     String qs = "bhjs=1\"";
     // Drops the leading +"& of the first fragment. With one field the buffer is +"&bhjs="+bhjs,
     // so qs is bhjs="+bhjs and the line written is var rs = "bhjs="+bhjs;. For form requests the
     // buffer holds input tags, but that branch does not use qs.
     if(formFields.length()>3) qs = formFields.substring(3); //3 = "+\"" length
     String qd=queryDelimiter(url);
     // The URL is escaped for a double-quoted JavaScript string, and closing script tags are
     // broken up because it is written inside a script block.
     String jsUrl = escapeScriptEnd(TextEscaper.escapeJavaScript(url));
     // A fragment in the current address is carried over as &bhhash=1 followed by the fragment, so
     // it survives the redirect or the post. With no # the suffix is empty.
     out.println("  var hashIndex = self.location.href.indexOf(\"#\");");
     out.println("  if (hashIndex == -1) {");
     out.println("    hash = \"\";");
     out.println("  } else {");
     out.println("    hash = self.location.href.substring(hashIndex);");
     out.println("    hash = \"&bhhash=1\" + hash;");
     out.println("  }");
     if( requestType == 1 ) // cookie request
      {
       // bhcp=1 is added when the URL has no bhcp parameter yet, or when it has more than one '?'.
       // For a.jsp?x=1 the cookie redirect goes to a.jsp?x=1&bhcp=1. For a.jsp?bhcp=1 cp stays
       // empty and appendQuery returns the URL unchanged.
       String cp = "";
       if( url.indexOf("?bhcp=") == -1 &&
           url.indexOf("&bhcp=") == -1
         ) cp = "bhcp=1";
       if( url.lastIndexOf('?') != url.indexOf('?') ) cp = "bhcp=1";
       String domain = options.getCookieDomain();
       String appendStr = "";
       if (domain != null && !domain.equals("")) {
         appendStr = "; domain=" + domain;
       }
       out.println("  var rs = \"" + qs + ";");
       // The results cookie is tried only when the bhCookieSess=1 cookie is already present. If
       // bhResults then reads back, the page reloads carrying only bhcp and the data travels in
       // the cookie. Otherwise the results go in the query string, marked with bhqs=1.
       out.println("  if (document.cookie.indexOf(\"bhCookieSess=1\") != -1) {");
       out.println("    document.cookie = \"bhResults=\"+rs+\"" + appendStr + "; path=/\";");
       out.println("    if (document.cookie.indexOf(\"bhResults\") != -1)");
       out.println("      self.location.replace(\"" + escapeScriptEnd(TextEscaper.escapeJavaScript(appendQuery(url,cp))) + "\"+hash);");
       out.println("    else self.location.replace(\"" + jsUrl + qd + "\"+rs+\"&bhqs=1\"+hash);");
       out.println("  }");
       out.println("  else self.location.replace(\"" + jsUrl + qd + "\"+rs+\"&bhqs=1\"+hash);");
      }
     else if ( requestType == 2 ) // query string request
      {
       // For a.jsp with one field the redirect target becomes "a.jsp?bhjs="+bhjs+hash.
       // queryDelimiter chooses between ? and & from the URL.
       if ( qs != null )
        {
         out.println("  var rs = \"" + qs + ";");
         out.println("  self.location.replace(\"" + jsUrl + qd + "\"+rs+hash);");
        }
       else
         out.println("  self.location.replace(\"" + jsUrl + "\"+hash);");
      }
     else if ( requestType == 3 ) // form request
      {
       // For form posts the fragment goes onto the form's action. hash.substring(1) drops the
       // leading & so that the joiner chosen from the action supplies the separator; for a.jsp
       // this gives a.jsp?bhhash=1#top.
       out.println("  if (hash != \"\" && typeof(document.bhawkform) != 'undefined') { var joiner = (document.bhawkform.action.indexOf(\"?\") >= 0) ? \"&\" : \"?\"; document.bhawkform.action = document.bhawkform.action + joiner + hash.substring(1); }");
       // Where try is available, submit() is tried first and the hidden button is clicked if it
       // throws. Older versions of one browser name get submit() alone, and all others get the
       // button click.
       if (supportsTryCatch)
        {
         out.println("  try {document.bhawkform.submit();} catch (e) {document.bhawkform.bhawksubmitbtn.click();}");
        }
       else if ("Netscape".equals(info.getBrowser()) && info.getMajorver() <= 4)
         out.println("  document.bhawkform.submit();");
       else
         out.println("  document.bhawkform.bhawksubmitbtn.click();");
      }
     // Closes the bhawkTest function that scriptBegin opened, then the script block.
     out.println("}");
     out.println("// -->");
     out.println("</script>");
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  protected static String queryDelimiter(String URL) {
	  try {
		  // A URL that already ends in ? or & needs no separator. Otherwise ? starts a query and &
		  // extends one: a.jsp gives ?, a.jsp?x=1 gives &, and a.jsp? gives an empty string.
		  if( URL.endsWith("?") ) return "";
		  if( URL.endsWith("&") ) return "";
		  if( -1 == URL.indexOf("?") )
		  	return "?";
		  else
		  	return "&";
	  }
	  catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  protected static String appendQuery(String PageURL, String query) {
	    try {
	
	 // A null or empty query returns the URL untouched, so metaHeader can chain calls with an
	 // empty referrer query or postQS.
	 if( query == null || query.equals("") ) return PageURL;
	 int pos1 = PageURL.indexOf('?');
	 // a.jsp with q=1 gives a.jsp?q=1.
	 if( pos1 == -1 ) return PageURL + '?' + query;
	 // For example, a?x=1?y=2 with q=3 gives a?x=1&q=3&?y=2.
	 int pos2 = PageURL.indexOf('?',pos1+1);
	 //with a second '?', insert the query before it
	 if( pos2 >= 0 ) return PageURL.substring(0,pos2) + '&' + query + '&' + PageURL.substring(pos2);
	 // A trailing & is reused: a?x=1& with q=3 gives a?x=1&q=3.
	 if( PageURL.endsWith("&") ) return PageURL + query;
	 return PageURL+'&'+query;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void sslkeysize() {
	  try {    
	    // Loads an external script from the SSL check URL plus its resource. bhsk() later falls
	    // back to -1 when that script has not defined bhsk.
	    out.println("<script src=\"" + options.getSSLCheckURL() + options.getSSLCheckResource() + "\"></script>");
	  }
	  catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void sslenabled() {}
  //---------------------------------------------------------------------------
  public void imagesenabled() {
    try {
      // On a page already served over SSL, the SSL check URL replaces the port check URL.
      String PortURL = options.getPortCheckURL();
      if( info.getSSLActive() )
        PortURL = options.getSSLCheckURL();
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      // the timestamp keeps the test image from being cached
      out.println("document.write('<img src=\"" + PortURL + options.getPortCheckResource() + "?p=" + System.currentTimeMillis() + "oImg\" border=0 alt=\"\" width=1 height=1 onerror=\"oImg=false\" onload=\"oImg=true\">');");
      out.println("// -->");
      out.println("</script>");
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void openports() {}
  //---------------------------------------------------------------------------
  public void firewall() {}
  //---------------------------------------------------------------------------
  public void uploadSpeed() {
    try {
      // The callback is the methodList entry after bhawkUSTest(). output() always queues
      // bhawkTest() after it, so the index is in range.
      String uploadSpeedCallback = (String) methodList.get(methodList.indexOf("bhawkUSTest()") + 1);

      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      // uswaitnext polls every 200 ms until the upload script defines us_last_bps. It then copies
      // speed and latency into bhus and bhul, the variables addParam sends, and calls the next
      // test.
      out.println("function uswaitnext() {");
      out.println("   if (typeof us_last_bps != 'undefined') {");
      out.println("      bhus = us_last_bps;");
      out.println("      bhul = us_last_latency;");
      out.println("      " + uploadSpeedCallback + ";");
      out.println("   }");
      out.println("   else { window.setTimeout('uswaitnext()', 200); }");
      out.println("}");
      out.println("function bhawkUSTest() {");
      out.println("  var options = new Object();");
      // The target URL is escaped for the single-quoted string and written only when set. The
      // other four settings are numbers and are written as they are.
      if (options.getUploadSpeedCheckTargetURL() != null)
        out.println("  options['target'] = '" + escapeForScript(options.getUploadSpeedCheckTargetURL()) + "';");
      out.println("  options['testSeconds'] = " + options.getUploadSpeedCheckTestSeconds() + ";");
      out.println("  options['firstDataSize'] = " + options.getUploadSpeedCheckFirstDataSize() + ";");
      out.println("  options['maxDataSize'] = " + options.getUploadSpeedCheckMaxDataSize() + ";");
      out.println("  options['maxWait'] = " + options.getUploadSpeedCheckMaxWait() + ";");
      // uploadholder is the object written by uploadSpeedSupport, which output() emits in the
      // script block just before this one.
      out.println("  uploadholder.uploadconnectionspeed(null, options);");
      out.println("  uswaitnext();");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }
   catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhus() { return true; }
  //---------------------------------------------------------------------------
  public boolean uploadSpeedSupport() {
    try {
      // Unsupported browsers get an uploadholder whose uploadconnectionspeed sets us_last_bps and
      // us_last_latency at once, to numeric defaults from options or to -2. The first uswaitnext
      // poll then succeeds and the chain goes on. The return value tells whether the real script
      // was written.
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
      else {
        // Read through ScriptRegistry once and kept in the static field for every later page.
        if(uploadSpeedScript == null)
         uploadSpeedScript = ScriptRegistry.get(UPLOAD_SPEED_FILE);
        out.println(uploadSpeedScript);
        return true;
      }
    }
    catch(PassThroughException e) {
      throw e;
    }
  }
  
  private boolean supportsUploadSpeed() {
    try {
      String browserName = info.getBrowser();
      // Uses the fractional version, so 3.6 passes a >= 3.5 check that an integer major version
      // could not express.
      double majorver = info.getVersion();
      return ("IE".equals(browserName) && majorver >= 8)
          || ("Firefox".equals(browserName) && majorver >= 3.5)
          || ("Safari".equals(browserName) && majorver >= 4)
          || ("Chrome".equals(browserName) && majorver >= 5);
    }
    catch(PassThroughException e) {
      throw e;
    }
  }
  //---------------------------------------------------------------------------
  public boolean bhsi() {
    try {
      // Returns false without try/catch support, as bhsg does; this code parses bhsg's variable.
      // output() calls bhsg first whenever this property is requested.
      if (!supportsTryCatch) { return false; }
      
      // Takes the first run of digits from bhsg: "4.0" gives 4 and "3.1" gives 3. An empty bhsg
      // gives 0, and a leading "0" becomes 1 before parseInt.
      out.println("var bhsliex = new RegExp(\"\\\\d+\").exec(bhsg);");
      out.println("var bhsi = ''; if (bhsliex) bhsi = bhsliex[0];");
      out.println("if (bhsi == '') bhsi = 0; else if (bhsi == '0') bhsi = 1;");
      out.println("bhsi = parseInt(bhsi);");
      return true;
    }
    catch (PassThroughException e) {
      throw e;
    }
  }
  //---------------------------------------------------------------------------
  public boolean bhsg() {
    try {
      if (!supportsTryCatch) { return false; }

      isHereNeeded=true;  
      // Creates a zero-size embed of that MIME type and asks isVersionSupported for 4.9, 4.8 and
      // so on down to 1.0. The first yes is kept, and x = 0 with break leaves both loops; a host
      // that supports up to 3.0 yields "3.0". Any exception leaves bhsg empty.
      out.println("  var bhsg = ''; if (isHere('application/x-silverlight','Silverlight','scr') == 1) {try {var slc = document.createElement('div');document.body.appendChild(slc);slc.innerHTML = '<embed type=\"application/x-silverlight\" height=\"0\" width=\"0\" src=\"data:,void\"/>';var ct = slc.childNodes[0];for (x = 4; x >= 1; x--){for (y = 9; y >= 0; y--){var v = x+'.'+y; if (ct.isVersionSupported(v)) {bhsg = v; x = 0; break;}}}}catch (e){}}");
      
       // The variable is always written because bhsi parses it, but the field is sent only when
       // the extended-version property was requested.
       if (props.contains("plugin_silverlightverex"))
         return true;
       return false;
     }
    catch(PassThroughException e) {
      throw e;
    }
   }
   //---------------------------------------------------------------------------
   public boolean jseval() {
    try {

     // Each configured name maps to its JavaScript expression text. The text is written unquoted,
     // so the browser evaluates it when bhawkTest runs.
     out.println("  var bhevh = new Object();");

     Set<String> names = (Set<String>) options.getJSEvalNames();
     for(String n : names)
      {
       String js = options.getJSEval(n);
       // For name a with expression 1+1 this writes bhevh['a']=1+1;.
       out.println("  bhevh['" + n + "']=" + js + ";");
      }

     out.println("  var bhev = '';");
     // Builds name=type:value pairs joined by &, for example a=number:2&. It then drops the
     // trailing & and escapes the whole string once more, so it travels as one value.
     out.println("  for (var bhi in bhevh) bhev += escape(bhi) + '=' + typeof bhevh[bhi] + ':' + escape(bhevh[bhi]) + '&';");
     out.println("  bhev = escape(bhev.slice(0, -1));");
     return true;
    }
    catch(PassThroughException e) {throw e;}
   }
  //---------------------------------------------------------------------------
  public boolean bhfm() {
    try {
      // A null platform counts as empty; only platforms containing mac, in any case, get the
      // variable.
      String platform = info.getPlatform() == null ? "" : info.getPlatform().toLowerCase();
      if (platform.indexOf("mac") != -1) {
       out.println("  var bhfm = plugV('Flip4Mac',3);");
       return true;
      }
      else {
        return false;
      }
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhbb() {
    try {
      // g_bhbb is set by spwait from broadband(). output() writes those scripts in the head
      // whenever broadband is requested, and that is also the only case in which this runs.
      out.println("  var bhbb = (g_bhbb == false ? \"0\" : \"1\");");
      return true;
    }
    catch(PassThroughException e) { throw e;}
  }
  //---------------------------------------------------------------------------
 public boolean bhwf() { return false; }
  //---------------------------------------------------------------------------
 public boolean bhwv() { return false; }
  //---------------------------------------------------------------------------
 public boolean bhwb() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhfi() {  return false; }
  //---------------------------------------------------------------------------
  public boolean bhtgInsertTestingApplet() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhtgCompareVersions() { // Works with simple version strings, comparing - ie 1, 3.42, 6.0.3
    try {
      // Written as this.compareVersions, so the text belongs inside an object constructor; it
      // returns -1, 0 or 1. Empty strings count as 0, and numbers are turned into strings.
      // Examples: 1.2 against 1.2.0 gives 0 because the extra piece is zero, 6.0.3 against 6.0
      // gives 1, and 3.42 against 3.5 gives 1 because 42 > 5 as integers.
      out.println("this.compareVersions = function(v1, v2) {");

      out.println("  var that = this;");

      out.println("  if (v1 == '') v1 = '0'");
      out.println("  if (v2 == '') v2 = '0'");

      out.println("  v1 = '' + v1;");  // Convert numbers to string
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

      // Compare one version piece: number first, then suffix
      out.println("  function compareSingle(s1, s2) {");
      // Pieces compare by leading integer first. On a tie, the text after the digits decides, and
      // a suffix beats none: 3b against 3 gives 1, and 3a against 3b gives -1 by string order. The
      // suffix pattern drops a trailing - or +, except on the path that calls that.majorver() and
      // that.browser(), which the same object must provide.
      out.println("    var s1int = parseInt(s1.replace(/^(\\d+).*/, '$1'));");
      out.println("    var s2int = parseInt(s2.replace(/^(\\d+).*/, '$1'));");
      out.println("    if (s1int < s2int) return -1;");
      out.println("    if (s1int > s2int) return 1;");

      // Compare suffix if any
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

      // True if all remaining pieces are zero
      out.println("  function onlyZeroes(arr, index) {");
      // Any non-zero remaining piece makes the longer version win. parseInt of a piece like 0b is
      // 0, so such a piece counts as zero.
      out.println("    for (i = index; i < arr.length; i++) {");
      out.println("      if (parseInt(arr[i]) != 0) return false;");
      out.println("    }");
      out.println("    return true;");
      out.println("  }");

      out.println("}");
      return true;
    }
    catch(PassThroughException e) { throw e;}
  }
  //---------------------------------------------------------------------------
  // Normalizes version strings: trims, turns commas into dots and 'rN' into '.N',
  // padding such 'rN' versions to four parts.
  public boolean bhtgFormatVersions() {
    try {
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
    catch(PassThroughException e) { throw e;}
  }
  //---------------------------------------------------------------------------
  public boolean bhtgIsAvailable() {
    try {
      // Lets callers ask the generated object whether it is there; this version always answers
      // true.
      out.println("this.isAvailable = function() { return true; }");
      return true;
    }
    catch(PassThroughException e) { throw e;}
  }
  //---------------------------------------------------------------------------
  public boolean bhtgLogging() {
    // Writes the logging half of the generated object: the s table from property names to short
    // query keys, entry(), which skips undefined and null values, and this.log(), which sends
    // everything as a 1 by 1 image request.
    try {

     // The complete record URL is preferred, and the plain one is used when it is null. The choice
     // is built into the script as defaultRecordServer, which is used only if the page has not
     // defined one.
     String brwsURLComplete = options.getBrwsURLComplete();
     if (brwsURLComplete == null) {
       brwsURLComplete = options.getBrwsURL();
     }
	         // log() stops if single-session logging is on and the _bhlog cookie exists. If
	         // broadband, connection speed or latency is requested but has no result, it starts
	         // that test when no network test is active and retries every 200 ms. It then sets the
	         // cookie, walks the comma list, looks up each property in s, reads its value, adds
	         // IDs, extras, account and a timestamp, and requests the image over the page's own
	         // protocol. Unknown properties throw where try/catch exists and are skipped
	         // otherwise.
	         out.println(
        "  var s = Object();\n" +
        "  s['majorver'] = 'vm';\n" +
        "  s['minorver'] = 'vmn';\n" +
        "  s['minorverlet'] = 'vml';\n" +
        "  s['version'] = 'v';\n" +
        "  s['fullversion'] = 'vf';\n" +
        "  s['browser'] = 'brow';\n" +
        "  s['cookies'] = 'cook';\n" +
        "  s['sessioncookies'] = 'bhce';\n" +
        "  s['persistentcookies'] = 'bhcf';\n" +
        "  s['vbscript'] = 'vbs';\n" +
        "  s['javascriptenabled'] = 'bhjs';\n" +
        "  s['javaapplets'] = 'ja';\n" +
        "  s['javaenabled'] = 'bhje';\n" +
        "  s['activexcontrols'] = 'ax';\n" +
        "  s['aol'] = 'aol';\n" +
        "  s['aolversion'] = 'aolv';\n" +
        "  s['beta'] = 'beta';\n" +
        "  s['crawler'] = 'craw';\n" +
        "  s['platform'] = 'plat';\n" +
        "  s['language'] = 'lang';\n" +
        "  s['ssl'] = 'ssl';\n" +
        "  s['proxy'] = 'prox';\n" +
        "  s['osdetails'] = 'os';\n" +
        "  s['dhtml'] = 'bhdh';\n" +
        "  s['fileupload'] = 'fupl';\n" +
        "  s['png'] = 'png';\n" +
        "  s['javascriptver'] = 'jsv';\n" +
        "  s['ipaddr'] = 'ip';\n" +
        "  s['sslactive'] = 'ssla';\n" +
        "  s['compressgzip'] = 'gz';\n" +
        "  s['emailcrawler'] = 'em';\n" +
        "  s['xml'] = 'xml';\n" +
        "  s['hdml'] = 'hdml';\n" +
        "  s['wapsubscriberid'] = 'waps';\n" +
        "  s['wapgateway'] = 'wapg';  // xxx\n" +
        "  s['wap_gateway'] = 'wapg';\n" +
        "  s['wapdevicemodel'] = 'wapd';\n" +
        "  s['pda'] = 'pda';\n" +
        "  s['wap'] = 'wap';\n" +
        "  s['wapmaxdecksize'] = 'wapz';\n" +
        "  s['height'] = 'bhsh';\n" +                  
        "  s['heightavail'] = 'bhih';\n" +
        "  s['width'] = 'bhsw';\n" +
        "  s['widthavail'] = 'bhiw';\n" +
        "  s['colordepth'] = 'bhcd';\n" +
        "  s['activexenabled'] = 'bhax';\n" +
        "  s['vbscriptenabled'] = 'bhvb';\n" +
        "  s['flash'] = 'bhfv';\n" +
        "  s['flashverex'] = 'bhfx';\n" +
        "  s['director'] = 'bhdv';\n" +
        "  s['directorverex'] = 'bhdx';\n" +
        "  s['ipixviewer'] = 'bhip';\n" +
        "  s['svgviewer'] = 'bhsv';\n" +
        "  s['crystalreports'] = 'bhcr';\n" +
        "  s['citrix'] = 'bhcx';\n" +
        "  s['viewpoint'] = 'bhvp';\n" +
        "  s['authorware'] = 'bhaw';\n" +
        "  s['mapguide'] = 'bhmg';\n" +
        "  s['javaplugin'] = 'bhjp';\n" +
        "  s['connectionspeed'] = 'bhsp';\n" +
        "  s['latency'] = 'bhlt';\n" +
        "  s['mediaplayer'] = 'bhmp';\n" +
        "  s['mediaplayerverex'] = 'bhmx';\n" +
        "  s['quicktimeverex'] = 'bhqx';\n" +
        "  s['realplayer'] = 'bhrl';\n" +
        "  s['acrobat'] = 'bhab';\n" +
        "  s['acrobatverex'] = 'bhav';\n" +
        "  s['quicktime'] = 'bhqt';\n" +
        "  s['connectiontype'] = 'bhct';\n" +
        "  s['msxml'] = 'bhxm';\n" +
        "  s['textsize'] = 'bhtx';\n" +
        "  s['javascriptbuild'] = 'bhjr';\n" +
        "  s['timezonediff'] = 'bhtz';\n" +
        "  s['browserbuild'] = 'bhbd';\n" +
        "  s['fontsmoothing'] = 'bhfs';\n" +
        "  s['langsystem'] = 'bhls';\n" +
        "  s['languser'] = 'bhlu';\n" +
        "  s['browserdatetime'] = 'bhdt';\n" +
        "  s['browserdatetimems'] = 'bhdm';\n" +
        "  s['javaversion'] = 'bhjm';\n" +
        "  s['javavendor'] = 'bhjv';\n" +
        "  s['msjvmbuild'] = 'bhmj';\n" +
        "  s['netmeetingbuild'] = 'bhnm';\n" +
        "  s['realplayerbuild'] = 'bhrx';\n" +
        "  s['referrer'] = 'bhrf';\n" +
        "  s['servicepack'] = 'bhse';\n" +
        "  s['iframes'] = 'bhif';\n" +
        "  s['netclrinstalled'] = 'bhci';\n" +
        "  s['netclrversion'] = 'bhcv';\n" +
        "  s['proxystring'] = 'bhps';\n" +
        "  s['gecko'] = 'bhgk';\n" +
        "  s['geckobuilddate'] = 'bhgb';\n" +
        "  s['country'] = 'bhcy';\n" +
        "  s['countryname'] = 'bhcn';\n" +
        "  s['wininstallerminver'] = 'bhiv';\n" +
        "  s['popupsblocked'] = 'bhpb';\n" +
        "  s['osname'] = 'bhon';\n" +
        "  s['osversion'] = 'bhov';\n" +
        "  s['osarch'] = 'bhoa';\n" +
        "  s['xmlhttprequest'] = 'bhxh';\n" +
        "  s['displayxdpiactual'] = 'bhsx';\n" +
        "  s['displayydpiactual'] = 'bhsy';\n" +
        "  s['displayxdpilogical'] = 'bhlx';\n" +
        "  s['displayydpilogical'] = 'bhly';\n" +
		"  s['broadband'] = 'bhbb';\n" +
		"  s['flip4mac'] = 'bhfm';\n" +
		"  s['silverlight'] = 'bhsi';\n" +
		"  s['silverlightverex'] = 'bhsg';\n" +		
        "  function entry(qs, name, val) {\n" +
        "    if (typeof val == 'undefined' || val == null) return;\n" +
        "    else qs[qs.length] = enc(name) + '=' + enc(val);\n" +
        "  }\n" +
        "  function withoutProtocol(s) {\n" +
        "    var colon = s.indexOf(\":\");\n" +
        "    if (colon < 0) {\n" +
        "      return s;\n" +
        "    }\n" +
        "    else {\n" +
        "      return s.substring(colon + 1);\n" +
        "    }\n" +
        "  }\n" +
        "  this.log = function() {\n" +

        // If singleSessionLogging is true and the cookie is present,
        // then do not log the data at all.
        "    if (singleSessionLogging == true) {\n" +
        "       if (document.cookie.indexOf('_bhlog=') != -1) return;\n" +     
        "    }\n" +

        // If broadband test is desired but not yet run, start a test.
        "    if (props.indexOf('broadband') >= 0 && typeof bb_last == 'undefined') {\n" +
        "      if (!(cs_net_active || bb_net_active)) {\n" +
        "        that.broadband();\n" +
        "      }\n" +
        (ie5bhtg ? "" : 
        "      window.setTimeout(function() { that.log(); }, 200);\n" +
        "      return;\n") + 
        "    }\n" +

        // If connection speed test is desired but not yet run, start a test.
        "    if (((props.indexOf('connectionspeed') >= 0) || (props.indexOf('latency') >= 0)) && typeof cs_last_bps == 'undefined') {\n" +
        "      if (!(cs_net_active || bb_net_active)) {\n" +
        "        that.connectionspeed();\n" +
        "      }\n" +
        (ie5bhtg ? "" : 
        "      window.setTimeout(function() { that.log(); }, 200);\n" +
        "      return;\n") +
        "    }\n" +

        // Set the cookie so we can avoid logging again.
        "    if (singleSessionLogging == true) {\n" +
        "       document.cookie='_bhlog=1';\n" +
        "    }\n" +

        "    var arr = props.split(',');\n" +
        "    var qs = new Array();\n" +

        "    for (i in arr) {\n" +
        "      var prop = arr[i].replace(/^\\s+/,'').replace(/\\s+$/,'');\n" +
        "      if (prop == '') continue;\n" +
        "      var shortname = s[prop];\n" +
        "      if (typeof shortname == 'undefined') {\n" +
        (supportsTryCatch ? 
        "        throw 'Undefined property to log: ' + prop;\n" :
        "        continue;\n") +
        "      }\n" +

        // Properties requiring broadband
        "      if (prop == 'broadband') {\n" +
		 "        entry(qs, shortname, bb_last);\n" +
        "      }\n" +

       // Properties requiring connectionspeed
        "      else if (prop == 'connectionspeed') {\n" +
		 "        entry(qs, shortname, cs_last_bps);\n" +
        "      }\n" +
        "      else if (prop == 'latency') {\n" +
		 "        entry(qs, shortname, cs_last_latency);\n" +
       "      }\n" +

        // Everything else
        "      else {\n" +
        "        val = '';\n" +
        (supportsTryCatch ? ("try{\n") : "") +
        "        val = bhawk[prop]();\n" +
        (supportsTryCatch ? ("} catch (e) { }\n") : "") +
		 "        entry(qs, shortname, val);\n" +
		 "      }\n" +
		 "    }\n" +

		 "    entry(qs, 'u', that.getUserID());\n" +
		 "    entry(qs, 's', that.getSessionID());\n" +
         "    entry(qs, 'sid', that.getSiteID());\n" +

        "    entry(qs, 'bhud', bhud);\n" +
        "    entry(qs, 'bhu2', bhu2);\n" +
        "    entry(qs, 'bhu3', bhu3);\n" +
        "    entry(qs, 'bhu4', bhu4);\n" +
        "    entry(qs, 'bhu5', bhu5);\n" +
		 "    entry(qs, 'acct', account);\n" +
		 "    entry(qs, 'rand', new Date().getTime());\n" +

        "    if (typeof defaultRecordServer == 'undefined') {\n" +
        "      defaultRecordServer = '" + TextEscaper.escapeJavaScript(brwsURLComplete) + "';\n" +
        "    }\n" +

        "    var proto = document.location.protocol;\n" +
        // Don't log if the URL is file: or ftp: or other non-http protocol
		 "    if (proto != 'http:' && proto != 'https:') return;\n" +

        "    var img = new Image(1, 1);\n" +
		 "    img.src = proto + withoutProtocol(that.getLogURL()) + '?' + qs.join('&');\n" +
		 "  }\n" +

        "  function enc(s) {\n" +
		 "    if (s == null) return '';\n" +
		 "    if (typeof s == 'string') return escape(s);\n" +
		 "    if (typeof s == 'number') return ('' + s).replace(',', '.');\n" +
		 "    if (typeof s == 'boolean') return s ? '1' : '0';\n" +
		 "    else return '';  // should never happen\n" +
		 "  }");


      // Values for ordinary properties come from bhawk[prop](), so a page object named bhawk with
      // a method for each property must exist; a method that throws leaves val as ''. enc() writes
      // numbers with their first comma changed to a dot, and booleans as 1 or 0.
      return true;
     }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhtgLogBrowserOptions() {
    try {
      // The chained assignment sets props, both record-server variables and the five extra strings
      // to U, which is never assigned and so stays undefined. Single-session logging starts on.
      out.println("    var U; props = defaultRecordServer = userRecordServer = bhud = bhu2 = bhu3 = bhu4 = bhu5 = U;");
      out.println("    var singleSessionLogging = true;");
      // Properties are lowercased so they match the lowercase keys of the s table in log().
      out.println("    this.setPropertiesToLog = function(p) { props = (p ? p.toLowerCase() : p); }");  
      out.println("    this.setLogURL = function(rs) { if (rs != U) userRecordServer = rs; }");
      out.println("    this.setExtraString1 = function(s) { bhud = s; }");
      out.println("    this.setExtraString2 = function(s) { bhu2 = s; }");
      out.println("    this.setExtraString3 = function(s) { bhu3 = s; }");
      out.println("    this.setExtraString4 = function(s) { bhu4 = s; }");
      out.println("    this.setExtraString5 = function(s) { bhu5 = s; }");
      // Passing undefined to this or to setLogURL leaves the setting unchanged.
      out.println("    this.setSingleSessionLogging = function(b) { if (b != U) singleSessionLogging = b; }");
      out.println("    this.getPropertiesToLog = function() { return props; }");
      // The log URL is resolved at call time: first a URL set through setLogURL, then a page-wide
      // _bhtg_logurl, then defaultRecordServer.
      out.println("    this.getLogURL = function() { if (userRecordServer != U) return userRecordServer; if (typeof _bhtg_logurl != 'undefined') return _bhtg_logurl; return defaultRecordServer; }");
      out.println("    this.getExtraString1 = function() { return bhud; }");
      out.println("    this.getExtraString2 = function() { return bhu2; }");
      out.println("    this.getExtraString3 = function() { return bhu3; }");
      out.println("    this.getExtraString4 = function() { return bhu4; }");
      out.println("    this.getExtraString5 = function() { return bhu5; }");
      out.println("    this.getSingleSessionLogging = function() { return singleSessionLogging; }");
      return true;
    }
    catch(PassThroughException e) { throw e;}
  }
  //---------------------------------------------------------------------------
  public boolean bhtgReferrer() {
    try {
      out.println("this.referrer = function(z) {");
      out.println("return document.referrer;");
      out.println("}");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhtgPersistentCookies() {
    try {
      // Sets a cookie that expires one year ahead and reports whether it reads back. getYear can
      // return years since 1900, so values below 1000 get 1900 added before the year is moved
      // forward.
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
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhtgSessionCookies() {
    try {
      out.println("this.sessioncookies = function(z) {");
      // A cookie without an expiry date reads back only if session cookies are accepted, and the
      // return value is that check.
      out.println("document.cookie = 'bhtglocalcooksesstest=1; path=/';");
      out.println("return (document.cookie.indexOf('bhtglocalcooksesstest=1') >= 0)");
      out.println("}");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhtgSpeed() {
    try {
      // Older versions of three browser names get a connectionspeed that at once sets cs_last_bps
      // and cs_last_latency, to numeric defaults from options or to -2, and calls back. cswait
      // therefore finishes on its first poll, and the method returns false.
      if (("IE".equals(info.getBrowser()) && info.getMajorver() <= 5) || ("Opera".equals(info.getBrowser()) && info.getMajorver() <= 6) || ("Netscape".equals(info.getBrowser()) && info.getMajorver() <= 4)) {
        // older browsers get a stub that reports the default speed and latency
      out.println("this.connectionspeed = function(callback, options) {");
      // output() writes this inside a top-level script block, where this is the window, so
      // this.connectionspeed defines the global connectionspeed that bhawkCSTest calls.
      out.println("  var U;");
      out.println("  var defaultSpeed = options ? options['defaultSpeed'] : U;");
      out.println("  var defaultLatency = options ? options['defaultLatency'] : U;");
      out.println("  cs_last_bps = typeof defaultSpeed == 'number' ? defaultSpeed : -2;");
      out.println("  cs_last_latency = typeof defaultLatency == 'number' ? defaultLatency : -2;");
      out.println("  if (callback) callback(defaultSpeed, defaultLatency);");
      out.println("}");
    return false;
      }
      else {
        // the speed script is loaded once and cached
        if(connectionSpeedScript == null) {
          // In only-JavaScript mode the file is read through RS, and an IOException becomes a
          // BrowserHawkException; otherwise ScriptRegistry supplies the text. Because of the
          // static cache, the mode of the first call decides the text for all later instances.
          if (options.getOnlyJavaScript()) {
            try {connectionSpeedScript = RS.getAsString(CONNECTION_SPEED_FILE); }
            catch(IOException e) { throw new BrowserHawkException("Could not load " + CONNECTION_SPEED_FILE); }
          }
          else {
            connectionSpeedScript = ScriptRegistry.get(CONNECTION_SPEED_FILE);
          }
        }
        out.println(connectionSpeedScript);
        return true;
      }
    }
    catch(PassThroughException e) {
      throw e;
    }
  }
  //---------------------------------------------------------------------------
  public boolean bhtgBroadband() {
    try {
      // Older versions of two browser names get a broadband that stores the boolean passed as z,
      // or false, in bb_last, and the method returns false.
      if (("IE".equals(info.getBrowser()) && info.getMajorver() <= 5) || ("Opera".equals(info.getBrowser()) && info.getMajorver() <= 6)) {
        // older browsers get a stub that reports the given result
      out.println("this.broadband = function(callback, z) { bb_last = typeof z == 'boolean' ? z : false; if (callback) callback(z); }");
        return false;
      } 
      else {
        out.println("this.broadband = function(callback, z) {");

      // While a connection speed download is active the test retries every 200 ms, so the two
      // measurements do not share the line. bb_net_active then marks this test as running for
      // log() and for the speed test.
      out.println("   if (cs_net_active) { window.setTimeout(function() { that.broadband(callback); }, 200); return; }");
      out.println("   bb_net_active = true;");
      out.println("   bb_img = new Image(1,1);");
      out.println("   bb_gStart = new Date().getTime();");
      out.println("   bb_img.onload = function() {bb_img.onload = ''; bb_spdone = true;}");
      // The image comes from the support files root set by bhtgSetVariables, with a timestamp so
      // that it is fetched again.
      out.println("   bb_img.src = root + 'bhawk_bb.jpg?r=' + new Date().getTime();");
      // spwait polls every 100 ms. A finished load sets bb_last to true; after more than bb_max ms
      // the load is abandoned and bb_last is false. In both cases bb_net_active is cleared and the
      // callback, if any, gets the result.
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
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhtgPopup() {
    try {
      out.println("this.popupsblocked = function() {");

      // Without try/catch support the test is not attempted, and undefined is returned.
      if (!supportsTryCatch) {
        out.println("  return undefined;");
      } else {
        // Opens a 1 by 1 blank window and closes it at once. A null window or a failing close()
        // leaves blocked true.
        out.println("  var pwin = window.open(null,'','width=1,height=1,left=0,top=0,scrollbars=no');");
        out.println("  var blocked = true;");
        out.println("  if (pwin != null) try {pwin.close();blocked=false;} catch(e) {}");
        out.println("  return blocked;");
      }

      out.println("}");

      return true;
    }
    catch(PassThroughException e) { throw e;}
  }  
  //---------------------------------------------------------------------------
  public boolean bhtgSetVariables(String account) {
    try {
      out.println("var ensureEndingSlash = function(s) { if (s.charAt(s.length - 1) == '/') return s; else return s + '/'; }");
      // On https pages an http root is switched to https
      out.println("var adjustScheme = function(url) {");
      out.println("  var proto = window.location.protocol;");
      out.println("  if (proto == 'https:' && url.indexOf('http:') == 0) {");
      out.println("    return ensureEndingSlash(proto + url.substring(5));");
      out.println("  }");
      out.println("  else {");
      out.println("    return ensureEndingSlash(url);");
      out.println("  }");
      out.println("}");
      // The root is required. The error is logged and then thrown, so output() stops before
      // writing anything after this point.
      if (options.getSupportFilesRoot() == null) {
        ErrorLog.log("To run a progressive speed test using the ConnectionSpeed property, or to use the ConnectionLatency property, requires first setting the SupportFilesRoot property.");
        throw new BrowserHawkException("To run a progressive speed test using the ConnectionSpeed property, or to use the ConnectionLatency property, requires first setting the SupportFilesRoot property.");
      }
      out.println("var officialRoot = adjustScheme('" + options.getSupportFilesRoot() + "');");
      out.println("var root = officialRoot;");
      out.println("this.setSupportFilesRoot = function(r) { if (typeof r != 'undefined') root = adjustScheme(r); }");
      out.println("this.getSupportFilesRoot = function() { return root; }");
      // The account is escaped for the single-quoted string.
      out.println("var account = '" + TextEscaper.escapeJavaScript(account) + "';");
      // The account string classic, which output() passes on its progressive speed path, skips the
      // ID accessors. Other accounts get getters that prefer a value set on the object, then a
      // page-wide _bhtg_ variable, then null.
      if (!"classic".equals(account)) {
       out.println("this.getAccountID = function() { return account; }");
       out.println("var user;");
       out.println("this.setUserID = function(u) { user = u; }");
       out.println("this.getUserID = function() { if (user != null) return user; if (typeof _bhtg_userid != 'undefined') return _bhtg_userid; return null; }");
       out.println("var session;");
       out.println("this.setSessionID = function(s) { session = s; }");
       out.println("this.getSessionID = function() { if (session != null) return session; if (typeof _bhtg_sessionid != 'undefined') return _bhtg_sessionid; return null; }");
       out.println("var site = null;");
       out.println("this.setSiteID = function(s) { site = s; }");
       out.println("this.getSiteID = function() { if (site != null) return site; if (typeof _bhtg_siteid != 'undefined') return _bhtg_siteid; return null; }");
      }
      // These setters ignore undefined, which keeps bb_max and cs_max from the global-variable
      // scripts.
      out.println("this.setBroadbandMaxWait = function(m) { if (typeof m != 'undefined') bb_max = m; }");
      out.println("this.getBroadbandMaxWait = function() { return bb_max; }");
      out.println("this.setConnectionSpeedMaxWait = function(m) { if (typeof m != 'undefined') cs_max = m; }");
      out.println("this.getConnectionSpeedMaxWait = function() { return cs_max; }");

      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhpb() {
    try {
      // bhawkPopTest returns a boolean, so the result is '0' when no block was seen and '1'
      // otherwise.
      out.println("  var bhpb = (bhawkPopTest() == false ? '0' : '1');");
      return true;
    }
    catch(PassThroughException e) { throw e;}
  }
  //---------------------------------------------------------------------------
  public boolean bhpc() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhsk() {
    try {
      // Falls back to -1 when the external script from sslkeysize() did not define bhsk.
      out.println("  if (typeof(bhsk) == 'undefined') bhsk = -1;");
      return true;
    }
    catch(PassThroughException e) { throw e;}
  }
  //---------------------------------------------------------------------------
  public boolean bhsl() {
    try {
      // oc443 is a page-wide flag; an undefined one counts as false and gives 0.
      out.println("  if (typeof(oc443)=='undefined') oc443=false;");
      out.println("  bhsl=(oc443?1:0);");
      return true;
    }
    catch(PassThroughException e) { throw e;}
  }
  //---------------------------------------------------------------------------
  public boolean bhim() {
    try {
      // oImg comes from the test image that imagesenabled() writes: true on load, false on error.
      // It counts as false if neither handler has fired.
      out.println("  if (typeof(oImg)=='undefined') oImg=false;");
      out.println("  bhim = (oImg?1:0);");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhop() {
    try {
      // Throws unless ports are configured, so the loop below always has at least one port.
      checkPortsToCheck();
      int[] ports = options.getPortsToCheckArray();
      out.println("  var bhop = \"\";");
      // For ports 21 and 8080 with only o8080 true, the string becomes ",8080". The substr below
      // removes the leading comma to leave 8080, and an empty result stays empty.
      for( int i = 0 ; i < ports.length ; ++i )
       {
        String port = ""+ports[i];
        out.println("  if (typeof(o" + port + ")=='undefined') o" + port + "=false;");
        out.println("  bhop = bhop + (o" + port + "?\"," + port + "\":\"\")");
       }
      out.println("  if (bhop.length) bhop = bhop.substr(1, bhop.length-1);");
      out.println("  bhop = escape(bhop);");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhfw() {
    try {
      // Unlike the other flags, an undefined o16771 counts as true and gives 1.
      out.println("  if (typeof(o16771)=='undefined') o16771=true;");
      out.println("  bhfw = (o16771?1:0);");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhse() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhrf() {
    try {
      // With no referrer nothing is written, and false keeps output() from adding the field.
      if (referrer == null) {
        return false;
      }
      // URL-encoding turns quotes into %22 and spaces into +, so the value fits inside the
      // double-quoted JavaScript string as it is.
      out.println("  var bhrf = \"" + URLEncoder.encode(referrer) + "\";");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhsp() { return true; }
  //---------------------------------------------------------------------------
  public boolean bhmj() {
    try {
      out.println("  var bhmj = '';");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhlu() {
    try {
      // A browser without navigator.language reports xx.
      out.println("  var bhlu = navigator.language ? navigator.language.toLowerCase():'xx';");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhls() { return false; }
  //---------------------------------------------------------------------------     
  public boolean bhfs() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhbd() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhjp() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhdm() {
    try {
      // g_bhdm was recorded by globalVarsBrowserDateTimeMS in the head, so it holds the time the
      // head script ran, not the time bhawkTest runs.
      out.println("  var bhdm = g_bhdm;");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhdt() {
    try {
      // Uses d, which bhtimeprep declares earlier in bhawkTest; output() calls bhtimeprep whenever
      // this property is requested.
      out.println("  var bhdt = escape(d.toLocaleString());");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhtz() {
    try {
      // Java's getTimezoneOffset, like JavaScript's, gives the minutes to add to local time to
      // reach UTC. The difference is rounded to quarter hours and given in hours: a server offset
      // of 300 against a browser offset of -60 gives 360/15 = 24, then 24/4 = 6.0.
      Date timenow = new Date();
      int timezone = timenow.getTimezoneOffset();
      out.println("  var bhtz = Math.round((" + timezone + " - d.getTimezoneOffset())/15) / 4.0;");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void bhtimeprep() {
	  // Declares d for bhtz and bhdt; output() writes it before either of them.
	  try { out.println("  var d = new Date();"); }
      catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhly() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhlx() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhsy() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhsx() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhjr() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhtx() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhxm() {
    try {
      out.println("  var bhxm=0;");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhoa() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhov() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhon() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhjv() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhjm() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhip() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhct() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhih() {
    try {
      out.println("  var bhih = window.innerHeight;");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhiw() {
    try {
      out.println("  var bhiw = window.innerWidth;");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhsw() {
    try {
      out.println("  var bhsw = screen.width;");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhsh() {
    try {
      out.println("  var bhsh = screen.height;");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhcd() {
    try {

       out.println("  var bhcd = screen.colorDepth;");

      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void bhscreenprep() {}
  //---------------------------------------------------------------------------
  public boolean bhdx() {
    try {
      // Pattern 2 keeps everything from the first digit to the end of the plugin text.
      out.println("  var bhdx = plugV('Director', 2);");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhnm() { return false; }
  //---------------------------------------------------------------------------
  public boolean mpex() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhmp() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhcx() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhmg() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhaw() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhvp() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhcr() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhsv() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhav() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhab() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhqx() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhqt() {
    try {
      // isHere returns 1 or 0 from the MIME type and name scan, and the flag makes output() write
      // isHere.
      out.println("  var bhqt = isHere('video/quicktime', 'QuickTime', 'mov');");
      isHereNeeded = true;
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhdir() {
    try {
      out.println("  var bhdir = isHere('application/x-director', 'Director', 'dcr');");
      isHereNeeded = true;
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhvr() { return false; }
  //---------------------------------------------------------------------------
  public boolean bhvb() {
    try {
      // Sets bhvb to 0 and leaves bhax undefined. output() uses this single return value for both
      // the activexenabled and vbscriptenabled fields.
      out.println("  var bhvb = 0;");
      out.println("  var bhax = undefined;");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean je() {
    try {
      // navigator.javaEnabled() decides between 1 and 0.
      out.println("  var je = 0;");
      out.println("  if (navigator.javaEnabled()) {je = 1;}");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhrx() {
    try {
      // The version text from getRPv is escaped for the result string.
      out.println("  var bhrx = escape(getRPv());");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean rplay() {
    try {
      // Passing 1 lets testReal refine its level with the build from getRPv.
      out.println("  var rplay = testReal(1);");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhfx() {
    try {
      // Pattern 2 keeps the whole version text from the first digit onward.
      out.println("  var bhfx = plugV('Flash', 2);");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public boolean bhfv() {
    try {
      // testFl returns the highest matching version number, 2 for a match on the bare name, or 0.
      out.println("  var bhfv = testFl();");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
   //---------------------------------------------------------------------------
  public boolean bhjs() {
    try {
      // Written only when javascriptenabled is the sole requested property and the request is not
      // a cookie request; reaching this line at all shows that scripts run.
      out.println("  var bhjs=1;");
      return true;
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void scriptBegin() {
    try {
      // Opens the script block and the bhawkTest function, which the property methods fill and
      // scriptEnd closes. Non-form requests return early with the function left open for them.
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function bhawkTest() {");

      if( requestType != 3 ) return; // form request only

      // f names the form that form() writes later in the body. bhawkTest runs from onLoad, after
      // the form exists, and the assignments from addParam use f.
      out.println("  var f = document.bhawkform;");
    }
    catch(PassThroughException e) { throw e; }
  }
    //---------------------------------------------------------------------------
   public void preamble() {}
  //---------------------------------------------------------------------------
   public void pltBodySupport() {
	   try { 
		// A null body support string writes nothing.
		String bodyString = options.getBodySupportForPLT();
		if( bodyString == null ) return;
		out.println(bodyString);
	   }
      catch(PassThroughException e) {throw e; }
  }
    //---------------------------------------------------------------------------
  protected int getTimeout() {
	    try { 
	       // Negative timeouts become 0, so the no-script refresh in metaHeader fires at once.
	       int to = options.getTimeout();
	  	   if( to < 0 )
	  		   to = 0;
	  	   return to;
	    }
	    catch(PassThroughException e) {throw e; }
 }
  //---------------------------------------------------------------------------
   public void speedProgressive() {
    try {
      // The callback is the methodList entry after bhawkCSTest(); bhawkUSTest() or bhawkTest()
      // always follows it.
      String speedCallback = (String) methodList.get(methodList.indexOf("bhawkCSTest()") + 1);
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      // cswait polls every 200 ms until the speed script sets cs_last_bps. It then copies that and
      // the latency into bhkbps and bhlat, which addParam sends as bh_sp and bh_lt, and continues
      // the chain.
      out.println("function cswait() {");
      out.println("   if (typeof cs_last_bps != 'undefined') {");
      out.println("      bhkbps = cs_last_bps;");
      out.println("      bhlat = cs_last_latency;");
      out.println("      " + speedCallback + ";");
      out.println("   }");
      out.println("   else { window.setTimeout('cswait()', 200); }");
      out.println("}");
      out.println("function bhawkCSTest() {");
      out.println("  var options = new Object();");
      out.println("  options['testSeconds'] = " + options.getSpeedCheckTestSeconds() + ";");
      out.println("  options['maxBpsCutoff'] = " + options.getSpeedCheckMaxBpsCutoff() + ";");
      // No callback is passed, so completion is seen only through cswait's polling of cs_last_bps.
      out.println("  connectionspeed(null, options);");
      out.println("  cswait();");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void broadband() {
    // BroadbandImage is loaded only when no broadband image URL is set and its data is not loaded yet.
    try {
      // without a custom broadband image URL, make sure BroadbandImage is loaded
      if( BroadbandImage.data == null && (options.getBroadbandImageURL() == null || options.getBroadbandImageURL().equals("")) )
        BroadbandImage.load();

      // The callback is the entry queued after bhawkBBTest().
      String bbCallback = (String) methodList.get(methodList.indexOf("bhawkBBTest()") + 1);

      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      // spwait polls every 100 ms. Once the image has loaded, g_bhbb becomes true; after more than
      // bb_max ms the image is dropped and g_bhbb is false. Both outcomes call the next test, so
      // the chain continues.
      out.println("function spwait() {");
      out.println("   if (bb_spdone) {");
      out.println("      g_bhbb = true;");
      out.println("      " + bbCallback + ";");
      out.println("   }");
      out.println("   else");
      out.println("   {");
      out.println("      if (new Date().getTime() - bb_gStart > bb_max) {");
      out.println("            bb_spdone = true;");
      out.println("            bb_img.onerror = \"\";");
      out.println("            bb_img.src = \"\";");
      out.println("            g_bhbb = false;");
      out.println("            " + bbCallback + ";");
      out.println("      }");
      out.println("      else { window.setTimeout(\"spwait()\", 100); }");
      out.println("   }");
      out.println("}");
      out.println("// -->");
      out.println("</script>");

      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      // Set as the image's onload; it clears onload and marks the download as done for spwait.
      out.println("function bhawkBBTestDone() {");
      out.println("  bb_img.onload = \"\";");
      out.println("  bb_spdone = true;");
      out.println("}");
      out.println("// -->");
      out.println("</script>");

      // A configured broadband image URL is fetched directly. Otherwise the current page's
      // address, with its query removed, is requested with bhspc=bb50.
      String bbURL = options.getBroadbandImageURL();
      if( bbURL != null && bbURL.length()>0 )
       {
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
       }
	  else {
		 out.println("<script language=\"JavaScript\">");
		 out.println("<!--");
         out.println("function bhawkBBTest() {");
         out.println("   var hrefBase = self.location.href;");
	     out.println("   var ndx = hrefBase.indexOf(\"?\");");
		 out.println("   if (ndx > -1) { hrefBase = hrefBase.substring(0,ndx); }");
	     out.println("   bb_img = new Image(1,1);");
		 out.println("   bb_gStart = new Date().getTime();");
         out.println("   bb_img.onload = bhawkBBTestDone;");
         // the timestamp keeps the test image from being cached
         out.println("   bb_img.src = hrefBase + \"?bhspc=bb50&r=\" + new Date().getTime();");
	     out.println("   window.setTimeout(\"spwait()\", 100);");
		 out.println("}");
         out.println("// -->");
	     out.println("</script>");
	  }
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void globalVarsBrowserDateTimeMS() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      // Taken when the head script runs; bhdm copies it later.
      out.println("  var g_bhdm = new Date().getTime();");
      out.println("// -->");
      out.println("</script>");
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void bhtgGlobalVarsConnectionSpeed() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("  var cs_spdone = false;");
      out.println("  var cs_gStart;");
      out.println("  var cs_gStop;");
      out.println("  var cs_time;");
      out.println("  var cs_img;");
      // cs_max comes from options and is exposed through the get and set ConnectionSpeedMaxWait
      // accessors. output() has already checked that it is not below the test seconds.
      out.println("  var cs_max = " + options.getSpeedCheckMaxWait() + ";");
      out.println("  var cs_net_active = false;");
      out.println("  var cs_last_bps;");
      out.println("  var cs_last_latency;");
      // At top level this refers to the global object, so that does too.
      out.println("  var that = this;");
      out.println("// -->");
      out.println("</script>");
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void globalVarsBroadband() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      // These globals must exist before broadband()'s scripts run, and output() writes them first.
      out.println("  var bb_spdone = false;");
      out.println("  var bb_gStart;");
      out.println("  var bb_img;");
      out.println("  var g_bhbb = false;");
      // bb_max is in milliseconds, since spwait compares it against the difference of two
      // Date.getTime() values.
      out.println("  var bb_max = " + options.getBroadbandMaxWait() + ";");
      out.println("  var bb_net_active = false;");
      out.println("  var bb_last;");
      out.println("// -->");
      out.println("</script>");
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void metaHeader() {
    try {
      String queryString = "";

      // The referrer is passed on the refresh URL only when it is requested and known.
      if (props.contains("referrer") && referrer != null) {
       queryString = "bhrf=" + URLEncoder.encode(referrer);
       }

      out.print("<noscript>");

      out.print("<meta http-equiv=\"refresh\" content=\"" + getTimeout() + "; url='"
                      + encodeAttribute(appendQuery(appendQuery(appendQuery(url,"bhjs=0"),queryString), postQS)) + "'\">");
      
      String highSecurityURL = null;
      
      if (options.highSecurityLink != null && !options.highSecurityLink.equals("")) {
        // CALCULATED builds the same URL with bhjs=-1; any other non-empty setting is used as
        // written.
        if ("CALCULATED".equals(options.highSecurityLink)) {
          highSecurityURL = appendQuery(appendQuery(appendQuery(url,"bhjs=-1"),queryString), postQS);
        }
        else {
          highSecurityURL = options.highSecurityLink;
        }
      }

      // the message is only linked when a link is set
      if (highSecurityURL != null) {
        out.print("<a href=\"" + encodeAttribute(highSecurityURL) + "\">");
      }

      out.print(options.highSecurityMsg);

      if (highSecurityURL != null) {
        out.print("</a>");
      }

      out.println("</noscript>");
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void copyright() {
	  try { 
	    out.println("<!-- These scripts are provided under the terms of the BrowserHawk license");
	    // Marks the generated page with the library version and the BDD version that info reports.
	    out.println("agreement and may not be copied or used otherwise. [" + BrowserHawk.getVersion() +
	                "; BDD ver " + info.getBDDVersion() + "]");
	    out.println("See vendor.example for details.");
	    out.println("Copyright (C) 1999-2010 Example Software, Inc. All rights reserved.");
	    out.println("-->");
	  }
	  catch(PassThroughException e) { throw e;}
  }
  //---------------------------------------------------------------------------
  public void pageBeginHeader() {
    try {
    	out.println("<HTML><HEAD>");
    }	
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------
  public void setPageTitle(String title) {
    pageTitle = title;
  }
  //---------------------------------------------------------------------------
  private void addParam(String fieldname, String qs, String value) {
    try {
      // For form requests, the form field named fieldname is set from the JavaScript expression
      // value and a matching hidden input is recorded; otherwise a query fragment is recorded.
      // addParam("bh_fx","bhfx","bhfx") gives f.bh_fx.value=bhfx; in the form case and
      // +"&bhfx="+bhfx otherwise.
      if( requestType == 3 ) // form request
      {
    	out.println("  f."+fieldname+".value="+value+";");
        formFields.append("<input type=hidden name="+fieldname+">");
      }
     else
       formFields.append("+\"&"+qs+"=\"+" + value);
    }
    catch(PassThroughException e) { throw e; }
  }
  //---------------------------------------------------------------------------      
  public void output() {
    
    try {
      // browser and majorVer are kept for the msjvmbuild check near the end.
      String browser = info.getBrowser();
      info.getPlatform();
      int majorVer = info.getMajorver();
      
      // Tests are queued in the order they run: broadband, then the progressive speed test (type
      // 1), then upload speed, and always bhawkTest last, because each test hands off to the next
      // entry.
      if (props.contains("broadband")) {
        methodList.add("bhawkBBTest()");
      }

      // speed check type 1 is the progressive test
      if ((props.contains("connectionspeed") || props.contains("connectionlatency")) && options.getSpeedCheckType() == 1) {
        methodList.add("bhawkCSTest()");
      }
      
      if (props.contains("uploadconnectionspeed") || props.contains("uploadconnectionlatency")) {
        methodList.add("bhawkUSTest()");
      }
      
      methodList.add("bhawkTest()");
      
      
      // Head order: document start, version comment, the no-script refresh, then the globals and
      // broadband scripts that later code reads.
      pageBeginHeader();
      
      copyright();
      metaHeader();

      if (props.contains("browserdatetimems")) {
        globalVarsBrowserDateTimeMS();
      }

      if (props.contains("broadband")) {
        globalVarsBroadband();
      }

      if (props.contains("broadband")) {
        broadband();
      }

      pltBodySupport();

      preamble();

      // Opens bhawkTest; each property block below writes into its body until scriptEnd.
      scriptBegin();

      if( props.size()==1 &&
    		  props.contains("javascriptenabled") &&
    		  requestType != 1 &&
    		  bhjs())
      	addParam("bh_js","bhjs","bhjs");
    
      // Each check tests the property first, so a generator, which writes JavaScript as a side
      // effect, runs only when its property is requested. addParam runs only when the generator
      // wrote a variable.
      if (props.contains("plugin_flashverex") && bhfx()) {
    	  addParam("bh_fx","bhfx","bhfx");
      }
  
      if (props.contains("plugin_flash") && bhfv()) {
    	  addParam("bh_fv","bhfv","bhfv");
      }

      if (props.contains("plugin_realplayer") && rplay()) {
    	  addParam("bh_rl","bhrl","rplay");
      }

      if (props.contains("plugin_realplayerbuild") && bhrx()) {  
    	  addParam("bh_rx","bhrx","bhrx");
      }

      if (props.contains("javaenabled") && je()) {
    	  addParam("bh_je","bhje","je");
      }

      // One bhvb() call serves both properties, so its variables are written once.
      if (props.contains("activexenabled") || props.contains("vbscriptenabled")) {
        boolean activex = bhvb();

        if (props.contains("activexenabled") && activex) {
          addParam("bh_ax","bhax","bhax");
        }

        if (props.contains("vbscriptenabled") && activex) {
          addParam("bh_vb","bhvb","bhvb");
		    }
      }

      if (props.contains("vbscriptbuild") && bhvr()) {  
    	  addParam("bh_vr","bhvr","bhvr");
      }

      if (props.contains("plugin_director") && bhdir()) {  
    	  addParam("bh_dv","bhdv","bhdir");
      }

      if (props.contains("plugin_quicktime") && bhqt()) {
    	  addParam("bh_qt","bhqt","bhqt");
      }

      if (props.contains("plugin_quicktimeverex") && bhqx()) {
    	  addParam("bh_qx","bhqx","bhqx");
      }
      if (props.contains("plugin_acrobat") && bhab()) {   
    	  addParam("bh_ab","bhab","bhab");
      }

      if (props.contains("plugin_acrobatverex") && bhav()) {   
    	  addParam("bh_av","bhav","bhav");
      }

      if (props.contains("plugin_svgviewer") && bhsv()) {
    	  addParam("bh_sv","bhsv","bhsv");
      }

      if (props.contains("plugin_crystalreports") && bhcr()) {
    	  addParam("bh_cr","bhcr","bhcr");
      }
  
      if (props.contains("plugin_viewpoint") && bhvp()) {  
    	  addParam("bh_vp","bhvp","bhvp");
      }

      if (props.contains("plugin_authorware") && bhaw()) {      
    	  addParam("bh_aw","bhaw","bhaw");
      }

      if (props.contains("plugin_mapguide") && bhmg()) {
    	  addParam("bh_mg","bhmg","bhmg");
      }

      if (props.contains("plugin_citrix") && bhcx()) {  
    	  addParam("bh_cx","bhcx","bhcx");
      }

      if (props.contains("plugin_mediaplayer") && bhmp()) {
    	  addParam("bh_mp","bhmp","bhmp");
      }

      if (props.contains("plugin_mediaplayerverex") && mpex()) {  
    	  addParam("bh_mx","bhmx","mpex");
      }

      if (props.contains("netmeetingbuild") && bhnm()) {  
       addParam("bh_nm","bhnm","bhnm");
      }

      if (props.contains("plugin_directorverex") && bhdx()) {
    	  addParam("bh_dx","bhdx","bhdx");
      }

      // Screen preparation runs once, before any of the three screen fields.
      if (props.contains("colordepth") || props.contains("height") || props.contains("width")) {
        bhscreenprep();
      }

      if (props.contains("colordepth") && bhcd()) {                           
    	  addParam("bh_cd","bhcd","bhcd");
      }

      if (props.contains("height") && bhsh()) {
    	  addParam("bh_sh","bhsh","bhsh");
      }

      if (props.contains("width") && bhsw()) {
    	  addParam("bh_sw","bhsw","bhsw");
      }

      if (props.contains("widthavail") && bhiw()) {
    	  addParam("bh_iw","bhiw","bhiw");
      }

      if (props.contains("heightavail") && bhih()) {
    	  addParam("bh_ih","bhih","bhih");
      }

      if (props.contains("connectiontype") && bhct()) {                     
    	  addParam("bh_ct","bhct","bhct");
	  }
  
     if( props.contains("plugin_ipixviewer") && bhip() )
    	  addParam("bh_ip", "bhip", "bhip");
  
      if( props.contains("javaversion") && bhjm() )
    	  addParam("bh_jm", "bhjm", "bhjm");
  
      if( props.contains("javavendor") && bhjv() )
    	  addParam("bh_jv", "bhjv", "bhjv");
      if( props.contains("msxml") && bhxm() )
    	  addParam("bh_xm", "bhxm", "bhxm");
  
      if( props.contains("textsize") && bhtx() )
    	  addParam("bh_tx", "bhtx", "bhtx");
      if( props.contains("javascriptbuild") && bhjr() )
    	  addParam("bh_jr", "bhjr", "bhjr");

      // bhtimeprep must come before bhtz and bhdt because they read d.
      if (props.contains("timezonediff") || props.contains("browserdatetime") || props.contains("browserdatetimems")) {
        bhtimeprep();
      }
      if( props.contains("timezonediff") && bhtz() )
    	  addParam("bh_tz", "bhtz", "bhtz");

      if( props.contains("browserdatetime") && bhdt() )
    	  addParam("bh_dt", "bhdt", "bhdt");

      if( props.contains("browserdatetimems") && bhdm() )                     
    	  addParam("bh_dm", "bhdm", "bhdm");

      if( props.contains("plugin_javaver") && bhjp() )
    	  addParam("bh_jp", "bhjp", "bhjp");

      if (props.contains("browserbuild") && bhbd()) {   
    	  addParam("bh_bd", "bhbd", "bhbd");
      }

      if( props.contains("fontsmoothing") && bhfs() )
    	  addParam("bh_fs", "bhfs", "bhfs");

      if( props.contains("langsystem") && bhls() )
    	  addParam("bh_ls", "bhls", "bhls");

      if(props.contains("languser") && bhlu()) {
    	  addParam("bh_lu", "bhlu", "bhlu");
      }

      if(props.contains("msjvmbuild") && bhmj())
    	  addParam("bh_mj", "bhmj", "bhmj");
  
      if (props.contains("osname") && bhon()) {
    	  addParam("bh_on", "bhon", "bhon");
      }

      if (props.contains("osversion") && bhov()) {
    	  addParam("bh_ov", "bhov", "bhov");
      }

      if (props.contains("osarch") && bhoa()) {
    	  addParam("bh_oa", "bhoa", "bhoa");
      }

      if (props.contains("servicepack") && bhse()) {
    	  addParam("bh_se", "bhse", "bhse");
      }

      if(props.contains("firewall") && bhfw())
    	  addParam("bh_fw", "bhfw", "bhfw");
  
      if(props.contains("openports") && bhop())
    	  addParam("bh_op", "bhop", "bhop");
  
      if(props.contains("imagesenabled") && bhim())
    	  addParam("bh_im", "bhim", "bhim");
  
      if(props.contains("sslenabled") && bhsl()) 
    	  addParam("bh_sl", "bhsl", "bhsl");
  
      if( props.contains("sslkeysize") && bhsk() )
    	  addParam("bh_sk", "bhsk", "bhsk");
  
      if (props.contains("plugin_custom") && bhpc()) {
    	  addParam("bh_pc", "bhpc", "bhpc");
      }

      if (props.contains("popupsblocked") && bhpb()) {
    	  addParam("bh_pb", "bhpb", "bhpb");
      }

		  if (props.contains("broadband") && bhbb()) {
			addParam("bh_bb", "bhbb", "bhbb");
		  }

		  if (props.contains("fontsinstalled") && bhfi()) {
			addParam("bh_fi", "bhfi", "bhfi");
		  }

      // bhkbps comes from the classic or the progressive speed script. Latency is sent only for
      // the progressive type 1, where cswait sets bhlat.
      if (props.contains("connectionspeed") || props.contains("connectionlatency")) {
        if (bhsp()) {
          addParam("bh_sp","bhsp","bhkbps");
          if (options.getSpeedCheckType() == 1) {
            addParam("bh_lt","bhlt","bhlat");
          }
        }
      }

	  // Container fields are probed only when info has no value for them yet.
	  if (props.contains("containerbrowser") && info.getContainerBrowser() == null && bhwb())
      addParam("bh_wb", "bhwb", "bhwb");

	  if (props.contains("containerversion") && info.getContainerVersion() == 0 && bhwv())
      addParam("bh_wv", "bhwv", "bhwv");

	  if (props.contains("containerfullversion") && info.getContainerFullversion() == null && bhwf())
      addParam("bh_wf", "bhwf", "bhwf");

	  if (props.contains("displayxdpiactual") && bhsx())
      addParam("bh_sx", "bhsx", "bhsx");
		
		if (props.contains("displayydpiactual") && bhsy())
			addParam("bh_sy", "bhsy", "bhsy");
		
		if (props.contains("displayxdpilogical") && bhlx())
			addParam("bh_lx", "bhlx", "bhlx");
		
		if (props.contains("displayydpilogical") && bhly())
			addParam("bh_ly", "bhly", "bhly");
	  
	  if (props.contains("plugin_flip4mac") && bhfm()) {
		  addParam("bh_fm","bhfm","bhfm");
	  }

    // Driven by the configured expression names rather than by a property.
    if( options.getJSEvalNames().size() > 0 && jseval() ) {
      addParam("bh_ev", "bhev", "bhev");
    }

    if ((props.contains("plugin_silverlightverex") || props.contains("plugin_silverlight")) && bhsg()) {  
     	addParam("bh_sg","bhsg","bhsg"); 
    } 
	  
		if (props.contains("plugin_silverlight") && bhsi()) {  
	     	addParam("bh_si","bhsi","bhsi"); 
		} 

      if ((props.contains("uploadconnectionspeed") || props.contains("uploadconnectionlatency")) && bhus()) {
        addParam("bh_us","bhus","bhus");
        addParam("bh_ul","bhul","bhul");
      }
      
      if( props.contains("referrer") && bhrf() )
    	  addParam("bh_rf", "bhrf", "bhrf");
  
      // Closes bhawkTest and writes how the results are sent, using formFields as built above.
      scriptEnd();
        
      // The helper functions below follow bhawkTest in the head, so they are defined before onLoad
      // calls it.
      if (testDirNeeded) {
        testDir();
      }

      if( props.contains("plugin_directorverex") )
        bhawkGetSPver();

      if ( props.contains("plugin_flash") ||
           props.contains("plugin_flashverex") )
          testFl();

      if( props.contains("plugin_flashverex") ||
          props.contains("plugin_flash") )
        bhawkGetFlashVer();

      if ( props.contains("plugin_realplayer") ||
           props.contains("plugin_realplayerbuild") )
         testReal();

      // isHere is written last among the helpers, after every method that can set the flag has
      // run.
      if( isHereNeeded )  
        isHere();

      if( props.contains("vbscriptbuild") )
        bhVBver();

	  if( props.contains("plugin_acrobat") || props.contains("plugin_acrobatverex") )
		  getAcroVer();

      // plugV is written once when any property whose scripts call it is requested.
      if( props.contains("plugin_flashverex") ||
    	  props.contains("plugin_flash") ||
    	  props.contains("plugin_quicktimeverex") ||
    	  props.contains("plugin_acrobatverex") ||
    	  props.contains("plugin_directorverex") ||
    	  props.contains("plugin_realplayer") ||
    	  props.contains("plugin_realplayerbuild") ||
    	  props.contains("plugin_javaver") ||
    	  props.contains("javavendor") ||
          props.contains("javaversion") ||
          props.contains("osname")      ||
          props.contains("osversion")   ||
          props.contains("osarch")      ||
          props.contains("plugin_flip4mac") ||
          props.contains("plugin_silverlight") ||
          props.contains("plugin_silverlightverex") ) {
        plugV();
      }

      if (props.contains("plugin_realplayer") || props.contains("plugin_realplayerbuild")) {
        getRPv();
      }

      if(props.contains("plugin_quicktimeverex"))
        getQTv();

      if(props.contains("plugin_realplayer"))
        testRPv();

	  if( props.contains("plugin_quicktimeverex") )
        convertQTv();

	 if( props.contains("plugin_mediaplayerverex") )
      getMPVer();

	 if(props.contains("popupsblocked"))
	       bhawkPopTest();
	 // The head is closed only after all helper scripts; the body tag's onLoad then starts the
	 // first call in methodList.
	 pageEndHeader();
	 pageBeginBody();
	
	
	 caps();

	 if(props.contains("javaversion") ||
	    props.contains("javavendor") ||
	    props.contains("osname") ||
	    props.contains("osversion") ||
	    props.contains("osarch") ||
	    (props.contains("msjvmbuild") && "IE".equals(browser) && majorVer >= 5)) {
	   javaEnabledButNotPresent();
       java();
	 }

     if (props.contains("textsize"))
        span();

    // form() runs after scriptEnd and all property methods, so formFields holds every hidden
    // input.
    form();

    if (props.contains("connectionspeed") || props.contains("connectionlatency")) {
      // speed check type 0 is the classic test
      if (options.getSpeedCheckType() == 0) {
        // Latency cannot come from the classic test, so it is only logged, and the classic test
        // still runs.
        if (props.contains("connectionlatency")) {
          ErrorLog.log("To calculate ConnectionLatency requires a SpeedCheckType of ExtendedOptions.SPEED_CHECK_TYPE_PROGRESSIVE.");
        }
        speedClassic();
      } else {
        // Settings where the maximum wait is shorter than the test duration are refused with an
        // exception before any progressive script is written.
        if (options.getSpeedCheckMaxWait() < options.getSpeedCheckTestSeconds()) {
          throw new BrowserHawkException("Invalid speed settings: SpeedCheckMaxWait of " + options.getSpeedCheckMaxWait() + " seconds is less than the requested SpeedCheckTestSeconds of " + options.getSpeedCheckTestSeconds() + " seconds.");
        }

        // Writes the cs_ globals, then one top-level script with bhtgSetVariables for the classic
        // account and bhtgSpeed. The var bb_net_active line declares the variable without
        // resetting it if globalVarsBroadband has already set it.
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

    if (props.contains("uploadconnectionspeed") || props.contains("uploadconnectionlatency")) {
      // The same duration check applies to the upload test.
      if (options.getUploadSpeedCheckMaxWait() < options.getUploadSpeedCheckTestSeconds()) {
        throw new BrowserHawkException("Invalid speed settings: UploadSpeedCheckMaxWait of " + options.getUploadSpeedCheckMaxWait() + " seconds is less than the requested UploadSpeedCheckTestSeconds of " + options.getUploadSpeedCheckTestSeconds() + " seconds.");
      }

      // The uploadholder definition goes in its own block, before uploadSpeed's functions that
      // call it.
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      uploadSpeedSupport();
      out.println("// -->");
      out.println("</script>");
      uploadSpeed();
    }

    // Body scripts follow the form: firewall, port, image and SSL probes and plugin objects, whose
    // globals bhawkTest reads after load.
    if(props.contains("firewall"))
        firewall();
    
    if(props.contains("openports"))
        openports();
    
    if(props.contains("imagesenabled"))
        imagesenabled();
    
    if(props.contains("sslenabled"))
        sslenabled();

    if(props.contains("sslkeysize"))
        sslkeysize();

    if(props.contains("plugin_acrobat") || props.contains("plugin_acrobatverex"))
        acrobatObj();
    
    if(props.contains("plugin_realplayer") || props.contains("plugin_realplayerbuild"))
        realObj();

     if( props.contains("fontsinstalled") )
        fontSpan();
     
     // Closing tags and a flush finish the page; nothing is written to out after this.
     pageEndBody();
     out.flush();
    }
    catch(PassThroughException e) { throw e; }
  }
   //---------------------------------------------------------------------------  
   protected JSG(String url, String referrer, BrowserInfo info, ExtendedOptions options, PrintWriter out, String postQS, String postHF)
   {
    // Fields are taken from options first; supportsTryCatch and ie5bhtg depend on info, so they
    // are computed last.
    testDirNeeded = false;
    didWindowSetTimeout = false;
    supportsTryCatch = false;
    ie5bhtg = false;
    methodList = new ArrayList(5);
    this.url = url;
    this.referrer = referrer;
    this.info = info;
    this.options = options;
    this.out = out;
    pageTitle = options.getPageTitle();
    bodyTag = options.getBodyTag();
    pageMessage = options.getPageMessage();
    codebase = options.getJVMCodeBase();
    requestType = options.getTrueRequestType();
    props = options.getProperties();
    formFields = new StringBuffer();
    this.postQS = postQS;
    this.postHF = postHF;

    String browser = info.getBrowser();
    // supportsTryCatch uses this fractional version, while ie5bhtg below uses the integer major
    // version.
    double majorver = info.getVersion();

    // Some browser names qualify at any version and others from a minimum version; any other name,
    // unknown ones included, leaves it false. browser must not be null, since equals is called on
    // it.
    supportsTryCatch =
        (browser.equals("IE") && majorver >= 5.0) ||
        (browser.equals("Firefox")) ||
        (browser.equals("Chrome")) ||
        (browser.equals("Safari")) ||
        (browser.equals("Mozilla")) ||
        (browser.equals("Netscape") && majorver >= 7.0) ||
        (browser.equals("Opera") && majorver >= 7.0);

    ie5bhtg = "IE".equals(browser) && info.getMajorver() == 5 && options.getOnlyJavaScript();   
   }

  //-----------------------------------------------------------------------------------------------
  /**
   * Returns the appropriate <code>JSG</code> subclass for the current browser. This is the
   * main method in the generator architecture. If you create a new generator, make sure that you add it to this method.
   *
   * @param url The page URL the results are sent to.
   * @param referrer The referrer to pass on, or null.
   * @param info The detected browser information.
   * @param options The extended options of the test.
   * @param out The writer for the generated page.
   * @param postQS Query string added to the refresh URL.
   * @param postHF Extra hidden form fields.
   * @return The corresponding JSG for the current browser.  */
  public static JSG getGenerator(String url, String referrer, BrowserInfo info, ExtendedOptions options, PrintWriter out, String postQS, String postHF)
  {
    try {

    // Selection goes by browser name, then by platform substring, then by major version. Any name
    // not listed gets this base class.
    String browser = info.getBrowser();
    String platform = info.getPlatform();
    int majorVer = info.getMajorver();

    if (browser.equals("IE")) {
      // For the first browser name, a platform containing Win picks a class per major version from
      // 3 to 6, one class for 7 and above, and JSGIEW for anything lower. Major 8 gives JSGIEW7,
      // and major 2 gives JSGIEW.
      if (platform.indexOf("Win") != -1) {
        if (majorVer == 3)
        {
          return new JSGIEW3(url, referrer, info, options, out, postQS, postHF);
        }
        else if (majorVer == 4)
        {
          return new JSGIEW4(url, referrer, info, options, out, postQS, postHF);
        }
        else if (majorVer == 5)
        {
          return new JSGIEW5(url, referrer, info, options, out, postQS, postHF);
        }
        else if (majorVer == 6)
        {
          return new JSGIEW6(url, referrer, info, options, out, postQS, postHF);
        }
        else if (majorVer >= 7)
        {
          return new JSGIEW7(url, referrer, info, options, out, postQS, postHF);
        }
        return new JSGIEW(url, referrer, info, options, out, postQS, postHF);
      }
      else if (platform.indexOf("Mac") != -1) {
        // On a platform containing Mac, versions up to 4 and versions above 4 get separate
        // classes; other platforms get JSGIE.
        if (majorVer <= 4) {
          return new JSGIEM4(url, referrer, info, options, out, postQS, postHF);
        }
        else {
          return new JSGIEM5(url, referrer, info, options, out, postQS, postHF);
        }
      }
      return new JSGIE(url, referrer, info, options, out, postQS, postHF);
    }
    else if (browser.equals("Netscape"))
    {
      // Major version 5 matches none of the specific branches and falls to JSGN, as do versions 2
      // and below.
      if (majorVer >= 6)
        return new JSGN6(url, referrer, info, options, out, postQS, postHF);
      else if (majorVer == 4)
        return new JSGN4(url, referrer, info, options, out, postQS, postHF);
      else if (majorVer == 3)
        return new JSGN3(url, referrer, info, options, out, postQS, postHF);
      else
        return new JSGN(url, referrer, info, options, out, postQS, postHF);
    }
    else if (browser.equals("Opera")) {
      // Version 7 and up goes to JavaScriptDetectionWriter, 4 to 6 to JSGO4, 3 to JSGO3, and
      // anything lower to JSGO.
      if (majorVer >= 7) {
        return new JavaScriptDetectionWriter(url, referrer, info, options, out, postQS, postHF);
      }
      else if (majorVer >= 4) {
        return new JSGO4(url, referrer, info, options, out, postQS, postHF);
      }
      else if (majorVer == 3) {
        return new JSGO3(url, referrer, info, options, out, postQS, postHF);
      }
      else {
        return new JSGO(url, referrer, info, options, out, postQS, postHF);
      }
    }  
    else if (browser.equals("Mozilla") || browser.equals("Firefox") || browser.equals("Chrome"))
    {
      // Three browser names share AolMacDetectionGate, whatever their version or platform.
      return new AolMacDetectionGate(url, referrer, info, options, out, postQS, postHF);
    }
    else if (browser.equals("Safari"))
    {
      return new VersionGatedDetector(url, referrer, info, options, out, postQS, postHF);
    } 
    else
    {
      return new JSG(url, referrer, info, options, out, postQS, postHF);
    }
    } catch(PassThroughException e) { throw e; }

  }

}
