/*
 * Int codes for the state an indicator is coloured for; unlike most codes here they are int, not
 * short.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMIndicatorColor {
    public static final int Default =  0;
    public static final int Highlighted = 1;
    public static final int Erase = 2;
    public static final int NotApplicable = 3;
}
