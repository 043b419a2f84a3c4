/*
 * Sets up one device for a test: it registers its own lockout, user, runner, information and
 * add-on objects under the names the service reads, starts the service through the boot broadcast,
 * and keeps a binder for sending documents. The registrations come before the broadcast because
 * the service's onCreate looks them up when the service is built. The tests read these same
 * objects after each submit to check what the handler changed.
 */
package com.symbol.mxmf.csp.accessmgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.symbol.mxmf.IMxFrameworkService;
import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.multiuser.MultiUserManagerStandIn;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerStandIn;
import com.symbol.osx.proxyframework.AppLockoutServiceStandIn;
import com.symbol.osx.proxyframework.IAppLockoutService;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.osx.proxyframework.ISystemInformationReporting;
import com.symbol.osx.proxyframework.PrivilegedCommandRunnerStandIn;
import com.symbol.osx.proxyframework.SystemInformationReportingStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Does the host's part: registers the stand-in device services, sends BOOT_COMPLETED, and creates
 * and binds the service that the receiver started.
 */
class Device {
    final AppLockoutServiceStandIn lockout;
    final MultiUserManagerStandIn users = new MultiUserManagerStandIn();
    final PrivilegedCommandRunnerStandIn shell = new PrivilegedCommandRunnerStandIn();
    final MxAddonServiceManagerStandIn addon = new MxAddonServiceManagerStandIn();
    final Application application = RuntimeEnvironment.getApplication();
    final Intent started;
    final MxAccessMngrCSPService service;
    final IMxFrameworkService framework;

    Device(String mxVersion) {
        this(mxVersion, new AppLockoutServiceStandIn());
    }

    /**
     * The version string is given only to the information service, which is how tests choose the
     * handler's version-dependent paths.
     */
    Device(String mxVersion, AppLockoutServiceStandIn lockout) {
        this.lockout = lockout;
        ShadowServiceManager.addBinderService(MxAccessMngrCSPService.APP_LOCKOUT_SERVICE, IAppLockoutService.class, lockout);
        ShadowServiceManager.addBinderService(MxAccessMngrCSPService.MULTI_USER_SERVICE, IMultiUserManager.class, users);
        ShadowServiceManager.addBinderService(MxAccessMngrCSPService.PRIVILEGED_COMMAND_SERVICE, IPrivilegedCommandRunner.class, shell);
        ShadowServiceManager.addBinderService(MxAccessMngrCSPService.SYSTEM_INFORMATION_SERVICE,
                ISystemInformationReporting.class, new SystemInformationReportingStandIn(mxVersion));
        ShadowServiceManager.addBinderService(MxAccessMngrCSPService.MX_ADDON_SERVICE, IMxAddonServiceManager.class, addon);

        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast, so the receiver has run before the
        // started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null if no service was started, in which case both service and framework stay null too.
        started = shadowOf(application).getNextStartedService();
        // create() runs onCreate, which fetches the binders registered above.
        service = started == null ? null : Robolectric.buildService(MxAccessMngrCSPService.class, started).create().get();
        // The binder is a local Stub, so asInterface returns that Stub itself and calls go
        // straight to process without marshalling.
        framework = service == null ? null : IMxFrameworkService.Stub.asInterface(service.onBind(started));
    }

    Device() {
        this("MX_OSX_4.4.0");
    }

    /** The parm elements for the given names and values, in order. */
    static String parms(String... namesAndValues) {
        StringBuilder parms = new StringBuilder();
        // Arguments are taken in name and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException; names and values are inserted without escaping.
        for (int i = 0; i < namesAndValues.length; i += 2)
            parms.append("<parm name=\"").append(namesAndValues[i]).append("\" value=\"").append(namesAndValues[i + 1]).append("\"/>");
        return parms.toString();
    }

    /** Sends one AccessMgr characteristic holding the given elements and returns the answer. */
    String submit(String elements) throws Exception {
        return framework.processXML("<wap-provisioningdoc><characteristic type=\"AccessMgr\">"
                + elements + "</characteristic></wap-provisioningdoc>");
    }
}
