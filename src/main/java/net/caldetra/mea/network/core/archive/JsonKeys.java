/*
 * Holds string constants, mostly lower-case underscore-separated key names, grouped by feature
 * area under section comments and, for person meta fields and the person list configuration,
 * inside nested static classes. The class has no methods and no state beyond these public static
 * final fields, so callers read values by name, e.g. JsonKeys.news_title or
 * JsonKeys.MetaFieldsDefinitions.MetaFieldsKey.field_name. Each field is a compile-time constant,
 * so javac copies its value into every class that references it, and changing a value here reaches
 * those classes only after they are recompiled. Many fields share one string value, so a field
 * name alone does not show which string a lookup uses.
 */
package net.caldetra.mea.network.core.archive;

/**
 * Has no instance fields or methods, so all access goes through the class name; the nested classes
 * below are static and need no outer instance either. Equal literals are interned, so two fields
 * with the same value hold the same String object, and == between them is true.
 */
public class JsonKeys {

	/**
	 * Generic keys with no section prefix, so every feature that reads "count" or "name" goes
	 * through these two fields, and a search for either string turns up uses that are unrelated to
	 * each other.
	 */
	public static final String count = "count";
    public static final String name = "name";

    // scanner
    public static final String scanner = "scanner";
    /**
     * The scanner_ prefix groups these fields by name only; their values carry no prefix. For
     * example, scanner_objects_person holds the plural "persons", and scanner_objects_locations
     * holds "locations", the same value as the top-level locations field in the Locations section.
     */
    public static final String scanner_objects = "objects";
    public static final String scanner_objects_person = "persons";
    public static final String scanner_objects_locations = "locations";

    public static final String scanner_info = "info";
    /**
     * scanner_types_beacon is "beacon" while beaconsEnabled in the Beacon section is "beacons", so
     * the two differ by a trailing s and are not interchangeable.
     */
    public static final String scanner_types = "types";
    public static final String scanner_types_beacon = "beacon";
    public static final String scanner_types_qrcode = "qrcode";

    // Booking
    public static final String booking = "booking";
    /**
     * The message field names do not predict their values: bookingMessagesFull is "booked_out" and
     * bookingMessagesCancel is "cancellation_not_possible". Check the string here before writing a
     * value from a field name. The section's booking value is also held by menu_agenda_booking and
     * block_booking.
     */
    public static final String bookingMessages = "booking_messages";
    public static final String bookingMessagesFull = "booked_out";
    public static final String bookingMessagesDelete = "booking_delete";
    public static final String bookingMessagesCancel = "cancellation_not_possible";
    public static final String bookingMessagesMeanwhile = "booking_meanwhile";
    public static final String bookingMessagesConfirm = "confirm";

    // Participants
    public static final String participants_city = "person_city";
    /**
     * Most participant values carry a person_ prefix. participants_checkin,
     * participants_checkin_timestamp, participants_visible and participants_exhibitor_id do not.
     * Three of those share their strings with checkin, MetaFieldsKey.visible and exhibitor_id.
     */
    public static final String participants_firstname = "person_firstname";
    public static final String participants_lastname = "person_lastname";
    public static final String participants_company = "person_company";
    public static final String participants_company_pos = "person_position";
    public static final String participants_desc = "person_desc";
    /**
     * The field is named fotopath, but its value is "person_photo", and participants_thumbnail
     * holds a separate "person_thumbnail" string.
     */
    public static final String participants_fotopath = "person_photo";
    public static final String participants_thumbnail = "person_thumbnail";
    public static final String participants_email = "person_email";
    /**
     * participants_emailallowed is "person_email_flag", which is distinct from
     * user_profile_email_enabled ("show_email") in the User Profile section; the two are not
     * aliases.
     */
    public static final String participants_emailallowed = "person_email_flag";
    public static final String participants_chatallowed = "person_chat";
	public static final String participants_title = "person_title";
	public static final String participants_checkin = "checkin";
	/**
	 * "last_checkin_timestamp" differs from person_last_checkin_unixTS ("last_checkin_unix_ts") in
	 * the Persons section, so code must pick whichever of the two strings the data it reads
	 * actually uses.
	 */
	public static final String participants_checkin_timestamp = "last_checkin_timestamp";
    public static final String participants_deleted = "person_deleted";
	public static final String participants_visible = "visible";
    public static final String participants_exhibitor_id = "exhibitor_id";

	@Deprecated
	public static final String participants_setup_complete_timestamp = "setup_complete_timestamp";

	/**
	 * Declares no constants of its own and only scopes the two nested classes, so references take
	 * the form MetaFieldsDefinitions.MetaFieldsKey.x or MetaFieldsDefinitions.MetaFieldOptions.x.
	 */
	public final static class MetaFieldsDefinitions {

		/**
		 * key holds "person_meta_fields", and the other constants are field names kept beside it.
		 * The nesting lets short unprefixed names such as key, required and visible coexist with
		 * the outer class's fields without clashing.
		 */
		public final static class MetaFieldsKey {
			public final static String key = "person_meta_fields";
			/**
			 * Holds the same "field_id" string as MetaFieldOptions.field_id, so the two constants
			 * are interchangeable as values even though they sit in different nested classes.
			 */
			public static final String field_id = "field_id";
			public static final String person_key = "person_key";
			public static final String field_name = "field_name";
			public static final String field_type = "field_type";
			public static final String field_regex = "field_regex";
			public static final String field_visibility = "field_visibility";
			public static final String field_position = "field_position";
			public static final String required = "required";
			public static final String readonly = "readonly";
			/**
			 * visible here equals participants_visible in the outer class. required, readonly and
			 * system_field have no counterpart with the same value elsewhere in this class.
			 */
			public static final String visible = "visible";
			public static final String options = "options";
			public static final String system_field = "system_field";

		}

