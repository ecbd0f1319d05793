package com.lantatia.android.guitarnotetrainer;

/**
 * A practicum exercise of one string count, on a tuning and over a number of frets. new
 * Practicum(n) is the default one that the app installs.
 */
public class Practicum {

    private final int numberOfStringsTotal;
    private final String tuningName;
    private final int numberOfFrets;

    public Practicum(int nrStringsTotal) {
        numberOfStringsTotal = nrStringsTotal;
        tuningName = Tuning.DEFAULT_TUNING;
        numberOfFrets = new GuitarSettings().getNumberOfFretsTotal();
    }

    public void insert(Database db) {
        db.insertExercise(Database.PRACTICUM, numberOfStringsTotal, tuningName, numberOfFrets, true);
    }

    public String getTuningName() {
        return tuningName;
    }

    public int getNumberOfFrets() {
        return numberOfFrets;
    }
}
