/*
 * Inserts rests by touch and by keyboard. While the touch starts or moves, it is sorted into zone
 * 0 (on none of the core items), 1 (on a note or rest) or 3 (elsewhere), and the zone styles the
 * location indicator. At touch end, the selected value is split into rest type and dot state and
 * added through appDataHandler. The affected bar region is then copied into the shared result,
 * widened by one bar when a new barline follows. The two keyboard methods add rest data at the
 * current editing point, with no indicator or result updates.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Definitions.Command.iWMDataEntryMode;
import com.fentavia.iwritemusic.SceneEditorView.CommandButton;

public class RestCommandController extends EditorCommandController {

// Public Constructor
public RestCommandController(iWriteMusicAppDelegate appDelegate, int comType){
    super(appDelegate,comType);
}

// Private Constants
private static final String TAG = "[RestCommandController]";

/**
 * Runs at touch start and does nothing when targetBar is 0.
 */
public void commandBegan(){
    PointF touchPoint = notationView.touchPoint;
    PointF touchPointInScreen =notationView.touchPointInScreen;
    if(targetBar>0){
        setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType,dataHandlerID);
        int zoneOfTouch = 0;
        // indicator type: 0 - none of the core items, 1 - note or rest, 3 - elsewhere (no indicator)
        if(foundTouchOnNoneOfNotationCoreItems(dataHandlerID) == YES){
            zoneOfTouch = 0;
        }
        else {
            zoneOfTouch = foundTouchOnNoteOrRest(dataHandlerID) ? 1 : 3;
        }
        // Zone 3 returns before the picker or the indicator appears.
        if(zoneOfTouch==3) { return; }
        if(editorToolBoxController.currentCommandRequiresOneFlickEntry()){
            editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen); // show OneFlickView
        }
        PointF editingPointLocation = new PointF(touchPoint.x, trackEditorView.getCenter().y);
        locationIndicatorController.showEditingLocationIndicatorAtPoint(editingPointLocation, trackEditorView.getHeight(), zoneOfTouch);
    }
}

/**
 * In picker mode, moves only update an open picker. Otherwise a targetBar of 0 or a point outside
 * the track hides the indicator and sets skipCommandHandlings, and zone 3 hides the indicator.
 */
public void commandContinued(){
    PointF touchPoint = notationView.touchPoint;
    PointF touchPointInScreen =notationView.touchPointInScreen;
    if(editorToolBoxController.currentCommandRequiresOneFlickEntry()){
        if(editorToolBoxController.oneFlickViewIsOn()) {
            editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
        }
    }
    else{
        if((targetBar==0) || !trackEditorView.containsPoint(touchPoint)){
            locationIndicatorController.hideEditingLocationIndicator();
            trackEditorView.skipCommandHandlings = true;
            return;
        }
        setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType,dataHandlerID);
        int zoneOfTouch = 0;
        // indicator type: 0 - none of the core items, 1 - note or rest, 3 - elsewhere (no indicator)
        if(foundTouchOnNoneOfNotationCoreItems(dataHandlerID)==YES){
            zoneOfTouch = 0;
        }
        else if(foundTouchOnNoteOrRest(dataHandlerID) == YES){
            zoneOfTouch = 1;
        }
        else{
            zoneOfTouch = 3;
        }
        if(zoneOfTouch==3) { locationIndicatorController.hideEditingLocationIndicator(); }
        else{
            PointF editingPointLocation = new PointF(touchPoint.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(editingPointLocation,trackEditorView.getHeight(),zoneOfTouch);
        }
    }
}

/**
 * Adds the rest only when a bar is targeted and the touch ends inside the track; any other case
 * keeps the command and adds nothing.
 */
