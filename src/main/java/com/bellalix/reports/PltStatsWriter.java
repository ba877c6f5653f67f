/*
 * Writes PLT records through a DatabaseTask subclass whose counters, partition number spid and
 * cleanup flag are static, so every instance shares them. The static initializers fill
 * columnLabels and defaultValues and then build a one-row test insert from them. The constructor
 * hands that insert, a probe select and a matching delete to inherited fields. When Stats.dbMode
 * is 1, buildPromotionSql returns six statements that promote staging partition spid and then drop
 * it. Because spid is read when those strings are built, the build targets whatever partition spid
 * names at that moment; incrementSPID then moves on to the partition the carry-over insert filled.
 */
package com.bellalix.reports;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Writes incoming Stats data into the PLT table, using a partitioned
 * staging table when staging is enabled.
 *
 */
public class PltStatsWriter extends DatabaseTask {
    
    /**
     * Entries 0 and 1 are null, so the advance-epoch and analyze steps carry no status label.
     * Index 2 labels the carry-over insert into bhawkplt_staging, index 3 the insert into
     * bhawkplt, index 4 the commit and index 5 the partition drop.
     */
    @Override
    String[] getStatusLabels() {
        // Index i labels step i of getCleanupSteps and statement i of buildPromotionSql. All three
        // arrays have six entries and must stay aligned.
        String[] statusLabels = new String[6];
        statusLabels[0] = null;
        statusLabels[1] = null;
        statusLabels[2] = "Promoted";
        statusLabels[3] = "Swept";
        statusLabels[4] = "Swept";
        statusLabels[5] = "Dropped";
        return statusLabels;
    }
    
    /**
     * The third and fourth names describe the carry-over of unmatched rows and the copy of matched
     * rows into bhawkplt, in the same order buildPromotionSql emits those inserts.
     */
    @Override
    String[] getCleanupSteps() {
        return new String[] {"advance epoch",
        "running analyze_row_count",
        "bhawkplt_staging promote non-matching",
        "bhawkplt_staging to bhawkplt",
        "commit",
        "drop partition bhawkplt_staging"};
    }
    
