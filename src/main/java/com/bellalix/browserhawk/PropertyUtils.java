/*
 * Sets bean properties on Filter and BrowserInfoTemplate objects by name, matching names
 * case-insensitively and converting string values to the property's primitive or String type. A
 * string value goes through getPropertyType, then getTypedValueArray, then getSetterMethod and a
 * reflective call. Types and setters sit in static Hashtables built lazily per class through
 * java.beans introspection. Any other class, or an unknown property, is skipped without error.
 */
package com.bellalix.browserhawk;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class PropertyUtils {

    /**
     * The string is converted to the given type before the setter lookup, so an unsupported type
     * throws even when no setter exists.
     */
    public static void setProperty(
        Object obj, String property, String value, Class type
    ) throws PropertyException {
        setProperty(obj, property, getTypedValueArray(value, type));
    }

    /**
     * Does nothing when the class has no writable property of that name; an argument of the wrong
     * type surfaces as an unchecked IllegalArgumentException from invoke, not a PropertyException.
     */
    public static void setProperty(Object obj, String property, Object[] value)
    throws PropertyException {

        Method method = getSetterMethod(obj.getClass(), property);

        if (method == null) return;

        try {
            method.invoke(obj, value);

        }
        catch (IllegalAccessException e) {
            throw new PropertyException(
                "Problem setting " + obj.getClass().getName() + " property "
                + property + ": Can't access setter method: " + e.getMessage()
            );

        }
        catch (InvocationTargetException e) {
            throw new PropertyException(
                "Problem setting " + obj.getClass().getName() + " property "
                + property + ": " + e.getMessage()
            );
        }
    }

    /**
     * The converted value is wrapped in a one-element array ready for Method.invoke. Bad numeric
     * text throws an unchecked NumberFormatException rather than a PropertyException, for example
     * "300" for byte, whose range is -128 to 127.
     */
    public static Object[] getTypedValueArray(String val, Class type)
    throws PropertyException {

        Object data;


        if (type == String.class) {
            data = val;
        }
        else if (type == boolean.class) {
            // Any text other than "true" in any case becomes false, null included.
            data = Boolean.valueOf(val);
        }
        else if (type == int.class) {
            data = new Integer(val);
        }
        else if (type == long.class) {
            data = new Long(val);
        }
        else if (type == float.class) {
            data = new Float(val);
        }
        else if (type == double.class) {
            data = new Double(val);
        }
        else if (type == byte.class) {
            data = new Byte(val);
        }
        else if (type == char.class) {
            // The value is decoded as a number, not read as a character: "65" and "0x41" both give
            // 'A', and the cast keeps the low 16 bits.
            data = new Character((char)Integer.decode(val).intValue());
        }
        else {
            throw new PropertyException(
                "Problem converting " + val + " to type " + type.getName() +
                ": Not a supported type"
            );
        }

        return new Object[] { data };
    }

    /**
     * The declared property type is looked up first; a null type means the class is unsupported or
     * lacks the property, and the call does nothing.
     */
    public static void setProperty(
        Object obj, String property, String value
    ) throws PropertyException {
        Class type = getPropertyType(obj.getClass(), property);
        if (type == null) return;
        setProperty(obj, property, value, type);
    }

    public static Class getPropertyType(
        Class objclass, String property
    ) throws PropertyException {

        try {
            // Classes are compared exactly, so subclasses of Filter or BrowserInfoTemplate fall
            // through to null. Each table is built on first use and reused afterwards.
            if (objclass == templateClass) {

                if (templatePropertyTypes == null) {
                    templatePropertyTypes = buildPropertyTypeTable(templateClass);
                }

                // Keys are lowercased names, so "UserAgent" and "useragent" find the same entry.
                return (Class) templatePropertyTypes.get(
                    property.toLowerCase()
                );

            }
            else if (objclass == filterClass) {

                if (filterPropertyTypes == null) {
                    filterPropertyTypes = buildPropertyTypeTable(filterClass);
                }

                return (Class) filterPropertyTypes.get(
                    property.toLowerCase()
                );
            }
        }
        catch (IntrospectionException e) {
            throw new PropertyException(
                "Could not introspect " + objclass.getName() +
                " for its property types: " + e.getMessage()
            );
        }

        return null;
    }

    public static Method getSetterMethod (
        Class objclass, String property
    ) throws PropertyException {

        try {
            if (objclass == templateClass) {

                // Setter tables are cached apart from the type tables and built independently of
                // them.
                if (templateSetters == null) {
                    templateSetters = buildSetterTable(templateClass);
                }

                return (Method) templateSetters.get(property.toLowerCase());

            }
            else if (objclass == filterClass) {

                if (filterSetters == null) {
                    filterSetters = buildSetterTable(filterClass);
                }

                return (Method) filterSetters.get(property.toLowerCase());
            }
        }
        catch (IntrospectionException e) {
            throw new PropertyException(
                "Could not introspect " + objclass.getName() +
                " for its setter methods: " + e.getMessage()
            );
        }

        return null;
    }

    static Hashtable buildPropertyTypeTable (
        Class objclass
    ) throws IntrospectionException {

        Hashtable types = new Hashtable();
        BeanInfo info = Introspector.getBeanInfo(objclass);
        PropertyDescriptor[] pd = info.getPropertyDescriptors();

        for (int p = 0; p < pd.length; p++) {
            // Introspector also reports the read-only "class" property; names that differ only in
            // case share one key, and the later descriptor overwrites the earlier.
            types.put(
                pd[p].getName().toLowerCase(),
                pd[p].getPropertyType()
            );
        }

        return types;
    }

    static Hashtable buildSetterTable(
        Class objclass
    ) throws IntrospectionException {

        Hashtable setters = new Hashtable();
        BeanInfo info = Introspector.getBeanInfo(objclass);
        PropertyDescriptor[] pd = info.getPropertyDescriptors();

        for (int p = 0; p < pd.length; p++) {
            String name = pd[p].getName().toLowerCase();
            Method method = pd[p].getWriteMethod();
            // Read-only properties get no entry, so getSetterMethod returns null for them and
            // setProperty skips them.
            if (method != null) {
                setters.put(name,method);
            }
        }

        return setters;

    }

    /**
     * These two classes decide which cached tables getPropertyType and getSetterMethod use.
     */
    static Class filterClass = Filter.class;
    static Class templateClass = BrowserInfoTemplate.class;

    static Hashtable filterPropertyTypes;
    static Hashtable templatePropertyTypes;
    static Hashtable filterSetters;
    static Hashtable templateSetters;

    /**
     * Scans public methods, including inherited ones, for a "get" prefix plus the name in any
     * case. Parameters are ignored and "is" getters are not matched. Throws NoSuchMethodException
     * when nothing matches.
     */
    static Method findGetter (Class objclass, String property)
    throws NoSuchMethodException {
        Method[] methods = objclass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            String mn = m.getName();
            // The first match in getMethods order is returned, an order Java leaves unspecified;
            // "getFoo" yields "Foo", compared in lower case.
            if (mn.startsWith("get")) {
                String propname = mn.substring(3);
                if (propname.toLowerCase().equals(property.toLowerCase())) {
                    return m;
                }
            }
        }

        throw new NoSuchMethodException("get" + property);
    }

}
