package com.bellalix.reports;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.bellalix.browserhawk.ResourceLocator;

/**
 * The reports web service: receives the beacons that the pages send to brws.url and
 * errortracker.url, checks the account and hands each to its recorder. Each setting is read from
 * the system property "reports.NAME", else from the init-param NAME of reports-web.xml.
 */
public class ReportsServlet extends HttpServlet {

    /**
     * The account limit each recorder needs, named like the scripts that send its beacons.
     */
    static final Map LIMITS = new HashMap();
    static {
        LIMITS.put("Stats", "bhawk");
        LIMITS.put("RET", "bhawk");
        LIMITS.put("PLT", "plt");
        LIMITS.put("ERR", "errortracker");
    }

    private ConnectionPool pool;
    private final Accounts accounts = new Accounts();
    private TaskSet tasks;
    private Timer timer;

    String setting(String name, String defaultValue) {
        String value = System.getProperty("reports." + name);
        if (value == null) value = getInitParameter(name);
        return value != null ? value : defaultValue;
    }

    public void init() throws ServletException {
        // The tasks read these when their classes load, so they are set first.
        Stats.dbMode = Integer.parseInt(setting("dbMode", "0"));
        Stats.runIdMode = Integer.parseInt(setting("runIdMode", "0"));
        Stats.directThreshold = Integer.parseInt(setting("directThreshold", "1000"));
        Stats.promotionWindowSeconds = Integer.parseInt(setting("promotionWindowSeconds", "600"));
        pool = new ConnectionPool(setting("jdbcUrl", null), setting("jdbcUser", null), setting("jdbcPassword", null));
        String accountsFile = setting("accounts", "accounts.xml");
        try {
            accounts.update(ResourceLocator.getAsString(accountsFile));
        } catch (IOException e) {
            ErrorLog.log("No accounts file " + accountsFile + ", so every account is accepted: " + e.getMessage());
        }
        tasks = new TaskSet(pool);
        tasks.testTables();
        tasks.cleanup(true);
        long every = Long.parseLong(setting("cleanupSeconds", "60")) * 1000L;
        timer = new Timer("reports clean-up", true);
        timer.schedule(new TimerTask() {
            public void run() {
                tasks.cleanup(false);
            }
        }, every, every);
    }

    public void destroy() {
        timer.cancel();
        pool.close();
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String queryString = req.getQueryString();
        Map query;
        try {
            query = QueryStringParser.parseQueryString(queryString);
        } catch (IllegalArgumentException e) {
            ErrorLog.log("Discarding unparsable request from " + req.getRemoteAddr() + ": " + queryString);
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        DatabaseTask task = tasks.taskFor(query);
        if (accepts(task, query, req)) {
            task.record(queryString, req.getRemoteAddr());
        }
        resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
    }

    /**
     * An unknown account (when accounts are loaded), an account without the recorder's limit, or
     * a referring page outside the account's domains is refused.
     */
    boolean accepts(DatabaseTask task, Map query, HttpServletRequest req) {
        String acct = (String) query.get("acct");
        Account account = accounts.getAccount(acct == null ? null : acct.toLowerCase());
        String limit = (String) LIMITS.get(task.getNickname());
        String referrer = req.getHeader("Referer");
        if (!account.hasLimit(limit) || !account.isDomainAllowed(referrer)) {
            ErrorLog.log("Rejected " + task.getNickname() + " request from " + req.getRemoteAddr()
                         + " for account " + account.getId() + " (limit " + limit + ", referrer " + referrer + ")");
            return false;
        }
        return true;
    }
}
