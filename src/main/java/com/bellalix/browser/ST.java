/*
 * Holds the column map, a sample row and fixed SQL for the bhawkstats table of detected browser
 * capabilities. A static block pairs short field keys with column names and literal sample values,
 * then joins them into one insert statement. The constructor passes that insert to DatabaseRecord,
 * together with a probing select and a delete that matches the sample row's Browser value.
 * lookupColumn maps incoming keys such as plat or ssl to columns, and five static counters keep
 * totals shared across instances.
 */
package com.bellalix.browser;

import java.util.HashMap;
import java.util.Iterator;

import com.bellalix.reports.ConnectionPool;

/**
 * Every instance carries the same bhawkstats statements, because they come from static finals.
 */
public class ST extends DatabaseRecord {
	/* columnNames: maps an incoming field key to a database column name.
	 */
	static final HashMap<String, String> columnNames;
	
	/* values: a map of the sample values to be used for inserting into the database.
	 * String values carry their own begin and end quotes.
	 */
	static final HashMap<String, String> values;

	/* Static initializer to setup above structures */
	static {
		// Each put on columnNames below is followed by a put on values with the same key. The loop
		// after them pairs the two maps by key, so changing one map without the other leaves a
		// column whose value is null.
		columnNames = new HashMap<String, String>();
		values = new HashMap<String, String>();
		columnNames.put("", "Majorver");
		values.put("", "9");
		columnNames.put("", "Minorver");
		values.put("", "9");
		columnNames.put("", "Minorverlet");
		values.put("", "");
		columnNames.put("", "Version");
		values.put("", "9.9");
		columnNames.put("", "Fullversion");
		values.put("", "");
		// brow maps to Browser with the sample 'testdata', the same literal that deleteSql
		// matches, so a test row inserted with insertSql can be removed with deleteSql.
		columnNames.put("brow", "Browser");
		values.put("brow", "'testdata'");
		// Flags such as Frames are numeric 1 or 0 and go into the SQL unquoted.
		columnNames.put("fram", "Frames");
		values.put("fram", "1");
		columnNames.put("tab", "TablesSupported");
		values.put("tab", "1");
		columnNames.put("cook", "Cookies");
		values.put("cook", "1");
		columnNames.put("", "CookiesEnabled");
		values.put("", "1");
		columnNames.put("", "BackgroundSounds");
		values.put("", "0");
		columnNames.put("", "VBScript");
		values.put("", "0");
		columnNames.put("", "JavaScript");
		values.put("", "1");
		columnNames.put("", "JavaScriptEnabled");
		values.put("", "1");
		columnNames.put("", "JavaApplets");
		values.put("", "1");
		columnNames.put("", "JavaEnabled");
		values.put("", "1");
		columnNames.put("", "ActiveXControls");
		values.put("", "0");
		columnNames.put("", "");
		values.put("", "0");
		columnNames.put("", "AOLVersion");
		values.put("", "0");
		// Keys such as beta and craw are the short names that incoming data uses; lookupColumn
		// turns beta into Beta.
		columnNames.put("beta", "Beta");
		values.put("beta", "0");
		columnNames.put("", "Win16");
		values.put("", "0");
		columnNames.put("craw", "Crawler");
		values.put("craw", "0");
		columnNames.put("", "");
		values.put("", "0");
		// Text samples carry single quotes inside the Java string, so 'WinXP' becomes an SQL
		// string literal when pasted into the statement.
		columnNames.put("plat", "Platform");
		values.put("plat", "'WinXP'");
		columnNames.put("lang", "Lang");
		values.put("lang", "'English'");
		columnNames.put("ssl", "SSLSupported");
		values.put("ssl", "1");
		columnNames.put("auth", "AuthenticodeUpdate");
		values.put("auth", "0");
		columnNames.put("ss", "StyleSheets");
		values.put("ss", "1");
		columnNames.put("prox", "Proxy");
		values.put("prox", "0");
		columnNames.put("", "OSDetails");
		values.put("", "'Microsoft'");
		columnNames.put("", "");
		values.put("", "0");
		columnNames.put("gold", "Gold");
		values.put("gold", "0");
		columnNames.put("", "");
		values.put("", "1");
		columnNames.put("fupl", "FileUpload");
		values.put("fupl", "'Yes'");
		columnNames.put("", "MouseOver");
		values.put("", "1");
		columnNames.put("png", "PNG");
		values.put("png", "1");
		columnNames.put("", "FontColor");
		values.put("", "1");
		columnNames.put("", "FontSize");
		values.put("", "1");
		columnNames.put("", "TableBGColor");
		values.put("", "1");
		columnNames.put("", "JavaScriptVer");
		values.put("", "1.5");
		columnNames.put("", "IPAddr");
		values.put("", "");
		columnNames.put("ssla", "SSLActive");
		values.put("ssla", "0");
		columnNames.put("", "TableBGImage");
		values.put("", "1");
		columnNames.put("", "CompressGZip");
		values.put("", "1");
		columnNames.put("", "EmailCrawler");
		values.put("", "0");
		columnNames.put("xml", "XMLSupported");
		values.put("xml", "1");
		columnNames.put("", "");
		values.put("", "0");
		columnNames.put("waps", "WAP_SubscriberID");
		values.put("waps", "''");
		columnNames.put("wapg", "WAP_Gateway");
		values.put("wapg", "''");
		columnNames.put("wapd", "WAP_DeviceModel");
		values.put("wapd", "'Unknown'");
		columnNames.put("", "");
		values.put("", "0");
		columnNames.put("", "");
		values.put("", "0");
		columnNames.put("", "WAP_MaxDeckSize");
		values.put("", "0");
		// Screen sizes are stored as bare integers, for example Height 1050 and Width 1400.
		columnNames.put("", "Height");
		values.put("", "1050");
		columnNames.put("", "HeightAvail");
		values.put("", "758");
		columnNames.put("", "Width");
		values.put("", "1400");
		columnNames.put("", "WidthAvail");
		values.put("", "1129");
		columnNames.put("", "ColorDepth");
		values.put("", "16");
		columnNames.put("", "CharHeightAvail");
		values.put("", "0");
		columnNames.put("", "CharWidthAvail");
		values.put("", "0");
		columnNames.put("bhax", "ActiveXEnabled");
		values.put("bhax", "0");
		columnNames.put("", "VBScriptEnabled");
		values.put("", "0");
		columnNames.put("", "Plugin_Flash");
		values.put("", "6");
		columnNames.put("", "Plugin_FlashVerEx");
		values.put("", "");
		columnNames.put("", "Plugin_Director");
		values.put("", "0");
		columnNames.put("", "Plugin_DirectorVerEx");
		values.put("", "''");
		columnNames.put("bhip", "Plugin_iPIXViewer");
		values.put("bhip", "1");
		columnNames.put("", "Plugin_SVGViewer");
		values.put("", "0");
		columnNames.put("", "Plugin_CrystalReports");
		values.put("", "0");
		columnNames.put("", "Plugin_Citrix");
		values.put("", "0");
		columnNames.put("", "Plugin_Viewpoint");
		values.put("", "0");
		columnNames.put("bhaw", "Plugin_Authorware");
		values.put("bhaw", "0");
		columnNames.put("", "Plugin_Mapguide");
		values.put("", "0");
		columnNames.put("", "Plugin_JavaVer");
		values.put("", "'1.5.0'");
		columnNames.put("", "ConnectionSpeed");
		values.put("", "");
		columnNames.put("", "Plugin_MediaPlayer");
		values.put("", "1");
		columnNames.put("", "Plugin_MediaPlayerVerEx");
		values.put("", "''");
		columnNames.put("", "Plugin_QuickTimeVerEx");
		values.put("", "'6.5.1'");
		columnNames.put("", "Plugin_RealPlayer");
		// Negative samples such as -1 are also unquoted and go into the statement as signed
		// numbers.
		values.put("", "-1");
		columnNames.put("bhab", "Plugin_Acrobat");
		values.put("bhab", "1");
		columnNames.put("bhav", "Plugin_AcrobatVerEx");
		values.put("bhav", "'6.00'");
		columnNames.put("", "Plugin_QuickTime");
		values.put("", "1");
		columnNames.put("", "ConnectionType");
		values.put("", "");
		columnNames.put("", "");
		values.put("", "4");
		columnNames.put("", "TextSizeAdj");
		values.put("", "'0'");
		columnNames.put("", "VBScriptBuild");
		values.put("", "''");
		columnNames.put("", "JavaScriptBuild");
		values.put("", "''");
		columnNames.put("", "TimeZoneDiff");
		values.put("", "-3");
		columnNames.put("", "BrowserBuild");
		values.put("", "''");
		columnNames.put("", "FontSmoothing");
		values.put("", "0");
		columnNames.put("", "LangSystem");
		values.put("", "''");
		columnNames.put("", "LangUser");
		values.put("", "");
		// The date sample is a quoted string, so the statement supplies it as text exactly as
		// written.
		columnNames.put("", "BrowserDateTime");
		values.put("", "'Thursday, December 30, 2004 22:42:33'");
		columnNames.put("", "BrowserDateTimeMs");
		values.put("", "");
		columnNames.put("", "JavaVersion");
		values.put("", "'1.4.0_02'");
		columnNames.put("", "JavaVendor");
		values.put("", "'Sun Micro.'");
		columnNames.put("", "");
		values.put("", "");
		columnNames.put("", "NetMeetingBuild");
		values.put("", "''");
		columnNames.put("", "Plugin_RealPlayerBuild");
		values.put("", "''");
		columnNames.put("", "Referrer");
		values.put("", "'http://foo.com'");
		columnNames.put("bhse", "ServicePack");
		values.put("bhse", "''");
		columnNames.put("", "Firewall");
		values.put("", "0");
		// The comma inside '80,443' stays within the quotes, so the SQL does not read it as a
		// separator between values.
		columnNames.put("bhop", "OpenPorts");
		values.put("bhop", "'80,443'");
		columnNames.put("bhim", "ImagesEnabled");
		values.put("bhim", "1");
		columnNames.put("", "SSLEnabled");
		values.put("", "1");
		columnNames.put("", "SSLKeySize");
		values.put("", "-1");
		columnNames.put("", "Plugin_Custom");
		values.put("", "2");
		columnNames.put("bhif", "IFrames");
		values.put("bhif", "1");
		columnNames.put("", "NETCLRInstalled");
		values.put("", "1");
		columnNames.put("", "");
		values.put("", "");
		columnNames.put("", "ProxyString");
		values.put("", "''");
		columnNames.put("", "Gecko");
		values.put("", "1");
		columnNames.put("", "GeckoBuildDate");
		values.put("", "");
		columnNames.put("", "Country");
		values.put("", "");
		columnNames.put("bhiv", "WinInstallerMinVer");
		values.put("bhiv", "2");
		columnNames.put("", "PopupsBlocked");
		values.put("", "0");
		columnNames.put("", "FontsInstalled");
		values.put("", "'Arial,Courier'");
		columnNames.put("", "HighSecurity");
		values.put("", "0");
		columnNames.put("bhon", "OSName");
		values.put("bhon", "''");
		columnNames.put("bhov", "OSVersion");
		values.put("bhov", "'10.3.9'");
		columnNames.put("", "OSArch");
		values.put("", "");
		columnNames.put("", "ContainerBrowser");
		values.put("", "'Netscape'");
		columnNames.put("", "ContainerVersion");
		// The sample 8.0 for ContainerVersion has no quotes, so it reaches the SQL as a decimal
		// number even though the map stores it as a String.
		values.put("", "8.0");
		columnNames.put("", "ContainerFullversion");
		values.put("", "");
		columnNames.put("", "DisplayXDPIActual");
		values.put("", "72");
		columnNames.put("", "DisplayYDPIActual");
		values.put("", "72");
		columnNames.put("", "DisplayXDPILogical");
		values.put("", "72");
		columnNames.put("bhly", "DisplayYDPILogical");
		values.put("bhly", "72");
		columnNames.put("", "XMLHttpRequest");
		values.put("", "1");
		columnNames.put("", "Broadband");
		values.put("", "1");
		columnNames.put("bhud", "UserData1");
		values.put("bhud", "'UserData1'");
		columnNames.put("", "UserData2");
		values.put("", "'UserData2'");
		columnNames.put("", "UserData3");
		values.put("", "'UserData3'");
		columnNames.put("", "UserData4");
		values.put("", "'UserData4'");
		columnNames.put("", "UserData5");
		values.put("", "'UserData5'");		
		columnNames.put("", "UserID");
		values.put("", "'joerandom'");
		columnNames.put("", "SessionID");
		values.put("", "");
		columnNames.put("", "Plugin_Flip4Mac");
		values.put("", "'2.1'");
		columnNames.put("", "Plugin_Silverlight");
		values.put("", "1");
		columnNames.put("", "Plugin_SilverlightVerEx");
		values.put("", "'2.1'");


		// Create the constant SQL insert statement
		StringBuffer columns = new StringBuffer();
		// The column list and the value list grow in step, so their nth entries always match.
		StringBuffer dbValues = new StringBuffer();
		// This requires that the columnNames and values lists 
		// be kept in sync with one another
		Iterator<String> iter = columnNames.keySet().iterator();
		// Iteration follows HashMap's hash order, not the order of the puts above. Because both
		// lists take one entry per key, the column and the value at each position still belong
		// together.
		while(iter.hasNext()) {
			String key = iter.next();
			String column = columnNames.get(key);
			Object value = values.get(key);
			columns.append(column);
			dbValues.append(value);
			// A comma and space go only between entries, so neither list ends with a trailing
			// separator.
			if(iter.hasNext()) {
				columns.append(", ");
				dbValues.append(", ");
			}
		}
		// With plat, for example, adding Platform to the columns and 'WinXP' to the values, the
		// result reads insert into bhawkstats (..., Platform, ...) values (..., 'WinXP', ...).
		insertSql = "insert into bhawkstats (" + columns + ") values (" + dbValues + ")";
	}

