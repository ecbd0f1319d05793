/*
 * Each test begins in a new process from AppRunner, runs StartActivity, and checks the text it
 * shows, the screen it starts and the rows it leaves in SQLite. start() builds the activity and
 * waits until it is finishing. The helpers q(), strings() and counts() read the database directly,
 * so the expectations are plain strings. A recreate during installation and a hand-built version-1
 * database exercise the paths that a normal launch does not reach.
 */
package com.lantatia.android.guitarnotetrainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

// The start screen: first installation, later starts, the upgrade from version 1 and the stored mode.
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The order matters: counts() prints in this order, entries 4 and 5 (trainer, practicum) are
     * filtered by is_default in firstStart, and entries 6 to 9 are the settings tables built by
     * hand in the upgrade test.
     */
    private static final String[] TABLES = {"app_mode", "guitar_settings", "tuning", "game",
            "trainer", "practicum", "explorer_settings", "trainer_settings", "practicum_settings",
            "game_settings", "tuner_settings", "theory_settings"};
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        AppRunner.newProcess();
    }

    private Activity start() throws Exception {
        Activity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Callers need the screen after it has handed over, so this waits through AppRunner and
        // fails if the activity never finishes.
        AppRunner.waitUntilFinishing(a);
        assertTrue(a.isFinishing());
        return a;
    }

    private String q(String sql) {
        // stringForQuery returns the first column of the first row as text, so counts, joined
        // lists and numbers are all compared as strings.
        return DatabaseUtils.stringForQuery(Database.getDb(ctx).getReadableDatabase(), sql, null);
    }

    private String strings(String from) {
        // Sorting in the subquery keeps the joined list stable, e.g. "4,6,7" whatever the insert
        // order.
        return q("SELECT group_concat(number_of_strings) FROM (SELECT number_of_strings FROM "
                + from + " ORDER BY 1)");
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String opened(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private String counts() {
        String s = "";
        // Gives e.g. "1 1 3 0 3 ...", with a space after every count including the last, which the
        // expected strings include.
        for (String t : TABLES) s += q("SELECT count(*) FROM " + t) + " ";
        return s;
    }

    @Test
    public void firstStart() throws Exception {
        // An empty database under the old name is created first so that installation can be seen
        // to delete it.
        ctx.openOrCreateDatabase(ctx.getString(R.string.dbNameOld), 0, null).close();
        // t0 and t1 bracket the run, so the stored installation_date in milliseconds must fall
        // between them.
        long t0 = System.currentTimeMillis();
        Activity a = start();
        long t1 = System.currentTimeMillis();
        assertEquals(ctx.getString(R.string.startUpInstalling), text(a, R.id.txtState));
        assertEquals(ctx.getString(R.string.startUpInstallingComment),
                text(a, R.id.txtAdditionalStateString));
        assertFalse(ctx.getDatabasePath(ctx.getString(R.string.dbNameOld)).exists());
        assertEquals(ExplorerActivity.class.getName(), opened(a));
        // One app_mode row and one guitar_settings row, three tunings, no game rows and three rows
        // in each other table, one per string count 4, 6 and 7.
        assertEquals("1 1 3 0 3 3 3 3 3 3 3 3 ", counts());
        // Mode 0 goes with ExplorerActivity, the screen started above, and the rate timer and
        // start flags are both 1.
        assertEquals("0,1,1", q("SELECT mode||','||active_rate_app_timer||','||start FROM app_mode"));
        long installed = Long.parseLong(q("SELECT installation_date FROM app_mode"));
        assertTrue(installed >= t0 && installed <= t1);
        assertEquals("4,6,7", strings("tuning WHERE name = 'Standard'"));
        // From trainer on, every table holds the three string counts, with trainer and practicum
        // limited to their default rows.
        for (int i = 4; i < TABLES.length; i++)
            assertEquals("4,6,7", strings(TABLES[i] + (i < 6 ? " WHERE is_default = 1" : "")));
        // The Sound singleton must exist after start-up; its private static field is read to
        // check.
        var f = Sound.class.getDeclaredField("thisInstance");
        f.setAccessible(true);
        assertNotNull(f.get(null));
    }

    @Test
    public void recreatedWhileInstalling() throws Exception {
        ActivityController<StartActivity> c;
        // Holding Database's lock keeps the first task before it opens the database.
        synchronized (Database.class) {
            c = Robolectric.buildActivity(StartActivity.class).setup();
            c.recreate();
        }
        Activity a = c.get();
        AppRunner.waitUntilFinishing(a);
        assertTrue(a.isFinishing());
        assertEquals(ctx.getString(R.string.startUpInstalling), text(a, R.id.txtState));
        assertEquals(ExplorerActivity.class.getName(), opened(a));
        // Only one screen starts although the activity was recreated mid-install, and the counts
        // match a single installation, so the two tasks do not both insert rows.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("1 1 3 0 3 3 3 3 3 3 3 3 ", counts());
    }

    @Test
    public void laterStart() throws Exception {
        // A full launch installs first, so the next process starts as a later run: the loading
        // text, an empty comment and no new rows.
        AppRunner.launch();
        String before = counts();
        AppRunner.newProcess();
        Activity a = start();
        assertEquals(ctx.getString(R.string.startUpLoading), text(a, R.id.txtState));
        assertEquals("", text(a, R.id.txtAdditionalStateString));
        assertEquals(before, counts());
        assertEquals(ExplorerActivity.class.getName(), opened(a));
    }

    @Test
    public void storedMode() throws Exception {
        Class<?>[] screens = {ExplorerActivity.class, TrainerActivity.class,
                PracticumActivity.class, GameActivity.class, TunerActivity.class, TheoryActivity.class};
        AppRunner.launch();
        // Mode m must start screens[m]; mode 0 is covered by the other tests, where the installed
        // default opens ExplorerActivity.
        for (int m = 1; m < screens.length; m++) {
            AppMode am = new AppMode();
            am.setMode(m);
            am.saveMode(Database.getDb(ctx));
            AppRunner.newProcess();
            assertEquals(screens[m].getName(), opened(start()));
        }
    }

    @Test
    public void upgradeFromVersion1() throws Exception {
        File file = ctx.getDatabasePath(ctx.getString(R.string.dbName));
        file.getParentFile().mkdirs();
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Column list shared by the version-1 trainer and practicum tables.
        String ex = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, number_of_strings INTEGER, "
                + "tuning_name TEXT, number_of_frets INTEGER, is_default INTEGER)";
        d.execSQL("CREATE TABLE app_mode (_id INTEGER PRIMARY KEY, mode INTEGER, "
                + "installation_date INTEGER, active_rate_app_timer INTEGER, start INTEGER)");
        d.execSQL("CREATE TABLE guitar_settings (_id INTEGER PRIMARY KEY, "
                + "number_of_strings_total INTEGER, number_of_frets_total INTEGER, "
                + "left_handed INTEGER, guitar_sound INTEGER, visible_marker_dots TEXT, "
                + "marker_dot_on_5th INTEGER, large_fretboard_view INTEGER)");
        d.execSQL("CREATE TABLE tuning (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                + "number_of_strings INTEGER, notes TEXT, octaves TEXT)");
        d.execSQL("CREATE TABLE game (number_of_strings INTEGER PRIMARY KEY, tuning_name TEXT, "
                + "best_score INTEGER)");
        d.execSQL("CREATE TABLE trainer" + ex);
        d.execSQL("CREATE TABLE practicum" + ex);
        // Creates only TABLES entries 6 to 9, so the upgrade itself must add tuner_settings and
        // theory_settings with rows for 4, 6 and 7 strings.
        for (int i = 6; i < 10; i++) {
            d.execSQL("CREATE TABLE " + TABLES[i] + " (number_of_strings INTEGER PRIMARY KEY, "
                    + "extra_data TEXT, accidental_symbol INTEGER, font_size INTEGER, "
                    + "note_btn_color INTEGER, note_btn_arrange INTEGER, "
                    + "display_notes_color INTEGER, tuning_name TEXT)");
        }
        d.execSQL("INSERT INTO app_mode VALUES (1, 0, 5, 1, 0)");
        d.execSQL("INSERT INTO guitar_settings VALUES (1, 6, 15, 0, 0, '1,1,1,1,1,1,1,1,1', 0, 0)");
        // Three default practicum rows hold 'Old' with 5 frets, plus one non-default 6-string row;
        // after the upgrade the defaults must match a new Practicum(n) while the non-default row
        // keeps 'Old:5'.
        d.execSQL("INSERT INTO practicum (number_of_strings, tuning_name, number_of_frets, "
                + "is_default) VALUES (4, 'Old', 5, 1), (6, 'Old', 5, 1), (7, 'Old', 5, 1), "
                + "(6, 'Old', 5, 0)");
        // Version 1 in the file header is what sends the open through the upgrade path, checked
        // below with getIsDatabaseUpgraded and getOldVersion.
        d.setVersion(1);
        d.close();
        AppRunner.launch();
        Database db = Database.getDb(ctx);
        assertTrue(db.getIsDatabaseUpgraded());
        assertEquals(1, db.getOldVersion());
        assertEquals("4,6,7", strings("tuner_settings"));
        assertEquals("4,6,7", strings("theory_settings"));
        for (int n : new int[]{4, 6, 7}) {
            Practicum p = new Practicum(n);
            assertEquals(p.getTuningName() + ":" + p.getNumberOfFrets(),
                    q("SELECT group_concat(tuning_name||':'||number_of_frets) FROM practicum "
                            + "WHERE is_default = 1 AND number_of_strings = " + n));
        }
        assertEquals("Old:5", q("SELECT tuning_name||':'||number_of_frets FROM practicum "
                + "WHERE is_default = 0"));
    }
}
