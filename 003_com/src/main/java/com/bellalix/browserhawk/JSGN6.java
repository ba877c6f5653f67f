/*
 * Adapts JSGN by returning "1.22" instead of "0.89" from getSpeedFactor, and by adding the
 * QuickTime version test through plugV, which, as in JSGN4, does not raise isHereNeeded.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGN6 extends JSGN
{
	protected String getSpeedFactor()
	{
		return "1.22";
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

	protected JSGN6(String p_codeBaseURL, String p_codeBaseResource,
			BrowserInfo brInfo, ExtendedOptions options, PrintWriter out,
			String p_serverPath, String p_base)
	{
		super(p_codeBaseURL, p_codeBaseResource, brInfo, options, out, p_serverPath, p_base);
	}
}
