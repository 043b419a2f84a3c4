package com.symbol.osx.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the device's privileged shell (stubs/): runs a command and waits for its exit.
 * AIDL-style interface of the device service; Stub.asInterface gives the service object in the
 * same process.
 */
public interface IPrivilegedCommandRunner extends IInterface {
    int execute(String command) throws RemoteException;
    int exit(int id, int timeoutMs) throws RemoteException;

    public abstract class Stub extends Binder implements IPrivilegedCommandRunner {
        private static final String DESCRIPTOR = "com.symbol.osx.proxyframework.IPrivilegedCommandRunner";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrivilegedCommandRunner asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IPrivilegedCommandRunner) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
