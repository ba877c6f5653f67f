/*
 * Prepares a task that loads browser statistics rows. The target table, probe statements and
 * column mapping are fixed from Stats.dbMode when the class loads. A static initializer fills
 * columnNames (request parameter to column) and defaultValues (SQL literal per parameter), then
 * folds both maps into one insert statement; the constructor hands that insert, a select and a
 * delete on the same table to base-class fields. For each parameter map,
 * violatesDatabaseConstraints rejects repeated account/session pairs and deriveBroadband fills
 * bhbb from bhsp, while the counters tally outcomes. In mode 1, buildMoveStatements returns
 * ordered statements that copy the current staging partition into bhawkstats and drop it, labelled
 * position by position by getCleanupSteps and getCleanupStatuses.
 */
package com.bellalix.brws;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.bellalix.reports.BoundedCache;

public class StatsTask extends TaskBase {
   /**
    * Staging partition number, starting at 1 and shared by every instance; buildMoveStatements
    * embeds its value at call time, so calling incrementSPID first changes which partition is
    * copied and dropped.
    */
   static int spid = 1;

   /**
    * Static, so once didCleanup sets it, needsCleanup returns false for every instance; nothing in
    * this class sets it back to false.
    */
   static boolean cleaned = false;
   /**
    * Outcome tallies shared class-wide rather than per task; the add and increment methods change
    * them and clearCounts zeroes all five together.
    */
   static int errorCount= 0;
   static int discardCount= 0;
   static int successCount= 0;
   static int processedCount= 0;
   static int requestCount= 0;

   /**
    * Holds acct##s keys already accepted by violatesDatabaseConstraints; being static, a pair seen
    * through one instance counts as a duplicate in all others until
    * resetViolatesDatabaseConstraints clears it.
    */
   static final Map seen = new BoundedCache(10000, 0.75f, true);
   static final int MAX_CACHE_SIZE = 10000;

   /**
    * Evaluated once at class load: mode 1 targets the staging table, any other mode the main
    * table. A later change to Stats.dbMode does not affect this or directHint, unlike
    * getTrackedParams, deriveBroadband and buildMoveStatements, which read dbMode on every call.
    */
   static final String statsTable = Stats.dbMode == 1 ? "bhawkstats_staging" : "bhawkstats";
   
   /**
    * Placed between insert and into in insertSql, and only in mode 1; buildMoveStatements chooses
    * its own hint from the row count instead.
    */
   static final String directHint = Stats.dbMode == 1 ? "/*+direct */ " : "";

   /**
    * Stored as tryDatabaseConnection by the constructor; it reads whichever table statsTable
    * chose.
    */
   static final String selectSql = 
       "select majorver"
          + " from " + statsTable
          + " where majorver = 98";

   /**
    * Deletes rows whose browser is testdata, which is the Browser default written by insertSql, so
    * it removes the rows that statement produces.
    */
   static final String deleteSql = 
       "delete from " + statsTable
       + " where browser = 'testdata'";

   /**
    * Both maps are keyed by request parameter name; defaultValues holds ready-made SQL literal
    * text, with string defaults already wrapped in single quotes, and both are filled only by the
    * static block.
    */
   static final HashMap columnNames = new HashMap();
   static final HashMap defaultValues = new HashMap();
   /**
    * Assigned once at the end of the static block, after columnNames and defaultValues are
    * complete.
    */
   static final String insertSql;

   /**
    * Forty-two names, returned by getTrackedParams only in mode 1; the static block puts most of
    * these keys in columnNames only in its branch for modes other than 1.
    */
   static final String[] trackedParams =
      {
         "rand",    "_date",  "bhdt",   "vml",   "fram",  "tab",
         "cook",    "bgs",    "vbs",    "bhvb",  "bhvr",  "ja",
         "js",      "ax",     "beta",   "bhbta", "w16",   "craw",
         "cdf",     "ssl",    "auth",   "ss",    "msn",   "gold",
         "bhdh",    "fupl",   "mou",    "png",   "fcl",   "fs",
         "tbgc",    "tbgi",   "em",     "xml",   "wapg",  "waps",
         "wapz",    "hdml",   "cha",    "cwa",   "bhif",  "bhhs"
      };
   
