/*
 * Inflates a development layout on a white background and writes each PIN from its PinView to the
 * error log once the view reports the PIN as complete.
 */
package net.caldetra.mea.view.fragments.dev;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.customViews.pinview.PinView;

public class CanvasFragment extends Fragment {
    private final static String TAG = CanvasFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {

        super.onCreateView(pInflater, pContainer, pSavedInstanceState);

        // Passing false for attachToRoot lets the fragment manager attach the view, and the cast
        // needs the layout's root to be a LinearLayout.
        LinearLayout layout = (LinearLayout) pInflater.inflate(R.layout.dev_canvas, pContainer, false);
        layout.setBackgroundColor(Color.WHITE);


        PinView pinNumbers = layout.findViewById(R.id.pinCodeNumbers);

        // The callback only logs the finished PIN, so nothing is stored or passed on.
        pinNumbers.setPinCompleteListener(new PinView.PinViewListeners() {
            @Override
            public void onPinComplete(String pin) {
                Log.e(TAG, "pin " + pin);
            }
        });

        return layout;
    }


    @Override
    public void onStart() {
        super.onStart();
    }
}
