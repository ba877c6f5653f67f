/*
 * Hands out idle JDBC connections first in, first out, and opens a new one through DriverManager
 * with the stored credentials when none is idle. release appends a still-open connection to the
 * idle list. Every method synchronizes on the pool. Connections that are handed out are not
 * tracked, so close shuts only the idle ones.
 */
package com.bellalix.reports;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;

/**
 * Keeps the JDBC connections of the tasks for reuse. A connection is opened when none is free;
 * a closed one is not taken back.
 */
public class ConnectionPool {
    private final String url;
    private final String user;
    private final String password;
    private final LinkedList idle = new LinkedList();

    public ConnectionPool(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public synchronized Connection getConnection() throws SQLException {
        if (!idle.isEmpty()) {
            return (Connection) idle.removeFirst();
        }
        return DriverManager.getConnection(url, user, password);
    }

    public synchronized void release(Connection conn) {
        try {
            // A closed or null connection is simply not kept. If isClosed itself fails, the
            // connection is logged and dropped.
            if (conn != null && !conn.isClosed()) {
                idle.addLast(conn);
            }
        } catch (SQLException e) {
            ErrorLog.log("Dropping a broken connection: " + e);
        }
    }

    public synchronized void close() {
        while (!idle.isEmpty()) {
            try {
                ((Connection) idle.removeFirst()).close();
            } catch (SQLException e) {
                ErrorLog.log("Closing a pooled connection failed: " + e);
            }
        }
    }
}
