package com.lantatia.android.guitarnotetrainer;

/**
 * Names of the 12 notes from C in each naming, with the accidental written as # or b.
 */
public class Note {

    private static final String[][][] NAMES = {
            // English: sharps, flats
            {{"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"},
             {"C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B"}},
            // German
            {{"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "H"},
             {"C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "B", "H"}},
            // Latin
            {{"Do", "Do#", "Re", "Re#", "Mi", "Fa", "Fa#", "Sol", "Sol#", "La", "La#", "Si"},
             {"Do", "Reb", "Re", "Mib", "Mi", "Fa", "Solb", "Sol", "Lab", "La", "Sib", "Si"}}};

    /**
     * @param accidental 0 sharp, 1 flat
     * @param noteNaming ModeSettings.NN_ENGLISH, NN_GERMAN or NN_LATIN
     */
    public static String getName(int note, int accidental, int noteNaming) {
        return NAMES[noteNaming][accidental][note];
    }

    /**
     * Lower-case b stands only for a flat in the names above.
     */
    public static String convertAccidentalToUnicode(String name) {
        return name.replace('#', '\u266F').replace('b', '\u266D');
    }

    public static boolean isNaturalNote(int note) {
        return NAMES[0][0][note].length() == 1;
    }
}
