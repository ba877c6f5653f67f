/*
 * Decides whether one browser property satisfies a rule condition. matches2 fetches the property's
 * current value through LoadedRuleSet.getValue and tests it against each expected value in turn.
 * It returns true at the first hit, so the expected values act as alternatives. expectedValues and
 * regexFlags are parallel arrays that must stay the same length, and addCriterion extends both
 * together. Each expected value is checked either as a whole-string regular expression or through
 * matchesValue, whose rules depend on the Java type of the actual value.
 */
package com.bellalix.browserhawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.servlet.http.HttpServletRequest;

class RuleCriterion {
   
   /**
    * Index i of expectedValues pairs with index i of regexFlags.
    */
   String[] expectedValues;
   String propertyName;
   Boolean[] regexFlags;
   
   boolean matches2(BrowserInfo bi, ExtendedBrowserInfo ebi,  HttpServletRequest request) {
      try {
   
         Object actualVal = LoadedRuleSet.getValue(propertyName, bi, ebi, request, false);
      
         for( int i = 0; i < expectedValues.length; i++ ) {
            String expectedVal = expectedValues[i];
            Boolean isRegex = regexFlags[i];

            // A missing property matches only an empty expected value; any other expected value,
            // negated or not, fails when the actual value is null.
            if(actualVal == null) {
               if(expectedVal.equals("")) {
                  return true;
               }
            }
            else {
               if( isRegex ) {
                  if( matchesRegex( expectedVal, actualVal ) )
                     return true;
               }
               else {
                  if( matchesValue( expectedVal, actualVal ) )
                     return true;
               }
            }
         }

         return false;
      }
      catch(BrowserHawkException bhe) {
         throw bhe;
      }
   }
   
   /**
    * Uses String.matches, so the pattern must cover the whole text: "Chrome" matches "Chrome" but
    * not "Chrome 90". A malformed pattern is reported as a BrowserHawkException naming the
    * pattern.
    */
   boolean matchesRegex( String expectedValue, Object actualValue ) {
      try {
         try {
            if( actualValue.toString().matches( expectedValue ) )
               return true;
         }
         catch(PatternSyntaxException pse) {
            throw new BrowserHawkException("Illegal regex value: '" + expectedValue + "': " + pse.getMessage());
         }

         return false;
      }
      catch(BrowserHawkException bhe) {
         throw bhe;
      }
   }
   
