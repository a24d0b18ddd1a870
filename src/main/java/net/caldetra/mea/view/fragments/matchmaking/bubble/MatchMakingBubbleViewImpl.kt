/*
 * Shows each matchmaking tag as a bubble labelled with its name and count. Each bubble is sized by
 * its count relative to the largest count. The view registers with the ViewController, so the
 * picker is hidden while the menu is open. Resume and pause go to the picker, and a tapped
 * bubble's tag id goes to the listener.
 */
package net.caldetra.mea.view.fragments.matchmaking.bubble

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.kienht.bubblepicker.BubblePickerListener
import com.kienht.bubblepicker.adapter.BubblePickerAdapter
import com.kienht.bubblepicker.model.BubbleGradient
import com.kienht.bubblepicker.model.PickerItem

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_matchmaking_bubble.view.*

import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.interfaces.menu.MenuVisibilityNotifier
import net.caldetra.mea.model.greenDao.Tag
import net.caldetra.mea.util.MeaColor

import org.jetbrains.anko.backgroundColor

class MatchMakingBubbleViewImpl @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(mContext, attrs, defStyleAttr), IMatchMakingBubbleView, MenuVisibilityNotifier {

    companion object

    private var adapter: BubblePickerAdapter? = null
    private var viewListener: IMatchMakingBubbleView.MatchMakingBubbleViewListener? = null

    private var viewImpl: View = this

    /**
     * The picker is made invisible rather than gone, so it keeps its place in the layout while the
     * menu covers it.
     */
    override fun menuIsHidden() {
        picker.visibility = View.VISIBLE
    }

    override fun menuIsOpen() {
        picker.visibility = View.INVISIBLE
    }

    override fun initializeView() {
        // Registering makes this view the one that receives menuIsOpen and menuIsHidden calls.
        ViewController.getInstance().setMenuVisibilityNotifier(this)
        backgroundColor = MeaColor.getInstance().lighterBackgroundColor
    }

    override fun onResume() {
        picker.onResume()
    }

    override fun onPause() {
        picker.onPause()
    }

    override fun setTags(tags: HashMap<Tag, Long>, maxCounter: Long) {
        // A zero max is raised to 1 so the division cannot be by zero; in that case every count is
        // 0, so every bubble size is 0.
        val max = if(maxCounter == 0L){1L} else {maxCounter}
        // Floating-point division: with max 4 the factor is 6.25, and a max above 25 gives a
        // factor below 1.
        val sizeFactor: Float = 25f/max
        val bubbleSizes = ArrayList<Float>()

        adapter = object : BubblePickerAdapter {
            // A fresh adapter and listener are built on every setTags call, replacing the earlier
            // ones on the picker.
            override val totalCount: Int = tags.size

            // The keys are copied once so each position maps to a fixed tag, in the HashMap's
            // iteration order.
            val tagList = ArrayList<Tag>(tags.keys)

            override fun getItem(position: Int): PickerItem {
                val item = PickerItem()
                val tag = tagList[position]
                // The name comes first, with the count on a second line; a tag held by 12 persons
                // shows its name above 12.
                item.title = "${tag.name}\n${tags[tag]}"
                item.gradient = BubbleGradient(MeaColor.getInstance().corporateBackgroundColor, MeaColor.getInstance().corporateBackgroundColor, 0)
                item.textColor= MeaColor.getInstance().corporateBackgroundColor
                item.overlayAlpha= .3f
                item.textSize = 24f
                item.tagId = tag.id

                // Sizes are collected as the picker asks for items, so bubbleSizes is empty when
                // passed below and fills in only as getItem runs; the order follows the picker's
                // request order.
                bubbleSizes.add(sizeFactor * tags[tag]!!.toLong())

                return item
            }
        }

        picker.backgroundColor = MeaColor.getInstance().lighterBackgroundColor
        picker.adapter = adapter
        picker.setBubbleSizes(bubbleSizes)
        picker.centerImmediately = true

        picker.listener = object : BubblePickerListener {
            override fun onBubbleSelected(item: PickerItem) {
                // Only selection is reported, as the bubble's tag id; deselecting a bubble sends
                // nothing.
                viewListener?.onTagSelected(item.tagId)
            }

            override fun onBubbleDeselected(item: PickerItem) {
            }
        }
    }

    override fun getViewImpl(): View {
        return viewImpl
    }

    override fun setViewImpl(viewImpl: View) {
        this.viewImpl = viewImpl
    }

    override fun getViewListener(): IMatchMakingBubbleView.MatchMakingBubbleViewListener? {
        return viewListener
    }

    override fun setViewListener(listener: IMatchMakingBubbleView.MatchMakingBubbleViewListener?) {
        viewListener = listener
    }
}
