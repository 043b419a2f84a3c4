/*
 * Turns named access-manager parameters into calls on remote app-lock, multi-user, add-on and
 * system-information services, and answers queries about the current state. A caller passes one
 * parameter at a time to handleParameter, which checks the name against paramNames, rejects empty
 * values and dispatches on the name's position in that list; queryParameter does the same with
 * queryParamNames. Many settings come in pairs: an action parameter records a choice in a field,
 * and a later names or value parameter reads that choice. So parameters must reach the same
 * handler object in that order. Each call returns a result code and leaves its message or answer
 * in the inherited response string.
 */
package com.symbol.mxmf.csp.accessmgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.common.error.ErrorInfo;
import com.symbol.common.error.ErrorUtils;
import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.IAppLockoutService;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.osx.proxyframework.ISystemInformationReporting;

import java.util.Map;

/**
 * Holds state that lasts across calls: action choices, pending package and signature lists, and
 * the current group and user names. Nothing in this class resets that state, so it stays for the
 * life of the object.
 */
public class AccessMgrParamHandler extends CspParamHandlerBase
{
    /**
     * Lock mode that applyOperationMode applies. It starts at 1, and handleParameter only ever
     * stores 1 or 2 here.
     */
    private int operationMode = 1;
    /**
     * Last accepted value of each action parameter. -1 means none has been accepted yet, which
     * makes the matching names parameter fail with a missing-action error. A value stays recorded,
     * so one action governs every names parameter that follows it.
     */
    private int addPackageAction = -1, deletePackageAction = -1, allowXmlAction = -1, submitXmlAction = -1;
    /**
     * Each *Action flag says that an action parameter was accepted, and the named or enabled flag
     * says that the action asked for work on named items. Only true is ever stored in these
     * fields, so once set they stay set.
     */
    private Boolean deleteGroupAction = false, deleteNamedGroups = false, addGroupAction = false, addNamedGroup = false,
            deleteUserAction = false, deleteNamedUsers = false, addUserAction = false, addUserEnabled = false;
    /**
     * Group name from the most recent ADDGROUPNAME, cleared after its packages are added, and the
     * user name from the most recent successful ADDUSER1NAME. The user name is kept so the
     * password, type and group parameters that follow can use it.
     */
    private String currentUserName = "", currentGroupName = "";
    String names = "";
    /**
     * Package names from ADDPACKAGENAMES. applyAppSignatures pairs them by position with the
     * signatures from ADDPACKAGESIGN.
     */
    String[] packageNames;
    String[] signatures;
    /**
     * Package names and signatures whose app keys applyAppSignatures removes. Each list is read
     * only when its matching *Set flag is true.
     */
    String[] deletePackageNames;
    String[] deleteSignatures;
    /**
     * Packages from ADDPACKAGENAMESALLOWXML. The ADDPACKAGESIGNALLOWXML case pairs them by
     * position with allowXmlSignatures.
     */
    String[] allowXmlPackageNames;
    String[] allowXmlSignatures;
    private Context context;
    private WhitelistManager whitelistManager;
    private static String TAG = "AccessMgrCharacteristic";
    /**
     * Accepted ADDUSER1TYPE values, compared after trimming and ignoring case. The non-admin value
     * contains a space.
     */
    private static String ADMIN_TYPE = "ADMIN", NON_ADMIN_TYPE= "NON ADMIN";
    /**
     * KITKAT is API level 19. The allow-submit-XML action and package-name parameters are rejected
     * as unsupported on older devices.
     */
    private static int MIN_XML_API_LEVEL = Build.VERSION_CODES.KITKAT;
    /**
     * Result of the work in progress. The switch branches of handleParameter write it, and
     * handleParameter copies it into its local result at the end. It is also the return value of
     * applyOperationMode and queryParameter.
     */
    private int resultCode = RESULT_SUCCESS;
    /**
     * Flags recording which lists have arrived. The add flags gate the add loop of
     * applyAppSignatures. deleteSignaturesRequested comes from DELETEPACKAGESACTION 3 and must be
     * set before DELETEPACKAGESIGN. The *Set flags gate the delete loops, and the allowXml pair
     * gates the signature adds in the ADDPACKAGESIGNALLOWXML case.
     */
    boolean addPackagesRequested=false, addSignaturesRequested=false, deleteSignaturesRequested=false, deleteSignaturesSet=false,
    deletePackagesRequested=false, deletePackageNamesSet=false, allowXmlSignaturesRequested=false, allowXmlPackagesRequested=false;
    /**
     * Parameter names in dispatch order. handleParameter switches on the position of the
     * upper-cased name in this list, so inserting, removing or reordering entries shifts every
     * case number after that point. For example, ADDUSER1ACTION sits at position 24,
     * SYSTEMSETTINGS at 74 and APPVERIFYSIGNMODE at 84.
     */
    private String[] paramNames =
            {"OPERATIONMODE", "DELETEPACKAGESACTION", "DELETEPACKAGENAMES",
                    "ADDPACKAGESACTION", "ADDPACKAGENAMES", "DELETEGROUPACTION",
                    "DELETEGROUPNAMES", "ADDGROUPACTION", "ADDGROUPNAME", "ADDGROUPPACKAGES",
                    "ADDGROUP2ACTION", "ADDGROUP2NAME", "ADDGROUP2PACKAGES",
                    "ADDGROUP3ACTION", "ADDGROUP3NAME", "ADDGROUP3PACKAGES",
                    "ADDGROUP4ACTION", "ADDGROUP4NAME", "ADDGROUP4PACKAGES",
                    "ADDGROUP5ACTION", "ADDGROUP5NAME", "ADDGROUP5PACKAGES", "DELETEUSERACTION", "DELETEUSERNAMES",
                    "ADDUSER1ACTION", "ADDUSER1NAME", "ADDUSER1PASSWORD", "ADDUSER1TYPE", "ADDUSER1GROUPNAMES",
                    "ADDUSER2ACTION", "ADDUSER2NAME", "ADDUSER2PASSWORD", "ADDUSER2TYPE", "ADDUSER2GROUPNAMES",
                    "ADDUSER3ACTION", "ADDUSER3NAME", "ADDUSER3PASSWORD", "ADDUSER3TYPE", "ADDUSER3GROUPNAMES",
                    "ADDUSER4ACTION", "ADDUSER4NAME", "ADDUSER4PASSWORD", "ADDUSER4TYPE", "ADDUSER4GROUPNAMES",
                    "ADDUSER5ACTION", "ADDUSER5NAME", "ADDUSER5PASSWORD", "ADDUSER5TYPE", "ADDUSER5GROUPNAMES",
                    "ADDUSER6ACTION", "ADDUSER6NAME", "ADDUSER6PASSWORD", "ADDUSER6TYPE", "ADDUSER6GROUPNAMES",
                    "ADDUSER7ACTION", "ADDUSER7NAME", "ADDUSER7PASSWORD", "ADDUSER7TYPE", "ADDUSER7GROUPNAMES",
                    "ADDUSER8ACTION", "ADDUSER8NAME", "ADDUSER8PASSWORD", "ADDUSER8TYPE", "ADDUSER8GROUPNAMES",
                    "ADDUSER9ACTION", "ADDUSER9NAME", "ADDUSER9PASSWORD", "ADDUSER9TYPE", "ADDUSER9GROUPNAMES",
                    "ADDUSER10ACTION", "ADDUSER10NAME", "ADDUSER10PASSWORD", "ADDUSER10TYPE", "ADDUSER10GROUPNAMES",
                    "SYSTEMSETTINGS", "VERSION", "ADDPACKAGESACTIONALLOWXML", "ADDPACKAGENAMESALLOWXML", "ADDPACKAGESIGNALLOWXML", "ALLOWSUBMITXMLACTION",
                    "ALLOWSUBMITXMLPACKAGENAMES", "DISALLOWSUBMITXMLPACKAGENAMES", "ADDPACKAGESIGN", "DELETEPACKAGESIGN", "APPVERIFYSIGNMODE" };


