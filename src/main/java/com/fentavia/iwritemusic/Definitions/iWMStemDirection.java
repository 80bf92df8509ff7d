/*
 * Short stem directions: up 0, down 1, and -1 when not yet decided.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMStemDirection {
    public static final short StemDirectionUndefined = -1;
    public static final short UpStem = 0;
    public static final short DownStem = 1;
}
