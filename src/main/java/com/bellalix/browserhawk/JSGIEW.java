/*
 * Writes the browser-side detection script for a browser that uses ActiveX controls and VBScript,
 * by printing JavaScript and VBScript text to out. Helper emitters (convertQTv, getAcroVer,
 * bhVBver, getRPv, testReal, testFl, testDir) print whole script blocks that define page
 * functions. The bh* emitters print single assignment statements that call those functions or
 * isHere, and set isHereNeeded or testDirNeeded when they do. options.getOnlyJavaScript() switches
 * markup output from document.write to addDiv and makes the Java-property snippets call
 * writeJVMDObj first. Those snippets read the applet that bhtgJava writes, found by its name
 * attribute.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGIEW extends JSGIE {
    @Override
    public boolean bhjp() throws BrowserHawkException {
        return false;
    }

    /**
     * Defines insertTestingApplet on the page's this object as a wrapper around writeJVMDObj, and
     * returns true because the definition was emitted.
     */
    @Override
    public boolean bhtgInsertTestingApplet() throws BrowserHawkException {
        out.println("this.insertTestingApplet = function() {");
        out.println("  writeJVMDObj();");
        out.println("}");
        return true;
    }
    /**
     * Emits a hidden object element with id bhRealObj, which the non-JavaScript-only getRPv reads
     * by that id. In JavaScript-only mode the markup goes through addDiv instead of
     * document.write.
     */
    @Override
    public boolean realObj() throws BrowserHawkException {
        String writeCall = "document.write";
        if(this.options.getOnlyJavaScript())
            writeCall = "addDiv";

        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println(writeCall+"(\"<object id='bhRealObj' style='display: none' classid='clsid:CFCDAA03-8BE4-11CF-B84B-0020AFBBCCFA'></object>\");");
        out.println("// -->");
        out.println("</script>");
        return true;
    }
    /**
     * Emits the hidden bhAcrobatObj object the same way, and getAcroVer calls GetVersions on it by
     * that id.
     */
    @Override
    public boolean acrobatObj() throws BrowserHawkException {
        String writeCall = "document.write";
        if(this.options.getOnlyJavaScript())
            writeCall = "addDiv";
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println(writeCall+"(\"<object id='bhAcrobatObj' style='display: none' classid='clsid:CA8A9780-280D-11CF-A24D-444553540000'></object>\");");
        out.println("// -->");
        out.println("</script>");
        return true;
    }
    /**
     * Defines convertQTv, which turns a decimal string into a dotted version built from its first
     * three hex digits, and toHex, which builds digits by repeated mod 16 and shift by 4. Example:
     * '1536' gives toHex '600', so the result is '6.0.0'. Negative or non-numeric input, or values
     * below 256 (fewer than three hex digits), yield ''.
     */
    @Override
    public void convertQTv() throws BrowserHawkException {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function convertQTv(s) {");
        out.println("  intg = parseInt(s);");
        out.println("  if (isNaN(intg) || intg < 0) return \"\";");
        out.println("  hex = toHex(intg);");
        out.println("  if (hex.length < 3) return \"\";");
        out.println("  hex = hex.substring(0, 1) + \".\" +");
        out.println("        hex.substring(1, 2) + \".\" +");
        out.println("        hex.substring(2, 3);");
        out.println("  return hex;");
        out.println("}");
        out.println("function toHex(n) {");
        out.println("  str = \"\";");
        out.println("  do {");
        out.println("    r = n % 16;");
        out.println("    n = n >> 4;");
        out.println("    switch (r) {");
        out.println("      case 10: str = 'A' + str; break;");
        out.println("      case 11: str = 'B' + str; break;");
        out.println("      case 12: str = 'C' + str; break;");
        out.println("      case 13: str = 'D' + str; break;");
        out.println("      case 14: str = 'E' + str; break;");
        out.println("      case 15: str = 'F' + str; break;");
        out.println("      default: str = r + str; break;");
        out.println("    }");
        // The do-while runs at least once, so 0 becomes '0' rather than ''.
        out.println("  } while (n >= 1);");
        out.println("  return str;");
        out.println("}");
        out.println("// -->");
        out.println("</script>");
    }

    @Override
    public void getAcroVer() throws BrowserHawkException {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function parseAcroVer(v) {");
        out.println("  highest = '';");
        out.println("  numericValue = 0;");
        out.println("  numericHighest = 0;");
        // Expects comma-separated "name=version" entries. The entry with the largest numericValue
        // wins, and "" is returned if nothing beats 0.
        out.println("  values = v.split(\",\");");
        out.println("  for (var i = 0; i < values.length; i++) {");
        out.println("    if (values[i] != null && values[i] != \"\") {");
        out.println("        nums = values[i].split(\"=\")[1].split(\".\");");
        out.println("        if (nums.length >= 1) {");
        out.println("          value = nums[0]+(nums[1]?\".\"+nums[1]:\"\")+(nums[2]?\".\"+nums[2]:\"\");");
        // Example: 'x=7.0.5' gives value '7.0.5' and numericValue 7*1000000 + 0*1000 + 5 =
        // 7000005. A missing second or third part counts as 0 in the number and is left out of the
        // string.
        out.println("          numericValue = parseInt((nums[0]*1000000)+((nums[1]?nums[1]:0)*1000)+((nums[2]?nums[2]:0)*1));");
        out.println("        }");
        out.println("    }");
        // The comparison also runs for skipped empty entries, where numericValue still holds an
        // earlier entry's number, so it cannot be strictly greater than numericHighest.
        out.println("    if (numericValue > numericHighest) {");
        out.println("      numericHighest = numericValue;");
        out.println("      highest = value;");
        out.println("    }");
        out.println("  }");
        out.println("  return highest;");
        out.println("}");
        out.println("// -->");
        out.println("</script>");

        // JavaScript-only variant: it creates the object first through writeAcroObj and calls
        // GetVersions only if that method exists. With no version it falls back to ProgID probes,
        // and for the last probe it creates the control and picks '3' or '4' by whether
        // gotoFirstPage is defined. An exception returns whatever ans held at that point.
        if (this.options.getOnlyJavaScript())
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
            // Relies on bhAcrobatObj already existing from acrobatObj. If GetVersions throws, the
            // catch skips the ProgID fallbacks and '' is returned. The last fallback reports '4'
            // without creating the control.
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
    /**
     * Defines VBScript bhVBver, which returns major.minor.build of the script engine. On error
     * resume next keeps '-3' as the answer when those calls fail. Nothing is emitted in
     * JavaScript-only mode, and in that mode bhvr emits no call to it.
     */
    @Override
    public void bhVBver() throws BrowserHawkException {
        if (this.options.getOnlyJavaScript()) return;

        out.println("<script language=\"VBScript\">");
        out.println("<!--");
        out.println("Function bhVBver()");
        out.println("  bhVBver = \"-3\"");
        out.println("  On error resume next");
        out.println("  bhVBver = ScriptEngineMajorVersion() & \".\" & ScriptEngineMinorVersion() & \".\" & ScriptEngineBuildVersion()");
        out.println("End Function");
        out.println("' -->");
        out.println("</script>");
    }

    /**
     * Writes the detector applet only when navigator.javaEnabled() is true in the page. Its name
     * attribute is the key that bhoa, bhov, bhon, bhjv and bhjm look up in document. Returns false
     * with no output when info's version is 4 or ie5bhtg is set.
     */
    @Override
    public boolean bhtgJava() throws BrowserHawkException {
        if (info.getVersion() == 4) {
            return false;
        }
        if(ie5bhtg)
            return false;

        String writeCall = "document.write";
        if(this.options.getOnlyJavaScript())
            writeCall = "addDiv";

        String codebase = codebaseAttribute();
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("if (navigator.javaEnabled()) "+writeCall+"('<applet code=\"JVMDetector.class\" archive=\"JVMDetector.jar\" name=\"BrowserHawk Java Detector\" "+codebase+"width=1 height=1><param name=\"scriptable\" value=\"true\"></applet>');");
        out.println("// -->");
        out.println("</script>");
        return true;
    }

    /**
     * JavaScript-only mode creates the ActiveX control directly. Otherwise bhRealObj from realObj
     * is asked first, and the control is created only when that answer is ''. In both cases an
     * exception leaves the result as ''.
     */
    @Override
    public void getRPv() throws BrowserHawkException {
        if(this.options.getOnlyJavaScript()) {
            out.println("<script language=\"JavaScript\">");
            out.println("function getRPv() {");
            out.println(" try {");
            out.println("   var ans = '';");
            out.println("   var rpo = new ActiveXObject('rmocx.RealPlayer G2 Control');");
            out.println("   if (rpo) ans = rpo.GetVersionInfo();");
            out.println(" } catch(e) {}");
            out.println(" return ans;");
            out.println("}");
            out.println("</script>");
            return;
        }

        out.println("<script language=\"JavaScript\">");
        out.println("function getRPv() {");
        out.println("  var getRPv = '';");
        out.println("  try {");
        out.println("    getRPv = bhRealObj.GetVersionInfo();");
        out.println("    if (getRPv == '') {");
        out.println("      var rpo = new ActiveXObject('rmocx.RealPlayer G2 Control');");
        out.println("      getRPv = rpo.GetVersionInfo();");
        out.println("    }");
        out.println("  } catch(e) {}");
        out.println("  return getRPv;");
        out.println("}");
        out.println("</script>");
    }

    /**
     * Defines testReal as a level. It returns the testRPv score of getRPv when that is above 3,
     * otherwise 3 or 2 for the first two ProgIDs found, otherwise the third probe's isHere result.
     * The f parameter is not read.
     */
    @Override
    public void testReal() throws BrowserHawkException {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function testReal(f) {");
        out.println("  var rpv = testRPv(getRPv());");
        out.println("  if (rpv > 3) {return rpv;}");
        out.println("  var tr = isHere('rmocx.RealPlayer G2 Control');");
        out.println("  if (tr == 1) {return 3;}");
        out.println("  tr = isHere('RealVideo.RealVideo(tm) ActiveX Control (32-bit)');");
        out.println("  if (tr == 1) {return 2;}");
        out.println("  tr = isHere('RealPlayer.RealPlayer(tm) ActiveX Control (32-bit)');");
        out.println("  return tr;");
        out.println("");
        out.println("}");
        out.println("// -->");
        out.println("</script>");
        isHereNeeded = true;
    }

    /**
     * Defines testFl, which returns the highest numeric suffix from 30 down to 2 whose ProgID
     * isHere reports as 1, or 0 when none is found. Probing from the top makes the first hit the
     * highest suffix.
     */
    @Override
    public void testFl() throws BrowserHawkException {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function testFl() {");
        out.println("  for (i = 30; i >= 2; i--) {");
        out.println("    if (isHere('ShockwaveFlash.ShockwaveFlash.'+i) == 1) return i;");
        out.println("  }");
        out.println("  return 0;");
        out.println("");
        out.println("}");
        out.println("// -->");
        out.println("</script>");
        isHereNeeded = true;
    }

    /**
     * Defers to the inherited bhoa first and emits nothing if that one handled the value.
     * Otherwise, unless the version is 4 or ie5bhtg is set, it emits bhoa with a default of '-1'.
     * The value becomes the escaped applet value when the detector is present, and -2 on an
     * exception when supportsTryCatch is set.
     */
    @Override
    public boolean bhoa() throws BrowserHawkException {
        if (super.bhoa()) {
            return true;
        }
        if(info.getVersion() == 4)
            return false;

        if(ie5bhtg)
            return false;

        // print rather than println puts 'try{ ' on the same line as the declaration. The try
        // opens only when supportsTryCatch is set, the same condition that emits the matching
        // catch below.
        if (supportsTryCatch) out.print("try{ ");
        out.println("  var bhoa = '-1';");
        if(this.options.getOnlyJavaScript())
            out.println("  writeJVMDObj();");
        out.println("  if (document[\"BrowserHawk Java Detector\"]) bhoa = escape(document[\"BrowserHawk Java Detector\"].getOSArch());");
        if (supportsTryCatch) out.println("} catch (e) {bhoa=-2;}");
        return true;
    }

    /**
     * Same pattern as bhoa, reading the OS version from the detector applet.
     */
    @Override
    public boolean bhov() throws BrowserHawkException {
        if(super.bhov())
            return true;
        if(info.getVersion() == 4)
            return false;

        if(ie5bhtg)
            return false;

        if (supportsTryCatch) out.print("try{ ");
        out.println("  var bhov = '-1';");
        if(this.options.getOnlyJavaScript())
            out.println("  writeJVMDObj();");
        out.println("  if (document[\"BrowserHawk Java Detector\"]) bhov = escape(document[\"BrowserHawk Java Detector\"].getOSVersion());");
        if (supportsTryCatch) out.println("} catch (e) {bhov=-2;}");
        return true;
    }

    /**
     * Same pattern as bhoa, reading the OS name.
     */
    @Override
    public boolean bhon() throws BrowserHawkException {
        if(super.bhon())
            return true;
        if(info.getVersion() == 4)
            return false;

        if(ie5bhtg)
            return false;

        if (supportsTryCatch) out.print("try{ ");
        out.println("  var bhon = '-1';");
        if(this.options.getOnlyJavaScript())
            out.println("  writeJVMDObj();");
        out.println("  if (document[\"BrowserHawk Java Detector\"]) bhon = escape(document[\"BrowserHawk Java Detector\"].getOSName());");
        if (supportsTryCatch) out.println("} catch (e) {bhon=-2;}");

        return true;
    }

    /**
     * Same pattern as bhoa, reading the Java vendor.
     */
    @Override
    public boolean bhjv() throws BrowserHawkException {
        if (super.bhjv()) {
            return true;
        }
        if (info.getVersion() == 4) {
            return false;
        }

        if (ie5bhtg) {
            return false;
        }

        if (supportsTryCatch) {
            out.print("try{ ");
        }
        out.println("  var bhjv = '-1';");
        if(options.getOnlyJavaScript())
            out.println("  writeJVMDObj();");
        out.println("  if (document[\"BrowserHawk Java Detector\"]) bhjv = escape(document[\"BrowserHawk Java Detector\"].getJavaVendor());");
        if (supportsTryCatch) out.println("} catch (e) {bhjv=-2;}");

        return true;
    }

    /**
     * Same pattern as bhoa, reading the Java version.
     */
    @Override
    public boolean bhjm() throws BrowserHawkException {
        if(super.bhjm())
            return true;
        if(this.info.getVersion() == 4)
            return false;

        if(ie5bhtg)
            return false;

        if (supportsTryCatch) out.print("try{ ");
        out.println("  var bhjm = '-1';");
        if(this.options.getOnlyJavaScript())
            out.println("  writeJVMDObj();");
        out.println("  if (document[\"BrowserHawk Java Detector\"]) bhjm = escape(document[\"BrowserHawk Java Detector\"].getJavaVersion());");

        if (supportsTryCatch) out.println("} catch (e) {bhjm=-2;}");
        return true;
    }

    /**
     * Emits one assignment from isHere and sets isHereNeeded, because the emitted statement calls
     * the isHere page function.
     */
    @Override
    public boolean bhip() throws BrowserHawkException {
        out.println("  bhip = isHere('IPIX.ActiveXCtrl.5');");
        isHereNeeded = true;
        return true;
    }

    @Override
    public boolean bhmp() throws BrowserHawkException {
        out.println("  bhmp = isHere('MediaPlayer.MediaPlayer.1');");
        isHereNeeded = true;
        return true;
    }

    /**
     * Tries a second ProgID only when the first probe gives a falsy result.
     */
    @Override
    public boolean bhcx() throws BrowserHawkException {
        out.println("  bhcx = isHere('Wfica.WficaCtl.1');");
        out.println("  if (!bhcx) bhcx = isHere('Citrix.ICAClient');");
        isHereNeeded  = true;
        return true;
    }

    @Override
    public boolean bhmg() throws BrowserHawkException {
        out.println("  bhmg = isHere('Autodesk.MGMap.1');");
        isHereNeeded = true;
        return true;
    }

    @Override
    public boolean bhaw() throws BrowserHawkException {
        out.println("  bhaw = isHere('Macromedia.AuthorwareShockwaveControl.1');");
        isHereNeeded = true;
        return true;
    }

    @Override
    public boolean bhvp() throws BrowserHawkException {
        out.println("  bhvp = isHere('AxMetaStream.MetaStreamCtl.1');");
        isHereNeeded = true;
        return true;
    }

    @Override
    public boolean bhcr() throws BrowserHawkException {
        out.println("  bhcr = isHere('CRViewer.CRViewer');");
        isHereNeeded = true;
        return true;
    }

    /**
     * Probes from the highest suffix down and stops at the first truthy result.
     */
    @Override
    public boolean bhsv() throws BrowserHawkException {
        out.println("  bhsv = isHere('Adobe.SVGCtl.3');");
        out.println("  if (!bhsv) bhsv = isHere('Adobe.SVGCtl.2');");
        out.println("  if (!bhsv) bhsv = isHere('Adobe.SVGCtl.1');");
        isHereNeeded = true;
        return true;
    }

    /**
     * Both bhav and bhab call the page's getAcroVer, which the getAcroVer emitter defines.
     */
    @Override
    public boolean bhav() throws BrowserHawkException {
        out.println("  bhav = escape(getAcroVer());");
        isHereNeeded = true;
        return true;
    }
    @Override
    public boolean bhab() throws BrowserHawkException {
        // bhab is 0 when getAcroVer returns '' and 1 otherwise.
        out.println("  bhab = (getAcroVer() == '' ? 0 : 1)");
        isHereNeeded  = true;
        return true;
    }

    @Override
    public boolean bhqt() throws BrowserHawkException {
        out.println("  bhqt = isHere('QuickTimeCheckObject.QuickTimeCheck.1');");
        isHereNeeded = true;
        return true;
    }

    /**
     * Defines testDir, which returns a version string for the most specific Swctl ProgID found,
     * checked from '.8.5.1' down to the bare name (reported as '6'), or '' when none is found.
     */
    @Override
    public void testDir() throws BrowserHawkException {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function testDir() {");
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
        out.println("}");
        out.println("// -->");
        out.println("</script>");
        isHereNeeded = true;
    }

    @Override
    public boolean bhdir() throws BrowserHawkException {
        out.println("  bhdir = 0; bhdhold = testDir(); if (bhdhold > '0') bhdir = 1;");
        testDirNeeded = true;
        return true;
    }

    /**
     * Emits a call to bhVBver only when not in JavaScript-only mode, the same condition under
     * which bhVBver defines that VBScript function.
     */
    @Override
    public boolean bhvr() throws BrowserHawkException {
        if(options.getOnlyJavaScript())
            return false;
        out.println("  var bhvr = bhVBver();");
        return true;
    }

    @Override
    public boolean bhvb() throws BrowserHawkException {
        out.println("  var bhax = 0;");
        out.println("  var bhvb = 0;");
        // The second probe replaces bhax only when the first probe returned exactly 0.
        out.println("  bhax = isHere('Msxml2.DOMDocument'); if (bhax == 0) { bhax = isHere('Microsoft.ActiveXPlugin.1');}");
        // bhvb becomes 1 when the final bhax is 0 or more, and stays 0 when it is negative.
        out.println("  if (bhax >= 0) {bhvb=1;}");
        isHereNeeded = true;
        return true;
    }

    /**
     * Passes every argument unchanged to the JSGIE constructor.
     */
    protected JSGIEW(String rewrittenScriptName, String fullyQualifiedScriptName, BrowserInfo info,
                     ExtendedOptions options, PrintWriter out, String databaseName, String scriptName)
    {
        super(rewrittenScriptName, fullyQualifiedScriptName, info, options, out, databaseName, scriptName);
    }
}
