/*
 * Maps each named localization constant to one fixed key string, held in the read-only mKey
 * property, so code can name a key through a compile-checked enum constant instead of a string
 * literal. Every key is a path of segments joined by a double slash; most read as an area,
 * optional sub-areas, a kind such as button, label or alert, and then a leaf name. The constants
 * hold no mutable state and call nothing: each is built once, with its key, when the enum class is
 * first initialised. Keys are written out by hand and are not derived from constant names, so a
 * constant's name and its key can each be changed without affecting the other.
 */
package net.caldetra.mea.util.localization

/**
 * localization keys
 */
enum class LKey constructor(val mKey: String) {

    // general
    GENERAL_BTN_OK                          ("generalui//button//btn_ok"),
    /**
     * mKey is the only property, and the enum declares no methods, so a constant yields nothing
     * but this string plus the built-in name and ordinal. Ordinals follow declaration order:
     * GENERAL_BTN_OK is 0 and this entry is 1. Inserting or moving any entry renumbers every entry
     * after it, so any value stored or compared by ordinal would then name another key. Values
     * kept by name or by mKey are not affected by reordering.
     */
    GENERAL_BTN_YES                         ("generalui//button//btn_yes"),
    GENERAL_BTN_NO                          ("generalui//button//btn_no"),
    GENERAL_BTN_RETRY                       ("generalui//button//btn_retry"),
    GENERAL_BTN_NEXT                        ("generalui//button//btn_next"),
    GENERAL_BTN_CLOSE                       ("generalui//button//btn_close"),
    /**
     * The second segment here is Button, capitalised, while the entries around it use button.
     * Kotlin string equality is case-sensitive, so generalui//Button//btn_cancel and
     * generalui//button//btn_cancel are different strings. The casing written here is part of the
     * key, and aligning it with the neighbours would change the value that mKey carries.
     */
    GENERAL_BTN_CANCEL                      ("generalui//Button//btn_cancel"),
    GENERAL_BTN_CONTINUE                    ("generalui//button//btn_continue"),
    GENERAL_BTN_SELECT                      ("generalui//button//btn_select"),
    GENERAL_BTN_SAVE                        ("generalui//button//btn_save"),
    GENERAL_BTN_DELETE                      ("generalui//button//btn_delete"),
    GENERAL_BTN_UPDATE                      ("generalui//button//btn_update"),
    GENERAL_BTN_LINK                        ("generalui//button//btn_link"),
    GENERAL_BTN_CHANGE                      ("generalui//button//btn_change"),
    GENERAL_BTN_MORE                        ("generalui//button//btn_more"),
    GENERAL_BTN_SEND                        ("generalui//button//btn_send"),
    GENERAL_BTN_DONT_SEND                   ("generalui//button//btn_dont_send"),
    GENERAL_BTN_BACK                        ("generalui//button//btn_back"),
    /**
     * The constant name splits CONVENTION and LIST with an underscore, but the leaf is
     * btn_to_conventionlist. Nothing converts names to keys, so even an entry whose key seems to
     * follow from its name must spell the key out in full, and renaming this constant leaves the
     * string untouched.
     */
    GENERAL_BTN_TO_CONVENTION_LIST          ("generalui//button//btn_to_conventionlist"),
    GENERAL_BTN_DECLINE                     ("generalui//button//btn_decline"),
    GENERAL_BTN_ACCEPT                      ("generalui//button//btn_accept"),
    /**
     * Within this button group the spellings GeneralUI//Button and generalui//button sit side by
     * side. The enum places no rule on segment casing and stores each key exactly as written, so
     * copying the prefix from a neighbouring entry when adding one does not by itself produce the
     * path a new key needs.
     */
    GENERAL_BTN_LATER                       ("GeneralUI//Button//btn_later"),
    GENERAL_BTN_TO_EM                       ("GeneralUI//Button//btn_to_em"),
    GENERAL_BTN_GRANT_ACCESS                ("generalui//button//btn_grant_access"),
    GENERAL_BTN_APPROVAL                    ("generalui//button//btn_approval"),
    GENERAL_BTN_POST                        ("generalui//button//btn_post"),
    GENERAL_BTN_TO_LOGIN                    ("GeneralUI//Button//btn_to_login"),
    /**
     * Although the name carries BTN, this key and the next one point into the label section with
     * lbl_ leaves: generalui//label//lbl_leave_convention and GeneralUI//Label//lbl_gamification.
     * The BTN part of a constant name only groups it in code. The kind segment inside mKey is what
     * actually differs, so a constant's prefix cannot be used to infer which section of the key
     * space it reads from.
     */
    GENERAL_BTN_LEAVE_CONVENTION            ("generalui//label//lbl_leave_convention"),
    GENERAL_BTN_GAMIFICATION                ("GeneralUI//Label//lbl_gamification"),
    GENERAL_BTN_GUEST_ACCESS                ("GeneralUI//Button//btn_guest_access"),
    GENERAL_BTN_CREATE_ACCOUNT              ("GeneralUI//Button//btn_create_account"),
    GENERAL_BTN_IMPRINT                     ("GeneralUI//Button//btn_imprint"),
    GENERAL_BTN_SEARCH                      ("GeneralUI//Button//btn_search"),
    GENERAL_BTN_MENU                        ("generalui//button//btn_menu"),
    GENERAL_BTN_APPLY                       ("generalui//button//btn_apply"),
    /**
     * All entries are declared in one comma-separated list. The comment lines between groups only
     * divide the list for readers: every constant, whatever its group, belongs to the same enum,
     * and values() returns them all in this declaration order.
     */
    GENERAL_BTN_SHOW                        ("generalui//button//btn_show"),

    // label
    GENERAL_LBL_YES                         ("generalui//label//lbl_yes"),
    /**
     * GENERAL_BTN_NO and this entry share the word NO in their names but name different keys:
     * generalui//button//btn_no and generalui//label//lbl_no. The YES pair works the same way.
     * Picking the constant therefore picks the key branch, and swapping one for the other still
     * compiles and runs but reads a different key.
     */
    GENERAL_LBL_NO                          ("generalui//label//lbl_no"),
    GENERAL_LBL_SYNC                        ("generalui//label//lbl_sync"),
    GENERAL_LBL_PLEASE_WAIT                 ("generalui//label//lbl_please_wait"),
    GENERAL_LBL_APP_STRUCTURE               ("generalui//label//lbl_app_structure"),
    GENERAL_LBL_EVENT_DATA                  ("generalui//label//lbl_event_data"),
    GENERAL_LBL_PERSON_DATA                 ("generalui//label//lbl_person_data"),
    GENERAL_LBL_SYNC_COMPLETE               ("generalui//label//lbl_sync_complete"),
    GENERAL_LBL_REDIRECT                    ("generalui//label//lbl_redirect"),
    GENERAL_LBL_APP_VERSION                 ("generalui//label//lbl_app_version"),
    GENERAL_LBL_CHANGE_CONVENTION           ("generalui//label//lbl_change_convention"),
    GENERAL_LBL_PW_NEARLY_EXPIRED           ("generalui//label//lbl_pw_nearly_expired"),
    /**
     * Name and leaf use different word order here: PW_ALREADY_USED maps to lbl_already_used_pw,
     * whereas the entries on either side put pw first, as in lbl_pw_nearly_expired and
     * lbl_pw_not_allowed. Searching the key strings for a fragment of the constant name would miss
     * this key, so search by the literal string instead.
     */
    GENERAL_LBL_PW_ALREADY_USED             ("generalui//label//lbl_already_used_pw"),
    GENERAL_LBL_PW_NOT_ALLOWED              ("generalui//label//lbl_pw_not_allowed"),
    GENERAL_LBL_HELP                        ("generalui//label//lbl_help"),
    /**
     * The kind segment is label, but the leaf starts with msg_, not lbl_. The leaf prefix is just
     * text inside the key and implies nothing the code checks. The same mix appears in
     * LOGIN_LBL_NO_EMAIL_PROVIDED, PERSONS_LBL_EXPIRED_SESSION and GALLERY_LBL_NO_GALLERY, among
     * others.
     */
    GENERAL_LBL_DO_NOT_SHOW_AGAIN           ("generalui//label//msg_do_not_show_again"),
    /**
     * The time entries from here on are separate constants for each form: a short unit, singular
     * and plural units, and singular and plural ago forms. The enum holds no counting logic and no
     * fallback between forms. Turning a number into text therefore means choosing one constant per
     * case; going by the names, 1 minute matches MINUTE_AGO and 5 minutes matches MINUTES_AGO.
     */
    GENERAL_LBL_JUST_NOW                    ("generalui//label//lbl_just_now"),
    GENERAL_LBL_MIN                         ("generalui//label//lbl_min"),
    /**
     * GENERAL_LBL_MINUTE, MINUTES, HOUR and HOURS use the GeneralUI//Label spelling, while the ago
     * forms right beside them use generalui//label. Both spellings live in the same group, so a
     * mixed-case key here does not mean the entry belongs to another section.
     */
    GENERAL_LBL_MINUTE                      ("GeneralUI//Label//lbl_minute"),
    GENERAL_LBL_MINUTES                     ("GeneralUI//Label//lbl_minutes"),
    GENERAL_LBL_MINUTE_AGO                  ("generalui//label//lbl_minute_ago"),
    GENERAL_LBL_MINUTES_AGO                 ("generalui//label//lbl_minutes_ago"),
    GENERAL_LBL_HOUR                        ("GeneralUI//Label//lbl_hour"),
    GENERAL_LBL_HOURS                       ("GeneralUI//Label//lbl_hours"),
    /**
     * Six hour-based ago keys cover each pairing of one or several hours with no extra minutes,
     * one extra minute, or several extra minutes: HOUR_AGO, HOUR_AGO_AND_MIN and
     * HOUR_AGO_AND_MINS, then the same three for HOURS. Going by the names, 2 hours and 1 minute
     * matches HOURS_AGO_AND_MIN, and 1 hour and 5 minutes matches HOUR_AGO_AND_MINS. The
     * singular-hour leaves begin with lbl_a_hour.
     */
    GENERAL_LBL_HOUR_AGO                    ("generalui//label//lbl_a_hour_ago"),
    GENERAL_LBL_HOUR_AGO_AND_MIN            ("generalui//label//lbl_a_hour_ago_and_a_min"),
    GENERAL_LBL_HOUR_AGO_AND_MINS           ("generalui//label//lbl_a_hour_ago_and_mins"),
    GENERAL_LBL_HOURS_AGO                   ("generalui//label//lbl_hours_ago"),
    GENERAL_LBL_HOURS_AGO_AND_MIN           ("generalui//label//lbl_hours_ago_and_a_min"),
    GENERAL_LBL_HOURS_AGO_AND_MINS          ("generalui//label//lbl_hours_ago_and_mins"),
    /**
     * No key carries arguments. mKey is a bare string, so any value meant to go into the resulting
     * text, such as a time after YESTERDAY_AT or AT, has to be supplied where the constant is
     * used.
     */
    GENERAL_LBL_YESTERDAY_AT                ("generalui//label//lbl_yesterday_at"),
    GENERAL_LBL_AT                          ("generalui//label//lbl_at"),
    GENERAL_LBL_START_DATE                  ("generalui//label//lbl_start_date"),
    GENERAL_LBL_END_DATE                    ("generalui//label//lbl_end_date"),
    GENERAL_LBL_MENU_FOLDER                 ("generalui//label//lbl_menu_folder"),
    GENERAL_LBL_LANGUAGE_SELECTED           ("generalui//label//lbl_language_selected"),
    GENERAL_LBL_LOCATION                    ("generalui//label//lbl_location"),
    /**
     * MIN_PLACEHOLDER_SHORT is separate from GENERAL_LBL_MIN, whose key is
     * generalui//label//lbl_min. They are two distinct strings, so using one where the other is
     * meant selects a different key without any error from the compiler.
     */
    GENERAL_LBL_MIN_PLACEHOLDER_SHORT       ("generalui//label//lbl_min_placeholder_short"),
    GENERAL_LBL_APPROVAL                    ("generalui//label//lbl_approval"),
    GENERAL_LBL_CONVENTION                  ("generalui//label//lbl_convention"),
    GENERAL_LBL_COMMUNITY                   ("generalui//label//lbl_community"),
    GENERAL_LBL_MENU_SETTINGS               ("generalui//label//lbl_menu_settings"),
    GENERAL_LBL_EDIT                        ("GeneralUI//Label//lbl_edit"),
    GENERAL_LBL_MENU_DIVIDER                ("generalui//label//lbl_menu_divider"),
    /**
     * The GENERAL_ prefix puts this constant in the general group, but its key lives under
     * features//gamification//label. It is also distinct from GAMIFICATION_LBL_POINTS, whose leaf
     * is lbl_points, and from QUIZ_LBL_POINTS under features//quiz. Three constants with POINTS in
     * their names therefore name three different keys.
     */
    GENERAL_LBL_POINTS_SHORT                ("features//gamification//label//lbl_points_short"),
    GENERAL_LBL_LOADING                     ("generalui//label//lbl_loading"),
    /**
     * SYNC_DATA is named as a label, but its key uses a message segment,
     * generalui//message//lbl_sync_data; it is the only entry in this general label block with
     * that segment. Compare GENERAL_LBL_SYNC and GENERAL_LBL_SYNC_COMPLETE, which stay under
     * generalui//label.
     */
    GENERAL_LBL_SYNC_DATA                   ("generalui//message//lbl_sync_data"),
    GENERAL_LBL_ACTIVE                      ("generalui//label//lbl_active"),

