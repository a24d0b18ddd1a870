/*
 * Declares chainable setters for the PinView options and a build() that returns the configured
 * view. Each setter returns the builder so calls can be chained, and PinViewBuilder implements it.
 */
package net.caldetra.mea.view.customViews.pinview;

import android.graphics.drawable.Drawable;

interface IPinViewBuilder {
    IPinViewBuilder setDrawablePadding(int padding);

    IPinViewBuilder setLeftDrawable(Drawable drawable);

    IPinViewBuilder setOnPinComplete(PinView.PinViewListeners pinCompleteListener);

    IPinViewBuilder setFocusOnAttached(boolean focus);

    IPinViewBuilder setInputType(PinViewInputType inputType);

    IPinViewBuilder setAllCaps(boolean allCaps);

    IPinViewBuilder setVisiblePins(boolean visiblePins);

    IPinViewBuilder setBackgroundColor(int backgroundColor);

    IPinViewBuilder setPinColor(int pinColor);

    IPinViewBuilder setPinCount(int pinCount);

    IPinViewBuilder setPinSpacing(int pinSpacing);

    PinView build();
}
