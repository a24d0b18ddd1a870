/*
 * A plain View whose background is set to the separator color from MeaColor when it is
 * constructed, so it draws as a solid bar of whatever size the layout gives it.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.caldetra.mea.util.MeaColor;

public class MeaDivider extends View
{
	
	public MeaDivider(Context context)
	{
		super(context);
		init( context );
	}

	public MeaDivider(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init( context );
	}

	public MeaDivider(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init( context );
	}

    public MeaDivider( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes )
    {
        super(context, attrs, defStyleAttr, defStyleRes );
        init( context );
    }

	/**
	 * init view
	 */
	private void init( Context context )
	{
		// Runs from every constructor, so inflated and code-built dividers both get the color; a
		// later background call on the view replaces it.
		this.setBackgroundColor( MeaColor.getInstance().getSeparatorColor() );
	}


	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}
	
}
