/*
 * Generates client-side JavaScript for plugin detection and writes it straight to the inherited
 * PrintWriter `out`. The JSGO base class is handed the request type, host, browser data, options,
 * writer, image location and body event command. Each public method appends its own fragment to
 * that writer, so the page text follows the order of the calls.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class BaseScriptWriter extends JSGO {

	protected BaseScriptWriter (String requestType,
	    String host,
			BrowserInfo browserInfo,
			ExtendedOptions extendedOptions,
			PrintWriter out,
			String imgLocation,
			String bodyEventCmd)
	{
		super(requestType,
				host,
				browserInfo,
				extendedOptions,
				out,
				imgLocation,
				bodyEventCmd);
	}

	/**
	 * Emits a complete script block that defines isHere(mname, desc, ext). With a non-empty mname,
	 * that MIME type must have an enabled plugin. The function then returns 1 when any plugin name
	 * or description contains desc, and 0 otherwise.
	 */
	public void isHere()
	{
		out.println("<script language=\"JavaScript\">");
		out.println("<!--");
		out.println("function isHere(mname, desc, ext) {");
		out.println("  if (navigator.mimeTypes && mname != '' ? (navigator.mimeTypes[mname] && navigator.mimeTypes[mname].enabledPlugin) : true) {");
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

	/**
	 * Writes one bare script statement, not a script block, so the caller must already be inside
	 * an open script; it always returns true.
	 */
	public boolean bhqx()
	{
		out.println("  var bhqx = plugV('QuickTime', 1);");
		return true;
	}

}