		/**
		 * Follows the same layout as MetaFieldsKey: key is "person_meta_field_options" and the
		 * rest are field names. option_position is the only ordering field here, matching
		 * field_position on the other side.
		 */
		public final static class MetaFieldOptions {
			public final static String key = "person_meta_field_options";
			public static final String field_id = "field_id";
			public static final String option_id = "option_id";
			public static final String option_name = "option_name";
			public static final String option_position = "option_position";

		}
	}

    // User Profile

    public static final String user_profile = "user_profile";
    /**
     * The field names end in _enabled, but the values do not: user_profile_qr_code_enabled is
     * "qr_code" and user_profile_picture_enabled is "picture_available". user_profile_linkedIn and
     * user_profile_xing hold "linkedin" and "xing", which are distinct from person_linkedin and
     * person_xing.
     */
    public static final String user_profile_qr_code_enabled = "qr_code";
    public static final String user_profile_email_enabled = "show_email";
    public static final String user_profile_picture_enabled = "picture_available";
    public static final String user_profile_company_enabled = "show_company";
    public static final String user_profile_linkedIn = "linkedin";
    public static final String user_profile_xing = "xing";

    // Wall of ideas
    public static final String id = "id";
    /**
     * walls holds the plural "walls_of_ideas". The id field declared under this heading is the
     * generic "id", and menu_related_id holds the same string.
     */
    public static final String walls = "walls_of_ideas";
    public static final String wallId = "wall_id";
    public static final String wallName = "wall_name";
    public static final String wallInfo = "wall_info_text";
    /**
     * The three group keys share the _groups suffix but not the wall_ prefix, unlike wallId,
     * wallName and wallInfo; wallImages is the singular "wall_share_image".
     */
    public static final String wallPostGroups = "post_groups";
    public static final String wallLikeGroups = "like_groups";
    public static final String wallCommentGroups = "comment_groups";
    public static final String wallImages = "wall_share_image";
    public static final String wallCommentsAllowed = "wall_comments";
    public static final String wallAnonymousAllowed = "wall_post_anonymous";
    public static final String wallLikeList = "wall_like_list";

    // Login, Registration, Authentication
    public static final String login_enabled = "login";
    /**
     * Each flag's value drops the _enabled suffix: login_enabled is "login", register_enabled is
     * "register" and recover_password_enabled is "recover_password". wlan_popup_enabled is
     * "wlan_show_popup", distinct from wlan_info_text ("wlan").
     */
    public static final String recover_password_enabled = "recover_password";
    public static final String wlan_popup_enabled = "wlan_show_popup";
    public static final String register_enabled = "register";
    public static final String login_provider = "login_provider";
    public static final String password = "password";
    public static final String providerId = "provider_id";
    /**
     * providerName maps to "display_name". providerType, providerIcon, providerBackgroundColor and
     * providerPosition hold the unprefixed "type", "icon", "background_color" and "position", and
     * each of those strings is also held by fields in other sections, such as menu_type,
     * tile_icon, bg_color and splashscreen_position.
     */
    public static final String providerName = "display_name";
    public static final String providerType = "type";
    public static final String providerIcon = "icon";
    public static final String providerColor = "color";
    public static final String providerBackgroundColor = "background_color";
    public static final String providerPosition = "position";

    // Convention
    public static final String convention_id = "convention_id";
    public static final String conventionName = "convention_name";
    public static final String conventionDescription = "convention_description";
    public static final String conventionStart = "convention_start";
    public static final String conventionEnd = "convention_end";
    public static final String conventionCity = "convention_city";
    public static final String conventionCountry = "convention_country";
    /**
     * Holds the same "convention_id" as convention_id at the top of this section, so both names
     * yield the same interned string and either can be used.
     */
    public static final String conventionId = "convention_id";
    public static final String conventionVisible = "convention_visible";
    public static final String conventionFeatureImage = "convention_feature_image";
    public static final String conventionLanguage = "convention_language";
    /**
     * conventionTimezone is the bare "timezone", without the convention_ prefix that the fields
     * above it carry.
     */
    public static final String conventionTimezone = "timezone";
    public static final String features = "features";
    public static final String appearance = "appearance";
    /**
     * dashboard_appearance and appearance both hold "appearance", so code using either field reads
     * the same key.
     */
    public static final String dashboard_appearance = "appearance";
    public static final String menu_display = "display";
    public static final String background = "background";
    /**
     * These colour and font keys carry no section prefix. text_color shares its value with
     * tile_text_color, and the darker_/lighter_ values have no counterpart elsewhere.
     */
    public static final String text_color = "text_color";
    public static final String corporate_contrast = "corporate_contrast";
    public static final String corporate_background = "corporate_background";
    public static final String corporate_link = "corporate_link";
    public static final String font = "font";
    public static final String darker_background = "darker_background";
    public static final String lighter_background = "lighter_background";
    public static final String lighter_font = "lighter_font";
    public static final String notes = "notes";
    public static final String tracking = "tracking";
    public static final String menu = "menu";
    public static final String menu_type = "type";
    public static final String menu_key = "key";
    /**
     * menu_img is "src" while menu_image further down is "image", so the two image-like fields
     * name different keys.
     */
    public static final String menu_img = "src";
    public static final String menu_label = "label";
    public static final String menu_icon = "icon";
    public static final String menu_link = "link";

    /**
     * Same "id" value as the generic id field declared under the Wall of ideas heading.
     */
    public static final String menu_related_id = "id";
    public static final String menu_session = "session";

    public static final String menu_url = "url";
    public static final String menu_image = "image";
    public static final String menu_entries = "entries";
    public static final String menu_extern = "extern";
    public static final String menu_visibility = "visibility";
    public static final String menu_groups = "groups";

