/*
 * Shows each tag with its count as a row in a RecyclerView list. Assigning tagsMap copies its keys
 * into tagsList, which fixes the row order, and redraws every row. Each bound row looks up its
 * count in the map using the tag at that position. A handler passed to onItemClicked is wrapped as
 * the listener that every row's click calls with that row's tag.
 */
package net.caldetra.mea.view.fragments.matchmaking.bubble.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Tag
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class TagDistributionAdapter(
        context: Context
) : RecyclerView.Adapter<TagDistributionAdapter.TagViewHolder>() {

    /**
     * Only replacing the whole map rebuilds tagsList and notifies the list; changing the map's
     * contents in place does neither.
     */
    var tagsMap: HashMap<Tag, Long> = HashMap()
        public set(value) {
            field = value
            tagsList = ArrayList(field.keys)
            notifyDataSetChanged()
        }
    /**
     * Row order follows the map's key iteration order at the moment tagsMap was assigned.
     */
    var tagsList: List<Tag> = ArrayList()
    private val layoutInflater : LayoutInflater = LayoutInflater.from(context)
    private var itemClickListener: TagClickListener? = null


    public interface TagClickListener {
        fun onTagClicked(tag: Tag)
    }

    inner class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var view: View = view

        /**
         * Text colours are applied once, when the holder is created, not on each bind.
         */
        init {
            view.findViewById<MeaRegularTextView>(R.id.tagName).apply {
                textColor= MeaColor.getInstance().fontColor
            }
            view.findViewById<MeaRegularTextView>(R.id.tagDistribution).apply {
                textColor= MeaColor.getInstance().fontColor
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = layoutInflater.inflate(R.layout.item_mm_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tagsMap.size
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val tag = tagsList[position]
        val distribution = tagsMap[tag]

        // Rebinding a recycled holder replaces its click handler, so a click reports the tag the
        // row currently shows.
        holder.view.onClick {
            itemClickListener?.onTagClicked(tag)
        }

        holder.view.findViewById<MeaRegularTextView>(R.id.tagName).text = tag.name
        holder.view.findViewById<MeaRegularTextView>(R.id.tagDistribution).text = distribution.toString()
    }

    fun onItemClicked(handler: (Tag) -> Unit) {
        itemClickListener = object : TagClickListener {
            override fun onTagClicked(tag: Tag) {
                handler(tag)
            }
        }
    }
}
