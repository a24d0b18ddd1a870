/*
 * One class serves two screens, chosen by the ARG_CANVAS argument. Without the argument it builds
 * a list holding a canvas button. With it, a CanvasFragment goes into the same container as a
 * child, and a back button replaces the menu button. The canvas button opens a second, flagged
 * instance through the ViewController, which is how back returns to the list. The title is mName,
 * which starts as TITLE unless setName replaces it.
 */
package net.caldetra.mea.view.fragments.dev;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.fragments.MeaFragment;

/**
 * Screen of the "dev-tools" menu entry: lists the developer tools under the title bar (menu button)
 * and opens them. The one tool is the canvas (CanvasFragment), a test bed for custom views, shown
 * by a DevToolsFragment of its own below the title bar with the back button.
 */
public class DevToolsFragment extends MeaFragment {

    private static final String TAG = DevToolsFragment.class.getSimpleName();
    private static final String TITLE = "Dev Tools";
    private static final String ARG_CANVAS = "canvas";

    /**
     * Read in onStart for the title bar, so a setName call before the start changes the shown
     * title.
     */
    private String mName = TITLE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dev_tools, container, false);
        view.setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
        LinearLayout layout = view.findViewById(R.id.devToolsContainer);
        if (showsCanvas()) {
            // The child fragment replaces whatever the container holds, and the canvas button
            // below is never built on this screen.
            getChildFragmentManager().beginTransaction().replace(R.id.devToolsContainer, new CanvasFragment()).commit();
            return view;
        }

        MeaButton canvasButton = new MeaButton(inflater.getContext());
        canvasButton.setText("Canvas");
        // Built in code, so the colours that inflation would apply are set here.
        canvasButton.setBackgroundColor(MeaColor.getInstance().getCorporateBackgroundColor());
        canvasButton.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
        canvasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the canvas opens below a Dev tools title bar of its own, whose back button leads back to this list
                DevToolsFragment canvas = new DevToolsFragment();
                Bundle args = new Bundle();
                args.putBoolean(ARG_CANVAS, true);
                canvas.setArguments(args);
                ViewController.getInstance().changeFragment(canvas, true, true);
            }
        });
        layout.addView(canvasButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both screens pass through here, and the argument picks the title bar button so the
        // canvas screen can be left with back.
        if (showsCanvas()) {
            enableBackButton();
        } else {
            enableMenuButton();
        }
        setTitle(mName);
    }

    private boolean showsCanvas() {
        // Missing arguments count as the list screen, because getBoolean yields false when the key
        // is absent.
        return getArguments() != null && getArguments().getBoolean(ARG_CANVAS);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
