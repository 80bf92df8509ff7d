/*
 * Draws one track's staff inside the notation view and routes touches on that track to the
 * editor's current command controller. The view keeps its own float frame (left, top, right,
 * bottom) in the parent's coordinates, and that frame reaches Android layout only when
 * setNeedsLayout is called. On ACTION_DOWN, onInterceptTouchEvent checks whether the notation
 * view's shared touch point lies in the frame and sets skipCommandHandlings, which
 * dispatchTouchEvent uses to decide whether onTouchEvent runs. onTouchEvent splits each gesture
 * into began, moved, ended and cancelled phases. Each phase reads the current command number,
 * assigns the target bar and calls the matching controller, and the end of a gesture runs
 * performCommandResultHandling to refresh drawing data, update the song document and redraw.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fentavia.iwritemusic.AppDelegate.iWMDataHandler;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.EditorCommandControllers.EditorCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.ItemMoverCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.iWMCommandResults;
import com.fentavia.iwritemusic.R;

/**
 * A FrameLayout whose position comes from the public float frame fields rather than from layout
 * params; callers set the frame with setLayout, setLayoutByFrame or setLayoutByCenter and then
 * call setNeedsLayout to apply it.
 */
public class TrackEditorView extends FrameLayout {

    static final String TAG = "[TrackEditorView]";

    iWriteMusicAppDelegate appDelegate;
    iWMDataHandler appDataHandler;
    EditorActivityController editorActivityController;
    EditorViewSceneController editorViewSceneController;
    EditorToolBoxController editorToolBoxController;
    NotationView notationView;
    NoteEntryView noteEntryView;
    TrackLabelTextView tracknameLabel;

    /**
     * The frame is compared with the notation view's touch point in onInterceptTouchEvent, so it
     * must be in the same coordinates as that point.
     */
    public int tag;
    public float left;
    public float top;
    public float right;
    public float bottom;
    /**
     * Index used for every data handler query about this track and, plus one, for the default
     * label text.
     */
    public int trackNumber;
    /**
     * Set in the began phase and kept across the gesture, so the ended phase can seed its bar
     * region from it even when it does not recompute the bar.
     */
    int targetBar;

    /**
     * When true, onDraw draws a single line instead of five.
     */
    public boolean oneLineTrack = false;
    /**
     * Starts true, so no command runs until an ACTION_DOWN inside the frame clears it; cancel and
     * multi-touch set it back to true.
     */
    public boolean skipCommandHandlings = true;
    /**
     * Copied from notationView.touchPoint on each intercepted event, and null until the first one.
     */
    public PointF touchPointInNotationView;
    /**
     * Subtracts the frame origin, e.g. touch (120, 80) with origin (20, 50) gives (100, 30).
     */
    public PointF touchPointInTrackEditorView() {
        PointF point = new PointF(touchPointInNotationView.x - left, touchPointInNotationView.y - top);
        return point;
    }
    /**
     * RectF.contains counts the left and top edges as inside but not the right and bottom edges.
     */
    public boolean containsPoint(PointF point) {
        RectF rect = new RectF(left, top, right, bottom);
        return rect.contains(point.x,point.y);
    }

    /**
     * Display density, e.g. 2.0 on a 2x screen; as a field initializer it is set before the
     * constructor body runs, so the label class and the dp helpers can use it.
     */
    public final float scaleAdjustmentByScreenDensity = getResources().getDisplayMetrics().density;
    /**
     * Pulls its collaborators through the app delegate chain, so the activity controller, the
     * scene controller and its notation view must already exist when a track view is built.
     */
    public TrackEditorView(iWriteMusicAppDelegate apdel) {
        super(apdel);
        appDelegate = apdel;
        appDataHandler = appDelegate.appDataHandler;
        editorViewSceneController = appDelegate.appActivityController.editorViewSceneController;
        editorActivityController = editorViewSceneController.editorActivityController;
        editorToolBoxController = editorViewSceneController.editorToolBoxController;
        notationView = editorViewSceneController.notationView;
        noteEntryView = notationView.noteEntryView;
        tracknameLabel = null;

        setBackgroundColor(Color.TRANSPARENT);
        setAlpha(1.0f);

        lineColor = ContextCompat.getColor(appDelegate, R.color.DefaultLineColor);
        lineWidth = 2.0f;
        NoteheadHeight = 16.0f;

        // FrameLayout skips onDraw unless this is cleared, and clipping is turned off so the label
        // may draw outside the track's bounds.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
    }
    /**
     * Rounds by adding 0.5 and truncating, e.g. 10.4 becomes 10 and 10.6 becomes 11; a negative
     * value truncates toward zero, so -0.7 becomes 0.
     */
    public void setNeedsLayout() {
        layout((int)(left + 0.5f), (int)(top + 0.5f), (int)(right + 0.5f), (int)(bottom + 0.5f));
    }
    public RectF getRect() { return new RectF(left,top,right,bottom); }
    public PointF getCenter() { return new PointF((left + right)/2.0f, (top + bottom)/2.0f); }
    public PointF getOrigin() { return new PointF(left,top); }
    public SizeF getSize() { return new SizeF(right - left, bottom - top); }

