/*
 * Holds the app-wide mode row in memory and moves it to and from the database through Database.
 * AppMode(db) starts from the defaults and then copies the stored row over them. insert writes all
 * four values as a new row. saveStart and saveMode each update one column of every row in
 * app_mode, so they expect insert to have run once before.
 */
package com.lantatia.android.guitarnotetrainer;

/**
 * The app's single mode row: the mode last used (0 explorer, 1 trainer, 2 practicum, 3 game,
 * 4 tuner, 5 theory), the installation time, the rate app timer and the start flag.
 */
public class AppMode {

    private int mode;
    private long installationDate;
    private boolean activeRateAppTimer;
    private boolean start;

    public AppMode() {
        mode = 0;
        installationDate = 0;
        activeRateAppTimer = false;
        start = false;
    }

    /**
     * If app_mode has no row yet, loadAppMode leaves the defaults set by this() in place.
     */
    public AppMode(Database db) {
        this();
        load(db);
    }

    public void insert(Database db) {
        db.insertAppMode(this);
    }

    public void load(Database db) {
        db.loadAppMode(this);
    }

    /**
     * Database.put turns the Boolean into 1 or 0, which loadAppMode reads back with != 0.
     */
    public void saveStart(Database db) {
        db.saveAppMode("start", start);
    }

    public void saveMode(Database db) {
        db.saveAppMode("mode", mode);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getInstallationDate() {
        return installationDate;
    }

    public void setInstallationDate(long installationDate) {
        this.installationDate = installationDate;
    }

    public boolean getActiveRateAppTimer() {
        return activeRateAppTimer;
    }

    public void setActiveRateAppTimer(boolean activeRateAppTimer) {
        this.activeRateAppTimer = activeRateAppTimer;
    }

    public boolean getStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }
}
