/*
 * Text view for icon glyphs: every instance takes its typeface from TypeFaces.iconFont through a
 * static cache, and setIcon puts an EIcon's value in as the text so the glyph is drawn in that
 * font.
 */
package net.caldetra.mea.view.customViews.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.view.iconFont.EIcon;

/**
 * Sets IcoMoon as typeface by default and without color change.
 */
public class MeaIcoMoonTextView extends AppCompatTextView {

    /**
     * Shared by all instances and filled by the first construction that finds a non-null icon
     * font.
     */
    private static Typeface sFont;

    public MeaIcoMoonTextView(Context context) {
        super(context);
        init(context);
    }

    public MeaIcoMoonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeaIcoMoonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }




        if (sFont == null) {
            sFont = TypeFaces.iconFont;
        }

        // While the font is still null the view keeps its default typeface, and the next
        // construction checks TypeFaces again.
        if (sFont != null) {
            setTypeface(sFont);
        }
    }



    public void setIcon(EIcon eIcon) {
        setText(eIcon.getValue());
    }

}
