// Stand-in for TileView (com.qozix.tileview.geom), not the real library: scaling of pixel values.
package com.qozix.tileview.geom;

public final class FloatMathHelper {

    private FloatMathHelper() {
    }

    /** The value at the given scale, rounded to whole pixels: 500 at scale 2 is 1000. */
    public static int scale(int value, float scale) {
        return Math.round(value * scale);
    }
}
