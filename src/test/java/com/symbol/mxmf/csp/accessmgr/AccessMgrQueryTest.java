/*
 * Robolectric tests of the parm-query answers: each test sets state directly on a new Device's
 * objects, sends one query and reads back the value from a success answer.
 */
package com.symbol.mxmf.csp.accessmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessMgrQueryTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own Device.
     */
    private final Device device = new Device();

    /** The value the service answers to one parm-query. */
    private String query(String name) throws Exception {
        String answer = device.submit("<parm-query name=\"" + name + "\"/>");
        String prefix = "<wap-provisioningdoc><characteristic type=\"AccessMgr\"><parm name=\"" + name + "\" value=\"";
        String suffix = "\"/></characteristic></wap-provisioningdoc>";
        // Only a success answer matches this shape, so a parm-error answer fails the test here.
        assertTrue(answer, answer.startsWith(prefix) && answer.endsWith(suffix));
        return answer.substring(prefix.length(), answer.length() - suffix.length());
    }

    // The packages of __default__user__group__ and COMMON, comma-separated
    @Test
    public void packageNames() throws Exception {
        device.lockout.addApplicationToGroup("COMMON", "c");
        assertEquals("c", query("PackageNames"));
        device.lockout.addApplicationToGroup("__default__user__group__", "a");
        device.lockout.addApplicationToGroup("__default__user__group__", "b");
        // The default user group's packages come before COMMON's, each in insertion order.
        assertEquals("a,b,c", query("PackageNames"));
    }

    // The versionName of the app's manifest
    @Test
    public void version() throws Exception {
        assertEquals("1.0", query("version"));
    }

    // 1 with app lock off (2 with it on: MxAccessMngrCSPServiceTest)
    @Test
    public void operationModeWithAppLockOff() throws Exception {
        assertEquals("1", query("OperationMode"));
    }

    // Key mode 0/1/2 as 1/2/3; not available with app lock off
    @Test
    public void appVerifySignMode() throws Exception {
        // With app lock off the "not available" text comes back as the value of a success answer,
        // not as an error.
        assertEquals("values are NA without whitelist", query("AppVerifySignMode"));
        device.lockout.enableApplicationLock();
        assertEquals("1", query("AppVerifySignMode"));
        device.lockout.setAppKeyMode(2);
        // Stored mode 2 is answered as 3, one more than the stored value.
        assertEquals("3", query("AppVerifySignMode"));
    }

    // 2 reduced, 1 full
    @Test
    public void systemSettings() throws Exception {
        assertEquals("1", query("SystemSettings"));
        device.addon.setReducedSysSettings(true);
        assertEquals("2", query("SystemSettings"));
    }

    // COMMON's packages with app lock on, else not available
    @Test
    public void commonWhitelistApp() throws Exception {
        device.lockout.addApplicationToGroup("COMMON", "a");
        device.lockout.addApplicationToGroup("COMMON", "b");
        assertEquals("values are NA without whitelist", query("CommonWhitelistApp"));
        device.lockout.enableApplicationLock();
        assertEquals("a,b", query("CommonWhitelistApp"));
    }
}