    /**
     * Each call bakes in the current spid and tableName and reads the clock for the carry-over
     * cutoff, so the returned strings go stale once spid changes or time passes.
     */
    @Override
    String[] buildPromotionSql(int recordCount) {
        // Only database type 1 stages through partitions; other types get null and no promotion
        // statements.
        if (Stats.dbMode == 1) {
            // The direct hint goes on the final insert only when recordCount exceeds the
            // threshold, while the carry-over insert always uses it.
            String dh = recordCount > Stats.directThreshold ? "/*+" + "direct*/ " : "";
            // Statement 2 left-joins partition spid of bhawkplt_staging to bhawkstats on accountid
            // and sessionid. It keeps only rows with no match whose added value is after the
            // cutoff, and writes them into partition spid + 1. Multiplying by 1000L keeps the
            // cutoff in long milliseconds. For example, with promotionWindowSeconds 600 the cutoff
            // is now minus 600000 ms, so an unmatched row added 15 minutes ago is not carried and
            // goes away with the partition drop. Statement 3 inner-joins the same partition to
            // bhawkstats, so only matched rows reach bhawkplt.
            return new String[] {"select advance_epoch()",
            "select do_tm_task('analyze_row_count', 'bhawkplt_staging')",
            "INSERT /*+" + "direct*/ INTO bhawkplt_staging SELECT "
            + "q1.added, "
            + "q1.insertcount, "
            + (spid + 1) + ", "
            + "q1.accountid, "
            + "q1.sessionid, "
            + "q1.sessionidhint, "
            + "q1.userid, "
            + "q1.useridhint, "
            + "q1.partitionid, "
            + "q1.lastupdate, "
            + "q1.insertdate, "
            + "q1.insertyear, "
            + "q1.insertmonth, "
            + "q1.insertday, "
            + "q1.inserthour, "
            + "q1.insertminute, "
            + "q1.insertdayofweek, "
            + "q1.insertweek, "
            + "q1.siteid, "
            + "q1.latency, "
            + "q1.intra, "
            + "q1.hittype, "
            + "q1.page, "
            + "q1.debugstr, "
            + "q1.event, "
            + "q1.extrastring1, "
            + "q1.extrastring2, "
            + "q1.extrastring3, "
            + "q1.extrastring4, "
            + "q1.extrastring5, "
            + "q1.extraint1, "
            + "q1.extraint2, "
            + "q1.extraint3, "
            + "q1.extradouble1, "
            + "q1.extradouble2, "
            + "q1.extradouble3, "
            + "q1.pltver "
            + "FROM "
            + "(SELECT "
            + "stg.added, "
            + "stg.insertcount, "
            + "stg.accountid, "
            + "stg.sessionid, "
            + "stg.sessionidhint, "
            + "stg.userid, "
            + "stg.useridhint, "
            + "stg.partitionid, "
            + "stg.lastupdate, "
            + "stg.insertdate, "
            + "stg.insertyear, "
            + "stg.insertmonth, "
            + "stg.insertday, "
            + "stg.inserthour, "
            + "stg.insertminute, "
            + "stg.insertdayofweek, "
            + "stg.insertweek, "
            + "stg.siteid, "
            + "stg.latency, "
            + "stg.intra, "
            + "stg.hittype, "
            + "stg.page, "
            + "stg.debugstr, "
            + "stg.event, "
            + "stg.extrastring1, "
            + "stg.extrastring2, "
            + "stg.extrastring3, "
            + "stg.extrastring4, "
            + "stg.extrastring5, "
            + "stg.extraint1, "
            + "stg.extraint2, "
            + "stg.extraint3, "
            + "stg.extradouble1, "
            + "stg.extradouble2, "
            + "stg.extradouble3, "
            + "stg.pltver, "
            + "s.accountid bs_accountid, "
            + "s.sessionid bs_sessionid "
            + "FROM bhawkplt_staging stg "
            + "left join bhawkstats s on stg.accountid=s.accountid and stg.sessionid=s.sessionid "
            + "where stg.staging_partitionid = " + spid + " "
            + "and stg.added > '" + YYYYMMDD_TIME_FORMATTER.format(new Date(System.currentTimeMillis() - Stats.promotionWindowSeconds * 1000L)) + "'"
            + ")"
            + " q1 where q1.bs_accountid is null and q1.bs_sessionid is null",
            "INSERT " + dh + "INTO bhawkplt "
            + "SELECT "
            + "stg.accountid, "
            + "stg.sessionid, "
            + "stg.sessionidhint, "
            + "stg.userid, "
            + "stg.useridhint, "
            + "stg.partitionid, "
            + "stg.lastupdate, "
            + "stg.insertdate, "
            + "stg.insertyear, "
            + "stg.insertmonth, "
            + "stg.insertday, "
            + "stg.inserthour, "
            + "stg.insertminute, "
            + "stg.insertdayofweek, "
            + "stg.insertweek, "
            + "stg.siteid, "
            + "stg.latency, "
            + "stg.intra, "
            + "stg.hittype, "
            + "stg.page, "
            + "stg.debugstr, "
            + "stg.event, "
            + "stg.extrastring1, "
            + "stg.extrastring2, "
            + "stg.extrastring3, "
            + "stg.extrastring4, "
            + "stg.extrastring5, "
            + "stg.extraint1, "
            + "stg.extraint2, "
            + "stg.extraint3, "
            + "stg.extradouble1, "
            + "stg.extradouble2, "
            + "stg.extradouble3, "
            + "stg.pltver "
            + "FROM " + tableName + " stg "
            + "join bhawkstats s "
            + "on stg.accountid = s.accountid and stg.sessionid = s.sessionid "
            + "WHERE stg.staging_partitionid = " + spid + " "
            + "ORDER BY stg.accountid, stg.sessionid",
            "commit",
            "select drop_partition" + "('bhawkplt_staging'," + spid + ")"
            };
        } else {
            return null;
        }
    }
    
