/*
 * An Android service that fetches five device-service binders by their registered names in
 * onCreate. Each onBind returns a new IMxFrameworkService binder whose two processing calls share
 * one path: process parses the document and walks its top-level characteristic elements, giving
 * each AccessMgr one to a new AccessMgrCharacteristic through apply. apply recurses through parm,
 * parm-query and nested characteristic children, and buffers their answers so it can choose the
 * wrapping tag once the shared error record is known. onCreate must run before any call to
 * process, since each handler is built from the fields that onCreate fills.
 */
package com.symbol.mxmf.csp.accessmgr;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.symbol.a.b.b;
import com.symbol.mxmf.IMxFrameworkService;
import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.IAppLockoutService;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.osx.proxyframework.ISystemInformationReporting;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The configuration service: takes wap-provisioningdoc documents through IMxFrameworkService and
 * applies each AccessMgr characteristic to the device services through AccessMgrCharacteristic.
 */
public class MxAccessMngrCSPService extends Service {

    static final boolean DEBUG = false;
    /**
     * Compared with equalsIgnoreCase in both getValue and process, so "accessmgr" or "ACCESSMGR"
     * selects the same handler.
     */
    private static final String ACCESS_MANAGER_TLC = "AccessMgr";

    // The names the device services are registered under in the service manager
    public static final String APP_LOCKOUT_SERVICE = "AppLockoutService";
    public static final String MULTI_USER_SERVICE = "MultiUserManager";
    public static final String PRIVILEGED_COMMAND_SERVICE = "PrivilegedCommandRunner";
    public static final String SYSTEM_INFORMATION_SERVICE = "SystemInformationReporting";
    public static final String MX_ADDON_SERVICE = "MxAddonServiceManager";

