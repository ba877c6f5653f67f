/*
 * Writes browser-side detection script to the shared PrintWriter out, as JavaScript or VBScript
 * depending on options.getOnlyJavaScript(). Some methods emit whole script blocks that define
 * helper functions (getAcroVer, getRPv, testReal, testFl, testDir, convertQTv, bhVBver) or write
 * hidden objects and an applet (realObj, acrobatObj, java). Others emit bare statements with no
 * script tags that assign a bh-prefixed variable by calling those helpers, isHere or the bhjvmd
 * applet. The statement emitters return true when they wrote output and false when they skipped,
 * and several set isHereNeeded or testDirNeeded to record which helper the emitted code calls.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * Generates script related to the detection of browser plugins.
 */

public class JSGIEW extends JSGIE {
    /**
     * Emits a JavaScript method insertTestingApplet on the current object that only delegates to
     * writeJVMDObj, so the applet is written when that method is invoked rather than here; always
     * returns true.
     */
    public boolean bhtgInsertTestingApplet() {
        out.println("this.insertTestingApplet = function() {");
        out.println("  writeJVMDObj();");
        out.println("}");

        return true;
    }

    public boolean realObj() {
        // In JavaScript-only mode the tag is passed to addDiv instead of document.write;
        // acrobatObj and java make the same switch.
        String addDiv = "document.write";
        if (options.getOnlyJavaScript()) {
            addDiv = "addDiv";
        }

        out.println("<script language=\"JavaScript\">");
        out.println("<!--");

        // The object is hidden and given the id bhRealObj, which the VBScript variant of getRPv
        // queries with GetVersionInfo before it falls back to CreateObject.
        out.println(addDiv + "(\"<object id='bhRealObj' style='display: none' classid='clsid:CFCDAA03-8BE4-11CF-B84B-0020AFBBCCFA'></object>\");");

        out.println("// -->");
        out.println("</script>");
        return true;
    }

    public boolean acrobatObj() {
        String addDiv = "document.write";
        if (options.getOnlyJavaScript()) {
            addDiv = "addDiv";
        }

        out.println("<script language=\"JavaScript\">");
        out.println("<!--");

        // The id bhAcrobatObj is the object whose GetVersions method the VBScript getAcroVer calls
        // and the JavaScript getAcroVer checks for.
        out.println(addDiv +
            "(\"<object id='bhAcrobatObj' style='display: none' classid='clsid:CA8A9780-280D-11CF-A24D-444553540000'></object>\");");

        out.println("// -->");
        out.println("</script>");
        return true;
    }

    /**
     * Probes each configured port by loading an image from it.
     */
    public void openports() {

        // One probe image is emitted per port, so an empty array yields an empty script block.
        int[] ports = options.getPortsToCheckArray();

        out.println("<script language=\"JavaScript\">");
        out.println("<!--");

        for (int i = 0; i < ports.length; i++) {
            String p = "" + ports[i];
            // For port 8080 this writes an image with id IDo8080 and uses a global o8080: onload
            // sets it true, and onerror sets it false only while it is still undefined, so a later
            // error cannot overwrite a success. The timer clears the image src after
            // getPortCheckTimeout() milliseconds. The millisecond timestamp in the query makes
            // each generated URL distinct. Handler quotes are written as \' because the whole img
            // tag sits inside a single-quoted document.write argument.
            out.println(
                "  window.setTimeout(\"document.all('IDo" + p + "').src=''\", " + getPortCheckTimeout() + ");"
                    + " document.write('<img src=\"" +
                    options.getPortCheckURL() + ":"
                    + p + options.getPortCheckResource() +
                    "?p=" + System.currentTimeMillis() + "\" border=0 width=1 height=1"
                    + " ID=IDo" + p + " onerror=\"if (typeof(o" + p + ")==\\'undefined\\') {o" + p +
                    "=false;}\" onload=\"o" + p + "=true\">');");
        }
        out.println("// -->");
        out.println("</script>");
    }

