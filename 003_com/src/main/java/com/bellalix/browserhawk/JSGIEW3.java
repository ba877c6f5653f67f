/*
 * Overrides hooks of JSGIEW so that most detections write nothing: the void hooks have empty
 * bodies and the boolean hooks return false without printing. Only getRPv writes script, and
 * getBackDelay picks a delay from the options or the browser version.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGIEW3 extends JSGIEW {
	public void firewall() {
	}

	public void openports() {
	}

	public void imagesenabled() {
	}

	public void sslkeysize() {
	}

	public void sslenabled() {
	}

	/**
	 * Each boolean hook in this class returns false and prints nothing to out.
	 */
	public boolean bhsk() {
		return false;
	}

	public boolean bhsl() {
		return false;
	}

	public boolean bhim() {
		return false;
	}

	public boolean bhop() {
		return false;
	}

	public boolean bhfw() {
		return false;
	}

	public boolean bhse() {
		return false;
	}

	public boolean je() {
		return false;
	}

	public void isHere() {
	}

	/**
	 * Writes two script blocks in order. The first embeds a zero-size RealAudio plugin element
	 * named BHRP, but only when plugV finds no RealOne version and testReal(0) is positive. The
	 * second defines a JavaScript getRPv that tries plugV first and falls back to
	 * document.BHRP.GetVersionInfo, so the embed has to be in the page before getRPv runs.
	 */
	public void getRPv() {
		try {
			out.println("<script language=\"JavaScript\">");
			out.println("<!--");
			out.println("if ((plugV(\"RealOne\",1) == '') && (testReal(0) > 0)) document.write('<EMBED TYPE=\"audio/x-pn-realaudio-plugin\" NAME=\"BHRP\" ID=\"BHRP2\" CONTROLS=\"HomeCtrl\" HEIGHT=0 WIDTH=0></EMBED>');");
			out.println("// -->");
			out.println("</script>");

            out.println("<script language=\"JavaScript\">");
            out.println("<!--");
			out.println("function getRPv() {");
			out.println("  var v = \"\";");
            out.println("  v = plugV('RealOne',1);");
            out.println("  if ((v == \"\") && (document.BHRP) && (typeof(document.BHRP.GetVersionInfo) != 'undefined'))");
            out.println("    v = String(document.BHRP.GetVersionInfo());");
            out.println("  return v;");
			out.println("}");
			out.println("// -->");
			out.println("</script>");
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	public void convertQTv() {
	}

	/**
	 * A non-negative option value wins; otherwise browsers older than 3.02 get 950 and all others
	 * get 0. For example, an option of -1 with version 3.01 yields 950, and with version 3.02
	 * yields 0.
	 */
	protected int getBackDelay() {
		try {
			int cnt = options.getBackDelay();
			if (cnt >= 0)
				return cnt;
			if (info.getVersion() < 3.02)
				return 950;
			     return 0;
		} catch (PassThroughException pte) {
			throw pte;
		}
	}

	public boolean bhlu() {
		return false;
	}

	public boolean bhls() {
		return false;
	}

	public boolean bhih() {
		return false;
	}

	public boolean bhiw() {
		return false;
	}

	public boolean bhsw() {
		return false;
	}

	public boolean bhsh() {
		return false;
	}

	public boolean bhcd() {
		return false;
	}

	public boolean bhdx() {
		return false;
	}

	public boolean bhfx() {
		return false;
	}

	protected JSGIEW3(String type, String prefix, BrowserInfo info,
			ExtendedOptions opt, PrintWriter pw, String callback, String nl) {
		super(type, prefix, info, opt, pw, callback, nl);
	}
}
