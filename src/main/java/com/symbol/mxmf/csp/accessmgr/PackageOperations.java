/*
 * Manages app lockout groups, their packages, device users and the list of packages allowed to
 * submit XML, by forwarding calls to an app lockout service and a multi-user manager. Both
 * services are held in static fields, so every instance shares whichever binders the most recent
 * constructor stored. The bulk methods take a comma-separated string, normalize it with
 * removeWhitespace, split it, and walk the names from last to first. Each per-name result is
 * AND-ed in with &=, so later names are still tried after a failure. Remote errors reach the
 * caller, except in addUserToGroup, which turns them into false.
 */
package com.symbol.mxmf.csp.accessmgr;

import android.os.RemoteException;
import android.util.Log;

import com.a.a.a.a.a.a.a;
import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.proxyframework.IAppLockoutService;

import java.util.List;

public class PackageOperations {

    private static String TAG = "MxAccessMngrCSPService";
    /**
     * Static, and overwritten by each constructor. The one-argument constructor leaves
     * sMultiUserManager as an earlier constructor set it.
     */
    private static IAppLockoutService sAppLockoutService = null;
    private static IMultiUserManager sMultiUserManager = null;

    public PackageOperations(IAppLockoutService serviceBinder) {
        sAppLockoutService = serviceBinder;
    }

    public PackageOperations(IAppLockoutService serviceBinder, IMultiUserManager multiUserManager) {
        sAppLockoutService = serviceBinder;
        sMultiUserManager = multiUserManager;
    }

    private boolean deleteGroup(String groupName) throws RemoteException {
        boolean result = false;
        // A missing group returns false without calling the service. deleteSpecificGroups relies
        // on this to report unknown groups.
        if (doesGroupExist(sAppLockoutService.getGroups(), groupName)) {
            result = sAppLockoutService.deleteGroup(groupName);
        }
        return result;
    }

    private boolean deletePackage(String groupName, String packageName) throws RemoteException {
        boolean result = false;
        // The same rule applies to packages: a package not in the group yields false.
        if (doesPackageExist(sAppLockoutService.getApplicationsInGroup(groupName), packageName)) {
            result = sAppLockoutService.deleteApplicationFromGroup(groupName, packageName);
        }
        return result;
    }

    /**
     * Returns true when the group does not exist. A RemoteException, or a false from the service,
     * fails.
     */
    private boolean addUserToGroup(String username, String groupName) {
        boolean result = true;
        try {
            List<String> groups = sAppLockoutService.getGroups();
            if (doesGroupExist(groups, groupName)) {
                try {
                    result = sAppLockoutService.addUserToGroup(groupName, username);
                } catch (RemoteException e) {
                    a.a(e);
                    result = false;
                }
            }
        } catch (RemoteException e) {
            a.a(e);
            result = false;
        }
        return result;
    }

    private boolean deleteUser(String username) throws RemoteException {
        boolean result = true;
        // Unlike deleteGroup, a missing user counts as success here, because result starts true
        // and only a user that is present is deleted.
        List<String> userInfo = sMultiUserManager.getUsers();
        if (doesUserExist(userInfo, username)) {
            result = sMultiUserManager.deleteUser(username);
        }
        return result;
    }

    // TRUE ==> If group already exists then AC should return success

    public boolean addSpecificPackages(String groupName, String packageName) throws RemoteException {
        boolean result = true;
        // Example: " a , b" becomes "a,b" and splits into [a, b]. The loop then handles b before
        // a.
        String packages = removeWhitespace(packageName);
        String[] elements = packages.split(",");
        int index = elements.length;
        // The group's current packages are read once, before the loop, and each name is checked
        // against that list.
        List<String> pkgs = sAppLockoutService.getApplicationsInGroup(groupName);

        // The &= operator does not short-circuit, so a failed add does not stop later names from
        // being tried, but it leaves the result false.
        while (index > 0) {
            // Add only the packages not yet in the group
            if (!doesPackageExist(pkgs, elements[index - 1]))
                result &= sAppLockoutService.addApplicationToGroup(groupName, elements[index - 1]);
            index--;
        }

        return result;
    }

    public boolean addGroup(String groupName) throws RemoteException {
        boolean result = true;
        List<String> groups = sAppLockoutService.getGroups();

        if (!doesGroupExist(groups, groupName)) {
            // An existing group is left alone and counts as success.
            result = sAppLockoutService.addGroup(groupName);
        }

        return result;
    }

