/*
 * Writes JavaScript fragments to the inherited writer out, each named after the page variable it
 * defines. bhtgJava emits a script that, when the browser has Java enabled, document.writes a
 * one-pixel applet, and the getter snippets then query that applet, so its markup has to run
 * before theirs for them to get a value. Each getter wraps its read in try, leaving '-1' when the
 * applet or method is absent and setting -2 when the call throws; results pass through escape().
 * Every method returns true.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * bhtgJava() writes an applet named bhjvmd, and the other snippets read it through document.bhjvmd.
 * When that applet is absent at run time, they report -1.
 */
public class JavaDetectScript extends JSGO4 {
    public boolean bhtgJava() {
        String codebaseString = "";
        // The codebase attribute is added only when the inherited codebase is non-null and
        // non-empty; otherwise the browser resolves JVMDetector.class relative to the page.
        if (codebase != null && !codebase.equals("")) {
            codebaseString = " codebase=\"" + codebase + "\" ";
        }
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        out.println("if (navigator.javaEnabled()) document.write('"
                + "<applet code=\"JVMDetector.class\" name=\"bhjvmd\" "
                + codebaseString +
                "width=1 height=1 mayscript>" +
                "<param name=\"scriptable\" value=\"true\">" +
                "<param name=\"mayscript\" value=\"true\">" +
                "<param name=\"legal\" value=\"This is copyrighted software and provided under license Sample Vendor Ltd (www.vendor.example). All rights reserved.\">" +
                "</applet>');");
        out.println("// -->");
        out.println("</script>");
        return true;
    }

    public boolean bhjp() {
        // Tries two plugin name prefixes through plugV, then falls back to isHere checks that set
        // '1.4%2b', the URL-encoded form of '1.4+'.
        out.println("  var bhjp = plugV('Java(TM) Plug', 1); if (bhjp == '') bhjp = plugV('Java Plug', 1); if (bhjp == '') {if (isHere('','Java Plug-in for Cocoa','') || isHere('','Java Embedding Plug','')) bhjp = '1.4%2b';}");
        // The snippet calls isHere, so the inherited flag is set to record that need.
        isHereNeeded = true;
        return true;
    }

    public boolean bhoa() {
        out.print("try{ ");
        out.println("  var bhoa = '-1';");
        out.println("  if (document.bhjvmd && document.bhjvmd.getOSArch) bhoa = escape(document.bhjvmd.getOSArch());");
        out.println("} catch (e) {bhoa=-2;}");
        return true;
    }

    public boolean bhov() {
        out.print("try{ ");
        out.println("  var bhov = '-1';");
        out.println("  if (document.bhjvmd && document.bhjvmd.getOSVersion) bhov = escape(document.bhjvmd.getOSVersion());");
        out.println("} catch (e) {bhov=-2;}");
        return true;
    }

    public boolean bhon() {
        out.print("try{ ");
        out.println("  var bhon = '-1';");
        out.println("  if (document.bhjvmd && document.bhjvmd.getOSName) bhon = escape(document.bhjvmd.getOSName());");
        out.println("} catch (e) {bhon=-2;}");
        return true;
    }

    public boolean bhjv() {
        out.print("try{ ");
        out.println("  var bhjv = '-1';");
        out.println("  if (document.bhjvmd && document.bhjvmd.getJavaVendor) bhjv = escape(document.bhjvmd.getJavaVendor());");
        out.println("} catch (e) {bhjv=-2;}");
        return true;
    }

    public boolean bhjm() {
        out.print("try{ ");
        out.println("  var bhjm = '-1';");
        out.println("  if (document.bhjvmd && document.bhjvmd.getJavaVersion) bhjm = escape(document.bhjvmd.getJavaVersion());");
        out.println("} catch (e) {bhjm=-2;}");
        return true;
    }

    protected JavaDetectScript(String scriptVarName, String pathToImages, BrowserInfo info, ExtendedOptions options, PrintWriter out, String beacon, String bhServer) {
        super(scriptVarName, pathToImages, info, options, out, beacon, bhServer);
    }
}
