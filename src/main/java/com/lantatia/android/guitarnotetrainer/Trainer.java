package com.lantatia.android.guitarnotetrainer;

/**
 * A trainer exercise of one string count, on a tuning and over a number of frets. new
 * Trainer(n) is the default one that the app installs.
 */
public class Trainer {

    private final int numberOfStringsTotal;
    private final String tuningName;
    private final int numberOfFrets;

    public Trainer(int nrStringsTotal) {
        numberOfStringsTotal = nrStringsTotal;
        tuningName = Tuning.DEFAULT_TUNING;
        numberOfFrets = new GuitarSettings().getNumberOfFretsTotal();
    }

    public void insert(Database db) {
        db.insertExercise(Database.TRAINER, numberOfStringsTotal, tuningName, numberOfFrets, true);
    }
}
