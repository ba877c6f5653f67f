package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGIEM5 extends JSGIEM {
    /**
     * Called first so the font variables exist whatever branch follows.
     */
    public void fontSpan() {
        // make sure that the font js variables are defined
        getSpeedFactorCheck();

        // Don't add the span tags when there are no fonts to check.
        if (ArrayEmptyCheck.isEmpty(options.getFontsToCheckArray())) {

            // With an empty font list, only this zero-sized object is written and no spans are.
            out.println("<object id='fontax' " +
                        "classid='clsid:3050F819-98B5-11CF-BB82-00AA00BDCE0B' " +
                        "height='0' " +
                        "width='0'></object>");

        }
        else {
            // to check for fonts, create 2 "checker" spans, one for serif fonts and one
            // for sans serif fonts. Then, create 2 spans for each font being checked, the
            // first for serif fonts and one for sans serif fonts.
            // Then, in javascript, compare the width of the first span to the other two
            // and see which ones are exactly the same as the "checker" spans. If they are the same,
            // then that font is not installed.

            out.println("<span id='bhFontSpanSerif' " +
                            "style='visibility: hidden'>" +
                            "<font face='serif' size=3>aBcDe9181</font>" +
                            "</span>");

            // The two plain "checker" spans serve as baselines: each font span falls back to the
            // same generic family, so an equal width means that font is missing.
            out.println("<span id='bhFontSpanSans' " +
                            "style='visibility: hidden'>" +
                            "<font face='sans-serif' size=3>aBcDe9181</font>" +
                            "</span>");

            // loop to write out the control spans for each font being checked
            String[] fonts = options.getFontsToCheckArray();
            // Span IDs are numbered from 1 to match the 1-based loop in bhfi(); changing either
            // side breaks the pairing.
            for (int idx = 0; idx < fonts.length; idx++) {

                out.println("<span id='bhFontSpanSerif" + (idx + 1) + "' " +
                                "style='visibility: hidden'>" +
                                "<font face='" + fonts[idx] + ",serif' size=3>aBcDe9181</font>" +
                            "</span>");

                out.println("<span id='bhFontSpanSans" + (idx + 1) + "' " +
                                "style='visibility: hidden'>" +
                                "<font face='" + fonts[idx] + ",sans-serif' size=3>aBcDe9181</font>" +
                            "</span>");
            }
        }
    }

    public boolean bhfi() {

        // make sure that the font js variables are defined
        getSpeedFactorCheck();

        // get the fonts to check
        String[] fonts = options.getFontsToCheckArray();

        // if no fonts, then do nothing.
        if (ArrayEmptyCheck.isEmpty(fonts)) {
            return false;
        }

        // set the font variable to an empty string so we can append to it.
        out.println("  var bhfi = '';");

        // If a span is missing, the catch keeps whatever characters bhfi collected before the
        // error.
        out.println("  try {");

        // now, write the code in order to check for the font
        for (int idx = 1; idx <= fonts.length; idx++) {

            // Appends one character per font, in list order: '1' if either width differs from its
            // baseline. For fonts A and B with only A installed, bhfi is "10".
            out.println("  bhfi = bhfi + ((bhFontSpanSerif.offsetWidth != bhFontSpanSerif" + idx + ".offsetWidth " +
                            "|| bhFontSpanSans.offsetWidth != bhFontSpanSans" + idx + ".offsetWidth) " +
                            "? '1' : '0');");
        }

        // write our closing try/catch
        out.println("  } catch (e) {}");

        // something was written
        return true;
    }

    public boolean bhpc() {

        // make sure that the 2nd plug custom js variables have been written
        getPluginCustomIdCheck();

        // The empty mime type skips the mime check, so plugins are matched by name or description
        // alone.
        out.println("  var bhpc = isHere('', '" + options.getPluginCustomID2() + "', '');");

        // indicate that JS for the plug custom id will be required
        isHereNeeded = true;

        // something was written
        return true;
    }

    public void sslkeysize() {
        // This timer is written before the SSL script tag, so it is already running while that
        // script loads. When it fires, the script's src is changed to 'a'.
        out.println("<script>window.setTimeout(\"document.all('bhsslt').src='a';\", "
                        + options.getFirewallTimeout() + ");</script>");
        out.println("<script src=\"" + options.getSSLCheckURL()
                        + options.getSSLCheckResource() + "\" id=bhsslt></script>");

    }

    // **********************************************  Start common plugin methods ************************************************

    public void isHere() {
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("function isHere(mname, desc, ext) {");
        // && binds tighter than ?:, so the mime check is skipped when navigator.mimeTypes is
        // absent or mname is empty.
        out.println("  if (navigator.mimeTypes && mname != '' ? (navigator.mimeTypes[mname] && navigator.mimeTypes[mname].enabledPlugin != false) : true) {");
        out.println("    if (navigator.plugins) {");
        out.println("      var cnt = navigator.plugins.length;");
        out.println("      if (mname != \"\" && navigator.mimeTypes[mname] == null)"); // so that we don't return 1 if the plug-in is there but for some other supported mime type
        out.println("        {return 0;}");
        out.println("      if (cnt > 0) {");
        out.println("        for (var ndx = 0; ndx < cnt; ndx++) {");
        // indexOf('') is 0, so an empty desc matches the first plugin present.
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

    public boolean bhjp() {
        out.println("  var bhjp = plugV('Java(TM) Plug', 1); if (bhjp == '') bhjp = plugV('Java Plug', 1); if (bhjp == '') {if (isHere('','Java Plug-in for Cocoa','') || isHere('','Java Embedding Plug','')) bhjp = '1.4%2b';}");
        // Callers of isHere set this flag so the isHere function is also written. bhav and bhqx
        // call only plugV and do not set it.
        isHereNeeded = true;
        return true;
    }

    public boolean bhip() {

        out.println("  var bhip = isHere('application/x-ipix', 'iPIX', 'ipx');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhmp() {
        out.println("  var bhmp = isHere('application/x-mplayer2', 'Windows Media', '');");
        // The second mime type is tried only when the first returns 0.
        out.println("  if (!bhmp) bhmp = isHere('application/x-drm', 'Windows Media', '');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhcx() {
        out.println("  var bhcx = isHere('application/x-ica','Citrix ICA', 'ica');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhmg() {
        out.println("  var bhmg = isHere('application/x-mwf','MapGuide', 'mwf');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhaw() {
        out.println("  var bhaw = isHere('application/x-authorware-map','Authorware', 'aam');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhvp() {
        out.println("  var bhvp = isHere('application/x-mtx','MetaStream', 'mtx');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhcr() {
        out.println("  var bhcr = isHere('application/x-ssreportviewer-plugin;version=7.0.100.1','Seagate Software Report', '');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhsv() {
        out.println("  var bhsv = isHere('image/svg', 'Adobe SVG', 'svg');");
        isHereNeeded = true;
        return true;
    }

    public boolean bhav() {
        out.println("  var bhav = plugV('Acrobat', 1);");
        return true;
    }

    public boolean bhab() {
        out.println("  var bhab = isHere('application/pdf', 'Acrobat', 'pdf');");
        // The three checks run in order, and each later one runs only while no match has been
        // found.
        out.println("  if (!bhab) bhab = isHere('application/pdf', 'PDFViewer', 'pdf');");
        out.println("  if (!bhab) bhab = isHere('application/pdf', 'nppdf.so', 'pdf');");
        isHereNeeded = true;
        return true;
    }

    // **********************************************  End common plugin methods ************************************************




    // **********************************************  Start individual plugin methods ************************************************

    public boolean bhqx() {
        out.println("  var bhqx = plugV('QuickTime', 1);");
        return true;
    }

    public boolean bhrx() {

        out.println("  try {");
        out.println("  var bhrx = escape(getRPv());");
        // If getRPv throws, bhrx becomes -2.
        out.println("  } catch (e) {bhrx=-2;}");
        return true;
    }

  protected JSGIEM5(String firstValue, String secondValue, BrowserInfo browserinfo, ExtendedOptions extendedoptions, PrintWriter printwriter, String thirdValue, String fourthValue) {
    super(firstValue, secondValue, browserinfo, extendedoptions, printwriter, thirdValue, fourthValue);
  }
}
