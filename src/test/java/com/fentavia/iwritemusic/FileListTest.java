package com.fentavia.iwritemusic;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    AppRun run;

    @Before
    public void start() {
        run = AppRun.start();
        ((AlertDialog) run.dialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        run.idle(500);
    }

    /** Writes a new song under the name through the editor's Save As, and closes the editor. */
    void saveNewSong(String name) {
        run.tap("Start new song");
        run.idle(2000);
        run.app.editorViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap("Save as");
        run.type(name);
        run.tap("Close editor");
        run.idle(2000);
    }

    List<String> list() {
        return AppRun.texts(run.activity.findViewById(R.id.fileListView_listView));
    }

    void startEditMode() {
        run.app.fileListViewSceneController().navigationBarButtonLeft.performClick();
        run.idle(500);
    }

    void toolbar(int buttonID) {
        run.activity.findViewById(buttonID).performClick();
        run.idle(1000);
    }

    @Test
    public void newUnnamedSongIsDiscardedWhenTheEditorCloses() {
        run.tap("Start new song");
        run.idle(2000);
        assertNotNull(run.app.editorViewSceneController());
        assertEquals("Untitled", run.app.editorViewSceneController().navigationBarCenterTitle.getText().toString());
        run.app.editorViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap("Close editor");
        run.idle(2000);
        assertNull(run.app.editorViewSceneController());
        assertFalse(list().toString(), list().contains("List of saved songs"));
    }

    @Test
    public void savedSongsAreListedAndOpen() {
        saveNewSong("First");
        saveNewSong("Second");
        assertTrue(list().toString(), list().containsAll(List.of("First", "Second")));
        run.tap("Second");
        run.idle(2000);
        assertNotNull(run.app.editorViewSceneController());
    }

    @Test
    public void renameDuplicateAndDelete() {
        saveNewSong("Tune");
        startEditMode();
        run.tap("Tune");
        toolbar(R.id.RenameButton);
        run.type("Song");
        assertTrue(list().toString(), list().contains("Song"));
        assertFalse(list().toString(), list().contains("Tune"));

        startEditMode();
        run.tap("Song");
        toolbar(R.id.DuplicateButton);
        assertTrue(list().toString(), list().contains("Song-copy"));

        startEditMode();
        run.tap("Song-copy");
        run.willAnswer(1);
        toolbar(R.id.TrashButton);
        assertFalse(list().toString(), list().contains("Song-copy"));
        assertTrue(list().toString(), list().contains("Song"));
    }
}