    /**
     * All counters and partition state are static, so every instance shares them.
     */
    static boolean cleanedUp = false;
    
    
    /**
     * Carried-over rows are written to partition spid + 1, the value incrementSPID moves to next.
     */
    static int spid = 1;
    /**
     * Within this class these change only through the add, increment and clearCounts methods
     * below, and the getters read them.
     */
    static int errorCount = 0;
    static int discardCount = 0;
    static int successCount = 0;
    static int processedCount = 0;
    static int requestCount = 0;
    
    /**
     * Fixed once at class load from Stats.dbMode; a later change to dbMode does not
     * affect these values.
     */
    final static String partitionTable = (Stats.dbMode == 1 ? "bhawkplt_staging" : "bhawkplt");
    /**
     * Used only as the prefix of insertSql. Outside dbMode 1 it is empty, so the test insert then
     * goes to bhawkplt without a hint.
     */
    final static String directHint = (Stats.dbMode == 1 ? "/*+direct */ " : "");
    /**
     * intra 999999 differs from the test row's 100, so this probe reads no test row.
     */
    final static String testSql = "select intra from " + partitionTable + " where intra = 999999";
    /**
     * Nothing in this class sets cleanedUp back to false, so after one call needsCleanup returns
     * false for every instance.
     */
    public void didCleanup() { cleanedUp = true; }
    public boolean needsCleanup() { return !cleanedUp; }
    
    /**
     * Moves to the partition that the last promotion's carry-over insert wrote to. Since spid is
     * static, all instances move together.
     */
    public void incrementSPID() { spid++; }
    public int getSPID() { return spid; }
    public String getNickname() { return "PLT"; }
    
    public void clearCounts() {
        // Resets all five counters together.
        errorCount = discardCount = successCount = processedCount = 0;
        requestCount = 0;
    }
    
    public int getErrorCount() { return errorCount; }
    public int getDiscardCount() { return discardCount; }
    public int getSuccessCount() { return successCount; }
    public int getProcessedCount() { return processedCount; }
    public int getRequestCount() { return requestCount; }
    
    /**
     * The add and increment methods do no bounds check; a counter pushed past Integer.MAX_VALUE
     * wraps to a negative value.
     */
    public void addErrorCount(int toAdd) { errorCount = errorCount + toAdd; }
    public void addDiscardCount(int toAdd) { discardCount = discardCount + toAdd; }
    public void addSuccessCount(int toAdd) { successCount = successCount + toAdd; }
    public void addProcessedCount(int toAdd) { processedCount = processedCount + toAdd; }
    public void addRequestCount(int toAdd) {  requestCount = requestCount + toAdd;   }
    
    public void incrementErrorCount() { errorCount = errorCount + 1; }
    public void incrementDiscardCount() { discardCount = discardCount + 1; }
    public void incrementSuccessCount() { successCount = successCount + 1; }
    public void incrementProcessedCount() { processedCount = processedCount + 1; }
    public void incrementRequestCount() {  requestCount = requestCount + 1;   }
    
    /**
     * Returns the keySet view, so callers see the short keys such as u and acct rather than the
     * labels, and removing from the set removes entries from columnLabels.
     */
    Set getColumnNames() {
        return columnLabels.keySet();
    }
    
    /**
     * The argument is a short key, not a label: "udi2" gives "ExtraInt2", and an unknown key gives
     * null.
     */
    String getColumnName(String columnName) {
        return (String)columnLabels.get(columnName);
    }
    
