/*
 * Emits single JavaScript statements that read screen DPI properties and the installed Java Web
 * Start version into script variables named after each method. Every method prints to out and
 * returns true.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * Derives from JSGIEW5
 * 
 * Overrides the following methods:
 * 
 *  o[public] 	bhly() : boolean
 *  o[public] 	bhlx() : boolean
 *  o[public] 	bhsy() : boolean
 *  o[public] 	bhsx() : boolean
 *  o[public] 	bhjp() : boolean
 * 
 * 
 */

public class JSGIEW6 extends JSGIEW5 {

	@Override
	public boolean bhly() {

		try {

			// The var is declared inside the try, so a browser lacking the property leaves bhly
			// undefined instead of aborting the rest of the script; bhlx, bhsy and bhsx follow the
			// same pattern.
			out.println("  try{  var bhly = screen.logicalYDPI;");
			out.println("} catch (e) {}");

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}

	}

	@Override
	public boolean bhlx() {

		try {

			out.println("  try{  var bhlx = screen.logicalXDPI;");
			out.println("} catch (e) {}");

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhsy() {

		try {

			out.println("  try{  var bhsy = screen.deviceYDPI;");
			out.println("} catch (e) {}");

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhsx() {

		try {

			out.println("  try{  var bhsx = screen.deviceXDPI;");
			out.println("} catch (e) {}");

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}
	}

	@Override
	public boolean bhjp() {

		try {

			isHereNeeded = true;

			out.println("  var bhjp = ''; if (isHere('JavaWebStart.isInstalled.1.9.0.0') != '') bhjp = '1.9'; else if (isHere('JavaWebStart.isInstalled.1.8.0.0') != '') bhjp = '1.8'; else if (isHere('JavaWebStart.isInstalled.1.7.0.0') != '') bhjp = '1.7'; else if (isHere('JavaWebStart.isInstalled.1.6.0.0') != '') bhjp = '1.6'; else if (isHere('JavaWebStart.isInstalled.1.5.0.0') != '') bhjp = '1.5'; else if (isHere('JavaWebStart.isInstalled.1.4.2.0') != '') bhjp = '1.4.2'; else if (isHere('JavaSoft.JavaBeansBridge.1')) bhjp = '1.3-';");

			isHereNeeded = true;

			return true;
		} catch (ProbeRuntimeException e) {
			throw e;
		}

	}

	protected JSGIEW6(String host, String user, BrowserInfo bi,
			ExtendedOptions options, PrintWriter out, String uuid, String domainName) {

		super(host, user, bi, options, out, uuid, domainName);
		
	}

}
