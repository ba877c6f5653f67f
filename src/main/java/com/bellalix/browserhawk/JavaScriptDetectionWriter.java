/*
 * Writes client-side JavaScript and HTML that ask a Java applet named bhjvmd for OS and Java
 * details, overriding the JSGO4 members. Each detection method prints a try block that sets a page
 * variable to '-1', replaces it with the escaped applet result when the applet exposes that
 * getter, and sets it to -2 if anything throws. Every method returns true after writing.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JavaScriptDetectionWriter extends JSGO4 {

	/**
	 * write the insertTestingApplet function
	 */
	public boolean bhtgInsertTestingApplet() {
		// Emits a page function that inserts the detector applet on demand by calling
		// writeJVMDObj.
		this.out.println("this.insertTestingApplet = function() {");
		this.out.println("  writeJVMDObj();");
		this.out.println("}");
		return true;
	}

	/**
	 * Java detector applet
	 */
	public boolean bhtgJava() {
		// codebaseAttribute output goes right before "width=1", so any non-empty result must end
		// with a space.
		String dimensions = this.codebaseAttribute();
		// The applet tag is only written when navigator.javaEnabled() is true, so on pages without
		// Java the getters later find no applet and keep '-1'.
		this.out.println("<script language=\"JavaScript\">");
		this.out.println("<!--");
		this.out
				.println("if (navigator.javaEnabled()) document.write('<applet code=\"JVMDetector.class\" name=\"bhjvmd\" "
						+ dimensions
						+ "width=1 height=1 mayscript><param name=\"scriptable\" value=\"true\"><param name=\"mayscript\" value=\"true\"></applet>');");
		this.out.println("// -->");
		this.out.println("</script>");
		return true;
	}

	/**
	 * Java plug-in version from the browser's plugin list
	 */
	public boolean bhjp() {
		// Tries the 'Java(TM) Plug' entry first, then 'Java Plug'; if both are empty and a Cocoa
		// or Embedding plug-in is listed, reports the URL-encoded value '1.4%2b'.
		this.out
				.println("  var bhjp = plugV('Java(TM) Plug', 1); if (bhjp == '') bhjp = plugV('Java Plug', 1); if (bhjp == '') {if (isHere('','Java Plug-in for Cocoa','') || isHere('','Java Embedding Plug','')) bhjp = '1.4%2b';}");
		// The emitted line calls isHere, so this inherited flag is set to record that the page
		// needs that helper.
		this.isHereNeeded = true;
		return true;
	}

	/**
	 * OS architecture
	 */
	public boolean bhoa() {
		// print rather than println keeps "try{ " on the same output line as the variable
		// declaration.
		this.out.print("try{ ");
		this.out.println("  var bhoa = '-1';");
	    // With the only-JavaScript option the applet is inserted inside the try block, so a
	    // failure while inserting it also leaves the value at -2.
	    if (this.options.getOnlyJavaScript()) {
	        this.out.println("  writeJVMDObj();");
	    }
		this.out.println("  if (document.bhjvmd && document.bhjvmd.getOSArch) bhoa = escape(document.bhjvmd.getOSArch());");
		this.out.println("} catch (e) {bhoa=-2;}");
		return true;
	}

	/**
	 * OS version
	 */
	public boolean bhov() {
		this.out.print("try{ ");
		this.out.println("  var bhov = '-1';");
	    if (this.options.getOnlyJavaScript()) {
	        this.out.println("  writeJVMDObj();");
	    }
		this.out.println("  if (document.bhjvmd && document.bhjvmd.getOSVersion) bhov = escape(document.bhjvmd.getOSVersion());");
		this.out.println("} catch (e) {bhov=-2;}");
		return true;
	}

	/**
	 * OS name
	 */
	public boolean bhon() {
		this.out.print("try{ ");
		this.out.println("  var bhon = '-1';");
	    if (this.options.getOnlyJavaScript()) {
	        this.out.println("  writeJVMDObj();");
	    }
		this.out.println("  if (document.bhjvmd && document.bhjvmd.getOSName) bhon = escape(document.bhjvmd.getOSName());");
		this.out.println("} catch (e) {bhon=-2;}");
		return true;
	}

	/**
	 * Java vendor
	 */
	public boolean bhjv() {
		this.out.print("try{ ");
		this.out.println("  var bhjv = '-1';");
	    if (this.options.getOnlyJavaScript()) {
	        this.out.println("  writeJVMDObj();");
	    }
		this.out.println("  if (document.bhjvmd && document.bhjvmd.getJavaVendor) bhjv = escape(document.bhjvmd.getJavaVendor());");
		this.out.println("} catch (e) {bhjv=-2;}");
		return true;
	}

	/**
	 * Java version
	 */
	public boolean bhjm() {
		this.out.print("try{ ");
		this.out.println("  var bhjm = '-1';");
	    if (this.options.getOnlyJavaScript()) {
	        this.out.println("  writeJVMDObj();");
	    }
		this.out.println("  if (document.bhjvmd && document.bhjvmd.getJavaVersion) bhjm = escape(document.bhjvmd.getJavaVersion());");
		this.out.println("} catch (e) {bhjm=-2;}");
		return true;
	}


	protected JavaScriptDetectionWriter(String packageToStrip,
			String className, BrowserInfo info, ExtendedOptions options,
			PrintWriter out, String jspPrefix, String jspSuffix) {
		super(packageToStrip, className, info, options, out, jspPrefix,
				jspSuffix);
	}
}
