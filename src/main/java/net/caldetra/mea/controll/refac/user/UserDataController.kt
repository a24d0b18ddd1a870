/*
 * Keeps the signed-in user's data for one convention in step with the server: planner blocks,
 * ratings, appointments, favourites, read news, notes and reminders go both ways, while quiz
 * results, bookings and location visits only come back from the server. syncUserData is the entry
 * point. Under a lock on this object it builds a delta with generateUserDataUpdate, which also
 * sets needUpdate, and then either sends that delta or fetches the server's state. Both network
 * paths import the response with importUserDataObjects, which writes it to the local database and
 * stores its timestamp, and then notify every registered listener.
 */
package net.caldetra.mea.controll.refac.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.database.customQueries.EventRatingQueries
import net.caldetra.mea.database.customQueries.ExhibitorQueries
import net.caldetra.mea.database.customQueries.LocationsQueries
import net.caldetra.mea.database.customQueries.NewsQueries
import net.caldetra.mea.database.customQueries.NoteQueries
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.database.customQueries.QuizQueries
import net.caldetra.mea.database.customQueries.ReminderQueries
import net.caldetra.mea.database.customQueries.UserQueries
import net.caldetra.mea.model.greenDao.CustomEvent
import net.caldetra.mea.model.greenDao.EventRating
import net.caldetra.mea.model.greenDao.Note
import net.caldetra.mea.model.greenDao.Quiz
import net.caldetra.mea.model.greenDao.Reminder
import net.caldetra.mea.model.refac.userdata.fetch.UserDataRatings
import net.caldetra.mea.model.refac.userdata.fetch.UserDataResponse
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdate
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdateAppointments
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdateBlocks
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdateExhibitorFavorites
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdateNotes
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdatePersonFavorites
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdateReminders
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Log

object UserDataController{
    /**
     * Set only by generateUserDataUpdate: it is reset to false at the start and set to true if any
     * category of the delta has entries. syncUserData reads it in the same locked block as the
     * delta is built, so another sync cannot reset it in between.
     */
    internal var needUpdate = false
    /**
     * Listeners are kept in a copy-on-write list, so notifications iterate a stable snapshot.
     * Notifications run on whatever thread the network callback uses.
     */
    private val userDataListeners: MutableList<UserDataListener> = CopyOnWriteArrayList()


    /**
     * Imports the response before the caller's handler runs, and notifies listeners last. This is
     * the reverse of the handler and notify order in sendUserData. On failure only the HTTP status
     * reaches the caller, and nothing is imported.
     */
    fun fetchUserData(conventionId: String, successHandler: (UserDataResponse) -> Unit, errorHandler: (Int) -> Unit) {
        PCall(NetworkController.api.fetchUserData(conventionId)).apply {
            loadingType = eLoadingType.NOTIFICATION
            onSuccess { _, result ->
                importUserDataObjects(result)
                successHandler(result)
                notifyUserDataListeners()
            }

            onError { httpStatus, _, _ ->
                errorHandler(httpStatus)
            }
        }.enqueue()
    }

    /**
     * On success the response is imported first, then listeners are notified and the caller's
     * handler runs.
     */
    fun sendUserData(conventionId: String, userdata: UserDataUpdate, successHandler: (UserDataResponse) -> Unit, errorHandler: (Int) -> Unit) {

        PCall(NetworkController.api.sendUserData(conventionId, userdata)).apply {
            loadingType = eLoadingType.NOTIFICATION
            onSuccess { _, result ->
                importUserDataObjects(result)
                notifyUserDataListeners()
                successHandler(result)
            }

            onError { httpStatus, _, _ ->
                errorHandler(httpStatus)
            }
        }.enqueue()
    }

    /**
     * Uses the convention currently selected in GlobalPreferences. An empty value makes the
     * overload below abort.
     */
    fun syncUserData(){
        syncUserData(GlobalPreferences.getInstance().getCurrentConventionString())
    }

