/*
 * Fills a RecyclerView with one header row followed by one row per library, all using the same
 * item layout. Each holder gets its text and arrow colors once, when it is created. Binding then
 * switches it between the header look and the library look. Every bind resets visibility, line
 * limits, click handling and background, because holders are recycled across positions. The
 * isContainer flag picks between two styles: fixed BaseColors with a string resource header, or
 * MeaColor values with a localized header label. Taps on library rows go to clickListener, which
 * can be set after construction.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.parent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

/**
 * If items is null, the list shows no rows at all, not even the header.
 */
class LibrariesAdapter(context: Context, private val items: List<Library>?, private val isContainer : Boolean) : RecyclerView.Adapter<LibrariesAdapter.LibraryViewHolder>() {

    private val inflater: LayoutInflater
    private val colors = MeaColor.getInstance()
    var clickListener: LibraryClickListener? = null

    init {
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    interface LibraryClickListener {
        fun onLibraryClicked(library: Library)
    }

    /**
     * Colors are fixed when the holder is created, so they stay the same whichever row the holder
     * is later bound to.
     */
    inner class LibraryViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

        init {
            val fontColor = if(isContainer) BaseColors.fontColor else colors.fontColor
            val lighterFontColor = if(isContainer) BaseColors.pebbleGrey else colors.lighterFontColor
            val buttonColor = if(isContainer) BaseColors.meaBlue else colors.corporateLinkColor

            view.findViewById<MeaRegularTextView>(R.id.name).setTextColor(fontColor)
            view.findViewById<MeaRegularTextView>(R.id.author).setTextColor(lighterFontColor)
            view.findViewById<ImageView>(R.id.arrowIcon).setColorFilter(buttonColor)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryViewHolder {
        val view = inflater.inflate(R.layout.item_library, parent, false)
        return LibraryViewHolder(view)
    }

    // One extra row at position 0 for the header
    override fun getItemCount(): Int {
        // Three libraries give four rows: the header at position 0 and the libraries at positions
        // 1 to 3.
        return when (items) {
            null -> 0
            else -> items.size+1
        }
    }

    override fun onBindViewHolder(holder: LibraryViewHolder, position: Int) {
        if(position == 0){
            bindHeader(holder)
        } else {
            // Library rows start after the header, so position 1 maps to items[0]. The non-null
            // assertion holds because a null list yields zero rows, so this branch never runs
            // then.
            bindLibrary(holder, items!![position-1])
        }
    }

    private fun bindHeader(holder: LibraryViewHolder) {
        val text = if(isContainer) Main.getContext().getString(R.string.license_text) else L.get(LKey.IMPRINT_LBL_LIBRARIES)
        val backgroundColor = if(isContainer) BaseColors.white else colors.backgroundColor

        holder.view.findViewById<MeaRegularTextView>(R.id.name).text = text
        holder.view.findViewById<MeaRegularTextView>(R.id.name).maxLines = 2
        holder.view.findViewById<MeaRegularTextView>(R.id.name).setSingleLine(false)
        holder.view.findViewById<ImageView>(R.id.arrowIcon).visibility = View.GONE
        holder.view.findViewById<MeaRegularTextView>(R.id.author).visibility = View.GONE
        // Clears a click handler left over from a library row this holder may have shown before.
        holder.view.setOnClickListener(null)
        holder.view.setBackgroundColor(backgroundColor)
    }

    private fun bindLibrary(holder: LibraryViewHolder, library: Library) {
        val backgroundColor = if(isContainer) BaseColors.white else colors.lighterBackgroundColor

        // Shows again the views that the header hides, since this holder may have been bound as
        // the header before.
        holder.view.findViewById<ImageView>(R.id.arrowIcon).visibility = View.VISIBLE
        holder.view.findViewById<MeaRegularTextView>(R.id.author).visibility = View.VISIBLE
        holder.view.findViewById<MeaRegularTextView>(R.id.name).text = library.name
        holder.view.findViewById<MeaRegularTextView>(R.id.name).maxLines = 1
        holder.view.findViewById<MeaRegularTextView>(R.id.name).setSingleLine(true)
        holder.view.findViewById<MeaRegularTextView>(R.id.author).text = library.author
        // clickListener is read when the tap happens, so a listener set after binding still gets
        // the event.
        holder.view.setOnClickListener { clickListener?.onLibraryClicked(library) }
        holder.view.setBackgroundColor(backgroundColor)
    }

}