    public static final String menu_timestamp = "timestamp";

    /**
     * The agenda field names have a menu_agenda_ prefix, but their values do not.
     * menu_agenda_booking equals booking and block_booking, menu_agenda_days equals days, and
     * menu_agenda_planner equals planner.
     */
    public static final String menu_agenda_booking = "booking";
    public static final String menu_agenda_subsessions = "subsessions";
    public static final String menu_agenda_cat = "categories";
    public static final String menu_agenda_appointment = "appointment";
    public static final String menu_agenda_filter = "filter";
    public static final String menu_agenda_planner = "planner";
    public static final String menu_agenda_export = "export";
    public static final String menu_agenda_days = "days";

    /**
     * Holds "matchmaking", the same string as the matchmaking field in the Matchmaking section.
     */
    public static final String menu_matchmaking = "matchmaking";
    public static final String branding = "branding";
    /**
     * conventionCommunity and conventionGlobal use is_ values. conventionGroupId is "group_id",
     * which tile_group_id and groupID also hold.
     */
    public static final String conventionCommunity = "is_community";
    public static final String conventionGlobal = "is_global";
    public static final String conventionGroupId = "group_id";
    public static final String languages = "languages";
    public static final String language_default = "is_default";
    /**
     * language_default is "is_default", and language_content is the plural "language_contents",
     * not "language_content".
     */
    public static final String language_content = "language_contents";
    public static final String localization = "localization";
    public static final String content = "content";
    public static final String content_infotext = "infotext";
    public static final String content_imprint = "imprint";
    public static final String setup = "setup";
    /**
     * setup_infotext_enabled and content_infotext both hold "infotext", so the name a caller uses
     * does not change the key read.
     */
    public static final String setup_infotext_enabled = "infotext";
    public static final String content_approval = "approval";
    /**
     * The value "limit_app_access" shares no words with approvalEnabled, and it is distinct from
     * content_approval ("approval").
     */
    public static final String approvalEnabled = "limit_app_access";
    public static final String content_policy = "policy";
    /**
     * content_policy_piwik is the bare "piwik". piwik_server and piwik_id below are separate keys
     * with the piwik_ prefix.
     */
    public static final String content_policy_piwik = "piwik";
    public static final String policy_opt_in = "policy_opt_in";

	public static final String security = "security";
	/**
	 * login_required_enabled is "login_required" and is distinct from login_enabled ("login").
	 */
	public static final String login_required_enabled = "login_required";
    public static final String content_terms = "terms";
    public static final String content_cookie = "cookies";
    /**
     * The branding_ prefix lives only in the field names; the values are "show_realization",
     * "mea_footer" and "mea_logo_start".
     */
    public static final String branding_show_realization = "show_realization";
    public static final String branding_mea_footer = "mea_footer";
    public static final String branding_mea_logo_start = "mea_logo_start";
	public static final String splashscreen = "splashscreen";
	/**
	 * splashscreen_images is the plural "images". splashscreen_position and splashscreen_image are
	 * the generic "position" and "image", which fields in other sections share.
	 */
	public static final String splashscreen_images = "images";
	public static final String splashscreen_position = "position";
	public static final String splashscreen_image = "image";
	public static final String piwik_server = "piwik_server";
	public static final String piwik_id = "piwik_id";
	public static final String productDetailPageID = "product_detail_page_id";
	public static final String show_high_score = "show_high_score";
	/**
	 * fullscreenAds is "ads_fullscreen", while fullscreenEnabled in the Ads section is
	 * "is_ad_fullscreen". These are two different strings.
	 */
	public static final String fullscreenAds = "ads_fullscreen";
	/**
	 * two_factor_auth holds "2_factor_auth", which starts with a digit although the field name
	 * spells the number out. enabled and changeable are generic values with no prefix.
	 */
	public static final String two_factor_auth = "2_factor_auth";
	public static final String two_factor_auth_enabled = "enabled";
	public static final String two_factor_auth_changeable = "changeable";
	public static final String memberlist_req_setup = "memberlist_require_setup";
	public static final String notificationFilter = "notification_filter";

    // Dashboard
    public static final String dashboard = "dashboard";
    /**
     * dashboard_bg_color holds "background_color", as do providerBackgroundColor and bg_color.
     * dashboard_items holds "rows", not "items".
     */
    public static final String dashboard_bg_color = "background_color";
    public static final String dashboard_items = "rows";
    public static final String dashboard_slider_text_color = "slider_text_color";
    public static final String indicator_color = "indicator_color";
    public static final String dropdown_bg_color = "dropdown_background_color";
    /**
     * The dashoard_ field names are used as they stand; their values read
     * "notification_background_color" and "notification_text_color".
     */
    public static final String dashoard_notification_bg_color = "notification_background_color";
    public static final String dashoard_notification_text_color = "notification_text_color";
    public static final String gallery_sharing = "gallery_sharing";
	public static final String divider_color = "divider_color";

