/*
 * Renders a page of content elements, delivered as a JSON array, into native Android views stacked
 * in a scrolling column. The constructor builds a ScrollView inside the given container, with a
 * padded vertical LinearLayout in it, and works out a usable width and a 16:9 height.
 * generateContent then sorts the elements and hands each one to an add method chosen by its type,
 * and each of those appends its views to that column. Button, image, video and map views get click
 * handlers that push fragments onto the main view, start external intents or use deep-link
 * navigation. Maps use either a WebView bridged through a JavaScript interface or a Google Maps
 * fragment that is attached once its container is on screen.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.comparators.CustomPageComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.CachedPdfFragment;
import net.caldetra.mea.view.fragments.MapFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.PictureFragment;
import net.caldetra.mea.view.fragments.TouchableMapFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;
import net.caldetra.mea.view.fragments.YoutubeWebFragment;
import net.caldetra.mea.view.fragments.videoPlayer.VideoPlayerFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericContentGenerator {
    /**
     * Both ids start as the sentinel "-1". The page id is taken once, from the first sorted
     * element, while the element id changes with each element; both go into the labels passed to
     * text formatting and link handling.
     */
    private String mPageId          = "-1";
    private String mPageElementId   = "-1";

    private GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    private MeaColor mColors = MeaColor.getInstance();

    /**
     * Set once in the constructor: the content width inside the horizontal padding, and the height
     * that gives it a 16:9 ratio. Images, videos and maps are all sized from these two values.
     */
    private int mUsableWidth;
    private int mCorrespondingHeight;

    /**
     * mContainer is the inner column that all elements are added to. mRootView is the container
     * passed in, and it is kept only so it can be searched when choosing a free view id for a map.
     */
    private LinearLayout mContainer;
    private LinearLayout mRootView;

    /**
     * Every fragment transaction in this class runs through this manager, and all of them replace
     * or add into R.id.mainView or a generated map container.
     */
    private FragmentManager mFragmentManager;
    private Activity mActivity;

    private float mDensity;

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Builds the view scaffold right away, so the generator must be created before generateContent
     * is called. The container gets a new ScrollView added as a child each time a generator is
     * built on it.
     */
    public GenericContentGenerator(LinearLayout container, Activity activity){
        mActivity           = activity;

        Controller cont = Controller.getInstance();
        // The fragment manager comes from the Controller's current activity, not from the activity
        // passed in, so both need to refer to the same screen for transactions to reach the layout
        // being built.
        mFragmentManager = cont.getCurrentActivity().getSupportFragmentManager();
        mDensity = AppSettings.density;

        mRootView = container;

        FrameLayout.LayoutParams scrollViewParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );

        // The ScrollView fills its parent and holds one child, the padded column, which lets pages
        // that are taller than the screen scroll.
        ScrollView mScrollView = new ScrollView(mActivity);
        mScrollView.setLayoutParams(scrollViewParams);

        container.addView(mScrollView);

        float mPaddingInPixel   = mActivity.getResources().getDimension(R.dimen.activity_horizontal_margin);
        // The usable width is the screen width minus padding on both sides. For example, a 1080 px
        // screen with 48 px padding leaves 984 px.
        float mLayoutWidthInPixel = AppSettings.screenWidth - (2 * mPaddingInPixel);

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // The padding is applied on all four sides, so the space between elements and the screen
        // edges matches the margin used for the width calculation.
        mContainer = new LinearLayout(mActivity);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setLayoutParams(mParams);
        mContainer.setPadding(   (int) mPaddingInPixel,    (int) mPaddingInPixel,
                (int) mPaddingInPixel,    (int) mPaddingInPixel );

        mUsableWidth = (int)mLayoutWidthInPixel;
        // 0.5625 is 9/16, which gives a 16:9 box. With a width of 984 px, 984 * 0.5625 = 553.5,
        // and the int cast truncates this to 553 px.
        mCorrespondingHeight = (int) (mUsableWidth * 0.5625);

        mScrollView.addView(mContainer);
    }

    /**
     * Parses the array, sorts it with CustomPageComparator and renders the elements in that order.
     * A malformed top-level entry (bad JSON, no page_element_content, no type, or no page_id on
     * the first element) throws into the outer catch, which stops all remaining elements from
     * rendering. An error inside an add method is caught in that method and skips only that one
     * element.
     */
    public void generateContent(String JSON) {

        try {
            JSONArray jsonArray= new JSONArray(JSON);
            List<JSONObject> list = new ArrayList<>();

            // getJSONObject throws if any entry is not an object, and because that happens before
            // sorting, nothing at all gets rendered in that case.
            for (int i=0; i<jsonArray.length();i++) {
                list.add(jsonArray.getJSONObject(i));
            }

            // Use the provided comparator to sort
            Collections.sort(list, new CustomPageComparator());
            
            for (JSONObject obj : list){
                JSONObject object = obj.getJSONObject("page_element_content");

                // The page id is set only while it still equals "-1", so it keeps the value from
                // the first element for as long as this generator lives, including across later
                // generateContent calls.
                if (this.mPageId.equals("-1")){
                    this.mPageId = obj.getString("page_id");
                }
                // optString falls back to "-1", so an element without an id still gets a label and
                // does not keep the previous element's id.
                this.mPageElementId = obj.optString("page_element_id", "-1");

                // A type that matches no case is skipped without any output, and the loop goes on
                // to the next element.
                switch (object.getString("type")){
                    case "vertical_spacing":
                        addVerticalSpacingElement(object);
                        break;
                    case "headline":
                        addHeadlineElement(object);
                        break;
                    case "text":
                        addTextElement(object);
                        break;
                    case "image":
                        addImageElement(object);
                        break;
                    case "video":
                        addVideoElement(object);
                        break;
                    case "map":
                        addMapElement(object);
                        break;
                    case "push_button":
                        addButtonElement(object);
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the inner column is cleared. The ScrollView stays in the root container, and this
     * generator can be filled again with generateContent.
     */
    public void freeMemoryOfGenerator(){
        this.mContainer.removeAllViews();
    }

    // Module rendering functions

    private void addVerticalSpacingElement(JSONObject object) {
        try {
            String spacing = object.getString("vertical_spacing_value");
            // The value is read as a string, parsed as an integer number of dp and scaled to
            // pixels. For example, "20" at density 2.0 gives an empty view 40 px tall. A
            // non-integer value such as "20.5" makes Integer.valueOf throw, and no spacer is
            // added.
            int mSpacingInt = (int) (Integer.valueOf(spacing) * mDensity);

            int height = mSpacingInt;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            View line = new View(mActivity);
            line.setLayoutParams(params);

            this.mContainer.addView(line);
        } catch (Exception e){
        }
    }
    
    private void addTextElement(JSONObject object){
        try {
            String textContent = object.getString("text_content");
            // The label built from the page and element ids goes along with the text into
            // Utils.prepareContent. The same label is given to the link handler below.
            CharSequence content = Utils.prepareContent(
                    textContent, "PageId " + this.mPageId + " | ElementId " + this.mPageElementId);
            LinearLayout.LayoutParams sicParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            MeaLightTextView textView = new MeaLightTextView(mActivity);
            textView.setText(content);
            textView.setTextColor(mColors.getFontColor());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mActivity.getResources().getDimension(R.dimen.mainTextSize));
            textView.setLinkTextColor(mColors.getCorporateLinkColor());
            // LinkToWebView takes over link taps in the text, and it is given the fragment manager
            // plus labels naming the page, the element and the current convention.
            textView.setMovementMethod(new LinkToWebView(
                    this.mFragmentManager,
                    "CustomPage",
                    "PageId " + this.mPageId + " | ElementId " + this.mPageElementId,
                    "ConventionId: " + this.mGlobalPreferences.getCurrentConventionString()));
            textView.setLayoutParams(sicParams);
            textView.disableColorChange();

            this.mContainer.addView(textView);
        } catch (Exception e) {
        }
    }
    private void addHeadlineElement(JSONObject object) {
        try {
            String headLineContent = object.getString("headline_content");
            // Headlines differ from text elements in a few ways: prepareContent is called with no
            // id label, a larger size and a bold typeface are used, and disableColorChange is not
            // called.
            CharSequence headLineTextContent = Utils.prepareContent(headLineContent);

            LinearLayout.LayoutParams sicParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            MeaLightTextView textView = new MeaLightTextView(mActivity);
            textView.setText(headLineTextContent);
            textView.setTextColor(mColors.getFontColor());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mActivity.getResources().getDimension(R.dimen.detailsDescriptionTextSize));
            textView.setTypeface(TypeFaces.bold);
            textView.setLinkTextColor(mColors.getCorporateLinkColor());
            textView.setMovementMethod(new LinkToWebView(
                    this.mFragmentManager,
                    "CustomPage",
                    "PageId " + this.mPageId + " | ElementId " + this.mPageElementId,
                    "ConventionId: " + this.mGlobalPreferences.getCurrentConventionString()));
            textView.setLayoutParams(sicParams);

            this.mContainer.addView(textView);
        } catch (Exception e) {
        }
    }
    private void addButtonElement(JSONObject object){
        try {
            String title = object.getString("button_title");
            String link = object.getString("button_link");
            boolean isExtern = object.getBoolean("button_extern");
            boolean isOutline = object.getBoolean("button_outline");

            // The lowercase copy is used only for matching prefixes and suffixes in buttonClick.
            // The link in its original case is kept so that case-sensitive URLs can still be
            // opened.
            final String link_check = link.toLowerCase();

            int buttonHeightInPx = (int) mActivity.getResources().getDimension(R.dimen.buttonHeight);
            // dp values are turned into pixels with the display density: a 1 dp inner padding, 7
            // dp vertical margins and 5 dp horizontal text padding. At density 3.0 these become 3,
            // 21 and 15 px.
            final int buttonPadding = (int) (1 * mDensity);
            final int buttonMargin = (int) (7 * mDensity);
            final int textPadding = (int) (5 * mDensity);

            LinearLayout.LayoutParams buttonStyle = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    buttonHeightInPx
            );
            buttonStyle.setMargins(0, buttonMargin, 0, buttonMargin);
            LinearLayout buttonContainer = new LinearLayout(mActivity);
            buttonContainer.setOrientation(LinearLayout.VERTICAL);
            buttonContainer.setLayoutParams(buttonStyle);
            buttonContainer.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            buttonContainer.setGravity(Gravity.CENTER);

            buttonContainer.setBackgroundResource(R.drawable.button_container_round_edges);
            // The container is tinted with the corporate color. Its 1 dp padding leaves that color
            // showing around the inner text view as a thin border.
            buttonContainer.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

            AccessibilityHelper.Companion.setViewButtonRole(buttonContainer);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            // An outline button sets its title in the corporate color on a view tinted with the
            // plain background color, so only the 1 dp edge of the container shows the corporate
            // fill. A filled button tints both layers with the corporate color and uses the
            // contrast color for its text.
            if (isOutline){
                MeaRegularTextView button = new MeaRegularTextView(mActivity);
                button.setGravity(Gravity.CENTER);
                button.setPadding(textPadding, 0, textPadding, 0);
                button.setText(title);
                button.setTextColor(mColors.getCorporateBackgroundColor());
                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setSingleLine(true);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mActivity.getResources().getDimension(R.dimen.detailsDescriptionTextSize));
                button.setLayoutParams(params);
                button.setBackgroundResource(R.drawable.button_round_edges);
                button.getBackground().setColorFilter(mColors.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                button.disableColorChange();

                buttonContainer.setContentDescription(title);
                buttonContainer.addView(button);
            } else {
                MeaLightTextView button = new MeaLightTextView(mActivity);
                button.setGravity(Gravity.CENTER);
                button.setPadding(textPadding, 0, textPadding, 0);
                // Only a filled button parses its title as HTML, for both the shown text and the
                // content description. An outline button shows the raw title string.
                button.setText(Html.fromHtml(title));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mActivity.getResources().getDimension(R.dimen.detailsDescriptionTextSize));
                button.setTextColor(mColors.getCorporateContrastColor());
                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setSingleLine(true);
                button.setLayoutParams(params);
                button.setBackgroundResource(R.drawable.button_round_edges);
                button.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                button.disableColorChange();

                buttonContainer.setContentDescription(Html.fromHtml(title));
                buttonContainer.addView(button);
            }

            // The lambda captures both forms of the link plus the extern flag, so a tap is handled
            // by buttonClick using the values read when the element was built.
            buttonContainer.setOnClickListener(view -> buttonClick(link_check, link, isExtern));
            this.mContainer.addView(buttonContainer);
        } catch (Exception e){
        }
    }

    private void addImageElement(JSONObject object) {
        try {
            final String pictureTitle = object.getString("image_title");
            boolean galleryMode = object.getBoolean("image_gallery_mode");
            String subUrlSource = object.getString("image_src");
            final String pictureLink = object.getString("image_link");

            final StringBuilder sourceBuilder = new StringBuilder();
            // The image URL is the endpoint base URL followed directly by image_src, with no
            // separator added, so image_src has to carry any leading slash that is needed.
            sourceBuilder.append(Endpoints.INSTANCE.getC_BASE_URL());
            sourceBuilder.append(subUrlSource);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    mUsableWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            ImageView view = new ImageView(mActivity);
            view.setLayoutParams(params);
            // CENTER with adjustViewBounds inside a fixed width lets the view height follow the
            // aspect ratio of the loaded image.
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setAdjustViewBounds(true);

            // An image with no title is kept out of accessibility focus, and a titled one is
            // announced by its title.
            if (pictureTitle == null || pictureTitle.isEmpty()){
                AccessibilityHelper.Companion.blockFocus(view);
            } else {
                view.setContentDescription(pictureTitle);
            }

            // Gallery mode always opens the full image in PictureFragment on a tap and ignores
            // image_link.
            if (galleryMode){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureFragment mPictureFragment = new PictureFragment(sourceBuilder.toString(), pictureTitle);
                        mFragmentManager.beginTransaction().replace(R.id.mainView, mPictureFragment).addToBackStack("PICTURE").commit();
                    }
                });
            } else {
                // A JSON null read with getString comes back as the text "null", so this check
                // means no click handler is attached when no link is given.
                if (!pictureLink.equals("null")){
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (pictureLink.endsWith(".pdf")) {
                                mFragmentManager.beginTransaction().replace(R.id.mainView, CachedPdfFragment.newInstance(-1L, pictureLink)).addToBackStack("DOCUMENT").commit();
                            } else if (pictureLink.startsWith(mActivity.getString(R.string.custom_schema))) {
                                ViewController viewController = ViewController.getInstance();
                                viewController.deepLinkNavigation(pictureLink);
                            } else if (pictureLink.contains("https://")) {
                                mFragmentManager.beginTransaction().replace(R.id.mainView, new WebViewFragment(pictureLink, true)).addToBackStack("WEB_VIEW").commit();
                            } else {
                                try {
                                    Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pictureLink)));
                                } catch (ActivityNotFoundException e) {
                                    Utils.showNoActivityFound();
                                }
                            }
                        }
                    });
                }
            }

            this.mContainer.addView(view);

            // The view is added to the column before loading starts, so the placeholder is visible
            // right away. dontTransform keeps the image as it is, and dontAnimate stops the swap
            // from placeholder to image from being animated.
            Glide.with(mActivity)
                    .load(sourceBuilder.toString())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.imageplaceholder)
                            .dontTransform()
                            .dontAnimate())
                    .into(view);
        } catch (Exception e) {
        }
    }

    private void addMapElement(JSONObject object){
        try {
            String zoomAsString = object.getString("map_zoom_factor");
            // A decimal comma is changed to a dot before parsing, so a zoom of "13,5" is read as
            // 13.5.
            zoomAsString = zoomAsString.replace(",", ".");
            final float zoom = Float.valueOf(zoomAsString);
            final String locationName = object.getString("map_location_name");

            String latAsString = object.getString("map_lat");
            float latAsFloat = Float.valueOf(latAsString);

            String lonAsString = object.getString("map_lon");
            float lonAsFloat = Float.valueOf(lonAsString);

            final LatLng currentAddress = new LatLng(latAsFloat, lonAsFloat);

            // The platform flag picks the renderer. BlackBerry builds get a WebView map and all
            // others get the native Google Maps fragment, with the same name, zoom and coordinates
            // passed to both.
            if (AppSettings.isBlackBerryOS) {
                mapBlackBerry(zoom, locationName, currentAddress);
            } else {
                mapNative(locationName, zoom, currentAddress);
            }
        } catch (Exception e) {
        }
    }

    private void addVideoElement(JSONObject object){
        try {
            final String videoTitle = object.getString("video_title");
            final String subUrlSrcMP4 = object.getString("video_src_mp4");
            final String youtubeId = object.getString("video_youtube_id");
            final String posterImageSrc = object.getString("video_poster_image");

            // Like images, the poster URL is the base URL followed directly by the poster path,
            // with no separator added.
            StringBuilder sourceBuilder = new StringBuilder();
            sourceBuilder.append(Endpoints.INSTANCE.getC_BASE_URL());
            sourceBuilder.append(posterImageSrc);

            ImageView view = new ImageView(mActivity);
            RelativeLayout playButtonContainer = new RelativeLayout(mActivity);

            playButtonContainer.setContentDescription(videoTitle);
            view.setContentDescription(videoTitle);

            // An empty title blocks accessibility focus on both the poster and its container;
            // otherwise both are described by the title.
            if (videoTitle == null || videoTitle.isEmpty()){
                AccessibilityHelper.Companion.blockFocus(view);
                AccessibilityHelper.Companion.blockFocus(playButtonContainer);
            } else {
                playButtonContainer.setContentDescription(videoTitle);
                view.setContentDescription(videoTitle);
            }

            // With a poster, the image is loaded into a 16:9 box and a play icon is centered above
            // it. Without one, the box is filled black and shows a play icon itself, and a second
            // play icon is laid over it.
            if (!posterImageSrc.equals("null")){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        mUsableWidth,
                        mCorrespondingHeight
                );
                view.setLayoutParams(params);
                view.setScaleType(ImageView.ScaleType.CENTER);

                // Glide is asked for at most a square of the usable width and fits the image
                // inside it. The view's 16:9 box and CENTER scale type then decide what part is
                // shown.
                Glide.with(mActivity)
                        .load(sourceBuilder.toString())
                        .apply(new RequestOptions()
                                .fitCenter()
                                .override(mUsableWidth, mUsableWidth))
                        .into(view);

                // Create the play button with the correct resource
                ImageView btnOverlay = new ImageView(mActivity);

                LinearLayout.LayoutParams containerParamsWithPoster = new LinearLayout.LayoutParams(
                        mUsableWidth,
                        mCorrespondingHeight
                );

                btnOverlay.setLayoutParams(containerParamsWithPoster);
                btnOverlay.setScaleType(ImageView.ScaleType.CENTER);

                btnOverlay.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_button));

                // The container for the Play button and the Video image
                RelativeLayout.LayoutParams childParamsWithPoster = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // The play icon is centered over the poster.
                childParamsWithPoster.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                playButtonContainer.addView(view);
                // The overlay is added second with its own RelativeLayout params, which replace
                // the LinearLayout params set on it earlier, so it is drawn on top and centered in
                // the container.
                playButtonContainer.addView(btnOverlay, childParamsWithPoster);
            } else {
                // Style with placeholder image
                LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
                        mUsableWidth,
                        mCorrespondingHeight
                );
                view.setLayoutParams(viewLayoutParams);
                // The black background shows in the parts of the 16:9 box that the centered play
                // icon does not cover.
                view.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
                view.setImageResource(R.drawable.play_button);
                view.setScaleType(ImageView.ScaleType.CENTER);

                ImageView btnOverlay = new ImageView(mActivity);

                LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(
                        mUsableWidth,
                        mCorrespondingHeight
                );

                btnOverlay.setLayoutParams(playParams);
                btnOverlay.setScaleType(ImageView.ScaleType.CENTER);

                btnOverlay.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_button));

                btnOverlay.setScaleType(ImageView.ScaleType.CENTER);

                // The container for the Play button and the Video image
                RelativeLayout.LayoutParams playButtonParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                playButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                playButtonContainer.addView(view);
                playButtonContainer.addView(btnOverlay, playButtonParams);
            }

            // Click to open video
            if (!subUrlSrcMP4.equals("null")){
                // The click listener goes on the image view, not the container. The mp4 URL is
                // built only at tap time, from the base URL plus video_src_mp4, and then played as
                // a stream.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder sBuilder = new StringBuilder();
                        sBuilder.append(Endpoints.INSTANCE.getC_BASE_URL());
                        sBuilder.append(subUrlSrcMP4);

                        Uri uri = Uri.parse(sBuilder.toString());
                        VideoPlayerFragment fragment;

                        fragment = VideoPlayerFragment.newInstanceForStream(uri, videoTitle);
                        mFragmentManager.beginTransaction().replace(R.id.mainView, fragment).addToBackStack("VIDEO").commit();
                    }
                });
            }

            // setOnClickListener replaces any listener set before, so when an element has both an
            // mp4 source and a YouTube id, a tap plays the YouTube video.
            if (!youtubeId.equals("null")){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Check if Blackberry
                        MeaFragment fragment;
                        // BlackBerry builds embed YouTube in a web fragment sized to the usable
                        // box, and other builds use the shared video player fragment.
                        if (!AppSettings.isBlackBerryOS) {
                            fragment = VideoPlayerFragment.newInstanceForYoutube(youtubeId, videoTitle);
                        } else {
                            fragment = new YoutubeWebFragment(mUsableWidth, mCorrespondingHeight, youtubeId);
                        }

                        mFragmentManager.beginTransaction().replace(R.id.mainView, fragment).addToBackStack("VIDEO").commit();
                    }
                });
            }
            // The container is appended even when neither source is set, and in that case it shows
            // a poster or placeholder that does nothing when tapped.
            this.mContainer.addView(playButtonContainer);
        } catch (Exception e) {
        }
    }

    /**
     * Private help functions!
     */
    private void mapBlackBerry(final float zoom, final String locationName, final LatLng currentAddress){
        // Shows the map inside a WebView instead of the Google Maps library.

        // Another layer to make the map clickable!
        FrameLayout mapOverlay = new FrameLayout(mActivity);
        // Styling
        LinearLayout.LayoutParams overLayParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // The overlay fills its WebView parent and catches taps so they open the full map fragment
        // instead of reaching the embedded page.
        mapOverlay.setLayoutParams(overLayParams);
        // Function
        mapOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen map always opens at zoom 13, whatever zoom the element gives;
                // that zoom is used only for the embedded preview.
                MapFragment mapFragment = new MapFragment(currentAddress, locationName, 13f);
                mFragmentManager.beginTransaction().replace(R.id.mainView, mapFragment)
                        .addToBackStack("MAPS").commit();
            }
        });

        WebView mapView = new WebView(mActivity);
        // Styling for the webView
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mUsableWidth,
                mCorrespondingHeight
        );
        mapView.setLayoutParams(params);
        // Functional things
        mapView.getSettings().setJavaScriptEnabled(true);
        // The map page is loaded from the app's bundled assets, and it needs JavaScript turned on
        // to run.
        mapView.loadUrl("file:///android_asset/html/maps.html");
        // The bridge is exposed to the page as window.android, and the page calls mapLoaded on it
        // to receive its coordinates and name.
        mapView.addJavascriptInterface(new JavaScriptInterface(mapView, currentAddress, locationName, zoom), "android");

        // The overlay is added as a child of the WebView itself, so it sits on top of the rendered
        // page.
        mapView.addView(mapOverlay);
        this.mContainer.addView(mapView);
    }

    /**
     * Adds a placeholder container to the column right away, then attaches a Google Maps fragment
     * into it only once it is on screen. A transparent overlay on top turns taps into opening the
     * full map.
     */
    private void mapNative(final String locationName, final float zoom, final LatLng currentAddress){
        // Setup to show the map!
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                mUsableWidth,
                mCorrespondingHeight
        );
        final RelativeLayout mapOverlay = new RelativeLayout(mActivity);
        // Styling
        mapOverlay.setLayoutParams(rlp);
        // With alpha at zero the overlay cannot be seen but still receives clicks, so the static
        // map underneath acts as a single button.
        mapOverlay.setAlpha(0.0f);
        mapOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapFragment mapFragment = new MapFragment(currentAddress, locationName, 13f);
                mFragmentManager.beginTransaction()
                        .replace(R.id.mainView, mapFragment)
                        .addToBackStack("MAPS")
                        .commit();
            }
        });

        // The fragment transaction adds the map by container id, so each map on the page needs an
        // id that no other view in the activity is using.
        final int GENERATED_ID = findUnusedMapContainerId();

        final RelativeLayout mapWrapperView = new RelativeLayout(mActivity);
        mapWrapperView.setId(GENERATED_ID);
        mapWrapperView.setLayoutParams(rlp);
        mapWrapperView.setClickable(false);
        mapWrapperView.addView(mapOverlay);

        // The wrapper is added before the fragment exists, so the column keeps the map's slot and
        // 16:9 size while it waits to be shown.
        mContainer.addView(mapWrapperView);

        final TouchableMapFragment mapFragment = new TouchableMapFragment();

        // The Handler is tied to the looper of the thread that builds the content, so retries run
        // on that same thread.
        final Handler mHandler = new Handler();
        Runnable mShowMapRunnable = new Runnable() {
            @Override
            public void run() {
                // The fragment is added only while the wrapper is visible on screen and the
                // fragment has not been added yet, because a transaction needs a container view
                // that it can find.
                boolean mapViewReady = mapWrapperView.isShown();
                boolean mapFragmentReady = !mapFragment.isAdded();

                if (mapViewReady && mapFragmentReady){
                    mFragmentManager.beginTransaction()
                            .add(GENERATED_ID, mapFragment, String.valueOf(GENERATED_ID))
                            .commit();

                    // The camera jumps to the marker at the element's zoom, and the zoom is then
                    // animated to the same level. Gestures are turned off so the map cannot be
                    // panned and taps go to the overlay.
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            MarkerOptions marker = new MarkerOptions().position(currentAddress).title(locationName);

                            googleMap.addMarker(marker);
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentAddress, zoom));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
                            googleMap.getUiSettings().setAllGesturesEnabled(false);

                            // The map fragment's view is added to the wrapper after the overlay,
                            // so the overlay has to be raised again or the map would cover it and
                            // swallow taps.
                            mapOverlay.bringToFront();
                        }
                    });
                } else {
                    // If either condition fails, the check runs again after one second. This
                    // repeats until the fragment is added, and it stops only then.
                    mHandler.postDelayed(this, 1000);
                }
            }
        };

        // The first check runs at once, so a map whose slot is already on screen gets its fragment
        // without waiting.
        mShowMapRunnable.run();
    }

    /**
     * Starts at a reserved resource id and moves up past ids already found in the column, then the
     * root container, then the whole activity, each in turn. Each map on a page gets a higher id
     * because earlier wrappers are already in the column.
     */
    private int findUnusedMapContainerId() {
        int generatedId = R.id.generatedCustomPageMap;

        while (mContainer.findViewById(generatedId) != null) generatedId++;
        while (mRootView .findViewById(generatedId) != null) generatedId++;
        while (mActivity .findViewById(generatedId) != null) generatedId++;

        return generatedId;
    }

    /**
     * Checks run in order, and all of them use the lowercase copy: tel:, then a .pdf suffix, then
     * mailto:, then the custom schema, then any other link that is not empty. An empty link does
     * nothing. For example, "Docs/Guide.PDF" matches the .pdf case, and the intent keeps the
     * original case.
     */
    private void buttonClick(String link_check, String link, boolean isExtern){
        if (!link_check.equals("") && link_check.startsWith("tel:")){
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // For dialing, the URI is built from the lowercased link, which turns a prefix like
            // "TEL:" into the lowercase scheme.
            intent.setData(Uri.parse(link.toLowerCase()));
            mActivity.startActivity(intent);
        } else if (!link_check.equals("") && link_check.endsWith(".pdf")){
            // A PDF link is passed to an external viewer app. If no app can open it, a notice
            // dialog is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e){
                showNoActivityFound();
            }
        } else if (!link_check.equals("") && link_check.startsWith("mailto:")) {
            // SENDTO with a mailto: URI opens an email app. The whole address is lowercased before
            // it is handed over.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(link.toLowerCase()));
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e){
                showNoActivityFound();
            }
        } else if (!link_check.equals("") && link_check.startsWith(mActivity.getString(R.string.custom_schema))){
            String[] divider = link_check.split("://");
            if (divider.length > 1){
                ViewController viewController = ViewController.getInstance();
                viewController.deepLinkNavigation(divider[1]);
            }
        } else if (!link_check.equals("")){
            if (link.contains("https://")){
                if (!isExtern){
                    this.mFragmentManager.beginTransaction().replace(R.id.mainView, new WebViewFragment(link, true)).addToBackStack("WEB_VIEW").commit();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    try {
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e){
                        showNoActivityFound();
                    }
                }
            } else {
                try {
                    // Any other link, such as plain http or an unknown scheme, goes to an
                    // ACTION_VIEW intent started from the Controller's current activity. If no app
                    // can take it, a notice is shown.
                    Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    Utils.showNoActivityFound();
                }
            }
        }
    }

    /**
     * Configures the shared dialog helper's title, message and OK button with localized strings,
     * then creates the dialog and shows it.
     */
    private void showNoActivityFound(){
        MeaDialogHelper.get().setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
        MeaDialogHelper.get().setMessage(L.get(LKey.ALERT_MSG_NO_CONTENT));
        MeaDialogHelper.get().setPositiveButton(L.get(LKey.GENERAL_BTN_OK));
        MeaDialogHelper.createDialog(null).show();
    }

    /**
     * Holds the map position, name and zoom for one WebView map, so the page can fetch them and
     * trigger navigation intents through the methods marked as callable from JavaScript.
     */
    private class JavaScriptInterface {
        /**
         * This class is used to communicate with the WebView going on in the BlackBerry mode!
         */

        private WebView mWebView;

        private LatLng mCurrentAddress;
        private String mLocationName;
        private float mZoom;

        public JavaScriptInterface(WebView webview, LatLng currentAddress, String locationName, float zoom){
            mWebView            = webview;
            mCurrentAddress     = currentAddress;
            mZoom               = zoom;
            mLocationName       = locationName;
        }

        /**
         * Called by the page once its script has loaded. WebView runs bridge methods off the UI
         * thread, so the calls back into the page are posted to the UI thread.
         */
        @JavascriptInterface
        public void mapLoaded(){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Escape the name so it stays inside the JavaScript string literal
                    String escapedName = mLocationName.replace("\\", "\\\\").replace("'", "\\'");
                    // Locale.ENGLISH keeps the decimal point a dot on every device locale, and the
                    // zoom is cut to an int, so 13.7 becomes 13. Backslashes are escaped before
                    // quotes; reversing that order would double the backslashes added for quotes.
                    // For example, Hall 'B' becomes Hall \'B\'.
                    mWebView.loadUrl(String.format(Locale.ENGLISH, "javascript:initMap(%.5f, %.5f, %d, '%s');", mCurrentAddress.latitude, mCurrentAddress.longitude, (int) mZoom, escapedName));
                    // The size adjustment runs after initMap, because the map is created by that
                    // first call.
                    mWebView.loadUrl("javascript:adjustMapSize()");
                }
            });
        }

        /**
         * Opens a maps directions URL with the location as destination, built from the raw double
         * values. startActivity is not wrapped here, so a missing handler is not caught.
         */
        @JavascriptInterface
        public void directionButtonClick(){
            Intent intent = new Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" +
                            mCurrentAddress.latitude + ","
                            + mCurrentAddress.longitude)
            );
            mActivity.startActivity(intent);
        }

        @JavascriptInterface
        public void mapButtonClick(){
            // Builds a geo: URI centered on the location, with the same coordinates as the query
            // and the location name in parentheses as the pin label, all at five decimals with a
            // dot separator.
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(String.format(
                            Locale.ENGLISH,
                            "geo:%.5f,%.5f?q=%.5f,%.5f(%s)",
                            mCurrentAddress.latitude,
                            mCurrentAddress.longitude,
                            mCurrentAddress.latitude,
                            mCurrentAddress.longitude,
                            mLocationName
                    )));
            mActivity.startActivity(intent);
        }
    }
}
