/*
 * Shows a scrollable, zoomable score and routes touches to the editor's command controllers. Each
 * touch reaches dispatchTouchEvent, which lets onInterceptTouchEvent feed the gesture detectors
 * and claim zoom, scroll, fling and multi-touch gestures. Events it does not claim are queued and
 * replayed after a delay to a first responder, then the visible children, then onTouchEvent, which
 * drives touchesBegan, touchesMoved and touchesEnded. Scrolling and zooming rewrite scalingMatrix
 * and keep screenRect, contentRect and the on-screen track and bar lists in step, rebuilding the
 * per-track child views when the edges of that range change. onDraw applies the density and
 * scalingMatrix to the canvas and hands the visible bar and track range to a native drawing
 * method; onSizeChanged must run first to set screenSize and the initial rects.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SizeF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.fentavia.iwritemusic.AppDelegate.iWMActivityController;
import com.fentavia.iwritemusic.AppDelegate.iWMDataHandler;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.EditorCommandControllers.ChordCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.EditorCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.ItemMoverCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.iWMCommandResults;
import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;
import com.fentavia.iwritemusic.Tools.Zoomer;

import java.util.ArrayList;

/**
 * Three coordinate spaces meet here. Pixels come from MotionEvent and layout. Screen DP is used
 * for screenRect, contentRect and screenSize. Default-scale content coordinates are reached by
 * inverting scalingMatrix. pxFromDP and dpFromPX convert between the first two using the display
 * density.
 */
public class NotationView extends FrameLayout {

    private static final String TAG = "[NotationView]";

    public EditorActivityController editorActivityController;
    public EditorToolBoxController editorToolBoxController;

    /**
     * Display density, read once in the constructor; every pxFromDP/dpFromPX conversion multiplies
     * or divides by it, so at density 2.0 a 100 px touch offset becomes 50 DP.
     */
    public final float scaleAdjustmentByScreenDensity;

    /**
     * Frame of this view kept as floats in pixels; setNeedsLayout rounds them into layout() and
     * the getSize/getCenter helpers read them, so one of the setLayout methods must have set them
     * first.
     */
    public float left, top, right, bottom;

    Zoomer mZoomer;

    // MARK: - native Music Drawing Method

    private native boolean drawNotationView(int showingViewMode, int firstBar, int lastBar, int[] tracksOnScreen);
    private native boolean showTrackname();

    /**
     * Content size at zoom 1.0, recomputed by setEditorViewsWithOptions; onScale multiplies it by
     * the new zoom to size contentRect during a pinch.
     */
    private float contentWidthInDefaultScale  = 0.0f;
    private float contentHeightInDefaultScale = 0.0f;
    /**
     * Replaced on every onSizeChanged; updateScreenRectOrigin always copies screenRect's width and
     * height from it.
     */
    private SizeF screenSize; // screen size in DP
    /**
     * Its origin mirrors the matrix translation, so after scrolling to screen origin (120, 40) it
     * starts at (-120, -40); its size is the default-scale content size times the current zoom.
     */
    public RectF contentRect; // content frame in DP
    /**
     * Origin is the scroll offset into the content in DP and its size always equals screenSize;
     * the track and bar visibility tests all compare against it.
     */
    public RectF screenRect;  // visible frame in DP
    /**
     * Pinch focus in pixels recorded at onScaleBegin; onScale scales around the live focus instead
     * of this value.
     */
    PointF mZoomCenter;

    /**
     * Indices of non-hidden tracks whose scaled vertical extent overlaps screenRect, in ascending
     * order; rebuilt by updateTracksOnScreen and read by onDraw and setEditorViewsWithOptions.
     */
    public ArrayList<Integer> tracksOnScreen;
    /**
     * Indices of bars overlapping screenRect horizontally; many methods read its first and last
     * element unchecked, so it must hold at least one bar before any scroll, draw or rebuild.
     */
    public ArrayList<Integer> barsOnScreen;

    /**
     * touchPoint is touchPointInScreen mapped through the inverse of scalingMatrix, so it is in
     * default-scale content coordinates; both are refreshed by every event passing through
     * onInterceptTouchEvent.
     */
    public PointF touchPoint;                       // in NotationView coordinates
    public PointF touchPointInScreen;
    /**
     * Screen DP position of the last ACTION_DOWN; the swipe and long-press checks measure movement
     * from it, and performCommandResultHandling resets it to (0, 0).
     */
    public PointF firstTouchPoint;
    private PointF zoomingCenterInScreen;
    private PointF zoomingCenterInScrollViewAtDefaultScale;
    /**
     * Default-scale location to scroll back to after an edit; an x of 0 means nothing is stored,
     * which scrollToLastWritingLocation checks.
     */
    private PointF lastEditingLocation;

    /**
     * Set by the delayed swipe check when the finger moved at least the touch slop within 200 ms;
     * onScroll ignores scroll callbacks until it is true.
     */
    private boolean swipeGestureDetected = false;

    /**
     * True while onScroll drags or scrollWithAnimation runs a fling or animated scroll;
     * onTouchEvent then stops passing moves and ups to the editing commands.
     */
    public boolean scrollingInProgress = false;
    /**
     * Reset to true on each ACTION_DOWN and cleared by the swipe check when the finger stayed
     * within the slop, which also prevents a fling at that gesture's ACTION_UP.
     */
    private boolean scrollEnabled = true;
    private boolean scrollBackward = false; // for screen Update
    RectF mScrollerStartRect = new RectF();

    /**
     * Current zoom relative to default scale; onScale keeps it between MinZoomScale and
     * MaxZoomScale, and it scales every default-scale length into DP.
     */
    public float currentZoomScale;
    private final float MaxZoomScale;
    /**
     * Starts at 0.6, but the constructor replaces it with the user setting and updateMinZoomScale
     * can change it later.
     */
    private float MinZoomScale;

    public boolean zoomingInProgress = false;
    /**
     * Set when a move arrives with more than one pointer; until the next ACTION_DOWN it makes
     * ACTION_UP be consumed here and keeps moves and ups away from the commands.
     */
    private boolean multiTouchDetected = false; // Fail safe for multiple pointer

    private final iWriteMusicAppDelegate appDelegate;
    private final iWMDataHandler appDataHandler;
    private final iWMActivityController appActivityController;
    public EditorViewSceneController editorViewSceneController;
    public NoteEntryView noteEntryView;

    private final Paint painter;
    /**
     * Maps default-scale content coordinates to screen DP: the scale entries hold currentZoomScale
     * and the translation entries hold minus the scroll offset, so content x 200 at zoom 1.5 with
     * offset 100 lands at 200 × 1.5 − 100 = 200 DP.
     */
    public Matrix scalingMatrix; // for Graphic Transform
    /**
     * FIFO of copied events awaiting delayed delivery. Each dispatchTouchEvent call that is not
     * intercepted adds one event and schedules one runnable that removes the head. ACTION_DOWN
     * empties it.
     */
    private final ArrayList<MotionEvent> events;

    // Margins in Default Scale (scale factor == 1.0)
    private final float NoteheadHeight;
    /**
     * These margins and widths are in default-scale units; bar and track content positions are
     * offset by the left and top margins before scaling.
     */
    private final float NotationViewLeftMargin;       // DP
    private final float NotationViewTopMargin;
    private final float NotationViewBottomMargin;
    private final float DefaultLineWidth;
    /**
     * Added after the last barline in contentWidthInDefaultScale, so the scrollable width extends
     * 1700 units past it.
     */
    private final float UnclosedBarWidth;   // for Editor
    private final float LocationIndicatorWidth;
    public static final float TracknameLabelLeftInset = 30f;

    /**
     * When set, gets the first chance at each replayed event, before any child.
     */
    public View firstResponder = null;

    ScaleGestureDetector mScaleGestureDetector;
    GestureDetector mGestureDetector;

    // Scrolling Properties
    private final Scroller mScroller;
    /**
     * Fling velocity limits and touch slop from ViewConfiguration, already scaled to the device in
     * pixels.
     */
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private final int mTouchSlop;

    /**
     * Obtained on ACTION_DOWN and recycled after a fling, an ACTION_UP with scrolling disabled, or
     * ACTION_CANCEL; it is null at other times, which every use checks.
     */
    private VelocityTracker mVelocityTracker;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A non-clickable view (see setUserInteractionEnable) refuses the whole stream, leaving it
        // to the parent.
        if (!isClickable()) { return false; }
        Log.d(TAG + " /////=>=>=> dispatchTouchEvent ", " is Called =>=>=>/////");

        if (this.onInterceptTouchEvent(ev)) {
            return true;
        }
        
