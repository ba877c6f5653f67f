/*
 * Extends JSGIEW6 with Java environment detection through a hidden applet named bhjvmd, plus
 * revised MSXML and Windows Media Player probes. javaEnabledButNotPresent declares a page flag,
 * java writes the applet or sets that flag, and the bhoa, bhov, bhon, bhjv and bhjm fragments read
 * both to get their values. The declaration has to come before any fragment reads the flag,
 * because reading an undeclared variable throws in JavaScript.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGIEW7 extends JSGIEW6 {
	/**
	 * Unlike JSGIEW4's ladder, version 3 is probed through DOMDocument.3.0 and the last fallback
	 * is MSXML.DOMDocument. Any exception sets bhxm to -2.
	 */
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
			out.println("} catch (e) {bhxm=-2;}");
			isHereNeeded = true;
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	/**
	 * The result is '-1' by default and '-3' when Java is enabled but no JVM was found. It becomes
	 * the escaped applet value when document.bhjvmd exists, and -2 on an exception when
	 * supportsTryCatch is set. The opening try is written with print so it shares a line with the
	 * declaration. bhov, bhon, bhjv and bhjm repeat this pattern with a different applet getter.
	 */
	public boolean bhoa() {
		try {
			if (supportsTryCatch) out.print("try{ ");
			out.println("  var bhoa = '-1';");

			// In only-JavaScript mode, writeJVMDObj is called before the document.bhjvmd check.
			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");
			out.println("  if (javaEnabledButNotPresent) bhoa = '-3';");
			out.println("  if (document.bhjvmd) bhoa = escape(document.bhjvmd.getOSArch());");

			if (supportsTryCatch) {
				out.println("} catch (e) {bhoa=-2;}");
			}
			isHereNeeded = true;
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	public boolean bhov() {
		try {
			if (supportsTryCatch) out.print("try{ ");
			out.println("  var bhov = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");
			out.println("  if (javaEnabledButNotPresent) bhov = '-3';");
			out.println("  if (document.bhjvmd) bhov = escape(document.bhjvmd.getOSVersion());");

			if (supportsTryCatch) {
				out.println("} catch (e) {bhov=-2;}");
			}
			isHereNeeded = true;
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	public boolean bhon() {
		try {
			if (supportsTryCatch) out.print("try{ ");
			out.println("  var bhon = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");
			out.println("  if (javaEnabledButNotPresent) bhon = '-3';");
			out.println("  if (document.bhjvmd) bhon = escape(document.bhjvmd.getOSName());");

			if (supportsTryCatch) {
				out.println("} catch (e) {bhon=-2;}");
			}
			isHereNeeded = true;
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	public boolean bhjv() {
		try {
			if (supportsTryCatch) out.print("try{ ");
			out.println("  var bhjv = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");
			out.println("  if (javaEnabledButNotPresent) bhjv = '-3';");
			out.println("  if (document.bhjvmd) bhjv = escape(document.bhjvmd.getJavaVendor());");

			if (supportsTryCatch) {
				out.println("} catch (e) {bhjv=-2;}");
			}
			isHereNeeded = true;
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	public boolean bhjm() {
		try {
			if (supportsTryCatch) out.print("try{ ");
			out.println("  var bhjm = '-1';");

			if (options.getOnlyJavaScript())
				out.println("  writeJVMDObj();");
			out.println("  if (javaEnabledButNotPresent) bhjm = '-3';");
			out.println("  if (document.bhjvmd) bhjm = escape(document.bhjvmd.getJavaVersion());");

			if (supportsTryCatch) {
				out.println("} catch (e) {bhjm=-2;}");
			}
			isHereNeeded = true;
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	/**
	 * In only-JavaScript mode the applet markup goes through addDiv instead of document.write. The
	 * applet is written only when Java is enabled and either a class-ID version lookup or one of
	 * two isHere probes succeeds. Otherwise the flag is set, so the getter fragments report '-3'.
	 */
	public boolean java() {
		try {
			String str = "document.write";
			if (options.getOnlyJavaScript())
				str = "addDiv";
			
			String myCodebase = codebaseTag();
			
			out.println("<script language=\"JavaScript\">");
			out.println("<!--");
			out.println("if (navigator.javaEnabled()) { if (bhawkGetVer(\"{08B0E5C0-4FCB-11CF-AAA5-00401C608500}\") != '' || isHere('JavaWebStart.isInstalled') > 0 || isHere('JavaSoft.JavaBeansBridge.1') > 0) "+str+"('<span style=\"display:none\"><applet code=\"JVMDetector.class\" name=\"bhjvmd\" "+myCodebase+"width=1 height=1><param name=\"scriptable\" value=\"true\"></applet></span>'); else javaEnabledButNotPresent = true; }");
			out.println("// -->");
			out.println("</script>");
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

    /**
     * The flag starts false and becomes true only through the script written by java.
     */
    public boolean javaEnabledButNotPresent() {
        try {
            out.println("<script language=\"JavaScript\">");
            out.println("<!--");
            out.println("var javaEnabledButNotPresent = false;");
            out.println("// -->");
            out.println("</script>");
            return true;
        } catch (PassThroughException pte) {
            throw pte;
        }
    }

    public boolean bhmp() {
		try {
			// Yields the isHere result for wmplayer.ocx, or -2 if the probe throws.
			out.println("  try{  bhmp = isHere('wmplayer.ocx');} catch (e) {bhmp=-2;}");
			isHereNeeded = true;
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}
	protected JSGIEW7(String type, String prefix, BrowserInfo info,
			ExtendedOptions opt, PrintWriter pw, String callback, String nl) {
		super(type, prefix, info, opt, pw, callback, nl);
	}

}
