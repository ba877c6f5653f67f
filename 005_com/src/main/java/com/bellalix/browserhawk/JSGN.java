package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * JSGN contains functions for detecting plugins that are installed on the client's system. 
 * 
 * <p>Most of these plugin detection methods use the isHere method contained in an
 * ancestor class.
 */
public class JSGN extends JSG {
    
    /**
     * Writes a JavaScript helper that reads the Windows Media Player version
     * through GeckoActiveXObject.  Only written for Netscape 7.1 or later.
     */
    public void getMPVer() 
    {
        try {
          // MPlayer ActiveX Object Simulator for Gecko Browsers (MPOCX7)
          if (info.getBrowser().equals("Netscape") && info.getVersion() >= 7.1) {
            out.println("<script language=\"JavaScript\">");
            out.println("<!--");
            out.println("function bhawkGetMPver() {");
            out.println("  try {");
            out.println("  if (window.GeckoActiveXObject) {");
            out.println("    mpo = new GeckoActiveXObject(\"WMPlayer.OCX.7\");");
            out.println("    if (mpo) return mpo.versionInfo;");
            out.println("  }");
            out.println("  } catch (e) {}");
            // Any failure, or an absent GeckoActiveXObject, falls through to return the empty
            // string.
            out.println("  return \"\";");
            out.println("}");
            out.println("// -->");
            out.println("</script>");
          }
        } catch (PassthroughException pe) {
          throw pe;
        }
    }  
    
