package com.symbol.osx.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the device's system information service (stubs/): the MX version string.
 * AIDL-style interface of the device service; Stub.asInterface gives the service object in the
 * same process.
 */
public interface ISystemInformationReporting extends IInterface {
    String getMXVersionInfo() throws RemoteException;

    public abstract class Stub extends Binder implements ISystemInformationReporting {
        private static final String DESCRIPTOR = "com.symbol.osx.proxyframework.ISystemInformationReporting";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISystemInformationReporting asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (ISystemInformationReporting) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
