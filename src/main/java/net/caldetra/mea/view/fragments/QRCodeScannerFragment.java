/*
 * Hosts a QR code scanner screen. onCreateView limits the scanner view to QR codes. onResume
 * either shows a grant-access prompt or attaches this fragment as the result handler.
 * onRequestPermissionsResult either shows a one-time info notification or starts the camera. Each
 * decoded code reaches handleResult, which plays a sound and vibrates, then either records a
 * location visit and follows the text as a deep link, or loads a Person by the text and opens the
 * person details screen. The scanner view and searching label are static fields so the static
 * startCamera and stopCamera can drive them, and onDestroy clears the view again.
 */
package net.caldetra.mea.view.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ErrorbarController;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.ScannerController;
import net.caldetra.mea.controll.refac.VisitController;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.LocationsDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.PermissionHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

@SuppressWarnings("ALL")
public class QRCodeScannerFragment extends MeaFragment implements INotification.INotificationView, ZXingScannerView.ResultHandler {

    private static final String TAG = "ScannerCameraFragment";

    private View mLayout;

    private PermissionHelper mPermissionHelper;
    /**
     * Static so that startCamera and stopCamera, which have no instance, can reach the view; set
     * in onCreateView and set to null in onDestroy, which their null checks rely on.
     */
    private static ZXingScannerView mScannerView;
    /**
     * Static for the same reason; assigned in onResume and only touched by the static methods when
     * the scanner view is non-null.
     */
    private static MeaRegularTextView mSearchingLabel;

    /**
     * Obtained in onStart, which runs before onResume and so before any scan result can arrive;
     * handleResult uses it to load a person by the scanned text.
     */
    private PersonDao mParticipandDao;


    public QRCodeScannerFragment() {
        // Created here so the grant-access button handler set up in onResume can request the
        // camera permission.
        mPermissionHelper = new PermissionHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Inflate the layout for this fragment
        mLayout = inflater.inflate(R.layout.qr_code_scanner_fragment, container, false);

        mScannerView = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.scannerView);
        // With only QR_CODE in the list, the format check at the start of handleResult always
        // passes.
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        mScannerView.setFormats(formats);

        mScannerView.setAutoFocus(true);
        mScannerView.setAspectTolerance((float) 0.5);

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        mParticipandDao = mDaoSession.getPersonDao();

        mPiwikTracker.trackScreenView("scanner", null, mActivity.getApplicationContext());

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");

