/*
 * Beams notes when the user taps two notes in the same bar and the same track: the first tap marks
 * a grouping leader, and the second applies the beam to the selected region. Press and drag use
 * the parent's note-only touch handling, and every decision happens on release. The chosen track
 * is held in editorActivityController and the bar of the first tap in startedBar, so both persist
 * between the two releases.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class BeamCommandController extends EditorCommandController {

    private static final String TAG = "[BeamCommandController]";

    /**
     * Bar of the first tapped note; it is only read after a first tap has set it.
     */
    private int startedBar;

    public BeamCommandController(iWriteMusicAppDelegate appDelegate, int commandType) {
        super(appDelegate, commandType);
    }

    @Override
    public void commandBegan() {
        super.commandBeganForNoteOnlyTouch();
        return;
    }


    @Override
    public void commandContinued() {
        super.commandContinuedForNoteOnlyTouch();
        return;
    }

    @Override
    public void commandEndedWithResult(iWMCommandResults results) {
        PointF touchPointInNotationView = trackEditorView.touchPointInNotationView;

        // A release outside any bar or off the editor keeps the command active.
        if ((targetBar == 0) || (!trackEditorView.containsPoint(touchPointInNotationView))) {
            results.clearCurrentCommand = NO;
            return;
        }

        int trackNumber = trackEditorView.trackNumber;
        setEditingPointAtTouchLocationInBarForCommand(touchPointInNotationView.x, targetBar, commandType, dataHandlerID);

        if (foundTouchOnNote(dataHandlerID)) {
            PointF indicatorPoint = new PointF(touchPointInNotationView.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorPoint, trackEditorView.getHeight(),0);

            // A value of -1 means no first note has been chosen yet.
            int trackNumberOfTheLastSelection = editorActivityController.trackNumberOfTheLastSelection();
            if (trackNumberOfTheLastSelection == -1) {
                editorActivityController.setTrackNumberOfTheLastSelection(trackNumber);
                // The first note becomes the leader; the command stays active and the editing
                // indicator is swapped for a fixed selected-location indicator.
                setCurrentTargetAsGroupingLeader(dataHandlerID);

                locationIndicatorController.showSelectedLocationIndicator(indicatorPoint, trackEditorView.getHeight());
                locationIndicatorController.hideEditingLocationIndicator();

                results.clearCurrentCommand = NO;
                startedBar = targetBar;
            } else if (trackNumberOfTheLastSelection == trackNumber) {
                // A second tap in a different bar from the first is refused, as is a region that
                // canSetBeam rejects; in both cases the command stays active.
                if (startedBar != targetBar) {
                    editorViewSceneController.message(languageSupport.textForMenu(4085), languageSupport.textForMenu(4067));
                    results.clearCurrentCommand = NO;
                } else if ((!appDataHandler.canSetBeam(dataHandlerID))) {
                    editorViewSceneController.message(languageSupport.textForMenu(4068), languageSupport.textForMenu(4067));
                    results.clearCurrentCommand = NO;
                } else {
                    appDataHandler.setBeamOnSelectedRegion(dataHandlerID);
                    results.mustRedraw = YES;
                }

                // Whatever the second tap produced, the selection is reset so the next tap starts
                // a new group.
                appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(dataHandlerID);
                editorActivityController.clearTrackNumberOfTheLastSelection();

                locationIndicatorController.hideSelectedLocationIndicator();

                if (editorActivityController.currentCommandIsLocked()) {
                    results.clearCurrentCommand = NO;
                }
            } else {

                // A second tap on another track cancels the selection and keeps the command for a
                // fresh first tap.
                editorViewSceneController.message(languageSupport.textForMenu(4069), languageSupport.textForMenu(4067));

                editorActivityController.clearTrackNumberOfTheLastSelection();
                appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(dataHandlerID);

                locationIndicatorController.hideEditingLocationIndicator();

                results.clearCurrentCommand = NO;
            }
        } else {
            // A tap that is not on a note only shows a message; any pending selection is kept.
            locationIndicatorController.hideEditingLocationIndicator();
            editorViewSceneController.message(languageSupport.textForMenu(4070), languageSupport.textForMenu(4067));
            results.clearCurrentCommand = NO;
        }
        return;
    }


}
