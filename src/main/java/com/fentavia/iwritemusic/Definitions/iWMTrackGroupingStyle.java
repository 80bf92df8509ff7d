/*
 * Short codes for the mark grouping tracks: bracket 0, brace 1, and -1 for none.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMTrackGroupingStyle {
    public static final short NoGroupingStyle = -1;
    public static final short BracketStyle = 0;
    public static final short BraceStyle = 1;
}
