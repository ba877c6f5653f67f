/*
 * Suppresses the OS and Java detection outputs when the browser version is below 1.2 and otherwise
 * defers to the inherited JSGN6 implementations, returning false before super is reached.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class VersionGatedDetector extends JSGN6 {

	/**
	 * OS architecture
	 */
	public boolean bhoa() {
		// Version 1.1 returns false here while 1.2 and above delegate; all six overrides share
		// this threshold.
		if (this.info.getVersion() < 1.2) {
			return false;
		}
		return super.bhoa();
	}

	/**
	 * OS version
	 */
	public boolean bhov() {
		if (this.info.getVersion() < 1.2) {
			return false;
		}
		return super.bhov();
	}

	/**
	 * OS name
	 */
	public boolean bhon() {
		if (this.info.getVersion() < 1.2) {
			return false;
		}
		return super.bhon();
	}

	/**
	 * Java
	 */
	public boolean bhtgJava() {
		if (this.info.getVersion() < 1.2) {
			return false;
		}
		return super.bhtgJava();
	}

	/**
	 * Java vendor
	 */
	public boolean bhjv() {
		if (this.info.getVersion() < 1.2) {
			return false;
		}
		return super.bhjv();
	}

	/**
	 * Java version
	 */
	public boolean bhjm() {
		if (this.info.getVersion() < 1.2) {
			return false;
		}
		return super.bhjm();
	}


	protected VersionGatedDetector(String packageToStrip, String className,
			BrowserInfo info, ExtendedOptions options, PrintWriter out,
			String jspPrefix, String jspSuffix) {
		super(packageToStrip, className, info, options, out, jspPrefix,
				jspSuffix);
	}
}
