/*
 * Short codes for the side a half beam points to: backward 0, forward 1.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMHalfBeamDirection {
    public static final short BackwardHalfBeam = 0;
    public static final short ForwardHalfBeam = 1;
}
