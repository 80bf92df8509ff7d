/*
 * Connects the Java editor UI to native MIDI playback code: most public methods forward to a
 * matching native method, and the three methods that sound notes first restart the audio graph
 * once if the activity controller recorded an audio interruption. startPlayback reads the
 * smooth-scroll preference and may schedule a 30-second stop on the main looper, which
 * stopPlayback and the finish handler cancel. showPlaybackLocation and
 * midiPlaybackControllerDidFinishPlayback post their UI work to a main-looper handler instead of
 * touching views directly. updateSongForm turns a native song-form validation code into a
 * localized message or question and one of the public result constants.
 */
package com.fentavia.iwritemusic.MIDI;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.UserDefaultSettings;
import com.fentavia.iwritemusic.AppDelegate.iWMActivityController;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.SceneEditorView.EditorActivityController;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;

public class MIDIPlaybackController {
    private final iWriteMusicAppDelegate appDelegate;
    private final iWMActivityController appActivityController;
    /**
     * Stays null until setEditorActivityController is called; the finish handler and its delayed
     * indicator clear both dereference it, so it must be set before playback can finish.
     */
    private EditorActivityController editorActivityController = null;
    /**
     * Refreshed from the preference on every startPlayback and passed to the playback indicator by
     * showPlaybackLocation.
     */
    private boolean smoothScrolling;
    /**
     * This handler and the runnable below are non-null only while a timed stop is pending, and
     * both are cleared together when the stop runs or is cancelled.
     */
    private Handler taskHandlerForFreeVersionLimitation = null;
    private Runnable stopActionForFreeVersionLimitation = null;
    private static final String TAG = "[MIDIPlaybackController]";

    /**
     * Codes returned by _updateSongForm: zero means the form is valid, and updateSongForm maps
     * each negative code to a message item.
     */
    private class SongFormValidationResult {
        static final int FoundFormIsValid = 0;
        static final int FoundInvalidRepeatPath = -2;
        static final int FoundInvalidDCDS = -3;
        static final int FoundNoFine = -4;
        static final int FoundInvalidFine = -5;
        static final int FoundNoToCoda = -6;
        static final int FoundInvalidToCoda = -7;
        static final int FoundNoSegno = -8;
        static final int FoundInvalidSegno = -9;
        static final int FoundNoCoda = -10;
        static final int FoundInvalidCoda = -11;
        static final int FoundErrorInCustomForm = -1;
    }
    /**
     * Values returned by updateSongForm; FollowAsWritten is possible only for the export purpose.
     */
    public static final int UpdateSongFormResult_InvalidSongForm = 0;
    public static final int UpdateSongFormResult_ValidSongForm = 1;
    public static final int UpdateSongFormResult_FollowAsWritten = 2;

    /**
     * Set to 0 by the constructor and not otherwise read or written in this class.
     */
    public int lastPlaybackLocation;

    private native void _preparePlaybackDataHandlersForTracks();
    private native boolean _allTracksMuted();
    private native void _refreshVoiceToMuteSettings();
    private native void _restartAUGraph();
    private native void _updateMainVolume(float volume);
    private native void _playPitchValueInTrack(int pitch, int track);
    public native void _stopPlayingPitchValueInTrack(int pitch, int track);
    private native void _playNoteInBarOfTrack(int barN, int channel, int trackComNum);
    private native void _playTouchedNotesInTrack(int channel);
    private void addFreeVersionAction() {
        taskHandlerForFreeVersionLimitation = new Handler(Looper.getMainLooper());
        stopActionForFreeVersionLimitation = new Runnable() {
            @Override
            public void run() {
                // Stops through the activity controller, so its own playback state is updated as
                // well as the native player.
                appDelegate.appActivityController.stopPlayback();

                UserDefaultSettings userDefaultSettings = appDelegate.appDataHandler.userDefaultSettings;
                if (userDefaultSettings.freeVersionWarningOnPlayback) {
                    int promoteActionCode = appDelegate.appPurchaseHandler.promoteUnlockFreeLimitation(
                            1789, true);

                    // Code 1 starts the purchase flow, and code 2 turns the warning off and saves
                    // the preference so later playbacks skip this prompt; any other code only
                    // leaves playback stopped.
                    switch (promoteActionCode) {
                        case 1:
                            appDelegate.appPurchaseHandler.purchaseBasicFeature();
                            break;
                        case 2:
                            userDefaultSettings.freeVersionWarningOnPlayback = false;
                            userDefaultSettings.savePreference();
                            break;
                    }
                }

                // Clearing both fields after firing makes a later resetFreeVersionAction do
                // nothing.
                stopActionForFreeVersionLimitation = null;
                taskHandlerForFreeVersionLimitation = null;
            }
        };

        int kLengthInSeconds = 30;
        // 30 * 1000L gives a delay of 30000 ms; the long literal makes the product a long, as
        // postDelayed expects.
        taskHandlerForFreeVersionLimitation.postDelayed(stopActionForFreeVersionLimitation, kLengthInSeconds * 1000L);
        Log.d(TAG, "~~~ added FreeVersionAction ~~~");
    }
    private void resetFreeVersionAction() {
        // Does nothing when no stop is pending, so it can be called without a prior
        // addFreeVersionAction or called twice.
        if (taskHandlerForFreeVersionLimitation != null) {
            taskHandlerForFreeVersionLimitation.removeCallbacks(stopActionForFreeVersionLimitation);
            stopActionForFreeVersionLimitation = null;
            taskHandlerForFreeVersionLimitation = null;
            Log.d(TAG, "~~~ resetFreeVersionAction ~~~");
        }
    }

