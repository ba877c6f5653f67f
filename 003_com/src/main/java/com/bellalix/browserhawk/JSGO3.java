/*
 * Adapts JSGO by turning the screen, colour-depth and several other tests into stubs that print
 * nothing and return false. Unlike JSGN3 there is no Win16 check or screen probe here, so bhsw,
 * bhsh and bhcd never emit a line from this class.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGO3 extends JSGO
{
	public boolean bhlu()
	{
		return false;
	}

	public boolean bhih()
	{
		return false;
	}

	public boolean bhiw()
	{
		return false;
	}

	public boolean bhsw()
	{
		return false;
	}

	public boolean bhsh()
	{
		return false;
	}

	public boolean bhcd()
	{
		return false;
	}

	public boolean bhdx()
	{
		return false;
	}

	public boolean bhfx()
	{
		return false;
	}


	//--------------------------------------------------------------------
	//
	// protected constructors
	//

	protected JSGO3(String p_codeBaseURL, String p_codeBaseResource,
			BrowserInfo brInfo, ExtendedOptions options, PrintWriter out,
			String p_serverPath, String p_base)
	{
		super(p_codeBaseURL, p_codeBaseResource, brInfo, options, out, p_serverPath, p_base);
	}
}
