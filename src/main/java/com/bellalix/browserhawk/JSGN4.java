/*
 * Variant of the base generator that writes nothing for bhim. For bhqx it writes a plugV lookup by
 * plugin description and returns true to mark that the line was written.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGN4 extends JSGN {	


	/** {@inheritDoc} */
	@Override
	public boolean bhim() {
		return false;
	}


	protected JSGN4(String headerInfo, String footerInfo, BrowserInfo info,	ExtendedOptions options, PrintWriter out, String strProtocol, String strServerName) {	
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
