/*
 * Pairs a set of conditions with text templates: getResult checks every RuleCondition against the
 * browser data and, only if all pass, expands a template into a PageRedirectResult. Templates name
 * properties between percent signs, each resolved through LoadedRuleSet.getValue, while a
 * backslash before a percent keeps it literal. findPropertyNames and getPropertyNames list the
 * names a template uses without resolving them.
 */
package com.bellalix.browserhawk;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

class BrowserRule {
	/**
	 * Group 1 is the text between two percent signs; at least one non-percent character is
	 * required, so '%%' names nothing.
	 */
	static final Pattern PROPERTY_PATTERN = Pattern.compile("%([^%]+)%");
	String encodedTemplate;
	String template; // To be templated with properties
	RuleCondition[] conditions;
	String name;

	static String[] findPropertyNames(String input) {
        // Backslash-percent becomes a marker first so it cannot open or close a name; e.g. 'a\%
        // %os% %os%' yields ['os', 'os'], keeping order and duplicates.
        String escaped = input.replaceAll("\\\\%", "BHAWKPERCENT");
		Pattern pattern = PROPERTY_PATTERN;
		List<String> propertyNames = new ArrayList<String>();
		Matcher matcher = pattern.matcher(escaped);
		while (matcher.find()) {
			propertyNames.add(matcher.group(1));
		}
		return propertyNames.toArray(new String[0]);
	}
	
	String[] getPropertyNames() {
		String baseForTemplate;
		// Prefer template which does not url-encoded properties.
		// If it isn't present, then find the property names in the
		// template that is url-encoded
		if (template != null) {
			baseForTemplate = template;
		} else if (encodedTemplate != null) {
			baseForTemplate = encodedTemplate;
		} else {
			return new String[0];
		}
		return findPropertyNames(baseForTemplate);
	}

    static String expandTemplate(String tmpl, BrowserInfo info, ExtendedBrowserInfo ebi, HttpServletRequest request, boolean urlEncode) {
        // The marker hides escaped percents during matching and becomes a plain percent at the
        // end, dropping the backslash, so '50\% on %x%' turns into '50% on ' followed by the value
        // of x.
        String bsEscaped = tmpl.replaceAll("\\\\%", "BHAWKPERCENT");
        Pattern pattern = PROPERTY_PATTERN;
        Matcher matcher = pattern.matcher(bsEscaped);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String propertyName = matcher.group(1);
            Object value = LoadedRuleSet.getValue(propertyName, info, ebi, request);
            // An unresolved name is not an error; the placeholder text is written where the value
            // would go.
            String valueString = (value == null) ? "(Unknown Property: "+propertyName+")" : value.toString();
            if (urlEncode) {
                valueString = URLEncoder.encode(valueString);
            }
            // appendReplacement treats dollar signs and backslashes in its argument specially, so
            // the value goes through LoadedRuleSet.escapeReplacement first.
            valueString = LoadedRuleSet.escapeReplacement(valueString);
            matcher.appendReplacement(sb, valueString);
        }
        matcher.appendTail(sb);
        String result = sb.toString();
        result = result.replaceAll("BHAWKPERCENT", "%");
        return result;
    }

	public PageRedirectResult getResult(BrowserInfo info, ExtendedBrowserInfo ebi, HttpServletRequest request) {
		// Conditions are ANDed; an empty conditions array lets every request through.
		for (int i = 0; i < conditions.length; i++) {
			if (!conditions[i].matches(info, ebi, request)) {
				return null;
			}
		}
		String ruleName = name;
		// Use encoded template if it exists, otherwise try the non-encoded
		// template.
		if (encodedTemplate != null) {
			String result = expandTemplate(encodedTemplate, info, ebi, request, true);
			return new PageRedirectResult(ruleName,null, result);
		} else if (template != null) {
			String details = expandTemplate(template, info, ebi, request, false);
			return new PageRedirectResult(ruleName,details, null);
		} else {
			return new PageRedirectResult(ruleName,"",null);
		}
	}

	BrowserRule(String name, RuleCondition[] conditions,
			String template, String encodedUrl) {
		this.name = name;
		this.conditions = conditions;
		this.template = template;
		this.encodedTemplate = encodedUrl;
	}

}
