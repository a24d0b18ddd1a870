/*
 * Contract between the imprint container view and its controller. The controller sets viewListener
 * and fragmentManager and calls a show method, and the view reports back, branding and library
 * clicks through the nested listener.
 */
package net.caldetra.mea.view.fragments.container.imprint

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

interface IContainerImprintView{

    var viewListener: IContainerImprintViewListener?
    var fragmentManager: FragmentManager?

    fun initializeView(manager: FragmentManager)
    fun showImprint()
    fun showTerms()
    fun showPolicy()
    fun showLibraries(librariesList: MutableList<Library>)

    interface IContainerImprintViewListener{
        fun onMeaBrandingClicked()
        fun onBackPressed()
        fun onLibraryClicked(library: Library)
    }
}
