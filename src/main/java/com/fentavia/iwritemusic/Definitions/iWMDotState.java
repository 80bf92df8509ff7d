/*
 * Short codes for a note's dots, where each value equals the dot count in its name.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMDotState {
    public static final short NoDot = 0;
    public static final short SingleDot = 1;
    public static final short DoubleDot = 2;
}
