/*
 * Applies and reports access-control settings for apps, groups and users by calling the remote
 * lockout, multi-user, add-on, system-information and privileged-command services. handleParameter
 * takes one name/value pair per call, finds the name's position in paramNames and switches on it.
 * Action names store a flag or mode in fields, and the matching list, name, password, type or
 * signature names read that stored state, so each call depends on what earlier calls left behind.
 * Package names and signatures collected across calls are paired by updateAppSignatures when
 * APPVERIFYSIGNMODE is 2 or 3. handleQuery answers six read-only queries, and both entry points
 * return resultCode and leave their text in statusText.
 */
package com.symbol.mxmf.csp.accessmgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.common.response.ResponseBuilder;
import com.symbol.common.response.ResponseInfo;
import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.IAppLockoutService;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.osx.proxyframework.ISystemInformationReporting;

import java.util.Map;

public class AccessManagerCsp extends CspBase {
    /**
     * Tag for every Log call here; the calls wrapped in MxAccessMngrCSPService.DEBUG log only when
     * that flag is true, while the ADDGROUPNAME and SYSTEMSETTINGS branches also log without that
     * check.
     */
    private static String logTag = "AccessMgrCharacteristic";
    /**
     * Matched case-insensitively against the trimmed ADDUSER1TYPE value: ADMIN grants admin
     * permission, NON ADMIN (with its space) removes it, and any other text is rejected with
     * RESULT_ERROR.
     */
    private static String adminType = "ADMIN";
    private static String nonAdminType = "NON ADMIN";

    /**
     * Lowest SDK level at which the names at positions 76, 77, 79, 80 and 81 are accepted; KITKAT
     * is API level 19, so on API 18 those names fail with RESULT_ERROR and a message naming level
     * 18.
     */
    private static int minApiLevel = Build.VERSION_CODES.KITKAT;

    /**
     * Used for the VERSION query's own package lookup and handed to SystemPropertySetter on the
     * older SYSTEMSETTINGS path.
     */
    private Context context;
    /**
     * The five service references are static, so each new instance overwrites them for every
     * instance, and all methods here read these shared copies.
     */
    private static ISystemInformationReporting systemInfoReporter;
    private static IMultiUserManager multiUserManager;
    private static IAppLockoutService lockoutService;
    private static IMxAddonServiceManager addonService;
    private static IPrivilegedCommandRunner privilegedRunner;

    /**
     * Wraps the lockout and multi-user services for group, package, user and submit-XML list work;
     * built once in the constructor.
     */
    private UserGroupManager userGroupManager;

    /**
     * Read by applyOperationMode: 1 makes sure app lock is off and 2 makes sure it is on. It
     * starts at 1, but nothing is applied until an OPERATIONMODE parameter arrives, and
     * handleParameter only ever stores 1 or 2.
     */
    private int operationMode = 1;
    /**
     * -1 means no action has been given yet. ADDPACKAGENAMES is rejected unless addPackageAction
     * is 0 or 1 and acts only on 1; DELETEPACKAGENAMES accepts 0, 1 or 2 in deletePackageAction
     * and acts only on 1.
     */
    private int addPackageAction = -1;
    private int deletePackageAction = -1;

    /**
     * Same -1 convention: allowXmlAction gates ADDPACKAGENAMESALLOWXML, which acts only on 1, and
     * allowSubmitXmlAction gates ALLOWSUBMITXMLPACKAGENAMES (acts on 1) and
     * DISALLOWSUBMITXMLPACKAGENAMES (acts on 1 or 2).
     */
    private int allowXmlAction = -1;
    private int allowSubmitXmlAction = -1;

    /**
     * Each pair records whether the action was given and whether it targets specific names. A name
     * parameter fails with RESULT_ERROR when its action flag is false and succeeds without doing
     * anything when only the action flag is true. Nothing in this class resets these flags, so
     * once set they hold for every later call on the instance.
     */
    private Boolean deleteGroupAction = false;
    private Boolean deleteSpecificGroups = false;
    private Boolean addGroupAction = false;
    private Boolean addSpecificGroup = false;
    private Boolean deleteUserAction = false;
    private Boolean deleteSpecificUsers = false;
    private Boolean addUserAction = false;
    private Boolean addSpecificUser = false;
    /**
     * userName is the last user addUser created and is the target of the password, type and
     * group-name steps; groupName holds the trimmed ADDGROUPNAME value until packages are added to
     * that group.
     */
    private String userName = "";
    private String groupName = "";

    String statusMessage = "";
    private int resultCode = RESULT_SUCCESS;
    /**
     * Carry package names and signatures from their own parameters to updateAppSignatures or to
     * ADDPACKAGESIGNALLOWXML. Each array is the normalized comma list split on commas, and the
     * matching flag tells whether it has been filled.
     */
    boolean addPackageNamesSet = false;
    boolean addSignaturesSet = false;
    boolean deleteSignatureAction = false;
    boolean deleteSignaturesSet = false;
    boolean deleteSignByName = false;
    boolean deletePackageNamesSet = false;
    boolean allowXmlSignEnabled= false;
    boolean allowXmlListsSet= false;
    String[] addPackageNames;
    String[] addPackageSignatures;
    String[] deletePackageNames;
    String[] deletePackageSignatures;

    String[] allowXmlPackageNames;
    String[] allowXmlSignatures;

