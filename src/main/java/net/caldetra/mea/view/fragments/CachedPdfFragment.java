/*
 * Displays a PDF inside a fragment, taken either from a database Document record found by id or
 * from a plain URL. On each resume, checkStateAndStartLoading validates the path and tries to read
 * an encrypted copy from the CachedDocuments folder. If a non-empty byte array comes back, the PDF
 * view shows it; otherwise a download is requested from the shared FileDownloadController, whose
 * finish callback runs the same processing again. An Export button writes the bytes to a temporary
 * cache file and offers it to an external viewer. Returning from that export makes the next resume
 * pop the fragment.
 */
package net.caldetra.mea.view.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.joshdholtz.sentry.Sentry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.controll.refac.FileDownloadController;
import net.caldetra.mea.controll.refac.FileDownloadListener;
import net.caldetra.mea.controll.refac.eFileType;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.KeyczarHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.keyczar.exceptions.KeyczarException;

/**
 * Registered as the activity's back-button listener from onCreateView until pause or back press,
 * and as the download listener until onDestroyView.
 */
public class CachedPdfFragment extends MeaFragment implements BackButtonListener, FileDownloadListener {


    /**
     * Argument keys written by newInstance and read in onCreate. The saved-state bundle uses its
     * own literal keys.
     */
    private static final String DOC_ID = "docId", PDF_URL = "pdfUrl";

    private final static String TAG = "CachedPdfFragment";

    private RelativeLayout mLayout;
    private PDFView pdfview;
    private MeaConnectionManager mMeaConnectionManager;

    /**
     * mDocumentFile is not touched here; mTempPdf is the exported copy that onDestroy deletes.
     */
    private File mDocumentFile, mTempPdf;
    /**
     * Decrypted PDF bytes; null or empty means the document is not cached yet.
     */
    private byte[] mDocumentByteArray;
    private Document mDocument;
    /**
     * Stays -1 in URL mode, which makes onSaveInstanceState store the URL instead of an id.
     */
    private long mDocumentId = -1;

    private static String mName;
    private boolean mIsUrl = false;
    private String mPdfUrl;

    /**
     * Flipped on every configuration change and cleared on back press, so back can undo the bar
     * hiding first.
     */
    private boolean mLandscape = false;
    /**
     * Set when Export is tapped; the next checkStateAndStartLoading then pops the back stack
     * instead of reloading.
     */
    private boolean mBackFromPdfActivity;

    private ProgressBar loadingProgressCircle;

    public CachedPdfFragment() {

    }


    /**
     * A non-empty pdfUrl takes priority over docId in onCreate, so callers pass an empty string to
     * open a database document.
     */
    public static CachedPdfFragment newInstance(long docId, String pdfUrl) {
        Bundle bundle = new Bundle();
        bundle.putLong(DOC_ID, docId);
        bundle.putString(PDF_URL, pdfUrl);

        CachedPdfFragment fragment = new CachedPdfFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        long docId;
        // With no arguments, neither mode is set and checkStateAndStartLoading falls through to
        // errorHandling.
        if (bundle != null && !bundle.isEmpty()) {
            docId = bundle.getLong(DOC_ID, -1);
            if (!bundle.getString(PDF_URL, "").isEmpty()) {
                mPdfUrl = bundle.getString(PDF_URL, "");
                mIsUrl = true;
            } else if (docId != -1) {
                // A missing row loads as null, which also ends in errorHandling on resume.
                mDocument = this.mDaoSession.getDocumentDao().load(docId);
                mDocumentId = docId;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        // Inflate the layout for this fragment
        mLayout = (RelativeLayout) inflater.inflate(R.layout.cached_document_fragment, container, false);
        // apply background color
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        this.mMeaConnectionManager = MeaConnectionManager.getInstance();
        mActivity.setBackButtonListener(this);
        // Registration replaces the controller's listener, so fileDownloadIsFinished reaches this
        // fragment until onDestroyView removes it.
        FileDownloadController.INSTANCE.setFileDownloadListener(this);

        return mLayout;
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();

        enableBackButton();
        // Runs on every resume, not only the first, so coming back from another screen re-reads
        // the cache.
        this.checkStateAndStartLoading();

        // Lets the device rotate freely; each rotation then reaches onConfigurationChanged.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        pdfview.resetZoom();

        // The title bar is hidden only in landscape, leaving more height for the page.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayout.findViewById(R.id.titleBar).setVisibility(View.GONE);
        } else {
            mLayout.findViewById(R.id.titleBar).setVisibility(View.VISIBLE);
        }

        mLandscape = !mLandscape;
        toggleHideBar();
    }

    /**
     * Toggles the system bars and fullscreen window flags together, using the current
     * sticky-immersive bit as the state.
     */
    public void toggleHideBar() {
        int uiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();

        // True when the sticky-immersive bit is already set, since OR-ing an already set bit
        // leaves the value unchanged.
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i(TAG, "Turning immersive mode mode off. ");
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            Log.i(TAG, "Turning immersive mode mode on.");
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // Toggle hidden navigation, hidden status bar and sticky immersive mode.
        uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // XOR flips each bit. For example, if none of the three flags is set, all three become
        // set; a second call clears them again.
        uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);

    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        // Unregisters while the view is gone so a late download finish does not touch a destroyed
        // layout.
        FileDownloadController.INSTANCE.removeFileDownloadListener(this);
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String pName) {
        mName = pName;
    }


