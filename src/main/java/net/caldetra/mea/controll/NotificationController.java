/*
 * Shows in-app notifications in the current activity's main view, or in the open modal's view,
 * through two singletons: a top bar that slides in and hides itself, and a big-mode dialog centred
 * over a full-size overlay. Callers fill the pending data with write-once setters and then call
 * show(). show() inflates the layout on the UI thread and, after the first layout pass, counts
 * text lines and calls updateView() to style the content per type and wire buttons and gestures.
 * Each close path clears the data with releaseNotificationData() and tells the view callback. The
 * shared isShowing flag makes show() refuse a second notification while one is up.
 */
package net.caldetra.mea.controll;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.refac.OfflineDataController;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.interfaces.EnteringConventionCallback;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.interfaces.NotificationReceiveNotifier;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.network.core.eLoadingType;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.EnterConventionHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.MeaHandler;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.MeaScrollView;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.iconFont.EIcon;
import net.caldetra.mea.view.iconFont.IconFontDrawable;

import org.json.JSONObject;

/**
 * Listens to modal events so that show() can place the next notification inside an open modal, and
 * so that a closing modal resets both instances. init() registers each new instance with
 * ViewController.
 */
public class NotificationController implements ModalListener {

    /**
     * Log tag for the static methods, which have no instance and so cannot use the per-instance
     * TAG below.
     */
    private static final String OriginTAG = NotificationController.class.getSimpleName();

    /**
     * Per-instance log tag. init() appends the view type name, so the default instance logs as
     * "NotificationController-Default" and the big-mode one as "NotificationController-BigMode".
     */
    private String TAG = NotificationController.class.getSimpleName();

    /**
     * Singletons for the two display modes. They are created lazily by getInstance() and
     * getBigModeInstance(), or replaced together by reCreateInstances(). They are volatile so that
     * double-checked locking hands other threads fully built objects.
     */
    private static volatile NotificationController sInstance;
    private static volatile NotificationController sBigModeInstance;
    /**
     * Static, so both instances share it. onModalIsReady sets it and onModalIsClosed clears it,
     * and show() reads it to pick the modal's view as parent. Each registered instance receives
     * the callbacks, but they all write this one flag.
     */
    private static boolean isModal = false;

    /**
     * True only for the instance built by the boolean constructor. It selects the centred dialog
     * with overlay and buttons instead of the animated, gesture-driven top bar.
     */
    private boolean mBigMode;
    private NotificationConst.NotificationViewType mViewType;
    private NotificationConst.eNotificationType mType;
    private String mText;
    private String mTitle;
    private String mTimestamp;
    private String mPositiveButtonText;
    private String mNegativeButtonText;
    private String mDeepLink;
    private String mPartnerID;
    private Notifications mNotificationRef;
    private String mImagePath;
    private Long mNotificationID;
    private String mKey;
    /**
     * Y of the laid-out bar, captured on the first layout pass. Horizontal swipes animate to this
     * Y, so the bar leaves sideways without moving vertically.
     */
    private float mYPosition = 0;
    /**
     * Measured width of the bar. A left swipe animates X to minus this width and a right swipe to
     * plus this width.
     */
    private int mNotificationWidth;

    /**
     * The inflated bar or dialog of the notification now shown. It is null between notifications,
     * and the close paths check it before removing the view.
     */
    private RelativeLayout mNotificationLayout;

    /**
     * Types that show() refuses on this instance. The list is per instance, so blocking on the
     * default instance leaves big mode untouched.
     */
    private List<NotificationConst.eNotificationType> mBlockedNotificationsTypes;

    /**
     * Line count of the message from the first layout pass, plus one for CHAT and
     * SWITCH_CONVENTION. Above three, the default bar gets a drop-down arrow, a tap expands it,
     * and a downward fling acts as a tap.
     */
    private int mLineCount;

    /**
     * When true, show() refuses every type, whatever the blocked list holds.
     */
    private boolean mBlockAll = false;
    private List<NotificationReceiveNotifier> mNotifierList;
    /**
     * Single owner callbacks. Each is set only while it is null and is cleared on close, so the
     * next owner can register. Unlike the listener lists below, they live for one notification.
     */
    private INotification.INotificationView mViewCallback;
    private INotification.INotificationOperation mOperationCallBack;
    /**
     * show() reads this to refuse a second notification. informViewListener, the close paths and
     * the resets write it. It is volatile so that writes made on the UI thread are seen by callers
     * on other threads.
     */
    private volatile boolean isShowing = false;
    private RelativeLayout mOverlay;
    private ViewGroup mMainContentView;

    /**
     * These listener lists survive between notifications. Only the remove and clear methods shrink
     * them, and the add methods ignore an entry that is already present.
     */
    private volatile List<INotification.INotificationOperation> mNotificationOperationListeners;
    private volatile List<INotification.INotificationView> mNotificationViewListener;
    private volatile List<INotification.INotificationButton> mNotificationButtonListener;

    /**
     * The first value is the delay handed to the auto-hide handler when the entry animation
     * starts. The second is the duration in milliseconds of the slide-in and slide-out animation.
     */
    private static int MAX_DISPLAY_TIME = 5400;
    private static int ANIMATION_TIME = 700;
    private MeaHandler mAutoHideHandler;
    private Runnable mAutoHideRunnable;
    private Runnable mForceCloseRunnable;

