/*
 * Further cuts down the meta-refresh IE writer: each void override emits nothing and each boolean
 * override returns false without output, including bhfx and bhfv. Everything not overridden, such
 * as the meta refresh header and timeout choice, comes unchanged from the superclass.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * Generates JS for Internet Explorer 4 or earlier using a meta refresh.
 */
public class JSGIEM4  extends JSGIEM{

    /**
     * Every boolean override in this class returns false and writes nothing.
     */
    @Override
    public boolean bhjp() {
        return false;
    }

    @Override
    public boolean bhsi() {
        return false;
    }

    @Override
    public boolean bhsg() {
        return false;
    }

    @Override
    public void getRPv() {}

    @Override
    public void plugV() {}

    @Override
    public void testRPv() {}

    @Override
    public void isHere() {}

    @Override
    public void testReal() {}

    @Override
    public void testFl() {}
    
    @Override
    public boolean bhdx() {
    		return false;
    }

    @Override
    public boolean bhqt() {
    		return false;
    }


    
    @Override
    public boolean bhdir() {
    	return false;
    }


    @Override
    public boolean bhrx() {
    	return false;
    }
    

    @Override
    public boolean rplay() {
    	return false;
    }
    
	  /**
	   * Replaces the superclass version outright, so no Flash variable declaration is written.
	   */
	  @Override
	    public boolean bhfx() {
	    	return false;
	    }


	    @Override
	    public boolean bhfv() {
	    	return false;
	    }


    /**
     * Forwards all arguments unchanged to the superclass.
     */
    protected JSGIEM4(String baseUrl, String postQS, BrowserInfo browserInfo, ExtendedOptions opt, PrintWriter writer, String host, String queryString){
        super(baseUrl, postQS, browserInfo, opt, writer, host, queryString);
    }
    
    
}
