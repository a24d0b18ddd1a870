// Stand-in for TileView (com.qozix.tileview.markers), not the real library: the layer of marker
// views over the tiles. Each marker stands at its point (x, y in base pixels, times the scale),
// moved by its anchors as a share of its own size (-0.5, -1: centred above the point).
package com.qozix.tileview.markers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class MarkerLayout extends ViewGroup {

    private float mScale = 1f;

    public MarkerLayout(Context context) {
        super(context);
    }

    public void setScale(float scale) {
        mScale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = Math.round(params.x * mScale + params.anchorX * width);
            int top = Math.round(params.y * mScale + params.anchorY * height);
            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** The marker's point, in pixels of the content at scale 1. */
        public int x;
        public int y;
        public float anchorX;
        public float anchorY;

        public LayoutParams(int width, int height, int x, int y, float anchorX, float anchorY) {
            super(width, height);
            this.x = x;
            this.y = y;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
    }
}
