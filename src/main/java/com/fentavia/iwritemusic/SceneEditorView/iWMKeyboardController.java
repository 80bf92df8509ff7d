/*
 * Manages keyboard entry mode: creating the on-screen keyboard, rebuilding and fading the tool
 * boxes around it, and tearing it all down again. The constructor takes the scene, activity and
 * tool-box controllers from the app delegate, along with the keyboard entry command controller
 * returned for type 24. A non-null keyboard is the sole marker of keyboard entry, and many
 * forwarding methods dereference it without a check, so they are valid only between showKeyboard
 * and hideKeyboard. changeKeyboardStyle and updateKeyboardForRotation set a flag that blocks
 * hideKeyboard until clearChangingKeyboardStyle resets it.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.res.Configuration;
import android.graphics.PointF;
import android.util.Log;
import android.util.SizeF;

import com.fentavia.iwritemusic.AppDelegate.UserDefaultSettings;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Definitions.ObjectTagList;
import com.fentavia.iwritemusic.EditorCommandControllers.KeyboardEntryCommandController;

public class iWMKeyboardController {
    private static final String TAG = "[iWMKeyboardController]" ;

    iWriteMusicAppDelegate appDelegate;
    public EditorActivityController editorActivityController;
    EditorViewSceneController editorViewSceneController;
    public EditorToolBoxController editorToolBoxController;

    public iWMKeyboard keyboard;
    public KeyboardEntryCommandController keyboardEntryCommandController;
    public int dataHandlerID;
    /**
     * While true, hideKeyboard returns without doing anything; only clearChangingKeyboardStyle
     * sets it back to false.
     */
    boolean changingKeyboardStyle;

    /**
     * Requires the delegate's scene controller to already hold its activity and tool-box
     * controllers, and the cast at the next steps throws if the command controller for type 24 has
     * another type.
     */
    public iWMKeyboardController(iWriteMusicAppDelegate appDelegate) {
        this.appDelegate = appDelegate;
        this.editorViewSceneController = appDelegate.editorViewSceneController();
        this.editorActivityController = editorViewSceneController.editorActivityController;
        this.editorToolBoxController = editorViewSceneController.editorToolBoxController;

        this.keyboard = null;

        this.keyboardEntryCommandController = (KeyboardEntryCommandController) editorActivityController.commandControllerForCommandType(24);
        Log.d(TAG,"started " + this.keyboardEntryCommandController.getClass().toString());

        // Copied once here, so it keeps the ID read at construction time.
        this.dataHandlerID = keyboardEntryCommandController.getDataHandlerID();
    }

    /**
     * These accessors read the tool-box controller on each call, so they return whatever boxes it
     * currently holds after a recreation.
     */
    OneFlickView oneFlickView(){
        return editorToolBoxController.oneFlickView;
    }

    EditorToolBoxView primaryBox(){
        return editorToolBoxController.primaryToolBoxView;
    }

    EditorToolBoxView choiceBox(){
        return editorToolBoxController.choiceBoxForTraditionalEntry;
    }

    // MARK: - Life Cycle
    public void onConfigurationChanged(Configuration newConfig){
        // Dereferences keyboard directly, so this must only be called while the keyboard is shown.
        keyboard.onConfigurationChanged(newConfig);
    }

    public void showKeyboard(){
        // The early return keeps repeated calls from adding a second keyboard to the editor view.
        if(keyboard != null) return;
        UserDefaultSettings userDefaultSettings = appDelegate.appDataHandler.userDefaultSettings;

        this.keyboard = new iWMKeyboard(appDelegate);
        editorViewSceneController.editorView.addView(this.keyboard);
        keyboard.showKeyboard();

        EditorToolBoxView primaryBox = primaryBox();
        EditorToolBoxView choiceBox = choiceBox();
        // The primary box is made invisible before the tool boxes are rebuilt for keyboard entry,
        // and it is faded back in below.
        primaryBox.setAlpha(0);
        // Passed true here and false in hideKeyboard to rebuild the primary box for the matching
        // mode.
        editorToolBoxController.recreatePrimaryToolBox(true);

        if(choiceBox != null){
            choiceBox.setAlpha(0);
            // Any choice list other than note choices is cleared before the choice box is rebuilt.
            if(choiceBox.typeOfChoices != EditorToolBoxContentsTypeOfChoices.ContentsOfNoteChoices){
                editorToolBoxController.clearChoiceBox();
            }
            editorToolBoxController.recreateChoiceBox();
        }

        editorToolBoxController.commandButtonOnPrimaryToolBoxWithTag(133).setON();
        // Tool boxes are placed against the notation view's size, which fills the editor view in
        // onLayout.
        editorToolBoxController.layoutToolBoxes(editorViewSceneController.notationView.getWidth(),editorViewSceneController.notationView.getHeight());

        // bringToFront moves the keyboard to the last child index so it draws above the tool
        // boxes.
        keyboard.bringToFront();
        // Each fade lasts 500 ms; setListener(null) drops any listener left on the view's reused
        // animator.
        keyboard.animate().alpha(1).setDuration(500).setListener(null);
        primaryBox.animate().alpha(0.9f).setDuration(500).setListener(null);
        if(choiceBox != null)choiceBox.animate().alpha(0.9f).setDuration(500).setListener(null);

        int numOfTracks = appDelegate.appDataHandler.numberOfTracks();

        // The entry indicator is placed only when there is one track with no notation data on
        // track 0, and neither harmony nor no-entry mode is on.
        if(numOfTracks == 1 ){
            if(appDelegate.appDataHandler.notationDataExistOnTrack(0)){
                // not the empty sheet
            } else{ // blank sheet
                if( !isHarmonyEntryMode() && !isNoEntryMode()) {
                    keyboardEntryCommandController.setKeyboardEntryLocationForBlankSheet();

                    float locationX = keyboardEntryCommandController.nextEntryLocation();
                    PointF trackPoint = keyboardEntryCommandController.centerOfStartUpTrack();
                    // Bar 0 is passed both for the connected-track height and for the indicator,
                    // so the cursor starts at the first bar.
                    int previousBarNum = 0;
                    float yAxisAlignDelta = keyboardEntryCommandController.heightOfConnectedTrack(previousBarNum);
                    PointF point = new PointF(locationX, trackPoint.y);
                    editorActivityController.locationIndicatorController.showEditingLocationIndicatorAtPoint(point, yAxisAlignDelta, previousBarNum);
                }
            }
        }
    }

    public void hideKeyboard(){
        Log.d(TAG,"hideKeyboard is called");
        // The keyboard is kept while a style change or rotation is in progress.
        if(keyboard == null || changingKeyboardStyle) return ;

        primaryBox().setAlpha(0.f);
        keyboard.setAlpha(0.f);
        editorViewSceneController.editorView.removeView(keyboard);
        // Nulling the field after removal is what makes isKeyboardEntry and the mode queries
        // report false.
        keyboard = null;

        editorToolBoxController.recreatePrimaryToolBox(false);

        iWMEditorView editorView = editorViewSceneController.editorView;
        editorToolBoxController.layoutToolBoxes(editorView.getWidth(),editorView.getHeight());
        primaryBox().animate().alpha(0.9f).setDuration(500).setListener(null);

        keyboardEntryCommandController.clearKeyboardEntryCommandDataHandler();
        keyboardEntryCommandController = null;

        // Order of teardown: the activity drops this controller, the editing indicator is hidden,
        // selections are cleared, and finally the note command is restored.
        editorActivityController.dismissKeyboardController();
        editorActivityController.locationIndicatorController.hideEditingLocationIndicator();


        // clear selection
        editorActivityController.clearAllPreviousOrIncompleteSelections();
        editorActivityController.resetToNoteCommand();
    }

    public void changeKeyboardStyle(){
        Log.i(TAG," changeKeyboardStyle");
        changingKeyboardStyle = true;
        UserDefaultSettings userDefaultSettings = appDelegate.appDataHandler.userDefaultSettings;
        // Only the setting is flipped and the keyboard faded out; no new keyboard is built in this
        // method.
        userDefaultSettings.useLegacyKeyboard = !userDefaultSettings.useLegacyKeyboard;

        keyboard.setAlpha(0.f);
    }

    public void updateKeyboardForRotation(){
        Log.i(TAG," updateKeyboardForRotation");
        changingKeyboardStyle = true;
        keyboard.setAlpha(0.f);
    }

    public void checkKeyboardConnection(){
        keyboard.checkKeyboardConnection();
    }

    public void connectKeyboardToTrack(int trackNum,boolean canceledRearrangeMixedClefMode){
        keyboard.connectToTrack(trackNum,canceledRearrangeMixedClefMode);
    }

    SizeF sizeOfKeyboard(){
        // Returns a zero size when no keyboard exists, so callers can use it without checking
        // first.
        if(keyboard == null) return new SizeF(0,0);
        return new SizeF(keyboard.getWidth(),keyboard.getHeight());
    }

    public float whiteKeyHeight(){
        return keyboard.whiteKeyHeight;
    }

    public void updateKeyboardForChangingNotationType(){
        keyboard.updateKeyboardForChangingNotationType();
    }

    public boolean isHarmonyEntryMode(){
        if(keyboard == null)return false;

        // A missing harmony button counts as off, as does a hidden keyboard.
        CommandButton isHarmonyEntryButton = primaryBox().viewWithTag(ObjectTagList.SingleHarmonyButtonTag);
        return (isHarmonyEntryButton != null && isHarmonyEntryButton.isON);
    }

    public boolean isNoEntryMode(){
        if(keyboard == null)return false;

        CommandButton noEntryButton = primaryBox().viewWithTag(ObjectTagList.NoEntryButtonTag);
        return (noEntryButton!= null && noEntryButton.isON);
    }

    public boolean isGraceNoteEntryMode(){
        if(keyboard == null)return false;

        // Grace-note mode means the current command equals 54 while the keyboard is shown.
        return ( editorActivityController.currentCommand() == 54);
    }

    public void resetToKeyboardEntry(){
        if(keyboard != null){

                // The note command is restored unless grace-note mode or command 14 is active; the
                // selected-location indicator is hidden in every case once a keyboard exists.
                if( !isGraceNoteEntryMode() && editorActivityController.currentCommand() != 14){
                    editorActivityController.resetToNoteCommand();
                }
                editorActivityController.locationIndicatorController.hideSelectedLocationIndicator();
        }
    }

    public float keyboardHeight(){
        if(keyboard == null) return 0.f;
        return keyboard.getHeight();
    }

    public void setCurrentCommand(CommandButton sender){
        keyboard.setCurrentCommand(sender);
    }

    public void actionForVoiceChangeButton(CommandButton sender){
    }

    public void clearChangingKeyboardStyle(){
        changingKeyboardStyle = false;
    }
    /**
     * True exactly while a keyboard instance exists, from showKeyboard until hideKeyboard.
     */
    public boolean isKeyboardEntry(){
        return this.keyboard != null;
    }
}
