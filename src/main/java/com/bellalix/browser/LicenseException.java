/*
 * Unchecked exception that carries a license error message, or none.
 */
package com.bellalix.browser;

public class LicenseException 
    extends RuntimeException
{
    public LicenseException ()
    {
    }

    public LicenseException (String msg)
    {
        super (msg);
    }
}
