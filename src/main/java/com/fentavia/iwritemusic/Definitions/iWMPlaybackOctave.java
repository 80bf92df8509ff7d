/*
 * Short playback shifts in semitones, twelve per octave, with zero for no shift.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMPlaybackOctave {
    /**
     * Counts the five shift values below, SameOctave included.
     */
    public static final short NumberOfPlaybackOctaveOptions = 5;
    public static final short SameOctave = 0;
    public static final short TwoOctavesLower = -24;
    public static final short OctaveLower = -12;
    public static final short OctaveHigher = 12;
    public static final short TwoOctavesHigher = 24;
}
