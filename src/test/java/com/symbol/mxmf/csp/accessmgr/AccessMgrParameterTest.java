/*
 * Robolectric tests that send lists of AccessMgr parms through Device.submit and then check both
 * the answer text and the state left in the device's lockout, users, addon and shell objects. Each
 * test builds its own Device, so no state carries over between tests. Within one characteristic
 * the parms are applied in the order sent, and many cases depend on an action parm coming before
 * the names or signatures it governs. Several tests pass a version string to the Device so that
 * the handler takes its version-dependent path.
 */
package com.symbol.mxmf.csp.accessmgr;

import static com.symbol.mxmf.csp.accessmgr.Device.parms;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.Signature;
import android.os.RemoteException;

import com.symbol.osx.multiuser.MultiUserManagerStandIn;
import com.symbol.osx.proxyframework.AppLockoutServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccessMgrParameterTest {
    /**
     * The lockout group that the whitelist add and delete parms work on.
     */
    private static final String COMMON = "COMMON";

    // OperationMode 1 / 2 turns app lock off / on; 3 is refused
    @Test
    public void operationModeTurnsAppLockOffAndOn() throws Exception {
        Device device = new Device();
        device.submit(parms("OperationMode", "2"));
        assertTrue(device.lockout.isAppLockEnabled());
        device.submit(parms("OperationMode", "1"));
        assertFalse(device.lockout.isAppLockEnabled());
        // A refused value leaves the lock as the previous submit set it, which the next assertion
        // checks.
        assertTrue(device.submit(parms("OperationMode", "3"))
                .contains("<parm-error name=\"OperationMode\" value=\"3\" desc=\"Wrong value of param-value\"/>"));
        assertFalse(device.lockout.isAppLockEnabled());
    }

    // Whitelist add; action 0 accepted without effect; names without action refused
    @Test
    public void whitelistAdd() throws Exception {
        Device device = new Device();
        // Sending "a, b" stores the trimmed names, and the test expects them back as b then a, the
        // reverse of the order sent.
        assertFalse(device.submit(parms("AddPackagesAction", "1", "AddPackageNames", "a, b")).contains("error"));
        assertEquals(asList("b", "a"), device.lockout.getApplicationsInGroup(COMMON));
        // Action 0 is answered without error but adds nothing, which the unchanged list on the
        // last line confirms.
        assertFalse(device.submit(parms("AddPackagesAction", "0", "AddPackageNames", "c")).contains("error"));
        // Each submit gets a new handler, so the action given in an earlier submit does not count,
        // and the names alone are refused. The leading space in the expected desc is matched
        // exactly.
        assertTrue(device.submit(parms("AddPackageNames", "c")).contains("desc=\" Add package action is not available\""));
        assertEquals(asList("b", "a"), device.lockout.getApplicationsInGroup(COMMON));
    }

    // Whitelist delete by name; action 2 empties COMMON
    @Test
    public void whitelistDelete() throws Exception {
        Device device = new Device();
        for (String pkg : asList("a", "b", "c"))
            device.lockout.addApplicationToGroup(COMMON, pkg);
        assertFalse(device.submit(parms("DeletePackagesAction", "1", "DeletePackageNames", "a,c")).contains("error"));
        assertEquals(asList("b"), device.lockout.getApplicationsInGroup(COMMON));
        // Action 2 needs no names and clears COMMON, which held only b after the previous step.
        device.submit(parms("DeletePackagesAction", "2"));
        assertEquals(emptyList(), device.lockout.getApplicationsInGroup(COMMON));
    }

    // Groups delete by name; action 2 deletes all groups
    @Test
    public void groupsDelete() throws Exception {
        Device device = new Device();
        for (String group : asList("g1", "g2", "g3"))
            device.lockout.addGroup(group);
        // Names are split on commas and trimmed, so " g3" matches the group g3.
        assertFalse(device.submit(parms("DeleteGroupAction", "1", "DeleteGroupNames", "g1, g3")).contains("error"));
        assertEquals(asList("g2"), device.lockout.getGroups());
        device.submit(parms("DeleteGroupAction", "2"));
        assertEquals(emptyList(), device.lockout.getGroups());
    }

    // Group add
    @Test
    public void groupAdd() throws Exception {
        Device device = new Device();
        // The name must come before the packages so the handler knows which group they go to; the
        // packages come back reversed, as with COMMON.
        assertFalse(device.submit(parms("AddGroupAction", "1", "AddGroupName", "g1", "AddGroupPackages", "a,b")).contains("error"));
        assertEquals(asList("g1"), device.lockout.getGroups());
        assertEquals(asList("b", "a"), device.lockout.getApplicationsInGroup("g1"));
    }

    // Users delete by name (no fall-through into the add-user cases); action 2 deletes all
    @Test
    public void usersDelete() throws Exception {
        Device device = new Device();
        for (String user : asList("bob", "carol", "dave"))
            device.users.addUser(user);
        assertFalse(device.submit(parms("DeleteUserAction", "1", "DeleteUserNames", "bob")).contains("error"));
        // The remaining users keep their original order, and no user is added.
        assertEquals(asList("carol", "dave"), device.users.getUsers());
        device.submit(parms("DeleteUserAction", "2"));
        assertEquals(emptyList(), device.users.getUsers());
    }

    // User add with password, type and groups
    @Test
    public void userAdd() throws Exception {
        Device device = new Device();
        device.lockout.addGroup("g1");
        // Action, name, password, type and groups all apply to the same numbered user, so the
        // action must come first.
        String answer = device.submit(parms("AddUser1Action", "1", "AddUser1Name", "alice", "AddUser1Password", "pw",
                "AddUser1Type", "ADMIN", "AddUser1GroupNames", "g1"));
        assertFalse(answer, answer.contains("error"));
        assertEquals(asList("alice"), device.users.getUsers());
        MultiUserManagerStandIn.User alice = device.users.users.get("alice");
        assertEquals("pw", alice.password);
        assertTrue(alice.enabled);
        assertTrue(alice.admin);
        // Group membership is kept by the lockout service, not the user manager, so it is read
        // from the lockout object's groupUsers map.
        assertEquals(asList("alice"), device.lockout.groupUsers.get("g1"));

        // The two type parms follow the deletion of bob in the same characteristic, and the test
        // expects each one to be answered with its own parm-error, in the order sent.
        answer = device.submit(parms("AddUser1Action", "1", "AddUser1Name", "bob", "DeleteUserAction", "1",
                "DeleteUserNames", "bob", "AddUser1Type", "ADMIN", "AddUser1Type", "NON ADMIN"));
        assertTrue(answer, answer.contains("<parm-error name=\"AddUser1Type\" value=\"ADMIN\" desc=\"Error in enabling user as admin\"/>"
                + "<parm-error name=\"AddUser1Type\" value=\"NON ADMIN\" desc=\"Error in disabling user as admin\"/>"));
    }

    /** A lockout service that refuses to delete packages and throws on user groups and keys. */
    static class FailingLockout extends AppLockoutServiceStandIn {
        /**
         * Counts delete calls; the assertion in the override fails the test if the handler tries
         * again after the first false.
         */
        int refusals;

        @Override
        public boolean deleteApplicationFromGroup(String group, String packageName) {
            assertEquals("asked again after a refusal", 1, ++refusals);
            return false;
        }

        @Override
        public boolean addUserToGroup(String group, String user) throws RemoteException {
            // Throwing RemoteException from these three calls reaches the handler's remote-failure
            // paths without any real binder.
            throw new RemoteException("down");
        }

        @Override
        public boolean addAppKey(String packageName, Signature key) throws RemoteException {
            throw new RemoteException("down");
        }

        @Override
        public Map<String, Signature> getAppKeyData() throws RemoteException {
            throw new RemoteException("down");
        }
    }

    // Jobs 7, 11 and 17: a refusal or a failure of the lockout service is an error, not a hang,
    // a crash or a success
    @Test
    public void lockoutServiceFailuresAreErrors() throws Exception {
        Device device = new Device("MX_OSX_4.4.0", new FailingLockout());
        // The setup calls reach the base class, since FailingLockout overrides only the delete,
        // user-group and key methods.
        device.lockout.addApplicationToGroup(COMMON, "a");
        device.lockout.addGroup("g1");
        device.lockout.enableApplicationLock();
        // COMMON holds only a, so action 2 makes exactly one delete call and gets one refusal. The
        // user's group add then throws, the key add throws, and the delete by signature meets a
        // key table that cannot be read.
        String answer = device.submit(parms("DeletePackagesAction", "2", "AddUser1Action", "1", "AddUser1Name", "alice",
                "AddUser1GroupNames", "g1", "AddPackagesAction", "1", "AddPackageNames", "b", "AddPackageSign", "a1b2",
                "AppVerifySignMode", "2", "DeletePackagesAction", "3", "DeletePackageSign", "a1b2", "AppVerifySignMode", "2"));
        assertTrue(answer, answer.contains("<parm-error name=\"DeletePackagesAction\" value=\"2\" desc=\"Error in deleting all packages\"/>"));
        assertTrue(answer, answer.contains("<parm-error name=\"AddUser1GroupNames\" value=\"g1\" desc=\"Error in adding user to groups\"/>"));
        // The desc is the message of the thrown RemoteException, "down".
        assertTrue(answer, answer.contains("<parm-error name=\"AppVerifySignMode\" value=\"2\" desc=\"down\"/>"));
        assertTrue(answer, answer.contains("<parm-error name=\"AppVerifySignMode\" value=\"2\" desc=\"Can ot delete app signature - a1b2 signature is not present\"/>"));
    }

    // Jobs 12 and 14: AddGroup2..5*, AddUser2..10* and Version are accepted without effect
    @Test
    public void numberedCopiesAndVersionAreAcceptedWithoutEffect() throws Exception {
        Device device = new Device();
        device.users.addUser("bob");
        // The answer must equal the input in its wrapper, so every parm is echoed as a plain parm
        // with its value unchanged.
        String sent = parms("AddGroup2Action", "2", "AddGroup3Name", "g3", "AddUser2Action", "1", "AddUser10Name", "eve",
                "Version", "7.0");
        assertEquals("<wap-provisioningdoc><characteristic type=\"AccessMgr\">" + sent + "</characteristic></wap-provisioningdoc>",
                device.submit(sent));
        assertEquals(asList("bob"), device.users.getUsers());
        assertEquals(emptyList(), device.lockout.getGroups());
    }

    // SystemSettings through the add-on service from version 4.3 on
    @Test
    public void systemSettingsThroughAddonService() throws Exception {
        // 4.3.1 is at or above the 4.3 gate, so the add-on service is used and the shell list
        // stays empty.
        Device device = new Device("MX_OSX_4.3.1");
        device.submit(parms("SystemSettings", "2"));
        assertTrue(device.addon.getReducedSysSettings());
        device.submit(parms("SystemSettings", "1"));
        assertFalse(device.addon.getReducedSysSettings());
        assertEquals(emptyList(), device.shell.commands);
    }

    // Version gate: below 4.3 PropertySetting writes the script and the privileged runner runs it
    @Test
    public void systemSettingsBelow43ThroughPropertySetting() throws Exception {
        // 4.2.0 is below the gate, so the setting is written as a one-line setprop script in the
        // app's files directory and run once through the privileged runner, and the add-on flag is
        // never set.
        Device device = new Device("MX_OSX_4.2.0");
        assertFalse(device.submit(parms("SystemSettings", "2")).contains("error"));
        File script = new File(device.application.getFilesDir(), "reducedSettings");
        assertEquals("setprop 'persist.mx.syssettings.full' 'false'\n", new String(Files.readAllBytes(script.toPath())));
        assertEquals(asList("/system/bin/sh " + script.getAbsolutePath()), device.shell.commands);
        assertFalse(device.addon.getReducedSysSettings());
    }

    // Allow-XML puts the packages in COMMON and the allowed list, then stores their signatures
    @Test
    public void allowXml() throws Exception {
        Device device = new Device();
        // Names and signatures are paired by position: a gets a1b2 and b gets c3d4.
        assertFalse(device.submit(parms("AddPackagesActionAllowXml", "1", "AddPackageNamesAllowXml", "a,b",
                "AddPackageSignAllowXml", "a1b2,c3d4")).contains("error"));
        assertEquals(asList("b", "a"), device.lockout.getApplicationsInGroup(COMMON));
        assertEquals(asList("b", "a"), device.lockout.getAllAllowedAppsXml());
        assertEquals(new Signature("a1b2"), device.lockout.getAppKeyData().get("a"));
        assertEquals(new Signature("c3d4"), device.lockout.getAppKeyData().get("b"));
    }

    // Allow submit XML by name, for every whitelisted package (action 2), and disallow
    @Test
    public void allowSubmitXml() throws Exception {
        Device device = new Device();
        assertFalse(device.submit(parms("AllowSubmitXmlAction", "1", "AllowSubmitXmlPackageNames", "a,b")).contains("error"));
        assertEquals(asList("b", "a"), device.lockout.getAllAllowedAppsXml());
        // Action 1 with disallow names removes only a from the allowed list.
        device.submit(parms("AllowSubmitXmlAction", "1", "DisallowSubmitXmlPackageNames", "a"));
        assertEquals(asList("b"), device.lockout.getAllAllowedAppsXml());
        device.lockout.addApplicationToGroup("__default__user__group__", "d");
        device.lockout.addApplicationToGroup(COMMON, "c");
        // Action 2 adds every package in the default user group and in COMMON after the entries
        // already there, so b is followed by d and then c.
        device.submit(parms("AllowSubmitXmlAction", "2"));
        assertEquals(asList("b", "d", "c"), device.lockout.getAllAllowedAppsXml());
        // With action 2 the disallow names are removed afterwards, leaving only d.
        device.submit(parms("AllowSubmitXmlAction", "2", "DisallowSubmitXmlPackageNames", "b,c"));
        assertEquals(asList("d"), device.lockout.getAllAllowedAppsXml());
    }

    // App signatures stored, deleted by signature and by package name, and the key modes
    @Test
    public void appSignatures() throws Exception {
        Device device = new Device();
        // App lock is turned on first, as in every signature test here, because the key-mode parms
        // work on the whitelist.
        device.lockout.enableApplicationLock();
        assertFalse(device.submit(parms("AddPackagesAction", "1", "AddPackageNames", "a,b", "AddPackageSign", "a1b2,c3d4",
                "AppVerifySignMode", "2")).contains("error"));
        assertEquals(new HashSet<String>(asList("a", "b")), device.lockout.getAppKeyData().keySet());
        // The parm value is one more than the stored key mode: 2 stores 1, 3 stores 2 and 1 stores
        // 0.
        assertEquals(1, device.lockout.getAppKeyMode());

        // Deleting by signature removes the package that key belongs to, here a.
        assertFalse(device.submit(parms("DeletePackagesAction", "3", "DeletePackageSign", "a1b2", "AppVerifySignMode", "2")).contains("error"));
        assertEquals(Collections.singleton("b"), device.lockout.getAppKeyData().keySet());
        assertFalse(device.submit(parms("DeletePackagesAction", "1", "DeletePackageNames", "b", "AppVerifySignMode", "2")).contains("error"));
        assertTrue(device.lockout.getAppKeyData().isEmpty());
        // A delete by signature with no signature given is still answered without error when no
        // keys remain.
        assertFalse(device.submit(parms("DeletePackagesAction", "3", "AppVerifySignMode", "2")).contains("error"));

        device.submit(parms("AppVerifySignMode", "3"));
        assertEquals(2, device.lockout.getAppKeyMode());
        device.submit(parms("AppVerifySignMode", "1"));
        assertEquals(0, device.lockout.getAppKeyMode());
    }

    // Version gate: AppVerifySignMode 3 is refused from version 5.0 on
    @Test
    public void appVerifySignMode3RefusedFrom50() throws Exception {
        // 5.0.2 is at or above 5.0, so mode 3 is refused and the key mode stays 0.
        Device device = new Device("MX_OSX_5.0.2");
        device.lockout.enableApplicationLock();
        assertTrue(device.submit(parms("AppVerifySignMode", "3"))
                .contains("desc=\"App verification mode(Verify all apps signature ) is not supported in MX5.0 and further versions.\""));
        assertEquals(0, device.lockout.getAppKeyMode());
    }

    // Names and signatures of unequal length add no key
    @Test
    public void namesAndSignaturesOfUnequalLength() throws Exception {
        Device device = new Device();
        device.lockout.enableApplicationLock();
        String expected = "desc=\"Can not add app signature : Add Package Name and Signature size are not matching\"";
        // Two names with one signature, and then one name with two signatures, are both refused,
        // and neither stores any key.
        assertTrue(device.submit(parms("AddPackagesAction", "1", "AddPackageNames", "a,b", "AddPackageSign", "a1b2",
                "AppVerifySignMode", "2")).contains(expected));
        assertTrue(device.submit(parms("AddPackagesActionAllowXml", "1", "AddPackageNamesAllowXml", "a",
                "AddPackageSignAllowXml", "a1b2,c3d4")).contains(expected));
        assertTrue(device.lockout.getAppKeyData().isEmpty());
    }

    // Each mistake is a parm-error carrying the handler's message; the rest is still applied
    @Test
    public void mistakesAreAnsweredAndTheRestApplied() throws Exception {
        Device device = new Device();
        device.lockout.addGroup("g1");
        // Five elements fail, NoSuchParm, the empty OperationMode, DeleteGroupNames without an
        // action, action 5 and the unknown query, and each adds one type to the record that forms
        // the outer desc. The later OperationMode 2 is still applied.
        String answer = device.submit(parms("NoSuchParm", "1", "OperationMode", "", "DeleteGroupNames", "g1",
                "AddPackagesAction", "5", "OperationMode", "2") + "<parm-query name=\"NoSuchQuery\"/>");
        assertEquals("<wap-provisioningdoc><characteristic-error type=\"AccessMgr\" desc=\"unsupported,invalid,missing,unsupported,invalid\">"
                + "<parm-error name=\"NoSuchParm\" value=\"1\" desc=\"Param type is not supported\"/>"
                + "<parm-error name=\"OperationMode\" value=\"\" desc=\"Param value is null\"/>"
                + "<parm-error name=\"DeleteGroupNames\" value=\"g1\" desc=\" Delete group action is not available\"/>"
                + "<parm-error name=\"AddPackagesAction\" value=\"5\" desc=\"Wrong value of param-value \"/>"
                + "<parm name=\"OperationMode\" value=\"2\"/>"
                + "<parm-error name=\"NoSuchQuery\" value=\"\" desc=\"Param query is not supported\"/>"
                + "</characteristic-error></wap-provisioningdoc>", answer);
        assertTrue(device.lockout.isAppLockEnabled());
        assertEquals(asList("g1"), device.lockout.getGroups());
    }
}
