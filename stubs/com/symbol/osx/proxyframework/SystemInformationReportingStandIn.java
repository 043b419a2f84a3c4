package com.symbol.osx.proxyframework;

/**
 * Stand-in for the device's system information service (stubs/): answers the MX version string it
 * was made with, such as "MX_OSX_4.4.0.1".
 */
public class SystemInformationReportingStandIn extends ISystemInformationReporting.Stub {
    private final String version;

    public SystemInformationReportingStandIn(String version) {
        this.version = version;
    }

    @Override
    public String getMXVersionInfo() {
        return version;
    }
}