   /**
    * A leading "!" inverts the test. The actual value's type chooses the comparison (Boolean,
    * String, Integer or Double), and any other type never matches.
    */
   boolean matchesValue( String expectedValue, Object actualValue ) {
      try {
         boolean negated = false;
      
         if( expectedValue.startsWith("!"))
         {
            negated = true;
            expectedValue = expectedValue.substring(1);
         }
      
         // Booleans accept only "true" or "false", case-insensitively; for example, an actual
         // false matches "!true". Any other text throws, but only after the four checks, so a
         // legal value that does not match simply falls through to false.
         if( actualValue instanceof Boolean ) {
            boolean boolVal = ((Boolean)actualValue).booleanValue();
            if( boolVal && expectedValue.equalsIgnoreCase("true") && !negated )
               return true;
            if( !boolVal && expectedValue.equalsIgnoreCase("false") && !negated )
               return true;
            if( boolVal && expectedValue.equalsIgnoreCase("false") && negated )
               return true;
            if( !boolVal && expectedValue.equalsIgnoreCase("true") && negated )
               return true;
            if( !expectedValue.equalsIgnoreCase("true") && !expectedValue.equalsIgnoreCase("false") ) {
               throw new BrowserHawkException("Illegal value conversion for boolean property '" + propertyName + "': "  + expectedValue );
            }
         }
         else if( actualValue instanceof String ) {
         
            String stringVal = actualValue.toString();

            // These properties hold comma-separated items. The test passes when every expected
            // item appears among them, compared lowercased but not trimmed, and "!" inverts the
            // result. Against "Arial,Verdana", "arial" matches and "arial,times" does not.
            if ( 
               propertyName.equalsIgnoreCase("fontsinstalled")  ||
               propertyName.equalsIgnoreCase("openports")  ||
               propertyName.equalsIgnoreCase("openwebresources")
            ) {
               String[] fonts, targets;
               fonts = stringVal.toLowerCase().split(",");
               targets = expectedValue.toLowerCase().split(",");
               if (Arrays.asList(fonts).containsAll(Arrays.asList(targets)) != negated)
                  return true;
            }
            else {
               // A trailing "*" makes this a prefix test: "Fire*" matches "Firefox".
               if (expectedValue.endsWith("*")) {
                  if (stringVal.startsWith(
                     expectedValue.substring(0, expectedValue.length() - 1))
                     && !negated) {
                     return true;
                  } else if (!stringVal.startsWith(
                     expectedValue.substring(0, expectedValue.length() - 1))
                     && negated) {
                     return true;
                  }
               } 

               else if (expectedValue.endsWith("+")) {
                  // A trailing "+" passes when compareVersions(base, actual) is zero or negative.
                  // A trailing "-" (below) passes when it is zero or positive. "!" flips either.
                  String tmpExp = expectedValue.substring(0, expectedValue.length() - 1);
                  if (BrowserHawk.compareVersions(tmpExp,stringVal) <= 0 && !negated){
                     return true;
                  } else if (BrowserHawk.compareVersions(tmpExp,stringVal) > 0 && negated){
                     return true;
                  }
               } 
               else if (expectedValue.endsWith("-")) {
                  String tmpExp = expectedValue.substring(0, expectedValue.length() - 1);
                  if (BrowserHawk.compareVersions(tmpExp,stringVal) >= 0 && !negated){
                     return true;
                  } else if (BrowserHawk.compareVersions(tmpExp,stringVal) < 0 && negated){
                     return true;
                  }
               } 
               else {
                  // Any other expected value is an exact, case-sensitive equality test.
                  if (stringVal.equals(expectedValue) && !negated) {
                     return true;
                  } else if (!stringVal.equals(expectedValue) && negated) {
                     return true;
                  }
               }
            }
         }
         else if( actualValue instanceof Integer ) {
            // Integer suffixes work as bounds: "5+" matches 5 and above, "5-" matches 5 and below,
            // and a bare number matches only itself. With 7, "5+" passes and "!5+" fails. Text
            // that does not parse is reported with the property name.
            try {
               int intVal = ((Integer)actualValue).intValue();
               if( expectedValue.endsWith("+") )
               {
                  int i = Integer.parseInt(expectedValue.substring(0,expectedValue.length()-1));
                  if(intVal >= i && !negated)
                     return true;
                  if(intVal < i && negated)
                     return true;
               }
               else if( expectedValue.endsWith("-") )
               {
                  int i = Integer.parseInt(expectedValue.substring(0,expectedValue.length()-1));
                  if(intVal <= i && !negated)
                     return true;
                  if(intVal > i && negated)
                     return true;
               }
               else
               {
                  int i = Integer.parseInt(expectedValue);
                  if(intVal == i && !negated)
                     return true;
                  if(intVal != i && negated)
                     return true;
               }
            }
            catch(NumberFormatException nfe) {
               throw new BrowserHawkException("Illegal value conversion for integer property '" + propertyName + "': " + nfe.getMessage());
            }
         }
         else if( actualValue instanceof Double ) {
            // Doubles follow the same suffix rules, but the bare form uses exact == comparison, so
            // "0.3" fails against a computed 0.1+0.2.
            try {
               double dubVal = ((Double)actualValue).doubleValue();
               if( expectedValue.endsWith("+") )
               {
                  double d = Double.parseDouble(expectedValue.substring(0,expectedValue.length()-1));
                  if(dubVal >= d && !negated)
                     return true;
                  if(dubVal < d && negated)
                     return true;
               }
               else if( expectedValue.endsWith("-") )
               {
                  double d = Double.parseDouble(expectedValue.substring(0,expectedValue.length()-1));
                  if(dubVal <= d && !negated)
                     return true;
                  if(dubVal > d && negated)
                     return true;
               }
               else
               {
                  double d = Double.parseDouble(expectedValue);
                  if(dubVal == d && !negated)
                     return true;
                  if(dubVal != d && negated)
                     return true;
               }
            }
            catch(NumberFormatException nfe) {
               throw new BrowserHawkException("Illegal value conversion for double property '" + propertyName + "': " + nfe.getMessage());
            }
         }

         return false;
      }
      catch(BrowserHawkException bhe) {
         throw bhe;
      }
   }
   
   /**
    * Copies both arrays into lists, appends the value and its regex flag, and replaces both
    * arrays, keeping them parallel; both must already be non-null.
    */
   void addCriterion( String val, Boolean isRegex ) {
     try {
       List<String> tempList1 = new ArrayList<String>(Arrays.asList(expectedValues));
       tempList1.add(val);
       expectedValues = tempList1.toArray(new String[0]);

       List<Boolean>  tempList2 = new ArrayList<Boolean>(Arrays.asList(regexFlags));
       tempList2.add(isRegex);
       regexFlags = tempList2.toArray(new Boolean[0]);
     }
     catch(BrowserHawkException bhe) {
         throw bhe;
     }
   }
   
   RuleCriterion( String propertyName, String[] expectedValues, Boolean[] regexFlags ) {
      this.propertyName = propertyName;
      this.expectedValues = expectedValues;
      this.regexFlags = regexFlags;
   }
   
   /**
    * Marks every expected value for literal (non-regex) comparison.
    */
   RuleCriterion( String propertyName, String[] expectedValues ) {
      Boolean [] regexFlags = new Boolean[expectedValues.length];
      for( int i = 0; i < regexFlags.length; i++ ) {
         regexFlags[i] = Boolean.FALSE;
      }
      this.propertyName = propertyName;
      this.expectedValues = expectedValues;
      this.regexFlags = regexFlags;
   }
}
