/*
 * Drives the app under Robolectric through its help screens: the online help page, the notices
 * shown at launch, the about screen, quick help and the language switch. Each test starts an app
 * run through AppRun and reaches the file list's menu by its menu button. It taps rows by their
 * label text, then checks the WebView's last loaded address or the texts on screen. Row labels
 * follow the chosen language, so once a test switches language it must tap rows by their
 * translated labels.
 */
package com.fentavia.iwritemusic;

import static org.junit.Assert.*;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HelpTest {
    /**
     * The app run under test; each test sets it before calling the helpers, which all read it.
     */
    AppRun run;

    void start() {
        run = AppRun.startPastNotice();
    }

    /**
     * Opens the file list's menu and taps the row whose text is row; the pause gives the menu time
     * to show before the row is looked up.
     */
    void fileListMenu(String row) {
        run.app.fileListViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap(row);
    }

    /** Turns the language wheel by rows from the menu's language row and applies it. */
    void chooseLanguage(String row, int rows) {
        fileListMenu(row);
        run.turn(R.id.PickerView_picker1, rows);
        // The picker's left button applies the wheel's choice; the pause lets the app relabel
        // before the caller taps a row by its new label.
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        run.idle(1000);
    }

    @Test
    public void onlineHelpOpensTheHelpPageAndDoneCloses() {
        start();
        fileListMenu("Online help");
        WebView web = run.activity.findViewById(R.id.WebView_webview);
        // With no language chosen the English page opens, at the file list's anchor since help was
        // asked for from the file list.
        assertEquals("http://iWriteMusicApp.com/instruction.html#file_list_view", Shadows.shadowOf(web).getLastLoadedUrl());
        run.activity.findViewById(R.id.WebView_done_button).performClick();
        run.idle(1000);
        // Done must take the web view out of the activity's views and bring back the file list,
        // found by its "Start new song" text.
        assertNull(run.activity.findViewById(R.id.WebView_webview));
        assertTrue(AppRun.texts(run.activity.appRootView).contains("Start new song"));
    }

    /** The web site's list of languages picks the page: French has its own, Korean falls back to English. */
    @Test
    public void onlineHelpOpensTheLanguagesPage() {
        start();
        // Two rows on from the start language gives French, so the next row is tapped by its
        // French label.
        chooseLanguage("Current language", 2);
        run.tap("Aide en ligne");
        WebView web = run.activity.findViewById(R.id.WebView_webview);
        assertEquals("http://iWriteMusicApp.com/french/instruction.html#file_list_view", Shadows.shadowOf(web).getLastLoadedUrl());
        run.activity.findViewById(R.id.WebView_done_button).performClick();
        run.idle(1000);
        // When the site's list of languages cannot be read, the English page opens.
        String site = System.getProperty("iwm.webSite");
        System.setProperty("iwm.webSite", "http://127.0.0.1:9");
        try {
            // French is still chosen, so the menu row is found by its French label, yet the page
            // falls back to English.
            fileListMenu("Aide en ligne");
            web = run.activity.findViewById(R.id.WebView_webview);
            assertEquals("http://iWriteMusicApp.com/instruction.html#file_list_view", Shadows.shadowOf(web).getLastLoadedUrl());
        } finally {
            System.setProperty("iwm.webSite", site);
        }
        run.activity.findViewById(R.id.WebView_done_button).performClick();
        run.idle(1000);
        // Four rows on from French; the help row is then tapped by its label in that language, and
        // the English page is expected.
        chooseLanguage("Langue actuelle", 4);
        run.tap("\uC628\uB77C\uC778 \uB3C4\uC6C0\uB9D0");
        web = run.activity.findViewById(R.id.WebView_webview);
        assertEquals("http://iWriteMusicApp.com/instruction.html#file_list_view", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** Each notice shows until the user asks not to see it again, and that choice is kept. */
    @Test
    public void whatsNewNoticesComeOnceEach() {
        // start rather than startPastNotice, so the launch notice is left showing.
        run = AppRun.start();
        assertTrue(run.screenTexts().contains("What's new in version 3.3.3"));
        run.tap("Close");
        // Close only hides the notice for this run: on the next launch it shows again.
        run = AppRun.launch();
        assertTrue(run.screenTexts().contains("What's new in version 3.3.3"));
        run.tap("Do not show this again");
        // After "Do not show this again" the next launch moves on to the following notice instead.
        run = AppRun.launch();
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("What's new in version 3.5.0"));
    }

    @Test
    public void aboutShowsTheVersionAndCopyright() {
        start();
        fileListMenu("About iWriteMusic");
        List<String> texts = AppRun.texts(run.activity.appRootView);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Copyright \u00A9 fentaVia")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("3.5.8")));
    }

    @Test
    public void quickHelpListsTheCommands() {
        start();
        // Quick help is reached from the editor's menu, so a new song is opened first.
        run.openNewSong();
        run.app.editorViewSceneController().menuButton.performClick();
        run.idle(500);
        run.tap("Quick help");
        List<String> texts = run.screenTexts();
        assertTrue(texts.toString(), texts.contains("Bar Number"));
        assertTrue(texts.toString(), texts.contains("Current command"));
    }

    /** The language chosen in the file list's menu relabels the app and is kept across a restart. */
    @Test
    public void languageSwitchRelabelsTheAppAndIsKept() {
        start();
        // One row on from English gives the Spanish labels checked after the restart.
        chooseLanguage("Current language", 1);
        run.app.fileListViewSceneController().menuController.closeMenu();
        run.idle(500);
        // launch starts a new run, which must read back the kept language.
        run = AppRun.launch();
        // The launch notice now shows in Spanish and is dismissed by its Spanish button before the
        // file list is read.
        run.tap("No volver a mostrar");
        List<String> texts = AppRun.texts(run.activity.appRootView);
        assertTrue(texts.toString(), texts.contains("Nueva canción"));
        assertTrue(texts.toString(), texts.contains("Plantillas y ejemplos"));
    }
}