    private native int _preparePlaybackEventsFromBar(int barNum, boolean startFromrepeat);
    public native void exportStandardMIDIFile(String fileName, boolean asTextFile);
    private native void _startPlayback();
    private native void _stopPlayback();
    public native boolean canJumpToCoda(int numberOfPlays);
    private native void _allNotesOff();
    private native short getInvalidBarForSongForm();
    /**
     * Returns one of the SongFormValidationResult codes; updateSongForm passes it one of the two
     * purpose constants below.
     */
    private native int _updateSongForm(int updateForPurpose);
    public static final int UpdateSongForm_ForPlayback = 0;
    public static final int UpdateSongForm_ForMIDIExport = 1;

    /**
     * Lets the native code rebuild the song form for playback or export; on failure it builds a
     * message from localized menu texts, then either shows it for playback or asks the user during
     * export.
     */
    public int updateSongForm(int updateForPurpose) {
        int returningResult = _updateSongForm(updateForPurpose);

        if (returningResult != SongFormValidationResult.FoundFormIsValid) {
            // Read only on failure, and appended to the message as the bar to check.
            short invalidBar = getInvalidBarForSongForm();

            String mainMessage = null;
            String title = null;
            int itemID = 0;
            iWMLanguageSupport languageSupport = appDelegate.languageSupport;

            // The dialog title depends only on the purpose: any value other than ForPlayback gets
            // the export title.
            if (updateForPurpose == UpdateSongForm_ForPlayback) {
                title = languageSupport.textForMenu(5201);
            } else {
                title = languageSupport.textForMenu(1794);
            }

            switch (returningResult) {
                case SongFormValidationResult.FoundInvalidRepeatPath:
                    itemID = 5203;
                    break;
                case SongFormValidationResult.FoundInvalidDCDS:
                    itemID = 5216;
                    break;
                case SongFormValidationResult.FoundNoFine:
                    itemID = 5221;
                    break;
                case SongFormValidationResult.FoundInvalidFine:
                    itemID = 5217;
                    break;
                case SongFormValidationResult.FoundNoToCoda:
                    itemID = 5222;
                    break;
                case SongFormValidationResult.FoundInvalidToCoda:
                    itemID = 5218;
                    break;
                case SongFormValidationResult.FoundNoSegno:
                    itemID = 5223;
                    break;
                case SongFormValidationResult.FoundInvalidSegno:
                    itemID = 5219;
                    break;
                case SongFormValidationResult.FoundNoCoda:
                    itemID = 5224;
                    break;
                case SongFormValidationResult.FoundInvalidCoda:
                    itemID = 5220;
                    break;
                case SongFormValidationResult.FoundErrorInCustomForm:
                    itemID = 5204;
                    break;
                // An unlisted code, for example -12, leaves itemID at 0, so the generic message
                // further down is used.
                default:
                    break;
            }
            if (itemID != 0) {
                // The message is the common heading text, then the specific error on its own line.
                mainMessage = languageSupport.textForMenu(5202) + "\n" + languageSupport.textForMenu(itemID);
                // custom form errors carry no bar location
                if (returningResult != SongFormValidationResult.FoundErrorInCustomForm) {
                    mainMessage += "\n" + languageSupport.textForMenu(1509) + "(" + invalidBar + ")";
                }
            } else {
                mainMessage = languageSupport.textForMenu(4262);
            }

            EditorViewSceneController sceneController = appDelegate.appActivityController.editorViewSceneController;
            // For playback the user is only informed and the result is always InvalidSongForm.
            if (updateForPurpose == UpdateSongForm_ForPlayback) {
                sceneController.message(mainMessage, title);
            } else {
                // For export an extra line is appended, and the user is offered two buttons.
                mainMessage += "\n" + languageSupport.textForMenu(1795);
                int btnID = sceneController.ask(
                    title,
                    mainMessage,
                    new String[]{languageSupport.textForMenu(1002), languageSupport.textForMenu(4602)}
                );
                // Only button index 1 returns FollowAsWritten; any other index, such as 0, falls
                // through to InvalidSongForm.
                if (btnID == 1) {
                    return UpdateSongFormResult_FollowAsWritten;
                }
            }
            return UpdateSongFormResult_InvalidSongForm;
        }
        return UpdateSongFormResult_ValidSongForm;
    }

