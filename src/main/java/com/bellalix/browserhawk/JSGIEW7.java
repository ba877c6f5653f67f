/*
 * Adds browser-version-dependent probes and a Java detection path built around a hidden applet
 * named "BrowserHawk Java Detector". javaEnabledButNotPresent() declares a page-level flag, and
 * bhtgJava() either inserts the applet or sets that flag. bhoa, bhov, bhon, bhjv and bhjm then
 * read from the applet or report '-3' through the flag. bhwu and bhic handle only certain major
 * versions and defer to the parent otherwise, and because the fragments share page-level
 * variables, bhwu relies on bhmp having been emitted first.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * Derives from JSGIEW6
 * Overrides the following methods of JSGIEW6:
 * 
 *  o[public] 	bhwu() : boolean
 *  o[public] 	bhic() : boolean
 *  o[public] 	bhxm() : boolean
 *  o[public] 	bhoa() : boolean
 *  o[public] 	bhov() : boolean
 *  o[public] 	bhon() : boolean
 *  o[public] 	bhjv() : boolean
 *  o[public] 	bhjm() : boolean
 *  o[public] 	bhtgJava() : boolean
 *  o[public] 	javaEnabledButNotPresent() : boolean
 *  o[public] 	bhmp() : boolean
 * 
 * 
 */

public class JSGIEW7 extends JSGIEW6 {

