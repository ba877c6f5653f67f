package com.bellalix.browser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

import com.bellalix.browserhawk.ResourceLocator;

/**
 * Parses and checks a key while it is being built. Any failure comes out as LicenseException, so
 * an instance that exists has passed every check in validate.
 */
public class LicenseKey {
    private final int checksumBlock = 5;

    private final int licenseLength = 15;
    private final int maxLength = 10;

    private String checksumData;
    private int serialNumber;
    private short checksumSeed;
    private String keyBody;
    private String expectedCrc;            // Crc as expected, from key
    private short computedCrc;             // Crc computed

    private String licenseType;
    private String productType;
    private int versionNumber;
    private Calendar expiryDate;
    private String reserved;
    private String licenseFlag;
    private String productCode;
    private String editionCode;

    /**
     * The expected value is parsed as hex, so "0A1B" and "a1b" compare equal. The mask stops a
     * negative short from sign-extending: (short)0xFFFF gives 65535, not -1. Non-hex text throws
     * NumberFormatException, which the constructors report as Error 1270.
     */
    public final boolean isCrcValid() {
        /* Always treat CRC as case insensitive and ignore leading zeroes */
        int myCrc = (int) computedCrc & 0xffff;
        int expectedCrcInt = Integer.parseInt(expectedCrc, 16);
        return (expectedCrcInt == myCrc);
    }

    private final void splitKey(String rawLicense) {
        // The leading "Z" makes offsets one-based: substring(1, 2) is the first decoded character.
        // The decoded string needs at least 18 characters, or substring throws.
        String license = "Z" + rawLicense;
        licenseType = license.substring(1, 2);
        productType = license.substring(2, 5);
        versionNumber = Integer.parseInt(license.substring(5, 8));
        // Fixed layout: type, product, three-digit version, then month, day and year as MMDDYY.
        int month = Integer.parseInt(license.substring(8, 10));
        int day = Integer.parseInt(license.substring(10, 12));
        int year = Integer.parseInt(license.substring(12, 14));

        // Offset of year following year 2000
        if (year < 90) {
            // Years 00-89 map to 2000-2089 and 90-99 map to 1990-1999. For example, 25 gives 2025
            // and 95 gives 1995.
            year += 2000;
        } else {
            year += 1900;
        }
        expiryDate = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. The time 23:59:59 keeps the key valid
        // through its last day. Out-of-range values roll over under the default lenient Calendar.
        expiryDate.set(year, month - 1, day, 23, 59, 59);

        licenseFlag = license.substring(14, 15);
        productCode = license.substring(15, 17);
        editionCode = license.substring(17, 18);
    }

    /**
     *
     * Strip all non-alpha characters from a string and return them in lower-case
     */
    private final String stripNonLetters (String raw)
    {
        // Take out any bad characters.
        StringBuffer clean = new StringBuffer();
        // Only ASCII letters survive. Digits, spaces, punctuation and accented letters are
        // dropped, so the result can be empty.
        char[] data = raw.toCharArray();
        for (int i = 0; i < raw.length(); i++) {
            if ( (data[i] >= 'A' && data[i] <= 'Z') ||
                 (data[i] >= 'a' && data[i] <= 'z') ) {
                clean.append(data[i]);
            }
        }
        /* Key is always converted to lower case */
        return clean.toString().toLowerCase();
    }
    /**
     *
     * Find the number of days till expiry.
     *  @return     int     days till expiry (negative if expired)
     *
     */
    public final int daysUntilExpiry()
    {
        // Calculate the number of days from today until
        // expiry date.
        Calendar now = Calendar.getInstance();
        // Integer division truncates toward zero. With 36 hours left this gives 1, and 12 hours
        // past expiry gives 0, not -1.
        return (int) ((expiryDate.getTime().getTime() -
                       now.getTime().getTime()) / 86400000L);
    }

    /**
     *
     * Determine if the edition code is "J" or "X".
     *  @return     boolean     true if the edition code is "J" or "X"
     *
     */
    public final boolean isSpecialEdition() {
        // validate accepts a key only when this returns true.
        return "J".equals(editionCode) || "X".equals(editionCode);
    }

