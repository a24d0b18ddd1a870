/*
 * Shows a mixed list of BaseGefofencingTaskItem objects, letting each item supply its own view
 * type, id, holder and binding. The adapter only dispatches: getItemViewType and getItemId ask the
 * item at that position, and onCreateViewHolder builds the holder from the first item whose type
 * matches. onBindViewHolder hands the shared listener to the item before it binds. A null list
 * behaves as empty, and each assignment to items redraws every row.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items.BaseGefofencingTaskItem

class GeofencingTasksAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<BaseGefofencingTaskItem<*>>? = null
        get() = field
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var listener: BaseGefofencingTaskItem.ItemsListener? = null

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    init {
        // With stable ids, RecyclerView identifies rows by getItemId across updates, where a null
        // item id becomes 0.
        this.setHasStableIds(true)
    }

    override fun getItemViewType(position: Int): Int {
        return if (items != null){
            items!![position]?.getViewType() ?: 0
        } else{
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (items != null){
            var returnHolder: RecyclerView.ViewHolder? = null

            // the first item with a matching view type creates the holder
            items!!.forEach { item: BaseGefofencingTaskItem<*> ->
                if (returnHolder == null && item.getViewType() == viewType) {
                    returnHolder = item.onCreateHolder(parent, layoutInflater)
                }
            }
            if (returnHolder != null){
                returnHolder!!
            }else {
                // Fallback for when no current item reports the requested view type.
                val view: View = layoutInflater.inflate(R.layout.item_dummy, parent)
                DummyViewHolder(view)
            }
        } else{
            val view: View = layoutInflater.inflate(R.layout.item_dummy, parent)
            DummyViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return if (items != null){
            items!!.size
        } else{
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (items != null){
            // The listener is reassigned on every bind, so a listener set after the items arrive
            // reaches each row the next time it binds.
            items!![position].listener = listener
            items!![position].internalOnBindView(holder)
        }
    }

    override fun getItemId(position: Int): Long {
        return if (items != null){
            items!![position]?.getItemId()?.toLong() ?: 0
        } else{
            0
        }
    }

    inner class DummyViewHolder(var view: View) : RecyclerView.ViewHolder(view)

}
