package com.lantatia.android.guitarnotetrainer;

/**
 * Trainer mode's fretboard, on the tuning of the trainer.
 */
public class TrainerActivity extends ModeActivity {

    public TrainerActivity() {
        super(Database.TRAINER, TrainerSettingsActivity.class, TrainerSettingsActivity.ACTIVITY_RESULT);
    }

    @Override
    protected ModeSettings loadSettings(int nrStrings) {
        return new TrainerSettings(nrStrings, db);
    }
}