    /**
     *
     * Return product type info.
     *  @return     int     0 = unknown; 1 = GUI; 2 = SRV; 3 = ENT
     *
     */
    public final int getProductType()
    {
        // The comparison is case sensitive, so "gui" yields 0.
        if (productType.equals("GUI")) {
            return 1;
        }
        else if (productType.equals("SRV")) {
            return 2;
        }
        else if (productType.equals("ENT")) {
            return 3;
        }
        return 0;
    }

    /**
     *
     * Determine if license is in "leased" mode.
     *  @return     boolean     true = is leased, false = perpetual
     *
     */
    public final boolean isLeased()
    {
        // Type "T" counts as both leased and demo.
        return (licenseType.equals("L") || licenseType.equals("T") );
    }

    /**
     *
     * Determine if license is in "demo" mode.
     *  @return     boolean     true = is demo, false = full version
     *
     */
    public final boolean isDemo()
    {
        // Only demo keys are refused once expired. A non-demo key past its expiry still passes
        // that check in validate.
        return (licenseType.equals("D") || licenseType.equals("T") );
    }

    /**
     *
     * Compute a 2 byte Cyclic Redundancy Check.
     *  @param      int     iSeed      Start value for CRC computation
     *  @param      string  sData      Used to compute CRC
     *  @return     int     computed CRC value
     *
     */
    private final short computeCrc(int iSeed, String sData)
    {
        /* High table */
        int[] TB_16H = new int[16];
        TB_16H[0] = 0x0000;
        TB_16H[1] = 0x1081;
        TB_16H[2] = 0x2102;
        TB_16H[3] = 0x3183;
        TB_16H[4] = 0x4204;
        TB_16H[5] = 0x5285;
        TB_16H[6] = 0x6306;
        TB_16H[7] = 0x7387;
        TB_16H[8] = 0x8408;
        TB_16H[9] = 0x9489;
        TB_16H[10] = 0xA50A;
        TB_16H[11] = 0xB58B;
        TB_16H[12] = 0xC60C;
        TB_16H[13] = 0xD68D;
        TB_16H[14] = 0xE70E;
        TB_16H[15] = 0xF78F;

        /* Lower table */
        int[] TB_16L = new int[16];
        TB_16L[0] = 0x0000;
        TB_16L[1] = 0x1189;
        TB_16L[2] = 0x2312;
        TB_16L[3] = 0x329B;
        TB_16L[4] = 0x4624;
        TB_16L[5] = 0x57AD;
        TB_16L[6] = 0x6536;
        TB_16L[7] = 0x74BF;
        TB_16L[8] = 0x8C48;
        TB_16L[9] = 0x9DC1;
        TB_16L[10] = 0xAF5A;
        TB_16L[11] = 0xBED3;
        TB_16L[12] = 0xCA6C;
        TB_16L[13] = 0xDBE5;
        TB_16L[14] = 0xE97E;
        TB_16L[15] = 0xF8F7;

        // iR / 256 is signed division on a short. Replacing it with a shift would change the
        // result whenever iR is negative, so existing keys would stop matching.
        short iR = (short) iSeed;

        char[] Text = sData.toCharArray();

        for (int I = 0; I < sData.length(); I++) {
            // Only the low byte of iT selects table entries, so a character above 0xFF contributes
            // only its low byte.
            int iT = Text[I] ^ iR;
            iR = (short) ((iR / 256) ^ (TB_16H[(iT & 0x000FF) / 16]) ^ (TB_16L[iT & 0x000F]));
        }
        // The value is stored as well as returned, because isCrcValid reads the field.
        computedCrc = (short) iR;
        computedCrc = (short) (computedCrc & 0xffff);
        return computedCrc;
    }


