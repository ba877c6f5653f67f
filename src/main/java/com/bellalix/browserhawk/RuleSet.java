/*
 * Contract for evaluating rules against browser properties, yielding a string result.
 */
package com.bellalix.browserhawk;

public interface RuleSet {

    public String execute(BrowserInfo properties);
}