    private void processLoadedDocument() {
        String documentUrl;

        if (!mIsUrl) {
            documentUrl = mDocument.getDocument_file();
        } else {
            documentUrl = mPdfUrl;
        }

        // Only paths ending in exactly ".pdf" or ".PDF" pass; "report.Pdf", null, or the text
        // "null" are reported as a warning event and sent to errorHandling.
        if (documentUrl == null || documentUrl.equals("null") || !(documentUrl.endsWith(".pdf") || documentUrl.endsWith(".PDF"))) { // Safety Check
            Sentry.captureEvent(new Sentry.SentryEventBuilder()
                    .setLevel(Sentry.SentryEventLevel.WARNING)
                    .setMessage("Invalid Document " + documentUrl));
            errorHandling();
        } else {
          loadDocument();
          // A failed read or decryption leaves the array null, so this case also falls through to
          // a fresh download.
          if (mDocumentByteArray != null && mDocumentByteArray.length > 0) { //Document is cached
              showCachedDocument();
              if (!mIsUrl) {
                  Log.d(TAG, "*** Document " + this.mDocument.getDocument_name() + " loaded from file system ***");
              }
          } else {
              // The progress circle stays visible until the download callback calls
              // processLoadedDocument again.
              startDocumentRequest();
              if (!mIsUrl) {
                  Log.d(TAG, "*** Load Document " + this.mDocument.getDocument_name() + " from backend into file system ***");
              }
          }
        }
    }

    private void startDocumentRequest(){
        // Offline, no request is made and nothing else happens; the spinner remains until a later
        // resume.
        if (this.mMeaConnectionManager.isNetworkConnected()) {
            if (!mIsUrl) {
                FileDownloadController.INSTANCE.downloadFileFromCMS(mDocument.getDocument_file(), eFileType.DOCUMENT, true);
            } else {
                FileDownloadController.INSTANCE.downloadFileFromCMS(mPdfUrl, eFileType.DOCUMENT, true);
            }
        }
    }

