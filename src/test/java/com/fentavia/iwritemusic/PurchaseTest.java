/*
 * Checks the app's free and paid states against the store that the test run supplies: the products
 * offered, an unpaid purchase flow, owned purchases, enrolment in the schooling programme and the
 * promotion shown to free users. start hands AppRun the product ids to treat as owned; with none
 * the app is the free version. Screens are reached from the file list's menu, and fields are
 * filled by tapping a row, then typing.
 */
package com.fentavia.iwritemusic;

import static org.junit.Assert.*;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PurchaseTest {
    /**
     * Product id of the basic features purchase, passed to start as owned.
     */
    static final String BasicFeatures = "com.iwritemusicapp.iwritemusic_android.inapp.basicfeatures";
    AppRun run;

    void start(String... owned) {
        run = AppRun.startPastNotice(owned);
    }

    void openMenu() {
        run.app.fileListViewSceneController().menuButton.performClick();
        run.idle(500);
    }

    /** At start the store answers with its products and no purchase: the app stays free. */
    @Test
    public void unpaidStartIsTheFreeVersionAndThePurchaseDialogListsTheProducts() {
        start();
        assertTrue(run.app.isFreeVersion());
        assertFalse(run.app.appLicense.purchasedBasicFeatures);
        openMenu();
        run.tap("Upgrade and extensions");
        List<String> texts = run.screenTexts();
        // Names and prices come from the store's product list, one row each.
        assertTrue(texts.toString(), texts.contains("Basic Features (€4.99)"));
        assertTrue(texts.toString(), texts.contains("Share MIDI Files (€1.99)"));
    }

    /** A purchase flow that the store ends unpaid leaves every limit in force. */
    @Test
    public void purchaseFlowEndsUnpaid() {
        start();
        openMenu();
        run.tap("Upgrade and extensions");
        run.tap("Purchase");
        run.idle(1000);
        assertFalse(run.app.appLicense.purchasedBasicFeatures);
        assertTrue(run.app.isFreeVersion());
    }

    @Test
    public void anOwnedPurchaseUnlocksItsFeatures() {
        start(BasicFeatures);
        assertTrue(run.app.appLicense.purchasedBasicFeatures);
        assertFalse(run.app.isFreeVersion());
        // Owning basic features also confirms MIDI file sharing, but not advanced file management.
        assertTrue(run.app.appPurchaseHandler.confirmedPurchaseOfShareMIDIFile());
        assertFalse(run.app.appPurchaseHandler.confirmedPurchaseOfAdvancedFileManagement());
    }

    /** The programme's server refuses the enrolment; the device stays unenrolled and is told so. */
    @Test
    public void schoolingEnrolmentIsRefused() {
        start();
        openMenu();
        run.tap("iWM schooling assistance program");
        // Each field is tapped before typing into it; Enroll is tapped only once all three are
        // filled.
        run.tap("Authorization code");
        run.type("SAP-12345");
        run.tap("Password");
        run.type("secret");
        run.tap("Username");
        run.type("student");
        run.tap("Enroll");
        run.idle(1000);
        // The refusal leaves the enrolment flag false, and the screen shows both the failure and
        // "Not enrolled".
        assertFalse(run.app.appLicense.enrolledSchoolingAssistance);
        assertTrue(run.screenTexts().toString(), run.screenTexts().contains("Failed to enroll"));
        assertTrue(AppRun.texts(run.activity.appRootView).contains("Not enrolled"));
    }

    /** Enroll stays off while a field is empty: a finger's tap on it sends nothing. */
    @Test
    public void enrollWaitsForAllThreeFields() {
        start();
        openMenu();
        run.tap("iWM schooling assistance program");
        run.tap("Authorization code");
        run.type("SAP-12345");
        android.view.View enroll = AppRun.viewWithText(run.activity.getWindow().getDecorView(), "Enroll");
        // A touch at the button's centre is sent instead of performClick, which would run the
        // click listener even on a disabled view.
        run.touch(enroll, enroll.getWidth() / 2f, enroll.getHeight() / 2f);
        List<String> texts = run.screenTexts();
        // Neither server message shows, so no request was made.
        assertFalse(texts.toString(), texts.contains("Could not reach server") || texts.contains("Failed to enroll"));
    }

    /**
     * Opens a new song and closes its editor; with a name the song is first saved under it, with
     * null no Save as is done.
     */
    void closeANewSong(String name) {
        run.openNewSong();
        run.app.editorViewSceneController().menuButton.performClick();
        run.idle(500);
        if (name != null) {
            run.tap("Save as");
            run.type(name);
        }
        run.tap("Close editor");
        run.idle(2000);
    }

    /** With songs saved, the file list in time offers the free version's user the full version. */
    @Test
    public void purchasePromotionIsOfferedToTheFreeVersion() {
        start();
        closeANewSong("One");
        closeANewSong("Two");
        closeANewSong("Three");
        // The promotion prompt's first answer is queued before the closes that raise it.
        run.willAnswer(0);
        // Four more closes after three saved songs; the prompt shows within them.
        for (int i = 0; i < 4; i++) closeANewSong(null);
        assertEquals("Purchase full version", AppRun.askShowingTitle);
    }
}
