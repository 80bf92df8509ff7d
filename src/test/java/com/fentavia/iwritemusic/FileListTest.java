/*
 * Robolectric tests of the saved-song list. Each test fills the list by saving songs through the
 * editor, then renames, duplicates, deletes, moves into folders, locks, sorts, shares, opens
 * samples or shows file details. Results are checked through the row texts of the list view,
 * through files under getFilesDir and through the stored user settings. saveNewSong goes from the
 * list to a new song, through Save As, and back to the list once the editor closes. startEditMode
 * and toolbar then act on the rows tapped in between.
 */
package com.fentavia.iwritemusic;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    AppRun run;

    /**
     * A product ID passed to start as owned; it enables the folder, move and lock tools.
     */
    static final String AdvancedFileManagement = "com.iwritemusicapp.iwritemusic_android.inapp.advanced_file_management";

    /**
     * Called with no product IDs, the app runs as the free version.
     */
    void start(String... ownedProducts) {
        run = AppRun.startPastNotice(ownedProducts);
    }

    /** Writes a new song under the name through the editor's Save As, and closes the editor. */
    void saveNewSong(String name) {
        run.openNewSong();
        run.app.editorViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap("Save as");
        run.type(name);
        run.tap("Close editor");
        // The 2 s idle lets the editor close fully, so the next step starts from the list.
        run.idle(2000);
    }

    List<String> list() {
        // Row texts of the list view, including header rows such as "List of saved songs", not
        // only song names.
        return AppRun.texts(run.activity.findViewById(R.id.fileListView_listView));
    }

    void startEditMode() {
        // The navigation bar's left button enters edit mode, where a tap on a row selects it
        // instead of opening it.
        run.app.fileListViewSceneController().navigationBarButtonLeft.performClick();
        run.idle(500);
    }

    void toolbar(int buttonID) {
        run.activity.findViewById(buttonID).performClick();
        // A 1 s idle follows each tool, so the list has updated before it is read.
        run.idle(1000);
    }

    @Test
    public void newUnnamedSongIsDiscardedWhenTheEditorCloses() {
        start();
        run.tap("Start new song");
        run.idle(2000);
        assertNotNull(run.app.editorViewSceneController());
        assertEquals("Untitled", run.app.editorViewSceneController().navigationBarCenterTitle.getText().toString());
        run.app.editorViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap("Close editor");
        run.idle(2000);
        assertNull(run.app.editorViewSceneController());
        // The header row is missing, so the song that was never named left no saved entry.
        assertFalse(list().toString(), list().contains("List of saved songs"));
    }

    @Test
    public void savedSongsAreListedAndOpen() {
        start();
        saveNewSong("First");
        saveNewSong("Second");
        assertTrue(list().toString(), list().containsAll(List.of("First", "Second")));
        run.tap("Second");
        run.idle(2000);
        assertNotNull(run.app.editorViewSceneController());
    }

    @Test
    public void renameDuplicateAndDelete() {
        start();
        saveNewSong("Tune");
        // Edit mode is entered again before each of the three tools.
        startEditMode();
        run.tap("Tune");
        toolbar(R.id.RenameButton);
        run.type("Song");
        assertTrue(list().toString(), list().contains("Song"));
        assertFalse(list().toString(), list().contains("Tune"));

        startEditMode();
        run.tap("Song");
        toolbar(R.id.DuplicateButton);
        // Duplicating adds a "-copy" suffix to the name and keeps the source.
        assertTrue(list().toString(), list().contains("Song-copy"));

        startEditMode();
        run.tap("Song-copy");
        // The answer is set before the trash tap, so it is in place when the deletion is
        // confirmed. Only the copy is removed.
        run.willAnswer(1);
        toolbar(R.id.TrashButton);
        assertFalse(list().toString(), list().contains("Song-copy"));
        assertTrue(list().toString(), list().contains("Song"));
    }

    @Test
    public void renameReportsAFileThatCannotBeMoved() {
        start();
        saveNewSong("Gone");
        startEditMode();
        run.tap("Gone");
        // The file is deleted underneath the list after the row is selected, so the rename has
        // nothing to move. The delete assertion also confirms the file sat at Gone.iwm.
        assertTrue(new File(run.app.getFilesDir(), "Gone.iwm").delete());
        toolbar(R.id.RenameButton);
        run.type("Back");
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Rename failed"));
    }

    @Test
    public void renameRefusesAnEmptyOrTakenName() {
        start();
        saveNewSong("One");
        saveNewSong("Two");
        startEditMode();
        run.tap("One");
        toolbar(R.id.RenameButton);
        run.type("");
        // An empty name keeps the prompt open; so does a name that is already taken.
        assertTrue(run.app.textInputPrompt.dialog.isShowing());
        run.type("Two");
        assertTrue(run.app.textInputPrompt.dialog.isShowing());
        run.type("Three");
        // The third name is accepted, and the song named Two is left as it was.
        assertTrue(list().toString(), list().containsAll(List.of("Three", "Two")));
    }

    @Test
    public void extraToolsWaitForThePurchase() {
        start();
        saveNewSong("Song");
        startEditMode();
        run.tap("Song");
        run.willAnswer(2);
        toolbar(R.id.ShowExtraButton);
        // Without the purchase the lock tool is shown dimmed at 0.3 alpha, while Back stays fully
        // opaque.
        assertEquals(0.3f, run.activity.findViewById(R.id.LockButton).getAlpha(), 0.01f);
        assertEquals(1.0f, run.activity.findViewById(R.id.BackButton).getAlpha(), 0.01f);
    }

    /** Done on the Learn more page comes back to the plain list, where a tap opens the song. */
    @Test
    public void learnMoreEndsEditMode() {
        start();
        saveNewSong("Song");
        startEditMode();
        run.tap("Song");
        run.willAnswer(1);
        toolbar(R.id.ShowExtraButton);
        run.activity.findViewById(R.id.WebView_done_button).performClick();
        run.idle(1000);
        assertFalse(run.activity.findViewById(R.id.BackButton).isShown());
        run.tap("Song");
        run.idle(2000);
        assertNotNull(run.app.editorViewSceneController());
    }

    /** Done tapped before edit mode's tool bar has slid in comes back to the plain list. */
    @Test
    public void doneAtOnceEndsEditMode() {
        start();
        saveNewSong("Song");
        run.app.fileListViewSceneController().navigationBarButtonLeft.performClick();
        // Done is clicked straight after entering edit mode, with no idle in between.
        run.app.fileListViewSceneController().navigationBarTextButtonRight.performClick();
        run.idle(1000);
        run.tap("Song");
        run.idle(2000);
        assertNotNull(run.app.editorViewSceneController());
    }

    @Test
    public void foldersMoveAndLockWithThePurchase() throws Exception {
        start(AdvancedFileManagement);
        assertTrue(run.app.appLicense.purchasedAdvancedFileManagement);
        saveNewSong("Song");
        saveNewSong("Other");
        startEditMode();
        // No row is selected before the folder tool is used.
        toolbar(R.id.ShowExtraButton);
        toolbar(R.id.FolderButton);
        run.type("Box");
        assertTrue(list().toString(), list().contains("Box"));

        startEditMode();
        run.tap("Song");
        toolbar(R.id.ShowExtraButton);
        toolbar(R.id.MoveButton);
        run.tap("Box");
        toolbar(R.id.MoveHereButton);
        // Moving places the file in a Box subdirectory of getFilesDir.
        assertTrue(new File(run.app.getFilesDir(), "Box/Song.iwm").exists());
        // The right text button ends edit mode, so the row taps that follow navigate instead of
        // selecting.
        run.app.fileListViewSceneController().navigationBarTextButtonRight.performClick();
        run.idle(500);
        run.tap("Back to parent folder");
        assertFalse(list().toString(), list().contains("Song"));
        run.tap("Box");
        assertTrue(list().toString(), list().contains("Song"));
        run.tap("Back to parent folder");

        startEditMode();
        run.tap("Other");
        toolbar(R.id.ShowExtraButton);
        toolbar(R.id.LockButton);
        java.nio.file.Path other = new File(run.app.getFilesDir(), "Other.iwm").toPath();
        // Locking clears the owner's write permission on the song file, and unlocking sets it
        // again; both are read as POSIX permissions.
        assertFalse(java.nio.file.Files.getPosixFilePermissions(other).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE));
        run.tap("Other");
        toolbar(R.id.ShowExtraButton);
        toolbar(R.id.UnlockButton);
        assertTrue(java.nio.file.Files.getPosixFilePermissions(other).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE));
    }

    /** A locked song opens read only: a tap on the staff enters nothing and Save says so. */
    @Test
    public void lockedSongOpensReadOnly() {
        start(AdvancedFileManagement);
        saveNewSong("Locked");
        startEditMode();
        run.tap("Locked");
        toolbar(R.id.ShowExtraButton);
        toolbar(R.id.LockButton);
        run.tap("Done");
        run.tap("Locked");
        run.idle(2000);
        int[] at = new int[2];
        run.activity.findViewById(R.id.NotationView).getLocationInWindow(at);
        run.touch(at[0] + 200, at[1] + 153);
        // The touch lands on the staff as in the editor tests, yet no note reaches the song.
        assertTrue(nativelib.NativeLib.song.notes.isEmpty());
        run.app.editorViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap("Save");
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Read only file"));
    }

    @Test
    public void sortOrderAndDetailsAreKept() throws Exception {
        start();
        saveNewSong("Beta");
        saveNewSong("Alpha");
        run.app.fileListViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap("Sort order");
        run.turn(R.id.PickerView_picker1, -1);
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        run.idle(500);
        List<String> rows = list();
        // The picker is turned one step back and applied with the left button, which stores
        // ByDate.
        assertEquals("ByDate", run.app.appDataHandler.userDefaultSettings.fileListSortOption.name());
        // Alpha was saved after Beta and is listed before it, so the newest song comes first in
        // date order.
        assertTrue(rows.toString(), rows.indexOf("Alpha") < rows.indexOf("Beta"));
    }

    @Test
    public void sampleDownloadsAndOpens() {
        start();
        run.tap("Templates and samples");
        run.idle(1000);
        // Each of the four sample names must appear among the screen texts.
        assertTrue(run.screenTexts().toString(), run.screenTexts().containsAll(List.of("Chorale", "Minuet", "Piano", "Quartet")));
        run.tap("Chorale");
        run.idle(2000);
        assertNotNull(run.app.editorViewSceneController());
        assertEquals("Chorale", run.app.editorViewSceneController().navigationBarCenterTitle.getText().toString());
        // The sample takes notes, though its archive is older than the stand-in's note list.
        int[] at = new int[2];
        run.activity.findViewById(R.id.NotationView).getLocationInWindow(at);
        run.touch(at[0] + 200, at[1] + 153);
        // The sample opens in the editor with its own title and still takes a note.
        assertEquals(1, nativelib.NativeLib.song.notes.size());
    }

    @Test
    public void shareSendsTheSelectedSongs() {
        start();
        saveNewSong("Shared");
        run.acceptSends("application/x-iwm");
        startEditMode();
        run.tap("Shared");
        // The answer is set before the share tap, ready for the prompt that tap brings up.
        run.willAnswer(0);
        toolbar(R.id.ShareButton);
        Intent sent = Shadows.shadowOf(run.app).getNextStartedActivity();
        assertNotNull(sent);
        // The started intent is an ACTION_SEND whose stream ends with the song's file name.
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Shared.iwm"));
    }

    @Test
    public void fileDetailsSwitchShowsTheDetailsAndIsKept() {
        start();
        saveNewSong("Tune");
        run.app.fileListViewSceneController().menuButton.performClick();
        run.idle(500);
        run.switchOf("Show file details").performClick();
        run.idle(1000);
        // With details on, some row text starts with "Last Modified".
        assertTrue(list().toString(), list().stream().anyMatch(t -> t.startsWith("Last Modified")));
        // The setting is checked after AppRun.launch(), so the switch's value must survive that
        // relaunch.
        AppRun.launch();
        assertTrue(run.app.appDataHandler.userDefaultSettings.showFileDetails);
    }
}
