/*
 * A vertical RecyclerView that implements ILibrariesView. initializeView applies the background, a
 * divider, a linear layout and a LibrariesAdapter in its non-container style. Taps from the
 * adapter are passed on to viewListener.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.parent

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.util.MeaColor

class LibrariesViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr), ILibrariesView {

    private var colors = MeaColor.getInstance()
    override var viewListener : ILibrariesView.ILibrariesViewListener? = null

    override fun initializeView(items: List<Library>) {

        setBackgroundColor(colors.lighterBackgroundColor)

        // Passing false selects the MeaColor colors and the localized header instead of the fixed
        // container styling.
        var adapter = LibrariesAdapter(context, items, false)

        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        layoutManager = LinearLayoutManager(context)
        setAdapter(adapter)

        // The relay looks up viewListener at tap time, so a listener assigned later still receives
        // the taps.
        adapter.clickListener = clickListener
    }

    private val clickListener = object : LibrariesAdapter.LibraryClickListener {
        override fun onLibraryClicked(library: Library) {
            viewListener?.onLibraryClicked(library)
        }
    }

}
