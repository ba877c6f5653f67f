/*
 * Wraps six JSGN6 probe methods. Each returns false without calling the parent when the browser
 * reports AOL on a platform whose name contains "Mac". In every other case it returns whatever the
 * parent returns. The test reads the inherited info field on each call, so it always uses the
 * BrowserInfo current at that moment.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class AolMacProbe extends JSGN6 {
    @Override
    public boolean bhoa() {
        try {
            // The AOL/Mac check comes first, so the parent writes nothing for those browsers.
            if (isAolMac(this.info))
                return false;
        } catch (ProbeRuntimeException probeRuntimeException) {
            // Only ProbeRuntimeException is caught, and it is rethrown unchanged, so every
            // exception propagates exactly as it would without the try.
            throw probeRuntimeException;
        }
        return super.bhoa();
    }

    @Override
    public boolean bhov() {
        try {
            if (isAolMac(this.info))
                return false;
        } catch (ProbeRuntimeException probeRuntimeException) {
            throw probeRuntimeException;
        }
        return super.bhov();
    }

    @Override
    public boolean bhon() {
        try {
            if (isAolMac(this.info))
                return false;
        } catch (ProbeRuntimeException probeRuntimeException) {
            throw probeRuntimeException;
        }
        return super.bhon();
    }

    @Override
    public boolean bhjv() {
        try {
            if (isAolMac(this.info))
                return false;
        } catch (ProbeRuntimeException probeRuntimeException) {
            throw probeRuntimeException;
        }
        return super.bhjv();
    }

    @Override
    public boolean bhjm() {
        try {
            if (isAolMac(this.info))
                return false;
        } catch (ProbeRuntimeException probeRuntimeException) {
            throw probeRuntimeException;
        }
        return super.bhjm();
    }

    @Override
    public boolean bhtgJava() {
        try {
            // As for the probes, the applet tag is checked for AOL/Mac before super runs.
            if (isAolMac(this.info))
                return false;
        } catch (ProbeRuntimeException probeRuntimeException) {
            throw probeRuntimeException;
        }
        return super.bhtgJava();
    }

    private boolean isAolMac(BrowserInfo browserInfo) {
        try {
            // The result is true only when getAOL() holds and the platform contains "Mac". For
            // example, AOL on "MacPPC" gives true, while AOL on "Win32" or a non-AOL browser on a
            // Mac gives false. getPlatform() is called only once getAOL() is true.
            return !(!browserInfo.getAOL() || browserInfo.getPlatform().indexOf("Mac") == -1);
        } catch (ProbeRuntimeException e) {
            throw e;
        }
    }

    /**
     * All seven arguments go to JSGN6 unchanged. info must be non-null, because every override
     * calls getAOL() on it.
     */
    protected AolMacProbe(String firstText, String secondText, BrowserInfo info, ExtendedOptions options, PrintWriter writer, String thirdText, String fourthText) {
        super(firstText, secondText, info, options, writer, thirdText, fourthText);
    }
}
