/*
 * Immutable row data for the exhibitor list adapter, one instance per listed exhibitor.
 */
package net.caldetra.mea.view.fragments.exhibitors.overview.adapter

import net.caldetra.mea.model.greenDao.ExhibitorCategory

data class ExhibitorsViewModel(
    val id:Long,
    val name:String,
    val address:String,
    val image:String?,
    val favorite:Boolean,
    val categories:List<ExhibitorCategory>?
)
