/*
 * Sets JavaBean properties from text values by reflection, for exactly two bean classes,
 * BrowserInfoTemplate and Filter. The string-based setProperty looks up the property's type,
 * converts the text to a one-element argument array with getTypedValueArray, then finds and
 * invokes the setter. Property types and setters are read through java.beans introspection into
 * static Hashtables keyed by lowercased property name, built the first time each class is asked
 * about and reused after that. Lookups for any other class, and unknown property names, yield
 * null, so the setters do nothing instead of failing.
 */
package com.bellalix.browserhawk;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/*******************************************************************************
 *
 * Internal class for properly-formatted, easy JavaBean getting
 * and setting based on the Java Language Specification and
 * Beans Language Specification.
 *
 *******************************************************************************/

public class BeanPropertyAccessor {

     /**
      * Entry point for text values; the type lookup decides the conversion, so a property that
      * exists only as a getter still reaches the setter lookup below, which then returns quietly.
      */
     public static void setProperty(Object obj,
                                    String propertyName,
                                    String propertyValue) throws PropertyException
     {
          Class clazz = getPropertyType(obj.getClass(), propertyName);
          if (clazz == null) return; // no property by that name
          BeanPropertyAccessor.setProperty(obj, propertyName, propertyValue, clazz);
     }

     /**
      * Use directly when the target type is already known and the type lookup should be skipped.
      */
     public static void setProperty(Object obj,
                                    String propertyName, 
                                    String propertyValue,
                                    Class propertyClass) throws PropertyException
     {
          Object[] values = BeanPropertyAccessor.getTypedValueArray(propertyValue, propertyClass);
          BeanPropertyAccessor.setProperty(obj, propertyName, values);
     }


     /**
      * The values array must match the setter's parameter list, which for bean setters means
      * exactly one element of the property's type.
      */
     public static void setProperty(Object obj,
                                    String propertyName,
                                    Object[] values) throws PropertyException
     {
          Method method = getSetterMethod(obj.getClass(), propertyName);
          // Read-only properties and classes other than the two handled ones end here without an
          // error.
          if (method == null) return; // we didn't find a setter method

          try {
               // An int property receives a boxed Integer here, which reflection unboxes to the
               // primitive parameter.
               method.invoke(obj, values);
          } catch (IllegalAccessException e) {
               throw new PropertyException(
                         "Problem setting " + obj.getClass().getName()
                    + " property "          + propertyName
                    + ": Can't access setter method: " + e.getMessage());
          } catch (InvocationTargetException e) {
               // Exceptions thrown inside the setter itself arrive wrapped in
               // InvocationTargetException and are reported under the property name.
               throw new PropertyException(
                         "Problem setting " + obj.getClass().getName()
                    + " property "          + propertyName
                    + ": " + e.getMessage());
          }
     }


     /**
      * The exact Class object is compared, so wrapper types such as Integer.class are not accepted
      * and fall through to the unsupported-type error.
      */
     public static Object[] getTypedValueArray(String propertyValue, Class propertyClass) throws PropertyException
     {
          // Converts a String to the type specified by the Class object
          //
          Object objectValue;

               if (propertyClass == String.class) {
                    objectValue = propertyValue; // no conversion necessary

               } else if (propertyClass == boolean.class) {
                    // Only the text "true", in any letter case, gives true; anything else,
                    // including null or "1", silently gives false.
                    objectValue = Boolean.valueOf(propertyValue);

               } else if (propertyClass == int.class) {
                    // The numeric constructors throw NumberFormatException, not PropertyException, on bad text
                    // such as "12abc".
                    objectValue = new Integer(propertyValue);

               } else if (propertyClass == long.class) {
                    objectValue = new Long(propertyValue);

               } else if (propertyClass == float.class) {
                    objectValue = new Float(propertyValue);

               } else if (propertyClass == double.class) {
                    objectValue = new Double(propertyValue);

               } else if (propertyClass == byte.class) {
                    objectValue = new Byte(propertyValue);

               } else if (propertyClass == char.class) {
                    // The text is read as a number rather than a character, accepting decimal,
                    // "0x" hex or leading-zero octal; the cast keeps the low 16 bits, so "65601"
                    // yields char code 65.
                    int intValue = Integer.decode(propertyValue).intValue();
                    objectValue = new Character((char) intValue);
                    
               } else {
                    throw new PropertyException(
                              "Problem converting " + propertyValue
                         + " to type "              + propertyClass.getName()
                         + ": Not a supported type");
               }
          
          return new Object[] { objectValue };
     }


     /**
      * Caches filled on first use by getPropertyType, mapping lowercased property names to their
      * types.
      */
     static Hashtable templatePropertyTypes;
     static Hashtable    filterPropertyTypes;

