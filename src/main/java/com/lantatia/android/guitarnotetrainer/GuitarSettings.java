/*
 * Holds the guitar-wide settings in memory and moves them through Database. The Database
 * constructor starts from the defaults and overlays the stored row. The copy constructor gives an
 * independent copy, including its own marker dot array. The nine marker dot flags travel as one
 * comma list made by Database.join and read back with Database.split.
 */
package com.lantatia.android.guitarnotetrainer;

/**
 * The guitar's settings, one stored row: strings, frets, hand, sound, the nine marker dots, the
 * colour of the 5th-fret dot and the large fretboard view. Each save method writes its own value
 * only.
 */
public class GuitarSettings {

    /**
     * Marker dot index of each fret; frets without a marker dot give -1.
     */
    public static final int[] VMD_INDEX_FROM_FRETS_ADAPTER =
            {-1, -1, -1, 0, -1, 1, -1, 2, -1, 3, -1, -1, 4, -1, -1, 5, -1, 6, -1, 7, -1, 8, -1, -1, -1};
    /**
     * Spinner position of each number of strings (4, 6 and 7), indexed by that number.
     */
    public static final int[] NOS_TO_SPN_ADAPTER_GUITAR = {-1, -1, -1, -1, 0, -1, 1, 2};
    /**
     * Reverses NOS_TO_SPN_ADAPTER_GUITAR: spinner position 0, 1, 2 gives 4, 6, 7 strings, e.g.
     * NOS_TO_SPN_ADAPTER_GUITAR[6] is 1 and this array's [1] is 6.
     */
    public static final int[] NOS_FROM_SPN_ADAPTER_GUITAR = {4, 6, 7};

    /**
     * Matches the nine entries 0 to 8 of VMD_INDEX_FROM_FRETS_ADAPTER; for example fret 12 maps to
     * dot 4.
     */
    public static final int NR_OF_MARKER_DOTS = 9;

    private int numberOfStringsTotal;
    private int numberOfFretsTotal;
    private boolean leftHanded;
    private int guitarSound;
    /**
     * The array itself never changes, only its entries: 1 shows a dot, 0 hides it.
     */
    private final int[] visibleMarkerDots = new int[NR_OF_MARKER_DOTS];
    private int markerDotOn5th;
    private boolean largeFretboardView;

    /**
     * Defaults: 6 strings, 15 frets, right-handed, and all nine dots shown.
     */
    public GuitarSettings() {
        numberOfStringsTotal = 6;
        numberOfFretsTotal = 15;
        leftHanded = false;
        guitarSound = 0;
        for (int i = 0; i < NR_OF_MARKER_DOTS; i++) {
            visibleMarkerDots[i] = 1;
        }
        markerDotOn5th = 0;
        largeFretboardView = false;
    }

    public GuitarSettings(Database db) {
        this();
        // With no stored row, the defaults from this() stay.
        load(db);
    }

    public GuitarSettings(GuitarSettings gs) {
        numberOfStringsTotal = gs.numberOfStringsTotal;
        numberOfFretsTotal = gs.numberOfFretsTotal;
        leftHanded = gs.leftHanded;
        guitarSound = gs.guitarSound;
        // Copies the contents rather than sharing the array, so changing the copy's dots leaves gs
        // alone.
        System.arraycopy(gs.visibleMarkerDots, 0, visibleMarkerDots, 0, NR_OF_MARKER_DOTS);
        markerDotOn5th = gs.markerDotOn5th;
        largeFretboardView = gs.largeFretboardView;
    }

    public void insert(Database db) {
        db.insertGuitarSettings(this);
    }

    public void load(Database db) {
        db.loadGuitarSettings(this);
    }

    public void saveNumberOfStringsTotal(Database db) {
        db.saveGuitarSettings("number_of_strings_total", numberOfStringsTotal);
    }

    public void saveNumberOfFretsTotal(Database db) {
        db.saveGuitarSettings("number_of_frets_total", numberOfFretsTotal);
    }

    public void saveLeftHanded(Database db) {
        // Database.put stores the boolean as 1/0, which loadGuitarSettings reads back with != 0.
        db.saveGuitarSettings("left_handed", leftHanded);
    }

    public void saveGuitarSound(Database db) {
        db.saveGuitarSettings("guitar_sound", guitarSound);
    }

    public void saveVisibleMarkerDots(Database db) {
        // The whole array is written as one value, e.g. "1,1,0,1,1,1,1,1,1" with dot 2 (fret 7)
        // hidden.
        db.saveGuitarSettings("visible_marker_dots", getVisibleMarkerDotsAsString());
    }

    public void saveMarkerDotOn5th(Database db) {
        db.saveGuitarSettings("marker_dot_on_5th", markerDotOn5th);
    }

    public void saveLargeFretboardView(Database db) {
        db.saveGuitarSettings("large_fretboard_view", largeFretboardView);
    }

    public int getNumberOfStringsTotal() {
        return numberOfStringsTotal;
    }

    public void setNumberOfStringsTotal(int numberOfStringsTotal) {
        this.numberOfStringsTotal = numberOfStringsTotal;
    }

    public int getNumberOfFretsTotal() {
        return numberOfFretsTotal;
    }

    public void setNumberOfFretsTotal(int numberOfFretsTotal) {
        this.numberOfFretsTotal = numberOfFretsTotal;
    }

    public boolean getLeftHanded() {
        return leftHanded;
    }

    public void setLeftHanded(boolean leftHanded) {
        this.leftHanded = leftHanded;
    }

    public int getGuitarSound() {
        return guitarSound;
    }

    public void setGuitarSound(int guitarSound) {
        this.guitarSound = guitarSound;
    }

    /**
     * 0 hides the dot of marker i (frets 3, 5, 7, 9, 12, 15, 17, 19, 21).
     */
    public int getVisibleMarkerDots(int i) {
        // i runs from 0 to 8; any other index throws ArrayIndexOutOfBoundsException.
        return visibleMarkerDots[i];
    }

    public void setVisibleMarkerDots(int i, int visible) {
        visibleMarkerDots[i] = visible;
    }

    public void setVisibleMarkerDotsFromBoolean(int i, boolean visible) {
        visibleMarkerDots[i] = visible ? 1 : 0;
    }

    public String getVisibleMarkerDotsAsString() {
        return Database.join(visibleMarkerDots, NR_OF_MARKER_DOTS);
    }

    public void setVisibleMarkerDotsFromString(String dots) {
        // The text needs at least nine numbers: fewer make arraycopy throw, and extra ones are
        // ignored.
        System.arraycopy(Database.split(dots), 0, visibleMarkerDots, 0, NR_OF_MARKER_DOTS);
    }

    public int getMarkerDotOn5th() {
        return markerDotOn5th;
    }

    public void setMarkerDotOn5th(int markerDotOn5th) {
        this.markerDotOn5th = markerDotOn5th;
    }

    public boolean getLargeFretboardView() {
        return largeFretboardView;
    }

    public void setLargeFretboardView(boolean largeFretboardView) {
        this.largeFretboardView = largeFretboardView;
    }
}
