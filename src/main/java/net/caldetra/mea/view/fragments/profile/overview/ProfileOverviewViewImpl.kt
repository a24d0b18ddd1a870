/*
 * A LinearLayout that shows the profile overview: the user's picture, the user's name and a column
 * of menu buttons, each shown only when its condition holds. The owner sets userName,
 * userImagePath, userTicketAvailable and viewListener, then calls initializeView, which reads them
 * once, so later changes are not shown until it runs again. Each shown button is styled and wired
 * by generateButton, and every click goes to viewListener. Buttons that are never generated keep
 * the visibility they have in the inflated layout.
 */
package net.caldetra.mea.view.fragments.profile.overview

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import com.bumptech.glide.request.RequestOptions

import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

/**
 * The JvmOverloads constructors let the view be inflated from XML. Child views are found by id, so
 * initializeView must run after the children exist.
 */
class ProfileOverviewViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IProfileOverviewView {

    /**
     * These four properties are input for initializeView only; nothing here reacts when they
     * change.
     */
    override var userName: String = ""
    override var userImagePath: String? = null
    override var userTicketAvailable: Boolean = false
    /**
     * While this is null, clicks on the picture and the buttons do nothing.
     */
    override var viewListener: IProfileOverviewView.IProfileOverviewViewListener? = null

    private val globalPreferences = GlobalPreferences.getInstance()
    private val colors = MeaColor.getInstance()


    override fun initializeView(manager: FragmentManager) {
        setBackgroundColor(colors.lighterBackgroundColor)

        val userImage = findViewById<RoundedImageViewGlide>(R.id.userImage)
        MeaGlide.with(context)
                .load(userImagePath)
                .apply(RequestOptions().dontAnimate()
                        .dontTransform()
                        .placeholder(R.drawable.profile_placeholder))
                .into(userImage)

        // Tapping the picture calls the same callback as the profile button.
        userImage.setOnClickListener {
            viewListener?.onProfileClicked()
        }

        val nameLabel = findViewById<MeaRegularTextView>(R.id.nameLabel)
        nameLabel.text = userName
        nameLabel.setTextColor(colors.fontColor)
        nameLabel.typeface = TypeFaces.bold

        // The ticket and badge buttons depend on different sources: the ticket one on a value the
        // owner passes in, the badge one on the global QR flag.
        if (userTicketAvailable) {
            generateButton(findViewById(R.id.myTicketLayout), L.get(LKey.USER_BTN_SHOW_TICKET))
        }

        if (globalPreferences.qrCodeMemberEnabled) {
            generateButton(findViewById(R.id.myBadgeLayout), L.get(LKey.USER_BTN_SHOW_QR))
        }

        // The profile and account buttons are always shown.
        generateButton(findViewById(R.id.profileLayout), L.get(LKey.SETUP_NAV_ITEM_TITLE_PROFILE))
        // Matchmaking needs both a current convention and the matchmaking flag; privacy below
        // needs a current convention too: its flags are the convention profile's
        // (ProfileOverviewFragment.onPrivacyClicked, ProfileController.generateConventionRequest).
        if (globalPreferences.currentConventionString.isNotEmpty() && GlobalPreferences.getInstance().matchmakingEnabled) {
            generateButton(findViewById(R.id.matchmakingLayout), L.get(LKey.SETUP_NAV_ITEM_TITLE_MATCHMAKING))
        }
        generateButton(findViewById(R.id.credentialLayout), L.get(LKey.SETUP_NAV_ITEM_TITLE_ACCOUNT))
        if (globalPreferences.currentConventionString.isNotEmpty()) {
            generateButton(findViewById(R.id.privacyLayout), L.get(LKey.SETUP_NAV_ITEM_TITLE_PRIVACY))
        }
    }

    /**
     * Makes one menu row visible and styles it. The layout must hold children with ids icon and
     * label, and its background must be a LayerDrawable with border and background layers that are
     * GradientDrawables, or a cast here throws.
     */
    private fun generateButton(layout: LinearLayout, text: String) {
        val icon: ImageView = layout.findViewById(R.id.icon)
        val label: MeaRegularTextView = layout.findViewById(R.id.label)
        var layerDrawable: LayerDrawable
        var borderDrawable: GradientDrawable
        var backgroundDrawable: GradientDrawable

        layout.visibility = View.VISIBLE
        icon.setColorFilter(colors.separatorColor, PorterDuff.Mode.SRC_ATOP)

        label.setTextColor(colors.corporateLinkColor)
        label.typeface = TypeFaces.bold
        label.text = text

        // The colors are set on the layers of the existing background rather than by swapping in a
        // new drawable, so the shape from the layout resource is kept.
        layerDrawable = layout.background as LayerDrawable
        borderDrawable = layerDrawable.findDrawableByLayerId(R.id.border) as GradientDrawable
        backgroundDrawable = layerDrawable.findDrawableByLayerId(R.id.background) as GradientDrawable
        borderDrawable.setColor(colors.separatorColor)
        backgroundDrawable.setColor(colors.lighterBackgroundColor)

        // The listener is on the row itself, so view.id is the row's id. A row whose id is not
        // listed here ignores clicks.
        layout.setOnClickListener { view ->
            when (view.id) {
                R.id.profileLayout -> {
                    viewListener?.onProfileClicked()
                }
                R.id.matchmakingLayout -> {
                    viewListener?.onTagsClicked()
                }
                R.id.privacyLayout -> {
                    viewListener?.onPrivacyClicked()
                }
                R.id.credentialLayout -> {
                    viewListener?.onCredentialsClicked()
                }
                R.id.myTicketLayout -> {
                    viewListener?.onTicketClicked()
                }
                R.id.myBadgeLayout -> {
                    viewListener?.onBadgeClicked()
                }
            }
        }
    }
}
