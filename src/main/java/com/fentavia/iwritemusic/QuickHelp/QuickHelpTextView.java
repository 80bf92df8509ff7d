/*
 * A text view whose single line of text can be wider than its parent and is scrolled sideways by
 * dragging. addHorizontalScroller sets the visible window width and widens the view's layout to
 * the text width. The gesture listener's onScroll moves the window, clamps it to the view width
 * and calls scrollTo. The touch listener feeds every event to the gesture detector and returns
 * false once a horizontal drag is detected, so the event then reaches the view's own touch
 * handling. onLayout stores the frame size that getRect uses.
 */
package com.fentavia.iwritemusic.QuickHelp;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

public class QuickHelpTextView extends AppCompatTextView {
    // Constants
    private static final String TAG = "[QuickHelpTextView]";
    /**
     * distanceX is positive when the finger moves left, so visibleLeft grows and the text shifts
     * left.
     */
    public final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollDetected = true;
            visibleLeft += distanceX;
            visibleLeft = Math.max(0, visibleLeft);
            visibleRight = visibleLeft + visibleWidth;
            float viewWidth = getWidth();
            // Clamps the window to the view's right edge. Example: view width 800, visibleWidth
            // 300, visibleLeft 600 gives visibleRight 900, which is reset to 800, and visibleLeft
            // becomes 500.
            if (visibleRight > viewWidth) {
                visibleRight = viewWidth;
                visibleLeft = visibleRight - visibleWidth;
            }
            // Pass the scroll amount to view port
            QuickHelpTextView.this.scrollTo((int) QuickHelpTextView.this.visibleLeft, 0);
            Log.e(TAG, " ScrollTo:" + visibleLeft + ", VisibleWidth:" + visibleWidth);
            return true;
        }
    };
    // Frame sizes (set in onLayout)
    private float width, height;
    // Properties
    private float visibleLeft, visibleRight;
    /**
     * Width of the visible window. addHorizontalScroller sets it to the parent width minus this
     * view's horizontal padding.
     */
    public float visibleWidth;
    private float lastTouchPointX, lastTouchPointY;
    private final int mTouchSlop;
    /**
     * Written by both the gesture listener and the touch listener. The touch listener's return
     * value is its negation.
     */
    public boolean scrollDetected;
    // Internal Pointers
    private final GestureDetector gestureDetector;

    /**
     * Uses the width and height stored by onLayout, so both are 0 and the rectangle is empty until
     * the first layout pass.
     */
    private RectF getRect() {
        int[] location = new int[2];
        getLocationInWindow(location);
        int x = location[0];
        int y = location[1];

        return new RectF(x, y, x + width, y + height);
    }

    public QuickHelpTextView(Context context) {
        this(context, null);
    }

    public QuickHelpTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickHelpTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gestureDetector = new GestureDetector(context, gestureListener);
        // Distance a touch may move before it counts as a scroll
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        mTouchSlop = vc.getScaledTouchSlop();
        // Set OnTouchListener
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Get the coordinates of the touch event.
                final float eventX = event.getX();
                final float eventY = event.getY();
                // Only handle touches inside the view's bounds, in view-local coordinates
                RectF viewRect = getRect();
                // Event coordinates are view-local, so the rectangle is moved to the origin and
                // only its size counts in the bounds check.
                viewRect.offsetTo(0, 0);
                if (!viewRect.contains(eventX, eventY)) return false;  // Pass touches outside the view on
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollDetected = false;
                        // Register start of scroll
                        lastTouchPointX = eventX;
                        lastTouchPointY = eventY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Register scrolling
                        if (Math.abs(eventX - lastTouchPointX) > mTouchSlop) scrollDetected = true;
                        if (Math.abs(eventY - lastTouchPointY) > mTouchSlop) scrollDetected = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scrollDetected = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        scrollDetected = false;
                        break;
                }
                // Returns true, consuming the event, unless a horizontal scroll has been detected.
                // A false return passes the event on to the view's own onTouchEvent.
                return !scrollDetected;
            }
        });
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Keeps visibleLeft in step with the real scroll offset, whatever moved the content.
        visibleLeft = l;
        visibleRight = visibleLeft + getWidth();
    }

    /**
     * Function     : Estimate text width
     * Parameters   : text
     * Return       : width
     * Remark       :-
     */
    int estimatedTextWidth(String text) {
        Rect bounds = new Rect();
        // getPaint returns this view's own paint, so the two setters below change that paint
        // before it measures the text.
        Paint textPaint = getPaint();
        textPaint.setTypeface(getTypeface());
        textPaint.setTextSize(getTextSize());
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // The result is the width of the glyphs' tight bounding box for the current typeface and
        // size, which estimates the text's drawn width.
        return bounds.width();
    }

    /**
     * Resets the window to the left edge. The view's width is only changed when the text is wider
     * than the parent, and getLayoutParams must then return params for the resize to apply.
     */
    public void addHorizontalScroller(int parentWidth, int textWidth) {
        visibleLeft = 0;
        visibleRight = parentWidth;
        visibleWidth = parentWidth;
        visibleWidth = visibleWidth - getPaddingLeft() - getPaddingRight();
        // Expand self if textWidth > parentWidth
        if (textWidth > parentWidth) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = textWidth;
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Function     : OnLayout
     * Parameters   : changed flag, left, top, right, bottom
     * Return       : none
     * Remark       :-
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Pass view width and height to the class
        width = right - left;
        // The size stored here is used by getRect to bounds-check touches.
        height = bottom - top;
    }

}
