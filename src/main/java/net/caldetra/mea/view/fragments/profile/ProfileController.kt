/*
 * Loads and saves the signed-in user's profile, either globally or for the current convention,
 * through PCall network calls, and mirrors each successful response into the local database and
 * the user session. The public fetch and save methods build and enqueue a call, then hand the
 * result to the private onFetchSuccess or onSaveSuccess to persist it. The caller learns the
 * outcome only through the success and error callbacks. The current convention id is read from
 * GlobalPreferences both when a request is built and again when the result is stored, so it should
 * not change while a call is running.
 */
package net.caldetra.mea.view.fragments.profile

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.model.refac.profile.ProfileResponse
import net.caldetra.mea.model.refac.profile.ProfileUpdate
import net.caldetra.mea.model.refac.profile.dummy
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.MainMenuFragment

object ProfileController {

    /**
     * Stores the result with no convention id, so only the person's global meta fields are
     * replaced before successHandler runs. Server errors report tryAgainSuggested as false, a
     * missing connection reports (0, null, true), and any other execution error reaches no
     * handler.
     */
    fun fetchGlobalProfile(successHandler: () -> Unit, errorHandler: ((value: Int?, error: PError?, tryAgainSuggested: Boolean) -> Unit)?) {

        val call: PCall<Profile> = PCall(NetworkController.api.fetchGlobalProfile())

        call.onSuccess { _, data ->
            onFetchSuccess(data, null)

            successHandler()
        }

        call.onError { value, error, _ ->
            errorHandler?.invoke(value, error, false)
        }

        call.onExecutionError { error ->
            when(error){

                eExecutionError.NO_INTERNET -> {
                    errorHandler?.invoke(0, null, true)
                }

                else -> ""
            }
        }

        call.enqueue()
    }


    /**
     * Both branches start from the same global request; the convention branch adds its
     * convention-only fields to that request and sends it to the convention endpoint instead.
     */
    fun saveProfile(isConventionContext: Boolean, profile: Profile, successHandler: () -> Unit, errorHandler: (value: Int?, error: PError?, tryAgainSuggested: Boolean) -> Unit){

        val request = generateGlobalRequest(profile)

        val call : PCall<ProfileResponse> = if(isConventionContext) {
            // The stored convention string is parsed here, so a value that is not a number throws
            // before any call is made.
            val conventionId: Long = GlobalPreferences.getInstance().currentConventionString.toLong()
            val conventionRequest: ProfileUpdate = generateConventionRequest(profile, request)

            PCall(NetworkController.api.updateConventionProfile(conventionRequest, conventionId))

        } else {
            PCall(NetworkController.api.updateGlobalProfile(request))
        }

        // The response is written to the database in this step, before successHandler runs in
        // onSuccess.
        call.onPreSuccess { _, data ->
            onSaveSuccess(data, isConventionContext)

            data
        }

        call.onSuccess { _, data ->
            successHandler()
        }

        call.onError { value, error, _ ->
            errorHandler(value, error, false)
        }
        
        call.onExecutionError { error -> 
            when(error){

                eExecutionError.NO_INTERNET -> {
                    errorHandler(0, null, true)
                }

                else -> errorHandler(null, null, false)
            }
        }

        call.enqueue()
    }

    /**
     * If no current convention is set, nothing is enqueued and neither handler is called.
     * loadingType is passed through to the call.
     */
    fun fetchConventionProfile(successHandler: () -> Unit, errorHandler: ((value: Int?, error: PError?, tryAgainSuggested: Boolean) -> Unit)?, loadingType: eLoadingType = eLoadingType.VIEW){

        val conventionId = GlobalPreferences.getInstance().currentConventionLong

        if(conventionId != null) {

            val call = PCall(NetworkController.api.fetchConventionProfile(conventionId))
            call.loadingType = loadingType

            call.onPreSuccess { _, data ->
                onFetchSuccess(data, conventionId)

                null
            }

            call.onSuccess { _, _ ->
                successHandler()
            }

            call.onError { value, error, _ ->
                errorHandler?.invoke(value, error, false)
            }

            call.onExecutionError { error ->
                when (error) {
                    eExecutionError.NO_INTERNET -> {
                        errorHandler?.invoke(0, null, true)
                    }

                    else -> ""
                }
            }

            call.enqueue()
        }
    }

    /**
     * Deletes the person's stored meta fields and then inserts the fetched ones, so fields the
     * server no longer returns do not survive; insertOrReplace alone would keep them.
     */
    private fun onFetchSuccess(data: Profile, conventionId: Long?){
        data.mapToDb()

        //delete old convention specific data
        if(conventionId != null){
            // The filter uses the convention string from preferences, not the conventionId
            // argument, so both must name the same convention.
            DatabaseController.getDaoSession().personMetaFieldsDao
                    .queryBuilder()
                    .where(PersonMetaFieldsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString), PersonMetaFieldsDao.Properties.Person_id.eq(data.personId))
                    .buildDelete().executeDeleteWithoutDetachingEntities()
        }

        DatabaseController.getDaoSession().personMetaFieldsDao
                .queryBuilder()
                .where(PersonMetaFieldsDao.Properties.Convention_id.isNull, PersonMetaFieldsDao.Properties.Person_id.eq(data.personId))
                .buildDelete().executeDeleteWithoutDetachingEntities()

