/*
 * Places repetition marks, ending tags and repeat origins or targets on the barline the user
 * touches. commandBegan and commandContinued set the editing point in targetBar and test the touch
 * against a barline; only on a hit do they open the one-flick picker and the location indicator.
 * commandEndedWithResult reads the selected value. Value 1 opens a text prompt whose completion
 * handler runs result handling later; values 2 to 7 write straight to appDataHandler. A touch off
 * any barline shows a message and keeps the command selected.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Tools.TextInputPrompt;

public class RepetitionMarkCommandController extends EditorCommandController {

// Public Constructor
public RepetitionMarkCommandController(iWriteMusicAppDelegate appDelegate, int comType){
    super(appDelegate,comType);
}

// Private Constants
private static final String TAG = "[RepetitionMarkCommandController]";

/**
 * Runs at touch start and does nothing unless targetBar is positive; the picker and the indicator
 * appear only when the touch lands on a barline.
 */
public void commandBegan(){
    PointF touchPoint = notationView.touchPoint;
    PointF touchPointInScreen = notationView.touchPointInScreen;
    if(targetBar>0) {
        // The editing point is set first because foundTouchOnBarline is then queried under the
        // same dataHandlerID.
        setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType,dataHandlerID);
        boolean touchFoundOnBarline = foundTouchOnBarline(dataHandlerID);
        if(touchFoundOnBarline==YES){
            if(editorToolBoxController.currentCommandRequiresOneFlickEntry()){
                editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
            }
            PointF editingPointLocation = new PointF(touchPoint.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(editingPointLocation, trackEditorView.getHeight(), 0);
        }
    }
}

/**
 * While the finger moves with the picker open, only the picker follows it in screen coordinates;
 * otherwise the barline test is repeated on each move, without the targetBar check made in
 * commandBegan.
 */
public void commandContinued(){
    PointF touchPoint = notationView.touchPoint;
    PointF touchPointInScreen =notationView.touchPointInScreen;
    if(editorToolBoxController.oneFlickViewIsOn()){
        editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
    }
    else{
        // Leaving the track area hides the indicator and sets skipCommandHandlings on the view
        // before returning.
        if(!trackEditorView.containsPoint(touchPoint)){
            locationIndicatorController.hideEditingLocationIndicator();
            trackEditorView.skipCommandHandlings = true;
            return;
        }
        setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType,dataHandlerID);
        boolean touchFoundOnBarline = foundTouchOnBarline(dataHandlerID);
        if(touchFoundOnBarline==YES){
            if(editorToolBoxController.currentCommandRequiresOneFlickEntry()){
                editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
            }
            PointF editingPointLocation = new PointF(touchPoint.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(editingPointLocation, trackEditorView.getHeight(), 0);
        }
        else{
            // A move off the barline hides the indicator but keeps the picker in whatever state it
            // has.
            locationIndicatorController.hideEditingLocationIndicator();
        }
    }
}

/**
 * Finishes the command: decides whether the touch counts as on a barline, then stores the selected
 * value or shows a message.
 */