    /**
     * Query names, also dispatched by position: queryParameter treats PACKAGENAMES as 0 and
     * COMMONWHITELISTAPP as 5.
     */
    private String[] queryParamNames = {"PACKAGENAMES", "VERSION", "OPERATIONMODE", "APPVERIFYSIGNMODE", "SYSTEMSETTINGS", "COMMONWHITELISTAPP"};

    /**
     * These service references are static, so every instance shares them. Each constructor call
     * replaces them for all existing handlers. The constructor's this-qualified assignments still
     * write these static fields.
     */
    private static IPrivilegedCommandRunner privilegedCommandRunner;
    private static ISystemInformationReporting systemInfoReporting;
    private static IAppLockoutService appLockoutService;
    private static IMultiUserManager multiUserManager;
    private static IMxAddonServiceManager mxAddonService;

    /**
     * Registers both name lists with the base class, which supplies supportedParams and
     * supportedQueries, and then stores the services. It builds the WhitelistManager from the same
     * app-lock and multi-user services, so group and package changes go through them.
     */
    public AccessMgrParamHandler(Context context, IAppLockoutService appLockoutService, IMultiUserManager multiUserManager,
                                 IPrivilegedCommandRunner privilegedCommandRunner, ISystemInformationReporting systemInfoReporting,
                                 IMxAddonServiceManager mxAddonService) {
        setSupportedParams(paramNames);
        setSupportedQueries(queryParamNames);
        this.context = context;
        this.appLockoutService = appLockoutService;
        this.multiUserManager = multiUserManager;
        this.privilegedCommandRunner = privilegedCommandRunner;
        this.systemInfoReporting = systemInfoReporting;
        this.mxAddonService = mxAddonService;
        this.whitelistManager = new WhitelistManager(appLockoutService, multiUserManager);
    }

