/*
 * Drives the explorer, trainer and practicum settings screens under Robolectric and checks what
 * they show, what they save through the settings classes and the RELOAD value they return. Each
 * test opens a screen with open(), changes spinners and leaves through back() or the close menu
 * item. The helper result() asserts an OK finish before it reads RELOAD. The other tests check the
 * info and full-version menu items, the note text built by ModeSettings.getFormattedNote, and that
 * extra data is kept apart per string count.
 */
package com.lantatia.android.guitarnotetrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The mode settings screens, their rows per string count and the note names they set. */
@RunWith(RobolectricTestRunner.class)
public class ModeSettingsTest {

    private Database db;

    @Before
    public void setUp() throws Exception {
        // Each test works on the Database returned by AppRunner.installed(), and the settings
        // objects below read from it and save to it.
        db = AppRunner.installed();
    }

    /**
     * setup() takes the activity through create, start and resume, so its spinners already hold
     * the stored values when a test reads them.
     */
    private static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    private static Spinner spn(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Leaves the screen the way a user does and returns the RELOAD extra, so a cancelled or
     * unfinished screen fails the assertions in result().
     */
    private static int back(Activity a) {
        a.onBackPressed();
        return result(a);
    }

    private static int result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The default 99 makes a missing RELOAD extra fail against the expected 0 or -1 instead of
        // matching by chance.
        return shadowOf(a).getResultIntent().getIntExtra("RELOAD", 99);
    }

    @Test
    public void screensShowStoredValuesSaveChangesAndReturnReload() {
        ExplorerSettings es = new ExplorerSettings(6, db);
        // Only the accidental symbol is saved for the 6-string row, so the font size position 1
        // read next comes from what installation stored.
        es.setAccidentalSymbol(1);
        es.saveAccidentalSymbol(db);
        Activity a = open(ExplorerSettingsActivity.class);
        assertEquals(1, spn(a, R.id.spnAccidentalSymbol).getSelectedItemPosition());
        assertEquals(1, spn(a, R.id.spnFontSize).getSelectedItemPosition());
        spn(a, R.id.spnNotesColor).setSelection(2);
        // Changing only the notes color is expected to return RELOAD 0, and rereading the 6-string
        // row then shows the new color and still the accidental saved before the screen opened.
        assertEquals(0, back(a));
        es = new ExplorerSettings(6, db);
        assertEquals(2, es.getDisplayNotesColor());
        assertEquals(1, es.getAccidentalSymbol());

        a = open(TrainerSettingsActivity.class);
        spn(a, R.id.spnFontSize).setSelection(3);
        // A font size change returns -1 instead, and reopening the screen shows the saved position
        // 3.
        assertEquals(-1, back(a));
        a = open(TrainerSettingsActivity.class);
        assertEquals(3, spn(a, R.id.spnFontSize).getSelectedItemPosition());
        spn(a, R.id.spnNoteBtnColor).setSelection(1);
        assertEquals(0, back(a));
        TrainerSettings trs = new TrainerSettings(6, db);
        assertEquals(3, trs.getFontSizeOnFretboard());
        assertEquals(1, trs.getNoteBtnColor());

        // Leaving without any change is expected to finish with RESULT_CANCELED, which back()
        // would reject, so the result code is read directly.
        a = open(PracticumSettingsActivity.class);
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        a = open(PracticumSettingsActivity.class);
        spn(a, R.id.spnAccidentalSymbol).setSelection(0);
        spn(a, R.id.spnClef).setSelection(1);
        // The close menu item saves and returns like back; after the accidental and clef change,
        // RELOAD is -1 and clef position 1 reads back as CLEF_BASS.
        shadowOf(a).clickMenuItem(R.id.close);
        assertEquals(-1, result(a));
        PracticumSettings prs = new PracticumSettings(6, db);
        assertEquals(0, prs.getAccidentalSymbol());
        assertEquals(ModeSettings.CLEF_BASS, prs.getClef());
    }

    @Test
    public void menuShowsInfoAndLeadsToTheFullVersion() {
        Activity a = open(ExplorerSettingsActivity.class);
        shadowOf(a).clickMenuItem(R.id.info);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Guitar Note Trainer", shadowOf(d).getTitle().toString());
        assertEquals("Version 5.7", shadowOf(d).getMessage().toString());
        assertEquals("OK", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The full-version item starts a view intent whose data ends in the app's package id, and
        // the settings screen stays open.
        shadowOf(a).clickMenuItem(R.id.get_full_version);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.getDataString(), i.getDataString().endsWith("?id=com.lantatia.android.guitarnotetrainer"));
        assertFalse(a.isFinishing());
    }

