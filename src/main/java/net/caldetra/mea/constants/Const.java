/*
 * Shared compile-time constants: theme color keys, storage directory names, intent and navigation
 * identifiers, sort and display indexes, questionnaire types, request kinds and network result
 * codes. Several int groups reuse the same small values, e.g. SHOW_PERSONS_FAVORITE and
 * SHOW_EXHIBITOR_FAVORITE are both 3, so a value only has meaning together with its group. The
 * nested Network class mixes HTTP status numbers with app-defined codes outside the HTTP range.
 * One field, enablePinning, is a mutable static rather than a constant and acts as process-wide
 * state.
 */
package net.caldetra.mea.constants;

/**
 * Constants for the Project
 */
public class Const {


    public static final String LETTERTILE_BACKGROUND_COLOR = "lettertile_background_color";

    // ============= Device Specific
    public static final String DEVICE_TABLET = "tablet";
    public static final String DEVICE_PHONE = "phone";
    public static final String BLACKBERRY_OS_CODE = "qnx";
    // ===============================

    public static final String SETUP_ERROR_PW = "setupErrorPw";
    public static final String SETUP_RESET_PW = "setupResetPw";

    /**
     * ROOT_DIR has no slashes, while the directory names below begin and end with one, so they sit
     * between a base path and a file name without extra separators, e.g. base + "/CachedPictures/"
     * + name.
     */
    public static final String ROOT_DIR = "MEA";
    public static final String CALDETRA_URL = "http://www.vendor-site.example/";
    public static final String CALDETRA_URL_NEW = "http://www.company-site.example";

    public static final String CACHED_PICTURES_DIR = "/CachedPictures/";
    public static final String CACHED_DOCUMENTS_DIR = "/CachedDocuments/";
    public static final String GENERIC_CONTENT_DIR = "/GenericContent/";
    public static final String GLIDE_CACHE_DIR = "/GlideCache/";

    public static final String INVALID_CONTENT = "MEA_INVALID_CONTENT_IDENTIFIER";

    /**
     * 60 * 1000 = 60000, one minute if read as milliseconds.
     */
    public static final long PULL_TO_REFRESH_TIMER = 60 * 1000;

    // =================== Image Constants
    public static final int CIV_KEEP_WIDTH_RATIO = -1;
    /**
     * Both ratio flags equal -1, a value no real pixel size can take, and the two can't be told
     * apart by value alone.
     */
    public static final int CIV_KEEP_HEIGHT_RATIO = -1;
    // ===================

    // =================== JSON Types Return Constants
    public static final int JSON_ERROR = -1;
    /**
     * JSON_ERROR is -1, below the valid kinds 0 and 1, so any negative result marks failure.
     */
    public static final int JSON_OBJECT = 0;
    public static final int JSON_VALUE = 1;
    // ===================


    // MENU Visibility
    public static final int MENU_VISIBILITY_FOR_ALL          = 0;
    /**
     * Visibility levels run 0 to 3 without gaps, with 0 meaning visible to all.
     */
    public static final int MENU_VISIBILITY_FOR_LOGGED_OUT   = 1;
    public static final int MENU_VISIBILITY_FOR_LOGGED_IN    = 2;
    public static final int MENU_VISIBILITY_FOR_GROUPS       = 3;

    // =================== MEMBERSHIP CONSTANTS
    public final static String STANDARD_USER = "standardUser";
    /**
     * IS_GLOBAL is the string "-1", not an int, so it is compared as text.
     */
    public final static String IS_GLOBAL = "-1";
    public final static String FROM_DASHBOARD = "fromDashboard";
    public final static String FROM_PROFILE = "fromProfile";
    public final static String FROM_SYNC = "fromSyncscreen";
    public final static String NEED_SYNC = "needsync";
    // ===================

    // =================== Sidemenu Constants
    public final static String WOI_ANON = "woi_anon";
    public final static String WOI_ID = "woi_id";
    public final static String WOI_NAV = "woi_nav";
    public final static String FROM_FAV = "from_fav_scanner";

    // =================== QuickAction Navigation Indexes
    public static final int SHOW_PERSONS_BY_NAME = 0;
    public static final int SHOW_PERSONS_BY_COMPANY = 1;
    public static final int SHOW_PERSONS_BY_BESTMATCH = 2;
    public static final int SHOW_PERSONS_FAVORITE = 3;

