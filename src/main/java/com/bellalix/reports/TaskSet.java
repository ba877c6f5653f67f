package com.bellalix.reports;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import com.bellalix.brws.TaskBase;

/**
 * The recorders of the service, by class name, in clean-up order: StatsTask first, because the
 * PLT move joins the sessions already in bhawkstats.
 */
class TaskSet {
    final TreeMap tasks = new TreeMap(new StatsFirstComparator(this));

    TaskSet(ConnectionPool pool) {
        add(TaskBase.createStatsTask(pool));
        add(new PltStatsWriter(pool, null, "PLT"));
        add(new BrowserErrorsTable(pool, null, "ERR"));
        add(new RetReporter(pool, null, "RET"));
    }

    private void add(DatabaseTask task) {
        tasks.put(task.getClass().getSimpleName(), task);
    }

    DatabaseTask get(String name) {
        return (DatabaseTask) tasks.get(name);
    }

    /**
     * All beacons come to one URL; the keys that only one sender writes pick the recorder:
     * rule results carry test, plt.js pltver/hittype, errortracker.js et/es, and the rest are
     * logged browser properties.
     */
    DatabaseTask taskFor(Map query) {
        if (query.containsKey("test")) return get("RetReporter");
        if (query.containsKey("pltver") || query.containsKey("hittype")) return get("PltStatsWriter");
        if (query.containsKey("et") || query.containsKey("es")) return get("BrowserErrorsTable");
        return get("StatsTask");
    }

    void testTables() {
        for (Iterator i = tasks.values().iterator(); i.hasNext();) {
            ((DatabaseTask) i.next()).testTable();
        }
    }

    /**
     * Runs one clean-up cycle of every task. onlyFirst: only the tasks that have not had their
     * first clean-up (at start-up, for staging rows left from the last run).
     */
    void cleanup(boolean onlyFirst) {
        for (Iterator i = tasks.values().iterator(); i.hasNext();) {
            DatabaseTask task = (DatabaseTask) i.next();
            if (onlyFirst && !task.needsCleanup()) continue;
            task.cleanup();
            task.didCleanup();
        }
    }
}
