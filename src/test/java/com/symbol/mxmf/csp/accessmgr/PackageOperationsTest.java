/*
 * Checks PackageOperations against an in-memory lockout service: which packages may submit XML,
 * both as a list and for one package, with app lock off and then on, and how a comma-separated
 * name list is trimmed.
 */
package com.symbol.mxmf.csp.accessmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.Signature;

import com.symbol.osx.proxyframework.AppLockoutServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageOperationsTest {

    // The allowed list, "*.*" with app lock off; null without a lockout service
    @Test
    public void allowedSubmitXmlPackages() throws Exception {
        AppLockoutServiceStandIn lockout = new AppLockoutServiceStandIn();
        PackageOperations operations = new PackageOperations(lockout);
        lockout.addAppToAllowedXml("a");
        lockout.addAppToAllowedXml("b");
        assertEquals("*.*", operations.getAllowedSubmitXmlPackages());
        lockout.enableApplicationLock();
        // Once the lock is on, the registered packages come back joined by commas, in the order
        // they were added.
        assertEquals("a,b", operations.getAllowedSubmitXmlPackages());

        new PackageOperations(null);
        assertNull(operations.getAllowedSubmitXmlPackages());
        assertNull(operations.isAllowedSubmitXmlPackages("a"));
    }

    // Allowed, or holding a valid signature, with app lock on; any package with it off
    @Test
    public void isAllowedSubmitXmlPackages() throws Exception {
        AppLockoutServiceStandIn lockout = new AppLockoutServiceStandIn();
        PackageOperations operations = new PackageOperations(lockout);
        assertEquals("true", operations.isAllowedSubmitXmlPackages("c"));
        lockout.enableApplicationLock();
        lockout.addAppToAllowedXml("a");
        // b is not on the allowed list, so it passes only through this key, for which the lockout
        // service reports a valid signature (0).
        lockout.addAppKey("b", new Signature("a1b2"));
        assertEquals("true", operations.isAllowedSubmitXmlPackages("a"));
        assertEquals("true", operations.isAllowedSubmitXmlPackages("b"));
        // c has neither an allowed entry nor a key, so with the lock on it now answers "false",
        // where it answered "true" before.
        assertEquals("false", operations.isAllowedSubmitXmlPackages("c"));
    }

    @Test
    public void removeWhitespace() {
        PackageOperations operations = new PackageOperations(null);
        // Spaces around each name go, and so does the trailing comma, giving "a,b".
        assertEquals("a,b", operations.removeWhitespace(" a , b,"));
        // The space between two words stays; only the ends are trimmed.
        assertEquals("a b", operations.removeWhitespace(" a b "));
        assertEquals("", operations.removeWhitespace(""));
    }
}
