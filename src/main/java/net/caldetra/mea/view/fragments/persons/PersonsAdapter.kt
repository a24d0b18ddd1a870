/*
 * Feeds a RecyclerView with a list of persons, with an optional first row that is either a
 * matchmaking teaser or, when no tags are available, a prompt to configure tags, and in like-list
 * mode an optional last row counting anonymous likes. getItemViewType picks the row kind from the
 * position and the mode flags, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands each holder to its bind method. getPersonIndex turns adapter positions
 * back into personList indices when the teaser takes row 0. Person rows load up to two configured
 * meta fields per person, show a chat badge for logged-in users and highlight the current filter
 * text. The adapter also gives the fast scroller the first letter of each last name.
 */
package net.caldetra.mea.view.fragments.persons

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.l4digital.fastscroll.FastScroller

import kotlinx.android.synthetic.main.item_anonymous_likes.view.*
import kotlinx.android.synthetic.main.item_person_depr.view.*
import kotlinx.android.synthetic.main.item_persons_config_tags.view.*
import kotlinx.android.synthetic.main.item_persons_matchmaking_teaser.view.*

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.PersonListConfiguration
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.PersonsDetailsFragment

import org.jetbrains.anko.sdk27.coroutines.onClick

class PersonsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScroller.SectionIndexer {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder, so the four
     * values must stay distinct.
     */
    var PERSON_TYPE = 0
        private set
    val ANONYNMOUS_TYPE = 1
    val MATCHMAKING_TYPE = 2
    val CONFIG_TAGS_TYPE = 3
    /**
     * Shared palette from MeaColor.getInstance(), used for every text and background color set
     * below.
     */
    private val colors: MeaColor
    var personListener : OnPersonClickedListener? = null

    /**
     * Callback invoked by bindPerson only when fromLikeList is true, just before the details
     * fragment is opened.
     */
    interface OnPersonClickedListener {
        fun onPersonClicked(person : Person)
    }
    /**
     * getItemCount treats null as zero persons, but getSectionText and bindPerson dereference it
     * with !!, so it must be non-null whenever person rows are bound or scrolled.
     */
    var personList: List<Person>? = ArrayList()
    /**
     * Holds the ids of the primary and secondary meta fields shown under each name; when it is
     * null, no extra fields are looked up.
     */
    private var personListConfiguration: PersonListConfiguration? = null

    /**
     * Adds a trailing row only when fromLikeList is true and the count is above zero.
     */
    var anonymousLikes : Int = 0
    var fromLikeList : Boolean = false
    var personMatches: List<Person>? = null
    var matchmakingTeaserEnabled = false
    /**
     * Chooses between the matchmaking teaser and the configure-tags row for position 0.
     */
    var tagsAvailable = true
    /**
     * An empty string turns off highlighting in bindPerson.
     */
    var filterString = ""
    /**
     * Joined with "-" into the deep link opened by the matchmaking teaser.
     */
    private var groupIds = arrayListOf<Long>()

    /**
     * Reads the list configuration once, for the convention that is current when the adapter is
     * built.
     */
    init {
        colors = MeaColor.getInstance()
        this.personListConfiguration = MetaQueries.getInstance().getPersonListConfiguration(GlobalPreferences.getInstance().currentConventionString)
    }

    /**
     * The teaser check comes first. Example: teaser on, three persons, not a like list gives 4
     * rows, and position 0 is MATCHMAKING_TYPE (CONFIG_TAGS_TYPE if tagsAvailable is false). Like
     * list with 2 anonymous likes and three persons also gives 4 rows, and position 3 is
     * ANONYNMOUS_TYPE.
     */
    override fun getItemViewType(position: Int): Int {

        if (matchmakingTeaserEnabled && position == 0) {
            return if (tagsAvailable) {
                MATCHMAKING_TYPE
            } else {
                CONFIG_TAGS_TYPE
            }
        }else if(fromLikeList && anonymousLikes > 0 && position == itemCount - 1) {
            return ANONYNMOUS_TYPE
        }
        return PERSON_TYPE
    }

