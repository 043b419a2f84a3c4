/*
 * AIDL-style binder interface; unlike generated AIDL code, Stub has no Proxy or onTransact, so
 * asInterface gives null for a binder from another process.
 */
package com.symbol.osx.multiuser;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the device's multi-user service (stubs/).
 * AIDL-style interface of the device service; Stub.asInterface gives the service object in the
 * same process.
 */
public interface IMultiUserManager extends IInterface {
    boolean isMultiUserEnabled() throws RemoteException;
    boolean enableMultiUser() throws RemoteException;
    List<String> getUsers() throws RemoteException;
    boolean addUser(String user) throws RemoteException;
    boolean deleteUser(String user) throws RemoteException;
    boolean setEncryptedPassword(String user, String password) throws RemoteException;
    boolean enableUser(String user) throws RemoteException;
    boolean enableAdminPermission(String user) throws RemoteException;
    boolean disableAdminPermission(String user) throws RemoteException;

    public abstract class Stub extends Binder implements IMultiUserManager {
        private static final String DESCRIPTOR = "com.symbol.osx.multiuser.IMultiUserManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMultiUserManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IMultiUserManager) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
