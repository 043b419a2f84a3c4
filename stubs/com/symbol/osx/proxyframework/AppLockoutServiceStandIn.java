/*
 * Keeps the app-lockout state in memory: a lock flag, a key mode, groups of packages with their
 * users, the list of packages allowed to submit XML and one signature per package, each kept in
 * insertion order; every list or map getter returns a copy, so state changes only through these
 * calls or the public groupUsers map.
 */
package com.symbol.osx.proxyframework;

import android.content.pm.Signature;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory stand-in for the device's app-lockout service (stubs/). App lock starts off, key mode
 * 0, with no groups. A group it doesn't hold has no packages, adding a package to a group makes the
 * group, and a call with nothing to do answers false.
 */
public class AppLockoutServiceStandIn extends IAppLockoutService.Stub {
    private boolean appLock;
    private int keyMode;
    private final Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
    /** The users of each group, by group name. */
    public final Map<String, List<String>> groupUsers = new LinkedHashMap<String, List<String>>();
    private final List<String> allowedXml = new ArrayList<String>();
    private final Map<String, Signature> keys = new LinkedHashMap<String, Signature>();

    @Override
    public boolean isAppLockEnabled() {
        return appLock;
    }

    @Override
    public boolean enableApplicationLock() {
        return !appLock && (appLock = true);
    }

    @Override
    public boolean disableApplicationLock() {
        boolean was = appLock;
        appLock = false;
        return was;
    }

    @Override
    public List<String> getGroups() {
        return new ArrayList<String>(groups.keySet());
    }

    @Override
    public boolean addGroup(String group) {
        return groups.putIfAbsent(group, new ArrayList<String>()) == null;
    }

    @Override
    public boolean deleteGroup(String group) {
        groupUsers.remove(group);
        return groups.remove(group) != null;
    }

    @Override
    public List<String> getApplicationsInGroup(String group) {
        List<String> packages = groups.get(group);
        return packages == null ? new ArrayList<String>() : new ArrayList<String>(packages);
    }

    @Override
    public boolean addApplicationToGroup(String group, String packageName) {
        List<String> packages = groups.computeIfAbsent(group, g -> new ArrayList<String>());
        return !packages.contains(packageName) && packages.add(packageName);
    }

    @Override
    public boolean deleteApplicationFromGroup(String group, String packageName) {
        List<String> packages = groups.get(group);
        return packages != null && packages.remove(packageName);
    }

    @Override
    public boolean addUserToGroup(String group, String user) throws RemoteException {
        if (!groups.containsKey(group)) {
            return false;
        }
        List<String> users = groupUsers.computeIfAbsent(group, g -> new ArrayList<String>());
        return !users.contains(user) && users.add(user);
    }

    @Override
    public boolean isAppAllowedToSubmitXml(String packageName) {
        return allowedXml.contains(packageName);
    }

    @Override
    public boolean addAppToAllowedXml(String packageName) {
        return !allowedXml.contains(packageName) && allowedXml.add(packageName);
    }

    @Override
    public boolean removeAddedAppFromAllowedXml(String packageName) {
        return allowedXml.remove(packageName);
    }

    @Override
    public List<String> getAllAllowedAppsXml() {
        return new ArrayList<String>(allowedXml);
    }

    @Override
    public int hasValidSignature(String packageName) {
        return keys.containsKey(packageName) ? 0 : -1;
    }

    @Override
    public int getAppKeyMode() {
        return keyMode;
    }

    @Override
    public boolean setAppKeyMode(int mode) {
        boolean changed = keyMode != mode;
        keyMode = mode;
        return changed;
    }

    @Override
    public boolean addAppKey(String packageName, Signature key) throws RemoteException {
        return !key.equals(keys.put(packageName, key));
    }

    @Override
    public Map<String, Signature> getAppKeyData() throws RemoteException {
        return new LinkedHashMap<String, Signature>(keys);
    }

    @Override
    public boolean deleteAppKeyByName(String packageName) {
        return keys.remove(packageName) != null;
    }

    @Override
    public boolean deleteAppKeyByKey(Signature key) {
        return keys.values().removeIf(key::equals);
    }
}
