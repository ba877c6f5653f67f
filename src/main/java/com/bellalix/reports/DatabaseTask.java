/*
 * Writes beacon requests as table rows. record parses the query string, lets the subclass adjust
 * it through prepare, checks violatesDatabaseConstraints under a lock on the concrete class,
 * stamps the service's date columns, and then insert maps parameters to columns and writes the
 * row, plus an optional detail row, in one transaction. The protected hooks forward to
 * package-private ones that subclasses override, and the subclasses also supply the counters.
 * testTable runs three self-test statements, and cleanup logs and resets the counts and, when
 * there are cleanup statements, advances the staging partition id before running them. Every
 * connection comes from the pool and goes back in a finally.
 */
package com.bellalix.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Base of the recorders: writes one beacon as one row of tableName. The subclass gives the
 * parameter-to-column map, the self-test statements and, in dbMode 1, the clean-up statements.
 * Values always go in as statement parameters.
 */
public abstract class DatabaseTask {

    /**
     * Parameters the pages send that have no column.
     */
    protected static final String[] PARAMS_TO_IGNORE = {"rand", "_date"};

    /**
     * SimpleDateFormat keeps mutable state and is shared by all tasks, so stamp formats only while
     * holding its lock.
     */
    static final SimpleDateFormat YYYYMMDD_TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Numbers the staging rows in insert order (dbMode 1); the move keeps the first per session.
     */
    static long insertCount = 0;

    /**
     * This class never assigns these; insert, testTable and cleanup read them.
     */
    protected String tableName;
    protected String tryDatabaseConnection;
    protected String tryDatabaseInsert;
    protected String tryDatabaseDelete;
    protected final ConnectionPool pool;

    /**
     * source and name are not kept; only the pool is stored.
     */
    protected DatabaseTask(ConnectionPool pool, String source, String name) {
        this.pool = pool;
    }

    /**
     * Adds the columns that the service fills in itself to a task's maps, with the sample values
     * of the self-test insert. Their keys start with '_', and the values sent under them are
     * replaced by the service's own.
     */
    protected static void addCommonColumns(HashMap names, HashMap values) {
        // Each entry is the request key, the column name and a SQL literal for the self-test
        // insert, with text values already quoted. Both maps share the key.
        String[][] columns = {
            {"_insertdate", "InsertDate", "'2005-01-01 00:00:00'"},
            {"_lastupdate", "LastUpdate", "'2005-01-01 00:00:00'"},
            {"_insertyear", "InsertYear", "2005"},
            {"_insertmonth", "InsertMonth", "1"},
            {"_insertday", "InsertDay", "1"},
            {"_inserthour", "InsertHour", "0"},
            {"_insertminute", "InsertMinute", "0"},
            {"_insertdayofweek", "InsertDayOfWeek", "7"},
            {"_insertweek", "InsertWeek", "1"},
        };
        for (int i = 0; i < columns.length; i++) {
            names.put(columns[i][0], columns[i][1]);
            values.put(columns[i][0], columns[i][2]);
        }
        // The staging columns exist only in dbMode 1, which matches the extra values stamp writes
        // in that mode.
        if (Stats.dbMode == 1) {
            names.put("_added", "Added");
            values.put("_added", "'2005-01-01 00:00:00'");
            names.put("_insertcount", "InsertCount");
            values.put("_insertcount", "0");
            names.put("_stagingpartitionid", "Staging_PartitionID");
            values.put("_stagingpartitionid", "1");
        }
    }

    // ---- what the subclasses in this package override

    String getColumnName(String param) {
        // With this default, no parameter has a column, so insert drops every parameter with a
        // debug log.
        return null;
    }

    String[] getParamNames() {
        return PARAMS_TO_IGNORE;
    }

    String[] getStatusLabels() {
        return null;
    }

    String[] getCleanupSteps() {
        return null;
    }

    /**
     * A null here makes cleanup return right after clearing the counts.
     */
    String[] buildPromotionSql(int recordCount) {
        return null;
    }

    void appendRunId(StringBuffer columns, StringBuffer values, String serverRunId) {
    }

    PreparedStatement prepareDetailInsert(Connection conn, String str, String fromAddr,
                                          PreparedStatement st, String serverRunId) throws SQLException {
        return null;
    }

    String formatTestId(String code) {
        return code.trim();
    }

    String exceptionMessage(Exception e) {
        return e.toString();
    }

    // ---- the same hooks as seen from subclasses in other packages

    protected String columnFor(String param) {
        // The protected forwards let subclasses in other packages, such as TaskBase, reach the
        // package-private hooks.
        return getColumnName(param);
    }

    protected String[] ignoredParams() {
        return getParamNames();
    }

    protected void prepare(Map query) {
    }

    protected String[] cleanupStatements(int recordCount) {
        return buildPromotionSql(recordCount);
    }

    protected String[] cleanupSteps() {
        return getCleanupSteps();
    }

