/*
 * Keeps a RuleEngine built from the rule file at a location and rebuilds it when the file's
 * modification time changes. ensureFreshness looks at the file at most once per
 * refreshIntervalMillis. The constructor loads the engine straight away, so engine is set from the
 * start.
 */
package com.bellalix.browserhawk;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Class to manage the cache for rule files
 */
class RuleEngineCache2
{
	private long refreshIntervalMillis = 2000;

	long lastCheckTime;
	long lastModifiedTime;

	ResourceLocator resource;
	RuleEngine engine;

	/**
	 * Calls closer than 2000 ms to the last check return at once. For example, after a check at
	 * t=0, a call at t=1500 is skipped and a call at t=2500 reads lastModified. The engine is
	 * rebuilt only when that time differs from the stored one and lies strictly between 0 and
	 * Long.MAX_VALUE.
	 */
	public void ensureFreshness()
	throws SAXException, ParserConfigurationException, IOException
	{
		long now = System.currentTimeMillis();
		if (now - lastCheckTime < refreshIntervalMillis) return;
		lastCheckTime = now;

		long lastModified1 = resource.lastModified();
		if (lastModified1 == lastModifiedTime) return;
		if (lastModified1 >= Long.MAX_VALUE) return;
		if (lastModified1 <= 0) return;
		lastModifiedTime = lastModified1;

		engine = new RuleEngine(
			RuleXmlLoader.fromXmlStream(resource.getInputStream()));
	}

	public RuleEngineCache2(String location)
	throws SAXException, ParserConfigurationException, IOException
	{
		resource = new ResourceLocator(location);
		engine = new RuleEngine(
			RuleXmlLoader.fromXmlStream(resource.getInputStream()));
		// The timestamp is read after loading, so the first ensureFreshness call compares against
		// the state the engine was built from.
		lastModifiedTime = resource.lastModified();
		lastCheckTime = System.currentTimeMillis();
	}
}
