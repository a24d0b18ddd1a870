/*
 * Hosts one imprint details page. newInstance stores a page id in the arguments, onCreate reads it
 * back, onCreateView inflates the layout and attaches the listener, and onViewCreated passes the
 * fragment manager and page id to that view. Branding clicks from the view are routed to
 * mViewController.changeFragment.
 */
package net.caldetra.mea.view.fragments.imprint.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.MeaFragment

class ImprintDetailsFragment : MeaFragment() {

    private var pageId: Int = 0
    private var view: IImprintDetailsView? = null
    private var titleName: String? = null

    /**
     * Attached to the view in onCreateView; its click handler opens a fixed address through
     * mViewController.
     */
    private val viewListener = object : IImprintDetailsView.IImprintDetailsViewListener {
        override fun onMeaBrandingClicked() {
            mViewController.changeFragment("https://www.vendor.example", true, false, false)
        }
    }

    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        titleName = name
    }

    companion object {
        private val TAG = ImprintDetailsFragment::class.java.simpleName
        /**
         * The key is prefixed with the class's simple name, so it stays distinct from other
         * fragments' argument keys.
         */
        private val ARG_PAGE_ID = "$TAG.args.fromConvention"

        @JvmStatic
        fun newInstance(pageId: Int): ImprintDetailsFragment {
            val args = Bundle()
            args.putInt(ARG_PAGE_ID, pageId)

            val fragment = ImprintDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If there are no arguments or this key is absent, pageId stays 0.
            pageId = it.getInt(ARG_PAGE_ID, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be an ImprintDetailsViewImpl. The listener is attached here,
        // before initializeView runs in onViewCreated.
        view = (inflater.inflate(R.layout.fragment_imprint_details, container, false) as ImprintDetailsViewImpl).also {
            it.viewListener = viewListener
        }
        return view as ImprintDetailsViewImpl
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        view?.initializeView(fragmentManager!!, pageId)
    }

}
