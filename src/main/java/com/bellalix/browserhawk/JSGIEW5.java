/*
 * Generates the client-side script and markup that probe a browser's components. The public
 * methods write fragments to the inherited PrintWriter `out`: the bh* and similar methods write
 * one statement that assigns a probe variable and usually return true, while getAcroVer, getQTv,
 * testReal, testFl, preamble and the other helpers write whole script blocks defining functions
 * that those statements call. options.getOnlyJavaScript() selects between two variants: in that
 * mode markup goes through the emitted addDiv, and writer functions such as writeCaps or
 * writeBHSpan are called before an element is read. Many methods set the inherited isHereNeeded
 * flag because their emitted code calls isHere. Every try block catches ProbeRuntimeException only
 * to rethrow it unchanged.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * Page-generator variant whose output relies on document.all, ActiveXObject and the clientCaps
 * behavior; it depends on the fields, flags and helper methods of JSGIEW.
 */
public class JSGIEW5 extends JSGIEW
{
  /**
   * Writes a statement that sets bhlu to the lower-cased clientInformation.userLanguage; the
   * inline catch leaves '' when the property is missing.
   */
  public boolean bhlu()
  {
    try{
      out.println("  var bhlu = ''; try{bhlu=clientInformation.userLanguage.toLowerCase();}catch(e){}");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Same pattern as bhlu, but reads clientInformation.systemLanguage into bhls.
   */
  public boolean bhls()
  {
    try{
      out.println("  var bhls = ''; try{bhls=clientInformation.systemLanguage.toLowerCase();}catch(e){}");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Raises isSilverlightVerNeeded and writes a statement that passes a newly created control to
   * getsilverver. The statement is always written, but the method returns true only when props
   * contains "plugin_silverlightverex" and false otherwise.
   */
  public boolean bhsg()
  {
    try{
      isSilverlightVerNeeded = true;
      out.println("  var bhsg = ''; try {var ct = new ActiveXObject('AgControl.AgControl'); var bhsg = getsilverver(ct);}catch(e){}");
      if(props.contains("plugin_silverlightverex"))
      {
        return true;
      }
      return false;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  public boolean bhwf()
  {
    try{
      // The server-side container version is used only when only-JavaScript mode is on and info
      // reports a container browser; in every other case the client reads window.external.version
      // itself.
      if(!options.getOnlyJavaScript() || (info.getContainerBrowser() == null))
      {
        out.println("  try{  var bhwf = ''; if (window.external.version) bhwf = escape(window.external.version);");
        out.println("} catch (e) {}");
      }
      else
      {
        out.println("  var bhwf = escape('" + info.getContainerFullversion() + "');");
      }
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Writes code that reduces window.external.version to its leading number. If that property is
   * missing or no number matches, bhwv stays ''.
   */
  public boolean bhwv()
  {
    try{
      if(!options.getOnlyJavaScript() || (info.getContainerBrowser() == null))
      {
        out.println("  try{  var bhwv = ''; var bhwmpv = '';");
        out.println("  if (window.external.version) {");
        // The Java escapes produce the regex /^\s*(\d+\.\d+|\d+)/, which takes the first
        // "major.minor" or a bare integer; for example, " 10.00.00.4054" gives "10.00" and "12"
        // gives "12".
        out.println("    bhwmpv = /^\\s*(\\d+\\.\\d+|\\d+)/.exec(window.external.version);");
        out.println("    if (bhwmpv) { bhwv = bhwmpv[1]; }");
        out.println("    bhwv = escape(bhwv);");
        out.println("  }");
        out.println("} catch (e) {}");
      }
      else
      {
        // The container version is placed as a bare script expression, not inside quotes.
        out.println("  var bhwv = " + info.getContainerVersion() + ";");
      }
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * In the client branch, bhwb is set to a fixed name whenever window.external.version is truthy.
   * Otherwise, it is set to the container browser name that info reports.
   */
  public boolean bhwb()
  {
    try{
      if(!options.getOnlyJavaScript() || (info.getContainerBrowser() == null))
      {
        out.println("  try{  var bhwb = ''; if (window.external.version) bhwb = escape('Windows Media Player');");
        out.println("} catch (e) {}");
      }
      else
      {
        // The name goes through TextEscaper because it is placed inside a single-quoted
        // script literal.
        out.println("  var bhwb = escape('" + TextEscaper.escapeJavaScript(info.getContainerBrowser()) + "');");
      }
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // Acrobat version detection function
  public void getAcroVer()
  {
    // Emits parseAcroVer first, then one of two getAcroVer definitions. parseAcroVer splits its
    // input on commas, takes the text after '=' in each entry and splits it on dots. It scores
    // each version as major*1000000 + minor*1000 + patch and returns the dotted text of the
    // highest score, or '' if no entry scores above zero.
    try{
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function parseAcroVer(v) {");
      out.println("  highest = '';");
      out.println("  numericValue = 0;");
      out.println("  numericHighest = 0;");
      out.println("  values = v.split(\",\");");
      out.println("  for (var i = 0; i < values.length; i++) {");
      out.println("    if (values[i] != null && values[i] != \"\") {");
      out.println("      try {");
      out.println("        nums = values[i].split(\"=\")[1].split(\".\");");
      out.println("        if (nums.length >= 1) {");
      out.println("          value = nums[0]+(nums[1]?\".\"+nums[1]:\"\")+(nums[2]?\".\"+nums[2]:\"\");");
      // The multiplications turn the strings into numbers. For example, "a=7.0.5,b=8.1" scores
      // 7000005 and 8001000, so "8.1" is returned.
      out.println("          numericValue = parseInt((nums[0]*1000000)+(nums[1]?nums[1]*1000:0)+(nums[2]?nums[2]*1:0));");
      out.println("        }");
      out.println("      }");
      out.println("      catch(e) {}");
      out.println("    }");
      out.println("    if (numericValue > numericHighest) {");
      out.println("      numericHighest = numericValue;");
      out.println("      highest = value;");
      out.println("    }");
      out.println("  }");
      out.println("  return highest;");
      out.println("}");
      out.println("// -->");
      out.println("</script>");

      // The only-JavaScript variant calls writeAcroObj and checks that GetVersions exists before
      // it calls it. If that yields nothing, it tries a series of isHere checks that return '6',
      // '5', '3' or '4'.
      if (options.getOnlyJavaScript())
      {
        out.println("<script language=\"JavaScript\">");
        out.println("function getAcroVer() {");
        out.println("  try {");
        out.println("    var ans = '';");
        out.println("    writeAcroObj();");
        out.println("    if (typeof(bhAcrobatObj.GetVersions) != 'undefined') {");
        out.println("      ans = parseAcroVer(bhAcrobatObj.GetVersions());");
        out.println("    }");
        out.println("    if (ans == '' || ans == null) {");
        out.println("      if (isHere('pd'+'f.PdfCtrl.6') || isHere('GBDetect.Detect.1')) {");
        out.println("        ans = '6';");
        out.println("      }");
        out.println("      else if (isHere('pd'+'f.PdfCtrl.5')) {");
        out.println("        ans = '5';");
        out.println("      }");
        out.println("      else {");
        // For the last ID, the presence of a gotoFirstPage member on the created object decides
        // between '4' and '3'.
        out.println("        if (isHere('Pd'+'f.PdfCtrl.1')) {");
        out.println("          var ab = new ActiveXObject('Pd'+'f.PdfCtrl.1');");
        out.println("          if (ab)");
        out.println("            if (typeof(ab.gotoFirstPage) == 'undefined')");
        out.println("              ans = '3';");
        out.println("            else");
        out.println("              ans = '4';");
        out.println("        }");
        out.println("      }");
        out.println("    }");
        out.println("  } catch(e){}");
        out.println("  return ans;");
        out.println("}");
        out.println("</script>");
      }
      else
      {
        // Here GetVersions is called without a guard. If it throws, the catch skips the isHere
        // fallbacks and '' is returned; this variant also never returns '3'.
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function getAcroVer() {");
        out.println("  var getAcroVer = '';");
        out.println("  try {");
        out.println("    getAcroVer = parseAcroVer(bhAcrobatObj.GetVersions());");
        out.println("    if (getAcroVer == '') {");
        out.println("      if (isHere('pdf.PdfCtrl.6') || isHere('GBDetect.Detect.1')) {");
        out.println("        getAcroVer = '6';");
        out.println("      }");
        out.println("      else if (isHere('pdf.PdfCtrl.5')) {");
        out.println("        getAcroVer = '5';");
        out.println("      }");
        out.println("      else {");
        out.println("        if (isHere('Pdf.PdfCtrl.1')) {");
        out.println("          getAcroVer = '4';");
        out.println("        }");
        out.println("      }");
        out.println("    }");
        out.println("  } catch (e) {};");
        out.println("  return getAcroVer;");
        out.println("}");
        out.println("// -->");
        out.println("</script>");
      }
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Writes the elements that bhfi measures, so it must be written into the page before bhfi's
   * statement runs. For an explicit list, it writes two baseline spans (serif and sans-serif)
   * plus, for each font, a pair that names that font with the same generic fallback. The spans are
   * numbered from 1 to match bhfi's loop. For "all" fonts, it instead writes the 'fontax' object
   * whose fonts collection bhfi reads.
   */
  public void fontSpan()
  {
    try{
      checkFontsSet();
      if(!FontListUtil.isAllFonts(options.getFontsToCheckArray()))
      {
        out.println("<span id='bhFontSpanSerif' style='visibility: hidden'><font face='serif' size=3>aBcDe9181</font></span>");
        out.println("<span id='bhFontSpanSans' style='visibility: hidden'><font face='sans-serif' size=3>aBcDe9181</font></span>");
        String[] fontsToCheckArray = options.getFontsToCheckArray();
        for(int i = 0;i < fontsToCheckArray.length;++i){
          // Every span shows the same sample text at the same size, so a width that differs from
          // its baseline shows the named font was used instead of the fallback.
          out.println("<span id='bhFontSpanSerif" + (i+1) + "' style='visibility: hidden'><font face='" + fontsToCheckArray[i] + ",serif' size=3>aBcDe9181</font></span>");
          out.println("<span id='bhFontSpanSans" + (i+1) + "' style='visibility: hidden'><font face='" + fontsToCheckArray[i] + ",sans-serif' size=3>aBcDe9181</font></span>");
        }
      }
      else
      {
        out.println("<object id='fontax' classid='clsid:3050F819-98B5-11CF-BB82-00AA00BDCE0B' height='0' width='0'></object>");
      }
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Writes the statement that builds bhfi, using the same font list that fontSpan used.
   */
  public boolean bhfi()
  {
    try{
      checkFontsSet();
      String[] fontsToCheckArray = options.getFontsToCheckArray();
      if(FontListUtil.isAllFonts(fontsToCheckArray))
      {
        // Only REQUEST_TYPE_POST is accepted, because the full sorted font list can be long.
        if(options.getTrueRequestType() != ExtendedOptions.REQUEST_TYPE_POST)
          throw new BrowserHawkException("Checking 'all' fonts requires you set the RequestType of the ExtendedOptions class to REQUEST_TYPE_POST to accomodate the large font list that may be returned to the server.");
        // Copies the fonts collection (indexed from 1) into an array, sorts it and joins it with
        // commas, then drops the trailing comma and escapes the result. For example, fonts "B" and
        // "A" give "A,B" before escaping.
        out.println("  var bhfi = \"\";");
        out.println("  try {");
        out.println("  var fonts = document.all[\"fontax\"].fonts;");
        out.println("  var fontcnt = fonts.count;");
        out.println("  var fontarray = new Array(fontcnt);");
        out.println("  for (var cnt = 1; cnt <= fontcnt; cnt++) ");
        out.println("     fontarray[cnt-1] = fonts(cnt);");
        out.println("  fontarray.sort();");
        out.println("  for (var cnt = 0; cnt < fontcnt; cnt++)");
        out.println("     bhfi += fontarray[cnt] + ',';");
        out.println("  if (bhfi.length) bhfi = escape(bhfi.substr(0,bhfi.length-1));");
        out.println("  } catch (e) {} ");
      }
      else
      {
        // Builds one character per listed font, in list order: '1' if either its serif or its
        // sans-serif span width differs from the baseline, else '0'. For example, three fonts
        // where only the second is installed give "010". An exception part-way through leaves a
        // shorter string.
        out.println("  var bhfi = '';");
        out.println("  try {");
        for(int i = 1;i <= fontsToCheckArray.length;++i)
          out.println("  bhfi = bhfi + ((bhFontSpanSerif.offsetWidth != bhFontSpanSerif" + i + ".offsetWidth " + "|| bhFontSpanSans.offsetWidth != bhFontSpanSans" + i + ".offsetWidth) " + "? '1' : '0');");
        out.println("  } catch (e) {}");
      }
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Calls checkPluginCustomIdSet first, then tests getPluginCustomID1() with isHere. bhpc becomes
   * -2 if the test throws.
   */
  public boolean bhpc()
  {
    try{
      checkPluginCustomIdSet();
      out.println("  try{  bhpc = isHere('" + options.getPluginCustomID1() + "');} catch (e) {bhpc=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  public void sslkeysize()
  {
    try{
      // The timer runs after advanceTimeout() and repoints the bhsslt script tag to 'a'. It is
      // scheduled before that tag is written, and the tag exists by the time the timer fires.
      out.println("<script>window.setTimeout(\"document.all('bhsslt').src='a';\", " + advanceTimeout() + ");</script>");
      // The script source is the SSL check URL and resource joined with nothing between them.
      out.println("<script src=\"" + options.getSSLCheckURL() + options.getSSLCheckResource() + "\" id=bhsslt></script>");
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Writes the hidden bhSpan holding one 'a' in a fixed face and size; bhtx later reads its
   * offsetWidth. In only-JavaScript mode, the span is inserted through addDiv.
   */
  public boolean span()
  {
    try{
      if(options.getOnlyJavaScript())
        out.println("addDiv('<span id=\"bhSpan\" style=\"visibility:hidden\"><font face=\"Times\" size=\"3\">a</font></span>');");
      else
        out.println("<span id=bhSpan style=\"visibility: hidden\"><font face=\"Times\" size=3>a</font></span>");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  public void plugV()
  {
  }

  // QuickTime version detection function
  public void getQTv()
  {
    // In only-JavaScript mode, the emitted getQTv returns a decimal number: QuickTimeVersion is
    // written in hex, and the first hex digit becomes the major part and the next two the minor
    // part. For example, 0x7628000 gives "7628000", which gives 7.62. The other variant returns
    // the raw value, which bhqx then passes to convertQTv.
    try{
      if (options.getOnlyJavaScript())
      {
        out.println("<script language=\"JavaScript\">");
        out.println("function getQTv() {");
        out.println("  try {");
        out.println("    var ans = '';");
        out.println("    if (isHere('QuickTimeCheckObject.QuickTimeCheck.1')) {");
        out.println("      var qto = new ActiveXObject('QuickTimeCheckObject.QuickTimeCheck.1');");
        out.println("      if (qto) {");
        out.println("        ans = qto.QuickTimeVersion.toString(16);");
        out.println("        ans = parseFloat(ans.substring(0, 1) + '.' + ans.substring(1, 3));");
        out.println("     }");
        out.println("    }");
        out.println("  } catch(e) {}");
        out.println("  return ans;");
        out.println("}");
        out.println("</script>");
      }
      else
      {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function getQTv() {");
        out.println("  var getQTv = '';");
        out.println("  try {");
        out.println("    var qto = new ActiveXObject('QuickTimeCheckObject.QuickTimeCheck.1');");
        out.println("    getQTv = qto.QuickTimeVersion;");
        out.println("  } catch (e) {}");
        out.println("  return getQTv;   ");
        out.println("}");
        out.println("// -->");
        out.println("</script>"); 
      }    
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Provides the element with id "caps" that bhawkGetVer and bhct query. The non-JavaScript tag
   * gets its clientCaps behavior from the style rule written by pageBeginHeader.
   */
  public boolean caps()
  {
    try{
      if(options.getOnlyJavaScript())
        out.println("addDiv('<div id=\"caps\" style=\"behavior:url(#default#clientCaps);display:none\">&nbsp;</div>');");
      else
        out.println("<BHAWK:clientCaps ID=\"caps\" />");    
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Writes only the addDiv function body, with no script tags, so it must be written inside an
   * open script. While the page is still loading, addDiv uses document.write. After that, it
   * parses the markup into a detached div and appends only the first child node to the body, so
   * each call should pass one element. It returns true on success and false if an exception
   * occurs.
   */
  public boolean bhtgAddDiv()
  {
    try{
      out.println("function addDiv(d) {");
      out.println("  try {");
      out.println("    if (document.readyState != 'complete')");
      out.println("       document.write(d);");
      out.println("    else {");
      out.println("      var h=document.createElement('div');");
      out.println("      h.style.display='none';");
      out.println("      h.innerHTML=d;");
      out.println("      document.body.appendChild(h.childNodes[0]);");
      out.println("    }");
      out.println("    return true;");
      out.println("  } catch(e){}");
      out.println("  return false;");
      out.println("}");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // RealPlayer version detection function
  public void testReal()
  {
    // The emitted testReal returns testRPv(getRPv()) when that value is above 3. Otherwise, it
    // returns 3 or 2 for the first or second isHere match, or the third isHere result as is, and
    // -2 on an exception.
    try{
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function testReal(f) {");
      out.println("  try {");
      out.println("  var rpv = testRPv(getRPv());");
      out.println("  if (rpv > 3) {return rpv;}");
      out.println("  var tr = isHere('rmocx.RealPlayer G2 Control');");
      out.println("  if (tr == 1) {return 3;}");
      out.println("  tr = isHere('RealVideo.RealVideo(tm) ActiveX Control (32-bit)');");
      out.println("  if (tr == 1) {return 2;}");
      out.println("  tr = isHere('RealPlayer.RealPlayer(tm) ActiveX Control (32-bit)');");
      out.println("  return tr;");
      out.println("  }");
      out.println("  catch (e) {return -2;}");
      out.println("");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }
    catch(ProbeRuntimeException e){throw e;}
    isHereNeeded = true;
  }

  // Flash version detection function
  public void testFl()
  {
    // The emitted testFl returns 7 when the component version string starts with '7'. Otherwise,
    // it returns the highest numbered program ID from 30 down to 2 that isHere reports as 1, or 0
    // if none matches. For example, a version of "10,0,..." fails the '7' test, and then IDs .30
    // down to .11 are checked before .10.
    try{
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function testFl() {");
      out.println("  try {");
      out.println("    var bf = bhawkGetVer(\"{D27CDB6E-AE6D-11CF-96B8-444553540000}\");");
      out.println("    if (bf.length > 0 && bf.charAt(0) == '7') return 7;");
      out.println("    for (i = 30; i >= 2; i--) {");
      out.println("      if (isHere('ShockwaveFlash.ShockwaveFlash.'+i) == 1) return i;");
      out.println("    }");
      out.println("    return 0;");
      out.println("  }");
      out.println("  catch (e) {return -2;}");
      out.println();
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }
    catch (ProbeRuntimeException e) {
      throw e;
    }
    isHereNeeded = true;
  }

  // Java Version detection
  public boolean bhmj()
  {
    // Returns false without writing anything when ie5bhtg is set.
    try{
      if(ie5bhtg)
        return false;

      out.println("  var bhmjFull = bhawkGetVer(\"{08B0E5C0-4FCB-11CF-AAA5-00401C608500}\");");
      out.println("  try {");

      if(options.getOnlyJavaScript())
        out.println("  writeJVMDObj();");

      out.println("  if (document[\"BrowserHawk Java Detector\"]) bhmjIncr = document[\"BrowserHawk Java Detector\"].getMSBuildIncrement();");
      // If the detector element reports an increment other than '0', the third comma field of the
      // full version is replaced. For example, "5,0,3805,0" with increment 3810 becomes
      // "5,0,3810,0". Any exception falls back to the escaped full version.
      out.println("  if (bhmjIncr == '0') bhmj = escape(bhmjFull);");
      out.println("  else bhmj = escape(bhmjFull.replace(/(\\d+),(\\d+),(\\d+),(\\d+)/, \"$1,$2,\" + bhmjIncr + \",$4\"));");
      out.println("  } catch (e) {bhmj=escape(bhmjFull);}");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  public boolean bhfs()
  {
    try{
      out.println("  var bhfs = screen.fontSmoothingEnabled;");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Tries two component IDs in turn. If both are empty, it derives a version from the user agent's
   * Trident token plus 4. For example, "Trident/7.0" gives "11,0,0,0", which escape turns into
   * "11%2C0%2C0%2C0".
   */
  public boolean bhbd()
  {
    try{
      out.println("  var bhbd = escape(bhawkGetVer(\"{45ea75a0-a269-11d1-b5bf-0000f8051515}\")); if (bhbd == '') bhbd = escape(bhawkGetVer(\"{89820200-ECBD-11CF-8B85-00AA005B4383}\")); if (bhbd == '') { try {var triRe = /Trident\\/(\\d+)/i; var triv = triRe.exec(navigator.userAgent); if (triv) bhbd = escape(parseInt(triv[1])+4+',0,0,0'); } catch(e){}};");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // JScript Version detection
  public boolean bhjr()
  {
    // Joins the script engine's major, minor and build numbers with dots, for example "5.8.1";
    // bhjr stays '' where those functions are missing.
    try{
      out.println("  var bhjr = ''; try { bhjr = ScriptEngineMajorVersion() + \".\" + ScriptEngineMinorVersion() + \".\" + ScriptEngineBuildVersion(); }catch(e){}");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * In only-JavaScript mode, writeBHSpan is called first so that bhSpan exists before its width is
   * read. bhtx becomes -2 if the element cannot be read.
   */
  public boolean bhtx()
  {
    try{
      if (options.getOnlyJavaScript())
        out.println("  writeBHSpan();");

      out.println("  try {bhtx = bhSpan.offsetWidth;} catch (e) {bhtx=-2;}");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Works through isHere checks from newest to oldest and assigns 6, 4, 3 or 2 at the first match.
   * If none matches, the last isHere result is used as is; -2 means an exception.
   */
  public boolean bhxm()
  {
    try{
      out.println("  try{  var bhxm = isHere('Msxml2.DOMDocument.6.0');");
      out.println("  if (bhxm > 0)");
      out.println("    bhxm=6;");
      out.println("  else {");
      out.println("    bhxm = isHere('Msxml2.DOMDocument.4.0');");
      out.println("    if (bhxm > 0)");
      out.println("      bhxm=4;");
      out.println("    else {"); 
      out.println("      bhxm = isHere('Msxml2.SAXXMLReader.3.0');");
      out.println("      if (bhxm > 0)");
      out.println("         bhxm=3;");
      out.println("      else {"); 
      out.println("        bhxm = isHere('MSXML2.XSLTemplate');");
      out.println("        if (bhxm > 0)");
      out.println("          bhxm=2;");
      out.println("        else");
      out.println("         bhxm = isHere('Microsoft.XMLDOM');");
      out.println("      }");
      out.println("    }");
      out.println("  }");
      out.println("} catch (e) {bhxm=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Like the other single-ID checks below, this assigns the isHere result directly, -2 on an
   * exception, and raises isHereNeeded.
   */
  public boolean bhip()
  {
    try{
      out.println("  try{  bhip = isHere('IPIX.ActiveXCtrl.5');} catch (e) {bhip=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Reads connectionType from the caps element and maps undefined to "". In only-JavaScript mode,
   * writeCaps runs first so that the element exists.
   */
  public boolean bhct()
  {
    try{
      if (options.getOnlyJavaScript())
        out.println("  writeCaps();");

      out.println("  var bhct = \"\"; try {bhct = document.all(\"caps\").connectionType; if (typeof(bhct) =='undefined') bhct=\"\";} catch (e) {}");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // Shockwave version detection function
  public void bhawkGetSPver()
  {
    // Both variants return the ShockwaveVersion result or '' on failure. The only-JavaScript
    // variant checks isHere before it creates the object, while the other variant relies on the
    // catch.
    try{
      if (options.getOnlyJavaScript())
      {
        out.println("<script language=\"JavaScript\">");
        out.println("function bhawkGetSPver() {");
        out.println("  var ans = '';");
        out.println("  try {");
        out.println("    if (isHere('SWCtl.SWCtl')) {");
        out.println("      var spo = new ActiveXObject('SWCtl.SWCtl');");
        out.println("      ans = spo.ShockwaveVersion(\"\");");
        out.println("    }");
        out.println("  } catch(e) {}");
        out.println("  return ans;");
        out.println("}");
        out.println("</script>");
      }
      else
      {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function bhawkGetSPver() {");
        out.println("  var bhawkGetSPver = '';");
        out.println("  try {");
        out.println("    var spo = new ActiveXObject('SWCtl.SWCtl');");
        out.println("    bhawkGetSPver = spo.ShockwaveVersion('');");
        out.println("  } catch(e) {};");
        out.println("  return bhawkGetSPver;");
        out.println("}");
        out.println("// -->");
        out.println("</script>");
      }
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // Shockwave Director version detection function
  public void testDir()
  {
    try{
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function testDir() {");
      out.println("    try {");
      out.println("  var ts = 'Swctl.Swctl';");
      out.println("  var d = isHere(ts+'.8.5.1');");
      out.println("  if (d == 1) {return '8.5.1.0';}");
      out.println("  d = isHere(ts+'.8.5');");
      out.println("  if (d == 1) {return '8.5.0.0';}");
      out.println("  d = isHere(ts+'.8');");
      out.println("  if (d == 1) {return '8';}");
      out.println("  d = isHere(ts+'.7');");
      out.println("  if (d == 1) {return '7';}");
      out.println("  d = isHere(ts);");
      out.println("  if (d == 1) {return '6';}");
      out.println("  return '';");
      out.println("  } catch (e) {return '-2';}");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }
    catch(ProbeRuntimeException e){throw e;}
    isHereNeeded = true;
  }

  /**
   * Calls the inherited bhdir() unless props already contains "plugin_director"; the emitted
   * statement reads the bhdir and bhdhold variables.
   */
  public boolean bhdx()
  {
    try{
      if(!props.contains("plugin_director"))
        bhdir();

      // Only when bhdir is truthy does it try bhawkGetSPver, then bhdhold, then a component
      // version. bhdhold is compared as a string, so '8.6' passes and '8' does not.
      out.println("  var bhdx = ''; if (bhdir) { try{bhdx = bhawkGetSPver();} catch (e) {} if (bhdx == \"\") { if (bhdhold >= '8.5') bhdx = bhdhold; else bhdx = bhawkGetVer(\"{166B1BCA-3F9C-11CF-8075-444553540000}\");}}");
      out.println("  bhdx = escape(bhdx);");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Sets bhnm to the escaped component version of a single ID, or '' when it is absent.
   */
  public boolean bhnm()
  {
    try{
      out.println("  var bhnm = escape(bhawkGetVer(\"{44BBA842-CC51-11CF-AAFA-00AA00B6015B}\"));");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // FlashVer - prog ID getFlashVer function
  public void bhawkGetFlashVer()
  {
    // The emitted bhawkGetFlashVer(i) checks numbered IDs from 30 down to 1 and reads '$version'
    // with "WIN " removed. With i == 0, it returns the first number in that version, or the ID
    // number x when the version is empty. With any other i, it returns the full string and goes on
    // to lower IDs when the string is empty. If no ID gives an answer, it uses the component
    // version instead. For example, "WIN 10,0,45,2" gives 10 for i == 0 and "10,0,45,2" otherwise.
    try{
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function bhawkGetFlashVer(i){");
      // In Java, '\\\\d+' becomes '\\d+' in the script string, which RegExp reads as \d+.
      out.println("  try{for(x=30;x>0;x--){if(isHere('ShockwaveFlash.ShockwaveFlash.'+x)){var flobj=new ActiveXObject('ShockwaveFlash.ShockwaveFlash.'+x);if(flobj){var ans='';try{ans=flobj.GetVariable('$version').replace('WIN ','');}catch(e){} if(ans==''&&i==0)return x;if(ans!=''){if(i!=0)return ans;var fv=new RegExp('\\\\d+').exec(ans);return fv!=null?parseInt(fv[0]):x;}}}}}catch(e){}; var b=bhawkGetVer('{D27CDB6E-AE6D-11CF-96B8-444553540000}');var fv=new RegExp('\\\\d+').exec(b);if(i==0)return fv==null?0:parseInt(fv[0]);return b;");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }
    catch (ProbeRuntimeException e) {
      throw e;
    }
    isHereNeeded = true;
  }

  // mpver function needed for mpex.
  public void getMPVer()
  {
    // Emits bhawkGetMPver, which returns the created object's versionInfo, or '' if creation or
    // the read fails; mpex calls it.
    try{
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function bhawkGetMPver() {");
      out.println("  var bhawkGetMPver = '';");
      out.println("  try {");
      out.println("    var mpo = new ActiveXObject('WMPlayer.OCX.7');");
      out.println("    bhawkGetMPver = mpo.versionInfo;");
      out.println("  }");
      out.println("  catch (e) {}");
      out.println("  return bhawkGetMPver;");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // MediaPlayer version detection function
  public boolean mpex()
  {
    // Tries three sources in order, each used only while the result is still "": a component
    // version, bhawkGetMPver(), then a second component version. It needs the functions from
    // preamble and getMPVer.
    try{
      out.println("  var mpex = bhawkGetVer(\"{6BF52A52-394A-11d3-B153-00C04F79FAA6}\");");
      out.println("  if (mpex == \"\") {try{mpex = bhawkGetMPver();} catch (e) {}}");
      out.println("  if (mpex == \"\") {mpex = bhawkGetVer(\"{22D6F312-B0F6-11D0-94AB-0080C74C7E95}\");}");
      out.println("  mpex = escape(mpex);");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // MediaPlayer installed detection function
  public boolean bhmp()
  {
    try{
      out.println("  try{  bhmp = isHere('MediaPlayer.MediaPlayer.1');} catch (e) {bhmp=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // Citrix ICA installed detection function
  public boolean bhcx()
  {
    try{
      // The second ID is tried only when the first isHere result is falsy.
      out.println("  try{  bhcx = isHere('Wfica.WficaCtl.1'); if (!bhcx) bhcx = isHere('Citrix.ICAClient');} catch (e) {bhcx=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // MapGuide installed detection function
  public boolean bhmg()
  {
    try{
      out.println("  try{  bhmg = isHere('Autodesk.MGMap.1');} catch (e) {bhmg=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // Authorware installed detection function
  public boolean bhaw()
  {
    try{
      out.println("  try{  bhaw = isHere('Macromedia.AuthorwareShockwaveControl.1');} catch (e) {bhaw=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // MetaStream installed detection function
  public boolean bhvp()
  {
    try{
      out.println("  try{  bhvp = isHere('AxMetaStream.MetaStreamCtl.1');} catch (e) {bhvp=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // Crystal Reports detection function
  public boolean bhcr()
  {
    try{
      out.println("  try{  bhcr = isHere('CRViewer.CRViewer');} catch (e) {bhcr=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // SVG installed detection function
  public boolean bhsv()
  {
    // Checks versions 3, 2 and 1 in turn and stops at the first truthy isHere result.
    try{
      out.println("  try{  bhsv = isHere('Adobe.SVGCtl.3');");
      out.println("  if (!bhsv) bhsv = isHere('Adobe.SVGCtl.2');");
      out.println("  if (!bhsv) bhsv = isHere('Adobe.SVGCtl.1');");
      out.println("} catch (e) {bhsv=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // Acrobat version detection
  public boolean bhav()
  {
    // Needs the getAcroVer block, and raises isHereNeeded because that function calls isHere.
    try{
      out.println("  try{");
      out.println("  bhav = escape(getAcroVer());");
      out.println("  } catch (e) {bhav=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // Acrobat Plugin installed detection function
  public boolean bhab()
  {
    try{
      out.println("  try{");
      // Maps an empty getAcroVer result to 0 and any other result to 1.
      out.println("  bhab = (getAcroVer() == '' ? 0 : 1)");
      out.println("  } catch (e) {bhab=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // QuickTime version detection
  public boolean bhqx()
  {
    try{
      out.println("  var bhqx = \"\";");
      out.println("  try{  bhqx = getQTv();");
      out.println("} catch (e) {bhqx=-2;}");
      // Only the non-JavaScript getQTv returns a raw value, so only that branch passes it through
      // convertQTv before escaping.
      if (options.getOnlyJavaScript())
        out.println("bhqx = escape(bhqx);");
      else
        out.println("bhqx = escape(convertQTv(bhqx));");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // QuickTimeCheck installed detection function
  public boolean bhqt()
  {
    try{
      out.println("  try{  bhqt = isHere('QuickTimeCheckObject.QuickTimeCheck.1');} catch (e) {bhqt=-2;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Returns false without writing in only-JavaScript mode; otherwise, bhvr takes the result of
   * bhVBver, or -2 if that call throws.
   */
  public boolean bhvr()
  {
    try{
      if(options.getOnlyJavaScript())
        return false;

      out.println("  try {");
      out.println("  var bhvr = bhVBver();");
      out.println("  } catch (e) {bhvr=-2;}");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // VBscript detection function
  public boolean bhvb()
  {
    try{
      out.println("  var bhax = 0;");
      out.println("  var bhvb = 0;");
      // bhvb becomes 1 whenever bhax is not negative, which includes an isHere result of 0 for
      // both IDs; only an exception (-2) leaves it at 0.
      out.println("  try{  bhax = isHere('Msxml2.DOMDocument'); if (bhax == 0) { bhax = isHere('Microsoft.ActiveXPlugin.1');}} catch (e) {bhax=-2;}");
      out.println("  if (bhax >= 0) {bhvb=1;}");
      isHereNeeded = true;
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // RealPlayer version detection
  public boolean bhrx()
  {
    try{
      out.println("  try {");
      // Escapes the result of getRPv; bhrx is -2 if getRPv throws.
      out.println("  var bhrx = escape(getRPv());");
      out.println("  } catch (e) {bhrx=-2;}");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // Flash full version detection function
  public boolean bhfx()
  {
    try{
      // Prefers the full version string from bhawkGetFlashVer(1) and falls back to the escaped
      // component version when that is empty.
      out.println("  var bhfx = \"\"; try{ bhfx = escape(bhawkGetFlashVer(1)); } catch (e) {} if (bhfx == \"\") {bhfx = escape(bhawkGetVer(\"{D27CDB6E-AE6D-11CF-96B8-444553540000}\"));}");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  // Flash version number detection function
  public boolean bhfv()
  {
    try{
      // Passes 0 to get a number rather than a string, as traced above bhawkGetFlashVer.
      out.println("  var bhfv = bhawkGetFlashVer(0);");
      return true;
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Emits bhawkGetVer(id), which asks the caps element for the component version of id and returns
   * '' on any failure. Most probes depend on it, so this block must come before their statements.
   * In only-JavaScript mode, each call runs writeCaps first.
   */
  public void preamble()
  {
    try{
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function bhawkGetVer(id) {");
      out.println("  var bha = \"\";");
      if (options.getOnlyJavaScript())
        out.println("  writeCaps();");
      out.println("  try{bha = document.all(\"caps\").getComponentVersion(id, \"ComponentID\");} catch (e) {}");
      out.println("  return bha;");
      out.println("}");
      out.println("// -->");
      out.println("</script>");
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  public void pageBeginHeader()
  {
    try{
      // Declares the BHAWK namespace and binds BHAWK:clientCaps elements to the clientcaps
      // behavior; "\\:" becomes "\:" in the CSS, which escapes the colon in the element name. The
      // tag written by caps() outside only-JavaScript mode depends on this rule.
      out.println("<HTML xmlns:BHAWK><HEAD><STYLE>@media all { BHAWK\\:clientCaps {behavior:url(#default#clientcaps)} }</STYLE>");
    }
    catch(ProbeRuntimeException e){throw e;}
  }

  /**
   * Passes every argument unchanged to the JSGIEW constructor, which supplies the out, options,
   * info and props used above.
   */
  protected JSGIEW5(String locale, String encoding, BrowserInfo info, ExtendedOptions options, PrintWriter out, String location, String action)
  {
    super(locale, encoding, info, options, out, location, action);
  }
}
