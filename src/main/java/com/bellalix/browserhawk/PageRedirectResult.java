/*
 * Holds one rule outcome: a type plus a message or a redirect URL; PageRedirectRule.getResult
 * fills one of the two and leaves the other null.
 */
package com.bellalix.browserhawk;

class PageRedirectResult {

    String redirect;
    String message;
    String type;

    public String getRedirect() {
        return redirect;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public PageRedirectResult(String type, String message, String redirect) {
        this.type = type;
        this.message = message;
        this.redirect = redirect;
    }
}
