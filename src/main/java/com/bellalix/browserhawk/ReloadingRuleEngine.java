/*
 * Holds a RuleEngine built from an XML rule resource and rebuilds it when the resource's
 * modification stamp changes. The constructor loads the rules once and records both the stamp and
 * the check time. Callers invoke ensureFreshness and read ruleEngine from the field.
 */
package com.bellalix.browserhawk;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class ReloadingRuleEngine {
    RuleEngine ruleEngine;

    ResourceLocator ruleResource;

    long lastModifiedMillis;

    // Reloads the rules when the resource changed, checking at most once per refresh interval.
    public void ensureFreshness() throws SAXException, ParserConfigurationException, IOException {
        long currentTimeMillis, resourceModifiedMillis;
        RuleEngine engine;
        try {
            currentTimeMillis = System.currentTimeMillis();
            // With the 2000 ms interval and a check at t=0, a call at t=1500 returns at once,
            // while one at t=2000 goes on to read the stamp.
            if (currentTimeMillis - this.lastCheckMillis < this.refreshIntervalMillis)
                return;
            this.lastCheckMillis = currentTimeMillis;
            resourceModifiedMillis = this.ruleResource.lastModified();
            // A stamp of 0 or less, or Long.MAX_VALUE, never triggers a reload.
            if (resourceModifiedMillis == this.lastModifiedMillis || resourceModifiedMillis >= Long.MAX_VALUE || resourceModifiedMillis <= 0L)
                return;
            // The stamp is stored before parsing. If loading throws, the old engine stays, and the
            // same stamp is not tried again.
            this.lastModifiedMillis = resourceModifiedMillis;
            engine = new RuleEngine(RuleXmlLoader.fromXmlStream(this.ruleResource.getInputStream()));
             } catch (ProbeRuntimeException probeRuntimeException) {
            throw probeRuntimeException;
        }
        // The field is replaced only after the new engine is fully built.
        this.ruleEngine = engine;
    }

    long lastCheckMillis = 0L;

    private long refreshIntervalMillis = 2000L;

    public ReloadingRuleEngine(String sampleRuleConfiguration) throws SAXException, ParserConfigurationException, IOException {
        this.ruleResource = new ResourceLocator(sampleRuleConfiguration);
        this.ruleEngine = new RuleEngine(RuleXmlLoader.fromXmlStream(this.ruleResource.getInputStream()));
        this.lastModifiedMillis = this.ruleResource.lastModified();
        this.lastCheckMillis = System.currentTimeMillis();
    }
}
