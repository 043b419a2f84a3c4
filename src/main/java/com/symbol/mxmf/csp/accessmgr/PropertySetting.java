/*
 * Sets one system property. It writes a single setprop line into a script file in the app's
 * private files directory, then has the privileged command runner execute that file with the
 * system shell. The runner is held in a static field, so the runner from the most recent
 * constructor serves every instance. A failure in either step is logged and not reported to the
 * caller.
 */
package com.symbol.mxmf.csp.accessmgr;

import android.content.Context;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Used to set a system property through the reducedSettings script
 */
public class PropertySetting {

    private static final String TAG = "MxAccessMngrCSPService";
    private Context context;
    private static IPrivilegedCommandRunner mPrivilegedCommandRunner = null;

    PropertySetting(Context context, IPrivilegedCommandRunner privilegedCommand) {
        this.context = context;
        mPrivilegedCommandRunner = privilegedCommand;
    }

    public void setProperty(String property, String value) {

        String reducedSettings = "reducedSettings";
        // Example: property a.b with value it's gives setprop 'a.b' 'it'\''s' followed by a
        // newline.
        String propertySettingScript = "setprop " + shellQuote(property) + " " + shellQuote(value) + "\n";

        try {
            reducedSettings = context.getFilesDir().getAbsolutePath() + "/" + "reducedSettings";
            File reducedSettingsFile = new File(reducedSettings);
            // Deleting and recreating the file ensures the script holds only this call's line.
            reducedSettingsFile.delete();
            reducedSettingsFile.createNewFile();
            try (FileWriter writer = new FileWriter(reducedSettingsFile)) {

                if (MxAccessMngrCSPService.DEBUG)
                    Log.i(TAG, propertySettingScript);

                writer.write(propertySettingScript);
                writer.flush();
            }
        } catch (IOException e) {
            // A failed write is only logged. The runner is still asked to run whatever file exists
            // at that path.
            Log.e(TAG, "reducedSettings IOEception exception!", e);
        }

        try {
            if (mPrivilegedCommandRunner != null) {
                int id = mPrivilegedCommandRunner.execute("/system/bin/sh " + reducedSettings);
                // Waits on the command id returned by execute, passing 5000 as the limit. A return
                // of -1 is logged as a timeout, and any other exit value is ignored.
                int exitVal = mPrivilegedCommandRunner.exit(id, 5000);
                if (exitVal == -1) {
                    Log.e(TAG, "readOutput Timed Out");
                }
            } else {
                if (MxAccessMngrCSPService.DEBUG)
                    Log.e(TAG, "mPrivilegedCommandRunner is null!");
            }
        } catch (Exception e) {
            Log.e(TAG, "reducedSettings mPrivilegedCommandRunner exception!", e);
        }
    }

    // Wraps the argument in single quotes so the shell takes it literally
    private static String shellQuote(String arg) {
        // Each embedded single quote becomes '\'' (close quote, escaped quote, reopen quote). A
        // null argument becomes the text 'null' through String.valueOf.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }
}
