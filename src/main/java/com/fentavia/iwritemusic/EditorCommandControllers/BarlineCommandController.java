/*
 * Handles the touch sequence of the barline command: press and drag move an indicator over a
 * barline or an empty spot in the target bar, and release either restyles the barline of that bar
 * or inserts a new barline there. All three handlers read the touch point, targetBar and
 * dataHandlerID inherited from EditorCommandController. Each one first sets the editing point from
 * the touch x and then asks whether that point lies on a barline or on none of the core notation
 * items. Work is handed back through the iWMCommandResults flags instead of drawing here.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class BarlineCommandController extends EditorCommandController {

    private static final String TAG = "[BarlineCommandController]";

    public BarlineCommandController(iWriteMusicAppDelegate appDelegate, int commandType) {
        super(appDelegate, commandType);
    }

    @Override
    public void commandBegan() {
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        // A targetBar of 0 means no bar lies under the touch, so press gives no feedback at all.
        if (targetBar > 0) {
            if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
            }

            // Moves the editing position to the touch x so the two checks below test the spot
            // under the finger.
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);

            if ( (foundTouchOnBarline(dataHandlerID)) ||
                    (foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) ) {

                if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                    editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
                }

                // The indicator sits at the touch x, is centred vertically in the track editor and
                // spans its full height.
                PointF indicatorPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorPoint, trackEditorView.getHeight(),0);
            }

        }

        return;
    }


    @Override
    public void commandContinued() {
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        // While the one-flick picker is open, drags steer only the picker and the indicator logic
        // below is skipped.
        if (editorToolBoxController.oneFlickViewIsOn()) {
            editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
        } else {

            // Leaving the track editor hides the indicator and sets skipCommandHandlings on the
            // view before stopping.
            if ( !trackEditorView.containsPoint(touchPoint) ) {
                locationIndicatorController.hideEditingLocationIndicator();
                trackEditorView.skipCommandHandlings = true;
                return;
            }

            if (targetBar == 0) {
                locationIndicatorController.hideEditingLocationIndicator();
                return;
            }

            // Only commands without one-flick entry follow the finger; for one-flick commands the
            // editing point chosen on press stays where it was.
            if (!editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);

                // Unlike press, dragging shows the indicator only over a barline, not over an
                // empty spot.
                if (foundTouchOnBarline(dataHandlerID)) {
                    if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                        editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
                    }

                    PointF indicatorPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                    locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorPoint, trackEditorView.getHeight(), 0);
                } else {
                    locationIndicatorController.hideEditingLocationIndicator();
                }
            }
        }
        return;
    }

    @Override
    public void commandEndedWithResult(iWMCommandResults results) {
        PointF touchPointInNotationView = trackEditorView.touchPointInNotationView;

        // Without a time signature nothing is edited: a message is spoken and results are left
        // untouched, so clearCurrentCommand keeps whatever value it already had.
        if (appDataHandler.hasNoTimeSignature() ) {
            int textID = 4071;
            editorViewSceneController.say(languageSupport.textForMenu(textID));
            return;
        }

        // A one-flick command reuses the editing point set on press; if its picker is closed, the
        // command stays active for another try.
        if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
            if (!editorToolBoxController.oneFlickViewIsOn()) {
                results.clearCurrentCommand = NO;
                return;
            }
        } else {
            // A release outside any bar or outside the editor keeps the command active instead of
            // ending it.
            if ((targetBar == 0) || (!trackEditorView.containsPoint(touchPointInNotationView))) {
                results.clearCurrentCommand = NO;
                return;
            }

            setEditingPointAtTouchLocationInBarForCommand(touchPointInNotationView.x, targetBar, commandType, dataHandlerID);
        }

        // Runs before the hit tests, so they see the position as adjusted for after-grace notes.
        appDataHandler.avoidAfterGraceNotePositioning(dataHandlerID);

        if (foundTouchOnBarline(dataHandlerID)) {

            // Restyling an existing barline: the stored style of targetBar together with the style
            // picked in the tool box decides the value written.
            short barlineStyleOfBar = appDataHandler.barlineStyleOfBar(targetBar, dataHandlerID);
            short valueOfSelectedItem = editorActivityController.valueOfSelectedItem();

            // Ask the user before combining the existing and the selected barline style
            switch (barlineStyleOfBar) {
                // Only four pairs prompt the user: existing 1 with picked 3 or 4, and existing 3
                // or 4 with picked 1. A nonzero answer, meaning any item but the first, replaces
                // the pick; for example, existing 1 with picked 3 becomes 6. An answer of 0 keeps
                // the pick, which then overwrites the old style. Every other pair writes the pick
                // unchanged.
                case 1: {
                    if (valueOfSelectedItem == 3) {

                        String items[] = {languageSupport.textForMenu(4073), languageSupport.textForMenu(4074)};
                        if (editorViewSceneController.ask(null, languageSupport.textForMenu(4072), items) != 0) {
                            valueOfSelectedItem = 6;
                        }
                    } else if (valueOfSelectedItem == 4) {

                        String items[] = {languageSupport.textForMenu(4073), languageSupport.textForMenu(4074)};
                        if (editorViewSceneController.ask(null, languageSupport.textForMenu(4072), items) != 0) {
                            valueOfSelectedItem = 7;
                        }
                    }
                }
                break;
                case 3: {
                    if (valueOfSelectedItem == 1) {
                        String items[] = {languageSupport.textForMenu(4073), languageSupport.textForMenu(4074)};
                        if (editorViewSceneController.ask(null, languageSupport.textForMenu(4072), items) != 0) {
                            valueOfSelectedItem = 6;
                        }
                    }
                }
                break;
                case 4: {
                    if (valueOfSelectedItem == 1) {
                        String items[] = {languageSupport.textForMenu(4073), languageSupport.textForMenu(4074)};
                        if (editorViewSceneController.ask(null, languageSupport.textForMenu(4072), items) != 0) {
                            valueOfSelectedItem = 7;
                        }
                    }
                }
            }

            // Only the style value changes, so a redraw is requested without rebuilding the
            // editor.
            appDataHandler.updateBarlineStyleAtBar(valueOfSelectedItem, targetBar, dataHandlerID);
            results.mustRedraw = YES;

        } else if (foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) {

            // An empty spot gets a new barline of the picked style inside targetBar.
            short valueOfSelectedItem = editorActivityController.valueOfSelectedItem();
            appDataHandler.insertBarlineAtBar(valueOfSelectedItem, targetBar, dataHandlerID);

            // Drawing locations are refreshed for the bar that was split and the one after it; for
            // example, targetBar 5 gives bars 5 to 6.
            results.barRegionToUpdateDrawingLocations[0] = targetBar;
            results.barRegionToUpdateDrawingLocations[1] = targetBar + 1;

            // Archived contents are refreshed from the start of the region reported for this
            // handler through the last barline, which is read after the insert.
            int[] barRegionToUpdate = getBarRegionToUpdate(dataHandlerID);
            results.barRegionToUpdateArchivedContents[0] = barRegionToUpdate[0];
            results.barRegionToUpdateArchivedContents[1] = appDataHandler.lastBarlineNumber();

            // An insert changes the bar structure, so the editor is rebuilt as well as redrawn.
            results.mustRebuildEditor = true;
            results.mustRedraw = YES;
        }

        // A locked command stays active after any outcome, so several barlines can be placed in a
        // row.
        if (editorActivityController.currentCommandIsLocked()) {
            results.clearCurrentCommand = NO;
        }
        return;
    }


}
