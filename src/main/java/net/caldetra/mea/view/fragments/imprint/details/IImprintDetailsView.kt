/*
 * Implemented by the inflated details view, which the fragment initializes with a page id and
 * notifies through the listener.
 */
package net.caldetra.mea.view.fragments.imprint.details

import androidx.fragment.app.FragmentManager

interface IImprintDetailsView {

    interface IImprintDetailsViewListener {
        fun onMeaBrandingClicked()
    }

    fun initializeView(manager: FragmentManager, pageId: Int)

    var viewListener: IImprintDetailsViewListener?
}