    /**
     * Converts with the notation view's own mapping first and then removes this track's origin.
     */
    public PointF pointInTrackEditorView(PointF point) {
        PointF pointInNoteEditorView = notationView.pointInNotationView(point);
        pointInNoteEditorView.x -= left;
        pointInNoteEditorView.y -= top;
        return pointInNoteEditorView;
    }
    private boolean userInteractionEnabled = true;
    /**
     * When disabled, onTouchEvent returns false for every action, but intercept and dispatch still
     * run and update skipCommandHandlings.
     */
    public void setUserInteractionEnable(boolean enable) {
        userInteractionEnabled = enable;
        setClickable(enable);
        setFocusable(enable);
    }
    public boolean isHidden() {
        // True for both INVISIBLE and GONE.
        return getVisibility() != VISIBLE;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * One paint object is reused and reconfigured at the top of every onDraw.
     */
    Paint mStaffLinePaint = new Paint();
    private final int lineColor;
    private final float lineWidth;
    private final float NoteheadHeight;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mStaffLinePaint.setStrokeWidth(lineWidth);
        mStaffLinePaint.setColor(lineColor);
        mStaffLinePaint.setStyle(Paint.Style.STROKE);
        // The upper half height is used as the y of the staff's middle line.
        float centerLine = appDataHandler.upperHalfHeightOfTrack(trackNumber);

        int viewWidth = getWidth();

        if (oneLineTrack) {
            // With centerLine 40 and lineWidth 2, the line is drawn at y 39.
            float y = centerLine - lineWidth/2.0f;
            canvas.drawLine(0, y, viewWidth, y, mStaffLinePaint);
        } else {
            // Starts two spaces above the centre and steps by NoteheadHeight: with centerLine 40,
            // NoteheadHeight 16 and lineWidth 2 the lines fall at 7, 23, 39, 55 and 71, so the
            // third line matches the single-line case.
            float y = centerLine - NoteheadHeight * 2.0f - lineWidth/2.0f;
            for (int i=0;i<5;i++) {
                canvas.drawLine(0, y, viewWidth, y, mStaffLinePaint);
                y += NoteheadHeight;
            }
        }
    }
    public float upperHalfHeight() {
        return appDataHandler.upperHalfHeightOfTrack(trackNumber);
    }

