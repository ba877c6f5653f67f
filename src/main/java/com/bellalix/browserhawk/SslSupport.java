/*
 * Finds the encryption key size of an HTTPS request from servlet request attributes, falling back
 * to parsing the cipher suite name.
 */
package com.bellalix.browserhawk;

import javax.servlet.http.HttpServletRequest;

public class SslSupport 
{
    public SslSupport() {}
    
    /**
     * Returns -1 for names without an SSL_ or TLS_ prefix and for unrecognised ciphers. The 40-bit
     * export checks come first because "_RC4_128_EXPORT40_" also contains "_RC4_128_". For
     * example, "SSL_RSA_EXPORT_WITH_RC4_40_MD5" gives 40.
     */
    public static int suiteNameToKeySize(String suiteName) 
    {
        if (! suiteName.startsWith("SSL_") && ! suiteName.startsWith("TLS_"))
            return -1;

        if (suiteName.indexOf("_RC4_40_") > 0
         || suiteName.indexOf("_DES40_") > 0
         || suiteName.indexOf("_RC2_CBC_40_") > 0
         || suiteName.indexOf("_RC2_128_CBC_EXPORT40_") > 0
         || suiteName.indexOf("_RC4_128_EXPORT40_") > 0) return 40;

        if (suiteName.indexOf("_RC4_128_") > 0
         || suiteName.indexOf("_IDEA_") > 0
         || suiteName.indexOf("_RC2_128_") > 0) return 128;

        if (suiteName.indexOf("_WITH_NULL_") > 0) return 0;

        if (suiteName.indexOf("_DES_CBC_") > 0
         || suiteName.indexOf("_DES_64_CBC_") > 0) return 56;

        if (suiteName.indexOf("_3DES_EDE_CBC_") > 0
         || suiteName.indexOf("_DES_192_EDE3_CBC_") > 0) return 168;

        if (suiteName.indexOf("_FORTEZZA_") > 0) return 96;

        return -1;  
    }
    
    /**
     * Tries the standard servlet attribute first, then the older javax.net.ssl name; it returns
     * null when neither is set.
     */
    public static String getCipherSuite(HttpServletRequest req) 
    {
        String sec = (String) req.getAttribute("javax.servlet.request.cipher_suite");
        if (sec != null) return sec;
        sec = (String) req.getAttribute("javax.net.ssl.cipher_suite");
        return sec;
    }
    
    /**
     * Returns 0 when the request carries no cipher data, while a suite that cannot be parsed gives
     * -1.
     */
    public static int getKeySize(HttpServletRequest req) 
    {
        Integer sec = (Integer) req.getAttribute("javax.servlet.request.key_size");
        if (sec != null) return sec.intValue();
        String suiteName = getCipherSuite(req);
        if (suiteName != null) return suiteNameToKeySize(suiteName);
        return 0;
    }
}
