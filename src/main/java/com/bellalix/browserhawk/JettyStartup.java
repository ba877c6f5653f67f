/*
 * Starts the embedded Jetty server that serves the script endpoints and the reports webapp. A
 * static initializer first reads the port, bind interface, servlet paths and accounts URL from
 * BrowserHawk.properties, falling back to the defaults declared beside each field. main() then
 * starts a daemon account updater that shares the static Accounts instance, configures the
 * connector and contexts, and renders one throwaway script to warm up the detection code. Last, it
 * starts the server. getAccount() resolves request accounts against that same shared instance.
 */
package com.bellalix.browserhawk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.jetty.webapp.WebAppContext;
import org.mortbay.jetty.webapp.WebXmlConfiguration;

public class JettyStartup
{
	private static final Accounts accounts = new Accounts();
	/**
	 * Equals 900000 milliseconds between account refreshes.
	 */
	private static final long updateIntervalMillis = 15l * 60l * 1000l; // 15 minutes

	private static String forceUpdatePath;
	private static final String defaultForceUpdatePath = "/admin/forceupdate";

	private static String accountsUrl;
	private static final String defaultAccountsUrl = "http://accounts.example/testaccts.xml";

	private static String pltPath;
	private static final String defaultPltPath = "/bhtg/plt.js";

	private static String errorTrackerPath;
	private static final String defaultErrorTrackerPath = "/bhtg/errortracker.js";

	private static String bhawkPath;
	private static final String defaultBhawkPath = "/bhtg/bhawk.js";

	private static String serverInterface = null;
	private static final String defaultServerInterface = null;

	private static int serverPort;
	private static final int defaultServerPort = 80;

	/**
	 * Runs once when the class loads, so the properties are read only once per JVM and take effect
	 * before main() builds anything.
	 */
	static
	{
		TypedProperties m = BrowserHawk.properties;
		serverPort = m.getIntProperty("bhtg.server.port", defaultServerPort);
		serverInterface = m.getProperty("bhtg.server.interface", defaultServerInterface);
		bhawkPath = m.getProperty("bhtg.server.bhawk.path", defaultBhawkPath);
		errorTrackerPath = m.getProperty("bhtg.server.errortracker.path", defaultErrorTrackerPath);
		pltPath = m.getProperty("bhtg.server.plt.path", defaultPltPath);
		accountsUrl = m.getProperty("bhtg.accounts", defaultAccountsUrl);
		forceUpdatePath = m.getProperty("bhtg.forceupdate.path", defaultForceUpdatePath);
	}

	public JettyStartup() { }

	public static void main(String[] args) throws Exception
	{
		AccountUpdater updater = new AccountUpdater(accounts, accountsUrl, updateIntervalMillis);
		updater.setDaemon(true);
		// Called before start(), so the forced update is requested ahead of the periodic cycle and
		// of server.start().
		updater.force();
		updater.start();

		Server server = new Server();
		Connector connector = new SelectChannelConnector();
		connector.setPort(serverPort);

		if (serverInterface != null &&
			!serverInterface.equals("0.0.0.0"))
			connector.setHost(serverInterface);

		// A 32 KB header buffer, which leaves room for long User-Agent strings and cookies.
		connector.setHeaderBufferSize(32768);

		server.addConnector(connector);

		// The reports webapp takes its configuration from reports-web.xml, located through
		// ResourceLocator.
		WebAppContext reportsContext = new WebAppContext(server, "/tmp", "/reports");
		WebXmlConfiguration wxc = new WebXmlConfiguration();
		wxc.setWebAppContext(reportsContext);
		ResourceLocator df = new ResourceLocator("reports-web.xml");
		String webDotXmlPath = new File(df.getDirectory(), df.getName()).getPath();
		wxc.configure(webDotXmlPath);

		Context rootContext = new Context(server, "/");
		rootContext.addServlet(new ServletHolder(new ScriptBundleServlet()), bhawkPath);
		rootContext.addServlet(new ServletHolder(new ScriptTemplateServlet("errortracker.js", "application/x-javascript", "errortracker")), errorTrackerPath);
		rootContext.addServlet(new ServletHolder(new ScriptTemplateServlet("plt.js", "application/x-javascript", "plt")), pltPath);
		rootContext.addServlet(new ServletHolder(new FilterReloadServlet(updater)), forceUpdatePath);

		// Warm-up pass with a fixed Internet Explorer 6 User-Agent whose script goes to a
		// discarded in-memory buffer. Any exception is logged and startup continues.
		try {BrowserHawk.getBrowserInfo("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
			BrowserScriptWriter2 bsw = new BrowserScriptWriter2("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)", new PrintWriter(new ByteArrayOutputStream()));
			bsw.writeScript();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}

		server.start();
	}

	/**
	 * Account lookup ignores the case of the acct parameter. A missing parameter passes null
	 * through to Accounts.getAccount.
	 */
	public static Account getAccount(HttpServletRequest req)
	{
		String acct = req.getParameter("acct");
		if (acct != null)
			acct = acct.toLowerCase();
		return accounts.getAccount(acct);
	}
}
