package com.lantatia.android.guitarnotetrainer;

/**
 * Tuner mode's display settings of one string count; Database.insertAllTunerSettings writes
 * the rows.
 */
public class TunerSettings extends ModeSettings {

    public TunerSettings(int nrStringsTotal, Database db) {
        db.loadModeSettings(Database.TUNER_SETTINGS, nrStringsTotal, this);
    }
}
