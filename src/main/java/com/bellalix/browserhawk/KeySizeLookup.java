package com.bellalix.browserhawk;

import javax.servlet.http.HttpServletRequest;

// ---------------------------------------------------------------------------- 
// An SSL cipher suite  only contains inormation about the
// encryption algorithm and key size.  It does not address the
// size of the key of the certificate itself.
// @see javax.servlet.http.HttpServletRequest
// ---------------------------------------------------------------------------- 
public class KeySizeLookup {


	// -------------------------------------------------------------------------
	// Return the key size associated with an SSL cipher suite name.
	// @see javax.servlet.http.HttpServletRequest
	// @param strCipherSuite SSL cipher suite
	// @return int Key size (-1 means unkown, 0 means no encryption)
	// -------------------------------------------------------------------------
	public static int suiteNameToKeySize(String strCipherSuite)
	{
		try {
			// Only names starting with SSL_ or TLS_ go on; any other prefix gives -1. Past this point
			// every marker sits after that prefix, so indexOf > 0 is enough to detect it.
			if (!strCipherSuite.startsWith("SSL_") && !strCipherSuite.startsWith("TLS_")) return(-1); 

			// 40 bit export suites
			if ((strCipherSuite.indexOf("_RC4_40_") > 0)
				|| strCipherSuite.indexOf("_DES40_") > 0
				|| strCipherSuite.indexOf("_RC2_CBC_40_") > 0
				|| strCipherSuite.indexOf("_RC2_128_CBC_EXPORT40_") > 0
				|| strCipherSuite.indexOf("_RC4_128_EXPORT40_") > 0)
			{
				return(40);
			}

			// 128 bit suites
			if ((strCipherSuite.indexOf("_RC4_128_") > 0)
				|| strCipherSuite.indexOf("_IDEA_") > 0
				|| strCipherSuite.indexOf("_RC2_128_") > 0)
			{
				// Reached only for names without an export marker, since "_RC4_128_EXPORT40_" also
				// contains "_RC4_128_" and must report 40.
				return(128);
			}

			// no encryption
			if (strCipherSuite.indexOf("_WITH_NULL_") > 0) return(0);

			// 56 bit keys
			if (strCipherSuite.indexOf("_DES_CBC_") > 0
				|| strCipherSuite.indexOf("_DES_64_CBC_") > 0)
			{
				return(56);
			}

			// 168 bit keys
			if (strCipherSuite.indexOf("_3DES_EDE_CBC_") > 0
				|| strCipherSuite.indexOf("_DES_192_EDE3_CBC_") > 0)
			{
				return(168);
			}

			// 96 bit keys
			if (strCipherSuite.indexOf("_FORTEZZA_") > 0) return(96);

			// unknown suite
			return(-1);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}				
	}


	// -------------------------------------------------------------------------
	// Return the SSL cipher suite name, if available, given a servlet request.
	// @see javax.servlet.http.HttpServletRequest
	// @param request Servlet request
	// @return String SSL cipher suite
	// -------------------------------------------------------------------------
	public static String getCipherSuite(HttpServletRequest request)
	{
		try {
			// Retrieve cipher suite using servlet API, then try JSSE if that fails.
			// If neither attribute is set, null is returned.
			String strCipherSuite = (String) request.getAttribute("javax.servlet.request.cipher_suite");
			if (strCipherSuite != null) return(strCipherSuite);
			return ((String) request.getAttribute("javax.net.ssl.cipher_suite"));
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}				
	}


	// -------------------------------------------------------------------------
	//  Return the SSL key size, if available, givel a servlet request.
	// @see javax.servlet.http.HttpServletRequest
	// @param request Servlet request
	// @return int Key size (0 when no cipher suite is available)
	// -------------------------------------------------------------------------
	public static int getKeySize(HttpServletRequest request)
	{
		try {
			// A key size the container reports directly wins over deriving one from the suite
			// name. The attribute must be an Integer or the cast throws ClassCastException.
			Integer keySize = (Integer) request.getAttribute("javax.servlet.request.key_size");
			if (keySize != null) return(keySize.intValue());

			String strCipherSuite = getCipherSuite(request);
			// An unrecognised suite comes back as -1 here, distinct from the 0 returned when no
			// suite is known at all.
			if (strCipherSuite != null) return suiteNameToKeySize(strCipherSuite);
			return(0);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}				
	}
	
}
