/*
 * Extends a page-redirect result with the name and id of the rule that produced it. One
 * constructor copies type, message and redirect from an existing result; the other takes them
 * directly.
 */
package com.bellalix.browserhawk;

class RuleTestResult extends PageRedirectResult {
   
   String name;
   String id;

   public RuleTestResult(String name, String id, PageRedirectResult rpfwir) {
      super( rpfwir.getType(), rpfwir.getMessage(), rpfwir.getRedirect() );
      this.name = name;
      this.id = id;
   }

   public RuleTestResult(String name, String id, String type, String message, String redirect) {
      super( type, message, redirect );
      this.name = name;
      this.id = id;
   }
   
   public String getId() {
      return id;
   }
   
   public String getName() {
      return name;
   }
}
