/*
 * Wraps the Google Maps support fragment so a listener can hear about touches on the map.
 * onCreateView lays a transparent, full-size TouchableWrapper over the map view. The wrapper sees
 * each touch, calls the listener on finger down and up, and passes the event on through normal
 * dispatch.
 */
package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchableMapFragment extends SupportMapFragment {
    
    private OnTouchListener mListener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
    	
        View layout = super.onCreateView(inflater, parent, savedInstanceState);
    
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) layout).addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            
        return layout;
    }
    
    public interface OnTouchListener {
    	
        public abstract void onTouch();
    }

    public class TouchableWrapper extends FrameLayout {
    	
        public TouchableWrapper(Context context) {
        	
            super(context);
            }
        
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

        	// With no listener set, touches pass through with no callbacks; setListener can set or
        	// clear it at any time.
        	if(mListener != null){
        		
	            // The action is not masked, so extra fingers going down or up don't match these
	            // cases, and a drag notifies twice, on down and on up.
	            switch (event.getAction()) {
            
	                case MotionEvent.ACTION_DOWN: {
	                	
	            		mListener.onTouch();
	                }
	                break;

	                case MotionEvent.ACTION_MOVE:
	                break;

	                case MotionEvent.ACTION_UP: 
	                	
	            		mListener.onTouch();
	                break;
	            }
        	}

            // Returning the normal dispatch result lets the wrapper pass touches on, so the map
            // still pans and zooms.
            return super.dispatchTouchEvent(event);
        }
    }

	@Override
	public void onStart() {
	
		super.onStart();
	}

	public void setListener(OnTouchListener listener) {
		mListener = listener;
	}
}
