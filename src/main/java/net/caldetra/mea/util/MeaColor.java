/*
 * Holds the app's theme colors as a lazily created singleton. Fields start with built-in defaults,
 * and those whose name matches a row read through the greenDao ColorsDao are overwritten: the rows
 * belong to the current convention from GlobalPreferences or, when none is set, have no
 * convention. updateAll runs the main, menu and dashboard loaders in turn, and the shared mUpdate
 * flag makes such a round send one notification to registered listeners, not one per loader.
 * updateColorsOnViews posts each listener's callback to the UI thread of the current MainActivity.
 * Helpers derive darker, lighter, desaturated or translucent variants by scaling HSV value,
 * saturation or alpha.
 */
package net.caldetra.mea.util;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.interfaces.UpdateColorsNotifier;
import net.caldetra.mea.model.greenDao.Colors;
import net.caldetra.mea.model.greenDao.ColorsDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.view.activities.MainActivity;

public class MeaColor implements UpdateColorsNotifier {
    private static String TAG = "MeaColor";

    /**
     * Created by the first getInstance call; creating it already loads all colors once through
     * updateAll.
     */
    private static MeaColor sInstance;

    /**
     * Field initializers run before the constructor body, so the DAO and preferences are ready
     * when the constructor calls updateAll.
     */
    private ColorsDao mDao = DatabaseController.getDaoSession().getColorsDao();
    private GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

    /**
     * Listeners told after a load round. It is still empty while the constructor runs, so the
     * first load notifies nobody.
     */
    private List<UpdateColorsNotifier> mUpdateColorsNotifier = new ArrayList<>();


    //generell
    private int mCorporateBackgroundColor = 0;
    /**
     * A value of 0 is fully transparent black as an Android ARGB int, so colors defaulting to 0
     * stay transparent until a matching row is loaded.
     */
    private int mCorporateLinkColor = 0;
    private int mCorporateContrastColor = Color.parseColor("#ffffff");

    //Fontcolors
    private int mFontColor = Color.parseColor("#FFFFFF");
    private int mLighterFontColor = Color.parseColor("#727274");
    private int mBackgroundColor = Color.parseColor("#F4F4F6");
    private int mLighterBackgroundColor = Color.parseColor("#ffffff"); //var used in dialog for example
    private int mDarkerBackgroundColor = Color.parseColor("#FFFFFF");
    private int mSeparatorColor = Color.parseColor("#ceced0");
    private int mLetterTileBackgroundColor = Color.parseColor("#FFFFFF");
    /**
     * Not loaded by name: derived from font_color with alpha fixed at 85 of 255, about one third
     * opacity.
     */
    private int mInputPlaceholderColor = 0;

    //Startscreen
    private int mStartscreenButtonColor = Color.parseColor("#287CD1");
    private int mStartscreenButtonTextColor = Color.parseColor("#FFFFFF");
    private int mStartscreenLinkButtonColor = Color.parseColor("#000000");

    //Dashboard
    private int mDashboardBackgroundColor = Color.parseColor("#FFFFFF");
    private int mDashboardSliderTextColor = Color.parseColor("#636363");

    //Menu
    private int mMenuBackgroundColor = Color.parseColor("#FFFFFF");
    private int mMenuDividerColor = Color.parseColor("#287CD1");
    private int mMenuTextColor = Color.parseColor("#000000");
    private int mMenuDropdownBackgroundColor = Color.parseColor("#CCEAF7");
    private int mMenuDropdownTextColor = Color.parseColor("#000000");
    /**
     * Neither this nor the dropdown text color above is assigned by any loader, so both keep their
     * initial values.
     */
    private int mMenuHighlightColor = 0;
    private int mMenuIndicatorColor = 0;
    private int mMenuActiveBackgroundColor = Color.parseColor("#E5F4FB");
    private int mMenuActiveTextColor = Color.parseColor("#BBFAF5");
    private int mMenuDarkerIndicatorColor = 0;

    //icon Backgrounds
    private int mSystemIconBgColor = Color.parseColor("#66a7f0");
    private int mPushIconBgColor = Color.parseColor("#efc94c");
    private int mNewsIconBgColor = Color.parseColor("#45b29d");
    private int mBeaconIconBgColor = Color.parseColor("#334d5c");
    private int mChatIconBgColor = Color.parseColor("#C8C7CC");


    private int mReminderColor = Color.parseColor("#EA7947");
    private int mBookingColor = Color.parseColor("#F1B20F");
    private int mMeaBlueColor = Color.parseColor("#009DF1");


    // decides which update method notifies the registered views
    private eColorUpdate mUpdate = eColorUpdate.none;