    // alert
    ALERT_MSG_NO_CONTENT                            ("generalui//alert//alertmessage//alert_msg_no_content"),
    /**
     * Three constants share the leaf alert_msg_server_error but differ in path. This one has four
     * segments, including AlertMessage. ALERT_MSG_SERVER_ERROR_2 drops the message segment and has
     * three. LOGIN_ALERT_MSG_SERVER_ERROR sits under features//login. A leaf alone never
     * identifies a key here; the full path in mKey does, so each of the three constants reaches a
     * separate key.
     */
    ALERT_MSG_SERVER_ERROR                          ("generalui//alert//AlertMessage//alert_msg_server_error"),
    ALERT_MSG_SERVER_ERROR_2                        ("generalui//alert//alert_msg_server_error"),
    ALERT_MSG_INTERNET_ERROR                        ("generalui//alert//alertmessage//alert_msg_internet_error"),
    ALERT_MSG_NO_CONNECTIVITY                       ("generalui//alert//alertmessage//alert_msg_no_connectivity"),
    /**
     * Alert messages in this enum use two spellings of the message segment, alertmessage and
     * AlertMessage, and some, such as SCHEDULE_ALERT_MSG_INVALID_ACTION and the geofencing alerts,
     * have no message segment at all. When adding an alert, copy the exact path of the key it
     * should name rather than building one from the pattern of the nearest entry.
     */
    ALERT_MSG_SYSTEM_SETTINGS_PERMISSION_INFO       ("generalui//alert//alertmessage//alert_msg_system_settings_permission_info"),
    ALERT_MSG_NOTIFICATION_KNOWN_CONVENTION         ("generalui//alert//alertmessage//alert_msg_notification_known_convention"),
    ALERT_MSG_NOTIFICATION_UNKNOWN_CONVENTION       ("generalui//alert//alertmessage//alert_msg_notification_unknown_convention"),
    ALERT_MSG_CONFIRM_DELETE                        ("generalui//alert//alertmessage//alert_msg_confirm_delete"),
    ALERT_MSG_UNSAVED_CHANGES                       ("generalui//alert//AlertMessage//alert_msg_unsaved_changes"),
    ALERT_MSG_BAD_REQUEST                           ("generalui//alert//alertmessage//alert_msg_bad_request"),
    ALERT_MSG_CORRUPT_DATA                          ("generalui//alert//alertmessage//alert_msg_corrupted_data"),
    /**
     * The leaf alert_msg_tracking_new carries a suffix that the constant name lacks. The name is
     * only a handle, so code using ALERT_MSG_TRACKING gets this suffixed key. Editing the leaf
     * changes what every caller receives, while the constant name can stay as it is.
     */
    ALERT_MSG_TRACKING                              ("generalui//alert//alertmessage//alert_msg_tracking_new"),
    ALERT_MSG_EM_REGISTRATION_INCOMPLETE            ("GeneralUI//Alert//AlertMessage//alert_msg_em_registration_incomplete"),
    ALERT_MSG_EM_COMPLETE_REGISTRATION              ("GeneralUI//Alert//AlertMessage//alert_msg_em_complete_registration"),
    /**
     * This general alert points to a key under features//userprofile. It differs from
     * USER_ALERT_MSG_EMAIL_INVALID, whose leaf is alert_msg_email_invalid under
     * Features//UserProfile. Both constants mention email validity in their names, yet they name
     * two separate keys, so each one must be kept in step with its own string.
     */
    ALERT_MSG_EMAIL_NOT_VALID                       ("features//userprofile//alert//alertmessage//alert_msg_no_valid_email"),
    /**
     * Titles sit under an AlertTitle or alerttitle segment, separate from the messages above. A
     * title constant and a message constant are independent entries, and nothing in the enum pairs
     * them. ALERT_TITLE_ERROR, for instance, has no message constant tied to it.
     */
    ALERT_TITLE_ADVICE                              ("generalui//alert//AlertTitle//alert_title_advice"),
    ALERT_TITLE_PUSH                                ("generalui//alert//alerttitle//alert_title_push_notification"),
    ALERT_TITLE_ERROR                               ("generalui//alert//alerttitle//alert_title_error"),
    ALERT_TITLE_CONFIRM_REGISTRATION                ("GeneralUI//Alert//AlertTitle//alert_title_em_confirm_registration"),

    // splash screen
    SPLASH_LBL_SAML_LOGIN                  ("features//splashscreen//label//lbl_saml_login"),
    /**
     * The splash entries are two plain label keys under features//splashscreen//label. Like every
     * entry, they are built when LKey is initialised, and because mKey is a val their strings
     * cannot be reassigned at run time.
     */
    SPLASH_LBL_START_NOW                   ("features//splashscreen//label//lbl_start_now"),

    // settings
    SETTINGS_NAV_ITEM_TITLE                 ("features//settings//navigation//nav_item_title"),
    SETTINGS_LBL_LANGUAGE_SETTINGS          ("features//settings//label//lbl_languages_settings"),
    SETTINGS_LBL_LANGUAGES_DESC             ("features//settings//label//lbl_languages_desc"),
    SETTINGS_LBL_LANGUAGES                  ("features//settings//label//lbl_languages"),
    SETTINGS_LBL_NOTIFICATIONS              ("features//settings//label//lbl_notifications"),
    SETTINGS_LBL_NOTIFICATIONS_DESC         ("features//settings//label//lbl_notifications_desc"),
    /**
     * This settings constant points into the general section,
     * generalui//label//lbl_send_tracking_data, while its companion SETTINGS_LBL_USER_DATA_DESC
     * stays under features//settings. Although their names pair them, the two are not siblings in
     * the key tree, and changing one key does not move the other.
     */
    SETTINGS_LBL_USER_DATA                  ("generalui//label//lbl_send_tracking_data"),
    SETTINGS_LBL_USER_DATA_DESC             ("features//settings//label//lbl_user_data_desc"),
    SETTINGS_LBL_IBEACON                    ("features//settings//label//lbl_ibeacon"),
    SETTINGS_LBL_IBEACON_DESC               ("features//settings//label//lbl_ibeacon_desc"),
    SETTINGS_LBL_VERSIONS                   ("features//settings//label//lbl_versions"),
    SETTINGS_LBL_APP_VERSIONS               ("features//settings//label//lbl_app_versions"),
    SETTINGS_LBL_OFFLINE_VERSIONS           ("features//settings//label//lbl_offline_versions"),
    SETTINGS_LBL_CONFIG_VERSIONS            ("features//settings//label//lbl_config_versions"),
    /**
     * Casing is mixed inside this single key: features and settings are lower case, but Button is
     * capitalised. The next entry capitalises every path segment except the leaf. This enum
     * normalises no segment, so each key must be kept character for character.
     */
    SETTINGS_BTN_ACCEPT_LANGUAGE            ("features//settings//Button//btn_accept_language"),
    SETTINGS_BTN_BACK_TO_MEA_INDEX          ("Features//Settings//Button//btn_back_to_mea_index"),

    // setup
    SETUP_NAV_ITEM_TITLE_PROFILE             ("features//setup//navigation//nav_item_title_profile"),
    /**
     * The setup navigation titles differ only in the suffix after nav_item_title_, with four
     * variants: profile, matchmaking, account and privacy. Unlike SETTINGS_NAV_ITEM_TITLE, whose
     * leaf is plain nav_item_title, none of them shares a leaf with another setup entry.
     */
    SETUP_NAV_ITEM_TITLE_MATCHMAKING         ("features//setup//navigation//nav_item_title_matchmaking"),
    SETUP_NAV_ITEM_TITLE_ACCOUNT             ("features//setup//navigation//nav_item_title_account"),
    SETUP_NAV_ITEM_TITLE_PRIVACY             ("features//setup//navigation//nav_item_title_privacy"),
    SETUP_LBL_PLEASE_ENTER                   ("features//setup//label//lbl_please_enter"),
    SETUP_LBL_PLEASE_SELECT                  ("features//setup//label//lbl_please_select"),
    SETUP_LBL_HEADER_MESSAGE_MATCHMAKING     ("features//setup//label//lbl_header_message_matchmaking"),
    SETUP_LBL_HEADER_MESSAGE_PROFILE         ("features//setup//label//lbl_header_message_profile"),
    /**
     * Among the header-message entries, only the password one uses Features//Setup//Label casing.
     * Its siblings for matchmaking, profile and privacy use features//setup//label. Keep each one
     * as written when editing the group.
     */
    SETUP_LBL_HEADER_MESSAGE_PASSWORD        ("Features//Setup//Label//lbl_header_message_password"),
    SETUP_LBL_HEADER_MESSAGE_PRIVACY         ("features//setup//label//lbl_header_message_privacy"),
    SETUP_LBL_INFO_PRIVACY                   ("features//setup//label//lbl_info_privacy"),
    SETUP_LBL_VISIBLE_TEXT                   ("features//setup//label//lbl_visible_text"),
    SETUP_LBL_VISIBLE_SWITCH                 ("features//setup//label//lbl_visible_switch"),
    /**
     * This setup constant takes its key from another area, with an unrelated leaf:
     * features//UserProfile//Label//lbl_contact_organizer. The constant name follows the setup
     * switch entries around it, but the string it carries is this user-profile key, and callers
     * get that key whatever the name suggests.
     */
    SETUP_LBL_VISIBLE_SWITCH_SPEAKER          ("features//UserProfile//Label//lbl_contact_organizer"),
    /**
     * Both personal-info entries also point into Features//UserProfile//Label rather than a setup
     * path. As a result, three consecutive setup constants have keys that live in the user-profile
     * area.
     */
    SETUP_LBL_PERSONAL_INFO                  ("Features//UserProfile//Label//lbl_personal_info"),
    SETUP_LBL_PERSONAL_INFO_DESC             ("Features//UserProfile//Label//lbl_personal_info_desc"),

    // login
    LOGIN_NAV_ITEM_TITLE                    ("generalui//navigation//nav_item_title_login"),
    /**
     * Login alerts nest five segments deep, features//login//Alert//alertmessage followed by the
     * leaf, combining a capitalised Alert with a lower-case alertmessage.
     * LOGIN_ALERT_MSG_INVALID_ACCOUNT just below uses alert in lower case. Each key stands as
     * written.
     */
    LOGIN_ALERT_MSG_NO_SERVER               ("features//login//Alert//alertmessage//alert_msg_no_server"),
    LOGIN_ALERT_MSG_SERVER_ERROR            ("features//login//Alert//alertmessage//alert_msg_server_error"),
    LOGIN_ALERT_MSG_INVALID_ACCOUNT         ("features//login//alert//alertmessage//alert_msg_invalid_account"),
    /**
     * Terms and policy each come as a pair: a message key and a _checkbox key. The four entries
     * are separate constants with no link between them in code, so anything needing both the
     * message and the checkbox text has to reference both constants.
     */
    LOGIN_LBL_TERMS_MESSAGE                 ("Features//Login//Label//lbl_terms_message"),
    LOGIN_LBL_TERMS_MESSAGE_CHECKBOX        ("Features//Login//Label//lbl_terms_message_checkbox"),
    LOGIN_LBL_POLICY_MESSAGE                ("Features//Login//Label//lbl_policy_message"),
    LOGIN_LBL_POLICY_MESSAGE_CHECKBOX       ("Features//Login//Label//lbl_policy_message_checkbox"),
    LOGIN_LBL_NO_EMAIL_PROVIDED             ("features//login//label//msg_no_email_provided"),
    LOGIN_LBL_BLOCKED                       ("Features//Login//Label//lbl_blocked"),
    LOGIN_LBL_BLOCKED_PERMANENT             ("Features//Login//Label//lbl_blocked_permanent"),
    LOGIN_LBL_HEADER_MESSAGE                ("Features//Login//Label//lbl_header_message"),
    LOGIN_LBL_SUPPORT                       ("Features//Login//Label//lbl_support"),
    LOGIN_LBL_SAVE_PASSWORD                 ("Features//Login//Label//lbl_save_password"),
    LOGIN_LBL_FORGOT_PASSWORD               ("Features//Login//Label//lbl_forgot_password"),
    LOGIN_BTN_LOGIN                         ("features//login//button//btn_login"),
    /**
     * The constant says FORGET, while the leaf says btn_forgot_username. LOGIN_BTN_FORGOT, two
     * entries down, maps to features//Login//Button//btn_forgot with yet another casing. A search
     * based on the constant's wording would not find this string.
     */
    LOGIN_BTN_FORGET_USERNAME               ("features//login//button//btn_forgot_username"),
    LOGIN_BTN_SKIP                          ("features//login//button//btn_skip"),
    LOGIN_BTN_FORGOT                        ("features//Login//Button//btn_forgot"),

