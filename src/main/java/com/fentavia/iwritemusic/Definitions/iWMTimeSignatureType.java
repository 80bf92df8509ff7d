/*
 * Short codes for time-signature forms; the symbol forms are negative, leaving zero for none.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMTimeSignatureType {
    public static final short NoTimeSignature = 0;
    public static final short CommonTime = -4; // 4/4
    public static final short CutTime = -2; // 2/2
}
