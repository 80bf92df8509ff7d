/*
 * Short codes for playing-technique marks such as bowing, pedal, glissando and arpeggio, with zero
 * for none and 1 to 8 for the marks.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMTechGuide {
    public static final short NoTechGuide = 0;
    public static final short NaturalHarmonics = 1;
    public static final short LeftHandPizzicato =2;
    public static final short DownBow = 3;
    public static final short UpBow = 4;
    public static final short PedalOn = 5;
    public static final short PedalOff =6;
    public static final short Glissando = 7;
    public static final short Arpeggio = 8;
}
