/*
 * Short codes for a slur's curve, up or down and to the left, right or centre, with zero meaning
 * automatic.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMSlurShape {
    public static final short AutoSlurShape = 0;
    public static final short UpLeftCurve = 1;
    public static final short UpRightCurve = 2;
    public static final short UpCenterCurve = 3;
    public static final short DownCenterCurve = 4;
    public static final short DownRightCurve = 5;
    public static final short DownLeftCurve = 6;
    /**
     * Six counts the values 1 to 6, not AutoSlurShape.
     */
    public static final short NumberOfSlurShapeOptions = 6;
}
