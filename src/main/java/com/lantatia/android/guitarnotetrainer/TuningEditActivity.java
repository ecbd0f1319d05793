/*
 * Lets the user view, create or edit one tuning for the configured string count, using a note
 * spinner and an octave spinner per string. onCreate loads the selected tuning, or defaults when
 * the name is empty, keeps an untouched copy in in, and picks note labels from the current mode's
 * settings. Save rebuilds a Tuning from the spinners into ut and compares it with in. It then
 * renames, saves after confirmation, or inserts, and finishActivityWithResult returns a reply code
 * to the caller. Octave changes swap note spinners between a full and a cut note list.
 */
package com.lantatia.android.guitarnotetrainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

// Class to handle tuning properties

public class TuningEditActivity extends Activity implements AdapterView.OnItemSelectedListener {
    public static final int ACTIVITY_RESULT = 6;

    private EditText edtName;
    private Spinner[] spnNote;
    private Spinner[] spnOctave;
    /**
     * Last known position of each octave spinner, so onItemSelected can tell when a spinner moves
     * into or out of position 0.
     */
    private int[] spnOctaveSelection;

    private Button btnReset;
    private Button btnSave;

    /**
     * The cut note list starts 6 entries later than the full one, so cut position p stands for the
     * same note as full position p + 6; for example, cut position 2 is note 8.
     */
    private final int CUT_NOTES_ARRAY_ADAPTER = 6;

    // Selected locales
    private int noteArray;
    /**
     * Resource ids of the full and cut note-name arrays, chosen in onCreate from the current
     * mode's note naming.
     */
    private int noteArrayCut;
    private int octaveNaming;

    // Parent activity
    private String activeTuningName;

    // Tuning name to show
    private String selectedTuningName;

    // Is editable tuning
    private boolean editableTuning;

    private int _id;
    /**
     * in is the tuning as loaded, kept unchanged so Save can compare against it, and it stays null
     * when creating a new tuning; ut is built from the widgets on each Save.
     */
    private Tuning in;
    private Tuning ut;
    private Database db;

    private int numberStringsTotal;

    private GuitarSettings gs;

    /**
     * createTuning is set when the selected name is empty; diffData and diffName are recomputed on
     * every Save and passed on to the result.
     */
    private boolean createTuning;
    private boolean diffData;
    private boolean diffName;

    public TuningEditActivity() {
        _id = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tuning_edit);

        // Adjust activity to screen resolution
        ActivityConfig ac = new ActivityConfig(this, getWindowManager());
        ac.adjustActivityToScreenResolution(getWindow());

        // Only these three values are saved across recreation; the tuning itself is reloaded from
        // the database below.
        if (savedInstanceState != null) {
            activeTuningName = savedInstanceState.getString("ACTIVE_TUNING_NAME");
            selectedTuningName = savedInstanceState.getString("SELECTED_TUNING_NAME");
            editableTuning = savedInstanceState.getBoolean("EDITABLE_TUNING");
        } else {
            Intent intent = getIntent();
            activeTuningName = intent.getStringExtra("ACTIVE_TUNING_NAME");
            selectedTuningName = intent.getStringExtra("SELECTED_TUNING_NAME");
            editableTuning = intent.getBooleanExtra("EDITABLE_TUNING", false);
        }

        db = Database.getDb(getApplicationContext());
        gs = new GuitarSettings(db);
        numberStringsTotal = gs.getNumberOfStringsTotal();
        // Only 7 strings triggers this extra layout adjustment.
        if (numberStringsTotal == 7) {
            ac.adjustActivityToScreenResolution7strings(getWindow(), true, gs.getLargeFretboardView());
        }

        Tuning st = new Tuning(numberStringsTotal);

        // Each string row is looked up by the generated id tuningString1 to tuningStringN and
        // shown, so only rows up to the configured count become visible.
        for (int string = 0; string < numberStringsTotal; string++) {
            int resId = getResources().getIdentifier("tuningString" + (string + 1), "id", getPackageName());
            findViewById(resId).setVisibility(View.VISIBLE);
        }

