/*
 * Renders roleList as single-choice MeaRoleButtons and reports the pick when Next is pressed.
 * initializeView rebuilds everything from roleLabelText and roleList, so both must be set first,
 * and each call clears the old buttons before adding new ones. The chosen role id and tracking
 * flag live in local variables captured by the click closures and are read when Next is clicked.
 */
package net.caldetra.mea.view.fragments.geofencing.role

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import kotlinx.android.synthetic.main.fragment_geofencing_role.view.*

import net.caldetra.mea.model.greenDao.Roles
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaRoleButton

class RoleViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CoordinatorLayout(context, attrs, defStyleAttr), IRoleView {

    private val colors = MeaColor.getInstance()

    private val roleViewList = ArrayList<MeaRoleButton>()

    /**
     * The getter always returns this layout and ignores any assigned value.
     */
    override var view: View? = null
        get() = this

    override var roleLabelText: String? = null
    override var roleList: List<Roles>? = null

    override val dropdown: View?
        get() = clickToHideMoreButton

    override var viewListener: IRoleView.IRoleViewListener? = null

    override fun initializeView() {
        setBackgroundColor(colors.backgroundColor)

        roleLabel.text = roleLabelText
        roleLabel.setTextColor(colors.fontColor)

        roleContainer.removeAllViews()
        roleViewList.clear()

        var selectedRoleId: Long? = null
        var tracking = false
        roleList!!.forEach { role ->
            val roleView = MeaRoleButton(context)
            // The icon string is parsed as a hexadecimal code point and shown as that single
            // character; a non-hex value throws NumberFormatException.
            roleView.icon = role.icon.toInt(16).toChar().toString()
            roleView.name = role.name
            roleView.checked = false
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.topMargin = Utils.convertDpToPixel(25f).toInt()
            roleView.layoutParams = params

            roleView.setOnClickListener {
                // Unchecking every button first makes !it.checked always true, so the tapped
                // button ends up as the only checked one.
                roleViewList.forEach {
                    it.checked = false
                }
                (it as MeaRoleButton).checked = !it.checked
                selectedRoleId = role.id
                tracking = role.tracking
                nextButton.isEnabled = true
                nextButton.alpha = 1f
            }
            roleContainer.addView(roleView)
            roleViewList.add(roleView)
        }

        nextButton.text = L.get(LKey.GENERAL_BTN_CONTINUE)
        // Next starts disabled and dimmed until a role is tapped, so it cannot report before a
        // selection.
        nextButton.isEnabled = false
        nextButton.alpha = 0.25f
        nextButton.setOnClickListener {
            viewListener?.onNextClicked(selectedRoleId, tracking)
        }

    }
}
