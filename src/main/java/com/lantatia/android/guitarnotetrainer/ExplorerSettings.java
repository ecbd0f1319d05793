/*
 * Adds the notes colour to the shared mode settings. It reads that colour from the same explorer
 * row, and writes it back column by column. Each save method updates one column of the row for
 * this string count, so the row must have been inserted first.
 */
package com.lantatia.android.guitarnotetrainer;

/**
 * Explorer mode's display settings of one string count, with the colour of the notes shown on the
 * fretboard (0 ball, 1 ball_green3, 2 ball_white).
 */
public class ExplorerSettings extends ModeSettings {

    private final int numberOfStringsTotal;
    private int displayNotesColor;

    public ExplorerSettings(int nrStringsTotal) {
        numberOfStringsTotal = nrStringsTotal;
        displayNotesColor = 0;
    }

    /**
     * Two queries read the same row: the shared columns first, then the colour. Both throw if the
     * row for this count is missing.
     */
    public ExplorerSettings(int nrStringsTotal, Database db) {
        this(nrStringsTotal);
        db.loadModeSettings(Database.EXPLORER_SETTINGS, numberOfStringsTotal, this);
        displayNotesColor = db.loadDisplayNotesColor(numberOfStringsTotal);
    }

    /**
     * Copies the string count, the shared settings and the colour, so changes to the copy do not
     * touch es.
     */
    public ExplorerSettings(ExplorerSettings es) {
        this(es.numberOfStringsTotal);
        update(es);
        displayNotesColor = es.displayNotesColor;
    }

    public void insert(Database db) {
        // A new explorer row always starts on the default tuning, whatever tuning is shown at the
        // time.
        db.insertModeSettings(Database.EXPLORER_SETTINGS, numberOfStringsTotal, this,
                displayNotesColor, Tuning.DEFAULT_TUNING);
    }

    public int getDisplayNotesColor() {
        return displayNotesColor;
    }

    public void setDisplayNotesColor(int displayNotesColor) {
        this.displayNotesColor = displayNotesColor;
    }

    public void saveExtraData(Database db) {
        save(db, "extra_data", getExtraData());
    }

    public void saveAccidentalSymbol(Database db) {
        save(db, "accidental_symbol", getAccidentalSymbol());
    }

    public void saveFontSizeOnFretboard(Database db) {
        save(db, "font_size", getFontSizeOnFretboard());
    }

    public void saveDisplayNotesColor(Database db) {
        save(db, "display_notes_color", displayNotesColor);
    }

    /**
     * Database.saveModeSetting updates only the row whose number_of_strings equals this count.
     */
    private void save(Database db, String column, Object value) {
        db.saveModeSetting(Database.EXPLORER_SETTINGS, numberOfStringsTotal, column, value);
    }
}
