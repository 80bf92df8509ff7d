/*
 * Adds a dynamics arrow from two touches in the same track. While the finger moves, the editing
 * location indicator and the note entry view follow it inside the track area, widened above and
 * below. The first ending touch records the bar, the track and a start point measured from that
 * bar's barline. A second ending touch in the region supplies the end point, asks for the arrow
 * direction and passes both points to the native addDynamicsArrow. The pending state is kept in
 * editorActivityController's last-selection bar and track plus locationOfStartPoint.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

/**
 * Handle touch events for adding a dynamics arrow
 */
public class DynamicsArrowCommandController extends EditorCommandController {
    private static final String TAG = "[DynamicsArrowCommandController]";
    /**
     * Vertical margin for the hit region: 2 noteheads (32) above the track rect and 4 (64) below
     * it.
     */
    private final float NoteheadHeight = 16.0F;
    /**
     * Used for the marker size and for the minimum arrow length within one bar, which is 2 units =
     * 8.
     */
    private final float UnitHeight = 4.0F;
    /**
     * Start of the pending arrow: x as an offset from the start bar's barline, y from the
     * highlighted pitch. It is set by the first touch and read by the second, so it only means
     * something while a last-selected track is recorded.
     */
    private PointF locationOfStartPoint;

    public DynamicsArrowCommandController(iWriteMusicAppDelegate appDelegate, int command) {
        super(appDelegate, command);
    }
    /**
     * Shows the location indicator and the note entry view at the touched point
     */
    public void commandBegan() {
        PointF touchPointInBar = trackEditorView.touchPointInNotationView;
            if (targetBar > 0) {
                PointF locationIndicatorLocation = new PointF(touchPointInBar.x,trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(locationIndicatorLocation,trackEditorView.getHeight(),0);
                PointF showNoteEntryLocation = new PointF(locationIndicatorLocation.x, trackEditorView.top+trackEditorView.upperHalfHeight());
                notationView.showNoteEntryView(showNoteEntryLocation, 0);
                noteEntryView.highlightPitchIDAtTouchPoint(touchPointInBar);
            }
    }

    public void commandContinued() {
        PointF touchPointInBar = trackEditorView.touchPointInNotationView;
        PointF locationIndicatorLocation;
        RectF dynamicsArrowRegion = trackEditorView.getRect();
        // Example: a track rect spanning y 100 to 200 becomes 68 to 264, so touches slightly above
        // or below the staff still count.
        dynamicsArrowRegion.top	-= NoteheadHeight*2;
        dynamicsArrowRegion.bottom += NoteheadHeight*4;
        //only when the touch point is in a bar and inside of the extended track region
        if (targetBar > 0 && dynamicsArrowRegion.contains(touchPointInBar.x, touchPointInBar.y)) {
            locationIndicatorLocation = new PointF(touchPointInBar.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(locationIndicatorLocation,trackEditorView.getHeight(),0);
            PointF showNoteEntryLocation = new PointF(locationIndicatorLocation.x, trackEditorView.top+trackEditorView.upperHalfHeight());
            notationView.showNoteEntryView(showNoteEntryLocation, 0);
            noteEntryView.highlightPitchIDAtTouchPoint(touchPointInBar);
        } else {
            // Outside the widened region, both helper views are hidden so no position is
            // suggested.
            noteEntryView.hideNoteEntryView();
            locationIndicatorController.hideEditingLocationIndicator();
    	}
    }
    /**
     * The first touch sets the start point, the second touch in the same track adds the arrow
     */
    public void commandEndedWithResult(iWMCommandResults cmdResult) {
        int touchedTrackNumber = trackEditorView.trackNumber;
        PointF touchPointInBar = trackEditorView.touchPointInNotationView;
        RectF dynamicsArrowRegion = trackEditorView.getRect();
        dynamicsArrowRegion.top	-= NoteheadHeight*2;
        dynamicsArrowRegion.bottom += NoteheadHeight*4;
        if (targetBar == 0 || !dynamicsArrowRegion.contains(touchPointInBar.x, touchPointInBar.y)) {
            cmdResult.clearCurrentCommand = NO;
        } else {
            int lastSelectedTrack = editorActivityController.trackNumberOfTheLastSelection();
            // -1 means no start is pending, so this touch becomes the start point and the command
            // stays active for the second touch.
            if (lastSelectedTrack == -1) {
                editorActivityController.setBarNumberOfTheLastSelection(targetBar);
                editorActivityController.setTrackNumberOfTheLastSelection(touchedTrackNumber);
                //set starting point of the arrow
                float[] touchedBarLocation = drawnLocationOfBarline(targetBar,dataHandlerID);
                PointF locationAtBarline = new PointF(touchedBarLocation[0],touchedBarLocation[1]);
                int topVisiblePitch = noteEntryView.selectedPitchID();
                // Storing x relative to the drawn barline of targetBar lets the two ends fall in
                // different bars. The y comes from the pitch currently selected in the note entry
                // view.
                locationOfStartPoint = new PointF(touchPointInBar.x - locationAtBarline.x, yLocationInTrackOfPitchID(topVisiblePitch));
                //Show touched point indicator
                float[] selectedRect = new float[4];
                // The array holds x-8, y-8, 16, 16, which makes a 16-unit square centred on the
                // touch.
                selectedRect[0] = touchPointInBar.x-UnitHeight*2;
                selectedRect[1] = touchPointInBar.y-UnitHeight*2;
                selectedRect[2] = UnitHeight*4;
                selectedRect[3] = UnitHeight*4;
                locationIndicatorController.showSelectedLocationIndicatorAtRect(selectedRect);
                locationIndicatorController.hideEditingLocationIndicator();
                cmdResult.clearCurrentCommand = NO;
            } else if (lastSelectedTrack != touchedTrackNumber) {
                // A second touch in a different track cancels the pending arrow rather than
                // starting a new one, so the user must begin again.
                editorViewSceneController.message(languageSupport.textForMenu(4112), languageSupport.textForMenu(4111));
                appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(dataHandlerID);
                editorActivityController.clearTrackNumberOfTheLastSelection();
                locationIndicatorController.hideSelectedLocationIndicator();
                cmdResult.clearCurrentCommand = NO;
            } else {
                float[] touchedBarLocation = drawnLocationOfBarline(targetBar,dataHandlerID);
                PointF locationAtBarline = new PointF(touchedBarLocation[0],touchedBarLocation[1]);
                // The end point reuses the start y, so both ends of the arrow share one height.
                PointF locationOfEndPoint = new PointF(touchPointInBar.x - locationAtBarline.x, locationOfStartPoint.y);
                short arrowType;
                int targetStartBar = editorActivityController.barNumberOfTheLastSelection();
                //end point is too close to the start point
                if( targetStartBar == targetBar
                        && Math.abs(locationOfEndPoint.x - locationOfStartPoint.x) < UnitHeight*2 ) {
                    editorViewSceneController.message(languageSupport.textForMenu(4113), languageSupport.textForMenu(4111));
                    appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(dataHandlerID);
                    editorActivityController.clearTrackNumberOfTheLastSelection();
                    locationIndicatorController.hideSelectedLocationIndicator();
                    cmdResult.clearCurrentCommand = NO;
                    return;
                } else {
                    String[] dynamicsArrowOptions = new String[2];
                    dynamicsArrowOptions[0] = ">";
                    dynamicsArrowOptions[1] = "<";
                    int selectedArrow = editorViewSceneController.ask(null, languageSupport.textForMenu(4114), dynamicsArrowOptions);
                    // ask returns the index of the chosen option. Index 0 (">") maps to type 2,
                    // index 1 ("<") to type 1, and any other result to 0.
                    switch (selectedArrow) {
                        case 0: arrowType = 2; break;
                        case 1: arrowType = 1; break;
                        default: arrowType = 0; break;
                    }
                    Log.d(TAG,"!!! Arrow Type is set !!!");
                    // In every branch the earlier bar is passed first. When the second touch lands
                    // in an earlier bar, the end and start points change places in the call.
                    if (targetStartBar < targetBar) {
                        addDynamicsArrow(arrowType, targetStartBar, locationOfStartPoint.x,locationOfStartPoint.y, targetBar, locationOfEndPoint.x,locationOfEndPoint.y, dataHandlerID);
                        cmdResult.barRegionToUpdateDrawingLocations[0] = targetStartBar;
                        cmdResult.barRegionToUpdateDrawingLocations[1] = targetBar;
                    } else if(targetStartBar == targetBar) {
                        // In a single bar, the points are swapped so the left one becomes the
                        // start.
                        if (locationOfEndPoint.x < locationOfStartPoint.x) {
                            PointF scratchLocation = locationOfStartPoint;
                            locationOfStartPoint = locationOfEndPoint;
                            locationOfEndPoint = scratchLocation;
                        }
                        addDynamicsArrow(arrowType, targetBar, locationOfStartPoint.x,locationOfStartPoint.y, targetBar, locationOfEndPoint.x,locationOfEndPoint.y, dataHandlerID);
                        cmdResult.barRegionToUpdateDrawingLocations[0] = targetBar;
                        cmdResult.barRegionToUpdateDrawingLocations[1] = targetBar;
                    } else {
                        addDynamicsArrow(arrowType, targetBar, locationOfEndPoint.x,locationOfEndPoint.y, targetStartBar, locationOfStartPoint.x,locationOfStartPoint.y, dataHandlerID);
                        cmdResult.barRegionToUpdateDrawingLocations[0] = targetBar;
                        cmdResult.barRegionToUpdateDrawingLocations[1] = targetStartBar;
                    }
                    cmdResult.mustRedraw = YES;
                    cmdResult.barRegionToUpdateArchivedContents[0] = 0;
                    // Resetting the grouping indexes, the last selection and the marker makes the
                    // next touch start a fresh arrow.
                    appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(dataHandlerID);
                    editorActivityController.clearTrackNumberOfTheLastSelection();
                    locationIndicatorController.hideSelectedLocationIndicator();
                    if (editorActivityController.currentCommandIsLocked()) {
                        cmdResult.clearCurrentCommand = NO;
                    }
                    Log.d(TAG,"!!! Command Handling is done !!!");
                }
            }
        }
    }

    private native void addDynamicsArrow(short dynamicsType, int targetStartBar, float startXpoint, float startYpoint, int targetEndBar, float endXpoint, float endYpoint, int dataHandlerID);
}
