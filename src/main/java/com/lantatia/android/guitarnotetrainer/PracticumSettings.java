package com.lantatia.android.guitarnotetrainer;

/**
 * Practicum mode's display settings of one string count.
 */
public class PracticumSettings extends ModeSettings {

    private final int numberOfStringsTotal;

    public PracticumSettings(int nrStringsTotal) {
        numberOfStringsTotal = nrStringsTotal;
    }

    public PracticumSettings(int nrStringsTotal, Database db) {
        this(nrStringsTotal);
        db.loadModeSettings(Database.PRACTICUM_SETTINGS, numberOfStringsTotal, this);
    }

    public PracticumSettings(PracticumSettings prs) {
        this(prs.numberOfStringsTotal);
        update(prs);
    }

    public void insert(Database db) {
        db.insertModeSettings(Database.PRACTICUM_SETTINGS, numberOfStringsTotal, this, 0,
                Tuning.DEFAULT_TUNING);
    }

    public void saveExtraData(Database db) {
        save(db, "extra_data", getExtraData());
    }

    public void saveNoteBtnColor(Database db) {
        save(db, "note_btn_color", getNoteBtnColor());
    }

    public void saveAccidentalSymbol(Database db) {
        save(db, "accidental_symbol", getAccidentalSymbol());
    }

    public void saveFontSize(Database db) {
        save(db, "font_size", getFontSizeOnFretboard());
    }

    public void saveNoteBtnArrange(Database db) {
        save(db, "note_btn_arrange", getNoteBtnArrange());
    }

    private void save(Database db, String column, Object value) {
        db.saveModeSetting(Database.PRACTICUM_SETTINGS, numberOfStringsTotal, column, value);
    }
}
