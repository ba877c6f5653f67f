/*
 * Emits script fragments that probe ActiveX components: a QuickTime version function, a custom
 * plugin check, an MSXML version ladder and a QuickTime version variable. The only-JavaScript
 * option selects JavaScript or VBScript for getQTv, and bhqx calls the getQTv function written
 * here. Fragments that call isHere set the inherited isHereNeeded flag.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGIEW4 extends JSGIEW {
	public void getQTv() {
		try {
			// In only-JavaScript mode the QuickTime object's version is read as hex text and
			// turned into a decimal. For example, hex text "760..." becomes parseFloat("7.60") =
			// 7.6. Any error leaves the empty string.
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
				return;
			}
			// Otherwise a VBScript function returns the raw QuickTimeVersion. It returns "" when
			// the script engine major version is 1 or when object creation fails under on error
			// resume next.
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
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	public boolean bhpc() {
		try {
			// The custom plugin ID is checked first, and only then written between single quotes
			// into the isHere call.
			checkPluginCustomID();
			out.println("  bhpc = isHere('"+options.getPluginCustomID1()+"');");
			isHereNeeded = true;
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

    /**
     * The ladder tries MSXML ProgIDs from newest to oldest and maps a hit to 6, 4, 3 or 2. If none
     * of them matches, bhxm keeps the raw isHere result for Microsoft.XMLDOM.
     */
    public boolean bhxm() {
		try {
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
		} catch (PassThroughException pte) {
			throw pte;
		}
    }

	public boolean bhqx() {
		try {
			out.println("  var bhqx = getQTv();");

			// The JavaScript path already produced a decimal. The VBScript path yields the raw
			// version, so it first goes through a page-level convertQTv before escaping.
			if (options.getOnlyJavaScript()) {
				out.println("  bhqx = escape(bhqx);");
			} else {
				out.println("  bhqx = escape(convertQTv(bhqx));");
			}
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	protected JSGIEW4(String type, String prefix, BrowserInfo info,
			ExtendedOptions opt, PrintWriter pw, String callback, String nl) {
		super(type, prefix, info, opt, pw, callback, nl);
	}
}
