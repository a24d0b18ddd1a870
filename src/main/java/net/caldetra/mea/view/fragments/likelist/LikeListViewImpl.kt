/*
 * Binds a RecyclerView inside a ConstraintLayout to a PersonsAdapter. initializeView sets the
 * background and a vertical linear layout, and must run after inflation because it looks up the
 * child view. setPersons builds an adapter flagged for likes with the anonymous count, and adapter
 * clicks are relayed to viewListener.
 */
package net.caldetra.mea.view.fragments.likelist

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.fragments.persons.PersonsAdapter

class LikeListViewImpl @JvmOverloads constructor(
        private val mContext: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr), ILikeListView {
    private var adapter: PersonsAdapter? = null

    override var viewListener: ILikeListView.ILikeListViewListener? = null

    private val adapterPersonListener = object : PersonsAdapter.OnPersonClickedListener {
        override fun onPersonClicked(person: Person) {
            viewListener?.onPersonClicked(person)
        }
    }

    override fun initializeView() {
        findViewById<RecyclerView>(R.id.likeListPersons).setBackgroundColor(MeaColor.getInstance().backgroundColor)
        findViewById<RecyclerView>(R.id.likeListPersons).setLayoutManager(LinearLayoutManager(mContext))
    }

    override fun setPersons(persons: List<Person>, amountOfAnonymousPersons: Int) {
        // Each call replaces the adapter instead of updating it. adapterPersonListener reads
        // viewListener at click time, so clicks reach whatever listener is set then.
        adapter = PersonsAdapter()
        adapter?.personList = persons
        adapter?.fromLikeList = true
        adapter?.anonymousLikes = amountOfAnonymousPersons
        findViewById<RecyclerView>(R.id.likeListPersons).setAdapter(adapter)
        adapter?.personListener = adapterPersonListener
    }
}
