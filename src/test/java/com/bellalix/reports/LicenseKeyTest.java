/*
 * Checks that both LicenseKey classes, the reports one and the browser one, refuse bad keys with a
 * LicenseException whose message starts with an error code. The refusal helper runs a constructor
 * and returns the message, or fails the test if no exception is thrown.
 */
package com.bellalix.reports;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;

import com.bellalix.browser.LicenseException;

public class LicenseKeyTest {

    static final String KEY = "0A1B2C3D4E5F60718293A4B5C6D7E8F90A1B2C3D4E";

    /**
     * Only LicenseException is caught; any other exception propagates and fails the test.
     */
    static String refusal(Runnable check) {
        try {
            check.run();
        } catch (LicenseException e) {
            return e.getMessage();
        }
        fail("key accepted");
        // Never reached after fail, but the compiler needs a return.
        return null;
    }

    @Test
    public void keyFilesAreRefusedWithTheirErrorCode() throws Exception {
        final Calendar date = Calendar.getInstance();
        final String missing = new File(System.getProperty("java.io.tmpdir"), "no-such-license.key").getPath();
        File file = File.createTempFile("license", ".key");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        // The key file holds a quoted name line, an organisation line and the key line, written as
        // ISO-8859-1.
        out.write(("\"Jane Doe\"\nExample Org\n" + KEY + "\n").getBytes("ISO-8859-1"));
        out.close();
        final String present = file.getPath();

        // A missing file gives Error 1260 in both classes.
        assertTrue(refusal(() -> new LicenseKey(missing, 1.0, date)).startsWith("Error 1260"));
        assertTrue(refusal(() -> new com.bellalix.browser.LicenseKey(missing, 1.0, date)).startsWith("Error 1260"));
        // A readable file holding this key gives 1270, as do the direct constructors with the same
        // key or a short string.
        assertTrue(refusal(() -> new LicenseKey(present, 1.0, date)).startsWith("Error 1270"));
        assertTrue(refusal(() -> new com.bellalix.browser.LicenseKey(present, 1.0, date)).startsWith("Error 1270"));
        assertTrue(refusal(() -> new LicenseKey(1.0, date, KEY, "Jane Doe", "Example Org")).startsWith("Error 1270"));
        assertTrue(refusal(() -> new com.bellalix.browser.LicenseKey(1.0, date, "short", "Jane Doe", "Example Org")).startsWith("Error 1270"));
    }
}
