/*
 * Shows one library's details in container mode, with its own back button and fixed string
 * resources in place of localized labels. The library travels as a Parcelable in the arguments
 * that newInstance sets, and onCreate reads it back. onCreateView inflates the layout and attaches
 * the listener, and onViewCreated then fills the view. Link taps open an ACTION_VIEW intent, and
 * back taps go to the current MainActivity.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.fragments.imprint.libraries.detail.ILibraryDetailView.ILibraryDetailViewListener
import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

class LibraryDetailContainerFragment : Fragment() {
    private var library: Library? = null
    private var view: ILibraryDetailView? = null

    companion object {
        private val TAG: String = LibraryDetailContainerFragment::class.java.simpleName
        /**
         * Argument key, prefixed with this class's simple name.
         */
        private val ARG_LIBRARY = "$TAG.args.library"

        @JvmStatic
        fun newInstance(library: Library) =
                LibraryDetailContainerFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(ARG_LIBRARY, library)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            library = it.getParcelable(ARG_LIBRARY)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The cast throws ClassCastException unless the layout root is a LibraryDetailViewImpl.
        view = inflater.inflate(R.layout.fragment_library_detail, container, false) as LibraryDetailViewImpl
        view?.viewListener = viewListener

        return view as LibraryDetailViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // Runs after onCreate, so library is set if newInstance was used; the !! throws when the
        // arguments carried no library.
        this.view?.initializeView(true, library!!)
    }

    private val viewListener = object : ILibraryDetailViewListener {
        override fun onLinkClicked(link: String) {
            // With no context (fragment detached), the tap is ignored.
            context?.let {
                it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        }

        override fun onBackClicked() {
            val controller = Controller.getInstance()
            // The cast assumes the Controller's current activity is a MainActivity; any other
            // activity throws ClassCastException.
            val mainActivity = controller.currentActivity as MainActivity

            mainActivity.onBackPressed()
        }

    }
}