        createTuning = false;
        // The caller must supply SELECTED_TUNING_NAME; an empty string means a new tuning, which
        // keeps the default notes from Tuning(int) but has an empty name.
        if (selectedTuningName.equals("")) {
            createTuning = true;
            st.setName(selectedTuningName);
        } else {
            st.load(selectedTuningName, db);
            _id = st.get_id();

            in = new Tuning(numberStringsTotal);
            in.update(st);
        }

        // Prepare for data loading in different app modes
        int noteNaming = -1;
        AppMode am = new AppMode(db);
        // Modes 0 to 4 each read note and octave naming from their own settings class; any other
        // mode leaves noteNaming at -1, which falls through to English names, and octaveNaming at
        // its field default.
        switch (am.getMode()) {
            case 0:
                ExplorerSettings es = new ExplorerSettings(numberStringsTotal, db);
                noteNaming = es.getNoteNaming();
                octaveNaming = es.getOctaveNaming();
                break;
            case 1:
                TrainerSettings trs = new TrainerSettings(numberStringsTotal, db);
                noteNaming = trs.getNoteNaming();
                octaveNaming = trs.getOctaveNaming();
                break;
            case 2:
                PracticumSettings ps = new PracticumSettings(numberStringsTotal, db);
                noteNaming = ps.getNoteNaming();
                octaveNaming = ps.getOctaveNaming();
                break;
            case 3:
                GameSettings gms = new GameSettings(numberStringsTotal, db);
                noteNaming = gms.getNoteNaming();
                octaveNaming = gms.getOctaveNaming();
                break;
            case 4:
                TunerSettings ts = new TunerSettings(numberStringsTotal, db);
                noteNaming = ts.getNoteNaming();
                octaveNaming = ts.getOctaveNaming();
                break;
        }

        if (noteNaming == ModeSettings.NN_GERMAN) {
            noteArray = R.array.germanNotes;
            noteArrayCut = R.array.germanNotesCut;
        } else if (noteNaming == ModeSettings.NN_LATIN) {
            noteArray = R.array.latinNotes;
            noteArrayCut = R.array.latinNotesCut;
        } else {
            noteArray = R.array.englishNotes;
            noteArrayCut = R.array.englishNotesCut;
        }

        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setTransformationMethod(null);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnReset = (Button) findViewById(R.id.btnReset);
        btnReset.setTransformationMethod(null);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only rebuilds the widgets from the default tuning, keeping the typed name;
                // nothing is written to the database and _id is unchanged.
                Tuning rt = new Tuning(numberStringsTotal);
                rt.setName(edtName.getText().toString());