    /**
     * These stay null until onCreate runs, and each is null if the service manager has no binder
     * under its name, because Stub.asInterface(null) returns null.
     */
    private IAppLockoutService mApplockService;
    private IMultiUserManager mMultiUserManager;
    private IPrivilegedCommandRunner mPrivilegedCommandRunner;
    private ISystemInformationReporting mSystemInformationReporting;
    private IMxAddonServiceManager mMxAddonServiceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplockService = IAppLockoutService.Stub.asInterface(ServiceManager.getService(APP_LOCKOUT_SERVICE));
        mMultiUserManager = IMultiUserManager.Stub.asInterface(ServiceManager.getService(MULTI_USER_SERVICE));
        mPrivilegedCommandRunner = IPrivilegedCommandRunner.Stub.asInterface(ServiceManager.getService(PRIVILEGED_COMMAND_SERVICE));
        mSystemInformationReporting = ISystemInformationReporting.Stub.asInterface(ServiceManager.getService(SYSTEM_INFORMATION_SERVICE));
        mMxAddonServiceManager = IMxAddonServiceManager.Stub.asInterface(ServiceManager.getService(MX_ADDON_SERVICE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every onBind builds a new anonymous Stub, but all of them call the same process method
        // on this service.
        return new IMxFrameworkService.Stub() {
            @Override
            public String getValue(String strServiceName) {
                // Any other name, including null, gets null: equalsIgnoreCase on the constant
                // never throws.
                return ACCESS_MANAGER_TLC.equalsIgnoreCase(strServiceName) ? Characteristic.DSD_VERSION : null;
            }

            @Override
            public String processXML(String inputXML) throws RemoteException {
                return process(inputXML);
            }

            @Override
            public String processXmlRequest(String inputXML, Map params) throws RemoteException {
                // The params map is ignored, so this call answers exactly as processXML does for
                // the same document.
                return process(inputXML);
            }
        };
    }

    /**
     * Applies each characteristic of the document in order and answers with a document of the same
     * shape.
     */
    private String process(String inputXML) throws RemoteException {
        Element root;
        // Parse, configuration and I/O failures, and the NullPointerException from a null inputXML
        // in StringReader, are all caught here and rethrown as IllegalArgumentException with the
        // cause kept.
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(inputXML))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("Malformed XML: " + e.getMessage(), e);
        }
        // The reply always uses a wap-provisioningdoc wrapper; the root element's own name is
        // never checked.
        StringBuilder answer = new StringBuilder("<wap-provisioningdoc>");
        // Only the root's direct children are visited, and text nodes and elements not named
        // characteristic produce no answer.
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "characteristic".equals(n.getNodeName())) {
                Element element = (Element) n;
                // DOM getAttribute returns "" for a missing attribute, so an untyped
                // characteristic falls to unsupported and is answered with type="".
                String type = element.getAttribute("type");
                if (ACCESS_MANAGER_TLC.equalsIgnoreCase(type)) {
                    // A new handler for each top-level characteristic means no action or error
                    // state carries from one AccessMgr block to the next.
                    apply(new AccessMgrCharacteristic(this, mApplockService, mMultiUserManager,
                            mPrivilegedCommandRunner, mSystemInformationReporting, mMxAddonServiceManager),
                            element, answer);
                } else {
                    unsupported(type, answer);
                }
            }
        }
        return answer.append("</wap-provisioningdoc>").toString();
    }

    /**
     * Handles children in document order against one characteristic and one error record, then
     * writes the whole block into answer. Children go to their own buffer first, because the outer
     * tag can be chosen only after every child has had the chance to record an error.
     */
    private void apply(Characteristic characteristic, Element element, StringBuilder answer) throws RemoteException {
        b err = new b();
        StringBuilder children = new StringBuilder();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Whitespace text and comment nodes between elements are skipped; elements with any
            // other name fall through the switch with no answer.
            if (!(n instanceof Element))
                continue;
            Element child = (Element) n;
            String name = child.getAttribute("name");
            switch (child.getNodeName()) {
                case "parm": {
                    String value = child.getAttribute("value");
                    // A refused parm is answered with its value and the handler's last error, e.g.
                    // OperationMode 3 gives desc "Wrong value of param-value".
                    if (characteristic.handleParameter(name, value, err) == Characteristic.SUCCESS)
                        parm("parm", name, value, null, children);
                    else
                        parm("parm-error", name, value, characteristic.getLastError(), children);
                    break;
                }
                case "parm-query": {
                    int result;
                    try {
                        result = characteristic.handleQuery(name, err);
                    } catch (PackageManager.NameNotFoundException e) {
                        characteristic.lastError = e.toString();
                        result = Characteristic.EXCEPTION;
                    }
                    // On success the query result is read from getLastError, so a query of
                    // OperationMode with app lock on yields value="2"; on failure the value is ""
                    // and the desc comes from that same field.
                    if (result == Characteristic.SUCCESS)
                        parm("parm", name, characteristic.getLastError(), null, children);
                    else
                        parm("parm-error", name, "", characteristic.getLastError(), children);
                    break;
                }
                case "characteristic": {
                    String type = child.getAttribute("type");
                    // A null sub-handler means the nested type is unknown, which gives a
                    // self-closing error element inside this block.
                    Characteristic sub = characteristic.createSubCharacteristic(type);
                    if (sub == null)
                        unsupported(type, children);
                    else
                        apply(sub, child, children);
                    break;
                }
            }
        }
        // Called once for every characteristic, after every child, whether or not the children
        // failed.
        characteristic.closeCharacteristic();
        String type = escape(element.getAttribute("type"));
        // The desc is the error record's types joined by commas, e.g. five failed children give
        // "unsupported,invalid,missing,unsupported,invalid".
        if (err.hasErrors()) {
            answer.append("<characteristic-error type=\"").append(type).append("\" desc=\"")
                    .append(escape(err.toString())).append("\">").append(children).append("</characteristic-error>");
        } else {
            answer.append("<characteristic type=\"").append(type).append("\">").append(children).append("</characteristic>");
        }
    }

    /**
     * Writes no entry to any error record, so an unsupported nested type leaves its parent's tag
     * as a plain characteristic.
     */
    private static void unsupported(String type, StringBuilder answer) {
        answer.append("<characteristic-error type=\"").append(escape(type))
                .append("\" desc=\"characteristic type is not supported\"/>");
    }

    /**
     * The desc attribute is written only when desc is non-null, so success answers carry just name
     * and value.
     */
    private static void parm(String tag, String name, String value, String desc, StringBuilder answer) {
        answer.append('<').append(tag).append(" name=\"").append(escape(name))
                .append("\" value=\"").append(escape(value)).append('"');
        if (desc != null)
            answer.append(" desc=\"").append(escape(desc)).append('"');
        answer.append("/>");
    }

    /**
     * String.valueOf turns null into the text "null". The & is replaced first so that the entities
     * added after it are not escaped a second time: a<"b becomes a&lt;&quot;b. Apostrophes are
     * left as they are, since every attribute written here is double-quoted.
     */
    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }
}
