/*
 * Builds the JavaScript snippets returned for rejected requests. Each method returns a single
 * throw statement with a single-quoted string that starts with a numbered error code from 1000 to
 * 1004 and a message to the site owner. Any caller-supplied value is passed through
 * TextEscaper.escapeJavaScript before it is placed inside that quoted literal. RequestRejector
 * picks which snippet to use.
 */
package com.bellalix.browserhawk;

class ErrorMessages
{
    /**
     * Error 1004 is used by RequestRejector.checkFeature when an https request comes from an
     * account without the SSL feature.
     */
    public static String getBadFeatureError(String featureName)
    {
        // A null name is shown as the placeholder "NONE GIVEN" instead of being passed to the
        // escaper.
        if (featureName == null) featureName = "NONE GIVEN";
        StringBuffer sb = new StringBuffer();
        sb.append("throw 'Error 1004: Attention webmaster: Feature \"").
           append(TextEscaper.escapeJavaScript(featureName)).
           append("\" is not available on this account. If you want to enable ").
           append("it, contact sales@vendor.example.';");
        return sb.toString();
    }

    /**
     * Error 1003 uses the same "Feature ... not available" wording as 1004, but
     * RequestRejector.checkLimit passes it a limit name rather than a feature name.
     */
    public static String getBadPermissionError(String permissionName)
    {
        if (permissionName == null) permissionName = "NONE GIVEN";
        StringBuffer sb = new StringBuffer();
        sb.append("throw 'Error 1003: Attention webmaster: Feature \"").
            append(TextEscaper.escapeJavaScript(permissionName)).
            append("\" is not available on this account. If you want to ").
			append("enable it, contact sales@vendor.example.';");
        return sb.toString();
    }

    /**
     * Error 1002 is chosen when RequestRejector.checkReferrer finds that the referrer is not among
     * the account's domains. A null referrer is replaced with the "NONE GIVEN" placeholder.
     */
    public static String getBadReferrerError(String referrerHost)
    {
        if (referrerHost == null) referrerHost = "NONE GIVEN";
        StringBuffer sb = new StringBuffer();
    	sb.append("throw 'Error 1002: Attention webmaster: Domain \"").
		   append(TextEscaper.escapeJavaScript(referrerHost)).
		   append("\" is not an Authorized Domain for this account. ").
		   append("This service may only be used from web sites ").
		   append("specifically authorized by the account holder. ").
		   append("If you are the account holder and wish to add this domain ").
		   append("to your account, please contact support@vendor.example ").
		   append("(additional charges may apply). If you are not the account ").
		   append("holder, but wish to use this service with your web site, ").
		   append("visit http://www.vendor.example/bhtg to sign up for your own ").
		   append("account.'");
		return sb.toString();
    }

    /**
     * Error 1001 is raised from the RequestRejector constructor when the account is a
     * RestrictedAccount. Unlike the other builders, this one does not replace a null argument, so
     * the account id goes to the escaper unchanged.
     */
    public static String
	getBadAccountError(String accountId)
    {
        StringBuffer sb = new StringBuffer();
		sb.append("throw 'Error 1001: Attention webmaster: Account ID of ").
		   append(TextEscaper.escapeJavaScript(accountId)).
		   append(" as specified in the query string was not ").
		   append("recognized. Please check for typos and try again. To use ").
		   append("this service you must specify a valid ?acct=xyz in the ").
		   append("query string of the JavaScript tag that calls this service, ").
		   append("where xyz is the account ID assigned to you when you ").
		   append("created your account for this service. For instance: ").
		   append("<script src=\"urlToThisScript.js?acct=xyz\">.").
		   append(" If you do not have an account you can sign up at ").
		   append("http://www.vendor.example/bhtg.'");
		return sb.toString();
    }

    /**
     * Error 1000 takes no input and always returns the same text. It is used when the request
     * carries no account id.
     */
    public static String getNoAccountError()
    {
        StringBuffer sb = new StringBuffer();
		sb.append("throw 'Error 1000: Attention webmaster: No account ID ").
		   append("specified in request. To use this service you must ").
		   append("specify \"?acct=xyz\" in the query string of the JavaScript ").
		   append("tag that calls this service, where xyz is the account ID ").
		   append("assigned to you when you created your account for this ").
		   append("service. For instance: <script src=\"urlToThisScript.js?acct=xyz\">.").
		   append(" If you do not have an account you can sign up at ").
		   append("http://www.vendor.example/bhtg.'");
		return sb.toString();
    }
}
