/*
 * Shows gallery photos full screen in a swipeable pager, with options to save or share the current
 * picture. It is built either from a photo list and start position, from a single cached picture
 * URL, or from deep-link parameters. The ImageAdapter reports page changes, titles, taps and
 * spinner requests back through the IPictureFragment callbacks. Those callbacks keep mPosition and
 * mPictureName in step with the visible page, and the save and share code reads both. Sharing
 * writes a temporary JPEG that is reused until the page changes or the view is destroyed, when a
 * background task deletes it.
 */
package net.caldetra.mea.view.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.database.customQueries.GalleryQueries;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.interfaces.IPictureFragment;
import net.caldetra.mea.interfaces.OrientationListener;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.CapturePhotoUtils;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.OrientationSensor;
import net.caldetra.mea.util.PermissionHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.ImageAdapter;
import net.caldetra.mea.view.customViews.TouchImageView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class PictureFragment extends MeaFragment implements OrientationListener, BackButtonListener {
    private static final String TAG = "PictureFragment";
    private View mLayout;
    private boolean mDisplayBottomLayout = true;
    private Handler mDetailedInformationHandler;
    private Runnable mDetailedInformationRunnable;
    /**
     * Static, so every PictureFragment instance reads and writes the same name through getName and
     * setName.
     */
    private static String mName;
    private ViewPager mViewPager;
    private List<Photo> mPhotos;
    private String mPictureName;
    private ImageAdapter mAdapter;
    private String mAlbumName;
    private int mPosition;
    /**
     * Sensor reading taken as the portrait baseline; orientationChanged compares readings against
     * this value and against it plus or minus 90.
     */
    private int mStartRotation;
    private OrientationSensor mOrientationSensor;

    private IPictureFragment Callbacks;
    private ImageView mBackIcon;
    private ImageView mDownloadIcon;
    private ImageView mShareIcon;
    /**
     * Records which action started the permission request, so that onRequestPermissionsResult can
     * resume it: 1 is save, 2 is share.
     */
    private int mRequestPermission;
    private PermissionHelper mPermissionHelper = new PermissionHelper();
    private long mTime;
    /**
     * Temporary JPEG written for sharing. getLocalBitmapUri reuses it while it exists, and it is
     * deleted when the page changes or the view is destroyed.
     */
    private File mSharedFile;
    private int mId;
    /**
     * Only set by the single-URL constructor or a deep link without an album; the adapter reads it
     * through getPictureURL.
     */
    private String mCachedPictureUrl;

    public PictureFragment() {
    }

    /**
     * Single-picture mode: no photo list is set, and mId 0 is what the screen tracking reports.
     */
    public PictureFragment(String pictureURL, String pictureName) {
        mCachedPictureUrl = pictureURL;
        mPictureName = pictureName;
        mId = 0;
    }

    /**
     * Copies the list so later changes to the caller's list do not shift the pager. Looks up the
     * album name by albumId, then takes the id and name of the photo at pos. A null list leaves
     * every field at its default.
     */
    public PictureFragment(List<Photo> photos, int pos, long albumId) {
        mPosition = pos;

        if (photos != null) {
            mPhotos = new ArrayList<>();
            mPhotos.addAll(photos);
            mAlbumName = mDaoSession.getPhotoAlbumDao().load(albumId).getName();
            mId = (int) mPhotos.get(mPosition).getId();
            mPictureName = mPhotos.get(mPosition).getName();
        }
    }

    public void useFullScreen() {
        this.useFullScreen = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for back presses; onDestroy removes this registration, so the two calls must
        // stay paired.
        mActivity.setBackButtonListener(this);

        // The adapter drives the fragment only through this object, so each method simply forwards
        // to the matching fragment method.
        Callbacks = new IPictureFragment() {
            @Override
            public void setPos(int position) {
                setPosition(position);
            }

            @Override
            public void setImgTitle(String title) {
                setImageTitle(title);
            }

            @Override
            public void setImgCounter(String counter) {
                setImageCounter(counter);
            }

            @Override
            public void showHideDetailView() {
                showHideDetails();
            }

            @Override
            public void showSpinner() {
                // getView() is null before onCreateView and after onDestroyView, so spinner
                // requests that arrive outside that window are ignored.
                if (getView() != null) {
                    getView().findViewById(R.id.spinner).setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void hideSpinner() {
                if (getView() != null) {
                    getView().findViewById(R.id.spinner).setVisibility(View.GONE);
                }
            }

            @Override
            public void resetTimerDetailView() {
                resetTimerForDetailedImformation();
            }

            @Override
            public String getPictureLabel() { return getPictureName();}

            @Override
            public String getPictureURL() { return getImageURL(); }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mLayout = inflater.inflate(R.layout.picture_fragment, container, false);
        mBackIcon = (ImageView) mLayout.findViewById(R.id.backIcon);
        mDownloadIcon = (ImageView) mLayout.findViewById(R.id.downloadIcon);
        mShareIcon = (ImageView) mLayout.findViewById(R.id.shareIcon);
        mLayout.setBackgroundColor(mColors.getDarkerBackgroundColor());

        mBackIcon.setContentDescription(L.get(LKey.GENERAL_BTN_BACK));
        mDownloadIcon.setContentDescription(L.str(R.string.tb_gallery_download));
        mShareIcon.setContentDescription(L.get(LKey.GALLERY_BTN_SHARE));

        mViewPager = (ViewPager) mLayout.findViewById(R.id.view_pager);
        mOrientationSensor = OrientationSensor.getInstance();
        // Captured when the view is built, so later orientation readings are measured against the
        // default rotation at that moment.
        mStartRotation = AppSettings.defaultRotation;

        // When gallery sharing is disabled the icons are hidden here, and enableOnClickListeners
        // also skips wiring them.
        if (!mGlobalPreferences.getGallerySharingEnabled()) {
            mLayout.findViewById(R.id.downloadIcon).setVisibility(View.GONE);
            mLayout.findViewById(R.id.shareIcon).setVisibility(View.GONE);
        }

        mAdapter = new ImageAdapter(mLayout.getContext(), mPhotos, Callbacks);

        mViewPager.setAdapter(mAdapter);
        // The pager opens on the photo chosen by the constructor or by initDeepLinkParams.
        mViewPager.setCurrentItem(mPosition);

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // Reports the screen as "picture-detail/" plus the photo id, for example
        // "picture-detail/42", using the picture name as the title.
        mPiwikTracker.trackScreenView("picture-detail/" + mId, mPictureName, mActivity.getApplicationContext());

        enableOnClickListeners();

        // The handler and runnable are created here, before showHideDetails and
        // resetTimerForDetailedImformation can schedule the auto-hide through them.
        mDetailedInformationHandler = new Handler();
        mDetailedInformationRunnable = new Runnable() {
            @Override
            public void run() {
                showHideDetails();
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            // On API 21 and up, setStatusBarColor only works while the window draws the system bar
            // backgrounds and the status bar is not translucent.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(mActivity.getResources().getColor(R.color.black));
        }
    }

    private void enableOnClickListeners() {
        // Back closes the dialog when the fragment is shown as one, and otherwise pops the
        // fragment back stack.
        mBackIcon.setOnClickListener(v -> {

        if (getDialog() != null) {
            getDialog().dismiss();
        } else {
            getFragmentManager().popBackStack();
        }
        });

        if (mGlobalPreferences.getGallerySharingEnabled()) {

            mDownloadIcon.setOnClickListener(v -> {
                mRequestPermission = 1;
                // Saves at once only when the helper returns true; otherwise the save resumes from
                // onRequestPermissionsResult through mRequestPermission.
                if (mPermissionHelper.requestWriteExternalStoragePermission(PictureFragment.this)) {
                    Log.d(TAG, "Write External Storage permission granted");
                    showSmallSpinner();
                    // Writing the image runs on a background task; its onPostExecute hides the
                    // spinner and shows a toast.
                    new SaveTask().execute();
                } });

            mShareIcon.setOnClickListener(v -> {
                mRequestPermission = 2;
                if (mPermissionHelper.requestWriteExternalStoragePermission(PictureFragment.this)) {
                    Log.d(TAG, "Write External Storage permission granted");
                    // Shares at once only when the helper returns true; otherwise the share
                    // resumes from onRequestPermissionsResult.
                    shareImage();
                } });
        }
    }

    /**
     * Called when the overlay fades out, so taps on the hidden icons do nothing.
     */
    private void disableOnClickListeners() {
        mBackIcon.setOnClickListener(null);

        if (mGlobalPreferences.getGallerySharingEnabled()) {
            mShareIcon.setOnClickListener(null);
            mDownloadIcon.setOnClickListener(null);
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // Orientation tracking runs only between onResume and onPause, and onPause stops it.
        startOrientationTracking();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        mActivity.removeBackButtonListener(this);
        super.onDestroy();
    }

    @Override
    public boolean initDeepLinkParams(String params) {
        // A path like ".../<album>/<photo>" splits into four parts: index 2 is the album id and
        // index 3 the photo id. With four parts the album is loaded; with any other count only
        // that photo's URL is cached.
        String[] queries = params.split("/");
        if (queries.length > 1) {
            try {
                long deepLinkPictureId = Long.parseLong(queries[3]);
                if(queries.length == 4) {
                    mPhotos = new ArrayList<>();
                    mPhotos.addAll(GalleryQueries.getInstance().getPhotosByAlbumId(Long.parseLong(queries[2])));
                    mId = (int) deepLinkPictureId;
                    // Finds the photo's stored position inside the album. If several entries share
                    // the id, the last one wins.
                    for (Photo photo : mPhotos) {
                        if (photo.getId() == mId) {
                            mPosition = photo.getPosition();
                        }
                    }
                    // Decrements the stored position to get the pager index; for example, stored
                    // position 3 in a five-photo album becomes index 2.
                    if (mPhotos.size() >= mPosition) {
                        mPosition--;
                    }
                } else {
                    mCachedPictureUrl = mDaoSession.getPhotoDao().load(deepLinkPictureId).getUrl();
                }
            } catch (Exception e) {
                Log.e(TAG, "exception occurred");
                return false;
            }
        }
        return true;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    public void setImageCounter(String text) {
        MeaRegularTextView imageCounter = mLayout.findViewById(R.id.imageCounter);
        imageCounter.setText(text);
        imageCounter.setTextColor(mColors.getLighterFontColor());
    }

    public void setImageTitle(String imageTitle) {
        MeaRegularTextView imageAlbumName = mLayout.findViewById(R.id.albumName);
        MeaRegularTextView imageName = mLayout.findViewById(R.id.imageName);
        // The album name is shown only when the gallery has more than one album.
        if (GalleryFragment.getAlbumCount() > 1) {
            imageAlbumName.setText(mAlbumName);
            imageAlbumName.setTextColor(mColors.getLighterFontColor());
        } else {
            imageAlbumName.setVisibility(View.GONE);
        }
        imageName.setText(imageTitle);
        imageName.setTextColor(mColors.getLighterFontColor());
    }

    public void setPosition(int pos) {
        // Moving to another page deletes the temporary share file, so the next share writes the
        // new picture instead of reusing the old file.
        if (mSharedFile != null && mPosition != pos) {
            new DeleteFromFileSystem().execute();
        }
        mPosition = pos;
        if (mPhotos != null) {
            // Keeps mPictureName in step with the visible page, because saving, sharing and the
            // share file name all read it.
            mPictureName = mPhotos.get(pos).getName();
        }
    }

    public String getImageURL() {
        return mCachedPictureUrl;
    }

    public String getPictureName() {
        return mPictureName;
    }

    public List<Photo> getPhotoList() {
        return mPhotos;
    }

    public void showHideDetails() {
        RelativeLayout topLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.topLayout);
        LinearLayout bottomLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.bottomLayout);

        // Clears any running fade first, so repeated taps restart from the current state.
        topLayout.clearAnimation();
        bottomLayout.clearAnimation();

        // Toggles the overlay based on whether the top bar is visible; both bars fade over 250 ms
        // and stay in their final alpha.
        if (topLayout.getVisibility() == View.VISIBLE) {
            disableOnClickListeners();
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0f);
            fadeOut.setDuration(250);
            fadeOut.setFillAfter(true);
            topLayout.startAnimation(fadeOut);
            topLayout.setVisibility(View.GONE);
            bottomLayout.startAnimation(fadeOut);
            bottomLayout.setVisibility(View.GONE);
            // Cancels the pending auto-hide, because the bars are already hidden.
            mDetailedInformationHandler.removeCallbacks(mDetailedInformationRunnable);
        } else {
            enableOnClickListeners();
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1.0f);
            fadeIn.setDuration(250);
            fadeIn.setFillAfter(true);
            topLayout.startAnimation(fadeIn);
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(fadeIn);
            bottomLayout.setVisibility(View.VISIBLE);
            // Shows the bars and schedules this same method 4000 ms later, which hides them again
            // unless the timer is reset.
            mDetailedInformationHandler.postDelayed(mDetailedInformationRunnable, 4000L);
        }
    }

    public void resetTimerForDetailedImformation() {
        // Restarts the 4000 ms countdown only while the overlay is visible, so user activity keeps
        // the bars on screen.
        if (mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.topLayout).getVisibility() == View.VISIBLE) {
            mDetailedInformationHandler.removeCallbacks(mDetailedInformationRunnable);
            mDetailedInformationHandler.postDelayed(mDetailedInformationRunnable, 4000L);
        }
    }

    @Override
    public void orientationChanged(int orientation) {
        // Utils.getRotationOnCircle maps each offset from the start rotation onto the circle.
        // Start plus 90 selects reverse landscape, the start itself portrait, and start minus 90
        // landscape. Any other reading keeps the current orientation.
        if (orientation == Utils.getRotationOnCircle(mStartRotation + 90)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (orientation == Utils.getRotationOnCircle(mStartRotation)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Utils.getRotationOnCircle(mStartRotation - 90)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void handleBackButton() {
        Log.e(TAG, "handleBackButton");

        // Dialog first; with an empty back stack there is nothing to pop, so the gallery replaces
        // this screen.
        if (getDialog() != null) {
            getDialog().dismiss();
        } else if(getFragmentManager().getBackStackEntryCount() == 0) {
            mViewController.changeFragment(new GalleryFragment(), false, false);
        } else {
            super.handleBackButton();
        }
    }

    /**
     * Same value as PackageManager.PERMISSION_GRANTED, which is 0.
     */
    private static final int PERMISSION_GRANTED = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult triggered");

        // Check if the only required permission has been granted
        if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
            Log.d(TAG, "PERMISSION_GRANTED");
            Toast.makeText(mActivity, "Write External Storage permission is now granted", Toast.LENGTH_SHORT).show();

            // Resumes whichever action asked for the permission.
            if (mRequestPermission == 1) {
                new SaveTask().execute();
            } else if (mRequestPermission == 2) {
                shareImage();
            }
        } else {
            Log.d(TAG, "PERMISSION_DENIED");
            //Permission request was denied.

            if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // When no rationale may be shown, the system will not prompt again, so the
                // snackbar sends the user to this app's details in system settings. The package
                // name comes from the custom_schema string resource.
                Snackbar snackbar = Snackbar.make(getView(),"To look at documents, you need to allow external storage permission.",Snackbar.LENGTH_LONG );
                snackbar.setAction("Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .addCategory(Intent.CATEGORY_DEFAULT)
                                .setData(Uri.parse("package:" + getActivity().getString(R.string.custom_schema)));
                        mActivity.startActivityForResult(intent, 0x0);
                    }
                });
                snackbar.show();
            } else {
                Toast.makeText(mActivity, "WRITE EXTERNAL STORAGE permission was not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startOrientationTracking() {
        // Forces portrait first; later sensor callbacks may then switch to landscape.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mOrientationSensor.startSensor(this);
    }

    private void stopOrientationTracking() {
        mOrientationSensor.stopSensor(this);
        // Stops the sensor before resetting to portrait, so that a late reading cannot change the
        // orientation again.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Deletes the share file off the main thread. The field is cleared only if the delete
     * succeeds, so a failed delete leaves it in place for a later attempt.
     */
    private class DeleteFromFileSystem extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... Void) {
            if(mSharedFile != null) {
                if (mSharedFile.exists()) {
                    if (mSharedFile.delete()) {
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            Log.e(TAG, "deleted " + deleted);
            if(deleted) {
                mSharedFile = null;
            }
            super.onPostExecute(deleted);
        }
    }

    /**
     *      SAVE AND SHARE TASKS
     */

    public void shareImage() {
        // mTime only measures how long it takes to start the share chooser, for the log.
        mTime = System.currentTimeMillis();
        Log.e(TAG, "Share Img Start ");
        showSmallSpinner();

        Uri imageUri = getLocalBitmapUri();
        // When no image URI can be produced, nothing is shared.
        if (imageUri != null) {
            Intent shareIntent = new Intent();

            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");

            startActivity(Intent.createChooser(shareIntent, L.get(LKey.GALLERY_BTN_SHARE)));
            Log.e(TAG, "Share Intent Start | ElapsedTime " + (System.currentTimeMillis() - mTime));
        }
    }

    public Uri getLocalBitmapUri() {
        // Reuses the already written file while it exists, avoiding a new JPEG encode on each
        // share of the same page.
        if (mSharedFile != null && mSharedFile.exists()) {
            hideSmallSpinner();
            return Uri.fromFile(mSharedFile);
        }

        Uri photoURI = null;
        View currentImageView = mAdapter.getCurrentImageView(mPosition);
        // Takes the bitmap from whatever the current pager view is displaying. Only a
        // BitmapDrawable can be written; any other drawable yields null.
        Drawable imageDrawable = ((ImageView)currentImageView).getDrawable();
        if (imageDrawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) imageDrawable;
            Bitmap bmp = bmpDrawable.getBitmap();
            long time = System.currentTimeMillis();

            Log.e(TAG, "start old");
            try {
                // Writes into a hidden ".mea" folder under external storage, which is why both
                // actions first ask for write permission.
                File folder = new File(Environment.getExternalStorageDirectory() + "/.mea");
                if (!folder.exists()) {
                    folder.mkdir();
                }

                // A blank or missing name falls back to album name, a dash and position; for
                // example album "Expo" at position 3 gives "Expo-3.jpg".
                if (mPictureName == null || mPictureName.trim().isEmpty()) {
                    mPictureName = mAlbumName + "-" + mPosition;
                }
                mSharedFile = new File(Environment.getExternalStorageDirectory() + "/.mea/" + mPictureName + ".jpg");

                mSharedFile.getParentFile().mkdirs();

                FileOutputStream out = new FileOutputStream(mSharedFile);
                // JPEG at quality 100; this runs on the calling thread, which for share is the UI
                // thread.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                photoURI = Uri.fromFile(mSharedFile);
            } catch (IOException e) {
                hideSmallSpinner();
                // On a write failure the field is cleared, so the next share tries again, and the
                // method returns null.
                mSharedFile = null;
            }

            hideSmallSpinner();

            Log.e(TAG, "end old : time " + (System.currentTimeMillis() - time));
        }
        return photoURI;
    }

    private class SaveTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... Void) {
            // Reads the current page view and the name set by setPosition, then saves them through
            // saveImage.
            return saveImage(mAdapter.getCurrentImageView(mPosition), mPictureName);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideSmallSpinner();
            if (result) {
                Toast.makeText(mActivity, L.get(LKey.GALLERY_MSG_PIC_SAVED_SUCCESS), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, L.get(LKey.GALLERY_MSG_PIC_SAVED_FAILED), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only a BitmapDrawable can be saved; its bitmap and title go to
     * CapturePhotoUtils.insertImage, whose result becomes the return value. Any other drawable
     * returns false.
     */
    public boolean saveImage(TouchImageView image, String title) {
        if (image.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) image.getDrawable();
            Bitmap bmp = bmpDrawable.getBitmap();

            return CapturePhotoUtils.insertImage(mActivity.getContentResolver(), bmp, title);
        }

        return false;
    }

    /**
     * Invoked through the BackButtonListener registered in onCreate; it closes the dialog or pops
     * the activity's back stack.
     */
    @Override
    public void backButtonPressed() {
        Log.e(TAG, "backButtonPressed");

        if (getDialog() != null) {
            getDialog().dismiss();
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        stopOrientationTracking();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        // Deletes the temporary share file when the view goes away, so it does not stay in
        // external storage.
        if(mSharedFile != null) {
            new DeleteFromFileSystem().execute();
        }
        super.onDestroyView();
    }
}