    public void firewall() {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        // Same probe as openports for the fixed port 16771, but with the meaning inverted: onerror
        // sets o16771 true and onload sets it false, so true records that the image could not be
        // loaded.
        out
            .println
                ("window.setTimeout(\"document.all('IDo16771').src=''\", " + getPortCheckTimeout() + ");"
                     + " document.write('<img src=\"" +
                     options.getPortCheckURL() + ":16771"
                     + options.getPortCheckResource() +
                     "?p=" + System.currentTimeMillis() + "\" border=0 width=1 height=1"
                     + " ID=IDo16771 onerror=\"if (typeof(o16771)==\\'undefined\\') o16771=true\""
                     + " onload=\"o16771=false\">');");
        out.println("// -->");
        out.println("</script>");
    }

    public void convertQTv() {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");


        // convertQTv parses its argument as an integer, renders it in hex and puts dots between
        // the first three hex digits; "1792" gives hex "700" and returns "7.0.0". Non-numeric or
        // negative input, and values below 256 (fewer than three hex digits), return "".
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

        // toHex builds the digits from the least significant nibble upward by prepending each
        // remainder; the do-while makes 0 produce "0" instead of "". For 255 the first pass gives
        // "F" with n=15, the second "FF" with n=0, and the loop stops.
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
        out.println("  } while (n >= 1);");
        out.println("  return str;");
        out.println("}");

        out.println("// -->");
        out.println("</script>");

    }

