/*
 * The fragment inflates ContainerViewImpl and registers viewListener on it. The listener turns
 * search, pull to refresh, code entry, scanner and more menu clicks into view updates or fragment
 * changes. MarketController.fetchVersion runs once per fragment creation, while the instance list
 * is refetched on every start and on each refresh. The fetch callback updates the view's data and
 * spinner only while the fragment is still attached.
 */
package net.caldetra.mea.view.fragments.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.controll.refac.MarketController
import net.caldetra.mea.view.dialogs.ContainerEnterInstanceDialogHelper
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.container.scanner.EventCodeScannerFragment
import net.caldetra.mea.view.fragments.imprint.parent.ImprintFragment

/**
 * Start screen of the container app: the marketplace instances the user can enter. The list is
 * fetched from the marketplace on start and on pull to refresh; an instance is entered through
 * ContainerEnterInstanceDialogHelper (from the list, or with an event code typed in or scanned).
 */
class ContainerFragment : MeaFragment() {
    /**
     * Set in onCreateView from the inflated layout cast to ContainerViewImpl, so the layout root
     * must be that class or inflation fails with a ClassCastException.
     */
    private var view: IContainerView? = null

    private val viewListener = object : IContainerView.IContainerViewListener {
        override fun onSearchQueryChanged(query: String) {
            // Filtering is left to the view, and a query triggers no new fetch.
            view?.setFilterConstraint(query)
        }

        override fun onSwipeRefresh(): Boolean {
            fetchInstances()
            // Returning true keeps the spinner turning until the fetch callback in fetchInstances
            // sets isRefreshing back to false.
            return true
        }

        override fun onEventCodeClicked() {
            // Without an instance id the dialog asks for the code first.
            ContainerEnterInstanceDialogHelper.createDialog(null).show()
        }

        override fun onScannerClicked() {
            mViewController.changeFragment(EventCodeScannerFragment(), true, true)
        }

        override fun onMoreItemClicked(pageId: Int) {
            mViewController.changeFragment(ImprintFragment.newInstance(pageId), true, true, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MarketController.fetchVersion()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_container, container, false) as ContainerViewImpl
        view?.viewListener = viewListener
        return view as ContainerViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        view?.initializeView()
    }

    override fun onStart() {
        super.onStart()
        mPiwikTracker.trackScreenView("container", null, mActivity.applicationContext)
        // The start screen shows no menu button.
        disableMenuButton()
        fetchInstances()
    }

    private fun fetchInstances() {
        MarketController.fetchInstances {
            // The callback can arrive after the user has left the screen, so the view is only
            // touched while the fragment is attached to an activity.
            if (activity != null && isAdded) {
                view?.notifyDataSetChanged()
                view?.isRefreshing = false
            }
        }
    }

    override fun getName(): String {
        return ""
    }

    override fun setName(name: String) {
    }
}
