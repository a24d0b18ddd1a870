/*
 * Builds the imprint, terms, privacy and library-licence screens inside this vertical
 * LinearLayout. Each show method inflates one layout, appends it as a child and then looks up the
 * child views by id to set texts, colors, typefaces and link handling. User actions go out through
 * viewListener, either from click listeners created here or from the library adapter through
 * clickListener. The stored fragmentManager is handed to every LinkToWebView that a show method
 * builds, so it should be set before those methods run.
 */
package net.caldetra.mea.view.fragments.container.imprint

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import net.caldetra.mea.R
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaLightTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.imprint.libraries.parent.LibrariesAdapter
import net.caldetra.mea.view.fragments.imprint.libraries.parent.LibrariesViewImpl
import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

class ContainerImprintViewImpl : LinearLayout, IContainerImprintView {


    //region Class Fields
    private val inflater: LayoutInflater

    /**
     * Receives the back, branding and library clicks. Every forwarding call is a safe call, so
     * these events are dropped while this is null.
     */
    override var viewListener: IContainerImprintView.IContainerImprintViewListener? = null
    /**
     * Read at the moment a show method creates its LinkToWebView instances. A manager assigned
     * later does not reach links that already exist.
     */
    override var fragmentManager: FragmentManager? = null
    /**
     * Adapts the adapter's callback to viewListener. It reads viewListener on each click, so a
     * listener swapped in after showLibraries still receives the events.
     */
    private val clickListener = object : LibrariesAdapter.LibraryClickListener{
        override fun onLibraryClicked(library: Library) {
            viewListener?.onLibraryClicked(library)
        }
    }

    //endregion


