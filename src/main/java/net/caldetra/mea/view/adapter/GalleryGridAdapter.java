/*
 * Feeds a photo grid with an album's photos minus a leading block of five on tablets or three on
 * phones, each cell an ImageView whose height is one column width. A tap opens PictureFragment on
 * the full photo list at the matching full-list index, unless the menu is open, in which case the
 * tap only closes the menu. menuIsOpen and menuIsHidden keep that flag current for the click
 * listeners.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.interfaces.menu.MenuVisibilityNotifier;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.fragments.PictureFragment;

public class GalleryGridAdapter extends BaseAdapter implements MenuVisibilityNotifier {

    private static final String TAG = GalleryGridAdapter.class.getSimpleName();
    private Context mContext;
    private ViewController mViewController;
    private List<Photo> mPhotoList;
    /**
     * Built with subList, so it is a view onto mPhotoList, not a copy; structural changes to
     * mPhotoList made elsewhere invalidate it.
     */
    private List<Photo> mPhotoSubList;
    private Long mAlbumId;
    private int mPictureHeight = 0;
    private String mDefaultAltText;
    /**
     * Set through the MenuVisibilityNotifier callbacks and read in each cell's click listener.
     */
    private boolean isMenuOpen = false;


    public GalleryGridAdapter(Context context, List<Photo> photoList, long albumId) {
        this.mContext = context;
        this.mViewController = ViewController.getInstance();
        this.mPhotoList = photoList;
        this.mAlbumId = albumId;
        this.mDefaultAltText = L.get(LKey.GALLERY_LBL_PICTURE);
        if (Utils.isTablet(mContext)) {
            // Height is one column width minus 3dp plus one pixel: e.g. a 1200px-wide tablet where
            // 3dp is 6px gives 300 - 6 + 1 = 295px.
            mPictureHeight = (int) ((AppSettings.screenWidth / 4) - Utils.convertDpToPixel(3)) + 1;
            // subList needs at least five photos here, or three on phones, or it throws
            // IndexOutOfBoundsException.
            mPhotoSubList = mPhotoList.subList(5, mPhotoList.size());
        } else {
            mPictureHeight = (int) ((AppSettings.screenWidth / 3) - Utils.convertDpToPixel(3)) + 1;
            mPhotoSubList = mPhotoList.subList(3, mPhotoList.size());
        }
    }

    @Override
    public int getCount() {
        if (mPhotoSubList != null) {
            return mPhotoSubList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        final Photo photo = mPhotoSubList.get(position);

        // New cells get the fixed mPictureHeight and full column width; recycled cells keep those
        // settings and only receive a new image, description and listener.
        if (convertView == null) {
            imageView = new ImageView(parent.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mPictureHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.BLACK);

        } else {
            imageView = (ImageView) convertView;
        }

        MeaGlide.with(parent.getContext()).load(photo.getThumbnail()).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(imageView);

        imageView.setContentDescription(mDefaultAltText);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isMenuOpen) {
                    // position indexes the sublist, so the five or three skipped photos are added
                    // back to reach the same photo in mPhotoList, e.g. tablet grid cell 0 opens
                    // index 5.
                    PictureFragment pictureFragment = new PictureFragment(mPhotoList, (Utils.isTablet(mContext)) ? (position + 5) : (position + 3), mAlbumId);
                    mViewController.changeFragment(pictureFragment, true, false);
                } else {
                    mViewController.closeMenu();
                }
            }
        });

        return imageView;
    }

    @Override
    public void menuIsHidden() {
        Log.e(TAG, "menuIsHidden");
        isMenuOpen = false;
    }

    @Override
    public void menuIsOpen() {
        Log.e(TAG, "menuisOpen");
        isMenuOpen = true;
    }
}
