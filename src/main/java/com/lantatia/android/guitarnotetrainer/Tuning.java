/*
 * Holds one guitar tuning: a name, a database id, and a note number and an octave number for each
 * string, kept in two parallel arrays sized once from the string count. A tuning starts either
 * from built-in defaults or as a copy of what Database.loadTuning returns. update and setTuning
 * then overwrite the arrays in place. save and insert hand the whole object to Database.
 */
package com.lantatia.android.guitarnotetrainer;

// Guitar tuning

public class Tuning {
    public static final String DEFAULT_TUNING = "Standard";

    private int numberOfStringsTotal;

    /**
     * -1 marks the built-in defaults; update copies the source's id, so a loaded tuning carries
     * the id the database gave it.
     */
    private int _id;

    private String name;
    private int[] note;
    private int[] octave;

    public Tuning(int nrStringsTotal) {
        create(nrStringsTotal);
        init();
    }

    /**
     * The arrays must exist before update copies into them, which is why create runs first; update
     * reads the loaded tuning's fields directly, so that result must not be null.
     */
    public Tuning(String tuningName, int nrStringsTotal, Database db) {
        create(nrStringsTotal);
        update(db.loadTuning(tuningName, numberOfStringsTotal));
    }

    private void create(int nrStringsTotal) {
        numberOfStringsTotal = nrStringsTotal;

        note = new int[numberOfStringsTotal];
        octave = new int[numberOfStringsTotal];
    }

    private void init() {
        name = DEFAULT_TUNING;
        // String counts other than 4, 6 and 7 match no case, so their notes and octaves stay at
        // the array default of 0.
        switch (numberOfStringsTotal) {
            case 4:
                // Index 0 holds the string with the highest octave, and octaves never rise towards
                // the last index.
                note[0] = 9;
                note[1] = 2;
                note[2] = 7;
                note[3] = 0;
                octave[0] = 4;
                octave[1] = 4;
                octave[2] = 3;
                octave[3] = 3;
                break;
            case 6:
                // E A D G B E
                note[0] = 4;
                note[1] = 11;
                note[2] = 7;
                note[3] = 2;
                note[4] = 9;
                note[5] = 4;
                octave[0] = 4;
                octave[1] = 3;
                octave[2] = 3;
                octave[3] = 3;
                octave[4] = 2;
                octave[5] = 2;
                break;
            // Same six values as the 6-string case, plus a seventh string at index 6 with octave
            // 1.
            case 7:
                note[0] = 4;
                note[1] = 11;
                note[2] = 7;
                note[3] = 2;
                note[4] = 9;
                note[5] = 4;
                note[6] = 11;
                octave[0] = 4;
                octave[1] = 3;
                octave[2] = 3;
                octave[3] = 3;
                octave[4] = 2;
                octave[5] = 2;
                octave[6] = 1;
                break;
        }

        _id = -1;
    }

    public void update(Tuning tuning) {
        name = tuning.name;
        // Only this tuning's string count is copied, so the source arrays must be at least that
        // long or arraycopy throws IndexOutOfBoundsException; the arrays themselves are
        // overwritten, never replaced.
        System.arraycopy(tuning.note, 0, note, 0, numberOfStringsTotal);
        System.arraycopy(tuning.octave, 0, octave, 0, numberOfStringsTotal);

        _id = tuning._id;
    }

    public void load(String name, Database db) {
        update(db.loadTuning(name, numberOfStringsTotal));
    }

    public void save(Database db) {
        db.saveTuning(this);
    }

    public void insert(Database db) {
        db.insertTuning(this);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getNoteByString(int string) {
        return note[string];
    }

    public int getOctaveByString(int string) {
        return octave[string];
    }

    /**
     * Unlike update, this leaves _id untouched; callers that need it set it separately with
     * set_id.
     */
    public void setTuning(String name, int[] note, int[] octave) {
        this.name = name;
        System.arraycopy(note, 0, this.note, 0, numberOfStringsTotal);
        System.arraycopy(octave, 0, this.octave, 0, numberOfStringsTotal);
    }

    public int getNumberOfStringsTotal() {
        return numberOfStringsTotal;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public int get_id() {
        return _id;
    }
}
