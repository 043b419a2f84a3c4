package com.symbol.osx.multiuser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory stand-in for the device's multi-user service (stubs/). Multi-user starts off. A call
 * on a user it doesn't hold, or adding one it holds, answers false.
 */
public class MultiUserManagerStandIn extends IMultiUserManager.Stub {

    /** The state the service keeps of one user. */
    public static class User {
        public String password;
        public boolean enabled;
        public boolean admin;
    }

    private boolean multiUser;
    /** The users, by name. */
    public final Map<String, User> users = new LinkedHashMap<String, User>();

    @Override
    public boolean isMultiUserEnabled() {
        return multiUser;
    }

    @Override
    public boolean enableMultiUser() {
        return !multiUser && (multiUser = true);
    }

    @Override
    public List<String> getUsers() {
        return new ArrayList<String>(users.keySet());
    }

    @Override
    public boolean addUser(String user) {
        return users.putIfAbsent(user, new User()) == null;
    }

    @Override
    public boolean deleteUser(String user) {
        return users.remove(user) != null;
    }

    @Override
    public boolean setEncryptedPassword(String user, String password) {
        User u = users.get(user);
        if (u == null) {
            return false;
        }
        u.password = password;
        return true;
    }

    @Override
    public boolean enableUser(String user) {
        User u = users.get(user);
        return u != null && (u.enabled = true);
    }

    @Override
    public boolean enableAdminPermission(String user) {
        User u = users.get(user);
        return u != null && (u.admin = true);
    }

    @Override
    public boolean disableAdminPermission(String user) {
        User u = users.get(user);
        return u != null && !(u.admin = false);
    }
}
