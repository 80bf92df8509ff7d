/*
 * Handles the touch gesture for changing a bar's style. The begin and move steps reuse the
 * superclass's anywhere-touch handlers. The end step checks the touch and validates the selected
 * style against the bar, then applies it. Afterwards it widens the bar regions in the result that
 * must be redrawn or re-archived.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class BarStyleCommandController extends EditorCommandController {

    private final static String TAG = "[BarStyleCommandController]";


    // ************************************** I N I T I A L I Z E R S ****************************************


    public BarStyleCommandController(iWriteMusicAppDelegate theAppDelegate, int theCommandType) {
        super(theAppDelegate, theCommandType);
    }


    // ******************************* O V E R R I D A B L E   M E T H O D S  ********************************


    @Override
    public void commandBegan() {

        super.commandBeganForAnywhereTouch();

    }


    @Override
    public void commandContinued() {

        super.commandContinuedForAnywhereTouch();

    }


    @Override
    public void commandEndedWithResult(iWMCommandResults result) {

        PointF touchPoint = trackEditorView.touchPointInNotationView;

        // A touch counts only inside a bar (targetBar not 0) and within the track editor's bounds;
        // otherwise the command stays active.
        boolean hasValue = (targetBar != 0) && trackEditorView.containsPoint(touchPoint);
        if (hasValue) {

            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);
            short barStyleValue = editorActivityController.valueOfSelectedItem();

            // Bar style 2 must be set by touching a barline
            if ((barStyleValue == 2) && !foundTouchOnBarline(dataHandlerID)) {

                int barStyleTextID = appDataHandler.textIDForBarStyle(barStyleValue);
                editorViewSceneController.message(languageSupport.textForMenu(4075), languageSupport.messageTitleForTargetItemEntry(barStyleTextID));
                result.clearCurrentCommand = NO;

            } else if (!appDataHandler.hasBarlineAtTheEndOfBar(targetBar, dataHandlerID)) {

                // A bar with no barline at its end is refused with a spoken message, and the
                // command stays active.
                editorViewSceneController.say(languageSupport.textForMenu(4078));
                result.clearCurrentCommand = NO;

            } else {

                // Check if target bar is part of a multibar rest
                boolean multiBarRestIsSet = appDataHandler.multiBarRestIsSetOnBar(targetBar, dataHandlerID);

                // The multibar rest state is read before this update, so it reflects the bar as it
                // was before the change.
                appDataHandler.updateBarStyleOfBar(barStyleValue, targetBar, dataHandlerID);

                // Style 2 also brings the preceding bar into both update regions; for targetBar 5
                // both regions start at bar 4. Bar 1 is skipped because it has no preceding bar.
                if ((barStyleValue == 2) && (targetBar > 1)) {
                    result.barRegionToUpdateDrawingLocations[0] = targetBar - 1;
                    result.barRegionToUpdateArchivedContents[0] = targetBar - 1;
                }

                if (multiBarRestIsSet) {
                    int[] barRegion = getBarRegionToUpdate(dataHandlerID);
                    // Takes the union of the two regions: a helper region of 3 to 8 and a result
                    // region of 4 to 6 give 3 to 8.
                    result.barRegionToUpdateArchivedContents[0] = Math.min(barRegion[0], result.barRegionToUpdateArchivedContents[0]);
                    result.barRegionToUpdateArchivedContents[1] = Math.max(barRegion[1], result.barRegionToUpdateArchivedContents[1]);
                }

                result.mustRedraw = YES;
                // A locked command stays selected after the change.
                if (editorActivityController.currentCommandIsLocked()) {
                    result.clearCurrentCommand = NO;
                }

            }

        } else {

            result.clearCurrentCommand = NO;

        }

    }


}
