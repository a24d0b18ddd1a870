/*
 * Sort row with a label and a dropdown. Inflation builds an ArrayAdapter over the current options
 * and binds it to the spinner. Later assignments to options refill that adapter in place. A tap
 * anywhere on the row opens the spinner, and each selection is passed to listener with its index
 * and text.
 */
package net.caldetra.mea.view.fragments.documents.adapter.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import org.jetbrains.anko.sdk27.coroutines.onClick

class SortItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val colors = MeaColor.getInstance()

    /**
     * Stays null until onFinishInflate, so options assigned before then are only stored and are
     * copied in at inflation.
     */
    private var adapter: ArrayAdapter<String>? = null

    var listener: SortingSelectedListener? = null

    var options: List<String> = mutableListOf()
        set(value) {
            field = value

            // Clearing and then adding keeps the adapter contents equal to options, which
            // onItemSelected relies on when it indexes options by the spinner position.
            adapter?.clear()

            adapter?.addAll(value)

            adapter?.notifyDataSetChanged()
        }

    /**
     * on initialization
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageView>(R.id.spinnerArrow).drawable.setColorFilter(colors.lighterFontColor, PorterDuff.Mode.SRC_ATOP)

        // Forwards taps on the whole row to the spinner, so its dropdown opens even when the
        // spinner itself is not hit.
        onClick {
            findViewById<Spinner>(R.id.sortSpinner).performClick()
        }

        findViewById<MeaRegularTextView>(R.id.sortLabel).text = L.get(LKey.WOI_LBL_SORT)
        findViewById<MeaRegularTextView>(R.id.sortLabel).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.sortLabel).setTextColor(colors.lighterFontColor)

        // The list is copied, so clearing the adapter later does not empty the options list
        // itself.
        adapter = ArrayAdapter(Main.getContext(), R.layout.item_sort_spinner_active, options.toMutableList());
        adapter?.setDropDownViewResource(R.layout.item_sort_spinner);

        findViewById<Spinner>(R.id.sortSpinner).adapter = adapter

        findViewById<Spinner>(R.id.sortSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, l: Long) {
                listener?.onSelect(position, options[position])
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
                // no-op
            }
        }
    }

    interface SortingSelectedListener {
        fun onSelect(position: Int, name: String)
    }

    /**
     * Wraps the lambda in a SortingSelectedListener and replaces any listener set before.
     */
    fun onSortingSelected(handler: (index: Int, value: String) -> Unit) {
        listener = object : SortingSelectedListener {
            override fun onSelect(position: Int, name: String) {
                handler(position, name)
            }
        }
    }
}
