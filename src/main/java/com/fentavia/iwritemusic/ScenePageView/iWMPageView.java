/*
 * Shows score pages side by side in a horizontal strip inside a FrameLayout, with drag and fling
 * to pan and pinch to zoom. createPages asks native code for page and paper sizes and, when PDF
 * output is enabled, renders every page into a PDF file while recording each page's line count.
 * fillScreenWithPage then sets the zoom and offset in scalingMatrix for one page. Touches reach
 * onInterceptTouchEvent first, which feeds the gesture detectors. Each accepted scroll step, fling
 * frame or pinch step rewrites scalingMatrix, contentRect and screenRect, then calls layoutViews
 * to add or remove PageImageView children for the pages that intersect screenRect.
 */
package com.fentavia.iwritemusic.ScenePageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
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
import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.Tools.Zoomer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class iWMPageView extends FrameLayout {
    private static final String TAG = "[iWMPageView]";
    /**
     * When true, the touch and gesture code logs each decision it takes. Nothing in this class
     * ever changes it.
     */
    private boolean debugEventHandling = true;

    // *************************************************************
    // *  app Delegates
    // ************************************************************
    private iWriteMusicAppDelegate appDelegate = (iWriteMusicAppDelegate)iWriteMusicAppDelegate.getAppContext();
    /**
     * These are read while instance fields initialise, which happens right after the FrameLayout
     * super constructor returns and before the constructor body runs.
     */
    private iWMDataHandler appDataHandler = appDelegate.appDataHandler;
    private iWMActivityController appActivityController = appDelegate.appActivityController;

    // *************************************************************
    // *  Controllers
    // ************************************************************
    private PageViewSceneController pageViewSceneController;

    /**
     * The controller must be set before the first non-empty size change. onSizeChanged calls
     * startsControlling on it, and fillScreenWithPage and layoutViews both call
     * setJumpToPageButtonNumber on it.
     */
    public void setPageViewSceneController(PageViewSceneController controller) {
        pageViewSceneController = controller;
    }

    // *************************************************************
    // *  Screen Coordinates Attributes
    // ************************************************************
    public PointF touchPoint, touchPointInScreen;
    /**
     * Frame of this view in the parent's pixel coordinates, applied only by setNeedsLayout.
     * onSizeChanged first sets it to (0, 0, w, h).
     */
    public float left, top, right, bottom;
    // --- Pages --- //
    private ArrayList<Integer> numberOfLinesInPages = new ArrayList<Integer>();
    /**
     * Gap between neighbouring pages, in the same units as paperSize. Half of it sits before the
     * first page, and every later page is shifted by paper width plus one full gap.
     */
    public static float PageToPageMargin = 8.0f ;
    // --- Coordinate Compensation Ratio --- //
    public final float scaleAdjustmentByScreenDensity = getResources().getDisplayMetrics().density;
    // --- Content Area --- //
    private float contentWidthInDefaultScale = 0f, contentHeightInDefaultScale = 0f;
    private float defaultTotalHeightOfVisibleTracks;
    // --- Visible Area --- //
    private SizeF screenSize = new SizeF(0, 0);
    /**
     * The whole strip of pages in screen dp. Its origin is the matrix translation, so it moves
     * opposite to screenRect while scrolling.
     */
    private RectF contentRect = new RectF();;
    /**
     * The visible window expressed in content coordinates. Its origin is the current scroll offset
     * and its size always equals screenSize.
     */
    private RectF screenRect = new RectF();;
    /**
     * Half of the empty space left when the zoomed page is narrower or shorter than the screen,
     * and never below 0. Scroll clamping uses its negative as the lowest allowed origin, so a
     * small page can sit centred.
     */
    private float pageViewHorizontalMarginInCurrentZoomScale;
    private float pageViewVerticalMarginInCurrentZoomScale;
    private Paint painter = new Paint();

    // *************************************************************
    // *  Gesture detector Attributes
    // ************************************************************
    ScaleGestureDetector mScaleGestureDetector;
    GestureDetector mGestureDetector;
    private VelocityTracker mTracker;
    private Scroller mScroller;
    /**
     * These come from ViewConfiguration, scaled to the display, so all three are in pixels.
     */
    private int mMaximumVelocity;
    private int mMinimumVelocity;
    private int mTouchSlop;
    /**
     * Touch position in screen dp at ACTION_DOWN. runSwipeGestureDetector compares it with the
     * latest touch 250 ms later.
     */
    public PointF firstTouchPoint;
    RectF mScrollerStartRect = new RectF();
    /**
     * onScroll moves content only when swipeGestureDetected and scrollEnabled are both true.
     * runSwipeGestureDetector sets exactly one of the two outcomes for each gesture.
     */
    private boolean swipeGestureDetected = false;
    /**
     * Set by onScroll and by each scrollWithAnimation frame, and cleared when the Scroller
     * finishes or a new finger goes down. While true, touch events are kept from the children.
     */
    public boolean scrollingInProgress = false;
    private boolean scrollEnabled = true;
    private boolean scrollBackward = false;

    // *************************************************************
    // *   Tracking Zoom and Scroll Attributes
    // ************************************************************
    PointF mZoomCenter = new PointF();
    /**
     * Total zoom applied to page coordinates. fillScreenWithPage sets it directly, and onScale
     * multiplies it by each pinch step, clamped to the min and max bounds.
     */
    public float currentZoomScale = 1.0f;
    public boolean zoomingInProgress = false;
    private boolean multiTouchDetected = false;
    /**
     * Both bounds are set in createPages. onScale drops any step whose result lands on either
     * bound.
     */
    private float minZoomScale, maxZoomScale;

    // --- Edge Effects --- //
    boolean mEdgeEffectLeftActive, mEdgeEffectTopActive,
            mEdgeEffectRightActive, mEdgeEffectBottomActive;
    Zoomer mZoomer;
    EdgeEffect mEdgeEffectLeft, mEdgeEffectTop,
            mEdgeEffectRight, mEdgeEffectBottom;

    // *************************************************************
    // *   Scale Adustment by View
    // ************************************************************
    private Matrix scalingMatrix;
    /**
     * When true, the next non-initial size change refits the view to firstPageInView and clears
     * the flag. Otherwise that size change only invalidates.
     */
    boolean mustRespondToDeviceRotation;

    /**
     * Counts the entries recorded by createPages. It stays 0 until createPages has run with PDF
     * output enabled.
     */
    public int numberOfPages() { return numberOfLinesInPages.size(); }
    /**
     * Both arrays come from native code, with index 0 as width and index 1 as height. createPages
     * scales PDF drawing by paperSize[0] / pageSize[0], and the layout code sizes each page from
     * paperSize.
     */
    private float [] pageSize;
    private float [] paperSize;
    /**
     * 1-based numbers of the first and last pages that intersect screenRect. 0 means no page was
     * found.
     */
    private int firstPageInView;
    private int lastPageInView;

    private PointF zoomingCenterInScreen;
    private PointF zoomingCenterInScrollViewAtDefaultScale;
    private PointF lastEditingLocation;
    private PointF zoomCenterInScreen;
    private PointF zoomCenterInScrollViewAtDefaultScale;

    /**
     * createPages calls this with the drawing operator before any page is drawn.
     */
    private native void loadPageDrawingAdaptor(MusicDrawingOperator operator);
    private native float[] currentPaperSize();
    private native float[] currentPageSize();
    /**
     * Returns three values that createPages reads: [0] is the number of lines drawn on this page,
     * [1] is the running line total passed to the next call, and [2] equals 1 while more pages
     * follow.
     */
    private native int[] drawPage(int pageNum, int linesInPrevPages);
    /**
     * Density conversion. For example, with density 2.75, 10 dp becomes 27.5 px, and 27.5 px
     * becomes 10 dp again.
     */
    private float pxFromDP(float dp) { return dp * scaleAdjustmentByScreenDensity;}
    private float dpFromPX(float px) { return px / scaleAdjustmentByScreenDensity;}

    // *************************************************************
    // *   Set Layout
    // ************************************************************
    public void setLayout(float leftOrigin, float topOrigin, float rightOrigin, float bottomOrigin) {
        // Only stores the frame. Nothing moves on screen until setNeedsLayout is called.
        left = leftOrigin; top = topOrigin; right = rightOrigin; bottom = bottomOrigin;
    }

    /**
     * Keeps the current width and height and moves the frame so its centre is (x, y). For example,
     * frame (0,0,100,60) centred at (200,100) becomes (150,70,250,130).
     */
    public void setLayoutByCenter(float x, float y) {
        float mWidth = right - left ;
        float mHeight = bottom - top ;
        left = x - mWidth / 2 ;
        top = y - mHeight / 2 ;
        right = left + mWidth ;
        bottom = top + mHeight ;
    }

    public void setLayoutByFrame(float x, float y, float width, float height) {
        left = x ; top = y ; right = x + width ; bottom = y + height ;
    }

    /**
     * Only the origin moves. The width and height always come from screenSize. A negative origin
     * is logged as an error but still stored.
     */
    private void updateScreenRectOrigin(float newOriginX, float newOriginY) {
        if ( ( newOriginX < 0 ) || ( newOriginY < 0 ) ) {
            Log.e("[iWMPageView]updateScreenRectOrigin", "!!! Time to Check !!!") ;
        }
        screenRect.left = newOriginX ;
        screenRect.top = newOriginY ;
        screenRect.right = newOriginX + screenSize.getWidth() ;
        screenRect.bottom = newOriginY + screenSize.getHeight() ;
        Log.d("[iWMPageView]",
                "Updated screenRect Origin (" + screenRect.left +", " + screenRect.top + ")") ;
    }

    /**
     * A width or height below 100 is logged as an error but still stored.
     */
    private void updateContentRect(float originX, float originY, float width, float height) {
        if ( (width < 100) || (height < 100) ) {
            Log.e("[iWMPageView]", "!!! Time To Check !!!") ;
        }

        contentRect.left = originX ;
        contentRect.top = originY ;
        contentRect.right = originX + width ;
        contentRect.bottom = originY + height ;
        Log.d("[iWMPageView]", "(updateContentRect: " + originX +  ", " + originY + ", " +
                width + ", " + height + ")") ;
    }

    private void showCurrentGraphicalParams() {
        Log.e("[iWMPageView]", "------------ (( PageView Current Graphical Params )) -------------");
        Log.e("[iWMPageView]", "View Rect (" + left + ", " + top + ", " + right + ", " + bottom + ")");
        Log.e("[iWMPageView]", "screenRect (" + screenRect.left + ", " + screenRect.top + ", " +
                screenRect.right + ", " + screenRect.bottom + ")");
        Log.e("[iWMPageView]", "contentRect Origin (" + contentRect.left + ", " + contentRect.top + ")" +
                ", size(" + contentRect.width() + ", " + contentRect.height() + ")");
        Log.e("[iWMPageView]", "----------------------------------------------------------------------");
    }

    /**
     * Visible area in unzoomed units. For example, a 400 dp wide screen at zoom 2 covers 200 units
     * of page width.
     */
    public SizeF scaledScreenSize() {
        return new SizeF( screenSize.getWidth() / currentZoomScale, screenSize.getHeight() / currentZoomScale);
    }

    /**
     * Maps a screen dp point back into page content coordinates through the inverse of
     * scalingMatrix. If the matrix cannot be inverted, Matrix.invert leaves transformer as
     * identity and the point comes back unchanged. For example, with scale 2 and x translation
     * -100, screen (50,20) maps to (75,10).
     */
    public PointF pointInPageView(PointF pointInScreen) {
        Matrix transformer = new Matrix();
        scalingMatrix.invert(transformer);
        float[] points = new float[]{pointInScreen.x, pointInScreen.y};
        transformer.mapPoints(points);
        return new PointF(points[0], points[1]);
    }

    public void setNeedsLayout() {
        // Rounds the float frame to whole pixels by adding 0.5 before truncating. For example,
        // 10.6 becomes 11 and 10.4 becomes 10.
        layout((int)(left + 0.5f), (int)(top + 0.5f), (int)(right + 0.5f), (int)(bottom + 0.5f));
    }

    // *************************************************************
    // *  Computing Geometric values
    // ************************************************************
    public PointF getCenter() {
        return new PointF((left + right) / 2.0f, (top + bottom) / 2.0f);
    }

    public PointF getOrigin() {
        return new PointF(left, top);
    }

    /**
     * Width and height are derived from the stored frame, not from the laid-out size.
     */
    public SizeF getSize() { return new SizeF(right - left, bottom - top); }

    /**
     * Clickable and focusable are always switched together.
     */
    public void setUserInteractionEnable(boolean state) { setClickable(state); setFocusable(state); }

    public boolean isHidden() { return getVisibility() != VISIBLE; }

    // ============================================================================================
    // =  Override: Constructor
    // ============================================================================================
    public iWMPageView(Context context) { this(context, null); }

    public iWMPageView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    /**
     * The detector listeners are instance fields that initialise before this body runs, so they
     * are non-null when passed to the detectors here.
     */
    public iWMPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(appDelegate.getColor(R.color.iWMPageViewBackgroundColor));
        mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);
        // ViewGroups skip onDraw by default. Clearing this flag lets onDraw run.
        setWillNotDraw(false);
        scalingMatrix = new Matrix();

        mScroller = new Scroller(getContext());
        ViewConfiguration mConfig = ViewConfiguration.get(getContext());
        mMinimumVelocity = mConfig.getScaledMinimumFlingVelocity();
        mMaximumVelocity = mConfig.getScaledMaximumFlingVelocity();
        mTouchSlop = mConfig.getScaledTouchSlop();
        // The first onSizeChanged after this only invalidates or initialises the view. It does not
        // refit a page.
        mustRespondToDeviceRotation = false;

        mEdgeEffectLeft = new EdgeEffect(context); mEdgeEffectTop = new EdgeEffect(context);
        mEdgeEffectRight = new EdgeEffect(context); mEdgeEffectBottom = new EdgeEffect(context);
    }

    // ============================================================================================
    // =  Override: onLayout
    // ============================================================================================
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are not used. Each PageImageView child lays itself out from its own
        // stored frame, and any other kind of child is left where it is.
        Log.e(TAG, "+ + + onLayout (Layouting Subviews) + + +");
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof PageImageView) {
                PageImageView aPageImageView = (PageImageView)child;
                aPageImageView.setNeedsLayout();
            }
        }
    }

    // ============================================================================================
    // =  Override: onSizeChanged
    // ============================================================================================
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.e("[iWMPageView] (onSizeChanged)", "(" + oldw + ", " + oldh + ") -> (" + w + ", " + h + ")") ;

        // Screen geometry is kept in dp. For example, 1080x1920 px at density 3 becomes 360x640.
        float newWidth = dpFromPX(w);
        float newHeight = dpFromPX(h);

        screenSize = new SizeF(newWidth, newHeight);

        // Treats this as the first real size whenever either old dimension was 0. The pixel frame,
        // contentRect and screenRect are reset to fill the screen at origin, and then the
        // controller is told to start.
        if (oldw * oldh == 0) {
            left = 0;
            top = 0;
            right = w;
            bottom = h;

            updateContentRect(0, 0, newWidth, newHeight);
            updateScreenRectOrigin(0, 0);

            pageViewSceneController.startsControlling();
        } else {
            if (mustRespondToDeviceRotation) {
                fillScreenWithPage(firstPageInView);
                mustRespondToDeviceRotation = false;
            } else {
                invalidate();
            }
        }
    }

    // ============================================================================================
    // =  Override: onDraw
    // ============================================================================================
    @Override
    protected void onDraw(Canvas canvas) {
        // setMatrix replaces the canvas transform with a pure density scale, so dp coordinates
        // land on pixels.
        Matrix mx0 = new Matrix() ;
        mx0.postScale(scaleAdjustmentByScreenDensity, scaleAdjustmentByScreenDensity);
        canvas.setMatrix(mx0);

        boolean isClipped = true;
        // canvas.save() will return the current stack count which
        // you can pass to canvas.restoreToCount() to restore
        // translation, scale rotation, and clip states (not pixels)
        // beyond this point

        int clipStateCount = canvas.save();
        // The clip is saved and restored before the zoom matrix is concatenated. When this method
        // returns, the canvas carries only the density scale followed by scalingMatrix.
        if (isClipped) {
            // clip using screen rect
            canvas.clipRect(screenRect);
        }

        // Restore the saved clip state
        canvas.restoreToCount(clipStateCount);

        // Apply the zoom and scroll matrix
        canvas.concat(scalingMatrix);
    }

    /**
     * Logs a 3x3 matrix row by row. In Android's layout, indices 0 and 4 are the x and y scales
     * and indices 2 and 5 are the translations.
     */
    void showCurrentMatrixValues(float [] values) {
        Log.d("[iWMPageView]", "-------- (( current Matrix Values )) -----------") ;
        Log.d("[iWMPageView]", "current Matrix values("
                + values[0] + ", " +  values[1] + ", " +  values[2] + ")") ;
        Log.d("[iWMPageView]", "current Matrix values("
                + values[3] + ", " +  values[4] + ", " +  values[5] + ")") ;
        Log.d("[iWMPageView]", "current Matrix values("
                + values[6] + ", " +  values[7] + ", " +  values[8] + ")") ;
        Log.d("[iWMPageView]", "-----------------------------------------------") ;
    }

    // ============================================================================================
    // =  Override: dispatchTouchEvent
    // ============================================================================================
    @Override
    public boolean dispatchTouchEvent (MotionEvent event) {
        // This view's own gesture handling runs first. When it claims an event, no child sees that
        // event.
        if (onInterceptTouchEvent(event)) {
            return true;
        }
        // Pass event to Children
        int subViewNum = getChildCount() ;
        // Children are offered the event in index order. The first visible child that handles it
        // ends the dispatch.
        for ( int i = 0; i < subViewNum; i++) {
            View subview = getChildAt(i) ;
            if (subview == null) {
                Log.e("[iWMPageView]", "found null child View (dispatchTouchEvent)");
            } else {
                if ((subview.getVisibility() == VISIBLE) && (subview.dispatchTouchEvent(event))) {
                    // subview handled the event ;
                    return true ;
                }
            }
        }
        // at least this view should handle Touch event
        this.onTouchEvent(event) ;
        // Always reports the event as handled, whatever onTouchEvent returns, so this view keeps
        // receiving the rest of the gesture.
        return true ;
    }

    // ============================================================================================
    // =  Override: onInterceptTouchEvent
    // ============================================================================================
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every event refreshes touchPointInScreen (dp) and touchPoint (content coordinates).
        // runSwipeGestureDetector later reads the refreshed screen point.
        PointF touchPointInView = new PointF(event.getX(), event.getY()) ;
        touchPointInScreen = new PointF(dpFromPX(touchPointInView.x), dpFromPX(touchPointInView.y)) ;
        touchPoint = pointInPageView(touchPointInScreen);

        switch (event.getActionMasked()) {
            // touched location
            case (MotionEvent.ACTION_DOWN):
                // A new gesture clears all flags left over from the previous one.
                scrollEnabled = true;
                swipeGestureDetected = false;
                scrollingInProgress = false;
                zoomingInProgress = false;
                multiTouchDetected = false;
                releaseEdgeEffects();
                postInvalidateOnAnimation();
                firstTouchPoint = touchPointInScreen;
                // After 250 ms the swipe check compares the latest touch with firstTouchPoint.
                // Until then swipeGestureDetected stays false, so onScroll refuses to move. The
                // Handler posts to the looper of the thread that receives touches.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runSwipeGestureDetector();
                    }
                }, 250);
                // One tracker is reused across gestures and cleared at each ACTION_DOWN. It is
                // only recycled after a fling or a cancel.
                if (mTracker == null) {
                    mTracker = VelocityTracker.obtain();
                } else {
                    mTracker.clear();
                }
                mTracker.addMovement(event);
                // A touch stops a running fling or scroll. Once the animation is aborted, the next
                // scrollWithAnimation tick finds the Scroller finished and ends its loop.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mGestureDetector.onTouchEvent(event);
                if (scrollingInProgress) {
                    // Non-zero means that the Event is processed.
                    return true;
                }
                mScaleGestureDetector.onTouchEvent(event);
                if (zoomingInProgress) {
                    // Non-zero means that the Event is processed.
                    return true;
                }

                break;
            // On moves the scale detector is fed first, so a pinch in progress takes priority over
            // panning.
            case MotionEvent.ACTION_MOVE:
                mScaleGestureDetector.onTouchEvent(event);
                if (zoomingInProgress) {
                    // Non-zero means that the Event is processed.
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                if (scrollingInProgress) {
                    // Non-zero means that the Event is processed.
                    return true;
                }
                // More than one pointer marks the gesture as multi-touch. From then on, every move
                // and the final release are kept from the children.
                if (event.getPointerCount() > 1) {
                    if (debugEventHandling)
                        Log.d(TAG + " (onInterceptTouchEvent)", "* MultiTouch detected *");
                    multiTouchDetected = true;
                }

                if (debugEventHandling)
                    Log.d(TAG + " (onInterceptTouchEvent)", "  * found Zooming(" +
                            zoomingInProgress + ") Scrolling(" + scrollingInProgress + ") MultiTouch(" +
                            multiTouchDetected + ")");
                if (zoomingInProgress || multiTouchDetected) {
                    if (debugEventHandling)
                        Log.d(TAG + " (onInterceptTouchEvent)", "=== Event Handling is intercepted ===");
                    return true;
                }
                // add Tracker Movement for Fling Gesture
                mTracker.addMovement(event);
                if (scrollingInProgress) {
                    if (debugEventHandling)
                        Log.d(TAG + " (onInterceptTouchEvent)", "=== Event Handling is intercepted ===");
                    return true;
                }
                break;
            // Checks run in a fixed order: zoom, then scroll, then multi-touch. A drag that
            // produced onScroll steps leaves scrollingInProgress true, so such a release returns
            // here and the fling code below runs only when no scroll step was taken.
            case (MotionEvent.ACTION_UP):
                if (debugEventHandling)
                    Log.d(TAG + " (onInterceptTouchEvent)", "  * is handling ACTION_UP *");
                if (debugEventHandling)
                    Log.d(TAG + " (onInterceptTouchEvent)", "  * found Zooming(" +
                            zoomingInProgress + ") Scrolling(" + scrollingInProgress + ") MultiTouch(" +
                            multiTouchDetected + ")");
                if (zoomingInProgress) {
                    mScaleGestureDetector.onTouchEvent(event);
                    Log.d(TAG + " (onInterceptTouchEvent)", "=== Event Handling is intercepted for Zooming ===");
                    return true;
                }
                if (scrollingInProgress) {
                    mGestureDetector.onTouchEvent(event);
                    if (debugEventHandling)
                        Log.d(TAG + " (onInterceptTouchEvent)", "=== Event Handling is intercepted for Scrolling ===");
                    return true;
                }
                if (multiTouchDetected) {
                    if (debugEventHandling)
                        Log.d(TAG + " (onInterceptTouchEvent)", "=== Event Handling is intercepted for Multi Touch ===");
                    return true;
                }

                // At first, compute Fling  Gesture
                    mTracker.addMovement(event);
                    // Velocity is measured in pixels per second and capped at the maximum fling
                    // speed. A fling starts when the summed absolute components exceed ten times
                    // the minimum. For example, with a minimum of 50, vx -300 plus vy 250 gives
                    // 550, which is above 500 and flings.
                    mTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int initialXVelocity = (int) mTracker.getXVelocity();
                    int initialYVelocity = (int) mTracker.getYVelocity();
                    if ((Math.abs(initialXVelocity) +
                            Math.abs(initialYVelocity) > mMinimumVelocity * 10)) {
                        // The Scroller works in pixels, so the origin and bounds are converted
                        // from dp. The lowest origin is the negative centring margin and the
                        // highest is content size minus screen size, never below 0. Velocities are
                        // negated because a finger moving right moves the window left.
                        int startX = (int) pxFromDP(screenRect.left);
                        int startY = (int) pxFromDP(screenRect.top);
                        int minX = -(int) pxFromDP(pageViewHorizontalMarginInCurrentZoomScale);
                        int minY = -(int) pxFromDP(pageViewVerticalMarginInCurrentZoomScale);
                        int maxX = (int) pxFromDP(Math.max(0, (contentRect.width() - screenSize.getWidth())));
                        int maxY = (int) pxFromDP(Math.max(0, (contentRect.height() - screenSize.getHeight())));

                        mScroller.fling(startX, startY, -initialXVelocity, -initialYVelocity,
                                minX, maxX, minY, maxY);

                        if (debugEventHandling)
                            Log.d(TAG + " (onInterceptTouchEvent)", "> > > Fling Gesture Detected : start(" +
                                    startX + ", " + startY + ") > > >");

                        // The first animation frame sets scrollingInProgress, so the check below
                        // keeps this release from the children.
                        scrollWithAnimation();

                        if (mTracker != null) {
                            mTracker.recycle();
                            mTracker = null;
                        }
                    }

                // Finally
                if (scrollingInProgress) {
                    if (debugEventHandling)
                        Log.d(TAG + " (onInterceptTouchEvent)", "=== Event Handling is intercepted ===");
                    return true;
                }
                break;

            // On cancel the tracker is released. The next ACTION_DOWN obtains a fresh one.
            case (MotionEvent.ACTION_CANCEL):
                if (debugEventHandling)
                    Log.d(TAG + " (onInterceptTouchEvent)", "  * is handling ACTION_CANCEL *");

                if (mTracker != null) {
                    mTracker.recycle();
                    mTracker = null;
                }
                break;
        }
        // Passing Event to Next Handlers
        if (debugEventHandling)
            Log.d(TAG + " (onInterceptTouchEvent)", "  * is Passing Event to Next Handlers *");
        // Returning false lets dispatchTouchEvent go on to offer the event to the children.
        return false;
    }

    // ============================================================================================
    // =  Override: onTouchEvent
    // ============================================================================================
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (debugEventHandling) Log.d(TAG + " (onTouchEvent)", "*** is Called ***");
        final int index = event.getActionIndex();
        final int action = event.getActionMasked();
        final int pointerId = event.getPointerId(index);

        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                // Process Command in previous handler
                break;

            case (MotionEvent.ACTION_MOVE):
                // During a zoom, scroll or multi-touch gesture the event is reported as consumed.
                // dispatchTouchEvent in this class ignores this return value either way.
                if (zoomingInProgress || scrollingInProgress || multiTouchDetected) {
                    if (debugEventHandling)
                        Log.d(TAG + " (onTouchEvent)", "  * is skipping Command Handing *");
                    return true;
                }
                break;

            case (MotionEvent.ACTION_UP):
                if (zoomingInProgress || scrollingInProgress || multiTouchDetected) {
                    if (debugEventHandling)
                        Log.d(TAG + " (onTouchEvent)", "  * is skipping Command Handing *");
                    return true;
                }
                break;
        }
        // Pass event to Next Handlers
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // x and y are added to the current origin in pixels rather than used as an absolute
        // position. The target is clamped to the same range the fling uses. For example, an origin
        // of 100 dp at density 2 is 200 px, and x = 50 gives 250 px when the maximum is 300, so dx
        // is 50.
        float originX = pxFromDP(screenRect.left);
        float originY = pxFromDP(screenRect.top);
        float cWidth = contentRect.width();
        float cHeight = contentRect.height();
        float sWidth = screenSize.getWidth();
        float sHeight = screenSize.getHeight();
        final float minMarginX = -pxFromDP(pageViewHorizontalMarginInCurrentZoomScale);
        final float minMarginY = -pxFromDP(pageViewVerticalMarginInCurrentZoomScale);
        final float maxMarginX = pxFromDP(Math.max(0, (cWidth - sWidth)));
        final float maxMarginY = pxFromDP(Math.max(0, (cHeight - sHeight)));

        float newOriginX = Math.min(maxMarginX, Math.max(minMarginX, x + originX));
        float newOriginY = Math.min(maxMarginY, Math.max(minMarginY, y + originY));

        mScroller.startScroll((int)originX, (int)originY,
                (int)(newOriginX - originX), (int)(newOriginY - originY));

        if (debugEventHandling)
            Log.d(TAG + " (scrollTo)", "> > > called to Scroll from (" +
                    originX + ", " + originY + ") to (" + x + ", " + y + ") > > >");

        scrollWithAnimation();
    }

    /**
     * Each tick reads the Scroller's pixel position and writes its negative dp value into the
     * matrix translation, leaving the scale untouched. It then moves contentRect and screenRect,
     * relays the pages and reposts itself 10 ms later until the Scroller is finished. For example,
     * getCurrX 300 at density 2 gives translation -150 and screenRect.left 150.
     */
    private void scrollWithAnimation() {
        if (mScroller.computeScrollOffset()) {
            int newOriginX = mScroller.getCurrX();
            int newOriginY = mScroller.getCurrY();

            if (debugEventHandling)
                Log.d("[iWMPageView]",
                        "> > > (scrollWithAnimation) === (" + newOriginX + ", " + newOriginY + ") ===");

            scrollingInProgress = true;

            float [] values = new float[9];
            scalingMatrix.getValues(values);
            values[Matrix.MTRANS_X] = -dpFromPX(newOriginX);
            values[Matrix.MTRANS_Y] = -dpFromPX(newOriginY);
            scalingMatrix.setValues(values);

            float cWidth = contentRect.width();
            float cHeight = contentRect.height();

            updateContentRect(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y], cWidth, cHeight);
            updateScreenRectOrigin(dpFromPX(newOriginX), dpFromPX(newOriginY));

            layoutViews(false);
            invalidate();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollWithAnimation();
                }
            }, 10);

        } else {
            scrollingInProgress = false;
            if (debugEventHandling)
                Log.d("[iWMPageView]", "> > > scrollWithAnimation (fling / scrollTo) Ended > > >");
        }
    }

    private void runSwipeGestureDetector() {
        if (debugEventHandling) {
            Log.d(TAG, "========= runSwipeGestureDetector ==========");
            Log.d(TAG, "TouchPoint(" + touchPointInScreen.x + ", " + touchPointInScreen.y + ")");
            Log.d(TAG, "firstTouchPoint(" + firstTouchPoint.x + ", " + firstTouchPoint.y + ")");
        }
        // Straight-line distance from the first touch to the latest one, truncated to an int. For
        // example, a move of (6,8) gives 10: a slop of 16 disables scrolling for the rest of the
        // gesture, while a slop of 8 marks a swipe. If the finger lifted before 250 ms, the last
        // reported position is used.
        double distance = Math.hypot((touchPointInScreen.x - firstTouchPoint.x),
                (touchPointInScreen.y - firstTouchPoint.y)) ;
        if (mTouchSlop > (int)distance) {
            if (debugEventHandling)
                Log.d(TAG, "(runSwipeGestureDetector) detected Non-Swipe -> Disabled Scrolling");
            scrollEnabled = false;
        } else {
            swipeGestureDetected = true;
            if (debugEventHandling)
                Log.d(TAG, "(runSwipeGestureDetector) detected SwipeGesture");
        }
    }

    private void releaseEdgeEffects() {
        // Clears all four active flags and lets every edge glow fade.
        mEdgeEffectBottomActive = mEdgeEffectRightActive =
                mEdgeEffectTopActive = mEdgeEffectLeftActive = false;
        mEdgeEffectLeft.onRelease();
        mEdgeEffectTop.onRelease();
        mEdgeEffectRight.onRelease();
        mEdgeEffectBottom.onRelease();
    }

    // ============================================================================================
    // =  Gesture Handling
    // ============================================================================================
    // --- Treats Scroll Gesture --- //
    private final GestureDetector.OnGestureListener mGestureListener =
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                        float distanceX, float distanceY) {
                    // GestureDetector passes distances as the previous position minus the current
                    // one, in pixels. A finger moving left therefore gives a positive distanceX,
                    // which is converted to dp and added to the origin.
                    if (debugEventHandling)
                        Log.d(TAG, "(onScroll) detected Scroll Gesture > > > > >");
                    // Three gates must all pass before content moves: no pinch running, the
                    // gesture not ruled a tap, and the swipe check already passed.
                    if (zoomingInProgress) {
                        if (debugEventHandling)
                            Log.d(TAG, "(onScroll) > > > > > No Action performed (zoomingInProgress) ");
                        return false;
                    }
                    if (!scrollEnabled) {
                        if (debugEventHandling)
                            Log.d(TAG, "(onScroll) > > > > >  scrolling isn't allowed now.");
                        return false;
                    }
                    if (!swipeGestureDetected) {
                        if (debugEventHandling)
                            Log.d(TAG, "(onScroll) > > > > >  Not yet considered as Scroll Gesture.");
                        return false;
                    }

                    scrollingInProgress = true;
                    float distanceXDP = dpFromPX(distanceX), distanceYDP = dpFromPX(distanceY);
                    if (debugEventHandling)
                        Log.d(TAG, " (onScroll) received : dX = " + distanceX +
                                "(DP:" + distanceXDP + "), dY = " + distanceY + "(DP:" + distanceYDP + ")");

                    float oX = screenRect.left;
                    float oY = screenRect.top;
                    float sWidth = screenSize.getWidth();
                    float sHeight = screenSize.getHeight();

                    if (debugEventHandling)
                        Log.d("[iWMPageView]",
                                " (onScroll) current screenSize in DP (" + sWidth + ", " + sHeight + ")");

                    float cWidth = contentRect.width();
                    float cHeight = contentRect.height();

                    // compute new origin of screenRect
                    if (debugEventHandling)
                        Log.d("[iWMPageView](onScroll)",
                                "requested distination (" + (oX + distanceXDP) + ", " + (oY + distanceYDP) + ")");

                    // Clamp range for the origin. For example, with margin 20, content width 1000
                    // and screen width 400, x may range from -20 to 600, so origin 590 plus 30
                    // stops at 600.
                    final float minMarginX = -pageViewHorizontalMarginInCurrentZoomScale;
                    final float minMarginY = -pageViewVerticalMarginInCurrentZoomScale;
                    final float maxMarginX = Math.max(0, (cWidth - sWidth));
                    final float maxMarginY = Math.max(0, (cHeight - sHeight));

                    float newOriginX = Math.min(maxMarginX, Math.max(minMarginX, distanceXDP + oX));
                    float newOriginY = Math.min(maxMarginY, Math.max(minMarginY, distanceYDP + oY));

                    if ((newOriginX < 0) || (newOriginY < 0)) {
                        Log.e("[iWMPageView](onScroll) !!! Found Invalid Value !!!",
                                "current (" + oX + ", " + oY + "), new(" + newOriginX +
                                        ", " + newOriginY + ")");
                    } else {
                        Log.d("[iWMPageView] (onScroll)",
                                "current (" + oX + ", " + oY + "), new(" + newOriginX +
                                        ", " + newOriginY + ")");
                    }

                    // Only the translation entries, indices 2 and 5, are replaced, so the zoom is
                    // kept. Translation is the negative of the new screen origin.
                    float [] values = new float[9];
                    scalingMatrix.getValues(values);
                    values[2] = -newOriginX;
                    values[5] = -newOriginY;
                    scalingMatrix.setValues(values);
                    showCurrentMatrixValues(values);

                    updateContentRect(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y], cWidth, cHeight);
                    updateScreenRectOrigin(newOriginX, newOriginY);

                    layoutViews(false);
                    invalidate();

                    if (debugEventHandling)
                        Log.d("[iWMPageView]", "> > > (onScroll) finished the task //////");

                    return true;
                }
            };

    private final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                // Sum of the x and y spans at the last accepted step. The ratio against the
                // current span gives the incremental zoom factor.
                float lastSpan;

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {

                    if (debugEventHandling)
                        Log.d("[iWMPageView]", "(onScalingBegin) zooming Gesture is detected > > > > >");
                    zoomingInProgress = true;
                    float userSpanX = detector.getCurrentSpanX();
                    float userSpanY = detector.getCurrentSpanY();
                    lastSpan = userSpanX + userSpanY;

                    // The focus point is kept in pixels.
                    mZoomCenter.set(detector.getFocusX(), detector.getFocusY());

                    if (debugEventHandling) {
                        Log.d(TAG, "(onScale Began) ScaleFactor: " + currentZoomScale);
                        Log.d(TAG, "(onScale Began) ZoomCenter (" + mZoomCenter.x + ", " + mZoomCenter.y + ")");
                    }
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (debugEventHandling)
                        Log.d("[iWMPageView]", "= = =  (onScale) Zooming is in Progress = = = ");
                    float [] values = new float[9];
                    scalingMatrix.getValues(values);
                    showCurrentMatrixValues(values);

                    float currentSpanX = detector.getCurrentSpanX();
                    float currentSpanY = detector.getCurrentSpanY();
                    float userSpan = currentSpanX + currentSpanY;
                    // For example, a last span of 400 and a current span of 440 give a factor of
                    // 1.1, so zoom 1.0 becomes 1.1.
                    float scaleFactor = userSpan / lastSpan;

                    float updatedZoomScale = currentZoomScale * scaleFactor;
                    updatedZoomScale = Math.max(minZoomScale, updatedZoomScale);
                    updatedZoomScale = Math.min(maxZoomScale, updatedZoomScale);

                    // A step that clamps to either bound is dropped whole. The matrix, zoom and
                    // lastSpan stay unchanged, and the next step is measured against the older
                    // span.
                    if ((updatedZoomScale == minZoomScale) || (updatedZoomScale == maxZoomScale)) {
                        if (debugEventHandling)
                            Log.d(TAG, "(OnScale) reached Max/Min ZoomScale");
                        return true;
                    }

                    float px = detector.getFocusX(), py = detector.getFocusY();
                    // Scales around the finger focus, converted to dp, so the point under the
                    // fingers stays in place on screen.
                    scalingMatrix.postScale(scaleFactor, scaleFactor, dpFromPX(px), dpFromPX(py));
                    scalingMatrix.getValues(values);
                    currentZoomScale = updatedZoomScale;

                    lastSpan = userSpan;

                    // Margins are recomputed for the new zoom from the screen size. For example, a
                    // 400-wide screen with 300-wide paper gives 50 at zoom 1.0 and 0 at zoom 2.
                    float currentWidthInPixel = paperSize[0] ;
                    float currentHeightInPixel = paperSize[1] ;
                    pageViewHorizontalMarginInCurrentZoomScale = Math.max(0,
                            (screenRect.width() - ( currentWidthInPixel) * currentZoomScale) / 2) ;
                    pageViewVerticalMarginInCurrentZoomScale = Math.max(0,
                            (screenRect.height() - (currentHeightInPixel * currentZoomScale)) / 2) ;

                    boolean adjustedOrigin = false ;
                    // A positive translation means the content edge has moved inside the screen.
                    // It is snapped to the centring margin instead.
                    if (values[Matrix.MTRANS_X] > 0) {
                        values[Matrix.MTRANS_X] = pageViewHorizontalMarginInCurrentZoomScale ;
                        adjustedOrigin = true ;
                    }
                    if (values[Matrix.MTRANS_Y] > 0) {
                        values[Matrix.MTRANS_Y] = pageViewVerticalMarginInCurrentZoomScale ;
                        adjustedOrigin = true ;
                    }
                    if (adjustedOrigin) {
                        scalingMatrix.setValues(values);
                        if (debugEventHandling)
                            Log.d("[iWMPageView]", " !!! Origin is adjusted !!!");
                        showCurrentMatrixValues(values);
                    }

                    // The screen origin is the negated translation. The content size is the
                    // default-scale size multiplied by the new zoom.
                    updateScreenRectOrigin(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
                    updateContentRect(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y],
                            contentWidthInDefaultScale * updatedZoomScale,
                            contentHeightInDefaultScale * updatedZoomScale);

                    layoutViews(false);
                    invalidate();

                    if (debugEventHandling)
                        Log.d("[iWMPageView]", "= = = (onScale) finished current task = = = ");

                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    float [] values = new float[9];
                    scalingMatrix.getValues(values);
                    showCurrentGraphicalParams();
                    showCurrentMatrixValues(values);

                    if (debugEventHandling)
                        Log.d("[iWMPageView]", "> > > > > (onScaleEnd) finished Zooming ");
                    zoomingInProgress = false;
                }
            };

    public int createPages() {
        // Both sizes are fetched from native code on each call.
        pageSize = currentPageSize();
        paperSize = currentPaperSize();
        float currentPageWidthInPixel = paperSize[0];
        float currentPageHeightInPixel = paperSize[1];

        // The minimum is half the landscape fit, which depends on the current view size. For
        // example, a 2400 px width at density 3 is 800 dp, and 800 / (592 + 8) is about 1.333, so
        // the minimum is about 0.667.
        maxZoomScale = 2.0f;
        minZoomScale = defaultZoomScaleLandscape() / 2.0f;

        // Set up matrix for PDF scaling
        float xScale = paperSize[0] / pageSize[0];
        float yScale = xScale;

        // Scale Matrix
        Matrix matrix = new Matrix();
        matrix.postScale(xScale, yScale);
        // Counts are cleared before rendering, so a rerun replaces them. With PDF output off, the
        // list stays empty and numberOfPages returns 0.
        numberOfLinesInPages.clear();

        if (appDataHandler.userDefaultSettings.usePDFformat) {
            try {
                String fileName = appDataHandler.dataFileHandler.files.pageViewPDFfilename();
                // Opening with append false truncates any existing file.
                FileOutputStream out = new FileOutputStream(fileName, false);
                Paint paint = new Paint();

                MusicDrawingOperator operator = appDataHandler.musicDrawingOperator;
                loadPageDrawingAdaptor(operator);
                PdfDocument document = new PdfDocument();

                int linesInPrevPages = 0;
                boolean hasNextPage = true;
                int pageCount = 1;

                // One page is drawn per iteration until native code reports no next page. PDF page
                // numbers start at 1, and page sizes are rounded to the nearest whole pixel.
                while (hasNextPage) {
                    // Registration of each page to pdfDocument
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                            (int)(currentPageWidthInPixel + 0.50),
                            (int)(currentPageHeightInPixel + 0.5),
                            pageCount).create();

                    PdfDocument.Page page = document.startPage(pageInfo);

                    // Draw a page
                    Canvas pdfCanvas = page.getCanvas();
                    // setMatrix replaces the PDF canvas transform with the width-ratio scale.
                    pdfCanvas.setMatrix(matrix);
                    paint.setColor(appDelegate.getColor(R.color.iWMBlackColor));
                    paint.setAlpha(255);

                    // Loading the Canvas and the Painter to native code
                    operator.setCanvasAndPainter(pdfCanvas, paint);

                    // Draw a page in native code
                    int[] responces = drawPage(pageCount, linesInPrevPages);
                    int numberOfDrawnLines = responces[0];
                    linesInPrevPages = responces[1];
                    hasNextPage = (responces[2] == 1) ? true : false;
                    document.finishPage(page);

                    // Entry pageCount-1 holds the line count of page pageCount.
                    // numberOfLinesInPage relies on this indexing.
                    numberOfLinesInPages.add(numberOfDrawnLines);
                    pageCount++;
                }

                // Output of PDF
                document.writeTo(out);
                // Close this PDF generator at the end
                document.close();
                Log.d(TAG, "PDF File Creation Finished (" + numberOfPages() + "i pages)");

            } catch (IOException e) {
                // An IOException is only logged. Counts recorded before the failure stay in the
                // list.
                Log.e("error", e.getLocalizedMessage());
            }
        }
        // Resets the visible range, so the next layoutViews compares against pages 0 to 0.
        lastPageInView = firstPageInView = 0;
        return numberOfPages();
    }

    public int numberOfLinesInPage(int pageNum) {
        // Page numbers are 1-based. A page of 0 or beyond the count makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return numberOfLinesInPages.get(pageNum - 1);
    }

    public float defaultZoomScalePortrait() {
        // Zoom that fits one paper width plus one gap across the shorter side. For example, 1080
        // px at density 3 is 360 dp, and 360 / (352 + 8) gives 1.0.
        return dpFromPX(Math.min(getWidth(), getHeight())) / (paperSize[0] + PageToPageMargin) ;
    }

    public float defaultZoomScaleLandscape() {
        return dpFromPX(Math.max(getWidth(), getHeight())) / (paperSize[0] + PageToPageMargin) ;
    }

    public void fillScreenWithPage(int pageNum) {
        // Either branch ends up dividing by the view width. Landscape takes the larger side, which
        // is the width, and portrait takes the smaller side, which is also the width.
        if (getWidth() > getHeight()) {
            currentZoomScale = defaultZoomScaleLandscape();
        } else {
            currentZoomScale = defaultZoomScalePortrait();
        }

        float currentPageWidthInPixel = paperSize[0];
        float currentPageHeightInPixel = paperSize[1];

        // For example, a 360 dp screen with 352-wide paper at zoom 1 gives a horizontal margin of
        // 4. A 640 dp height with 500-tall paper gives a vertical margin of 70.
        pageViewHorizontalMarginInCurrentZoomScale = Math.max(0,
                (screenSize.getWidth() - ( currentPageWidthInPixel) * currentZoomScale) / 2) ;
        pageViewVerticalMarginInCurrentZoomScale = Math.max(0,
                (screenSize.getHeight() - (currentPageHeightInPixel * currentZoomScale)) / 2) ;

        int numberOfAllPages = numberOfPages();
        // Default-scale strip width is the margin, plus half a gap, plus one page and one gap for
        // every page. For example, 3 pages with margin 4, gap 8 and paper 352 give 4 + 4 + 360 × 3
        // = 1088.
        contentWidthInDefaultScale = (pageViewHorizontalMarginInCurrentZoomScale +
                PageToPageMargin / 2.0f)  +
                (currentPageWidthInPixel + PageToPageMargin) * numberOfAllPages;
        contentHeightInDefaultScale =
                pageViewVerticalMarginInCurrentZoomScale + currentPageHeightInPixel;

        float [] currentPaperSize = currentPaperSize();
        // The horizontal offset skips every earlier page at the current zoom. For example, page 2
        // with margin 4, paper 352, gap 8 and zoom 1 gives 4 + 360 = 364.
        float xOrigin = pageViewHorizontalMarginInCurrentZoomScale +
                (currentPaperSize[0] + PageToPageMargin) * (pageNum - 1) * (currentZoomScale);
        float yOrigin = pageViewVerticalMarginInCurrentZoomScale;

        float [] values = new float [9];
        scalingMatrix.getValues(values);
        // The scale and translation entries are overwritten while the other matrix entries are
        // kept. The y translation is stored as +yOrigin, while screenRect's top becomes -yOrigin.
        values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = currentZoomScale;
        values[Matrix.MTRANS_X] = -xOrigin;
        values[Matrix.MTRANS_Y] = yOrigin;
        scalingMatrix.setValues(values);
        showCurrentMatrixValues(values);

        updateContentRect(-xOrigin, yOrigin, contentWidthInDefaultScale * currentZoomScale,
                contentHeightInDefaultScale * currentZoomScale);
        updateScreenRectOrigin(xOrigin, -yOrigin);

        // A full rebuild replaces every child with fresh page views for the new range.
        layoutViews(true);

        // Set PageNumber TextView on  JumpToPageButton to current displyed PageNum
        pageViewSceneController.setJumpToPageButtonNumber(pageNum);
    }

    public void layoutViews(boolean allRebuild) {
        Log.d(TAG + " (layoutViews)", "     ZoomScale:" + currentZoomScale);
        Log.d(TAG + " (layoutViews)", " >>> Rect: (" +
                screenRect.left + "," + screenRect.top + ") (" +
                screenRect.right + "," + screenRect.bottom + ") <<<");
        // ------------------------------------------------------
        // 可視範囲内に入っているページを各自にレイアウトしなければならない
        // そのために必要な各個人の位置を算出しておく
        float currentWidthInPixel = paperSize[0];
        float currentHeightInPixel = paperSize[1];

        int previousFirstPageInView = firstPageInView ;
        int previousLastPageInView = lastPageInView ;
        // 0 marks that no visible page has been found yet.
        firstPageInView = lastPageInView = 0 ;
        float pageOffsetY = 0.0f ;
        float pageOffsetX = PageToPageMargin / 2.0f;

        int pageNum = numberOfPages();
        // Each page rectangle is placed in zoomed coordinates. x starts at half a gap and advances
        // by paper plus gap per page, while y is always 0. For example, at zoom 1 with paper 352
        // and gap 8, page 1 spans 4–356 and page 2 spans 364–716.
        for (int pageCount = 1; pageCount <= pageNum; pageCount++) {
            float scaledOffsetX = pageOffsetX * currentZoomScale ;
            RectF pageRect = new RectF(scaledOffsetX, pageOffsetY,
                    currentWidthInPixel * (currentZoomScale) + scaledOffsetX,
                    currentHeightInPixel * (currentZoomScale) + pageOffsetY);

            Log.d(TAG + " (layoutViews)", " Page(" + pageCount + ")Rect-X:" + scaledOffsetX);
            // RectF.intersects needs a real overlap, so a page that only touches the screen edge
            // does not count.
            if (RectF.intersects(screenRect, pageRect)) {
                if (firstPageInView == 0) firstPageInView = lastPageInView = pageCount;
                else lastPageInView = pageCount;
            }
            // The scan stops once the range spans four pages, so at most four pages are ever shown
            // at once.
            if ((lastPageInView - firstPageInView) > 2) break;
            pageOffsetX += (PageToPageMargin + currentWidthInPixel);
        }
        Log.d(TAG + " (layoutViews)",
                "Showing Page (" + firstPageInView + " - " + lastPageInView + ")");

        // A full rebuild removes every child, including any that are not page views, and builds
        // one view per visible page. When no page is visible, firstPageInView and lastPageInView
        // are both 0 and the loop does not run.
        if (allRebuild) {
            removeAllViews();
            for (int i = Math.max(1, firstPageInView); i <= lastPageInView; i++) {
                pageOffsetX = PageToPageMargin / 2.0f + (PageToPageMargin + currentWidthInPixel) * (i - 1);
                pageOffsetY = 0.0f;

                // Build a new PageImageView
                PageImageView pImageView = new PageImageView(appDelegate);
                // The frame uses the same offset formula as the scan above but without the zoom
                // factor, so it is given in unzoomed units.
                pImageView.setLayoutByFrame(pageOffsetX, pageOffsetY, currentWidthInPixel, currentHeightInPixel);
                pImageView.appDataHandler = appDelegate.appDataHandler;
                pImageView.pageViewSceneController = this.pageViewSceneController;
                pImageView.assignedPage = i;

                addView(pImageView);
                pImageView.setNeedsLayout();
                Log.d(TAG + " (layoutViews)", " -- PageImage(" + i + ") Added --");
            }
        } else if ((firstPageInView != previousFirstPageInView) ||
                (lastPageInView != previousLastPageInView)) {
            // Remove Invisible Subview (backwards, so removal doesn't shift unchecked children)
            int subViewNum = getChildCount();
            for ( int i = subViewNum - 1; i >= 0; i--) {
                View subview = getChildAt(i);
                if (subview instanceof  PageImageView) {
                    PageImageView pimage = (PageImageView) subview;
                    // When no page is visible, lastPageInView is 0 and is below every assigned
                    // page, so every page view is removed.
                    if ((pimage.assignedPage < firstPageInView) ||
                            (lastPageInView < pimage.assignedPage)) {
                        removeView(pimage);
                        Log.d(TAG + " (layoutViews)",
                                " -- PageImage(" + pimage.assignedPage + ") Removed --");
                    }
                }
            }

            // Add NewSubViews
            subViewNum = getChildCount();
            for (int i = Math.max(1, firstPageInView); i <= lastPageInView; i++) {
                boolean found = false ;
                for (int j = 0; j < subViewNum; j++) {
                    View aSubView = getChildAt(j);
                    if (aSubView instanceof PageImageView) {
                        PageImageView aPageImage = (PageImageView)aSubView;
                        if (aPageImage.assignedPage == i) found = true;
                    }
                }
                if (! found) {
                    pageOffsetX = PageToPageMargin / 2.0f + (PageToPageMargin + currentWidthInPixel) * (i - 1);
                    pageOffsetY = 0.0f;

                    // Build a new PageImageView
                    PageImageView pImageView = new PageImageView(appDelegate);
                    pImageView.setLayoutByFrame(pageOffsetX, pageOffsetY,
                            currentWidthInPixel, currentHeightInPixel);
                    pImageView.appDataHandler = appDelegate.appDataHandler;
                    pImageView.pageViewSceneController = this.pageViewSceneController;
                    pImageView.assignedPage = i;

                    addView(pImageView);
                    pImageView.setNeedsLayout();
                    Log.d(TAG + " (layoutViews)", " -- PageImage(" + i + ") Added --");
                }
            }
        }
        // Set PageNumber TextView on  JumpToPageButton to current displyed PageNum
        pageViewSceneController.setJumpToPageButtonNumber(firstPageInView);
    }
}
