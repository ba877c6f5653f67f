/*
 * Sets up a database record for the bhawkplt table, with SQL to probe a connection, insert one
 * test row and delete it again. It also keeps hit counters. Static blocks fill the column-name and
 * sample-value maps first, then join them into insertSql, so the insert text is built once when
 * the class loads. The constructor passes the pool and ids to DatabaseRecord, then assigns the
 * table name and the three statements. The counters are static, so every instance reads and
 * increments the same totals.
 */
package com.bellalix.browser;

import java.util.HashMap;
import java.util.Iterator;

import com.bellalix.reports.ConnectionPool;

public class PageTestRecord extends DatabaseRecord 
{
    String url;
    String user;
    ConnectionPool connectionPool;

    static final String defaultTable = "bhawkplt";

    /**
     * Both maps use the same short keys, and every key in columnNames needs an entry in
     * columnValues, or the insert gets the text null in its place.
     */
    static final HashMap columnNames    = new HashMap ();
    static final HashMap columnValues   = new HashMap ();

    static {
        columnNames.put ("intra",       "Intra");
        columnNames.put ("latency",     "Latency");
        columnNames.put ("hittype",     "Hittype");
        columnNames.put ("p",           "Page");
        columnNames.put ("debugstr",    "DebugStr");
        columnNames.put ("u",           "UserID");
        columnNames.put ("s",           "SessionID");
        columnNames.put ("uds1",        "ExtraString1");
        columnNames.put ("uds2",        "ExtraString2");
        columnNames.put ("uds3",        "ExtraString3");
        columnNames.put ("uds4",        "ExtraString4");
        columnNames.put ("uds5",        "ExtraString5");
        columnNames.put ("udi1",        "ExtraInt1");
        columnNames.put ("udi2",        "ExtraInt2");
        columnNames.put ("udi3",        "ExtraInt3");
        columnNames.put ("udd1",        "ExtraDouble1");
        columnNames.put ("udd2",        "ExtraDouble2");
        columnNames.put ("udd3",        "ExtraDouble3");
        columnNames.put ("pltver",      "PltVer");

        // Text values carry their own single quotes because they are pasted into the SQL as they
        // stand, and the page value 'testdata' is what deleteTestDataSql removes.
        columnValues.put ("intra",      "100");
        columnValues.put ("latency",    "99");
        columnValues.put ("hittype",    "'Click'");
        columnValues.put ("p",          "'testdata'");
        columnValues.put ("debugstr",   "'various:info'");
        columnValues.put ("u",          "'joerandom'");
        columnValues.put ("s",          "'ABC123'");
        columnValues.put ("uds1",       "'Extra one'");
        columnValues.put ("uds2",       "'Extra two'");
        columnValues.put ("uds3",       "'Extra three'");
        columnValues.put ("uds4",       "'Extra four'");
        columnValues.put ("uds5",       "'Extra five'");
        columnValues.put ("udi1",       "10");
        columnValues.put ("udi2",       "20");
        columnValues.put ("udi3",       "30");
        columnValues.put ("udd1",       "1.1");
        columnValues.put ("udd2",       "2.2");
        columnValues.put ("udd3",       "3.3");
        columnValues.put ("pltver",     "999");
    }

    static final String insertSql;
    static
    {
        /* Create SQL INSERT statement from maps above */
        StringBuffer vals = new StringBuffer ();
        StringBuffer cols = new StringBuffer ();
        // Each column and its value are appended in the same pass, so they stay paired even though
        // HashMap key order is not fixed.
        for (Iterator it = columnNames.keySet ().iterator ();
             it.hasNext ();
             )
        {
            String key = (String) it.next ();
            String colName = (String) columnNames.get (key);
            Object colVal = columnValues.get (key);
            cols.append (colName);
            vals.append (colVal);
            // A separator is added only when another key remains, so keys intra then latency give
            // "Intra, Latency" and "100, 99" with no trailing comma.
            if (it.hasNext ()) {
                cols.append (", ");
                vals.append (", ");
            }
        }
        insertSql = "insert into " +
            defaultTable +
            " (" + cols + ") values (" +
            vals + ")";
    }

    static final String deleteTestDataSql = "delete from " +
            defaultTable + " where page = 'testdata'";

    /**
     * Selects rows with intra 999999, a value the test insert (intra 100) never writes.
     */
    static final String tryConnectionSql = "select intra from " +
        defaultTable + " where intra = 999999";

    /**
     * These are static, so the counts are shared by every instance and last as long as the class
     * is loaded.
     */
    static int errorCount = 0;
    static int discardCount = 0;
    static int successCount = 0;
    static int processedCount = 0;
    static int requestCount = 0;

    public int getErrorCount () {
        return errorCount;
    }
    public int getDiscardCount () {
        return discardCount;
    }
    public int getSuccessCount () {
        return successCount;
    }
    public int getProcessedCount () {
        return processedCount;
    }
    public int getRequestCount () {
        return requestCount;
    }

    public void incrementErrorCount () {
        errorCount++;
    }
    public void incrementDiscardCount () {
        discardCount++;
    }
    public void incrementSuccessCount () {
        successCount++;
    }
    public void incrementProcessedCount () {
        processedCount++;
    }
    public void incrementRequestCount () {
        requestCount++;
    }
    /**
     * Maps a short key such as p to its column label (Page), and an unknown key gives null.
     */
    String getColumnLabel (String name) {
        return (String) columnNames.get (name);
    }

    PageTestRecord (ConnectionPool pool, String cid, String pid)
    {
        super (pool, cid, pid);
        // Assigns the inherited table name and the probe, insert and delete statements built
        // above.
        tableName = defaultTable;
        tryDatabaseConnection = tryConnectionSql;
        tryDatabaseInsert = insertSql;
        tryDatabaseDelete = deleteTestDataSql;          // Delete sql
    }
}
