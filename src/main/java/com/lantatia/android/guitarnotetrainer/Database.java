/*
 * Keeps one open helper for the whole process and serves it to the model classes, which call back
 * in to load and save their own rows. app_mode and guitar_settings are read and updated without a
 * where clause, so each is kept to one row. The six settings tables and game have one row a string
 * count. tuning, trainer and practicum can hold many rows a count, told apart by _id. Renames and
 * deletes of a tuning go through the tables one at a time, so callers choose which modes follow
 * the change.
 */
package com.lantatia.android.guitarnotetrainer;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. One row holds the app mode and one the guitar settings; tunings,
 * mode settings, trainers, practicums and game states are kept per number of strings. Version 2
 * added the tuner settings, version 3 the theory settings.
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs with their stored
     * version. A new table then needs both a CREATE in onCreate and an oldVersion check in
     * onUpgrade.
     */
    private static final int DB_VERSION = 3;

    public static final String EXPLORER_SETTINGS = "explorer_settings";
    public static final String TRAINER_SETTINGS = "trainer_settings";
    public static final String PRACTICUM_SETTINGS = "practicum_settings";
    public static final String GAME_SETTINGS = "game_settings";
    public static final String TUNER_SETTINGS = "tuner_settings";
    public static final String THEORY_SETTINGS = "theory_settings";
    public static final String TRAINER = "trainer";
    public static final String PRACTICUM = "practicum";

    /**
     * String counts that get their own tunings and mode rows.
     */
    private static final int[] NUMBERS_OF_STRINGS = {4, 6, 7};

    /**
     * The field holds only the application context (see getDb) and lives as long as the process
     * does.
     */
    @SuppressLint("StaticFieldLeak")
    private static Database thisInstance;

    /**
     * These are set only in onUpgrade: a freshly created or already current database reports false
     * and an old version of 0.
     */
    private boolean isDatabaseUpgraded;
    private int oldVersion;

    private Database(Context context) {
        super(context, context.getString(R.string.dbName), null, DB_VERSION);
    }

    /**
     * Opens the database on the first call, so onCreate or onUpgrade has run before the caller
     * reads getIsDatabaseUpgraded.
     */
    public static synchronized Database getDb(Context context) {
        if (thisInstance == null) {
            thisInstance = new Database(context.getApplicationContext());
            // Forcing the open here runs onCreate or onUpgrade synchronously inside the first
            // getDb call.
            thisInstance.getWritableDatabase();
        }
        return thisInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing in the schema limits app_mode to one row; saveRow updates every row and
        // loadAppMode reads the first, so one insertAppMode call is expected.
        db.execSQL("CREATE TABLE app_mode (_id INTEGER PRIMARY KEY, mode INTEGER, " +
                "installation_date INTEGER, active_rate_app_timer INTEGER, start INTEGER)");
        db.execSQL("CREATE TABLE guitar_settings (_id INTEGER PRIMARY KEY, " +
                "number_of_strings_total INTEGER, number_of_frets_total INTEGER, " +
                "left_handed INTEGER, guitar_sound INTEGER, visible_marker_dots TEXT, " +
                "marker_dot_on_5th INTEGER, large_fretboard_view INTEGER)");
        db.execSQL("CREATE TABLE tuning (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, " +
                "number_of_strings INTEGER, notes TEXT, octaves TEXT)");
        // number_of_strings is the key here, so the replace in saveGame overwrites the row of the
        // same string count instead of adding one.
        db.execSQL("CREATE TABLE game (number_of_strings INTEGER PRIMARY KEY, tuning_name TEXT, " +
                "best_score INTEGER)");
        // Exercise tables get an autoincrement _id, so several trainers or practicums can share a
        // string count.
        createExerciseTable(db, TRAINER);
        createExerciseTable(db, PRACTICUM);
        createSettingsTable(db, EXPLORER_SETTINGS);
        createSettingsTable(db, TRAINER_SETTINGS);
        createSettingsTable(db, PRACTICUM_SETTINGS);
        createSettingsTable(db, GAME_SETTINGS);
        createSettingsTable(db, TUNER_SETTINGS);
        createSettingsTable(db, THEORY_SETTINGS);
    }

    /**
     * Creates the tables that later versions added; StartActivity fills them afterwards.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The flags are set before any table is created, so getDb callers see the upgrade even
        // though the new tables are still empty.
        isDatabaseUpgraded = true;
        this.oldVersion = oldVersion;
        // The checks are not else-if, so steps add up: a version 1 database gets both tables, a
        // version 2 database only the theory table.
        if (oldVersion < 2) {
            createSettingsTable(db, TUNER_SETTINGS);
        }
        if (oldVersion < 3) {
            createSettingsTable(db, THEORY_SETTINGS);
        }
    }

    private void createExerciseTable(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "number_of_strings INTEGER, tuning_name TEXT, number_of_frets INTEGER, " +
                "is_default INTEGER)");
    }

    private void createSettingsTable(SQLiteDatabase db, String table) {
        // number_of_strings is the primary key, so a second insert for the same count fails.
        // SQLiteDatabase.insert reports this as -1 rather than throwing.
        db.execSQL("CREATE TABLE " + table + " (number_of_strings INTEGER PRIMARY KEY, " +
                "extra_data TEXT, accidental_symbol INTEGER, font_size INTEGER, " +
                "note_btn_color INTEGER, note_btn_arrange INTEGER, display_notes_color INTEGER, " +
                "tuning_name TEXT)");
    }

    public boolean getIsDatabaseUpgraded() {
        return isDatabaseUpgraded;
    }

    public int getOldVersion() {
        return oldVersion;
    }

    // --- single rows: app mode and guitar settings ---

    private Cursor queryRow(String table) {
        // No selection or order: every row comes back, and the callers read only the first.
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    /**
     * With no where clause, every row of the table is updated, which for the single-row tables is
     * that row. An empty table updates nothing.
     */
    private void saveRow(String table, String column, Object value) {
        ContentValues cv = new ContentValues();
        put(cv, column, value);
        getWritableDatabase().update(table, cv, null, null);
    }

    /**
     * Booleans are stored as 1/0 to match the insert methods. Any other value goes in as its text,
     * e.g. Integer 12 as "12", which SQLite's INTEGER column affinity turns back into the number
     * 12.
     */
    private static void put(ContentValues cv, String column, Object value) {
        if (value instanceof Boolean) {
            cv.put(column, (Boolean) value ? 1 : 0);
        } else {
            cv.put(column, String.valueOf(value));
        }
    }

    public void insertAppMode(AppMode am) {
        ContentValues cv = new ContentValues();
        cv.put("mode", am.getMode());
        cv.put("installation_date", am.getInstallationDate());
        cv.put("active_rate_app_timer", am.getActiveRateAppTimer() ? 1 : 0);
        cv.put("start", am.getStart() ? 1 : 0);
        getWritableDatabase().insert("app_mode", null, cv);
    }

    /**
     * With no row, the AppMode keeps the values it already had.
     */
    public void loadAppMode(AppMode am) {
        try (Cursor c = queryRow("app_mode")) {
            if (c.moveToFirst()) {
                am.setMode(c.getInt(c.getColumnIndexOrThrow("mode")));
                am.setInstallationDate(c.getLong(c.getColumnIndexOrThrow("installation_date")));
                am.setActiveRateAppTimer(c.getInt(c.getColumnIndexOrThrow("active_rate_app_timer")) != 0);
                am.setStart(c.getInt(c.getColumnIndexOrThrow("start")) != 0);
            }
        }
    }

    public void saveAppMode(String column, Object value) {
        saveRow("app_mode", column, value);
    }

    public void insertGuitarSettings(GuitarSettings gs) {
        ContentValues cv = new ContentValues();
        cv.put("number_of_strings_total", gs.getNumberOfStringsTotal());
        cv.put("number_of_frets_total", gs.getNumberOfFretsTotal());
        cv.put("left_handed", gs.getLeftHanded() ? 1 : 0);
        cv.put("guitar_sound", gs.getGuitarSound());
        // The nine marker dot flags go into one text column as a comma list made by Database.join.
        cv.put("visible_marker_dots", gs.getVisibleMarkerDotsAsString());
        cv.put("marker_dot_on_5th", gs.getMarkerDotOn5th());
        cv.put("large_fretboard_view", gs.getLargeFretboardView() ? 1 : 0);
        getWritableDatabase().insert("guitar_settings", null, cv);
    }

    public void loadGuitarSettings(GuitarSettings gs) {
        try (Cursor c = queryRow("guitar_settings")) {
            if (c.moveToFirst()) {
                gs.setNumberOfStringsTotal(c.getInt(c.getColumnIndexOrThrow("number_of_strings_total")));
                gs.setNumberOfFretsTotal(c.getInt(c.getColumnIndexOrThrow("number_of_frets_total")));
                gs.setLeftHanded(c.getInt(c.getColumnIndexOrThrow("left_handed")) != 0);
                gs.setGuitarSound(c.getInt(c.getColumnIndexOrThrow("guitar_sound")));
                // setVisibleMarkerDotsFromString parses the text with split and needs nine values.
                gs.setVisibleMarkerDotsFromString(c.getString(c.getColumnIndexOrThrow("visible_marker_dots")));
                gs.setMarkerDotOn5th(c.getInt(c.getColumnIndexOrThrow("marker_dot_on_5th")));
                gs.setLargeFretboardView(c.getInt(c.getColumnIndexOrThrow("large_fretboard_view")) != 0);
            }
        }
    }

    public void saveGuitarSettings(String column, Object value) {
        saveRow("guitar_settings", column, value);
    }

    // --- tunings ---

    static String join(int[] values, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i > 0 ? "," : "").append(values[i]);
        }
        return sb.toString();
    }

    /**
     * Reverses join: "1,0,1" gives {1,0,1}. An empty string splits into one empty item, which
     * makes parseInt throw NumberFormatException.
     */
    static int[] split(String values) {
        String[] items = values.split(",");
        int[] result = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = Integer.parseInt(items[i]);
        }
        return result;
    }

    private ContentValues tuningValues(Tuning t) {
        // One note and one octave for each string, stored as two parallel comma lists in string
        // order.
        int n = t.getNumberOfStringsTotal();
        int[] note = new int[n];
        int[] octave = new int[n];
        for (int string = 0; string < n; string++) {
            note[string] = t.getNoteByString(string);
            octave[string] = t.getOctaveByString(string);
        }
        ContentValues cv = new ContentValues();
        cv.put("name", t.getName());
        cv.put("number_of_strings", n);
        cv.put("notes", join(note, n));
        cv.put("octaves", join(octave, n));
        return cv;
    }

    /**
     * A name that no tuning of that string count has gives the default tuning.
     */
    public Tuning loadTuning(String name, int nrStrings) {
        // This starts as the default tuning for the count; the row only overwrites it when both
        // name and string count match.
        Tuning t = new Tuning(nrStrings);
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT _id, name, notes, octaves FROM tuning WHERE name = ? AND number_of_strings = ?",
                new String[]{name, String.valueOf(nrStrings)})) {
            // If several rows share the name and count, the first one returned wins;
            // isTuningNameExistent is the check that keeps names unique within a count.
            if (c.moveToFirst()) {
                t.setTuning(c.getString(1), split(c.getString(2)), split(c.getString(3)));
                t.set_id(c.getInt(0));
            }
        }
        return t;
    }

    public void saveTuning(Tuning t) {
        // Matches by _id only, so the tuning must have been loaded or inserted first; an _id no
        // row has updates nothing.
        getWritableDatabase().update("tuning", tuningValues(t), "_id = ?",
                new String[]{String.valueOf(t.get_id())});
    }

    public void insertTuning(Tuning t) {
        // insert returns the new rowid, or -1 on failure, and that value becomes the tuning's _id.
        t.set_id((int) getWritableDatabase().insert("tuning", null, tuningValues(t)));
    }

    /**
     * True when a tuning other than _id has this name among the tunings of nrStrings strings.
     */
    public boolean isTuningNameExistent(String name, int _id, int nrStrings) {
        // _id <> ? leaves the tuning itself out, so saving a tuning under its own name is no
        // clash. An _id that no row has checks the name against every tuning of the count.
        return count("tuning", "name = ? AND _id <> ? AND number_of_strings = ?",
                name, String.valueOf(_id), String.valueOf(nrStrings)) > 0;
    }

    /**
     * Table and where text are joined into the SQL; the values go through ? args. COUNT(*) always
     * returns one row, so moveToFirst always finds it.
     */
    private long count(String table, String where, String... args) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + table + " WHERE " + where, args)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    // --- mode settings: one row a string count in each mode's table ---

    public void insertModeSettings(String table, int nrStrings, ModeSettings ms,
                                   int displayNotesColor, String tuningName) {
        // Only the explorer reads display_notes_color back; the other modes pass 0.
        ContentValues cv = new ContentValues();
        cv.put("number_of_strings", nrStrings);
        cv.put("extra_data", ms.getExtraData());
        cv.put("accidental_symbol", ms.getAccidentalSymbol());
        cv.put("font_size", ms.getFontSizeOnFretboard());
        cv.put("note_btn_color", ms.getNoteBtnColor());
        cv.put("note_btn_arrange", ms.getNoteBtnArrange());
        cv.put("display_notes_color", displayNotesColor);
        cv.put("tuning_name", tuningName);
        getWritableDatabase().insert(table, null, cv);
    }

    private Cursor queryModeSettings(String table, int nrStrings) {
        // The moveToFirst result is not checked: callers need the row for this count to exist,
        // otherwise the cursor stays before the first row and the getters that follow throw.
        Cursor c = getReadableDatabase().query(table, null, "number_of_strings = ?",
                new String[]{String.valueOf(nrStrings)}, null, null, null);
        c.moveToFirst();
        return c;
    }

    public void loadModeSettings(String table, int nrStrings, ModeSettings ms) {
        try (Cursor c = queryModeSettings(table, nrStrings)) {
            ms.setExtraData(c.getString(c.getColumnIndexOrThrow("extra_data")));
            ms.setAccidentalSymbol(c.getInt(c.getColumnIndexOrThrow("accidental_symbol")));
            ms.setFontSizeOnFretboard(c.getInt(c.getColumnIndexOrThrow("font_size")));
            ms.setNoteBtnColor(c.getInt(c.getColumnIndexOrThrow("note_btn_color")));
            ms.setNoteBtnArrange(c.getInt(c.getColumnIndexOrThrow("note_btn_arrange")));
        }
    }

    /**
     * The notes colour is read only from the explorer table, whatever mode asks.
     */
    public int loadDisplayNotesColor(int nrStrings) {
        try (Cursor c = queryModeSettings(EXPLORER_SETTINGS, nrStrings)) {
            return c.getInt(c.getColumnIndexOrThrow("display_notes_color"));
        }
    }

    /**
     * The tuning of a mode: of its settings row, or of the first trainer or practicum of that
     * string count; null when none is left.
     */
    public String loadTuningName(String table, int nrStrings) {
        // In settings tables the INTEGER PRIMARY KEY number_of_strings is the rowid, so this
        // returns the count's single row. In trainer and practicum tables rowid is _id, so the
        // oldest row is returned.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT tuning_name FROM " + table +
                " WHERE number_of_strings = ? ORDER BY rowid LIMIT 1",
                new String[]{String.valueOf(nrStrings)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void saveTuningName(String table, int nrStrings, String tuningName) {
        ContentValues cv = new ContentValues();
        cv.put("tuning_name", tuningName);
        // Updates only the lowest-rowid row of the count, the same row loadTuningName reads, so a
        // saved name is the one loaded next.
        getWritableDatabase().update(table, cv, "rowid = (SELECT MIN(rowid) FROM " + table +
                " WHERE number_of_strings = ?)", new String[]{String.valueOf(nrStrings)});
    }

    /**
     * Only the row of this string count changes. put stores a Boolean as 1/0 and anything else as
     * text.
     */
    public void saveModeSetting(String table, int nrStrings, String column, Object value) {
        ContentValues cv = new ContentValues();
        put(cv, column, value);
        getWritableDatabase().update(table, cv, "number_of_strings = ?",
                new String[]{String.valueOf(nrStrings)});
    }

    /**
     * Adds a row with default settings, colour 0 and the default tuning for each of 4, 6 and 7
     * strings. Running it again adds nothing, because the primary key rejects each second row.
     */
    public void insertAllTunerSettings() {
        for (int n : NUMBERS_OF_STRINGS) {
            insertModeSettings(TUNER_SETTINGS, n, new ModeSettings(), 0, Tuning.DEFAULT_TUNING);
        }
    }

    public void insertAllTheorySettings() {
        for (int n : NUMBERS_OF_STRINGS) {
            insertModeSettings(THEORY_SETTINGS, n, new ModeSettings(), 0, Tuning.DEFAULT_TUNING);
        }
    }

    // --- trainers and practicums ---

    public void insertExercise(String table, int nrStrings, String tuningName, int nrFrets,
                               boolean isDefault) {
        ContentValues cv = new ContentValues();
        cv.put("number_of_strings", nrStrings);
        cv.put("tuning_name", tuningName);
        cv.put("number_of_frets", nrFrets);
        cv.put("is_default", isDefault ? 1 : 0);
        getWritableDatabase().insert(table, null, cv);
    }

    /**
     * Sets every default practicum back to what new Practicum(n) holds for its count; rows with
     * is_default 0 stay as they are.
     */
    public void updateAllDefaultPracticumToVersion2() {
        for (int n : NUMBERS_OF_STRINGS) {
            Practicum p = new Practicum(n);
            ContentValues cv = new ContentValues();
            cv.put("tuning_name", p.getTuningName());
            cv.put("number_of_frets", p.getNumberOfFrets());
            getWritableDatabase().update(PRACTICUM, cv, "is_default = 1 AND number_of_strings = ?",
                    new String[]{String.valueOf(n)});
        }
    }

    public boolean isExistentTrainerWithHigherNumberOfFrets(int nrFrets, int nrStrings) {
        // Counts rows with strictly more frets, e.g. nrFrets 12 counts a 15-fret trainer but not a
        // 12-fret one.
        return count(TRAINER, "number_of_frets > ? AND number_of_strings = ?",
                String.valueOf(nrFrets), String.valueOf(nrStrings)) > 0;
    }

    public boolean isExistentPracticumWithHigherNumberOfFrets(int nrFrets, int nrStrings) {
        return count(PRACTICUM, "number_of_frets > ? AND number_of_strings = ?",
                String.valueOf(nrFrets), String.valueOf(nrStrings)) > 0;
    }

    public void deleteAllTrainersWithHigherNumberOfFrets(int nrFrets, int nrStrings) {
        // Uses the same filter as isExistentTrainerWithHigherNumberOfFrets, so that check tells
        // beforehand whether this delete removes anything.
        getWritableDatabase().delete(TRAINER, "number_of_frets > ? AND number_of_strings = ?",
                new String[]{String.valueOf(nrFrets), String.valueOf(nrStrings)});
    }

    public void deleteAllPracticumsWithHigherNumberOfFrets(int nrFrets, int nrStrings) {
        getWritableDatabase().delete(PRACTICUM, "number_of_frets > ? AND number_of_strings = ?",
                new String[]{String.valueOf(nrFrets), String.valueOf(nrStrings)});
    }

    public void deleteAllTrainersWithTuning(String tuningName, int nrStrings) {
        getWritableDatabase().delete(TRAINER, "tuning_name = ? AND number_of_strings = ?",
                new String[]{tuningName, String.valueOf(nrStrings)});
    }

    public void deleteAllPracticumsWithTuning(String tuningName, int nrStrings) {
        getWritableDatabase().delete(PRACTICUM, "tuning_name = ? AND number_of_strings = ?",
                new String[]{tuningName, String.valueOf(nrStrings)});
    }

    // --- renames of a tuning across the modes ---

    private void renameTuning(String table, String oldName, String newName, int nrStrings) {
        ContentValues cv = new ContentValues();
        cv.put("tuning_name", newName);
        // Only rows with exactly oldName and the same string count change; a name no row uses
        // changes nothing.
        getWritableDatabase().update(table, cv, "tuning_name = ? AND number_of_strings = ?",
                new String[]{oldName, String.valueOf(nrStrings)});
    }

    /**
     * The explorer's view shows one tuning a string count.
     */
    public void renameTuningForAllViews(String oldName, String newName, int nrStrings) {
        renameTuning(EXPLORER_SETTINGS, oldName, newName, nrStrings);
    }

    public void renameTuningForAllTrainers(String oldName, String newName, int nrStrings) {
        renameTuning(TRAINER, oldName, newName, nrStrings);
    }

    public void renameTuningForAllPracticums(String oldName, String newName, int nrStrings) {
        renameTuning(PRACTICUM, oldName, newName, nrStrings);
    }

    public void renameTuningForGame(String oldName, String newName, int nrStrings) {
        renameTuning("game", oldName, newName, nrStrings);
    }

    public void renameTuningForTuner(String oldName, String newName, int nrStrings) {
        renameTuning(TUNER_SETTINGS, oldName, newName, nrStrings);
    }

    // --- game state ---

    public void saveGame(Game game) {
        ContentValues cv = new ContentValues();
        cv.put("number_of_strings", game.getNumberOfStringsTotal());
        cv.put("tuning_name", game.getTuningName());
        cv.put("best_score", game.getBestScore());
        // replace inserts or overwrites by number_of_strings, so each count keeps one game row
        // holding the latest tuning and best score.
        getWritableDatabase().replace("game", null, cv);
    }

    public void resetBestScoreForGame(String tuningName, int nrStrings) {
        ContentValues cv = new ContentValues();
        cv.put("best_score", 0);
        // Only the row still on this tuning is reset; if the game has moved to another tuning, its
        // score stays.
        getWritableDatabase().update("game", cv, "tuning_name = ? AND number_of_strings = ?",
                new String[]{tuningName, String.valueOf(nrStrings)});
    }
}
