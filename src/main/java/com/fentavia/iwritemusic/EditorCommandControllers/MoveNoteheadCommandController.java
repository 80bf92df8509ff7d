/*
 * Handles dragging a note head vertically to a new pitch after a long press.
 * moveNoteheadCommandMayBegin saves the touch point and starts a chain of delayed timerFireMethod
 * calls, one every holding time, for as long as detection stays on. The mover is activated when
 * the current command is 14 or 54, the touch has stayed put between two checks, and the note head
 * found has the matching type. Activation shows an ItemMover and the note entry view.
 * commandContinued plays and moves the head each time the pitch under the finger changes.
 * commandEndedWithResult moves the note by the pitch difference, and every path that cancels or
 * ends the command removes the mover.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.MIDI.MIDIPlaybackController;
import com.fentavia.iwritemusic.SceneEditorView.ItemMover;

public class MoveNoteheadCommandController extends EditorCommandController {
    private static final String TAG = "[MoveNoteheadCommandController]";

    /**
     * Plays the new pitch each time the dragged head crosses into another pitch.
     */
    MIDIPlaybackController midiPlaybackController;
    /**
     * Set to YES on activation and to NO by dismissMoveNoteheadCommand.
     */
    public boolean isActive;
    /**
     * Controls the timer chain: once it is NO, the next timer firing schedules no further firing.
     */
    boolean detectingLongPressToMoveNotehead;
    /**
     * The pitch the dragged head was last heard at. Playback and mover moves happen only when
     * targetPitchID differs from it; both start at 1000.
     */
    int lastPitchID;
    int targetPitchID;
    /**
     * Converts the stored holding time to milliseconds for the Handler delay, truncating: 0.45
     * becomes 450.
     */
    int holdingTimeToMoveNoteheadCommand;
    /**
     * Created the first time the mover activates, and removed and set to null by
     * dismissMoveNoteheadCommand.
     */
    ItemMover itemMover;
    /**
     * The touch point from the previous check; a long press needs the touch to stay near it for
     * one whole interval.
     */
    PointF lastTouchPoint;

    //**********************************************************************************************
    //* MARK: - Methods
    //**********************************************************************************************
    // MARK: - Initialize
    public MoveNoteheadCommandController(iWriteMusicAppDelegate delegate, int command) {
        super(delegate, command);


        midiPlaybackController = appDelegate.appActivityController.midiPlaybackController;
        detectingLongPressToMoveNotehead = NO;
        holdingTimeToMoveNoteheadCommand = (int) (appDataHandler.userDefaultSettings.holdingTimeForMoveNoteMode * 1000);
        targetPitchID = 1000;
        lastPitchID = 1000;
        itemMover = null;
    }

    // MARK: - Current Status of MoveNoteheadCommandController
    public void moveNoteheadCommandMayBegin() {
        Log.d(TAG, ">> MayBegin is called >>");
        // Saves the starting point that the first timer firing compares against.
        lastTouchPoint = notationView.touchPoint;
        detectingLongPressToMoveNotehead = YES;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                timerFireMethod();
            }
        }, holdingTimeToMoveNoteheadCommand);
    }

    private void timerFireMethod() {
        // After the editor view is dismissed, trackEditorView is null and the chain stops here.
        if (trackEditorView == null) {
            return;  // Automatically invalidates after Editor view is dismissed.
        }
        // The chain ends when detection is off or a one-flick action is in progress.
        if (!(detectingLongPressToMoveNotehead) || editorToolBoxController.oneFlickIsInAction()) {
            Log.d(TAG, ">>> detection timer invalidated.");
        } else {
            PointF _touchPoint = notationView.touchPoint;
            int _commandType = editorActivityController.currentCommand();
            // Under any other command, the timer only re-arms and does no position check, so
            // detection continues if the command changes to 14 or 54.
            if ((_commandType != 14) && (_commandType != 54)) {
                if (detectingLongPressToMoveNotehead) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timerFireMethod();
                        }
                    }, holdingTimeToMoveNoteheadCommand);
                }
                return;
            }

            // If the touch moved, activation is skipped; lastTouchPoint still moves forward below,
            // so the stillness check starts again from the new point.
            if (touchStaysAtLastTouchPoint(_touchPoint, lastTouchPoint)) {
                int _noteheadType = foundNoteheadAtPoint(_touchPoint.x, _touchPoint.y, dataHandlerID);
                // The note head type must match the command: type 0 only with command 14, and type
                // 65 only with command 54.
                if (((_noteheadType == 0) && (_commandType == 14)) ||
                        ((_noteheadType == 65) && (_commandType == 54))) {
                    // Activate Move Notehead Command.
                    Log.d(TAG, "= is Activated =");
                    // Clearing detection first means the re-arm check below does not schedule
                    // another firing.
                    detectingLongPressToMoveNotehead = NO;
                    isActive = YES;
                    editorToolBoxController.hideOneFlickView();
                    // Reuses a mover that already exists rather than adding a second view.
                    if (itemMover == null) {
                        itemMover = new ItemMover(appDelegate, this, notationView, _noteheadType);
                        notationView.addView(itemMover);
                    }
                    itemMover.showItemMoverAtPoint(targetItemCenter(dataHandlerID));
                    // Anchors the entry view at the touch x and at the track's top plus the height
                    // of its upper half.
                    PointF _entryTouchPoint = new PointF(_touchPoint.x, trackEditorView.top + trackEditorView.upperHalfHeight());
                    notationView.showNoteEntryView(_entryTouchPoint, 1);
                    // Both pitch ids start at the pitch under the finger, so commandContinued
                    // plays only after the pitch changes.
                    lastPitchID = targetPitchID = noteEntryView.highlightPitchIDAtTouchPoint(_touchPoint);
                }
            }
            lastTouchPoint = _touchPoint;
            if (detectingLongPressToMoveNotehead) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timerFireMethod();
                    }
                }, holdingTimeToMoveNoteheadCommand);
            }
        }
    }

    //**********************************************************************************************
    //* MARK: - EditorCommandController Protocol
    //**********************************************************************************************
    // MARK: - Command Action
    @Override
    public void commandBegan() {
        // Overrides to nullify the processing called when the command has been selected.
    }

    @Override
    public void commandContinued() {
        int _trackNumber = trackEditorView.trackNumber;
        PointF _touchPoint = notationView.touchPoint;
        Log.d(TAG, "= is in Progress =");
        // Dragging works only while a mover exists and the touch is inside the entry view; any
        // other case cancels the move.
        if ((itemMover != null) && (noteEntryView.getRect().contains(_touchPoint.x, _touchPoint.y))) {
            targetPitchID = noteEntryView.highlightPitchIDAtTouchPoint(_touchPoint);
            if (targetPitchID != lastPitchID) {
                midiPlaybackController.playNoteInBarOfTrack(targetPitchID, targetBar, _trackNumber);
                // The mover keeps its x and follows the finger's y.
                itemMover.setLayoutByCenter(itemMover.getCenter().x, _touchPoint.y);
            }
            lastPitchID = targetPitchID;
        } else {
            locationIndicatorController.hideEditingLocationIndicator();
            noteEntryView.hideNoteEntryView();
            dismissMoveNoteheadCommand();
            // Tells the track view to skip its remaining handling of this gesture after the
            // cancel.
            trackEditorView.skipCommandHandlings = YES;
        }
    }

    @Override
    public void commandEndedWithResult(iWMCommandResults results) {
        int _trackNumber = trackEditorView.trackNumber;
        PointF _touchPoint = notationView.touchPoint;
        // The note is moved only when there is a target bar and the entry view is visible.
        if (!((targetBar <= 0) || (noteEntryView.isHidden()))) {
            targetPitchID = noteEntryView.highlightPitchIDAtTouchPoint(_touchPoint);
            if (targetPitchID != lastPitchID) {
                midiPlaybackController.playNoteInBarOfTrack(targetPitchID, targetBar, _trackNumber);
                itemMover.setLayoutByCenter(itemMover.getCenter().x, _touchPoint.y);
            }
            // The difference in pitch ids is passed as semitones: moving from 60 to 62 passes 2.
            // Nothing changes when the difference is zero.
            int _beforePitchID = pitchIDOfSelectedNotehead(dataHandlerID);
            if (targetPitchID != _beforePitchID) {
                moveTargetNoteForMovingValueInBar(targetPitchID - _beforePitchID, targetBar, dataHandlerID);
                results.mustRedraw = YES;
                results.mustRebuildEditor = YES;
            }
        }
        // A locked command stays selected after the move.
        if (editorActivityController.currentCommandIsLocked()) {
            results.clearCurrentCommand = NO;
        }
        // The mover is removed on every end path, including when no note was moved.
        dismissMoveNoteheadCommand();
    }

    //**********************************************************************************************
    //* MARK: - Methods
    //**********************************************************************************************
    // MARK: - Controlling MoveNoteheadCommandController
    public void dismissMoveNoteheadCommand() {
        Log.d(TAG, "= dismissed =");
        isActive = NO;
        if (itemMover != null) {
            notationView.removeView(itemMover);
            itemMover = null;
        }
    }

    public void stopDetection() {
        Log.d(TAG, "= detection is canceled =");
        // Only clears the flag: an already scheduled firing still runs, sees NO, and ends the
        // chain.
        detectingLongPressToMoveNotehead = NO;
    }

    @Override
    public void commandCanceled() {
        // Cancelling the command also ends long-press detection.
        stopDetection();
    }

    //**********************************************************************************************
    //* MARK: - Native Methods to Interact with the C++ Part
    //**********************************************************************************************
    private native int foundNoteheadAtPoint(float xf, float yf, int dataHandler);
    /**
     * Native lookups on the note data chosen by the dataHandler id. foundNoteheadAtPoint returns
     * the note head type that timerFireMethod checks, and pitchIDOfSelectedNotehead gives the
     * pitch the move is measured from.
     */
    private native int pitchIDOfSelectedNotehead(int dataHandler);
    private native void moveTargetNoteForMovingValueInBar(int valueInSemitones, int bar, int dataHandler);
}
