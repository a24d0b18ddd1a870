/*
 * Shows the profile description editor as one step of the profile flow. onCreateView inflates the
 * editor and copies the incoming bundle's text, id, type, setup inputs, picture, password, token
 * and SAML flag into fields. On back, these fields and the editor's HTML are packed into a new
 * bundle for a fresh ProfileFragment, so setup state survives the round trip.
 */
package net.caldetra.mea.view.fragments.profile.description

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import net.caldetra.mea.R
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment

class ProfileDescriptionFragment : MeaFragment(), BackButtonListener {
    private var view: IProfileDesciptionView? = null
    private var viewListener: IProfileDesciptionView.IProfileDescriptionViewListener? = null

    private var password: String? = null
    private var userImage: String? = null
    private var profileType: Int? = null
    private var currentId: Long? = null
    private var name: String? = null
    private var inputCache: ArrayList<String>? = null
    private var samlUser: Boolean = false

    private var emailFlag: Boolean = false
    private var chatFlag: Boolean = false
    private var visibleFlag: Boolean = false

    private var token: Array<String>? = null

    override fun getName(): String {
        // Throws if setName was never given a non-null value.
        return name!!
    }

    override fun setName(mName: String?) {
        this.name = mName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {


        (inflater.inflate(R.layout.fragment_profile_description, container, false) as ProfileDescriptionViewImpl).apply {
            view = this
            viewListener = this@ProfileDescriptionFragment.viewListener
        }

        arguments?.let { bundle ->
            this.view?.currentText = bundle.getString("profileTextBlock")
            // getLong and getInt yield 0 for an absent key, so a missing id or type becomes 0, not
            // null.
            this.currentId = bundle.getLong("profileTextBlockId")
            profileType = bundle.getInt("profileType")

            // The flags are read only for ConventionSetup; for other types they stay false.
            if (this.profileType == ProfileFragment.ProfileType.ConventionSetup.ordinal) {
                this.emailFlag = bundle.getBoolean("emailFlag", false)
                this.chatFlag = bundle.getBoolean("chatFlag", false)
                this.visibleFlag = bundle.getBoolean("visibleFlag", false)
            }

            this.inputCache = bundle.getStringArrayList("setupInputs")
            this.userImage = bundle.getString("setupPicture")
            this.password = bundle.getString("setupPassword")
            this.token = bundle.getStringArray("tokenSetup")
            this.samlUser = bundle.getBoolean("fromSAML", false)

        }
        // Registers for back presses; backButtonPressed unregisters before navigating away.
        mActivity.setBackButtonListener(this)

        return view as ProfileDescriptionViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        this.view?.apply {
            // A null context makes this cast throw.
            this.initializeView(context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        }
    }

    override fun onStart() {
        super.onStart()
        disableMenuButton()
        enableBackButton()
        setTitle(name)
    }

    override fun backButtonPressed() {
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Throws if the fragment has no view at this moment.
        imm.hideSoftInputFromWindow(getView()!!.windowToken, 0)
        mActivity.removeBackButtonListener(this)
        val args = Bundle()
        // The !! throws if onCreateView had no arguments to fill profileType and currentId.
        args.putInt("profileType", this.profileType!!)
        // Returns the edited HTML under the same key the original text arrived on.
        args.putString("profileTextBlock", this.view?.HTML)
        args.putLong("profileTextBlockId", this.currentId!!)

        if (this.profileType == ProfileFragment.ProfileType.ConventionSetup.ordinal) {
            args.putBoolean("emailFlag", this.emailFlag)
            args.putBoolean("chatFlag", this.chatFlag)
            args.putBoolean("visibleFlag", this.visibleFlag)
        }

        args.putStringArrayList("setupInputs", this.inputCache)
        args.putString("setupPicture", this.userImage)
        args.putBoolean("fromSAML", this.samlUser)

        // A null or empty password is left out, while picture and inputs are put even when null.
        if(!this.password.isNullOrEmpty())
            args.putString("setupPassword", this.password)
        this.token?.let{
            args.putStringArray("tokenSetup", it)
        }

        mViewController.changeFragment(ProfileFragment.newInstance(args), false, true, true)
    }

    companion object {
        private val TAG = ProfileDescriptionFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): ProfileDescriptionFragment {
            val args = Bundle()
            val fragment = ProfileDescriptionFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
