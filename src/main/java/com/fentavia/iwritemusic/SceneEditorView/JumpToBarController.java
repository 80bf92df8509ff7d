/*
 * Runs the bar-jump slider overlay of the score editor. showJumpToBarSlider puts a full-size
 * transparent ShieldView over the editor view, inflates a JumpToBarSlider into it and turns editor
 * command type 1 off. clearJumpToBarSlider removes both views, turns that command type back on,
 * switches the toolbox jump button off and asks the activity controller to dismiss this
 * controller. While the overlay is up, the shield takes every touch: touches on the slider are
 * passed on in slider coordinates and update the bar number, and a touch that begins anywhere else
 * closes the overlay. backToTheBeginning jumps without the slider and closes the overlay after a
 * short delay.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Definitions.ObjectTagList;
import com.fentavia.iwritemusic.R;

public class JumpToBarController  {

    private static final String TAG = "[JumpToBarController]";

    private iWriteMusicAppDelegate appDelegate;
    private EditorViewSceneController editorViewSceneController;
    private EditorActivityController editorActivityController;
    private EditorToolBoxController editorToolBoxController;

    /**
     * Both views exist only between showJumpToBarSlider and clearJumpToBarSlider; clearing sets
     * them back to null.
     */
    public ShieldView shieldView;
    public JumpToBarSlider jumpToBarSlider;

    /**
     * Set by backToTheBeginning; once it is true, showJumpToBarSlider returns without building the
     * overlay.
     */
    private boolean doubleTapped;

    /**
     * Collaborators are read from the app delegate here, so the editor scene controller and its
     * activity and toolbox controllers must already exist when this object is built.
     */
    public JumpToBarController(iWriteMusicAppDelegate _appDelegate) {
        appDelegate = _appDelegate;
        editorViewSceneController = appDelegate.appActivityController.editorViewSceneController;
        editorActivityController = editorViewSceneController.editorActivityController;
        editorToolBoxController = editorViewSceneController.editorToolBoxController;

        jumpToBarSlider = null;
        doubleTapped = false;
    }

    public void clearJumpToBarSlider() {

        // Re-enables command type 1, undoing the false set at the end of showJumpToBarSlider.
        editorActivityController.setEditorActiveOnCommandType(true, 1);

        iWMEditorView editorView = editorViewSceneController.editorView;

        // The null check lets this run when no overlay is up, as from backToTheBeginning's delayed
        // call; the button reset and the dismissal below still run in that case.
        if (shieldView != null) {

            shieldView.removeAllViews();
            editorView.removeView(shieldView);

            shieldView = null;
            jumpToBarSlider = null;

        }

        // Turns the jump button in the primary toolbox off so its state matches the closed
        // overlay.
        editorToolBoxController.primaryToolBoxView.viewWithTag(ObjectTagList.JumpToBarButtonTag).setOFF();

        editorActivityController.dismissJumpToBarController();

        Log.d(TAG, " JumpToBar is Cleared");
    }

    /**
     * Passes straight through to the activity controller; the slider and backToTheBeginning move
     * the notation view directly instead.
     */
    public void jumpToBar(int barNumber, boolean animated) {
        editorActivityController.jumpToBar(barNumber, animated);
    }

    public void showJumpToBarSlider(CommandButton senderButton) {

        if (doubleTapped) {
            return;
        }

        // Added to the editor view and raised above its siblings, so its dispatchTouchEvent sees
        // touches before the editor content does.
        shieldView = new ShieldView(appDelegate);
        editorViewSceneController.editorView.addView(shieldView);
        shieldView.bringToFront();

        // Inflated with no parent; it gets its place only when the shield lays it out from the
        // toolbox frame.
        jumpToBarSlider = (JumpToBarSlider)LayoutInflater.from(appDelegate.appMainActivity)
                .inflate(R.layout.jump_to_bar_slider, null);

        // The range must be set before setCurrentValue, which divides by it.
        jumpToBarSlider.maximumValue = appDelegate.appDataHandler.lastBarlineNumber();
        jumpToBarSlider.minimumValue = 0;
        jumpToBarSlider.setCurrentValue( editorViewSceneController
                .notationView
                .firstBarNumberOnCurrentScreen());
        jumpToBarSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Reads currentValue, which the slider's dispatchTouchEvent computes from the
                // touch x, rather than the progress argument.
                int barNumber = jumpToBarSlider.currentValue;
                editorActivityController.setJumpToBarButtonNumber(barNumber);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the button label is updated and the notation view scrolls, animated,
                // to the chosen bar.
                int barNumber = jumpToBarSlider.currentValue;
                editorActivityController.setJumpToBarButtonNumber(barNumber);
                editorViewSceneController.notationView.jumpToBar(barNumber, true);
            }
        });

        shieldView.addView(jumpToBarSlider);

        editorActivityController.setEditorActiveOnCommandType(false, 1);

    }

    public void backToTheBeginning(CommandButton button) {

        doubleTapped = true;

        // The button label must hold a plain integer; Integer.valueOf throws NumberFormatException
        // otherwise.
        int currentBarIndex = Integer.valueOf(button.labelText);
        int lastPlaybackIndex = appDelegate.appActivityController.lastPlaybackLocation();

        Log.d(TAG, "current:" + currentBarIndex + ", lastPlayback:" + lastPlaybackIndex);

        int targetIndex = 0;

        // Toggles between two targets: with last playback at bar 12, a button showing 5 jumps to
        // 12, and a button already showing 12 jumps to 0.
        if (currentBarIndex == lastPlaybackIndex) {
            targetIndex = 0;
        }
        else {
            targetIndex = lastPlaybackIndex;
        }

        editorActivityController.setJumpToBarButtonNumber(targetIndex);
        editorViewSceneController.notationView.jumpToBar(targetIndex, false);

        // The overlay is closed 200 ms later on the thread that creates this handler, which needs
        // a Looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                clearJumpToBarSlider();

            }
        }, 200);
    }


    /**
     * Transparent full-size layer; it is clickable and focusable and consumes every touch while
     * visible, so the editor beneath gets none.
     */
    class ShieldView extends FrameLayout {

        /**
         * Set when a touch goes down outside the slider; after that events are not forwarded and
         * the next ACTION_UP closes the overlay.
         */
        boolean clearCommandDetected;

        public ShieldView(Context context) {
            super(context);

            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setBackgroundColor(Color.TRANSPARENT);
            setClickable(true);
            setFocusable(true);

            clearCommandDetected = false;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

            float[] frame = editorToolBoxController.jumpToBarSliderFrame();
            jumpToBarSlider.setLayoutByFrame(frame[0], frame[1], frame[2], frame[3]);
            jumpToBarSlider.setNeedsLayout();

        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {

            float[] frame = editorToolBoxController.jumpToBarSliderFrame();
            jumpToBarSlider.setLayoutByFrame(frame[0], frame[1], frame[2], frame[3]);
            jumpToBarSlider.setNeedsLayout();

        }

        /**
         * Copies the event, shifts the copy into slider coordinates and recycles it after
         * dispatch; with the slider at left 100, top 50, a touch at (150, 60) reaches it as (50,
         * 10).
         */
        private void forwardToSlider(MotionEvent event) {
            RectF rect = jumpToBarSlider.getRect();
            MotionEvent local = MotionEvent.obtain(event);
            local.offsetLocation(-rect.left, -rect.top);
            jumpToBarSlider.dispatchTouchEvent(local);
            local.recycle();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {


            // An invisible shield lets touches pass by returning false.
            if (getVisibility() != View.VISIBLE)
                return false;

            int action = event.getActionMasked();

            switch (action) {

                case MotionEvent.ACTION_DOWN: {

                    // a touch that starts outside the slider dismisses it on release
                    RectF rect = jumpToBarSlider.getRect();
                    if (!rect.contains(event.getX(), event.getY())) {

                        clearCommandDetected = true;
                    }
                    else {
                        forwardToSlider(event);
                    }

                    break;
                }

                case MotionEvent.ACTION_UP: {

                    if (clearCommandDetected) {
                        clearJumpToBarSlider();
                    }
                    else {
                        forwardToSlider(event);
                    }

                    break;
                }

                // Moves and other actions go to the slider only for gestures that began on it.
                default: {
                    if (!clearCommandDetected) {
                        forwardToSlider(event);
                    }
                }

            }

            // Returns true for every action so a visible shield consumes the whole gesture.
            return true;
        }
    }

}
