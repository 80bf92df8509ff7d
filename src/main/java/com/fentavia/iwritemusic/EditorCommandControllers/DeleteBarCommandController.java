/*
 * Deletes or clears a range of bars chosen by two taps on the same track. The first tap highlights
 * the tapped bar and records the bar and track, and a tap on another track discards that record. A
 * second tap on the first track orders the two bar numbers, highlights the span and asks whether
 * to remove the bars from all tracks or clear them. When any bar holds several voices, it also
 * offers to clear only the current voice. It then requests a redraw of the bar region reported by
 * native code and clears the recorded selection.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.os.Handler;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

public class DeleteBarCommandController extends EditorCommandController {
    private static final String TAG = "[DeleteBarCommandController]";

    public DeleteBarCommandController(iWriteMusicAppDelegate appDelegate, int commandType) {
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
    public void commandEndedWithResult(iWMCommandResults commandResults) {
        int trackNumber = trackEditorView.trackNumber;
        PointF point = trackEditorView.touchPointInNotationView;

        // Bar 0 or a point outside the track leaves the command active and does nothing else.
        if (targetBar == 0 || !trackEditorView.containsPoint(point)) {
            commandResults.clearCurrentCommand = NO;
            return;
        }

        // Index 0 of a barline location is its x, so a bar spans from its own barline to the next
        // one.
        float LeftX = drawnLocationOfBarline(targetBar, dataHandlerID)[0];
        float RightX = drawnLocationOfBarline(targetBar + 1, dataHandlerID)[0];
        // An x of -1 for the closing barline stops the command with a spoken message and records
        // nothing.
        if (RightX == -1) {
            editorViewSceneController.say(languageSupport.textForMenu(4078));

            commandResults.clearCurrentCommand = NO;
            return;
        }

        int lastSelectionBarNumber = editorActivityController.barNumberOfTheLastSelection();
        int lastSelectionTrackNumber = editorActivityController.trackNumberOfTheLastSelection();
        if (lastSelectionBarNumber == -1) {
            editorActivityController.setBarNumberOfTheLastSelection(targetBar);
            editorActivityController.setTrackNumberOfTheLastSelection(trackNumber);

            // For example, LeftX 100 and RightX 250 give a centre x of 175 and a width of 150, so
            // the rect is {100, centreY - height/2, 150, height}: the bar's full span at track
            // height.
            PointF centerPoint = new PointF((RightX + LeftX) / 2.0f, trackEditorView.getCenter().y);
            float width = RightX - LeftX;
            float height = trackEditorView.getHeight();
            float[] rect = { centerPoint.x - width / 2.0f, centerPoint.y - height / 2.0f, width, height };
            locationIndicatorController.showSelectedLocationIndicatorAtRect(rect);

            locationIndicatorController.hideEditingLocationIndicator();

            commandResults.clearCurrentCommand = NO;
        } else if (lastSelectionTrackNumber != trackNumber) {
            // Tapping another track discards the first selection, so the next tap starts a new
            // range.
            editorViewSceneController.message(languageSupport.textForMenu(4079), languageSupport.textForMenu(4097));
            editorActivityController.clearBarNumberOfTheLastSelection();
            editorActivityController.clearTrackNumberOfTheLastSelection();
            locationIndicatorController.hideSelectedLocationIndicator();

            commandResults.clearCurrentCommand = NO;
        } else {
            // Orders the range so that lastSelectionBarNumber is the lower bar. The swap writes
            // the targetBar field itself, so everything below uses the upper bar through it.
            if (targetBar < lastSelectionBarNumber) {
                int temp = lastSelectionBarNumber;
                lastSelectionBarNumber = targetBar;
                targetBar = temp;
            }

            LeftX = drawnLocationOfBarline(lastSelectionBarNumber, dataHandlerID)[0];
            // The highlighted region runs from the lower bar's left barline to the barline after
            // the upper bar.
            RightX = drawnLocationOfBarline(targetBar + 1, dataHandlerID)[0];

            locationIndicatorController.hideEditingLocationIndicator();
            locationIndicatorController.setSelectedLocationIndicatorRegion(
                    new float[]{ LeftX, RightX });

            String barIndexRangeText;
            // Bars 3 and 5 give "3 - 5"; a single bar gives "3".
            if (lastSelectionBarNumber == targetBar)
                barIndexRangeText = "" + lastSelectionBarNumber;
            else
                barIndexRangeText = lastSelectionBarNumber + " - " + targetBar;

            String trackMenuText;
            // The track option gets an extra suffix only when the score has more than one track.
            if (appDataHandler.numberOfTracks() == 1)
                // FOR ONE-TRACK SCORES
                trackMenuText = languageSupport.textForMenu(4097) + " " + barIndexRangeText;
            else
                // FOR MULTI-TRACK SCORES
                trackMenuText = languageSupport.textForMenu(4097) + " " + barIndexRangeText + " (" + languageSupport.textForMenu(4098) + ")";

            boolean containsMultiVoice = NO;

            // Scans the inclusive range and stops at the first bar with several voices; only then
            // is the voice-specific option offered.
            for (int i = lastSelectionBarNumber; i <= targetBar; ++i) {
                if (hasMultiVoiceInBar(i, dataHandlerID)) {
                    containsMultiVoice = YES;
                    break;
                }
            }

            String[] titles;

            if (containsMultiVoice) {
                String clearAll = languageSupport.textForMenu(4099) + " " + barIndexRangeText + " ("
                        + languageSupport.textForMenu(4100) + ")";
                String clearSpecificVoice = languageSupport.textForMenu(4099) + " " + barIndexRangeText
                        + " (" + languageSupport.textForMenu(4101) + " "
                        + (int) editorActivityController.currentVoice() + ")";

                // Title order matters because the index returned by ask selects the action below,
                // with index 0 being the first title.
                titles = new String[] { languageSupport.textForMenu(1002), trackMenuText, clearAll, clearSpecificVoice};
            } else {
                String clearAll = languageSupport.textForMenu(4099) + " " + barIndexRangeText;
                titles = new String[] { languageSupport.textForMenu(1002), trackMenuText, clearAll};
            }

            // Index 1 removes the bars in all tracks and forces an editor rebuild, 2 clears all
            // voices and 3 clears only the current voice. Any other index changes no data, but the
            // redraw below still runs.
            int selection = editorViewSceneController.ask(null, "Remove/Clear Bar", titles);
            if (selection == 1) {
                deleteBarsFromAllTracksFromBarToBar(lastSelectionBarNumber, targetBar,
                        dataHandlerID);
                commandResults.mustRebuildEditor = YES;
            } else if (selection == 2) {
                clearBarContentsFromBarToBar(lastSelectionBarNumber, targetBar, NO, dataHandlerID);
            } else if (selection == 3) {
                clearBarContentsFromBarToBar(lastSelectionBarNumber, targetBar, YES, dataHandlerID);
            }

            commandResults.mustRedraw = YES;
            // Native code reports the affected bar range, which is used for both the drawing
            // locations and the archived contents.
            int[] results = getBarRegionToUpdate(dataHandlerID);
            commandResults.barRegionToUpdateDrawingLocations[0] = results[0];
            commandResults.barRegionToUpdateDrawingLocations[1] = results[1];
            commandResults.barRegionToUpdateArchivedContents[0] = results[0];
            commandResults.barRegionToUpdateArchivedContents[1] = results[1];

            editorActivityController.clearBarNumberOfTheLastSelection();
            editorActivityController.clearTrackNumberOfTheLastSelection();

            // The Handler posts to the calling thread, so the highlight stays visible for 200 ms
            // after the choice is made.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    locationIndicatorController.hideSelectedLocationIndicator();
                }
            };

            // hide the selection indicator shortly after
            handler.postDelayed(runnable, 200);

            // Only here can clearCurrentCommand be left unset; it is set to NO only when the
            // command is locked.
            if (editorActivityController.currentCommandIsLocked())
                commandResults.clearCurrentCommand = NO;
        }
    }

    /**
     * These native routines receive the two bar indices in the lower-then-upper order established
     * above.
     */
    private native void deleteBarsFromAllTracksFromBarToBar(int aBarIndex, int anotherBarIndex, int dataHandlerID);
    private native void clearBarContentsFromBarToBar(int aBarIndex, int anotherBarIndex, boolean currentVoiceOnly, int dataHandlerID);
    private native boolean hasMultiVoiceInBar(int barIndex, int dataHandlerID);
}
