/*
 * Short codes for the nine clefs, numbered 0 through 8 with no gaps.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMClef {
    public static final short TrebleClef = 0;
    public static final short BassClef = 1;
    public static final short AltoClef = 2;
    public static final short TenorClef = 3;
    public static final short PercussionClef = 4;
    public static final short Treble8vaClef = 5;
    public static final short Treble8vbClef = 6;
    public static final short Bass8vaClef = 7;
    public static final short Bass8vbClef = 8;
    /**
     * Equals the count of clef codes, so it works as an exclusive upper bound or as the length of
     * an array indexed by clef.
     */
    public static final short NumberOfClefs = 9;
}
