/*
 * Renders one person card in a matchmaking slider: name, up to two configured profile fields, a
 * thumbnail, the matching tags and a bar of email, chat and favorite actions. Callers must call
 * initializeView before setPerson, because setPerson reads the person list configuration loaded
 * there. setPerson reads the person and, for a logged-in user, their convention profile from the
 * database, then hands the comma-separated tag ids to measureContainer and fills the action bar.
 * Tags are laid out one at a time across two lines through chained post callbacks, sharing
 * containerWidth and isFirstLineFull between steps.
 */
package net.caldetra.mea.view.fragments.matchmaking.list.slider

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.bumptech.glide.request.RequestOptions

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.model.greenDao.ConventionProfile
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.PersonListConfiguration
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.UserDataHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaIconImageView
import net.caldetra.mea.view.customViews.MeaRelativeLayout
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.text.MeaLightTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.ChatDetailFragment
import net.caldetra.mea.view.fragments.PersonsDetailsFragment

/**
 * A card layout that can be built from XML or code; the overloads let the default attrs and style
 * be omitted.
 */
class MatchMakingPeronSliderViewImpl @JvmOverloads
constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attrs, defStyleAttr), IMatchMakingPersonSliderView {

    companion object {}

    override var viewListener: IMatchMakingPersonSliderView.MatchMakingPersonSliderListener? = null
    // Loaded once in initializeView for the current convention; while it is null, setPerson hides
    // both the primary and the secondary field.
    private var personListConfiguration: PersonListConfiguration? = null
    // Width in pixels of the first tag line; zero means it has not been measured yet, so
    // measureContainer waits for layout before placing tags.
    private var containerWidth: Int = 0
    // Set once a tag has been moved to the second line; from then on every new tag goes to the
    // second line, and an overflowing tag there becomes the "+N" counter.
    private var isFirstLineFull = false

    // Reads the configuration that names which meta fields appear as primary and secondary lines,
    // and styles the name view in the theme font color and bold face.
    override fun initializeView() {
        val conventionString = GlobalPreferences.getInstance().getCurrentConventionString()
        personListConfiguration =  MetaQueries.getInstance().getPersonListConfiguration(conventionString)

        findViewById<MeaRegularTextView>(R.id.name).setTextColor(MeaColor.getInstance().getFontColor())
        findViewById<MeaRegularTextView>(R.id.name).typeface = TypeFaces.bold
    }

    // Fills every part of the card from the stored person with this id; the matches section and
    // the action bar are filled only when a user is logged in.
    override fun setPerson(personId: String) {
        val person = DatabaseController.getDaoSession().personDao.load(personId)

        // Favorites get the corporate background at 15% alpha as a tint; other persons get the
        // plain lighter background.
        if(person.getFavorite()){
            findViewById<CardView>(R.id.personSliderCard).setCardBackgroundColor(MeaColor.getInstance().changeAlpha(MeaColor.getInstance().corporateBackgroundColor,0.15f))
        }
        else{
            findViewById<CardView>(R.id.personSliderCard).setCardBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)
        }

        findViewById<View>(R.id.actionBarLayout).setBackgroundColor(Color.TRANSPARENT)

        // The name is "title firstname lastname", and the title and its trailing space are added
        // only when the title has content.
        val nameString = StringBuilder()

        if (Utils.hasContent(person.title)) {
            nameString.append(person.title).append(" ")
        }

        nameString.append(person.firstname).append(" ").append(person.lastname)
        findViewById<MeaRegularTextView>(R.id.name).text = nameString.toString()

        var primaryField: PersonMetaFields? = null
        var secondaryField: PersonMetaFields? = null

        // Each configured id is looked up as a meta field of this person; an id left null in the
        // configuration leaves that field null, which hides its view below.
        personListConfiguration?.let {
            if (it.primaryId != null) {
                primaryField = MetaQueries.getInstance().getPersonMetaField(person.id, it.primaryId)
            }

            if (it.secondId != null) {
                secondaryField = MetaQueries.getInstance().getPersonMetaField(person.id, it.secondId)
            }
        }

        // Copied into a val so the null check holds for the smart cast; a field with no content is
        // hidden with GONE, so it takes no space.
        val primary = primaryField
        if (primary != null && Utils.hasContent(primary.dataValue)) {
            findViewById<MeaRegularTextView>(R.id.primaryField).visibility = View.VISIBLE
            findViewById<MeaRegularTextView>(R.id.primaryField).text = primary.dataValue
            findViewById<MeaRegularTextView>(R.id.primaryField).setTextColor(MeaColor.getInstance().fontColor)
        } else {
            findViewById<MeaRegularTextView>(R.id.primaryField).visibility = View.GONE
        }

        val secondary = secondaryField
        if (secondary != null && Utils.hasContent(secondary.dataValue)) {
            findViewById<MeaRegularTextView>(R.id.secondaryField).visibility = View.VISIBLE
            findViewById<MeaRegularTextView>(R.id.secondaryField).text = secondary.dataValue
            findViewById<MeaRegularTextView>(R.id.secondaryField).setTextColor(MeaColor.getInstance().fontColor)
        } else {
            findViewById<MeaRegularTextView>(R.id.secondaryField).visibility = View.GONE
        }


       // Loads the thumbnail through Glide into the rounded image, showing the profile placeholder
       // meanwhile, with no animation or transformation.
       findViewById<RoundedImageViewGlide>(R.id.image).let {
           MeaGlide.with(Controller.getInstance().getCurrentActivity()).load(person.thumbnailPath)
                   .apply(RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate().dontTransform())
                   .into(it)
       }

        if(UserManager.isLoggedIn()){

            // Expects exactly one convention profile for this person in the current convention;
            // its matching tags and permission flags drive the rest of the card.
            val conventionProfile : ConventionProfile = DatabaseController.getDaoSession().conventionProfileDao.queryBuilder().where(ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),ConventionProfileDao.Properties.Person_id.eq(personId))
                    .build().unique()

            findViewById<MeaRegularTextView>(R.id.matchesLabel).setText(L.get(LKey.MATCHMAKING_LBL_YOUR_MATCHES))
            findViewById<MeaRegularTextView>(R.id.matchesLabel).setTextColor(MeaColor.getInstance().lighterFontColor)
            // Matching tags are a comma-separated list of tag ids, resolved one by one in addTags.
            measureContainer(conventionProfile.getMatchingTags(),mContext)
            fillActionBar(person,conventionProfile)
        }

        // Tapping anywhere on the card opens the person's detail fragment.
        this.setOnClickListener {
            ViewController.getInstance().changeFragment(PersonsDetailsFragment(person?.id), true, true)
        }

    }

    // Clears the first tag line and starts placing tags from index 0 with a running width of 0.
    private fun measureContainer(tagString: String, context: Context) {

        findViewById<LinearLayout>(R.id.matchesFirstLine).removeAllViews()

        // Before the first layout measuredWidth is still 0, so the width is read in a post
        // callback after measuring; later calls reuse the cached width.
        if (containerWidth == 0) {
            findViewById<LinearLayout>(R.id.matchesFirstLine).post { // time for measure
                containerWidth = findViewById<LinearLayout>(R.id.matchesFirstLine).measuredWidth
                addTags(tagString.split(","), 0, 0, context)
            }
        } else {
            addTags(tagString.split(","), 0, 0, context)
        }
    }

    // Adds the tag at currentIndex, waits for it to be measured, then decides where it belongs and
    // recurses to the next index. Each step runs inside the previous tag's post callback, so tags
    // are placed strictly in order.
    private fun addTags(tags: List<String>, currentIndex: Int, sumOfAddedTags: Int, context: Context) {

            var currentIndex = currentIndex
            var sumOfAddedTags = sumOfAddedTags

            // Each entry is parsed as a Long and loaded as a tag row, whose name becomes the label
            // text.
            val tag = DatabaseController.getDaoSession().tagDao.load(tags[currentIndex].toLong())


            val view = MeaRegularTextView(context)



            val tagColor = MeaColor.getInstance().lighterFontColor
            // The tag background is the rounded-corner drawable tinted with the lighter font color
            // at alpha 15 out of 255, so the same color reads as text and as a faint pill.
            val backgroundShape = (context.getResources().getDrawable(R.drawable.rounded_corner_category_tag) as GradientDrawable)
            backgroundShape.setColor(tagColor)
            backgroundShape.alpha = 15

            view.text = tag.getName()
            view.setTextColor(tagColor)
            view.textSize = 10f
            view.typeface = TypeFaces.bold
            view.background = backgroundShape
            view.setPadding(Utils.convertDpToPixel(10f).toInt(), 0, Utils.convertDpToPixel(10f).toInt(), Utils.convertDpToPixel(1f).toInt())
            view.setMaxLines(1)
            view.ellipsize = TextUtils.TruncateAt.END
            view.setSingleLine(true)

            //setting marginStart
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Every tag except the first gets a 5 dp start margin as a gap from its left
            // neighbour.
            if (currentIndex != 0) {
                params.marginStart = Utils.convertDpToPixel(5f).toInt()
            }
            view.layoutParams = params
            //append new view to first line
            if (!isFirstLineFull) {
                // The tag is added first and only measured afterwards, so it may be moved again
                // once its real width is known.
                findViewById<LinearLayout>(R.id.matchesFirstLine).addView(view)
            } else {
                findViewById<LinearLayout>(R.id.matchesSecondLine).addView(view)
            }


            //post to update View
            view.post(Runnable {
                // check view size
                val viewSize = view.getMeasuredWidth()
                // The running width counts each tag plus its 5 dp gap. With a 300 px container and
                // tags of 90, 100 and 110 px, the sums are 95, 200 and 315, so the third tag
                // overflows.
                sumOfAddedTags += viewSize + Utils.convertDpToPixel(5f).toInt()
                // A tag that overflows the first line moves to the second line; one that overflows
                // the second line becomes the overflow counter.
                if (sumOfAddedTags > containerWidth) {
                    // ------- take row to second line----
                    if (!isFirstLineFull) {

                        //remove from first line
                        findViewById<LinearLayout>(R.id.matchesFirstLine).removeView(view)

                        // The moved tag now opens the second line, so its 5 dp start margin is
                        // dropped.
                        if (currentIndex != 0) {
                            params.marginStart = Utils.convertDpToPixel(0f).toInt()
                        }
                        view.layoutParams = params

                        // add to second line
                        findViewById<LinearLayout>(R.id.matchesSecondLine).addView(view)

                        // After this no later tag goes to the first line, and the sum restarts at
                        // zero for the tags after the moved one.
                        isFirstLineFull = true
                        sumOfAddedTags = 0


                        // The recursion stops after the last index, so an id list with one entry
                        // adds a single tag.
                        if (currentIndex < tags.size - 1) {
                            currentIndex++
                            addTags(tags, currentIndex, sumOfAddedTags, context)
                        }

                    } else {
                        // ------- add overflow indicator ---------

                        //remove from second line
                        findViewById<LinearLayout>(R.id.matchesSecondLine).removeView(view)

                        // The counter includes the tag it replaces. With five tags and an overflow
                        // at index 3, it reads "+2", and no further tags are added.
                        view.text = "+" + (tags.size - currentIndex)
                        findViewById<LinearLayout>(R.id.matchesSecondLine).addView(view)

                    }
                }// ---- viewSize > viewGroupwidth end ----
                else {// ---------- view smaller
                    // --------------- next recursion
                    if (currentIndex < tags.size - 1) {
                        // The tag fits on its line, so the same line continues with the next tag
                        // and the sum so far.
                        currentIndex++
                        addTags(tags, currentIndex, sumOfAddedTags, context)
                    }
                }
            })
    }

    // Sets up the four actions in the action bar from the convention profile and the global and
    // user settings; the lead action is always hidden.
    private fun fillActionBar(currentPerson : Person, conventionProfile : ConventionProfile){
        val emailButton =  findViewById<View>(R.id.actionBarLayout).findViewById<MeaRelativeLayout>(R.id.sendEmailLayout)

        val chatButton = findViewById<View>(R.id.actionBarLayout).findViewById<MeaRelativeLayout>(net.caldetra.mea.swjobmesse.R.id.chatLayout)

        val meaRel_matchMakingPersonFav  = findViewById<View>(R.id.actionBarLayout).findViewById<MeaRelativeLayout>(R.id.favoriteLayout)
        val meaRel_matchMakingPersonNote =  findViewById<View>(R.id.actionBarLayout).findViewById<MeaRelativeLayout>(R.id.leadLayout)



        //--------------check if showEmailButton should appear--------------------
        val showEMailButton : Boolean
        // The email action needs the global email setting, a logged-in user and an email_allowed
        // flag equal to the emailActiveTag string resource; otherwise it is hidden.
        if(GlobalPreferences.getInstance().getUserProfileEmailEnabled() && UserManager.isLoggedIn()){
            showEMailButton = conventionProfile.getEmail_allowed()!!.equals(mContext.getString(R.string.emailActiveTag))
        }
        else{
            showEMailButton = false
        }
        //------------------------------------------------------------------------

        if (showEMailButton) {
            emailButton.visibility = View.VISIBLE
            emailButton.disableColorChange()
            emailButton.setOnClickListener { // --------- Build Mail TO Intent --------
                // Builds a mailto intent to the person's stored address with a localized subject,
                // shown through a chooser so the user picks the mail app.
                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", currentPerson.email, null))
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, L.get(LKey.PERSONS_MAIL_CONTACT_SUBJECT))
                mContext.startActivity(Intent.createChooser(emailIntent, "Mail"))
            }
            emailButton.findViewById<MeaRegularTextView>(R.id.sendEmailLabel).setTextColor(MeaColor.getInstance().corporateLinkColor)
            emailButton.findViewById<MeaRegularTextView>(R.id.sendEmailLabel).text = L.get(LKey.PERSON_DETAIL_BTN_WRITE_MAIL)
            emailButton.findViewById<MeaIconImageView>(R.id.emailIcon).setColorFilter(MeaColor.getInstance().corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
            emailButton.contentDescription = L.get(LKey.PERSON_DETAIL_BTN_WRITE_MAIL)
            AccessibilityHelper.setViewButtonRole(emailButton)

        } else {
            emailButton.visibility = View.GONE
        }

        //--------------------------Checks for ChatButton ports------
        var profile: Profile? = null
        // The user's own profile is needed below, because chat also depends on the current user's
        // chat setting.
        if (UserPreferences.profile != null) {
            if (UserPreferences.profile != null) {
                profile = UserPreferences.profile
            }
        }
        // Chat appears only when all of these hold: the person allows chat with the yesTag value,
        // chat is enabled globally, a user is logged in, and that user's profile has chat set to
        // "yes".
        val isChatActiveForUser: Boolean = conventionProfile.getChat_allowed() == mContext.getString(R.string.yesTag) && GlobalPreferences.getInstance().getChatEnabled() && UserManager.isLoggedIn() && profile != null && profile.chat == "yes"
        //--------------------------------------------------------


        if (isChatActiveForUser) {
            chatButton.visibility = View.VISIBLE
            chatButton.disableColorChange()
            // Opens the chat detail fragment addressed to this person by id and by full, first and
            // last name.
            chatButton.setOnClickListener {
                val chatDetailFragment = ChatDetailFragment()
                chatDetailFragment.setReceiverID(currentPerson.id)
                chatDetailFragment.setReceiverName(currentPerson.firstname + " " + currentPerson.lastname)
                chatDetailFragment.setReceiverFirstName(currentPerson.firstname)
                chatDetailFragment.setReceiverLastName(currentPerson.lastname)
                ViewController.getInstance().changeFragment(chatDetailFragment, true, true, false)
            }
            chatButton.findViewById<MeaRegularTextView>(R.id.startChatLabel).setTextColor(MeaColor.getInstance().corporateLinkColor)
            chatButton.findViewById<MeaRegularTextView>(R.id.startChatLabel).text = L.get(LKey.PERSON_DETAIL_BTN_START_CHAT)
            chatButton.findViewById<ImageView>(net.caldetra.mea.swjobmesse.R.id.chatIcon).setColorFilter(MeaColor.getInstance().corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
            chatButton.contentDescription = L.get(LKey.PERSON_DETAIL_BTN_START_CHAT)
            AccessibilityHelper.setViewButtonRole(chatButton)

        } else {
            chatButton.visibility = View.GONE
        }

        //-----------------------------------------Fav Button----------------------------
        if(GlobalPreferences.getInstance().isMemberFavEnabled()){


            // The star icon and its label share the corporate link color in both the added and the
            // removed state.
            val imageFav = meaRel_matchMakingPersonFav.findViewById<ImageView>(R.id.favoriteIcon)
            val textFav = meaRel_matchMakingPersonFav.findViewById<MeaRegularTextView>(R.id.toFavoriteLabel)

            textFav.setTextColor(MeaColor.getInstance().corporateLinkColor)
            imageFav.setColorFilter(MeaColor.getInstance().corporateLinkColor)

            meaRel_matchMakingPersonFav.visibility = View.VISIBLE

            // The initial star and label follow the current favorite state; the click handler
            // reads the state again, so each tap toggles it.
            val isFav: Boolean = UserDataHelper.isPersonFav(currentPerson)
            if (isFav) {
                imageFav.setImageDrawable(mContext.resources.getDrawable(R.drawable.fav_star_filled))
                textFav.text = L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV)
                meaRel_matchMakingPersonFav.contentDescription = L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV)
            } else {
                imageFav.setImageDrawable(mContext.resources.getDrawable(R.drawable.fav_star_line))
                textFav.text = L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV)
                meaRel_matchMakingPersonFav.contentDescription = L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV)
            }

            meaRel_matchMakingPersonFav.disableColorChange()
            meaRel_matchMakingPersonFav.setOnClickListener {
                // Removing a favorite switches the star to outline and the label to "add", and
                // repaints the card; adding does the reverse and also shows the confirmation
                // popup.
                if (UserDataHelper.isPersonFav(currentPerson)) {
                    UserDataHelper.removePersonFromFav(currentPerson)
                    imageFav.setImageDrawable(mContext.resources.getDrawable(R.drawable.fav_star_line))
                    textFav.text = L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV)
                    meaRel_matchMakingPersonFav.contentDescription = L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV)
                    findViewById<CardView>(R.id.personSliderCard).setBackgroundColor(Color.WHITE)
                } else {
                    UserDataHelper.addPersonToFav(currentPerson)
                    imageFav.setImageDrawable(mContext.resources.getDrawable(R.drawable.fav_star_filled))
                    textFav.text = L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV)
                    meaRel_matchMakingPersonFav.contentDescription = L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV)
                    findViewById<CardView>(R.id.personSliderCard).setBackgroundColor(MeaColor.getInstance().changeAlpha(MeaColor.getInstance().corporateBackgroundColor, 0.15f))



                    // The popup only confirms the addition and is not shown on removal.
                    showPopup()
                }

            }
            AccessibilityHelper.setViewButtonRole(meaRel_matchMakingPersonFav)

        }
        else{
            meaRel_matchMakingPersonFav.visibility = View.GONE
        }

        // The lead or note action is hidden on every card, whatever the settings.
        meaRel_matchMakingPersonNote .visibility = View.GONE


    }

    // Shows a borderless favorite confirmation with white text and icon on a transparent, undimmed
    // window, then closes it after one second.
    private fun showPopup(){
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.person_popup_fav, null)
        val tvTextPopup = view.findViewById<MeaLightTextView>(R.id.favTvPopup)
        tvTextPopup.text = L.get(LKey.PERSON_DETAIL_LBL_FAVORITE)
        tvTextPopup.setTextColor(Color.WHITE)
        view.findViewById<ImageView>(R.id.favIconPopup).setColorFilter(Color.WHITE)
        dialog.setContentView(view)

        // The window is required for the transparent background and dim settings below; the dialog
        // is not shown without one.
        val window : Window? = dialog.window
        if (window == null) {
            throw NullPointerException()
        }
        window.setBackgroundDrawableResource(R.color.transparent)
        // A dim amount of 0 keeps the content behind the popup fully visible.
        window.attributes.dimAmount = 0f
        dialog.show()

        // The Handler uses the current thread's looper, here the main thread of the click handler,
        // and dismisses the dialog 1000 ms after it is shown.
        Handler().postDelayed({ dialog.dismiss() }, 1000)
    }

}
