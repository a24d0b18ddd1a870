/*
 * Shows a route's acceptance screen: it reads the route id from its arguments, loads the route in
 * onStart, and fills in the title bar and the acceptance text. The inflated AcceptanceViewImpl
 * reports back through viewListener. Accepting saves a CurrentRouteModel with the route's id in
 * GlobalPreferences and moves on to PermissionsFragment. The close button saves a
 * CurrentRouteModel built without an id and goes back. Create the fragment through newInstance,
 * because onStart dereferences routeId with !!.
 */
package net.caldetra.mea.view.fragments.geofencing.acceptance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.GeofencingQuries
import net.caldetra.mea.model.greenDao.Routes
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.geofencing.CurrentRouteModel
import net.caldetra.mea.view.fragments.geofencing.permissions.PermissionsFragment

class AcceptanceFragment : MeaFragment() {

    /**
     * onViewCreated has a parameter that is also named view, so that method must write this.view
     * to reach this field.
     */
    private var view: IAcceptanceView? = null
    private var routeId: Long? = null
    private var currentRoute: Routes? = null

    override fun getName(): String = ""

    override fun setName(mName: String?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getLong returns 0 when the key is absent, so routeId stays null only when
            // there are no arguments at all.
            routeId = it.getLong(ARG_ROUTE_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout root must be an AcceptanceViewImpl, or this cast throws.
        view = inflater.inflate(R.layout.fragment_geofencing_acceptance, container, false) as AcceptanceViewImpl
        view?.viewListener = viewListener
        return view as AcceptanceViewImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, so the findViewById calls in initializeView can find the children.
        this.view?.initializeView()
    }

    override fun onStart() {
        super.onStart()
        mPiwikTracker.trackScreenView("/geofence/Setup", null, mActivity.applicationContext)
        disableMenuButton()
        // Reloaded on every onStart, so coming back to this fragment reads the route again.
        currentRoute = GeofencingQuries.getRouteForId(routeId!!)
        setTitle(currentRoute!!.info_title_short)
        setBigTitlebarIconAndDesc(R.drawable.securitynote, currentRoute!!.info_title)
        addProgressToBigTitlebar(0, 4)
        TitlebarMoreButtonHelper.generateDropdownOnboarding(view?.getDropdown(), this)
        enableLeftMultiPurposeButton(R.drawable.close_icon, object :
                View.OnClickListener{
            override fun onClick(v: View?) {
                val currentRoute = CurrentRouteModel()
                // Closing saves a CurrentRouteModel with no route id in place of any earlier
                // selection.
                GlobalPreferences.getInstance().setCurrentRoute(currentRoute)
                mActivity.handleBackButton()
            }
        })
        // The route's info and the localized privacy text are joined with a <br> tag before the
        // view runs them through Utils.prepareContent.
        view?.acceptanceText = currentRoute!!.info + "<br>" + L.get(LKey.GEOFENCING_HERE_PRIVACY)
    }


    val viewListener = object : IAcceptanceView.IAcceptanceViewListener {
        override fun onAcceptClicked() {

            // Reads the route loaded in onStart, so this listener relies on onStart having run
            // first.
            val currentRoute = CurrentRouteModel(this@AcceptanceFragment.currentRoute!!.id)
            GlobalPreferences.getInstance().setCurrentRoute(currentRoute)
            mViewController.changeFragment(PermissionsFragment.newInstance(), false, true)
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(routeId: Long) =
                AcceptanceFragment().apply {
                    arguments = Bundle().apply {
                        putLong(ARG_ROUTE_ID, routeId)
                    }
                }

        private val TAG = AcceptanceFragment::class.java.simpleName

        /**
         * Argument key written by newInstance and read back in onCreate.
         */
        var ARG_ROUTE_ID = "routeId"
            private set
    }
}