    // Dashboard tiles
    public static final String tile_alt_text = "alt";
    /**
     * Tile fields are listed in alphabetical order by field name. Their values drop the tile_
     * prefix, so most collide with fields elsewhere: for example, tile_icon equals menu_icon and
     * tile_url equals menu_url.
     */
    public static final String tile_bg_color = "bg_color";
    public static final String tile_bg_img = "bg_img";
    public static final String tile_category_id = "category_id";
    public static final String tile_countdown_target = "countdown_target";
    /**
     * tile_countdown_target and tile_countdown_target_unix name two separate keys,
     * "countdown_target" and "countdown_target_unix_ts", and neither is an alias of the other.
     */
    public static final String tile_countdown_target_unix = "countdown_target_unix_ts";
    public static final String tile_countdown_title = "countdown_title";
    public static final String tile_countdown_visibility = "countdown_visible";
    public static final String tile_duration = "duration";
    public static final String tile_extern = "extern";
    public static final String tile_fav_only = "fav_only";
    public static final String tile_group_id = "group_id";
    /**
     * tile_guest_text and tile_user_text end in _text, but their values are "guest_title" and
     * "user_title".
     */
    public static final String tile_guest_text = "guest_title";
    /**
     * The html_ part appears only in the field names; the values are "view_session" and
     * "view_url".
     */
    public static final String tile_html_view_session = "view_session";
    public static final String tile_html_view_url = "view_url";
    public static final String tile_icon = "icon";
    public static final String tile_ids = "ids";
    public static final String tile_limit = "limit";
    public static final String tile_mode = "mode";
    public static final String tile_no_img = "no_img";
    public static final String tile_orientation = "orientation";
    public static final String tile_session = "session";
    public static final String tile_sort = "sort";
    public static final String tile_text = "text";
    public static final String tile_text_color = "text_color";
    public static final String tile_title = "title";
    public static final String tile_title_bg_color = "title_bg_color";
    public static final String tile_title_color = "title_color";
    public static final String tile_url = "url";
    public static final String tile_use_link = "use_link";
    public static final String tile_user_text = "user_title";
    /**
     * tile_votings holds "votings", the same string as the voting field in the Voting section.
     */
    public static final String tile_votings = "votings";

    // Survey
    public static final String survey = "surveys";
    /**
     * The survey field above holds the plural "surveys". detail equals event_has_detail, and
     * property_question equals ranking_question and the question field.
     */
    public static final String detail = "detail";
    public static final String questions = "questions";
    public static final String property_question = "question";
    public static final String answers = "answers";

    // Voting
    public static final String voting = "votings";
    /**
     * The voting field above is the plural "votings", while ranking_voting is the singular
     * "voting".
     */
    public static final String voting_options = "voting_options";
    public static final String voting_questions = "voting_questions";

    // Livevoting
    public static final String livevoting = "livevoting";
    /**
     * questioner has no prefix and no counterpart elsewhere in this class.
     */
    public static final String questioner = "questioner";

    // Matchmaking
    public static final String matchmaking = "matchmaking";
    /**
     * matchingLists is "matchmaking_lists". matchingListGroups is the generic "groups", which many
     * other fields here share.
     */
    public static final String matchingLists = "matchmaking_lists";
    public static final String matchingListId = "list_id";
    public static final String matchingListName = "list_name";
    public static final String matchingListGroups = "groups";

    // Exhibitor
    public static final String exhibitors = "exhibitors";
    /**
     * exhibitor_categories and most other fields use exhibitor_ values, but exhibitor_events and
     * exhibitor_docs use exhibitors_have_ plural values. exhibitor_favorites_enabled is
     * "exhibitor_favorites", without a suffix.
     */
    public static final String exhibitor_categories = "exhibitor_categories";
    public static final String exhibitor_id = "exhibitor_id";
    public static final String exhibitor_pic = "exhibitor_pic";
    public static final String exhibitor_title = "exhibitor_title";
    public static final String exhibitor_address = "exhibitor_address";
    public static final String exhibitor_description = "exhibitor_description";
    public static final String exhibitor_events = "exhibitors_have_events";
    public static final String exhibitor_favorites_enabled = "exhibitor_favorites";
    public static final String exhibitor_link = "exhibitor_link";
    public static final String exhibitor_goods = "exhibitor_goods";
    public static final String exhibitor_docs = "exhibitors_have_documents";
    /**
     * These coordinate keys carry the exhibitor_ prefix and are distinct from latitude and
     * longitude in the Locations section and from the geofence_ pair.
     */
    public static final String exhibitor_longitude = "exhibitor_longitude";
    public static final String exhibitor_latitude = "exhibitor_latitude";
    public static final String exhibitor_deeplink = "exhibitor_deeplink";
    public static final String exhibitor_deeplink_label = "exhibitor_deeplink_label";

    /**
     * Holds "member_favorites", as does ranking_member_fav in the Feedback section.
     */
    public static final String member_fav = "member_favorites";

    // Goods
    public static final String goods_groups = "good_groups";
    /**
     * The goods values use the singular "good_" form, as in "good_groups" and "good_group_id",
     * although the field names say goods.
     */
    public static final String goods_groups_id = "good_group_id";
    public static final String goods_groups_name = "good_group_name";
    public static final String exhibitors_have_good_groups = "exhibitors_have_good_groups";
    /**
     * sepaker_position is the generic "position". single and separator carry no goods_ prefix.
     */
    public static final String sepaker_position = "position";
    public static final String single = "single";
    public static final String separator = "separator";
    
    // Sponsors
    public static  final String sponsors = "sponsors";
    public static final String sponsor_id = "sponsor_id";
    public static final String sponsor_title = "sponsor_title";
    public static final String sponsor_pic = "sponsor_pic";
    public static final String sponsor_link = "sponsor_link";
    public static final String sponsor_categories = "sponsor_categories";
    /**
     * sponsor_category_id and category_id both hold "category_id", as do tile_category_id,
     * exhibitor_category_id and blockCategoryID, which makes five fields with this value.
     */
    public static final String sponsor_category_id = "category_id";
    public static final String category_id = "category_id";
    /**
     * category_name equals categoryName and exhibitor_category_name, and all three yield the same
     * string.
     */
    public static final String category_name = "category_name";
    public static final String sponsor_sort = "sponsor_sort";

    // Categories
    public static final String categoryName = "category_name";
    /**
     * categoryColor and categoryPosition equal exhibitor_category_color and
     * exhibitor_category_position.
     */
    public static final String categoryColor = "category_color";
    public static final String categoryPosition = "category_position";
    
