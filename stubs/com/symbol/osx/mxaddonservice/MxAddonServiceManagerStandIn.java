package com.symbol.osx.mxaddonservice;

/**
 * In-memory stand-in for the device's add-on service (stubs/): holds the reduced system settings
 * flag, off at first.
 */
public class MxAddonServiceManagerStandIn extends IMxAddonServiceManager.Stub {
    private boolean reduced;

    @Override
    public boolean getReducedSysSettings() {
        return reduced;
    }

    @Override
    public boolean setReducedSysSettings(boolean reduced) {
        this.reduced = reduced;
        return true;
    }
}
