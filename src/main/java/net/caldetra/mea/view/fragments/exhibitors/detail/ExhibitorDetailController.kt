/*
 * Builds the ordered list of section items for an exhibitor's detail screen from the local
 * database, and switches the exhibitor's favorite state from that screen. buildExhibitorDetail
 * loads the exhibitor on a background coroutine and calls the generate functions in a fixed order,
 * which differs between tablet and phone layouts. It then hands the list to the caller on the main
 * thread. A generate function returns null when it has nothing to show, so that section is left
 * out. The built list is kept in shared state so that changeFavoriteState can update the header
 * item in place, which only works once a build has finished.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.database.customQueries.ExhibitorQueries
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.model.dataStructures.EventData
import net.caldetra.mea.model.greenDao.Block
import net.caldetra.mea.model.greenDao.ConventionProfile
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.model.greenDao.DocumentDao
import net.caldetra.mea.model.greenDao.Event
import net.caldetra.mea.model.greenDao.EventDao
import net.caldetra.mea.model.greenDao.Exhibitor
import net.caldetra.mea.model.greenDao.ExhibitorHaveDocument
import net.caldetra.mea.model.greenDao.ExhibitorHaveDocumentDao
import net.caldetra.mea.model.greenDao.ExhibitorHaveEvent
import net.caldetra.mea.model.greenDao.ExhibitorHaveEventDao
import net.caldetra.mea.model.greenDao.ExhibitorHaveGoodsGroups
import net.caldetra.mea.model.greenDao.ExhibitorHaveGoodsGroupsDao
import net.caldetra.mea.model.greenDao.GoodsGroupsDao
import net.caldetra.mea.model.greenDao.PersonDao
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.UserDataHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.comparators.EventStartTimeComparator
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaLightTextView
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.ActionButtonsItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.AddressItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.BaseExhibitorDetailItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.CategoriesItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.CategoryTagData
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.DescriptionItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.DocumentsItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.EventsItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.GoodsGroupsItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.ImageHeaderItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.InfoTabsItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.LocationAndCategoriesItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.LocationItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.PersonData
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.PersonsItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.ProductsItem

/**
 * A singleton, so its state is shared by every caller: building a second exhibitor replaces the
 * list that the header lookup reads.
 */
object ExhibitorDetailController {
    /**
     * Null until the first build finishes; it is assigned only inside the main-thread launch at
     * the end of buildExhibitorDetail.
     */
    private var items: List<BaseExhibitorDetailItem<*>>? = null

    // the image header is always the first item of the built list
    private var headerItem: ImageHeaderItem? = null
        get() = if (items != null) items!![0] as ImageHeaderItem else null

