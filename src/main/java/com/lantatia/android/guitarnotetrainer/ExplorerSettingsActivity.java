/*
 * Settings screen for explorer mode. onCreate loads the stored ExplorerSettings for the current
 * string count, keeps a second instance built from it as a baseline, and sets six spinners to the
 * stored values. onBackPressed copies each spinner position into the settings and writes to the
 * database only the groups that differ from the baseline. When anything changed, it returns
 * RESULT_OK with a RELOAD extra before finishing. The menu offers info, the full-version dialog
 * and close, which goes through the same save path.
 */
package com.lantatia.android.guitarnotetrainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

public class ExplorerSettingsActivity extends Activity {

    /**
     * Key of the result extra; RELOAD_ALL asks the caller to reload everything, and NULL (-1) is
     * the other value the key can carry.
     */
    public static final String RELOAD = "RELOAD";
    public static final int RELOAD_ALL = 0;
    public static final int ACTIVITY_RESULT = 15;
    private static final int NULL = -1;
    /**
     * es collects the edits, while ies is built from es right after loading and serves as the
     * baseline for change detection in onBackPressed.
     */
    private ExplorerSettings es, ies;
    private Spinner spnNoteNaming, spnOctaveNaming, spnAccidentalSymbol, spnClef, spnFontSize, spnNotesColor;
    private Database db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer_settings);

        ActivityConfig ac = new ActivityConfig(this, getWindowManager());
        ac.adjustActivityToScreenResolution(getWindow());

        db = Database.getDb(getApplicationContext());
        GuitarSettings gs = new GuitarSettings(db);

        // Seven-string boards need an extra window adjustment that also depends on the large
        // fretboard view.
        if (gs.getNumberOfStringsTotal() == 7)
            ac.adjustActivityToScreenResolution7strings(getWindow(), true, gs.getLargeFretboardView());

        // Settings are loaded per string total, so each string count has its own stored explorer
        // settings.
        es = new ExplorerSettings(gs.getNumberOfStringsTotal(), db);
        ies = new ExplorerSettings(es);

        //note naming
        spnNoteNaming = (Spinner)findViewById(R.id.spnNoteNaming);
        // note namings above solfege are not offered in explorer mode
        if (es.getNoteNaming() > ModeSettings.NN_LATIN) es.setNoteNaming(ModeSettings.NN_LATIN);
        // Spinner positions are used directly as setting values, both here and in onBackPressed,
        // so each spinner's entry order must match the stored codes.
        spnNoteNaming.setSelection(es.getNoteNaming());
        // octave numbering
        spnOctaveNaming = (Spinner)findViewById(R.id.spnOctaveNaming);
        spnOctaveNaming.setSelection(es.getOctaveNaming());
        // accidental symbol
        spnAccidentalSymbol = (Spinner)findViewById(R.id.spnAccidentalSymbol);
        spnAccidentalSymbol.setSelection(es.getAccidentalSymbol());
        // clef
        spnClef = (Spinner)findViewById(R.id.spnClef);
        // The clef spinner gets its entries in code from the R.array.clef string array rather than
        // from the layout.
        ArrayAdapter<String> spnArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.clef));
        spnArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnClef.setAdapter(spnArrayAdapter);
        spnClef.setSelection(es.getClef());
        // font size on fretboard
        spnFontSize = (Spinner)findViewById(R.id.spnFontSize);
        spnFontSize.setSelection(es.getFontSizeOnFretboard());
        // notes color
        spnNotesColor = (Spinner)findViewById(R.id.spnNotesColor);

        // Adapter that shows only an icon per entry: positions 0 to 2 get one of three ball
        // images, and any other position keeps the layout's default icon.
        class spinnerCustomAdapter extends ArrayAdapter<String> {

            spinnerCustomAdapter(Context context, int textViewResourceId, String[] objects) {
                super(context, textViewResourceId, objects);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getCustomView(position, convertView, parent);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getCustomView(position, convertView, parent);
            }

            private View getCustomView(int position, View convertView, ViewGroup parent) {

                // A fresh row is inflated on every call; convertView is not reused.
                View row = getLayoutInflater().inflate(R.layout.spn_item, parent, false);
                ImageView icon = (ImageView) row.findViewById(R.id.icon);

                switch (position) {
                    case 0:
                        icon.setImageResource(R.drawable.ball); break;
                    case 1:
                        icon.setImageResource(R.drawable.ball_green3); break;
                    case 2:
                        icon.setImageResource(R.drawable.ball_white); break;
                }

                return row;
            }
        }

        // Three empty strings give the spinner exactly three entries; their text is never shown,
        // and the icons alone tell them apart.
        spinnerCustomAdapter spinnerAdapter = new spinnerCustomAdapter(this, R.layout.spn_item, new String[]{"","",""});

        spnNotesColor.setAdapter(spinnerAdapter);
        spnNotesColor.setSelection(es.getDisplayNotesColor());
    }

    @Override
    public void onBackPressed() {

        // Selections are copied back before comparing, so the checks below see what the user
        // picked on screen.
        es.setNoteNaming(spnNoteNaming.getSelectedItemPosition());
        es.setOctaveNaming(spnOctaveNaming.getSelectedItemPosition());
        es.setAccidentalSymbol(spnAccidentalSymbol.getSelectedItemPosition());
        es.setClef(spnClef.getSelectedItemPosition());
        es.setFontSizeOnFretboard(spnFontSize.getSelectedItemPosition());
        es.setDisplayNotesColor(spnNotesColor.getSelectedItemPosition());

        boolean diff = false, reload = false;

        // Note naming, octave naming and clef are saved together through saveExtraData, while each
        // later setting has its own save call, so only the changed groups are written.
        if (es.getNoteNaming() != ies.getNoteNaming() ||
                es.getOctaveNaming() != ies.getOctaveNaming() ||
                es.getClef() != ies.getClef()) {
            diff = true;
            reload = true;
            es.saveExtraData(db);
        }
        if (es.getAccidentalSymbol() != ies.getAccidentalSymbol()) {
            diff = true;
            reload = true;
            es.saveAccidentalSymbol(db);
        }
        if (es.getFontSizeOnFretboard() != ies.getFontSizeOnFretboard()) {
            diff = true;
            reload = true;
            es.saveFontSizeOnFretboard(db);
        }
        if (es.getDisplayNotesColor() != ies.getDisplayNotesColor()) {
            diff = true;
            reload = true;
            es.saveDisplayNotesColor(db);
        }

        // The result is set only when something changed; otherwise the caller gets Android's
        // default RESULT_CANCELED with no data.
        if (diff) {
            Intent intent = new Intent();
            if (reload) intent.putExtra(RELOAD, RELOAD_ALL); else intent.putExtra(RELOAD, NULL);
            setResult(RESULT_OK, intent);
        }

        // finish() is called directly instead of super.onBackPressed(), so the save logic above
        // runs only once.
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.guitar_settings_menu_demo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The InfoDialog is created only for its side effect, and the reference is not used.
        if (item.getItemId() == R.id.info) {
            //noinspection UnusedDeclaration,unused
            InfoDialog id = new InfoDialog(this);
        }
        else if (item.getItemId() == R.id.get_full_version) {
            AppVersionDialog ed = new AppVersionDialog(this);
            ed.getFullVersion();
        }
        else if (item.getItemId() == R.id.close) {
            // Close goes through onBackPressed, so settings are saved and the result is set
            // exactly as for the back key.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