    // register
    REGISTER_NAV_ITEM_TITLE                   ("features//register//navigation//nav_item_title"),
    REGISTER_LBL_HEADER_MESSAGE               ("Features//Register//Label//lbl_header_message"),
    /**
     * Three register constants point to keys in other features. REGISTER_LBL_MAIL points to
     * features//userprofile//label//lbl_email, REGISTER_LBL_PLACEHOLDER_MAIL to
     * Features//Login//Label//lbl_placeholder_email, and REGISTER_BTN_REGISTER to
     * Features//Login//button//btn_register. The REGISTER_ prefix is therefore no guide to where
     * these keys sit.
     */
    REGISTER_LBL_MAIL                         ("features//userprofile//label//lbl_email"),
    REGISTER_LBL_PLACEHOLDER_MAIL             ("Features//Login//Label//lbl_placeholder_email"),
    REGISTER_LBL_INFO_MESSAGE                 ("Features//Register//Label//lbl_info_message"),
    REGISTER_LBL_TOKEN_INVALID                ("features//register//label//lbl_token_invalid"),
    REGISTER_LBL_TOKEN_NOT_FOUND              ("features//register//label//lbl_token_not_found"),
    REGISTER_BTN_REGISTER                     ("Features//Login//button//btn_register"),
    REGISTER_ALERT_MSG_REGISTRATION_FAILED    ("features//register//alert//alertmessage//alert_msg_registration_failed"),
    REGISTER_ALERT_MSG_MAIL_SENT              ("features//register//alert//alertmessage//alert_msg_mail_sent"),

    // forgot password
    FORGOT_PW_NAV_ITEM_TITLE                      ("features//forgotpassword//navigation//nav_item_title"),
    /**
     * The forgot-password entries use Features//ForgotPassword//Label for the header and info
     * messages and features//forgotpassword for the rest. The casing difference runs through the
     * area segment, not just the kind segment.
     */
    FORGOT_PW_LBL_HEADER_MESSAGE                  ("Features//ForgotPassword//Label//lbl_header_message"),
    FORGOT_PW_LBL_INFO_MESSAGE                    ("Features//ForgotPassword//Label//lbl_info_message"),
    FORGOT_PW_BTN_SEND                            ("features//forgotpassword//button//btn_send"),
    FORGOT_PW_ALERT_MESSAGE_MAIL_NOT_FOUND        ("features//forgotpassword//alert//alertmessage//alert_msg_email_not_found"),
    /**
     * Similar wording appears under another constant and path: this alert key sits under
     * features//forgotpassword, while SET_PW_PASSWORD_RESETTED uses lbl_password_resetted under
     * features//setpassword//label. They are distinct strings, so the two constants do not share a
     * key.
     */
    FORGOT_PW_ALERT_MESSAGE_PASSWORD_RESETTED     ("features//forgotpassword//alert//alertmessage//alert_msg_password_resetted"),

    // set password
    SET_PW_PASSWORD_RESETTED                      ("features//setpassword//label//lbl_password_resetted"),

    // dashboard
    DASHBOARD_NAV_ITEM_TITLE                      ("features//dashboard//navigation//nav_item_title"),
    DASHBOARD_LBL_MORE                            ("features//dashboard//label//lbl_more"),
    /**
     * The dashboard header units offer singular and plural forms only for the day, as DAY and
     * DAYS. HOUR, MIN and SEC each have a single constant. A count of 1 versus 3 can therefore
     * pick between two day keys, but hours, minutes and seconds always map to the same key
     * whatever the number.
     */
    DASHBOARD_LBL_HEADER_DAY                      ("features//dashboard//label//lbl_header_day"),
    DASHBOARD_LBL_HEADER_DAYS                     ("features//dashboard//label//lbl_header_days"),
    DASHBOARD_LBL_HEADER_HOUR                     ("features//dashboard//label//lbl_header_hour"),
    DASHBOARD_LBL_HEADER_MIN                      ("features//dashboard//label//lbl_header_min"),
    DASHBOARD_LBL_HEADER_SEC                      ("features//dashboard//label//lbl_header_sec"),
    /**
     * The three person placeholders differ by suffix (plain, _checkin and NO_PERSON), and each has
     * its own leaf. DASHBOARD_BTN_PLACEHOLDER_PERSON further down is a button key with a parallel
     * leaf under the button segment.
     */
    DASHBOARD_LBL_PLACEHOLDER_PERSON              ("features//dashboard//label//lbl_placeholder_person"),
    DASHBOARD_LBL_PLACEHOLDER_PERSON_CHECKIN      ("features//dashboard//label//lbl_placeholder_person_checkin"),
    DASHBOARD_LBL_PLACEHOLDER_NO_PERSON           ("features//dashboard//label//lbl_placeholder_no_person"),
    DASHBOARD_LBL_PLACEHOLDER_EXHIBITOR           ("features//dashboard//label//lbl_placeholder_exhibitor"),
    DASHBOARD_LBL_NO_AGENDA_AVAILABLE             ("features//dashboard//label//lbl_no_agenda_available"),
    DASHBOARD_LBL_NO_VOTING_AVAILABLE             ("features//dashboard//label//lbl_no_voting_available"),
    DASHBOARD_LBL_EXHIBITOR_SHOW_ALL              ("features//dashboard//label//lbl_exhibitor_show_all"),
    DASHBOARD_LBL_RELOAD                          ("features//dashboard//label//lbl_reload"),
    DASHBOARD_LBL_OF                              ("features//dashboard//label//lbl_of"),
    DASHBOARD_LBL_QUESTION                        ("features//dashboard//label//lbl_question"),
    DASHBOARD_LBL_QUESTIONS                       ("features//dashboard//label//lbl_questions"),
    DASHBOARD_LBL_PERSON_SHOW_ALL                 ("features//dashboard//label//lbl_person_show_all"),
    /**
     * PERSON_SHOW_ALL and PERSON_SHOW_ALL_COUNTER are separate keys. Any count shown with the
     * second one must be added where the constant is used, since mKey is a fixed string with no
     * parameters.
     */
    DASHBOARD_LBL_PERSON_SHOW_ALL_COUNTER         ("features//dashboard//label//lbl_person_show_all_counter"),
    DASHBOARD_LBL_UNREAD_MESSAGES                 ("features//dashboard//label//lbl_unread_messages"),
    DASHBOARD_LBL_NO_UNREAD_MESSAGES              ("features//dashboard//label//lbl_no_unread_messages"),
    DASHBOARD_BTN_PLACEHOLDER_PERSON              ("features//dashboard//button//btn_placeholder_person"),
    DASHBOARD_BTN_PLACEHOLDER_EXHIBITOR           ("features//dashboard//button//btn_placeholder_exhibitor"),

    // notification
    NOTIFICATION_NAV_ITEM_TITLE                    ("features//notification//navigation//nav_item_title"),
    /**
     * Each of the six notification categories (push, system, chat, news, ibeacon and reminder) has
     * a plain key and a _ONE key, giving twelve entries in fixed pairs. The enum offers both forms
     * and encodes no rule for choosing between them; that choice happens where the constant is
     * used.
     */
    NOTIFICATION_LBL_PUSH                          ("features//notification//label//lbl_push"),
    NOTIFICATION_LBL_PUSH_ONE                      ("features//notification//label//lbl_push_one"),
    NOTIFICATION_LBL_SYSTEM                        ("features//notification//label//lbl_system"),
    NOTIFICATION_LBL_SYSTEM_ONE                    ("features//notification//label//lbl_system_one"),
    NOTIFICATION_LBL_CHAT                          ("features//notification//label//lbl_chat"),
    NOTIFICATION_LBL_CHAT_ONE                      ("features//notification//label//lbl_chat_one"),
    NOTIFICATION_LBL_NEWS                          ("features//notification//label//lbl_news"),
    NOTIFICATION_LBL_NEWS_ONE                      ("features//notification//label//lbl_news_one"),
    NOTIFICATION_LBL_IBEACON                       ("features//notification//label//lbl_ibeacon"),
    NOTIFICATION_LBL_IBEACON_ONE                   ("features//notification//label//lbl_ibeacon_one"),
    NOTIFICATION_LBL_REMINDER                      ("features//notification//label//lbl_reminder"),
    NOTIFICATION_LBL_REMINDER_ONE                  ("features//notification//label//lbl_reminder_one"),
    NOTIFICATION_LBL_WROTE                         ("features//notification//label//lbl_wrote"),
    NOTIFICATION_LBL_MISSED_NOTIFICATIONS          ("features//notification//label//lbl_missed_notifications"),
    NOTIFICATION_LBL_FILTER_CATEGORIES             ("features//notification//label//lbl_filter_categories"),
    NOTIFICATION_LBL_MARKED_ALL_AS_READ            ("features//notification//label//lbl_marked_all_as_read"),
    NOTIFICATION_LBL_NO_NOTIFICATIONS              ("features//notification//label//lbl_no_notifications"),
    NOTIFICATION_LBL_FILTER                        ("features//notification//label//lbl_filter"),
    NOTIFICATION_LBL_ACTIVE_CATEGORIES             ("features//notification//label//lbl_active_categories"),
    NOTIFICATION_BTN_OPEN_LINK                     ("features//notification//button//btn_open_link"),
    NOTIFICATION_BTN_RESET                         ("features//notification//button//btn_reset"),
    /**
     * The leaf btn_readall joins the two words, while the constant name separates them as
     * READ_ALL. This is another case where a key cannot be rebuilt from the name.
     */
    NOTIFICATION_BTN_READ_ALL                      ("features//notification//button//btn_readall"),
    NOTIFICATION_BTN_ACCEPT_FILTER                 ("features//notification//button//btn_accept_filter"),

    // persons
    PERSONS_NAV_ITEM_TITLE                                      ("features//persons//navigation//nav_item_title"),
    /**
     * These persons labels capitalise every path segment, as in Features//Persons//Label.
     * PERSONS_NAV_ITEM_TITLE above, and the entries from PERSONS_LBL_EXPIRED_SESSION onward, use
     * lower case.
     */
    PERSONS_LBL_FAVORITES                                       ("Features//Persons//Label//lbl_favorites"),
    PERSONS_LBL_CHAT                                            ("Features//Persons//Label//lbl_chat"),
    PERSONS_LBL_MAIL                                            ("Features//Persons//Label//lbl_mail"),
    PERSONS_LBL_CHECKED_IN                                      ("Features//Persons//Label//lbl_checked_in"),
    PERSONS_LBL_TAGS                                            ("Features//Persons//Label//lbl_tags"),
    PERSONS_LBL_EXPIRED_SESSION                                 ("features//persons//label//msg_expired_session"),
    /**
     * This key uses an email segment instead of label, button or alert:
     * features//persons//email//email_contact_subject. Its constant name also has no LBL or BTN
     * part. The kind segment is simply part of the string and can hold any word.
     */
    PERSONS_MAIL_CONTACT_SUBJECT                                ("features//persons//email//email_contact_subject"),
    /**
     * Its leaf, person_not_available_anymore, lacks the alert_msg_ prefix that most keys under an
     * alertmessage segment carry, although the path still follows the usual alert//alertmessage
     * shape.
     */
    PERSONS_ALERT_MESSAGE_PERSON_NOT_AVAILABLE_ANYMORE          ("features//persons//alert//alertmessage//person_not_available_anymore"),

    // person detail
    PERSON_DETAIL_LBL_EVENTS                                    ("features//persons//persondetail//label//lbl_events"),
    /**
     * Person-detail keys add a sub-area, giving features//persons//persondetail, then the kind,
     * then the leaf. That is five segments, against four for the plain persons entries, so the
     * area alone does not fix the depth of a key.
     */
    PERSON_DETAIL_LBL_CHECKIN                                   ("features//persons//persondetail//label//lbl_checkin"),
    PERSON_DETAIL_LBL_MATCH_MAKING                              ("features//persons//persondetail//label//lbl_matchmaking"),
    PERSON_DETAIL_LBL_OFFER                                     ("features//persons//persondetail//label//lbl_offer"),
    PERSON_DETAIL_LBL_SEARCH                                    ("features//persons//persondetail//label//lbl_search"),
    PERSON_DETAIL_LBL_MATCH                                     ("features//persons//persondetail//label//lbl_match"),
    PERSON_DETAIL_LBL_MATCHES                                   ("features//persons//persondetail//label//lbl_matches"),
    PERSON_DETAIL_LBL_FAVORITE                                  ("features//persons//persondetail//label//lbl_favorite"),
    PERSON_DETAIL_BTN_LESS                                      ("features//persons//persondetail//button//btn_less"),
    PERSON_DETAIL_BTN_MORE                                      ("features//persons//persondetail//button//btn_more"),
    PERSON_DETAIL_BTN_RMV_FAV                                   ("features//persons//persondetail//button//btn_rmv_fav"),
    PERSON_DETAIL_BTN_ADD_FAV                                   ("features//persons//persondetail//button//btn_add_fav"),
    PERSON_DETAIL_BTN_FAV_SHORT                                 ("features//persons//persondetail//button//btn_fav_short"),
    PERSON_DETAIL_BTN_CAPTURE_LEAD                              ("features//persons//persondetail//button//btn_capture_lead"),
    PERSON_DETAIL_BTN_CAPTURE_LEAD_SHORT                        ("features//persons//persondetail//button//btn_capture_lead_short"),
    PERSON_DETAIL_BTN_WRITE_MAIL                                ("features//persons//persondetail//button//btn_write_mail"),
    PERSON_DETAIL_BTN_WRITE_MAIL_SHORT                          ("features//persons//persondetail//button//btn_write_mail_short"),
    PERSON_DETAIL_BTN_START_CHAT                                ("features//persons//persondetail//button//btn_start_chat"),
    /**
     * Long and short button keys come in pairs, such as CAPTURE_LEAD with CAPTURE_LEAD_SHORT and
     * WRITE_MAIL with WRITE_MAIL_SHORT. Here the pairing shifts: the short constant is named
     * WRITE_CHAT_SHORT, but its leaf is btn_start_chat_short, matching START_CHAT above. FAV_SHORT
     * has no long sibling with the same stem, because the long forms are ADD_FAV and RMV_FAV.
     */
    PERSON_DETAIL_BTN_WRITE_CHAT_SHORT                          ("features//persons//persondetail//button//btn_start_chat_short"),

