/*
 * Suppresses the OS and Java detection outputs for AOL browsers on Mac platforms and otherwise
 * defers to the inherited JSGN6 implementations. Each override tests the same condition, either
 * through isAolMacBrowser or inline, and returns false before super is called, so nothing the
 * parent would write is produced.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class AolMacDetectionGate extends JSGN6 {

	/**
	 * OS architecture
	 */
	public boolean bhoa() {
		if (isAolMacBrowser(this.info)) {
			return false;
		}
		return super.bhoa();
	}

	/**
	 * OS version
	 */
	public boolean bhov() {
		if (isAolMacBrowser(this.info)) {
			return false;
		}
		return super.bhov();
	}

	/**
	 * OS name
	 */
	public boolean bhon() {
		if (isAolMacBrowser(this.info)) {
			return false;
		}
		return super.bhon();
	}

	/**
	 * Java
	 */
	public boolean bhtgJava() {
		// Same test as isAolMacBrowser, written inline, so a change to the rule has to be made
		// here and in the next two overrides as well.
		if (this.info.getAOL() && this.info.getPlatform().indexOf("Mac") != -1) {
			return false;
		}
		return super.bhtgJava();
	}

	/**
	 * Java vendor
	 */
	public boolean bhjv() {
		if (this.info.getAOL() && this.info.getPlatform().indexOf("Mac") != -1) {
			return false;
		}
		return super.bhjv();
	}

	/**
	 * Java version
	 */
	public boolean bhjm() {
		if (this.info.getAOL() && this.info.getPlatform().indexOf("Mac") != -1) {
			return false;
		}
		return super.bhjm();
	}


	protected AolMacDetectionGate(String packageToStrip, String className,
			BrowserInfo info, ExtendedOptions options, PrintWriter out,
			String jspPrefix, String jspSuffix) {
		super(packageToStrip, className, info, options, out, jspPrefix,
				jspSuffix);
	}


	/**
	 * The match is case-sensitive, so a platform string containing "Macintosh" qualifies but one
	 * containing only "mac" does not.
	 */
	private boolean isAolMacBrowser(BrowserInfo info) {
		return info.getAOL() && info.getPlatform().indexOf("Mac") != -1;
	}
}
