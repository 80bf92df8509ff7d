/*
 * Short codes for the fifteen key signatures, ordered from seven flats to seven sharps, each
 * naming a major key and its relative minor.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMKeySignature {
    /**
     * At -1 it lies outside 0 to 14, so it cannot be taken for a real key.
     */
    public static final short Undefined = -1;
    public static final short NumberOfKeys = 15;
    public static final short CbMajor_AbMinor = 0;
    public static final short GbMajor_EbMinor = 1;
    public static final short DbMajor_BbMinor = 2;
    public static final short AbMajor_FMinor = 3;
    public static final short EbMajor_CMinor = 4;
    public static final short BbMajor_GMinor = 5;
    public static final short FMajor_DMinor = 6;
    /**
     * Subtracting 7 from a code gives the signed number of accidentals: EbMajor_CMinor 4 gives -3,
     * three flats; DMajor_BMinor 9 gives 2, two sharps.
     */
    public static final short CMajor_AMinor = 7;
    public static final short GMajor_EMinor = 8;
    public static final short DMajor_BMinor = 9;
    public static final short AMajor_FsharpMinor = 10;
    public static final short EMajor_CsharpMinor = 11;
    public static final short BMajor_GsharpMinor = 12;
    public static final short FsharpMajor_DsharpMinor = 13;
    public static final short CsharpMajor_AsharpMinor = 14;
}
