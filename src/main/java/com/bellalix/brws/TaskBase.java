/*
 * Connects this package's package-private task hooks to the protected hooks that DatabaseTask
 * calls from record and cleanup. Each protected override here forwards to a package-private
 * method, so a task in this package implements getColumnName and getTrackedParams and may override
 * the others. The defaults do nothing or return null; a null from buildMoveStatements makes
 * cleanup stop after logging and clearing the counts.
 */
package com.bellalix.brws;

import java.util.Map;

import com.bellalix.reports.ConnectionPool;
import com.bellalix.reports.DatabaseTask;

/**
 * The recorder base for this package's tasks: passes their hooks to DatabaseTask.
 */
public abstract class TaskBase extends DatabaseTask {

    TaskBase(ConfigParams cp, String filePath, String headerorder) {
        super(cp.pool, filePath, headerorder);
    }

    public static DatabaseTask createStatsTask(ConnectionPool pool) {
        return new StatsTask(new ConfigParams(pool), null, "Stats");
    }

    abstract String getColumnName(String name);

    abstract String[] getTrackedParams();

    void deriveBroadband(Map params) {
    }

    String[] getCleanupStatuses() {
        return null;
    }

    String[] getCleanupSteps() {
        return null;
    }

    String[] buildMoveStatements(int count) {
        return null;
    }

    protected String columnFor(String param) {
        return getColumnName(param);
    }

    /**
     * insert skips every parameter named in the getTrackedParams result before it looks for a
     * column.
     */
    protected String[] ignoredParams() {
        return getTrackedParams();
    }

    protected void prepare(Map query) {
        deriveBroadband(query);
    }

    protected String[] cleanupStatements(int recordCount) {
        return buildMoveStatements(recordCount);
    }

    protected String[] cleanupSteps() {
        return getCleanupSteps();
    }

    protected String[] cleanupLabels() {
        return getCleanupStatuses();
    }
}
