/*
 * Pitch ID constants: the staff middle line, and a no-pitch marker.
 */
package com.fentavia.iwritemusic.Definitions;

public final class NotePitchDefinitions {

    public final static int PitchIDOfStaffMiddleLine = 11;
    public final static int NoPitchIDAvailable = 1000;

}
