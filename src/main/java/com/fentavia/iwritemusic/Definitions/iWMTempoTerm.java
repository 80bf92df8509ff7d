/*
 * Short codes for tempo terms, zero meaning none.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMTempoTerm {
    public static final short NoTempoTerm = 0;
    /**
     * The values are sparse, so they cannot index a small array directly.
     */
    public static final short Fermata = 6;
    public static final short Ritardando = 9;
    public static final short aTempo = 10;
    public static final short Accelerando = 18;
}
