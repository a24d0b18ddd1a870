/*
 * Shows a list of ExhibitorsViewModel rows in a RecyclerView and gives a fast scroller a
 * first-letter label for each position. Assigning items replaces the whole list and triggers a
 * full rebind. Each bind fills the row's logo, bold name, one colored strip per category, address
 * and favorite tint, and routes clicks to viewListener. Rows keep no per-position state, so every
 * bind must reset any visibility, category strips or background that an earlier exhibitor set on
 * the recycled view.
 */
package net.caldetra.mea.view.fragments.exhibitors.overview.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.l4digital.fastscroll.FastScroller

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class ExhibitorsRecyclerViewAdapter(
    var context: Context
) : RecyclerView.Adapter<ViewHolder>(), FastScroller.SectionIndexer {
    /**
     * The setter redraws every row on each assignment; null gives an empty list because
     * getItemCount then reports zero.
     */
    var items: List<ExhibitorsViewModel>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var viewListener: OnExhibitorClickedListener? = null
    private val colors: MeaColor = MeaColor.getInstance()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ExhibitorViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_exhibitors, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items?.size?:0
    }

    /**
     * The label is the uppercased first character of the name, so "ajax" gives "A"; an empty name
     * throws, and items must be non-null here.
     */
    override fun getSectionText(position: Int): CharSequence {
        return items!!.get(position).name.subSequence(0, 1).toString().toUpperCase()
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val exhibitor = items!!.get(position)
        val holderView = (holder as ExhibitorViewHolder)
        // Rows without an image hide both the image and its divider, so a recycled row does not
        // keep an earlier logo slot.
        if (Utils.hasContent(exhibitor.image)) {
            holderView.view.findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
            holderView.view.findViewById<View>(R.id.dividerView).visibility = View.VISIBLE

            Glide.with(context).load(
                exhibitor.image
            ).apply(
                RequestOptions()
                    .dontTransform()
                    .dontAnimate()
            ).into(holderView.view.findViewById<ImageView>(R.id.image))
        } else {
            holderView.view.findViewById<ImageView>(R.id.image).visibility = View.GONE
            holderView.view.findViewById<View>(R.id.dividerView).visibility = View.GONE
        }
        holderView.view.findViewById<MeaRegularTextView>(R.id.name).text = exhibitor.name

        holderView.view.findViewById<MeaRegularTextView>(
            R.id.name
        ).typeface = TypeFaces.bold

        holderView.view.findViewById<MeaRegularTextView>(
            R.id.name
        ).setTextColor(colors.fontColor)

        val categories = StringBuilder()
        // Cleared first because a recycled row still holds the strips of its previous exhibitor.
        holderView.view.findViewById<LinearLayout>(R.id.categoryLayout).removeAllViews()

        // Each category adds one equal-weight strip colored from cat.color, which Color.parseColor
        // must accept, and appends its name to a comma-joined list such as "Food,Drinks";
        // categories must be non-null.
        for (cat in exhibitor.categories!!) {
            val colorView = View(Controller.getInstance().currentActivity)
            val colorViewLayout = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            colorViewLayout.weight = 1f
            colorView.layoutParams = colorViewLayout
            colorView.setBackgroundColor(Color.parseColor(cat.color))
            categories.append(cat.name)

            // Leaves the comma off after the last category.
            if (cat != exhibitor.categories.last()) {
                categories.append(",")
            }
            holderView.view.findViewById<LinearLayout>(R.id.categoryLayout).addView(colorView)
        }

        // Gives screen readers the category names, since the strips show only colors.
        holderView.view.findViewById<LinearLayout>(R.id.categoryLayout).contentDescription = L.get(LKey.ED_LBL_CATEGORY) + ": " + categories

        // Compares against the literal text "null", not a null reference, when deciding whether to
        // hide the position line.
        if (exhibitor.address != "null") {
            holderView.view.findViewById<MeaRegularTextView>(R.id.position).text = exhibitor.address
            holderView.view.findViewById<MeaRegularTextView>(R.id.position).setTextColor(colors.fontColor)
            holderView.view.findViewById<MeaRegularTextView>(R.id.position).visibility = View.VISIBLE
        } else {
            holderView.view.findViewById<MeaRegularTextView>(R.id.position).visibility = View.GONE
        }
        // Reset on every bind so a recycled favorite row does not keep its tint; the favorite
        // check below then overrides this color.
        holderView.view
            .setBackgroundColor(colors.lighterBackgroundColor)

        holderView.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                viewListener?.onExhibitorClicked(exhibitor)
            }
        })

        // Favorites get the corporate background color at 15% alpha instead of the lighter
        // background.
        if (exhibitor.favorite) {
            holderView.view
                .setBackgroundColor(colors.changeAlpha(colors.corporateBackgroundColor, 0.15F))
        }
    }


    inner class ExhibitorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var view: View = view
    }

    interface OnExhibitorClickedListener {
        fun onExhibitorClicked(exhibitor: ExhibitorsViewModel)
    }
}
