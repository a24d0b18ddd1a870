/*
 * Renders a headed list of contact persons by building one row view per entry on a background
 * coroutine and then attaching the rows on the main thread. Assigning persons triggers the build.
 * Each row shows its primary and secondary lines only when those values are present. A row click
 * forwards the person's id to whatever listener is set at the moment of the click.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.PersonView
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.PersonData
import net.caldetra.mea.view.listeners.IdStrListener

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class PersonsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val colors = MeaColor.getInstance()
    private val inflater = LayoutInflater.from(context)
    /**
     * Read when a row is clicked, not when rows are built, so it can be set before or after
     * persons.
     */
    var listener: IdStrListener? = null
    var dividerVisible = true
        set(value) {
            field = value
            findViewById<MeaDivider>(R.id.personDivider).visibility = if (value) View.VISIBLE else View.GONE
        }
    /**
     * Each assignment starts an asynchronous build, and the rows appear only after that build
     * posts back to the main thread.
     */
    var persons: List<PersonData> = mutableListOf()
        set(value) {
            field = value
            addPersons(value)
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundColor = colors.lighterBackgroundColor
        findViewById<ItemHeadlineView>(R.id.itemHeadline).text = L.get(LKey.EXHIBITOR_LBL_PERSONS)
    }

    /**
     * Replaces any previous listener with one that passes the clicked person's id to the lambda.
     */
    fun onPersonClicked(handler: (String) -> Unit) {
        listener = object : IdStrListener {
            override fun onClick(id: String) {
                handler(id)
            }
        }
    }

    private fun addPersons(persons: List<PersonData>) {
        // Inflation and property setup run on GlobalScope's default dispatcher while the new views
        // are still detached from this layout.
        GlobalScope.launch {
            val viewList = mutableListOf<PersonView>()
            persons.forEachIndexed { i, data ->
                val personView = inflater.inflate(R.layout.item_person, this@PersonsItemView, false) as PersonView
                personView.name = data.name
                personView.manualImageUrl = data.imageUrl
                personView.chatEnabled = data.chatEnabled
                // A missing primary value hides its line instead of showing empty text; the
                // secondary line below follows the same rule.
                if (data.primary != null) {
                    personView.primaryVisible = true
                    personView.primary = data.primary!!
                } else {
                    personView.primaryVisible = false
                }
                if (data.secondary != null) {
                    personView.secondaryVisible = true
                    personView.secondary = data.secondary!!
                } else {
                    personView.secondaryVisible = false
                }
                // Only the last row drops its divider; for example, with 3 persons, index 2 equals
                // size - 1.
                if (persons.size - 1 == i) {
                    personView.dividerVisible = false
                }
                // The listener is looked up on each click, and the row's string id is passed
                // rather than its position.
                personView.onClick {
                    listener?.onClick(data.id)
                }
                viewList.add(personView)
            }
            // Attaching views must happen on the main thread, so this nested launch switches to
            // Dispatchers.Main once every row has been built.
            GlobalScope.launch(Dispatchers.Main) {
                viewList.forEach {
                    // Image loading starts just before each row is attached, in list order.
                    it.startImageLoading()
                    findViewById<LinearLayout>(R.id.personContainer).addView(it)
                }
            }
        }
    }
}
