package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGIEM extends JSGIE {

    public void openports() {

        // schedule a short timeout so the person isn't waiting a long time if they
        // have a firewall.
        writeFirewallTimeoutScript();

        // Each port gets its own hidden 1x1 image, and the page variable o<port> records the
        // outcome: true once that image loads, false if it fails first.
        int[] ports = options.getPortsToCheckArray();

        out.println("<script language=\"JavaScript\">");
        out.println("<!--");

        // write the code for all the ports. For each port, create a document.write
        // line. This line creates an image tag and prints it to the page dynamically.
        // the image tag's src attribute is the port check URL, the port, the port
        // check resource and the current time in milliseconds.
        for (int idx = 0; idx < ports.length; idx++) {
            // The port number is used both in the request URL and in the element ID and variable
            // name, e.g. port 8080 gives ID IDo8080 and variable o8080.
            String port = ports [idx] + "";

            // write the document.write line to setup the image tag
            out.println("  document.write('<img src=\"" +
                            options.getPortCheckURL() + ":" + port + options.getPortCheckResource() +
                                "?p=" + System.currentTimeMillis() +
                                "\" border=0 width=1 height=1 ID=IDo" + port +
                                " onerror=\"if (typeof(o" + port +")==\\'undefined\\') {o" + port +"=false;}\" " +
                                "onload=\"o" + port +"=true\">');");
        }

        // add the closing comment tag and script tag.  write their value to
        // the client.
        out.println("// -->");
        out.println("</script>");

    }

    public void firewall() {

        // schedule a short timeout so the person isn't waiting a long time if they
        // have a firewall.
        writeFirewallTimeoutScript();

        out.println("<script language=\"JavaScript\">");
        out.println("<!--");

        // The outcome is the reverse of openports(): a failed load sets o16771 true (only if it is
        // still undefined), and a successful load sets it false.
        out.println("document.write('<img src=\"" +
                options.getPortCheckURL() + ":" + 16771 +
                options.getPortCheckResource() + "?p=" + System.currentTimeMillis() +
                "\" border=0 width=1 height=1 ID=IDo16771 " +
                "onerror=\"if (typeof(o16771)==\\'undefined\\') o16771=true\" " +
                "onload=\"o16771=false\">');");

        // add the closing comment tag and script tag.  write their value to
        // the client.
        out.println("// -->");
        out.println("</script>");
    }

  protected JSGIEM(String firstValue, String secondValue, BrowserInfo browserinfo, ExtendedOptions extendedoptions, PrintWriter printwriter, String thirdValue, String fourthValue) {
    super(firstValue, secondValue, browserinfo, extendedoptions, printwriter, thirdValue, fourthValue);
  }

    private void writeFirewallTimeoutScript() {

        // openports() and firewall() may both run for one page, so this guard keeps the timeout
        // script to a single write.
        if (didWindowSetTimeout) {
            return;
        }

        // The first methodList entry is the JavaScript call to run when the timer fires, so the
        // list must not be empty.
        String firewall = (String) methodList.get(0);

        // call the first method once the firewall timeout has passed.
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");

        // setTimeout reads the firewall timeout as milliseconds.
        out.println("window.setTimeout(\"" + firewall +  ";\", " + options.getFirewallTimeout() + ");");

        out.println("// -->");
        out.println("</script>");
        out.println();

        didWindowSetTimeout = true;
    }

    protected int getTimeout() {

        int ans = 15;
        // Any value of zero or more counts as an override, so 0 is kept; only negative values fall
        // back to the defaults.
        int optionsTimeout = options.getTimeout();

        // use the customer's timeout if one was set; otherwise 15 seconds when the
        // connection speed is checked and 5 seconds for everything else.
        if (optionsTimeout >= 0) {
            // customer overrode option, so use it.
            ans = optionsTimeout;
        }
        else if (!options.getProperties().contains("connectionspeed")) {
            ans = 5;
        }

        return ans;
    }

    public void metaHeader() {
        // this outputs a META refresh tag for the header so that the client
        // is redirected even without scripting.
        out.println("<meta http-equiv=\"refresh\" content=\"" + getTimeout() + "; url=" + appendQuery(appendQuery(url, "bhjs=0"), postQS) + "\">");
    }

}
