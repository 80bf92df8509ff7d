/*
 * Short codes for whether a slur sits above or below the notes.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMSlurPosition {
    public static final short AutoSlurLocation = 0;
    public static final short OnTop = 1;
    public static final short OnBottom = 2;
    /**
     * Three counts all values, AutoSlurLocation included.
     */
    public static final short NumberOfSlurPositionOptions = 3;
}
