/*
 * Six JSGN6 script hooks are each overridden with the same guard, so one AOL-on-Mac test decides
 * whether the parent writes its output. The test runs again on every call and reads info as it
 * stands at that moment.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * On AOL with a platform name containing "Mac" (case-sensitive), bhtgJava() and all bh hooks are
 * skipped. Every other browser gets JSGN6 behaviour unchanged.
 */
public class AolMacScript extends JSGN6 {
    public boolean bhoa() {
        // Returning early skips super, so nothing is written for this hook.
        if (isAolMac(info)) {
            return false;
        }
        return super.bhoa();
    }
    public boolean bhov() {
        if (isAolMac(info)) {
            return false;
        }
        return super.bhov();
    }
    public boolean bhon() {
        if (isAolMac(info)) {
            return false;
        }
        return super.bhon();
    }
    public boolean bhjv() {
        if (isAolMac(info)) {
            return false;
        }
        return super.bhjv();
    }
    public boolean bhjm() {
        if (isAolMac(info)) {
            return false;
        }
        return super.bhjm();
    }

    public boolean bhtgJava() {
        if (isAolMac(info)) {
            return false;
        }
        return super.bhtgJava();
    }

    private boolean isAolMac(BrowserInfo info) {
        // Because && short-circuits, the platform is read only for AOL. For example, AOL on
        // "MacPPC" gives true.
        return info.getAOL() && info.getPlatform().indexOf("Mac") != -1;
    }

    protected AolMacScript(String scriptVarName, String pathToImages, BrowserInfo info, ExtendedOptions options, PrintWriter out, String beacon, String bhServer) {
        super(scriptVarName, pathToImages, info, options, out, beacon, bhServer);
    }
}
