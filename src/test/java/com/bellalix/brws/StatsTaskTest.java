/*
 * Checks two StatsTask steps on beacon maps: dropping a repeated account-and-session pair, and
 * deriving the broadband flag bhbb from the speed bhsp. One task instance is shared by both tests.
 * The derivation depends on the static Stats.dbMode, which the test switches and then restores.
 */
package com.bellalix.brws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class StatsTaskTest {
    // Made while dbMode is 0, so the class picks the dbMode 0 tables.
    final StatsTask task = new StatsTask(new ConfigParams(null), null, null);

    /**
     * Builds the raw parameter map a beacon carries, leaving the optional keys out when they are
     * null.
     */
    static Map beacon(String acct, String s, String bhsp, String bhbb) {
        Map m = new HashMap();
        m.put("acct", acct);
        m.put("s", s);
        if (bhsp != null) m.put("bhsp", bhsp);
        if (bhbb != null) m.put("bhbb", bhbb);
        return m;
    }

    @Test
    public void onlyTheFirstBeaconOfAnAccountAndSessionIsKept() {
        // A fresh session id means the first call cannot match an earlier beacon.
        String s = "dup" + System.nanoTime();
        assertFalse(task.violatesDatabaseConstraints(beacon("a1", s, null, null)));
        // The same pair a second time is a violation, but another account with the same session is
        // accepted, so the key is the pair.
        assertTrue(task.violatesDatabaseConstraints(beacon("a1", s, null, null)));
        assertFalse(task.violatesDatabaseConstraints(beacon("a2", s, null, null)));
    }

    @Test
    public void broadbandIsDerivedFromTheSpeedOutsideDbMode0() {
        Map fast = beacon("a", "s", "997121", null);
        // In dbMode 0 nothing is derived, and bhbb stays absent.
        task.deriveBroadband(fast);
        assertNull(fast.get("bhbb"));
        int mode = Stats.dbMode;
        // dbMode is static and shared, so the finally block puts it back for other tests.
        Stats.dbMode = 1;
        try {
            task.deriveBroadband(fast);
            // 997121 gives "1" and 59999 gives "0"; a bhbb already sent is kept, and a non-numeric
            // speed leaves bhbb unset.
            assertEquals("1", fast.get("bhbb"));
            Map slow = beacon("a", "s", "59999", null);
            task.deriveBroadband(slow);
            assertEquals("0", slow.get("bhbb"));
            Map sent = beacon("a", "s", "59999", "1");
            task.deriveBroadband(sent);
            assertEquals("1", sent.get("bhbb"));
            Map bad = beacon("a", "s", "fast", null);
            task.deriveBroadband(bad);
            assertNull(bad.get("bhbb"));
        } finally {
            Stats.dbMode = mode;
        }
    }
}
