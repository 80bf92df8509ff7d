/*
 * Builds a multi-bar rest from two taps on the same track. Touch start and drag go to the base
 * class's anywhere-touch handlers, and all the work happens when the touch ends. The first valid
 * tap stores its bar and track as the "last selection" in editorActivityController and highlights
 * that bar. A second tap on the same track orders the two bars, calls the native
 * setMultiBarRestFromBarToBar and reports the bars to redraw. A second tap on another track shows
 * a message and drops the stored selection, so the next tap starts over.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.os.Handler;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class MultiBarRestCommandController extends EditorCommandController
{
	private static final String TAG = "[MultiBarRestCommandController]";

	public MultiBarRestCommandController(iWriteMusicAppDelegate appDelegate, int commandType)
	{
		super(appDelegate, commandType);
	}

	@Override
	public void commandBegan() {
		commandBeganForAnywhereTouch();
	}

	@Override
	public void commandContinued() {
		commandContinuedForAnywhereTouch();
	}

	@Override
	public void commandEndedWithResult(iWMCommandResults result)
	{
		int targetTrackNumber = trackEditorView.trackNumber;
		PointF touchPoint = trackEditorView.touchPointInNotationView;

		// With no target bar, or a touch outside the track view, nothing is stored and the command
		// stays active for another tap.
		if (targetBar == 0 || !trackEditorView.containsPoint(touchPoint))
		{
			result.clearCurrentCommand = NO;
		}
		else
		{
			float x_targetBarEnd = appDataHandler.xLocationOfBarline(targetBar, dataHandlerID);
			float x_nextBarEnd = appDataHandler.xLocationOfBarline(targetBar + 1, dataHandlerID);
			// A -1 for the barline after the target bar makes the command show a message and stay
			// active, without storing a selection.
			if (x_nextBarEnd == -1)
			{
				editorViewSceneController.say(languageSupport.textForMenu(4078));
				result.clearCurrentCommand = NO;
			} else {
				int targetBar_First = editorActivityController.barNumberOfTheLastSelection();
				int targetBar_Last = editorActivityController.trackNumberOfTheLastSelection();
				// A first bar of -1 means no earlier tap is stored, so this tap becomes the start
				// of the range.
				if (targetBar_First == -1)
				{
					editorActivityController.setBarNumberOfTheLastSelection(targetBar);
					editorActivityController.setTrackNumberOfTheLastSelection(targetTrackNumber);
					PointF barLocation = new PointF(touchPoint.x, trackEditorView.getCenter().y);
					float width = x_nextBarEnd - x_targetBarEnd;
					float height = trackEditorView.getHeight();
					// The rect is {left, top, width, height}. It is centred on the touch x and is
					// one bar wide, for example barlines at 200 and 320 with a touch at 300 give
					// width 120 and left 240.
					float[] rect = new float[]{barLocation.x - width / 2, barLocation.y - height / 2, width, height};
					locationIndicatorController.showSelectedLocationIndicatorAtRect(rect);
					locationIndicatorController.hideEditingLocationIndicator();
					result.clearCurrentCommand = NO;
				} else {
					// targetBar_Last holds the track number returned by
					// trackNumberOfTheLastSelection, so this compares the first tap's track with
					// the current one.
					if (targetBar_Last != targetTrackNumber)
					{
						editorViewSceneController.message(languageSupport.textForMenu(4079), languageSupport.textForMenu(4143));
						editorActivityController.clearBarNumberOfTheLastSelection();
						editorActivityController.clearTrackNumberOfTheLastSelection();
						locationIndicatorController.hideSelectedLocationIndicator();
						result.clearCurrentCommand = NO;
					} else {
						// Order the selection so that it runs from the lower bar to the higher one
						if (targetBar < targetBar_First) {
							int targetBarTmp = targetBar;
							targetBar = targetBar_First;
							targetBar_First = targetBarTmp;
						}
						// This region is only {left x, right x}, from the first bar's barline to
						// the barline after the last bar, for example taps on bar 5 then bar 3
						// swap to 3..5 and span barline 3 to barline 6.
						float x_firstBarEnd = appDataHandler.xLocationOfBarline(targetBar_First, dataHandlerID);
						x_nextBarEnd = appDataHandler.xLocationOfBarline(targetBar + 1, dataHandlerID);
						float[] rect = new float[]{x_firstBarEnd, x_nextBarEnd};

						locationIndicatorController.setSelectedLocationIndicatorRegion(rect);
						locationIndicatorController.hideEditingLocationIndicator();

						setMultiBarRestFromBarToBar(targetBar_First, targetBar, dataHandlerID);

						result.mustRedraw = YES;

						// The one range from the native handler is copied into both the drawing
						// range and the archived-contents range.
						int[] range = getBarRegionToUpdate(dataHandlerID);
						result.barRegionToUpdateDrawingLocations[0] = range[0];
						result.barRegionToUpdateDrawingLocations[1] = range[1];
						result.barRegionToUpdateArchivedContents[0] = range[0];
						result.barRegionToUpdateArchivedContents[1] = range[1];

						// Clearing here means the next tap starts a new selection rather than
						// extending this one.
						editorActivityController.clearBarNumberOfTheLastSelection();
						editorActivityController.clearTrackNumberOfTheLastSelection();

						// The applied region stays highlighted for 200 ms and is then hidden by a
						// Handler bound to the calling thread's Looper.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								locationIndicatorController.hideSelectedLocationIndicator();
							}
						}, 200);

						if (editorActivityController.currentCommandIsLocked())
						{
							result.clearCurrentCommand = NO;
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the rest into the data of the handler identified by dataHandlerID, covering bars
	 * fromBar through toBar with fromBar not above toBar.
	 */
	private native void setMultiBarRestFromBarToBar(int fromBar, int toBar, int dataHandlerID);
}
