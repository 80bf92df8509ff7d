/*
 * Pastes copied notation at a touched point in a bar where no existing notation item lies. Begin
 * and move set the editing point from the touch and show the editing indicator only over empty
 * space. The release repeats that check and, on success, calls the data handler's paste, which
 * returns the first and last bars it changed. Those bars go into the results for both
 * drawing-location and archive updates, widened by one bar when a new barline was added after the
 * last changed bar.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class PasteCommandController extends EditorCommandController {

    //============================================================
    //
    //  Private Constants
    //
    //============================================================
    private static final String TAG = "[PasteCommandController]";


    //============================================================
    //
    //  Initialization
    //
    //============================================================
    public PasteCommandController(iWriteMusicAppDelegate passedAppDelegate, int commandType) {
        super(passedAppDelegate, commandType);
    }


    //============================================================
    //
    //  Public Controller Actions from Our Own Interface
    //
    //============================================================
    public void commandBegan() {
        PointF touchPointInNotationView = trackEditorView.touchPointInNotationView;
        PointF locationIndicatorPoint;

        // Only a positive targetBar sets the editing point. A touch that starts outside any bar
        // shows nothing.
        if (targetBar > 0) {

            // The foundTouchOnNoneOfNotationCoreItems check tests the editing point set here, so
            // this call must come first.
            setEditingPointAtTouchLocationInBarForCommand(touchPointInNotationView.x, targetBar, commandType, dataHandlerID);

            if (foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) {
                // No special indication has to be done here.

                locationIndicatorPoint = new PointF(touchPointInNotationView.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(locationIndicatorPoint, (float) trackEditorView.getHeight(), 0);
            }
        }
    }

    public void commandContinued() {
        PointF touchPointInNotationView = trackEditorView.touchPointInNotationView;
        PointF locationIndicatorPoint;

        // Leaving the editor or the bars flags the track editor to skip further handling of this
        // gesture.
        if ((targetBar == 0) || (!trackEditorView.containsPoint(touchPointInNotationView))) {
            locationIndicatorController.hideSelectedLocationIndicator();
            trackEditorView.skipCommandHandlings = YES;
        } else {
            // Show and hide appropriate indicators.
            setEditingPointAtTouchLocationInBarForCommand(touchPointInNotationView.x, targetBar, commandType, dataHandlerID);
            if ( (foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) && (trackEditorView.containsPoint(touchPointInNotationView)) ) {
                // No special indication has to be done here.
                locationIndicatorPoint = new PointF(touchPointInNotationView.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(locationIndicatorPoint, (float) trackEditorView.getHeight(), 0);
            } else {
                locationIndicatorController.hideSelectedLocationIndicator();
            }
        }
    }

    public void commandEndedWithResult(iWMCommandResults results) {
        PointF touchPointInNotationView = trackEditorView.touchPointInNotationView;
        int previouslyLastModifiedBar;
        boolean foundLastModifiedBar;
        int documentDataHandlerID;
        int[] barRegion;

        // No target bar: a message is shown and the command stays active for another try.
        if (targetBar == 0){
            editorViewSceneController.message(languageSupport.textForMenu(4148), languageSupport.textForMenu(4146));
            results.clearCurrentCommand = NO;
        } else {

            if ( !(trackEditorView.containsPoint(touchPointInNotationView)) ) {
                // In case after the command, you released in this track and it was out of the editor area.
                results.clearCurrentCommand = NO;
            } else {

                // Set the editing point at the touch location.
                setEditingPointAtTouchLocationInBarForCommand(touchPointInNotationView.x, targetBar, commandType, dataHandlerID);

                // A paste is allowed only on empty space; a release over an existing item shows a
                // message instead.
                if (foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) {
                    // properly found
                    barRegion = appDataHandler.pasteCopiedNotationDataAndGetUpdatedBarRegion(dataHandlerID);
                    results.mustRedraw = YES;
                    results.mustRebuildEditor = YES;
                    results.barRegionToUpdateDrawingLocations[0] = barRegion[0];
                    results.barRegionToUpdateDrawingLocations[1] = barRegion[1];
                    results.barRegionToUpdateArchivedContents[0] = barRegion[0];
                    results.barRegionToUpdateArchivedContents[1] = barRegion[1];
                    // Only a locked command sets clearCurrentCommand to NO, which keeps it active
                    // for further pastes.
                    if (editorActivityController.currentCommandIsLocked()) {
                        results.clearCurrentCommand = NO;
                    }

                    // The last changed bar must be read before the increment below. The barline
                    // check takes the document-level data handler, not this command's.
                    previouslyLastModifiedBar = results.barRegionToUpdateDrawingLocations[1];
                    documentDataHandlerID = commandDataHandlerForCommandType(32);
                    foundLastModifiedBar = appDataHandler.addedNewBarlineAfterLastModifiedBar(previouslyLastModifiedBar, documentDataHandlerID);
                    if (foundLastModifiedBar) {
                        // If a new barline was made after the previously last modified bar, it must be redrawn again.
                        results.mustRedraw = YES;
                        results.mustRebuildEditor = YES;
                        // For example, if the paste changed bars 3 to 5 and a barline was added
                        // after bar 5, both regions become 3 to 6.
                        results.barRegionToUpdateDrawingLocations[1]++;
                        results.barRegionToUpdateArchivedContents[1]++;
                    }
                } else {
                    locationIndicatorController.hideSelectedLocationIndicator();
                    editorViewSceneController.message(languageSupport.textForMenu(4149), languageSupport.textForMenu(4146));
                    results.clearCurrentCommand = NO;
                }
            }
        }
    }

}
