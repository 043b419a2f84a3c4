package com.symbol.osx.mxaddonservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the device's add-on service (stubs/): the reduced system settings flag.
 * AIDL-style interface of the device service; Stub.asInterface gives the service object in the
 * same process.
 */
public interface IMxAddonServiceManager extends IInterface {
    boolean getReducedSysSettings() throws RemoteException;
    boolean setReducedSysSettings(boolean reduced) throws RemoteException;

    public abstract class Stub extends Binder implements IMxAddonServiceManager {
        private static final String DESCRIPTOR = "com.symbol.osx.mxaddonservice.IMxAddonServiceManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMxAddonServiceManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IMxAddonServiceManager) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
