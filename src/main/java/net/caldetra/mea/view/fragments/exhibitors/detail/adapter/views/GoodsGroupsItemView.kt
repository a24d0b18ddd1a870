/*
 * A list row that shows a localized headline above one child view per goods group and passes the
 * group id of a clicked child to a listener. Assigning goodsGroups starts a coroutine that builds
 * the child views, then adds them to the container on the main dispatcher. onGoodsGroupClicked
 * stores a handler that every child click calls. onFinishInflate sets the background colour and
 * the headline text.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.GoodsGroupView
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.listeners.IdLngListener

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class GoodsGroupsItemView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    // region Variables
    var listener: IdLngListener? = null

    /**
     * Each assignment builds child views for the given list through addGoods. The initial empty
     * list does not run the setter.
     */
    var goodsGroups: List<GoodsGroups> = ArrayList()
        set(value) {
            field = value
            addGoods(value)
        }

    /**
     * Shows or hides only this row's bottom divider. GONE also removes the space the divider takes
     * up.
     */
    var dividerVisible: Boolean = true
        set(value) {
            field = value
            findViewById<MeaDivider>(R.id.goodsGroupsDivider).visibility = if(value) View.VISIBLE else View.GONE
        }

    private val colors = MeaColor.getInstance()
    val inflater: LayoutInflater = LayoutInflater.from(context)
    // endregion

    // region  initializers
    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundColor = colors.lighterBackgroundColor
        findViewById<ItemHeadlineView>(R.id.itemHeadline).text = L.get(LKey.EXHIBITOR_LBL_GOODS_GROUPS)
    }
    // endregion

    fun onGoodsGroupClicked(handler: (Long)->Unit){
        // Wraps the lambda in an IdLngListener and replaces any earlier one. Children read
        // listener when they are clicked, so they use the new handler even if they were built
        // before it was set.
        listener = IdLngListener{ goodId -> handler(goodId) }
    }

    private fun addGoods(goodsGroups: List<GoodsGroups>) {
        GlobalScope.launch {
            val list = mutableListOf<GoodsGroupView>()

            goodsGroups.forEachIndexed { index, goods ->
                val currentView = inflater.inflate(R.layout.item_exhibitor_goods_group, this@GoodsGroupsItemView, false) as GoodsGroupView
                currentView.name = goods.name

                // Only the last entry hides its own divider. For example, with 3 groups only index
                // 2 turns it off.
                if (goodsGroups.size - 1 == index) {
                    currentView.dividerVisible = false
                }

                currentView.onClick {
                    listener?.onClick(goods.id)
                }

                list.add(currentView)
            }

            // The views are gathered first and then attached in one pass on the main dispatcher,
            // in list order.
            GlobalScope.launch(Dispatchers.Main) {
                list.forEach {
                    findViewById<LinearLayout>(R.id.goodsGroupsContainer).addView(it)
                }
            }
        }
    }
}
