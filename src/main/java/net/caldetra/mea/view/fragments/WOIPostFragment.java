/*
 * Lets the user write a post of up to 300 characters, optionally with one picture, for the wall
 * whose id arrives in the fragment arguments, and sends it through WoiController. onCreateView
 * reads the arguments and sizes the layout, and onStart wires the text field, anonymous checkbox,
 * camera button and toolbar buttons. updateView recomputes mPostingAllowed on each text change.
 * For a picture, the camera button opens a chooser with request code 1, and onActivityResult
 * either sends a gallery pick straight to UCrop or runs ProfileImgTask to rotate a camera shot and
 * then crop it; the crop result runs ProfileImgTask again to decode the cropped PNG into
 * mBitImage. mOutputFileUri, mBitImage and mImageOperationsRunning are shared by these callbacks
 * and the task, and a successful post returns to the wall after 1500 ms.
 */
package net.caldetra.mea.view.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.PushController;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.controll.refac.WoiController;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.model.refac.woi.PostData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.GalleryAccess;
import net.caldetra.mea.util.ImageToBase64;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.PermissionHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.CheckBox;
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class WOIPostFragment extends MeaFragment implements BackButtonListener {

    private static final String TAG = "WOIPostFragment";
    /**
     * Static, so the name set through setName is shared by every instance of this fragment rather
     * than kept per instance.
     */
    private static String mName;
    /**
     * mAnonymousAllowed comes from the "woi_anon" argument; mPostingAllowed gates post() and is
     * recomputed by updateView or forced true once a picture has loaded.
     */
    private boolean mAnonymousAllowed, mPostingAllowed;
    /**
     * Holds 300 minus the current text length, so 300 means the field is empty, which updateView
     * treats as nothing to post.
     */
    private int mCharsLeftCounter = 300; //max = 300
    /**
     * Handler and runnable delay the return to the wall after a post; onDestroyView removes the
     * runnable so it cannot fire after the view is gone.
     */
    private Handler mPostTimeHandler;
    private Runnable mPostTimeRunnable;
    private MeaRegularEditText mPostEditText;
    private CheckBox mAnonCheckBox;
    private MeaLightTextView mPostButton;
    private View mLayout;
    private View.OnClickListener mOnPostClick;
    private MeaConnectionManager mConnection;
    /**
     * Loaded from mDaoSession by mWallId; mWall stays null without arguments, and onStart then
     * calls errorHandling instead of setting up the toolbar.
     */
    private long mWallId;
    private WallOfIdea mWall;
    private PermissionHelper mPermissionHelper = new PermissionHelper();
    /**
     * Lets the anonymous click listener in cameraButton pass this fragment to PermissionHelper.
     */
    private WOIPostFragment mFragment = this;
    /**
     * Single file Uri that the camera writes to, UCrop writes its result to and ProfileImgTask
     * decodes from; it is set in showPopup.
     */
    private Uri mOutputFileUri = null;
    /**
     * The picture to attach; null means post() sends an empty image string.
     */
    private Bitmap mBitImage = null;
    private RelativeLayout mImageLayout;
    private MeaRegularTextView mCharsLeftTv;
    /**
     * The latest image task; while its status is RUNNING, updateView keeps posting disabled.
     */
    private ProfileImgTask mProfileImgTask = null;
    private String profileImgDebugString = "";
    /**
     * True from the picker result until the cropped image is decoded or the flow is cancelled;
     * updateWOIImage shows the progress views while it is set.
     */
    private boolean mImageOperationsRunning = false;
    /**
     * Built once in onCreateView and used by both places that start UCrop.
     */
    private UCrop.Options mOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        super.onCreateView(inflater, container, savedInstanceState);

        // Without a bundle mWall stays null, which leads onStart into errorHandling.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mAnonymousAllowed = bundle.getBoolean("woi_anon");
            mWallId = bundle.getLong("woi_id");
            mWall = mDaoSession.getWallOfIdeaDao().load(mWallId);
        }

        // SOFT_INPUT_ADJUST_RESIZE resizes the window when the keyboard opens instead of panning
        // it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (mWall != null) {
            // The screen path carries the wall id, e.g. id 42 gives "wall-of-ideas-post/42".
            mPiwikTracker.trackScreenView("wall-of-ideas-post/" + String.valueOf(mWallId), mWall.getName(), mActivity.getApplicationContext());
        }

        // Inflate the layout for this fragment
        mLayout = inflater.inflate(R.layout.woi_post_fragment, container, false);
        // On phones the fragment fills the screen; on tablets the content container is sized like
        // a dialog and centred vertically.
        if (!Utils.isTablet(mActivity)) {
            mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        } else {
            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					/*
					 * Do nothing. This is only for not triggering the click on the frame below,
					 * when clicking on the blank space.
					 */
                }
            });
            mLayout.findViewById(R.id.contentContainerLayout).getLayoutParams().height = calcDialogHeight();
            mLayout.findViewById(R.id.contentContainerLayout).getLayoutParams().width = calcDialogWidth();
            ((RelativeLayout.LayoutParams) mLayout.findViewById(R.id.contentContainerLayout).getLayoutParams()).topMargin = (getResources().getDisplayMetrics().heightPixels - calcDialogHeight()) / 2;

            mLayout.findViewById(R.id.contentContainerLayout).setBackgroundColor(mColors.getLighterBackgroundColor());
            mLayout.findViewById(R.id.bottomBar).setBackgroundColor(mColors.getBackgroundColor());
        }

        mConnection = MeaConnectionManager.getInstance();

        // Colours and title for the UCrop screen, taken from the app's corporate colour set.
        mOptions = new UCrop.Options();

        mOptions.setStatusBarColor(mColors.getCorporateColorDark());
        mOptions.setToolbarWidgetColor(mColors.getCorporateContrastColor());
        mOptions.setActiveWidgetColor(mColors.getCorporateBackgroundColor());
        mOptions.setToolbarColor(mColors.getCorporateBackgroundColor());
        mOptions.setDimmedLayerColor(Color.BLACK);
        mOptions.setCropFrameColor(Color.WHITE);
        mOptions.setCropGridColor(Color.WHITE);
        mOptions.setLogoColor(mColors.getCorporateLinkColor());
        mOptions.setToolbarTitle(mActivity.getResources().getString(R.string.ucrop_title));

        // Paired with the null set in goToWallFragment; the picker and UCrop are started through
        // mActivity, not through this fragment.
        mActivity.setFragmentForCustomActivityResult(this);

        mViewController.setSlideOutMenuEnabled(false);

        return mLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // Views and listeners are looked up and attached here rather than in onCreateView, so they
        // are set again each time the fragment starts.
        mImageLayout = (RelativeLayout) mLayout.findViewById(R.id.imageLayout);

        mCharsLeftTv = (MeaRegularTextView) mLayout.findViewById(R.id.charsLeftTv);

        RelativeLayout bottomBar = (RelativeLayout) mLayout.findViewById(R.id.bottomBar);
        RelativeLayout deleteButtonLayout = (RelativeLayout) mLayout.findViewById(R.id.deleteButtonLayout);
        // The delete button's background must be a shape drawable, or this cast throws
        // ClassCastException.
        GradientDrawable shape = (GradientDrawable) deleteButtonLayout.getBackground();

        shape.setColor(ContextCompat.getColor(mActivity, R.color.white50A));
        bottomBar.setBackgroundColor(mColors.getLighterBackgroundColor());


        // Starts with the camera button active; updateWOIImage and onResume switch it off while an
        // image is loading or loaded.
        cameraButton(true); // prozess for the camerabutton start

        deleteButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteWOIImage();
            }
        });

        // Checkbox
        MeaRegularTextView anonTv = (MeaRegularTextView) mLayout.findViewById(R.id.anonTv);
        anonTv.setVisibility(mAnonymousAllowed ? View.VISIBLE : View.GONE);
        anonTv.setText(L.get(LKey.WOI_BTN_POST_AS_ANONYMOUS));

        mAnonCheckBox = (CheckBox) mLayout.findViewById(R.id.anonCheckBox);
        mAnonCheckBox.findViewById(R.id.meaCheckbox).getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        // Shown only for logged-in users on walls that allow anonymity, since guests have no
        // alternative to posting anonymously.
        mAnonCheckBox.setVisibility(mAnonymousAllowed && UserManager.INSTANCE.isLoggedIn() ? View.VISIBLE : View.GONE);
        // Checked for a guest on an anonymous-allowed wall or for a logged-in user whose profile
        // visibility is "no"; e.g. a logged-in invisible user on a wall without anonymity gets a
        // checked box that is hidden and not clickable.
        mAnonCheckBox.setChecked((mAnonymousAllowed && !UserManager.INSTANCE.isLoggedIn())
                || (UserManager.INSTANCE.isLoggedIn() && UserPreferences.INSTANCE.getProfile().getVisible().equals("no")));
        mAnonCheckBox.setClickable(mAnonymousAllowed ? true : false);
        mAnonCheckBox.findViewById(net.caldetra.mea.swjobmesse.R.id.label).setVisibility(View.GONE);
        mAnonCheckBox.findViewById(R.id.topBorder).setVisibility(View.GONE);
        mAnonCheckBox.findViewById(R.id.bottomBorder).setVisibility(View.GONE);

        // Warning
        if (mAnonymousAllowed && UserManager.INSTANCE.isLoggedIn() && UserPreferences.INSTANCE.getProfile().getVisible().equals("no")) {
            mAnonCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(!isChecked) {
                    checkAnonWarning();
                }
            });
        }

        // EditText
        mPostEditText = (MeaRegularEditText) mLayout.findViewById(R.id.postEditText);
        // The 300-character filter matches the counter, so mCharsLeftCounter never goes below
        // zero.
        mPostEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        mPostEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPostEditText.setHint(L.get(LKey.WOI_LBL_INSERT_IDEA));
        mPostEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // E.g. 12 typed characters give 300 - 12 = 288 left.
                mCharsLeftCounter = 300 - editable.length();
                updateView(mCharsLeftCounter);
            }
        });

        mOnPostClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        };

        // Post
        mPostTimeHandler = new Handler();
        mPostTimeRunnable = new Runnable() {
            @Override
            public void run() {
                goToWallFragment();
            }
        };

        if (mWall != null) {
            setTitle(L.get(LKey.WOI_NAV_ITEM_TITLE));
            disableMenuButton();
            enableLeftMultiPurposeButton(R.drawable.close_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            // updateView dereferences mPostButton, so it must be assigned before the updateView
            // call below.
            mPostButton = enableRightMultiPurposeButton(L.get(LKey.GENERAL_BTN_POST), mOnPostClick);

            mActivity.setBackButtonListener(this);

            // Passing 300 marks the text as empty, so the post button starts at half alpha and
            // posting is disabled.
            updateView(300);

            showKeyboard();
        } else {
            errorHandling();
        }

        // super.onStart runs after all views and listeners are in place.
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();
        // When returning while an image task still runs, the progress views are shown again and
        // posting stays disabled because the task is RUNNING.
        if (mProfileImgTask != null && mProfileImgTask.getStatus() == AsyncTask.Status.RUNNING) {
            updateWOIImage();
            updateView(mCharsLeftCounter);
        }
        // A loaded picture enables posting even with empty text, which updateView alone would not
        // allow.
        if (mBitImage != null) {
            cameraButton(false); // switch flag for the camera button
            mPostButton.setAlpha(1);
            mPostingAllowed = true;
        }

    }

    /**
     * flag true makes the button active with the link colour and a picker listener; false greys it
     * and removes the listener. The button is hidden when there is no wall or the wall disallows
     * pictures.
     */
    private void cameraButton(boolean flag) {

        ImageView cameraButton = (ImageView) mLayout.findViewById(R.id.cameraButton);

        if (mWall != null && mWall.getSharePicturesAllowed()) {
            cameraButton.setVisibility(View.VISIBLE);

            if (flag) { // for flag is true
                cameraButton.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                cameraButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When not granted, nothing is launched here; onRequestPermissionsResult
                        // decides what to open once the permission answers arrive.
                        boolean granted = mPermissionHelper.requestExternalStorageAndCamera(mFragment);
                        if (granted) {
                            Log.d(TAG, "Camera and write external storage permissions granted");
                            // Request code 1 matches case 1 in onActivityResult.
                            mActivity.startActivityForResult(showPopup(), 1);

                        } else {
                            Log.d(TAG, "Camera and write external storage permissions denied");

                        }
                    }
                });

            } else { // for flag is false
                cameraButton.setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);
                cameraButton.setOnClickListener( null );
            }
        }
        else {
            cameraButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");

        // Undoes what onStart set up: back-button routing, the pending return runnable, the
        // keyboard and the toolbar buttons.
        mActivity.removeBackButtonListener(this);
        if (mPostTimeHandler != null) {
            mPostTimeHandler.removeCallbacks(mPostTimeRunnable);
        }
        Utils.hideKeyboard(mPostEditText, mActivity);
        enableMenuButton();
        disableLeftMultiPurposeButton();
        disableRightMultiPurposeButton();
        super.onDestroyView();
    }

    @Override
    public void backButtonPressed() {
        cancel();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void checkAnonWarning() {
        // Re-checks the box right away, so unchecking only takes effect if the user changes the
        // privacy setting.
        mAnonCheckBox.setChecked(true);
        // The settings button deep-links to "<custom_schema>://<current
        // convention>/profile/privacy".
        OnClickListener gotoSettings = (dialog, which) -> mViewController.deepLinkNavigation(getResources().getString(R.string.custom_schema) + "://" +
                GlobalPreferences.getInstance().getCurrentConventionString() + "/profile/privacy");
        Utils.alert(L.get(LKey.ALERT_TITLE_ADVICE), L.get(LKey.WOI_ALERT_MSG_INVISIBLE), L.get(LKey.GENERAL_BTN_CANCEL),
                L.get(LKey.GENERAL_LBL_MENU_SETTINGS), null, gotoSettings, mActivity);
    }

    private void showKeyboard() {
        // Waits for the first pre-draw so the text field is laid out before the keyboard is
        // requested; the listener removes itself, so this runs once.
        mLayout.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                Utils.showKeyboard(mPostEditText);
                return true;
            }
        });
    }

    private void cancel() {
        // Text that is only whitespace leaves without a confirmation; any other text asks first,
        // and the OK button leaves.
        if (!mPostEditText.getText().toString().trim().isEmpty()) {

            OnClickListener confirmBack = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToWallFragment();
                }
            };

            Utils.alert(L.get(LKey.ALERT_TITLE_ADVICE), L.get(LKey.WOI_ALERT_MSG_CONFIRM),
                    L.get(LKey.GENERAL_BTN_BACK), L.get(LKey.GENERAL_BTN_OK), null, confirmBack, mActivity);
        } else {
            goToWallFragment();
        }
    }

    private void post() {
        if (mPostingAllowed) {
            // Cleared at once so a second tap while the request or image encoding is under way
            // does nothing; only an encoding failure sets it back to true.
            mPostingAllowed = false;
            Utils.hideKeyboard(mPostEditText, mActivity);
            PushController.pausePendingQueue();
            if (mBitImage != null) {
                // The bitmap is encoded off the callback with ImageToBase64, and the post is sent
                // only when encoding succeeds.
                new ImageToBase64((success, encodedImg) -> {
                    if (success) {
                        sendWOIPostRequest(Utils.booleanToString(mAnonCheckBox.isChecked()), mWallId,
                                mPostEditText.getText().toString(), encodedImg);
                        Utils.showPopupWithIcon(mActivity, L.get(LKey.WOI_LBL_POST_DONE), R.drawable.checked_popup, 1500, false);
                        // The 1500 ms delay matches the confirmation popup's duration before
                        // returning to the wall.
                        mPostTimeHandler.postDelayed(mPostTimeRunnable, 1500);
                    } else {
                        Toast.makeText(mActivity, "Error converting images", Toast.LENGTH_LONG).show();
                        mPostingAllowed = true;
                    }
                }).execute(mBitImage);
            } else {
                // Without a picture the image field is sent as an empty string.
                sendWOIPostRequest(Utils.booleanToString(mAnonCheckBox.isChecked()), mWallId,
                        mPostEditText.getText().toString(), "");

                Utils.showPopupWithIcon(mActivity, L.get(LKey.WOI_LBL_POST_DONE), R.drawable.checked_popup, 1500, false);
                mPostTimeHandler.postDelayed(mPostTimeRunnable, 1500);
            }
        }
    }

    private void sendWOIPostRequest(String anon, long id, String content, String imgBase64) {
        // Argument order is content, anonymity flag, image, then null.
        PostData postData = new PostData(content, anon, imgBase64, null);
        // The callback's interface needs a return value, hence the null returned below.
        WoiController.INSTANCE.postContent(id, postData, (code, pending) -> {
            if (!pending) {
                Toast.makeText(mActivity, L.get(LKey.WOI_ALERT_MSG_POST_PENDING), Toast.LENGTH_SHORT)
                        .show();
            }
            return null;
        });
    }

    private void updateView(int charsLeftCounter) {
        // Posting needs non-empty text (counter not 300), a network connection and no running
        // image task; e.g. 288 left while online gives alpha 1.0, while offline gives 0.5.
        mPostingAllowed = charsLeftCounter != 300 && mConnection.isNetworkConnected()
                && (mProfileImgTask == null || mProfileImgTask.getStatus() != AsyncTask.Status.RUNNING);
        mCharsLeftTv.setText(String.valueOf(charsLeftCounter));
        mPostButton.setAlpha(mPostingAllowed ? 1.0f : 0.5f);
    }

    private void goToWallFragment() {
        // Unregisters this fragment from activity results before popping it off the back stack.
        mActivity.setFragmentForCustomActivityResult(null);
        getFragmentManager().popBackStack();
    }

    /* ****** ****** ****** ****** ****** ****** ***** */
    /* ****** HELPER FOR CAM AND GALLERY ACCESS ****** */
    /* ****** ****** ****** ****** ****** ****** ***** */
    public Intent showPopup() {

        Log.d(TAG, "showPopup");


        // The gallery document picker is the chooser's main intent and the camera capture is added
        // as an extra initial intent, so both options appear in one dialog.
        Intent intGallery = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intGallery.setType("image/*");
        intGallery.addCategory(Intent.CATEGORY_OPENABLE);

        Intent intCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A fixed PNG path at the root of external storage; any old file is deleted first, so the
        // file exists afterwards only if the camera writes it.
        File imageFile = new File(Environment.getExternalStorageDirectory(), "/mea_temporay_camera_person_photo.png");
        if (imageFile.exists()) {
            Log.e(TAG, "delete existing file");
            imageFile.delete();
        }
        // This Uri is also the destination UCrop later writes the cropped image to.
        mOutputFileUri = Uri.fromFile(imageFile);

        intGallery.putExtra(MediaStore.EXTRA_OUTPUT, mOutputFileUri);
        intCamera.putExtra(MediaStore.EXTRA_OUTPUT, mOutputFileUri);

        Intent chooser = Intent.createChooser(intGallery, "Select or take a new Picture");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intCamera});

        return chooser;
    }

    /**
     * Gallery-only picker, used when storage is granted but the camera is not; it reuses whatever
     * mOutputFileUri showPopup set last.
     */
    public Intent showExternalStorage() {
        Intent intGallery = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intGallery.setType("image/*");
        intGallery.addCategory(Intent.CATEGORY_OPENABLE);
        intGallery.putExtra(MediaStore.EXTRA_OUTPUT, mOutputFileUri);
        return intGallery;
    }

    /* ****** ****** ****** ****** ****** ****** ***** */
    /* ****** Image Handling ****** */
    /* ****** ****** ****** ****** ****** ****** ***** */
    private void deleteWOIImage() {
        // Drops the picture; mOutputFileUri is cleared only when the file existed, and the file is
        // then deleted.
        if (mBitImage != null) {
            mBitImage = null;
        }
        // delete file
        try {
            // A null mOutputFileUri throws here and is only logged by the catch below.
            File file = new File(mOutputFileUri.getPath());
            if (file.exists()) {
                mOutputFileUri = null;
            }

            file.delete();
        }catch(Exception ex) {
            Log.e("ProfileBannerHelper", "*** Error During Image Deleting ***");
        }

        Log.d(TAG,"deleteProfileImage - setProfileChangedWithoutSave true");

        mImageLayout.setVisibility(View.GONE);

        // With mBitImage now null, updateWOIImage re-enables the camera button and keeps the image
        // area hidden.
        updateWOIImage();
    }

    public void updateWOIImage() {
        Log.e(TAG,"updateWOIImage");
        ProgressBar  progress            = (ProgressBar) mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.loadingProgressCircle);
        MeaRegularTextView loadingText = (MeaRegularTextView) mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.loadingText);
        ImageView    img                 = (ImageView) mLayout.findViewById(R.id.selectedImage);

        // While an image operation runs, the image area shows the progress circle and text instead
        // of the picture, and the camera button is disabled.
        if(mImageOperationsRunning) {
            //show progress bar and hide image view

            mImageLayout.setVisibility(View.VISIBLE);
            img.setVisibility(View.INVISIBLE);

            progress.getIndeterminateDrawable().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            loadingText.setTextColor(mColors.getCorporateLinkColor());

            progress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);

            cameraButton(false); // switch flag for the camera button

        }else {
            //hide progress bar and show image view
            progress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);

            Bitmap bmpProfile = null;
            // check if we still have the loaded image
            if(mBitImage == null) {

                cameraButton(true); // switch flag for the camera button

                mImageLayout.setVisibility( View.GONE );
            }else {

                cameraButton(false); // switch flag for the camera button

                // use the loaded image
                bmpProfile = mBitImage;
                mImageLayout.setVisibility( View.VISIBLE );
                img.setVisibility(View.VISIBLE);
            }

            // The bitmap reaches the ImageView as the placeholder drawable of this Glide request,
            // with animation turned off.
            MeaGlide.with(this).load("").apply(new RequestOptions()
                    .placeholder(new BitmapDrawable(mActivity.getResources(), bmpProfile)).dontAnimate()).into(img);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as a cancelled picker or crop, ends the image flow and resets
        // the image area.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // This branch runs when cropping returns. The cropped PNG is already in
                // mOutputFileUri, and the task only decodes it into mBitImage.
                case UCrop.REQUEST_CROP:
                    try {
                        mBitImage = null;
                        mProfileImgTask = new ProfileImgTask(true,null); //load cropped image
                        // Set here and cleared in ProfileImgTask.onPostExecute once the cropped
                        // image is decoded.
                        Utils.setSelectingImg(true);
                        mProfileImgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch(Exception ex) {
                        Log.e(TAG,"*** Error During Image Loading ***");
                        mBitImage = null;
                    }

                    break;

                case 1:
                    try {
                        mBitImage = null;

                        // Stays true through cropping until the cropped image is decoded, a result
                        // is cancelled or the task is cancelled.
                        mImageOperationsRunning = true;

                        // resolve the real file path of the selected image
                        Intent intGallery = data;

                        // A gallery pick returns a data Uri; otherwise the picture is taken to be
                        // a camera capture already written to mOutputFileUri.
                        if(null != intGallery && null != intGallery.getData()) {

                            String realFile = Utils.realFile(intGallery.getData());

                            // Swaps the returned Uri for a file Uri of the path that
                            // Utils.realFile resolves, and UCrop reads from that path.
                            intGallery.setData(Uri.fromFile(new File(realFile)));

                            // crop the selected image
                            try {

                                // PNG output matches the .png file that ProfileImgTask decodes
                                // after cropping.
                                mOptions.setCompressionFormat(Bitmap.CompressFormat.PNG);


                                // Crops from the picked file into mOutputFileUri, at most 1920 x
                                // 1920 pixels; the result comes back as UCrop.REQUEST_CROP.
                                UCrop.of(intGallery.getData(), mOutputFileUri)
                                        .withOptions(mOptions)
                                        .withMaxResultSize(1920, 1920)
                                        .start(mActivity);

                            }catch(Exception ex) {
                                ex.printStackTrace();
                            }
                        }else {
                            // Passing null for the intent sends doInBackground down the local-file
                            // branch, which rotates the camera shot before onPostExecute starts
                            // cropping.
                            mProfileImgTask = new ProfileImgTask(false,null); //prepare camera image and start cropping
                            Utils.setSelectingImg(true);
                            mProfileImgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    } catch(Exception ex) {
                        Log.e(TAG,"*** Error During Image Loading ***");
                        mBitImage = null;
                    }

                    break;
            }
        } else {
            try {
                mImageOperationsRunning = false;
                mBitImage = null;

                updateWOIImage();
            }catch(Exception ex) {
                Log.e(TAG,"*** Error During Image Loading ***");
                mBitImage = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Both entries start as granted, so a permission missing from the results counts as
        // granted.
        Map<String, Integer> perms = new HashMap<String, Integer>();
        // Initialize the map with both permissions
        perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

        // Fill with actual results from user
        for (int i = 0; i < permissions.length; i++)
            perms.put(permissions[i], grantResults[i]);
        // Check for CAMERA and WRITE_EXTERNAL_STORAGE
        if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // Both granted opens the full chooser; camera only shows a denial message; storage
            // only opens the gallery picker; neither shows the camera explanation.
            mActivity.startActivityForResult(showPopup(), 1);

        } else if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission Denied
            if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(getView(), R.string.permission_external_explanation, Snackbar.LENGTH_LONG)
                        .setAction(R.string.permission_to_setting, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //send user to the application info to modify the permission.
                                mActivity.startActivityForResult(new Intent()
                                        .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .addCategory(Intent.CATEGORY_DEFAULT)
                                        .setData(Uri.parse("package:" + getActivity().getString(R.string.custom_schema))), 0);
                            }
                        }).show();
            } else {
                Toast.makeText(mActivity, R.string.permission_external_deny, Toast.LENGTH_SHORT).show();
            }

        } else if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mActivity.startActivityForResult(showExternalStorage(), 1);

        } else {
            // Permission Denied
            if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(getView(), R.string.permission_camera_explanation, Snackbar.LENGTH_LONG)
                        .setAction(R.string.permission_to_setting, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //send user to the application info to modify the permission.
                                mActivity.startActivityForResult(new Intent()
                                        .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .addCategory(Intent.CATEGORY_DEFAULT)
                                        .setData(Uri.parse("package:" + getActivity().getString(R.string.custom_schema))), 0);
                            }
                        }).show();
            } else {
                Toast.makeText(mActivity, R.string.permission_camera_deny, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs one of two image steps off the main thread. With cropTask false it decodes the source
     * image, rotates it and rewrites it as PNG into mOutputFileUri, then onPostExecute starts
     * UCrop on that file. With cropTask true it decodes the cropped file into mBitImage, then
     * onPostExecute clears the loading state and enables posting. Both modes write the outer
     * fragment's fields directly.
     */
    private class ProfileImgTask extends AsyncTask<Void, Void, Void> {

        private boolean cropTask = false;
        private Intent intGallery = null;

        private static final String TAG = "ProfileImgTask";

        public ProfileImgTask(boolean cropTask, Intent imgData) {
            Log.e(TAG,"ProfileImgTask - crop: " +cropTask);
            this.cropTask = cropTask;
            this.intGallery = imgData;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the flag is set
            // before any decoding starts.
            mImageOperationsRunning = true;
        }

        protected Void doInBackground(Void... empty) {

            GalleryAccess galleryAccess = new GalleryAccess(mActivity);

            if(cropTask) {

                if(mOutputFileUri != null) {
                    try {
                        // A null bitmap from decodeFile is only noted in profileImgDebugString;
                        // onPostExecute still runs and updateWOIImage then shows the camera button
                        // again.
                        mBitImage = BitmapFactory.decodeFile(mOutputFileUri.getEncodedPath());

                        if(mBitImage == null) {
                            profileImgDebugString += "\ncould not generate bitmap from cropped file " + mOutputFileUri;
                        }
                    }catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }else {

                // Both constructor calls here pass null for the intent, so the local-path branch
                // below is the one those calls reach.
                if (intGallery != null && null != intGallery.getData()) {
                    //Gallery intent

                    try {
                        mBitImage = galleryAccess.loadBitmap(intGallery, -1);

                        if(mBitImage == null) {
                            profileImgDebugString += "\ncould not generate bitmap from gallery " + intGallery.getData().toString();
                        }

                    }catch (Exception ex) {
                        Log.e(TAG,"error while load from gallery");
                    }

                }else {

                    //local path
                    if(mOutputFileUri != null) {
                        try {
                            mBitImage = BitmapFactory.decodeFile(mOutputFileUri.getEncodedPath());

                            if(mBitImage == null) {
                                profileImgDebugString += "\ncould not generate bitmap from outputfile " + mOutputFileUri;
                            }


                            // Utils.rotateImage gets the file path and the decoded bitmap; a null
                            // result leaves mBitImage unrotated and the file untouched.
                            Bitmap temp = Utils.rotateImage(mOutputFileUri.getEncodedPath(),mBitImage);

                            if(temp != null) {

                                mBitImage = temp;

                                // Overwrites the same file with the rotated bitmap, so UCrop reads
                                // the rotated pixels; PNG is lossless, so the quality value 100 is
                                // ignored.
                                FileOutputStream fOutputStream = new FileOutputStream(mOutputFileUri.getEncodedPath());
                                mBitImage.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

                                fOutputStream.flush();
                                fOutputStream.close();
                            }else {
                                profileImgDebugString += "\ncould not generate bitmap after rotate " + mOutputFileUri;
                            }
                        }catch(Exception ex) {
                            Log.e(TAG,"error while prepare image from cam");
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            // Clears the flag so a cancelled task does not leave updateWOIImage showing progress.
            mImageOperationsRunning = false;
            super.onCancelled();
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Non-crop mode starts UCrop with mOutputFileUri as both source and destination; its
            // result returns as UCrop.REQUEST_CROP and starts a second task in crop mode.
            if(!cropTask) {
                Log.e(TAG,"onPostExecute - if");

                try {
                    //crop task
                    UCrop.of(mOutputFileUri, mOutputFileUri)
                            .withOptions(mOptions)
                            .withMaxResultSize(1920, 1920)
                            .start(mActivity);
                } catch(Exception ex) {
                    Log.e(TAG, "error while trying to prepare crop intent");
                }

            }else {
                //here again, the image is not already available. so doInBackground must have finished (set the bitmap to the member var) before touching the gui
                Log.e(TAG,"onPostExecute - else");
                // Crop mode ends the image flow: flags cleared, the picture shown and posting
                // enabled even without text.
                Utils.setSelectingImg(false);

                mImageOperationsRunning = false;
                updateWOIImage();
                mPostButton.setAlpha(1);
                mPostingAllowed = true;
            }
        }
    } // CLASS PRIVATE CLASS ProfileImgTask
}
