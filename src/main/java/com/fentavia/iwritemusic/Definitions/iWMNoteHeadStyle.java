/*
 * Short codes for the shape of a note head, with zero for the default head and 1 to 5 for other
 * shapes.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMNoteHeadStyle {
    public static final short DefaultHeadStyle = 0;
    public static final short xHeadStyle = 1;
    public static final short xCircledHeadStyle = 2;
    public static final short squareHeadStyle = 3;
    public static final short triangleHeadStyle = 4;
    public static final short squareFrameHeadStyle = 5;
}