        events.add(MotionEvent.obtain(ev));
        Handler uiWaitHandler = new Handler();
        uiWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Delivery order is firstResponder, then visible children from lowest to highest
                // index, then this view's own onTouchEvent; the first one returning true stops the
                // chain.
                if (events.size() > 0) {
                    MotionEvent event  = events.get(0);
                    boolean isHandled = false;

                    if (firstResponder != null) {
                        isHandled = firstResponder.dispatchTouchEvent(event);
                    }
                    if (!isHandled) {
                        int count = getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = getChildAt(i);
                            if (child == null) {
                                Log.e(TAG, "found null child View (dispatchTouchEvent)");
                                continue;
                            }
                            if (child.getVisibility() != VISIBLE) {
                                continue;
                            }
                            if (child.dispatchTouchEvent(event)) {
                                isHandled = true;
                                break;
                            }
                        }
                    }
                    if (!isHandled) {
                        onTouchEvent(event);
                    }
                    // The head is removed whether or not anything handled it, keeping the queue in
                    // step with the posted runnables.
                    events.remove(0);
                }
            }
        }, 230);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        PointF pointInThisView = new PointF(ev.getX(), ev.getY());
        // MotionEvent coordinates are pixels; dividing by density gives screen DP, e.g. x 300 px
        // at density 2 is 150 DP.
        touchPointInScreen     = new PointF(dpFromPX(pointInThisView.x), dpFromPX(pointInThisView.y));
        touchPoint = pointInNotationView(touchPointInScreen);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG + " (onInterceptTouchEvent)", "  * is handling ACTION_DOWN *");
                // A new gesture discards copies still queued from the previous one and resets
                // every gesture flag.
                events.clear();

                scrollEnabled = true;
                scrollingInProgress = false;
                zoomingInProgress   = false;
                swipeGestureDetected   = false;
                multiTouchDetected  = false;
                releaseEdgeEffects();
                postInvalidateOnAnimation();

                firstTouchPoint = touchPointInScreen;
                // Deferred checks: the swipe test at 200 ms reads touchPointInScreen as updated by
                // later moves, and the long press at 800 ms is scheduled only for a single-pointer
                // down.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runSwipeGestureDetector();
                    }
                }, 200);

                if (ev.getPointerCount() == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runLongPressGestureDetector();
                        }
                    }, 800);
                }

                // The tracker is reused across gestures when present; recycled ones are set to
                // null so this check can recreate them.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(ev);
                // A new touch stops a running fling or animated scroll; scrollWithAnimation then
                // sees computeScrollOffset return false and ends.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }

                mGestureDetector.onTouchEvent(ev);
                // The flags were just cleared, so these branches return true only if the detectors
                // set them while handling this down event.
                if (scrollingInProgress) {
                    touchesCancelledWithEvent();
                    return true;
                }

                mScaleGestureDetector.onTouchEvent(ev);
                if (zoomingInProgress) {
                    touchesCancelledWithEvent();
                    return true;
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Zoom is checked before scrolling so that a two-finger pinch is not also treated
                // as a drag.
                mScaleGestureDetector.onTouchEvent(ev);
                if (zoomingInProgress) {
                    touchesCancelledWithEvent();
                    Log.d(TAG + " (onInterceptTouchEvent)", "  * Zooming detected *");
                    return true;
                }

                // More than one pointer marks the gesture as multi-touch until the next down, but
                // the move still goes to the tracker and gesture detector below.
                if (ev.getPointerCount() > 1) {
                    Log.d(TAG + " (onInterceptTouchEvent)", "* MultiTouch detected *");
                    multiTouchDetected = true;

                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                }

                mGestureDetector.onTouchEvent(ev);
                if (scrollingInProgress) {
                    touchesCancelledWithEvent();
                    Log.d(TAG + " (onInterceptTouchEvent)", "* Scrolling detected *");
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG + " (onInterceptTouchEvent)", "  * is handling ACTION_UP *");
                Log.e(TAG + " (onInterceptTouchEvent)", "  * found Zooming(" + zoomingInProgress + ") Scrolling(" + scrollingInProgress + ") MultiTouch(" + multiTouchDetected + ")");

                // A zoom end is consumed after the scale detector sees the up. A multi-touch
                // gesture is consumed without calling touchesCancelledWithEvent.
                if (zoomingInProgress) {
                    mScaleGestureDetector.onTouchEvent(ev);
                    touchesCancelledWithEvent();
                    Log.d(TAG + " (onInterceptTouchEvent)", "=== Event Handling is intercepted for Zooming ===");
                    return true;
                } else if (multiTouchDetected) {
                    Log.d(TAG + " (onInterceptTouchEvent)", "=== Event Handling is intercepted for Multi Touch ===");
                    return true;
                }

                if (mVelocityTracker != null) {
                    if (scrollEnabled) {
                        mVelocityTracker.addMovement(ev);
                        // Velocity is measured in pixels per 600 ms and capped at
                        // mMaximumVelocity. A fling starts only when the combined speed exceeds
                        // mMinimumVelocity; for example, (300, 400) gives 500.
                        mVelocityTracker.computeCurrentVelocity(600, mMaximumVelocity);
                        int vX = (int) mVelocityTracker.getXVelocity();
                        int vY = (int) mVelocityTracker.getYVelocity();

                        if (Math.hypot(vX, vY) > mMinimumVelocity) {

                            // Scroller works in pixels. The start is the current scroll offset,
                            // and the limits are the content size beyond one screen, converted
                            // from DP. Velocities are negated because a finger moving left moves
                            // the scroll offset right.
                            int startX = (int) pxFromDP(screenRect.left);
                            int startY = (int) pxFromDP(screenRect.top);
                            int maxX = (int) pxFromDP(Math.max(0, contentRect.width() - screenSize.getWidth()));
                            int maxY = (int) pxFromDP(Math.max(0, contentRect.height() - screenSize.getHeight()));

                            mScroller.fling(startX, startY, -vX, -vY, 0, maxX, 0, maxY);
                            Log.d(TAG + " (onInterceptTouchEvent)", "> > > Fling Gesture Detected : Velocity(" + vX + ", " + vY + "): start(DP:" + screenRect.left + ", " + screenRect.top + ") > > >");
                            touchesCancelledWithEvent();
                            scrollWithAnimation();
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                        }
                    } else {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                } else if (scrollingInProgress) {
                    mGestureDetector.onTouchEvent(ev);
                    touchesCancelledWithEvent();
                    Log.d(TAG + " (onInterceptTouchEvent)", "=== Event Handling is intercepted for Scrolling ===");
                    return true;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                Log.e(TAG + " (onInterceptTouchEvent)", "  * is handling ACTION_CANCEL *");
                // Cancel only releases the tracker and passes the event on; the replayed cancel
                // then reaches touchesCancelledWithEvent through onTouchEvent.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            default:
                break;
        }
        Log.e(TAG + " (onInterceptTouchEvent)", "  * is Passing Event to Next Handlers *");
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean isHandled = false;
        int pointerIndex = ev.getActionIndex();
        int action = ev.getActionMasked();
        ev.getPointerId(pointerIndex);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isHandled = touchesBeganWithEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                isHandled = true;
                if (!(zoomingInProgress || scrollingInProgress || multiTouchDetected)) {
                    isHandled = touchesMovedWithEvent(ev);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                isHandled = true;
                if (!(zoomingInProgress || scrollingInProgress || multiTouchDetected)) {
                    isHandled = touchesEndedWithEvent(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isHandled = touchesCancelledWithEvent();
                break;
            default:
                break;
        }

        // Return to Parent View when isHandled is false so that it can handles the event.
        return isHandled;
    }

    /**
     * Inverts scalingMatrix to turn a screen DP point into default-scale content coordinates; with
     * zoom 2 and translation (-100, -50), screen (300, 250) becomes ((300 + 100) / 2, (250 + 50) /
     * 2) = (200, 150). A fresh inverse is built per call, so it always follows the current matrix.
     */
    public PointF pointInNotationView(PointF point) {
        Matrix inversedMatrix = new Matrix();
        scalingMatrix.invert(inversedMatrix);

        float[] x  = {point.x, point.y};

        // new point = inversedMatrix * x
        inversedMatrix.mapPoints(x);

        return new PointF(x[0], x[1]);
    }

    /**
     * Advances mScroller one step, moves the view to the scroller's pixel position converted to
     * DP, and reposts itself every 10 ms until the scroller finishes; fling and scrollTo both
     * start the scroller and then call this. Each step repeats the onScroll update: set the
     * translation, update both rects, recompute on-screen tracks and bars, and rebuild child views
     * only when the first or last visible track or bar changed.
     */
    private void scrollWithAnimation() {

        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            Log.d(TAG, "> > > (scrollWithAnimation) === (" + x + ", " + y + ") ===");

            scrollingInProgress = true;
            float[] currentMatrix = new float [9];
            scalingMatrix.getValues(currentMatrix);
            // Matrix entries 2 and 5 are the x and y translation; setting them to minus the offset
            // scrolls without touching the scale entries.
            currentMatrix[2] = -dpFromPX(x);
            currentMatrix[5] = -dpFromPX(y);
            scalingMatrix.setValues(currentMatrix);

            float currentWidth  = contentRect.width();
            float currentHeight = contentRect.height();
            updateContentRect(currentMatrix[2], currentMatrix[5], currentWidth, currentHeight);
            updateScreenRectOrigin(dpFromPX(x), dpFromPX(y));

            // Edges of the visible range are recorded before recomputing; -1 stands for no
            // previous track, so any visible track after an empty list counts as a change.
            int previousTrackCount = tracksOnScreen.size();
            int firstTrackOnScreen = -1;
            int lastTrackOnScreen  = -1;

            if (previousTrackCount > 0) {
                firstTrackOnScreen = tracksOnScreen.get(0);
                lastTrackOnScreen  = tracksOnScreen.get(previousTrackCount - 1);
            }
            updateTracksOnScreen();

            boolean tracksChanged = false;
            if (tracksOnScreen.size() > 0) {
                tracksChanged = tracksOnScreen.get(0) != firstTrackOnScreen;
                if (tracksOnScreen.get(tracksOnScreen.size() - 1) != lastTrackOnScreen) {
                    tracksChanged = true;
                }
            }

            int firstBarOnScreen = barsOnScreen.get(0);
            int lastBarOnScreen  = barsOnScreen.get(barsOnScreen.size() - 1);
            updateBarsOnScreen();

            // Bars [3..6] becoming [4..7] rebuild the track views; [3..6] staying [3..6] only
            // reloads chord buttons and invalidates.
            boolean onScreenItemsChanged = barsOnScreen.get(0) != firstBarOnScreen || tracksChanged;
            if (barsOnScreen.get(barsOnScreen.size() - 1) != lastBarOnScreen) {
                onScreenItemsChanged = true;
            }

            setEditorViewsWithOptions(onScreenItemsChanged);
            updateTracknameLabelLocations();
            editorActivityController.setJumpToBarButtonNumber(firstBarNumberOnCurrentScreen());
            invalidate();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() { scrollWithAnimation(); }
            }, 10);    // run again shortly

        } else {
            // Clearing the flag lets onTouchEvent pass moves and ups to the commands again.
            scrollingInProgress = false;
            Log.d(TAG, "> > > scrollWithAnimation (fling / scrollTo) Ended > > >");
        }
    }

    @Override
    public void scrollTo(int x, int y) {

        float currentX = pxFromDP(screenRect.left);
        float currentY = pxFromDP(screenRect.top);
        float currentWidth  = contentRect.width();
        float currentHeight = contentRect.height();
        
        float newX = pxFromDP(Math.min(Math.max(0, currentWidth - screenSize.getWidth()), Math.max(0, x)));
        float newY = pxFromDP(Math.min(Math.max(0, currentHeight - screenSize.getHeight()), Math.max(0, y)));
        mScroller.startScroll((int)currentX, (int)currentY, (int)(newX - currentX), (int)(newY - currentY));

        Log.d(TAG + " (scrollTo)", "> > > called to Scroll from (" + currentX + ", " + currentY + ") to (" + newX + ", " + newY + ") > > >");
        scrollWithAnimation();
    }

    /**
     * Moves screenRect to a new DP scroll offset and resizes it to screenSize; negative values are
     * only logged and kept.
     */
    private void updateScreenRectOrigin(float x, float y) {

        if (x < 0 || y < 0) {
            Log.e(TAG, "!!! Time to Check !!!");
        }
        screenRect.left = x;
        screenRect.top  = y;
        screenRect.right = screenRect.left + screenSize.getWidth();
        screenRect.bottom =  screenRect.top + screenSize.getHeight();

        Log.d(TAG, "Updated screenRect Origin (" + screenRect.left + ", " + screenRect.top + ")");
    }
    
    /**
     * Sets contentRect from an origin and size; a width or height under 100 is only logged.
     */
    private void updateContentRect(float x, float y, float width, float height) {

        if (width < 100 || height < 100) {
            Log.e(TAG, "!!! Time To Check !!!");
        }
        contentRect.left = x;
        contentRect.top  = y;
        contentRect.right = x + width;
        contentRect.bottom =  y + height;
    }

    /**
     * These divide by the zoom to express the visible area in default-scale units; at zoom 1.5 a
     * screenRect.left of 300 DP is 200 units.
     */
    public SizeF scaledScreenSize() {
        return new SizeF(screenSize.getWidth() / currentZoomScale, screenSize.getHeight() / currentZoomScale);
    }
    public float screenLeftInDefaultScale() {
        return screenRect.left / currentZoomScale;
    }
    public float screenTopInDefaultScale() {
        return screenRect.top / currentZoomScale;
    }
    public float screenRightInDefaultScale() {
        return screenRect.right / currentZoomScale;
    }
    public float screenBottomInDefaultScale() {
        return screenRect.bottom / currentZoomScale;
    }

    private void showCurrentGraphicalParams() {

        Log.e(TAG, "------------ (( NotationView Current Graphical Params )) -------------");
        Log.e(TAG, "View Rect (" + left + ", " + top + ", " + right + ", " + bottom + ")");

        Log.e(TAG, "screenRect (" + screenRect.left + ", " + screenRect.top + ", " + screenRect.right + ", " + screenRect.bottom + ")");
        Log.e(TAG, "contentRect Origin (" + contentRect.left + ", " + contentRect.top + "), size(" + contentRect.width() + ", " + contentRect.height() + ")");
        Log.e(TAG, "----------------------------------------------------------------------");
    }

    /**
     * Runs once, 200 ms after each down, and fixes the gesture's type: movement from
     * firstTouchPoint under mTouchSlop disables scrolling for the whole gesture, otherwise
     * onScroll may start moving the view. Both points are in screen DP.
     */
    private void runSwipeGestureDetector() {

        Log.d(TAG, "========= runSwipeGestureDetector ==========");
        Log.d(TAG, "TouchPoint(" + touchPointInScreen.x + ", " + touchPointInScreen.y + ")");
        Log.d(TAG, "firstTouchPoint(" + firstTouchPoint.x + ", " + firstTouchPoint.y + ")");

        double movedDistance = Math.hypot(touchPointInScreen.x - firstTouchPoint.x, touchPointInScreen.y - firstTouchPoint.y);
        if (mTouchSlop > (int) movedDistance) {
            Log.d(TAG, "(runSwipeGestureDetector) detected Non-Swipe -> Disabled Scrolling");
            scrollEnabled = false;
        } else {
            swipeGestureDetected = true;
            Log.d(TAG, "(runSwipeGestureDetector) detected SwipeGesture");
        }
    }

    /**
     * Runs 800 ms after a single-pointer down and acts only when the current controller reports
     * the touch stayed near where it began; if that controller's long-press action returns true,
     * touches in the editor views are cancelled.
     */
    private void runLongPressGestureDetector() {
        
        Log.d(TAG, "> > > LongPress Detected > > >");
        EditorCommandController commandController = editorActivityController.currentCommandController();

        if (commandController == null) { return; 
        }
        // getClass() comparison matches this exact class only, not subclasses.
        if (commandController.getClass() == ItemMoverCommandController.class) {
            if (commandController.touchStaysAtLastTouchPoint(touchPointInScreen, firstTouchPoint)) {
                if (((ItemMoverCommandController)commandController).longPressGestureAction()) {
                    touchesCancelledWithEvent();
                }
            }
        } else {
            Log.d(TAG, "> > > No action for LongPress performed =");
        }
    }

    private final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        // Sum of the pinch's x and y spans at the last applied step; each onScale divides the new
        // span sum by it.
        float lastTouchSpan;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            Log.d(TAG, "(onScalingBegin) zooming Gesture is detected > > > > >");
            zoomingInProgress = true;
            lastTouchSpan = detector.getCurrentSpanX() + detector.getCurrentSpanY();
            mZoomCenter.set(detector.getFocusX(), detector.getFocusY());
            Log.d(TAG, "(onScale Began) ScaleFactor: " + currentZoomScale);
            Log.d(TAG, "(onScale Began) ZoomCenter (" + mZoomCenter.x + ", " + mZoomCenter.y + ")");
            return true;
        }
        
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Log.d(TAG, "= = =  (onScale) Zooming is in Progress = = = ");

            float[] matrix = new float[9];
            scalingMatrix.getValues(matrix);
            showCurrentMatrixValues(matrix);

            float currentSpan = detector.getCurrentSpanX() + detector.getCurrentSpanY();
            float scaleFactor = currentSpan / lastTouchSpan;
            float newZoomScale = currentZoomScale * scaleFactor;
            newZoomScale = Math.max(MinZoomScale, newZoomScale);
            newZoomScale = Math.min(MaxZoomScale, newZoomScale);

            // A result at either limit, including one clamped there, leaves the matrix and
            // lastTouchSpan unchanged, so the next step's factor is measured from the last applied
            // span.
            if (newZoomScale == MinZoomScale || newZoomScale == MaxZoomScale) {
                Log.d(TAG, "(OnScale) reached Max/Min ZoomScale");
                return true;
            }

            float centerX = detector.getFocusX();
            float centerY = detector.getFocusY();

            // Scaling around the focus keeps the content point under the fingers fixed on screen;
            // it multiplies the scale entries by the step factor, matching currentZoomScale ×
            // factor.
            scalingMatrix.postScale(scaleFactor, scaleFactor, dpFromPX(centerX), dpFromPX(centerY));
            scalingMatrix.getValues(matrix);

            Log.d(TAG, "(onScale) ScaleFactor: " + newZoomScale + " (Span: " + lastTouchSpan+ " -> " + currentSpan + ")");
            Log.d(TAG, "(onScale) newZoomScale: " + newZoomScale + " ZoomCenter (" + centerX + ", " + centerY + ")");
            showCurrentMatrixValues(matrix);
            showCurrentGraphicalParams();

            updateScreenRectOrigin(-matrix[2], -matrix[5]);
            updateContentRect(matrix[2], matrix[5], contentWidthInDefaultScale * newZoomScale, contentHeightInDefaultScale * newZoomScale);
            currentZoomScale = newZoomScale;
            lastTouchSpan = currentSpan;

            invalidate();
            Log.d(TAG, "= = = (onScale) finished current task = = = ");
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.d(TAG, "> > > > > (onScaleEnd) finished Zooming ");
            zoomingInProgress = false;

            float x = screenRect.left;
            float y = screenRect.top;
            boolean needsScrollTo = false;

            if (screenRect.left < 0) { x = 0; needsScrollTo = true; }
            if (screenRect.top  < 0) { y = 0; needsScrollTo = true; }

            if (needsScrollTo) {
                scrollTo((int)x, (int)y);
            }
        }
    };

    public boolean isScrolling() {
        return scrollingInProgress;
    }

    void showCurrentMatrixValues(float[] currentValues) {
        Log.d(TAG, "-------- (( current Matrix Values )) -----------");
        Log.d(TAG, "current Matrix values(" + currentValues[0] + ", " + currentValues[1] + ", " + currentValues[2] + ")");
        Log.d(TAG, "current Matrix values(" + currentValues[3] + ", " + currentValues[4] + ", " + currentValues[5] + ")");
        Log.d(TAG, "current Matrix values(" + currentValues[6] + ", " + currentValues[7] + ", " + currentValues[8] + ")");
        Log.d(TAG, "-----------------------------------------------");
    }

    /**
     * Loads defaults, reads the shared controllers and settings from the application object, and
     * adds noteEntryView as the first child with interaction off. It then sets up the detectors,
     * scroller and edge effects. screenSize and the on-screen lists stay empty until onSizeChanged
     * and the startup setup run.
     */
    public NotationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); //Super 계열 생성자 호출

        scaleAdjustmentByScreenDensity = getResources().getDisplayMetrics().density;

        // Default Values
        currentZoomScale = 1.0f;
        MaxZoomScale = 2.0f;
        MinZoomScale = 0.6f;

        screenSize    = new SizeF(0.0f, 0.0f);
        contentRect   = new RectF();
        screenRect    = new RectF();
        mZoomCenter   = new PointF();

        appDelegate = (iWriteMusicAppDelegate)iWriteMusicAppDelegate.getAppContext();
        appDataHandler = this.appDelegate.appDataHandler;
        appActivityController = this.appDelegate.appActivityController;
        editorViewSceneController = appActivityController.editorViewSceneController;

        MusicDrawingOperator musicDrawingOperator = this.appDataHandler.musicDrawingOperator;
        painter = new Paint();
        events = new ArrayList<>();

        NoteheadHeight = 16;
        NotationViewLeftMargin  = 50.0f;  // Default Scale
        NotationViewTopMargin   = 140.0f;
        NotationViewBottomMargin = 280.0f;

        DefaultLineWidth  = 2.0f;
        UnclosedBarWidth  = 1700.0f;
        LocationIndicatorWidth = 4f;

        noteEntryView = new NoteEntryView(this.appDelegate);
        noteEntryView.setUserInteractionEnable(false);
        addView(noteEntryView);

        tracksOnScreen = new ArrayList<>();
        barsOnScreen   = new ArrayList<>();
        firstTouchPoint = new PointF(0.0f, 0.0f);
        lastEditingLocation = new PointF(0.0f, 0.0f);
        firstResponder = null;

        mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);

        // FrameLayout skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);  // for onDraw
        scalingMatrix = new Matrix();

        // setup scrolling properties
        mScroller = new Scroller(getContext());

        // Replaces the 0.6 default with the user's zoom-out limit.
        this.MinZoomScale = this.appDataHandler.userDefaultSettings.maximumZoomOutScaleOfEditor;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();

        mEdgeEffectLeft = new EdgeEffect(context);
        mEdgeEffectTop = new EdgeEffect(context);
        mEdgeEffectRight = new EdgeEffect(context);
        mEdgeEffectBottom = new EdgeEffect(context);
    }

    private final GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Ignores the drag during zoom, when the swipe check disabled scrolling, or before it
        // detected a swipe. Otherwise it adds the pixel distance, converted to DP, to the scroll
        // offset. It clamps each axis to [0, content − screen] and applies the result as
        // scrollWithAnimation does. For example, offset 100 DP plus a −60 px drag at density 2
        // gives 70 DP.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.d(TAG, "(onScroll) detected Scroll Gesture > > > > >");

            if (zoomingInProgress) {
                Log.d(TAG, "(onScroll) > > > > > No Action performed (zoomingInProgress) ");
                return false;
            }
            if (!scrollEnabled) {
                Log.d(TAG, "(onScroll) > > > > >  scrolling isn't allowed now.");
                return false;
            }
            if (!swipeGestureDetected) {
                Log.d(TAG, "(onScroll) > > > > >  Not yet considered as Scroll Gesture.");
                return false;
            }

            scrollingInProgress = true;
            // Editing touches are cancelled on every accepted drag step, not just the first.
            touchesCancelledWithEvent();
            float distanceXInDP = dpFromPX(distanceX);
            float distanceYInDP = dpFromPX(distanceY);
            Log.d(TAG, " (onScroll) received : dX = " + distanceX + "(DP:" + distanceXInDP + ")" + ", dY = " + distanceY + "(DP:" + distanceYInDP + ")");

            float screenLeft   = screenRect.left;
            float screenTop    = screenRect.top;
            float screenWidth  = screenSize.getWidth();
            float screenHeight = screenSize.getHeight();
            Log.d(TAG, " (onScroll) current screenSize in DP (" + screenWidth + ", " + screenHeight + ")");

            float currentWidth  = contentRect.width();
            float currentHeight = contentRect.height();

            float newX = screenLeft + distanceXInDP;
            float newY = screenTop  + distanceYInDP;
            Log.e(TAG + "(onScroll)", "requested distination (DP:" + newX  + ", " + newY  + ")");

            // When the content is smaller than the screen, max(0, …) makes the upper limit 0, so
            // the view stays at the origin.
            newX = Math.max(0, newX);
            newX = Math.min(Math.max(0, currentWidth - screenWidth), newX);

            newY = Math.max(0, newY);
            newY = Math.min(Math.max(0, currentHeight - screenHeight), newY);

            if (newX < 0 || newY < 0) {
                showCurrentGraphicalParams();
                Log.e(TAG + " !!! onScroll !!!", "current (" + screenLeft + ", " + screenTop + "), new(" + newX + ", " + newY + ")");
            } else {
                Log.d(TAG + " (onScroll)", "current (DP:" + screenLeft + ", " + screenTop + "), new(DP:" + newX + ", " + newY + ")");
            }
            float[] currentMatrix = new float [9];
            scalingMatrix.getValues(currentMatrix);

            currentMatrix[2] = -newX;
            currentMatrix[5] = -newY;
            scalingMatrix.setValues(currentMatrix);
            showCurrentMatrixValues(currentMatrix);

            updateContentRect(currentMatrix[2], currentMatrix[5], currentWidth, currentHeight);
            updateScreenRectOrigin(newX, newY);

            int previousTrackCount = tracksOnScreen.size();
            int firstTrackOnScreen = -1;
            int lastTrackOnScreen  = -1;

            if (previousTrackCount > 0) {
                firstTrackOnScreen = tracksOnScreen.get(0);
                lastTrackOnScreen  = tracksOnScreen.get(previousTrackCount - 1);
            }
            updateTracksOnScreen();

            boolean tracksChanged = false;
            if (tracksOnScreen.size() > 0) {
                tracksChanged = tracksOnScreen.get(0) != firstTrackOnScreen;
                if (tracksOnScreen.get(tracksOnScreen.size() - 1) != lastTrackOnScreen) {
                    tracksChanged = true;
                }
            }

            int firstBarOnScreen = barsOnScreen.get(0);
            int lastBarOnScreen  = barsOnScreen.get(barsOnScreen.size() - 1);
            updateBarsOnScreen();

            boolean onScreenItemsChanged = barsOnScreen.get(0) != firstBarOnScreen || tracksChanged;
            if (barsOnScreen.get(barsOnScreen.size() - 1) != lastBarOnScreen) {
                onScreenItemsChanged = true;
            }

            setEditorViewsWithOptions(onScreenItemsChanged);
            updateTracknameLabelLocations();
            editorActivityController.setJumpToBarButtonNumber(firstBarNumberOnCurrentScreen());
            invalidate();

            Log.d(TAG, "> > > (onScroll) finished the task //////");
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
        Log.d(TAG, "onDoubleTap: "  + e.toString());
        return true;
    }};

    public NotationView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public NotationView(Context context) { this(context, null, 0); }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof TrackEditorView) {
                ((TrackEditorView) child).setNeedsLayout();
            }
            if (child instanceof LocationIndicator) {
                ((LocationIndicator)child).setNeedsLayout();
            }
            if (child instanceof  NoteEntryView) {
                ((NoteEntryView)child).setNeedsLayout();
            }
            if (child instanceof EraserController.Eraser) {
                ((EraserController.Eraser)child).setNeedsLayout();
            }
            if (child instanceof ChordBarView) {
                ((ChordBarView)child).setNeedsLayout();
            }
            if (child instanceof ItemMover) {
                ((ItemMover)child).setNeedsLayout();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        float contentWidth  = dpFromPX((float)w);
        float contentHeight = dpFromPX((float)h);

        screenSize = new SizeF(contentWidth, contentHeight);

        if ((oldw * oldh) == 0) {

            updateContentRect(NotationViewLeftMargin, NotationViewTopMargin, contentWidth, contentHeight);
            updateScreenRectOrigin(0, 0);

            // activate Scrolling Action
            editorViewSceneController.startsControlling();

        } else {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {   // Draw NotationView only

        if (tracksOnScreen.size() == 0) { return; }

        Matrix dpToPixel = new Matrix();
        dpToPixel.postScale(scaleAdjustmentByScreenDensity, scaleAdjustmentByScreenDensity);

        canvas.setMatrix(dpToPixel);// convert DP to pixel
        int saveCount = canvas.save();

        canvas.clipRect(screenRect);
        canvas.restoreToCount(saveCount);
        canvas.concat(scalingMatrix);

        MusicDrawingOperator musicDrawingOperator = this.appDataHandler.musicDrawingOperator;
        musicDrawingOperator.setCanvasAndPainter(canvas, painter);
        musicDrawingOperator.setColorToBlack();

        int firstBar = barsOnScreen.get(0);
        int lastBar  = barsOnScreen.get(barsOnScreen.size() - 1);
        Log.d(TAG, "drawing from Bar(" + firstBar + ") to Bar(" + lastBar + ")");

        drawNotationView(this.editorActivityController.currentVoice(),
                                                 firstBar, lastBar, tracksOnScreen());
    }

    /**
     * Unboxes the list into an int array for the native call; returns null rather than an empty
     * array when no track is visible.
     */
    public int[] tracksOnScreen() {
        if (tracksOnScreen.size() > 0) {
            return tracksOnScreen.stream().mapToInt(i -> i).toArray();
        }
        return null;
    }

    /**
     * Rounds the stored float frame by adding 0.5 and truncating, which is nearest-integer
     * rounding for non-negative values, e.g. 10.6 → 11 and 10.4 → 10.
     */
    public void setNeedsLayout() {
        layout((int)(left + 0.5f), (int)(top + 0.5f), (int)(right + 0.5f), (int)(bottom + 0.5f));
    }

    public PointF getCenter() {
        float x = (left + right) / 2;
        float y = (top + bottom) / 2;
        return new PointF(x, y);
    }

    public PointF getOrigin() {
        return new PointF(left, top);
    }

    public SizeF getSize() {
        float width = right - left;
        float height = bottom - top;
        return new SizeF(width, height);
    }

    /**
     * Uses the pivot point rather than half the stored size, then converts the pixel result to DP.
     */
    public float[] getCenterInDP() {
        float x = left + getPivotX();
        float y = top  + getPivotY();
        x = dpFromPX(x);
        y = dpFromPX(y);
        return new float[] {x, y};
    }

    public float[] getSizeInDP() {
        float width = right - left;
        float height = bottom - top;
        width = dpFromPX(width);
        height = dpFromPX(height);
        return new float[] {width, height};
    }
    
    /**
     * Clickable state also gates dispatchTouchEvent, so disabling it drops every touch stream.
     */
    public void setUserInteractionEnable(boolean state) {
        setClickable(state);
        setFocusable(state);
    }
    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    EdgeEffect mEdgeEffectLeft;
    EdgeEffect mEdgeEffectTop;
    EdgeEffect mEdgeEffectRight;
    EdgeEffect mEdgeEffectBottom;

    /**
     * Cleared together with releasing the effects at each ACTION_DOWN.
     */
    boolean mEdgeEffectLeftActive;
    boolean mEdgeEffectTopActive;
    boolean mEdgeEffectRightActive;
    boolean mEdgeEffectBottomActive;

    private void releaseEdgeEffects() {
        mEdgeEffectLeftActive
                = mEdgeEffectTopActive
                = mEdgeEffectRightActive
                = mEdgeEffectBottomActive
                = false;
        mEdgeEffectLeft.onRelease();
        mEdgeEffectTop.onRelease();
        mEdgeEffectRight.onRelease();
        mEdgeEffectBottom.onRelease();
    }

    // MARK: - User Touch Event Response

    private boolean touchesBeganWithEvent(MotionEvent event) {
        Log.d(TAG, "= Touch Began by NotationView =");

        appActivityController.showPlaybackLocation = false;
        if (appActivityController.isPlaying) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            Log.d(TAG, "* MultiTouch detected (NotationView touchesBegan) *");
            return false;
        }
        Log.d(TAG + " // (Began) Touch Point //", "(" + touchPoint.x + ", " + touchPoint.y + ")");

        switch (editorActivityController.currentCommand()) {
            case 13:
            case 30:
            case 39:
            case 42:
            case 57:
                editorActivityController.currentCommandController().commandBeganInNotationView();
                break;
            default:
                Log.d(TAG, "(touchesBegan:) called for a N/A Event => just skip the Command Handling");
        }

        return true;
    }

    /**
     * Same gate as touchesBegan, with three command codes; a multi-touch move also clears the
     * eraser.
     */
    private boolean touchesMovedWithEvent(MotionEvent event) {
        Log.d(TAG, "= Touch Moved by NotationView =");

        appActivityController.showPlaybackLocation = false;

        if (appActivityController.isPlaying) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            Log.d(TAG, "* MultiTouch detected (NotationView touchesMoved:) *");
            if (editorActivityController.eraserController != null) {
                editorActivityController.eraserController.clearEraser();
            }
            return false;
        }
        Log.d(TAG+" //(Moved) Touch Point //", "(" + touchPoint.x + ", " + touchPoint.y + ")");

        switch (editorActivityController.currentCommand()) {
            case 13:
            case 39:
            case 57:
                editorActivityController.currentCommandController().commandContinuedInNotationView();
                break;
            default:
                Log.d(TAG, "(touchesMoved:) called for a N/A Event => just skip the Command Handling");
        }
        return true;
    }

    /**
     * Shows the playback location again, finds the bar under touchPoint and assigns it to the
     * controller. For the three listed codes the controller fills in the result; other codes turn
     * off clearing of the current command. The result is handled here only while
     * performCommandResultHandling stays set.
     */
    private boolean touchesEndedWithEvent(MotionEvent event) {
        Log.d(TAG+"]", "= Touch Ended by NotationView =");

        appActivityController.showPlaybackLocation = true;

        if (appActivityController.isPlaying) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            Log.d(TAG, "* MultiTouch detected (NotationView touchesEnded) *");
            if (editorActivityController.eraserController != null) {
                editorActivityController.eraserController.clearEraser();
            }
            return false;
        }
        // Both ends of each update region are the touched bar, so by default only that bar's
        // drawing locations and archived contents are refreshed.
        int[] commandTargetRegion = {0, 0};
        int barNumberOfTouchedPoint = barNumberAtTouchedPoint(touchPoint);
        commandTargetRegion[0] = barNumberOfTouchedPoint;
        commandTargetRegion[1] = barNumberOfTouchedPoint;

        // Runs before the command switch, and therefore for every command, including ones that
        // ignore the touch.
        this.editorActivityController.currentCommandController().assignTargetBar(barNumberOfTouchedPoint);

        iWMCommandResults commandResults = new iWMCommandResults(
                true, true, false, false,
                commandTargetRegion, commandTargetRegion);

        switch (editorActivityController.currentCommand()) {
            case 13:
            case 39:
            case 57:
                editorActivityController.currentCommandController().commandEndedInNotationViewWithResult(commandResults);
                break;
            default:
                Log.d(TAG, "(touchesEnded:) called for a N/A Event => just skip the Command Handling");
                commandResults.clearCurrentCommand = false;
        }
        if (commandResults.performCommandResultHandling) {
            performCommandResultHandling(commandResults);
        }
        return true;
    }

    public void performCommandResultHandling(iWMCommandResults results) {

        // Stored before the indicator is hidden and the eraser cleared, because it reads the
        // centers of those two.
        storeLastEditingLocation();
        editorActivityController.locationIndicatorController.hideEditingLocationIndicator();

        if (editorActivityController.eraserController != null) {
            editorActivityController.eraserController.clearEraser();
        }
        if (results.mustRedraw) {
            int currentDataHandler = this.editorActivityController.currentDataHandler();

            // Inclusive range; region [4, 6] updates bars 4, 5 and 6 in the current data handler.
            for (int barNumber = results.barRegionToUpdateDrawingLocations[0];
                 barNumber <= results.barRegionToUpdateDrawingLocations[1]; barNumber++) {
                this.appDataHandler.updateDrawingLocationsForChangesInBar(barNumber, currentDataHandler);
            }
            // A start of 0 skips the archived update, including a range that begins at bar 0.
            if (results.barRegionToUpdateArchivedContents[0] != 0) {
                for (int barNumber = results.barRegionToUpdateArchivedContents[0];
                     barNumber <= results.barRegionToUpdateArchivedContents[1]; barNumber++) {
                    this.appDataHandler.updateArchivedContentsOfBar(barNumber, currentDataHandler);
                }
            }
            // The document is saved and the editor redrawn only after all bar data is updated;
            // auto scroll then uses the location stored above.
            this.appDataHandler.dataFileHandler.updateSongDocument();
            editorActivityController.redrawWithRebuildEditorOption(results.mustRebuildEditor);
            if (this.appDataHandler.userDefaultSettings.inputAutoScroll) {
                scrollToLastWritingLocation();
            }
        }
        if (results.clearCurrentCommand) {
            editorActivityController.clearAllPreviousOrIncompleteSelections();
            editorActivityController.resetToNoteCommand();
        }
        // Reset to (0, 0); the next ACTION_DOWN sets it again.
        firstTouchPoint = new PointF(0.0f, 0.0f);
    }

    /**
     * Called whenever a gesture is claimed for zoom, scroll, fling or long press, and for
     * ACTION_CANCEL. Every TrackEditorView child drops its touch, the editing indicator hides and
     * the eraser clears. Always returns true so callers can report the event handled.
     */
    private boolean touchesCancelledWithEvent() {

        Log.d(TAG, "///// (touchesCancelledWithEvent) is clearing all command handling > > > ");
        int count = getChildCount();
        for (int i=0; i<count; i++) {
            View child = getChildAt(i);
            if (child instanceof TrackEditorView) {
                ((TrackEditorView) child).touchesCancelledWithEvent();
            }
        }
        editorActivityController.locationIndicatorController.hideEditingLocationIndicator();
        if (editorActivityController.eraserController != null) {
            editorActivityController.eraserController.clearEraser();
        }
        Log.d(TAG, "> > > (touchesCancelledWithEvent) cleared all command handling /////// ");
        return true;
    }

    // MARK: - View Scale Controller

    public float pxFromDP(float value) {
        // At density 2, 100 DP is 200 px and dpFromPX reverses it.
        return value * scaleAdjustmentByScreenDensity;
    }
    public float dpFromPX(float value) {
        return value / scaleAdjustmentByScreenDensity;
    }

    public float LocationIndicatorWidth() {
        return this.LocationIndicatorWidth;
    }

    public void setLayout(float left, float top, float right, float bottom) {
        // The setLayout methods only store the frame; nothing moves until setNeedsLayout passes it
        // to layout().
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setLayoutByCenter(float x, float y) {
        // Keeps width and height and recenters, e.g. a 0..100 × 0..40 frame centered at (200, 100)
        // becomes 150..250 × 80..120.
        float width  = this.right - this.left;
        float height = this.bottom - this.top;

        this.left   = x - width / 2;
        this.top    = y - height / 2;
        this.right  = this.left + width;
        this.bottom = this.top  + height;
    }

    public void setLayoutByFrame(float left, float top, float width, float height) {
        this.left = left;
        this.top  = top;
        this.right  = this.left + width;
        this.bottom =  this.top  + height;
    }

    public float NoteheadHeight() {
        return NoteheadHeight;
    }

    /**
     * Walks the tracks top to bottom, skipping hidden ones, and scales each default origin (plus
     * the top margin) and height by the zoom. It keeps tracks whose bottom reaches the screen top
     * and stops at the first one starting below the screen bottom. At zoom 1, origin 0 and height
     * 200, a track spans 140..340 and is kept for a 0..800 screen. An empty result is only logged.
     */
    public void updateTracksOnScreen() {

        tracksOnScreen.clear();

        int numberOfTracks = this.appDataHandler.numberOfTracks();

        for (int trackNumber = 0; trackNumber < numberOfTracks; trackNumber++) {
            if (this.appDataHandler.isHiddenTrackAtIndex(trackNumber)) {
                continue;
            }
            float trackTop    = (this.appDataHandler.defaultOriginYOfTrackInViewType(trackNumber, 0) + NotationViewTopMargin) * currentZoomScale;
            float trackBottom = this.appDataHandler.defaultHeightOfTrack(trackNumber) * currentZoomScale + trackTop;

            float screenTop = screenRect.top;

            // The break relies on track tops increasing with track number.
            if (trackTop > screenRect.bottom) { break; }

            if (trackBottom >= screenTop) { tracksOnScreen.add(trackNumber); }
        }
        if (tracksOnScreen.size() == 0) {
            Log.e(TAG + "(updateTracksOnScreen)", "Found NO Tracks to show on Screen");
            showCurrentGraphicalParams();
        } else {
            Log.d(TAG + "(updateTracksOnScreen)", "OnScreen Tracks from " + tracksOnScreen.get(0) + ", " + tracksOnScreen.size() + "tracks");
        }
    }

    /**
     * Throws when no track is visible.
     */
    public int firstTrackNumberOnScreen() {
        return this.tracksOnScreen.get(0);
    }

    /**
     * Sweeps horizontally: starting at the scaled left margin plus the first barline, each bar's
     * scaled width is added in turn. Bars overlapping screenRect are kept until one starts past
     * its right edge. A new list replaces the field instead of clearing it.
     */
    public void updateBarsOnScreen() {

        ArrayList<Integer> updatedBarsOnScreen = new ArrayList<>();
        float barLeftToFind = screenRect.left;
        float barRightToFind = screenRect.right;

        Log.d(TAG + "(updateBarsOnScreen)]", "currentScreen (" + barLeftToFind + " - " + barRightToFind + ")");

        int lastBarNumber = this.appDataHandler.lastBarlineNumber();

        float barLeft = NotationViewLeftMargin + this.appDataHandler.defaultBarlineLocationOfBar(0);
        barLeft *= currentZoomScale;

        // At zoom 1, margin 50, barline 0 at 0, widths of 300 and screen 400..800: bar 0 spans
        // 50..350 and is skipped, bars 1 (350..650) and 2 (650..950) are kept, and bar 3 starts at
        // 950 and ends the loop.
        for (int i = 0; i <= lastBarNumber; i++) {
            float barRight = barLeft +  this.appDataHandler.defaultBarWidthOfBar(i) * currentZoomScale;

            if (barLeft > barRightToFind) { break; }
            if (barRight >= barLeftToFind) { updatedBarsOnScreen.add(i); }

            barLeft = barRight;
        }
        // When the screen is past the last bar, the last two bars are used: lastBarNumber 5 gives
        // [4, 5] and 1 gives [1]. With lastBarNumber 0 the list holds bar 0.
        if (updatedBarsOnScreen.size() == 0) {
            if (lastBarNumber > 1) {
                updatedBarsOnScreen.add(lastBarNumber - 1);             // add two bars to target
                updatedBarsOnScreen.add(lastBarNumber);
            } else if (lastBarNumber >= 0) {
                updatedBarsOnScreen.add(lastBarNumber);
            }
        }
        barsOnScreen = updatedBarsOnScreen;

        if (barsOnScreen.size() == 0) {
            Log.e("[" + TAG + "(updateBarsOnScreen)]", "!!! barsOnScreen is Empty !!!");
        } else {
            Log.d(TAG + "(updateBarsOnScreen)", "OnScreen Bars from " + barsOnScreen.get(0) + ", " + barsOnScreen.size() + " bars");
        }
    }

    /**
     * Takes bars from 0 at default scale until their summed width exceeds the screen width,
     * keeping the bar that crosses it. Widths of 300 on an 800 DP screen give bars 0, 1 and 2.
     * Margins and zoom are ignored. With a zero screen width only bar 0 is taken; tracks are
     * recomputed afterwards.
     */
    public void setOnScreenBarsAndTracksForStartUp() {

        this.barsOnScreen.clear();
        int lastBarNumber = this.appDataHandler.lastBarlineNumber();

        float totalBarWidth = 0.0f;
        for (int barNumber = 0; barNumber <= lastBarNumber; barNumber++) {
            this.barsOnScreen.add(barNumber);
            totalBarWidth += this.appDataHandler.defaultBarWidthOfBar(barNumber);
            if (totalBarWidth > screenSize.getWidth()) { break; }
        }
        scrollBackward = false;
        updateTracksOnScreen();
    }

    /**
     * Default-scale height of all non-hidden tracks plus one track-to-track margin per track;
     * setEditorViewsWithOptions adds the top and bottom margins to it.
     */
    private float defaultTotalHeightOfVisibleTracks;

    /**
     * The total is cached in the field; contentHeightInDefaultScale reads it without recomputing,
     * so it changes only when this runs.
     */
    public void updateDefaultTotalHeightOfVisibleTracks() {
        defaultTotalHeightOfVisibleTracks = 0.0f;
        int numberOfTracks = this.appDataHandler.numberOfTracks();

        for (int trackNumber = 0; trackNumber < numberOfTracks; trackNumber++) {
            if (this.appDataHandler.isHiddenTrackAtIndex(trackNumber)) {
                continue;
            } else {
                defaultTotalHeightOfVisibleTracks += this.appDataHandler.defaultHeightOfTrack(trackNumber);
                // The margin follows every visible track, the last included; heights 200 and 180
                // with margin 40 sum to 460.
                defaultTotalHeightOfVisibleTracks += this.appDataHandler.trackToTrackMarginForViewType(0);
            }
        }
    }

    /**
     * Both throw on an empty bar list.
     */
    public int firstBarNumberOnCurrentScreen() {
        return barsOnScreen.get(0);
    }
    public int lastBarNumberOnCurrentScreen() {
        return barsOnScreen.get(barsOnScreen.size() - 1);
    }

    /**
     * Recomputes the content size from the score and resizes contentRect at its current origin.
     * With rebuild, it replaces all children with a TrackEditorView and a ChordBarView per visible
     * track, stacked down from the first visible track. It then re-adds noteEntryView and any
     * location indicators that removeAllViews dropped. Without rebuild the existing views stay,
     * and chord buttons reload only when chord entry is active. Needs non-empty bar and track
     * lists.
     */
    public void setEditorViewsWithOptions(boolean rebuild) {

        boolean hasEditingLocation, hasSelectedLocation;
        LocationIndicator locationIndicator;

        if (this.zoomingInProgress == false) {
            locationIndicator = this.editorActivityController.locationIndicatorController.editingLocationIndicator;
            hasEditingLocation = locationIndicator != null;

            locationIndicator = this.editorActivityController.locationIndicatorController.selectedLocationIndicator;
            hasSelectedLocation = locationIndicator != null;
        }
        int firstBarNumber = barsOnScreen.get(0);
        int lastBarNumber = barsOnScreen.get(barsOnScreen.size() - 1);
        float trackEditorLeft  = this.appDataHandler.defaultBarlineLocationOfBar(firstBarNumber);
        float trackEditorRight = this.appDataHandler.defaultBarlineLocationOfBar(lastBarNumber);
        float lastBarWidth = this.appDataHandler.barWidthOfLastVisibleBar(lastBarNumber);
        // Editor width spans from the first visible barline to the last visible barline plus that
        // bar's width, plus the left margin; barlines 600 and 1500 with a last width of 300 give
        // 50 + 900 + 300 = 1250.
        float trackEditorWidth = NotationViewLeftMargin + trackEditorRight - trackEditorLeft + lastBarWidth;

        // Height never falls below screenRect's height, so vertical clamping leaves a zero range
        // for short scores.
        contentHeightInDefaultScale = NotationViewTopMargin + defaultTotalHeightOfVisibleTracks + NotationViewBottomMargin;
        contentHeightInDefaultScale = Math.max(contentHeightInDefaultScale, screenRect.height());

        // A last barline at 3000 gives 50 + 3000 + 1700 = 4750 units, or 3800 DP at zoom 0.8.
        this.contentWidthInDefaultScale = this.NotationViewLeftMargin + this.appDataHandler.defaultBarlineLocationOfBar
                (this.appDataHandler.lastBarlineNumber()) + this.UnclosedBarWidth;

        float currentContentWidthInView = contentWidthInDefaultScale * currentZoomScale;
        float currentContentHeightInView = contentHeightInDefaultScale * currentZoomScale;

        float currentX = contentRect.left;
        float currentY = contentRect.top;

        updateContentRect(currentX, currentY, currentContentWidthInView, currentContentHeightInView);

        if (rebuild) {
            removeAllViews();

            TrackEditorView trackEditorView;
            float trackToTrackMargin = this.appDataHandler.trackToTrackMarginForViewType(0);
            PointF firstTrackOrigin = new PointF(NotationViewLeftMargin + trackEditorLeft,
                    NotationViewTopMargin + this.appDataHandler.defaultOriginYOfTrackInViewType(firstTrackNumberOnScreen(), 0));

            for (int trackNumber : this.tracksOnScreen) {
                trackEditorView = new TrackEditorView(this.appDelegate);
                // trackEditorViewWithTag and updateTracknameLabelLocations find a track's editor
                // by this 1000 + track tag.
                trackEditorView.tag = trackNumber + 1000;
                trackEditorView.trackNumber = trackNumber;
                trackEditorView.oneLineTrack = this.appDataHandler.isOneLineStaffTrackAtIndex(trackNumber);

                addView(trackEditorView);
                float trackHeight = appDataHandler.defaultHeightOfTrack(trackNumber);
                trackEditorView.setLayoutByFrame(firstTrackOrigin.x, firstTrackOrigin.y, trackEditorWidth, trackHeight);

                ChordBarView chordBarView = new ChordBarView(this.appDelegate, this, (short)trackNumber);
                // The chord bar sits 1.5 notehead heights (24) above the track top and is one
                // notehead (16) tall.
                chordBarView.setLayoutByFrame(firstTrackOrigin.x, firstTrackOrigin.y - this.NoteheadHeight * 1.5f, trackEditorWidth, this.NoteheadHeight);
                chordBarView.tag = trackNumber + 2000;

                addView(chordBarView);

                if (showTrackname()) {
                    trackEditorView.setTracknameLabel();
                } else {
                    trackEditorView.removeTracknameLabel();
                }
                // The next track starts below this one plus the margin, matching the spacing
                // summed in the default total height.
                firstTrackOrigin.y += trackHeight + trackToTrackMargin;
            }
            if (editorActivityController.isChordSymbolEntry()) {
                ((ChordCommandController)editorActivityController.currentCommandController()).showChordBars(true);
            }
            // During playback the rebuilt children start non-interactive.
            if (appActivityController.isPlaying) { setEditorActive(false); }

            addView(noteEntryView);
            LocationIndicator editingLocationIndicator = this.editorActivityController.locationIndicatorController.editingLocationIndicator;
            if (editingLocationIndicator != null) {
                addView(editingLocationIndicator);
            }

            LocationIndicator selectedLocationIndicator = this.editorActivityController.locationIndicatorController.selectedLocationIndicator;
            if (selectedLocationIndicator != null) {
                addView(selectedLocationIndicator);
            }
        } else {
            if (this.editorActivityController.isChordSymbolEntry()) {
                ((ChordCommandController)editorActivityController.currentCommandController()).reloadChordButotns();
            }
            invalidate();
        }
    }

    /**
     * For each non-hidden track that currently has a TrackEditorView, moves its name label. It
     * also marks the track selected when the current command code is 42 and that track holds the
     * last selection.
     */
    private void updateTracknameLabelLocations() {

        int numberOfTracks = this.appDataHandler.numberOfTracks();
        TrackEditorView trackEditorView;

        for (int trackNumber = 0; trackNumber < numberOfTracks; trackNumber++) {

            if (this.appDataHandler.isHiddenTrackAtIndex(trackNumber)) { continue; }
            trackEditorView = trackEditorViewWithTag(trackNumber + 1000);

            if (trackEditorView != null) {
                trackEditorView.updateTracknameLabelLocation();
                if (this.editorActivityController.currentCommand() == 42 &&
                        this.editorActivityController.trackNumberOfTheLastSelection() == trackNumber) {
                    trackEditorView.showTrackAsSelected(true);
                }
            }
        }
    }

    /**
     * Toggles interaction of every child, using each type's own method where it has one; this view
     * itself is always left interactive, so dispatchTouchEvent keeps accepting touches for
     * scrolling and zooming.
     */
    public void setEditorActive(boolean flag) {

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof TrackEditorView) {
                ((TrackEditorView) child).setUserInteractionEnable(flag);
            } else if (child instanceof NoteEntryView) {
                ((NoteEntryView)child).setUserInteractionEnable(flag);
            } else if (child instanceof ChordBarView) {
                ((ChordBarView)child).setUserInteractionEnable(flag);
            } else {
                child.setClickable(flag);
                child.setFocusable(flag);
            }
        }
        setUserInteractionEnable(true);
    }

    public void setScrollEnabled() {
        // Reset at every ACTION_DOWN, so a disable lasts only until the next touch begins.
        scrollEnabled = true;
        Log.d(TAG, " = Scroll Enabled =");
    }
    public void setScrollDisabled() {
        scrollEnabled = false;
        Log.d(TAG, " = Scroll Disabled =");
    }

    /**
     * Centers the stored location in the visible editor area and consumes it. At zoom 1.5, a
     * location of (600, 300) with a visible size of 800 × 600 scrolls to (500, 150). scrollTo
     * clamps the target.
     */
    public void scrollToLastWritingLocation() {
        if (lastEditingLocation.x == 0) { return; }

        SizeF visibleEditorSize = this.editorViewSceneController.getVisibleEditorSize();
        float x = lastEditingLocation.x * currentZoomScale - visibleEditorSize.getWidth() / 2;
        float y = lastEditingLocation.y * currentZoomScale - visibleEditorSize.getHeight() / 2;
        scrollTo((int)x, (int)y);
        lastEditingLocation = new PointF(0.0f, 0.0f);
    }

    /**
     * Target x is the bar's barline plus the left margin and line width, scaled, and the vertical
     * offset stays. A barline at 1200 at zoom 0.8 gives (1200 + 50 + 2) × 0.8 = 1001.6, passed as
     * 1001. The move is animated via scrollTo or immediate via showContentFromOrigin; both clamp.
     */
    public void jumpToBar(int barNumber, boolean animation) {

        if (barNumber < barsOnScreen.get(0)) {
            scrollBackward = true;
        } else { scrollBackward = false; }

        float x = this.appDataHandler.defaultBarlineLocationOfBar(barNumber);
        x += NotationViewLeftMargin + DefaultLineWidth;
        x *= currentZoomScale;
        float y = screenRect.top;

        if (animation) {
            scrollTo((int) x, (int) y);
        } else {
            showContentFromOrigin((int) x, (int) y);
        }
        scrollBackward = false;
    }

    /**
     * Immediate form of a scroll step: clamps the offset, sets the translation, updates both
     * rects, recomputes the on-screen lists and rebuilds child views only when the edges of the
     * visible range change.
     */
    private void showContentFromOrigin(int x, int y) {

        float contentWidth  = contentRect.width();
        float contentHeight = contentRect.height();

        // x 5000 with content 4000 wide on a 400 DP screen clamps to 3600.
        float newX = Math.max(0, x);
        float newY = Math.max(0, y);
        newX = Math.min(Math.max(0, contentWidth  - screenSize.getWidth()), newX);
        newY = Math.min(Math.max(0, contentHeight - screenSize.getHeight()), newY);
        Log.d(TAG+" (showContentFromOrigin)", "DP: (" + newX + ", " + newY + ")");

        float[] matrix = new float[9];
        scalingMatrix.getValues(matrix);

        matrix[2] = -newX;
        matrix[5] = -newY;
        scalingMatrix.setValues(matrix);
        showCurrentMatrixValues(matrix);

        updateContentRect(matrix[2], matrix[5], contentWidth, contentHeight);
        updateScreenRectOrigin(newX, newY);

        int previousTrackCount = tracksOnScreen.size();
        int firstTrackOnScreen = -1;
        int lastTrackOnScreen  = -1;
        
        if (previousTrackCount > 0) {
            firstTrackOnScreen = tracksOnScreen.get(0);
            lastTrackOnScreen  = tracksOnScreen.get(previousTrackCount - 1);
        }
        updateTracksOnScreen();

        boolean tracksChanged = false;
        if (tracksOnScreen.size() > 0) {
            tracksChanged = tracksOnScreen.get(0) != firstTrackOnScreen;
            if (tracksOnScreen.get(tracksOnScreen.size() - 1) != lastTrackOnScreen) {
                tracksChanged = true;
            }
        }

        int firstBarOnScreen = barsOnScreen.get(0);
        int lastBarOnScreen  = barsOnScreen.get(barsOnScreen.size() - 1);
        updateBarsOnScreen();

        boolean onScreenItemsChanged = barsOnScreen.get(0) != firstBarOnScreen || tracksChanged;
        if (barsOnScreen.get(barsOnScreen.size() - 1) != lastBarOnScreen) {
            onScreenItemsChanged = true;
        }

        setEditorViewsWithOptions(onScreenItemsChanged);
        updateTracknameLabelLocations();
        editorActivityController.setJumpToBarButtonNumber(firstBarNumberOnCurrentScreen());
        invalidate();
    }

    /**
     * Prefers the eraser's center when an eraser is shown, otherwise the editing indicator's
     * center; with neither, the previous value is kept.
     */
    public void storeLastEditingLocation() {

        if (this.editorActivityController.eraserController != null && this.editorActivityController.eraserController.eraser != null) {
            this.lastEditingLocation = this.editorActivityController.eraserController.eraserCenter();
        } else {
            LocationIndicator locationIndicator = this.editorActivityController.locationIndicatorController.editingLocationIndicator;
            if (locationIndicator != null) {
                this.lastEditingLocation = locationIndicator.getCenter();
            }
        }
    }

    /**
     * (0, 0) is the value scrollToLastWritingLocation treats as nothing stored.
     */
    public void resetLastEditingLocation() {
        lastEditingLocation = new PointF(0, 0);
    }

    /**
     * Affects only later pinch steps; the current zoom is not clamped to the new limit.
     */
    public void updateMinZoomScale(float minZoomScale) {
        this.MinZoomScale = minZoomScale;
    }

    /**
     * Linear search over children; returns null when the track had no view in the last rebuild.
     */
    public TrackEditorView trackEditorViewWithTag(int tag) {

        TrackEditorView trackEditorView;

        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child instanceof  TrackEditorView) {
                trackEditorView = (TrackEditorView)child;
                if (trackEditorView.tag == tag) {
                    return trackEditorView;
                }
            }
        }
        return null;
    }

    /** Stops a fling or animated scroll, as a new touch does. */
    public void abortScrolling() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    public void showNoteEntryView(PointF entryPoint, int color) {
        Log.d(TAG + " *** showNoteEntryView ", " is Called ***");
        // Centers noteEntryView on the given point in its own frame units, then shows it in the
        // given color.
        noteEntryView.setLayoutByCenter(entryPoint.x, entryPoint.y);
        noteEntryView.showWithColor(color);
    }

    public int barNumberAtTouchedPoint(PointF point) {
        // The data handler is queried with the offset from the left margin, so touch x 350 asks
        // for location 300.
        return this.appDataHandler.barNumberOfLocation(point.x - this.NotationViewLeftMargin);
    }

    public void updateTracknameLabelOfTrack(int trackNumber) {
        // Does nothing when the track has no view.
        TrackEditorView trackEditorView = trackEditorViewWithTag(trackNumber + 1000);
        if (trackEditorView != null) { trackEditorView.setTracknameLabel(); }
    }


}
