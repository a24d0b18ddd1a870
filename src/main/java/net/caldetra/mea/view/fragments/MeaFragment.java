/*
 * Provides the base behavior for the app's screens, which appear either embedded in the main
 * activity or as modal dialogs: lifecycle hooks, title-bar controls, status-bar coloring, a sync
 * notification and form-validation messages. Subclasses register their scrolling views through the
 * enableSave methods; onPause snapshots those views' positions and onResume puts them back. Most
 * title-bar helpers look up fixed view ids in the fragment's own layout and return early while
 * getView() is still null. Menu availability is coordinated through MainMenuFragment's static
 * state: onStart registers the fragment as a menu notifier, onPause unregisters it, and
 * menuIsCreated reacts once the menu exists.
 */
package net.caldetra.mea.view.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.joshdholtz.sentry.Sentry;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.PushController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.OfflineDataController;
import net.caldetra.mea.controll.refac.OfflineDataListener;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.interfaces.SearchNotifier;
import net.caldetra.mea.interfaces.UpdateColorsNotifier;
import net.caldetra.mea.interfaces.menu.MenuSetupNotifier;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.PiwikTracker;
import net.caldetra.mea.util.ThreadBuilder;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public abstract class MeaFragment extends AppCompatDialogFragment implements MenuSetupNotifier, UpdateColorsNotifier, OfflineDataListener {
    private final static String TAG = "MeaFragment";
    /**
     * Captured once per instance; mActivity below is read from it, so the controller must already
     * know the current activity when any subclass is constructed.
     */
    protected Controller mController = Controller.getInstance();
    /**
     * Becomes true in onCreateDialog or onResume and false again at the start of onPause, marking
     * the span in which the fragment is resumed.
     */
    protected boolean isValidViewState = false;
    /**
     * Field initializers run in declaration order before the constructor body, so this cast and
     * the mResources lookup two lines down both happen at construction. The current activity must
     * then be non-null and a MainActivity, or construction throws.
     */
    public MainActivity mActivity = (MainActivity) mController.getCurrentActivity();
    protected GridView mGridView;
    protected Resources mResources = mActivity.getResources();
    protected String mTitle;
    public ViewController mViewController = ViewController.getInstance();
    protected DaoSession mDaoSession = DatabaseController.getDaoSession();
    protected ScrollView mScrollView;
    protected ListView mListView;
    protected RecyclerView mRecyclerView;
    /**
     * Filled in onPause from the registered views and handed back to the same views in onResume;
     * each stays null until the first pause.
     */
    protected Parcelable listViewState, gridViewState, recyclerViewState;
    public GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    protected PiwikTracker mPiwikTracker = PiwikTracker.getInstance();
    protected MeaColor mColors = MeaColor.getInstance();
    /**
     * Vertical offset of the registered ScrollView. It is -1 until onPause records a real value,
     * and onCreate puts it back to -1 when a scroll view is already registered.
     */
    protected int mScrollY = -1;
    /**
     * Gates only the no-argument coloringStatusBar. A subclass that clears it keeps whatever
     * status-bar color it sets itself, because setupTitleBar then leaves the window color alone.
     */
    protected boolean allowColoringStatusBarByParent = true;
    /**
     * Checked only in the show-the-menu branch of enableMenuButton. Clearing it keeps the menu
     * button hidden, but enableMenuButton can still start a menu setup.
     */
    protected boolean allowEnableMenu = true;
    /**
     * Set by setBigTitlebarIconAndDesc. While true, setTitle(String) no longer moves accessibility
     * focus to the title, so focus stays on the big header's description.
     */
    protected boolean isBigTitleActive = false;
    /**
     * When a subclass sets this, the fragment is registered with OfflineDataController in onResume
     * and removed in onPause, so it is registered only while resumed.
     */
    protected boolean offlineDataListener = false;
    /**
     * Snapshot of the current convention id taken in the constructor; later convention switches do
     * not update it.
     */
    protected Long currentConvention = null;
    /**
     * On tablets onStart normally sizes the dialog with calcDialogWidth and calcDialogHeight;
     * setting this forces the full-screen sizing used on phones.
     */
    protected boolean useFullScreen = false;

    public MeaFragment() {
        super();
        currentConvention = GlobalPreferences.getInstance().getCurrentConventionLong();
    }

    /**
     * Called only when the fragment is shown as a dialog. Setting isModal here makes onStart check
     * the root layout and makes menuIsCreated skip re-enabling the menu; onDismiss clears it
     * again. The no-title feature must be requested before the dialog gets its content, which the
     * dialog fragment attaches after this method returns.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        isValidViewState = true;
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Style used for the dialog window's show and hide animations.
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideInFromBottom;
        isModal = true;
        return dialog;
    }

    public abstract String getName();

    public abstract void setName(String name);

    public String mTitleName = "";

    /**
     * Restores what onPause captured. The ScrollView is scrolled even before any position was
     * saved, using the -1 default. List, grid and recycler state are restored only when a snapshot
     * exists. A registered RecyclerView must already have a layout manager here.
     */
    @Override
    public void onResume() {
        super.onResume();
        isValidViewState = true;
        // restore scrollPosition if not null
        if (mScrollView != null) {
            mScrollView.scrollTo(0, mScrollY);
        }
        if (mListView != null && listViewState != null) {
            mListView.onRestoreInstanceState(listViewState);
        }
        if (mGridView != null && gridViewState != null) {
            mGridView.onRestoreInstanceState(gridViewState);
        }
        if (mRecyclerView != null && recyclerViewState != null) {
            mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
        // Paired with the removal at the end of onPause.
        if (offlineDataListener) {
            OfflineDataController.INSTANCE.setOfflineDataListener(this);
        }
    }

    /**
     * Hands the whole saved-state Bundle to any scrolling view that is already registered. These
     * branches do nothing unless a view was registered before this callback.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mScrollView != null)
            mScrollY = -1;
        if (mListView != null)
            mListView.onRestoreInstanceState(savedInstanceState);
        if (mGridView != null)
            mGridView.onRestoreInstanceState(savedInstanceState);
        if (mRecyclerView != null)
            mRecyclerView.getLayoutManager().onRestoreInstanceState(savedInstanceState);

        //Init mIsDeeplink
        if (getArguments() != null && getArguments().containsKey("FROM_DEEPLINK")) {
            // A missing argument bundle or a missing key both count as false. When the flag is
            // true, enableMenuButton shows a back button instead of the menu.
            mIsDeeplink = getArguments().getBoolean("FROM_DEEPLINK");
        } else {
            mIsDeeplink = false;
        }

        // Registers for palette changes. updateColorsOnViews is empty here, so nothing is
        // repainted unless a subclass overrides it.
        MeaColor.getInstance().addUpdateColorsNotifier(this);
    }

    /**
     * Runs on every start, so the title bar is recolored and the dialog resized each time the
     * fragment becomes visible. A modal whose root layout params are not RelativeLayout params
     * only produces an error log. Registration as a menu notifier is undone in onPause.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isModal && getView() != null && getView().getLayoutParams() instanceof RelativeLayout.LayoutParams == false) {
                Log.ee(TAG, "modal with non relative layout as root! - notification only works in relative layout");
        }
        MainMenuFragment.addMenuNotifier(this);

        // color titlebar and set up its buttons
        setupTitleBar();

        Dialog dialog = getDialog();
        // resize dialogs
        if (dialog != null) {
            // Keeps the keyboard hidden when the dialog window first appears.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // transparent dialog
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // if tablet calculate dialog width, otherwise fullscreen
            if (Utils.isTablet(mActivity) && !useFullScreen) {
                // Tablets get a centered window 70 percent of the display width and 60 or 70
                // percent of its height, as the calc methods compute. useFullScreen sends tablets
                // to the phone branch below instead.
                dialog.getWindow().setLayout(calcDialogWidth(), calcDialogHeight());
            } else {
                // Create fullscreen pop up
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                // getIdentifier returns 0 when the platform dimension is missing, which leaves the
                // status-bar height at 0 and the dialog at full screen height. Example:
                // screenHeight 2400 and a 72 px status bar give a 2328 px tall dialog.
                int statusBarHeight = 0;
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }

                int dialogHeight = AppSettings.screenHeight - statusBarHeight;
                dialog.getWindow().setLayout(AppSettings.screenWidth, dialogHeight);
            }

            dialog.getWindow().setGravity(Gravity.CENTER);
            // Back presses and outside touches no longer close the dialog, so it must be dismissed
            // from code, such as a close button's handler.
            dialog.setCancelable(false);
        }

        // Forces portrait on the activity every time one of these fragments starts.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private static DialogInterface.OnDismissListener sOnDismissListener;

    /**
     * Builds a fresh listener on each call and stores it in the static field, replacing any
     * earlier one. The listener re-enables the menu button on the fragment that created it when
     * the dialog it is attached to is dismissed.
     */
    protected DialogInterface.OnDismissListener getOnDismissListener() {
        // reenable menu
        sOnDismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                enableMenuButton();
            }
        };
        return sOnDismissListener;
    }

    /**
     * Returning true unconditionally means any parameter string is accepted unless a subclass
     * overrides this.
     */
    public boolean initDeepLinkParams(String params){
        return true;
    }

    /**
     * Leaves this screen by handing a new ErrorFragment to the shared ViewController.
     */
    protected void errorHandling() {
        MeaFragment errorFragment = new ErrorFragment();
        ViewController viewController = ViewController.getInstance();

        viewController.changeFragment(errorFragment, false, false);
    }

    protected boolean mIsDeeplink = false;

    /**
     * Whether the menu stays next to the back button is a per-convention preference. When it is
     * off, the menu is hidden and its clicks and slide-out are disabled; when it is on, only the
     * menu's text label is hidden. The layout must contain backButtonLayout. Returns that layout,
     * or null before the view exists.
     */
    protected View enableBackButton() {
        View view = getView();

        if (view != null) {

            if (!mGlobalPreferences.getMenuAndBackButton(mGlobalPreferences.getCurrentConventionString())) {
                disableMenuButton();
            } else {
                View titleMenuButton = view.findViewById(R.id.titleMenuButton);
                titleMenuButton.setVisibility(View.GONE);
            }
            View backButtonLayout = view.findViewById(R.id.backButtonLayout);
            backButtonLayout.setVisibility(View.VISIBLE);


            //Localization and accessibility
            backButtonLayout.setContentDescription(L.get(LKey.GENERAL_BTN_BACK));
            AccessibilityHelper.Companion.setViewButtonRole(backButtonLayout);

            backButtonLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleBackButton();
                }
            });
            return backButtonLayout;
        }
        return null;
    }

    /**
     * Unlike enableBackButton, this tolerates a layout without a back button. It also drops the
     * button's click listener.
     */
    protected void disableBackButton() {
        View view = getView();

        if (view != null) {
            View backButtonLayout = view.findViewById(R.id.backButtonLayout);
            if (backButtonLayout != null) {
                backButtonLayout.setVisibility(View.GONE);
                backButtonLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * Deep-link screens get a back button instead. Otherwise, with a convention set and its config
     * synced, a menu that is uninitialized, or not created with no setup running, triggers
     * setupMenu and the button stays hidden for now; menuIsCreated can enable it later. Failing
     * that, the button is shown only when allowEnableMenu holds, a convention is set and the menu
     * is initialized or created. Example: convention 42 selected, config synced, menu fragment not
     * yet initialized: setupMenu runs and nothing becomes visible in this call.
     */
    public void enableMenuButton() {
        View view = getView();

        if (mIsDeeplink) {
            enableBackButton();
        } else {
            if (view != null) {

                //Check if a conference is set.
                boolean noConventionSet = (GlobalPreferences.getInstance().getCurrentConventionLong() == null);

                //If the config is synced but no menu is loaded and no menu setup is running, run menu setup
                if (!noConventionSet
                        && GlobalPreferences.getInstance().isConventionConfigSync(GlobalPreferences.getInstance().getCurrentConventionString())
                        && (!MainMenuFragment.isMainMenuFragmentInitialized() || (!MainMenuFragment.checkMenuCreated() && !MainMenuFragment.getInstance().isMenuSetupRunning()))) {
                    MainMenuFragment.getInstance().setupMenu();
                } else if (allowEnableMenu && GlobalPreferences.getInstance().getCurrentConventionLong() != null && (MainMenuFragment.isMainMenuFragmentInitialized() || MainMenuFragment.checkMenuCreated())) {
                    //Menu is available, show the menu button
                    disableLeftMultiPurposeButton();

                    // The menu takes over the left multipurpose slot. The back button is also
                    // removed unless the convention allows the menu and back button together.
                    if (!mGlobalPreferences.getMenuAndBackButton(mGlobalPreferences.getCurrentConventionString())) {
                        disableBackButton();
                    }

                    View menuLayout = view.findViewById(R.id.menuLayout);
                    if (menuLayout != null) {
                        // On the settings screen the menu button stays hidden, yet menu clicks and
                        // the slide-out menu are still enabled below.
                        if (!(ViewController.getCurrentFragment() instanceof SettingsFragment)) {
                            menuLayout.setVisibility(View.VISIBLE);
                        }
                    }


                    ViewController.getInstance().setMenuClickEnabled(true);
                    ViewController.getInstance().setSlideOutMenuEnabled(true);
                }
            }
        }
    }

    /**
     * Clears every registered menu notifier, this fragment included, so a fragment must register
     * again, as onStart does, to be notified. When a menu fragment exists, this also flags the
     * profile database for resync and resets both the menu instance and MainMenuFragment's static
     * state.
     */
    protected void resetMenuCreatedFlag() {
        MainMenuFragment.clearMenuNotifiers();

        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
            mGlobalPreferences.setNeedProfileDBSync(true);
            MainMenuFragment.getInstance().resetMenu();
            MainMenuFragment.reset();
        }
    }

    /**
     * Hides the menu button and turns off menu clicks and the slide-out menu through the shared
     * ViewController. The layout must contain menuLayout.
     */
    public void disableMenuButton() {
        View view = getView();

        if (view != null) {
            View menuLayout = view.findViewById(R.id.menuLayout);
            menuLayout.setVisibility(View.GONE);
            ViewController.getInstance().setMenuClickEnabled(false);
            ViewController.getInstance().setSlideOutMenuEnabled(false);
        }
    }

    /**
     * In the left slot these variants show either text or an icon. This one hides the icon and
     * removes the back button, and uses the text as the accessible label. It returns the text view
     * so the caller can restyle it, or null before the view exists.
     */
    public MeaLightTextView enableLeftMultiPurposeButton(String title, View.OnClickListener listener) {
        MeaLightTextView recordTitleView = null;
        if (getView() != null) {
            disableBackButton();
            View leftButton = getView().findViewById(R.id.leftMultiPurposeLayout);
            leftButton.setVisibility(View.VISIBLE);
            View leftIcon = leftButton.findViewById(R.id.leftMultiPurposeIcon);
            leftIcon.setVisibility(View.GONE);
            leftButton.setOnClickListener(listener);
            recordTitleView = (MeaLightTextView) leftButton.findViewById(R.id.leftMultiPurposeText);
            recordTitleView.setText(title);
            leftButton.setContentDescription(title);
            AccessibilityHelper.Companion.setViewButtonRole(leftButton);
        }
        return recordTitleView;
    }

    /**
     * Icon variant: the text is hidden and the icon is tinted with the corporate contrast color.
     * The accessible label is chosen by drawable id: close_icon and ic_close_24dp share the close
     * label, and any other icon falls back to the literal "Button".
     */
    public ImageView enableLeftMultiPurposeButton(int icon, View.OnClickListener listener) {
        ImageView leftBtnIcon = null;
        if (getView() != null) {
            disableBackButton();
            View leftButton = getView().findViewById(R.id.leftMultiPurposeLayout);
            leftButton.setVisibility(View.VISIBLE);
            View recordTitleView = leftButton.findViewById(R.id.leftMultiPurposeText);
            recordTitleView.setVisibility(View.GONE);
            leftButton.setOnClickListener(listener);
            leftBtnIcon = (ImageView) leftButton.findViewById(R.id.leftMultiPurposeIcon);
            leftBtnIcon.setImageResource(icon);
            leftBtnIcon.setColorFilter(mColors.getCorporateContrastColor());

            //Localization and accessibility
            switch (icon) {

                // The label follows the icon id because the icon alone carries no text for screen
                // readers.
                case R.drawable.back_icon:
                    leftButton.setContentDescription(L.get(LKey.GENERAL_BTN_BACK));
                    break;

                case R.drawable.close_icon:
                case R.drawable.ic_close_24dp:
                    leftButton.setContentDescription(L.get(LKey.GENERAL_BTN_CLOSE));
                    break;

                case R.drawable.profile:
                    leftButton.setContentDescription(L.get(LKey.SETUP_NAV_ITEM_TITLE_PROFILE));
                    break;

                default:
                    leftButton.setContentDescription("Button");
                    break;
            }

            AccessibilityHelper.Companion.setViewButtonRole(leftButton);
        }
        return leftBtnIcon;
    }

    protected void disableLeftMultiPurposeButton() {
        if (getView() != null) {
            View leftButton = getView().findViewById(R.id.leftMultiPurposeLayout);
            if (leftButton != null) {
                leftButton.setVisibility(View.GONE);
                leftButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Right-slot text variant. Unlike the left variants, it leaves the other title-bar controls
     * alone and keeps the text color that setupTitleBar applied.
     */
    protected MeaLightTextView enableRightMultiPurposeButton(String title, View.OnClickListener listener) {
        MeaLightTextView recordTitleView = null;
        if (getView() != null) {
            View rightButton = getView().findViewById(R.id.rightMultiPurposeLayout);
            rightButton.setVisibility(View.VISIBLE);
            View rightBtnIcon = rightButton.findViewById(R.id.rightMultiPurposeIcon);
            rightBtnIcon.setVisibility(View.GONE);
            rightButton.setOnClickListener(listener);
            recordTitleView = (MeaLightTextView) rightButton.findViewById(R.id.rightMultiPurposeText);
            recordTitleView.setText(title);
            rightButton.setContentDescription(title);
            AccessibilityHelper.Companion.setViewButtonRole(rightButton);
        }
        return recordTitleView;
    }

    /**
     * color is passed straight to setTextColor, so it must be a color value, not a resource id.
     */
    protected MeaLightTextView enableRightMultiPurposeButtonWithTextColor(String title, int color, View.OnClickListener listener) {
        // Same as the plain text variant, except that the given color replaces the contrast color
        // applied by setupTitleBar.
        MeaLightTextView recordTitleView = null;
        if (getView() != null) {
            View rightButton = getView().findViewById(R.id.rightMultiPurposeLayout);
            rightButton.setVisibility(View.VISIBLE);
            View rightBtnIcon = rightButton.findViewById(R.id.rightMultiPurposeIcon);
            rightBtnIcon.setVisibility(View.GONE);
            rightButton.setOnClickListener(listener);
            recordTitleView = (MeaLightTextView) rightButton.findViewById(R.id.rightMultiPurposeText);
            recordTitleView.setText(title);
            recordTitleView.setTextColor(color);
            rightButton.setContentDescription(title);
            AccessibilityHelper.Companion.setViewButtonRole(rightButton);
        }
        return recordTitleView;
    }

    /**
     * Unlike the text variants, the click listener and the label go on the icon rather than the
     * whole slot. Icons outside the five handled ids get no accessible label. The tint comes from
     * the color filter setupTitleBar put on this icon view.
     */
    public ImageView enableRightMultiPurposeButton(int icon, View.OnClickListener listener) {
        ImageView rightBtnIcon = null;
        if (getView() != null) {
            View rightButton = getView().findViewById(R.id.rightMultiPurposeLayout);
            rightButton.setVisibility(View.VISIBLE);
            View recordTitleView = rightButton.findViewById(R.id.rightMultiPurposeText);
            recordTitleView.setVisibility(View.GONE);
            rightBtnIcon = (ImageView) rightButton.findViewById(R.id.rightMultiPurposeIcon);
            rightBtnIcon.setImageResource(icon);
            rightBtnIcon.setOnClickListener(listener);

            //Localization
            switch (icon) {
                case R.drawable.ic_person_add_black_24dp:
                    rightBtnIcon.setContentDescription(L.get(LKey.GALLERY_LBL_SHARE));
                    break;

                case R.drawable.reload_icon:
                    rightBtnIcon.setContentDescription(L.get(LKey.DASHBOARD_LBL_RELOAD));
                    break;

                case R.drawable.ic_more_vert_white_24dp:
                    rightBtnIcon.setContentDescription(L.get(LKey.GENERAL_BTN_MORE));
                    break;

                case R.drawable.search_icon:
                    rightBtnIcon.setContentDescription(L.get(LKey.GENERAL_BTN_SEARCH));
                    break;

                case R.drawable.close_icon:
                    rightBtnIcon.setContentDescription(L.get(LKey.GENERAL_BTN_CLOSE));
                    break;
                default:
                    //Nothing to do
                    break;
            }
        }
        return rightBtnIcon;
    }

    /**
     * The combined text-and-icon button lives in a separate container, rightBtnIconLayout, so the
     * single-purpose right slot is hidden first to keep both from showing. The whole container is
     * clickable and labeled with the title.
     */
    protected View enableRightMultiPurposeButton(String title, int icon, View.OnClickListener listener) {

        View view = null;
        if (getView() != null) {
            //disable old rightMultiPurpose
            View rightMultiPurposeLayout = getView().findViewById(R.id.rightMultiPurposeLayout);
            rightMultiPurposeLayout.setVisibility(View.GONE);
            //activate new multipurpose layout
            View rightButton = getView().findViewById(R.id.rightBtnIconLayout);
            rightButton.setVisibility(View.VISIBLE);


            MeaRegularTextView contentView = rightButton.findViewById(R.id.rightText);
            contentView.setVisibility(View.VISIBLE);
            contentView.disableColorChange();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentView.setLayoutParams(params);
            contentView.setText(title);
            contentView.setTextColor(mColors.getCorporateContrastColor());

            ImageView iconView = rightButton.findViewById(R.id.rightIcon);
            iconView.setImageResource(icon);

            rightButton.setOnClickListener(listener);
            rightButton.setContentDescription(title);
            AccessibilityHelper.Companion.setViewButtonRole(rightButton);
            view = rightButton;

        }
        return view;
    }

    /**
     * Shows the filter layout and the right slot with its text hidden. The tint goes on the filter
     * icon's background drawable rather than its image. The click listener goes on filterLayout,
     * so the whole filter area reacts to taps.
     */
    protected ImageView enableFilterIcon(View.OnClickListener listener) {
        ImageView filterIcon = null;
        if (getView() != null) {
            View filterLayout = getView().findViewById(R.id.filterLayout);

            filterLayout.setVisibility(View.VISIBLE);

            View rightButton = getView().findViewById(R.id.rightMultiPurposeLayout);
            rightButton.setVisibility(View.VISIBLE);
            View recordTitleView = rightButton.findViewById(R.id.rightMultiPurposeText);
            recordTitleView.setVisibility(View.GONE);


            // findViewById also matches the view it is called on, so this description lands on
            // rightMultiPurposeLayout itself.
            rightButton.findViewById(R.id.rightMultiPurposeLayout).setContentDescription(L.get(LKey.SCHEDULE_LBL_FILTER));

            filterIcon = (ImageView) rightButton.findViewById(R.id.filterIcon);

            Drawable filterIconDrawable = filterIcon.getBackground();
            filterIconDrawable.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
            filterIcon.setVisibility(View.VISIBLE);
            final View filterContainer = getView().findViewById(R.id.filterLayout);
            filterContainer.setOnClickListener(listener);
        }
        return filterIcon;

    }

    /**
     * Zero hides the badge; any other value, negatives included, is shown as text. The colors are
     * inverted against the title bar: for example, 3 appears as a bold "3" in the corporate
     * background color on a badge tinted with the contrast color.
     */
    protected void setFilterCounter(int filterCount) {
        if (getView() != null) {
            final MeaRegularTextView contentView = getView().findViewById(R.id.titlebarFilterCounter);
            if (filterCount == 0) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText("" + filterCount);

                Drawable background = contentView.getBackground();
                background.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

                contentView.setTextColor(mColors.getCorporateBackgroundColor());
                contentView.setTypeface(TypeFaces.bold);
            }
        }
    }

    /**
     * Requires rightMultiPurposeLayout in the layout, whereas the left-slot counterpart checks for
     * it first.
     */
    protected void disableRightMultiPurposeButton() {
        if (getView() != null) {
            View rightButton = getView().findViewById(R.id.rightMultiPurposeLayout);
            rightButton.setVisibility(View.GONE);
            rightButton.setOnClickListener(null);
        }
    }

    /**
     * Installs a search icon in the right slot. Tapping it calls searchIsEnabled, hides viewToHide
     * and opens the search bar; the bar's close icon reverses all of that, clears the query and
     * hides the keyboard. If the field already holds text, such as "smith" left from before, the
     * bar also opens at once without calling searchIsEnabled. viewToHide may be null. viewNotifier
     * is used only on click, but it must be non-null then. The view must already exist.
     */
    protected void enableSearchButtonTitlebar(SearchView.OnQueryTextListener listener, final LinearLayout viewToHide, final SearchNotifier viewNotifier) {
        SearchView searchView = getView().findViewById(R.id.search_view);
        // Looked up by full name because the SearchView's inner text field is a platform id with
        // no constant in the app's R class.
        TextView search_text = searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        search_text.setTextColor(mColors.getCorporateContrastColor());
        String query = search_text.getText().toString();
        if (query != null && !query.isEmpty()) {
            if (viewToHide != null) {
                viewToHide.setVisibility(View.GONE);
            }
            enableRightMultiPurposeButton(R.drawable.search_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewNotifier.searchIsEnabled();
                    if (viewToHide != null) {
                        viewToHide.setVisibility(View.GONE);
                    }
                    enableSearchButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewNotifier.searchIsDisabled();
                            if (viewToHide != null) {
                                viewToHide.setVisibility(View.VISIBLE);
                            }
                            disableSearchButton();
                            Utils.hideKeyboard(getView(), mActivity);
                        }
                    }, listener);
                }
            });
            enableSearchButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewNotifier.searchIsDisabled();
                    if (viewToHide != null) {
                        viewToHide.setVisibility(View.VISIBLE);
                    }
                    disableSearchButton();
                    Utils.hideKeyboard(getView(), mActivity);
                }
            }, listener);
        } else {
            enableRightMultiPurposeButton(R.drawable.search_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewNotifier.searchIsEnabled();
                    if (viewToHide != null) {
                        viewToHide.setVisibility(View.GONE);
                    }
                    enableSearchButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewNotifier.searchIsDisabled();
                            if (viewToHide != null) {
                                viewToHide.setVisibility(View.VISIBLE);
                            }
                            disableSearchButton();
                            Utils.hideKeyboard(getView(), mActivity);
                        }
                    }, listener);
                }
            });
        }
    }

    /**
     * Replaces the title and the right container with the search bar. The SearchView stays
     * expanded, has no submit button and shows a localized hint. Its own clear button is blanked,
     * loses its listener and is squeezed to zero width, which leaves closeSearchIcon as the
     * visible close control. Disabling the menu button at the end also turns off the slide-out
     * menu. Requires an existing view.
     */
    protected void enableSearchButton(View.OnClickListener listener, SearchView.OnQueryTextListener queryTextListener) {
        View view = getView();
        View iconClose = view.findViewById(R.id.closeSearchIcon);
        View searchLayout = view.findViewById(R.id.searchButtonLayout);
        searchLayout.setVisibility(View.VISIBLE);
        View titleLayout = view.findViewById(R.id.titleLayout);
        titleLayout.setVisibility(View.GONE);
        View containerRight = view.findViewById(R.id.containerRight);
        containerRight.setVisibility(View.GONE);
        iconClose.setOnClickListener(listener);
        iconClose.setContentDescription(L.get(LKey.GENERAL_BTN_CLOSE));

        // The same view as iconClose, fetched again as an ImageView so its drawable can be tinted.
        ImageView searchCloseIcon = (ImageView) view.findViewById(R.id.closeSearchIcon);
        searchCloseIcon.getDrawable().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

        SearchView searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(queryTextListener);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(L.get(LKey.GENERAL_BTN_SEARCH));

        ImageView magIcon = (ImageView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null));
        magIcon.setImageResource(R.drawable.search_icon);
        magIcon.getDrawable().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

        AutoCompleteTextView search_text = (AutoCompleteTextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        search_text.setTextColor(mColors.getCorporateContrastColor());
        search_text.setHintTextColor(mColors.getCorporateContrastColor());
        // Focus is requested before showSoftInput because the input method opens the keyboard for
        // the focused view.
        search_text.requestFocus();

        ImageView searchViewCloseBtn = (ImageView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null));

        searchViewCloseBtn.setImageResource(R.color.transparent);
        searchViewCloseBtn.setOnClickListener(null);
        searchViewCloseBtn.getLayoutParams().width = 0;

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search_text, InputMethodManager.SHOW_IMPLICIT);
        disableMenuButton();
    }

    /**
     * Undoes enableSearchButton: the title and the right container return, the query is cleared
     * and the close listener is removed. Requires an existing view.
     */
    protected void disableSearchButton() {
        View view = getView();

        View searchLayout = view.findViewById(R.id.searchButtonLayout);
        searchLayout.setVisibility(View.GONE);

        View titleLayout = view.findViewById(R.id.titleLayout);
        titleLayout.setVisibility(View.VISIBLE);

        View containerRight = view.findViewById(R.id.containerRight);
        containerRight.setVisibility(View.VISIBLE);

        SearchView searchView = (SearchView) view.findViewById(R.id.search_view);
        TextView search_text = searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        search_text.setText("");
        View icon_close = view.findViewById(R.id.closeSearchIcon);
        icon_close.setOnClickListener(null);

        // Show the back button instead of the menu if a filter is on the view -> FilteredView
        if (isFilteredView()) {
            // A visible exhibitor or person filter layout brings back the back button; anything
            // else brings back the menu.
            enableBackButton();
        } else {
            enableMenuButton();
        }
    }

    /**
     * Each tap starts a new minimum-priority thread that runs the runnable. The runnable therefore
     * runs off the main thread and must post any view changes back to it, and repeated taps can
     * run it several times at once. The drawable is mutated before tinting so the tint does not
     * spread to other users of the same drawable resource.
     */
    protected void enableExport(Runnable runnable) {
        if (getView() != null) {
            MeaIconImageView exportIcon = (MeaIconImageView) getView().findViewById(R.id.exporterIcon);
            exportIcon.getDrawable().mutate().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
            exportIcon.setContentDescription("Export");

            exportIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThreadBuilder builder = new ThreadBuilder()
                            .setName("Export")
                            .setPriority(Thread.MIN_PRIORITY)
                            .setRunnable(runnable);
                    builder.build().start();

                }
            });

            exportIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null before the view exists, and also when the layout has no exporterIcon.
     */
    protected MeaIconImageView getExportView() {
        if (getView() != null) {
            return getView().findViewById(R.id.exporterIcon);
        }
        return null;
    }

    protected void disableExport() {
        if (getView() != null) {
            MeaIconImageView exportIcon = (MeaIconImageView) getView().findViewById(R.id.exporterIcon);
            exportIcon.setOnClickListener(null);
            exportIcon.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the icon exists and is visible, the state that enableExport sets and
     * disableExport clears.
     */
    protected boolean isExportViewEnabled() {
        if (getView() != null && getView().findViewById(R.id.exporterIcon) != null && getView().findViewById(R.id.exporterIcon).getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Requires an existing view. True when either the exhibitor or the person filter layout is
     * present and visible.
     */
    private boolean isFilteredView() {
        View view = getView();
        return (view.findViewById(R.id.exhibitorFilterLayout) != null && view.findViewById(R.id.exhibitorFilterLayout).getVisibility() == View.VISIBLE)
                || (view.findViewById(R.id.personFilterLayout) != null && view.findViewById(R.id.personFilterLayout).getVisibility() == View.VISIBLE);
    }

    /**
     * Goes back through the activity only while the activity is alive and has not saved its state,
     * because the fragment manager rejects transactions after state is saved. Otherwise the
     * activity's state is logged instead.
     */
    protected void handleBackButton() {
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isActivityStateIsSaved()) {
            mActivity.onBackPressed();
        } else {
            Log.e(TAG, "handleBackButton failed");
            Log.w(TAG, "mActivity " + mActivity);
            Log.w(TAG, "mActivity destroyed ? " + mActivity.isDestroyed());
            Log.w(TAG, "mActivity state saved ? " + mActivity.isActivityStateIsSaved());
        }
    }

    /**
     * Resource-id variant. It only sets the text and records it in mTitle, without the color,
     * typeface, click and focus handling of setTitle(String).
     */
    protected void setTitle(int fragmentTitle) {

        View view = getView();
        if (view != null) {
            TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            if (titleTextView != null) {
                mTitle = mActivity.getResources().getString(fragmentTitle);
                titleTextView.setText(mTitle);
            }
        }
    }

    /**
     * Styles and sets the title, then picks a click action based on the fragment ViewController
     * reports as current, which need not be this one. A chat detail opens its partner's profile.
     * Screens other than the schedule get an empty listener that replaces any earlier one, and the
     * schedule keeps its listener. Listeners are attached only when titleLayout exists. Returns
     * the title view, or null.
     */
    public TextView setTitle(String title) {

        View view = getView();
        TextView titleTextView = null;
        if (view != null) {
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.titleLayout);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            if (titleTextView != null) {
                titleTextView.setTextColor(mColors.getCorporateContrastColor());
                titleTextView.setTypeface(TypeFaces.bold);
                mTitle = title;
                titleTextView.setText(mTitle);

                final MeaFragment currentFragment = ViewController.getCurrentFragment();
                if (currentFragment != null && currentFragment instanceof ChatDetailFragment) {
                    if (layout != null) {
                        titleTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String partnerId = ((ChatDetailFragment) currentFragment).getPartnerId();
                                // Looked up on each tap, so the link reflects the database at that
                                // moment. Example: convention "12" and partner "p7" deep-link to
                                // "12/person-detail/p7". A partner missing a first or last name
                                // gets the not-available toast instead.
                                Person person = new PersonQueries().getPersonById(partnerId, GlobalPreferences.getInstance().getCurrentConventionString(), false, false);
                                if (person != null && Utils.hasContent(person.getFirstname()) && Utils.hasContent(person.getLastname())) {
                                    String conventionId = GlobalPreferences.getInstance().getCurrentConventionString();
                                    String detailPageSuffix = "/person-detail/";
                                    String targetUrl = conventionId + detailPageSuffix + partnerId;
                                    ViewController.getInstance().deepLinkNavigation(targetUrl);
                                } else {
                                    Toast.makeText(mActivity, L.get(LKey.PERSONS_ALERT_MESSAGE_PERSON_NOT_AVAILABLE_ANYMORE), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else if (currentFragment instanceof ScheduleFragment) {

                } else {
                    if (layout != null) {
                        titleTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
                // Accessibility focus is left alone while a big title is active, and never moved
                // on the dashboard.
                if (!isBigTitleActive && !(currentFragment instanceof DashboardFragment)) {
                    AccessibilityHelper.Companion.requestFocus(titleTextView);

                }
            }
        }
        return titleTextView;
    }

    /**
     * Unlike setTitle(String), this sets no text color and no click behavior. The icon is shown
     * only when the layout has titleIcon.
     */
    protected void setTitleAndIcon(String title, int resourceId) {
        View view = getView();

        if (view != null) {

            TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            ImageView titleIcon = (ImageView) view.findViewById(R.id.titleIcon);

            if (titleTextView != null) {
                mTitle = title;
                titleTextView.setTypeface(TypeFaces.bold);
                titleTextView.setText(mTitle);
            }

            if (titleIcon != null) {
                titleIcon.setImageResource(resourceId);
                titleIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Inflates the XML drawable, which must have a shape root for the GradientDrawable cast, and
     * draws its outline in the corporate link color: 1 px wide on tablets, 2 px on phones. Any
     * failure, such as a resource that is not a shape, leaves the result null.
     */
    protected Drawable loadCheckboxResource(int drawableResourceId) {
        Resources resources = getResources();
        GradientDrawable grad = null;

        try {
            // WARNING potentially null object?
            grad = (GradientDrawable) Drawable.createFromXml(resources, resources.getXml(drawableResourceId));

            if (Utils.isTablet(mActivity)) {
                grad.setStroke(1, mColors.getCorporateLinkColor());
            } else {
                grad.setStroke(2, mColors.getCorporateLinkColor());
            }
        } catch (Exception e) {
            // WARNING silent exception
        }

        return grad;
    }

    /**
     * Reads the current checked state, so it must be called again after every change. Checked
     * boxes use the contrast color and unchecked ones the link color.
     */
    protected void setCheckboxTextColor(CheckBox checkbox) {
        int corporateLinkColor = mColors.getCorporateLinkColor();
        checkbox.setTextColor(checkbox.isChecked() ? mColors.getCorporateContrastColor() : corporateLinkColor);
    }

    /**
     * Acts only when the layout has the big collapsing header, and sets isBigTitleActive so
     * setTitle leaves accessibility focus on the description set here. Requires an existing view.
     */
    public void setBigTitlebarIconAndDesc(int icon, String desc) {
        View appBarLayout = getView().findViewById(R.id.app_bar_layout);

        if (appBarLayout != null) {
            isBigTitleActive = true;
            ImageView image = (ImageView) appBarLayout.findViewById(R.id.icon);
            image.setImageResource(icon);
            image.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

            MeaRegularTextView titleDesc = (MeaRegularTextView) appBarLayout.findViewById(R.id.viewDesc);
            titleDesc.setTextColor(mColors.getCorporateContrastColor());
            titleDesc.setText(desc);
            AccessibilityHelper.Companion.requestFocus(titleDesc);
        }
    }

    /**
     * Rebuilds a row of position dots in the big header and enlarges the header to 273 dp on
     * tablets or 173 dp on phones. Example: currentPosition 2 and maxLength 5 give five 8 dp dots
     * with 4 dp side margins, the third black at half opacity and the rest in the contrast color.
     * A position at or beyond maxLength logs an error and changes nothing; a negative position
     * highlights no dot.
     */
    public void addProgressToBigTitlebar(int currentPosition, int maxLength) {
        LinearLayout progressLayout = (LinearLayout) getView().findViewById(R.id.progressLayout);

        if (progressLayout != null) {
            if (currentPosition >= maxLength) {
                Log.e(TAG, "currentPos bigger maxLength");
                return;
            }

            AppBarLayout appBarLayout = (AppBarLayout) getView().findViewById(R.id.app_bar_layout);

            if (Utils.isTablet(mActivity)) {
                appBarLayout.getLayoutParams().height = (int) Utils.convertDpToPixel(273);
            } else {
                appBarLayout.getLayoutParams().height = (int) Utils.convertDpToPixel(173);
            }

            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.removeAllViews();

            for (int i = 0; i < maxLength; i++) {
                View posIndicatior = new View(mActivity);
                // Each dot mutates its own drawable, so one dot's color filter does not recolor
                // the others.
                Drawable background = mActivity.getResources().getDrawable(R.drawable.quiz_position_circle).mutate();
                if (i == currentPosition) {
                    int color = Color.BLACK;
                    background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    posIndicatior.setAlpha(0.5f);
                } else {
                    int color = mColors.getCorporateContrastColor();
                    background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
                posIndicatior.setBackground(background);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(8), (int) Utils.convertDpToPixel(8));
                params.setMargins((int) Utils.convertDpToPixel(4), 0, (int) Utils.convertDpToPixel(4), 0);
                posIndicatior.setLayoutParams(params);
                progressLayout.addView(posIndicatior);
            }
        }
    }

    /**
     * Collapses the big header without animation and sets its height to the normal title-bar
     * height. Requires app_bar_layout in the layout.
     */
    @SuppressLint("PrivateResource")
    public void lockBigTitlebar() {
        AppBarLayout appBarLayout = (AppBarLayout) getView().findViewById(R.id.app_bar_layout);

        appBarLayout.setExpanded(false, false);
        appBarLayout.setActivated(false);
        appBarLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.titleBarHeight);
    }

    /**
     * Sizes the scroll area to the screen height minus the navigation bar and 25 dp. Example: a
     * 2400 px screen, a 126 px navigation bar and a density of 3 give 2400 - 126 - 75 = 2199 px.
     * If the platform dimension is missing, nothing changes.
     */
    public void fixBigTitlebarHeight() {

        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int navBarHeight = getResources().getDimensionPixelSize(resourceId);
            View scrollView = getView().findViewById(R.id.scroll);
            scrollView.getLayoutParams().height = (int) (AppSettings.screenHeight - navBarHeight - Utils.convertDpToPixel(25));
        }
    }

    /**
     * Paints the title bar with the corporate palette and routes menu taps to the activity. When a
     * titleBar exists, every control looked up below must be in it. Layouts with the big
     * collapsing header also get its colors and a fading title, and the status bar is colored
     * last. onStart calls this, so it runs again on every start.
     */
    public void setupTitleBar() {
        View view = getView();
        View titleBar = null;

        if (view != null) {
            titleBar = view.findViewById(R.id.titleBar);

            if (titleBar != null) {
                titleBar.setBackgroundColor(mColors.getCorporateBackgroundColor());
                TextView titleTextView = (TextView) titleBar.findViewById(R.id.titleTextView);
                titleTextView.setTextColor(mColors.getCorporateContrastColor());
                ImageView titleImage = (ImageView) titleBar.findViewById(R.id.titleMenuIcon);
                titleImage.setColorFilter(mColors.getCorporateContrastColor());
                ImageView backButtonIcon = (ImageView) titleBar.findViewById(R.id.backButtonIcon);
                backButtonIcon.setColorFilter(mColors.getCorporateContrastColor());
                ImageView leftMultiPurposeIcon = (ImageView) titleBar.findViewById(R.id.leftMultiPurposeIcon);
                leftMultiPurposeIcon.setColorFilter(mColors.getCorporateContrastColor());
                ImageView rightMultiPurposeIcon = (ImageView) titleBar.findViewById(R.id.rightMultiPurposeIcon);
                rightMultiPurposeIcon.setColorFilter(mColors.getCorporateContrastColor());
                TextView leftMultiPurposeText = (TextView) titleBar.findViewById(R.id.leftMultiPurposeText);
                leftMultiPurposeText.setTextColor(mColors.getCorporateContrastColor());
                TextView rightMultiPurposeText = (TextView) titleBar.findViewById(R.id.rightMultiPurposeText);
                rightMultiPurposeText.setTextColor(mColors.getCorporateContrastColor());

                TextView titleTextMenu = (TextView) titleBar.findViewById(R.id.titleMenuButton);
                LinearLayout menuLayout = (LinearLayout) titleBar.findViewById(R.id.menuLayout);
                titleTextMenu.setTextColor(mColors.getCorporateContrastColor());
                titleTextMenu.setText(L.get(LKey.GENERAL_BTN_MENU));
                menuLayout.setOnClickListener(v -> mActivity.menuButtonClick(v));
                menuLayout.setContentDescription(L.get(LKey.GENERAL_BTN_MENU));
                AccessibilityHelper.Companion.setViewButtonRole(menuLayout);
            }

            View appBarLayout = view.findViewById(R.id.app_bar_layout);

            if (appBarLayout != null) {

                CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) appBarLayout.findViewById(R.id.collapsingToolbar);
                // The scrim is what the collapsing toolbar shows once collapsed, so the collapsed
                // bar matches the regular title bar.
                collapsingToolbar.setContentScrimColor(mColors.getCorporateBackgroundColor());

                appBarLayout.findViewById(R.id.bigHeader).setBackgroundColor(mColors.getCorporateBackgroundColor());

                // The inner title bar is made transparent so the colored big header shows through
                // it.
                appBarLayout.findViewById(R.id.titleBar).setBackgroundColor(Color.TRANSPARENT);

                final TextView titlebarTitle = (TextView) appBarLayout.findViewById(R.id.titleTextView);
                // Stays hidden until the header is half collapsed; the listener below fades it in
                // and out.
                titlebarTitle.setVisibility(View.INVISIBLE);

                ((AppBarLayout) appBarLayout).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

                    // Each listener keeps its own state. isShow records whether the title is faded
                    // in, so an animation starts only on a change, and scrollRange caches the
                    // total scroll range on the first callback.
                    boolean isShow = false;
                    int scrollRange = -1;

                    @Override
                    public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                        if (scrollRange == -1) {
                            scrollRange = layout.getTotalScrollRange();
                        }
                        // verticalOffset runs from 0 when fully expanded to minus the total range
                        // when fully collapsed. Example: with a range of 300, the title fades in
                        // once the offset reaches -150 and fades out when it rises above that
                        // again.
                        if (scrollRange / 2 + verticalOffset <= 0) {
                            if (!isShow) {
                                AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
                                fade.setDuration(200);
                                fade.setFillAfter(true);

                                titlebarTitle.setVisibility(View.VISIBLE);
                                titlebarTitle.startAnimation(fade);
                            }
                            isShow = true;
                        } else if (isShow) {
                            isShow = false;
                            AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
                            fade.setDuration(200);
                            fade.setFillAfter(true);

                            View titleText = appBarLayout.findViewById(R.id.titleTextView);
                            // Fill-after keeps the final alpha, so after fading out the title is
                            // transparent but still VISIBLE.
                            titleText.startAnimation(fade);
                        }
                    }
                });
            }

            coloringStatusBar();
        }
    }

    /**
     * Replaces the title's click listener; a later setTitle(String) call may replace it again.
     */
    public void setTitleBarTextOnClickListener(View.OnClickListener clickListener) {
        View view = getView();

        if (view != null) {
            View titleBar = view.findViewById(R.id.titleBar);

            if (titleBar != null) {
                View titleTextView = titleBar.findViewById(R.id.titleTextView);
                titleTextView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Requires API 21. The system-bar-background flag must be set for setStatusBarColor to take
     * effect. Embedded screens get the dark corporate color and dialogs the light one.
     */
    protected void coloringStatusBar() {
        if (Build.VERSION.SDK_INT >= 21 && allowColoringStatusBarByParent) {
            Window window = mActivity.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            if (getDialog() == null) {
                window.setStatusBarColor(mColors.getCorporateColorDark());
            } else {
                window.setStatusBarColor(mColors.getCorporateColorLight());
            }
        }
    }

    /**
     * Handle the coloring of the statusbar itself based on the {@param statusBarColor}.
     * It makes changes only if the running build device supports it.
     *
     * @param dialogNotTabletStatuBarColor the statusbar color for non-tablet dialog view.
     * @param dialogTabletStatuBarColor    the statusbar color for tablet dialog view.
     */
    protected void coloringStatusBar(int statusBarColor, int dialogNotTabletStatuBarColor, int dialogTabletStatuBarColor) {
        // Unlike the no-argument variant, this ignores allowColoringStatusBarByParent, and it
        // splits dialogs further into tablet and phone colors.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = mActivity.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            if (getDialog() == null) {
                window.setStatusBarColor(statusBarColor);
            } else {
                if (Utils.isTablet(mActivity)) {
                    window.setStatusBarColor(dialogTabletStatuBarColor);
                } else {
                    window.setStatusBarColor(dialogNotTabletStatuBarColor);
                }
            }
        }
    }

    /**
     * Posts a status-bar notification with a spinner icon and the sync title under the fixed id
     * statusBarSpinner. Repeated calls replace the same notification, and hideSmallSpinner removes
     * it. On Android 8 and later the channel is created on every call; recreating an existing
     * channel keeps the sound, vibration and light settings it was first created with.
     */
    protected void showSmallSpinner() {

        if (mActivity == null) {
            return;
        }

        // The content intent is required by the builder but its action is never handled. It is
        // marked immutable, since newer platform versions require an explicit mutability flag.
        PendingIntent pending = PendingIntent.getActivity(mActivity, 0, new Intent("dummy intent"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationManager mNotifyManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder and the channel share one id: the custom_schema string followed by ".1".
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mActivity, getString(R.string.custom_schema) + ".1")
                .setSmallIcon(R.drawable.bar_spinner)
                .setContentTitle(L.get(LKey.GENERAL_LBL_SYNC_DATA))
                .setContentIntent(pending);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelName = "Update";

            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.custom_schema) + ".1", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);

            mNotifyManager.createNotificationChannel(notificationChannel);
        }

        mNotifyManager.notify(R.id.statusBarSpinner, mBuilder.build());
    }

    /**
     * Cancels the notification posted by showSmallSpinner; does nothing when no activity is
     * attached.
     */
    public void hideSmallSpinner() {

        if (mActivity == null) {
            return;
        }

        // WARNING potentially null object?
        NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.id.statusBarSpinner);
    }

    /**
     * True when height divided by width is at most 1.7. Example: 2560 by 1600 gives 1.6 and
     * returns true, while 2400 by 1080 gives about 2.22 and returns false. In landscape the ratio
     * is below 1, so it always returns true.
     */
    private boolean is16to10Aspect() {
        return !((((double) getResources().getDisplayMetrics().heightPixels) / ((double) getResources().getDisplayMetrics().widthPixels)) > 1.7d);
    }

    /**
     * Keeps 70 percent of the display width, truncated toward zero; 1600 px gives 1120 px.
     */
    public int calcDialogWidth() {
        double width = (double) getResources().getDisplayMetrics().widthPixels;
        return (int) (width - (width * 0.3d));
    }

    /**
     * Ratios up to 1.7 keep 70 percent of the height, and taller displays keep 60 percent.
     * Example: 2560 by 1600 gives 1792 px, and 2400 by 1080 gives 1440 px.
     */
    public int calcDialogHeight() {
        double height = (double) getResources().getDisplayMetrics().heightPixels;

        if (is16to10Aspect()) {
            return (int) (height - (height * 0.3d));
        }

        return (int) (height - (height * 0.4d));
    }

    public String inputErrorStringHandling(String input, boolean isFirstname) {

        if (!Utils.validateInput(input, false)) {

            // An empty string means valid input; otherwise isFirstname picks the localized
            // missing-first-name or missing-last-name message.
            if (isFirstname) {
                return L.get(LKey.USER_ALERT_MSG_FIRST_NAME_MISSING);
            } else {
                return L.get(LKey.USER_ALERT_MSG_LAST_NAME_MISSING);
            }
        } else {
            return "";
        }
    }

    public String emailErrorHandling(String email) {

        if (!Utils.validateEmail(email)) {
            // An empty string means valid; anything else is the localized invalid-email message.
            return L.get(LKey.USER_ALERT_MSG_EMAIL_INVALID);
        } else {
            return "";
        }
    }

    /**
     * <b>Delivers different errror String for handling and GUI depending on password input</b>
     * <h3> passwordErrorHandling </h3>
     *
     * @param password         String
     * @param passwordRepeat   String
     * @param passwordRequired Boolean
     * @return String
     */
    public String passwordErrorHandling(String password, String passwordRepeat, Boolean passwordRequired) {
        /*
         * check for empty input
         */
        if (password.isEmpty() && passwordRepeat.isEmpty() && !passwordRequired) {
            // Both fields empty counts as valid only when no password is required;
            // passwordRequired is read only in this case.
            return "";
        } else if (!password.isEmpty() && !passwordRepeat.isEmpty()) {
            // Both fields filled: each must match the configured regex in full, since
            // Pattern.matches tests the whole string, and the two must then be equal.
            boolean patternMatch;

            /*
             * check for password patterns
             */
            try {
                patternMatch = Pattern.matches(GlobalPreferences.getInstance().getPasswordRegex(), password)
                        && Pattern.matches(GlobalPreferences.getInstance().getPasswordRegex(), passwordRepeat);
            } catch (PatternSyntaxException e) {
                // A broken regex from the preferences is reported to Sentry as a warning and comes
                // back as the generic server-error message, not a password message.
                Sentry.captureEvent(new Sentry.SentryEventBuilder()
                        .setMessage("Invalid password regex")
                        .setLevel(Sentry.SentryEventLevel.WARNING));
                return L.get(LKey.ALERT_MSG_SERVER_ERROR);
            }


            // Strength is checked before equality. For example, "abc" against "abd", both too
            // weak, gives the weak-password message rather than the mismatch message.
            if (patternMatch) {
                /*
                 * Password and password repeat are the same
                 */
                if (password.equals(passwordRepeat)) {
                    return "";
                }
                /*
                 * Password and password repeat are not the same
                 */
                else {
                    return L.get(LKey.USER_ALERT_MSG_PWD_MISMATCH);
                }
            } else {
                /*
                 * Password isn't strong enough
                 */
                return L.get(LKey.USER_ALERT_MSG_WEAK_PWD);
            }
        } else if (password.isEmpty() && !passwordRepeat.isEmpty()) {
            // Only the repeat field is filled. The missing-password message gets "_1" here and
            // "_2" below, when only the password field is filled, so callers can tell which field
            // is empty.
            return L.get(LKey.USER_ALERT_MSG_PWD_MISSING) + "_1";
        } else if (!password.isEmpty() && passwordRepeat.isEmpty()) {
            return L.get(LKey.USER_ALERT_MSG_PWD_MISSING) + "_2";
        } else {
            // Both fields are empty while a password is required.
            return L.get(LKey.USER_ALERT_MSG_PWD_MISSING);
        }
    }

    /**
     * The enableSave methods register the view whose position onPause snapshots and onResume
     * restores; registering a view replaces any earlier view of the same kind.
     */
    public void enableSaveScrollViewPosition(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    public void enableSaveListViewPosition(ListView listView) {
        mListView = listView;
    }

    public void enableSaveGridViewPosition(GridView gridView) {
        mGridView = gridView;
    }

    public void enableSaveRecyclerViewPosition(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * Unregisters as a menu notifier and hides the keyboard before calling super, then snapshots
     * the registered views. onResume restores from the fields written here.
     */
    @Override
    public void onPause() {
        isValidViewState = false;
        MainMenuFragment.removeMenuNotifier(this);
        Utils.hideKeyboard(mActivity.getCurrentFocus(), mActivity);
        super.onPause();

        if (mScrollView != null) {
            mScrollY = mScrollView.getScrollY();
        }
        if (mListView != null) {
            listViewState = mListView.onSaveInstanceState();
        }
        if (mGridView != null) {
            gridViewState = mGridView.onSaveInstanceState();
        }
        if (mRecyclerView != null) {
            recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();
        }
        if(offlineDataListener == true) {
            OfflineDataController.INSTANCE.removeOfflineDataListener(this);
        }
    }

    protected boolean isModal = false;

    @Override
    public void menuIsCreated() {
        // Modal dialogs never re-enable the menu from this callback. Otherwise the button is
        // enabled only when the current convention is synced, the view exists and the layout has
        // no big collapsing header.
        if (!isModal) {
            if (mGlobalPreferences.isConventionSync(mGlobalPreferences.getCurrentConventionString()) && getView() != null && getView().findViewById(R.id.app_bar_layout) == null) {
                enableMenuButton(); //only enabled if no big bar is active on the screen
            }
        }
    }

    @Override
    public void menuSetupError() {
        Log.e(TAG, "*** error during menu setup ***");
    }

    /**
     * Unblocks all notifications and resumes the pending push queue before the dialog closes, then
     * clears the current modal in ViewController and resets isModal.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        NotificationController.getInstance().unblockAllNotifications();

        PushController.resumePendingQueue();
        super.onDismiss(dialog);
        ViewController.setCurrentModal(null);
        isModal = false;
    }

    /**
     * Empty default; repainting on palette changes needs a subclass override.
     */
    @Override
    public void updateColorsOnViews() {

    }

    /**
     * Empty default for the callback that arrives while this fragment is registered because
     * offlineDataListener is set.
     */
    @Override
    public void offlineDataRequestIsFinished() {

    }
}
