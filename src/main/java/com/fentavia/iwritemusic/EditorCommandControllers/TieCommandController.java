/*
 * Applies ties through a two-tap selection on notes within one track. Begin and continue reuse the
 * base class's note-only touch handling. On the first tap on a note, the end handler records the
 * track number and marks the target as grouping leader. A second tap on the same track sets the
 * tie on the selected region, if that is allowed, and then resets the selection. A tap on a
 * different track, or off a note, shows a message instead. Setting clearCurrentCommand to NO keeps
 * the command active between taps.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class TieCommandController extends EditorCommandController
{
	private static final String TAG = "[TieCommandController]";

	public TieCommandController(iWriteMusicAppDelegate appDelegate, int dataHandlerID)
	{
		super(appDelegate, dataHandlerID);
	}

 	public void commandBegan()
	{ super.commandBeganForNoteOnlyTouch(); }

 	public void commandContinued()
	{ super.commandContinuedForNoteOnlyTouch(); }

	public void commandEndedWithResult(iWMCommandResults sharedCommandResult)
	{
 		PointF touchPointInTrackEditorView = trackEditorView.touchPointInNotationView;

 		// With no target bar, or a touch outside this editor, the command stays active and nothing
 		// else changes.
 		if ((targetBar == 0) || !trackEditorView.containsPoint(touchPointInTrackEditorView))
		{
			sharedCommandResult.clearCurrentCommand = NO;
			return;
		}

		int trackNumber = trackEditorView.trackNumber;
		// The editing point is set from the touch x within the target bar, for this command type,
		// before the note test runs.
		setEditingPointAtTouchLocationInBarForCommand(touchPointInTrackEditorView.x, targetBar, commandType, dataHandlerID);

		if (foundTouchOnNote(dataHandlerID))
		{
			PointF editingPoint = new PointF(touchPointInTrackEditorView.x, trackEditorView.getCenter().y);
			locationIndicatorController.showEditingLocationIndicatorAtPoint(editingPoint, trackEditorView.getHeight(), 0);

			int trackNumberOfTheLastSelection = editorActivityController.trackNumberOfTheLastSelection();

			// A value of -1 means no first tap is pending, so this tap begins the selection.
			if (trackNumberOfTheLastSelection == -1)
			{
				editorActivityController.setTrackNumberOfTheLastSelection(trackEditorView.trackNumber);
				setCurrentTargetAsGroupingLeader(dataHandlerID);
				setCurrentTargetAsGroupingLeader(dataHandlerID);
				locationIndicatorController.showSelectedLocationIndicator(editingPoint, trackEditorView.getHeight());
				locationIndicatorController.hideEditingLocationIndicator();
				// The command stays current so that it can receive the second tap.
				sharedCommandResult.clearCurrentCommand = NO;
			}
			else if (trackNumberOfTheLastSelection == trackNumber)
			{
				// When a tie cannot be set, the message depends on whether the touch landed on
				// rhythmic notation; the bar region is still loaded and the selection is still
				// reset.
				if (!appDataHandler.canSetTie(dataHandlerID))
				{
					if (foundTouchOnRhythmicNotation(dataHandlerID))
						editorViewSceneController.message(languageSupport.textForMenu(4180), languageSupport.textForMenu(4169));
					else
						editorViewSceneController.message(languageSupport.textForMenu(4181), languageSupport.textForMenu(4169));

					sharedCommandResult.clearCurrentCommand = NO;
				}
				else
				{
					appDataHandler.setTieOnSelectedRegion(dataHandlerID);
					sharedCommandResult.mustRedraw = YES;
				}

				// Load the content in the shared command data
				int[] barRegionToUpdate = getBarRegionToUpdate(dataHandlerID);
				sharedCommandResult.barRegionToUpdateDrawingLocations[0] = barRegionToUpdate[0];
				sharedCommandResult.barRegionToUpdateDrawingLocations[1] = barRegionToUpdate[1];
				sharedCommandResult.barRegionToUpdateArchivedContents[0] = barRegionToUpdate[0];
				sharedCommandResult.barRegionToUpdateArchivedContents[1] = barRegionToUpdate[1];

				// Clearing the pending track and every track's grouping leader makes the next tap
				// start a new pair.
				editorActivityController.clearTrackNumberOfTheLastSelection();
				appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(dataHandlerID);
				locationIndicatorController.hideSelectedLocationIndicator();

				if (editorActivityController.currentCommandIsLocked())
					sharedCommandResult.clearCurrentCommand = NO;
			}
			else
			{
				// A second tap on another track cancels the pending selection after showing a
				// message.
				editorViewSceneController.message(languageSupport.textForMenu(4069), languageSupport.textForMenu(4169));
				editorActivityController.clearTrackNumberOfTheLastSelection();
				appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(dataHandlerID);
				locationIndicatorController.hideEditingLocationIndicator();
				sharedCommandResult.clearCurrentCommand = NO;
			}
		}
		else
		{
			// A touch that misses a note shows a message and leaves any pending first selection as
			// it was.
			locationIndicatorController.hideEditingLocationIndicator();
			editorViewSceneController.message(languageSupport.textForMenu(4181), languageSupport.textForMenu(4169));
			sharedCommandResult.clearCurrentCommand = NO;
		}
	}
 }
