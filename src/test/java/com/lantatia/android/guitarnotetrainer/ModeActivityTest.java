package com.lantatia.android.guitarnotetrainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/** The mode screens: fretboard, notes, taps, demo limit and menu. */
@RunWith(RobolectricTestRunner.class)
public class ModeActivityTest {
    private Database db;
    private GuitarSettings gs;
    private Intent first;

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
        first = AppRunner.launch();
        db = Database.getDb(RuntimeEnvironment.getApplication());
        gs = new GuitarSettings(db);
    }

    private static ViewGroup row(Activity a, int row) {
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.fretboard)).getChildAt(row);
    }

    private static ViewGroup cell(Activity a, int row, int i) {
        return (ViewGroup) row(a, row).getChildAt(i);
    }

    private static String text(Activity a, int row, int i) {
        ViewGroup c = cell(a, row, i);
        int n = c.getChildCount();
        return n == 0 ? null : ((TextView) c.getChildAt(n - 1)).getText().toString();
    }

    private static ShadowSoundPool pool() throws Exception {
        Field i = Sound.class.getDeclaredField("thisInstance"), f = Sound.class.getDeclaredField("sp");
        i.setAccessible(true);
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(i.get(null)));
    }

    private static String component(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void explorerDrawsStandardTuning() throws Exception {
        Activity a = AppRunner.open(first);
        DrawFretboard df = new DrawFretboard(gs);
        assertEquals(7, ((ViewGroup) a.findViewById(R.id.fretboard)).getChildCount());
        for (int s = 0; s < 6; s++) assertEquals(16, row(a, s + 1).getChildCount());
        for (int f = 0; f <= 15; f++) {
            assertEquals(String.valueOf(f), text(a, 0, f));
            for (int s = 0; s < 6; s++)
                assertEquals(df.getCellImage(a, s, f, DrawFretboard.UNHIGHLITED_STRING),
                        shadowOf(cell(a, s + 1, f).getBackground()).getCreatedFromResId());
        }
        String[] row0 = {"E", "F", "F\u266F / G\u266D", "G"}, open = {"E", "B", "G", "D", "A", "E"};
        for (int f = 0; f < 4; f++) assertEquals(row0[f], text(a, 1, f));
        for (int f = 8; f <= 9; f++)
            assertEquals(a.getColor(f == 9 ? R.color.numberFretDot : R.color.numberFret),
                    ((TextView) cell(a, 0, f).getChildAt(0)).getCurrentTextColor());
        for (int s = 0; s < 6; s++) assertEquals(open[s], text(a, s + 1, 0));
    }

    @Test
    public void leftHandedBoardIsMirrored() throws Exception {
        gs.setLeftHanded(true);
        gs.saveLeftHanded(db);
        gs.setNumberOfFretsTotal(12);
        gs.saveNumberOfFretsTotal(db);
        Activity a = AppRunner.open(first);
        for (int i = 0; i <= 12; i++) assertEquals(String.valueOf(12 - i), text(a, 0, i));
        assertEquals("E", text(a, 1, 12));
        assertEquals("G", text(a, 1, 9));
        assertNull(text(a, 1, 8));
        assertEquals("A", text(a, 5, 12));
        cell(a, 1, 12).performClick();
        assertTrue(pool().wasResourcePlayed(R.raw.s_044));
    }

    @Test
    public void tapPlaysCellNote() throws Exception {
        Activity a = AppRunner.open(first);
        cell(a, 1, 0).performClick();
        assertTrue(pool().wasResourcePlayed(R.raw.s_044));
        pool().clearPlayed();
        cell(a, 2, 1).performClick();
        assertTrue(pool().wasResourcePlayed(R.raw.s_040));
        assertFalse(pool().wasResourcePlayed(R.raw.s_044));
    }

    @Test
    public void demoShowsNotesUpToFret3() throws Exception {
        gs.setNumberOfStringsTotal(7);
        gs.saveNumberOfStringsTotal(db);
        gs.setNumberOfFretsTotal(24);
        gs.saveNumberOfFretsTotal(db);
        Activity a = AppRunner.open(first);
        for (int s = 1; s <= 7; s++)
            for (int f = 0; f <= 24; f++) {
                boolean shown = f <= AppVersion.ACTIVE_NR_OF_FRETS_DEMO_VERSION;
                assertEquals(shown, text(a, s, f) != null);
                assertEquals(shown, cell(a, s, f).hasOnClickListeners());
            }
        assertEquals("B", text(a, 7, 0));
    }

    @Test
    public void newTuningFromMenuBecomesModeTuning() throws Exception {
        Tuning t = new Tuning(6);
        t.setTuning("Drop D", new int[]{4, 11, 7, 2, 9, 2}, new int[]{4, 3, 3, 3, 2, 2});
        t.insert(db);
        Activity a = AppRunner.open(first);
        shadowOf(a).clickMenuItem(R.id.new_tuning);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TuningEditActivity.class.getName(), component(r.intent));
        assertEquals(TuningEditActivity.ACTIVITY_RESULT, r.requestCode);
        assertEquals("", r.intent.getStringExtra("SELECTED_TUNING_NAME"));
        assertEquals("Standard", r.intent.getStringExtra("ACTIVE_TUNING_NAME"));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK,
                new Intent().putExtra("ACTIVE_TUNING_NAME", "Drop D"));
        assertEquals("Drop D", db.loadTuningName(Database.EXPLORER_SETTINGS, 6));
        assertEquals(7, ((ViewGroup) a.findViewById(R.id.fretboard)).getChildCount());
        assertEquals("D", text(a, 6, 0));
        assertEquals("E", text(a, 6, 2));
        shadowOf(a).clickMenuItem(R.id.new_tuning);
        r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("Drop D", r.intent.getStringExtra("ACTIVE_TUNING_NAME"));
    }

    @Test
    public void modeFromMenuOpensThroughStart() throws Exception {
        Activity a = AppRunner.open(first);
        shadowOf(a).clickMenuItem(R.id.trainer);
        assertTrue(a.isFinishing());
        assertEquals(1, new AppMode(db).getMode());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), component(next));
        next = AppRunner.launch(next);
        assertEquals(TrainerActivity.class.getName(), component(next));
        assertEquals("E", text(AppRunner.open(next), 1, 0));
    }
}
