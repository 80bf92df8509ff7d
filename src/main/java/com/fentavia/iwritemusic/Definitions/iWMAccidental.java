/*
 * Accidental codes from -3 to 3, with flats negative, sharps positive and natural zero; Courtesy
 * and AsItIs sit outside that span at 10 and -10.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMAccidental {

    public static final short Courtesy = 10;
    public static final short AsItIs = -10;


    public static final short NaturalFlat = -3;
    public static final short DoubleFlat = -2;
    public static final short Flat = -1;

    public static final short Natural = 0;

    public static final short Sharp = 1;
    public static final short DoubleSharp = 2;
    public static final short NaturalSharp = 3;



}
