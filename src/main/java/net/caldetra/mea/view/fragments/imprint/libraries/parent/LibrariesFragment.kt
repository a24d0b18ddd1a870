/*
 * Hosts the libraries screen. It inflates a layout whose root is a LibrariesViewImpl and attaches
 * its listener. Once the view exists, it fills the list from LibrariesController. A tap on a
 * library opens a detail fragment for it through ViewController, with both flags passed as true.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.imprint.libraries.LibrariesController
import net.caldetra.mea.view.fragments.imprint.libraries.detail.LibraryDetailFragment

class LibrariesFragment : MeaFragment() {

    private var view : ILibrariesView? = null
    private var titleName: String? = null

    companion object {
        private val TAG = LibrariesFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): LibrariesFragment {
            val args = Bundle()
            val fragment = LibrariesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun setName(name: String) {
        titleName = name
    }

    override fun getName(): String? = titleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The cast requires the layout's root view to be a LibrariesViewImpl; any other root
        // throws a ClassCastException.
        view = inflater.inflate(R.layout.fragment_libraries, container, false) as LibrariesViewImpl
        // viewListener is already initialized here, even though it is declared lower down, because
        // property initializers run when the fragment is constructed.
        view?.viewListener = viewListener

        return view as LibrariesViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // Runs right after onCreateView returns, so the listener is already attached before the
        // list is filled.
        this.view?.initializeView(LibrariesController.buildLibrariesList())
    }

    private val viewListener: ILibrariesView.ILibrariesViewListener = object : ILibrariesView.ILibrariesViewListener {
        override fun onLibraryClicked(library: Library) {
            ViewController.getInstance().changeFragment(LibraryDetailFragment.newInstance(library) as Fragment, true, true)
        }
    }

}
