/*
 * Handles the key-signature command in the track editor. While the touch moves it highlights one
 * of three targets: the track's primary key signature when targetBar is 0, an existing item that
 * foundItemAtPoint reports as 21, or a barline in the target bar. When the touch ends it opens the
 * anonymous value selector. That selector lists the key signature options and keeps the data type
 * it was prepared with: 26 for the primary key, 21 for a local key change. Its buttons run native
 * writes on an AsyncTask, offer to transpose to the new key, or cancel, and each button path ends
 * by clearing selections and calling commandLockHandlingAfterValueSelector.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.ValueSelectorController;

public class KeyChangeCommandController extends EditorCommandController {
    private static final String TAG = "[KeyChangeCommandController]";
    /**
     * Reference to the outer instance, so code inside the anonymous selector can call
     * closeValueSelector on this controller.
     */
    private final EditorCommandController editorCommandController = this;
    /**
     * The selector is built once per controller; its dataTypeToHandle comes from the last argument
     * of prepareSelectorOnView in commandEndedWithResult, which is either 26 or 21.
     */
    private final ValueSelectorController valueSelectorController = new ValueSelectorController(editorViewSceneController, this) {
        // Fifteen image names, ordered from seven flats to seven sharps; a wheel row index selects
        // the entry directly, so numberOfKeySignatureOptions must not exceed 15 or
        // textForRowForComponent indexes past the end.
        private final String[] imageNameOfKeySignatureOptions = {
                "keysignature_7flats", "keysignature_6flats", "keysignature_5flats", "keysignature_4flats", "keysignature_3flats",
                "keysignature_2flats", "keysignature_1flat", "keysignature_no_accidentals", "keysignature_1sharp",
                "keysignature_2sharps", "keysignature_3sharps", "keysignature_4sharps", "keysignature_5sharps",
                "keysignature_6sharps", "keysignature_7sharps"
        };

        @Override public boolean isTextWithImageForComponent(int component) { return true; }
        @Override public boolean isImageForComponent(int component) { return false; }
        @Override public int widthForComponent(int component) { return 0; }
        @Override public int numberOfRowsForComponent(int component) {
            return appDataHandler.numberOfKeySignatureOptions();
        }
        @Override public int textSizeForComponent(int component) {
            return (int)appDelegate.getResources().getDimension(R.dimen.WheelItemTextSizeKeySignature);
        }

        @Override
        public String textForRowForComponent(int row, int component) {
            int textIDForKeySignatureOptionAtRow = appDataHandler.textIDForKeySignatureOptionAtRow(row);
            // The row string is the localized name, a colon, and the image name; for example, row
            // 7 yields "<name>:keysignature_no_accidentals", which the text-with-image rendering
            // consumes.
            return languageSupport.textForMenu(textIDForKeySignatureOptionAtRow)+":"+imageNameOfKeySignatureOptions[row];
        }

        @Override public void refreshCurrentValues() { }
        // data type 26 is the primary key signature of the track
        @Override public String[] buttonTitles() {
            // A local key change (21) gets two buttons, and the primary key (26) gets three, which
            // gives it the extra button.
            return dataTypeToHandle != 26 ? new String[] { languageSupport.textForMenu(1007), languageSupport.textForMenu(1002) }
                    : new String[] { languageSupport.textForMenu(2001), languageSupport.textForMenu(1002), languageSupport.textForMenu(2000) };
        }
        @Override public int currentSelectionForComponent(int component) {
            // The wheel opens on the key already in effect: bar 0 for the primary key, or
            // targetBar for a local change.
            if(dataTypeToHandle == 26)
                return currentIndexOfLocalKeyAtBarInTrack(0, KeyChangeCommandController.this.trackEditorView.trackNumber, KeyChangeCommandController.this.dataHandlerID);
            else return  currentIndexOfLocalKeyAtBarInTrack(KeyChangeCommandController.this.targetBar, KeyChangeCommandController.this.trackEditorView.trackNumber, KeyChangeCommandController.this.dataHandlerID);
        }
        @Override public int visibleItemCountForComponent(int component) { return 5; }

        @Override
        public void leftButtonAction() {
            // The popup is hidden and closed before the task starts, so it is gone while the
            // activity view is shown.
            super.hideValueSelector(false,false);
            KeyChangeCommandController.this.editorCommandController.closeValueSelector();
            class TaskToPerform extends AsyncTask<Void, Void, Void> {
                @Override protected void onPreExecute() { appDelegate.appActivityController.showActivityView(); }
                @Override protected Void doInBackground(Void... params) {
                    // currentValues[0] is the selected row index, narrowed to short; the native
                    // side receives that row as the key option.
                    if(dataTypeToHandle == 26)
                        changePrimaryKeySignatureOfTargetTrack((short) currentValues[0]);
                    else addKeyChangeAtBar((short) currentValues[0], KeyChangeCommandController.this.targetBar, KeyChangeCommandController.this.dataHandlerID);
                    // The document is saved in the background, after the native change and before
                    // the UI redraw in onPostExecute.
                    appDataHandler.dataFileHandler.updateSongDocument();
                    return null;
                }
                @Override protected void onPostExecute(Void result) {
                    appDelegate.appActivityController.hideActivityView();
                    // The editor is redrawn with its rebuild option on, after the data has been
                    // saved.
                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                    KeyChangeCommandController.this.editorActivityController.clearAllPreviousOrIncompleteSelections();
                    // These two calls reset selection and release the command lock; every selector
                    // button path ends with them.
                    KeyChangeCommandController.this.editorActivityController.commandLockHandlingAfterValueSelector();
                }
            }
            new TaskToPerform().execute();
        }

        @Override
        public void extraButtonAction() {
            super.hideValueSelector(false,false);
            KeyChangeCommandController.this.editorCommandController.closeValueSelector();
            int textIDForCurrentKeySignature = appDataHandler.textIDForCurrentKeySignature();
            int textIDForKeySignatureOptionAtRow = appDataHandler.textIDForKeySignatureOptionAtRow(currentValues[0]);
            // There is nothing to transpose if the chosen key equals the current one or the song
            // holds no data, so the code only releases the selection and lock and returns.
            if(textIDForCurrentKeySignature == textIDForKeySignatureOptionAtRow || !appDataHandler.hasDataToTranspose()) {
                KeyChangeCommandController.this.editorActivityController.clearAllPreviousOrIncompleteSelections();
                KeyChangeCommandController.this.editorActivityController.commandLockHandlingAfterValueSelector();
                return;
            }
            String message = languageSupport.textForMenu(1265)+"\n"+
                    languageSupport.textForMenu(1266)+" "+languageSupport.textForMenu(textIDForCurrentKeySignature)+"\n"+
                    languageSupport.textForMenu(1267)+" "+languageSupport.textForMenu(textIDForKeySignatureOptionAtRow);
            String[] options = new String[]{ languageSupport.textForMenu(1270), languageSupport.textForMenu(1269) };
            // ask returns the chosen option index synchronously, before the task starts.
            int choice = sceneController.ask(null, message, options);
            // Choice 0 (option text 1270) maps to direction 3, and any other choice maps to 1; for
            // example, choosing the second option passes 1 to transposeToMatchNewTrackKey.
            final short direction = (short) (choice != 0 ? 1 : 3);
            class TaskToPerform extends AsyncTask<Void, Void, Void> {
                @Override protected void onPreExecute() { appDelegate.appActivityController.showActivityView(); }
                @Override protected Void doInBackground(Void... params) {
                    // The selected row and direction are captured before execute, and the
                    // transposition runs off the UI thread.
                    transposeToMatchNewTrackKey((short) currentValues[0], direction);
                    appDataHandler.dataFileHandler.updateSongDocument();
                    return null;
                }
                @Override protected void onPostExecute(Void result) {
                    appDelegate.appActivityController.hideActivityView();
                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                    KeyChangeCommandController.this.editorActivityController.clearAllPreviousOrIncompleteSelections();
                    KeyChangeCommandController.this.editorActivityController.commandLockHandlingAfterValueSelector();
                }
            }
            new TaskToPerform().execute();
        }
        @Override
        public void rightButtonAction() {
            super.hideValueSelector(false,false);
            KeyChangeCommandController.this.editorCommandController.closeValueSelector();
            // Cancel path: no data changes, only the popup is closed and the lock released.
            KeyChangeCommandController.this.editorActivityController.clearAllPreviousOrIncompleteSelections();
            KeyChangeCommandController.this.editorActivityController.commandLockHandlingAfterValueSelector();
        }
    };

    public KeyChangeCommandController(iWriteMusicAppDelegate appDelegate, int commandTypeToHandle) { super(appDelegate,commandTypeToHandle); }
    // ## MARK - EDITOR COMMAND CONTROLLER METHODS
    @Override
    public void commandBegan() {
        PointF touchPoint = trackEditorView.touchPointInNotationView;
        // Bar 0 stands for the primary key area, so the track's primary key rectangle is
        // highlighted regardless of where the touch is.
        if(targetBar == 0) {
            float[] primaryKeyRectOfTrack = primaryKeyRectOfTrack(trackEditorView.trackNumber, dataHandlerID);
            locationIndicatorController.showSelectedLocationIndicatorAtRect(primaryKeyRectOfTrack);
        }
        else if(foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID) == 21) {
            float[] targetRect = targetItemRect(dataHandlerID);
            locationIndicatorController.showSelectedLocationIndicatorAtRect(targetRect);
        } else {
            // Otherwise the editing point moves to the touch x; a vertical indicator, centred on
            // the track view, is shown only when the touch is on a barline.
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType, dataHandlerID);
            if (foundTouchOnBarline(dataHandlerID)) {
                PointF barLocationPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(barLocationPoint, trackEditorView.getHeight(), 0);
            }
        }
    }

    @Override
    public void commandContinued() {
        PointF touchLocation = trackEditorView.touchPointInNotationView;
        // Dragging outside the view hides both indicators and sets skipCommandHandlings, which
        // ends handling for this touch.
        if(!trackEditorView.containsPoint(touchLocation)) {
            locationIndicatorController.hideEditingLocationIndicator();
            locationIndicatorController.hideSelectedLocationIndicator();
            trackEditorView.skipCommandHandlings = YES; return;
        }
        if(targetBar == 0) {
            float[] primaryKeyRectOfTrack = primaryKeyRectOfTrack(trackEditorView.trackNumber, dataHandlerID);
            locationIndicatorController.showSelectedLocationIndicatorAtRect(primaryKeyRectOfTrack);
            // The other indicator is hidden so that only one highlight is visible at a time.
            locationIndicatorController.hideEditingLocationIndicator();
        }
        else if(foundItemAtPoint(touchLocation.x, touchLocation.y, dataHandlerID) == 21) {
            float[] targetRect = targetItemRect(dataHandlerID);
            locationIndicatorController.showSelectedLocationIndicatorAtRect(targetRect);
            locationIndicatorController.hideEditingLocationIndicator();
        } else {
            // The selected-item highlight left from an earlier position is removed before the
            // barline test.
            locationIndicatorController.hideSelectedLocationIndicator();
            setEditingPointAtTouchLocationInBarForCommand(touchLocation.x, targetBar, commandType, dataHandlerID);
            if (foundTouchOnBarline(dataHandlerID)) {
                PointF barLocationPoint = new PointF(touchLocation.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(barLocationPoint, trackEditorView.getHeight(), 0);
            } else locationIndicatorController.hideEditingLocationIndicator();
        }
    }

    @Override
    public void commandEndedWithResult (iWMCommandResults result) {
        PointF touchLocation = trackEditorView.touchPointInNotationView;
        if(targetBar == 0) {
            // The command stays active while the selector is open; the selector buttons release it
            // later.
            result.clearCurrentCommand = NO;
            // Data type 26 makes the selector read and write the primary key of the track.
            valueSelectorController.prepareSelectorOnView(null,1,1,26);
            valueSelectorController.showValueSelector(NO);
            super.showValueSelector(valueSelectorController.viewForPopupWindow());
        } else if(foundItemAtPoint(touchLocation.x, touchLocation.y, dataHandlerID) == 21) {
            result.clearCurrentCommand = NO;
            // Data type 21 makes the selector read the key at targetBar and add a key change
            // there.
            valueSelectorController.prepareSelectorOnView(null,1,0,21);
            valueSelectorController.showValueSelector(NO);
            super.showValueSelector(valueSelectorController.viewForPopupWindow());
        } else {
            locationIndicatorController.hideSelectedLocationIndicator();
            setEditingPointAtTouchLocationInBarForCommand(touchLocation.x, targetBar, commandType, dataHandlerID);
            if (foundTouchOnBarline(dataHandlerID)) {
                PointF barLocationPoint = new PointF(touchLocation.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(barLocationPoint, trackEditorView.getHeight(), 0);
                // A barline touch also opens the selector with type 21, so a new key change is
                // added at targetBar.
                result.clearCurrentCommand = NO;
                valueSelectorController.prepareSelectorOnView(null,1,0,21);
                valueSelectorController.showValueSelector(NO);
                super.showValueSelector(valueSelectorController.viewForPopupWindow());
            } else {
                locationIndicatorController.hideEditingLocationIndicator();
                // Neither item nor barline: the code shows message 4129/4130 and keeps the command
                // so the user can touch again.
                editorViewSceneController.message(languageSupport.textForMenu(4129), languageSupport.textForMenu(4130));
                result.clearCurrentCommand = NO;
            }
        }
        // No redraw is requested here; the selector's task redraws after the data changes.
        result.mustRedraw = NO;
    }

    // ## MARK - NATIVE METHODS
    private native float[] primaryKeyRectOfTrack(int trackNumber, int dataHandlerID);
    /**
     * Returns the wheel row of the key in effect at the given bar, which is used as the selector's
     * initial selection.
     */
    private native int currentIndexOfLocalKeyAtBarInTrack(int barNumber, int trackNumber, int dataHandlerID);
    private native void addKeyChangeAtBar(short dataToAdd, int barNumber, int dataHandlerID);
    private native void changePrimaryKeySignatureOfTargetTrack(short dataToAdd);
    /**
     * Receives the selected row and the direction value 1 or 3 chosen in extraButtonAction.
     */
    private native void transposeToMatchNewTrackKey(short targetKeySignature, short transposeDirection);
}