    /**
     * handleParameter switches on a name's position in this list, so case 0 is OPERATIONMODE, 74
     * is SYSTEMSETTINGS and 84 is APPVERIFYSIGNMODE. Inserting, removing or reordering an entry
     * moves every later name onto a different case.
     */
    private String[] paramNames =
        {
            "OPERATIONMODE",
            "DELETEPACKAGESACTION",
            "DELETEPACKAGENAMES",
            "ADDPACKAGESACTION",
            "ADDPACKAGENAMES",
            "DELETEGROUPACTION",
            "DELETEGROUPNAMES",
            "ADDGROUPACTION",
            "ADDGROUPNAME",
            "ADDGROUPPACKAGES",
            "ADDGROUP2ACTION",
            "ADDGROUP2NAME",
            "ADDGROUP2PACKAGES",
            "ADDGROUP3ACTION",
            "ADDGROUP3NAME",
            "ADDGROUP3PACKAGES",
            "ADDGROUP4ACTION",
            "ADDGROUP4NAME",
            "ADDGROUP4PACKAGES",
            "ADDGROUP5ACTION",
            "ADDGROUP5NAME",
            "ADDGROUP5PACKAGES",
            "DELETEUSERACTION",
            "DELETEUSERNAMES",
            "ADDUSER1ACTION",
            "ADDUSER1NAME",
            "ADDUSER1PASSWORD",
            "ADDUSER1TYPE",
            "ADDUSER1GROUPNAMES",
            "ADDUSER2ACTION",
            "ADDUSER2NAME",
            "ADDUSER2PASSWORD",
            "ADDUSER2TYPE",
            "ADDUSER2GROUPNAMES",
            "ADDUSER3ACTION",
            "ADDUSER3NAME",
            "ADDUSER3PASSWORD",
            "ADDUSER3TYPE",
            "ADDUSER3GROUPNAMES",
            "ADDUSER4ACTION",
            "ADDUSER4NAME",
            "ADDUSER4PASSWORD",
            "ADDUSER4TYPE",
            "ADDUSER4GROUPNAMES",
            "ADDUSER5ACTION",
            "ADDUSER5NAME",
            "ADDUSER5PASSWORD",
            "ADDUSER5TYPE",
            "ADDUSER5GROUPNAMES",
            "ADDUSER6ACTION",
            "ADDUSER6NAME",
            "ADDUSER6PASSWORD",
            "ADDUSER6TYPE",
            "ADDUSER6GROUPNAMES",
            "ADDUSER7ACTION",
            "ADDUSER7NAME",
            "ADDUSER7PASSWORD",
            "ADDUSER7TYPE",
            "ADDUSER7GROUPNAMES",
            "ADDUSER8ACTION",
            "ADDUSER8NAME",
            "ADDUSER8PASSWORD",
            "ADDUSER8TYPE",
            "ADDUSER8GROUPNAMES",
            "ADDUSER9ACTION",
            "ADDUSER9NAME",
            "ADDUSER9PASSWORD",
            "ADDUSER9TYPE",
            "ADDUSER9GROUPNAMES",
            "ADDUSER10ACTION",
            "ADDUSER10NAME",
            "ADDUSER10PASSWORD",
            "ADDUSER10TYPE",
            "ADDUSER10GROUPNAMES",
            "SYSTEMSETTINGS",
            "VERSION",
            "ADDPACKAGESACTIONALLOWXML",
            "ADDPACKAGENAMESALLOWXML",
            "ADDPACKAGESIGNALLOWXML",
            "ALLOWSUBMITXMLACTION",
            "ALLOWSUBMITXMLPACKAGENAMES",
            "DISALLOWSUBMITXMLPACKAGENAMES",
            "ADDPACKAGESIGN",
            "DELETEPACKAGESIGN",
            "APPVERIFYSIGNMODE"};

    /**
     * Dispatched by position in handleQuery, from 0 for PACKAGENAMES to 5 for COMMONWHITELISTAPP,
     * so the same ordering rule applies.
     */
    private String[] queryParamNames =
        { "PACKAGENAMES",
          "VERSION",
          "OPERATIONMODE",
          "APPVERIFYSIGNMODE",
          "SYSTEMSETTINGS",
          "COMMONWHITELISTAPP"
        };

    //------------------------------------------------------------------------
    public AccessManagerCsp(Context context,
                            IAppLockoutService lockout,
                            IMultiUserManager multiuser,
                            IPrivilegedCommandRunner privilegedCommandRunner,
                            ISystemInformationReporting systemInformationReporter,
                            IMxAddonServiceManager addOnService)
    {
        // Both name lists are registered first so that the contains and indexOf lookups in
        // handleParameter and handleQuery can resolve names.
        setSupportedParams(paramNames);
        setSupportedQueries(queryParamNames);
        this.context = context;

        // Stored into the static fields, replacing whatever an earlier instance stored.
        lockoutService = lockout;
        multiUserManager = multiuser;
        privilegedRunner = privilegedCommandRunner;
        systemInfoReporter = systemInformationReporter;
        addonService = addOnService;

        // Built after the statics are assigned, so it receives this call's lockout and multi-user
        // services.
        userGroupManager = new UserGroupManager(lockoutService,multiUserManager);
    }

