/*
 * Handles the touch gesture for adding an articulation to a note. The begin and move steps reuse
 * the superclass's note-only handlers. The end step decides whether a note was hit, either through
 * the one-flick view or through a note test at the touch's x. It then stores the selected
 * articulation, or shows a message and keeps the command active.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class ArticulationCommandController extends EditorCommandController {

    private final static String TAG = "[ArticulationCommandController]";


    // **************************************  I N I T I A L I Z E R S  *****************************************


    public ArticulationCommandController(iWriteMusicAppDelegate theAppDelegate, int theCommandType) {

        super(theAppDelegate, theCommandType);

    }


    // ******************************* O V E R R I D A B L E   M E T H O D S  **********************************


    @Override
    public void commandBegan() {

        super.commandBeganForNoteOnlyTouch();

    }


    @Override
    public void commandContinued() {

        super.commandContinuedForNoteOnlyTouch();

    }


    @Override
    public void commandEndedWithResult(iWMCommandResults result) {

        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        boolean hasValue = NO;

        if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {

            if (!editorToolBoxController.oneFlickViewIsOn()) {
                result.clearCurrentCommand = NO;
                return;
            }

            editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
            hasValue = YES;

        } else {

            // Sets the editing point before foundTouchOnNote is asked, so that check runs against
            // this touch's x in targetBar.
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);
            if (foundTouchOnNote(dataHandlerID)) {
                PointF entryPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(entryPoint, trackEditorView.getHeight(), 0);
                hasValue = YES;
            }

        }


        short articulationValue = editorActivityController.valueOfSelectedItem();
        // -10000 means no valid item is selected
        if (articulationValue == -10000) {
            Log.e(TAG, " !!! Invalid Value Selection !!!");
        }

        if (hasValue) {

            appDataHandler.updateArticulationWith(articulationValue, dataHandlerID);
            result.mustRedraw = YES;

            // A locked command stays selected for the next note.
            if (editorActivityController.currentCommandIsLocked()) {
                result.clearCurrentCommand = NO;
            }

        } else {

            // The message names the selected articulation through its text ID, and the command
            // stays active so the user can touch a note again.
            short articulationType = appDataHandler.textIDForArticulation(articulationValue);
            editorViewSceneController.message(languageSupport.textForMenu(4066), languageSupport.messageTitleForTargetItemEntry(articulationType));
            result.clearCurrentCommand = NO;

        }

    }


}
