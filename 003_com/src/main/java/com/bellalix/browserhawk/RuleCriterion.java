/*
 * Tests one browser property against a list of accepted values, any one of which is enough.
 * matches2 fetches the property value through LoadedRuleSet.getValue, then for each value picks
 * matchesRegex or matchesValue by the parallel flag in negated. matchesValue reads a leading "!"
 * and a trailing "*", "+" or "-", and compares according to the runtime type of the property
 * value. values and negated must stay the same length, and addCriterion keeps them so by growing
 * both.
 */
package com.bellalix.browserhawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.servlet.http.HttpServletRequest;

class RuleCriterion {
	
	/**
	 * Name passed to LoadedRuleSet.getValue; it also selects list comparison for fontsinstalled
	 * and openports.
	 */
	String property;
    String[] values;
    Boolean[] negated;
    
    /**
     * Returns true on the first value that matches, and false for an empty list. A null property
     * value matches only an empty-string entry. A true flag in negated sends the entry to
     * full-regex matching, which does not read a "!" prefix. Each flag is unboxed, so a null entry
     * throws.
     */
    boolean matches2(BrowserInfo bi, ExtendedBrowserInfo ebi, HttpServletRequest request)
    {
    	Object objValue = LoadedRuleSet.getValue(property, bi, ebi, request);
    	
    	for(int j=0; j<values.length; j++)
    	{
    		String value = values[j];
    		Boolean isNegated = negated[j];
    		if(objValue == null){
    			if(value.equals(""))
    				return true;
    			else
    				continue;
    		}
    		if(isNegated){
    			if(matchesRegex(value, objValue))
    				return true;
    		}
    		else{
    			// not a regex value
    			if(matchesValue(value, objValue))
    				return true;
    		}
    	}
    	return false;
    }
    
    /**
     * String.matches needs the whole text to match, so "Fire.*" accepts "Firefox" but "fox" does
     * not. A malformed pattern is rethrown as BrowserHawkException.
     */
    boolean matchesRegex(String value, Object objValue)
    {
		try {
			String strValue = objValue.toString();
			boolean result = strValue.matches(value);
			return result;
		} catch (PatternSyntaxException pse) {
			throw new BrowserHawkException("Illegal regex value: '" + value
					+ "': " + pse.getMessage());
		}
    }
    