    public void getAcroVer() {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");

        // Expects comma-separated entries of the form name=a.b.c and keeps the text of the entry
        // with the largest numeric value. Returns '' when no entry scores above zero, and empty
        // entries are skipped.
        out.println("function parseAcroVer(v) {");
        out.println("  highest = '';");
        out.println("  numericValue = 0;");
        out.println("  numericHighest = 0;");
        out.println("  values = v.split(\",\");");
        out.println("  for (var i = 0; i < values.length; i++) {");
        out.println("    if (values[i] != null && values[i] != \"\") {");
        // Each entry is split on '=' and the part after it on '.', so "x=6.0.1" gives the parts 6,
        // 0 and 1.
        out.println("        nums = values[i].split(\"=\")[1].split(\".\");");
        out.println("        if (nums.length > 1) {");
        out.println("          value = nums[0]+\".\"+nums[1]+\".\"+nums[2];");
        // The score is major*1000000 + minor*1000 + patch, with a non-numeric patch counted as 0;
        // for "a=5.0.5,b=6.0.1" the scores are 5000005 and 6000001, so "6.0.1" is returned.
        out.println("          numericValue = parseInt(nums[0] * 1000000 + nums[1] * 1000 + (parseInt(nums[2]) || 0));");
        out.println("        }");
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

        // The JavaScript variant first creates the object through writeAcroObj and calls
        // GetVersions only if the object has it; the VBScript variant in the else branch reads
        // bhAcrobatObj as written by acrobatObj.
        if (options.getOnlyJavaScript()) {
            out.println("<script language=\"JavaScript\">");
            out.println("function getAcroVer() {");
            out.println("  try {");
            out.println("    var ans = '';");
            out.println("    writeAcroObj();");
            out.println("    if (typeof(bhAcrobatObj.GetVersions) != 'undefined') {");
            out.println("      ans = parseAcroVer(bhAcrobatObj.GetVersions());");
            out.println("    }");
            // When GetVersions yields nothing, isHere probes ProgIDs from newest to oldest, giving
            // '6', '5', or '3'/'4' depending on whether the older control has gotoFirstPage; the
            // empty catch turns any exception into a plain return.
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
        } else {
            out.println("<script language=\"VBScript\">");
            out.println("<!--");

            out.println("Function getAcroVer()");
            out.println("  getAcroVer = \"\"");
            // On error resume next makes each failing call fall through rather than abort, which
            // is why err is cleared before CreateObject and checked after it.
            out.println("  On error resume next");
            out.println("  If ScriptEngineMajorVersion > 1 then");

            out.println("     getAcroVer = parseAcroVer(bhAcrobatObj.GetVersions)");
            out.println("     if getAcroVer = \"\" then");
            out.println("        if isHere(\"pdf.PdfCtrl.6\") OR isHere(\"GBDetect.Detect.1\") then");
            out.println("           getAcroVer = \"6\"");
            out.println("        elseif isHere(\"pdf.PdfCtrl.5\") then");
            out.println("           getAcroVer = \"5\"");
            out.println("        else");
            out.println("           err.clear");
            out.println("           set ab = CreateObject(\"Pdf.PdfCtrl.1\")");
            out.println("           If err.number = 0 then");
            out.println("             ab.gotoFirstPage");
            // 438 is the VBScript error for calling a method an object does not support, so a
            // control without gotoFirstPage reports "3" and one with it reports "4".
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
    }

    public void bhVBver() {
        // bhVBver is written only outside JavaScript-only mode; bhvr tests the same option so it
        // never emits a call to a function that was not written.
        if (!options.getOnlyJavaScript()) {
            out.println("<script language=\"VBScript\">");
            out.println("<!--");

            out.println("Function bhVBver()");
            // "-3" remains the result if the version calls fail under On error resume next;
            // otherwise the result is major, minor and build joined with dots.
            out.println("  bhVBver = \"-3\"");
            out.println("  On error resume next");
            out.println("  " +
                "bhVBver = ScriptEngineMajorVersion() & \".\" & ScriptEngineMinorVersion() & \".\" & ScriptEngineBuildVersion()");
            out.println("End Function");
            out.println("' -->");
            out.println("</script>");
        }
    }

    public boolean java() {
        // Writes nothing and returns false when the browser version is exactly 4.0 or ie5bhtg is
        // set; bhoa, bhov, bhon, bhjv and bhjm use the same guard.
        if (info.getVersion() == 4.0 || ie5bhtg)
            return false;

        String addDiv = "document.write";
        if (options.getOnlyJavaScript()) {
            addDiv = "addDiv";
        }

        String codebase_bhjvmd = getCodebaseAttribute();
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        // The applet is named bhjvmd so later statements can read it as document.bhjvmd, and it is
        // written only when navigator.javaEnabled() reports true.
        out.println(
            "if (navigator.javaEnabled()) " + addDiv +
            "('<applet code=\"JVMDetector.class\" name=\"bhjvmd\" " + codebase_bhjvmd +
            "width=1 height=1><param name=\"scriptable\" value=\"true\"></applet>');");
        out.println("// -->");

        out.println("</script>");
        return true;
    }

    public void getRPv() {
        // The JavaScript variant creates the control directly and returns '' when that throws; the
        // VBScript variant tries bhRealObj first and creates a new control only when that call
        // errors or returns an empty string.
        if (options.getOnlyJavaScript()) {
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
        } else {
            out.println("<script language=\"VBScript\">");
            out.println("<!--");

            out.println("Function getRPv()");
            out.println("  getRPv = \"\"");
            out.println("  on error resume next");
            out.println("  If ScriptEngineMajorVersion > 1 then");
            out.println("    err.clear");
            // getRPV and getRPv name the same function result here because VBScript identifiers
            // are case-insensitive.
            out.println("    getRPV = bhRealObj.GetVersionInfo()");
            out.println("    if err = 0 AND getRPV <> \"\" then");
            out.println("       exit function");
            out.println("    end if");
            out.println("    set rpo = CreateObject(\"rmocx.RealPlayer G2 Control\")");
            out.println("    If IsObject(rpo) then");
            out.println("       getRPv = rpo.GetVersionInfo()");
            out.println("    End if");
            out.println("  End if");
            out.println("End Function");
            out.println("' -->");
            out.println("</script>");
        }
    }

    public void testReal() {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        // testReal returns the testRPv result when it is above 3; otherwise 3 or 2 for the first
        // of two ProgIDs found, otherwise whatever isHere returns for the last ProgID.
        out.println("function testReal(f) {");
        out.println("  var rpv = testRPv(getRPv());");
        out.println("  if (rpv > 3) {return rpv;}");
        out.println("  var tr = isHere('rmocx.RealPlayer G2 Control');");
        out.println("  if (tr == 1) {return 3;}");
        out
            .println
                ("  tr = isHere('RealVideo.RealVideo(tm) ActiveX Control (32-bit)');");
        out.println("  if (tr == 1) {return 2;}");
        out
            .println
                ("  tr = isHere('RealPlayer.RealPlayer(tm) ActiveX Control (32-bit)');");
        out.println("  return tr;");
        out.println("");
        out.println("}");
        out.println("// -->");
        out.println("</script>");

        // Records that the emitted script calls isHere; the other isHere-based emitters below set
        // the same flag.
        isHereNeeded = true;
    }

    public void testFl() {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        // Versioned ProgIDs are checked from .8 down to .3 and the first found wins, 2 means only
        // the unversioned ProgID exists, and otherwise the last isHere result is returned
        // unchanged; a newer version needs a check above .8 to keep the highest match first.
        out.println("function testFl() {");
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
        out.println();
        out.println("}");
        out.println("// -->");
        out.println("</script>");
        isHereNeeded = true;

    }

    public boolean bhoa() {
        if (info.getVersion() == 4.0 || ie5bhtg)
            return false;

        // With supportsTryCatch the statements are wrapped so an exception sets bhoa to -2; bhoa
        // otherwise stays '-1' when no bhjvmd applet exists, or holds the escaped OS architecture.
        if (supportsTryCatch) out.print("try{ ");
        out.println("  var bhoa = '-1';");

        if (options.getOnlyJavaScript()) {
            // In JavaScript-only mode writeJVMDObj is called before document.bhjvmd is read.
            out.println("  writeJVMDObj();");
        }

        out.println("  if (document.bhjvmd) bhoa = escape(document.bhjvmd.getOSArch());");

        if (supportsTryCatch) out.println("} catch (e) {bhoa=-2;}");

        return true;
    }

    public boolean bhov() {
        if (info.getVersion() == 4.0 || ie5bhtg)
            return false;

        if (supportsTryCatch) out.print("try{ ");
        out.println("  var bhov = '-1';");

        if (options.getOnlyJavaScript()) {
            out.println("  writeJVMDObj();");
        }

        // Same pattern as bhoa, storing the escaped OS version in bhov.
        out.println("  if (document.bhjvmd) bhov = escape(document.bhjvmd.getOSVersion());");

        if (supportsTryCatch) out.println("} catch (e) {bhov=-2;}");

        return true;
    }

    public boolean bhon() {
        if (info.getVersion() == 4.0 || ie5bhtg)
            return false;

        if (supportsTryCatch) out.print("try{ ");
        out.println("  var bhon = '-1';");

        if (options.getOnlyJavaScript()) {
            out.println("  writeJVMDObj();");
        }

        // Same pattern as bhoa, storing the escaped OS name in bhon.
        out.println("  if (document.bhjvmd) bhon = escape(document.bhjvmd.getOSName());");

        if (supportsTryCatch) out.println("} catch (e) {bhon=-2;}");

        return true;
    }

    public boolean bhjv() {
        if (info.getVersion() == 4.0 || ie5bhtg)
            return false;

        if (supportsTryCatch) out.print("try{ ");
        out.println("  var bhjv = '-1';");

        if (options.getOnlyJavaScript()) {
            out.println("  writeJVMDObj();");
        }

        // Same pattern as bhoa, storing the escaped Java vendor in bhjv.
        out.println("  if (document.bhjvmd) bhjv = escape(document.bhjvmd.getJavaVendor());");

        if (supportsTryCatch) out.println("} catch (e) {bhjv=-2;}");

        return true;
    }


    public boolean bhjm() {
        if (info.getVersion() == 4.0 || ie5bhtg)
            return false;

        if (supportsTryCatch) out.print("try{ ");

        out.println("  var bhjm = '-1';");

        if (options.getOnlyJavaScript()) {
            out.println("  writeJVMDObj();");
        }

        // Same pattern as bhoa, storing the escaped Java version in bhjm.
        out.println("  if (document.bhjvmd) bhjm = escape(document.bhjvmd.getJavaVersion());");

        if (supportsTryCatch) out.println("} catch (e) {bhjm=-2;}");

        return true;
    }

    public boolean bhip() {
        out.println("  bhip = isHere('IPIX.ActiveXCtrl.5');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhmp() {
        out.println("  bhmp = isHere('MediaPlayer.MediaPlayer.1');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhcx() {
        out.println("  bhcx = isHere('Wfica.WficaCtl.1');");
        // The second ProgID is tried only when the first is not found.
        out.println("  if (!bhcx) bhcx = isHere('Citrix.ICAClient');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhmg() {
        out.println("  bhmg = isHere('Autodesk.MGMap.1');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhaw() {
        out.println("  bhaw = isHere('Macromedia.AuthorwareShockwaveControl.1');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhvp() {
        out.println("  bhvp = isHere('AxMetaStream.MetaStreamCtl.1');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhcr() {
        out.println("  bhcr = isHere('CRViewer.CRViewer');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhsv() {
        // Checked from .3 down, so the highest version found is the one recorded.
        out.println("  bhsv = isHere('Adobe.SVGCtl.3');");
        out.println("  if (!bhsv) bhsv = isHere('Adobe.SVGCtl.2');");
        out.println("  if (!bhsv) bhsv = isHere('Adobe.SVGCtl.1');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhav() {
        // escape percent-encodes the version text returned by getAcroVer.
        out.println("  bhav = escape(getAcroVer());");
        isHereNeeded = true;
        return true;
    }

    public boolean bhab() {
        // bhab is 1 when getAcroVer finds any version and 0 when it returns ''.
        out.println("  bhab = (getAcroVer() == '' ? 0 : 1)");
        isHereNeeded = true;
        return true;
    }

    public boolean bhqt() {
        out.println("  bhqt = isHere('QuickTimeCheckObject.QuickTimeCheck.1');");
        isHereNeeded = true;
        return true;
    }

    public void testDir() {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        // testDir returns a version string for the first ProgID found, newest first, or '' when
        // none is found.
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

    public boolean bhdir() {
        out.println("  bhdir = 0; bhdhold = testDir(); if (bhdhold > '0') bhdir = 1;");
        testDirNeeded = true;
        return true;
    }

    public boolean bhvr() {
        if (options.getOnlyJavaScript()) {
            return false;
        }

        // Returns false in JavaScript-only mode because bhVBver is not written then.
        out.println("  var bhvr = bhVBver();");
        return true;
    }

    public boolean bhvb() {
        out.println("  var bhax = 0;");
        out.println("  var bhvb = 0;");
        // bhax takes isHere on the first ProgID, and the second is tried only when that result is
        // 0; bhvb becomes 1 whenever bhax is 0 or more.
        out.println("  bhax = isHere('Msxml2.DOMDocument'); if (bhax == 0) { bhax = isHere('Microsoft.ActiveXPlugin.1');}");
        out.println("  if (bhax >= 0) {bhvb=1;}");
        isHereNeeded = true;
        return true;
    }

    /**
     * Passes every argument to the superclass unchanged; being protected, it is reachable only
     * from this package or subclasses.
     */
    protected JSGIEW(String endMarker, String strBHfileLocation, BrowserInfo info,
                     ExtendedOptions options, PrintWriter out,
                     String guid, String iframePage) {
        super(endMarker, strBHfileLocation, info, options, out, guid, iframePage);
    }
}
