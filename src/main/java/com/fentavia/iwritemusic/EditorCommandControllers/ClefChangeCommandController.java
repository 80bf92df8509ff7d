/*
 * Handles the touch sequence for changing clefs in the track editor. While the finger moves, it
 * highlights the track's primary clef, an existing clef change or an insertion point in a bar.
 * When the touch ends, it opens a clef picker. The embedded value selector remembers which kind of
 * clef it was opened for and preselects the current clef through native queries. On confirmation
 * it applies the chosen row in a background task, saves the song document and rebuilds the editor.
 * Native methods supply clef geometry, hit tests and the actual data change.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.SceneSetting.ValueSelectorController;

public class ClefChangeCommandController extends EditorCommandController {
    private static final String TAG = "[ClefChangeCommandController]";

    /**
     * Keeps a reference to the command controller so the anonymous selector below can call
     * closeValueSelector on it, since inside that selector this names the selector itself.
     */
    private final EditorCommandController editorCommandController = this;

    /**
     * Picker with a single column of clef options. The row index is used both for the label table
     * in textIDForClefAtIndex and for imageNameForClefOptions, so those two must stay in the same
     * order.
     */
    private final ValueSelectorController valueSelectorController = new ValueSelectorController(editorViewSceneController,this) {
        // Stays -1 until the four-argument prepareSelectorOnView runs. In that case neither switch
        // below matches, the preselected row defaults to 0, and confirming changes no clef but
        // still saves the song document.
        public int dataTypeToHandle = -1;

        @Override
        public void prepareSelectorOnView(ViewGroup containerView, int componentCount, int palettePosition,
                                          int dataTypeToHandle) {
            // Records the target so that currentSelectionForComponent and leftButtonAction know
            // which clef to read and write, because the base preparation method takes no such
            // argument.
            this.dataTypeToHandle = dataTypeToHandle;

            super.prepareSelectorOnView(containerView, componentCount, palettePosition);
        }

        // Eight image names in row order; their count also sets the number of rows.
        private final String[] imageNameForClefOptions = {"clef_treble8va", "clef_treble8vb", "clef_treble", "clef_bass",
                "clef_bass8va", "clef_bass8vb", "clef_alto", "clef_tenor"};

        @Override
        public String[] buttonTitles() {
            // Titles for the two buttons whose actions are leftButtonAction, which applies the
            // clef, and rightButtonAction, which dismisses the picker.
            return new String[] {languageSupport.textForMenu(1007), languageSupport.textForMenu(1002)};
        }

        @Override
        public int numberOfRowsForComponent(int component) {
            return imageNameForClefOptions.length;
        }

        @Override
        public boolean isTextWithImageForComponent(int component) {
            return true;
        }

        @Override
        public int widthForComponent(int component) {
            return 0;
        }

        @Override
        public int visibleItemCountForComponent(int component) {
            // Five of the eight rows are visible at once.
            return 5;
        }

        @Override
        public String textForRowForComponent(int row, int component) {
            int textID = appDataHandler.textIDForClefAtIndex(row);
            // Each row is returned as menu text, a colon and an image name, matching
            // isTextWithImageForComponent returning true; for row 3 this yields the localized
            // label followed by ":clef_bass".
            return languageSupport.textForMenu(textID) + ":" + imageNameForClefOptions[row];
        }

        // Left empty because the current clef is read fresh each time in
        // currentSelectionForComponent.
        @Override
        public void refreshCurrentValues() {
        }

        @Override
        public int currentSelectionForComponent(int component) {
            // Falls back to the first row when the stored target type is neither of the two
            // handled values.
            int currentSelection = 0;

            // 6: clef change in a bar, 39: primary clef of the track
            switch(dataTypeToHandle) {
                case 6:
                    currentSelection = indexOfClefAtTouchPoint(dataHandlerID); break;
                case 39:
                    currentSelection = appDataHandler.indexOfCurentClefOfTrackAtIndex(trackEditorView.trackNumber); break;
            }

            return currentSelection;
        }

        @Override
        public void leftButtonAction() {
            // Dismisses the picker on both the selector and the command controller before the edit
            // starts, so the UI closes while the background change is still running.
            super.hideValueSelector(false, false);
            editorCommandController.closeValueSelector();

            // Runs the data change and the save off the UI thread. onPreExecute and onPostExecute
            // run on the UI thread to show and hide the activity view, so the redraw only happens
            // once both have finished.
            class TaskToPerform extends AsyncTask<Void, Void, Void> {
                @Override
                protected void onPreExecute() {
                    appDelegate.appActivityController.showActivityView();
                }

                @Override
                protected Void doInBackground(Void... arg0) {
                    switch(dataTypeToHandle) {
                        case 6:
                            // currentValues[0] is the chosen row of the single column, passed on
                            // unchanged as the clef index.
                            setClefChange(currentValues[0], dataHandlerID); break;
                        case 39:
                            appDataHandler.setPrimaryClefOnTrackAtIndex(currentValues[0], trackEditorView.trackNumber); break;
                    }

                    // update the song document right after the change
                    appDataHandler.dataFileHandler.updateSongDocument();

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    appDelegate.appActivityController.hideActivityView();
                    // Rebuilds rather than just redraws, then clears pending selections and hands
                    // command-lock handling back to the activity controller.
                    editorActivityController.redrawWithRebuildEditorOption(true);
                    editorActivityController.clearAllPreviousOrIncompleteSelections();
                    editorActivityController.commandLockHandlingAfterValueSelector();
                }
            }

            TaskToPerform taskToPerform = new TaskToPerform();
            taskToPerform.execute();
        }

        @Override
        public void rightButtonAction() {
            // Cancels without touching the data: it closes the picker and performs the same
            // selection and lock cleanup as a confirmed change, but with no redraw.
            super.hideValueSelector(false, false);
            editorCommandController.closeValueSelector();

            editorActivityController.clearAllPreviousOrIncompleteSelections();
            editorActivityController.commandLockHandlingAfterValueSelector();
        }
    };

    public ClefChangeCommandController(iWriteMusicAppDelegate appDelegate, int commandType) {
        super(appDelegate, commandType);
    }

    @Override
    public void commandBegan() {
        // Picks what to highlight at touch-down. A bar index of 0 means the primary clef area, and
        // an item type of 6 from the hit test means an existing clef change. Otherwise the editing
        // point is placed at the touch x inside the target bar.
        int trackNumber = trackEditorView.trackNumber;
        PointF point = trackEditorView.touchPointInNotationView;

        if (targetBar == 0) {
                // HANDLE TOUCH ON PRIMARY CLEF
                float[] rect = primaryClefRectOfTrack(trackNumber, dataHandlerID);

                locationIndicatorController.showSelectedLocationIndicatorAtRect(rect);
        } else if (foundItemAtPoint(point.x, point.y, dataHandlerID) == 6) {
            // TOUCH ON CLEF CHANGE
            float[] rect = targetItemRect(dataHandlerID);

            locationIndicatorController.showSelectedLocationIndicatorAtRect(rect);
        } else {
            setEditingPointAtTouchLocationInBarForCommand(point.x, targetBar, commandType, dataHandlerID);

            // If native code snaps the target to a clef change, that item is outlined. Otherwise a
            // vertical editing line appears only where the touch hit none of the core notation
            // items.
            if (forcedToAssignClefChangeAsTarget(dataHandlerID)) {
                float[] rect = targetItemRect(dataHandlerID);

                locationIndicatorController.showSelectedLocationIndicatorAtRect(rect);
            }else if (foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) {
                // The line is centred on the track's vertical centre and spans the full track
                // height.
                PointF midPoint = new PointF(point.x, trackEditorView.getCenter().y);

                locationIndicatorController.showEditingLocationIndicatorAtPoint(
                        midPoint, trackEditorView.getHeight(), 0);
            }
        }
    }

    @Override
    public void commandContinued() {
        int trackNumber = trackEditorView.trackNumber;
        PointF point = trackEditorView.touchPointInNotationView;

        // Dragging outside the track view hides both indicators and sets skipCommandHandlings, so
        // the rest of this touch is not processed.
        if (!trackEditorView.containsPoint(point)) {
            locationIndicatorController.hideEditingLocationIndicator();
            locationIndicatorController.hideSelectedLocationIndicator();

            trackEditorView.skipCommandHandlings = YES;
            return;
        }

        if (targetBar == 0) {
            // HANDLE TOUCH ON PRIMARY CLEF
            float[] rect = primaryClefRectOfTrack(trackNumber, dataHandlerID);

            locationIndicatorController.showSelectedLocationIndicatorAtRect(rect);
            locationIndicatorController.hideEditingLocationIndicator();
        } else if (foundItemAtPoint(point.x, point.y, dataHandlerID) == 6) {
            // TOUCH ON CLEF CHANGE
            float[] rect = targetItemRect(dataHandlerID);

            locationIndicatorController.showSelectedLocationIndicatorAtRect(rect);
            locationIndicatorController.hideEditingLocationIndicator();
        } else {
            // Unlike commandBegan, each branch here also hides the indicator it does not use,
            // because the finger can move between targets.
            locationIndicatorController.hideSelectedLocationIndicator();

            setEditingPointAtTouchLocationInBarForCommand(point.x, targetBar, commandType, dataHandlerID);

            if (forcedToAssignClefChangeAsTarget(dataHandlerID)) {
                float[] rect = targetItemRect(dataHandlerID);

                locationIndicatorController.showSelectedLocationIndicatorAtRect(rect);
            } else if (foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) {
                PointF midPoint = new PointF(point.x, trackEditorView.getCenter().y);

                locationIndicatorController.showEditingLocationIndicatorAtPoint(
                        midPoint, trackEditorView.getHeight(), 0);
            } else {
                locationIndicatorController.hideEditingLocationIndicator();
            }
        }
    }

    @Override
    public void commandEndedWithResult(iWMCommandResults commandResults) {
        // Every path below sets clearCurrentCommand to NO, so the clef command stays selected
        // after each touch end.
        int trackNumber = trackEditorView.trackNumber;
        PointF point = trackEditorView.touchPointInNotationView;

        if (!trackEditorView.containsPoint(point)) {
            commandResults.clearCurrentCommand = NO;
            locationIndicatorController.hideSelectedLocationIndicator();
            return;
        }

        // A primary clef value of 4 blocks both primary-clef and in-bar edits, with a different
        // message depending on whether bar 0 was touched.
        if (primaryClefOfTrack(trackNumber, dataHandlerID) == 4) {
            // no clef change allowed on a track with this primary clef
            if (targetBar == 0) {
                editorViewSceneController.message(languageSupport.textForMenu(4089), languageSupport.textForMenu(459));
            } else {
                editorViewSceneController.message(languageSupport.textForMenu(4090), languageSupport.textForMenu(459));
            }

            commandResults.clearCurrentCommand = NO;
            locationIndicatorController.hideEditingLocationIndicator();
        } else if (targetBar == 0) {
            // HANDLE TOUCH ON PRIMARY_CLEF
            commandResults.clearCurrentCommand = NO;

            // Opens the picker with one column, at palette position 0, with target type 39, so
            // confirming rewrites the track's primary clef.
            valueSelectorController.prepareSelectorOnView(null, 1, 0, 39);
            valueSelectorController.showValueSelector(NO);
            super.showValueSelector(valueSelectorController.viewForPopupWindow());
        } else if (foundItemAtPoint(point.x, point.y, dataHandlerID) == 6) {
            // HANDLE TOUCH ON CLEF CHANGE
            commandResults.clearCurrentCommand = NO;

            valueSelectorController.prepareSelectorOnView(null, 1, 0, 6);
            valueSelectorController.showValueSelector(NO);
            super.showValueSelector(valueSelectorController.viewForPopupWindow());
        } else {
            setEditingPointAtTouchLocationInBarForCommand(point.x, targetBar, commandType, dataHandlerID);
            // Runs only at touch end, between placing the editing point and testing what it landed
            // on.
            avoidAfterGraceNotePositioning(dataHandlerID);

            // Both a snapped clef change and an empty spot open the picker as a bar-level clef
            // change (type 6); any other hit shows a message instead.
            if (forcedToAssignClefChangeAsTarget(dataHandlerID) || foundTouchOnNoneOfNotationCoreItems(dataHandlerID)) {
                commandResults.clearCurrentCommand = NO;
                valueSelectorController.prepareSelectorOnView(null, 1, 0, 6);
                valueSelectorController.showValueSelector(NO);
                super.showValueSelector(valueSelectorController.viewForPopupWindow());
            } else {
                editorViewSceneController.message(languageSupport.textForMenu(4091), languageSupport.textForMenu(459));

                commandResults.clearCurrentCommand = NO;
            }
        }
    }

    /**
     * Native helpers keyed by dataHandlerID. The float[] results are passed straight to
     * showSelectedLocationIndicatorAtRect.
     */
    private native float[] primaryClefRectOfTrack(int trackNumber, int dataHandlerID);
    private native short primaryClefOfTrack(int trackNumber, int dataHandlerID);
    private native boolean forcedToAssignClefChangeAsTarget(int dataHandlerID);
    private native void avoidAfterGraceNotePositioning(int dataHandlerID);
    private native int indexOfClefAtTouchPoint(int dataHandlerID);
    private native void setClefChange(int clefIndex, int dataHandlerID);
}
