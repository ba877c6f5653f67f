/*
 * Adapts JSGIEW for older browsers. Most detection methods are overridden to write nothing or
 * return false. getRPv instead writes a JavaScript version that uses plugV and an embedded plugin
 * element, and computeBackDelay derives a default delay from the browser version.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**  JSGIEW3 - Script writer for older browsers. Checks that cannot be
               supported write nothing or return false.
               The JSGIE will process any public method in this class,
               based on the options set.
*/

public class JSGIEW3 extends JSGIEW {


  public boolean bhsk () {
    return false;
  }
  public boolean bhsl () {
    return false;
  }
  public void sslkeysize() {
    ;
  }
  public void sslenabled() {
    ;
  }
  public void imagesenabled() {
    ;
  }
  public boolean bhim() {
    return false;
  }
  public boolean bhop() {
    return false;
  }
  public boolean bhfw () {
    return false;
  }
  public void openports() {
     ;
  }
  public void firewall() {
    ;
  }
  public boolean bhse() {
    return false;
  }
  public boolean je() {
    return false;
  }
  /**
   * A non-negative configured back delay is returned unchanged. A negative one becomes 950 for
   * versions below 3.02 (e.g. 3.01) and 0 otherwise (e.g. 3.02).
   */
  protected int computeBackDelay() {

    try {
      int delay = options.getBackDelay();
      if (delay < 0) {
        // a negative value means the delay is computed from the browser version
        double browserVersion = info.getVersion();
        if (browserVersion < 3.02) {
          delay = 950;
        }
        else {
          delay = 0;
        }
      }
      return delay;
    }
    catch (PassthroughException ex) {

      throw ex;
    }
  }

  public void getRPv() {
    try {
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      // The EMBED named BHRP is written only when plugV finds no RealOne version and testReal(0)
      // is positive; the getRPv below reads it.
      out.println("if ((plugV(\"RealOne\",1) == '') && (testReal(0) > 0)) document.write('<EMBED TYPE=\"audio/x-pn-realaudio-plugin\" NAME=\"BHRP\" ID=\"BHRP2\" CONTROLS=\"HomeCtrl\" HEIGHT=0 WIDTH=0></EMBED>');");
      out.println("// -->");
      out.println("</script>");
      out.println("<script language=\"JavaScript\">");
      out.println("<!--");
      out.println("function getRPv() {");
      out.println("  var v = \"\";");
      out.println("  v = plugV('RealOne',1);");
      // Falls back to the embedded element only when plugV returned "". The typeof check skips the
      // call when the element lacks GetVersionInfo.
      out.println("  if ((v == \"\") && (document.BHRP) && (typeof(document.BHRP.GetVersionInfo) != 'undefined'))");
      out.println("    v = String(document.BHRP.GetVersionInfo());");
      out.println("  return v;");
      out.println("}");
      out.println("// -->");
    }
    catch (PassthroughException ex) {

      throw ex;
    }
    out.println("</script>");

  }

  public void convertQTv() {
    ;
  }

  public boolean bhlu() {
    return false;
  }

  public boolean bhls() {
    return false;
  }

  public void isHere() {
    ;
  }

  public boolean bhih() {
    return false;
  }

  public boolean bhiw()
  {
    return false;
  }

  public boolean bhsw() {
    return false;
  }
  public boolean bhsh() {
    return false;
  }

  public boolean bhcd() {
    return false;
  }


  public boolean bhdx() {
    return false;
  }


  public boolean bhfx() {
    return false;
  }

  protected JSGIEW3
  (
    String _cookieID,
    String jse,
    BrowserInfo info,
    ExtendedOptions options,
    PrintWriter out,
    String codeBase,
    String cookieName
  )
  {
    // All arguments go unchanged to the JSGIEW constructor.
    super(_cookieID, jse, info, options, out, codeBase, cookieName);
  }
}
