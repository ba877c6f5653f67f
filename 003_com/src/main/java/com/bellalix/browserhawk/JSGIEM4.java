/*
 * Turns a set of output steps into no-ops: every boolean override here prints nothing and returns
 * false, and every void override has an empty body, so none of these checks write script to the
 * page. The constructor only forwards its seven arguments up the chain.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGIEM4 extends JSGIEM {
    /**
     * Returning false is the opposite of JSGIEM5, where true means something was written.
     */
    public boolean bhsi() {
        return false;
    }

    public boolean bhsg() {
        return false;
    }

    public void getRPv() {
    }

    public void plugV() {
    }

    public void testRPv() {
    }

    public void isHere() {
    }

    public void testReal() {
    }

    public void testFl() {
    }

    public boolean bhdx() {
        return false;
    }

    public boolean bhqt() {
        return false;
    }

    public boolean bhdir() {
        return false;
    }

    /**
     * Unlike the JSGIEM5 version, this declares no bhrx script variable at all.
     */
    public boolean bhrx() {
        return false;
    }

    public boolean rplay() {
        return false;
    }

    public boolean bhfx() {
        return false;
    }

    public boolean bhfv() {
        return false;
    }

  protected JSGIEM4(String firstValue, String secondValue, BrowserInfo browserinfo, ExtendedOptions extendedoptions, PrintWriter printwriter, String thirdValue, String fourthValue) {
    super(firstValue, secondValue, browserinfo, extendedoptions, printwriter, thirdValue, fourthValue);
  }
}
