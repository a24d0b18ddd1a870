/*
 * Adjusts a card's margins inside its parent on devices below Lollipop, working the card elevation
 * and corner radius into the spacing the caller asks for. setPreLollipopElevation first checks the
 * Android version, then validates the margin set, the parent and the compat padding flag. It then
 * computes each requested margin from a dimension resource, the elevation and the radius.
 * RelativeLayout and LinearLayout parents get the same arithmetic on their own LayoutParams type;
 * any other parent, or any call on API 21 or newer, ends in a thrown error. The card must already
 * be added to its parent before the call.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import net.caldetra.mea.util.Utils;

/**
 * Adds no state of its own; the three constructors only forward to CardView, and all behaviour
 * lives in setPreLollipopElevation.
 */
public class MeaCardView extends CardView {

	// margin sets for creating pre Lollipop elevation
	public static enum eMarginSets {
		/**
		 * Each constant names the sides whose margins setPreLollipopElevation rewrites; sides not
		 * named keep whatever margin the layout params already held.
		 */
		top,
		bottom,
		right,
		left,
		top_bottom,
		top_right,
		top_left,
		bottom_right,
		bottom_left,
		right_left,
		/**
		 * Has no case in either switch, so it reaches the default branch, which sets the top,
		 * bottom, left and right margins.
		 */
		all
	}
	
	public MeaCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MeaCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeaCardView(Context context) {
		super(context);
	}

    /**
     * make cardView with elevation
     * 
     * <p>Note: cardView "useCompatPadding" need to be false!</p>
     * 
     * @param horizontal_side_margin (RES-INT!)
     * @param vertical_side_margin (RES-INT!)
     */
    public MeaCardView setPreLollipopElevation(int horizontal_side_margin, int vertical_side_margin, eMarginSets marginSets) throws Exception
    {   	
    	// On API 21 and above the method only throws NoSuchMethodError from the final else, so
    	// callers must guard the call or catch it; below that, the checks that follow run in order
    	// and the first failing one throws before any margin is touched.
    	if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP ) 
    	{
    		if ( marginSets == null ) throw new NullPointerException( "Margin-Set is null" );
    		
    		ViewParent parent = this.getParent();
    		if ( parent == null ) throw new NullPointerException( "View has no Parent");
    		// The parent type matters because the margins are written through the parent's own
    		// LayoutParams class; a parent that is neither RelativeLayout nor LinearLayout is
    		// rejected further down.
    		if ( !( parent instanceof ViewGroup ) ) throw new Exception("ParentView is no instance of a ViewGroup");
    		// Enforces the method's contract: with compat padding on, it throws before computing
    		// anything.
    		if ( getUseCompatPadding() ) throw new Exception( "compat padding has to be false" );
    		
    		// SHADOW_FACTOR scales the elevation term for top and bottom margins only, so vertical
    		// margins give up 1.5 times as much to elevation as horizontal ones do.
    		final double SHADOW_ANGLE = 45;
    		final double SHADOW_FACTOR = 1.5;
        	
        	// Elevation and radius are read once and passed through Utils.convertPixelsToDp; each
        	// margin below is the dimension minus an elevation term plus (1 -
        	// Math.cos(SHADOW_ANGLE)) * radiusDP, truncated to int.
        	float elevationDP = Utils.convertPixelsToDp( getCardElevation() );
    		float radiusDP = Utils.convertPixelsToDp( getRadius() );
		
        	if ( parent instanceof RelativeLayout )
        	{
        		final RelativeLayout.LayoutParams cardLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        		if ( cardLayoutParams == null ) throw new NullPointerException( "relative layout parameters aren't set");
        		
        		switch( marginSets )
        		{
        			case top: {
        				// Example: if the resource resolves to 16, elevationDP is 2 and radiusDP
        				// is 4, then 16 - 2 * 1.5 + (1 - Math.cos(45)) * 4 ≈ 16 - 3 + 1.9 = 14.9,
        				// stored as 14 because the cast truncates.
        				cardLayoutParams.topMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        				break;
        			}
        			case bottom: {
        	        	cardLayoutParams.bottomMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case right: {
        	        	// Horizontal margins subtract the plain elevation without SHADOW_FACTOR;
        	        	// with the same numbers as above, 16 - 2 + 1.9 ≈ 15.9, stored as 15.
        	        	cardLayoutParams.rightMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case left: {
        	        	cardLayoutParams.leftMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case top_bottom: {
        				cardLayoutParams.topMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.bottomMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case top_right: {
        				cardLayoutParams.topMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.rightMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case top_left: {
        				cardLayoutParams.topMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.leftMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case bottom_left: {
        				cardLayoutParams.bottomMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.leftMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case bottom_right: {
        				cardLayoutParams.bottomMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.rightMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case right_left: {
        				cardLayoutParams.rightMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.leftMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			// Reached only by all, since every other constant has its own case; it writes
        			// the vertical formula to top and bottom and the horizontal formula to left
        			// and right.
        			default: {
        				cardLayoutParams.topMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.bottomMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.leftMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.rightMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        			}
        		}
        		
	        	// Reassigning the same, now mutated, params object makes the parent lay the card
	        	// out again with the new margins; invalidate then requests a redraw.
	        	setLayoutParams(cardLayoutParams);
	        	invalidate();
        	}
        	else if ( parent instanceof LinearLayout )
        	{
        		// Mirrors the RelativeLayout branch case for case, through a
        		// LinearLayout.LayoutParams cast, so a change to one formula has to be made in
        		// both switches.
        		final LinearLayout.LayoutParams cardLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        		if ( cardLayoutParams == null ) throw new NullPointerException( "relative layout parameters aren't set");
        		
        		switch( marginSets )
        		{
        			case top: {
        				cardLayoutParams.topMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        				break;
        			}
        			case bottom: {
        	        	cardLayoutParams.bottomMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case right: {
        	        	cardLayoutParams.rightMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case left: {
        	        	cardLayoutParams.leftMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case top_bottom: {
        				cardLayoutParams.topMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.bottomMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case top_right: {
        				cardLayoutParams.topMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.rightMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case top_left: {
        				cardLayoutParams.topMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.leftMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case bottom_left: {
        				cardLayoutParams.bottomMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.leftMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case bottom_right: {
        				cardLayoutParams.bottomMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.rightMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			case right_left: {
        				cardLayoutParams.rightMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.leftMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        	        }
        			default: {
        				cardLayoutParams.topMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.bottomMargin = (int) ( getResources().getDimension( vertical_side_margin ) - elevationDP * SHADOW_FACTOR + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.leftMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	cardLayoutParams.rightMargin = (int) ( getResources().getDimension( horizontal_side_margin ) - elevationDP + ( 1-Math.cos(SHADOW_ANGLE) ) * radiusDP );
        	        	break;
        			}
        		}
        		
	        	setLayoutParams(cardLayoutParams);
	        	invalidate();
        	}
        	else throw new Exception("parent view group not supported yet, feel free to edit");
    	}
    	else throw new NoSuchMethodError("Method are not available API 21 (Lollipop) and above");
    	
    	// Returns the card itself so calls can be chained; reached only on the pre-Lollipop path,
    	// since the other path throws.
    	return this;
    }
    
}
