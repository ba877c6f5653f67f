/*
 * Loads classes, look-and-feels and beans by name, with a second attempt under a mapped name when
 * the first attempt fails. Each public method first makes the plain library call; only on
 * ClassNotFoundException does it pass the requested name through restoreName, look the result up
 * in the shared aliases table and retry with the mapped name. When no mapping exists, the original
 * exception is rethrown. The table is filled once in the static initializer and is only read
 * afterwards.
 */
package com.bellalix.browserhawk;

import java.beans.AppletInitializer;
import java.beans.Beans;
import java.beans.beancontext.BeanContext;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ClassFallback {

	// Maps restored class names to the names to load instead
	private static Hashtable aliases;
	
	static {
		// The table is filled through a local variable and assigned to aliases only once complete,
		// so the field never holds a half-filled map.
		Hashtable h = new Hashtable();
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		h.put("", "");
		aliases = h;
	}
	
	
	/**
	 * A failure other than a missing class propagates at once. A failure of the retry also
	 * propagates unchanged, so callers cannot tell which name failed.
	 */
	public static void setLookAndFeel(String name) throws UnsupportedLookAndFeelException, IllegalAccessException, InstantiationException, ClassNotFoundException {
		try {
			UIManager.setLookAndFeel(name);
		} catch (ClassNotFoundException ce) {
			// The lookup key is the transformed name, not the requested one, so table keys must be
			// stored in their restored form.
			String alias = (String)aliases.get(restoreName(name));
			if (alias != null) UIManager.setLookAndFeel(alias);
			else throw ce;
		}
	}

	// Shifts ASCII characters above 0x0B forward by 11, wrapping within 7 bits
	private static final String restoreName(String s) {
		// Each character is handled on its own, so the backwards loop order does not change the
		// result. For example, 'a' (0x61) becomes 0x6C, 'l'.
		char[] chars = s.toCharArray();
		for (int i = chars.length - 1; i >= 0; i--) {
			char c = chars[i];
			// The OR test is true only for values up to 0x7F, so non-ASCII characters pass through
			// unchanged. The mask makes the result wrap: 'z' (0x7A) plus 11 is 0x85, and masking
			// gives 0x05.
			if (c > 0x0B && (c | 0x7F) == 0x7F) chars[i] = (char)((c + 11) & 0x7F);
		}
		return new String(chars);
	}
	
	/**
	 * Same fallback as the other overloads, passing the bean context and applet initializer to
	 * both attempts.
	 */
	public static Object instantiate(ClassLoader cls, String name, BeanContext beanContext, AppletInitializer Ainitializer)
	throws ClassNotFoundException, IOException {
		try {
			return Beans.instantiate(cls, name, beanContext, Ainitializer);
		} catch (ClassNotFoundException ce) {
			String alias = (String)aliases.get(restoreName(name));
			if (alias != null) return Beans.instantiate(cls, alias, beanContext, Ainitializer);
			else throw ce;
		}
	}

	/**
	 * Overload without an applet initializer, with the same try, map and retry steps.
	 */
	public static Object instantiate(ClassLoader cls, String name, BeanContext beanContext)
	throws ClassNotFoundException, IOException {
		try {
			return Beans.instantiate(cls, name, beanContext);
		} catch (ClassNotFoundException ce) {
			String alias = (String)aliases.get(restoreName(name));
			if (alias != null) return Beans.instantiate(cls, alias, beanContext);
			else throw ce;
		}
	}

	/**
	 * Overload using only the loader and name, with the same fallback.
	 */
	public static Object instantiate(ClassLoader cls, String name)
	throws ClassNotFoundException, IOException {
		try {
			return Beans.instantiate(cls, name);
		} catch (ClassNotFoundException ce) {
			String alias = (String)aliases.get(restoreName(name));
			if (alias != null) return Beans.instantiate(cls, alias);
			else throw ce;
		}
	}

	/**
	 * The initialize flag and loader are reused unchanged for the retry, so the mapped class is
	 * resolved under the same conditions.
	 */
	public static Class forName(String name, boolean initialize, ClassLoader loader)
	throws ClassNotFoundException {
		try {
			return Class.forName(name, initialize, loader);
		} catch (ClassNotFoundException ce) {
			String alias = (String)aliases.get(restoreName(name));
			if (alias != null) return Class.forName(alias, initialize, loader);
			else throw ce;
		}
	}

	/**
	 * Single-argument form, where Class.forName picks the loader itself, with the same fallback.
	 */
	public static Class forName(String name)
	throws ClassNotFoundException {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ce) {
			String alias = (String)aliases.get(restoreName(name));
			if (alias != null) return Class.forName(alias);
			else throw ce;
		}
	}
	
}
