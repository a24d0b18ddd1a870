/*
 * Holds, in one shared object, the field definitions, option lists and stored values that a
 * dynamic profile form needs for the current convention. Callers set personId, isPublicAccess,
 * isSetup and isPrivateAndSystem first, then call loadData. loadData picks a field query, reshapes
 * a leading login field, and fetches person data when personId has content. getSystemFieldValue
 * reads values copied from the user profile. resetDynamicProfileData returns every flag and cached
 * value to its initial state, so each load otherwise overwrites the data left by the one before.
 */
package net.caldetra.mea.model.dataStructures

import java.util.ArrayList
import java.util.HashMap
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.model.greenDao.ConventionProfile
import net.caldetra.mea.model.greenDao.MetaFieldOptions
import net.caldetra.mea.model.greenDao.MetaFields
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils

object DynamicProfileData {

    private val TAG = DynamicProfileData::class.java.simpleName

    /**
     * Ordered field definitions; loadData may remove or insert entries at index 0, so the first
     * entry is not always what the query returned.
     */
    var metaFields: ArrayList<MetaFields>? = null
    /**
     * Replaced by an empty map in loadData when personId has no content.
     */
    var personMetaFields: HashMap<Long, PersonMetaFields>? = null
    var metaOptions: HashMap<Long, List<MetaFieldOptions>>? = null
    /**
     * Built only when a user is logged in, userProfile is set and personId has content; keys are
     * the personKey names written in generateTempPersonSystemField.
     */
    var tempPersonSystemFields: HashMap<String, String?>? = null

    var person: Person? = null
    private var conventionProfile: ConventionProfile? = null
    var userProfile: Profile? = null


    var personId: String
    var isPublicAccess = false
    var isSetup = false
    var isPrivateAndSystem = false


    init {
        personId = ""
    }

    /**
     * userProfile is assigned before generateTempPersonSystemField runs because that method reads
     * it; under public access userProfile keeps whatever value it already had.
     */
    fun loadData() {
        Log.e(TAG, "Load Data")

        if (!isPublicAccess) {
            userProfile =
                    if (UserPreferences.profile == null) {
                        Log.w(TAG, "create userprofile temp")
                        Profile()
                    } else {
                        UserPreferences.profile
                    }
        }

        // System field values are copied only when editing an existing person.
        if (Utils.hasContent(personId)) {
            generateTempPersonSystemField()
        }

        // Private-and-system mode uses its own query, which takes isSetup, and then adjusts the
        // login field; other modes take the list as the query returns it.
        if (isPrivateAndSystem) {
            metaFields = MetaQueries.getInstance().getPrivateAndMetaFields(
                    GlobalPreferences.getInstance()!!.currentConventionString,
                    this.isSetup
            ) as ArrayList<MetaFields>?
            // once the login field has been removed, the setup login fields are not added
            var loginRemoved = false
            // A logged-in user whose profile has a providerId loses the leading login field, which
            // also skips the setup expansion below.
            if (UserManager.isLoggedIn() && UserPreferences.profile!!.providerId != null) {
                if (metaFields != null && metaFields!!.isNotEmpty()) {
                    if (metaFields!![0].type == "login") {
                        metaFields!!.removeAt(0)
                        loginRemoved = true
                    }
                }
            }

            // Each add(0, …) prepends, so [login, A] becomes [divider, login_username, login, A]
            // and the divider ends up first.
            if (isSetup && !loginRemoved) {
                if (metaFields != null && metaFields!!.isNotEmpty()) { //Check if has elements
                    if (metaFields!![0].type == "login") {
                        val loginMetaFields = metaFields!![0]

                        val field = MetaFields(loginMetaFields.id)
                        field.visibility = loginMetaFields.visibility
                        field.type = "login_username"
                        field.position = loginMetaFields.position
                        field.readOnly = loginMetaFields.readOnly
                        field.required = loginMetaFields.required
                        field.isSystemField = loginMetaFields.isSystemField
                        field.fieldRegex = loginMetaFields.fieldRegex
                        field.personKey = loginMetaFields.personKey
                        field.options = loginMetaFields.options
                        field.fieldName = loginMetaFields.fieldName
                        field.visible = loginMetaFields.visible
                        // Overrides the personKey copied above, so this field reads and writes
                        // "username".
                        field.personKey = "username"

                        // The divider has no id and only borrows the login field's name.
                        val divider = MetaFields()
                        divider.fieldName = loginMetaFields.fieldName
                        divider.type = "divider"

                        metaFields!!.add(0, field)
                        metaFields!!.add(0, divider)
                    }
                }
            }
        } else {
            metaFields = MetaQueries.getInstance().getMetaFields(isPublicAccess, GlobalPreferences.getInstance()!!.currentConventionString) as ArrayList<MetaFields>?
        }


        if (Utils.hasContent(personId)) {
            person = PersonQueries().getPersonById(personId, GlobalPreferences.getInstance()!!.currentConventionString, true, true)
            personMetaFields = MetaQueries.getInstance().getPersonMetaFields(personId, GlobalPreferences.getInstance()!!.currentConventionString)
            conventionProfile = ConventionQueries.getInstance().getConventionProfile(personId, GlobalPreferences.getInstance()!!.currentConventionString)
        } else {
            // Gives callers an empty map instead of null; person and conventionProfile keep their
            // previous values here.
            personMetaFields = HashMap()
        }
        // Options are loaded for every mode, with or without a person.
        metaOptions = MetaQueries.getInstance().getMetaFieldOptions(GlobalPreferences.getInstance()!!.currentConventionString)

        Log.d(TAG, "data loaded")
    }

    /**
     * Returns an empty string when the map was never built, for example when no user was logged in
     * during loadData.
     */
    fun getSystemFieldValue(personKey: String): String {
        return if (tempPersonSystemFields == null) {
            ""
        } else {
            tempPersonSystemFields!![personKey].toString()
        }
    }


    /**
     * Leaves the object as it was at start, with personId empty and all flags false.
     */
    fun resetDynamicProfileData() {
        this.personId = ""
        this.isPublicAccess = false
        this.isSetup = false
        this.isPrivateAndSystem = false
        this.metaFields = null
        this.personMetaFields = null
        this.metaOptions = null
        this.tempPersonSystemFields = null
        this.userProfile = null
        this.person = null
        this.conventionProfile = null
    }

    /**
     * Leaves tempPersonSystemFields untouched when the user is not logged in or userProfile is
     * null. The email becomes "" when it has no content; the other values are copied as they are.
     */
    private fun generateTempPersonSystemField() {
        if (UserManager.isLoggedIn() && userProfile != null) {
            tempPersonSystemFields = HashMap()
            tempPersonSystemFields!!["person_title"] = userProfile!!.personTitle
            tempPersonSystemFields!!["person_firstname"] = userProfile!!.firstName
            tempPersonSystemFields!!["person_lastname"] = userProfile!!.lastName
            tempPersonSystemFields!!["person_email"] =
                    if (Utils.hasContent(userProfile!!.personEmail))
                        userProfile!!.personEmail
                    else {
                        ""
                    }
            tempPersonSystemFields!!["username"] = userProfile!!.username
            tempPersonSystemFields!!["person_photo"] = userProfile!!.photo
        }
    }
}
