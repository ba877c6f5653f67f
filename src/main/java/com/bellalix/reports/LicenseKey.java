/*
 * Checks a license key, given directly or read as three values from a text resource, and fills
 * this object with the decoded license terms. The key is split into a four-digit hex CRC field,
 * two numeric fields and an encoded payload. A 16-bit checksum is taken over the key without its
 * CRC field plus the user and organization text, and it must equal the CRC field. The payload is
 * then decoded, using the letters of the user and organization as a rolling key, and parsed into
 * type, component, serial number, expiry and edition. Any failure ends as a LicenseException. The
 * fields are shared state, so splitKeyFields must run before computeCrc and decrypt, and parseKey
 * before any accessor.
 */
package com.bellalix.reports;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

import com.bellalix.browser.LicenseException;
import com.bellalix.browserhawk.ResourceLocator;

/**
 * Validates a license-key string for BrowserHawk4J Reports Web Service.
 *
 */
public class LicenseKey {
    
    private final int componentCode = 15;
    private final int maxUsers = 10;
    
    private final int pad = 5;
    
    /**
     * Set by parseKey from the decoded payload; after a constructor returns normally, all of them
     * are populated.
     */
    private String edition;
    private String productCode;
    private String productType;
    private Calendar expiry;
    private int serialNumber;
    private String component;
    private String licenseType;
    private String reserved;
    /**
     * normalizedKey, checksumInput, crcHex, checkDigit and revision are set by splitKeyFields, and
     * crc is set by computeCrc.
     */
    private String normalizedKey;
    private String checksumInput;
    private int checkDigit;
    private short revision;
    private short crc;
    private String crcHex;
    
    public final boolean isLeasedOrTrial() {
        return licenseType.equals("L") || licenseType.equals("T");
    }
    
    public final boolean isDemoOrTrial() {
        return licenseType.equals("D") || licenseType.equals("T");
    }
    
    /**
     * crc is a signed short, so masking turns a value such as -1 into 65535, which is what the hex
     * field "FFFF" parses to; a non-hex field throws NumberFormatException, which the constructors
     * report as Error 1270.
     */
    public final boolean isCrcValid() {
        int crcint;
        crcint = 65535 & ((int) crc);
        return (Integer.parseInt(crcHex, 16) == crcint);
    }
    
    /**
     * Decoded layout, 1-based: type (1 char), component (3), serial (3), expiry as MMDDYY (6),
     * product type (1), product code (2), edition (1); text shorter than 17 chars throws
     * StringIndexOutOfBoundsException.
     */
    private final void parseKey(String key) {
        int year, month, day;
        // add Z to advance one position right for parsing
        key = 'Z' + key;
        licenseType = key.substring(1, 2);
        component = key.substring(2, 5);
        serialNumber = Integer.parseInt(key.substring(5, 8));
        month = Integer.parseInt(key.substring(8, 10));
        day = Integer.parseInt(key.substring(10, 12));
        year = Integer.parseInt(key.substring(12, 14));
        // Two-digit years pivot at 90: "05" becomes 2005 and "95" becomes 1995.
        year += ((year < 90) ? 2000 : 1900);
        expiry = Calendar.getInstance();
        // The month is converted to Calendar's 0-based form, and the time is set to the last
        // second of the day, so the key stays valid through its expiry date.
        expiry.set(year, month - 1, day, 23, 59, 59);
        productType = key.substring(14, 15);
        productCode = key.substring(15, 17);
        edition = key.substring(17, 18);
    }
    
    /**
     * Keeps only ASCII letters and lowercases them, so "Jo Smith, Inc." yields "josmithinc".
     */
    private final String stripToLetters(String t) {
        StringBuffer stripped = new StringBuffer();
        char[] foocharA = t.toCharArray();
        for (int i = 0; i < t.length(); i++) {
            if ((foocharA[i] >= 'A' && foocharA[i] <= 'Z')
                    || (foocharA[i] >= 'a' && foocharA[i] <= 'z')) {
                stripped.append(foocharA[i]);
            }
        }
        return stripped.toString().toLowerCase();
    }
    
    /**
     * Integer division truncates toward zero: 36 hours left gives 1, and 1.5 days past expiry
     * gives -1.
     */
    public final int daysRemaining() {
        Calendar now = Calendar.getInstance();
        return (int)
        ((expiry.getTime().getTime() - now.getTime().getTime())
        /
        86400000L);
    }
    
    public final boolean isExempt() {
        return "J".equals(edition) || "X".equals(edition);
    }
    
    /**
     * Unrecognized component codes map to 0.
     */
    public final int getComponentCode() {
        if (component.equals("GUI")) {
            return 1;
        } else if (component.equals("SRV")) {
            return 2;
        } else if (component.equals("ENT")) {
            return 3;
        } else {
            return 0;
        }
    }
    
