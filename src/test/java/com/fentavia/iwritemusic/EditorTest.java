/*
 * Robolectric tests drive the editor through the AppRun harness: they tap command buttons by tag,
 * tap menu rows by their text, touch points on the score, and dispatch raw touch gestures. They
 * then check the app's controllers, the files it writes, the intents it starts and what the
 * native-lib shadows recorded. openEditor must run first in every test, because it sets the run
 * field that every other helper and assertion reads. menu opens the drawer and taps a row. count
 * and pinch support the tool-box and gesture tests. Waits are written as run.idle calls, and the
 * timing assertions count against the milliseconds passed there.
 */
package com.fentavia.iwritemusic;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * Every test in the class gets a 360dp by 1400dp screen unless it overrides the qualifiers, as
 * keyboardButtonDoubleTapOnATablet does; the fixed pixel offsets touched on the score are measured
 * against a view laid out at this size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class EditorTest {
    /**
     * Product id handed to openEditor so the run starts with that purchase owned; tests that pass
     * nothing run as the free version.
     */
    static final String BasicFeatures = "com.iwritemusicapp.iwritemusic_android.inapp.basicfeatures";
    /**
     * Command-button tag values passed to run.tapButton; count compares values of the same kind
     * against CommandButton.tag.
     */
    static final int Play = 3, Undo = 153, Redo = 154;
    /**
     * Harness of the current test; it stays null until openEditor sets it.
     */
    AppRun run;

    /**
     * Starts the app past its opening notice with the given product ids owned (none for the free
     * version), then opens a new song in the editor.
     */
    void openEditor(String... owned) {
        run = AppRun.startPastNotice(owned);
        run.openNewSong();
    }

    /**
     * Clicks the editor's menu button, lets 500 ms pass so the drawer is open, then taps the row
     * showing this text.
     */
    void menu(String row) {
        run.app.editorViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap(row);
    }

    /**
     * Play runs through the song, its location moving on a bar each 2 s (4/4 at 120), and, when
     * the engine reports the end, the editor is free again.
     */
    @Test
    public void playbackRunsToTheEndOfTheSong() {
        openEditor();
        run.tapButton(Play);
        // isPlaying is already true right after the tap, before any idle time.
        assertTrue(run.app.appActivityController.isPlaying);
        com.fentavia.iwritemusic.SceneEditorView.LocationIndicatorController indicator = run.app.editorViewSceneController().editorActivityController.locationIndicatorController;
        // The start x of the indicator's center; the delta of 1 in the next assertion allows for
        // rounding.
        float first = indicator.editingLocationIndicator.getCenter().x;
        run.idle(2000);
        // At 4/4 and 120 beats a minute, one bar lasts 4 × 0.5 s = 2 s, so 2000 ms moves the
        // indicator exactly one BarWidth from its start.
        assertEquals(first + nativelib.ShadowDataHandler.BarWidth, indicator.editingLocationIndicator.getCenter().x, 1);
        // By 10 s in all after the tap, the end has been reported and isPlaying is false again.
        run.idle(8000);
        assertFalse(run.app.appActivityController.isPlaying);
    }

    @Test
    public void undoAndRedoBringBackTheArchivedSong() {
        openEditor();
        menu("Score");
        run.tap("Title");
        run.type("Sonata");
        run.app.editorViewSceneController().menuController.closeMenu();
        run.idle(500);
        // The typed title is read back from the song data, not from the view, once the menu is
        // closed.
        assertEquals("Sonata", run.app.appDataHandler.currentSongTitle());
        run.tapButton(Undo);
        run.idle(1000);
        // Undo must restore the title the new song had before typing.
        assertEquals("", run.app.appDataHandler.currentSongTitle());
        run.tapButton(Redo);
        run.idle(1000);
        // Redo brings the typed title back, so undoing kept the newer state available.
        assertEquals("Sonata", run.app.appDataHandler.currentSongTitle());
    }

    @Test
    public void midiShareWaitsForThePurchase() {
        openEditor();
        // Sends of the MIDI type are accepted, so a missing started activity below comes from the
        // app holding back the share, not from nothing taking the type.
        run.acceptSends("application/x-midi");
        // The next question shown is answered with choice 0, set up before the tap that raises it.
        run.willAnswer(0);
        menu("Standard MIDI file");
        assertEquals("Free version limitation", AppRun.askShowingTitle);
        assertNull(Shadows.shadowOf(run.app).getNextStartedActivity());
    }

    @Test
    public void midiShareWritesTheFileAndSendsIt() throws Exception {
        // Owning the basic features lets the same menu row share, where the previous test was
        // stopped.
        openEditor(BasicFeatures);
        run.acceptSends("application/x-midi");
        menu("Standard MIDI file");
        // Writing the file and starting the share get 1000 ms.
        run.idle(1000);
        Intent sent = Shadows.shadowOf(run.app).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("application/x-midi", sent.getType());
        File midi = new File(run.app.appDataHandler.dataFileHandler.files.standardMIDIFilename());
        byte[] data = Files.readAllBytes(midi.toPath());
        // A standard MIDI file starts with the four ASCII bytes MThd; ISO-8859-1 maps each byte to
        // one char, so the header is read unchanged.
        assertEquals("MThd", new String(data, 0, 4, "ISO-8859-1"));
        // The shared stream must name the very file standardMIDIFilename points to, not just some
        // MIDI file.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(midi.getName()));
    }

    /**
     * A touch on the staff of bar 1 with the quarter note chosen hands native-lib the bar, the
     * note value and the touched line's pitch, and the song is archived for undo.
     */
    @Test
    public void noteEntryReachesTheEngineAndIsArchived() {
        openEditor();
        // A fresh song has nothing to undo, so canUndo turning true at the end shows that the note
        // entry itself archived the song.
        assertFalse(run.app.appDataHandler.dataFileHandler.canUndo());
        int[] at = new int[2];
        // Touches are given in window coordinates, so the offsets are added to NotationView's
        // position in the window.
        run.activity.findViewById(R.id.NotationView).getLocationInWindow(at);
        run.touch(at[0] + 200, at[1] + 153);
        run.idle(1000);
        // song is the shadow native library's record; exactly one entry means the touch was handed
        // over once.
        assertEquals(1, nativelib.NativeLib.song.notes.size());
        // The note's fields are compared with the fixed values this touch point must produce.
        int[] note = nativelib.NativeLib.song.notes.get(0);
        assertEquals(1, note[0]);
        assertEquals(3, note[2]);
        assertEquals(0, note[3]);
        assertTrue(run.app.appDataHandler.dataFileHandler.canUndo());
    }

    static final int Keyboard = 133;

    @Test
    public void keyboardButtonStartsKeyboardEntry() {
        openEditor();
        // One tap on the keyboard button turns keyboard entry on.
        run.tapButton(Keyboard);
        assertTrue(run.app.editorViewSceneController().editorActivityController.isKeyboardEntry());
    }

    /** On a tablet, a double tap on the keyboard button while it is off changes the keyboard's style. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void keyboardButtonDoubleTapOnATablet() {
        openEditor();
        // Two ordinary taps turn keyboard entry on and back off, so the quick tap below starts
        // from off.
        run.tapButton(Keyboard);
        run.tapButton(Keyboard);
        assertFalse(run.app.editorViewSceneController().editorActivityController.isKeyboardEntry());
        run.quickTapButton(Keyboard);
        // The button keeps its ON look after the quick tap, even though keyboard entry was left
        // off.
        assertTrue(AppRun.commandButton(run.activity.appRootView, Keyboard).isON);
    }

    /** Past five saved songs, the free version stops playback after 30 seconds and offers the upgrade. */
    @Test
    public void freeVersionStopsPlaybackAfterThirtySeconds() {
        openEditor();
        // Closing the editor returns to the song list, which the loop starts from.
        run.app.editorViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap("Close editor");
        run.idle(2000);
        // Six songs are saved, one past the five after which the free version limits playback.
        for (int i = 1; i <= 6; i++) {
            run.tap("Start new song");
            run.idle(2000);
            menu("Save as");
            run.type("Song " + i);
            run.tap("Close editor");
            run.idle(2000);
        }
        run.tap("Start new song");
        run.idle(2000);
        menu("Score");
        run.tap("Time signature");
        // Four turns of 3 steps move the first wheel twelve places; the assertion below confirms
        // the result reads 16 / 4.
        for (int i = 0; i < 4; i++) run.turn(R.id.PickerView_picker1, 3);
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        run.idle(1000);
        // All texts on screen are the failure message, to show what the picker produced instead.
        assertTrue(AppRun.texts(run.activity.appRootView).toString(), AppRun.texts(run.activity.appRootView).contains("16 / 4"));
        run.app.editorViewSceneController().menuController.closeMenu();
        run.idle(500);
        // The limitation question is answered in advance, because it appears inside the idle that
        // stops playback.
        run.willAnswer(0);
        run.tapButton(Play);
        assertTrue(run.app.appActivityController.isPlaying);
        // The tap itself took 1 s of the 30.
        run.idle(28000);
        // 1 s for the tap plus 28 s is 29 s, still inside the limit.
        assertTrue(run.app.appActivityController.isPlaying);
        run.idle(2000);
        // 2 s more makes 31 s, past 30, so playback has stopped and the limitation question has
        // been shown.
        assertFalse(run.app.appActivityController.isPlaying);
        assertEquals("Free version limitation", AppRun.askShowingTitle);
    }

    @Test
    public void playingWithEveryTrackMutedSaysSo() {
        openEditor();
        menu("Playback");
        // The new song has one track, so muting it through its M row leaves every track muted.
        run.tap("M");
        run.app.editorViewSceneController().menuController.closeMenu();
        run.idle(500);
        run.tapButton(Play);
        // Play does not start at all; the message is shown instead.
        assertFalse(run.app.appActivityController.isPlaying);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("All tracks muted"));
    }

    static final int More = 166;

    @Test
    public void moreOpensTheAdditionalToolBox() {
        openEditor();
        run.tapButton(More);
        // The tool box opens as a popup, which run.popup returns.
        assertNotNull(run.popup());
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Favorites"));
    }

    @Test
    public void createTemplateSavesATemplate() {
        openEditor();
        menu("Create template");
        run.type("Band");
        // The file is checked with no idle after typing the name, so the template is written under
        // Band.iwmt in the app's files directory during the type call.
        assertTrue(new java.io.File(run.app.getFilesDir(), "Band.iwmt").exists());
    }

    /** Save as on a named song with edits not yet auto-saved writes them to the original as well. */
    @Test
    public void saveAsKeepsTheOriginalsEdits() throws Exception {
        openEditor();
        menu("Save as");
        run.type("First");
        run.app.editorViewSceneController().menuController.closeMenu();
        int[] at = new int[2];
        run.activity.findViewById(R.id.NotationView).getLocationInWindow(at);
        // The first edit starts auto-save, which writes it at once and then every 5 s.
        run.touch(at[0] + 200, at[1] + 153);
        run.idle(1000);
        run.touch(at[0] + 260, at[1] + 153);
        run.idle(1000);
        // Bytes of the current song after both edits, taken before the second Save as makes Second
        // the current song.
        byte[] edited = run.app.appDataHandler.dataFileHandler.files.currentSongDataArchive();
        menu("Save as");
        run.type("Second");
        // The second touch was only 1000 ms ago, inside the 5 s auto-save interval, so these bytes
        // reach First.iwm only if Save as writes them.
        assertArrayEquals(edited, Files.readAllBytes(new File(run.app.getFilesDir(), "First.iwm").toPath()));
    }

    @Test
    public void songShareSendsTheSong() {
        openEditor(BasicFeatures);
        run.acceptSends("application/x-iwm");
        menu("Save as");
        run.type("Shared");
        menu("iWriteMusic file");
        Intent sent = Shadows.shadowOf(run.app).getNextStartedActivity();
        assertNotNull(sent);
        // The song is shared under the file name it was saved as.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Shared.iwm"));
    }

    @Test
    public void songShareOfAnUnsavedSongAsksToSaveFirst() {
        openEditor(BasicFeatures);
        // With no Save as first, the share stops at a dialog instead of starting an activity.
        menu("iWriteMusic file");
        android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save before exporting", String.valueOf(Shadows.shadowOf(shown).getTitle()));
        assertEquals("Save song first", String.valueOf(Shadows.shadowOf(shown).getMessage()));
    }

    @Test
    public void onlineHelpFromTheEditor() {
        openEditor();
        menu("Online help");
        android.webkit.WebView web = run.activity.findViewById(R.id.WebView_webview);
        // The shadow reports the last URL the web view was asked to load.
        assertEquals("http://iWriteMusicApp.com/instruction.html", Shadows.shadowOf(web).getLastLoadedUrl());
        run.activity.findViewById(R.id.WebView_done_button).performClick();
        run.idle(1000);
        // After Done, the web view is no longer among the activity's views.
        assertNull(run.activity.findViewById(R.id.WebView_webview));
    }

    static final int Rest = 161;

    /** With the rest tool, a touch in bar 1 hands native-lib a quarter rest for that bar. */
    @Test
    public void restEntryReachesTheEngine() {
        openEditor();
        // The rest tool replaces note entry, so the touch below must record a rest and no note.
        run.tapButton(Rest);
        int[] at = new int[2];
        run.activity.findViewById(R.id.NotationView).getLocationInWindow(at);
        run.touch(at[0] + 250, at[1] + 153);
        run.idle(1000);
        assertEquals(1, nativelib.NativeLib.song.rests.size());
        // The whole rest record is compared with the fixed values this touch must produce.
        assertArrayEquals(new int[]{1, 3, 0, 200}, nativelib.NativeLib.song.rests.get(0));
        assertTrue(run.app.appDataHandler.dataFileHandler.canUndo());
    }

    /**
     * Counts, depth first through view and all its descendants, the CommandButtons with this tag
     * that are shown. isShown also needs every ancestor visible, so buttons in hidden rows are
     * left out.
     */
    static int count(android.view.View view, int tag) {
        int found = view instanceof com.fentavia.iwritemusic.SceneEditorView.CommandButton && view.isShown()
                && ((com.fentavia.iwritemusic.SceneEditorView.CommandButton) view).tag == tag ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) found += count(((android.view.ViewGroup) view).getChildAt(i), tag);
        }
        return found;
    }

    /**
     * In the favorite editor a tap on a favorite tool takes it out of the favorites row, which then
     * shows the others once each; saved, the additional tool box shows the new favorites.
     */
    @Test
    public void favoriteEditorRemovesAFavorite() {
        openEditor();
        run.tapButton(More);
        com.fentavia.iwritemusic.SceneEditorView.AdditionalToolBoxView box =
                run.app.editorViewSceneController().editorActivityController.editorToolBoxController.additionalToolBoxHandler.additionalToolBoxView;
        // Count of tag 132 in the tool box list before editing, compared with the count after
        // saving.
        int shown = count(box.listView, 132);
        run.tap("Favorite");
        android.view.View editor = box.editorListView;
        int[] at = new int[2], button = new int[2];
        editor.getLocationInWindow(at);
        // The button's window position minus the editor's gives its offset inside the editor, and
        // the extra 5 px land the touch just inside the button's top-left corner.
        AppRun.commandButton(editor, 132).getLocationInWindow(button);
        run.touch(editor, button[0] - at[0] + 5, button[1] - at[1] + 5);
        // After the tap the editor row holds tag 132 once and tag 169 twice.
        assertEquals(1, count(editor, 132));
        assertEquals(2, count(editor, 169));
        run.tap("Save");
        // Saving removes 132 from the stored favorite commands.
        assertFalse(run.app.appDataHandler.userDefaultSettings.favoriteCommands.contains(132));
        // The tool box list loses exactly one 132 button, and 169 appears there once.
        assertEquals(shown - 1, count(box.listView, 132));
        assertEquals(1, count(box.listView, 169));
    }

    static final int Voice = 176, JumpToBar = 16, Quarter = 402;

    @Test
    public void voiceButtonStepsThroughTheFourVoices() {
        openEditor();
        short[] voices = new short[4];
        // currentVoice is read after each tap, so the array records the sequence of voices.
        for (int i = 0; i < 4; i++) {
            run.tapButton(Voice);
            voices[i] = nativelib.ShadowDataHandler.currentVoice;
        }
        // The fourth tap wraps back to 1, so four taps cycle all four voices.
        assertArrayEquals(new short[]{2, 4, 8, 1}, voices);
    }

    /** The jump slider moved to its end scrolls the score to the last bar. */
    @Test
    public void jumpToTheLastBar() {
        openEditor();
        run.tapButton(JumpToBar);
        run.idle(500);
        android.view.View slider = run.app.editorViewSceneController().editorActivityController.jumpToBarController.jumpToBarSlider;
        android.view.View shield = (android.view.View) slider.getParent();
        // The slider's bounds are in its parent's coordinates, so the touch goes to the shield at
        // the slider's last pixel on the right, halfway down.
        run.touch(shield, slider.getRight() - 1, (slider.getTop() + slider.getBottom()) / 2f);
        run.idle(1000);
        // pointInNotationView of (0, 0) gives the score x at the view's left edge.
        float left = run.app.editorViewSceneController().notationView.pointInNotationView(new android.graphics.PointF(0, 0)).x;
        // That edge must lie past the clef area and two whole bars, so the score has scrolled well
        // away from the start.
        assertTrue(String.valueOf(left), left > nativelib.ShadowDataHandler.ClefAreaWidth + 2 * nativelib.ShadowDataHandler.BarWidth);
    }

    /** Turned to landscape with the additional tool box open, the editor keeps the box and still takes notes. */
    @Test
    public void rotationKeepsTheEditorWorking() {
        openEditor();
        run.tapButton(More);
        android.content.res.Configuration landscape = new android.content.res.Configuration(run.activity.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric's qualifiers are switched to landscape so resources resolve for it, and the
        // activity is told directly with a configuration copied from the current one.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        run.activity.onConfigurationChanged(landscape);
        run.idle(2000);
        // The additional tool box is still open after the rotation.
        assertNotNull(run.popup());
        run.tap("Cancel");
        assertNull(run.popup());
        int[] at = new int[2];
        run.activity.findViewById(R.id.NotationView).getLocationInWindow(at);
        run.touch(at[0] + 200, at[1] + 153);
        // Note entry still works after the box is cancelled, with no idle needed.
        assertEquals(1, nativelib.NativeLib.song.notes.size());
    }

    /** A finger drawn leftwards over the score scrolls it on, and enters no note. */
    @Test
    public void dragScrollsTheScore() {
        openEditor();
        com.fentavia.iwritemusic.SceneEditorView.NotationView notation = run.app.editorViewSceneController().notationView;
        run.dragOnScore(250);
        float left = notation.pointInNotationView(new android.graphics.PointF(0, 0)).x;
        // A 250 px drag moves the score's left edge more than 100 units, so the score scrolled.
        assertTrue(String.valueOf(left), left > 100);
        assertTrue(nativelib.NativeLib.song.notes.isEmpty());
    }

    /** One Flick in the additional tool box replaces the note choice box, is kept, and notes still go in. */
    @Test
    public void oneFlickEntryMethod() {
        openEditor();
        // The quarter-note button shows while the default entry mode is active.
        assertNotNull(AppRun.commandButton(run.activity.appRootView, Quarter));
        run.tapButton(More);
        run.tap("One Flick");
        run.tap("Done");
        assertEquals(com.fentavia.iwritemusic.Definitions.Command.iWMDataEntryMode.OneFlick, run.app.appDataHandler.userDefaultSettings.dataEntryMode);
        // In One Flick mode the note choice box with the quarter button is gone.
        assertNull(AppRun.commandButton(run.activity.appRootView, Quarter));
        int[] at = new int[2];
        run.activity.findViewById(R.id.NotationView).getLocationInWindow(at);
        run.touch(at[0] + 200, at[1] + 153);
        assertEquals(1, nativelib.NativeLib.song.notes.size());
        // The chosen note shown in the navigation bar takes a tap.
        android.view.View chosen = run.app.editorViewSceneController().oneFlickSelectedItem;
        assertTrue(chosen.isShown());
        chosen.getLocationInWindow(at);
        run.touch(at[0] + chosen.getWidth() / 2f, at[1] + chosen.getHeight() / 2f);
        // The count stays at one, so a tap on the chosen item adds no note.
        assertEquals(1, nativelib.NativeLib.song.notes.size());
    }

    /**
     * Builds a two-finger touch event at height y with finger 0 at x - spread and finger 1 at x +
     * spread. It reuses the gesture's down time start and stamps the current uptime.
     */
    static android.view.MotionEvent pinch(long start, int action, float x, float y, float spread) {
        android.view.MotionEvent.PointerProperties[] fingers = new android.view.MotionEvent.PointerProperties[2];
        android.view.MotionEvent.PointerCoords[] places = new android.view.MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new android.view.MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            places[i] = new android.view.MotionEvent.PointerCoords();
            places[i].x = x + (i == 0 ? -spread : spread);
            places[i].y = y;
            places[i].pressure = 1;
            places[i].size = 1;
        }
        // After the pointers come meta state, button state, x and y precision 1, device, edge
        // flags, source and flags, all 0.
        return android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(), action, 2, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers spread apart zoom the score in, and enter no note. */
    @Test
    public void pinchZoomsIn() {
        openEditor();
        com.fentavia.iwritemusic.SceneEditorView.NotationView notation = run.app.editorViewSceneController().notationView;
        android.view.View window = run.activity.getWindow().getDecorView();
        int[] at = new int[2];
        notation.getLocationInWindow(at);
        float x = at[0] + 180, y = at[1] + 300;
        long start = android.os.SystemClock.uptimeMillis();
        // The first finger goes down at x - 40, where pointer 0 sits at spread 40.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x - 40, y, 0));
        // The pointer index 1 shifted into the action marks the second finger as the one going
        // down.
        window.dispatchTouchEvent(pinch(start, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 40));
        for (int step = 1; step <= 10; step++) {
            run.idle(20);
            // The spread grows by 8 a step to 120, so the distance between the fingers grows from
            // 80 to 240, threefold.
            window.dispatchTouchEvent(pinch(start, android.view.MotionEvent.ACTION_MOVE, x, y, 40 + 8 * step));
        }
        window.dispatchTouchEvent(pinch(start, android.view.MotionEvent.ACTION_POINTER_UP | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 120));
        // The last finger lifts at x - 120, where pointer 0 ended.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x - 120, y, 0));
        run.idle(2000);
        // A threefold spread must zoom in by more than 1.2 and enter no note.
        assertTrue(String.valueOf(notation.currentZoomScale), notation.currentZoomScale > 1.2f);
        assertTrue(nativelib.NativeLib.song.notes.isEmpty());
    }
}
