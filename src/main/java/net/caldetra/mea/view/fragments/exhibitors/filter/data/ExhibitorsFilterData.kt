/*
 * Holds one exhibitor filter entry: its icon, color, name, filter type and an id that may be null.
 */
package net.caldetra.mea.view.fragments.exhibitors.filter.data

import net.caldetra.mea.view.fragments.exhibitors.filter.ExhibitorsFilterFragment

data class ExhibitorsFilterData(
    val icon: String,
    val color: String,
    val name: String,
    val type: ExhibitorsFilterFragment.EType,
    val id: Long?
)
