/*
 * Handles the break mark command: press and drag show an indicator only where the touch falls on
 * none of the core notation items in targetBar, and release stores the picked break mark there.
 * Positions come from trackEditorView.touchPointInNotationView. Each handler sets the editing
 * point from the touch x before testing it.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class BreakMarkCommandController extends EditorCommandController {

    private static final String TAG = "[BreakMarkCommandController]";

    public BreakMarkCommandController(iWriteMusicAppDelegate appDelegate, int commandType) {
        super(appDelegate, commandType);
    }

    @Override
    public void commandBegan() {
        // Unlike the drag and release handlers, press checks neither targetBar nor whether the
        // point is inside the editor.
        PointF touchPoint = trackEditorView.touchPointInNotationView;

        setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);

        if (foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) {
            PointF indicatorPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorPoint, trackEditorView.getHeight(),0);
        }

        return;
    }

    @Override
    public void commandContinued() {
        PointF touchPoint = trackEditorView.touchPointInNotationView;

        // Leaving the bars or the editor hides the indicator and flags the view to skip further
        // handling.
        if ( (targetBar == 0) || (!trackEditorView.containsPoint(touchPoint))) {
            locationIndicatorController.hideEditingLocationIndicator();
            trackEditorView.skipCommandHandlings = true;
            return;
        }

        setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);

        if (foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) {
            PointF indicatorPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorPoint, trackEditorView.getHeight(),0);
        } else {
            locationIndicatorController.hideEditingLocationIndicator();
        }
        return;
    }

    @Override
    public void commandEndedWithResult(iWMCommandResults results) {
        PointF touchPoint = trackEditorView.touchPointInNotationView;

        if ( (targetBar == 0) || (!trackEditorView.containsPoint(touchPoint))) {
            results.clearCurrentCommand = NO;
            return;
        }

        short valueOfSelectedItem = editorActivityController.valueOfSelectedItem();
        setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);

        if (foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) {
            PointF indicatorPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorPoint, trackEditorView.getHeight(),0);

            results.mustRedraw = YES;
            // The picked break mark is written at the editing point set just above.
            appDataHandler.updateBreakMarkWith(valueOfSelectedItem, dataHandlerID);

        } else {

            // On an occupied spot the message title is built from the text ID tied to the picked
            // break mark, and the command stays active.
            int textIDForBreakMark = appDataHandler.textIDForBreakMark(valueOfSelectedItem);

            editorViewSceneController.message(languageSupport.textForMenu(4077), languageSupport.messageTitleForTargetItemEntry(textIDForBreakMark));

            results.clearCurrentCommand = NO;
        }

        // A locked command stays active even after a successful placement.
        if (editorActivityController.currentCommandIsLocked()) {
            results.clearCurrentCommand = NO;
        }
        return;
    }


}
