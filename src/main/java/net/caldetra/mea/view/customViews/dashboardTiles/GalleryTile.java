/*
 * Builds a dashboard gallery tile from one dashboard item. The item's JSON goes to the
 * DashboardData instance, and its duration and sort then set the GalleryQueries order and drive a
 * KenBurnsView slideshow. A LoopViewPager with one page per image feeds page selections into the
 * slideshow, and a tap opens GalleryFragment for the item's ids. Every constructor runs the
 * subclass's inflateLayout, so the views exist by the time generateGalleryTile looks them up.
 */
package net.caldetra.mea.view.customViews.dashboardTiles;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.database.customQueries.GalleryQueries;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.view.customViews.KenBurnsView;
import net.caldetra.mea.view.customViews.LoopViewPager;
import net.caldetra.mea.view.fragments.GalleryFragment;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GalleryTile extends RelativeLayout {
    private static final String TAG = GalleryTile.class.getSimpleName();
    private Context mContext;
    private DashboardData mDashboardData;

    /**
     * Each constructor stores the context and DashboardData instance before calling inflateLayout,
     * so an override can use both; it runs before any subclass field initializers do.
     */
    public GalleryTile(Context context) {
        super(context);
        mDashboardData = DashboardData.getInstance();
        mContext = context;
        inflateLayout();
    }

    public GalleryTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDashboardData = DashboardData.getInstance();
        mContext = context;
        inflateLayout();
    }

    public GalleryTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDashboardData = DashboardData.getInstance();
        mContext = context;
        inflateLayout();
    }

    public GalleryTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDashboardData = DashboardData.getInstance();
        mContext = context;
        inflateLayout();
    }

    public abstract void inflateLayout();

    public GalleryTile generateGalleryTile(DashboardItems dashboardItems, List<String> imageUrls) {
        JSONObject jsonObject;
        try {
            // A malformed data string throws JSONException here, which skips all setup below; the
            // exception is only printed and the tile is still returned.
            jsonObject = new JSONObject(dashboardItems.getData());
            mDashboardData.setData(jsonObject);

            int delay = mDashboardData.getDuration();
            String sort = mDashboardData.getSort();

            // Any sort value other than exactly "random" selects position order; the choice is
            // stored on the GalleryQueries instance, not on this tile.
            if (sort.equals("random")) {
                GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.random);
            } else {
                GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.position);
            }

            setBackgroundResource(R.drawable.galerie);

            // With an empty URL list only the background is set: no slideshow, pager, click
            // handler or button role is added.
            if(imageUrls.size() != 0){
                final KenBurnsView kenBurnsView = findViewById(R.id.ken_burns_view);
                kenBurnsView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The swap interval is the configured duration plus 2000 ms, e.g. a duration of
                // 5000 gives 7000 ms per image.
                delay += 2000;
                kenBurnsView.setSwapMs(delay);
                kenBurnsView.setFadeInOutMs(1000);
                kenBurnsView.setMaxScaleFactor(1.6f);
                kenBurnsView.setMinScaleFactor(1.0f);
                kenBurnsView.loadStrings(imageUrls);
                // The pager only forwards page selections to the slideshow and ignores scroll
                // callbacks; each page is a placeholder TextView showing its position number.
                LoopViewPager.LoopViewPagerListener viewPagerListener = new LoopViewPager.LoopViewPagerListener() {
                    @Override
                    public void onPageSelected(int selectedPos) {
                        kenBurnsView.forceSelected(selectedPos);
                    }

                    @Override
                    public void onPageScroll(int position, float offset, int offsetPixels) {

                    }

                    @Override
                    public void onPageScrollChanged(int scrollStateId) {

                    }

                    @Override
                    public View OnInstantiateItem(int position) {
                        TextView tv2 = new TextView(mContext);
                        tv2.setText(String.valueOf(position));
                        return tv2;
                    }
                };
                final LoopViewPager pager = new LoopViewPager(mContext, imageUrls.size(), viewPagerListener);
                FrameLayout frameLayout = findViewById(R.id.view_pager_frame);
                frameLayout.addView(pager);
                kenBurnsView.setPager(pager);
                // The listener captures this item's parsed JSON, so the fragment gets its "ids"
                // value, or an empty string when the key is absent, even after DashboardData is
                // given another item.
                this.setOnClickListener(v -> {
                    GalleryFragment fragment = new GalleryFragment(jsonObject.optString("ids", ""));
                    Bundle args = new Bundle();
                    args.putBoolean("fromDashboard", true);
                    fragment.setArguments(args);
                    ViewController.getInstance().changeFragment(fragment, true, true);
                });
                // Accessibility
                setFocusable(true);
                AccessibilityHelper.Companion.setViewButtonRole(this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
}
