/*
 * Draws a horizontal pitch indicator over a score and turns vertical touch positions into pitch
 * IDs. The frame is kept in the float fields left, top, right and bottom: the frame setters change
 * them, setNeedsLayout rounds them into the real view layout, and onMeasure reports the same size.
 * The view ignores its own touches. A parent forwards moves through touchesMovedToPoint, which
 * either hides the view or stores a pitch offset from the view's vertical center and redraws. IDs
 * returned and accepted publicly are that offset plus 11, and onDraw draws lines from the offset
 * in the color chosen by indicatorColor.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.util.SizeF;
import android.view.MotionEvent;
import android.view.View;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;
import com.fentavia.iwritemusic.R;

public class NoteEntryView extends View {
    private static final String TAG = "[NoteEntryView]";
    private static final String TAG_TH = "[Touch Handling (NoteEntryView)]";
    
    private Paint mStaffLinePaint = new Paint();
    iWriteMusicAppDelegate appDelegate;
    /**
     * Frame in the parent's coordinates, kept as floats and only applied to the view by
     * setNeedsLayout.
     */
    public float left, top, right, bottom;
    private int NoteheadHeight, NoteheadWidth, DefaultHeight, DefaultWidth;
    private float StaffLineWidth;
    /**
     * Offset in 8 px half-notehead steps from the view's vertical center, positive downward; set
     * to 1000 at construction and on hide.
     */
    int selectedPitchID;
    /**
     * Values 1, 2 and 3 pick the highlighted, erase and not-applicable colors in onDraw; any other
     * value uses the normal color.
     */
    int indicatorColor;

    public void setNeedsLayout() {
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel.
        layout(
            (int)(left + 0.5f),
            (int)(top + 0.5f),
            (int)(right + 0.5f),
            (int)(bottom + 0.5f)
        );
    }

    public RectF getRect() {
        return new RectF(left, top, right, bottom);
    }

    public PointF getCenter() {
        return new PointF((left + right)/2, (top + bottom) / 2);
    }

    public PointF getOrigin() {
        return new PointF(left, top);
    }

    public SizeF getSize() {
        return new SizeF(right - left, bottom - top);
    }

    public void setUserInteractionEnable(boolean isEnable) {
        setClickable(isEnable);
        setFocusable(isEnable);
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    public android.graphics.PointF pointInNoteEntryView(PointF p) {
        // Subtracts the frame origin, so p must be in the same parent coordinates as left and top.
        return new PointF(p.x - left, p.y - top);
    }

    public NoteEntryView(iWriteMusicAppDelegate appDelegate) {
        super(appDelegate);
        this.appDelegate = appDelegate;
        NoteheadHeight = 16;
        NoteheadWidth = 17;
        // The default frame is 255 by 512 px (17*15 wide, 16*32 tall), placed at the origin.
        DefaultHeight = NoteheadHeight * 32;
        DefaultWidth = NoteheadWidth * 15;
        left=0; top=0; right=DefaultWidth; bottom=DefaultHeight;
        this.setBackgroundColor(0);
        setVisibility(GONE);
        setUserInteractionEnable(false);

        selectedPitchID = 1000;
        MusicDrawingOperator mdo = this.appDelegate.appDataHandler.musicDrawingOperator;
        StaffLineWidth = 2f;
    }

    //// NoteEntryView Show / Hide
    public void showWithColor(int color) {
        indicatorColor = color;
        // Applies the frame stored by the setLayout methods, so those must be called before this.
        setNeedsLayout();
        bringToFront();
        setVisibility(VISIBLE);
    }
    public void hideNoteEntryView() {
        Log.i(TAG_TH, "*** hideNoteEntryView is Called ***");
        setVisibility(GONE);
        selectedPitchID = 1000;
    }

    //// Highlight
    public int highlightPitchIDAtTouchPoint(PointF p) {
        PointF pin = pointInNoteEntryView(p);
        // getHeight()/2 is integer division; dy is the touch's distance below the center.
        float dy = pin.y - getHeight() / 2;

        // Rounds to the nearest 8 px step, with ties going toward the center. For example, dy 12
        // gives ceil(1) = 1, dy 13 gives 2, dy 0 gives 0 and dy -5 gives floor(-0.125) = -1.
        if (dy >= 0) {
            selectedPitchID = (int) Math.ceil((dy - 4) / 8);
        } else {
            selectedPitchID = (int) Math.floor((dy + 4) / 8);
        }
        setVisibility(VISIBLE);
        invalidate();

        // Shifts to the public ID, so the center row is 11.
        return selectedPitchID + 11;
    }
    public void highlightPitchID(int pitchID) {
        // Undoes the +11 shift used by highlightPitchIDAtTouchPoint.
        selectedPitchID = pitchID - 11;
        invalidate();
    }

    //// Drawing
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and reports the stored frame size, rounded.
        int w = (int)(right - left + 0.5);
        int h = (int)(bottom - top + 0.5);
        Log.v(TAG, "+++++++++++++ OnMeasure is setting : w:" + w + " h:" + h + " ++++++++++++++++++");
        setMeasuredDimension(w,h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mStaffLinePaint.setStyle(Paint.Style.STROKE);
        switch (indicatorColor) {
            case 1:
                mStaffLinePaint.setColor(appDelegate.getColor(R.color.LocationIndicatorColorHighlighted )); break;
            case 2:
                mStaffLinePaint.setColor(appDelegate.getColor(R.color.LocationIndicatorColorErase)); break;
            case 3:
                mStaffLinePaint.setColor(appDelegate.getColor(R.color.LocationIndicatorColorNotApplicable)); break;
            default:
                mStaffLinePaint.setColor(appDelegate.getColor(R.color.LocationIndicatorColorNormal)); break;
        }

        float w = getWidth();
        float h = getHeight() / 2.0f;
        float aw;

        // Java's % keeps the sign, so -7 % 2 is -1 and the != 0 test treats negative odd IDs as
        // odd. An odd ID gets a faint 14 px band (16 - 2) filling the gap between two lines; an
        // even ID gets a solid 2 px line.
        if (selectedPitchID % 2 != 0) { //　x.5 の　ライン（上下）は　Alpha かけて　選択したPitchIDの上下にDraw
            aw = NoteheadHeight - StaffLineWidth;
            mStaffLinePaint.setAlpha(0x33); //255/5 = 33
        } else {
            aw = StaffLineWidth;
            mStaffLinePaint.setAlpha(0xff);
        }

        // NoteheadHeight/2 is the integer 8, and subtracting half the stroke centers the line. For
        // example, ID 3 on a 512 px view gives y = 256 + 24 - 1 = 279.
        float y = h + selectedPitchID * (NoteheadHeight/2) - StaffLineWidth / 2;
        mStaffLinePaint.setStrokeWidth(aw);
        canvas.drawLine(0, y, w, y, mStaffLinePaint);

        mStaffLinePaint.setAlpha(0x33); //255/5 = 33
        mStaffLinePaint.setStrokeWidth(StaffLineWidth);

        // Draws faint lines for even IDs from -6 outward, stopping before the selection. A
        // selection of -9 draws -6 and -8; a selection within -6..6 draws nothing here.
        for (int i = -6; i > selectedPitchID; i--) { //-6 ~ selectedPitchID(まで) の　PitchID の 線を Draw
            if (i % 2 == 0) {
                y = h + i * (NoteheadHeight / 2) - StaffLineWidth / 2;
                canvas.drawLine(0, y, w, y, mStaffLinePaint);
            }
        }

        // Mirrors the loop above for IDs from 6 downward on screen.
        for (int i = 6; i < selectedPitchID; i++) { //6 ~ selectedPitchID(まで) の　PitchID の 線を Draw
            if (i % 2 == 0) {
                y = h + i * (NoteheadHeight / 2) - StaffLineWidth / 2;
                canvas.drawLine(0, y, w, y, mStaffLinePaint);
            }
        }
    }

    //// Touch Handling (Default Methods Overrides)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches to the parent, which drives this view through the methods
        // below.
        return false;
    }

    //// Touch Handling (ScoreEntryScrollView からの Touch Handling)
    public void touchesMovedToPoint(PointF p) {
        // Edges count as inside; a point outside the frame hides the view and resets the
        // selection.
        if ((p.x < left) || (right < p.x) || (p.y < top) || (bottom < p.y)) {   //// タッチ座標が NoteEntryView の範囲外なら、、
            hideNoteEntryView();
        } else { //// タッチ座標が NoteEntryView の範囲内なら、、
            highlightPitchIDAtTouchPoint(p);
        }
    }
    public void touchesCancelled() {
        Log.i(TAG, "NoteEntryView Canceled");
        hideNoteEntryView();
    }

    /**
     * Returns the selection in public form, offset by 11.
     */
    public int selectedPitchID() { return selectedPitchID + 11; }
    /**
     * Only stores the color; it appears on the next redraw.
     */
    public void setColorTo(int lIndicatorColor) { indicatorColor = lIndicatorColor; }
    /**
     * The frame setters change only the stored frame; setNeedsLayout or showWithColor applies it.
     */
    public void setLayout(float leftLoc, float topLoc, float rightLoc, float bottomLoc) {
        left = leftLoc;
        top = topLoc;
        right = rightLoc;
        bottom = bottomLoc;
    }
    public void setLayoutByCenter(float centerX, float centerY) {
        // Keeps the current size and moves the frame so its center lands on the given point.
        final float width = right - left;
        final float height = bottom - top;
        left =  centerX - (width / 2f);
        top = centerY - (height / 2f);
        right = left + width;
        bottom = top + height;
    }
    public void setLayoutByFrame(float leftLoc, float topLoc, float widthLoc, float heightLoc) {
        left = leftLoc;
        top = topLoc;
        right = left + widthLoc;
        bottom = top + heightLoc;
    }
}
