/*
 * Configures a database task for the browser errors table. It builds test SQL that inserts, reads
 * back and deletes one marked sample row, and in staging mode it builds the statements that move a
 * staging partition into the main table. Stats.dbMode, read once in the static initializer, picks
 * the staging or main table for every statement. All counters, the partition id and the cleanup
 * flag are static, so every instance shares them, and the constructor hands the test SQL to the
 * inherited fields.
 */
package com.bellalix.reports;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BrowserErrorsTable extends DatabaseTask {
    /**
     * Both maps are keyed by the same short codes: columnNames gives the table column and
     * columnValues the SQL literal for the test row, with string values already carrying their
     * single quotes.
     */
    static final HashMap columnValues = new HashMap();
    static final HashMap columnNames = new HashMap();
    static final String deleteTestDataSql;
    static final String insertSql;
    static final String selectErrorSql;
    static final String directHint;
    static final String errorTable;
    /**
     * Because this is static, once any instance calls didCleanup, needsCleanup returns false for
     * all of them.
     */
    static boolean cleanedUp = false;
    

    /**
     * Current staging partition id; buildPromotionSql embeds whatever value it holds at call time.
     */
    static int spid = 1;
    static int errorCount = 0;
    static int discardCount = 0;
    static int successCount = 0;
    static int processedCount = 0;
    static int requestCount = 0;
    
    static {
        errorTable = Stats.dbMode == 1 ? "browsererrors_staging" : "browsererrors";
        directHint = Stats.dbMode == 1 ? "/*+direct */ " : "";
        // Errorline 999999 and page 'testdata' are the markers set in columnValues below, so this
        // select finds the sample row and the delete removes it.
        selectErrorSql = "select errorstr from " + errorTable + " where Errorline = 999999";
        deleteTestDataSql = "delete from " + errorTable + " where page = 'testdata'";
        
        columnNames.put("et", "Errortype");
        columnValues.put("et", "'JS'");
        columnNames.put("es", "Errorstr");
        columnValues.put("es", "'Null Pointer'");
        columnNames.put("ef", "Errorfile");
        columnValues.put("ef", "'foo.js'");
        columnNames.put("el", "Errorline");
        columnValues.put("el", "999999");
        columnNames.put("p", "Page");
        columnValues.put("p", "'testdata'");
        columnNames.put("u", "UserID");
        columnValues.put("u", "'joerandom'");
        columnNames.put("s", "SessionID");
        columnValues.put("s", "'ABC123'");
        columnNames.put("ua", "UserAgent");
        columnValues.put("ua", "'Mozilla/4.0 (U)'");
        columnNames.put("uds1", "ExtraString1");
        columnValues.put("uds1", "'Extra one'");
        columnNames.put("uds2", "ExtraString2");
        columnValues.put("uds2", "'Extra two'");
        columnNames.put("uds3", "ExtraString3");
        columnValues.put("uds3", "'Extra three'");
        columnNames.put("uds4", "ExtraString4");
        columnValues.put("uds4", "'Extra four'");
        columnNames.put("uds5", "ExtraString5");
        columnValues.put("uds5", "'Extra five'");
        columnNames.put("udi1", "ExtraInt1");
        columnValues.put("udi1", "10");
        columnNames.put("udi2", "ExtraInt2");
        columnValues.put("udi2", "20");
        columnNames.put("udi3", "ExtraInt3");
        columnValues.put("udi3", "30");
        columnNames.put("udd1", "ExtraDouble1");
        columnValues.put("udd1", "1.1");
        columnNames.put("udd2", "ExtraDouble2");
        columnValues.put("udd2", "2.2");
        columnNames.put("udd3", "ExtraDouble3");
        columnValues.put("udd3", "3.3");
        columnNames.put("ev", "ErrorVer");
        columnValues.put("ev", "999");
        columnNames.put("acct", "AccountID");
        columnValues.put("acct", "'userx'");
        columnNames.put("sid", "SiteID");
        columnValues.put("sid", "'sidx'");
        // Runs before the SQL is assembled, so any pairs it adds appear in the insert too.
        addCommonColumns(columnNames, columnValues);
        
        StringBuffer col1 = new StringBuffer();
        StringBuffer col3 = new StringBuffer();
        // Names and values come from the same key in one pass, so the column list and value list
        // stay in matching order even though HashMap order is unspecified. Example: keys et then
        // el give "(Errortype, Errorline) values ('JS', 999999)".
        Iterator it = columnNames.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            String col2 = (String)columnNames.get(key);
            Object col3Raw = columnValues.get(key);
            col1.append(col2);
            col3.append(col3Raw);
            // A separator is added only when another key follows, so neither list ends with a
            // trailing comma.
            if (it.hasNext()) {
                col1.append(", ");
                col3.append(", ");
            }
        }
        
        insertSql = "insert " + directHint + "into " + errorTable + " (" + col1 + ") values (" + col3 + ")";
    }
    
    /**
     * There are six entries, the same count as getCleanupSteps and as the statements
     * buildPromotionSql returns, and they line up by position; only the copy, commit and drop
     * steps carry a label.
     */
    String[] getStatusLabels() {
        return new String[] {null,
                             null,
                             "Swept",
                             "Swept",
                             "Dropped",
                             null};
    }
    
    /**
     * Readable names for the promotion statements, in the order they are issued.
     */
    String[] getCleanupSteps() {
        return new String[] {"advance epoch",
                 "set NO_SORTOPTIMIZATIONS",
                 "browsererrors_staging to browsererrors",
                 "commit",
                 "drop partition browsererrors_staging",
                 "clr NO_SORTOPTIMIZATIONS"
                };
    }
    
    /**
     * Returns null unless dbMode is 1, so callers must handle having nothing to promote.
     */
    String[] buildPromotionSql(int rowCount) {
    	if (Stats.dbMode == 1) {
    		// This local hint shadows the static one and depends on the row count: with
    		// directThreshold 1000, 5000 rows get the hint and 800 rows do not.
    		String directHint = rowCount > Stats.directThreshold ? "/*+direct*/ " : "";
    		// The same spid goes into the copy's WHERE clause and into the partition drop, so only
    		// the partition just copied is dropped. The commit comes before the drop so the copied
    		// rows are saved first.
    		return new String[] {
    				"select advance_epoch()",
    				"select set_vertica_options('opt','NO_SORTOPTIMIZATIONS')",
    				 "INSERT " + directHint + "INTO browsererrors " +
                     "SELECT " +
                     "stg.accountid, " +
                     "stg.sessionid, " +
                     "stg.sessionidhint, " +
                     "stg.userid, " +
                     "stg.useridhint, " +
                     "stg.partitionid, " +
                     "stg.lastupdate, " +
                     "stg.insertdate, " +
                     "stg.insertyear, " +
                     "stg.insertmonth, " +
                     "stg.insertday, " +
                     "stg.inserthour, " +
                     "stg.insertminute, " +
                     "stg.insertdayofweek, " +
                     "stg.insertweek, " +
                     "stg.siteid, " +
                     "stg.errortype, " +
                     "stg.errorstr, " +
                     "stg.errorfile, " +
                     "stg.errorline, " +
                     "stg.page, " +
                     "stg.useragent, " +
                     "stg.extrastring1, " +
                     "stg.extrastring2, " +
                     "stg.extrastring3, " +
                     "stg.extrastring4, " +
                     "stg.extrastring5, " +
                     "stg.extraint1, " +
                     "stg.extraint2, " +
                     "stg.extraint3, " +
                     "stg.extradouble1, " +
                     "stg.extradouble2, " +
                     "stg.extradouble3, " +
                     "stg.errorver " +
                     "FROM browsererrors_staging stg " +
                     "WHERE stg.staging_partitionid = " + spid,
                     "commit",
                     "select drop_partition('browsererrors_staging'," + spid + ")",
                     "select clr_vertica_options('opt','NO_SORTOPTIMIZATIONS')"
                    };
    	}
    	return null;
    }
    
    public void didCleanup() {
        cleanedUp = true;
    }
    
    public boolean needsCleanup() {
        return !cleanedUp;
    }
    
    /**
     * Advances the partition id that later buildPromotionSql calls embed.
     */
    public void incrementSPID() {
        spid++;
    }
    
    public int getSPID() {
        return spid;
    }
    
    public String getNickname() {
        return "ERR";
    }

    /**
     * Resets all five shared counters at once, for every instance.
     */
    public void clearCounts() {
        errorCount = 0;
        discardCount = 0;
        successCount = 0;
        processedCount = 0;
        requestCount = 0;
    }
    
    public int getErrorCount() {
        return errorCount;
    }

    public int getDiscardCount() {
        return discardCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public int getRequestCount() {
        return requestCount;
    }

    /**
     * The add methods take a batch total, while the increment methods count one event.
     */
    public void addErrorCount(int x) {
        errorCount += x;
    }

    public void addDiscardCount(int x) {
        discardCount += x;
    }

    public void addSuccessCount(int x) {
        successCount += x;
    }

    public void addProcessedCount(int x) {
        processedCount += x;
    }

    public void addRequestCount(int x) {
        requestCount += x;
    }

    public void incrementErrorCount() {
        errorCount++;
    }

    public void incrementDiscardCount() {
        discardCount++;
    }

    public void incrementSuccessCount() {
        successCount++;
    }

    public void incrementProcessedCount() {
        processedCount++;
    }

    public void incrementRequestCount() {
        requestCount++;
    }

    /**
     * Returns the map's key set view, which holds the short codes and not the column names.
     */
    Set getColumnNames() {
        return columnNames.keySet();
    }
    
    String getColumnName(String key) {
        return (String)columnNames.get(key);
    }

    /**
     * Points the inherited test hooks at the marker-row SQL, so a connection check can insert,
     * find and delete the sample row.
     */
    BrowserErrorsTable(ConnectionPool connectionPool, String url, String nickname) {
        super(connectionPool, url, nickname);
        tableName = errorTable;
        tryDatabaseConnection = selectErrorSql;
        tryDatabaseInsert = insertSql;
        tryDatabaseDelete = deleteTestDataSql;
    }
}
