/*
 * Shows the sponsors of one category in a grid, or a placeholder message when the category has
 * none. newInstance packs the category id and display value into the arguments bundle, and
 * onCreate reads them back into fields. onCreateView inflates the layout and keeps its root in
 * mLayout, which onStart needs because it runs later and looks up the grid and placeholder views
 * there. onStart builds a SponsorImageAdapter from the stored id and display value, then either
 * attaches it to the grid or hides the grid and shows the placeholder.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.SponsorImageAdapter;
import net.caldetra.mea.view.customViews.ExpandableHeightGridView;

public class SponsorOverviewFragment extends MeaFragment {

    private static final String TAG = "SponsorOverviewFragment";
    private long mCatId;
    private String mDisplaySponsor;
    private View mLayout;

    public SponsorOverviewFragment() {
    }

    /**
     * The keys written here must match the ones read in onCreate; the arguments bundle lets the
     * system recreate the fragment with the same category.
     */
    public static SponsorOverviewFragment newInstance(long _id, String display) {
        SponsorOverviewFragment fragment = new SponsorOverviewFragment();
        Bundle args = new Bundle();
        args.putLong("SPONSOR_CATEGORY_ID", _id);
        args.putString("SPONSOR_DISPLAY", display);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments bundle these lines are skipped, so mCatId stays 0 and
            // mDisplaySponsor stays null rather than taking the defaults given here.
            mCatId = getArguments().getLong("SPONSOR_CATEGORY_ID", 0L);
            mDisplaySponsor = getArguments().getString("SPONSOR_DISPLAY", "m");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mLayout = inflater.inflate(R.layout.sponsor_overview, container, false);

        return mLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();

        ExpandableHeightGridView sponsorsGridView = (ExpandableHeightGridView) mLayout.findViewById(R.id.sponsorsGridView);
        sponsorsGridView.setExpanded(true);
        enableSaveGridViewPosition(sponsorsGridView);

        // Set horizontal paddings.
        if(Utils.isTablet(mActivity)) {
            sponsorsGridView.setPadding((int) Utils.convertDpToPixel(90.0F), 0, (int) Utils.convertDpToPixel(90.0F), 0);
        } else {
            sponsorsGridView.setPadding((int) Utils.convertDpToPixel(10.0F), 0, (int) Utils.convertDpToPixel(10.0F), 0);
        }
        SponsorImageAdapter adapter = new SponsorImageAdapter(mActivity, mCatId, sponsorsGridView, mDisplaySponsor);

        // A zero count hides the grid with GONE, so it takes no space, and shows the wrapper with
        // localized text and an icon tinted with the lighter font color. onStart runs on every
        // return to the foreground, so a fresh adapter is built each time.
        if (adapter.getCount() != 0) {
            sponsorsGridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            sponsorsGridView.setVisibility(View.GONE);

            RelativeLayout noSponsorWrapper = (RelativeLayout) mLayout.findViewById(R.id.noSponsorWrapper);
            TextView noSponsorText = (TextView) mLayout.findViewById(R.id.noSponsorText);
            ImageView noSponsorImg = (ImageView) mLayout.findViewById(R.id.noSponsor);
            noSponsorImg.setColorFilter(mColors.getLighterFontColor());
            noSponsorText.setText(L.get(LKey.SPONSORS_LBL_NO_CATEGORY));
            noSponsorWrapper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    /**
     * No name is stored for this fragment, so getName always returns null.
     */
    @Override
    public void setName(String name) {
    }

    @Override
    public String getName() {
        return null;
    }
}
