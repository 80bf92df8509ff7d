/*
 * Applies a dynamics value to a note at the touch, to an existing item, or to an existing arrow
 * touched on its side. Each phase hit-tests with foundItemAtPoint. A result of 3, or 16 together
 * with a side-of-arrow hit, targets that existing item. Otherwise the editing point is set at the
 * touch and is used only if it lands on a note. When one-flick entry is required, the flick view
 * opens at the screen touch point and, once shown, takes over the movement and release handling.
 * The ended phase applies editorActivityController's selected value through the native
 * updateDynamicsWith.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

/**
 * Handle commands for dynamics
 */
public class DynamicsCommandController extends EditorCommandController {
    private static final String TAG = "[DynamicsCommandController]";
    private int startedBar;

    public DynamicsCommandController(iWriteMusicAppDelegate appDelegate, int command) {
        super(appDelegate, command);
    }

    public void commandBegan() {
        PointF touchPointInNotationView = notationView.touchPoint;
        // The screen point positions the flick view, while the notation-view point is used for
        // every hit test.
        PointF touchPointInAppFrame = notationView.touchPointInScreen;
    	if (targetBar>0) {
            short type = foundItemAtPoint(touchPointInNotationView.x, touchPointInNotationView.y, dataHandlerID);
            // The selected-location indicator frames the existing item that will receive the
            // value.
            if (type==3) {
                float[] selectedRect = targetItemRect(dataHandlerID);
                locationIndicatorController.showSelectedLocationIndicatorAtRect(selectedRect);
        		if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
        			editorToolBoxController.showOneFlickViewAtPoint(touchPointInAppFrame);
        		}
            } else if( type==16 && foundTouchOnSideOfArrow(touchPointInNotationView.x, touchPointInNotationView.y, dataHandlerID)) {
        		if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
        			editorToolBoxController.showOneFlickViewAtPoint(touchPointInAppFrame);
        		}
                float[] selectedRect = targetItemRect(dataHandlerID);
                locationIndicatorController.showSelectedLocationIndicatorAtRect(selectedRect);
            } else {
                // There is no existing item here, so the editing point moves to the touch x and a
                // note must be found there.
                setEditingPointAtTouchLocationInBarForCommand(touchPointInNotationView.x, targetBar, commandType, dataHandlerID);
                if (foundTouchOnNote(dataHandlerID)) {
                    if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                        editorToolBoxController.showOneFlickViewAtPoint(touchPointInAppFrame);
                    }
                    PointF locationPoint = new PointF(touchPointInNotationView.x, trackEditorView.getCenter().y);
                    locationIndicatorController.showEditingLocationIndicatorAtPoint(locationPoint,trackEditorView.getHeight(),0);
                }
            }
        }
    }

    public void commandContinued() {
        PointF touchPointInNotationView = notationView.touchPoint;
        PointF touchPointInAppFrame = notationView.touchPointInScreen;
		// While the flick view is shown, movement only updates the flick choice and returns early,
		// so the target cannot change mid-flick.
		if (editorToolBoxController.oneFlickViewIsOn()) {
			editorToolBoxController.updateOneFlickViewForPoint(touchPointInAppFrame);
            return;
        }
        // Off any bar, both indicators are hidden and the track editor is flagged through
        // skipCommandHandlings.
        if (targetBar==0) {
            locationIndicatorController.hideEditingLocationIndicator();
            locationIndicatorController.hideSelectedLocationIndicator();
            trackEditorView.skipCommandHandlings = YES;
            return;
        }
        short type = foundItemAtPoint(touchPointInNotationView.x, touchPointInNotationView.y, dataHandlerID);
        if (type==3) {
            float[] selectedRect = targetItemRect(dataHandlerID);
            locationIndicatorController.showSelectedLocationIndicatorAtRect(selectedRect);
            // The editing indicator is hidden so only the selection frame is shown for an existing
            // item.
            locationIndicatorController.hideEditingLocationIndicator();
        	if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
    			editorToolBoxController.showOneFlickViewAtPoint(touchPointInAppFrame);
    		}
        } else if( type==16 && foundTouchOnSideOfArrow(touchPointInNotationView.x, touchPointInNotationView.y, dataHandlerID)) {
    		if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
    			editorToolBoxController.showOneFlickViewAtPoint(touchPointInAppFrame);
    		}
            float[] selectedRect = targetItemRect(dataHandlerID);
            locationIndicatorController.showSelectedLocationIndicatorAtRect(selectedRect);
            locationIndicatorController.hideEditingLocationIndicator();
        } else {
            setEditingPointAtTouchLocationInBarForCommand(touchPointInNotationView.x, targetBar, commandType, dataHandlerID);
            if (foundTouchOnNote(dataHandlerID)) {
                if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                    editorToolBoxController.showOneFlickViewAtPoint(touchPointInAppFrame);
                }
                PointF locationPoint = new PointF(touchPointInNotationView.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(locationPoint,trackEditorView.getHeight(),0);
            } else {
                // When the touch is not on a note, nothing can take a value, so the flick view and
                // the editing indicator are removed.
                editorToolBoxController.hideOneFlickView();
                locationIndicatorController.hideEditingLocationIndicator();
            }
            locationIndicatorController.hideSelectedLocationIndicator();
        }
    }

    public void commandEndedWithResult(iWMCommandResults cmdResult) {
    	boolean shouldUpdateValue = NO;
        PointF touchPointInNotationView = notationView.touchPoint;
        PointF touchPointInAppFrame = notationView.touchPointInScreen;
		// With one-flick entry the target comes from the earlier phases. The value is applied only
		// if the flick view is still on at release.
		if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
			if (editorToolBoxController.oneFlickViewIsOn()) {
				editorToolBoxController.updateOneFlickViewForPoint(touchPointInAppFrame);
				shouldUpdateValue = YES;
			}
		} else {
            // Without one-flick entry, the release point is hit-tested again using the same item,
            // arrow-side and note rules as the other phases.
            short type = foundItemAtPoint(touchPointInNotationView.x, touchPointInNotationView.y, dataHandlerID);
            if (type==3 || (type==16 && foundTouchOnSideOfArrow(touchPointInNotationView.x, touchPointInNotationView.y, dataHandlerID))) {
                shouldUpdateValue = YES;
            } else {
                setEditingPointAtTouchLocationInBarForCommand(touchPointInNotationView.x, targetBar, commandType, dataHandlerID);
                if (foundTouchOnNote(dataHandlerID)) {
                    PointF locationPoint = new PointF(touchPointInNotationView.x, trackEditorView.getCenter().y);
                    locationIndicatorController.showEditingLocationIndicatorAtPoint(locationPoint,trackEditorView.getHeight(),0);
                    // ready to update value
                    shouldUpdateValue = YES;
                }
            }
        }
    	// This is read before branching because both the update and the failure message use the
    	// selected value.
    	short selectedItem = editorActivityController.valueOfSelectedItem();
    	if (selectedItem==-10000) {
    		Log.e(TAG, " !!! Invalid Value Selection !!!");
    	}
        if (shouldUpdateValue) {
            updateDynamicsWith(selectedItem, dataHandlerID);
            cmdResult.mustRedraw = YES;
            if (editorActivityController.currentCommandIsLocked()) {
                cmdResult.clearCurrentCommand = NO;
            }
        } else {
            // When nothing was targeted, a message titled for the chosen dynamics is shown and the
            // command stays active for another touch.
            editorViewSceneController.message(languageSupport.textForMenu(4270),
                    languageSupport.messageTitleForTargetItemEntry(this.textIDForDynamics(selectedItem)));
            cmdResult.clearCurrentCommand = NO;
        }
        // The selection frame is hidden on every path, whether or not a value was applied.
        locationIndicatorController.hideSelectedLocationIndicator();
    }

    private native boolean foundTouchOnSideOfArrow(float touchX, float touchY, int dataHandlerID);
    private native int textIDForDynamics(short dynamicsValue);
    private native void updateDynamicsWith(short itemValue, int dataHandlerOfDynamics);
}
