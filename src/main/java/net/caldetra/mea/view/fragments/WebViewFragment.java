/*
 * Shows a web page inside the app's fragment navigation and drives a SAML login from it. A
 * constructor or initDeepLinkParams sets mLastURL and calls init, which builds the WebViewClient
 * and WebChromeClient. onCreateView attaches them to the WebView, and onStart configures it and
 * then either loads mLastURL with an X-SESSION header or restores the state that onPause saved
 * into mWebViewBundle. Each link the client sees is pushed onto mHistory, which backButtonPressed
 * and controlBackButtonVisibility read to choose between in-page back and the toolbar's back or
 * menu button. A login callback URL stores the decoded refresh token, clears cookies, recovers the
 * session, fetches the profile and then switches to the splash screen.
 */
package net.caldetra.mea.view.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.WhiteListEntryDao;
import net.caldetra.mea.network.SessionRecoveryImpl;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.network.core.RestClient;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaDialogHelper;
import net.caldetra.mea.util.PermissionHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.profile.ProfileController;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registers itself with the activity as the back-button listener in onStart and unregisters in
 * onDestroyView, so back presses reach backButtonPressed only while the view exists.
 */
public class WebViewFragment extends MeaFragment implements BackButtonListener {
    private final String TAG = WebViewFragment.class.getSimpleName();

    /**
     * Static, so every instance shares one name: setName on one fragment changes what getName, and
     * so the title set in onStart, returns for all of them.
     */
    private static String mName;
    /**
     * Null until the first onPause; once set, onStart restores the saved WebView state instead of
     * loading mLastURL again.
     */
    private Bundle mWebViewBundle;

    /**
     * Holds the terms dialog until it is approved, so onResume can show it again after onPause
     * dismissed it.
     */
    private Dialog mDialog;
    private boolean mFromDashboard;
    private String mRefreshToken = "";
    /**
     * Decides the toolbar button when mHistory holds one or zero entries; with more entries the
     * back button is always shown.
     */
    private boolean mBackButtonEnabled = false;
    /**
     * Checked in shouldOverrideUrlLoading to accept the login callback only when this page was
     * opened on the authenticate endpoint.
     */
    private String mLastURL;
    private LinkToWebView.WebViewNotifier webViewNotifier;
    private WebView mWebView;
    private WebViewClient mWebViewClient;
    /**
     * Prefix of the login callback URL; the text after it is the URL-encoded refresh token.
     */
    private static final String SAMLAuth = "callback:saml/";
    /**
     * Gets one entry per navigation passed to shouldOverrideUrlLoading, except the login callback,
     * and loses one on each in-page back step.
     */
    private List<String> mHistory;
    /**
     * Set by initDeepLinkParams so onStart can skip its own whitelist lookup.
     */
    private boolean mWhiteListed = false;

    /**
     * Kept together with the origin so onRequestPermissionsResult can answer the prompt after the
     * runtime permission dialog closes.
     */
    private GeolocationPermissions.Callback mGeoLocationCallback;
    private String mGeoLocationOrigin;
    private WebChromeClient mWebChromeClient;

    /**
     * aUrl must be non-null because it is trimmed. init runs here so the clients exist before
     * onCreateView attaches them.
     */
    public WebViewFragment(String aUrl, boolean aBackButton, LinkToWebView.WebViewNotifier aWebViewNotifier){
        webViewNotifier = aWebViewNotifier;
        mLastURL = aUrl.trim();
        mBackButtonEnabled = aBackButton;

        init();
    }

    public WebViewFragment(String aUrl, boolean aBackButton) {
        mLastURL = aUrl.trim();
        mBackButtonEnabled = aBackButton;

        init();
    }

    /**
     * Leaves mLastURL and both clients null. The URL then comes from initDeepLinkParams or
     * onActivityCreated, and onCreateView builds the clients if they are still missing.
     */
    public WebViewFragment() {}

