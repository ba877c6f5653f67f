/*
 * Generates script fragments that probe plugins through the three-argument isHere form and detect
 * Java through named Java plugins. bhtgJava writes the hidden "BrowserHawk Java Detector" applet
 * only when a Java plugin is found, and bhoa, bhov, bhon, bhjv and bhjm then read from it or fall
 * back to '-3' or '-1'. getMPVer emits a bhawkGetMPver function that mpex later calls, and both
 * are gated on the same browser test. Fragments that call isHere set isHereNeeded.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * Derives from JSG 
 * 
 * Overrides the following methods:
 * 
 *  o[public] 	bhtgInsertTestingApplet() : boolean
 *  o[public] 	void getMPVer()
 *  o[public] 	mpex() : boolean
 *  o[public] 	bhpc() : boolean
 *  o[protected] speedMultiplier() : String
 *  o[public] 	bhtgJava() : boolean
 *  o[public] 	bhoa() : boolean
 *  o[public] 	bhov() : boolean
 *  o[public] 	bhon() : boolean
 *  o[public] 	bhjv() : boolean
 *  o[public] 	bhjm() : boolean
 *  o[public] 	bhip() : boolean
 *  o[public] 	bhmp() : boolean
 *  o[public] 	bhcx() : boolean
 *  o[public] 	bhmg() : boolean
 *  o[public] 	bhaw() : boolean
 *  o[public] 	bhvp() : boolean
 *  o[public] 	bhcr() : boolean
 *  o[public] 	bhsv() : boolean
 *  o[public] 	bhav() : boolean
 *  o[public] 	bhab() : boolean
 * 
 * 
 */

public class JSGN extends JSG {
	
