/*
 * Transposes a range of notes or grace-note groups selected on one track by an interval the user
 * chooses. Touch begin and move use the base class's shared note and grace-note handlers.
 * commandEndedWithResult needs two releases on the same track: the first stores the grouping
 * leader and the track number, and the second marks the range and opens a three-column value
 * selector for direction, interval and enharmonic preference. The selector's left button turns
 * those picks into a signed interval and a preference, then runs the native transpose and the
 * document save in a background AsyncTask; the right button cancels. lastValueOfComponent carries
 * the confirmed picks into the next opening.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.ValueSelectorController;

public class PartialTransposeCommandController extends EditorCommandController {

    //============================================================
    //
    //  Private Constants
    //
    //============================================================
    private static final String TAG = "[CopyCommandController]";


    //============================================================
    //
    //  Member Variables for Value Selector
    //
    //============================================================
    private final EditorCommandController editorCommandController = this;
    /**
     * Last confirmed row for each of the three selector columns. All start at row 0, so the first
     * opening shows Up, Octave and Prefer #. Only the left button updates them.
     */
    int[] lastValueOfComponent = new int[] {0, 0, 0}; // for the # of components

    //============================================================
    //
    //  Initialization
    //
    //============================================================
    public PartialTransposeCommandController(iWriteMusicAppDelegate passedAppDelegate, int commandType) {
        super(passedAppDelegate, commandType);
    }


    //============================================================
    //
    //  Public Controller Actions from Our Own Interface
    //
    //============================================================
    public void commandBegan() {
        // Begin and move use the base class's shared handling for note or grace-note-zone
        // commands.
        commandBeganForNoteOrGraceNoteZoneTouch();
    }

    public void commandContinued() {
        commandContinuedForNoteOrGraceNoteZoneTouch();
    }


    public void commandEndedWithResult(iWMCommandResults results) {
        PointF touchPointInNotationView = trackEditorView.touchPointInNotationView;
        int trackNumberOfTheLastSelection;
        boolean successOnNote;
        boolean successOnStem;
        PointF locationIndicatorPoint;
        float[] locationIndicatorRegion;

        // Releases with no target bar or outside the track editor are ignored and leave any stored
        // first selection untouched.
        if ((targetBar == 0) || (!trackEditorView.containsPoint(touchPointInNotationView))) {
            results.clearCurrentCommand = NO;
            return;
        }

        setEditingPointAtTouchLocationInBarForCommand(touchPointInNotationView.x, targetBar, commandType, dataHandlerID);
        successOnNote = foundTouchOnNote(dataHandlerID);
        successOnStem = foundTouchInGraceNoteZone(dataHandlerID);

        // A release off any note or grace-note zone shows a message and keeps both the command and
        // any first selection.
        if ( (!successOnNote) && (!successOnStem) ) {
            locationIndicatorController.hideEditingLocationIndicator();
            editorViewSceneController.message(languageSupport.textForMenu(4069), languageSupport.textForMenu(4160));
            results.clearCurrentCommand = NO;
        } else {
            // Perform basic setups.
            trackNumberOfTheLastSelection = editorActivityController.trackNumberOfTheLastSelection();
            // -1 means nothing has been selected yet, so this release becomes the start of the
            // range.
            if (trackNumberOfTheLastSelection == -1) {
                // This is the first selection.
                setCurrentTargetAsGroupingLeader(dataHandlerID);
                editorActivityController.setTrackNumberOfTheLastSelection(trackEditorView.trackNumber);
                if (successOnNote) {
                    locationIndicatorPoint = new PointF(touchPointInNotationView.x, trackEditorView.getCenter().y);
                    locationIndicatorController.showSelectedLocationIndicator(locationIndicatorPoint, (float) trackEditorView.getHeight());
                } else {
                    // For a grace-note group the zone rectangle's entries 1 and 3 are replaced
                    // with the track editor's top and height, so the indicator spans the whole
                    // track.
                    locationIndicatorRegion = zoneRectOfTargetGraceNoteGroup();
                    locationIndicatorRegion[1] = trackEditorView.top;
                    locationIndicatorRegion[3] = trackEditorView.getHeight();
                    locationIndicatorController.showSelectedLocationIndicatorAtRect(locationIndicatorRegion);
                }
                locationIndicatorController.hideEditingLocationIndicator();
                results.clearCurrentCommand = NO;
            } else {
                // A second release on a different track is refused with a message, and the first
                // selection stays.
                if (trackNumberOfTheLastSelection == trackEditorView.trackNumber) {
                    // This is the final selection.
                    locationIndicatorRegion = xLocationsOfSelectedRegion(dataHandlerID);
                    locationIndicatorController.setSelectedLocationIndicatorRegion(locationIndicatorRegion);
                    locationIndicatorController.hideEditingLocationIndicator();
                    // The command stays active while the selector is open; clearing selections and
                    // lock handling happen in the button actions.
                    results.clearCurrentCommand = NO;
                    // Call the value selector.
                    valueSelectorController.prepareSelectorOnView(null, 3, 0);
                    valueSelectorController.showValueSelector(NO);
                    super.showValueSelector(valueSelectorController.viewForPopupWindow());
                } else {
                    editorViewSceneController.message(languageSupport.textForMenu(4069), languageSupport.textForMenu(4160));
                    results.clearCurrentCommand = NO;
                }
            }
        }
    }

    //============================================================
    //
    //  Private C++ Functions
    //
    //============================================================
    private native void partialTransposeForPitchValue(short movingValue, short preference, int notationCoreDataHandlerID);

    //============================================================
    //
    //  Private Value selector
    //
    //============================================================
    private final ValueSelectorController valueSelectorController = new ValueSelectorController(editorViewSceneController, this) {

        private final String[] directionOptions = new String[]{
                "Up",
                "Down"
        };

        private final String[] intervalOptions = new String[]{
                "Octave",
                "M7",
                "m7",
                "M6",
                "m6",
                "P5",
                "Tritone",
                "P4",
                "M3",
                "m3",
                "M2",
                "m2",
                "Unison"
        };

        private final String[] enharmonicOptions = new String[]{
                "Prefer #",
                "Prefer b"
        };

        // The left title comes first and belongs to leftButtonAction (transpose); the right title
        // belongs to rightButtonAction (cancel).
        public String[] buttonTitles() {
            String[] buttonTitles = new String[]{
                    languageSupport.textForMenu(1007),
                    languageSupport.textForMenu(1002)
            };
            return buttonTitles;
        }

        public void refreshCurrentValues() {
            // Do nothing.
        }

        // Column widths come from dimension resources and are truncated to int. An unknown
        // component gets width 0.
        public int widthForComponent(int component) {
            float width;

            switch (component) {
                case 0:
                    width = appDelegate.getResources().getDimension(R.dimen.PartialTransposeValueSelectorLeftComponentWidth);
                    break;
                case 1:
                    width = appDelegate.getResources().getDimension(R.dimen.PartialTransposeValueSelectorMiddleomponentWidth);
                    break;
                case 2:
                    width = appDelegate.getResources().getDimension(R.dimen.PartialTransposeValueSelectorRightComponentWidth);
                    break;
                default:
                    width = 0;
                    break;
            }

            return (int) width;
        }

        public int visibleItemCountForComponent(int component) {
            return 7;
        }

        // Reopening the selector restores each column to its last confirmed row.
        public int currentSelectionForComponent(int component) {
            return lastValueOfComponent[component];
        }

        public boolean isImageForComponent(int component) {
            return NO;
        }

        public boolean isTextWithImageForComponent(int component) {
            return NO;
        }

        // Row counts are 2, 13 and 2. Any other component logs an error and reports no rows.
        public int numberOfRowsForComponent(int component) {
            switch (component) {
                case 0:
                    return directionOptions.length;
                case 1:
                    return intervalOptions.length;
                case 2:
                    return enharmonicOptions.length;
                default:
                    Log.e(TAG, "!! Invalid Request Received (PartialTransposeCommandController) !!");
                    return 0;
            }
        }

        public String textForRowForComponent(int row, int component) {
            switch (component) {
                case 0:
                    return directionOptions[row];
                case 1:
                    return intervalOptions[row];
                case 2:
                    return enharmonicOptions[row];
                default:
                    Log.e(TAG, "!! Invalid Request Received (PartialTransposeCommandController) !!");
                    return "";
            }
        }

        @Override
        public void leftButtonAction() {
            int direction;
            int index;
            final int intervalAsInt;
            final short _movingValue;
            final int _preference;

            // The popup is hidden and then the outer controller closes it, before the picks are
            // read.
            super.hideValueSelector(false, NO);
            PartialTransposeCommandController.this.editorCommandController.closeValueSelector();

            // Rows run from Octave down to Unison, so index = 12 - row. Row 0 (Octave) gives 12,
            // row 5 (P5) gives 7 and row 12 (Unison) gives 0, matching the semitone sizes of the
            // labels.
            index = (intervalOptions.length - 1) - currentValues[1];
            direction = currentValues[0];
            // Direction row 0 (Up) keeps the value positive and row 1 (Down) negates it; for
            // example, Down with P5 gives -7.
            if (direction != 0) {
                intervalAsInt = index * -1;
            } else {
                intervalAsInt = index;
            }
            // Row 1 (Prefer b) sends -1, and row 0 (Prefer #) sends 1.
            if (currentValues[2] == 1){
                _preference = -1;
            } else {
                _preference = 1;
            }


            _movingValue = (short) intervalAsInt;
            // onPreExecute shows the activity view on the UI thread. doInBackground runs the
            // native transpose and saves the song document off that thread. onPostExecute hides
            // the view, rebuilds and redraws the editor, then clears selections and applies lock
            // handling.
            class TaskToPerform extends AsyncTask<Void, Void, Void>{

                @Override
                protected void onPreExecute(){
                    appDelegate.appActivityController.showActivityView();
                }

                protected Void doInBackground(Void...unused){
                    // The final locals are captured here, so the task uses the picks as they were
                    // when the button was pressed.
                    partialTransposeForPitchValue(_movingValue, (short) _preference, PartialTransposeCommandController.this.dataHandlerID);
                    appDataHandler.dataFileHandler.updateSongDocument();
                    return null;
                }

                protected void onPostExecute(Void unused){
                    appDelegate.appActivityController.hideActivityView();
                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                    PartialTransposeCommandController.this.editorActivityController.clearAllPreviousOrIncompleteSelections();
                    PartialTransposeCommandController.this.editorActivityController.commandLockHandlingAfterValueSelector();
                }
            }

            new TaskToPerform().execute();

            // The picks are stored right after execute is called, without waiting for the task, so
            // the next opening shows them.
            lastValueOfComponent[0] = currentValues[0];
            lastValueOfComponent[1] = currentValues[1];
            lastValueOfComponent[2] = currentValues[2];
        }

        // Cancel transposes nothing and does not store the picks; selections are cleared and lock
        // handling runs at once.
        public void rightButtonAction() {
            super.hideValueSelector(false, NO);
            PartialTransposeCommandController.this.editorCommandController.closeValueSelector();
            PartialTransposeCommandController.this.editorActivityController.clearAllPreviousOrIncompleteSelections();
            PartialTransposeCommandController.this.editorActivityController.commandLockHandlingAfterValueSelector();
        }

    };

}
