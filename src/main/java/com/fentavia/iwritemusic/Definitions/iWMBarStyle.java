/*
 * Bar style codes 0 to 4 without gaps, with 0 for a normal bar.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMBarStyle {

    public static final short NormalBarStyle = 0;
    public static final short OneBarRepeatStyle = 1;
    public static final short TwoBarsRepeatStyle = 2;
    public static final short SlashNotationStyle = 3;
    public static final short RhythmicNotationStyle = 4;

}