    /**
     * Builds a bare ModeSettings with only naming and accidental set and formats one of the twelve
     * notes; with sufix true the expected strings gain " note".
     */
    private static String fmt(int naming, int accidental, int note, boolean sufix) {
        ModeSettings ms = new ModeSettings();
        ms.setNoteNaming(naming);
        ms.setAccidentalSymbol(accidental);
        return ms.getFormattedNote(note, sufix, RuntimeEnvironment.getApplication());
    }

    @Test
    public void formattedNoteFollowsNamingAndAccidental() {
        // Accidental 0 gives sharps, 1 gives flats and 2 gives both joined by " / ", using the
        // Unicode sharp and flat signs; a natural note such as 11 prints alone whatever the
        // accidental.
        assertEquals("C\u266F", fmt(ModeSettings.NN_ENGLISH, 0, 1, false));
        assertEquals("B\u266D note", fmt(ModeSettings.NN_ENGLISH, 1, 10, true));
        assertEquals("F\u266F / G\u266D", fmt(ModeSettings.NN_ENGLISH, 2, 6, false));
        assertEquals("B", fmt(ModeSettings.NN_ENGLISH, 2, 11, false));
        assertEquals("H note", fmt(ModeSettings.NN_GERMAN, 0, 11, true));
        assertEquals("A\u266F / B note", fmt(ModeSettings.NN_GERMAN, 2, 10, true));
        assertEquals("Si\u266D", fmt(ModeSettings.NN_LATIN, 1, 10, false));
        assertEquals("Re\u266F / Mi\u266D note", fmt(ModeSettings.NN_LATIN, 2, 3, true));
        assertEquals("Sol note", fmt(ModeSettings.NN_LATIN, 2, 7, true));
        // Checks all 3 namings by 3 accidentals by 12 notes, 108 strings, for an ASCII '#' or
        // lowercase 'b' standing where a Unicode sign belongs.
        for (int n = 0; n < 3; n++)
            for (int acc = 0; acc < 3; acc++)
                for (int note = 0; note < 12; note++)
                    assertFalse(fmt(n, acc, note, false).matches(".*[#b].*"));
    }

    @Test
    public void extraDataReadBackPerStringCount() {
        GuitarSettings gs = new GuitarSettings(db);
        // With 7 strings stored as the total, the explorer screen reads and writes the 7-string
        // row, so naming and clef land there and the 6-string row keeps English naming.
        gs.setNumberOfStringsTotal(7);
        gs.saveNumberOfStringsTotal(db);
        Activity a = open(ExplorerSettingsActivity.class);
        spn(a, R.id.spnNoteNaming).setSelection(ModeSettings.NN_GERMAN);
        spn(a, R.id.spnClef).setSelection(ModeSettings.CLEF_TREBLE_CLASSIC);
        assertEquals(0, back(a));
        ExplorerSettings es = new ExplorerSettings(7, db);
        assertEquals(ModeSettings.NN_GERMAN, es.getNoteNaming());
        assertEquals(ModeSettings.CLEF_TREBLE_CLASSIC, es.getClef());
        assertEquals(ModeSettings.NN_ENGLISH, new ExplorerSettings(6, db).getNoteNaming());

        TrainerSettings trs = new TrainerSettings(4, db);
        trs.setNoteNaming(ModeSettings.NN_LATIN);
        trs.setOctaveNaming(ModeSettings.ON_SCIENTIFIC);
        trs.setClef(ModeSettings.CLEF_BASS);
        trs.setAccidentalSymbol(0);
        // saveExtraData keeps naming, octave naming and clef for the 4-string trainer row, yet the
        // accidental reads back as 2, not the 0 set here, so this call is expected to leave the
        // stored accidental alone.
        trs.saveExtraData(db);
        trs = new TrainerSettings(4, db);
        assertEquals(ModeSettings.NN_LATIN, trs.getNoteNaming());
        assertEquals(ModeSettings.ON_SCIENTIFIC, trs.getOctaveNaming());
        assertEquals(ModeSettings.CLEF_BASS, trs.getClef());
        assertEquals(2, trs.getAccidentalSymbol());
        // Rows of other string counts, and the other modes' 4-string rows, still hold the
        // defaults: English naming and treble clef.
        for (ModeSettings ms : new ModeSettings[]{new TrainerSettings(6, db), new TrainerSettings(7, db),
                new PracticumSettings(4, db), new GameSettings(4, db), new TunerSettings(4, db)}) {
            assertEquals(ModeSettings.NN_ENGLISH, ms.getNoteNaming());
            assertEquals(ModeSettings.CLEF_TREBLE, ms.getClef());
        }
        ModeSettings ms = new ModeSettings();
        ms.setClef(ModeSettings.CLEF_BASS);
        // Extra data "1" is expected to set German naming while the clef set just before stays
        // bass.
        ms.setExtraData("1");
        assertEquals(ModeSettings.NN_GERMAN, ms.getNoteNaming());
        assertEquals(ModeSettings.CLEF_BASS, ms.getClef());
    }
}
