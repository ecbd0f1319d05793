/*
 * Loads every guitar note sample and six game sound effects into one SoundPool and plays them on
 * request. getSound creates a single shared instance, and later calls return it unchanged. reload
 * runs init again when a different sound type is chosen. Note samples are indexed by octave and
 * semitone, and game effects by the public constants.
 */
package com.lantatia.android.guitarnotetrainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sound {

    /**
     * Must equal the number of game sound constants below, which also serve as indexes into
     * gameSounds.
     */
    private static final int NR_OF_GAME_SOUNDS_TOTAL = 6;
    public static final int GAME_OVER = 0;
    public static final int END_OF_TOUR = 1;
    public static final int NEW_LEVEL = 2;
    public static final int BONUS = 3;
    public static final int WRONG = 4;
    public static final int YOU_WIN = 5;

    private final SoundPool sp;
    private final int[] gameSounds;
    /**
     * Indexed [octave][note]. The 7 rows require the octaveEnd resource to be at most 6.
     */
    private final int[][] spNoteId;

    @SuppressLint("StaticFieldLeak")
    private static Sound thisInstance;
    private final Context context;
    private int soundType;

    private Sound(Context context, int soundType) {
        this.context = context;
        this.soundType = soundType;
        // Up to 20 streams can play at once on the music stream.
        sp = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        spNoteId = new int[7][12];
        gameSounds = new int[NR_OF_GAME_SOUNDS_TOTAL];
        init();
    }

    /**
     * The context and sound type matter only on the first call. To switch the sound type of the
     * existing instance, call reload.
     */
    public static Sound getSound(Context context, int soundType) {
        if (thisInstance == null) {
            thisInstance = new Sound(context, soundType);
        }
        return thisInstance;
    }

    private void init() {
        int octaveBegin = context.getResources().getInteger(R.integer.octaveBegin);
        int octaveEnd = context.getResources().getInteger(R.integer.octaveEnd);
        int resSound;
        for (int octave = octaveBegin; octave <= octaveEnd; octave++) {
            for (int note = 0; note <= 11; note++) {
                // The first octave starts at note 6, so its six lower slots stay 0 and are never
                // loaded.
                if (octave == octaveBegin && note < 6)
                    continue;
                // On a reload, the sample of the earlier type is unloaded first; 0, never loaded,
                // unloads nothing.
                sp.unload(spNoteId[octave][note]);
                // The resource name joins type, octave and note with no separator. For example,
                // soundType 1, octave 2 and note 11 give raw/s_1211.
                resSound = context.getResources().getIdentifier("raw/s_" + soundType +
                        octave + note, null, context.getPackageName());
                spNoteId[octave][note] = sp.load(context, resSound, 1);
            }
        }

        String resPath = "raw/";
        // Each constant selects its own raw resource name, and the loaded sample id is stored at
        // that constant's index.
        for (int gameSound = 0; gameSound < NR_OF_GAME_SOUNDS_TOTAL; gameSound++) {
            sp.unload(gameSounds[gameSound]);
            switch (gameSound) {
                case GAME_OVER:
                    resSound = context.getResources().getIdentifier(resPath + "game_over", null,
                            context.getPackageName());
                    gameSounds[gameSound] = sp.load(context, resSound, 1);
                    break;
                case END_OF_TOUR:
                    resSound = context.getResources().getIdentifier(resPath + "disp", null,
                            context.getPackageName());
                    gameSounds[gameSound] = sp.load(context, resSound, 1);
                    break;
                case NEW_LEVEL:
                    resSound = context.getResources().getIdentifier(resPath + "new_level", null,
                            context.getPackageName());
                    gameSounds[gameSound] = sp.load(context, resSound, 1);
                    break;
                case BONUS:
                    resSound = context.getResources().getIdentifier(resPath + "bonus", null,
                            context.getPackageName());
                    gameSounds[gameSound] = sp.load(context, resSound, 1);
                    break;
                case WRONG:
                    resSound = context.getResources().getIdentifier(resPath + "wrong", null,
                            context.getPackageName());
                    gameSounds[gameSound] = sp.load(context, resSound, 1);
                    break;
                case YOU_WIN:
                    resSound = context.getResources().getIdentifier(resPath + "you_win", null,
                            context.getPackageName());
                    gameSounds[gameSound] = sp.load(context, resSound, 1);
                    break;
                default:
                    break;
            }
        }
    }

    public void reload(int soundType) {
        // Samples are loaded again only when the type actually changes, so asking for the current
        // type does nothing.
        if (this.soundType != soundType) {
            this.soundType = soundType;
            init();
        }
    }

    public void playSoundById(int octave, int note) {
        // Plays once at full volume on both channels, with priority 0, no loop and normal rate.
        // Octave and note must be within the array bounds.
        sp.play(spNoteId[octave][note], 1f, 1f, 0, 0, 1f);
    }

    public void playGameSoundById(int id, float volume) {
        // id must be one of the game sound constants, and volume applies to both channels.
        sp.play(gameSounds[id], volume, volume, 0, 0, 1f);
    }
}
