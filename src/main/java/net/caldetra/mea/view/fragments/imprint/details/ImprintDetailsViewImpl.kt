/*
 * Shows one of five imprint pages inside this RelativeLayout, picked by an integer page index. The
 * host calls initializeView once with a FragmentManager and the index. That call stores the
 * manager, paints the background and dispatches to one show method. Each show method inflates its
 * page layout into this view, then fills the views by id with text from GlobalPreferences or L,
 * colors from MeaColor, and a LinkToWebView movement method for links. The only callback out is
 * viewListener.onMeaBrandingClicked, raised from the realization page.
 */
package net.caldetra.mea.view.fragments.imprint.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaLightTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class ImprintDetailsViewImpl @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)  : RelativeLayout(context, attrs, defStyleAttr), IImprintDetailsView {

    private val globalPreferences = GlobalPreferences.getInstance()
    private val colors = MeaColor.getInstance()
    /**
     * Null until initializeView runs. Only showRealization reads it; the other pages get their
     * manager from Controller's current activity instead.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * Set by the host. The safe call in showRealization means branding clicks are ignored while
     * this is null.
     */
    override var viewListener: IImprintDetailsView.IImprintDetailsViewListener? = null

    /**
     * The manager is stored before dispatch because showRealization reads it. A pageId outside 0
     * to 4 matches no branch, so only the background is set and no page layout is added.
     */
    override fun initializeView(manager: FragmentManager, pageId: Int) {
        fragmentManager = manager
        setBackgroundColor(colors.backgroundColor)
        when (pageId) {
            0 -> showImprint()
            1 -> showPolicy()
            2 -> showTerms()
            3 -> showCookie()
            4 -> showRealization()
        }
    }

    /**
     * Passing this as parent with attachToRoot false lets the inflated root get layout params for
     * a RelativeLayout, and addView then attaches it. The show methods' findViewById calls find
     * page views only after this has run.
     */
    private fun loadLayout(layoutId: Int) {
        LayoutInflater.from(context).inflate(layoutId, this, false).also {
            addView(it)
        }
    }

    /**
     *-----------------------------
     * Imprint
     *-----------------------------
     */
    private fun showImprint() {
        loadLayout(R.layout.dyn_imprint_imprint)

        findViewById<MeaRegularTextView>(R.id.imprintText).apply {
            setLinkTextColor(colors.corporateLinkColor)
            text = Utils.prepareContent(globalPreferences.imprint)
            setTextColor(colors.fontColor)
            // Each page gives LinkToWebView a page label and a line holding the convention id. For
            // example, this one gets "Imprint" and "convention id: " followed by
            // currentConventionString.
            movementMethod = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager, "Imprint", "convention id: ${globalPreferences.currentConventionString}")
        }
    }

    /**
     *-----------------------------
     * Policy
     *-----------------------------
     */
    private fun showPolicy() {
        loadLayout(R.layout.dyn_imprint_policy)

        // policy
        findViewById<MeaRegularTextView>(R.id.policyText).apply {
            setLinkTextColor(colors.corporateLinkColor)
            text = Utils.prepareContent(globalPreferences.policy)
            setTextColor(colors.fontColor)
            movementMethod = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager, "Policy", "convention id: ${globalPreferences.currentConventionString}")
        }

        // piwik
        if (globalPreferences.piwikId != "-1" && globalPreferences.piwikId.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.piwikLayout).visibility = View.VISIBLE
        }

        // The icon, headline and text are filled whether or not the section was made visible
        // above, so only the visibility check decides whether it shows.
        findViewById<MeaIcoMoonTextView>(R.id.piwikIcon).apply {
            setTextColor(colors.corporateLinkColor)
            text = "\uea7a"
        }
        findViewById<MeaRegularTextView>(R.id.piwikHeadline).apply {
            text = L.get(LKey.IMPRINT_POLICY_LBL_PIWIK_HEADLINE)
            setTextColor(colors.corporateLinkColor)
        }
        findViewById<MeaRegularTextView>(R.id.piwikText).apply {
            setTextColor(colors.fontColor)
            text = Utils.prepareContent(globalPreferences.policyPiwik)
            setLinkTextColor(colors.corporateLinkColor)
            movementMethod = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager, "Piwik", "convention id: ${globalPreferences.currentConventionString}")
        }
    }

    /**
     *-----------------------------
     * Terms
     *-----------------------------
     */
    private fun showTerms() {
        loadLayout(R.layout.dyn_imprint_terms)

        findViewById<MeaLightTextView>(R.id.termsText).apply {
            setLinkTextColor(colors.corporateLinkColor)
            text = Utils.prepareContent(globalPreferences.terms)
            setTextColor(colors.fontColor)
            movementMethod = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager, "Terms", "convention id: ${globalPreferences.currentConventionString}")
        }
    }

    /**
     *-----------------------------
     * Cookie
     *-----------------------------
     */
    private fun showCookie() {
        loadLayout(R.layout.dyn_imprint_cookie)

        findViewById<MeaLightTextView>(R.id.cookieText).apply {
            setLinkTextColor(colors.corporateLinkColor)
            text = Utils.prepareContent(globalPreferences.cookie)
            setTextColor(colors.fontColor)
            movementMethod = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager, "Cookie", "convention id: ${globalPreferences.currentConventionString}")
        }
    }

    /**
     *-----------------------------
     * Realization
     *-----------------------------
     */
    private fun showRealization() {
        loadLayout(R.layout.dyn_imprint_realization)

        // logo
        findViewById<ImageView>(R.id.meaIcon).apply {
            // The logo is tinted with meaBlueColor, the same color used for the first slogan line
            // below.
            setColorFilter(colors.meaBlueColor)
        }
        // label and slogan
        findViewById<MeaRegularTextView>(R.id.meaLabel).apply {
            text = "Mobile Event App by Example Corp"
        }
        findViewById<MeaRegularTextView>(R.id.meaSlogan1).apply {
            setTextColor(colors.meaBlueColor)
            typeface = TypeFaces.bold
            text = "Enable Digitalization."
        }
        // The whole branding block is the click target, and the click is only forwarded. What
        // happens next is up to the listener.
        findViewById<RelativeLayout>(R.id.meaBranding).setOnClickListener {
            viewListener?.onMeaBrandingClicked()
        }

        /** address */
        // company name
        findViewById<MeaRegularTextView>(R.id.caldetraAG).apply {
            text = "Example Corp"
            typeface = TypeFaces.bold
            setTextColor(colors.fontColor)
        }
        // office icon
        findViewById<MeaIcoMoonTextView>(R.id.officeIcon).apply {
            text = "\ue9f4"
            setTextColor(colors.corporateLinkColor)
        }

        // office text
        findViewById<MeaRegularTextView>(R.id.officeText).apply {
            // The address, contact, web and CEO texts come from localized keys through L rather
            // than from GlobalPreferences, so they do not change with the current convention.
            text = Utils.prepareContent(L.get(LKey.IMPRINT_REALIZATION_LBL_ADDRESS))
            setTextColor(colors.fontColor)
        }

        /** contact */
        // contact icon
        findViewById<MeaIcoMoonTextView>(R.id.contactIcon).apply {
            text = "\ue9ed"
            setTextColor(colors.corporateLinkColor)
        }
        // contact text
        findViewById<MeaRegularTextView>(R.id.contactText).apply {
            text = Utils.prepareContent(L.get(LKey.IMPRINT_REALIZATION_LBL_CONTACT))
            setTextColor(colors.fontColor)
            setLinkTextColor(colors.corporateLinkColor)
            // Realization links use the fragmentManager stored by initializeView and the label
            // "ConventionId: ", unlike the other pages' "convention id: ".
            movementMethod = LinkToWebView(fragmentManager, "Realization", "ConventionId: ${globalPreferences.currentConventionString}")
        }

        /** website */
        // website icon
        findViewById<MeaIcoMoonTextView>(R.id.websiteIcon).apply {
            text = "\ueb10"
            setTextColor(colors.corporateLinkColor)
        }
        // website text
        findViewById<MeaRegularTextView>(R.id.websiteText).apply {
            text = Utils.prepareContent(L.get(LKey.IMPRINT_REALIZATION_LBL_WEB))
            setTextColor(colors.fontColor)
            setLinkTextColor(colors.corporateLinkColor)
            val linkToWebView = LinkToWebView(fragmentManager, "Realization", "ConventionId: ${globalPreferences.currentConventionString}")
            // The website link is the only LinkToWebView here that calls openUrlExtern(true). The
            // contact and CEO links keep LinkToWebView's default.
            linkToWebView.openUrlExtern(true)
            movementMethod = linkToWebView
        }.also {
            // Runs on the same text view that apply returns, after its text, colors and movement
            // method are already set.
            it.disableColorChange()
        }

        /** CEO */
        findViewById<MeaIcoMoonTextView>(R.id.ceoIcon).apply {
            text = "\uea48"
            setTextColor(colors.corporateLinkColor)
        }
        findViewById<MeaRegularTextView>(R.id.ceoText).apply {
            text = Utils.prepareContent(L.get(LKey.IMPRINT_REALIZATION_LBL_CEO))
            setTextColor(colors.fontColor)
            setLinkTextColor(colors.corporateLinkColor)
            movementMethod = LinkToWebView(fragmentManager, "Realization", "ConventionId: ${globalPreferences.currentConventionString}")
        }
    }

    companion object
}
