/*
 * Stores per-user login and profile state in a SharedPreferences file named after the current user
 * id, and that id is itself kept in a shared "userManagerPreferences" file. The singleton's init
 * opens the last recorded user's file, or the "standardUser" file when none is recorded, so every
 * accessor relies on mCurrentUserPreferences having been set by initUserPreferences. The refresh
 * token and session identifier are encrypted either through KeyStoreHelper or with a per-file AES
 * key. Each read and write picks the method from the global isKeystoreEnabled flag, so the flag
 * must not change between storing and reading unless switchToKeyStore re-encrypts the values.
 * Profile data is serialised to a string, and a legacy login entry is migrated into it when the
 * profile is read.
 */
package net.caldetra.mea.user

import android.content.Context
import android.content.SharedPreferences
import com.joshdholtz.sentry.Sentry
import net.caldetra.mea.Main
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.database.customQueries.UserQueries
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.model.refac.profile.ProfileResponse
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.AESEncryption
import net.caldetra.mea.util.KeyStoreHelper
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils

object UserPreferences {

    private val TAG = UserPreferences::class.java.simpleName

    /**
     * Plaintext session cache used only on the keystore path; an empty string means nothing is
     * cached.
     */
    private var mDecryptedRuntimeSession: String = ""

    @Deprecated("Deprecated since 2.36")
    private val LOGIN_DATA = "loginData"
    private val PROFILE = "profileData"
    private val STAY_LOGGED = "stayLogged"
    private val USER_KEY = "user_key"
    private val USER_REFRESHTOKEN = "refreshToken"
    private val SESSION_IDENTIFIER = "sessionIdentifier"

    private val PREFS = "userManagerPreferences"

    private val CURRENT_USER = "currentUser"
    private val AGENDA_DAY = "agendaDayLong"


    @Deprecated("Deprecated since 2.29")
    private var USER_EMAIL = "userEmail"

    @Deprecated("Deprecated since 2.29")
    private var USER_PASSWORD = "userPassword"

    /**
     * Set by initUserPreferences, which init always calls, so it is assigned before any other
     * member is used.
     */
    private lateinit var mCurrentUserPreferences: SharedPreferences

    init {
        val standardUserId = "standardUser"
        val currentUserId = currentUserId

        if (currentUserId == "") {
            initUserPreferences(standardUserId)
        } else {
            initUserPreferences(currentUserId)
        }

        USER_EMAIL = "userEmail"
        USER_PASSWORD = "userPassword"
    }

    /**
     * Switches to the given user's file, records it as current, drops the cached session and makes
     * sure a per-file AES key exists. A key is created only when the file has none, so an existing
     * user can still decode values stored earlier.
     */
    fun initUserPreferences(userID: String) {
        mCurrentUserPreferences = Controller.getInstance().currentApplication.getSharedPreferences(userID, Context.MODE_PRIVATE)
        setCurrentUserId(userID)
        mDecryptedRuntimeSession = ""
        if (mCurrentUserPreferences.getString(USER_KEY, "") == "") {
            val userKey = AESEncryption.getInstance().generateAESKey()
            mCurrentUserPreferences.edit().putString(USER_KEY, userKey).apply()
        }
    }

    /**
     * Deletes stored data through database queries when a database handle is open; otherwise it
     * resets the global sync markers and deletes the database file directly.
     */
    fun clearUser() {
        Log.e(TAG, "clearUser")
        Sentry.addBreadcrumb("User", " clear user data")

        //Delete Data
        if (AppSettings.db !== null) {
            UserQueries.getInstance().deleteAllUserData()
        } else {
            GlobalPreferences.getInstance().resetAllVersions()
            GlobalPreferences.getInstance().resetAllNotificationTimestamps()
            GlobalPreferences.getInstance().resetUserDataSync()

            val db = Main.getContext().getDatabasePath("mea-cipher-db")

            if (db.exists()) {
                Log.d(TAG, "-> Deleting Database")
                db.delete()
            }
        }

        //Delete Login Data
        val editor1 = mCurrentUserPreferences.edit()
        editor1.clear()
        editor1.apply()

        initUserPreferences("standardUser")
        // This clear also removes the user key that the preceding initUserPreferences call may
        // have just written.
        val editor2 = mCurrentUserPreferences.edit()
        editor2.clear()
        editor2.apply()
    }

    fun setRefreshToken(refreshToken: String) {
        val encryptedString: String

        // The branch must match the one used when the value is read back; a keystore-encrypted
        // token cannot be decoded with the AES user key, and the reverse also holds.
        if (GlobalPreferences.getInstance().isKeystoreEnabled) {
            encryptedString = KeyStoreHelper.encryptString(refreshToken)
        } else {
            val userKey = mCurrentUserPreferences.getString(USER_KEY, "")

            encryptedString = AESEncryption.getInstance().encodeString(refreshToken, userKey)
        }

        mCurrentUserPreferences.edit().putString(USER_REFRESHTOKEN, encryptedString).apply()
    }

    /**
     * Returns "" when no token is stored, without calling either decrypter.
     */
    fun getRefreshToken(): String {
        val encryptedRefreshToken = mCurrentUserPreferences.getString(USER_REFRESHTOKEN, "")
        if (GlobalPreferences.getInstance().isKeystoreEnabled) {
            var refreshToken = ""
            if (encryptedRefreshToken != "") {
                refreshToken = KeyStoreHelper.decryptString(encryptedRefreshToken)
            }

            return refreshToken
        } else {
            val userKey = mCurrentUserPreferences.getString(USER_KEY, "")
            var decryptedRefreshToken = ""

            if (encryptedRefreshToken != "") {
                decryptedRefreshToken = AESEncryption.getInstance().decodeString(encryptedRefreshToken, userKey)
            }
            return decryptedRefreshToken
        }
    }