    /**
     * Returns at once: the loading runs in a GlobalScope coroutine and the result comes back only
     * through successHandler, together with the loaded Exhibitor entity.
     */
    fun buildExhibitorDetail(exhibitorId: Long, successHandler: (List<BaseExhibitorDetailItem<*>>, Exhibitor) -> Unit) {
        GlobalScope.launch {
            // Waits 300 ms before any database access, so the caller sees no result until this
            // delay and all the queries below have finished.
            delay(300)
            val daoSession = DatabaseController.getDaoSession()
            val exhibitor = daoSession.exhibitorDao.load(exhibitorId)

            val detailItems = mutableListOf<BaseExhibitorDetailItem<*>>()

            // The layout mode decides the shape of the list. Tablets get one combined location and
            // categories item and separate description, products and documents items; phones get
            // separate location and categories items and one tab item for the other three.
            val tabletMode = Utils.isTablet(Main.getContext())
            // Whether there is an address is judged from deeplink_label, not from the address
            // field; this flag drives both LocationItem and the action buttons.
            val addressAvailable = Utils.hasContent(exhibitor.deeplink_label)
            val websiteAvailable = Utils.hasContent(exhibitor.weblink)

            // The header must be added first, because the headerItem getter reads index 0 of the
            // stored list.
            detailItems.add(generateImageHeader(exhibitor))

            if (tabletMode) {
                // On tablets a location label with no categories produces no item, because
                // generateLocationAndCategories returns null whenever the category list is empty.
                generateLocationAndCategories(exhibitor)?.let { detailItems.add(it) }
            } else {
                if (addressAvailable) {
                    detailItems.add(LocationItem(exhibitor.deeplink_label))
                }

                generateCategories(exhibitor)?.let { detailItems.add(it) }
            }

            // The action buttons are always present; the favorite flag is read once here, at build
            // time.
            detailItems.add(ActionButtonsItem(addressAvailable, websiteAvailable, UserDataHelper.isExhibitorFav(exhibitor)))

            if (tabletMode) {
                // On tablets the description item is added even when the description is empty,
                // unlike the phone tabs, which drop an empty description.
                detailItems.add(DescriptionItem(exhibitor.description, exhibitor.id))
                generateProducts(exhibitor)?.let { detailItems.add(it) }
                generateDocuments(exhibitor)?.let { detailItems.add(it) }
            } else {
                generateTabs(exhibitor)?.let { detailItems.add(it) }
            }

            // These four sections come last, in the same order, for both layouts.
            generateGoodsGroups(exhibitor)?.let { detailItems.add(it) }
            generateEvents(exhibitor)?.let { detailItems.add(it) }
            generatePersons(exhibitor)?.let { detailItems.add(it) }
            generateAddress(exhibitor)?.let { detailItems.add(it) }

            // The handler touches views, so it runs on the main thread, where the list is stored
            // in items just before it is handed over.
            GlobalScope.launch(Dispatchers.Main) {
                items = detailItems
                successHandler(detailItems, exhibitor)
            }
        }

    }

    /**
     * Shows an untitled dialog with a transparent background that dismisses itself after 1000 ms;
     * it is shown only when a favorite is added.
     */
    fun showFavoriteAddedPopup(context: Context) {
        val myDialog = android.app.Dialog(context)
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = LayoutInflater.from(context)
        // Inflating with a null parent means the root view's layout params from the XML are not
        // applied.
        val v = inflater.inflate(R.layout.person_popup_fav, null)

        val favTv = v.findViewById<android.view.View>(R.id.favTvPopup) as MeaLightTextView
        favTv.text = L.get(LKey.PERSON_DETAIL_LBL_FAVORITE)
        favTv.setTextColor(Color.WHITE)

        (v.findViewById<android.view.View>(R.id.favIconPopup) as ImageView).setColorFilter(Color.WHITE)

        myDialog.setContentView(v)

        val window = myDialog.window!!
        window.setBackgroundDrawableResource(R.color.transparent)
        // A dim amount of 0 keeps the screen behind the popup from darkening.
        window.getAttributes().dimAmount = 0f
        myDialog.show()

        // Handler() with no argument binds to the calling thread's Looper, so this must be called
        // from a Looper thread such as the main thread.
        val handler = Handler()
        handler.postDelayed({
            myDialog.dismiss()
        }, 1000)
    }

    /**
     * Does nothing when exhibitor is null, and then handler is not called either. Otherwise it
     * updates the stored favorites and the header item, then calls handler so the caller can
     * refresh its views.
     */
    fun changeFavoriteState(isFavorite: Boolean,
                            exhibitor: Exhibitor?,
                            context: Context,
                            handler: () -> Unit) {
        exhibitor?.let {
            if (isFavorite) {
                UserDataHelper.addExhibitorToFav(it)
                showFavoriteAddedPopup(context)
            } else {
                UserDataHelper.removeExhibitorFromFav(it)
            }
            // If no build has finished yet, headerItem is null and only the stored favorites
            // change.
            headerItem?.favoriteEnabled = isFavorite
            handler()
        }

    }

    /**
     * The header uses the exhibitor's name, and its star starts from the stored favorite state.
     */
    internal fun generateImageHeader(exhibitor: Exhibitor) =
            ImageHeaderItem(
                    if (exhibitor.picturelink == "null") {
                        null
                    } else {
                        exhibitor.picturelink
                    },
                    exhibitor.name
            ).apply {
                favoriteEnabled = UserDataHelper.isExhibitorFav(exhibitor)
            }