    /**
     *
     * Parse the fields from the raw license string.
     *
     */
    private final void parseFields(String rawLicense)
    {
        /* Add dummy Z */
        String license = "Z" + rawLicense;
        license.toCharArray();


        // Layout after the dummy Z: 5 characters, a 4-character hex checksum, 5 characters, a
        // 2-digit seed, 5 characters, a 2-digit serial, then the rest. A key shorter than 23
        // characters makes substring throw.
        String block1 = license.substring(1, 6);
        String checkblock = license.substring(6, 10);
        String block2 = license.substring(10, 15);
        String seed = license.substring(15, 17);
        String block3 = license.substring(17, 22);
        String serial = license.substring(22, 24);
        String block4 = license.substring(24);

        // keyBody leaves out only the checksum, so the CRC also covers the seed and serial.
        // checksumData holds just the four blocks that get decoded.
        keyBody = block1 + block2 + seed + block3 + serial + block4;
        checksumData = block1 + block2 + block3 + block4;


        expectedCrc = checkblock;            // Crc as expected, from key
        // A non-numeric serial throws and ends as Error 1270. A non-numeric seed instead falls
        // back to 0.
        serialNumber = Integer.parseInt(serial);
        try {
            checksumSeed = (short) Integer.parseInt(seed);
        } catch (NumberFormatException e) {
            checksumSeed = 0;
        }
    }


    /**
     *
     * Decode hex-encoded key data using the letters of the given name.
     *  @param      String  sData   Hex-encoded data to decode
     *  @param      String  sName   Text whose letters are used to decode
     *  @param      int     iOffset Start offset in the name
     *  @param      int     iMask   Value each decoded byte is XORed with
     *  @return     String  Decoded key
     *
     */
    private final String decodeKey(String sData, String sName, int iOffset, int iMask)
    {
        /* Local variables */
        int iPos          = 0;               // Position in key data
        int iBase         = 0;
        int iKey          = 1;
        short iSrc        = 0;               // Input string value
        short iOut        = 0;               // Output string value
        StringBuffer sResponse = new StringBuffer();

        /* Squeeze out any non-alphas */
        sName = stripNonLetters(sName);

        char[] data = sName.toCharArray();
        // sData is read two hex digits per output character, and an odd trailing digit is ignored.
        for (iPos = 1; iPos <= sData.length() / 2; iPos++) {
            iOffset++;
            // The name is walked one-based and cyclically, starting after iOffset. With a 4-letter
            // name and iOffset 3, letters 4, 1, 2, 3, 4 and so on are used. A name with no letters
            // makes data empty, so the index throws.
            if (iOffset > sName.length()) {
                iOffset = 1;
            }
            iSrc = (short) data[iOffset-1];
            /* Convert hex 00 - FF to integer */
            String keyToDecode = sData.charAt((iPos-1)*2) + "" + sData.charAt((iPos-1)*2+1);
            iOut = (short) (Integer.parseInt("" + keyToDecode, 16));
            iOut = (short) (iOut ^ iMask);
            // The arithmetic is done on short, and the char cast keeps 16 bits, so a negative
            // result becomes a high char value rather than an error.
            iOut = (short) (iOut - iSrc);
            iOut = (short) (iOut + 79);
            sResponse.append((char) iOut);
        }
        return sResponse.toString();
    }

    /**
     *
     * Strip quotes from start and end of string
     *  @param      String  s       String from which quotes are to be removed
     *  @return     String  clean string (without quotes)
     *
     *  If the passed String has a quote on each end, remove them and return the
     *  rest of the string. If there are no quotes remove, return it unchanged.
     *
     */
    private static final String stripQuotes(String s) {
        try {
            // An empty or null string lands in the catch and is returned unchanged. A lone '"'
            // also lands there, because substring(1, 0) throws.
            if (s.charAt(0) == '"' && s.charAt(s.length()-1) == '"') {
                return s.substring(1, s.length()-1);
            } else {
                return s;
            }
        } catch (Exception e) {
            return s;
        }
    }

