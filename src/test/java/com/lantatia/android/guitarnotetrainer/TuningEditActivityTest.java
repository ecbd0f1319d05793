/*
 * Runs TuningEditActivity against the Database from AppRunner.installed(). open() starts the
 * editor with an active and a selected tuning name. save() types a name, presses save and returns
 * the newest dialog. q() and sql() read and change rows directly. The tests check the stored notes
 * and octaves, the rename carried into other tables, the confirm dialog that deletes exercises
 * when notes change, reset, refused names, and the names and REPLY_MESSAGE code in the result
 * intent.
 */
package com.lantatia.android.guitarnotetrainer;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** TuningEditActivity on a 6-string guitar: new, renamed, changed and refused tunings and the other modes' rows. */
@RunWith(RobolectricTestRunner.class)
public class TuningEditActivityTest {
    private Database db;

    @Before
    public void setUp() throws Exception {
        db = AppRunner.installed();
    }

    private TuningEditActivity open(String active, String selected) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TuningEditActivity.class)
                .putExtra("ACTIVE_TUNING_NAME", active).putExtra("SELECTED_TUNING_NAME", selected)
                .putExtra("EDITABLE_TUNING", true);
        TuningEditActivity a = Robolectric.buildActivity(TuningEditActivity.class, i).setup().get();
        // Idling the main looper runs work the activity posted while starting, so spinners are
        // filled before the test acts.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private AlertDialog save(TuningEditActivity a, String name) {
        ((EditText) a.findViewById(R.id.editTuningName)).setText(name);
        a.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the most recently shown dialog, which would be an earlier one if this save
        // showed none; every caller here expects a new one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String msg(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    private static void select(TuningEditActivity a, int id, int pos) {
        ((Spinner) a.findViewById(id)).setSelection(pos);
    }

    private String q(String sql) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            // Null when no row comes back, so an empty result is told apart from an empty string.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private void sql(String s) {
        db.getWritableDatabase().execSQL(s);
    }

    private void addOpen() {
        // The new 6-string tuning keeps Tuning's default notes, "4,11,7,2,9,4" as the rename test
        // shows, under the name Open.
        Tuning t = new Tuning(6);
        t.setName("Open");
        t.insert(db);
    }

    private static void assertResult(TuningEditActivity a, String selected, String active, int reply) {
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(selected, r.getStringExtra("SELECTED_TUNING_NAME"));
        assertEquals(active, r.getStringExtra("ACTIVE_TUNING_NAME"));
        // The default -1 makes a missing REPLY_MESSAGE fail against the expected codes 0 to 4.
        assertEquals(reply, r.getIntExtra("REPLY_MESSAGE", -1));
    }

    @Test
    public void newTuningIsInsertedAndReturned() {
        // A 4-string tuning named Drop D must not block the same name on 6 strings.
        sql("INSERT INTO tuning (name, number_of_strings, notes, octaves) VALUES ('Drop D', 4, '9,2,7,0', '4,4,3,3')");
        TuningEditActivity a = open("Standard", "");
        // Position 2 sets string 6 to note 2, and octave position 2 sets string 1 to octave 3,
        // since octave spinner positions are the octave minus one.
        select(a, R.id.noteString6, 2);
        select(a, R.id.octaveString1, 2);
        // The surrounding spaces are trimmed, so the row and both returned names read Drop D.
        AlertDialog d = save(a, " Drop D ");
        assertEquals("4,11,7,2,9,2|3,3,3,3,2,2",
                q("SELECT notes||'|'||octaves FROM tuning WHERE name = 'Drop D' AND number_of_strings = 6"));
        // A new tuning replies 0, and the activity finishes only after the dialog's OK.
        assertResult(a, "Drop D", "Drop D", 0);
        assertTrue(msg(d).startsWith("The tuning is saved."));
        assertFalse(a.isFinishing());
        click(d, BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void renameReachesEveryModeOfThatStringCount() {
        addOpen();
        // Game rows exist only for 4 and 6 strings, so game shows both the renamed and the
        // untouched count.
        sql("INSERT INTO game VALUES (4, 'Open', 7), (6, 'Open', 9)");
        String[] tables = {"explorer_settings", "trainer", "practicum", "game", "game_settings", "tuner_settings"};
        for (String t : tables) sql("UPDATE " + t + " SET tuning_name = 'Open'");
        TuningEditActivity a = open("Open", "Open");
        save(a, "Open G");
        for (String t : tables) {
            // 7-string rows are left out; in every listed table the 4-string row keeps Open and
            // the 6-string row takes Open G.
            assertEquals(t, "4Open,6Open G", q("SELECT group_concat(number_of_strings||tuning_name) FROM (SELECT * FROM "
                    + t + " WHERE number_of_strings < 7 ORDER BY number_of_strings)"));
        }
        assertEquals("Open G|4,11,7,2,9,4", q("SELECT group_concat(name||'|'||notes) FROM tuning WHERE name LIKE 'Open%'"));
        // A rename replies 1, and the notes stay the defaults.
        assertResult(a, "Open G", "Open G", 1);
    }

    @Test
    public void changedNoteAsksAndYesDeletesItsExercises() {
        addOpen();
        // Trainer and practicum each get an Open exercise beside their default Standard row for 6
        // strings.
        db.insertExercise(Database.TRAINER, 6, "Open", 12, false);
        db.insertExercise(Database.PRACTICUM, 6, "Open", 12, false);
        sql("INSERT INTO game VALUES (6, 'Standard', 9)");
        sql("UPDATE game_settings SET tuning_name = 'Open'");
        // Joins the trainer names, practicum names, game row and Open's notes, e.g.
        // "Standard,Open|Standard,Open|Standard9|4,11,7,2,9,4" before any change.
        String rows = "SELECT (SELECT group_concat(tuning_name) FROM trainer WHERE number_of_strings = 6)||'|'||"
                + "(SELECT group_concat(tuning_name) FROM practicum WHERE number_of_strings = 6)||'|'||"
                + "(SELECT tuning_name||best_score FROM game)||'|'||(SELECT notes FROM tuning WHERE name = 'Open')";
        TuningEditActivity a = open("Open", "Open");
        select(a, R.id.noteString1, 2);
        AlertDialog d = save(a, "Open");
        assertEquals(a.getString(R.string.tuningModifying), msg(d));
        // Changing string 1 to note 2 asks first; No leaves every row as it was and sets no
        // result.
        click(d, BUTTON_NEGATIVE);
        assertEquals("Standard,Open|Standard,Open|Standard9|4,11,7,2,9,4", q(rows));
        assertNull(shadowOf(a).getResultIntent());
        // Yes removes the Open exercises and stores notes starting with 2, and the game row is
        // expected to become Open with best score 0; the reply code is 2.
        click(save(a, "Open"), BUTTON_POSITIVE);
        assertEquals("Standard|Standard|Open0|2,11,7,2,9,4", q(rows));
        assertResult(a, "Open", "Open", 2);

        // With the score restored and game_settings back on Standard, putting string 1 back to
        // note 4 still asks and still zeroes the Open game score.
        sql("UPDATE game SET best_score = 9");
        sql("UPDATE game_settings SET tuning_name = 'Standard'");
        a = open("Open", "Open");
        select(a, R.id.noteString1, 4);
        click(save(a, "Open"), BUTTON_POSITIVE);
        assertEquals("Standard|Standard|Open0|4,11,7,2,9,4", q(rows));
    }

    @Test
    public void resetKeepsTheNameAndShowsTheDefaultTuning() {
        sql("INSERT INTO tuning (name, number_of_strings, notes, octaves) VALUES ('Drop D', 6, '4,11,7,2,9,2', '3,3,3,3,2,2')");
        TuningEditActivity a = open("Drop D", "Drop D");
        ((EditText) a.findViewById(R.id.editTuningName)).setText("Mine");
        // Reset must keep the typed name Mine and set only the spinners.
        a.findViewById(R.id.btnReset).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Mine", ((EditText) a.findViewById(R.id.editTuningName)).getText().toString());
        Tuning t = new Tuning(6);
        String shown = "";
        for (int s = 1; s <= 6; s++) {
            // Spinner ids are looked up by name for strings 1 to 6, which match Tuning indexes 0
            // to 5.
            int note = a.getResources().getIdentifier("noteString" + s, "id", a.getPackageName());
            int octave = a.getResources().getIdentifier("octaveString" + s, "id", a.getPackageName());
            assertEquals(t.getNoteByString(s - 1), ((Spinner) a.findViewById(note)).getSelectedItemPosition());
            assertEquals(t.getOctaveByString(s - 1) - 1, ((Spinner) a.findViewById(octave)).getSelectedItemPosition());
            shown += ((Spinner) a.findViewById(note)).getSelectedItem();
        }
        // The note spinners' items read EBGDAE from string 1 to 6.
        assertEquals("EBGDAE", shown);
    }

    @Test
    public void blankAndTakenNamesAreRefused() {
        TuningEditActivity a = open("Standard", "");
        // A blank name gives tuningIncorrect and an existing 6-string name gives tuningExists;
        // neither adds to the three tunings nor sets a result.
        assertEquals(a.getString(R.string.tuningIncorrect), msg(save(a, "  ")));
        assertEquals(a.getString(R.string.tuningExists), msg(save(a, "Standard")));
        assertEquals("3", q("SELECT count(*) FROM tuning"));
        assertNull(shadowOf(a).getResultIntent());
        a.findViewById(R.id.btnClose).performClick();
        // Close returns no selected name, the active name unchanged and reply 4.
        assertResult(a, null, "Standard", 4);
        assertTrue(a.isFinishing());
    }
}
