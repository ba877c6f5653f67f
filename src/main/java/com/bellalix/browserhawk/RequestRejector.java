/*
 * Decides whether one request is rejected and which error script to return for it. The constructor
 * checks the account itself, and the check methods then test feature, limit and referrer against
 * that account. All of them share two rules: the first error script recorded is kept, and at most
 * one rejection is written to ErrorLog per instance. A null result from getErrorScript means no
 * check failed.
 */
package com.bellalix.browserhawk;

class RequestRejector
{
	private Account account;
	private String clientHost;
	private String requestType;

	private String errorScript;
	/**
	 * Becomes true after the first log entry, so later failures still call setErrorScript but log
	 * nothing more.
	 */
	private boolean rejectionLogged = false;

	/**
	 * Only the feature name "SSL" is checked. It fails only when the account lacks the feature and
	 * the scheme is exactly "https". Any other name does nothing.
	 */
	void checkFeature(String featureName, String scheme)
	{
		if (featureName.equals("SSL"))
		{
			if (!account.isFeatureEnabled(featureName))
			{
				if ("https".equals(scheme))
				{
					setErrorScript(ErrorMessages.getBadFeatureError("SSL"));
					if (rejectionLogged) return;
					ErrorLog.log("Rejected " + requestType +
						" request from " + clientHost + " for " +
						account.getAccountId() +
						": lacking feature " + featureName);
					rejectionLogged = true;
				}
				return;
			}
		}
	}

	/**
	 * Delegates to Account.checkLimit and records error 1003 when the limit is exceeded.
	 */
	void checkLimit(String limit)
	{
		boolean isWithinLimit = account.checkLimit(limit);
		if (!isWithinLimit)
		{
			setErrorScript(ErrorMessages.getBadPermissionError(limit));
			if (rejectionLogged) return;
			ErrorLog.log("Rejected " + requestType +
				" request from " + clientHost + " for " +
				account.getAccountId() +
				": beyond limit " + limit);
			rejectionLogged = true;
		}
	}

	/**
	 * Fails when Account.matchesDomain rejects the referrer, and records error 1002.
	 */
	void checkReferrer(String referrerName)
	{
		if (!account.matchesDomain(referrerName))
		{
			setErrorScript(ErrorMessages.getBadReferrerError(referrerName));
			if (rejectionLogged) return;
			ErrorLog.log("Rejected " + requestType +
				" request from " + clientHost + " for " +
				account.getAccountId() +
				": bad referrer " + referrerName);
			rejectionLogged = true;
		}
	}

	String getErrorScript()
	{
		return errorScript;
	}

	/**
	 * The first script wins. For example, if the constructor records the no-account error and
	 * checkReferrer fails later, getErrorScript still returns the no-account error.
	 */
	void setErrorScript(String script)
	{
		if (errorScript != null) return;
		errorScript = script;
	}

	/**
	 * A null account id records error 1000. Otherwise, a RestrictedAccount records error 1001. At
	 * most one of these applies, and rejectionLogged is still false at this point.
	 */
	RequestRejector(Account account, String clientHost, String requestType)
	{
		this.account = account;
		this.clientHost = clientHost;
		this.requestType = requestType;

		if (account.getAccountId() == null)
		{
			setErrorScript(ErrorMessages.getNoAccountError());
			if (rejectionLogged) return;
			ErrorLog.log("Rejected " + requestType +
				" request from " + clientHost + ": no account");
			rejectionLogged = true;
		}
		else if (account instanceof RestrictedAccount)
		{
			setErrorScript(ErrorMessages.getBadAccountError(account.getAccountId()));
			if (rejectionLogged) return;
			ErrorLog.log("Rejected " + requestType +
				" request from " + clientHost + ": bad account " +
				account.getAccountId());
			rejectionLogged = true;
		}
	}
}