    /**
     * Does nothing if a label already exists, so removeTracknameLabel must run before a fresh
     * label can be made.
     */
    public void setTracknameLabel() {
        if (null != tracknameLabel) {
            return;
        }
        else {
            tracknameLabel = new TrackLabelTextView(appDelegate);
        }
        String title = appDataHandler.trackNameAtIndex(trackNumber);
        // An empty name is replaced by the language-support menu text for 1305 followed by the
        // one-based track number, e.g. track 0 shows that text plus "1".
        if (title.length() == 0) {
            int i = trackNumber + 1;
            title = appDelegate.languageSupport.textForMenu(1305) + i;
            tracknameLabel.setText(title);
        } else {
            tracknameLabel.setText(title);
        }
        // Only the x that pointInTrackEditorView returns for (30, 0) is used; the label sits at
        // top 0, and its zero size is filled in by its own onSizeChanged on first layout.
        PointF locInTrackEIditor = pointInTrackEditorView(new PointF(30.0f, 0.0f));
        float x = locInTrackEIditor.x;
        tracknameLabel.setLayoutByFrame(x,0.0f,0.0f,0.0f);
        addView(tracknameLabel);
    }
    public void removeTracknameLabel() {
        // Clearing the reference lets setTracknameLabel and showTrackAsSelected create a new label
        // later.
        removeView(tracknameLabel);
        tracknameLabel = null;
    }
    void updateTracknameLabelLocation() {
        // No label means nothing to move.
        if (tracknameLabel == null) {
            return;
        }
        // Keeps the label's current size and moves only its x, then applies the new frame at once.
        PointF locInTrackEIditor = pointInTrackEditorView(new PointF(30.0f, 0.0f));
        float x = locInTrackEIditor.x;
        SizeF size = tracknameLabel.getSize();
        tracknameLabel.setLayoutByFrame(x,0.0f,size.getWidth(),size.getHeight());
        tracknameLabel.setNeedsLayout();
    }
    /**
     * True highlights the label, creating it first in the same way as setTracknameLabel if needed;
     * false either restores the unselected look or removes the label, depending on
     * appDataHandler.showTrackName().
     */
    public void showTrackAsSelected(boolean yes) {
        if (yes) {
            if (null != tracknameLabel) {
                tracknameLabel.setBackgroundColor(getContext().getColor(R.color.SelectedLocationColor));
                tracknameLabel.setAlpha(0.8f);
                tracknameLabel.invalidate();
            } else {
                tracknameLabel = new TrackLabelTextView(appDelegate);
                tracknameLabel.setBackgroundColor(getContext().getColor(R.color.SelectedLocationColor));
                tracknameLabel.setAlpha(0.8f);
                String title = appDataHandler.trackNameAtIndex(trackNumber);
                if (title.length() == 0) {
                    int i = trackNumber + 1;
                    title = appDelegate.languageSupport.textForMenu(1305) + i;
                    tracknameLabel.setText(title);
                } else {
                    tracknameLabel.setText(title);
                }
                PointF locInTrackEIditor = pointInTrackEditorView(new PointF(30.0f, 0.0f));
                float x = locInTrackEIditor.x;
                tracknameLabel.setLayoutByFrame(x,0.0f,0.0f,0.0f);
                addView(tracknameLabel);
            }
        } else {
            if (appDataHandler.showTrackName()) {
                // These are the same transparent background and 0.2 alpha that the label
                // constructor sets.
                tracknameLabel.setBackgroundColor(Color.TRANSPARENT);
                tracknameLabel.setAlpha(0.2f);
                tracknameLabel.setNeedsLayout();
                tracknameLabel.invalidate();
            } else {
                // The reference is cleared after removal, as in removeTracknameLabel, so a later
                // selection builds a new label.
                removeView(tracknameLabel);
                tracknameLabel = null;
                invalidate();
            }
        }
    }
    /**
     * A wrap-content text view that keeps its own float frame in this track's coordinates, in the
     * same way as the outer view.
     */
    private class TrackLabelTextView extends androidx.appcompat.widget.AppCompatTextView {
        public float left;
        public float top;
        public float right;
        public float bottom;

        public TrackLabelTextView(@NonNull Context context) {
            super(context);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setBackgroundColor(Color.TRANSPARENT);
            setTextColor(Color.BLACK);
            setAlpha(0.2f);
            Typeface tf = ResourcesCompat.getFont(appDelegate,R.font.times_new_roman_regular);
            setTypeface(tf);
            // The dimension in pixels is divided by density and applied as pixels, e.g. 32 px at
            // density 2 gives a 16 px text size.
            float textSize = getResources().getDimensionPixelSize(R.dimen.FontSizeForTrackNameInEdior) / scaleAdjustmentByScreenDensity;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        public void setNeedsLayout() {
            layout((int)(left + 0.5f), (int)(top + 0.5f), (int)(right + 0.5f), (int)(bottom + 0.5f));
        }
        public RectF getRect() { return new RectF(left,top,right,bottom); }
        public SizeF getSize() { return new SizeF(right - left,bottom - top); }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Only on the first sizing, when the old width or height is zero, is the frame's far
            // corner set from the measured size; e.g. a label framed at x 50 with zero size and
            // measured at 80 by 20 gets right 130 and bottom 20, and later size changes leave the
            // frame as it is.
            if (0 == oldw * oldh) {
                right = left + w;
                bottom = top + h;
            }
        }
        public void setLayout(float left, float top, float right, float bottom) {
            this.left = left; this.top = top; this.right = right; this.bottom = bottom;
        }
        public void setLayoutByFrame(float left, float top, float width, float height) {
            this.left = left; this.top = top; this.right = left + width; this.bottom = top + height;
        }
    }

