/*
 * Builds, once when the class loads, a fixed SQL insert of sample error data for the browsererrors
 * table from two parallel static maps. The constructor hands that insert, along with fixed select
 * and delete statements, to the DatabaseRecord superclass. The column map also serves
 * lookupColumn, which turns an incoming field key into its column name. Five static counters keep
 * request, processed, success, discard and error totals that every instance shares, read and
 * bumped through paired get and increment methods.
 */
package com.bellalix.browser;

import java.util.HashMap;
import java.util.Iterator;

import com.bellalix.reports.ConnectionPool;

public class BrowserErrors extends DatabaseRecord {
	/* columnNames: maps an incoming field key to a database column name.
	 */
	static final HashMap<String, String> columnNames;
	
	/* values: a map of the sample values to be used for inserting into the database.
	 * String values carry their own begin and end quotes.
	 */
	static final HashMap<String, String> values;

	/* Static initializer to setup above structures */
	static {
		// The string values are pasted into the SQL verbatim, so text samples need their own
		// single quotes and numbers none, as with 'foo.js' versus 999999.
		columnNames = new HashMap<String, String>();
		values = new HashMap<String, String>();
		columnNames.put("", "Errortype");
		values.put("", "");
		columnNames.put("", "Errorstr");
		values.put("", "'Null Pointer'");
		columnNames.put("", "Errorfile");
		values.put("", "'foo.js'");
		columnNames.put("", "Errorline");
		values.put("", "999999");
		columnNames.put("", "Page");
		values.put("", "'testdata'");
		columnNames.put("", "UserID");
		values.put("", "'joerandom'");
		columnNames.put("", "SessionID");
		values.put("", "");
		columnNames.put("", "UserAgent");
		values.put("", "'Mozilla/4.0 (U)'");
		// debugstr is the field key a caller passes to lookupColumn to get the DebugStr column.
		columnNames.put("debugstr", "DebugStr");
		values.put("debugstr", "'various:info'");
		columnNames.put("", "ExtraString1");
		values.put("", "'Extra one'");
		columnNames.put("", "ExtraString2");
		values.put("", "'Extra two'");
		columnNames.put("", "ExtraString3");
		values.put("", "'Extra three'");
		columnNames.put("", "ExtraString4");
		values.put("", "'Extra four'");
		columnNames.put("", "ExtraString5");
		values.put("", "'Extra five'");
		columnNames.put("", "ExtraInt1");
		values.put("", "10");
		columnNames.put("", "ExtraInt2");
		values.put("", "20");
		columnNames.put("", "ExtraInt3");
		values.put("", "30");
		columnNames.put("", "ExtraDouble1");
		values.put("", "1.1");
		columnNames.put("", "ExtraDouble2");
		values.put("", "2.2");
		columnNames.put("", "ExtraDouble3");
		values.put("", "3.3");
		columnNames.put("", "ErrorVer");
		values.put("", "999");

		// Create the constant SQL insert statement
		StringBuffer columns = new StringBuffer();
		StringBuffer dbValues = new StringBuffer();
		// This requires that the columnNames and values lists 
		// be kept in sync with one another
		Iterator<String> iter = columnNames.keySet().iterator();
		// On each pass the column and the value come from the same key, so the two lists line up
		// position by position even though HashMap gives no fixed order. A key missing from values
		// appends the text null.
		while(iter.hasNext()) {
			String key = iter.next();
			String column = columnNames.get(key);
			Object value = values.get(key);
			columns.append(column);
			dbValues.append(value);
			// The separator is added only when another key follows, so three keys give A, B, C
			// with no trailing comma.
			if(iter.hasNext()) {
				columns.append(", ");
				dbValues.append(", ");
			}
		}
		// Assigning the blank final inside the static block fixes insertSql before any constructor
		// can copy it.
		insertSql = "insert into browsererrors (" + columns + ") values (" + dbValues + ")";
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
	 * errorCount is static, so each increment changes the total seen by every instance; a
	 * StatsException is passed on to the caller unchanged.
	 */
	public void incrementErrorCount() {
		   try
		   {
			   errorCount++;
		   }
		   catch (StatsException e)
		   {
			  throw e;
		   }
	}

	public void incrementDiscardCount() {
		   try
		   {
			   discardCount++;
		   }
		   catch (StatsException e)
		   {
			  throw e;
		   }
	}

	public void incrementSuccessCount() {
		   try
		   {
			   successCount++;
		   }
		   catch (StatsException e)
		   {
			  throw e;
		   }
	}

	public void incrementProcessedCount() {
		   try
		   {
			   processedCount++;
		   }
		   catch (StatsException e)
		   {
			  throw e;
		   }
	}

	public void incrementRequestCount() {
		   try
		   {
			   requestCount++;
		   }
		   catch (StatsException e)
		   {
			  throw e;
		   }
	}

	/**
	 * Returns null for a key with no mapping, as HashMap.get does.
	 */
	String lookupColumn(String mapping) {
		   try
		   {		      
		      return columnNames.get(mapping);
		   }
		   catch (StatsException e)
		   {
			  throw e;
		   }
	}

	/**
	 * After the superclass constructor runs with the pool and browser details, copies the table
	 * name and the three fixed statements into inherited fields.
	 */
	BrowserErrors(ConnectionPool conPool, String browserName, String browserVersion) {
		super(conPool, browserName, browserVersion);
		tableName = errorTable;
		tryDatabaseConnection = connectionSql;
		tryDatabaseInsert = insertSql;
		tryDatabaseDelete = deleteSql;
	}

	/* Connection object for this instance of the BrowserErrors class */
	ConnectionPool connection;
	String browserName;
	String browserVersion;
	/* object connection attempt */
	static final String connectionSql = "select errorstr from browsererrors where Errorline = 999999";
	/* object delete attempt */
	static final String deleteSql = "delete from browsererrors where page = 'testdata'";
	
	/* object insert attempt */
	static final String insertSql;
	
	/* String name of the error table */               
	static final String errorTable = "browsererrors";
	
	/**
	 * Shared by all instances and starting at zero; the getters and incrementers above all reach
	 * these same fields.
	 */
	static int errorCount, discardCount, successCount, processedCount, requestCount;
}
