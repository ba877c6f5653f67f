/*
 * Reads typed values out of a Properties table, falling back to the caller's default when the key
 * is missing or its text cannot be used.
 */
package com.bellalix.browserhawk;

import java.util.Properties;

/**
 * Util for typing properties.
 */
public class TypedProperties extends Properties
{
	/**
	 * Missing or empty text gives the default. Any other text is true only if it equals "true",
	 * ignoring case, so "yes" gives false.
	 */
	public boolean getBooleanProperty(String key, boolean defaultValue)
	{
      try {
          String stringValue = getProperty(key);
          if ((stringValue == null) || stringValue.equals(""))
          {
              return defaultValue;
          }
          else
          {
              return Boolean.valueOf(stringValue).booleanValue();
          }
      } catch (RethrownException e) {throw e;}
    }

	/**
	 * A missing key also gives the default, because parsing null throws NumberFormatException.
	 * Text with spaces, such as " 5", gives the default too, and getIntProperty works the same
	 * way.
	 */
	public long getLongProperty(String key, long defaultValue)
	{
      try {
          try
          {
              return Long.parseLong(getProperty(key));
          }
          catch (NumberFormatException e)
          {
              return defaultValue;
          }
      } catch (RethrownException e) {throw e;}
    }

	public int getIntProperty(String key, int defaultValue)
	{
      try {
          try
          {
              return Integer.parseInt(getProperty(key));
          }
          catch (NumberFormatException e)
          {
              return defaultValue;
          }
      } catch (RethrownException e) {throw e;}
    }
}
