package com.lantatia.android.guitarnotetrainer;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Fits a screen to the device: phones hide the status bar to give the fretboard and the settings
 * more room; tablets (smallest side of 600 dp or more) keep it.
 */
public class ActivityConfig {

    private static final int TABLET_MIN_DP = 600;

    private final boolean isTablet;

    public ActivityConfig(Activity activity, WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        isTablet = Math.min(dm.widthPixels, dm.heightPixels) / dm.density >= TABLET_MIN_DP;
    }

    public void adjustActivityToScreenResolution(Window window) {
        if (!isTablet) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Seven strings need more height: full screen also hides the status bar on tablets that
     * show the large fretboard view.
     */
    public void adjustActivityToScreenResolution7strings(Window window, boolean fullScreen,
                                                         boolean largeView) {
        if (fullScreen && (!isTablet || largeView)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean getIsTablet() {
        return isTablet;
    }
}
