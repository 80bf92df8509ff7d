/*
 * Handles the keyboard-entry command. During a touch it sets an editing point in the target bar
 * and shows a vertical indicator where notes can be entered. On release it connects the keyboard
 * controller to the touched track and moves the entry point. Bar 0 and touches outside the track
 * view are rejected. Grace-note mode and harmony mode further limit which touched items are
 * accepted, and the command is never cleared here.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.os.Handler;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class KeyboardEntryCommandController extends EditorCommandController {
    private static final String TAG = "[KeyboardEntryCommandController]";

    public KeyboardEntryCommandController(iWriteMusicAppDelegate appDelegate, int commandTypeToHandle) {
        super(appDelegate,commandTypeToHandle); }
    // ## MARK - EDITOR COMMAND CONTROLLER METHODS
    @Override
    public void commandBegan() {
        PointF touchToDraw = trackEditorView.touchPointInNotationView;
        // Bar 0 cannot take keyboard entry, so further handling of this touch is skipped.
        if (targetBar == 0) { trackEditorView.skipCommandHandlings = YES; return; }
        // The checks that follow take only dataHandlerID, not coordinates, so they depend on the
        // editing point set here.
        setEditingPointAtTouchLocationInBarForCommand(touchToDraw.x, targetBar, commandType, dataHandlerID);
        // command type 54 handles grace note entry
        int graceNoteDataHandler = appDataHandler.getCommandDataHandlerForCommandType(54);
        // In grace-note mode, a point that cannot take a grace note returns before any indicator
        // is shown.
        if (editorActivityController.isKeyboardGraceNoteEntryMode() && !appDataHandler.canEnterGraceNoteAtTouchPoint(graceNoteDataHandler)) return;

        if (foundTouchOnNoteOrRest(dataHandlerID)  || foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) {
            PointF touchPoint = new PointF(touchToDraw.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(touchPoint, trackEditorView.getHeight(), 0);
        }
    }

    @Override
    public void commandContinued() {
        // The track view can be null at this stage, and touch data is read from it, so the method
        // returns early.
        if (trackEditorView == null) return;
        PointF touchToDraw = trackEditorView.touchPointInNotationView;
        if (targetBar == 0 || !trackEditorView.containsPoint(touchToDraw)) {
            locationIndicatorController.hideEditingLocationIndicator();
            trackEditorView.skipCommandHandlings = YES; return;
        }
        setEditingPointAtTouchLocationInBarForCommand(touchToDraw.x, targetBar, commandType, dataHandlerID);
        int graceNoteDataHandler = appDataHandler.getCommandDataHandlerForCommandType(54);
        // The indicator shown during commandBegan is hidden once the touch moves to a point that
        // cannot take a grace note.
        if (editorActivityController.isKeyboardGraceNoteEntryMode() && !appDataHandler.canEnterGraceNoteAtTouchPoint(graceNoteDataHandler)) {
            locationIndicatorController.hideEditingLocationIndicator();
            return;
        }

        if (foundTouchOnNoteOrRest(dataHandlerID)  || foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) {
            PointF touchPoint = new PointF(touchToDraw.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(touchPoint, trackEditorView.getHeight(), 0);
        } else locationIndicatorController.hideEditingLocationIndicator();
    }

    @Override
    public void commandEndedWithResult (iWMCommandResults result) {
        if (trackEditorView == null) return;
        PointF touchToDraw = trackEditorView.touchPointInNotationView;
        // The editing point is not set again here; the checks use the one left by commandBegan or
        // commandContinued.
        if (targetBar == 0 || !trackEditorView.containsPoint(touchToDraw)) {
            result.clearCurrentCommand = NO; return;
        }
        int graceNoteDataHandler = appDataHandler.getCommandDataHandlerForCommandType(54);
        if (editorActivityController.isKeyboardGraceNoteEntryMode() && !appDataHandler.canEnterGraceNoteAtTouchPoint(graceNoteDataHandler)) {
            result.clearCurrentCommand = NO; return;
        }
        // Harmony entry needs an existing note or grace note; a rest or empty space is rejected
        // with spoken message 4006.
        if (editorActivityController.isKeyboardHarmonyEntryMode()) {
            if(!foundTouchOnNote(dataHandlerID) && !foundTouchOnGraceNote(dataHandlerID))  {
                result.clearCurrentCommand = NO; editorViewSceneController.say(languageSupport.textForMenu(4006)); return;
            }
        } else if(!foundTouchOnNoteOrRest(dataHandlerID) && !foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) {
            result.clearCurrentCommand = NO; return;
        }
        // connect the keyboard to the touched track and move the entry point after a short delay
        final int trackNumberToConnect = trackEditorView.trackNumber;
        editorActivityController.keyboardController.connectKeyboardToTrack(trackNumberToConnect, NO);
        result.clearCurrentCommand = NO;
        // The entry x is read now and applied after a 500 ms delay through a Handler bound to the
        // current thread's looper.
        final float xLocation = nextEntryLocation();
        new Handler().postDelayed(new Runnable() {
            @Override public void run() { editorActivityController.locationIndicatorController.updateEntryPointToLocation(xLocation, trackNumberToConnect); } }, 500);
    }

    // ## MARK - NATIVE METHODS
    public native void setKeyboardEntryLocationForBlankSheet();
    public native float nextEntryLocation();
    public native float heightOfConnectedTrack(int trackNumber);
}
