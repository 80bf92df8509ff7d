/*
 * Shared sentinels, the pitch ID count and view timing durations; Undefined and NothingIsSet are
 * both -1, so a comparison cannot tell them apart.
 */
package com.fentavia.iwritemusic.Definitions;

public final class PrimaryValues {

    public static final int Undefined = -1;
    public static final int NothingIsSet = -1;
    public static final int NumberOfPitchIDs = 23;
    // Durations
    public static final int DurationForSceneChange = 500;
    public static final int DurationToHideView = 250;

    public static final int DurationToShowValueSelector = 500;
    public static final int DurationTohideValueSelector = 300;

    public static final int NoValueAvailable = -10000;
}
