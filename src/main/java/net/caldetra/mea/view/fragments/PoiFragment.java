/*
 * Shows the floor-plan image of one POI layer in a zoomable TileView, with a marker for each POI
 * and a legend that lists the same POIs. onCreateView reads the layer id and tab flag from the
 * arguments and loads the layer and its POIs from the database. onStart builds the legend and, if
 * the fragment is visible, places the image; if the image file is not cached yet, a download is
 * started, and fileDownloadIsFinished runs addPoiImage again. Legend items and markers are kept in
 * two maps keyed by POI id, so a tap on one can open or highlight the other, and mOpenPoi holds
 * the single marker whose label is expanded. The image and every marker position are shifted by
 * BITMAP_BORDER on each side. On phones the legend is a bottom sheet the user drags, with a
 * dimming overlay behind it. With accessibility on, no markers are created and legend items open
 * their reference directly.
 */
package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qozix.tileview.TileView;
import com.qozix.tileview.geom.FloatMathHelper;
import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.markers.MarkerLayout;
import com.qozix.tileview.tiles.Tile;
import com.qozix.tileview.widgets.ZoomPanLayout;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.refac.FileDownloadController;
import net.caldetra.mea.controll.refac.FileDownloadListener;
import net.caldetra.mea.controll.refac.eFileType;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.PoiQueries;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.model.greenDao.Poi;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaDialogHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.ImageActivity;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.exhibitors.detail.ExhibitorDetailFragment;

/**
 * Registered with FileDownloadController in onStart and removed in onDestroy, so a finished
 * download can rebuild the plan while the fragment exists.
 */
public class PoiFragment extends MeaFragment implements FileDownloadListener {

    private static final String TAG = "PoiFragment";
    private View mLayout;
    /**
     * File URI of the cached plan image, passed to TileView as the data of its only detail level.
     */
    private Uri mImageUri;
    /**
     * Cache path of the plan image, set in addPoiImage and read by BitmapProviderGlide, so it must
     * be set before the tile view asks for a bitmap.
     */
    private StringBuilder mImagePath;
    /**
     * Stays null until the cached image exists; the legend click handler checks it before touching
     * markers.
     */
    private TileView mPoiImage;
    private RelativeLayout mLegendLayout;
    private List<Poi> mPOIList;
    private PoiLayer mPoiLayer;
    private ProgressBar mLoadingBar;
    private View mOpenPoi; // marker which is open atm. (the item layout)
    private boolean mTabBar = false; //false:  Show Title Bar; true: Show Tab Bar
    /**
     * Zero means the resting position has not been captured yet; the first ACTION_DOWN on the
     * legend stores it, and every close animates back to it.
     */
    private float mViewYPosition = 0; // initial y position of the legend layout
    /**
     * Cleared just before the open marker is closed in code, so that close does not schedule a
     * zoom back to scale 1; the close handler sets it back to true at its end.
     */
    private boolean mMakeCloseAnimation = true; // for direct marker clicks
    /**
     * Minus one means no POI was requested by deeplink; otherwise it holds the id of the POI whose
     * marker opens once the plan is shown.
     */
    private long mPoiFromDeeplink = -1;
    /**
     * Toggled by the floating button; markers keep their layout slot when hidden because INVISIBLE
     * is used, not GONE.
     */
    private boolean mPoiVisible = true; //used to toggle poi marker visibility

    /**
     * Margin in pixels added on every side of the plan. At a density of 3 this is 450 px, so a
     * 1000 px wide layer becomes 1000 + 2 * 450 = 1900 px wide.
     */
    private int BITMAP_BORDER = (int) Utils.convertDpToPixel(150);
    /**
     * Bordered plan size, set in onCreateView from the layer size and used for the tile view size,
     * its detail level and the initial centering.
     */
    private int LAYER_WIDTH = 0, LAYER_HEIGHT = 0;

    /**
     * Filled in generateLegendLayout; a marker's click handlers use it to find the legend item
     * they should highlight.
     */
    private HashMap<Long, View> mLegendMap = new HashMap<>(); //pairs poi ids with legend items
    /**
     * Filled in addPoiPoints; the legend click handler and the visibility button go through it to
     * reach the markers.
     */
    private HashMap<Long, View> mMarkerMap = new HashMap<>(); //pairs poi ids with markers

    /**
     * These three must stay compile-time constants (final fields with literal values), because the
     * click handlers use them as switch case labels.
     */
    private final String DEEPLINK = "deeplink";
    private final String EXHIBITOR = "exhibitor";
    private final String ROOM = "room";

    @Override
    public void fileDownloadIsFinished() {
        addPoiImage();
    }

    public PoiFragment() {
    }

    /**
     * The two argument keys written here are the ones onCreateView reads back.
     */
    public static PoiFragment newInstance(long layerId, boolean tabBar){
        PoiFragment poiFragment = new PoiFragment();
        Bundle bundle = new Bundle();

        bundle.putLong("LAYER_ID", layerId);
        bundle.putBoolean("TAB_VISIBLE", tabBar);
        poiFragment.setArguments(bundle);

        return poiFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*** LAYOUT ***/
        mLayout = inflater.inflate(R.layout.poi_fragment, container, false);
        // mColors and mDaoSession are inherited from MeaFragment and must be ready before
        // onCreateView runs.
        mLayout.setBackgroundColor(mColors.getBackgroundColor());
        mLoadingBar = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.loadingProgressCircle);

        /*** ARGUMENTS / DB REQUESTS ***/
        long poiLayerId = 0; // because of the if check. If bundle is null, a poi_layer cant be fetched anyway.
        if(getArguments() != null){
            // Without arguments the id stays 0 and the flag stays false; the lookups below then
            // run with id 0.
            poiLayerId = getArguments().getLong("LAYER_ID", 0);
            mTabBar =  getArguments().getBoolean("TAB_VISIBLE", false);
        }
        mPOIList = PoiQueries.getInstance().getPoiForLayer(poiLayerId);
        // loadDeep fetches the layer with its related entities; the width, height and image read
        // later all come from this object.
        mPoiLayer = mDaoSession.getPoiLayerDao().loadDeep(poiLayerId);