   /**
    * Chooses on each call: mode 1 gives trackedParams, any other mode the inherited
    * PARAMS_TO_IGNORE.
    */
   String[] getTrackedParams() {
      if (Stats.dbMode == 1) {
         return trackedParams;
      }
      return PARAMS_TO_IGNORE;
   }
   
   /**
    * Empties the duplicate cache so each account/session pair is accepted once again; the result
    * is true in every case.
    */
   public boolean resetViolatesDatabaseConstraints() {
      seen.clear();
      return true;
   }

   // A given account/session pair is accepted only the first time it is seen.
   public boolean violatesDatabaseConstraints(Map params) {
      String acct = (String) params.get("acct");
      String s = (String) params.get("s");
      // Joins the two values with ##, so acct a1 and s x give a1##x; a missing value becomes the
      // text null, so records without acct share keys by session alone.
      String key = acct + "##" + s;
      // The first sighting stores the key and reports no violation; any later map with the same
      // key returns true.
      if (seen.get(key)==null) {
         seen.put(key, Boolean.TRUE);
         return false;
      }
      return true;
   }
   
   /**
    * Fills bhbb from bhsp only outside mode 0, and only when bhsp is present and bhbb is absent,
    * so a bhbb already in the map is never overwritten.
    */
   void deriveBroadband(Map params) {
      if (Stats.dbMode == 0) {
         return;
      }
      // Any exception is swallowed: a bhsp that does not parse as an int, such as 12.5 or an empty
      // string, leaves bhbb unset, and so does a non-String value failing the cast.
      try {
         String key = "bhsp";
         String speed = (String) params.get(key);
         key = "bhbb";
         String broadband = (String) params.get(key);
         if (speed != null && broadband == null) {
            // The threshold is inclusive: bhsp 60000 gives bhbb 1, while 59999 gives 0.
            if (Integer.parseInt(speed) >= 60000) {
               params.put("bhbb", "1");
            }
            else {
               params.put("bhbb", "0");
            }
         }
      }
      catch (Exception e) {
      }
   }
   
   public void didCleanup() {
      cleaned = true;
   }
   /**
    * True until the first didCleanup on any instance, false from then on.
    */
   public boolean needsCleanup() {
      return !cleaned;
   }
   /**
    * Affects only statement arrays built afterwards; arrays already returned by
    * buildMoveStatements keep the old number.
    */
   public void incrementSPID() {
      spid++;
   }
   public int getSPID() {
      return spid;
   }

   public String getNickname() {
      return "Stats";
   }

