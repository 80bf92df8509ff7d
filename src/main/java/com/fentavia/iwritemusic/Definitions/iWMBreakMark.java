/*
 * Short codes for the mark placed at a break: none, a breath mark or a caesura, with zero for
 * none.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMBreakMark {
    public static final short NoBreakMark = 0;
    public static final short BreathMark = 1;
    public static final short Caesura = 2;
}
