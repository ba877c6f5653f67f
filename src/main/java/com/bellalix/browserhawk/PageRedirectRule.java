/*
 * A rule that fires only when all of its criteria match a browser, yielding an expanded redirect
 * URL or an expanded message. Templates hold %name% or %format(name)% placeholders, each resolved
 * through LoadedRuleSet.getValue and substituted in place. A backslash before a percent sign keeps
 * that percent sign literal.
 */
package com.bellalix.browserhawk;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

class PageRedirectRule {

    static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%([^%]+)%");
    String redirectTemplate;
    String messageTemplate;
    RuleCriterion[] conditions;
    String type;

    static String[] extractPlaceholders(String template) {
        List parameters = new ArrayList();
        // Escaped "\%" is hidden behind a marker so it cannot open or close a placeholder; expand
        // later restores it as a bare "%".
        template = template.replaceAll("\\\\%", "BHAWKPERCENT");
        for (Matcher m = PLACEHOLDER_PATTERN.matcher(template); m.find(); ) {
            parameters.add(unwrapFormat(m.group(1)));
        }
        return (String[]) parameters.toArray(new String[0]);
    }

    static String unwrapFormat(String param) {
        if (param.startsWith("format(") && param.endsWith(")")) {
            param = param.substring("format(".length(), param.length() - 1);
        }
        return param;
    }

    /**
     * Names come from the message template when present, otherwise from the redirect template;
     * with neither, the array is empty.
     */
    String[] getPlaceholders() {

        String template;
        if (messageTemplate != null) {
            template = messageTemplate;
        }
        else if (redirectTemplate != null) {
            template = redirectTemplate;
        }
        else {
            return new String[] {};
        }

        return extractPlaceholders(template);
    }

    static String expand(
        String template, BrowserInfo browser, ExtendedBrowserInfo extra,
        HttpServletRequest request, boolean isUrl
    ) {
        template = template.replaceAll("\\\\%", "BHAWKPERCENT");
        Matcher m = PLACEHOLDER_PATTERN.matcher(template);
        StringBuffer sb = new StringBuffer();
        for (; m.find(); ) {
            String param = m.group(1);
            boolean need_escape = false;
            // For "%format(os)%" the lookup uses "os" with need_escape true; plain "%os%" passes
            // false.
            if (param.startsWith("format(") && param.endsWith(")")) {
                need_escape = true;
                param = unwrapFormat(param);
            }

            Object bval = LoadedRuleSet.getValue(param, browser, extra, request, need_escape);
            String s;
            if (bval == null) {
                s = "(Unknown Property: " + param + ")";
            }
            else {
                s = bval.toString();
            }

            // Each substituted value is encoded, including the unknown-property text, with the
            // platform default charset of the one-argument encode; literal template text stays as
            // written.
            if (isUrl) {
                s = URLEncoder.encode(s);
            }
            // appendReplacement reads backslash and dollar as group syntax, so the value is not
            // handed to it raw.
            m.appendReplacement(sb, LoadedRuleSet.escapeReplacement(s));
        }

        m.appendTail(sb);
        return sb.toString().replaceAll("BHAWKPERCENT", "%");

    }

    public PageRedirectResult getResult(
        BrowserInfo browser, ExtendedBrowserInfo extra, HttpServletRequest request
    ) {
        // The first criterion that does not match returns null, and an empty array always lets the
        // rule fire.
        for (int i = 0; i < conditions.length; i++) {
            RuleCriterion cond = conditions[i];
            if (!cond.matches2(browser, extra, request)) {
                return null;
            }
        }
        // A redirect template wins over a message template; with neither, the result carries an
        // empty message.
        if (redirectTemplate != null) {
            return new PageRedirectResult(
                type, null, expand(redirectTemplate, browser, extra, request, true)
            );
        }

        if (messageTemplate != null) {
            return new PageRedirectResult(
                type, expand(messageTemplate, browser, extra, request, false), null
            );
        }

        return new PageRedirectResult(type, "", null);
    }

    PageRedirectRule(
        String type, RuleCriterion[] conds, String msgTemplate, String redTemplate
    ) {
        this.type = type;
        this.conditions = conds;
        messageTemplate = msgTemplate;
        redirectTemplate = redTemplate;
    }
}
