/*
 * Short codes for a hairpin: none, crescendo or diminuendo, with zero for none.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMDynamicsArrow {
    public static final short NoDynamicsArrow = 0;
    public static final short Crescendo = 1;
    public static final short Diminuendo = 2;
}
