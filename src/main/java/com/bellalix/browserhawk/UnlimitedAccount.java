/*
 * Account that passes every key, limit, feature and referrer check.
 */
package com.bellalix.browserhawk;

class UnlimitedAccount extends Account {

	boolean checkKey(String key) {
		return true;
	}

	boolean checkLimit(String limitType) {
		// unlimited
		return true;
	}

	boolean isFeatureEnabled(String featureName) {
		// enable everything
		return true;
	}

	boolean matchesDomain(String referrer) {
		return true;
	}

	/**
	 * Integer.MAX_VALUE is positive, so ScriptBundleServlet replaces its size marker with
	 * 2147483647.
	 */
	int getLimit(String err) {
		return Integer.MAX_VALUE;
	}

	UnlimitedAccount(String accountId) {
		this.setAccountId(accountId);
	}

}
