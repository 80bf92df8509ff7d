/*
 * Runs the slur editing command. Touches on notes build a slur in two steps, and touches on
 * editable slurs open a four-column value selector for their end styles, depth and shape.
 * commandEndedWithResult reads the touched track and point and sets the editing point in the data
 * handler. It then branches on what that point holds and on the track number the editor activity
 * controller kept from the previous touch, which is -1 when no slur leader is pending. The
 * anonymous value selector reads and writes the slur addressed by dataHandlerID, saves the song
 * document after each apply, and redraws the editor.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.ValueSelectorController;

/** <b>Controller class handling user interactions and responses of “Slur” commands</b>. <br /><br />
 *  A first touch on a note sets the slur leader, a second touch on a note in the same track sets the slur.
 *  Touching a grace note slur or an existing slur end opens a value selector to edit the slur attributes.
 *  @see EditorCommandController */
public class SlurCommandController extends EditorCommandController {
    private static final String TAG = "[SlurCommandController]"; // Used for log
    
    /**
     * Lets the anonymous value selector below pass this controller to its constructor, where a
     * bare this would mean the selector itself.
     */
    private final EditorCommandController editorCommandController = this; // used in nested class
    /**
     * Its four components are, in order: from-end style, depth, shape and to-end style.
     * currentValues and lastValues hold one row index per component, and the data handler converts
     * between these indexes and stored slur values in both directions.
     */
    private final ValueSelectorController valueSelectorController=  new ValueSelectorController(editorViewSceneController, editorCommandController) {
        // Image names for the rows of each component; each array's length must match the row count
        // returned for its component, or textForRowForComponent indexes past the end.
        private final String[] imageNameOfFromSlurEndStyle = {"slur_from_stem_top", "slur_from_head_top", "slur_from_head_bottom", "slur_from_stem_bottom"};
        private final String[] imageNameOfToSlurEndStyle = {"slur_to_stem_top", "slur_to_head_top", "slur_to_head_bottom", "slur_to_stem_bottom"};
        private final String[] imageNameOfSlurDepth = {"slur_top_deeper", "slur_top_deep", "slur_top_shallow", "slur_top_shallower", "slur_bottom_shallower", "slur_bottom_shallow", "slur_bottom_deep", "slur_bottom_deeper"};
        private final String[] imageNameOfSlurShape = {"slur_top_left_curve", "slur_top_right_curve", "slur_top_center_curve", "slur_bottom_center_curve", "slur_bottom_right_curve", "slur_bottom_left_curve"};

        @Override public String[] buttonTitles() { return new String[]{languageSupport.textForMenu(1006), languageSupport.textForMenu(1007), languageSupport.textForMenu(2670)}; }

        // Every component gets the same width, taken from the dimension resource.
        @Override public int widthForComponent(int component) { return (int) appDelegate.getResources().getDimension(R.dimen.SlurValueSelectorComponentWidth); }

        @Override public boolean isImageForComponent(int component) { return true; }

        // The counts 4, 8, 6 and 4 match the lengths of the from-style, depth, shape and to-style
        // image arrays; an unknown component logs an error and yields no rows.
        @Override public int numberOfRowsForComponent(int component) {
            switch (component) {
                case 0: return 4;
                case 1: return 8;
                case 2: return 6;
                case 3: return 4;
                default: Log.e(TAG, "!! Invalid Request Received !!");
            }

            return 0;
        }

        @Override public String textForRowForComponent(int row, int component) {
            switch (component) {
                case 0: return imageNameOfFromSlurEndStyle[row];
                case 1: return imageNameOfSlurDepth[row];
                case 2: return imageNameOfSlurShape[row];
                case 3: return imageNameOfToSlurEndStyle[row];
                default: Log.e(TAG, "!!! Invalid Operation !!!");
            }

            return null;
        }

        @Override public int visibleItemCountForComponent(int component) { return 5; }

        // Besides returning the row to preselect, this loads the target slur's stored value into
        // both currentValues and lastValues, so refreshCurrentValues later compares edits against
        // the stored state. Components 0 and 3 read the leader and anchor end styles.
        @Override public int currentSelectionForComponent(int component) {
            switch (component) {
                case 0: currentValues[0] = lastValues[0] = (appDataHandler.indexOfSlurEndStyleValueOfTargetSlurLeader(SlurCommandController.this.dataHandlerID)); return currentValues[0];
                case 1: currentValues[1] = lastValues[1] = (appDataHandler.indexOfSlurDepthValueOfTargetSlur(SlurCommandController.this.dataHandlerID)); return currentValues[1];
                case 2: currentValues[2] = lastValues[2] = (appDataHandler.indexOfSlurShapeValueOfTargetSlur(SlurCommandController.this.dataHandlerID)); return currentValues[2];
                case 3: currentValues[3] = lastValues[3] = (appDataHandler.indexOfSlurEndStyleValueOfTargetSlurAnchor(SlurCommandController.this.dataHandlerID)); return currentValues[3];
                default: Log.e(TAG, "!!! Invalid Operation (currentSelectionForComponent) !!!");
            }

            return 0;
        }

        // Keeps the four selections in one of two consistent sets, chosen by the previous from-end
        // style. If that was value 1 or 2, the first component (checked 0 to 3) moved above its
        // threshold switches everything to preset {3, 6, 4, 3}. Otherwise, the first one moved
        // below its threshold switches to preset {2, 3, 3, 2}. The moved component keeps its new
        // value and the others take the preset.
        @Override public void refreshCurrentValues() {
            // Stays -1 unless a preset array is picked; only element 0 is tested, since either
            // preset puts a value there.
            short[] value_changing_component = { -1, -1, -1, -1}; // -1 means no component value is changing
            final short[] from_to = { 2, 3, 3, 2 };
            final short[] to_from = { 3, 6, 4, 3 };

            if ((lastValues[0] == appDataHandler.indexOfSlurEndStyleValue((short) 1)) || (lastValues[0] == appDataHandler.indexOfSlurEndStyleValue((short) 2))) {
                // Example: with lastValues[0] at the index of end style 1, moving component 0
                // above the index of style 2 turns to_from into {new style, 6, 4, 3}, and those
                // four values are converted to indexes below.
                if (currentValues[0] > appDataHandler.indexOfSlurEndStyleValue((short) 2)) { to_from[0] = appDataHandler.valueOfSlurEndStyleAtIndex(currentValues[0]); value_changing_component = to_from; }
                else if (currentValues[1] > appDataHandler.indexOfSlurDepthValue((short) 4)) { to_from[1] = appDataHandler.valueOfSlurDepthAtIndex(currentValues[1]); value_changing_component = to_from; }
                else if (currentValues[2] > appDataHandler.indexOfSlurShapeValue((short) 3)) { to_from[2] = appDataHandler.valueOfSlurShapeAtIndex(currentValues[2]); value_changing_component = to_from; }
                else if (currentValues[3] > appDataHandler.indexOfSlurEndStyleValue((short) 2)) { to_from[3] = appDataHandler.valueOfSlurEndStyleAtIndex(currentValues[3]); value_changing_component = to_from; }
            }
            else {
                if (currentValues[0] < appDataHandler.indexOfSlurEndStyleValue((short) 3)) { from_to[0] = appDataHandler.valueOfSlurEndStyleAtIndex(currentValues[0]); value_changing_component = from_to; }
                else if (currentValues[1] < appDataHandler.indexOfSlurDepthValue((short) 5)) { from_to[1] = appDataHandler.valueOfSlurDepthAtIndex(currentValues[1]); value_changing_component = from_to; }
                else if (currentValues[2] < appDataHandler.indexOfSlurShapeValue((short) 4)) { from_to[2] = appDataHandler.valueOfSlurShapeAtIndex(currentValues[2]); value_changing_component = from_to; }
                else if (currentValues[3] < appDataHandler.indexOfSlurEndStyleValue((short) 3)) { from_to[3] = appDataHandler.valueOfSlurEndStyleAtIndex(currentValues[3]); value_changing_component = from_to; }
            }

            // Apply the chosen set of values to all components
            if (value_changing_component[0] != -1) { // if a change is required
                // Values are converted back to row indexes; components 0 and 3 share the end-style
                // table.
                currentValues[0] = (appDataHandler.indexOfSlurEndStyleValue(value_changing_component[0]));
                currentValues[1] = (appDataHandler.indexOfSlurDepthValue(value_changing_component[1]));
                currentValues[2] = (appDataHandler.indexOfSlurShapeValue(value_changing_component[2]));
                currentValues[3] = (appDataHandler.indexOfSlurEndStyleValue(value_changing_component[3]));
            }

            // Records the result so the next refresh judges the group from this selection.
            lastValues[0] = (currentValues[0]); lastValues[1] = (currentValues[1]); lastValues[2] = (currentValues[2]); lastValues[3] = (currentValues[3]);
        }

        // Closes without writing anything to the slur: hides the selector, clears pending or
        // incomplete selections, and lets the activity controller decide whether the command stays
        // active.
        @Override /** Code executed when left button of Value Selector is pressed. see {@link com.fentavia.iwritemusic.SceneSetting.ValueSelectorController#leftButtonAction()} */
        public void leftButtonAction() {
            super.hideValueSelector(false, false);
            SlurCommandController.this.editorCommandController.closeValueSelector();
            SlurCommandController.this.editorActivityController.clearAllPreviousOrIncompleteSelections();
            SlurCommandController.this.editorActivityController.commandLockHandlingAfterValueSelector();
        }

        @Override /** For Slur Command, this button resets the slur attributes of the target slur. see {@link com.fentavia.iwritemusic.SceneSetting.ValueSelectorController#extraButtonAction()} */
        public void extraButtonAction() {
            // Writes 0 for all four slur attributes, then reloads the stored values so the
            // selector shows the reset state.
            appDataHandler.updateSlurAttrib((short) 0, (short) 0, (short) 0, (short) 0, SlurCommandController.this.dataHandlerID);

            // Each call stores the reset slur's values into currentValues and lastValues.
            for (int i = 0; i < 5; i++) currentSelectionForComponent(i); // To set lastValues for each component
            setCurrentValues(); // to update UI

            // Saves the song document before redrawing, as rightButtonAction does.
            appDataHandler.dataFileHandler.updateSongDocument();
            SlurCommandController.this.editorActivityController.redrawEditorView();
        }

        @Override /** Code executed when right button of Value Selector is pressed. see {@link com.fentavia.iwritemusic.SceneSetting.ValueSelectorController#rightButtonAction()} */
        public void rightButtonAction() {
            // Row indexes are converted back to stored values; components 0 and 3 map to the from
            // and to end styles.
            short from_slur_end_style = (appDataHandler.valueOfSlurEndStyleAtIndex(this.currentValues[0]));
            short to_slur_end_style = (appDataHandler.valueOfSlurEndStyleAtIndex(this.currentValues[3]));
            short slur_depth = (appDataHandler.valueOfSlurDepthAtIndex(this.currentValues[1]));
            // updateSlurAttrib takes its arguments as from style, shape, depth, to style, so shape
            // and depth are passed in the reverse of their component order.
            short slur_shape = (appDataHandler.valueOfSlurShapeAtIndex(this.currentValues[2]));

            // Apply the selected values to the target slur
            appDataHandler.updateSlurAttrib(from_slur_end_style, slur_shape, slur_depth, to_slur_end_style, SlurCommandController.this.dataHandlerID);

            appDataHandler.dataFileHandler.updateSongDocument();
            SlurCommandController.this.editorActivityController.redrawEditorView();
        }
    }; // value Selector Controller for iWriteMusic

