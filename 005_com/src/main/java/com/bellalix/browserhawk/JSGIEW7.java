package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * JSGIEW7 contains functionality for capturing the Java version, Java virtual machine
 * information, OS information, and Windows Media Player/OCX presence.
 */
public class JSGIEW7 extends JSGIEW6 {
    
    /**
     * 
     *  Checks for version of MS XML parser installed.
     * 
     *  @return true or false
     */
    public boolean bhxm() {

        try {
            
            
             // Tries the newest MSXML version first and falls back to older ones
             out.println("  try{  var bhxm = isHere('Msxml2.DOMDocument.6.0');");
             out.println("  if (bhxm > 0)");
             out.println("    bhxm=6;");
             out.println("  else {");
             out.println("    bhxm = isHere('Msxml2.DOMDocument.4.0');");            
             out.println("    if (bhxm > 0)");
             out.println("      bhxm=4;");
             out.println("    else {");
             out.println("      bhxm = isHere('Msxml2.DOMDocument.3.0');");            
             out.println("      if (bhxm > 0)");
             out.println("         bhxm=3;");
             out.println("      else {");
             out.println("        bhxm = isHere('MSXML2.XSLTemplate');");
             out.println("        if (bhxm > 0)");
             out.println("          bhxm=2;");
             out.println("        else");
             // The last fallback keeps isHere's raw result instead of a version number.
             out.println("         bhxm = isHere('MSXML.DOMDocument');");
             out.println("      }");
             out.println("    }");
             out.println("  }");  
             
             out.println("} catch (e) {bhxm=-2;}");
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
        try {
            // This uses print, not println, so try{ prefixes the declaration on the same line.
            // Without try/catch support, a failure here is not caught and bhoa is never set to -2.
            if (supportsTryCatch)
                out.print("try{ ");
            out.println("  var bhoa = '-1';");
            // javaEnabledButNotPresent is declared by the script java() writes, so that block must
            // come earlier on the page. Results are -1 when there is no applet, -3 when Java is
            // enabled but none of java()'s checks found it, -2 on a caught error, and otherwise
            // the escaped applet value.
            out.println("  if (javaEnabledButNotPresent) bhoa = '-3';");
            // document.bhjvmd exists only if java() wrote the applet named bhjvmd, so the two
            // names must stay in step.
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
    public boolean bhov() {
        try {            
            if (supportsTryCatch) 
                out.print("try{ ");
            // This uses the same -1/-3/-2 scheme and java() dependency as bhoa.
            out.println("  var bhov = '-1';");
            out.println("  if (javaEnabledButNotPresent) bhov = '-3';");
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
    public boolean bhon() {
        try {
            if (supportsTryCatch) 
                out.print("try{ ");
            out.println("  var bhon = '-1';");
            out.println("  if (javaEnabledButNotPresent) bhon = '-3';");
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
    public boolean bhjv() {
        try {
            if (supportsTryCatch) 
                out.print("try{ ");
            out.println("  var bhjv = '-1';");
            out.println("  if (javaEnabledButNotPresent) bhjv = '-3';");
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
    public boolean bhjm() {
        try {
            if (supportsTryCatch) 
                out.print("try{ ");
            out.println("  var bhjm = '-1';");
            out.println("  if (javaEnabledButNotPresent) bhjm = '-3';");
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
     * This writes out code to instantiate the JVM detection applet.
     */
    
    public void java() {
        try {
            String linetwo = "";
            // A null or empty codebase leaves the attribute out, so the applet loads relative to
            // the page.
            if (null != codebase && !codebase.equals("")) {
                linetwo = " codebase=\"" + codebase + "\" ";
            }
            out.println("<script language=\"JavaScript\">");
            out.println("<!--");                            
            // The flag is declared false before the test so later readers always see a defined
            // value. It becomes true only when Java is enabled but none of the three checks
            // succeeds.
            out.println("var javaEnabledButNotPresent = false;");
            //need to check for ActiveX java foreign object
            out.println("if (navigator.javaEnabled()) { if (bhawkGetVer(\"{08B0E5C0-4FCB-11CF-AAA5-00401C608500}\") != '' || isHere('JavaWebStart.isInstalled') > 0 || isHere('JavaSoft.JavaBeansBridge.1') > 0) document.write('<span style=\"display:none\"><applet code=\"JVMDetector.class\" name=\"bhjvmd\" " + linetwo + "width=1 height=1><param name=\"scriptable\" value=\"true\"><param name=\"legal\" value=\"This is copyrighted software and provided under license Northwind Labs (www.northwind.example). All rights reserved.\"></applet></span>'); else javaEnabledButNotPresent = true; }");
            out.println("// -->");
            out.println("</script>");
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
        
   
    /**
     * Checks for presence of the Windows Media Player OCX.
     * 
     * @return true or false
     */
    public boolean bhmp() {
        try {
            // Any script error from isHere sets bhmp to -2.
            out.println("  try{  bhmp = isHere('wmplayer.ocx');} catch (e) {bhmp=-2;}");
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
        
    
    protected JSGIEW7( String sessionId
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
