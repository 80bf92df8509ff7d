/*
 * Draws a transparent strip over a notation view, with one horizontal segment per ChordButton,
 * each holding a bar number, a start and end x and a duration time. Its edges are kept as float
 * fields in the notation view's space and applied only by setNeedsLayout. Touches are checked
 * against the point the notation view stored, not the event's own coordinates. A press or move
 * over a segment highlights it, and a release over it passes that segment's duration time, bar
 * number and the strip's track to the ChordCommandController and opens the value selector. The
 * strip stays hidden and ignores touches until showChordBar.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.util.SizeF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.EditorCommandControllers.ChordCommandController;
import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;

import java.util.ArrayList;

public class ChordBarView extends FrameLayout {
    // LifeCycle =====================================================================================
    public float left, top, right, bottom;
    public int tag;
    public void setNeedsLayout() {
        // Each edge is rounded by adding 0.5 before truncation, so 10.6 becomes 11 and 10.4
        // becomes 10 for non-negative values.
        layout ((int)(left+0.5f), (int)(top+0.5f), (int)(right+0.5f), (int)(bottom+0.5f));
    }
    public PointF getCenter() { return new PointF ((left+right)/2.0f, (top+bottom)/2.0f); }
    public PointF getOrigin() { return new PointF (left, top); }
    public SizeF  getSize() { return new SizeF (right-left, bottom-top); }
    private boolean userInteractionEnabled = true;
    public void setUserInteractionEnable(boolean _B) {
        userInteractionEnabled = _B;
        setClickable(_B);
        setFocusable(_B);
    }
    public boolean isHidden() {
        if (getVisibility() == View.VISIBLE) return false;
        return true;
    }
    public PointF pointInChordBarView(PointF _pt) {
        // Moves a point from the notation view's space into this strip's own space.
        return new PointF (_pt.x-left, _pt.y-top);
    }

    // =================================================================================================
    private final static String TAG = "[ChordBarView]";
    private iWriteMusicAppDelegate appDelegate;
    private NotationView notationView;
    private short trackNumber; // TrackNumber is used to access to the selected duration time
    private ArrayList<ChordButton> chordButtonsList;
    /**
     * The segment drawn darker; null means nothing is highlighted.
     */
    private ChordButton targetButton;
    private Paint painter = new Paint();
    /**
     * Used as the stroke width in onDraw, so it sets how thick each segment is drawn.
     */
    private float ChordBarHeight;

    private float NotationViewLeftMargin;


    public ChordBarView(iWriteMusicAppDelegate _appDelegate, NotationView _notationView, short _trackNumber) {
        super(_appDelegate);
        appDelegate = _appDelegate;
        notationView = _notationView;
        trackNumber = _trackNumber;
        // =============================================================================================
        chordButtonsList = new ArrayList<ChordButton>();
        targetButton = null;
        // =============================================================================================
        setUserInteractionEnable(true);
        setBackgroundColor(Color.TRANSPARENT);
        // Starting at alpha 0 and GONE means nothing is drawn, and onTouchEvent rejects touches,
        // until showChordBar.
        setAlpha(0.0f);
        setVisibility(View.GONE);
        // ---------------------------------------------------------------------------------------------
        EditorViewSceneController editorViewSceneController = appDelegate.appActivityController.editorViewSceneController;

        MusicDrawingOperator musicDrawingOperator = appDelegate.appDataHandler.musicDrawingOperator;

        ChordBarHeight = 16.0f;

        musicDrawingOperator = appDelegate.appDataHandler.musicDrawingOperator;

        NotationViewLeftMargin = 50.0f;
    }
    public void addChordButton (short _barNumber, float _start, float _end, int _durationTime) {
        // Segments are not added as child views; they are only kept in the list, where onDraw
        // paints them and setTargetButtonAtPoint tests them.
        ChordButton chordButton = new ChordButton(appDelegate, _barNumber, _start, _end, _durationTime);
        chordButtonsList.add(chordButton);
    }
    public void removeAllChordButtons () {
        chordButtonsList.clear();
        targetButton = null;
    }
    public int numberOfChordButtons () {
        return chordButtonsList.size();
    }
    public boolean setTargetButtonAtPoint(PointF _pt) { // when the point is in the chord button, returns true
        targetButton = null;
        for (ChordButton chordButton : chordButtonsList) {
            // y is tested against the strip's own top and bottom, in the notation view's space,
            // while x is shifted by left to match the segments' local start and end. The first
            // segment in the list that matches wins.
            if (top < _pt.y && _pt.y < bottom) {
                if (chordButton.touchedInside(_pt.x - left)) {
                    targetButton = chordButton;
                    break;
                }
            }
        }
        return (targetButton != null);
    }
    public void showChordBar() {
        invalidate();
        setVisibility(View.VISIBLE);
        // A shown strip is drawn at half opacity.
        setAlpha(0.5f);
    }
    public void hideChordBar() {
        setAlpha(0.0f);
        setVisibility(View.GONE);
    }
    public void highlightTouchedChordButton() {
        if (targetButton != null) {
            // Only redraws; which segment gets the darker colour was decided by
            // setTargetButtonAtPoint.
            invalidate();
        }
    }
    public void resetHighlightedChordButton() {
        targetButton = null;
        invalidate();
    }
    @Override protected void onDraw(Canvas canvas) {
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(ChordBarHeight);
        // getHeight()/2 is integer division, so a height of 17 puts the line at y 8.
        float sectionY = getHeight() / 2;
        for (ChordButton chordButton : chordButtonsList) {
            // The target segment uses alpha 96 black and the others alpha 64, so the touched one
            // reads darker.
            if (targetButton == chordButton) {
                painter.setColor(Color.argb(96, 0, 0, 0));
            } else {
                painter.setColor(Color.argb(64, 0, 0, 0));
            }
            canvas.drawLine(chordButton.start, sectionY, chordButton.end, sectionY, painter);
        }
    }

    // =============================================================================================
    private PointF touchPointInNotationView;
    @Override public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!userInteractionEnabled) return false;
        if (getVisibility() != View.VISIBLE) return false;
        Log.i(TAG, "=== onTouchEvent is called === ");

        int numberOfTouch = motionEvent.getPointerCount();
        // Multi-touch is refused without touching the highlight.
        if (numberOfTouch > 1) {
            Log.d("[ChordBarView] (onTouchEvent)", "* MultiTouch detected *");
            return false;
        }
        RectF area = new RectF(left, top, right, bottom);
        // The point comes from the notation view, in the same space as left, top, right and
        // bottom, so the area test and segment lookup agree with the strip's placement.
        touchPointInNotationView = notationView.touchPoint;
        // A touch outside the strip returns false, so the event is not consumed here.
        if (!area.contains(touchPointInNotationView.x, touchPointInNotationView.y)) return false;

        switch (motionEvent.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                if (setTargetButtonAtPoint(touchPointInNotationView)) highlightTouchedChordButton();
                break;
            case MotionEvent.ACTION_UP:
                // A release over a segment commits it, and a release anywhere else in the strip
                // only clears the highlight.
                if (setTargetButtonAtPoint(touchPointInNotationView)) {
                    highlightTouchedChordButton();
                    // +++ ControlPoint:Chord Registration ============================================
                    chordCommandController.assignSelectedDurationTime(targetButton.durationTime, targetButton.barNumber, trackNumber);
                    chordCommandController.showValueSelector();
                } else {
                    resetHighlightedChordButton();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (setTargetButtonAtPoint(touchPointInNotationView)) highlightTouchedChordButton();
                break;
            // A cancel clears the highlight and still consumes the event.
            case MotionEvent.ACTION_CANCEL:
                Log.e(TAG, "Touch Canceled");
                resetHighlightedChordButton();
                return true;
            default:
                break;
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------

    private ChordCommandController chordCommandController;
    public void setChordCommandController(ChordCommandController _controller) {
        chordCommandController = _controller;
    }

    public void setLayout(float _x1, float _y1, float _x2, float _y2) {
        // Only stores the edges; the view does not move until setNeedsLayout is called.
        left = _x1;
        top  = _y1;
        right = _x2;
        bottom = _y2;
    }
    public void setLayoutByCenter (float _x, float _y) {
        // Keeps the current size and moves the center: a strip from 0 to 100 centred at x 200 ends
        // up spanning 150 to 250.
        float width = right - left;
        float height = bottom - top;
        left = _x - width/2.0f; right = left + width;
        top  = _y - height/2.0f; bottom = top + height;
    }
    public void setLayoutByFrame (float _x, float _y, float _width, float _height) {
        left = _x;
        top  = _y;
        right = _x + _width;
        bottom = _y + _height;
    }

    // =============================================================================================
    class ChordButton extends View {
        // LifeCycle =============================================================================================
        public int left, top, right, bottom;
        public void setNeedsLayout() {
            layout (left, top, right, bottom);
        }
        public void setLayoutByCenter (float _x, float _y) {
            int width = right - left;
            int height = bottom - top;
            // width/2 is integer division done before the 0.5 is added, so width 5 at x 10 gives
            // 10 - 2 + 0.5 = 8.5, which truncates to a left of 8.
            left = (int)(_x - width/2 + 0.5f); right = left + width;
            top  = (int)(_y - height/2 + 0.5f); bottom = top + height;
        }
        public PointF getCenter() { return new PointF ((left+right)/2, (top+bottom)/2); }
        public PointF getOrigin() { return new PointF (left, top); }
        public void setUserInteractionEnable(boolean _B) {
            setClickable(_B);
            setFocusable(_B);
        }
        public boolean isHidden() {
            if (getVisibility() == View.VISIBLE) return false;
            return true;
        }
        // =================================================================================================
        private final static String TAG = "[ChordButton]";

        private iWriteMusicAppDelegate appDelegate;
        private short barNumber;
        private float start;
        private float end;
        private int durationTime;

        /**
         * start and end are x positions relative to the strip's left edge, the same space onDraw
         * draws them in.
         */
        public ChordButton(iWriteMusicAppDelegate _appDelegate, short _barNumber, float _start, float _end, int _durationTime) {
            super(_appDelegate);
            appDelegate = _appDelegate;
            barNumber = _barNumber;
            start = _start;
            end = _end;
            durationTime = _durationTime;
        }
        public void setLayout(int _x1, int _y1, int _x2, int _y2) {
            left = _x1;
            top  = _y1;
            right = _x2;
            bottom = _y2;
        }
        public void setLayoutByFrame (int _x, int _y, int _width, int _height) {
            left = _x;
            top  = _y;
            right = _x + _width;
            bottom = _y + _height;
        }
        boolean touchedInside(float xPosition) { // xPosition is relative to the ChordBarView's left edge
            // Both bounds are strict, so a touch exactly on start or end counts as outside.
            return (start < xPosition && xPosition < end);
        }
    }
}
