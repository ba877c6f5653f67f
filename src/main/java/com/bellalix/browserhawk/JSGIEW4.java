/*
 * Emits script fragments by printing client-side JavaScript or VBScript to the shared PrintWriter
 * out. getQTv writes a standalone getQTv function, in JavaScript or in VBScript depending on
 * options.getOnlyJavaScript(), and bhqx later emits the call to that function. bhpc and bhxm emit
 * statements that call isHere and set isHereNeeded to record that dependency. Each boolean method
 * returns true after writing its lines.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * Derives from JSGIEW
 * 
 * Overrides the following methods:
 * 
 * 	o[public] 	getQTv() : void
 *  o[public] 	bhpc() : boolean
 *  o[public] 	bhxm() : boolean
 *  o[public] 	bhqx() : boolean
 * 
 * 
 */
public class JSGIEW4 extends JSGIEW {

	@Override
	public void getQTv() {

		try {	

			// JavaScript-only mode builds the version number inside the script: a QuickTimeVersion
			// whose hex form is "7600000" gives substring(0,1) "7" and substring(1,3) "60", so ans
			// becomes 7.6.
			if (options.getOnlyJavaScript()) {

				out.println("<script language=\"JavaScript\">");
				out.println("function getQTv() {");
				out.println("  try {");
				out.println("    var ans = '';");
				out.println("    if (isHere('QuickTimeCheckObject.QuickTimeCheck.1')) {");
				out.println("      var qto = new ActiveXObject('QuickTimeCheckObject.QuickTimeCheck.1');");
				out.println("      if (qto) {");
				out.println("        ans = qto.QuickTimeVersion.toString(16);");
				out.println("        ans = parseFloat(ans.substring(0, 1) + '.' + ans.substring(1, 3));");
				out.println("     }");
				out.println("    }");
				out.println("  } catch(e) {}");
				out.println("  return ans;");
				out.println("}");

				out.println("</script>");

			} else {
				// The VBScript variant returns the raw QuickTimeVersion unconverted and suppresses
				// errors with on error resume next, so bhqx wraps its result in convertQTv.
				out.println("<script language=\"VBScript\">");
				out.println("<!--");
				out.println("Function getQTv()");
				out.println("  getQTv = \"\"");
				out.println("  on error resume next");
				out.println("  If ScriptEngineMajorVersion > 1 then");
				out.println("    set qto = CreateObject(\"QuickTimeCheckObject.QuickTimeCheck.1\")");
				out.println("    If IsObject(qto) then");
				out.println("       getQTv = qto.QuickTimeVersion");
				out.println("   End if");
				out.println("  End if");
				out.println("End Function");
				out.println("' -->");
				out.println("</script>");
			}
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}
	
	@Override
	public boolean bhpc() {

		try {			

			checkPluginCustomIdSet();
			
			
			out.println("  bhpc = isHere('" + 
					options.getPluginCustomID1() + "');");
			
			isHereNeeded = true;	

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}	
	
	@Override
	public boolean bhxm() {

		try {

			// The cascade tests ProgIDs from newest to oldest and stops at the first hit, mapping
			// it to 6, 4, 3 or 2; if none match, bhxm keeps whatever the final Microsoft.XMLDOM
			// check returned.
			out.println("  var bhxm = isHere('Msxml2.DOMDocument.6.0');");
			out.println("  if (bhxm > 0)");
			out.println("    bhxm=6;");
			out.println("  else {");
			out.println("    bhxm = isHere('Msxml2.DOMDocument.4.0');");
			out.println("    if (bhxm > 0)");
			out.println("      bhxm=4;");
			out.println("    else {");
			out.println("      bhxm = isHere('Msxml2.SAXXMLReader.3.0');");
			out.println("      if (bhxm > 0)");
			out.println("         bhxm=3;");
			out.println("      else {");
			out.println("        bhxm = isHere('MSXML2.XSLTemplate');");
			out.println("        if (bhxm > 0)");
			out.println("          bhxm=2;");
			out.println("        else");
			out.println("         bhxm = isHere('Microsoft.XMLDOM');");
			out.println("      }");
			out.println("    }");
			out.println("  }");		
			
			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}	
	
	
	@Override
	public boolean bhqx() {
		
		try {			

			out.println("  var bhqx = getQTv();");
			
			// This must follow the same branch as getQTv, because only the VBScript function
			// returns an unconverted value.
			if (options.getOnlyJavaScript())
				out.println("  bhqx = escape(bhqx);");
			else
				out.println("  bhqx = escape(convertQTv(bhqx));");

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	
	
	protected JSGIEW4(String host, String user, BrowserInfo bi,
			ExtendedOptions options, PrintWriter out, String uuid, String domainName) {

		super(host, user, bi, options, out, uuid, domainName);
		
	}

}