	/**
	 * Returns the class-wide total, not a per-instance one, because errorCount is static.
	 */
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
	 * The ++ operator wraps past Integer.MAX_VALUE to a negative number; any StatsException is
	 * passed on unchanged.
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
	 * Given an incoming key such as ssl, returns SSLSupported; a key with no mapping yields null.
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
	 * The superclass constructor runs first with the pool and browser details. Only then are
	 * tableName and the connect, insert and delete statements set, all from static finals built
	 * when the class loaded.
	 */
	ST(ConnectionPool conPool, String browserName, String browserVersion) {
		super(conPool, browserName, browserVersion);
		tableName = statsTable;
		tryDatabaseConnection = connectionSql;
		tryDatabaseInsert = insertSql;
		tryDatabaseDelete = deleteSql;
	}

	/* Connection object for this instance of the ST class */
	ConnectionPool connection;
	String browserName;
	String browserVersion;
	/* object connection attempt */
	static final String connectionSql = "select majorver from bhawkstats where majorver = 98";
	
	/* object delete attempt */
	static final String deleteSql = "delete from bhawkstats where browser = 'testdata'";
	
	/* object insert attempt */
	static final String insertSql;
 
	/* String name of the stats table */               
	static final String statsTable = "bhawkstats";
	
	/**
	 * Five counters shared by every ST instance, zero until incremented. They are separate from
	 * the BrowserErrors counters, since each class declares its own.
	 */
	static int errorCount, discardCount, successCount, processedCount, requestCount;
}
