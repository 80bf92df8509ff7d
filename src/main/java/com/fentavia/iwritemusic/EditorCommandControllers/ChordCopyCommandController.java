/*
 * Copies chord data over a range of bars on one track, using two taps. The first valid tap records
 * its bar and track in the activity controller and highlights that bar. A second tap on the same
 * track puts the two bars in order, widens the highlight to the whole range and asks the data
 * handler to copy the chords. A delayed task then clears the selection and returns to the note
 * command, unless the command is locked. Every branch sets clearCurrentCommand to NO, so the
 * command stays active between taps.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.os.Handler;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.SceneEditorView.LocationIndicatorController;

public class ChordCopyCommandController extends EditorCommandController {

	private static final String TAG = "[ChordCopyCommandController]";
	
	public ChordCopyCommandController(iWriteMusicAppDelegate existingAppDelegate, int dataHandlerSelection) {
		// initialize
		super(existingAppDelegate, dataHandlerSelection);
		
	}

	//--------
	// methods of super
	@Override
	public void commandBegan() {
		super.commandBeganForAnywhereTouch();

	}
	@Override
	public void commandContinued() {
		super.commandContinuedForAnywhereTouch();

	}
	@Override
	public void commandEndedWithResult(iWMCommandResults commandResults) {
		int selectedTrackNumber = trackEditorView.trackNumber;
		PointF targetPoint = trackEditorView.touchPointInNotationView;

		// Taps on bar 0 or outside the track view are ignored, and the command stays active.
		if ((targetBar == 0) || !trackEditorView.containsPoint(targetPoint)) {
			commandResults.clearCurrentCommand = NO;
            
		} else {
			float[] barLocation = drawnLocationOfBarline(targetBar, dataHandlerID);
			float leftBarX = barLocation[0];
			barLocation = drawnLocationOfBarline(targetBar + 1, dataHandlerID);
			float rightBarX = barLocation[0];
			// An x of -1 for the next barline means the tapped bar has no right barline. This is
			// reported as being past the final bar.
			if (rightBarX == -1) {
				
	            //error (beyond the final bar)
	            editorViewSceneController.say(languageSupport.textForMenu(4078));
	            commandResults.clearCurrentCommand = NO;
			} else {
				
				// A value of -1 means no first tap is pending, so this tap starts a new selection.
				if (editorActivityController.barNumberOfTheLastSelection() == -1) {
					
		            // record current selection
		            editorActivityController.setBarNumberOfTheLastSelection(targetBar);
		            editorActivityController.setTrackNumberOfTheLastSelection(selectedTrackNumber);
		            
		            float topY = trackEditorView.top;
		            float viewHeight = trackEditorView.getHeight();
		            
		            // The rect is x, y, width, height. It spans the tapped bar from barline to
		            // barline and covers the full height of the track view.
		            locationIndicatorController.showSelectedLocationIndicatorAtRect(new float[]{leftBarX, topY, rightBarX - leftBarX, viewHeight});
		            locationIndicatorController.hideEditingLocationIndicator();
		            commandResults.clearCurrentCommand = NO;
				} else {
					
		            // error (different track)
		            if (editorActivityController.trackNumberOfTheLastSelection() != selectedTrackNumber) {
		                
		                // The first tap stays recorded, so a later tap on the original track can
		                // still complete the range.
		                editorViewSceneController.message(languageSupport.textForMenu(4079), languageSupport.textForMenu(4080));
		                commandResults.clearCurrentCommand = NO;
		            } else {
		                
		                // assign final region
		                int firstBar = editorActivityController.barNumberOfTheLastSelection();
		            	// Puts the two ends in order so that firstBar <= lastBar; the swap also
		            	// writes the earlier tap back into the inherited targetBar. Example: a
		            	// first tap on bar 7 and a second on bar 3 give firstBar 3 and lastBar 7.
		            	if (targetBar < firstBar) {
		            	firstBar = targetBar;
		        		targetBar = editorActivityController.barNumberOfTheLastSelection();
		            	}
		            	int lastBar = targetBar;
		        		float firstBarLocaionX = drawnLocationOfBarline(firstBar, dataHandlerID)[0];
		        		// An x of 0 is treated as off screen and replaced by the visible left
		        		// edge. The right end is taken from the barline after lastBar and falls
		        		// back to the visible right edge in the same way.
		        		if (firstBarLocaionX == 0) {
		        			firstBarLocaionX = notationView.screenLeftInDefaultScale();
		        		}
		        		float lastBarLocaionX = drawnLocationOfBarline(lastBar + 1 , dataHandlerID)[0];
		        		if (lastBarLocaionX == 0) {
		        			lastBarLocaionX = notationView.screenRightInDefaultScale();
		        		}
		                locationIndicatorController.
		                setSelectedLocationIndicatorRegion(new float[]{firstBarLocaionX,lastBarLocaionX});
		                locationIndicatorController.hideEditingLocationIndicator();
		                // copy data
						if (!appDataHandler.createCopiedChordDataFromBarToBar(firstBar, lastBar, dataHandlerID)) {
							// A failed copy is announced, but the region highlight and the delayed
							// reset below still happen.
							editorViewSceneController.say(languageSupport.textForMenu(4084));
						}
		                
		                // clear the selection after a delay unless the command is locked
		                commandResults.clearCurrentCommand = NO;
		                // A Handler built without a Looper posts to the current thread's looper.
		                // The reset therefore runs on this thread after TimeToShowCopiedRegion.
		                Handler someHandler = new Handler();
		        	    someHandler.postDelayed(new Runnable() {
		        	        public void run() {
		        	        	if (!editorActivityController.currentCommandIsLocked()) {
		        	        		editorActivityController.clearAllPreviousOrIncompleteSelections();
		        	        		editorActivityController.resetToNoteCommand();
		        	        	}
		        	        }
		        	   }, LocationIndicatorController.TimeToShowCopiedRegion);
		            }
		        }
			}
		}
	}
}
