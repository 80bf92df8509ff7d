/*
 * Handles the touch gesture for entering an accidental on a note. The begin and move steps
 * hit-test the touch, show the location indicator and note entry view, and highlight the selected
 * notehead's pitch. The end step applies the chosen accidental value and plays the touched notes.
 * When one-flick entry is required, the one-flick view shown at the touch point supplies the
 * selection. The result object reports whether to redraw and whether the command stays active.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.MIDI.MIDIPlaybackController;

public class AccidentalCommandController extends EditorCommandController {

    private final static String TAG = "[AccidentalCommandController]";
    /**
     * Field initializers run after the superclass constructor returns, so appDelegate and its
     * appActivityController must already be set by then.
     */
    MIDIPlaybackController midiPlaybackController = appDelegate.appActivityController.midiPlaybackController;
    /**
     * Starting pitch ID, replaced by the selected notehead's pitch after a successful hit test.
     */
    int targetPitchID = 1000;


    // **************************************  I N I T I A L I Z E R S  ***************************************


    public AccidentalCommandController(iWriteMusicAppDelegate theAppDelegate, int theCommandType) {
        super(theAppDelegate, theCommandType);
    }


    // ******************************* O V E R R I D A B L E   M E T H O D S  ********************************


    @Override
    public void commandBegan() {

        // Check which pitch is selected (if any) so that it'll display highlighted in noteEntryView

        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;


        // A touch with targetBar 0 or less does nothing when the gesture starts.
        if (targetBar > 0) {

            short ObjectType = foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID);

            // Only hit-test results 0 and 65 open entry; any other result leaves the views as they
            // are.
            if (ObjectType == 0 || ObjectType == 65) {

                if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                    editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
                }

                // The indicator uses the touch's x but the track editor's vertical centre, so it
                // does not follow the finger up and down.
                PointF entryPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(entryPoint, trackEditorView.getHeight(), 0);

                // Read after the hit test so that the highlighted pitch belongs to the item found
                // by this touch.
                targetPitchID = appDataHandler.pitchIDOfSelectedNotehead(dataHandlerID);

                PointF noteEntryViewPoint = new PointF(entryPoint.x, trackEditorView.top + trackEditorView.upperHalfHeight());
                notationView.showNoteEntryView(noteEntryViewPoint, 0);
                noteEntryView.highlightPitchID(targetPitchID);

            }

        }

    }


    @Override
    public void commandContinued() {

        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        // Once the one-flick view is open, moving only updates that view and skips hit testing.
        if (editorToolBoxController.oneFlickViewIsOn()) {

            editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);

        } else {

            short ObjectType = foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID);

            if (ObjectType == 0 || ObjectType == 65) {
                if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                    editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
                }

                PointF entryPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(entryPoint, trackEditorView.getHeight(), 0);

                targetPitchID = appDataHandler.pitchIDOfSelectedNotehead(dataHandlerID);

                PointF noteEntryViewPoint = new PointF(entryPoint.x, trackEditorView.top + trackEditorView.upperHalfHeight());
                notationView.showNoteEntryView(noteEntryViewPoint, 0);
                noteEntryView.highlightPitchID(targetPitchID);
            } else {
                locationIndicatorController.hideEditingLocationIndicator();
                noteEntryView.hideNoteEntryView();
            }

        }

    }


    @Override
    public void commandEndedWithResult(iWMCommandResults result) {

        int trackNumber = trackEditorView.trackNumber;

        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        // Determine whether touch is over entry point before proceeding !!!
        boolean hasValue = NO;

        if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {

            // Ending without the one-flick view open keeps the command active and applies nothing.
            if (!editorToolBoxController.oneFlickViewIsOn()) {
                result.clearCurrentCommand = NO;
                return;
            }

            editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
            hasValue = YES;

        } else {

            // The entry view is visible only if the last move stayed over a valid item; the hit
            // test is repeated to confirm the lift point.
            if (!noteEntryView.isHidden()) {

                short ObjectType = foundItemAtPoint(touchPoint.x, touchPoint.y, dataHandlerID);

                if (ObjectType == 0 || ObjectType == 65) {
                    PointF entryPoint = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                    locationIndicatorController.showEditingLocationIndicatorAtPoint(entryPoint, trackEditorView.getHeight(), 0);
                    hasValue = YES;
                }

            }

        }


        short accidentalValue = editorActivityController.valueOfSelectedItem();

        // -10000 means no valid item is selected
        if (hasValue && (accidentalValue != -10000)) {

            appDataHandler.updateAccidentalValueWith(accidentalValue, dataHandlerID);

            // Plays the track whose number was captured at the start of this method, after the
            // accidental is stored.
            midiPlaybackController.playTouchedNotesInTrack(trackNumber);

            result.mustRedraw = YES;

            if (editorActivityController.currentCommandIsLocked()) {
                result.clearCurrentCommand = NO;
            }

        } else {

            // Nothing was applied, so the command stays active for another touch.
            result.clearCurrentCommand = NO;

        }

    }

}
