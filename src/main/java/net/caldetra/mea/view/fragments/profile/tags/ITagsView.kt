/*
 * Contract for the tag-selection view: the owner supplies offer and search tag lists, reads the
 * selected tag names back and receives the next action through ITagsViewListener.
 */
package net.caldetra.mea.view.fragments.profile.tags

import androidx.fragment.app.FragmentManager
import net.caldetra.mea.model.greenDao.Tag

interface ITagsView {
    var offerTagList: List<Tag>
    var searchTagList: List<Tag>
    var viewListener: ITagsViewListener?
    var fromProfile: Boolean
    var isSaved: Boolean

    val selectedOfferTags: List<String>
    val selectedSearchTags: List<String>

    fun hideError()
    fun showError(errorMsg: String)
    fun initializeView(manager: FragmentManager)

    interface ITagsViewListener {
        fun onNextClicked()
    }
}
