/*
 * Builds the matchmaking list for a RecyclerView, with three row kinds chosen by position.
 * Position 0 is a header with a tag-settings link and an empty-state card, position 1 is a slider
 * of persons, and later positions are person rows. Person rows show a name, up to two configured
 * meta fields and a thumbnail. When a user is logged in, they also show a section header per match
 * count and a width-limited row of tag chips. The fields sectionHeaderList and lastMatchCounter
 * carry header state from one bind to the next, and containerWidth is measured once and then
 * reused by all rows. Tag chips are added one at a time in posted callbacks, so each chip can use
 * the measured width of the one before it.
 */
package net.caldetra.mea.view.fragments.matchmaking.list

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.request.RequestOptions
import com.ogaclejapan.smarttablayout.SmartTabLayout
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.model.greenDao.DaoSession
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.PersonHasTagsDao
import net.caldetra.mea.model.greenDao.PersonListConfiguration
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.PersonsDetailsFragment
import net.caldetra.mea.view.fragments.matchmaking.list.slider.MatchMakingPeronSliderViewImpl
import net.caldetra.mea.view.fragments.matchmaking.list.slider.MatchMakingPersonSliderAdapter
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

/**
 * The constructor copies persons behind one or two null placeholder entries so that list positions
 * match the row types. childFragmentManager is stored but is not read by the methods here.
 */
