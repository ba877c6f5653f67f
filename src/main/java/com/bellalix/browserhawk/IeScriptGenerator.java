/*
 * Writes script for Internet Explorer to the inherited out writer, using the inherited options.
 * Each bh method prints one JavaScript variable assignment that reads a property only IE exposes,
 * and returns true. sslenabled prints a script that loads a 1-pixel image over the SSL check URL,
 * where onload sets oc443 true and onerror sets it false; a timeout clears the image source.
 * isHere prints a function, in JavaScript or VBScript depending on the options, that reports
 * whether an ActiveX object can be created by name.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * This class is used to generate script code for Microsoft Internet Explorer
 * browsers.
 */
public class IeScriptGenerator extends JSG
{
	// running total of the firewall timeouts used so far in the SSL script
	int timeoutMillis = 0;

	/** Adds the firewall timeout to the running total and returns the new total. */
	int accumulateTimeout()
	{
		// Grows with each call on this instance. Example: with a firewall timeout of 3000, the
		// first call gives 3000 and the second gives 6000.
		timeoutMillis += options.getFirewallTimeout();
		return timeoutMillis;
	}

	public void sslenabled()
	{
		// The script body is wrapped in HTML comment markers so that a browser without script
		// support does not show it as text.
		out.println("<script language=\"JavaScript\">");
		out.println("<!--");

		// after the timeout the image source is cleared; onload/onerror record whether port 443 answered
		out
				.println("window.setTimeout(\"document.all('IDoc443').src=''\","
						+ accumulateTimeout()
						+ "); "
						+ "document.write('<img src=\""
						+ options.getSSLCheckURL()
						+ options.getPortCheckResource()
						+ "?p="
						+ System.currentTimeMillis()
						+ "oc443\" border=0 width=1 height=1 "
						+ "ID=IDoc443 onerror=\"if (typeof(oc443)==\\'undefined\\') oc443=false\" "
						+ "onload=\"oc443=true\">');");

		out.println("// -->");
		out.println("</script>");
	}

	public boolean bhse()
	{
		// escape() URL-encodes appMinorVersion before the value is used.
		out.println("  bhse = escape(navigator.appMinorVersion);");
		return true;
	}

	public void isHere()
	{
		// The JavaScript version returns 1 or 0 and uses try/catch to turn a failed creation into
		// 0.
		if (options.getOnlyJavaScript())
		{
			out.println("<script language=\"JavaScript\">");
			out.println("function isHere(chk) {");
			out.println("  try {");
			out.println("    var o = new ActiveXObject(chk);");
			out.println("    if (o) return 1;");
			out.println("  }");
			out.println("  catch(e) {}");
			out.println("  return 0;");
			out.println("}");
			out.println("</script>");
		}
		else
		{
			out.println("<script language=\"VBScript\">");
			out.println("<!--");
			out.println("Function isHere(chk)");
			// Stays -1 when ScriptEngineMajorVersion is 1 or lower, because the check is then
			// skipped.
			out.println("  isHere = -1");
			// Lets a failing CreateObject continue instead of stopping the function, so flp is not
			// true and isHere becomes 0.
			out.println("  On error resume next");
			out.println("  If ScriptEngineMajorVersion > 1 then");
			out.println("    flp = IsObject(CreateObject(chk))");
			out.println("    if flp then");
			out.println("      isHere = 1");
			out.println("    Else");
			out.println("      isHere = 0");
			out.println("    End if");
			out.println("  End if");
			out.println("End Function");
			out.println("'-->");
			out.println("</script>");
		}
	}

	public boolean bhlu()
	{
		// Lowercased so that later comparisons do not depend on case.
		out.println("  var bhlu = clientInformation.userLanguage.toLowerCase();");
		return true;
	}

	public boolean bhls()
	{
		out.println("  var bhls = clientInformation.systemLanguage.toLowerCase();");
		return true;
	}

	public boolean bhih()
	{
		// Reads document.body, so the output must run where the body already exists.
		out.println("  var bhih = document.body.clientHeight;");
		return true;
	}

	public boolean bhiw()
	{
		out.println("  var bhiw = document.body.clientWidth;");
		return true;
	}

	/**
	 * Protected; passes every argument unchanged to the JSG constructor.
	 */
	protected IeScriptGenerator(String requestUri, String method,
			BrowserInfo bi, ExtendedOptions opt, PrintWriter out, String ident,
			String sessionName)
	{
		super(requestUri, method, bi, opt, out, ident, sessionName);
	}
}
