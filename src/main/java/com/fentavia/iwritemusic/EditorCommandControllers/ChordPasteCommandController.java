/*
 * Pastes previously copied chord data starting at the tapped bar, and reports the affected bar
 * range so the editor redraws and re-archives it. Taps on bar 0 or outside the track view do
 * nothing and keep the command active. The command is also kept after a paste if it is locked.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class ChordPasteCommandController extends EditorCommandController {

	private static final String TAG = "[ChordPasteCommandController]";
	
	public ChordPasteCommandController(iWriteMusicAppDelegate existingAppDelegate, int dataHandlerSelection) {
		// initialize
		super(existingAppDelegate, dataHandlerSelection);
		
	}
	//--------
	// methods of super
	@Override
	public void commandBegan() {
		super.commandBeganForAnywhereTouch();

	}
	@Override
	public void commandContinued() {
		super.commandContinuedForAnywhereTouch();

	}
	@Override
	public void commandEndedWithResult(iWMCommandResults commandResults) {
		PointF targetPoint = trackEditorView.touchPointInNotationView;

		if ((targetBar == 0) || !trackEditorView.containsPoint(targetPoint)) {
			commandResults.clearCurrentCommand = NO;
            
		} else {
			// paste
			int[] targetBars = appDataHandler.pasteCopiedChordDataFromBar(targetBar, dataHandlerID);
			
			// create result
			commandResults.mustRedraw = YES;
		    commandResults.mustRebuildEditor = YES;
		    commandResults.barRegionToUpdateDrawingLocations[0] = targetBars[0];
		    commandResults.barRegionToUpdateDrawingLocations[1] = targetBars[1];
		    commandResults.barRegionToUpdateArchivedContents[0] = targetBars[0];
		    commandResults.barRegionToUpdateArchivedContents[1] = targetBars[1];
			// keep the current command while it is locked
		    if (editorActivityController.currentCommandIsLocked()) {
		    	commandResults.clearCurrentCommand = NO;
		    }
	        
	        // If a new barline was added after the last modified bar, both regions are extended by
	        // one bar at the end. For example, bars 5–8 become 5–9.
	        if (appDataHandler.addedNewBarlineAfterLastModifiedBar(targetBar, appDataHandler.getCommandDataHandlerForCommandType(32))) {
	            commandResults.mustRedraw = YES;
	            commandResults.mustRebuildEditor = YES;
	            commandResults.barRegionToUpdateDrawingLocations[1] += 1;
	            commandResults.barRegionToUpdateArchivedContents[1] += 1;
	        }
		}
	}
}