    /**
     * Returns without any network call if no convention is given or no user is logged in, so
     * neither handler nor listener is ever invoked in that case.
     */
    fun syncUserData(conventionId: String){
        if (conventionId.isEmpty() || !UserManager.isLoggedIn()){
            Log.e("UserDataController", "no convention context or valid user - abort user data sync")
            return
        }

        // The delta is built on the IO dispatcher because it reads many local query results. The
        // network call itself is queued through PCall after the lock is released.
        GlobalScope.launch(Dispatchers.IO) {
            val (updateData, sendUpdate) = synchronized(UserDataController) {
                generateUserDataUpdate() to needUpdate
            }
            // generateUserDataUpdate above sets needUpdate for this sync: local changes are sent,
            // otherwise the server's data is fetched.
            if(sendUpdate){
                // Both handlers are empty here. A successful sync is still imported and still
                // reaches the listeners, because that happens inside sendUserData and
                // fetchUserData.
                sendUserData(conventionId,
                    updateData,
                    successHandler = {/* nothing to do */},
                    errorHandler = {/* nothing to do */}
                )
            }else{
                fetchUserData(conventionId,
                    successHandler = {/* nothing to do */},
                    errorHandler = {/* nothing to do */}
                )
            }

        }
    }


    /**
     * Turns the server response into entity objects for each category, hands them to the matching
     * query classes, and records the response's Unix timestamp for the convention. Every entity is
     * stamped with the response's conventionId rather than the locally selected one. If a query
     * call throws, the timestamp write at the end is not reached.
     */
    internal fun importUserDataObjects(userDataUpdatePackage: UserDataResponse){
        // The response carries the timestamp as a number that is widened to Long here. It is only
        // used in the final preferences write.
        val currentTimestamp = userDataUpdatePackage.unixTimestamp.toLong()
        val personId = userDataUpdatePackage.personId
        val conventionId = userDataUpdatePackage.conventionId

        // Notes are rebuilt from eventId, text and modified timestamp only. Matching them against
        // existing rows is left to NoteQueries.updateMyNotes.
        val newNotes = mutableListOf<Note>()
        userDataUpdatePackage.userData.notes.forEach { n ->
            val note = Note()
            note.event_id = n.eventId
            note.convention_id = conventionId
            note.modifiedUnixTS = n.modifiedTimestamp
            note.text = n.text
            newNotes.add(note)
        }


        // Each reminder keeps the server's reminderId as its key. Exactly one of blockId or
        // individualAppointmentsId is normally set, mirroring how generateUserDataUpdate sends
        // them.
        val remindersList = mutableListOf<Reminder>()
        userDataUpdatePackage.userData.reminders.forEach {r ->
            val reminder = Reminder(r.reminderId)
            reminder.block_id = r.blockId
            reminder.customEvent_id = r.individualAppointmentsId
            reminder.remindSpan    = r.remindSpan

            reminder.convention_id = conventionId
            reminder.person_id = personId
            // Imported reminders are stored with deleted and needSync both false.
            reminder.deleted = false
            reminder.needSync = false

            remindersList.add(reminder)
        }


        // Each quiz's results collapse into a comma-separated list of the per-answer correct
        // flags. For example, results true, false, true become "true,false,true" after the
        // trailing comma is cut off. A quiz with no results stores an empty string.
        val quizList = mutableListOf<Quiz>()
        userDataUpdatePackage.userData.quiz.forEach{
            var quizAnswerString = ""

            val quizId = it.quizId
            val finished = it.finished

            it.results.forEach {
                quizAnswerString += it.answer.correct.toString() + ","
            }
            if (quizAnswerString.length > 0) {
                quizAnswerString = quizAnswerString.substring(0, quizAnswerString.length - 1)
            }

            val quiz = Quiz(quizId)
            quiz.convention_id = conventionId
            quiz.finished = finished
            quiz.userdata = quizAnswerString
            quizList.add(quiz)
        }

        // Server appointments become CustomEvent rows keyed by appointmentId. Start and end are
        // copied as they come, with no fallback for a missing end.
        val customEventList = mutableListOf<CustomEvent>()
        userDataUpdatePackage.userData.appointments.forEach {app ->
            val customEvent = CustomEvent(app.appointmentId)
            customEvent.dayId = app.dayId
            customEvent.title = app.title
            customEvent.description = app.text

            customEvent.start = app.start
            customEvent.end = app.end

            customEvent.modifiedUnixTs = app.modifiedTimestamp
            customEvent.convention_id = conventionId

            customEventList.add(customEvent)
        }

        // Ratings are tagged with the response's personId as userId so they belong to the synced
        // user.
        val eventRatingList = mutableListOf<EventRating>()
        userDataUpdatePackage.userData.ratings.forEach {rating ->
            val eventRating = EventRating()

            eventRating.eventId = rating.eventId
            eventRating.rate = rating.rating
            eventRating.convention_id = conventionId
            eventRating.userId = personId
            eventRatingList.add(eventRating)
        }


        // Handle points
        if(GlobalPreferences.getInstance().isRankingEnabled() &&  userDataUpdatePackage.rankingProfile.firstGamificationPoints != null){
            // Points are handed on only when ranking is enabled in preferences and the profile has
            // firstGamificationPoints set. Otherwise the ranking profile is ignored.
            GamificationController.handleRankingProfile(userDataUpdatePackage.rankingProfile)
        }

        // import this stuff into db:
        val personQueries = PersonQueries()
        val userQueries = UserQueries.getInstance()
        val exhibitorQueries = ExhibitorQueries.getsInstance()
        val newsQueries = NewsQueries.getInstance()
        val noteQueries = NoteQueries.getInstance()
        val reminderQueries = ReminderQueries.getInstance()
        val locationVisitQueries = LocationsQueries.getInstance()

        // Blocks, exhibitor favourites, read news, notes, location visits, custom events and
        // bookings are scoped by conventionId. Person favourites, reminders, quiz data and ratings
        // are passed without it and rely on fields set on the objects.
        userQueries.updateMyPlanner(userDataUpdatePackage.userData.blocks, conventionId)
        exhibitorQueries.updateMyExhibitor(userDataUpdatePackage.userData.exhibitorFavorites, conventionId)
        newsQueries.markNewsAsRead(userDataUpdatePackage.userData.newsRead, conventionId)
        personQueries.updateMyPersonFavs(userDataUpdatePackage.userData.personFavorites)

        noteQueries.updateMyNotes(newNotes, conventionId)
        reminderQueries.importRemindersFromUserSync(remindersList)
        locationVisitQueries.updateMyLocationVisits(userDataUpdatePackage.userData.locationVisits, conventionId)

        userQueries.updateCustomEvents(customEventList, conventionId)

        QuizQueries.getInstance().updateQuizUserdata(quizList)
        EventRatingQueries().updateUserEventRatingsFromSync(eventRatingList)

        UserQueries.getInstance().updateBookings(userDataUpdatePackage.userData.bookings, conventionId)

        // Written after every import step, so a stored timestamp means the whole response was
        // applied.
        GlobalPreferences.getInstance().setUserDataTimestamp(currentTimestamp, conventionId.toString())
    }

