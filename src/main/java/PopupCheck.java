/*
 * Reports whether the visitor's browser blocks popups by asking the BrowserHawk library for the
 * PopupsBlocked property and then writing an HTML results page. The library call comes first and
 * may answer the request itself; only when it returns browser data does the servlet write its own
 * page. That page shows the detected state and suggests the opposite setting for a retry.
 */
import com.bellalix.browserhawk.BrowserHawk;
import com.bellalix.browserhawk.ExtendedBrowserInfo;
import com.bellalix.browserhawk.ExtendedOptions;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PopupCheck extends HttpServlet
{
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        /*
                Create ExtendedOptions object and set properties..
        */
        ExtendedOptions options = new ExtendedOptions();
        // Requesting this property is what lets getPopupsBlocked() below report a result.
        options.addProperties("PopupsBlocked");
        // The wait message, body attributes and title configure the interim page the library may
        // serve in place of this servlet's output.
        options.setPageMessage("Checking your browser. Please wait...");
        options.setBodyTag("BGCOLOR=#FFFFFF");  
        options.setPageTitle("Please wait...");

        // call the getExtendedBrowserInfo method
        ExtendedBrowserInfo bi = BrowserHawk.getExtendedBrowserInfo
                (request, response, options);

        /*
        A null return indicates that getExtendedBrowserInfo served its own
        check page, in which case you just return.
        */
        if (bi == null)
            return;

        // The writer is fetched only after a non-null result, so nothing is written to a response
        // the library has already used for its check page.
        PrintWriter out = response.getWriter();
        out.println("<html><head><title>BrowserHawk Sample - " +
            "Blocked Popup Detection</title></head>");
        out.println("<body><font face=arial>");
        out.println("<blockquote>");
        out.println("<h2>BrowserHawk Blocked Popup Detection Demo</h2>");

        out.println("BrowserHawk detects whether a user has popups blocked. " + 
            "In performing this test BrowserHawk attempts to popup its " + 
            "own window for a split second (not visible to IE browsers) " + 
            "and then closes it.");
        
        out.println("<p>");
        
        out.println("There is an advanced option (not demonstrated here) that " + 
            "allows you to popup your own window instead of the test window, " + 
            "and to have BrwoserHawk leave your window up or close it.");
        out.println("BrowserHawk then tells you whether your popup was " + 
            "successfully opened.");

        out.println("<p>");
        out.println("<hr>");
        out.println("<p>");
        out.println("<font size=3>");
        
        
        out.println("<b>Test results:  Your popups are ");
        // The same flag drives both branches: when blocked is true the page prints "BLOCKED" here
        // and "allow" below; when false, "not blocked" and "block".
        if (bi.getPopupsBlocked())
            out.println("BLOCKED");
        else
            out.println("not blocked");
        out.println("</b>.");
        
        out.println("<p>");
        
        out.println("<b>Change your settings to");
        if (bi.getPopupsBlocked())
            out.println("allow");
        else
            out.println("block");
        // The link's href of '?' issues a new GET to this same servlet path, so doGet runs again
        // and redoes the test.
        out.println("poups and click <a href='?'>here</a> to retry this test.");
        out.println("</b>");
        
        out.println("<p>");
        out.println("<hr>");
        out.println("<p>");

        out.println("</font></blockquote>");
        out.println("</body>");
        out.println("</html>");   
    }
}
