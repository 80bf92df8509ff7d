package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class TupletCommandController extends EditorCommandController {
	private static final String TAG = "[TupletCommandController]";
	
	public TupletCommandController(iWriteMusicAppDelegate a, int dID) {
		super(a, dID);
	}

	/**
	 * Bar of the grouping leader. Only meaningful while a selection is open, meaning the
	 * last-selection track is not -1.
	 */
	int startedBar;

	// MARK: - Command Processing
	public void commandBegan() {
		super.commandBeganForNoteOrRestTouch();
	}

    
	/**
	 * Moving the touch re-runs the begin handling, so the target follows the finger instead of
	 * staying where the touch started.
	 */
	public void commandContinued(){
		super.commandBeganForNoteOrRestTouch();
	}
	
	@Override
	public void commandEndedWithResult(iWMCommandResults results) {
		// A zero targetBar means the touch hit no bar. Keeping the command lets the user try again
		// without re-selecting the tool.
		PointF touchPointInNotationView = trackEditorView.touchPointInNotationView;
		
		if ((targetBar == 0) || !trackEditorView.containsPoint(touchPointInNotationView)) {
			results.clearCurrentCommand = NO;
			return;
		}
		
		setEditingPointAtTouchLocationInBarForCommand(touchPointInNotationView.x, targetBar, commandType, dataHandlerID);
		
		// see what is at this location in our current barGroup
		int trackNumber = trackEditorView.trackNumber;
		
		// are we over a note or rest?
		if (foundTouchOnNoteOrRest(dataHandlerID)) {
			
			// there was something at this location
			
			int trackNumberOfTheLastSelection = editorActivityController.trackNumberOfTheLastSelection();
			
			// see where the last selection was started
			if (trackNumberOfTheLastSelection == -1) {
				// this is the start of a selection
				
				// keep track of the current track for the final tuplet
				editorActivityController.setTrackNumberOfTheLastSelection(trackNumber);
				
				// mark this as the grouping leader in this track
				setCurrentTargetAsGroupingLeader(dataHandlerID);
				
				//there are no other selection, just a place to start now
				PointF selectedLocation = new PointF(touchPointInNotationView.x, trackEditorView.getCenter().y);
				locationIndicatorController.showSelectedLocationIndicator(selectedLocation, trackEditorView.getHeight());
				locationIndicatorController.hideEditingLocationIndicator();

				results.clearCurrentCommand = NO;
				
				// Remembered so the closing touch can be checked against the same bar.
				startedBar = targetBar;
				
			} else if (trackNumberOfTheLastSelection == trackEditorView.trackNumber){
				// A tuplet may not span bars. The open selection and its leader are kept, so the
				// user can retry inside the starting bar.
				if (startedBar != targetBar) {
					editorViewSceneController.message(languageSupport.textForMenu(4086), languageSupport.textForMenu(4255));
					results.clearCurrentCommand = NO;
				} else {
					// A regular tuplet is tried before a mixed triplet, so a region that qualifies
					// for both gets the regular one.
					if (appDataHandler.canSetRegularTuplet(dataHandlerID)) {
					
					
					// true tuplet
						appDataHandler.setTupletOnSelectedRegion(dataHandlerID);
						results.mustRedraw = YES;
					int addedBarlineCommandDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
					// Setting the tuplet can push notes into a new bar. The end of both update
					// regions then grows by one bar so that bar is redrawn and archived.
					if (appDataHandler.addedNewBarlineAfterLastModifiedBar(targetBar, addedBarlineCommandDataHandlerID)) {
						
						// bump our drawing locations by one bar
						results.barRegionToUpdateDrawingLocations[1]++;
						results.barRegionToUpdateArchivedContents[1]++;
					}
					} else if (appDataHandler.canSetMixedTriplet(dataHandlerID)) {
						// mixed triplet
						appDataHandler.setMixedTripletOnSelectedRegion(dataHandlerID);
						results.mustRedraw = YES;
					} else {
						editorViewSceneController.message(languageSupport.textForMenu(4258), languageSupport.textForMenu(4255));
						results.clearCurrentCommand = NO;
					}
					
					// clear out our indexes
					appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(dataHandlerID);
					
					// and clear out our last track number
					editorActivityController.clearTrackNumberOfTheLastSelection();
					
					// and hide the selected cover
					locationIndicatorController.hideSelectedLocationIndicator();
					
					// A locked command stays active for the next tuplet.
					if (editorActivityController.currentCommandIsLocked()) {
						results.clearCurrentCommand = NO;
					}
				}
			} else {
				// you started your selection in a different track
				editorViewSceneController.message(languageSupport.textForMenu(4257), languageSupport.textForMenu(4255));
				
				// clear out our indexes
				appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(dataHandlerID);

				
				//see if we have a selected cover and other track number
				editorActivityController.clearTrackNumberOfTheLastSelection();
				
				// and hide the selected cover
				locationIndicatorController.hideSelectedLocationIndicator();
				
				results.clearCurrentCommand = NO;
		
			}
		} else {
			// there was nothing at this location
			
			// we can remove any markers
			locationIndicatorController.hideEditingLocationIndicator();
			editorViewSceneController.message(languageSupport.textForMenu(4256), languageSupport.textForMenu(4255));
			results.clearCurrentCommand = NO;
		}
	}
}
