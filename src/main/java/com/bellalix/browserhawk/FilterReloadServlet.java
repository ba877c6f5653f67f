package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Primitive servlet to allow users to trigger a reload without restarting the
 * server.
 */
public class FilterReloadServlet extends HttpServlet
{
	/**
	 * Code that must be supplied to use this servlet.
	 */
	static String adminCode = BrowserHawk.properties.getProperty("bhtg.admin.code",
			FilterReloadServlet.defaultCode);

	/**
	 * There is no fallback code: without the property configured, no supplied code matches and
	 * only the code form is shown.
	 */
	private static final String defaultCode = null;

	AccountUpdater reloader;

	private int findSuffixMismatch(String a, String b, int prefixMismatch)
	{
		int alen = a.length();
		int blen = b.length();
		// drop the common prefix from b
		b = b.substring(prefixMismatch);
		int trimlen = b.length();
		int comparelen = Math.min(alen - prefixMismatch, trimlen);
		for (int i = 0; i < comparelen; i++)
		{
			if (a.charAt(alen - i - 1) != b.charAt(trimlen - i - 1))
			{
				// Returns the end, exclusive, of the changed span in b. For a "abXcd" and b
				// "abYcd": prefix 2, the third character from the end differs (i = 2), giving 5 -
				// 2 = 3, so the span is b[2,3) = "Y".
				return blen - i;
			}
		}
		// The shorter remainder matches the tail of the other; if b's remainder is the shorter,
		// this returns the prefix and markDifference reports a deletion.
		return blen - comparelen;
	}

	private int findPrefixMismatch(String a, String b)
	{
		int smaller = Math.min(a.length(), b.length());
		for (int i = 0; i < smaller; i++)
		{
			if (a.charAt(i) != b.charAt(i))
				return i;
		}
		return smaller;
	}

	private String markDifference(String a, String b)
	{
		int prefix = findPrefixMismatch(a, b);
		int suffix = findSuffixMismatch(a, b, prefix);
		boolean isDifference = (prefix != suffix);
		StringBuffer out = new StringBuffer(b.length() + 10);
		out.append(b.substring(0, prefix));
		if (isDifference)
		{
			out.append("<font color='red'>");
			out.append(b.substring(prefix, suffix));
			out.append("</font>");
		}
		else
		{
			// The count is a's length minus b's, e.g. 5 - 4 gives "(1 bytes deleted here)".
			out.append("<font color='red'>(" + (a.length() - b.length())
					+ " bytes deleted here)</font>");
		}
		out.append(b.substring(suffix));
		return out.toString();
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws IOException, ServletException
	{
		resp.setContentType("text/html");
		PrintWriter sender = resp.getWriter();
		String testCode = req.getParameter("code");
		// Every request, including the confirming POST, must carry the admin code; otherwise only
		// the code form is shown.
		if ((testCode == null) || !testCode.equals(adminCode))
		{
			sender.println("<html><body>");
			sender
					.println("<form method='post'>Code: <input type='input' name='code'><input type='submit' value='Go!'></form>");
			sender.println("</body></html>");
			return;
		}
		String goVal = req.getParameter("go");
		if ((goVal != null) && (goVal.equals("true")))
		{
			if (reloader.force())
			{
				sender.println("<html><body>Reloaded.</body></html>");
			}
			else
			{
				sender
						.println("<html><body>Reload failed, check the logs.</body></html>");
			}
			return;
		}
		org.jdom.output.XMLOutputter outputter = new org.jdom.output.XMLOutputter();
		sender.println("<html><body>");
		sender.println("You sure you want to reload?");
		sender
				.println("<form method='post'><input type='hidden' name='go' value='true'>"
						+ "<input type='hidden' name='code' value='"
						+ StringEscapeUtils.escapeHtml(testCode)
						+ "'><input type='submit' value='Go!'></form>");

		String current = reloader.getCurrentData();
		String replacement = reloader.getFutureData();
		if ( (current!=null) && (current.equals(replacement)) )
		{
			sender.println("<b>NOTE: There hasn't been a change</b><br>");
		}
		else
		{
			// Both versions are escaped the same way inside a pre element, so the data shows as
			// text and the diff indices line up with the escaped strings.
			String prereplace = outputter.outputString(new org.jdom.Element("pre").setText(current));
			String postreplace = 
			outputter.outputString(new org.jdom.Element("pre").setText(replacement));
		
			// very simple difference marker: highlights the span between common prefix and suffix
			String diffmarked = markDifference(prereplace, postreplace);
			sender.println("Here's the new data with the difference area in bold:");
			sender.println(diffmarked);
		}
		sender.println("</body></html>");
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws IOException, ServletException
	{
		// Both forms post back here, so POST is handled exactly like GET.
		doGet(req, resp);
	}

	public FilterReloadServlet(AccountUpdater reloader)
	{
		super();
		this.reloader = reloader;
	}

}
