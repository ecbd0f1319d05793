package com.lantatia.android.guitarnotetrainer;

/**
 * Trainer mode's display settings of one string count.
 */
public class TrainerSettings extends ModeSettings {

    private final int numberOfStringsTotal;

    public TrainerSettings(int nrStringsTotal) {
        numberOfStringsTotal = nrStringsTotal;
    }

    public TrainerSettings(int nrStringsTotal, Database db) {
        this(nrStringsTotal);
        db.loadModeSettings(Database.TRAINER_SETTINGS, numberOfStringsTotal, this);
    }

    public TrainerSettings(TrainerSettings trs) {
        this(trs.numberOfStringsTotal);
        update(trs);
    }

    public void insert(Database db) {
        db.insertModeSettings(Database.TRAINER_SETTINGS, numberOfStringsTotal, this, 0,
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

    public void saveFontSizeOnFretboard(Database db) {
        save(db, "font_size", getFontSizeOnFretboard());
    }

    public void saveNoteBtnArrange(Database db) {
        save(db, "note_btn_arrange", getNoteBtnArrange());
    }

    private void save(Database db, String column, Object value) {
        db.saveModeSetting(Database.TRAINER_SETTINGS, numberOfStringsTotal, column, value);
    }
}