    // Photos
    public static final String photos = "photos";
    public static final String photo_id = "photo_id";
    public static final String photo_name = "photo_name";
    public static final String photo_pic = "photo_pic";
    public static final String photo_thumb = "photo_thumb";
    public static final String photo_position = "photo_position";
    /**
     * The names and values are crossed: albums holds "photo_albums" and photo_albums holds
     * "albums". Choose the field by the string it holds, not by its name. photos_have_albums holds
     * "albums_have_photos".
     */
    public static final String albums = "photo_albums";
    public static final String photo_albums = "albums";
    public static final String photos_have_albums = "albums_have_photos";
    /**
     * The album_ values keep their prefix and are distinct from the photo_ keys above.
     */
    public static final String album_id = "album_id";
    public static final String album_name = "album_name";
    public static final String album_position = "album_position";

    // Exhibitor Categories
    public static final String exhibitor_category_id = "category_id";
    /**
     * Each constant in this section equals a constant in the Categories section, apart from the
     * exhibitor_category_id entry, which equals category_id.
     */
    public static final String exhibitor_category_name = "category_name";
    public static final String exhibitor_category_color = "category_color";
    public static final String exhibitor_category_position = "category_position";

    // Documents
    public static final String documents = "documents";
    public static final String document_id = "document_id";
    public static final String document_name = "document_name";
    public static final String document_file = "document_file";
    public static final String document_type = "document_type";
    public static final String document_size = "document_size";
    public static final String document_position = "document_position";
    /**
     * document_ts is "document_unix_ts". document_groups is the generic "groups", not a document_
     * prefixed value.
     */
    public static final String document_ts = "document_unix_ts";
    public static final String document_groups = "groups";

    // Tags
    public static final String tags = "tags";
    /**
     * The tag keys keep the tag_ prefix; tags is the plural section key.
     */
    public static final String tag_id = "tag_id";
    public static final String tag_name = "tag_name";

    // News
    public static final String news = "news";
    public static final String news_title = "news_title";
    /**
     * news_unix_ts and news_timestamp are two separate keys. news_groups keeps its prefix, unlike
     * document_groups and block_groups.
     */
    public static final String news_unix_ts = "news_unix_ts";
    public static final String news_timestamp = "news_timestamp";
    public static final String news_sticky = "news_sticky";
    public static final String news_teaser = "news_teaser";
    public static final String news_text = "news_text";
    public static final String news_photo = "news_photo";
    public static final String news_photo_title = "news_photo_title";
    public static final String news_thumbnail = "news_thumbnail";
    public static final String news_id = "news_id";
    public static final String news_groups = "news_groups";
    public static final String news_author = "news_author";
    public static final String news_source = "news_source";

    // Programm Data
    public static final String days = "days";
    public static final String event = "event";
    /**
     * event_id is also held by block_event_id, ehq_event_id and ehw_event_id. event_has_detail is
     * the bare "detail".
     */
    public static final String event_id = "event_id";
    public static final String event_name = "event_name";
    public static final String event_persons = "event_persons";
    public static final String event_options = "event_options";
    public static final String event_desc = "event_desc";
    public static final String event_has_detail = "detail";
    public static final String events = "events";
    /**
     * The persons link key is the plural "events_have_persons", consistent with events_have_quiz
     * and events_have_walls further down.
     */
    public static final String events_have_persons = "events_have_persons";

    // Day Data
    public static final String day_id = "day_id";
    /**
     * The day_id field above equals block_day_id, so both names yield the same string.
     */
    public static final String day_date = "day_date";

    //Block Data
    public static final String blocks = "blocks";
    /**
     * Several block fields hold values without the block_ prefix: block_day_id, block_booking,
     * block_groups, block_event_id and blockCategoryID share their strings with fields in other
     * sections.
     */
    public static final String block_id = "block_id";
    public static final String block_parent_id = "block_parent_id";
    public static final String block_day_id = "day_id";
    public static final String block_start = "block_start";
    public static final String block_end = "block_end";
    public static final String block_room = "block_room";
    public static final String block_room_link = "block_room_link";
    public static final String block_booking = "booking";
    /**
     * block_booking_status is "booking_status", without the block_ prefix, and is distinct from
     * block_booking ("booking").
     */
    public static final String block_booking_status = "booking_status";
    public static final String block_groups = "groups";
    public static final String block_event_id = "event_id";
    public static final String blockCategories = "block_categories";
    public static final String blockCategoryID = "category_id";

    //Whitelist
    public static final String chat = "chat";
    /**
     * These are short generic values. checkin equals participants_checkin, and status and error
     * have no counterpart elsewhere in this class.
     */
    public static final String whitelist = "whitelist";
	public static final String checkin = "checkin";
	public static final String ticket = "ticket";
	public static final String status = "status";
	public static final String error = "error";


    /**
     * Pairs the key value "person_list_configuration" with the two field names primary_id and
     * secondary_id, in the same layout as the meta field classes.
     */
    public static final class PersonListConfiguration {
        public final static String key = "person_list_configuration";
        public final static String primary_id = "primary_id";
        public final static String secondary_id = "secondary_id";
    }


    // CheckIn
    public static final String ticket_checkIn_identifier = "checkin_identifier";

    // Day
    public static final String planner = "planner";


    // Static definitions
    public static final String button_title = "button_text";

