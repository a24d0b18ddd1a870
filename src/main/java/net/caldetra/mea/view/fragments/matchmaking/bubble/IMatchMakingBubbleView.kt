/*
 * Contract for both matchmaking tag views. It lets the fragment initialise them, pass lifecycle
 * events and tag counts, and receive tag selections through the nested listener.
 */
package net.caldetra.mea.view.fragments.matchmaking.bubble

import android.view.View

import java.util.HashMap

import net.caldetra.mea.model.greenDao.Tag

interface IMatchMakingBubbleView {
    fun initializeView()
    fun onResume()
    fun onPause()

    fun setTags(tags: HashMap<Tag, Long>, maxCounter: Long)
    fun getViewImpl(): View
    fun setViewImpl(viewImpl: View)
    fun getViewListener(): MatchMakingBubbleViewListener?
    fun setViewListener(listener: MatchMakingBubbleViewListener?)

    interface MatchMakingBubbleViewListener {
        fun onTagSelected(tagId: Long)
    }
}