    //region Constructors
    companion object {
    }

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors used by Java callers
     * and by layout inflation. The defaults are null attributes and style 0.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Cached once so that the private inflate helper can reuse it for every screen.
        inflater = LayoutInflater.from(context)
    }
    //endregion


    //region Methods

    override fun initializeView(manager: FragmentManager) {
        // Kept for the LinkToWebView instances that later show calls create.
        fragmentManager = manager
        // findViewById searches this view's subtree, and its result is used without a null check.
        // The back button and title must therefore already be present when this runs, or the call
        // fails on a missing view.
        findViewById<ImageView>(R.id.backButton).setColorFilter(BaseColors.meaBlue)
        findViewById<ImageView>(R.id.backButton).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                viewListener?.onBackPressed()
            }
        })
        findViewById<MeaRegularTextView>(R.id.title).typeface = TypeFaces.bold
    }

    override fun showImprint() {
        // Adds the layout as a new child. Screens added by earlier show calls are not removed.
        this.inflate(R.layout.dyn_imprint_realization)
        findViewById<MeaRegularTextView>(R.id.title).text = resources.getString(R.string.imprint)
        findViewById<ImageView>(R.id.meaIcon).setColorFilter(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.meaLabel).text = "Mobile Event App by Northwind Apps"
        findViewById<MeaRegularTextView>(R.id.meaLabel).setTextColor(BaseColors.fontColor)
        findViewById<MeaRegularTextView>(R.id.meaSlogan1).setTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.meaSlogan1).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.meaSlogan1).text = "Enable Digitalization."

        // The whole branding block is the click target and reports to the listener.
        findViewById<RelativeLayout>(R.id.meaBranding).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                viewListener?.onMeaBrandingClicked()
            }
        })

        findViewById<MeaRegularTextView>(R.id.caldetraAG).text = "Northwind Apps"
        findViewById<MeaRegularTextView>(R.id.caldetraAG).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.caldetraAG).setTextColor(BaseColors.fontColor)


        findViewById<MeaIcoMoonTextView>(R.id.officeIcon).text = "\ue9f4"
        findViewById<MeaIcoMoonTextView>(R.id.officeIcon).setTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.officeText).text = Utils.prepareContent(resources.getString(R.string.imprint_address))
        findViewById<MeaRegularTextView>(R.id.officeText).setTextColor(BaseColors.fontColor)

        findViewById<MeaIcoMoonTextView>(R.id.contactIcon).text = "\ue9ed"
        findViewById<MeaIcoMoonTextView>(R.id.contactIcon).setTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.contactText).text = Utils.prepareContent(resources.getString(R.string.imprint_tel))
        findViewById<MeaRegularTextView>(R.id.contactText).setTextColor(BaseColors.fontColor)
        findViewById<MeaRegularTextView>(R.id.contactText).setLinkTextColor(BaseColors.meaBlue)
        // The text gets a LinkToWebView movement method, which receives taps on its links. It
        // carries the current manager and the label "Realization", which the website and CEO texts
        // share.
        findViewById<MeaRegularTextView>(R.id.contactText).movementMethod = LinkToWebView(fragmentManager, "Realization")

        findViewById<MeaIcoMoonTextView>(R.id.websiteIcon).text = "\ueb10"
        findViewById<MeaIcoMoonTextView>(R.id.websiteIcon).setTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.websiteText).text = Utils.prepareContent(resources.getString(R.string.imprint_web))
        findViewById<MeaRegularTextView>(R.id.websiteText).setTextColor(BaseColors.fontColor)
        findViewById<MeaRegularTextView>(R.id.websiteText).setLinkTextColor(BaseColors.meaBlue)
        // Only the website text gets an instance switched with openUrlExtern(true), so the setting
        // does not affect the contact or CEO links. This is also the only text that calls
        // disableColorChange.
        val linkToWebView = LinkToWebView(fragmentManager, "Realization")
        linkToWebView.openUrlExtern(true)
        findViewById<MeaRegularTextView>(R.id.websiteText).movementMethod = linkToWebView
        findViewById<MeaRegularTextView>(R.id.websiteText).disableColorChange()

        findViewById<MeaIcoMoonTextView>(R.id.ceoIcon).text = "\uea48"
        findViewById<MeaIcoMoonTextView>(R.id.ceoIcon).setTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.ceoText).text = Utils.prepareContent(resources.getString(R.string.imprint_ceo))
        findViewById<MeaRegularTextView>(R.id.ceoText).setTextColor(BaseColors.fontColor)
        findViewById<MeaRegularTextView>(R.id.ceoText).setLinkTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.ceoText).movementMethod = LinkToWebView(fragmentManager, "Realization")

        // The version row is made visible explicitly before it is filled.
        findViewById<LinearLayout>(R.id.versionLayout).visibility = View.VISIBLE
        findViewById<MeaIcoMoonTextView>(R.id.versionIcon).text = "\uea2a"
        findViewById<MeaIcoMoonTextView>(R.id.versionIcon).setTextColor(BaseColors.meaBlue)
        try {
            findViewById<MeaRegularTextView>(R.id.versionText).text = "MEA Version " + "2.52.1" + " (" + 252110 + ")"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            findViewById<MeaRegularTextView>(R.id.versionText).text = "MEA Version -"
        }

        findViewById<MeaRegularTextView>(R.id.versionText).setTextColor(BaseColors.fontColor)
    }

    override fun showTerms() {
        // Follows the same pattern as showImprint with a single text block. Its links go through a
        // LinkToWebView labelled "Terms", and the link color is set before the text color.
        this.inflate(R.layout.dyn_imprint_terms)
        findViewById<MeaRegularTextView>(R.id.title).text = resources.getString(R.string.terms)
        findViewById<MeaLightTextView>(R.id.termsText).text = Utils.prepareContent(resources.getString(R.string.terms_text))
        findViewById<MeaLightTextView>(R.id.termsText).setLinkTextColor(BaseColors.meaBlue)
        findViewById<MeaLightTextView>(R.id.termsText).movementMethod = LinkToWebView(fragmentManager, "Terms")
        findViewById<MeaLightTextView>(R.id.termsText).setTextColor(BaseColors.fontColor)
    }

    override fun showPolicy() {
        // Privacy counterpart of showTerms, using the label "Policy" for its link handler.
        this.inflate(R.layout.dyn_imprint_policy)
        findViewById<MeaRegularTextView>(R.id.title).text = resources.getString(R.string.privacy)
        findViewById<MeaRegularTextView>(R.id.policyText).text = Utils.prepareContent(resources.getString(R.string.policy_text))
        findViewById<MeaRegularTextView>(R.id.policyText).setLinkTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.policyText).movementMethod = LinkToWebView(fragmentManager, "Policy")
        findViewById<MeaRegularTextView>(R.id.policyText).setTextColor(BaseColors.fontColor)
    }

    override fun showLibraries(librariesList: MutableList<Library>) {
        this.inflate(R.layout.fragment_libraries)
        findViewById<MeaRegularTextView>(R.id.title).text = resources.getString(R.string.licenses)

        // The caller's list is passed to the adapter as given, so whoever owns the list controls
        // the rows it shows.
        val adapter = LibrariesAdapter(context, librariesList, true)
        // Adds a vertical divider between rows and a linear layout manager, then the adapter and a
        // white background.
        findViewById<LibrariesViewImpl>(R.id.librariesRecyclerView).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        findViewById<LibrariesViewImpl>(R.id.librariesRecyclerView).setLayoutManager(LinearLayoutManager(context))
        findViewById<LibrariesViewImpl>(R.id.librariesRecyclerView).setAdapter(adapter)
        findViewById<LibrariesViewImpl>(R.id.librariesRecyclerView).setBackgroundColor(Color.WHITE)

        // Attached after setAdapter. Row clicks reach viewListener through the shared
        // clickListener.
        adapter.clickListener = clickListener
    }

    /**
     * Inflating with this as the parent and attachToRoot set to false builds the child's layout
     * params for a LinearLayout without attaching it. addView then attaches it exactly once, and
     * the inflated child itself is returned rather than this container.
     */
    private fun inflate(layout: Int): View {
        val view = inflater.inflate(layout, this, false)
        addView(view)
        return view
    }

    //endregion


}
