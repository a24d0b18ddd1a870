/*
 * Text view that switches to the condensed light typeface from TypeFaces once any of its three
 * constructors finishes, while the layout editor preview keeps the default typeface.
 */
package net.caldetra.mea.view.customViews.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.caldetra.mea.util.TypeFaces;

public class MeaCondensedLightTextView extends AppCompatTextView {

    private static final String TAG = MeaCondensedLightTextView.class.getSimpleName();

    public MeaCondensedLightTextView(Context context) {
        super(context);
        init(context);
    }

    public MeaCondensedLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeaCondensedLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after super in each constructor, so this typeface overrides any typeface applied from
     * XML attributes or style.
     */
    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        setTypeface(TypeFaces.condensedLight);
    }
}
