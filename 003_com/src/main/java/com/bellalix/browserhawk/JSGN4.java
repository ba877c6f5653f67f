/*
 * Adapts JSGN by turning the image tests into stubs and adding a QuickTime version test through
 * plugV; that test does not raise isHereNeeded.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGN4 extends JSGN
{
	public void imagesenabled()
	{
	}

	public boolean bhim()
	{
		return false;
	}

	public boolean bhqx()
	{
		try
		{
			out.println("  var bhqx = plugV('QuickTime', 1);");
			return true;
		}
		catch (PassThroughException e) {throw e;}
	}


	protected JSGN4(String p_codeBaseURL, String p_codeBaseResource,
			BrowserInfo brInfo, ExtendedOptions options, PrintWriter out, String p_serverPath, String p_base)
	{
		super(p_codeBaseURL, p_codeBaseResource, brInfo, options, out, p_serverPath, p_base);
	}
}
