/*
 * Displays one news item in full: optional image, title, timestamp, author, body text and source.
 * The item comes from the constructor, from a deep link id, or from the id stored in the saved
 * state. onCreateView inflates the layout and blocks news notifications; onDestroyView unblocks
 * them. onStart marks the item read, tracks the screen, and fills or hides each view according to
 * whether its field has content. When no item is available, it falls back to errorHandling. A back
 * press with an empty back stack leads to the news list.
 */
package net.caldetra.mea.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.util.Date;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.UserDataHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class NewsDetailsFragment extends MeaFragment {
    private static final String TAG = "NewsDetailsFragment";

    /**
     * Static, so shared across all instances; set through setName.
     */
    private static String mName;

    // Layout
    private View mLayout;

    // Navigation
    private Activity mActivity;
    private News mNews;
    
    /**
     * Used when the framework recreates the fragment; mNews then stays null until
     * onActivityCreated restores it from the saved id or initDeepLinkParams loads it.
     */
    public NewsDetailsFragment(){
        // Needed for savedInstanceState
    }
    
    public NewsDetailsFragment(News news){
        mNews = news;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        allowEnableMenu = false;

        // Taken from the controller at view creation; onStart uses it for the tracker context and
        // for Glide.
        mActivity = Controller.getInstance().getCurrentActivity();

        mLayout = inflater.inflate(R.layout.news_detail, container, false);
        mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        ScrollView newsDetailScrollView = (ScrollView) mLayout.findViewById(R.id.newsDetailScrollView);
        enableSaveScrollViewPosition(newsDetailScrollView);

        // Paired with the unblock in onDestroyView, so news notifications stay suppressed for
        // exactly as long as this view exists.
        NotificationController.getInstance().blockNotifications(NotificationConst.eNotificationType.NEWS);

        return  mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Every view update below depends on mNews; a missing item, such as an unknown deep link
        // id, goes to errorHandling instead.
        if (mNews != null){

            // Mark the item as read, if it is not read already!
            if (!mNews.getIsRead()){
                UserDataHelper.markNewsAsRead(mNews);
            }

            mPiwikTracker.trackScreenView("news-detail/" + mNews.getId(), mNews.getTitle(),
                    mActivity.getApplicationContext());

            setTitle(mNews.getTitle());

            // enable back button
            enableBackButton();

            // If no Image is set, hide the entire Image View
            if(!Utils.hasContent(mNews.getPhotoPath())){
                mLayout.findViewById(R.id.newsImgLayout).setVisibility(View.GONE);
            }else{
                // The image is two thirds of the screen width in height, with integer division
                // first: width 1080 gives 360 * 2 = 720, width 1000 gives 333 * 2 = 666.
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (AppSettings.screenWidth / 3) * 2);

                final ImageView newsImg = (ImageView) mLayout.findViewById(R.id.newsImg);
                newsImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                newsImg.setLayoutParams(imageParams);

                MeaGlide.with(mActivity)
                        .load(mNews.getPhotoPath())
                        .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder_image))
                        .into(new DrawableImageViewTarget(newsImg));

                newsImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the photo full screen, passing an empty title when the photo has
                        // no title, so PictureFragment never receives a blank or missing one from
                        // here.
                        mViewController.changeFragment(new PictureFragment(mNews.getPhotoPath(),
                                (Utils.hasContent(mNews.getPhotoTitle())) ? mNews.getPhotoTitle(): ""),
                                true, true);
                    }
                });

                if(!Utils.hasContent(mNews.getPhotoTitle())){
                    mLayout.findViewById(R.id.newsImgTitle).setVisibility(View.GONE);
                }else{
                    MeaRegularTextView photoTitle = (MeaRegularTextView) mLayout.findViewById(R.id.newsImgTitle);
                    photoTitle.setText(mNews.getPhotoTitle());
                    photoTitle.setTextColor(mColors.getFontColor());
                }
            }

            // If no Title is set, hide the entire Title View
            if(!Utils.hasContent(mNews.getTitle())){
                mLayout.findViewById(R.id.tvNewsDetailsTitle).setVisibility(View.GONE);
            }else{
                MeaRegularTextView title = (MeaRegularTextView) mLayout.findViewById(R.id.tvNewsDetailsTitle);
                title.setText(mNews.getTitle());
                title.setTextColor(mColors.getFontColor());
                title.setTypeface(TypeFaces.bold);
            }

            // The stored value is passed straight to Date, which reads it as milliseconds since
            // the epoch. Zero or negative values hide the timestamp view instead of showing a
            // date.
            if(mNews.getUnix_ts() > 0){
                MeaRegularTextView tvNewsDetailsTimestamp = (MeaRegularTextView) mLayout.findViewById(R.id.tvNewsDetailsTimestamp);
                tvNewsDetailsTimestamp.setTextColor(mColors.getLighterFontColor());
                tvNewsDetailsTimestamp.setText(Utils.changeTimeformatForToday(Format.ORIGIN_DATE_TIME_FORMAT.format(new Date(mNews.getUnix_ts())), false));
            }else{
                mLayout.findViewById(R.id.tvNewsDetailsTimestamp).setVisibility(View.GONE);
            }

            // If no Author is set, hide the entire Author View
            if(!Utils.hasContent(mNews.getAuthor())){
                mLayout.findViewById(R.id.tvNewsAuthor).setVisibility(View.GONE);
            }else{
                MeaRegularTextView author = (MeaRegularTextView) mLayout.findViewById(R.id.tvNewsAuthor);
                author.setText(L.get(LKey.NEWS_LBL_AUTHOR) + ": " + mNews.getAuthor());
                author.setTextColor(mColors.getLighterFontColor());
            }

            // If no Text is set, hide the entire Text View
            if(!Utils.hasContent(mNews.getText())){
                mLayout.findViewById(R.id.tvNewsDetailsText).setVisibility(View.GONE);
            }else{
                MeaRegularTextView text = (MeaRegularTextView) mLayout.findViewById(R.id.tvNewsDetailsText);
                text.setLinkTextColor(mColors.getCorporateLinkColor());
                // The text is prepared with the news id, and links in it are handled by
                // LinkToWebView. That handler gets labels naming the news id and the current
                // convention.
                text.setText(Utils.prepareContent(mNews.getText(), mNews.getId()));
                text.setMovementMethod(new LinkToWebView(getFragmentManager(),
                        "News: " + mNews.getId(),
                        "ConventionId: " + mGlobalPreferences.getCurrentConventionString()));
                text.setTextColor(mColors.getFontColor());
            }

            // If no Source is set, hide the entire Source View
            if(!Utils.hasContent(mNews.getSource())){
                mLayout.findViewById(R.id.tvNewsSource).setVisibility(View.GONE);
                mLayout.findViewById(R.id.tvNewsSourceLabel).setVisibility(View.GONE);
            }else{
                MeaRegularTextView source = (MeaRegularTextView) mLayout.findViewById(R.id.tvNewsSource);
                MeaRegularTextView sourceLabel = (MeaRegularTextView) mLayout.findViewById(R.id.tvNewsSourceLabel);
                sourceLabel.setText(L.get(LKey.NEWS_LBL_SOURCE) + ": ");
                sourceLabel.setTextColor(mColors.getLighterFontColor());
                source.setText(mNews.getSource());
                source.setTextColor(mColors.getCorporateLinkColor());
                // The source is shown in link colour and opens it in a WebViewFragment on click.
                source.disableColorChange();
                source.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewController.changeFragment(new WebViewFragment(mNews.getSource(),true), true, true);
                    }
                });


            }
        }else{
            errorHandling();
        }
    }

    /**
     * Goes back to the NewsFragment when the back stack is empty
     *
     * */
    @Override
    protected void handleBackButton() {
        // With an empty back stack, for example after a deep link, the base behaviour would have
        // nothing to return to, so the news list is shown instead.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            mViewController.changeFragment(new NewsFragment(), false, false);
        } else {
            super.handleBackButton();
        }
    }

    @Override
    public boolean initDeepLinkParams(String params) {
        // Expects the id as the second slash-separated part: "news/42" loads id 42, "news" returns
        // false, and "news/abc" fails to parse and returns false. True is returned even when no
        // item has that id, in which case onStart reaches errorHandling.
        String[] parts = params.split("/");
        if(parts.length > 1){
            long newsId;
            try {
                newsId = Long.parseLong(parts[1]);
            }catch (Exception e){
                Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
                return false;
            }
            mNews = DatabaseController.getDaoSession().getNewsDao().load(newsId);
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mNews != null){
            // Only the id is saved; the item itself is reloaded from the database on recreation.
            outState.putLong("newsID", mNews.getId());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null){
            // If no id was saved, getLong yields its default of 0 and that id is looked up.
            mNews = DatabaseController.getDaoSession().getNewsDao().load(savedInstanceState.getLong("newsID"));
        }
    }

    @Override
    public void onDestroyView() {
        NotificationController.getInstance().unblockNotifications(NotificationConst.eNotificationType.NEWS);
        // Resets the flag cleared in onCreateView, so other fragments can enable the menu again.
        allowEnableMenu = true;
        super.onDestroyView();
    }
}
