/*
 * Manages the per-track chord bars in the notation view and a five-column value selector for
 * editing one chord slot. setChordButtonLocations splits each on-screen bar into equal chord
 * buttons and asks every track's chord bar to add them; showChordBars and reloadChordButotns wrap
 * that step with show, hide and clear steps. assignSelectedDurationTime must record the chosen
 * button's track, bar and time before showValueSelector opens the selector, because the selector
 * reads those fields for its starting values and when it writes. Confirming stores the chosen row
 * indices, refreshes drawing locations, saves the song document and redraws the editor.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.util.Log;
import android.view.View;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.ChordBarView;
import com.fentavia.iwritemusic.SceneSetting.ValueSelectorController;

import java.util.ArrayList;

public class ChordCommandController extends EditorCommandController {

	private static final String TAG = "[ChordCommandController]";
	
	/**
	 * Track, bar and time offset of the chord button being edited. assignSelectedDurationTime sets
	 * them, and the selector's callbacks and button actions read them.
	 */
	private short trackNumberOfSelectedButton;
	private short barNumberOfSelectedButton;
	private int durationTimeOfSelectedButton;
	
    /**
     * Lets the anonymous selector call closeValueSelector through an EditorCommandController
     * reference to this instance.
     */
    private final EditorCommandController editorCommandController = this;

	/**
	 * Has five columns, filled from the data handler's chord root, accidental, detail value, bass
	 * and accidental lists. Column 4 reuses the accidental rows. Its currentValues array holds one
	 * row index per column, and rightButtonAction writes that array into the chord data.
	 */
	private final ValueSelectorController valueSelectorController = new ValueSelectorController(editorViewSceneController, this) {
		
		private String[] accidentalImageName = {"accidental_sharp", "", "accidental_flat"};
		//--------
		// methods of super
		@Override
		public String[] buttonTitles() {
			// The left button discards the choice and the right button applies it, as the action
			// methods below show. Their labels are menu texts 1002 and 1007.
			String leftButton = languageSupport.textForMenu(1002);
			String rightButton = languageSupport.textForMenu(1007);
			return new String[] {leftButton, rightButton};
		}
		
		@Override
		public int visibleItemCountForComponent(int component) {
			return 7;
		}
		@Override
		public int widthForComponent(int component) {
			int width = 0;
			// Each column's width comes from its own dimension resource. An unknown column logs an
			// error and gets width 0.
			switch (component) {
			case 0 : {
				width = (int)(appDelegate.getResources().getDimension(R.dimen.ChordValueSelectorComponentZeroWidth));
					break;}
			case 1 : {
				width = (int)(appDelegate.getResources().getDimension(R.dimen.ChordValueSelectorComponentOneWidth));
				break;}
			case 2 : {
				width = (int)(appDelegate.getResources().getDimension(R.dimen.ChordValueSelectorComponentTwoWidth));
				break;}
			case 3 : {
				width = (int)(appDelegate.getResources().getDimension(R.dimen.ChordValueSelectorComponentThreeWidth));
				break;}
			case 4 : {
				width = (int)(appDelegate.getResources().getDimension(R.dimen.ChordValueSelectorComponentFourWidth));
				break;}
			default : {
				Log.e(TAG, "!!! Invalid Component (" + component + ") requested !!!");
				break;
				}
			}
			return width;
		}
		@Override
		public int numberOfRowsForComponent(int component) {
			int rowCount = 0;
			// Columns 1 and 4 both take their count from the accidental list, so they offer the
			// same rows. An unknown column logs an error and reports zero rows.
			switch (component) {
			case 0 : {
				rowCount = appDataHandler.numberOfChordRoots();
					break;}
			case 1 : {
				rowCount = appDataHandler.numberOfChordAccidentals();
				break;}
			case 2 : {
				rowCount = appDataHandler.numberOfChordDetailValues();
				break;}
			case 3 : {
				rowCount = appDataHandler.numberOfChordBasses();
				break;}
			case 4 : {
				rowCount = appDataHandler.numberOfChordAccidentals();
				break;}
			default : {
				Log.e(TAG + "(numberOfRowsForComponent)", "!!! Invalid Component (" + component + ") requested !!!");
				break;
				}
			}
			return rowCount;
		}
		@Override
		public void refreshCurrentValues() {
			// nothing to do
		}
		@Override
		public String textForRowForComponent(int rowIndex, int component) {
			String text = "";
			// An unknown column logs an error and shows an empty string.
			switch (component) {
			case 0 : {
				text = appDataHandler.textForChordRootAtRow(rowIndex);
					break;}
			case 1 : {
				text = appDataHandler.textForChordAccidentalAtRow(rowIndex);
				break;}
			case 2 : {
				text = appDataHandler.textForChordDetailAtRow(rowIndex);
				break;}
			case 3 : {
				text = appDataHandler.textForChordBassAtRow(rowIndex);
				break;}
			case 4 : {
				text = appDataHandler.textForChordAccidentalAtRow(rowIndex);
				break;}
			default : {
				Log.e(TAG + "(textForRowForComponent)", "!!! Invalid Component (" + component + ") requested !!!");
				break;
				}
			}
			return text;
		}
		@Override
		public int currentSelectionForComponent(int component) {
			// Reads the stored index for this column of the chord at the selected track, bar and
			// time. It seeds both currentValues and lastValues with that index, so the selector
			// opens on the saved chord. A column outside 0–4 logs an error and returns 0 without
			// touching either array.
			int index = appDataHandler.currentComponentValueOfSelectedChordButton(component,
					ChordCommandController.this.trackNumberOfSelectedButton, ChordCommandController.this.barNumberOfSelectedButton,
					ChordCommandController.this.durationTimeOfSelectedButton, ChordCommandController.this.dataHandlerID);
			switch (component) {
			case 0 : {
					currentValues[component] = index;
					lastValues[component] = index;
					break;}
			case 1 : {
					currentValues[component] = index;
					lastValues[component] = index;
				break;}
			case 2 : {
					currentValues[component] = index;
					lastValues[component] = index;
				break;}
			case 3 : {
					currentValues[component] = index;
					lastValues[component] = index;
				break;}
			case 4 : {
					currentValues[component] = index;
					lastValues[component] = index;
				break;}
			default : {
					Log.e(TAG, "!!! Invalid Operation (currentSelectionForComponent) !!!");
					return 0;
				}
			}
			return currentValues[component];
		}
		@Override
		public boolean isImageForComponent(int component) {
			return false;
		}
		@Override
		public void extraButtonAction() {
			
		}
		@Override
		public void leftButtonAction() {
			// Cancel path: no chord data is written. The selector closes, pending selections are
			// cleared and the highlighted button on the track's chord bar is reset.
			super.hideValueSelector(false, false);
			ChordCommandController.this.editorCommandController.closeValueSelector();
			ChordCommandController.this.editorActivityController.clearAllPreviousOrIncompleteSelections();
			// chord bar view tags start at 2000
			ChordBarView chordBar = chordBarViewWithTag(ChordCommandController.this.trackNumberOfSelectedButton + 2000);
			chordBar.resetHighlightedChordButton();
			ChordCommandController.this.editorActivityController.commandLockHandlingAfterValueSelector();
		}
		@Override
		public void rightButtonAction() {
			// Apply path. The steps run in order: close the selector, write the data, save, then
			// redraw.
			super.hideValueSelector(false, false);
			ChordCommandController.this.editorCommandController.closeValueSelector();
			// The write first targets the selected track. It then stores currentValues at the
			// button's time in its bar, recomputes drawing locations for that bar, and updates the
			// song document.
			appDataHandler.assignTargetTrackDataOnTrack(ChordCommandController.this.trackNumberOfSelectedButton, ChordCommandController.this.dataHandlerID);
			appDataHandler.updateChordDataAtDurationTimeInBar(currentValues, ChordCommandController.this.durationTimeOfSelectedButton, ChordCommandController.this.barNumberOfSelectedButton, ChordCommandController.this.dataHandlerID);
			appDataHandler.updateDrawingLocationsForChangesInBar(ChordCommandController.this.barNumberOfSelectedButton, ChordCommandController.this.dataHandlerID);
			appDataHandler.dataFileHandler.updateSongDocument();
			int tag = ChordCommandController.this.trackNumberOfSelectedButton + 2000;
			ChordBarView chordBar = chordBarViewWithTag(tag);
			chordBar.resetHighlightedChordButton();
			ChordCommandController.this.editorActivityController.redrawEditorView();
			// After the editor redraw, the chord bar is looked up by tag again instead of reusing
			// the earlier reference, and its highlight is reset once more.
			chordBar = chordBarViewWithTag(ChordCommandController.this.trackNumberOfSelectedButton + 2000);
			chordBar.resetHighlightedChordButton();
			ChordCommandController.this.editorActivityController.clearAllPreviousOrIncompleteSelections();
			ChordCommandController.this.editorActivityController.commandLockHandlingAfterValueSelector();
		}
	};


	public ChordCommandController(iWriteMusicAppDelegate existingAppDelegate, int dataHandlerSelection) {
		// initialize
		super(existingAppDelegate, dataHandlerSelection);
		
	}
	//--------
	// methods of super
	@Override
	public void commandBegan() {

	}
	@Override
	public void commandContinued() {

	}
	@Override
	public void commandEndedWithResult(iWMCommandResults commandResults) {


	}
	
	// adds a chord button for the given range to the chord bar of every track
	private void addChordButtons(float startPosition, float endPosition, int durationTime, short barNumber) {
		MusicDrawingOperator musicDrawing = appDataHandler.musicDrawingOperator;
		int numberOfTracks = appDataHandler.numberOfTracks();
		for (int ii = 0; ii < numberOfTracks; ii++) {
			ChordBarView chordBar = chordBarViewWithTag(ii + 2000);
			if (chordBar != null) {
				// Every track gets the same button geometry. Each button's end is pulled in by 2
				// points, so neighbouring buttons do not touch. Tracks with no chord bar view are
				// skipped.
				chordBar.addChordButton(barNumber, startPosition, endPosition - 2, durationTime);
			}
		}
	}

	/**
	 * Scans the notation view's direct children in order and returns the first ChordBarView whose
	 * tag equals the given value, or null if none matches. Callers pass track number + 2000.
	 */
	private ChordBarView chordBarViewWithTag(int tag) {
		ChordBarView targetChordBarView = null;
		int numberOfSubviews = notationView.getChildCount();
		for (int ii = 0; ii < numberOfSubviews; ii++) {
			View subview = notationView.getChildAt(ii);
			if (subview instanceof ChordBarView) {
				ChordBarView subview2 = (ChordBarView)subview;
				if (subview2.tag == tag) {
					targetChordBarView = subview2;
					break;
				}
			}
		}
		return targetChordBarView;
	}

	public void setChordButtonLocations() {
		MusicDrawingOperator musicDrawing = appDataHandler.musicDrawingOperator;
		ArrayList<Integer> barsOnScreen = notationView.barsOnScreen;
    	int numberOfBars = barsOnScreen.size();
    	// X positions are summed from 0 over bar widths, in the order the bars appear in
    	// barsOnScreen.
    	float barStartPosition = 0;
		for (int ii = 0; ii < numberOfBars; ii++) {
			int barNumber = barsOnScreen.get(ii);
			float barWidth = appDataHandler.defaultBarWidthOfBar(barNumber);
			// Bar 0, and any bar whose width comes back as -1, gets no buttons. barStartPosition
			// still advances by that bar's barWidth.
			if ((barNumber > 0) && (barWidth != -1)) {
				int chordButtonsInBar = appDataHandler.numberOfChordButtonsAtBar(barNumber, dataHandlerID);
				int durationPerButton = appDataHandler.durationPerChordButtonAtBar(barNumber, chordButtonsInBar);
				// 34 points of margin on each side of the bar
				float totalChordArea = barWidth - 2*34.0f;
				// Example: a barWidth of 300 leaves 232 points of chord area. With 4 buttons, each
				// is 58 wide, so they start at barStart + 34, 92, 150 and 208. Their times are 0,
				// d, 2d and 3d, where d is durationPerButton.
				float buttonWidth = totalChordArea/chordButtonsInBar;
				float startPosition = barStartPosition + 34.0f;
				float endPosition = startPosition + buttonWidth;
				int durationTime = 0;
				for (int jj = 0; jj < chordButtonsInBar; jj++) {
					addChordButtons(startPosition, endPosition, durationTime, (short)barNumber);
					startPosition = endPosition;
					endPosition = startPosition + buttonWidth;
					durationTime += durationPerButton;
				}
			}
			barStartPosition += barWidth;
		}
	}
	
	public void reloadChordButotns() {
		// Removes each track's existing buttons before recomputing them, so only the freshly
		// computed set remains.
		int numberOfTracks = appDataHandler.numberOfTracks();
		for (int ii = 0; ii < numberOfTracks; ii++) {
			ChordBarView chordBar = chordBarViewWithTag(ii + 2000);
			if (chordBar != null) {
				chordBar.removeAllChordButtons();
			}
		}
		setChordButtonLocations();
	}
	
	public void showChordBars(boolean show) {
		// Button geometry is rebuilt before the bars are shown, and each bar is given a reference
		// to this controller.
		if (show) {
			setChordButtonLocations();
		}
		int numberOfTracks = appDataHandler.numberOfTracks();
		for (int ii = 0; ii < numberOfTracks; ii++) {
			ChordBarView chordBar = chordBarViewWithTag(ii + 2000);
			if (chordBar != null) {
				if (show) {
					chordBar.setChordCommandController(this);
					chordBar.showChordBar();
				} else {
					// Hiding also removes the buttons, so the next show rebuilds them from the
					// current bar data.
					chordBar.hideChordBar();
					chordBar.removeAllChordButtons();
				}
			}
		}
	}
	
	public void resetToNoteCommandAsNecessary() {
        // Switches back to the note command only when the current command is not locked.
        if (!editorActivityController.currentCommandIsLocked()) {
	        editorActivityController.resetToNoteCommand();
        }
	}
	
	public void showValueSelector() {
		
		// Requests five columns, matching the five cases in the selector's callbacks. The starting
		// selection reads the track, bar and time stored by assignSelectedDurationTime.
		valueSelectorController.prepareSelectorOnView(null, 5, 0);
		valueSelectorController.showValueSelector(false);
		super.showValueSelector(valueSelectorController.viewForPopupWindow());
	}

	public void assignSelectedDurationTime(int durationTime, short barNumber, short trackNumber) {

		// Only records the selection; nothing is read or drawn until the selector opens.
		trackNumberOfSelectedButton = trackNumber;
		barNumberOfSelectedButton = barNumber;
		durationTimeOfSelectedButton = durationTime;
	}
}
