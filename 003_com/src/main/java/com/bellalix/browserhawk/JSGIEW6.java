/*
 * Adds script fragments on top of JSGIEW5 for screen DPI values and a Java presence check. Each
 * DPI fragment wraps its read in try/catch, so a failing property read leaves the variable
 * undefined instead of stopping the rest of the script.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGIEW6 extends JSGIEW5 {

	public boolean bhly() {
		try {
			out.println("  try{  var bhly = screen.logicalYDPI;");
			out.println("} catch (e) {}");
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	public boolean bhlx() {
		try {
			out.println("  try{  var bhlx = screen.logicalXDPI;");
			out.println("} catch (e) {}");
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	public boolean bhsy() {
		try {
			out.println("  try{  var bhsy = screen.deviceYDPI;");
			out.println("} catch (e) {}");
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	public boolean bhsx() {
		try {
			out.println("  try{  var bhsx = screen.deviceXDPI;");
			out.println("} catch (e) {}");
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	public boolean bhjp() {
		try {
			// Reports '1.4%2b' (URL-encoded "1.4+") when Java Web Start is found, and '1.3-' when
			// only the JavaBeans bridge is found. If neither is found, it reports the empty
			// string.
			out.println("  var bhjp = isHere('JavaWebStart.isInstalled');");
			out.println("  if (bhjp) {");
			out.println("    bhjp = '1.4%2b';");
			out.println("  }");
			out.println("  else {");
			out.println("    bhjp = isHere('JavaSoft.JavaBeansBridge.1');");
			out.println("    if (bhjp) bhjp = '1.3-';");
			out.println("    else bhjp = '';");
			out.println("  }");
			isHereNeeded = true;
			return true;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	protected JSGIEW6(String type, String prefix, BrowserInfo info,
			ExtendedOptions opt, PrintWriter pw, String callback, String nl) {
		super(type, prefix, info, opt, pw, callback, nl);
	}
}
