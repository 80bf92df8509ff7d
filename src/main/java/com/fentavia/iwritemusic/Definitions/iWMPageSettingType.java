/*
 * Short codes for what page settings apply to: the score, the primary track or a custom part.
 */
package com.fentavia.iwritemusic.Definitions;

public class iWMPageSettingType {
    public static final short ForScore = 0;
    public static final short ForPrimaryTrack = 1;
    public static final short ForCustomPart = 2;
}
