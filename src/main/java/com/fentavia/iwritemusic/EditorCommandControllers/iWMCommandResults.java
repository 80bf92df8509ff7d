/*
 * Carries what a command controller reports when a command ends: the flags for clearing the
 * command, redrawing and rebuilding, and two bar regions to refresh.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

public class iWMCommandResults {
	public boolean performCommandResultHandling;
	public boolean clearCurrentCommand;
	public boolean mustRedraw;
	public boolean mustRebuildEditor;
	public int barRegionToUpdateDrawingLocations[];
	public int barRegionToUpdateArchivedContents[];
	
	public iWMCommandResults(boolean handleResults, boolean canClear, boolean redraw, boolean rebuild, int drawingLocationRegion[], int archivedContentsRegion[]) {
		performCommandResultHandling = handleResults;
		clearCurrentCommand = canClear;
		mustRedraw = redraw;
		mustRebuildEditor = rebuild;
		// Copies only entries 0 and 1, so each argument array needs at least two elements, and
		// later changes to it do not reach this object.
		barRegionToUpdateDrawingLocations = new int[]{drawingLocationRegion[0], drawingLocationRegion[1]};
		barRegionToUpdateArchivedContents = new int[]{archivedContentsRegion[0], archivedContentsRegion[1]};
	}
}