class MatchMakingAdapter(persons: List<Person>, childFragmentManager: FragmentManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder before any holder is built, so the holders' init blocks and
     * bindSlider can read it. It stays null until the first view holder is created.
     */
    private var context: Context? = null
    private val SLIDER = 1
    private val PERSON = 2
    /**
     * Layout is [null header, null slider, persons...] when persons exist, or just [null header]
     * when none do. For example, 3 persons give size 5, with the persons at positions 2 to 4.
     */
    private val personMatchList: ArrayList<Person?> = ArrayList<Person?>()
    /**
     * Maps a match count to the adapter position whose row first showed the header for that count.
     */
    private val sectionHeaderList = HashMap<Int, Int>()
    /**
     * View type of the header row at position 0. It differs from SLIDER (1) and PERSON (2).
     */
    private var EDIT_TAGS = 0
    private var personListConfiguration: PersonListConfiguration?
    private val fragmentManager: FragmentManager
    /**
     * Row width in pixels used to decide when tag chips overflow. It is 0 until the first tag
     * container has been measured, and all rows share it afterwards.
     */
    private var containerWidth = 0
    /**
     * Match count of the most recent section header shown. It starts at 0, so the first row with a
     * nonzero count gets a header.
     */
    private var lastMatchCounter = 0


    init {
        // Loaded once for the current convention and may be null. bindPerson checks it before
        // looking up meta fields.
        personListConfiguration = MetaQueries.getInstance().getPersonListConfiguration(GlobalPreferences.getInstance().currentConventionString)
        personMatchList.add(null)

        // The slider placeholder is only added when there are persons, so an empty input gives
        // itemCount 1. bindEditTags uses that count to show the empty-state card.
        if(!persons.isEmpty()) {
            personMatchList.add(null)
            personMatchList.addAll(persons)
        }

        fragmentManager = childFragmentManager
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context

        // View types come from getItemViewType: 0 is the header, 1 is the slider, and any other
        // value falls through to a person row.
        if(viewType == EDIT_TAGS) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_mm_edit_tags, parent, false)
            return EditTagsViewHolder(view)
        }
        if(viewType == SLIDER) {
            val view: View
            // Tablets inflate a different slider layout; bindSlider fills it with a horizontal row
            // of person views instead of a pager.
            if (Utils.isTablet(context)) {
                view = LayoutInflater.from(context).inflate(R.layout.item_mm_person_slider_tablet, parent, false)
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_mm_person_slider, parent, false)
            }
            return SliderViewHolder(view)
        }
        else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_mm_person, parent, false)
            return PersonViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return personMatchList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EditTagsViewHolder) {
            bindEditTags(holder)
        } else if (holder is SliderViewHolder) {
            bindSlider(holder)
        } else if (holder is PersonViewHolder) {
            bindPerson(holder, position)
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Only positions 0 and 1 are special, and every later position is a person row that maps
        // directly into personMatchList.
        return if (position == 0) EDIT_TAGS else if (position == 1) SLIDER else PERSON
    }

    private fun bindEditTags(holder: EditTagsViewHolder) {
        holder.view.findViewById<MeaRegularTextView>(R.id.editTagsHeader).textColor = MeaColor.getInstance().fontColor
        holder.view.findViewById<MeaRegularTextView>(R.id.editTagsHeader).setTypeface(Typeface.DEFAULT_BOLD)
        holder.view.findViewById<MeaRegularTextView>(R.id.editTagsHeader).text = L.get(LKey.MATCHMAKING_LBL_MATCHES_HEADLINE)

        holder.view.findViewById<MeaRegularTextView>(R.id.editTagsButton).textColor = MeaColor.getInstance().corporateLinkColor
        holder.view.findViewById<MeaRegularTextView>(R.id.editTagsButton).disableColorChange()
        holder.view.findViewById<MeaRegularTextView>(R.id.editTagsButton).text = L.get(LKey.MATCHMAKING_BTN_CONFIG_TAGS)
        holder.view.findViewById<MeaRegularTextView>(R.id.editTagsButton).contentDescription = L.get(LKey.MATCHMAKING_BTN_CONFIG_TAGS)
        holder.view.findViewById<MeaRegularTextView>(R.id.editTagsButton).setOnClickListener {
            ViewController.getInstance().deepLinkNavigation("${GlobalPreferences.getInstance().currentConventionString}/profile/matchmaking");
        }

        // itemCount is 1 only when the constructor got no persons. Only then is the empty card
        // shown with the no-matches text.
        if(itemCount == 1) {
            holder.view.findViewById<CardView>(R.id.emptyListCardView).visibility = View.VISIBLE
            holder.view.findViewById<CardView>(R.id.emptyListCardView).setCardBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)
            holder.view.findViewById<MeaRegularTextView>(R.id.emptyListLabel).textColor = MeaColor.getInstance().fontColor
            holder.view.findViewById<MeaRegularTextView>(R.id.emptyListLabel).text = L.get(LKey.MATCHMAKING_LBL_NO_MATCHES)

            holder.view.findViewById<CardView>(R.id.emptyListCardView).setOnClickListener() {
                // Tapping the card looks up the activity's SmartTabLayout with id viewpagertab and
                // clicks its tab at index 1. The !! throws if that tab does not exist.
                val tabLayout = Controller.getInstance().currentActivity.findViewById<View>(R.id.viewpagertab) as SmartTabLayout
                tabLayout.getTabAt(1)!!.callOnClick()
            }

            // If the user has no "searchTag" entries for the current convention, this replaces the
            // label and click action set above. The card then points to tag setup instead of the
            // second tab. Without a stored profile the check is skipped.
            val profile = UserPreferences.profile
            if(profile != null && DatabaseController.getDaoSession().personHasTagsDao.queryBuilder().where(PersonHasTagsDao.Properties.Person_id.eq(profile.personId), PersonHasTagsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionLong), PersonHasTagsDao.Properties.Tag_type.eq("searchTag")).count() == 0L) {
                holder.view.findViewById<MeaRegularTextView>(R.id.emptyListLabel).text = L.get(LKey.MATCHMAKING_LBL_NO_TAGS)
                holder.view.findViewById<CardView>(R.id.emptyListCardView).setOnClickListener() {
                    ViewController.getInstance().deepLinkNavigation("${GlobalPreferences.getInstance().currentConventionString}/profile/matchmaking");
                }
            }
        }
    }

    private fun bindSlider(holder: SliderViewHolder) {
        if (Utils.isTablet(context)) {
            holder.view.findViewById<LinearLayout>(R.id.personContainer).removeAllViews()
            // subList(2, ...) skips both placeholders. shuffled() produces a new random order on
            // every bind, and removeAllViews stops views from piling up when the row is rebound.
            for (person in personMatchList.subList(2, personMatchList.size).shuffled()) {
                val personSliderView = LayoutInflater.from(context).inflate(R.layout.fragment_mm_person_slider, holder.view.findViewById<LinearLayout>(R.id.personContainer), false) as MatchMakingPeronSliderViewImpl
                personSliderView.initializeView()
                personSliderView.setPerson(person!!.id)
                // Each person card is at least 345dp wide inside the tablet container.
                personSliderView.setMinimumWidth(Utils.convertDpToPixel(345f).toInt())
                holder.view.findViewById<LinearLayout>(R.id.personContainer).addView(personSliderView)
            }

            holder.view.findViewById<MeaRegularTextView>(R.id.sliderSectionHeaderTablet).textColor = MeaColor.getInstance().lighterFontColor
            holder.view.findViewById<MeaRegularTextView>(R.id.sliderSectionHeaderTablet).text = L.get(LKey.MATCHMAKING_LBL_YOUR_MATCHES)
        }
        else {
            // On phones the slider is a ViewPager with this adapter, and the SmartTabLayout inside
            // the row is bound to that pager as its indicator.
            val adapter = MatchMakingPersonSliderAdapter(Controller.getInstance().currentActivity, personMatchList as List<Person>)
            holder.view.findViewById<ViewPager>(R.id.matchmakingPersonSliderViewPager).adapter = adapter
            holder.view.findViewById<SmartTabLayout>(R.id.viewpagertab).setViewPager(holder.view.findViewById<View>(R.id.matchmakingPersonSliderViewPager) as ViewPager)
            holder.view.findViewById<MeaRegularTextView>(R.id.sliderSectionHeader).textColor = MeaColor.getInstance().lighterFontColor
            holder.view.findViewById<MeaRegularTextView>(R.id.sliderSectionHeader).text = L.get(LKey.MATCHMAKING_LBL_DO_YOU_KNOW)
        }
    }

    private fun bindPerson(holder: PersonViewHolder, position: Int) {
        // Positions here are 2 or higher, so the entry is a real person. The !! below relies on
        // that.
        val currentPerson = personMatchList[position]

        // Joins an optional title, the first name and the last name with spaces. For example, a
        // title "Dr", first name "A" and last name "B" give "Dr A B", and with no title the result
        // is "A B".
        val personName = StringBuilder()
            .apply {
                if(Utils.hasContent(currentPerson?.getTitle())) {
                    append(currentPerson?.getTitle()).append(" ")
                }

                append(currentPerson?.firstname).append(" ")
                append(currentPerson?.lastname)
            }

        // Favorites get the corporate background color at 15% alpha. Other persons get the
        // default row background.
        if(currentPerson!!.getFavorite()) {
            holder.view.findViewById<LinearLayout>(R.id.personItem).setBackgroundColor(MeaColor.getInstance().changeAlpha(MeaColor.getInstance().corporateBackgroundColor, .15f))
        } else {
            holder.view.findViewById<LinearLayout>(R.id.personItem).setBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)
        }

        holder.view.findViewById<MeaRegularTextView>(R.id.name).setTextColor(MeaColor.getInstance().fontColor)
        holder.view.findViewById<MeaRegularTextView>(R.id.name).text = personName.toString()
        holder.view.findViewById<MeaRegularTextView>(R.id.name).typeface = TypeFaces.bold

        // Just receive only the first and second meta fields
        var primaryMetaValue: PersonMetaFields? = null
        var secondaryMetaValue: PersonMetaFields? = null

        // Each meta field is fetched only when a configuration exists and has the matching id set.
        // Otherwise that value stays null and its field is hidden.
        if (this.personListConfiguration != null && personListConfiguration!!.primaryId != null) {
            primaryMetaValue = MetaQueries.getInstance().getPersonMetaField(currentPerson.id, personListConfiguration!!.primaryId!!)

        }

        if (this.personListConfiguration != null && personListConfiguration!!.secondId != null) {
            secondaryMetaValue = MetaQueries.getInstance().getPersonMetaField(currentPerson.id, personListConfiguration!!.secondId!!)
        }

        // Rows are recycled, so the else branches set GONE explicitly. Without them, a row could
        // keep a meta value left over from another person.
        if (primaryMetaValue != null && Utils.hasContent(primaryMetaValue.dataValue)) {
            holder.view.findViewById<MeaRegularTextView>(R.id.primaryField).visibility = View.VISIBLE
            holder.view.findViewById<MeaRegularTextView>(R.id.primaryField).text = primaryMetaValue.dataValue
            holder.view.findViewById<MeaRegularTextView>(R.id.primaryField).setTextColor(MeaColor.getInstance().fontColor)
        } else {
            holder.view.findViewById<MeaRegularTextView>(R.id.primaryField).visibility = View.GONE
        }

        if (secondaryMetaValue != null && Utils.hasContent(secondaryMetaValue.dataValue)) {
            holder.view.findViewById<MeaRegularTextView>(R.id.secondaryField).visibility = View.VISIBLE
            holder.view.findViewById<MeaRegularTextView>(R.id.secondaryField).text = secondaryMetaValue.dataValue
            holder.view.findViewById<MeaRegularTextView>(R.id.secondaryField).setTextColor(MeaColor.getInstance().fontColor)
        } else {
            holder.view.findViewById<MeaRegularTextView>(R.id.secondaryField).visibility = View.GONE
        }

        // The placeholder shows until the thumbnail loads. dontAnimate and dontTransform keep
        // Glide from adding a fade or reshaping the image before it reaches the
        // RoundedImageViewGlide.
        MeaGlide.with(Controller.getInstance().currentActivity)
            .load(currentPerson.thumbnailPath)
            .apply(RequestOptions()
                .placeholder(R.drawable.profile_placeholder)
                .dontAnimate()
                .dontTransform())
            .into(holder.view.findViewById<View>(R.id.image) as RoundedImageViewGlide)

        if(UserManager.isLoggedIn()) {
            // Looks up this person's profile for the current convention. Its matchmaking count
            // drives the section header, and its matchingTags string drives the chips.
            val conventionProfile = DatabaseController.getDaoSession().conventionProfileDao.queryBuilder()
                .where(ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString), ConventionProfileDao.Properties.Person_id.eq(currentPerson.id))
                .unique()

            // A header is shown when the count is new and differs from the last header shown, or
            // when this exact position already owns the header for that count. For example, counts
            // 3, 3, 1 at positions 2, 3, 4 give headers at 2 and 4 and none at 3. Scrolling back
            // to position 2 shows its header again. Rows form groups only if the persons arrive
            // already grouped by count.
            if ((!sectionHeaderList.containsKey(conventionProfile.matchmaking) && lastMatchCounter != conventionProfile.matchmaking) || sectionHeaderList.get(conventionProfile.matchmaking) == position) {
                lastMatchCounter = conventionProfile.matchmaking
                this.sectionHeaderList[this.lastMatchCounter] = position

                holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).visibility = View.VISIBLE

                // The singular label is used for exactly one match, and the plural label for any
                // other count.
                if (this.lastMatchCounter == 1) {
                    holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).text = this.lastMatchCounter.toString() + " " + L.get(LKey.PERSON_DETAIL_LBL_MATCH)
                } else {
                    holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).text = this.lastMatchCounter.toString() + " " + L.get(LKey.MATCHMAKING_LBL_MATCHES)
                }

                holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).textColor = MeaColor.getInstance().lighterFontColor

                // Tablets get 32dp of padding on the right only, and phones get 16dp on both
                // sides.
                if (Utils.isTablet(context)) {
                    holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).setPadding(0, 0, Utils.convertDpToPixel(32f).toInt(), 0)
                }
                else {
                    holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).setPadding(Utils.convertDpToPixel(16f).toInt(), 0, Utils.convertDpToPixel(16f).toInt(), 0)
                }
            }
            else {
                holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).visibility = View.GONE
            }

            // Create tag container
            measureContainer(conventionProfile.matchingTags, holder.view.context, holder.view.findViewById<View>(R.id.matches) as LinearLayout)
        }

        // Tapping the row opens the detail fragment for this person's id.
        holder.view.setOnClickListener {
            ViewController.getInstance().changeFragment(PersonsDetailsFragment(currentPerson.id), true, true)
        }
    }

    /**
     * Splits the comma-separated tag ids and stores that list in the container's tag field as a
     * token for this bind. When containerWidth is still 0, it waits one layout pass through post
     * and then caches the measured width. The identity check (!==) drops callbacks from an earlier
     * bind of a recycled row, because every call creates a new list.
     */
    private fun measureContainer(tagString: String, context: Context, container: LinearLayout) {
        container.removeAllViews()
        val tags = tagString.split(",")
        container.tag = tags

        if (containerWidth == 0) {
            container.post {
                if (container.tag !== tags) return@post
                containerWidth = container.measuredWidth
                addTags(tags, 0, 0, context, container)
            }
        } else {
            addTags(tags, 0, 0, context, container)
        }
    }

    /**
     * Adds the chip for tags[currentIndex] and, once that chip is measured, adds its width plus
     * 5dp to the running sum. If the sum passes containerWidth, the chip's text becomes "+N",
     * where N is the number of remaining tags including this one. Otherwise it moves on to the
     * next tag. For example, with a width of 300 and chips of 120, 100 and 110 plus 5 each, the
     * sums are 125, 230 and 345, so the third chip shows "+1".
     */
    private fun addTags(tags: List<String>, currentIndex: Int, _sumOfAddedTags: Int, context: Context, container: LinearLayout) {
        var sumOfAddedTags = _sumOfAddedTags
        val daoSession: DaoSession = DatabaseController.getDaoSession()
        // Each entry must parse as a Long id that loads from the tag table.
        val currentTag = daoSession.tagDao.load(tags[currentIndex].toLong())

        val tagTextView = MeaRegularTextView(context)
        val tagColor = MeaColor.getInstance().lighterFontColor

        // The pill background is tinted with the chip's font color at alpha 15 out of 255, which
        // makes it faint.
        val rounded = context.resources.getDrawable(R.drawable.rounded_corner_category_tag) as GradientDrawable

        rounded.setColor(tagColor)
        rounded.alpha = 15

        tagTextView.text = currentTag.name
        tagTextView.setTextColor(tagColor)
        tagTextView.textSize = 10f
        tagTextView.typeface = TypeFaces.bold
        tagTextView.background = rounded
        tagTextView.setPadding(Utils.convertDpToPixel(10f).toInt(), 0, Utils.convertDpToPixel(10f).toInt(), Utils.convertDpToPixel(1f).toInt())
        tagTextView.maxLines = 1
        tagTextView.ellipsize = TextUtils.TruncateAt.END
        tagTextView.isSingleLine = true
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Every chip except the first gets a 5dp start margin, matching the 5dp added to the sum
        // for each chip.
        if (currentIndex != 0) {
            layoutParams.marginStart = Utils.convertDpToPixel(5f).toInt()
        }
        tagTextView.layoutParams = layoutParams
        container.addView(tagTextView)

        // The chip's measuredWidth is only known after layout, so the overflow check runs in a
        // posted callback.
        tagTextView.post {
            // Stops work here if the row has been rebound to another tag list since this chip was
            // added.
            if (container.tag !== tags) return@post
            sumOfAddedTags += tagTextView.measuredWidth + Utils.convertDpToPixel(5f).toInt()

            if (sumOfAddedTags > containerWidth) {
                container.removeView(tagTextView)
                // No more chips are added after this one. The chip is re-added to the container
                // carrying the overflow count text in place of the tag name.
                tagTextView.text = "+" + (tags.size - currentIndex)
                container.addView(tagTextView)
            } else if (currentIndex < tags.size - 1) {
                addTags(tags, currentIndex + 1, sumOfAddedTags, context, container)
            }
        }
    }

    /**
     * Holds the slider row's view. All of its content is set in bindSlider.
     */
    inner class SliderViewHolder constructor(var view: View): RecyclerView.ViewHolder(view)

    /**
     * Runs once per created view, not per bind. It sets the fixed background colors and, on
     * tablets, fixes the row width at 500dp. It reads the adapter's context, which
     * onCreateViewHolder sets just before building this holder.
     */
    inner class PersonViewHolder constructor(var view: View): RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<LinearLayout>(R.id.personItem).backgroundColor = MeaColor.getInstance().lighterBackgroundColor
            view.findViewById<MeaRegularTextView>(R.id.sectionHeader).backgroundColor = MeaColor.getInstance().backgroundColor

            if(Utils.isTablet(context)) {
                view.findViewById<LinearLayout>(R.id.personItem).layoutParams.width = Utils.convertDpToPixel(500f).toInt()
            }
        }
    }

    /**
     * Marks the edit-tags text view with a button role for accessibility, once per created holder.
     */
    inner class EditTagsViewHolder constructor(var view: View): RecyclerView.ViewHolder(view) {
        init {
            AccessibilityHelper.setViewButtonRole(view.findViewById<MeaRegularTextView>(R.id.editTagsButton))
        }
    }

}
