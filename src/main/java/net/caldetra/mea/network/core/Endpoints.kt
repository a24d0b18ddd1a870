/*
 * Collects the host URLs and relative path templates that Retrofit interfaces such as
 * MarketplaceApi use. Braced segments are placeholders matched by the PARAM_ names, and most
 * session-bound paths carry a header-auth segment. setCmsUrl hands a chosen instance URL to
 * InstanceSettings, and nothing in this object reads it back.
 */
package net.caldetra.mea.network.core

import net.caldetra.mea.settings.InstanceSettings

object Endpoints {
    const val BASE_URL = "https://cms.example"

    const val API_URL = "/conference/api"

    // The getters always return the fixed base URL; assigned values are only kept in the backing fields
    var C_BASE_URL: String = BASE_URL
        get() = BASE_URL
    var SERVER_URL: String = BASE_URL + API_URL
        get() = BASE_URL + API_URL

    const val MARKET_BASE_URL = "https://marketplace.example"
    const val DUMMY_BASE_URL = "https://dummy.example"
    const val MARKET_URL = "$MARKET_BASE_URL/api"

    fun setCmsUrl(url: String?) {
        InstanceSettings.setCurrentInstanceUrl(url)
    }

    /**
     * {convention} and {blockId} are filled by path parameters named by PARAM_CONVENTION and
     * PARAM_BLOCK_ID.
     */
    const val DELETE_BOOKING = "booking/{convention}/header-auth/{blockId}"

    const val BOOK_EVENT = "booking/{convention}/header-auth"

    const val AD_TRACKING = "ad-tracking/{convention}/header-auth"

    const val EMAIL = "email"

    const val PASSWORD = "password"

    const val TOKEN_VALIDATION = "token"

    const val EVENT_CODE = "event-code/header-auth"

    /**
     * Same path text as MARKET_VERSION, so which server answers depends only on the base URL it is
     * resolved against.
     */
    const val GLOBAL_VERSION = "version"

    const val MARKET_VERSION = "version"

    const val MARKET_INSTANCES = "instance"

    const val MARKET_REDEEM = "redeem"

    const val CONVENTION_VERSION = "version/{convention}/header-auth"

    const val GLOBAL_CONFIG = "configuration"

    const val CONVENTION_CONFIG = "configuration/{convention}/header-auth"

    const val PERSON = "native-persons/{convention}/header-auth"

    /**
     * Extends PERSON with a {timestamp} segment that is filled through PARAM_TIMESTAMP.
     */
    const val PERSON_TIMESTAMP = "native-persons/{convention}/header-auth/{timestamp}"

    const val CONVENTION = "convention/header-auth"

    const val NOTIFICATION = "notification-center/{convention}/header-auth/android"

    /**
     * Each name must equal the braced text in the templates exactly, so PARAM_QUIZ_ID is "quiz" to
     * match {quiz} in QUIZ.
     */
    const val PARAM_CONVENTION = "convention"
    const val PARAM_TIMESTAMP = "timestamp"
    const val PARAM_TOKEN = "token"
    const val PARAM_WALL_ID = "wallId"
    const val PARAM_EVENT_ID = "eventId"
    const val PARAM_VOTING_ID = "votingId"
    const val PARAM_QUIZ_ID = "quiz"
    const val PARAM_PARTNER_ID = "partnerId"
    const val  PARAM_BLOCK_ID= "blockId"

    /**
     * Same text as the header-auth segment that appears in the session-bound paths.
     */
    const val SESSION_PLACEHOLDER = "header-auth"

    const val RECOVER = "session"

    const val PROFILE_GLOBAL = "me/profile/header-auth"

    const val PROFILE_CONVENTION = "me/profile/header-auth/{convention}"

    const val ACCOUNT_CHANGE = "me/account/header-auth"

    const val REGISTER = "me/register"

    const val DELETE_ACCOUNT = "me/delete-account/header-auth"

    const val LOGIN = "me/login"

    const val LOGOUT = "me/logout/header-auth"

    const val REGISTER_PUSH = "push"

    const val REGISTER_PUSH_SESSION = "push/header-auth"

    /**
     * {token} is filled through PARAM_TOKEN, whereas TOKEN_VALIDATION is a fixed path with no
     * placeholder.
     */
    const val UNREGISTER_PUSH = "push/{token}"

    const val TWO_FACTOR_RESEND = "otp/resend"

    const val TWO_FACTOR_REDEEM = "otp"

    const val TWO_FACTOR = "otp/header-auth"

    const val EVENT_RATING = "eventrating/{convention}/header-auth"

    const val WOI = "wall-of-ideas/{convention}/header-auth/{wallId}"

    /**
     * Unlike most templates, the convention comes after header-auth here, followed by the partner
     * id.
     */
    const val CHAT = "me/messages/header-auth/{convention}/{partnerId}"

    const val SYNC_CHAT = "me/syncchat/header-auth/{convention}"

    const val CHATOVERVIEW = "me/messages/header-auth/{convention}"

    const val USER_DATA = "user-data/{convention}/header-auth"

    const val SCAN_PERSON = "personscan/{convention}/header-auth"

    const val TWITTER = "twitter/{convention}/header-auth"

    const val OFFLINE_DATA = "offline/{convention}/header-auth"

    const val LEADERBOARD = "ranking/{convention}/header-auth"

    const val VOTING = "votings/{convention}/header-auth/{votingId}"

    const val VOTING_FROM_EVENT = "votings/{convention}/header-auth/{votingId}/{eventId}"

    const val VOTING_SEND = "votings/{convention}/header-auth"

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * prefix of the base URL; INFORMATION behaves the same way.
     */
    const val AUTHENTICATE = "/authenticate/request/"

    const val GEOFENCING_TASK = "geofencing/task/{convention}/header-auth"

    const val GEOFENCING_ROLE = "geofencing/role/{convention}/header-auth"

    const val GEOFENCING_EXPORT = "geofencing/export/{convention}/header-auth"

    const val LEAD_CREATE = "lead/create/{convention}/header-auth"

    const val EVENT_QUESTION = "eventquestion/{convention}/header-auth"

    const val LOCATION_VISIT = "location-visit/{convention}/header-auth"

    const val QUIZ = "quiz/{convention}/header-auth/{quiz}"

    const val WEATHER = "weather/{convention}/header-auth"

    const val BEACON_TRACKING = "beacontracking/{convention}/header-auth"

    const val INFORMATION = "/mea/information"

    const val FORGOT_USERNAME = "forget-username"
}