    /**
     * Shares value 3 with SHOW_PERSONS_FAVORITE; the two belong to different navigation groups.
     */
    public static final int SHOW_EXHIBITOR_FAVORITE = 3;
    public static final int SHOW_YOUTUBE_VIDEO_IN_PLUGIN = 0;
    public static final int SHOW_VIDEO_STREAM = 1;

    public static final int SHOW_COMMUNITY = 0;
    public static final int SHOW_CONVENTION = 1;
    
    /**
     * Legal page indexes run 0 through 5, one per page.
     */
    public static final int SHOW_IMPRINT = 0;
    public static final int SHOW_POLICY = 1;
    public static final int SHOW_TERMS = 2;
    public static final int SHOW_COOKIE = 3;
    public static final int SHOW_REALIZATION = 4;
    public static final int SHOW_LIBRARIES = 5;
    
    public static final int SORT_A_TO_Z = 0;

    /**
     * The sorting modes 0, 1 and 2 carry the same values as SHOW_PERSONS_BY_NAME, BY_COMPANY and
     * BY_BESTMATCH.
     */
    public static final int USE_LASTNAME_SORTING = 0;
    public static final int USE_COMPANY_SORTING = 1;
    public static final int USE_BESTMATCH_SORTING = 2;
    // ===================

    // =================== Quetsionaire Types
    public static final String TEXT_QUESTION_TYPE = "text";
    public static final String SINGLE_QUESTION_TYPE = "single";
    public static final String MULTIPLE_QUESTION_TYPE = "multiple";
    public static final String INPUT_QUESTION_TYPE = "input";
    // ===================

    public static final int MINIMAL_PASSWORD_LENGTH = 5;
    public static final int MAX_SELECTED_TAG_COUNT  = 3;


    // =================== Connection Constrants
    public static final int MAKE_GET_REQUEST = 0;
    /**
     * Request kinds are numbered 0 to 5 without gaps.
     */
    public static final int MAKE_POST_REQUEST = 1;
    public static final int MAKE_PUT_REQUEST = 2;
    public final static int MAKE_POST_REQUEST_WITH_PARAMS = 3;
    public final static int MAKE_POST_REQUEST_WITH_JSONOBJ = 4;
    public final static int MAKE_POST_REQUEST_WITH_JSONARY = 5;

    /**
     * Network is a non-static inner class, but its fields are static compile-time constants, so
     * they are read as Const.Network.Success without any instance.
     */
    public final class Network {
        /**
         * 200 matches the HTTP success status, while Failed, UndefinedErrorCode,
         * UnexecutedRequestCode and the other negative codes are app-defined and can never be a
         * real HTTP status.
         */
        public static final int Success = 200;
        public static final int Failed = -1;
        public static final int UndefinedErrorCode = -9999;
        public static final int UnexecutedRequestCode = 0;
        public static final int SessionRecoveryAbortCode = -666;
        /**
         * SessionRecoverySuccess and UserPwExpired lie above the three-digit HTTP range, so they
         * can't be mistaken for a server status.
         */
        public static final int SessionRecoverySuccess = 401201;
        public static final int ThreadInterruptedCode = -69;
        public static final int SSLHandShakeFailure = -78;
        public static final int TimeoutException = -89;
        /**
         * 401, 403, 404, 412 and 428 reuse the matching HTTP status numbers.
         */
        public static final int InvalidUserAuth = 401;
        public static final int NoConventionAccess = 403;
        public static final int NoConventionProvided = 404;
        public static final int EmSetupIncomplete = 428;
        public static final int UserPwExpired = 4230;
        public static final int InvalidUserTwoFactorAuth = 412;
    }

    public static final String invalidParams = "invalid params";
    public static final String internalError = "internal error";
    // ==========================

    public static final String SLASH = "/";

