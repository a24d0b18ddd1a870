/*
 * Shows two editable tag groups, offered tags and searched tags, whose child views are looked up
 * by id, and reports presses of the next or save button to viewListener. A caller sets
 * offerTagList, searchTagList and fromProfile before calling initializeView, because that method
 * reads them once to fill the FlowLayouts and to choose the button mode. TagHelper fills both
 * groups and later reads the current selection back through selectedOfferTags and
 * selectedSearchTags. showError and hideError show and hide a single error text view.
 */
package net.caldetra.mea.view.fragments.profile.tags

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.greenDao.Tag
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TagHelper
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.FlowLayout
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class TagsViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle), ITagsView {
    private val colors: MeaColor = MeaColor.getInstance()

    override var offerTagList: List<Tag> = emptyList()
    override var searchTagList: List<Tag> = emptyList()
    override var viewListener: ITagsView.ITagsViewListener? = null
    override var fromProfile = false
    /**
     * isSaved starts true and is set to false only by the change listener installed in profile
     * mode; nothing in this class sets it back to true.
     */
    override var isSaved = true //only needed when fromProfile == true

    private val tagHelper: TagHelper

    init {
        // Built in init, before initializeView can run, because initializeView registers its
        // change listener on this helper; the cast assumes the controller's current activity is an
        // Activity.
        tagHelper = TagHelper(Controller.getInstance().currentActivity as Activity) //must be loaded before initializeView because of tagHelper Listener
    }

    override fun initializeView(manager: FragmentManager) {
        setBackgroundColor(colors.lighterBackgroundColor)

        findViewById<MeaRegularTextView>(R.id.offerTagsLabel).text = L.get(LKey.USER_LBL_OWN_TAGS)
        findViewById<MeaRegularTextView>(R.id.offerTagsLabel).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.offerTagsInfo).text = L.get(LKey.USER_LBL_OWN_TAGS_INFO)
        findViewById<MeaRegularTextView>(R.id.offerTagsInfo).setTextColor(colors.lighterFontColor)
        findViewById<MeaRegularTextView>(R.id.searchTagsLabel).text = L.get(LKey.USER_LBL_SEARCH_TAGS)
        findViewById<MeaRegularTextView>(R.id.searchTagsLabel).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.searchTagsInfo).text = L.get(LKey.USER_LBL_SEARCH_TAGS_INFO)
        findViewById<MeaRegularTextView>(R.id.searchTagsInfo).setTextColor(colors.lighterFontColor)

        // Each list is read only here, so assigning a new list after initializeView does not
        // refresh the tags on screen.
        tagHelper.fillTags(findViewById<FlowLayout>(R.id.offerTagsLayout), offerTagList)
        tagHelper.fillTags(findViewById<FlowLayout>(R.id.searchTagsLayout), searchTagList)

        findViewById<LinearLayout>(R.id.nextButtonBackground).setBackgroundColor(colors.lighterBackgroundColor)
        // In profile mode the button starts disabled at 0.25 alpha, and the first tag change
        // enables it and marks the tags unsaved; otherwise it stays enabled and shows the finalize
        // label.
        if (fromProfile){
            findViewById<MeaButton>(R.id.nextButton).alpha = 0.25f
            findViewById<MeaButton>(R.id.nextButton).isEnabled = false
            findViewById<MeaButton>(R.id.nextButton).text = L.get(LKey.GENERAL_BTN_SAVE)
            tagHelper.setOnChangedListener(object: TagHelper.OnChangedListener {
                override fun onChanged() {
                    findViewById<MeaButton>(R.id.nextButton).alpha = 1f
                    findViewById<MeaButton>(R.id.nextButton).isEnabled = true
                    isSaved = false
                }
            })
        } else {
            findViewById<MeaButton>(R.id.nextButton).text = L.get(LKey.USER_BTN_FINALIZE)
        }

        // The click only forwards to viewListener, so a press while no listener is set does
        // nothing.
        findViewById<MeaButton>(R.id.nextButton).setOnClickListener { viewListener?.onNextClicked() }
    }

    /**
     * Computed on each access from the tags currently in the layout, passing "ownTag" to
     * TagHelper, while search tags pass "searchTag".
     */
    override val selectedOfferTags: List<String> get() {
        return tagHelper.saveTags(findViewById<FlowLayout>(R.id.offerTagsLayout), "ownTag")
    }

    override val selectedSearchTags: List<String> get() {
        return tagHelper.saveTags(findViewById<FlowLayout>(R.id.searchTagsLayout), "searchTag")
    }

    /**
     * The first show sets the message, makes it bold and makes it visible; while the error is
     * already visible, an empty message keeps the old text. Accessibility focus is requested in
     * both cases.
     */
    override fun showError(errorMsg: String) {
        if (findViewById<MeaRegularTextView>(R.id.errorText).visibility == View.GONE) {
            findViewById<MeaRegularTextView>(R.id.errorText).text = errorMsg
            findViewById<MeaRegularTextView>(R.id.errorText).typeface = TypeFaces.bold
            findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.VISIBLE
            AccessibilityHelper.requestFocus(findViewById<MeaRegularTextView>(R.id.errorText))
        } else {
            if (errorMsg.isNotEmpty()){
                findViewById<MeaRegularTextView>(R.id.errorText).text = errorMsg
            }
        }
        AccessibilityHelper.requestFocus(findViewById<MeaRegularTextView>(R.id.errorText))
    }

    /**
     * Clears the text as well as hiding the view, so a later showError with an empty message shows
     * an empty error line.
     */
    override fun hideError() {
        if (findViewById<MeaRegularTextView>(R.id.errorText).visibility == View.VISIBLE) {
            findViewById<MeaRegularTextView>(R.id.errorText).text = ""
            findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.GONE
        }
    }

    companion object
}