    /**
     * Collects pending local changes for the current convention into one UserDataUpdate. Each
     * change is tagged with the ADD, REMOVE or UPDATE action, and removals are listed before
     * additions in each category. Person favourites are queried without a convention. Callers must
     * read needUpdate right after this returns. syncUserData does so under the same lock.
     */
    internal fun generateUserDataUpdate(): UserDataUpdate {
        // Reset first so a delta with no entries leaves it false, even if an earlier call set it.
        needUpdate = false
        val update = UserDataUpdate()
        val updateData = mutableListOf<UserDataUpdateBlocks>()

        val userQueries = UserQueries.getInstance()
        val gPrefs = GlobalPreferences.getInstance()

        // Removed and added planner blocks share one list and are told apart only by their action.
        userQueries.getRemovedMyPlanerBlocks(gPrefs.getCurrentConventionString()).forEach { b ->
            val removedBlock = UserDataUpdateBlocks()
            removedBlock.blockId = b
            removedBlock.action = REMOVE
            updateData.add(removedBlock)
        }

        UserQueries.getInstance().getAddedMyPlanerBlocks(GlobalPreferences.getInstance().getCurrentConventionString()).forEach { b ->
            val addedBlock = UserDataUpdateBlocks()
            addedBlock.blockId = b
            addedBlock.action = ADD
            updateData.add(addedBlock)
        }

        update.blocks = updateData


        val ratings = mutableListOf<UserDataRatings>()

        // Ratings carry no action. Every rating returned for sync is sent with its eventId and
        // value.
        EventRatingQueries().getUserEventRatingsForSync(GlobalPreferences.getInstance().getCurrentConventionString()).forEach { rating ->
            val apiRating = UserDataRatings()
            apiRating.eventId = rating.eventId
            apiRating.rating = rating.rate
            ratings.add(apiRating)
        }

        update.ratings = ratings


        // custom events
        val appointments = mutableListOf<UserDataUpdateAppointments>()

        // deal with deleted appointments
        UserQueries.getInstance().getDeletedCustomEvents(GlobalPreferences.getInstance().getCurrentConventionString()).forEach { event ->
            val appointment = UserDataUpdateAppointments()

            // Temporary events have no server id yet, so appointmentId is left unset for them.
            // This happens for both deleted and current events.
            if(!event.isTemp) appointment.appointmentId = event.id

            appointment.dayId       = event.dayId
            appointment.start       = event.start
            appointment.end         = event.end
            appointment.title       = event.title
            appointment.text        = event.description

            appointment.modifiedTimestamp = event.modifiedUnixTs.toLong()
            appointment.action      = REMOVE

            appointments.add(appointment)
        }

        // An event that is still temporary is sent as ADD, and one that already has a server id is
        // sent as UPDATE. For example, a new local event with isTemp true goes out as ADD without
        // an appointmentId.
        UserQueries.getInstance().getCustomEvents(GlobalPreferences.getInstance().getCurrentConventionString()).forEach { event ->
            val appointment = UserDataUpdateAppointments()
            if(!event.isTemp) appointment.appointmentId = event.id

            appointment.dayId       = event.dayId
            appointment.start       = event.start
            // A missing end time is sent as an empty string here. Deleted events above copy end as
            // it is.
            appointment.end         = event.end ?: ""
            appointment.title       = event.title
            appointment.text        = event.description

            appointment.modifiedTimestamp = event.modifiedUnixTs.toLong()


            if(event.isTemp!!){
                appointment.action      = ADD
            } else {
                appointment.action      = UPDATE
            }

            appointments.add(appointment)
        }


        update.appointments = appointments


        //person fav's
        val personQueries = PersonQueries()
        val personFavs = mutableListOf<UserDataUpdatePersonFavorites>()

        // Person favourites are fetched without a convention argument, unlike every other category
        // in this method.
        personQueries.getRemovedPersonFavs().forEach { personId ->
            val remPerson = UserDataUpdatePersonFavorites()
            remPerson.personId = personId
            remPerson.action = REMOVE
            personFavs.add(remPerson)
        }
        personQueries.getAddedPersonFavs().forEach { personId ->
            val addedPerson = UserDataUpdatePersonFavorites()
            addedPerson.personId = personId
            addedPerson.action = ADD
            personFavs.add(addedPerson)
        }

        update.personFavorites = personFavs

        // exhibitor fav's
        val exhibitorQueries = ExhibitorQueries.getsInstance()
        val exhibitorFavs = mutableListOf<UserDataUpdateExhibitorFavorites>()
        // Removed and added exhibitor favourites are filtered by the current convention and merged
        // into one list.
        exhibitorQueries.getRemovedExhibitorFavs(GlobalPreferences.getInstance().getCurrentConventionString()).forEach { exhibitorId ->
            val remExhi = UserDataUpdateExhibitorFavorites()
            remExhi.exhibitorId = exhibitorId
            remExhi.action = REMOVE
            exhibitorFavs.add(remExhi)
        }

        exhibitorQueries.getAddedExhibitorFavs(GlobalPreferences.getInstance().getCurrentConventionString()).forEach { exhibitorId ->
            val addedExhi = UserDataUpdateExhibitorFavorites()
            addedExhi.exhibitorId = exhibitorId
            addedExhi.action = ADD
            exhibitorFavs.add(addedExhi)
        }

        update.exhibitorFavorites = exhibitorFavs

        // news read
        val newsQueries = NewsQueries.getInstance()
        // The list of read news is sent as returned, with no action field. Any read item counts
        // toward needUpdate below.
        val newsRead = newsQueries.getReadNews(GlobalPreferences.getInstance().getCurrentConventionString())
        update.newsRead = newsRead


        // notes
        val noteQueries = NoteQueries.getInstance()
        val notesUpdate = mutableListOf<UserDataUpdateNotes>()

        // Removed and added notes send eventId, text and modified timestamp. The server is told
        // apart only by the action.
        noteQueries.getRemovedNotes(GlobalPreferences.getInstance().getCurrentConventionString()).forEach { note ->
            val nNote = UserDataUpdateNotes()
            nNote.eventId   = note.event_id
            nNote.text      = note.text
            nNote.modifiedTimestamp = note.modifiedUnixTS
            nNote.action    = REMOVE
            notesUpdate.add(nNote)
        }
        noteQueries.getAddedNotes(GlobalPreferences.getInstance().getCurrentConventionString()).forEach { note ->
            val nNote = UserDataUpdateNotes()
            nNote.eventId   = note.event_id
            nNote.text      = note.text
            nNote.modifiedTimestamp = note.modifiedUnixTS
            nNote.action    = ADD
            notesUpdate.add(nNote)
        }

        update.notes = notesUpdate


        // reminders
        val reminderQueries = ReminderQueries.getInstance()
        val remindersUpdate = mutableListOf<UserDataUpdateReminders>()

        reminderQueries.getDeletedRemindersSync(GlobalPreferences.getInstance().getCurrentConventionString()).forEach { reminder ->
            val r = UserDataUpdateReminders()
            // blockId wins when both ids are present. A reminder with neither id is still sent,
            // with only remindSpan and its action.
            if(reminder.block_id != null){
                r.blockId = reminder.block_id
            } else if(reminder.customEvent_id != null){
                r.individualAppointmentsId = reminder.customEvent_id
            }

            r.remindSpan = reminder.remindSpan
            r.action     = REMOVE
            remindersUpdate.add(r)
        }


        // Reminders returned for sync are always sent as ADD. There is no UPDATE case for
        // reminders.
        reminderQueries.getRemindersForSync(GlobalPreferences.getInstance().getCurrentConventionString()).forEach { reminder ->
            val r = UserDataUpdateReminders()
            if(reminder.block_id != null){
                r.blockId = reminder.block_id
            } else if(reminder.customEvent_id != null){
                r.individualAppointmentsId = reminder.customEvent_id
            }

            r.remindSpan    = reminder.remindSpan
            r.action        = ADD
            remindersUpdate.add(r)
        }

        update.reminders = remindersUpdate


        // needUpdate turns true if any category holds at least one entry. For example, one read
        // news item alone makes syncUserData send rather than fetch.
        if(    updateData.isNotEmpty()
            || ratings.isNotEmpty()
            || appointments.isNotEmpty()
            || personFavs.isNotEmpty()
            || exhibitorFavs.isNotEmpty()
            || update.newsRead.isNotEmpty()
            || notesUpdate.isNotEmpty()
            || remindersUpdate.isNotEmpty()
        ) {
            UserDataController.needUpdate = true
        }

        return update
    }


    /**
     * Ignores a listener that is already registered, so each one is notified at most once per
     * sync.
     */
    fun addUserDataListener(listener: UserDataListener) {
        if (!userDataListeners.contains(listener)) userDataListeners.add(listener)
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    fun removeUserDataListener(listener: UserDataListener) {
        if (userDataListeners.contains(listener)) userDataListeners.remove(listener)
    }

    /**
     * Called after each successful import from both sendUserData and fetchUserData. It is not
     * called on errors.
     */
    internal fun notifyUserDataListeners() {
        userDataListeners.forEach {
            it.onUserDataSyncFinished()
        }
    }

    /**
     * Action values written into each delta entry by generateUserDataUpdate.
     */
    private const val ADD       = "add"
    private const val REMOVE    = "remove"
    private const val UPDATE    = "update"

}
