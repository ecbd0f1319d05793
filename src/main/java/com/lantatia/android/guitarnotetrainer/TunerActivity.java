package com.lantatia.android.guitarnotetrainer;

/**
 * Tuner mode's fretboard, on the tuner's tuning.
 */
public class TunerActivity extends ModeActivity {

    public TunerActivity() {
        super(Database.TUNER_SETTINGS, null, 0);
    }

    @Override
    protected ModeSettings loadSettings(int nrStrings) {
        return new TunerSettings(nrStrings, db);
    }
}
