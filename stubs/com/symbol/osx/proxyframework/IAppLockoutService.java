/*
 * AIDL-style binder interface; unlike generated AIDL code, Stub has no Proxy or onTransact, so
 * asInterface returns only an object attached in this process, and null for a remote binder, which
 * generated code would wrap in a proxy.
 */
package com.symbol.osx.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import android.content.pm.Signature;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's app-lockout service (stubs/): app lock, groups, the apps allowed to submit XML and app signature keys.
 * AIDL-style interface of the device service; Stub.asInterface gives the service object in the
 * same process.
 */
public interface IAppLockoutService extends IInterface {
    boolean isAppLockEnabled() throws RemoteException;
    boolean enableApplicationLock() throws RemoteException;
    boolean disableApplicationLock() throws RemoteException;

    List<String> getGroups() throws RemoteException;
    boolean addGroup(String group) throws RemoteException;
    boolean deleteGroup(String group) throws RemoteException;
    List<String> getApplicationsInGroup(String group) throws RemoteException;
    boolean addApplicationToGroup(String group, String packageName) throws RemoteException;
    boolean deleteApplicationFromGroup(String group, String packageName) throws RemoteException;
    boolean addUserToGroup(String group, String user) throws RemoteException;

    boolean isAppAllowedToSubmitXml(String packageName) throws RemoteException;
    boolean addAppToAllowedXml(String packageName) throws RemoteException;
    boolean removeAddedAppFromAllowedXml(String packageName) throws RemoteException;
    List<String> getAllAllowedAppsXml() throws RemoteException;

    int hasValidSignature(String packageName) throws RemoteException;
    int getAppKeyMode() throws RemoteException;
    boolean setAppKeyMode(int mode) throws RemoteException;
    boolean addAppKey(String packageName, Signature key) throws RemoteException;
    Map<String, Signature> getAppKeyData() throws RemoteException;
    boolean deleteAppKeyByName(String packageName) throws RemoteException;
    boolean deleteAppKeyByKey(Signature key) throws RemoteException;

    public abstract class Stub extends Binder implements IAppLockoutService {
        private static final String DESCRIPTOR = "com.symbol.osx.proxyframework.IAppLockoutService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppLockoutService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IAppLockoutService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
