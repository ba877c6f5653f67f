/*
 * Writes browser-side detection script into a page through the inherited PrintWriter out, using
 * ActiveX objects, document.all and the clientCaps behavior. Helper writers such as preamble,
 * getAcroVer, getQTv, bhawkGetSPver, bhawkGetFlashVer and getMPVer print whole script blocks that
 * define functions. Fragment writers such as bhav, bhqx, bhfx and mpex print statements that call
 * those functions, so the helpers must come earlier in the page than the statements that use them.
 * Each fragment assigns a bh-prefixed client variable, often passed through escape.
 * options.getOnlyJavaScript switches several writers between JavaScript with addDiv or write*
 * calls and a VBScript or inline-HTML form. Many writers that emit isHere calls also set the
 * inherited isHereNeeded flag, and every PassThroughException is rethrown unchanged.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGIEW5 extends JSGIEW
{
    /**
     * Prints the version probe unconditionally, but returns true only when the inherited props
     * collection holds "plugin_silverlightverex". The probe tries versions from high to low: 4.9,
     * 4.8 … 4.0, then 3.9 and so on down to 1.0. The first supported one is stored in bhsg.
     * Setting x to 0 before break also ends the outer loop, so if 3.0 is the highest supported
     * version the scan stops there with bhsg = '3.0'.
     */
    public boolean bhsg()
    {
        try
        {
            // Probe the Silverlight control for the highest supported version, errors are suppressed
            out.println("var bhsg = ''; try {" +
                 "var ct = new ActiveXObject('AgControl.AgControl');" +
                 "for (x = 4; x >= 1; x--){for (y = 9; y >= 0; y--){var v = x+'.'+y;if (ct.isVersionSupported(v)) {bhsg = v; x = 0; break;}}}}" +
                 "catch (e){}");

            if (props.contains("plugin_silverlightverex")) return true;
            return false;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhwf()
    {
        try
        {
            // The try opened in this string is closed only by the next println, so the two lines
            // must stay together. Because bhwf is declared with var, it stays defined ('') even if
            // window.external throws.
            out.println("  try{  var bhwf = ''; if (window.external.version) bhwf = escape(window.external.version);");
      	    out.println("} catch (e) {}");
            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    /**
     * Stores in bhwv only the leading version number of window.external.version, escaped. The
     * value stays '' when the property is absent or the pattern does not match.
     */
    public boolean bhwv()
    {
        try
        {
            out.println("  try{  var bhwv = ''; var bhwmpv = '';");
            out.println("  if (window.external.version) {");
            // The Java escapes become the JavaScript regex /^\s*(\d+\.\d+|\d+)/. It takes the
            // first two numeric fields or a lone integer, so "  10.00.00.3646" gives "10.00" and
            // "12" gives "12".
            out.println("    bhwmpv = /^\\s*(\\d+\\.\\d+|\\d+)/.exec(window.external.version);");
            out.println("    if (bhwmpv) { bhwv = bhwmpv[1]; }");
            out.println("    bhwv = escape(bhwv);");
            out.println("  }");
            out.println("} catch (e) {}");
            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhwb()
    {
        try
        {
            // Sets bhwb to a fixed escaped player name whenever window.external.version is truthy.
            // Otherwise it stays ''.
            out.println("  try{  var bhwb = ''; if (window.external.version) bhwb = escape('Windows Media Player');");
      	    out.println("} catch (e) {}");
            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }


    /**
     * Always prints parseAcroVer. It then prints exactly one getAcroVer definition, JavaScript in
     * JavaScript-only mode and VBScript otherwise. Both forms return a version string, or '' when
     * nothing is found, and bhav and bhab rely on this.
     */
    public void getAcroVer()
    {
        try
        {
            out.println("<script language=\"JavaScript\">");
            out.println("<!--");
            // The input is a comma-separated list of name=version entries, and the function keeps
            // the entry with the largest numeric value. It returns '' when no entry parses. An
            // entry without '=' throws inside the try and is skipped. An entry with fewer than two
            // dot-separated parts leaves the values from the previous entry in place.
            out.println("function parseAcroVer(v) {");
            // These names are assigned without var, so they are page globals that every call
            // resets. value is not reset, so it keeps whatever an earlier call left in it.
            out.println("  highest = '';");
            out.println("  numericValue = 0;");
            out.println("  numericHighest = 0;");
            out.println("  values = v.split(\",\");");
            out.println("  for (var i = 0; i < values.length; i++) {");
            out.println("    if (values[i] != null && values[i] != \"\") {");
            out.println("      try {");
            out.println("        nums = values[i].split(\"=\")[1].split(\".\");");
            out.println("        if (nums.length > 1) {");
            out.println("          value = nums[0]+\".\"+nums[1]+\".\"+nums[2];");
            // Packs the three fields into one comparable number. For "x=7.0.5" this gives
            // 7*1000000 + 0*1000 + 5 = 7000005. A missing or non-numeric third field counts as 0
            // through the || 0, so "x=7.1" scores 7001000.
            out.println("          numericValue = parseInt(nums[0] * 1000000 + nums[1] * 1000 + (parseInt(nums[2]) || 0));");
            out.println("        }");
            out.println("      }");
            out.println("      catch(e) {}");
            out.println("    }");
            // The comparison runs for every entry, including empty or unparsable ones, using the
            // last numericValue computed. The strict > keeps the earlier entry when two entries
            // score the same.
            out.println("    if (numericValue > numericHighest) {");
            out.println("      numericHighest = numericValue;");
            out.println("      highest = value;");
            out.println("    }");
            out.println("  }");
            out.println("  return highest;");
            out.println("}");
            out.println("// -->");
            out.println("</script>");

            // JavaScript-only form. It needs writeAcroObj and isHere to be defined elsewhere in
            // the page. It returns early so that the VBScript definition is not printed as well.
            if (options.getOnlyJavaScript())
            {
                out.println("<script language=\"JavaScript\">");
                out.println("function getAcroVer() {");
                out.println("  try {");
                out.println("    var ans = '';");
                out.println("    writeAcroObj();");
                // GetVersions is used only when the object exposes it. Otherwise ans stays '' and
                // the registry-name fallback below decides.
                out.println("    if (typeof(bhAcrobatObj.GetVersions) != 'undefined') {");
                out.println("      ans = parseAcroVer(bhAcrobatObj.GetVersions());");
                out.println("    }");
                out.println("    if (ans == '' || ans == null) {");
                // The fallback checks class names in a fixed order and stops at the first hit:
                // version 6 (either of two names), then 5. Last, it creates the remaining control
                // and reports 3 when it lacks gotoFirstPage and 4 when it has it. Any exception
                // leaves ans as it was.
                out.println("      if (isHere('pd'+'f.PdfCtrl.6') || isHere('GBDetect.Detect.1')) {");
                out.println("        ans = '6';");
                out.println("      }");
                out.println("      else if (isHere('pd'+'f.PdfCtrl.5')) {");
                out.println("        ans = '5';");
                out.println("      }");
                out.println("      else {");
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
                return;
            }

            // In the VBScript form, On error resume next lets every failing call fall through. The
            // body runs only when ScriptEngineMajorVersion is above 1.
            out.println("<script language=\"VBScript\">");
            out.println("<!--");
            out.println("Function getAcroVer()");
            out.println("  getAcroVer = \"\"");
            out.println("  On error resume next");
            out.println("  If ScriptEngineMajorVersion > 1 then");
            out.println("     getAcroVer = parseAcroVer(bhAcrobatObj.GetVersions)");
            out.println("     if getAcroVer = \"\" then");
            out.println("        if isHere(\"pdf.PdfCtrl.6\") OR isHere(\"GBDetect.Detect.1\") then");
            out.println("           getAcroVer = \"6\"");
            out.println("        elseif isHere(\"pdf.PdfCtrl.5\") then");
            out.println("           getAcroVer = \"5\"");
            out.println("        else");
            // err is cleared so that err.number reflects only CreateObject. Error 438 means the
            // object lacks gotoFirstPage, which is reported as 3. Any other outcome after a
            // successful create is reported as 4.
            out.println("           err.clear");
            out.println("           set ab = CreateObject(\"Pdf.PdfCtrl.1\")");
            out.println("           If err.number = 0 then");
            out.println("             ab.gotoFirstPage");
            out.println("             If err.number = 438 then");
            out.println("               getAcroVer = \"3\"");
            out.println("             else");
            out.println("               getAcroVer = \"4\"");
            out.println("             End if");
            out.println("           End if");
            out.println("        end if");
            out.println("     end if");
            out.println("  end if");
            out.println("End Function");
            out.println("' -->");
            out.println("</script>");
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    /**
     * checkFontsToCheck runs first. With an empty font list, only the font enumeration object
     * 'fontax' is written, which bhfi reads in that case. Otherwise two reference spans are
     * written with the generic serif and sans-serif families, plus one serif and one sans span for
     * each font to check.
     */
    public void fontSpan()
    {
        try
        {
            checkFontsToCheck();

            if (ArrayEmptyCheck.isEmpty(options.getFontsToCheckArray()))
            {
                // Collecting all fonts: write the font enumeration object instead of the measuring spans
                out.println("<object id='fontax' classid='clsid:3050F819-98B5-11CF-BB82-00AA00BDCE0B' height='0' width='0'></object>");
                return;
            }

            // The reference spans fix the width of the sample text in the generic families. bhfi
            // compares each numbered span against these ids.
            out.println("<span id='bhFontSpanSerif' style='visibility: hidden'><font face='serif' size=3>aBcDe9181</font></span>");
            out.println("<span id='bhFontSpanSans' style='visibility: hidden'><font face='sans-serif' size=3>aBcDe9181</font></span>");

            String fontsToCheck[] = options.getFontsToCheckArray();

            for (int i=0; i<fontsToCheck.length; i++)
            {
                // These font spans are only written when capturing a subset of fonts
                out.println("<span id='bhFontSpanSerif" + (i + 1) + "' style='visibility: hidden'><font face='" + fontsToCheck[i] + ",serif' size=3>aBcDe9181</font></span>");
                // Ids are numbered from 1 to match bhfi's loop. For ["Arial","Verdana"] this gives
                // bhFontSpanSerif1/bhFontSpanSans1 and bhFontSpanSerif2/bhFontSpanSans2. A font
                // that is not installed falls back to the generic family and matches the reference
                // width.
                out.println("<span id='bhFontSpanSans" + (i + 1) + "' style='visibility: hidden'><font face='" + fontsToCheck[i] + ",sans-serif' size=3>aBcDe9181</font></span>");
            }
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    /**
     * Mirrors fontSpan and needs the elements it wrote. With an empty list it lists every font by
     * name. Otherwise it builds one '1' or '0' character for each requested font, in list order.
     */
    public boolean bhfi()
    {
        try
        {
            checkFontsToCheck();

            String fontsToCheck[] = options.getFontsToCheckArray();

            if (ArrayEmptyCheck.isEmpty(fontsToCheck))
            {
                // The full font list can be long, so any request type other than 3 stops
                // generation with a BrowserHawkException instead of printing the script.
                if (options.getTrueRequestType() != 3)
                    throw new BrowserHawkException("Checking 'all' fonts requires you set the RequestType of the ExtendedOptions class to " +
                                                    "REQUEST_TYPE_POST to accomodate the large font list that may be returned to the server.");

                // Collecting all fonts: enumerate them through the font object
                out.println("  var bhfi = \"\";");
                out.println("  try {");
                out.println("  var fonts = document.all[\"fontax\"].fonts;");
                out.println("  var fontcnt = fonts.count;");
                out.println("  var fontarray = new Array(fontcnt);");
                // fonts is indexed from 1 while fontarray starts at 0. After sorting, the names
                // are joined with commas and the trailing comma is dropped before escape. For
                // example, Tahoma and Arial become "Arial,Tahoma". Any error leaves bhfi as "".
                out.println("  for (var cnt = 1; cnt <= fontcnt; cnt++) ");
                out.println("     fontarray[cnt-1] = fonts(cnt);");
                out.println("  fontarray.sort();");
                out.println("  for (var cnt = 0; cnt < fontcnt; cnt++)");
                out.println("     bhfi += fontarray[cnt] + ',';");
                out.println("  if (bhfi.length) bhfi = escape(bhfi.substr(0,bhfi.length-1));");
                out.println("  } catch (e) {} ");

                return true;
            }

            out.println("  var bhfi = '';");
            out.println("  try {");
            for (int i=1; i<=fontsToCheck.length; i++)
            {
                // A font counts as present when either of its spans differs in offsetWidth from
                // the matching reference span. With three requested fonts where only the second is
                // installed, bhfi becomes "010".
                out.println("  bhfi = bhfi + ((bhFontSpanSerif.offsetWidth != bhFontSpanSerif" + i + ".offsetWidth " +
                                             "|| bhFontSpanSans.offsetWidth != bhFontSpanSans" + i + ".offsetWidth) " +
                                             "? '1' : '0');");
            }

            out.println("  } catch (e) {}");

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhpc()
    {
        try
        {
            checkPluginCustomID();

            // checkPluginCustomID runs first. The configured id is inserted into a single-quoted
            // script literal. bhpc holds isHere's result, or -2 if the call throws.
            out.println("  try{  bhpc = isHere('" + options.getPluginCustomID1() + "');} catch (e) {bhpc=-2;}");

            isHereNeeded = true;
            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public void sslkeysize()
    {
        try
        {
            // The timer is printed before the external script tag so it is already scheduled while
            // that script loads. When it fires after accumulateTimeout() milliseconds, it points
            // the bhsslt element at 'a'.
            out.println("<script>window.setTimeout(\"document.all('bhsslt').src='a';\", " + accumulateTimeout() + ");</script>"); // abort the SSL check script after the timeout
            // The script source is the SSL check URL directly followed by the resource, with no
            // separator added. Its id bhsslt is what the timer above targets.
            out.println("<script src=\"" + options.getSSLCheckURL() + options.getSSLCheckResource() + "\" id=bhsslt></script>");
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    /**
     * Writes the hidden one-letter span bhSpan whose width bhtx reads. In JavaScript-only mode it
     * goes through addDiv, so it also works after the document has finished loading.
     */
    public boolean span()
    {
        try
        {
            if (options.getOnlyJavaScript())
                out.println("addDiv('<span id=\"bhSpan\" style=\"visibility:hidden\"><font face=\"Times\" size=\"3\">a</font></span>');");
            else
                out.println("<span id=bhSpan style=\"visibility: hidden\"><font face=\"Times\" size=3>a</font></span>");

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public void plugV()
    {

    }

    /**
     * Defines getQTv in JavaScript or VBScript depending on options.getOnlyJavaScript. The two
     * forms return different shapes, so bhqx only runs convertQTv on the VBScript result.
     */
    public void getQTv()
    {
        try
        {
            if (options.getOnlyJavaScript())
            {
                out.println("<script language=\"JavaScript\">");
                out.println("function getQTv() {");
                out.println("  try {");
                out.println("    var ans = '';");
                out.println("    if (isHere('QuickTimeCheckObject.QuickTimeCheck.1')) {");
                out.println("      var qto = new ActiveXObject('QuickTimeCheckObject.QuickTimeCheck.1');");
                out.println("      if (qto) {");
                // The version number is turned into hex digits. The first digit becomes the major
                // part and the next two the minor part. For example, 0x07108000 gives "7108000",
                // then "7.10", then parseFloat 7.1.
                out.println("        ans = qto.QuickTimeVersion.toString(16);");
                out.println("        ans = parseFloat(ans.substring(0, 1) + '.' + ans.substring(1, 3));");
                out.println("     }");
                out.println("    }");
                out.println("  } catch(e) {}");
                out.println("  return ans;");
                out.println("}");
                out.println("</script>");
                return;
            }

            out.println("<script language=\"VBScript\">");
            out.println("<!--");
            out.println("Function getQTv()");
            out.println("  getQTv = \"\"");
            out.println("  on error resume next");
            out.println("  If ScriptEngineMajorVersion > 1 then");
            out.println("    set qto = CreateObject(\"QuickTimeCheckObject.QuickTimeCheck.1\")");
            out.println("    If IsObject(qto) then");
            // The VBScript form returns the raw QuickTimeVersion number, unconverted, or "" when
            // the object cannot be created.
            out.println("       getQTv = qto.QuickTimeVersion");
            out.println("   End if");
            out.println("  End if");
            out.println("End Function");
            out.println("' -->");
            out.println("</script>");
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    /**
     * Both forms create an element with id caps carrying the clientCaps behavior, which
     * bhawkGetVer and bhct read. The tag form only works together with the BHAWK namespace and
     * style printed by pageBeginHeader.
     */
    public boolean caps()
    {
        try
        {
            if (options.getOnlyJavaScript())
                out.println("addDiv('<div id=\"caps\" style=\"behavior:url(#default#clientCaps);display:none\">&nbsp;</div>');");
            else
                out.println("<BHAWK:clientCaps ID=\"caps\" />");

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    /**
     * Defines addDiv, which the JavaScript-only writers use to insert markup. It returns true when
     * the markup was written and false when an exception occurred.
     */
    public boolean bhtgAddDiv()
    {
        try
        {
            out.println("function addDiv(d) {");
            out.println("  try {");
            // While the page is still loading, document.write is used. Afterwards the markup is
            // parsed inside a detached div and only its first child node is appended to the body.
            // d therefore has to be a single root element, and the wrapper's display:none is not
            // carried over.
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
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public void testReal()
    {
        try
        {
            out.println("<script language=\"JavaScript\">");
            out.println("<!--");
            // Calls testRPv and getRPv, which are defined elsewhere. Any result above 3 from them
            // is returned. Otherwise it returns 3 or 2 for the first matching control name, then
            // isHere's raw result for the last name, or -2 on an exception.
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
        catch (PassThroughException e)
        {
            throw e;
        }

        isHereNeeded = true;
    }

    public void testFl()
    {
        try
        {
            out.println("<script language=\"JavaScript\">");
            out.println("<!--");
            out.println("function testFl() {");
            out.println("  try {");
            // A component version starting with '7' returns 7 before any class names are tried.
            // After that the versioned names are checked from .8 down to .3, so if only .6 is
            // registered the result is 6. The unversioned name gives 2, and otherwise isHere's raw
            // result is returned.
            out.println("  var bf = bhawkGetVer(\"{D27CDB6E-AE6D-11CF-96B8-444553540000}\");");
            out.println("  if (bf.length > 0 && bf.charAt(0) == '7') return 7;");
            out.println("  var ts = 'ShockwaveFlash.ShockwaveFlash';");
            out.println("  var fl = isHere(ts+'.8');");
            out.println("  if (fl == 1) {return 8;}");
            out.println("  fl = isHere(ts+'.7');");
            out.println("  if (fl == 1) {return 7;}");
            out.println("  fl = isHere(ts+'.6');");
            out.println("  if (fl == 1) {return 6;}");
            out.println("  fl = isHere(ts+'.5');");
            out.println("  if (fl == 1) {return 5;}");
            out.println("  fl = isHere(ts+'.4');");
            out.println("  if (fl == 1) {return 4;}");
            out.println("  fl = isHere(ts+'.3');");
            out.println("  if (fl == 1) {return 3;}");
            out.println("  fl = isHere(ts);");
            out.println("  if (fl == 1) {return 2;}");
            out.println("  return fl;");
            out.println("  }");
            out.println("  catch (e) {return -2;}");
            out.println("");
            out.println("}");
            out.println("// -->");
            out.println("</script>");
        }
        catch (PassThroughException e)
        {
            throw e;
        }

        isHereNeeded = true;
    }

    public boolean bhmj()
    {
        try
        {
            // Returns false without printing anything when the inherited ie5bhtg flag is set.
            if (ie5bhtg) return false;

            out.println("  var bhmjFull = bhawkGetVer(\"{08B0E5C0-4FCB-11CF-AAA5-00401C608500}\");");
            out.println("  try {");

            // In JavaScript-only mode the JVM detector object has to be written first
            if (options.getOnlyJavaScript())
                out.println("  writeJVMDObj();");

    	    // bhmjIncr is not declared here. If document.bhjvmd is absent and no earlier code
    	    // defined bhmjIncr, the next line throws, and the catch falls back to the unmodified
    	    // full version.
    	    out.println("  if (document.bhjvmd) bhmjIncr = document.bhjvmd.getMSBuildIncrement();");
    	    out.println("  if (bhmjIncr == '0') bhmj = escape(bhmjFull);");
	        // Replaces the third comma-separated field with the build increment. For example,
	        // "5,0,3805,0" with increment "3810" becomes "5,0,3810,0". An increment of '0' keeps
	        // the original string.
	        out.println("  else bhmj = escape(bhmjFull.replace(/(\\d+),(\\d+),(\\d+),(\\d+)/, \"$1,$2,\" + bhmjIncr + \",$4\"));");
            out.println("  } catch (e) {bhmj=escape(bhmjFull);}");

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhfs()
    {
        try
        {
            // Stores the raw value of screen.fontSmoothingEnabled without escape, unlike most
            // other fragments.
            out.println("  var bhfs = screen.fontSmoothingEnabled;");
            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhbd()
    {
        try
        {
            out.println("  var bhbd = escape(bhawkGetVer(\"{89820200-ECBD-11CF-8B85-00AA005B4383}\"));");
            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhjr()
    {
        try
        {
            // Joins the script engine's major, minor and build numbers with dots, for example
            // "5.6.8831".
            out.println("  var bhjr = ScriptEngineMajorVersion() + \".\" + ScriptEngineMinorVersion() + \".\" + ScriptEngineBuildVersion();");
            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhtx()
    {
        try
        {
            // In JavaScript-only mode make sure the bhSpan exists
            if (options.getOnlyJavaScript())
                out.println("  writeBHSpan();");

            // bhtx is bhSpan's rendered width in pixels, or -2 when bhSpan is missing or
            // inaccessible.
            out.println("  try {bhtx = bhSpan.offsetWidth;} catch (e) {bhtx=-2;}");

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhxm()
    {
        try
        {
            // Checks versioned class names from newest to oldest and maps the first hit to 6, 4, 3
            // or 2. When none of those are found, bhxm keeps isHere's raw result for the last
            // name. An exception gives -2.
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
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhip()
    {
        try
        {
            // bhip holds isHere's result for the single class name, or -2 if the call throws.
            out.println("  try{  bhip = isHere('IPIX.ActiveXCtrl.5');} catch (e) {bhip=-2;}");

            isHereNeeded = true;

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

   public boolean bhct()
    {
        try
        {
            // In JavaScript-only mode make sure the caps object exists
            if (options.getOnlyJavaScript())
                out.println("  writeCaps();");

            // An undefined connection type is reported as an empty string
            out.println("  var bhct = \"\"; try {bhct = document.all(\"caps\").connectionType; if (typeof(bhct) =='undefined') bhct=\"\";} catch (e) {}");

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    /**
     * The JavaScript form creates the object only after isHere confirms it. The VBScript form
     * attempts creation directly and relies on On error resume next, so a failed creation leaves
     * the result "".
     */
    public void bhawkGetSPver()
    {
        try
        {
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
                return;
            }

            out.println("<script language=\"VBScript\">");
            out.println("<!--");
            out.println("Function bhawkGetSPver()");
            out.println("  bhawkGetSPver=\"\"");
            out.println("  on error resume next");
            out.println("  set spo = CreateObject(\"SWCtl.SWCtl\")");
            out.println("  bhawkGetSPver = spo.ShockwaveVersion(\"\")");
            out.println("End Function");
            out.println("' -->");
            out.println("</script>");
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public void testDir()
    {
        try
        {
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
        catch (PassThroughException e)
        {
            throw e;
        }

        isHereNeeded = true;
    }

    public boolean bhdx()
    {
        try
        {
            // The Director check must be written before it is used here
            if (!props.contains("plugin_director"))
                bhdir();

            // Tries bhawkGetSPver first. If that yields "", bhdhold is used when it compares at or
            // above '8.5' as a string (for example '8.5.1'), and otherwise the component version
            // is used. Nothing is tried when bhdir is falsy, so bhdx stays ''.
            out.println("  var bhdx = ''; if (bhdir) { try{bhdx = bhawkGetSPver();} catch (e) {} if (bhdx == \"\") { if (bhdhold >= '8.5') bhdx = bhdhold; else bhdx = bhawkGetVer(\"{166B1BCA-3F9C-11CF-8075-444553540000}\");}}");

            out.println("  bhdx = escape(bhdx);");

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhnm()
    {
        try
        {
            // bhnm is the escaped component version, or "" when bhawkGetVer cannot read it.
            out.println("  var bhnm = escape(bhawkGetVer(\"{44BBA842-CC51-11CF-AAFA-00AA00B6015B}\"));");
            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public void bhawkGetFlashVer()
    {
        try
        {
            out.println("<script language=\"JavaScript\">");
            out.println("<!--");
            // With i == 0 the function returns a major version number, and with any other i it
            // returns the full version string. The loop tries control versions 10 down to 1. A
            // control that exists but gives no $version yields its loop number x when i == 0, and
            // is skipped otherwise.
            out.println("function bhawkGetFlashVer(i) {");
            out.println("  try {");
            out.println("    for (x = 10; x > 0; x--) {");
            out.println("      if (isHere('ShockwaveFlash.ShockwaveFlash.' + x)) {");
            out.println("        var flobj = new ActiveXObject('ShockwaveFlash.ShockwaveFlash.' + x);");
            out.println("        if (flobj) {");
            out.println("           var ans = '';");
            out.println("           try {ans = flobj.GetVariable('$version').replace('WIN ', '');}catch(e){}");
            out.println("           if (ans == '' && i == 0) return x;");
            out.println("           if (ans != '') {");
            out.println("              if (i != 0) return ans;");
            // The Java "\\\\d+" becomes the script literal '\\d+', which is the regex \d+. After
            // 'WIN ' is stripped, "WIN 9,0,115,0" becomes "9,0,115,0", and the first number gives
            // 9.
            out.println("              var fv = new RegExp('\\\\d+').exec(ans);");
            out.println("              return fv != null ? parseInt(fv[0]) : x;");
            out.println("           }");
            out.println("        }");
            out.println("      }");
            out.println("    }");
            out.println("  } catch(e){}");
            // Fallback when no control answered. The component version string is returned as-is
            // for i != 0. For i == 0 its first number is returned, for example 9 from "9,0,115,0",
            // or 0 when it has no digits.
            out.println("  var b = bhawkGetVer('{D27CDB6E-AE6D-11CF-96B8-444553540000}'); ");
            out.println("  var fv = new RegExp('\\\\d+').exec(b);");
            out.println("  if (i==0) return fv==null ? 0 : parseInt(fv[0]);");
            out.println("  return b;");
            out.println("}");
            out.println("// -->");
            out.println("</script>");
        }
        catch (PassThroughException e)
        {
            throw e;
        }

        isHereNeeded = true;
    }

    public void getMPVer()
    {
        try
        {
            if (options.getOnlyJavaScript())
            {
                out.println("<script language=\"JavaScript\">");
                // The client function is named bhawkGetMPver, not getMPVer; mpex calls it by that
                // name. It returns versionInfo, or '' when the control is absent or throws.
                out.println("function bhawkGetMPver() {");
                out.println("  try {");
                out.println("    var ans = '';");
                out.println("    if (isHere('WMPlayer.OCX.7')) {");
                out.println("      var mpo = new ActiveXObject('WMPlayer.OCX.7');");
                out.println("      ans = mpo.versionInfo;");
                out.println("    }");
                out.println("  } catch(e){}");
                out.println("  return ans;");
                out.println("}");
                out.println("</script>");
                return;
            }

            out.println("<script language=\"VBScript\">");
            out.println("<!--");
            out.println("Function bhawkGetMPver()");
            out.println("  bhawkGetMPver=\"\"");
            out.println("  On error resume next");
            out.println("  set mpo = CreateObject(\"WMPlayer.OCX.7\")");
            out.println("  bhawkGetMPver = mpo.versionInfo");
            out.println("End Function");
            out.println("' -->");
            out.println("</script>");
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean mpex()
    {
        try
        {
            // Three fallbacks in order: the first component version, then bhawkGetMPver, then a
            // second component version. Each later step runs only while the value is still "". The
            // final value is escaped.
            out.println("  var mpex = bhawkGetVer(\"{6BF52A52-394A-11d3-B153-00C04F79FAA6}\");");
            out.println("  if (mpex == \"\") {try{mpex = bhawkGetMPver();} catch (e) {}}");
            out.println("  if (mpex == \"\") {mpex = bhawkGetVer(\"{22D6F312-B0F6-11D0-94AB-0080C74C7E95}\");}");
            out.println("  mpex = escape(mpex);");

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhmp()
    {
        try
        {
            // bhmp holds isHere's result for the single class name, or -2 if the call throws.
            out.println("  try{  bhmp = isHere('MediaPlayer.MediaPlayer.1');} catch (e) {bhmp=-2;}");

            isHereNeeded = true;

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhcx()
    {
        try
        {
            // The second class name is tried only when the first isHere result is falsy, for
            // example 0.
            out.println("  try{  bhcx = isHere('Wfica.WficaCtl.1'); if (!bhcx) bhcx = isHere('Citrix.ICAClient');} catch (e) {bhcx=-2;}");

            isHereNeeded = true;

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhmg()
    {
        try
        {
            // bhmg holds isHere's result for the single class name, or -2 if the call throws.
            out.println("  try{  bhmg = isHere('Autodesk.MGMap.1');} catch (e) {bhmg=-2;}");

            isHereNeeded = true;

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhaw()
    {
        try
        {
            // bhaw holds isHere's result for the single class name, or -2 if the call throws.
            out.println("  try{  bhaw = isHere('Macromedia.AuthorwareShockwaveControl.1');} catch (e) {bhaw=-2;}");

            isHereNeeded = true;

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhvp()
    {
        try
        {
            // bhvp holds isHere's result for the single class name, or -2 if the call throws.
            out.println("  try{  bhvp = isHere('AxMetaStream.MetaStreamCtl.1');} catch (e) {bhvp=-2;}");

            isHereNeeded = true;

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhcr()
    {
        try
        {
            // bhcr holds isHere's result for the single class name, or -2 if the call throws.
            out.println("  try{  bhcr = isHere('CRViewer.CRViewer');} catch (e) {bhcr=-2;}");

            isHereNeeded = true;

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

	public boolean bhsv()
    {
		try
		{
			// Tries versions 3, 2 and 1 in order, moving on only while the result is falsy. An
			// exception gives -2.
			out.println("  try{  bhsv = isHere('Adobe.SVGCtl.3');");
			out.println("  if (!bhsv) bhsv = isHere('Adobe.SVGCtl.2');");
			out.println("  if (!bhsv) bhsv = isHere('Adobe.SVGCtl.1');");
			out.println("} catch (e) {bhsv=-2;}");

			isHereNeeded = true;

			return true;
		}
		catch (PassThroughException e)
		{
			throw e;
		}
    }

    public boolean bhav()
    {
        try
        {
            out.println("  try{");
            // Relies on getAcroVer from the getAcroVer writer. Its version string is escaped, and
            // an exception gives -2.
            out.println("  bhav = escape(getAcroVer());");
            out.println("  } catch (e) {bhav=-2;}");

            isHereNeeded = true;

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhab()
    {
        try
        {
            out.println("  try{");
            // Reduces getAcroVer to a flag: 0 for an empty result, 1 for any version string, and
            // -2 when the call throws.
            out.println("  bhab = (getAcroVer() == '' ? 0 : 1)");
            out.println("  } catch (e) {bhab=-2;}");

            isHereNeeded = true;

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhqx()
    {
        try
        {
            out.println("  var bhqx = \"\";");
            out.println("  try{  bhqx = getQTv();");
            out.println("} catch (e) {bhqx=-2;}");

            // In JavaScript-only mode getQTv already returns a formatted number. In VBScript mode
            // it returns the raw value, which is passed through convertQTv (defined elsewhere)
            // before escaping.
            if (options.getOnlyJavaScript()) 
                out.println("bhqx = escape(bhqx);");
            else
                out.println("bhqx = escape(convertQTv(bhqx));");

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhqt()
    {
        try
        {
            // The QuickTime check relies solely on the QuickTimeCheck object
            out.println("  try{  bhqt = isHere('QuickTimeCheckObject.QuickTimeCheck.1');} catch (e) {bhqt=-2;}");

            isHereNeeded = true;

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhvr()
    {
        try
        {
            // Prints nothing and returns false in JavaScript-only mode. Otherwise it calls
            // bhVBver, which is defined elsewhere, and sets bhvr to -2 on failure.
            if (options.getOnlyJavaScript()) return false;

            out.println("  try {");
            out.println("  var bhvr = bhVBver();");
            out.println("  } catch (e) {bhvr=-2;}");

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhvb()
    {
        try
        {
            out.println("  var bhax = 0;");
            out.println("  var bhvb = 0;");

            // The fallback class name is tried only when the first result is exactly 0. Any
            // exception sets bhax to -2.
            out.println("  try{  bhax = isHere('Msxml2.DOMDocument'); if (bhax == 0) { bhax = isHere('Microsoft.ActiveXPlugin.1');}} catch (e) {bhax=-2;}");

            // bhvb becomes 1 whenever bhax is not negative, so it is also 1 when both isHere calls
            // returned 0. Only -2 from the catch, or some other negative isHere result, leaves it
            // at 0.
            out.println("  if (bhax >= 0) {bhvb=1;}");

            isHereNeeded = true;

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhrx()
    {
        try
        {
            out.println("  try {");
            // getRPv is defined elsewhere in the page. Its result is escaped, and a failure sets
            // bhrx to -2.
            out.println("  var bhrx = escape(getRPv());");
            out.println("  } catch (e) {bhrx=-2;}");
            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhfx()
    {
        try
        {
            // Argument 1 requests the full version string, which is escaped.
            out.println("  var bhfx = escape(bhawkGetFlashVer(1));");
            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public boolean bhfv()
    {
        try
        {
            // Argument 0 requests the numeric major version. It is stored unescaped.
            out.println("  var bhfv = bhawkGetFlashVer(0);");

            return true;
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public void preamble()
    {
        try
        {
            out.println("<script language=\"JavaScript\">");
        
            out.println("<!--");
            // Defines bhawkGetVer, which most component-version fragments call. It asks the caps
            // element for a version by ComponentID and returns "" when that fails.
            out.println("function bhawkGetVer(id) {");
            out.println("  var bha = \"\";");
            // In JavaScript-only mode make sure the caps object exists
            if (options.getOnlyJavaScript()) out.println("  writeCaps();");
            out.println("  try{bha = document.all(\"caps\").getComponentVersion(id, \"ComponentID\");} catch (e) {}");
            out.println("  return bha;");
            out.println("}");
            out.println("// -->");

            out.println("</script>");
        }
        catch (PassThroughException e)
        {
            throw e;
        }
    }

    public void pageBeginHeader()
    {
        try
        {
            // Declares the BHAWK namespace and binds the clientcaps behavior to BHAWK:clientCaps
            // elements; the Java "\\:" becomes the CSS-escaped colon. The caps() tag form depends
            // on this header.
            out.println("<HTML xmlns:BHAWK><HEAD><STYLE>@media all { BHAWK\\:clientCaps {behavior:url(#default#clientcaps)} }</STYLE>");
            
        }
		catch (PassThroughException e)
        {
            throw e;
        }
    }

    /**
     * Passes every argument unchanged to the JSGIEW constructor; this class adds no state of its
     * own.
     */
    protected JSGIEW5(String hawkDomain, String hawkScriptLibraryPath, BrowserInfo browserInfo, ExtendedOptions options, PrintWriter out, String siteName, String generatorLabel)
    {
        super(hawkDomain, hawkScriptLibraryPath, browserInfo, options, out, siteName, generatorLabel);
    }
}
