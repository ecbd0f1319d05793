package com.lantatia.android.guitarnotetrainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.SoundPool;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

// GuitarSettingsActivity on a tablet: stored values shown, changes saved on Back, fret warning, marker-dot dialog.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
public class GuitarSettingsActivityTest {
    private Database db;

    @Before
    public void setUp() throws Exception {
        db = AppRunner.installed();
    }

    private GuitarSettingsActivity open() {
        return Robolectric.buildActivity(GuitarSettingsActivity.class).setup().get();
    }

    private static Spinner spn(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String label(Activity a) {
        return ((Button) a.findViewById(R.id.btnMarkerDots)).getText().toString();
    }

    private static void assertExtras(Activity a, boolean reload, boolean toggle, boolean common) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(reload, r.getBooleanExtra(GuitarSettingsActivity.RELOAD, !reload));
        assertEquals(toggle, r.getBooleanExtra(GuitarSettingsActivity.TOGGLE_FRETBOARD_VIEW, !toggle));
        assertEquals(common, r.getBooleanExtra(GuitarSettingsActivity.COMMON, !common));
    }

    private long rows(String table, int strings) {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table, "number_of_strings=" + strings);
    }

    private AlertDialog answer(Activity a, int button) {
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        press(d, button);
        return d;
    }

    @Test
    public void showsStoredValuesAndSavesChangesWithExtras() throws Exception {
        db.saveGuitarSettings("visible_marker_dots", "1,0,1,1,1,1,1,1,1");
        db.saveGuitarSettings("marker_dot_on_5th", 2);
        GuitarSettingsActivity a = open();
        CheckBox left = a.findViewById(R.id.chkLeftHanded);
        assertFalse(left.isChecked());
        assertEquals("15", spn(a, R.id.spnNrFretsTotal).getSelectedItem());
        assertEquals("6", spn(a, R.id.spnNrStringsTotal).getSelectedItem());
        assertEquals(2, spn(a, R.id.spnMarkerDot).getSelectedItemPosition());
        assertEquals(a.getString(R.string.gsBtnMarkerDotsCustom), label(a));
        left.setChecked(true);
        spn(a, R.id.spnNrFretsTotal).setSelection(2);
        spn(a, R.id.spnGuitarSound).setSelection(1);
        a.onBackPressed();
        AppRunner.waitUntilFinishing(a);
        assertExtras(a, true, false, true);
        GuitarSettings gs = new GuitarSettings(db);
        assertTrue(gs.getLeftHanded());
        assertEquals(17, gs.getNumberOfFretsTotal());
        assertEquals(1, gs.getGuitarSound());
        assertEquals(2, gs.getMarkerDotOn5th());
        Field f = Sound.class.getDeclaredField("sp");
        f.setAccessible(true);
        Sound.getSound(a, 0).playSoundById(2, 0);
        assertTrue(shadowOf((SoundPool) f.get(Sound.getSound(a, 0))).wasResourcePlayed(R.raw.s_120));
    }

    @Test
    public void fewerFretsOrOtherStringsWarnThenDeleteOnYesOnly() throws Exception {
        GuitarSettingsActivity a = open();
        spn(a, R.id.spnNrFretsTotal).setSelection(0);
        AlertDialog d = answer(a, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.gsLoweringFrets), shadowOf(d).getMessage().toString());
        AppRunner.waitUntilFinishing(a);
        assertFalse(a.isFinishing());
        assertEquals(15, new GuitarSettings(db).getNumberOfFretsTotal());
        assertEquals(2, rows(Database.TRAINER, 6) + rows(Database.PRACTICUM, 6));
        answer(a, AlertDialog.BUTTON_POSITIVE);
        AppRunner.waitUntilFinishing(a);
        assertExtras(a, true, false, false);
        assertEquals(12, new GuitarSettings(db).getNumberOfFretsTotal());
        assertEquals(0, rows(Database.TRAINER, 6) + rows(Database.PRACTICUM, 6));
        assertEquals(2, rows(Database.TRAINER, 4) + rows(Database.PRACTICUM, 4));

        a = open();
        spn(a, R.id.spnNrStringsTotal).setSelection(0);
        d = answer(a, AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.gsChangingStringsNumber), shadowOf(d).getMessage().toString());
        AppRunner.waitUntilFinishing(a);
        assertEquals(4, new GuitarSettings(db).getNumberOfStringsTotal());
        assertEquals(0, rows(Database.TRAINER, 4) + rows(Database.PRACTICUM, 4));
        assertEquals(2, rows(Database.TRAINER, 7) + rows(Database.PRACTICUM, 7));
    }

    @Test
    public void markerDotDialogChecksTogglesAndCloseRestores() throws Exception {
        GuitarSettingsActivity a = open();
        assertEquals(a.getString(R.string.gsBtnMarkerDotsAll), label(a));
        AlertDialog d = dots(a);
        shadowOf(d).clickOnItem(0);
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.gsBtnMarkerDotsCustom), label(a));
        d = dots(a);
        assertFalse(d.getListView().isItemChecked(0));
        assertTrue(d.getListView().isItemChecked(1));
        press(d, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(d.getListView().isItemChecked(0));
        press(d, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(d.getListView().isItemChecked(1));
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.gsBtnMarkerDotsNo), label(a));
        d = dots(a);
        press(d, AlertDialog.BUTTON_NEUTRAL);
        shadowOf(d).clickOnItem(3);
        press(d, AlertDialog.BUTTON_NEGATIVE);
        d = dots(a);
        assertEquals(0, d.getListView().getCheckedItemCount());
        press(d, AlertDialog.BUTTON_POSITIVE);
        ((CheckBox) a.findViewById(R.id.chkLargeFretboardView)).setChecked(true);
        a.onBackPressed();
        AppRunner.waitUntilFinishing(a);
        assertExtras(a, true, true, false);
        GuitarSettings gs = new GuitarSettings(db);
        assertEquals("0,0,0,0,0,0,0,0,0", gs.getVisibleMarkerDotsAsString());
        assertTrue(gs.getLargeFretboardView());
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog dots(Activity a) {
        a.findViewById(R.id.btnMarkerDots).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
