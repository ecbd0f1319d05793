/*
 * Explorer mode plugs its settings into ModeActivity. The constructor names the explorer table and
 * its settings screen. loadSettings builds an ExplorerSettings from the database and keeps it in
 * es, and getBallImage and getNoteTextColor both read es, so they need loadSettings to have run
 * first.
 */
package com.lantatia.android.guitarnotetrainer;

import android.graphics.Color;

/**
 * Explorer mode: the notes of the whole fretboard, in the colour that its settings choose.
 */
public class ExplorerActivity extends ModeActivity {

    private ExplorerSettings es;

    public ExplorerActivity() {
        super(Database.EXPLORER_SETTINGS, ExplorerSettingsActivity.class,
                ExplorerSettingsActivity.ACTIVITY_RESULT);
    }

    @Override
    protected ModeSettings loadSettings(int nrStrings) {
        es = new ExplorerSettings(nrStrings, db);
        return es;
    }

    @Override
    protected int getBallImage() {
        switch (es.getDisplayNotesColor()) {
            case 1:
                return R.drawable.ball_green3;
            case 2:
                return R.drawable.ball_white;
            default:
                return R.drawable.ball;
        }
    }

    @Override
    protected int getNoteTextColor() {
        // The white ball (colour 2) gets black text for contrast; the coloured balls get white.
        return (es.getDisplayNotesColor() == 2) ? Color.BLACK : Color.WHITE;
    }
}
