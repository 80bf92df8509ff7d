/*
 * Barline style codes 0 to 7 without gaps, NormalBar being 0; they differ from the button tags,
 * e.g. DoubleBar is 1 while DoubleBarButtonTag is 214.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMBarlineStyle {

    public static final short NormalBar = 0;
    public static final short DoubleBar = 1;
    public static final short EndBar = 2;
    public static final short RepeatBegins = 3;
    public static final short RepeatEnds = 4;
    public static final short RepeatEndsBegins = 5;
    public static final short DBandRepeatBegins = 6;
    public static final short REandDoubleBar = 7;

}
