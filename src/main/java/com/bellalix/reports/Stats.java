package com.bellalix.reports;

/**
 * Settings of the reports service. The task classes read them once, when they load, so
 * ReportsServlet sets them (from reports-web.xml or system properties) before it creates the tasks.
 */
public class Stats {
    /**
     * 0 writes each beacon straight into its report table. 1 writes into the *_staging tables,
     * which the clean-up cycle moves over with partition functions of a column-store database.
     */
    public static int dbMode = 0;

    /**
     * 1 writes a run id made by the service into retsummary; otherwise the generated key is used.
     */
    public static int runIdMode = 0;

    /**
     * A move of more rows than this carries the direct-load hint.
     */
    public static int directThreshold = 1000;

    /**
     * Staged PLT rows whose session is not yet in bhawkstats are kept for this many seconds.
     */
    public static int promotionWindowSeconds = 600;
}