        // Both dimensions get BITMAP_BORDER added on each side, which matches the bitmap
        // addBitmapBorder builds and the offset added to each marker's position.
        LAYER_WIDTH = mPoiLayer.getWidth().intValue() + 2* BITMAP_BORDER;
        LAYER_HEIGHT = mPoiLayer.getHeight().intValue() + 2* BITMAP_BORDER;
        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The legend is built before the image, so mLegendMap already holds every POI id by the
        // time any marker can be tapped.
        generateLegendLayout();

        // Only a fragment the user can see builds the plan; the download listener can build it
        // later.
        if(getUserVisibleHint()) {
            addPoiImage();
        }
        FileDownloadController.INSTANCE.setFileDownloadListener(this);
        this.offlineDataListener = true;
         // Full sensor rotation is allowed so that turning to landscape reaches
         // onConfigurationChanged, which opens the image activity.
         mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        // The tutorial dialog is shown only while the preference returns true, and
        // setOpenPoiTutorial is called before the dialog is built.
        if(mGlobalPreferences.getOpenPoiTutorial()) {
            mGlobalPreferences.setOpenPoiTutorial();
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_poi_tutorial, null, false);
            MeaRegularTextView pinchToZoomText = view.findViewById(R.id.pinchToZoomText);
            MeaRegularTextView showHideText = view.findViewById(R.id.showHideText);
            pinchToZoomText.setTextColor(mColors.getFontColor());
            pinchToZoomText.setText(L.get(LKey.POI_LBL_TUTORIAL_PINCH_ZOOM));
            showHideText.setTextColor(mColors.getFontColor());
            showHideText.setText(L.get(LKey.POI_LBL_TUTORIAL_SHOW_HIDE));