    /**
     * Both derived from corporate_background_color by changeColorContrast and 0 until that row is
     * read.
     */
    private int mCorporateColorDarker = 0;
    private int mCorporateColorLighter = 0;


    /**
     * The first call builds the instance, whose constructor already queries the database.
     */
    public static MeaColor getInstance() {
        if (sInstance == null) {
            sInstance = new MeaColor();
        }
        return sInstance;
    }

    private MeaColor() {
        updateAll();
    }

    /**
     * With a convention, mUpdate becomes all, so updateMainColors (notifies only for main) and
     * updateMainMenuColors (only for menu) stay silent, and updateDashboardColors, run last, sends
     * the single notification. Without one, mUpdate is main, the menu and dashboard loaders are
     * skipped, and updateMainColors notifies. If the dashboard loader were not last, listeners
     * would be told before the remaining colors are loaded.
     */
    public void updateAll() {
        mUpdate  = eColorUpdate.main;
        if (mGlobalPreferences.getCurrentConventionLong() != null) {
            mUpdate = eColorUpdate.all;
        }
        this.updateMainColors();
        if (mGlobalPreferences.getCurrentConventionLong() != null) {
            this.updateMainMenuColors();
            this.updateDashboardColors();
        }
    }

    /**
     * Ignores null and a notifier already in the list, so each listener is called at most once per
     * round.
     */
    public void addUpdateColorsNotifier(UpdateColorsNotifier notifier) {
        if (mUpdateColorsNotifier != null && notifier != null) {
            if (!mUpdateColorsNotifier.contains(notifier)) {
                mUpdateColorsNotifier.add(notifier);
            }
        }
    }

    /**
     * Does nothing for null or for a notifier that was never added.
     */
    public void removeUpdateColorsNotifier(UpdateColorsNotifier notifier) {
        if (notifier != null && mUpdateColorsNotifier.contains(notifier)) {
            mUpdateColorsNotifier.remove(notifier);
        }
    }

