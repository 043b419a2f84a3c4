/*
 * Applies and reports an access-manager configuration. Each handleParameter call checks one named
 * parameter against validParmNames, dispatches on its position in that list, and carries it out
 * through the app-lock, multi-user and add-on service interfaces, mostly via PackageOperations;
 * handleQuery does the same for validQueryNames and puts its answer in lastError. Action
 * parameters only store a mode or flag in instance fields, and the name, list or signature
 * parameters handled later on the same instance read those fields, so an action must be handled
 * before its list. Package-signature additions and deletions are collected here and applied by
 * performOperation only when APPVERIFYSIGNMODE is set to 2 or 3. The service interfaces are static
 * fields, so every construction replaces them for all instances.
 */
package com.symbol.mxmf.csp.accessmgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.a.a.a.a.a.a.a;
import com.symbol.a.b.b;
import com.symbol.a.b.c;
import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.IAppLockoutService;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.osx.proxyframework.ISystemInformationReporting;

import java.util.Locale;
import java.util.Map;

/**
 * Each call returns SUCCESS, ERROR or EXCEPTION and leaves its result text or error in lastError.
 * returnVal is one instance field shared by handleParameter, handleQuery and commitOperationMode,
 * and each of them resets it at the start.
 */
public class AccessMgrCharacteristic extends Characteristic{

    /**
     * These five service references are static, so constructing a second instance rebinds them for
     * every earlier instance as well.
     */
    private static IMxAddonServiceManager mMxAddonServiceManager;
    private static IPrivilegedCommandRunner mPrivilegedCommandRunner;
    private static ISystemInformationReporting mSystemInformationReporting;
    private static IMultiUserManager mMultiUserManager;
    private static IAppLockoutService mApplockService;
    /**
     * context is used for the package-manager lookup in the VERSION query and for the
     * PropertySetting route of SYSTEMSETTINGS.
     */
    private Context context;
    private static final String ZERO = "0";
    private static final String ONE = "1";
    private static final String TWO = "2";
    private static final String THREE = "3";
    private static final String FOUR = "4";
    private static String TAG = AccessMgrCharacteristic.class.getSimpleName();
    /**
     * The operation modes mirror the OPERATIONMODE values "1" to "4"; handleParameter accepts only
     * "1" and "2" and stores SINGLE_USER_NOAPPLOCK or SINGLE_USER_APPLOCK.
     */
    private static final int SINGLE_USER_NOAPPLOCK = 1;
    private static final int SINGLE_USER_APPLOCK = 2;
    private static final int MULTI_USER_NOAPPLOCK = 3;
    private static final int MULTI_USER_APPLOCK = 4;
    private static final String ACCESS_MANAGER_TLC = "AccessMgr";
    /**
     * ADMIN and NON_ADMIN are compared case-insensitively against the trimmed ADDUSER1TYPE value,
     * so " admin " matches ADMIN but "NONADMIN" matches neither.
     */
    private static String ADMIN = "ADMIN";
    private static String NON_ADMIN = "NON ADMIN";
    /**
     * KITKAT is API level 19; the allow-XML parameters are rejected as unsupported on any lower
     * Build.VERSION.SDK_INT.
     */
    private static int KK_API_LEVEL = Build.VERSION_CODES.KITKAT;
    private static final int ZERO_INT = 0;
    private static final int ONE_INT = 1;
    private static final int TWO_INT = 2;
    /**
     * Within this class commitOperationMode is only called after OPERATIONMODE has assigned this
     * field, so the default value is not applied on its own.
     */
    private int operationMode = SINGLE_USER_NOAPPLOCK;
    private PackageOperations PO;
    /**
     * The starting value -1 means no action parameter has been handled yet; the matching name
     * parameters accept only 0, 1 (or 2) and report "missing" while the field is still -1.
     */
    private int mAddpackagesaction=-1;
    private int mDeletePackagesAction=-1;
    /**
     * -1 has the same meaning for the two allow-XML actions: ADDPACKAGENAMESALLOWXML and the
     * submit-XML name lists fail with "missing" until their action is handled.
     */
    private int mAddpackageactionallowxml=-1;
    private int mAllowsubmitxmlaction=-1;
    /**
     * The group and user flags start false and are only ever set to true in this class, so an
     * action handled once stays in force for every later call on the same instance.
     */
    private Boolean mDeleteGroupAction=false;
    private Boolean mDeleteGroups=false;
    private Boolean mAddGroupAction=false;
    private Boolean mAddGroups=false;
    private Boolean mDeleteUserAction=false;
    private Boolean mDeleteUser=false;
    private Boolean mAddUserAction=false;
    private Boolean mAddUser=false;
    /**
     * mUserName is set only when ADDUSER1NAME creates the user successfully, and the password,
     * type and group-name parameters act on it; mGroupName is set by ADDGROUPNAME and cleared once
     * ADDGROUPPACKAGES succeeds.
     */
    private String mUserName = "";
    private String mGroupName= "";
    /**
     * Each array is the comma split of PO.removeWhitespace applied to a parameter value. Entries
     * at the same index are treated as a package and its signature, so every name array must be as
     * long as the signature array it is paired with.
     */
    String[] mAppPackageName;
    String[] mAppPackageSign;
    String[] mAppPackageNamewithAllowList;
    String[] mAppPackageSignwithAllowList;
    String[] mDeletePackageName;
    String[] mDeletePackageSign;
    String result = "";
    private int returnVal = SUCCESS;
    /**
     * These flags tell performOperation and the ADDPACKAGESIGNALLOWXML case which arrays hold
     * data; once true they are not cleared, so later signature steps reuse the same arrays.
     */
    boolean isAddPackageName = false;
    boolean isAddPackageSign = false;
    boolean isDeletePackageBySign = false;
    boolean isDeletePackageSign = false;
    boolean isDeletePackageByPackageName = false;
    boolean isDeletePackageName = false;
    boolean isAddPackageNameWithAllowList = false;
    boolean isAddPackageSignWithAllowList = false;
 
    /**
     * COMMON names the shared package list that the package parameters write and the PACKAGENAMES
     * and COMMONWHITELISTAPP queries read, all through PO.
     */
    static final String COMMON = "COMMON";
	
    /**
    *
    * Query : "PackageNames"
    *         OR "Version" OR "OperationMode"
    */
    private String[] validQueryNames = { "PACKAGENAMES", "VERSION" , "OPERATIONMODE", "APPVERIFYSIGNMODE", "SYSTEMSETTINGS","COMMONWHITELISTAPP"};

