/*
 * Keeps a RuleEngine built from an XML rule source and rebuilds it when ensureFreshness sees a new
 * modification time, consulting the source at most once per 2000 ms.
 */
package com.bellalix.browserhawk;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class RuleFileCache {
    private long minIntervalMillis = 2000;
    ResourceLocator source;
	RuleEngine engine;
	long lastCheckTime;
	long lastModifiedTime;

	public void ensureFreshness() throws SAXException, ParserConfigurationException, IOException {
		long now = System.currentTimeMillis();
		if (now - lastCheckTime < minIntervalMillis) return;
		lastCheckTime = now;
		long lastModified = source.lastModified();
		if (lastModified == lastModifiedTime
                || lastModified >= Long.MAX_VALUE
                || lastModified <= 0) {
            // unchanged, or no usable modification time
            return;
        }

        RuleEngine engine;
        // The time is recorded before parsing, so if loading throws, the old engine stays and that
        // version is not reloaded until the time changes again.
        lastModifiedTime = lastModified;
        engine = new RuleEngine(RuleXmlLoader.fromXmlStream(source.getInputStream()));
        this.engine = engine;
	}

	public RuleFileCache(String s) throws SAXException, ParserConfigurationException, IOException {
        source = new ResourceLocator(s);
        engine = new RuleEngine(RuleXmlLoader.fromXmlStream(source.getInputStream()));
		lastModifiedTime = source.lastModified();
		lastCheckTime = System.currentTimeMillis();
	}
}
