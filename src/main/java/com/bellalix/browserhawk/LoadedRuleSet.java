package com.bellalix.browserhawk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A loaded rule set: its tests in file order and the labels and options of its configuration.
 * RuleXmlLoader builds it from rule XML, and RuleEngine runs it.
 */
class LoadedRuleSet {

   RuleTest[] tests;
   RuleConfig config;

   LoadedRuleSet(RuleTest[] tests, RuleConfig config) {
      this.tests = tests;
      this.config = config;
   }

   /**
    * Runs every test once, in file order.
    */
   RuleTestResult[] evaluate(BrowserInfo bi, ExtendedBrowserInfo ebi, HttpServletRequest request) {
      RuleTestResult[] results = new RuleTestResult[tests.length];
      for (int i = 0; i < tests.length; i++) {
         results[i] = tests[i].getResult(bi, ebi, request);
      }
      return results;
   }

   /**
    * The redirect of the first test, in file order, whose outcome is a redirect; null if none.
    */
   String resolveRedirect(RuleTestResult[] results, BrowserInfo bi, ExtendedBrowserInfo ebi, HttpServletRequest request) {
      for (int i = 0; i < results.length; i++) {
         if (results[i].getRedirect() != null) {
            return results[i].getRedirect();
         }
      }
      return null;
   }

   /**
    * One row per result that is not suppressed: status label, test name and message. The row's
    * class is the result type, or config.passClass for a pass. An empty message shows
    * config.valueOverride when that is set.
    */
   String buildHtmlTable(RuleTestResult[] results) {
      StringBuffer sb = new StringBuffer("<table class=\"bhrules\">\n<tr><th>");
      sb.append(config.statusLabel).append("</th><th>").append(config.descriptionLabel)
        .append("</th><th>").append(config.detailsLabel).append("</th></tr>\n");
      for (int i = 0; i < results.length; i++) {
         String type = results[i].getType();
         String label;
         if ("pass".equalsIgnoreCase(type)) label = config.passLabel;
         else if ("fail".equalsIgnoreCase(type)) label = config.failLabel;
         else if ("warn".equalsIgnoreCase(type)) label = config.warnLabel;
         else if ("info".equalsIgnoreCase(type)) label = config.infoLabel;
         else continue;
         String details = results[i].getMessage();
         if (details == null || details.length() == 0) {
            details = config.valueOverride == null ? "" : config.valueOverride;
         }
         sb.append("<tr class=\"").append("pass".equalsIgnoreCase(type) ? config.passClass : type.toLowerCase())
           .append("\"><td>").append(label).append("</td><td>").append(escapeRedirectUrl(results[i].getName()))
           .append("</td><td>").append(details).append("</td></tr>\n");
      }
      return sb.append("</table>").toString();
   }

   /**
    * The property names the criteria and templates use, once each in order of first use, joined
    * with ", ".
    */
   String getPropertiesToLog() {
      return join(getPropertyNames().values(), ", ");
   }

   /**
    * The names among getPropertiesToLog that the extended detection can test, in the lower-case
    * form ExtendedOptions.setProperties takes ("PluginFlash" gives "plugin_flash").
    */
   String getPropertiesToTest(HttpServletRequest request) {
      PropertyHashSet names = new PropertyHashSet();
      for (Iterator it = getPropertyNames().values().iterator(); it.hasNext(); ) {
         String name = (String) it.next();
         if (!ExtendedBrowserInfo.isExtendedProperty(name)) continue;
         String key = BrowserHawk.normalizePropertyName(name).toLowerCase();
         if (key.startsWith("plugin")) key = "plugin_" + key.substring("plugin".length());
         try {
            names.add(key);
         }
         catch (IllegalArgumentException e) {
            // an extended getter that is not a testable property, e.g. JSEvalNames
         }
      }
      return join(names, ",");
   }

   Map getPropertyNames() {
      Map names = new LinkedHashMap();
      for (int i = 0; i < tests.length; i++) {
         for (int j = 0; j < tests[i].criteria.length; j++) {
            PageRedirectRule outcome = tests[i].criteria[j];
            for (int k = 0; k < outcome.conditions.length; k++) {
               addName(names, outcome.conditions[k].propertyName);
            }
            String[] templates = { outcome.messageTemplate, outcome.redirectTemplate };
            for (int k = 0; k < templates.length; k++) {
               if (templates[k] == null) continue;
               String[] placeholders = PageRedirectRule.extractPlaceholders(templates[k]);
               for (int m = 0; m < placeholders.length; m++) {
                  addName(names, placeholders[m]);
               }
            }
         }
      }
      return names;
   }

   private static void addName(Map names, String name) {
      name = name.trim();
      if (!names.containsKey(name.toLowerCase())) names.put(name.toLowerCase(), name);
   }

   private static String join(java.util.Collection items, String separator) {
      StringBuffer sb = new StringBuffer();
      for (Iterator it = items.iterator(); it.hasNext(); ) {
         if (sb.length() > 0) sb.append(separator);
         sb.append(it.next());
      }
      return sb.toString();
   }

   static String[] collectPassIds(RuleTestResult[] results) { return collectIds(results, "pass"); }

   static String[] collectFailIds(RuleTestResult[] results) { return collectIds(results, "fail"); }

   static String[] collectWarnIds(RuleTestResult[] results) { return collectIds(results, "warn"); }

   static String[] collectInfoIds(RuleTestResult[] results) { return collectIds(results, "info"); }

   static String[] collectSuppressIds(RuleTestResult[] results) { return collectIds(results, "suppress"); }

   private static String[] collectIds(RuleTestResult[] results, String type) {
      List ids = new ArrayList();
      for (int i = 0; i < results.length; i++) {
         if (type.equalsIgnoreCase(results[i].getType())) ids.add(results[i].getId());
      }
      return (String[]) ids.toArray(new String[0]);
   }

   /**
    * The value of a BrowserInfo or ExtendedBrowserInfo property as Boolean, String, Integer or
    * Double; null for an unknown name or an extended property with no ExtendedBrowserInfo. An
    * extended property is read from ebi when one is given. With escape, the value comes back as
    * HTML-encoded text.
    */
   static Object getValue(String property, BrowserInfo bi, ExtendedBrowserInfo ebi, HttpServletRequest request, boolean escape) {
      Object value = null;
      if (ebi != null && ExtendedBrowserInfo.isExtendedProperty(property)) {
         value = ebi.get(property);
      }
      else if (bi != null && BrowserInfoTemplate.isProperty(BrowserHawk.normalizePropertyName(property.trim()))) {
         value = bi.get(property);
      }
      if (escape && value != null) {
         value = escapeRedirectUrl(value.toString());
      }
      return value;
   }

   static Object getValue(String property, BrowserInfo bi, ExtendedBrowserInfo ebi, HttpServletRequest request) {
      return getValue(property, bi, ebi, request, false);
   }

   static String escapeReplacement(String s) {
      return Matcher.quoteReplacement(s);
   }

   /**
    * HTML-encodes text for an element or a quoted attribute.
    */
   static String escapeRedirectUrl(String s) {
      return StringEscapeUtils.escapeHtml(s).replace("'", "&#39;");
   }
}
