/*
 * Lets a list view display libraries and report each tapped library to a listener.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.parent

interface ILibrariesView {

    var viewListener : ILibrariesViewListener?

    fun initializeView(items: List<Library>)

    interface ILibrariesViewListener {
        fun onLibraryClicked(library: Library)
    }
}
