/*
 * Shows a floating editor overlay that draws the selected notation item in red at its centre and
 * surrounds it with arrow buttons; a tap released on an arrow sends that arrow's direction to the
 * command controller. The mover and each button keep their frames as float left/top/right/bottom
 * fields. The setLayout methods change only those numbers, and setNeedsLayout rounds them into an
 * actual view layout. The constructor sizes the frame from the native item size and chooses which
 * arrows to add from the data type and command type. onDraw picks a drawing routine by data type,
 * reading item values through native queries. The usual sequence is showItemMoverAtPoint to
 * recentre the frame, then the view becomes visible, then dispatchTouchEvent hit-tests the
 * NotationView's touch point.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SizeF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.EditorCommandControllers.EditorCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.ItemMoverCommandController;
import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;
import com.fentavia.iwritemusic.R;

/**
 * The mover's own frame is in its parent's coordinates, but its buttons' frames are relative to
 * the mover, because they are computed while the mover's origin is still 0,0.
 */
public class ItemMover extends FrameLayout {

    private static final String TAG = "[ItemMover]";

    private final iWriteMusicAppDelegate appDelegate;
    private final EditorCommandController commandController;
    private final NotationView notationView;
    /**
     * Fixed at construction; it decides which arrow pairs exist and which branch of onDraw runs.
     */
    private final int dataType;
    /**
     * Public and changed freely by the setLayout methods, but the view does not move until
     * setNeedsLayout is called.
     */
    public float left, top, right, bottom;
    /**
     * One Paint kept for the view's lifetime and handed to the shared drawing operator on each
     * draw, so no new Paint is created per frame.
     */
    private final Paint painter = new Paint();
    public void setNeedsLayout() {
        // Adds 0.5 before the int cast so non-negative edges round to the nearest pixel, for
        // example 12.6 becomes 13 and 12.4 becomes 12.
        layout ((int) (left + 0.5f),(int) (top + 0.5f),(int) (right + 0.5f),(int) (bottom + 0.5f));
    };
    public RectF getRect() {
        return new RectF(left, top, right, bottom);
    }
    /**
     * Returns float midpoints without rounding, so an 88 by 108 frame at the origin gives 44, 54.
     */
    public PointF getCenter() { return new PointF((left + right) / 2, (top + bottom) / 2); };
    public PointF getOrigin() { return new PointF(left,top); }
    public SizeF getSize() { return new SizeF(right - left,bottom - top);}

    // CommandView Protocol

    public void setUserInteractionEnable(boolean enabled) {
        setClickable(enabled); setFocusable(enabled);
    }

    public boolean isHidden() {
        // Counts both INVISIBLE and GONE as hidden.
        return getVisibility() != VISIBLE;
    }

    // Geometry
    public PointF pointInItemMover (PointF point) {
        // Converts a point from the parent's coordinates into coordinates relative to the mover's
        // top-left corner, which is where the button frames live.
        return new PointF (point.x - left, point.y - top);
    }

    public void setLayout(
            float left, float top, float right, float bottom ) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    public void setLayoutByCenter(
            float x, float y) {
        // Keeps the current width and height and only moves the frame. For example, an 88 by 108
        // frame centred on 200, 300 becomes left 156, right 244, top 246, bottom 354.
        float w = right - left;
        float h = bottom - top;
        this.left = x - w / 2;
        // Uses the left value just assigned, so the width survives exactly and is not recomputed
        // from the old right edge.
        this.right = left + w;
        this.top = y - h / 2;
        this.bottom = top + h;
    }
    public void setLayoutByFrame(
            float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.right = left + width;
        this.bottom = top + height;
    }

    // Member ItemMoverButtons

    class ItemMoverButton extends AppCompatButton {
        
        /**
         * Shadows the outer TAG so log lines from buttons are tagged separately.
         */
        private static final String TAG = "[ItemMoverButton]";

        private final iWriteMusicAppDelegate appDelegate;
        /**
         * Set by the constructor of the mover to 0 for left, 1 for up, 2 for right and 3 for down,
         * and passed unchanged to tapToMoveAction.
         */
        public short direction;
        /**
         * Frame relative to the enclosing mover, applied by the mover's onLayout through
         * setNeedsLayout.
         */
        public float left, top, right, bottom;

