/*
 * Requires implementers to expose a settable FragmentManager that may be null.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import androidx.fragment.app.FragmentManager

interface IFragmentManageable {
    var fragmentManager: FragmentManager?
}