    /**
     * For each character, the low part is the char XORed with the running value and the high part
     * is the running value divided by 256; the two nibbles of the low part's bottom byte index the
     * two tables. The result is both stored in crc and returned.
     */
    private final short computeCrc(int key, String t) {
        int i, highByte, lowByte;
        short cryptKey;
        int[] hiByte, loByte;
        
        hiByte = new int[16];
        hiByte[0] = 0;
        hiByte[1] = 4225;
        hiByte[2] = 8450;
        hiByte[3] = 12675;
        hiByte[4] = 16900;
        hiByte[5] = 21125;
        hiByte[6] = 25350;
        hiByte[7] = 29575;
        hiByte[8] = 33800;
        hiByte[9] = 38025;
        hiByte[10] = 42250;
        hiByte[11] = 46475;
        hiByte[12] = 50700;
        hiByte[13] = 54925;
        hiByte[14] = 59150;
        hiByte[15] = 63375;
        
        loByte = new int[16];
        loByte[0] = 0;
        loByte[1] = 4489;
        loByte[2] = 8978;
        loByte[3] = 12955;
        loByte[4] = 17956;
        loByte[5] = 22445;
        loByte[6] = 25910;
        loByte[7] = 29887;
        loByte[8] = 35912;
        loByte[9] = 40385;
        loByte[10] = 44890;
        loByte[11] = 48851;
        loByte[12] = 51820;
        loByte[13] = 56293;
        loByte[14] = 59774;
        loByte[15] = 63735;
        
        cryptKey = (short) key;
        
        char[] t2 = t.toCharArray();
        for (i = 0; i < t.length(); i++) {
            lowByte = (int) t2[i] ^ cryptKey;
            highByte = cryptKey / 256;
            cryptKey = (short)
            (
            highByte ^ (hiByte[(lowByte & 0xff) / 16] ^ loByte[lowByte & 15]));
        }
        crc = (short) (65535 & cryptKey);
        return crc;
        
    }
    
    /**
     * Layout after the 'Z' prefix: payload 1-5, CRC hex 6-9, payload 10-14, revision 15-16,
     * payload 17-21, check digit 22-23, and payload from 24 on, so the key needs at least 23
     * characters.
     */
    private final void splitKeyFields(String c) {
        String crcpgin, sterilkey;
        c = 'Z' + c;
        char[] c2 = c.toCharArray();
        String firstport = c.substring(1, 6);
        String lastport = c.substring(10, 15);
        String lastportfront = c.substring(17, 22);
        String lastportend = c.substring(24);
        crcpgin = c.substring(6, 10);
        sterilkey =
        c.substring(15, 17) + c.substring(22, 24);
        // the checksum input is the key with the CRC field removed
        checksumInput = firstport + lastport + c.substring(15, 17) + lastportfront + c.substring(22, 24) + lastportend;
        // The checksum input keeps the revision and check-digit fields, but the decoded payload
        // drops them along with the CRC.
        normalizedKey = firstport + lastport + lastportfront + lastportend;
        crcHex = crcpgin;
        // A non-numeric check digit propagates as NumberFormatException, while a non-numeric
        // revision falls back to 0.
        checkDigit = Integer.parseInt(sterilkey.substring(2));
        try {
            revision = (short) Integer.parseInt(sterilkey.substring(0, 2));
        } catch (NumberFormatException nfe) {
            revision = 0;
        }
    }
    
    /**
     * Reads packedKey as hex pairs, ignoring an odd trailing char. Each pair is XORed with crcPin,
     * then the code of the current key letter is subtracted and 79 is added. With crcPin 0, pair
     * "8A" (138) and letter 'j' (106), the result is 138-106+79=111, which is 'o'.
     */
    private final String decrypt(String packedKey, String key, int decryptMod, int crcPin) {
        int decodeLong, decodeChar, decodeKey, pinMod;
        StringBuffer decKey = new StringBuffer();
        key = stripToLetters(key);
        // decryptMod is the starting position in the key
        pinMod = decryptMod;
        decodeLong = 0;
        char[] key2 = key.toCharArray();
        for (int i = 1; i <= packedKey.length() / 2; i++) {
            // The first letter used is at 0-based index decryptMod, and past the end the position
            // wraps to the first letter; a key with no letters throws
            // ArrayIndexOutOfBoundsException.
            pinMod++;
            if (pinMod > key.length()) {
                pinMod = 1;
            }
            decodeKey = key2[pinMod - 1];
            decodeChar =
            crcPin ^ Integer.parseInt("" + packedKey.charAt(2 * (i - 1)) + packedKey.charAt(2 * (i - 1) + 1), 16);
            decodeLong = decodeChar - decodeKey + 79;
            decKey.append((char) decodeLong);
        }
        return decKey.toString();
    }
    /**
     * Removes one pair of enclosing quotes. Null or empty input throws inside the try and is
     * returned unchanged, and a lone '"' fails in substring(1, 0) and is also returned as is.
     */
    private static final String stripQuotes(String s) {
        try {
            if ((s.charAt(0) == '"')
            && (s.charAt(s.length() - 1) == '"'))
            return s.substring(1, s.length() - 1);
        } catch (Exception e) {
        }
        return s;
    }
    
