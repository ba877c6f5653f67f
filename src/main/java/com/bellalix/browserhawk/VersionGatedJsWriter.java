/*
 * Six JSGN6 hooks share one version guard, checked again on each call against info.getVersion().
 * At or above 1.2, each call passes straight to the parent and returns its result unchanged.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * When info.getVersion() is below 1.2, every hook here returns false without deferring to JSGN6,
 * and bhtgJava() returns before calling super, so none of them delegate.
 */
public class VersionGatedJsWriter extends JSGN6 {
    public boolean bhoa() {
        // The comparison is strict, so version 1.1 returns false here while 1.2 goes on to
        // super.bhoa().
        if (info.getVersion() < 1.2) {
            return false;
        }
        return super.bhoa();
    }

    public boolean bhov() {
        if (info.getVersion() < 1.2) {
            return false;
        }
        return super.bhov();
    }

    public boolean bhon() {
        if (info.getVersion() < 1.2) {
            return false;
        }
        return super.bhon();
    }

    public boolean bhtgJava() {
        if (info.getVersion() < 1.2) {
            return false;
        }
        return super.bhtgJava();
    }

    public boolean bhjv() {
        if (info.getVersion() < 1.2) {
            return false;
        }
        return super.bhjv();
    }

    public boolean bhjm() {
        if (info.getVersion() < 1.2) {
            return false;
        }
        return super.bhjm();
    }

    /**
     * The arguments pass unchanged to the JSGN6 constructor, and this class adds no state of its
     * own.
     */
    protected VersionGatedJsWriter(String scriptVarName, String pathToImages, BrowserInfo info, ExtendedOptions options, PrintWriter out, String beacon, String bhServer) {
        super(scriptVarName, pathToImages, info, options, out, beacon, bhServer);
    }

}
