/*
 * Short codes for where a slur's end attaches, zero meaning automatic.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMSlurEndStyle {
    public static final short AutoSlurEndStyle = 0;
    public static final short StemTop = 1;
    public static final short HeadTop = 2;
    public static final short HeadBottom = 3;
    public static final short StemBottom = 4;
    /**
     * Four counts the values 1 to 4, not AutoSlurEndStyle.
     */
    public static final short NumberOfSlurEndStyleOptions = 4;
}
