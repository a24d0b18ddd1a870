// Stand-in for TileView (com.qozix.tileview), not the real library: a ZoomPanLayout that shows a
// large picture cut into tiles, with marker views over it. A detail level (addDetailLevel) is the
// picture at one scale, cut into tiles of a given size; the level for the current scale is the
// smallest one at or above it. Its tiles are made by the BitmapProvider off the main thread and
// drawn stretched to the current scale.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.markers.MarkerLayout;
import com.qozix.tileview.tiles.Tile;
import com.qozix.tileview.widgets.ZoomPanLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TileView extends ZoomPanLayout {

    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TileView decoder");
        thread.setDaemon(true);
        return thread;
    });

    /** Detail levels by their scale; each entry holds its tiles. */
    private final TreeMap<Float, List<Tile>> mDetailLevels = new TreeMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TileLayer mTileLayer;
    private final MarkerLayout mMarkerLayout;
    private BitmapProvider mBitmapProvider;
    private boolean mShouldUpdateDetailLevelWhileZooming;
    private boolean mZooming;
    private Float mLevelScale;

    public TileView(Context context) {
        this(context, null);
    }

    public TileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTileLayer = new TileLayer(context);
        mMarkerLayout = new MarkerLayout(context);
        addView(mTileLayer);
        addView(mMarkerLayout);
    }

    public void setBitmapProvider(BitmapProvider provider) {
        mBitmapProvider = provider;
    }

    public void setShouldUpdateDetailLevelWhileZooming(boolean update) {
        mShouldUpdateDetailLevelWhileZooming = update;
    }

    /**
     * Adds the picture at the given scale, cut into tiles of tileWidth x tileHeight pixels (of that
     * level); data is handed to the BitmapProvider with each tile.
     */
    public void addDetailLevel(float scale, Object data, int tileWidth, int tileHeight) {
        mDetailLevels.put(scale, makeTiles(scale, data, tileWidth, tileHeight));
        updateDetailLevel();
    }

    private List<Tile> makeTiles(float scale, Object data, int tileWidth, int tileHeight) {
        List<Tile> tiles = new ArrayList<>();
        int width = Math.round(getBaseWidth() * scale);
        int height = Math.round(getBaseHeight() * scale);
        for (int top = 0; top < Math.max(height, 1); top += tileHeight) {
            for (int left = 0; left < Math.max(width, 1); left += tileWidth) {
                tiles.add(new Tile(new Rect(left, top, left + tileWidth, top + tileHeight), data));
            }
        }
        return tiles;
    }

    /** Places the marker with its point at x, y (pixels at scale 1), moved by anchorX, anchorY of its size. */
    public View addMarker(View view, int x, int y, float anchorX, float anchorY) {
        view.setLayoutParams(new MarkerLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                x, y, anchorX, anchorY));
        mMarkerLayout.addView(view);
        return view;
    }

    public void removeMarker(View view) {
        mMarkerLayout.removeView(view);
    }

    @Override
    protected void onScaleChanged(float scale) {
        mMarkerLayout.setScale(scale);
        if (!mZooming || mShouldUpdateDetailLevelWhileZooming) {
            updateDetailLevel();
        }
        mTileLayer.invalidate();
    }

    @Override
    protected void onZoomStart() {
        mZooming = true;
    }

    @Override
    protected void onZoomEnd() {
        mZooming = false;
        updateDetailLevel();
    }

    /** Picks the level for the current scale and has its missing tiles made. */
    private void updateDetailLevel() {
        if (mDetailLevels.isEmpty()) {
            return;
        }
        Float level = mDetailLevels.ceilingKey(getScale());
        mLevelScale = level != null ? level : mDetailLevels.lastKey();
        // Here every tile of the level goes to the BitmapProvider, and its bitmap is kept from
        // then on. In TileView only the tiles in view are made, and tiles that leave the view are
        // freed.
        for (final Tile tile : mDetailLevels.get(mLevelScale)) {
            if (tile.mBitmap == null && mBitmapProvider != null) {
                final BitmapProvider provider = mBitmapProvider;
                DECODER.execute(() -> {
                    tile.mBitmap = provider.getBitmap(tile, getContext());
                    mMainHandler.post(mTileLayer::invalidate);
                });
            }
        }
    }

    /** Draws the tiles of the current detail level, stretched from that level's scale to the current one. */
    private class TileLayer extends View {
        private final Rect mDestination = new Rect();

        TileLayer(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mLevelScale == null) {
                return;
            }
            float factor = getScale() / mLevelScale;
            for (Tile tile : mDetailLevels.get(mLevelScale)) {
                if (tile.mBitmap != null) {
                    mDestination.set(Math.round(tile.mRect.left * factor), Math.round(tile.mRect.top * factor),
                            Math.round(tile.mRect.right * factor), Math.round(tile.mRect.bottom * factor));
                    canvas.drawBitmap(tile.mBitmap, null, mDestination, null);
                }
            }
        }
    }
}