    //schedule
    SCHEDULE_LBL_FILTER                       ("features//schedule//label//lbl_filter"),
    SCHEDULE_LBL_ACTIVE_FILTER                ("features//schedule//label//lbl_active_filter"),
    SCHEDULE_LBL_RESET_FILTER                 ("features//schedule//label//lbl_reset_filter"),
    /**
     * Three apply keys coexist, each with its own path: SCHEDULE_LBL_APPLY_FILTER,
     * SCHEDULE_LBL_APPLY two entries down, and GENERAL_BTN_APPLY among the general buttons.
     * Replacing one with another compiles, since all share the LKey type, but it names a different
     * key.
     */
    SCHEDULE_LBL_APPLY_FILTER                 ("features//schedule//label//lbl_apply_filter"),
    SCHEDULE_LBL_FILTER_OPTIONS               ("features//schedule//label//lbl_filter_options"),
    SCHEDULE_LBL_APPLY                        ("features//schedule//label//lbl_apply"),
    SCHEDULE_LBL_CLOSE                        ("features//schedule//label//lbl_close"),
    SCHEDULE_LBL_NO_MATCH                     ("features//schedule//label//lbl_no_match"),
    SCHEDULE_LBL_MY_PLANNER                   ("features//schedule//label//lbl_my_planner"),
    SCHEDULE_LBL_REMINDER                     ("features//schedule//label//lbl_reminder"),
    /**
     * The constant is singular, BOOKING, but the leaf is plural, lbl_bookings. By contrast, the
     * singular and plural export entries below, such as EXPORT_SPEAKER and EXPORT_SPEAKERS, keep
     * name and leaf in step.
     */
    SCHEDULE_LBL_BOOKING                      ("features//schedule//label//lbl_bookings"),
    SCHEDULE_LBL_CURRENTLY_RUNNING            ("features//schedule//label//lbl_currently_running"),
    SCHEDULE_LBL_UNCATEGORIZED                ("Features//Schedule//Label//lbl_uncategorized"),
    SCHEDULE_LBL_LIVE                         ("features//schedule//label//lbl_live"),
    SCHEDULE_LBL_EXPORT_TIME                  ("features//schedule//label//lbl_export_time"),
    SCHEDULE_LBL_EXPORT_ROOM                  ("features//schedule//label//lbl_export_room"),
    SCHEDULE_LBL_EXPORT_SPEAKER               ("features//schedule//label//lbl_export_speaker"),
    SCHEDULE_LBL_EXPORT_SPEAKERS              ("features//schedule//label//lbl_export_speakers"),
    SCHEDULE_LBL_EXPORT_CATEGORY              ("features//schedule//label//lbl_export_category"),
    SCHEDULE_LBL_EXPORT_CATEGORIES            ("features//schedule//label//lbl_export_categories"),
    SCHEDULE_LBL_EXPORT_DATE                  ("features//schedule//label//lbl_export_date"),
    SCHEDULE_LBL_OWN_APPOINTMENT              ("Features//Schedule//Label//lbl_own_appointment"),
    SCHEDULE_LBL_CREATE_OWN_APPOINTMENT       ("features//schedule//label//lbl_create_own_appointment"),
    SCHEDULE_LBL_CATEGORY                     ("features//schedule//label//lbl_category"),
    SCHEDULE_LBL_ROOM                         ("features//schedule//label//lbl_room"),
    SCHEDULE_LBL_MONTH                        ("features//schedule//label//lbl_month"),

    /**
     * The four booking-state labels after the blank line (booked, bookable, in my planner and
     * booked out) are ordinary entries of the same enum. Blank lines between groups have no effect
     * on the enum.
     */
    SCHEDULE_LBL_BOOKED                       ("features//schedule//label//lbl_booked"),
    SCHEDULE_LBL_BOOKABLE                     ("features//schedule//label//lbl_bookable"),
    SCHEDULE_LBL_IN_MY_PLANNER                ("features//schedule//label//lbl_in_my_planner"),
    SCHEDULE_LBL_BOOKED_OUT                   ("features//schedule//label//lbl_booked_out"),

    /**
     * This alert key has four segments, features//schedule//alert//msg_invalid_action, with no
     * alertmessage segment and a msg_ leaf. That differs from the five-segment alerts used by many
     * other features.
     */
    SCHEDULE_ALERT_MSG_INVALID_ACTION         ("features//schedule//alert//msg_invalid_action"),


    // two factor
    TF_LBL_CODE_HEADLINE_SHORT                          ("Features//TwoFactor//Label//lbl_code_headline_short"),
    /**
     * All two-factor keys use Features//TwoFactor//Label casing and the label kind throughout,
     * including those whose constant names mention a code, a phone or a hint. This group contains
     * no button or alert segment.
     */
    TF_LBL_CODE_HEADLINE                                ("Features//TwoFactor//Label//lbl_code_headline"),
    TF_LBL_CODE                                         ("Features//TwoFactor//Label//lbl_code"),
    TF_LBL_CODE_HINT                                    ("Features//TwoFactor//Label//lbl_code_hint"),
    TF_LBL_CODE_ERROR                                   ("Features//TwoFactor//Label//lbl_code_error"),
    /**
     * The leaf lbl_resend_code_button ends in _button, even though the kind segment is Label and
     * the constant name is TF_LBL_RESEND_CODE. TF_LBL_ACTIVATE_TWO_FACTOR below has the same
     * shape. The _button wording lives only in the leaf.
     */
    TF_LBL_RESEND_CODE                                  ("Features//TwoFactor//Label//lbl_resend_code_button"),
    TF_LBL_RESEND_CODE_SUCCESS                          ("Features//TwoFactor//Label//lbl_resend_code_success"),
    TF_LBL_PHONE_NUMBER_HEADLINE                        ("Features//TwoFactor//Label//lbl_phone_number_headline"),
    TF_LBL_PHONE_NUMBER_HEADLINE_SHORT                  ("Features//TwoFactor//Label//lbl_phone_number_headline_short"),
    TF_LBL_PHONE                                        ("Features//TwoFactor//Label//lbl_phone"),
    TF_LBL_PHONE_HINT                                   ("Features//TwoFactor//Label//lbl_phone_hint"),
    TF_LBL_NO_CONVENTION_AVAILABLE                      ("Features//TwoFactor//Label//lbl_no_convention_available"),
    TF_LBL_PLEASE_ADD_PHONE                             ("Features//TwoFactor//Label//lbl_please_add_phone_number"),
    TF_LBL_ACTIVATE_TWO_FACTOR                          ("Features//TwoFactor//Label//lbl_activate_two_factor_button"),
    TF_LBL_CHANGE_PHONE_NUMBER                          ("Features//TwoFactor//Label//lbl_change_phone_number"),
    TF_LBL_CHANGE_PHONE_NUMBER_HINT                     ("Features//TwoFactor//Label//lbl_change_phone_number_hint"),

    // user profile
    USER_NAV_ITEM_TITLE                             ("features//userprofile//navigation//profile//nav_item_title"),
    /**
     * The user-profile area appears in several spellings across the enum: Features//Userprofile
     * here, features//userprofile in most entries below, Features//UserProfile in several labels
     * and alerts, and features//UserProfile in USER_ALERT_MSG_UNSAVED. Each variant is a separate
     * string, so a key cannot be checked against its neighbours by path alone.
     */
    USER_BTN_FINALIZE                               ("Features//Userprofile//button//btn_finalize"),
    USER_BTN_LOGOUT                                 ("features//userprofile//button//btn_logout"),
    USER_BTN_SHOW_TICKET                            ("features//userprofile//button//btn_show_ticket"),
    USER_BTN_SHOW_QR                                ("features//userprofile//button//btn_show_qr"),
    USER_LBL_MAIL_CHANGE_INFO                       ("features//userprofile//label//lbl_email_change_info"),
    USER_LBL_EMPTY_URL                              ("features//userprofile//label//lbl_empty_url"),
    USER_LBL_INVALID_URL                            ("features//userprofile//label//lbl_invalid_url"),
    USER_LBL_EDIT_LINK                              ("features//userprofile//label//lbl_edit_link"),
    /**
     * The constant puts HEADLINE first, while the leaf ends with it: lbl_delete_link_headline. The
     * add and edit headline entries that follow use the same leaf order.
     */
    USER_LBL_HEADLINE_DELETE_LINK                   ("features//userprofile//label//lbl_delete_link_headline"),
    USER_LBL_EMAIL_HAS_CHANGED                      ("features//userprofile//label//lbl_email_has_changed"),
    USER_LBL_REQUIRED                               ("features//userprofile//label//lbl_required"),
    USER_LBL_NOT_EDITABLE                           ("features//userprofile//label//lbl_not_editable"),
    USER_LBL_NOT_PUBLIC                             ("features//userprofile//label//lbl_not_public"),
    USER_LBL_OWN_TAGS                               ("features//userprofile//label//lbl_own_tags"),
    USER_LBL_OWN_TAGS_INFO                          ("features//userprofile//label//lbl_own_tags_info"),
    USER_LBL_SEARCH_TAGS                            ("features//userprofile//label//lbl_search_tags"),
    USER_LBL_SEARCH_TAGS_INFO                       ("features//userprofile//label//lbl_search_tags_info"),
    USER_LBL_PASSWORD_INFO                          ("features//userprofile//label//lbl_password_info"),
    USER_LBL_USERNAME_FORGOT_INFO                   ("features//userprofile//label//lbl_username_forgot_info"),
    /**
     * These eight entries form two parallel sets of four, one set per linked profile service. Each
     * set has an add headline, an edit headline, an open label and a delete label. The sets share
     * no key, so a change to one set leaves the other untouched.
     */
    USER_LBL_HEADLINE_ADD_XING                      ("features//userprofile//label//lbl_add_xing_headline"),
    USER_LBL_HEADLINE_EDIT_XING                     ("features//userprofile//label//lbl_edit_xing_headline"),
    USER_LBL_OPEN_XING                              ("features//userprofile//label//lbl_open_xing"),
    USER_LBL_DELETE_XING_LINK                       ("features//userprofile//label//lbl_delete_xing_link"),
    USER_LBL_HEADLINE_ADD_LINKEDIN                  ("features//userprofile//label//lbl_add_linkedin_headline"),
    USER_LBL_HEADLINE_EDIT_LINKEDIN                 ("features//userprofile//label//lbl_edit_linkedin_headline"),
    USER_LBL_OPEN_LINKEDIN                          ("features//userprofile//label//lbl_open_linkedin"),
    USER_LBL_DELETE_LINKEDIN_LINK                   ("features//userprofile//label//lbl_delete_linkedin_link"),
    USER_LBL_USERNAME                               ("features//userprofile//label//lbl_username"),
    USER_LBL_USERNAME_PLACEHOLDER                   ("features//userprofile//label//lbl_username_placeholder"),
    USER_LBL_PASSWORD                               ("features//userprofile//label//lbl_password"),
    USER_LBL_PASSWORD_PLACEHOLDER                   ("features//userprofile//label//lbl_password_placeholder"),
    USER_LBL_PASSWORD_REPEAT                        ("features//userprofile//label//lbl_password_repeat"),
    USER_LBL_SHOW_PASSWORD                          ("features//userprofile//label//lbl_show_password"),
    USER_LBL_HIDE_PASSWORD                          ("features//userprofile//label//lbl_hide_password"),
    /**
     * The enter-password and authentication entries, and later the delete-account entries, switch
     * to Features//UserProfile//Label casing. The password entries before them, and the entries
     * between the two runs, use features//userprofile//label.
     */
    USER_LBL_ENTER_PASSWORD                   ("Features//UserProfile//Label//lbl_enter_password"),
    USER_LBL_AUTHENTICATE_MESSAGE                   ("Features//UserProfile//Label//lbl_authenticate_message"),
    USER_LBL_AUTHENTICATION_FAILED                  ("Features//UserProfile//Label//lbl_authentication_failed"),
    USER_LBL_SAML_CONFIRM                           ("features//userprofile//label//lbl_saml_confirm"),
    USER_LBL_SAML_INFO                              ("features//userprofile//label//lbl_saml_info"),
    USER_LBL_SAML_DELETE                            ("features//userprofile//label//lbl_saml_delete"),
    USER_LBL_DELETE_OWN_ACCOUNT             ("Features//UserProfile//Label//lbl_delete_own_account"),
    USER_LBL_DELETE_ACCOUNT             ("Features//UserProfile//Label//lbl_delete_account"),
    USER_LBL_AUTHENTICATE_TO_DELETE             ("Features//UserProfile//Label//lbl_authenticate_to_delete"),
    USER_LBL_DELETE_ACCOUNT_INFO             ("Features//UserProfile//Label//lbl_delete_account_info"),
    USER_LBL_DELETION_SUCCESSFUL             ("Features//UserProfile//Label//lbl_deletion_successful"),
    USER_LBL_USERNAME_EMPTY                         ("features//userprofile//label//lbl_username_empty"),
    USER_LBL_PASSWORD_EMPTY                         ("features//userprofile//label//lbl_password_empty"),
    USER_LBL_PRIVACY_NOT_ACCEPTED                   ("features//userprofile//label//lbl_privacy_not_accepted"),
    USER_LBL_TERMS_NOT_ACCEPTED                     ("features//userprofile//label//lbl_terms_not_accepted"),
    USER_LBL_MAIL_PUBLIC                            ("features//userprofile//label//lbl_email_public"),
    USER_LBL_CHAT_ACTIVE                            ("features//userprofile//label//lbl_chat_activ"),
    USER_ALERT_MSG_MAIL_ALREADY_EXISTS              ("Features//UserProfile//Alert//AlertMessage//alert_msg_email_already_exists"),
    /**
     * USER_ALERT_MSG_UNSAVED has the same leaf as the general ALERT_MSG_UNSAVED_CHANGES,
     * alert_msg_unsaved_changes. However, that one sits under generalui//alert//AlertMessage and
     * this one under features//UserProfile//alert//AlertMessage. They are different keys, even
     * though a reader scanning only the leaves would take them for one.
     */
    USER_ALERT_MSG_UNSAVED                          ("features//UserProfile//alert//AlertMessage//alert_msg_unsaved_changes"),
    USER_ALERT_MSG_EMAIL_INVALID                    ("Features//UserProfile//Alert//AlertMessage//alert_msg_email_invalid"),
    USER_ALERT_MSG_USERNAME_EMPTY                   ("features//userprofile//alert//alertmessage//alert_msg_username_empty"),
    USER_ALERT_MSG_USERNAME_INVALID                 ("features//userprofile//alert//alertmessage//alert_msg_username_invalid"),
    USER_ALERT_MSG_USERNAME_TAKEN                   ("features//userprofile//alert//alertmessage//alert_msg_username_taken"),
    USER_ALERT_MSG_SETUP_NOT_AVAILABLE              ("features//userprofile//alert//alertmessage//alert_msg_setup_not_available"),
    /**
     * The missing-name alerts use Features//UserProfile//Alert//AlertMessage, with four
     * capitalised segments. The password alerts that follow are all lower case.
     */
    USER_ALERT_MSG_FIRST_NAME_MISSING               ("Features//UserProfile//Alert//AlertMessage//alert_msg_firstname_missing"),
    USER_ALERT_MSG_LAST_NAME_MISSING                ("Features//UserProfile//Alert//AlertMessage//alert_msg_lastname_missing"),
    USER_ALERT_MSG_PWD_MISSING                      ("features//userprofile//alert//alertmessage//alert_msg_pwd_missing"),
    USER_ALERT_MSG_PWD_MISMATCH                     ("features//userprofile//alert//alertmessage//alert_msg_pwd_missmatch"),
    USER_ALERT_MSG_WEAK_PWD                         ("features//userprofile//alert//alertmessage//alert_msg_weak_password"),