    // Message Broadcast Intent Identifier
    public final static String UPDATE_INTENT = "updateText";
    public final static int WOI_FEED_UPDATE_INTERVAL = 60000; // Millisecond
    public final static int WOI_MAX_INPUT_CHARS = 300;
    /**
     * The popup and feed wait limits 1000, 1500 and 10000 are 1, 1.5 and 10 seconds if read in
     * milliseconds like the interval above.
     */
    public final static int WOI_MAX_LIKE_POPUP_TIME = 1000;
    public final static int WOI_MAX_POST_POPUP_TIME = 1500;
    public final static int WOI_MAX_WAIT_FOR_FEED = 10000;
    public static final String BOOKING_CONTINGENT = "contingent";
    public static final String BOOKING_UNLIMITED = "unlimited";
    public static final String BOOKING_CLOSED = "closed";
    public static final String BOOKING_DISABLED = "disabled";
    public final static String OWNTAG = "ownTag";
    public final static String SHOW_MM_LIST = "mmList";
    public final static String SHOW_MM_TAG = "mmTag";
    public static final String SEARCHTAG = "searchTag";
    public static final String MEMBER_GROUP = "android::member";
    public static final String TWITTER_URL = "https://twitter.com/search?q=%23";

    public static final String PDF = "pdf";
    public static final int WOI_SORT_BY_TIME = 0;
    public static final int WOI_SORT_BY_LIKES = 1;
    public static final int WOI_NAV_FROM_MENU = 0;
    public static final int WOI_NAV_FROM_DETAIL = 1;

    /**
     * The 26 upper-case Latin letters in order, so index i holds the letter 'A' + i.
     */
    public final static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public final static String BACKGROUND_COLOR = "background_color";
    public final static String STARTSCREEN_BUTTON_TEXT_COLOR = "startscreen_button_text_color";
    public final static String STARTSCREEN_BUTTON_COLOR = "startscreen_button_color";
    public final static String STARTSCREEN_LINK_BUTTON_COLOR = "startscreen_link_button_color";
    public final static String CORPORATE_LINK_COLOR = "corporate_link_color";
    public final static String SEPERATOR_COLOR = "seperator_color";
    public final static String CORPORATE_BACKGROUND_COLOR = "corporate_background_color";
    public final static String CORPORATE_CONTRAST_COLOR = "corporate_contrast_color";
    
    public final static String DARKER_BACKGROUND_COLOR = "darker_background_color";
    public final static String LIGHTER_BACKGROUND_COLOR = "lighter_background_color";
    public final static String LIGHTER_FONT_COLOR = "lighter_font_color";
    
    public final static String FONT_COLOR = "font_color";
    public final static String DASHBOARD_BG_COLOR = "dashboard_bg_color";
    public final static String DASHBOARD_SLIDER_TEXT_COLOR = "dashboard_slider_text_color";
    
    /**
     * Unlike DASHBOARD_BG_COLOR and MENU_DROPDOWN_BG_COLOR, the MENU_BG and MENU_ACTIVE_BG values
     * spell out "background", so copy keys from the value rather than rebuilding them from the
     * constant name.
     */
    public final static String MENU_BG_COLOR = "menu_background_color";
	public final static String MENU_ACTIVE_BG_COLOR = "menu_active_background_color";
	public final static String MENU_ACTIVE_TEXT_COLOR = "menu_active_text_color";
	public final static String MENU_DIVIDER_COLOR = "menu_divider_color";
	public final static String MENU_TEXT_COLOR = "menu_text_color";
    public final static String MENU_DARKER_INDICATOR_COLOR = "menu_darker_indicator_color";
    public final static String MENU_HIGHLIGHT_COLOR = "menu_highlight_color";
    public static final String MENU_INDICATOR_COLOR = "menu_indicator_color";
    public static final String MENU_DROPDOWN_BG_COLOR = "menu_dropdown_bg_color";
    public static final String MENU_DROPDOWN_TEXT_COLOR = "menu_dropdown_text_color";

    /**
     * Picker and crop use request codes 1 and 2, distinct from 1000 and 9000 below, so results can
     * be told apart in a single result callback.
     */
    public static final int IMAGE_PICKER_SELECT = 1;
    public static final int CROP_IMAGE = 2;
    /**
     * Both paths begin with a slash so they append to a directory path, and their different file
     * names keep the camera photo and the cropped result from overwriting each other.
     */
    public static final String CAMERA_PERSON_PHOTO_LOCATION = "/mea_temporay_camera_person_photo.png";
    public static final String CROPPED_MEMBER_PHOTO_LOCATION = "/mea_temporary_cropped_member_photo.png";
    public static final int MAIN_CONTENT_POSITION = 0;

	/**
	 * Not final: a mutable static flag, false until code sets it, shared across the whole process.
	 */
	public static boolean enablePinning;
    public static final int REQUEST_USER_ENCRYPTION_CODE = 1000;
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
}