        public void setNeedsLayout() {
            layout ((int) (left + 0.5f),(int) (top + 0.5f),(int) (right + 0.5f),(int) (bottom + 0.5f));
        };

        public RectF getRect() {
            return new RectF(left, top, right, bottom);
        }

        public PointF getCenter() {
            return new PointF((left + right) / 2, (top + bottom) / 2);
        }
        public PointF getOrigin() {
            return new PointF(left,top);
        }
        public SizeF getSize() { return new SizeF(right - left,bottom - top);}

        // CommandView Protocol
        public void setUserInteractionEnable(boolean enabled) {
            setClickable(enabled);
            setFocusable(enabled);
        }

        public boolean isHidden() {
            return getVisibility() != VISIBLE;
        }

        /**
         * Clears the button's background colour; the mover then sets an arrow drawable as the
         * background after construction.
         */
        public ItemMoverButton(iWriteMusicAppDelegate appDelegate) {
            super(appDelegate);
            this.appDelegate = appDelegate;
            setBackgroundColor(Color.TRANSPARENT);
            setVisibility(VISIBLE);
        }

        protected void onMeasure(int widthSpec, int heightSpec) {
            // Ignores the measure specs and reports the float frame size rounded to whole pixels,
            // so the stored frame alone decides the button's size.
            int w = (int) (right - left + 0.5);
            int h = (int) (bottom - top + 0.5);
            Log.d(TAG, "+++++++++++++ OnMeasure is setting : w:"+ w +" h:"+ h+" ++++++++++++++++++");
            setMeasuredDimension(w, h);
        }

        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
        }

        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        public void setLayout(
                float left, float top, float right, float bottom ) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
        public void setLayoutByCenter(
                float x, float y) {
            // Same centring rule as the mover: the size stays and only the position moves, so the
            // frame must already have a size.
            float w = right - left;
            float h = bottom - top;
            this.left = x - w / 2;
            this.right = left + w;
            this.top = y - h / 2;
            this.bottom = top + h;
        }
        public void setLayoutByFrame(
                float left, float top, float width, float height) {
            this.left = left;
            this.top = top;
            this.right = left + width;
            this.bottom = top + height;
        }
    }

    /**
     * Builds the complete overlay at once, and the arrows cannot be changed later. Controller and
     * data type decide the size, which arrows exist and which drawables they use.
     */
    public ItemMover(
            iWriteMusicAppDelegate appDelegate,
            EditorCommandController controller, NotationView notationView, int dataType) {
        super(appDelegate);

        // Initialization
        this.appDelegate = appDelegate;
        commandController = controller;
        this.notationView = notationView;
        this.dataType = dataType;

        // Layout
        float arrowSize = 40;
        // Data types 2 and 6 remove the up and down arrows. Data type 69 removes the left and
        // right arrows.
        boolean vNotMovable = false, hNotMovable = false;
        switch (dataType) {
            case 2: case 6: vNotMovable = true; break;
            case 69 : hNotMovable = true; break;
            default:break;
        }
        // Command type 22 also removes the left and right arrows, shrinks every arrow from 40 to
        // 30, and later switches the up and down drawables.
        if (controller.commandType == 22) {
            hNotMovable = true;
            arrowSize = 30;
        }

        float w = 0, h = 0; {
            // The native item size is floored at 40 in each axis, so a tiny or zero-sized item
            // still gets a usable frame.
            float[] size = sizeOfTargetItem(controller.getDataHandlerID());
            w = Math.max(size[0], 40);
            h = Math.max(size[1], 40);
        }
        // Frame padding is 1.2 times the arrow size in each axis. For example, an item measuring
        // 30 by 60 with 40-pixel arrows gives w 40 and h 60, padding 48, and a frame of 88 by 108.
        float w_add = arrowSize * 1.2f, h_add = arrowSize * 1.2f;
        setLayoutByFrame(0, 0, w + w_add , h + h_add);
        // Starts GONE, so nothing shows or takes touches until showItemMoverAtPoint makes it
        // visible.
        setBackgroundColor(Color.TRANSPARENT); setVisibility(GONE);

        // Setup ItemMoverButtons
        if (hNotMovable == false) { // horizontally fixed items and command type 22 get no flanking buttons
            // Left
            ItemMoverButton leftButton = new ItemMoverButton(appDelegate); {
                leftButton.setBackgroundResource(R.drawable.itemmover_left_arrow);
                // The frame is sized before centring because setLayoutByCenter keeps the existing
                // width and height; centring first would leave a zero-sized button.
                leftButton.setLayoutByFrame(0, 0, arrowSize, arrowSize);
                // With a 40-pixel arrow the centre 10 pixels inside the edge puts the button at
                // -10 to 30 horizontally, so half of it extends past the mover's left edge.
                // getCenter reads the mover frame set just above.
                leftButton.setLayoutByCenter(  10, getCenter().y); // TODO: Set 10 as margin ?
                leftButton.direction = 0;
            } addView(leftButton);

            // Right
            ItemMoverButton rightButton = new ItemMoverButton(appDelegate); {
                rightButton.setBackgroundResource(R.drawable.itemmover_right_arrow);
                rightButton.setLayoutByFrame(0, 0, arrowSize, arrowSize);
                // The right value is the mover's width here because its left edge is still 0. In
                // the 88-wide example the button spans 58 to 98, again overhanging by 10.
                rightButton.setLayoutByCenter(right - 10, getCenter().y); // TODO: Set 10 as margin ?
                rightButton.direction = 2;
            } addView(rightButton);
        }
        if (vNotMovable == false) { // vertically fixed items get no up/down buttons
            // Up
            ItemMoverButton upButton = new ItemMoverButton(appDelegate); {
                // Only the drawable depends on command type 22; size and placement follow the same
                // rules as the other arrows.
                if (controller.commandType == 22) {
                    upButton.setBackgroundResource(R.drawable.single_up_arrow);
                } else {
                    upButton.setBackgroundResource(R.drawable.itemmover_up_arrow);
                }
                upButton.setLayoutByFrame(0, 0, arrowSize, arrowSize );
                upButton.direction = 1;
                // Centred horizontally and 10 pixels below the top edge. In the 88 by 108 example
                // with 40-pixel arrows it spans 24 to 64 across and -10 to 30 down.
                upButton.setLayoutByCenter(getCenter().x, 10); // TODO: Set 10 as margin ?
            } addView(upButton);
            // Down
            ItemMoverButton downButton = new ItemMoverButton(appDelegate);
            {
                if (controller.commandType == 22) {
                    downButton.setBackgroundResource(R.drawable.single_down_arrow);
                } else {
                    downButton.setBackgroundResource(R.drawable.itemmover_down_arrow);
                }
                downButton.setLayoutByFrame(0, 0, arrowSize, arrowSize );
                downButton.direction = 3;
                // Mirrors the up arrow, centred 10 pixels above the bottom edge; in the 108-high
                // example it spans 78 to 118 down.
                downButton.setLayoutByCenter(getCenter().x, bottom - 10); // TODO: Set 10 as margin ?
            } addView(downButton);
        }
    }
    protected void onDraw(Canvas canvas) { // Drawing
        // Initialization
        int dataHandlerID = commandController.getDataHandlerID();
        // The drawing operator is shared through the app delegate, so the canvas, painter and red
        // colour are set on it right before every draw.
        MusicDrawingOperator drawingOperator = appDelegate.appDataHandler.musicDrawingOperator;
        drawingOperator.setCanvasAndPainter(canvas, painter);
        drawingOperator.setColorToRed();
        // getWidth and getHeight are ints, so this is integer division: an 89-pixel width gives a
        // centre x of 44, not 44.5.
        PointF center = new PointF(getWidth() / 2, getHeight() / 2);

        // Draw Contents
        switch (dataType) {
            // Data types 0 and 65 share the notehead drawing, always with a final argument of 0.
            case 0: case 65:
                drawingOperator.drawNotehead(
                        center.x, center.y,
                        (short) targetItemIntValue((dataHandlerID)),
                        (short) 0);
                break;
            case 1:
                drawingOperator.drawRest(
                        center.x, center.y, (short) targetItemIntValue((dataHandlerID)));
                break;
            case 2:
                drawingOperator.addBarline(
                        center.x, center.y,
                        (short) targetItemIntValue((dataHandlerID)),
                        false);
                break;
            case 3:
                // A size option of -1 is passed, while the chord symbol, syllable and text cases
                // ask native code for the current font size option.
                drawingOperator.drawText(textForDynamicsFromTargetItem(dataHandlerID),
                        (short) 3, center.x, center.y,
                        (short) -1, (short) 1 );
                break;
            case 4:
                drawingOperator.drawArticulation(
                        center.x, center.y, (short) targetItemIntValue(dataHandlerID));
                break;
            case 5: {
                short sizeOption = currentFontSizeOptionForDataType((short) 5);
                String text = chordSymbolFromTargetItem(dataHandlerID);
                float[] size = sizeOfTargetItem(dataHandlerID);
                // The chord symbol is anchored at the lower-left corner of the item's box, centred
                // on the view. For example, size 60 by 20 at centre 44, 54 gives an origin of 14,
                // 64.
                PointF targetOrigin = new PointF(
                            center.x - size[0] / 2,
                            center.y + size[1] / 2 );
                drawingOperator.drawChordSymbol(
                        text, targetOrigin.x, targetOrigin.y,
                        sizeOption, (short) 1);
            } break;
            case 6:
                drawingOperator.drawClef(
                        center.x, center.y, (short) targetItemIntValue((dataHandlerID)));
                break;
            case 8: case 69:
                drawingOperator.drawDot( center.x, center.y, 4 );
                break;
            case 11: {
                short markType = (short) targetItemIntValue((dataHandlerID));
                // Mark types 8 to 11 are drawn by native code, which receives the drawing
                // operator. Type 4 draws a coda. Every other value draws the mark's text.
                switch (markType) {
                    case 4: {
                        drawingOperator.drawCoda(center.x, center.y);
                    } break;
                    case 8: case 9:
                    case 10: case 11:
                        drawRepetitionMarkOriginForTargetItem(center.x, center.y, drawingOperator,
                                dataHandlerID);
                        break;
                    default:
                        drawingOperator.drawText(textForRepetitionMarkFromTargetItem(dataHandlerID),
                                (short) 11, center.x, center.y,
                                (short) -1, (short) 1 );
                        break;
                }
            } break;
            case 12: {
                short markType = (short) targetItemIntValue((dataHandlerID));
                // Only mark types 5 and 6 draw anything; any other value leaves the mover empty
                // apart from its arrows.
                switch (markType) {
                    case 5: {
                        drawingOperator.drawCoda(center.x, center.y);
                    } break;
                    case 6: {
                        drawingOperator.drawSegno(center.x, center.y);
                    } break;
                }
            } break;
            case 13:
                drawingOperator.drawText(targetItemStringValue(dataHandlerID),
                    (short) 13, center.x, center.y,
                    (short) -1, (short) 1 );
                break;
            case 14: {
                String text = syllableFromTargetItem(dataHandlerID);
                short sizeOption = currentFontSizeOptionForDataType((short) 14);
                drawingOperator.drawText(text, (short) 14,
                        center.x, center.y,
                        sizeOption, (short) 1 );
            } break;
            case 15: {
                short markType = (short) targetItemIntValue((dataHandlerID));
                // Types 18, 9 and 10 draw the term's text and type 6 draws a tempo-term glyph; any
                // other value draws nothing.
                switch (markType) {
                    case 18: case 9:
                    case 10:
                        drawingOperator.drawText(textForTempoTermFromTargetItem(dataHandlerID),
                                (short) 15, center.x, center.y,
                                (short) -1, (short) 1 );
                    break;
                    case 6:
                        drawingOperator.drawTempoTerm(center.x, center.y,
                            (short) targetItemIntValue((dataHandlerID)));
                    break;
                }
            } break;
            case 16: {
                float[] size = sizeOfTargetItem(dataHandlerID);
                short[] arrowType = dynamicsArrowValuesFromTargetItem(dataHandlerID);
                float w = size[0], w_frame = getSize().getWidth();
                float h_frame = getSize().getHeight();
                // Starts the arrow horizontally centred within the frame. For an 88-wide frame and
                // a 60-wide item it starts at x 14, while the vertical position comes from
                // center.y.
                PointF origin = new PointF((w_frame - w) / 2, h_frame / 2);
                drawingOperator.drawDynamicsArrow(
                        origin.x, center.y, w, arrowType[0], arrowType[1]);
            } break;
            case 17: {
                short pedalType = (short) targetItemIntValue((dataHandlerID));
                // Pedal types 6 and 5 draw named image files at the size native code gives for
                // that pedal type; every other value falls back to drawTechGuide.
                switch (pedalType) {
                    case 6: {
                        float[] pedalSize = sizeOfPedalMark((short) 6);
                        drawingOperator.drawImageFromFile(
                                center.x, center.y, pedalSize[0], pedalSize[1], "pedal_up_red");
                    } break;
                    case 5: {
                        float[] pedalSize = sizeOfPedalMark((short) 5);
                        drawingOperator.drawImageFromFile(
                                center.x, center.y, pedalSize[0], pedalSize[1], "pedal_down_red");
                    } break;
                    default: {
                        drawingOperator.drawTechGuide( center.x, center.y, pedalType);
                    } break;
                }
            } break;
            case 18:
              drawingOperator.drawText(textForOctaveMarkFromTargetItem(dataHandlerID),
                      (short) 18, center.x, center.y,
                      (short) -1, (short) 1 );
                break;
            case 19: {
                String text = textFromTargetItem(dataHandlerID);
                short sizeOption = currentFontSizeOptionForDataType((short) 19);
                drawingOperator.drawText(text, (short) 19,
                        center.x, center.y, sizeOption, (short) 1 );
            } break;
            case 22:
            case 27:
                drawTempoMarkForTargetItem(
                        center.x, center.y, drawingOperator, dataHandlerID);
                break;
            case 60: {
                drawingOperator.drawBreakMark(center.x, center.y, (short) targetItemIntValue(dataHandlerID));
            } break;
            case 62: {
                // Builds a box of the item's native size centred on the view, so the group mark
                // fills the same area the item takes.
                float[] size = sizeOfTargetItem(dataHandlerID);
                float l = center.x - size[0] / 2;
                float t = center.y - size[1] / 2;
                float r = center.x + size[0] / 2;
                float b = center.y + size[1] / 2;
                short markStyle = trackGroupingMarkStyleFromTargetItem(dataHandlerID);
                drawingOperator.drawGroupMark(l, t, r, b, markStyle);
            } break;
            // Reached by any data type not listed above, including 69's partner values and any new
            // types; it only logs, and the arrows still appear.
            default: Log.e(TAG, " !!! Nothing to draw on ItemMover !!!"); break;
        }
    }
    // TODO: Move SizeCalculation to Cpp
    private float[] sizeOfTempoTerm(String termText) {
        // Measures with a fresh Paint set to the typeface and text size of data type 15 at size
        // option -1, so the shared painter used by onDraw is left untouched.
        Paint textPainter = new Paint();
        Typeface typeface = MusicDrawingOperator.typefaceForDataType((short) 15);
        textPainter.setTypeface(typeface);
        textPainter.setTextSize(MusicDrawingOperator.textSizeForDataTypeAndFontSizeOption(
                (short) 15,
                (short) -1));
        textPainter.setStyle(Paint.Style.FILL);
        Paint.FontMetrics metrics = textPainter.getFontMetrics();
        float w = textPainter.measureText(termText);
        // Height spans the font's full top-to-bottom extent rather than the ink of the given
        // string, so every term of one font gets the same height.
        float h = metrics.bottom - metrics.top;
        return new float[] {w, h};
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        // Like the button, the mover reports the rounded size of its float frame whatever the
        // parent asks for.
        int w = (int) (right - left + 0.5);
        int h = (int) (bottom - top + 0.5);
        Log.d(TAG, "+++++++++++++ OnMeasure is setting : w:"+ w +" h:"+ h+" ++++++++++++++++++");
        setMeasuredDimension(w, h);
    }
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "+ + + onLayout (Layouting Subviews) + + +" );
            // Lays out every button at its stored mover-relative frame. The base FrameLayout
            // layout is not called, so children are placed only through their own float frames.
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View v = getChildAt(i);
                if (v instanceof ItemMoverButton) {
                    ((ItemMoverButton) v).setNeedsLayout();
                }
            }
    }
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d(TAG + " (onSizeChanged)", "+++ onSizeChanged (Do Nothing Special) +++");
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // Executing Actions on the Command Controller
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A hidden mover returns false, so touches pass on to other views.
        if (getVisibility() != VISIBLE) return false;

        // Hit-testing uses the NotationView's stored touch point rather than the event's
        // coordinates. The check works only when that point is in the same coordinate space as
        // left and top.
        PointF touchPoint = notationView.touchPoint;
        if (getRect().contains(touchPoint.x, touchPoint.y) == false) return false;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // The touch point is converted into mover-relative coordinates to match the button
            // frames. The cast below holds because the constructor adds only ItemMoverButton
            // children.
            PointF pointInMover = pointInItemMover(touchPoint);
            ItemMoverButton button = (ItemMoverButton) getChildAt(i);
            if (button.getRect().contains(pointInMover.x, pointInMover.y)) {
                int fingerState = event.getActionMasked();
                // Only the finger lifting triggers a move; down and move events inside a button
                // still reach the return below and are consumed.
                if (fingerState == MotionEvent.ACTION_UP) {
                    // Any other controller type just logs, so the tap has no effect.
                    if (commandController instanceof ItemMoverCommandController) {
                        ((ItemMoverCommandController) commandController).tapToMoveAction(button.direction);
                    } else {
                        Log.e(TAG, "(dispatchTouchEvent) !!! Unexpected Operation !!!");
                    }
                }
            }
        }
        // Any touch inside the mover's frame is consumed, even one that hits no button, so it
        // never reaches the notation underneath.
        return true;
    }
    public void showItemMoverAtPoint(float[] point) {
        Log.d(TAG, "== showing ItemMover AtPoint ==");
        // The point array is read as x at index 0 and y at index 1. The frame keeps the size set
        // in the constructor and moves so that this point is its centre.
        setLayoutByCenter(point[0], point[1]);
        setNeedsLayout();
        // Only GONE is switched to VISIBLE. A mover set to INVISIBLE elsewhere stays invisible
        // after this call.
        if (getVisibility() == GONE) setVisibility(VISIBLE);
    }

    // Native/JNI code
    private native float[] sizeOfTargetItem(int dataHandlerID);
    /**
     * Declared native like the neighbouring queries. The constructor and onDraw pass the
     * controller's data handler ID, and the cast of each result depends on the data type.
     */
    private native int targetItemIntValue(int dataHandlerID);
    private native String textForTempoTermFromTargetItem(int dataHandlerID);
    private native short[] dynamicsArrowValuesFromTargetItem(int dataHandlerID);
    private native String textForRepetitionMarkFromTargetItem(int dataHandlerID);
    private native String textForOctaveMarkFromTargetItem(int dataHandlerID);
    private native String textForDynamicsFromTargetItem(int dataHandlerID);
    private native String textFromTargetItem(int dataHandlerID);
    private native String targetItemStringValue(int dataHandlerID);
    private native short trackGroupingMarkStyleFromTargetItem(int dataHandlerID);
    private native short currentFontSizeOptionForDataType(short dataType);
    private native float[] sizeOfPedalMark(short pedalMarkType);
    /**
     * Unlike the query methods, this native call and drawTempoMarkForTargetItem draw directly
     * through the operator passed in, which already holds the canvas, painter and red colour set
     * at the start of onDraw.
     */
    private native void drawRepetitionMarkOriginForTargetItem(
            float x, float y, MusicDrawingOperator drawingOperator, int dataHandlerID);
    private native void drawTempoMarkForTargetItem(
            float x, float y, MusicDrawingOperator drawingOperator, int dataHandlerID);
    private native String syllableFromTargetItem(int dataHandlerID);
    private native String chordSymbolFromTargetItem(int dataHandlerID);
}