    public SlurCommandController(iWriteMusicAppDelegate appDelegate, int command) { super(appDelegate, command); }

    /**
     * Touch start and touch moves both run the superclass's note and grace-note zone handling.
     */
    @Override public void commandBegan() { super.commandBeganForNoteOrGraceNoteZoneTouch(); } // handled by super class

    @Override public void commandContinued() { super.commandBeganForNoteOrGraceNoteZoneTouch(); } // handled by super class

    /**
     * Decides the touch's outcome and reports it through resultToReturn: clearCurrentCommand set
     * to NO keeps the slur command active, and mustRedraw tells the caller whether to redraw.
     */
    @Override public void commandEndedWithResult(iWMCommandResults resultToReturn) {
        final int trackNumber = trackEditorView.trackNumber;
        final PointF touchPointInNotationView = trackEditorView.touchPointInNotationView;

        // A targetBar of 0 means the touch hit no bar; the command stays active and nothing else
        // happens.
        if (targetBar!=0) {
            if (trackEditorView.containsPoint(touchPointInNotationView)) {
                // Must come first, because the data handler queries below all read the editing
                // point set here.
                setEditingPointAtTouchLocationInBarForCommand(touchPointInNotationView.x, targetBar, commandType, dataHandlerID);

                // Editable grace note slurs go straight to the selector, ahead of the leader and
                // anchor logic.
                if (appDataHandler.canEditGraceNoteSlur(dataHandlerID)) {
                    resultToReturn.clearCurrentCommand = (NO);

                    // Four components and one repeat, matching the four columns the selector
                    // defines.
                    valueSelectorController.prepareSelectorOnView(null, 4/*4 components total per note*/, 1/*1 repeat*/);
                    valueSelectorController.showValueSelector(false);
                    super.showValueSelector(valueSelectorController.viewForPopupWindow());
                }
                else if (foundTouchOnNote(dataHandlerID)) {
                    // The indicator sits at the touch's x on the track's vertical center.
                    PointF indicator_point = new PointF(touchPointInNotationView.x, trackEditorView.getCenter().y);
                    locationIndicatorController.showEditingLocationIndicatorAtPoint(indicator_point, trackEditorView.getHeight(), 0);

                    // -1 means no slur leader is pending in any track; any other value is the
                    // track where the leader was set.
                    final int trackNumberOfTheLastSelection = editorActivityController.trackNumberOfTheLastSelection();
                    if (trackNumberOfTheLastSelection ==-1) { // there was no slur leader set before in any track
                        final String[] extraButtonTitles = { languageSupport.textForMenu(4168), languageSupport.textForMenu(1000) };

                        // The question is only asked when a slur end is found, since && stops at a
                        // false first operand. A nonzero answer opens the selector, while no slur
                        // end or a zero answer makes this note the leader.
                        if (foundSlurEndOnTouchedNote(dataHandlerID) && ( 0 != editorViewSceneController.ask(null, languageSupport.textForMenu(4167), extraButtonTitles)) ) { // if a slur end is found and the user chose to edit it, show the value selector
                            resultToReturn.clearCurrentCommand = (NO);

                            valueSelectorController.prepareSelectorOnView(null, 4/*4 components total per note*/, 1/*1 repeat*/);
                            valueSelectorController.showValueSelector(false);
                            super.showValueSelector(valueSelectorController.viewForPopupWindow());
                        } else {
                            // Remembers the track so the next touch is checked against it.
                            editorActivityController.setTrackNumberOfTheLastSelection(trackNumber);

                            // The leader stays recorded in the data handler until the next touch
                            // in this track either creates the slur or clears it.
                            setCurrentTargetAsGroupingLeader(dataHandlerID); // the slur is set once an anchor is chosen
                            // The selected indicator stays on the leader while the editing
                            // indicator is removed.
                            locationIndicatorController.showSelectedLocationIndicator(indicator_point, trackEditorView.getHeight());
                            locationIndicatorController.hideEditingLocationIndicator();

                            resultToReturn.clearCurrentCommand = (NO);
                        }

                        // Nothing in the document changed, so no redraw is requested.
                        resultToReturn.mustRedraw = (false);
                    } else if (trackNumberOfTheLastSelection ==trackNumber) { // if previous and current track numbers are same
                        // On a second touch in the leader's track, the slur is created only if the
                        // data handler accepts this note as the other end. Otherwise an error
                        // message appears and the command stays active.
                        if (appDataHandler.canSetSlur(dataHandlerID)) {
                            appDataHandler.setNewSlur(dataHandlerID);
                            resultToReturn.mustRedraw = (YES);
                        } else {
                            editorViewSceneController.message(languageSupport.textForMenu(4166), languageSupport.textForMenu(4165));
                            resultToReturn.clearCurrentCommand = (NO);
                            resultToReturn.mustRedraw = (false);
                        }

                        // Clear previous Selection
                        appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(dataHandlerID);
                        // The leader and remembered track are cleared whether or not the slur was
                        // set, so the next touch starts a new slur.
                        editorActivityController.clearTrackNumberOfTheLastSelection();

                        locationIndicatorController.hideSelectedLocationIndicator();

                        if (editorActivityController.currentCommandIsLocked()) resultToReturn.clearCurrentCommand = (NO); // keep the current command while it is locked
                    } else { // if track number changed, show warning
                        // The leader and its track are kept, so a following touch in the leader's
                        // track can still finish the slur.
                        editorViewSceneController.message(languageSupport.textForMenu(4069), languageSupport.textForMenu(4165));
                        resultToReturn.clearCurrentCommand = (NO);
                        resultToReturn.mustRedraw = (false);
                    }
                }
                else { // if touch was not on the note.
                    // The editing indicator is hidden, but any pending leader and its selected
                    // indicator remain.
                    locationIndicatorController.hideEditingLocationIndicator();
                    editorViewSceneController.message(languageSupport.textForMenu(4166), languageSupport.textForMenu(4165));

                    resultToReturn.clearCurrentCommand = (NO);
                    resultToReturn.mustRedraw = (false);
                }
            }
            else {  resultToReturn.clearCurrentCommand = (NO); } // touch was out of the track area
        } else { resultToReturn.clearCurrentCommand = (NO); } // bar number is 0, i.e. touch was not valid
    }

}
