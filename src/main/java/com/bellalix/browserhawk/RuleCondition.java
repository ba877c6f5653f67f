/*
 * Tests one browser property against a list of acceptable values and reports whether any of them
 * fits. matches fetches the property once through LoadedRuleSet.getValue, then for each entry
 * sends negated ones to matchesRegex and the rest to matchesValue, stopping at the first hit.
 * matchesValue picks its comparison by the runtime type of the property value and by the compare
 * string's prefix and suffix characters, throwing BrowserHawkException when the compare string
 * cannot be read as that type. values and negated are parallel arrays.
 */
package com.bellalix.browserhawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.servlet.http.HttpServletRequest;

class RuleCondition {
	String property;
	/**
	 * Indexed together with negated; a true flag at i makes values[i] a regular expression instead
	 * of a plain compare string.
	 */
	String[] values;
	Boolean[] negated;

	boolean matches(BrowserInfo info, ExtendedBrowserInfo ebi, HttpServletRequest request) {
        Object value = LoadedRuleSet.getValue(property, info, ebi, request);
		for (int i = 0; i < values.length; i++) {
			String compareValue = values[i];
			boolean isCompareNegated = negated[i];
			// A missing property matches an empty compare string, checked before the negated flag,
			// so '' accepts null however it is flagged.
			if (value == null && compareValue.equals("")) {
				return true;
			}
			if (isCompareNegated) {
				if (matchesRegex(compareValue, value)) {
					return true;
				}
			} else {
				if (matchesValue(compareValue, value)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * String.matches must cover the whole text, so 'Win' does not match 'Windows' but 'Win.*'
	 * does; a null value never matches, and a bad pattern surfaces as BrowserHawkException with
	 * the parser's message.
	 */
	boolean matchesRegex(String regex, Object value) {
		if (value == null) {
			return false;
		}
		try {
			return value.toString().matches(regex);
		} catch (PatternSyntaxException e) {
			throw new BrowserHawkException("Illegal regex value: '"+regex+"': "+e.getMessage());
		}
	}

	/**
	 * A leading '!' inverts the test and is removed before any other parsing, so '!Mozilla*' is
	 * true for any value not starting with 'Mozilla'. Values of other types than Boolean, String,
	 * Integer and Double, including null, fall through to false.
	 */
	boolean matchesValue(String rawCompareValue, Object value) {
        // matchResult stays trueIfEq for a positive test and becomes trueIfNeq after a '!' prefix.
        int trueIfEq = 0;
        int trueIfNeq = 1;
        int matchResult = 0;
        String compareValue = rawCompareValue;
        if (compareValue.startsWith("!")) {
            matchResult = trueIfNeq;
            compareValue = compareValue.substring(1);
        }
        // Only 'true' or 'false', in any case, is accepted; e.g. actual false with '!true' returns
        // true, while 'yes' throws.
        if (value instanceof Boolean) {
            Boolean actualValue = (Boolean) value;
            if (actualValue && compareValue.equalsIgnoreCase("true")
                    && matchResult == trueIfEq) {
                return true;
            } else if (!actualValue && compareValue.equalsIgnoreCase("false")
                    && matchResult == trueIfEq) {
                return true;
            } else if (actualValue && compareValue.equalsIgnoreCase("false")
                    && matchResult == trueIfNeq) {
                return true;
            } else if (!actualValue && compareValue.equalsIgnoreCase("true")
                    && matchResult == trueIfNeq) {
                return true;
            } else if (!compareValue.equalsIgnoreCase("true")
                    && !compareValue.equalsIgnoreCase("false")) {
                throw new BrowserHawkException("Illegal value conversion " +
                        "for boolean property '" + property +
                        "': " + compareValue);
            }
        } else if (value instanceof String) {
            String actualValue = value.toString();
            // These two properties hold comma lists: both sides are lowercased and split, and the
            // test passes when every compare item is present in any order, e.g. 'Arial,Verdana'
            // fits 'verdana'. Items are not trimmed, so spaces next to commas must agree.
            if (property.equalsIgnoreCase("fontsinstalled") ||
                    property.equalsIgnoreCase("openports")) {
                String[] actualValues = actualValue.toLowerCase().split(",");
                String[] compareValues = compareValue.toLowerCase().split(",");
                if (Arrays.asList(actualValues).containsAll(Arrays.asList(compareValues))) {
                    return matchResult == trueIfEq;
                } else if (matchResult == trueIfNeq) {
                    return true;
                }
            } else if (compareValue.endsWith("*")) {
                // A trailing '*' is a case-sensitive prefix test on the text before it, checked
                // before the version suffixes.
                if (actualValue.startsWith(compareValue
                        .substring(0, compareValue.length() - 1))
                        && matchResult == trueIfEq) {
                    return true;
                }
                if (!actualValue.startsWith(compareValue
                        .substring(0, compareValue.length() - 1))
                        && matchResult == trueIfNeq) {
                    return true;
                }
            } else if (compareValue.endsWith("+")) {
                /* Minimum version matching, eg, ie5.0+ */
                String minVersion = compareValue.substring(0, compareValue.length() - 1);
                // A trailing '+' gives a lower version bound: a positive test passes when
                // BrowserHawk.compareVersions(bound, actual) is at most zero, and '!' passes in
                // the opposite case.
                if (BrowserHawk.compareVersions(minVersion, actualValue) <= 0
                        && matchResult == trueIfEq) {
                    return true;
                }
                if (BrowserHawk.compareVersions(minVersion, actualValue) > 0
                        && matchResult == trueIfNeq) {
                    return true;
                }
            } else if (compareValue.endsWith("-")) {
                /* Maximum version matching, eg, ie5.0- */
                String minVersion = compareValue.substring(0, compareValue.length() - 1);
                // A trailing '-' mirrors the '+' case, passing a positive test when
                // compareVersions(bound, actual) is at least zero.
                if (BrowserHawk.compareVersions(minVersion, actualValue) >= 0
                        && matchResult == trueIfEq) {
                    return true;
                }
                if (BrowserHawk.compareVersions(minVersion, actualValue) < 0
                        && matchResult == trueIfNeq) {
                    return true;
                }
            } else {
                // Without a suffix the strings must be exactly equal, case included.
                if (actualValue.equals(compareValue)
                        && matchResult == trueIfEq) {
                    return true;
                }
                if (!actualValue.equals(compareValue)
                        && matchResult == trueIfNeq) {
                    return true;
                }
            }
        } else if (value instanceof Integer) {
            // Suffixes mean at least ('+') and at most ('-'), otherwise equality; e.g. actual 1024
            // against '800+' is true and against '!800+' false. A compare string that is not an
            // integer, such as '800.5', throws BrowserHawkException.
            try {
                int actualValue = (Integer) value;
                if (compareValue.endsWith("+")) {
                    String minValue = compareValue.substring(0, compareValue.length() - 1);
                    int minValueInt = Integer.parseInt(minValue);
                    if (actualValue >= minValueInt && matchResult == trueIfEq) {
                        return true;
                    }
                    if (actualValue < minValueInt && matchResult == trueIfNeq) {
                        return true;
                    }
                    return false;
                } else if (compareValue.endsWith("-")) {
                    String maxValue = compareValue.substring(0, compareValue.length() - 1);
                    int maxValueInt = Integer.parseInt(maxValue);
                    if (actualValue <= maxValueInt && matchResult == trueIfEq) {
                        return true;
                    }
                    if (actualValue > maxValueInt && matchResult == trueIfNeq) {
                        return true;
                    }
                    return false;
                } else {
                    int compareValueInt = Integer.parseInt(compareValue);
                    if (actualValue == compareValueInt && matchResult == trueIfEq) {
                        return true;
                    }
                    if (actualValue != compareValueInt && matchResult == trueIfNeq) {
                        return true;
                    }
                    return false;
                }
            } catch (NumberFormatException e) {
                throw new BrowserHawkException("Illegal value conversion " +
                        "for integer property '" + property +
                        "': " + e.getMessage());
            }
        } else if (value instanceof Double) {
            // Same rules as the Integer case using Double.parseDouble; the equality branch uses
            // exact == on doubles.
            try {
                double actualValue = (Double) value;
                if (compareValue.endsWith("+")) {
                    String minValue = compareValue.substring(0, compareValue.length() - 1);
                    double minValueDbl = Double.parseDouble(minValue);
                    if (actualValue >= minValueDbl && matchResult == trueIfEq) {
                        return true;
                    }
                    if (actualValue < minValueDbl && matchResult == trueIfNeq) {
                        return true;
                    }
                    return false;
                } else if (compareValue.endsWith("-")) {
                    String maxValue = compareValue.substring(0, compareValue.length() - 1);
                    double maxValueDbl = Double.parseDouble(maxValue);
                    if (actualValue <= maxValueDbl && matchResult == trueIfEq) {
                        return true;
                    }
                    if (actualValue > maxValueDbl && matchResult == trueIfNeq) {
                        return true;
                    }
                    return false;
                } else {
                    double compareValueDbl = Double.parseDouble(compareValue);
                    if (actualValue == compareValueDbl && matchResult == trueIfEq) {
                        return true;
                    }
                    if (actualValue != compareValueDbl && matchResult == trueIfNeq) {
                        return true;
                    }
                    return false;
                }
            } catch (NumberFormatException e) {
                throw new BrowserHawkException("Illegal value conversion " +
                        "for double property '" + property +
                        "': " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Copies both arrays with one more slot each so the pair stays aligned; the new entry is tried
     * after all existing ones.
     */
    void addValue(String value, Boolean negate) {
        List<String> newValues = new ArrayList<String>(Arrays.asList(values));
        newValues.add(value);
        values = newValues.toArray(new String[] {});
        List<Boolean> newNegated = new ArrayList<Boolean>(Arrays.asList(negated));
        newNegated.add(negate);
        negated = newNegated.toArray(new Boolean[] {});
    }

    /**
     * The arrays are stored as passed, so negated must be at least as long as values or matches
     * fails on indexing.
     */
    RuleCondition(String property, String[] values,
                  Boolean[] negated) {
        this.property = property;
        this.values = values;
        this.negated = negated;
    }

	RuleCondition(String property, String[] values) {
		// Every entry is marked not negated, so each value goes through matchesValue rather than
		// matchesRegex.
		Boolean[] negated = new Boolean[values.length];
		for (int i = 0; i < negated.length; i++) {
			negated[i] = Boolean.FALSE;
		}
		this.property = property;
		this.values = values;
		this.negated = negated;
	}
}
