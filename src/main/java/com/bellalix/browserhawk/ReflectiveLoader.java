/*
 * Loads classes, beans and Swing look-and-feels by name, retrying once under a substitute name
 * when the first attempt fails with ClassNotFoundException. Each public method follows the same
 * pattern: it calls the platform API with the given name, and on failure passes that name through
 * decodeName, looks the result up in the shared aliases table, and retries with the mapped value
 * if one exists. The table is filled once in the static initializer, which runs before any of
 * these methods, and it is only read afterwards. Exceptions other than ClassNotFoundException pass
 * through untouched, and a name with no alias rethrows the original exception.
 */
package com.bellalix.browserhawk;

import java.beans.AppletInitializer;
import java.beans.Beans;
import java.beans.beancontext.BeanContext;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

// Wraps class loading calls; when a class is not found, retries with the name mapped through the alias table.
public class ReflectiveLoader
{
	/**
	 * Only a missing class triggers the alias retry, so other UIManager failures, such as an
	 * unsupported look-and-feel, reach the caller directly. If the retry itself fails, its
	 * exception propagates in place of the original one.
	 */
	public static void setLookAndFeel(final String orig)
		throws UnsupportedLookAndFeelException, IllegalAccessException,
			InstantiationException, ClassNotFoundException
	{
		try
		{
			UIManager.setLookAndFeel(orig);
		}
		catch(ClassNotFoundException ex)
		{
			final String s = (String) aliases.get(decodeName(orig));
			if (s != null)
			{
				UIManager.setLookAndFeel(s);
				return;
			}
			// Rethrowing the caught exception reports the failure against the caller's name rather
			// than the transformed lookup key.
			throw ex;
		}
	}
	
	// Shifts each 7-bit character above 0x0b by 11 (mod 128) to form the alias lookup key.
	private static final String decodeName(final String oname)
	{
		// toCharArray returns a new array, so rewriting buf in place leaves the argument
		// untouched.
		char[] buf = oname.toCharArray();
		
		for(int i=buf.length-1;i>=0;--i)
		{
			final char cur=buf[i];
			
			// The mask test holds only for values up to 0x7f, so characters above that and the
			// range 0x00 to 0x0b are left unchanged. For example, 'A' (0x41) becomes 0x4C ('L'),
			// while 'z' (0x7a) gives 0x85, which the mask wraps to 0x05.
			if (cur > 0x000b && (cur | 0x007f) == 0x007f)
			{
				buf[i] = (char)((cur + 0x000b) & 0x007f);
			}
		}
		
		return new String(buf);
	}
	
	/**
	 * Each overload matches one Beans.instantiate signature and passes the same loader, context
	 * and initializer to the retry. An IOException from the first attempt is not retried.
	 */
	public static Object instantiate(ClassLoader loader, String beanName, BeanContext beanContext, AppletInitializer initializer)
		throws ClassNotFoundException, IOException
	{
		try
		{
			return Beans.instantiate(loader, beanName, beanContext, initializer);
		}
		catch(ClassNotFoundException ex)
		{
			final String s = (String)(aliases.get(decodeName(beanName)));
			if (s!=null)
			{
				return Beans.instantiate(loader, s, beanContext, initializer);
			}
			
			throw ex;
		}
	}
	
	public static Object instantiate(ClassLoader loader, String beanName, BeanContext beanContext)
		throws ClassNotFoundException, IOException
	{
		try
		{
			return Beans.instantiate(loader, beanName, beanContext);
		}
		catch(ClassNotFoundException ex)
		{
			final String s = (String)(aliases.get(decodeName(beanName)));
			if (s!=null)
			{
				return Beans.instantiate(loader, s, beanContext);
			}
			
			throw ex;
		}
	}
	
	public static Object instantiate(ClassLoader loader, String beanName)
		throws ClassNotFoundException, IOException
	{
		try
		{
			return Beans.instantiate(loader, beanName);
		}
		catch(ClassNotFoundException ex)
		{
			final String s = (String)(aliases.get(decodeName(beanName)));
			if (s!=null)
			{
				return Beans.instantiate(loader, s);
			}
			
			throw ex;
		}
	}
	
	/**
	 * The initialize flag and loader are reused unchanged for the alias retry, so both attempts
	 * resolve in the same loader.
	 */
	public static Class forName(final String orig, final boolean initialize, final ClassLoader loader)
		throws ClassNotFoundException
	{
		try
		{
			return Class.forName(orig, initialize, loader);
		}
		catch(ClassNotFoundException ex)
		{
			final String s = (String)(aliases.get(decodeName(orig)));
			if (s!=null)
			{
				return Class.forName(s, initialize, loader);
			}
			
			throw ex;
		}
	}
	
	/**
	 * Class.forName with one argument uses the loader that defined this class, not the caller's,
	 * for both the first attempt and the retry.
	 */
	public static Class forName(final String orig)
		throws ClassNotFoundException
	{
		try
		{
			return Class.forName(orig);
		}
		catch(ClassNotFoundException ex)
		{
			final String s = (String)(aliases.get(decodeName(orig)));
			if (s!=null)
			{
				return Class.forName(s);
			}
			
			throw ex;
		}
	}
	
	/**
	 * Raw Hashtable mapping a transformed name to its replacement name, so each lookup casts the
	 * value to String. It is assigned only after the table is fully built.
	 */
	private static Hashtable aliases;
	
	static
	{
		// A later put with an equal key replaces the earlier value, so only the last mapping for
		// each key takes effect.
		Hashtable table = new Hashtable();
		
		// Aliases
		
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		
		table.put("","");
		
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		table.put("","");
		
		// End Aliases
		
		aliases = table;
	}
}
