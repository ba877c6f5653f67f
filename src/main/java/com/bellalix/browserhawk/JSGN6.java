/*
 * Variant of the base generator that supplies its own speed multiplier text, "1.22". For bhqx it
 * writes a plugV lookup and returns true once that line is written.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGN6 extends JSGN {	


	/** {@inheritDoc} */
	@Override
	protected String speedMultiplier() {
		return("1.22");
	}

   	protected JSGN6(String headerInfo, String footerInfo, BrowserInfo info, 
									  ExtendedOptions options, PrintWriter out, String strProtocol, 
									  String strServerName) {
		super (headerInfo, footerInfo, info, options, out, strProtocol, strServerName);		
	}


	/** {@inheritDoc} */
	@Override
	public boolean bhqx() 
	{
		try {
			out.println("  var bhqx = plugV('QuickTime', 1);");
			return (true);		
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}		
	}
	
}
