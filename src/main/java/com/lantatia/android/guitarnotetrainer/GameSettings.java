/*
 * Adds the game's tuning name to the shared mode settings of one string count. Loading reads the
 * shared columns and then the tuning name from the same game settings row. saveActiveTuningName
 * writes the name back to that row.
 */
package com.lantatia.android.guitarnotetrainer;

/**
 * Game mode's display settings of one string count, with the tuning that the game plays on.
 */
public class GameSettings extends ModeSettings {

    private final int numberOfStringsTotal;
    private String tuningName;

    public GameSettings(int nrStringsTotal) {
        numberOfStringsTotal = nrStringsTotal;
        tuningName = Tuning.DEFAULT_TUNING;
    }

    public GameSettings(int nrStringsTotal, Database db) {
        this(nrStringsTotal);
        load(db);
    }

    public void insert(Database db) {
        // Game rows store colour 0, since only the explorer reads that column.
        db.insertModeSettings(Database.GAME_SETTINGS, numberOfStringsTotal, this, 0, tuningName);
    }

    public void load(Database db) {
        db.loadModeSettings(Database.GAME_SETTINGS, numberOfStringsTotal, this);
        // loadTuningName reads the lowest-rowid row of the count, the same one
        // saveActiveTuningName writes.
        tuningName = db.loadTuningName(Database.GAME_SETTINGS, numberOfStringsTotal);
    }

    public String getTuningName() {
        return tuningName;
    }

    public void setTuningName(String tuningName) {
        this.tuningName = tuningName;
    }

    public void saveActiveTuningName(Database db) {
        db.saveTuningName(Database.GAME_SETTINGS, numberOfStringsTotal, tuningName);
    }
}