    // Persons
    public static final String personId = "person_id";
    public static final String personExport = "person_export";
    /**
     * person_setup_complete_unixTS holds "setup_complete_unix_ts", which differs from the
     * deprecated participants_setup_complete_timestamp value.
     */
    public static final String person_setup_complete_unixTS = "setup_complete_unix_ts";
    public static final String person_belongs_to_convention = "belongs_to_convention";
    public static final String daily_checkin = "daily_checkin";
    /**
     * person_last_checkin_unixTS is distinct from participants_checkin_timestamp, and
     * daily_checkin is a separate key again.
     */
    public static final String person_last_checkin_unixTS = "last_checkin_unix_ts";
    /**
     * gamification_link is the bare "link", the same string as menu_link. Only two numbered title
     * and target pairs are defined.
     */
    public static final String gamification_link = "link";
    public static final String gamification_link_1_title = "link_1_title";
    public static final String gamification_link_1_target = "link_1_target";
    public static final String gamification_link_2_title = "link_2_title";
    public static final String gamification_link_2_target = "link_2_target";
    /**
     * person_linkedin and person_xing keep the person_ prefix, which separates them from
     * user_profile_linkedIn and user_profile_xing.
     */
    public static final String person_ticket = "person_ticket";
    public static final String person_linkedin = "person_linkedin";
    public static final String person_xing = "person_xing";

    // Groups
    public static final String groups = "groups";
    /**
     * groupID holds "group_id", shared with conventionGroupId and tile_group_id. The other group
     * values keep their group_ prefix.
     */
    public static final String groupID = "group_id";
    public static final String groupName = "group_name";
    public static final String groupShortName = "group_short_name";
    public static final String groupParentID = "group_parent_id";
    public static final String groupIsInGroup = "group_is_in_group";

    // Roles
    public static final String roles = "roles";
    /**
     * The role keys all keep the role_ prefix; roles is the plural section key.
     */
    public static final String roleId = "role_id";
    public static final String roleName = "role_name";
    public static final String roleIcon = "role_icon";
    public static final String roleTracking = "role_tracking";

    // TwitterInfo
    public static final String eTwitter = "/twitter";

    // Feedback
    public static final String eventrating = "eventrating";
    public static final String eventsurvey = "eventsurvey";
    /**
     * The ranking_ values carry no prefix. ranking_member_fav equals member_fav, and
     * ranking_question equals the question fields. ranking_voting is the singular "voting".
     */
    public static final String ranking = "ranking";
    public static final String ranking_member_fav = "member_favorites";
    public static final String ranking_rate_event = "rate_event";
    public static final String ranking_scan = "scan";
    public static final String ranking_question = "question";
    public static final String ranking_voting = "voting";
    /**
     * The woi values spell the words out as "wall_of_idea_post" and "wall_of_idea_like".
     */
    public static final String ranking_woi_post = "wall_of_idea_post";
    public static final String ranking_woi_like = "wall_of_idea_like";

    public static final String eventCalendarExport = "event_calendar_export";
    /**
     * eventCode holds "conventions_with_code", which does not follow from the field name.
     */
    public static final String eventCode = "conventions_with_code";

    /**
     * person_unixTS is "person_unix_ts" and is distinct from the other person_ timestamp keys.
     */
    public static final String person_unixTS = "person_unix_ts";


    // Appearance
    public static final String colors = "colors";
    public static final String bg_color = "background_color";
    /**
     * native_tracking_code puts the words in the opposite order in its value,
     * "tracking_code_native", and is distinct from the plain tracking key.
     */
    public static final String native_tracking_code = "tracking_code_native";
    public static final String lettertile_background = "lettertile_background";


    // Points Of Interest
    public static final String conventionPersonGroups = "groups";
    /**
     * The POI values mostly keep the poi_ prefix, but poiImage is the bare "image" and the
     * poiLayer values from ID onward use a layer_ prefix instead.
     */
    public static final String pointsOfInterest = "pois";
    public static final String poiID = "poi_id";
    public static final String poiLink = "poi_link";
    /**
     * poi_x and poi_y are two separate keys, each read on its own.
     */
    public static final String poiX = "poi_x";
    public static final String poiY = "poi_y";
    public static final String poiType = "poi_type";
    public static final String poiName = "poi_name";
    public static final String poiLabel = "poi_label";
    public static final String poiImage = "image";
    public static final String poiReference = "poi_reference";
    public static final String poiColor = "poi_color";
    public static final String poiIndex = "poi_index";
    public static final String poiLayer = "poi_layer";
    public static final String poiLayerID = "layer_id";
    public static final String poiLayerName = "layer_name";
    public static final String poiLayerImage = "layer_image";
    public static final String poiLayerPosition = "layer_position";
    public static final String poiLayerHeight = "layer_height";
    public static final String poiLayerWidth = "layer_width";

    // Locations
    public static final String locations = "locations";
    /**
     * location is the singular form and locations the plural; latitude and longitude below carry
     * no location_ prefix.
     */
    public static final String location = "location";
    public static final String location_id = "location_id";
    public static final String location_name = "location_name";
    public static final String location_popup = "location_popup";
    public static final String location_link_target = "location_link_target";
    /**
     * location_beacon_threshold and location_gamification_points keep the location_ prefix and are
     * distinct from the beacon and gamification keys elsewhere.
     */
    public static final String location_beacon_threshold = "location_beacon_threshold";
    public static final String location_gamification_points = "location_gamification_points";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";



