package net.caldetra.mea.view.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.ChatQueries;
import net.caldetra.mea.database.customQueries.MenuQueries;
import net.caldetra.mea.database.customQueries.MyPlanerQueries;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.database.customQueries.NoteQueries;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.helper.SurveyHelper;
import net.caldetra.mea.interfaces.UpdateColorsNotifier;
import net.caldetra.mea.interfaces.menu.MenuScrollAniNotifier;
import net.caldetra.mea.interfaces.menu.MenuSetupNotifier;
import net.caldetra.mea.interfaces.menu.MenuVisibilityNotifier;
import net.caldetra.mea.interfaces.menu.SubMenuListener;
import net.caldetra.mea.interfaces.menu.SubMenuStatusListener;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.MenuItems;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.network.core.NetworkController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.MeaMenuFolder;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.dev.DevToolsFragment;
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

public class MainMenuFragment implements MenuSetupNotifier, MenuVisibilityNotifier, UpdateColorsNotifier {

    private static final String TAG = "MainMenuFragment";

    private static volatile MainMenuFragment sInstance;
    private static boolean isMenuCreated;

    private LayoutInflater mLayoutInflater;
    private HashMap<Integer, String> mItemNames;
    private RelativeLayout mGamificationLayout;
    private RelativeLayout mGamificationLayoutSmall;
    private TextView mGamificationPoints;
    private TextView mGamificationPointsSmall;
    private ImageView mGamificationPointsIcon;
    private ImageView mGamificationPointsSmallIcon;
    private TextView mGamificationRank;
    private TextView mGamificationRankSmall;
    private ImageView mGamificationRankIcon;
    private ImageView mGamificationRankSmallIcon;
    private View mLayoutView;
    private LinearLayout mMenuItemContainer;
    private ScrollView mMenuScrollView;
    private ImageView mConventionImage;
    private long mStartSetupTime;
    private View sActiveView;
    private boolean mScrollListenerAdded = false;
    private ViewTreeObserver.OnScrollChangedListener OnScrollChangedListener;
    private static List<MenuSetupNotifier> mMenuSetupNotifier = new ArrayList<>();
    private Profile mCurrentUserProfile;
    private volatile boolean sMenuSpacerStatus;
    private static boolean gamificationUpdateReady = false;
    private boolean mSetupRunning = false;
    private MeaMenuFolder mOpenedFolder;
    private SubMenuListener mSubMenuListener;
    private List<MenuItems> sCacheMenuList;
    private static int oldGfScore = 0;
    private static int oldGfRank = 0;
    private int sImgHeight;
    private int mClosingHeight;
    private boolean mIsWaitingForUpdate = false;
    private MenuVisibilityNotifier mMenuVisibilityNotifier;
    private boolean needProfileViewUpdate = false;

    public MainMenuFragment() {
        final MainActivity activity = (MainActivity) Controller.getInstance().getCurrentActivity();

        mLayoutInflater = activity.getLayoutInflater();
        mLayoutView = activity.findViewById(R.id.nav_view);
        mSetupRunning = false;
        sMenuSpacerStatus = false;
        gamificationUpdateReady = false;

        if (Utils.isTablet(Controller.getInstance().getCurrentActivity())) {
            mLayoutView.getLayoutParams().width = (int) Utils.convertDpToPixel(300);
        }

        mConventionImage = (ImageView) mLayoutView.findViewById(R.id.conventionMenuCachedImage);
        mMenuItemContainer = (LinearLayout) mLayoutView.findViewById(R.id.menuItemContainer);
        mMenuScrollView = (ScrollView) mLayoutView.findViewById(R.id.menuScrollView);

        mGamificationLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.menu_item_gamification, (ViewGroup) mLayoutView, false);

        mGamificationPoints = (TextView) mGamificationLayout.findViewById(R.id.gamifictionPoints);
        mGamificationPointsIcon = (ImageView) mGamificationLayout.findViewById(R.id.gamifictionPointsIcon);
        mGamificationRank = (TextView) mGamificationLayout.findViewById(R.id.gamifictionRank);
        mGamificationRankIcon = (ImageView) mGamificationLayout.findViewById(R.id.gamifictionRankIcon);

        mItemNames = new HashMap<>();
        sCacheMenuList = new ArrayList<>();

        mSubMenuListener = new SubMenuListener() {
            @Override
            public void setClickListenerForStaticPage(View view, String pageType, String pageKey, String pageName, Object pageData) {
                MainMenuFragment.this.setOnClickListenerForStaticPage(view, pageType, pageKey, pageName, pageData);
            }

            @Override
            public void setClickListenerForGenericPage(View view, String pageKey) {
                MainMenuFragment.this.setOnClickListenerForGenericPage(view, pageKey);
            }

            @Override
            public void setClickListenerForLink(View view, String linkUrl, String linkExtern, boolean isSessionEnabled, boolean isInternAnimation) {
                MainMenuFragment.this.setOnClickListenerForLink(view, linkUrl, linkExtern, isSessionEnabled, isInternAnimation);
            }
        };

        mMenuVisibilityNotifier = new MenuVisibilityNotifier() {
            @Override
            public void menuIsHidden() {
                MainMenuFragment.this.updateMenu();
            }

            @Override
            public void menuIsOpen() {
                if (gamificationUpdateReady) {
                    updateGamificationPoints(oldGfScore, oldGfRank);
                }
            }
        };

