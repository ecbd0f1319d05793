/*
 * Lets the user edit the trainer display options and saves the changed ones on leaving. onCreate
 * loads the trainer settings for the current string count, keeps an untouched copy and sets each
 * spinner from the loaded values. onBackPressed writes the spinner positions into the working copy
 * and saves each group that differs from the copy. When anything changed, it returns OK with a
 * RELOAD extra telling the caller whether a full reload is needed.
 */
package com.lantatia.android.guitarnotetrainer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class TrainerSettingsActivity extends Activity {

    public static final int ACTIVITY_RESULT = 3;
    /**
     * Public so the caller can read the RELOAD extra: RELOAD_ALL (0) requests a full reload, and
     * NULL (-1) does not.
     */
    public static final int RELOAD_ALL = 0;
    public static final String RELOAD= "RELOAD";
    private static final int NULL = -1;
    private TrainerSettings trs;
    /**
     * Snapshot taken right after loading, used only for the change comparisons in onBackPressed.
     */
    private TrainerSettings itrs;
    private Database db;
    private Spinner spnNoteNaming;
    private Spinner spnOctaveNaming;
    private Spinner spnNoteBtnColor;
    private Spinner spnAccidentalSymbol;
    private Spinner spnClef;
    private Spinner spnFontSize;
    private Spinner spnNoteBtnArrange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainer_settings);

        ActivityConfig ac = new ActivityConfig(this, getWindowManager());

        ac.adjustActivityToScreenResolution(getWindow());

        db = Database.getDb(getApplicationContext());

        GuitarSettings gs = new GuitarSettings(db);

        // Seven string guitars get an extra layout adjustment that also depends on the large
        // fretboard view.
        if(gs.getNumberOfStringsTotal() == 7)
            ac.adjustActivityToScreenResolution7strings(getWindow(), true, gs.getLargeFretboardView());

        trs = new TrainerSettings(gs.getNumberOfStringsTotal(), db);
        itrs = new TrainerSettings(trs);

        spnNoteNaming = (Spinner) findViewById(R.id.spnNoteNaming);
        // Stored values are spinner positions, so a stored 1 selects the second entry.
        spnNoteNaming.setSelection(trs.getNoteNaming());

        spnOctaveNaming = (Spinner) findViewById(R.id.spnOctaveNaming);
        spnOctaveNaming.setSelection(trs.getOctaveNaming());

        spnNoteBtnColor = (Spinner) findViewById(R.id.spnNoteBtnColor);
        spnNoteBtnColor.setSelection(trs.getNoteBtnColor());

        spnAccidentalSymbol = (Spinner) findViewById(R.id.spnAccidentalSymbol);
        spnAccidentalSymbol.setSelection(trs.getAccidentalSymbol());

        spnClef = (Spinner) findViewById(R.id.spnClef);
        // The clef entries come from the clef string array attached here in code.
        ArrayAdapter<String> spnArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.clef));
        spnArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnClef.setAdapter(spnArrayAdapter);
        spnClef.setSelection(trs.getClef());

        spnFontSize = (Spinner) findViewById(R.id.spnFontSize);
        spnFontSize.setSelection(trs.getFontSizeOnFretboard());

        spnNoteBtnArrange = (Spinner) findViewById(R.id.spnNoteBtnArrange);
        View isTabletRgn  = findViewById(R.id.isTablet);
        // Arrangement is offered only on tablets, and it is disabled, not hidden, while the large
        // fretboard view is on. On other devices its region is removed.
        if (ac.getIsTablet()) {
            spnNoteBtnArrange.setSelection(trs.getNoteBtnArrange());

            if (gs.getLargeFretboardView())
                spnNoteBtnArrange.setEnabled(false);
        }
        else {
            isTabletRgn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed(){

        // All spinners are read back first, so the comparisons use the user's final choices.
        trs.setNoteNaming(spnNoteNaming.getSelectedItemPosition());
        trs.setOctaveNaming(spnOctaveNaming.getSelectedItemPosition());
        trs.setNoteBtnColor(spnNoteBtnColor.getSelectedItemPosition());
        trs.setAccidentalSymbol(spnAccidentalSymbol.getSelectedItemPosition());
        trs.setClef(spnClef.getSelectedItemPosition());
        trs.setFontSizeOnFretboard(spnFontSize.getSelectedItemPosition());
        trs.setNoteBtnArrange(spnNoteBtnArrange.getSelectedItemPosition());

        boolean diff = false;
        boolean reload = false;

        // These three fields are saved together by one call, and a change to any of them requests
        // a full reload.
        if (    (trs.getNoteNaming() != itrs.getNoteNaming()) ||
                (trs.getOctaveNaming() != itrs.getOctaveNaming()) ||
                (trs.getClef() != itrs.getClef())) {
            diff = true;
            reload = true;
            trs.saveExtraData(db);
        }

        if (trs.getNoteBtnColor() != itrs.getNoteBtnColor()) {
            diff = true;
            reload = true;
            trs.saveNoteBtnColor(db);
        }

        if (trs.getAccidentalSymbol() != itrs.getAccidentalSymbol()) {
            diff = true;
            reload = true;
            trs.saveAccidentalSymbol(db);
        }

        // A font size change is saved but on its own does not request a reload. For example,
        // changing only the font size returns RELOAD = -1, while also changing the clef returns 0.
        if (trs.getFontSizeOnFretboard() != itrs.getFontSizeOnFretboard()) {
            diff = true;
            trs.saveFontSizeOnFretboard(db);
        }

        if (trs.getNoteBtnArrange() != itrs.getNoteBtnArrange()) {
            diff = true;
            reload = true;
            trs.saveNoteBtnArrange(db);
        }

        // With no change no result is set, so the caller gets the default canceled result and no
        // extra.
        if (diff) {
            Intent intent = new Intent();
            if (reload)
                intent.putExtra(RELOAD, RELOAD_ALL);
            else
                intent.putExtra(RELOAD, NULL);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guitar_settings_menu_demo, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close goes through onBackPressed, so it saves and finishes like the back key.
        if(item.getItemId() == R.id.info)
            new InfoDialog(this);
        else if(item.getItemId() == R.id.get_full_version)
            new AppVersionDialog(this).getFullVersion();
        else if(item.getItemId() == R.id.close)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
