package com.lantatia.android.guitarnotetrainer;

/**
 * Game mode's fretboard, on the game's tuning.
 */
public class GameActivity extends ModeActivity {

    public GameActivity() {
        super(Database.GAME_SETTINGS, null, 0);
    }

    @Override
    protected ModeSettings loadSettings(int nrStrings) {
        return new GameSettings(nrStrings, db);
    }
}
