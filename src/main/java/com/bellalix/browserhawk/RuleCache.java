/*
 * Caches rule engines so rule XML is parsed once per distinct input: getFromString keys engines by
 * the exact rule text, and getFromFile keeps one ReloadingRuleEngine per name and asks it to
 * refresh on each later lookup. Both methods synchronize on the cache, so the two maps are only
 * touched under one lock.
 */
package com.bellalix.browserhawk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Keeps one engine per rule text and one reloading engine per rule file. Malformed rules throw
 * BrowserHawkException.
 */
class RuleCache {

   /**
    * Keys are the full rule text, so texts differing only in whitespace get separate engines.
    */
   private Map strings = new HashMap();
   private Map files = new HashMap();

   synchronized RuleEngine getFromString(String rules) {
      RuleEngine engine = (RuleEngine) strings.get(rules);
      if (engine == null) {
         try {
            engine = new RuleEngine(RuleXmlLoader.fromXmlStream(new ByteArrayInputStream(rules.getBytes("UTF-8"))));
         }
         catch (IOException e) {
            throw new BrowserHawkException("Cannot read rules: " + e.getMessage());
         }
         catch (SAXException e) {
            throw new BrowserHawkException("Malformed rules: " + e.getMessage());
         }
         catch (ParserConfigurationException e) {
            throw new BrowserHawkException("Cannot read rules: " + e.getMessage());
         }
         // Stored only after a successful parse, so bad rules are parsed again on every call.
         strings.put(rules, engine);
      }
      return engine;
   }

   /**
    * The file is found as ResourceLocator finds it, and reloaded when it changed (checked at most
    * every 2 seconds).
    */
   synchronized RuleEngine getFromFile(String name) throws IOException {
      try {
         ReloadingRuleEngine entry = (ReloadingRuleEngine) files.get(name);
         if (entry == null) {
            entry = new ReloadingRuleEngine(name);
            // If the constructor throws, nothing is stored and the next call retries.
            files.put(name, entry);
         }
         else {
            // Only later calls check freshness.
            entry.ensureFreshness();
         }
         return entry.ruleEngine;
      }
      catch (SAXException e) {
         throw new BrowserHawkException("Malformed rule file " + name + ": " + e.getMessage());
      }
      catch (ParserConfigurationException e) {
         throw new BrowserHawkException("Cannot read rule file " + name + ": " + e.getMessage());
      }
   }
}
