/*
 * Collects PinView settings through chainable setters and hands them over in build(). build()
 * creates a PinView with the stored context and calls initBuilder(this) to copy each value into
 * it. Unset fields keep Java defaults of false, 0 and null. A null input type makes the switch in
 * PinView's init throw, so setInputType must be called before build.
 */
package net.caldetra.mea.view.customViews.pinview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Java Builder to create PinView dynamically
 */
public class PinViewBuilder implements IPinViewBuilder {
    private static final String TAG = PinViewBuilder.class.getSimpleName();
    private Context context;
    private boolean allCaps;
    private boolean visiblePins;
    private int pinCount;
    private int backgroundColor;
    private int pinColor;  //text color
    private PinViewInputType inputType;
    private boolean focusOnAttached;
    private PinView.PinViewListeners pinCompleteListener;
    private Drawable leftDrawable;
    private int drawablePadding;
    private int pinSpacing;

    //force builder with context
    private PinViewBuilder() {
        // Throws so that a builder can only be made with a Context, which build passes to the new
        // PinView.
        throw new RuntimeException("Illegal Access");
    }

    /**
     * Force Builder with context because we need the context for the pinView
     */
    public PinViewBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public PinViewBuilder setDrawablePadding(int drawablePadding) {
        this.drawablePadding = drawablePadding;
        return this;
    }

    public int getDrawablePadding() {
        return drawablePadding;
    }

    @Override
    public PinViewBuilder setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        return this;
    }

    public Drawable getLeftDrawable() {
        return leftDrawable;
    }

    @Override
    public PinViewBuilder setOnPinComplete(PinView.PinViewListeners pinCompleteListener) {
        this.pinCompleteListener = pinCompleteListener;
        return this;
    }

    public PinView.PinViewListeners getPinCompleteListener() {
        return pinCompleteListener;
    }

    /**
     * Default value is false
     * focus on first free pin or last pin when all filled
     */
    @Override
    public PinViewBuilder setFocusOnAttached(boolean focusOnAttached) {
        this.focusOnAttached = focusOnAttached;
        return this;
    }

    public boolean isFocusOnAttached() {
        return focusOnAttached;
    }

    @Override
    public PinViewBuilder setInputType(PinViewInputType inputType) {
        // Required before build, since PinView switches on it to choose its input flags.
        this.inputType = inputType;
        return this;
    }

    public PinViewInputType getInputType() {
        return inputType;
    }

    /**
     * Default value is false
     */
    @Override
    public PinViewBuilder setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        return this;
    }

    public boolean isAllCaps() {
        return allCaps;
    }

    /**
     * Default value is false
     * password style version which shows its pin char
     */
    @Override
    public PinViewBuilder setVisiblePins(boolean visiblePins) {
        this.visiblePins = visiblePins;
        return this;
    }

    public boolean isVisiblePins() {
        return visiblePins;
    }

    @Override
    public PinViewBuilder setBackgroundColor(int backgroundColor) {
        // Default 0 is a fully transparent color. PinView applies this value to itself, the icon
        // and every box.
        this.backgroundColor = backgroundColor;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public PinViewBuilder setPinColor(int pinColor) {
        this.pinColor = pinColor;
        return this;
    }

    public int getPinColor() {
        return pinColor;
    }

    @Override
    public PinViewBuilder setPinCount(int pinCount) {
        // Number of boxes created; 0 gives a row with no boxes.
        this.pinCount = pinCount;
        return this;
    }

    public int getPinCount() {
        return pinCount;
    }

    @Override
    public IPinViewBuilder setPinSpacing(int pinSpacing) {
        // dp margin on both sides of every box, so neighbouring boxes sit 2 × pinSpacing apart.
        this.pinSpacing = pinSpacing;
        return this;
    }

    public int getPinSpacing() {
        return pinSpacing;
    }

    @Override
    public PinView build() {
        // Each call creates a new PinView, so one builder can make several views with the same
        // settings, listener and drawable.
        return new PinView(context).initBuilder(this);
    }
}