                // Reset activity fields to default values
                initActivityFields(rt);
            }
        });

        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setTransformationMethod(null);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before both checks, so a name of only spaces counts as
                // empty.
                String name = edtName.getText().toString().trim();
                String dlgMessage = "";
                boolean invalidName = false;
                if (name.equals("")) {
                    dlgMessage = getString(R.string.tuningIncorrect);
                    invalidName = true;
                } else if (db.isTuningNameExistent(name, _id, numberStringsTotal)) {
                    dlgMessage = getString(R.string.tuningExists);
                    invalidName = true;
                }
                if (invalidName) {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(TuningEditActivity.this);
                    dlg.setMessage(dlgMessage);
                    dlg.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = dlg.create();
                    alert.show();
                } else {
                    int note[] = new int[numberStringsTotal];
                    int octave[] = new int[numberStringsTotal];
                    for (int string = 0; string < numberStringsTotal; string++) {
                        // The octave is the spinner position plus the octaveBegin resource.
                        octave[string] = spnOctave[string].getSelectedItemPosition() +
                                getResources().getInteger(R.integer.octaveBegin);
                        // The cut note list of the first octave is offset by 6 notes
                        if (octave[string] == 1) {
                            // For example, a first-octave string whose note spinner is at position
                            // 2 is stored as note 8.
                            note[string] = spnNote[string].getSelectedItemPosition() + CUT_NOTES_ARRAY_ADAPTER;
                        } else {
                            note[string] = spnNote[string].getSelectedItemPosition();
                        }
                    }

                    // ut takes the original _id, so save updates the existing row rather than
                    // creating a new one.
                    ut = new Tuning(numberStringsTotal);
                    ut.setTuning(name, note, octave);
                    ut.set_id(_id);

                    diffData = false;
                    diffName = false;
                    if (!createTuning) {
                        // The loop stops at the first string whose note or octave differs, since
                        // one difference is enough to mark the data as changed.
                        for (int string = 0; string < numberStringsTotal; string++) {
                            if (ut.getNoteByString(string) != in.getNoteByString(string)) {
                                diffData = true;
                                break;
                            }
                            if (ut.getOctaveByString(string) != in.getOctaveByString(string)) {
                                diffData = true;
                                break;
                            }
                        }

                        // A pure rename updates every stored reference from the old name to the
                        // new one, then saves and returns; the order matters because in.getName()
                        // still holds the old name for every lookup.
                        if (!ut.getName().equals(in.getName())) {
                            diffName = true;
                            // If only name changed then there is no tuning change, it's only rename
                            if (!diffData) {
                                // Rename tuning in all views
                                db.renameTuningForAllViews(in.getName(), ut.getName(),
                                        numberStringsTotal);

                                // Rename tuning in all trainers
                                db.renameTuningForAllTrainers(in.getName(), ut.getName(),
                                        numberStringsTotal);

                                // Rename tuning in all practicums
                                db.renameTuningForAllPracticums(in.getName(), ut.getName(),
                                        numberStringsTotal);

                                // Rename tuning for game
                                db.renameTuningForGame(in.getName(), ut.getName(),
                                        numberStringsTotal);

                                // Change game tuning name
                                GameSettings gms = new GameSettings(numberStringsTotal);
                                // The game's active tuning name is updated only when it matched
                                // the old name.
                                gms.load(db);
                                if (gms.getTuningName().equals(in.getName())) {
                                    gms.setTuningName(ut.getName());
                                    gms.saveActiveTuningName(db);
                                }

                                // Rename tuning for tuner
                                db.renameTuningForTuner(in.getName(), ut.getName(),
                                        numberStringsTotal);

                                ut.save(db);

                                finishActivityWithResult(ut.getName(), diffData, diffName);
                                return;
                            }
                        }

                        // Nothing changed, so the activity finishes without writing anything.
                        if (!diffName && !diffData) {
                            finishActivityWithResult(ut.getName(), diffData, diffName);
                            return;
                        }

                        // Changed notes or octaves need confirmation because the Yes branch
                        // deletes or resets the data tied to the old tuning.
                        if (diffData) {
                            AlertDialog.Builder dlgb = new AlertDialog.Builder(TuningEditActivity.this);
                            dlgb.setTitle(ut.getName());
                            dlgb.setMessage(getResources().getString(R.string.tuningModifying));
                            dlgb.setCancelable(false);
                            dlgb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Delete all trainers which use the tuning which was changed
                                    db.deleteAllTrainersWithTuning(in.getName(),
                                            numberStringsTotal);

                                    // Delete all practicums which use the tuning which was changed
                                    db.deleteAllPracticumsWithTuning(in.getName(),
                                            numberStringsTotal);

                                    // Reset best score for game
                                    db.resetBestScoreForGame(in.getName(), numberStringsTotal);

                                    // Update game state if necessary
                                    GameSettings gms = new GameSettings(numberStringsTotal);
                                    // When the game uses this tuning, a fresh Game saved under the
                                    // old name replaces its stored state before any rename.
                                    gms.load(db);
                                    if (gms.getTuningName().equals(in.getName())) {
                                        Game game = new Game(numberStringsTotal);
                                        game.setTuningName(in.getName());
                                        game.saveState(db);
                                    }

                                    // The rename happens after the deletions, so only views, the
                                    // game and the tuner are moved to the new name.
                                    if (diffName) {
                                        // Rename tuning in all views
                                        db.renameTuningForAllViews(in.getName(), ut.getName(),
                                                numberStringsTotal);

                                        // Rename tuning for game
                                        db.renameTuningForGame(in.getName(), ut.getName(),
                                                numberStringsTotal);

                                        // Change game tuning name
                                        if (gms.getTuningName().equals(in.getName())) {
                                            gms.setTuningName(ut.getName());
                                            gms.saveActiveTuningName(db);
                                        }

                                        // Rename tuning for tuner
                                        db.renameTuningForTuner(in.getName(), ut.getName(),
                                                numberStringsTotal);
                                    }

                                    // Update tuning itself
                                    ut.save(db);

                                    finishActivityWithResult(ut.getName(), diffData, diffName);
                                }
                            });
                            // Choosing No keeps the editor open with the edits in place, and
                            // nothing is written.
                            dlgb.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            AlertDialog dlg = dlgb.create();
                            dlg.show();
                        }
                    } else {
                        // A new tuning is inserted directly; diffData and diffName are both still
                        // false here.
                        ut.insert(db);
                        finishActivityWithResult(ut.getName(), diffData, diffName);
                    }
                }
            }
        });

        initActivityFields(st);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ACTIVE_TUNING_NAME", activeTuningName);
        outState.putString("SELECTED_TUNING_NAME", selectedTuningName);
        outState.putBoolean("EDITABLE_TUNING", editableTuning);
    }

    private void initActivityFields(Tuning st) {
        // Edit box for tuning name
        edtName = (EditText) findViewById(R.id.editTuningName);
        // This runs on create and on Reset, and rebuilds every adapter and selection each time
        // from st.
        edtName.setText(st.getName());

        // Array of notes spinners
        spnNote = new Spinner[numberStringsTotal];

        // Array of octave spinners
        spnOctave = new Spinner[numberStringsTotal];
        spnOctaveSelection = new int[numberStringsTotal];

        for (int string = 0; string < numberStringsTotal; string++) {
            int noteRes = noteArray;
            boolean isNoteArrayCut = false;
            // A string in octave 1 uses the cut note list, so its note is shifted down by the
            // offset to get a spinner position; for example, note 7 becomes position 1.
            if (st.getOctaveByString(string) == 1) {
                noteRes = noteArrayCut;
                isNoteArrayCut = true;
            }
            populateSpnNotes(string, noteRes);
            spnNote[string].setSelection(st.getNoteByString(string) -
                    (isNoteArrayCut ? CUT_NOTES_ARRAY_ADAPTER : 0));

            // Octave spinners are found by the generated ids octaveString1 to octaveStringN, the
            // same ids onItemSelected matches against.
            spnOctave[string] = (Spinner) findViewById(getResources()
                    .getIdentifier("octaveString" + (string + 1), "id",
                            getApplicationContext().getPackageName()));

            int octRes;
            if (octaveNaming == ModeSettings.ON_SCIENTIFIC) {
                octRes = R.array.limitOctavesGuitarScientific;
            } else {
                octRes = R.array.limitOctavesGuitarTraditional;
            }
            ArrayAdapter<String> spnArrayAdapter =
                    new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item,
                            getResources().
                                    getStringArray(octRes));
            spnArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnOctave[string].setAdapter(spnArrayAdapter);

            // Because spnOctaveSelection is set to the same position before the listener is
            // attached, a selection callback for this initial position finds no transition and
            // leaves the note list alone.
            int currentOctave = st.getOctaveByString(string) -
                    getResources().getInteger(R.integer.octaveBegin);
            spnOctaveSelection[string] = currentOctave;
            spnOctave[string].setSelection(currentOctave);
            spnOctave[string].setOnItemSelectedListener(this);
        }

        // A read-only tuning shows its values but disables every input and hides Save and Reset.
        if (!editableTuning) {
            edtName.setEnabled(false);
            for (int string = 0; string < numberStringsTotal; string++) {
                spnNote[string].setEnabled(false);
                spnOctave[string].setEnabled(false);
            }
            btnSave.setVisibility(View.INVISIBLE);
            btnReset.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the note spinner's adapter, which resets its selection, so callers set the
     * selection again right after.
     */
    private void populateSpnNotes(int string, int noteRes) {
        spnNote[string] = (Spinner) findViewById(getResources()
                .getIdentifier("noteString" + (string + 1), "id",
                        getApplicationContext().getPackageName()));
        ArrayAdapter<String> spnArrayAdapterNotes =
                new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item,
                        getResources().
                                getStringArray(noteRes));
        spnArrayAdapterNotes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnNote[string].setAdapter(spnArrayAdapterNotes);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner that fired is found by comparing its view id with each generated octave
        // spinner id; note spinners never match, since only octave spinners use this activity as
        // their listener.
        for (int string = 0; string < gs.getNumberOfStringsTotal(); string++) {
            if (parent.getId() == getResources()
                    .getIdentifier("octaveString" + (string + 1), "id",
                            getApplicationContext().getPackageName())) {
                int prevSelection = spnOctaveSelection[string];
                // Moving into position 0 switches to the cut list; full position 9 maps to cut
                // position 3, and any position below 6 clamps to 0.
                if (prevSelection > 0 && spnOctave[string].getSelectedItemPosition() == 0) {
                    int currentPos = spnNote[string].getSelectedItemPosition();
                    populateSpnNotes(string, noteArrayCut);
                    spnNote[string].setSelection(currentPos < CUT_NOTES_ARRAY_ADAPTER ? 0 :
                            currentPos - CUT_NOTES_ARRAY_ADAPTER);
                } else if (prevSelection == 0 && spnOctave[string].getSelectedItemPosition() > 0) {
                    int currentPos = spnNote[string].getSelectedItemPosition();
                    populateSpnNotes(string, noteArray);
                    spnNote[string].setSelection(currentPos + CUT_NOTES_ARRAY_ADAPTER);
                }
                // Recorded for every change, including moves between two positions above 0, so the
                // next call compares against the current position.
                spnOctaveSelection[string] = spnOctave[string].getSelectedItemPosition();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onBackPressed() {
        // Back and Close both return RESULT_OK with the unchanged active tuning name and reply
        // code 4, without saving.
        Intent intent = new Intent();
        intent.putExtra("ACTIVE_TUNING_NAME", activeTuningName);
        intent.putExtra("REPLY_MESSAGE", 4);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishActivityWithResult(String name, boolean diffData, boolean diffName) {
        Intent intent = new Intent();
        intent.putExtra("SELECTED_TUNING_NAME", name);

        // With no active tuning name the reply is 3; otherwise it is 2 when notes or octaves
        // changed, 1 when only the name changed and 0 when nothing changed.
        int replyMessage = 3;
        if (!activeTuningName.equals("")) {
            replyMessage = 0;
            if (diffData) {
                replyMessage = 2;
            } else if (diffName) {
                replyMessage = 1;
            }
            // Whenever an active tuning name exists, it is replaced by the saved tuning's name
            // before it is returned.
            activeTuningName = name;
        }
        intent.putExtra("ACTIVE_TUNING_NAME", activeTuningName);
        intent.putExtra("REPLY_MESSAGE", replyMessage);
        // The result is set before the dialog appears, but the activity finishes only when one of
        // the dialog's buttons is pressed.
        setResult(RESULT_OK, intent);

        AlertDialog.Builder dlgDemoVersion = new AlertDialog.Builder(this);
        dlgDemoVersion.setMessage(getString(R.string.msgDemoVersionTuning_F_mediumAppName_appName_ActiveNrFrets,
                getString(R.string.mediumAppName),
                getString(R.string.appName),
                Integer.valueOf(4)));
        // Both buttons cancel the dialog and finish the activity; this one first calls
        // AppVersionDialog.getFullVersion.
        dlgDemoVersion.setNegativeButton(R.string.getFullVersion, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AppVersionDialog(TuningEditActivity.this).getFullVersion();
                dialog.cancel();
                finish();
            }
        });
        dlgDemoVersion.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog dlg = dlgDemoVersion.create();
        dlg.show();
    }
}