    // Beacon
    public static final String beaconsEnabled = "beacons";
    /**
     * beaconsEnabled is "beacons", while the region keys use a region_ prefix and are not prefixed
     * with beacon_.
     */
    public static final String beaconRegions = "beacon_regions";
    public static final String regionID = "region_id";
    public static final String regionName = "region_name";
    public static final String regionUUID = "region_uuid";
    public static final String regionMajor = "region_major";
    public static final String regionMinor = "region_minor";
    public static final String regionTrackable = "region_trackable";
    /**
     * contextHints is "beacon_context_hints". hintRegionID holds "region_id", as do regionID and
     * productRegionID.
     */
    public static final String contextHints = "beacon_context_hints";
    public static final String hintID = "hint_id";
    public static final String hintRegionID = "region_id";
    public static final String hintTeaser = "hint_teaser";
    public static final String hintTarget = "hint_target";
    /**
     * hintStart and hintEnd end in _unix_ts in their values, and hintCooldown is a separate key.
     */
    public static final String hintStart = "hint_start_unix_ts";
    public static final String hintEnd = "hint_end_unix_ts";
    public static final String hintCooldown = "hint_cooldown";
    public static final String hintSticky = "hint_sticky";
    /**
     * hintExit is "hint_on_exit", and hintGroups is the generic "groups".
     */
    public static final String hintExit = "hint_on_exit";
    public static final String hintGroups = "groups";
    public static final String show_tracking_popup = "show_tracking_popup";
    
    // Event
    public static final String eventShowTime = "show_time";
    /**
     * eventShowTime is "show_time" without the event_ prefix, and eventVoting is the plural
     * "event_votings".
     */
    public static final String eventType = "event_type";
    public static final String eventVoting = "event_votings";
    

    // Auth provider
    public static final String authProvider = "auth_provider";
    /**
     * authProvider ("auth_provider") differs from login_provider, and conventionJoinGroup is
     * "join_group", without the convention_ prefix.
     */
    public static final String conventionJoinGroup = "join_group";

    // Quiz
    public static final String quiz = "quiz";
    public static final String quiz_id = "quiz_id";
    public static final String quiz_name = "quiz_name";
    public static final String quiz_position = "quiz_position";
    public static final String quiz_description = "quiz_description";
    public static final String quiz_image = "quiz_image";
    /**
     * quiz_starttime and quiz_endtime hold unix timestamp keys, "quiz_start_unix_ts" and
     * "quiz_end_unix_ts", despite their names.
     */
    public static final String quiz_starttime = "quiz_start_unix_ts";
    public static final String quiz_endtime = "quiz_end_unix_ts";
    public static final String quiz_timer = "quiz_timer";
    public static final String quiz_visibility = "quiz_visibility";
    public static final String quiz_question_count = "quiz_question_count";
    public static final String quiz_question_gamification_points = "quiz_question_gamification_points";

    // Event questions
    public static final String question = "question";

    // Event has quiz
    public static final String events_have_quiz = "events_have_quiz";
    /**
     * ehq_event_id, ehq_quiz_id and ehq_quiz_position equal event_id, quiz_id and quiz_position.
     * ehq_quiz_name is "event_quiz_name", not quiz_name.
     */
    public static final String ehq_event_id = "event_id";
    public static final String ehq_quiz_id = "quiz_id";
    public static final String ehq_quiz_name = "event_quiz_name";
    public static final String ehq_quiz_position = "quiz_position";

    // EventHasWall
    public static final String events_have_walls = "events_have_walls";
    /**
     * This section follows the quiz link layout: ehw_wall_id equals wallId, ehw_wall_name is
     * "event_wall_name", and ehw_wall_position has no matching key in the wall section.
     */
    public static final String ehw_event_id = "event_id";
    public static final String ehw_wall_id = "wall_id";
    public static final String ehw_wall_name = "event_wall_name";
    public static final String ehw_wall_position = "wall_position";

    // Nominees
    public static final String nominees = "nominees";
    /**
     * The nominee keys keep their prefix; nominee_categories is a separate key from the other
     * category lists.
     */
    public static final String nominee_id = "nominee_id";
    public static final String nominee_name = "nominee_name";
    public static final String nominee_desc = "nominee_desc";
    public static final String nominee_pic = "nominee_pic";
    public static final String nominee_categories = "nominee_categories";

    // Lead
    public static final String lead = "lead";
    /**
     * lead_detail is "lead_scan_in_detail". The lead question option fields carry the
     * lead_question_option_ prefix.
     */
    public static final String lead_detail = "lead_scan_in_detail";
    public static final String leadQuestions = "lead_questions";
    public static final String leadQuestionID = "lead_question_id";
    public static final String leadQuestionName = "lead_question_name";
    public static final String leadQuestionType = "lead_question_type";
    public static final String leadQuestionSort = "lead_question_sort";
    public static final String leadQuestionOptions = "lead_question_options";
    public static final String leadQuestionOptionID = "lead_question_option_id";
    public static final String leadQuestionOptionName = "lead_question_option_name";

    // Vehicles
    public static final String vehicles = "vehicles";
    /**
     * The vehicle values are singular, as in "vehicle_id", while the field names use vehicles.
     */
    public static final String vehiclesId = "vehicle_id";
    public static final String vehiclesName = "vehicle_name";
    public static final String vehiclesImage = "vehicle_image";
    public static final String vehiclesInfo = "vehicle_info";

    // Routes
    public static final String routes = "routes";
    public static final String routeId = "route_id";
    public static final String routeName = "route_name";
    public static final String routeImage = "route_image";
    public static final String routeInfo = "route_info";
    /**
     * routeInfoTitle and routeInfoTitleShort are two separate keys.
     */
    public static final String routeInfoTitle = "route_info_title";
    public static final String routeInfoTitleShort = "route_info_title_short";

    // Tasks
    public static final String tasks = "tasks";
    public static final String taskId = "task_id";
    public static final String taskType = "task_type";
    public static final String taskTitle = "task_title";
    public static final String taskInfo = "task_info";
    /**
     * taskReferenceId is "task_reference_id"; the task values keep the task_ prefix.
     */
    public static final String taskReferenceId = "task_reference_id";
    public static final String taskImage = "task_image";
    public static final String taskPosition = "task_position";

