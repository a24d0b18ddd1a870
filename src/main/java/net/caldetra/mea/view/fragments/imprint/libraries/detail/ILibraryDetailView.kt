/*
 * Contract linking the library detail layout to its fragment: the fragment fills it, and taps come
 * back through the listener.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.detail

import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

interface ILibraryDetailView {
    fun initializeView(isContainer: Boolean, library: Library)
    var viewListener: ILibraryDetailViewListener?

    interface ILibraryDetailViewListener {
        fun onLinkClicked(link: String)
        fun onBackClicked()
    }
}