    /**
     * One animation object serves both entry and exit, moving the bar from half the parent's
     * height above its place down to its place. Exit reuses it with a ReverseInterpolator, and the
     * listener set in updateView tells the two runs apart by interpolator type.
     */
    private final Animation animTopIn = new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -0.5f,
            Animation.RELATIVE_TO_PARENT, 0);

    /**
     * Both instances register as modal listeners, so both receive this call, and each call sets
     * the same static flag.
     */
    @Override
    public void onModalIsReady() {
        isModal = true;
    }

    @Override
    public void onModalIsClosed() {
        // reset(Both) marks any showing instance closed, clears its data and notifies. It removes
        // no view and runs no animation.
        isModal = false;
        reset(NotificationConst.NotificationViewType.Both);
    }

    /**
     * Double-checked locking. The unlocked test skips the monitor once the instance exists, and
     * the second test inside the lock stops two threads that both passed the first test from
     * building two objects.
     */
    public static NotificationController getInstance(){
        if (sInstance == null){
            synchronized (NotificationController.class) {
                if (sInstance == null) {
                    sInstance = new NotificationController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Same lazy pattern for the big-mode instance, locking on the same class monitor as
     * getInstance().
     */
    public static NotificationController getBigModeInstance(){
        if (sBigModeInstance == null){

            synchronized (NotificationController.class){
                if (sBigModeInstance == null){
                    sBigModeInstance = new NotificationController(true);
                }
            }
        }

        return sBigModeInstance;
    }

    /**
     * Runs once per construction, so reCreateInstances() also registers its new instances as modal
     * listeners. It builds the empty lists and the handler that the rest of the class expects to
     * be non-null.
     */
    private void init(){
        ViewController.getInstance().addModalListener(this);

        TAG = TAG + "-" + mViewType.name();

        mBlockedNotificationsTypes = new ArrayList<>();
        mNotifierList = new ArrayList<>();
        mNotificationOperationListeners = new ArrayList<>();
        mNotificationViewListener = new ArrayList<>();
        mNotificationButtonListener = new ArrayList<>();
        // One handler carries both the delayed auto-hide and the posted force close. This lets
        // forceClose cancel the pending auto-hide before posting.
        mAutoHideHandler = new MeaHandler();
        // Auto-hide runs through this runnable. It starts the entry animation again with a
        // ReverseInterpolator, and onAnimationEnd tells that reversed run apart by its interpolator
        // type to tear the view down. It does nothing while the expanded button row is visible, so
        // an expanded notification stays until the user dismisses it.
        mAutoHideRunnable = new Runnable() {
            @Override
            public void run() {
                // The button row being GONE means the bar is collapsed; an expanded bar is left
                // up.
                if (mNotificationLayout != null && mNotificationLayout.findViewById(R.id.notificationMoreLayout).getVisibility() == View.GONE) {
                    if (animTopIn != null) {
                        if(isShowing()) {
                            animTopIn.setInterpolator(new Utils.ReverseInterpolator());
                            mNotificationLayout.startAnimation(animTopIn);
                        }
                    }
                }
            }
        };
        // Forced close runs through this one: it slides the bar out also when expanded, and takes
        // the big-mode dialog down at once as its close button does, without a button event.
        mForceCloseRunnable = new Runnable() {
            @Override
            public void run() {
                // The isShowing() test makes a force close that is posted after another path
                // already closed the notification do nothing.
                if (mNotificationLayout != null && isShowing()) {
                    if (!mBigMode) {
                        animTopIn.setInterpolator(new Utils.ReverseInterpolator());
                        mNotificationLayout.startAnimation(animTopIn);
                    } else if (mNotificationLayout.getParent() != null) {
                        mMainContentView.removeView(mNotificationLayout);
                        mMainContentView.removeView(mOverlay);
                        releaseNotificationData();
                        // informViewListener(false, false) also clears isShowing, which this
                        // branch never sets directly.
                        informViewListener(false, false);
                        mOperationCallBack = null;
                        if (mViewCallback != null) {
                            mViewCallback.onNotificationClosed(mViewType);
                            mViewCallback = null;
                        }
                    }
                }
            }
        };
    }

    /*
        Konstruktoren
     */

    private NotificationController(){
        // The default instance. mViewType must be set before init(), which reads it to build the
        // log tag.
        mViewType = NotificationConst.NotificationViewType.Default;
        mBigMode = false;
        init();
    }

    /**
     * The flag's value is not read; choosing this constructor is what selects big mode.
     */
    private NotificationController(boolean bigMode){
        mViewType = NotificationConst.NotificationViewType.BigMode;
        mBigMode = true;
        init();
    }

    /**
     * Replaces both singletons outright. Blocks, listeners and callbacks on the old objects are
     * not carried over, and a notification that the old objects show is not closed here.
     */
    public static void reCreateInstances(){
        sInstance = new NotificationController();
        sBigModeInstance = new NotificationController(true);
    }

    /*
        Anzeige
     */

    public boolean show(){
        // Returns true once the UI work is scheduled, and false when the type is blocked or a
        // notification is already up. The flag is set before posting, so a second call made before
        // the view exists is refused as busy.
        if(!isShowing()) {
            isShowing = true;
            // Listeners hear "opened" here, before any view exists. The default bar reports it
            // again when its entry animation starts, and big mode again once its buttons are
            // wired.
            informViewListener(true, false);
            // setType must have been called before show(), because mType is read here and by every
            // later step.
            Log.d(TAG, "show " + mType.name());
            // A notification is dropped when its type is in the blocked list or when block-all is
            // on.
            if (!mBlockedNotificationsTypes.contains(mType) && !mBlockAll) {
                final Activity activity = Controller.getInstance().getCurrentActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The modal flag can outlive the modal. If no modal is current, the flag
                        // is cleared and the activity's main view is used instead.
                        if (isModal) {
                            if (ViewController.getCurrentModal() == null) {
                                isModal = false;
                            } else {
                                mMainContentView = (ViewGroup) ViewController.getCurrentModal().getView();
                                Log.w(TAG, "!!! Modal mainview " + mMainContentView);
                            }
                        }
                        // This covers both the no-modal case and a modal whose view is null;
                        // either way the parent falls back to the activity's R.id.mainView.
                        if(!isModal || mMainContentView == null) {
                            if(isModal){
                                Log.e(TAG, "overwrite null mainview with non modal mainview");
                            }
                            mMainContentView = activity.findViewById(R.id.mainView);
                        }
                        // Inflating with the parent but without attaching gives layout params of
                        // the parent's type, which the big-mode branch needs. It also lets the
                        // layout listener be attached before addView.
                        mNotificationLayout = (RelativeLayout) Controller.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.notificationbar, mMainContentView, false);
                        // The tag lets updateCurrent find this view by view type. It also lets the
                        // default instance find the big-mode dialog and keep it on top.
                        mNotificationLayout.setTag(mViewType.name());

                        if(mBigMode){

                            // Centring needs RelativeLayout params. With any other parent, the
                            // big-mode request is reset, which clears isShowing and tells the view
                            // callback it closed, and nothing is added.
                            if(mNotificationLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNotificationLayout.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                mNotificationLayout.setLayoutParams(layoutParams);

                                // The overlay fills the parent and is added before the dialog, so
                                // the dialog lies above it.
                                mOverlay = new RelativeLayout(mMainContentView.getContext());
                                RelativeLayout.LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT);
                                // The tag lets a default bar shown later find the overlay and
                                // bring it forward again.
                                mOverlay.setTag("NotificationOverlay");
                                mOverlay.setLayoutParams(overlayLayoutParams);
                                mOverlay.setBackgroundColor(Color.parseColor("#40000000"));
                                // An empty click listener makes the overlay consume taps, so views
                                // beneath it get none while the dialog is open.
                                mOverlay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {}
                                });

                                mMainContentView.addView(mOverlay);
                            } else {
                                Log.e(TAG, "notification bigmode in modal on none relative layout");
                                NotificationController.resetBigModeInstance();
                                return;
                            }
                        }

                        // Line counts are only known after layout. Measurement therefore waits for
                        // a global layout pass while the view is visible, and the listener stays
                        // registered until then.
                        mNotificationLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                if(mNotificationLayout.getVisibility() != View.GONE) {
                                    mNotificationWidth = mNotificationLayout.getWidth();
                                    MeaRegularTextView text = (MeaRegularTextView) mNotificationLayout.findViewById(R.id.notificationText);
                                    // The bold wrap here only serves the line count; updateView
                                    // later replaces this text with the styled content.
                                    text.setText(Utils.prepareContent(
                                            "<b>" + mText + "</b>"
                                    ));
                                    mLineCount = text.getLineCount();
                                    // For example, a chat message measured at three lines counts
                                    // as four. The bar then shows the arrow, and a tap expands it
                                    // instead of following the link.
                                    if (mType == NotificationConst.eNotificationType.CHAT || mType == NotificationConst.eNotificationType.SWITCH_CONVENTION) {
                                        mLineCount++;
                                    }
                                    if (mLineCount > 3 && !mBigMode) {
                                        mNotificationLayout.findViewById(R.id.notificationDropDownArrow).setVisibility(View.VISIBLE);
                                    }
                                    if (mBigMode) {
                                        // Big mode drops the bottom margin of the icon block.
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNotificationLayout.findViewById(R.id.notificationIconLayout).getLayoutParams();
                                        layoutParams.bottomMargin = 0;
                                        mNotificationLayout.findViewById(R.id.notificationIconLayout).setLayoutParams(layoutParams);
                                    }

                                    mYPosition = mNotificationLayout.getY();

                                    // Removing the listener here makes updateView run once per
                                    // show. updateView rewrites mText in place, so a second run
                                    // would wrap the text again.
                                    mNotificationLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    updateView();
                                }
                            }
                        });
                        Log.d(TAG, "add mNotificationLayout to mMainContentView");

                        // The view is added only after the listener is registered, so its first
                        // layout pass is observed.
                        mMainContentView.addView(mNotificationLayout, mNotificationLayout.getLayoutParams());
                        // Receive notifiers hear about the new notification once it is in the view
                        // tree, before it is laid out.
                        notifyNotificationReceiveNotifierListeners();

                    }
                });

                return true;
            } else {
                Log.w(TAG, "is blocked");
                // For a blocked notification, the flag set above is cleared and the view callback
                // is told it closed. The pending data stays set, so the write-once setters keep
                // ignoring new values until something calls releaseNotificationData().
                isShowing = false;
                if (mViewCallback != null) {
                    mViewCallback.onNotificationClosed(mViewType);
                }
                return false;
            }
        } else {
            Log.w(TAG, "Cannot show notification, there's another notification currently displaying - " + mViewType);
            // (false, true) leaves isShowing as it is and sends onNotificationViewAlreadyInUse.
            // While a notification shows, its data fills the fields, so the setter calls made for
            // this rejected one had no effect.
            informViewListener(false, true);
            return false;
        }
    }

    /**
     * Called once per show from the layout listener. It first picks the label, icon and message
     * markup by type. It then prepares either the default bar (animation, gestures, collapsed
     * text) or the big-mode dialog (buttons, read mark, full text).
     */
    private void updateView(){
        Log.d(TAG, "updateView");
        if(mNotificationLayout != null) {
            MeaMediumTextView typeView = mNotificationLayout.findViewById(R.id.notificationTypeText);
            MeaMediumTextView timestampView = mNotificationLayout.findViewById(R.id.notificationTimestampText);
            MeaRegularTextView text = mNotificationLayout.findViewById(R.id.notificationText);
            RelativeLayout notificationIconLayout = (RelativeLayout) mNotificationLayout.findViewById(R.id.notificationIconLayout);
            ImageView notificationIcon = mNotificationLayout.findViewById(R.id.notificationIcon);
            LinearLayout notificationMoreLayout = mNotificationLayout.findViewById(R.id.notificationMoreLayout);

            MeaColor color = MeaColor.getInstance();

            typeView.setTextColor(color.getLighterFontColor());
            timestampView.setTextColor(color.getLighterFontColor());

            // A missing timestamp, including the literal string "null", hides the view. The field
            // then gets a non-null placeholder so that the setText below has a value.
            if(mTimestamp == null || mTimestamp.isEmpty() || mTimestamp.equals("null")) {
                timestampView.setVisibility(View.GONE);
                mTimestamp = "dummy";
            }
            timestampView.setText(mTimestamp);

            // Each branch sets the type label and icon and may rewrite mText as HTML for
            // Utils.prepareContent. Default mode mostly bolds the whole message. Big mode keeps it
            // plain except for SYSTEM, INFO and REMINDER.
            if (mType.equals(NotificationConst.eNotificationType.PUSH)) {
                typeView.setText(L.get(LKey.NOTIFICATION_LBL_PUSH_ONE));
                notificationIcon.setBackground(Controller.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_info_24dp));
                if(!mBigMode){
                    this.mText = "<b>" + mText + "</b>";
                }
            } else if (mType.equals(NotificationConst.eNotificationType.SYSTEM)) {
                typeView.setText(L.get(LKey.NOTIFICATION_LBL_SYSTEM_ONE));
                notificationIcon.setBackground(Controller.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_system_24dp));
                this.mText = "<b>" + mText + "</b>";
                text.setTextColor(color.getFontColor());
            } else if (mType.equals(NotificationConst.eNotificationType.CHAT)) {
                typeView.setText(L.get(LKey.NOTIFICATION_LBL_CHAT_ONE));
                // Without a partner id, the chat keeps the default icon and its unchanged text,
                // and only an error is logged.
                if(mPartnerID != null && !mPartnerID.isEmpty()) {
                    RoundedImageViewGlide image = (RoundedImageViewGlide) mNotificationLayout.findViewById(R.id.notificationImage);
                    notificationIcon.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    // The name comes from the stored Person. Without one, it is read from the
                    // from_firstname and from_lastname fields of the notification JSON. If that
                    // fails, for example because no reference is set, both names stay empty and
                    // the header shows only the label.
                    Person p = DatabaseController.getDaoSession().getPersonDao().load(mPartnerID);
                    String firstname = "";
                    String lastname = "";
                    if (p == null) {
                        try {
                            JSONObject opponent = new JSONObject(this.mNotificationRef.getJson());
                            firstname = opponent.getString("from_firstname");
                            lastname = opponent.getString("from_lastname");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        firstname = p.getFirstname();
                        lastname = p.getLastname();
                    }

                    if(p != null && p.getThumbnailPath() != null && !p.getThumbnailPath().isEmpty()) {
                        MeaGlide.with(Controller.getInstance().getCurrentActivity()).load(p.getThumbnailPath()).apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate()).into(image);
                    } else {
                        MeaGlide.with(Controller.getInstance().getCurrentActivity()).load("").apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate()).into(image);
                    }

                    if(!mBigMode) {
                        // Default mode prepends a header: first name, last name and the wrote
                        // label followed by a colon, in the full font colour. A line break and the
                        // message in the lighter colour follow.
                        this.mText = "<b><font color='" + color.getFontColor() + "'>" + firstname + " " + lastname + " " + L.get(LKey.NOTIFICATION_LBL_WROTE) + ":</font></b><br/><font color='" + color.getLighterFontColor() + "'>" + mText + "</font>";
                    }
                } else {
                    Log.e(TAG, "Called Chat-Alert without PartnerID - Use setPartner()-Methode");
                }
            } else if (mType.equals(NotificationConst.eNotificationType.BEACON)) {
                typeView.setText(L.get(LKey.NOTIFICATION_LBL_IBEACON_ONE));
                notificationIcon.setBackground(Controller.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_beacon_24dp));
                if(!mBigMode) {
                    this.mText = "<b>" + mText + "</b>";
                }
            } else if (mType.equals(NotificationConst.eNotificationType.NEWS)) {
                typeView.setText(L.get(LKey.NOTIFICATION_LBL_NEWS_ONE));
                // A news image replaces the icon with the rounded image view; without an image,
                // the news icon is used.
                if(!Utils.hasContent(mImagePath)) {
                    notificationIcon.setBackground(Controller.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_news_24dp));
                } else {
                    RoundedImageViewGlide image = (RoundedImageViewGlide) mNotificationLayout.findViewById(R.id.notificationImage);
                    notificationIcon.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    Glide.with(Controller.getInstance().getCurrentActivity()).load(mImagePath).apply(new RequestOptions().dontAnimate()).into(image);
                }
                if(!mBigMode) {
                    // With a title, the bar shows the title in bold over the message; without one,
                    // it shows only the bolded message.
                    if (mTitle != null && !mTitle.isEmpty()) {
                        this.mText = "<b><font color='" + color.getFontColor() + "'>" + mTitle + "</font></b>" + "<br />" + "<font color='" + color.getLighterFontColor() + "'>" + mText + "</font>";
                    } else {
                        this.mText = "<b>" + mText + "</b>";
                    }
                }
            } else if (mType.equals(NotificationConst.eNotificationType.SWITCH_CONVENTION)) {
                typeView.setText(L.get(LKey.GENERAL_LBL_CHANGE_CONVENTION));
                notificationIcon.setBackground(Controller.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_system_24dp));
                if(!mBigMode) {
                    this.mText = "<b>" + mText + "</b>";
                }
            } else if (mType.equals(NotificationConst.eNotificationType.INFO)) {
                // In both modes, INFO hides the title row and the icon and puts the title as a
                // centred heading before the message.
                mNotificationLayout.findViewById(R.id.titleTimeLayout).setVisibility(View.GONE);
                notificationIconLayout.setVisibility(View.GONE);
                mText = "<div style=\"text-align: center\"><h2>" + mTitle + "</h2></div>" + mText;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNotificationLayout.getLayoutParams();

                // Phones get 40dp side margins and extra scroll-view padding; tablets get 200dp
                // side margins and keep their padding.
                if(!Utils.isTablet(mMainContentView.getContext())) {
                    params.setMargins((int) Utils.convertDpToPixel(40f), 0, (int) Utils.convertDpToPixel(40f), 0);
                    mNotificationLayout.findViewById(R.id.notificationContentScrollView).setPadding((int) Utils.convertDpToPixel(16f), (int) Utils.convertDpToPixel(13f), (int) Utils.convertDpToPixel(16f), (int) Utils.convertDpToPixel(20f));
                } else {
                    params.setMargins((int) Utils.convertDpToPixel(200f), 0, (int) Utils.convertDpToPixel(200f), 0);
                }
                mNotificationLayout.setLayoutParams(params);

            } else if (mType.equals(NotificationConst.eNotificationType.REMINDER)) {
                // REMINDER sets no type label. Its icon is tinted white, and the
                // title-over-message markup applies in both modes.
                notificationIcon.setImageDrawable(notificationIcon.getResources().getDrawable(R.drawable.reminder_filled));
                notificationIcon.setColorFilter(notificationIcon.getResources().getColor(R.color.white));
                if (mTitle != null && !mTitle.isEmpty()) {
                    this.mText = "<b><font color='" + color.getFontColor() + "'>" + mTitle + "</font></b>" + "<br />" + "<font color='" + color.getLighterFontColor() + "'>" + mText + "</font>";
                } else {
                    this.mText = "<b>" + mText + "</b>";
                }
            } else if (mType == NotificationConst.eNotificationType.WAYPOINT) {
                // WAYPOINT leaves mText unwrapped in both modes.
                typeView.setText(L.get(LKey.GEOFENCING_LBL_NEW_WAYPOINT));
                notificationIcon.setImageDrawable(new IconFontDrawable.IconFontDrawableBuilder(notificationIcon.getContext(), EIcon.ROUTE)
                        .build());

                notificationIcon.setColorFilter(color.getCorporateContrastColor());
            } else {
                Log.e(TAG, "Type not found");
            }

            // Only unwrapped text can be blank: WAYPOINT, and in big mode PUSH, BEACON, CHAT, NEWS
            // and SWITCH_CONVENTION. Markup such as "<b></b>" is not blank. A blank message shows
            // the title instead when one is set.
            if (mText != null && mText.trim().isEmpty()) {
                Log.e(TAG, "!!!!!!!  Notification with empty Message  !!!!!!!");
                if (mTitle != null && !mTitle.trim().isEmpty()) {
                    this.mText = this.mTitle;
                }
            }

            if(!mBigMode) {
                // The shared animation may still hold the ReverseInterpolator from the last close.
                // This interpolator returns its input unchanged for 0 to 1, so the entry runs
                // forward and the listener below treats it as an entry.
                animTopIn.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        return Math.abs(input);
                    }
                });

                animTopIn.setDuration(ANIMATION_TIME);
                // The listener is replaced on every show and reads the current fields, so it acts
                // on the notification now shown.
                animTopIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (mNotificationLayout != null) {
                            // On entry, the bar becomes visible and clickable and the auto-hide is
                            // scheduled. On exit, it stops taking taps, so a tap during the
                            // slide-out does nothing.
                            if (!(animation.getInterpolator() instanceof Utils.ReverseInterpolator)) {
                                informViewListener(true, false);
                                mNotificationLayout.setClickable(true);
                                mNotificationLayout.setVisibility(View.VISIBLE);
                                if(!mBigMode) {
                                    mAutoHideHandler.postDelayed(mAutoHideRunnable, MAX_DISPLAY_TIME);
                                }
                            } else {
                                mNotificationLayout.setClickable(false);
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only the reversed run tears the bar down; the end of the entry run
                        // leaves it in place.
                        if (animation.getInterpolator() instanceof Utils.ReverseInterpolator) {
                            if (mNotificationLayout != null) {
                                mNotificationLayout.setVisibility(View.GONE);
                                mMainContentView.removeView(mNotificationLayout);
                            }
                            // Both view fields are cleared, so the next show() picks its parent
                            // and inflates anew.
                            mMainContentView = null;
                            mNotificationLayout = null;
                            releaseNotificationData();

                            //set mainview back to front
                            Controller.getInstance().getCurrentActivity().findViewById(R.id.mainView).bringToFront();
                            Controller.getInstance().getCurrentActivity().findViewById(R.id.mainView).invalidate();
                            //Also set navigation back to front
                            Controller.getInstance().getCurrentActivity().findViewById(R.id.nav_view).bringToFront();
                            Controller.getInstance().getCurrentActivity().findViewById(R.id.nav_view).invalidate();

                            //Inform Listener
                            informViewListener(false, false);
                            mOperationCallBack = null;
                            isShowing = false;

                            if (mViewCallback != null) {
                                mViewCallback.onNotificationClosed(mViewType);
                                mViewCallback = null;
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Taps and flings on the bar reach these overrides through the GestureDetector in
                // OnSwipeTouchListener.
                mNotificationLayout.setOnTouchListener(new OnSwipeTouchListener(Controller.getInstance().getCurrentActivity()) {
                    @Override
                    public void onClick() {
                        super.onClick();
                        // A tap marks the stored notification read by setting its read timestamp
                        // to "needsync" and saving it, then tells the receive notifiers.
                        if (mNotificationID != null) {
                            Notifications not = DatabaseController.getDaoSession().getNotificationsDao().load(mNotificationID);
                            if (not != null) {
                                not.setRead_ts("needsync");
                                DatabaseController.getDaoSession().getNotificationsDao().update(not);
                                notifyNotificationReceiveNotifierListeners();
                            }
                        }

                        // Expand when a long bar is still collapsed, and always for
                        // SWITCH_CONVENTION, INFO and WAYPOINT. With mLineCount 5, the first tap
                        // expands the bar; a second tap, with the row now visible, falls to the
                        // else branch and follows the deep link. The three listed types never
                        // reach that branch, so their taps only repeat this setup.
                        if ((mLineCount > 3 && notificationMoreLayout.getVisibility() == View.GONE) || mType == NotificationConst.eNotificationType.SWITCH_CONVENTION || mType == NotificationConst.eNotificationType.INFO || mType == NotificationConst.eNotificationType.WAYPOINT) {
                            //show more buttons
                            text.setMaxLines(mLineCount);
                            // While the row is visible, the text shows all its lines and gets 62dp
                            // of bottom padding.
                            text.setPadding(0, 0, 0, (int) Utils.convertDpToPixel(62f));
                            mNotificationLayout.findViewById(R.id.notificationDropDownArrow).setVisibility(View.GONE);

                            mNotificationLayout.findViewById(R.id.notificationMoreDivider).setVisibility(View.VISIBLE);
                            mNotificationLayout.findViewById(R.id.notificationMoreDivider).setAlpha(0.5f);
                            notificationMoreLayout.setVisibility(View.VISIBLE);
                            notificationMoreLayout.getDividerDrawable().setColorFilter(MeaColor.getInstance().getSeparatorColor(), PorterDuff.Mode.DST_ATOP);
                            MeaMediumTextView positiveButton = (MeaMediumTextView) mNotificationLayout.findViewById(R.id.notificationOpenLinkButton);
                            MeaMediumTextView negativeButton = (MeaMediumTextView) mNotificationLayout.findViewById(R.id.notificationCloseButton);

                            if (mType.equals(NotificationConst.eNotificationType.SWITCH_CONVENTION)) {
                                positiveButton.setText(L.get(LKey.GENERAL_LBL_CHANGE_CONVENTION));
                                positiveButton.setContentDescription(L.get(LKey.GENERAL_LBL_CHANGE_CONVENTION));
                                positiveButton.setVisibility(View.VISIBLE);
                                positiveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Switching convention first resets the localization and
                                        // the main menu.
                                        L.resetLocalization();

                                        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                                            MainMenuFragment.getInstance().resetMenu();
                                            MainMenuFragment.reset();
                                        }

                                        Log.e(TAG, "entering convention " + mDeepLink);

                                        EnteringConventionCallback enteringCallback = new EnteringConventionCallback() {
                                            @Override
                                            public void enteringComplete() {
                                                // The operation callback reads mNotificationRef
                                                // before onSwipeUp releases it. Swapping the two
                                                // steps would pass null.
                                                if (mOperationCallBack != null) {
                                                    mOperationCallBack.onNotificationConventionSwitched(true, mNotificationRef, mViewType);
                                                }
                                                //release data
                                                onSwipeUp();
                                            }

                                            @Override
                                            public void enteringFailed() {
                                                if (mOperationCallBack != null) {
                                                    mOperationCallBack.onNotificationConventionSwitched(false, mNotificationRef, mViewType);
                                                }
                                                //release data
                                                onSwipeUp();
                                            }
                                        };

                                        // The convention id is stored before entering, whatever
                                        // the outcome. mDeepLink must parse as a long here, or
                                        // parseLong throws.
                                        GlobalPreferences.getInstance().setCurrentConvention(mDeepLink);
                                        EnterConventionHelper.INSTANCE.enterConvention(Long.parseLong(mDeepLink), enteringCallback);
                                    }
                                });
                            } else {
                                if (Utils.hasContent(mDeepLink)) {
                                    // A custom positive text wins, but the content description
                                    // still uses the localized open-link label.
                                    if (!Utils.hasContent(mPositiveButtonText)) {
                                        positiveButton.setText(L.get(LKey.NOTIFICATION_BTN_OPEN_LINK));
                                    } else {
                                        positiveButton.setText(mPositiveButtonText);
                                    }

                                    positiveButton.setContentDescription(L.get(LKey.NOTIFICATION_BTN_OPEN_LINK));
                                    positiveButton.setVisibility(View.VISIBLE);
                                    positiveButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // For news not yet stored locally, offline data is
                                            // fetched first, and navigation plus force close run
                                            // in the success callback. News already stored locally
                                            // navigates and closes at once.
                                            if (mType.equals(NotificationConst.eNotificationType.NEWS)) {
                                                // News is looked up locally by reference id and
                                                // convention id. The success callback reads
                                                // mNotificationRef when it runs, and forceClose does
                                                // nothing if no notification of this type is showing
                                                // by then. If the fetch fails, the bar stays open.
                                                if (NewsQueries.getInstance().getNewsById(mNotificationRef.getReference_id(), mNotificationRef.getConvention_id()) == null) {
                                                    OfflineDataController.INSTANCE.fetchOfflineData(GlobalPreferences.getInstance().getCurrentConventionString(),
                                                            eLoadingType.VIEW,
                                                            it -> {
                                                                ViewController.getInstance().deepLinkNavigation(mDeepLink);
                                                                forceClose(mNotificationRef);
                                                                return null;
                                                            },
                                                            it -> null
                                                    );
                                                } else {
                                                    ViewController.getInstance().deepLinkNavigation(mDeepLink);
                                                    onSwipeUp();
                                                }
                                            } else {
                                                ViewController.getInstance().deepLinkNavigation(mDeepLink);
                                                onSwipeUp();
                                            }
                                        }
                                    });
                                } else {
                                    // Without a deep link, the expanded bar offers only the close
                                    // button.
                                    positiveButton.setVisibility(View.GONE);
                                }
                            }

                            negativeButton.setText(L.get(LKey.GENERAL_BTN_CLOSE));
                            negativeButton.setContentDescription(L.get(LKey.GENERAL_BTN_CLOSE));
                            negativeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onSwipeUp();
                                }
                            });

                            AccessibilityHelper.Companion.setViewButtonRole(positiveButton);
                            AccessibilityHelper.Companion.setViewButtonRole(negativeButton);

                            MeaScrollView notificationScrollView = (MeaScrollView) mNotificationLayout.findViewById(R.id.notificationContentScrollView);
                            // Scrolling is enabled only while the bar is expanded; the collapsed
                            // setup below turns it off.
                            notificationScrollView.setEnableScrolling(true);
                        } else {
                            // On a collapsed short bar, a tap follows the deep link and slides the
                            // bar out. Without a link, the tap only marks the notification read
                            // and the bar stays.
                            if (Utils.hasContent(mDeepLink)) {
                                ViewController.getInstance().deepLinkNavigation(mDeepLink);
                                onSwipeUp();
                            }
                        }
                    }

                    @Override
                    public void onDoubleClick() {
                        super.onDoubleClick();
                    }

                    @Override
                    public void onLongClick() {
                        super.onLongClick();
                    }

                    @Override
                    public void onSwipeUp() {
                        super.onSwipeUp();

                        // The auto-hide is cancelled first so that it cannot start the reversed
                        // animation during this slide.
                        if (mAutoHideHandler != null && mAutoHideRunnable != null) {
                            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                        }

                        // The view may already be gone, for example after the reversed animation
                        // ended. In that case only the state is cleared and the callback told.
                        if (mNotificationLayout == null) {
                            isShowing = false;
                            // reset der werte
                            releaseNotificationData();
                            if (mViewCallback != null) {
                                mViewCallback.onNotificationClosed(mViewType);
                                mViewCallback = null;
                            }
                            return;
                        }
                        // Moving Y to minus the height puts the bar's bottom at the parent's top
                        // edge while X stays put. After 300 ms, the end action removes the view
                        // and clears the data.
                        mNotificationLayout.animate()
                                .x(mNotificationLayout.getX())
                                .y(-mNotificationLayout.getHeight())
                                .setDuration(300)
                                .withStartAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAutoHideHandler != null && mAutoHideRunnable != null) {
                                            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                                        }
                                    }
                                })
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mNotificationLayout != null) {
                                            mNotificationLayout.setVisibility(View.GONE);
                                            mMainContentView.removeView(mNotificationLayout);
                                        }
                                        // mMainContentView is kept here, unlike in the side
                                        // swipes; show() assigns a parent anew each time anyway.
                                        mNotificationLayout = null;
                                        isShowing = false;

                                        releaseNotificationData();
                                        mOperationCallBack = null;

                                        if (mViewCallback != null) {
                                            mViewCallback.onNotificationClosed(mViewType);
                                            mViewCallback = null;
                                        }
                                    }
                                })
                                .start();

                    }

                    @Override
                    public void onSwipeDown() {
                        super.onSwipeDown();
                    }

                    @Override
                    public void onSwipeLeft() {
                        if (mAutoHideHandler != null && mAutoHideRunnable != null) {
                            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                        }

                        super.onSwipeLeft();

                        // Slides left to an X of minus the measured width at the stored Y, then
                        // removes the view, clears the data and tells the callback.
                        mNotificationLayout.animate()
                                .x(-mNotificationWidth)
                                .y(mYPosition)
                                .setDuration(300)
                                .withStartAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAutoHideHandler != null && mAutoHideRunnable != null) {
                                            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                                        }
                                    }
                                })
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mNotificationLayout != null) {
                                            mNotificationLayout.setVisibility(View.GONE);
                                            mMainContentView.removeView(mNotificationLayout);
                                        }
                                        mNotificationLayout = null;
                                        mMainContentView = null;
                                        releaseNotificationData();
                                        mOperationCallBack = null;
                                        isShowing = false;

                                        if (mViewCallback != null) {
                                            mViewCallback.onNotificationClosed(mViewType);
                                            mViewCallback = null;
                                        }
                                    }
                                })
                                .start();
                    }

                    @Override
                    public void onSwipeRight() {
                        if (mAutoHideHandler != null && mAutoHideRunnable != null) {
                            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                        }

                        super.onSwipeRight();

                        // The same as the left swipe, but towards an X of plus the measured width.
                        mNotificationLayout.animate()
                                .x(mNotificationWidth)
                                .y(mYPosition)
                                .setDuration(300)
                                .withStartAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAutoHideHandler != null && mAutoHideRunnable != null) {
                                            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                                        }
                                    }
                                })
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mNotificationLayout != null) {
                                            mNotificationLayout.setVisibility(View.GONE);
                                            mMainContentView.removeView(mNotificationLayout);
                                        }
                                        mNotificationLayout = null;
                                        mMainContentView = null;
                                        isShowing = false;
                                        releaseNotificationData();
                                        mOperationCallBack = null;

                                        if (mViewCallback != null) {
                                            mViewCallback.onNotificationClosed(mViewType);
                                            mViewCallback = null;
                                        }
                                    }
                                })
                                .start();
                    }
                });

                // The collapsed default bar does not scroll and shows three lines at most. Its
                // content description reads the type label and then the text.
                MeaScrollView notificationScrollView = (MeaScrollView) mNotificationLayout.findViewById(R.id.notificationContentScrollView);
                notificationScrollView.setEnableScrolling(false);

                notificationIconLayout.getBackground().setColorFilter(color.getNotificationIconBackground(mType), PorterDuff.Mode.SRC_ATOP);
                text.setText(Utils.prepareContent(mText), TextView.BufferType.SPANNABLE);
                text.setMaxLines(3);
                text.setContentDescription(typeView.getText() + " - " + Utils.prepareContent(mText));

                AccessibilityHelper.Companion.requestFocus(text);

                // onAnimationStart also sets the bar visible and schedules the auto-hide, once the
                // animation begins.
                mNotificationLayout.startAnimation(animTopIn);
                mNotificationLayout.setVisibility(View.VISIBLE);

                // When a big-mode dialog already shows in the same parent, its overlay and then
                // the dialog are moved forward, so the new bar sits beneath both. Otherwise the
                // bar comes to the front. Only this instance's parent is searched.
                if(isShowing(NotificationConst.NotificationViewType.BigMode) && mViewType.equals(NotificationConst.NotificationViewType.Default)){
                    if(mMainContentView.findViewWithTag("NotificationOverlay") != null) {
                        mMainContentView.findViewWithTag("NotificationOverlay").bringToFront();
                    }

                    if(mMainContentView.findViewWithTag(NotificationConst.NotificationViewType.BigMode.name()) != null) {
                        mMainContentView.findViewWithTag(NotificationConst.NotificationViewType.BigMode.name()).bringToFront();
                    }
                } else {
                    mNotificationLayout.bringToFront();
                }
            } else {
                // Big mode marks the notification read as soon as it is shown, not on a tap.
                if(mNotificationID != null) {
                    Notifications not = DatabaseController.getDaoSession().getNotificationsDao().load(mNotificationID);
                    if (not != null) {
                        not.setRead_ts("needsync");
                        DatabaseController.getDaoSession().getNotificationsDao().update(not);
                    }
                }

                text.setText(Utils.prepareContent(mText), TextView.BufferType.SPANNABLE);

                text.setContentDescription(Utils.prepareContent(mText));

                AccessibilityHelper.Companion.requestFocus(text);

                notificationIconLayout.getBackground().setColorFilter(color.getNotificationIconBackground(mType), PorterDuff.Mode.SRC_ATOP);

                MeaDivider divider = (MeaDivider) mNotificationLayout.findViewById(R.id.notificationMoreDivider);
                divider.setVisibility(View.VISIBLE);
                divider.setAlpha(0.5f);

                // With up to three lines, the divider moves 15dp below the scroll view for INFO,
                // or below the icon block otherwise. addRule(BELOW, 0) clears the old anchor
                // first. Longer text gets 62dp of bottom padding instead.
                if(mLineCount <= 3) {
                    final float dpConversion = Utils.convertDpToPixel(15f);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                    params.setMargins(0, (int) dpConversion, 0, 0);

                    // remove rule below
                    params.addRule(RelativeLayout.BELOW, 0);
                    if(mType.equals(NotificationConst.eNotificationType.INFO)) {
                        params.addRule(RelativeLayout.BELOW, R.id.notificationContentScrollView);
                    } else {
                        params.addRule(RelativeLayout.BELOW, R.id.notificationIconLayout);
                    }
                    divider.setLayoutParams(params);
                } else {
                    text.setPadding(0, 0, 0, (int) Utils.convertDpToPixel(62f));
                }

                notificationMoreLayout.setVisibility(View.VISIBLE);

                notificationMoreLayout.getDividerDrawable().setColorFilter(MeaColor.getInstance().getSeparatorColor(), PorterDuff.Mode.DST_ATOP);
                MeaMediumTextView positiveButton = (MeaMediumTextView) mNotificationLayout.findViewById(R.id.notificationOpenLinkButton);
                MeaMediumTextView negativeButton = (MeaMediumTextView) mNotificationLayout.findViewById(R.id.notificationCloseButton);

                AccessibilityHelper.Companion.setViewButtonRole(positiveButton);
                AccessibilityHelper.Companion.setViewButtonRole(negativeButton);

                // A deep link counts only if it is non-null, non-empty and not the string "null".
                // Without one, the positive button is set up only when it has text and at least
                // one button listener is registered.
                if (mDeepLink != null && !mDeepLink.isEmpty() && !mDeepLink.equals("null")) {
                    if (!Utils.hasContent(mPositiveButtonText)) {
                        positiveButton.setText(L.get(LKey.NOTIFICATION_BTN_OPEN_LINK));
                    } else {
                        positiveButton.setText(mPositiveButtonText);
                    }

                    positiveButton.setContentDescription(L.get(LKey.NOTIFICATION_BTN_OPEN_LINK));
                    positiveButton.setVisibility(View.VISIBLE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ViewController.getInstance().deepLinkNavigation(mDeepLink);

                            //close dialog
                            mMainContentView.removeView(mNotificationLayout);
                            // The dialog closes inline: both views are removed, the data is
                            // released, and the listeners and callback are told. isShowing is
                            // cleared by informViewListener and again directly.
                            mMainContentView.removeView(mOverlay);
                            releaseNotificationData();

                            informViewListener(false, false);
                            isShowing = false;

                            mOperationCallBack = null;

                            if (mViewCallback != null) {
                                mViewCallback.onNotificationClosed(mViewType);
                                mViewCallback = null;
                            }
                        }
                    });
                } else if (mPositiveButtonText != null && !mPositiveButtonText.isEmpty() && mNotificationButtonListener.size() > 0) {
                    positiveButton.setText(mPositiveButtonText);
                    positiveButton.setContentDescription(mPositiveButtonText);
                    positiveButton.setVisibility(View.VISIBLE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //close dialog
                            mMainContentView.removeView(mNotificationLayout);
                            mMainContentView.removeView(mOverlay);
                            releaseNotificationData();

                            informViewListener(false, false);
                            isShowing = false;

                            mOperationCallBack = null;

                            if (mViewCallback != null) {
                                mViewCallback.onNotificationClosed(mViewType);
                                mViewCallback = null;
                            }

                            // Button listeners are told after the data is cleared, and they stay
                            // registered for later notifications.
                            notifyNotificationButtonListeners(true);
                        }
                    });
                }

                // INFO defaults its close button to a continue label; a custom negative text
                // overrides either label.
                if(mType.equals(NotificationConst.eNotificationType.INFO)) {
                    negativeButton.setText(L.get(LKey.GENERAL_BTN_CONTINUE));
                    negativeButton.setContentDescription(L.get(LKey.GENERAL_BTN_CONTINUE));
                } else {
                    negativeButton.setText(L.get(LKey.GENERAL_BTN_CLOSE));
                    negativeButton.setContentDescription(L.get(LKey.GENERAL_BTN_CLOSE));
                }

                if(mNegativeButtonText != null && !mNegativeButtonText.isEmpty()) {
                    negativeButton.setText(mNegativeButtonText);
                    negativeButton.setContentDescription(mNegativeButtonText);
                }

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //close dialog

                        mMainContentView.removeView(mNotificationLayout);
                        mMainContentView.removeView(mOverlay);
                        releaseNotificationData();

                        informViewListener(false, false);
                        isShowing = false;

                        mOperationCallBack = null;

                        if (mViewCallback != null) {
                            mViewCallback.onNotificationClosed(mViewType);
                            mViewCallback = null;
                        }

                        notifyNotificationButtonListeners(false);
                    }
                });
                MeaScrollView notificationScrollView = (MeaScrollView) mNotificationLayout.findViewById(R.id.notificationContentScrollView);
                // The dialog always scrolls. Big mode has no auto-hide and no gesture handling.
                notificationScrollView.setEnableScrolling(true);

                // With the buttons wired, listeners hear "opened" again and the dialog is brought
                // to the front.
                informViewListener(true, false);
                mNotificationLayout.bringToFront();
            }
        } else {
            Log.e(TAG, "NotificationBar not found");
        }
    }


    /*
        Status an/aus
     */


    synchronized public static boolean isShowing(NotificationConst.NotificationViewType type){

        // Static and synchronized on the class. None needs both instances to exist and neither to
        // show, so it returns false if the big-mode instance was never created. Both needs both
        // instances showing; XOR is true when either or both show.
        switch (type){
            case BigMode:
                return (sBigModeInstance != null && sBigModeInstance.isShowing()) ? true : false;
            case Default:
                return ( sInstance != null && sInstance.isShowing()) ? true : false;
            case None:
                return (sBigModeInstance != null && !sBigModeInstance.isShowing() && sInstance != null && !sInstance.isShowing()) ? true : false;
            case Both:
                return (sBigModeInstance != null && sBigModeInstance.isShowing() && sInstance != null && sInstance.isShowing()) ? true : false;
            case XOR:
                return (sBigModeInstance != null && sBigModeInstance.isShowing()) || (sInstance != null && sInstance.isShowing()) ? true : false;
            default:
                throw new IllegalArgumentException("unknown notification view type ");

        }
    }

    /**
     * Locks the instance, while the static overload locks the class.
     */
    synchronized public boolean isShowing(){
        return isShowing;
    }

    // Refresh current instance with new data
    public boolean updateCurrent(final Notifications not){
        // Refreshes only the notification now showing. Non-chat types must have the same reference
        // id; CHAT must have the same notification id. Every other case, including null input,
        // returns false and changes nothing.
        if((isShowing(mViewType) && mMainContentView != null && mNotificationRef != null && not != null && !mType.equals(NotificationConst.eNotificationType.CHAT) && mNotificationRef.getReference_id() != null && not.getReference_id() != null && mNotificationRef.getReference_id().equals(not.getReference_id()))
            || (isShowing(mViewType) && mMainContentView != null && mNotificationRef != null && not != null && mType.equals(NotificationConst.eNotificationType.CHAT) && not.getNotification_id() != null && mNotificationRef.getNotification_id() != null && mNotificationRef.getNotification_id().equals(not.getNotification_id()))){
            mTimestamp = Utils.changeTimeformatForToday(not.getUnix_ts().toString(), true);
            mText = not.getMessage();
            mNotificationRef = not;
            // The type is taken from the new record and can change. The chat header is rebuilt
            // only from a stored Person, without the JSON fallback that updateView uses.
            mType = Utils.getEnumFromString(NotificationConst.eNotificationType.class, not.getType());

            if (mType.equals(NotificationConst.eNotificationType.CHAT)) {
                Person p = DatabaseController.getDaoSession().getPersonDao().load(mPartnerID);
                if(p != null) {
                    mText = "<b><font color='" + MeaColor.getInstance().getFontColor() + "'>" + p.getFirstname() + " " + p.getLastname() + " " + L.get(LKey.NOTIFICATION_LBL_WROTE) + ":</font></b><br/><font color='" + MeaColor.getInstance().getLighterFontColor() + "'>" + mText + "</font>";
                }
            }

            // The existing view is found by its tag. A one-shot layout listener re-measures the
            // new text on the next layout pass, without the extra CHAT line that show() adds. In
            // default mode, it hides the button row when the text fits in three lines.
            RelativeLayout notificationLayout = (RelativeLayout) mMainContentView.findViewWithTag(mViewType.name());
            MeaMediumTextView timestampView = notificationLayout.findViewById(R.id.notificationTimestampText);
            notificationLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if(notificationLayout.getVisibility() != View.GONE) {
                        mNotificationWidth = notificationLayout.getWidth();
                        MeaRegularTextView text = (MeaRegularTextView) notificationLayout.findViewById(R.id.notificationText);
                        text.setText(Utils.prepareContent(mText));
                        mLineCount = text.getLineCount();

                        if(mLineCount > 3 && !mBigMode) {
                            notificationLayout.findViewById(R.id.notificationDropDownArrow).setVisibility(View.VISIBLE);
                        } else if (!mBigMode) {
                            notificationLayout.findViewById(R.id.notificationMoreLayout).setVisibility(View.GONE);
                        }

                        if(mBigMode) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) notificationLayout.findViewById(R.id.notificationIconLayout).getLayoutParams();
                            layoutParams.bottomMargin = 0;
                            notificationLayout.findViewById(R.id.notificationIconLayout).setLayoutParams(layoutParams);
                        }

                        mYPosition = notificationLayout.getY();

                        notificationLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            // A missing timestamp shows the localized "just now" label here, whereas updateView
            // hides the timestamp view.
            if(mTimestamp == null || mTimestamp.isEmpty() || mTimestamp.equals("null")) {
                mTimestamp = L.get(LKey.GENERAL_LBL_JUST_NOW);
            }
            timestampView.setText(mTimestamp);
            notificationLayout.invalidate();
            // The auto-hide keeps its current schedule; a refresh does not restart it.
            return true;
        }
        return false;
    }

    public boolean forceClose(Notifications not){
        // Closes only while this type shows and the showing notification has the given reference
        // id. The close itself runs later from the handler.
        if(isShowing(mViewType) && mNotificationRef != null && mNotificationRef.getReference_id().equals(not.getReference_id())){
            Log.d(TAG, "force close with notification ref " + mViewType);

            // The pending auto-hide is cancelled first, so it cannot also start the reversed
            // animation for the same bar.
            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
            mAutoHideHandler.post(mForceCloseRunnable);
            return true;
        }
        return false;
    }

    private boolean forceClose(){
        // Closes whatever notification this instance shows, without matching a reference.
        if(isShowing(mViewType)){
            Log.d(TAG, "forceClose " + mViewType);
            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
            mAutoHideHandler.post(mForceCloseRunnable);
            return true;
        }
        return false;
    }

    /**
     * Dispatches by type after checking that the type is showing. For Both, && stops at the first
     * false. None and XOR match no case and return false without closing anything.
     */
    public static boolean forceClose(NotificationConst.NotificationViewType type){
        if(isShowing(type)) {
            Log.d(OriginTAG, "forceClose " + type);
            switch (type) {
                case BigMode:
                    if (sBigModeInstance != null && sBigModeInstance.forceClose()) {
                        return true;
                    } else {
                        return false;
                    }
                case Default:
                    if (sInstance != null && sInstance.forceClose()) {
                        return true;
                    } else {
                        return false;
                    }


                case Both:
                    if ((sInstance != null && sInstance.forceClose() == true) && (sBigModeInstance != null && sBigModeInstance.forceClose() == true)) {
                        return true;
                    } else {
                        return false;
                    }

            }
        }
        return false;
    }

    /**
     * The listener stays registered after the close, so it also hears later opens and closes.
     */
    public boolean forceClose(INotification.INotificationView mView){
        addNotificationViewListener(mView);
        return forceClose();
    }

    /*
        rst-Methoden
     */


    public static void reset(NotificationConst.NotificationViewType type){

        // None resets nothing; XOR resets both instances, like Both.
        switch(type){
            case Default:
                resetDefaultInstance();
                break;
            case BigMode:
                resetBigModeInstance();
                break;
            case Both:
            case XOR:
                resetDefaultInstance();
                resetBigModeInstance();
                break;
        }

    }

    /**
     * Acts only on a showing instance. It cancels the pending auto-hide, clears isShowing and the
     * data, and tells the listeners and the callback. It removes no view and starts no animation.
     */
    private static void resetBigModeInstance(){
        if (sBigModeInstance != null && sBigModeInstance.isShowing()) {
            if (sBigModeInstance.mAutoHideHandler != null && sBigModeInstance.mAutoHideRunnable != null) {
                sBigModeInstance.mAutoHideHandler.removeCallbacks(sBigModeInstance.mAutoHideRunnable);
            }

            //Do Reset
            sBigModeInstance.isShowing = false;

            sBigModeInstance.releaseNotificationData();

            sBigModeInstance.informViewListener(false, false);
            sBigModeInstance.mOperationCallBack = null;

            if (sBigModeInstance.mViewCallback != null) {
                sBigModeInstance.mViewCallback.onNotificationClosed(sBigModeInstance.mViewType);
                sBigModeInstance.mViewCallback = null;
            }
        }
    }

    /**
     * The same steps for the default instance.
     */
    private static void resetDefaultInstance(){
        if (sInstance != null && sInstance.isShowing()) {
            if (sInstance.mAutoHideHandler != null && sInstance.mAutoHideRunnable != null) {
                sInstance.mAutoHideHandler.removeCallbacks(sInstance.mAutoHideRunnable);
            }

            //Do Reset
            sInstance.isShowing = false;

            sInstance.releaseNotificationData();

            sInstance.informViewListener(false, false);
            sInstance.mOperationCallBack = null;

            if (sInstance.mViewCallback != null) {
                sInstance.mViewCallback.onNotificationClosed(sInstance.mViewType);
                sInstance.mViewCallback = null;
            }
        }
    }

    public void cancelAnimation(){
        if(mNotificationLayout != null) {
            if (isShowing()) {
                // A pause hides the bar as the auto-hide does, so an expanded bar stays.
                mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                // Removing first keeps the runnable from being queued twice. Posting runs it on
                // the handler's next turn instead of after the full delay.
                mAutoHideHandler.post(mAutoHideRunnable);
            }
        }
    }

    /*
        Listener / Callbacks
     */

    public NotificationController addNotificationReceiveNotifierListener(NotificationReceiveNotifier notifierListener) {
        // Ignores a listener already present by equals(), and returns this for chaining, like the
        // other add and remove methods.
        if(mNotifierList != null) {
            if (!mNotifierList.contains(notifierListener)) {
                mNotifierList.add(notifierListener);
            }
        }
        return this;
    }

    public NotificationController removeNotificationReceiveNotifierListener(NotificationReceiveNotifier notifierListener) {
        if(mNotifierList != null) {
            if (mNotifierList.contains(notifierListener)) {
                mNotifierList.remove(notifierListener);
            }
        }
        return this;
    }

    /**
     * Called when the view enters the tree and when a tap marks the notification read.
     */
    private NotificationController notifyNotificationReceiveNotifierListeners(){
        if(mNotifierList != null) {
            for (NotificationReceiveNotifier n : mNotifierList) {
                n.onNotificationReceived();
            }
        }
        return this;
    }

    public NotificationController addNotificationViewListener(INotification.INotificationView mView) {
        if(mNotificationViewListener != null) {
            if (!mNotificationViewListener.contains(mView)) {
                mNotificationViewListener.add(mView);
            }
        }
        return this;
    }

    public NotificationController removeNotificationViewListener(INotification.INotificationView mView) {
        if(mNotificationViewListener != null) {
            if (mNotificationViewListener.contains(mView)) {
                mNotificationViewListener.remove(mView);
            }
        }
        return this;
    }

    public NotificationController addNotificationButtonListener(INotification.INotificationButton mButton) {
        if(mNotificationButtonListener != null) {
            if (!mNotificationButtonListener.contains(mButton)) {
                mNotificationButtonListener.add(mButton);
            }
        }
        return this;
    }

    public NotificationController removeNotificationButtonListener(INotification.INotificationButton mButton) {
        if(mNotificationButtonListener != null) {
            if (mNotificationButtonListener.contains(mButton)) {
                mNotificationButtonListener.remove(mButton);
            }
        }
        return this;
    }

    /**
     * Every button listener hears each press. clearAllListeners does not empty this list; only
     * removeNotificationButtonListener does.
     */
    private NotificationController notifyNotificationButtonListeners(boolean pressedPositive){
        if(mNotificationButtonListener != null) {
            for (INotification.INotificationButton n : mNotificationButtonListener) {
                if(pressedPositive) {
                    n.onPositiveButtonPressed();
                } else {
                    n.onNegativeButtonPressed();
                }
            }
        }
        return this;
    }

    public NotificationController addNotificationOperationListener(INotification.INotificationOperation mOperationListener) {
        if(mNotificationOperationListeners != null) {
            if (!mNotificationOperationListeners.contains(mOperationListener)) {
                mNotificationOperationListeners.add(mOperationListener);
            }
        }
        return this;
    }

    public void removeNotificationOperationListener(INotification.INotificationOperation mOperationListener) {
        if(mNotificationOperationListeners != null) {
            if (mNotificationOperationListeners.contains(mOperationListener)) {
                mNotificationOperationListeners.remove(mOperationListener);
            }
        }
    }

    /**
     * Also drops the single operation callback.
     */
    public void clearNotificationOperationListeners(){
        if(mNotificationOperationListeners != null && !mNotificationOperationListeners.isEmpty()) {
            mNotificationOperationListeners.clear();
        }
        mOperationCallBack = null;
    }

    public void clearNotificationViewListeners(){
        if(mNotificationViewListener != null && !mNotificationViewListener.isEmpty()) {
            mNotificationViewListener.clear();
        }
        mViewCallback = null;
    }

    /**
     * Clears the operation and view listeners and both callbacks. The button and receive-notifier
     * lists stay.
     */
    public void clearAllListeners(){
        if(mNotificationOperationListeners != null && !mNotificationOperationListeners.isEmpty()) {
            mNotificationOperationListeners.clear();
        }
        if(mNotificationViewListener != null && !mNotificationViewListener.isEmpty()) {
            mNotificationViewListener.clear();
        }
        mOperationCallBack = null;
        mViewCallback = null;
    }

    /**
     * Maps the flags to state and events. (true, false) sets isShowing and sends
     * onNotificationOpened; (false, false) clears it and sends onNotificationClosed. alreadyInUse
     * leaves isShowing as it is and sends onNotificationViewAlreadyInUse. The single view callback
     * hears these only if it was also added to the list.
     */
    synchronized private void informViewListener(boolean opened, boolean alreadyInUse){
        // no state change when already in use
        if(opened && !alreadyInUse){
            isShowing = true;
        } else if(!alreadyInUse) {
            isShowing = false;
        }
        if(mNotificationViewListener != null) {
            for (INotification.INotificationView mView : mNotificationViewListener) {
                if (alreadyInUse) {
                    mView.onNotificationViewAlreadyInUse(mViewType);
                } else if (opened) {
                    mView.onNotificationOpened(mViewType);
                } else {
                    mView.onNotificationClosed(mViewType);
                }
            }
        }
    }

    /*
        Blocking
     */

    public void blockAllNotifications(){
        // Per instance: show() on this instance refuses every type until unblockAllNotifications
        // is called.
        mBlockAll = true;
    }

    public void unblockAllNotifications(){
        // Clears the per-type list too, so after this call nothing is blocked.
        mBlockAll = false;
        mBlockedNotificationsTypes.clear();
    }

    /**
     * Has no effect while block-all is on.
     */
    public void unblockNotifications(NotificationConst.eNotificationType type){
        if(mBlockedNotificationsTypes.contains(type)){
            mBlockedNotificationsTypes.remove(type);
        }
    }

    public void blockNotifications(NotificationConst.eNotificationType type){
        if(!mBlockedNotificationsTypes.contains(type)){
            mBlockedNotificationsTypes.add(type);
        }
    }

    public boolean areNotificationsBlocked(){
        // True when block-all is on or when any type is blocked.
        if (mBlockAll || !mBlockedNotificationsTypes.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /*
        Setter
     */

    public NotificationController setViewCallback(INotification.INotificationView mView){
        // Any caller is accepted; a non-PushController only causes a warning. The callback is kept
        // only if none is set, and the close paths clear it.
        if(!(mView instanceof PushController)) {
            Log.w(TAG, "not allowed");
        }
        if(mViewCallback == null) {
            mViewCallback = mView;
        }
        return this;
    }

    public NotificationController setOperationCallback(INotification.INotificationOperation mCall){
        if(!(mCall instanceof PushController)) {
            Log.w(TAG, "not allowed");
        }
        if(mOperationCallBack == null) {
            mOperationCallBack = mCall;
        }
        return this;
    }

    /**
     * The setters below are write-once per notification: a value is taken only while the field is
     * null. So setMessage("a") followed by setMessage("b") keeps "a" until
     * releaseNotificationData() clears it. Calling a setter while a notification shows has no
     * effect.
     */
    public NotificationController setType(NotificationConst.eNotificationType mType){
        if(this.mType == null) {
            this.mType = mType;
        }
        return this;
    }

    public NotificationController setMessage(String mText){
        if(this.mText == null) {
            this.mText = mText;
        }
        return this;
    }

    public NotificationController setTitle(String mTitle){
        if(this.mTitle == null) {
            this.mTitle = mTitle;
        }
        return this;
    }

    public NotificationController setPartner(String mPartnerID){
        if(this.mPartnerID == null) {
            this.mPartnerID = mPartnerID;
        }
        return this;
    }

    public NotificationController setImage(String mImagePath){
        if(this.mImagePath == null) {
            this.mImagePath = mImagePath;
        }
        return this;
    }

    public NotificationController setNotificationId(Long mNotificationID){
        if(this.mNotificationID == null) {
            this.mNotificationID = mNotificationID;
        }
        return this;
    }

    public NotificationController setPositiveButtonText(String mPositiveButtonText){
        if(this.mPositiveButtonText == null) {
            this.mPositiveButtonText = mPositiveButtonText;
        }
        return this;
    }

    public NotificationController setNegativeButtonText(String mNegativeButtonText){
        if(this.mNegativeButtonText == null) {
            this.mNegativeButtonText = mNegativeButtonText;
        }
        return this;
    }

    public NotificationController setDeepLink(String mDeepLink){
        if(this.mDeepLink == null) {
            this.mDeepLink = mDeepLink;
        }
        return this;
    }

    public NotificationController setTimestamp(String mTimestamp){
        if(this.mTimestamp == null) {
            this.mTimestamp = mTimestamp;
        }
        return this;
    }

    public NotificationController setNotificationReference(Notifications not){
        if(this.mNotificationRef == null) {
            this.mNotificationRef = not;
        }
        return this;
    }

    public NotificationController setKey(String mKey){
        if(this.mKey == null) {
            this.mKey = mKey;
        }
        return this;
    }

    /**
     * Clears the per-notification data, including mType, which show() needs set again. Listeners,
     * callbacks, blocks, view fields and measured sizes are kept.
     */
    public void releaseNotificationData(){
        mTimestamp = null;
        mDeepLink = null;
        mPositiveButtonText = null;
        mNegativeButtonText = null;
        mPartnerID = null;
        mText = null;
        mTitle = null;
        mNotificationRef = null;
        mImagePath = null;
        mNotificationID = null;
        mKey = null;
        mType = null;
    }

    /*
        Listener für Events
     */

    private class OnSwipeTouchListener implements View.OnTouchListener {

        /**
         * onTouch feeds this detector, and its listener maps gestures onto the hook methods that
         * the anonymous subclass overrides.
         */
        private GestureDetector gestureDetector;

        private OnSwipeTouchListener(Context c){
            gestureDetector = new GestureDetector(c, new GestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's result. For a down event, that is onDown's true, so the view
            // keeps receiving the rest of the gesture.
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming every down event is what lets the detector see the later events it
                // needs to find taps and flings.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Every completed single tap counts as a click, including the first tap of a
                // double tap.
                onClick();
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleClick();
                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onLongClick();
                super.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    // Whichever axis moved more decides the direction. A fling needs more than 100
                    // px of travel and more than 100 px/s of speed along that axis. For example,
                    // dx of minus 150, dy of 20 and an X speed of minus 800 is a left swipe.
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }
                        }
                    }
                    else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            // A downward fling on a collapsed long bar or a SWITCH_CONVENTION bar
                            // acts as a tap and expands it. Otherwise it reaches onSwipeDown,
                            // which does nothing beyond calling super.
                            if ((mLineCount > 3 && mNotificationLayout.findViewById(R.id.notificationMoreLayout).getVisibility() == View.GONE) || mType == NotificationConst.eNotificationType.SWITCH_CONVENTION) {
                                onClick();
                            } else {
                                onSwipeDown();
                            }

                        } else {
                            onSwipeUp();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Always returns false, and any exception in the handlers is printed and dropped.
                return false;
            }
        }

        /**
         * These hooks are empty by default. The bar gives the swipe hooks and the click real
         * behaviour, while its double-tap, long-press and swipe-down overrides only call these.
         */
        public void onSwipeRight() {
        }

        public void onSwipeLeft() {
        }

        public void onSwipeUp() {
        }

        public void onSwipeDown() {
        }

        public void onClick() {
        }

        public void onDoubleClick() {
        }

        public void onLongClick() {
        }
    }
}
