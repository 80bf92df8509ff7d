/*
 * Runs the editor command that adds a tempo change at a barline or edits an existing tempo change
 * (22) or tempo term (27) item. Touch callbacks from the track editor and the notation view move
 * the location indicators while the finger moves. When the touch ends on a valid target, they open
 * a value selector with three columns: beat, tempo value and tempo term. The anonymous
 * ValueSelectorController keeps dataTypeToHandle, set through its four-argument
 * prepareSelectorOnView, and its column queries, value/term linking and final write all branch on
 * it. Native methods read the per-bar tempo settings and store a new change, while the primary
 * tempo goes through appDataHandler.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.util.Log;
import android.view.ViewGroup;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.ValueSelectorController;

public class TempoChangeCommandController
        extends EditorCommandController
        implements EditorCommandOptionalHandlers {

    private static final String TAG = "[TempoChangeCommandController]";

    /**
     * Inside the anonymous selector below, `this` is the selector itself, so this field is how its
     * button handlers reach the outer controller's closeValueSelector.
     */
    private final EditorCommandController editorCommandController = this;

    // Override

    public void commandBegan() {
        PointF editorTouchPoint = trackEditorView.touchPointInNotationView;
        // An existing tempo item under the finger takes priority here, so a touch on item 22 or 27
        // selects that item instead of placing an editing point.
        short itemToHandle = foundItemAtPoint(editorTouchPoint.x, editorTouchPoint.y, dataHandlerID);

        // 22 : tempo change item, 27 : tempo term item
        if (itemToHandle != 27 && itemToHandle != 22) {
            // The editing point must be set before foundTouchOnBarline, which reports on the point
            // just set for targetBar.
            setEditingPointAtTouchLocationInBarForCommand(editorTouchPoint.x, targetBar, commandType, dataHandlerID);
            if (foundTouchOnBarline(dataHandlerID)) {
                // Indicate editing location
                PointF indLocation = new PointF(editorTouchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(indLocation,
                                                trackEditorView.getHeight(), 0);
            }
        } else {
            // Indicate target item
            float[] targetRect = targetItemRect(dataHandlerID);
            locationIndicatorController.showSelectedLocationIndicatorAtRect(targetRect);
        }
    }

    public void commandContinued() {
        PointF editorTouchPoint = trackEditorView.touchPointInNotationView;
        short  itemToHandle;

        // Once the finger leaves the track editor both indicators are hidden and no editing point
        // is updated, so moving back in restarts the tracking cleanly.
        if (!trackEditorView.containsPoint(editorTouchPoint)) {
            // Hide location indicators
            locationIndicatorController.hideEditingLocationIndicator();
            locationIndicatorController.hideSelectedLocationIndicator();
            Log.d(TAG, "Touch went out of TrackEditor");
            return;
        }

        itemToHandle = foundItemAtPoint(editorTouchPoint.x, editorTouchPoint.y, dataHandlerID);

        // Exactly one indicator stays visible: the selected-item box when over a tempo item, or
        // the editing line when over a barline; otherwise both are hidden.
        if (itemToHandle == 27 || itemToHandle == 22) {
            // Indicate target item
            float[] targetRect = targetItemRect(dataHandlerID);
            locationIndicatorController.showSelectedLocationIndicatorAtRect(targetRect);
            locationIndicatorController.hideEditingLocationIndicator();
        } else {
            locationIndicatorController.hideSelectedLocationIndicator();
            setEditingPointAtTouchLocationInBarForCommand(editorTouchPoint.x, targetBar, commandType, dataHandlerID);

            if (foundTouchOnBarline(dataHandlerID)) {

                // Indicate editing location
                PointF indLocation = new PointF(editorTouchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(indLocation,
                                trackEditorView.getHeight(), 0);
            } else {
                locationIndicatorController.hideEditingLocationIndicator();
            }
        }
    }


    public void commandEndedWithResult(iWMCommandResults results) {
        PointF editorTouchPoint = trackEditorView.touchPointInNotationView;
        short  itemToHandle;

        // A release outside the editor keeps the command active without opening anything, so the
        // user can try again.
        if (!trackEditorView.containsPoint(editorTouchPoint)) {
            results.clearCurrentCommand = NO;
            return;
        }

        // Unlike commandBegan, the barline test runs before the item lookup, so on release a
        // barline hit wins over a tempo item at the same spot.
        setEditingPointAtTouchLocationInBarForCommand(editorTouchPoint.x, targetBar, commandType, dataHandlerID);

        // Bar 0 is excluded, so a release on its barline falls through to the item lookup and then
        // to the first-bar alert.
        if (targetBar > 0 && foundTouchOnBarline(dataHandlerID)) {
            // Indicate the editing location
            PointF indLocation = new PointF(editorTouchPoint.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(indLocation,
                    trackEditorView.getHeight(), 0);

            // Show value selector for change of tempo
            results.clearCurrentCommand = NO;
            // Type 22 here means a new tempo change at targetBar; the selector's initial rows come
            // from the per-bar native lookups in currentSelectionForComponent.
            valueSelectorController.prepareSelectorOnView(null, 3, 0, 22);
            valueSelectorController.showValueSelector(NO);
            super.showValueSelector(valueSelectorController.viewForPopupWindow());
        } else {
            locationIndicatorController.hideEditingLocationIndicator();
            itemToHandle = foundItemAtPoint(editorTouchPoint.x, editorTouchPoint.y, dataHandlerID);

            // Each item type opens the selector with its own dataTypeToHandle, which decides the
            // rows offered in the value column and how leftButtonAction stores the result.
            if (itemToHandle == 22) {
                results.clearCurrentCommand = NO;
                valueSelectorController.prepareSelectorOnView(null, 3, 0, 22);
                valueSelectorController.showValueSelector(NO);
                super.showValueSelector(valueSelectorController.viewForPopupWindow());
            } else if (itemToHandle == 27) {
                results.clearCurrentCommand = NO;
                valueSelectorController.prepareSelectorOnView(null, 3, 0, 27);
                valueSelectorController.showValueSelector(NO);
                super.showValueSelector(valueSelectorController.viewForPopupWindow());
            } else {
                // With no barline and no tempo item hit, an alert is shown; its text differs for
                // the first bar, and the command stays active.
                if (targetBar == 0) {
                    // Alert for the first bar
                    editorViewSceneController.message(languageSupport.textForMenu(4185),
                            languageSupport.textForMenu(4184));
                } else {
                    // Alert for other bars
                    editorViewSceneController.message(languageSupport.textForMenu(4186),
                            languageSupport.textForMenu(4184));
                }
                results.clearCurrentCommand = NO;
            }
        }
        // No redraw is requested here; leftButtonAction redraws after a value is actually stored.
        results.mustRedraw = NO;
    }

    public void commandCanceled() {
        super.commandCanceled();
    }

    public void commandBeganInNotationView() {

        // Only existing tempo items respond in the notation view; barlines are not tested, so no
        // new tempo change can start from here.
        short itemToHandle = foundItemAtPoint(notationView.touchPoint.x, notationView.touchPoint.y, dataHandlerID);

        if (itemToHandle == 27 || itemToHandle == 22) {
            // Indicate target item
            float[] targetRect = targetItemRect(dataHandlerID);
            locationIndicatorController.showSelectedLocationIndicatorAtRect(targetRect);
        }
    }

    public void commandContinuedInNotationView() {
        short itemToHandle = foundItemAtPoint(notationView.touchPoint.x, notationView.touchPoint.y, dataHandlerID);

        if (itemToHandle == 27 || itemToHandle == 22) {
            float[] targetRect = targetItemRect(dataHandlerID);
            // Indicate target item
            locationIndicatorController.showSelectedLocationIndicatorAtRect(targetRect);
        } else {
            locationIndicatorController.hideSelectedLocationIndicator();
        }
    }

    public void commandEndedInNotationViewWithResult(iWMCommandResults results) {
        short itemToHandle = foundItemAtPoint(notationView.touchPoint.x, notationView.touchPoint.y, dataHandlerID);

        // itemToHandle is passed straight through, so the selector type matches the touched item
        // (22 or 27).
        if (itemToHandle == 27 || itemToHandle == 22) {
            results.clearCurrentCommand = NO;
            valueSelectorController.prepareSelectorOnView(null, 3, 0, itemToHandle);
            valueSelectorController.showValueSelector(NO);
            super.showValueSelector(valueSelectorController.viewForPopupWindow());
        }
    }

    /**
     * Columns are 0 beat, 1 tempo value and 2 tempo term; every override below reads
     * dataTypeToHandle, so it must be set through the four-argument prepareSelectorOnView before
     * the selector is shown.
     */
    private final ValueSelectorController valueSelectorController = new ValueSelectorController(editorViewSceneController, this) {
        // Starts at -1, so until prepareSelectorOnView sets it every type-dependent branch falls
        // to its default (0 rows selected, no linking, no write).
        public int dataTypeToHandle = -1;

        private final String[] imageNameOfTempoBeatOptions = {
                "tempo_eighth", "tempo_dotted_eighth",
                "tempo_quarter", "tempo_dotted_quarter",
                "tempo_half", "tempo_dotted_half"
        };
        // Matches the six entries of imageNameOfTempoBeatOptions; for type 22 it is also the
        // number of image rows that precede the numeric rows in column 1.
        private int NumberOfTempoBeatTypes = 6;

        public void prepareSelectorOnView(ViewGroup view, int nc, int bt, int type) {
            dataTypeToHandle = type;
            super.prepareSelectorOnView(view, nc, bt);
        }

        public String[] buttonTitles() {
            String[] titles = {
                languageSupport.textForMenu(1007),
                languageSupport.textForMenu(1002)
            };

            return titles;
        }

        public int widthForComponent(int component) {
            switch (component) {
                case 0 :
                    return (int) appDelegate.getResources().getDimension(R.dimen.TempoValueSelectorLeftComponentWidth);

                case 1 :
                    return (int) appDelegate.getResources().getDimension(R.dimen.TempoValueSelectorCenterComponentWidth);

                case 2 :
                    return (int) appDelegate.getResources().getDimension(R.dimen.TempoValueSelectorRightComponentWidth);
            }
            return 0;
        }

        public int numberOfRowsForComponent(int component) {
            switch (component) {
                case 0 :
                    return appDataHandler.numberOfTempoBeatOptions();

                case 1 :
                    // Type 27 asks for the tempo values without beat options, while type 22 asks
                    // for the list with beat options.
                    return ((dataTypeToHandle == 27)
                        ? appDataHandler.numberOfTempoValuesWithBeatOptions(NO)
                        : appDataHandler.numberOfTempoValuesWithBeatOptions(YES)
                    );

                case 2 :
                    return appDataHandler.numberOfTempoTermOptions();
            }
            return 0;
        }

        public String textForRowForComponent(int iRow, int component) {
            switch (component) {
                case 0 :
                    // Column 0 always yields an image name, e.g. row 2 gives
                    // "tempo_quarter_equal", consistent with isImageForComponent returning true
                    // only for column 0.
                    return imageNameOfTempoBeatOptions[iRow] + "_equal";

                case 1 :
                    if (dataTypeToHandle == 27) {
                        return appDataHandler.textForTempoWithBeatOptionAtRow(iRow, NO);
                    }
                    // For type 22 the first six rows are tagged as images, e.g. row 3 gives
                    // "image:tempo_dotted_quarter", and later rows are tagged as text, which is
                    // why isTextOrImageForComponent is true only here.
                    return ((iRow < NumberOfTempoBeatTypes)
                            ? ("image:" + imageNameOfTempoBeatOptions[iRow])
                            : ("text:" + appDataHandler.textForTempoWithBeatOptionAtRow(iRow, YES))
                    );

                case 2 :
                    return appDataHandler.textForTempoTermOptionAtRow(iRow);
            }
            return "";
        }

        public int currentSelectionForComponent(int component) {
            // Type 22 reads the settings in force at targetBar through native calls, while type 27
            // reads the primary tempo from appDataHandler; any other type selects row 0.
            switch (dataTypeToHandle) {
                case 22 :
                    switch (component) {
                        case 0 :
                            return indexOfCurrentTempoBeatOptionAtBar(targetBar, dataHandlerID);

                        case 1 :
                            return indexOfCurrentTempoValueOptionAtBar(targetBar, dataHandlerID);

                        case 2 :
                            return indexOfCurrentTempoTermOptionAtBar(targetBar, dataHandlerID);
                    }
                    break;

                case 27 :
                    switch (component) {
                        case 0 :
                            return appDataHandler.indexOfCurrentTempoBeatOption();

                        case 1 :
                            return appDataHandler.indexOfCurrentTempoWithBeatOption(NO);

                        case 2 :
                            return appDataHandler.indexOfCurrentTempoTermOption();
                    }
                    break;
            }
            return 0;
        }

        // Keeps the tempo value and tempo term columns in step by comparing with lastValues: if
        // the term is unchanged, the value changed, so the term follows it; if the term changed
        // while the value stayed, the value jumps to that term's row.
        public void refreshCurrentValues() {
            if (dataTypeToHandle == 27) {
                if (lastValues[2] == currentValues[2]) {
                    // For type 27, row r stands for tempo r + 40, e.g. row 80 gives 120, which
                    // falls in 120 to 139 and selects term 6.
                    int di = currentValues[1] + 40;

                    if (di < 60) {
                        currentValues[2] = 1;
                    } else if (di >= 60 && di < 66) {
                        currentValues[2] = 2;
                    } else if (di >= 66 && di < 76) {
                        currentValues[2] = 3;
                    } else if (di >= 76 && di < 108) {
                        currentValues[2] = 4;
                    } else if (di >= 108 && di < 120) {
                        currentValues[2] = 5;
                    } else if (di >= 120 && di < 140) {
                        currentValues[2] = 6;
                    } else if (di >= 140 && di < 168) {
                        currentValues[2] = 7;
                    } else if (di >= 168 && di < 200) {
                        currentValues[2] = 8;
                    } else {
                        currentValues[2] = 9;
                    }
                } else if (lastValues[1] == currentValues[1]) {
                    // Term row 0 is lifted to 1 so that a value is always chosen, e.g. term 4 sets
                    // row 36, which is tempo 76.
                    if (currentValues[2] == 0) {
                        currentValues[2] = 1;
                    }
                    switch (currentValues[2]) {
                        case 1 : currentValues[1] = 5;   break;
                        case 2 : currentValues[1] = 20;  break;
                        case 3 : currentValues[1] = 26;  break;
                        case 4 : currentValues[1] = 36;  break;
                        case 5 : currentValues[1] = 68;  break;
                        case 6 : currentValues[1] = 80;  break;
                        case 7 : currentValues[1] = 100; break;
                        case 8 : currentValues[1] = 128; break;
                        case 9 : currentValues[1] = 160; break;
                    }
                }
            } else if (dataTypeToHandle == 22) {
                // Value rows start after the beat type image rows
                int i = NumberOfTempoBeatTypes;

                if (lastValues[2] == currentValues[2]) {
                    // The value rows start after the six image rows, so row 86 gives 86 + 40 - 6 =
                    // 120 and term 6; image rows 0 to 5 give di below 40 and term 0.
                    int di = currentValues[1] + 40 - i;

                    if (di < 40) {
                        currentValues[2] = 0;
                    } else if (di >= 40 && di < 60) {
                        currentValues[2] = 1;
                    } else if (di >= 60 && di < 66) {
                        currentValues[2] = 2;
                    } else if (di >= 66 && di < 76) {
                        currentValues[2] = 3;
                    } else if (di >= 76 && di < 108) {
                        currentValues[2] = 4;
                    } else if (di >= 108 && di < 120) {
                        currentValues[2] = 5;
                    } else if (di >= 120 && di < 140) {
                        currentValues[2] = 6;
                    } else if (di >= 140 && di < 168) {
                        currentValues[2] = 7;
                    } else if (di >= 168 && di < 200) {
                        currentValues[2] = 8;
                    } else {
                        currentValues[2] = 9;
                    }
                } else if (lastValues[1] == currentValues[1]) {
                    // Term 0 has no case here, so choosing it leaves the value column where it is;
                    // term 4 sets row 6 + 36 = 42, which is tempo 76.
                    switch (currentValues[2]) {
                        case 1 : currentValues[1] = i + 5;   break;
                        case 2 : currentValues[1] = i + 20;  break;
                        case 3 : currentValues[1] = i + 26;  break;
                        case 4 : currentValues[1] = i + 36;  break;
                        case 5 : currentValues[1] = i + 68;  break;
                        case 6 : currentValues[1] = i + 80;  break;
                        case 7 : currentValues[1] = i + 100; break;
                        case 8 : currentValues[1] = i + 128; break;
                        case 9 : currentValues[1] = i + 160; break;
                    }
                }
            }
            // The snapshot must be taken on every call, including any linked change made above, or
            // the next call would mistake which column the user moved.
            lastValues[0] = currentValues[0];
            lastValues[1] = currentValues[1];
            lastValues[2] = currentValues[2];
        }

        // The selector is closed before anything is stored; the song document is then updated and
        // redrawn, and only after that are selections cleared and the command lock settled.
        public void leftButtonAction() {
            super.hideValueSelector(NO, NO);
            editorCommandController.closeValueSelector();

            switch (dataTypeToHandle) {
                case 22 :
                    // Add new tempo change at target bar
                    long beatDuration = beatDurationAtIndex(currentValues[0]);
                    // For an image row, beatType comes from tempoBeatTypeAtIndex; for a text row
                    // it is the tempo number, e.g. row 86 gives 86 + 40 - 6 = 120.
                    int beatType = ((currentValues[1] < NumberOfTempoBeatTypes)
                                    ? tempoBeatTypeAtIndex(currentValues[1])
                                    : (currentValues[1] + 40 - NumberOfTempoBeatTypes));

                    addTempoChangeAtBar(targetBar, beatDuration, beatType, dataHandlerID);
                    break;

                case 27 :
                    // The primary tempo takes the beat row as is and the value row plus 40, e.g.
                    // row 80 stores 120.
                    appDataHandler.setPrimaryTempoValues(currentValues[0], (currentValues[1] + 40));
                    break;
            }
            appDataHandler.dataFileHandler.updateSongDocument();

            // Redraw
            appDelegate.editorViewSceneController().editorActivityController.redrawEditorView();

            // Clear current command or unlock it
            editorActivityController.clearAllPreviousOrIncompleteSelections();
            editorActivityController.commandLockHandlingAfterValueSelector();
        }

        // Cancel closes the selector and restores the command state without saving or redrawing.
        public void rightButtonAction() {
            super.hideValueSelector(NO, NO);
            editorCommandController.closeValueSelector();

            // Clear current command or unlock it
            editorActivityController.clearAllPreviousOrIncompleteSelections();
            editorActivityController.commandLockHandlingAfterValueSelector();
        }

        public boolean isImageForComponent(int component) {
            return (component == 0);
        }

        public boolean isTextOrImageForComponent(int component) {
            return ((dataTypeToHandle == 22) && (component == 1));
        }

        public int visibleItemCountForComponent(int component) {
            // Each column shows seven rows at a time, whatever its row count.
            return 7;
        }
    };


    // JNI Methods

    native private void addTempoChangeAtBar(int bar, long beatDuration, int beatType, int dataHandler);
    native private long beatDurationAtIndex(int index);
    native private int tempoBeatTypeAtIndex(int index);
    native private int indexOfCurrentTempoBeatOptionAtBar(int bar, int dataHandler);
    native private int indexOfCurrentTempoValueOptionAtBar(int bar, int dataHandler);
    native private int indexOfCurrentTempoTermOptionAtBar(int bar, int dataHandler);

    // Constructor

    public TempoChangeCommandController (iWriteMusicAppDelegate delegate, int name) {
        // Field initializers, including the value selector, run only after this super call
        // returns.
        super(delegate, name);
    }

}
