/*
 * Short move directions; -1 leaves the choice automatic.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMMovingDirection {
    public static final short AutoDirection = -1;
    public static final short MoveLeft = 0;
    public static final short MoveUp = 1;
    /**
     * Adding 2 modulo 4 gives the opposite direction: MoveUp 1 becomes MoveDown 3, MoveLeft 0
     * becomes MoveRight 2.
     */
    public static final short MoveRight = 2;
    public static final short MoveDown = 3;
}
