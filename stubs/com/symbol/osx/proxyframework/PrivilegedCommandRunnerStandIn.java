package com.symbol.osx.proxyframework;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's privileged shell (stubs/): keeps each command it is given, answers ids
 * 1, 2, ... and exit value 0. It runs nothing.
 */
public class PrivilegedCommandRunnerStandIn extends IPrivilegedCommandRunner.Stub {
    /** The commands given, in order. */
    public final List<String> commands = new ArrayList<String>();

    @Override
    public int execute(String command) {
        commands.add(command);
        return commands.size();
    }

    @Override
    public int exit(int id, int timeoutMs) {
        return 0;
    }
}
