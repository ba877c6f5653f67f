/*
 * Reads a features element into a mode plus a list of names. In allow mode the list names the
 * permitted features, and in deny mode it names the forbidden ones. isPermitted then answers for a
 * single feature name. A missing or empty element turns into allow mode holding the wildcard,
 * which permits everything.
 */
package com.bellalix.browserhawk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

class Features
{
	private static String WILDCARD = "*";

	private boolean allowMode;
	private List entries;

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[Features (").
			append(allowMode ? "allow" : "deny").
			append(") ").append(entries).append("]");
		return sb.toString();
	}

	/**
	 * Take entries [A]. In allow mode, "A" is true and "B" is false. In deny mode, "A" is false
	 * and "B" is true. A "*" entry permits every name in allow mode and none in deny mode.
	 */
	boolean isPermitted(String featureName)
	{
		return (allowMode)
			? entries.contains(featureName) || entries.contains(WILDCARD)
			: !entries.contains(featureName) && !entries.contains(WILDCARD);
	}

	static Features parse(Element featuresElm)
	{
		Features self = new Features();

		List allowDenyList = new ArrayList();

		if (featuresElm != null)
		{
			List allowFeatureElms = featuresElm.getChildren("allow");
			List denyFeatureElms = featuresElm.getChildren("deny");

			// Mixing <allow> and <deny> children is rejected, because a single list cannot carry
			// both meanings.
			if (allowFeatureElms.size() != 0 && denyFeatureElms.size() != 0)
			{
				throw new BrowserHawkException(
					"The <features> element can have only <allow> or <deny> " +
					"children but not both.");
			}

			Iterator featureIt;
			if (denyFeatureElms.size() > 0)
			{
				self.setAllowMode(false);
				featureIt = denyFeatureElms.iterator();
			}
			else
			{
				// default is allow all (even if no allow nodes)
				self.setAllowMode(true);
				featureIt = allowFeatureElms.iterator();
			}

			while (featureIt.hasNext())
			{
				Element featureElm = (Element) featureIt.next();
				String featureName = featureElm.getTextTrim();
				allowDenyList.add(featureName);
			}
			// The list can only be empty here when there were no children at all. That case
			// becomes allow-all rather than allow-none.
			if (allowDenyList.size() == 0)
			{
				self.setAllowMode(true);
				allowDenyList.add(WILDCARD);
			}
			self.setEntries(allowDenyList);
		}
		else
		{
			// no features at all means allow all
			self.setAllowMode(true);
			allowDenyList.add(WILDCARD);
			self.setEntries(allowDenyList);
		}
		return self;
	}

	void setEntries(List entries)
	{
		this.entries = entries;
	}

	void setAllowMode(boolean allowMode)
	{
		this.allowMode = allowMode;
	}
}
