/*
 * Puts the exhibitor's people into the detail list and, on a tap, opens the tapped person's detail
 * fragment through the shared ViewController. Content is set in onCreateView, and onBindView does
 * nothing.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.PersonsDetailsFragment
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.PersonsItemView

class PersonsItem(
    val persons: List<PersonData>
) : BaseExhibitorDetailItem<PersonsItemView>(R.layout.item_exhibitor_persons) {

    companion object {
        /**
         * Serves as both the item id and the view type, so no other detail item may reuse 8.
         */
        private const val ITEM_LAYOUT_ID = 8
    }

    override fun onBindView(view: PersonsItemView) = Unit

    override fun onCreateView(view: PersonsItemView) {
        // The divider appears only on phones, where items do not sit side by side.
        view.dividerVisible = !Utils.isTablet(Main.getContext())
        view.persons = persons
        view.onPersonClicked { person ->
            ViewController.getInstance().changeFragment(
                PersonsDetailsFragment(person),
                true,
                true,
                false
            )
        }
    }

    override val itemId: Long = ITEM_LAYOUT_ID.toLong()

    override val viewType: Int = ITEM_LAYOUT_ID
}
