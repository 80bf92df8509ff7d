/*
 * Runs the editor command that enters a tempo term on a note or rest; touch start and move reuse
 * the shared note/rest handlers. On release, either the one-flick view supplies the entry or the
 * touch must land on a note or rest. The value to enter comes from the activity controller, and on
 * failure an alert names it.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class TempoTermCommandController extends EditorCommandController {

    private static final String TAG = "[TempoTermCommandController]";

    /** Override **/

    public void commandBegan() { commandBeganForNoteOrRestTouch(); }

    public void commandContinued() { commandContinuedForNoteOrRestTouch(); }

    public void commandEndedWithResult(iWMCommandResults results) {

        PointF notationTouchPoint = notationView.touchPoint;
        PointF screenTouchPoint = notationView.touchPointInScreen;
        boolean resultToEnterOneFlick = NO;
        short valueToEnter;

        // In one-flick mode the entry can only go ahead while the flick view is on; otherwise the
        // command stays active and nothing is entered.
        if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
            if (!editorToolBoxController.oneFlickViewIsOn()) {
                results.clearCurrentCommand = NO;
                return;
            }
            editorToolBoxController.updateOneFlickViewForPoint(screenTouchPoint);

            resultToEnterOneFlick = YES;
        } else {
            // Set editing point
            setEditingPointAtTouchLocationInBarForCommand(notationTouchPoint.x, targetBar, commandType, dataHandlerID);
            // Is it valid for entry
            if (foundTouchOnNoteOrRest(dataHandlerID)) {
                // Indicate editing point on TrackEditor
                PointF indLocation = new PointF(notationTouchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(indLocation,
                        trackEditorView.getHeight(), 0);

                resultToEnterOneFlick = YES;
            }
        }
        // Tempo term value to enter
        valueToEnter = editorActivityController.valueOfSelectedItem();

        // A value of -10000 is logged as an error, and the steps below run either way.
        if (valueToEnter == -10000) {
            Log.e(TAG, " !!! Invalid Value Selection !!!");
        }

        if (resultToEnterOneFlick) {
            // Enter tempo term value
            updateTempoTermWith(valueToEnter, dataHandlerID);

            // Set redraw flag
            results.mustRedraw = YES;

            // Check to see if command lock is on
            if (editorActivityController.currentCommandIsLocked()) {
                results.clearCurrentCommand = NO;
            }
        } else {
            // The native call turns the value into a text ID so that the alert can name the item
            // that could not be placed.
            int valueTextID = textIDForTempoTermValue(valueToEnter);

            // Display alert
            editorViewSceneController.message(languageSupport.textForMenu(4183),
                    languageSupport.messageTitleForTargetItemEntry(valueTextID));

            results.clearCurrentCommand = NO;
        }
    }

    // JNI Methods
    native private void updateTempoTermWith(int value, int dataHandler);
    native private int textIDForTempoTermValue(int value);

    /** Constructor **/

    public TempoTermCommandController(iWriteMusicAppDelegate delegate, int name) {
        super(delegate, name);
    }
}
