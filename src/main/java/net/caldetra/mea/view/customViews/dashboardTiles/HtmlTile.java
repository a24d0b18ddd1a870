/*
 * Builds a dashboard tile that previews a web page. The item's JSON goes to the DashboardData
 * instance, whose title, colours, flags and URLs configure a title label and a WebView that cannot
 * be scrolled by dragging. A custom WebViewClient switches between a progress circle, the loaded
 * page under a click overlay, and a reload prompt, using an error flag that each page start
 * resets. Session identifiers travel as an X-SESSION header on same-host loads, or as a query
 * parameter added by appendSession. Tapping a loaded tile sends its target URL to a deep link, an
 * in-app fragment or an external app.
 */
package net.caldetra.mea.view.customViews.dashboardTiles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HtmlTile extends RelativeLayout {
    private static final String TAG = HtmlTile.class.getSimpleName();
    private Context mContext;
    private DashboardData mDashboardData;

    /**
     * Each constructor stores the context and DashboardData instance before calling inflateLayout,
     * which runs before any subclass field initializers.
     */
    public HtmlTile(Context context) {
        super(context);
        mDashboardData = DashboardData.getInstance();
        mContext = context;
        inflateLayout();
    }

    public HtmlTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDashboardData = DashboardData.getInstance();
        mContext = context;
        inflateLayout();
    }

    public HtmlTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDashboardData = DashboardData.getInstance();
        mContext = context;
        inflateLayout();
    }

    public HtmlTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDashboardData = DashboardData.getInstance();
        mContext = context;
        inflateLayout();
    }

    /**
     * Must add to this view the layout with the title, web view, progress, reload and overlay
     * views, because generateHtmlTile finds them on this view.
     */
    public abstract void inflateLayout();

    public HtmlTile generateHtmlTile(DashboardItems dashboardItems) {
        JSONObject jsonObject;
        try {
            // A malformed data string throws JSONException here, skipping all setup; the exception
            // is only printed and the tile is still returned.
            jsonObject = new JSONObject(dashboardItems.getData());
            mDashboardData.setData(jsonObject);

            String title = mDashboardData.getTitle();
            int titleColor = mDashboardData.getTitleColor();
            int tileBackgroundColor = mDashboardData.getTitleBackgroundColor();

            String viewUrl = mDashboardData.getViewUrl();
            // Each flag is on only for the exact string "yes"; any other value, such as "Yes",
            // turns it off.
            boolean viewSession = mDashboardData.getViewSesssion().equals("yes");

            String fullUrl = mDashboardData.getUrl();
            boolean extern = mDashboardData.getExtern().equals("yes");
            boolean session = mDashboardData.getSession().equals("yes");

            setBackgroundColor(tileBackgroundColor);
            MeaRegularTextView htmlTitle = findViewById(R.id.htmlTitle);
            final WebView webView = findViewById(R.id.htmlWebView);
            final LinearLayout webViewLayout = findViewById(R.id.htmlWebViewLayout);
            ProgressBar loadingProgressCircle = findViewById(net.caldetra.mea.swjobmesse.R.id.loadingProgressCircle);
            RelativeLayout reloadLayout = findViewById(R.id.reloadLayout);
            ImageView reloadIcon = findViewById(R.id.reloadIcon);
            MeaRegularTextView reloadText = findViewById(R.id.reloadText);
            RelativeLayout clickOverlay = findViewById(R.id.clickOverlay);

            // The title is hidden when it is empty or holds the literal text "null".
            if(!title.isEmpty() && !title.equals("null")){
                htmlTitle.setText(title);
                htmlTitle.setTextColor(titleColor);
                htmlTitle.getBackground().setColorFilter(tileBackgroundColor, PorterDuff.Mode.SRC_ATOP);
                htmlTitle.setVisibility(VISIBLE);
            } else {
                htmlTitle.setVisibility(INVISIBLE); //Use invisible instead of gone to keep bottom padding
            }


            // Without a preview URL the web view is never configured or loaded, and the click
            // overlay never gets a listener.
            if(viewUrl != null && !viewUrl.isEmpty()){
                //Enable JavaScript
                webView.getSettings().setJavaScriptEnabled(true);
                // Always load from the network, never from the cache
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setDatabaseEnabled(true);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                // The host is read before any session query is appended to viewUrl, and links
                // followed inside the page are compared against it.
                final String viewHost = Uri.parse(viewUrl).getHost();

                webView.setWebViewClient(new WebViewClient(){
                    // Set by onReceivedError and cleared by onPageStarted, so onPageFinished can
                    // tell whether the load that just finished failed.
                    boolean mError = false;

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        String host = Uri.parse(url).getHost();
                        // Links to another host, or where either host can't be parsed, load
                        // without headers. Returning true in both branches means this client
                        // always performs the load itself.
                        if (viewHost == null || host == null || !viewHost.equalsIgnoreCase(host)) {
                            view.loadUrl(url);
                            return true;
                        }
                        Map<String, String> headers = new HashMap<>();
                        // The header carries the session identifier, or the device UUID when the
                        // identifier is empty. This checks the identifier itself, while
                        // appendSession checks the login state.
                        if (UserPreferences.INSTANCE.getSessionIdentifier().isEmpty()) {
                            headers.put("X-SESSION", GlobalPreferences.getInstance().getUUID());
                        } else {
                            headers.put("X-SESSION", UserPreferences.INSTANCE.getSessionIdentifier());
                        }
                        view.loadUrl(url, headers);
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        mError = false;
                        loadingProgressCircle.setVisibility(VISIBLE);
                        reloadLayout.setVisibility(GONE);
                        webViewLayout.setVisibility(INVISIBLE);
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // After an error, the finish callback leaves the reload prompt showing
                        // instead of revealing the page.
                        if (!mError){
                            webViewLayout.setVisibility(VISIBLE);
                            loadingProgressCircle.setVisibility(GONE);
                            reloadLayout.setVisibility(GONE);
                            clickOverlay.setVisibility(VISIBLE);

                            clickOverlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(fullUrl != null && !fullUrl.isEmpty()){
                                        if (fullUrl.startsWith(getResources().getString(R.string.custom_schema))){
                                            // If fullUrl starts with the app-specific schema, then build a AppLink
                                            ViewController.getInstance().deepLinkNavigation(fullUrl);
                                        } else if(fullUrl.contains("https://")) {
                                            // The session query is added only when the item's
                                            // session flag is "yes"; e.g. a URL ending "page"
                                            // becomes "page?session=" plus the identifier.
                                            String appendUrl = session ? appendSession(fullUrl) : fullUrl;
                                            ViewController.getInstance().changeFragment(appendUrl, extern, false, true);
                                        } else {
                                            Intent linkIntent;
                                            try {
                                                // The intent opens fullUrl, not the loaded page url.
                                                linkIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(fullUrl));
                                                (Controller.getInstance().getCurrentActivity()).startActivity(linkIntent);
                                            } catch (ActivityNotFoundException e) {
                                                Utils.showNoActivityFound();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Hiding the overlay keeps taps on a failed tile from opening its target,
                        // and the reload icon and text take the tile colour.
                        mError = true;
                        loadingProgressCircle.setVisibility(GONE);
                        clickOverlay.setVisibility(GONE);
                        webViewLayout.setVisibility(INVISIBLE);
                        reloadLayout.setVisibility(VISIBLE);
                        reloadIcon.getDrawable().setColorFilter(tileBackgroundColor, PorterDuff.Mode.SRC_ATOP);
                        reloadText.setTextColor(tileBackgroundColor);
                        reloadText.setText(L.get(LKey.DASHBOARD_LBL_RELOAD));
                        reloadLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reloading fires onPageStarted again, which clears mError and
                                // shows the progress circle until the next finish or error.
                                webView.reload();
                            }
                        });
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                });

                // For disable scroll
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only move events are consumed, which blocks drag scrolling; down and up
                        // events return false and pass through.
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // use this code to disable vertical scroll
                            return true;
                        }
                        return false;
                    }
                });

                // Headers stay empty unless viewSession is set. In that case the URL gets the
                // session query and the request gets the X-SESSION header, using the same
                // identifier-or-UUID fallback as in-page links.
                Map<String, String> headers = new HashMap<>();
                if (viewSession) {
                    viewUrl = appendSession(viewUrl);

                    if (UserPreferences.INSTANCE.getSessionIdentifier().isEmpty()) {
                        headers.put("X-SESSION", GlobalPreferences.getInstance().getUUID());
                    } else {
                        headers.put("X-SESSION", UserPreferences.INSTANCE.getSessionIdentifier());
                    }
                }
                webView.loadUrl(viewUrl, headers);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    private String appendSession(String fullUrl){
        String session;

        // Logged-in users get their session identifier and everyone else gets the device UUID, so
        // the appended value is never chosen by the empty-identifier check.
        if (UserManager.INSTANCE.isLoggedIn()) {
            session = UserPreferences.INSTANCE.getSessionIdentifier();
        } else {
            session = GlobalPreferences.getInstance().getUUID();
        }

        // A URL that already has a query gets "&session=", otherwise "?session="; e.g. "list?a=1"
        // becomes "list?a=1&session=" plus the value, and "list" becomes "list?session=" plus it.
        if (fullUrl.contains("?")){
            fullUrl += "&session=";
        } else {
            fullUrl += "?session=";
        }
        return fullUrl + session;
    }
}
