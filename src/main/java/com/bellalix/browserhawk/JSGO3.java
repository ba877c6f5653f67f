/*
 * Narrows the parent generator for an older browser version. Eight detection methods, including
 * screen width, height, colour depth, bhdx and bhfx, return false without writing anything, and
 * all other lines come from the parent unchanged.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGO3  extends JSGO {

	/** {@inheritDoc} */
	@Override
	public boolean bhlu() { return false; }

	/** {@inheritDoc} */
	@Override
	public boolean bhih() { return false; }

	/** {@inheritDoc} */
	@Override
	public boolean bhiw() { return false; }

	/** {@inheritDoc} */
	@Override
	public boolean bhsw() { return false; }

	/** {@inheritDoc} */
	@Override
	public boolean bhsh() { return false; }
	
	/** {@inheritDoc} */
	@Override
	public boolean bhcd() { return false; }

	/** {@inheritDoc} */
	@Override
	public boolean bhdx() { return false; }

	/** {@inheritDoc} */
	@Override
	public boolean bhfx () { return (false); }
	
	protected JSGO3(String headerInfo, String footerInfo, BrowserInfo info, ExtendedOptions options, 
								  PrintWriter out, String strProtocol, String strServerName) {		
        super (headerInfo, footerInfo, info, options, out, strProtocol, strServerName);

    }

}