    /**
     * Used only on phones; returns null for an empty category list, so no categories section
     * appears.
     */
    internal fun generateCategories(exhibitor: Exhibitor): CategoriesItem? {
        val categoryNames = ExhibitorQueries.getsInstance().getExhibitorCategoriesForExhibitor(exhibitor.id)
        return if (categoryNames.isNotEmpty()) CategoriesItem(categoryNames) else null
    }

    /**
     * Used only on tablets; the location label is passed only if it has content, but the item
     * exists only when there is at least one category.
     */
    internal fun generateLocationAndCategories(exhibitor: Exhibitor): LocationAndCategoriesItem? {
        val categoryNames = ExhibitorQueries.getsInstance().getExhibitorCategoriesForExhibitor(exhibitor.id)
        val dl = if (Utils.hasContent(exhibitor.deeplink_label)) {
            exhibitor.deeplink_label
        } else {
            null
        }
        return if (categoryNames.isNotEmpty()) LocationAndCategoriesItem(categoryNames, dl) else null
    }

    /**
     * Used only on phones. Each of the three tab sources becomes null when it is empty, and the
     * item is built when at least one is left. For example, empty description, goods text present
     * and no documents gives InfoTabsItem(id, null, goods, null).
     */
    internal fun generateTabs(exhibitor: Exhibitor): InfoTabsItem? {
        val documents = loadDocuments(exhibitor)
        val description = if (Utils.hasContent(exhibitor.description)) {
            exhibitor.description
        } else {
            null
        }
        val products = if (Utils.hasContent(exhibitor.goods)) {
            exhibitor.goods
        } else {
            null
        }
        val docs = if (documents.isNotEmpty()) {
            documents
        } else {
            null
        }

        return if (description != null || products != null || docs != null) InfoTabsItem(exhibitor.id, description, products, docs) else null
    }

    /**
     * Tablet counterpart of the documents tab; null when the exhibitor has no documents for the
     * current convention.
     */
    internal fun generateDocuments(exhibitor: Exhibitor): DocumentsItem? {
        val documents = loadDocuments(exhibitor)
        return if (documents.isNotEmpty()) DocumentsItem(documents) else null
    }

    /**
     * Tablet counterpart of the products tab, built from the goods text.
     */
    internal fun generateProducts(exhibitor: Exhibitor): ProductsItem? {
        return if (Utils.hasContent(exhibitor.goods)) ProductsItem(exhibitor.goods) else null
    }

    /**
     * Finds goods groups through the exhibitor link table; unlike documents and events, this query
     * is not filtered by the current convention.
     */
    internal fun generateGoodsGroups(exhibitor: Exhibitor): GoodsGroupsItem? {
        val daoSession = DatabaseController.getDaoSession()
        val queryBuilderGG = daoSession.goodsGroupsDao.queryBuilder()
        queryBuilderGG
                .join(GoodsGroupsDao.Properties.Id, ExhibitorHaveGoodsGroups::class.java, ExhibitorHaveGoodsGroupsDao.Properties.GoodsGroups_id)
                .where(ExhibitorHaveGoodsGroupsDao.Properties.Exhibitor_id.eq(exhibitor.id))

        // Ordering by lower(name) sorts without regard to case, so "apple" comes before "Banana".
        val goodsGroups = queryBuilderGG.orderRaw("lower(" + GoodsGroupsDao.Properties.Name.columnName + ")").build().list()
        return if (!goodsGroups.isEmpty()) GoodsGroupsItem(goodsGroups) else null
    }