    /**
     * Returns the running platform API level and logs it in debug builds. The allow-submit-XML
     * cases compare it with MIN_XML_API_LEVEL.
     */
    private int getDeviceBuildVersion() {
        if(MxAccessMngrCSPService.DEBUG)
            Log.d(TAG, "getDeviceBuildVersion:  API LEVEL="+Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT;
    }

    /**
     * Pushes recorded signature changes into the app-lock service in three passes. First it adds
     * each package/signature pair when both lists have arrived, then it deletes keys by package
     * name, then it deletes keys by signature. A failing entry sets RESULT_ERROR and the message,
     * but the loops carry on with the remaining entries. Only a length mismatch in the add lists
     * ends early, returning RESULT_INVALID before any key changes. It is called only from
     * APPVERIFYSIGNMODE with values 2 and 3.
     */
    private int applyAppSignatures(String paramName, String paramValue, ErrorInfo errorInfo) {
        int result=RESULT_SUCCESS;
        if (addSignaturesRequested && addPackagesRequested) {
            // Pairing is by position, so both lists must be the same length. For example, two
            // names with one signature returns RESULT_INVALID.
            if (packageNames.length != signatures.length) {
                response = ErrorUtils.buildResponse(ErrorUtils
                        .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName, paramValue,
                        "Can not add app signature : Add Package Name and Signature size are not matching");
                return RESULT_INVALID;
            } else {
                // Walks from the last pair to the first. With names [a, b] and signatures [s1,
                // s2], i is 2 and then 1, so the loop adds (b, s2) and then (a, s1). Each
                // signature string is turned into an android Signature from its character form.
                for (int i = packageNames.length; i > 0; i--) {
                    android.content.pm.Signature signature = new android.content.pm.Signature(signatures[i - 1]);
                    try {
                        if (!appLockoutService.addAppKey(packageNames[i - 1], signature)) {
                            errorInfo = ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "exception");
                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName, paramValue,
                                    "Error in adding application signature");
                            result=RESULT_ERROR;
                        }
                    } catch (RemoteException e) {
                        // A RemoteException is printed and that pair skipped; it fails the
                        // result.
                        e.printStackTrace();
                        response = ErrorUtils.buildResponse(ErrorUtils.addError(errorInfo, "AccessMgr", "RemoteException"),
                                "AccessMgr", paramName, paramValue, e.getMessage());
                        result=RESULT_ERROR;
                    }
                }
            }
        }
        // Removes the app keys of the package names that DELETEPACKAGENAMES recorded under action
        // 1. The key map is fetched again for every name, so a key removed earlier in the loop is
        // no longer seen. A name with no key, or a map that could not be read after a
        // RemoteException, is reported as an error.
        if (deletePackageNamesSet && deletePackageNames.length != 0) {
            for (int i = deletePackageNames.length; i > 0; i--) {
                Map appKeyData = null;
                try {
                    appKeyData = appLockoutService.getAppKeyData();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // The map is keyed by package name. A null entry means no key is stored for that
                // package, which counts as an error rather than being skipped.
                if (appKeyData != null && appKeyData.get(deletePackageNames[i - 1]) != null) {
                    try {
                        if (!appLockoutService.deleteAppKeyByName(deletePackageNames[i - 1])) {
                            errorInfo = ErrorUtils.addError(errorInfo,
                                    "AccessMgr", "exception");
                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName, paramValue,
                                    "Error in deleting application signature");
                            result=RESULT_ERROR;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        response = ErrorUtils.buildResponse(ErrorUtils.addError(errorInfo, "AccessMgr", "RemoteException"),
                                "AccessMgr", paramName, paramValue, e.getMessage());
                        result=RESULT_ERROR;
                    }
                } else {
                    errorInfo = ErrorUtils.addError(errorInfo,
                            "AccessMgr", "exception");
                    response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName, paramValue,
                            "Can ot delete app signature - signature is not present for package :" + deletePackageNames[i - 1]);
                    result=RESULT_ERROR;
                }
            }
        }
        // Removes app keys by signature, using the list from DELETEPACKAGESIGN. Because the map is
        // keyed by package name, the signature is looked up among its values.
        if (deleteSignaturesSet && deleteSignatures.length != 0) {
            for (int i = deleteSignatures.length; i > 0; i--) {
                Map appKeyData = null;
                try {
                    appKeyData = appLockoutService.getAppKeyData();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // containsValue relies on Signature.equals, which compares the signature bytes, so
                // a newly built object matches a stored one with the same content.
                android.content.pm.Signature deleteSignature =
                        new android.content.pm.Signature(deleteSignatures[i - 1]);
                if (appKeyData != null && appKeyData.containsValue(deleteSignature)) {
                    try {
                        if (!appLockoutService.deleteAppKeyByKey(deleteSignature)) {
                            errorInfo = ErrorUtils.addError(errorInfo,
                                    "AccessMgr", "missing");
                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName, paramValue,
                                    "Error in deleting application signature");
                            result=RESULT_ERROR;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        response = ErrorUtils.buildResponse(ErrorUtils.addError(errorInfo, "AccessMgr", "RemoteException"),
                                "AccessMgr", paramName, paramValue, e.getMessage());
                        result=RESULT_ERROR;
                    }
                } else {
                    errorInfo = ErrorUtils.addError(errorInfo,
                            "AccessMgr", "missing");
                    response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName, paramValue,
                            "Can ot delete app signature - " + deleteSignatures[i - 1] + " signature is not present");
                    result=RESULT_ERROR;
                }
            }
        }
        return result;
    }

    /**
     * Reads the version text from the system-information service, splits it on underscores and
     * parses the first three characters of the third piece as a float. A third piece starting with
     * 4.3 gives 4.3. Without the service it returns 0, which is below both thresholds used here.
     * The text needs at least three pieces, and the third must have at least three characters, or
     * indexing or substring throws.
     */
    private float getMxVersion() throws RemoteException {
        float mxVersion = 0;
        //Mx Version check
        if (systemInfoReporting != null) {
            String mxVersionParam = systemInfoReporting.getMXVersionInfo();
            String[] version = mxVersionParam.split("_");
            mxVersion = Float.parseFloat(version[2].substring(0, 3));
        }
        return mxVersion;
    }

    /**
     * Brings app lock, and in modes 3 and 4 multi-user support, to the state operationMode asks
     * for. It calls enable or disable only when the current state differs, so repeating a mode
     * succeeds without changing anything. Mode 1 turns app lock off, 2 turns it on, 3 turns it off
     * and multi-user on, and 4 turns both on. A mode outside 1 to 4 does nothing and returns
     * RESULT_SUCCESS.
     */
    public int applyOperationMode(ErrorInfo errorInfo) {
        resultCode = RESULT_SUCCESS;
        switch (operationMode) {
            case 1:
                try {
                    // Checking the current state first means a lock that is already off returns
                    // success without a call to disableApplicationLock.
                    if (appLockoutService.isAppLockEnabled()) {
                        if (!appLockoutService.disableApplicationLock()) {
                            errorInfo = ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "Applock error");
                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr",
                                    "OperationMode", "1", "Error in disabling AppLock");
                            resultCode = RESULT_ERROR;
                        } else
                            resultCode = RESULT_SUCCESS;
                    } else
                        resultCode = RESULT_SUCCESS;
                } catch (RemoteException e) {
                    // A RemoteException from either service call is turned into RESULT_ERROR, with
                    // the exception message as the response detail, instead of propagating.
                    response = ErrorUtils
                            .buildResponse(ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "RemoteException"), "AccessMgr",
                                    "OperationMode", "1", e.getMessage());
                    resultCode = RESULT_ERROR;
                }
                break;
            case 2:
                try {
                    if (!appLockoutService.isAppLockEnabled()) {
                        if (!appLockoutService.enableApplicationLock()) {
                            errorInfo = ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "Applock error");
                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr",
                                    "OperationMode", "2", "Error in enabling AppLock");
                            resultCode = RESULT_ERROR;
                        } else
                            resultCode = RESULT_SUCCESS;
                    } else
                        resultCode = RESULT_SUCCESS;
                } catch (RemoteException e) {
                    response = ErrorUtils
                            .buildResponse(ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "RemoteException"), "AccessMgr",
                                    "OperationMode", "2", e.getMessage());
                    resultCode = RESULT_ERROR;
                }
                break;
            case 3:
                try {
                    if (appLockoutService.isAppLockEnabled()) {
                        if (!appLockoutService.disableApplicationLock()) {
                            errorInfo = ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "Applock Error");
                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr",
                                    "OperationMode", "3", "Error in disabling Applock");
                            resultCode = RESULT_ERROR;
                        }
                    }
                    // Multi-user support is only ever enabled here, never disabled. This check
                    // runs even after the app-lock step above has reported an error.
                    if (!multiUserManager.isMultiUserEnabled()) {
                        if (!multiUserManager.enableMultiUser()) {
                            errorInfo = ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "Multiuser Error");
                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr",
                                    "OperationMode", "3", "Error in enabling Multiuser");
                            resultCode = RESULT_ERROR;
                        } else
                            resultCode = RESULT_SUCCESS;
                    }
                } catch (RemoteException e) {
                    response = ErrorUtils
                            .buildResponse(ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "RemoteException"), "AccessMgr",
                                    "OperationMode", "3", e.getMessage());
                    resultCode = RESULT_ERROR;
                }
                break;
            case 4:
                try {
                    if (!appLockoutService.isAppLockEnabled()) {
                        if (!appLockoutService.enableApplicationLock()) {
                            errorInfo = ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "Multiuser Error");
                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr",
                                    "OperationMode", "4", "Error in enabling Applock");
                            resultCode = RESULT_ERROR;
                        }
                    }
                    // Same multi-user step as mode 3, run after the app-lock enable whatever that
                    // step's outcome was.
                    if (!multiUserManager.isMultiUserEnabled()) {
                        if (!multiUserManager.enableMultiUser()) {
                            errorInfo = ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "Multiuser Error");
                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr",
                                    "OperationMode", "4", "Error in enabling Multiuser");
                            resultCode = RESULT_ERROR;
                        } else
                            resultCode = RESULT_SUCCESS;
                    }
                } catch (RemoteException e) {
                    response = ErrorUtils
                            .buildResponse(ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "RemoteException"), "AccessMgr",
                                    "OperationMode", "4", e.getMessage());
                    resultCode = RESULT_ERROR;
                }
                break;
        }
        return resultCode;
    }

    /**
     * Answers one query, selected by its position in queryParamNames. The answer goes to response
     * and the method returns a result code. The mode answers use the same numbers that
     * handleParameter accepts for the matching parameter, so a queried value can be sent back
     * unchanged. NameNotFoundException from the package lookup and RemoteException from service
     * calls propagate to the caller.
     */
    @Override
    public int queryParameter(String paramName, ErrorInfo errorInfo)
            throws PackageManager.NameNotFoundException, RemoteException {
        resultCode = RESULT_SUCCESS;
        // Query names are matched in upper case, so they are case-insensitive. An unknown name
        // returns RESULT_INVALID before any service is called.
        if(!supportedQueries.contains(paramName.toUpperCase())) {
            response = ErrorUtils
                    .buildResponse(ErrorUtils
                            .addError(errorInfo, "AccessMgr", "invalid"), "AccessMgr", paramName,
                            paramName, "Param query is not supported");
            return RESULT_INVALID;
        } else {
            switch (supportedQueries.indexOf(paramName.toUpperCase())) {
                case 0:
                    // Packages of the default user group followed by those of the COMMON group.
                    // The two are joined by plain string concatenation, with nothing inserted
                    // between them.
                    response =whitelistManager.getGroupPackages("__default__user__group__");
                    response += whitelistManager.getGroupPackages("COMMON");
                    resultCode = RESULT_SUCCESS;
                    break;
                case 1:
                    // VERSION answers with this app's own versionName from its package info, not
                    // with the platform or service version.
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    response = pInfo.versionName;
                    resultCode = RESULT_SUCCESS;
                    break;
                case 2:
                // Reports 2 when app lock is on and 1 when it is off, the same values
                // OPERATIONMODE accepts. Without the app-lock service it returns RESULT_INVALID
                // with an error response.
                if (appLockoutService != null) {
                    if (appLockoutService.isAppLockEnabled())
                        response = "2";
                    else
                        response = "1";
                    resultCode = RESULT_SUCCESS;
                } else {
                    response = ErrorUtils
                            .buildResponse(ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "exception"), "AccessMgr", paramName,
                                    paramName, "Not bind with Mx service");
                    resultCode = RESULT_INVALID;
                }
                break;
                case 3:
                    if (appLockoutService != null) {
                        if (appLockoutService.isAppLockEnabled()) {
                            // Maps the service's key mode back to APPVERIFYSIGNMODE values by
                            // adding one: mode 0 gives 1, 1 gives 2 and 2 gives 3. Any other mode
                            // leaves response as it was and still returns success.
                            int mode = appLockoutService.getAppKeyMode();
                            if(mode==0)
                                response = "1";
                            else if(1 ==mode)
                                response = "2";
                            else if(2==mode)
                                response = "3";
                            resultCode = RESULT_SUCCESS;
                        } else {
                            // With app lock off, the verification mode is not reported; a fixed
                            // not-available text comes back with success.
                            response = "values are NA without whitelist";
                            resultCode = RESULT_SUCCESS;
                        }
                    } else {
                        response = ErrorUtils
                                .buildResponse(ErrorUtils
                                        .addError(errorInfo, "AccessMgr", "exception"), "AccessMgr", paramName,
                                        paramName, "Not bind with Mx service");
                        resultCode = RESULT_INVALID;
                    }
                    break;
                case 4:
                    // Reduced system settings report 2 and full settings report 1, matching the
                    // values SYSTEMSETTINGS accepts.
                    response = ((mxAddonService.getReducedSysSettings()) ? "2" : "1");
                    resultCode = RESULT_SUCCESS;
                    break;
                case 5:
                    // Lists only the COMMON group, and only while app lock is on. Otherwise the
                    // same not-available text is returned with success.
                    if (appLockoutService.isAppLockEnabled()) {
                        response = whitelistManager.getGroupPackages("COMMON");
                        resultCode = RESULT_SUCCESS;
                    }else{
                        response = "values are NA without whitelist";
                        resultCode = RESULT_SUCCESS;
                    }
                    break;
                default:
                    response = ErrorUtils.buildResponse(ErrorUtils.addError(errorInfo, "AccessMgr", "invalid"), "AccessMgr", paramName,
                            paramName, "Wrong value of param - query");
                    resultCode = RESULT_INVALID;
                    break;
            }
        }
        return resultCode;
    }

    /**
     * Applies one parameter and returns its result. Two results are kept: the local resultcode,
     * which every early return carries, and the field resultCode, which the branches set and which
     * is copied into resultcode after the switch. Both start as success and response starts as
     * ERR_SUCCESS. A branch that only records state therefore reports success with that text. A
     * RemoteException not caught inside a branch leaves the method.
     */
    @Override
    public int handleParameter(
            String paramName, String paramValue, ErrorInfo errorInfo) throws RemoteException {
        int resultcode = RESULT_SUCCESS;
        resultCode = RESULT_SUCCESS;
        response = "ERR_SUCCESS";

        if(MxAccessMngrCSPService.DEBUG)
            Log.d(TAG, "param Type is in handleParameter:: " + paramName);
        // Names are matched in upper case, so parameter names are case-insensitive. Values are
        // compared with equalsIgnoreCase below.
        if (!supportedParams.contains(paramName.toUpperCase())) {
            response = ErrorUtils
                    .buildResponse(ErrorUtils
                            .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                            paramValue, "Param type is not supported");
            resultcode=RESULT_INVALID;
        } else {
            // Password values are not written to the log
            if(MxAccessMngrCSPService.DEBUG)
                Log.d(TAG, "param Type is in handleParameter:: " + paramName +"  value is ::"
                        + (paramName.toUpperCase().contains("PASSWORD") ? "****" : paramValue));
            // Null or empty values are rejected for every supported parameter before any state
            // field is touched.
            if (paramValue == null || paramValue.isEmpty()) {
                response = ErrorUtils.buildResponse(ErrorUtils.addError(errorInfo, "AccessMgr", "invalid"), "AccessMgr", paramName,
                        paramValue, "Param value is null");
                resultcode=RESULT_INVALID;
            } else {
                switch (supportedParams.indexOf(paramName.toUpperCase())) {
                    // Only 1 and 2 are accepted. 3, 4 and anything else give the same unsupported
                    // error and leave operationMode unchanged. An accepted value is applied at
                    // once through applyOperationMode, whose code becomes the result.
                    case 0:
                        if (paramValue.equalsIgnoreCase("1"))
                            operationMode = 1;
                        else if (paramValue.equalsIgnoreCase("2"))
                            operationMode = 2;
                        else if (paramValue.equalsIgnoreCase("3")){
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                                            paramValue, "Wrong value of param-value");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        else if (paramValue.equalsIgnoreCase("4")){
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                                            paramValue, "Wrong value of param-value");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                                            paramValue, "Wrong value of param-value");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        resultCode = applyOperationMode(errorInfo);
                        break;
                    case 1:
                        // Values 0 and 1 only record the choice. 2 empties the COMMON group
                        // immediately. 3 leaves deletePackageAction as it was and only opens the
                        // way for DELETEPACKAGESIGN. For example, if 3 is the first action sent,
                        // the action stays at -1 and a DELETEPACKAGENAMES afterwards fails as
                        // missing.
                        if (paramValue.equalsIgnoreCase("0"))
                            deletePackageAction = 0;
                        else if (paramValue.equalsIgnoreCase("1"))
                            deletePackageAction = 1;
                        else if (paramValue.equalsIgnoreCase("2")) {
                            deletePackageAction = 2;
                            // Clearing COMMON happens when the action is received, so no
                            // DELETEPACKAGENAMES is needed for value 2.
                            if(whitelistManager.clearGroupPackages("COMMON")){
                                resultCode = RESULT_SUCCESS;
                            } else {
                                errorInfo = ErrorUtils.addError(errorInfo, "AccessMgr", "exception");
                                response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                        paramValue, "Error in deleting all packages");
                                resultCode = RESULT_ERROR;
                            }
                        }
                        else if (paramValue.equalsIgnoreCase("3")) {
                            deleteSignaturesRequested=true;
                        }
                        else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                                            paramValue, "Wrong value of delete package action value");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 2:
                        // A recorded action of 0, 1 or 2 passes the check, but only 1 acts. It
                        // removes the packages from COMMON now and keeps the normalized names, so
                        // a later APPVERIFYSIGNMODE 2 or 3 also removes their app keys.
                        if (deletePackageAction == 1 || deletePackageAction == 0|| deletePackageAction == 2) {
                            if (deletePackageAction == 1) {
                                deletePackageNames = whitelistManager.normalizeList(paramValue).split(",");
                                deletePackageNamesSet = true;
                                // deletePackages receives the raw value, while the stored list is
                                // the normalized value split on commas.
                                if(whitelistManager.deletePackages("COMMON", paramValue)){
                                    resultCode = RESULT_SUCCESS;
                                } else {
                                    errorInfo = ErrorUtils.addError(errorInfo,
                                            "AccessMgr", "exception");
                                    response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                            paramValue, " Error in deleting packages");
                                    resultCode = RESULT_ERROR;
                                }
                            }
                        } else {
                            errorInfo = ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "missing");
                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName, paramValue,
                                    " Delete package action is not available");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 3:
                        // Only 0 and 1 are accepted. Either value just records the action for
                        // ADDPACKAGENAMES.
                        if (paramValue.equalsIgnoreCase("0"))
                            addPackageAction = 0;
                        else if (paramValue.equalsIgnoreCase("1"))
                            addPackageAction = 1;
                        else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                                            paramValue, "Wrong value of param-value ");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 4:
                        // Only action 1 acts. The packages join COMMON now, and the names are kept
                        // for pairing with ADDPACKAGESIGN signatures when APPVERIFYSIGNMODE 2 or 3
                        // later runs applyAppSignatures. Action 0 accepts the names and does
                        // nothing with them.
                        if (addPackageAction == 1 || addPackageAction == 0) {
                            if (addPackageAction == 1) {
                                //When AddPackageAction is 1 so Whitelist and appVeriffy list
                                if(MxAccessMngrCSPService.DEBUG)
                                    Log.i(TAG,"Come for add package to whitelist and app verify sign list");
                                packageNames = whitelistManager.normalizeList(paramValue).split(",");
                                addPackagesRequested = true;
                                // The names are stored and the request flag set before addPackages
                                // runs, so a failed whitelist add still leaves them queued for
                                // signature pairing.
                                if(whitelistManager.addPackages("COMMON", paramValue)){
                                    resultCode = RESULT_SUCCESS;
                                } else {
                                    errorInfo = ErrorUtils.addError(errorInfo,
                                            "AccessMgr", "exception");
                                    response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                            paramValue, " Error in adding packages");
                                    resultCode = RESULT_ERROR;
                                }

                                if(MxAccessMngrCSPService.DEBUG)
                                    Log.i(TAG,"Come for add package to whitelist and app verify sign list");
                            }
                        } else {
                            errorInfo = ErrorUtils
                                    .addError(errorInfo, "AccessMgr", "missing");
                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName, paramValue,
                                    " Add package action is not available");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 5:
                        // Every accepted value sets deleteGroupAction, which DELETEGROUPNAMES
                        // checks. Only 1 turns on named deletion, and 2 deletes all groups at once.
                        if (paramValue.equalsIgnoreCase("0"))
                            deleteGroupAction = true;
                        else if (paramValue.equalsIgnoreCase("1")) {
                            deleteGroupAction = true;
                            deleteNamedGroups = true;
                        } else if (paramValue.equalsIgnoreCase("2")) {
                            deleteGroupAction = true;
                            if(whitelistManager.deleteAllGroups()) {
                                resultCode = RESULT_SUCCESS;
                            } else {
                                errorInfo = ErrorUtils.addError(errorInfo, "AccessMgr", "exception");
                                response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                        paramValue, "Error in deleting all groups");
                                resultCode = RESULT_ERROR;
                            }
                         } else {
                            response = ErrorUtils.buildResponse(ErrorUtils.addError(errorInfo, "AccessMgr", "invalid"),
                                    "AccessMgr", paramName,paramValue, " Delete group action contains wrong value");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 6:
                        // Needs a prior DELETEGROUPACTION. The trimmed names are passed to
                        // deleteGroups only if that action was 1 at some point; after 0 or 2 alone
                        // the names are accepted and ignored. Because deleteNamedGroups is never
                        // cleared, a 1 followed by a 0 still deletes.
                        if (deleteGroupAction == true) {
                            if (deleteNamedGroups) {
                                if(whitelistManager.deleteGroups(paramValue.trim())){
                                    resultCode = RESULT_SUCCESS;
                                } else {
                                    errorInfo = ErrorUtils.addError(errorInfo,
                                            "AccessMgr", "exception");
                                    response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                            paramValue, "Error in deleting specific groups");
                                    resultCode = RESULT_ERROR;
                                }
                            }
                        } else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                            paramValue, " Delete group action is not available");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 7:
                        // 0 only marks the action. 1 also makes the following ADDGROUPNAME and
                        // ADDGROUPPACKAGES act.
                        if (paramValue.equalsIgnoreCase("0"))
                            addGroupAction = true;
                        else if (paramValue.equalsIgnoreCase("1")) {
                            addNamedGroup = true;
                            addGroupAction = true;
                        } else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "invalid"), "AccessMgr",
                                            paramName, paramValue, " Add group action contains wrong value ");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 8:
                        // The trimmed name is remembered before the existence check, so
                        // ADDGROUPPACKAGES targets it whether the group was just created or
                        // already existed. The existence check uses the group list from the
                        // app-lock service.
                        if (addGroupAction) {
                            if (addNamedGroup) {
                                currentGroupName = paramValue.trim();
                                Log.d(TAG, "group in ADDGROUP1NAME"+currentGroupName);
                                boolean groupExists = whitelistManager.containsGroup(appLockoutService.getGroups(),currentGroupName);
                                Log.d(TAG, "group in ADDGROUP1NAME group::::"+groupExists);
                                Log.d(TAG, "group in ADDGROUP1NAME group list::::"+appLockoutService.getGroups().toString());
                                // An existing group is neither recreated nor an error. Only a
                                // failed addGroup for a new group sets RESULT_ERROR.
                                if (!groupExists) {
                                    if(whitelistManager.addGroup(paramValue)){
                                        resultCode = RESULT_SUCCESS;
                                    }else {
                                        errorInfo = ErrorUtils.addError(errorInfo,
                                                "AccessMgr", "exception");
                                        response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                                paramValue, "Error in adding group");
                                        resultCode = RESULT_ERROR;
                                    }
                                }
                            }
                        } else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                            paramValue, " Add group action is not available ");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 9:
                        // Adds the packages to the group named by the last ADDGROUPNAME. Success
                        // clears that name, so a second ADDGROUPPACKAGES without a new name is
                        // rejected as missing. On failure the name stays, and the error text
                        // includes it.
                        if (addGroupAction) {
                            if (addNamedGroup) {
                                Log.d(TAG, "group in ADDGROUP1PACKAGES"+currentGroupName);
                                if(currentGroupName.isEmpty() || currentGroupName == null){
                                    response = ErrorUtils
                                            .buildResponse(ErrorUtils
                                                    .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                                    paramValue, "Group name is null, please provide group name ");
                                    resultcode=RESULT_INVALID;
                                    return resultcode;
                                }
                                if(whitelistManager.addPackages(currentGroupName, paramValue)){
                                    currentGroupName = "";
                                    resultCode = RESULT_SUCCESS;
                                } else {
                                    errorInfo = ErrorUtils.addError(
                                            errorInfo, "AccessMgr", "exception");
                                    response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                            paramValue, "Error in adding packages in " + currentGroupName);
                                    resultCode = RESULT_ERROR;
                                }

                            }
                        } else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                            paramValue, " Add group action is not available ");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 22:
                        // Follows the same pattern as DELETEGROUPACTION: 0 marks the action, 1
                        // also turns on named deletion, and 2 deletes all users at once through
                        // the whitelist manager.
                        if (paramValue.equalsIgnoreCase("0"))
                            deleteUserAction = true;
                        else if (paramValue.equalsIgnoreCase("1")) {
                            deleteUserAction = true;
                            deleteNamedUsers = true;
                        } else if (paramValue.equalsIgnoreCase("2")) {
                            deleteUserAction = true;
                            if (whitelistManager.deleteAllUsers()){
                                resultCode = RESULT_SUCCESS;
                            } else {
                                errorInfo = ErrorUtils
                                        .addError(errorInfo, "AccessMgr", "exception");
                                response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                        paramValue, "Error in deleting all users");
                                resultCode = RESULT_ERROR;
                            }
                        } else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "invalid"), "AccessMgr", paramName,
                                            paramValue, " Wrong value of DeleteUserAction ");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 23: // DELETEUSERNAMES
                        // Rejected without a prior DELETEUSERACTION. Otherwise the trimmed names
                        // are deleted only if named deletion was turned on at some point, and they
                        // are ignored after 0 or 2 alone.
                        if (!deleteUserAction) {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                            paramValue, " delete user action is not available ");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        } else {
                            if (deleteNamedUsers) {
                                if(whitelistManager.deleteUsers(paramValue.trim())) {
                                    resultCode = RESULT_SUCCESS;
                                } else {
                                    errorInfo = ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "exception");
                                    response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                            paramValue, "Error in deleting specific users");
                                    resultCode = RESULT_ERROR;
                                }
                            }
                        }
                        break;
                    case 24: // ADDUSER1ACTION
                        // 0 marks the action, so the later user parameters pass the action check.
                        // The name, password and group steps then do nothing, but ADDUSER1TYPE
                        // still acts on any user remembered earlier. 1 also enables creating the
                        // user and setting its password and groups.
                        if (paramValue.equalsIgnoreCase("0")) {
                            addUserAction = true;
                        } else if (paramValue.equalsIgnoreCase("1")) {
                            addUserAction = true;
                            addUserEnabled = true;
                        } else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "invalid"), "AccessMgr", paramName,
                                            paramValue, " Wrong value of AddUserAction ");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 25: // ADDUSER1NAME
                        if (!addUserAction) {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                            paramValue, " add user action is not available ");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }else{
                            // The user is created through multiUserManager, and its trimmed name
                            // is remembered only on success. After a failure, currentUserName
                            // still holds any user added earlier, and the later user parameters
                            // act on that user.
                            if (addUserEnabled) {
                                if(multiUserManager.addUser(paramValue.trim())) {
                                    currentUserName = paramValue.trim();
                                    resultCode = RESULT_SUCCESS;
                                } else {
                                    errorInfo = ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "exception");
                                    response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                            paramValue, "Error in adding user");
                                    resultCode = RESULT_ERROR;
                                }
                            }
                        }
                        break;
                    case 26: // ADDUSER1PASSWORD
                        if (!addUserAction) {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                            paramValue, " add user action is not available ");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        if (addUserEnabled) {
                            // Needs a remembered user name. The value goes to setEncryptedPassword
                            // as given, without trimming. The user is enabled only after that
                            // succeeds, and the outcome of enableUser does not change the result.
                            if(!currentUserName.isEmpty() && currentUserName !=null) {
                                if (multiUserManager.setEncryptedPassword(currentUserName, paramValue)) {
                                    multiUserManager.enableUser(currentUserName);
                                    resultCode = RESULT_SUCCESS;
                                } else {
                                    errorInfo = ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "exception");
                                    response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                            paramValue, "Error in adding password");
                                    resultCode = RESULT_ERROR;
                                }
                            } else {
                                errorInfo = ErrorUtils
                                        .addError(errorInfo, "AccessMgr", "exception");
                                response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                        paramValue, "User name is null or empty");
                                resultCode = RESULT_ERROR;
                            }
                        }
                        break;
                    case 27: // ADDUSER1TYPE
                        if (!addUserAction) {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                            paramValue, " add user action is not available ");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        } else {
                            // Checks only for a remembered user name, not addUserEnabled, so the
                            // type applies to the last user added successfully.
                            if(!currentUserName.isEmpty() && currentUserName !=null ){
                                // The trimmed value is compared with the two type strings,
                                // ignoring case. For example, " admin " grants admin rights, while
                                // NONADMIN without the space is rejected with RESULT_INVALID.
                                if (paramValue.trim().equalsIgnoreCase(ADMIN_TYPE)) {
                                    if (multiUserManager.enableAdminPermission(currentUserName)) {
                                        resultCode = RESULT_SUCCESS;
                                    } else {
                                        errorInfo = ErrorUtils.addError(errorInfo, "AccessMgr", "exception");
                                        response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                                paramValue, "Error in enabling user as admin");
                                        resultCode = RESULT_ERROR;
                                    }
                                }else if (paramValue.trim().equalsIgnoreCase(NON_ADMIN_TYPE)){
                                    if (multiUserManager.disableAdminPermission(currentUserName)) {
                                        resultCode = RESULT_SUCCESS;
                                    } else {
                                        errorInfo = ErrorUtils.addError(errorInfo, "AccessMgr", "exception");
                                        response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                                paramValue, "Error in disabling user as admin");
                                        resultCode = RESULT_ERROR;
                                    }
                                }else {
                                    errorInfo = ErrorUtils.addError(errorInfo, "AccessMgr", "exception");
                                    response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                            paramValue, "Wrong valur of AddUserType");
                                    resultCode = RESULT_INVALID;
                                }
                            }else {
                                errorInfo = ErrorUtils.addError(errorInfo, "AccessMgr", "exception");
                                response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                        paramValue, "User name is null or empty");
                                resultCode = RESULT_ERROR;
                            }
                        }
                        break;
                    case 28: // ADDUSER1GROUPNAMES
                        if (!addUserAction) {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                            paramValue, " add user action is not available ");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        if (addUserEnabled) {
                            // Adds the remembered user to the groups named in the trimmed value
                            // through the whitelist manager. Without a remembered user this is an
                            // error, not a no-op.
                            if(!currentUserName.isEmpty() && currentUserName !=null) {
                                if (whitelistManager.addUserToGroups(currentUserName, paramValue.trim())) {
                                    resultCode = RESULT_SUCCESS;
                                } else {
                                    response = ErrorUtils
                                            .buildResponse(ErrorUtils
                                                    .addError(errorInfo, "AccessMgr", "exception"), "AccessMgr", paramName,
                                                    paramValue, "Error in adding user to groups");
                                    resultCode = RESULT_ERROR;
                                }
                            } else {
                                response = ErrorUtils
                                        .buildResponse(ErrorUtils
                                                .addError(errorInfo, "AccessMgr", "exception"), "AccessMgr", paramName,
                                                paramValue, "User name is null or empty");
                                resultCode = RESULT_ERROR;
                            }
                        }
                        break;
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                    case 59:
                    case 60:
                    case 61:
                    case 62:
                    case 63:
                    case 64:
                    case 65:
                    case 66:
                    case 67:
                    case 68:
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                    case 73:
                        // ADDGROUP2 to ADDGROUP5 and ADDUSER2 to ADDUSER10 parameters, at
                        // positions 10 to 21 and 29 to 73, only set the response text to
                        // "unsupported"; the result code is not changed here.
                        response = "unsupported";
                        break;
                    case 74:
                        // Applies the same choice one of two ways, depending on the version from
                        // getMxVersion. At 4.3 or above it goes through the add-on service. Below
                        // that, including 0 when no system-information service is bound, it writes
                        // a persisted system property. Value 1 means full settings, 2 means
                        // reduced, and anything else is rejected.
                        if(MxAccessMngrCSPService.DEBUG)
                            Log.i(TAG, "calling settings parameters");
                        Log.i(TAG, "OSX version::" + getMxVersion());

                        // The parsed float is widened to double for this comparison. 4.3f is
                        // slightly above the double 4.3, so a parsed version of exactly 4.3
                        // passes.
                        if (getMxVersion() >= 4.3) {
                            Log.i(TAG, "Enabling / disabling system settings name+++" + paramName + "  Value is ::" + paramValue);
                            if (paramValue.equalsIgnoreCase("1")) {
                                // Full system settings
                                if (mxAddonService.getReducedSysSettings()) {
                                    if (!mxAddonService.setReducedSysSettings(false)) {
                                        errorInfo = ErrorUtils.addError(errorInfo, "AccessMgr",
                                                "exception");
                                        response = ErrorUtils.buildResponse(errorInfo, "AccessMgr",
                                                paramName, paramValue,
                                                "Error in changing system settings");
                                        resultCode = RESULT_ERROR;
                                    }
                                }
                            } else if (paramValue.equalsIgnoreCase("2")) {
                                // Reduced system settings
                                if (!mxAddonService.getReducedSysSettings()) {
                                    if (!mxAddonService.setReducedSysSettings(true)) {
                                        errorInfo = ErrorUtils.addError(errorInfo, "AccessMgr",
                                                "exception");
                                        response = ErrorUtils.buildResponse(errorInfo, "AccessMgr",
                                                paramName, paramValue,
                                                "Error in changing system settings");
                                        resultCode = RESULT_ERROR;
                                    }
                                }
                            } else {
                                response = ErrorUtils
                                        .buildResponse(ErrorUtils
                                                .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                                                paramValue, "Wrong value of param-value");
                                resultcode=RESULT_INVALID;
                                return resultcode;
                            }
                        } else {
                            // On this path, value 1 stores true and value 2 stores false in the
                            // persisted full-settings property. Either one sets RESULT_SUCCESS.
                            SystemSettingsWriter setNetworkSetting = new SystemSettingsWriter(
                                    context, privilegedCommandRunner);
                            if (paramValue.equalsIgnoreCase("1")) {
                                // Full system settings
                                String value = "true";
                                setNetworkSetting.setProperty("persist.mx.syssettings.full",
                                        value);
                                resultCode = RESULT_SUCCESS;
                            } else if (paramValue.equalsIgnoreCase("2")) {
                                // Reduced system settings
                                String value = "false";
                                setNetworkSetting.setProperty("persist.mx.syssettings.full",
                                        value);
                                resultCode = RESULT_SUCCESS;
                            } else {
                                response = ErrorUtils
                                        .buildResponse(ErrorUtils
                                                .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                                                paramValue, "Wrong value of param-value");
                                resultcode=RESULT_INVALID;
                                return resultcode;
                            }
                        }
                    // SYSTEMSETTINGS has no break of its own and runs on into this case, whose
                    // break ends it. VERSION itself is accepted and ignored.
                    case 75:
                        break;
                    case 76:
                        // Gated on API level 19 or higher. 0 and 1 are only recorded for
                        // ADDPACKAGENAMESALLOWXML.
                        if (getDeviceBuildVersion() >= MIN_XML_API_LEVEL) {
                            if (paramValue.equalsIgnoreCase("0"))
                                allowXmlAction = 0;
                            else if (paramValue.equalsIgnoreCase("1"))
                                allowXmlAction = 1;
                            else {
                                response = ErrorUtils
                                        .buildResponse(ErrorUtils
                                                .addError(errorInfo, "AccessMgr", "invalid"), "AccessMgr", paramName,
                                                paramValue, "Wrong value of param ");
                                resultcode=RESULT_INVALID;
                                return resultcode;
                            }
                        } else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                                            paramValue, "This feature is not supported in API level " + getDeviceBuildVersion());
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 77:
                        if (getDeviceBuildVersion() >= MIN_XML_API_LEVEL) {
                            // With action 1, the packages are added both to COMMON and to the
                            // allow-submit-XML list, and then the normalized names are kept for
                            // ADDPACKAGESIGNALLOWXML. Action 0 accepts the names and ignores them.
                            if (allowXmlAction == 1 || allowXmlAction == 0) {
                                if (allowXmlAction == 1) {
                                    if(whitelistManager.addPackages("COMMON", paramValue)){
                                        resultCode = RESULT_SUCCESS;
                                    } else {
                                        errorInfo = ErrorUtils.addError(
                                                errorInfo, "AccessMgr", "exception");
                                        response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                                paramValue, " Error in adding packages to whitelist");
                                        resultCode = RESULT_ERROR;
                                    }
                                    if(whitelistManager.addAllowSubmitXmlPackages(paramValue)){
                                        resultCode = RESULT_SUCCESS;
                                    } else {
                                        response = ErrorUtils
                                                .buildResponse(ErrorUtils
                                                        .addError(errorInfo, "AccessMgr", "exception"), "AccessMgr", paramName,
                                                        paramValue, " Error in adding packages to allow submit XML");
                                        resultCode = RESULT_ERROR;
                                    }
                                    allowXmlPackageNames = whitelistManager.normalizeList(paramValue).split(",");
                                    allowXmlPackagesRequested = true;
                                }
                            } else {
                                response = ErrorUtils
                                        .buildResponse(ErrorUtils
                                                .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                                paramValue, " Add package action allow xml is not available");
                                resultcode=RESULT_INVALID;
                                return resultcode;
                            }
                        } else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                                            paramValue, "This feature is not supported in API level " + getDeviceBuildVersion());
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 78:
                        // Unlike ADDPACKAGESIGN, these signatures are applied at once, but only
                        // when ADDPACKAGENAMESALLOWXML with action 1 came first; otherwise they
                        // are just stored. This case has no API-level check.
                        allowXmlSignatures = whitelistManager.normalizeList(paramValue).split(",");
                        allowXmlSignaturesRequested = true;
                        resultCode = RESULT_SUCCESS;
                        if (allowXmlSignaturesRequested && allowXmlPackagesRequested) {
                            // Pairs by position, last to first, as applyAppSignatures does: names
                            // [a, b] with signatures [s1, s2] add (b, s2) and then (a, s1). A
                            // length mismatch returns RESULT_INVALID before any key is added.
                            if (allowXmlPackageNames.length != allowXmlSignatures.length) {
                                response = ErrorUtils.buildResponse(ErrorUtils
                                        .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName, paramValue,
                                        "Can not add app signature : Add Package Name and Signature size are not matching");
                                resultcode=RESULT_INVALID;
                                return resultcode;
                            } else {
                                android.content.pm.Signature signature = null;
                                for (int i = allowXmlPackageNames.length; i > 0; i--) {
                                    signature = new android.content.pm.Signature(allowXmlSignatures[i - 1]);
                                    try {
                                        if (!appLockoutService.addAppKey(allowXmlPackageNames[i - 1], signature)) {
                                            errorInfo = ErrorUtils
                                                    .addError(errorInfo, "AccessMgr", "exception");
                                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName, paramValue,
                                                    "Error in adding application signature");
                                            resultCode = RESULT_ERROR;
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                        response = ErrorUtils.buildResponse(ErrorUtils.addError(errorInfo, "AccessMgr", "RemoteException"),
                                                "AccessMgr", paramName, paramValue, e.getMessage());
                                        resultCode = RESULT_ERROR;
                                    }
                                }
                            }
                        }
                        break;
                    case 79:
                        if (getDeviceBuildVersion() >= MIN_XML_API_LEVEL) {
                            // 0 and 1 are recorded for the package-name parameters that follow. 2
                            // at once lets every whitelisted package submit XML.
                            if (paramValue.equalsIgnoreCase("0"))
                                submitXmlAction = 0;
                            else if (paramValue.equalsIgnoreCase("1"))
                                submitXmlAction = 1;
                            else if (paramValue.equalsIgnoreCase("2")) {
                                submitXmlAction = 2;
                                if (whitelistManager.allowSubmitXmlForWhitelisted()) {
                                    resultCode = RESULT_SUCCESS;
                                } else {
                                    errorInfo = ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "exception");
                                    response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                            paramValue, " Error in adding whitelisted packages to allow submit XML");
                                    resultCode = RESULT_ERROR;
                                }
                            } else {
                                response = ErrorUtils
                                        .buildResponse(ErrorUtils
                                                .addError(errorInfo, "AccessMgr", "invalid"), "AccessMgr", paramName,
                                                paramValue, "Wrong value of param ");
                                resultcode=RESULT_INVALID;
                                return resultcode;
                            }
                        } else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                                            paramValue, "This feature is not supported in API level " + getDeviceBuildVersion());
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 80:
                        if (getDeviceBuildVersion() >= MIN_XML_API_LEVEL) {
                            // Any recorded action passes the check, but only action 1 adds the
                            // packages. With 0 or 2 they are accepted and ignored.
                            if (submitXmlAction == 1 || submitXmlAction == 0 || submitXmlAction == 2) {
                                if (submitXmlAction == 1) {
                                    if(whitelistManager.addAllowSubmitXmlPackages(paramValue)){
                                        resultCode = RESULT_SUCCESS;
                                    } else {
                                        response = ErrorUtils
                                                .buildResponse(ErrorUtils
                                                        .addError(errorInfo, "AccessMgr", "exception"), "AccessMgr", paramName,
                                                        paramValue, " Error in adding packages to allow submit XML");
                                        resultCode = RESULT_ERROR;
                                    }
                                }
                            } else {
                                response = ErrorUtils
                                        .buildResponse(ErrorUtils
                                                .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                                paramValue, " allow submit xml action is not available");
                                resultcode=RESULT_INVALID;
                                return resultcode;
                            }
                        } else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                                            paramValue, "This feature is not supported in API level " + getDeviceBuildVersion());
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 81:
                        if (getDeviceBuildVersion() >= MIN_XML_API_LEVEL) {
                            // Removal works after action 1 or 2, so packages can be taken back out
                            // after the grant to all whitelisted packages. Action 0 ignores the
                            // names.
                            if (submitXmlAction == 1 || submitXmlAction == 0 || submitXmlAction == 2) {
                                if (submitXmlAction == 1 || submitXmlAction == 2 ) {
                                    if(whitelistManager.removeAllowSubmitXmlPackages(paramValue)){
                                        resultCode = RESULT_SUCCESS;
                                    } else {
                                        errorInfo = ErrorUtils
                                                .addError(errorInfo, "AccessMgr", "exception");
                                        response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                                paramValue, " Error in deleting packages from allow submit XML");
                                        resultCode = RESULT_ERROR;
                                    }
                                }
                            } else {
                                response = ErrorUtils
                                        .buildResponse(ErrorUtils
                                                .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                                paramValue, "Allow submit xml action is not available");
                                resultcode=RESULT_INVALID;
                                return resultcode;
                            }
                        } else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "unsupported"), "AccessMgr", paramName,
                                            paramValue, "This feature is not supported in API level " + getDeviceBuildVersion());
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 82:
                        // Only stores the signatures. applyAppSignatures adds them as app keys
                        // later, when APPVERIFYSIGNMODE is 2 or 3, and only if ADDPACKAGENAMES
                        // with action 1 also arrived. No action parameter is checked first.
                        signatures = whitelistManager.normalizeList(paramValue).split(",");
                        addSignaturesRequested = true;
                        break;
                    case 83:
                        // Needs DELETEPACKAGESACTION 3 earlier. The signatures are only stored
                        // here; applyAppSignatures removes them later.
                        if (deleteSignaturesRequested) {
                            deleteSignatures = whitelistManager.normalizeList(paramValue).split(",");
                            deleteSignaturesSet = true;
                        } else {
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "missing"), "AccessMgr", paramName,
                                            paramValue, "Delete specified Signature action is not available");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;
                    case 84:
                        // A value v selects key mode v minus one: 1 sets mode 0, 2 sets mode 1 and
                        // 3 sets mode 2, the mapping that queryParameter reverses. Mode 0 is set
                        // without the app-lock check that modes 1 and 2 need.
                        if (paramValue.equalsIgnoreCase("1")) {
                            //Do not verify app signature
                            if (appLockoutService.getAppKeyMode() != 0) {
                                if (!appLockoutService.setAppKeyMode(0)) {
                                    errorInfo = ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "exception");
                                    response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                            paramValue, " Error in setting app verification mode to - Do not verify app signature");
                                    resultCode = RESULT_ERROR;
                                }
                            }
                        } else if (paramValue.equalsIgnoreCase("2")) {
                            //Verify User application signature Mode
                                resultCode = applyAppSignatures(paramName, paramValue, errorInfo);
                                // Switching to mode 1 requires app lock to be on. With it off, the
                                // signature changes above have still been applied, but the result
                                // is an error.
                                if (1 != appLockoutService.getAppKeyMode()) {
                                    if (appLockoutService.isAppLockEnabled()) {
                                        if (!appLockoutService.setAppKeyMode(1)) {
                                            errorInfo = ErrorUtils
                                                    .addError(errorInfo, "AccessMgr", "exception");
                                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                                    paramValue, " Error in setting app verification mode to - Verify user app signature");
                                            resultCode = RESULT_ERROR;
                                        }
                                    } else {
                                        errorInfo = ErrorUtils
                                                .addError(errorInfo, "AccessMgr", "exception");
                                        response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                                paramValue, "Can not set app verification mode - Applock is disabled");
                                        resultCode = RESULT_ERROR;
                                    }
                                }
                        } else if (paramValue.equalsIgnoreCase("3")){
                            //Verify All application signatures
                            if (getMxVersion() >= 5.0) {
                                // Refused when getMxVersion reports 5.0 or more, with no signature
                                // changes applied. With no system-information service the version
                                // is 0, so this mode is allowed.
                                errorInfo = ErrorUtils.addError(
                                        errorInfo, "AccessMgr", "unsupported");
                                response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                        paramValue, "App verification mode(Verify all apps signature ) is not supported in MX5.0 and further versions.");
                                resultCode = RESULT_ERROR;
                            } else {
                                // Follows the same sequence as value 2: apply pending signature
                                // changes, then switch to key mode 2 only if app lock is on.
                                resultCode = applyAppSignatures(paramName, paramValue, errorInfo);
                                if (2 != appLockoutService.getAppKeyMode()) {
                                    if (appLockoutService.isAppLockEnabled()) {
                                        if (!appLockoutService.setAppKeyMode(2)) {
                                            errorInfo = ErrorUtils
                                                    .addError(errorInfo, "AccessMgr", "exception");
                                            response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                                    paramValue, " Error in setting app verification mode to - Verify all apps signature");
                                            resultCode = RESULT_ERROR;
                                        }
                                    } else {
                                        errorInfo = ErrorUtils
                                                .addError(errorInfo, "AccessMgr", "exception");
                                        response = ErrorUtils.buildResponse(errorInfo, "AccessMgr", paramName,
                                                paramValue, "Can not set app verification mode - Applock is disabled");
                                        resultCode = RESULT_ERROR;
                                    }
                                }
                            }
                        } else if (!paramValue.equalsIgnoreCase("0")) {
                            // "0" leaves the verification mode unchanged
                            response = ErrorUtils
                                    .buildResponse(ErrorUtils
                                            .addError(errorInfo, "AccessMgr", "invalid"), "AccessMgr", paramName,
                                            paramValue, "Wrong value of param ");
                            resultcode=RESULT_INVALID;
                            return resultcode;
                        }
                        break;

                    default:
                        // Catches a supported name whose position has no case above.
                        response = ErrorUtils
                                .buildResponse(ErrorUtils
                                        .addError(errorInfo, "AccessMgr", "unknown"), "AccessMgr", paramName,
                                        paramValue, "Wrong value of param-name");
                        resultcode=RESULT_INVALID;
                        return resultcode;
                }
                // Branches that break rather than return report resultCode here. The unsupported
                // ADDGROUP2 to ADDUSER10 names therefore return the success code set at the start.
                resultcode = resultCode;
            }
        }
        return resultcode;
    }
}
