/*
 * Sends beacons as HTTP GETs to the /reports/brws servlet in a Jetty server configured from
 * reports-web.xml, then reads the stored rows back over JDBC. A temporary accounts file that
 * allows only demo is named in the reports.accounts system property before the server starts. All
 * tests share one session id built from the clock, so rows left by earlier runs do not match. Each
 * test filters on that id, or on text containing it, in its own table. The last test runs each
 * recorder's table self-test against the same database.
 */
package com.bellalix.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.webapp.WebAppContext;
import org.mortbay.jetty.webapp.WebXmlConfiguration;

import com.bellalix.browserhawk.ResourceLocator;

/**
 * The beacons as the pages send them, through /reports mounted from reports-web.xml, against the
 * database that db/start.sh starts (the JDBC settings can be overridden with -Dreports.jdbcUrl,
 * -Dreports.jdbcUser, -Dreports.jdbcPassword).
 */
public class ReportsServiceTest {
    static Server server;
    static String base;
    static Connection db;
    /**
     * Unique for each run, since the rows stay in the database between runs.
     */
    static final String session = "t" + System.currentTimeMillis();
    static final String URL = System.getProperty("reports.jdbcUrl",
        "jdbc:postgresql://localhost:54329/bhawkreports?stringtype=unspecified");
    static final String USER = System.getProperty("reports.jdbcUser", "bhawk");
    static final String PASSWORD = System.getProperty("reports.jdbcPassword", "bhawk");

    @BeforeClass
    public static void start() throws Exception {
        File accounts = File.createTempFile("accounts", ".xml");
        accounts.deleteOnExit();
        FileWriter w = new FileWriter(accounts);
        // demo gets limits for bhawk, plt and errortracker; any other account id is refused.
        w.write("<accounts><account id=\"demo\"><limits><bhawk>1</bhawk><plt>1</plt>"
                + "<errortracker>1</errortracker></limits></account></accounts>");
        w.close();
        System.setProperty("reports.accounts", accounts.getPath());

        // As JettyStartup mounts it.
        server = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        // Port 0 lets the connector choose a free port, which is read back with getLocalPort after
        // start.
        connector.setPort(0);
        server.addConnector(connector);
        WebAppContext reports = new WebAppContext(server, "/tmp", "/reports");
        WebXmlConfiguration wxc = new WebXmlConfiguration();
        wxc.setWebAppContext(reports);
        ResourceLocator df = new ResourceLocator("reports-web.xml");
        // The descriptor path is rebuilt from the directory and name that ResourceLocator found
        // for reports-web.xml.
        wxc.configure(df.getDirectory() + File.separatorChar + df.getName());
        server.start();
        // base ends with ? so each test appends only its query.
        base = "http://localhost:" + connector.getLocalPort() + "/reports/brws?";
        db = DriverManager.getConnection(URL, USER, PASSWORD);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        db.close();
    }

    static void send(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(base + query).openConnection();
        // Each beacon must answer 204 No Content; any other status fails the test.
        assertEquals(204, c.getResponseCode());
    }

    /**
     * Joins the columns with | and ends each row with ;, so no rows give "" and a count gives
     * "0;"; a null column prints as "null".
     */
    static String rows(String sql, String arg) throws Exception {
        PreparedStatement st = db.prepareStatement(sql);
        st.setString(1, arg);
        ResultSet rs = st.executeQuery();
        StringBuffer row = new StringBuffer();
        while (rs.next()) {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.append(i > 1 ? "|" : "").append(rs.getString(i));
            }
            row.append(";");
        }
        st.close();
        return row.toString();
    }

    @Test
    public void statsBeaconGivesOneRowAndTheSameSessionAgainIsDiscarded() throws Exception {
        String q = "vm=9&v=9.5&brow=Firefox&bhsw=1280&bhjv=Sun%20Microsystems&bhlu=en-us&u=joe&s=" + session
                   + "&sid=site1&acct=demo&rand=1";
        send(q);
        // The second beacon repeats the session with another width and must be discarded, so there
        // is one row and the width stays 1280.
        send(q.replace("bhsw=1280", "bhsw=800"));
        assertEquals("Firefox|9|9.5|1280|Sun Microsystems|en-us|joe|site1|demo;",
                     rows("select browser, majorver, version, width, javavendor, languser, userid, siteid, accountid"
                           + " from bhawkstats where sessionid = ?", session));
    }

    @Test
    public void pltBeaconGivesARow() throws Exception {
        // The page URL is percent-encoded in the query and must be stored decoded.
        send("hittype=Click&latency=250&intra=1200&s=" + session + "&p=http%3A%2F%2Fexample.com%2Fa.html"
             + "&uds1=x&acct=demo&pltver=101");
        assertEquals("Click|250|1200|http://example.com/a.html|x|101;",
                     rows("select hittype, latency, intra, page, extrastring1, pltver from bhawkplt where sessionid = ?", session));
    }

    @Test
    public void errorTrackerBeaconGivesARow() throws Exception {
        // The error text contains the session id, so the lookup by errorstr finds only this run's
        // row.
        send("et=JS&es=" + session + "%20is%20undefined&ef=http%3A%2F%2Fexample.com%2Fa.js&el=12"
             + "&p=http%3A%2F%2Fexample.com%2F&acct=demo");
        assertEquals("JS|http://example.com/a.js|12|demo;",
                     rows("select errortype, errorfile, errorline, accountid from browsererrors where errorstr = ?",
                           session + " is undefined"));
    }

    @Test
    public void ruleResultsGiveASummaryRowAndADetailRowPerCode() throws Exception {
        // As BrowserQueryBuilder.buildResultParams writes it.
        send("test=rules%2Fcheck.rls&pass=r1%2Cr2&fail=r3&warn=&info=&supp=&pc=2&fc=1&wc=0&ic=0&sc=0"
             + "&acct=demo&sid=&ip=127.0.0.1&html=%3Cb%3Eok%3C%2Fb%3E&s=" + session);
        assertEquals("rules/check.rls|2|1|<b>ok</b>|127.0.0.1;",
                     rows("select testfilename, passcount, failcount, resulthtml, ipaddr from retsummary where sessionid = ?", session));
        // Passed codes r1 and r2 are stored with result 0 and failed r3 with 1, while the empty
        // warn, info and supp lists add no detail rows.
        assertEquals("r1|0;r2|0;r3|1;",
                     rows("select d.testid, d.resultcode from retdetail d join retsummary s on d.runid = s.runid"
                           + " where s.sessionid = ? order by d.testid", session));
    }

    @Test
    public void beaconOfARefusedAccountIsNotRecorded() throws Exception {
        // stranger is not in the accounts file, so nothing is stored; the x suffix keeps this
        // session apart from the others.
        send("vm=9&brow=Firefox&s=" + session + "x&acct=stranger");
        assertEquals("0;", rows("select count(*) from bhawkstats where sessionid = ?", session + "x"));
    }

    @Test
    public void everyRecorderPassesItsSelfTestOnTheSchema() {
        // The TaskSet gets its own ConnectionPool; each DatabaseTask checks its table against the
        // schema, and its nickname labels any failure.
        TaskSet tasks = new TaskSet(new ConnectionPool(URL, USER, PASSWORD));
        for (Iterator i = tasks.tasks.values().iterator(); i.hasNext();) {
            DatabaseTask task = (DatabaseTask) i.next();
            assertTrue(task.getNickname(), task.testTable());
        }
    }
}
