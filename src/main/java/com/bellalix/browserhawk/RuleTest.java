/*
 * Runs a named rule's redirect entries in array order and reports the first result any of them
 * yields, tagged with the rule's name and id.
 */
package com.bellalix.browserhawk;

import javax.servlet.http.HttpServletRequest;

class RuleTest {

   String name;
   String id;
   PageRedirectRule[] criteria;

   public RuleTest(String name, String id, PageRedirectRule[] pageFlows) {
      this.name = name;
      this.id = id;
      this.criteria = pageFlows;
   }
   
   public RuleTestResult getResult(BrowserInfo bi, ExtendedBrowserInfo ebi,  HttpServletRequest request) {

      try {
         for( int i = 0; i < criteria.length; i++ ) {
            // A null result means this entry did not apply, so the next one is tried.
            PageRedirectResult rpfwir = criteria[i].getResult(bi, ebi, request);
            if( rpfwir != null )
               return new RuleTestResult(name,id,rpfwir);
         }
         // If no entry applies, the result type is "suppress" with no redirect.
         return new RuleTestResult(name,id,"suppress","No test criteria matched",null);
      }
      catch(BrowserHawkException bhe) {
         throw bhe;
      }
   }
}
