/*
 * Presents a settings screen for fretboard options (string count, fret count, handedness, sound,
 * marker dots, large view) and a slider for media volume. onCreate loads the stored values into
 * gs, keeps a copy in igs, and fills the widgets from gs, while the marker-dot dialog writes its
 * changes straight into gs. onBackPressed copies the remaining widget values into gs and, when
 * frets drop or the string count changes and the database reports trainers or practicums above the
 * new fret count, asks before deleting them. SavingData then runs finishActivity, which saves each
 * field that differs from igs and returns boolean RELOAD, TOGGLE_FRETBOARD_VIEW and COMMON flags
 * to the caller.
 */
package com.lantatia.android.guitarnotetrainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

public class GuitarSettingsActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
	public static final int ACTIVITY_RESULT = 1;
	/**
	 * Result extra keys set by finishActivity; each holds a boolean that tells the caller what
	 * kind of change was made.
	 */
	public static final String RELOAD = "RELOAD";
	public static final String TOGGLE_FRETBOARD_VIEW = "TOGGLE_FRETBOARD_VIEW";
	public static final String COMMON = "COMMON";
	
	private AudioManager audio;
    /**
     * soundMax is the STREAM_MUSIC maximum; soundMedia mirrors the current level and is refreshed
     * in onStart and by the volume keys, so the slider can follow the system level.
     */
    private int soundMax, soundMedia;
	private CheckBox chkLeftHanded;
	private CheckBox chkLargeFretboardView;
	private SeekBar skbSoundVolume;
	private Button btnMarkerDots;
	private Spinner spnMarkerDot, spnNrStringsTotal, spnNrFretsTotal, spnGuitarSound;
	
	/**
	 * gs holds the edited values; igs is the copy taken in onCreate and is never changed here, so
	 * finishActivity compares the two to decide what to save.
	 */
	private GuitarSettings gs;
	private GuitarSettings igs;
	private Database db;
	
	/**
	 * Return codes of getStateOfSelectedMarkerDots, which also choose the marker-dot button label.
	 */
	private final int MD_SELECTED_CUSTOM = 0, MD_SELECTED_ALL = 1, MD_SELECTED_NONE = 2;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guitar_settings);
		
		ActivityConfig ac = new ActivityConfig(this, getWindowManager());
		ac.adjustActivityToScreenResolution(getWindow());

		db = Database.getDb(getApplicationContext());
		gs = new GuitarSettings(db);
		//with 7 strings adjust buttons to match screen width
		if(gs.getNumberOfStringsTotal() == 7){
			ac.adjustActivityToScreenResolution7strings(getWindow(), true, gs.getLargeFretboardView());
		}
		// Copied after loading, so later comparisons see the values as they were stored when the
		// screen opened.
		igs = new GuitarSettings(gs);
		
		spnNrStringsTotal = (Spinner) findViewById(R.id.spnNrStringsTotal);
		ArrayAdapter<String> spnArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, 
				getResources().getStringArray(R.array.numberStringsTotalGuitar));
		spnArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnNrStringsTotal.setAdapter(spnArrayAdapter);
		// NOS_TO_SPN_ADAPTER_GUITAR maps a string count to a spinner position, and onBackPressed
		// maps back with NOS_FROM_SPN_ADAPTER_GUITAR, so both tables have to follow the order of
		// the numberStringsTotalGuitar array.
		int index = GuitarSettings.NOS_TO_SPN_ADAPTER_GUITAR[gs.getNumberOfStringsTotal()];
		spnNrStringsTotal.setSelection(index);
		
		chkLeftHanded = (CheckBox) findViewById(R.id.chkLeftHanded);
		chkLeftHanded.setChecked(gs.getLeftHanded());

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		soundMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundMedia = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		skbSoundVolume = (SeekBar) findViewById(R.id.skbSoundVolume);
		skbSoundVolume.setOnSeekBarChangeListener(this);
		skbSoundVolume.setMax(soundMax);
      	// The listener is already attached, so if the level is not zero, this call can fire
      	// onProgressChanged, which writes the same level back to the stream.
      	skbSoundVolume.setProgress(soundMedia);

      	spnGuitarSound = (Spinner) findViewById(R.id.spnGuitarSound);
		ArrayAdapter<String> spnGuitarSoundAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, 
				getResources().getStringArray(R.array.guitarSound));
		spnGuitarSoundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnGuitarSound.setAdapter(spnGuitarSoundAdapter);
		// The stored sound index is used directly as the spinner position.
		spnGuitarSound.setSelection(gs.getGuitarSound());
		
		spnNrFretsTotal = (Spinner) findViewById(R.id.spnNrFretsTotal);
		ArrayAdapter<String> spnNrFretsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, 
				getResources().getStringArray(R.array.numberOfFretsGuitar));
		spnNrFretsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnNrFretsTotal.setAdapter(spnNrFretsAdapter);
		// The frets array holds numbers as text, so each entry is parsed and compared with the
		// stored count; if none matches, the spinner keeps its first position.
		for (int pos = 0; pos < spnNrFretsTotal.getCount(); pos ++) {
			if (Integer.valueOf((String) spnNrFretsTotal.getItemAtPosition(pos)) == gs.getNumberOfFretsTotal()) {
				spnNrFretsTotal.setSelection(pos);
				break;
			}
		}

		btnMarkerDots = (Button) findViewById(R.id.btnMarkerDots);
		// A null transformation shows the label in its own case instead of the button style's
		// capitals.
		btnMarkerDots.setTransformationMethod(null);
		// The label shows whether all, none or only some marker dots are visible.
		int stateMarkerDots = getStateOfSelectedMarkerDots();
		if (stateMarkerDots == MD_SELECTED_ALL) {
			btnMarkerDots.setText(R.string.gsBtnMarkerDotsAll);
		} else if(stateMarkerDots == MD_SELECTED_NONE) {
			btnMarkerDots.setText(R.string.gsBtnMarkerDotsNo);
		} else {
			btnMarkerDots.setText(R.string.gsBtnMarkerDotsCustom);
		}

		btnMarkerDots.setOnClickListener(new View.OnClickListener() {
			AlertDialog dlgOpt;

			@Override
			public void onClick(View v) {

		        AlertDialog.Builder dlgb = new AlertDialog.Builder(GuitarSettingsActivity.this);
		        dlgb.setCancelable(false);
		        dlgb.setTitle(getString(R.string.gsDlgMarkerDotsTitle));
		        // markerDots seeds the checkboxes; initMarkerDots keeps the raw values, because
		        // taps write into gs at once and Close has to restore them.
		        final boolean markerDots[] = new boolean[GuitarSettings.NR_OF_MARKER_DOTS];
		        final int initMarkerDots[] = new int[GuitarSettings.NR_OF_MARKER_DOTS];
		        for (int i = 0; i < GuitarSettings.NR_OF_MARKER_DOTS; i ++) {
		        	markerDots[i] = gs.getVisibleMarkerDots(i) != 0;
		        	initMarkerDots[i] = gs.getVisibleMarkerDots(i); 
		        }
		        dlgb.setMultiChoiceItems(R.array.visibleMarkerDots, markerDots, 
		        		new DialogInterface.OnMultiChoiceClickListener() {

		                   @Override
		                   public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
		                	   // Each tap changes gs immediately; nothing is held back until OK is
		                	   // pressed.
		                	   gs.setVisibleMarkerDotsFromBoolean(indexSelected, isChecked);
		                   }
		            })
		            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                	   // gs is already up to date here, so OK only refreshes the button
		                	   // label.
		                	   int stateMarkerDots = getStateOfSelectedMarkerDots();
		                	   if (stateMarkerDots == MD_SELECTED_ALL) {
		                		   btnMarkerDots.setText(R.string.gsBtnMarkerDotsAll);
		                	   } else if(stateMarkerDots == MD_SELECTED_NONE) {
		                		   btnMarkerDots.setText(R.string.gsBtnMarkerDotsNo);
		                	   } else {
		                		   btnMarkerDots.setText(R.string.gsBtnMarkerDotsCustom);
		                	   }
		                   }
		            })
		            .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
		           	   public void onClick(DialogInterface dialog, int id) {
		           		   // Close undoes this dialog's edits by writing back the values copied
		           		   // when it opened.
		           		   for (int i = 0; i < GuitarSettings.NR_OF_MARKER_DOTS; i ++) {
		           			   gs.setVisibleMarkerDots(i, initMarkerDots[i]);
		           		   }
		           	   }
		            })
		            .setNeutralButton(R.string.gsBtnAllMarkers, null);
		        dlgOpt = dlgb.create();
		        //highlight checked item within checked and unchecked 
		        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
		        	ListView lv = dlgOpt.getListView();
		        	lv.setOnScrollListener(new AbsListView.OnScrollListener() {
		        		@Override
		        		public void onScrollStateChanged(AbsListView view, int scrollState) {
		        			int size = view.getChildCount();
		        			for (int i = 0; i < size; i ++){
		        				View v = view.getChildAt(i);
		        				if (v instanceof CheckedTextView) {
		        					v.refreshDrawableState();
		        				}
		        			}
		        		}
		        		@Override
		        		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        			int size = view.getChildCount();
		        			for (int i = 0; i < size; i ++){
		        				View v = view.getChildAt(i);
		        				if (v instanceof CheckedTextView) {
		        					v.refreshDrawableState();
		        				}
		        			}
		        		}
		        	});
		        }
		        dlgOpt.show();
		        
		        //checks all markers dots depending on current state
		        final ListView lv = dlgOpt.getListView();
		        final Button btnAllMarkers = dlgOpt.getButton(DialogInterface.BUTTON_NEUTRAL);
		        btnAllMarkers.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	// True while not every dot is selected, so the button selects all of them;
		            	// when all are already selected it clears all. Example: some but not all
		            	// dots visible gives CUSTOM, so every dot is set to true.
		            	boolean isMarkerDotsSelectedAll = getStateOfSelectedMarkerDots() != MD_SELECTED_ALL;
		            	for (int i = 0; i < GuitarSettings.NR_OF_MARKER_DOTS; i ++) {
		            		markerDots[i] = isMarkerDotsSelectedAll;
		            		// The list, markerDots and gs are all updated, so the checkboxes, the
		            		// seeded array and the settings stay in step.
		            		lv.setItemChecked(i, isMarkerDotsSelectedAll);
		            		gs.setVisibleMarkerDotsFromBoolean(i, isMarkerDotsSelectedAll);
		            	}
		            }
		        });
			}
		});

		//set up array of markers shapes
		spnMarkerDot = (Spinner) findViewById(R.id.spnMarkerDot);
		// Local adapter that shows only an icon per row; the three empty strings just give it
		// three positions.
		class spinnerCustomAdapter extends ArrayAdapter<String> {

		    spinnerCustomAdapter(final Context context, final int textViewResourceId, final String[] objects) {
		      super(context, textViewResourceId, objects);
		   }

		    @Override
		    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
		      return getCustomView(position, convertView, parent);
		    }

		    @Override
		    public View getView(final int position, final View convertView, final ViewGroup parent) {
		      return getCustomView(position, convertView, parent);
		    }

		    private View getCustomView(int position, final View convertView, final ViewGroup parent) {
		      // A new row is inflated on every call; positions 0, 1 and 2 get the white, blue and
		      // rose dots, and any other position gets no image.
		      View row = getLayoutInflater().inflate(R.layout.spn_item, parent, false);
		      ImageView icon = (ImageView) row.findViewById(R.id.icon);
		      switch (position) {
		        case 0:
		          icon.setImageResource(R.drawable.dot_white);
		          break;
		        case 1:
		          icon.setImageResource(R.drawable.dot_blue);
		          break;
		        case 2:
		          icon.setImageResource(R.drawable.dot_rose);
		          break;
		        default:
		          break;
		      }

		      return row;
		   }
		}
		spnMarkerDot.setAdapter(new spinnerCustomAdapter(this, R.layout.spn_item, new String[]{"", "", ""}));
		// The stored marker-dot value is used directly as the spinner position, 0 to 2.
		spnMarkerDot.setSelection(gs.getMarkerDotOn5th());
		
		chkLargeFretboardView = (CheckBox) findViewById(R.id.chkLargeFretboardView);
		View isTabletRgn = findViewById(R.id.isTablet);
		// Only tablets show the large-view option; on other devices the region is hidden, and
		// onBackPressed still reads the checkbox at its layout default.
		if (ac.getIsTablet()) {
			chkLargeFretboardView.setChecked(gs.getLargeFretboardView());
		} else {
			isTabletRgn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Flag 0 sets the level without showing the system UI; this also runs when progress is set
		// from code.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);			
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are handled here and reported as consumed; every other key goes to the
		// default handling.
		boolean eventConsumed = true;
		
	    switch (keyCode) 
	    {
	       case KeyEvent.KEYCODE_VOLUME_UP:
	    	   audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	    	   // soundMedia is kept within 0..soundMax so the slider follows the system steps; for
	    	   // example, at a maximum of 15, another raise leaves it at 15.
	    	   if (soundMedia < soundMax) {
	    		   soundMedia ++;
	    	   }
	           skbSoundVolume.setProgress(soundMedia);
	           break;
	       case KeyEvent.KEYCODE_VOLUME_DOWN:
	           audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	           if (soundMedia > 0) {
	    		   soundMedia --;
	    	   }
	           skbSoundVolume.setProgress(soundMedia);
	           break;    
	       default:
	    	   eventConsumed = super.onKeyDown(keyCode, event);
	    }  
	    return(eventConsumed);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//set volume slider to current system volume
		soundMedia = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
      	skbSoundVolume.setProgress(soundMedia);
	}

	@Override
	public void onBackPressed() {
		// The widget values reach gs only here; marker dots are the exception, because the dialog
		// already wrote them.
		gs.setNumberOfStringsTotal(GuitarSettings.NOS_FROM_SPN_ADAPTER_GUITAR[spnNrStringsTotal.getSelectedItemPosition()]);

		gs.setLeftHanded(chkLeftHanded.isChecked());
		
		gs.setGuitarSound(spnGuitarSound.getSelectedItemPosition());
		
		// The selected spinner text is parsed back into a fret count.
		gs.setNumberOfFretsTotal(Integer.valueOf ((String) spnNrFretsTotal.getSelectedItem()));
		
		gs.setMarkerDotOn5th(spnMarkerDot.getSelectedItemPosition());
		
		gs.setLargeFretboardView(chkLargeFretboardView.isChecked());

		//if trainer or practicum with more frets than user chooses, alert user that those trainers will be deleted
		if ((gs.getNumberOfFretsTotal() < igs.getNumberOfFretsTotal() ||
				gs.getNumberOfStringsTotal() != igs.getNumberOfStringsTotal()) &&
				(db.isExistentTrainerWithHigherNumberOfFrets(gs.getNumberOfFretsTotal(), gs.getNumberOfStringsTotal()) ||
				db.isExistentPracticumWithHigherNumberOfFrets(gs.getNumberOfFretsTotal(), gs.getNumberOfStringsTotal()))) {

            // The message for fewer frets takes priority; otherwise the string-count message is
            // shown.
            AlertDialog.Builder dlb = new AlertDialog.Builder(this);
	        if (gs.getNumberOfFretsTotal() < igs.getNumberOfFretsTotal()) {
	        	dlb.setMessage(getString(R.string.gsLoweringFrets));
	        } else {
	        	dlb.setMessage(getString(R.string.gsChangingStringsNumber));
	        }
	        dlb.setCancelable(false);
	        dlb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		    	   public void onClick(DialogInterface dialog, int which) {
			    	   // Deletion runs before saving. Choosing No only closes the dialog, so the
			    	   // activity stays open with gs already holding the copied values.
			    	   db.deleteAllTrainersWithHigherNumberOfFrets(gs.getNumberOfFretsTotal(), gs.getNumberOfStringsTotal());
			    	   db.deleteAllPracticumsWithHigherNumberOfFrets(gs.getNumberOfFretsTotal(), gs.getNumberOfStringsTotal());
		        	   new SavingData().execute();
		        }
		    });
	        dlb.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		    	   public void onClick(DialogInterface dialog, int which) {
			    	   dialog.dismiss(); 
		    	   }
		     });
	        dlb.create().show();
		} else {
			// Nothing conflicts, so saving starts at once.
			new SavingData().execute();
		}
	}
	private void finishActivity () {		        	   
		// diff decides whether a result is set at all; reload marks string, fret or visible-marker
		// changes; common marks handedness or marker-dot changes; toggleFretboardView marks the
		// large-view switch.
		boolean diff  = false, reload = false, toggleFretboardView = false, common = false;
		//check different values 
		//if number of strings are different
		if (gs.getNumberOfStringsTotal() != igs.getNumberOfStringsTotal()) {
			diff = true;
			reload = true;
			gs.saveNumberOfStringsTotal(db);
		}
		//if left handed is different
		if (gs.getLeftHanded() != igs.getLeftHanded()) {
			diff = true;
			common = true;
			gs.saveLeftHanded(db);
		}
		//if guitar sound is different
		if (gs.getGuitarSound() != igs.getGuitarSound()) {
			// A sound change is saved and the sound reloaded, but it sets none of the flags, so on
			// its own it produces no result intent.
			gs.saveGuitarSound(db);
			Sound s = Sound.getSound(getApplicationContext(), gs.getGuitarSound());
			s.reload(gs.getGuitarSound());
		}
		//if number of frets is different
		if (gs.getNumberOfFretsTotal() != igs.getNumberOfFretsTotal()) {
			diff = true;
			reload = true;
			gs.saveNumberOfFretsTotal(db);
		}
		//if visible markers are different
		for (int i = 0; i < GuitarSettings.NR_OF_MARKER_DOTS; i ++) {
			if (gs.getVisibleMarkerDots(i) != igs.getVisibleMarkerDots(i)) {
				diff = true;
				reload = true;
				gs.saveVisibleMarkerDots(db);
				break;
			}
		}
		//if marker dot are different
		if (gs.getMarkerDotOn5th() != igs.getMarkerDotOn5th()) {
			diff = true;
			common = true;
			gs.saveMarkerDotOn5th(db);
		}
		if (gs.getLargeFretboardView() != igs.getLargeFretboardView()) {
			diff = true;
			toggleFretboardView = true;
			gs.saveLargeFretboardView(db);			
		}
		//if a change has been done set result
		if (diff) {
			Intent intent = new Intent();
			intent.putExtra(RELOAD, reload);
			intent.putExtra(TOGGLE_FRETBOARD_VIEW, toggleFretboardView);
			intent.putExtra(COMMON, common);
			setResult(RESULT_OK, intent);
		}
		// When nothing changed, setResult is not called and the caller gets the default result.
		finish();
	}
		
	/*
	 * returns: 0 if some selected, 1 if all selected, 2 if none selected
	 */
	private int getStateOfSelectedMarkerDots() {
		// An index whose value is 0 clears selectedAll, and any other value clears none. Example:
		// values {1,0,1} clear both flags and give CUSTOM.
		boolean selectedAll = true, none = true;
		for (int index = 0; index < GuitarSettings.NR_OF_MARKER_DOTS; index ++) {
    	   if (gs.getVisibleMarkerDots(index) == 0) {
    		   selectedAll = false;
    	   } else {
    		   none = false;
    	   }
		}
		if (selectedAll) {
			return MD_SELECTED_ALL;
		} else if(none) {
			return MD_SELECTED_NONE;
		} else {
			return MD_SELECTED_CUSTOM;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.guitar_settings_menu_demo, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The InfoDialog is built for the effect of its constructor and is not used afterwards.
		if(item.getItemId() == R.id.info) {
			@SuppressWarnings("unused")
			InfoDialog idlg = new InfoDialog(this);
		} else if(item.getItemId() == R.id.get_full_version) {
			new AppVersionDialog(this).getFullVersion();
		} else if(item.getItemId() == R.id.close) {
			// The close item follows the same save path as the Back key.
			onBackPressed();
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows a progress dialog while finishActivity runs in doInBackground, then dismisses it in
	 * onPostExecute.
	 */
	private class SavingData extends AsyncTask<Void, Integer, Void> {
		
		ProgressDialog progress;
		
		@Override
		protected void onPreExecute() {
        	progress = ProgressDialog.show(GuitarSettingsActivity.this, null, null);	
        	// A custom layout replaces the dialog's default content.
        	progress.setContentView(R.layout.dlg_progress);
		}

		protected Void doInBackground(Void... params) {
			finishActivity();
			return null;
		}

		protected void onProgressUpdate(Integer... items) {
		}

		protected void onPostExecute(Void result) {
        	progress.dismiss();
		}
	}
}