    public boolean addUserToGroups(String username, String groupName) {
        boolean result = true;
        String groups = removeWhitespace(groupName);
        String[] elements = groups.split(",");
        int index = elements.length;

        while (index > 0) {
            // addUserToGroup never throws, so every listed group is attempted. The result is false
            // if any add was refused or any RemoteException was caught, and a missing group leaves
            // it true.
            result &= addUserToGroup(username, elements[index - 1]);
            index--;
        }
        return result;
    }

    // Adds the packages of the "__default__user__group__" and "COMMON" groups
    // to the apps allowed to submit XML
    public boolean addWhitelistedPackageToAllowXML() throws RemoteException

    {
        boolean result = true;
        String packageName;
        // For default primary/secondary user group addition
        List<String> pkgs = sAppLockoutService.getApplicationsInGroup("__default__user__group__");

        // Names are handled last to first. A package that is already allowed is skipped and does
        // not affect the result.
        int index = pkgs.size();
        while (index > 0) {
            packageName = pkgs.get(index - 1);
            if (!sAppLockoutService.isAppAllowedToSubmitXml(packageName))
                result &= sAppLockoutService.addAppToAllowedXml(packageName);
            index--;
        }

        // The COMMON group is handled after the default group, in the same way, and the result
        // carries over from the first loop.
        pkgs = sAppLockoutService.getApplicationsInGroup("COMMON");
        index = pkgs.size();
        while (index > 0) {
            packageName = pkgs.get(index - 1);
            if (!sAppLockoutService.isAppAllowedToSubmitXml(packageName))
                result &= sAppLockoutService.addAppToAllowedXml(packageName);
            index--;
        }

        return result;
    }

    // This is used to remove groups from AC
    // A group that does not exist makes the result false
    public boolean deleteSpecificGroups(String groupName) throws RemoteException {
        boolean result = true;

        String groups = removeWhitespace(groupName);
        String[] elements = groups.split(",");
        int index = elements.length;

        while (index > 0) {
            result &= deleteGroup(elements[index - 1]);
            index--;
        }

        return result;
    }

    public boolean deleteSpecificPackages(String groupName, String packageName) throws RemoteException {
        boolean result = true;

        String packages = removeWhitespace(packageName);
        String[] elements = packages.split(",");
        int index = elements.length;

        // A package not in the group makes the result false
        while (index > 0) {
            result &= deletePackage(groupName, elements[index - 1]);
            index--;
        }
        return result;
    }

    public boolean deleteSpecificUsers(String username) throws RemoteException {
        boolean result = true;
        String usernames = removeWhitespace(username);
        String[] elements = usernames.split(",");
        int i = elements.length;

        while (i > 0) {
            // Each name goes through deleteUser, so unknown names leave the result true, while a
            // refused deletion makes it false.
            result &= deleteUser(elements[i - 1]);
            i--;
        }

        return result;
    }

    public boolean deleteAllUsers() throws RemoteException {
        boolean result = true;

        // The user list is read once. Every listed user is then deleted, and each refusal makes
        // the result false.
        List<String> listForUser = sMultiUserManager.getUsers();

        for (int i = 0; i < listForUser.size(); i++)
            result &= sMultiUserManager.deleteUser(listForUser.get(i));

        return result;
    }

    public boolean deleteAllGroups() throws RemoteException {
        boolean result = true;
        // Deletes every group the service reports. No existence check is made, since the names
        // come from the service itself.
        List<String> groups = sAppLockoutService.getGroups();

        for (int i = 0; i < groups.size(); i++)
            result &= sAppLockoutService.deleteGroup(groups.get(i));

        return result;
    }

    public boolean deleteAllPackages(String groupName) throws RemoteException {
        boolean result = true;

        // The group is re-read on each pass, so the loop runs until the service reports the group
        // empty or refuses a deletion.
        while (result && sAppLockoutService.getApplicationsInGroup(groupName).size() > 0)
            result &= deletePackage(groupName, sAppLockoutService.getApplicationsInGroup(groupName).get(0));

        return result;
    }

