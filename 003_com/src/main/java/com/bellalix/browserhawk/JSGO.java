/*
 * Emits JSG test fragments to out. Plugin tests print "var name = ..." lines and raise
 * isHereNeeded when they call isHere. sslenabled, openports and firewall print image-probe script
 * blocks that set flags named after the port. The first probe also prints a setTimeout block that
 * later runs the first methodList entry; didWindowSetTimeout keeps it to one copy. getBackDelay
 * picks a delay by browser version unless options supply one. Unlike JSGN, this class defines no
 * applet-based tests, MediaPlayer preamble or testing-applet hook.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGO extends JSG
{
	//--------------------------------------------------------------------
	//
	// public methods - test & ID generation functions - alternative tests
	//

	public boolean bhpc()
	{
		try
		{
			checkPluginCustomID();

			out.println("  var bhpc = isHere('', '" + options.getPluginCustomID2() + "', '');");

			isHereNeeded = true;

			return true;
		}
		catch (PassThroughException e) {throw e;}
	}

	public void sslenabled()
	{
		try
		{
			// Only the first probe on this instance prints the timeout block; see
			// writeTimeoutPreambleAlt.
			writeTimeoutPreambleAlt();

			out.println("<script language=\"JavaScript\">");
			out.println("<!--");

			// oc443 becomes true on load, and false on error only while it is still undefined; the
			// millis value plus "oc443" makes the p query differ between generated pages.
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
			writeTimeoutPreambleAlt();

			int ports[] = options.getPortsToCheckArray();

			out.println("<script language=\"JavaScript\">");
			out.println("<!--");

			for (int i = 0; i < ports.length; ++i)
			{
				String s = "" + ports[i];

				// Port 443 in the list would yield image ID IDo443 and flag o443, while the SSL
				// probe uses oc443, so the two names do not collide.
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
			writeTimeoutPreambleAlt();

			// The flag sense is the reverse of openports: here a true o16771 means the request
			// failed.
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

	private void writeTimeoutPreambleAlt()
	{
		try
		{
			// Same logic as JSGN.writeTimeoutPreamble: it prints once, then didWindowSetTimeout
			// stays set for this instance.
			if (didWindowSetTimeout) return;

			// write JavaScript that calls the first method after the firewall timeout

			String initialMethod = (String) methodList.get(0);

			out.println("<script language=\"JavaScript\">");
			out.println("<!--");
			// Example: a first entry "go()" with a timeout of 2000 prints
			// window.setTimeout("go();", 2000). methodList must hold a String at index 0.
			out.println("window.setTimeout(\"" + initialMethod + ";\", " + options.getFirewallTimeout() + ");");
			out.println("// -->");
			out.println("</script>");
			out.println();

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
		return "0.89";
	}

	protected int getBackDelay()
	{
		try
		{
			// determine "backDelay" (millisecs) setting on a per-browser basis

			int backDelay = options.getBackDelay();										// user-defined "backDelay" value is always preferred

			// Any non-negative option, including 0, is returned as is; a negative value such as -1
			// falls through to the version rule.
			if (backDelay >= 0)															// "backDelay" is a user-defined value -- ignore any automatic optimization
			{
				return backDelay;
			}

			// Example: majorver 6 or above gives 0 ms, while majorver 5 gives 950 ms.
			if (info.getMajorver() >= 6)
			{
				backDelay = 0;
			}
			else
			{
				backDelay = 950;
			}
			return backDelay;
		}
		catch (PassThroughException e) {throw e;}
	}


	//--------------------------------------------------------------------
	//
	// public methods - runtime environment functions - alternative tests
	//

	public boolean bhjp()
	{
		try
		{
			// Same fallback chain as JSGN.bhjp; '1.4%2b' is the URL-escaped "1.4+".
			out.println("  var bhjp = plugV('Java(TM) Plug', 1); if (bhjp == '') bhjp = plugV('Java Plug', 1); if (bhjp == '') {if (isHere('','Java Plug-in for Cocoa','') || isHere('','Java Embedding Plug','')) bhjp = '1.4%2b';}");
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
			// Uses only plugV, so isHereNeeded is not raised.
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
			// The first plugin name that isHere finds decides the result; later checks are skipped
			// once bhab is truthy.
			out.println("  if (!bhab) bhab = isHere('application/pdf', 'PDFViewer', 'pdf');");
			out.println("  if (!bhab) bhab = isHere('application/pdf', 'nppdf.so', 'pdf');");

			isHereNeeded = true;

			return true;
		}
		catch (PassThroughException e) {throw e;}
	}


	//--------------------------------------------------------------------
	//
	// protected constructors
	//
	protected JSGO(String p_codeBaseURL, String p_codeBaseResource,
			BrowserInfo brInfo, ExtendedOptions options, PrintWriter out,
			String p_serverPath, String p_base)
	{
		// Passes all seven arguments unchanged to JSG.
		super(p_codeBaseURL, p_codeBaseResource, brInfo, options, out, p_serverPath, p_base);
	}
}
