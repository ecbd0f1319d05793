/*
 * Lets the user edit the practicum display options with spinners and writes the changed ones back
 * to the database on leaving. onCreate loads the stored settings for the current string count,
 * keeps a second copy as a snapshot and sets each spinner from the loaded values. onBackPressed
 * copies the spinner positions into the working copy, compares each field with the snapshot, saves
 * only the groups that differ and sets an OK result when anything changed. The menu's close item
 * goes through the same path.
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

public class PracticumSettingsActivity extends Activity {

    public static final int ACTIVITY_RESULT = 10;
    /**
     * Value put in the RELOAD extra when the caller needs no full reload; RELOAD_ALL (0) asks for
     * one.
     */
    private static final int NULL = -1;
    private static final int RELOAD_ALL = 0;
    private static final String RELOAD = "RELOAD";
    private PracticumSettings prs;
    /**
     * Unchanged copy taken right after loading; onBackPressed compares against it to decide what
     * to save.
     */
    private PracticumSettings iprs;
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

        setContentView(R.layout.activity_practicum_settings);

        ActivityConfig ac = new ActivityConfig(this, getWindowManager());

        ac.adjustActivityToScreenResolution(getWindow());

        db = Database.getDb(getApplicationContext());

        GuitarSettings gs = new GuitarSettings(db);

        // Seven string guitars get an extra layout adjustment, which also depends on the large
        // fretboard view flag.
        if(gs.getNumberOfStringsTotal() == 7)
            ac.adjustActivityToScreenResolution7strings(getWindow(), true, gs.getLargeFretboardView());

        prs = new PracticumSettings(gs.getNumberOfStringsTotal(), db);
        iprs = new PracticumSettings(prs);

        spnNoteNaming = (Spinner) findViewById(R.id.spnNoteNaming);
        // Stored values are spinner positions, so a stored 2 selects the third entry.
        spnNoteNaming.setSelection(prs.getNoteNaming());

        spnOctaveNaming = (Spinner) findViewById(R.id.spnOctaveNaming);
        spnOctaveNaming.setSelection(prs.getOctaveNaming());

        spnNoteBtnColor = (Spinner) findViewById(R.id.spnNoteBtnColor);
        spnNoteBtnColor.setSelection(prs.getNoteBtnColor());

        spnAccidentalSymbol = (Spinner) findViewById(R.id.spnAccidentalSymbol);
        spnAccidentalSymbol.setSelection(prs.getAccidentalSymbol());

        spnClef = (Spinner) findViewById(R.id.spnClef);
        // The clef spinner's entries come from the clef string array attached here in code.
        ArrayAdapter<String> spnArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.clef));
        spnArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnClef.setAdapter(spnArrayAdapter);
        spnClef.setSelection(prs.getClef());

        spnFontSize = (Spinner) findViewById(R.id.spnFontSize);
        spnFontSize.setSelection(prs.getFontSizeOnFretboard());

        spnNoteBtnArrange = (Spinner) findViewById(R.id.spnNoteBtnArrange);
        View isTabletRgn  = findViewById(R.id.isTablet);
        // Button arrangement is offered only on tablets. There it is disabled, not hidden, while
        // the large fretboard view is on. On other devices its whole region is removed from the
        // layout.
        if (ac.getIsTablet()) {
            spnNoteBtnArrange.setSelection(prs.getNoteBtnArrange());

            if(gs.getLargeFretboardView() == true)
                spnNoteBtnArrange.setEnabled(false);
        }
        else {
            isTabletRgn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed(){

        // Every spinner is read back into the working copy first, so the comparisons below see the
        // user's final choices.
        prs.setNoteNaming(spnNoteNaming.getSelectedItemPosition());
        prs.setOctaveNaming(spnOctaveNaming.getSelectedItemPosition());
        prs.setNoteBtnColor(spnNoteBtnColor.getSelectedItemPosition());
        prs.setAccidentalSymbol(spnAccidentalSymbol.getSelectedItemPosition());
        prs.setClef(spnClef.getSelectedItemPosition());
        prs.setFontSizeOnFretboard(spnFontSize.getSelectedItemPosition());
        prs.setNoteBtnArrange(spnNoteBtnArrange.getSelectedItemPosition());

        boolean diff = false;
        boolean reload = false;

        // Note naming, octave naming and clef are stored together by one call, so a change to any
        // of them writes all three.
        if (    (prs.getNoteNaming() != iprs.getNoteNaming()) ||
                (prs.getOctaveNaming() != iprs.getOctaveNaming()) ||
                (prs.getClef() != iprs.getClef())) {
            diff = true;
            prs.saveExtraData(db);
        }

        if (prs.getNoteBtnColor() != iprs.getNoteBtnColor()) {
            diff = true;
            prs.saveNoteBtnColor(db);
        }

        if (prs.getAccidentalSymbol() != iprs.getAccidentalSymbol()) {
            diff = true;
            prs.saveAccidentalSymbol(db);
        }

        if (prs.getFontSizeOnFretboard() != iprs.getFontSizeOnFretboard()) {
            diff = true;
            prs.saveFontSize(db);
        }

        if (prs.getNoteBtnArrange() != iprs.getNoteBtnArrange()) {
            diff = true;
            prs.saveNoteBtnArrange(db);
        }

        // The result is set only when at least one field changed. With no change the caller gets
        // the default canceled result and no extra.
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
        // The close item reuses onBackPressed, so it saves and finishes exactly like the back key.
        if(item.getItemId() == R.id.info)
            new InfoDialog(this);
        else if(item.getItemId() == R.id.get_full_version)
            new AppVersionDialog(this).getFullVersion();
        else if(item.getItemId() == R.id.close)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
