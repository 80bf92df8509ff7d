/*
 * Robolectric tests open the editor through AppRun and work through the drawer's settings screens
 * (Score, Playback, Application, track settings and song form), changing values with taps, typing,
 * switches and picker wheels. Each test then checks the change in app data or the native-lib
 * shadow. It also reopens the screen, saves and reloads the song, or restarts the app to show the
 * change was kept. openEditor sets run and must come first; menu opens the drawer on a row and
 * back steps up one level.
 */
package com.fentavia.iwritemusic;

import static org.junit.Assert.*;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nativelib.NativeLib;

/**
 * Every test gets a 360dp by 1400dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SettingsTest {
    /**
     * Harness of the current test; it stays null until openEditor sets it.
     */
    AppRun run;

    void openEditor() {
        run = AppRun.startPastNotice();
        run.openNewSong();
    }

    /**
     * Clicks the editor's menu button, lets 500 ms pass, then taps the row with this text.
     */
    void menu(String row) {
        run.app.editorViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap(row);
    }

    /**
     * Clicks the drawer's back button and lets 500 ms pass for the previous level to show.
     */
    void back() {
        run.app.editorViewSceneController().menuController.drawerMenuBackButton.performClick();
        run.idle(500);
    }

    @Test
    public void titleFromScoreSettingsIsKeptInTheSavedSong() {
        openEditor();
        menu("Score");
        run.tap("Title");
        run.type("Sonata");
        // The typed title shows on the Score screen straight away.
        assertTrue(AppRun.texts(run.activity.appRootView).contains("Sonata"));
        back();
        run.tap("Save as");
        // The file name is given in lower case, unlike the title.
        run.type("sonata");
        run.tap("Close editor");
        run.idle(2000);
        run.tap("sonata");
        run.idle(2000);
        // The reopened song shows the capitalized title, so the title comes from the saved song
        // data, not from the file name.
        assertEquals("Sonata", run.app.editorViewSceneController().navigationBarCenterTitle.getText().toString());
    }

    @Test
    public void timeSignatureChosenOnTheWheelsIsShownBack() {
        openEditor();
        menu("Score");
        run.tap("Time signature");
        // One step back on the first wheel must read 3 / 4.
        run.turn(R.id.PickerView_picker1, -1);
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        run.idle(1000);
        assertTrue(AppRun.texts(run.activity.appRootView).toString(), AppRun.texts(run.activity.appRootView).contains("3 / 4"));
    }

    @Test
    public void scoreSwitchIsKeptWhenTheScreenOpensAgain() {
        openEditor();
        menu("Score");
        // Track names are shown by default.
        assertTrue(run.switchOf("Show tracknames").isChecked());
        run.switchOf("Show tracknames").performClick();
        run.idle(500);
        back();
        run.tap("Score");
        // Leaving the Score screen and opening it again shows the switch off.
        assertFalse(run.switchOf("Show tracknames").isChecked());
    }

    @Test
    public void preferenceIsKeptAcrossARestart() {
        openEditor();
        menu("Application");
        boolean before = run.app.appDataHandler.userDefaultSettings.inputAutoScroll;
        run.switchOf("Auto scroll").performClick();
        run.idle(500);
        // The check is made against the flipped start value, so the test holds whatever the
        // default is.
        assertEquals(!before, run.app.appDataHandler.userDefaultSettings.inputAutoScroll);
        AppRun restarted = AppRun.launch();
        // A fresh launch reads the preference back from storage.
        assertEquals(!before, restarted.app.appDataHandler.userDefaultSettings.inputAutoScroll);
    }

    @Test
    public void addedTrackIsListedAndKept() {
        openEditor();
        menu("Score");
        run.tap("Track settings");
        run.tap("Add new track");
        // One new track plus the song's first makes 2.
        assertEquals(2, run.app.appDataHandler.numberOfTracks());
        assertTrue(AppRun.texts(run.activity.appRootView).contains("Track 2"));
        back();
        run.tap("Track settings");
        // Track 2 is still listed after leaving and reopening track settings.
        assertTrue(AppRun.texts(run.activity.appRootView).contains("Track 2"));
    }

    /** In edit mode, Track 2 of 3 swiped away and Track 3 dragged above Track 1 change the song's tracks, as the list shows when reopened. */
    @Test
    public void tracksDeletedAndReordered() {
        openEditor();
        menu("Score");
        run.tap("Track settings");
        run.tap("Add new track");
        run.tap("Add new track");
        run.tap("Edit");
        androidx.recyclerview.widget.RecyclerView list = run.app.editorViewSceneController().menuController.topListView();
        android.view.View row = AppRun.viewWithText(list, "Track 2");
        while (row.getParent() != list) row = (android.view.View) row.getParent();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Swipes the row leftwards over its full width.
        run.drag(at[0] + 20, at[1] + row.getHeight() / 2f, -row.getWidth());
        // Three tracks less the swiped one leaves 2 in the shadow song.
        assertEquals(2, NativeLib.song.tracks.size());
        // Track 3's handle held and drawn up over Track 1.
        android.view.View handle = AppRun.viewWithText(list, "Track 3");
        while (handle.getParent() != list) handle = (android.view.View) handle.getParent();
        // The reorder handle inside Track 3's row.
        handle = handle.findViewById(R.id.list_view_item_arrow);
        handle.getLocationInWindow(at);
        // row is still the swiped Track 2 row; only its height is used, as the drag distance of
        // one and a half rows.
        run.drag(at[0] + handle.getWidth() / 2f, at[1] + handle.getHeight() / 2f, 0, row.getHeight() * 1.5f);
        // The first track in the shadow song must now carry id 2.
        assertEquals(2, NativeLib.song.tracks.get(0).id);
        back();
        run.tap("Track settings");
        java.util.List<String> texts = AppRun.texts(run.app.editorViewSceneController().menuController.topListView());
        // The reopened list must show Track 3 before Track 1 and Track 2 nowhere.
        assertTrue(texts.toString(), texts.indexOf("Track 3") < texts.indexOf("Track 1") && !texts.contains("Track 2"));
    }

    @Test
    public void swingChosenOnTheWheelIsShownBack() {
        openEditor();
        menu("Playback");
        assertTrue(AppRun.texts(run.activity.appRootView).contains("No swing"));
        run.tap("Swing option");
        // One step on the first wheel must read Swing on 8ths when Playback is reopened.
        run.turn(R.id.PickerView_picker1, 1);
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        run.idle(1000);
        back();
        run.tap("Playback");
        assertTrue(AppRun.texts(run.activity.appRootView).toString(), AppRun.texts(run.activity.appRootView).contains("Swing on 8ths"));
    }

    @Test
    public void instrumentChosenForATrackIsShownBack() {
        openEditor();
        menu("Score");
        run.tap("Track settings");
        run.tap("Track 1");
        run.tap("Instrument");
        // Two steps on the instrument wheel must read Electric grand.
        run.turn(R.id.PickerView_picker1, 2);
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        run.idle(1000);
        assertTrue(AppRun.texts(run.activity.appRootView).toString(), AppRun.texts(run.activity.appRootView).contains("Electric grand"));
        run.tap("Clef");
        run.turn(R.id.PickerView_picker1, 1);
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        run.idle(1000);
        assertTrue(AppRun.texts(run.activity.appRootView).toString(), AppRun.texts(run.activity.appRootView).contains("Bass clef"));
        // Back on the track list, its Edit button shows again.
        back();
        // The drawer's left button is visible again once the track list shows.
        assertEquals(android.view.View.VISIBLE, run.app.editorViewSceneController().menuController.drawerMenuLeftButton.getVisibility());
    }

    static long sections(java.util.List<String> texts) {
        // Counts the texts starting with Bar1, which is how the song form test counts sections.
        return texts.stream().filter(t -> t.startsWith("Bar1")).count();
    }

    /** The custom form imported from the automatic one is saved, and shows back once each time. */
    @Test
    public void customSongFormIsSavedAndShownBack() {
        openEditor();
        menu("Playback");
        run.tap("Song form");
        run.tap("Custom");
        // The question raised by Add section is answered with choice 1, set up before the tap.
        run.willAnswer(1);
        run.tap("Add section");
        assertEquals(1, sections(AppRun.texts(run.activity.appRootView)));
        run.tap("Save");
        assertTrue(AppRun.texts(run.activity.appRootView).contains("Custom"));
        run.tap("Song form");
        // Reopening the form shows the one section once, not twice.
        assertEquals(1, sections(AppRun.texts(run.activity.appRootView)));
        run.tap("Cancel");
        run.tap("Song form");
        // After Cancel and reopening, there is still one section.
        assertEquals(1, sections(AppRun.texts(run.activity.appRootView)));
    }

    /** Revert brings back the song as it was last opened, dropping the changes since. */
    @Test
    public void revertRestoresTheSongAsLoaded() {
        openEditor();
        menu("Score");
        run.tap("Title");
        run.type("First");
        back();
        run.tap("Save as");
        // The song is saved as first and reopened, so the title First is what was loaded.
        run.type("first");
        run.tap("Close editor");
        run.idle(2000);
        run.tap("first");
        run.idle(2000);
        menu("Score");
        run.tap("Title");
        run.type("Second");
        // The change is made to the song in memory before Revert.
        assertEquals("Second", run.app.appDataHandler.currentSongTitle());
        back();
        run.tap("Application");
        // Revert asks first; choice 1 is answered in advance.
        run.willAnswer(1);
        run.tap("Revert");
        run.idle(1000);
        // Revert gives back the title as loaded, not the one typed since.
        assertEquals("First", run.app.appDataHandler.currentSongTitle());
    }

    @Test
    public void hiddenTrackIsKeptOutOfTheEditor() {
        openEditor();
        menu("Score");
        run.tap("Track settings");
        run.tap("Add new track");
        back();
        // Two backs go from track settings to the top of the drawer, where Visible tracks in
        // editor is listed.
        back();
        run.tap("Visible tracks in editor");
        run.switchOf("Track 2").performClick();
        run.idle(500);
        run.tap("Apply");
        run.idle(1000);
        // Index 1 is zero-based, so it is the added second track.
        assertTrue(run.app.appDataHandler.isHiddenTrackAtIndex(1));
        // Two tracks less the hidden one leaves 1 visible.
        assertEquals(1, run.app.appDataHandler.numberOfVisibleTracks());
    }

    @Test
    public void percussionNotationMapKeepsTheChosenSound() {
        openEditor();
        menu("Score");
        run.tap("Track settings");
        run.tap("Track 1");
        run.switchOf("Percussion notation").performClick();
        run.idle(500);
        run.tap("Change notation map");
        // Acoustic bass drum is the default sound for A5.
        assertEquals("Acoustic bass drum", soundAtA5());
        run.tap("A5");
        run.turn(R.id.PickerView_picker1, 1);
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        run.idle(1000);
        assertEquals("Bass drum", soundAtA5());
        back();
        run.tap("Change notation map");
        // The chosen sound is still shown after leaving and reopening the map.
        assertEquals("Bass drum", soundAtA5());
    }

    /** The sound shown in the A5 row (its sub text comes before the row's name). */
    String soundAtA5() {
        // If A5 is not on screen, indexOf gives -1 and get(-2) throws.
        java.util.List<String> texts = AppRun.texts(run.activity.appRootView);
        return texts.get(texts.indexOf("A5") - 1);
    }
}
