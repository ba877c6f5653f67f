package com.bellalix.reports;

import java.beans.AppletInitializer;
import java.beans.beancontext.BeanContext;
import java.util.Hashtable;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 *  ClassAliasResolver resolves class names through a table of aliases.
 *  Each lookup first tries the given name directly; only when the class
 *  cannot be found is the name decoded and looked up in the alias table,
 *  and the lookup retried with the resolved name.  The methods mirror
 *  UIManager.setLookAndFeel, java.beans.Beans.instantiate and
 *  Class.forName.
 **/
public class ClassAliasResolver {

  private static Hashtable aliases;

  static {
    Hashtable tmp = new Hashtable();
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");
    tmp.put(""  ,  "");

    aliases = tmp;
  }

  public static void setLookAndFeel(String className)
    throws UnsupportedLookAndFeelException, IllegalAccessException,
           InstantiationException, ClassNotFoundException
  {
    try {
      /* if the UIManager can resolve the name, no alias, just do it */
      UIManager.setLookAndFeel(className);
    } catch (ClassNotFoundException cnf) {
      String resolvedClassName =
        (String)aliases.get(decodeAlias(className));
      if (resolvedClassName != null)
        UIManager.setLookAndFeel(resolvedClassName);
      else
        throw cnf;
    }
  }

  
  /**
   *  Decodes a class name into the key used in the alias table.
   **/
  private static final String decodeAlias(String className) {
    char[] mangled = className.toCharArray();
    for (int i = mangled.length - 1; i >= 0; i--) {
      char ch = mangled[i];
      /* shift 7-bit characters above 0x0b by 11, wrapping within 7 bits */
      if (ch > (char)'\u000b' && (ch | (char)'\u007f') == (char)'\u007f')
        mangled[i] = (char)(((ch + (char)'\u000b') & ((char)'\u007f')));
    }
    return new String(mangled);
  }


  /**
   *  This method mimics the Java Beans instantiate method
   *
   * @param     cl              class loader to look things up in
   * @param     beanName        name of the bean
   * @param     beanContext     a context
   * @param     initializer     an Applet Initializer
   * @return    An instance of the specified bean, potentially nested
   *            within a Bean Context if one is specified.
   **/
  public static Object instantiate(ClassLoader cl, String beanName,
    BeanContext beanContext, AppletInitializer initializer)
    throws ClassNotFoundException, java.io.IOException
  {
    try {
      return java.beans.Beans.instantiate(cl, beanName, beanContext,
          initializer);
    } catch (ClassNotFoundException cf) {
      String resolvedName = (String)aliases.get(decodeAlias(beanName));
      if (resolvedName != null)
        return java.beans.Beans.instantiate(cl, resolvedName, beanContext,
            initializer);
      else
        throw cf;
    }
  }

  /**
   *  This method mimics the Java Beans instantiate method
   *
   * @param     cl              class loader to look things up in
   * @param     beanName        name of the bean
   * @param     beanContext     a context
   * @return    An instance of the specified bean, potentially nested
   *            within a Bean Context if one is specified.
   **/
  public static Object instantiate(ClassLoader cl, String beanName,
    BeanContext beanContext) throws ClassNotFoundException,
    java.io.IOException
  {
    try {
      return java.beans.Beans.instantiate(cl, beanName, beanContext);
    } catch (ClassNotFoundException cf) {
      String resolvedName = (String)aliases.get(decodeAlias(beanName));
      if (resolvedName != null)
        return java.beans.Beans.instantiate(cl, resolvedName, beanContext);
      else
        throw cf;
    }
  }

  /**
   *  This method mimics the Java Beans instantiate method
   *
   * @param     cl              class loader to look things up in
   * @param     beanName        name of the bean
   * @return    An instance of the specified bean.
   **/
  public static Object instantiate(ClassLoader cl, String beanName)
    throws ClassNotFoundException, java.io.IOException
  {
    try {
      return java.beans.Beans.instantiate(cl, beanName);
    } catch (ClassNotFoundException cf) {
      String resolvedName = (String)aliases.get(decodeAlias(beanName));
      if (resolvedName != null)
        return java.beans.Beans.instantiate(cl, resolvedName);
      else
        throw cf;
    }
  }

  /**
   *  This method mimics the Class.forName method
   *
   * @param     ace             name of the class
   * @param     initialize      should the class be initialized
   * @param     cl              class loader to look things up in
   * @return    Class that corresponds to the given class name
   **/
  public static Class forName(String ace, boolean initialize, ClassLoader cl)
    throws ClassNotFoundException
  {
    try {
      return Class.forName(ace, initialize, cl);
    } catch (ClassNotFoundException cf) {
      String resolvedName = (String)aliases.get(decodeAlias(ace));
      if (resolvedName != null)
        return Class.forName(resolvedName, initialize, cl);
      else
        throw cf;
    }
  }
  
  /**
   *  This method mimics the Class.forName method
   *
   * @param     ace         name of the class
   * @return    Class that corresponds to the given class name
   **/
  public static Class forName(String ace)
    throws ClassNotFoundException
  {
    try {
      return Class.forName(ace);
    } catch (ClassNotFoundException cf) {
      String resolvedName = (String)aliases.get(decodeAlias(ace));
      if (resolvedName != null)
        return Class.forName(resolvedName);
      else
        throw cf;
    }
  }
  
}