    boolean matchesValue(String value, Object objValue)
    {
    	boolean isNeg = false;
		
    	// A leading "!" inverts the test, so "!IE" matches every string except "IE".
    	if(value.startsWith("!"))
    	{
    		isNeg = true;
    		value = value.substring(1);
    	}
		if (objValue instanceof Boolean) {
			Boolean bval = (Boolean)objValue;
			if (bval == true && value.equalsIgnoreCase("true") && !isNeg)
				return true;
			if (bval == false && value.equalsIgnoreCase("false") && !isNeg)
				return true;
			if (bval == true && value.equalsIgnoreCase("false") && isNeg)
				return true;
			if (bval == false && value.equalsIgnoreCase("true") && isNeg)
				return true;
			
			// Reached only without a match: a value other than true or false throws, while a
			// mismatched true or false returns false.
			if (!(value.equalsIgnoreCase("false") || value.equalsIgnoreCase("true")))
				throw new BrowserHawkException("Illegal value conversion for boolean property '" + property + "': " + value);
		} 
		else if (objValue instanceof String) {
			String strValue = (String)objValue.toString();			
			
			// Both sides are lowercased and split on commas, with no trimming. The test holds when
			// every item of the value occurs in the property's list, so "arial,verdana" against
			// "Verdana,Arial,Times" is true, and "!" inverts the outcome.
			if(property.equalsIgnoreCase("fontsinstalled") || property.equalsIgnoreCase("openports"))
			{
				// array comparison
				String[] list1 = strValue.toLowerCase().split(",");
				String[] list2 = value.toLowerCase().split(",");
				List<String> listone = Arrays.asList(list1);
				List<String> listtwo = Arrays.asList(list2);
				boolean result = listone.containsAll(listtwo);
				if(result && !isNeg)
					return true;
				else if(result && isNeg)
					return false;
				else 
					return isNeg;
			}
			
			// A trailing "*" makes a prefix test, so "Mozilla*" matches "Mozilla/5.0".
			if(value.endsWith("*"))
			{
				// match wildcard to end of string
				if(strValue.startsWith(value.substring(0, value.length()-1)) && !isNeg)
					return true;
				else if(!(strValue.startsWith(value.substring(0, value.length()-1))) && isNeg)
					return true;
			}
			else if(value.endsWith("+") || value.endsWith("-"))
			{
				// greater than or equal or less than or equal comparison
				String val = value.substring(0, value.length()-1);
				// "+" accepts a compareVersions(val, actual) result of zero or less and "-" one of
				// zero or more, so a result of zero matches both.
				if(value.endsWith("+"))
				{
					int res = BrowserHawk.compareVersions(val, strValue);
					if(res <= 0 && !isNeg)
						return true;
					else if(res > 0 && isNeg)
						return true;
				}
				else
				{
					int res = BrowserHawk.compareVersions(val, strValue);
					if(res >= 0 && !isNeg)
						return true;
					else if(res < 0 && isNeg)
						return true;
				}
			}
			else
			{
				// default
				if (strValue.equals(value) && !isNeg)
					return true;
				else if (!(strValue.equals(value)) && isNeg)
					return true;
			}
		}
		else if(objValue instanceof Integer)
		{
			// Value "5+" accepts 7, "5-" accepts 3, and "!5+" accepts 3 because negation flips the
			// comparison. A non-numeric value becomes a BrowserHawkException.
			try {
				int intValue = ((Integer)objValue).intValue();
				if(value.endsWith("+"))
				{
					// greater than or equal comparison
					int intValue2 = Integer.parseInt(value.substring(0, value.length()-1));
					if(intValue >= intValue2 && !isNeg)
						return true;
					else if(intValue < intValue2 && isNeg)
						return true;
				}
				else if(value.endsWith("-"))
				{
					// less than or equal comparison
					int intValue2 = Integer.parseInt(value.substring(0, value.length()-1));
					if(intValue <= intValue2 && !isNeg)
						return true;
					else if(intValue > intValue2 && isNeg)
						return true;
				}
				else
				{
					// default
					int intValue2 = Integer.parseInt(value);
					if(intValue == intValue2 && !isNeg)
						return true;
					else if(intValue != intValue2 && isNeg)
						return true;
				}
			} catch (NumberFormatException e) {
				throw new BrowserHawkException("Illegal value conversion for integer property '" + property + "': " + e.getMessage());
			}
		}
		else if(objValue instanceof Double)
		{
			// Uses the same operators as the Integer branch, parsed as double. The default case
			// uses exact == equality, so "1.10" equals 1.1.
			try {
				double doubleValue = ((Double)objValue).doubleValue();
				if(value.endsWith("+"))
				{
					// greater than or equal comparison
					double doubleValue2 = Double.parseDouble(value.substring(0, value.length()-1));
					if(doubleValue >= doubleValue2 && !isNeg)
						return true;
					else if(doubleValue < doubleValue2 && isNeg)
						return true;
				}
				else if(value.endsWith("-"))
				{
					// less than or equal comparison
					double doubleValue2 = Double.parseDouble(value.substring(0, value.length()-1));
					if(doubleValue <= doubleValue2 && !isNeg)
						return true;
					else if(doubleValue > doubleValue2 && isNeg)
						return true;
				}
				else
				{
					// default
					double doubleValue2 = Double.parseDouble(value);
					if(doubleValue == doubleValue2 && !isNeg)
						return true;
					else if(doubleValue != doubleValue2 && isNeg)
						return true;
				}
			} catch (NumberFormatException e) {
				throw new BrowserHawkException("Illegal value conversion for double property '" + property + "': " + e.getMessage());
			}
		}

		// Reached for unmatched tests and for property values that are not Boolean, String,
		// Integer or Double.
		return false;
    }
    
    /**
     * Appends one entry to both arrays by copying them into lists and rebuilding them, so earlier
     * references to the old arrays keep their previous contents.
     */
    void addCriterion(String value, Boolean negated)
    {
    	List<String> l1 = new ArrayList<String>(Arrays.asList(values));
    	l1.add(value);
    	values = (String[])l1.toArray(new String[0]);
    	List<Boolean> l2 = new ArrayList<Boolean>(Arrays.asList(this.negated));
    	l2.add(negated);
    	this.negated = (Boolean[])l2.toArray(new Boolean[0]);
    }
    
    RuleCriterion(String property, String[] values, Boolean[] negated)
    {
    	this.property = property;
    	this.values = values;
    	this.negated = negated;
    }
    
    /**
     * Marks every value as not negated, so each one goes through matchesValue.
     */
    RuleCriterion(String property, String[] values)
    {
    	Boolean[] negated = new Boolean[values.length];
    	for (int i = 0; i < negated.length; i++)
    		negated[i] = Boolean.FALSE;
    	this.property = property;
    	this.values = values;
    	this.negated = negated;
    }
}