    /**
     * The ticket_ prefix appears only in the field names; the values are the generic "start",
     * "end" and "lockscreen_display".
     */
    public static final String ticket_start = "start";
    public static final String ticket_end = "end";
    public static final String ticket_lockscreen_display = "lockscreen_display";

    /**
     * wlan_info_text is "wlan" and is distinct from wlan_popup_enabled.
     */
    public static final String wlan_info_text = "wlan";

    public static final String geofences = "geofences";
    /**
     * The geofence coordinate keys are distinct from latitude, longitude and the exhibitor_
     * coordinates.
     */
    public static final String geofenceLatitude = "geofence_latitude";
    public static final String geofenceLongitude = "geofence_longitude";
    public static final String geofenceAddress = "geofence_address";
    public static final String geofenceRadius = "geofence_radius";
    public static final String geofencePosition = "geofence_position";
    public static final String geofenceType = "geofence_type";
    public static final String geofenceId = "geofence_id";

    public static final String products = "products";
    /**
     * productRegionID is the shared "region_id", and the other product values keep the product_
     * prefix.
     */
    public static final String productID = "product_id";
    public static final String productName = "product_name";
    public static final String productTeaser = "product_teaser";
    public static final String productSort = "product_sort";
    public static final String productThumbnail = "product_thumbnail";
    public static final String productRegionID = "region_id";

	/**
	 * active_bg_color spells out "background" in its value.
	 */
	public static final String active_bg_color = "active_background_color";
	public static final String active_text_color = "active_text_color";

	//Ads
	public static final String fullscreenEnabled = "is_ad_fullscreen";
	/**
	 * ad_image is "ad_img" and ad_alt_text is "ad_alt", so their values are shorter than the field
	 * names.
	 */
	public static final String ad_id = "ad_id";
	public static final String ad_image = "ad_img";
    public static final String ad_alt_text = "ad_alt";
	public static final String ad_link = "ad_link";

	// Appearance
	public static final String alwaysShowMenu = "always_show_menu_button";

	// Custom page
    public static final String custom_pages = "pages";
	/**
	 * custom_pages holds "pages", and the page fields use a page_ prefix without the custom_ part.
	 */
	public static final String custom_page_id = "page_id";
	public static final String custom_page_name = "page_name";
	public static final String custom_page_key = "page_key";
	public static final String custom_page_elements = "elements";

	// Custom page element
	public static final String custom_page_element_id = "page_element_id";
	/**
	 * custom_page_element_spacing and custom_page_element_spacing_value are two separate keys,
	 * "vertical_spacing" and "vertical_spacing_value".
	 */
	public static final String custom_page_element_spacing = "vertical_spacing";
	public static final String custom_page_element_spacing_value = "vertical_spacing_value";
	/**
	 * custom_page_element_type is the generic "type", shared with providerType and menu_type. The
	 * element names below, such as "text" and "image", collide with tile_text and menu_image.
	 */
	public static final String custom_page_element_type = "type";


	// Custom page element content
	public static final String custom_page_element_content = "page_element_content";

	// Custom page element headline
    public static final String custom_page_element_headline = "headline";
    /**
     * Each element kind pairs a bare name with a prefixed content or detail key, as in "headline"
     * and "headline_content".
     */
    public static final String custom_page_element_headline_content = "headline_content";

    // Custom page element text
	public static final String custom_page_element_text = "text";
	/**
	 * text_content follows the same pattern as headline_content.
	 */
	public static final String custom_page_element_text_content = "text_content";

	// Custom page element video
	public static final String custom_page_element_video = "video";
	/**
	 * The teaser is "video_poster_image" and ytID is "video_youtube_id"; the field names and
	 * values differ.
	 */
	public static final String custom_page_element_video_teaser = "video_poster_image";
	public static final String custom_page_element_video_title = "video_title";
	public static final String custom_page_element_video_ytID = "video_youtube_id";
	public static final String custom_page_element_video_srcMP4 = "video_src_mp4";

	// Custom page element image
	public static final String custom_page_element_image = "image";
	/**
	 * custom_page_element_image_galleryEnabled is "image_gallery_mode", not an _enabled value.
	 */
	public static final String custom_page_element_image_title = "image_title";
	public static final String custom_page_element_image_src = "image_src";
	public static final String custom_page_element_image_link = "image_link";
	public static final String custom_page_element_image_galleryEnabled = "image_gallery_mode";

	// Custom page element button
	public static final String custom_page_element_button = "push_button";
	/**
	 * The names and values are crossed with button_title: custom_page_element_button_text holds
	 * "button_title", and button_title holds "button_text".
	 */
	public static final String custom_page_element_button_text = "button_title";
	public static final String custom_page_element_button_link = "button_link";
	public static final String custom_page_element_button_extern = "button_extern";
	/**
	 * button_extern and button_outline carry the button_ prefix in their values, unlike
	 * menu_extern and tile_extern.
	 */
	public static final String custom_page_element_button_outline = "button_outline";

	// Custom page element map
	public static final String custom_page_element_map = "map";
	/**
	 * map_lat and map_lon are separate keys from latitude and longitude, and from the other
	 * coordinate keys in this class.
	 */
	public static final String custom_page_element_map_lat = "map_lat";
	public static final String custom_page_element_map_lon = "map_lon";
	public static final String custom_page_element_map_zoom_factor = "map_zoom_factor";
	public static final String custom_page_element_map_location_name = "map_location_name";

	public static final String startscreen = "startscreen";
	/**
	 * startscreen_image is the shared "image". startscreen_button_color is "push_button_color",
	 * and startscreen_button_text_color is "button_text_color".
	 */
	public static final String startscreen_image = "image";
	public static final String startscreen_button_color = "push_button_color";
	public static final String startscreen_button_text_color = "button_text_color";
	public static final String startscreen_link_button_color = "link_button_color";

}
