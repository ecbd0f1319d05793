/*
 * Opens the full version's store page. It removes the demo suffix from the app's own id and hands
 * the page address to whichever app handles a view intent.
 */
package com.lantatia.android.guitarnotetrainer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Leads from the demo version to the full version's store page.
 */
public class AppVersionDialog {

    private static final String DEMO_SUFFIX = ".demo";
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    private final Activity activity;

    public AppVersionDialog(Activity activity) {
        this.activity = activity;
    }

    public void getFullVersion() {
        // String.replace removes every ".demo" in the id, not only a trailing one; an id without
        // it stays unchanged. For example, "a.b.demo" gives "a.b".
        String fullVersionId = BuildConfig.APPLICATION_ID.replace(DEMO_SUFFIX, "");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + fullVersionId)));
    }
}
