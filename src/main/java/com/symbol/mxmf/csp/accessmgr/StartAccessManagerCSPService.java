/*
 * Broadcast receiver that starts MxAccessMngrCSPService for any broadcast it receives. onReceive
 * does not check the action, so which broadcasts start the service depends only on how the
 * receiver is registered.
 */
package com.symbol.mxmf.csp.accessmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartAccessManagerCSPService extends BroadcastReceiver {

    private static final String TAG = "StartAccessManagerCSPService";
    public StartAccessManagerCSPService() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MxAccessMngrCSPService.DEBUG)
            Log.i(TAG, "Start MxAccessMngrCSPService based on receiving this intent:"+intent);

        Intent serviceTriggerIntent = new Intent(context, MxAccessMngrCSPService.class);
        // An explicit intent naming the service class, so no action or intent filter is needed to
        // reach it.
        context.startService(serviceTriggerIntent);
    }
}
