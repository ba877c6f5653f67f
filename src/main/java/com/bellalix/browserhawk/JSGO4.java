/*
 * Replaces the parent's isHere script function with one that scans navigator.plugins, and writes
 * bhqx as a plugV lookup.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGO4 extends JSGO {


	/** {@inheritDoc} */
	@Override
	public void isHere() 
	{
		try {
			out.println("<script language=\"JavaScript\">");
			out.println("<!--");
			out.println("function isHere(mname, desc, ext) {");
			// In JavaScript && binds tighter than ?:, so the enabled-plugin check applies only
			// when mimeTypes exists and mname is nonempty. With mname '' the test is simply true,
			// and the scan below looks at plugin names and descriptions only.
			out.println("  if (navigator.mimeTypes && mname != '' ? (navigator.mimeTypes[mname] && navigator.mimeTypes[mname].enabledPlugin) : true) {");
			out.println("    if (navigator.plugins) {");
			out.println("      var cnt = navigator.plugins.length;");
			
			// A mime type missing from mimeTypes counts as the plugin not being available.
			out.println("      if (mname != \"\" && navigator.mimeTypes[mname] == null)");
			out.println("        {return 0;}");

			out.println("      if (cnt > 0) {");
			// Returns 1 on the first plugin whose description or name contains desc; for example,
			// desc 'PDF' matches a name 'My PDF Viewer'. Otherwise the function falls through to
			// return 0.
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
		catch (ProbeRuntimeException e) {
			throw e; 
		}			
	}

 	/** {@inheritDoc} */	                 
	@Override
	public boolean bhqx() 
	{
		try {
			out.println("  var bhqx = plugV('QuickTime', 1);");
			return(true);		
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}		
	}

	protected JSGO4(String headerInfo, String footerInfo, BrowserInfo info, ExtendedOptions options, 
								PrintWriter out, String strProtocol, String strServerName) {
		super (headerInfo, footerInfo, info, options, out, strProtocol, strServerName);



	}
}