    /**
     * Any view type not matched below falls through to the person row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == ANONYNMOUS_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_anonymous_likes, parent, false)
            return AnonymousViewHolder(view)

        }else if (viewType == MATCHMAKING_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_persons_matchmaking_teaser, parent, false)
            return MatchmakingTeaserViewHolder(view)

        }else if (viewType == CONFIG_TAGS_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_persons_config_tags, parent, false)
            return ConfigTagsViewHolder(view)
        }

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_person_depr, parent, false)
        return PersonViewHolder(view)
    }

    /**
     * ConfigTagsViewHolder needs nothing per position because its init sets all of its content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PersonViewHolder) {
            bindPerson(holder, position)
        } else if (holder is AnonymousViewHolder) {
            bindAnonymous(holder, position)

        } else if (holder is MatchmakingTeaserViewHolder) {
            bindMatchmakingTeaser(holder, position)

        } else if (holder is ConfigTagsViewHolder) {
        }
    }

    /**
     * In like-list mode only the anonymous row can be added. Otherwise only the teaser row can be
     * added.
     */
    override fun getItemCount(): Int = if (fromLikeList) {
        (if (anonymousLikes>0) 1 else 0) + (personList?.size ?:0)
    }else{
        (if (matchmakingTeaserEnabled) 1 else 0) + (personList?.size ?: 0)
    }


    /**
     * The index is clamped into the list. Example: with an empty list, size - 1 is -1, and
     * coerceAtLeast(0) gives 0. getOrNull(0) is null, the last name becomes "", and "#" is
     * returned. With the teaser on, position 0 maps to -1 and is clamped to 0.
     */
    override fun getSectionText(position: Int): String {

        val index = getPersonIndex(position).coerceAtMost(personList!!.size - 1).coerceAtLeast(0)
        val lastname = personList!!.getOrNull(index)?.lastname ?: ""
        return if (lastname.length > 0)
            lastname.substring(0, 1).toUpperCase()
        else
            "#"
    }

    /**
     * The teaser takes adapter position 0, so person indices start one lower.
     */
    private fun getPersonIndex(position: Int): Int {
        return if (matchmakingTeaserEnabled)
            position - 1
        else
            position
    }

    /**
     * When personMatches is null the views keep their current state. An empty list shows the light
     * image and the no-matches label, and a non-empty list hands the matches to the teaser view.
     */
    private fun bindMatchmakingTeaser(holder: MatchmakingTeaserViewHolder, position: Int) {

        if (personMatches != null) {
            if (personMatches!!.isEmpty()) {
                holder.view.personTeaser.visibility = View.GONE
                holder.view.lightImage.visibility = View.VISIBLE
                holder.view.noMatchesLabel.visibility = View.VISIBLE

            } else {
                holder.view.personTeaser.visibility = View.VISIBLE
                holder.view.lightImage.visibility = View.GONE
                holder.view.noMatchesLabel.visibility = View.GONE
                holder.view.personTeaser.persons = personMatches
            }
        }

    }

    @Suppress("UNCHECKED_CAST")
    private fun bindAnonymous(holder: AnonymousViewHolder, position: Int) {
        holder.view.amountOfAnonymousLikes.setTextColor(colors.fontColor)
        if (anonymousLikes == 1) {
            holder.view.amountOfAnonymousLikes.text = "$anonymousLikes ${L.get(LKey.WOI_LBL_ADDITIONAL_LIKE)}"
        }else {
            holder.view.amountOfAnonymousLikes.text = "$anonymousLikes ${L.get(LKey.WOI_LBL_ADDITIONAL_LIKES)}"
        }
        holder.view.setBackgroundColor(colors.lighterBackgroundColor)
    }

