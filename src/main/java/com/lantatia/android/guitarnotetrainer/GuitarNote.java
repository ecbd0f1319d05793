package com.lantatia.android.guitarnotetrainer;

/**
 * The note (0 C .. 11 B) and octave that sound on one cell of the fretboard.
 */
public class GuitarNote {

    private int note;
    private int octave;

    public void setGuitarNote(int note, int octave) {
        this.note = note;
        this.octave = octave;
    }

    public int getNote() {
        return note;
    }

    public int getOctave() {
        return octave;
    }
}