    /**
     * Values are SQL literals spliced into insertSql as they stand, so string values carry their
     * own quotes.
     */
    static final HashMap defaultValues = new HashMap();
    /**
     * Shares its keys with defaultValues; insertSql pairs each label with the default stored under
     * the same key.
     */
    static final HashMap columnLabels = new HashMap();
    static {
        columnLabels.put("intra", "Intra");
        defaultValues.put("intra", "100");
        
        columnLabels.put("latency", "Latency");
        defaultValues.put("latency", "99");
        
        columnLabels.put("hittype", "Hittype");
        defaultValues.put("hittype", "'Click'");
        
        columnLabels.put("p", "Page");
        defaultValues.put("p", "'testdata'");
        
        columnLabels.put("debugstr", "DebugStr");
        defaultValues.put("debugstr", "'various:info'");
        
        columnLabels.put("event", "Event");
        defaultValues.put("event", "'first:pass'");
        
        columnLabels.put("u", "UserID");
        defaultValues.put("u", "'joerandom'");
        
        columnLabels.put("s", "SessionID");
        defaultValues.put("s", "'ABC123'");
        
        columnLabels.put("uds1", "ExtraString1");
        defaultValues.put("uds1", "'Extra one'");
        
        columnLabels.put("uds2", "ExtraString2");
        defaultValues.put("uds2", "'Extra two'");
        
        columnLabels.put("uds3", "ExtraString3");
        defaultValues.put("uds3", "'Extra three'");
        
        columnLabels.put("uds4", "ExtraString4");
        defaultValues.put("uds4", "'Extra four'");
        
        columnLabels.put("uds5", "ExtraString5");
        defaultValues.put("uds5", "'Extra five'");
        
        columnLabels.put("udi1", "ExtraInt1");
        defaultValues.put("udi1", "10");
        
        columnLabels.put("udi2", "ExtraInt2");
        defaultValues.put("udi2", "20");
        
        columnLabels.put("udi3", "ExtraInt3");
        defaultValues.put("udi3", "30");
        
        columnLabels.put("udd1", "ExtraDouble1");
        defaultValues.put("udd1", "1.1");
        
        columnLabels.put("udd2", "ExtraDouble2");
        defaultValues.put("udd2", "2.2");
        
        columnLabels.put("udd3", "ExtraDouble3");
        defaultValues.put("udd3", "3.3");
        
        columnLabels.put("pltver", "PltVer");
        defaultValues.put("pltver", "999");
        
        columnLabels.put("acct", "AccountID");
        defaultValues.put("acct", "'userx'");
        
        columnLabels.put("sid", "SiteID");
        defaultValues.put("sid", "'sidx'");
        
        // This must run before the insertSql block, since static initializers run in textual order
        // and that block reads both maps.
        DatabaseTask.addCommonColumns(columnLabels, defaultValues);
    };
    
    final static String insertSql;
    static {
        StringBuffer names = new StringBuffer();
        StringBuffer values = new StringBuffer();
        // HashMap order is unspecified, but names and values are appended in the same pass, so
        // they stay paired.
        for (Iterator i = columnLabels.keySet().iterator(); i.hasNext();) {
            String columnName = (String)i.next();
            String columnLabel = (String)columnLabels.get(columnName);
            // A key in columnLabels with no entry in defaultValues yields null, which StringBuffer
            // appends as the literal text null.
            Object value = defaultValues.get(columnName);
            names.append(columnLabel);
            values.append(value);
            // Separators are added only while another key follows, so neither list ends in a
            // comma, and an empty map would produce empty parentheses.
            if (i.hasNext()) {
                names.append(", ");
                values.append(", ");
            }
        }
        insertSql = "insert " + directHint + "into " + partitionTable + " (" + names + ") values (" + values + ")";
    }
    
    /**
     * Matches the 'testdata' value that insertSql writes for column p, whose label is Page.
     */
    final static String deleteSql = "delete from " + partitionTable + " where page = 'testdata'";
    
    /**
     * tableLabel reaches the superclass unchanged, while the tableName given here is overwritten
     * just after the super call.
     */
    PltStatsWriter(ConnectionPool pool, String tableName, String tableLabel) {
        super(pool, tableName, tableLabel);
        // Replaces the tableName passed to super, so the promotion join reads from partitionTable.
        this.tableName = partitionTable;
        // testSql, insertSql and deleteSql all name partitionTable, so the probe, the test row and
        // its removal use the same table in either database mode.
        this.tryDatabaseConnection = testSql;
        this.tryDatabaseInsert = insertSql;
        this.tryDatabaseDelete = deleteSql;
    }
    
    
}
