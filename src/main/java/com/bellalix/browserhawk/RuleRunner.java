package com.bellalix.browserhawk;

/**
 * This class provides methods for loading and executing RuleSets.
 */
public class RuleRunner {

  /**
   * This method loads a RuleSet with the specified class name and creates
   * an instance of it to be returned.
   * @return the RuleSet with the specified class name.
   */
  protected static RuleSet loadRuleSet(String className) {
    try {
      // Any exception while loading the class, creating it or casting it to RuleSet gives null.
      return (RuleSet)ReflectiveLoader.forName(className).newInstance();
    }
    catch (Exception ex) {
      return null;  // class could not be loaded or instantiated
    }
  }


  /**
   * This method gets an instance of the specified RuleSet class, executes it,
   * and returns the result.
   * @return The result of the executed RuleSet.
   */
  public static String applyRules(String ruleClassName, BrowserInfo info) {
    // Below level 3, no RuleSet is loaded and an empty string is returned.
    if (BrowserHawk.license.getEdition() < 3) {
      return "";
    }
    RuleSet ruleSet = loadRuleSet(ruleClassName);
    if (ruleSet == null) {
      throw new BrowserHawkException("RuleSet class '" + ruleClassName + "' could not be loaded");
    }
    return ruleSet.execute(info);
  }
}
