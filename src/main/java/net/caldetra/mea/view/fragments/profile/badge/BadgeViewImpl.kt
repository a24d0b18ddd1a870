/*
 * Renders a member badge from data the caller puts into the IBadgeView properties. The caller sets
 * those properties first and then calls initializeView once; it reads them a single time to apply
 * the palette colors, load the photo, show or hide the two text fields, and draw a QR code with
 * the person id printed under it. Changing a property after that call does not update the screen.
 * Each findViewById lookup assumes the inflated layout contains a view with that id and class.
 */
package net.caldetra.mea.view.fragments.profile.badge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager

import com.bumptech.glide.request.RequestOptions

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.profile.QRCodeGenerator
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class BadgeViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IBadgeView {

    override var viewListener: IBadgeView.IBadgeViewListener? = null

    /**
     * These are plain holders with no setter logic, so nothing is redrawn when they change; only
     * initializeView reads them.
     */
    override var userName: String? = null
    override var userImage: String? = null
    override var personId: String? = null
    override var secondaryFieldValue: String? = null
    override var primaryFieldValue: String? = null

    /**
     * Palette instance obtained from MeaColor.getInstance(), which supplies every background and
     * font color set below.
     */
    private val colors: MeaColor = MeaColor.getInstance()

    /**
     * The manager argument is not used in this method.
     */
    override fun initializeView(manager: FragmentManager) {
        setBackgroundColor(colors.backgroundColor)
        findViewById<RelativeLayout>(R.id.personItem).setBackgroundColor(colors.lighterBackgroundColor)
        // Glide loads userImage asynchronously and shows profile_placeholder until it arrives;
        // dontTransform and dontAnimate turn off Glide's transformation and its fade-in.
        MeaGlide.with(context)
                .load(userImage)
                .apply(RequestOptions().dontTransform().dontAnimate().placeholder(R.drawable.profile_placeholder))
                .into(findViewById<RoundedImageViewGlide>(R.id.image))
        findViewById<MeaRegularTextView>(R.id.name).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.name).text = userName
        findViewById<MeaRegularTextView>(R.id.name).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.primaryField).setTextColor(colors.fontColor)
        // Null and empty are treated the same: for null, ?.isNotEmpty() yields null, and null ==
        // true is false, so a null or "" value hides the row with GONE instead of leaving a blank
        // line.
        if (primaryFieldValue?.isNotEmpty() == true) {
            findViewById<MeaRegularTextView>(R.id.primaryField).text = primaryFieldValue
        } else {
            findViewById<MeaRegularTextView>(R.id.primaryField).visibility = View.GONE
        }
        findViewById<MeaRegularTextView>(R.id.primaryField).setTextColor(colors.fontColor)
        if (primaryFieldValue?.isNotEmpty() == true) {
            findViewById<MeaRegularTextView>(R.id.primaryField).text = primaryFieldValue
        } else {
            findViewById<MeaRegularTextView>(R.id.primaryField).visibility = View.GONE
        }
        findViewById<MeaRegularTextView>(R.id.secondaryField).setTextColor(colors.fontColor)
        // Uses the same rule as the primary field, so for example secondaryFieldValue = "" removes
        // the row from the layout.
        if (secondaryFieldValue?.isNotEmpty() == true) {
            findViewById<MeaRegularTextView>(R.id.secondaryField).text = secondaryFieldValue
        } else {
            findViewById<MeaRegularTextView>(R.id.secondaryField).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.qrCodeLayout).setBackgroundColor(colors.lighterBackgroundColor)
        // The QR image encodes personId, and the next line shows that same id as text under the
        // code.
        QRCodeGenerator().generate(findViewById<ImageView>(R.id.qrImage), personId)
        findViewById<MeaRegularTextView>(R.id.memberId).text = personId
        findViewById<MeaRegularTextView>(R.id.memberId).setTextColor(colors.fontColor)
        // Only on tablets is the QR image width forced to 345dp converted to pixels; phones keep
        // the width set by the layout.
        if (Utils.isTablet(context)) {
            findViewById<ImageView>(R.id.qrImage).layoutParams.width = Utils.convertDpToPixel(345f).toInt()
        }
    }
}
