/*
 * Shows the photos of one album for the current convention. onStart loads the photos linked to the
 * album and puts the first few into fixed image views sized from the screen width: three on
 * phones, five on tablets. If photos remain after that, the whole list goes to a grid adapter.
 * Tapping an image opens PictureFragment at that index, or only closes the menu while it is open;
 * menuIsOpen and menuIsHidden keep that flag. onStart reads every view from mLayout, so
 * onCreateView must have inflated it first.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.Environment;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.interfaces.menu.MenuVisibilityNotifier;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PhotoDao;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbumDao;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.GalleryGridAdapter;
import net.caldetra.mea.view.customViews.ExpandableHeightGridView;

import org.greenrobot.greendao.query.QueryBuilder;

public class AlbumFragment extends MeaFragment implements MenuVisibilityNotifier{
    private static final String TAG = "AlbumFragment";
    private View mLayout;

    private ExpandableHeightGridView galleryGrid;

    /**
     * Stays 1 when no arguments are set at all. When arguments exist but lack "ALBUM_ID", onCreate
     * sets it to 0 instead.
     */
    private long mAlbumID = 1L;
    private List<ImageView> imagesViews;

    private boolean isMenuOpen = false;
    /**
     * The id goes into the arguments bundle, so onCreate can read it back after the system
     * recreates the fragment through the no-argument constructor.
     */
    public static AlbumFragment newInstance(long albumId){
        AlbumFragment fragment = new AlbumFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("ALBUM_ID", albumId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public AlbumFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        if(getArguments() != null) {
            mAlbumID = getArguments().getLong("ALBUM_ID", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mLayout = inflater.inflate(R.layout.fragment_album, container, false);
        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Environment.checkMemory();
        Log.d(TAG, "onStart");

        List<Photo> photoList = new ArrayList<>();
        QueryBuilder<Photo> queryBuilder = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();

        queryBuilder.where(PhotoDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));
        // The inner join on the link table keeps only photos whose id appears as Photo_id in a row
        // with this album's id. A photo linked to no album, or to another album, is left out.
        queryBuilder.join(PhotoDao.Properties.Id, PhotoHavePhotoAlbum.class, PhotoHavePhotoAlbumDao.Properties.Photo_id)
                .where(PhotoHavePhotoAlbumDao.Properties.PhotoAlbum_id.eq(mAlbumID));
        // Ascending position sets both the order on screen and the index handed to PictureFragment
        // and the grid adapter.
        queryBuilder.orderAsc(PhotoDao.Properties.Position);

        photoList.addAll(queryBuilder.list());

        imagesViews = new ArrayList<>();

        TextView noImageText = mLayout.findViewById(R.id.noImageText);

        ScrollView scrollViewGallery = mLayout.findViewById(R.id.scrollViewGallery);
        RelativeLayout noImagesWrapper = mLayout.findViewById(R.id.noImagesWrapper);

        // With no photos, only the no-gallery label is shown and the image views and grid are
        // never set up.
        if (photoList.size() == 0){
            noImagesWrapper.setVisibility(View.VISIBLE);
            scrollViewGallery.setVisibility(View.GONE);
            noImageText.setText(L.get(LKey.GALLERY_LBL_NO_GALLERY));
            noImageText.setTextColor(mColors.getLighterFontColor());
        } else{
            noImagesWrapper.setVisibility(View.GONE);
            scrollViewGallery.setVisibility(View.VISIBLE);

            mLayout.findViewById(R.id.heroGalleryImage).setContentDescription(L.get(LKey.GALLERY_LBL_PICTURE));
            mLayout.findViewById(R.id.galleryImagePos1).setContentDescription(L.get(LKey.GALLERY_LBL_PICTURE));
            mLayout.findViewById(R.id.galleryImagePosTab1).setContentDescription(L.get(LKey.GALLERY_LBL_PICTURE));
            mLayout.findViewById(R.id.galleryImagePos2).setContentDescription(L.get(LKey.GALLERY_LBL_PICTURE));
            mLayout.findViewById(R.id.galleryImagePosTab2).setContentDescription(L.get(LKey.GALLERY_LBL_PICTURE));

            // The order of the adds is the display order, and slot i shows photoList.get(i).
            // Tablets use five fixed views, phones three.
            if (Utils.isTablet(mActivity)) {
                imagesViews.add((ImageView) mLayout.findViewById(R.id.heroGalleryImage));
                imagesViews.add((ImageView) mLayout.findViewById(R.id.galleryImagePos1));
                imagesViews.add((ImageView) mLayout.findViewById(R.id.galleryImagePosTab1));
                imagesViews.add((ImageView) mLayout.findViewById(R.id.galleryImagePos2));
                imagesViews.add((ImageView) mLayout.findViewById(R.id.galleryImagePosTab2));
            } else {
                imagesViews.add((ImageView) mLayout.findViewById(R.id.heroGalleryImage));
                imagesViews.add((ImageView) mLayout.findViewById(R.id.galleryImagePos1));
                imagesViews.add((ImageView) mLayout.findViewById(R.id.galleryImagePos2));
            }

            // limit is the smaller of the photo count and the slot count. Example: 4 photos on a
            // phone gives limit 3, and the grid below is then shown as well.
            int limit;
            if (photoList.size() <= imagesViews.size()){
                limit = photoList.size();
            } else {
                limit = imagesViews.size();
            }

            for (int i = 0; i<limit; i++){
                if (i == 0){
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imagesViews.get(i).getLayoutParams();

                    if (Utils.isTablet(mActivity)) {
                        // On tablets the first image spans two of four columns minus 4dp and is
                        // square.
                        imageParams.width = (int) ((((AppSettings.screenWidth / 4) * 2) - Utils.convertDpToPixel(4f)));
                        imageParams.height = imageParams.width;
                    } else {
                        // On phones the first image spans two of three columns minus 3dp. Example:
                        // a width of 1080 gives 720; if 3dp converts to 9px, the width is 711 and
                        // the height is 712.
                        imageParams.width = (int) (((AppSettings.screenWidth / 3) * 2) - Utils.convertDpToPixel(3f));
                        imageParams.height = imageParams.width + 1;
                    }

                    imagesViews.get(i).setLayoutParams(imageParams);
                } else {

                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imagesViews.get(i).getLayoutParams();

                    if (Utils.isTablet(mActivity)) {
                        // On tablets the other images are a quarter of the width minus 4dp, plus 1
                        // pixel, and square.
                        imageParams.width = ((int) (AppSettings.screenWidth / 4 - Utils.convertDpToPixel(4f)) + 1);
                        imageParams.height = imageParams.width;
                    } else {
                        // On phones the other images are a third of the width minus 3dp, with the
                        // height 2 pixels more than the width.
                        imageParams.width = ((int) (AppSettings.screenWidth / 3 - Utils.convertDpToPixel(3f)));
                        imageParams.height = imageParams.width + 2;
                    }

                    imagesViews.get(i).setLayoutParams(imageParams);
                }

                MeaGlide.with(this).load(photoList.get(i).getThumbnail()).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(imagesViews.get(i));
                // The index is copied into a local that is never reassigned, so each listener
                // captures the slot of its own iteration.
                int position = i;

                imagesViews.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isMenuOpen) {
                            // The full list and this position are passed, not just the one photo.
                            PictureFragment pictureFragment = new PictureFragment(photoList, position, mAlbumID);
                            mViewController.changeFragment(pictureFragment, true, true);
                        } else {
                            mViewController.closeMenu();
                        }
                    }
                });

                // Only slots that received a photo are made visible here. Slots beyond limit keep
                // whatever visibility the layout gives them.
                imagesViews.get(i).setVisibility(View.VISIBLE);

                Environment.checkMemory();
            }


            // The grid is set up only when there are more photos than fixed slots. It still
            // receives the complete photoList together with the album id.
            if (photoList.size() > limit){
                galleryGrid = (ExpandableHeightGridView) mLayout.findViewById(R.id.galleryGridView);
                galleryGrid.setHorizontalSpacing((int) Utils.convertDpToPixel(2f));
                galleryGrid.setVerticalSpacing((int) Utils.convertDpToPixel(2f));
                galleryGrid.setExpanded(true);

                if (Utils.isTablet(mActivity)) {
                    // Only tablets set the column count here. On phones the count comes from the
                    // layout.
                    galleryGrid.setNumColumns(4);
                }

                GalleryGridAdapter galleryGridAdapter = new GalleryGridAdapter(mLayout.getContext(), photoList, mAlbumID);

                galleryGrid.setAdapter(galleryGridAdapter);

                enableSaveGridViewPosition(galleryGrid);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbind();
    }

    /**
     * Only writes a warning log and releases nothing.
     */
    public void unbind() {
        Log.w(TAG, "unbinding only in dev build");
    }


    @Override
    public String getName() {
        // Always null, and setName below ignores its argument.
        return null;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void menuIsHidden() {
        Log.w(TAG, "menuIsHidden");
        // Cleared here so the next tap on an image opens the picture again instead of closing the
        // menu.
        isMenuOpen = false;
    }

    @Override
    public void menuIsOpen() {
        Log.w(TAG, "menuisOpen");
        isMenuOpen = true;
    }
}
