/*
 * Seek bar that keeps its own bar number in currentValue, apart from the SeekBar progress, and is
 * placed by float edges instead of layout params. Progress runs on a fixed 1 to 10000 scale:
 * setCurrentValue maps a bar number onto it, and dispatchTouchEvent maps the touch x straight to a
 * bar number, clamped to the minimum and maximum, before the SeekBar handles the event. Edges set
 * by setLayout, setLayoutByCenter or setLayoutByFrame take effect only when setNeedsLayout calls
 * layout.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SizeF;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class JumpToBarSlider extends androidx.appcompat.widget.AppCompatSeekBar {

    static final String TAG = "[JumpToBarSlider]";

    public AppCompatSeekBar seekBar;

    /**
     * Bar number and range; the range must be set before setCurrentValue runs or touches arrive.
     */
    public int currentValue;
    public int maximumValue;
    public int minimumValue;

    public float left;
    public float top;
    public float right;
    public float bottom;

    /**
     * Adds 0.5 and truncates, rounding each non-negative edge to the nearest pixel, so 10.6
     * becomes 11.
     */
    public void setNeedsLayout() {

        int l = (int)(left + 0.5f);
        int t = (int)(top + 0.5f);
        int r = (int)(right + 0.5f);
        int b = (int)(bottom + 0.5f);
        layout(l, t, r, b);

    }

    public RectF getRect() {

        return new RectF(left, top, right, bottom);

    }

    public PointF getCenter() {
        return new PointF((left + right) / 2, (top + bottom) / 2);
    }

    public PointF getOrigin() {
        return new PointF(left, top);
    }

    public SizeF getSize() {

        return new SizeF(right - left, bottom - top);

    }

    public JumpToBarSlider(Context context) {
        this(context, null);
    }

    public JumpToBarSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JumpToBarSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setMin(1);
        setMax(10000);

    }

    public void setCurrentValue(int barNumber) {

        currentValue = barNumber;

        // Scales the bar onto the 10000-step track over a span of max - min + 2; bar 10 with a
        // range of 0 to 40 gives 10 / 42 * 10000, stored as 2380.
        double value = (double)currentValue / (maximumValue - minimumValue + 2) * 10000;

        setProgress((int)value);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (getVisibility() != VISIBLE)
            return false;

        // Uses the fraction of the width at the touch x: x 300 on a 600-wide bar with range 0 to
        // 40 gives 42 * 0.5 = 21. A touch at the right end gives 42, clamped to 40, and a negative
        // x clamps to the minimum.
        float percentage = event.getX() / getWidth();
        int value = (int)((maximumValue - minimumValue + 2) * percentage);

        currentValue = Math.max(minimumValue, currentValue = value);
        currentValue = Math.min(maximumValue, currentValue);

        return super.dispatchTouchEvent(event);
    }

    public void setLayout(float left, float top, float right, float bottom) {

        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

    }

    /**
     * Keeps the current width and height and recentres on (x, y), so a frame must be set first.
     */
    public void setLayoutByCenter(float x, float y) {

        float width = right - left;
        float height = bottom - top;

        left = x - width / 2.0f;
        top = y - height / 2.0f;
        right = left + width;
        bottom = top + height;

    }

    public void setLayoutByFrame(float left, float top, float width, float height){

        this.left = left;
        this.top = top;
        this.right = left + width;
        this.bottom = top + height;

    }


}