    private void validate(double version, Calendar releaseDate,
    String userKey, String user, String org) throws LicenseException {
        
        splitKeyFields(userKey);
        // The seed 1234 must match whatever produced the key; user and org are joined with no
        // separator.
        computeCrc(1234, checksumInput + user + org);
        String details =
        "userKey: " + userKey + ", " + "user:" + user + ", " + "org: " + org;
            if (!( isCrcValid())) {
                throw new LicenseException("Error 1270: Invalid license key data: "
                + "CRC check failed (" + details + ")");
            }
            // The check digit sets the starting letter and the revision is the XOR value.
            parseKey(decrypt(normalizedKey, user + org, checkDigit, (int) revision));
            
            // If license key is expired and it is a DEMO or Trial, throw error.
            Calendar now = Calendar.getInstance();
            // Only demo and trial keys are rejected for expiry here; leased and other types pass.
            if (((expiry.before(now) && isDemoOrTrial()))) {
                throw new LicenseException("Error 1271: Evaluation has expired."
                + " To purchase BrowserHawk4J Reports Web Service call Example Software at 1-800-555-0100 or 1-301-555-0199"
                + " or visit http://www.vendor.example/order.  Key details: " + details);
            }
            // Allows one year after expiry: a release dated up to a year after the key's expiry
            // day is still accepted.
            Calendar psc = Calendar.getInstance();
            psc.setTime(expiry.getTime());
            psc.add(Calendar.YEAR, 1); // Add one year
            if (psc.before(releaseDate)) {
                throw new LicenseException(
                "Error 1282: Invalid license key for this version of BrowserHawk4J Reports Web Service. "
                + "Your current license is for a BrowserHawk4J Reports Web Service version prior to this release.  "
                + "The likely cause is that your Support and Maintenance Plan has expired.  "
                + "Or if not, you are likely running with an outdated license key.  "
                + "Key details: " + details
                );
            }
            // Only editions "J" and "X" are accepted.
            if (!( isExempt())) {
                throw new LicenseException(
                "Error 1272: Invalid license key for this product.  " +
                "A license key for BrowserHawk4J Reports Web Service is required.  " +
                "Key details: " + details);
            }
    }
    
    /**
     * Rewrapping keeps the message but not the original stack trace; other runtime failures, such
     * as parse or index errors, become Error 1270 with the key details.
     */
    public LicenseKey(double version, Calendar releaseDate,
            String userKey, String user, String org) throws LicenseException {
        try {
            validate(version, releaseDate, userKey, user, org);
        } catch (LicenseException e) {
            // This error condition already properly identified
            throw new LicenseException(e.getMessage());
        } catch (Exception e) {
            String details =
            "userKey: " + userKey + ", " + "user:" + user + ", " + "org: " + org;
            throw new LicenseException("Error 1270: Invalid license key data ("
            + details + "): " + e.getMessage());
        }
    }
    
    /**
     * Reads the resource named v as ISO-8859-1 and expects user, organization and key on
     * successive lines.
     */
    public LicenseKey(String v, double version, Calendar releaseDate)
    throws LicenseException {
        ResourceLocator rs;
        BufferedReader br = null;
        String fileName = null;
        try {
            String user, org, userkey;
            rs = new ResourceLocator(v);
            if (rs != null) {
                fileName = rs.getDirectory() + File.separator + v;
            }
            
            br = new BufferedReader(new InputStreamReader(
                    rs.getInputStream(), "ISO-8859-1"));
            user = br.readLine();
            String tempUser = user;
            // One blank line may come before each value; a second one, or end of stream, passes an
            // empty or null value on.
            if (tempUser == null || tempUser.length() == 0) {
                user = br.readLine();
            }
            org = br.readLine();
            if (org == null || org.length() == 0) {
                org = br.readLine();
            }
            userkey = br.readLine();
            if (userkey == null || userkey.length() == 0) {
                userkey = br.readLine();
            }
            user = stripQuotes(user);
            org = stripQuotes(org);
            userkey = stripQuotes(userkey);
            validate(version, releaseDate, userkey, user, org);
        } catch (LicenseException e) {
            // This error condition already properly identified
            throw new LicenseException(e.getMessage());
        } catch (IOException e) {
            // Read failures get Error 1260, while malformed content below gets Error 1270 with the
            // resolved path.
            throw new LicenseException("Error 1260: License file " + v
            + " could not be read: " + e.getMessage());
        } catch (Exception e) {
            throw new LicenseException("Error 1270: License file " + fileName
            + " contains invalid license key data: " + e.getMessage());
        } finally {
            // Close errors are ignored so they don't mask the result or the exception already
            // thrown.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
