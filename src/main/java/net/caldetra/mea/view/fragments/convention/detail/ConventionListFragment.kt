/*
 * Shows the list of conventions and keeps it current through swipe-to-refresh and event-code
 * redemption. The constructor chosen decides whether the list is the community view and which
 * convention ids it covers; guests always get the ids stored in preferences. onCreateView inflates
 * a ConventionListViewImpl and attaches viewListener, onViewCreated initializes it, and onStart
 * fills it from ConventionController.createConventionList. Swipe events come back through
 * viewListener into updateConventionData, which allows one fetch per minute. A redeemed event code
 * either refetches every convention or merges the response into conventionIds before refreshing.
 */
package net.caldetra.mea.view.fragments.convention.detail

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.database.ConfigurationData
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.model.refac.eventCode.EventCodeResponse
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.profile.ProfileController
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment

class ConventionListFragment : MeaFragment {

    private var conventionQueries = ConventionQueries.getInstance()

    private var conventionListView: IConventionListView? = null
    /**
     * Gate for updateConventionData: cleared when a refresh starts, set again one minute later, on
     * onCreate or after a redeemed code.
     */
    private var ableToRefresh = true
    /**
     * The value "all" is compared literally in updateAccessibleConventions to choose a full
     * refetch over a merge of ids.
     */
    private var conventionIds = "all"
    private var isCommunity = false

    /**
     * The no-argument form builds the community list; when no user is logged in, the ids come from
     * the guest preferences.
     */
    constructor()  {
        isCommunity= true
        if(!UserManager.isLoggedIn()) {
            conventionIds = GlobalPreferences.getInstance().guestConventionIds
        }
    }

    /**
     * The given ids are kept only for a logged-in user; for a guest they are replaced by the guest
     * ids from preferences.
     */
    constructor(newConventionIds: String) : super() {
        this.conventionIds = newConventionIds
        isCommunity= false

        if(!UserManager.isLoggedIn()) {
            conventionIds = GlobalPreferences.getInstance().guestConventionIds
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mColors.updateAll()
        ableToRefresh = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root of fragment_convention_list must be a ConventionListViewImpl, or this cast
        // throws.
        val view = inflater.inflate(R.layout.fragment_convention_list, container, false) as ConventionListViewImpl
        conventionListView = view
        conventionListView?.viewListener = viewListener
        return view
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // isCommunity is copied to the view before initializeView, so the view holds it once the
        // list is set up.
        conventionListView?.isCommunity = isCommunity
        conventionListView?.initializeView(Utils.isTablet(context), conventionIds)
    }

    override fun onStart() {
        super.onStart()
        conventionQueries = ConventionQueries.getInstance()
        mPiwikTracker.trackScreenView("convention-list", null, mActivity.applicationContext)
        // Rebuilds the items on every start, so the list reflects data changed while the fragment
        // was stopped.
        conventionListView?.setItems(ConventionController.createConventionList(isCommunity, conventionIds))
    }

    override fun onPause() {
        // Stops the spinner so it does not keep running while the fragment is paused.
        conventionListView?.toggleRefreshing(false)
        super.onPause()
    }

    override fun onResume() {
        ConfigurationData.setCancelImport(false)
        super.onResume()
    }

    override fun setName(name: String) {
        // mName lives in the companion object, so every instance of this fragment shares one name.
        mName = name
    }

    override fun getName(): String? {
        return mName
    }

    private fun sendSetupRequest() {
        // Once the global profile has been fetched, the list is rebuilt from the current ids.
        ProfileController.fetchGlobalProfile({
            conventionListView?.setItems(ConventionController.createConventionList(isCommunity, conventionIds))
        }, null)
    }

    internal fun openEventCodeDialog() {
        // Throws if the fragment is not attached, because context is forced non-null here.
        EventCodeDialog.createDialog(this.context!!, { redeemEventCode(it) }).show()
    }

    private fun redeemEventCode(code: String) {
        ConventionController.redeemEventCode(code, {
            // Reopens the refresh gate so the updateConventionData call reached through
            // updateAccessibleConventions is not blocked by an earlier swipe.
            ableToRefresh = true
            EventCodeDialog.dismiss()
            updateAccessibleConventions(it)
        }, {
            EventCodeDialog.toggleError(true)
        })
    }

    private fun updateAccessibleConventions(data: EventCodeResponse) {
        // A logged-in user with "all" refetches every convention and then the profile; otherwise
        // the response is merged into the id list and the data is refreshed.
        if (conventionIds == "all" &&
            UserManager.isLoggedIn()) {
            ConventionController.fetchConventions(eLoadingType.VIEW, {
                    sendSetupRequest()
            }, {})
        } else {
            conventionIds = ConventionController.updateVisibleConventions(conventionIds, data)
            this.updateConventionData()
        }
    }

    internal fun updateConventionData() {
        if (ableToRefresh) {
            // Example: a swipe at 0 s starts a fetch, a swipe at 30 s only stops the spinner, and
            // a swipe at 61 s fetches again.
            ableToRefresh = false
            // Allow the next refresh only after one minute
            Handler().postDelayed({
                ableToRefresh = true
            }, 60 * 1000)

            // When a fetch is already running no second one starts, and the spinner is stopped
            // at once.
            if (!ConventionController.isRunning) {
                if (UserManager.isLoggedIn()) {
                    // The profile request runs only for logged-in users; the convention fetch
                    // below runs for guests as well.
                    sendSetupRequest()
                }
                // Success and failure both stop the spinner; only success rebuilds the items.
                ConventionController.fetchConventions(eLoadingType.NOTIFICATION, {
                    conventionListView?.toggleRefreshing(false)
                    conventionListView?.setItems(ConventionController.createConventionList(isCommunity, conventionIds))
                }, {
                    conventionListView?.toggleRefreshing(false)
                })
            } else {
                conventionListView?.toggleRefreshing(false)
            }
        } else {
            conventionListView?.toggleRefreshing(false)
        }
    }

    /**
     * Routes events from the view to the controller, the event-code dialog, two-factor setup, or a
     * refresh.
     */
    private val viewListener = object : IConventionListView.IConventionListViewListener {
        override fun onConventionClicked(id: Long) {
            ConventionController.onConventionClicked(id)
        }

        override fun onEnterEventCode() {
            openEventCodeDialog()
        }

        override fun onTwoFactorClicked() {
            mViewController.changeFragment(Setup2FAFragment.newInstance(), false, false)
        }

        override fun onSwipeToRefresh() {
            this@ConventionListFragment.updateConventionData()
        }

    }

    companion object {
        private val TAG = "Convention"
        private var mName:String? = null
    }
}