    /**
    *
    * Parm to handle for Multiuser / Without Mulitiuser feature set */
    private String[] validParmNames = { "OPERATIONMODE", "DELETEPACKAGESACTION", "DELETEPACKAGENAMES", "ADDPACKAGESACTION", "ADDPACKAGENAMES" ,
    		"DELETEGROUPACTION", "DELETEGROUPNAMES", "ADDGROUPACTION", "ADDGROUPNAME",  "ADDGROUPPACKAGES", "ADDGROUP2ACTION", "ADDGROUP2NAME", "ADDGROUP2PACKAGES",
    		"ADDGROUP3ACTION", "ADDGROUP3NAME", "ADDGROUP3PACKAGES", "ADDGROUP4ACTION", "ADDGROUP4NAME", "ADDGROUP4PACKAGES", "ADDGROUP5ACTION", "ADDGROUP5NAME", "ADDGROUP5PACKAGES",
    		"DELETEUSERACTION", "DELETEUSERNAMES", "ADDUSER1ACTION", "ADDUSER1NAME", "ADDUSER1PASSWORD", "ADDUSER1TYPE", "ADDUSER1GROUPNAMES", 
    		"ADDUSER2ACTION", "ADDUSER2NAME", "ADDUSER2PASSWORD", "ADDUSER2TYPE", "ADDUSER2GROUPNAMES",
    		"ADDUSER3ACTION", "ADDUSER3NAME", "ADDUSER3PASSWORD", "ADDUSER3TYPE", "ADDUSER3GROUPNAMES",
    		"ADDUSER4ACTION", "ADDUSER4NAME", "ADDUSER4PASSWORD", "ADDUSER4TYPE", "ADDUSER4GROUPNAMES",
    		"ADDUSER5ACTION", "ADDUSER5NAME", "ADDUSER5PASSWORD", "ADDUSER5TYPE", "ADDUSER5GROUPNAMES",
    		"ADDUSER6ACTION", "ADDUSER6NAME", "ADDUSER6PASSWORD", "ADDUSER6TYPE", "ADDUSER6GROUPNAMES",
    		"ADDUSER7ACTION", "ADDUSER7NAME", "ADDUSER7PASSWORD", "ADDUSER7TYPE", "ADDUSER7GROUPNAMES",
    		"ADDUSER8ACTION", "ADDUSER8NAME", "ADDUSER8PASSWORD", "ADDUSER8TYPE", "ADDUSER8GROUPNAMES",
    		"ADDUSER9ACTION", "ADDUSER9NAME", "ADDUSER9PASSWORD", "ADDUSER9TYPE", "ADDUSER9GROUPNAMES",
    		"ADDUSER10ACTION", "ADDUSER10NAME", "ADDUSER10PASSWORD", "ADDUSER10TYPE", "ADDUSER10GROUPNAMES","SYSTEMSETTINGS","VERSION",
    		"ADDPACKAGESACTIONALLOWXML", "ADDPACKAGENAMESALLOWXML","ADDPACKAGESIGNALLOWXML","ALLOWSUBMITXMLACTION", "ALLOWSUBMITXMLPACKAGENAMES","DISALLOWSUBMITXMLPACKAGENAMES", "ADDPACKAGESIGN", "DELETEPACKAGESIGN", "APPVERIFYSIGNMODE"};

    public AccessMgrCharacteristic(Context context, IAppLockoutService mApplockService, IMultiUserManager mMultiUserManager,
                                IPrivilegedCommandRunner mPrivilegedCommandRunner, ISystemInformationReporting mSystemInformationReporting,IMxAddonServiceManager mMxAddonServiceManager) {

        // handleParameter and handleQuery look names up in validParmNamesList and
        // validQueryNamesList, and their case numbers are positions in validParmNames and
        // validQueryNames, so inserting or reordering a name shifts every later case.
        initializeParameterNames(validParmNames);
        initializeQueryNames(validQueryNames);
        this.context = context;
        AccessMgrCharacteristic.mApplockService = mApplockService;
        AccessMgrCharacteristic.mMultiUserManager = mMultiUserManager;
        AccessMgrCharacteristic.mPrivilegedCommandRunner = mPrivilegedCommandRunner;
        AccessMgrCharacteristic.mSystemInformationReporting = mSystemInformationReporting;
        AccessMgrCharacteristic.mMxAddonServiceManager = mMxAddonServiceManager;
        // PO is given the same app-lock and multi-user service objects that this class also calls
        // directly.
        PO = new PackageOperations(mApplockService, mMultiUserManager);
    }

    @Override
    public int handleParameter(String parm, String value, b err) throws RemoteException {
    	// Both are reset so that a call which sets neither returns SUCCESS with "ERR_SUCCESS";
    	// without the reset, an earlier parameter's failure would be reported again.
    	returnVal = SUCCESS;
    	lastError = "ERR_SUCCESS";
    	
        if(MxAccessMngrCSPService.DEBUG){
        Log.d(TAG,"param Type is in handleParameter:: "+ parm);
        }
        // The name check runs before the empty-value check, so an unknown name is reported as
        // unsupported even with an empty value; upper-casing makes the match case-insensitive,
        // e.g. "AddPackageNames" finds ADDPACKAGENAMES.
        if (!validParmNamesList.contains(parm.toUpperCase(Locale.ENGLISH))) {
            lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
                	 ACCESS_MANAGER_TLC, parm, value, "Param type is not supported");
            return ERROR;
        }
        if(MxAccessMngrCSPService.DEBUG)
        {
            // Password values are not written to the log
            Log.d(TAG,"param Type is in handleParameter:: " + parm +"  value is ::"
                    + (parm.toUpperCase(Locale.ENGLISH).contains("PASSWORD") ? "****" : value));  
        }
        
