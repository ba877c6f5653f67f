/*
 * Narrows JSGIEW for an older browser level. Most property emitters here return false with no
 * output, and sslkeysize and convertQTv emit nothing. isHere is replaced by a stub, so every
 * isHere probe that the inherited methods emit reads 0 on this page. getRPv switches to a
 * plugin-based lookup, and getBackDelay supplies a version-based delay when none is configured.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGIEW3 extends JSGIEW {

    @Override
    public boolean bhsk() throws BrowserHawkException {
        return false;
    }

    @Override
    public boolean bhsl() throws BrowserHawkException {
        return false;
    }

    @Override
    public void sslkeysize() throws BrowserHawkException {
    }

    @Override
    public boolean bhim() throws BrowserHawkException {
        return false;
    }

    @Override
    public boolean bhfw() throws BrowserHawkException {
        return false;
    }

    @Override
    public boolean bhse() throws BrowserHawkException {
        return false;
    }

    @Override
    public boolean je() throws BrowserHawkException {
        return false;
    }

    // IE 3 can neither create an ActiveX object from script nor catch the error when it fails, so
    // the page's isHere answers 0 to every probe.
    @Override
    public void isHere() throws BrowserHawkException {
        out.println("<script language=\"JavaScript\">");
        out.println("  function isHere(chk){return 0;}");
        out.println("</script>");
    }

    /**
     * Writes an embed named BHRP only when plugV('RealOne',1) is '' and testReal(0) is positive.
     * It then defines getRPv to prefer plugV and to fall back to BHRP's GetVersionInfo, converted
     * with String, only when the embed exposes that method.
     */
    @Override
    public void getRPv() throws BrowserHawkException {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("if ((plugV(\"RealOne\",1) == '') && (testReal(0) > 0)) document.write('<EMBED TYPE=\"audio/x-pn-realaudio-plugin\" NAME=\"BHRP\" ID=\"BHRP2\" CONTROLS=\"HomeCtrl\" HEIGHT=0 WIDTH=0></EMBED>');");
        out.println("// -->");
        out.println("</script>");

        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function getRPv() {");
        out.println("  var v = \"\";");
        out.println("  v = plugV('RealOne',1);");
        out.println("  if ((v == \"\") && (document.BHRP) && (typeof(document.BHRP.GetVersionInfo) != 'undefined'))");
        out.println("    v = String(document.BHRP.GetVersionInfo());");
        out.println("  return v;");
        out.println("}");
        out.println("// -->");
        out.println("</script>");
    }

    @Override
    public void convertQTv() throws BrowserHawkException {
    }

    // A configured delay wins; otherwise browsers older than 3.02 get a fixed delay
    @Override
    protected int getBackDelay() throws BrowserHawkException {
        int backDelay = this.options.getBackDelay();
        // Only negative configured values fall through. Example: a configured -1 with version 3.0
        // returns 950, and with 3.02 returns 0. A configured 0 returns 0.
        if (backDelay >= 0)
            return backDelay;

        if (this.info.getVersion() < 3.02) {
            return 950;
        }
        return 0;
    }

    @Override
    public boolean bhlu() throws BrowserHawkException {
        return false;
    }

    @Override
    public boolean bhls() throws BrowserHawkException {
        return false;
    }

    @Override
    public boolean bhih() throws BrowserHawkException {
        return false;
    }

    @Override
    public boolean bhiw() throws BrowserHawkException {
        return false;
    }

    @Override
    public boolean bhsw() throws BrowserHawkException {
        return false;
    }

    @Override
    public boolean bhsh() throws BrowserHawkException {
        return false;
    }

    @Override
    public boolean bhcd() throws BrowserHawkException {
        return false;
    }

    @Override
    public boolean bhdx() throws BrowserHawkException {
        return false;
    }

    @Override
    public boolean bhfx() throws BrowserHawkException {
        return false;
    }

    /**
     * Passes every argument unchanged to the JSGIEW constructor.
     */
    protected JSGIEW3(String rewrittenScriptName, String fullyQualifiedScriptName, BrowserInfo info,
                      ExtendedOptions options, PrintWriter out, String databaseName, String scriptName)
    {
        super(rewrittenScriptName, fullyQualifiedScriptName, info, options, out, databaseName, scriptName);
    }
}
