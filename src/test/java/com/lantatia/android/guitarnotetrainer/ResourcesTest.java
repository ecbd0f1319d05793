/*
 * Checks that the drawable and raw resources asked for by the fretboard and sound code exist.
 * img() builds a GuitarSettings from a string count, a marker dot flag and a 5th-fret dot value,
 * then lets DrawFretboard pick the cell image id, and name() turns that id into its resource name.
 * The sound test reaches Sound's SoundPool through reflection so that Robolectric's shadow can
 * record which resources were played.
 */
package com.lantatia.android.guitarnotetrainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/** The cell images and sounds that the app asks for exist. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context c = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
    }

    private int img(int n, int dots, int c5, int s, int f, int state) {
        GuitarSettings gs = new GuitarSettings();
        gs.setNumberOfStringsTotal(n);
        // All nine marker dot entries get the same value, so one flag covers the whole fretboard.
        for (int i = 0; i < 9; i++) gs.setVisibleMarkerDots(i, dots);
        gs.setMarkerDotOn5th(c5);
        return new DrawFretboard(gs).getCellImage(c, s, f, state);
    }

    private String name(int n, int dots, int c5, int s, int f, int state) {
        return c.getResources().getResourceEntryName(img(n, dots, c5, s, f, state));
    }

    @Test
    public void everyCellImageExists() {
        // Covers 4, 6 and 7 strings, both dot flags, three 5th-fret values, every string, frets 0
        // to 24 and both states, 5100 lookups in all; an id of 0 means no image, and the message
        // names the failing combination.
        for (int n : new int[]{4, 6, 7})
            for (int dots = 0; dots < 2; dots++)
                for (int c5 = 0; c5 < 3; c5++)
                    for (int s = 0; s < n; s++)
                        for (int f = 0; f <= 24; f++)
                            for (int state = 0; state < 2; state++)
                                assertNotEquals(n + "/" + dots + "/" + c5 + "/" + s + "/" + f + "/" + state,
                                        0, img(n, dots, c5, s, f, state));
        // A few combinations are pinned to exact names, so a lookup that lands on some other
        // existing image still fails.
        assertEquals("g4_29", name(4, 1, 0, 1, 3, 0));
        assertEquals("g4_v_43_c1", name(4, 1, 1, 1, 17, 1));
        assertEquals("g6_54_n", name(6, 0, 0, 2, 3, 0));
        assertEquals("g6_v_81_c2", name(6, 1, 2, 3, 5, 1));
        assertEquals("g7_v_156_n", name(7, 0, 2, 6, 5, 1));
        assertEquals("g7_113_n", name(7, 0, 1, 4, 12, 0));
    }

    @Test
    public void samplesOfEachTypeAndGameSoundsPlay() throws Exception {
        Sound sound = Sound.getSound(c, 1);
        // sp is private, and reading it is the only way here to wrap the Sound's pool in a
        // ShadowSoundPool.
        Field f = Sound.class.getDeclaredField("sp");
        f.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) f.get(sound));
        int types = c.getResources().getStringArray(R.array.guitarSound).length;
        for (int type = 0; type < types; type++) {
            sound.reload(type);
            for (int[] on : new int[][]{{1, 6}, {4, 4}, {6, 11}}) {
                // Cleared before each play so only this call counts; sample names join "s_", the
                // type and the pair, e.g. type 0 with string 1 and fret 6 gives s_016, and only
                // the reloaded type's file may play.
                pool.clearPlayed();
                sound.playSoundById(on[0], on[1]);
                for (int t = 0; t < types; t++)
                    assertEquals(t == type, pool.wasResourcePlayed(c.getResources().getIdentifier(
                            "s_" + t + on[0] + on[1], "raw", c.getPackageName())));
            }
        }
        // Game sound ids index this array in order, so id 0 must play game_over and id 5 must play
        // you_win.
        int[] game = {R.raw.game_over, R.raw.disp, R.raw.new_level, R.raw.bonus, R.raw.wrong, R.raw.you_win};
        for (int id = 0; id < game.length; id++) {
            sound.playGameSoundById(id, 1f);
            assertTrue(pool.wasResourcePlayed(game[id]));
        }
    }
}
