/*
 * Changes the notehead style of a notehead. Touch start and drag look up the item under the
 * finger, and only where foundItemAtPoint returns 0 do they show the editing indicator and entry
 * view. They then take the pitch from appDataHandler.pitchIDOfSelectedNotehead, not from the touch
 * height, and highlight it. When the touch ends, the style held by the selected toolbox item is
 * applied natively to that stored pitch. In one-flick mode the flick view must be up at release
 * for anything to be applied.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class NoteheadChangeCommandController extends EditorCommandController
{
	private static final String TAG = "[NoteheadChangeCommandController]";
	/**
	 * Pitch ID of the selected notehead, kept from the latest start or drag and used at release.
	 * It starts at 1000.
	 */
	private int targetPitchID;

	public NoteheadChangeCommandController(iWriteMusicAppDelegate appDelegate, int commandType)
	{
		super(appDelegate, commandType);
		targetPitchID = 1000;
	}

	@Override
	public void commandBegan()
	{
		PointF touchPoint = notationView.touchPoint;
		PointF screenPoint = notationView.touchPointInScreen;
		// Outside a bar, or when foundItemAtPoint returns anything but 0, nothing is shown.
		if (targetBar <= 0 || foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID) != 0) {
			return;
		} else {
			if (editorToolBoxController.currentCommandRequiresOneFlickEntry())
			{
				editorToolBoxController.showOneFlickViewAtPoint(screenPoint);
			}

			PointF indicatorLocation = new PointF(touchPoint.x, trackEditorView.getCenter().y);
			locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorLocation, trackEditorView.getHeight(), 0);

			PointF entryViewPoint = new PointF(indicatorLocation.x, trackEditorView.top + trackEditorView.upperHalfHeight());
			notationView.showNoteEntryView(entryViewPoint, 0);

			targetPitchID = appDataHandler.pitchIDOfSelectedNotehead(dataHandlerID);
			// The entry view only highlights the existing notehead's pitch, and the touch does not
			// choose a pitch here.
			noteEntryView.highlightPitchID(targetPitchID);
		}
	}

	@Override
	public void commandContinued()
	{
		PointF touchPoint = notationView.touchPoint;
		PointF screenPoint = notationView.touchPointInScreen;
		// While the flick view is up only it follows the finger, and the indicator and
		// targetPitchID stay as they were.
		if (editorToolBoxController.oneFlickViewIsOn())
		{
			editorToolBoxController.updateOneFlickViewForPoint(screenPoint);
		} else {
			// Leaving the track or its bars hides everything and marks the track view to skip
			// further handling of this gesture.
			if (targetBar == 0 || !trackEditorView.containsPoint(touchPoint))
			{
				locationIndicatorController.hideEditingLocationIndicator();
				noteEntryView.hideNoteEntryView();
				trackEditorView.skipCommandHandlings = YES;
			} else {
				if (foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID) == 0)
				{
					if (editorToolBoxController.currentCommandRequiresOneFlickEntry())
					{
						editorToolBoxController.showOneFlickViewAtPoint(screenPoint);
					}
					PointF indicatorLocation = new PointF(touchPoint.x, trackEditorView.getCenter().y);
					locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorLocation, trackEditorView.getHeight(), 0);

					targetPitchID = appDataHandler.pitchIDOfSelectedNotehead(dataHandlerID);

					PointF entryViewPoint = new PointF(indicatorLocation.x, trackEditorView.top + trackEditorView.upperHalfHeight());
					notationView.showNoteEntryView(entryViewPoint, 0);
					noteEntryView.highlightPitchID(targetPitchID);
				} else {
					// Over any other kind of item the indicator and entry view are hidden, but
					// targetPitchID keeps its last value.
					locationIndicatorController.hideEditingLocationIndicator();
					notationView.noteEntryView.hideNoteEntryView();
				}
			}
		}
	}

	@Override
	public void commandEndedWithResult(iWMCommandResults result)
	{
		PointF touchPoint = notationView.touchPoint;
		PointF screenPoint = notationView.touchPointInScreen;
		boolean readyForCommandExecution = NO;
		if (editorToolBoxController.currentCommandRequiresOneFlickEntry())
		{
			// With one-flick entry the command runs only if the flick view is still up, after one
			// last update at the release point.
			if (!editorToolBoxController.oneFlickViewIsOn())
			{
				result.clearCurrentCommand = NO;
				return;
			} else {
				editorToolBoxController.updateOneFlickViewForPoint(screenPoint);
				readyForCommandExecution = YES;
			}
		} else {
			// Without one-flick entry the item under the release point is checked again, and only
			// a 0 result allows the change.
			if (foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID) == 0)
			{
				PointF indicatorLocation = new PointF(touchPoint.x, trackEditorView.getCenter().y);
				locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorLocation, trackEditorView.getHeight(), 0);
				readyForCommandExecution = YES;
			}
		}

		if (readyForCommandExecution) {
			short selectedNoteheadStyle = editorActivityController.valueOfSelectedItem();
			// A selected value of -10000 applies nothing and skips the redraw, yet the lock check
			// below still runs.
			if (selectedNoteheadStyle != -10000)
			{
				applyNoteheadStyleToPitchID(selectedNoteheadStyle, targetPitchID, dataHandlerID);
				result.mustRedraw = YES;
			}

			if (editorActivityController.currentCommandIsLocked())
			{
				result.clearCurrentCommand = NO;
			}
		} else {
			// When the release is not over a valid target, a message is shown and the command
			// stays active.
			editorViewSceneController.message(languageSupport.textForMenu(4144), languageSupport.textForMenu(4145));
			result.clearCurrentCommand = NO;
		}
	}

	private native void applyNoteheadStyleToPitchID(int selectedNoteheadStyle, int pitchID, int dataHandlerID);
}