        DatabaseController.getDaoSession().personMetaFieldsDao.insertOrReplaceInTx(ArrayList(data.meta))

        // Logs in again with the existing session identifier so the cached user profile matches
        // the fetched data.
        UserManager.login(UserPreferences.getSessionIdentifier(), data)

        if(conventionId != null) {

            ConventionQueries.getInstance().updateConventionProfileOptionalSettings(data)

            // The menu is refreshed only when its fragment exists and its menu has been built.
            if (MainMenuFragment.isMainMenuFragmentInitialized() && MainMenuFragment.checkMenuCreated()) {
                MainMenuFragment.getInstance().updateProfileInformation()
            }
        }

    }

    /**
     * Copies the saved profile into the stored person row, refreshes convention and meta tables,
     * then updates the session and matchmaking.
     */
    private fun onSaveSuccess(data: ProfileResponse, isConventionContext: Boolean) {
        val daoSession = DatabaseController.getDaoSession()

        data.mapToDb()

        val profile = data.profile
        val mainProfile = DatabaseController.getDaoSession().personDao.load(profile?.personId)

        if(mainProfile != null) {
            if(profile != null) {
                mainProfile.email = profile.email

                mainProfile.title = profile.title
                mainProfile.fotoPath = profile.fotoPath
                mainProfile.thumbnailPath = profile.thumbnailPath
                mainProfile.firstname = profile.firstname
                mainProfile.lastname = profile.lastname

                // The sort keys are derived with Utils.replaceNameForSorting from firstName and
                // lastName, which are separate properties from the firstname and lastname copied
                // above.
                mainProfile.comperatorFirstname = Utils.replaceNameForSorting(profile.firstName)
                mainProfile.comperatorLastname = Utils.replaceNameForSorting(profile.lastName)
            }

            daoSession.personDao.update(mainProfile)
        }

        if(isConventionContext){

            // The convention profile key is the convention string followed by the profile id; for
            // example, convention "12" and profile id 345 give "12345".
            data.profile!!.userProfile!!.id = GlobalPreferences.getInstance().currentConventionString + profile!!.id
            data.profile!!.userProfile!!.person_id = profile.id
            data.profile!!.userProfile!!.convention_id = GlobalPreferences.getInstance().currentConventionLong

            daoSession.conventionProfileDao.insertOrReplace(data.profile!!.userProfile)

            //Delete old convention specific data
            daoSession.personMetaFieldsDao
                    .queryBuilder()
                    .where(PersonMetaFieldsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString), PersonMetaFieldsDao.Properties.Person_id.eq(profile.id))
                    .buildDelete().executeDeleteWithoutDetachingEntities()
        }

        //Delete old global data
        daoSession.personMetaFieldsDao
                .queryBuilder()
                .where(PersonMetaFieldsDao.Properties.Convention_id.isNull, PersonMetaFieldsDao.Properties.Person_id.eq(profile!!.id))
                .buildDelete().executeDeleteWithoutDetachingEntities()

        daoSession.personMetaFieldsDao.insertOrReplaceInTx(ArrayList(data.profile!!.meta))

        // On a first save without a session, the response identifier becomes the session and the
        // refresh token is stored, so the token must be present. When a session already exists,
        // its identifier is kept.
        if(!UserManager.isLoggedIn()) {
            UserManager.login(data.identifier, data.profile!!)

            UserPreferences.setStayLogged(true)
            UserPreferences.setRefreshToken(data.refreshToken!!)
        } else {
            //Keep the current session identifier and update the stored profile data
            data.identifier = UserPreferences.getSessionIdentifier()
            UserManager.updateProfileData(data.profile!!)
        }

        // Matchmaking data is recomputed after the profile and its tags have been stored.
        PersonQueries().updateMatchmaking()

    }

    /**
     * Copies the editable profile fields into a new ProfileUpdate, and converts each meta entry
     * through dummy.
     */
    private fun generateGlobalRequest(profile: Profile) : ProfileUpdate {

        val request = ProfileUpdate()

        if(profile.personEmail != null) {
            if(profile.personEmail!!.contains(";")){
                val old = profile.personEmail!!.split(";")
                request.email = old[0]
                request.token = old[1]
            } else {
                request.email = profile.personEmail
            }
        }

        request.username = profile.username
        request.title = profile.personTitle
        request.lastName = profile.lastName
        request.firstName = profile.firstName
        request.password = profile.password
        request.passwordConfirm = profile.passwordConfirm
        request.photo = profile.photo
        request.meta = profile.meta.map { it.dummy }

        return request
    }

    /**
     * Changes and returns the same object it is given, so the global request passed in carries
     * these fields too. The email flag, chat and tag fields are set only when that feature is
     * enabled for the convention, and visible is always set.
     */
    private fun generateConventionRequest(profile: Profile, globalProfile: ProfileUpdate): ProfileUpdate{
        val ret = globalProfile

        GlobalPreferences.getInstance().apply {
            if(userProfileEmailEnabled) {
                ret.emailFlag = profile.emailFlag
            }

            if(chatEnabled) {
                ret.chat = profile.chat
            }

            if(matchmakingEnabled) {
                ret.hasTags = profile.getHasTags(true)
                ret.searchTags = profile.searchTags
            }

            ret.visible = profile.visible
        }

        return ret
    }
}
