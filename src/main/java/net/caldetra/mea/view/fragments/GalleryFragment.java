/*
 * Shows photo albums as pages in a ViewPager, with a tab bar that is visible only when there is
 * more than one album. The album list comes from a constructor (all albums or a JSON id list) or
 * from initDeepLinkParams, and onStart builds the pager from it. A deep link that names a specific
 * photo is stored and replayed as a detail navigation at the end of onStart. The album count is
 * kept in a static field so other code can read it through getAlbumCount.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.Environment;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.GalleryQueries;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoDao;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbumDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlideModule;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;

//TODO Refactor (very!) me
public class GalleryFragment extends MeaFragment {

    private final static String TAG = "GalleryFragment";

    private static String mName;
    /**
     * Written in onStart from the current list size and shared by all instances, so it reflects
     * the gallery that started most recently.
     */
    private static int sAlbumListSize;

    /**
     * Set by initDeepLinkParams when a deep link points to an existing photo. onStart consumes it
     * once, together with mForwardQuery.
     */
    private boolean mHistoryAccess = false;
    private String mForwardQuery = "";
    private List<PhotoAlbum> mAlbumList = new ArrayList<>();
    private ViewPager albumPager;
    private AlbumPagerAdapter adapter;
    private boolean mFromDashboard;
    private View mLayout;
    /**
     * Selected page index. It is restored by clicking that tab in onStart, updated on each page
     * change and reset to 0 by every deep link.
     */
    private int mAlbumPosition;

    /**
     * Loads albums with null ids, which is the same call the "all" deep link uses.
     */
    public GalleryFragment() {

        GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.position);
        mAlbumList = GalleryQueries.getInstance().getAlbumByIds(null);

        mAlbumPosition = 0;
    }

    /**
     * Expects a JSON array of album ids such as "[4,7]". The literal "null" skips parsing and
     * passes an empty id list.
     */
    public GalleryFragment(String query) {

        List<Long> idList = new ArrayList<>();
        if (!query.equals("null")) {
            try {
                JSONArray jArray = new JSONArray(query);
                for (int i = 0; i < jArray.length(); i++) {
                    idList.add(jArray.getLong(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.position);
        mAlbumList.addAll(GalleryQueries.getInstance().getAlbumByIds(idList));

        mAlbumPosition = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Inflate the layout for this fragment
        mLayout = inflater.inflate(R.layout.gallery, container, false);

        mLayout.setBackgroundColor(mColors.getDarkerBackgroundColor());

        return mLayout;
    }

    private void removeTextViewBold(SmartTabLayout viewPagerTab) {
        LinearLayout layout = (LinearLayout) viewPagerTab.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tab = (TextView) layout.getChildAt(i);
            int l = tab.getLineCount();
            if (l > 2) {
                Log.e(TAG, "getLineCounter over 2 lines in " + i + " Tab");
                viewPagerTab.setDistributeEvenly(false);
                this.onStart();
            }
            tab.setTypeface(TypeFaces.regular);
        }
    }

    /**
     * Gives the selected tab the full font color and gives every other tab the same color at half
     * alpha, so an alpha of 255 becomes 127.
     */
    private void changeTextColor(SmartTabLayout viewPagerTab, int selectedPosition) {
        LinearLayout layout = (LinearLayout) viewPagerTab.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tab = (TextView) layout.getChildAt(i);
            if (i == selectedPosition) {
                tab.setTextColor(mColors.getFontColor());
            } else {
                tab.setTextColor(Color.argb(Color.alpha(mColors.getFontColor())/2, Color.red(mColors.getFontColor()), Color.green(mColors.getFontColor()), Color.blue(mColors.getFontColor())));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        mPiwikTracker.trackScreenView("pictures", null, mActivity.getApplicationContext());
        // The arguments decide the navigation button: without "fromDashboard" the menu button is
        // shown, otherwise the back button.
        if (getArguments() != null) {
            mFromDashboard = getArguments().getBoolean("fromDashboard");
        }
        if (mFromDashboard == false) {
            enableMenuButton();
        } else {
            enableBackButton();
        }
        setTitle(L.get(LKey.GALLERY_NAV_ITEM_TITLE));

        albumPager = (ViewPager) mLayout.findViewById(R.id.galleryViewPager);

        // A new adapter is made on every start, so a list replaced by initDeepLinkParams takes
        // effect here.
        adapter = new AlbumPagerAdapter(this.getChildFragmentManager(), mAlbumList);
        albumPager.setAdapter(adapter);
        final SmartTabLayout albumTabBar = (SmartTabLayout) mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.viewpagertab);
        albumTabBar.setDividerColors(mColors.getSeparatorColor());
        albumTabBar.setBackgroundColor(mColors.getLighterBackgroundColor());

        sAlbumListSize = mAlbumList.size();

        // Swiping between albums and the tab bar exist only for two or more albums. With zero or
        // one album the tab bar is hidden and the slide-out menu stays enabled.
        if (mAlbumList.size() > 1) {
            mViewController.setSlideOutMenuEnabled(false);
            albumTabBar.setViewPager(albumPager);
            albumTabBar.setSelectedIndicatorColors(mColors.getCorporateBackgroundColor());
            albumTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    changeTextColor(albumTabBar, position);
                    mAlbumPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            changeTextColor(albumTabBar, 0);
            // Clicking the saved tab moves the pager back to the last album. The color is reset
            // first for tab 0 and then reapplied for the restored position.
            albumTabBar.getTabAt(mAlbumPosition).callOnClick();
            changeTextColor(albumTabBar, mAlbumPosition);
            SmartTabUtil.INSTANCE.setTypeface(albumTabBar);
        } else {
            albumTabBar.setVisibility(View.GONE);

        }

        // The flag is cleared before navigating so that a later onStart does not repeat the deep
        // link.
        if (mHistoryAccess) {
            mHistoryAccess = false;
            mViewController.deepLinkNavigation(mForwardQuery);
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * Creates one AlbumFragment per album, in list order, and labels each tab with the album name
     * and its photo count.
     */
    public static class AlbumPagerAdapter extends FragmentPagerAdapter {

        private List<PhotoAlbum> mAlbumList;

        public AlbumPagerAdapter(FragmentManager fm, List<PhotoAlbum> albumList) {
            super(fm);
            mAlbumList = albumList;

        }

        @Override
        public int getCount() {
            return mAlbumList.size();
        }

        @Override
        public Fragment getItem(int position) {

            return AlbumFragment.newInstance(mAlbumList.get(position).getId());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            List<Photo> mPictures = new ArrayList<>();

            QueryBuilder<Photo> qb = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
            qb.where(PhotoDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));
            qb.join(PhotoDao.Properties.Id, PhotoHavePhotoAlbum.class, PhotoHavePhotoAlbumDao.Properties.Photo_id)
                    .where(PhotoHavePhotoAlbumDao.Properties.PhotoAlbum_id.eq(mAlbumList.get(position).getId()));

            // The count comes from getPhotosByAlbumId. The label is singular only for exactly one
            // photo, so 0 or 3 photos use the plural key.
            mPictures.addAll(GalleryQueries.getInstance().getPhotosByAlbumId(mAlbumList.get(position).getId()));

            if (mPictures.size() == 1) {
                return Utils.prepareContent("<b>" + mAlbumList.get(position).getName()
                        + "</b> <br/><small>" + mPictures.size() + " " + L.get(LKey.GALLERY_LBL_PICTURE) + "</small>");
            } else {
                return Utils.prepareContent("<b>" + mAlbumList.get(position).getName()
                        + "</nobr></b> <br/><small>" + mPictures.size() + " " + L.get(LKey.GALLERY_LBL_PICTURES) + "</small>");
            }
        }
    }


    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;

    }

    @SuppressWarnings("Duplicates")
    @Override
    public boolean initDeepLinkParams(String deepLinkQuery) {
        Log.d(TAG, "resolve deeplink");

        try {
            mAlbumPosition = 0;

            String[] queryParams = deepLinkQuery.split("/");
            // gallery overview
            // gallery albumId
            // gallery album/photoId

            GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.position);
            boolean foundPosition = false;

            // In the "all" form, a third segment that is not found leaves the position at 0 and
            // foundPosition false.
            if (queryParams.length == 1 || (queryParams.length > 1 && queryParams[1].equals("all"))) {
                mAlbumList = GalleryQueries.getInstance().getAlbumByIds(null);
                if (queryParams.length > 2) {
                    for (int i = 0; i < mAlbumList.size(); i++) {
                        if (mAlbumList.get(i) != null && mAlbumList.get(i).getId() == Long.parseLong(queryParams[2])) {
                            mAlbumPosition = i;
                            foundPosition = true;
                            break;
                        }
                    }
                }
            } else {
                List<Long> idList = new ArrayList<>();
                // Ids are separated by hyphens, so "5-9" becomes [5, 9].
                String[] ids = queryParams[1].split("-");

                for (int i = 0; i < ids.length; i++) {
                    idList.add(Long.parseLong(ids[i]));
                }

                if (!idList.isEmpty()) {
                    // Ids are sorted; the position of an album in the deep link is its index in
                    // the returned album list, which the pager shows in that order.
                    Collections.sort(idList);

                    mAlbumList = GalleryQueries.getInstance().getAlbumByIds(idList);

                    // The target album is matched by string comparison, so "07" does not match
                    // album 7.
                    if (queryParams.length >= 3) {
                        for (int i = 0; i < mAlbumList.size(); i++) {
                            if (mAlbumList.get(i) != null && queryParams[2].equals(String.valueOf(mAlbumList.get(i).getId()))) {
                                mAlbumPosition = i;
                                foundPosition = true;
                                break;
                            }
                        }
                    }
                } else {
                    mAlbumList = GalleryQueries.getInstance().getAlbumByIds(null);
                }
            }

            // The photo link is remembered only if the album was found in the list and
            // doesPictureExist confirms the album/photo pair.
            if (queryParams.length == 4) {
                boolean availablePictureId = GalleryQueries.getInstance().doesPictureExist(Long.parseLong(queryParams[2]), Long.parseLong(queryParams[3]));
                if (foundPosition && availablePictureId) {
                    mHistoryAccess = true;
                    // Example: "gallery/all/7/42" becomes "gallery-detail/all/7/42", which onStart
                    // later passes to deepLinkNavigation.
                    mForwardQuery = queryParams[0] + "-detail" + "/" + queryParams[1] + "/" + queryParams[2] + "/" + queryParams[3];
                }
            }

            return true;

        } catch (Exception e) {
            Log.e(TAG, "exception occurred");
            return false;
        }
    }

    /**
     * Returns the size recorded by the latest onStart, or 0 before any gallery has started.
     */
    public static int getAlbumCount() {
        return sAlbumListSize;
    }

    @Override
    public void onDestroy() {
        // Frees Glide's in-memory image cache when the gallery is destroyed, then checks memory.
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        MeaGlideModule.clearGlideMemCache();
        Environment.checkMemory();
    }
}