	@Override
	public boolean bhwu() {

		try {

			// From major version 10 up, bhwu is true only on a Win64 platform where creating the
			// htmlfile ActiveXObject fails and bhmp is below 1; since the expression reads bhmp,
			// the bhmp fragment must already be in the page.
			if (info.getMajorver() >= 10) {

				out.println("  var bhax2 = false; try {bhax2 = !!new ActiveXObject('htmlfile'); bhax2 = true;} catch (e){}; var bhwu = navigator.platform == 'Win64' && !bhax2 && bhmp < 1;\n");
				
				return true;

			} else
				return super.bhwu();

		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhic() {

		try {

			// Only major version 7 is handled here. The first run of digits in the build string is
			// compared to 7, so a build "8.0" matches ["8"], coerces to 8 and sets bhic to 1.
			// JavaScript-only mode takes the build from this.browserbuild(), otherwise from the
			// bhbd variable.
			if (info.getMajorver() == 7) {

				if (options.getOnlyJavaScript()) {
					out.println("  var bhic = 0; try{bhic = this.browserbuild().match(/\\d+/) > 7 ? 1 : 0;} catch(e){};\n");
				} else {
					out.println("  var bhic = 0; try{bhic = bhbd.match(/\\d+/) > 7 ? 1 : 0;} catch(e){};\n");
				}

				return true;

			} else
				return super.bhic();

		} catch (ProbeRuntimeException e) {
			throw e;
		}

	}
	
	@Override
	public boolean bhxm() {

		try {

			out.println("  try{  var bhxm = isHere('Msxml2.DOMDocument.6.0');");
			out.println("  if (bhxm > 0)");
			out.println("    bhxm=6;");
			out.println("  else {");
			out.println("    bhxm = isHere('Msxml2.DOMDocument.4.0');");
			out.println("    if (bhxm > 0)");
			out.println("      bhxm=4;");
			out.println("    else {");
			out.println("      bhxm = isHere('Msxml2.DOMDocument.3.0');");
			out.println("      if (bhxm > 0)");
			out.println("         bhxm=3;");
			out.println("      else {");
			out.println("        bhxm = isHere('MSXML2.XSLTemplate');");
			out.println("        if (bhxm > 0)");
			out.println("          bhxm=2;");
			out.println("        else");
			out.println("         bhxm = isHere('MSXML.DOMDocument');");
			out.println("      }");
			out.println("    }");
			out.println("  }");
			
			// An exception anywhere in the cascade sets bhxm to -2, which distinguishes a failed
			// probe from an ordinary lookup result.
			out.println("} catch (e) {bhxm=-2;}");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}	
	
	@Override
	public boolean bhoa() {

		try {

			// A true result from the parent means it has already written the bhoa fragment, so
			// nothing more is printed.
			if (super.bhoa()) return true;

			// The opening try is printed without a newline, and the matching catch below is
			// guarded by the same flag, so the braces stay balanced only while both checks read
			// supportsTryCatch.
			if (supportsTryCatch) out.print("try{ ");
			
			out.println("  var bhoa = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");
			
			// The applet's value overrides everything, '-3' applies when bhtgJava found Java
			// enabled but no runtime, and otherwise the '-1' default remains.
			out.println("  if (javaEnabledButNotPresent) bhoa = '-3';");
			out.println("  if (document[\"BrowserHawk Java Detector\"]) bhoa = escape(document[\"BrowserHawk Java Detector\"].getOSArch());");
			
			if (supportsTryCatch) 
				out.println("} catch (e) {bhoa=-2;}");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhov() {

		try {

			// This follows the same pattern as bhoa but reads getOSVersion; bhon, bhjv and bhjm
			// differ only in the applet getter they call.
			if (super.bhov()) return true;

			if (supportsTryCatch) out.print("try{ ");
			
			out.println("  var bhov = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");			
			
			out.println("  if (javaEnabledButNotPresent) bhov = '-3';");
			out.println("  if (document[\"BrowserHawk Java Detector\"]) bhov = escape(document[\"BrowserHawk Java Detector\"].getOSVersion());");
			
			if (supportsTryCatch) 
				out.println("} catch (e) {bhov=-2;}");			

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhon() {

		try {

			if (super.bhon()) return true;

			if (supportsTryCatch) out.print("try{ ");
			
			out.println("  var bhon = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");			
			
			out.println("  if (javaEnabledButNotPresent) bhon = '-3';");
			out.println("  if (document[\"BrowserHawk Java Detector\"]) bhon = escape(document[\"BrowserHawk Java Detector\"].getOSName());");
			
			if (supportsTryCatch) 
				out.println("} catch (e) {bhon=-2;}");			

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}
	
	@Override
	public boolean bhjv() {

		try {

			if (super.bhjv()) return true;

			if (supportsTryCatch) out.print("try{ ");
			
			out.println("  var bhjv = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");			
			
			out.println("  if (javaEnabledButNotPresent) bhjv = '-3';");
			out.println("  if (document[\"BrowserHawk Java Detector\"]) bhjv = escape(document[\"BrowserHawk Java Detector\"].getJavaVendor());");
			
			if (supportsTryCatch) 
				out.println("} catch (e) {bhjv=-2;}");			

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}	
	
	@Override
	public boolean bhjm() {

		try {

			if (super.bhjm()) return true;

			if (supportsTryCatch) out.print("try{ ");
			
			out.println("  var bhjm = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");			
			
			out.println("  if (javaEnabledButNotPresent) bhjm = '-3';");
			out.println("  if (document[\"BrowserHawk Java Detector\"]) bhjm = escape(document[\"BrowserHawk Java Detector\"].getJavaVersion());");
			
			if (supportsTryCatch) 
				out.println("} catch (e) {bhjm=-2;}");			

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}	
	
	@Override
	public boolean bhtgJava() {
		
		try {			
			
			String writeFn = "document.write";
			
			if (options.getOnlyJavaScript())
				writeFn = "addDiv";
			
			String codebase = codebaseAttribute();			

			out.println("<script language=\"JavaScript\">");	
			out.println("<!--");		
			
			// The applet is written only when Java is enabled and the class-ID, Java Web Start or
			// JavaBeansBridge check succeeds; otherwise javaEnabledButNotPresent is set so the
			// bhoa-style fragments report '-3'. codebaseAttribute() is spliced in directly before
			// width=1, so its value must carry its own trailing separator.
			out.println("if (navigator.javaEnabled()) { if (bhawkGetVer(\"{08B0E5C0-4FCB-11CF-AAA5-00401C608500}\") != '' || isHere('JavaWebStart.isInstalled') > 0 || isHere('JavaSoft.JavaBeansBridge.1') > 0) " 
						+ writeFn + "('<span style=\"display:none\"><applet code=\"JVMDetector.class\" " + 
						"archive=\"JVMDetector.jar\" name=\"BrowserHawk Java Detector\" " + codebase +
						"width=1 height=1><param name=\"scriptable\" value=\"true\"></applet></span>'); else " +
						"javaEnabledButNotPresent = true; }");

			out.println("// -->");
			out.println("</script>");
			
			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}
	
	@Override
	public boolean javaEnabledButNotPresent() {

		try {		
			
			out.println("<script language=\"JavaScript\">");
			
			out.println("<!--");
			// The flag starts false so fragments can read it even when bhtgJava never assigns it,
			// for example when navigator.javaEnabled() is false.
			out.println("var javaEnabledButNotPresent = false;");
			out.println("// -->");
			
			out.println("</script>");
			
			return true;
			
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}	
	
	@Override
	public boolean bhmp() {

		try {

			// bhmp is assigned without var, so it writes to the page-level variable that bhwu
			// later reads; on an exception it becomes -2, like the other probes.
			out.println("  try{  bhmp = isHere('wmplayer.ocx');} catch (e) {bhmp=-2;}");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	
	protected JSGIEW7(String host, String user, BrowserInfo bi,
			ExtendedOptions options, PrintWriter out, String uuid, String domainName) {

		super(host, user, bi, options, out, uuid, domainName);
		
	}

}
