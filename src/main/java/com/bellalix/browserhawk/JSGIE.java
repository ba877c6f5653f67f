/*
 * Base writer for Internet Explorer pages, overriding tests to emit IE-only JavaScript such as
 * ActiveXObject probes, clientInformation languages and body or documentElement sizes. It also
 * keeps a running firewall timeout total that grows on each advanceTimeout call.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * Superclass of JS writers for use in Internet Explorer browsers.
 */
public class JSGIE extends JSG {

    /**
     * Total only ever grows, starting at zero for each writer instance.
     */
    int firewallTimeoutTotal = 0;

    int advanceTimeout(){
        // With a firewall timeout of 3000, successive calls return 3000, 6000, 9000.
        firewallTimeoutTotal += options.getFirewallTimeout();
        return firewallTimeoutTotal;
    }

	 @Override
    public boolean bhse(){
		out.println("  bhse = escape(navigator.appMinorVersion);");
        return true;
    } 

    @Override
    public void isHere() {
        out.println("<script language=\"JavaScript\">");
        // Returns 1 only when the ActiveX object can be created and is truthy; any exception
        // yields 0.
        out.println("  function isHere(chk){try{var o=new ActiveXObject(chk);if(o)return 1;} catch(e){} return 0;}");
        out.println("</script>");
    }


	/**
	 * Get the user language
	 */
    @Override
	public boolean bhlu() {
		out.println("  var bhlu = clientInformation.userLanguage.toLowerCase();");
		return true;
	}

	@Override
	public boolean bhls() {
		out.println("  var bhls = clientInformation.systemLanguage.toLowerCase();");
		return true;
	}

    /**
	 *  Get height of window
	 */
    @Override
    public boolean bhih() {
        // A zero or undefined body.clientHeight falls back to documentElement.clientHeight; if the
        // try throws, body.clientHeight is used.
        out.println("  var bhih; try {bhih = document.body.clientHeight ? document.body.clientHeight : document.documentElement.clientHeight;} catch(e){bhih = document.body.clientHeight;};\n");
        return true;
    }

    /**
	 *  Get width of window
	 */
    @Override
    public boolean bhiw() {
        // Falls back like bhih, with the choice made by the same body.clientHeight test.
        out.println("  var bhiw; try {bhiw = document.body.clientHeight ? document.body.clientWidth : document.documentElement.clientWidth;} catch(e){bhiw = document.body.clientWidth;};\n");
        return true;
    }


    protected JSGIE(String baseUrl, String postQS, BrowserInfo browserInfo, ExtendedOptions opt, PrintWriter writer, String host, String queryString){
        super(baseUrl, postQS, browserInfo, opt, writer, host, queryString);
    }
}
