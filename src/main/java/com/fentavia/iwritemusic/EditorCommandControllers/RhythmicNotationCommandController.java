/*
 * Applies or clears rhythmic notation over a range chosen with two taps on one track. Touch start
 * and move use the base class's note and grace-note zone handling. The first tap that ends on a
 * note or grace note records the track and makes the target the grouping leader. A second tap on
 * the same track asks whether to apply or clear, calls the matching native method, records the bar
 * region to update and clears the selection state. A second tap on another track only shows a
 * message.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class RhythmicNotationCommandController extends EditorCommandController {

// Public Constructor
public RhythmicNotationCommandController(iWriteMusicAppDelegate appDelegate, int comType){
    super(appDelegate,comType);
}

// Private Constants
private static final String TAG = "[RhythmicNotationCommandController]";

/**
 * Both native methods work on the data held under the given dataHandlerID.
 */
private native void applyRhythmicNotation(int dataHandlerID);
private native void clearRhythmicNotation(int dataHandlerID);

public void commandBegan(){
    super.commandBeganForNoteOrGraceNoteZoneTouch();
}

public void commandContinued(){
    super.commandContinuedForNoteOrGraceNoteZoneTouch();
}

public void commandEndedWithResult(final iWMCommandResults sharedCommandResult){
    final int trackNumber = trackEditorView.trackNumber;
    PointF touchPoint = trackEditorView.touchPointInNotationView;
    // No target bar or a touch outside the track ends the command with no change, keeping it
    // selected.
    if((targetBar==0) || !trackEditorView.containsPoint(touchPoint)){
        sharedCommandResult.clearCurrentCommand = false;
        return;
    }
    setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);
    boolean touchFoundOnNote = foundTouchOnNote(dataHandlerID);
    boolean touchFoundOnGraceNote = foundTouchInGraceNoteZone(dataHandlerID);
    // A tap on neither a note nor a grace-note zone shows a message and leaves any selection
    // already started as it is.
    if(!touchFoundOnNote && !touchFoundOnGraceNote){
        locationIndicatorController.hideEditingLocationIndicator();
        String msg = languageSupport.textForMenu(4163);
        editorViewSceneController.message(languageSupport.textForMenu(4070),msg);
        sharedCommandResult.clearCurrentCommand = false;
        return;
    }
    // -1 means no selection is in progress; the value is read before this tap changes anything.
    final int savedLastSelectedTrackNumber = editorActivityController.trackNumberOfTheLastSelection();
    // show editing point indicator
    PointF editingPointLocation = new PointF(touchPoint.x,trackEditorView.getCenter().y);
    locationIndicatorController.showEditingLocationIndicatorAtPoint(editingPointLocation, trackEditorView.getHeight(), 0);
    if(savedLastSelectedTrackNumber==-1){
        // new selection start
        editorActivityController.setTrackNumberOfTheLastSelection(trackNumber);
        // This target becomes the grouping leader, the start of the range.
        setCurrentTargetAsGroupingLeader(dataHandlerID);
        // show selected Rect with Note
        if(touchFoundOnNote==YES){
            PointF selectedPointLocation = new PointF(touchPoint.x,trackEditorView.getCenter().y);
            locationIndicatorController.showSelectedLocationIndicator(selectedPointLocation, trackEditorView.getHeight());
        }
        else{
            // For a grace note the group's zone rectangle is used, with entries 1 and 3 replaced
            // by the track's top and height.
            float [] selectedRect = zoneRectOfTargetGraceNoteGroup();
            selectedRect[1] = trackEditorView.top;
            selectedRect[3] = trackEditorView.getHeight();
            locationIndicatorController.showSelectedLocationIndicatorAtRect(selectedRect);
        }
        locationIndicatorController.hideEditingLocationIndicator();
        // Keeping the command selected lets the second tap reach this controller.
        sharedCommandResult.clearCurrentCommand = false;
    }
    else if(savedLastSelectedTrackNumber == trackNumber){
        // get xLocation of all the elements in range
        sharedCommandResult.mustRedraw = YES;
        // Highlights every element of the selected region before asking the user.
        float [] xLocationsOfSelectedElements = xLocationsOfSelectedRegion(dataHandlerID);
        locationIndicatorController.setSelectedLocationIndicatorRegion(xLocationsOfSelectedElements);
        locationIndicatorController.hideEditingLocationIndicator();
        // get user command on it
        String[] menuItemTexts = {languageSupport.textForMenu(1007),languageSupport.textForMenu(1011)};
        String msg = languageSupport.textForMenu(4163);
        int wb = editorViewSceneController.ask(null,msg,menuItemTexts);
        // Answer 0 applies rhythmic notation; any other answer clears it.
        if(wb!=0){
            clearRhythmicNotation(dataHandlerID);
        }
        else{
            applyRhythmicNotation(dataHandlerID);
        }
        int[] updateRegion = getBarRegionToUpdate(dataHandlerID);
        sharedCommandResult.barRegionToUpdateDrawingLocations[0] = updateRegion[0];
        sharedCommandResult.barRegionToUpdateDrawingLocations[1] = updateRegion[1];
        sharedCommandResult.barRegionToUpdateArchivedContents[0] = updateRegion[0];
        sharedCommandResult.barRegionToUpdateArchivedContents[1] = updateRegion[1];
        // Grouping leaders on all tracks and the last-selection track are cleared after the edit,
        // along with the selection highlight.
        appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(dataHandlerID);
        editorActivityController.clearTrackNumberOfTheLastSelection();
        locationIndicatorController.hideSelectedLocationIndicator();
        if(editorActivityController.currentCommandIsLocked() == YES){
            sharedCommandResult.clearCurrentCommand = false;
        }
    }
    else{
        // selection was started on another track
        editorViewSceneController.message(languageSupport.textForMenu(4069),languageSupport.textForMenu(4163));
        // The stored start track is left unchanged here, so the selection begun on the other track
        // remains.
        sharedCommandResult.clearCurrentCommand = false;
    }
}

}
