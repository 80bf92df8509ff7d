/*
 * Exercises the page view that lays a song out as printable pages: the PDF it writes, the Layout,
 * Information and View options menus, printing, sharing, the jump-to-page slider and custom parts.
 * openPages starts past the launch notice, owning the given in-app purchases, opens a new song and
 * moves to the pages with the editor's left navigation button. Tests then read the PDF file as
 * text for its page size and count, the page counter on screen such as "1/2", and the song's state
 * through NativeLib.song. The free version raises prompts, which tests answer ahead with
 * willAnswer.
 */
package com.fentavia.iwritemusic;

import static org.junit.Assert.*;

import android.content.Intent;

import hostpdf.ShadowPrintService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PageViewTest {
    /**
     * Product id handed to the run as already owned; with it the app is not the free version.
     */
    static final String BasicFeatures = "com.iwritemusicapp.iwritemusic_android.inapp.basicfeatures";
    AppRun run;

    /** Opens a new song's pages; the free version's watermark prompt is answered "Not now". */
    void openPages(String... owned) {
        run = AppRun.startPastNotice(owned);
        run.openNewSong();
        // Only the free version raises the watermark prompt, so the answer is queued only when
        // nothing is owned, and before the button that raises it.
        if (owned.length == 0) run.willAnswer(0);
        run.app.editorViewSceneController().navigationBarButtonLeft.performClick();
        run.idle(3000);
    }

    String pdf() throws Exception {
        // ISO-8859-1 maps each byte to one char, so the binary PDF can be searched for text such
        // as /MediaBox.
        File file = new File(run.app.appDataHandler.dataFileHandler.files.pageViewPDFfilename());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    void openMenu() {
        run.app.pageViewSceneController().menuButton.performClick();
        run.idle(500);
    }

    @Test
    public void pagesAreBuiltAsAPdfOfThePaperSize() throws Exception {
        openPages();
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("1/1"));
        // 595 by 842 points is the A4 size the pages start with, and /Count 1 says the new song
        // fits one page.
        assertTrue(pdf().contains("/MediaBox [0 0 595 842]"));
        assertTrue(pdf().contains("/Count 1"));
        run.app.pageViewSceneController().navigationBarButtonLeft.performClick();
        run.idle(2000);
        // The left button leaves the pages: the page view's controller is gone and the editor's is
        // back.
        assertNull(run.app.pageViewSceneController());
        assertNotNull(run.app.editorViewSceneController());
    }

    @Test
    public void paperTypeFromTheLayoutScreenRebuildsThePages() throws Exception {
        openPages(BasicFeatures);
        openMenu();
        run.tap("Layout");
        run.tap("Paper type");
        // One row up from the start paper gives Letter, 612 by 792 points.
        run.turn(R.id.PickerView_picker1, -1);
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        run.idle(3000);
        assertTrue(AppRun.texts(run.activity.appRootView).toString(), AppRun.texts(run.activity.appRootView).contains("Letter type"));
        assertTrue(pdf().contains("/MediaBox [0 0 612 792]"));
    }

    /** Line 1 given 2 bars on the Layout screen: the song's 4 bars take two lines. */
    @Test
    public void barsPerLineSetForOneLine() {
        openPages(BasicFeatures);
        openMenu();
        run.tap("Layout");
        run.tap("Bars per line");
        // picker1 chooses which line and picker2 how many bars it gets.
        run.turn(R.id.PickerView_picker1, 1);
        run.turn(R.id.PickerView_picker2, -2);
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        run.idle(3000);
        // Two lines on the page, as 4 bars at 2 a line need.
        assertEquals(2, run.app.pageViewSceneController().numberOfLinesInCurrentPage());
        assertArrayEquals(new int[]{1, 1, 2}, nativelib.NativeLib.song.barsOfLines.get(0));
    }

    /** Landscape paper and one bar a line: the four lines need a second page, which the next page button shows. */
    @Test
    public void linesBeyondThePaperGoOnASecondPage() throws Exception {
        openPages(BasicFeatures);
        openMenu();
        run.tap("Layout");
        run.tap("Print direction");
        run.turn(R.id.PickerView_picker1, 1);
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        // Each Layout choice is applied and the pages rebuilt before the next row is tapped, hence
        // the wait after each.
        run.idle(3000);
        run.tap("Bars per line");
        // Three rows down on the bar count wheel gives one bar a line, so four lines in all.
        run.turn(R.id.PickerView_picker2, -3);
        run.activity.findViewById(R.id.PickerView_button_left).performClick();
        run.idle(3000);
        // /Count 2 in the PDF and "1/2" on screen both show the second page.
        assertTrue(pdf().contains("/Count 2"));
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("1/2"));
    }

    @Test
    public void printHandsThePagesToThePrintService() {
        openPages(BasicFeatures);
        openMenu();
        run.tap("Print");
        // Exactly one job reaches the print service, named as the app names its prints and holding
        // the A4 pages built earlier.
        assertEquals(1, ShadowPrintService.printed.size());
        assertEquals("iWriteMusic Document", ShadowPrintService.printed.get(0).name);
        assertTrue(new String(ShadowPrintService.printed.get(0).document, StandardCharsets.ISO_8859_1).contains("/MediaBox [0 0 595 842]"));
    }

    /** The free version is offered the upgrade first; "Not now" shares the pages all the same. */
    @Test
    public void sharingThePdfInTheFreeVersionOffersTheUpgradeFirst() {
        openPages();
        // Set up before sharing so the PDF send can be read back from the app's started
        // activities.
        run.acceptSends("application/pdf");
        openMenu();
        // The upgrade prompt's first answer is queued before the tap; the share still goes on, as
        // the intent's type shows.
        run.willAnswer(0);
        run.tap("Open PDF with");
        // askShowingTitle holds the title of the prompt that was shown.
        assertEquals("Free version limitation", AppRun.askShowingTitle);
        assertEquals("application/pdf", Shadows.shadowOf(run.app).getNextStartedActivity().getType());
    }

    @Test
    public void sharingThePdfWithThePurchase() {
        openPages(BasicFeatures);
        run.acceptSends("application/pdf");
        openMenu();
        run.tap("Open PDF with");
        Intent sent = Shadows.shadowOf(run.app).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("application/pdf", sent.getType());
        // The stream extra's text must end in .pdf.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".pdf"));
    }

    /**
     * Walks the view tree depth first and answers true as soon as any JumpToBarSlider is shown;
     * hidden sliders and views that are not groups give false, and the search goes on.
     */
    static boolean sliderShown(android.view.View view) {
        if (view instanceof com.fentavia.iwritemusic.SceneEditorView.JumpToBarSlider) return view.isShown();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (sliderShown(((android.view.ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** The page button opens the slider; a tap outside closes it, and the next tap opens it again. */
    @Test
    public void jumpToPageSliderOpensAgainAfterATapOutside() {
        openPages(BasicFeatures);
        run.activity.findViewById(R.id.PageViewJumpToPageButton).performClick();
        run.idle(500);
        assertTrue(sliderShown(run.activity.appRootView));
        // A touch at (20, 600), outside the slider, closes it.
        run.touch(20, 600);
        assertFalse(sliderShown(run.activity.appRootView));
        run.activity.findViewById(R.id.PageViewJumpToPageButton).performClick();
        run.idle(500);
        assertTrue(sliderShown(run.activity.appRootView));
    }

    @Test
    public void creditTitleIsKeptForThePages() {
        openPages(BasicFeatures);
        openMenu();
        run.tap("Information");
        run.tap("Credit title 1");
        run.type("Words by Anna");
        // The typed text shows at once in the menu row.
        assertTrue(AppRun.texts(run.activity.appRootView).contains("Words by Anna"));
        // Going back and into Information again builds the rows anew, so the text shown there is
        // the kept value.
        run.app.pageViewSceneController().menuController.drawerMenuBackButton.performClick();
        run.idle(500);
        run.tap("Information");
        assertTrue(AppRun.texts(run.activity.appRootView).contains("Words by Anna"));
    }

    @Test
    public void customPartJoinsTheMenu() {
        openPages(BasicFeatures);
        openMenu();
        run.tap("View options");
        run.tap("Add custom parts");
        assertTrue(AppRun.texts(run.activity.appRootView).contains("Part 1"));
    }

    @Test
    public void aCustomPartIsChosenFromThePageMenu() {
        openPages(BasicFeatures);
        openMenu();
        run.tap("View options");
        run.tap("Add custom parts");
        // Back to the page menu, where the new part now has its own row.
        run.app.pageViewSceneController().menuController.drawerMenuBackButton.performClick();
        run.idle(500);
        run.tap("Part 1");
        run.idle(2000);
        // Choosing Part 1 sets selectedPart to 1; index 0 is the part the song has from the start.
        assertEquals(1, nativelib.NativeLib.song.selectedPart);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("1/1"));
    }

    /** The watermark's prompt: "Do not show this again" is kept, and the next pages do not ask. */
    @Test
    public void watermarkPromptCanBeTurnedOff() {
        run = AppRun.startPastNotice();
        run.openNewSong();
        // The third answer, which the test's comment names "Do not show this again".
        run.willAnswer(2);
        run.app.editorViewSceneController().navigationBarButtonLeft.performClick();
        run.idle(3000);
        assertEquals("Free version limitation", AppRun.askShowingTitle);
        // The choice turns freeVersionWarningOnWaterMark off in the user's settings, which keeps
        // later pages from asking.
        assertFalse(run.app.appDataHandler.userDefaultSettings.freeVersionWarningOnWaterMark);
    }

    @Test
    public void rotationRefitsThePages() {
        openPages(BasicFeatures);
        android.content.res.Configuration landscape = new android.content.res.Configuration(run.activity.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // The resource qualifiers and the configuration passed to the activity both say landscape,
        // so resources and the activity's own handling agree.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        run.activity.onConfigurationChanged(landscape);
        run.idle(2000);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("1/1"));
    }

    @Test
    public void aTapOnThePageHidesAndShowsTheBars() {
        openPages(BasicFeatures);
        assertTrue(run.app.pageViewSceneController().navigationBarIsVisible());
        run.touch(180, 500);
        run.idle(1000);
        assertFalse(run.app.pageViewSceneController().navigationBarIsVisible());
        // A wall-clock pause, not idle, separates the two taps; an interrupt is rethrown unchecked
        // so the test fails.
        try {
            Thread.sleep(900);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        run.touch(180, 500);
        run.idle(1000);
        assertTrue(run.app.pageViewSceneController().navigationBarIsVisible());
    }

    @Test
    public void partEditorRenamesACustomPart() {
        openPages(BasicFeatures);
        openMenu();
        run.tap("View options");
        run.tap("Add custom parts");
        run.tap("Part 1");
        run.tap("Name");
        run.type("Flute");
        // Toggling Track 1 leaves the custom part with one member, as parts.get(1) shows.
        run.switchOf("Track 1").performClick();
        run.idle(500);
        run.tap("Apply");
        run.idle(1000);
        assertTrue(AppRun.texts(run.activity.appRootView).toString(), AppRun.texts(run.activity.appRootView).contains("Flute"));
        assertEquals(1, nativelib.NativeLib.song.parts.get(1).members.length);
    }

    /** The part editor's Delete row asks as the list's swipe does, deletes the part and shows the list. */
    @Test
    public void partEditorDeletesACustomPart() {
        openPages(BasicFeatures);
        openMenu();
        run.tap("View options");
        run.tap("Add custom parts");
        run.tap("Part 1");
        // Answer 1 is queued to confirm the delete prompt.
        run.willAnswer(1);
        run.tap("Delete \"Part 1\"");
        run.idle(1000);
        // Only the song's first part is left.
        assertEquals(1, nativelib.NativeLib.song.parts.size());
        List<String> texts = AppRun.texts(run.activity.appRootView);
        assertTrue(texts.toString(), texts.contains("Add custom parts") && !texts.contains("Part 1"));
    }
}