    public boolean addPackageToAllowXML(String packageName) throws RemoteException {
        boolean result = true;
        String packages = removeWhitespace(packageName);
        String[] pkgs = packages.split(",");
        int index = pkgs.length;

        // Packages already allowed to submit XML are skipped
        while (index > 0) {
            if (!sAppLockoutService.isAppAllowedToSubmitXml(pkgs[index - 1]))
                result &= sAppLockoutService.addAppToAllowedXml(pkgs[index - 1]);
            index--;
        }

        return result;
    }

    public boolean deletePackageToAllowXML(String packageName) throws RemoteException {
        boolean result = true;
        String packages = removeWhitespace(packageName);
        String[] pkgs = packages.split(",");
        int index = pkgs.length;

        // Stops at the first package that is not allowed to submit XML
        while (index > 0) {

            if (!sAppLockoutService.isAppAllowedToSubmitXml(pkgs[index - 1])) {
                result = false;
                break;
            }
            // Removals made before a stop are kept. For "a,b", where b is allowed and a is not, b
            // is removed first, then a ends the loop with false.
            result &= sAppLockoutService.removeAddedAppFromAllowedXml(pkgs[index - 1]);
            index--;
        }

        return result;
    }

    public String getAllowedSubmitXmlPackages() throws RemoteException {

        String result;
        // When no lockout binder was stored, this logs and returns null rather than a package
        // list.
        if (sAppLockoutService == null) {
            Log.i(TAG, "Applockout service is null -- Didn't get binder object");
            return null;
        }

        // With app lock on, the allowed list is joined with commas: [p, q] gives "p,q", and an
        // empty list gives "". With app lock off, the result is "*.*".
        if (sAppLockoutService.isAppLockEnabled()) {
            result = "";
            List<String> pkgs = sAppLockoutService.getAllAllowedAppsXml();
            if (pkgs.size() > 0) {
                for (int i = 0; i < pkgs.size() - 1; i++) {
                    result += pkgs.get(i) + ",";
                }
                result += pkgs.get(pkgs.size() - 1);
            }
        } else {
            result = "*.*";
        }

        return result;
    }

    public String getPackages(String groupName) throws RemoteException {
        String result = "";
        // The same comma join as getAllowedSubmitXmlPackages, without the app lock check or the
        // null check.
        List<String> pkgs = sAppLockoutService.getApplicationsInGroup(groupName);
        if (pkgs.size() > 0) {
            for (int i = 0; i < pkgs.size() - 1; i++) {
                result += pkgs.get(i) + ",";
            }
            result += pkgs.get(pkgs.size() - 1);
        }
        return result;
    }

    public String isAllowedSubmitXmlPackages(String packageName) throws RemoteException {
        String result = null;

        if (sAppLockoutService == null) {
            Log.i(TAG, "Applockout service is null -- Didn't get binder object");
            return null;
        }

        // Returns the string "true" or "false", not a boolean. When app lock is off, every package
        // gets "true".
        if (sAppLockoutService.isAppLockEnabled()) {
            // A package not on the allowed list still passes when hasValidSignature returns 0. Any
            // other value gives "false".
            if (sAppLockoutService.isAppAllowedToSubmitXml(packageName))
                result = Boolean.toString(true);
            else {
                // Verify the package signature
                if (sAppLockoutService.hasValidSignature(packageName) == 0)
                    result = Boolean.toString(true);
                else
                    result = Boolean.toString(false);
            }
        } else {
            result = Boolean.toString(true);
        }
        return result;
    }

    private boolean doesPackageExist(List<String> availablePackages, String packageName) {
        // List.contains uses equals, so matching is exact and case-sensitive, and names must
        // already be trimmed.
        return availablePackages.contains(packageName);
    }

    public boolean doesUserExist(List<String> availableUsers, String username) {
        return availableUsers.contains(username);
    }

    public boolean doesGroupExist(List<String> availableGroups, String groupName) {
        return availableGroups.contains(groupName);
    }

    public String removeWhitespace(String str) {
        String result = "";
        // String.split drops trailing empty elements, so "a,b," gives "a,b". An empty input splits
        // into one empty element and returns "".
        String[] stringArray = str.split(",");

        // Trim each comma-separated element
        for (int i = 0; i < stringArray.length - 1; i++) {
            result += stringArray[i].trim() + ",";
        }
        // The last element is appended without a comma, so the output has no trailing separator.
        result += stringArray[stringArray.length - 1].trim();

        return result;
    }
}
