// Stand-in for TileView (com.qozix.tileview.tiles), not the real library: one tile of a detail
// level (its place in the level's grid) and, once the BitmapProvider has made it, its picture.
package com.qozix.tileview.tiles;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Tile {
    /** Where the tile lies, in pixels of its detail level. */
    public final Rect mRect;
    /** The detail level's data, e.g. the path or uri of its picture. */
    public final Object mData;
    public volatile Bitmap mBitmap;

    public Tile(Rect rect, Object data) {
        mRect = rect;
        mData = data;
    }
}