    // Event
    EVENTS_LBL_TIME_FROM                      ("features//events//label//lbl_time_from"),

    // Event Details
    ED_NAV_ITEM_TITLE                       ("features//events//eventdetails//navigation//nav_title_detail"),
    /**
     * Event-detail keys nest five segments: the area, events, eventdetails, the kind and the leaf.
     * This group alternates between Features//Events//EventDetails//Label and the all-lower-case
     * form. The booking and cancellation outcomes are capitalised, the field labels after them are
     * not, and the two quiz labels return to capitals.
     */
    ED_LBL_QUESTION_IN_SYSTEM               ("Features//Events//EventDetails//Label//msg_question_already_in_system"),
    /**
     * Booking and cancellation each have a success key and a failed key, giving four separate
     * constants. Nothing in the enum ties an outcome to a constant, so the code handling a success
     * or a failure must pick its own constant.
     */
    ED_LBL_BOOKING_SUCCESS                  ("Features//Events//EventDetails//Label//lbl_booking_success"),
    ED_LBL_BOOKING_FAILED                   ("Features//Events//EventDetails//Label//lbl_booking_failed"),
    ED_LBL_CANCELLATION_SUCCESS             ("Features//Events//EventDetails//Label//lbl_cancellation_success"),
    ED_LBL_CANCELLATION_FAILED              ("Features//Events//EventDetails//Label//lbl_cancellation_failed"),
    ED_LBL_OPEN                             ("features//events//eventdetails//label//lbl_open"),
    ED_LBL_DATE                             ("features//events//eventdetails//label//lbl_date"),
    ED_LBL_TIME                             ("features//events//eventdetails//label//lbl_time"),
    ED_LBL_ROOM                             ("features//events//eventdetails//label//lbl_room"),
    ED_LBL_CATEGORY                         ("features//events//eventdetails//label//lbl_category"),
    ED_LBL_PARTICIPATE                      ("features//events//eventdetails//label//lbl_participate"),
    /**
     * QUIZ_IN_FUTURE and QUIZ_IN_PAST are the only time-related quiz labels in this group. The
     * quiz feature's own keys further down live under features//quiz instead.
     */
    ED_LBL_QUIZ_IN_FUTURE                   ("Features//Events//EventDetails//Label//lbl_quiz_in_future"),
    ED_LBL_QUIZ_IN_PAST                     ("Features//Events//EventDetails//Label//lbl_quiz_in_past"),
    ED_LBL_DESCRIPTION                      ("features//events//eventdetails//label//lbl_description"),
    ED_LBL_FILES                            ("features//events//eventdetails//label//lbl_files"),

    ED_LBL_NOTES                            ("features//events//eventdetails//label//lbl_notes"),
    ED_LBL_FEEDBACK                         ("features//events//eventdetails//label//lbl_feedback"),

    /**
     * FEEDBACK_TEXT and FEEDBACK_RATING follow FEEDBACK after a blank line and have their own
     * leaves. FEEDBACK_NOT_AVAILABLE and RATE_SUCCESS, whose leaf is msg_rate_success, complete
     * the feedback set.
     */
    ED_LBL_FEEDBACK_TEXT                    ("features//events//eventdetails//label//lbl_feedback_text"),
    ED_LBL_FEEDBACK_RATING                  ("features//events//eventdetails//label//lbl_feedback_rating"),
    ED_LBL_FEEDBACK_NOT_AVAILABLE           ("features//events//eventdetails//label//lbl_feedback_not_available"),
    ED_LBL_RATE_SUCCESS                     ("features//events//eventdetails//label//msg_rate_success"),
    ED_LBL_SPEAKER                          ("features//events//eventdetails//label//lbl_speaker"),
    ED_LBL_SPEAKERS                         ("features//events//eventdetails//label//lbl_speakers"),
    ED_LBL_SUBSESSION                       ("features//events//eventdetails//label//lbl_subsession"),

    /**
     * These two title keys are the deepest in the enum, with six segments: features, events,
     * eventdetails, alert, AlertTitle and the leaf, as in
     * features//events//eventdetails//alert//AlertTitle//alert_title_booking. The event-detail
     * group has no message constants to go with them.
     */
    ED_ALERT_TITLE_BOOKING                  ("features//events//eventdetails//alert//AlertTitle//alert_title_booking"),
    ED_ALERT_TITLE_CANCEL_BOOKING           ("features//events//eventdetails//alert//AlertTitle//alert_title_cancel_booking"),

    ED_BTN_CANCEL_BOOKING                   ("features//events//eventdetails//button//btn_cancel_booking"),
    ED_BTN_REQUEST_BOOKING                  ("features//events//eventdetails//button//btn_request_booking"),
    /**
     * The reminder button comes in four forms, REMINDER, REMINDER_LONG, REMINDER_ACTIVE and
     * REMINDER_ACTIVE_LONG, covering short and long variants without and with _active. Each has
     * its own leaf carrying the same _long and _active suffixes.
     */
    ED_BTN_REMINDER                         ("features//events//eventdetails//button//btn_reminder"),
    ED_BTN_REMINDER_LONG                    ("features//events//eventdetails//button//btn_reminder_long"),
    ED_BTN_REMINDER_ACTIVE                  ("features//events//eventdetails//button//btn_reminder_active"),
    ED_BTN_REMINDER_ACTIVE_LONG             ("features//events//eventdetails//button//btn_reminder_active_long"),
    /**
     * btn_to_planner here is a different key from the two below. ED_BTN_ADD_MY_PLANER maps to
     * btn_to_planner_inactive, and ED_BTN_REMOVE_MY_PLANER maps to btn_to_planner_active. The
     * names say add and remove while the leaves say inactive and active, so the add constant
     * carries the _inactive key.
     */
    ED_BTN_TO_PLANNER                       ("features//events//eventdetails//button//btn_to_planner"),
    ED_BTN_BOOKED                           ("features//events//eventdetails//button//btn_booked"),
    ED_BTN_BOOKING                           ("features//events//eventdetails//button//btn_booking"),
    ED_BTN_NOTE                             ("features//events//eventdetails//button//btn_note"),
    /**
     * ADD_NOTE and EDIT_NOTE sit alongside NOTE, each with its own leaf. The three are independent
     * constants, and none is derived from another.
     */
    ED_BTN_ADD_NOTE                             ("features//events//eventdetails//button//btn_add_note"),
    ED_BTN_EDIT_NOTE                             ("features//events//eventdetails//button//btn_edit_note"),
    ED_BTN_ASK_QUESTION                     ("features//events//eventdetails//button//btn_ask_question"),
    ED_BTN_SURVEY                           ("features//events//eventdetails//button//btn_survey"),
    ED_BTN_WOI                              ("features//events//eventdetails//button//btn_woi"),
    ED_BTN_QUIZ                             ("features//events//eventdetails//button//btn_quiz"),

    ED_BTN_ADD_MY_PLANER                    ("features//events//eventdetails//button//btn_to_planner_inactive"),
    ED_BTN_REMOVE_MY_PLANER                 ("features//events//eventdetails//button//btn_to_planner_active"),

    // event question
    EQ_NAV_ITEM_TITLE                       ("features//events//eventquestions//navigation//nav_item_title"),
    /**
     * Event questions add a sub-area, eventquestions, under features//events, just as eventdetails
     * does above, so both groups produce five-segment keys.
     */
    EQ_LBL_QUESTION_PLACEHOLDER             ("features//events//eventquestions//label//lbl_question_placeholder"),


    // multi event
    MULTI_LBL_UPCOMING_EVENT                      ("features//multievent//label//lbl_upcoming_event"),
    /**
     * The multi-event singular and plural entries are declared in different orders: UPCOMING_EVENT
     * comes before UPCOMING_EVENTS, but PAST_EVENTS comes before PAST_EVENT. Only the ordinals
     * reflect this order; lookups by name or by mKey are unaffected.
     */
    MULTI_LBL_UPCOMING_EVENTS                     ("features//multievent//label//lbl_upcoming_events"),
    MULTI_LBL_PAST_EVENTS                         ("features//multievent//label//lbl_past_events"),
    MULTI_LBL_PAST_EVENT                          ("features//multievent//label//lbl_past_event"),
    MULTI_LBL_NO_CONVENTION                       ("Features//MultiEvent//Label//lbl_no_convention"),

