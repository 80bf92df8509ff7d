/*
 * Short codes for how far a slur bows, up or down, with zero for automatic.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMSlurDepth {
    /**
     * Eight matches the non-automatic values 1 to 8; with AutoSlurDepth there are nine codes in
     * all.
     */
    public static final short NumberOfSlurDepthOptions = 8;
    public static final short AutoSlurDepth = 0;
    public static final short UpDeeperSlur = 1;
    public static final short UpDeepSlur = 2;
    public static final short UpShallowSlur = 3;
    public static final short UpShallowerSlur = 4;
    public static final short DownShallowerSlur = 5;
    public static final short DownShallowSlur = 6;
    public static final short DownDeepSlur = 7;
    public static final short DownDeeperSlur = 8;
}
