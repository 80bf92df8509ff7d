/*
 * Plain view used as a coloured bar over the notation, placed by float edges that setNeedsLayout
 * rounds and passes to layout. It starts gone and turns down touches, so events fall through to
 * the views beneath it. setVisible switches between visible and gone, and isHidden reports any
 * state other than visible.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class LocationIndicator extends View {

    private static final String TAG = "[LocationIndicator]";

    public float left;
    public float top;
    public float right;
    public float bottom;
    /**
     * Marks which indicator this is; the controller sets it from the tag list.
     */
    public int tag;

    /**
     * Adds 0.5 and truncates each edge, rounding non-negative values to the nearest pixel.
     */
    public void setNeedsLayout() {

        int l = (int)(left + 0.5f);
        int t = (int)(top + 0.5f);
        int r = (int)(right + 0.5f);
        int b = (int)(bottom + 0.5f);
        layout(l, t, r, b);

    }

    public PointF getCenter() {
        return new PointF((left + right) / 2, (top + bottom) / 2);
    }

    public PointF getOrigin() {
        return new PointF(left, top);
    }

    /**
     * Turning both off lets taps pass through; the constructor calls this with false.
     */
    public void setUserInteractionEnable(boolean flag) {

        setClickable(flag);
        setFocusable(flag);

    }

    public boolean isHidden() {

        return getVisibility() != VISIBLE;

    }

    public void setVisible(boolean flag) {

        if (flag) {
            setVisibility(VISIBLE);
        }
        else {
            setVisibility(GONE);
        }

    }

    public LocationIndicator(Context context) {
        super(context);

        setVisibility(GONE);

        setUserInteractionEnable(false);
        setWillNotDraw(false);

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
     * Returns false for every event, so touches reach the notation beneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setLayout(float left, float top, float right, float bottom) {

        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

    }



    /**
     * Keeps width and height and moves the centre to (x, y); an 8 by 100 frame centred at (50,
     * 200) gets left 46 and top 150.
     */
    public void setLayoutByCenter(float x, float y) {

        float width = right - left;
        float height = bottom - top;

        left = x - width / 2.0f;
        top = y - height / 2.0f;
        right = left + width;
        bottom = top + height;

    }

    /**
     * Takes a width and height rather than right and bottom edges.
     */
    public void setLayoutByFrame(float left, float top, float width, float height){

        this.left = left;
        this.top = top;
        this.right = left + width;
        this.bottom = top + height;

    }
}
