/*
 * Drives the app under Robolectric as a test user would. startWith resets static state that would
 * otherwise carry over between tests, then launch builds MainActivity and lets the opening run.
 * Every tap, type, turn and drag ends with idle, which advances the paused main looper's clock so
 * that posted work and animations run before the test reads the screen. Dialog answers come from a
 * separate daemon thread that takes choices from a queue, finds the next choice dialog with
 * askShowing and posts choose back to the main thread. The screen is read by depth-first walks
 * over view trees that skip subtrees that aren't VISIBLE.
 */
package com.fentavia.iwritemusic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavia.iwritemusic.AppDelegate.MainActivity;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import hostpdf.ShadowPrintService;
import playstore.PlayStoreBilling;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: starts it, waits, taps, reads the screen. */
public class AppRun {
    public final MainActivity activity;
    public final iWriteMusicAppDelegate app;

    private AppRun(MainActivity activity) {
        this.activity = activity;
        // The cast assumes the application class is iWriteMusicAppDelegate; any other class throws
        // ClassCastException here.
        this.app = (iWriteMusicAppDelegate) activity.getApplication();
    }

    /**
     * Starts MainActivity as the launcher does and waits past the opening. The outside servers'
     * stand-ins run on this machine (StubServers).
     */
    public static AppRun start(String... ownedProducts) {
        return startWith(null, ownedProducts);
    }

    /** Starts the app as another app opens a file with it, with the intent. */
    public static AppRun startWith(android.content.Intent intent, String... ownedProducts) {
        // Background tasks run to their end when started; their results reach the main thread
        // as the app posts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static, so clear it before a title left by an earlier test's answerer is read as this
        // one's.
        askShowingTitle = null;
        // Installed before launch, so billing is ready when the activity starts.
        PlayStoreBilling.install(RuntimeEnvironment.getApplication());
        // printed is static: clearing it means a test sees only its own print jobs.
        ShadowPrintService.printed.clear();
        // FileProvider keeps the roots it read in a static cache; each test's app has its own files.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // The device has MIDI, as the app expects.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MIDI, true);
        // With no products given, nothing is owned.
        for (String product : ownedProducts) PlayStoreBilling.own(product);
        return launch(intent);
    }

    /** Starts MainActivity as the launcher does, and waits past the opening. */
    public static AppRun launch() {
        return launch(null);
    }

    static AppRun launch(android.content.Intent intent) {
        // setup() takes the activity through create, start and resume to visible; the 4000 ms of
        // looper time then let the opening's posted steps run.
        AppRun run = new AppRun(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
        run.idle(4000);
        return run;
    }

    /** Lets the main thread run, and the clock advance by ms. */
    public void idle(long ms) {
        // Advances in steps of at most 100 ms, so idle(250) runs 100, 100, then 50; with ms of 0
        // only the final idle runs.
        for (long step = 0; step < ms; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - step)));
            // Lets work on other threads (billing calls) post its results.
            try {
                // Real time, 2 ms per step: idle(4000) sleeps about 80 ms in all.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs anything due now, including posts that other threads made during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Choices not yet used, in order; the test thread fills it and the answerer thread drains it.
     */
    private final LinkedBlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
    private Thread answerer;
    /**
     * A dialog stays in the shown list until it closes, so without this the answerer could give
     * one dialog two answers.
     */
    private Dialog lastAnswered;
    /** The title of the last dialog that willAnswer answered. */
    public static volatile String askShowingTitle;

    /**
     * Chooses these buttons, by 0-based index as the app's ask() counts them, in the next dialogs
     * that come up, one each. The app waits on its main thread for an answer, so the choice comes
     * from another thread, as a user's tap does.
     */
    public void willAnswer(int... choices) {
        for (int choice : choices) answers.add(choice);
        // One answerer per AppRun; later calls only queue their choices for it.
        if (answerer != null) return;
        answerer = new Thread(() -> {
            try {
                while (true) {
                    // Blocks until a choice is queued; the thread ends only when interrupted.
                    int choice = answers.take();
                    Dialog target;
                    while (true) {
                        // Polls every 10 ms of real time, with no limit, until a choice dialog
                        // other than the last one answered shows.
                        Dialog latest = askShowing();
                        if (latest != null && latest != lastAnswered) { target = latest; break; }
                        Thread.sleep(10);
                    }
                    lastAnswered = target;
                    // String.valueOf turns a null title into "null".
                    askShowingTitle = String.valueOf(Shadows.shadowOf(target).getTitle());
                    // Views are touched only on the main thread, so the tap is posted; it runs
                    // when the test next idles the looper.
                    new Handler(Looper.getMainLooper()).post(() -> choose((AlertDialog) target, choice));
                }
            } catch (InterruptedException e) {
                // the test is over
            }
        });
        // As a daemon, the thread doesn't keep the JVM alive while it waits.
        answerer.setDaemon(true);
        answerer.start();
    }

    /** The newest dialog on screen that offers a choice: a list, or more than one button. */
    static AlertDialog askShowing() {
        // Copied, then walked from the end, so the most recently shown dialog wins.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof AlertDialog) || !shown.get(i).isShowing()) continue;
            AlertDialog dialog = (AlertDialog) shown.get(i);
            // The text prompt is answered by type().
            if (dialog == ((iWriteMusicAppDelegate) RuntimeEnvironment.getApplication()).textInputPrompt.dialog) continue;
            Button second = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            // Counts only a list or a negative button with text, so a notice that offers just OK
            // is never answered here.
            if (dialog.getListView() != null || (second != null && second.getText().length() > 0)) return dialog;
        }
        return null;
    }

