/*
 * Database task that stores "RET" result reports: one summary row in retsummary and one retdetail
 * row per result code. Static tables map each request parameter to a summary column and to a
 * sample SQL literal; from them the class builds the test insert, and the delete that removes that
 * sample row again. prepareDetailInsert parses a request, gathers the comma-separated codes under
 * pass, fail, warn, info and supp, and binds them into a single multi-row insert linked to the
 * summary row. Stats.runIdMode decides whether that link is a caller-supplied run id string or a
 * key generated by the summary insert. The counters are static, so every instance shares them.
 */
package com.bellalix.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetReporter extends DatabaseTask {

    static final String[] paramNames;            //static initialized below

    /**
     * Sample SQL literals, already quoted where text, keyed by the same parameter names as
     * columnNames.
     */
    static final HashMap sampleValues = new HashMap();
    static final HashMap columnNames = new HashMap();
    static {
       paramNames = 
          new String[] {"rand", "_date", "pass", "fail", "warn", "info", "supp"};
       columnNames.put("test", "TestFileName");
       sampleValues.put("test", "'bhtestdata'");

       columnNames.put("html", "ResultHtml");
       sampleValues.put("html", "'<html>foo</html>'");

       columnNames.put("redir", "Redirect");
       sampleValues.put("redir", "'http://foo.bar/quux?a=b'");

       columnNames.put("pc", "PassCount");
       sampleValues.put("pc", "9");

       columnNames.put("fc", "FailCount");
       sampleValues.put("fc", "8");

       columnNames.put("wc", "WarnCount");
       sampleValues.put("wc", "7");

       columnNames.put("ic", "InfoCount");
       sampleValues.put("ic", "6");

       columnNames.put("sc", "SuppressCount");
       sampleValues.put("sc", "5");

       columnNames.put("u", "UserID");
       sampleValues.put("u", "'joerandom'");

       columnNames.put("s", "SessionID");
       sampleValues.put("s", "'ABC123'");

       columnNames.put("acct", "AccountID");
       sampleValues.put("acct", "'userx'");

       columnNames.put("sid", "SiteID");
       sampleValues.put("sid", "'sidx'");

       columnNames.put("ip", "IPAddr");
       sampleValues.put("ip", "'127.0.0.1'");

       columnNames.put("bhud", "UserData1");
       sampleValues.put("bhud", "'UserData1'");

       columnNames.put("bhu2", "UserData2");
       sampleValues.put("bhu2", "'UserData2'");

       columnNames.put("bhu3", "UserData3");
       sampleValues.put("bhu3", "'UserData3'");

       columnNames.put("bhu4", "UserData4");
       sampleValues.put("bhu4", "'UserData4'");

       columnNames.put("bhu5", "UserData5");
       sampleValues.put("bhu5", "'UserData5'");

       // Whatever addCommonColumns puts into both maps also reaches insertSql, because the static
       // block that builds insertSql runs after this one.
       addCommonColumns(columnNames, sampleValues);
    }

    /**
     * Removes the row made by insertSql, whose TestFileName sample is 'bhtestdata'.
     */
    static final String cleanupSql
       = "delete from retsummary where testfilename = 'bhtestdata'";

    static final String insertSql;
    static {
       StringBuffer namesList = new StringBuffer();
       StringBuffer sampleList = new StringBuffer();
       // HashMap key order is unspecified, but each column and its sample value are fetched by the
       // same key in one pass, so the two lists stay aligned; a key missing from sampleValues
       // would append the text "null".
       for (Iterator iter = columnNames.keySet().iterator(); iter.hasNext(); ) {
          String name = (String)iter.next();
          String columnName = (String)columnNames.get(name);
          Object sampleValue = sampleValues.get(name);
          namesList.append(columnName);
          sampleList.append(sampleValue);
          if (iter.hasNext()) {
             namesList.append(", ");
             sampleList.append(", ");
          }
       }
       insertSql = "insert into retsummary (" + namesList + ") values (" +
                       sampleList + ")";
    }

    static final String connectionTestSql
         = "select runid from retsummary where infocount = 999999";

    static final String summaryTable = "retsummary";



    /**
     * Inserts nothing; it only logs an error and reports true.
     */
    boolean insertBatch(List requests, int successCount) {

       ErrorLog.log("ERROR! RET doesn't support batch inserts!");
       return true;
    }



//------------------------ Counters ----------------------------

    static int spid = 1;
    /**
     * Static, so each count covers all RetReporter instances; clearCounts resets these five but
     * leaves spid alone.
     */
    static int errorCount;
    static int discardCount;
    static int successCount;
    static int processedCount;
    static int requestCount;

    public void incrementSPID() {
       spid++;
    }

    public int getSPID() {
       return spid;
    }

    public String getNickname() {
       return "RET";
    }

    public void clearCounts() {
       errorCount = discardCount = successCount = processedCount =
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


    public void addErrorCount(int i) {
       errorCount += i;
    }


    public void addDiscardCount(int i) {
       discardCount += i;
    }


    public void addSuccessCount(int i) {
       successCount += i;
    }


    public void addProcessedCount(int i) {
       processedCount += i;
    }


    public void addRequestCount(int i) {
       requestCount += i;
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

//------------------------ End Counters ----------------------------


    private String[] splitValues(Map query, String key) {
       // A missing or empty parameter yields no codes. String.split drops trailing empty pieces
       // but keeps leading ones, so "1,2," gives two codes while ",1" gives "" and "1".
       String valuesStr = (String)query.get(key);
       if (valuesStr == null || valuesStr.equals("")) {
          return new String[0];
       } else {
          return valuesStr.split(",");
       }
    }

    String[] getParamNames() {
       return paramNames;
    }


    void appendRunId(StringBuffer columns, StringBuffer values, String serverRunId) {
       // Only in mode 1 does the caller supply the run id; the trailing comma assumes more columns
       // and values are appended after it.
       if (Stats.runIdMode == 1) {
          columns.append("RunID,");
          values.append("'").append(serverRunId).append("',");
       }
    }


    int getGeneratedKey(Statement st) throws SQLException {
       // Stays -1 in mode 1, where the detail rows bind serverRunId instead.
       int summaryTableId = -1; //the run id is supplied by the caller in this mode

       if (Stats.runIdMode != 1) {
          // Reads the key produced by the last execution of st, so st must be the statement that
          // inserted the summary row.
          ResultSet rs = st.getGeneratedKeys();  
          if (rs.next()) {
             summaryTableId = rs.getInt(1);
          }
          else {
             throw new SQLException("Could not retrieve generated keys for " +
                                    "RET insert");
          }
       }
       return summaryTableId;
    }


    PreparedStatement prepareDetailInsert(
                      Connection conn, String str, String fromAddr,
                      PreparedStatement st, String serverRunId) throws SQLException {

       Map query = null;
       try {
          query = QueryStringParser.parseQueryString(str);
       }
       catch (IllegalArgumentException e) {
          ErrorLog.log("Problem parsing query as name/value pairs: " +
                       exceptionMessage(e) + ".  Discarding bad request from " + fromAddr +
                       ": " + str);
          // Each rejected request returns null instead of a statement; only the two parse failures
          // are logged.
          return null;
       }
       if (query.isEmpty()) {
          ErrorLog.log("No parameters found.  Discarding bad request from " +
                       fromAddr + ": " + str);
          return null;
       }

       String[] passCodes = splitValues(query, "pass");
       String[] failCodes = splitValues(query, "fail");
       String[] warnCodes = splitValues(query, "warn");
       String[] infoCodes = splitValues(query, "info");
       String[] suppCodes = splitValues(query, "supp");
    
       int totalResultCount = passCodes.length + failCodes.length +
                              warnCodes.length + infoCodes.length +
                              suppCodes.length;
    
       // Checked before getGeneratedKey, so the summary key is read only when there are detail
       // rows to insert.
       if (totalResultCount == 0) return null;
    
       int summaryTableId = getGeneratedKey(st);   //throws SQLException
    
       StringBuffer inserts = new StringBuffer();
       inserts.append("insert into retdetail (runid, testid, resultcode) values ");
       // One "(?,?,?)" group per code, comma-separated; three codes give "values
       // (?,?,?),(?,?,?),(?,?,?)".
       for (int i = 0; i < totalResultCount; i++) {
          inserts.append("(?,?,?)");
          if (i < totalResultCount - 1) inserts.append(",");
       }
       PreparedStatement insertDetailStatement = 
                         conn.prepareStatement(inserts.toString());
    
       // pIdx runs on across all five loops, so group n uses parameters n*3+1 to n*3+3; with
       // pass=a,b and fail=c, code c is group 2 and fills parameters 7, 8 and 9. The loop order
       // must match the group count built above.
       int pIdx = 0;
       for (int i = 0; i < passCodes.length; i++) {
          // The run id column is bound as an int key or as the caller's run id string, matching
          // getGeneratedKey's mode check.
          if (Stats.runIdMode != 1) {
             insertDetailStatement.setInt(pIdx*3+1, summaryTableId);
          }
          else {   
             insertDetailStatement.setString(pIdx*3+1, serverRunId);
          }
          insertDetailStatement.setString(pIdx*3+2, formatTestId(passCodes[i]));
          insertDetailStatement.setInt(pIdx*3+3, 0);  //0 = pass
          pIdx++;
       }
       for (int i = 0; i < failCodes.length; i++) {
          if (Stats.runIdMode != 1) {
             insertDetailStatement.setInt(pIdx*3+1, summaryTableId);
          }
          else {
             insertDetailStatement.setString(pIdx*3+1, serverRunId);
          }
          insertDetailStatement.setString(pIdx*3+2, formatTestId(failCodes[i]));
          insertDetailStatement.setInt(pIdx*3+3, 1);   //1 = fail
          pIdx++;
       }
       for (int i = 0; i < warnCodes.length; i++) {
          if (Stats.runIdMode != 1) {
             insertDetailStatement.setInt(pIdx*3+1, summaryTableId);
          }
          else {
             insertDetailStatement.setString(pIdx*3+1, serverRunId);
          }
          insertDetailStatement.setString(pIdx*3+2, formatTestId(warnCodes[i]));
          insertDetailStatement.setInt(pIdx*3+3, 2);   //2 = warn
          pIdx++;
       }
       for (int i = 0; i < infoCodes.length; i++) {
          if (Stats.runIdMode != 1) {
             insertDetailStatement.setInt(pIdx*3+1, summaryTableId);
          }
          else {
             insertDetailStatement.setString(pIdx*3+1, serverRunId);
          }
          insertDetailStatement.setString(pIdx*3+2, formatTestId(infoCodes[i]));
          insertDetailStatement.setInt(pIdx*3+3, 3);   //3 = info
          pIdx++;
       }
       for (int i = 0; i < suppCodes.length; i++) {
          if (Stats.runIdMode != 1) {
             insertDetailStatement.setInt(pIdx*3+1, summaryTableId);
          }
          else {
             insertDetailStatement.setString(pIdx*3+1, serverRunId);
          }
          insertDetailStatement.setString(pIdx*3+2, formatTestId(suppCodes[i]));
          insertDetailStatement.setInt(pIdx*3+3, 4);   //4 = supp
          pIdx++;
       }
       return insertDetailStatement;
    }


    /**
     * Returns a live view of the shared static map's keys, not a copy.
     */
    Set getColumnNames() {
       return columnNames.keySet();
    }


    String getColumnName(String paramName) {
       return (String)columnNames.get(paramName);
    }


    /**
     * Fills the inherited fields with this class's summary table and the connection-test, sample
     * insert and cleanup SQL built above.
     */
    RetReporter(ConnectionPool pool, String jdbcUrl,
                String retDatabaseName) {
       super(pool, jdbcUrl, retDatabaseName);
       tableName = summaryTable;
       tryDatabaseConnection = connectionTestSql;
       tryDatabaseInsert = insertSql;
       tryDatabaseDelete = cleanupSql;
    }
}
