/*
 * Places an octave mark over a span of notes or grace-note groups on one track, chosen by two
 * separate releases. commandBegan and commandContinued move the native editing point to the touch
 * and show the editing location indicator over notes or grace-note zones. They also open the
 * one-flick view when the command asks for it and no first selection exists yet.
 * commandEndedWithResult relies on the editor's stored last-selection track number: -1 makes the
 * release a first selection, which stores a grouping leader; a later release on the same track
 * applies the native setOctaveMark. All native calls share the base class's dataHandlerID.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class OctaveMarkCommandController extends EditorCommandController {

    //============================================================
    //
    //  Private Constants
    //
    //============================================================
    private static final String TAG = "[OctaveMarkCommandController]";


    //============================================================
    //
    //  Initialization
    //
    //============================================================
    public OctaveMarkCommandController(iWriteMusicAppDelegate passedAppDelegate, int commandType) {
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
        int trackNumberOfTheLastSelection;
        PointF locationIndicatorPoint;

        // A targetBar of 0 is treated as no target, so nothing is set or shown for this touch.
        if (targetBar > 0){

            // Moves the native editing point to the touch x inside targetBar. The foundTouch
            // checks below test this point, so it has to be set first.
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);

            if ( (foundTouchOnNote(dataHandlerID)) || (foundTouchInGraceNoteZone(dataHandlerID)) ){
                trackNumberOfTheLastSelection = editorActivityController.trackNumberOfTheLastSelection();
                // The one-flick view opens only while no first selection is stored (-1), so the
                // value is picked at the start of the two-step selection.
                if ( (editorToolBoxController.currentCommandRequiresOneFlickEntry()) && (trackNumberOfTheLastSelection == -1) ){
                    editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
                }

                // The indicator follows the touch horizontally but is centred on the track editor
                // vertically and spans its full height.
                locationIndicatorPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(locationIndicatorPoint, (float) trackEditorView.getHeight(), 0);
            }

        }

    }

    public void commandContinued() {
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;
        int trackNumberOfTheLastSelection;
        PointF locationIndicatorPoint;

        // While the one-flick view is open, drags go only to that view and the editing point stays
        // where the touch began.
        if (editorToolBoxController.oneFlickViewIsOn()){
            editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
        } else {
            if ( (targetBar == 0)  ||  (!trackEditorView.containsPoint(touchPoint)) ) {
                // In case when the touch location was not supposed to be considered.
                locationIndicatorController.hideEditingLocationIndicator();
                // The touch left the editor or has no target bar, so the track editor is told to
                // skip further handling of this gesture.
                trackEditorView.skipCommandHandlings = YES;
            } else {
                setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);
                if ( (foundTouchOnNote(dataHandlerID)) || (foundTouchInGraceNoteZone(dataHandlerID)) ){
                    trackNumberOfTheLastSelection = editorActivityController.trackNumberOfTheLastSelection();
                    if ( (editorToolBoxController.currentCommandRequiresOneFlickEntry()) && (trackNumberOfTheLastSelection == -1) ){
                        editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
                    }

                    locationIndicatorPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                    locationIndicatorController.showEditingLocationIndicatorAtPoint(locationIndicatorPoint, (float) trackEditorView.getHeight(), 0);
                } else {
                    // Over anything other than a note or grace-note zone the indicator is hidden
                    // rather than left at an old position.
                    locationIndicatorController.hideEditingLocationIndicator();
                }
            }
        }

    }

    public void commandEndedWithResult(iWMCommandResults results) {
        int trackNumber = trackEditorView.trackNumber;
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;
        int trackNumberOfTheLastSelection;
        short valueOfSelectedItem;
        PointF locationIndicatorPoint;
        float[] locationIndicatorRegion;

        // -1 means no first selection is stored; any other value is the track number where the
        // first selection was made.
        trackNumberOfTheLastSelection = editorActivityController.trackNumberOfTheLastSelection();
        if (trackNumberOfTheLastSelection == -1) {
            // This is the first selection.

            // First, save on the command data, if you haven't yet. This is necessary.
            if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                // With one-flick entry the editing point was already set during begin and move, so
                // only the one-flick view gets the release point. Otherwise the point is set here
                // from the release.
                if (editorToolBoxController.oneFlickViewIsOn()){
                    editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
                }
            } else {
                setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);
            }

            // Then, you need to check the area.
            boolean successOnNote = (foundTouchOnNote(dataHandlerID));
            boolean successOnStem = (foundTouchInGraceNoteZone(dataHandlerID));
            // Both checks test the editing point just set. A note hit takes priority over a
            // grace-note zone hit.
            if (successOnNote) {
                if (editorToolBoxController.oneFlickViewIsOn()){
                    // When the one-flick view is showing, the selected indicator is anchored at
                    // that view's centre instead of at the raw touch.
                    locationIndicatorPoint = editorToolBoxController.oneFlickViewCenterInNotationView();
                } else {
                    locationIndicatorPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                }

                locationIndicatorController.showSelectedLocationIndicator(locationIndicatorPoint, (float) trackEditorView.getHeight());
                editorActivityController.setTrackNumberOfTheLastSelection(trackNumber);
                setCurrentTargetAsGroupingLeader(dataHandlerID);
            } else if (successOnStem) {
                // For a grace-note group the indicator covers the group's zone rectangle. Entries
                // 1 and 3 are overwritten with the track editor's top and height, so the rectangle
                // spans the whole track.
                locationIndicatorRegion = zoneRectOfTargetGraceNoteGroup();
                locationIndicatorRegion[1] = trackEditorView.top;
                locationIndicatorRegion[3] = trackEditorView.getHeight();
                locationIndicatorController.showSelectedLocationIndicatorAtRect(locationIndicatorRegion);
                editorActivityController.setTrackNumberOfTheLastSelection(trackNumber);
                setCurrentTargetAsGroupingLeader(dataHandlerID);
            }

            // In any case, after everything, hide the editing location indicator.
            locationIndicatorController.hideEditingLocationIndicator();
            // The command stays active so the next release is handled as the final selection. If
            // neither check matched, no track number was stored, so the next release is again a
            // first selection.
            results.clearCurrentCommand = NO;
        } else {
            // This is the final selection.

            // First, save on the command data, if you haven't yet. This is necessary.
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);

            boolean successOnNote = foundTouchOnNote(dataHandlerID);
            boolean successOnStem = foundTouchInGraceNoteZone(dataHandlerID);
            // A final release off any note or grace-note zone is ignored, and the first selection
            // stays for another try.
            if ( (!successOnNote) && (!successOnStem) ) {
                // Wrong point selected.
                results.clearCurrentCommand = NO;
            } else {
                valueOfSelectedItem = editorViewSceneController.editorActivityController.valueOfSelectedItem();
                // The -10000 result is only logged; processing goes on and setOctaveMark below
                // still receives it.
                if (valueOfSelectedItem == -10000){
                    Log.e(TAG, " !!! Invalid Value Selection !!!");
                }
                // Start and end must be on the same track. Otherwise a message shows the chosen
                // value and the first selection is kept.
                if (trackNumberOfTheLastSelection == trackNumber){

                    results.mustRedraw = YES;
                    // Applies the mark natively, then asks the native side which bars changed so
                    // that their archived contents are refreshed.
                    setOctaveMark(valueOfSelectedItem, dataHandlerID);
                    results.barRegionToUpdateArchivedContents = getBarRegionToUpdate(dataHandlerID);
                    // Only a locked command sets clearCurrentCommand to NO here, which keeps it
                    // ready for another mark.
                    if ( editorViewSceneController.editorActivityController.currentCommandIsLocked() ){
                        results.clearCurrentCommand = NO;
                    }
                    // Clears the grouping leaders of every track and the stored selection track.
                    // This resets the two-step state so that the next release counts as a first
                    // selection.
                    appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(dataHandlerID);
                    editorActivityController.clearTrackNumberOfTheLastSelection();
                    locationIndicatorController.hideSelectedLocationIndicator();

                } else {
                    String valueText;
                    // The native text for the chosen value is shown alongside the menu text in the
                    // cross-track message.
                    valueText = textForOctaveMarkValue(valueOfSelectedItem);
                    editorViewSceneController.message(languageSupport.textForMenu(4069), valueText);
                    results.clearCurrentCommand = NO;
                }
            }
        }
    }



    //============================================================
    //
    //  Private C++ Functions
    //
    //============================================================
    private native void setOctaveMark(int value, int notationCoreDataHandlerID);
    private native String textForOctaveMarkValue(int value);


}
