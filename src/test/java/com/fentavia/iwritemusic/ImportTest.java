/*
 * Checks what the app does when another app asks it to view a file: a song opens in the editor, a
 * template is copied into the app's files, and any other file is left out. The nested provider
 * serves files from a samples folder under the authority the tests register. open builds the view
 * intent that AppRun starts the app with. Each test then reads the editor or the app's files
 * directory.
 */
package com.fentavia.iwritemusic;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    /** Another app's files, as a content provider hands them to this one. */
    public static class OtherApp extends ContentProvider {
        /**
         * A relative path, resolved against the directory the tests run in; a URI's last segment
         * names a file here.
         */
        static final File Files = new File("stubs/contentserver/files/samples");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            File file = new File(Files, uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opened read only whatever mode is asked; the app gets the file's bytes through this
            // descriptor.
            return ParcelFileDescriptor.open(new File(Files, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every file gets the same generic type, so the type alone cannot tell a song, a
            // template and a text file apart.
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static Intent open(String name) {
        // Registers the provider under the authority other.app before the URI naming it is built;
        // each call sets it up again.
        Robolectric.setupContentProvider(OtherApp.class, "other.app");
        return new Intent(Intent.ACTION_VIEW, Uri.parse("content://other.app/" + name));
    }

    @Test
    public void aSongOpensInTheEditor() {
        AppRun run = AppRun.startWith(open("Minuet.iwm"));
        // Gives the song time to load before the editor is looked for.
        run.idle(2000);
        assertNotNull(run.app.editorViewSceneController());
        assertEquals("Minuet", run.app.editorViewSceneController().navigationBarCenterTitle.getText().toString());
    }

    /** A template joins the list; a second one of the same name gets a numbered name. */
    @Test
    public void aTemplateIsSavedUnderAFreeName() {
        AppRun run = AppRun.startWith(open("Piano.iwmt"));
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Successfully imported"));
        // A second import of the same name must not overwrite the first; it lands as Piano-0.iwmt,
        // so both files are checked.
        run = AppRun.launch(open("Piano.iwmt"));
        assertTrue(new File(run.app.getFilesDir(), "Piano.iwmt").exists());
        assertTrue(new File(run.app.getFilesDir(), "Piano-0.iwmt").exists());
    }

    @Test
    public void otherFilesAreNotTaken() {
        AppRun run = AppRun.startWith(open("_ListOfSampleFiles.txt"));
        run.idle(1000);
        // A .txt file neither opens the editor nor is copied: no file in the app's directory
        // starts with the sample's name.
        assertNull(run.app.editorViewSceneController());
        List<String> files = List.of(run.app.getFilesDir().list());
        assertFalse(files.toString(), files.stream().anyMatch(f -> f.startsWith("_ListOf")));
    }
}
