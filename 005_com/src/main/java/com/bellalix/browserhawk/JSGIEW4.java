/*
 * Emits client-side script fragments for Internet Explorer through the inherited writer out. Each
 * bh* method prints a statement that assigns a script variable of the same name and returns true.
 * Those whose snippets call the isHere script helper also set isHereNeeded. getQTv prints a
 * standalone VBScript function that bhqx's snippet only calls, so that block must reach the page
 * before bhqx's script runs.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGIEW4 extends JSGIEW {

    
    /**
     * VBScript helper function that queries the quicktime object for
     * the current QT version.  Note: This function is only useful in
     * IE.
     */
    public void getQTv()    
    {
        // The VBScript function starts with an empty result and resumes past errors, so a missing
        // QuickTime check object leaves getQTv as an empty string rather than raising a script
        // error.
        try {
          out.println("<script language=\"VBScript\">");
          out.println("<!--");
          out.println("Function getQTv()");
          out.println("  getQTv = \"\"");
          out.println("  on error resume next");
          out.println("  If ScriptEngineMajorVersion > 1 then");
          out.println("    set qto = CreateObject(\"QuickTimeCheckObject.QuickTimeCheck.1\")");
          out.println("    If IsObject(qto) then");
          out.println("       getQTv = qto.QuickTimeVersion");
          out.println("   End if");   
          out.println("  End if");
          out.println("End Function");
          out.println("' -->");
          out.println("</script>");
        } catch (PassthroughException pe) {
          throw pe;
        }   
    }
    
    
    /**
     * Checks plugin custom ID
     */
    public boolean bhpc() {
        try {                
            // The custom-ID requirement is checked before anything is printed, and the ID is
            // inserted verbatim inside single quotes in the script.
            requirePluginCustomID();
            out.println("  bhpc = isHere('" + options.getPluginCustomID1() + "');");
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    
    
    /**
     * Writes script for detecting the presence of XML parsers installed on client.
     */
    public boolean bhxm() {
        try {
            // Tries the newest MSXML version first and falls back to older ones
            out.println("  var bhxm = isHere('Msxml2.DOMDocument.6.0');");
            // A positive isHere result is replaced by a version number. For example, with 6.0
            // absent and 4.0 present, bhxm ends as 4. Only the final Microsoft.XMLDOM probe keeps
            // isHere's own return value.
            out.println("  if (bhxm > 0)");
            out.println("    bhxm=6;");
            out.println("  else {");
            out.println("    bhxm = isHere('Msxml2.DOMDocument.4.0');");            
            out.println("    if (bhxm > 0)");
            out.println("      bhxm=4;");
            out.println("    else {");
            out.println("      bhxm = isHere('Msxml2.SAXXMLReader.3.0');");            
            out.println("      if (bhxm > 0)");
            out.println("         bhxm=3;");
            out.println("      else {");
            out.println("        bhxm = isHere('MSXML2.XSLTemplate');");
            out.println("        if (bhxm > 0)");
            out.println("          bhxm=2;");
            out.println("        else");
            out.println("         bhxm = isHere('Microsoft.XMLDOM');");
            out.println("      }");
            out.println("    }");
            out.println("  }");            
            
            // Records that the emitted snippet depends on the isHere helper.
            isHereNeeded = true;
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    /**
     * Writes script that reads the QuickTime version through getQTv() and escapes it.
     */
    
    public boolean bhqx() {
        try {
            out.println("  var bhqx = getQTv();");
            // convertQTv is a client-side function, and escape URL-encodes its result for sending
            // back.
            out.println("  bhqx = escape(convertQTv(bhqx));");
            return true;
        } catch (PassthroughException pe) {
            throw pe;
        }
    }
    
    
    protected JSGIEW4( String sessionId
            , String swapId
            , BrowserInfo browserInfo
            , ExtendedOptions extOptions
            , PrintWriter out
            , String applicationId
            , String redirectResponse
            ) {
        // Forwards every argument unchanged to the superclass constructor. This class adds no
        // state of its own.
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
