/*
 * Coordinates the app's scene stack and background work on Android: it creates, shows and tears
 * down the file list, editor and page scene controllers, imports shared files from the launching
 * intent, and starts MIDI playback. A scene change pairs an animation on the outgoing scene, whose
 * callback unloads it, with loading and animating in the incoming one; the editor and page scenes
 * are pushed and popped in that order on top of the file list. Long jobs run in AsyncTasks whose
 * pre and post steps show and hide the activity indicator on whichever scene
 * currentSceneController reports as top. The scene fields, the playback controller and
 * appDataHandler are shared state: setAppDataHandler must be called before any import, playback or
 * editor-closing method. The editor's controllers and the playback controller are handed to native
 * code through the declared native methods.
 */
package com.fentavia.iwritemusic.AppDelegate;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.OpenableColumns;
import android.util.Log;

import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.MIDI.MIDIPlaybackController;
import com.fentavia.iwritemusic.SceneEditorView.EditorActivityController;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;
import com.fentavia.iwritemusic.SceneEditorView.NotationView;
import com.fentavia.iwritemusic.SceneFileListView.FileListViewSceneController;
import com.fentavia.iwritemusic.ScenePageView.PageViewSceneController;
import com.fentavia.iwritemusic.SceneSetting.ValueSelectorController;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class iWMActivityController {
    private static final String TAG = "[iWMActivityController]" ;

    /**
     * Message codes handled by UITaskManager's handler; postUITask and
     * showActivityWhileDoingTaskInBackground send them, and any other code only logs an error.
     */
    public static final int UITaskShowActivity = 1 ;
    public static final int UITaskHideActivity = 2 ;
    public static final int UITaskFailedAutoSaveSetup = 3 ;
    public static final int UITaskFailedAutoSaveTask = 4 ;
    /**
     * Built during field initialisation with this instance, so the main-looper handler exists
     * before the constructor body runs and postUITask works right after construction.
     */
    private final UITaskManager uiTaskManager = new UITaskManager(this) ;
    iWriteMusicAppDelegate appDelegate ;
    /**
     * Stays null from the constructor until setAppDataHandler is called; imports, playback,
     * closing the editor and popping the page view all dereference it.
     */
    iWMDataHandler appDataHandler ;

    /**
     * Created lazily: startMIDIPlaybackController builds it, clearMIDIPlaybackController drops it,
     * and startEditorViewScene asks the data handler to start one when it is null.
     */
    public MIDIPlaybackController midiPlaybackController ;
    /**
     * The three scene fields act as a stack: currentSceneController picks the page scene first,
     * then the editor, then the file list, so a scene counts as on top until its field is set back
     * to null.
     */
    public FileListViewSceneController fileListViewSceneController ;
    public EditorViewSceneController editorViewSceneController ;
    public PageViewSceneController pageViewSceneController ;
    /**
     * Set true only in startPlaybackFromBar once events were prepared; it blocks a second start
     * and decides whether stopPlayback forwards to the playback controller.
     */
    public boolean isPlaying ;
    /**
     * When set, the next startPlaybackFromBar restarts the playback controller's audio setup
     * before anything else and clears the flag.
     */
    public boolean hadAudioInterruption ;

    /**
     * Turned on by startPlaybackFromBar just before the playback task starts.
     */
    public boolean showPlaybackLocation ;
    ValueSelectorController valueSelectorController ;

    /**
     * Only the delegate is stored; every scene and the playback controller start null, so
     * startRootViewController must run before the scene methods that dereference them.
     */
    iWMActivityController(iWriteMusicAppDelegate appDelegate) {
        this.appDelegate = appDelegate ;
        appDataHandler = null ;
        midiPlaybackController = null ;
        fileListViewSceneController = null ;
        editorViewSceneController = null ;
        pageViewSceneController = null ;
        isPlaying = false ;
        hadAudioInterruption = false ;
    }

    /**
     * Always builds a new file list controller, replacing any existing one, and loads its views as
     * the root scene.
     */
    public void startRootViewController() {
        fileListViewSceneController = new FileListViewSceneController(appDelegate) ;
        fileListViewSceneController.loadViews();
    }

    public void pushEditorViewController() {
        if (fileListViewSceneController != null) {
            fileListViewSceneController.hideNavigationItems(false);
            // Only the file list's views are unloaded after the slide; its controller object stays
            // in the field so popEditorViewController can reload it.
            fileListViewSceneController.slideOutToHide(new Callable<Void>() {
                @Override
                public Void call() {
                    fileListViewSceneController.unloadViews();
                    return null;
                }
            });
        }
        // Called right after slideOutToHide returns rather than from its callback, so building the
        // editor does not wait for the slide animation.
        startEditorViewScene(false);
    }

    /**
     * Requires an editor scene; the editor fades out while the file list slides back in.
     */
    public void popEditorViewController() {
        Log.e(TAG, "==  popping EditorView ==");
        editorViewSceneController.notationView.setEditorActive(false);
        editorViewSceneController.hideNavigationItems(false);
        // Order inside the callback matters: the native references are cleared and
        // primaryHandlingToCloseEditorView runs while editorViewSceneController is still set,
        // because that method dereferences it; the field is nulled last, and only then does
        // currentSceneController fall through to the file list.
        editorViewSceneController.fadeOutToHide(new Callable<Void>() {
            @Override
            public Void call() {
                editorViewSceneController.unloadViews();
                clearEditorActivityControllerFromSharedLibrary() ;
                clearNotationViewFromSharedLibrary() ;
                primaryHandlingToCloseEditorView() ;
                editorViewSceneController.menuController = null ;
                editorViewSceneController = null ;
                return null;
            }
        });

        // The file list controller is normally kept from pushEditorViewController; it is rebuilt
        // only if it was never created or was dropped.
        if (fileListViewSceneController == null) {
            fileListViewSceneController = new FileListViewSceneController(appDelegate);
        }
        fileListViewSceneController.loadViews();

        // The table is relaunched only when the slide-in finishes, after the navigation items are
        // shown.
        fileListViewSceneController.slideBackInToShow(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                fileListViewSceneController.showNavigationItems(true) ;
                fileListViewSceneController.launchFileListTable() ;
                return null;
            }
        });
    }

    /**
     * Tears down editing state in a fixed order: the data handler drops its playback controller,
     * the current song is closed, then the editor's activity controller is ended. Needs both
     * appDataHandler and editorViewSceneController to be non-null.
     */
    public void primaryHandlingToCloseEditorView() {
        appDataHandler.clearMIDIPlaybackController() ;
        appDataHandler.dataFileHandler.closeCurrentSong() ;
        editorViewSceneController.endEditorActivityController() ;
    }



    /**
     * PageViewScene Routines
     */
    public void pushPageViewController() {
        // Unlike popEditorViewController, the editor controller object is kept after its views
        // unload, so popPageViewController can rebuild the editor with the same controller.
        if (editorViewSceneController != null) {
            editorViewSceneController.hideNavigationItems(false) ;
            editorViewSceneController.slideOutToHide(new Callable<Void>() {
                @Override
                public Void call() {
                    editorViewSceneController.unloadViews();
                    return null;
                }
            }) ;
        }

        // An existing page controller is reused; otherwise one is created before its views load.
        if (pageViewSceneController == null) {
            pageViewSceneController = new PageViewSceneController(appDelegate);
        }
        pageViewSceneController.loadViews();

        pageViewSceneController.fadeInToShow(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                pageViewSceneController.showNavigationItems(true);
                return null;
            }
        });
    }
    /**
     * Reverses pushPageViewController. The page field is nulled only when the fade-out ends; until
     * then currentSceneController still returns the page scene.
     */
    public void popPageViewController() {
        pageViewSceneController.hideNavigationItems(false) ;
        pageViewSceneController.fadeOutToHide(new Callable<Void>() {
            @Override
            public Void call() {
                pageViewSceneController.unloadViews();
                pageViewSceneController.menuController = null ;
                pageViewSceneController = null ;
                return null;
            }
        });

        // Before the editor comes back, native code recomputes hidden tracks and the data handler
        // resets track origins; passing true to startEditorViewScene then recomputes every drawing
        // location in the background.
        updateCurrentHiddenStateOfTracksForEditorView();
        appDataHandler.updateTrackDefaultOriginsForEditorView();
        startEditorViewScene(true);
    }



    /**
     * Import Routines for MIDI, iWM, iWMT
     */
    public boolean importDataFromUri(byte[][] receivedData, String[] baseName, String[] extension) {

        // Results go out through the first slot of each array argument, so callers pass arrays of
        // length one or more. The method returns true only when no step flagged an error, and any
        // thrown exception also reports false.
        MainActivity appMainActivity = appDelegate.appMainActivity;
        boolean errorOccurredWhileReceivingData = false;
        InputStream fileInputStream = null;

        try {
            Intent receivedIntent = appMainActivity.getIntent();
            Uri receivedURI = receivedIntent.getData();
            receivedIntent.setAction(null);  // clear the action on the stored intent
            // Storing the modified intent back means later getIntent calls return it without its
            // action.
            appMainActivity.setIntent(receivedIntent);

            // With no data URI on the intent this call throws, and the catch below turns that into
            // a false result.
            receivedURI.getScheme();
            // Display name and size are read from the first row of the provider's query result.
            Cursor cursor = appMainActivity.getContentResolver().query(receivedURI, null, null, null, null);

            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            cursor.moveToFirst();
            String filename = cursor.getString(nameIndex);
            long reportedLength = cursor.getLong(sizeIndex);
            // An unknown size (negative, for example -1) or one above Integer.MAX_VALUE becomes 0,
            // which the next check treats as an error; a reported 5000 stays 5000 and caps how
            // many bytes are read.
            int dataLength = (reportedLength < 0 || reportedLength > Integer.MAX_VALUE) ? 0 : (int) reportedLength;

            if (filename == null | dataLength == 0) {
                errorOccurredWhileReceivingData = true;
            } else {
                // The extension keeps its dot: "tune.iwm" gives base "tune" and extension ".iwm",
                // and "a.b.mid" splits at the last dot into "a.b" and ".mid". A name without a dot
                // is rejected.
                int extDotLocation = filename.lastIndexOf(".");
                if (extDotLocation != -1) {
                    baseName[0] = filename.substring(0, extDotLocation);
                    extension[0] = filename.substring(extDotLocation);
                    // Because && binds tighter than ||, .iwm and .iwmt are accepted on their own,
                    // while .mid and .midi also need the MIDI import flag and a confirmed
                    // share-MIDI purchase. String.equals is case-sensitive, so ".IWM" is rejected.
                    if (extension[0].equals(".iwm") || extension[0].equals(".iwmt") || iWriteMusicAppDelegate._TEST_MIDI_Import_ && appDelegate.appPurchaseHandler.confirmedPurchaseOfShareMIDIFile() && (extension[0].equals(".mid") || extension[0].equals(".midi"))) {

                        fileInputStream = appMainActivity.getContentResolver().openInputStream(receivedURI);
                        // At most the reported size is read, even if the stream holds more bytes.
                        receivedData[0] = readUpTo(fileInputStream, dataLength);
                        fileInputStream.close();
                    } else {
                        errorOccurredWhileReceivingData = true;
                        Log.e(TAG, "Invalid Import Request (FileType is not supported: " + extension[0] + ")");
                    }
                    if (receivedData.length == 0) {
                        errorOccurredWhileReceivingData = true;
                        Log.e(TAG, "Import Data was Empty");
                    }
                } else {
                    errorOccurredWhileReceivingData = true;
                }
            }
        } catch (Exception e) {
            // The stream is closed here as well, since an exception can skip the close in the try
            // block.
            e.printStackTrace();
            errorOccurredWhileReceivingData = true;
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            }
        }

        Log.d(TAG, "importDataFromUri finished the job");
        if (errorOccurredWhileReceivingData) {
            return false;
        }
        return true;
    }

    /**
     * Copies from the stream until maxLength bytes are read or the stream ends, in chunks of up to
     * 8192 bytes. For maxLength 20000 the reads ask for 8192, 8192 and then 3616 bytes; a short
     * read just asks again for the rest. A maxLength of 0 returns an empty array without reading,
     * and the stream is left open for the caller.
     */
    private static byte[] readUpTo(InputStream in, int maxLength) throws IOException {
        byte[] buffer = new byte[8192];
        // Initial capacity is the smaller of maxLength and the chunk size, so a small file does
        // not allocate a full chunk.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(maxLength, buffer.length));
        int remaining = maxLength;
        int count;
        while (remaining > 0 && (count = in.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
            out.write(buffer, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }


    /**
     * Runs the MIDI import off the main thread with the activity indicator shown around it. The
     * one-element array carries the result from doInBackground to onPostExecute, since the
     * anonymous class can only capture final locals.
     */
    public void actionForImportingMIDIFile(final byte[] receivedData, final String fileName) {
        final int[] loadingMIDIResult = new int[1];
        AsyncTask<Void, Void, Void> taskToPerform = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // do anything on the main thread before job. progress Dialog can be displayed here!!!!
                showActivityView();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // do your calculation here.
                loadingMIDIResult[0] = appDataHandler.dataFileHandler.startSongDataByImportingMIDIFile(receivedData, fileName) ;
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // dismiss progress dialog and update ui

                iWMLanguageSupport languageSupport = appDelegate.languageSupport;

                hideActivityView();
                // Result 0 opens the editor; 2 shows a message first; every nonzero result returns
                // to the file list table.
                switch (loadingMIDIResult[0]) {
                    case 0: // no error
                        fileListViewSceneController.launchMainEditor() ;
                        break;
                    case 2:
                        fileListViewSceneController.say(languageSupport.textForMenu(3572));
                        fileListViewSceneController.launchFileListTable() ;
                        break;
                    default:
                        fileListViewSceneController.launchFileListTable() ;
                        break;
                }
                return;
            }
        };
        taskToPerform.execute();
    }

    /**
     * Same pattern as actionForImportingMIDIFile, but for song data; the result code chooses which
     * message the file list shows.
     */
    public void actionForImportingSongData(final byte[] receivedData, final String fileName) {
        final int[] loadingSongResult = new int[1];
        AsyncTask<Void, Void, Void> taskToPerform = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // do anything on the main thread before job. progress Dialog can be displayed here!!!!
                showActivityView();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // do your calculation here.
                loadingSongResult[0] = appDataHandler.dataFileHandler.loadSongDataFromImportedSongData(receivedData, fileName);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // dismiss progress dialog and update ui
                String message;
                iWMLanguageSupport languageSupport = appDelegate.languageSupport;

                hideActivityView() ;
                // Code 1 passes the file name as the second argument of message, codes 2 to 4 say
                // a fixed text, and other nonzero codes show nothing.
                switch (loadingSongResult[0]) {
                    case 0: // no error
                        fileListViewSceneController.launchMainEditor() ;
                        break;
                    case 1:
                        message = languageSupport.textForMenu(3563) ;
                        fileListViewSceneController.message(message, fileName) ;
                        break;
                    case 2:
                        fileListViewSceneController.say(languageSupport.textForMenu(3564));
                        break;
                    case 3:
                        fileListViewSceneController.say(languageSupport.textForMenu(3571));
                        break;
                    case 4:
                        fileListViewSceneController.say(languageSupport.textForMenu(3572));
                        break;
                    default:
                        break;
                }

                // Any failure, listed or not, falls back to the file list table.
                if (loadingSongResult[0] != 0) { // other than successful opening
                    fileListViewSceneController.launchFileListTable() ;
                }
                return;
            }
        };
        taskToPerform.execute();
    }

    /**
     * Runs synchronously on the calling thread and reports the outcome on whichever scene is on
     * top at that moment.
     */
    public void actionForImportingTemplate(final byte[] templateData, final String fileName) {

        iWMLanguageSupport languageSupport = appDelegate.languageSupport;
        iWMSceneController aController = currentSceneController() ;
        if (appDataHandler.dataFileHandler.files.saveTemplateToLocalDirectory(templateData, fileName)) {
            aController.say(languageSupport.textForMenu(3084)); // Template was imported
        } else {
            aController.say(languageSupport.textForMenu(3085)); // Template import failed
        }
    }

    /**
     * The new controller replaces any previous one in this field and is registered with native
     * code.
     */
    public void startMIDIPlaybackController(int restartSoundFont) {
        midiPlaybackController = new MIDIPlaybackController(appDelegate) ;
        setJavaMIDIPlaybackController(midiPlaybackController) ;
    }

    /**
     * True unless the user setting that disables smooth scrolling during playback is on.
     */
    public boolean isSmoothScrolling() {
        return ! appDataHandler.userDefaultSettings.noSmoothScrollOnPlayback ;
    }

    /**
     * Requires a playback controller and an editor scene. taskForNothingToPlay runs on each path
     * in this method that ends without starting playback: already playing, all tracks muted, or no
     * events prepared.
     */
    public void startPlaybackFromBar(final int startBar, final Runnable taskForNothingToPlay) {

        Log.d("[[iWMActivityController]]", "startPlaybackFromBar is called.");
        if (hadAudioInterruption) {
            midiPlaybackController.restartAUGraph() ;
            hadAudioInterruption = false ;
        }

        if (isPlaying) {
            Log.d("[[iWMActivityController]]", "startPlaybackFromBar is called but is already Playing !!");
            taskForNothingToPlay.run();
            return;
        }

        final iWMLanguageSupport languageSupport = appDelegate.languageSupport ;

        // Checked before any song form work, so a fully muted song never reaches the background
        // task.
        if (midiPlaybackController.allTracksMuted()) {
            currentSceneController().say(languageSupport.textForMenu(4060)) ;
            taskForNothingToPlay.run();
            return ;
        }

        boolean jumpToCoda = false ;
        // Only a result of 1 from updateSongForm(0), together with canJumpToCoda for this bar,
        // leads to the question, and a nonzero answer from ask turns the coda jump on.
        int jumpToCodaResult = midiPlaybackController.updateSongForm(0) ;
        if (jumpToCodaResult == 1 && midiPlaybackController.canJumpToCoda(startBar)) {
            String jumpFromBarString = languageSupport.textForMenu(5205) ;
            String[] choices = {languageSupport.textForMenu(1001), languageSupport.textForMenu(1000)};
            if (editorViewSceneController.ask(null, jumpFromBarString, choices) != 0) {
                jumpToCoda = true ;
            }
        }

        // Copied into final locals so the anonymous tasks can read them; numberOfEvents carries
        // the prepared count out of the background step.
        final boolean jumpRightToCoda = jumpToCoda;
        final int[] numberOfEvents = {0};
        final iWMActivityController appActivityController = appDelegate.appActivityController ;

        AsyncTask<Void, Void, Void> taskToPerform = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // do anything on the main thread before job. progress Dialog can be displayed here!!!!
                appActivityController.showActivityView();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // do your calculation here.
                numberOfEvents[0] = midiPlaybackController.preparePlaybackEventsFromBar(startBar, jumpRightToCoda) ;
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // dismiss progress dialog and update ui

                hideActivityView();
                // Zero prepared events means there is nothing to play, so isPlaying stays false.
                if (numberOfEvents[0] == 0) {
                    editorViewSceneController.say(languageSupport.textForMenu(4061)) ; // No Events Error Message
                    taskForNothingToPlay.run();
                    return;
                }

                // Set on the main thread before the playback task starts, so a second call made in
                // the meantime takes the already-playing branch.
                isPlaying = true ;

                AsyncTask<Void, Void, Void> taskPlayback = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        // Runs on the main thread: mute settings are refreshed, the notation jumps
                        // to the start bar and the start bar is recorded as the last location
                        // before any sound starts.
                        midiPlaybackController.refreshVoiceToMuteSettings();
                        editorViewSceneController.notationView.jumpToBar(startBar, false);
                        showPlaybackLocation = true ;
                        midiPlaybackController.lastPlaybackLocation = startBar ;
                    }

                    @Override
                    protected Void doInBackground(Void... params) {

                        try {
                            // The background step waits half a second after that preparation
                            // before startPlayback; an interrupted sleep is logged and playback
                            // still starts.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace() ;
                        }
                        midiPlaybackController.startPlayback();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                    }
                };
                taskPlayback.execute() ;

            }
        };
        taskToPerform.execute() ;
    }


    //
    //  Methods for playback operation
    //
    public void stopPlayback() {
        Log.d(TAG, "= stopPlayback is called =");
        // Forwards only while isPlaying is true; this method does not reset isPlaying itself.
        if (isPlaying) {
            midiPlaybackController.stopPlayback() ;
        } else {
            Log.d(TAG, "!! stopPlayback is called but is NOT Playing !!");
        }
    }

    public int lastPlaybackLocation() {
        // Reads the playback controller's field, which startPlaybackFromBar seeds with the start
        // bar, so a playback controller must exist.
        return midiPlaybackController.lastPlaybackLocation ;
    }

    public void showActivityView() {
        // Both indicator methods act on currentSceneController and dereference it, so at least one
        // scene controller must exist.
        iWMSceneController aController = currentSceneController() ;
        aController.showActivityView();
    }

    public void hideActivityView() {
        iWMSceneController aController = currentSceneController() ;
        aController.hideActivityView();
    }

    /**
     *   Posts a UI task code to the main-thread handler, so that work running in the background
     *   does not call methods of the current top controller directly.
     */
    public void postUITask(int taskCode) {
        Message aMessage = new Message() ;
        aMessage.what = taskCode ;
        // sendMessage queues the code on the main looper, so the switch in UITaskManager runs on
        // the main thread whatever thread calls this.
        uiTaskManager.handler.sendMessage(aMessage);
    }

    /**
     * Runs task on a worker thread between showing and hiding the activity indicator;
     * completionHandler runs on the main thread only if task returned without throwing.
     */
    public void showActivityWhileDoingTaskInBackground(final Callable<Void> task, final Callable<Void> completionHandler) {

        AsyncTask<Void, Void, Boolean> taskToPerform = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                // Act as main Thread
                Message aMessage = new Message() ;
                aMessage.what = UITaskShowActivity ;
                // handleMessage is called directly instead of sendMessage, so the indicator
                // appears synchronously in onPreExecute, which already runs on the main thread.
                uiTaskManager.handler.handleMessage(aMessage);
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    task.call();
                } catch (Exception e) {
                    e.printStackTrace() ;
                    // A thrown exception is logged and turns into false, which skips the
                    // completion handler.
                    return false ;
                }
                return true ;
            }

            @Override
            protected void onPostExecute(Boolean doCompletionHandling) {

                if (doCompletionHandling) {
                    try {
                        completionHandler.call() ;
                    } catch (Exception e) {
                        e.printStackTrace() ;
                    }
                }

                // The indicator is hidden after the completion handler, whether the task failed or
                // the handler threw.
                Message aMessage = new Message() ;
                aMessage.what = UITaskHideActivity ;
                uiTaskManager.handler.handleMessage(aMessage);
            }
        };

        taskToPerform.execute();
    }

    /**
     *  Internal Methods
     */
    class UITaskManager {

        /**
         * Bound to the main looper, so its messages are handled on the main thread even when
         * postUITask is called from elsewhere.
         */
        private final Handler handler ;

        private UITaskManager(final iWMActivityController appActivityController) {

            handler = new Handler(Looper.getMainLooper()) {
                /*
                 * handleMessage() defines the operations to perform when
                 * the Handler receives a new Message to process.
                */
                @Override public void handleMessage(Message inputMessage) {
                    switch (inputMessage.what) {
                        case UITaskShowActivity:
                            appActivityController.showActivityView();
                            break;
                        case UITaskHideActivity:
                            appActivityController.hideActivityView();
                            break;
                        case UITaskFailedAutoSaveSetup:
                            // The auto-save codes show a fixed message on the current scene, which
                            // must exist when the message is handled.
                            currentSceneController().message("iWriteMusic Failed to start AutoSave.\nPlease Save Manually.", "Auto Save Failed") ;
                            break ;
                        case UITaskFailedAutoSaveTask:
                            currentSceneController().message("iWriteMusic couldn't perform AutoSave.\nPlease Save Manually.", "Auto Save Failed") ;
                            break ;
                        default:
                            Log.e(TAG, "!!! Invaild Operation Requested !!!");
                            break;
                    }
                }
            };

        }
    }

    /**
     *  Internal Methods
     */
    private void startEditorViewScene(final boolean updateDrawingLocations) {
        // A controller kept from pushPageViewController is reused; one is created only when the
        // field is null.
        if (editorViewSceneController == null) {
            editorViewSceneController = new EditorViewSceneController(appDelegate);
        }

        AsyncTask<Void, Void, Void> taskToPerform = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // do anything on the main thread before job. progress Dialog can be displayed here!!!!
                appDelegate.appActivityController.showActivityView();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // do your calculation here.
                if (updateDrawingLocations) { // switching to EditorView from PageView
                    // Only the return from the page view asks for this full recompute, and it runs
                    // in the background step while the indicator is shown.
                    appDelegate.appDataHandler.updateEntireDrawingLocations() ;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // dismiss progress dialog and update ui

                appDelegate.appActivityController.hideActivityView() ;
                editorViewSceneController.loadViews() ;
                editorViewSceneController.startPrimaryControllers() ;
                // The editor's activity controller and notation view are registered with native
                // code only after loadViews and startPrimaryControllers have run.
                setEditorActivityControllerToSharedLibrary(editorViewSceneController.editorActivityController) ;
                setNotationViewToSharedLibrary(editorViewSceneController.notationView) ;

                if (midiPlaybackController == null) {
                    appDelegate.appDataHandler.startMIDIPlaybackController() ;
                    // This line dereferences midiPlaybackController, so the data handler's start
                    // call must leave this field set.
                    midiPlaybackController.setEditorActivityController(editorViewSceneController.editorActivityController) ;
                }

                editorViewSceneController.slideBackInToShow(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        editorViewSceneController.showNavigationItems(true) ;
                        return null ;
                    }
                });
            }

        };
        taskToPerform.execute();
    }

    /**
     * Implemented in native code; the set calls hand Java objects to the native library and the
     * clear calls drop them when the editor closes.
     */
    private native void setEditorActivityControllerToSharedLibrary(EditorActivityController sharedController) ;
    private native void clearEditorActivityControllerFromSharedLibrary() ;
    private native void setJavaMIDIPlaybackController(MIDIPlaybackController controller) ;
    private native void setNotationViewToSharedLibrary(NotationView notationView) ;
    private native void clearNotationViewFromSharedLibrary() ;
    private native void updateCurrentHiddenStateOfTracksForEditorView() ;

    public void clearMIDIPlaybackController() {
        // Only drops this reference; the controller object itself is not stopped here.
        midiPlaybackController = null ;
    }

    public iWMSceneController currentSceneController() {
        // returns the topmost scene controller, falling back to the file list one
        if (pageViewSceneController != null)
            return pageViewSceneController ;
        else if (editorViewSceneController != null)
            return editorViewSceneController ;
        else
            return fileListViewSceneController ;
    }

    /**
     * Same priority order as currentSceneController; null only when no scene controller exists.
     */
    public iWMSceneController currentTopController() {
        // returns the topmost scene controller, or null if none exists
        if (pageViewSceneController != null) {
            return pageViewSceneController;
        } else if (editorViewSceneController != null) {
            return editorViewSceneController;
        } else if (fileListViewSceneController != null) {
            return fileListViewSceneController;
        }
        return null ;
    }

    /**
     * Must be called before imports, playback or scene teardown, which all use the data handler.
     */
    public void setAppDataHandler(iWMDataHandler appDataHandler) {
        this.appDataHandler = appDataHandler ;
    }

}
