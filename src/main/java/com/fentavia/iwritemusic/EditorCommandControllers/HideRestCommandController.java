/*
 * Lets a tap change whether a rest is shown or hidden. While the finger is down, the eraser marker
 * appears over any rest found under the touch and is cleared elsewhere. On release inside the
 * track editor over a rest, the rest's show/hide status is updated natively and a redraw is
 * requested.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class HideRestCommandController extends EditorCommandController {

	private final static String TAG = "[HideRestCommandController]";

	public HideRestCommandController(iWriteMusicAppDelegate appDelegate, int commandID) {
		super(appDelegate, commandID);
	}


	public void commandBegan() {
		PointF touchPoint = trackEditorView.touchPointInNotationView;
		if (targetBar <= 0) return;

		int foundItemID = foundItemAtPoint(touchPoint.x,touchPoint.y,dataHandlerID);

		switch(foundItemID) {
			case 1: { // rest
				editorActivityController.eraserController.showEraserAtPoint(touchPoint.x,touchPoint.y);
				break;
			}
			default: {
				// do nothing
			}
		}

	}
	public void commandContinued() {
		PointF touchPoint = trackEditorView.touchPointInNotationView;
		// Leaving the track editor or bar 0 clears the eraser and raises skipCommandHandlings.
		if ((this.targetBar == 0)
			 || (!trackEditorView.containsPoint(touchPoint))) {

			editorActivityController.eraserController.clearEraser();
			trackEditorView.skipCommandHandlings = YES;
			return;
		}
		// targetBar follows the drag across bars, so the release phase checks the bar under the
		// last move.
		this.targetBar = notationView.barNumberAtTouchedPoint(touchPoint);

		int foundItemID = foundItemAtPoint(touchPoint.x,touchPoint.y,dataHandlerID);
		switch(foundItemID) {
			case 1: { // rest
				editorActivityController.eraserController.showEraserAtPoint(touchPoint.x,touchPoint.y);
				break;
			}
			default: {
				editorActivityController.eraserController.clearEraser();
			}
		}

	}
	public void commandEndedWithResult(iWMCommandResults commandResults) {
		PointF touchPoint = trackEditorView.touchPointInNotationView;
		if ((this.targetBar == 0)
			 || (!trackEditorView.containsPoint(touchPoint))) {
			commandResults.clearCurrentCommand = NO;
			return;
		}


		int foundItemID = foundItemAtPoint(touchPoint.x,touchPoint.y,dataHandlerID);
		switch(foundItemID) {
			case 1: { // rest
				// data
				updateShowHideStatusOfSelectedRest(dataHandlerID);
				commandResults.mustRedraw = YES;
				break;
			}
			default: {
				// do nothing
			}
		}

		// A locked command stays current, so more rests can be tapped.
		if (editorActivityController.currentCommandIsLocked()) {
			commandResults.clearCurrentCommand = NO;
		}
	}
	private native void updateShowHideStatusOfSelectedRest(int iWMDataCommandID);
	private native void updateShowHideStatusOfSelectedTimeChange(int iWMDataCommandID, int barNumber);
}
