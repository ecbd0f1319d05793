package com.lantatia.android.guitarnotetrainer;

/**
 * The stored game state of one string count: the tuning it is played on and its best score. new
 * Game(n) is a fresh state.
 */
public class Game {

    private final int numberOfStringsTotal;
    private String tuningName;
    private int bestScore;

    public Game(int nrStringsTotal) {
        numberOfStringsTotal = nrStringsTotal;
        tuningName = Tuning.DEFAULT_TUNING;
        bestScore = 0;
    }

    public void saveState(Database db) {
        db.saveGame(this);
    }

    public int getNumberOfStringsTotal() {
        return numberOfStringsTotal;
    }

    public String getTuningName() {
        return tuningName;
    }

    public void setTuningName(String tuningName) {
        this.tuningName = tuningName;
    }

    public int getBestScore() {
        return bestScore;
    }
}
