// Stand-in for TileView (com.qozix.tileview.graphics), not the real library: where the picture of
// a tile comes from. Called off the main thread.
package com.qozix.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.qozix.tileview.tiles.Tile;

public interface BitmapProvider {
    Bitmap getBitmap(Tile tile, Context context);
}