    protected String[] cleanupLabels() {
        return getStatusLabels();
    }

    public boolean violatesDatabaseConstraints(Map query) {
        // With this default, no request is discarded.
        return false;
    }

    public String getNickname() {
        return getClass().getName();
    }

    public int getSPID() {
        // With this default and the empty incrementSPID, every stamped staging partition id stays
        // 1.
        return 1;
    }

    public void incrementSPID() {
    }

    public boolean needsCleanup() {
        return false;
    }

    public void didCleanup() {
    }

    public void clearCounts() {
    }

    public abstract int getErrorCount();
    public abstract int getDiscardCount();
    public abstract int getSuccessCount();
    public abstract int getProcessedCount();
    public abstract int getRequestCount();
    public abstract void incrementErrorCount();
    public abstract void incrementDiscardCount();
    public abstract void incrementSuccessCount();
    public abstract void incrementProcessedCount();
    public abstract void incrementRequestCount();

    /**
     * Records one beacon (its undecoded query string). Returns true when a row was written; a
     * request that does not parse, a duplicate and a failed insert are counted and logged.
     */
    public boolean record(String queryString, String fromAddr) {
        // The request is counted before parsing, so the request count equals the processed count
        // plus the parse errors.
        incrementRequestCount();
        Map query;
        try {
            query = QueryStringParser.parseQueryString(queryString);
        } catch (IllegalArgumentException e) {
            ErrorLog.log(getNickname() + ": discarding unparsable request from " + fromAddr + ": " + queryString);
            incrementErrorCount();
            return false;
        }
        incrementProcessedCount();
        // prepare runs before the constraint check, so values it adds or changes are checked as
        // well.
        prepare(query);
        // Locking on the concrete class makes all instances of one task class run their checks one
        // at a time.
        synchronized (getClass()) {
            if (violatesDatabaseConstraints(query)) {
                incrementDiscardCount();
                return false;
            }
        }
        // Stamping comes after the check, and put replaces any values a client sent under the same
        // '_' keys.
        stamp(query);
        try {
            insert(queryString, query, fromAddr);
            incrementSuccessCount();
            return true;
        } catch (SQLException e) {
            // A failed insert has already been rolled back by insert's finally; it counts as an
            // error, not as a discard.
            ErrorLog.log(getNickname() + ": insert into " + tableName + " failed for request from "
                         + fromAddr + ": " + exceptionMessage(e));
            incrementErrorCount();
            return false;
        }
    }