        MeaColor.getInstance().addUpdateColorsNotifier(this);
        ViewController.getInstance().setMenuVisibilityNotifier(mMenuVisibilityNotifier);
    }

    public static synchronized boolean isMainMenuFragmentInitialized() {
        return (sInstance != null);
    }

    public static synchronized boolean checkMenuCreated() {
        return isMenuCreated;
    }

    public static MainMenuFragment getInstance() {
        if (sInstance == null) {
            synchronized (MainMenuFragment.class) {
                if (sInstance == null) {
                    sInstance = new MainMenuFragment();
                }
            }
        }
        return sInstance;
    }

    public static void clearMenuNotifiers() {
        if (mMenuSetupNotifier != null) {
            mMenuSetupNotifier.clear();
        }
    }

    public static void addMenuNotifier(MenuSetupNotifier menuNotifier) {
        if (mMenuSetupNotifier != null && menuNotifier != null && !mMenuSetupNotifier.contains(menuNotifier) && !GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
            mMenuSetupNotifier.add(menuNotifier);
        }
    }

    public static void removeMenuNotifier(MenuSetupNotifier menuNotifier) {
        if (menuNotifier != null && mMenuSetupNotifier.contains(menuNotifier)) {
            mMenuSetupNotifier.remove(menuNotifier);
        }
    }

    public synchronized void resetMenu() {
        MeaColor.getInstance().removeUpdateColorsNotifier(this);

        sInstance.mMenuItemContainer.removeAllViewsInLayout();
        sInstance.mSetupRunning = false;
        sInstance.mIsWaitingForUpdate = false;
        sInstance.sMenuSpacerStatus = false;

        clearCachedMenu();
    }

    public static synchronized void reset() {
        Log.e(TAG, "reset " + sInstance);

        sInstance = null;
        isMenuCreated = false;
    }

    public void setUpdateWaitingFlag() {
        sInstance.mIsWaitingForUpdate = true;
    }

    /**
     * rebuilds the menu on the UI thread if an update is pending and the menu is closed
     */
    public synchronized void updateMenu() {
        if (sInstance == null) {
            return;
        }

        if (Controller.getInstance().getCurrentActivity() != null && !Controller.getInstance().getCurrentActivity().isDestroyed()) {
            Controller.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!ViewController.getInstance().isMenuOpen() && sInstance.mIsWaitingForUpdate && GlobalPreferences.getInstance().isConventionSync(String.valueOf(GlobalPreferences.getInstance().getCurrentConventionString()))) {
                        sInstance.mMenuItemContainer.removeAllViews();
                        sInstance.sMenuSpacerStatus = false;
                        sInstance.sActiveView = null;
                        sInstance.mScrollListenerAdded = false;
                        isMenuCreated = false;
                        sInstance.mSetupRunning = false;
                        sInstance.mIsWaitingForUpdate = false;

                        clearCachedMenu();

                        MainMenuFragment.this.setupMenu();
                    }
                }
            });
        }
    }

    public void updateMenuCounter() {

        try {
            if (Controller.getInstance().getCurrentActivity() != null && sInstance != null && !GlobalPreferences.getInstance().getCurrentConventionString().isEmpty() && isMenuCreated) {
                Controller.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainMenuFragment.this.counterUpdate();
                    }
                });
            }
        } catch (Exception e) {
            Sentry.captureEvent(new Sentry.SentryEventBuilder().setMessage("Menu update Counter: " + e.toString()).setLevel(Sentry.SentryEventLevel.WARNING));
        }
    }

    public void updateGamification(final int oldScore, int oldRank) {

        try {
            if (Controller.getInstance().getCurrentActivity() != null && sInstance != null && !GlobalPreferences.getInstance().getCurrentConventionString().isEmpty() && isMenuCreated && !gamificationUpdateReady) {
                gamificationUpdateReady = true;
                oldGfRank = oldRank;
                oldGfScore = oldScore;

                updateGamificationPoints(oldScore, oldRank);
            }
        } catch (Exception e) {
            Sentry.captureEvent(new Sentry.SentryEventBuilder().setMessage("Menu update Gamification: " + e.toString()).setLevel(Sentry.SentryEventLevel.WARNING));
        }


    }

    public synchronized void setupMenu() {
        if (!sInstance.mSetupRunning) {
            sInstance.mStartSetupTime = System.currentTimeMillis();
            sInstance.mSetupRunning = true;
            ViewController.getInstance().closeMenu();
            ViewController.getInstance().setMenuClickEnabled(false);
            ViewController.getInstance().setSlideOutMenuEnabled(false);

            if (UserManager.INSTANCE.isLoggedIn() && UserPreferences.INSTANCE.getProfile() != null) {
                sInstance.mCurrentUserProfile = UserPreferences.INSTANCE.getProfile();
            } else {
                sInstance.mCurrentUserProfile = null;
            }

            try {
                sInstance.mMenuScrollView.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
                sInstance.mMenuItemContainer.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
                sInstance.mMenuItemContainer.removeAllViews();
                sInstance.mItemNames.clear();

                setupMenuHeader();

            } catch (Exception e) {
                Log.b(TAG, "*** Menu could not be created ***");
                menuSetupError();
            }
        } else {
            Log.b(TAG, "*** Menu Setup already running ***");
        }
    }

    private void addMenuItems() {
        if (sInstance.sCacheMenuList != null && sInstance.sCacheMenuList.size() == 0) {
            if (GlobalPreferences.getInstance().getCurrentConventionLong() != null) {
                sInstance.sCacheMenuList.addAll(MenuQueries.getInstance().getMenu(GlobalPreferences.getInstance().getCurrentConventionLong(), -1L));
            }
        }

        for (int i = 0; i < sInstance.sCacheMenuList.size(); i++) {

            switch (sInstance.sCacheMenuList.get(i).getType()) {
                case "divider":
                    addDivider(sInstance.sCacheMenuList.get(i).getLabel());
                    break;
                case "image":
                    addMenuImage(sInstance.sCacheMenuList.get(i));
                    break;
                case "folder":
                    addMenuFolder(sInstance.sCacheMenuList.get(i));
                    break;
                default:
                    addMenuItem(sInstance.sCacheMenuList.get(i));
                    break;
            }
        }

        counterUpdate();

        if (sActiveView == null) {
            setActiveStateForEntry("start");
        } else {
            setActiveStateForEntry(sInstance.sActiveView);
        }
        menuIsCreated();
    }

    private void clearCachedMenu() {
        if (sInstance.sCacheMenuList != null) {
            sInstance.sCacheMenuList.clear();
        }
    }

    public void addMenuConventionSpacer() {
        try {
            RelativeLayout menuItem = (RelativeLayout) sInstance.mLayoutInflater.inflate(R.layout.menu_item, (ViewGroup) sInstance.mLayoutView, false);
            int height = sInstance.mConventionImage.getHeight() == 0 ? sInstance.sImgHeight : sInstance.mConventionImage.getHeight();
            menuItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
            menuItem.setBackgroundColor(MeaColor.getInstance().getMenuIndicatorColor());
            menuItem.setTag("menuSpacer");

            sInstance.mMenuItemContainer.addView(menuItem);

            setupGamification();
        } catch (Exception e) {
            Log.e(TAG, "error while adding convention spacer");
            sInstance.sMenuSpacerStatus = false;
            menuSetupError();
        }
    }

    public void addDivider(String divText) {
        try {
            RelativeLayout menuItem = (RelativeLayout) sInstance.mLayoutInflater.inflate(R.layout.menu_item_divider, (ViewGroup) sInstance.mLayoutView, false);
            menuItem.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
            menuItem.findViewById(R.id.menuItemDivider).setBackgroundColor(MeaColor.getInstance().getMenuDividerColor());
            menuItem.setContentDescription(L.get(LKey.GENERAL_LBL_MENU_DIVIDER) + ": " + divText);

            if (!divText.trim().isEmpty()) {
                MeaRegularTextView divider = ((MeaRegularTextView) menuItem.findViewById(R.id.menuItemDividerText));
                divider.setTextColor(MeaColor.getInstance().getMenuDividerColor());
                divider.setText(divText);
                divider.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
                divider.setVisibility(View.VISIBLE);
            }

            sInstance.mMenuItemContainer.addView(menuItem);
        } catch (Exception e) {
            Log.e(TAG, "error while adding divider item");
            menuSetupError();
        }
    }

    public void addMenuItem(final MenuItems menuItems) {
        try {
            final String icon = menuItems.getIcon();
            final String label = menuItems.getLabel();
            final String key = menuItems.getKey();
            String type = menuItems.getType();
            Integer codeInt;
            final RelativeLayout menuItem = (RelativeLayout) sInstance.mLayoutInflater.inflate(R.layout.menu_item, (ViewGroup) sInstance.mLayoutView, false);
            menuItem.setTag(key);
            float hsv[] = new float[3];
            Color.colorToHSV(MeaColor.getInstance().getMenuBackgroundColor(), hsv); // convert to hsv
            hsv[2] *= 0.9f; // value component
            final int colorTo = Color.HSVToColor(hsv);
            final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), MeaColor.getInstance().getMenuBackgroundColor(), colorTo);
            menuItem.setContentDescription(label);
            AccessibilityHelper.Companion.setViewButtonRole(menuItem);
            colorAnimation.setDuration(250); // milliseconds
            menuItem.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent motionEvent) {
                    ColorDrawable cd = (ColorDrawable) v.getBackground();
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if ((cd != null) && cd.getColor() != MeaColor.getInstance().getMenuActiveBgColor()) {
                                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animator) {
                                        if (cd.getColor() != MeaColor.getInstance().getMenuActiveBgColor())
                                            v.setBackgroundColor((int) animator.getAnimatedValue());
                                    }
                                });
                                colorAnimation.start();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            if (cd != null) {
                                int backgroundColor = ((ColorDrawable) v.getBackground()).getColor();
                                if (backgroundColor != MeaColor.getInstance().getMenuActiveBgColor() && cd.getColor() == colorTo) {
                                    v.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
                                    colorAnimation.reverse();
                                } else if (backgroundColor != MeaColor.getInstance().getMenuActiveBgColor()) {
                                    v.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
                                    colorAnimation.cancel();
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
            menuItem.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());

            menuItem.setTag(key);

            menuItem.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());

            if (type.equals("branding") || icon == null || icon.trim().isEmpty() || icon.equals("null") || icon.equals("undefined")) {
                menuItem.findViewById(R.id.menuItemImage).setVisibility(View.INVISIBLE);
            } else {
                codeInt = Integer.parseInt(icon, 16);
                ((MeaCostumIconTextView) menuItem.findViewById(R.id.menuItemImage)).setText(String.valueOf((char) codeInt.intValue()));
                ((MeaCostumIconTextView) menuItem.findViewById(R.id.menuItemImage)).setTextColor(MeaColor.getInstance().getMenuTextColor());
                AccessibilityHelper.Companion.blockFocus(menuItem.findViewById(R.id.menuItemImage));
            }

            TextView menuItemText = ((TextView) menuItem.findViewById(R.id.menuItemText));
            menuItemText.setTextColor(MeaColor.getInstance().getMenuTextColor());
            menuItemText.setText(label);
            menuItemText.setSingleLine(true);
            menuItemText.setEllipsize(TextUtils.TruncateAt.END);

            switch (type) {
                case "person_list":
                    setOnClickListenerForStaticPage(menuItem, type, key, label, menuItems.getJson());
                    break;
                case "agenda":
                    setOnClickListenerForStaticPage(menuItem, type, key, label, menuItems.getJson());
                    break;
                case "link":
                    String linkSession = menuItems.getSession();
                    boolean isSessionEnabled = linkSession != null && linkSession.equals("yes");
                    setOnClickListenerForLink(menuItem, menuItems.getUrl(), menuItems.getExtern(), isSessionEnabled, false);
                    break;
                case "wall_of_idea":
                case "voting":
                    setOnClickListenerForStaticPage(menuItem, type, key, label, menuItems.getRelatedId());
                    break;
                case "matchmaking-list":
                    setOnClickListenerForStaticPage(menuItem, type, key, label, menuItems.getRelatedId());
                    break;
                case "poi":
                case "gallery":
                case "quiz":
                case "sponsors":
                case "convention-list":
                    setOnClickListenerForStaticPage(menuItem, type, key, label, menuItems.getMultipleRelatedIds());
                    break;
                case "page":
                    setOnClickListenerForGenericPage(menuItem, key);
                    break;
                case "settings":
                    setOnClickListenerForStaticPage(menuItem, type, key, label, null);
                    break;
                case "feature":
                    setOnClickListenerForStaticPage(menuItem, type, key, label, null);
                    break;
                case "exhibitors":
                    setOnClickListenerForStaticPage(menuItem, type, key, label, menuItems.getJson());
                    break;
                case "documents":
                    setOnClickListenerForStaticPage(menuItem, type, key, label, menuItems.getDisplay());
                    break;
                case "dev-tools":
                    menuItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainMenuFragment.this.setActiveStateForEntry(menuItem);
                            DevToolsFragment devTools = new DevToolsFragment();
                            ViewController.getInstance().changeFragment(devTools, true, true, true);
                        }
                    });
                    break;
                case "branding":
                    int menuTextColor = MeaColor.getInstance().getMenuTextColor();
                    String brandingString = icon + " " + label;
                    Spannable brandingSpan = new SpannableString(brandingString);
                    brandingSpan.setSpan(new ForegroundColorSpan(Color.argb(126, Color.red(menuTextColor), Color.green(menuTextColor), Color.blue(menuTextColor))), 0, icon.length() /**end*/, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    brandingSpan.setSpan(new UnderlineSpan(), icon.length() + 1, brandingString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    menuItemText.setText(brandingSpan);
                    menuItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    ((MeaCostumIconTextView) menuItem.findViewById(R.id.menuItemImage)).setText(" ");
                    MeaRegularTextView counterView = ((MeaRegularTextView) menuItem.findViewById(R.id.menuItemCounter));
                    counterView.setVisibility(View.GONE);

                    setOnClickListenerForLink(menuItem, "https://www.app-vendor.example/kontakt", "yes", false, false);
                    break;
            }

            sInstance.mMenuItemContainer.addView(menuItem);
        } catch (Exception e) {
            Log.e(TAG, "error while adding menu items");
            menuSetupError();
        }
    }

    private void addMenuImage(final MenuItems menuItems) {
        try {
            final String src = menuItems.getSrc();
            final String imgUrl = menuItems.getUrl();
            String iamgeSession = menuItems.getSession();
            boolean isSessionEnabled = iamgeSession != null && iamgeSession.equals("yes");
            final String imgExtern = menuItems.getExtern();
            ImageView menuItem;

            menuItem = (ImageView) sInstance.mLayoutInflater.inflate(R.layout.menu_item_picture, (ViewGroup) sInstance.mLayoutView, false);

            MeaGlide.with(Controller.getInstance().getCurrentActivity())
                    .load(Endpoints.INSTANCE.getC_BASE_URL() + src)
                    .into(menuItem);
            if (!imgUrl.isEmpty() && (imgUrl != null) && !imgUrl.equals("null")) {
                setOnClickListenerForLink(menuItem, imgUrl, imgExtern, isSessionEnabled, false);
            }
            sInstance.mMenuItemContainer.addView(menuItem);
        } catch (Exception e) {
            Log.e(TAG, "error while adding menu item image");
            menuSetupError();
        }
    }

    private void addMenuFolder(MenuItems menuItems) {
        try {
            final MeaMenuFolder folder = new MeaMenuFolder(sInstance.mMenuItemContainer.getContext(), menuItems.getMenuItemId(), sInstance.mSubMenuListener) {
                @Override
                public void inflateLayout(Context context) {
                    LayoutInflater inflater = (LayoutInflater) sInstance.mMenuItemContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    inflater.inflate(R.layout.menu_item_group, this);
                }
            };

            MenuScrollAniNotifier menuScrollAniNotifier = new MenuScrollAniNotifier() {
                @Override
                public void scrollTo(int duration, MeaMenuFolder menuFolder) {
                    Float y = menuFolder.getY();
                    int profileHeaderHeight = mLayoutView.findViewById(R.id.menuPersonLayout).getHeight();
                    int spacerHeight = sInstance.mConventionImage.getHeight();
                    if (y > (profileHeaderHeight + spacerHeight)) {

                        if (sInstance.mOpenedFolder != null && sInstance.mClosingHeight != 0 && sInstance.mOpenedFolder.getSort() < menuFolder.getSort()) {
                            y = y - sInstance.mClosingHeight;
                            sInstance.mClosingHeight = 0;
                        }
                        ObjectAnimator animation = ObjectAnimator.ofInt(sInstance.mMenuScrollView, "scrollY", y.intValue());
                        animation.setDuration(duration);
                        animation.start();
                    }
                }
            };
            SubMenuStatusListener subMenuStatusListener = new SubMenuStatusListener() {
                @Override
                public void isOpen(MeaMenuFolder menuFolder) {
                    sInstance.mOpenedFolder = menuFolder;
                }

                @Override
                public void isClosed(MeaMenuFolder menuFolder) {
                    if (menuFolder == sInstance.mOpenedFolder) {
                        sInstance.mOpenedFolder = null;
                    }
                }
            };

            folder.setTag("folder");
            folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (sInstance.mOpenedFolder != null && sInstance.mOpenedFolder.getDataId() != folder.getDataId() && sInstance.mOpenedFolder.showsSubmenu()) {
                        sInstance.mClosingHeight = sInstance.mOpenedFolder.getSubHeight();
                        sInstance.mOpenedFolder.closeSubMenu(subMenuStatusListener);
                        folder.showSubMenu(menuScrollAniNotifier, subMenuStatusListener);
                    }
                    if (sInstance.mOpenedFolder != null && sInstance.mOpenedFolder.getDataId() == folder.getDataId() && sInstance.mOpenedFolder.showsSubmenu()) {
                        sInstance.mOpenedFolder.closeSubMenu(subMenuStatusListener);
                    } else if (sInstance.mOpenedFolder == null) {
                        folder.showSubMenu(menuScrollAniNotifier, subMenuStatusListener);
                    }
                }
            });
            sInstance.mMenuItemContainer.addView(folder);
        } catch (Exception e) {
            Log.e(TAG, "error during adding menu entry folder");
            menuSetupError();
        }
    }

    private void counterUpdate() {
        if (sInstance != null && sInstance.mMenuItemContainer != null) {
            int size = sInstance.mMenuItemContainer.getChildCount();
            int unread;
            int count;

            if (GlobalPreferences.getInstance().getChatEnabled()) {
                TextView chatCounter = (TextView) sInstance.mLayoutView.findViewById(R.id.menuChatCounter);
                unread = ChatQueries.getInstance().getUnreadMsgCountForMenu();
                if (unread != 0) {
                    chatCounter.setText(unread + "");
                    chatCounter.setVisibility(View.VISIBLE);
                } else {
                    chatCounter.setVisibility(View.INVISIBLE);
                }
            }
            for (int i = 0; i < size; i++) {
                View counterView = sInstance.mMenuItemContainer.getChildAt(i);

                if (counterView instanceof MeaMenuFolder) {
                    ((MeaMenuFolder) counterView).counterUpdate();
                } else {
                    MeaRegularTextView counter = (MeaRegularTextView) counterView.findViewById(R.id.menuItemCounter);
                    if (counter != null) {
                        counter.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
                        counter.getBackground().setColorFilter(MeaColor.getInstance().getMenuIndicatorColor(), PorterDuff.Mode.SRC_ATOP);

                        switch (((String) counterView.getTag())) {
                            case "news":
                                unread = NewsQueries.getInstance().getUnreadMessages();
                                if (unread > 0) {
                                    counter.setText(unread + "");
                                    counter.setVisibility(View.VISIBLE);
                                } else {
                                    counter.setVisibility(View.INVISIBLE);
                                }
                                break;

                            case "notes":
                                unread = NoteQueries.getInstance().getNoteCount();
                                if (unread > 0) {
                                    counter.setText(unread + "");
                                    counter.setVisibility(View.VISIBLE);
                                } else {
                                    counter.setVisibility(View.INVISIBLE);
                                }
                                break;

                            case "planner":
                                count = MyPlanerQueries.getInstance().getMyPlanerCount();
                                if (count > 0) {
                                    counter.setText(count + "");
                                    counter.setVisibility(View.VISIBLE);
                                } else {
                                    counter.setVisibility(View.INVISIBLE);
                                }
                                break;

                            case "notification-center":
                                count = NotificationQueries.getInstance().getNotificationCounter();
                                if (count > 0) {
                                    counter.setText(count + "");
                                    counter.setVisibility(View.VISIBLE);
                                } else {
                                    counter.setVisibility(View.INVISIBLE);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    public void updateProfileInformation() {
        if(!isMenuCreated) {
            sInstance.needProfileViewUpdate = true;
            return;
        }
        sInstance.needProfileViewUpdate = false;

        Controller.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (UserManager.INSTANCE.isLoggedIn()) {
                    sInstance.mCurrentUserProfile = UserPreferences.INSTANCE.getProfile();
                } else {
                    sInstance.mCurrentUserProfile = null;
                }


                setupMenuHeader();

                if (GlobalPreferences.getInstance().getLoginEnabled() && sInstance.mCurrentUserProfile != null && GlobalPreferences.getInstance().isRankingEnabled()) {
                    updateGamification(sInstance.mCurrentUserProfile.getMemberPoints(), sInstance.mCurrentUserProfile.getMemberRank());
                }
            }
        });
    }

    private void setupMenuHeader() {
        try {
            RoundedImageViewGlide personIcon = (RoundedImageViewGlide) sInstance.mLayoutView.findViewById(R.id.menuPersonIcon);
            MeaRegularTextView personName = (MeaRegularTextView) sInstance.mLayoutView.findViewById(R.id.menuPersonName);
            MeaRegularTextView personEdit = (MeaRegularTextView) sInstance.mLayoutView.findViewById(R.id.menuEditProfile);
            ImageView personEditIcon = (ImageView) sInstance.mLayoutView.findViewById(R.id.menuEditProfileIcon);
            MeaRegularTextView loginLabel = (MeaRegularTextView) sInstance.mLayoutView.findViewById(R.id.menuToLogin);
            ImageView loginLabelIcon = (ImageView) sInstance.mLayoutView.findViewById(R.id.menuToLoginArrow);
            TextView chatCounter = (TextView) sInstance.mLayoutView.findViewById(R.id.menuChatCounter);
            RelativeLayout chatLayout = (RelativeLayout) sInstance.mLayoutView.findViewById(R.id.menuChatLayout);
            sInstance.mLayoutView.findViewById(R.id.menuPersonLayout).setBackgroundColor(MeaColor.getInstance().getMenuIndicatorColor());

            if ((!GlobalPreferences.getInstance().getLoginEnabled() && !GlobalPreferences.getInstance().getLoginProvider())) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sInstance.mMenuScrollView.getLayoutParams();
                params.topMargin = 0;
                sInstance.mMenuScrollView.setLayoutParams(params);
                sInstance.mLayoutView.findViewById(R.id.menuPersonLayout).setVisibility(View.GONE);
                personIcon.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sInstance.mMenuScrollView.getLayoutParams();
                params.topMargin = (int) Controller.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.profileHeaderTopMargin);
                sInstance.mMenuScrollView.setLayoutParams(params);
                sInstance.mLayoutView.findViewById(R.id.menuPersonLayout).setVisibility(View.VISIBLE);
                personIcon.setVisibility(View.VISIBLE);

                if (sInstance.mCurrentUserProfile != null) {

                    Profile userData = sInstance.mCurrentUserProfile;
                    if (Utils.isTablet(Controller.getInstance().getCurrentActivity())) {
                        personIcon.setCornerRadius(Controller.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.personIconMenuRadius));
                        personIcon.setBackgroundRadius(Controller.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.personIconMenuRadius));
                    }
                    personName.setText(userData.getFirstName() + " " + userData.getLastName());
                    personName.disableColorChange();
                    if (!Controller.getInstance().getCurrentActivity().isDestroyed()) {
                        MeaGlide.with(Controller.getInstance().getCurrentActivity())
                                .load(userData.getPhoto())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.profile_placeholder)
                                        .dontAnimate()
                                        .dontTransform())
                                .into(personIcon);
                    } else {
                        menuSetupError();
                    }

                    personEditIcon.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    personEditIcon.setAlpha(0.25f);
                    personEdit.setText(L.get(LKey.GENERAL_LBL_EDIT));
                    personEdit.setTextColor(Color.WHITE);
                    personEdit.setAlpha(0.25f);
                    personEdit.disableColorChange();
                    personEdit.setContentDescription(L.get(LKey.GENERAL_LBL_EDIT));
                    AccessibilityHelper.Companion.setViewButtonRole(personEdit);

                    personName.setVisibility(View.VISIBLE);
                    personEdit.setVisibility(View.VISIBLE);
                    personEditIcon.setVisibility(View.VISIBLE);

                    loginLabel.setVisibility(View.GONE);
                    loginLabelIcon.setVisibility(View.GONE);

                    personIcon.setContentDescription(L.get(LKey.USER_NAV_ITEM_TITLE) + " " + L.get(LKey.GENERAL_LBL_EDIT));
                    personIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewController.getInstance().changeFragment(ProfileOverviewFragment.newInstance(), false, false);
                        }
                    });

                    personName.setContentDescription(L.get(LKey.USER_NAV_ITEM_TITLE) + " " + L.get(LKey.GENERAL_LBL_EDIT));
                    personName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewController.getInstance().changeFragment(ProfileOverviewFragment.newInstance(), false, false);
                        }
                    });

                    personEdit.setContentDescription(L.get(LKey.USER_NAV_ITEM_TITLE) + " " + L.get(LKey.GENERAL_LBL_EDIT));
                    personEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewController.getInstance().changeFragment(ProfileOverviewFragment.newInstance(), false, false);
                        }
                    });

                    if (GlobalPreferences.getInstance().getChatEnabled()) {
                        chatCounter.getBackground().setColorFilter(Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.failColor), PorterDuff.Mode.SRC_ATOP);
                        chatLayout.setVisibility(View.VISIBLE);
                        chatLayout.setContentDescription("Chat");

                        AccessibilityHelper.Companion.setViewButtonRole(chatLayout);
                        chatLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MainMenuFragment.this.resetActiveEntry();

                                MeaFragment chatFragment = ViewController.getInstance().fragmentFactory("feature", "chat", "Chat", null, true);
                                ViewController.getInstance().changeFragment(chatFragment, false, false);
                            }
                        });
                    } else {
                        chatLayout.setVisibility(View.GONE);
                    }
                } else {
                    MeaGlide.with(Controller.getInstance().getCurrentActivity())
                            .load("null")
                            .apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate())
                            .into(personIcon);
                    personIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

                    personName.setVisibility(View.GONE);
                    personEdit.setVisibility(View.GONE);
                    personEditIcon.setVisibility(View.GONE);

                    loginLabel.setText(L.get(LKey.GENERAL_BTN_TO_LOGIN));
                    loginLabel.disableColorChange();
                    loginLabel.setVisibility(View.VISIBLE);
                    loginLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NetworkController.INSTANCE.cancelAllRequests();

                            NotificationQueries.getInstance().deleteNotifications();
                            clearMenuNotifiers();
                            if (isMainMenuFragmentInitialized()) {
                                MainMenuFragment.getInstance().resetMenu();
                                reset();
                            }
                            L.resetLocalization();

                            UserManager.INSTANCE.logout();
                            GlobalPreferences.getInstance().setVersionPersons(-1L, GlobalPreferences.getInstance().getCurrentConventionString());
                            GlobalPreferences.getInstance().clearConventionHistory();
                            GlobalPreferences.getInstance().setCurrentConvention("");
                            UserPreferences.INSTANCE.setStayLogged(false);
                            MeaColor.getInstance().updateMainColors();
                            ViewController.getInstance().changeFragment(SplashScreenFragment.newInstanceForLeaving(), false, false);
                        }
                    });
                    loginLabelIcon.setVisibility(View.VISIBLE);
                    loginLabelIcon.getDrawable().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    chatLayout.setVisibility(View.GONE);
                }
                sInstance.mLayoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }

            Convention convention = DatabaseController.getDaoSession().getConventionDao().load(GlobalPreferences.getInstance().getCurrentConventionLong());

            if (convention != null && !convention.getFeature_image().isEmpty() && !convention.getFeature_image().equals("null")) {
                MeaGlide.with(Controller.getInstance().getCurrentActivity())
                        .load(Endpoints.INSTANCE.getC_BASE_URL() + convention.getFeature_image())
                        .apply(new RequestOptions().placeholder(R.drawable.event_placeholder))
                        .into(new DrawableImageViewTarget(sInstance.mConventionImage) {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                super.onResourceReady(resource, transition);
                                Log.d(MainMenuFragment.TAG, "onResourceReady  with img");
                                addPreDrawListener(personIcon);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                Log.e(MainMenuFragment.TAG, "onLoadFailed with img");
                                addPreDrawListener(personIcon);
                            }
                        });
            } else {
                MeaGlide.with(Controller.getInstance().getCurrentActivity())
                        .load("dummy")
                        .apply(new RequestOptions().placeholder(R.drawable.event_placeholder))
                        .into(new DrawableImageViewTarget(sInstance.mConventionImage) {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                super.onResourceReady(resource, transition);
                                Log.d(MainMenuFragment.TAG, "onResourceReady  with no img");
                                addPreDrawListener(personIcon);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                Log.e(MainMenuFragment.TAG, "onLoadFailed with no img");
                                addPreDrawListener(personIcon);
                            }
                        });
            }

            if (!GlobalPreferences.getInstance().isSingleEvent()) {
                MeaMediumTextView button = (MeaMediumTextView) sInstance.mLayoutView.findViewById(R.id.menuChangeEvent);
                button.setText(L.get(LKey.GENERAL_BTN_LEAVE_CONVENTION));
                mConventionImage.setContentDescription(L.get(LKey.GENERAL_BTN_LEAVE_CONVENTION));
            } else {
                View container = sInstance.mLayoutView.findViewById(R.id.changeEventLayout);
                container.setVisibility(View.GONE);
            }

            sInstance.mConventionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!GlobalPreferences.getInstance().isSingleEvent()) {
                        NetworkController.INSTANCE.cancelAllRequests();

                        if (sInstance.mLayoutView != null) {
                            ((ScrollView) sInstance.mLayoutView.findViewById(R.id.menuScrollView)).getViewTreeObserver().removeOnScrollChangedListener(sInstance.OnScrollChangedListener);
                        }
                        MeaFragment f = ViewController.getInstance().fragmentFactory("feature", "change_convention", "Change Convention", null, true);
                        ViewController.getInstance().changeFragment(f, false, false);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "error during header setup");
            menuSetupError();
        }
    }

    private void addPreDrawListener(final RoundedImageViewGlide personIcon) {
        if(GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
            Log.e(TAG, "aborting menu setup while in global context");
            Sentry.addBreadcrumb("Application", "try build menu in global context");
            return;
        }

        if (sInstance == null || sInstance.mConventionImage == null)
            return;

        sInstance.mConventionImage.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final int conventionImageHeight = sInstance.mConventionImage.getHeight();
        sInstance.sImgHeight = conventionImageHeight;

        final RelativeLayout navHeader = (RelativeLayout) sInstance.mLayoutView.findViewById(R.id.nav_header);
        final ScrollView scrollView = (ScrollView) sInstance.mLayoutView.findViewById(R.id.menuScrollView);

        if (!sInstance.sMenuSpacerStatus) {
            sInstance.sMenuSpacerStatus = true;
            addMenuConventionSpacer();
        }

        if (isMenuCreated) {
            Log.d(TAG, "trigger menu is created from pre draw");
            menuIsCreated();
        }

        if (!sInstance.mScrollListenerAdded) {
            sInstance.mScrollListenerAdded = true;
            sInstance.OnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

                int headerSize;
                float oldSize = 1.0f;
                float distance = Utils.convertDpToPixel(20);
                float distanceGamification = Utils.convertDpToPixel(40);



                {
                    headerSize = (int) (conventionImageHeight + distanceGamification);
                }

                @Override
                public void onScrollChanged() {
                    if(sInstance == null) {
                        return;
                    }
                    int scrollSize = Math.min(Math.max(scrollView.getScrollY(), 0), conventionImageHeight);
                    int scrollSizeGamification = Math.min(Math.max(scrollView.getScrollY(), 0), headerSize);
                    navHeader.setTranslationY(-scrollSize);
                    float newSize;
                    if (GlobalPreferences.getInstance().getLoginEnabled()) {
                        float max = 100;
                        float min = 66;
                        newSize = 1 - -(((conventionImageHeight - scrollSize) - distance) / max) * (max - min) / distance;
                        if (scrollSize < conventionImageHeight - distance) {
                            newSize = 1;
                        }

                        ScaleAnimation sa = new ScaleAnimation(oldSize, newSize, oldSize, newSize, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);

                        oldSize = newSize;
                        sa.setFillAfter(true);
                        personIcon.startAnimation(sa);

                        RelativeLayout smallGF = (RelativeLayout) sInstance.mLayoutView.findViewById(R.id.gamificationSmall);

                        if (GlobalPreferences.getInstance().isRankingEnabled() && UserManager.INSTANCE.isLoggedIn() && GlobalPreferences.getInstance().getShowHighscore()) {

                            MeaRegularTextView personEdit = (MeaRegularTextView) sInstance.mLayoutView.findViewById(R.id.menuEditProfile);
                            ImageView personEditIcon = (ImageView) sInstance.mLayoutView.findViewById(R.id.menuEditProfileIcon);

                            float smallGFAllpha = ((headerSize - distanceGamification - scrollSizeGamification) * (float) 2.0 / distanceGamification) + (float) 1.0;

                            if (smallGFAllpha > 0) {
                                if (smallGFAllpha <= 0.25f) {
                                    if (smallGFAllpha > 0.1f) {
                                        personEdit.setAlpha(smallGFAllpha);
                                        personEditIcon.setAlpha(smallGFAllpha);
                                        personEdit.setVisibility(View.VISIBLE);
                                        personEditIcon.setVisibility(View.VISIBLE);

                                        smallGF.setVisibility(View.GONE);
                                    } else {
                                        personEdit.setAlpha(0.0f);
                                        personEditIcon.setAlpha(0.0f);
                                        personEdit.setVisibility(View.GONE);
                                        personEditIcon.setVisibility(View.GONE);
                                    }
                                } else if (smallGFAllpha > 0.25f) {
                                    personEdit.setAlpha(0.25f);
                                    personEditIcon.setAlpha(0.25f);
                                    personEdit.setVisibility(View.VISIBLE);
                                    personEditIcon.setVisibility(View.VISIBLE);
                                    smallGF.setVisibility(View.GONE);
                                }
                            }

                            if (smallGFAllpha < 0) {
                                if (smallGFAllpha >= -0.1f) {
                                    smallGF.setAlpha(0.0f);
                                    smallGF.setVisibility(View.GONE);
                                } else {
                                    smallGF.setAlpha(-smallGFAllpha);
                                    smallGF.setVisibility(View.VISIBLE);
                                    personEdit.setVisibility(View.GONE);
                                    personEditIcon.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            smallGF.setVisibility(View.GONE);
                        }

                    }
                }
            };
            scrollView.getViewTreeObserver().addOnScrollChangedListener(sInstance.OnScrollChangedListener);
        }
    }

    private void setupGamification() {
        Log.d(TAG, "setupGamification");
        try {
            if (GlobalPreferences.getInstance().getLoginEnabled() && sInstance.mCurrentUserProfile != null && GlobalPreferences.getInstance().isRankingEnabled() && GlobalPreferences.getInstance().getShowHighscore()) {

                sInstance.mGamificationLayout.setBackgroundColor(MeaColor.getInstance().changeColorContrast(MeaColor.getInstance().getMenuIndicatorColor(), 0.75f));
                MeaRegularTextView gamificationLabel = (MeaRegularTextView) sInstance.mGamificationLayout.findViewById(R.id.gamificationLabel);

                gamificationLabel.setText(L.get(LKey.GENERAL_BTN_GAMIFICATION));

                setOnClickListenerForStaticPage(sInstance.mGamificationLayout, "feature", "leaderboard", "leaderboard", null);
                sInstance.mGamificationLayout.setTag("gamification");

                if (null != (sInstance.mMenuItemContainer.findViewById(R.id.gamifictionLayout))) {
                    sInstance.mMenuItemContainer.removeView(sInstance.mGamificationLayout);
                }

                String points = String.valueOf(sInstance.mCurrentUserProfile.getMemberPoints() + " " + L.get(LKey.GENERAL_LBL_POINTS_SHORT));
                String rank = String.valueOf(L.get(LKey.GAMIFICATION_LBL_PLACE) + " " + sInstance.mCurrentUserProfile.getMemberRank());

                String contentDescriptionGamification = L.get(LKey.GENERAL_BTN_GAMIFICATION) + ", " + points + ", " + rank;

                sInstance.mGamificationPoints.setText(points);
                sInstance.mGamificationRank.setText(rank);

                sInstance.mGamificationLayout.setContentDescription(contentDescriptionGamification);
                AccessibilityHelper.Companion.setViewButtonRole(sInstance.mGamificationLayout);
                sInstance.mGamificationLayoutSmall = (RelativeLayout) sInstance.mLayoutView.findViewById(R.id.gamificationSmall);
                sInstance.mGamificationPointsSmall = (MeaRegularTextView) sInstance.mGamificationLayoutSmall.findViewById(R.id.gamifictionPointsSmall);
                sInstance.mGamificationRankSmall = (MeaRegularTextView) sInstance.mGamificationLayoutSmall.findViewById(R.id.gamifictionRankSmall);
                sInstance.mGamificationPointsSmallIcon = (ImageView) sInstance.mGamificationLayoutSmall.findViewById(R.id.gamifictionPointsIconSmall);
                sInstance.mGamificationRankSmallIcon = (ImageView) sInstance.mGamificationLayoutSmall.findViewById(R.id.gamifictionRankIconSmall);
                sInstance.mGamificationPointsSmall.setText(String.valueOf(sInstance.mCurrentUserProfile.getMemberPoints()));
                sInstance.mGamificationRankSmall.setText(String.valueOf(sInstance.mCurrentUserProfile.getMemberRank()));

                GradientDrawable sd = (GradientDrawable) Controller.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.rounded_corner_category_tag);
                sd.setColor(MeaColor.getInstance().changeColorContrast(MeaColor.getInstance().getMenuIndicatorColor(), 0.75f));
                sInstance.mGamificationLayoutSmall.setBackground(sd);
                sInstance.mGamificationLayoutSmall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewController.getInstance().changeFragment(new GamificationOverviewFragment(), false, false);
                    }
                });

                sInstance.mMenuItemContainer.addView(sInstance.mGamificationLayout);
            }
            addMenuItems();
        } catch (Exception e) {
            Log.e(TAG, "error during Gamification setup");
            menuSetupError();
        }
    }

    private void updateGamificationPoints(final int oldGfScore, final int oldGFRank) {
        if (UserManager.INSTANCE.isLoggedIn() && GlobalPreferences.getInstance().getLoginEnabled() && sInstance.mCurrentUserProfile != null && GlobalPreferences.getInstance().isRankingEnabled() && GlobalPreferences.getInstance().getShowHighscore()) {
            sInstance.mCurrentUserProfile = UserPreferences.INSTANCE.getProfile();
            final int newGfScore = sInstance.mCurrentUserProfile.getMemberPoints();
            final int newGfRank = sInstance.mCurrentUserProfile.getMemberRank();

            if (sInstance.mCurrentUserProfile != null) {
                if (oldGfScore < newGfScore) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startGamificationAnimation(sInstance.mGamificationPointsSmallIcon, sInstance.mGamificationPointsSmall, true);
                            startGamificationAnimation(sInstance.mGamificationPointsIcon, sInstance.mGamificationPoints, true);

                            ValueAnimator pointsAnimator = new ValueAnimator();
                            pointsAnimator.setObjectValues(oldGfScore, newGfScore);
                            pointsAnimator.setDuration(1000);
                            pointsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    sInstance.mGamificationPointsSmall.setText(String.valueOf(valueAnimator.getAnimatedValue()));
                                    sInstance.mGamificationPoints.setText(valueAnimator.getAnimatedValue() + " " + L.get(LKey.GENERAL_LBL_POINTS_SHORT));
                                }
                            });
                            pointsAnimator.start();
                        }
                    }, 250);
                } else {
                    sInstance.mGamificationPointsSmall.setText(String.valueOf(newGfScore));
                    sInstance.mGamificationPoints.setText(String.valueOf(newGfScore) + " " + L.get(LKey.GENERAL_LBL_POINTS_SHORT));
                }

                if (newGfRank < oldGFRank) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startGamificationAnimation(sInstance.mGamificationRankSmallIcon, sInstance.mGamificationRankSmall, false);
                            startGamificationAnimation(sInstance.mGamificationRankIcon, sInstance.mGamificationRank, false);

                            ValueAnimator rankAnimator = new ValueAnimator();
                            rankAnimator.setObjectValues(oldGFRank, newGfRank);
                            rankAnimator.setDuration(1000);
                            rankAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    sInstance.mGamificationRankSmall.setText(String.valueOf(valueAnimator.getAnimatedValue()));
                                    sInstance.mGamificationRank.setText(String.valueOf(L.get(LKey.GAMIFICATION_LBL_PLACE) + " " + valueAnimator.getAnimatedValue()));
                                }
                            });
                            rankAnimator.start();
                        }
                    }, 1850);
                } else {
                    sInstance.mGamificationRankSmall.setText(String.valueOf(newGfRank));
                    sInstance.mGamificationRank.setText(String.valueOf(L.get(LKey.GAMIFICATION_LBL_PLACE) + " " + newGfRank));
                }

            }
        }
        gamificationUpdateReady = false;
    }

    private void startGamificationAnimation(final ImageView icon, final TextView text, boolean isRotationVisible) {
        float iconOldSize = icon.getScaleX();
        final float iconNewSize = iconOldSize * 1.3f;
        float textOldSize = text.getScaleX();
        final float textNewSize = textOldSize * 1.3f;

        startScaleAnimationView(icon, iconOldSize, iconNewSize);

        if (isRotationVisible)
            startRotateAnimation(icon);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startScaleAnimationView(icon, iconNewSize, iconOldSize);
            }
        }, 800);

        startScaleAnimationView(text, textOldSize, textNewSize);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startScaleAnimationView(text, textNewSize, textOldSize);
            }
        }, 800);
    }

    private void startScaleAnimationView(final View view, float startSize, float endSize) {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startSize, endSize);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animScale = (Float) animation.getAnimatedValue();
                view.setScaleX(animScale);
                view.setScaleY(animScale);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    private void startRotateAnimation(final ImageView icon) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 360);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animRotation = (Float) animation.getAnimatedValue();
                icon.setRotation(animRotation);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    private void setActiveStateAfterUpdate() {
        sInstance.sActiveView.setBackgroundColor(MeaColor.getInstance().getMenuActiveBgColor());
        ((TextView) sInstance.sActiveView.findViewById(R.id.menuItemImage)).setTextColor(MeaColor.getInstance().getMenuActiveTextColor());
        ((TextView) sInstance.sActiveView.findViewById(R.id.menuItemText)).setTextColor(MeaColor.getInstance().getMenuActiveTextColor());
    }

    private void setActiveStateForEntry(View view) {
        resetActiveEntry();

        if (view != null) {
            if (view.getTag() != null && (view.getTag().equals("gamification"))) {
                return; // for gamification no active state
            }
            if (sInstance.sActiveView == null) {
                view.setBackgroundColor(MeaColor.getInstance().getMenuActiveBgColor());
                ((TextView) view.findViewById(R.id.menuItemImage)).setTextColor(MeaColor.getInstance().getMenuActiveTextColor());
                ((TextView) view.findViewById(R.id.menuItemText)).setTextColor(MeaColor.getInstance().getMenuActiveTextColor());

                view.setBackgroundColor(MeaColor.getInstance().getMenuActiveBgColor());
                ((TextView) view.findViewById(R.id.menuItemImage)).setTextColor(MeaColor.getInstance().getMenuActiveTextColor());
                ((TextView) view.findViewById(R.id.menuItemText)).setTextColor(MeaColor.getInstance().getMenuActiveTextColor());
                sInstance.sActiveView = view;
            }
        }
    }

    public void resetActiveEntry() {
        if (sInstance.sActiveView != null) {

            if (sInstance.sActiveView.getTag() != null && sInstance.sActiveView.getTag() instanceof ArrayList && ((ArrayList) sInstance.sActiveView.getTag()).get(0).equals("child")) {
                sInstance.sActiveView.setBackgroundColor(MeaColor.getInstance().getMenuDropDownBgColor());
            } else {
                sInstance.sActiveView.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
            }
            ((TextView) sInstance.sActiveView.findViewById(R.id.menuItemImage)).setTextColor(MeaColor.getInstance().getMenuTextColor());
            ((TextView) sInstance.sActiveView.findViewById(R.id.menuItemText)).setTextColor(MeaColor.getInstance().getMenuTextColor());
            sInstance.sActiveView = null;
        }
    }

    public void setActiveStateForEntry(String itemTag) {
        for (int i = 0; i < sInstance.mMenuItemContainer.getChildCount() - 1; i++) {
            if (sInstance.mMenuItemContainer.getChildAt(i) != null) {
                if (sInstance.mMenuItemContainer.getChildAt(i).getTag() != null && sInstance.mMenuItemContainer.getChildAt(i).getTag().equals(itemTag)) {
                    setActiveStateForEntry(sInstance.mMenuItemContainer.getChildAt(i));
                    break;
                }
            }
        }
    }

    private void setOnClickListenerForStaticPage(final View menuItem, final String pageType, final String pageKey, final String pageName, final Object pageData) {
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final MeaFragment pageWidget = ViewController.getInstance().fragmentFactory(pageType, pageKey, pageName, pageData, true);

                if (pageWidget != null) {
                    MainMenuFragment.this.setActiveStateForEntry(menuItem);
                    if (pageKey != null && pageKey.equals("settings")) {
                        ViewController.getInstance().changeFragment(pageWidget, true, true, true);
                    } else if (pageKey != null && pageKey.equals("voting")) {
                        SurveyHelper.checkSurveyAvailable((Long) pageData, -1L, new SurveyHelper.AvailableCb() {
                            @Override
                            public void onSurveyAvailable() {
                                ViewController.getInstance().changeFragment(pageWidget, false, false);
                            }

                            @Override
                            public void onSurveyUnavailable(String errorMsg) {
                                Toast.makeText(Controller.getInstance().getCurrentActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onRetryAbort() {

                            }
                        });
                    } else {
                        ViewController.getInstance().changeFragment(pageWidget, false, false);
                    }
                } else {
                    ViewController.getInstance().changeFragment(pageWidget, false, false);
                }

                if (sInstance.mOpenedFolder != null && sInstance.mOpenedFolder.showsSubmenu() && menuItem.getTag() != null && !menuItem.getTag().toString().contains("child")) {
                    sInstance.mOpenedFolder.closeSubMenu(null);
                    sInstance.mOpenedFolder = null;
                }
            }
        });
    }

    private void setOnClickListenerForGenericPage(final View menuItem, final String pageKey) {
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainMenuFragment.this.setActiveStateForEntry(menuItem);

                if (sInstance.mOpenedFolder != null && sInstance.mOpenedFolder.showsSubmenu() && menuItem.getTag() != null && !(menuItem.getTag() instanceof ArrayList)) {
                    sInstance.mOpenedFolder.closeSubMenu(null);
                    sInstance.mOpenedFolder = null;
                }
                ViewController.getInstance().changeToCustomPageFragment(new GenericCustomPageFragment(pageKey));

            }
        });
    }

    private void setOnClickListenerForLink(final View menuItem, final String linkUrl, final String linkExtern, final boolean isSessionEnabled, final boolean isInternAnimation) {
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (linkUrl != null && !linkUrl.isEmpty() && !linkUrl.equals("null")) {

                    if (!linkUrl.contains(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.custom_schema))) {

                        if (!linkExtern.equals("yes")) {
                            if (sInstance.sActiveView != menuItem)
                                MainMenuFragment.this.setActiveStateForEntry(menuItem);

                            if (sInstance.mOpenedFolder != null && sInstance.mOpenedFolder.showsSubmenu() && menuItem.getTag() != null && !(menuItem.getTag() instanceof ArrayList)) {
                                sInstance.mOpenedFolder.closeSubMenu(null);
                                sInstance.mOpenedFolder = null;
                            }
                        }

                        if (linkUrl.contains("https://")) {
                            ViewController.getInstance().changeFragment(linkUrl, linkExtern.equals("yes"), isSessionEnabled, isInternAnimation);
                        } else {
                            Intent browserIntent;
                            try {
                                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                                Controller.getInstance().getCurrentActivity().startActivity(browserIntent);
                            } catch (ActivityNotFoundException ignored) {
                                Utils.showNoActivityFound();
                            }
                        }
                    } else {
                        MainMenuFragment.this.setActiveStateForEntry(menuItem);

                        if (sInstance.mOpenedFolder != null && sInstance.mOpenedFolder.showsSubmenu() && menuItem.getTag() != null && !(menuItem.getTag() instanceof ArrayList)) {
                            sInstance.mOpenedFolder.closeSubMenu(null);
                            sInstance.mOpenedFolder = null;
                        }

                        String[] array = linkUrl.split("://");
                        ViewController.getInstance().deepLinkNavigation(array[1]);
                    }
                }
            }
        });
    }

    @Override
    public void menuIsHidden() {
        updateMenu();
    }

    @Override
    public void menuIsOpen() {

    }

    public boolean isMenuSetupRunning() {
        return sInstance.mSetupRunning;
    }

    @Override
    public void menuIsCreated() {
        Log.d(TAG, "menuIsCreated ");

        isMenuCreated = true;
        sInstance.mSetupRunning = false;

        if(sInstance.needProfileViewUpdate) {
            updateProfileInformation();
            return;
        }

        Log.b(TAG, "Menu is created : Elapsed Time " + String.valueOf(System.currentTimeMillis() - sInstance.mStartSetupTime));
        if (mMenuSetupNotifier != null && !mMenuSetupNotifier.isEmpty()) {
            for (MenuSetupNotifier notifier : mMenuSetupNotifier) {
                notifier.menuIsCreated();
            }
        }
    }

    @Override
    public void menuSetupError() {
        Log.e(TAG, "menuSetupError");

        isMenuCreated = false;
        sInstance.mSetupRunning = false;
        if (mMenuSetupNotifier != null && !mMenuSetupNotifier.isEmpty()) {
            for (MenuSetupNotifier notifier : mMenuSetupNotifier) {
                notifier.menuSetupError();
            }
        }
    }

    @Override
    public void updateColorsOnViews() {
        if (isMenuCreated) {
            if (sInstance.sActiveView != null) {
                setActiveStateAfterUpdate();
            } else {
                setActiveStateForEntry("start");
            }
            if (Controller.getInstance().getCurrentActivity() != null && !Controller.getInstance().getCurrentActivity().isDestroyed()) {
                Controller.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sInstance.mIsWaitingForUpdate = true;
                        MainMenuFragment.this.updateMenu();
                    }
                });
            }
        }
    }
}
