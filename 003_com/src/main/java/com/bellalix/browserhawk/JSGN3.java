/*
 * Narrows JSGN: most Java-applet, image and several hardware tests become stubs that print nothing
 * and return false, and the screen tests read size and colour depth through the java global
 * instead of the applet. bhscreenprep declares tk and scrnn, which bhsw, bhsh and bhcd read, so it
 * has to be emitted before them. All four share one guard, so they are skipped together.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGN3 extends JSGN
{
	public void sslkeysize()
	{
	}

	public void imagesenabled()
	{
	}

	public boolean bhsk()
	{
		return false;
	}

	public boolean bhim()
	{
		return false;
	}

	/**
	 * Returning false means no bhjvmd applet is written, matching the stubs for bhoa, bhov, bhon,
	 * bhjv and bhjm below.
	 */
	public boolean java()
	{
		return false;
	}

	public boolean bhlu()
	{
		return false;
	}

	public boolean bhoa()
	{
		return false;
	}

	public boolean bhov()
	{
		return false;
	}

	public boolean bhon()
	{
		return false;
	}

	public boolean bhjv()
	{
		return false;
	}

	public boolean bhjm()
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
		try
		{
			// Skipped when minorver is exactly 0.0 or the platform is Win16, whether by name or by
			// flag. For example, platform "win16" returns false and prints nothing.
			if (info.getMinorver() == 0.0
				|| info.getPlatform().equals("win16")
				|| info.getWin16())
			{	// bail on Win16
				return false;
			}
			out.println("  var bhsw = scrnn.width;");
			return true;
		}
		catch (PassThroughException e)
		{
			throw e;
		}
	}

	public boolean bhsh()
	{
		try
		{
			if (info.getMinorver() == 0.0
				|| info.getPlatform().equals("win16")
				|| info.getWin16())
			{	// bail on Win16
				return false;
			}
			out.println("  var bhsh = scrnn.height;");
			return true;
		}
		catch (PassThroughException e)
		{
			throw e;
		}
	}

	public boolean bhcd()
	{
		try
		{
			if (info.getMinorver() == 0.0
				|| info.getPlatform().equals("win16")
				|| info.getWin16())
			{	// bail on Win16
				return false;
			}
			out.println("  var bhcd = tk.getColorModel().getPixelSize();");
			return true;
		}
		catch (PassThroughException e)
		{
			throw e;
		}
	}

	public void bhscreenprep()
	{
		try
		{
			if (info.getMinorver() == 0.0
				|| info.getPlatform().equals("win16")
				|| info.getWin16())
			{	// bail on Win16
				return;
			}
			out.println("  var tk=java.awt.Toolkit.getDefaultToolkit();");
			out.println("  var scrnn=tk.getScreenSize();");
		}
		catch (PassThroughException e)
		{
			throw e;
		}
	}

	public boolean bhdx()
	{
		return false;
	}

	public boolean bhfx()
	{
		return false;
	}

	protected JSGN3(String p_codeBaseURL, String p_codeBaseResource,
			BrowserInfo brInfo, ExtendedOptions options, PrintWriter out, String p_serverPath, String p_base)
	{
		super(p_codeBaseURL, p_codeBaseResource, brInfo, options, out, p_serverPath, p_base);
	}
}
