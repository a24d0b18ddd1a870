/*
 * An AppCompat text view whose three constructors all call init, which switches the typeface to
 * the shared TypeFaces.iconFont. Glyph codes set as text are therefore drawn with that font.
 */
package net.caldetra.mea.view.customViews.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.caldetra.mea.util.TypeFaces;

/**
 * TextView for the icons the CMS configures as glyph codes (menu entries, custom dashboard tiles):
 * draws its text in the icon font; colour and text are set by the caller.
 */
public class MeaCostumIconTextView extends AppCompatTextView {

    public MeaCostumIconTextView(Context context) {
        super(context);
        init();
    }

    public MeaCostumIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeaCostumIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor preview the default typeface stays, and no app font is read.
        if (isInEditMode()) {
            return;
        }
        setTypeface(TypeFaces.iconFont);
    }
}
