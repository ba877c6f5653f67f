/*
 * Writes browser-side detection script into an HTML response through the inherited PrintWriter
 * out, using JavaScript, VBScript and hidden ActiveX objects. The void methods emit whole script
 * blocks that define helper functions, a hidden object or an applet. The boolean methods emit
 * single statements that assign a detection variable: true means a statement was written, false
 * means nothing was. Those statements call helpers defined by other methods (getAcroVer, bhVBver,
 * testDir, isHere) or read objects they insert (bhRealObj, bhAcrobatObj, bhjvmd), so those
 * definitions must be on the page before the statements run. Several methods set the inherited
 * isHereNeeded or testDirNeeded flags to record which helper their output calls.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * Specialises JSGIE by replacing its script-writing methods; every method catches only
 * PassthroughException and rethrows it unchanged.
 */
public class JSGIEW extends JSGIE {

  protected JSGIEW
  (
    String id,
    String url,
    BrowserInfo info,
    ExtendedOptions options,
    PrintWriter out,
    String codebase,
    String name
  )
  {
    // All seven arguments are passed unchanged to JSGIE.
    super (id, url, info, options, out, codebase, name);
  }

  /**
   * Inserts a hidden object with id bhRealObj; the VBScript getRPv reads bhRealObj.GetVersionInfo,
   * so this output must come before getRPv is called.
   */
  public void realObj() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("  document.write(\"<object id='bhRealObj' style='display: " +
                  "none' classid='clsid:CFCDAA03-8BE4-11CF-B84B-0" +
                  "020AFBBCCFA'></object>\");");
      out.println("// -->");
    } catch (PassthroughException ex) {
      // Only PassthroughException is caught, so any other exception escapes before the closing
      // script tag below is written; the closing tag is written only when the body completes.
      throw ex;
    }
    out.println("</script>");
  }

  /**
   * Inserts a hidden object with id bhAcrobatObj, whose GetVersions result the VBScript getAcroVer
   * passes to parseAcroVer.
   */
  public void acrobatObj() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("  document.write(\"<object id='bhAcrobatObj' style='displa" +
                  "y: none' classid='clsid:CA8A9780-280D-11CF-A24D-4445535400" +
                  "00'></object>\");");
      out.println("// -->");
    } catch (PassthroughException ex) {
      throw ex;
    }
    out.println("</script>");
  }

  /**
   * For each configured port, writes a 1x1 image requested from getPortCheckURL():port plus
   * getPortCheckResource(). For port 8080 the image gets id IDo8080 and sets variable o8080: true
   * on load, false on error only if no earlier event has set it. A timeout of portCheckTimeout()
   * clears the image src, which stops the request.
   */
  public void openports() {
    try {
      int ports[] = options.getPortsToCheckArray();
      int temp;
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      for (int i = 0; i < ports.length; i++){
        temp = ports[i];
        // The ?p= query carries the current milliseconds, so the requested URL differs on each
        // render.
        out.println("  window.setTimeout(\"document.all('IDo" + temp + "')." +
                    "src=''\", " + portCheckTimeout() +"); document.write('<img src=\"" +
                    options.getPortCheckURL() + ":" + temp +
                    options.getPortCheckResource() + "?p=" +
                    System.currentTimeMillis() + "\" border=0 width=1 " +
                    "height=1 ID=IDo" + temp + " onerror=\"if " +
                    "(typeof(o" + temp + ")==\\'undefined\\') {o" + temp +
                    "=false;}\" onload=\"o" + temp + "=true\">');");
      }
      out.println("// -->");
    } catch (PassthroughException ex) {
      throw ex;
    }
    out.println("</script>");
  }

  /**
   * Same probe as openports for one fixed port, with the meaning reversed: a load error sets
   * o16771 to true and a successful load sets it to false.
   */
  public void firewall() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("window.setTimeout(\"document.all('IDo16771').src=''\", "
                  + portCheckTimeout() +
                  "); document.write('<img src=\"" +
                  options.getPortCheckURL() + ":16771" +
                  options.getPortCheckResource() + "?p=" +
                  System.currentTimeMillis() + "\" border=0 width=1 " +
                  "height=1 ID=IDo16771 onerror=\"if " +
                  "(typeof(o16771)==\\'undefined\\') o16771=true\" onload=" +
                  "\"o16771=false\">');");
      out.println("// -->");
    } catch (PassthroughException ex) {
      throw ex;
    }
    out.println("</script>");
  }

  /**
   * convertQTv turns a decimal integer string into a dotted version made of its first three hex
   * digits. For example, "1792" is 0x700, which gives "7.0.0".
   */
  public void convertQTv() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function convertQTv(s) {");
      out.println("  intg = parseInt(s);");
      // Non-numeric or negative input yields "", and so does anything below 256, because it has
      // fewer than three hex digits.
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
      // The do-while writes at least one digit, so toHex(0) returns "0".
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
    } catch (PassthroughException ex) {
      throw ex;
    }
    out.println("</script>");
  }

  /**
   * Emits the JavaScript parseAcroVer first and then the VBScript getAcroVer that calls it. The
   * JavaScript block is closed inside the try, and the tag after the try closes the VBScript
   * block.
   */
  public void getAcroVer() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      // Skips empty comma-separated entries. Each remaining entry must contain "=", followed by a
      // dotted version. The entry with the largest numeric value wins. If nothing rises above zero
      // the result is "".
      out.println("function parseAcroVer(v) {");
      out.println("  highest = '';");
      out.println("  numericValue = 0;");
      out.println("  numericHighest = 0;");
      out.println("  values = v.split(\",\");");
      out.println("  for (var i = 0; i < values.length; i++) {");
      out.println("    if (values[i] != null && values[i] != \"\") {");
      out.println("        nums = values[i].split(\"=\")[1].split(\".\");");
      out.println("        if (nums.length > 1) {");
      out.println("          value = nums[0]+\".\"+nums[1]+\".\"+nums[2];");
      // Example: an entry "x=7.0.5" gives 7*1000000 + 0*1000 + 5 = 7000005; a missing or
      // non-numeric third part counts as 0.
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
      out.println("<script language=\"VBScript\">");
      out.println("<!--");
      out.println("Function getAcroVer()");
      out.println("  getAcroVer = \"\"");
      // With "On error resume next", a missing bhAcrobatObj or a failed object creation leaves
      // getAcroVer at its "" default instead of raising.
      out.println("  On error resume next");
      out.println("  If ScriptEngineMajorVersion > 1 then");
      out.println("     getAcroVer = parseAcroVer(bhAcrobatObj.GetVersions)");
      out.println("     if getAcroVer = \"\" then");
      // Fallback used only when parseAcroVer returns "": the probes are tried in order and give
      // "6", then "5". Otherwise the control is created and gotoFirstPage is called: error 438
      // gives "3", and any other outcome gives "4".
      out.println("        if isHere(\"pdf.PdfCtrl.6\") OR isHere(\"GBDetect.Detect.1\") then");
      out.println("           getAcroVer = \"6\"");
      out.println("        elseif isHere(\"pdf.PdfCtrl.5\") then");
      out.println("           getAcroVer = \"5\"");
      out.println("        else");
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
    } catch (PassthroughException ex) {
      throw ex;
    }
    out.println("</script>");
  }

  /**
   * Returns the script engine's major.minor.build version; if that expression fails, the resumed
   * error leaves the earlier "-3".
   */
  public void bhVBver() {
    try {
      out.println("<script language=\"VBScript\">");
      out.println("<!--");
      out.println("Function bhVBver()");
      out.println("  bhVBver = \"-3\"");
      out.println("  On error resume next");
      out.println("  bhVBver = ScriptEngineMajorVersion() & \".\" & ScriptEngineMinorVersion() & \".\" & ScriptEngineBuildVersion()");
      out.println("End Function");
      out.println("' -->");
    } catch (PassthroughException ex) {
      throw ex;
    }
    out.println("</script>");
  }

  /**
   * Writes the bhjvmd applet that bhoa, bhov, bhon, bhjv and bhjm read, but only when the browser
   * reports Java enabled.
   */
  public void java() {
    try {
      // no Java detector applet for version 4
      if (info.getVersion() == 4.0) {
        return;
      }

      String codebaseTag = "";
      // A codebase attribute is added only for a non-null, non-empty codebase; otherwise the
      // applet tag has none.
      if(codebase != null && !codebase.equals("")) {
        codebaseTag = " codebase=\"" + codebase + "\" ";
      }

      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("if (navigator.javaEnabled()) document.write('<applet code"+
                  "=\"JVMDetector.class\" name=\"bhjvmd\" " + codebaseTag +
                  "width=1 height=1><param name=\"scriptable\" va" +
                  "lue=\"true\"><param name=\"legal\" value=\"This is copyrig" +
                  "hted software and provided under license Example Vendor, I" +
                  "nc. (www.vendor.example). All rights reserved.\""+
                  "></applet>');");
      out.println("// -->");
    } catch (PassthroughException ex) {
      throw ex;
    }
    out.println("</script>");
  }

  /**
   * Tries bhRealObj first and returns its version if that call raises no error and gives a
   * non-empty value. Otherwise it creates the control object and asks it instead.
   */
  public void getRPv() {
    try {
      out.println("<script language=\"VBScript\">");
      out.println("<!--");
      out.println("Function getRPv()");
      out.println("  getRPv = \"\"");
      out.println("  on error resume next");
      out.println("  If ScriptEngineMajorVersion > 1 then");
      out.println("    err.clear");
      // VBScript names are case-insensitive, so assigning getRPV sets this function's return
      // value.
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
    } catch (PassthroughException ex) {
      throw ex;
    }
    out.println("</script>");
  }

  /**
   * testReal returns the testRPv value when it is above 3. Otherwise it probes three ProgIDs in
   * order, returning 3 or 2 on the first two hits, or the third probe's raw isHere result.
   */
  public void testReal() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function testReal(f) {");
      out.println("  var rpv = testRPv(getRPv());");
      out.println("  if (rpv > 3) {return rpv;}");
      out.println("  var tr = isHere('rmocx.RealPlayer G2 Control');");
      out.println("  if (tr == 1) {return 3;}");
      out.println("  tr = isHere('RealVideo.RealVideo(tm) ActiveX Contro" +
                  "l (32-bit)');");
      out.println("  if (tr == 1) {return 2;}");
      out.println("  tr = isHere('RealPlayer.RealPlayer(tm) ActiveX Con" +
                  "trol (32-bit)');");
      out.println("  return tr;");
      out.println("");
      out.println("}");
      out.println("// -->");
    } catch (PassthroughException ex) {
      throw ex;
    }
    out.println("</script>");
    isHereNeeded = true;
  }

  /**
   * testFl probes versioned ProgIDs from .8 down to .3 and returns the first version found. The
   * unversioned ProgID maps to 2, and otherwise the raw isHere result is returned.
   */
  public void testFl() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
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
    } catch (PassthroughException ex) {
      throw ex;
    }
    out.println("</script>");
    isHereNeeded = true;
  }

  /**
   * Returns false and writes nothing for version 4, matching java(), which inserts no applet
   * there.
   */
  public boolean bhoa() {
    try {
      if (info.getVersion() == 4) {
        return false;
      }
      if (supportsTryCatch) out.print("try{ ");
      // bhoa stays '-1' when the bhjvmd applet is absent. When try/catch is supported, an
      // exception from the applet call sets it to -2.
      out.println("  var bhoa = '-1';");
      out.println("  if (document.bhjvmd) bhoa = escape(document.bhjvmd.getOSArch());");
      if (supportsTryCatch) out.println("} catch (e) {bhoa=-2;}");
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  /**
   * Same pattern as bhoa, reading the OS version from the bhjvmd applet.
   */
  public boolean bhov() {
    try {
      if (info.getVersion() == 4) {
        return false;
      }
      if (supportsTryCatch) out.print("try{ ");
      out.println("  var bhov = '-1';");
      out.println("  if (document.bhjvmd) bhov = escape(document.bhjvmd.getOSVersion());");
      if (supportsTryCatch) out.println("} catch (e) {bhov=-2;}");
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  /**
   * Same pattern as bhoa, reading the OS name from the bhjvmd applet.
   */
  public boolean bhon() {
    try {
      if (info.getVersion() == 4) {
        return false;
      }
      if (supportsTryCatch) out.print("try{ ");
      out.println("  var bhon = '-1';");
      out.println("  if (document.bhjvmd) bhon = escape(document.bhjvmd.getOSName());");
      if (supportsTryCatch) out.println("} catch (e) {bhon=-2;}");
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  /**
   * Same pattern as bhoa, reading the Java vendor from the bhjvmd applet.
   */
  public boolean bhjv() {
    try {
      if (info.getVersion() == 4) {
        return false;
      }
      if (supportsTryCatch) out.print("try{ ");
      out.println("  var bhjv = '-1';");
      out.println("  if (document.bhjvmd) bhjv = escape(document.bhjvmd.getJavaVendor());");
      if (supportsTryCatch) out.println("} catch (e) {bhjv=-2;}");
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  /**
   * Same pattern as bhoa, reading the Java version from the bhjvmd applet.
   */
  public boolean bhjm() {
    try {
      if (info.getVersion() == 4) {
        return false;
      }
      if (supportsTryCatch) out.print("try{ ");
      out.println("  var bhjm = '-1';");
      out.println("  if (document.bhjvmd) bhjm = escape(document.bhjvmd.getJavaVersion());");
      if (supportsTryCatch) out.println("} catch (e) {bhjm=-2;}");
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  /**
   * Single isHere probe; the flag records that the page needs the isHere helper.
   */
  public boolean bhip() {
    try {
      out.println("  bhip = isHere('IPIX.ActiveXCtrl.5');");
      isHereNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  public boolean bhmp() {
    try {
      out.println("  bhmp = isHere('MediaPlayer.MediaPlayer.1');");
      isHereNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  /**
   * The second ProgID is probed only when the first probe gives a falsy result.
   */
  public boolean bhcx() {
    try {
      out.println("  bhcx = isHere('Wfica.WficaCtl.1');");
      out.println("  if (!bhcx) bhcx = isHere('Citrix.ICAClient');");
      isHereNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  public boolean bhmg() {
    try {
      out.println("  bhmg = isHere('Autodesk.MGMap.1');");
      isHereNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  public boolean bhaw() {
    try {
      out.println("  bhaw = isHere('Macromedia.AuthorwareShockwaveControl.1');");
      isHereNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  public boolean bhvp() {
    try {
      out.println("  bhvp = isHere('AxMetaStream.MetaStreamCtl.1');");
      isHereNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  public boolean bhcr() {
    try {
      out.println("  bhcr = isHere('CRViewer.CRViewer');");
      isHereNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  /**
   * Versioned ProgIDs are tried from .3 down to .1, stopping at the first truthy result.
   */
  public boolean bhsv() {
    try {
      out.println("  bhsv = isHere('Adobe.SVGCtl.3');");
      out.println("  if (!bhsv) bhsv = isHere('Adobe.SVGCtl.2');");
      out.println("  if (!bhsv) bhsv = isHere('Adobe.SVGCtl.1');");
      isHereNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  public boolean bhav() {
    try {
      out.println("  bhav = escape(getAcroVer());"); // defined in getAcroVer()
      isHereNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  /**
   * Gives "1" whenever getAcroVer returns anything non-empty, including its fallback major
   * versions.
   */
  public boolean bhab() {
    try {
      out.println("  bhab = (getAcroVer() == '' ? \"0\" : \"1\")");
      isHereNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  public boolean bhqt() {
    try {
      out.println("  bhqt = isHere('QuickTimeCheckObject.QuickTimeCheck.1');");
      isHereNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  /**
   * Unlike most methods here, testDir closes its script tag inside the try. It returns a version
   * string for the first ProgID found, or '' when none is found.
   */
  public void testDir() {
    try {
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
    } catch (PassthroughException ex) {
      throw ex;
    }
    isHereNeeded = true;
  }

  public boolean bhdir() {
    try {
      out.println("  bhdir = 0; bhdhold = testDir(); if (bhdhold > '0') bhdir = 1;");
      testDirNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  public boolean bhvr() {
    try {
      // Depends on bhVBver having been written to the page.
      out.println("  var bhvr = bhVBver();");
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }

  public boolean bhvb() {
    try {
      out.println("  var bhax = 0;");
      out.println("  var bhvb = 0;");
      out.println("  bhax = isHere('Msxml2.DOMDocument'); if (bhax == 0) { bhax = isHere('Microsoft.ActiveXPlugin.1');}");
      // When the first probe gives 0 the second is tried; bhvb becomes 1 unless the final bhax is
      // negative.
      out.println("  if (bhax >= 0) {bhvb=1;}");
      isHereNeeded = true;
      return true;
    } catch (PassthroughException ex) {
      throw ex;
    }
  }
}
