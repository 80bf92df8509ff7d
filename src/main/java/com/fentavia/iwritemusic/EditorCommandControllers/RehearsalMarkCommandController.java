/*
 * Places a rehearsal mark at a touched barline. Begin and move set the editing point from the
 * touch within targetBar and show the editing indicator only while that point sits on a barline.
 * The release does not move the editing point; it tests the point left by the last begin or move.
 * A target bar on a barline gets the native setRehearsalMark, and any other case shows a message.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class RehearsalMarkCommandController extends EditorCommandController {

    //============================================================
    //
    //  Private Constants
    //
    //============================================================
    private static final String TAG = "[RehearsalMarkCommandController]";


    //============================================================
    //
    //  Initialization
    //
    //============================================================
    public RehearsalMarkCommandController(iWriteMusicAppDelegate passedAppDelegate, int commandType) {
        super(passedAppDelegate, commandType);
    }


    //============================================================
    //
    //  Public Controller Actions from Our Own Interface
    //
    //============================================================
    public void commandBegan() {
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;
        PointF locationIndicatorPoint;

        // Only a positive targetBar moves the editing point. With 0, the touch start shows
        // nothing.
        if (targetBar > 0){

            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);

            if (foundTouchOnBarline(dataHandlerID)) {
                // No special indication has to be done here.

                locationIndicatorPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(locationIndicatorPoint, (float) trackEditorView.getHeight(), 0);
            }
        }
    }


    public void commandContinued() {
        PointF touchPoint = notationView.touchPoint;
        PointF locationIndicatorPoint;

        // Moving outside the track editor hides the indicator and flags the track editor to skip
        // further handling of this gesture.
        if ( (!trackEditorView.containsPoint(touchPoint)) ) {
            locationIndicatorController.hideEditingLocationIndicator();
            trackEditorView.skipCommandHandlings = YES;
        } else {

            if (targetBar == 0) {
                locationIndicatorController.hideEditingLocationIndicator();
            } else {
                // The selected indicator is hidden on each move within a bar, before the editing
                // point is reset.
                locationIndicatorController.hideSelectedLocationIndicator();
                setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);
                // The editing indicator shows only over a barline and is hidden anywhere else in
                // the bar.
                if (foundTouchOnBarline(dataHandlerID)) {
                    // No special indication has to be done here.

                    locationIndicatorPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                    locationIndicatorController.showEditingLocationIndicatorAtPoint(locationIndicatorPoint, (float) trackEditorView.getHeight(), 0);
                } else {
                    locationIndicatorController.hideEditingLocationIndicator();
                }
            }
        }


    }

    public void commandEndedWithResult(iWMCommandResults results) {
        PointF touchPointInNotationView = trackEditorView.touchPointInNotationView;

        // Both conditions are needed. The barline check reads the editing point from the last
        // begin or move, since the release sets none.
        if (targetBar > 0 && foundTouchOnBarline(dataHandlerID)) {
            // The mark goes to targetBar itself, not to the touch x.
            setRehearsalMark(targetBar, dataHandlerID);
            results.mustRedraw = YES;

            if ( editorActivityController.currentCommandIsLocked() ){
                results.clearCurrentCommand = NO;
            }
        } else {
            // A failed placement keeps the command active and asks for no redraw, so the score
            // stays as it was.
            editorViewSceneController.message(languageSupport.textForMenu(4075), languageSupport.textForMenu(4140));
            results.clearCurrentCommand = NO;
            results.mustRedraw = NO;
        }
    }

    //============================================================
    //
    //  Private C++ Functions
    //
    //============================================================
    private native void setRehearsalMark(int barNumber, int notationCoreDataHandlerID);
}
