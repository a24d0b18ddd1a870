/*
 * Shows a swipeable photo gallery in a ViewPager, one zoomable TouchImageView per page, with each
 * image loaded through MeaGlide. The constructor builds a list of titles that parallels the photo
 * list. When no photo list is given, it builds a one-page gallery from the picture fragment's own
 * label and URL. setPrimaryItem pushes the page counter, title and position to the
 * IPictureFragment whenever the visible page changes, and the spinner is shown when a load starts
 * and hidden when it finishes or fails. instantiateItem records each page view by position for
 * getCurrentImageView, and destroyItem releases its drawables and drops it from that map.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.caldetra.mea.Environment;
import net.caldetra.mea.interfaces.IPictureFragment;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.TouchImageView;

public class ImageAdapter extends PagerAdapter{

    private static final String TAG = "ImageAdapter";
    private Context mContext;
    private List<Photo> mPhotoList;
    /**
     * Titles in the same index order as mPhotoList, so setPrimaryItem can read the title for a
     * page position directly.
     */
    private LinkedList<String> mTitlePhoto;
    /**
     * Starts at -1, which no page position equals, so the first setPrimaryItem call always updates
     * the fragment.
     */
    private int mLastPosition;
    private IPictureFragment iPictureFragment;

    /**
     * Page views keyed by position. instantiateItem adds entries and destroyItem removes them, so
     * only pages the pager currently holds are present.
     */
    private HashMap<Integer, TouchImageView> mTouchViews = new HashMap<>();


    public ImageAdapter(Context context, List<Photo> photoList, IPictureFragment iPictureFragment) {
        mContext = context;
        mLastPosition = -1;
        mTitlePhoto = new LinkedList<>();
        this.mPhotoList = photoList;
        this.iPictureFragment = iPictureFragment;

        if(mPhotoList != null) {
            for (int i = 0; i < this.mPhotoList.size(); i++) {
                mTitlePhoto.add(mPhotoList.get(i).getName());
            }
        }else{
            // With no list, a single Photo is built from the fragment's label and URL so the pager
            // still has one page, and its title comes from the same label.
            this.mPhotoList = new ArrayList<>();
            mPhotoList.add(new Photo(-1L, this.iPictureFragment.getPictureLabel(), this.iPictureFragment.getPictureURL(), "", 0, GlobalPreferences.getInstance().getCurrentConventionLong()));
            mTitlePhoto.add(this.iPictureFragment.getPictureLabel());
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // The pager calls setPrimaryItem repeatedly for the same page while scrolling, so the
        // fragment is updated only when the position really changes.
        if(mLastPosition != position) {
            mLastPosition = position;

            // The counter is one-based. For example, position 2 in a list of 5 gives "3 <localized
            // of> 5".
            String counterString = ((position + 1) + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mPhotoList.size());
            iPictureFragment.setImgCounter(counterString);
            iPictureFragment.setImgTitle(mTitlePhoto.get(position));
            iPictureFragment.setPos(position);
        }
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a page matches its key only when both
        // are the same view.
        return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView mTouchImageView = new TouchImageView(mContext);
        mTouchImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mTouchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iPictureFragment.showHideDetailView();
            }
        });
        mTouchImageView.setContentDescription(L.get(LKey.GALLERY_LBL_PICTURE));

        // override(3000, 3000) limits the decoded bitmap to 3000 by 3000 pixels, and fitCenter
        // scales the image inside that box. dontAnimate shows the result with no transition.
        MeaGlide.with(mContext)
                .load(mPhotoList.get(position).getUrl())
                .apply(new RequestOptions().placeholder(net.caldetra.mea.R.drawable.placholder_gallery).
                        override(3000, 3000)
                        .fitCenter().dontAnimate())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        iPictureFragment.hideSpinner();
                        // Returning false lets Glide continue its normal handling, so the target
                        // below still receives the image or the failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        iPictureFragment.hideSpinner();
                        return false;
                    }
                })
                .into(new DrawableImageViewTarget(mTouchImageView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        iPictureFragment.showSpinner();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        iPictureFragment.hideSpinner();
                    }
                });

        container.addView(mTouchImageView);
        // This entry is what getCurrentImageView returns for the position until destroyItem
        // removes it.
        mTouchViews.put(position, mTouchImageView);
        iPictureFragment.resetTimerDetailView();
        Log.w(TAG, "----------");
        Environment.checkMemory();
        return mTouchImageView;
    }

    public TouchImageView getCurrentImageView(int position) {
        return mTouchViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this position.
        ImageView img = (ImageView) object;
        Drawable d = img.getDrawable();
        if (d != null) {
            // Clearing the drawable callbacks detaches them from the view before it leaves the
            // pager.
            d.setCallback(null);
        }
        d = img.getBackground();
        if (d != null) {
            d.setCallback(null);
        }
        img.setBackground(null);
        img.setImageDrawable(null);
        img.setImageBitmap(null);

        ((ViewPager) container).removeView(img);
        mTouchViews.remove(position);
    }
}