    /**
     * The name is built as "title firstname lastname", and the title and its space are added only
     * when the title has content.
     */
    @Suppress("UNCHECKED_CAST")
    private fun bindPerson(holder: PersonViewHolder, position: Int) {
        val current = personList!![getPersonIndex(position)]
        val sb = StringBuilder()

        AccessibilityHelper.setViewButtonRole(holder!!.view)

        if (Utils.hasContent(current.title)) {
            sb.append(current.title)
            sb.append(" ")
        }

        sb.append(current.firstname)
        sb.append(" ")
        sb.append(current.lastname)

        holder.view.name.setTextColor(colors.fontColor)
        holder.view.name.text = sb.toString()
        holder.view.name.typeface = TypeFaces.bold

        // Starts from the visible name. Each shown field and the chat badge append ", value" to
        // it, and the result becomes the row's content description.
        var accessibilityDescription =  StringBuilder().append(sb)

        var hasPrimaryFieldValue = false
        var hasSecondaryFieldValue = false
        var primaryMetaField : PersonMetaFields? = null
        var secondaryMetaField : PersonMetaFields? = null

        // Both meta fields are queried from the database for this person on every bind.
        if(personListConfiguration != null) {

            if(personListConfiguration!!.primaryId != null){
                primaryMetaField = MetaQueries.getInstance().getPersonMetaField(current.id, personListConfiguration!!.primaryId)
            }

            if(personListConfiguration!!.secondId != null) {
                secondaryMetaField = MetaQueries.getInstance().getPersonMetaField(current.id, personListConfiguration!!.secondId)
            }
        }

        // The field is hidden when the value is missing or has no content. hasPrimaryFieldValue
        // records that it was shown so the highlighting below can rely on primaryMetaField being
        // non-null.
        if(primaryMetaField != null && Utils.hasContent(primaryMetaField!!.dataValue)){
            holder.view.primaryField!!.visibility = View.VISIBLE
            holder.view.primaryField!!.text = primaryMetaField!!.dataValue
            holder.view.primaryField.setTextColor(colors.fontColor)
            accessibilityDescription.append(", ${primaryMetaField!!.dataValue}")
            hasPrimaryFieldValue = true
        }else {
            holder.view.primaryField!!.visibility = View.GONE
        }

        if(secondaryMetaField != null && Utils.hasContent(secondaryMetaField!!.dataValue)){
            holder.view.secondaryField!!.visibility = View.VISIBLE
            holder.view.secondaryField!!.text = secondaryMetaField!!.dataValue
            holder.view.secondaryField.setTextColor(colors.fontColor)
            accessibilityDescription.append(", ${secondaryMetaField!!.dataValue}")
            hasSecondaryFieldValue = true
        }else {
            holder.view.secondaryField!!.visibility = View.GONE
        }

        // Loads the thumbnail through Glide, showing the profile placeholder until it arrives,
        // without a fade animation or image transformation.
        MeaGlide.with(Controller.getInstance().currentActivity)
                .load(current.thumbnailPath)
                .apply(RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate().dontTransform())
                .into(holder.view.image)

        if (UserManager.isLoggedIn()) {

            // unique() expects at most one convention profile per convention and person pair.
            var convProfile=  DatabaseController.getDaoSession().conventionProfileDao.queryBuilder().where(ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString), ConventionProfileDao.Properties.Person_id.eq(current.id)).unique()
            // The chat badge needs chat_allowed to be exactly "yes" and is never shown in
            // like-list mode.
            if (convProfile != null && convProfile.chat_allowed == "yes" && !fromLikeList) {
                holder.view.chatIcon!!.visibility = View.VISIBLE
                holder.view.chatIcon.setTextColor(colors.fontColor)
                // The badge background must be a LayerDrawable whose R.id.background layer is a
                // GradientDrawable, otherwise these casts throw. Only that layer is recolored.
                val drawable = (holder.view.chatIcon.background as LayerDrawable).findDrawableByLayerId(R.id.background) as GradientDrawable

                drawable.setColor(colors.lighterBackgroundColor)
                accessibilityDescription.append(", ${L.get(LKey.PERSONS_LBL_CHAT)}")
            } else {
                holder.view.chatIcon!!.visibility = View.GONE
            }
        }

        // A null favorite flag counts as not a favorite. Favorites get the corporate color at 15%
        // alpha.
        if (current.favorite != null && current.favorite!!) {
            holder.view.setBackgroundColor(colors.changeAlpha(colors.corporateBackgroundColor, 0.15f))
        } else {
            holder.view.setBackgroundColor(colors.lighterBackgroundColor)
        }

        // In like-list mode the listener is notified first. In both modes the person's details
        // fragment is then opened.
        holder.view.setOnClickListener {
            if(fromLikeList){
                personListener?.onPersonClicked(current)
            }
            ViewController.getInstance().changeFragment(PersonsDetailsFragment(current.id), true, true)
        }
        holder.view.contentDescription = accessibilityDescription.toString()

