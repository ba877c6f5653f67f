package com.bellalix.brws;

import com.bellalix.reports.ConnectionPool;

/**
 * What a task of this package is set up with: the database connections.
 */
public class ConfigParams {
    final ConnectionPool pool;

    public ConfigParams(ConnectionPool pool) {
        this.pool = pool;
    }
}