            MeaDialogHelper.get().setContentView(view).setTitle(L.get(LKey.POI_LBL_TUTORIAL_HEADLINE)).setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE));
            // The dialog is built from the settings chained on MeaDialogHelper.get() in the line
            // above, so that line must run first.
            MeaDialogHelper.createDialog(null).show();
        }
    }

    private void generateLegendLayout() {
        // Tablets show the legend in a tinted scroll view; phones show a draggable sheet whose two
        // arrow halves are tinted with the link color.
        mLegendLayout = mLayout.findViewById(R.id.legendLayout);

        if(Utils.isTablet(mActivity)){
            View legendScrollView = mLayout.findViewById(R.id.legendScrollView);
            legendScrollView.setBackgroundColor(mColors.getLighterBackgroundColor());
        } else {
            View left = mLegendLayout.findViewById(R.id.left);
            View right = mLegendLayout.findViewById(R.id.right);
            left.getBackground().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            right.getBackground().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        }

        MeaRegularTextView legendLabel = mLayout.findViewById(R.id.legendLabel);
        legendLabel.setText(L.get(LKey.POI_LBL_LEGEND));
        legendLabel.setTextColor(mColors.getLighterFontColor());

        final LinearLayout container = mLayout.findViewById(R.id.legendContainer);
        // onStart can run again when the user comes back to the fragment, so old items are removed
        // first; mLegendMap entries are overwritten by id.
        container.removeAllViews();

        for (final Poi current : mPOIList) {
            final View item = mActivity.getLayoutInflater().inflate(R.layout.item_poi_legend, container, false);
            RelativeLayout poiItemLabel = item.findViewById(R.id.poiItemLabel);
            MeaRegularTextView poiName = item.findViewById(R.id.poiName);
            MeaRegularTextView poiTextLabel = item.findViewById(R.id.labelText);
            MeaIcoMoonTextView poiIconLabel= item.findViewById(R.id.labelIcon);

            // The label background is a layer list: the layer with id cooperateBackground gets the
            // POI color and the lighterBackground layer gets the fill color.
            LayerDrawable layerDrawable = (LayerDrawable) poiItemLabel.getBackground();
            GradientDrawable cooperateBackground = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.cooperateBackground);
            GradientDrawable background = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.lighterBackground);

            // A non-empty color must be a string Color.parseColor accepts, such as #RRGGBB;
            // otherwise parseColor throws IllegalArgumentException. The same rule holds everywhere
            // a POI color is parsed.
            if (Utils.hasContent(current.getColor())) {
                cooperateBackground.setColor(Color.parseColor(current.getColor()));
            } else {
                cooperateBackground.setColor(mColors.getCorporateLinkColor());
            }
            background.setColor(mColors.getLighterBackgroundColor());
            item.setBackgroundColor(mColors.getLighterBackgroundColor());

            // With accessibility on, the labels, the sheet and the plan are kept from taking
            // focus, so a screen reader reads each legend item as one unit.
            if (AccessibilityHelper.Companion.isAccessibilityEnabled(mActivity)) {
                AccessibilityHelper.Companion.blockFocus(poiTextLabel);
                AccessibilityHelper.Companion.blockFocus(poiIconLabel);
                AccessibilityHelper.Companion.blockFocus(mLegendLayout);
                if(!Utils.isTablet(mActivity)){
                    AccessibilityHelper.Companion.blockFocus(mLayout.findViewById(R.id.overlay));
                }

                AccessibilityHelper.Companion.blockFocus(mLayout.findViewById(R.id.poiImage));
                // Make whole legend item clickable and set content descriptions
                if(Utils.hasContent(current.getReference())){
                    // Only items with a reference get a description and a click action; other
                    // items stay plain text for the reader.
                    if (current.getType().equals(DEEPLINK)) {
                        item.setContentDescription(current.getName() + ", " + L.get(LKey.POI_LBL_OPEN_DEEPLINK));
                    } else if (current.getType().equals(ROOM)) {
                        item.setContentDescription(current.getName() + ", " + L.get(LKey.POI_LBL_OPEN_DEEPLINK));
                    } else {
                        item.setContentDescription(current.getName() + ", " + L.get(LKey.POI_LBL_OPEN_EXHIBITOR));
                    }
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Types other than the three constants do nothing. For EXHIBITOR the
                            // reference must be a number, or Long.valueOf throws
                            // NumberFormatException.
                            switch (current.getType()) {
                                case DEEPLINK: // open deeplink
                                    mViewController.deepLinkNavigation(current.getReference());
                                    break;
                                case EXHIBITOR: // open exhibitor detail
                                    mViewController.changeFragment(ExhibitorDetailFragment.newInstance(Long.valueOf(current.getReference())), true, true,false);
                                    break;
                                case ROOM: // open room
                                    // The room reference is URL-encoded and appended as the last
                                    // path segment of the agenda deeplink, so names with spaces or
                                    // slashes stay in one segment.
                                    String roomDeeplink = Utils.generateDeeplink("agenda/all/all/0/1/0/0/1/room/" + URLEncoder.encode(current.getReference()));
                                    mViewController.deepLinkNavigation(roomDeeplink);
                                    break;
                            }
                        }
                    });
                }
            } else {
                // Without accessibility, a legend tap shows the marker even if markers are hidden,
                // then triggers its pin click, which zooms to it, expands its label and highlights
                // this item.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mPoiImage != null) {
                            mMarkerMap.get(current.getId()).setVisibility(View.VISIBLE);
                            mMarkerMap.get(current.getId()).findViewById(R.id.pinDetailLayout).callOnClick();
                            if (!Utils.isTablet(mActivity)) {
                                // On phones the sheet slides back to its resting position and the
                                // overlay fades out, so the opened marker is not covered.
                                mLegendLayout.animate().y(mViewYPosition).setDuration(250).start();
                                manipulateLegendArrow(eArrowDirection.UP);
                            }
                            hightlightLegendItem(container, item, current.getColor());
                            if (!Utils.isTablet(mActivity)) {
                                animateOverlay(false);
                            }
                        }
                    }
                });
            }

            // A label longer than three characters is read as a hexadecimal code point for the
            // icon font. For example "e900" parses to 59648 and is shown as that single character;
            // "A1" is shown as text. A long label that is not hex makes parseInt throw
            // NumberFormatException.
            if (current.getLabel().length() > 3) { // its a hex value of an icon
                poiIconLabel.setVisibility(View.VISIBLE);
                poiTextLabel.setVisibility(View.GONE);

                if (Utils.hasContent(current.getColor())) {
                    poiIconLabel.setTextColor(Color.parseColor(current.getColor()));
                } else { // no color from API, so use default cooperate color
                    poiIconLabel.setTextColor(mColors.getCorporateLinkColor());
                }

                int iconAsInt = Integer.parseInt(current.getLabel(), 16);
                poiIconLabel.setText(String.valueOf((char) iconAsInt));
            } else { // its a text
                poiIconLabel.setVisibility(View.GONE);
                poiTextLabel.setVisibility(View.VISIBLE);

                if (Utils.hasContent(current.getColor())) {
                    poiTextLabel.setTextColor(Color.parseColor(current.getColor()));
                } else { // no color from API, so use default cooperate color
                    poiTextLabel.setTextColor(mColors.getCorporateLinkColor());
                }
                poiTextLabel.setText(current.getLabel());
                poiTextLabel.setTypeface(TypeFaces.bold);
            }
            poiName.setTextColor(mColors.getFontColor());
            poiName.setText(current.getName());

            // The id maps to the item view, which the marker handlers use to reach the item and
            // its parent container.
            mLegendMap.put(current.getId(), item);

            container.addView(item);
        }

        // Phones only: size the legend and make it draggable
        if(!Utils.isTablet(mActivity)) {
            /*** HELPER FIELDS ***/
            int objectSize = mPOIList.size();
            // All dp values are converted to pixels so they can be compared with
            // AppSettings.screenHeight and the dimension resources.
            int overlap = (int) Utils.convertDpToPixel(25);
            int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titleBarHeight);
            int tabBarHeight = mTabBar ? getResources().getDimensionPixelSize(R.dimen.smarttab_height) : 0;
            int poiLegendItemHeight = getResources().getDimensionPixelSize(R.dimen.poi_legend_item_height);
            int labelHeight = (int) Utils.convertDpToPixel(56);
            int slidingBottom = (int) Utils.convertDpToPixel(49);

            // height is the most the sheet may take: the screen minus the bottom strip, the
            // overlap, the title bar and, if shown, the tab bar.
            int height = AppSettings.screenHeight - slidingBottom - overlap - titleBarHeight - tabBarHeight;
            // calculatedHeight is the full sheet height. For example 10 items of 150 px plus a 168
            // px label plus a 147 px strip give 1815 px.
            int calculatedHeight = poiLegendItemHeight * objectSize + labelHeight + slidingBottom;

            // This is the y the sheet's top reaches when it is fully open and has not been
            // resized, so the whole list shows just above the bottom.
            float mNotResizedMaxHeight = AppSettings.screenHeight - calculatedHeight - overlap - titleBarHeight - tabBarHeight;
            final boolean resized;
            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mLegendLayout.getLayoutParams());

            // If the full list would not fit, the sheet is capped at height, and a negative bottom
            // margin pushes all but the label and 1 dp below the screen. For example height 1500
            // and label 168 give a margin of about -1329.
            if (calculatedHeight > height) {
                layoutParams.height = height;
                layoutParams.bottomMargin = (int) (-height + labelHeight + Utils.convertDpToPixel(1));
                resized = true;
            } else {
                // If it fits, the margin hides exactly the items and the bottom strip, so only the
                // label row stays on screen.
                layoutParams.bottomMargin = -(poiLegendItemHeight * objectSize + slidingBottom);
                resized = false;
            }
            mLegendLayout.setLayoutParams(layoutParams);

            // distinguish a click from a swipe on the legend
            final float SCROLL_THRESHOLD = 10;
            // SCROLL_THRESHOLD is in pixels of the view's own y; a move beyond it turns the
            // gesture from a tap into a drag.
            mLegendLayout.setOnTouchListener(new View.OnTouchListener() {
                float dY;
                float mDownY; // the vertical position when the finger is down
                private boolean isOnClick; // to check if we have a click or a swipe (movement > SCROLL_THRESHOLD)

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The first touch also captures the resting position that later closes
                            // return to.
                            if (mViewYPosition == 0) {
                                mViewYPosition = view.getY();
                            }
                            // dY is the offset between the sheet's top and the finger, so the
                            // sheet keeps the grab point under the finger while dragged.
                            dY = view.getY() - motionEvent.getRawY();
                            mDownY = motionEvent.getY();
                            manipulateLegendArrow(eArrowDirection.STRAIGHT);
                            isOnClick = true;
                            return true;
                        case MotionEvent.ACTION_UP:
                            if (isOnClick) {
                                // Click
                                if (mViewYPosition == mLegendLayout.getY()) {
                                    // A tap opens the sheet if it is at rest; a tap anywhere else
                                    // closes it. Opening goes to titleBarHeight when resized,
                                    // otherwise to mNotResizedMaxHeight.
                                    animateLegendView(resized ? titleBarHeight : mNotResizedMaxHeight);
                                    animateOverlay(true);
                                    manipulateLegendArrow(eArrowDirection.DOWN);
                                } else {
                                    animateLegendView(mViewYPosition);
                                    animateOverlay(false);
                                    manipulateLegendArrow(eArrowDirection.UP);
                                }
                            } else {
                                // Swipe
                                int legendY = (int) (motionEvent.getRawY() + dY);
                                // legendY is where the top would be at release. A resized sheet
                                // opens if the top is above labelHeight plus half of height.
                                if (resized) {
                                    if (legendY <= labelHeight + height / 2) {
                                        animateLegendView(resized ? titleBarHeight : mNotResizedMaxHeight);
                                        animateOverlay(true);
                                        manipulateLegendArrow(eArrowDirection.DOWN);
                                    } else {
                                        animateLegendView(mViewYPosition);
                                        animateOverlay(false);
                                        manipulateLegendArrow(eArrowDirection.UP);
                                    }
                                } else {
                                    // An unresized sheet opens if it was pulled up past half its
                                    // full height. For example rest 1800, height 1000 and label
                                    // 168 give 1468, so a release at 1400 opens it.
                                    if (legendY <= mViewYPosition - calculatedHeight / 2 + labelHeight) {
                                        animateLegendView(resized ? titleBarHeight : mNotResizedMaxHeight);
                                        animateOverlay(true);
                                        manipulateLegendArrow(eArrowDirection.DOWN);
                                    } else {
                                        animateLegendView(mViewYPosition);
                                        animateOverlay(false);
                                        manipulateLegendArrow(eArrowDirection.UP);
                                    }
                                }
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            if (isOnClick) {
                                // Once the move exceeds the threshold, the gesture stays a drag
                                // until the finger lifts.
                                if (Math.abs(mDownY - motionEvent.getY()) > SCROLL_THRESHOLD) {
                                    isOnClick = false;
                                }
                            }
                            if (!isOnClick) {
                                if (resized) {
                                    // Do not let the view go out of bounds
                                    if (motionEvent.getRawY() + dY >= titleBarHeight && motionEvent.getRawY() + dY <= mViewYPosition) {
                                        // The sheet follows the finger only while its top stays
                                        // between the open position and the resting one; a zero
                                        // duration moves it at once.
                                        view.animate().y(motionEvent.getRawY() + dY).setDuration(0).start();
                                    }
                                } else {
                                    if (motionEvent.getRawY() + dY >= mNotResizedMaxHeight && motionEvent.getRawY() + dY <= mViewYPosition) {
                                        view.animate().y(motionEvent.getRawY() + dY).setDuration(0).start();
                                    }
                                }
                            }
                            return true;
                        default:
                            // Other actions, such as cancel, are not consumed.
                            return false;
                    }
                }
            });

            // With accessibility on, the phone sheet is opened at once and its touch listener
            // removed, so it stays open and does not respond to drags.
            if (AccessibilityHelper.Companion.isAccessibilityEnabled(mActivity)) {
                animateLegendView(resized ? titleBarHeight : mNotResizedMaxHeight);
                animateOverlay(true);
                manipulateLegendArrow(eArrowDirection.DOWN);

                mLegendLayout.setOnTouchListener(null);
            }
        }
    }

    /**
     * 250 ms matches the overlay fade, so the sheet and the dimming move together.
     */
    private void animateLegendView(float newY){
        mLegendLayout.animate().y(newY).setDuration(250).start();
    }

    /**
     * Only a change of state does anything: showing needs the overlay GONE and hiding needs it
     * VISIBLE, so repeated calls are ignored. The overlay stays VISIBLE during both fades and
     * becomes GONE only when the fade-out ends.
     */
    private void animateOverlay(boolean showOverlay){
        final RelativeLayout overlayView  = mLayout.findViewById(R.id.overlay);

        if((showOverlay && overlayView.getVisibility() == View.GONE) || (!showOverlay && overlayView.getVisibility() == View.VISIBLE)) {
            overlayView.setVisibility(View.VISIBLE);
            overlayView.clearAnimation();

            Animation fadeAnimation;

            if(showOverlay){
                fadeAnimation = new AlphaAnimation(0.0f , 0.25f) ;
                // While the overlay shows, tapping it closes the sheet and fades the overlay out.
                overlayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateLegendView(mViewYPosition);
                        animateOverlay(false);
                    }
                });

                // Fill-after keeps the overlay at 25% opacity once the fade-in ends; the fade-out
                // needs none because the view becomes GONE.
                fadeAnimation.setFillAfter(true);
            }else {
                fadeAnimation = new AlphaAnimation(0.25f , 0.0f) ;
            }

            fadeAnimation.setDuration(250);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // showOverlay is the method parameter, captured by this anonymous listener.
                    if(!showOverlay){
                        overlayView.setOnClickListener(null);
                        overlayView.setVisibility(View.GONE);
                    }
                }
            });
            overlayView.startAnimation(fadeAnimation);
        }
    }

    /**
     * The two arrow halves are tilted 15 degrees in opposite ways to form a chevron; STRAIGHT is
     * used while a finger is down on the sheet.
     */
    private void manipulateLegendArrow(eArrowDirection direction){
        View arrowLeft = mLegendLayout.findViewById(R.id.left);
        View arrowRight = mLegendLayout.findViewById(R.id.right);

        switch(direction){
            case UP:
                arrowLeft.setRotation(-15);
                arrowRight.setRotation(15);
                break;
            case DOWN:
                arrowLeft.setRotation(15);
                arrowRight.setRotation(-15);
                break;
            case STRAIGHT:
                arrowLeft.setRotation(0);
                arrowRight.setRotation(0);
                break;
        }
    }

    private enum eArrowDirection{
        UP,DOWN,STRAIGHT
    }

    private void hightlightLegendItem(LinearLayout container, View newItem, String color) {
        // One item at a time carries the tag "checked". The tagged item is reset to the plain
        // look, then newItem, if it is not null, is tagged and highlighted; passing null only
        // clears the highlight.
        View checkedItem = container.findViewWithTag("checked");
        if (checkedItem != null) {
            checkedItem.setBackgroundColor(mColors.getLighterBackgroundColor());
            checkedItem.setTag("");

            RelativeLayout poiItemLabel = checkedItem.findViewById(R.id.poiItemLabel);
            LayerDrawable layerDrawable = (LayerDrawable) poiItemLabel.getBackground();
            GradientDrawable background = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.lighterBackground);
            background.setColor(mColors.getLighterBackgroundColor());

            if (checkedItem.findViewById(R.id.labelIcon).getVisibility() == View.VISIBLE) { // Its an icon
                if (Utils.hasContent(color)) {
                    ((TextView) checkedItem.findViewById(R.id.labelIcon)).setTextColor(Color.parseColor(color));
                } else {
                    ((TextView) checkedItem.findViewById(R.id.labelIcon)).setTextColor(mColors.getCorporateLinkColor());
                }
            } else { // Its a text
                if (Utils.hasContent(color)) {
                    ((TextView) checkedItem.findViewById(R.id.labelText)).setTextColor(Color.parseColor(color));
                } else {
                    ((TextView) checkedItem.findViewById(R.id.labelText)).setTextColor(mColors.getCorporateLinkColor());
                }
            }
        }

        if (newItem != null) {
            // The chosen row gets the link color at 15% opacity.
            newItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateLinkColor(), 0.15f));
            newItem.setTag("checked");

            RelativeLayout poiItemLabel = newItem.findViewById(R.id.poiItemLabel);
            LayerDrawable layerDrawable = (LayerDrawable) poiItemLabel.getBackground();
            GradientDrawable background = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.lighterBackground);
            // The chosen item's label is inverted: its fill takes the POI color and its text takes
            // the light background color.
            if (Utils.hasContent(color)) {
                background.setColor(Color.parseColor(color));
            } else {
                background.setColor(mColors.getCorporateLinkColor());
            }

            if (newItem.findViewById(R.id.labelIcon).getVisibility() == View.VISIBLE) { // Its an icon
                ((TextView) newItem.findViewById(R.id.labelIcon)).setTextColor(mColors.getLighterBackgroundColor());
            } else { // Its a text
                ((TextView) newItem.findViewById(R.id.labelText)).setTextColor(mColors.getLighterBackgroundColor());
            }
        }
    }

    /**
     * Runs from onStart and again after a download finishes. An empty image field or the text
     * "null" means the layer has no plan, so only the loading bar is hidden.
     */
    public void addPoiImage() {
        FloatingActionButton fab = mLayout.findViewById(R.id.markerVisible);
        // The floating button toggles marker visibility; it is hidden with accessibility on
        // because no markers exist then.
        fab.getDrawable().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        fab.setBackgroundTintList(ColorStateList.valueOf(mColors.getLighterBackgroundColor()));

        if (AccessibilityHelper.Companion.isAccessibilityEnabled(mActivity)) {
            fab.setVisibility(View.GONE);
        }

        if (!mPoiLayer.getImage().isEmpty() && !mPoiLayer.getImage().equals("null")) {
            String mImagePathString = Endpoints.INSTANCE.getC_BASE_URL() + mPoiLayer.getImage();
            /*** FILE CHECKS ***/
            mImagePath = new StringBuilder().append(AppSettings.rootDir).append("/CachedPictures/").append(mImagePathString.hashCode());
            // The cache file name is the String.hashCode of the full image URL, which can be
            // negative; the existence check below looks for the image at this path.
            File picture = new File(String.valueOf(mImagePath));

            if (picture.exists()) {
                mPoiImage = mLayout.findViewById(R.id.poiImage);
                mImageUri = Uri.fromFile(picture);
                // The tile view gets the bordered size, zoom limits of 0.5 to 5, and one detail
                // level at scale 1.0 whose data is the file URI. Its bitmaps come from
                // BitmapProviderGlide.
                mPoiImage.setSize(LAYER_WIDTH, LAYER_HEIGHT);
                mPoiImage.setScaleLimits(0.5f, 5f);
                mPoiImage.setBitmapProvider(new BitmapProviderGlide());
                mPoiImage.setShouldUpdateDetailLevelWhileZooming(false);
                mPoiImage.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.NONE);
                mPoiImage.addDetailLevel(1.0f, String.valueOf(mImageUri), LAYER_WIDTH, LAYER_HEIGHT);

                // Markers are added after the detail level is set; addPoiPoints removes any
                // earlier markers first, so calling addPoiImage again does not double them.
                addPoiPoints();

                // after a short delay hide the loading bar and open the deeplinked POI or show the floor plan
                Handler handler = new Handler();
                // mOpenPoi is set only when addPoiPoints found the deeplinked id. Otherwise the
                // view centers at half scale: the plan's middle in scaled coordinates is width /
                // 4, so a 1900 px plan centers on x = 475.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.runInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingBar.setVisibility(View.GONE);

                                if(mOpenPoi != null && mPoiFromDeeplink != -1){
                                    // open the label of the deeplinked POI
                                    mOpenPoi.findViewById(R.id.pinDetailLayout).callOnClick();
                                } else {
                                    // zoom out a little to see the complete floor plan
                                    mPoiImage.slideToAndCenterWithScale(LAYER_WIDTH /4, LAYER_HEIGHT /4, 0.5f);
                                }
                            }
                        });
                    }
                }, 200);
            } else {
                // With no cached file the image is downloaded, and fileDownloadIsFinished calls
                // addPoiImage again.
                loadImage(mImagePathString);
            }
            // The button flips the visibility of every marker in mMarkerMap and swaps its icon,
            // then tints it again because the new drawable comes untinted.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPoiVisible = !mPoiVisible;
                    for (View view : mMarkerMap.values()) {
                        if (mPoiVisible) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }

                    if(mPoiVisible) {
                        fab.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.pw_invisible));
                    } else {
                        fab.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.pw_visible));
                    }
                    fab.getDrawable().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                }
            });
        } else {
            mLoadingBar.setVisibility(View.GONE);
        }
    }

    private void loadImage(String imagePathString) {
        Log.e(TAG, "loadImage");
        // Starts the download of the plan image through the shared controller; the result comes
        // back through fileDownloadIsFinished.
        FileDownloadController.INSTANCE.downloadFileFromCMS(imagePathString, eFileType.IMAGE, false);
    }

    private void addPoiPoints() {
        // Existing markers are removed from the tile view and the map is cleared before new ones
        // are built.
        if (mMarkerMap == null) {
            mMarkerMap = new HashMap<>();
        } else {
            for (View view : mMarkerMap.values()) {
                mPoiImage.removeMarker(view);
            }
            mMarkerMap.clear();
        }

        // With accessibility on, no markers are created and mMarkerMap stays empty.
        if (!AccessibilityHelper.Companion.isAccessibilityEnabled(mActivity)) {
            for (final Poi current : mPOIList) {
                final View marker = mActivity.getLayoutInflater().inflate(R.layout.poi_marker_item, (ViewGroup)mLayout ,false);
                // mutate gives each marker its own drawable state, so the colors and corner radii
                // set for one pin do not change the others.
                LayerDrawable layerDrawable = (LayerDrawable) marker.findViewById(R.id.pinDetailLayout).getBackground().mutate();
                GradientDrawable cooperateBackground = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.cooperateBackground);
                GradientDrawable background = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.lighterBackground);

                if (Utils.hasContent(current.getColor())) {
                    cooperateBackground.setColor(Color.parseColor(current.getColor()));
                } else {
                    cooperateBackground.setColor(mColors.getCorporateLinkColor());
                }
                background.setColor(mColors.getLighterBackgroundColor());

                final RelativeLayout pinDetailLayout = marker.findViewById(R.id.pinDetailLayout);
                final MeaIcoMoonTextView poiIconLabel = marker.findViewById(R.id.poiIconLabel);
                final MeaRegularTextView poiTextLabel = marker.findViewById(R.id.poiTextLabel);
                final MeaRegularTextView poiName = marker.findViewById(R.id.labelName);
                final MeaRegularTextView poiDeeplink = marker.findViewById(R.id.poiDeeplink);
                final ImageView triangleImg = marker.findViewById(R.id.triangle);
                final ImageView closeIconCapture = marker.findViewById(net.caldetra.mea.swjobmesse.R.id.closeIcon);
                closeIconCapture.setContentDescription(L.get(LKey.GENERAL_BTN_CLOSE));
                // The pin is raised above the other parts of the marker so the collapsed pin is
                // drawn on top.
                pinDetailLayout.bringToFront();

                if (Utils.hasContent(current.getColor())) {
                    triangleImg.setColorFilter(Color.parseColor(current.getColor()));
                } else { // no color from API, so use default cooperate color
                    triangleImg.setColorFilter(mColors.getCorporateLinkColor());
                }

                if (current.getLabel().length() > 3) { // its a hex value of an icon
                    poiIconLabel.setVisibility(View.VISIBLE);
                    poiTextLabel.setVisibility(View.GONE);

                    if (Utils.hasContent(current.getColor())) {
                        poiIconLabel.setTextColor(Color.parseColor(current.getColor()));
                    } else { // no color from API, so use default cooperate color
                        poiIconLabel.setTextColor(mColors.getCorporateLinkColor());
                    }

                    int iconAsInt = Integer.parseInt(current.getLabel(), 16);
                    poiIconLabel.setText(String.valueOf((char) iconAsInt));
                } else { // its a text
                    poiIconLabel.setVisibility(View.GONE);
                    poiTextLabel.setVisibility(View.VISIBLE);

                    if (Utils.hasContent(current.getColor())) {
                        poiTextLabel.setTextColor(Color.parseColor(current.getColor()));
                    } else { // no color from API, so use default cooperate color
                        poiTextLabel.setTextColor(mColors.getCorporateLinkColor());
                    }
                    poiTextLabel.setText(current.getLabel());
                    poiTextLabel.setTypeface(TypeFaces.bold);
                }

                poiName.setText(current.getName());
                if (Utils.hasContent(current.getColor())) {
                    poiName.setTextColor(Color.parseColor(current.getColor()));
                } else { // no color from API, so use default cooperate color
                    poiName.setTextColor(mColors.getCorporateLinkColor());
                }

                // measure(0, 0) measures with no size limit, giving each text's natural width. The
                // sum plus 30 dp sets the divider width, which sizes the expanded label.
                poiName.measure(0, 0); //to get the text width of the name
                poiTextLabel.measure(0, 0); //to get the text width of the poiTextLabel
                poiIconLabel.measure(0, 0); //to get the text width of the poiIconLabel
                final int poiNameWidth = (int) (poiName.getMeasuredWidth() + poiTextLabel.getMeasuredWidth() + poiIconLabel.getMeasuredWidth() + Utils.convertDpToPixel(30));
                marker.findViewById(net.caldetra.mea.swjobmesse.R.id.divider).getLayoutParams().width = poiNameWidth;

                // The link row is set up only for a reference that is not blank and not the text
                // "null". For ROOM the text is left empty here and set on each open, because it
                // depends on the room's event count.
                if (!current.getReference().trim().isEmpty() && !current.getReference().equals("null")) {
                    if (Utils.hasContent(current.getColor())) {
                        poiDeeplink.setTextColor(Color.parseColor(current.getColor()));
                    } else { // no color from API, so use default cooperate color
                        poiDeeplink.setTextColor(mColors.getCorporateLinkColor());
                    }

                    if (current.getType().equals(DEEPLINK)) {
                        poiDeeplink.setText(L.get(LKey.POI_LBL_OPEN_DEEPLINK));
                    } else if (!current.getType().equals(ROOM)) {
                        poiDeeplink.setText(L.get(LKey.POI_LBL_OPEN_EXHIBITOR));
                    }

                    if (Utils.hasContent(current.getColor())) {
                        ((MeaIcoMoonTextView) marker.findViewById(R.id.deeplinkArrow)).setTextColor(Color.parseColor(current.getColor()));
                    } else { // no color from API, so use default cooperate color
                        ((MeaIcoMoonTextView) marker.findViewById(R.id.deeplinkArrow)).setTextColor(mColors.getCorporateLinkColor());
                    }
                    poiDeeplink.disableColorChange();
                    poiDeeplink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (current.getType()) {
                                case DEEPLINK:
                                    //its a deeplink
                                    mViewController.deepLinkNavigation(current.getReference());
                                    break;
                                case EXHIBITOR:
                                    //its an exhibitor, open the detail page
                                    mViewController.changeFragment(ExhibitorDetailFragment.newInstance(Long.valueOf(current.getReference())), true, true, false);
                                    break;
                                case ROOM:
                                    //its a room, open the room info
                                    String roomDeeplink = Utils.generateDeeplink("agenda/all/all/0/1/0/0/1/room/" + URLEncoder.encode(current.getReference()));
                                    mViewController.deepLinkNavigation(roomDeeplink);
                                    break;
                            }
                        }
                    });
                }

                final GradientDrawable cooperate = cooperateBackground;
                final GradientDrawable lighterBackground = background;
                pinDetailLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only one marker is open at a time. The previous one is closed through
                        // its close icon with the close zoom turned off, so its delayed zoom to
                        // scale 1 does not undo the zoom to this marker.
                        if (mOpenPoi != null && mOpenPoi != marker) {
                            mMakeCloseAnimation = false;
                            mOpenPoi.findViewById(net.caldetra.mea.swjobmesse.R.id.closeIcon).callOnClick();
                        }

                        hightlightLegendItem((LinearLayout) mLegendMap.get(current.getId()).getParent(), mLegendMap.get(current.getId()), current.getColor());
                        marker.bringToFront();
                        // Zooms to scale 2, centered on this marker's position.
                        moveToMarkerAndScale(marker, 2);
                        if (current.getType().equals(ROOM)) {
                            // A room with at most one event gets the POI_LBL_OPEN_DEEPLINK text;
                            // more events get the POI_LBL_OPEN_ROOM text.
                            if (BlockQueries.getInstance().getEventsByRooms(current.getReference()).size() <= 1) { //single event for room
                                poiDeeplink.setText(L.get(LKey.POI_LBL_OPEN_DEEPLINK));
                            } else { //multiple event for room
                                poiDeeplink.setText(L.get(LKey.POI_LBL_OPEN_ROOM));
                            }
                        }

                        poiDeeplink.measure(0, 0); // to get the text width of the deeplink text
                        // If the link text is wider than the name row, the divider is widened to
                        // fit it and the close icon is placed right of the divider, pulled back by
                        // 30 dp. These layout changes remain for later opens.
                        if (poiDeeplink.getMeasuredWidth() > poiNameWidth) {
                            marker.findViewById(net.caldetra.mea.swjobmesse.R.id.divider).getLayoutParams().width = (int) (poiDeeplink.getMeasuredWidth() + Utils.convertDpToPixel(15));
                            ((RelativeLayout.LayoutParams) closeIconCapture.getLayoutParams()).leftMargin = -(int) Utils.convertDpToPixel(30);
                            ((RelativeLayout.LayoutParams) closeIconCapture.getLayoutParams()).removeRule(RelativeLayout.RIGHT_OF);
                            ((RelativeLayout.LayoutParams) closeIconCapture.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, net.caldetra.mea.swjobmesse.R.id.divider);
                        }

                        poiName.setVisibility(View.VISIBLE);
                        closeIconCapture.setVisibility(View.VISIBLE);

                        if (Utils.hasContent(current.getReference())) {
                            poiDeeplink.setVisibility(View.VISIBLE);
                            marker.findViewById(net.caldetra.mea.swjobmesse.R.id.divider).setVisibility(View.VISIBLE);
                            marker.findViewById(R.id.deeplinkArrow).setVisibility(View.VISIBLE);
                        }

                        // The open label uses small corners of 6 and 4 dp; closing sets 17 dp,
                        // which turns the pin back into a round shape.
                        float openRadius = Utils.convertDpToPixel(6);
                        cooperate.setCornerRadius(openRadius);
                        lighterBackground.setCornerRadius(Utils.convertDpToPixel(4));

                        LayerDrawable ld = (LayerDrawable) layerDrawable.findDrawableByLayerId(R.id.shadowLayerList);
                        for (int i = 0; i < ld.getNumberOfLayers(); i++) {
                            ((GradientDrawable) ld.getDrawable(i)).setCornerRadius(openRadius);
                        }

                        // The next marker tap and the deeplink handling in addPoiImage read this
                        // field.
                        mOpenPoi = marker;
                    }
                });

                if (Utils.hasContent(current.getColor())) {
                    closeIconCapture.setColorFilter(Color.parseColor(current.getColor()));
                } else { // no color from API, so use default cooperate color
                    closeIconCapture.setColorFilter(mColors.getCorporateLinkColor());
                }
                closeIconCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing null as the new item only clears this POI's legend highlight.
                        hightlightLegendItem((LinearLayout) mLegendMap.get(current.getId()).getParent(),null, current.getColor());
                        poiName.setVisibility(View.GONE);
                        closeIconCapture.setVisibility(View.GONE);
                        poiDeeplink.setVisibility(View.GONE);
                        marker.findViewById(net.caldetra.mea.swjobmesse.R.id.divider).setVisibility(View.GONE);
                        marker.findViewById(R.id.deeplinkArrow).setVisibility(View.GONE);

                        float closedRadius = Utils.convertDpToPixel(17);
                        cooperate.setCornerRadius(closedRadius);
                        lighterBackground.setCornerRadius(closedRadius);

                        // sets the rounded corner of the square shadow down to a circle
                        LayerDrawable ld = (LayerDrawable) layerDrawable.findDrawableByLayerId(R.id.shadowLayerList);
                        for (int i = 0; i < ld.getNumberOfLayers(); i++) {
                            ((GradientDrawable) ld.getDrawable(i)).setCornerRadius(closedRadius);
                        }

                        // Only a close the user made directly zooms back to scale 1, 250 ms later;
                        // the marker is then hidden again if markers are switched off.
                        if (mMakeCloseAnimation) {
                            // scale back to the default scale
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.runInUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPoiImage.smoothScaleFromCenter(1);
                                            if(!mPoiVisible){
                                                marker.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            }, 250);
                        }
                        // Reset here so the next close, unless suppressed again, zooms back.
                        mMakeCloseAnimation = true;
                        mOpenPoi = null;

                        // A marker shown by a legend tap while markers are hidden goes back to
                        // invisible when closed.
                        if (!mPoiVisible) {
                            marker.setVisibility(View.INVISIBLE);
                        }

                        // Once the deeplinked marker is closed, the id is cleared so a later call
                        // to addPoiImage does not open it again.
                        if (mPoiFromDeeplink != -1 && current.getId().equals(mPoiFromDeeplink)) {
                            mPoiFromDeeplink = -1; // the deeplinked POI was closed, so reset
                        }
                    }
                });

                mMarkerMap.put(current.getId(), marker);
                // The POI position is shifted by the border to match the bordered bitmap; anchors
                // -0.5 and -1 center the marker horizontally with its bottom on the point. A POI
                // at (200, 300) with a 450 px border lands at (650, 750).
                mPoiImage.addMarker(marker, current.getX().intValue() + BITMAP_BORDER, current.getY().intValue() + BITMAP_BORDER, -0.5f, -1f);

                // The deeplinked marker is only stored here; the delayed runnable in addPoiImage
                // opens it.
                if (mPoiFromDeeplink != -1 && current.getId().equals(mPoiFromDeeplink)) {
                    /*** sets the current marker for the deeplinking ***/
                    mOpenPoi = marker;
                }
            }
        }
    }

    public void deeplinkPoi(long poiId) {
        // Takes effect only if it is called before addPoiPoints runs, since that is where the
        // matching marker is stored.
        mPoiFromDeeplink = poiId;
    }

    private void moveToMarkerAndScale(View markerView, float scale) {
        // The marker's layout x and y are in unscaled plan pixels; they are multiplied by the
        // target scale, as slideToAndCenterWithScale takes scaled positions. x 650 at scale 2
        // gives 1300.
        MarkerLayout.LayoutParams markerParams = (MarkerLayout.LayoutParams) markerView.getLayoutParams();
        int scaledX = FloatMathHelper.scale(markerParams.x, scale);
        int scaledY = FloatMathHelper.scale(markerParams.y, scale);
        mPoiImage.slideToAndCenterWithScale(scaledX, scaledY, scale);
    }

    private Bitmap addBitmapBorder(Bitmap image, int borderSize) {
        // The result is larger by twice the border in each dimension, so a 1000 x 800 image with a
        // 450 px border becomes 1900 x 1700. RGB_565 uses two bytes per pixel and has no alpha
        // channel, so the background fill shows in the margin.
        Bitmap result = Bitmap.createBitmap(image.getWidth() + 2 * borderSize, image.getHeight() + 2 * borderSize, Bitmap.Config.RGB_565);
        Canvas newCanvas = new Canvas(result);
        newCanvas.drawColor(mColors.getBackgroundColor());
        // The plan is drawn at the border offset, leaving a margin of the background color on all
        // four sides.
        newCanvas.drawBitmap(image, BITMAP_BORDER, BITMAP_BORDER, null);
        return result;
    }

    @Override
    public void offlineDataRequestIsFinished() {
        if (mActivity != null && !mActivity.isDestroyed()) {

        }
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {
    }

    /**
     * Each bitmap request loads the plan from mImagePath, bounded by the layer size, then adds the
     * border; it depends on addPoiImage having set mImagePath.
     */
    public class BitmapProviderGlide implements BitmapProvider {
        @Override
        public Bitmap getBitmap(Tile tile, Context context) {
            return addBitmapBorder(ImageLoader.loadLargeBitmap(mImagePath.toString(), mPoiLayer.getWidth(), mPoiLayer.getHeight()), BITMAP_BORDER);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to landscape while this fragment is visible opens ImageActivity for the same
        // layer id.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && getUserVisibleHint()) {
            Intent in = new Intent(mActivity, ImageActivity.class);
            in.putExtra("LAYER_ID", mPoiLayer.getId());
            mActivity.startActivity(in);
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed first so a download that finishes later no longer calls into
        // this fragment.
        FileDownloadController.INSTANCE.removeFileDownloadListener(this);
        super.onDestroy();
    }
}
