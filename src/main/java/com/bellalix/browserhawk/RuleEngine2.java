/*
 * Loads a RuleSet class by name through reflection and returns what its execute method gives for
 * the browser info; editions below 3 get an empty string instead.
 */
package com.bellalix.browserhawk;

public class RuleEngine2 {

   /**
    * Any failure to load, instantiate or cast the class returns null.
    */
   protected static RuleSet loadRuleSet(String name) {
      Class ruleClass;
      try {
         ruleClass = ReflectiveLoader.forName(name);
         return (RuleSet) ruleClass.newInstance();
      } catch (Exception e) {
      }
      return null;
   }
   
   public static String applyRules(String ruleSetClassName, BrowserInfo browserInfo) {
      // rule sets need level 3 or higher
      if (BrowserHawk.license.getEdition() < 3) return "";
      RuleSet ruleSet = loadRuleSet(ruleSetClassName);
      if (ruleSet == null) throw new BrowserHawkException("RuleSet class '" + ruleSetClassName + "' could not be loaded");
      return ruleSet.execute(browserInfo);
   }
}