    @Override
    public void updateColorsOnViews() {
        // Reset first, so the next loader call opens a new round; with an empty list this reset is
        // all that happens.
        mUpdate = eColorUpdate.none;
        if (mUpdateColorsNotifier != null && !mUpdateColorsNotifier.isEmpty()) {
            for (final UpdateColorsNotifier current : mUpdateColorsNotifier) {
                // The current activity is cast to MainActivity, and each listener's own
                // updateColorsOnViews is posted to its UI thread so views change only there. No
                // listener is called while that activity is destroyed.
                MainActivity mainActivity = (MainActivity) Controller.getInstance().getCurrentActivity();
                if (!mainActivity.isDestroyed()){
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            current.updateColorsOnViews();
                        }
                    });
                }
            }
        }
    }

    public void updateMainColors() {
        // Called alone, this loader claims the round as main and notifies at the end; inside
        // updateAll the existing flag is left as it is.
        if (mUpdate == eColorUpdate.none) {
            mUpdate = eColorUpdate.main;
        }

        Long cId = mGlobalPreferences.getCurrentConventionLong();
        List<Colors> colorList = null;
        // Without a convention, only rows whose convention id is null are read; with one, only
        // that convention's rows, with no fallback to the convention-less ones. Colors without a
        // matching row keep their previous value, default or earlier load.
        if (cId == null) {
            colorList = mDao.queryBuilder().where(ColorsDao.Properties.Convention_id.isNull()).list();
        } else {
            colorList = mDao.queryBuilder().where(ColorsDao.Properties.Convention_id.eq(cId)).list();
        }

        // Rows are matched by name: unknown names are ignored, and when a name appears twice the
        // later row in the list wins.
        for (final Colors colors : colorList) {
            switch (colors.getName()) {
                case "corporate_background_color":
                    mCorporateBackgroundColor = colors.getValue();
                    // Black has HSV value 0, which changeColorContrast replaces by the factor
                    // itself, so 0.8 would give a light gray; this check keeps the darker variant
                    // black. The lighter variant has no such check: black with 1.3 gets value 1.3,
                    // pinned to 1, which is white.
                    if (mCorporateBackgroundColor == Color.BLACK) {
                        mCorporateColorDarker = mCorporateBackgroundColor;
                    } else {
                        mCorporateColorDarker = changeColorContrast(mCorporateBackgroundColor, 0.8f);
                    }
                    mCorporateColorLighter = changeColorContrast(mCorporateBackgroundColor, 1.3f);
                    break;
                case "background_color":
                    mBackgroundColor = colors.getValue();
                    break;
                case "lighter_background_color":
                    mLighterBackgroundColor = colors.getValue();
                    break;
                case "darker_background_color":
                    mDarkerBackgroundColor = colors.getValue();
                    break;
                case "startscreen_button_color":
                    mStartscreenButtonColor = colors.getValue();
                    break;
                case "startscreen_button_text_color":
                    mStartscreenButtonTextColor = colors.getValue();
                    break;
                case "startscreen_link_button_color":
                    mStartscreenLinkButtonColor = colors.getValue();
                    break;
                case "corporate_link_color":
                    mCorporateLinkColor = colors.getValue();
                    break;
                case "corporate_contrast_color":
                    mCorporateContrastColor = colors.getValue();
                    break;
                case "font_color":
                    mFontColor = colors.getValue();
                    // Keeps the font color's red, green and blue with alpha 85; e.g. font #FFFFFF
                    // gives placeholder 0x55FFFFFF.
                    mInputPlaceholderColor = Color.argb(85, Color.red(colors.getValue()), Color.green(colors.getValue()), Color.blue(colors.getValue()));
                    break;
                case "lighter_font_color":
                    mLighterFontColor = colors.getValue();
                    break;
                case "seperator_color":
                    mSeparatorColor = colors.getValue();
                    break;
                case "lettertile_background_color":
                    mLetterTileBackgroundColor = colors.getValue();
                    break;
            }
        }
        if (mUpdate == eColorUpdate.main) {
            updateColorsOnViews();
        }
    }


    public void updateDashboardColors() {
        Long cId = mGlobalPreferences.getCurrentConventionLong();
        // Returns before touching mUpdate when no convention is set, so no notification is sent.
        if (cId == null) {
            return;
        }

        // Called alone, it claims the round as dash; it also notifies in an all round, which makes
        // it the closing step of updateAll.
        if (mUpdate == eColorUpdate.none) {
            mUpdate = eColorUpdate.dash;
        }

        List<Colors> colorList = mDao.queryBuilder().where(ColorsDao.Properties.Convention_id.eq(cId)).list();

        for (final Colors colors : colorList) {
            switch (colors.getName()) {
                case "dashboard_bg_color":
                    mDashboardBackgroundColor = colors.getValue();
                    break;
                case "dashboard_slider_text_color":
                    mDashboardSliderTextColor = colors.getValue();
                    break;
            }
        }
        if (mUpdate == eColorUpdate.all  || mUpdate == eColorUpdate.dash) {
            updateColorsOnViews();
        }
    }

    public void updateMainMenuColors() {
        Long cId = mGlobalPreferences.getCurrentConventionLong();
        // Same early return without a convention; it notifies only in a round it started itself
        // (menu), so inside updateAll the dashboard loader notifies instead.
        if (cId == null) {
            return;
        }
        if (mUpdate == eColorUpdate.none) {
            mUpdate = eColorUpdate.menu;
        }
        List<Colors> colorList = mDao.queryBuilder().where(ColorsDao.Properties.Convention_id.eq(cId)).list();
        for (final Colors colors : colorList) {

            switch (colors.getName()) {
                case "menu_background_color":
                    mMenuBackgroundColor = colors.getValue();
                    break;
                case "menu_text_color":
                    mMenuTextColor = colors.getValue();
                    break;
                case "menu_dropdown_bg_color":
                    mMenuDropdownBackgroundColor = colors.getValue();
                    break;
                case "menu_active_background_color":
                    mMenuActiveBackgroundColor = colors.getValue();
                    break;
                case "menu_active_text_color":
                    mMenuActiveTextColor = colors.getValue();
                    break;
                case "menu_indicator_color":
                    mMenuIndicatorColor = colors.getValue();
                    // The darker indicator is recomputed only when this row is read; an indicator
                    // with value 0 turns into one with value 0.8 here, as this path has no black
                    // check.
                    mMenuDarkerIndicatorColor = changeColorContrast(mMenuIndicatorColor, 0.8f);
                    break;
                case "menu_divider_color":
                    mMenuDividerColor = colors.getValue();
                    break;
            }
        }
        if (mUpdate == eColorUpdate.menu) {
            updateColorsOnViews();
        }
    }


    /**
     * Scales the HSV value (brightness) by factor and keeps hue and saturation, e.g. value 0.5
     * with 0.8 gives 0.4. A value of exactly 0 is set to factor instead, because multiplying would
     * keep it 0. HSVToColor pins values above 1 to 1 and returns an opaque color, so the input
     * alpha is lost.
     */
    public int changeColorContrast(int color, float factor) {
        float armColorHsv[] = new float[3];
        Color.colorToHSV(color, armColorHsv);
        if (armColorHsv[2] == 0) armColorHsv[2] = (float) (factor * 1.0);
        else armColorHsv[2] = armColorHsv[2] * factor;
        return Color.HSVToColor(armColorHsv);
    }

    /**
     * Same scheme on saturation: 0.6 with factor 0.5 gives 0.3, a gray (saturation 0) gets the
     * factor itself, and the result is opaque.
     */
    public int changeColorSaturation(int armColor, float factor) {
        float armColorHsv[] = new float[3];
        Color.colorToHSV(armColor, armColorHsv);
        if (armColorHsv[1] == 0) armColorHsv[1] = (float) (factor * 1.0);
        else armColorHsv[1] = armColorHsv[1] * factor;
        return Color.HSVToColor(armColorHsv);
    }

    /**
     * Multiplies only the alpha by p and rounds; e.g. alpha 255 with p 0.5 gives 127.5, rounded to
     * 128. Red, green and blue are kept.
     */
    public int changeAlpha(int color, float p){
        return Color.argb(Math.round(Color.alpha(color) * p), Color.red(color), Color.green(color), Color.blue(color));
    }

    public int getCorporateBackgroundColor() {
        return mCorporateBackgroundColor;
    }

    public int getCorporateLinkColor() {
        return mCorporateLinkColor;
    }

    public int getCorporateContrastColor() {
        return mCorporateContrastColor;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public int getLighterFontColor() {
        return mLighterFontColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getLighterBackgroundColor() {
        return mLighterBackgroundColor;
    }

    public int getDarkerBackgroundColor() {
        return mDarkerBackgroundColor;
    }

    public int getSeparatorColor() {
        return mSeparatorColor;
    }

    public int getLetterTileBgColor() {
        return mLetterTileBackgroundColor;
    }

    /**
     * Corporate Color which is 80% (20% darker) than normal coorporate color.
     */
    public int getCorporateColorDark() {
        return mCorporateColorDarker;
    }

    /**
     * Corporate background with its HSV value scaled by 1.3, pinned at full brightness.
     */
    public int getCorporateColorLight() {
        return mCorporateColorLighter;
    }

    public int getInputPlaceholderColor() {
        return mInputPlaceholderColor;
    }

    public int getStartscreenButtonColor() {
        return mStartscreenButtonColor;
    }

    public int getStartscreenButtonTextColor() {
        return mStartscreenButtonTextColor;
    }

    public int getStartscreenLinkButtonColor() {
        return mStartscreenLinkButtonColor;
    }


    public int getDashboardBackgroundColor() {
        return mDashboardBackgroundColor;
    }

    public int getDashboardSliderTextColor() {
        return mDashboardSliderTextColor;
    }

    public int getMenuBackgroundColor() {
        return mMenuBackgroundColor;
    }

    public int getMenuDividerColor() {
        return mMenuDividerColor;
    }

    public int getMenuTextColor() {
        return mMenuTextColor;
    }

    public int getMenuActiveBgColor() {
        return mMenuActiveBackgroundColor;
    }

    public int getMenuActiveTextColor() {
        return mMenuActiveTextColor;
    }

    public int getMenuIndicatorColor() {
        return mMenuIndicatorColor;
    }

    public int getMenuDropDownBgColor() {
        return mMenuDropdownBackgroundColor;
    }

    public int getMenuDropDownTextColor() {
        return mMenuDropdownTextColor;
    }

    public int getMenuHighlightColor() {
        return mMenuHighlightColor;
    }

    public int getMenuDarkerIndicatorColor() {
        return mMenuDarkerIndicatorColor;
    }

    public int getReminderColor() {
        return mReminderColor;
    }

    public int getBookingColor() {
        return mBookingColor;
    }

    public int getMeaBlueColor() {
        return mMeaBlueColor;
    }




    /**
     * Push, system, beacon and news get their fixed defaults, chat gets white, reminder the
     * reminder color and waypoint the loaded corporate background; any other type gets 0, fully
     * transparent.
     */
    public int getNotificationIconBackground(NotificationConst.eNotificationType notificationType) {
        switch (notificationType) {
            case PUSH:
                return mPushIconBgColor;
            case SYSTEM:
                return mSystemIconBgColor;
            case BEACON:
                return mBeaconIconBgColor;
            case NEWS:
                return mNewsIconBgColor;
            case CHAT:
                return Color.WHITE;
            case REMINDER:
                return mReminderColor;
            case WAYPOINT:
                return mCorporateBackgroundColor;
            default:
                return 0;
        }
    }


    /**
     * none means no round is open; all is set only by updateAll with a convention; main, dash and
     * menu mark a loader called on its own.
     */
    private enum eColorUpdate {
        none, all, main, dash, menu
    }
}
