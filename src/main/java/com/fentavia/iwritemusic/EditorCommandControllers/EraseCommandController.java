/*
 * Runs the eraser editing command: on touch begin and move it asks foundItemAtPoint what kind of
 * item lies under the touch, then previews a note-head target (location indicator plus note entry
 * view) or shows the eraser graphic. On touch end it passes the found kind to a native delete
 * routine, using the data handler for the matching command type, and fills the results with bar
 * ranges to refresh and rebuild flags. Touches in the current track view go through commandBegan,
 * commandContinued and commandEndedWithResult. Touches elsewhere in the notation view use the
 * InNotationView trio, which handles a smaller set of kinds. When nothing is hit on release, the
 * track path can instead offer to remove tuplets, beams, ties or slurs after asking the user.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.SceneEditorView.TrackEditorView;

public class EraseCommandController extends EditorCommandController implements EditorCommandOptionalHandlers
{
	private final static String TAG = "[EraseCommandController]";
	/**
	 * Pitch ID of the note head the note entry view has highlighted. It is reset to 1000 in the
	 * constructor and rewritten whenever a note-head kind is found; in those paths the value read
	 * from the data handler is immediately replaced by the one from highlightPitchIDAtTouchPoint.
	 */
	private int targetPitchID;
	
	public EraseCommandController(iWriteMusicAppDelegate appDelegate,
			int commandType) {
		super(appDelegate, commandType);
		targetPitchID = 1000;	//default note highlight/unhighlight pitch ID
	}

	//N.B. EraseCommandController will ignore the touch if it lies within a non-current track view
	boolean shouldHandleTouchLocation(float touchedX, float touchedY) {
		// Returns false when no tracks are on screen, or when the touch falls inside any on-screen
		// track view other than the current trackEditorView. A touch outside every track view
		// returns true. Example: tracksOnScreen holds 2 and 5 and the current view has tag 1005; a
		// touch inside the rect of tag 1002 gives false.
		int nTracks, trackViewTag;
		TrackEditorView trackView;
		
		nTracks = notationView.tracksOnScreen.size();
		
		if (nTracks == 0)
			return false;
		
		// The loop does not stop at the first view that contains the touch, so with overlapping
		// rects any containing non-current view is enough to reject.
		for (int i = 0; i < nTracks; i++) {
			//Track view tags start at 1000
			trackViewTag = 1000 + notationView.tracksOnScreen.get(i);
			// Tag is 1000 plus the track number from tracksOnScreen, e.g. track 3 maps to view tag
			// 1003.
			trackView = notationView.trackEditorViewWithTag(trackViewTag);
			if (trackView.getRect().contains(touchedX, touchedY)) {
				// Compares view object identity, not track numbers.
				if (trackEditorView != trackView)
					return false;
			}
		}
		
		return true;
	}
	
	@Override
	public void commandBegan() {
		// Touch-down handler inside a track view; it only gives visual feedback and never changes
		// notation data.
		int trackNumber = trackEditorView.trackNumber;
		
		PointF touchPoint = notationView.touchPoint;
		// A kind of -1 is treated throughout as nothing found under the point.
		short kind = foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID);
		if (kind != -1) {
			// Kinds 0 and 65 are the ones that end in note-head or grace-note removal, so they get
			// the note-head preview instead of the eraser graphic.
			if (kind == 0 || kind == 65) {
				//The eraser will target whichever note head is currently targeted
				targetPitchID = appDataHandler.pitchIDOfSelectedNotehead(dataHandlerID);
				// The indicator sits at the touch x but is centred vertically on the track and
				// spans the whole track height.
				PointF locationCenter = new PointF(touchPoint.x, trackEditorView.getCenter().y);
				locationIndicatorController.showEditingLocationIndicatorAtPoint(locationCenter, 
						trackEditorView.getHeight(), 2);
				
				// The note entry view is anchored at the touch x, at the top of the track plus its
				// upper half height.
				PointF upperEntryCenter = new PointF(locationCenter.x, 
						trackEditorView.top + trackEditorView.upperHalfHeight());
				notationView.showNoteEntryView(upperEntryCenter, 
						2);
				// This result replaces the value just read from the data handler, so the note head
				// under the finger wins.
				targetPitchID = noteEntryView.highlightPitchIDAtTouchPoint(touchPoint);
			}
			else {
				// Every other found kind only shows the eraser graphic at the touch point.
				editorActivityController.eraserController.showEraserAtPoint(touchPoint.x, touchPoint.y);
			}
		}
		else {
			// No item hit: the editing point is placed in targetBar from the touch x. The
			// indicator appears only when grouped items exist there.
			setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);
			if (foundTouchOnGroupedItemsInTrack(trackNumber, dataHandlerID)) {
				//Show the location indicator
				PointF locationCenter = new PointF(touchPoint.x, trackEditorView.getCenter().y);
				locationIndicatorController.showEditingLocationIndicatorAtPoint(locationCenter, 
						trackEditorView.getHeight(), 2);
			}
		}
	}
	
	@Override
	public void commandContinued() {
		// Called on each move, so the feedback follows the finger and is re-evaluated from scratch
		// every time.
		int trackNumber = trackEditorView.trackNumber;
		PointF touchPoint = notationView.touchPoint;
		
		// Leaving the current track hides all three feedback views and sets skipCommandHandlings
		// on the current view before returning, so no kind lookup is done.
		if (!shouldHandleTouchLocation(touchPoint.x, touchPoint.y)){
			editorActivityController.eraserController.clearEraser();
			notationView.noteEntryView.hideNoteEntryView();
			locationIndicatorController.hideEditingLocationIndicator();
			
			//Skip the command handling of the current track view
			trackEditorView.skipCommandHandlings = true;
			
			return;
		}


    	short kind = foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID);
		// The eraser graphic is cleared first so the note-head preview is never shown together
		// with it.
		if (kind == 0 || kind == 65){
			//Clear the eraser
			editorActivityController.eraserController.clearEraser();
			
			//The eraser will target whichever note head is currently targeted
			targetPitchID = appDataHandler.pitchIDOfSelectedNotehead(dataHandlerID);
			PointF locationCenter = new PointF(touchPoint.x, trackEditorView.getCenter().y);
			locationIndicatorController.showEditingLocationIndicatorAtPoint(locationCenter, 
					trackEditorView.getHeight(), 2);
			
			PointF upperEntryCenter = new PointF(locationCenter.x, 
					trackEditorView.top + trackEditorView.upperHalfHeight());
			notationView.showNoteEntryView(upperEntryCenter, 
					2);
			targetPitchID = noteEntryView.highlightPitchIDAtTouchPoint(touchPoint);
		}
		else if (kind != -1) {
			notationView.noteEntryView.hideNoteEntryView();
			locationIndicatorController.hideEditingLocationIndicator();
			editorActivityController.eraserController.showEraserAtPoint(touchPoint.x, touchPoint.y);
		}
		else {
			// With no item hit, the editing point is only moved when targetBar is positive;
			// otherwise all feedback is hidden.
			if (targetBar > 0){
				setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);
				// Grouped items at the new point keep only the location indicator visible; without
				// them every feedback view is hidden.
				if (foundTouchOnGroupedItemsInTrack(trackNumber, dataHandlerID)) {
					notationView.noteEntryView.hideNoteEntryView();
					editorActivityController.eraserController.clearEraser();
					
					//Show the location indicator
					PointF locationCenter = new PointF(touchPoint.x, trackEditorView.getCenter().y);
					locationIndicatorController.showEditingLocationIndicatorAtPoint(locationCenter, 
							trackEditorView.getHeight(), 2);
				}
				else {
					editorActivityController.eraserController.clearEraser();
					notationView.noteEntryView.hideNoteEntryView();
					locationIndicatorController.hideEditingLocationIndicator();
				}
			}
			else {
				editorActivityController.eraserController.clearEraser();
				notationView.noteEntryView.hideNoteEntryView();
				locationIndicatorController.hideEditingLocationIndicator();
			}
		}
	}

	@Override
	public void commandEndedWithResult(iWMCommandResults results) {
		// handled records whether anything was erased; it controls both the grouping fallback
		// below and whether the command stays active.
		boolean handled = false;
    	int trackNumber = trackEditorView.trackNumber;
    	int cmdDataHandlerID;
    	int[] barRegion;
		
		PointF touchPoint = notationView.touchPoint;
		// The kind is looked up again at the release point, so the item under the finger when
		// lifting decides what gets erased.
		short kind = foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID);
		
		// Kinds 27, 26, 25 and 39 only show a message or speak a text. They leave handled false,
		// so the grouping fallback still runs when targetBar is positive.
		if (kind == 27) {
			editorViewSceneController.message(languageSupport.textForMenu(4116), languageSupport.textForMenu(4117));
		}
		else if (kind == 26) {
			editorViewSceneController.message(languageSupport.textForMenu(4118), languageSupport.textForMenu(4119));
		}
		else if (kind == 25) {
			editorViewSceneController.message(languageSupport.textForMenu(4120), languageSupport.textForMenu(4121));
		}
		else if (kind == 39) {
			editorViewSceneController.say(languageSupport.textForMenu(4064));
		}
		else if (kind != -1) {
            // Any other found kind counts as handled and requests a redraw, including kinds the
            // switch below does not list.
            results.mustRedraw = YES;
			handled = true;
			
			if (kind == 0) {
				// Pitch lookup and removal here use the handler for command type 14 rather than
				// this controller's own dataHandlerID.
				cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(14);
				//The eraser will target whichever note head is currently targeted
				targetPitchID = appDataHandler.pitchIDOfSelectedNotehead(cmdDataHandlerID);
				PointF locationCenter = new PointF(touchPoint.x, trackEditorView.getCenter().y);
				locationIndicatorController.showEditingLocationIndicatorAtPoint(locationCenter, 
						trackEditorView.getHeight(), 2);
				
				PointF upperEntryCenter = new PointF(locationCenter.x, 
						trackEditorView.top + trackEditorView.upperHalfHeight());
				notationView.showNoteEntryView(upperEntryCenter, 
						2);
				
				// On a harmony only the selected note head is removed and no bar region is set;
				// otherwise the whole target is removed and its bar region is marked for both
				// redraw and archive.
				if (foundTouchOnHarmony(dataHandlerID))
					removeSelectedNotehead(cmdDataHandlerID);
				else {
					appDataHandler.removeTargetNotationData(cmdDataHandlerID);
					// barRegion holds the first bar at index 0 and the last at index 1; both
					// results ranges get the same pair.
					barRegion = getBarRegionToUpdate(dataHandlerID);
					results.barRegionToUpdateDrawingLocations[0] = barRegion[0];
	                results.barRegionToUpdateDrawingLocations[1] = barRegion[1];
	                results.barRegionToUpdateArchivedContents[0] = barRegion[0];
	                results.barRegionToUpdateArchivedContents[1] = barRegion[1];
				}
				results.mustRebuildEditor = true;
			}
			else if (kind == 65) {
				targetPitchID = appDataHandler.pitchIDOfSelectedNotehead(dataHandlerID);
				PointF locationCenterGN = new PointF(touchPoint.x, trackEditorView.getCenter().y);
				locationIndicatorController.showEditingLocationIndicatorAtPoint(locationCenterGN, 
						trackEditorView.getHeight(), 2);
				
				PointF upperEntryCenterGN = new PointF(locationCenterGN.x, 
						trackEditorView.top + trackEditorView.upperHalfHeight());
				notationView.showNoteEntryView(upperEntryCenterGN, 
						2);
				
				// Grace-note removal goes through the handler for command type 54, while the
				// harmony test still uses dataHandlerID.
				int graceNoteHandlerID = appDataHandler.getCommandDataHandlerForCommandType(54);
				if (foundTouchOnHarmony(dataHandlerID))
					removeSelectedNoteheadOfGraceNote(graceNoteHandlerID);
				else
					removeTargetGraceNote(graceNoteHandlerID);
				results.mustRebuildEditor = true;
			}
			else {
				// Non-note kinds show the eraser at the release point before the matching delete
				// runs.
				editorActivityController.eraserController.showEraserAtPoint(touchPoint.x, touchPoint.y);
				
				switch (kind) {
				case 60:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(63);
					clearBreakMark(cmdDataHandlerID);
					break;
				case 82:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(69);
					clearRehearsalMark(cmdDataHandlerID);
					break;
				case 67:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(14);
					removeTargetNotationData(cmdDataHandlerID);
					barRegion = getBarRegionToUpdate(dataHandlerID);
					results.barRegionToUpdateDrawingLocations[0] = barRegion[0];
		            results.barRegionToUpdateDrawingLocations[1] = barRegion[1];
		            results.barRegionToUpdateArchivedContents[0] = barRegion[0];
		            results.barRegionToUpdateArchivedContents[1] = barRegion[1];
		            results.mustRedraw = YES;
					results.mustRebuildEditor = true;
					break;
				case 68:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(54);
					removeTargetGraceNote(cmdDataHandlerID);
		            results.mustRedraw = YES;
					results.mustRebuildEditor = true;
					break;
				case 1:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
					// Queried before the removal so that the multi-bar-rest state reflects the bar
					// as it was; the wider bar region is only reported when it was set.
					boolean multiBarRestIsSet = appDataHandler.multiBarRestIsSetOnBar(targetBar, cmdDataHandlerID);
					removeTargetNotationData(appDataHandler.getCommandDataHandlerForCommandType(14));
					if (multiBarRestIsSet) {
						barRegion = getBarRegionToUpdate(dataHandlerID);
						results.barRegionToUpdateDrawingLocations[0] = barRegion[0];
			            results.barRegionToUpdateDrawingLocations[1] = barRegion[1];
			            results.barRegionToUpdateArchivedContents[0] = barRegion[0];
			            results.barRegionToUpdateArchivedContents[1] = barRegion[1];
					}
					break;
				case 2:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
					// The barline of bar 1 is never deleted: either a two-part message or a spoken
					// text is shown, depending on its barline style.
					if (targetBar == 1){
						if (appDataHandler.barlineStyleOfBar(1, cmdDataHandlerID) != 0) {
							editorViewSceneController.message(languageSupport.textForMenu(4123), languageSupport.textForMenu(4124));
							break;
						}

		                editorViewSceneController.say(languageSupport.textForMenu(4124));
						break;
					}
					
					// Deleting a barline refreshes the drawing of the preceding bar only. The
					// archived range starts at targetBar - 1, or at the bar region start when
					// multi-bar rests are involved, and always ends at lastBarlineNumber. Example:
					// targetBar 5, last barline 12, no multi-bar rest gives drawing 4..4 and
					// archive 4..12.
					if (targetBar > 1) {
		                // Read before deleteBarlineData so the check sees the bar's state before
		                // deletion.
		                boolean multiBarRestsWillBeAffected = appDataHandler.multiBarRestIsSetOnBar(targetBar, cmdDataHandlerID);
						deleteBarlineData(targetBar, cmdDataHandlerID);
						
						results.barRegionToUpdateDrawingLocations[0] = targetBar - 1;
		                results.barRegionToUpdateDrawingLocations[1] = targetBar - 1;

						if (multiBarRestsWillBeAffected) {
							barRegion = getBarRegionToUpdate(dataHandlerID);
							results.barRegionToUpdateArchivedContents[0] = barRegion[0];
		                	results.barRegionToUpdateArchivedContents[1] = barRegion[1];
						}
						else
							results.barRegionToUpdateArchivedContents[0] = (targetBar - 1);

						// This end value replaces barRegion[1] even when the multi-bar-rest branch
						// set it.
						results.barRegionToUpdateArchivedContents[1] = (appDataHandler.lastBarlineNumber());
						results.mustRedraw = true;
						results.mustRebuildEditor = true;
					}
					
					break;
				case 3:
					// Cases 3 to 5 change data without reporting any bar range, relying on the
					// redraw flag set above.
					clearDynamics(appDataHandler.getCommandDataHandlerForCommandType(65));
					break;
				case 4:
					clearArticulation(appDataHandler.getCommandDataHandlerForCommandType(58));
					break;
				case 5:
					clearSelectedChordData(appDataHandler.getCommandDataHandlerForCommandType(56));
					break;
				case 6:
					// Removing a clef change refreshes its bar region and also forces an editor
					// rebuild.
					removeClefChange(appDataHandler.getCommandDataHandlerForCommandType(40));
					barRegion = getBarRegionToUpdate(dataHandlerID);
					results.barRegionToUpdateDrawingLocations[0] = barRegion[0];
		            results.barRegionToUpdateDrawingLocations[1] = barRegion[1];
		            results.barRegionToUpdateArchivedContents[0] = barRegion[0];
		            results.barRegionToUpdateArchivedContents[1] = barRegion[1];
		            results.mustRebuildEditor = true;
					break;
				case 10:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
					clearBarStyle(cmdDataHandlerID);
					break;
				case 11:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
					// Both repetition-mark cases refresh the bar region without rebuilding the
					// editor.
					clearRepetitionMarkOrigin(cmdDataHandlerID);
					barRegion = getBarRegionToUpdate(dataHandlerID);
					results.barRegionToUpdateDrawingLocations[0] = barRegion[0];
		            results.barRegionToUpdateDrawingLocations[1] = barRegion[1];
		            results.barRegionToUpdateArchivedContents[0] = barRegion[0];
		            results.barRegionToUpdateArchivedContents[1] = barRegion[1];
					break;
				case 12:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
					clearRepetitionMarkTarget(cmdDataHandlerID);
					barRegion = getBarRegionToUpdate(dataHandlerID);
					results.barRegionToUpdateDrawingLocations[0] = barRegion[0];
		            results.barRegionToUpdateDrawingLocations[1] = barRegion[1];
		            results.barRegionToUpdateArchivedContents[0] = barRegion[0];
		            results.barRegionToUpdateArchivedContents[1] = barRegion[1];
					break;
				case 13:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
					clearEndingTag(cmdDataHandlerID);
					break;
				case 14:
					cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(53);
					// Lyric lines are counted before and after removal; the editor is rebuilt only
					// if the count changed, e.g. 3 lines before and 2 after.
					int nLyricsLines = appDataHandler.numberOfLyricsLines(cmdDataHandlerID);
					removeSelectedLyrics(cmdDataHandlerID);
					//Rebuild the editor if the number of lyrics lines changed
					if (appDataHandler.numberOfLyricsLines(cmdDataHandlerID) != nLyricsLines) {
						results.mustRebuildEditor = true;
					}
					break;
				case 15:
					cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(60);
					clearTempoTerm(cmdDataHandlerID);
					break;
				case 16:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(61);
					clearDynamicsArrow(cmdDataHandlerID);
					break;
				case 17:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(59);
					clearTechGuide(cmdDataHandlerID);
					break;
				case 18:
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(62);
					clearOctaveMark(cmdDataHandlerID);
					barRegion = getBarRegionToUpdate(dataHandlerID);
					// Only the archived range is set here; drawing locations are left as they came
					// in.
					results.barRegionToUpdateArchivedContents[0] = barRegion[0];
		            results.barRegionToUpdateArchivedContents[1] = barRegion[1];
					break;
				case 19:
					// A targetBar of 0 is promoted to 1 and a 1..1 refresh range set. The change
					// is stored in the field, so later calls see bar 1.
					if (targetBar == 0) {
						targetBar = 1;
						results.barRegionToUpdateDrawingLocations[0] = 1;
						results.barRegionToUpdateDrawingLocations[1] = 1;
						results.barRegionToUpdateArchivedContents[0] = 1;
						results.barRegionToUpdateArchivedContents[1] = 1;
					}
					deleteSelectedText(appDataHandler.getCommandDataHandlerForCommandType(57));
					break;
				case 20:
					// The range is computed before the native deletion, while the time signature
					// at targetBar still exists. Example: targetBar 9 with the signature effective
					// through bar 16 gives 9..16 for both ranges.
					results.barRegionToUpdateDrawingLocations[0] = targetBar;
			        results.barRegionToUpdateDrawingLocations[1] = lastEffectiveBarOfTimeSignatureAtBar(targetBar, dataHandlerID);

			        results.barRegionToUpdateArchivedContents[0] = targetBar;
			        results.barRegionToUpdateArchivedContents[1] = results.barRegionToUpdateDrawingLocations[1];
					
			        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(38);
					deleteTimeChangeInformationAtBar(targetBar, cmdDataHandlerID);
					break;
				case 21:
					cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(37);
					// Key change deletion refreshes the bar region and rebuilds the editor.
					deleteKeyChangeAtBar(targetBar, cmdDataHandlerID);
			        barRegion = getBarRegionToUpdate(dataHandlerID);
					results.barRegionToUpdateDrawingLocations[0] = barRegion[0];
		            results.barRegionToUpdateDrawingLocations[1] = barRegion[1];
		            results.barRegionToUpdateArchivedContents[0] = barRegion[0];
		            results.barRegionToUpdateArchivedContents[1] = barRegion[1];
		            results.mustRebuildEditor = true;
					break;
				case 22:
		            cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(39);
					deleteTempoChangeAtBar(targetBar, cmdDataHandlerID);
					break;
				// Unlisted kinds change nothing here but still count as handled with a redraw.
				default:
					break;
				}
			}
		}
		
		// Fallback for a release on empty space: looks for grouping items at the editing point set
		// from the touch x in targetBar.
		if (!handled && targetBar > 0){
			setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);
			if (foundTouchOnGroupedItemsInTrack(trackNumber, dataHandlerID)) {
				//Show the location indicator
				PointF locationCenter = new PointF(touchPoint.x, trackEditorView.getCenter().y);
				locationIndicatorController.showEditingLocationIndicatorAtPoint(locationCenter, 
						trackEditorView.getHeight(), 2);
				
				// Option index 0 uses menu text 1001 and index 1 uses 1000; any answer other than
				// 0 confirms the removal.
				String option0 = languageSupport.textForMenu(1001);
				String option1 = languageSupport.textForMenu(1000);
				String[] options = {option0, option1};
				
				//Groupings
				if (foundTupletAtTouchedPoint(dataHandlerID)) {
					String msg = languageSupport.textForMenu(4125);
		            int option = editorViewSceneController.ask(null, msg, options);
		            if (option != 0){
		                results.mustRedraw = YES;
		                cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(18);
		    			clearTuplet(cmdDataHandlerID);
		    			handled = true;
		            }
				}
				
				if (foundBeamAtTouchedPoint(dataHandlerID)) {
					String msg = languageSupport.textForMenu(4126);
		            int option = editorViewSceneController.ask(null, msg, options);
		            if (option != 0){
		                results.mustRedraw = YES;
		                cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(17);
		    			clearBeam(cmdDataHandlerID);
		    			handled = true;
		            }
				}

				if (foundTieAtTouchedPoint(dataHandlerID)) {
					String msg = languageSupport.textForMenu(4127);
		            int option = editorViewSceneController.ask(null, msg, options);
		            if (option != 0){
		                results.mustRedraw = YES;
					
						cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(19);
						clearTie(cmdDataHandlerID);
						
						barRegion = getBarRegionToUpdate(dataHandlerID);
						results.barRegionToUpdateDrawingLocations[0] = barRegion[0];
		                results.barRegionToUpdateDrawingLocations[1] = barRegion[1];
		                results.barRegionToUpdateArchivedContents[0] = barRegion[0];
		                results.barRegionToUpdateArchivedContents[1] = barRegion[1];
		                // After a tie is cleared, the grouping-leader indexes of every track are
		                // reset through the tie handler.
		                appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(cmdDataHandlerID);
						
						handled = true;
		            }
				}
				
				if (foundSlurAtTouchedPoint(dataHandlerID)) {
					String msg = languageSupport.textForMenu(4128);
		            int option = editorViewSceneController.ask(null, msg, options);
		            if (option != 0){
		                results.mustRedraw = YES;
						
		                cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(64);
		                clearSlur(cmdDataHandlerID);
						
		                barRegion = getBarRegionToUpdate(dataHandlerID);
		                results.barRegionToUpdateDrawingLocations[0] = barRegion[0];
		                results.barRegionToUpdateDrawingLocations[1] = barRegion[1];
		                results.barRegionToUpdateArchivedContents[0] = barRegion[0];
		                results.barRegionToUpdateArchivedContents[1] = barRegion[1];
						handled = true;
		            }
				}
			}
		}
		
		// When nothing was handled, or the current command is locked, the eraser stays the active
		// command; otherwise clearCurrentCommand keeps the value it came in with.
		if (!handled)
			results.clearCurrentCommand = false;
		else if (editorActivityController.currentCommandIsLocked())
			results.clearCurrentCommand = false;

	}

	@Override
	public void commandCanceled() {
		// Adds nothing beyond the superclass cancel handling.
		super.commandCanceled();
	}

	@Override
	public void commandBeganInNotationView() {
		// In the notation view only the eraser graphic is shown; there is no note-head preview or
		// editing point.
		PointF touchPoint = notationView.touchPoint;
		short kind = foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID);
		if (kind != -1) {
			editorActivityController.eraserController.showEraserAtPoint(touchPoint.x, touchPoint.y);
		}
	}

	@Override
	public void commandContinuedInNotationView() {
		PointF touchPoint = notationView.touchPoint;
		// Shows or clears the eraser on each move depending on whether an item lies under the
		// touch.
		short kind = foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID);
		if (kind != -1) {
			editorActivityController.eraserController.showEraserAtPoint(touchPoint.x, touchPoint.y);
		}
		else
			editorActivityController.eraserController.clearEraser();
	}

	@Override
	public void commandEndedInNotationViewWithResult(
			iWMCommandResults results) {
    	int cmdDataHandlerID;
    	int[] barRegion;
		PointF touchPoint = notationView.touchPoint;
		// Handles a smaller set of kinds than the track path and sets no handled flag, so no
		// grouping fallback runs here.
		short kind = foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID);
		
		// Only kind 27 gets a message here; kinds 25, 26 and 39 fall into the switch default and
		// just request a redraw.
		if (kind == 27) {
			editorViewSceneController.message(languageSupport.textForMenu(4116), languageSupport.textForMenu(4117));
		}
		else if (kind != -1) {
			results.mustRedraw = YES;
			
			switch (kind) {
			case 0:
				cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(14);
				// Unlike the track path, no preview is shown and no bar region is reported before
				// the note head or target is removed.
				if (foundTouchOnHarmony(dataHandlerID))
					removeSelectedNotehead(cmdDataHandlerID);
				else
					removeTargetNotationData(cmdDataHandlerID);
				
				results.mustRebuildEditor = YES;
				break;
			case 1:
		        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
				boolean multiBarRestIsSet = appDataHandler.multiBarRestIsSetOnBar(targetBar, cmdDataHandlerID);
				removeTargetNotationData(appDataHandler.getCommandDataHandlerForCommandType(14));
				if (multiBarRestIsSet) {
					barRegion = getBarRegionToUpdate(dataHandlerID);
					results.barRegionToUpdateDrawingLocations[0] = barRegion[0];
		            results.barRegionToUpdateDrawingLocations[1] = barRegion[1];
		            results.barRegionToUpdateArchivedContents[0] = barRegion[0];
		            results.barRegionToUpdateArchivedContents[1] = barRegion[1];
				}
				break;
			case 3:
				clearDynamics(appDataHandler.getCommandDataHandlerForCommandType(65));
				break;
			case 4:
				clearArticulation(appDataHandler.getCommandDataHandlerForCommandType(58));
				break;
			case 5:
				clearSelectedChordData(appDataHandler.getCommandDataHandlerForCommandType(56));
				break;
			case 11:
		        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
				clearRepetitionMarkOrigin(cmdDataHandlerID);
				barRegion = getBarRegionToUpdate(dataHandlerID);
				results.barRegionToUpdateDrawingLocations[0] = barRegion[0];
	            results.barRegionToUpdateDrawingLocations[1] = barRegion[1];
	            results.barRegionToUpdateArchivedContents[0] = barRegion[0];
	            results.barRegionToUpdateArchivedContents[1] = barRegion[1];
				break;
			case 13:
		        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
				clearEndingTag(cmdDataHandlerID);
				break;
			case 22:
				cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(39);
				deleteTempoChangeAtBar(targetBar, cmdDataHandlerID);
				break;
			case 62:
				// After a track group is removed, tracksOnScreen is refreshed so that
				// shouldHandleTouchLocation and tag lookups see the current track list.
				removeSelectedTrackGroup(dataHandlerID);
				notationView.updateTracksOnScreen();
				break;
			case 82:
		        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(69);
				clearRehearsalMark(cmdDataHandlerID);
				break;
			case 15:
				cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(60);
				clearTempoTerm(cmdDataHandlerID);
				break;
			case 16:
		        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(61);
				clearDynamicsArrow(cmdDataHandlerID);
				break;
			case 17:
		        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(59);
				clearTechGuide(cmdDataHandlerID);
				break;
			case 18:
		        cmdDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(62);
				clearOctaveMark(cmdDataHandlerID);
				barRegion = getBarRegionToUpdate(dataHandlerID);
				results.barRegionToUpdateArchivedContents[0] = barRegion[0];
	            results.barRegionToUpdateArchivedContents[1] = barRegion[1];
				break;
			case 19:
				if (targetBar == 0) {
					targetBar = 1;
					results.barRegionToUpdateDrawingLocations[0] = 1;
					results.barRegionToUpdateDrawingLocations[1] = 1;
					results.barRegionToUpdateArchivedContents[0] = 1;
					results.barRegionToUpdateArchivedContents[1] = 1;
				}
				deleteSelectedText(appDataHandler.getCommandDataHandlerForCommandType(57));
				break;
			default:
				break;
			}
		}
		
		// The command stays active only when locked, whatever kind was found.
		if (editorActivityController.currentCommandIsLocked())
			results.clearCurrentCommand = false;
		
		// The eraser graphic is cleared on every release, including when nothing was erased.
		editorActivityController.eraserController.clearEraser();
	}

	/**
	 * The members from here on are native methods implemented outside Java through JNI; calling
	 * one before its library is loaded throws UnsatisfiedLinkError. Each takes the command data
	 * handler ID chosen by the caller, and some also take a bar number.
	 */
	private native void removeTargetNotationData(int dataHandlerID);
	
	private native void removeSelectedNotehead(int dataHandlerID);
	
	private native void clearEndingTag(int dataHandlerID);
	
	private native void clearArticulation(int dataHandlerID);
	
	private native void clearDynamics(int dataHandlerID);
	
	private native void clearRepetitionMarkOrigin(int dataHandlerID);
	
	private native void clearRepetitionMarkTarget(int dataHandlerID);
	
	private native void clearBeam(int dataHandlerID);
	
	private native void clearSlur(int dataHandlerID);

	private native void clearTuplet(int dataHandlerID);
	
	private native void clearBarStyle(int dataHandlerID);
	
	private native void clearTechGuide(int dataHandlerID);
	
	private native void deleteTimeChangeInformationAtBar(int bar, int dataHandlerID);
		
	/**
	 * Its result is used as the last bar of the refresh ranges when a time change is erased.
	 */
	private native int lastEffectiveBarOfTimeSignatureAtBar(int bar, int dataHandlerID);
	
	private native void clearRehearsalMark(int dataHandlerID);
	
	private native void clearBreakMark(int dataHandlerID);
	
	private native void clearDynamicsArrow(int dataHandlerID);
	
	private native void clearTempoTerm(int dataHandlerID);
	
	private native void removeTargetGraceNote(int dataHandlerID);
	
	private native void removeSelectedNoteheadOfGraceNote(int dataHandlerID);
	
	private native void removeSelectedLyrics(int dataHandlerID);
	
	private native void clearSelectedChordData(int dataHandlerID);
	
	private native void deleteBarlineData(int barline, int dataHandlerID);
	
	private native void deleteKeyChangeAtBar(int bar, int dataHandlerID);
	
	private native void removeClefChange(int dataHandlerID);
	
	private native void clearTie(int dataHandlerID);
	
	private native void clearOctaveMark(int dataHandlerID);
	
	private native void deleteSelectedText(int dataHandlerID);
	
	private native void deleteTempoChangeAtBar(int bar, int dataHandlerID);
	
	/**
	 * Called with this controller's own dataHandlerID rather than one looked up by command type.
	 */
	private native void removeSelectedTrackGroup(int dataHandlerID);
}