    /**
     *
     * Validate a license key.
     *  Throws LicenseException if the key is not valid.
     *
     */
    private void validate(double version, Calendar date, String key, String l1, String l2)
        throws LicenseException
    {
        // Order matters here. parseFields sets the body, checksum, seed and serial that the CRC
        // check and decoding use. splitKey must run before the expiry and edition checks read its
        // fields.
        parseFields(key);

        /* Validate the key */
        computeCrc(1234, keyBody + l1 + l2);
        if (!isCrcValid()) {
            throw new LicenseException("Error 1270: Invalid license key data.");
        }

        /* Decode the license fields */
        splitKey(decodeKey(checksumData, l1 + l2,
                    serialNumber, checksumSeed));

        Calendar now = Calendar.getInstance();
        // Only expired demo keys stop here.
        if (expiryDate.before(now) && isDemo()) {
            throw new LicenseException("Error 1271: Evaluation has expired. To purchase " +
                "BrowserHawk4J Reports Web Service call ExampleSoft at " +
                "1-800-555-0100 or 1-301-555-0100 or visit " +
                "http://www.examplesoft.example/order");
        }

        /* Check that key year is later than package date */
        Calendar ty = Calendar.getInstance();
        // A key is accepted for a release date up to one year after its expiry. For example,
        // expiry 2020-06-30 admits dates through 2021-06-30 23:59:59.
        ty.setTime(expiryDate.getTime());
        ty.add(Calendar.YEAR, 1);
        if (ty.before(date)) {
            // "expired" license is also before new JAR date
            throw new LicenseException("Error 1282: Invalid license key for this version of " +
                "BrowserHawk4J Reports Web Service. Your current license is for a " +
                "BrowserHawk4J Reports Web Service version prior to this release.  The likely " +
                "cause is that your Support and Maintenance Plan has expired.  Or if not, " +
                "you are likely running with an outdated license key.");
        }

        /* Check that it's the correct product edition */
        if (isSpecialEdition()) {
            // The edition check runs last, so a key for another edition passes the date checks
            // before failing with Error 1272.
            return;
        }
        throw new LicenseException("Error 1272: Invalid license key for this product.  " +
            "A license key for BrowserHawk4J Reports Web Service is required.");
    }

    /**
     * l0 is the key, and l1 and l2 are the name lines. Rethrowing keeps only the message. Any
     * other failure from malformed input (substring, parse, index) becomes Error 1270.
     */
    public LicenseKey(double version, Calendar date, String l0, String l1, String l2)
        throws LicenseException
    {
        try {
            validate(version, date, l0, l1, l2);
        } catch (LicenseException e) {
            throw new LicenseException(e.getMessage());
        } catch (Exception e) {
            throw new LicenseException("Error 1270: Invalid license key data.");
        }
    }

    /**
     * The first two lines are the name lines and the third is the key. Each read skips at most one
     * blank line, so two blank lines in a row leave an empty value. Missing lines leave null,
     * which ends as Error 1270.
     */
    public LicenseKey(String fname, double version, Calendar date)
        throws LicenseException
    {
        BufferedReader reader = null;
        try {
            reader =
                new BufferedReader(
                    new InputStreamReader(
                        new ResourceLocator(fname).getInputStream(),
                            "ISO-8859-1"));

            String l1 = reader.readLine();
                // trap blank first line
            if (l1 == null || l1.length() == 0) {
                l1 = reader.readLine();
            }
            String l2 = reader.readLine();
                // trap blank second line
            if (l2 == null || l2.length() == 0) {
                l2 = reader.readLine();
            }
            String l3 = reader.readLine();
                // trap blank third line
            if (l3 == null || l3.length() == 0) {
                l3 = reader.readLine();
            }

            /* Strip any quotes from lines */
            l1 = stripQuotes(l1);
            l2 = stripQuotes(l2);
            l3 = stripQuotes(l3);
            validate(version, date, l3, l1, l2);
        } catch (LicenseException e) {
            throw new LicenseException(e.getMessage());
        } catch (IOException e)
        {
            throw new LicenseException(
                "Error 1260: License file " + fname + " could not be read: " +
                e.getMessage());
        } catch (Exception e) {
            throw new LicenseException("Error 1270: Invalid license key data.");
        } finally {
            // Close errors are ignored so they cannot replace the validation outcome.
            if (reader != null) {
                try {
                reader.close();
                } catch (java.io.IOException e) {
                }
            }
        }
    }

}