	@Override
	public boolean bhtgInsertTestingApplet() {

		try {

			// Wrapping writeJVMDObj() in a method on the generated object means the applet is
			// inserted only when insertTestingApplet is invoked, not when this fragment is
			// printed.
			out.println("this.insertTestingApplet = function() {");
			out.println("  writeJVMDObj();");
			out.println("}");

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public void getMPVer() {

		try {

			// Only for Netscape 7.1 or higher
			if (!info.getBrowser().equals("Netscape")
					|| !(info.getVersion() >= 7.1))
				return;			

			out.println("<script language=\"JavaScript\">");

			out.println("<!--");

			out.println("function bhawkGetMPver() {");
			out.println("  try {");
			// The GeckoActiveXObject check and the try stop browsers without that object from
			// throwing; any failure falls through to the empty-string return.
			out.println("  if (window.GeckoActiveXObject) {");
			out.println("    mpo = new GeckoActiveXObject(\"WMPlayer.OCX.7\");");
			out.println("    if (mpo) return mpo.versionInfo;");
			out.println("  }");
			out.println("  } catch (e) {}");

			out.println("  return \"\";");
			out.println("}");

			out.println("// -->");
			out.println("</script>");

		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean mpex() {

		try {

			// When the test fails, the method returns false and prints nothing.
			if (info.getBrowser().equals("Netscape")
					&& info.getVersion() >= 7.1) {
				out.println("  var mpex = bhawkGetMPver();");

				out.println("  mpex = escape(mpex);");

				return true;

			} else
				return false;

		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhpc() {

		try {

			// checkPluginCustomIdSet() runs before getPluginCustomID2() is read. The ID fills the
			// middle slot of isHere, and the other two slots are left empty.
			checkPluginCustomIdSet();

			out.println("  var bhpc = isHere('', '" + options.getPluginCustomID2()
					+ "', '');");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	// Schedules the first method with window.setTimeout, using the
	// firewall timeout as delay
	private void writeFirewallTimeoutScript() {

		try {

			// didWindowSetTimeout limits output to one script block per instance. It is set after
			// the try, so a ProbeRuntimeException leaves it false and a later call tries again.
			if (didWindowSetTimeout)
				return;

			// methodList must hold at least one entry, and its text becomes the scheduled call: an
			// entry "m()" with a timeout of 5000 prints window.setTimeout("m();", 5000).
			String method = (String) methodList.get(0);

			out.println("<script language=\"JavaScript\">");
			out.println("<!--");

			out.println("window.setTimeout(\"" + method + ";\", "
					+ options.getFirewallTimeout() + ");");

			out.println("// -->");
			out.println("</script>");
			out.println();

		} catch (ProbeRuntimeException e) {
			throw e;
		}

		didWindowSetTimeout = true;
	}
	
	@Override
	protected String speedMultiplier() {
		
		return "0.89";
		
	}

	@Override
	public boolean bhtgJava() {

		try {
			
			String codebase = codebaseAttribute();

			out.println("<script language=\"JavaScript\">");

			out.println("<!--");

			// The applet is written only when Java is enabled and any of the three Java plugin
			// names is found; otherwise nothing is written. codebaseAttribute() sits directly
			// before width=1, so its value must end with its own separator.
			out.println("if (navigator.javaEnabled() && (isHere('','Java Plug', '') || isHere('','Java Embedding Plug', '') || isHere('','Java(TM) Plug', ''))) document.write('<applet code=\"JVMDetector.class\" " +
			"archive=\"JVMDetector.jar\" name=\"BrowserHawk Java Detector\" " + codebase + "width=1 height=1>" +
			"<param name=\"scriptable\" value=\"true\"></applet>');");

			out.println("// -->");

			out.println("</script>");
			
			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}
	
	@Override
	public boolean bhoa() {

		try {

			// A true parent result means the fragment has already been written.
			if (super.bhoa())
				return true;

			// The try prefix and the catch below are both guarded by supportsTryCatch, which keeps
			// the braces balanced.
			if (supportsTryCatch)
				out.print("try{ ");

			out.println("  var bhoa = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");

			// These two printed lines form one JavaScript if/else, with the trailing else binding
			// to the next line. The value is '-3' when no Java plugin name matches, otherwise the
			// applet's getOSArch value when the applet exists, otherwise the '-1' default.
			out
					.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhoa = '-3'; else");
			out
					.println("  if (document[\"BrowserHawk Java Detector\"]) bhoa = escape(document[\"BrowserHawk Java Detector\"].getOSArch());");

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

			// bhov, bhon, bhjv and bhjm repeat bhoa's structure and differ only in the variable
			// name and the applet getter they call.
			if (super.bhov())
				return true;

			if (supportsTryCatch)
				out.print("try{ ");

			out.println("  var bhov = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");

			out
					.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhov = '-3'; else");
			out
					.println("  if (document[\"BrowserHawk Java Detector\"]) bhov = escape(document[\"BrowserHawk Java Detector\"].getOSVersion());");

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

			if (super.bhon())
				return true;

			if (supportsTryCatch)
				out.print("try{ ");

			out.println("  var bhon = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");

			out
					.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhon = '-3'; else");
			out
					.println("  if (document[\"BrowserHawk Java Detector\"]) bhon = escape(document[\"BrowserHawk Java Detector\"].getOSName());");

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

			if (super.bhjv())
				return true;

			if (supportsTryCatch)
				out.print("try{ ");

			out.println("  var bhjv = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");

			out
					.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhjv = '-3'; else");
			out
					.println("  if (document[\"BrowserHawk Java Detector\"]) bhjv = escape(document[\"BrowserHawk Java Detector\"].getJavaVendor());");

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

			if (super.bhjm())
				return true;

			if (supportsTryCatch)
				out.print("try{ ");

			out.println("  var bhjm = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");

			out
					.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhjm = '-3'; else");
			out
					.println("  if (document[\"BrowserHawk Java Detector\"]) bhjm = escape(document[\"BrowserHawk Java Detector\"].getJavaVersion());");

			if (supportsTryCatch)
				out.println("} catch (e) {bhjm=-2;}");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhip() {

		try {		

			out.println("  var bhip = isHere('application/x-ipix', 'iPIX', 'ipx');");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhmp() {

		try {		

			// If the first lookup returns a falsy value, the check falls back to the
			// application/x-drm type, so either registration counts.
			out.println("  var bhmp = isHere('application/x-mplayer2', 'Windows Media', '');");
			out.println("  if (!bhmp) bhmp = isHere('application/x-drm', 'Windows Media', '');");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhcx() {

		try {		

			out.println("  var bhcx = isHere('application/x-ica','Citrix ICA', 'ica');");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhmg() {

		try {		

			out.println("  var bhmg = isHere('application/x-mwf','MapGuide', 'mwf');");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhaw() {

		try {		

			out.println("  var bhaw = isHere('application/x-authorware-map','Authorware', 'aam');");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhvp() {

		try {		

			out.println("  var bhvp = isHere('application/x-mtx','MetaStream', 'mtx');");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhcr() {

		try {		

			out.println("  var bhcr = isHere('application/x-ssreportviewer-plugin;version=7.0.100.1','Seagate Software Report', '');");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhsv() {

		try {		

			out.println("  var bhsv = isHere('image/svg', 'Adobe SVG', 'svg');");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhav() {

		try {			

			// This uses plugV rather than isHere, which is why the method leaves isHereNeeded
			// untouched.
			out.println("  var bhav = plugV('Acrobat', 1);");

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhab() {

		try {		

			// The three lookups share the application/pdf type and try successive plugin names,
			// and the first truthy result is kept.
			out.println("  var bhab = isHere('application/pdf', 'Acrobat', 'pdf');");
			out.println("  if (!bhab) bhab = isHere('application/pdf', 'PDFViewer', 'pdf');");
			out.println("  if (!bhab) bhab = isHere('application/pdf', 'nppdf.so', 'pdf');");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	
	protected JSGN(String host, String user, BrowserInfo bi,
			ExtendedOptions options, PrintWriter out, String uuid, String domainName) {

		super(host, user, bi, options, out, uuid, domainName);
		
	}

}
