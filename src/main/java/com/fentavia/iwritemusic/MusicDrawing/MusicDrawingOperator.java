package com.fentavia.iwritemusic.MusicDrawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;

public class MusicDrawingOperator {
    /**
     * Log tag for the error and debug messages written by the notehead, typeface, text-size and
     * image methods.
     */
    final static String TAG = "[MusicDrawingOperator]";

    /**
     * Context-providing delegate used for color lookups, resource lookups and font loading; set
     * once by the constructor and never replaced.
     */
    iWriteMusicAppDelegate appDelegate;

    /**
     * Target of every drawing call; it stays null until setCanvasAndPainter runs, so a drawing
     * method called before that throws a NullPointerException.
     */
    Canvas canvas;
    /**
     * Single Paint shared by all methods. Each method sets the style and stroke width it needs and
     * leaves them changed, while color and alpha persist until a color setter, or one of the text
     * methods that picks its own color, replaces them.
     */
    Paint painter;

    /**
     * Color codes read by drawText's textColor switch: 1 gives red, 2 gives blue, and 0 or any
     * other value gives black.
     */
    final public static short iWMDefaultBlack = 0;
    final public static short iWMWarningRed = 1;
    final public static short iWMWarningBlue = 2;

    // Drawing Preset Values
    public static final float UnitHeight = 4.0f;
    /**
     * UnitHeight above is the base step: four of them make the 16-pixel staff space that drawStaff
     * uses, and many barline, key signature and dot offsets below are written as multiples of it.
     * All sizes here are canvas pixels at scale 1.
     */
    public static final float StaffLineWidth = 2.0f;
    public static final float DefaultLineWidth = 2.0f;
    public static final float StemWidth = 2.0f;
    public static final float NoteheadHeight = 16.0f;
    public static final float NoteheadWidth = 17.0f;
    public static final float DotRadius = 2.5f;
    public static final float AccidentalWidth = 16.0f;
    /**
     * addLedgerLine draws 3.25 units, 13 pixels, each side of the note, which gives the same 26
     * pixels.
     */
    public static final float LedgerLineWidth = 26.0f;
    public static final float DefaultClefWidth = 72.0f;
    public static final float BarWidthForNoTimeSignature = 2176.0f;
    /**
     * Stem lengths in pixels; drawSingleNote keeps DefaultStemLength only for its two flagged
     * codes and sets 48 for every other duration.
     */
    public static final float DefaultStemLength = 56.0f;
    public static final float SixtyFourthStemLength = 72.0f;
    public static final float ThirtySecondStemLength = 64.0f;
    public final static float DoubleFlatHeight = 56.0f;
    public final static float FlatHeight = 56.0f;
    public final static float NaturalHeight = 56.0f;
    public final static float SharpHeight = 56.0f;
    public final static float DoubleSharpHeight = 56.0f;
    public final static float DynamicsArrowDefaultHeight = 24.0f;
    public final static float ChordBarHeight = 16.0f;
    public final static float UpFlagMargin = 10.0f;
    public final static float DownFlagMargin = 4.0f;
    public final static float NoteToDotWidth = 6.0f;
    public final static float NoteToNoteMargin = 68.0f;
    public final static float AccidentalToNoteWidth = 4.0f;
    public final static float GraceNoteToNoteMargin = 6.0f;
    public final static float ClefChangeMargin = 43.2f;
    public final static float TremoloMarkHeight = 8.0f;
    public final static float DefaultBeamWidth = 8.0f;
    public static final float TrackGroupMarkWidth = 34.0f;
    public static final float TrackNameWidthInEditor = 85.0f;
    public static final float TrackNameWidthInPageView = 34.0f;
    public static final float NotationViewTopMargin = 140.0f;
    public static final float NotationViewLeftMargin = 50.0f;
    public static final float NotationViewBottomMargin = 280.0f;
    /**
     * Flag codes that match drawFlag's type switch: 0 draws one flag, 1 two, 2 three, 3 four, and
     * 4 the slashed grace flag.
     */
    static final short SixtyFourthFlagType = 3;
    static final short ThirtySecondFlagType = 2;
    static final short SixteenthFlagType = 1;
    static final short EighthFlagType = 0;
    static final short GraceNoteFlagType = 4;
    /**
     * Equals the 2.0f * 4.0f that drawText, drawInformationText, drawTempoValue and drawWaterMark
     * subtract from their baselines, where it is written as a literal.
     */
    static final short TextBaselineAdjustment = 8;
    public static final float UnclosedBarWidth = 425.0f * UnitHeight; // 1,700
    public static final float TrackDefaultHeight = 48 * UnitHeight; // 192

    // Font Sizes
    final static public short iWMFontSizeForTablet = -2;
    /**
     * Negative size options. Phone and tablet are read only for data type 23 in
     * textSizeForDataTypeAndFontSizeOption, giving 20 and 22 pixels; the none option is what the
     * one-argument typefaceForDataType passes on.
     */
    final static public short iWMFontSizeForPhone = -3;
    final static public short iWMFontSizeOptionNone = -1;
    /**
     * Size levels. The chord (5), text (19) and lyrics (14) size switches match only small 0,
     * medium 2 and large 4, and data type 61 checks large alone; medium-small 1 and medium-large 3
     * fall through to the error path in those switches and give size 0.
     */
    final public static short iWMSmallFontSize = 0;
    final public static short iWMMediumSmallFontSize = 1;
    final public static short iWMMediumFontSize = 2;
    final public static short iWMMediumLargeFontSize = 3;
    final public static short iWMLargeFontSize = 4;

    // Text Alignment
    static final short iWMTextAlignmentLeft = 0;
    /**
     * Alignment codes read by drawTextInRect and drawInformationTextInRect; any other value leaves
     * x0 unchanged, the same as left alignment.
     */
    static final short iWMTextAlignmentCenter = 1;
    static final short iWMTextAlignmentRight = 2;

    // Swing Types
    static final short iWMSwingNone = 0;
    /**
     * Swing codes for drawSwingIndication, which compares only against iWMSwing16th, so
     * iWMSwingNone and iWMSwing8th both draw the eighth-note form.
     */
    static final short iWMSwing8th = 1;
    static final short iWMSwing16th = 2;

    /**
     * Text sizes in canvas pixels. The chord, text, lyrics and tuplet entries are returned by
     * textSizeForDataTypeAndFontSizeOption, and FontSizeTimeSignature and FontSizePrimaryTempo are
     * set directly by the time signature and tempo methods.
     */
    static final short FontSizeArticulation = 20;
    static final short FontSizeBarNumber = 18;
    static final short FontSizeChordLarge = 44;
    static final short FontSizeChordMedium = 38;
    static final short FontSizeChordSmall = 32;
    static final short FontSizeDynamics = 24;
    static final short FontSizeEndingTag = 24;
    static final short FontSizeLyricsLarge = 32;
    static final short FontSizeLyricsMedium = 28;
    static final short FontSizeLyricsSmall = 24;
    static final short FontSizeMultiBarRest = 24;
    static final short FontSizeMultiBarRestForPageView = 38;
    static final short FontSizeOctaveMark = 24;
    static final short FontSizePrimaryTempo = 30;
    static final short FontSizeReheasalMark = 40;
    static final short FontSizeRepetitionMarkSubText = 20;
    static final short FontSizeRepetitionStyleOrigin = 28;
    static final short FontSizeSongTitlePhone = 20;
    static final short FontSizeSongTitleTablet = 22;
    static final short FontSizeTempoTerm = 24;
    static final short FontSizeTextLarge = 42;
    static final short FontSizeTextMedium = 36;
    static final short FontSizeTextSmall = 30;
    static final short FontSizeTimeSignature = 47;
    static final short FontSizeTrackName = 24;
    static final short FontSizeTuplet = 22;

    /**
     * Keeps only the delegate for colors, resources and fonts; canvas and painter stay null until
     * setCanvasAndPainter is called.
     */
    public MusicDrawingOperator(iWriteMusicAppDelegate appD) {
        appDelegate = appD;
    }

    // Set the default context level values (color, width, fill style)
    public void setColorToRed() {
        // Paint.setColor replaces the alpha channel with the color resource's own alpha, so the
        // current alpha is read first and put back; a transparency set by setAlpha or a warning
        // color setter survives the change of color. The magenta, purple, blue, black and gray
        // setters below follow the same three steps.
        int opacity = painter.getAlpha();
        painter.setColor(appDelegate.getColor(R.color.iWMRedColor));
        painter.setAlpha(opacity);
    }

    public void setColorToMagenta() {
        int opacity = painter.getAlpha();
        painter.setColor(appDelegate.getColor(R.color.iWMMagentaColor));
        painter.setAlpha(opacity);
    }

    public void setColorToPurple() {
        int opacity = painter.getAlpha();
        painter.setColor(appDelegate.getColor(R.color.iWMPurpleColor));
        painter.setAlpha(opacity);
    }

    public void setColorToBlue() {
        int opacity = painter.getAlpha();
        painter.setColor(appDelegate.getColor(R.color.iWMBlueColor));
        painter.setAlpha(opacity);
    }

    public void setColorToBlack() {
        int opacity = painter.getAlpha();
        painter.setColor(appDelegate.getColor(R.color.iWMBlackColor));
        painter.setAlpha(opacity);
    }

    public void setColorToGray() {
        int opacity = painter.getAlpha();
        painter.setColor(appDelegate.getColor(R.color.iWMGrayColor));
        painter.setAlpha(opacity);
    }

    /**
     * Unlike the other setters this one keeps the resource color's own alpha and drops any alpha
     * set earlier; a later alpha-preserving setter then carries that alpha forward.
     */
    public void setColorToClear() {
        painter.setColor(appDelegate.getColor(R.color.iWMClearColor));
    }

    /**
     * Sets both color and alpha: opacity from 0 to 1 is scaled to 0 to 255 and truncated by the
     * int cast, so 0.5 gives 127 and 1.0 gives 255. The red and default black variants below use
     * the same mapping, so callers keep opacity within 0 to 1.
     */
    public void setColorToWarningBlue(float opacity) {
        painter.setColor(appDelegate.getColor(R.color.iWMBlueColor));
        painter.setAlpha((int)(opacity * 255.0f));
    }

    public void setColorToWarningRed(float opacity) {
        painter.setColor(appDelegate.getColor(R.color.iWMRedColor));
        painter.setAlpha((int)(opacity * 255.0f));
    }

    public void setColorToDefaultBlack(float opacity) {
        painter.setColor(appDelegate.getColor(R.color.iWMBlackColor));
        painter.setAlpha((int) (opacity * 255.0f));
    }

    /**
     * Changes only the alpha of the current color, with the same 0 to 1 mapping as the warning
     * setters; the value applies to every later stroke and fill until a color method replaces it.
     */
    public void setAlpha(float alpha) {
        painter.setAlpha((int)(alpha * 255.0f));
    }

    // Set the scale of the current context for scalable drawing using code
    public void setContextScale(float xScale, float yScale) {
        // The scale multiplies into the canvas matrix and is not undone here, so two calls with 2
        // give a factor of 4; a caller that needs the previous scale back must save and restore
        // the canvas around it.
        canvas.scale(xScale, yScale);
    }

    // Element Drawing Methods

    public void drawDot(float x, float y, float radius) {
        // A circle path filled with the current color. drawDot leaves the paint in FILL style,
        // which is why callers such as drawSegno, the barline code and the marcato-with-dot
        // articulation set STROKE again before drawing lines after a dot.
        Path path1 = new Path();
        path1.addCircle(x, y, radius, Path.Direction.CW);
        painter.setStyle(Paint.Style.FILL);
        canvas.drawPath(path1, painter);
    }

    /**
     * The stroke width is set on the shared paint and stays there, so a later method that does not
     * set its own width draws with lineWidth.
     */
    public void drawLine(float startX, float startY, float endX, float endY, float lineWidth) {
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(lineWidth);
        canvas.drawLine(startX, startY, endX, endY, painter);
    }

    /**
     * Outlines the rectangle with four separate lines in StaffLineWidth, going clockwise from the
     * corner (x0, y0); a negative width or height still draws, mirrored to the left or upward.
     */
    public void addRect(float x0, float y0, float width, float height) {
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(StaffLineWidth);
        canvas.drawLine(x0, y0, x0 + width, y0, painter);
        canvas.drawLine(x0 + width, y0, x0 + width, y0 + height, painter);
        canvas.drawLine(x0 + width, y0 + height, x0, y0 + height, painter);
        canvas.drawLine(x0, y0 + height, x0, y0, painter);
    }

