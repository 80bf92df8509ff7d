/*
 * Groups a range of tracks with two separate touches. The first release on a track stores it as
 * the last selection, kept by editorActivityController with -1 meaning none, and highlights it. A
 * release on another track then adds a group from the lower to the higher track number, in the
 * style given by valueOfSelectedItem. Both highlights are then cleared and a redraw with an editor
 * rebuild is requested. A score with one track or one visible track, a second touch on the same
 * track, and a touch that begins in the notation view each get a message instead.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.SceneEditorView.TrackEditorView;

public class TrackGroupingCommandController extends EditorCommandController implements EditorCommandOptionalHandlers
{
    final private static String TAG = "[TrackGroupingCommandController]";


    public TrackGroupingCommandController(iWriteMusicAppDelegate appDelegate, int commandType)
    {
        super(appDelegate, commandType);
    }


    /*
        Track Selection Handling
    */

    @Override
    public void commandBegan()
    {
        // The stored first track keeps its highlight, so only the other tracks follow the touch.
        if (editorActivityController.trackNumberOfTheLastSelection() != trackEditorView.trackNumber)
        {
            trackEditorView.showTrackAsSelected(YES);
        }
    }

    @Override
    public void commandContinued()
    {
        PointF targetPoint =  trackEditorView.touchPointInNotationView;

        // Dragging out of this track removes its highlight and dragging back restores it. The
        // stored track is never changed here.
        if (editorActivityController.trackNumberOfTheLastSelection() != trackEditorView.trackNumber)
        {
            if (!trackEditorView.containsPoint(targetPoint))
            {
                trackEditorView.showTrackAsSelected(NO);
            }
            else
            {
                trackEditorView.showTrackAsSelected(YES);
            }
        }
    }

    @Override
    public void commandEndedWithResult(iWMCommandResults iWMCommandResults)
    {
        PointF targetPoint =  trackEditorView.touchPointInNotationView;

        // These checks return before clearCurrentCommand is set, so on these paths the result
        // keeps whatever value it already had.
        if (appDataHandler.numberOfTracks() == 1)
        {
            editorViewSceneController.message(languageSupport.textForMenu(4252),
                                              languageSupport.textForMenu(4251) + "\n" +
                                              languageSupport.textForMenu(4249));

            return;
        }

        if (appDataHandler.numberOfVisibleTracks() == 1)
        {
            editorViewSceneController.message(languageSupport.textForMenu(4253),
                                              languageSupport.textForMenu(4251) + "\n" +
                                              languageSupport.textForMenu(4249));

            return;
        }

        // A release outside the track view keeps the command active and leaves any stored first
        // selection as it is.
        if (!trackEditorView.containsPoint(targetPoint))
        {
            iWMCommandResults.clearCurrentCommand = NO;

            return;
        }

        int trackNumberOfTheLastSelection = editorActivityController.trackNumberOfTheLastSelection();

        if (trackNumberOfTheLastSelection == -1)
        {
            editorActivityController.setTrackNumberOfTheLastSelection(trackEditorView.trackNumber);
            trackEditorView.showTrackAsSelected(YES);

            // The view is detached after the first pick. commandCanceled and the first step of
            // clearTrackSelections check for null and so skip it. Its highlight is cleared later
            // through a lookup by tag.
            assignTrackEditorView(null);

            iWMCommandResults.clearCurrentCommand = NO;
        }
        else if (trackNumberOfTheLastSelection != trackEditorView.trackNumber)
        {
            // The order of the two touches does not matter. Picking track 3 and then track 1 gives
            // trackXNumber 1 and trackYNumber 3.
            int trackXNumber = Math.min(trackNumberOfTheLastSelection, trackEditorView.trackNumber);
            int trackYNumber = Math.max(trackNumberOfTheLastSelection, trackEditorView.trackNumber);

            int valueForSelectedItem = editorActivityController.valueOfSelectedItem();

            // -10000 means no style value is available. The group is then skipped, but the
            // selection is still cleared below.
            if (valueForSelectedItem != -10000)
            {
                addTrackGroupOfStyleFromTrackToTrack((short) valueForSelectedItem, trackXNumber, trackYNumber, dataHandlerID);
            }

            // This must run before the stored number is cleared, because clearTrackSelections
            // reads that number to find the first track's view.
            clearTrackSelections();

            editorActivityController.clearTrackNumberOfTheLastSelection();

            iWMCommandResults.mustRedraw = YES;
            iWMCommandResults.mustRebuildEditor = YES;
            iWMCommandResults.barRegionToUpdateDrawingLocations[0] = 0;
            iWMCommandResults.barRegionToUpdateDrawingLocations[1] = 0;
            iWMCommandResults.barRegionToUpdateArchivedContents[0] = 0;

            // A locked command stays active so that another pair of tracks can be grouped.
            if (editorActivityController.currentCommandIsLocked())
            {
                iWMCommandResults.clearCurrentCommand = NO;
            }
        }
        else
        {
            editorViewSceneController.message(languageSupport.textForMenu(4254),
                                              languageSupport.textForMenu(4251) + "\n" +
                                              languageSupport.textForMenu(4249));

            iWMCommandResults.clearCurrentCommand = NO;
        }
    }


    @Override
    public void commandBeganInNotationView()
    {
        editorViewSceneController.message(languageSupport.textForMenu(4250),
                                          languageSupport.textForMenu(4251) + "\n" +
                                          languageSupport.textForMenu(4249));
    }


    @Override
    public void commandCanceled()
    {
        if (trackEditorView != null)
        {
            trackEditorView.showTrackAsSelected(NO);
        }
    }


    /**
     * The local trackEditorView shadows the field. Tags are the track number plus 1000, so track 2
     * is found under tag 1002. With no stored selection (-1) the tag is 999.
     */
    public void clearTrackSelections()
    {
        if (trackEditorView != null)
        {
            trackEditorView.showTrackAsSelected(NO);
        }

        int trackTagOfLastSelection = editorActivityController.trackNumberOfTheLastSelection() + 1000;
        TrackEditorView trackEditorView = notationView.trackEditorViewWithTag(trackTagOfLastSelection);

        if (trackEditorView != null)
        {
            trackEditorView.showTrackAsSelected(NO);
        }
    }


    /*
        Native Methods
     */
    native private void addTrackGroupOfStyleFromTrackToTrack(int groupStyleValue, int trackXNumber, int trackYNumber, int dataSetNumber);
}
