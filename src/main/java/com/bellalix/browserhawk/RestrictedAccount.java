/*
 * Account that refuses every key, limit and feature check and reports zero for any limit, while
 * accepting any referrer.
 */
package com.bellalix.browserhawk;

class RestrictedAccount extends Account {

	boolean checkKey(String key) {
		return false;
	}

	boolean checkLimit(String limitType) {
		return false;
	}

	int getLimit(String limitType) {
		return 0;
	}

	boolean isFeatureEnabled(String featureName) {
		return false;
	}

	boolean matchesDomain(String referrer) {
		// every referrer is accepted
		return true;
	}

	RestrictedAccount(String accountId) {
		if (accountId != null) {
			this.setAccountId(accountId);
		} else {
			// A null id is replaced with a fixed text, so the account id is never null.
			this.setAccountId("(not provided)");
		}
	}
}
