package com.lantatia.android.guitarnotetrainer;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows the app's name and version.
 */
public class InfoDialog {

    public InfoDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.appName)
                .setMessage(activity.getString(R.string.infoVersion, BuildConfig.VERSION_NAME))
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