    // exhibitor
    EXHIBITOR_LBL_PLACEHOLDER_FAVORITES              ("features//exhibitors//label//lbl_placeholder_favorites"),
    EXHIBITOR_LBL_ALL                                ("features//exhibitors//label//lbl_all"),
    /**
     * EXHIBITOR_LBL_FAVORITES and PERSONS_LBL_FAVORITES share the leaf lbl_favorites but not the
     * path (features//exhibitors against Features//Persons), so they are two keys. The area
     * segment here is exhibitors, plural, while the constants use EXHIBITOR.
     */
    EXHIBITOR_LBL_FAVORITES                          ("features//exhibitors//label//lbl_favorites"),
    EXHIBITOR_LBL_GOODS                              ("features//exhibitors//label//lbl_goods"),
    EXHIBITOR_LBL_GOODS_GROUPS                       ("features//exhibitors//label//lbl_goods_groups"),
    EXHIBITOR_LBL_SELECTED_GOODS_GROUPS              ("features//exhibitors//label//lbl_selected_goods_groups"),
    EXHIBITOR_LBL_EXHIBITOR                          ("features//exhibitors//label//lbl_exhibitor"),
    EXHIBITOR_LBL_DESCRIPTION                        ("features//exhibitors//label//lbl_description"),
    EXHIBITOR_LBL_DEEPLINK                           ("features//exhibitors//label//lbl_deeplink"),
    EXHIBITOR_LBL_PERSONS                            ("features//exhibitors//label//lbl_persons"),
    EXHIBITOR_LBL_DOCUMENTS                          ("features//exhibitors//label//lbl_documents"),
    EXHIBITOR_LBL_EVENTS                             ("features//exhibitors//label//lbl_events"),
    EXHIBITOR_LBL_CONTACT                            ("features//exhibitors//label//lbl_contact"),
    EXHIBITOR_LBL_SHOW_ON_MAP                        ("features//exhibitors//label//lbl_show_on_map"),
    EXHIBITOR_BTN_SHOW_STAND                         ("features//exhibitors//button//btn_show_stand"),
    /**
     * OPEN_WEBSITE and WEBSITE are two separate button keys. SHOW_STAND and SHOW_ON_MAP above, one
     * a button and one a label, likewise differ in both kind and leaf.
     */
    EXHIBITOR_BTN_OPEN_WEBSITE                       ("features//exhibitors//button//btn_open_website"),
    EXHIBITOR_BTN_WEBSITE                            ("features//exhibitors//button//btn_website"),


    // Points and Gamification
    GAMIFICATION_NAV_ITEM_TITLE                      ("features//gamification//navigation//nav_item_title"),
    GAMIFICATION_LBL_INFO_NOTIFICATION               ("features//gamification//label//lbl_info_notification"),
    /**
     * The leaf lbl_points here, lbl_points_short for GENERAL_LBL_POINTS_SHORT, and lbl_points
     * under features//quiz form three keys. Only the first two share the
     * features//gamification//label path.
     */
    GAMIFICATION_LBL_POINTS                          ("features//gamification//label//lbl_points"),
    GAMIFICATION_LBL_SHOW_ACTIVITY_SCORE             ("features//gamification//label//lbl_show_activity_score"),
    GAMIFICATION_LBL_PLACE                           ("features//gamification//label//lbl_place"),
    GAMIFICATION_LBL_HIGHSCORE                       ("features//gamification//label//lbl_highscore"),

    // App Updater
    UPDATER_ALERT_MSG_NEW_VERSION                    ("features//appupdater//alert//alertmessage//alert_msg_new_version"),
    /**
     * The updater has one title and one message, under alerttitle and alertmessage respectively.
     * As with every entry, the pairing exists only in the names; no code links the two constants.
     */
    UPDATER_ALERT_TITLE_NEW_VERSION                  ("features//appupdater//alert//alerttitle//alert_title_new_version"),

    // App Support
    SUPPORT_MAIL                                     ("features//appsupport//label//lbl_mail"),
    /**
     * The support constants leave the kind word out of their names (SUPPORT_MAIL rather than
     * SUPPORT_LBL_MAIL), yet all three keys sit under features//appsupport//label. The kind is
     * known only from mKey.
     */
    SUPPORT_DESCRIBE_PROBLEM                         ("features//appsupport//label//lbl_describe_problem"),
    SUPPORT_SUBJECT                                  ("features//appsupport//label//lbl_subject"),

    // DoingSurvey
    SURVEY_MSG_SURVEY_FROM                           ("features//survey//message//msg_survey_from"),
    SURVEY_MSG_SURVEY_EXPIRED                        ("features//survey//message//msg_survey_expired"),
    SURVEY_MSG_SURVEY_BETWEEN                        ("features//survey//message//msg_survey_between"),
    /**
     * SURVEY_MSG_SURVEY_ALREADY_DONE uses a message segment with an lbl_ leaf, while
     * SURVEY_ALERT_MSG_SURVEY_ALREADY_DONE further down names a separate alert key. Their names
     * cover the same state, but they give different strings.
     */
    SURVEY_MSG_SURVEY_ALREADY_DONE                   ("features//survey//message//lbl_survey_already_done"),
    SURVEY_LBL_SURVEY_PROGRESS                       ("features//survey//label//lbl_survey_progress"),
    SURVEY_LBL_FREE_TEXT                             ("features//survey//label//lbl_free_text"),
    SURVEY_LBL_SINGLE_CHOICE                         ("features//survey//label//lbl_single_choise"),
    SURVEY_LBL_MULTIPLE_CHOICE                       ("features//survey//label//lbl_multiple_choise"),
    SURVEY_LBL_INPUT                                 ("features//survey//label//lbl_input"),
    SURVEY_LBL_INSERT_ANSWER                         ("features//survey//label//lbl_insert_answer"),
    SURVEY_LBL_PLACEHOLDER                           ("features//survey//label//lbl_placeholder"),
    /**
     * The three survey placeholders (plain, aborted and done) have separate leaves. The plain
     * leaf, lbl_placeholder, is also used by PRODUCTS_LBL_PLACEHOLDER, DOCS_LBL_PLACEHOLDER and
     * CHAT_LBL_PLACEHOLDER, each under its own feature path, so none of them collides.
     */
    SURVEY_LBL_PLACEHOLDER_ABORTED                   ("features//survey//label//lbl_placeholder_aborted"),
    SURVEY_LBL_PLACEHOLDER_DONE                      ("features//survey//label//lbl_placeholder_done"),
    SURVEY_ALERT_MSG_SURVEY_FAILED                   ("features//survey//alert//alertmessage//alert_msg_survey_failed"),
    SURVEY_ALERT_MSG_SURVEY_ALREADY_DONE             ("features//survey//alert//alertmessage//alert_msg_survey_already_done"),

    // TICKET
    TICKET_NAV_ITEM_TITLE                            ("features//ticket//navigation//nav_item_title"),
    TICKET_LBL_STATE                                 ("features//ticket//label//lbl_state"),
    /**
     * The ticket group has a navigation title and two labels. TICKET_LBL_ALREADY_CHECKED_IN
     * differs from PERSONS_LBL_CHECKED_IN and PERSON_DETAIL_LBL_CHECKIN, which live under the
     * persons area.
     */
    TICKET_LBL_ALREADY_CHECKED_IN                    ("features//ticket//label//lbl_already_checked_in"),

    // REMINDER
    REMINDER_LBL_EDIT_TITLE                          ("features//reminder//label//lbl_reminder_title_edit"),
    /**
     * The reminder leaves repeat the area word, as in lbl_reminder_title and
     * lbl_reminder_title_edit. The edit constant puts EDIT before TITLE, while the leaf puts edit
     * last.
     */
    REMINDER_LBL_TITLE                               ("features//reminder//label//lbl_reminder_title"),
    REMINDER_LBL_INFO                                ("features//reminder//label//lbl_reminder_info"),

    // Imprint
    IMPRINT_BTN_SEGMENTED_CONTROL_IMPRINT            ("features//imprint//button//btn_segmented_control_imprint"),
    /**
     * Six segmented-control buttons (imprint, policy, terms, cookies, realization and libraries)
     * each map to their own btn_segmented_control_ leaf. Adding a seventh needs a new constant and
     * a matching key string, because the enum holds no list of segments beyond its constants.
     */
    IMPRINT_BTN_SEGMENTED_CONTROL_POLICY             ("features//imprint//button//btn_segmented_control_policy"),
    IMPRINT_BTN_SEGMENTED_CONTROL_TERMS              ("features//imprint//button//btn_segmented_control_terms"),
    IMPRINT_BTN_SEGMENTED_CONTROL_COOKIES            ("features//imprint//button//btn_segmented_control_cookies"),
    IMPRINT_BTN_SEGMENTED_CONTROL_REALIZATION        ("features//imprint//button//btn_segmented_control_realization"),
    IMPRINT_BTN_SEGMENTED_CONTROL_LIBRARIES          ("features//imprint//button//btn_segmented_control_libraries"),
    IMPRINT_LBL_LIBRARIES                             ("Features//Imprint//Label//lbl_libraries"),
    IMPRINT_LBL_AUTHOR                                ("Features//Imprint//Label//lbl_author"),
    IMPRINT_LBL_DESCRIPTION                           ("Features//Imprint//Label//lbl_description"),
    IMPRINT_LBL_LICENSE                               ("Features//Imprint//Label//lbl_license"),
    /**
     * Policy and realization entries nest one more segment, as in Features//Imprint//Policy//Label
     * and Features//Imprint//Realization//Label, giving five segments instead of four.
     * GEOFENCING_HERE_PRIVACY, at the end of the geofencing group, also points into this policy
     * path, written in lower case.
     */
    IMPRINT_POLICY_LBL_PIWIK_HEADLINE                 ("Features//Imprint//Policy//Label//lbl_piwik_headline"),
    IMPRINT_REALIZATION_LBL_ADDRESS                   ("Features//Imprint//Realization//Label//lbl_realization_address"),
    IMPRINT_REALIZATION_LBL_CONTACT                   ("Features//Imprint//Realization//Label//lbl_realization_contact"),
    IMPRINT_REALIZATION_LBL_WEB                       ("Features//Imprint//Realization//Label//lbl_realization_web"),
    IMPRINT_REALIZATION_LBL_CEO                       ("Features//Imprint//Realization//Label//lbl_realization_ceo"),

    // My Planner
    PLANNER_NAV_TITLE_NEW_APPOINTMENT                       ("features//myplanner//navigation//nav_title_new_appointment"),
    PLANNER_NAV_TITLE_APPOINTMENT_DETAILS                   ("features//myplanner//navigation//nav_title_appointment_details"),
    /**
     * Two planner keys use a mail segment: features//myplanner//mail//lbl_email_from and the
     * matching lbl_email_subject. Their leaves still begin with lbl_, and the constants still
     * carry LBL.
     */
    PLANNER_LBL_MAIL_FROM                                   ("features//myplanner//mail//lbl_email_from"),
    PLANNER_LBL_MAIL_SUBJECT                                ("features//myplanner//mail//lbl_email_subject"),
    PLANNER_LBL_START_TIME                                  ("features//myplanner//label//lbl_start_time"),
    PLANNER_LBL_END_TIME                                    ("features//myplanner//label//lbl_end_time"),
    PLANNER_LBL_WITHOUT_END_TIME                            ("features//myplanner//label//lbl_without_endtime"),
    PLANNER_LBL_CREATE_APPOINTMENT                          ("features//myplanner//label//lbl_create_appointment"),
    PLANNER_LBL_PLACEHOLDER_TITLE                           ("features//myplanner//label//lbl_placeholder_title"),
    PLANNER_LBL_PLACEHOLDER_NOTE_CONTENT                    ("features//myplanner//label//lbl_placeholder_note_content"),
    PLANNER_LBL_DAY                                         ("features//myplanner//label//lbl_day"),
    PLANNER_BTN_CREATE                                      ("features//myplanner//button//btn_create"),
    /**
     * The added and removed messages use Features//MyPlanner//Message with capitalised segments,
     * while every other planner entry is lower case.
     */
    PLANNER_MSG_ADDED                                       ("Features//MyPlanner//Message//msg_added"),
    PLANNER_MSG_REMOVED                                     ("Features//MyPlanner//Message//msg_removed"),
    PLANNER_ALERT_MSG_CONFIRM                               ("features//myplanner//alert//alertmessage//alert_msg_confirm"),
    PLANNER_ALERT_MSG_DELETE                                ("features//myplanner//alert//alertmessage//alert_msg_delete"),

    //Mail
    MAIL_LBL_DEFAULT_MEA_FOOTER                 ("features//mail//label//lbl_email_default_mea_footer"),