    public MIDIPlaybackController(iWriteMusicAppDelegate appDelegate) {
        this.appDelegate = appDelegate;
        // Cached once, whereas addFreeVersionAction and updateSongForm read
        // appDelegate.appActivityController anew on each call.
        this.appActivityController = appDelegate.appActivityController;
        lastPlaybackLocation = 0;
    }

    public void setEditorActivityController(EditorActivityController controller) {
        editorActivityController = controller;
    }

    public void preparePlaybackDataHandlersForTracks() {
        _preparePlaybackDataHandlersForTracks();
    }

    public boolean allTracksMuted() {
        return _allTracksMuted();
    }

    public void refreshVoiceToMuteSettings() {
        _refreshVoiceToMuteSettings();
    }

    public void restartAUGraph() {
        _restartAUGraph();
    }

    public void updateMainVolume(float volume) {
        _updateMainVolume(volume);
    }

    public void playPitchValueInTrack(int pitch, int track) {
        // A recorded interruption is handled once: the graph restarts and the flag is cleared, so
        // the next note plays without a restart.
        if (appActivityController.hadAudioInterruption) {
            _restartAUGraph();
            appActivityController.hadAudioInterruption = false;
        }
        _playPitchValueInTrack(pitch, track);
    }

    public void stopPlayingPitchValueInTrack(int pitch, int track) {
        _stopPlayingPitchValueInTrack(pitch, track);
    }

    public void playNoteInBarOfTrack(int barN, int channel, int trackComNum) {
        if (appActivityController.hadAudioInterruption) {
            _restartAUGraph();
            appActivityController.hadAudioInterruption = false;
        }
        _playNoteInBarOfTrack(barN, channel, trackComNum);
    }

    public void playTouchedNotesInTrack(int channel) {
        if (appActivityController.hadAudioInterruption) {
            _restartAUGraph();
            appActivityController.hadAudioInterruption = false;
        }
        _playTouchedNotesInTrack(channel);
    }

    public int preparePlaybackEventsFromBar(int barNum, boolean startFromrepeat) {
        return _preparePlaybackEventsFromBar(barNum, startFromrepeat);
    }

    public void startPlayback() {
        // The preference stores the opposite sense, so it is negated here.
        smoothScrolling = !appDelegate.appDataHandler.userDefaultSettings.noSmoothScrollOnPlayback;

        // The timed stop is scheduled before native playback starts, so the limit covers the whole
        // run.
        if (appDelegate.showFreeVersionWarningOnPlayback()) {
            addFreeVersionAction();
        }
        _startPlayback();
    }

    public void stopPlayback() {
        _stopPlayback();
        // Cancellation depends on isFreeVersion, while scheduling depends on
        // showFreeVersionWarningOnPlayback.
        if (appDelegate.isFreeVersion()) {
            resetFreeVersionAction();
        }
    }

    public void allNotesOff() {
        _allNotesOff();
    }

    public void midiPlaybackControllerDidFinishPlayback() {
        // Posts to the application main looper, so the UI updates below run on the main thread.
        Handler handler = new Handler(appDelegate.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Created inside the main-looper runnable, so this no-argument handler is also
                // bound to the main looper.
                Handler stopPlaybackIndicator = new Handler();
                // The indicator is cleared 500 ms after the other reset steps run.
                stopPlaybackIndicator.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                editorActivityController.clearPlaybackLocationIndicator();
                            }
                        },
                        500
                );

                appActivityController.hideActivityView();
                editorActivityController.resetPlaybackControl();
                editorActivityController.setEditorActiveOnCommandType(true, 3);
                // Cleared last, after the playback controls and editor have been reset.
                appActivityController.isPlaying = false;

                Log.d(TAG, ">>>>> Did Finished Playback in Java Side >>>>>");
            }
        });

        // Runs at once on the calling thread, not inside the posted runnable, so a pending timed
        // stop is removed before it can fire.
        if (appDelegate.isFreeVersion()) {
            resetFreeVersionAction();
        }
    }

    public void showPlaybackLocation(int totalBarsBefore, float playLocationX) {
        // Posts an update only when no page view scene is present and the location display flag is
        // set; otherwise the call does nothing.
        if (appActivityController.pageViewSceneController == null && appActivityController.showPlaybackLocation)
        {
            Handler handler = new Handler(appDelegate.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The parameters are captured by the inner class, and smoothScrolling is read
                    // when the runnable runs, not when it is posted.
                    appActivityController.editorViewSceneController.editorActivityController.setPlaybackIndicatorToLocationInBar(
                            playLocationX,
                            totalBarsBefore,
                            smoothScrolling
                    );
                }
            });
        }
    }

    /**
     * Returns true when the input-note playback preference is off.
     */
    boolean inputNotePlaybackOff() {
        return !appDelegate.appDataHandler.userDefaultSettings.inputNotePlayback;
    }

}
