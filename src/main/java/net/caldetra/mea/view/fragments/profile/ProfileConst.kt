/*
 * Holds the shared string constants for the profile screens and one helper that builds crop
 * settings. The nested objects group Bundle argument keys, system field names, view type names and
 * JSON keys, and every value is a fixed string. Code that writes a value and code that reads it
 * must use the same constant. The uCropSetting property builds a new UCrop.Options on each read,
 * using the MeaColor palette and a title taken from the controller's current activity.
 */
package net.caldetra.mea.view.fragments.profile

import android.graphics.Color
import com.yalantis.ucrop.UCrop
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.activities.BasicActivity

object ProfileConst {

    /**
     * These are keys for fragment argument Bundles. The string value is what the Bundle stores, so
     * changing one breaks any fragment that still reads the old key.
     */
    object BundleArgs {
        const val PROFILE_TYPE = "profileType"
        const val PROFILE_TEXTBLOCK = "profileTextBlock"
        const val PROFILE_TEXTBLOCK_ID = "profileTextBlockId"

        const val SETUP_TOKEN = "tokenSetup"
        const val SETUP_INPUTS = "setupInputs"
        const val SETUP_PASSWORD = "setupPassword"
        const val SETUP_PICTURE = "setupPicture"
        const val SETUP_SAML = "fromSAML"
        const val SETUP_FROM_PROFILE = "fromProfile"
        const val SETUP_VISIBLE_FLAG = "visibleFlag"
        const val SETUP_EMAIL_FLAG = "emailFlag"
        const val SETUP_CHAT_FLAG = "chatFlag"
        val SETUP_2FA = "2FAPhoneNumber"
        val SETUP_2FA_CHALLENGE = "2FAChallengeId"
    }

    /**
     * These name profile fields that the system owns. Several values are identical to keys in
     * ProfileJsonMappingKeys, such as person_firstname and person_email, so one string can name
     * the same field in both places.
     */
    object SystemFields {
        const val username = "username"
        const val person_firstname = "person_firstname"
        const val person_lastname = "person_lastname"
        const val person_title = "person_title"
        const val person_photo = "person_photo"
        const val person_email = "person_email"
    }

    /**
     * These are kinds of profile entries, each a lowercase string. USERNAME carries the login_
     * prefix, which keeps it distinct from the plain LOGIN value.
     */
    object ViewTypes {
        const val USERNAME = "login_username"
        const val LOGIN = "login"
        const val TEXT = "text"
        const val TEXT_BLOCK = "textblock"
        const val EMAIL = "email"
        const val PHONE = "phone"
        const val LINK = "link"
        const val LINKEDIN = "linkedin"
        const val XING = "xing"
        const val CHECKBOX = "checkbox"
        const val RADIO = "radio"
        const val DIVIDER = "divider"
    }

    /**
     * These are keys for profile JSON. PERSON_TICKET, PERSON_SETUP_COMPLETE_UNIX_TS and
     * PERSON_UNIX_TS have the same strings as their namesakes in Convention, so either constant
     * addresses the same JSON field.
     */
    object ProfileJsonMappingKeys {
        const val PROFILE = "profile"
        const val USERNAME = "username"
        const val PASSWORD = "password"
        const val PASSWORD_CONFIRM = "password_confirm"
        const val META = "meta"
        const val GROUPS = "groups"
        const val PERSON_ID = "person_id"
        const val PERSON_TITLE = "person_title"
        const val PERSON_FIRSTNAME = "person_firstname"
        const val PERSON_LASTNAME = "person_lastname"
        const val PERSON_EMAIL = "person_email"
        const val PERSON_TICKET = "person_ticket"
        const val PERSON_SETUP_COMPLETE_UNIX_TS = "setup_complete_unix_ts"
        const val PERSON_RANK = "person_rank"
        const val PERSON_PHOTO = "person_photo"
        const val PERSON_THUMBNAIL = "person_thumbnail"
        const val PERSON_LINKEDIN = "person_linkedin"
        const val PERSON_XING = "person_xing"
        const val PERSON_SCORE = "person_score"
        const val PERSON_UNIX_TS = "person_unix_ts"
        const val PROVIDER_ID = "provider_id"
        const val MOBILE = "mobile"
        const val PRIMARY_GROUP = "primary_group"
        const val SUCCESS = "success"

        /**
         * These keys are tied to a convention. Three of them repeat values from the enclosing
         * object unchanged.
         */
        object Convention {
            const val EXHIBITOR_ID = "exhibitor_id"
            const val PERSON_VISIBLE = "visible"
            const val PERSON_EMAIL_FLAG = "person_email_flag"
            const val PERSON_CHAT = "person_chat"
            const val PERSON_LAST_CHECKIN_UNIX_TS = "last_checkin_unix_ts"
            const val PERSON_TICKET = "person_ticket"
            const val HAS_TAGS = "has_tags"
            const val SEARCH_TAGS = "search_tags"
            const val PERSON_SETUP_COMPLETE_UNIX_TS = "setup_complete_unix_ts"
            const val PERSON_UNIX_TS = "person_unix_ts"
        }

        /**
         * These are the keys of one meta entry, which links a person_id and a field_id to a
         * data_value, with convention_id, data_id and options alongside. PERSON_ID has the same
         * string as the outer PERSON_ID.
         */
        object Meta {
            const val PERSON_ID = "person_id"
            const val FIELD_ID = "field_id"
            const val DATA_VALUE = "data_value"
            const val CONVENTION_ID = "convention_id"
            const val DATA_ID = "data_id"
            const val OPTIONS = "options"
        }
    }

    /**
     * Each read builds a fresh Options object, so palette changes in MeaColor show up on the next
     * read. It also needs Controller to have a current activity at call time.
     */
    val uCropSetting: UCrop.Options
        get() {
            val options = UCrop.Options()
            options.setStatusBarColor(MeaColor.getInstance().corporateColorDark)
            options.setToolbarWidgetColor(MeaColor.getInstance().corporateContrastColor)
            options.setActiveWidgetColor(MeaColor.getInstance().corporateBackgroundColor)
            options.setToolbarColor(MeaColor.getInstance().corporateBackgroundColor)
            // The dimmed layer, crop frame and crop grid use fixed black and white. They do not
            // depend on the corporate palette.
            options.setDimmedLayerColor(Color.BLACK)
            options.setCropFrameColor(Color.WHITE)
            options.setCropGridColor(Color.WHITE)
            options.setLogoColor(MeaColor.getInstance().corporateLinkColor)

            // The title comes from the current activity's resources, so it follows that activity's
            // configuration, such as its locale.
            val currentActivity: BasicActivity = Controller.getInstance().currentActivity
            val cropTitle = currentActivity.resources.getString(R.string.ucrop_title)
            options.setToolbarTitle(cropTitle)
            return options
        }
}
