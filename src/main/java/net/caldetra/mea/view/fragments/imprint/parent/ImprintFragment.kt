/*
 * Hosts the imprint screen. It works out which tab to open from its arguments or a deep link, then
 * hands the tab list to the inflated view and selects that tab. mCurrentSelection is a pager index
 * shared by argument parsing, deep links and the view listener, which updates it and the title
 * whenever the user changes page. Arguments are read in onCreate; in onViewCreated the view is
 * initialized before it receives the selection. onStart sets the toolbar buttons according to
 * whether the screen was opened from a convention, and records a screen view.
 */
package net.caldetra.mea.view.fragments.imprint.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.imprint.ImprintController

class ImprintFragment : MeaFragment() {

    private var mTitle: String? = null
    private var mFromConvention = false
    private var mCurrentSelection:Int = 0
    private var mView: IImprintView? = null
    /**
     * Ordered tab ids; the positions in this list are the pager indexes stored in
     * mCurrentSelection.
     */
    private val mNavigationTabs: MutableList<Int> = ImprintController.buildTabList()

    private val mViewListener = object : IImprintView.IImprintViewListener {
        override fun onPageSelected(pageId: Int, pageTitle: String) {
            // Kept so onViewCreated reselects this page if the view is rebuilt.
            mCurrentSelection = pageId
            setTitle(pageTitle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mFragmentArguments = arguments

        if (mFragmentArguments != null) {
            mFromConvention = mFragmentArguments.getBoolean(ARG_FROM_CONVENTION)

            mFragmentArguments.getString(ARG_PRE_SELECTION_STRING, null)?.let {
               mCurrentSelection = ImprintController.evaluateTabArg(it)
            }

            // -1 marks an absent argument. The value is a tab id that is converted to its list
            // position, so id 5 in [0, 1, 5] gives 2. It is checked after the string argument, so
            // it wins when both are set, and unknown ids keep the earlier selection.
            val preSelection = mFragmentArguments.getInt(ARG_PRE_SELECTION, -1)
            if (preSelection != -1 && mNavigationTabs.contains(preSelection)) {
                mCurrentSelection = mNavigationTabs.indexOf(preSelection)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_imprint, container, false) as ImprintViewImpl
        mView?.viewListener = mViewListener
        return mView as ImprintViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        mView?.initializeView(childFragmentManager, mNavigationTabs)
        setTitle(L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_IMPRINT))
        // Applied after initializeView, because the setter clicks a tab that exists only once the
        // pager is attached to the strip.
        mView?.tabSelection = mCurrentSelection
    }

    override fun onStart() {
        super.onStart()
        if(!mFromConvention) {
            disableMenuButton()
            // Outside a convention the screen gets a back button that pops it off the stack, in
            // place of the menu button.
            enableLeftMultiPurposeButton(R.drawable.back_icon, View.OnClickListener { fragmentManager!!.popBackStack() })
        } else {
            enableMenuButton()
        }
        mViewController.setSlideOutMenuEnabled(false)

        mPiwikTracker.trackScreenView("imprint", null, mActivity.applicationContext)
    }



    override fun initDeepLinkParams(query: String): Boolean {
       // Always reports the query as handled, whatever index evaluateDeeplink returns.
       mCurrentSelection = ImprintController.evaluateDeeplink(query, mNavigationTabs)
        return true
    }

    override fun setName(name: String) {
        mTitle = name
    }

    override fun getName(): String? {
        return mTitle
    }

    companion object {
        private val TAG = ImprintFragment::class.java.simpleName
        /**
         * Keys are prefixed with the class name to keep them apart from other bundle entries.
         */
        private val ARG_FROM_CONVENTION = "$TAG.args.fromConvention"
        private val ARG_PRE_SELECTION = "$TAG.args.preSelection"
        private val ARG_PRE_SELECTION_STRING = "$TAG.args.preSelectionString"

        @JvmStatic
        fun newInstance(fromConvention: Boolean): ImprintFragment {
            val fragment = ImprintFragment()

            val arguments = Bundle()
            arguments.putBoolean(ARG_FROM_CONVENTION, fromConvention)
            fragment.arguments = arguments

            return fragment
        }

        @JvmStatic
        fun newInstance(preSelectedPage: Int): ImprintFragment {
            val fragment = ImprintFragment()

            val arguments =  Bundle()
            // The convention flag is derived from whether a current convention string is stored,
            // rather than passed in.
            arguments.putBoolean(ARG_FROM_CONVENTION, !fragment.mGlobalPreferences.currentConventionString.isEmpty())
            arguments.putInt(ARG_PRE_SELECTION, preSelectedPage)
            fragment.arguments = arguments

            return fragment
        }

        @JvmStatic
        fun newInstance(preSelectedPage: String, fromConvention: Boolean): ImprintFragment {
            val fragment = ImprintFragment()

            val arguments =  Bundle()
            arguments.putBoolean(ARG_FROM_CONVENTION, fromConvention)
            arguments.putString(ARG_PRE_SELECTION_STRING, preSelectedPage)
            fragment.arguments = arguments

            return fragment
        }
    }
}