public void commandEndedWithResult(final iWMCommandResults sharedCommandResult){
    PointF touchPoint = notationView.touchPoint;
    PointF touchPointInScreen =notationView.touchPointInScreen;
    if((targetBar != 0) && trackEditorView.containsPoint(touchPoint)) {
        // Here the path is chosen by the editor's data entry mode, not by
        // currentCommandRequiresOneFlickEntry as in the other two methods.
        if(editorActivityController.dataEntryMode() == iWMDataEntryMode.OneFlick){
            if(!editorToolBoxController.oneFlickViewIsOn()){
                sharedCommandResult.clearCurrentCommand = false;
                return;
            }
            editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
        }
        else{
            // The zone recomputed here only styles the indicator; it does not stop a rest being
            // added, even in zone 3.
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType,dataHandlerID);
            int zoneOfTouch = 0;
            if(foundTouchOnNoneOfNotationCoreItems(dataHandlerID)==YES){
                zoneOfTouch = 0;
            }
            else{
                zoneOfTouch = foundTouchOnNoteOrRest(dataHandlerID) ? 1 : 3;
            }
            PointF editingPointLocation = new PointF(touchPoint.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(editingPointLocation, trackEditorView.getHeight(), zoneOfTouch);
        }
        // NOW CHECK DATA VALUE
        short itemValue = editorActivityController.valueOfSelectedItem();
        // Both parts come from one selected value; a rest type of 0 means no usable selection, so
        // the command stays selected and nothing is added.
        short restType = noteTypeOfSelectedValue(itemValue);
        short dotState = dotStateOfSelectedValue(itemValue);
        if(restType==0){
            sharedCommandResult.clearCurrentCommand = false;
            return;
        }
        if(restType!=0){
            appDataHandler.addRestData(restType, dotState, dataHandlerID);
            // The first and last bar of the change are copied into both the drawing-location range
            // and the archived-content range.
            int[] updateRegion = getBarRegionToUpdate(dataHandlerID);
            sharedCommandResult.barRegionToUpdateDrawingLocations[0] = updateRegion[0];
            sharedCommandResult.barRegionToUpdateDrawingLocations[1] = updateRegion[1];
            sharedCommandResult.barRegionToUpdateArchivedContents[0] = updateRegion[0];
            sharedCommandResult.barRegionToUpdateArchivedContents[1] = updateRegion[1];
            // a new barline after the last modified bar widens the region
            int dataHandlerIDForBarlineControl = appDataHandler.getCommandDataHandlerForCommandType(32);
            if(appDataHandler.addedNewBarlineAfterLastModifiedBar(targetBar,dataHandlerIDForBarlineControl)){
                sharedCommandResult.barRegionToUpdateDrawingLocations[1]++;
                sharedCommandResult.barRegionToUpdateArchivedContents[1]++;
            }
            if (editorActivityController.currentCommandIsLocked()) {
                sharedCommandResult.clearCurrentCommand = false;
            }
            // A rest insertion requests both a redraw and an editor rebuild.
            sharedCommandResult.mustRedraw = YES;
            sharedCommandResult.mustRebuildEditor = true;
        }
        if (editorActivityController.currentCommandIsLocked()){
            sharedCommandResult.clearCurrentCommand = false;
        }
    }
    else{
        // No bar was targeted or the touch ended outside the track; nothing is added and the
        // command stays selected.
        sharedCommandResult.clearCurrentCommand = false;
    }
}

/**
 * Decodes the button's subcategory the same way as the touch path, returning false with no change
 * when the rest type is 0.
 */
public boolean defaultKeybaordEntryByRestButton(final CommandButton cButton){
    short itemValue = cButton.commandSubCategory();
    short restType = noteTypeOfSelectedValue(itemValue);
    short dotState = dotStateOfSelectedValue(itemValue);
    if(restType==0){
        return false;
    }
    appDataHandler.addRestData(restType, dotState,dataHandlerID);
    return true;
}

/**
 * Adds the given type and dot state unchecked and returns true in every case.
 */
public boolean legacyKeybaordEntryWithRestType(short restType, short dotState){
    appDataHandler.addRestData(restType, dotState,dataHandlerID);
    return true;
}

}
