/*
 * Requires implementers to expose a settable, non-null FragmentManager named childFragmentManager.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import androidx.fragment.app.FragmentManager

interface IChildFragmentManageable {
    var childFragmentManager: FragmentManager
}
