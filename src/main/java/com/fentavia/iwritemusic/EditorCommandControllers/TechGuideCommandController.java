/*
 * Applies the value chosen in the value selectors as a technical guide on a note. In one-flick
 * mode the touch only updates the one-flick view, if it is shown. Otherwise the editing point is
 * set from the touch, and the touch must fall on a note. A hit writes the value through a native
 * call and requests a redraw; a miss shows a message naming the item and keeps the command active.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

/* <b>Controller class handling user interactions and responses of “Technical Guide” commands</b>. <br><br>
 * Applies the selected tech guide value to the touched note, or through the one flick view.
 * @see EditorCommandController */
public class TechGuideCommandController extends EditorCommandController {
    private static final String TAG = "[TechGuideCommandController]";

    public TechGuideCommandController(iWriteMusicAppDelegate appDelegate, int targetCommandID) { super(appDelegate, targetCommandID); }

    @Override
    public void commandBegan() { commandBeganForNoteOnlyTouch(); }

    @Override public void commandContinued() { commandContinuedForNoteOnlyTouch(); }

    @Override
    public void commandEndedWithResult(iWMCommandResults resultToReturn) {
        final PointF touchPoint = notationView.touchPoint;
        final PointF touchPointInScreen = notationView.touchPointInScreen;
        boolean foundTouchOnTarget = (NO);

        // When the one-flick view is off, the command stays active and returns with no message and
        // no other effect.
        if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
            if (editorToolBoxController.oneFlickViewIsOn()) {
                // Uses the screen-space point, unlike the note path, which uses the notation view
                // point.
                editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
                foundTouchOnTarget = (YES);
            }
            else { resultToReturn.clearCurrentCommand = (NO); return; }
        } else {
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);

            if (foundTouchOnNote(dataHandlerID)) {
                PointF indicatorPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorPoint, trackEditorView.getHeight(), 0);
                foundTouchOnTarget = (YES);
            }
        }

        final short value = editorActivityController.valueOfSelectedItem(); // value chosen in the value selectors.
        // -10000 marks no valid selection; it is only logged, and the value is still used below.
        if (value==-10000) Log.e(TAG, "!!! Invalid Value Selection !!!");

        if (foundTouchOnTarget) {
            updateTechGuideWith(value, dataHandlerID);
            resultToReturn.mustRedraw = (YES);
            if (editorActivityController.currentCommandIsLocked()) resultToReturn.clearCurrentCommand = (NO); // keep the current command while it is locked
        } else {
            // The message title is built from the text ID the native code gives for this value.
            final int textID = textIDForTechGuide(value);
            final String errorMsg = languageSupport.textForMenu(4066);
            final String msg = languageSupport.messageTitleForTargetItemEntry(textID);
            editorViewSceneController.message(errorMsg, msg);
            resultToReturn.clearCurrentCommand = (NO); // The touch was wrong. Stay in Tech Guide command.
        }
    }

    private native void updateTechGuideWith(int value, int dataHandlerNumber);
    private native int textIDForTechGuide(int value);
}
