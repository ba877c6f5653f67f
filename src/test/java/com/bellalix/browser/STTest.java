/*
 * Opens a JDBC connection whose URL, user and password come from system properties, falling back
 * to built-in defaults, and checks that ST's insert statement changes exactly one row.
 */
package com.bellalix.browser;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/** ST's sample row, against the database that db/start.sh starts. */
public class STTest {
    @Test
    public void sampleInsertIsAcceptedByTheDatabase() throws Exception {
        Connection db = DriverManager.getConnection(
            System.getProperty("reports.jdbcUrl", "jdbc:postgresql://localhost:54329/bhawkreports?stringtype=unspecified"),
            System.getProperty("reports.jdbcUser", "bhawk"), System.getProperty("reports.jdbcPassword", "bhawk"));
        try {
            Statement st = db.createStatement();
            assertEquals(1, st.executeUpdate(ST.insertSql));
            // The delete runs only after the insert succeeds, so the sample row does not stay
            // behind; the connection is closed in either case.
            st.executeUpdate(ST.deleteSql);
        } finally {
            db.close();
        }
    }
}