    /**
     * E.g. 32 px at density 2 is 16 dp, and pxFromDP reverses it.
     */
    private float dpFromPX(float px) {
        return px / scaleAdjustmentByScreenDensity;
    }
    private float pxFromDP(float dp) {
        return dp * scaleAdjustmentByScreenDensity;
    }
    public void setLayout(float left, float top, float right, float bottom) {
        this.left = left; this.top = top; this.right = right; this.bottom = bottom;
    }
    /**
     * Keeps the current size: with width 100 and height 40, a centre of (200, 100) gives left 150,
     * top 80, right 250 and bottom 120.
     */
    public void setLayoutByCenter(float x, float y) {
        float width = this.right - this.left;
        float height = this.bottom - this.top;
        this.left = x - (width / 2.0f);
        this.top = y -(height / 2.0f);
        this.right = this.left + width;
        this.bottom = this.top + height;
    }
    public void setLayoutByFrame(float left, float top, float width, float height) {
        this.left = left; this.top = top; this.right = this.left + width; this.bottom = this.top + height;
    }

    /* Touch Event Handlings */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.d(TAG, " *** track(" + trackNumber + ") dispatchTouchEvent is Called ***" );
        //  Pass the event to the children, then to onTouchEvent unless handling is skipped.
        boolean result = true;
        // Because onInterceptTouchEvent returns true exactly when skipCommandHandlings is false, a
        // track that owns the gesture passes each event to onTouchEvent, and any other track
        // returns false without handling it.
        boolean intercepted = onInterceptTouchEvent(event);
        if (!intercepted) {
            if (!skipCommandHandlings) {
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child.dispatchTouchEvent(event)) {
                        Log.d(TAG + " > > dispatchTouchEvent > >  ", " A child in TrackEditorView is returning : true)");
                        return (skipCommandHandlings)? result : onTouchEvent(event);
                    }
                }
            }
            result = false;
        }
        return (skipCommandHandlings)? result : onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.d(TAG, " *** track(" + trackNumber + ") onInterceptTouchEvent is called ***");
        // The frame and the notation view's touch point are compared directly, so both must be in
        // notation-view coordinates.
        RectF trackLocation = new RectF(left, top, right, bottom);
        boolean result = false;
        // Read fresh on every event, so the notation view must update its touch point before
        // dispatching to tracks.
        touchPointInNotationView = notationView.touchPoint;
        int eventActionMasked = event.getActionMasked();

        switch (eventActionMasked) {
            case MotionEvent.ACTION_DOWN:
            {
                // The decision is made only on ACTION_DOWN, and later actions keep it, so a drag
                // that leaves the frame still belongs to the track where it started.
                skipCommandHandlings = false;
                boolean contained = trackLocation.contains(touchPointInNotationView.x,touchPointInNotationView.y);
                if (!contained) {
                    skipCommandHandlings = true;
                    Log.d(TAG + " (onInterceptTouchEvent)", " => > > Track(" + trackNumber + ") skip is set. ");
                }
            }
            break;
        }
        return (skipCommandHandlings)? result : true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here leaves the gesture unhandled by this view.
        if (!userInteractionEnabled) {
            return false;
        }
        boolean result = false;
        int eventActionMasked = event.getActionMasked();

        switch (eventActionMasked) {
            case MotionEvent.ACTION_DOWN:
            {
                result = touchesBeganWithEvent(event);
            }
            break;
            case MotionEvent.ACTION_MOVE:
            {
                result = touchesMovedWithEvent(event);
            }
            break;
            case MotionEvent.ACTION_UP:
            {
                result = touchesEndedWithEvent(event);
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            {
                result = touchesCancelledWithEvent();
            }
            break;
            default:
                break;
        }
        return result;
    }

    private boolean touchesBeganWithEvent(MotionEvent event) {
        Log.d(TAG, " Touch Began (by trackEditor:" + trackNumber + ") *");
        int currentCommand = editorActivityController.currentCommand();
        EditorCommandController commandController = editorActivityController.currentCommandController();

        // Runs before the command checks, so even commands that are skipped below clear the last
        // editing location.
        notationView.resetLastEditingLocation();
        // Commands 56 and 30 are not run from the track; they mark the gesture as skipped and
        // return false.
        if (currentCommand == 56) {
            skipCommandHandlings = true;
        } else if (currentCommand == 30) {
            // The current controller for command 30 must be an ItemMoverCommandController, or this
            // cast throws ClassCastException.
            ItemMoverCommandController moverController = (ItemMoverCommandController) commandController;
            if (moverController.itemMoverIsOn()) {
                moverController.resetItemMoverCommand(); // Reset mover if on.
            }
            skipCommandHandlings = true;
        }
        if (skipCommandHandlings) {
            return false;
        }

        // The bar is resolved from the touch point and given to the command controller, and also
        // to the keyboard-entry controller when that mode is on.
        targetBar = notationView.barNumberAtTouchedPoint(touchPointInNotationView);
        commandController.assignTargetBar(targetBar);
        if (editorActivityController.isKeyboardEntry()) {
            editorActivityController.keyboardEntryCommandController().assignTargetBar(targetBar);
        }
        Log.d(TAG, commandController.getClass().getName() + " touchesBegan in Bar " + targetBar + " in Track " + trackNumber);
        // The data handler is told the target track and this view becomes the target editor view
        // before commandBegan, so controllers can use both once they start.
        appDataHandler.assignTargetTrackDataOnTrack(trackNumber, editorActivityController.currentDataHandler());
        editorActivityController.assignTargetEditorView(this);
        if (editorActivityController.isKeyboardEntry()) {
            editorActivityController.keyboardEntryCommandController().assignTrackEditorView(this);
        }

        switch (currentCommand) {
                // Commands 14 and 54 first let the move-notehead controller prepare, then, like
                // 15, start the keyboard-entry controller in keyboard mode and the current
                // controller otherwise.
                case 14:
                case 54:
                {
                    editorActivityController.moveNoteheadCommandController.moveNoteheadCommandMayBegin();
                    if (editorActivityController.isKeyboardEntry()) {
                        editorActivityController.keyboardEntryCommandController().commandBegan();
                    } else {
                        commandController.commandBegan();
                    }
                }
                break;
                case 15:
                {
                    if (editorActivityController.isKeyboardEntry()) {
                        editorActivityController.keyboardEntryCommandController().commandBegan();
                    } else {
                        commandController.commandBegan();
                    }
                }
                break;
                default:
                {
                    commandController.commandBegan();
                }
                break;
            }

        return true;
    }
    private boolean touchesMovedWithEvent(MotionEvent event) {
        Log.d(TAG, "* Touch Moved (by trackEditor:" + trackNumber + ") *");
        int currentCommand = editorActivityController.currentCommand();

        // A move with more than one pointer cancels the whole command and marks the gesture as
        // skipped.
        if (event.getPointerCount() > 1) {
            Log.e(TAG + " (touchesMovedToPoint) ", "!!! MultiTouch should be detected before gets here !!!");
            skipCommandHandlings = true;
            return touchesCancelledWithEvent();
        }

        EditorCommandController commandController = editorActivityController.currentCommandController();
        // Commands that need one-flick entry keep the bar chosen at began; any other command
        // follows the finger from bar to bar.
        if (!editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
            targetBar = notationView.barNumberAtTouchedPoint(touchPointInNotationView);
            commandController.assignTargetBar(targetBar);
            if (editorActivityController.isKeyboardEntry()) {
                editorActivityController.keyboardEntryCommandController().assignTargetBar(targetBar);
            }
        }
        Log.d(TAG, "= touchesMoved in Bar " + targetBar + ", Track " + trackNumber + " =");

        // Command 22 goes to the move-notehead controller instead of the current one; 14, 54 and
        // 57 feed the touch point to the note entry view first, and 54 continues only while that
        // view is visible.
        switch (currentCommand) {
            case 22 :
                editorActivityController.moveNoteheadCommandController.commandContinued();
                break;
            case 14 :
            {
                if (editorActivityController.isKeyboardEntry()) {
                    editorActivityController.keyboardEntryCommandController().commandContinued();
                } else {
                    noteEntryView.touchesMovedToPoint(touchPointInNotationView);
                    commandController.commandContinued();
                }
            }
            break;
            case 15 :
            {
                if (editorActivityController.isKeyboardEntry()) {
                    editorActivityController.keyboardEntryCommandController().commandContinued();
                } else {
                    commandController.commandContinued();
                }
            }
            break;
            case 54 :
            {
                if (editorActivityController.isKeyboardEntry()) {
                    editorActivityController.keyboardEntryCommandController().commandContinued();
                } else {
                    noteEntryView.touchesMovedToPoint(touchPointInNotationView);
                    if (!noteEntryView.isHidden()) {
                        commandController.commandContinued();
                    }
                }
            }
            break;
            case 57 :
            {
                noteEntryView.touchesMovedToPoint(touchPointInNotationView);
                commandController.commandContinued();
            }
            break;
            default:
            {
                commandController.commandContinued();
            }
            break;
        }

        return true;
    }
    private boolean touchesEndedWithEvent(MotionEvent event) {
        Log.d(TAG, "= Touch Ended on track:" + trackNumber + " *");

        // The result is built before the multi-touch check, so both bar regions start as
        // [targetBar, targetBar] from the began or moved phase.
        boolean skip = false;
        int currentCommand = editorActivityController.currentCommand();
        // The same bar region is used for drawing locations and archived contents.
        int[] barRegion = new int[2];
        barRegion[0] = barRegion[1] = targetBar;
        iWMCommandResults result = new iWMCommandResults(true, true, false, false, barRegion, barRegion);

        if (event.getPointerCount() > 1) {
            Log.e(TAG + " (touchesEndedWithEvent) ", "!!! MultiTouch should be detected before gets here !!!");
            skipCommandHandlings = true;
            return  touchesCancelledWithEvent();
        }
        // A skipped gesture still goes through result handling below when the result asks for it;
        // a locked current command is kept rather than cleared.
        if (skipCommandHandlings) {
            skip = true;
            if (editorActivityController.currentCommandIsLocked()) {
                result.clearCurrentCommand = false;
            }
            Log.d(TAG, "= touchesEnded in Bar " + targetBar + ", Track " + trackNumber + " > > > Skipping the Command Handling =");
        }
        if (!skip) {
            // Commands 30 and 56 return false here, so they get no result handling from this
            // track.
            if (currentCommand == 30) {
                return false;
            }
            else if (currentCommand == 56) {
                Log.e("[[TrackEditorView]] ", "!!! Invalid Operation on ChordCommand !!!");
                return false;
            }

            EditorCommandController commandController = editorActivityController.currentCommandController();
            // As in the moved phase, the bar is recomputed only for commands that do not need
            // one-flick entry.
            if (!editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                targetBar = notationView.barNumberAtTouchedPoint(touchPointInNotationView);
                commandController.assignTargetBar(targetBar);
                if (editorActivityController.isKeyboardEntry()) {
                    editorActivityController.keyboardEntryCommandController().assignTargetBar(targetBar);
                }
            }
            Log.d(TAG, "= touchesEnded in Bar " + targetBar + ", Track " + trackNumber + " =");
            // Check command is Valid in this bar or not
            int dataHandlerType = appDataHandler.getCommandDataHandlerForCommandType(32);
            int barStyle = appDataHandler.barStyleOfBarInTrack(targetBar, trackNumber, dataHandlerType);
            if (targetBar > 0
                    && barStyle == 3
                    && currentCommand != 13
                    && currentCommand != 57
                    && currentCommand != 48
                    && currentCommand != 49
                    && (currentCommand < 33 || currentCommand > 39)) {
                editorViewSceneController.say(appDelegate.languageSupport.textForMenu(4261));
            }
            else if (!skip)
            {
                // The routing matches the moved phase: 22 goes to the move-notehead controller,
                // and 14, 15 and 54 go to the keyboard-entry controller in keyboard mode.
                switch (currentCommand) {
                    case 22 :
                        editorActivityController.moveNoteheadCommandController.commandEndedWithResult(result);
                        break;
                    case 14 :
                    case 15 :
                    case 54 :
                    {
                        if (editorActivityController.isKeyboardEntry()) {
                            editorActivityController.keyboardEntryCommandController().commandEndedWithResult(result);
                        } else {
                            commandController.commandEndedWithResult(result);
                        }
                    }
                    break;
                    default:
                    {
                        commandController.commandEndedWithResult(result);
                    }
                    break;
                }
                // Without a time signature, any ended command in a bar above 0 forces a redraw and
                // an editor rebuild.
                if (appDataHandler.hasNoTimeSignature() && targetBar > 0) {
                    result.mustRedraw = true;
                    result.mustRebuildEditor = true;
                }
            }
        }
        if (result.performCommandResultHandling) {
            performCommandResultHandling(result);
        }

        return true;
    }
    /**
     * Editing overlays, the eraser and move-notehead detection are always reset first; drawing
     * data, the song document and the screen change only when mustRedraw is set, and the command
     * is reset only when clearCurrentCommand is set.
     */
    public void performCommandResultHandling(iWMCommandResults result) {

        notationView.storeLastEditingLocation();
        editorActivityController.locationIndicatorController.hideEditingLocationIndicator();
        editorToolBoxController.hideOneFlickView();
        noteEntryView.hideNoteEntryView();
        if (editorActivityController.eraserController != null) {
            editorActivityController.eraserController.clearEraser();
        }
        if (editorActivityController.moveNoteheadCommandController != null) {
            editorActivityController.moveNoteheadCommandController.stopDetection();
        }

        // Call updateDrawindLocation and Redraw
        int currentDataHandler = editorActivityController.currentDataHandler();
        if (result.mustRedraw) {
            // Both ends of the region are included, e.g. [3, 5] checks and updates bars 3, 4 and
            // 5, each bar-limit check running before its drawing update.
            for (int i=result.barRegionToUpdateDrawingLocations[0];i<=result.barRegionToUpdateDrawingLocations[1];i++) {
                appDataHandler.checkOverBarLimitInBar(i, currentDataHandler);
                appDataHandler.updateDrawingLocationsForChangesInBar(i, currentDataHandler);
            }
            // A region starting at 0 skips every archived-content update, even one such as [0, 2].
            if (result.barRegionToUpdateArchivedContents[0] != 0) {
                for (int i=result.barRegionToUpdateArchivedContents[0];i<=result.barRegionToUpdateArchivedContents[1];i++) {
                    appDataHandler.updateArchivedContentsOfBar(i, currentDataHandler);
                }
            }

            // The song document is updated after all bar data is refreshed and before the redraw.
            appDelegate.appDataHandler.dataFileHandler.updateSongDocument();

            editorActivityController.redrawWithRebuildEditorOption(result.mustRebuildEditor);

            if (appDelegate.appDataHandler.userDefaultSettings.inputAutoScroll) {
                notationView.scrollToLastWritingLocation();
            }
        }

        if (result.clearCurrentCommand) {
            editorActivityController.clearAllPreviousOrIncompleteSelections();
            editorActivityController.resetToNoteCommand();
        }

        // Resetting the first touch point marks the start of the next gesture as fresh.
        notationView.firstTouchPoint = new PointF(0,0);
    }
    /**
     * Sets the skip flag, so the rest of the gesture is ignored until the next ACTION_DOWN inside
     * a track; returns true so the event counts as handled.
     */
    public boolean touchesCancelledWithEvent() {

        Log.d(TAG, "/// TouchCancelled is called on track " + trackNumber + ") ///");

        skipCommandHandlings = true;

        editorToolBoxController.hideOneFlickView();
        noteEntryView.hideNoteEntryView();
        if (editorActivityController.eraserController != null) {
            editorActivityController.eraserController.clearEraser();
        }
        if (editorActivityController.moveNoteheadCommandController != null) {
            editorActivityController.moveNoteheadCommandController.stopDetection();
        }

        // Cancel always goes to the current command controller, even in keyboard-entry mode, and
        // the target editor view is cleared afterwards.
        editorActivityController.currentCommandController().commandCanceled();
        editorActivityController.assignTargetEditorView(null);

        return true;
    }

}
