/*
 * Shows a loading screen at launch, prepares the database in the background, then opens the screen
 * of the last used mode. onCreate checks whether the database file already exists and starts
 * LoadingData. That task either writes default rows for every feature and for 4, 6 and 7 string
 * guitars, or applies upgrade steps. It then loads the app mode and guitar settings and creates
 * the shared Sound instance. Afterwards onPostExecute starts the matching activity and closes this
 * one.
 */
package com.lantatia.android.guitarnotetrainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

public class StartActivity extends Activity {

    private AppMode am;
    private boolean dbExists;
    private TextView startUpState;
    private TextView startUpStateAdditional;
    private Context context;
    /**
     * Bundle key that keeps dbExists across recreation, so the status text stays correct.
     */
    private final String IS_DB_EXISTING = "IS_DB_EXISTING";
    private LoadingData loadingData;

    private class LoadingData extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // dbExists was captured in onCreate before this task opened the database. After a
            // recreation, the task of the earlier instance may already have created the database
            // file, and then this one only loads. So false and no file mean a first installation.
            boolean install = dbExists == false
                    && !context.getDatabasePath(context.getString(R.string.dbName)).exists();
            GuitarSettings gs = new GuitarSettings();
            Database db = Database.getDb(context);

            if (install == true) {
                context.deleteDatabase(context.getString(R.string.dbNameOld));

                // The installation time in milliseconds is stored with the app mode row, and the
                // rate app timer is turned on.
                Calendar now = Calendar.getInstance();
                long msec = now.getTimeInMillis();
                am.setInstallationDate(msec);
                am.setActiveRateAppTimer(true);
                am.insert(db);
                gs.insert(db);
                // Tunings and the explorer, trainer, practicum and game rows are each inserted
                // once per supported string count: 4, 6 and 7.
                Tuning at = new Tuning(4);
                at.insert(db);
                at = new Tuning(6);
                at.insert(db);
                at = new Tuning(7);
                at.insert(db);
                ExplorerSettings es = new ExplorerSettings(4);
                es.insert(db);
                es = new ExplorerSettings(6);
                es.insert(db);
                es = new ExplorerSettings(7);
                es.insert(db);
                Trainer atr = new Trainer(4);
                atr.insert(db);
                atr = new Trainer(6);
                atr.insert(db);
                atr = new Trainer(7);
                atr.insert(db);
                TrainerSettings trs = new TrainerSettings(4);
                trs.insert(db);
                trs = new TrainerSettings(6);
                trs.insert(db);
                trs = new TrainerSettings(7);
                trs.insert(db);
                Practicum apr = new Practicum(4);
                apr.insert(db);
                apr = new Practicum(6);
                apr.insert(db);
                apr = new Practicum(7);
                apr.insert(db);
                PracticumSettings prs = new PracticumSettings(4);
                prs.insert(db);
                prs = new PracticumSettings(6);
                prs.insert(db);
                prs = new PracticumSettings(7);
                prs.insert(db);
                GameSettings gms = new GameSettings(4);
                gms.insert(db);
                gms = new GameSettings(6);
                gms.insert(db);
                gms = new GameSettings(7);
                gms.insert(db);
                db.insertAllTunerSettings();
                db.insertAllTheorySettings();
            }
            else if (db.getIsDatabaseUpgraded() == true) {
                // Upgrade steps are cumulative and run in order. From version 1 both blocks run;
                // from version 2 only the theory settings are added.
                if (db.getOldVersion() < 2) {
                    db.insertAllTunerSettings();
                    db.updateAllDefaultPracticumToVersion2();
                }
                if (db.getOldVersion() < 3) {
                    db.insertAllTheorySettings();
                }
            }

            // Runs on both paths, so a first installation reads back the rows it just inserted.
            am.load(db);
            am.setStart(true);
            am.saveStart(db);
            gs.load(db);
            // Creating the Sound singleton here loads all samples off the UI thread, before any
            // mode screen plays notes.
            Sound.getSound(context, gs.getGuitarSound());

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            // Mode values 0 to 5 choose explorer, trainer, practicum, game, tuner and theory. Any
            // other value starts nothing, and this activity still finishes.
            switch (am.getMode()) {
                case 0:
                    startActivity(new Intent(StartActivity.this, ExplorerActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(StartActivity.this, TrainerActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(StartActivity.this, PracticumActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(StartActivity.this, GameActivity.class));
                    break;
                case 4:
                    startActivity(new Intent(StartActivity.this, TunerActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(StartActivity.this, TheoryActivity.class));
                    break;
                default:
                    break;
            }

            // Releases the keep screen on flag set in onCreate.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Keeps the display awake during a possibly long first installation.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ImageView imgLoading = (ImageView) findViewById(R.id.imgLoading);
        imgLoading.setImageResource(R.drawable.loading_2);

        startUpState = (TextView) findViewById(R.id.txtState);
        startUpStateAdditional = (TextView) findViewById(R.id.txtAdditionalStateString);

        context = getApplicationContext();
        am = new AppMode();

        // When the activity is recreated from saved state, dbExists is restored for the messages,
        // and the loading task starts again.
        if (savedInstanceState != null) {
            dbExists = savedInstanceState.getBoolean(IS_DB_EXISTING);
        }
        else {
            File db = context.getDatabasePath(context.getString(R.string.dbName));
            dbExists = db.exists();
        }
        loadingData = new LoadingData();
        loadingData.execute();
        setStateMessages(dbExists);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recreated instance runs its own task, so this one's must not open a screen too.
        if (isChangingConfigurations()) {
            loadingData.cancel(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean(IS_DB_EXISTING, dbExists);
    }

    /**
     * isLoading true means an existing database and shows the loading text. False shows the
     * installing text and its extra comment.
     */
    private void setStateMessages(boolean isLoading) {
        if (isLoading == true) {
            startUpState.setText(R.string.startUpLoading);
            startUpStateAdditional.setText(null);
        }
        else {
            startUpState.setText(R.string.startUpInstalling);
            startUpStateAdditional.setText(R.string.startUpInstallingComment);
        }
    }
}