     /**
      * Only these two classes are recognised; the checks below use ==, so a subclass of either
      * gets no lookup.
      */
     static Class templateClass = BrowserInfoTemplate.class;

     static Class filterClass = Filter.class;

     public static Class getPropertyType(Class beanClass, String propertyName) throws PropertyException
     {
          // returns the type of the property, else null if not supported
          try {

               if (beanClass == templateClass) {

                    if (templatePropertyTypes == null) {
                         templatePropertyTypes = getPropertyTypeMap(templateClass);
                    }

                    // Lowercasing both here and when the map is built makes "UserAgent" and
                    // "useragent" the same key; a null name throws NullPointerException.
                    return (Class) templatePropertyTypes.get(propertyName.toLowerCase());

               } else if (beanClass == filterClass) {

                    if (filterPropertyTypes == null) {
                         filterPropertyTypes = getPropertyTypeMap(filterClass);
                    }

                    return (Class) filterPropertyTypes.get(propertyName.toLowerCase());

               } else {
                    return null;
               }

          } catch (IntrospectionException e) {
               throw new PropertyException(
                         "Could not introspect " + beanClass.getName()
                    + " for its property types: " + e.getMessage());
          }
     }

     static Hashtable templateSetters;
     static Hashtable    filterSetters;
     
     /**
      * Same lazy caching and class restriction as getPropertyType, but the maps keep only
      * properties that have a write method.
      */
     public static Method getSetterMethod(Class beanClass, String propertyName) throws PropertyException
     {
          // returns the relevant Method object used to set this property
          // else null if there isn't one
          try {

               if (beanClass == templateClass) {

                    if (templateSetters == null) {
                         templateSetters = getSetterMap(templateClass);
                    }

                    return (Method) templateSetters.get(propertyName.toLowerCase());

               } else if (beanClass == filterClass) {

                    if (filterSetters == null) {
                         filterSetters = getSetterMap(filterClass);
                    }

                    return (Method) filterSetters.get(propertyName.toLowerCase());

               } else {
                    return null;
               }

          } catch (IntrospectionException e) {
               throw new PropertyException(
                         "Could not introspect " + beanClass.getName()
                    + " for its setter methods: " + e.getMessage());
          }
     }

     /**
      * Introspection also reports the read-only "class" property inherited from Object, so it
      * appears in this map with type Class.
      */
     static Hashtable getPropertyTypeMap(Class beanClass) throws IntrospectionException
     {
          Hashtable hashtable = new Hashtable();

          PropertyDescriptor descriptor[] =
               Introspector.getBeanInfo(beanClass).getPropertyDescriptors();

          for (int i = 0; i < descriptor.length; i++) {

               // If two properties differ only by letter case, the later descriptor overwrites the
               // earlier entry.
               hashtable.put(descriptor[i].getName().toLowerCase(),
               descriptor[i].getPropertyType());

          }
          return hashtable;
     }

     static Hashtable getSetterMap(Class beanClass) throws IntrospectionException
     {
          Hashtable hashtable = new Hashtable();

          PropertyDescriptor descriptor[] =
               Introspector.getBeanInfo(beanClass).getPropertyDescriptors();

          for (int i = 0; i < descriptor.length; i++) {

               String propertyName = descriptor[i].getName().toLowerCase();
               Method setterMethod = descriptor[i].getWriteMethod();

               // Properties with only a getter are left out, which is why getSetterMethod returns
               // null for them.
               if (setterMethod != null) {
                    hashtable.put(propertyName, setterMethod);
               }
          }
          return hashtable;
     }

     /**
      * Scans the class's public methods, inherited ones included, on every call, with no caching;
      * "class" matches Object.getClass.
      */
     static Method findGetterMethod(Class beanClass, String propertyName)
     throws NoSuchMethodException
     // returns the getter method for the property else null if there isn't one
     {
          Method methods[] = beanClass.getMethods();

          for (int i = 0; i < methods.length; i++) {

               Method method = methods[i]; // the method we're considering
               String methodName = method.getName();   // its method name

               // According to general Bean convention, the getter method for
               // a property <propertyName> must be called "get<propertyName>";
               // case is ignored here.

               //  if it looks like a getter
               if (methodName.startsWith("get")) {
                    // The name after "get" is compared case-insensitively, so "NAME" finds
                    // getName, and an empty property name matches a method called just "get".
                    if (methodName.substring(3).toLowerCase().equals(propertyName.toLowerCase())) {
                         // this is the method we want
                         return method;
                    }
               }
          }
          // Despite the declared NoSuchMethodException, a missing getter is signalled by null.
          return null;  // this object has no such getter method for that property
     }
}