    /**
     * Writes javascript to check for the version of the windows media player.
     * Only Netscape 7.1 or later is supported; otherwise returns false.
     */
    public boolean mpex() 
    {
        try {
            // For other browsers nothing is written and the method returns false.
            if (info.getBrowser().equals("Netscape") && info.getVersion() >= 7.1)
            {
                out.println("  var mpex = bhawkGetMPver();");
                out.println("  mpex = escape(mpex);");
                return true; 
            }
            return false; 
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
     
    /**
     * Checks plugin custom ID
     */
    public boolean bhpc() {
        try {                
            requirePluginCustomID();
            
            // Custom ID 2 goes in the second isHere argument, where the other checks in this class
            // pass the plugin name. The first and third arguments are left empty.
            out.println("  var bhpc = isHere('', '" + options.getPluginCustomID2()+ "', '');");
            
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    
    /**
     * Writes javascript to check for support of HTTPS connections.
     */
    public void sslenabled() 
    {
        try {
          
          // This writes the shared timer first. It is emitted only once per page, however many
          // port checks are written.
          writeFirewallTimeout();          
          out.println("<script language=\"JavaScript\">");            
          out.println("<!--");        
          // The millisecond timestamp makes each page's URL distinct, so a cached image cannot
          // supply the result. oc443 becomes true on load and false on error. The undefined test
          // keeps an earlier true from being overwritten, and the variable stays undefined if
          // neither event fires.
          out.println("document.write('<img src=\"" 
              + options.getSSLCheckURL() + options.getPortCheckResource() + "?p=" 
              + System.currentTimeMillis() 
              + "oc443\" border=0 width=1 height=1 ID=IDoc443 onerror=\"if (typeof(oc443)==\\'undefined\\') oc443=false\" onload=\"oc443=true\">');");
          out.println("// -->");            
          out.println("</script>");
        } catch (PassthroughException pe) {
          throw pe;
        }
    }

    /**
     * Writes code to check the availability of open ports.  
     * This can be customized to check the availability of different ports.
     */
    
    public void openports() {
      try {
        
          writeFirewallTimeout();
          // One image is written per port, and an empty array yields an empty script block. Each
          // port gets variable o<port> and ID IDo<port>; for example, 8080 gives o8080 and
          // IDo8080.
          int[] portsToCheckArray = options.getPortsToCheckArray();
          out.println("<script language=\"JavaScript\">");            
          out.println("<!--");  
          String strPort;
          for (int i = 0; i < portsToCheckArray.length;i++) {
            strPort = "" + portsToCheckArray[i];          
            out.println("  document.write('<img src=\"" 
                + options.getPortCheckURL() + ":" + strPort + options.getPortCheckResource() 
                + "?p=" + System.currentTimeMillis() 
                + "\" border=0 width=1 height=1 ID=IDo" + strPort 
                + " onerror=\"if (typeof(o" + strPort 
                + ")==\\'undefined\\') {o" + strPort + "=false;}\" onload=\"o" + strPort 
                + "=true\">');");
          }
    
          out.println("// -->");            
          out.println("</script>");  
          
        } catch (PassthroughException pe) {
          throw pe;
        }
    }
    
    /**
     * Writes javascript which determines if the client is behind a firewall
     */
    public void firewall() 
    {
        try {
        
          writeFirewallTimeout();
          out.println("<script language=\"JavaScript\">");            
          out.println("<!--");        
          // This is inverted relative to openports: a load sets o16771 to false and an error sets
          // it to true, but only when the variable is still undefined.
          out.println("document.write('<img src=\"" 
              + options.getPortCheckURL() + ":" + 16771 + options.getPortCheckResource() + "?p=" 
              + System.currentTimeMillis() 
              + "\" border=0 width=1 height=1 ID=IDo16771 onerror=\"if (typeof(o16771)==\\'undefined\\') o16771=true\" onload=\"o16771=false\">');");
          out.println("// -->");            
          out.println("</script>");
          
        } catch (PassthroughException pe) {
          throw pe;
        }
    }
            
    
    /**
     * Writes, once per page, a timer that calls the first entry of the
     * method list after the firewall timeout (in milliseconds).
     */
    private void writeFirewallTimeout() 
    {        
        try {
            // Every port check calls this method, so the flag limits the timer to a single script
            // block per page.
            if (didWindowSetTimeout) return;
        
            // The first method list entry is placed inside a double-quoted setTimeout string, so
            // it must be a JavaScript statement with no unescaped double quotes.
            String ocxmlcode = (String)methodList.get(0);
    
            out.println("<script language=\"JavaScript\">");
            out.println("<!--");
            // The timeout is in milliseconds. For example, 3000 makes the call run three seconds
            // after this script executes.
            out.println("window.setTimeout(\"" + ocxmlcode + ";\", " + options.getFirewallTimeout() + ");");        
            out.println("// -->");
            out.println("</script>");
            out.println();
        } catch (PassthroughException pe) {
          throw pe;
        }
        
        // The flag is set only after the block is written. If writing throws, the next caller
        // writes the block again.
        didWindowSetTimeout = true;
        
    } 
    
    /**
     * @return string representation of speed multiplier
     */
    
    protected String getSpeedMultiplier() {
        return "0.89";
    }
            
    /**
     * This writes out code to instantiate the JVM detection applet.
     */
    
    public void java() {
      try {
        String linetwo = "";
        if (null != codebase && !codebase.equals("")) {
            linetwo = " codebase=\"" + codebase + "\" ";
        }
        
        out.println("<script language=\"JavaScript\">");
        out.println("<!--");
        // No javaEnabledButNotPresent flag is declared here, so the bh* applet readers in this
        // class repeat the three plugin-name tests instead. The applet name bhjvmd must match the
        // name they read.
        out.println("if (navigator.javaEnabled() && (isHere('','Java Plug', '') || isHere('','Java Embedding Plug', '') || isHere('','Java(TM) Plug', ''))) document.write('<applet code=\"JVMDetector.class\" name=\"bhjvmd\" " + linetwo + "width=1 height=1><param name=\"scriptable\" value=\"true\"><param name=\"legal\" value=\"This is copyrighted software and provided under license Northwind Labs (www.northwind.example). All rights reserved.\"></applet>');");
        out.println("// -->");
        out.println("</script>");
      } catch (PassthroughException pe) {
        throw pe;
      }      
      // The flag is set after the script is written because the test above calls isHere.
      isHereNeeded = true;
    }
    
    /**
     * Writes out call to check to see if the Java Plugin exists.
     * 
     * @return true or false
     */
    public boolean bhjp() {
      try {
        // Each fallback runs only while bhjp is still empty, and presence alone reports '1.4%2b',
        // the escaped form of '1.4+'. If nothing is found, bhjp stays ''.
        out.println("  var bhjp = plugV('Java(TM) Plug', 1); if (bhjp == '') bhjp = plugV('Java Plug', 1); if (bhjp == '') {if (isHere('','Java Plug-in for Cocoa','') || isHere('','Java Embedding Plug','')) bhjp = '1.4%2b';}");
        isHereNeeded = true;
        return true;
      } catch (PassthroughException pe) {
        throw pe;
      }
    }
    
    
    /**
     * Writes OS architecture via the JVM detector applet. 
     * @return true or false
     */
    public boolean bhoa() {
        try 
        {
            // This uses print, not println, so try{ prefixes the declaration on the same line.
            if (supportsTryCatch) 
                out.print("try{ ");
            out.println("  var bhoa = '-1';");
            // The trailing else binds to the next printed line, so the two lines must stay
            // adjacent. The result is -3 when none of the plugin names is found; otherwise the
            // applet is read. -1 remains if the applet is absent, and -2 marks a caught script
            // error.
            out.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhoa = '-3'; else");
            out.println("  if (document.bhjvmd) bhoa = escape(document.bhjvmd.getOSArch());");
            if (supportsTryCatch) 
                out.println("} catch (e) {bhoa=-2;}");
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    /**
     * Writes OS version via the JVM detector applet. 
     * @return true or false
     */
    public boolean bhov() 
    {
        try 
        {
            if (supportsTryCatch) 
                out.print("try{ ");
            out.println("  var bhov = '-1';");
            // This uses the same -1/-3/-2 scheme and trailing else as bhoa.
            out.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhov = '-3'; else");
            out.println("  if (document.bhjvmd) bhov = escape(document.bhjvmd.getOSVersion());");
            if (supportsTryCatch) 
                out.println("} catch (e) {bhov=-2;}");
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }        
    }
    
    /**
     * Writes OS name via the JVM detector applet. 
     * @return true or false
     */
    public boolean bhon() 
    {
        try 
        {
            if (supportsTryCatch) 
                out.print("try{ ");
            out.println("  var bhon = '-1';");
            out.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhon = '-3'; else");
            out.println("  if (document.bhjvmd) bhon = escape(document.bhjvmd.getOSName());");
            if (supportsTryCatch) 
                out.println("} catch (e) {bhon=-2;}");
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    /**
     * Writes Java vendor via the JVM detector applet. 
     * @return true or false
     */
    public boolean bhjv() 
    {
        try 
        {
            if (supportsTryCatch) 
                out.print("try{ ");
            out.println("  var bhjv = '-1';");
            out.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhjv = '-3'; else");
            out.println("  if (document.bhjvmd) bhjv = escape(document.bhjvmd.getJavaVendor());");
            if (supportsTryCatch) 
                out.println("} catch (e) {bhjv=-2;}");
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    /**
     * Writes Java version via the JVM detector applet. 
     * @return true or false
     */
    public boolean bhjm() 
    {
        try 
        {
            if (supportsTryCatch) 
                out.print("try{ ");
            out.println("  var bhjm = '-1';");
            out.println("  if (isHere('','Java Plug', '') == 0 && isHere('','Java Embedding Plug', '') == 0 && isHere('','Java(TM) Plug', '') == 0) bhjm = '-3'; else");
            out.println("  if (document.bhjvmd) bhjm = escape(document.bhjvmd.getJavaVersion());");
            if (supportsTryCatch) 
                out.println("} catch (e) {bhjm=-2;}");
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    /**
     * Writes out call to check to see if the iPIX plugin exists.
     * Checks for mimetype of application/x-ipix
     * 
     * @return true or false
     */
    public boolean bhip() {
        try {
            out.println("  var bhip = isHere('application/x-ipix', 'iPIX', 'ipx');");
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
          throw pe;
        }
    }
    
    /**
     * Writes out call to check to see if the Windows Media player exists.
     * Checks for mimetype of application/x-mplayer2, then application/x-drm
     * 
     * @return true or false
     */
    public boolean bhmp() {
      try {
            out.println("  var bhmp = isHere('application/x-mplayer2', 'Windows Media', '');");
            // The second mime type is tried only when the first check is falsy.
            out.println("  if (!bhmp) bhmp = isHere('application/x-drm', 'Windows Media', '');");
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    /**
     * Writes out call to check to see if the Citrix Client exists.
     * Checks for mimetype of application/x-ica
     * 
     * @return true or false
     */
    public boolean bhcx() {
      try {
            out.println("  var bhcx = isHere('application/x-ica','Citrix ICA', 'ica');");        
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    /**
     * Writes out call to check to see if the MapGuide plugin exists.
     * Checks for mimetype of application/x-mwf
     * 
     * @return true or false
     */
    public boolean bhmg() {
      try {
            out.println("  var bhmg = isHere('application/x-mwf','MapGuide', 'mwf');");        
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    /**
     * Writes out call to check to see if the Authorware Client exists.
     * Checks for mimetype of application/x-authorware-map
     * 
     * @return true or false
     */
    public boolean bhaw() {
      try {
            out.println("  var bhaw = isHere('application/x-authorware-map','Authorware', 'aam');");        
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {  
            throw pe;
        }
    }
    
    /**
     * Writes out call to check to see if the MetaStream plugin is present.
     * Checks for mimetype of application/x-mtx
     * 
     * @return true or false
     */
    public boolean bhvp() {
      try {
            out.println("  var bhvp = isHere('application/x-mtx','MetaStream', 'mtx');");        
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    /**
     * Writes out call to check to see if the Seagate Report plugin is present.
     * Checks for mimetype of application/x-ssreportviewer-plugin;version=7.0.100.1
     * 
     * @return true or false
     */
    public boolean bhcr() {
      try {
            out.println("  var bhcr = isHere('application/x-ssreportviewer-plugin;version=7.0.100.1','Seagate Software Report', '');");        
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    /**
     * Writes out call to check to see if the SVG Viewer plugin is present.
     * Checks for mimetype of image/svg
     * 
     * @return true or false
     */
    public boolean bhsv() {
      try {
            out.println("  var bhsv = isHere('image/svg', 'Adobe SVG', 'svg');");        
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    /**
     * Writes out call to return the version of the Acrobat plugin.
     * 
     * @return true or false
     */
    public boolean bhav() {
      try {
            // This method calls only plugV and does not set isHereNeeded.
            out.println("  var bhav = plugV('Acrobat', 1);");
            return true;
        } catch (PassthroughException pe)  {
            throw pe;
        }
    }
    
    /**
     * Writes out call to check for a plugin type of application/pdf from various
     * plugin moniker names and returns whether or not the plugin was found.
     * 
     * @return true or false
     */
    public boolean bhab() {
        try {
            out.println("  var bhab = isHere('application/pdf', 'Acrobat', 'pdf');");
            // Each later name is tried only while bhab is still falsy, so the first match wins.
            out.println("  if (!bhab) bhab = isHere('application/pdf', 'PDFViewer', 'pdf');"); 
            out.println("  if (!bhab) bhab = isHere('application/pdf', 'nppdf.so', 'pdf');");
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    
    
    
    protected JSGN( String sessionId
            , String swapId
            , BrowserInfo browserInfo
            , ExtendedOptions extOptions
            , PrintWriter out
            , String applicationId
            , String redirectResponse
            ) {
        super( sessionId
             , swapId
             , browserInfo
             , extOptions
             , out
             , applicationId
             , redirectResponse
             );
        
    }

}
