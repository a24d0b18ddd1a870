/*
 * A RadioButton drawn in the Roboto Light typeface loaded from the app's assets.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class MeaLightRadioButton extends RadioButton{

	/**
	 * Static, so the font is loaded once by the first instance and shared by every later one;
	 * fontsPath is read only on that first load.
	 */
	private static Typeface sFont;  
	private String fontsPath;  
	
    public MeaLightRadioButton(Context context) {
        super(context);
        fontsPath = "fonts/Roboto-Light.ttf";
        init(context);
    }
 
    public MeaLightRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fontsPath = "fonts/Roboto-Light.ttf";
        init(context);
    }
 
    public MeaLightRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fontsPath = "fonts/Roboto-Light.ttf";
        init(context);
    }
    
    private void init(Context context) {
        if (sFont == null) {
            sFont = Typeface.createFromAsset(context.getAssets(), fontsPath);
        }
        // Sets the shared typeface only when one has been loaded; otherwise the button keeps its
        // default font.
        if (sFont != null) {
            this.setTypeface(sFont);
        }
    }
}
