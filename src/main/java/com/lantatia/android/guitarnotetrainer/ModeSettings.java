/*
 * Holds the display options for note naming, octave naming, accidental style, clef, font size, and
 * note button colour and arrangement, with defaults set in the constructor. Only note naming,
 * octave naming and clef pass through the comma-separated string of getExtraData and setExtraData.
 * getFormattedNote combines the accidental style and note naming with Note's name lookups to build
 * the text shown for a note.
 */
package com.lantatia.android.guitarnotetrainer;

import android.content.Context;

import java.io.Serializable;

public class ModeSettings implements Serializable {	
	public static final int NBA_LINEAR = 0;
	
	public static final int CLEF_TREBLE = 0;
	public static final int CLEF_BASS = 1;
	public static final int CLEF_TREBLE_CLASSIC = 2;
	
	//values must be distinct!
	public static final int NN_ENGLISH = 0;
	public static final int NN_GERMAN = 1;
	public static final int NN_LATIN = 2;
	
	public static final int ON_TRADITIONAL = 0;
	public static final int ON_SCIENTIFIC = 1;
	
	public static final int NBC_BLACK = 0;
	
	
	
	private static final int NORMAL_FONT = 1;
	
	private int noteNaming;
	private int octaveNaming;
	private int accidentalSymbol;
	private int clef;
	private int fontSizeOnFretboard;
	private int noteBtnColor;
	private int noteBtnArrange;

	/**
	 * Field positions in the extra-data string: 0 is note naming, 1 is octave naming, 2 is clef.
	 */
	private final int NR_OF_EXTRA_DATA = 3;
	private final int EXT_DATA_NOTE_NAMING = 0;
	private final int EXT_DATA_OCTAVE_NAMING = 1;
	private final int EXT_DATA_CLEF = 2;

	public ModeSettings() {
		noteNaming = NN_ENGLISH;
		octaveNaming = ON_TRADITIONAL;
		// Value 2 makes getFormattedNote show a note that has an accidental under both its names.
		accidentalSymbol = 2;
		clef = CLEF_TREBLE;
		fontSizeOnFretboard = NORMAL_FONT;
		noteBtnColor = NBC_BLACK;
		noteBtnArrange = NBA_LINEAR; 
	}
	
	/**
	 * Copies every field from ms, which must not be null.
	 */
	public void update(ModeSettings ms){
		noteNaming = ms.getNoteNaming(); 
		octaveNaming =  ms.getOctaveNaming();
		accidentalSymbol = ms.getAccidentalSymbol();
		clef =  ms.getClef();
		fontSizeOnFretboard = ms.getFontSizeOnFretboard();
		noteBtnColor =  ms.getNoteBtnColor();
		noteBtnArrange = ms.getNoteBtnArrange(); 
	}
	
	public int getNoteNaming(){
		return noteNaming;
	}
	
	public void setNoteNaming(int noteNaming) {
		this.noteNaming = noteNaming;
	}

	public int getOctaveNaming() {
		return octaveNaming;
	}

	public void setOctaveNaming(int octaveNaming) {
		this.octaveNaming = octaveNaming;
	}
	
	public int getAccidentalSymbol() {
		return accidentalSymbol;
	}

	public void setAccidentalSymbol(int accidentalSymbol) {
		this.accidentalSymbol = accidentalSymbol;
	}

	public int getClef() {
		return clef;
	}

	public void setClef(int clef) {
		this.clef = clef;
	}
	
	public int getFontSizeOnFretboard() {
		return fontSizeOnFretboard;
	}

	public void setFontSizeOnFretboard(int fontSizeOnFretboard) {
		this.fontSizeOnFretboard = fontSizeOnFretboard;
	}

	public int getNoteBtnColor() {
		return noteBtnColor;
	}
	
	public void setNoteBtnColor(int noteBtnColor) {
		this.noteBtnColor = noteBtnColor;
	}

	public int getNoteBtnArrange() {
		return noteBtnArrange;
	}

	public void setNoteBtnArrange(int noteBtnArrange) {
		this.noteBtnArrange = noteBtnArrange;
	}


	public void setExtraData(String extraData) {
		// Fields are read in order: a shorter string sets only the leading fields and leaves the
		// rest unchanged, and extra fields are ignored. Example: "1,0" sets note naming 1 and
		// octave naming 0 and keeps the clef. A field that is not a number throws
		// NumberFormatException, and the fields before it stay set.
		String strData[] = extraData.split(",");
		for (int item = 0; (item < NR_OF_EXTRA_DATA) && (strData.length > item); item ++) {
			switch (item) {
			case EXT_DATA_NOTE_NAMING:
				setNoteNaming(Integer.parseInt(strData[EXT_DATA_NOTE_NAMING]));
				break;
			case EXT_DATA_OCTAVE_NAMING:
				setOctaveNaming(Integer.parseInt(strData[EXT_DATA_OCTAVE_NAMING]));
				break;
			case EXT_DATA_CLEF:
				setClef(Integer.parseInt(strData[EXT_DATA_CLEF]));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * get extra data as string
	 */
	public String getExtraData() {
		// Every value is followed by a comma, the last one included; for example, naming 1, octave
		// 0 and clef 2 give "1,0,2,". setExtraData accepts this, since split drops the trailing
		// empty field.
		String extraDataAsString = "";
		for (int item = 0; item < NR_OF_EXTRA_DATA; item ++) {
			switch (item) {
			case EXT_DATA_NOTE_NAMING:
				extraDataAsString += getNoteNaming();
				break;
			case EXT_DATA_OCTAVE_NAMING:
				extraDataAsString += getOctaveNaming();
				break;
			case EXT_DATA_CLEF:
				extraDataAsString += getClef();
				break;
			default:
				break;
			}
			extraDataAsString	+= ",";
		}

		return extraDataAsString;
	}
	
	/** Returns a String with a formatted note name depending on presentations variables
	 * @return Formatted String
	 */
	public String getFormattedNote(int note, boolean isSufix, Context context) {
		String noteText = null, sharp = null, flat = null;
		boolean isSharpAndFlat = false;
		// 0 uses the name from variant 0 and 1 the name from variant 1. 2 shows a natural note
		// plainly and any other note as both names. Any other value leaves noteText null.
		switch (accidentalSymbol) {
		case 0:
			noteText = Note.convertAccidentalToUnicode(Note.getName(note, 0, noteNaming));
			break;
		case 1:
			noteText = Note.convertAccidentalToUnicode(Note.getName(note, 1, noteNaming));
			break;
		case 2:
			if (Note.isNaturalNote(note)) {
				// A natural note's name is used without the accidental conversion.
				noteText = Note.getName(note, 0, noteNaming);
			} else {
				noteText = null;
				sharp = Note.convertAccidentalToUnicode(Note.getName(note, 0, noteNaming));
				flat = Note.convertAccidentalToUnicode(Note.getName(note, 1, noteNaming));
				isSharpAndFlat = true;
			}
			break;
		default:
			break;
		}
		//set sufix, if so
		if (isSharpAndFlat) {
			// Without a suffix, the two names are joined by " / "; with one, the separator and the
			// ending both come from string resources.
			if (!isSufix) {
				noteText = sharp + " / " + flat;
			} else {
				noteText = sharp + context.getResources().getString(R.string.note_sufix_slash) + 
						flat + context.getResources().getString(R.string.note_sufix);
			}
		} else if (isSufix) {
			noteText += context.getResources().getString(R.string.note_sufix);
		}
		
		return noteText;
	}
}
