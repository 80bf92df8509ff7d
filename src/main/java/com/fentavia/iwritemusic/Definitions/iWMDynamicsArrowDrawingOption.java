/*
 * Short codes for how a hairpin's two ends are drawn.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMDynamicsArrowDrawingOption {
    public static final short DynamicsArrowNormalFinish = 0;
    public static final short DynamicsArrowUnfinishedStart = 1;
    public static final short DynamicsArrowUnfinishedEnd = 2;
    /**
     * Its value 3 equals UnfinishedStart 1 OR UnfinishedEnd 2, so the codes combine like bits.
     */
    public static final short DynamicsArrowUnfinishedStartEnd = 3;
}