    //region Authentication

    fun setSessionIdentifier(identifier: String?) {
        // The non-null assertion throws on null before anything is cached or written.
        mDecryptedRuntimeSession = identifier!!

        val encryptedString: String
        if (GlobalPreferences.getInstance().isKeystoreEnabled) {
            encryptedString = KeyStoreHelper.encryptString(identifier)
        } else {
            val userKey = mCurrentUserPreferences.getString(USER_KEY, "")
            encryptedString = AESEncryption.getInstance().encodeString(identifier, userKey)
        }

        mCurrentUserPreferences.edit().putString(SESSION_IDENTIFIER, encryptedString).apply()
    }

    fun getSessionIdentifier(): String {
        val encryptedRuntimeSession = mCurrentUserPreferences.getString(SESSION_IDENTIFIER, "")

        if (GlobalPreferences.getInstance().isKeystoreEnabled) {
            // The decrypted identifier is cached for the runtime of the app
            var sessionIdentifier = ""
            if (encryptedRuntimeSession != "") {
                // Only the first keystore read decrypts; later reads return the cached value until
                // setSessionIdentifier replaces it. The cache is cleared by initUserPreferences
                // when the user file changes.
                if (mDecryptedRuntimeSession == "") {
                    mDecryptedRuntimeSession = KeyStoreHelper.decryptString(encryptedRuntimeSession)
                }
                sessionIdentifier = mDecryptedRuntimeSession
            }

            return sessionIdentifier
        } else {
            // Unlike the keystore path, this path decodes on every call and never reads or fills
            // the cache.
            val userKey = mCurrentUserPreferences.getString(USER_KEY, "")
            var decryptedSession = ""

            if (encryptedRuntimeSession != "") {
                decryptedSession = AESEncryption.getInstance().decodeString(encryptedRuntimeSession, userKey)
            }
            return decryptedSession
        }
    }

    fun getStayLogged(): Boolean {
        return mCurrentUserPreferences.getBoolean(STAY_LOGGED, false)
    }

    fun setStayLogged(stayLogged: Boolean) {
        mCurrentUserPreferences.edit().putBoolean(STAY_LOGGED, stayLogged).apply()
    }

    //endregion

    var profile: Profile?
    get() {
        if (mCurrentUserPreferences.contains(LOGIN_DATA)) {
            migrateLoginDataToProfileData()
        }

        val profileDataSerialised = mCurrentUserPreferences.getString(PROFILE, "")

        return if (profileDataSerialised != "") {
            Utils.deSerialiseFromString<Profile>(profileDataSerialised) as Profile
        } else {
            null
        }
    }

    set(profileData) {
        // apply writes to disk asynchronously, but the in-memory preferences return the new value
        // to later reads at once.
        mCurrentUserPreferences.edit().putString(PROFILE, Utils.serialiseToString(profileData)).apply()
    }

    /**
     * Keyed per convention: with a convention string of "12" the key is "agendaDayLong12", and -1
     * means no day was saved for that convention.
     */
    val agendaDay: Long
        get() {
            return mCurrentUserPreferences.getLong(AGENDA_DAY + GlobalPreferences.getInstance().currentConventionString,
                    -1)
        }

    fun setAgendaDay(dayID: Long) {
        mCurrentUserPreferences.edit().putLong(AGENDA_DAY + GlobalPreferences.getInstance().currentConventionString, dayID).apply()
    }

    /**
     * Returns "" when no user has been recorded, which init treats as the standard user.
     */
    val currentUserId: String
        get() = Controller.getInstance().currentApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CURRENT_USER, "")!!

    private fun setCurrentUserId(id: String) {
        Controller.getInstance().currentApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(CURRENT_USER, id).apply()
    }

    /**
     * Reads both secrets while the flag is false so they are AES-decoded, then sets the flag and
     * rewrites them through the keystore. The order matters because each getter and setter checks
     * the flag. An empty refresh token is not rewritten, but the session is rewritten even when it
     * is empty. The legacy email and password entries are removed afterwards.
     */
    fun switchToKeyStore() {
        GlobalPreferences.getInstance().isKeystoreEnabled = false
        val session = getSessionIdentifier()
        val refreshToken = getRefreshToken()

        GlobalPreferences.getInstance().isKeystoreEnabled = true

        setSessionIdentifier(session)
        if (refreshToken != "") {
            setRefreshToken(refreshToken)
        }

        mCurrentUserPreferences.edit().remove(USER_EMAIL).apply()
        mCurrentUserPreferences.edit().remove(USER_PASSWORD).apply()
    }

    /**
     * Converts a stored serialised ProfileResponse into the profile entry through the profile
     * setter, then removes the old key so the migration runs only once. An empty entry is left in
     * place and is checked again on each read.
     */
    private fun migrateLoginDataToProfileData() {
        val loginDataSerialised = mCurrentUserPreferences.getString(LOGIN_DATA, "")

        if (!loginDataSerialised.isNullOrEmpty()) {
            val profileResponse = Utils.deSerialiseFromString<ProfileResponse>(mCurrentUserPreferences.getString(LOGIN_DATA, "")) as ProfileResponse
            val profile = profileResponse.profile

            // The non-null assertion throws if the legacy response has no profile, and the old
            // entry then stays in place.
            this.profile = profile!!

            mCurrentUserPreferences.edit().remove(LOGIN_DATA).apply()
        }
    }
}
