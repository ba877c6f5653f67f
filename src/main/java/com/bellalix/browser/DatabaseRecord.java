package com.bellalix.browser;

import com.bellalix.reports.ConnectionPool;
import com.bellalix.reports.DatabaseTask;

/**
 * The recorder base for this package's (older) tasks: passes their column lookup to DatabaseTask.
 */
public abstract class DatabaseRecord extends DatabaseTask {

    DatabaseRecord(ConnectionPool pool, String source, String name) {
        super(pool, source, name);
    }

    String lookupColumn(String name) {
        return getColumnLabel(name);
    }

    String getColumnLabel(String name) {
        return null;
    }

    protected String columnFor(String param) {
        return lookupColumn(param);
    }
}
