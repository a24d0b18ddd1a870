/*
 * Shows who liked one post. newInstance stores the wall and post ids in arguments, and onCreate
 * reads them back. onCreateView inflates and wires the view, and onViewCreated loads data through
 * LikeListController and hands it to the view. Closing dismisses the fragment's dialog when it is
 * shown as one, and otherwise pops the back stack. On tablets, a close button and a person click
 * both close it.
 */
package net.caldetra.mea.view.fragments.likelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment

class LikeListFragment : MeaFragment(), BackButtonListener {
    private var wallId: Long = 0
    private var postId: Long = 0
    private var view: ILikeListView? = null

    override fun getName(): String? = meaName

    /**
     * The name lives in the companion, so setting it on one instance changes it for every
     * instance; null is stored as an empty string.
     */
    override fun setName(nameToSet: String?) {
        meaName = nameToSet ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments both ids stay 0.
        arguments?.let {
            wallId = it.getLong(ARG_WALL_ID)
            postId = it.getLong(ARG_POST_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The layout root is cast to LikeListViewImpl; any other root type throws
        // ClassCastException here.
        view = inflater.inflate(R.layout.fragment_like_list, container, false) as LikeListViewImpl

        view?.initializeView()
        // Property initializers run at construction, so viewListener is already set by the time
        // this runs.
        view?.viewListener = viewListener

        return view as LikeListViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        LikeListController.loadData(wallId, postId) { persons, amountOfAnonymousPersons ->
            view?.setPersons(persons, amountOfAnonymousPersons)
        }
    }

    private val viewListener = object : ILikeListView.ILikeListViewListener {
        override fun onPersonClicked(person: Person) {
            // Only tablets close the list on a click; on phones the click has no effect here.
            if (Utils.isTablet(Main.getContext())) {
                backButtonPressed()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setTitle(L.get(LKey.WOI_LBL_LIKE_LIST))
        disableMenuButton()

        if (Utils.isTablet(mActivity)) {
            enableLeftMultiPurposeButton(R.drawable.close_icon) {
                backButtonPressed()
            }
        } else {
            val v = enableBackButton()
            val backButtonIcon = v!!.findViewById<View>(R.id.backButtonIcon) as ImageView
            backButtonIcon.setColorFilter(mColors.corporateContrastColor)
        }

        // Registers this fragment so the activity routes back presses to backButtonPressed.
        mActivity.setBackButtonListener(this)
    }

    override fun backButtonPressed() {
        val dialog = dialog
        if (dialog != null) {
            // The dismiss listener runs before the dialog is dismissed. The menu button, disabled
            // in onStart, is then re-enabled.
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialog)
            }
            dialog.dismiss()

            allowEnableMenu = true
            enableMenuButton()
        } else {
            mActivity.supportFragmentManager.popBackStack()
        }
    }

    companion object {
        private var meaName = ""

        private const val ARG_WALL_ID = "args.wall_id"
        private const val ARG_POST_ID = "args.post_id"

        @JvmStatic
        fun newInstance(wallId: Long, postId: Long): LikeListFragment {
            val fragment = LikeListFragment()
            val args = Bundle()

            args.putLong(ARG_WALL_ID, wallId)
            args.putLong(ARG_POST_ID, postId)
            fragment.arguments = args
            return fragment
        }
    }
}
