package com.lantatia.android.guitarnotetrainer;

/**
 * Practicum mode's fretboard, on the tuning of the practicum.
 */
public class PracticumActivity extends ModeActivity {

    public PracticumActivity() {
        super(Database.PRACTICUM, PracticumSettingsActivity.class,
                PracticumSettingsActivity.ACTIVITY_RESULT);
    }

    @Override
    protected ModeSettings loadSettings(int nrStrings) {
        return new PracticumSettings(nrStrings, db);
    }
}
