/*
 * Robolectric tests of the service as a whole: that it is started at boot, and how it answers
 * documents, refuses unknown characteristic types and handles calls marshalled across a binder.
 * Each test builds a new Device.
 */
package com.symbol.mxmf.csp.accessmgr;

import static com.symbol.mxmf.csp.accessmgr.Device.parms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.mxmf.IMxFrameworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MxAccessMngrCSPServiceTest {

    // BOOT_COMPLETED starts MxAccessMngrCSPService
    @Test
    public void bootCompletedStartsTheService() {
        Device device = new Device();
        assertEquals(MxAccessMngrCSPService.class.getName(), device.started.getComponent().getClassName());
    }

    // A document sent to the bound service is applied and answered in order
    @Test
    public void documentIsAppliedAndAnswered() throws Exception {
        Device device = new Device();
        // The query after the set reads the new state, so both answers carry value 2.
        String answer = device.submit(parms("OperationMode", "2") + "<parm-query name=\"OperationMode\"/>");
        assertEquals("<wap-provisioningdoc><characteristic type=\"AccessMgr\"><parm name=\"OperationMode\" value=\"2\"/>"
                + "<parm name=\"OperationMode\" value=\"2\"/></characteristic></wap-provisioningdoc>", answer);
        assertTrue(device.lockout.isAppLockEnabled());
    }

    @Test
    public void otherAndNestedCharacteristicsAreRefused() throws Exception {
        Device device = new Device();
        // Clock is refused at the top level and Sub inside AccessMgr, but the AccessMgr block
        // stays a plain characteristic because an unsupported type writes no error record.
        String answer = device.framework.processXML("<wap-provisioningdoc><characteristic type=\"Clock\"/>"
                + "<characteristic type=\"AccessMgr\"><characteristic type=\"Sub\"/>" + parms("OperationMode", "2")
                + "</characteristic></wap-provisioningdoc>");
        assertEquals("<wap-provisioningdoc><characteristic-error type=\"Clock\" desc=\"characteristic type is not supported\"/>"
                + "<characteristic type=\"AccessMgr\"><characteristic-error type=\"Sub\" desc=\"characteristic type is not supported\"/>"
                + "<parm name=\"OperationMode\" value=\"2\"/></characteristic></wap-provisioningdoc>", answer);
        assertTrue(device.lockout.isAppLockEnabled());
    }

    // Jobs 2, 3 and 4 across processes: Proxy and onTransact with transaction codes 1, 2 and 3
    @Test
    public void callsAreMarshalledThroughTheBinder() throws Exception {
        Device device = new Device();
        final IBinder stub = device.service.onBind(device.started);
        final List<Integer> codes = new ArrayList<Integer>();
        // A plain Binder with no attached interface makes asInterface build a Proxy. Each call is
        // then packed into Parcels, and its transaction code is recorded before being passed on to
        // the real Stub.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                codes.add(code);
                return stub.transact(code, data, reply, flags);
            }
        };
        IMxFrameworkService proxy = IMxFrameworkService.Stub.asInterface(remote);
        assertNotSame(stub, proxy);

        assertEquals(Characteristic.DSD_VERSION, proxy.getValue("accessmgr"));
        assertNull(proxy.getValue("Clock"));
        String query = "<wap-provisioningdoc><characteristic type=\"AccessMgr\"><parm-query name=\"OperationMode\"/>"
                + "</characteristic></wap-provisioningdoc>";
        Map<String, String> params = new HashMap<String, String>();
        params.put("caller", "test");
        // device.framework calls the Stub directly, so only the proxy call on this line is
        // recorded.
        assertEquals(device.framework.processXML(query), proxy.processXmlRequest(query, params));
        assertTrue(proxy.processXML(query).contains("<parm name=\"OperationMode\" value=\"1\"/>"));
        // The recorded order maps the codes: the two getValue calls use 3, processXmlRequest uses
        // 2 and processXML uses 1.
        assertEquals(Arrays.asList(3, 3, 2, 1), codes);
    }
}