    private void showCachedDocument() {
        loadingProgressCircle.setVisibility(View.GONE);
        pdfview.setVisibility(View.VISIBLE);
        enableBackButton();
        // Pages fit the screen width and scroll vertically from the first page, with annotations
        // not rendered.
        pdfview.fromBytes(mDocumentByteArray)
                .defaultPage(0)
                .enableSwipe(true)
                .enableDoubletap(true)
                .enableAnnotationRendering(false)
                .swipeHorizontal(false)
                .enableAntialiasing(true)
                .pageFitPolicy(FitPolicy.WIDTH)
                .load();

        enableRightMultiPurposeButton("Export", R.drawable.ic_share_24dp, new View.OnClickListener(){
            @Override
            public void onClick(View pView) {
                // Set before the temporary file is written, so it is already true if writing fails
                // or no reader is found.
                mBackFromPdfActivity = true;
                Intent target = new Intent(Intent.ACTION_VIEW);

                try {
                    // Each tap creates a new temp file, and only the last one is kept in mTempPdf
                    // for deletion in onDestroy.
                    mTempPdf = File.createTempFile("doc_", ".pdf", getContext().getCacheDir());
                    FileOutputStream fos = new FileOutputStream(mTempPdf);
                    fos.write(mDocumentByteArray);
                    fos.close();

                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared for the app, or this call throws.
                    Uri pdfUri = FileProvider.getUriForFile(
                            mActivity,
                            mActivity.getApplicationContext().getPackageName() + ".provider",
                            mTempPdf);

                    target.setDataAndType(pdfUri,"application/pdf");
                    // The read grant lets the external viewer open the content URI without file
                    // access of its own.
                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    PackageManager packageManager = mActivity.getPackageManager();
                    // Checks for a matching activity first, so startActivity is not called when no
                    // PDF viewer is installed.
                    List<ResolveInfo> list = packageManager.queryIntentActivities(target, 0);

                    if(list.size() > 0){
                        mActivity.startActivity(target);
                    } else {
                        Toast.makeText(mActivity, "No PDF-Reader installed", Toast.LENGTH_LONG).show();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Reads and decrypts the cached copy into mDocumentByteArray, creating the cache folder when
     * it is missing.
     */
    private void loadDocument() {
        String filePath;
        File documentFolder = new File(AppSettings.rootDir + "/CachedDocuments/");

        if (!documentFolder.exists()) {
            String[] requestedDirectories = new String[] {
                    "/" + "CachedDocuments" + "/"
            };
            int failedDirectoryCreation = ImageLoader.createDirs(AppSettings.rootDir, requestedDirectories);
            // createDirs returns the number of failures, so with one requested folder the logged
            // count is 1 minus that.
            int directoriesSuccessfullyCreated = requestedDirectories.length - failedDirectoryCreation;
            Log.d(TAG, directoriesSuccessfullyCreated + " External Directories Successfully Created");
        }

        // The cache file name is the String hashCode of the remote path or URL, so the same source
        // always maps to the same file.
        if (!mIsUrl) {
            filePath = AppSettings.rootDir + "/CachedDocuments/" + mDocument.getDocument_file().hashCode();
        } else {
            filePath = AppSettings.rootDir + "/CachedDocuments/" + mPdfUrl.hashCode();
        }

        File file = new File(filePath);

        if (file.exists()) {
            try {
                // Stored files are encrypted, so the raw bytes are passed through KeyczarHelper
                // before display.
                this.mDocumentByteArray = KeyczarHelper.getDecryptedByteArray(Utils.fileToByteArray(filePath));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KeyczarException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Rerunning the full processing means the newly downloaded file goes through the same
     * read-and-decrypt path as a cached one.
     */
    private void afterDocumentRequest() {
        //doing the same as if we just started the Fragment
        processLoadedDocument();
    }

    private void checkStateAndStartLoading() {

        // The views are looked up again on every resume so pdfview and the progress circle
        // always belong to the current layout.
        pdfview = (PDFView) mLayout.findViewById(R.id.pdfView);
        pdfview.setVisibility(View.GONE);

        loadingProgressCircle = (ProgressBar) mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.loadingProgressCircle);
        loadingProgressCircle.setVisibility(View.VISIBLE);


        // URL mode is checked first, matching the priority set in onCreate and onActivityCreated.
        if (this.mIsUrl) {
            if (!mBackFromPdfActivity) {
                // Screen tracking and the title update happen only on a normal load, not when
                // returning from the external viewer.
                mPiwikTracker.trackScreenView("document-detail/" + mPdfUrl, mPdfUrl, mActivity.getApplicationContext());
                setTitle(mPdfUrl);
                processLoadedDocument();
            } else {
                // Returning from an export closes this fragment rather than showing the PDF again.
                getFragmentManager().popBackStack();
            }
        } else if (this.mDocument != null) {
            if (!mBackFromPdfActivity) {
                mPiwikTracker.trackScreenView("document-detail/" + this.mDocument.getId(), this.mDocument.getDocument_name(), mActivity.getApplicationContext());
                setTitle(this.mDocument.getDocument_name());
                processLoadedDocument();
            } else {
                getFragmentManager().popBackStack();
            }
        } else {
            errorHandling();
        }
    }

    /**
     * Unregisters here because onResume does not re-add the back-button listener; only
     * onCreateView does.
     */
    @Override
    public void onPause() {
        mActivity.removeBackButtonListener(this);
        super.onPause();
    }

    @Override
    public void backButtonPressed() {
        // Restores the system bars before leaving if landscape had hidden them.
        if (mLandscape) {
            toggleHideBar();
            mLandscape = false;
        }
        mActivity.removeBackButtonListener(this);
        super.handleBackButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only one identifier is saved, with the database id taking precedence over the URL.
        if (mDocumentId != -1) {
            outState.putLong("documentId", mDocumentId);
        } else {
            if (mPdfUrl != null && !mPdfUrl.isEmpty()) {
                outState.putString("pdfUrl", mPdfUrl);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the mode from saved state, overriding whatever onCreate read from the
        // arguments.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("documentId")) {
                long docId = savedInstanceState.getLong("documentId");
                this.mDocument = DatabaseController.getDaoSession().getDocumentDao().load(docId);
                mDocumentId = docId;
            } else if (savedInstanceState.containsKey("pdfUrl")) {
                mPdfUrl = savedInstanceState.getString("pdfUrl");
                mIsUrl = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the last exported copy from the cache directory when the fragment is destroyed.
        if (mTempPdf != null && mTempPdf.exists()) {
            mTempPdf.delete();
        }
        super.onDestroy();
    }

    @Override
    public void fileDownloadIsFinished() {
        afterDocumentRequest();
    }
}