    /**
     * Counts whitelist rows whose URL equals aUrl exactly, so "u?a=1" does not match an entry "u".
     * A null URL returns false without querying.
     */
    private boolean isWhiteListed(String aUrl) {
        return aUrl != null && DatabaseController.getDaoSession()
                .getWhiteListEntryDao()
                .queryBuilder()
                .where(WhiteListEntryDao.Properties.Url.eq(aUrl))
                .buildCount()
                .count() > 0;
    }

    private String[] resolveContentType(String aContentTypeString) {
        // splits the Content-Type header into mime type and encoding

        String[] re = new String[2];
        if (!aContentTypeString.contains(";")) {
            re[0] = aContentTypeString;
        } else {
            re[0] = aContentTypeString.split(";")[0];
            re[1] = aContentTypeString.split(";")[1];
        }

        Log.w(TAG, "content-type " + re[0] + ";" + re[1]);
        return re;
    }

    /**
     * Builds both clients anew on every call. Only the pair attached in onCreateView is active on
     * the WebView.
     */
    private void init() {
        mWebViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView aWebView, String aUrl) {
                hideSmallSpinner();
                super.onPageFinished(aWebView, aUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView aWebView, String aUrl) {
                // The login callback is taken only in the web view the login flow opened.
                if(aUrl.startsWith(SAMLAuth) && mLastURL.startsWith(Endpoints.INSTANCE.getC_BASE_URL() + Endpoints.AUTHENTICATE)){

                    // For example "callback:saml/abc%3D" gives "abc%3D", which decodes to the
                    // token "abc=".
                    String token = aUrl.replace(SAMLAuth, "");
                    try {
                        mRefreshToken = URLDecoder.decode(token, "UTF-8");
                        // The token is saved here right away and saved again by
                        // startProfileRequest once the profile arrives.
                        UserPreferences.INSTANCE.setRefreshToken(mRefreshToken);

                        //drop old cookies
                        clearCookies();

                        startSessionRecovery();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other navigation is recorded so back presses can step through the web
                    // history first.
                    mHistory.add(aUrl);
                    controlBackButtonVisibility();
                }
                // The base implementation returns false, so the WebView goes on loading the URL
                // itself in both branches.
                return super.shouldOverrideUrlLoading(aWebView, aUrl);
            }
        };

        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String aOrigin, GeolocationPermissions.Callback aCallback) {
                mGeoLocationCallback = aCallback;
                mGeoLocationOrigin = aOrigin;

                // Location is a runtime permission only from API 23. Below that it is granted at
                // install time, so the origin is allowed at once without being retained.
                if(Build.VERSION.SDK_INT >= 23 ){
                    if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mGeoLocationCallback.invoke(mGeoLocationOrigin, true, false);
                    } else {
                        // The answer arrives in onRequestPermissionsResult, which invokes the
                        // stored callback.
                        new PermissionHelper().requestLocationPermission(WebViewFragment.this);
                    }
                } else {
                    mGeoLocationCallback.invoke(mGeoLocationOrigin, true, false);
                }
            }
        };
    }

    /**
     * From API 22 the cookies are removed asynchronously and then flushed to storage. Older
     * versions must wrap the removal in a CookieSyncManager start, stop and sync cycle.
     */
    private void clearCookies() {
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(mActivity);
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    private void startSessionRecovery() {
        // On success the profile is fetched; on failure a server-error toast is shown. Both
        // lambdas return null to satisfy the callbacks' return type.
        SessionRecoveryImpl.INSTANCE.trySamlSessionRecovery(() -> {
            startProfileRequest(); return null;
        }, () -> {
            Toast.makeText(mActivity, L.get(LKey.ALERT_MSG_SERVER_ERROR_2), Toast.LENGTH_SHORT).show();
            return null;
        });
    }

    private void startProfileRequest() {
        // Only the success path is handled, because the error callback is null. It marks the user
        // as staying logged in, saves the token and replaces this fragment with the splash screen.
        ProfileController.INSTANCE.fetchGlobalProfile(()->{
            Toast.makeText(mActivity, "Logged In", Toast.LENGTH_LONG).show();
            UserPreferences.INSTANCE.setStayLogged(true);
            UserPreferences.INSTANCE.setRefreshToken(mRefreshToken);
            mViewController.changeFragment(SplashScreenFragment.newInstance(true), false, false);
            return null;
        }, null);
    }

    private WebResourceResponse interceptRequest(WebView aWebView, String aUrl, WebResourceRequest aWebResourceRequest) {
        Log.e(TAG, "interceptRequest " + aUrl);
        OkHttpClient okHttpClient = RestClient.INSTANCE.getClient().httpClient;

        Request.Builder builder = new Request.Builder();
        if (aWebResourceRequest != null) {
            Map<String, String> lHeaders = aWebResourceRequest.getRequestHeaders();

            if (lHeaders != null) {
                for (Map.Entry headerEntry : lHeaders.entrySet()) {
                    builder.addHeader((String) headerEntry.getKey(), (String) headerEntry.getValue());
                }
            }

            String lMethod = aWebResourceRequest.getMethod();
            switch (lMethod) {
                case "POST":
                case "DELETE":
                case "OPTIONS":
                    // these methods are loaded as GET as well
                default:
                    Log.w(TAG, "is default get");
                    builder.get();
                    break;
            }
        }
        builder.get();

        builder.url(aUrl);
        Call call = okHttpClient.newCall(builder.build());

        if (!call.isExecuted()) {
            Response lResponse = null;
            try {
                lResponse = call.execute();

                if (lResponse.isSuccessful()) {
                    inputStream = lResponse.body().byteStream();
                    String[] contentType = resolveContentType(lResponse.header("Content-Type"));
                    return new WebResourceResponse(contentType[0], contentType[1], inputStream);
                } else {
                    Log.e(TAG, "request failed with " + lResponse.code());
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        Log.e(TAG, "already executed!");
        return null;
    }

    private InputStream inputStream = null;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer,
                             Bundle aSavedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Recreated with each view, so back-navigation counting starts from zero every time the
        // view is rebuilt.
        mHistory = new ArrayList<>();

        mActivity.setFragmentForCustomActivityResult(this);
        View lWebView = aInflater.inflate(R.layout.webview_fragment, aContainer, false);
        mWebView = lWebView.findViewById(R.id.meaWebView);
        // The clients are null when the no-argument constructor was used without a deep link, or
        // after onDestroyView cleared them.
        if (mWebViewClient == null) {
            init();
        }
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        // The spinner stays until onPageFinished hides it.
        showSmallSpinner();

        if(getArguments() != null && getArguments().getBoolean("showPopup", false)){
            MeaRegularTextView lTextView = new MeaRegularTextView(mActivity);
            lTextView.setTextColor(mColors.getFontColor());
            lTextView.setTextSize(14);

            // "%@" becomes the approval button label, and the app's custom scheme is inserted
            // before every "://" so the links in the text use that scheme.
            String lContent = L.get(LKey.LOGIN_LBL_TERMS_MESSAGE)
                    .replace("%@", L.get(LKey.GENERAL_BTN_APPROVAL))
                    .replace("://", getResources().getString(R.string.custom_schema) + "://");

            lContent += "<br/><br/>" + L.get(LKey.LOGIN_LBL_POLICY_MESSAGE).replace("://", getResources().getString(R.string.custom_schema) + "://");
            CharSequence text = Utils.prepareContent(lContent);

            lTextView.setText(text);
            lTextView.setMovementMethod(new LinkToWebView(getFragmentManager()));
            lTextView.setLinkTextColor(mColors.getCorporateLinkColor());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, (int) Utils.convertDpToPixel(8));
            lTextView.setLayoutParams(layoutParams);

            new MeaDialogHelper()
                    .setTitle(L.get(LKey.GENERAL_LBL_APPROVAL))
                    .setPositiveButton(L.get(LKey.GENERAL_BTN_APPROVAL))
                    .setNegativeButton(L.get(LKey.GENERAL_BTN_DECLINE))
                    .setContentView(lTextView);
            mDialog = MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
                @Override
                public void onPositiveButtonClicked() {
                    // Recording acceptance and clearing mDialog stops onResume from showing the
                    // dialog again.
                    mGlobalPreferences.setSamlTermsAccepted(true);
                    mDialog = null;
                }

                @Override
                public void onNegativeButtonClicked() {
                    // Declining acts like a back press, so it either steps back in the web history
                    // or leaves the page.
                    backButtonPressed();
                }
            });
            mDialog.show();
        }
        return lWebView;
    }

    @Override
    public boolean initDeepLinkParams(String aDeeplinkString) {
        Log.d(TAG, "resolve deeplink");
        try{
            String[] splitUrl = aDeeplinkString.split("/");
            if(splitUrl.length == 5){
                String url = URLDecoder.decode(splitUrl[4], "UTF-8");
                String name = URLDecoder.decode(splitUrl[3], "UTF-8");
                boolean lWhiteListed = isWhiteListed(url);

                // auth deeplink
                if (splitUrl[2].equals("auth")) {
                    // Sends the user's session identifier only if the user is logged in and the
                    // URL is whitelisted; otherwise it sends the device UUID.
                    String id = UserManager.INSTANCE.isLoggedIn() && lWhiteListed
                            ? UserPreferences.INSTANCE.getSessionIdentifier()
                            : GlobalPreferences.getInstance().getUUID();

                    StringBuilder builder = new StringBuilder();
                    builder.append(url);
                    // The separator depends on an existing query, so "u?a=1" becomes
                    // "u?a=1&session=<id>" and "u" becomes "u?session=<id>".
                    if (url.contains("?")) {
                        builder.append("&session=");
                    } else {
                        builder.append("?session=");
                    }
                    builder.append(id);

                    url = builder.toString();
                }
                mLastURL = url;
                mWhiteListed = lWhiteListed;
                // Rebuilds the clients so they read the new mLastURL, and sets the name that
                // onStart uses as the title.
                init();
                setName(name);
                return true;
            } else {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // PIWIK
        mPiwikTracker.trackScreenView("web-view", mLastURL, mActivity.getApplicationContext());

        getView().setBackgroundColor(mColors.getBackgroundColor());
        Bundle lArguments = getArguments();
        if (lArguments != null) {
            // When set, backButtonPressed never steps back inside the web history.
            mFromDashboard = lArguments.getBoolean("fromDashboard");
        }

        // The slide-out menu stays off while the page is shown; onDestroyView turns it back on
        // only when a current convention string exists.
        mViewController.setSlideOutMenuEnabled(false);
        enableMenuButton();
        mActivity.setBackButtonListener(this);
        setTitle(getName());

        // init webview
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        // geolocation
        mWebView.getSettings().setGeolocationDatabasePath(mActivity.getFilesDir().getPath());
        // CSS / jscript / database
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        String newUA="Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
        mWebView.getSettings().setUserAgentString(newUA);

        if (mWebViewBundle == null) {

            Map<String, String> headers = new HashMap<>();

            // Sends the user's session identifier only when it is non-empty and the URL is
            // whitelisted, either by the deep-link flag or by a database lookup. Otherwise it
            // sends the device UUID. The header goes only with this first request.
            if (UserPreferences.INSTANCE.getSessionIdentifier().isEmpty()
                    || !(mWhiteListed || isWhiteListed(mLastURL))){
                headers.put("X-SESSION", GlobalPreferences.getInstance().getUUID());
            } else {
                headers.put("X-SESSION", UserPreferences.INSTANCE.getSessionIdentifier());
            }

            mWebView.loadUrl(mLastURL, headers);
        } else {
            // After a pause the saved history and page are restored, so the session header is not
            // sent again.
            mWebView.restoreState(mWebViewBundle);
        }

        controlBackButtonVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.resumeTimers();
        if(mDialog != null){
            mDialog.show();
        }
    }

    @Override
    public void backButtonPressed() {
        // In-page back needs a recorded history, a fragment not opened from the dashboard and a
        // WebView that can go back. Otherwise the activity handles the press.
        if(mHistory.size() > 0 && !mFromDashboard && mWebView.canGoBack()){
            mWebView.goBack();
            // Pops one entry for each goBack so that the history count and the button visibility
            // stay in step.
            mHistory.remove(mHistory.size()-1);
            controlBackButtonVisibility();
        } else {
            mActivity.handleBackButton();
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        if(!mGlobalPreferences.getCurrentConventionString().isEmpty()){
            mViewController.setSlideOutMenuEnabled(true);
        }
        mActivity.removeBackButtonListener(this);
        // Clearing the client makes the next onCreateView call init again instead of reusing a
        // client bound to the destroyed view.
        mWebView.destroy();
        mWebViewClient = null;
        hideSmallSpinner();
        if(webViewNotifier != null){
            // Tells whoever opened this page through a link that the web view has closed.
            webViewNotifier.closedWebView();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // State is saved on every pause, which makes the next onStart restore the page instead of
        // reloading it.
        mWebViewBundle = new Bundle();
        mWebView.saveState(mWebViewBundle);

        if(mDialog != null){
            // Only dismissed; the reference stays so that onResume shows the same dialog again.
            mDialog.dismiss();
        }
        // pauseTimers pauses JavaScript timers for all WebViews in the process, and onResume
        // undoes it with resumeTimers.
        mWebView.pauseTimers();
        super.onPause();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * With more than one entry it always shows back. With one entry it shows back or the menu
     * according to mBackButtonEnabled. With none it shows back only when enabled and otherwise
     * leaves the button unchanged.
     */
    private void controlBackButtonVisibility(){
        if(mHistory.size() > 1) {
            enableBackButton();
        } else if (mHistory.size() == 1 && mBackButtonEnabled){
            enableBackButton();
        } else if (mHistory.size() == 1 && !mBackButtonEnabled){
            enableMenuButton();
        } else if (mBackButtonEnabled){
            enableBackButton();
        }
    }

    @Override
    public void onRequestPermissionsResult(int aRequestCode, String[] aPermissions, int[] aGrantResults) {
        // On a denial the prompt is refused and a toast is shown only when a rationale should be
        // shown. An empty result array falls to the else branch and grants the permission.
        if(aGrantResults.length > 0 && aGrantResults[0] != PackageManager.PERMISSION_GRANTED)	{
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                mGeoLocationCallback.invoke(mGeoLocationOrigin, false, false);
                Toast.makeText(mActivity, R.string.permission_location_deny, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Grants the location request and retains the grant.
            mGeoLocationCallback.invoke(mGeoLocationOrigin, true, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle aOutState) {
        super.onSaveInstanceState(aOutState);
        // Saved only for a non-empty URL. onActivityCreated reads both values back.
        if (mLastURL != null && !mLastURL.isEmpty()) {
            aOutState.putString("lastURL", mLastURL);
            aOutState.putBoolean("backbutton", mBackButtonEnabled);
        }
    }

    @Override
    public void onActivityCreated(Bundle aSavedInstanceState) {
        super.onActivityCreated(aSavedInstanceState);
        // After recreation this client records every navigation and updates mLastURL with it, and
        // it has no branch for the login callback.
        if(aSavedInstanceState != null){
            mLastURL = aSavedInstanceState.getString("lastURL");
            mBackButtonEnabled = aSavedInstanceState.getBoolean("backbutton");
            mWebViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView aWebView, String aUrl) {
                    hideSmallSpinner();
                    super.onPageFinished(aWebView, aUrl);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView aWebView, String aUrl) {
                    mLastURL = aUrl;
                    mHistory.add(mLastURL);
                    controlBackButtonVisibility();
                    return super.shouldOverrideUrlLoading(aWebView, aUrl);
                }
            };
        }
    }
}
