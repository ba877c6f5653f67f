package com.bellalix.browserhawk;

import java.beans.AppletInitializer;
import java.beans.Beans;
import java.beans.beancontext.BeanContext;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * This class takes a class for which handlers are needed the class is checked
 * to see if it is already defined. If not there is a small lookup table created
 * to try to see if the class can be found under a different name.
 */
public class ClassAliasLoader {

    /**
     * a hashtable of obfuscated names and real names
     */
    private static Hashtable aliases;

    static {
        aliases = new Hashtable();

        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
        aliases.put("", "");
    }

    /**
     * set the look and feel
     *
     * @param orig original name of l&f
     */
    public static void setLookAndFeel(String orig)
            throws UnsupportedLookAndFeelException, IllegalAccessException, InstantiationException, ClassNotFoundException {
        try {
            UIManager.setLookAndFeel(orig);
        } catch (ClassNotFoundException ex) {
            String s = (String) aliases.get(restoreName(orig));
            if (s != null) {
                UIManager.setLookAndFeel(s);
            } else {
                throw ex;
            }
        }
    }

    /**
     * Shifts every 7-bit character above 11 forward by 11, wrapping within 0-127.
     */
    private static final String restoreName(String oname) {
        char[] buf = oname.toCharArray();
        for (int i = buf.length - 1; i >= 0; i--) {
            char cur = buf[i];
            if (cur > '\013' && (cur | 0177) == 0177) {
                int n = cur;
                n += 013;
                n &= 0177;
                buf[i] = (char) n;
            }
        }
        return new String(buf);
    }

    /**
     * generate a new instance of the bean
     *
     * @param cls classloader
     * @param orig original name of bean
     * @param bctx bean context
     * @param init applet initializer
     */
    public static Object instantiate(ClassLoader cls, String orig, BeanContext bctx, AppletInitializer init)
            throws ClassNotFoundException, IOException {
        try {
            return Beans.instantiate(cls, orig, bctx, init);
        } catch (ClassNotFoundException ex) {
            String s = (String) aliases.get(restoreName(orig));
            if (s != null) {
                return Beans.instantiate(cls, s, bctx, init);
            } else {
                throw ex;
            }
        }
    }

    /**
     * generate a new instance of the bean
     *
     * @param cls classloader
     * @param orig original name of bean
     * @param bctx bean context
     */
    public static Object instantiate(ClassLoader cls, String orig, BeanContext bctx)
            throws ClassNotFoundException, IOException {
        try {
            return Beans.instantiate(cls, orig, bctx);
        } catch (ClassNotFoundException ex) {
            String s = (String) aliases.get(restoreName(orig));
            if (s != null) {
                return Beans.instantiate(cls, s, bctx);
            } else {
                throw ex;
            }
        }
    }

    /**
     * generate a new instance of the bean
     *
     * @param cls classloader
     * @param orig original name of bean
     */
    public static Object instantiate(ClassLoader cls, String orig)
            throws ClassNotFoundException, IOException {
        try {
            return Beans.instantiate(cls, orig);
        } catch (ClassNotFoundException ex) {
            String s = (String) aliases.get(restoreName(orig));
            if (s != null) {
                return Beans.instantiate(cls, s);
            } else {
                throw ex;
            }
        }
    }

    /**
     * instantiate a class
     *
     * @param orig original name of class
     * @param initialize whether to do a static initialization on the class
     * @param loader the class loader to use
     * @return a Class
     */
    public static Class forName(String orig, boolean initialize, ClassLoader loader)
            throws ClassNotFoundException {
        try {
            return Class.forName(orig, initialize, loader);
        } catch (ClassNotFoundException ex) {
            String s = (String) aliases.get(restoreName(orig));
            if (s != null) {
                return Class.forName(s, initialize, loader);
            } else {
                throw ex;
            }
        }
    }

    /**
     * instantiate a class
     *
     * @param orig original name of class
     * @return a Class
     */
    public static Class forName(String orig)
            throws ClassNotFoundException {
        try {
            return Class.forName(orig);
        } catch (ClassNotFoundException ex) {
            String s = (String) aliases.get(restoreName(orig));
            if (s != null) {
                return Class.forName(s);
            } else {
                throw ex;
            }
        }
    }
}
