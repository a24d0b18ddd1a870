/*
 * A LinearLayout that serves as the matchmaking list view and holds a RecyclerView. initializeView
 * colours the RecyclerView and gives it a vertical linear layout manager. setPersons later builds
 * a MatchMakingAdapter from MatchmakingPageAdapter's persons and the given fragment manager, then
 * attaches it.
 */
package net.caldetra.mea.view.fragments.matchmaking.list

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.fragments.matchmaking.overview.MatchmakingPageAdapter
import org.jetbrains.anko.backgroundColor

class MatchMakingListViewImpl @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attrs, defStyleAttr), IMatchMakingListView {



    private var adapter: MatchMakingAdapter? = null
    override var viewListener: IMatchMakingListView.MatchMakingListViewListener? = null

    /**
     * Must run after inflation finishes, because it looks up the RecyclerView among this layout's
     * children.
     */
    override fun initializeView(){
        findViewById<RecyclerView>(R.id.matchmakingRecyclerView).apply {
            backgroundColor = MeaColor.getInstance().backgroundColor

        }
        findViewById<RecyclerView>(R.id.matchmakingRecyclerView).apply {
            layoutManager = LinearLayoutManager(mContext)
        }

    }

    override fun setPersons(childFragmentManager: FragmentManager) {

        // Each call builds a new adapter, replacing the one shown before.
        adapter = MatchMakingAdapter(MatchmakingPageAdapter.Companion.getPersons(), childFragmentManager)
        findViewById<RecyclerView>(R.id.matchmakingRecyclerView).apply {
            adapter = this@MatchMakingListViewImpl.adapter
        }
    }

    companion object {

    }


}
