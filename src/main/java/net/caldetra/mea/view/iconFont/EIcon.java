/*
 * Names the icon-font glyphs the app draws. Each constant carries its glyph as a one-character
 * string, which getValue returns and IconFontDrawable draws in the icon typeface.
 */
package net.caldetra.mea.view.iconFont;

/**
 * Glyphs of the icon font (assets fonts/icomoon.ttf) that the code shows by name. The value is the
 * glyph's character; it draws as the icon only in the icon font (TypeFaces.iconFont).
 */
public enum EIcon {
    ARROW_RIGHT("\uea3c"),
    DOCUMENTS("\ue926"),
    FAV_EMPTY("\ue9d7"),
    FAV_FILLED("\ue9d9"),
    GLOBE("\ue9ca"),
    LOCATION("\ue947"),
    PRICE_TAG("\ue935"),
    ROUTE("\ue94b");

    private final String mValue;

    EIcon(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
