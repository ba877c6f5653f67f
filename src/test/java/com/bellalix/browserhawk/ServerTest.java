/*
 * Starts the embedded server once through JettyStartup.main, on a free port and with a temporary
 * copy of the accounts file. The tests then fetch the scripts and the admin page over HTTP with
 * chosen User-Agent and Referer headers. All tests share the server and that copy, and the reload
 * test appends an account to it. The last test drives RequestRejector directly, without HTTP, to
 * reach each error code.
 */
package com.bellalix.browserhawk;

import static org.junit.Assert.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import org.junit.BeforeClass;
import org.junit.Test;

/** The embedded server, started by JettyStartup.main as the README starts it. */
public class ServerTest {
	static String base;
	static File accountsFile;
	static final String IE6 = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)";

	@BeforeClass
	public static void start() throws Exception {
		int port;
		// Binding port 0 makes the OS pick a free port, and the socket is closed so the server can
		// bind it.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		accountsFile = File.createTempFile("accounts", ".xml");
		// The copy lets the reload test edit the accounts without touching the source file.
		Files.copy(new File("src/main/resources/accounts.xml").toPath(), accountsFile.toPath(),
			java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The settings JettyStartup reads when it loads: a free port and a copy of the accounts file.
		BrowserHawk.properties.setProperty("bhtg.server.port", "" + port);
		BrowserHawk.properties.setProperty("bhtg.accounts", accountsFile.getPath());
		JettyStartup.main(new String[0]);
		base = "http://127.0.0.1:" + port;
	}

	/**
	 * HttpURLConnection.getInputStream throws on error statuses, so the refusal scripts checked
	 * below must arrive with a success status; ISO-8859-1 maps each byte to one char.
	 */
	static String get(String path, String ua, String referer) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestProperty("User-Agent", ua);
		if (referer != null) c.setRequestProperty("Referer", referer);
		return new String(c.getInputStream().readAllBytes(), "ISO-8859-1");
	}

	@Test
	public void bhawkJsDetectsTheRequestingOrTheGivenAgent() throws Exception {
		// Without a ua parameter, the request's own User-Agent header is detected.
		String js = get("/bhtg/bhawk.js?acct=demo", IE6, null);
		assertTrue(js.contains("this.browser = function(z) {return 'IE';}"));
		// The ua parameter wins over the header: the IE6 header is still sent, yet Opera is
		// detected.
		js = get("/bhtg/bhawk.js?acct=demo&ua=Opera/9.80%20(Windows%20NT%206.1)%20Presto/2.12%20Version/12.16", IE6, null);
		assertTrue(js.contains("this.browser = function(z) {return 'Opera';}"));
	}

	@Test
	public void bhawkJsRefusesMissingUnknownAccountsAndForeignReferrers() throws Exception {
		// A missing or unknown account gets Error 1001, and a referrer outside the account's
		// domains gets 1002, while an allowed referrer gets the real script.
		assertTrue(get("/bhtg/bhawk.js", IE6, null).startsWith("throw 'Error 1001"));
		assertTrue(get("/bhtg/bhawk.js?acct=nobody", IE6, null).startsWith("throw 'Error 1001"));
		assertTrue(get("/bhtg/bhawk.js?acct=demo", IE6, "http://evil.example/").startsWith("throw 'Error 1002"));
		assertFalse(get("/bhtg/bhawk.js?acct=demo", IE6, "http://www.example.com/").startsWith("throw"));
	}

	@Test
	public void errortrackerAndPltAreFilledIn() throws Exception {
		String et = get("/bhtg/errortracker.js?acct=demo", IE6, null);
		// Every XXX_ placeholder must be filled: the account id is inserted, and the reports path
		// appears with its slash escaped.
		assertTrue(et, et.contains("account = 'demo'") && et.contains("reports\\/brws") && !et.contains("XXX_"));
		String plt = get("/bhtg/plt.js?acct=test", IE6, null);
		assertTrue(plt, plt.contains("account = 'test'") && plt.contains("pltver=101") && !plt.contains("XXX_"));
	}

	@Test
	public void adminReloadAsksForTheCodeShowsTheDiffAndReloads() throws Exception {
		// A wrong code brings back the form asking for the code.
		assertTrue(get("/admin/forceupdate?code=wrong", IE6, null).contains("Code: <input"));
		String xml = new String(Files.readAllBytes(accountsFile.toPath()), "UTF-8");
		// Appends an account newco to the live copy of the file.
		Files.write(accountsFile.toPath(), xml.replace("</accounts>",
			"<account id=\"newco\"><limits><bhawk>1</bhawk></limits></account></accounts>").getBytes("UTF-8"),
			StandardOpenOption.TRUNCATE_EXISTING);
		// The server still holds the accounts it loaded, so newco is refused until the reload.
		assertTrue(get("/bhtg/bhawk.js?acct=newco", IE6, null).startsWith("throw 'Error 1001"));
		// With the right code but no go flag, the page shows the pending difference, which names
		// newco.
		assertTrue(get("/admin/forceupdate?code=mycode", IE6, null).contains("newco"));
		// Adding go=true performs the reload, after which newco's script is served.
		assertTrue(get("/admin/forceupdate?code=mycode&go=true", IE6, null).contains("Reloaded."));
		assertFalse(get("/bhtg/bhawk.js?acct=newco", IE6, null).startsWith("throw"));
	}

	@Test
	public void accountGateGivesEachErrorCode() {
		// An UnlimitedAccount built from null yields 1000, and a RestrictedAccount unknown to any
		// accounts file yields 1001.
		assertTrue(new RequestRejector(new UnlimitedAccount(null), "h", "bhawk").getErrorScript().contains("Error 1000"));
		assertTrue(new RequestRejector(new RestrictedAccount("x"), "h", "bhawk").getErrorScript().contains("Error 1001"));
		Accounts accounts = new Accounts();
		// update returns true when the XML is accepted; the account allows one domain, has only a
		// bhawk limit and allows the feature None.
		assertTrue(accounts.update("<accounts><account id='a'><domains><allow>a.example</allow></domains>"
			+ "<limits><bhawk>1</bhawk></limits><features><allow>None</allow></features></account></accounts>"));
		Account a = accounts.getAccount("a");
		RequestRejector r = new RequestRejector(a, "h", "bhawk");
		// A referrer outside the allowed domain gives 1002.
		r.checkReferrer("http://b.example/");
		assertTrue(r.getErrorScript().contains("Error 1002"));
		r = new RequestRejector(a, "h", "plt");
		// A www host under the allowed domain passes the referrer check, but the account has no
		// plt limit, so checkLimit gives 1003.
		r.checkReferrer("http://www.a.example/");
		r.checkLimit("plt");
		assertTrue(r.getErrorScript().contains("Error 1003"));
		r = new RequestRejector(a, "h", "bhawk");
		r.checkLimit("bhawk");
		// The SSL feature check passes over http, so getErrorScript is null when no check failed;
		// over https the feature is not allowed and gives 1004.
		r.checkFeature("SSL", "http");
		assertNull(r.getErrorScript());
		r.checkFeature("SSL", "https");
		assertTrue(r.getErrorScript().contains("Error 1004"));
	}
}
