package com.lantatia.android.guitarnotetrainer;

/**
 * Theory mode's fretboard, on the default tuning, with the theory settings.
 */
public class TheoryActivity extends ModeActivity {

    public TheoryActivity() {
        super(null, null, 0);
    }

    @Override
    protected ModeSettings loadSettings(int nrStrings) {
        ModeSettings ms = new ModeSettings();
        db.loadModeSettings(Database.THEORY_SETTINGS, nrStrings, ms);
        return ms;
    }
}