    /**
     * Draws the clef whose type selects the case below, with (x, y) as the anchor every coordinate
     * is offset from. All shapes are filled except the percussion strokes and the octave circles,
     * and a type outside 0 to 8 draws nothing.
     */
    public void drawClef(float x, float y, short clefType) {

        Path myPath = new Path();
        switch (clefType) {
            case 0: // Treble clef
            case 5: // Treble clef with octave mark above
            case 6: { // Treble clef with octave mark below
                painter.setStyle(Paint.Style.FILL);
                // The treble shape is offset 3.2 pixels right of x, and every coordinate below is
                // relative to baseX and y, so the whole clef moves with the anchor.
                float baseX = (float) (x + 3.2);
                float lowerY = y + 16.0f;
                PointF center = new PointF(0.8f + baseX, lowerY);
                // arcTo with forceMoveTo true starts the outline as a new contour on the lower
                // bowl; the later arcs and cubics pass false, so they join that contour, and the
                // order of segments defines the filled outline.
                myPath.arcTo(center.x - 16.0f, center.y - 16.0f, center.x + 16.0f, center.y + 16.0f, 90.0f, -180.0f, true);
                center = new PointF(baseX + 1.6f, lowerY);
                myPath.arcTo(center.x - 16.0f, center.y - 16.0f, center.x + 16.0f, center.y + 16.0f, -90.0f, -120.0f, false);
                center = new PointF(baseX - 1.6f, y + 19.2f);
                myPath.arcTo(center.x - 10.88f, center.y - 10.88f, center.x + 10.88f, center.y + 10.88f, 150.0f, 210.0f, false);
                center = new PointF(baseX - 1.76f, y + 18.4f);
                myPath.arcTo(center.x - 11.2f, center.y - 11.2f, center.x + 11.2f, center.y + 11.2f, 0.0f, 90.0f, false);
                float bottomY = y + 32.0f;
                float leftX = baseX - 8.0f;
                myPath.cubicTo(baseX - 20.8f, bottomY, baseX - 24.0f, y + 12.8f, leftX, y - 3.2f);
                float topCtrlY = y - 44.8f;
                float topX = baseX - 3.2f;
                float topY = y - 51.2f;
                myPath.cubicTo(baseX + 8.0f, y - 19.2f, baseX + 12.8f, topCtrlY, topX, topY);
                float midCtrlY = y - 38.4f;
                float innerX = baseX - 19.2f;
                myPath.cubicTo(baseX + 16.0f, midCtrlY, leftX, y - 16.0f, innerX, y);
                myPath.cubicTo(baseX - 30.4f, lowerY, innerX, bottomY, baseX - 0.8f, bottomY);
                this.canvas.drawPath(myPath, painter);
                // Tail of the clef
                myPath.moveTo(topX, topY);
                float curlY = y + 49.6f;
                float tailY = y + 56.0f;
                myPath.cubicTo(baseX - 28.8f, y - 35.2f, baseX + 16.8f, curlY, baseX - 9.6f, tailY);
                center = new PointF(baseX - 10.4f, curlY);
                myPath.arcTo(center.x - 6.4f, center.y - 6.4f, center.x + 6.4f, center.y + 6.4f, 90.0f, 359.0f, false);
                myPath.cubicTo(baseX + 25.6f, tailY, baseX - 31.68f, midCtrlY, baseX + 3.2f, topCtrlY);
                myPath.lineTo(baseX - 2.4f, topY);
                this.canvas.drawPath(myPath, painter);
                Path markPath = new Path();
                // The octave circles are outlined rather than filled, so the style switches to
                // STROKE with the 2-pixel default width before they are added.
                painter.setStrokeWidth(DefaultLineWidth);
                painter.setStyle(Paint.Style.STROKE);
                // Octave mark drawn as two stacked circles
                if (clefType == 5) {
                    // Type 5 puts a circle of radius 3.6 at y - 67.2 and a larger one of radius
                    // 4.2 eight pixels lower, 2 pixels left of baseX; type 6 mirrors the pair
                    // below the clef at y + 60.8 and y + 68.8, 3 pixels left of baseX.
                    float markX = baseX - 2.0f;
                    markPath.addCircle(markX, y - 67.2f, 3.6f, Path.Direction.CW);
                    this.canvas.drawPath(markPath, painter);
                    markPath.addCircle(markX, y - 59.2f, 4.2f, Path.Direction.CW);
                    this.canvas.drawPath(markPath, painter);
                }
                else if (clefType == 6) {
                    float markX = baseX - 3.0f;
                    markPath.addCircle(markX, y + 60.8f, 3.6f, Path.Direction.CW);
                    this.canvas.drawPath(markPath, painter);
                    markPath.addCircle(markX, y + 68.8f, 4.2f, Path.Direction.CW);
                    this.canvas.drawPath(markPath, painter);
                }
                break;
            }
            case 1: // Bass clef
            case 7: // Bass clef with octave mark above
            case 8: { // Bass clef with octave mark below
                painter.setStyle(Paint.Style.FILL);
                // The bass clef shifts 3.2 pixels left of x, the opposite of the treble shift;
                // drawDot first fills the round head at (baseX - 11.2, y - 16), then the curved
                // body is traced from its edge.
                float baseX = (float) (x - 3.2);
                float dotY = y - 16.0f;
                drawDot(baseX - 11.2f, dotY, 5.6f);
                myPath.moveTo(baseX - 14.4f, y - 11.2f);
                float topY = y - 32.0f;
                myPath.cubicTo(baseX - 24.0f, dotY, baseX - 19.2f, topY, baseX - 4.0f, topY);
                myPath.cubicTo(baseX + 25.6f, topY, baseX + 16.0f, y + 12.8f, baseX - 22.4f, y + 19.2f);
                float innerY = y - 29.6f;
                myPath.cubicTo(baseX + 10.4f, y + 11.2f, baseX + 9.6f, innerY, baseX - 6.4f, innerY);
                myPath.cubicTo(baseX - 13.6f, innerY, baseX - 20.8f, y - 24.0f, baseX - 12.8f, dotY);
                this.canvas.drawPath(myPath, painter);
                // Two dots beside the clef
                PointF sideDot = new PointF(20.0f + baseX, y - 9.6f);
                drawDot(sideDot.x, sideDot.y, 3.2f);
                sideDot.y -= 12.8f;
                drawDot(sideDot.x, sideDot.y, 3.2f);
                // reset clears the body so only the octave circles are stroked next; drawDot has
                // left the paint in FILL, hence the switch back to STROKE.
                myPath.reset();
                painter.setStrokeWidth(DefaultLineWidth);
                painter.setStyle(Paint.Style.STROKE);
                // Octave mark drawn as two stacked circles
                if (clefType == 7) {
                    painter.setStrokeWidth(DefaultLineWidth);
                    float markX = baseX - 2.0f;
                    myPath.addCircle(markX, y - 51.2f, 3.6f, Path.Direction.CW);
                    this.canvas.drawPath(myPath, painter);
                    myPath.addCircle(markX, y - 43.2f, 4.2f, Path.Direction.CW);
                    this.canvas.drawPath(myPath, painter);
                }
                else if (clefType == 8) {
                    painter.setStrokeWidth(DefaultLineWidth);
                    float markX = baseX - 3.0f;
                    myPath.addCircle(markX, y + 40.0f, 3.6f, Path.Direction.CW);
                    this.canvas.drawPath(myPath, painter);
                    myPath.addCircle(markX, y + 48.0f, 4.2f, Path.Direction.CW);
                    this.canvas.drawPath(myPath, painter);
                }
                break;
            }
            case 3: // C clef placed one line higher
                // Type 3 moves the anchor up 16 pixels, one staff space, and then falls through
                // into case 2 because there is no break; for y = 100 the C clef is drawn around y
                // = 84.
                y -= 16.0f;
            case 2: { // C clef
                painter.setStyle(Paint.Style.FILL);
                // The curled shape starts at (x, y), traces the upper curl out to x + 22.1, the
                // centre notch at x - 11.9 and the lower curl back to the start, so the outline is
                // symmetric about y.
                myPath.moveTo(x, y);
                float nearX = x + 4.25f;
                myPath.lineTo(nearX, y - 6.4f);
                float midX = x + 8.5f;
                float upperNearY = y - 4.0f;
                float farX = x + 22.099998f;
                float upperMidY = y - 19.2f;
                myPath.cubicTo(midX, upperNearY, farX, upperNearY, farX, upperMidY);
                float topY = y - 32.0f;
                myPath.cubicTo(farX, y - 33.6f, nearX, topY, x, y - 28.0f);
                myPath.lineTo(x, y - 25.6f);
                float innerX = 13.6f + x;
                myPath.cubicTo(nearX, y - 28.8f, innerX, topY, innerX, upperMidY);
                float upperY = y - 16.0f;
                myPath.cubicTo(innerX, upperNearY, x, y - 5.3333335f, x, upperY);
                myPath.cubicTo(x, upperY, x, y, x - 11.9f, y);
                float lowerY = y + 16.0f;
                myPath.cubicTo(x, y, x, lowerY, x, lowerY);
                float lowerNearY = 4.0f + y;
                float lowerMidY = y + 19.2f;
                myPath.cubicTo(x, y + 5.3333335f, innerX, lowerNearY, innerX, lowerMidY);
                float bottomY = y + 32.0f;
                myPath.cubicTo(innerX, bottomY, nearX, y + 28.8f, x, y + 25.6f);
                myPath.lineTo(x, y + 28.0f);
                myPath.cubicTo(nearX, bottomY, farX, y + 33.6f, farX, lowerMidY);
                myPath.cubicTo(farX, lowerNearY, midX, lowerNearY, nearX, y + 6.4f);
                myPath.lineTo(x, y);
                this.canvas.drawPath(myPath, painter);
                // Dots
                float dotX = x + 2.0f;
                drawDot(dotX, y - 24.0f, 4.8f);
                drawDot(dotX, y + 24.0f, 4.8f);
                // Thin and thick vertical bars
                painter.setStyle(Paint.Style.STROKE);
                // Both bars run from y - 32 to y + 32, left of the curled shape: a 3-pixel line at
                // x - 8.5 and a 6-pixel line at x - 17.
                painter.setStrokeWidth(3.0f);
                float thinX = x - 8.5f;
                this.canvas.drawLine(thinX, topY, thinX, bottomY, painter);
                painter.setStrokeWidth(6.0f);
                float thickX = x - 17.0f;
                this.canvas.drawLine(thickX, topY, thickX, bottomY, painter);
                break;
            }
            case 4: { // Percussion Clef
                // Two 6-pixel vertical strokes about 11.3 pixels apart, centred on x and spanning
                // y ± 16.
                painter.setStrokeWidth(6.0f);
                painter.setStyle(Paint.Style.STROKE);
                float leftX = x - 5.6666665f;
                float topY = y - 16.0f;
                myPath.moveTo(leftX, topY);
                float bottomY = y + 16.0f;
                myPath.lineTo(leftX, bottomY);
                this.canvas.drawPath(myPath, painter);
                float rightX = 5.6666665f + x;
                myPath.moveTo(rightX, topY);
                myPath.lineTo(rightX, bottomY);
                this.canvas.drawPath(myPath, painter);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws a clef at 80 percent size. Dividing x and y by 0.8 before drawing cancels the scale,
     * so the anchor stays at the requested point: x = 100 becomes 125 in scaled units and lands
     * back at 100 on screen. The vertical nudges are in scaled units, so one UnitHeight moves the
     * glyph 3.2 screen pixels: down for treble types 0, 5 and 6, up for bass types 1, 7 and 8 and
     * C type 3; types 2 and 4 are not nudged. restore undoes the scale but not the paint changes
     * drawClef made.
     */
    public void drawClefChange(float x, float y, short clefType) {
        canvas.save();
        canvas.scale(0.8f, 0.8f);
        x = x / 0.8f;
        y = y / 0.8f;
        switch (clefType) {
            case 0: // Treble clefs
            case 5:
            case 6:
                y += UnitHeight * 1.0f;
                break;
            case 1: // Bass clef
            case 3: // C clef type 3
                y -= UnitHeight * 1.0f;
                break;
            case 7: // Bass clefs with octave mark
            case 8:
                y -= UnitHeight * 1.0f;
                break;
        }
        drawClef(x, y, clefType);
        canvas.restore();
    }

    /**
     * Draws a key signature left to right, one accidental every 16 pixels. keyIndex 7 draws none,
     * each step below 7 adds a flat and each step above adds a sharp: keyIndex 4 passes the first
     * three flat tests and draws three flats, and keyIndex 10 draws three sharps. Values below 0
     * still draw seven flats and values above 14 seven sharps. Vertical offsets are from (x, y),
     * negative meaning higher on screen.
     */
    public void drawKeySignatureOnStaff(short keyIndex, short clefType, float x, float y) {
        // Sharps on clef type 3 use their own positions
        if ((clefType == 3) && (keyIndex > 7)) {

            // This table carries no clef offset; flats on clef type 3 still go through the shared
            // table below with an offset of -8 pixels.
            if (keyIndex > 7) {
                drawAccidental(x, y + UnitHeight * 4.0f, (short) 1);
            }
            if (keyIndex > 8) {
                drawAccidental(x + UnitHeight * 4.0f, y - UnitHeight * 4.0f, (short) 1);
            }
            if (keyIndex > 9) {
                drawAccidental(x + UnitHeight * 8.0f, y + UnitHeight * 2.0f, (short) 1);
            }
            if (keyIndex > 10) {
                drawAccidental(x + UnitHeight * 12.0f, y - UnitHeight * 6.0f, (short) 1);
            }
            if (keyIndex > 11) {
                drawAccidental(x + UnitHeight * 16.0f, y, (short) 1);
            }
            if (keyIndex > 12) {
                drawAccidental(x + UnitHeight * 20.0f, y - UnitHeight * 8.0f, (short) 1);
            }
            if (keyIndex > 13) {
                drawAccidental(x + UnitHeight * 24.0f, y - UnitHeight * 2.0f, (short) 1);
            }

        }
        else {
            float offset;
            // The offset moves the whole shared table for the clef: bass types 1, 7 and 8 lower it
            // by 16 pixels, C clef 2 by 8, C type 3 raises it by 8, and treble and any other type
            // keep it in place.
            switch (clefType) {
                case 1: // Bass clefs
                case 7:
                case 8:
                    offset = UnitHeight * 4.0f;
                    break;
                case 2: // C clef
                    offset = UnitHeight * 2.0f;
                    break;
                case 3: // C clef type 3
                    offset = -UnitHeight * 2.0f;
                    break;
                default:
                    offset = 0.0f;
                    break;
            }
            // Draw Flats
            if (keyIndex < 7) {
                // Flats and sharps never both draw, since keyIndex below 7 and above 7 exclude
                // each other; the tests are cumulative, so the n-th flat appears whenever keyIndex
                // is at most 7 - n.
                drawAccidental(x, y + offset, (short) -1);
            }
            if (keyIndex < 6) {
                drawAccidental(x + UnitHeight * 4.0f, y - UnitHeight * 6.0f + offset, (short) -1);
            }
            if (keyIndex < 5) {
                drawAccidental(x + UnitHeight * 8.0f, y + UnitHeight * 2.0f + offset, (short) -1);
            }
            if (keyIndex < 4) {
                drawAccidental(x + UnitHeight * 12.0f, y - UnitHeight * 4.0f + offset, (short) -1);
            }
            if (keyIndex < 3) {
                drawAccidental(x + UnitHeight * 16.0f, y + UnitHeight * 4.0f + offset, (short) -1);
            }
            if (keyIndex < 2) {
                drawAccidental(x + UnitHeight * 20.0f, y - UnitHeight * 2.0f + offset, (short) -1);
            }
            if (keyIndex < 1) {
                drawAccidental(x + UnitHeight * 24.0f, y + UnitHeight * 6.0f + offset, (short) -1);
            }
            // Draw Sharps
            if (keyIndex > 7) {
                // The n-th sharp appears when keyIndex is at least 7 + n, so keyIndex 14 draws all
                // seven.
                drawAccidental(x, y - UnitHeight * 8.0f + offset, (short) 1);
            }
            if (keyIndex > 8) {
                drawAccidental(x + UnitHeight * 4.0f, y - UnitHeight * 2.0f + offset, (short) 1);
            }
            if (keyIndex > 9) {
                drawAccidental(x + UnitHeight * 8.0f, y - UnitHeight * 10.0f + offset, (short) 1);
            }
            if (keyIndex > 10) {
                drawAccidental(x + UnitHeight * 12.0f, y - UnitHeight * 4.0f + offset, (short) 1);
            }
            if (keyIndex > 11) {
                drawAccidental(x + UnitHeight * 16.0f, y + UnitHeight * 2.0f + offset, (short) 1);
            }
            if (keyIndex > 12) {
                drawAccidental(x + UnitHeight * 20.0f, y - UnitHeight * 6.0f + offset, (short) 1);
            }
            if (keyIndex > 13) {
                drawAccidental(x + UnitHeight * 24.0f, y + offset, (short) 1);
            }
        }
    }

    /**
     * Cancels a key signature by drawing naturals at exactly the positions drawKeySignatureOnStaff
     * uses for the same keyIndex and clef, so the two position tables must change together.
     * keyIndex 3, for example, draws four naturals at the first four flat positions, and clef
     * offsets match the ones there.
     */
    public void drawNaturalsOnStaff(short keyIndex, short clefType, float x, float y) {
        // No need to cancel accidentals when the key signature has none
        if (keyIndex == 7) {
            return;
        }

        // Naturals for sharps on clef type 3
        if ((clefType == 3) && (keyIndex > 7)) {

            if (keyIndex > 7) {
                drawAccidental(x, y + UnitHeight * 4.0f, (short) 0);
            }
            if (keyIndex > 8) {
                drawAccidental(x + UnitHeight * 4.0f, y - UnitHeight * 4.0f, (short) 0);
            }
            if (keyIndex > 9) {
                drawAccidental(x + UnitHeight * 8.0f, y + UnitHeight * 2.0f, (short) 0);
            }
            if (keyIndex > 10) {
                drawAccidental(x + UnitHeight * 12.0f, y - UnitHeight * 6.0f, (short) 0);
            }
            if (keyIndex > 11) {
                drawAccidental(x + UnitHeight * 16.0f, y, (short) 0);
            }
            if (keyIndex > 12) {
                drawAccidental(x + UnitHeight * 20.0f, y - UnitHeight * 8.0f, (short) 0);
            }
            if (keyIndex > 13) {
                drawAccidental(x + UnitHeight * 24.0f, y - UnitHeight * 2.0f, (short) 0);
            }

        }
        else {
            float offset;
            switch (clefType) {
                case 1: // Bass clefs
                case 7:
                case 8:
                    offset = UnitHeight * 4.0f;
                    break;
                case 2: // C clef
                    offset = UnitHeight * 2.0f;
                    break;
                case 3: // C clef type 3
                    offset = -UnitHeight * 2.0f;
                    break;
                default:
                    offset = 0.0f;
                    break;
            }
            // Naturals at flat positions
            if (keyIndex < 7) {
                drawAccidental(x, y + offset, (short) 0);
            }
            if (keyIndex < 6) {
                drawAccidental(x + UnitHeight * 4.0f, y - UnitHeight * 6.0f + offset, (short) 0);
            }
            if (keyIndex < 5) {
                drawAccidental(x + UnitHeight * 8.0f, y + UnitHeight * 2.0f + offset, (short) 0);
            }
            if (keyIndex < 4) {
                drawAccidental(x + UnitHeight * 12.0f, y - UnitHeight * 4.0f + offset, (short) 0);
            }
            if (keyIndex < 3) {
                drawAccidental(x + UnitHeight * 16.0f, y + UnitHeight * 4.0f + offset, (short) 0);
            }
            if (keyIndex < 2) {
                drawAccidental(x + UnitHeight * 20.0f, y - UnitHeight * 2.0f + offset, (short) 0);
            }
            if (keyIndex < 1) {
                drawAccidental(x + UnitHeight * 24.0f, y + UnitHeight * 6.0f + offset, (short) 0);
            }
            // Naturals at sharp positions
            if (keyIndex > 7) {
                drawAccidental(x, y - UnitHeight * 8.0f + offset, (short) 0);
            }
            if (keyIndex > 8) {
                drawAccidental(x + UnitHeight * 4.0f, y - UnitHeight * 2.0f + offset, (short) 0);
            }
            if (keyIndex > 9) {
                drawAccidental(x + UnitHeight * 8.0f, y - UnitHeight * 10.0f + offset, (short) 0);
            }
            if (keyIndex > 10) {
                drawAccidental(x + UnitHeight * 12.0f, y - UnitHeight * 4.0f + offset, (short) 0);
            }
            if (keyIndex > 11) {
                drawAccidental(x + UnitHeight * 16.0f, y + UnitHeight * 2.0f + offset, (short) 0);
            }
            if (keyIndex > 12) {
                drawAccidental(x + UnitHeight * 20.0f, y - UnitHeight * 6.0f + offset, (short) 0);
            }
            if (keyIndex > 13) {
                drawAccidental(x + UnitHeight * 24.0f, y + offset, (short) 0);
            }
        }
    }

    // Common time symbol
    public void drawTimeSignature(float x0, float y0, short timeSigNum) {
        // The common-time C is one filled outline: an outer curve from the top around the left to
        // the bottom, a short tip on the right, and an inner curve back. It is thin at top and
        // bottom, where the outer edge is at y0 ± 16 and the inner at y0 ± 14.4, and thicker on
        // the left, where the outer controls sit at x0 - 22 and the inner at x0 - 11.2.
        Path path1 = new Path();
        float topY = y0 - 16.0f;
        path1.moveTo(x0, topY);
        float outerCtrlX = x0 - 22.0f;
        float bottomY = y0 + 16.0f;
        path1.cubicTo(outerCtrlX, topY, outerCtrlX, bottomY, x0, bottomY);
        float nearX = x0 + 4.0f;
        float tipX = x0 + 11.2f;
        float lowerTipY = y0 + 4.0f;
        path1.cubicTo(nearX, bottomY, tipX, bottomY, x0 + 13.2f, lowerTipY);
        path1.lineTo(12.4f + x0, lowerTipY);
        float innerTipX = x0 + 10.4f;
        float innerBottomY = y0 + 14.4f;
        path1.cubicTo(innerTipX, innerBottomY, nearX, innerBottomY, x0, innerBottomY);
        float innerCtrlX = x0 - 11.2f;
        float innerTopY = y0 - 14.4f;
        path1.cubicTo(innerCtrlX, innerBottomY, innerCtrlX, innerTopY, x0, innerTopY);
        float upperTipY = y0 - 6.4f;
        path1.cubicTo(nearX, innerTopY, innerTipX, innerTopY, tipX, upperTipY);
        path1.lineTo(11.6f + x0, upperTipY);
        path1.cubicTo(x0 + 10.8f, topY, nearX, topY, x0, topY);
        painter.setStyle(Paint.Style.FILL);
        canvas.drawPath(path1, painter);
        // A filled dot of radius 5 just below the upper tip of the C, which ends at y0 - 6.4.
        drawDot(7.2f + x0, y0 - 6.8f, 5.0f);

        // Cut time: add a vertical line through the symbol
        if (timeSigNum == -2) {
            // Only timeSigNum -2 gets the line, stroked from y0 - 28 to y0 + 28, 12 pixels past
            // the C at each end; any other value draws the C alone.
            path1.reset();
            path1.moveTo(x0, y0 - 28.0f);
            path1.lineTo(x0, y0 + 28.0f);
            painter.setStrokeWidth(DefaultLineWidth);
            painter.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path1, painter);
        }

    }

    /**
     * Draws one note at half size by scaling the canvas by 0.5 and doubling x0 and y0, so the
     * notehead centre still lands on (x0, y0). Stem lengths are in scaled units: 48 shows as 24
     * screen pixels. save before scale lets restore at the end bring back the caller's matrix.
     */
    public void drawSingleNote(float x0, float y0, short duration) {

        boolean hasFlag = false;
        boolean hasDot = false;
        float stemLength = DefaultStemLength;
        int noteheadType = 3;

        canvas.save();
        canvas.scale(0.5f, 0.5f);
        x0 = x0 / 0.5f;
        y0 = y0 / 0.5f;
        // The two flagged codes, 48 and 72, keep the 56 default stem; every other code sets 48,
        // and codes not listed give a filled notehead with no flag or dot.
        switch (duration) {
            case (48): // eighth
                hasFlag = true;
                break;
            case (72): // dotted eighth
                hasFlag = true;
                hasDot = true;
                break;
            case (144): // dotted quarter
                stemLength = 48.0f;
                hasDot = true;
                break;
            case (192): // half
                stemLength = 48.0f;
                noteheadType = 2;
                break;
            case (288): // dotted half
                stemLength = 48.0f;
                hasDot = true;
                noteheadType = 2;
                break;
            default:
                stemLength = 48.0f;
                break;
        }
        // Type 3 selects drawNotehead's rotated filled oval and type 2 its arc-built shape;
        // styleIndex 0 keeps the standard noteheads instead of the percussion ones.
        drawNotehead(x0, y0, (short)noteheadType, (short)0);
        drawStem(x0, y0, stemLength, (short)0, false);
        if (hasFlag) {
            // The flag hangs from the stem top: drawStem with direction 0 centres the stem at x0 +
            // 7.5, and 8.5 here plus drawFlag's own 0.5 starts the flag at x0 + 9, just right of
            // it.
            drawFlag(8.5f + x0, y0 - stemLength, (short)0, (short)0);
        }
        if (hasDot) {
            // up false keeps the dot level with the notehead centre; addDotToNotehead places it 17
            // scaled units, 8.5 screen pixels, to the right.
            addDotToNotehead(x0, y0, (short) 1, false);
        }
        canvas.restore();
    }

    /**
     * Draws a swing marking: on the left two up-stem notes joined by a beam, an equals sign at
     * (x0, y0), and on the right two flagged notes under a triplet bracket with a 3. iWMSwing16th
     * adds a second beam on the left and gives the right pair an eighth and a sixteenth flag; any
     * other value leaves the first triplet note without a flag and gives the second an eighth
     * flag. The notes are drawn at half size inside save, scale and restore blocks, while the
     * equals sign is drawn between them at full scale. drawText sets the paint color to black, so
     * the color from before the call is not kept.
     */
    void drawSwingIndication(float x0, float y0, short swingType) {

        // Two beamed notes, then "=", then a bracketed triplet pair
        float secondGroupX = x0 + 17.0f;

        canvas.save();
        canvas.scale(0.5f, 0.5f);
        // In scaled coordinates: on screen the right note of the left pair lands at x0 - 22.1 and
        // the left note 25.5 pixels further left, since 51 scaled units are halved, and noteY puts
        // both noteheads 8 pixels below y0.
        float noteX = (x0 - 22.099998f) / 0.5f;
        float noteY = (y0 + 8.0f) / 0.5f;
        drawNotehead(noteX, noteY, (short)3, (short)0);
        drawStem(noteX, noteY, 56.0f, (short)0, false);
        float rightStemX = noteX + 8.5f;
        float stemTopY = noteY - 56.0f;
        float leftNoteX = noteX - 51.0f;
        drawNotehead(leftNoteX, noteY, (short)3, (short)0);
        drawStem(leftNoteX, noteY, 56.0f, (short)0, false);
        float leftStemX = leftNoteX + 8.5f;
        // Both stems are 56 long and point up, so their tops share stemTopY and the beam is level;
        // type 0 is the first beam, and type 1 for 16th swing adds a second one 12 scaled units
        // below it.
        drawBeam(leftStemX, stemTopY, rightStemX, stemTopY, (short)0, (short)0);
        if (swingType == iWMSwing16th) {
            drawBeam(leftStemX, stemTopY, rightStemX, stemTopY, (short)1, (short)0);
        }
        canvas.restore();

        // Draw Equal Sign
        drawText("=", (short) 27, x0, y0, iWMFontSizeOptionNone, iWMDefaultBlack);

        canvas.save();
        canvas.scale(0.5f, 0.5f);
        // The triplet pair starts at x0 + 17 on screen; both flags are drawn 1 scaled unit left of
        // and above the usual flag point, at stemTopY - 1.
        float tripletNoteX = secondGroupX / 0.5f;
        drawNotehead(tripletNoteX, noteY, (short)3, (short)0);
        drawStem(tripletNoteX, noteY, 56.0f, (short)0, false);
        float firstFlagX = tripletNoteX + 8.5f - 1.0f;
        float flagY = stemTopY - 1.0f;
        if (swingType == iWMSwing16th) {
            drawFlag(firstFlagX, flagY, (short)0, (short)0);
        }
        float secondNoteX = tripletNoteX + 51.0f;
        drawNotehead(secondNoteX, noteY, (short)3, (short)0);
        drawStem(secondNoteX, noteY, 56.0f, (short)0, false);
        float secondFlagX = secondNoteX + 8.5f - 1.0f;
        if (swingType == iWMSwing16th) {
            drawFlag(secondFlagX, flagY, (short)1, (short)0);
        }
        else {
            drawFlag(secondFlagX, flagY, (short)0, (short)0);
        }

        // The bracket runs 16 scaled units above the flag tops, and direction 1 turns its end
        // hooks down toward the notes.
        float tupletHeight = flagY - 16.0f;
        drawTupletBracket(firstFlagX, tupletHeight, secondFlagX, tupletHeight, (short)1);
        // The 3 is centred at the bracket midpoint, inside the gap drawTupletBracket leaves
        // between midX - 13.6 and midX + 13.6; data type 72 gives FontSizeTuplet, also halved by
        // the scale.
        drawText("3", (short) 72, (firstFlagX + secondFlagX) / 2.0f, (tupletHeight + tupletHeight) / 2.0f, iWMFontSizeOptionNone, iWMDefaultBlack);
        canvas.restore();

    }

    /**
     * Draws one accidental centred on (x, y): -1 flat, 0 natural, 1 sharp, 2 double sharp; any
     * other type draws nothing. Vertical strokes are 2.3 pixels wide, and the slanted bars of the
     * natural and sharp are filled four-point shapes rather than strokes. The paint is left in
     * FILL style after a flat, natural or sharp and in STROKE after a double sharp.
     */
    public void drawAccidental(float x, float y, short type) {
        switch (type) {
            case (-1): { // Flat
                painter.setStrokeWidth(2.3f);
                // The flat's stem sits 4.8 pixels left of x and runs from y + 9.28 up to y - 22.4;
                // the bowl is two curves between stem points near y + 9.6 and y - 6.4, filled as
                // one shape.
                float stemX = x - 4.8f;
                canvas.drawLine(stemX, y + 9.28f, stemX, y - 22.4f, painter);
                painter.setStyle(Paint.Style.FILL);
                Path path = new Path();
                path.moveTo(stemX, y + 9.6f);
                path.cubicTo(x + 12.0f, y - 0.0f, x + 6.4f, y - 17.6f, stemX, y - 6.4f);
                float innerY = y - 4.8f;
                path.moveTo(stemX, innerY);
                path.cubicTo(x + 1.6f, y - 9.6f, x + 8.0f, y + 0.0f, stemX, y + 8.0f);
                path.moveTo(stemX, innerY);
                canvas.drawPath(path, painter);
                break;
            }
            case (0): { // Natural
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(2.3f);
                // The natural's left stroke reaches higher, to y - 20.8, and its right stroke
                // lower, to y + 20.8; both filled bars rise to the right, the upper spanning about
                // y - 11.5 to y - 3.2 and the lower y + 3.2 to y + 11.5.
                float leftX = x - 4.16f;
                canvas.drawLine(leftX, y + 9.6f, leftX, y - 20.8f, painter);
                float rightX = x + 4.16f;
                canvas.drawLine(rightX, y + 20.8f, rightX, y - 9.6f, painter);
                painter.setStyle(Paint.Style.FILL);
                Path path = new Path();
                float upperY = y - 8.0f;
                path.moveTo(leftX, upperY);
                float upperEdgeX = x + 5.12f;
                path.lineTo(upperEdgeX, y - 11.52f);
                path.lineTo(upperEdgeX, y - 6.72f);
                path.lineTo(leftX, y - 3.2f);
                path.lineTo(leftX, upperY);
                canvas.drawPath(path, painter);
                float lowerY = y + 8.0f;
                path.moveTo(rightX, lowerY);
                float lowerEdgeX = x - 5.12f;
                path.lineTo(lowerEdgeX, y + 11.52f);
                path.lineTo(lowerEdgeX, y + 6.72f);
                path.lineTo(rightX, y + 3.2f);
                path.lineTo(rightX, lowerY);
                canvas.drawPath(path, painter);
                break;
            }
            case (1): { // Sharp
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(2.3f);
                // The sharp's two strokes are 6.4 pixels apart with the right one raised by 3.2,
                // crossed by two filled bars 16 pixels wide that rise to the right, one above and
                // one below y.
                float leftX = x - 3.2f;
                canvas.drawLine(leftX, y + 20.8f, leftX, y - 17.6f, painter);
                float rightX = x + 3.2f;
                canvas.drawLine(rightX, y + 17.6f, rightX, y - 20.8f, painter);
                painter.setStyle(Paint.Style.FILL);
                Path path = new Path();
                float leftEdgeX = x - 8.0f;
                float upperY = y - 8.0f;
                path.moveTo(leftEdgeX, upperY);
                float rightEdgeX = x + 8.0f;
                path.lineTo(rightEdgeX, y - 13.6f);
                path.lineTo(rightEdgeX, y - 8.8f);
                path.lineTo(leftEdgeX, y - 3.2f);
                path.lineTo(leftEdgeX, upperY);
                canvas.drawPath(path, painter);
                float lowerY = y + 8.0f;
                path.moveTo(rightEdgeX, lowerY);
                path.lineTo(leftEdgeX, y + 13.6f);
                path.lineTo(leftEdgeX, y + 8.8f);
                path.lineTo(rightEdgeX, y + 3.2f);
                path.lineTo(rightEdgeX, lowerY);
                canvas.drawPath(path, painter);
                break;
            }
            case (2): { // Double Sharp
                painter.setStyle(Paint.Style.FILL);
                // Four filled 6.4-pixel squares at the corners of a box around (x, y), with an X
                // of two diagonals spanning x ± 4 and y ± 4 between them.
                float leftX = x - 8.0f;
                float topY = y - 8.0f - 1.0f;
                float leftRight = leftX + 6.4f;
                float topBottom = topY + 6.4f;
                canvas.drawRect(leftX, topY, leftRight, topBottom, painter);
                float rightX = x + 2.6666667f;
                float rightRight = rightX + 6.4f;
                canvas.drawRect(rightX, topY, rightRight, topBottom, painter);
                float bottomY = y + 2.6666667f;
                float bottomBottom = bottomY + 6.4f;
                canvas.drawRect(rightX, bottomY, rightRight, bottomBottom, painter);
                canvas.drawRect(leftX, bottomY, leftRight, bottomBottom, painter);
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(2.3f);
                float crossLeft = x - 4.0f;
                float crossTop = y - 4.0f;
                float crossRight = x + 4.0f;
                float crossBottom = y + 4.0f;
                canvas.drawLine(crossLeft, crossTop, crossRight, crossBottom, painter);
                canvas.drawLine(crossLeft, crossBottom, crossRight, crossTop, painter);
                break;
            }
        }
    }

    /**
     * Any value outside 1 to 5 logs an error and draws nothing. The X arms reach 7 pixels out
     * along each diagonal, inside the radius-8.5 circle of style 2, and the diamonds and triangle
     * are closed by the fill.
     */
    private void drawPercussionNotehead(float x, float y, short type) {
        switch (type) {
            case (1): { // X Notehead
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(3.0f);
                canvas.drawLine(x - 7.0f, y - 7.0f, x + 7.0f, y + 7.0f, painter);
                canvas.drawLine(x - 7.0f, y + 7.0f, x + 7.0f, y - 7.0f, painter);
                break;
            }
            case (2): { // Circled X Notehead
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(3.0f);
                canvas.drawLine(x - 7.0f, y - 7.0f, x + 7.0f, y + 7.0f, painter);
                canvas.drawLine(x - 7.0f, y + 7.0f, x + 7.0f, y - 7.0f, painter);
                painter.setStrokeWidth(DefaultLineWidth);
                canvas.drawCircle(x, y, 8.5f, painter);
                break;
            }
            case (3): { // Filled Diamond Notehead
                painter.setStyle(Paint.Style.FILL);
                painter.setStrokeWidth(1.0f);
                Path path = new Path();
                // The diamond is 18 pixels wide and tall with its right tip at x + 9.5 and its
                // left tip at x - 8.5, so its centre is half a pixel right of x; the fill closes
                // the open path back to the start.
                path.moveTo(x + 9.5f, y);
                path.lineTo(x + 0.5f, y - 9.0f);
                path.lineTo(x - 8.5f, y);
                path.lineTo(x + 0.5f, y + 9.0f);
                path.moveTo(x + 9.5f, y);
                canvas.drawPath(path, painter);
                break;
            }
            case (4): { // Triangle Notehead
                painter.setStyle(Paint.Style.FILL);
                painter.setStrokeWidth(1.0f);
                Path path = new Path();
                // The triangle points down: its tip is 9 pixels below y and its top corners lie 11
                // pixels from (x, y - 2) at 30 degrees above horizontal, at x ± 9.53 and y - 7.5.
                float bottomY = y + 9.0f;
                path.moveTo(x, bottomY);
                float baseY = y - 2.0f;
                path.lineTo((float) Math.cos(Math.PI / 6) * 11.0f + x, baseY - (float) Math.sin(Math.PI / 6) * 11.0f);
                path.lineTo(x - (float) Math.cos(Math.PI / 6) * 11.0f, baseY - (float) Math.sin(Math.PI / 6) * 11.0f);
                path.lineTo(x, bottomY);
                canvas.drawPath(path, painter);
                break;
            }
            case (5): { // Hollow Diamond Notehead
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                Path path = new Path();
                path.moveTo(x + 9.5f, y);
                path.lineTo(x + 0.5f, y - 9.0f);
                path.lineTo(x - 8.5f, y);
                path.lineTo(x + 0.5f, y + 9.0f);
                path.lineTo(x + 9.5f, y);
                canvas.drawPath(path, painter);
                break;
            }
            default:
                Log.e(TAG, "  Invalid NoteheadStyle(" + type + ") requested");
                break;
        }
    }

    /**
     * Draws a standard notehead centred on (x, y), or a percussion one when styleIndex is not 0,
     * in which case type is ignored. Types 1 and 2 are traced from curves and arcs and return at
     * once; types 3 to 7 and 10 share the rotated oval at the end; any other type logs an error
     * and draws nothing.
     */
    public void drawNotehead(float x, float y, short type, short styleIndex) {
        if (styleIndex != 0) {
            drawPercussionNotehead(x, y, styleIndex);
            return;
        }
        painter.setStyle(Paint.Style.FILL);
        Path path = new Path();
        switch (type) {
            case (1): {
                float topY = y - 7.0f;
                path.moveTo(x, topY);
                float leftX = x - 14.0f;
                float upperCtrlY = y - 7.5f;
                float lowerCtrlY = y + 7.5f;
                path.cubicTo(leftX, upperCtrlY, leftX, lowerCtrlY, x, y + 7.0f);
                float rightX = x + 14.0f;
                path.cubicTo(rightX, lowerCtrlY, rightX, upperCtrlY, x, topY);
                float innerRightX = x + 3.0f;
                float innerLowerY = y + 3.0f;
                PointF center = new PointF(innerRightX, innerLowerY);
                // forceMoveTo true starts a second contour inside the outer shape drawn above; the
                // four arcs alternate radius 3 and 9 around centres 3 pixels off (x, y).
                path.arcTo(center.x - 3.0f, center.y - 3.0f, center.x + 3.0f, center.y + 3.0f, 0.0f, 90.0f, true);
                float innerUpperY = y - 3.0f;
                center = new PointF(innerRightX, innerUpperY);
                path.arcTo(center.x - 9.0f, center.y - 9.0f, center.x + 9.0f, center.y + 9.0f, 90.0f, 90.0f, false);
                float innerLeftX = x - 3.0f;
                center = new PointF(innerLeftX, innerUpperY);
                path.arcTo(center.x - 3.0f, center.y - 3.0f, center.x + 3.0f, center.y + 3.0f, 180.0f, 90.0f, false);
                center = new PointF(innerLeftX, innerLowerY);
                path.arcTo(center.x - 9.0f, center.y - 9.0f, center.x + 9.0f, center.y + 9.0f, 270.0f, 90.0f, false);
                canvas.drawPath(path, painter);
                return;
            }
            case (2): {
                float leftX = x - 2.0f;
                float upperY = y - 3.0f;
                PointF corner = new PointF(leftX, upperY);
                // The type 2 outline is four arcs of radius 10 and 4 joined by straight lines,
                // spanning y ± 7, followed by a separate inner loop from (x + 2, y + 2) drawn with
                // two cubics.
                path.arcTo(corner.x - 10.0f, corner.y - 10.0f, corner.x + 10.0f, corner.y + 10.0f, 0.0f, 90.0f, true);
                path.lineTo(corner.x - 4.0f, y + 7.0f);
                float lowerY = y + 3.0f;
                corner = new PointF(x - 4.0f, lowerY);
                path.arcTo(corner.x - 4.0f, corner.y - 4.0f, corner.x + 4.0f, corner.y + 4.0f, 90.0f, 90.0f, false);
                float rightX = x + 2.0f;
                corner = new PointF(rightX, lowerY);
                path.arcTo(corner.x - 10.0f, corner.y - 10.0f, corner.x + 10.0f, corner.y + 10.0f, 180.0f, 90.0f, false);
                float farRightX = x + 4.0f;
                path.lineTo(farRightX, y - 7.0f);
                corner = new PointF(farRightX, upperY);
                path.arcTo(corner.x - 4.0f, corner.y - 4.0f, corner.x + 4.0f, corner.y + 4.0f, 270.0f, 90.0f, false);
                float innerY = y + 2.0f;
                path.moveTo(rightX, innerY);
                path.cubicTo(x + 10.0f, y - 6.0f, x + 6.0f, y - 10.0f, leftX, y - 2.0f);
                path.cubicTo(x - 10.0f, y + 6.0f, x - 6.0f, y + 10.0f, rightX, innerY);
                canvas.drawPath(path, painter);
                return;
            }
            case (3):
            case (4):
            case (5):
            case (6):
            case (7):
            case (10):
                break;
            default: {
                Log.e(TAG, "!!! (drawNotehead) Invalid NoteheadType requested !!!");
                return;
            }
        }
        // Rotated oval notehead
        painter.setStrokeWidth(DefaultLineWidth);
        painter.setStyle(Paint.Style.FILL_AND_STROKE);

        Matrix ma = new Matrix();
        Path ellipse = new Path();
        ellipse.addOval(-8.1f, -5.2f, 8.1f, 5.2f, Path.Direction.CW);
        ma.postRotate(-30.0f);
        ma.postTranslate(x, y);
        path.addPath(ellipse, ma);

        canvas.drawPath(path, painter);
    }

    /**
     * 3.25 units, 13 pixels, each side of x0, giving the 26-pixel LedgerLineWidth in
     * StaffLineWidth.
     */
    public void addLedgerLine(float x0, float y0) {
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(StaffLineWidth);
        canvas.drawLine(x0 - 3.25f * UnitHeight, y0, x0 + 3.25f * UnitHeight, y0, painter);
    }

    /**
     * Two thirds of a normal ledger line: 13 / 1.5, about 8.67 pixels each side, about 17.3 in
     * all.
     */
    public void addGraceNoteLedgerLine(float xPos, float yPos) {
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(StaffLineWidth);
        canvas.drawLine(xPos - 13.0f / 1.5f, yPos, xPos + 13.0f / 1.5f, yPos, painter);
    }

    /**
     * Places the dot 17 pixels right of the notehead centre: half of NoteheadWidth (8.5), the
     * 6-pixel gap and the 2.5 radius. dotCount 0 draws nothing, 2 adds a second dot 7.5 pixels
     * further right, and any other value draws one dot. up raises the dot by 8 pixels, half the
     * 16-pixel line spacing.
     */
    public void addDotToNotehead(float x, float y, short dotCount, boolean up) {
        if (dotCount == 0) {
            return;
        }
        float dotX = x + NoteheadWidth / 2.0f + NoteToDotWidth + DotRadius;
        if (up) {
            y -= UnitHeight * 2.0f;
        }
        drawDot(dotX, y, DotRadius);
        if (dotCount == 2) {
            drawDot((float) (dotX + 7.5), y, DotRadius);
        }
    }

    /**
     * Draws a stem and returns its far end as {x, y}, which callers use to attach flags or beams.
     * direction 1 puts it on the left side of the head going down; any other value puts it on the
     * right going up. inGroup first moves x left by half a notehead. Example: up, x 100, y 200,
     * length 56 draws at x 107.5 from y 196 to y 144 and returns {107.5, 144}.
     */
    public float[] drawStem(float x, float y, float stemLength, short direction, boolean inGroup) {
        if (inGroup) {
            x -= NoteheadWidth / 2.0f;
        }
        PointF startPoint, endPoint;
        if (direction == 1) { // Down
            startPoint = new PointF (x - NoteheadWidth / 2.0f + StemWidth / 2.0f, UnitHeight * 1.0f + y);
            endPoint = new PointF (startPoint.x, y + stemLength);
        }
        else { // Up
            startPoint = new PointF (x + NoteheadWidth / 2.0f - StemWidth / 2.0f, y - UnitHeight * 1.0f);
            endPoint = new PointF (startPoint.x, y - stemLength);
        }

        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(StemWidth);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, painter);

        return new float[] { endPoint.x, endPoint.y };
    }

    // The stem ends on the line through (x0, y0) and (beamEndX, beamEndY)
    public float[] drawStemForInGroupNote(float x, float y, float x0, float y0, float beamEndX, float beamEndY, short direction, boolean inGroup) {
        // Uses the same x rules as drawStem, but the end is not a fixed length: it lies on the
        // beam line through (x0, y0) and (beamEndX, beamEndY), evaluated at the stem's x. Example:
        // a beam from (0, 100) to (100, 80) has slope -0.2, so a stem at x 50 ends at y 90.
        // beamEndX must differ from x0, otherwise the slope is infinite or NaN. Returns {stemX,
        // endY}.
        if (inGroup) {
            x -= NoteheadWidth / 2.0f;
        }

        float stemX;
        float startY;
        if (direction == 1) { // Down
            stemX = x - NoteheadWidth / 2.0f + StemWidth / 2.0f;
            startY = y + UnitHeight * 1.0f;
        }
        else { // Up
            stemX = x + NoteheadWidth / 2.0f - StemWidth / 2.0f;
            startY = y - UnitHeight * 1.0f;
        }

        // Point-slope form: endY = slope * stemX + intercept, with the intercept taken from the
        // beam's end point.
        float slope = (beamEndY - y0) / (beamEndX - x0);
        float endY = slope * stemX + (beamEndY - beamEndX * slope);

        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(StemWidth);
        canvas.drawLine(stemX, startY, stemX, endY, painter);

        return new float[] { stemX, endY };
    }

    /**
     * Draws the flags of an unbeamed note anchored at the stem end (x0, y0), starting 0.5 pixel
     * right of it. type uses the flag-type constants; a type outside 0 to 4 draws nothing.
     * direction 0 builds the flags downward from y0, toward larger y, and any other value builds
     * them upward. Each flag is a filled shape of two cubics meeting at its tip.
     */
    public void drawFlag(float x0, float y0, short type, short direction) {
        Path path = new Path();
        float offset = x0 + 0.5f;
        switch (type) {
            case (4): // Grace Note
                if (direction == 0) { // Down
                    path.moveTo(offset, y0 + 2.0f);
                    path.cubicTo(offset + 6.0f, y0 + 15.0f, offset + 25.0f, y0 + 22.0f, offset + 4.0f, y0 + 45.0f);
                    path.cubicTo(offset + 4.0f, y0 + 45.0f, offset + 24.0f, y0 + 21.0f, offset, y0 + 15.0f);
                    path.lineTo(offset, y0 + 2.0f);
                    painter.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, painter);
                    // The slash is stroked across the grace flag after the fill, so the paint is
                    // left in STROKE style here, unlike after the other flag types.
                    painter.setStrokeWidth(DefaultLineWidth);
                    painter.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(offset - 13.6f, y0 + 19.2f, offset + 20.400002f, y0 + 35.2f, painter); // Flag Slash
                }
                else { // Up
                    path.moveTo(offset, y0 - 2.0f);
                    path.cubicTo(offset + 6.0f, y0 - 15.0f, offset + 25.0f, y0 - 22.0f, offset + 12.0f, y0 - 45.0f);
                    path.cubicTo(offset + 12.0f, y0 - 45.0f, offset + 24.0f, y0 - 21.0f, offset, y0 - 15.0f);
                    path.lineTo(offset, y0 - 2.0f);
                    painter.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, painter);
                    painter.setStrokeWidth(DefaultLineWidth);
                    painter.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(offset - 13.6f, y0 - 19.2f, offset + 25.5f, y0 - 35.2f, painter); // Flag Slash
                }
                break;
            case (3): // 64th Note
                if (direction == 0) { // Down
                    path.moveTo(offset, y0 + 2.0f);
                    path.cubicTo(offset + 6.0f, y0 + 15.0f, offset + 26.0f, y0 + 23.0f, offset + 13.0f, y0 + 34.0f);
                    path.cubicTo(offset + 13.0f, y0 + 34.0f, offset + 25.0f, y0 + 22.0f, offset, y0 + 15.0f);
                    path.lineTo(offset, y0 + 2.0f);
                    painter.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, painter);
                    // Each further flag starts 12 pixels further along the stem, so the four 64th
                    // flags start at y0, y0 + 12, y0 + 24 and y0 + 36.
                    float secondY = y0 + 12.0f;
                    path.moveTo(offset, secondY + 2.0f);
                    path.cubicTo(offset + 6.0f, secondY + 15.0f, offset + 27.0f, secondY + 21.0f, offset + 10.0f, secondY + 35.0f);
                    path.cubicTo(offset + 10.0f, secondY + 35.0f, offset + 26.0f, secondY + 20.0f, offset, secondY + 15.0f);
                    path.lineTo(offset, secondY + 2.0f);
                    canvas.drawPath(path, painter);
                    float thirdY = secondY + 12.0f;
                    path.moveTo(offset, thirdY + 2.0f);
                    path.cubicTo(offset + 6.0f, thirdY + 15.0f, offset + 28.0f, thirdY + 21.0f, offset + 9.0f, thirdY + 35.0f);
                    path.cubicTo(offset + 9.0f, thirdY + 35.0f, offset + 26.0f, thirdY + 20.0f, offset, thirdY + 15.0f);
                    path.lineTo(offset, thirdY + 2.0f);
                    canvas.drawPath(path, painter);
                    float fourthY = thirdY + 12.0f;
                    path.moveTo(offset, fourthY + 2.0f);
                    path.cubicTo(offset + 6.0f, fourthY + 15.0f, offset + 28.0f, fourthY + 21.0f, offset + 9.0f, fourthY + 35.0f);
                    path.cubicTo(offset + 9.0f, fourthY + 35.0f, offset + 26.0f, fourthY + 20.0f, offset, fourthY + 15.0f);
                    path.lineTo(offset, fourthY + 2.0f);
                    canvas.drawPath(path, painter);
                }
                else { // Up
                    path.moveTo(offset, y0 - 2.0f);
                    path.cubicTo(offset + 6.0f, y0 - 15.0f, offset + 26.0f, y0 - 23.0f, offset + 13.0f, y0 - 34.0f);
                    path.cubicTo(offset + 13.0f, y0 - 34.0f, offset + 25.0f, y0 - 22.0f, offset, y0 - 15.0f);
                    path.lineTo(offset, y0 + 2.0f);
                    painter.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, painter);
                    float secondY = y0 - 12.0f;
                    path.moveTo(offset, secondY - 2.0f);
                    path.cubicTo(offset + 6.0f, secondY - 15.0f, offset + 27.0f, secondY - 21.0f, offset + 10.0f, secondY - 35.0f);
                    path.cubicTo(offset + 10.0f, secondY - 35.0f, offset + 26.0f, secondY - 20.0f, offset, secondY - 15.0f);
                    path.lineTo(offset, secondY - 2.0f);
                    canvas.drawPath(path, painter);
                    float thirdY = secondY - 12.0f;
                    path.moveTo(offset, thirdY + 2.0f);
                    path.cubicTo(offset + 6.0f, thirdY - 15.0f, offset + 28.0f, thirdY - 21.0f, offset + 9.0f, thirdY - 35.0f);
                    path.cubicTo(offset + 9.0f, thirdY - 35.0f, offset + 26.0f, thirdY - 20.0f, offset, thirdY - 15.0f);
                    path.lineTo(offset, thirdY - 2.0f);
                    canvas.drawPath(path, painter);
                    float fourthY = thirdY - 12.0f;
                    path.moveTo(offset, fourthY + 2.0f);
                    path.cubicTo(offset + 6.0f, fourthY - 15.0f, offset + 28.0f, fourthY - 21.0f, offset + 9.0f, fourthY - 35.0f);
                    path.cubicTo(offset + 9.0f, fourthY - 35.0f, offset + 26.0f, fourthY - 20.0f, offset, fourthY - 15.0f);
                    path.lineTo(offset, fourthY - 2.0f);
                    canvas.drawPath(path, painter);
                }
                break;
            case (2): // 32nd Note
                if (direction == 0) { // Down
                    path.moveTo(offset, y0 + 2.0f);
                    path.cubicTo(offset + 6.0f, y0 + 15.0f, offset + 26.0f, y0 + 23.0f, offset + 13.0f, y0 + 34.0f);
                    path.cubicTo(offset + 13.0f, y0 + 34.0f, offset + 25.0f, y0 + 22.0f, offset, y0 + 15.0f);
                    path.lineTo(offset, y0 + 2.0f);
                    painter.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, painter);
                    float secondY = y0 + 12.0f;
                    path.moveTo(offset, secondY + 2.0f);
                    path.cubicTo(offset + 6.0f, secondY + 15.0f, offset + 27.0f, secondY + 21.0f, offset + 10.0f, secondY + 35.0f);
                    path.cubicTo(offset + 10.0f, secondY + 35.0f, offset + 26.0f, secondY + 20.0f, offset, secondY + 15.0f);
                    path.lineTo(offset, secondY + 2.0f);
                    canvas.drawPath(path, painter);
                    float thirdY = secondY + 12.0f;
                    path.moveTo(offset, 2.0f + thirdY);
                    path.cubicTo(offset + 6.0f, 15.0f + thirdY, offset + 28.0f, thirdY + 21.0f, offset + 9.0f, thirdY + 35.0f);
                    path.cubicTo(offset + 9.0f, thirdY + 35.0f, offset + 26.0f, thirdY + 20.0f, offset, 15.0f + thirdY);
                    path.lineTo(offset, 2.0f + thirdY);
                    painter.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, painter);
                }
                else { // Up
                    path.moveTo(offset, y0 - 2.0f);
                    path.cubicTo(offset + 6.0f, y0 - 15.0f, offset + 26.0f, y0 - 23.0f, offset + 13.0f, y0 - 34.0f);
                    path.cubicTo(offset + 13.0f, y0 - 34.0f, offset + 25.0f, y0 - 22.0f, offset, y0 - 15.0f);
                    path.lineTo(offset, y0 + 2.0f);
                    painter.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, painter);
                    float secondY = y0 - 12.0f;
                    path.moveTo(offset, secondY - 2.0f);
                    path.cubicTo(offset + 6.0f, secondY - 15.0f, offset + 27.0f, secondY - 21.0f, offset + 10.0f, secondY - 35.0f);
                    path.cubicTo(offset + 10.0f, secondY - 35.0f, offset + 26.0f, secondY - 20.0f, offset, secondY - 15.0f);
                    path.lineTo(offset, secondY - 2.0f);
                    canvas.drawPath(path, painter);
                    float thirdY = secondY - 12.0f;
                    path.moveTo(offset, thirdY + 2.0f);
                    path.cubicTo(offset + 6.0f, thirdY - 15.0f, offset + 28.0f, thirdY - 21.0f, offset + 9.0f, thirdY - 35.0f);
                    path.cubicTo(offset + 9.0f, thirdY - 35.0f, offset + 26.0f, thirdY - 20.0f, offset, thirdY - 15.0f);
                    path.lineTo(offset, thirdY - 2.0f);
                    canvas.drawPath(path, painter);
                }
                break;
            case (1): // 16th Note
                if (direction == 0) { // Down
                    path.moveTo(offset, y0 + 2.0f);
                    path.moveTo(offset, y0 + 2.0f);
                    path.cubicTo(offset + 6.0f, y0 + 15.0f, offset + 26.0f, y0 + 23.0f, offset + 12.0f, y0 + 34.0f);
                    path.cubicTo(offset + 12.0f, y0 + 34.0f, offset + 25.0f, y0 + 22.0f, offset, y0 + 15.0f);
                    path.lineTo(offset, y0 + 2.0f);
                    painter.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, painter);
                    // 16th flags are spaced 14 pixels apart, 2 more than the 32nd and 64th stacks.
                    float secondY = y0 + 14.0f;
                    path.moveTo(offset, 2.0f + secondY);
                    path.cubicTo(offset + 6.0f, 15.0f + secondY, offset + 27.0f, secondY + 21.0f, offset + 10.0f, secondY + 35.0f);
                    path.cubicTo(offset + 10.0f, secondY + 35.0f, offset + 26.0f, secondY + 20.0f, offset, 15.0f + secondY);
                    path.lineTo(offset, 2.0f + secondY);
                    canvas.drawPath(path, painter);
                }
                else { // Up
                    path.moveTo(offset, y0 - 2.0f);
                    path.moveTo(offset, y0 - 2.0f);
                    path.cubicTo(offset + 6.0f, y0 - 15.0f, offset + 26.0f, y0 - 23.0f, offset + 12.0f, y0 - 34.0f);
                    path.cubicTo(offset + 12.0f, y0 - 34.0f, offset + 25.0f, y0 - 22.0f, offset, y0 - 15.0f);
                    path.lineTo(offset, y0 - 2.0f);
                    painter.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, painter);
                    float secondY = y0 - 14.0f;
                    path.moveTo(offset, secondY - 2.0f);
                    path.cubicTo(offset + 6.0f, secondY - 15.0f, offset + 27.0f, secondY - 21.0f, offset + 10.0f, secondY - 35.0f);
                    path.cubicTo(offset + 10.0f, secondY - 35.0f, offset + 26.0f, secondY - 20.0f, offset, secondY - 15.0f);
                    path.lineTo(offset, secondY - 2.0f);
                    canvas.drawPath(path, painter);
                }
                break;
            case (0): // 8th Note
                if (direction == 0) { // Down
                    path.moveTo(offset, y0 + 2.0f);
                    // The single eighth flag is longer than the stacked ones: its tip is 46 pixels
                    // from y0 rather than 34 or 35.
                    path.cubicTo(6.0f + offset, y0 + 15.0f, 26.0f + offset, y0 + 23.0f, offset + 13.0f, y0 + 46.0f);
                    path.cubicTo(offset + 13.0f, y0 + 46.0f, offset + 25.0f, y0 + 23.0f, offset, y0 + 15.0f);
                    path.lineTo(offset, y0 + 2.0f);
                    painter.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, painter);
                }
                else { // Up
                    path.moveTo(offset, y0 - 2.0f);
                    path.cubicTo(6.0f + offset, y0 - 15.0f, 26.0f + offset, y0 - 23.0f, offset + 13.0f, y0 - 46.0f);
                    path.cubicTo(offset + 13.0f, y0 - 46.0f, offset + 25.0f, y0 - 23.0f, offset, y0 - 15.0f);
                    path.lineTo(offset, y0 - 2.0f);
                    painter.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, painter);
                }
                break;
        }
    }

    // Draws one beam; the type sets its distance from the stem ends
    public void drawBeam(float x0, float y0, float x1, float y1, short type, short direction) {
        // beamOffset is both the 8-pixel beam thickness and the step between levels: level n
        // starts 1.5 * 8 * n = 12n pixels from the stem-end line, so with direction 0 type 2 fills
        // from y0 + 24 to y0 + 32. direction 1 negates it so beams stack upward. Each beam is a
        // parallelogram with vertical ends at x0 and x1 that keeps the slope of the given line;
        // types outside 0 to 3 draw nothing.
        float beamOffset = UnitHeight * 2.0f;
        if (direction == 1) {
            beamOffset = -beamOffset;
        }
        Path beamRectangle = new Path();
        painter.setStyle(Paint.Style.FILL);
        switch (type) {
            case (3): // 64th Beam
                beamRectangle.moveTo(x0, y0 + beamOffset * 1.5f * 3);
                beamRectangle.lineTo(x1, y1 + beamOffset * 1.5f * 3);
                beamRectangle.lineTo(x1, y1 + beamOffset * 1.5f * 3 + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset * 1.5f * 3 + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset * 1.5f * 3);
                canvas.drawPath(beamRectangle, painter);
                break;
            case (2): // 32nd Beam
                beamRectangle.moveTo(x0, y0 + beamOffset * 1.5f * 2);
                beamRectangle.lineTo(x1, y1 + beamOffset * 1.5f * 2);
                beamRectangle.lineTo(x1, y1 + beamOffset * 1.5f * 2 + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset * 1.5f * 2 + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset * 1.5f * 2);
                canvas.drawPath(beamRectangle, painter);
                break;
            case (1): // 16th Beam
                beamRectangle.moveTo(x0, y0 + beamOffset * 1.5f);
                beamRectangle.lineTo(x1, y1 + beamOffset * 1.5f);
                beamRectangle.lineTo(x1, y1 + beamOffset * 1.5f + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset * 1.5f + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset * 1.5f);
                canvas.drawPath(beamRectangle, painter);
                break;
            case (0): // 8th Beam
                beamRectangle.moveTo(x0, y0);
                beamRectangle.lineTo(x1, y1);
                beamRectangle.lineTo(x1, y1 + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset);
                beamRectangle.lineTo(x0, y0);
                canvas.drawPath(beamRectangle, painter);
                break;
        }
    }

    // Side represents leftside (0) or rightside (1) of the beam
    public void drawHalfBeam(float x0, float y0, float x1, float y1, short type, short direction, short side) {
        // A beam stub 10.2 pixels wide starting at (x0, y0), sloped like the full beam from (x0,
        // y0) to (x1, y1); the differences are taken so diffX is positive whichever end comes
        // first. side 0 extends it left and any other side right. Example: (100, 50) to (200, 40)
        // with side 1 ends at x 110.2, y 48.98. Levels follow drawBeam, only types 1 to 3 draw,
        // and x0 equal to x1 makes the slope infinite or NaN.
        float beamOffset = UnitHeight * 2.0f;
        float diffX, diffY;
        float endX, endY;
        float beamLength = 10.200001f;
        if (x0 > x1) {
            diffX = x0 - x1;
            diffY = y0 - y1;
        }
        else {
            diffX = x1 - x0;
            diffY = y1 - y0;
        }
        if (side == 0) {
            endX = x0 - beamLength;
            endY = y0 - diffY * beamLength / diffX;
        }
        else {
            endX = x0 + beamLength;
            endY = y0 + diffY * beamLength / diffX;
        }
        if (direction == 1) {
            beamOffset = -beamOffset;
        }
        Path beamRectangle = new Path();
        painter.setStyle(Paint.Style.FILL);
        switch (type) {
            case (3): // 64th Beam
                beamRectangle.moveTo(x0, y0 + beamOffset * 1.5f * 3);
                beamRectangle.lineTo(endX, endY + beamOffset * 1.5f * 3);
                beamRectangle.lineTo(endX, endY + beamOffset * 1.5f * 3 + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset * 1.5f * 3 + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset * 1.5f * 3);
                canvas.drawPath(beamRectangle, painter);
                break;
            case (2): // 32nd Beam
                beamRectangle.moveTo(x0, y0 + beamOffset * 1.5f * 2);
                beamRectangle.lineTo(endX, endY + beamOffset * 1.5f * 2);
                beamRectangle.lineTo(endX, endY + beamOffset * 1.5f * 2 + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset * 1.5f * 2 + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset * 1.5f * 2);
                canvas.drawPath(beamRectangle, painter);
                break;
            case (1): // 16th Beam
                beamRectangle.moveTo(x0, y0 + beamOffset * 1.5f);
                beamRectangle.lineTo(endX, endY + beamOffset * 1.5f);
                beamRectangle.lineTo(endX, endY + beamOffset * 1.5f + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset * 1.5f + beamOffset);
                beamRectangle.lineTo(x0, y0 + beamOffset * 1.5f);
                canvas.drawPath(beamRectangle, painter);
                break;
        }
    }

    /**
     * Draws a tuplet bracket from (x0, y0) to (x1, y1) with a 27.2-pixel gap around the midpoint
     * and an 8-pixel hook at each end, down for direction 1 and up otherwise. The inner ends
     * follow the line's slope, since 0.8 times gapRise is the slope times 13.6. The left end is
     * placed at y0 minus half of gapRise, so on a level bracket both ends sit at y0 and on a slope
     * of 0.1 the left end is 0.85 pixel higher.
     */
    public void drawTupletBracket(float x0, float y0, float x1, float y1, short direction) {
        float diffX = x1 - x0;
        float diffY = y1 - y0;
        painter.setStrokeWidth(DefaultLineWidth);
        painter.setStyle(Paint.Style.STROKE);
        float midX = (x0 + x1) / 2.0f, midY = (y0 + y1) / 2.0f;
        float gapRise = diffY / diffX * 17.0f;
        float scaledRise = gapRise * 0.8f;
        float leftEndY = y0 - gapRise / 2.0f;
        if (direction == 1) {
            canvas.drawLine(midX + 13.6f, midY + scaledRise, x1, y1, painter);
            canvas.drawLine(x1, y1, x1, y1 + 8.0f, painter);
            canvas.drawLine(midX - 13.6f, midY - scaledRise, x0, leftEndY, painter);
            canvas.drawLine(x0, leftEndY, x0, leftEndY + 8.0f, painter);
        }
        else {
            canvas.drawLine(midX + 13.6f, midY + scaledRise, x1, y1, painter);
            canvas.drawLine(x1, y1, x1, y1 - 8.0f, painter);
            canvas.drawLine(midX - 13.6f, midY - scaledRise, x0, leftEndY, painter);
            canvas.drawLine(x0, leftEndY, x0, leftEndY - 8.0f, painter);
        }
    }

    /**
     * Draws a slur as a filled crescent from (x0, y0) to (x1, y1): an outer cubic out and an inner
     * cubic back, with control points placed by rotating arms away from the chord. style chooses
     * the shape family and direction a preset within it; styles 1 to 3 read directions 1 to 4,
     * styles 4 to 6 read directions 5 to 8, and unmatched pairs fall to 30-degree defaults.
     * drawTie calls this with fixed presets.
     */
    public void drawSlur(float x0, float y0, float x1, float y1, short direction, short style) {
        int section;
        // section records whether the style is in the upper family 1 to 3 or the lower family 4 to
        // 6; it only decides which way spread turns the inner control arms, and styles outside 1
        // to 6 get section 0 and take the same branch as the lower family.
        switch (style) {
            case (1):
            case (2):
            case (3):
                section = 1;
                break;
            case (4):
            case (5):
            case (6):
                section = 2;
                break;
            default:
                section = 0;
                break;
        }
        float diffY = y1 - y0;
        float diffX = x1 - x0;
        // atan of the slope gives the chord angle between -90 and 90 degrees; x1 equal to x0 makes
        // it ±90 degrees, or NaN when the points coincide.
        double angle = Math.atan(diffY / diffX);
        double slurLength = Math.sqrt(Math.pow(diffX, 2.0) + Math.pow(diffY, 2.0));
        // The control arm length grows slowly with the chord length L, as L to the power 0.3. L =
        // 40 gives about 3.02, so the 32 to 48 band sets outerWidth near 15.1 and innerWidth near
        // 12.1; from L = 96 up both widths are equal, about 31.8 at L = 100, and the thickness
        // then comes from spread alone.
        double lengthFactor = Math.pow(slurLength, 0.3);
        double outerWidth;
        double innerWidth;
        if (slurLength < 32.0) {
            outerWidth = 4.0 * lengthFactor;
            innerWidth = lengthFactor * 2.8f;
        }
        else if (slurLength < 48.0) {
            outerWidth = 5.0 * lengthFactor;
            innerWidth = lengthFactor * 4.0;
        }
        else if (slurLength < 64.0) {
            outerWidth = 6.0 * lengthFactor;
            innerWidth = lengthFactor * 5.2f;
        }
        else if (slurLength < 80.0) {
            outerWidth = 7.0 * lengthFactor;
            innerWidth = lengthFactor * 6.5;
        }
        else if (slurLength < 96.0) {
            outerWidth = 8.0 * lengthFactor;
            innerWidth = lengthFactor * 7.7f;
        }
        else {
            outerWidth = 8.0 * lengthFactor;
            innerWidth = outerWidth;
        }

        // Control point rotations are in radians
        double rotation1;
        double rotation2;
        double spread;
        double scale1;
        double scale2;
        // Each preset gives the start and end arm rotations relative to the chord, the spread
        // between outer and inner arms and the two arm scales. In styles 1 to 3 a larger direction
        // moves the rotations apart, style 3 going from -75 and -105 degrees at direction 1 to -30
        // and -150 at direction 4; in style 4 they close in from 30 and 150 at direction 5 to 75
        // and 105 at direction 8. scale1 above scale2, as in styles 1 and 6, lengthens the start
        // arm, styles 2 and 5 lengthen the end arm, and 3 and 4 use equal arms.
        switch (style) {
            case (1): // Section 1
                switch (direction) {
                    case (1):
                        rotation1 = -1.5707963267948966; rotation2 = -1.832595714594046; spread = 0.2; scale1 = 1.6; scale2 = 0.8;
                        break;
                    case (2):
                        rotation1 = -1.3089969389957472; rotation2 = -2.0943951023931953; spread = 0.14; scale1 = 1.4000000000000001; scale2 = 0.7;
                        break;
                    case (3):
                        rotation1 = -1.0471975511965976; rotation2 = -2.356194490192345; spread = 0.1; scale1 = 1.3; scale2 = 0.6;
                        break;
                    case (4):
                        rotation1 = -0.7853981633974483; rotation2 = -2.6179938779914944; spread = 0.09; scale1 = 1.3; scale2 = 0.6;
                        break;
                    default:
                        rotation1 = 0.5235987755982988; rotation2 = 0.5235987755982988; spread = 0.1f; scale1 = 1.3; scale2 = 0.6;
                        break;
                }
                break;
            case (2): // Section 2
                switch (direction) {
                    case (1):
                        rotation1 = -1.3089969389957472; rotation2 = -1.5707963267948966; spread = 0.24; scale1 = 0.8999999999999999; scale2 = 1.6;
                        break;
                    case (2):
                        rotation1 = -1.0471975511965976; rotation2 = -1.832595714594046; spread = 0.14; scale1 = 0.7; scale2 = 1.4000000000000001;
                        break;
                    case (3):
                        rotation1 = -0.7853981633974483; rotation2 = -2.0943951023931953; spread = 0.1; scale1 = 0.6; scale2 = 1.3;
                        break;
                    case (4):
                        rotation1 = -0.5235987755982988; rotation2 = -2.356194490192345; spread = 0.09; scale1 = 0.6; scale2 = 1.3;
                        break;
                    default:
                        rotation1 = 0.5235987755982988; rotation2 = 0.5235987755982988; spread = 0.1f; scale1 = 0.6; scale2 = 1.3;
                        break;
                }
                break;
            case (3): // Section 3
                switch (direction) {
                    case (1):
                        rotation1 = -1.3089969389957472; rotation2 = -1.832595714594046; spread = 0.17; scale1 = 1.3; scale2 = 1.3;
                        break;
                    case (2):
                        rotation1 = -1.0471975511965976; rotation2 = -2.0943951023931953; spread = 0.12; scale1 = 1.1; scale2 = 1.1;
                        break;
                    case (3):
                        rotation1 = -0.7853981633974483; rotation2 = -2.356194490192345; spread = 0.09; scale1 = 1.0; scale2 = 1.0;
                        break;
                    case (4):
                        rotation1 = -0.5235987755982988; rotation2 = -2.6179938779914944; spread = 0.08; scale1 = 1.0; scale2 = 1.0;
                        break;
                    default:
                        rotation1 = 0.5235987755982988; rotation2 = 0.5235987755982988; spread = 0.1f; scale1 = 1.0; scale2 = 1.0;
                        break;
                }
                break;
            case (4): // Section 4
                switch (direction) {
                    case (5):
                        rotation1 = 0.5235987755982988; rotation2 = 2.6179938779914944; spread = 0.08; scale1 = 1.0; scale2 = 1.0;
                        break;
                    case (6):
                        rotation1 = 0.7853981633974483; rotation2 = 2.356194490192345; spread = 0.09; scale1 = 1.0; scale2 = 1.0;
                        break;
                    case (7):
                        rotation1 = 1.0471975511965976; rotation2 = 2.0943951023931953; spread = 0.12; scale1 = 1.1; scale2 = 1.1;
                        break;
                    case (8):
                        rotation1 = 1.3089969389957472; rotation2 = 1.832595714594046; spread = 0.17; scale1 = 1.3; scale2 = 1.3;
                        break;
                    default:
                        rotation1 = 0.5235987755982988; rotation2 = 0.5235987755982988; spread = 0.1f; scale1 = 1.0; scale2 = 1.0;
                        break;
                }
                break;
            case (5): // Section 5
                switch (direction) {
                    case (5):
                        rotation1 = 0.5235987755982988; rotation2 = 2.356194490192345; spread = 0.09; scale1 = 0.6; scale2 = 1.3;
                        break;
                    case (6):
                        rotation1 = 0.7853981633974483; rotation2 = 2.0943951023931953; spread = 0.1; scale1 = 0.6; scale2 = 1.3;
                        break;
                    case (7):
                        rotation1 = 1.0471975511965976; rotation2 = 1.832595714594046; spread = 0.12; scale1 = 0.7; scale2 = 1.4000000000000001;
                        break;
                    case (8):
                        rotation1 = 1.3089969389957472; rotation2 = 1.5707963267948966; spread = 0.18; scale1 = 0.8999999999999999; scale2 = 1.6;
                        break;
                    default:
                        rotation1 = 0.5235987755982988; rotation2 = 0.5235987755982988; spread = 0.1f; scale1 = 0.6; scale2 = 1.3;
                        break;
                }
                break;
            case (6): // Section 6
                switch (direction) {
                    case (5):
                        rotation1 = 0.7853981633974483; rotation2 = 2.6179938779914944; spread = 0.09; scale1 = 1.3; scale2 = 0.6;
                        break;
                    case (6):
                        rotation1 = 1.0471975511965976; rotation2 = 2.356194490192345; spread = 0.1; scale1 = 1.3; scale2 = 0.6;
                        break;
                    case (7):
                        rotation1 = 1.3089969389957472; rotation2 = 2.0943951023931953; spread = 0.12; scale1 = 1.4000000000000001; scale2 = 0.7;
                        break;
                    case (8):
                        rotation1 = 1.5707963267948966; rotation2 = 1.832595714594046; spread = 0.18; scale1 = 1.6; scale2 = 0.8999999999999999;
                        break;
                    default:
                        rotation1 = 0.5235987755982988; rotation2 = 0.5235987755982988; spread = 0.1f; scale1 = 1.3; scale2 = 0.6;
                        break;
                }
                break;
            default:
                rotation1 = 0.5235987755982988;
                rotation2 = 0.5235987755982988;
                spread = 0.1f;
                scale1 = 1.0;
                scale2 = 1.0;
                break;
        }
        // Outer curve
        double length1 = scale1 * outerWidth;
        // Arms start at the endpoints: control 1 lies length1 from (x0, y0) at the chord angle
        // plus rotation1 and control 2 lies length2 from (x1, y1) at the angle plus rotation2; for
        // a level chord and rotation1 of -90 degrees the first control point is straight above the
        // start.
        double angle1 = angle + rotation1;
        double controlX1 = Math.cos(angle1) * length1 + x0;
        double controlY1 = length1 * Math.sin(angle1) + y0;
        double length2 = outerWidth * scale2;
        double angle2 = angle + rotation2;
        double controlX2 = Math.cos(angle2) * length2 + x1;
        double controlY2 = length2 * Math.sin(angle2) + y1;
        // Inner curve
        double innerRotation1;
        double innerRotation2;
        // For styles 1 to 6 the spread turns both inner arms toward the chord, so the inner curve
        // lies inside the outer one: the upper family adds spread to its negative start rotation,
        // and the other branch subtracts it from a positive one.
        if (section == 1) {
            innerRotation1 = rotation1 + spread;
            innerRotation2 = rotation2 - spread;
        }
        else {
            innerRotation1 = rotation1 - spread;
            innerRotation2 = rotation2 + spread;
        }
        double innerLength1 = scale1 * innerWidth;
        double innerAngle1 = angle + innerRotation1;
        double controlX3 = Math.cos(innerAngle1) * innerLength1 + x0;
        double controlY3 = innerLength1 * Math.sin(innerAngle1) + y0;
        double innerLength2 = scale2 * innerWidth;
        double innerAngle2 = angle + innerRotation2;
        double controlX4 = Math.cos(innerAngle2) * innerLength2 + x1;
        double controlY4 = innerLength2 * Math.sin(innerAngle2) + y1;
        Path path = new Path();
        path.moveTo(x0, y0);
        path.cubicTo((float)controlX1, (float)controlY1, (float)controlX2, (float)controlY2, x1, y1);
        // The return trip runs from (x1, y1) back to (x0, y0) through the inner controls in
        // reverse order, closing the crescent; the 1-pixel FILL_AND_STROKE adds half a pixel
        // around the outline, including the two pointed ends.
        path.cubicTo((float)controlX4, (float)controlY4, (float)controlX3, (float)controlY3, x0, y0);
        painter.setStrokeWidth(1.0f);
        painter.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, painter);
    }

    /**
     * A tie is a slur moved 11.2 pixels off the given points. direction 1 lifts it and uses style
     * 3, direction 4: equal arms at -30 and -150 degrees, arching upward symmetrically. Any other
     * direction lowers it and uses style 4, direction 5: equal arms at 30 and 150 degrees, arching
     * downward. drawSlur's fifth argument is its direction and its sixth the style.
     */
    public void drawTie(float x0, float y0, float x1, float y1, short direction) {
        if (direction == 1) {
            drawSlur(x0, (float) (y0 - 11.2), x1, (float) (y1 - 11.2), (short)4, (short)3);
        }
        else  {
            drawSlur(x0, (float) (y0 + 11.2), x1, (float) (y1 + 11.2), (short)5, (short)4);
        }
    }

    // Rest Drawing

    private void drawEighthRest(float x0, float y0) {
        // An eighth rest built from unit offsets multiplied by 1.6: a filled dot of radius 3.84 up
        // and left of (x0, y0), a curve from the dot to the upper right, and a straight 2-pixel
        // stroke back down to the lower left. The shorter rests in drawRest stack copies of this
        // glyph.
        Path path = new Path();
        drawDot(x0 - 3.0f * 1.6f, y0 - 6.5f * 1.6f, 3.84f);
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(StemWidth);
        path.moveTo(x0 - 3.3f * 1.6f, y0 - 4.5f * 1.6f);
        path.cubicTo(x0, y0 - 2.5f * 1.6f, x0, y0 - 2.5f * 1.6f, x0 + 3.3f * 1.6f, y0 - 6.0f * 1.6f);
        path.lineTo(x0 - 2.5f * 1.6f, y0 + 8.5f * 1.6f);
        canvas.drawPath(path, painter);
    }

    /**
     * Draws a rest around (x, y); types 1 and 9 whole, 2 half, 3 quarter, 4 to 7 eighth through
     * 64th, and anything else nothing. Whole and half rests are the same 17 by 8 filled block: the
     * whole block hangs below y - 9 and the half block sits above y - 1, each with a 34-pixel line
     * stroked along that edge.
     */
    public void drawRest(float x, float y, short type) {
        Path path = new Path();
        switch(type) {
            case (1): // Whole Rest
            case (9): { // Whole Rest as Measure Rest
                painter.setStyle(Paint.Style.FILL);
                float lineY = y - 8.0f - 1.0f;
                path.addRect(x - 8.5f, lineY, 8.5f + x, y - 1.0f, Path.Direction.CW);
                canvas.drawPath(path, painter);
                painter.setStrokeWidth(DefaultLineWidth);
                painter.setStyle(Paint.Style.STROKE);
                path.moveTo(x - 17.0f, lineY);
                path.lineTo(x + 17.0f, lineY);
                canvas.drawPath(path, painter);
                break;
            }
            case (2): { // Half Rest
                painter.setStyle(Paint.Style.FILL);
                float lineY = y - 1.0f;
                path.addRect(x - 8.5f, y - 8.0f - 1.0f, 8.5f + x, lineY, Path.Direction.CW);
                canvas.drawPath(path, painter);
                painter.setStrokeWidth(DefaultLineWidth);
                painter.setStyle(Paint.Style.STROKE);
                path.moveTo(x - 17.0f, lineY);
                path.lineTo(x + 17.0f, lineY);
                canvas.drawPath(path, painter);
                break;
            }
            case (3): { // Quarter Rest
                painter.setStyle(Paint.Style.FILL);
                float bottomY = y + 20.8f;
                path.moveTo(x, bottomY);
                float leftX = x - 8.0f;
                float rightX = x + 8.0f;
                float lowerMidY = y + 9.6f;
                // The quarter rest is one filled outline running from the hook at y + 20.8 up to
                // the top corner near y - 24 and back; the fill closes it.
                path.cubicTo(leftX, y + 16.0f, x - 0.0f, y + 4.8f, rightX, lowerMidY);
                path.lineTo(x + 8.32f, lowerMidY);
                float upperMidY = y - 3.2f;
                float upperY = y - 11.2f;
                path.cubicTo(x, upperMidY, x - 4.0f, y, rightX, upperY);
                path.lineTo(leftX, y - 24.0f);
                path.lineTo(x - 8.32f, y - 23.36f);
                path.cubicTo(rightX, upperY, leftX, y - 6.4f, x - 7.2f, upperMidY);
                path.lineTo(x + 7.2f, 8.96f + y);
                float hookX = x - 1.6f;
                path.cubicTo(hookX, y, x - 16.0f, y + 8.0f, hookX, bottomY);
                canvas.drawPath(path, painter);
                break;
            }
            case (4): // Eighth Rest
                drawEighthRest(x, y);
                break;
            case (5): { // 16th Rest
                // Stacked rests repeat the eighth rest 16 pixels apart, each lower copy 6.08
                // pixels further left: the 16th pair at x + 4 and x - 2.08, the 32nd stack at x +
                // 6.08, x and x - 6.08, and the 64th adds a fourth copy at x - 12.16, 32 pixels
                // below y.
                float shiftedX = x + 4.0f;
                drawEighthRest(shiftedX, y);
                drawEighthRest((float) (shiftedX - 6.08), y + 16.0f);
                break;
            }
            case (6): // 32nd Rest
                drawEighthRest(x, y);
                drawEighthRest((float) (x + 6.08), y - 16.0f);
                drawEighthRest(x - 6.08f, y + 16.0f);
                break;
            case (7): { // 64th Rest
                drawEighthRest(x, y);
                drawEighthRest(x + 6.08f, y - 16.0f);
                float lowerX = x - 6.08f;
                float lowerY = y + 16.0f;
                drawEighthRest(lowerX, lowerY);
                drawEighthRest(lowerX - 6.08f, lowerY + 16.0f);
                break;
            }
            default:
                break;
        }
    }

    /**
     * A filled slash 32 pixels tall centred on (x, y): its top edge runs from x + 8 to x + 16 at y
     * - 16 and its bottom edge from x - 16 to x - 8 at y + 16; the path starts at (x - 4, y),
     * which lies on the line between the left-hand corners.
     */
    public void drawSlash(float x, float y) {
        Path path = new Path();
        path.moveTo(x - UnitHeight * 1.0f, y);
        path.lineTo(x + UnitHeight * 2.0f, y - UnitHeight * 4.0f);
        path.lineTo(x + UnitHeight * 4.0f, y - UnitHeight * 4.0f);
        path.lineTo(x - UnitHeight * 2.0f, y + UnitHeight * 4.0f);
        path.lineTo(x - UnitHeight * 4.0f, y + UnitHeight * 4.0f);
        path.lineTo(x - UnitHeight * 1.0f, y);
        painter.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, painter);
    }

    /**
     * A diamond outline centred 4 pixels left of x, with corners 12 pixels left and right and 16
     * above and below that centre; the two long sides are 4.25 pixels wide and the two short ones
     * 2, and drawLine sets STROKE and each width itself.
     */
    public void drawWholeNoteSlash(float x, float y) {
        painter.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        float pointWidth2 = 4.25f;
        float centerX = x - 4.0f;

        drawLine(centerX + 12.0f, y - UnitHeight * 2.0f, centerX, y - UnitHeight * 4.0f, DefaultLineWidth);
        drawLine(centerX, y - UnitHeight * 4.0f, centerX - 12.0f, y + UnitHeight * 2.0f, pointWidth2);
        drawLine(centerX - 12.0f, y + UnitHeight * 2.0f, centerX, y + UnitHeight * 4.0f, DefaultLineWidth);
        drawLine(centerX, y + UnitHeight * 4.0f, centerX + 12.0f, y - UnitHeight * 2.0f, pointWidth2);
    }

    /**
     * Draws an articulation or ornament around (x, y). Only cases 4, 5 and 11 to 15 read
     * direction; the dot, accent, dash, turn, mordent and three bars ignore the sign. Types
     * without a case, such as 6, 7, 9, 10 or anything above 17, draw nothing.
     */
    public void drawArticulation(float x, float y, short type) {

        // Negative types are drawn flipped
        short direction = 0;
        if (type < 0) {
            direction = 1;
            type = (short)(-type);
        }

        Path path = new Path();
        switch (type) {
            case (1): // Dot
                drawDot(x, y, DotRadius);
                break;
            case (2): { // Accent
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                // The accent is an open wedge 20.4 pixels wide with its point on the right at y
                // and its arms 5.33 pixels above and below.
                float leftX = x - 10.200001f;
                path.moveTo(leftX, y - 5.3333335f);
                path.lineTo(x + 10.200001f, y);
                path.lineTo(leftX, y + 5.3333335f);
                canvas.drawPath(path, painter);
                break;
            }
            case (3): // Dash
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                path.moveTo(x - 10.200001f, y);
                path.lineTo(x + 10.200001f, y);
                canvas.drawPath(path, painter);
                break;
            case (4): { // Accent with line
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                float leftX = x - 10.200001f;
                float rightX = x + 10.200001f;
                // Flipped, the bar lies 1 pixel above the upper arm and the wedge moves 2 pixels
                // down; otherwise the bar lies level with the lower arm and the wedge moves 2
                // pixels up.
                if (direction == 1) {
                    float upperY = y - 5.3333335f;
                    float lineY = upperY - 1.0f;
                    path.moveTo(leftX, lineY);
                    path.lineTo(rightX, lineY);
                    path.moveTo(leftX, y + 5.3333335f + 2.0f);
                    path.lineTo(rightX, y + 2.0f);
                    path.lineTo(leftX, upperY + 2.0f);
                }
                else {
                    float lowerY = y + 5.3333335f;
                    path.moveTo(leftX, lowerY);
                    path.lineTo(rightX, lowerY);
                    path.moveTo(leftX, y - 5.3333335f - 2.0f);
                    path.lineTo(rightX, y - 2.0f);
                    path.lineTo(leftX, lowerY - 2.0f);
                }
                canvas.drawPath(path, painter);
                break;
            }
            case (5): { // Marcato
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                // The caret is 10.67 pixels wide and 17 tall; direction 1 points it down from y -
                // 4, otherwise up from y + 4.
                if (direction == 1) {
                    float baseY = y - 4.0f;
                    path.moveTo(x - 5.3333335f, baseY);
                    path.lineTo(x, 17.0f + baseY);
                    path.lineTo(x + 5.3333335f, baseY);
                }
                else {
                    float baseY = y + 4.0f;
                    path.moveTo(x - 5.3333335f, baseY);
                    path.lineTo(x, baseY - 17.0f);
                    path.lineTo(x + 5.3333335f, baseY);
                }
                canvas.drawPath(path, painter);
                break;
            }
            case (8): { // Turn
                painter.setStyle(Paint.Style.FILL);
                // The turn is one filled S-shaped outline across about x ± 11 and y ± 6.4, with a
                // dot of radius 2 placed in each loop at (x + 5.95, y - 2.4) and (x - 5.95, y +
                // 2.4).
                float leftX = x - 5.1000004f;
                float topY = y - 4.8f;
                path.moveTo(leftX, topY);
                float upperMidY = y + 1.6f;
                float rightX = x + 5.1000004f;
                path.cubicTo(x + 3.4f, topY, x, upperMidY, rightX, upperMidY);
                float rightCtrlX = x + 9.35f;
                float rightInnerY = y - 4.0f;
                path.cubicTo(rightCtrlX, upperMidY, rightCtrlX, rightInnerY, rightX, rightInnerY);
                float rightOuterX = x + 11.049999f;
                float bottomY = y + 4.8f;
                path.cubicTo(rightOuterX, y - 6.4f, rightOuterX, bottomY, rightX, bottomY);
                float lowerMidY = y - 1.6f;
                path.cubicTo(x - 3.4f, bottomY, x, lowerMidY, leftX, lowerMidY);
                float leftCtrlX = x - 9.35f;
                float leftInnerY = y + 4.0f;
                path.cubicTo(leftCtrlX, lowerMidY, leftCtrlX, leftInnerY, leftX, leftInnerY);
                float leftOuterX = x - 11.049999f;
                path.cubicTo(leftOuterX, y + 6.4f, leftOuterX, topY, leftX, topY);
                canvas.drawPath(path, painter);
                drawDot(x + 5.95f, y - 2.4f, 2.0f);
                drawDot(x - 5.95f, y + 2.4f, 2.0f);
                break;
            }
            case (11): { // Wedge
                painter.setStyle(Paint.Style.FILL);
                painter.setStrokeWidth(DefaultLineWidth);
                float leftX = x - 5.3333335f;
                // A filled arrowhead with a notch: direction 1 puts its base at y + 14.4 and its
                // tip at y - 1.6, otherwise the base is at y - 14.4 and the tip at y + 1.6; the
                // notch stops 3.2 pixels short of the base.
                if (direction == 1) {
                    float baseY = 14.4f + y;
                    path.moveTo(leftX, baseY);
                    path.lineTo(x, y - 1.6f);
                    path.lineTo(x + 5.3333335f, baseY);
                    path.lineTo(x, 11.2f + y);
                    path.lineTo(leftX, baseY);
                }
                else {
                    float baseY = y - 14.4f;
                    path.moveTo(leftX, baseY);
                    path.lineTo(x, y + 1.6f);
                    path.lineTo(x + 5.3333335f, baseY);
                    path.lineTo(x, y - 11.2f);
                    path.lineTo(leftX, baseY);
                }
                canvas.drawPath(path, painter);
                break;
            }
            case (12): { // Line with dot
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                // The break inside the if ends the case after the flipped form, so the lines after
                // it run only for the unflipped one; the two forms swap the sides of the
                // 20.4-pixel line and the dot, each 3.2 pixels from y.
                if (direction == 1) {
                    float lineY = y + 3.2f;
                    path.moveTo(x - 10.200001f, lineY);
                    path.lineTo(x + 10.200001f, lineY);
                    canvas.drawPath(path, painter);
                    drawDot(x, y - 3.2f, DotRadius);
                    break;
                }
                float lineY = y - 3.2f;
                path.moveTo(x - 10.200001f, lineY);
                path.lineTo(x + 10.200001f, lineY);
                canvas.drawPath(path, painter);
                drawDot(x, 3.2f + y, DotRadius);
                break;
            }
            case (13): { // Accent with dot
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                // Flipped, the accent moves 2 pixels down and the dot sits above at y - 6.33;
                // unflipped, the accent is centred 4 pixels above y and the dot sits below at y +
                // 4.33.
                if (direction == 1) {
                    float leftX = x - 10.200001f;
                    path.moveTo(leftX, y + 5.3333335f + 2.0f);
                    path.lineTo(x + 10.200001f, y + 2.0f);
                    path.lineTo(leftX, y - 5.3333335f + 2.0f);
                    canvas.drawPath(path, painter);
                    drawDot(x, y - 6.3333335f, DotRadius);
                    break;
                }
                float centerY = y - 4.0f;
                float leftX = x - 10.200001f;
                path.moveTo(leftX, centerY - 5.3333335f);
                path.lineTo(x + 10.200001f, centerY);
                path.lineTo(leftX, 5.3333335f + centerY);
                canvas.drawPath(path, painter);
                drawDot(x, (float) (centerY + 8.333333492279053), DotRadius);
                break;
            }
            case (14): { // Marcato with line
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                // The bar is drawn 2 pixels beyond the caret's open base, on the side away from
                // its point: at y - 6.33 when flipped and at y + 4 otherwise.
                if (direction == 1) {
                    float lineY = y - 6.3333335f;
                    path.moveTo(x - 10.200001f, lineY);
                    path.lineTo(x + 10.200001f, lineY);
                    float baseY = lineY + 2.0f;
                    path.moveTo(x - 5.3333335f, baseY);
                    path.lineTo(x, 17.0f + baseY);
                    path.lineTo(x + 5.3333335f, baseY);
                }
                else {
                    float lineY = y + 4.0f;
                    path.moveTo(x - 10.200001f, lineY);
                    path.lineTo(x + 10.200001f, lineY);
                    float baseY = lineY - 2.0f;
                    path.moveTo(x - 5.3333335f, baseY);
                    path.lineTo(x, baseY - 17.0f);
                    path.lineTo(x + 5.3333335f, baseY);
                }
                canvas.drawPath(path, painter);
                break;
            }
            case (15): { // Marcato with dot
                // drawDot leaves the paint in FILL, so the caret's stroke settings are set after
                // each dot; the dot takes the place of marcato-with-line's bar, at the same y -
                // 6.33 or y + 4.
                if (direction == 1) {
                    float dotY = y - 6.3333335f;
                    drawDot(x, dotY, DotRadius);
                    painter.setStyle(Paint.Style.STROKE);
                    painter.setStrokeWidth(DefaultLineWidth);
                    float baseY = dotY + 2.0f;
                    path.moveTo(x - 5.3333335f, baseY);
                    path.lineTo(x, 17.0f + baseY);
                    path.lineTo(x + 5.3333335f, baseY);
                }
                else {
                    float dotY = y + 4.0f;
                    drawDot(x, dotY, DotRadius);
                    painter.setStyle(Paint.Style.STROKE);
                    painter.setStrokeWidth(DefaultLineWidth);
                    float baseY = dotY - 2.0f;
                    path.moveTo(x - 5.3333335f, baseY);
                    path.lineTo(x, baseY - 17.0f);
                    path.lineTo(x + 5.3333335f, baseY);
                }
                canvas.drawPath(path, painter);
                break;
            }
            case (16): { // Mordent
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                // Three short strokes rising to the right between y + 3.4 and y - 3.4, then two
                // filled diamonds centred on x - 3.4 and x + 3.4; reset between the pieces keeps
                // each drawPath from redrawing the earlier one in the new style.
                float lowY = y + 3.4f;
                path.moveTo(x - 10.200001f, lowY);
                float innerLeftX = x - 3.4f;
                float highY = y - 3.4f;
                path.lineTo(innerLeftX, highY);
                path.moveTo(innerLeftX, lowY);
                float innerRightX = x + 3.4f;
                path.lineTo(innerRightX, highY);
                path.moveTo(innerRightX, lowY);
                path.lineTo(x + 10.200001f, highY);
                canvas.drawPath(path, painter);
                path.reset();
                path.moveTo(innerLeftX, highY);
                path.lineTo(x, y);
                path.lineTo(innerLeftX, lowY);
                path.lineTo(x - 6.8f, y);
                path.lineTo(innerLeftX, highY);
                painter.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, painter);
                path.reset();
                path.moveTo(innerRightX, lowY);
                path.lineTo(x, y);
                path.lineTo(innerRightX, highY);
                path.lineTo(x + 6.8f, y);
                path.lineTo(innerRightX, lowY);
                canvas.drawPath(path, painter);
                break;
            }
            case (17): { // Three slanted bars
                // Three filled bars 13.6 pixels wide and 4 thick, each rising 8 pixels from left
                // to right, placed 6 pixels apart down the screen.
                painter.setStyle(Paint.Style.FILL);
                float leftX = x - 6.8f;
                float firstY = y - 4.0f;
                path.moveTo(leftX, firstY);
                float rightX = x + 6.8f;
                path.lineTo(rightX, y - 12.0f);
                path.lineTo(rightX, y - 8.0f);
                path.lineTo(leftX, y);
                path.lineTo(leftX, firstY);
                canvas.drawPath(path, painter);
                path.reset();
                float secondY = y + 2.0f;
                path.moveTo(leftX, secondY);
                path.lineTo(rightX, y - 6.0f);
                path.lineTo(rightX, y - 2.0f);
                path.lineTo(leftX, 6.0f + y);
                path.lineTo(leftX, secondY);
                canvas.drawPath(path, painter);
                path.reset();
                float thirdY = y + 8.0f;
                path.moveTo(leftX, thirdY);
                path.lineTo(rightX, y);
                path.lineTo(rightX, y + 4.0f);
                path.lineTo(leftX, y + 12.0f);
                path.lineTo(leftX, thirdY);
                canvas.drawPath(path, painter);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws a technique mark around (x, y); types 1 to 4 and 8 have shapes and any other type
     * draws nothing.
     */
    public void drawTechGuide(float x, float y, short type) {
        Path path = new Path();

        switch (type) {
            case (1): { // Circle
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                // The circle of radius 5.33 is centred 4 pixels above y, the same height as the
                // plus sign's crossbar.
                PointF basePoint = new PointF(x, y - 4.0f);
                path.addCircle(x, basePoint.y, 5.3333335f, Path.Direction.CW);
                canvas.drawPath(path, painter);
                break;
            }
            case (2): { // Plus sign
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                // The vertical arm runs from y + 2.4 to y - 10.4, centred on y - 4 like the
                // circle, and the crossbar runs from x - 6.4 to x + 6.8.
                path.moveTo(x, y + 2.4f);
                path.lineTo(x, y - 10.4f);
                float crossY = y - 4.0f;
                path.moveTo(x - 6.4f, crossY);
                path.lineTo(x + 6.8f, crossY);
                canvas.drawPath(path, painter);
                break;
            }
            case (3): { // Down Bow
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                float leftX = x - 8.0f;
                float bottomY = y + 8.0f;
                path.moveTo(leftX, bottomY);
                float topY = y - 8.0f;
                path.lineTo(leftX, topY);
                float rightX = x + 8.0f;
                path.moveTo(rightX, bottomY);
                path.lineTo(rightX, topY);
                canvas.drawPath(path, painter);
                path.reset();
                // The bar is stroked 8 pixels thick along y - 4, so it covers y - 8 to y, flush
                // with the tops of the two 16-pixel legs.
                painter.setStrokeWidth(8.0f);
                float barY = y - 4.0f;
                path.moveTo(leftX, barY);
                path.lineTo(rightX, barY);
                canvas.drawPath(path, painter);
                break;
            }
            case (4): { // Up Bow
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(DefaultLineWidth);
                float topY = y - 9.6f;
                path.moveTo(x - 5.3333335f, topY);
                path.lineTo(x, y + 9.6f);
                path.lineTo(x + 5.3333335f, topY);
                canvas.drawPath(path, painter);
                break;
            }
            case (8): { // Wavy vertical line
                painter.setStyle(Paint.Style.FILL);
                float topY = y - 48.0f;
                float bottomY = y + 48.0f;
                // A filled band: the left edge follows x - 2 plus 3 cos((Y - top) / 2.5), one
                // sample per pixel down from y - 48 to y + 48, a period of about 15.7 pixels, and
                // the right edge comes back up along x + 2 with the phase shifted by a quarter
                // turn. currentY keeps the value where the downward loop stopped, so the band is
                // joined across at that height.
                double waveX = x - 2.0f;
                path.moveTo((float) (Math.cos((topY - topY) / 2.5) * 3.0 + waveX), topY);
                float currentY;
                for (currentY = topY; currentY < bottomY; currentY += 1.0f) {
                    path.lineTo((float) (Math.cos((currentY - topY) / 2.5) * 3.0 + waveX), currentY);
                }
                float returnX = x + 2.0f;
                path.lineTo(returnX, currentY);
                for (float backY = currentY; backY > topY; backY -= 1.0f) {
                    path.lineTo((float) (returnX + Math.cos((backY - currentY) / 2.5f + Math.PI / 2.0) * 3.0), backY);
                }
                canvas.drawPath(path, painter);
                break;
            }
        }
    }

    /**
     * Only type 6 draws: a filled dot of radius 3 at (x, y) under a filled arch from x - 13.6 to x
     * + 13.6 whose inner curve has controls at y - 11.2 and outer curve at y - 17.6. Other types
     * draw nothing.
     */
    public void drawTempoTerm(float x, float y, short type) {
        Path path = new Path();
        if (type == 6) { // Fermata
            painter.setStyle(Paint.Style.FILL);
            drawDot(x, y, 3.0f);
            float leftX = x - 13.6f;
            float startY = 3.0f + y;
            path.moveTo(leftX, startY);
            float innerCtrlY = y - 11.2f;
            path.cubicTo(x - 11.049999f, innerCtrlY, x + 11.049999f, innerCtrlY, x + 13.6f, y + 2.5f);
            float outerCtrlY = y - 17.6f;
            path.cubicTo(x + 12.75f, outerCtrlY, x - 12.75f, outerCtrlY, leftX, startY);
            canvas.drawPath(path, painter);
        }
    }

    /**
     * Type 0 and any type not listed draw nothing; type 1 is a dot of radius 5 at y - 4 with a
     * curved tail ending at (x - 6, y + 8); type 2 is two parallel slanted strokes 3 pixels wide.
     */
    public void drawBreakMark(float x, float y, short type) {
        Path path = new Path();
        switch (type) {
            case (0): // None
                break;
            case (1): // Breath mark (comma)
                painter.setStyle(Paint.Style.FILL);
                drawDot(x + 0.0f, y - 4.0f, 5.0f);
                path.moveTo(x + 5.0f, y - 4.0f);
                path.cubicTo(x + 5.0f, y + 0.0f, x + 3.0f, y + 4.0f, x - 6.0f, y + 8.0f);
                path.cubicTo(x, y + 0.0f, x - 1.0f, y + 4.0f, x - 1.0f, y + 0.0f);
                canvas.drawPath(path, painter);
                break;
            case (2): // Caesura
                painter.setStyle(Paint.Style.STROKE);
                painter.setStrokeWidth(UnitHeight * 3.0f / 4.0f);
                // Each stroke spans 14 pixels across and 17 down, from lower left to upper right,
                // and the second starts 6 pixels right of the first.
                path.moveTo(x - 2.5f * UnitHeight, y + 2.125f * UnitHeight);
                path.lineTo(x + 1.0f * UnitHeight, y - 2.125f * UnitHeight);
                canvas.drawPath(path, painter);
                path.moveTo(x - 1.0f * UnitHeight, y + 2.125f * UnitHeight);
                path.lineTo(x + 2.5f * UnitHeight, y - 2.125f * UnitHeight);
                canvas.drawPath(path, painter);
                break;
        }
    }

    /**
     * Draws a hairpin of two lines between x and x + width. Under 32 pixels of width in either
     * direction the open end spreads ±4 and a narrow gap ±2; longer hairpins use ±8 and ±4.
     * startType 1 puts the closed or narrow end at x and the open end at x + width, any other
     * startType the reverse, and endType picks the narrow gap (2 or 3 when startType is not 1, 1
     * or 3 when it is) over lines meeting at a point. Example: width 100, startType 1, endType 0
     * draws from (x, y) to (x + 100, y ± 8).
     */
    public void drawDynamicsArrow(float x, float y, float width, short startType, short endType) {
        PointF endPoint = new PointF (x + width, y);
        float spread = 4.0f;
        float narrowSpread;
        if (Math.abs(endPoint.x - x) < 32.0f) {
            narrowSpread = 2.0f;
        }
        else {
            spread = 8.0f;
            narrowSpread = 4.0f;
        }
        PointF firstStart, firstEnd, secondStart, secondEnd;
        if (startType != 1) {
            if (endType == 2 || endType == 3) {
                // Open at the start, narrow gap at the end
                firstStart = new PointF (endPoint.x, endPoint.y - narrowSpread);
                secondStart = new PointF (endPoint.x, endPoint.y + narrowSpread);
                if (spread > 12.0f) {
                    spread = 6.0f;
                }
                firstEnd = new PointF (x, y - spread);
                secondEnd = new PointF (x, y + spread);
            }
            else {
                // Open at the start, lines meet at the end
                firstEnd = new PointF (x, y - spread);
                secondEnd = new PointF (x, y + spread);
                firstStart = endPoint;
                secondStart = endPoint;
            }
        }
        else if (endType == 1 || endType == 3) {
            // Narrow gap at the start, open at the end
            firstStart = new PointF (x, y - narrowSpread);
            secondStart = new PointF (x, y + narrowSpread);
            if (endType == 3 && spread > 12.0f) {
                spread = 6.0f;
            }
            firstEnd = new PointF (endPoint.x, endPoint.y - spread);
            secondEnd = new PointF (endPoint.x, endPoint.y + spread);
        }
        else {
            // Lines meet at the start, open at the end
            PointF startPoint = new PointF (x, y);
            if (endType == 2 && spread > 12.0f) {
                spread = 6.0f;
            }
            firstEnd = new PointF (endPoint.x, endPoint.y - spread);
            secondEnd = new PointF (endPoint.x, endPoint.y + spread);
            firstStart = startPoint;
            secondStart = startPoint;
        }

        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(DefaultLineWidth);
        canvas.drawLine(firstStart.x, firstStart.y, firstEnd.x, firstEnd.y, painter);
        canvas.drawLine(secondStart.x, secondStart.y, secondEnd.x, secondEnd.y, painter);
    }

    // Staff Drawing

    public void drawStaff(float x0, float y0, float fullStaffWidth) {
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(StaffLineWidth);
        float currentHeight = y0 - 4 * UnitHeight * 2.0f - 1.0f;
        float measureSpacing = 4 * UnitHeight;
        for (int i = 0; i < 5; ++i) {
            canvas.drawLine(x0, currentHeight, x0 + fullStaffWidth, currentHeight, painter);
            currentHeight += measureSpacing;
        }

    }

    /**
     * A single line at y0 - 1, matching the middle line drawStaff draws for the same y0.
     */
    public void drawOneLineStaff(float x0, float y0, float fullStaffWidth) {
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(StaffLineWidth);
        float currentHeight = y0 - 1.0f;
        canvas.drawLine(x0, currentHeight, x0 + fullStaffWidth, currentHeight, painter);
    }

    // Barline Drawing

    public void addBarline(float xPos, float yPos, short barlineType, boolean isOnSubStaff) {

        // Choose between full staff drawing or substaff drawing
        float startY, endY;
        // A full-staff barline spans 64 pixels, the four 16-pixel spaces of drawStaff centred on
        // yPos; a substaff barline spans half that.
        if (isOnSubStaff) {
            startY = yPos - 4 * UnitHeight;
            endY = yPos + 4 * UnitHeight;
        }
        else {
            startY = yPos - 8 * UnitHeight;
            endY = yPos + 8 * UnitHeight;
        }

        if (barlineType == 1) { // Double barline
            painter.setStyle(Paint.Style.STROKE);
            painter.setStrokeWidth(DefaultLineWidth);
            canvas.drawLine(xPos - UnitHeight * 0.53125f, startY, xPos - UnitHeight * 0.53125f, endY, painter);
            canvas.drawLine(xPos + UnitHeight * 0.53125f, startY, xPos + UnitHeight * 0.53125f, endY, painter);
        }
        else if (barlineType == 5) { // Repeat on both sides
            painter.setStyle(Paint.Style.STROKE);
            painter.setStrokeWidth(UnitHeight * 1.6f);
            canvas.drawLine(xPos, startY, xPos, endY, painter);
            painter.setStrokeWidth(DefaultLineWidth);
            canvas.drawLine(xPos + UnitHeight * 2.125f, startY, xPos + UnitHeight * 2.125f, endY, painter);
            canvas.drawLine(xPos - UnitHeight * 2.125f, startY, xPos - UnitHeight * 2.125f, endY, painter);
            painter.setStyle(Paint.Style.FILL);
            float leftDotX = xPos - 15.299999f;
            float upperDotY = yPos - 2.0f * UnitHeight - 1.0f;
            drawDot(leftDotX, upperDotY, UnitHeight * 0.8f);
            float lowerDotY = yPos + 2.0f * UnitHeight - 1.0f;
            drawDot(leftDotX, lowerDotY, UnitHeight * 0.8f);
            float rightDotX = xPos + 15.299999f;
            drawDot(rightDotX, upperDotY, UnitHeight * 0.8f);
            drawDot(rightDotX, lowerDotY, UnitHeight * 0.8f);
        }
        else if (barlineType == 6) {
            float duplicateXPos = xPos + UnitHeight * 2.125f;
            painter.setStyle(Paint.Style.STROKE);
            painter.setStrokeWidth(DefaultLineWidth);
            canvas.drawLine(duplicateXPos, startY, duplicateXPos, endY, painter);
            painter.setStyle(Paint.Style.FILL);
            drawDot(duplicateXPos + UnitHeight * 2.125f, yPos - 2 * UnitHeight - 1, UnitHeight * 0.8f);
            drawDot(duplicateXPos + UnitHeight * 2.125f, yPos + 2 * UnitHeight - 1, UnitHeight * 0.8f);
            painter.setStyle(Paint.Style.STROKE);
            painter.setStrokeWidth(UnitHeight * 1.6f);
            canvas.drawLine(duplicateXPos - UnitHeight * 2.125f, startY, duplicateXPos - UnitHeight * 2.125f, endY, painter);
            painter.setStrokeWidth(DefaultLineWidth);
            canvas.drawLine(duplicateXPos - UnitHeight * 4.25f, startY, duplicateXPos - UnitHeight * 4.25f, endY, painter);
        }
        else if (barlineType == 7) {
            float duplicateXPos = xPos - UnitHeight * 2.125f;
            painter.setStrokeWidth(DefaultLineWidth);
            painter.setStyle(Paint.Style.STROKE);
            canvas.drawLine(duplicateXPos, startY, duplicateXPos, endY, painter);
            painter.setStyle(Paint.Style.FILL);
            drawDot(duplicateXPos - UnitHeight * 2.125f, yPos - 2 * UnitHeight - 1, UnitHeight * 0.8f);
            drawDot(duplicateXPos - UnitHeight * 2.125f, yPos + 2 * UnitHeight - 1, UnitHeight * 0.8f);
            painter.setStrokeWidth(UnitHeight * 1.6f);
            painter.setStyle(Paint.Style.STROKE);
            canvas.drawLine(duplicateXPos + UnitHeight * 2.125f, startY, duplicateXPos + UnitHeight * 2.125f, endY, painter);
            painter.setStrokeWidth(DefaultLineWidth);
            canvas.drawLine(duplicateXPos + UnitHeight * 4.25f, startY, duplicateXPos + UnitHeight * 4.25f, endY, painter);
        }
        else {
            painter.setStrokeWidth(DefaultLineWidth);
            painter.setStyle(Paint.Style.STROKE);
            canvas.drawLine(xPos, startY, xPos, endY, painter);
            if (barlineType == 2) { // Final barline
                painter.setStrokeWidth(UnitHeight * 1.6f);
                canvas.drawLine(xPos + UnitHeight * 2.125f, startY, xPos + UnitHeight * 2.125f, endY, painter);
            }
            else if (barlineType == 3) { // Start repeat
                painter.setStyle(Paint.Style.FILL);
                drawDot(xPos + UnitHeight * 2.125f, yPos - 2 * UnitHeight - 1, UnitHeight * 0.8f);
                drawDot(xPos + UnitHeight * 2.125f, yPos + 2 * UnitHeight - 1, UnitHeight * 0.8f);
                painter.setStrokeWidth(UnitHeight * 1.6f);
                painter.setStyle(Paint.Style.STROKE);
                canvas.drawLine(xPos - UnitHeight * 2.125f, startY, xPos - UnitHeight * 2.125f, endY, painter);
            }
            else if (barlineType == 4) { // End repeat
                painter.setStyle(Paint.Style.FILL);
                drawDot(xPos - UnitHeight * 2.125f, yPos - 2 * UnitHeight - 1, UnitHeight * 0.8f);
                drawDot(xPos - UnitHeight * 2.125f, yPos + 2 * UnitHeight - 1, UnitHeight * 0.8f);
                painter.setStrokeWidth(UnitHeight * 1.6f);
                painter.setStyle(Paint.Style.STROKE);
                canvas.drawLine(xPos + UnitHeight * 2.125f, startY, xPos + UnitHeight * 2.125f, endY, painter);
            }
        }
    }

    /**
     * Draws a bracket or brace from (startX, startY) to (endX, endY) and returns its box as {x, y,
     * width, height}, with height endY - startY. Type 0 returns {startX - 16, startY, 16, height}
     * and type 1 returns {startX - 19.2, startY, 19.2, height}; any other type draws nothing and
     * returns all zeros.
     */
    public float[] drawGroupMark(float startX, float startY, float endX, float endY, short type) {
        Path path = new Path();
        painter.setStyle(Paint.Style.FILL_AND_STROKE);

        float length = endY - startY;
        switch (type) {
            case (0): { // Square Bracket
                painter.setStrokeWidth(1.0f);
                // The bracket is one filled outline: its bar edges run at x - 16 and x - 8 between
                // the hooks, and each hook curls right to a tip 8 pixels right of the bar's x and
                // 22.4 pixels beyond its end.
                float leftX = startX - 8.0f;
                float topY = startY - 8.0f;
                path.moveTo(leftX, topY);
                float upperHookY = startY - 19.2f;
                float upperHookX = startX + 3.2f;
                path.cubicTo(upperHookX, topY, startX + 7.2f, upperHookY, startX + 8.0f, startY - 22.4f);
                float upperInnerY = startY - 12.8f;
                float boxX = startX - 16.0f;
                path.cubicTo(upperHookX, upperHookY, startX, upperInnerY, boxX, upperInnerY);
                float lowerInnerY = endY + 12.8f;
                path.lineTo(endX - 16.0f, lowerInnerY);
                float lowerHookY = endY + 19.2f;
                float lowerHookX = endX + 3.2f;
                path.cubicTo(endX, lowerInnerY, lowerHookX, lowerHookY, endX + 8.0f, endY + 22.4f);
                float bottomY = endY + 8.0f;
                path.cubicTo(endX + 7.2f, lowerHookY, lowerHookX, bottomY, endX - 8.0f, bottomY);
                path.lineTo(leftX, topY);
                canvas.drawPath(path, painter);
                return new float[] { boxX, startY, 16.0f, length };
            }
            case (1): { // Brace
                painter.setStrokeWidth(1.0f);
                float tipX = startX - 4.0f;
                path.moveTo(tipX, startY);
                // The brace's curves scale with its height: control points at 20 and 45 percent of
                // the length from each end, meeting at the middle 22.4 pixels left of startX on
                // the outer edge and 19.2 on the inner.
                float outerOffset = length * 0.2f;
                float upperOuterY = startY + outerOffset;
                float innerOffset = length * 0.45f;
                float upperInnerY = startY + innerOffset;
                float midY = startY + length / 2.0f;
                path.cubicTo(startX - 48.0f, upperOuterY, startX + 12.8f, upperInnerY, startX - 22.4f, midY);
                float lowerInnerY = endY - innerOffset;
                float lowerOuterY = endY - outerOffset;
                path.cubicTo(endX + 12.8f, lowerInnerY, endX - 48.0f, lowerOuterY, endX - 4.0f, endY);
                float boxX = startX - 19.2f;
                path.cubicTo(endX - 35.2f, lowerOuterY, endX + 19.2f, lowerInnerY, boxX, midY);
                path.cubicTo(startX + 19.2f, upperInnerY, startX - 35.2f, upperOuterY, tipX, startY);
                canvas.drawPath(path, painter);
                return new float[] { boxX, startY, 19.2f, length };
            }
            default: // Error
                return new float[] { 0.0f, 0.0f, 0.0f, 0.0f };
        }
    }

    public void drawGroupline(float startX, float startY, float endX, float endY, short type) {
        painter.setStyle(Paint.Style.STROKE);
        if (type == 1) {
            painter.setStrokeWidth(DefaultLineWidth);
            canvas.drawLine(startX + -UnitHeight * 0.53125f, startY, endX + -UnitHeight * 0.53125f, endY, painter);
            canvas.drawLine(startX + UnitHeight * 0.53125f, startY, endX + UnitHeight * 0.53125f, endY, painter);
        }
        else if(type == 5) {
            painter.setStrokeWidth(UnitHeight * 1.6f);
            canvas.drawLine(startX, startY, endX, endY, painter);
            painter.setStrokeWidth(DefaultLineWidth);
            canvas.drawLine(startX + UnitHeight * 2.125f, startY, endX + UnitHeight * 2.125f, endY, painter);
            canvas.drawLine(startX - UnitHeight * 2.125f, startY, endX - UnitHeight * 2.125f, endY, painter);
        }
        else if (type == 6) {
            float duplicateXPos = startX + UnitHeight * 2.125f, duplicateXPosEnd = endX + UnitHeight * 2.125f;
            painter.setStrokeWidth(DefaultLineWidth);
            canvas.drawLine(duplicateXPos, startY, duplicateXPosEnd, endY, painter);
            painter.setStrokeWidth(UnitHeight * 1.6f);
            canvas.drawLine(duplicateXPos - UnitHeight * 2.125f, startY, duplicateXPosEnd - UnitHeight * 2.125f, endY, painter);
            painter.setStrokeWidth(DefaultLineWidth);
            canvas.drawLine(duplicateXPos - UnitHeight * 4.25f, startY, duplicateXPosEnd - UnitHeight * 4.25f, endY, painter);
        }
        else if (type == 7) {
            float duplicateXPos = startX - UnitHeight * 2.125f, duplicateXPosEnd = endX - UnitHeight * 2.125f;
            painter.setStrokeWidth(DefaultLineWidth);
            canvas.drawLine(duplicateXPos, startY, duplicateXPosEnd, endY, painter);
            painter.setStrokeWidth(UnitHeight * 1.6f);
            canvas.drawLine(duplicateXPos + UnitHeight * 2.125f, startY, duplicateXPosEnd + UnitHeight * 2.125f, endY, painter);
            painter.setStrokeWidth(DefaultLineWidth);
            float outerX = duplicateXPos + UnitHeight * 4.25f;
            canvas.drawLine(outerX, startY, outerX, endY, painter);
        }
        else {
            painter.setStrokeWidth(DefaultLineWidth);
            canvas.drawLine(startX, startY, endX, endY, painter);
            if (type == 2) {
                painter.setStrokeWidth(UnitHeight * 1.6f);
                canvas.drawLine(startX + UnitHeight * 2.125f, startY, endX + UnitHeight * 2.125f, endY, painter);
            }
            else if (type == 3) {
                painter.setStrokeWidth(UnitHeight * 1.6f);
                canvas.drawLine(startX - UnitHeight * 2.125f, startY, endX - UnitHeight * 2.125f, endY, painter);
            }
            else if (type == 4) {
                painter.setStrokeWidth(UnitHeight * 1.6f);
                canvas.drawLine(startX + UnitHeight * 2.125f, startY, endX + UnitHeight * 2.125f, endY, painter);
            }
        }

    }

    // Bracket Drawing

    public void drawEndingBracket(float xPos, float yPos, float endXPos, float bracketYPos) {
        // Draws a vertical line from the top of the staff at yPos - 32 up to 24 pixels above
        // bracketYPos, then a horizontal line from there to 24 pixels past endXPos.
        float bracketHeight = 24.0f;
        float endY = bracketYPos - bracketHeight;
        painter.setStrokeWidth(DefaultLineWidth);
        painter.setStyle(Paint.Style.STROKE);
        canvas.drawLine(xPos, yPos - 8 * UnitHeight, xPos, endY, painter);
        canvas.drawLine(xPos, endY, endXPos + bracketHeight, endY, painter);
    }

    // Jump Marks

    public void drawSegno(float x, float y) {
        // Draws the segno at 80 percent size, dividing x and y by 0.8 so it stays anchored at the
        // given point. The S is one filled outline between y - 28 and y + 28, with dots of radius
        // 5 near its top and bottom, dots of radius 4 on each side, and a 4-pixel slash from upper
        // right to lower left; on screen all of these shrink by the same 0.8.
        canvas.save();
        canvas.scale(0.8f, 0.8f);
        x = x / 0.8f;
        y = y / 0.8f;
        Path path = new Path();
        float topY = y - 28.0f;
        path.moveTo(x, topY);
        float upperMidY = y - 4.0f;
        float lowerMidY = y + 4.0f;
        path.cubicTo(x - 28.0f, topY, x - 32.0f, upperMidY, x, lowerMidY);
        float lowerInnerY = y + 26.0f;
        path.cubicTo(x + 16.0f, y + 5.52f, x + 24.0f, lowerInnerY, x, lowerInnerY);
        float bottomY = y + 28.0f;
        path.lineTo(x, bottomY);
        path.cubicTo(x + 28.0f, bottomY, x + 32.0f, lowerMidY, x, upperMidY);
        float upperInnerY = y - 26.0f;
        path.cubicTo(x - 16.0f, y - 5.52f, x - 24.0f, upperInnerY, x, upperInnerY);
        path.lineTo(x, topY);
        painter.setStrokeWidth(1.0f);
        painter.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, painter);
        drawDot(x, y - 23.0f, 5.0f);
        drawDot(x, 23.0f + y, 5.0f);
        float rightDotX = x + 20.0f;
        drawDot(rightDotX, y - 8.0f, 4.0f);
        float leftDotX = x - 20.0f;
        drawDot(leftDotX, y + 8.0f, 4.0f);
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(4.0f);
        canvas.drawLine(rightDotX, topY, leftDotX, bottomY, painter);
        canvas.restore();
    }

    public void drawCoda(float x, float y) {
        canvas.save();
        canvas.scale(1.5f, 1.5f);
        x = x / 1.5f;
        y = y / 1.5f;
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(DefaultLineWidth);
        canvas.drawLine(x - 13.6f, y, x + 13.6f, y, painter);
        canvas.drawLine(x, y - 16.0f, x, y + 16.0f, painter);
        Path path = new Path();
        float outerTopY = y - 11.2f;
        path.moveTo(x, outerTopY);
        float outerLeftX = x - 12.8f;
        float outerBottomY = 11.2f + y;
        path.cubicTo(outerLeftX, outerTopY, outerLeftX, outerBottomY, x, outerBottomY);
        float outerRightX = x + 12.8f;
        path.cubicTo(outerRightX, outerBottomY, outerRightX, outerTopY, x, outerTopY);
        float innerTopY = y - 9.6f;
        path.moveTo(x, innerTopY);
        float innerRightX = x + 6.4f;
        float innerBottomY = y + 9.6f;
        path.cubicTo(innerRightX, innerTopY, innerRightX, innerBottomY, x, innerBottomY);
        float innerLeftX = x - 6.4f;
        path.cubicTo(innerLeftX, innerBottomY, innerLeftX, innerTopY, x, innerTopY);
        painter.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, painter);
        canvas.restore();
    }

    // Measure Repeats Symbols

    public void drawOneBarRepeat(float x, float y) {
        // One slash with dots of radius 4 up-left at (x - 12, y - 8) and down-right at (x + 12, y
        // + 8).
        drawSlash(x, y);
        drawDot(x - 3.0f * 4.0f, y - 2.0f * 4.0f, DotRadius * 1.6f);
        drawDot(x + 3.0f * 4.0f, y + 2.0f * 4.0f, DotRadius * 1.6f);
    }

    /**
     * Two slashes 16 pixels apart, centred on x, with the dots pushed out to x ± 20.
     */
    public void drawTwoBarsRepeat(float x, float y) {
        drawSlash(x - 4.0f * 2.0f, y);
        drawSlash(x + 4.0f * 2.0f, y);
        drawDot(x - 5.0f * 4.0f, y - 2.0f * 4.0f, DotRadius * 1.6f);
        drawDot(x + 5.0f * 4.0f, y + 2.0f * 4.0f, DotRadius * 1.6f);
    }

    /**
     * A 12-pixel-thick bar 102 pixels long centred on (x, y), closed by 2-pixel vertical ticks 32
     * pixels tall at each end.
     */
    public void drawMultiBarRest(float x, float y) {
        painter.setStyle(Paint.Style.STROKE);
        Path line = new Path();
        painter.setStrokeWidth(3.0f * 4.0f);
        line.moveTo(x - 12.75f * 4.0f, y);
        line.lineTo(x + 12.75f * 4.0f, y);
        canvas.drawPath(line, painter);
        painter.setStrokeWidth(DefaultLineWidth);
        line.moveTo(x - 12.75f * 4.0f, y - 4.0f * 4.0f);
        line.lineTo(x - 12.75f * 4.0f, y + 4.0f * 4.0f);
        canvas.drawPath(line, painter);
        line.moveTo(x + 12.75f * 4.0f, y - 4.0f * 4.0f);
        line.lineTo(x + 12.75f * 4.0f, y + 4.0f * 4.0f);
        canvas.drawPath(line, painter);
    }

    // PDF Handling
    public void displayPDFPage(int pageIndex, String scoreTitle) {}

    // Image Display
    public void drawImageFromFile(float x, float y, float width, float height, String fileName) {
        // Draws a drawable named by resource name, centred on (x, y) in a width by height box.
        // getIdentifier returns 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException. A box wider than tall keeps half the height and derives the
        // width from the image's aspect ratio, otherwise the width is kept: a 200 by 100 box with
        // a 50 by 50 image gives 100 by 100 centred on the point.
        int imageId = appDelegate.getResources().getIdentifier(fileName, "drawable", appDelegate.getPackageName());
        Drawable image = appDelegate.getResources().getDrawable(imageId, null);

        float originalWidth = image.getIntrinsicWidth();
        float originalHeight = image.getIntrinsicHeight();
        Log.d(TAG, "Image Original Size (" + originalWidth + ", " + originalHeight + ")");

        // Half extents, because the bounds below span x ± drawWidth and y ± drawHeight.
        float drawWidth = width / 2.0f;
        float drawHeight = height / 2.0f;
        if (width > height) {
            drawWidth = originalWidth * (drawHeight / originalHeight);
        }
        else {
            drawHeight = originalHeight * (drawWidth / originalWidth);
        }

        // The int casts truncate toward zero, so fractional coordinates lose up to one pixel.
        image.setBounds((int)(x - drawWidth), (int) (y - drawHeight), (int) (x + drawWidth), (int) (y + drawHeight));

        // The bounds are read back only for the debug log of the adjusted size.
        Rect r = image.getBounds();
        Log.d(TAG, "Image Adjusted Size (" + r.width() + ", " + r.height() + ")");

        image.draw(canvas);
    }

    // Text Drawing

    // Drawing the text positioned at the center of x0 and y0
    public float[] drawText(String text, short dataType, float x0, float y0, short variant, short textColor) {

        // Draws text centred horizontally on x0 and returns its box as {left, top, width, height}.
        // Typeface and size come from the static data-type tables, and textColor replaces the
        // paint's color, alpha included, with red for 1, blue for 2 or black otherwise. The
        // baseline is y0 plus half the font's full height (bottom - top) less 8 pixels: for a
        // 40-pixel height at y0 = 100 the baseline is 112 and the returned top 72. Width is the
        // measureText advance.
        painter.setTypeface(typefaceForDataType(dataType, variant));
        painter.setTextSize(textSizeForDataTypeAndFontSizeOption(dataType, variant));
        painter.setStyle(Paint.Style.FILL);

        switch (textColor) {
            case (1): // Red
                painter.setColor(appDelegate.getColor(R.color.iWMRedColor));
                break;
            case (2): //Blue
                painter.setColor(appDelegate.getColor(R.color.iWMBlueColor));
                break;
            default: { // Black
                painter.setColor(appDelegate.getColor(R.color.iWMBlackColor));
                break;
            }
        }

        Rect bounds = new Rect();
        Paint.FontMetrics fm = painter.getFontMetrics();
        float rectHeight = fm.bottom - fm.top;
        float rectWidth = painter.measureText(text);

        float startX = x0 - rectWidth / 2.0f;
        float baselineY = y0 + rectHeight / 2.0f - 2.0f * 4.0f;
        canvas.drawText(text, startX, baselineY, painter);
        return new float[] { startX, baselineY - rectHeight, rectWidth, rectHeight };
    }


    /**
     * Draws text inside a box starting at x0, aligned by alignmentType. The typeface is looked up
     * without the variant, which matters only for data type 61, while the size uses it. The paint
     * color is not set here, so the text takes whatever color the paint holds. The baseline is y0
     * - ascent, putting the top of the font's ascent at y0.
     */
    public void drawTextInRect(String text, short dataType, float x0, float y0, float width, float height, short variant, short alignmentType) {

        painter.setTypeface(typefaceForDataType(dataType));
        painter.setTextSize(textSizeForDataTypeAndFontSizeOption(dataType, variant));
        painter.setStyle(Paint.Style.FILL);

        float origWidth = painter.measureText(text);
        switch (alignmentType) {
            case (0):  // Left Aligned
                break;
            case (1): // Center Alignment
                x0 += (width - origWidth) / 2.0f;
                break;
            case (2): // Right Alignment
                x0 = x0 + width - origWidth;
                break;
        }
        Paint.FontMetrics fm = painter.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        canvas.drawText(text, x0, y0 + textHeight - fm.descent, painter);
    }

    /**
     * Same alignment and baseline rule as drawTextInRect, with data type 23's typeface and an
     * explicit font size instead of the size tables; the color again comes from the paint.
     */
    public void drawInformationTextInRect(String text, float x0, float y0, float width, float height, float fontSize, short alignmentType) {

        painter.setTypeface(typefaceForDataType((short) 23));
        painter.setTextSize(fontSize);
        painter.setStyle(Paint.Style.FILL);

        float origWidth = painter.measureText(text);
        switch (alignmentType) {
            case (0):  // Left Aligned
                break;
            case (1): // Center Alignment
                x0 += (width - origWidth) / 2.0f;
                break;
            case (2): // Right Alignment
                x0 = x0 + width - origWidth;
                break;
        }

        Paint.FontMetrics fm = painter.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        canvas.drawText(text, x0, y0 + textHeight - fm.descent, painter);

    }

    /**
     * Draws black text centred on (x0, y0) with data type 49's typeface and an explicit size,
     * using drawText's vertical rule of half the full font height less 8 pixels.
     */
    public void drawInformationText(String text, short variant, float x0, float y0, float fontSize) {
        painter.setTypeface(typefaceForDataType((short) 49));
        painter.setTextSize(fontSize);
        painter.setStyle(Paint.Style.FILL);
        painter.setColor(appDelegate.getColor(R.color.iWMBlackColor));

        float rectWidth = painter.measureText(text);
        Paint.FontMetrics fm = painter.getFontMetrics();
        float rectHeight = fm.bottom - fm.top;
        canvas.drawText(text, x0 - rectWidth / 2, y0 + rectHeight / 2.0f - 2.0f * 4.0f, painter);
    }

    /**
     * Draws a rotated label across the page. The rotation turns about the canvas origin, not the
     * page centre, so xOffset and yOffset are in the rotated frame: a landscape page uses a size
     * of width / 5 and -36 degrees, a portrait page width / 4, about -52.9 degrees and a negative
     * x offset. save and restore undo only the rotation; typeface, size and the watermark color
     * stay on the paint.
     */
    public void drawWaterMark(float width, float height) {
        boolean landscape = width > height;
        canvas.save();

        // Setup Painter, Font, and Color
        Typeface font = typefaceForDataType((short) 23);
        painter.setTypeface(font);
        painter.setStyle(Paint.Style.FILL);
        float fontSizeCalculator, xOffset, yOffset;
        if (landscape) { // wider than tall
            fontSizeCalculator = width / 5.0f;
            painter.setTextSize(fontSizeCalculator);
            xOffset = width * 0.2f;
            yOffset = height * 0.75f;
            canvas.rotate(-36.0f);
        }
        else {
            fontSizeCalculator = width / 4.0f;
            painter.setTextSize(fontSizeCalculator);
            xOffset = -width * 0.2f;
            yOffset = height * 0.57f;
            canvas.rotate(-52.941174f);
        }

        String info = "iWriteMusic";
        painter.setColor(appDelegate.getColor(R.color.iWMWaterMarkColor)); // Set Water Mark Color
        Rect bounds = new Rect();
        Paint.FontMetrics fm = painter.getFontMetrics();
        float rectHeight = fm.bottom - fm.top;
        float rectWidth = painter.measureText(info);
        canvas.drawText(info, xOffset - rectWidth / 2, yOffset + rectHeight / 2.0f - 2.0f * 4.0f, painter);


        canvas.restore();
    }

    /**
     * Draws a numeric time signature as two centred numbers at x + width / 2: the numerator
     * baseline at y - 1 and the denominator 32 pixels, two staff spaces, lower. Alignment is set
     * back to LEFT at the end because the other text methods compute their own left edge from
     * measureText and would be shifted by a lingering CENTER.
     */
    public void drawTimeSignatureTextAtLocation(short numerator, short denominator, float x, float y, float width) {
        Typeface font = ResourcesCompat.getFont(appDelegate, R.font.times_new_roman_regular);
        painter.setTypeface(font);
        painter.setStyle(Paint.Style.FILL);
        painter.setTextSize(FontSizeTimeSignature);
        painter.setTextAlign(Paint.Align.CENTER);

        String num = String.valueOf(numerator);
        String den = String.valueOf(denominator);

        float baselineY = y - 1.0f;
        float centerX = x + width / 2.0f;

        canvas.drawText(num, centerX, baselineY, painter);
        canvas.drawText(den, centerX, baselineY + 32.0f, painter);

        painter.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Draws a tempo number left-aligned at x with drawText's vertical rule and returns {x, top,
     * width, height}, where width is the number's advance width.
     */
    public float[] drawTempoValue(int primaryTempo, float x, float y) {
        Typeface font = ResourcesCompat.getFont(appDelegate, R.font.times_new_roman_regular);
        painter.setTypeface(font);
        painter.setTextSize(FontSizePrimaryTempo);
        painter.setStyle(Paint.Style.FILL);

        String tempo = String.valueOf(primaryTempo);
        Paint.FontMetrics fm = painter.getFontMetrics();
        float rectHeight = fm.bottom - fm.top;
        float baselineY = y + rectHeight / 2.0f - 2.0f * 4.0f;
        canvas.drawText(tempo, x, baselineY, painter);

        return new float[] { x, baselineY - rectHeight, painter.measureText(tempo), rectHeight};
    }

    /**
     * Draws a chord symbol from colon-separated parts: root, a raised sign after the root,
     * quality, bass, and a raised sign after the bass. Root and bass use the chord size for
     * variant and the rest 70 percent of it; spacing is a tenth of the main size, 3.8 for 38. A
     * raised part is lifted by the root's ink height and moved 4 pixels left, or 8 after an A root
     * or /A bass; the flat sign is drawn at 90 percent and lifted by 80 percent of that height.
     * The returned width ends at the last advance and the height uses the last text size set.
     */
    public float[] drawChordSymbol(String chordSymbol, float x0, float y0, short variant, short justification) {

        // A negative limit keeps trailing empty parts, so "C:::" still yields four entries. At
        // least four parts are required, and five once the bass part is not empty; fewer make the
        // indexing below throw ArrayIndexOutOfBoundsException.
        String[] chordSymbolParts = chordSymbol.split(":", -4);


        Rect textSize = new Rect();

        painter.setStyle(Paint.Style.FILL);
        Typeface font = typefaceForDataType((short) 5);
        painter.setTypeface(font);
        float mainSize = textSizeForDataTypeAndFontSizeOption((short) 5, variant);
        float subSize = mainSize * 0.7f;
        float spacing = mainSize / 10;
        String symbol = chordSymbolParts[0];

        painter.setTextSize(mainSize);
        canvas.drawText(symbol, x0, y0, painter);

        float offset;
        painter.getTextBounds(symbol, 0, symbol.length(), textSize);
        float symbolHeight = textSize.height();
        offset = painter.measureText(symbol) + spacing;
        float xPos = offset + x0;

        String mainSym = chordSymbolParts[1];
        if (mainSym.length() != 0) {
            float y = y0 - symbolHeight;
            float finalSize = subSize;
            if (mainSym.compareTo("\u266D") == 0) { // \u266D is the flat sign
                finalSize = mainSize * 0.9f;
                y = y0 - symbolHeight * 0.8f;
            }
            painter.setTextSize(finalSize);
            // xPos is not advanced past this part, so the quality below starts at the same x on
            // the lower baseline.
            float x = xPos - 4.0f;
            if (symbol.compareTo("A") == 0) {
                x -= 4.0f;
            }
            painter.getTextBounds(mainSym, 0, mainSym.length(), textSize);
            canvas.drawText(mainSym, x, y, painter);
        }

        String quality = chordSymbolParts[2];
        if (quality.length() != 0) {
            painter.setTextSize(subSize);
            float x = xPos;
            canvas.drawText(quality, x, y0, painter);
            xPos += painter.measureText(quality) + spacing;
        }

        String bass = chordSymbolParts[3];
        if (bass.length() != 0) {
            painter.setTextSize(mainSize);
            float x = xPos;
            canvas.drawText(bass, x, y0, painter);
            painter.getTextBounds(bass, 0, bass.length(), textSize);
            xPos += painter.measureText(bass) + spacing;
            String bassMain = chordSymbolParts[4];
            if (bassMain.length() != 0) {
                // Placement uses the height of the root symbol
                float y = y0 - symbolHeight;
                float finalSize = subSize;
                if (bassMain.compareTo("\u266D") == 0) { // \u266D is the flat sign
                    finalSize = mainSize * 0.9f;
                    y = y0 - symbolHeight * 0.8f;
                }
                painter.setTextSize(finalSize);
                float bassX = xPos - 4.0f;
                if (bass.compareTo("/A") == 0) {
                    bassX -= 4.0f;
                }
                painter.getTextBounds(bassMain, 0, bassMain.length(), textSize);
                canvas.drawText(bassMain, bassX, y, painter);
            }
        }

        Paint.FontMetrics fm = painter.getFontMetrics();
        float height = fm.bottom - fm.top;
        return  new float[] { x0, y0 - height, xPos - x0, height };
    }

    /**
     * Measures text for layout without a canvas, using its own Paint: data type 79 gets its
     * typeface and every other type data type 23's, at the given size. Height is descent - ascent
     * plus the DPValue4 dimension, and width is the getTextBounds ink width plus DPValue8, both
     * dimensions converted to pixels for the device density by getDimension. Ink width can be
     * narrower than the measureText advance the drawing methods centre with. Returns {width,
     * height}.
     */
    public static float[] sizeOfStringAtFontSize(String text, short dataType, float fontSize) {
        Paint auxPainter = new Paint();

        if (dataType == 79) {
            auxPainter.setTypeface(typefaceForDataType((short) 79));
        } else {
            auxPainter.setTypeface(typefaceForDataType((short) 23));
        }
        auxPainter.setTextSize(fontSize);
        Paint.FontMetrics fm = auxPainter.getFontMetrics();
        float error = iWriteMusicAppDelegate.getAppContext().getResources().getDimension(R.dimen.DPValue4);
        float height = fm.descent - fm.ascent + error;

        Rect textSize = new Rect();
        auxPainter.getTextBounds(text, 0, text.length(), textSize);
        float errorWidth = iWriteMusicAppDelegate.getAppContext().getResources().getDimension(R.dimen.DPValue8);
        float width = textSize.width() + errorWidth;
        return new float[] { width, height };
    }

    /**
     * Same measurement as sizeOfStringAtFontSize, with typeface and size taken from the data-type
     * tables; a type or option missing from the size table logs an error there.
     */
    public static float[] sizeOfStringWithDataTypeAndSizeOption(String text, short dataType, short fontOption) {
        Paint auxPainter = new Paint();
        auxPainter.setTypeface(typefaceForDataType(dataType));
        auxPainter.setTextSize(textSizeForDataTypeAndFontSizeOption(dataType, fontOption));

        Paint.FontMetrics fm = auxPainter.getFontMetrics();
        float error = iWriteMusicAppDelegate.getAppContext().getResources().getDimension(R.dimen.DPValue4);
        float height = fm.descent - fm.ascent + error;

        Rect textSize = new Rect();
        auxPainter.getTextBounds(text, 0, text.length(), textSize);
        float errorWidth = iWriteMusicAppDelegate.getAppContext().getResources().getDimension(R.dimen.DPValue8);
        float width = textSize.width() + errorWidth;
        return new float[] { width, height };
    }

    /**
     * Line height for a data type and size option: descent - ascent with no padding, unlike the
     * two size methods above.
     */
    public static float fontLineHeightForDataTypeAndSizeOption(short dataType, short variant) {
        Paint auxPainter = new Paint();
        auxPainter.setTypeface(typefaceForDataType(dataType));
        auxPainter.setTextSize(textSizeForDataTypeAndFontSizeOption(dataType, variant));

        Paint.FontMetrics fm = auxPainter.getFontMetrics();
        float height = fm.descent - fm.ascent;
        return height;
    }

    /**
     * Passes iWMFontSizeOptionNone, so data type 61 always gets its regular face through this
     * overload.
     */
    public static Typeface typefaceForDataType(short dataType) {
        return typefaceForDataType(dataType, iWMFontSizeOptionNone);
    }

    /**
     * Maps a data type to a bundled font resource, or for 70 to the platform thin sans-serif
     * family. Only 61 reads variant, choosing the bold italic face for size option 4
     * (iWMLargeFontSize). Unknown types log an error and fall back to a default bundled face. The
     * font is loaded on every call through the static application context, so the static measuring
     * methods work without an instance.
     */
    public static Typeface typefaceForDataType(short dataType, short variant) {

        Context context = iWriteMusicAppDelegate.getAppContext();

        switch (dataType) {
            case 3:
            case 4:
            case 15:
                return ResourcesCompat.getFont(context, R.font.georgia_bold_italic);
            case 11:
                return ResourcesCompat.getFont(context, R.font.georgia_italic);
            case 5:
            case 13:
            case 14:
            case 18:
            case 19:
            case 23:
            case 27:
            case 34:
            case 49:
            case 56:
            case 72:
            case 82:
                return ResourcesCompat.getFont(context, R.font.times_new_roman_regular);
            case 61:
                if (variant != 4) {
                    return ResourcesCompat.getFont(context, R.font.times_new_roman_regular);
                }
                return ResourcesCompat.getFont(context, R.font.georgia_bold_italic);
            case 70:
                return Typeface.create("sans-serif-thin", Typeface.NORMAL);
            case 79:
                return ResourcesCompat.getFont(context, R.font.times_new_roman_italic);
            case 57:
                return ResourcesCompat.getFont(context, R.font.times_new_roman_bold_italic);
            default:
                Log.e(TAG, "(typefaceForDataType) !!! Invalid dataType (" + dataType + ")");
                break;
        }

        return ResourcesCompat.getFont(context, R.font.helvetica);
    }

    /**
     * Text size in pixels for a data type and size option; most types have a fixed size. Types 5,
     * 14 and 19 match only the small, medium and large options, type 23 only the phone and tablet
     * options, and 61 returns 38 for large and 24 otherwise. Any unmatched combination, including
     * types 49 and 79, logs an error and returns 0; the methods that use 49 and 79 pass their size
     * directly.
     */
    public static float textSizeForDataTypeAndFontSizeOption(short dataType, short fontSizeOption) {

        switch (dataType) {
            case 3:
                return 24.0f;
            case 4:
                return 20.0f;
            case 5:
                switch (fontSizeOption) {
                    case iWMSmallFontSize:
                        return FontSizeChordSmall;
                    case iWMMediumFontSize:
                        return FontSizeChordMedium;
                    case iWMLargeFontSize:
                        return FontSizeChordLarge;
                }
                break;
            case 11:
                return 28.0f;
            case 23:
                switch (fontSizeOption) {
                    case iWMFontSizeForPhone:
                        return 20.0f;
                    case iWMFontSizeForTablet:
                        return 22.0f;
                }
                break;
            case 27:
                return 30.0f;
            case 34:
                return 24.0f;
            case 61:
                if (fontSizeOption != iWMLargeFontSize) {
                    return 24.0f;
                }
                return 38.0f;
            case 70:
                return 42.0f;
            case 72:
                return FontSizeTuplet;
            case 82:
                return 40.0f;
            case 18:
                return 24.0f;
            case 19:
                switch (fontSizeOption) {
                    case iWMSmallFontSize:
                        return FontSizeTextSmall;
                    case iWMMediumFontSize:
                        return FontSizeTextMedium;
                    case iWMLargeFontSize:
                        return FontSizeTextLarge;
                }
                break;
            case 56:
                return 18.0f;
            case 57:
                return 20.0f;
            case 13:
                return 24.0f;
            case 14:
                switch (fontSizeOption) {
                    case iWMSmallFontSize:
                        return FontSizeLyricsSmall;
                    case iWMMediumFontSize:
                        return FontSizeLyricsMedium;
                    case iWMLargeFontSize:
                        return FontSizeLyricsLarge;
                }
                break;
            case 15:
                return 24.0f;
            default:
                break;
        }

        Log.e(TAG, "(textSizeForDataTypeAndFontSizeOption) !!! Invalid dataType (" + dataType + ")");
        return 0.0f;
    }

    public void lastFunction() {}

    /**
     * Binds the canvas and paint that every drawing method uses; it must be called before drawing
     * and again when the target canvas changes. The fields hold the caller's own objects, so every
     * paint setting made by this class stays on the caller's Paint.
     */
    public void setCanvasAndPainter(Canvas currentCanvas, Paint currentPainter) {
        canvas = currentCanvas;
        painter = currentPainter;
    }
}
