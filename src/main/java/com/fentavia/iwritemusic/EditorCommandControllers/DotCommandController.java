/*
 * Changes the dot value of the note or rest under the finger. The began and continued phases hand
 * off to the base class's note-or-rest touch handling. Only the ended phase edits data: it sets
 * the editing point at the touch x in the target bar, then refuses tuplet members, and otherwise
 * updates the dot and checks whether a barline was appended. All outcomes go back through the
 * shared iWMCommandResults object.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

/**
 * Updates the dot value of the touched note or rest
 */
public class DotCommandController extends EditorCommandController {
    private static final String TAG = "[DotCommandController]";

    public DotCommandController(iWriteMusicAppDelegate appDelegate, int command) {
        super(appDelegate, command);
    }

    public void commandBegan() {
        super.commandBeganForNoteOrRestTouch();
    }

    public void commandContinued() {
        super.commandContinuedForNoteOrRestTouch();
    }

    public void commandEndedWithResult(iWMCommandResults cmdResult) {
        PointF touchPointInBar = trackEditorView.touchPointInNotationView;
        // A targetBar of 0 or a touch outside the track editor means there is nothing to edit.
        // Leaving the command active lets the user try again.
        if (targetBar==0 || !trackEditorView.containsPoint(touchPointInBar)) {
            cmdResult.clearCurrentCommand = NO;
            return;
        }
        // This must run before the foundTouch checks, because they look at the editing point it
        // sets for dataHandlerID.
        setEditingPointAtTouchLocationInBarForCommand(touchPointInBar.x, targetBar, commandType, dataHandlerID);
        if (foundTouchOnNoteOrRest(dataHandlerID)) {
            // The indicator sits at the touch x but is centred vertically on the track.
            PointF locationPoint = new PointF(touchPointInBar.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(locationPoint,trackEditorView.getHeight(),0);
            cmdResult.mustRedraw = YES;
            if (foundTouchOnTupletMember(dataHandlerID)) {
                // dots are not applied to tuplet members
                editorViewSceneController.say(languageSupport.textForMenu(4096));
                cmdResult.clearCurrentCommand = NO;
            } else {
                appDataHandler.updateDotValue(dataHandlerID);
                if (editorActivityController.currentCommandIsLocked()) {
                    cmdResult.clearCurrentCommand = NO;             //don't clear current command if the command is locked
                }
                int barlineDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
                // If a barline was added after the last modified bar, the upper bound of both bar
                // regions goes up by one. The extra bar is then redrawn and archived along with
                // the edited one.
                if (appDataHandler.addedNewBarlineAfterLastModifiedBar(targetBar,barlineDataHandlerID)) {
                    cmdResult.mustRedraw = YES;
                    cmdResult.mustRebuildEditor = true;
                    cmdResult.barRegionToUpdateDrawingLocations[1]++;
                    cmdResult.barRegionToUpdateArchivedContents[1]++;
                }
            }
        } else {
            cmdResult.clearCurrentCommand = NO;
        }
    }
}
