/*
 * Base class for configuration handlers. Subclasses register the parameter and query names they
 * accept and override the create, close, parameter and query hooks. Here those hooks do nothing,
 * return null, or return 0, which equals SUCCESS.
 */
package com.symbol.mxmf.csp.accessmgr;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.symbol.a.b.b;

import java.util.ArrayList;

public class Characteristic {
    public static final String DSD_VERSION = "4.4";

    /**
     * These result codes are non-final statics, so any code can reassign them for every user of
     * the class.
     */
    public static int SUCCESS = 0;
    public static int ERROR = -1;
    public static int EXCEPTION = 1;

    public String lastError = "ERR_SUCCESS";

    public ArrayList<String> validParmNamesList = new ArrayList();
    public ArrayList<String> validQueryNamesList = new ArrayList();

    public String getLastError() {
        return this.lastError;
    }

    public void initializeParameterNames(String[] paramNames) {
        for (int i = 0; i < paramNames.length; i++) {
            // Appends without checking for duplicates. A null array throws NullPointerException.
            this.validParmNamesList.add(paramNames[i]);
        }
    }

    public void initializeQueryNames(String[] queryNames) {
        for (int i = 0; i < queryNames.length; i++) {
            this.validQueryNamesList.add(queryNames[i]);
        }
    }

    public Characteristic createSubCharacteristic(String type) {
        return null;
    }

    public void closeCharacteristic() {
    }

    public int handleParameter(String name, String value, b response) throws RemoteException {
        return 0;
    }

    public int handleQuery(String name, b response) throws PackageManager.NameNotFoundException, RemoteException {
        return 0;
    }
}