    /**
     * loadEventsForExhibitor returns one entry per visible block, so an event with two visible
     * blocks appears twice here, each time keyed by the event id and a different block id.
     */
    internal fun generateEvents(exhibitor: Exhibitor): EventsItem? {
        val events = loadEventsForExhibitor(exhibitor.id)

        return if (!events.isEmpty()) {
            // These are the adapter's EventData objects, built from the database-side EventData
            // entries that loadEventsForExhibitor returns.
            var eventList = mutableListOf<net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.EventData>()
            events.forEach {
                val event = it.mEvent
                val block = it.mBlock

                // Tags stay null, not empty, when the block has no categories.
                val tags = if (block.haveBlockCategory != null && block.haveBlockCategory.isNotEmpty()) {
                    mutableListOf<CategoryTagData>().apply {
                        block.haveBlockCategory.forEach {
                            // parseColor throws on a color string it cannot parse; that exception
                            // ends the coroutine before successHandler is reached.
                            val color = Color.parseColor(it.blockCategory.color)
                            this.add(CategoryTagData(it.blockCategory.name, color))
                        }
                    }
                } else {
                    null
                }

                val speakers = if (event.eventsHaveSpeakersList != null && event.eventsHaveSpeakersList.isNotEmpty()) {
                    mutableListOf<String>().apply {
                        event.eventsHaveSpeakersList.forEach {
                            // Collects each speaker's thumbnail path, in the order of the event's
                            // speaker links.
                            this.add(it.person.thumbnailPath)
                        }
                    }
                } else {
                    null
                }

                eventList.add(net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.EventData(event.id, block.id).apply {
                    name = event.name
                    day = it.mDay.day_date
                    startTime = block.start
                    endTime = block.end
                    room = block.room
                    categories = tags
                    speakerImages = speakers
                })
            }
            EventsItem(eventList)
        } else {
            null
        }
    }

    /**
     * Finds people through their convention profile for this exhibitor, sorted by the last-name
     * then first-name comparator fields.
     */
    internal fun generatePersons(exhibitor: Exhibitor): PersonsItem? {
        val daoSession = DatabaseController.getDaoSession()
        val queryBuilderPerson = daoSession.personDao.queryBuilder()
        queryBuilderPerson.join(PersonDao.Properties.ID, ConventionProfile::class.java, ConventionProfileDao.Properties.Person_id)
                .where(ConventionProfileDao.Properties.Exhibitor_id.eq(exhibitor.id))

        val persons = queryBuilderPerson.orderAsc(PersonDao.Properties.ComperatorLastname, PersonDao.Properties.ComperatorFirstname).list()

        return if (!persons.isEmpty()) {
            var items = mutableListOf<PersonData>()
            persons.forEach() {
                val i = PersonData(it.getID())

                val personMetaPrimaryfield: PersonMetaFields?
                val personMetaSecondfield: PersonMetaFields?

                val conId = GlobalPreferences.getInstance().currentConventionString
                // The configuration, read again for each person, names the meta fields shown as
                // primary and secondary lines; with no configuration or a null id, that line stays
                // unset.
                val pListConfig = MetaQueries.getInstance().getPersonListConfiguration(conId)

                if (pListConfig == null) {
                    personMetaPrimaryfield = null
                    personMetaSecondfield = null
                } else {
                    if (pListConfig.primaryId != null) {
                        personMetaPrimaryfield = MetaQueries.getInstance().getPersonMetaField(it.getID(), pListConfig.primaryId!!)
                    } else {
                        personMetaPrimaryfield = null
                    }

                    if (pListConfig.secondId != null) {
                        personMetaSecondfield = MetaQueries.getInstance().getPersonMetaField(it.getID(), pListConfig.secondId!!)
                    } else {
                        personMetaSecondfield = null
                    }
                }

                // Joins the title (when present), first name and last name with single spaces.
                i.name = if (Utils.hasContent(it.title)) {
                    it.title + " " + it.firstname + " " + it.lastname
                } else {
                    it.firstname + " " + it.lastname
                }
                i.imageUrl = it.thumbnailPath
                // Chat is always off for people listed on an exhibitor page.
                i.chatEnabled = false
                personMetaPrimaryfield?.let {
                    i.primary = it.dataValue
                }
                personMetaSecondfield?.let {
                    i.secondary = it.dataValue
                }

                items.add(i)
            }

            PersonsItem(items)

        } else {
            null
        }
    }

