package com.bellalix.browser;

import java.beans.AppletInitializer;
import java.beans.Beans;
import java.beans.beancontext.BeanContext;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class BeanLoader {

	private static Hashtable fallbackNames;
	static {
		fallbackNames = new Hashtable();
		fallbackNames.put("","");
		fallbackNames.put("","");
		fallbackNames.put("","");
		fallbackNames.put("","");
		fallbackNames.put("","");
		fallbackNames.put("","");
		fallbackNames.put("","");
		fallbackNames.put("","");
		fallbackNames.put("","");
		fallbackNames.put("","");
		fallbackNames.put("","");
		fallbackNames.put("","");
		fallbackNames.put("","");
	}
	
	private static String shiftChars(String orig) {
		char[] carray = orig.toCharArray();
		for (int i= carray.length-1; i >= 0; i--) {
			if(carray[i] > 0xb && ((carray[i] | 0x7f) == 0x7f))
				carray[i] = (char)(carray[i] + 0xb & 0x7f);
		}
		return new String(carray);
	}
	
	public static void setLookAndFeel(String orig)
	throws UnsupportedLookAndFeelException, IllegalAccessException,
	InstantiationException, ClassNotFoundException {
		// First we try to use the incoming string as supplied.  If there is
		// no class with the given name, only in that case should we perform
		// character substitution and then load the actual class.
		try {
			UIManager.setLookAndFeel(orig);
		} catch (ClassNotFoundException cnfe) {
			String replace =
				(String)fallbackNames.get(shiftChars(orig));
			if (replace != null) {
				UIManager.setLookAndFeel(replace);
			} else {
				throw cnfe;
			}
		}
	}
	
	public static Object instantiate(ClassLoader cl, String beanName,
			BeanContext NamedNode, AppletInitializer ai)
	throws ClassNotFoundException, IOException
	{
		// First we try to use the incoming string as supplied.  If there is
		// no class with the given name, only in that case should we perform
		// character substitution and then load the actual class.
		try {
			Object o =
			Beans.instantiate(cl, beanName, NamedNode, ai);
			return o;
		} catch (ClassNotFoundException cnfe) {
			String replace =
				(String)fallbackNames.get(shiftChars(beanName));
			if (replace != null) {
				Object o =
				Beans.instantiate(cl, replace, NamedNode, ai);
				return o;
			} else {
				throw cnfe;
			}
		}
	}

	public static Object instantiate(ClassLoader cl, String beanName, BeanContext NamedNode)
	throws ClassNotFoundException, IOException
	{
		// First we try to use the incoming string as supplied.  If there is
		// no class with the given name, only in that case should we perform
		// character substitution and then load the actual class.
		try {
			Object o = Beans.instantiate(cl, beanName, NamedNode);
			return o;
		} catch (ClassNotFoundException cnfe) {
			String replace =
				(String)fallbackNames.get(shiftChars(beanName));
			if (replace != null) {
				Object o = Beans.instantiate(cl, replace, NamedNode);
				return o;
			} else {
				throw cnfe;
			}
		}
	}

	public static Object instantiate(ClassLoader cl, String beanName)
	throws ClassNotFoundException, IOException {
		// First we try to use the incoming string as supplied.  If there is
		// no class with the given name, only in that case should we perform
		// character substitution and then load the actual class.
		try {
			Object o = Beans.instantiate(cl, beanName);
			return o;
		} catch (ClassNotFoundException cnfe) {
			String replace =
				(String)fallbackNames.get(shiftChars(beanName));
			if (replace != null) {
				Object o = Beans.instantiate(cl, replace);
				return o;
			} else {
				throw cnfe;
			}
		}
	}
	
	public static Class forName(String orig, boolean initialize,
			ClassLoader clo) throws ClassNotFoundException {
		// First we try to use the incoming string as supplied.  If there is
		// no class with the given name, only in that case should we perform
		// character substitution and then load the actual class.
		try {
			Class c = Class.forName(orig, initialize, clo);
			return c;
		} catch (ClassNotFoundException cnfe) {
			String replace =
				(String)fallbackNames.get(shiftChars(orig));
			if (replace != null) {
				Class c = Class.forName(replace, initialize, clo);
				return c;
			} else {
				throw cnfe;
			}
		}
	}
	
	public static Class forName(String orig)
	throws ClassNotFoundException {
		// First we try to use the incoming string as supplied.  If there is
		// no class with the given name, only in that case should we perform
		// character substitution and then load the actual class.
		try {
			Class c = Class.forName(orig);
			return c;
		} catch (ClassNotFoundException cnfe) {
			String replace =
				(String)fallbackNames.get(shiftChars(orig));
			if (replace != null) {
				Class c = Class.forName(replace);
				return c;
			} else {
				throw cnfe;
			}
		}
	}
}
