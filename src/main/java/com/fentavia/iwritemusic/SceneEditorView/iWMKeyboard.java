/*
 * Draws a horizontally scrollable piano keyboard along the bottom of the editor view, sounds each
 * pressed key through the MIDI controller, and turns a release into a note or grace-note entry in
 * the bar being edited; a rest command button can also enter through it. The keyboard owns one
 * wide BaseView holding 18 KeyboardUnit groups, and only units overlapping
 * visibleLeft..visibleRight get key views, which refreshKeyboard rebuilds as scrolling moves that
 * range. Key views route their touches back into the keyboard's press, move and release handlers.
 * They share gesture state (scrollEnabled, isDragging, swipeGestureDetected, touch X positions)
 * with it. A first-finger ACTION_DOWN resets that state, and a check 200 ms later decides swipe or
 * press.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.util.SizeF;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fentavia.iwritemusic.AppDelegate.iWMDataHandler;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.EditorCommandControllers.EditorCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.GraceNoteCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.NoteCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.RestCommandController;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.MIDI.MIDIPlaybackController;
import com.fentavia.iwritemusic.R;

import java.util.ArrayList;

public class iWMKeyboard extends FrameLayout {

    private static final String TAG = "[iWMKeyboard]";

    /**
     * Frame of this view in its parent's coordinates, held as floats and applied only when
     * setNeedsLayout runs; setLayout and setLayoutByFrame just store values.
     */
    public float left;
    public float top;
    public float right;
    public float bottom;
    /**
     * Rounds each stored edge to the nearest whole pixel by adding 0.5 before truncating, so a
     * left of 12.6 becomes 13 and 12.4 becomes 12, then lays the view out at once without a
     * measure pass.
     */
    public void setNeedsLayout() {
        this.layout((int)(left + 0.5f), (int)(top + 0.5f), (int)(right + 0.5f), (int)(bottom + 0.5f));
    }
    /**
     * Returns a new rectangle on each call, so callers can change it without touching the stored
     * frame.
     */
    public RectF getRect() { return new RectF(left, top, right, bottom); }

    public void setLayout(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    /**
     * Turns width and height into right and bottom edges; left 10 with width 30 gives right 40.
     */
    public void setLayoutByFrame(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.right = left + width;
        this.bottom = top + height;
    }

    /**
     * Holds every unit view and is as wide as the whole keyboard; scrolling this view with
     * scrollTo moves it under the narrower visible frame.
     */
    BaseView baseView;

    /**
     * One entry per unit in left-to-right order, built in the constructor; keyboardWidth is the
     * sum of their widths, which with nine three-key and nine four-key units is 63 white-key
     * widths.
     */
    private ArrayList<KeyboardUnit> keyboardUnits;
    float keyboardWidth;

    /**
     * Horizontal range of the keyboard, in BaseView coordinates, treated as on screen;
     * refreshKeyboard shows units overlapping it and removes the rest, and key hit tests subtract
     * visibleLeft to map key frames into the visible area.
     */
    float visibleLeft;
    float visibleRight;

    /**
     * Gesture state shared with the key views: swipeGestureDetected is set once a touch has
     * travelled at least the touch slop, scrollEnabled is cleared when a touch is judged a press,
     * and isDragging marks a running scroll or scroll animation, which blocks note entry on
     * release.
     */
    private boolean swipeGestureDetected = false;
    private boolean scrollEnabled = true;
    private boolean isDragging = false;

    private final float scaleAdjustmentByScreenDensity = iWriteMusicAppDelegate.scaleAdjustmentByScreenDensity();
    /**
     * Bounds and defaults for the vertical-drag threshold in pixels; the value in effect is read
     * from user settings into valueForVerticalMovementDetection.
     */
    public static final int OnKeyAccidentalSelectorSensitivity_MinimumValue = 10;
    public static final int OnKeyAccidentalSelectorSensitivity_Default = 50;
    public static final int OnKeyAccidentalSelectorSensitivity_TabletDefault = 80;
    /**
     * Vertical drag distance in pixels that a key touch must exceed upward or downward before
     * verticalValueChanged reports a sharp or flat choice.
     */
    public int valueForVerticalMovementDetection;

    /**
     * Popup naming the accidental picked by vertical drag, created on first use and reused;
     * messageView is its content and holds the text view that gets updated.
     */
    PopupWindow accidentalNotification = null;
    View messageView = null;
    Handler handlerForAutoDismissalOfAccidentalNotification = new Handler();
    /**
     * Dismisses the popup only when it exists and is showing, so it can be run directly or posted
     * for auto-dismissal at any moment.
     */
    Runnable dismissClearAccidentalNotification = new Runnable() {
        @Override
        public void run() {
            if((accidentalNotification != null) && accidentalNotification.isShowing()) {
                accidentalNotification.dismiss();
            }
        }
    };

    /**
     * Key dimensions read from phone or tablet resources in the constructor; they must be set
     * before any KeyboardUnit is built, because each unit computes its pixel span from
     * whiteKeyWidth when created.
     */
    float whiteKeyWidth;
    float whiteKeyHeight;
    float blackKeyWidth;
    float blackKeyHeight;
    float whiteKeyNarrowWidthInFSection;
    iWriteMusicAppDelegate appDelegate;
    iWMLanguageSupport languageSupport;
    MIDIPlaybackController midiPlaybackController;
    EditorViewSceneController editorViewSceneController;
    EditorActivityController editorActivityController;
    EditorToolBoxController editorToolBoxController;
    iWMKeyboardController keyboardController;
    /**
     * Receives every event seen by onInterceptTouchEvent and passes it to mGestureListener, whose
     * onScroll moves the keyboard once a swipe is detected.
     */
    GestureDetector scrollGestureDetector;

    /**
     * firstTouchPointX is recorded at the first finger down and lastTouchPointX is updated as the
     * touch moves; runSwipeGestureDetector compares their gap with mTouchSlop, the platform's
     * scaled distance a touch must travel before it counts as scrolling.
     */
    private float lastTouchPointX;
    private float firstTouchPointX;
    private int mTouchSlop;

    /**
     * Collects controllers from the app delegate in dependency order, each later one reached
     * through an earlier one, then sets key sizes, builds the units and sizes the frame.
     */
    public iWMKeyboard(iWriteMusicAppDelegate theOwner) {
        super(theOwner);
        this.appDelegate = theOwner;

        this.languageSupport = this.appDelegate.languageSupport;
        this.midiPlaybackController = this.appDelegate.appActivityController.midiPlaybackController;
        this.editorViewSceneController = this.appDelegate.appActivityController.editorViewSceneController;
        this.editorActivityController = this.editorViewSceneController.editorActivityController;
        this.editorToolBoxController = this.editorViewSceneController.editorToolBoxController;
        this.keyboardController = this.editorActivityController.keyboardController;
        // Starts connected to track 0, and caches the vertical threshold before any key can be
        // touched.
        this.connectedTrackNumber = 0;
        this.refreshValueForVerticalMovementDetection();

        this.scrollGestureDetector = new GestureDetector(this.getContext(), mGestureListener);
        this.scrollEnabled = true;
        this.isDragging = false;
        this.lastTouchPointX = 0;
        this.mTouchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();

        this.setAlpha(0.0f); // Hide Keyboard when loaded

        if(this.appDelegate.isPhoneVersion) {
            this.whiteKeyWidth = this.appDelegate.getResources().getDimension(R.dimen.WhiteKeyWidthPhone);
            this.whiteKeyHeight = this.appDelegate.getResources().getDimension(R.dimen.WhiteKeyHeightPhone);
            this.blackKeyWidth = this.appDelegate.getResources().getDimension(R.dimen.BlackKeyWidthPhone);
            this.blackKeyHeight = this.appDelegate.getResources().getDimension(R.dimen.BlackKeyHeightPhone);
            this.whiteKeyNarrowWidthInFSection = this.appDelegate.getResources().getDimension(R.dimen.WhiteKeyNarrowWidthInFSectionPhone);
        } else {
            this.whiteKeyWidth = this.appDelegate.getResources().getDimension(R.dimen.WhiteKeyWidthTablet);
            this.whiteKeyHeight = this.appDelegate.getResources().getDimension(R.dimen.WhiteKeyHeightTablet);
            this.blackKeyWidth = this.appDelegate.getResources().getDimension(R.dimen.BlackKeyWidthTablet);
            this.blackKeyHeight = this.appDelegate.getResources().getDimension(R.dimen.BlackKeyHeightTablet);
            this.whiteKeyNarrowWidthInFSection = this.appDelegate.getResources().getDimension(R.dimen.WhiteKeyNarrowWidthInFSectionTablet);
        }

        // Each unit's width is its white-key count times whiteKeyWidth, so after the loop
        // keyboardWidth is 63 * whiteKeyWidth; with 40 px keys that is 2520 px.
        this.keyboardWidth = 0;
        this.keyboardUnits = new ArrayList<KeyboardUnit>();
        for(int i = 0; i < KeyboardUnit.NumberOfKeyboardUnitInformation; i++) {
            KeyboardUnit keyboardUnit = new KeyboardUnit(this, i);
            this.keyboardUnits.add(keyboardUnit);
            this.keyboardWidth += keyboardUnit.width();
        }

        // Initial frame spans the editor view's width and sits on its bottom edge, one white-key
        // height tall.
        iWMEditorView editorView = this.editorViewSceneController.editorView;
        int parentLeft = editorView.getLeft();
        int parentRight = editorView.getRight();
        int parentBottom = editorView.getBottom();
        this.setLayout(parentLeft, parentBottom - (int) this.whiteKeyHeight, parentRight, parentBottom);

        // BaseView gets the full keyboard width rather than the visible width, so units placed at
        // their absolute positions fit inside it.
        this.baseView = new BaseView(this.appDelegate);
        this.baseView.setBackgroundColor(this.appDelegate.getColor(R.color.iWMGrayColor));
        this.baseView.setLayoutByFrame(
                0.0f, 0.0f,
                (int)this.keyboardWidth, (int)this.whiteKeyHeight
        );
        this.addView(this.baseView);
    }

    /**
     * Rounds the stored sensitivity to whole pixels, 49.6 becoming 50; call again after the
     * setting changes, since verticalValueChanged reads only this cached field.
     */
    public void refreshValueForVerticalMovementDetection() {
        float sensitivity = this.appDelegate.appDataHandler.userDefaultSettings.onKeyAccidentalSelectorSensitivity;
        this.valueForVerticalMovementDetection = Math.round(sensitivity);
    }

    /**
     * Ignores the offered bounds and places BaseView at its fixed full-keyboard frame; BaseView's
     * onLayout then lays out each unit view, and each unit view lays out its keys, all from stored
     * float frames.
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        baseView.setLayoutByFrame(
                0.0f, 0.0f,
                (int)this.keyboardWidth, (int)this.whiteKeyHeight
        );
        baseView.setNeedsLayout();
    }

    /**
     * Rebuilds the frame from the editor view's current sides: in landscape the longer side
     * becomes the width and the shorter the bottom edge, in portrait the reverse, so the result is
     * the same whether or not the editor view has already swapped width and height. Height is
     * kept. visibleRight is set a full keyboardWidth past visibleLeft, so every unit from
     * visibleLeft onward is shown after the refresh.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean isLandscape = (newConfig.screenWidthDp > newConfig.screenHeightDp);
        iWMEditorView editorView = this.editorViewSceneController.editorView;
        float newKeyboardLeft;
        float newKeyboardTop;
        if(isLandscape) {
            newKeyboardLeft = (float) Math.max(editorView.getWidth(), editorView.getHeight());
            newKeyboardTop = (float) Math.min(editorView.getWidth(), editorView.getHeight());
        } else {
            newKeyboardLeft = (float) Math.min(editorView.getWidth(), editorView.getHeight());
            newKeyboardTop = (float) Math.max(editorView.getWidth(), editorView.getHeight());
        }
        float height = (float)getHeight();

        this.setLayoutByFrame(
                0.0f, newKeyboardTop - height,
                newKeyboardLeft, height
        );
        this.setNeedsLayout();
        this.visibleRight = this.visibleLeft + this.keyboardWidth;
        this.refreshKeyboard();
    }

    /**
     * Track whose instrument sounds on key presses and whose percussion map decides which keys are
     * highlighted.
     */
    int connectedTrackNumber;
    /**
     * Native methods: the first supplies the first visible track number used as a fallback
     * connection; the second is called just before the next entry location is read after an entry.
     */
    private native int firstTrackNumberOfVisibleTracks();
    private native void setNextKeyboardEntryLocation();

    /**
     * Keeps the connection valid after tracks change: if the connected index is at or past the
     * track count, for example index 3 with 3 tracks, it falls back to the first visible track,
     * then reconnects through the refresh-only path of connectToTrack.
     */
    public void checkKeyboardConnection() {
        int trackToConnect = this.connectedTrackNumber;

        if(this.appDelegate.appDataHandler.numberOfTracks() <= this.connectedTrackNumber) {
            this.editorActivityController.keyboardEntryCommandController();
            trackToConnect = this.firstTrackNumberOfVisibleTracks();
        }

        this.connectToTrack(trackToConnect, true);
    }
    /**
     * With refreshingBySwitchingTrack true it only records the track and rebuilds visible units.
     * Otherwise it compares the percussion status of the old and new track and, only when that
     * differs, animates the scroll so the leftmost white key is index 9 for a percussion track or
     * index 24 otherwise.
     */
    public void connectToTrack(int trackNumber, boolean refreshingBySwitchingTrack) {
        if(refreshingBySwitchingTrack) {
            this.connectedTrackNumber = trackNumber;
            this.refreshKeyboard();
        } else {
            // Percussion status of the old track is read before connectedTrackNumber is
            // overwritten.
            boolean wasPercussionTrack = this.appDelegate.appDataHandler.isPercussionTrackAtIndex(this.connectedTrackNumber);
            boolean isPercussionTrack = this.appDelegate.appDataHandler.isPercussionTrackAtIndex(trackNumber);
            this.connectedTrackNumber = trackNumber;

            if(wasPercussionTrack != isPercussionTrack) {
                // Offsets count white keys from the left end: 9 widths lands on the third white
                // key of the C1 unit, pitch 16, and 24 widths is the left end of the F3 unit,
                // pitch 41.
                float move = 0;
                if(isPercussionTrack) {
                    move = 9 * this.whiteKeyWidth;
                } else {
                    move = 24 * this.whiteKeyWidth;
                }

                this.baseView.setNeedsLayout();
                final int targetScrollX = (int)move;

                // Set before the animation so onScrollChanged, which acts only while isDragging is
                // true, updates visibleLeft and refreshes units on each animated step;
                // onAnimationEnd clears it.
                this.isDragging = true;

                final iWMKeyboard keyboard = this;
                Handler handler = new Handler();
                // Waits 500 ms, then animates scrollX from 0 to the target over 500 ms; the
                // animation starts from 0, not from the current scroll position.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ValueAnimator animation = ValueAnimator.ofInt(0, targetScrollX);

                        // Listen for the updating value of the animation
                        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int val = (Integer) animation.getAnimatedValue();

                                    keyboard.scrollTo(val, 0);
                            }
                        });

                        // Observe the state of the animation.
                        animation.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                keyboard.isDragging = false;
                            }
                        });

                        // Define the duration of the animation.
                        animation.setDuration(500);

                        // Start animation
                        animation.start();
                    }
                }, 500);
            }
        }
    }
    /**
     * A width of 0 means the view has not been laid out yet, so the first showing takes the
     * initial-appearance path with its scroll animation; later showings only refresh units and lay
     * out BaseView again.
     */
    public void showKeyboard() {
        int viewWidth = this.getWidth();
        if(viewWidth == 0) {
            this.showKeyboardWithInitialAppearance();
        } else {
            this.refreshKeyboard();
            this.baseView.setNeedsLayout();
        }
    }
    /**
     * Returns the keyboard to its initial range and scroll, as on first showing.
     */
    public void updateKeyboardForChangingNotationType() {
        this.showKeyboardWithInitialAppearance();
    }
    /**
     * Resets the visible range to 0 through the frame's right edge and refreshes units, then sets
     * connectedTrackNumber to 0 and animates to white-key index 9 or 24 depending on whether track
     * 0 is a percussion track, with the same 500 ms delay and 500 ms animation as connectToTrack.
     */
    private void showKeyboardWithInitialAppearance() {
        this.visibleLeft = 0;
        this.visibleRight = this.right;
        this.refreshKeyboard();
        this.connectedTrackNumber = 0;

        float move = -1;
        if(this.appDelegate.appDataHandler.isPercussionTrackAtIndex(this.connectedTrackNumber)) {
            move = 9 * this.whiteKeyWidth;
        } else {
            move = 24 * this.whiteKeyWidth;
        }

        this.baseView.setNeedsLayout();
        final int targetScrollX = (int)move;

        this.isDragging = true;

        final iWMKeyboard keyboard = this;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ValueAnimator animation = ValueAnimator.ofInt(0, targetScrollX);

                // Listen for the updating value of the animation
                animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int val = (Integer) animation.getAnimatedValue();

                        keyboard.scrollTo(val, 0);
                    }
                });

                // Observe the state of the animation.
                animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        keyboard.isDragging = false;
                    }
                });

                // Define the duration of the animation.
                animation.setDuration(500);

                // Start animation
                animation.start();
            }
        }, 500);
    }
    /**
     * A unit stays when its span touches the visible range, both ends inclusive; with 40 px keys
     * and range 960..1960, C3 (840..960) and F4 (1240..1400) are shown while C0 (0..120) is
     * removed. Removed units lose their views and are rebuilt on return; shown units keep their
     * views and only have highlights applied again.
     */
    private void refreshKeyboard() {
        for(int i = 0; i < KeyboardUnit.NumberOfKeyboardUnitInformation; i++) {
            KeyboardUnit eachUnit = this.keyboardUnits.get(i);
            if(!((this.visibleLeft <= eachUnit.xLocationOfRightEnd())
                    && (eachUnit.xLocationOfLeftEnd() <= this.visibleRight))) {
                eachUnit.clearUnitView();
                continue;
            }
            eachUnit.showOnView(this.baseView, false);
        }
    }

    /**
     * Clears any showing popup and its pending auto-dismissal first, so at most one timer is
     * queued. No message appears in no-entry mode. The text depends on drag direction and on the
     * pitch class pitchValue % 12, where 0 falls to the default case; pitch 41 gives class 5 and,
     * after an upward drag, the upward table's case 5.
     */
    public void showAccidentalValueIndicationByVerticalGesture(KeyOfKeyboard theKey, float xVal, float yVal) {
        // Clear and Dismiss
        this.dismissClearAccidentalNotification.run();
        this.handlerForAutoDismissalOfAccidentalNotification.removeCallbacks(dismissClearAccidentalNotification);

        if(this.keyboardController.isNoEntryMode()) { return; }

        String notation = null;
        // 1: moved up (sharp), -1: moved down (flat), anything else: no selection
        if (theKey.accidentalPreferenceByVerticalGesture != 1 && theKey.accidentalPreferenceByVerticalGesture != -1) {
            notation = this.languageSupport.textForMenu(1010);
        } else if (theKey.accidentalPreferenceByVerticalGesture == 1) {
            // Pitch values start at 0 for the C0 key, so the remainder 0 through 11 identifies the
            // key within its octave whatever the register.
            int key = theKey.pitchValue % 12;
            switch (key) {
                case 1:
                    notation = this.languageSupport.textForMenu(509);
                    break;
                case 2:
                    notation = this.languageSupport.textForMenu(490);
                    break;
                case 3:
                    notation = this.languageSupport.textForMenu(506);
                    break;
                case 4:
                    notation = this.languageSupport.textForMenu(491);
                    break;
                case 5:
                    notation = this.languageSupport.textForMenu(503);
                    break;
                case 6:
                    notation = this.languageSupport.textForMenu(500);
                    break;
                case 7:
                    notation = this.languageSupport.textForMenu(492);
                    break;
                case 8:
                    notation = this.languageSupport.textForMenu(518);
                    break;
                case 9:
                    notation = this.languageSupport.textForMenu(493);
                    break;
                case 10:
                    notation = this.languageSupport.textForMenu(515);
                    break;
                case 11:
                    notation = this.languageSupport.textForMenu(494);
                    break;
                default:
                    notation = this.languageSupport.textForMenu(512);
                    break;
            }
        } else {
            int key = theKey.pitchValue % 12;
            switch (key) {
                case 1:
                    notation = this.languageSupport.textForMenu(508);
                    break;
                case 2:
                    notation = this.languageSupport.textForMenu(499);
                    break;
                case 3:
                    notation = this.languageSupport.textForMenu(505);
                    break;
                case 4:
                    notation = this.languageSupport.textForMenu(502);
                    break;
                case 5:
                    notation = this.languageSupport.textForMenu(498);
                    break;
                case 6:
                    notation = this.languageSupport.textForMenu(520);
                    break;
                case 7:
                    notation = this.languageSupport.textForMenu(497);
                    break;
                case 8:
                    notation = this.languageSupport.textForMenu(517);
                    break;
                case 9:
                    notation = this.languageSupport.textForMenu(496);
                    break;
                case 10:
                    notation = this.languageSupport.textForMenu(514);
                    break;
                case 11:
                    notation = this.languageSupport.textForMenu(511);
                    break;
                default:
                    notation = this.languageSupport.textForMenu(495);
                    break;
            }
        }

        // The popup and its content are created only once; later calls change only the text.
        if(this.accidentalNotification == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this.appDelegate.appMainActivity);
            this.messageView = layoutInflater.inflate(R.layout.toast_like_popup_message, null);
            messageView.setBackground(ContextCompat.getDrawable(this.appDelegate.appMainActivity, R.drawable.rounded_background));

            this.accidentalNotification = new PopupWindow(this.messageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.accidentalNotification.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        TextView messageTextView = this.messageView.findViewById(R.id.messageTextView);
        messageTextView.setText(notation);

        // Places the popup 80 px left of and 300 px above the given point with no gravity applied,
        // then schedules dismissal after 3000 ms.
        this.accidentalNotification.showAtLocation(this, Gravity.NO_GRAVITY,
                (int)xVal - 80, (int)yVal - 300);

        this.handlerForAutoDismissalOfAccidentalNotification.postDelayed(
                this.dismissClearAccidentalNotification, 3000);
    }
    /**
     * Acts only on buttons whose command type is 15, switching the button off 200 ms later
     * whatever follows. With no bar being edited (bar 0) it only speaks a message; otherwise the
     * controller for type 15, treated as a RestCommandController, gets the bar and enters from the
     * button, and success triggers the shared post-entry updates. Unless the master button is
     * locked, the editor returns to the note command even if entry failed.
     */
    public void setCurrentCommand(CommandButton newlySelectedButton) {
        int newlySelectedCommandType = newlySelectedButton.commandType();
        if(newlySelectedCommandType == 15) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    newlySelectedButton.setOFF();
                }
            }, 200);

            EditorCommandController currentCommandController = this.editorActivityController.currentCommandController();
            int targetBar = this.appDelegate.appDataHandler.currentBarEditing(currentCommandController.getDataHandlerID());
            if(targetBar == 0) {
                this.editorViewSceneController.say(this.languageSupport.textForMenu(4005));
            } else {
                RestCommandController restCommand = (RestCommandController) this.editorActivityController.commandControllerForCommandType(15);
                restCommand.assignTargetBar(targetBar);
                if(restCommand.defaultKeybaordEntryByRestButton(newlySelectedButton)) {
                    this.additionalHandlingForNewItemEntryAtBar(targetBar);
                }

                if(!(newlySelectedButton.masterButton.isLocked)) {
                    this.editorActivityController.resetToNoteCommand();
                }
            }
        }
    }
    /**
     * Finishes an entry in targetBar. If the data handler for command type 32 reports a barline
     * added after the last modified bar, the following bar is processed too, so the range is
     * targetBar..targetBar+1; otherwise it is targetBar alone.
     */
    private void additionalHandlingForNewItemEntryAtBar(int targetBar) {
        iWMDataHandler theDataHandler = this.appDelegate.appDataHandler;
        int currentDataHandlerID = this.editorActivityController.currentDataHandler();

        int secondTargetBar = targetBar;
        int editingDataHandler = theDataHandler.getCommandDataHandlerForCommandType(32);
        if(theDataHandler.addedNewBarlineAfterLastModifiedBar(targetBar, editingDataHandler)) {
            secondTargetBar++;
        }
        // Every bar in the range gets its limit check and drawing-location update before any bar's
        // contents are archived in the second loop.
        for(int barIndex = targetBar; barIndex <= secondTargetBar; barIndex++) {
            theDataHandler.checkOverBarLimitInBar(barIndex, editingDataHandler);
            theDataHandler.updateDrawingLocationsForChangesInBar(barIndex, currentDataHandlerID);
        }
        for(int barIndex = targetBar; barIndex <= secondTargetBar; barIndex++) {
            theDataHandler.updateArchivedContentsOfBar(barIndex, currentDataHandlerID);
        }
        // The song document is updated and the editor rebuilt only after every bar in the range
        // has been refreshed and archived.
        theDataHandler.dataFileHandler.updateSongDocument();

        this.editorActivityController.redrawWithRebuildEditorOption(true);

        // In harmony entry mode the entry indicator stays where it is; otherwise the native call
        // runs first and the indicator moves to the resulting location on the connected track.
        if(!this.keyboardController.isHarmonyEntryMode()) {
            this.setNextKeyboardEntryLocation();
            float nextEntryLocation = this.keyboardController.keyboardEntryCommandController.nextEntryLocation();
            this.editorActivityController.locationIndicatorController.updateEntryPointToLocation(nextEntryLocation, this.connectedTrackNumber);
        }
    }

    /**
     * Shifts the visible range by xDelta and scrolls BaseView to match, clamped so the range
     * starts no earlier than 0 and ends no later than keyboardWidth. With keyboardWidth 2520, a
     * 1000 px view, visibleLeft 1500 and xDelta 100, the right end would be 2600, so it becomes
     * 2520 and visibleLeft 1520. Units are refreshed in onScrollChanged only while isDragging is
     * set.
     */
    private void scrollKeyboard(float xDelta) {
        if(this.editorToolBoxController.oneFlickViewIsOn()) {
            this.editorToolBoxController.oneFlickView.hide();
        }

        this.visibleLeft = Math.max(0, this.visibleLeft + xDelta);
        this.visibleRight = this.visibleLeft + this.getWidth();
        if(this.visibleRight > this.keyboardWidth) {
            this.visibleRight = this.keyboardWidth;
            this.visibleLeft = this.keyboardWidth - this.getWidth();
        }
        this.scrollTo((int)this.visibleLeft, 0);
    }

    /**
     * Runs after each scrollTo. Only while isDragging is set does it adopt the new scrollX as
     * visibleLeft, rebuild units for the new range and redraw; other scroll changes are logged and
     * ignored.
     */
    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {

        if(this.isDragging) {
            if(this.editorToolBoxController.oneFlickViewIsOn()) {
                this.editorToolBoxController.oneFlickView.hide();
            }
            Log.d(TAG, "(onScrollChanged) > > > left goes from " + oldX + " to " + x);

            this.visibleLeft = x;
            this.visibleRight = this.visibleLeft + this.getWidth();
            this.refreshKeyboard();
            this.baseView.invalidate();
        } else {
            Log.d(TAG, "(onScrollChanged) > > > Nothing Performed.");
        }
    }

    private float pxFromDP(float dpValue) {
        return dpValue*this.scaleAdjustmentByScreenDensity;
    }

    private void clearSelectedDurationLine() {
    }

    /**
     * Gives each event to the gesture detector first. When the detector reports it handled, which
     * for this listener happens when onScroll returns true, a copy marked ACTION_CANCEL goes to
     * the unit views so a pressed key restores its image and drops its pointer, and the event is
     * consumed. Returns at the first unit view that accepts the cancel; only keys holding a
     * pointer accept it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(this.scrollGestureDetector.onTouchEvent(event)) {
            MotionEvent cancelsEvent = MotionEvent.obtain(event);
            cancelsEvent.setAction(MotionEvent.ACTION_CANCEL);
            for(int i = 0; i < this.baseView.getChildCount(); i++) {
                View each = this.baseView.getChildAt(i);
                if(!(each instanceof KeyboardUnit.UnitView)) {
                    continue;
                }
                if(((KeyboardUnit.UnitView)each).dispatchTouchEvent(cancelsEvent)) {
                    return true;
                }
            }
            cancelsEvent.recycle();
            return true;
        }
        return false;
    }
    /**
     * Replaces normal child dispatch. A hidden keyboard takes no events. Inside the stored frame
     * it tries interception first, then offers the unchanged event to unit views in child order
     * until one accepts; it returns true inside the frame even when no key accepts, and false
     * outside so the event can go elsewhere.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(this.getVisibility() != VISIBLE) {
            return false;
        }
        RectF theRect = new RectF(left, top, right, bottom);
        if(theRect.contains(event.getX(), event.getY())) {
            if(this.onInterceptTouchEvent(event)) {
                return true;
            }
            for(int i = 0; i < this.baseView.getChildCount(); i++) {
                View each = this.baseView.getChildAt(i);
                if(!(each instanceof KeyboardUnit.UnitView)) {
                    continue;
                }
                if(((KeyboardUnit.UnitView)each).dispatchTouchEvent(event)) {
                    return true;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * onScroll moves the keyboard only while scrolling is still enabled and after
     * runSwipeGestureDetector has classified the touch as a swipe; until then the keys keep the
     * touch. The detector's distanceX is positive when the finger moves left, and setting
     * isDragging lets onScrollChanged refresh units.
     */
    private final GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(!scrollEnabled) {
                Log.d(TAG, "(onScroll) > > > > >  scrolling isn't allowed now.");
                return false;
            }

            if(!(swipeGestureDetected)) {
                Log.d(TAG, "(onScroll) > > > > >  Not yet considered as Scroll Gesture.");
                return false;
            }
            Log.d(TAG, "(onScroll) > > > > >  Scroll detected : " + distanceX);
            isDragging = true;
            scrollKeyboard(distanceX);
            return true;
        }

    };
    /**
     * Called on each key move while scrolling is enabled. Once a swipe is known it scrolls by the
     * change since the previous move, skipping changes of 5 px or less either way; lastTouchPointX
     * updates on every call, so small moves are dropped, not summed, and moves of 3 px then 4 px
     * never scroll. Before a swipe is known it still records lastTouchPointX for
     * runSwipeGestureDetector.
     */
    private void swipeActionWithTouches(float touchX, float touchY) {
        if(this.scrollEnabled) {
            if (this.swipeGestureDetected) {
                float distance = touchX - lastTouchPointX;
                if ((distance < -5) || (5 < distance)) {
                    this.scrollKeyboard(distance);
                }
            }
            lastTouchPointX = touchX;
        }
    }
    /**
     * Switches the controller to keyboard entry and closes any accidental popup, then sounds the
     * pitch on the connected track at once. The one-flick view opens at the touch point, converted
     * by dpFromPX, only when playback is stopped, the mode is neither no-entry nor harmony entry,
     * the command needs one-flick entry and no scroll is running.
     */
    private void keyIsPressedAtPoint(KeyOfKeyboard theKey, float xVal, float yVal) {
        this.keyboardController.resetToKeyboardEntry();
        if(this.accidentalNotification != null) {
            this.accidentalNotification.dismiss();
        }

        // Posted check: 200 ms after the press, scrolling is disabled if lastTouchPointX is
        // exactly 0 at that time.
        if(this.scrollEnabled) {
            final iWMKeyboard keyboard = this;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if(lastTouchPointX == 0) {
                        keyboard.scrollEnabled = false;
                        Log.e(TAG, "(keyIsPressedAtPoint) disables SwipeGesture");
                    }
                }
            }, 200);
        }

        this.midiPlaybackController.playPitchValueInTrack(theKey.pitchValue, this.connectedTrackNumber);

        if(!(this.appDelegate.appActivityController.isPlaying)) {
            if( !(this.keyboardController.isNoEntryMode()) &&
                !(this.keyboardController.isHarmonyEntryMode()) &&
                (this.editorToolBoxController.currentCommandRequiresOneFlickEntry()) ) {
                if(!isDragging) {
                    float screenX = this.editorViewSceneController.dpFromPX(xVal);
                    float screenY = this.editorViewSceneController.dpFromPX(yVal);
                    this.editorToolBoxController.showOneFlickViewAtPoint(new PointF(screenX, screenY));
                }
            }
        }
    }
    /**
     * Does nothing in no-entry or harmony entry mode, or when the one-flick view is absent or
     * hidden. While it shows, movement is forwarded to it as long as no scroll runs and the point
     * lies inside the keyboard frame; otherwise it is hidden, and a hidden view makes the later
     * release enter nothing for commands needing one-flick entry.
     */
    private void keyTouchContinuedToPoint(KeyOfKeyboard theKey, float touchX, float touchY) {
        boolean noEntryMode = this.keyboardController.isNoEntryMode();
        boolean harmonyEntryMode = this.keyboardController.isHarmonyEntryMode();

        if(noEntryMode || harmonyEntryMode) {

        } else {
            if (this.editorToolBoxController.oneFlickView != null) {
                if (this.editorToolBoxController.oneFlickView.isHidden()) {

                } else {
                    if((!(isDragging)) && (this.getRect().contains(touchX, touchY))) {
                        this.editorToolBoxController.oneFlickView.touchMovedToPoint(touchX, touchY);
                    } else {
                        this.editorToolBoxController.oneFlickView.hide();
                    }
                }
            }
        }
    }
    /**
     * Always stops the key's note first. Entry is then skipped, in this order, for a running
     * scroll, active playback, no-entry mode, or a one-flick command whose view no longer shows.
     * With no bar being edited (bar 0) it speaks a message, a different one in harmony entry mode.
     * Otherwise pitch and drag preference (1, -1 or -10) go to the grace-note or note controller,
     * and success triggers the shared post-entry updates.
     */
    private void keyIsReleasedAtPoint(KeyOfKeyboard theKey, float xVal, float yVal) {
        this.midiPlaybackController.stopPlayingPitchValueInTrack(theKey.pitchValue, this.connectedTrackNumber);

        if(this.isDragging) {
            this.prepareForNextGesture();
            return;
        }

        if(this.appDelegate.appActivityController.isPlaying) {
            this.prepareForNextGesture();
            return;
        }

        if(this.keyboardController.isNoEntryMode()) {
            this.prepareForNextGesture();
            return;
        }

        if(this.editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
            if(!(this.editorToolBoxController.oneFlickViewIsOn())) {
                this.prepareForNextGesture();
                return;
            }
        }

        EditorCommandController currentCommandController = this.editorActivityController.currentCommandController();
        int targetBar = this.appDelegate.appDataHandler.currentBarEditing(currentCommandController.getDataHandlerID());
        if(targetBar == 0) {
            if (this.keyboardController.isHarmonyEntryMode()) {
                this.editorViewSceneController.say(this.languageSupport.textForMenu(4006));
            } else {
                this.editorViewSceneController.say(this.languageSupport.textForMenu(4005));
            }
            this.prepareForNextGesture();
            return;
        }

        // The current controller is cast to match the mode, so in grace-note mode it must be a
        // GraceNoteCommandController and otherwise a NoteCommandController.
        if(this.editorActivityController.isGraceNoteEntryMode()) {
            GraceNoteCommandController graceNoteCommand = (GraceNoteCommandController) currentCommandController;
            if(graceNoteCommand.graceNoteEntryByKeyboardAtPitchValue(theKey.pitchValue, theKey.accidentalPreferenceByVerticalGesture)) {
                this.additionalHandlingForNewItemEntryAtBar(targetBar);
            }
        } else {
            NoteCommandController noteCommand = (NoteCommandController) currentCommandController;
            if(noteCommand.defaultKeyboardEntryWithPitchValue(theKey.pitchValue, theKey.accidentalPreferenceByVerticalGesture)) {
                this.additionalHandlingForNewItemEntryAtBar(targetBar);
            }
        }
        this.prepareForNextGesture();
    }
    /**
     * Closes the one-flick view and the accidental popup so the next touch starts with neither
     * open; every release path ends here.
     */
    private void prepareForNextGesture() {
        if(this.editorToolBoxController.oneFlickView != null) {
            this.editorToolBoxController.oneFlickView.hide();
        }

        if(this.accidentalNotification != null) {
            this.accidentalNotification.dismiss();
        }
    }


    /**
     * Content view holding unit views at absolute keyboard positions; it lays children out from
     * their stored frames instead of measuring them.
     */
    private class BaseView extends FrameLayout {
        public float left;
        public float top;
        public float right;
        public float bottom;

        public void setNeedsLayout() {
            this.layout((int)(this.left + 0.5f), (int)(this.top + 0.5f),
                    (int)(this.right + 0.5f), (int)(this.bottom + 0.5f));
        }

        public BaseView(Context ctx) { super(ctx); }

        /**
         * Lays out only unit views; any other child keeps its current bounds.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for(int i = 0; i < this.getChildCount(); i++) {
                View each = this.getChildAt(i);
                if(!(each instanceof KeyboardUnit.UnitView)) {
                    continue;
                }
                ((KeyboardUnit.UnitView)each).setNeedsLayout();
            }
        }

        public void setLayoutByFrame(float left, float top, float width, float height) {
            this.left = left;
            this.top = top;
            this.right = left + width;
            this.bottom = top + height;
        }
    }

    /**
     * One group of keys: either three white keys starting at a C constant or four starting at an F
     * constant. It keeps the group's fixed span and creates its UnitView and keys only while
     * shown.
     */
    class KeyboardUnit {

        /**
         * Pitch values of each group's first white key; C constants step by 12 from 0 and each F
         * is 5 above its C.
         */
        static final short C0 = 0;
        static final short C1 = 12;
        static final short C2 = 24;
        static final short C3 = 36;
        static final short C4 = 48;
        static final short C5 = 60;
        static final short C6 = 72;
        static final short C7 = 84;
        static final short C8 = 96;

        static final short F0 = 5;
        static final short F1 = 17;
        static final short F2 = 29;
        static final short F3 = 41;
        static final short F4 = 53;
        static final short F5 = 65;
        static final short F6 = 77;
        static final short F7 = 89;
        static final short F8 = 101;

        /**
         * Fixed description of one group: white-key count, first pitch, and left and right ends in
         * pixels from the keyboard's left edge.
         */
        class KeyboardUnitInformation {
            int numberOfWhiteKeys;
            short firstPitchValue;
            float leftEndPosition;
            float rightEndPosition;

            KeyboardUnitInformation(int kNumberOfWhiteKeys, short kFirstPitchValue, float kLeftEndPosition, float kRightEndPosition) {
                this.numberOfWhiteKeys = kNumberOfWhiteKeys;
                this.firstPitchValue = kFirstPitchValue;
                this.leftEndPosition = kLeftEndPosition;
                this.rightEndPosition = kRightEndPosition;
            }
        }

        /**
         * Count of entries in listOfKeyboardUnitInformation and of units the keyboard builds; the
         * constructor and refreshKeyboard loop up to it.
         */
        static final int NumberOfKeyboardUnitInformation = 18;

        /**
         * Groups alternate three and four white keys, so each end is the running white-key total
         * times whiteKeyWidth; F3 spans white keys 24 to 28. The array is an instance field, built
         * afresh for each unit with the whiteKeyWidth current at that moment.
         */
        public KeyboardUnitInformation[] listOfKeyboardUnitInformation = {
                /* C0 */ new KeyboardUnitInformation(3, C0, 0 * (float) whiteKeyWidth, 3 * whiteKeyWidth),
                /* F0 */ new KeyboardUnitInformation(4, F0, 3 * (float) whiteKeyWidth, 7 * whiteKeyWidth),
                /* C1 */ new KeyboardUnitInformation(3, C1, 7 * (float) whiteKeyWidth, 10 * whiteKeyWidth),
                /* F1 */ new KeyboardUnitInformation(4, F1, 10 * (float) whiteKeyWidth, 14 * whiteKeyWidth),
                /* C2 */ new KeyboardUnitInformation(3, C2, 14 * (float) whiteKeyWidth, 17 * whiteKeyWidth),
                /* F2 */ new KeyboardUnitInformation(4, F2, 17 * (float) whiteKeyWidth, 21 * whiteKeyWidth),
                /* C3 */ new KeyboardUnitInformation(3, C3, 21 * (float) whiteKeyWidth, 24 * whiteKeyWidth),
                /* F3 */ new KeyboardUnitInformation(4, F3, 24 * (float) whiteKeyWidth, 28 * whiteKeyWidth),
                /* C4 */ new KeyboardUnitInformation(3, C4, 28 * (float) whiteKeyWidth, 31 * whiteKeyWidth),
                /* F4 */ new KeyboardUnitInformation(4, F4, 31 * (float) whiteKeyWidth, 35 * whiteKeyWidth),
                /* C5 */ new KeyboardUnitInformation(3, C5, 35 * (float) whiteKeyWidth, 38 * whiteKeyWidth),
                /* F5 */ new KeyboardUnitInformation(4, F5, 38 * (float) whiteKeyWidth, 42 * whiteKeyWidth),
                /* C6 */ new KeyboardUnitInformation(3, C6, 42 * (float) whiteKeyWidth, 45 * whiteKeyWidth),
                /* F6 */ new KeyboardUnitInformation(4, F6, 45 * (float) whiteKeyWidth, 49 * whiteKeyWidth),
                /* C7 */ new KeyboardUnitInformation(3, C7, 49 * (float) whiteKeyWidth, 52 * whiteKeyWidth),
                /* F7 */ new KeyboardUnitInformation(4, F7, 52 * (float) whiteKeyWidth, 56 * whiteKeyWidth),
                /* C8 */ new KeyboardUnitInformation(3, C8, 56 * (float) whiteKeyWidth, 59 * whiteKeyWidth),
                /* F8 */ new KeyboardUnitInformation(4, F8, 59 * (float) whiteKeyWidth, 63 * whiteKeyWidth)
        };

        KeyboardUnitInformation unitInformation;
        UnitView unitView;

        iWMKeyboard theOwner;

        /**
         * order picks the table entry, 0 for C0 through 17 for F8; no view exists until
         * showOnView.
         */
        public KeyboardUnit(iWMKeyboard hostView, int order) {
            this.unitInformation = this.listOfKeyboardUnitInformation[order];
            this.unitView = null;
            this.theOwner = hostView;
        }

        public float xLocationOfLeftEnd() { return this.unitInformation.leftEndPosition; }
        public float xLocationOfRightEnd() { return this.unitInformation.rightEndPosition; }
        /**
         * Equals right end minus left end, 4 * 40 = 160 px for an F group with 40 px white keys.
         */
        public float width() { return this.unitInformation.numberOfWhiteKeys * whiteKeyWidth; }

        /**
         * First showing builds the UnitView and its keys and adds it to aView; later calls only
         * reset each key's image and apply highlighting again from the connected track's
         * percussion map. A key is highlighted when its pitch appears in that map; a null map
         * counts as empty.
         */
        public void showOnView(ViewGroup aView, boolean shortenBlackKeys) {
            short[] percussionMap = this.theOwner.appDelegate.appDataHandler.getPercussionMapOfTrackAtIndex(this.theOwner.connectedTrackNumber);
            int numberOfRegisteredPercussion = 0;
            if(percussionMap != null) {
                numberOfRegisteredPercussion = percussionMap.length;
            }

            if(this.unitView == null) {
                this.unitView = new UnitView(this.theOwner.appDelegate);

                this.unitView.setLayoutByFrame(
                        (int) this.unitInformation.leftEndPosition,
                        0.0f,
                        (int) whiteKeyWidth * this.unitInformation.numberOfWhiteKeys,
                        (int) whiteKeyHeight
                );

                // White keys sit side by side from 0 and rise by two semitones; an F3 group gets
                // pitches 41, 43, 45 and 47 at 0, 40, 80 and 120 px with 40 px keys.
                float whiteKeyLeftStart = 0.0f;
                int numberOfWhiteKeys = this.unitInformation.numberOfWhiteKeys;
                int firstWhiteKeyPitchValue = this.unitInformation.firstPitchValue;

                /// Sets White Keys
                for (int whiteKeyNumber = 0; whiteKeyNumber < numberOfWhiteKeys; whiteKeyNumber++) {
                    KeyOfKeyboard aWhiteKey = this.theOwner.new WhiteKey(this.theOwner.appDelegate, whiteKeyLeftStart, 0);
                    aWhiteKey.keyboard = this.theOwner;
                    aWhiteKey.pitchValue = (short) firstWhiteKeyPitchValue;
                    for (int index = 0; index < numberOfRegisteredPercussion; index++) {
                        if (aWhiteKey.pitchValue == percussionMap[index]) {
                            aWhiteKey.markAsHighlighted();
                            break;
                        }
                    }
                    // Only keys whose pitch matches a C constant get a label; all others get null
                    // and draw none.
                    aWhiteKey.keyLabel = labelForPitchValue((short) firstWhiteKeyPitchValue);
                    this.unitView.addView(aWhiteKey);
                    whiteKeyLeftStart = whiteKeyLeftStart + whiteKeyWidth;

                    firstWhiteKeyPitchValue = (short) (firstWhiteKeyPitchValue + 2);
                }

                /// Sets Black Keys
                float blackKeyLeftStart = 0;
                // A group has one black key fewer than white keys, starting a semitone above its
                // first white key and rising by two. With black width b and narrow width n,
                // offsets are b and 3b in a three-key group, or n, b+2n and 2b+3n in a four-key
                // group.
                if (numberOfWhiteKeys == 3) {
                    blackKeyLeftStart = blackKeyWidth;
                } else {
                    blackKeyLeftStart = whiteKeyNarrowWidthInFSection;
                }
                int firstBlackKeyPitchValue = (short) (this.unitInformation.firstPitchValue + 1);
                for (int blackKeyNumber = 0; blackKeyNumber < numberOfWhiteKeys - 1; blackKeyNumber++) {
                    KeyOfKeyboard aBlackKey = this.theOwner.new BlackKey(this.theOwner.appDelegate, blackKeyLeftStart, 0, shortenBlackKeys);
                    aBlackKey.keyboard = this.theOwner;
                    aBlackKey.pitchValue = (short) firstBlackKeyPitchValue;
                    for (int index = 0; index < numberOfRegisteredPercussion; index++) {
                        if (aBlackKey.pitchValue == percussionMap[index]) {
                            aBlackKey.markAsHighlighted();
                            break;
                        }
                    }
                    // Black keys are added after the white keys, so they draw on top and are
                    // reached first by UnitView's reverse-order dispatch.
                    this.unitView.addView(aBlackKey);
                    if (numberOfWhiteKeys == 3) {
                        blackKeyLeftStart = blackKeyLeftStart + (blackKeyWidth * 2);
                    } else {
                        blackKeyLeftStart = blackKeyLeftStart + (blackKeyWidth + whiteKeyNarrowWidthInFSection);
                    }

                    firstBlackKeyPitchValue = (short) (firstBlackKeyPitchValue + 2);
                }
                // The unit view is attached only when first built; clearUnitView detaches it.
                aView.addView(this.unitView);
            } else {
                int count = this.unitView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View each = this.unitView.getChildAt(i);
                    if (!(each instanceof KeyOfKeyboard)) {
                        continue;
                    }
                    KeyOfKeyboard keyOfKeyboard = ((KeyOfKeyboard) each);
                    keyOfKeyboard.resetImage();
                    // resetImage already clears the background, so an empty map leaves every key
                    // plain; otherwise matching keys are marked again.
                    if (numberOfRegisteredPercussion == 0) {
                        keyOfKeyboard.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        for (int index = 0; index < numberOfRegisteredPercussion; index++) {
                            if (keyOfKeyboard.pitchValue == percussionMap[index]) {
                                keyOfKeyboard.markAsHighlighted();
                            }
                        }
                    }
                }
            }
        }
        /**
         * Detaches the unit view from its BaseView parent and drops it, so the next showOnView
         * rebuilds every key; does nothing when no view is shown.
         */
        public void clearUnitView() {
            if(this.unitView == null) {

            } else {
                BaseView parentView = (BaseView) this.unitView.getParent();
                parentView.removeView(this.unitView);
                this.unitView = null;
            }
        }

        /**
         * Returns a label only for C pitches 0 through 96 in steps of 12, 48 giving C4; any other
         * value gives null.
         */
        public String labelForPitchValue(short pitchValue) {
            switch (pitchValue) {
                case C0: return "C0";
                case C1: return "C1";
                case C2: return "C2";
                case C3: return "C3";
                case C4: return "C4";
                case C5: return "C5";
                case C6: return "C6";
                case C7: return "C7";
                case C8: return "C8";
                default: return null;
            }
        }

        /**
         * Container for one group's keys, placed at the group's left end inside BaseView and laid
         * out from stored float frames.
         */
        class UnitView extends FrameLayout {
            public float left;
            public float top;
            public float right;
            public float bottom;

            public void setNeedsLayout() {
                this.layout((int)(this.left + 0.5f), (int)(this.top + 0.5f),
                        (int)(this.right + 0.5f), (int)(this.bottom + 0.5f));
            }

            public UnitView(Context context) { super(context); }

            /**
             * Applies each key's stored frame again; non-key children are skipped.
             */
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                int count = this.getChildCount();
                for (int i = 0; i < count; i++) {
                    View each = this.getChildAt(i);
                    if (!(each instanceof KeyOfKeyboard)) {
                        continue;
                    }
                    ((KeyOfKeyboard) each).setNeedsLayout();
                }

            }

            // Event made from touching UnitView can be immediately transferred to the KeyOfKeyboard where it should be.
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // Walks children from the end toward the start so later-added black keys, which
                // overlap white keys, are offered the touch before the white keys beneath them;
                // the first key that accepts ends the walk.
                for(int i = this.getChildCount(); i >= 0; i--) {
                    if(!(this.getChildAt(i) instanceof KeyOfKeyboard)) {
                        continue;
                    }
                    if(((KeyOfKeyboard)this.getChildAt(i)).onTouchEvent(event)) {
                        return true;
                    }
                }
                return false;
            }

            public void setLayout(float left, float top, float right, float bottom) {
                this.left = left;
                this.top = top;
                this.right = right;
                this.bottom = bottom;
            }
            public void setLayoutByFrame(float left, float top, float width, float height) {
                this.left = left;
                this.top = top;
                this.right = left + width;
                this.bottom = top + height;
            }
        }
    }

    /**
     * A single key image that follows one pointer, sounds its pitch and reads a vertical drag as
     * an accidental choice, handing press, move and release to the enclosing keyboard.
     */
    class KeyOfKeyboard extends AppCompatImageView {

        private static final String TAG = "[KeyOfKeyboard]";

        public float left;
        public float top;
        public float right;
        public float bottom;
        public void setNeedsLayout() {
            this.layout((int)(this.left + 0.5f), (int)(this.top + 0.5f),
                    (int)(this.right + 0.5f), (int)(this.bottom + 0.5f));
        }
        /**
         * Geometry helpers built from the stored frame, not from the view's laid-out bounds.
         */
        public PointF getCenter() { return new PointF((this.left + right) / 2.0f, (this.top + this.bottom) / 2.0f); }
        public PointF getOrigin() { return new PointF(this.left, this.top); }
        public SizeF getSize() { return new SizeF(this.right - this.left, this.bottom - this.top); }
        public RectF getRect() { return new RectF(this.left, this.top, this.right, this.bottom); }
        /**
         * Makes the key both clickable and focusable, or neither.
         */
        public void setUserInteractionEnable(boolean enable) {
            this.setClickable(enable);
            this.setFocusable(enable);
        }

        public boolean isHidden() {
            return (this.getVisibility() != View.VISIBLE);
        }

        public void setLayout(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
        /**
         * Keeps the current size and moves the frame so its middle lands on the given point; a 40
         * by 200 frame centred on (100, 300) gets left 80 and top 200.
         */
        public void setLayoutByCenter(float centerX, float centerY) {
            float width = (this.right - this.left);
            float height = (this.bottom - this.top);

            this.left = centerX - (width / 2.0f);
            this.top = centerY - (height / 2.0f);
            this.right = this.left + width;
            this.bottom = this.top + height;
        }
        public void setLayoutByFrame(float left, float top, float width, float height) {
            this.left = left;
            this.top = top;
            this.right = left + width;
            this.bottom = top + height;
        }

        public KeyOfKeyboard(Context ctx) {
            super(ctx);

            this.imageView = new AppCompatImageView(ctx);
            this.keyLabel = null;
        }

        /**
         * Unpressed, unhighlighted look: normal image, transparent background, full opacity.
         */
        public void resetImage() {
            this.setImageDrawable(this.normalImage);
            this.setBackgroundColor(Color.TRANSPARENT);
            this.setImageAlpha(255);
        }

        /**
         * Highlight for keys in the percussion map: a background of 0.8 red, 0 green and 0.8 blue
         * shows through the image, whose alpha drops from 255 to 200.
         */
        void markAsHighlighted() {
            this.setBackgroundColor(Color.rgb(0.8f, 0.0f, 0.8f));
            this.setImageAlpha(200);
        }

        private int HighlightViewTag = 101;
        private AppCompatImageView imageView;
        public String keyLabel;

        /**
         * Pointer ID this key follows, or -1 when it holds no touch; release and cancel act only
         * while it is set.
         */
        private int touchPointerID = -1;

        protected Drawable normalImage;
        protected Drawable pressedImage;

        /**
         * keyboard and pitchValue are assigned by showOnView right after the key is constructed.
         */
        private iWMKeyboard keyboard;
        private short pitchValue;
        /**
         * Y where the touch began on this key, the origin for vertical drag measurement.
         */
        private float startPointY;
        // 1: sharp (moved up), -1: flat (moved down), -10: no selection
        public short accidentalPreferenceByVerticalGesture;

        /**
         * Reused for every label draw.
         */
        Paint painter = new Paint();

        /**
         * Screen Y grows downward, so a drag up gives a negative distance. With threshold 50 and a
         * start at 300, Y 240 (distance -60) selects 1, Y 360 selects -1, and Y 320 (distance 20)
         * resets to -10. Returns true only when the choice differs from the previous one, so the
         * popup appears on each change, a return to no selection included.
         */
        protected boolean verticalValueChanged(float touchPointY) {
            float verticalMoveDistance = touchPointY - this.startPointY;
            short previousValue = this.accidentalPreferenceByVerticalGesture;

            Log.i(TAG, "VerticalMovementValue: " + verticalMoveDistance );
            if(verticalMoveDistance < (-valueForVerticalMovementDetection)) {
                this.accidentalPreferenceByVerticalGesture = 1;
            } else if(verticalMoveDistance > valueForVerticalMovementDetection){
                this.accidentalPreferenceByVerticalGesture = -1;
            } else {
                this.accidentalPreferenceByVerticalGesture = -10;
            }

            if(previousValue != this.accidentalPreferenceByVerticalGesture) {
                return true;
            }
            return false;
        }

        /**
         * Runs 200 ms after a press and does nothing once a swipe is known. If the finger moved
         * horizontally less than the touch slop, scrolling stays off for the rest of the gesture;
         * with slop 24, first X 100 and last X 110, the gap of 10 makes it a press. Otherwise the
         * swipe is recorded and every sounding note stops.
         */
        private void runSwipeGestureDetector() {
            if(swipeGestureDetected) { return; }

            Log.d(TAG, "========= runSwipeGestureDetector ==========");
            Log.d(TAG, "TouchPoint(" + lastTouchPointX +")");
            Log.d(TAG, "firstTouchPoint(" + firstTouchPointX +")");
            double horizontalDiff = Math.abs(lastTouchPointX-firstTouchPointX);
            if(mTouchSlop > (int)horizontalDiff) {
                Log.d(TAG, "(runSwipeGestureDetector) detected Non-Swipe -> Disabled Scrolling");
                scrollEnabled = false;
            } else {
                swipeGestureDetected = true;
                midiPlaybackController.allNotesOff();
                Log.d(TAG, "(runSwipeGestureDetector) detected SwipeGesture");
            }
        }

        /**
         * Shows the pressed image and reports the press before recording the start Y and clearing
         * the accidental choice to -10 for this touch.
         */
        private void touchBeganAtPoint(float touchPointX, float touchPointY) {
            Log.d(TAG, "= (" + this.pitchValue + ") Pressed =");
            this.setImageDrawable(this.pressedImage);

            this.keyboard.keyIsPressedAtPoint(this, touchPointX, touchPointY);
            this.startPointY = (float)touchPointY;
            this.accidentalPreferenceByVerticalGesture = -10;
        }
        /**
         * Each move feeds horizontal scrolling first, then the one-flick view, then accidental
         * detection, which shows the popup only when the choice changes.
         */
        private void touchMovedToPoint(float touchPointX, float touchPointY) {
            Log.d(TAG, "= (" + this.pitchValue + ") touch Moved =");
            this.keyboard.swipeActionWithTouches(touchPointX, touchPointY);
            this.keyboard.keyTouchContinuedToPoint(this, touchPointX, touchPointY);

            boolean checked = this.verticalValueChanged(touchPointY);
            if(checked) { this.keyboard.showAccidentalValueIndicationByVerticalGesture(this, touchPointX, touchPointY); }
        }
        /**
         * Restores the normal image and hands the release to the keyboard, which stops the note
         * and may enter it.
         */
        private void touchEndedAtPoint(float touchPointX, float touchPointY) {
            Log.d(TAG, "= (" + this.pitchValue + ") Released =");
            this.setImageDrawable(this.normalImage);

            this.keyboard.clearSelectedDurationLine();
            this.keyboard.keyIsReleasedAtPoint(this, touchPointX, touchPointY);
        }
        /**
         * Restores the image only; keyIsReleasedAtPoint is not called, so a cancelled touch enters
         * nothing.
         */
        private void touchCanceledAtPoint(float touchPointX, float touchPointY) {
            Log.d(TAG, "= (" + this.pitchValue + ") touch Canceled =");
            this.setImageDrawable(this.normalImage);

            this.keyboard.clearSelectedDurationLine();
        }

        /**
         * Draws the octave label, if any, over the key image: centred across whiteKeyWidth, with
         * its baseline KeyLabelBottomMargin above the key's stored bottom, which for keys placed
         * at top 0 is the white key height.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if(this.keyLabel == null) {} else {
                painter.setTypeface(ResourcesCompat.getFont(iWMKeyboard.this.appDelegate, R.font.times_new_roman_regular));
                painter.setTextSize((float)this.getResources().getDimension(R.dimen.FontSizeKeyLabel));
                painter.setStyle(Paint.Style.FILL);
                float labelWidth = painter.measureText(this.keyLabel);
                float startX = (iWMKeyboard.this.whiteKeyWidth - labelWidth) / 2.0f;

                Paint.FontMetrics metrics = painter.getFontMetrics();
                float labelHeight = metrics.descent - metrics.ascent;
                float marginBelow = iWMKeyboard.this.appDelegate.getResources().getDimension(R.dimen.KeyLabelBottomMargin);
                float startY = this.bottom - marginBelow;

                canvas.drawText(this.keyLabel, startX, startY, painter);
            }

        }

        /**
         * The unit view passes every event unchanged, so each key tests hits itself and tracks its
         * own pointer; coordinates come from the pointer that caused the action.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // For ACTION_MOVE the action index is 0, so moves read the first pointer's position.
            int pointerIndex = event.getActionIndex();
            int action = event.getActionMasked();
            float touchPointX = (float)event.getX(pointerIndex);
            float touchPointY = (float)event.getY(pointerIndex);

            float screenXLoc = 0;
            float screenYLoc = 0;

            switch (action) {
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Only the pointer this key recorded ends its touch; another finger lifting is
                    // refused so the next key can take it.
                    if (this.touchPointerID != -1 && this.touchPointerID == event.getPointerId(pointerIndex)) {
                        this.touchEndedAtPoint(touchPointX, touchPointY);
                        this.touchPointerID = -1;
                    } else {
                        return false;
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    // Only the first finger resets the gesture state
                    scrollEnabled = true;
                    isDragging = false;
                    // Both touch X values start at the press point, so the swipe check measures
                    // travel from here.
                    firstTouchPointX = touchPointX;
                    lastTouchPointX = touchPointX;
                    swipeGestureDetected = false;
                    // fall through
                case MotionEvent.ACTION_POINTER_DOWN:

                    // The key's frame is relative to its unit view, so it is shifted by the unit's
                    // left edge and by visibleLeft horizontally and by the keyboard's top
                    // vertically; with 40 px keys, the second white key of C4 (unit at 1120) with
                    // visibleLeft 960 covers x 200 to 240.
                    float handlingViewWidth = (float)this.getWidth();
                    screenXLoc = this.left + ((View)(this.getParent())).getLeft();

                    screenXLoc = screenXLoc - visibleLeft;
                    float newRight = screenXLoc + handlingViewWidth;
                    screenYLoc = this.top + keyboard.getTop();
                    float newBottom = this.bottom + keyboard.getTop();

                    RectF hitRect = new RectF(screenXLoc, screenYLoc, newRight, newBottom);
                    Log.d(TAG + "(onTouchEvent)", "Key:" + this.pitchValue + " (" + screenXLoc + "," + newRight + ") : TouchPoint in Screen(" + touchPointX + "," + touchPointY + ")");

                    // On a hit, the swipe check is scheduled 200 ms out and the pointer recorded
                    // before the press is handled.
                    if (hitRect.contains(touchPointX, touchPointY)) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                runSwipeGestureDetector();
                            }
                        }, 200);

                        this.touchPointerID = event.getPointerId(pointerIndex);
                        this.touchBeganAtPoint(touchPointX, touchPointY);
                    } else {
                        return false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves are handled only while this key holds a touch and exactly one finger
                    // is down; with two or more fingers no key follows movement.
                    if (this.touchPointerID != -1 && event.getPointerCount() == 1) {
                        this.touchMovedToPoint(touchPointX, touchPointY);
                    } else {
                        return false;
                    }
                    break;

                // Cancels, including those sent by onInterceptTouchEvent when a swipe takes over,
                // reach only a key holding a touch.
                case MotionEvent.ACTION_CANCEL:
                    if (this.touchPointerID != -1) {
                        this.touchCanceledAtPoint(touchPointX, touchPointY);
                        this.touchPointerID = -1;
                    } else {
                        return false;
                    }
                    break;

                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Full-height key one whiteKeyWidth wide at the given offset in its group, drawing its up or
     * down image stretched to the frame.
     */
    class WhiteKey extends KeyOfKeyboard {
        public WhiteKey(Context ctx, float leftLoc, float topLoc) {
            super(ctx);
            setLayoutByFrame(leftLoc, topLoc, iWMKeyboard.this.whiteKeyWidth, iWMKeyboard.this.whiteKeyHeight);
            normalImage = getResources().getDrawable(R.drawable.white_key_up, null);
            pressedImage = getResources().getDrawable(R.drawable.white_key_down, null);
            setImageDrawable(normalImage);

            setUserInteractionEnable(true);
            setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Narrower key blackKeyWidth wide; normally blackKeyHeight tall, or with shorten set the white
     * key height less one black key width, so 200 - 24 gives 176 px.
     */
    class BlackKey extends KeyOfKeyboard {
        public BlackKey(Context ctx, float leftLoc, float topLoc, boolean shorten) {
            super(ctx);

            if(shorten) {
                float height = iWMKeyboard.this.whiteKeyHeight - iWMKeyboard.this.blackKeyWidth;
                setLayoutByFrame(leftLoc, topLoc, iWMKeyboard.this.blackKeyWidth, height);
            } else {
                setLayoutByFrame(leftLoc, topLoc,iWMKeyboard.this.blackKeyWidth, iWMKeyboard.this.blackKeyHeight);
            }
            normalImage = getResources().getDrawable(R.drawable.black_key_up, null);
            pressedImage = getResources().getDrawable(R.drawable.black_key_down, null);
            setImageDrawable(normalImage);

            setUserInteractionEnable(true);
            setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
}
