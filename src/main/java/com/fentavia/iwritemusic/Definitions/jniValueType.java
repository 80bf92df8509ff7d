/*
 * Int selectors for a point coordinate: 0 for x, 1 for y.
 */
package com.fentavia.iwritemusic.Definitions;

public final class jniValueType {
    public static final int PointX = 0;
    public static final int PointY = 1;
}