    //------------------------------------------------------------------------
    private int getApiLevel()
    {
        // The value returned is always Build.VERSION.SDK_INT; the log line is written only when
        // the DEBUG flag is on.
        if (MxAccessMngrCSPService.DEBUG) Log.d(logTag,"getDeviceBuildVersion:  API LEVEL=" + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT;
    }


    //------------------------------------------------------------------------
    private int updateAppSignatures(String name, String value, ResponseInfo responseInfo) {
        // Applies collected signature work in three independent passes: add keys for paired
        // ADDPACKAGENAMES and ADDPACKAGESIGN entries, delete keys for packages from
        // DELETEPACKAGENAMES, and delete keys matching DELETEPACKAGESIGN signatures. A failed item
        // sets ret to RESULT_FAILURE while the remaining items and passes still run; only a count
        // mismatch returns early.
        int ret = RESULT_SUCCESS;
        if (addPackageNamesSet && addSignaturesSet)
        {
            // Names and signatures are paired by index, so counts must match: 3 names with 2
            // signatures return RESULT_ERROR here, before any key is added and before either
            // delete pass runs.
            if (addPackageNames.length != addPackageSignatures.length)
            {
                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, value, "Can not add app signature : Add Package Name and Signature size are not matching");
                return RESULT_ERROR;
            }

            // Walks pairs from the last index down to 0: for names {a, b} it adds b's key first (j
            // = 2) and then a's (j = 1). Each failure overwrites statusText, so the text left is
            // from the lowest failing index.
            for (int j = addPackageNames.length; 0 < j; j--)
            {
                // The Signature is built from its text form outside the try, so only a
                // RemoteException from addAppKey is caught in this loop; anything the constructor
                // throws leaves the method.
                Signature sign = new Signature(addPackageSignatures[j-1]);
                try {
                    if (!lockoutService.addAppKey(addPackageNames[j - 1], sign))
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, value, "Error in adding application signature");
                        ret = RESULT_FAILURE;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "RemoteException");
                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, value, e.getMessage());
                    ret = RESULT_FAILURE;
                    continue;
                }
            }
        }
        if(deletePackageNamesSet)
        {
            // An empty list skips this pass; otherwise each package must already have a stored
            // key, or it counts as a failure.
            if(deletePackageNames.length != 0)
            {
                Map<String, Signature>  values=null;
                for (int j = deletePackageNames.length; 0 < j; j--)
                {
                    try {
                        // The key map is fetched again on every iteration, so each lookup sees
                        // removals made earlier in the loop; a RemoteException makes values null,
                        // which is then handled the same as a missing key.
                        values = lockoutService.getAppKeyData();
                    } catch (RemoteException e) {
                        values = null;
                        e.printStackTrace();
                    }
                    // A package with no stored key is reported as a failure naming that package,
                    // and the loop goes on to the next one.
                    Signature sign = values == null ? null : values.get(deletePackageNames[j-1]);
                    if(sign != null)
                    {
                        try {
                            if (!lockoutService.deleteAppKeyByName(deletePackageNames[j - 1]))
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, value, "Error in deleting application signature");
                                ret = RESULT_FAILURE;
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "RemoteException");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, value, e.getMessage());
                            ret = RESULT_FAILURE;
                        }
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, value, "Can ot delete app signature - signature is not present for package :" + deletePackageNames[j-1]);
                        ret = RESULT_FAILURE;
                    }

                }
            }
        }


        if(deleteSignaturesSet)
        {
            if(deletePackageSignatures.length != 0)
            {
                Map<String,Signature> values=null;
                for (int j = deletePackageSignatures.length; 0 < j; j--)
                {
                    try {
                        values = lockoutService.getAppKeyData();
                    } catch (RemoteException e) {
                        values = null;
                        e.printStackTrace();
                    }
                    // Lookup here is by signature rather than package name: containsValue relies
                    // on Signature equality, so a key stored under any package matches, and
                    // deleteAppKeyByKey then removes it by that signature.
                    Signature sign = new Signature(deletePackageSignatures[j-1]);
                    if(values != null && values.containsValue(sign))
                    {
                        try {
                            if (!lockoutService.deleteAppKeyByKey(sign))
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, value, "Error in deleting application signature");
                                ret = RESULT_FAILURE;
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "RemoteException");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, value, e.getMessage());
                            ret = RESULT_FAILURE;
                        }
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, value, "Can ot delete app signature - "+deletePackageSignatures[j-1] + " signature is not present");
                        ret = RESULT_FAILURE;
                    }

                }
            }
        }
        // RESULT_SUCCESS only when no item in any pass failed, or when neither flag pair was set
        // and there was nothing to do.
        return ret;
    }


    //------------------------------------------------------------------------
    private float getMxVersion() throws RemoteException
    {
        // Returns 0.0 when no system-information service was supplied, which sends SYSTEMSETTINGS
        // to the property path and lets APPVERIFYSIGNMODE 3 proceed.
        float mxVer= 0.0f;
        if(systemInfoReporter != null)
        {
            String MxVersionString = systemInfoReporter.getMXVersionInfo();

            // Takes the third underscore-separated part and parses its first three characters: for
            // a reported A_B_4.3.1, the part is 4.3.1, the substring is 4.3 and the result is
            // 4.3f. A string with fewer than three parts, or a third part shorter than three
            // characters, makes split or substring throw.
            String versionStringArray[] = MxVersionString.split("_");

            String versionString =  versionStringArray[2].substring(0,3);

            mxVer = Float.parseFloat(versionString);
        }
        return mxVer;
    }

    //------------------------------------------------------------------------
    public int applyOperationMode(ResponseInfo responseInfo)
    {
        // Changes the lock state only when it differs from what operationMode asks for, so
        // applying the same mode again makes no service change and returns RESULT_SUCCESS. Modes 3
        // and 4 also turn multi-user on; any other value matches no case and returns
        // RESULT_SUCCESS without calling a service.
        resultCode = RESULT_SUCCESS;
        switch(operationMode)
        {
            case 1:
                try
                {
                   // Mode 1: app lock already off counts as success; otherwise success depends on
                   // disableApplicationLock.
                   if (lockoutService.isAppLockEnabled())
                    {
                        if (lockoutService.disableApplicationLock())
                        {
                            resultCode = RESULT_SUCCESS;
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "Applock error");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", "OperationMode", "1", "Error in disabling AppLock");
                            resultCode = RESULT_FAILURE;
                        }
                    }
                    else
                    {
                            resultCode = RESULT_SUCCESS;
                    }
                }
                catch (RemoteException e)
                {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "RemoteException");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", "OperationMode", "1", e.getMessage());
                        resultCode = RESULT_FAILURE;
                }
                break;

            // Mode 2 mirrors mode 1, enabling app lock only when it is off.
            case 2:
                try {
                    if (!lockoutService.isAppLockEnabled()) {
                        if(lockoutService.enableApplicationLock())
                        {
                            resultCode = RESULT_SUCCESS;
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "Applock error");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", "OperationMode", "2", "Error in enabling AppLock");
                            resultCode = RESULT_FAILURE;
                        }
                    }
                    else
                    {
                            resultCode = RESULT_SUCCESS;
                    }
                } catch (RemoteException e) {
                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "RemoteException");
                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", "OperationMode", "2", e.getMessage());
                    resultCode = RESULT_FAILURE;
                }
                break;
            // Mode 3 turns app lock off and multi-user on; both steps share one try, so a
            // RemoteException from the lock calls skips the multi-user step.
            case 3:
                try {
                    if (lockoutService.isAppLockEnabled())
                    {
                        if(!lockoutService.disableApplicationLock())
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "Applock Error");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", "OperationMode", "3", "Error in disabling Applock");
                            resultCode = RESULT_FAILURE;
                        }
                    }

                    // Multi-user is enabled only when currently off, and this step still runs
                    // after a failed lock change because that failure does not leave the try.
                    if (!multiUserManager.isMultiUserEnabled())
                    {
                        if(multiUserManager.enableMultiUser())
                        {
                                resultCode = RESULT_SUCCESS;
                        }
                        else
                        {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "Multiuser Error");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", "OperationMode", "3", "Error in enabling Multiuser");
                                resultCode =  RESULT_FAILURE;
                        }
                    }
                } catch (RemoteException e) {
                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "RemoteException");
                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", "OperationMode", "3", e.getMessage());
                    resultCode = RESULT_FAILURE;
                }
                break;

            // Mode 4 turns app lock on first and then multi-user, with the same shared try as mode
            // 3.
            case 4:
                try {
                    if (!lockoutService.isAppLockEnabled())
                    {
                        if (!lockoutService.enableApplicationLock())
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "Multiuser Error");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", "OperationMode", "4", "Error in enabling Applock");
                            resultCode = RESULT_FAILURE;
                        }
                    }

                    if (!multiUserManager.isMultiUserEnabled())
                    {
                        if(multiUserManager.enableMultiUser())
                        {
                            resultCode = RESULT_SUCCESS;
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "Multiuser Error");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", "OperationMode", "4", "Error in enabling Multiuser");
                            resultCode =  RESULT_FAILURE;
                        }
                    }
                } catch (RemoteException e) {
                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "RemoteException");
                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", "OperationMode", "4", e.getMessage());
                    resultCode = RESULT_FAILURE;
                }
                break;
        }
        return resultCode;
    }


    @Override
    public int handleQuery(String name, ResponseInfo responseInfo) throws PackageManager.NameNotFoundException, RemoteException {
        // The answer is placed in statusText; resultCode only says whether the query ran. Names
        // match case-insensitively because they are upper-cased before lookup in the upper-case
        // list.
        resultCode = RESULT_SUCCESS;

        if(supportedQueries.contains(name.toUpperCase()) == false)
        {
            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "invalid");
            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, name, "Param query is not supported");
            resultCode = RESULT_ERROR;
        }
        else
        {
            switch(supportedQueries.indexOf(name.toUpperCase()))
            {
                // Concatenates the packages of the default user group and then the COMMON group;
                // no separator is added here between the two strings.
                case 0:
                    statusText = userGroupManager.getPackages("__default__user__group__");
                    statusText = statusText + userGroupManager.getPackages("COMMON");
                    resultCode = RESULT_SUCCESS;
                    break;
                case 1:
                    // Reports this app's own versionName; a NameNotFoundException from
                    // getPackageInfo is not caught and passes to the caller, as the method's
                    // throws clause allows.
                    PackageManager pm = this.context.getPackageManager();
                    PackageInfo info = pm.getPackageInfo(this.context.getPackageName(), 0);
                    statusText = info.versionName;
                    resultCode = RESULT_SUCCESS;
                    break;
                case 2:
                    // Reports in the numbering OPERATIONMODE accepts, lock on as 2 and lock off as
                    // 1, so the answer can be sent back as that parameter's value.
                    if (lockoutService != null)
                    {
                        boolean appLockEnabled = lockoutService.isAppLockEnabled();
                        if(appLockEnabled)
                        {
                            statusText = "2";
                        }
                        else
                        {
                            statusText = "1";
                        }
                        resultCode = RESULT_SUCCESS;
                    }
                    else
                    {
                        // Without a lockout service the query fails with RESULT_ERROR and no mode
                        // is reported.
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, name, "Not bind with Mx service");
                        resultCode = RESULT_ERROR;
                    }
                    break;
                case 3:
                    if (lockoutService != null)
                    {
                        boolean appLockEnabled = lockoutService.isAppLockEnabled();
                        if(appLockEnabled)
                        {
                            // Maps the stored key mode to APPVERIFYSIGNMODE numbering, the reverse
                            // of case 84 in handleParameter: mode 0 becomes 1, mode 1 becomes 2
                            // and mode 2 becomes 3. Any other mode leaves statusText as it was
                            // before this call.
                            int appVerifyMode = lockoutService.getAppKeyMode();
                            if(appVerifyMode == 0)
                            {
                                statusText = "1";
                            }
                            else if(1 == appVerifyMode)
                            {
                                statusText = "2";
                            }
                            else if(2 == appVerifyMode)
                            {
                                statusText = "3";
                            }
                            resultCode = RESULT_SUCCESS;
                        }
                        else
                        {
                            // With app lock off the verification mode is not read, and the text
                            // says the value does not apply, yet the query still succeeds.
                            statusText = "values are NA without whitelist";
                            resultCode = RESULT_SUCCESS;
                        }

                    }
                    else
                    {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, name, "Not bind with Mx service");
                            resultCode = RESULT_ERROR;
                    }
                    break;
                case 4:
                    boolean sysSettings;

                    // Reduced settings on is reported as 2 and off as 1, matching what
                    // SYSTEMSETTINGS sets on its add-on service path.
                    sysSettings = addonService.getReducedSysSettings();
                    if(sysSettings)
                    {
                        statusText = "2";
                    }
                    else
                    {
                        statusText = "1";
                    }
                    resultCode = RESULT_SUCCESS;
                    break;
                case 5:
                    // Lists only the COMMON group and only while app lock is on; otherwise it
                    // returns the same not-applicable text as APPVERIFYSIGNMODE, with success.
                    if(lockoutService.isAppLockEnabled())
                    {
                        statusText = userGroupManager.getPackages("COMMON");
                        resultCode = RESULT_SUCCESS;
                    }
                    else
                    {
                        statusText = "values are NA without whitelist";
                        resultCode = RESULT_SUCCESS;
                    }
                    break;
                default:
                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "invalid");
                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", name, name, "Wrong value of param - query");
                    resultCode = RESULT_ERROR;
                    break;
            }
        }
        return resultCode;
    }

    @Override
    public int handleParameter(String type, String value, ResponseInfo responseInfo) throws RemoteException {
        // Both outputs are reset on each call, so a result reflects only this pair; statusText
        // stays ERR_SUCCESS on paths that succeed without writing it, such as VERSION or an action
        // that only stores a flag.
        resultCode = RESULT_SUCCESS;

        statusText = "ERR_SUCCESS";

        if (MxAccessMngrCSPService.DEBUG) Log.d(logTag,"param Type is in handleParameter:: "+type );

        // Unknown names fail before the value is looked at; the name is upper-cased, so matching
        // is case-insensitive.
        if(supportedParams.contains(type.toUpperCase()) == false)
            {
            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Param type is not supported");
            resultCode = RESULT_ERROR;
            return resultCode;
        }
        else
        {
            if (MxAccessMngrCSPService.DEBUG) Log.d(logTag,"param Type is in handleParameter:: "+type +"  value is ::"+value);
            // An empty value is rejected for every name, including VERSION, which otherwise does
            // nothing.
            if(value == null || value.isEmpty())
            {
                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "invalid");
                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Param value is null");
                resultCode = RESULT_ERROR;
                return resultCode;
            }

            // Each case below records state for a later name, acts at once, or both; the cases
            // that act report the outcome of their service call.
            int index = supportedParams.indexOf(type.toUpperCase());
            switch(index)
            {
                case 0:
                    // Only 1 and 2 are accepted; 3 and 4 are rejected with the same message as any
                    // other value, so this path never stores 3 or 4. The accepted mode is applied
                    // at once by applyOperationMode.
                    if (value.equalsIgnoreCase("1"))
                    {
                        operationMode = 1;
                    }
                    else if (value.equalsIgnoreCase("2"))
                    {
                        operationMode = 2 ;
                    }
                    else if (value.equalsIgnoreCase("3"))
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Wrong value of param-value");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    else if (value.equalsIgnoreCase("4"))
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Wrong value of param-value");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Wrong value of param-value");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }

                    resultCode = applyOperationMode(responseInfo);
                    break;
                case 1:
                    // 0 records the action with no effect, 1 makes DELETEPACKAGENAMES act, 2
                    // clears COMMON now, and 3 only enables DELETEPACKAGESIGN. Value 3 leaves
                    // deletePackageAction as it was, so DELETEPACKAGENAMES still fails if no 0, 1
                    // or 2 came before.
                    if (value.equalsIgnoreCase("0"))
                    {
                        deletePackageAction = 0;
                    }
                    else if (value.equalsIgnoreCase("1"))
                    {
                        deletePackageAction = 1;
                    }
                    else if (value.equalsIgnoreCase("2"))
                    {
                        deletePackageAction = 2;
                        // Acts on this call alone; no later name is needed for this choice.
                        if (userGroupManager.deleteAllPackages("COMMON"))
                        {
                            resultCode = RESULT_SUCCESS;
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in deleting all packages");
                            resultCode = RESULT_FAILURE;
                        }
                    }
                    else if (value.equalsIgnoreCase("3"))
                    {
                        deleteSignatureAction = true;
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Wrong value of delete package action value");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;
                case 2:
                    // Actions 0 and 2 let the list through without using it. With 1 the raw value
                    // goes to deletePackages for COMMON, while its normalized split form is kept
                    // so that a later APPVERIFYSIGNMODE 2 or 3 also deletes those packages'
                    // signature keys.
                    if (deletePackageAction == 1||deletePackageAction == 0 || deletePackageAction == 2)
                    {
                        if (deletePackageAction == 1)
                        {
                            this.deletePackageNames = userGroupManager.normalizeList(value).split(",");
                            deletePackageNamesSet = true;
                            if (userGroupManager.deletePackages("COMMON", value))
                            {
                                resultCode = RESULT_SUCCESS;
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Error in deleting packages");
                                resultCode = RESULT_FAILURE;
                            }
                        }
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Delete package action is not available");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;
                case 3:
                    if (value.equalsIgnoreCase("0"))
                    {
                        addPackageAction = 0;
                    }
                    else if (value.equalsIgnoreCase("1"))
                    {
                        addPackageAction = 1;
                    }
                    else
                    {
                        responseInfo= ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Wrong value of param-value ");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;
                case 4:
                    // Mirror of DELETEPACKAGENAMES: with action 1 the packages are added to COMMON
                    // now, and their names are kept for pairing by index with the ADDPACKAGESIGN
                    // list in updateAppSignatures.
                    if (addPackageAction == 1||addPackageAction == 0)
                    {
                        if (addPackageAction == 1)
                        {
                            if (MxAccessMngrCSPService.DEBUG) Log.i(logTag,"Come for add package to whitelist and app verify sign list");
                            this.addPackageNames = userGroupManager.normalizeList(value).split(",");
                            addPackageNamesSet = true;
                            if (userGroupManager.addPackages("COMMON", value))
                            {
                                resultCode = RESULT_SUCCESS;
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Error in adding packages");
                                resultCode = RESULT_FAILURE;
                            }
                            if (MxAccessMngrCSPService.DEBUG) Log.i(logTag,"Come for add package to whitelist and app verify sign list");
                        }
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Add package action is not available");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;
                case 5:
                    // 0 and 1 only set flags, with 1 letting DELETEGROUPNAMES act; 2 deletes every
                    // group at once and leaves deleteSpecificGroups as it was.
                    if (value.equalsIgnoreCase("0"))
                    {
                        deleteGroupAction = true;
                    }
                    else if (value.equalsIgnoreCase("1"))
                    {
                        deleteGroupAction = true;
                        deleteSpecificGroups = true;
                    }
                    else if (value.equalsIgnoreCase("2"))
                    {
                        deleteGroupAction = true;
                        // deleteAllGroups runs as soon as this value arrives.
                        if(userGroupManager.deleteAllGroups())
                        {
                            resultCode = RESULT_SUCCESS;
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in deleting all groups");
                            resultCode = RESULT_FAILURE;
                        }
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "invalid");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Delete group action contains wrong value");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;
                case 6:
                    // With the action given but not the specific flag, the names are accepted and
                    // ignored, with success.
                    if (deleteGroupAction)
                    {
                        if(deleteSpecificGroups)
                        {
                            if(userGroupManager.deleteGroups(value.trim()))
                            {
                                resultCode = RESULT_SUCCESS;
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in deleting specific groups");
                                resultCode = RESULT_FAILURE;
                            }
                        }
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Delete group action is not available");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;
                case 7:
                    // Value 1 is needed for ADDGROUPNAME and ADDGROUPPACKAGES to do anything; 0
                    // lets both through as no-ops.
                    if (value.equalsIgnoreCase("0"))
                    {
                        addGroupAction = true;
                    }
                    else if (value.equalsIgnoreCase("1"))
                    {
                        addSpecificGroup = true;
                        addGroupAction = true;
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "invalid");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Add group action contains wrong value ");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;
                case 8:
                    if (addGroupAction)
                    {
                        if (addSpecificGroup)
                        {
                            // The trimmed name is kept in groupName even when the group already
                            // exists, so ADDGROUPPACKAGES can add to an existing group; only a
                            // group not found is created, and finding one is not an error.
                            groupName = value.trim();
                            Log.d(logTag,"group in ADDGROUP1NAME"+groupName );

                            boolean groupExists = userGroupManager.isGroupPresent(lockoutService.getGroups(), groupName);
                            Log.d(logTag,"group in ADDGROUP1NAME group::::"+groupExists );
                            Log.d(logTag,"group in ADDGROUP1NAME group list::::"+lockoutService.getGroups().toString() );
                            if(!groupExists)
                            {
                                if(userGroupManager.addGroup(value))
                                {
                                    resultCode = RESULT_SUCCESS;
                                }
                                else
                                {
                                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in adding group");
                                    resultCode = RESULT_FAILURE;
                                }
                            }
                        }
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Add group action is not available ");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;
                case 9:
                    if (addGroupAction)
                    {
                        if (addSpecificGroup)
                        {
                            Log.d(logTag,"group in ADDGROUP1PACKAGES"+groupName );

                            // Requires a prior ADDGROUPNAME. Success clears groupName, so with
                            // name G, packages P1 succeeds and a following packages P2 with no new
                            // name returns RESULT_ERROR here; a failed add keeps groupName set.
                            if(groupName.isEmpty() || groupName == null)
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Group name is null, please provide group name ");
                                resultCode = RESULT_ERROR;
                                return resultCode;
                            }


                            if(userGroupManager.addPackages(groupName, value))
                            {
                                groupName = "";
                                resultCode = RESULT_SUCCESS;
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in adding packages in " + groupName);
                                resultCode = RESULT_FAILURE;
                            }
                        }
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Add group action is not available ");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;
                case 22:
                    // Same pattern as DELETEGROUPACTION: 2 deletes every user at once, 1 lets
                    // DELETEUSERNAMES act, 0 lets it through without acting.
                    if (value.equalsIgnoreCase("0"))
                    {
                        deleteUserAction = true;
                    }
                    else if (value.equalsIgnoreCase("1"))
                    {
                        deleteUserAction = true;
                        deleteSpecificUsers = true;
                    }
                    else if (value.equalsIgnoreCase("2"))
                    {
                        deleteUserAction = true;
                        if(userGroupManager.deleteAllUsers())
                        {
                            resultCode = RESULT_SUCCESS;
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in deleting all users");
                            resultCode = RESULT_FAILURE;
                        }
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "invalid");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Wrong value of DeleteUserAction ");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;

                case 23:
                    // The names go to deleteUsers as one trimmed string.
                    if (!deleteUserAction)
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " delete user action is not available ");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    else
                    {
                        if(deleteSpecificUsers)
                        {
                            if(userGroupManager.deleteUsers(value.trim()))
                            {
                                resultCode = RESULT_SUCCESS;
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in deleting specific users");
                                resultCode = RESULT_FAILURE;
                            }
                        }
                    }
                    break;

                case 24:
                    // 1 lets the name, password and group-name steps act; 0 lets them through as
                    // no-ops. ADDUSER1TYPE checks only addUserAction, so it acts on userName even
                    // after 0.
                    if (value.equalsIgnoreCase("0"))
                    {
                        addUserAction = true;
                    }
                    else if (value.equalsIgnoreCase("1"))
                    {
                        addUserAction = true;
                        addSpecificUser = true;
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "invalid");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Wrong value of AddUserAction ");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;
                case 25:
                    if (!addUserAction)
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " add user action is not available ");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    else
                    {
                        if(addSpecificUser)
                        {
                            // userName changes only when addUser succeeds, so after a failed add
                            // the earlier user, if any, stays the target of later password, type
                            // and group steps.
                            if(multiUserManager.addUser(value.trim()))
                            {
                                userName = value.trim();
                                resultCode = RESULT_SUCCESS;
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in adding user");
                                resultCode = RESULT_FAILURE;
                            }
                        }
                    }
                    break;
                case 26:
                    if (!addUserAction)
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " add user action is not available ");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    else
                    {
                        if(addSpecificUser)
                        {
                            if(!userName.isEmpty() && userName != null)
                            {
                                // The password is set first and enableUser runs only after that
                                // succeeds; the value is passed as given, without trimming.
                                if(multiUserManager.setEncryptedPassword(userName, value) )
                                {
                                    multiUserManager.enableUser(userName);
                                    resultCode = RESULT_SUCCESS;
                                }
                                else
                                {
                                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in adding password");
                                    resultCode = RESULT_FAILURE;
                                }
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "User name is null or empty");
                                resultCode = RESULT_FAILURE;
                            }
                        }
                    }
                    break;
                case 27:
                    if (!addUserAction)
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " add user action is not available ");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    else
                    {
                        if(!userName.isEmpty() && userName != null)
                        {
                            // The type is trimmed and compared ignoring case, so admin or Non
                            // Admin with surrounding spaces still match.
                            if(value.trim().equalsIgnoreCase(adminType))
                            {
                                if(multiUserManager.enableAdminPermission(userName))
                                {
                                    resultCode = RESULT_SUCCESS;
                                }
                                else
                                {
                                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in enabling user as admin");
                                    resultCode = RESULT_FAILURE;
                                }
                            }
                            else if(value.trim().equalsIgnoreCase(nonAdminType))
                            {
                                if(multiUserManager.disableAdminPermission(userName))
                                {
                                    resultCode = RESULT_SUCCESS;
                                }
                                else
                                {
                                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in disabling user as admin");
                                    resultCode = RESULT_FAILURE;
                                }
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Wrong valur of AddUserType");
                                resultCode = RESULT_ERROR;
                            }
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "User name is null or empty");
                            resultCode = RESULT_FAILURE;
                        }
                   }
                    break;
                case 28:
                    if (!addUserAction)
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " add user action is not available ");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    else
                    {
                        if(addSpecificUser)
                        {
                            if(!userName.isEmpty() && userName != null)
                            {
                                // Group names are trimmed as one string and handed to
                                // addUserToGroups for the current userName.
                                if(userGroupManager.addUserToGroups(userName, value.trim() ))
                                {
                                    resultCode = RESULT_SUCCESS;
                                }
                                else
                                {
                                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in adding user to groups");
                                    resultCode = RESULT_FAILURE;
                                }
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "User name is null or empty");
                                resultCode = RESULT_FAILURE;
                            }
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
                    // ADDGROUP2ACTION through ADDGROUP5PACKAGES and ADDUSER2ACTION through
                    // ADDUSER10GROUPNAMES end here. They set the status text to "unsupported"
                    // without calling any service, and this case does not change the result code.
                    statusText = "unsupported";
                    break;

                // Versions at or above 4.3 change the reduced-settings flag through the add-on
                // service, lower ones write a system property; on both paths 1 selects full
                // settings and 2 reduced. getMxVersion is called twice, once for the log and once
                // for the test.
                case 74:
                    if (MxAccessMngrCSPService.DEBUG) Log.i(logTag,"calling settings parameters");
                    Log.i(logTag,"OSX version::"+getMxVersion());

                    // The float widens to double here; 4.3f is 4.300000190734863, so a reported
                    // 4.3 takes this branch, while 0.0 from a missing reporter takes the property
                    // branch.
                    if(getMxVersion() >= 4.3)
                    {
                        Log.i(logTag,"Enabling / disabling system settings name+++" +type +"  Value is ::"+value);
                        // Each value reads the current flag and writes only when it differs, so
                        // asking for the state already in effect succeeds with no write.
                        if(value.equalsIgnoreCase("1"))
                        {
                            boolean sysSettings;
                            sysSettings = addonService.getReducedSysSettings();
                            if(sysSettings)
                            {
                                if(!addonService.setReducedSysSettings(false))
                                {
                                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in changing system settings");
                                    resultCode = RESULT_FAILURE;
                                }
                            }
                        }
                        else if(value.equalsIgnoreCase("2"))
                        {
                            boolean sysSettings;
                            sysSettings = addonService.getReducedSysSettings();
                            if(!sysSettings)
                            {
                                if(!addonService.setReducedSysSettings(true))
                                {
                                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in changing system settings");
                                    resultCode = RESULT_FAILURE;
                                }
                            }
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Wrong value of param-value");
                            resultCode = RESULT_ERROR;
                            return resultCode;
                        }
                    }
                    else
                    {
                        // The property branch returns RESULT_SUCCESS straight after writing, for 1
                        // and for 2.
                        SystemPropertySetter sysPropSetter = new SystemPropertySetter(context,privilegedRunner);
                        if (value.equalsIgnoreCase("1"))
                        {
                            sysPropSetter.setProperty("persist.mx.syssettings.full", "true");
                            resultCode = RESULT_SUCCESS;
                            return resultCode;
                        }
                        else if (value.equalsIgnoreCase("2"))
                        {
                            sysPropSetter.setProperty("persist.mx.syssettings.full", "false");
                            resultCode = RESULT_SUCCESS;
                            return resultCode;
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Wrong value of param-value");
                            resultCode = RESULT_ERROR;
                            return resultCode;
                        }
                    }



                    break;
                // VERSION is accepted and does nothing, though the earlier check still requires a
                // non-empty value.
                case 75:
                    break;
                case 76:
                    {
                        // Only 0 and 1 are stored; 1 makes ADDPACKAGENAMESALLOWXML act and 0 lets
                        // it through unused.
                        if(getApiLevel() >= minApiLevel)
                        {
                            if (value.equalsIgnoreCase("0"))
                            {
                                allowXmlAction = 0;
                            }
                            else if (value.equalsIgnoreCase("1"))
                            {
                                allowXmlAction = 1;
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "invalid");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Wrong value of param ");
                                resultCode = RESULT_ERROR;
                                return resultCode;
                            }
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "This feature is not supported in API level " + getApiLevel());
                            resultCode = RESULT_ERROR;
                            return resultCode;
                        }
                    }
                    break;
                case 77:
                    {
                        if(getApiLevel() >= minApiLevel)
                        {
                            if (allowXmlAction == 1 ||allowXmlAction == 0 )
                            {
                                if (allowXmlAction == 1)
                                {
                                    // With action 1 the list is added to the COMMON group and to
                                    // the allow-submit-XML list; the second call runs even when
                                    // the first fails.
                                    if (userGroupManager.addPackages("COMMON", value))
                                    {
                                        resultCode = RESULT_SUCCESS;
                                    }
                                    else
                                    {
                                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Error in adding packages to whitelist");
                                        resultCode = RESULT_FAILURE;
                                    }

                                    if (userGroupManager.allowSubmitXml(value))
                                    {
                                        resultCode = RESULT_SUCCESS;
                                    } else {
                                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Error in adding packages to allow submit XML");
                                        resultCode = RESULT_FAILURE;
                                    }

                                    // Stored after both calls whatever their outcome, so a later
                                    // ADDPACKAGESIGNALLOWXML list is still paired with these
                                    // names.
                                    allowXmlPackageNames = userGroupManager.normalizeList(value).split(",");

                                    allowXmlListsSet= true;

                                }
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Add package action allow xml is not available");
                                resultCode = RESULT_ERROR;
                                return resultCode;
                            }
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "This feature is not supported in API level " + getApiLevel());
                            resultCode = RESULT_ERROR;
                            return resultCode;
                        }
                    }
                    break;

                case 78:
                        // No API-level or action check here: the signatures are always stored, and
                        // keys are added only if ADDPACKAGENAMESALLOWXML with action 1 came
                        // earlier; names sent after this point are not paired with these
                        // signatures.
                        allowXmlSignatures = userGroupManager.normalizeList(value).split(",");

                        allowXmlSignEnabled= true;
                        {
                            resultCode = RESULT_SUCCESS;
                        }
                        if (allowXmlSignEnabled && allowXmlListsSet)
                        {
                            // Pairs by index as updateAppSignatures does: mismatched counts fail
                            // with RESULT_ERROR before any key is added, and matching counts are
                            // added from the last pair to the first, each failure recorded without
                            // stopping the loop.
                            if (allowXmlPackageNames.length != allowXmlSignatures.length)
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Can not add app signature : Add Package Name and Signature size are not matching");
                                resultCode = RESULT_ERROR;
                                return resultCode;
                            }

                            for (int j = allowXmlPackageNames.length; 0 < j; j--)
                            {
                                // As in updateAppSignatures, the Signature constructor sits
                                // outside the try, so only RemoteException is caught.
                                Signature sign = new Signature(allowXmlSignatures[j-1]);
                                try {
                                    if (!lockoutService.addAppKey(allowXmlPackageNames[j - 1], sign))
                                    {
                                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Error in adding application signature");
                                        resultCode = RESULT_FAILURE;
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "RemoteException");
                                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, e.getMessage());
                                    resultCode = RESULT_FAILURE;
                                    continue;
                                }
                            }
                        }
                    break;
                case 79:
                {
                    if(getApiLevel() >= minApiLevel)
                    {
                        // 0 and 1 only set the action; 2 also grants submit-XML to the whitelisted
                        // packages. ALLOWSUBMITXMLPACKAGENAMES acts only after 1,
                        // DISALLOWSUBMITXMLPACKAGENAMES after 1 or 2.
                        if (value.equalsIgnoreCase("0"))
                        {
                            allowSubmitXmlAction = 0;
                        }
                        else if (value.equalsIgnoreCase("1"))
                        {
                            allowSubmitXmlAction = 1;
                        }
                        else if (value.equalsIgnoreCase("2"))
                        {
                            allowSubmitXmlAction = 2;
                            // The bulk grant happens here, before any package-name parameter.
                            if(userGroupManager.allowSubmitXmlForWhitelist())
                            {
                                resultCode = RESULT_SUCCESS;
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Error in adding whitelisted packages to allow submit XML");
                                resultCode = RESULT_FAILURE;
                            }
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "invalid");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Wrong value of param ");
                            resultCode = RESULT_ERROR;
                            return resultCode;
                        }
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "This feature is not supported in API level " + getApiLevel());
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                }
                break;

                case 80:
                    {
                        if(getApiLevel() >= minApiLevel)
                        {
                            // Any stored action lets the list through; only action 1 passes it to
                            // allowSubmitXml.
                            if (allowSubmitXmlAction == 1 || allowSubmitXmlAction == 0 || allowSubmitXmlAction == 2)
                            {
                                if (allowSubmitXmlAction == 1)
                                {
                                    if (userGroupManager.allowSubmitXml(value))
                                    {
                                        resultCode = RESULT_SUCCESS;
                                    }
                                    else
                                    {
                                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Error in adding packages to allow submit XML");
                                        resultCode = RESULT_FAILURE;
                                    }
                                }
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " allow submit xml action is not available");
                                resultCode = RESULT_ERROR;
                                return resultCode;
                            }
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "This feature is not supported in API level " + getApiLevel());
                            resultCode = RESULT_ERROR;
                            return resultCode;
                        }
                    }
                    break;

                case 81:
                {
                    if(getApiLevel() >= minApiLevel)
                    {
                        if (allowSubmitXmlAction == 1 || allowSubmitXmlAction == 0 || allowSubmitXmlAction == 2)
                        {
                            // Removal works after both 1 and 2, so packages granted in bulk by
                            // action 2 can be taken out by name.
                            if (allowSubmitXmlAction == 1 || allowSubmitXmlAction == 2)
                            {
                                if(userGroupManager.disallowSubmitXml(value))
                                {
                                    resultCode = RESULT_SUCCESS;
                                }
                                else
                                {
                                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Error in deleting packages from allow submit XML");
                                    resultCode = RESULT_FAILURE;
                                }
                            }
                        }
                        else
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Allow submit xml action is not available");
                            resultCode = RESULT_ERROR;
                            return resultCode;
                        }
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "This feature is not supported in API level " + getApiLevel());
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                }
                break;

                case 82:
                        // Stored with no action check, for pairing with ADDPACKAGENAMES when
                        // APPVERIFYSIGNMODE is 2 or 3; a later ADDPACKAGESIGN replaces the earlier
                        // list.
                        addPackageSignatures = userGroupManager.normalizeList(value).split(",");
                        addSignaturesSet = true;
                    break;
                case 83:
                    // Accepted only after DELETEPACKAGESACTION 3; the signatures are removed later
                    // by updateAppSignatures, not here.
                    if (deleteSignatureAction )
                    {
                        this.deletePackageSignatures = userGroupManager.normalizeList(value).split(",");
                        deleteSignaturesSet = true;
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "missing");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Delete specified Signature action is not available");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;
                case 84:
                    // Values 1, 2 and 3 select stored key modes 0, 1 and 2, the inverse of the
                    // APPVERIFYSIGNMODE query.
                    if (value.equalsIgnoreCase("0"))
                    {
                        // "0" leaves the app verification mode unchanged
                    }
                    else if (value.equalsIgnoreCase("1"))
                    {
                        // Mode 0 is set only when it is not already current, and needs no
                        // signature work.
                        if(lockoutService.getAppKeyMode() != 0)
                        {
                            if(!lockoutService.setAppKeyMode(0))
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Error in setting app verification mode to - Do not verify app signature");
                                resultCode = RESULT_FAILURE;
                            }
                        }
                    }
                    else if (value.equalsIgnoreCase("2"))
                    {
                        // Collected signatures are added and deleted before the mode is checked,
                        // so they stay applied even when app lock is off and the mode change then
                        // fails. If the mode is already 1, resultCode is what updateAppSignatures
                        // returned.
                        resultCode = updateAppSignatures(type, value, responseInfo);
                        if(1 != lockoutService.getAppKeyMode())
                        {
                            if(lockoutService.isAppLockEnabled())
                            {
                                // Mode 1 is set only while app lock is on; with it off the call is
                                // skipped and the parameter fails with RESULT_FAILURE.
                                if(!lockoutService.setAppKeyMode(1))
                                {
                                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Error in setting app verification mode to - Verify user app signature");
                                    resultCode = RESULT_FAILURE;
                                }
                            }
                            else
                            {
                                responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Can not set app verification mode - Applock is disabled");
                                resultCode = RESULT_FAILURE;
                            }
                        }
                    }
                    else if (value.equalsIgnoreCase("3"))
                    {
                        // A version of 5.0 or more rejects this mode with RESULT_FAILURE before
                        // any signature work; a lower one runs the same steps as value 2 but with
                        // mode 2.
                        if(getMxVersion() >= 5.0)
                        {
                            responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unsupported");
                            statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "App verification mode(Verify all apps signature ) is not supported in MX5.0 and further versions.");
                            resultCode = RESULT_FAILURE;
                        }
                        else
                        {
                            resultCode = updateAppSignatures(type, value, responseInfo);
                            if(2 != lockoutService.getAppKeyMode())
                            {
                                if(lockoutService.isAppLockEnabled())
                                {
                                    if(!lockoutService.setAppKeyMode(2))
                                    {
                                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, " Error in setting app verification mode to - Verify all apps signature");
                                        resultCode = RESULT_FAILURE;
                                    }
                                }
                                else
                                {
                                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "exception");
                                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Can not set app verification mode - Applock is disabled");
                                    resultCode = RESULT_FAILURE;
                                }
                            }

                        }
                    }
                    else
                    {
                        responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "invalid");
                        statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Wrong value of param ");
                        resultCode = RESULT_ERROR;
                        return resultCode;
                    }
                    break;

                default:
                    // Reached for any index that no case above handles.
                    responseInfo = ResponseBuilder.addError(responseInfo, "AccessMgr", "unknown");
                    statusText = ResponseBuilder.buildMessage(responseInfo, "AccessMgr", type, value, "Wrong value of param-name");
                    resultCode = RESULT_ERROR;
                    return resultCode;
            }

            // Cases that break rather than return end here with the resultCode they last set.
            return resultCode;
        }
    }
}
