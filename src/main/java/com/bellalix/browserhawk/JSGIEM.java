package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * Generates JS for Internet Explorer or the plugins via meta redirect.
 */
public class JSGIEM extends JSGIE {
	private void writeTimeoutScript(){
		// The flag limits the timeout script to one emission per writer.
		if(didWindowSetTimeout){
			return;
		}

		// The first entry of methodList is the call that gets scheduled, and it must be a String.
		String firstTest = (String)methodList.get(0);
		out.println("<script language=\"JavaScript\">");
		out.println("<!--");
		// window.setTimeout takes milliseconds, unlike the meta refresh delay, which is in
		// seconds.
		out.println("window.setTimeout(\"" + firstTest + ";\", " + options.getFirewallTimeout() + ");");
		out.println("// -->");
		out.println("</script>");
		out.println();
		didWindowSetTimeout = true;
	}//writeTimeoutScript

    @Override
    protected int getTimeout(){
        int realOptionsTimeout = options.getTimeout();
        // A negative configured timeout counts as unset. The fallback is 15 seconds when
        // "connectionspeed" is requested, else 5.
        if(realOptionsTimeout >= 0){
			return realOptionsTimeout;
        }
        if(options.getProperties().contains("connectionspeed")){
			return 15;
        }		
        return 5;
    }

    /**
	 * Writes a meta refresh that reloads the page with bhjs=0
	 * once the timeout has passed.
	 */
    @Override
    public void metaHeader(){
		// The reload URL carries bhjs=0 followed by postQS. Example: with the timeout unset and
		// connectionspeed requested, this gives content="15; url=...".
		out.println("<meta http-equiv=\"refresh\" content=\"" + getTimeout() + "; url=" + appendQueryParam(appendQueryParam(url, "bhjs=0"),postQS) + "\">");
    }

    protected JSGIEM(String baseUrl, String postQS, BrowserInfo browserInfo, ExtendedOptions opt, PrintWriter writer, String host, String queryString){
        super(baseUrl, postQS, browserInfo, opt, writer, host, queryString);
    }
}
