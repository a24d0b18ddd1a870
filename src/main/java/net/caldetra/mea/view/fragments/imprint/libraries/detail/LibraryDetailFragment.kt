/*
 * Shows one library's details inside a MeaFragment, with localized labels and colors taken from
 * MeaColor. The library takes the same path as in the container variant. newInstance stores it as
 * a Parcelable argument and onCreate reads it. onCreateView inflates and wires the view, and
 * onViewCreated fills it with isContainer false. onStart calls enableBackButton and sets the title
 * to the library name. Link taps open an ACTION_VIEW intent through mActivity.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.imprint.libraries.detail.ILibraryDetailView.ILibraryDetailViewListener
import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

class LibraryDetailFragment : MeaFragment() {
    private var library: Library? = null
    private var view: ILibraryDetailView? = null

    companion object {
        private val TAG: String = LibraryDetailFragment::class.java.simpleName
        private val ARG_LIBRARY = "$TAG.args.library"

        @JvmStatic
        fun newInstance(library: Library) =
                LibraryDetailFragment().apply {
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
        view = inflater.inflate(R.layout.fragment_library_detail, container, false) as LibraryDetailViewImpl
        view?.viewListener = viewListener

        return view as LibraryDetailViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // false selects the non-container look; the !! throws if no library came in the arguments.
        this.view?.initializeView(false, library!!)
    }

    override fun onStart() {
        super.onStart()
        enableBackButton()
        setTitle(library?.name)
    }

    private val viewListener = object : ILibraryDetailViewListener {
        override fun onLinkClicked(link: String) {
            mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }

        // Left empty: the view only wires its back button in container mode, which this fragment
        // never requests.
        override fun onBackClicked() {
        }

    }

    /**
     * Ignored; the name always comes from the library.
     */
    override fun setName(name: String) {}

    /**
     * Null until onCreate has read the library from the arguments.
     */
    override fun getName(): String? {
        return library?.name
    }
}