        // Every parameter needs a non-empty value, including VERSION, which otherwise does
        // nothing.
        if (null == value || value.isEmpty()) {
        	lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "invalid"),
            		 ACCESS_MANAGER_TLC, parm, value, "Param value is null");
            return ERROR;
        }
        
        // Case numbers are positions in validParmNames: 0 is OPERATIONMODE, 1 to 4 the package
        // actions and names, 5 to 9 the first group set, 22 to 28 user deletion and the first
        // added user, 74 SYSTEMSETTINGS, and 76 to 84 the allow-XML, signature and verification
        // parameters.
        switch (validParmNamesList.indexOf(parm.toUpperCase(Locale.ENGLISH))) {
        
        // OPERATIONMODE "1" targets app lock off and "2" targets app lock on; "3", "4" and any
        // other value fail before commitOperationMode runs, so the device state is left untouched.
        case 0:
        {
        	if (value.equalsIgnoreCase(ONE)) {
                operationMode = SINGLE_USER_NOAPPLOCK;
            } else if (value.equalsIgnoreCase(TWO)) {
                operationMode = SINGLE_USER_APPLOCK;
            } else if (value.equalsIgnoreCase(THREE)) {
            	lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
                   		 ACCESS_MANAGER_TLC, parm, value, "Wrong value of param-value");
                return ERROR;
            } else if (value.equalsIgnoreCase(FOUR)) {
            	lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
                   		 ACCESS_MANAGER_TLC, parm, value, "Wrong value of param-value");
                return ERROR;
            } else {
            	lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
                   		 ACCESS_MANAGER_TLC, parm, value, "Wrong value of param-value");
                return ERROR;
            }
        	// The mode is applied at once, and commitOperationMode's result becomes this call's
        	// return value.
        	returnVal = commitOperationMode(err);
        	break;
        }
        
        // DELETEPACKAGESACTION: "0" and "1" only record the action for DELETEPACKAGENAMES, "2"
        // clears the whole COMMON list right away, and "3" leaves mDeletePackagesAction unchanged
        // and enables DELETEPACKAGESIGN instead.
        case 1:
        {
        	if (value.equalsIgnoreCase(ZERO)) {
        		mDeletePackagesAction=ZERO_INT;
        	}
        	else if(value.equalsIgnoreCase(ONE)) {
        		mDeletePackagesAction=ONE_INT;
        	}
        	else if (value.equalsIgnoreCase(TWO)) {
        		mDeletePackagesAction=TWO_INT;
        		// Even when deleteAllPackages fails, the action has already been recorded as 2, so
        		// a later DELETEPACKAGENAMES is still accepted.
        		if(!PO.deleteAllPackages(COMMON)) {
        			returnVal=EXCEPTION;
        			lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
                  		 ACCESS_MANAGER_TLC, parm, value, "Error in deleting all packages");
        		}
        		else
        		{
        			returnVal = SUCCESS;
        		}
        	}
        	else if (value.equalsIgnoreCase(THREE)) {
        		// Because "3" does not set mDeletePackagesAction, a DELETEPACKAGENAMES after it
        		// fails with "missing" unless another delete action was handled earlier.
        		isDeletePackageBySign=true;
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
                  		 ACCESS_MANAGER_TLC, parm, value, "Wrong value of delete package action value");
            	return ERROR;
        	}
        	break;
        }
        
        case 2:
        {
        	// Actions "0" and "2" make the names accepted but unused, and only "1" deletes; if no
        	// action was handled, or only "3", the field is still -1 and the call fails with
        	// "missing".
        	if (mDeletePackagesAction==ONE_INT || mDeletePackagesAction==ZERO_INT || mDeletePackagesAction==TWO_INT) {
        		if(mDeletePackagesAction==ONE_INT) {
        			// The split copy is kept so performOperation can later remove the app
        			// signatures stored for these packages; the raw value is what
        			// deleteSpecificPackages receives.
        			mDeletePackageName=PO.removeWhitespace(value).split(",");
        			isDeletePackageName = true;
        			if(!PO.deleteSpecificPackages(COMMON, value))
                    {
                             returnVal=EXCEPTION;
                             lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
                            		 ACCESS_MANAGER_TLC, parm, value, " Error in deleting packages");
                    }
                    else
                    {
                    	 returnVal=SUCCESS;
                         break;
                    }
        		}
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
                		 ACCESS_MANAGER_TLC, parm, value, " Delete package action is not available");
            	return ERROR;
        	}
        	break;
        }
        
        // ADDPACKAGESACTION accepts only "0" or "1" and changes nothing on the device by itself.
        case 3:
        {
        	if (value.equalsIgnoreCase(ZERO)) {
        		mAddpackagesaction=ZERO_INT;
        	}
        	else if (value.equalsIgnoreCase(ONE)) {
        		mAddpackagesaction=ONE_INT;
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
                		 ACCESS_MANAGER_TLC, parm, value, "Wrong value of param-value ");
            	return ERROR;
        	}
        	break;
        }
        
        case 4:
        {
        	// As with deletion, action "0" accepts the names without adding them; only action "1"
        	// adds.
        	if (mAddpackagesaction==ONE_INT || mAddpackagesaction==ZERO_INT) {
        		if(mAddpackagesaction==ONE_INT) {
        			if(MxAccessMngrCSPService.DEBUG)
                    	Log.i(TAG, "Come for add package to whitelist and app verify sign list");
                    
            		// Recorded for performOperation, which pairs these names by position with the
            		// ADDPACKAGESIGN list when APPVERIFYSIGNMODE is 2 or 3.
            		mAppPackageName=PO.removeWhitespace(value).split(",");
        			isAddPackageName = true;
        			
        			if(PO.addSpecificPackages(COMMON, value))
                    {
                             returnVal=SUCCESS;
                    }
                    else
                    {
                             returnVal=EXCEPTION;
                             lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
                             		 ACCESS_MANAGER_TLC, parm, value, " Error in adding packages");
                    }
                    if(MxAccessMngrCSPService.DEBUG)
            		{
                         Log.i(TAG, "Come for add package to whitelist and app verify sign list");
            		}
        		}
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
           		 ACCESS_MANAGER_TLC, parm, value, " Add package action is not available");
            	return ERROR;
        	}
        	break;  
        }
        
        // DELETEGROUPACTION: "0" marks the action so DELETEGROUPNAMES is accepted but ignored, "1"
        // also lets it delete, and "2" deletes every group right away.
        case 5:
        {
        	if (value.equalsIgnoreCase(ZERO)) {
        		mDeleteGroupAction=true;
        	}
        	else if (value.equalsIgnoreCase(ONE)) {
        		mDeleteGroupAction=true;
        		mDeleteGroups=true;
        	}
        	else if (value.equalsIgnoreCase(TWO)) {
        		mDeleteGroupAction=true;
        		if(!PO.deleteAllGroups()) {
        			returnVal=EXCEPTION;
        			lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
                     		 ACCESS_MANAGER_TLC, parm, value, "Error in deleting all groups");
        		}
        		else
        		{
        			 returnVal=SUCCESS;
        		}
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "invalid"),
           		 ACCESS_MANAGER_TLC, parm, value, " Delete group action contains wrong value");
            	return ERROR;
        	}
        	break;
        }
        
        case 6:
        {
        	// The action must have been handled earlier; under action "0" or "2" the names are
        	// accepted and nothing is deleted.
        	if (mDeleteGroupAction==true) {
        		if (mDeleteGroups==true) {
        			if(!PO.deleteSpecificGroups(value.trim())) {
        				returnVal=EXCEPTION;
        				lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
                    		 ACCESS_MANAGER_TLC, parm, value, "Error in deleting specific groups");
        			}
        			else
        			{
        				returnVal=SUCCESS;
        			}
        		}
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
           		 ACCESS_MANAGER_TLC, parm, value, " Delete group action is not available");
            	return ERROR;
        	}
        	break;
        }
        
        // ADDGROUPACTION: "0" makes the group parameters accepted but inactive, "1" enables
        // adding.
        case 7:
        {
        	if (value.equalsIgnoreCase(ZERO)) {
        		mAddGroupAction=true;
        	}
        	else if (value.equalsIgnoreCase(ONE)) {
        		mAddGroups=true;
        		mAddGroupAction=true;
			}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "invalid"),
           		 ACCESS_MANAGER_TLC, parm, value, " Add group action contains wrong value ");
            	return ERROR;
            }
        	break;
        }
        
        case 8:
        {
        	if (mAddGroupAction==true) {
        		if (mAddGroups==true) {
        			// The trimmed name is kept even when the group already exists, so
        			// ADDGROUPPACKAGES can add packages to an existing group as well as to a new
        			// one.
        			mGroupName = value.trim();
        			Log.d(TAG, "group in ADDGROUP1NAME"+mGroupName);
        			// Existence is checked against the service's current group list; an existing
        			// group is not added again and returnVal stays SUCCESS.
        			boolean groupExists = PO.doesGroupExist(mApplockService.getGroups(), mGroupName);
        			Log.d(TAG, "group in ADDGROUP1NAME group::::"+groupExists);
        			Log.d(TAG, "group in ADDGROUP1NAME group list::::"+mApplockService.getGroups().toString());
        			if (!groupExists) {
        				if(PO.addGroup(value)) {
        					returnVal=SUCCESS;
        				}
        				else {
        					returnVal=EXCEPTION;
        					lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        							ACCESS_MANAGER_TLC, parm, value, "Error in adding group");
        				}
        			}
        		}
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
            		ACCESS_MANAGER_TLC, parm, value, " Add group action is not available ");
        		return ERROR;
            }
        	break;
        }
        
        // ADDGROUPPACKAGES adds into the group named by an earlier ADDGROUPNAME on this instance.
        case 9:
        {
        	if (mAddGroupAction) {
        		if (mAddGroups) {
        			Log.d(TAG, "group in ADDGROUP1PACKAGES"+mGroupName);
        			// This catches a call with no preceding ADDGROUPNAME, or one after a
        			// successful ADDGROUPPACKAGES has already cleared the name.
        			if (mGroupName==null || mGroupName.isEmpty()) {
        				lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
        						ACCESS_MANAGER_TLC, parm, value, "Group name is null, please provide group name ");
        				return ERROR;
        			}
        			else {
        				if(PO.addSpecificPackages(mGroupName, value)) {
        					// Clearing the name after success means another ADDGROUPPACKAGES needs
        					// a new ADDGROUPNAME first; on failure the name is kept, so a retry
        					// targets the same group.
        					mGroupName="";
        					returnVal=SUCCESS;
        				}
        				else {
        					returnVal=EXCEPTION;
        					lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        							ACCESS_MANAGER_TLC, parm, value, "Error in adding packages in "+mGroupName);
        				}
        			}
        		}
        	}
        	else {
            		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
                		ACCESS_MANAGER_TLC, parm, value, " Add group action is not available ");
            		return ERROR;
            		
            }
        	break;
        }
        
        // DELETEUSERACTION follows the group scheme: "0" accepts DELETEUSERNAMES without acting,
        // "1" lets it delete, and "2" deletes all users now.
        case 22:
        {
        	if (value.equalsIgnoreCase(ZERO)) {
        		mDeleteUserAction=true;
        	}
        	else if (value.equalsIgnoreCase(ONE)) {
        		mDeleteUserAction=true;
        		mDeleteUser=true;
        	}
        	else if (value.equalsIgnoreCase(TWO)) {
        		mDeleteUserAction=true;
        		if(PO.deleteAllUsers()) {
        			returnVal=SUCCESS;
        		}
        		else {
        			returnVal=EXCEPTION;
        			err=c.b(err, ACCESS_MANAGER_TLC, "exception");
        			lastError=c.a(err,
        					ACCESS_MANAGER_TLC, parm, value, "Error in deleting all users");
        		}
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "invalid"),
           		 ACCESS_MANAGER_TLC, parm, value, " Wrong value of DeleteUserAction ");
            	return ERROR;
        	}
        	break;
        }

        case 23:
        {
        	// Under action "0" the check passes, nothing is deleted, and the call returns SUCCESS.
        	if (!mDeleteUserAction) {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
        				ACCESS_MANAGER_TLC, parm, value, " delete user action is not available ");
        		return ERROR;
        	}
        	else if (mDeleteUser) {
        		if(PO.deleteSpecificUsers(value.trim())) {
        			returnVal=SUCCESS;
        		}
        		else {
        			returnVal=EXCEPTION;
        			err=c.b(err, ACCESS_MANAGER_TLC, "exception");
        			lastError=c.a(err,
        					ACCESS_MANAGER_TLC, parm, value, "Error in deleting specific users");
        		}
        	}
        	break;
        }
        
        // ADDUSER1ACTION: "0" or "1", with the same meaning as ADDGROUPACTION, controls
        // ADDUSER1NAME through ADDUSER1GROUPNAMES.
        case 24:
        {
        	if (value.equalsIgnoreCase(ZERO))
        		mAddUserAction=true;
        	else if (value.equalsIgnoreCase(ONE)) {
        		mAddUserAction=true;
        		mAddUser=true;
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "invalid"),
        				ACCESS_MANAGER_TLC, parm, value, " Wrong value of AddUserAction ");
        		return ERROR;
        	}
        	break;
        }
        
        case 25:
        {
        	if (!mAddUserAction) {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
        				ACCESS_MANAGER_TLC, parm, value, " add user action is not available ");
        		return ERROR;
        	}
        	else if (mAddUser) {
        		// The user is created directly through the multi-user service. mUserName is set
        		// only on success, so after a failed add the later user parameters either report
        		// an empty name or act on a user from an earlier successful add.
        		if(mMultiUserManager.addUser(value.trim())) {
        			mUserName=value.trim();
        			returnVal=SUCCESS;
        		}
        		else {
        			returnVal=EXCEPTION;
        			err=c.b(err, ACCESS_MANAGER_TLC, "exception");
        			lastError=c.a(err,
        					ACCESS_MANAGER_TLC, parm, value, "Error in adding user");
        		}
        	}
        	break;
        }
        
        case 26:
        {
        	if (!mAddUserAction) {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
        				ACCESS_MANAGER_TLC, parm, value, " add user action is not available ");
        		return ERROR;
        	}
        	else if (mAddUser) {
        		// ADDUSER1NAME must have succeeded before the password is handled.
        		if(mUserName!=null&&!mUserName.isEmpty()) {	
	        		if(mMultiUserManager.setEncryptedPassword(mUserName, value)) {
	        			// The user is enabled only after the password is stored; enableUser's
	        			// result is not checked, so the call succeeds once setEncryptedPassword
	        			// does.
	        			mMultiUserManager.enableUser(mUserName);
	        			returnVal=SUCCESS;
	        		}
	        		else {
	        			returnVal=EXCEPTION;
	        			err=c.b(err, ACCESS_MANAGER_TLC, "exception");
	        			lastError=c.a(err,
	        					ACCESS_MANAGER_TLC, parm, value, "Error in adding password");
	        		}
        		}
        		else {
        			returnVal=EXCEPTION;
        			err=c.b(err, ACCESS_MANAGER_TLC, "exception");
        			lastError=c.a(err,
        					ACCESS_MANAGER_TLC, parm, value, "User name is null or empty");
        		}
        	}
        	break;
        }
        
        // ADDUSER1TYPE checks only the action flag and the stored user name, not mAddUser, so
        // under action "0" it still acts whenever an earlier add left mUserName set.
        case 27:
        {	
        	if (!mAddUserAction) {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
        				ACCESS_MANAGER_TLC, parm, value, " add user action is not available ");
        		return ERROR;
        	}
        	else if (mUserName!=null&&!mUserName.isEmpty()) {
	        	// Only these two spellings are accepted, ignoring case and surrounding spaces.
	        	if (value.trim().equalsIgnoreCase(ADMIN)) {
	        		if(mMultiUserManager.enableAdminPermission(mUserName)) {
	        			returnVal=SUCCESS;
	        		}
	        		else {
	        			err=c.b(err, ACCESS_MANAGER_TLC, "exception");
	        			lastError=c.a(err,
	        					ACCESS_MANAGER_TLC, parm, value, "Error in enabling user as admin");
	        			returnVal=EXCEPTION;
	        		}
	        	}
	        	else if (value.trim().equalsIgnoreCase(NON_ADMIN)) {
	        		if(mMultiUserManager.disableAdminPermission(mUserName)){
	        			returnVal=SUCCESS;
	        		}
	        		else {
	        			err=c.b(err, ACCESS_MANAGER_TLC, "exception");
	        			lastError=c.a(err,
	        					ACCESS_MANAGER_TLC, parm, value, "Error in disabling user as admin");
	        			returnVal=EXCEPTION;
	        		}
	        	}
	        	else {
	        		err=c.b(err, ACCESS_MANAGER_TLC, "exception");
	        		lastError=c.a(err,
	        				ACCESS_MANAGER_TLC, parm, value, "Wrong valur of AddUserType");
	        		// An unrecognised type returns ERROR through returnVal instead of an early
	        		// return.
	        		returnVal=ERROR;
	        	}
	        }
	        else {
	        	returnVal=EXCEPTION;
	        	err=c.b(err, ACCESS_MANAGER_TLC, "exception");
	        	lastError=c.a(err,
           				ACCESS_MANAGER_TLC, parm, value, "User name is null or empty");
	        }
        	break;
        }

        // Adds the stored user to the groups in the trimmed value; ADDUSER1NAME must have
        // succeeded first.
        case 28:
        {
        	if (!mAddUserAction) {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
        				ACCESS_MANAGER_TLC, parm, value, " add user action is not available ");
        		return ERROR;
        	}
        	else if (mAddUser) {
        		if (mUserName!=null&&!mUserName.isEmpty()) {
        			if (PO.addUserToGroups(mUserName, value.trim())) {
        				returnVal=SUCCESS;
        			}
        			else {
        				lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        						ACCESS_MANAGER_TLC, parm, value, "Error in adding user to groups");
        				returnVal=EXCEPTION;
        			}
        		}
        		else {
        			lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        					ACCESS_MANAGER_TLC, parm, value, "User name is null or empty");
        			returnVal=EXCEPTION;
        		}
        	}
        	break;
        }

        // returnVal was reset to SUCCESS at the start and is not changed here, so these names
        // return SUCCESS with lastError "unsupported"; only the first group set and the first user
        // set are acted on.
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
        {
        	// The numbered copies of the group and user parameters are reported as unsupported
        	lastError = "unsupported";
        	break;
        }
        
        // SYSTEMSETTINGS: "1" selects the full system settings and "2" the reduced set; the route
        // taken depends on the version from getOsxVersion.
        case 74:
        {
        	if(MxAccessMngrCSPService.DEBUG)
        	{
        		Log.i(TAG, "calling settings parameters");
        	}
        	Log.i(TAG, "OSX version::"+getOsxVersion());
        	// 4.3f widened to double is slightly above 4.3, so a parsed "4.3" passes; with no
        	// information service bound the version is 0 and the property route is taken.
        	if(getOsxVersion() >= 4.3)
        	{
        		Log.i(TAG, "Enabling / disabling system settings name+++"+ parm+"  Value is ::"+ value);
                if (value.equalsIgnoreCase(ONE))
                {
                	// The service is called only when the current state differs, so repeating the
                	// same value makes no call and returns SUCCESS.
                	if(mMxAddonServiceManager.getReducedSysSettings())
                	{
                		if(!mMxAddonServiceManager.setReducedSysSettings(false))
                		{
                			lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
                					ACCESS_MANAGER_TLC, parm, value, "Error in changing system settings");
                			returnVal=EXCEPTION;
                		}
                	}
                }
                else if (value.equalsIgnoreCase(TWO))
                {
                	if(!mMxAddonServiceManager.getReducedSysSettings())
                	{
                		if(!mMxAddonServiceManager.setReducedSysSettings(true))
                		{
                			lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
                					ACCESS_MANAGER_TLC, parm, value, "Error in changing system settings");
                			returnVal=EXCEPTION;
                		}
                	  		
                	}
                }
                else 
                {
                    lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
                       		 ACCESS_MANAGER_TLC, parm, value, "Wrong value of param-value");
                    return ERROR;
                }
        	}
        	else
        	{
        		// On lower versions the setting is written as a system property through
        		// PropertySetting: "1" writes "true", "2" writes "false", and returnVal is set to
        		// SUCCESS after the write.
        		PropertySetting propertySetting = new PropertySetting(context,mPrivilegedCommandRunner);
                if (value.equalsIgnoreCase(ONE))
                {
                	propertySetting.setProperty("persist.mx.syssettings.full", "true");
                	returnVal=SUCCESS;
                }
                else if (value.equalsIgnoreCase(TWO))
                {
                	propertySetting.setProperty("persist.mx.syssettings.full", "false");
                	returnVal=SUCCESS;
                }
                else
                {
                	lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
                			ACCESS_MANAGER_TLC, parm, value, "Wrong value of param-value");
                	return ERROR;
                }
        	}
        	break;
        }
        
        // VERSION is accepted as a parameter name but changes nothing.
        case 75:
        {
        	break;
        }
        
        // ADDPACKAGESACTIONALLOWXML works like ADDPACKAGESACTION but requires API level 19 or
        // later.
        case 76:
        {
        	if (getDeviceVersion()>=KK_API_LEVEL) {
        		if (value.equalsIgnoreCase(ZERO)) {
        			mAddpackageactionallowxml=ZERO_INT;
        		}
        		else if (value.equalsIgnoreCase(ONE)) {
        			mAddpackageactionallowxml=ONE_INT;
        		}
        		else {
        			lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "invalid"),
                    		ACCESS_MANAGER_TLC, parm, value, "Wrong value of param ");
        			return ERROR;
        		}
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
        				ACCESS_MANAGER_TLC, parm, value, "This feature is not supported in API level "+getDeviceVersion());
        		return ERROR;
        	}
        	break;
        }
        
        // Under action "1" the packages go both to COMMON and to the allow-submit-XML list; action
        // "0" accepts them without acting.
        case 77:
        {	
        	if (getDeviceVersion()>=KK_API_LEVEL) {
        		if (mAddpackageactionallowxml==ONE_INT || mAddpackageactionallowxml==ZERO_INT) {
        			if(mAddpackageactionallowxml==ONE_INT) {
        				
        				if(PO.addSpecificPackages(COMMON, value)) {
        					returnVal=SUCCESS;
        				}
        				else {
        					returnVal=EXCEPTION;
        					err=c.b(err, ACCESS_MANAGER_TLC, "exception");
        					lastError=c.a(err,
        							ACCESS_MANAGER_TLC, parm, value, " Error in adding packages to whitelist");
        				}
        			
        				// Both adds run even when the first fails, and returnVal is then set from
        				// this second call.
        				if(PO.addPackageToAllowXML(value)) {
        					returnVal=SUCCESS;
        				}
        				else {
        					returnVal=EXCEPTION;
        					lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        							ACCESS_MANAGER_TLC, parm, value, " Error in adding packages to allow submit XML");
        				}
        				// Names are recorded after the adds for pairing with
        				// ADDPACKAGESIGNALLOWXML; unlike ADDPACKAGENAMES, their signatures are
        				// applied in this class's own loop, not by performOperation.
        				mAppPackageNamewithAllowList=PO.removeWhitespace(value).split(",");
               	     
        				isAddPackageNameWithAllowList = true;
        			}
        		}
        		else {
        			lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
        					ACCESS_MANAGER_TLC, parm, value, " Add package action allow xml is not available");
        			return ERROR;
        		}
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
        				ACCESS_MANAGER_TLC, parm, value, "This feature is not supported in API level "+getDeviceVersion());
        		return ERROR;
        	}
        	break;  
        }
        
        // ADDPACKAGESIGNALLOWXML has no action check: the signatures are always recorded, and they
        // are applied only if ADDPACKAGENAMESALLOWXML was handled first on this instance;
        // otherwise the call stores them and returns SUCCESS.
        case 78:
        {
        	mAppPackageSignwithAllowList=PO.removeWhitespace(value).split(",");
        	isAddPackageSignWithAllowList = true;
        	returnVal=SUCCESS;
        	if (isAddPackageNameWithAllowList && isAddPackageSignWithAllowList)
            {
            	// Names and signatures pair by position, so the counts must match; e.g. 2 names
            	// with 3 signatures return ERROR and nothing is added.
            	if(mAppPackageNamewithAllowList.length != mAppPackageSignwithAllowList.length)
                {
                    lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
                    		ACCESS_MANAGER_TLC, parm, value, "Can not add app signature : Add Package Name and Signature size are not matching");
                    return ERROR;	
                }

                // The loop runs from the last pair to the first: names [a, b] with signatures [s1,
                // s2] add (b, s2), then (a, s1). A failed or throwing add sets EXCEPTION and the
                // loop goes on, so lastError shows the last failure.
                int index = mAppPackageNamewithAllowList.length;
                Signature sign;

                while (index > 0)
                {
                    // Each entry goes to Signature's string constructor, which expects the hex
                    // character form of a signature.
                    sign = new Signature(mAppPackageSignwithAllowList[index - 1]);
                    try {
                        if(!mApplockService.addAppKey(mAppPackageNamewithAllowList[index - 1], sign))
                        {
                            returnVal=EXCEPTION;
                            err=c.b(err, ACCESS_MANAGER_TLC, "exception");
                            lastError=c.a(err,
                            		ACCESS_MANAGER_TLC, parm, value, "Error in adding application signature");
                        }
                    } catch(RemoteException re) {
                    	a.a(re);
                    	returnVal=EXCEPTION;
                    	lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "RemoteException"),
                    			ACCESS_MANAGER_TLC, parm, value, re.getMessage());
                    }
                    index--;
                }
            }
        	break;
        }
        
        // ALLOWSUBMITXMLACTION: "0" and "1" only record the action, and "2" also adds every
        // whitelisted package to the allow-submit-XML list at once.
        case 79:
        {
        	if (getDeviceVersion()>=KK_API_LEVEL) {
        		if (value.equalsIgnoreCase(ZERO)) {
        			mAllowsubmitxmlaction=ZERO_INT;
        		}
        		else if (value.equalsIgnoreCase(ONE)) {
        			mAllowsubmitxmlaction=ONE_INT;
        		}
        		else if (value.equalsIgnoreCase(TWO)) {
        			mAllowsubmitxmlaction=TWO_INT;
        			if(!PO.addWhitelistedPackageToAllowXML()) {
        				returnVal=EXCEPTION;
        				lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        						ACCESS_MANAGER_TLC, parm, value, " Error in adding whitelisted packages to allow submit XML");
        			}
        			else
        			{
        				returnVal=SUCCESS;
        			}
        		}
        		else {
        			lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "invalid"),
                    		ACCESS_MANAGER_TLC, parm, value, "Wrong value of param ");
        			return ERROR;
        		}
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
        				ACCESS_MANAGER_TLC, parm, value, "This feature is not supported in API level "+getDeviceVersion());
        		return ERROR;
        	}
        	break;
        }
        
        // ALLOWSUBMITXMLPACKAGENAMES adds only under action "1"; "0" and "2" accept the names
        // without acting, and -1 gives "missing".
        case 80:
        {	
        	if (getDeviceVersion()>=KK_API_LEVEL) {
        		if (mAllowsubmitxmlaction==ONE_INT || mAllowsubmitxmlaction==ZERO_INT || mAllowsubmitxmlaction==TWO_INT) {
        			if(mAllowsubmitxmlaction==ONE_INT) {
        				if(PO.addPackageToAllowXML(value)) {
        					returnVal=SUCCESS;
        				}
        				else {
        					returnVal=EXCEPTION;
        					lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        							ACCESS_MANAGER_TLC, parm, value, " Error in adding packages to allow submit XML");
        				}
        			}
        		}
        		else {
        			lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
                          		 ACCESS_MANAGER_TLC, parm, value, " allow submit xml action is not available");
        			return ERROR;
        		}
        		break;
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
        				ACCESS_MANAGER_TLC, parm, value, "This feature is not supported in API level "+getDeviceVersion());
        		return ERROR;
        	}
        }
        
        // DISALLOWSUBMITXMLPACKAGENAMES deletes under action "1" or "2", so packages added in bulk
        // by "2" can then be removed one by one; "0" accepts the names without acting.
        case 81:
        {	
        	if (getDeviceVersion()>=KK_API_LEVEL) {
        		if (mAllowsubmitxmlaction==ONE_INT || mAllowsubmitxmlaction==ZERO_INT || mAllowsubmitxmlaction==TWO_INT) {
        			if(mAllowsubmitxmlaction==ONE_INT||mAllowsubmitxmlaction==TWO_INT) {
        				if(PO.deletePackageToAllowXML(value)) {
        					returnVal=SUCCESS;
        				}
        				else {
        					 returnVal=EXCEPTION;
        					 lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        							 ACCESS_MANAGER_TLC, parm, value, " Error in deleting packages from allow submit XML");
        				}
        			}
        		}
        		else {
        			lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
        					ACCESS_MANAGER_TLC, parm, value, "Allow submit xml action is not available");
        			return ERROR;
        		}
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
        				ACCESS_MANAGER_TLC, parm, value, "This feature is not supported in API level "+getDeviceVersion());
        		return ERROR;
        	}
        	break;
        }
        
        // ADDPACKAGESIGN only records the list; nothing is checked here, not even whether
        // ADDPACKAGENAMES was handled, and performOperation uses the list later.
        case 82:
        {
        	mAppPackageSign=PO.removeWhitespace(value).split(",");
        	isAddPackageSign = true;
        	break;
        }
        
        // DELETEPACKAGESIGN needs DELETEPACKAGESACTION "3" first; the signatures are removed later
        // by performOperation.
        case 83:
        {
        	if (isDeletePackageBySign) {
        		mDeletePackageSign=PO.removeWhitespace(value).split(",");
        		isDeletePackageSign = true;
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
       		    		    ACCESS_MANAGER_TLC, parm, value, "Delete specified Signature action is not available");
           		      	return ERROR;
           		      	
        	}
        	break;
        }
        
        // APPVERIFYSIGNMODE values "1" to "3" set the service's key mode to 0 to 2. "2" and "3"
        // first apply the recorded signature additions and deletions through performOperation,
        // while "0" and "1" leave them pending.
        case 84:
        {
        	if (value.equalsIgnoreCase(ZERO)) {
        		// "0" leaves the current verification mode unchanged
        	}
        	else if (value.equalsIgnoreCase(ONE)) {
        			// Mode 0 is set only when it differs from the current mode; unlike modes 1 and
        			// 2, this path does not require app lock to be enabled.
        			if(mApplockService.getAppKeyMode()!=ZERO_INT) {
        				if(!mApplockService.setAppKeyMode(0)) {
        					returnVal=EXCEPTION;
        					lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        							ACCESS_MANAGER_TLC, parm, value, " Error in setting app verification mode to - Do not verify app signature");
        				}
        			}
        	}
        	else if (value.equalsIgnoreCase(TWO)) {
        		// performOperation runs before the mode check, so signature changes are applied
        		// even when the mode is already 1 or cannot be set; its status becomes returnVal
        		// unless setting the mode then fails.
        		returnVal=performOperation(parm, value, err);
        		if(mApplockService.getAppKeyMode()!=1){
        			if(mApplockService.isAppLockEnabled()){
        				if(!mApplockService.setAppKeyMode(1)) {
        					returnVal=EXCEPTION;
        					lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        							ACCESS_MANAGER_TLC, parm, value, " Error in setting app verification mode to - Verify user app signature");
        				}
        			}
        			else {
        				lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        						ACCESS_MANAGER_TLC, parm, value, "Can not set app verification mode - Applock is disabled");
        				returnVal=EXCEPTION;
        				
        			}
        		}
        	
        	}
        	else if (value.equalsIgnoreCase(THREE)) {
        		// From version 5.0 the verify-all mode is refused with EXCEPTION before
        		// performOperation, so pending signature changes stay unapplied.
        		if(getOsxVersion() >= 5.0) {
            	lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unsupported"),
			 		 		ACCESS_MANAGER_TLC, parm, value, "App verification mode(Verify all apps signature ) is not supported in MX5.0 and further versions.");
        		returnVal=EXCEPTION;
        		break;
        	}
        		// Same order as for "2": signature changes first, then mode 2, which is set only
        		// while app lock is enabled.
        		returnVal=performOperation(parm, value, err);
        		if(mApplockService.getAppKeyMode()!=2){
        		   if(mApplockService.isAppLockEnabled()){
        				   if(!mApplockService.setAppKeyMode(2)) {
        					   returnVal=EXCEPTION;
        					   lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        							   ACCESS_MANAGER_TLC, parm, value, " Error in setting app verification mode to - Verify all apps signature");
        				   	}
        				   }
        		   else {
        				   lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
        						  ACCESS_MANAGER_TLC, parm, value, "Can not set app verification mode - Applock is disabled");
        				   	returnVal=EXCEPTION;
        		   }
        }
        	}
        	else {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "invalid"),
                		ACCESS_MANAGER_TLC, parm, value, "Wrong value of param ");
            	return ERROR;
        	}
        	break;
        }
        
        default:
        {
        	lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "unknown"),
           		 ACCESS_MANAGER_TLC, parm, value, "Wrong value of param-name");
           	return ERROR;
        }
        }
      
        return returnVal;
    }

    /**
     * Query answers come back in lastError with SUCCESS. lastError is not reset here, so a branch
     * that leaves it unset returns the text from the previous call.
     */
    @Override
    public int handleQuery(String value, b err) throws PackageManager.NameNotFoundException, RemoteException {

    	returnVal = SUCCESS;

        // Query names are upper-cased before matching, so the lookup ignores case; case numbers
        // are positions in validQueryNames.
        if (!validQueryNamesList.contains(value.toUpperCase(Locale.ENGLISH))) {
        	lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "invalid"),
       		 ACCESS_MANAGER_TLC, value, value, "Param query is not supported");
            return ERROR;
        }

        switch(validQueryNamesList.indexOf(value.toUpperCase(Locale.ENGLISH)))
        {
         case 0: //Package Names
         {
             // The default-user group list and the COMMON list are joined with a comma.
             String packList = PO.getPackages("__default__user__group__");
             String commonList = PO.getPackages(COMMON);

             // With "a,b" and "c" the result is "a,b,c"; when either list is empty no comma is
             // added, so "" and "c" give "c", and two empty lists give "".
             packList = packList + (packList.isEmpty() || commonList.isEmpty() ? "" : ",") + commonList;

             lastError = packList;
             returnVal = SUCCESS;
             break;
         }

         // Reports the versionName of this app's own package; a NameNotFoundException from
         // getPackageInfo propagates to the caller.
         case 1: //Versions
         {
             PackageInfo pi =
                     context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
             lastError = pi.versionName;
             returnVal = SUCCESS;
             break;
         }
         // Reports "2" when app lock is enabled and "1" when it is disabled, the same values
         // OPERATIONMODE accepts.
         case 2://OperationMode
         {
             if(mApplockService!=null)
             {   
                 if(mApplockService.isAppLockEnabled())
                 {
                	
                	 lastError = TWO;
                 }
                 else
                 {
                	 lastError = ONE;
                 }
                 returnVal = SUCCESS;
             }
             else
             {
            	 lastError = c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
            			 ACCESS_MANAGER_TLC, value, value, "Not bind with Mx service");
                 returnVal = ERROR;    
                 break;
             }
             
             break;
         }
         // Key modes 0, 1 and 2 are reported as "1", "2" and "3", the APPVERIFYSIGNMODE values
         // that set them; any other mode leaves lastError unchanged, and with app lock off a fixed
         // text is returned with SUCCESS.
         case 3: //app verfy mode
            if(mApplockService!=null)
            {
            if(mApplockService.isAppLockEnabled())
            {
            int appVerifyMode = mApplockService.getAppKeyMode();
            if(appVerifyMode == 0){
                lastError = ONE;
            }
            else if(1 == appVerifyMode){
            	lastError = TWO;
            }
            else if(2 == appVerifyMode){
            	lastError = THREE;
            }
            returnVal = SUCCESS;
            }
            else{
            lastError = "values are NA without whitelist";
            returnVal = SUCCESS;
            }
            }
            else
            {
          	 lastError = c.a(c.b(err, ACCESS_MANAGER_TLC, "exception"),
           			 ACCESS_MANAGER_TLC, value, value, "Not bind with Mx service");
                returnVal = ERROR;    
                break;
            }
            break;
         // Reports "2" when the reduced settings are active and "1" otherwise, matching the
         // SYSTEMSETTINGS values.
         case 4://System setting mode
         {
        	 
        	if(mMxAddonServiceManager.getReducedSysSettings())
        	{
        		lastError = TWO;
        		
        	}
        	else
        	{
        		lastError = ONE;	
        	}
           returnVal = SUCCESS;
           break;
         }
         // Unlike query 0, only the COMMON list is returned, and only while app lock is enabled.
         case 5: //Common packages list
         {
        	 if(mApplockService.isAppLockEnabled()) {
              lastError = PO.getPackages(COMMON);
              returnVal = SUCCESS;
        	 }else{
                 lastError = "values are NA without whitelist";
                 returnVal = SUCCESS;
        	 }
              break;
         }
         default:
         {
        	 lastError = c.a(c.b(err, ACCESS_MANAGER_TLC, "invalid"),
           			 ACCESS_MANAGER_TLC, value, value, "Wrong value of param - query");
            returnVal = ERROR;
        }
        }
        
        return returnVal;
    }
    
   /**
    * Brings the app-lock state in line with operationMode and calls the service only when the
    * current state differs. A RemoteException is caught and reported as EXCEPTION with its
    * message, and the result is stored in returnVal and returned.
    */
   public int commitOperationMode(b err) {
        returnVal = SUCCESS; // assume success
        boolean appLockStatus = false;

        switch(operationMode) {
            // E.g. OPERATIONMODE "1" with app lock enabled disables it; if app lock is already
            // disabled, nothing is called and SUCCESS is returned.
            case SINGLE_USER_NOAPPLOCK:
                try {
                    appLockStatus = mApplockService.isAppLockEnabled();

                    if(appLockStatus)
                    {
                        boolean success;

                        success = mApplockService.disableApplicationLock();
                        if(success)
                        {
                            returnVal = SUCCESS;
                        }
                        else
                        {
                        	err = c.b(err, ACCESS_MANAGER_TLC, "Applock error");
                            lastError = c.a(err, ACCESS_MANAGER_TLC, 
                            		"OperationMode", ONE, "Error in disabling AppLock");
                            returnVal = EXCEPTION;
                        }
                    }
                    else
                    {
                        returnVal = SUCCESS;
                    }
                } catch(RemoteException ex) {
                	 err = c.b(err, ACCESS_MANAGER_TLC, "RemoteException");
                    lastError = c.a(err, ACCESS_MANAGER_TLC,
                    		 "OperationMode", ONE, ex.getMessage());
                    returnVal = EXCEPTION;
                }
                break;

            case SINGLE_USER_APPLOCK:
                try {
                	appLockStatus = mApplockService.isAppLockEnabled();

                    // The mirror of the case above: app lock is enabled only when it is currently
                    // disabled.
                    if(appLockStatus == false)
                    {
                        boolean success = mApplockService.enableApplicationLock();
                        if(success)
                        {
                            returnVal = SUCCESS;
                        }
                        else
                        {
                        	err = c.b(err, ACCESS_MANAGER_TLC, "Applock error");
                            lastError = c.a(err, ACCESS_MANAGER_TLC,
                            		"OperationMode", TWO, "Error in enabling AppLock");
                            returnVal = EXCEPTION;
                        }
                    }
                    else
                    {
                        returnVal = SUCCESS;
                    }
                } catch(RemoteException ex) {
                	err = c.b(err, ACCESS_MANAGER_TLC, "RemoteException");
                    lastError = c.a(err, ACCESS_MANAGER_TLC,
                    		"OperationMode", TWO, ex.getMessage());
                    returnVal = EXCEPTION;
                }
                break;

            case MULTI_USER_NOAPPLOCK:
                try {
                	appLockStatus = mApplockService.isAppLockEnabled();

                    if (appLockStatus)
                    {
                        if (!mApplockService.disableApplicationLock())
                        {
                        	err = c.b(err, ACCESS_MANAGER_TLC,"Applock Error");
                            lastError = c.a(err, ACCESS_MANAGER_TLC,
                            		"OperationMode",THREE, "Error in disabling Applock");
                            returnVal = EXCEPTION;
                        }
                    }

                    if (!mMultiUserManager.isMultiUserEnabled())
                    {
                        boolean result = mMultiUserManager.enableMultiUser();
                        if (result)
                        {
                            returnVal = SUCCESS;
                        }
                        else
                        {
                        	err = c.b(err, ACCESS_MANAGER_TLC,"Multiuser Error");
                            lastError = c.a(err, ACCESS_MANAGER_TLC,
                            		"OperationMode", THREE, "Error in enabling Multiuser");
                            returnVal = EXCEPTION;
                        }
                    }
                } catch(RemoteException ex) {
                	err = c.b(err, ACCESS_MANAGER_TLC,"RemoteException");
                    lastError = c.a(err, ACCESS_MANAGER_TLC,
                    		"OperationMode", THREE, ex.getMessage());
                    returnVal = EXCEPTION;
                }
                break;

            case MULTI_USER_APPLOCK:
                try {
                	appLockStatus = mApplockService.isAppLockEnabled();
                    if (!appLockStatus)
                    {
                        if (!mApplockService.enableApplicationLock())
                        {
                        	err = c.b(err, ACCESS_MANAGER_TLC,"Multiuser Error");
                            lastError = c.a(err, ACCESS_MANAGER_TLC,
                            		"OperationMode", FOUR, "Error in enabling Applock");
                            returnVal = EXCEPTION;
                        }
                    }

                    if (!mMultiUserManager.isMultiUserEnabled())
                    {
                        boolean result = mMultiUserManager.enableMultiUser();
                        if (result)
                        {
                            returnVal = SUCCESS;
                        }
                        else
                        {
                        	err = c.b(err, ACCESS_MANAGER_TLC,"Multiuser Error");
                            lastError = c.a(err, ACCESS_MANAGER_TLC,
                            		"OperationMode", FOUR, "Error in enabling Multiuser");
                            returnVal = EXCEPTION;
                        }
                    }
                } catch(RemoteException ex) {
                	err = c.b(err, ACCESS_MANAGER_TLC,"RemoteException");
                    lastError = c.a(err, ACCESS_MANAGER_TLC,
                    		"OperationMode", FOUR, ex.getMessage());
                    returnVal = EXCEPTION;
                }
                break;

        }
        return returnVal;
    }
    
    /**
     * Applies the recorded signature work in three stages: add name and signature pairs, delete
     * keys by package name, then delete keys by signature, each only if its flag was set by an
     * earlier parameter. Failures set EXCEPTION and the loops continue, so lastError holds the
     * last failure; a count mismatch in the first stage returns ERROR before either delete stage
     * runs.
     */
    private int performOperation(String param, String value,b err)  
    {
    	int status = SUCCESS;
    	
    	// The pairs come from ADDPACKAGENAMES under action "1" and from ADDPACKAGESIGN.
    	if (isAddPackageName && isAddPackageSign == true)
        {
        	if (mAppPackageName.length != mAppPackageSign.length) {
        		lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "missing"),
	    		    ACCESS_MANAGER_TLC, param, value, "Can not add app signature : Add Package Name and Signature size are not matching");
	    		return ERROR;
	    			
        	}
        	
        	// Walks from the last pair to the first, as in ADDPACKAGESIGNALLOWXML: names [a, b]
        	// with signatures [s1, s2] add (b, s2) first.
        	int index = mAppPackageName.length;
            Signature sign;
            
            while (index > 0)
            {
                sign = new Signature(mAppPackageSign[index - 1]);
                try {
                    if(!mApplockService.addAppKey(mAppPackageName[index - 1], sign))
                    {
                        status=EXCEPTION;
                        err=c.b(err, ACCESS_MANAGER_TLC, "exception");
                        lastError=c.a(err,
                        		ACCESS_MANAGER_TLC, param, value, "Error in adding application signature");
                    }
                } catch(RemoteException re) {
                	a.a(re);
                	status=EXCEPTION;
                	lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "RemoteException"),
                			ACCESS_MANAGER_TLC, param, value, re.getMessage());
                }
                index--;
            }
        }
        
        if (isDeletePackageName)
        {
        	if (mDeletePackageName.length !=0) {
        		int index = mDeletePackageName.length;
        		Map<String, Signature> appKeyMap=null;
        		Signature mySignature=null;
        		// The key map is fetched again on each pass, so it reflects deletions already
        		// made; if fetching throws, the map is null and the package is reported as having
        		// no signature.
        		while (index > 0) {
        			try { 
        	        	appKeyMap = mApplockService.getAppKeyData();
        	        }
        			catch (RemoteException re) {a.a(re); appKeyMap = null;}
        			// A package's key is deleted only if a signature is stored for it; e.g. names
        			// [a, b] where only a has a key delete a's key and report b with EXCEPTION.
        			mySignature = appKeyMap == null ? null : appKeyMap.get(mDeletePackageName[index-1]);
        			if (mySignature!=null) {
        				try {
	        				if(!mApplockService.deleteAppKeyByName(mDeletePackageName[index - 1]))
	                        {
	                            status=EXCEPTION;
	                            err=c.b(err, ACCESS_MANAGER_TLC, "exception");
	                            lastError=c.a(err,
	                            		ACCESS_MANAGER_TLC, param, value, "Error in deleting application signature");
	                        }
        				}
        				catch (RemoteException re) {
        					a.a(re);
        					status=EXCEPTION;
        					lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "RemoteException"),
        							ACCESS_MANAGER_TLC, param, value, re.getMessage());
        				}
        			}
        			else {
        				status=EXCEPTION;
        				err=c.b(err, ACCESS_MANAGER_TLC, "exception");
        				lastError=c.a(err,
                        		ACCESS_MANAGER_TLC, param, value, "Can ot delete app signature - signature is not present for package :"+mDeletePackageName[index-1]);
        			}
        			index--;
        		}
        	}
        }
        
        if (isDeletePackageSign) {
        	if (mDeletePackageSign.length !=0) {
        		int index = mDeletePackageSign.length;
        		Map<String, Signature> appKeyMap=null;
        		Signature mySignature=null;
        		while (index > 0) {
        			try {
                		appKeyMap = mApplockService.getAppKeyData();
                	}
                	catch (RemoteException re) {a.a(re); appKeyMap = null;}
        			// Signatures are matched by value: containsValue uses Signature.equals, which
        			// compares the signature bytes, and deleteAppKeyByKey then removes the
        			// matching key.
        			mySignature=new Signature(mDeletePackageSign[index-1]);
        			if (appKeyMap != null && appKeyMap.containsValue(mySignature)) {
        				try {
                				if(!mApplockService.deleteAppKeyByKey(mySignature))
                	            {
                	                status=EXCEPTION;
                	                err=c.b(err, ACCESS_MANAGER_TLC, "missing");
                	                lastError=c.a(err,
                	                		ACCESS_MANAGER_TLC, param, value, "Error in deleting application signature");
                	            }
        				}
        				catch (RemoteException re)  {
        					a.a(re);
        					status=EXCEPTION;
        					lastError=c.a(c.b(err, ACCESS_MANAGER_TLC, "RemoteException"),
        							ACCESS_MANAGER_TLC, param, value, re.getMessage());
        				}
        			}
        			else {
        				status=EXCEPTION;
        				err=c.b(err, ACCESS_MANAGER_TLC, "missing");
        				lastError=c.a(err,
                        		ACCESS_MANAGER_TLC, param, value, "Can ot delete app signature - "+mDeletePackageSign[index-1]+" signature is not present");
        			}
        			index--;
        		}
        	}
        }
    	// status is returned, not returnVal; the APPVERIFYSIGNMODE case stores it in returnVal.
    	return  status;
    }
   /**
    * Returns the platform API level, which is compared with KK_API_LEVEL to allow or refuse the
    * allow-XML parameters.
    */
   private int getDeviceVersion() {
        if (MxAccessMngrCSPService.DEBUG) {
            Log.d(TAG, "getDeviceBuildVersion:  API LEVEL="+ Build.VERSION.SDK_INT);
        }
        return Build.VERSION.SDK_INT;
    }
   
   /**
    * Returns 0 when no information service is bound, which puts the device below every version
    * threshold used here.
    */
   private float getOsxVersion() throws  RemoteException {
       float osxVersion = 0;
       
       if(mSystemInformationReporting != null)
       {
           String version = mSystemInformationReporting.getMXVersionInfo();
           // Takes the third underscore-separated field and its first three characters: e.g.
           // "P_Q_4.3.1" splits into ["P", "Q", "4.3.1"] and yields 4.3. A string with fewer than
           // three fields, or a third field shorter than three characters, throws instead of
           // returning 0.
           osxVersion = Float.parseFloat(version.split("_")[2].substring(0, 3));
       }
       return osxVersion;
   }   
}