    /**
     * Puts the service's values of the common columns into the request.
     */
    void stamp(Map query) {
        Date now = new Date();
        // Calendar.MONTH starts at 0, hence the +1 below, so January is stored as 1. DAY_OF_WEEK
        // runs from 1 for Sunday to 7 for Saturday.
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        String time;
        synchronized (YYYYMMDD_TIME_FORMATTER) {
            time = YYYYMMDD_TIME_FORMATTER.format(now);
        }
        query.put("_insertdate", time);
        query.put("_lastupdate", time);
        query.put("_insertyear", String.valueOf(c.get(Calendar.YEAR)));
        query.put("_insertmonth", String.valueOf(c.get(Calendar.MONTH) + 1));
        query.put("_insertday", String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        query.put("_inserthour", String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
        query.put("_insertminute", String.valueOf(c.get(Calendar.MINUTE)));
        query.put("_insertdayofweek", String.valueOf(c.get(Calendar.DAY_OF_WEEK)));
        query.put("_insertweek", String.valueOf(c.get(Calendar.WEEK_OF_YEAR)));
        if (Stats.dbMode == 1) {
            query.put("_added", time);
            // insertCount is shared by every task and is incremented under the class lock, so each
            // staging row gets a distinct number. The pre-increment makes the first row 1, above
            // the sample value 0.
            synchronized (DatabaseTask.class) {
                query.put("_insertcount", String.valueOf(++insertCount));
            }
            // The partition id is read at stamp time; after cleanup's incrementSPID, new rows get
            // the next id.
            query.put("_stagingpartitionid", String.valueOf(getSPID()));
        }
    }

    void insert(String queryString, Map query, String fromAddr) throws SQLException {
        List ignored = Arrays.asList(ignoredParams());
        Map row = new LinkedHashMap();
        for (Iterator i = query.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            // Ignored keys are skipped before any column lookup. row is a LinkedHashMap, so its
            // column order and value order match when the SQL is built and bound. Two parameters
            // that map to one column leave only the later value.
            if (ignored.contains(e.getKey())) continue;
            String column = columnFor((String) e.getKey());
            if (column == null) {
                ErrorLog.debug(getNickname() + ": no column for parameter " + e.getKey());
                continue;
            }
            row.put(column, e.getValue());
        }
        // The same runId is passed to appendRunId and to prepareDetailInsert.
        String runId = UUID.randomUUID().toString();
        StringBuffer columns = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        // Text appended here comes before the first column with no separator added by the loop,
        // and binding starts at index 1 for the row values. Anything appended must therefore bring
        // its own comma and a literal value, not a placeholder.
        appendRunId(columns, marks, runId);
        for (Iterator i = row.keySet().iterator(); i.hasNext();) {
            // For columns A and B, the first pass appends "A, " and "?, ", and the last appends
            // "B" and "?", giving "A, B" and "?, ?".
            columns.append(i.next()).append(i.hasNext() ? ", " : "");
            marks.append(i.hasNext() ? "?, " : "?");
        }
        String sql = "insert " + (Stats.dbMode == 1 ? "/*+direct */ " : "") + "into " + tableName
                     + " (" + columns + ") values (" + marks + ")";
        Connection conn = pool.getConnection();
        PreparedStatement st = null;
        PreparedStatement detail = null;
        boolean done = false;
        try {
            // With autocommit off, the main row and the detail row commit together, and any
            // failure before commit rolls both back in the finally.
            conn.setAutoCommit(false);
            // Generated keys are requested, and st is handed to prepareDetailInsert after its
            // update runs.
            st = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            int n = 1;
            for (Iterator i = row.values().iterator(); i.hasNext(); n++) {
                // An empty value is stored as NULL, so an empty number does not fail the row.
                String value = (String) i.next();
                if (value.length() == 0) st.setNull(n, Types.VARCHAR);
                else st.setString(n, value);
            }
            st.executeUpdate();
            // The default prepareDetailInsert returns null, so no detail row is written.
            detail = prepareDetailInsert(conn, queryString, fromAddr, st, runId);
            if (detail != null) {
                detail.executeUpdate();
                detail.close();
            }
            st.close();
            conn.commit();
            done = true;
        } finally {
            closeQuietly(detail);
            closeQuietly(st);
            try {
                // Rollback happens only when commit was not reached, and autocommit is restored
                // before the connection returns to the pool. If either call fails, the connection
                // is closed, and release then sees it closed and drops it.
                if (!done) conn.rollback();
                conn.setAutoCommit(true);
            } catch (SQLException e) {
                conn.close();
            }
            pool.release(conn);
        }
    }

    /**
     * Close errors are swallowed so that cleanup in a finally block cannot hide the exception that
     * is already being thrown.
     */
    private static void closeQuietly(Statement st) {
        if (st == null) return;
        try {
            st.close();
        } catch (SQLException e) {
        }
    }

    /**
     * Runs the task's self-test on its table: the probe select, the sample insert and the delete
     * of the sample row.
     */
    public boolean testTable() {
        Connection conn = null;
        Statement st = null;
        try {
            conn = pool.getConnection();
            st = conn.createStatement();
            // Only whether the probe query succeeds matters, so its result set is closed at once.
            st.executeQuery(tryDatabaseConnection).close();
            st.executeUpdate(tryDatabaseInsert);
            // If the sample insert succeeds but this delete fails, the self-test returns false.
            st.executeUpdate(tryDatabaseDelete);
            st.close();
            return true;
        } catch (SQLException e) {
            ErrorLog.log(getNickname() + ": self-test of table " + tableName + " failed: " + exceptionMessage(e));
            return false;
        } finally {
            closeQuietly(st);
            if (conn != null) pool.release(conn);
        }
    }

    /**
     * One clean-up cycle: logs and clears the counts and, in dbMode 1, moves the current staging
     * partition into the report table while new rows go to the next partition.
     */
    public void cleanup() {
        ErrorLog.stats(getNickname() + ": " + getRequestCount() + " requests, " + getSuccessCount()
                       + " recorded, " + getDiscardCount() + " discarded, " + getErrorCount() + " errors");
        // The statements are built from the success count before clearCounts resets it.
        String[] statements = cleanupStatements(getSuccessCount());
        clearCounts();
        // Without statements there is no partition switch and no database work.
        if (statements == null) return;
        // The partition id advances before the statements run, so rows stamped in the meantime get
        // the new id.
        incrementSPID();
        String[] steps = cleanupSteps();
        String[] labels = cleanupLabels();
        Connection conn = null;
        Statement st = null;
        try {
            conn = pool.getConnection();
            st = conn.createStatement();
            // steps and labels are indexed together with statements, so both must be non-null
            // arrays at least as long as statements. A null label skips the row-count log for that
            // step.
            for (int i = 0; i < statements.length; i++) {
                ErrorLog.debug(getNickname() + ": " + steps[i]);
                st.execute(statements[i]);
                if (labels[i] != null) ErrorLog.stats(getNickname() + ": " + labels[i] + " " + st.getUpdateCount() + " rows");
            }
            st.close();
        } catch (SQLException e) {
            // A failing statement stops the remaining ones; the statements before it have already
            // run.
            ErrorLog.log(getNickname() + ": clean-up of " + tableName + " failed: " + exceptionMessage(e));
        } finally {
            closeQuietly(st);
            if (conn != null) pool.release(conn);
        }
    }
}