    //WALL OF IDEA
    WOI_NAV_ITEM_TITLE                                      ("features//wallofidea//navigation//nav_item_title"),
    WOI_NAV_ITEM_TITLE_COMMENTS                             ("features//wallofidea//navigation//nav_item_title_comments"),
    WOI_LBL_LIKE_LIST                                       ("features//wallofidea//label//lbl_like_list_headline"),
    /**
     * Like counts get two keys, ADDITIONAL_LIKE and ADDITIONAL_LIKES. The enum offers both forms
     * with no rule for choosing between them; the choice happens where the constant is used.
     */
    WOI_LBL_ADDITIONAL_LIKE                                 ("features//wallofidea//label//lbl_additional_like"),
    WOI_LBL_ADDITIONAL_LIKES                                ("features//wallofidea//label//lbl_additional_likes"),
    WOI_LBL_ANONYMOUS                                       ("features//wallofidea//label//lbl_anonymous"),
    /**
     * Three sort options (by time, by likes and by comments) plus a plain SORT label make four
     * related constants. Each is independent, so adding a sort option means adding a constant with
     * its own key.
     */
    WOI_LBL_SORT_BY_TIME                                    ("features//wallofidea//label//lbl_sort_by_time"),
    WOI_LBL_SORT_BY_LIKES                                   ("features//wallofidea//label//lbl_sort_by_likes"),
    WOI_LBL_SORT_BY_COMMENTS                                ("features//wallofidea//label//lbl_sort_by_comments"),
    WOI_LBL_SORT                                            ("features//wallofidea//label//lbl_sort"),
    WOI_LBL_COMMENT                                         ("features//wallofidea//label//lbl_comment"),
    WOI_LBL_COMMENTS                                        ("features//wallofidea//label//lbl_comments"),
    WOI_LBL_LIKE                                            ("features//wallofidea//label//lbl_like"),
    WOI_LBL_INSERT_A_COMMENT                               ("features//wallofidea//label//lbl_insert_a_comment"),
    /**
     * POST_DONE is the only entry in this group with Features//WallOfIdea//Label casing; the rest
     * of the group uses features//wallofidea.
     */
    WOI_LBL_POST_DONE                                    ("Features//WallOfIdea//Label//lbl_post_done"),
    WOI_LBL_INSERT_IDEA                                     ("features//wallofidea//label//lbl_insert_a_idea"),
    WOI_LBL_NOT_PUBLISHED                                   ("features//wallofidea//label//lbl_not_published"),
    WOI_BTN_LIKE                                            ("features//wallofidea//button//btn_like"),
    WOI_BTN_COMMENT                                         ("features//wallofidea//button//btn_comment"),
    WOI_BTN_ANSWER                                         ("features//wallofidea//button//btn_answer"),
    WOI_BTN_POST_AS_ANONYMOUS                              ("features//wallofidea//button//btn_post_as_anonymus"),
    WOI_ALERT_MSG_INVISIBLE                                 ("features//wallofidea//alert//alertmessage//alert_msg_invisible"),
    /**
     * LOGIN_FIRST and LOGIN_FIRST_COMMENT are separate alert keys, so the general prompt and the
     * comment prompt can differ. All six alerts of this group share
     * features//wallofidea//alert//alertmessage.
     */
    WOI_ALERT_MSG_LOGIN_FIRST                               ("features//wallofidea//alert//alertmessage//alert_msg_login_first"),
    WOI_ALERT_MSG_LOGIN_FIRST_COMMENT                       ("features//wallofidea//alert//alertmessage//alert_msg_login_first_comment"),
    WOI_ALERT_MSG_CONFIRM                                   ("features//wallofidea//alert//alertmessage//alert_msg_confirm"),
    WOI_ALERT_MSG_POST_NOT_ALLOWED                          ("features//wallofidea//alert//alertmessage//alert_msg_post_not_allowed"),
    WOI_ALERT_MSG_POST_PENDING                              ("features//wallofidea//alert//alertmessage//alert_msg_post_pending"),


    // notes
    NOTES_LBL_LAST_CHANGE_DATE                      ("features//notes//label//lbl_last_change_date"),
    NOTES_LBL_PLACEHOLDER                           ("features//notes//label//lbl_placeholder"),
    /**
     * Notes use a mail segment for the subject, features//notes//mail//email_subject, and the
     * detail title nests notesdetail under features//notes. Like PERSONS_MAIL_CONTACT_SUBJECT,
     * this subject's leaf starts with email_ rather than lbl_.
     */
    NOTES_LBL_MAIL_SUBJECT                          ("features//notes//mail//email_subject"),

    NOTES_DETAIL_NAV_ITEM_TITLE                     ("features//notes//notesdetail//navigation//nav_item_title"),

    // News
    NEWS_LBL_AUTHOR                                 ("features//news//label//lbl_author"),
    NEWS_LBL_SOURCE                                 ("features//news//label//lbl_source"),
    /**
     * NEWS_LBL_PLACEHOLDER_NEWS repeats the area word in both name and leaf, lbl_placeholder_news,
     * unlike the plain lbl_placeholder leaves in survey, products, documents and chat.
     */
    NEWS_LBL_PLACEHOLDER_NEWS                       ("features//news//label//lbl_placeholder_news"),

    // Points of interest
    POI_NAV_ITEM_TITLE                              ("features//PointsOfInterest//Navigation//nav_item_title"),

    // Points of interest floorplan tutorial
    POI_LBL_TUTORIAL_HEADLINE                       ("features//pointsofinterest//label//lbl_tutorial_headline"),
    POI_LBL_TUTORIAL_PINCH_ZOOM                     ("features//pointsofinterest//label//lbl_tutorial_pinch_zoom"),
    POI_LBL_TUTORIAL_SHOW_HIDE                      ("features//pointsofinterest//label//lbl_tutorial_show_hide"),

    /**
     * These four labels and the navigation title use features//PointsOfInterest, but the tutorial
     * entries just above use features//pointsofinterest. The label segment here is lower case,
     * while the navigation title capitalises Navigation.
     */
    POI_LBL_LEGEND                                  ("features//PointsOfInterest//label//lbl_legend"),
    POI_LBL_OPEN_DEEPLINK                           ("features//PointsOfInterest//label//lbl_open_deeplink"),
    POI_LBL_OPEN_EXHIBITOR                          ("features//PointsOfInterest//label//lbl_open_exhibitor"),
    POI_LBL_OPEN_ROOM                               ("features//PointsOfInterest//label//lbl_open_room"),


    // Products
    PRODUCTS_LBL_FAR                                ("features//products//label//lbl_far"),
    PRODUCTS_LBL_NEAR                               ("features//products//label//lbl_near"),
    /**
     * PRODUCTS_LBL_CLOSE, SCHEDULE_LBL_CLOSE and GENERAL_BTN_CLOSE are three distinct keys that
     * share the word close. Swapping one constant for another compiles without complaint but names
     * another key.
     */
    PRODUCTS_LBL_CLOSE                              ("features//products//label//lbl_close"),
    PRODUCTS_LBL_PLACEHOLDER                        ("features//products//label//lbl_placeholder"),
    PRODUCTS_LBL_DESCRIPTION                        ("features//products//label//lbl_description"),
    PRODUCTS_LBL_DESCRIPTION_HEADER                 ("features//products//label//lbl_description_header"),

    //QUIZ

    QUIZ_NAV_ITEM_TITLE                             ("features//quiz//navigation//nav_item_title"),

    /**
     * The quiz gamification title comes in a ZERO variant and a normal variant, each a separate
     * constant. The enum itself does nothing to choose between them.
     */
    QUIZ_LBL_ZERO_GAMIFICATION_TITLE                             ("features//quiz//label//lbl_zero_gamification_title"),
    QUIZ_LBL_GAMIFICATION_TITLE                             ("features//quiz//label//lbl_gamification_title"),
    QUIZ_LBL_GAMIFICATION                             ("features//quiz//label//lbl_gamification"),
    QUIZ_LBL_QUESTIONS                             ("features//quiz//label//lbl_questions"),
    QUIZ_LBL_TIMER                             ("features//quiz//label//lbl_timer"),
    QUIZ_LBL_POINTS                             ("features//quiz//label//lbl_points"),
    QUIZ_LBL_ALREADY_PARTICIPATED                             ("features//quiz//label//lbl_already_participated"),
    /**
     * AVAILABLE, NOT_AVAILABLE and INACTIVE, together with ALREADY_PARTICIPATED above, are four
     * distinct state labels. The enum sets no order or precedence among them beyond declaration
     * order.
     */
    QUIZ_LBL_AVAILABLE                             ("features//quiz//label//lbl_available"),
    QUIZ_LBL_INACTIVE                             ("features//quiz//label//lbl_inactive"),
    QUIZ_LBL_CONTINUE                             ("features//quiz//label//lbl_continue"),
    QUIZ_LBL_QUESTION                             ("features//quiz//label//lbl_question"),
    QUIZ_LBL_NOT_AVAILABLE                             ("features//quiz//label//lbl_not_available"),
    QUIZ_LBL_CORRECT_FEEDBACK                             ("features//quiz//label//lbl_correct_feedback"),
    QUIZ_LBL_WRONG_FEEDBACK                             ("features//quiz//label//lbl_wrong_feedback"),
    QUIZ_LBL_TIMEOUT                             ("features//quiz//label//lbl_timeout"),
    QUIZ_LBL_QUIZ_RESULT                             ("features//quiz//label//lbl_quiz_result"),
    /**
     * The result labels split into a general CORRECT_ANSWER key and per-question outcomes:
     * CORRECT_ANSWERED, WRONG_ANSWERED and NO_ANSWER, each with its own leaf. CORRECT_FEEDBACK,
     * WRONG_FEEDBACK and TIMEOUT above form a different set.
     */
    QUIZ_LBL_CORRECT_ANSWER                             ("features//quiz//label//lbl_correct_answer"),
    QUIZ_LBL_CORRECT_ANSWERED                             ("features//quiz//label//lbl_correct_answered"),
    QUIZ_LBL_WRONG_ANSWERED                             ("features//quiz//label//lbl_wrong_answered"),
    QUIZ_LBL_NO_ANSWER                             ("features//quiz//label//lbl_no_answer"),
    QUIZ_LBL_MY_ANSWER                             ("features//quiz//label//lbl_my_answer"),
    QUIZ_LBL_OVERVIEW                             ("features//quiz//label//lbl_overview"),
    QUIZ_BTN_START_QUIZ                             ("features//quiz//button//btn_start_quiz"),
    QUIZ_BTN_TO_RESULT                             ("features//quiz//button//btn_to_result"),
    QUIZ_BTN_NEXT_QUESTION                             ("features//quiz//button//btn_next_question"),

    // LEAD
    LEAD_LBL_ADD_NOTE                               ("features//lead//leadquestion//label//lbl_add_note"),
    /**
     * The lead upload outcomes are four alert keys (success, already exists, failed and user
     * invisible) under features//lead//alert//alertmessage. LEAD_LBL_ADD_NOTE above instead nests
     * a leadquestion sub-area, giving five segments.
     */
    LEAD_ALERT_MSG_UPLOAD_SUCCESS                   ("features//lead//alert//alertmessage//alert_msg_upload_success"),
    LEAD_ALERT_MSG_UPLOAD_ALREADY_EXISTS            ("features//lead//alert//alertmessage//alert_msg_upload_already_exists"),
    LEAD_ALERT_MSG_UPLOAD_FAILED                    ("features//lead//alert//alertmessage//alert_msg_upload_failed"),
    LEAD_ALERT_MSG_USER_INVISIBLE                   ("features//lead//alert//alertmessage//alert_msg_user_invisible"),

    // GALLERY
    GALLERY_NAV_ITEM_TITLE                          ("Features//gallery//navigation//nav_item_title"),
    /**
     * The gallery area is spelled gallery after Features in the navigation title, Gallery in this
     * key and the last four, and gallery after lower-case features for the picture counts. Each
     * key keeps its own spelling.
     */
    GALLERY_LBL_NO_GALLERY                          ("Features//Gallery//Label//msg_no_gallery"),
    GALLERY_LBL_PICTURE                             ("features//gallery//label//lbl_picture"),
    GALLERY_LBL_PICTURES                            ("features//gallery//label//lbl_pictures"),
    /**
     * GALLERY_BTN_SHARE and GALLERY_LBL_SHARE share the stem share but differ in kind (Button
     * against Label) and in leaf prefix, so they are two keys.
     */
    GALLERY_BTN_SHARE                               ("Features//Gallery//Button//btn_share"),
    GALLERY_LBL_SHARE                               ("Features//Gallery//Label//lbl_share"),
    GALLERY_MSG_PIC_SAVED_SUCCESS                   ("Features//Gallery//Message//msg_pic_saved_successfully"),
    GALLERY_MSG_PIC_SAVED_FAILED                   ("Features//Gallery//Message//msg_pic_save_failed"),


    // CHAT

    CHAT_LBL_OTHER_DISABLED_CHAT                    ("features//chat//label//msg_other_disabled_chat"),
    /**
     * CHAT_LBL_PLACEHOLDER follows CHAT_LBL_OTHER_DISABLED_CHAT, whose leaf begins with msg_ under
     * a label segment. The placeholder's leaf is the shared lbl_placeholder, here under
     * features//chat.
     */
    CHAT_LBL_PLACEHOLDER                            ("features//chat//label//lbl_placeholder"),

    //DOCUMENTS

    DOCS_LBL_PLACEHOLDER                            ("features//documents//label//lbl_placeholder"),
    /**
     * The four document sort keys (default, alphabetical, newest and size) are separate constants
     * with no ordering tied to them beyond declaration order. NO_DOCUMENTS and PLACEHOLDER are
     * also distinct keys.
     */
    DOCS_LBL_SORT_DEFAULT                           ("features//documents//label//lbl_sort_default"),
    DOCS_LBL_SORT_ALPHABETICAL                      ("features//documents//label//lbl_sort_alphabetical"),
    DOCS_LBL_SORT_NEWEST                            ("features//documents//label//lbl_sort_newest"),
    DOCS_LBL_SORT_SIZE                              ("features//documents//label//lbl_sort_size"),
    DOCS_LBL_NO_DOCUMENTS                           ("features//documents//label//lbl_no_documents"),


