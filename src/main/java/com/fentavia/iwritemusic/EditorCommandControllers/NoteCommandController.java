/*
 * Enters notes by touch or by keyboard. commandBegan places the native editing point at the touch
 * and sorts the spot into an empty place (color 0), a note or rest (color 1), or anything else
 * (color 3). For 0 and 1 it shows the note entry view and plays the pitch under the finger.
 * commandContinued tracks the drag and replays only when the pitch changes. commandEndedWithResult
 * writes the result: it adds a harmony, changes the touched note, or adds a new note.
 * targetPitchID and lastPitchID carry the pitch between these calls.
 * defaultKeyboardEntryWithPitchValue is a separate path that takes its pitch from a key instead of
 * a touch.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.MIDI.MIDIPlaybackController;
import com.fentavia.iwritemusic.SceneEditorView.iWMKeyboardController;

public class NoteCommandController extends EditorCommandController
{
	private static final String TAG = "[NoteCommandController]";
	/**
	 * Taken once from the app activity controller in the constructor and used to sound each newly
	 * highlighted pitch.
	 */
	MIDIPlaybackController midiPlaybackController;
	/**
	 * Pitch ID highlighted by the latest touch. commandEndedWithResult writes this value, so it
	 * must be set during the drag. It starts at 1000.
	 */
	private int targetPitchID;
	/**
	 * Pitch ID that was last sounded. Comparing against it keeps a drag from retriggering the same
	 * note on every move.
	 */
	private int lastPitchID;

	public NoteCommandController(iWriteMusicAppDelegate appDelegate, int commandType)
	{
		super(appDelegate, commandType);
		midiPlaybackController = appDelegate.appActivityController.midiPlaybackController;
		targetPitchID = 1000;
		lastPitchID = 1000;
	}

	@Override
	public void commandBegan()
	{
		int touchedTrackNumber = trackEditorView.trackNumber;
		PointF touchPoint = notationView.touchPoint;
		PointF screenPoint = notationView.touchPointInScreen;

		if (targetBar == 0)
		{
			// Touches outside any bar mark the track view to skip command handling for this
			// gesture.
			trackEditorView.skipCommandHandlings = YES;
		} else {
			// The foundTouch... queries that follow take only the data handler ID, so they depend
			// on the editing point set here.
			setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);
			// Color stays 3 when the touch is neither on an empty spot nor on a note or rest. That
			// value later means "hide and do nothing".
			int color = 3;
			if (foundTouchOnNoneOfNotationCoreItems(dataHandlerID))
			{
				color = 0;
			} else if (foundTouchOnNoteOrRest(dataHandlerID)) {
				color = 1;
			}

			if (editorToolBoxController.currentCommandRequiresOneFlickEntry())
			{
				// In one-flick mode the touch must be on an empty spot, a note or a rest.
				// Otherwise the gesture is skipped, and the indicator and sound come only if the
				// flick view actually appeared.
				if (!foundTouchOnNoneOfNotationCoreItems(dataHandlerID) && !foundTouchOnNote(dataHandlerID) && !foundTouchOnRest(dataHandlerID))
				{
					trackEditorView.skipCommandHandlings = YES;
				} else {
					editorToolBoxController.showOneFlickViewAtPoint(screenPoint);
					if (editorToolBoxController.oneFlickViewIsOn())
					{
						PointF locationOfIndicator = new PointF(touchPoint.x, trackEditorView.getCenter().y);
						locationIndicatorController.showEditingLocationIndicatorAtPoint(locationOfIndicator, trackEditorView.getHeight(), color);

						PointF noteEntryViewPoint = new PointF(locationOfIndicator.x, trackEditorView.top + trackEditorView.upperHalfHeight());
						notationView.showNoteEntryView(noteEntryViewPoint, color);
						targetPitchID = noteEntryView.highlightPitchIDAtTouchPoint(touchPoint);
						midiPlaybackController.playNoteInBarOfTrack(targetPitchID, targetBar, touchedTrackNumber);

						lastPitchID = targetPitchID;
					}
				}
			} else if (color == 3) {
				// Without one-flick entry, a color-3 spot only hides the entry view, and nothing
				// is played.
				noteEntryView.hideNoteEntryView();
			} else {
				PointF locationOfIndicator = new PointF(touchPoint.x, trackEditorView.getCenter().y);
				locationIndicatorController.showEditingLocationIndicatorAtPoint(locationOfIndicator, trackEditorView.getHeight(), color);

				PointF noteEntryViewPoint = new PointF(locationOfIndicator.x, trackEditorView.top + trackEditorView.upperHalfHeight());
				notationView.showNoteEntryView(noteEntryViewPoint, color);
				targetPitchID = noteEntryView.highlightPitchIDAtTouchPoint(touchPoint);
				midiPlaybackController.playNoteInBarOfTrack(targetPitchID, targetBar, touchedTrackNumber);

				lastPitchID = targetPitchID;
			}
		}
	}

	@Override
	public void commandContinued()
	{
		// Guards against a drag event arriving after the track view has gone.
		if (trackEditorView == null)
		{
			return;
		}

		int touchedTrackNumber = trackEditorView.trackNumber;
		PointF touchPoint = notationView.touchPoint;
		PointF screenPoint = notationView.touchPointInScreen;

		if (editorToolBoxController.currentCommandRequiresOneFlickEntry())
		{
			// In one-flick mode the editing point is not moved during the drag. Only the flick
			// view and the highlighted pitch follow the finger.
			if (!editorToolBoxController.oneFlickViewIsOn())
			{
				noteEntryView.hideNoteEntryView();
			} else {
				editorToolBoxController.updateOneFlickViewForPoint(screenPoint);
				targetPitchID = noteEntryView.highlightPitchIDAtTouchPoint(touchPoint);
				if (targetPitchID != lastPitchID)
				{
					midiPlaybackController.playNoteInBarOfTrack(targetPitchID, targetBar, touchedTrackNumber);
				}
				lastPitchID = targetPitchID;
			}
		} else {
			// Only commandBegan shows the entry view. Once it is hidden, later drag events in the
			// same gesture return here and change nothing.
			if (noteEntryView.isHidden()) {
				return;
			}

			setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);
			int color = 3;
			if (foundTouchOnNoneOfNotationCoreItems(dataHandlerID))
			{
				color = 0;
			} else if (foundTouchOnNoteOrRest(dataHandlerID)) {
				color = 1;
			}

			// Dragging onto some other item hides the view, which by the check above ends updates
			// for the rest of this drag.
			if (color == 3) {
				locationIndicatorController.hideEditingLocationIndicator();
				noteEntryView.hideNoteEntryView();
				return;
			}

			PointF locationOfIndicator = new PointF(touchPoint.x, trackEditorView.getCenter().y);
			locationIndicatorController.showEditingLocationIndicatorAtPoint(locationOfIndicator, trackEditorView.getHeight(), color);
			// The view is already shown, so only its color is updated instead of showing it again.
			noteEntryView.setColorTo(color);

			targetPitchID = noteEntryView.highlightPitchIDAtTouchPoint(touchPoint);
			if (targetPitchID != lastPitchID)
			{
				midiPlaybackController.playNoteInBarOfTrack(targetPitchID, targetBar, touchedTrackNumber);
			}
			lastPitchID = targetPitchID;
		}
	}

	@Override
	public void commandEndedWithResult(iWMCommandResults result)
	{
		if (trackEditorView == null)
		{
			return;
		}

		// Runs before any early return, so the move-notehead state is reset on every end that has
		// a track view.
		editorActivityController.resetMoveNoteheadCommand();

		// A hidden entry view means the gesture was rejected, so nothing is written and the
		// command stays active.
		if(noteEntryView.isHidden())
		{
			result.clearCurrentCommand = NO;
			locationIndicatorController.hideEditingLocationIndicator();
			return;
		}

		short valueOfSelectedItem = editorActivityController.valueOfSelectedItem();
		short nt = noteTypeOfSelectedValue(valueOfSelectedItem);
		// A note type of 0 from the selected item leaves the command active with nothing written.
		if (nt == 0)
		{
			result.clearCurrentCommand = NO;
			return;
		}
		short dt = dotStateOfSelectedValue(valueOfSelectedItem);

		// The handler for command type 32 is used only to ask whether a barline was added after
		// the modified bar.
		int contextTrackDataHandler = appDataHandler.getCommandDataHandlerForCommandType(32);
		if (foundTouchOnNote(dataHandlerID)) {
			// A touch on a note whose type and dot state match the selection adds targetPitchID as
			// a harmony. Otherwise the touched note is changed to the selected type and dot.
			if (foundTouchOnNoteWithSameNoteTypeAndDotState(nt, dt, dataHandlerID))
			{
				addHarmonyAtPitchID(targetPitchID, dataHandlerID);
			} else {
				changeTheNoteTo(nt, dt, dataHandlerID);
				if (appDataHandler.addedNewBarlineAfterLastModifiedBar(targetBar, contextTrackDataHandler))
				{
					// In this branch the range is not set from getBarRegionToUpdate, so a new
					// barline only raises the upper ends already in result by one.
					result.barRegionToUpdateDrawingLocations[1]++;
					result.barRegionToUpdateArchivedContents[1]++;
				}
			}
		} else {
			addNoteData(nt, dt, targetPitchID, dataHandlerID);

			int[] range = getBarRegionToUpdate(dataHandlerID);
			result.barRegionToUpdateDrawingLocations[0] = range[0];
			result.barRegionToUpdateDrawingLocations[1] = range[1];
			result.barRegionToUpdateArchivedContents[0] = range[0];
			result.barRegionToUpdateArchivedContents[1] = range[1];

			if (appDataHandler.addedNewBarlineAfterLastModifiedBar(targetBar, contextTrackDataHandler))
			{
				result.barRegionToUpdateDrawingLocations[1]++;
				// A barline appended after the last modified bar widens both ranges by one bar at
				// the top, for example 4..6 becomes 4..7.
				result.barRegionToUpdateArchivedContents[1]++;
			}
		}
		result.mustRedraw = YES;
		// Set on every path that writes a note, along with mustRedraw.
		result.mustRebuildEditor = true;

		if (editorActivityController.currentCommandIsLocked())
		{
			result.clearCurrentCommand = NO;
		}
	}

	/**
	 * Keyboard entry path. It returns YES when the native write succeeds. On failure it shows one
	 * of two messages, chosen by whether the target track is a percussion track, and returns NO.
	 */
	public boolean defaultKeyboardEntryWithPitchValue(short pitchValue, short baseOctave)
	{
		iWMKeyboardController keyboardController = editorActivityController.keyboardController;
		if (keyboardController == null)
		{
			// Without a keyboard controller nothing is attempted and NO is returned.
			Log.e(TAG, "!!! Invalid Operation !!!");
			return NO;
		}

		iWMLanguageSupport ls = appDelegate.languageSupport;
		// In harmony-entry mode on a touched note the key adds a chord tone. Otherwise a new note
		// of the selected type and dot is added.
		if (keyboardController.isHarmonyEntryMode() && foundTouchOnNote(dataHandlerID)) {
			if(!addHarmonyAtPitchValue(pitchValue, baseOctave, dataHandlerID))
			{
				int targetTrackNumber = trackNumberOfTargetTrackData(dataHandlerID);
				if (appDataHandler.isPercussionTrackAtIndex(targetTrackNumber))
				{
					editorViewSceneController.message(ls.textForMenu(4301), ls.textForMenu(4300));
				} else {
					editorViewSceneController.message(ls.textForMenu(4302), ls.textForMenu(4300));
				}

				return NO;
			}
		} else {
			short valueOfSelectedItem = editorActivityController.valueOfSelectedItem();
			short nt = noteTypeOfSelectedValue(valueOfSelectedItem);
			if (nt == 0)
			{
				// As with touch entry, a note type of 0 makes the key do nothing.
				return NO;
			}
			short dt = dotStateOfSelectedValue(valueOfSelectedItem);

			if (!addNoteDataFromKeyboard(nt, dt, pitchValue, baseOctave, dataHandlerID))
			{
				int targetTrackNumber = trackNumberOfTargetTrackData(dataHandlerID);
				if (appDataHandler.isPercussionTrackAtIndex(targetTrackNumber))
				{
					editorViewSceneController.message(ls.textForMenu(4301), ls.textForMenu(4300));
				} else {
					editorViewSceneController.message(ls.textForMenu(4302), ls.textForMenu(4300));
				}

				return NO;
			}
		}

		return YES;
	}

	private native void addHarmonyAtPitchID(int pitchID, int dataHandlerID);
	private native boolean addHarmonyAtPitchValue(short pitchValue, short baseOctave, int dataHandlerID);
	private native void addNoteData(short noteType, short dotState, int pitchID, int dataHandlerID);
	private native boolean addNoteDataFromKeyboard(int nt, short dt, short keyIndex, short baseOctave, int dataHandlerID);
	private native void changeTheNoteTo(short noteType, short dotState, int dataHandlerID);
}