   /**
    * A chained assignment sets all five class-wide counters to 0 in one statement.
    */
   public void clearCounts() {
      errorCount = discardCount = successCount = 
      processedCount = requestCount = 0;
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
    * Adds val as given, so a negative val lowers the tally.
    */
   public void addErrorCount(int val) {
      errorCount += val;
   }
   public void addDiscardCount(int val) {
      discardCount += val;
   }
   public void addSuccessCount(int val) {
      successCount += val;
   }
   public void addProcessedCount(int val) {
      processedCount += val;
   }
   public void addRequestCount(int val) {
      requestCount += val;
   }
   public void incrementErrorCount() {
      errorCount += 1;
   }
   public void incrementDiscardCount() {
      discardCount += 1;
   }
   public void incrementSuccessCount() {
      successCount += 1;
   }
   public void incrementProcessedCount() {
      processedCount += 1;
   }
   public void incrementRequestCount() {
      requestCount += 1;
   }
   
   /**
    * Returns the key-set view of columnNames, so it lists every key from the static block and
    * addCommonColumns, and removing from it removes from the map.
    */
   Set getColumnNames() {
      return columnNames.keySet();
   }
   
   /**
    * Aliases beta to bhbta and lang to bhlng before the lookup. The static block registers bhbta
    * only outside mode 1, so in mode 1 beta resolves to whatever the map holds for bhbta, or null;
    * names with no entry also give null.
    */
   String getColumnName(String name) {
      if ("beta".equals(name)) name = "bhbta";
      if ("lang".equals(name)) name = "bhlng";
      return (String)columnNames.get(name);
   }
   
   /**
    * Seven entries, one for each statement of buildMoveStatements at the same position: the insert
    * and the commit after it are Swept, the partition drop is Dropped, and the rest are null. A
    * new array is built on each call.
    */
   String[] getCleanupStatuses() {
      String[] statuses = new String[] {
         null,
         null,
         null,
         "Swept",
         "Swept",
         "Dropped",
         null,
         
      };      
      return statuses;   
   }
   
   /**
    * Labels in execution order for the seven statements buildMoveStatements returns, so index i
    * names statement i.
    */
   String[] getCleanupSteps() {
      String[] statuses = new String[] {
            "advance epoch", 
            "set NO_SORTOPTIMIZATIONS", 
            "running analyze_row_count", 
            "bhawkstats_staging to bhawkstats", 
            "commit", 
            "drop partition bhawkstats_staging", 
            "clr NO_SORTOPTIMIZATIONS" 
         };   
         return statuses;   
   }

   /**
    * Returns null outside mode 1. The direct hint is added only when count exceeds
    * Stats.directThreshold; with a threshold of 1000, for example, count 1001 gets it and count
    * 1000 does not.
    */
   String[] buildMoveStatements(int count) {

      if (Stats.dbMode != 1) {
         return null;
      }
      
      String hint = count > Stats.directThreshold ? "/*+direct*/ " : "";
      
      // Order matters: the optimizer option is set first and cleared last, around the work; row
      // counts are analyzed before the insert; and the commit comes after the insert and before
      // the partition drop. The insert picks, for each accountid/sessionid pair absent from
      // bhawkstats, the smallest insertcount across the table named by tableName (the staging
      // table in mode 1, the only mode that reaches here). It copies the matching staging row only
      // if that row is in partition spid. For example, a pair staged with insertcount 4, 2 and 7
      // yields only the row with 2, and a pair already in bhawkstats yields none.
      String[] fixed = new String[] {
            "select advance_epoch()", 
            "select set_vertica_options('opt','NO_SORTOPTIMIZATIONS')", 
            "select do_tm_task('analyze_row_count', 'bhawkstats_staging')", 
            new StringBuffer()
            .append("INSERT ")
            .append(hint)
            .append("INTO bhawkstats ")
            .append("SELECT ")
            .append("stg.accountid, ")
            .append("stg.sessionid, ")
            .append("stg.sessionidhint, ")
            .append("stg.userid, ")
            .append("stg.useridhint, ")
            .append("stg.partitionid, ")
            .append("stg.lastupdate, ")
            .append("stg.insertdate, ")
            .append("stg.insertyear, ")
            .append("stg.insertmonth, ")
            .append("stg.insertday, ")
            .append("stg.inserthour, ")
            .append("stg.insertminute, ")
            .append("stg.insertdayofweek, ")
            .append("stg.insertweek, ")
            .append("stg.siteid, ")
            .append("stg.majorver, ")
            .append("stg.minorver, ")
            .append("stg.version, ")
            .append("stg.fullversion, ")
            .append("stg.browser, ")
            .append("stg.browserbuild, ")
            .append("stg.cookiesenabled, ")
            .append("stg.persistentcookies, ")
            .append("stg.javascriptenabled, ")
            .append("stg.javascriptbuild, ")
            .append("stg.javaenabled, ")
            .append("stg.javaversion, ")
            .append("stg.javavendor, ")
            .append("stg.msjvmbuild, ")
            .append("stg.activexenabled, ")
            .append("stg.aol, ")
            .append("stg.aolversion, ")
            .append("stg.platform, ")
            .append("stg.languser, ")
            .append("stg.langsystem, ")
            .append("stg.timezonediff, ")
            .append("stg.browserdatetimems, ")
            .append("stg.proxy, ")
            .append("stg.osdetails, ")
            .append("stg.fontsmoothing, ")
            .append("stg.textsizeadj, ")
            .append("stg.javascriptver, ")
            .append("stg.ipaddr, ")
            .append("stg.sslactive, ")
            .append("stg.sslkeysize, ")
            .append("stg.compressgzip, ")
            .append("stg.height, ")
            .append("stg.heightavail, ")
            .append("stg.width, ")
            .append("stg.widthavail, ")
            .append("stg.connectiontype, ")
            .append("stg.connectionspeed, ")
            .append("stg.latency, ")
            .append("stg.plugin_flash, ")
            .append("stg.plugin_flashverex, ")
            .append("stg.plugin_director, ")
            .append("stg.plugin_directorverex, ")
            .append("stg.plugin_quicktime, ")
            .append("stg.plugin_quicktimeverex, ")
            .append("stg.plugin_acrobat, ")
            .append("stg.plugin_acrobatverex, ")
            .append("stg.plugin_realplayer, ")
            .append("stg.plugin_realplayerbuild, ")
            .append("stg.plugin_mediaplayer, ")
            .append("stg.plugin_mediaplayerverex, ")
            .append("stg.plugin_ipixviewer, ")
            .append("stg.plugin_svgviewer, ")
            .append("stg.plugin_crystalreports, ")
            .append("stg.plugin_viewpoint, ")
            .append("stg.plugin_authorware, ")
            .append("stg.plugin_mapguide, ")
            .append("stg.plugin_citrix, ")
            .append("stg.plugin_javaver, ")
            .append("stg.netmeetingbuild, ")
            .append("stg.colordepth, ")
            .append("stg.msxml, ")
            .append("stg.wap, ")
            .append("stg.wap_devicemodel, ")
            .append("stg.pda, ")
            .append("stg.referrer, ")
            .append("stg.userdata1, ")
            .append("stg.userdata2, ")
            .append("stg.userdata3, ")
            .append("stg.userdata4, ")
            .append("stg.userdata5, ")
            .append("stg.servicepack, ")
            .append("stg.firewall, ")
            .append("stg.openports, ")
            .append("stg.imagesenabled, ")
            .append("stg.sslenabled, ")
            .append("stg.plugin_custom, ")
            .append("stg.netclrinstalled, ")
            .append("stg.netclrversion, ")
            .append("stg.gecko, ")
            .append("stg.proxystring, ")
            .append("stg.geckobuilddate, ")
            .append("stg.country, ")
            .append("stg.countryname, ")
            .append("stg.wininstallerminver, ")
            .append("stg.popupsblocked, ")
            .append("stg.fontsinstalled, ")
            .append("stg.lang, ")
            .append("stg.osname, ")
            .append("stg.osversion, ")
            .append("stg.osarch, ")
            .append("stg.containerbrowser, ")
            .append("stg.containerversion, ")
            .append("stg.containerfullversion, ")
            .append("stg.xmlhttprequest, ")
            .append("stg.displayxdpiactual, ")
            .append("stg.displayydpiactual, ")
            .append("stg.displayxdpilogical, ")
            .append("stg.displayydpilogical, ")
            .append("stg.broadband, ")
            .append("stg.plugin_flip4mac, ")
            .append("stg.plugin_silverlight, ")
            .append("stg.plugin_silverlightverex ")
            .append("FROM bhawkstats_staging stg ")
            .append("join ")
            .append("(select s.accountid, s.sessionid, min(s.insertcount) as insertcount ")
            .append(" from ").append(tableName).append(" s ")
            .append(" left join bhawkstats b on s.accountid = b.accountid and s.sessionid = b.sessionid ")
            .append(" where b.accountid is null or b.sessionid is null ")
            .append(" group by s.accountid, s.sessionid ) b1 ")
            .append("on stg.accountid = b1.accountid ")
            .append(" and stg.sessionid = b1.sessionid ")
            .append(" and stg.insertcount = b1.insertcount ")
            .append("WHERE stg.staging_partitionid = ").append(spid)
            .toString(), 
            "commit",
            new StringBuffer()
            .append("select drop_partition('bhawkstats_staging',")
            .append(spid)
            .append(")")
            .toString(),
            "select clr_vertica_options('opt','NO_SORTOPTIMIZATIONS')" 
         };   
         return fixed;   
   }
   
   static {
      // Entries come in matching put pairs, one column name and one default per key; defaults are
      // SQL text, with numbers bare and strings in single quotes, so insertSql can concatenate
      // them unchanged.
      columnNames.put("vm", "Majorver");
      defaultValues.put("vm", "9");
      columnNames.put("vmn", "Minorver");
      defaultValues.put("vmn", "9");
      columnNames.put("v", "Version");
      defaultValues.put("v", "9.9");
      columnNames.put("vf", "Fullversion");
      defaultValues.put("vf", "'9.9a'");
      columnNames.put("brow", "Browser");
      defaultValues.put("brow", "'testdata'");
      columnNames.put("bhce", "CookiesEnabled");
      defaultValues.put("bhce", "1");
      columnNames.put("bhcf", "PersistentCookies");
      defaultValues.put("bhcf", "1");
      columnNames.put("bhjs", "JavaScriptEnabled");
      defaultValues.put("bhjs", "1");
      columnNames.put("bhje", "JavaEnabled");
      defaultValues.put("bhje", "1");
      columnNames.put("aol", "AOL");
      defaultValues.put("aol", "0");
      columnNames.put("aolv", "AOLVersion");
      defaultValues.put("aolv", "0");
      columnNames.put("plat", "Platform");
      defaultValues.put("plat", "'WinXP'");
      columnNames.put("bhlng", "Lang");
      defaultValues.put("bhlng", "'English'");
      columnNames.put("prox", "Proxy");
      defaultValues.put("prox", "0");
      columnNames.put("os", "OSDetails");
      defaultValues.put("os", "'Microsoft'");
      columnNames.put("jsv", "JavaScriptVer");
      defaultValues.put("jsv", "1.5");
      columnNames.put("ip", "IPAddr");
      defaultValues.put("ip", "\'203.0.113.1\'");
      columnNames.put("ssla", "SSLActive");
      defaultValues.put("ssla", "0");
      columnNames.put("gz", "CompressGZip");
      defaultValues.put("gz", "1");
      columnNames.put("wapd", "WAP_DeviceModel");
      defaultValues.put("wapd", "\'Unknown\'");
      columnNames.put("pda", "PDA");
      defaultValues.put("pda", "0");
      columnNames.put("wap", "WAP");
      defaultValues.put("wap", "0");
      columnNames.put("bhsh", "Height");
      defaultValues.put("bhsh", "1050");
      columnNames.put("bhih", "HeightAvail");
      defaultValues.put("bhih", "758");
      columnNames.put("bhsw", "Width");
      defaultValues.put("bhsw", "1400");
      columnNames.put("bhiw", "WidthAvail");
      defaultValues.put("bhiw", "1129");
      columnNames.put("bhcd", "ColorDepth");
      defaultValues.put("bhcd", "16");
      columnNames.put("bhax", "ActiveXEnabled");
      defaultValues.put("bhax", "0");
      columnNames.put("bhfv", "Plugin_Flash");
      defaultValues.put("bhfv", "6");
      columnNames.put("bhfx", "Plugin_FlashVerEx");
      defaultValues.put("bhfx", "'6  r79'");
      columnNames.put("bhdv", "Plugin_Director");
      defaultValues.put("bhdv", "0");
      columnNames.put("bhdx", "Plugin_DirectorVerEx");
      defaultValues.put("bhdx", "\'\'");
      columnNames.put("bhip", "Plugin_iPIXViewer");
      defaultValues.put("bhip", "1");
      columnNames.put("bhsv", "Plugin_SVGViewer");
      defaultValues.put("bhsv", "0");
      columnNames.put("bhcr", "Plugin_CrystalReports");
      defaultValues.put("bhcr", "0");
      columnNames.put("bhcx", "Plugin_Citrix");
      defaultValues.put("bhcx", "0");
      columnNames.put("bhvp", "Plugin_Viewpoint");
      defaultValues.put("bhvp", "0");
      columnNames.put("bhaw", "Plugin_Authorware");
      defaultValues.put("bhaw", "0");
      columnNames.put("bhmg", "Plugin_Mapguide");
      defaultValues.put("bhmg", "0");
      columnNames.put("bhjp", "Plugin_JavaVer");
      defaultValues.put("bhjp", "\'1.5.0\'");
      columnNames.put("bhsp", "ConnectionSpeed");
      defaultValues.put("bhsp", "997121");
      columnNames.put("bhmp", "Plugin_MediaPlayer");
      defaultValues.put("bhmp", "1");
      columnNames.put("bhmx", "Plugin_MediaPlayerVerEx");
      defaultValues.put("bhmx", "\'\'");
      columnNames.put("bhqx", "Plugin_QuickTimeVerEx");
      defaultValues.put("bhqx", "\'6.5.1\'");
      columnNames.put("bhrl", "Plugin_RealPlayer");
      defaultValues.put("bhrl", "-1");
      columnNames.put("bhab", "Plugin_Acrobat");
      defaultValues.put("bhab", "1");
      columnNames.put("bhav", "Plugin_AcrobatVerEx");
      defaultValues.put("bhav", "\'6.00\'");
      columnNames.put("bhqt", "Plugin_QuickTime");
      defaultValues.put("bhqt", "1");
      columnNames.put("bhct", "ConnectionType");
      defaultValues.put("bhct", "\'lan\'");
      columnNames.put("bhxm", "MSXML");
      defaultValues.put("bhxm", "4");
      columnNames.put("bhtx", "TextSizeAdj");
      defaultValues.put("bhtx", "\'0\'");
      columnNames.put("bhjr", "JavaScriptBuild");
      defaultValues.put("bhjr", "\'\'");
      columnNames.put("bhtz", "TimeZoneDiff");
      defaultValues.put("bhtz", "-3");
      columnNames.put("bhbd", "BrowserBuild");
      defaultValues.put("bhbd", "\'\'");
      columnNames.put("bhfs", "FontSmoothing");
      defaultValues.put("bhfs", "0");
      columnNames.put("bhls", "LangSystem");
      defaultValues.put("bhls", "\'\'");
      columnNames.put("bhlu", "LangUser");
      defaultValues.put("bhlu", "\'en-us\'");
      columnNames.put("bhdm", "BrowserDateTimeMs");
      defaultValues.put("bhdm", "1104476174000");
      columnNames.put("bhjm", "JavaVersion");
      defaultValues.put("bhjm", "\'1.4.0_02\'");
      columnNames.put("bhjv", "JavaVendor");
      defaultValues.put("bhjv", "\'Sun Micro.\'");
      columnNames.put("bhmj", "MSJVMBuild");
      defaultValues.put("bhmj", "\'5,0,3810,0\'");
      columnNames.put("bhnm", "NetMeetingBuild");
      defaultValues.put("bhnm", "\'\'");
      columnNames.put("bhrx", "Plugin_RealPlayerBuild");
      defaultValues.put("bhrx", "\'\'");
      columnNames.put("bhrf", "Referrer");
      defaultValues.put("bhrf", "\'http://foo.com\'");
      columnNames.put("bhse", "ServicePack");
      defaultValues.put("bhse", "\';SP1;Q818529;Q822925;Q837009;Q832894;Q831167;Q823353;Q867801;\'");
      columnNames.put("bhfw", "Firewall");
      defaultValues.put("bhfw", "0");
      columnNames.put("bhop", "OpenPorts");
      defaultValues.put("bhop", "\'80,443\'");
      columnNames.put("bhim", "ImagesEnabled");
      defaultValues.put("bhim", "1");
      columnNames.put("bhsl", "SSLEnabled");
      defaultValues.put("bhsl", "1");
      columnNames.put("sslk", "SSLKeySize");
      defaultValues.put("sslk", "-1");
      columnNames.put("bhpc", "Plugin_Custom");
      defaultValues.put("bhpc", "2");
      columnNames.put("bhci", "NETCLRInstalled");
      defaultValues.put("bhci", "1");
      columnNames.put("bhcv", "NETCLRVersion");
      defaultValues.put("bhcv", "\'1.1.4322\'");
      columnNames.put("bhps", "ProxyString");
      defaultValues.put("bhps", "\'\'");
      columnNames.put("bhgk", "Gecko");
      defaultValues.put("bhgk", "1");
      columnNames.put("bhgb", "GeckoBuildDate");
      defaultValues.put("bhgb", "\'20041217\'");
      columnNames.put("bhcy", "Country");
      defaultValues.put("bhcy", "\'US\'");
      columnNames.put("bhcn", "CountryName");
      defaultValues.put("bhcn", "\'United States\'");
      columnNames.put("bhiv", "WinInstallerMinVer");
      defaultValues.put("bhiv", "2");
      columnNames.put("bhpb", "PopupsBlocked");
      defaultValues.put("bhpb", "0");
      columnNames.put("bhfi", "FontsInstalled");
      defaultValues.put("bhfi", "\'Arial,Courier\'");
      columnNames.put("bhon", "OSName");
      defaultValues.put("bhon", "\'Mac OS X\'");
      columnNames.put("bhov", "OSVersion");
      defaultValues.put("bhov", "\'10.3.9\'");
      columnNames.put("bhoa", "OSArch");
      defaultValues.put("bhoa", "\'ppc\'");
      columnNames.put("bhwb", "ContainerBrowser");
      defaultValues.put("bhwb", "\'Netscape\'");
      columnNames.put("bhwv", "ContainerVersion");
      defaultValues.put("bhwv", "8.0");
      columnNames.put("bhwf", "ContainerFullversion");
      defaultValues.put("bhwf", "\'8.0a2\'");
      columnNames.put("bhsx", "DisplayXDPIActual");
      defaultValues.put("bhsx", "72");
      columnNames.put("bhsy", "DisplayYDPIActual");
      defaultValues.put("bhsy", "72");
      columnNames.put("bhlx", "DisplayXDPILogical");
      defaultValues.put("bhlx", "72");
      columnNames.put("bhly", "DisplayYDPILogical");
      defaultValues.put("bhly", "72");
      columnNames.put("bhxh", "XMLHttpRequest");
      defaultValues.put("bhxh", "1");
      columnNames.put("bhbb", "Broadband");
      defaultValues.put("bhbb", "1");
      columnNames.put("bhud", "UserData1");
      defaultValues.put("bhud", "'UserData1'");
      columnNames.put("bhu2", "UserData2");
      defaultValues.put("bhu2", "'UserData2'");
      columnNames.put("bhu3", "UserData3");
      defaultValues.put("bhu3", "'UserData3'");
      columnNames.put("bhu4", "UserData4");
      defaultValues.put("bhu4", "'UserData4'");
      columnNames.put("bhu5", "UserData5");
      defaultValues.put("bhu5", "'UserData5'");
      columnNames.put("u", "UserID");
      defaultValues.put("u", "'joerandom'");
      columnNames.put("s", "SessionID");
      defaultValues.put("s", "'ABC123'");
      columnNames.put("bhfm", "Plugin_Flip4Mac");
      defaultValues.put("bhfm", "'2.1'");
      columnNames.put("bhsi", "Plugin_Silverlight");
      defaultValues.put("bhsi", "1");
      columnNames.put("bhsg", "Plugin_SilverlightVerEx");
      defaultValues.put("bhsg", "'2.1'");
      
      // Entries from here on are present in every mode; bhlt maps to Latency in mode 1 and to
      // ConnectionLatency otherwise, with the same default either way.
      columnNames.put("acct", "AccountID");
      defaultValues.put("acct", "'userx'");
      columnNames.put("sid", "SiteID");
      defaultValues.put("sid", "'sidx'");
      if (Stats.dbMode == 1) {
         columnNames.put("bhlt", "Latency");
         defaultValues.put("bhlt", "121");
      }
      else {
         columnNames.put("bhlt", "ConnectionLatency");
         defaultValues.put("bhlt", "121");
      }
      
      // These columns are registered only outside mode 1; their keys cover most of trackedParams,
      // which getTrackedParams returns only in mode 1.
      if (Stats.dbMode != 1) {
         columnNames.put("bhdt", "BrowserDateTime");
         defaultValues.put("bhdt", "'Thursday, December 30, 2004 22:42:33'");
         columnNames.put("vml", "Minorverlet");
         defaultValues.put("vml", "'a'");
         columnNames.put("fram", "Frames");
         defaultValues.put("fram", "1");
         columnNames.put("tab", "TablesSupported");
         defaultValues.put("tab", "1");
         columnNames.put("cook", "Cookies");
         defaultValues.put("cook", "1");
         columnNames.put("bgs", "BackgroundSounds");
         defaultValues.put("bgs", "0");
         columnNames.put("vbs", "VBScript");
         defaultValues.put("vbs", "0");
         columnNames.put("bhvb", "VBScriptEnabled");
         defaultValues.put("bhvb", "0");
         columnNames.put("bhvr", "VBScriptBuild");
         defaultValues.put("bhvr", "\'\'");
         columnNames.put("ja", "JavaApplets");
         defaultValues.put("ja", "1");
         columnNames.put("js", "JavaScript");
         defaultValues.put("js", "1");
         columnNames.put("ax", "ActiveXControls");
         defaultValues.put("ax", "0");
         columnNames.put("bhbta", "Beta");
         defaultValues.put("bhbta", "0");
         columnNames.put("w16", "Win16");
         defaultValues.put("w16", "0");
         columnNames.put("craw", "Crawler");
         defaultValues.put("craw", "0");
         columnNames.put("cdf", "CDF");
         defaultValues.put("cdf", "0");
         columnNames.put("ssl", "SSLSupported");
         defaultValues.put("ssl", "1");
         columnNames.put("auth", "AuthenticodeUpdate");
         defaultValues.put("auth", "0");
         columnNames.put("ss", "StyleSheets");
         defaultValues.put("ss", "1");
         columnNames.put("msn", "MSN");
         defaultValues.put("msn", "0");
         columnNames.put("gold", "Gold");
         defaultValues.put("gold", "0");
         columnNames.put("bhdh", "DHTML");
         defaultValues.put("bhdh", "1");
         columnNames.put("fupl", "FileUpload");
         defaultValues.put("fupl", "'Yes'");
         columnNames.put("mou", "MouseOver");
         defaultValues.put("mou", "1");
         columnNames.put("png", "PNG");
         defaultValues.put("png", "1");
         columnNames.put("fcl", "FontColor");
         defaultValues.put("fcl", "1");
         columnNames.put("fs", "FontSize");
         defaultValues.put("fs", "1");
         columnNames.put("tbgc", "TableBGColor");
         defaultValues.put("tbgc", "1");
         columnNames.put("tbgi", "TableBGImage");
         defaultValues.put("tbgi", "1");
         columnNames.put("em", "EmailCrawler");
         defaultValues.put("em", "0");
         columnNames.put("xml", "XMLSupported");
         defaultValues.put("xml", "1");
         columnNames.put("wapg", "WAP_Gateway");
         defaultValues.put("wapg", "\'\'");
         columnNames.put("waps", "WAP_SubscriberID");
         defaultValues.put("waps", "\'\'");
         columnNames.put("wapz", "WAP_MaxDeckSize");
         defaultValues.put("wapz", "0");
         columnNames.put("hdml", "HDML");
         defaultValues.put("hdml", "0");
         columnNames.put("cha", "CharHeightAvail");
         defaultValues.put("cha", "0");
         columnNames.put("cwa", "CharWidthAvail");
         defaultValues.put("cwa", "0");
         columnNames.put("bhif", "IFrames");
         defaultValues.put("bhif", "1");
         columnNames.put("bhhs", "HighSecurity");
         defaultValues.put("bhhs", "0");
         
         columnNames.put("udi1", "ExtraInt1");
         defaultValues.put("udi1", "9991");
         columnNames.put("udi2", "ExtraInt2");
         defaultValues.put("udi2", "9992");
         columnNames.put("udi3", "ExtraInt3");
         defaultValues.put("udi3", "9993");
         
         columnNames.put("bhmd", "MobileDevice");
         defaultValues.put("bhmd", "1");
         columnNames.put("bhdn", "DeviceName");
         defaultValues.put("bhdn", "'iPad'");
         columnNames.put("bhus", "UploadConnectionSpeed");
         defaultValues.put("bhus", "177777778");
         columnNames.put("bhul", "UploadConnectionLatency");
         defaultValues.put("bhul", "4");
      }
      // Called after all mode-specific entries, so anything it puts in both maps also reaches
      // insertSql; a key placed in columnNames without a default would append the text null as its
      // value.
      addCommonColumns(columnNames, defaultValues);
      StringBuffer colsPart = new StringBuffer();
      StringBuffer valsPart = new StringBuffer();
      // Column names and values come from one pass over a single key set, so position n in
      // colsPart and valsPart always belongs to the same key, even though HashMap order is
      // unspecified.
      Iterator iter = columnNames.keySet().iterator();
      while (iter.hasNext()) {
         String key = (String) iter.next();
         String name = (String) columnNames.get(key);
         Object val = defaultValues.get(key);
         colsPart.append(name);
         valsPart.append(val);
         // The separator is added only when another key follows, so neither list ends with a
         // comma; keys vm and brow alone would give Majorver, Browser and 9, 'testdata' in
         // iteration order.
         if (iter.hasNext()) {
            colsPart.append(", ");
            valsPart.append(", ");
         }
      }
      insertSql = 
         "insert " + directHint + "into "
             + statsTable
             + " (" + colsPart
             + ") values"
             + " (" + valsPart
             + ")";
   }
   /**
    * Stores the table and the three fixed statements on base-class fields once the base
    * constructor has run; all are set at class load, so every instance gets the same ones. The
    * tableName set here is what the subquery in buildMoveStatements reads.
    */
   StatsTask(ConfigParams cp, String filePath, String headerorder)
   {
      super(cp, filePath, headerorder);
      this.tableName = statsTable;
      this.tryDatabaseConnection = selectSql;
      this.tryDatabaseInsert = insertSql;
      this.tryDatabaseDelete = deleteSql;
   }
}
