/*
 * Shows the matchmaking tags as a vertical list with dividers, in place of the bubble picker.
 * initializeView must run before setTags, because setTags writes into the adapter that
 * initializeView creates. A tap on a row is passed on, as that tag's id, to the listener set at
 * that moment.
 */
package net.caldetra.mea.view.fragments.matchmaking.bubble

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_matchmaking_bubble_accessibility.view.*

import net.caldetra.mea.model.greenDao.Tag
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.fragments.matchmaking.bubble.IMatchMakingBubbleView.MatchMakingBubbleViewListener
import net.caldetra.mea.view.fragments.matchmaking.bubble.adapter.TagDistributionAdapter

import org.jetbrains.anko.backgroundColor

class MatchMakingBubbleAccessibilityViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), IMatchMakingBubbleView {

    companion object

    private var adapter: TagDistributionAdapter? = null
    private var viewListener: MatchMakingBubbleViewListener? = null

    /**
     * Defaults to this layout itself; the fragment returns whatever this holds as its root view.
     */
    private var viewImpl: View = this

    override fun initializeView() {
        adapter = TagDistributionAdapter(context).apply {
            // viewListener is read at click time, so a listener set after initializeView still
            // receives clicks.
            onItemClicked { tag ->
                viewListener?.onTagSelected(tag.id)
            }
        }

        tagList.layoutManager = LinearLayoutManager(context)
        tagList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        tagList.adapter = adapter

        backgroundColor = MeaColor.getInstance().lighterBackgroundColor
    }

    /**
     * maxCounter is unused here, and if initializeView has not run the adapter is null and the
     * tags are dropped.
     */
    override fun setTags(tags: HashMap<Tag, Long>, maxCounter: Long) {
        adapter?.tagsMap = tags
    }

    override fun onResume() {

    }
    override fun onPause() {

    }

    override fun getViewImpl(): View {
        return viewImpl
    }

    override fun setViewImpl(viewImpl: View) {
        this.viewImpl = viewImpl
    }

    override fun getViewListener(): MatchMakingBubbleViewListener? {
        return viewListener
    }

    override fun setViewListener(listener: MatchMakingBubbleViewListener?) {
        viewListener = listener
    }
}
