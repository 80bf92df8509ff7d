/*
 * Implements copy as a two-tap selection on one track. The first tap on a note, rest, barline,
 * clef change or grace-note zone marks the start and records the track. A second tap on the same
 * track sets the region, copies it through the app data handler and shows it briefly. While the
 * finger moves, a vertical editing line follows valid targets. After a copy, a delayed task clears
 * the selection and returns to the note command unless the command is locked.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.os.Handler;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.SceneEditorView.LocationIndicatorController;

public class CopyCommandController extends EditorCommandController {
    private static final String TAG = "[CopyCommandController]";

    public CopyCommandController(iWriteMusicAppDelegate appDelegate, int commandType) {
        super(appDelegate, commandType);
    }

    @Override
    public void commandBegan() {
        PointF point = trackEditorView.touchPointInNotationView;

        // The begin phase places the editing point even for bar 0 or a point outside the view;
        // those cases are filtered only on move and end.
        setEditingPointAtTouchLocationInBarForCommand(point.x, targetBar, commandType, dataHandlerID);
        if (foundTouchOnNoteOrRest(dataHandlerID) || foundTouchInGraceNoteZone(dataHandlerID) || foundTouchOnClefChange(dataHandlerID) || foundTouchOnBarline(dataHandlerID)) {
            PointF midPoint = new PointF(point.x, trackEditorView.getCenter().y);

            locationIndicatorController.showEditingLocationIndicatorAtPoint(
                    midPoint, trackEditorView.getHeight(), 0);
        }
    }

    @Override
    public void commandContinued() {
        PointF point = trackEditorView.touchPointInNotationView;

        // Bar 0 or a point outside the track hides the line and skips the rest of this touch's
        // handling.
        if (targetBar == 0 || !trackEditorView.containsPoint(point)) {
            locationIndicatorController.hideEditingLocationIndicator();
            trackEditorView.skipCommandHandlings = YES;

            return;
        }

        setEditingPointAtTouchLocationInBarForCommand(point.x, targetBar, commandType, dataHandlerID);
        if (foundTouchOnNoteOrRest(dataHandlerID) || foundTouchInGraceNoteZone(dataHandlerID) || foundTouchOnClefChange(dataHandlerID) || foundTouchOnBarline(dataHandlerID)) {
            PointF midPoint = new PointF(point.x, trackEditorView.getCenter().y);

            locationIndicatorController.showEditingLocationIndicatorAtPoint(
                    midPoint, trackEditorView.getHeight(), 0);
        } else {
            locationIndicatorController.hideEditingLocationIndicator();
        }
    }

    @Override
    public void commandEndedWithResult(iWMCommandResults commandResults) {
        int trackNumber = trackEditorView.trackNumber;
        PointF point = trackEditorView.touchPointInNotationView;

        // Every touch end in this method sets clearCurrentCommand to NO, so only the delayed reset
        // below leaves the copy command.
        if (targetBar == 0 || !trackEditorView.containsPoint(point)) {
            commandResults.clearCurrentCommand = NO;

            return;
        }

        setEditingPointAtTouchLocationInBarForCommand(point.x, targetBar, commandType, dataHandlerID);

        int lastSelectionTrackNumber = editorActivityController.trackNumberOfTheLastSelection();

        if (lastSelectionTrackNumber == -1) {
            // NO LAST SELECTION
            if (foundTouchOnBarline(dataHandlerID) || foundTouchOnNoteOrRest(dataHandlerID) || foundTouchOnClefChange(dataHandlerID)) {
                editorActivityController.setTrackNumberOfTheLastSelection(trackNumber);
                // Marks the touched item as the grouping leader that the second tap pairs with.
                setCurrentTargetAsGroupingLeader(dataHandlerID);
                PointF midPoint = new PointF(point.x, trackEditorView.getCenter().y);

                locationIndicatorController.showSelectedLocationIndicator(
                        midPoint, trackEditorView.getHeight());

                locationIndicatorController.hideEditingLocationIndicator();
            } else if (foundTouchInGraceNoteZone(dataHandlerID)) {
                editorActivityController.setTrackNumberOfTheLastSelection(trackNumber);
                setCurrentTargetAsGroupingLeader(dataHandlerID);

                // Indices 1 and 3 are the y and height slots of the rect, replaced with the track
                // view's values so the zone highlight covers the full track height.
                float[] theZoneRect = zoneRectOfTargetGraceNoteGroup();
                theZoneRect[1] = trackEditorView.top;
                theZoneRect[3] = trackEditorView.getHeight();

                locationIndicatorController.showSelectedLocationIndicatorAtRect(theZoneRect);
                locationIndicatorController.hideEditingLocationIndicator();
            } else {
                locationIndicatorController.hideEditingLocationIndicator();
                editorViewSceneController.message(languageSupport.textForMenu(4094), languageSupport.textForMenu(4095));
            }

            commandResults.clearCurrentCommand = NO;
        } else if (lastSelectionTrackNumber != trackNumber) {
            // A second tap on another track only shows a message. The stored first selection is
            // kept, so tapping back on the original track can still finish the copy.
            editorViewSceneController.message(languageSupport.textForMenu(4093), languageSupport.textForMenu(4095));

            commandResults.clearCurrentCommand = NO;
        } else {
            if (foundTouchOnBarline(dataHandlerID) || foundTouchInGraceNoteZone(dataHandlerID) || foundTouchOnNoteOrRest(dataHandlerID) || foundTouchOnClefChange(dataHandlerID)) {
                float[] xLocations = xLocationsOfSelectedRegion(dataHandlerID);
                // A region with a start but an end of 0 is stretched to the screen's right edge;
                // for example {120, 0} becomes {120, screenRight}.
                if (xLocations[0] != 0.0f && xLocations[1] == 0.0f)
                    xLocations[1] = notationView.screenRightInDefaultScale();

                locationIndicatorController.setSelectedLocationIndicatorRegion(xLocations);
                locationIndicatorController.hideEditingLocationIndicator();

                // The copy itself happens immediately; only the cleanup of the indicator and
                // command is deferred.
                appDataHandler.createCopiedNotationDataFromSelectedRegion(dataHandlerID);

                commandResults.clearCurrentCommand = NO;

                // A Handler created this way posts to the calling thread's looper, so the runnable
                // runs there after TimeToShowCopiedRegion.
                final Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // after the duration, we can clear the indicator and reset command
                        if (!editorActivityController.currentCommandIsLocked()) {
                            // Skipped while the command is locked, so a locked copy command keeps
                            // its selection and stays active.
                            editorActivityController.clearAllPreviousOrIncompleteSelections();
                            editorActivityController.resetToNoteCommand();
                        }
                    }
                };

                handler.postDelayed(runnable, LocationIndicatorController.TimeToShowCopiedRegion);
            } else {
                locationIndicatorController.hideEditingLocationIndicator();
                editorViewSceneController.message(languageSupport.textForMenu(4094), languageSupport.textForMenu(4095));

                commandResults.clearCurrentCommand = NO;
            }
        }
    }
}
