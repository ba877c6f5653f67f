package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * JSGIEW6 provides functionality for capturing MSIE screen 
 * properties and Java WebStart version.
 */
public class JSGIEW6 extends JSGIEW5 {

   
    /**
     * Writes script reading the screen's logical vertical DPI.
     */
    public boolean bhly() {
        try {
            // The var is hoisted to function scope, so bhly is declared even if the read throws.
            // It is then undefined, as it is when the property does not exist.
            out.println("  try{  var bhly = screen.logicalYDPI;");
            out.println("} catch (e) {}");
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }

    
    /**
     * Writes script reading the screen's logical horizontal DPI.
     */
    public boolean bhlx() {
        try {
            // This works like bhly: bhlx is declared even if the read fails.
            out.println("  try{  var bhlx = screen.logicalXDPI;");
            out.println("} catch (e) {}");
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    

    /**
     * Writes script reading the screen's device vertical DPI.
     */
    public boolean bhsy() {
        try {
            // This works like bhly: bhsy is declared even if the read fails.
            out.println("  try{  var bhsy = screen.deviceYDPI;");
            out.println("} catch (e) {}");
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }

    
    /**
     * Writes script reading the screen's device horizontal DPI.
     */
    public boolean bhsx() {
        try {
            out.println("  try{  var bhsx = screen.deviceXDPI;");
            out.println("} catch (e) {}");
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    
    /**
     * Writes script estimating the Java WebStart version.
     */
    public boolean bhjp() {
        try {
            //Try JavaWebStart first
            out.println("  var bhjp = isHere('JavaWebStart.isInstalled');");
            
            out.println("  if (bhjp) {");
            
            //Version not determined, we'll just send 1.4 or higher
            out.println("    bhjp = '1.4%2b';");
            
            out.println("  }");
            out.println("  else {");
            
            // fall back to the JavaBeans bridge and report 1.3- if it is present
            out.println("    bhjp = isHere('JavaSoft.JavaBeansBridge.1');");
            out.println("    if (bhjp) bhjp = '1.3-';");
            // bhjp always ends as '1.4%2b', '1.3-' or the empty string, never as isHere's raw
            // result.
            out.println("    else bhjp = '';");
            out.println("  }");
            
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    
    protected JSGIEW6( String sessionId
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
