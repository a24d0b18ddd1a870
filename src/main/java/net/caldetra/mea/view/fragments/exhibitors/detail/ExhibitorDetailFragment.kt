/*
 * Shows the detail page of one exhibitor, whose id arrives in the argument bundle built by
 * newInstance. The view is inflated once and kept in ui, so onCreateView hands back the same view
 * whenever the fragment's view is recreated. onViewCreated runs setup and the data load only while
 * that view reports it is not yet initialized. The loaded items go to the view, and the exhibitor
 * entity is kept for the click handler. That handler turns item clicks into deep-link navigation,
 * opening the website, or a favorite toggle followed by a list refresh.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Exhibitor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment

class ExhibitorDetailFragment : MeaFragment() {
    private var ui: IExhibitorDetailView? = null
    private var exhibitorId: Long? = null
    private var exhibitor: Exhibitor? = null

    /**
     * Click types are matched as plain strings, and an unknown type is ignored. Location and
     * website clicks do nothing until the exhibitor has been loaded.
     */
    private val viewListener = object : IExhibitorDetailView.IExhibitorDetailViewListener {
        override fun onItemClicked(type: String, data: Any?) {
            when (type) {
                "exhibitorClick.location" -> {
                    exhibitor?.apply {
                        mViewController.deepLinkNavigation(this.deeplink)
                    }
                }
                "exhibitorClick.website" -> {
                    exhibitor?.apply {
                        mViewController.changeFragment(this.weblink, false, false, true)
                    }
                }
                "exhibitorClick.favorite" -> {
                    // data must be a Boolean for favorite clicks or the cast throws. The callback
                    // redraws the list through the view.
                    ExhibitorDetailController.changeFavoriteState(data as Boolean, exhibitor, context!!) {
                        ui?.notifyDatasetChanged()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments exhibitorId stays null, so onViewCreated loads nothing.
        arguments?.let {
            exhibitorId = it.getLong(ARG_EXHIBITOR_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Because the view is kept, the listener is attached only on the first inflation.
        if (ui == null) {
            ui = (inflater.inflate(R.layout.fragment_exhibitor_detail, container, false) as ExhibitorDetailViewImpl).apply {
                viewListener = this@ExhibitorDetailFragment.viewListener
            }
        }

        return ui?.viewImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Guards against rebuilding the adapter and reloading data when the same view instance is
        // attached again.
        if (!ui?.viewInitialized!!) {
            ui?.initializeView(
                    fragmentManager!!,
                    childFragmentManager
            )

            exhibitorId?.apply {
                // The callback receives both the display items and the exhibitor entity, and the
                // entity is kept for later clicks.
                ExhibitorDetailController.buildExhibitorDetail(this) { value, exhibitor ->
                    ui?.exhibitorData = value

                    this@ExhibitorDetailFragment.exhibitor = exhibitor
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // The screen name includes the id, for example exhibitor-detail/42. A null id yields
        // exhibitor-detail/null.
        mPiwikTracker.trackScreenView("exhibitor-detail/${exhibitorId}", "", mActivity.applicationContext)

        enableBackButton()
        setTitle(L.get(LKey.EXHIBITOR_LBL_EXHIBITOR))
    }

    override fun handleBackButton() {
        // With an empty back stack there is nothing to pop, so back replaces this page with the
        // exhibitor list.
        if (fragmentManager!!.backStackEntryCount == 0) {
            mViewController.changeFragment(
                    ExhibitorsFragment.newInstance(null, null, true, false),
                    false,
                    false
            )
        } else {
            super.handleBackButton()
        }
    }


    override fun getName(): String = ""
    override fun setName(value: String) {}

    companion object {
        @JvmStatic
        fun newInstance(exhibitorId: Long) = ExhibitorDetailFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_EXHIBITOR_ID, exhibitorId)
            }
        }

        private const val ARG_EXHIBITOR_ID = "args.exhibitorId"

        private val TAG = ExhibitorDetailFragment::class.java.simpleName
    }
}