    internal fun generateAddress(exhibitor: Exhibitor): AddressItem? {
        // The item exists if there is an address or both coordinates. Coordinates are set only
        // when both are present, so an address with only a latitude gives an item with no lat and
        // lng.
        return if (Utils.hasContent(exhibitor.address) || (Utils.hasContent(exhibitor.latitude) && Utils.hasContent(exhibitor.longitude))) {
            AddressItem().apply {
                exhibitorId = exhibitor.id
                address = exhibitor.address
                if (Utils.hasContent(exhibitor.latitude) && Utils.hasContent(exhibitor.longitude)) {
                    lat = exhibitor.latitude.toDouble()
                    lng = exhibitor.longitude.toDouble()
                }
            }
        } else {
            null
        }
    }

    /**
     * Returns documents linked to the exhibitor for the current convention, sorted by name without
     * regard to case. Each build calls it through only one of generateTabs or generateDocuments.
     */
    private fun loadDocuments(exhibitor: Exhibitor): MutableList<Document> {
        val daoSession = DatabaseController.getDaoSession()
        val documentQueryBuilder = daoSession.documentDao.queryBuilder()
        documentQueryBuilder.join(
                DocumentDao.Properties.Id, ExhibitorHaveDocument::class.java,
                ExhibitorHaveDocumentDao.Properties.Document_id)
                .where(ExhibitorHaveDocumentDao.Properties.Exhibitor_id.eq(exhibitor.id),
                        ExhibitorHaveDocumentDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString))

        return documentQueryBuilder.orderRaw("lower(" + DocumentDao.Properties.Document_name.columnName + ")").build().list()
    }

    /**
     * Expands each event linked to the exhibitor for the current convention into its blocks. It
     * keeps the blocks the current user may see and sorts them with EventStartTimeComparator.
     */
    private fun loadEventsForExhibitor(exhibitorId: Long): List<EventData> {
        val daoSession = DatabaseController.getDaoSession()
        val eventQueryBuilder = daoSession.eventDao.queryBuilder()

        eventQueryBuilder.join(EventDao.Properties.Id, ExhibitorHaveEvent::class.java,
                ExhibitorHaveEventDao.Properties.Event_id)
                .where(ExhibitorHaveEventDao.Properties.Exhibitor_id.eq(exhibitorId),
                        ExhibitorHaveEventDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString))

        val events = eventQueryBuilder.build().list()
        val eList = mutableListOf<EventData>()

        if (!events.isEmpty()) {
            for (mEvent in events as MutableList<Event>) {
                // refresh reloads the event row, and resetBlockList drops greenDAO's cached block
                // list, so the next blockList read queries the database again.
                mEvent.refresh()
                mEvent.resetBlockList()
                val blocks = mEvent.blockList as MutableList<Block>
                for (mBlock in blocks) {
                    val mDay = mBlock.day
                    mBlock.refresh()
                    mDay.refresh()

                    // fetch users groups for block
                    val daoSession = DatabaseController.getDaoSession()
                    // Loads every block to user-group link in the table for each block; the loop
                    // below keeps only the links for this block.
                    val bhugQuery = daoSession.blockHaveUserGroupDao.loadAll()
                    var userHasPermission = false
                    // True when this block has at least one group link, whether or not the user
                    // belongs to that group.
                    var userHasBlocksPermission = false
                    for (autGroup in bhugQuery) {
                        if (autGroup.block_id == mBlock.id) {
                            userHasBlocksPermission = true
                            // The import links a block open to everyone with a null group, which
                            // lets every user in; otherwise the user must be in a linked group.
                            if (autGroup.userGroup_id == null || UserPreferences.profile != null && UserManager.isInGroup(UserPreferences.profile!!, autGroup.userGroup_id)) {
                                userHasPermission = true
                                break
                            }
                        }
                    }

                    // A block with no group links is shown to everyone. A linked block is shown
                    // only if a link matched above. For example, a block linked to groups A and B
                    // is shown to a user in B and hidden from a user in neither.
                    if (userHasPermission || !userHasBlocksPermission) {
                        // An anonymous subclass is used so that initSearchTerm can be overridden
                        // to return null.
                        eList.add(object: EventData(mDay, mBlock, mEvent, false) {
                            override fun initSearchTerm(): String? = null
                        })
                    }
                }
            }
            // Sorting happens only when there were events; an empty list is returned as is.
            Collections.sort(eList, EventStartTimeComparator())
        }

        return eList
    }
}
