/*
 * View contract: shows liked persons plus an anonymous-like count, and forwards person clicks to a
 * listener.
 */
package net.caldetra.mea.view.fragments.likelist

import net.caldetra.mea.model.greenDao.Person

interface ILikeListView {
    var viewListener: ILikeListViewListener?

    fun initializeView()

    fun setPersons(persons: List<Person>, amountOfAnonymousPersons: Int)

    interface ILikeListViewListener {
        fun onPersonClicked(person: Person)
    }
}
