/*
 * Maps each child element name under a limits element to the integer given as its trimmed text.
 * Callers then look up values by name.
 */
package com.bellalix.browserhawk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

class Limits
{
	private Map values;

	private static final int NO_VALUE = -1;

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[Limits ").append(values).append("]");
		return sb.toString();
	}

	/**
	 * A name with no entry returns NO_VALUE (-1), so callers cannot tell this apart from an
	 * explicit limit of -1.
	 */
	int getLimit(String limitName)
	{
		Integer i = (Integer) values.get(limitName);
		return (i == null) ? NO_VALUE : i.intValue();
	}

	/**
	 * A limit is enabled when it is present and non-zero. Negative values, including -1, therefore
	 * count as enabled.
	 */
	boolean isEnabled(String limitName)
	{
		Integer i = (Integer) values.get(limitName);
		return i != null && i.intValue() != 0;
	}

	static Limits parse(Element limitsElm)
	{
		Limits self = new Limits();

		Map tmpValues = new HashMap();
		if (limitsElm != null)
		{
			// Every child element is taken, whatever its name. If a name repeats, the later value
			// replaces the earlier one in the map.
			for (Iterator limitElmIt = limitsElm.getChildren().iterator();
				limitElmIt.hasNext();)
			{
				Element limitElm = (Element) limitElmIt.next();
				String limitName = limitElm.getName();
				String limitValue = limitElm.getTextTrim();
				try
				{
					// A single non-integer value makes the whole parse throw, so no Limits object
					// is returned at all.
					tmpValues.put(limitName, Integer.valueOf(limitValue));
				}
				catch (NumberFormatException e)
				{
					throw new BrowserHawkException(
						"Limit value for '" + limitName +
						"' is not an integer: " + limitValue);
				}		
			}
		}
		self.setValues(tmpValues);
		return self;
	}

	void setValues(Map values)
	{
		this.values = values;
	}
}
