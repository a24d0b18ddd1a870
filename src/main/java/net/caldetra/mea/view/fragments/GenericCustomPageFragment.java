/*
 * Displays one stored custom page and renders its data with GenericContentGenerator. The page is
 * found by key, found through a deep link, or passed in directly. The keyed constructors look the
 * page up at construction. onResume then either builds the content and sets the title and
 * navigation button, or calls errorHandling when no page was found. Each onResume makes a new
 * generator and onPause frees it through cleanUp, so the two must stay paired.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.model.greenDao.CustomPage;
import net.caldetra.mea.model.greenDao.CustomPageDao;
import net.caldetra.mea.util.GenericContentGenerator;
import net.caldetra.mea.util.Log;

public class GenericCustomPageFragment extends MeaFragment {

    private static final String TAG = "GenericCustomPageFragment";
    private CustomPage mCustomPage;
    private LinearLayout mGenericContentContainer;
    private ProgressBar mProgress;
    private boolean mShowTitlebar = true;
    /**
     * Static, so the name is shared by all instances of this class.
     */
    private static String mName;

    private GenericContentGenerator mContentCreator;
    private boolean mVisibleBackButton;

    public GenericCustomPageFragment() {
    }

    /**
     * Page keys are stored with the current convention string appended. For example, key "about"
     * in a convention whose string is "c1" is looked up as "aboutc1" within convention "c1". The
     * first query is an exact match, and its unique() yields null when no row fits.
     */
    public GenericCustomPageFragment(String pageKey){
        mCustomPage = mDaoSession.getCustomPageDao().queryBuilder().where(CustomPageDao.Properties.Page_key.eq(pageKey+mGlobalPreferences.getCurrentConventionString()), CustomPageDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).build().unique();
        if (mCustomPage == null) {
            // Fallback query with the same values but a case-insensitive key comparison. If it
            // finds nothing, get(0) throws, the exception is swallowed and mCustomPage stays null,
            // which onResume later routes to errorHandling.
            String query = "WHERE " + CustomPageDao.Properties.Convention_id.columnName + "=? AND " + CustomPageDao.Properties.Page_key.columnName + "=? COLLATE NOCASE";
            String[] param = {mGlobalPreferences.getCurrentConventionString(),pageKey+mGlobalPreferences.getCurrentConventionString()};
            try {
                mCustomPage = mDaoSession.getCustomPageDao().queryRaw(query, param).get(0);
                Log.d(TAG, mCustomPage.toString());
            } catch (Exception e) {
            }
        }
    }
    /**
     * Same lookup as the key-only constructor. Passing showTitlebar as false hides the title bar
     * in onCreateView, as the gamification tabs do.
     */
    public GenericCustomPageFragment(String pageKey, boolean showTitlebar){
        mShowTitlebar = showTitlebar;
        mCustomPage = mDaoSession.getCustomPageDao().queryBuilder().where(CustomPageDao.Properties.Page_key.eq(pageKey+mGlobalPreferences.getCurrentConventionString()), CustomPageDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).build().unique();
        if (mCustomPage == null) {
            String query = "WHERE " + CustomPageDao.Properties.Convention_id.columnName + "=? AND " + CustomPageDao.Properties.Page_key.columnName + "=? COLLATE NOCASE";
            String[] param = {mGlobalPreferences.getCurrentConventionString(),pageKey+mGlobalPreferences.getCurrentConventionString()};
            try {
                mCustomPage = mDaoSession.getCustomPageDao().queryRaw(query, param).get(0);
                Log.d(TAG, mCustomPage.toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * A page passed in directly needs no lookup, and it shows a back button instead of the menu
     * button.
     */
    public GenericCustomPageFragment(CustomPage customPage){
        mCustomPage = customPage;
        mVisibleBackButton = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.generic_custom_page, container, false);
        view.setBackgroundColor(mColors.getBackgroundColor());
        mProgress = view.findViewById(R.id.loadingIndicator);
        mGenericContentContainer = view.findViewById(R.id.genericContentContainer);

        if(!mShowTitlebar) {
            view.findViewById(R.id.titleBar).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        // Clears what a previous resume generated, since the content is built anew on each resume.
        mGenericContentContainer.removeAllViews();
        mContentCreator = new GenericContentGenerator(mGenericContentContainer, mActivity);
        if(mCustomPage != null){
            mPiwikTracker.trackScreenView("custom-page/"+mCustomPage.getPage_id(), mCustomPage.getPage_name(), mActivity.getApplicationContext());
            setTitle(mCustomPage.getPage_name());
            if(mVisibleBackButton) {
                enableBackButton();
            }else{
                enableMenuButton();
            }
            showLoadingIndicator();
            // generate content
            mContentCreator.generateContent(mCustomPage.getData());
            hideLoadingIndicator();
        } else {
            errorHandling();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        this.cleanUp();
        super.onPause();
    }

    /**
     * Takes the second segment of a slash-separated link as the key; for example, "page/about"
     * gives "about", and fewer than two segments returns false. The key is tried first as a
     * convention-suffixed page key, then as a page id. True is returned even when neither matches,
     * leaving mCustomPage as it was.
     */
    @Override
    public boolean initDeepLinkParams(String data) {
        String[] parts = data.split("/");
        if(parts.length < 2){
            return false;
        }else {
            String key = parts[1];
            List<CustomPage> pages = mDaoSession.getCustomPageDao().queryBuilder().where(CustomPageDao.Properties.Page_key.eq(key+mGlobalPreferences.getCurrentConventionString())).list();
            if(!pages.isEmpty()) {
                mCustomPage = pages.get(0);
            }else {
                pages = mDaoSession.getCustomPageDao().queryBuilder().where(CustomPageDao.Properties.Page_id.eq(key)).list();
                if(!pages.isEmpty()) {
                    mCustomPage = pages.get(0);
                }
            }
            return true;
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

    private void showLoadingIndicator() {
        // change which is visible to show spinner
        GenericCustomPageFragment.this.mGenericContentContainer.setVisibility(View.GONE);
        GenericCustomPageFragment.this.mProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        // change which is visible to show content
        GenericCustomPageFragment.this.mProgress.setVisibility(View.GONE);
        GenericCustomPageFragment.this.mGenericContentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Frees the generator made in onResume; onPause relies on onResume having run first.
     */
    private void cleanUp() {
        mContentCreator.freeMemoryOfGenerator();
    }
}