        // The views are looked up again on every resume because the permission may have changed
        // while the fragment was paused, for example in the settings screen opened from the
        // snackbar.
        ImageView qrCodeImageView = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.qrcodeImage);
        MeaMediumTextView scannerInfoView = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.qrScannerInfo);
        MeaButton giveCameraAccessButton = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.giveCameraAccessButton);

        mSearchingLabel = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.searchingLabel);

        mSearchingLabel.setTypeface(TypeFaces.italic);
        mSearchingLabel.getBackground().setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.MULTIPLY);
        mSearchingLabel.setVisibility(View.VISIBLE);

        mSearchingLabel.setText(L.get(LKey.SCANNER_LBL_SEARCHING));

        // Without camera permission the scanner view and searching label are hidden and the image,
        // explanation text and grant button are shown instead; neither branch of onResume starts
        // the camera itself.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            scannerInfoView.setText(L.get(LKey.SCANNER_LBL_CAMERA_TEXT));
            scannerInfoView.setVisibility(View.VISIBLE);
            giveCameraAccessButton.setText(L.get(LKey.GENERAL_BTN_GRANT_ACCESS));

            final QRCodeScannerFragment fragment = this;
            giveCameraAccessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registers this fragment with the activity as the target for the custom
                    // activity result before requesting; onDestroy clears that registration again.
                    mActivity.setFragmentForCustomActivityResult(fragment);
                    mPermissionHelper.requestCameraPermission(fragment);
                }
            });
            giveCameraAccessButton.setVisibility(View.VISIBLE);
            qrCodeImageView.setVisibility(View.VISIBLE);
            mScannerView.setVisibility(View.GONE);
            mSearchingLabel.setVisibility(View.GONE);
        } else {
            scannerInfoView.setVisibility(View.GONE);
            giveCameraAccessButton.setVisibility(View.GONE);
            qrCodeImageView.setVisibility(View.GONE);
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.noAccessLayout).setVisibility(View.GONE);
            // While the big notification is showing no handler is attached here;
            // onNotificationClosed later resumes the preview with this fragment as handler.
            if(!NotificationController.getBigModeInstance().isShowing()){
                mScannerView.setResultHandler(this);
            }
            mScannerView.setVisibility(View.VISIBLE);

            // The info text is shown at most once, because the flag is cleared for the current
            // convention right after the notification is scheduled; a stored text equal to the
            // literal string "null" counts as absent.
            if (mGlobalPreferences.getShowScannerInfo() &&
                    mGlobalPreferences.getScannerInfoText() != null &&
                    !mGlobalPreferences.getScannerInfoText().isEmpty() &&
                    !mGlobalPreferences.getScannerInfoText().equals("null")) {
                final NotificationController nc = NotificationController.getBigModeInstance();
                nc.addNotificationViewListener(this);
                nc.setType(NotificationConst.eNotificationType.INFO).setTitle(L.get(LKey.ALERT_TITLE_ADVICE)).setMessage(mGlobalPreferences.getScannerInfoText());
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        nc.show();
                    }
                };
                // The notification appears 500 ms later rather than immediately; nc is final so
                // the Runnable can capture it.
                handler.postDelayed(r, 500);
                mGlobalPreferences.setShowScannerInfo(false, mGlobalPreferences.getCurrentConventionString());
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult triggered");
        // An empty grantResults array, which Android delivers when the request is cancelled, is
        // handled like a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mActivity, "Camera permission is now granted", Toast.LENGTH_SHORT).show();

            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.qrcodeImage).setVisibility(View.GONE);
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.qrScannerInfo).setVisibility(View.GONE);
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.giveCameraAccessButton).setVisibility(View.GONE);

            // Same once-only info check as in onResume, but the notification is shown at once and
            // startCamera is left out of this branch; closing it leads to onNotificationClosed.
            if (mGlobalPreferences.getShowScannerInfo() &&
                    mGlobalPreferences.getScannerInfoText() != null &&
                    !mGlobalPreferences.getScannerInfoText().isEmpty() &&
                    !mGlobalPreferences.getScannerInfoText().equals("null")) {
                final NotificationController notificationController = NotificationController.getBigModeInstance();
                notificationController.addNotificationViewListener(this);
                notificationController.setType(NotificationConst.eNotificationType.INFO).setTitle(L.get(LKey.ALERT_TITLE_ADVICE)).setMessage(mGlobalPreferences.getScannerInfoText());
                notificationController.show();
                mGlobalPreferences.setShowScannerInfo(false, mGlobalPreferences.getCurrentConventionString());
            }else{
                startCamera();
            }


        } else {
            // After a plain denial this returns true and the screen is left through
            // menuButtonClick; when it returns false the user chose not to be asked again, so only
            // the app settings offered by the snackbar can grant the permission.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                mActivity.menuButtonClick(mScannerView);
                Toast.makeText(mActivity, "Camera permission was not granted", Toast.LENGTH_SHORT).show();
            } else {
                Snackbar snackbar = Snackbar
                        .make(mLayout, "To use the camera, you need to allow camera permission.", Snackbar.LENGTH_LONG);
                // Only timeout and swipe dismissals leave the screen; tapping the Settings action
                // dismisses with another event, so the fragment stays and rechecks the permission
                // in onResume on return.
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        switch(event){
                            case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                            case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                                mActivity.menuButtonClick(mScannerView);
                                break;
                        }
                    }
                });
                snackbar.setAction("Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens this app's details page in the system settings; the package part
                        // of the URI comes from the custom_schema string resource.
                        mActivity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .addCategory(Intent.CATEGORY_DEFAULT)
                                .setData(Uri.parse("package:" + getActivity().getString(R.string.custom_schema))), 0);
                    }
                });
                snackbar.show();
            }
        }
    }

    @Override
    public void onPause() {

        Log.d(TAG, "onPause");

        // The result handler is detached before the camera stops, so no decoded result reaches a
        // paused fragment.
        if(mScannerView != null) {
            mScannerView.setResultHandler(null);
            mScannerView.stopCamera();
        }

        // Pairs with the addNotificationViewListener calls in onResume, onRequestPermissionsResult
        // and handleResult, so notification callbacks stop while paused.
        NotificationController.getBigModeInstance().removeNotificationViewListener(this);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // With the static view cleared, startCamera, stopCamera and the delayed resume in
        // scannerErrorHandling do nothing after destruction.
        mScannerView = null;
        mActivity.setFragmentForCustomActivityResult(null);
        super.onDestroy();
    }

    private void goToParticipantDetail(Person person) {
        // The SCANNER argument tells the details fragment it was opened from the scanner; the
        // transaction replaces mainView and goes on the back stack so Back returns here.
        PersonsDetailsFragment personsDetailsFragment = new PersonsDetailsFragment(person.getID());
        Bundle bundle = new Bundle();
        bundle.putBoolean(PersonsDetailsFragment.SCANNER, true);
        personsDetailsFragment.setArguments(bundle);

        ViewController.getInstance()
                .performFragmentTransaction(mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.mainView, personsDetailsFragment).addToBackStack(PersonsDetailsFragment.class.getName()));
    }

    private void playScanSound() {
        // Plays a resource of this package addressed by numeric id through an android.resource
        // URI, then vibrates for 200 ms.
        RingtoneManager
                .getRingtone(mActivity.getApplicationContext(), Uri.parse("android.resource://" + mActivity.getPackageName() + "/2131689472"))
                .play();
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Callable without an instance; does nothing when no scanner view exists or the permission is
     * missing, and shows the searching label once the camera starts.
     */
    public static void startCamera() {
        if (mScannerView != null) {
            // Because here we're using "static" instance of scannerView the compiler doesn't complain about missing permissions even if we're about to call "startCamera()"
            // so we have to check permissions BEFORE we call startCamera.
            if (ContextCompat.checkSelfPermission(Controller.getInstance().getCurrentActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "startCamera");
                mScannerView.startCamera(-1); // Don't care which camera.
                mSearchingLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Counterpart of startCamera: stops the camera and hides the searching label together.
     */
    public static void stopCamera(){
        if(mScannerView != null){
            Log.d(TAG, "stopCamera");
            mScannerView.stopCamera();
            mSearchingLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNotificationOpened(NotificationConst.NotificationViewType notificationViewType) {

    }

    @Override
    public void onNotificationClosed(NotificationConst.NotificationViewType notificationViewType) {
        // Restarts decoding after the info notification closes, with this fragment as the result
        // handler.
        mScannerView.resumeCameraPreview(this);
    }

    @Override
    public void onNotificationViewAlreadyInUse(NotificationConst.NotificationViewType notificationViewType) {

    }

    /**
     * Static, so a name set through one instance is returned by every instance.
     */
    private static String mName;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public void handleResult(Result rawResult) {


        if(rawResult.getBarcodeFormat().equals(BarcodeFormat.QR_CODE)) {
            playScanSound();
            String text = rawResult.getText().trim();
            // Texts containing the custom schema are handled as deep links only while location
            // scanning is enabled; otherwise they fall through to the person branch if person
            // scanning is on.
            if (text.contains(getResources().getString(R.string.custom_schema)) && mGlobalPreferences.getScannerObjectLocations()) {
                if (text.contains("location") && text.contains("//")) {
                    NotificationController.getBigModeInstance().addNotificationViewListener(this);
                    LocationsDao locationsDao = DatabaseController.getDaoSession().getLocationsDao();
                    String convId = text.split("//")[1].split("/")[0];
                    String locationId = text.substring(text.lastIndexOf("/") + 1, text.length());
                    Locations location = locationsDao.queryBuilder().where(LocationsDao.Properties.Id.eq(locationId), LocationsDao.Properties.Convention_id.eq(convId)).unique();
                    // If no row matches both ids, nothing is recorded, but the deep link below is
                    // still followed.
                    if (location != null) {
                        // Only the first visit is recorded: the timestamp is set once in seconds,
                        // the row is flagged for sync and the visit is sent; later scans of the
                        // same location only navigate.
                        if (location.getVisited_ts() == null) {
                            location.setVisited_ts(System.currentTimeMillis() / 1000L);
                            location.setNeedSync(true);
                            locationsDao.update(location);
                            sendVisitRequest();
                        }
                    }
                }

                // Runs for every schema text, whether or not it names a location.
                ViewController.getInstance().deepLinkNavigation(text);
            } else if(mGlobalPreferences.getScannerObjectPersons()){

                // The whole trimmed text is used as the person's primary key.
                Person person = mParticipandDao.load(text);
                if (person != null) {
                    // A person lacking a first or last name is neither reported as scanned nor
                    // opened; a toast explains this instead.
                    if(Utils.hasContent(person.getFirstname()) && Utils.hasContent(person.getLastname())){
                        sendPersonScanRequest(person.getID());
                        goToParticipantDetail(person);
                    }else{
                        scannerErrorHandling();
                        Toast.makeText(mActivity, L.get(LKey.LEAD_ALERT_MSG_USER_INVISIBLE), Toast.LENGTH_LONG).show();
                    }
                } else {
                    scannerErrorHandling();
                }
            } else{
                scannerErrorHandling();
            }
        }
    }

    private void sendPersonScanRequest(String personId){
        ScannerController.INSTANCE.scanPerson(personId);
    }

    private void scannerErrorHandling() {
        ErrorbarController errorBarController = ErrorbarController.getInstance();
        // While an error bar is already showing, another invalid scan does nothing, so no second
        // delayed resume gets queued.
        if (!errorBarController.isShowing()) {
            errorBarController.setType(ErrorbarController.eType.error).setText(L.get(LKey.SCANNER_LBL_QR_CODE_INVALID)).setView((MeaRegularTextView)mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.errorText)).setAutohide(true).show();
            mSearchingLabel.setVisibility(View.GONE);
            final ZXingScannerView.ResultHandler resultHandler = this;
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (mScannerView != null) {
                        mScannerView.resumeCameraPreview(resultHandler);
                        mSearchingLabel.setVisibility(View.VISIBLE);
                    }
                }
            };
            // After 2000 ms the preview resumes and the searching label returns, unless onDestroy
            // has cleared the view in the meantime.
            handler.postDelayed(r, 2000);

        }
    }

    private void sendVisitRequest() {
        // Both callbacks return null and ignore the outcome of the request.
        VisitController.INSTANCE.sendLocationVisit(mGlobalPreferences.getCurrentConventionString(), (it) -> null, (it) -> null);
    }


}
