/*
 * Adjusts the generated script for one browser family. Most detection methods are overridden to
 * write nothing and return false. Screen width, height and colour depth are written only when the
 * browser's minor version is nonzero and the platform is not 16-bit Windows. bhscreenprep declares
 * the tk and scrnn script variables that bhsw, bhsh and bhcd read, so it must be emitted before
 * them; all four share the same guard, so those variables exist whenever they are referenced.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGN3 extends JSGN {

	/** {@inheritDoc} */
	@Override
	public void sslkeysize () {
		// Nothing is written for this browser.
	}	


	/** {@inheritDoc} */
	@Override
	public boolean bhsk() {
		return false;
	}	

	/** {@inheritDoc} */
	@Override
	public boolean bhim() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean bhtgJava() {
		return false;
	}


	/** {@inheritDoc} */
	@Override
	public boolean bhlu() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean bhoa() {
		return false;
	}	


	/** {@inheritDoc} */
	@Override
	public boolean bhov() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean bhon() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean bhjv() {
		return false;
	}
	

	/** {@inheritDoc} */
	@Override
	public boolean bhjm() {
		return false;
	}


	/** {@inheritDoc} */
	@Override
	public boolean bhih() {
		return false;
	}


	/** {@inheritDoc} */
	@Override
	public boolean bhiw() {
		return false;
	}


	/** {@inheritDoc} */
	@Override
	public boolean bhsw() 
	{
		try{
			// Same three-part test as in bhsh, bhcd and bhscreenprep. For example, minor version 0
			// on any platform returns false at once and writes nothing.
			if (((info.getMinorver() == 0) ||
				(info.getPlatform().equals("win16")) ||
				(info.getWin16())
				)) 
			{
				return(false); // skipped for minor version 0 and 16-bit Windows
			}
			else {
				// Relies on scrnn having been declared by bhscreenprep; returning true reports
				// that this line was written.
				out.println("  var bhsw = scrnn.width;");											
				return(true);
			}
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}
	}


	/** {@inheritDoc} */
	@Override
	public boolean bhsh() 
	{
		try{
			if (((info.getMinorver() == 0) ||
				(info.getPlatform().equals("win16")) ||
				(info.getWin16())
				)) {
				return(false); // skipped for minor version 0 and 16-bit Windows
			}
			else {
				out.println("  var bhsh = scrnn.height;");	
				return(true);
			}
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}						
	}

	/** {@inheritDoc} */
	@Override
	public boolean bhcd() 
	{
		try{
			if (((info.getMinorver() == 0) ||
				(info.getPlatform().equals("win16")) ||
				(info.getWin16())
				)) {
				return(false); // skipped for minor version 0 and 16-bit Windows
			}
			else {
				// Reads the colour depth in bits per pixel from the toolkit's colour model,
				// through the tk variable that bhscreenprep declares.
				out.println("  var bhcd = tk.getColorModel().getPixelSize();");					
				return(true);
			}
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}						
	}


	/** {@inheritDoc} */
	@Override
	public boolean bhfx () {
		return(false);
	}

	/** {@inheritDoc} */
	@Override
	public void bhscreenprep() 
	{
		try{
			if (((info.getMinorver() == 0) ||
				(info.getPlatform().equals("win16")) ||
				(info.getWin16())
				)) return;

			// Both variables are declared only after the guard passes. When the guard fails the
			// method returns without writing, which matches the false results of the three
			// readers.
			out.println("  var tk=java.awt.Toolkit.getDefaultToolkit();");
			out.println("  var scrnn=tk.getScreenSize();");
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}			
	}


	/** {@inheritDoc} */
	@Override
	public boolean bhdx() {
		return false;
	}


	protected JSGN3(String headerInfo, String footerInfo, BrowserInfo info,	ExtendedOptions options, PrintWriter out, String strProtocol, String strServerName) {		
		super (headerInfo, footerInfo, info, options, out, strProtocol, strServerName);

    }
}
