/*
 * Generates HTML markup and inline JavaScript, written to the inherited `out` writer, that probes
 * a browser for installed fonts, plugins and SSL key size, overriding the JSGIEM versions. Font
 * detection has two parts: fontSpan writes hidden spans into the page, and bhfi writes script that
 * compares their rendered widths, so the span ids and their 1-based numbering must stay in step.
 * Most plugin probes emit one var assignment that calls the JavaScript isHere function written by
 * isHere(), and set the inherited isHereNeeded flag. Every method rethrows BrowserHawkException
 * unchanged.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;
import org.apache.commons.lang.ArrayUtils;

public class JSGIEM5 extends JSGIEM {

    @Override
    public void fontSpan() {
        try{
        checkFontsSet();
        // With no fonts to check (a null or empty array, per ArrayUtils.isEmpty), only an object
        // tag with a fixed classid is written and no measuring spans.
        if (ArrayUtils.isEmpty(options.getFontsToCheckArray())) {
            out.println("<object id='fontax' classid='clsid:3050F819-98B5-11CF-BB82-00AA00BDCE0B' height='0' width='0'></object>");
        } else {
            // These two baseline spans hold the sample text in the generic serif and sans-serif
            // families, and each candidate span is measured against them.
            out.println("<span id='bhFontSpanSerif' style='visibility: hidden'><font face='serif' size=3>aBcDe9181</font></span>");
            out.println("<span id='bhFontSpanSans' style='visibility: hidden'><font face='sans-serif' size=3>aBcDe9181</font></span>");
            String[] fonts = options.getFontsToCheckArray();
            // Ids get a 1-based suffix; e.g. fonts {"Arial","Verdana"} give bhFontSpanSerif1 and
            // bhFontSpanSans1 for Arial, then ...2 for Verdana. The font leads the face list, so
            // an absent font falls back to the generic family and renders at the baseline width.
            for (int i=0; i<fonts.length; i++) {
                out.println("<span id='bhFontSpanSerif" +
                            (i+1) +
                            "' style='visibility: hidden'><font face='" +
                            fonts[i] +
                            ",serif' size=3>aBcDe9181</font></span>");
                out.println("<span id='bhFontSpanSans" +
                            (i+1) +
                            "' style='visibility: hidden'><font face='" +
                            fonts[i] +
                            ",sans-serif' size=3>aBcDe9181</font></span>");
            }
        }
        }
        catch(BrowserHawkException bhe){throw bhe;}
    }

    @Override
    public boolean bhfi() {
        try{
        checkFontsSet();
        // Reads the same array fontSpan used, so the loop below names exactly the span ids written
        // there.
        String[] fonts = options.getFontsToCheckArray();
        if (!ArrayUtils.isEmpty(fonts)) {
            // bhfi becomes one '0' or '1' per font in array order; e.g. three fonts where only the
            // second changes a width give '010'.
            out.println("  var bhfi = '';");
            out.println("  try {");
            // A font counts as installed when its span renders wider or narrower than the fallback span
            for (int i=1; i<=fonts.length; i++) {
                out.println("  bhfi = bhfi + ((bhFontSpanSerif.offsetWidth != bhFontSpanSerif" +
                            i +
                            ".offsetWidth " +
                            "|| bhFontSpanSans.offsetWidth != bhFontSpanSans" + i + 
                            ".offsetWidth) " + 
                            "? '1' : '0');");
            }
            // Any script error, such as a missing span, is swallowed and leaves bhfi with the
            // digits built so far.
            out.println("  } catch (e) {}");
            // true tells the caller a bhfi assignment was written; false means nothing was written
            // because there were no fonts.
            return true;
        } else {
            return false;
        }
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhpc() {
        try{
        checkPluginCustomIdSet();
        // The custom id goes in as isHere's desc with an empty MIME type, so matching uses only
        // plugin name or description substrings; an empty id would match any plugin, since
        // indexOf('') is 0.
        out.println("  var bhpc = isHere('', '" + options.getPluginCustomID2() + "', '');");
        isHereNeeded = true;
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public void sslkeysize() {
        try{
        // The timer is written before the script tag it targets; after the firewall timeout
        // (milliseconds, as window.setTimeout reads it) it resets the bhsslt script's src to 'a'.
        out.println("<script>window.setTimeout(\"document.all('bhsslt').src='a';\", " +
                    options.getFirewallTimeout() +
                    ");</script>");
        // The script source is the SSL check URL with the resource appended directly, with no
        // separator added.
        out.println("<script src=\"" +
                    options.getSSLCheckURL() +
                    options.getSSLCheckResource() +
                    "\" id=bhsslt></script>");
        }
            catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public void isHere() {
        try{
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        // The emitted function returns 1 when any plugin's description or name contains desc, else
        // 0; it also returns 0 when navigator.plugins is absent or a non-empty mname is not a
        // registered MIME type.
        out.println("function isHere(mname, desc, ext) {");
        // Since && binds tighter than ?:, the test reads (mimeTypes && mname != '') ? check :
        // true, so an empty mname skips every MIME check.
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
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhip() {
        try{
        // Each single-line probe like this writes a var named after the method that holds isHere's
        // 0 or 1.
        out.println("  var bhip = isHere('application/x-ipix', 'iPIX', 'ipx');");
        isHereNeeded = true;
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhmp() {
        try{
        out.println("  var bhmp = isHere('application/x-mplayer2', 'Windows Media', '');");
        // The second MIME type is tried only when the first call returned 0; a match on either
        // gives 1.
        out.println("  if (!bhmp) bhmp = isHere('application/x-drm', 'Windows Media', '');");
        isHereNeeded = true;
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhcx() {
        try{
        out.println("  var bhcx = isHere('application/x-ica','Citrix ICA', 'ica');");
        isHereNeeded = true;
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhmg() {
        try{
        out.println("  var bhmg = isHere('application/x-mwf','MapGuide', 'mwf');");
        isHereNeeded = true;
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhaw() {
        try{
        out.println("  var bhaw = isHere('application/x-authorware-map','Authorware', 'aam');");
        isHereNeeded = true;
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhvp() {
        try{
        out.println("  var bhvp = isHere('application/x-mtx','MetaStream', 'mtx');");
        isHereNeeded = true;
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhcr() {
        try{
        // The lookup navigator.mimeTypes[mname] needs this exact string, version parameter
        // included.
        out.println("  var bhcr = isHere('application/x-ssreportviewer-plugin;version=7.0.100.1','Seagate Software Report', '');");
        isHereNeeded = true;
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhsv() {
        try{
        out.println("  var bhsv = isHere('image/svg', 'Adobe SVG', 'svg');");
        isHereNeeded = true;
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhav() {
        try{
        // Unlike the isHere probes, this calls plugV and leaves isHereNeeded unchanged.
        out.println("  var bhav = plugV('Acrobat', 1);");
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhab() {
        try{
        out.println("  var bhab = isHere('application/pdf', 'Acrobat', 'pdf');");
        // The three descriptions are tried in order, and the first nonzero result is kept.
        out.println("  if (!bhab) bhab = isHere('application/pdf', 'PDFViewer', 'pdf');");
        out.println("  if (!bhab) bhab = isHere('application/pdf', 'nppdf.so', 'pdf');");
        isHereNeeded = true;
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhqx() {
        try{
        out.println("  var bhqx = plugV('QuickTime', 1);");
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    @Override
    public boolean bhrx() {
        try{
        out.println("  try {");
        // escape() percent-encodes the value getRPv returns; if getRPv throws, bhrx is set to -2.
        out.println("  var bhrx = escape(getRPv());");
        out.println("  } catch (e) {bhrx=-2;}");
        return true;
        }
        catch(BrowserHawkException bhe){throw bhe;}
        }

    protected JSGIEM5(String browser, String version, BrowserInfo info, ExtendedOptions options, 
            java.io.PrintWriter out, String pluginCodeBase, String tail) {

        // Passes every argument to JSGIEM unchanged; being protected, it can only be called from
        // this package or a subclass.
        super(browser, version, info, options, out, pluginCodeBase, tail);

    }




}
