/*
 * Handles grace-note entry, both from a touch drag and from the keyboard. Each touch phase puts
 * the editing point at the touch x in targetBar and asks the data handler whether a grace note can
 * go there. While one can, the phase shows the location indicator and note-entry view and plays
 * the highlighted pitch. targetPitchID and lastPitchID carry over between phases, so a pitch
 * sounds again only when the highlighted pitch changes. On release, the note is stored through
 * native calls, either as a harmony on an existing grace note or as new grace-note data, and the
 * command results name the bars to refresh.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.MIDI.MIDIPlaybackController;
import com.fentavia.iwritemusic.SceneEditorView.iWMKeyboardController;

public class GraceNoteCommandController extends EditorCommandController {
	
	private final static String TAG = "[GraceNoteCommandController]";

	// Helper Controller
	MIDIPlaybackController midiPlaybackController = null;

	// Private instance variables
	private int targetPitchID = 1000;
	/**
	 * Holds the pitch played last; later phases compare against it, so dragging within one pitch
	 * plays it only once.
	 */
	private int lastPitchID = 1000;

	public GraceNoteCommandController(iWriteMusicAppDelegate appDelegate, int commandID) {
		super(appDelegate, commandID);
		midiPlaybackController = appDelegate.appActivityController.midiPlaybackController;
	}

	public void commandBegan() {
		int trackNumber = trackEditorView.trackNumber;
		PointF touchPoint = notationView.touchPoint;
		PointF touchPointInScreen = notationView.touchPointInScreen;

		// With targetBar 0 nothing is shown and skipCommandHandlings is raised on the track editor
		// view.
		if (targetBar == 0) {
			trackEditorView.skipCommandHandlings = YES;
			return;
		}
		int foundTouchOnGraceNote; boolean tryToAddGhraceNote;

		// The editing point is set first; the grace-note check and canEnterGraceNoteAtTouchPoint
		// that follow both read through the same dataHandlerID.
		setEditingPointAtTouchLocationInBarForCommand(touchPoint.x,targetBar,commandType,dataHandlerID);
		// Turned into 1 or 0 because the indicator, showNoteEntryView and setColorTo take it as an
		// int flag.
		foundTouchOnGraceNote = foundTouchOnGraceNote(dataHandlerID)?1:0;

		tryToAddGhraceNote = appDataHandler.canEnterGraceNoteAtTouchPoint(dataHandlerID);

		if (tryToAddGhraceNote) {
			PointF lcoationIndicatorPoint = new PointF(touchPoint.x,trackEditorView.getCenter().y);
			locationIndicatorController.showEditingLocationIndicatorAtPoint(lcoationIndicatorPoint,trackEditorView.getHeight(),foundTouchOnGraceNote);
			// The entry view is anchored at the touch x, at the track editor's top plus its upper
			// half height.
			PointF noteEntryPoint = new PointF(lcoationIndicatorPoint.x,trackEditorView.top + trackEditorView.upperHalfHeight());
			notationView.showNoteEntryView(noteEntryPoint,foundTouchOnGraceNote);
			targetPitchID = noteEntryView.highlightPitchIDAtTouchPoint(touchPoint);
			// Only this phase plays the pitch without comparing it to lastPitchID.
			midiPlaybackController.playNoteInBarOfTrack(targetPitchID,targetBar,trackNumber);
			lastPitchID = targetPitchID;
		}
	}

	public void commandContinued() {
		int trackNumber = trackEditorView.trackNumber;
		PointF touchPoint = notationView.touchPoint;
		PointF touchPointInScreen = notationView.touchPointInScreen;

		// Leaving bar 0 during a drag also hides both views, unlike commandBegan.
		if (targetBar == 0) {
			trackEditorView.skipCommandHandlings = YES;
			locationIndicatorController.hideEditingLocationIndicator();
			noteEntryView.hideNoteEntryView();
			return;
		}
		int foundTouchOnGraceNote; boolean tryToAddGhraceNote;

		setEditingPointAtTouchLocationInBarForCommand(touchPoint.x,targetBar,commandType,dataHandlerID);
		foundTouchOnGraceNote = foundTouchOnGraceNote(dataHandlerID)?1:0;

		tryToAddGhraceNote = appDataHandler.canEnterGraceNoteAtTouchPoint(dataHandlerID);

		if (tryToAddGhraceNote) {
			PointF lcoationIndicatorPoint = new PointF(touchPoint.x,trackEditorView.getCenter().y);
			locationIndicatorController.showEditingLocationIndicatorAtPoint(lcoationIndicatorPoint,trackEditorView.getHeight(),foundTouchOnGraceNote);
			// Unlike commandBegan, the entry view is not shown again here; only its color follows
			// the flag.
			noteEntryView.setColorTo(foundTouchOnGraceNote);
			targetPitchID = noteEntryView.highlightPitchIDAtTouchPoint(touchPoint);
			if (targetPitchID != lastPitchID) {
				midiPlaybackController.playNoteInBarOfTrack(targetPitchID,targetBar,trackNumber);
			}
			lastPitchID = targetPitchID;
		} else {
			locationIndicatorController.hideEditingLocationIndicator();
			noteEntryView.hideNoteEntryView();
		}
	}

	public void commandEndedWithResult(iWMCommandResults commandResults) {
		// Runs before the early returns, so it happens on every release.
		editorActivityController.resetMoveNoteheadCommand();

		int trackNumber = trackEditorView.trackNumber;
		PointF touchPoint = notationView.touchPoint;
		PointF touchPointInScreen = notationView.touchPointInScreen;

		// A release with no bar or with a hidden entry view adds nothing and leaves
		// clearCurrentCommand NO.
		if ((targetBar == 0) || (noteEntryView.isHidden())) {
			commandResults.clearCurrentCommand = NO;
			return;
		}
		int foundTouchOnGraceNote; boolean tryToAddGhraceNote;

		setEditingPointAtTouchLocationInBarForCommand(touchPoint.x,targetBar,commandType,dataHandlerID);
		foundTouchOnGraceNote = foundTouchOnGraceNote(dataHandlerID)?1:0;

		tryToAddGhraceNote = appDataHandler.canEnterGraceNoteAtTouchPoint(dataHandlerID);
		if (!tryToAddGhraceNote) {
			commandResults.clearCurrentCommand = NO;
			return;
		}
		PointF locationIndicatorPoint = new PointF(touchPoint.x,trackEditorView.getCenter().y);
		locationIndicatorController.showEditingLocationIndicatorAtPoint(
			locationIndicatorPoint,trackEditorView.getHeight(),foundTouchOnGraceNote);
		noteEntryView.setColorTo(foundTouchOnGraceNote);
		targetPitchID = noteEntryView.highlightPitchIDAtTouchPoint(touchPoint);
		// The pitch is recomputed at the final touch point and played only if it differs from the
		// last one.
		if (targetPitchID != lastPitchID) {
			midiPlaybackController.playNoteInBarOfTrack(targetPitchID,targetBar,trackNumber);
		}

		// data
		if (foundTouchOnGraceNote(dataHandlerID)) {
			// On an existing grace note the harmony is added through the handler for command type
			// 14, not dataHandlerID, and no bar range is set in this branch.
			int graceDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(14);
			addGraceNoteHarmonyAtPitchID(targetPitchID,graceDataHandlerID);
		} else {
			// getBarRegionToUpdate returns a two-element bar range, which is copied into both the
			// drawing range and the archive range.
			addGraceNoteDataAtPitchID(targetPitchID,dataHandlerID);
			int[] updateRange = getBarRegionToUpdate(dataHandlerID);
			commandResults.barRegionToUpdateDrawingLocations[0] = updateRange[0];
			commandResults.barRegionToUpdateDrawingLocations[1] = updateRange[1];
			commandResults.barRegionToUpdateArchivedContents[0] = updateRange[0];
			commandResults.barRegionToUpdateArchivedContents[1] = updateRange[1];

			int barlineDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
			// If a barline was appended after the last modified bar, both ranges grow by one bar
			// at the end; for example, [3,4] becomes [3,5].
			if (appDataHandler.addedNewBarlineAfterLastModifiedBar(targetBar,barlineDataHandlerID)) {
				commandResults.barRegionToUpdateDrawingLocations[1] += 1;
				commandResults.barRegionToUpdateArchivedContents[1] += 1;
			}
		}

		commandResults.mustRedraw = YES;
		commandResults.mustRebuildEditor = YES;

		// A locked command stays current after a note is added, so the user can keep entering
		// notes.
		if (editorActivityController.currentCommandIsLocked()) {
			commandResults.clearCurrentCommand = NO;
		}
	}

    /**
     * Adds a grace note from the keyboard. In harmony entry mode with the editing point on an
     * existing grace note, the note goes in as a harmony through the command type 14 handler;
     * otherwise it goes in as new grace-note data through dataHandlerID. A failed add shows a
     * message whose title depends on whether the target track is percussion, then returns NO.
     * Without a keyboard controller, the method logs an error and returns NO.
     */
    public boolean graceNoteEntryByKeyboardAtPitchValue(short pitchClassValue, short octaveValue) {
        // prepare appropriate command for data handler
        int commandDataHandlerID;

        iWMKeyboardController keyboardController = editorActivityController.keyboardController;
        if (keyboardController == null) {
            Log.e(TAG," !!! Invalid Operation !!");
            return NO;
        }

        if (keyboardController.isHarmonyEntryMode() && (foundTouchOnGraceNote(dataHandlerID))) {
            commandDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(14);
            if (addGraceNoteHarmonyAtPitchValue(pitchClassValue,octaveValue,commandDataHandlerID)) {
                // do nothing
            } else {
                // alert cannot add note...
                int trackNumber = trackNumberOfTargetTrackData(dataHandlerID);
                if (appDataHandler.isPercussionTrackAtIndex(trackNumber)) {
                    editorViewSceneController.message(languageSupport.textForMenu(4301), // title
                        languageSupport.textForMenu(4300)); // instructional message
                } else {
                    editorViewSceneController.message(languageSupport.textForMenu(4302), // title
                        languageSupport.textForMenu(4300)); // instructional message
                }
                return NO;
            }
        } else {
            if (addGraceNoteDataAtPitchValue(pitchClassValue,octaveValue,dataHandlerID)) {
                // do nothing
            } else {
                // alert cannot add note...
                int trackNumber = trackNumberOfTargetTrackData(dataHandlerID);
                if (appDataHandler.isPercussionTrackAtIndex(trackNumber)) {
                    editorViewSceneController.message(languageSupport.textForMenu(4301), // title
                        languageSupport.textForMenu(4300)); // instructional message
                } else {
                    editorViewSceneController.message(languageSupport.textForMenu(4302), // title
                        languageSupport.textForMenu(4300)); // instructional message
                }
                return NO;
            }
        }
        return YES;
    }

	private native void addGraceNoteDataAtPitchID(int pitchID, int iWMDataCommandID);
	private native void addGraceNoteHarmonyAtPitchID(int pitchID, int iWMDataCommandID);
	/**
	 * Native; its boolean result decides whether graceNoteEntryByKeyboardAtPitchValue shows the
	 * alert.
	 */
	private native boolean addGraceNoteDataAtPitchValue(short octaveValue, short pitchClassValue, int iWMDataCommandID); // Only for keyboard entry
	private native boolean addGraceNoteHarmonyAtPitchValue(short octaveValue, short pitchClassValue, int iWMDataCommandID); // Only for keyboard entry
}