    // Qr Scanner
    SCANNER_LBL_SEARCHING                           ("features//scanner//label//lbl_searching"),
    SCANNER_LBL_SEARCH_AGAIN                        ("features//scanner//label//lbl_search_again"),
    SCANNER_LBL_FOUND                               ("features//scanner//label//lbl_found"),
    /**
     * CHECKIN and CHECKIN_AGAIN, like SEARCHING and SEARCH_AGAIN above, pair a plain key with an
     * _again key. Each of the four is a separate leaf under features//scanner//label.
     */
    SCANNER_LBL_CHECKIN                             ("features//scanner//label//lbl_checkin"),
    SCANNER_LBL_CHECKIN_AGAIN                       ("features//scanner//label//lbl_checkin_again"),
    SCANNER_LBL_CAMERA_TEXT                         ("features//scanner//label//lbl_camera_text"),
    SCANNER_LBL_QR_CODE_INVALID                     ("features//scanner//label//lbl_qr_code_invalide"),
    SCANNER_LBL_QR_SCANNER                          ("features//scanner//label//lbl_qr_scanner"),
    /**
     * SCANNER_LBL_IBEACON, SETTINGS_LBL_IBEACON and NOTIFICATION_LBL_IBEACON all use the leaf
     * lbl_ibeacon under different feature paths, so they are three keys. The group below uses the
     * plural area ibeacons.
     */
    SCANNER_LBL_IBEACON                             ("features//scanner//label//lbl_ibeacon"),


    // ibeacon
    BEACON_LBL_TITLE                           ("features//ibeacons//label//lbl_title"),
    BEACON_LBL_HEADLINE                        ("features//ibeacons//label//lbl_headline"),
    BEACON_LBL_TEXT_ANDROID                    ("features//ibeacons//label//lbl_text_android"),
    BEACON_LBL_TEXT_SCANNER                    ("features//ibeacons//label//lbl_text_beacon_scanner"),
    /**
     * BEACON_BTN_GRANT_ACCESS and GENERAL_BTN_GRANT_ACCESS share the leaf btn_grant_access but not
     * the path (features//ibeacons//button against generalui//button), so each constant carries
     * its own key.
     */
    BEACON_BTN_GRANT_ACCESS                    ("features//ibeacons//button//btn_grant_access"),
    BEACON_BTN_ACTIVATE_IBEACONS               ("features//ibeacons//button//btn_activate_ibeacons"),

    // Sponsors
    SPONSORS_NAV_ITEM_TITLE                         ("Features//Sponsors//Navigation//nav_item_title"),
    /**
     * This label's leaf starts with msg_ under a Label segment, and both sponsor keys capitalise
     * every path segment except the leaf.
     */
    SPONSORS_LBL_NO_CATEGORY                        ("Features//Sponsors//Label//msg_no_category"),

    // Twitter
    TWITTER_BTN_OPEN_TWITTER                        ("features//twitter//button//btn_open_twitter"),

    // Weather
    WEATHER_LBL_CURRENT                             ("features//weather//label//lbl_current"),
    WEATHER_LBL_TODAY                               ("features//weather//label//lbl_today"),
    WEATHER_LBL_PLACEHOLDER_WEATHER                 ("features//weather//label//lbl_placeholder_weather"),
    /**
     * Only LAST_UPDATE uses Features//Weather//Label casing; the other three weather keys are
     * lower case.
     */
    WEATHER_LBL_LAST_UPDATE                         ("Features//Weather//Label//lbl_last_update"),

    // Matchmaking
    MATCHMAKING_LBL_SUGGESTIONS                              ("Features//Matchmaking//Label//lbl_suggestions"),
    MATCHMAKING_LBL_FIND_MATCHING_PARTNERS                   ("Features//Matchmaking//Label//lbl_find_matching_partners"),
    MATCHMAKING_LBL_NO_MATCHING_PARTNERS                     ("Features//Matchmaking//Label//lbl_no_matching_partners"),
    MATCHMAKING_BTN_CONFIGURE_NOW                            ("Features//Matchmaking//Button//btn_configure_now"),
    MATCHMAKING_LBL_MATCHES                                  ("Features//Matchmaking//Label//lbl_matches"),
    /**
     * Several matchmaking leaves differ from their constant names: DISTRIBUTION maps to
     * lbl_tag_distribution, YOUR_MATCHES to lbl_tag_matches, NO_MATCHES to lbl_info_no_matches,
     * NO_TAGS to lbl_info_tags_not_configured, and CONFIG_TAGS to btn_configure_tags. Finding
     * these keys requires the literal strings, not the names.
     */
    MATCHMAKING_LBL_DISTRIBUTION                  ("Features//Matchmaking//Label//lbl_tag_distribution"),
    MATCHMAKING_LBL_MATCHES_HEADLINE                  ("Features//Matchmaking//Label//lbl_matches_headline"),
    MATCHMAKING_BTN_CONFIG_TAGS                  ("Features//Matchmaking//Button//btn_configure_tags"),
    MATCHMAKING_LBL_DO_YOU_KNOW                  ("Features//Matchmaking//Label//lbl_do_you_know"),
    MATCHMAKING_LBL_YOUR_MATCHES                  ("Features//Matchmaking//Label//lbl_tag_matches"),
    MATCHMAKING_LBL_NO_MATCHES                  ("Features//Matchmaking//Label//lbl_info_no_matches"),
    MATCHMAKING_LBL_NO_TAGS                  ("Features//Matchmaking//Label//lbl_info_tags_not_configured"),


    // Geofencing Navigation Test Drive
    GEOFENCING_LBL_TEST_DRIVE                                       ("features//geofencing//label//lbl_test_drive"),
    GEOFENCING_LBL_TEST_DRIVE_INFO                                  ("features//geofencing//label//lbl_test_drive_info"),
    GEOFENCING_LBL_PERMISSION_INFO                                  ("features//geofencing//label//lbl_permission_info"),
    GEOFENCING_LBL_MOBILE_DATA                                      ("features//geofencing//label//lbl_mobile_data"),
    GEOFENCING_LBL_GPS                                              ("features//geofencing//label//lbl_gps"),
    GEOFENCING_LBL_PUSH                                             ("features//geofencing//label//lbl_push"),
    GEOFENCING_LBL_ROLE_SELECTION                                   ("features//geofencing//label//lbl_role_selection"),
    GEOFENCING_LBL_STARTPOINT                                       ("features//geofencing//label//lbl_startpoint"),
    GEOFENCING_LBL_ENDPOINT                                         ("features//geofencing//label//lbl_endpoint"),
    GEOFENCING_LBL_ROLE                                             ("features//geofencing//label//lbl_role"),
    GEOFENCING_LBL_TASK                                             ("features//geofencing//label//lbl_task"),
    GEOFENCING_LBL_QUIZ                                             ("features//geofencing//label//lbl_quiz"),
    GEOFENCING_LBL_VOTING                                           ("features//geofencing//label//lbl_voting"),
    GEOFENCING_LBL_CANCEL_TEST_DRIVE                                ("features//geofencing//label//lbl_cancel_test_drive"),
    GEOFENCING_LBL_ROUTE                                            ("features//geofencing//label//lbl_route"),
    GEOFENCING_LBL_GOAL_REACHED                                     ("features//geofencing//label//lbl_goal_reached"),
    GEOFENCING_LBL_SEND_PDF                                         ("features//geofencing//label//lbl_send_pdf"),
    GEOFENCING_LBL_TEST_DRIVE_FINISHED                              ("features//geofencing//label//lbl_test_drive_finished"),
    GEOFENCING_LBL_CONGRATULATION                                   ("features//geofencing//label//lbl_congratulation"),
    GEOFENCING_LBL_CONGRATULATION_TEXT                              ("features//geofencing//label//lbl_congratulation_text"),
    GEOFENCING_LBL_VALID_EMAIL                                      ("features//geofencing//label//lbl_valid_email"),
    GEOFENCING_LBL_NEW_WAYPOINT                                     ("features//geofencing//label//lbl_new_waypoint"),
    GEOFENCING_LBL_OPEN_TASK                                        ("features//geofencing//label//lbl_open_task"),
    GEOFENCING_LBL_FINISHED_NAVIGATION                              ("features//geofencing//label//lbl_finished_navigation"),
    GEOFENCING_LBL_REACHED_WAYPOINT                                 ("features//geofencing//label//lbl_reached_waypoint"),
    GEOFENCING_LBL_MULTIPLE_TEST_DRIVE_ERROR                        ("features//geofencing//label//lbl_multiple_test_drive_error"),
    /**
     * TEST_DIVE_RUNNING maps to lbl_geofencing_running, and TEST_DIVE_RUNNING_TEXT maps to
     * lbl_getting_position. Neither leaf repeats the constant's wording, so key and name cannot be
     * matched by their text.
     */
    GEOFENCING_LBL_TEST_DIVE_RUNNING                                ("features//geofencing//label//lbl_geofencing_running"),
    GEOFENCING_LBL_TEST_DIVE_RUNNING_TEXT                           ("features//geofencing//label//lbl_getting_position"),
    /**
     * The two milestone keys use Features//Geofencing//Label casing, unlike the lower-case labels
     * before them, and MILESTONE_CONTINUE maps to lbl_continue_route.
     */
    GEOFENCING_LBL_MILESTONE                                        ("Features//Geofencing//Label//lbl_milestone"),
    GEOFENCING_LBL_MILESTONE_CONTINUE                               ("Features//Geofencing//Label//lbl_continue_route"),

    /**
     * The start, continue and to-test-drive buttons are the only button keys in the geofencing
     * group. The cancel action above is a label, GEOFENCING_LBL_CANCEL_TEST_DRIVE, not a button.
     */
    GEOFENCING_BTN_TEST_DRIVE_START                                 ("features//geofencing//button//btn_test_drive_start"),
    GEOFENCING_BTN_TEST_DRIVE_CONTINUE                              ("features//geofencing//button//btn_test_drive_continue"),
    GEOFENCING_BTN_TO_TEST_DRIVE                                    ("features//geofencing//button//btn_to_test_drive"),

    GEOFENCING_NAV_TITLE_NAVIGATION                                 ("features//geofencing//navigation//nav_item_title_navigation"),
    /**
     * The permissions and role navigation titles have _SHORT siblings, each with its own leaf
     * ending in _short. NAVIGATION and SCANNER have only one form.
     */
    GEOFENCING_NAV_TITLE_PERMISSIONS                                ("features//geofencing//navigation//nav_item_title_permissions"),
    GEOFENCING_NAV_TITLE_PERMISSIONS_SHORT                          ("features//geofencing//navigation//nav_item_title_permissions_short"),
    GEOFENCING_NAV_TITLE_SCANNER                                    ("features//geofencing//navigation//nav_item_title_scanner"),

    GEOFENCING_NAV_TITLE_ROLE                     ("features//geofencing//navigation//nav_item_title_role"),
    GEOFENCING_NAV_TITLE_ROLE_SHORT               ("features//geofencing//navigation//nav_item_title_role_short"),

    /**
     * Geofencing alerts have four segments, features//geofencing//alert followed by the leaf, with
     * no message or title segment. The cancel hint capitalises its path and maps to
     * alert_msg_confirm_cancel, not to a cancel_hint leaf.
     */
    GEOFENCING_ALERT_MSG_DOWNLOAD_ERROR                             ("features//geofencing//alert//alert_msg_download_error"),
    GEOFENCING_ALERT_MSG_DOWNLOAD_LANGUAGE                          ("features//geofencing//alert//alert_msg_download_language"),
    GEOFENCING_ALERT_MSG_LANGUAGE_INFO                              ("features//geofencing//alert//alert_msg_language_info"),
    GEOFENCING_ALERT_MSG_CANCEL_HINT                                ("Features//Geofencing//Alert//alert_msg_confirm_cancel"),

    /**
     * This geofencing constant's key sits under features//imprint//policy//label, the lower-case
     * spelling of the imprint policy path; the imprint policy entry above uses
     * Features//Imprint//Policy//Label. The constant's group in code and its key's area differ.
     */
    GEOFENCING_HERE_PRIVACY                                   ("features//imprint//policy//label//lbl_here_text"),

    //EVENT CODE
    EVENT_CODE_LBL_EVENT_CODE                                       ("Features//EventCode//Label//lbl_event_code"),
    /**
     * All event-code keys use Features//EventCode with a capitalised kind, giving three labels and
     * two buttons. INVALID_CODE is a label here, not an alert.
     */
    EVENT_CODE_LBL_ENTER_CODE                                       ("Features//EventCode//Label//lbl_enter_code"),
    EVENT_CODE_LBL_INVALID_CODE                                     ("Features//EventCode//Label//lbl_invalid_code"),
    EVENT_CODE_BTN_ENTER_CODE                                       ("Features//EventCode//Button//btn_enter_code"),
    /**
     * This is the last constant, and it ends without a comma. Adding an entry after it needs a
     * comma first. Because LKey declares no members after its entries, no semicolon follows the
     * list; declaring a function or property in the body would require a semicolon to end the
     * entries.
     */
    EVENT_CODE_BTN_CHECK_CODE                                       ("Features//EventCode//Button//btn_check_code")

}
