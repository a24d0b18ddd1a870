/*
 * Builds a floating filter button entirely in code: a RelativeLayout with a recolored layered
 * background, holding a centered group of an icon above a "Filter" label, plus a small counter
 * badge in the top-right corner. init creates the children once and stores their generated ids in
 * fields, and setCounter, setIcon and setText look the children up by those ids to change them
 * later. On each attach to a window, the button replaces its own layout params with a fixed 63dp
 * square anchored to the bottom right of its parent, with 16dp margins.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class MeaFilterButton extends RelativeLayout {

	/**
	 * These ids come from View.generateViewId in init and are the only handle the setters have on
	 * the child views, so several buttons can exist side by side without id clashes.
	 */
	private int mFilterIconViewId;
	private int mFilterTextViewId;
	private int mFilterCounterViewId;
	
	public MeaFilterButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init( context );
	}

	public MeaFilterButton(Context context, AttributeSet attrs, int defStyleAttr) 
	{
		super(context, attrs, defStyleAttr);
		init( context );
	}
	
	public MeaFilterButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init( context );
	}
	
	public MeaFilterButton(Context context)
	{
		super(context);
		init( context );
	}
	
	
	private void init( Context context )
	{
		// The drawable must be a LayerDrawable holding a GradientDrawable layer with id
		// background; otherwise the cast or setColor below throws.
		setBackgroundResource( R.drawable.floatingbutton_background );
		
		GradientDrawable bgShape = (GradientDrawable) ( (LayerDrawable) getBackground() ).findDrawableByLayerId( R.id.background );
        bgShape.setColor( MeaColor.getInstance().getCorporateBackgroundColor() );

        /**
	     * container for all other elements
	     */
	    RelativeLayout filterContainer = new RelativeLayout( context );
	    RelativeLayout.LayoutParams filterContainerLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
	    // The icon-and-label group is centered in the button, while the counter badge is added
	    // straight to the button so it can sit on its own in the corner.
	    filterContainerLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT, 1 );
	    filterContainer.setLayoutParams( filterContainerLayoutParams );
	    	
	    /**
	     * setup icon view
	     */
		ImageView filterIconImageView = new ImageView( context );
		mFilterIconViewId = View.generateViewId();
		filterIconImageView.setId( mFilterIconViewId );
		filterIconImageView.setImageResource( R.drawable.ic_filter );
		filterIconImageView.setAdjustViewBounds( true );
		
        RelativeLayout.LayoutParams filterIconImageViewLayoutParams = new RelativeLayout.LayoutParams( (int) Utils.convertDpToPixel( 22f ), (int) Utils.convertDpToPixel( 22f ) );
        // A negative 3dp bottom margin pulls the label, laid out BELOW the icon, 3dp up so the two
        // overlap slightly.
        filterIconImageViewLayoutParams.bottomMargin = -(int) Utils.convertDpToPixel( 3f );
        filterIconImageViewLayoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL, 1 );
        filterIconImageView.setLayoutParams( filterIconImageViewLayoutParams );
        		                
        filterContainer.addView( filterIconImageView );
                
        /**
	     * setup "Filter" text view
	     */
	    MeaRegularTextView filterTextView = new MeaRegularTextView( context );
	    mFilterTextViewId = View.generateViewId();
	    filterTextView.setId( mFilterTextViewId );
	    filterTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 12f );
	    filterTextView.setText( L.get( LKey.SCHEDULE_LBL_FILTER ) );
	    filterTextView.setTextColor( MeaColor.getInstance().getCorporateContrastColor() );
	    filterTextView.setTypeface( TypeFaces.bold );
		
	    RelativeLayout.LayoutParams filterTextViewLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
	    // BELOW refers to the icon by id, which is why the icon id was generated and set before
	    // this rule is built.
	    filterTextViewLayoutParams.addRule( RelativeLayout.BELOW, mFilterIconViewId );
	    filterTextView.setLayoutParams( filterTextViewLayoutParams );
	    		                
	    filterContainer.addView( filterTextView );

	    /**
	     * add filter container to "main" view
	     */
        this.addView( filterContainer );
             						                            
        /**
	     * setup counter text view
	     */
	    MeaRegularTextView counterTextView = new MeaRegularTextView( context );
	    mFilterCounterViewId = View.generateViewId();
	    counterTextView.setId( mFilterCounterViewId );
	    counterTextView.setBackgroundResource( R.drawable.floatingbutton_filter_background );
	    counterTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 10f );
        counterTextView.setTextColor( MeaColor.getInstance().getCorporateBackgroundColor() );

        counterTextView.setTypeface( TypeFaces.bold );
        counterTextView.setGravity( Gravity.CENTER );

        // The badge is a fixed 13dp square whatever its text, placed 13dp in from the right edge
        // and 5dp down.
        RelativeLayout.LayoutParams counterTextViewLayoutParams = new RelativeLayout.LayoutParams( (int) Utils.convertDpToPixel( 13f ), (int) Utils.convertDpToPixel( 13f ) );
        counterTextViewLayoutParams.rightMargin = (int) Utils.convertDpToPixel( 13f );
        counterTextViewLayoutParams.topMargin = (int) Utils.convertDpToPixel( 5f );
        counterTextViewLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, 1 );
        
        // The badge background must be a LayerDrawable with GradientDrawable layers
        // cooperateBackground and contrastBackground; they are colored from the same corporate
        // palette as the button and the badge text.
        LayerDrawable counterTextViewBackground = (LayerDrawable) counterTextView.getBackground();
        GradientDrawable cooperateBackgroundShape = (GradientDrawable) counterTextViewBackground.findDrawableByLayerId( R.id.cooperateBackground );
        GradientDrawable contrastBackgroundBackgroundShape = (GradientDrawable) counterTextViewBackground.findDrawableByLayerId( R.id.contrastBackground );
        
        cooperateBackgroundShape.setColor( MeaColor.getInstance().getCorporateBackgroundColor() );
        contrastBackgroundBackgroundShape.setColor( MeaColor.getInstance().getCorporateContrastColor() );
                            
        counterTextView.setLayoutParams( counterTextViewLayoutParams );
        this.addView( counterTextView );
        
        // Focusable, with a localized content description and the button role, so accessibility
        // services announce the layout as a single filter button.
        setFocusable( true );
		setContentDescription( L.get( LKey.SCHEDULE_LBL_FILTER ) );
		
        AccessibilityHelper.Companion.setViewButtonRole( this );
	}
	
	/**
	 * Example: setCounter(3) shows "3"; setCounter(0) sets the text "0" but hides the badge with
	 * GONE. Any other value, negative included, is shown.
	 */
	public void setCounter( int count )
	{
		// The badge was created in the constructor, so this lookup works even before the button is
		// attached.
		MeaRegularTextView counterText = (MeaRegularTextView) findViewById( mFilterCounterViewId );
		counterText.setText( String.valueOf( count ) );
		
		if( count == 0 )
		{
			counterText.setVisibility( View.GONE );
		}
		else
		{
			counterText.setVisibility( View.VISIBLE );
		}
		
        requestLayout();
        invalidate();
	}

	public void setIcon( Drawable drw )
	{
		ImageView filterIconImageView = (ImageView) findViewById( mFilterIconViewId );
		filterIconImageView.setImageDrawable( drw );

        requestLayout();
        invalidate();
	}
	
	public void setText( String string )
	{
		TextView filterTextView = (TextView) findViewById( mFilterTextViewId );
		filterTextView.setText( string );

        requestLayout();
        invalidate();
	}
	
	@Override
	protected void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
		
 		// Overwrites any layout params given by XML or by the caller every time the view is
 		// attached: 63dp by 63dp, 16dp from the right and bottom edges of the parent.
 		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( (int) Utils.convertDpToPixel( 63f ), (int) Utils.convertDpToPixel( 63f ) );
        layoutParams.rightMargin = (int) Utils.convertDpToPixel( 16f );
        layoutParams.bottomMargin = (int) Utils.convertDpToPixel( 16f );
        layoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, 1 );
        layoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, 1 );
        		
 		setLayoutParams( layoutParams );
 		
 		requestLayout();
 		invalidate();
	}
	
}