public void commandEndedWithResult(final iWMCommandResults sharedCommandResult){
    String barTextWithAlphabets = "";
    PointF touchPoint = notationView.touchPoint;
    PointF touchPointInScreen =notationView.touchPointInScreen;
    boolean touchOnBarline = false;
    // In picker mode the barline test is not repeated, because within this class the picker is
    // opened only after a barline hit.
    if(editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
        if (!editorToolBoxController.oneFlickViewIsOn()) {
            // With the picker closed, the command stays selected and nothing is written.
            sharedCommandResult.clearCurrentCommand = false;
            return;
        }
        editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
        touchOnBarline = true;
    }
    else{
        setEditingPointAtTouchLocationInBarForCommand(touchPoint.x, targetBar, commandType,dataHandlerID);
        if(foundTouchOnBarline(dataHandlerID)){
            touchOnBarline = true;
            PointF editingPointLocation = new PointF(touchPoint.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(editingPointLocation, trackEditorView.getHeight(), 0);
        }
    }
    // GET COMMAND VALUE
    final short commandValue = editorActivityController.valueOfSelectedItem();
    // The sentinel is only logged; such a value matches none of the cases below and falls to
    // default, so only mustRedraw gets set.
    if(commandValue == -10000) {
        Log.e(TAG, " !!! Invalid Value Selection !!!");
    }
    if(touchOnBarline){
        if(commandValue == 1){
            editorToolBoxController.hideOneFlickView();
            // existing ending tag of the bar
            barTextWithAlphabets = appDataHandler.repeatEndingTagAtBar(targetBar, dataHandlerID);
            boolean willEdit = false;
            // With no existing tag, sample text is offered and willEdit is passed as true; an
            // existing tag is offered with willEdit false.
            if (barTextWithAlphabets.length()==0) {
                willEdit = true;
                barTextWithAlphabets = "1. 2. X Times, etc.";
            }
            // ask for the ending tag text
            final TextInputPrompt textInputPrompt = appDelegate.textInputPrompt;
            textInputPrompt.ask(languageSupport.messageTitleForTargetItemEntry(4161),
                    0,
                    barTextWithAlphabets,
                    willEdit,
                    -1,
                    (short) -1,
                    new TextInputPrompt.CompletionHandler() {
                        // Runs once the prompt closes. Non-empty text is stored and a redraw
                        // requested, and empty text that was not canceled shows a message. Either
                        // way result handling runs here, since the caller switched it off.
                        public Void call() throws Exception {
                            String inputText = textInputPrompt.text;
                            if(inputText.length()!=0) {
                                sharedCommandResult.mustRedraw = YES;
                                appDataHandler.setRepeatEndingTagAtBar(inputText, targetBar,dataHandlerID);
                            }
                            else{
                                if (!textInputPrompt.wasCanceled) {
                                    editorViewSceneController.message(languageSupport.textForMenu(1009), languageSupport.textForMenu(4161));
                                }
                            }
                            trackEditorView.performCommandResultHandling(sharedCommandResult);
                            return null;
                        }
                    });
            // result handling is performed by the prompt's completion handler
            sharedCommandResult.performCommandResultHandling = false;
        }
        else{
            // Set before the switch, so cases that end up writing nothing, such as an origin value
            // on bar 1, still request a redraw.
            sharedCommandResult.mustRedraw = YES;
            switch (commandValue){
                // On bars after the first, the user picks one of three items: answer 1 stores
                // origin 10, answer 2 stores 11, and any other answer stores the plain value 2.
                case 2:{
                    if(targetBar>1) {
                        String msg = languageSupport.textForMenu(1008);
                        String[] itemTextsForAsking = {msg, "+ al fine", "+ al coda"};
                        int wb = editorViewSceneController.ask(null,null,itemTextsForAsking);
                        if(wb==1) {
                            appDataHandler.setRepetitionMarkOriginAtBar(10, targetBar, dataHandlerID);
                        }
                        else if (wb==2) {
                            appDataHandler.setRepetitionMarkOriginAtBar(11, targetBar, dataHandlerID);
                        }
                        else{
                            appDataHandler.setRepetitionMarkOriginAtBar(commandValue, targetBar, dataHandlerID);
                        }
                    }
                    break;
                }
                // Same three-way question as case 2, but answers 1 and 2 map to origins 8 and 9,
                // and any other answer stores 3.
                case 3:{
                    if(targetBar>1) {
                        String msg = languageSupport.textForMenu(1008);
                        String[] itemTextsForAsking = {msg, "+ al fine", "+ al coda"};
                        int wb = editorViewSceneController.ask(null,null,itemTextsForAsking);
                        if(wb==1) {
                            appDataHandler.setRepetitionMarkOriginAtBar(8, targetBar, dataHandlerID);
                        }
                        else if (wb==2) {
                            appDataHandler.setRepetitionMarkOriginAtBar(9, targetBar, dataHandlerID);
                        }
                        else{
                            appDataHandler.setRepetitionMarkOriginAtBar(commandValue, targetBar, dataHandlerID);
                        }
                    }
                    break;
                }
                // Origin values 4 and 7 are stored only past the first bar; on bar 1 nothing
                // changes.
                case 4:
                    if(targetBar>1) {
                        appDataHandler.setRepetitionMarkOriginAtBar(commandValue, targetBar, dataHandlerID);
                    }
                    break;
                case 7:
                    if(targetBar>1) {
                        appDataHandler.setRepetitionMarkOriginAtBar(commandValue, targetBar, dataHandlerID);
                    }
                    break;
                // Target values 5 and 6 are stored at any bar, with no check on targetBar.
                case 5:
                    appDataHandler.setRepetitionMarkTargetAtBar(commandValue, targetBar, dataHandlerID);
                    break;
                case 6:
                    appDataHandler.setRepetitionMarkTargetAtBar(commandValue, targetBar, dataHandlerID);
                    break;
                default:
                    break;
            }
        }
        // A locked command stays selected for the next touch.
        if (editorActivityController.currentCommandIsLocked()) {
            sharedCommandResult.clearCurrentCommand = false;
        }
    }
    else{
        // The message joins the text for the selected value with menu text 4030, and the command
        // stays selected.
        String valueStr = appDataHandler.textForRepetitionMarkValue(commandValue);
        String message = valueStr + languageSupport.textForMenu(4030);
        editorViewSceneController.message(languageSupport.textForMenu(4075), message);
        sharedCommandResult.clearCurrentCommand = false;
    }
}

}
