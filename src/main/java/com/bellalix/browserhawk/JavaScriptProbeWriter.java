/*
 * Five probe overrides each defer to JSGO4 first. When the parent returns true, that result is
 * kept and nothing is printed. Otherwise the method prints a JavaScript try/catch that sets a
 * variable named after the method to '-1', then to the escaped result of the matching applet
 * getter. bhtgJava prints the applet tag itself, and bhtgInsertTestingApplet prints a function
 * that calls writeJVMDObj(). The lookups through document[...] depend on the applet name written
 * by bhtgJava.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

// Writes the JavaScript that reads OS and Java details from the JVMDetector applet.
public class JavaScriptProbeWriter extends JSGO4 {
    @Override
    public boolean bhtgInsertTestingApplet() {
        // Prints a three-line JavaScript function and always returns true.
        try {this.out.println("this.insertTestingApplet = function() {");
            this.out.println("  writeJVMDObj();");
            this.out.println("}");
            return true;
        }   catch (ProbeRuntimeException probeRuntimeException) {
            throw probeRuntimeException;
        }
    }

    @Override
    public boolean bhtgJava() {
        String str;
        // The codebaseAttribute() value is spliced in right before width=1 with no separator. A
        // value like 'codebase="/applets" ' must therefore carry its own trailing space.
        try { str = codebaseAttribute();
            this.out.println("<script language=\"JavaScript\">");

            this.out.println("<!--");
            // The whole tag sits inside a single-quoted document.write string, so str must contain
            // no single quote. The applet is written only when navigator.javaEnabled() is true, at
            // 1x1 size and scriptable.
            this.out.println("if (navigator.javaEnabled()) document.write('<applet code=\"JVMDetector.class\" archive=\"JVMDetector.jar\" name=\"BrowserHawk Java Detector\" " + str + "width=1 height=1 mayscript><param name=\"scriptable\" value=\"true\"><param name=\"mayscript\" value=\"true\"></applet>');");
            this.out.println("// -->");
            this.out.println("</script>");
            return true;
        } catch (ProbeRuntimeException probeRuntimeException) {
            throw probeRuntimeException;
        }
    }

    @Override
    public boolean bhoa() {
        try {if (super.bhoa())
                return true;
            // This uses print rather than println, so 'try{ ' and the var declaration land on one
            // line.
            this.out.print("try{ ");

            // '-1' is left when the applet or its getOSArch method is absent. The catch sets the
            // number -2 instead if any step throws.
            this.out.println("  var bhoa = '-1';");
            // With getOnlyJavaScript set, writeJVMDObj() runs inside the try before the lookup, so
            // an error from it also ends in -2.
            if (this.options.getOnlyJavaScript())
                this.out.println("  writeJVMDObj();");

            // Checking for the getter before calling it keeps a loaded applet without that method
            // at '-1'. escape() percent-encodes the returned string.
            this.out.println("  if (document[\"BrowserHawk Java Detector\"] && document[\"BrowserHawk Java Detector\"].getOSArch) bhoa = escape(document[\"BrowserHawk Java Detector\"].getOSArch());");

            this.out.println("} catch (e) {bhoa=-2;}");
            return true;
        } catch (ProbeRuntimeException probeRuntimeException) {
                throw probeRuntimeException;
        }
    }

    @Override
    public boolean bhov() {
        try {
            if (super.bhov())
                return true;
            this.out.print("try{ ");

            this.out.println("  var bhov = '-1';");
            if (this.options.getOnlyJavaScript())
                this.out.println("  writeJVMDObj();");

            this.out.println("  if (document[\"BrowserHawk Java Detector\"] && document[\"BrowserHawk Java Detector\"].getOSVersion) bhov = escape(document[\"BrowserHawk Java Detector\"].getOSVersion());");

            this.out.println("} catch (e) {bhov=-2;}");
            return true;
        } catch (ProbeRuntimeException probeRuntimeException) {
                throw probeRuntimeException;
        }
    }

    @Override
    public boolean bhon() {
        try {
            if (super.bhon())
                return true;
            this.out.print("try{ ");

            this.out.println("  var bhon = '-1';");
            if (this.options.getOnlyJavaScript())
                this.out.println("  writeJVMDObj();");

            this.out.println("  if (document[\"BrowserHawk Java Detector\"] && document[\"BrowserHawk Java Detector\"].getOSName) bhon = escape(document[\"BrowserHawk Java Detector\"].getOSName());");

            this.out.println("} catch (e) {bhon=-2;}");
            return true;
        } catch (ProbeRuntimeException probeRuntimeException) {
            throw probeRuntimeException;
        }
    }

    @Override
    public boolean bhjv() {
        try {
            if(super.bhjv())
                return true;
            this.out.print("try{ ");

            // Here bhjv reads getJavaVendor, while bhjm below reads getJavaVersion.
            this.out.println("  var bhjv = '-1';");
            if (this.options.getOnlyJavaScript())
                this.out.println("  writeJVMDObj();");

            this.out.println("  if (document[\"BrowserHawk Java Detector\"] && document[\"BrowserHawk Java Detector\"].getJavaVendor) bhjv = escape(document[\"BrowserHawk Java Detector\"].getJavaVendor());");

            this.out.println("} catch (e) {bhjv=-2;}");
            return true;
        } catch (ProbeRuntimeException probeRuntimeException) {
            throw probeRuntimeException;
        }
    }

    @Override
    public boolean bhjm() {
        try {
            if (super.bhjm())
                return true;
            this.out.print("try{ ");
            this.out.println("  var bhjm = '-1';");

            if (this.options.getOnlyJavaScript())
                this.out.println("  writeJVMDObj();");

            this.out.println("  if (document[\"BrowserHawk Java Detector\"] && document[\"BrowserHawk Java Detector\"].getJavaVersion) bhjm = escape(document[\"BrowserHawk Java Detector\"].getJavaVersion());");

            this.out.println("} catch (e) {bhjm=-2;}");
            return true;
        } catch (ProbeRuntimeException probeRuntimeException) {
            throw probeRuntimeException;
        }
    }

    /**
     * The arguments pass unchanged to JSGO4. The out and options fields used above are inherited,
     * since this class declares none.
     */
    protected JavaScriptProbeWriter(String firstText, String secondText, BrowserInfo info, ExtendedOptions options, PrintWriter writer, String thirdText, String fourthText) {
        super(firstText, secondText, info, options, writer, thirdText, fourthText);
    }
}