        // Matching ignores case, and only the first occurrence gets a span. Example: name "Anna
        // Berg" and filter "BER" give lowercase "anna berg". indexOf returns 5 and the end is 5 +
        // 3 = 8, so "Ber" is tinted.
        if (Utils.hasContent(filterString) && Utils.hasContent(sb.toString())) {
            if (sb.toString().toLowerCase().contains(filterString.toLowerCase())) {
                val spannableString = SpannableString(sb.toString())

                val backgroundColor = BackgroundColorSpan(colors.changeAlpha(colors.corporateBackgroundColor, 0.15f))
                val startIndex = sb.toString().toLowerCase().indexOf(filterString.toLowerCase())
                val endIndex = sb.toString().toLowerCase().indexOf(filterString.toLowerCase()) + filterString.length

                spannableString.setSpan(backgroundColor, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder!!.view.name.setText(spannableString)
            }

            // The same first-occurrence highlighting is applied to the primary field value.
            if (hasPrimaryFieldValue && primaryMetaField!!.dataValue.toLowerCase().contains(filterString.toLowerCase())) {
                val spannableString = SpannableString(primaryMetaField!!.dataValue)

                val backgroundColor = BackgroundColorSpan(colors.changeAlpha(colors.corporateBackgroundColor, 0.15f))
                val startIndex = primaryMetaField!!.dataValue.toLowerCase().indexOf(filterString.toLowerCase())
                val endIndex = primaryMetaField!!.dataValue.toLowerCase().indexOf(filterString.toLowerCase()) + filterString.length

                spannableString.setSpan(backgroundColor, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder!!.view.primaryField.setText(spannableString)
            }

            // The same highlighting is applied to the secondary field value.
            if (hasSecondaryFieldValue && secondaryMetaField!!.dataValue.toLowerCase().contains(filterString.toLowerCase())) {
                val spannableString = SpannableString(secondaryMetaField!!.dataValue)

                val backgroundColor = BackgroundColorSpan(colors.changeAlpha(colors.corporateBackgroundColor, 0.15f))
                val startIndex = secondaryMetaField!!.dataValue.toLowerCase().indexOf(filterString.toLowerCase())
                val endIndex = secondaryMetaField!!.dataValue.toLowerCase().indexOf(filterString.toLowerCase()) + filterString.length

                spannableString.setSpan(backgroundColor, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder!!.view.secondaryField.setText(spannableString)
            }
        }

        // The divider is hidden only when the adapter position equals the last index of
        // personList.
        holder!!.view.personDivider.visibility = if (position == personList!!.size-1) {View.GONE} else {View.VISIBLE}

    }


    /**
     * Plain holders that keep the row view so the synthetic view accessors can reach its children.
     */
    inner class PersonViewHolder(var view: View) : RecyclerView.ViewHolder(view)

    inner class AnonymousViewHolder(var view: View) : RecyclerView.ViewHolder(view)

    @Suppress("UNCHECKED_CAST")
    inner class ConfigTagsViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

            init {
                this.view.setBackgroundColor(colors.lighterBackgroundColor)

                this.view.icon.setColorFilter(colors.lighterFontColor, PorterDuff.Mode.SRC_ATOP)

                this.view.text.typeface = TypeFaces.bold
                this.view.text.text = L.get(LKey.MATCHMAKING_LBL_FIND_MATCHING_PARTNERS)


                this.view.configButton.setText(L.get(LKey.MATCHMAKING_BTN_CONFIGURE_NOW))


                this.view.configButton.onClick {
                    val s = "${Main.getContext().getString(R.string.custom_schema)}://${GlobalPreferences.getInstance().getCurrentConventionString()}/profile/matchmaking"
                    ViewController.getInstance().deepLinkNavigation(s)
                }
            }
        }

    @Suppress("UNCHECKED_CAST")
    inner class MatchmakingTeaserViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

        init {
            view.setBackgroundColor(colors.lighterBackgroundColor)

            view.onClick {

                var groups = ""
                groupIds.forEach {
                    groups += "$it-"
                }
                // Drops the dash left after the last id by the loop above.
                groups = groups.removeSuffix("-")

                ViewController.getInstance().deepLinkNavigation("matchmaking-groups-list/$groups")
            }

            view.headline.typeface = TypeFaces.bold
            view.headline.text = L.get(LKey.MATCHMAKING_LBL_SUGGESTIONS)

            val text = L.get(LKey.MATCHMAKING_LBL_NO_MATCHING_PARTNERS)
            val moreText = L.get(LKey.GENERAL_BTN_MORE)
            val finalText = "$text $moreText"

            val spannableString = SpannableString(finalText)
            // The span starts at finalText.length - moreText.length, so it colors exactly the
            // appended "more" label with the link color.
            spannableString.setSpan(ForegroundColorSpan(MeaColor.getInstance().corporateLinkColor), finalText.length - moreText.length, finalText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            view.noMatchesLabel.text = spannableString
        }
    }
}
