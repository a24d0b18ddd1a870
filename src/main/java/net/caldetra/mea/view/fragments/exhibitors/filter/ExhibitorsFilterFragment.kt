/*
 * A filter dialog fragment where the user toggles exhibitor filter entries and then applies or
 * discards them. When its view is created, it reads category ids and a goods-group id from its
 * arguments and copies ExhibitorsFilterDataHolder.activeItems into tempItems, so all edits go to a
 * working copy. The view reports clicks through viewListener. Each filter click toggles an item in
 * tempItems. Accept copies tempItems into activeItems and clears tempItems. Reset and Close only
 * dismiss, leaving activeItems unchanged. onStart sets the title and buttons and disables the menu
 * button, which onDismiss enables again.
 */
package net.caldetra.mea.view.fragments.exhibitors.filter

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.ExhibitorQueries
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterDataHolder
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment

class ExhibitorsFilterFragment : MeaFragment() {

    private var view: IExhibitorsFilterView? = null
    private var name: String? = null
    /**
     * Bundle.getStringArray returns null when the key is absent, so this can become null after the
     * arguments are read.
     */
    private var categoryIds: Array<String>? = emptyArray()
    private var goodGroupId: Long? = null

    enum class EType {
        FAVORITE,
        CATEGORY,
        GOODSGROUPS
    }

    override fun getName(): String {
        // Throws if setName was never called, so a name must be set before the fragment asks for
        // it.
        return name!!
    }

    override fun setName(mName: String?) {
        name = mName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root view must be an ExhibitorsFilterViewImpl, or this cast throws.
        return (inflater.inflate(R.layout.fragment_exhibitors_filter, container, false) as ExhibitorsFilterViewImpl).also {
            view = it
            view?.viewListener = viewListener

            arguments?.let { args ->
                categoryIds = args.getStringArray(ExhibitorsFragment.ARG_CATEGORY)
                // newInstance leaves out this key when its goods-group id is null, and getLong
                // then yields 0L. In that case goodGroupId is 0 rather than null.
                goodGroupId = args.getLong(ExhibitorsFragment.ARG_GOODGROUPS)
            }
            // A separate copy, so toggles cannot reach the applied filter until accept.
            ExhibitorsFilterDataHolder.apply { tempItems = activeItems.toMutableList() }
        }
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // Requires the fragment to be attached, because fragmentManager is force-unwrapped.
        view?.initializeView(fragmentManager!!)
        view?.apply {
            fillFilter(
                ExhibitorQueries.getsInstance().getExhibitorCategories(categoryIds),
                ExhibitorQueries.getsInstance().getGoodsGroups(goodGroupId)
            )
        }
    }

    override fun onStart() {
        super.onStart()

        setTitle(name)
        setTitleAndIcon(L.get(LKey.SCHEDULE_LBL_FILTER), R.drawable.ic_filter)
        disableMenuButton()

        // Apply commits the pending selection through the listener and then closes the dialog.
        enableRightMultiPurposeButton(L.get(LKey.SCHEDULE_LBL_APPLY), View.OnClickListener {
            viewListener?.onAcceptFilterClicked()
            dismiss()
        })
        // Close does not commit, and its edits stay in tempItems until the next onCreateView
        // overwrites them.
        enableLeftMultiPurposeButton(L.get(LKey.SCHEDULE_LBL_CLOSE),
                View.OnClickListener { dismiss() })
    }

    override fun onDismiss(dialog: DialogInterface) {
        enableMenuButton()
        super.onDismiss(dialog)
    }

    private var viewListener: IExhibitorsFilterView.IExhibitorsFilterViewListener? = object : IExhibitorsFilterView.IExhibitorsFilterViewListener {
        override fun onAcceptFilterClicked() {
            ExhibitorsFilterDataHolder.apply {
                // A new list, so clearing tempItems on the next line does not empty activeItems.
                activeItems = tempItems.toMutableList()
                tempItems.clear()
            }
            dismiss()
        }

        override fun onFilterClicked(filterItem: ExhibitorsFilterData) {
            // Toggling relies on the equality of ExhibitorsFilterData. Clicking the same item
            // twice adds it and then removes it, leaving tempItems as before.
            if (ExhibitorsFilterDataHolder.tempItems.contains(filterItem)) {
                ExhibitorsFilterDataHolder.tempItems.remove(filterItem)
            } else {
                ExhibitorsFilterDataHolder.tempItems.add(filterItem)
            }
        }

        override fun onResetFilterClicked() {
            dismiss()
        }
    }

    companion object {
        private val TAG = ExhibitorsFilterFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(categoryIds: Array<String>, goodsGroupsId: Long?): ExhibitorsFilterFragment {
            return ExhibitorsFilterFragment().apply {
                arguments = Bundle().apply {
                    putStringArray(ExhibitorsFragment.ARG_CATEGORY, categoryIds)
                    // The goods-group key is written only for a non-null id.
                    if (goodsGroupsId != null)
                        putLong(ExhibitorsFragment.ARG_GOODGROUPS, goodsGroupsId)

                }
            }
        }
    }
}
