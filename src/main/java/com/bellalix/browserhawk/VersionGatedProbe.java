/*
 * Six JSGN6 probe overrides each return false without calling the parent when info.getVersion() is
 * below 1.2. Otherwise they return the parent's result. The version is read from info on every
 * call.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

// Suppresses the Java-based probes when the browser version is below 1.2.
public class VersionGatedProbe extends JSGN6 {
    @Override
    public boolean bhoa() {
        try {
            // The test is a strict less-than. For example, version 1.1 returns false here, while
            // exactly 1.2 goes on to super.
            if (info.getVersion() < 1.2)
                return false;
        } catch (ProbeRuntimeException probeRuntimeException) {
                throw probeRuntimeException;
        }
        return super.bhoa();
    }

    @Override
    public boolean bhov() {
        try {
            if (info.getVersion() < 1.2)
                return false;
        } catch (ProbeRuntimeException probeRuntimeException){
            throw probeRuntimeException;
        }
        return super.bhov();
    }

    @Override
    public boolean bhon() {
        try {
            if (info.getVersion() < 1.2)
                return false;
        } catch (ProbeRuntimeException probeRuntimeException){
            throw probeRuntimeException;
        }
        return super.bhon();
    }

    @Override
    public boolean bhtgJava() {
        try {
            // The applet tag is held to the same threshold, so below 1.2 none of the six methods
            // reaches JSGN6.
            if (info.getVersion() < 1.2)
                return false;
        } catch (ProbeRuntimeException probeRuntimeException){
            throw probeRuntimeException;
        }
        return super.bhtgJava();
    }

    @Override
    public boolean bhjv() {
        try {
            if (info.getVersion() < 1.2)
                return false;
        } catch (ProbeRuntimeException probeRuntimeException){
            throw probeRuntimeException;
        }
        return super.bhjv();
    }

    @Override
    public boolean bhjm() {
        try {
        if (info.getVersion() < 1.2)
            return false;
        } catch (ProbeRuntimeException probeRuntimeException){
            throw probeRuntimeException;
        }
        return super.bhjm();
    }

    /**
     * The arguments go to JSGN6 unchanged. info must be non-null, because every override calls
     * getVersion() on it.
     */
    protected VersionGatedProbe(String firstText, String secondText, BrowserInfo info, ExtendedOptions options, PrintWriter writer, String thirdText, String fourthText) {
        super(firstText, secondText, info, options, writer, thirdText, fourthText);
    }
}