    /** Taps the choice'th button of an ask() dialog: its list row, or its buttons in order. */
    public static void choose(AlertDialog dialog, int choice) {
        ListView list = dialog.getListView();
        // For a list with rows, performItemClick passes choice as both position and id to the
        // dialog's item listener.
        if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
            list.performItemClick(list.getAdapter().getView(choice, null, list), choice, choice);
            return;
        }
        // Choice 0 is positive, 1 negative and 2 neutral; any other index throws
        // ArrayIndexOutOfBoundsException.
        int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        dialog.getButton(which[choice]).performClick();
    }

    /** The popup window on screen (purchase dialog, quick help, pickers), or null. */
    public PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Robolectric keeps the latest popup after it is dismissed, so isShowing filters that one
        // out.
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The dialog on top, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissed dialogs stay on record as well, so the same check applies.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible texts under the view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        // Only visibility is checked: a view faded to alpha 0 or scrolled off screen still counts,
        // while an invisible parent hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null and empty texts are left out.
            if (text != null && text.length() > 0) found.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, which is drawing order by default.
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), found);
        }
    }

    /** The texts on screen: the activity's, then those of a dialog on top. */
    public List<String> screenTexts() {
        // Order is activity, then popup, then dialog; a text that appears in two of them is listed
        // twice.
        List<String> found = texts(activity.getWindow().getDecorView());
        PopupWindow popup = popup();
        if (popup != null) found.addAll(texts(popup.getContentView()));
        Dialog dialog = dialog();
        if (dialog != null) found.addAll(texts(dialog.getWindow().getDecorView()));
        return found;
    }

    /** The first visible view under root whose text is the text. */
    public static TextView viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters only, so spans don't matter; the match is exact and
        // case-sensitive.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = viewWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the visible view that shows the text, or the nearest of its parents that takes taps. */
    public void tap(String text) {
        View view = null;
        // Searches the layers on top first, so a dialog's button wins over the same text in the
        // activity beneath it.
        if (dialog() != null) view = viewWithText(dialog().getWindow().getDecorView(), text);
        if (view == null && popup() != null) view = viewWithText(popup().getContentView(), text);
        if (view == null) view = viewWithText(activity.getWindow().getDecorView(), text);
        if (view == null && dialog() != null) view = viewWithText(dialog().getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing shows \"" + text + "\" in " + screenTexts());
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        // Gives the click's posted work 1 s of looper time to run.
        idle(1000);
    }

    /** Types the text into the text prompt on screen and chooses OK. */
    public void type(String text) {
        // Assumes the prompt is showing; the text is set before OK is clicked, so the positive
        // button's handler reads it.
        app.textInputPrompt.entryField.setText(text);
        app.textInputPrompt.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
    }

    /** Turns the wheel picker by rows (positive: down the list), as a tap on that row does. */
    public void turn(int pickerID, int rows) {
        // Lets the picker lay out first, because its height is read below.
        idle(300);
        View picker = activity.getWindow().getDecorView().findViewById(pickerID);
        if (picker == null && popup() != null) picker = popup().getContentView().findViewById(pickerID);
        // visibleItemCount is read by reflection, so the picker's class must have a field of that
        // name.
        int visible = ReflectionHelpers.getField(picker, "visibleItemCount");
        float rowHeight = picker.getHeight() / (float) visible;
        // Example: height 300 with 5 visible rows gives rowHeight 60; rows = 2 gives y = 150 + 120
        // = 270, the row two below the centre.
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f + rows * rowHeight;
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up at one point, 50 ms apart: a tap, not a drag.
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** Taps the editor's tool box button with the tag, as a finger does. */
    public void tapButton(int tag) {
        // A second tap within 0.8 s of real time is a double tap to the tool box.
        long sinceLast = System.currentTimeMillis() - lastButtonTap;
        // Waits until 900 ms have passed, 100 ms more than the double-tap window; if the last tap
        // was 300 ms ago, it sleeps 600 ms.
        if (sinceLast < 900) {
            try {
                Thread.sleep(900 - sinceLast);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        quickTapButton(tag);
    }

    /**
     * Static, so the spacing holds across AppRuns in one JVM.
     */
    private static long lastButtonTap;

    /** Taps the button at once, however soon after the last tap: a double tap when soon. */
    public void quickTapButton(int tag) {
        // Set before the search, whose idles also sleep real time, so the next tap's wait counts
        // from here.
        lastButtonTap = System.currentTimeMillis();
        com.fentavia.iwritemusic.SceneEditorView.CommandButton button = commandButton(activity.appRootView, tag);
        View window = activity.getWindow().getDecorView();
        if (button == null && popup() != null) {
            // A button of the additional tool box, which shows in a popup window.
            window = popup().getContentView().getRootView();
            button = commandButton(window, tag);
            androidx.recyclerview.widget.RecyclerView rows = recyclerView(window);
            // The list creates views only for rows near the screen, so it scrolls row by row until
            // the button exists and is shown.
            for (int row = 0; button == null && rows != null && row < rows.getAdapter().getItemCount(); row++) {
                rows.scrollToPosition(row);
                idle(300);
                button = commandButton(window, tag);
            }
            if (button != null && rows != null) {
                // A row scrolled to sits at the list's top edge: bring the button down into view.
                int[] buttonAt = new int[2], rowsAt = new int[2];
                button.getLocationInWindow(buttonAt);
                rows.getLocationInWindow(rowsAt);
                // Example: button at y 120 and list at y 100 gives scrollBy(0, -80), which moves
                // the content down until the button sits 100 px below the list's top.
                if (buttonAt[1] < rowsAt[1] + 100) {
                    rows.scrollBy(0, buttonAt[1] - rowsAt[1] - 100);
                    idle(300);
                    button = commandButton(window, tag);
                }
            }
        }
        if (button == null) throw new AssertionError("no tool box button " + tag);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // A tool box wider than the screen scrolls: a finger swipes it until the button shows.
        int width = window.getWidth();
        // At most five swipes of a third of the width each; a button off the left edge gives a
        // negative dx, which moves the finger right and the content with it.
        for (int swipe = 0; swipe < 5 && (at[0] < 0 || at[0] + button.getWidth() > width); swipe++) {
            drag(width / 2f, at[1] + button.getHeight() / 2f, at[0] < 0 ? -width / 3f : width / 3f);
            button.getLocationInWindow(at);
        }
        // Taps the button's centre in that window.
        touch(window, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
    }

    /** A finger drawn dx leftwards over the first track of the score, from x 300 of the notation view. */
    public void dragOnScore(int dx) {
        int[] at = new int[2];
        activity.findViewById(R.id.NotationView).getLocationInWindow(at);
        // drag already idles 1 s after the finger lifts; this adds another second.
        drag(at[0] + 300, at[1] + 153, dx);
        idle(1000);
    }

    /** A finger drawn dx leftwards from the point of the window. */
    void drag(float x, float y, float dx) {
        drag(x, y, dx, 0);
    }

    /** A finger drawn dx leftwards and dy upwards from the point of the window. */
    void drag(float x, float y, float dx, float dy) {
        android.view.View window = activity.getWindow().getDecorView();
        long start = android.os.SystemClock.uptimeMillis();
        // Every event carries the same downTime, so the views treat them as one gesture.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            idle(20);
            // Ten moves, 20 ms apart: with dx 300 the finger passes x - 30, x - 60, … up to x -
            // 300.
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x - dx * step / 10f, y - dy * step / 10f, 0));
        }
        // uptimeMillis follows the looper clock that idle advances, so event times match the time
        // the app sees.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x - dx, y - dy, 0));
        idle(1000);
    }

    /** A finger's tap at the point of the window. */
    public void touch(float x, float y) {
        touch(activity.getWindow().getDecorView(), x, y);
    }

    void touch(View window, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds 100 ms; the up event's time of now + 100 matches the clock after this idle.
        idle(100);
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    /**
     * The first RecyclerView in a depth-first walk, or null.
     */
    static androidx.recyclerview.widget.RecyclerView recyclerView(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) return (androidx.recyclerview.widget.RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = recyclerView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static com.fentavia.iwritemusic.SceneEditorView.CommandButton commandButton(View view, int tag) {
        if (view instanceof com.fentavia.iwritemusic.SceneEditorView.CommandButton
                && ((com.fentavia.iwritemusic.SceneEditorView.CommandButton) view).tag == tag && view.isShown()) {
            return (com.fentavia.iwritemusic.SceneEditorView.CommandButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                com.fentavia.iwritemusic.SceneEditorView.CommandButton found = commandButton(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Starts the app and closes the what's new notice with "Do not show this again". */
    public static AppRun startPastNotice(String... ownedProducts) {
        AppRun run = start(ownedProducts);
        ((AlertDialog) run.dialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        run.idle(500);
        return run;
    }

    /** Starts a new song from the file list and closes the editor's first-time message. */
    public void openNewSong() {
        tap("Start new song");
        idle(2000);
        // A popup at this point is taken to be the first-time message; with none showing, nothing
        // is closed.
        if (popup() != null) closeFirstTimeMessage();
    }

    /** Makes an app on the device take SEND intents of the type, as a mail app does. */
    public void acceptSends(String type) {
        android.content.pm.ResolveInfo target = new android.content.pm.ResolveInfo();
        target.activityInfo = new android.content.pm.ActivityInfo();
        target.activityInfo.packageName = "mail";
        target.activityInfo.name = "mail.Send";
        // Only an intent with ACTION_SEND and exactly this type resolves to the added activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new android.content.Intent(android.content.Intent.ACTION_SEND).setType(type), target);
    }

    /** The switch in the settings row that shows the text. */
    public androidx.appcompat.widget.SwitchCompat switchOf(String text) {
        View row = viewWithText(activity.appRootView, text);
        while (row.findViewById(R.id.ListViewItemSwitch_switch) == null) row = (View) row.getParent();
        return row.findViewById(R.id.ListViewItemSwitch_switch);
    }

    /** Scrolls the popup's list to its end and taps the row there that starts the editor. */
    public void closeFirstTimeMessage() {
        androidx.recyclerview.widget.RecyclerView list = popup().getContentView().findViewById(R.id.FirstTimeLaunchMessageListView);
        // The closing row is created only once it is scrolled near the screen; the idle lets it
        // lay out before the tap searches for its text.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(500);
        tap("Tap here and lets get started");
    }

    /** Writes what the window shows to a PNG file. */
    public void screenshot(String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a width or height of 0, as before layout, so each side is at
        // least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
