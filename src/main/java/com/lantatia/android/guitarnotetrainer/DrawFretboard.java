/*
 * Builds the parts of the guitar fretboard screen from the settings held in a GuitarSettings
 * object. It picks each fretboard cell's drawable by name, lays out cells, the fret-number header
 * and the row of twelve note buttons, and sizes their text. Left-handed play runs through most
 * methods: cells are inserted at the front of a row with mirrored backgrounds, column indexes are
 * reflected by mirrorAdapter, and scrolling and alignment switch sides. Note buttons are built by
 * drawNoteBtn, which first forces a compatible arrangement, then swaps in the chosen layout
 * scheme, finds the buttons and styles each one.
 */
package com.lantatia.android.guitarnotetrainer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class DrawFretboard {

    /**
     * Values for the state argument of getCellImage; HIGHLITED_STRING selects the drawable variant
     * whose name carries the "_v" part.
     */
    public static final int UNHIGHLITED_STRING = 0;
    public static final int HIGHLITED_STRING = 1;
    /**
     * Codes for the fontSize argument of getNoteTextSize; any other value, such as 0, keeps the
     * smallest size.
     */
    private static final int NORMAL_FONT = 1;
    private static final int LARGE_FONT = 2;
    private static final int HUGE_FONT = 3;
    /**
     * Every layout decision in this class reads this object at call time rather than caching its
     * values.
     */
    private final GuitarSettings gs;
    public DrawFretboard(GuitarSettings gs) {
        this.gs = gs;
    }

    /** get resource fretboard cell id
     *
     * @param context - activity context
     * @param string - string number 0-based format
     * @param fret - fret number 0-based format
     * @param state - visual string state (string click) (UNHIGHLITED_STRING, HIGHLITED_STRING)
     * @return resource image id
     */
    public int getCellImage(Context context, int string, int fret, int state) {

        // The two flags decide the suffix of the resource name; stateOfDot stays -1 for cells
        // outside the marker lists, which counts as a visible dot and adds no suffix.
        boolean isVisibleDot = true;
        boolean isColorDot = false;
        int stateOfDot = -1;

        final String guitarId = "g";

        // Cells are numbered 25 per string and 1-based: string 2, fret 3 gives 2*25+3+1 = 54.
        int imgId = string * 25 + fret + 1;

        // Only string totals of 4, 6 and 7 have marker cell lists; any other total leaves
        // stateOfDot at -1.
        switch (gs.getNumberOfStringsTotal()) {
            case 4:
                // For a listed cell, visibility is read from settings through the fret's slot in
                // VMD_INDEX_FROM_FRETS_ADAPTER, and a returned 0 hides it; for example string 1,
                // fret 3 gives id 29, which is in this list.
                if (imgId == 29 || imgId == 54 || imgId == 31 || imgId == 56 || imgId == 33 ||
                        imgId == 58 || imgId == 35 || imgId == 60 || imgId == 13 || imgId == 38 ||
                        imgId == 63 || imgId == 88 || imgId == 41 || imgId == 66 || imgId == 43 ||
                        imgId == 68 || imgId == 45 || imgId == 70 || imgId == 47 || imgId == 72)
                    stateOfDot = gs.getVisibleMarkerDots(GuitarSettings.VMD_INDEX_FROM_FRETS_ADAPTER[fret]);
                break;

            case 6:
                // row 4 means graphic row 5 (MI String)
                // row 11 means graphic row 12 (MI String)
                if (imgId == 54 || imgId == 79 || imgId == 56 || imgId == 81 || imgId == 58 ||
                        imgId == 83 || imgId == 60 || imgId == 85 || imgId == 13 || imgId == 38 ||
                        imgId == 113 || imgId == 138 || imgId == 66 || imgId == 91 || imgId == 68 ||
                        imgId == 93 || imgId == 70 || imgId == 95 || imgId == 72 || imgId == 97)
                    stateOfDot = gs.getVisibleMarkerDots(GuitarSettings.VMD_INDEX_FROM_FRETS_ADAPTER[fret]);
                break;

            case 7:
                if (imgId == 129 || imgId == 154 || imgId == 131 || imgId == 156 || imgId == 133 ||
                        imgId == 158 || imgId == 135 || imgId == 160 || imgId == 113 || imgId == 138 ||
                        imgId == 163 || imgId == 141 || imgId == 166 || imgId == 143 || imgId == 168 ||
                        imgId == 145 || imgId == 170 || imgId == 147 || imgId == 172)
                    stateOfDot = gs.getVisibleMarkerDots(GuitarSettings.VMD_INDEX_FROM_FRETS_ADAPTER[fret]);
                break;

            default:
        }

        isVisibleDot = stateOfDot != 0;

        // A nonzero getMarkerDotOn5th switches some of the marker cells to a coloured variant and
        // also becomes part of the name; a hidden dot is never coloured.
        if (isVisibleDot && gs.getMarkerDotOn5th() != 0) {
            switch (gs.getNumberOfStringsTotal()) {
                case 4:
                    if (imgId == 31 || imgId == 56 || imgId == 43 || imgId == 68)
                        isColorDot = true;
                    break;

                case 6:
                    if (imgId == 56 || imgId == 81 || imgId == 68 || imgId == 93)
                        isColorDot = true;
                    break;

                case 7:
                    if (imgId == 131 || imgId == 156 || imgId == 143 || imgId == 168)
                        isColorDot = true;
                    break;

                default:
            }
        }

        // Builds a drawable name such as g6_v_56_c2 (6 strings, highlighted, cell 56, colour
        // setting 2) or g6_54_n (hidden dot) and resolves it at run time; getIdentifier returns 0
        // when no drawable of that name exists.
        return context.getResources().getIdentifier(guitarId + gs.getNumberOfStringsTotal() +
                ((state == HIGHLITED_STRING) ? "_v" : "") +
                "_" + imgId + (isVisibleDot ? (isColorDot ? "_c" + gs.getMarkerDotOn5th() : "") : "_n"), "drawable",
                context.getPackageName());
    }


    /** return fret number depending on playing guitar hand: regular or left.
     *
     * @param fret
     * @return fret number
     */
    public int mirrorAdapter(int fret) {

        // Frets run from 0 to getNumberOfFretsTotal() inclusive; for left-handed play the index is
        // reflected, so with 12 frets fret 0 maps to 12 and fret 3 to 9, and applying it twice
        // gives back the original fret.
        return (gs.getLeftHanded() ? gs.getNumberOfFretsTotal() - fret : fret);
    }


    /** draw empty note on fretboard cell
     */
    public ImageView drawEmptyNote(Context context, RelativeLayout cell) {

        // Returns an empty ImageView centered in the cell and already attached to it, for the
        // caller to set an image on later.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Centered:
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        ImageView iv = new ImageView(context);
        iv.setLayoutParams(layoutParams);
        cell.addView(iv);

        return iv;
    }


    /** draw empty text on fretboard cell
     */
    public TextView drawEmptyTextNote(Context context, RelativeLayout cell) {

        // The TextView spans the cell's width and centers its text, which is kept to one line.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView tv = new TextView(context);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        cell.addView(tv);

        return tv;
    }


    /**
     * Decodes the resource and returns a horizontally flipped copy: preScale(-1, 1) negates x, and
     * createBitmap applies the matrix to the whole image. Each call decodes the bitmap anew.
     */
    public Drawable mirrorOutlook(Context context, int imgRes) {

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), imgRes);

        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);

        Bitmap mBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);

        return new BitmapDrawable(context.getResources(), mBmp);
    }


    public void alignFretboard(Activity activity) {

        // Left-handed boards are pushed to the end side of the container, matching their reversed
        // cell order.
        LinearLayout tbAlign = (LinearLayout) activity.findViewById(R.id.mainFretboardAlign);
        if (gs.getLeftHanded())
            tbAlign.setGravity(Gravity.END);
        else
            tbAlign.setGravity(Gravity.START);
    }


    /**
     * Right-handed cells are appended; left-handed cells get a mirrored background and are
     * inserted at index 0, so cells added in fret order 0, 1, 2 appear right to left.
     */
    public void addCellToRow(RelativeLayout cell, TableRow tr, Context context, int imgRes) {

        if (!gs.getLeftHanded()) {
            cell.setBackgroundResource(imgRes);
            tr.addView(cell);
        } else {
            Drawable dBmp = mirrorOutlook(context, imgRes);
            //noinspection deprecation
            cell.setBackgroundDrawable(dBmp);
            tr.addView(cell, 0);
        }
    }


    /**
     * Same ordering rule as the overload above, for cells that have no background image.
     */
    public void addCellToRow(RelativeLayout cell, TableRow tr) {

        if (!gs.getLeftHanded())
            tr.addView(cell);
        else
            tr.addView(cell, 0);
    }


    public float getNoteTextSize(int fontSize) {

        // Base size is 12 for any unknown code; the large view uses its own scale with base 21, so
        // LARGE_FONT gives 16 normally and 27 in the large view.
        float size = 12.0f;
        switch (fontSize) {
            case NORMAL_FONT:
                size = 14.0f;
                break;
            case LARGE_FONT:
                size = 16.0f;
                break;
            case HUGE_FONT:
                size = 18.0f;
                break;
            default:
        }

        if (gs.getLargeFretboardView()) {
            size = 21.0f;
            switch (fontSize) {
                case NORMAL_FONT:
                    size = 24.0f;
                    break;
                case LARGE_FONT:
                    size = 27.0f;
                    break;
                case HUGE_FONT:
                    size = 30.0f;
                    break;
                default:
            }
        }

        return size;
    }


    /** scroll view of fretboard back to nut string
     *
     * @param hsv
     */
    public void updateScroll(final HorizontalScrollView hsv){
        // Posted to the view's queue so the scroll runs after pending layout, once the content
        // width is known; the nut is at the left for right-handed play and at the right when
        // mirrored.
        hsv.post(new Runnable() {
            @Override
            public void run() {
                if (!gs.getLeftHanded())
                    hsv.fullScroll(View.FOCUS_LEFT);
                else
                    hsv.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }


    public void setFooterSeparatorSize(Activity activity) {

        View vSep = activity.findViewById(R.id.footerSeparator);

        // Height is set in raw pixels, 10 normally and 20 in the large view; requestLayout is
        // needed for the new height to take effect.
        if (!gs.getLargeFretboardView())
            vSep.getLayoutParams().height = 10;
        else
            vSep.getLayoutParams().height = 20;

        vSep.requestLayout();
    }


    public void setGuitarNote(Tuning at, GuitarNote[][] gn, int row, int col) {

        // Pitch counts semitones up from the open string: open note 4, octave 2, column 10 gives
        // 14, stored as note 14 % 12 = 2 in octave 14 / 12 + 2 = 3. The result goes to the
        // mirrored column, so gn is indexed by display position.
        int note = at.getNoteByString(row) + col;
        int octave = at.getOctaveByString(row);

        gn[row][mirrorAdapter(col)].setGuitarNote(note % 12, note / 12 + octave);
    }


    public boolean fitNoteBtnArrange(ModeSettings ms) {

        boolean isBtnArrangeChanged = false;

        // In the large fretboard view only arrangement 0 is allowed; the return value tells the
        // caller that ms was changed here.
        if (gs.getLargeFretboardView() && ms.getNoteBtnArrange() > 0) {
            ms.setNoteBtnArrange(0);
            isBtnArrangeChanged = true;
        }

        return isBtnArrangeChanged;
    }


    public boolean drawNoteBtn(Activity activity, ModeSettings ms, Button[] btnNote) {

        final int NOTE_BTNS = 12;

        // Runs first so the scheme chosen below is one the current view permits.
        boolean isBtnArrangeChanged = fitNoteBtnArrange(ms);

        // create scheme of notes names at bottom bar (under guitar fretboard)
        for (int schCnt = 0, resId; schCnt < 3; schCnt++) {

            // Layouts with ids btn_note_scheme0 to btn_note_scheme2 are looked up by name, and
            // each one on screen that is not the selected scheme is removed from its parent.
            resId = activity.getResources().getIdentifier("btn_note_scheme" + schCnt, "id", activity.getPackageName());
            LinearLayout hiddenLayout = (LinearLayout) activity.findViewById(resId);

            if (hiddenLayout != null) {
                if (ms.getNoteBtnArrange() != schCnt) {
                    ViewGroup parent = (ViewGroup) hiddenLayout.getParent();
                    parent.removeView(hiddenLayout);
                }
            }
        }

        // add the selected scheme if it is not displayed yet
        int resId = activity.getResources().getIdentifier("btn_note_scheme" + ms.getNoteBtnArrange(), "id", activity.getPackageName());
        LinearLayout hiddenLayout = (LinearLayout) activity.findViewById(resId);

        // If the selected scheme is not on screen yet, the layout of the same name is inflated and
        // appended to the footer at full width.
        if (hiddenLayout == null) {
            LinearLayout footer = (LinearLayout) activity.findViewById(R.id.footerNotes);

            int resLayout = activity.getResources().getIdentifier("btn_note_scheme" + ms.getNoteBtnArrange(), "layout", activity.getPackageName());
            View hiddenInfo = activity.getLayoutInflater().inflate(resLayout, null, false);

            LinearLayout.LayoutParams contentViewLayout =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            hiddenInfo.setLayoutParams(contentViewLayout);

            footer.addView(hiddenInfo);
        }

        // Buttons with ids btnNote0 to btnNote11 are looked up after the scheme swap, so the
        // search runs against the layout now on screen; btnNote must hold at least twelve slots.
        for (int note = 0; note < NOTE_BTNS; note++)
            btnNote[note] = (Button)activity.findViewById(activity.getResources().
                    getIdentifier("btnNote" + note, "id", activity.getPackageName()));

        applyBtnStyle(activity, ms, btnNote);

        return isBtnArrangeChanged;
    }


    public void applyBtnStyle(Activity activity, ModeSettings ms, Button[] btnNote) {

        final int NOTE_BTNS = 12;

        // The loop index doubles as the note number, so slot 0 of btnNote is styled as note 0.
        for (int note = 0; note < NOTE_BTNS; note++)
            applyBtnStyleToOneBtn(activity, ms, btnNote[note], note);
    }


    public void applyBtnStyleToOneBtn(Activity activity, ModeSettings ms, Button btnNote, int note) {

        int resBkgImg, resStyle;

        // Colour setting 0 gives every button the same look; otherwise natural notes get a white
        // background with the reversed text style and the rest a piano-style background.
        if (ms.getNoteBtnColor() == 0) {
            resBkgImg = R.drawable.btn_note_footer;
            resStyle = R.style.btnNote;
        } else if (Note.isNaturalNote(note)) {
            resStyle = R.style.btnNoteReversColor;
            resBkgImg = R.drawable.btn_note_white_footer;
        } else {
            resStyle = R.style.btnNote;
            resBkgImg = R.drawable.btn_note_footer_piano;
        }

        //noinspection deprecation
        btnNote.setTextAppearance(activity.getApplicationContext(), resStyle);
        // The style is applied before the text size, so the explicit size set at the end of the
        // method is the one that stays.
        btnNote.setBackgroundResource(resBkgImg);

        String noteName = null;
        // Accidental setting 0 or 1 is passed to Note.getName as the spelling choice; 2 shows a
        // natural name alone and an accidental as both spellings on two lines; any other value
        // leaves the text null.
        switch (ms.getAccidentalSymbol()) {
            case 0:
                noteName = Note.convertAccidentalToUnicode(Note.getName(note, 0, ms.getNoteNaming()));
                break;
            case 1:
                noteName = Note.convertAccidentalToUnicode(Note.getName(note, 1, ms.getNoteNaming()));
                break;
            case 2:
                if (Note.isNaturalNote(note)) {
                    noteName = Note.getName(note, 0, ms.getNoteNaming());
                } else {
                    noteName = Note.convertAccidentalToUnicode(Note.getName(note, 0, ms.getNoteNaming())) + '\n' +
                            Note.convertAccidentalToUnicode(Note.getName(note, 1, ms.getNoteNaming()));
                }
                break;
            default:
        }
        btnNote.setText(noteName);

        float textSize = 18.0f;

        // Latin naming uses one size smaller.
        if (ms.getNoteNaming() == ModeSettings.NN_LATIN)
            textSize = 17.0f;

        // The size is in dp, so it does not follow the system font scale.
        btnNote.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }


    /** - private method -
     *
     * get proper size of fonts on fretboard numbering
     *
     * @return fonts sizes on fretboard
     */
    private float getFretboardNumberingTextSize() {

        // The plain setTextSize(float) call in drawFretboardHeader treats this value as sp: 13
        // normally and 17 in the large view.
        float size = 13;

        if (gs.getLargeFretboardView())
            size = 17;

        return size;
    }


    public void drawFretboardHeader(Activity activity, TableLayout tl, TableRow tr) {

        // One header cell per fret, from 0 to the total inclusive, matching the range of
        // mirrorAdapter.
        for (int col = 0; col <= gs.getNumberOfFretsTotal(); col++) {

            TextView tv = new TextView(activity);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            tv.setText(String.valueOf(col));

            // set number of fret color (frets with marker dots)
            int color = activity.getResources().getColor(R.color.numberFret);
            // Frets 3, 5, 7, 9, 12, 15, 17, 19 and 21 get the dot colour; every other number keeps
            // the default colour.
            switch (col) {
                case 3:
                case 5:
                case 7:
                case 9:
                case 12:
                case 15:
                case 17:
                case 19:
                case 21:
                    color = activity.getResources().getColor(R.color.numberFretDot);
            }
            tv.setTextColor(color);

            tv.setGravity(Gravity.CENTER);

            //noinspection deprecation
            tv.setTextAppearance(activity, R.style.fretboardNumbering);
            // The size is set after the style, so the value from getFretboardNumberingTextSize
            // wins over any size the style sets.
            tv.setTextSize(getFretboardNumberingTextSize());

            RelativeLayout cell = new RelativeLayout(activity);
            cell.addView(tv);
            cell.setBackgroundColor(Color.BLACK);

            // handle left handed
            if (!gs.getLeftHanded()) {
                tr.addView(cell);
            } else {
                // Inserting at index 0 for left-handed play puts fret 0 at the right end of the
                // header.
                tr.addView(cell, 0);
            }
        }

        // tr must not already have a parent, because addView throws when given a view that is
        // attached elsewhere.
        tl.addView(tr);
    }


    /** read image size without decoding the bitmap
     * BitmapFactory.Options opt = imgSize.getImageSize(activity, imgRes);
     * int image height = opt.outHeight;
     * int image width = opt.outWidth;
     */
    public BitmapFactory.Options getImageSize(Activity activity, int imgRes) {
        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource allocates no pixels and returns null,
        // filling only outWidth and outHeight of the options.
        dimensions.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(activity.getResources(), imgRes, dimensions);

        return dimensions;
    }
}
