import com.bellalix.browserhawk.BrowserHawk;
import com.bellalix.browserhawk.BrowserHawkException;
import com.bellalix.browserhawk.BrowserInfo;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//
// This class illustrates the use of basic BrowserHawk properties.
// In particular, it redirects users to an explanation page if
// their browser doesn't meet minimum requirements.
//

public class Redir extends HttpServlet 
{

    /**
     * Browsers lacking frames, tables or cookies are redirected, and the rest get a confirmation
     * page.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException 
    {
        // Set response content type
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();

        // Retrieve the standard BrowserHawk object
        BrowserInfo bi = null;
        // If detection fails, the error and stack trace are written instead of the page and no
        // redirect happens.
        try {
            bi = BrowserHawk.getBrowserInfo(request);
        }
        catch (BrowserHawkException e) {
            // print out a message with the error details
            out.println("<big><i>");
            out.println("No browser information available.");
            out.println("</i></big>");
            out.println("<pre>");
            e.printStackTrace(out);
            out.println("</pre>");
            out.flush();
            return;
        }

        out.println("<html>");
        out.println("<head><title>Redirection Example</title></head>");
        out.println("<h2>Redirection Example</h2>");
        out.println("This example tests if your browser supports frames,");
        out.println("tables, and cookies.  For browsers that don't, we redirect");
        out.println("to an explanation page.");
        out.println("<p>");

        // With a leading slash, sendRedirect resolves this against the server root, not this
        // servlet's path.
        String redirpg = "/index.html";

        // A single missing capability is enough to redirect.
        if (!bi.getFrames() ||
            !bi.getTables() ||
            !bi.getCookies())
        {
          // Return so nothing more is written after the redirect.
          response.sendRedirect(redirpg);
          return;
        }

        out.println("<i>");
        out.println("If you see this, it means your browser supports frames,");
        out.println("tables, and cookies!");
        out.println("</i>");

        out.println("</html>");
    }
}
