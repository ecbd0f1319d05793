/*
 * Fixed flags marking this build as the demo guitar version, and the number of frets active in the
 * demo.
 */
package com.lantatia.android.guitarnotetrainer;

public class AppVersion {

    public static final boolean DEMO_VERSION = true;
    public static final boolean GUITAR_VERSION = true;
    public static final boolean BASS_GUITAR_VERSION = false;
    public static final int ACTIVE_NR_OF_FRETS_DEMO_VERSION = 3;
}
