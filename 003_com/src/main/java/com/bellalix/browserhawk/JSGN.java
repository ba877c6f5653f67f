/*
 * Emits browser-test JavaScript and HTML to the shared writer out, tuned to the browser described
 * by info. Test methods such as bhjp or bhab print one "var name = ..." line. They return true
 * when it was written; only mpex returns false, when it prints nothing. Preamble methods such as
 * getMPVer, sslenabled, openports and firewall print whole script blocks instead. Inherited fields
 * carry shared state: isHereNeeded is raised whenever an emitted line calls isHere, and
 * didWindowSetTimeout keeps the timeout block to a single copy. Some methods depend on each other:
 * java writes the applet named bhjvmd that bhoa, bhov, bhon, bhjv and bhjm read, and getMPVer
 * defines the function that mpex calls.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGN extends JSG
{
	//--------------------------------------------------------------------
	//
	// public methods - instantiable plugin tests
	//

	public boolean bhtgInsertTestingApplet()
	{
		try
		{	// JavaScript function to insert applet to run applet tests
			// Defines insertTestingApplet on the object that "this" refers to in the surrounding
			// script, so the emitted page can call writeJVMDObj on demand; the method always
			// returns true.
			out.println("this.insertTestingApplet = function() {");
			out.println("  writeJVMDObj();");
			out.println("}");

			return true;
		}
		catch (PassThroughException e)
		{
			throw e;
		}
	}


	//--------------------------------------------------------------------
	//
	// public methods - preamble functions - instantiable preambles
	//

	public void getMPVer()
	{
		try
		{	// write preliminary ActiveX (AX) scripting required to get MediaPlayer plugin's version
			// This test must stay identical to the one in mpex, because mpex emits a call to
			// bhawkGetMPver, which exists only when this block was printed. For example, Netscape
			// 7.0 gets neither block, while Netscape 7.1 gets both.
			if (info.getBrowser().equals("Netscape")							// we only determine MediaPlayer plugin version when running on Netscape
				&& info.getVersion() >= 7.1)
			{
				out.println("<script language=\"JavaScript\">");
				out.println("<!--");
				out.println("function bhawkGetMPver() {");
				out.println("  try {");
				out.println("  if (window.GeckoActiveXObject) {");				// JavaScript-to-AX bridge
				out.println("    mpo = new GeckoActiveXObject(\"WMPlayer.OCX.7\");");	// create a MediaPlayer AX object
				out.println("    if (mpo) return mpo.versionInfo;");			// get version of MediaPlayer plugin
				out.println("  }");												// JavaScript to AX bridge supported
				out.println("  } catch (e) {}");								// catch any exceptions or absence of JavaScript to AX bridge
				out.println("  return \"\";");									// return empty string to signal version not available
				out.println("}");												// end of "bhawkGetMPver()" function definition
				out.println("// -->");
				out.println("</script>");
			}
			else return;
		}
		catch (PassThroughException e)
		{
			throw e;
		}
	}


	//--------------------------------------------------------------------
	//
	// public methods - test & ID generation functions - instantiable tests
	//

	public boolean mpex()
	{
		try
		{
			if (info.getBrowser().equals("Netscape")							// we only determine MediaPlayer plugin version when running on Netscape
				&& info.getVersion() >= 7.1)
			{
				out.println("  var mpex = bhawkGetMPver();");					// get MediaPlayer version
				out.println("  mpex = escape(mpex);");							// escape the version string since it may include white space

				// A false result means no mpex variable was declared in the emitted script.
				return true;
			}
			else return false;
		}
		catch (PassThroughException e)
		{
			throw e;
		}
	}

	public boolean bhpc()
	{
		try
		{
			// checkPluginCustomID runs before the custom plugin name from options is placed
			// between single quotes in the emitted isHere call.
			checkPluginCustomID();

			out.println("  var bhpc = isHere('', '" + options.getPluginCustomID2() + "', '');");

			// Raised because the emitted line calls isHere; every method below that prints an
			// isHere call does the same.
			isHereNeeded = true;

			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public void sslenabled()
	{
		try
		{
			// Whichever of sslenabled, openports and firewall runs first also prints the
			// setTimeout block; the later ones find didWindowSetTimeout set and skip it.
			writeTimeoutPreamble();

			out.println("<script language=\"JavaScript\">");
			out.println("<!--");

			// oc443 becomes true on load, and false on error only while it is still undefined. The
			// millisecond value followed by "oc443" (for example p=1234oc443) makes the query
			// differ between generated pages. Each \\' in the Java source becomes \' in the
			// script, so the quotes survive inside the single-quoted document.write string.
			out.println("document.write('<img src=\"" +
				options.getSSLCheckURL() +
				options.getPortCheckResource() + "?p=" + System.currentTimeMillis() + "oc443" +
				"\" border=0 width=1 height=1 ID=IDoc443 onerror=\"if (typeof(oc443)==\\'undefined\\') oc443=false\" onload=\"oc443=true\">');");

			out.println("// -->");
			out.println("</script>");
		}
		catch (PassThroughException e) {throw e;}
	}

	public void openports()
	{
		try
		{
			writeTimeoutPreamble();

			// An empty array still prints the script wrapper, just with no image tags inside it.
			int ports[] = options.getPortsToCheckArray();

			out.println("<script language=\"JavaScript\">");
			out.println("<!--");

			for (int i = 0; i < ports.length; ++i)
			{
				String s = "" + ports[i];

				// Example: port 8080 yields src = portCheckURL + ":8080" + resource + "?p=" +
				// millis, image ID IDo8080 and flag o8080, which is true on load and false on
				// error unless already set. Each port gets its own flag variable.
				out.println("  document.write('<img src=\"" + options.getPortCheckURL() +
					":" + s + options.getPortCheckResource() + "?p=" + System.currentTimeMillis() +
					"\" border=0 width=1 height=1 ID=IDo" + s +
					" onerror=\"if (typeof(o" + s + ")==\\'undefined\\') {o" + s + "=false;}\" onload=\"o" + s + "=true\">');");
			}

			out.println("// -->");
			out.println("</script>");
		}
		catch (PassThroughException e) {throw e;}
	}

	public void firewall()
	{
		try
		{
			writeTimeoutPreamble();

			out.println("<script language=\"JavaScript\">");
			out.println("<!--");

			// probe port 16771: a load error sets o16771 to true, a successful load to false

			out.println("document.write('<img src=\"" + options.getPortCheckURL() +
				":16771" + options.getPortCheckResource() + "?p=" + System.currentTimeMillis() +
				"\" border=0 width=1 height=1 ID=IDo16771 onerror=\"if (typeof(o16771)==\\'undefined\\') o16771=true\" onload=\"o16771=false\">');");

			out.println("// -->");
			out.println("</script>");
		}
		catch (PassThroughException e) {throw e;}
	}

	private void writeTimeoutPreamble()
	{
		try
		{
			// This guard makes the block print at most once per generator instance, however many
			// probes are requested.
			if (didWindowSetTimeout) return;

			// write JavaScript that calls the first method after the firewall timeout

			String initialMethod = (String) methodList.get(0);

			// Needs methodList to hold a String at index 0, or the cast fails.
			out.println("<script language=\"JavaScript\">");
			out.println("<!--");
			// Example: a first entry "runTests()" with a firewall timeout of 3000 prints
			// window.setTimeout("runTests();", 3000). The entry is printed verbatim with a
			// semicolon appended.
			out.println("window.setTimeout(\"" + initialMethod + ";\", " + options.getFirewallTimeout() + ");");
			out.println("// -->");
			out.println("</script>");
			out.println();

			// Set only after the block is printed, and nothing here resets it, so later probes on
			// this instance skip the preamble.
			didWindowSetTimeout = true;
		}
		catch (PassThroughException e) {throw e;}
	}

	//--------------------------------------------------------------------
	//
	// protected methods
	//

	protected String getSpeedFactor()
	{
		// Returned as text, not as a number; JSGN6 overrides it with "1.22".
		return "0.89";
	}


	//--------------------------------------------------------------------
	//
	// public methods - runtime environment functions - instantiable tests
	//

	public boolean java()
	{
		try
		{
		    // The result is spliced in directly before width=1 in the applet tag, so any non-empty
		    // value needs its own trailing space.
		    String codebaseTag = codebaseTag();

			// write the JVM detector applet only if a Java plugin is present
			out.println("<script language=\"JavaScript\">");
			out.println("<!--");
			// The applet is written only when Java is enabled and isHere finds one of three Java
			// plugin names. Its name bhjvmd is what the OS and Java tests look up as
			// document.bhjvmd.
			out.println("if (navigator.javaEnabled() && (isHere('','Java Plug', '') || isHere('','Java Embedding Plug', '') || isHere('','Java(TM) Plug', ''))) document.write('<applet code=\"JVMDetector.class\" name=\"bhjvmd\" " + codebaseTag + "width=1 height=1><param name=\"scriptable\" value=\"true\"></applet>');");
			out.println("// -->");
			out.println("</script>");

			isHereNeeded = true;

			// Returns true even though the emitted applet is itself conditional when the page
			// runs.
			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhjp()
	{
		try
		{
			// Fallback chain: the version of 'Java(TM) Plug', then of 'Java Plug'. If both are
			// empty and a Cocoa or Embedding plugin is present, the result is '1.4%2b', the
			// URL-escaped form of "1.4+".
			out.println("  var bhjp = plugV('Java(TM) Plug', 1); if (bhjp == '') bhjp = plugV('Java Plug', 1); if (bhjp == '') {if (isHere('','Java Plug-in for Cocoa','') || isHere('','Java Embedding Plug','')) bhjp = '1.4%2b';}");
			isHereNeeded = true;
			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhoa()
	{
		try
		{
			// print, not println, so "try{ " shares a line with the var declaration; the closing
			// catch is printed under the same flag, so the braces always pair.
			if (supportsTryCatch) out.print("try{ ");

			// Result codes: '-1' when document.bhjvmd is absent; '-3' when none of the three Java
			// plugin names is found; -2 (a number, not a string) when the try block throws;
			// otherwise the escaped OS architecture reported by the applet.
			out.println("  var bhoa = '-1';");

			// With onlyJavaScript set, the emitted code calls writeJVMDObj before probing
			// document.bhjvmd.
			if (options.getOnlyJavaScript()) out.println("  writeJVMDObj();");

			// The trailing else joins this line to the next one, so the applet is queried only
			// when at least one Java plugin name is found.
			out.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhoa = '-3'; else");

			out.println("  if (document.bhjvmd) bhoa = escape(document.bhjvmd.getOSArch());");

			if (supportsTryCatch) out.println("} catch (e) {bhoa=-2;}");

			isHereNeeded = true;

			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhov()
	{
		try
		{
			if (supportsTryCatch) out.print("try{ ");

			// Same structure and result codes as bhoa, but the applet value comes from
			// getOSVersion.
			out.println("  var bhov = '-1';");

			if (options.getOnlyJavaScript()) out.println("  writeJVMDObj();");

			out.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhov = '-3'; else");

			out.println("  if (document.bhjvmd) bhov = escape(document.bhjvmd.getOSVersion());");

			if (supportsTryCatch) out.println("} catch (e) {bhov=-2;}");

			isHereNeeded = true;

			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhon()
	{
		try
		{
			if (supportsTryCatch) out.print("try{ ");

			// Same structure and result codes as bhoa, but the applet value comes from getOSName.
			out.println("  var bhon = '-1';");

			if (options.getOnlyJavaScript()) out.println("  writeJVMDObj();");

			out.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhon = '-3'; else");

			out.println("  if (document.bhjvmd) bhon = escape(document.bhjvmd.getOSName());");

			if (supportsTryCatch) out.println("} catch (e) {bhon=-2;}");

			isHereNeeded = true;

			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhjv()
	{
		try
		{
			if (supportsTryCatch) out.print("try{ ");

			// Same structure and result codes as bhoa, but the applet value comes from
			// getJavaVendor.
			out.println("  var bhjv = '-1';");

			if (options.getOnlyJavaScript()) out.println("  writeJVMDObj();");

			out.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhjv = '-3'; else");

			out.println("  if (document.bhjvmd) bhjv = escape(document.bhjvmd.getJavaVendor());");

			if (supportsTryCatch) out.println("} catch (e) {bhjv=-2;}");

			isHereNeeded = true;

			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhjm()
	{
		try
		{
			if (supportsTryCatch) out.print("try{ ");

			// Same structure and result codes as bhoa, but the applet value comes from
			// getJavaVersion.
			out.println("  var bhjm = '-1';");

			if (options.getOnlyJavaScript()) out.println("  writeJVMDObj();");

			out.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhjm = '-3'; else");

			out.println("  if (document.bhjvmd) bhjm = escape(document.bhjvmd.getJavaVersion());");

			if (supportsTryCatch) out.println("} catch (e) {bhjm=-2;}");

			isHereNeeded = true;

			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhip()
	{
		try
		{
			out.println("  var bhip = isHere('application/x-ipix', 'iPIX', 'ipx');");
			isHereNeeded = true;
			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhmp()
	{
		try
		{
			out.println("  var bhmp = isHere('application/x-mplayer2', 'Windows Media', '');");
			// The second MIME type is tried only when the first isHere result is falsy.
			out.println("  if (!bhmp) bhmp = isHere('application/x-drm', 'Windows Media', '');");

			isHereNeeded = true;

			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhcx()
	{
		try
		{
			out.println("  var bhcx = isHere('application/x-ica','Citrix ICA', 'ica');");
			isHereNeeded = true;
			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhmg()
	{
		try
		{
			out.println("  var bhmg = isHere('application/x-mwf','MapGuide', 'mwf');");
			isHereNeeded = true;
			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhaw()
	{
		try
		{
			out.println("  var bhaw = isHere('application/x-authorware-map','Authorware', 'aam');");
			isHereNeeded = true;
			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhvp()
	{
		try
		{
			out.println("  var bhvp = isHere('application/x-mtx','MetaStream', 'mtx');");
			isHereNeeded = true;
			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhcr()
	{
		try
		{
			out.println("  var bhcr = isHere('application/x-ssreportviewer-plugin;version=7.0.100.1','Seagate Software Report', '');");
			isHereNeeded = true;
			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhsv()
	{
		try
		{
			out.println("  var bhsv = isHere('image/svg', 'Adobe SVG', 'svg');");
			isHereNeeded = true;
			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhav()
	{
		try
		{
			// This test calls plugV, not isHere, so it leaves isHereNeeded unchanged.
			out.println("  var bhav = plugV('Acrobat', 1);");
			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public boolean bhab()
	{
		try
		{
			out.println("  var bhab = isHere('application/pdf', 'Acrobat', 'pdf');");
			// Each later check runs only if the earlier ones found nothing, so the first matching
			// plugin name decides the result.
			out.println("  if (!bhab) bhab = isHere('application/pdf', 'PDFViewer', 'pdf');");
			out.println("  if (!bhab) bhab = isHere('application/pdf', 'nppdf.so', 'pdf');");

			isHereNeeded = true;

			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	protected JSGN(String p_codeBaseURL, String p_codeBaseResource,
			BrowserInfo brInfo, ExtendedOptions options, PrintWriter out, String p_serverPath, String p_base)
	{
		// Passes all seven arguments unchanged to JSG.
		super(p_codeBaseURL, p_codeBaseResource, brInfo, options, out, p_serverPath, p_base);
	}
}
