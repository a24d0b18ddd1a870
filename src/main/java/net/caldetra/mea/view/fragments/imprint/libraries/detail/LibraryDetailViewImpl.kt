/*
 * Custom LinearLayout that is the root of fragment_library_detail and fills its child views from a
 * Library. Child views are reached through Kotlin synthetic properties, so initializeView must run
 * after inflation. isContainer chooses between two looks. The container look uses fixed
 * BaseColors, its own title bar and back button, and string resources. The other look uses
 * MeaColor values and localized labels, and hides the container title bar. Taps on the back button
 * and the link go to viewListener, which both fragments set before calling initializeView.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.detail

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import kotlinx.android.synthetic.main.fragment_library_detail.view.*

import net.caldetra.mea.R
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaLightTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.imprint.libraries.detail.ILibraryDetailView.ILibraryDetailViewListener
import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

import org.jetbrains.anko.sdk27.coroutines.onClick

class LibraryDetailViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ILibraryDetailView {
    override var viewListener: ILibraryDetailViewListener? = null
    private val colors = MeaColor.getInstance()

    companion object {}

    override fun initializeView(isContainer: Boolean, library: Library) {
        this.initColors(isContainer)

        // Each branch hides the other mode's title bar (meaTitlebar here, containerTitlebar
        // below), so only one stays visible.
        if (isContainer) {
            backButton.setColorFilter(BaseColors.meaBlue)
            backButton.onClick {
                viewListener?.onBackClicked()
            }
            meaTitlebar.visibility = View.GONE
            title.typeface = TypeFaces.bold
            title.text = library.name

            author.text = context.getString(R.string.license_author)
            description.text = context.getString(R.string.license_desc)
            license.text = context.getString(R.string.license)
        } else {
            containerTitlebar.visibility = View.GONE
            author.text = L.get(LKey.IMPRINT_LBL_AUTHOR)
            description.text = L.get(LKey.IMPRINT_LBL_DESCRIPTION)
            license.text = L.get(LKey.IMPRINT_LBL_LICENSE)
        }

        libraryAuthor.typeface = TypeFaces.bold
        author.typeface = TypeFaces.italic
        description.typeface = TypeFaces.italic
        license.typeface = TypeFaces.italic

        libraryAuthor.text = library.author
        // Description and license pass through Utils.prepareContent; author and link are shown as
        // given.
        libraryDescription.text = Utils.prepareContent(library.description)
        libraryLicense.text = Utils.prepareContent(library.license)
        libraryLink.text = library.link
        // The OR adds underlining and keeps any paint flags already set.
        libraryLink.paintFlags = libraryLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        libraryLink.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                // The !! throws when the tapped library has a null link.
                viewListener?.onLinkClicked(library.link!!)
            }
        })
    }

    private fun initColors(isContainer: Boolean) {
        // Each color is chosen by mode: fixed BaseColors for the container, the MeaColor
        // instance's values otherwise.
        val fontColor: Int = if (isContainer) BaseColors.fontColor else colors.fontColor
        val background: Int = if (isContainer) BaseColors.white else colors.backgroundColor
        val linkColor: Int = if (isContainer) BaseColors.meaBlue else colors.corporateLinkColor
        this.setBackgroundColor(background)
        libraryAuthor.setTextColor(fontColor)
        libraryLink.setTextColor(linkColor)
        author.setTextColor(fontColor)
        description.setTextColor(fontColor)
        license.setTextColor(fontColor)
        libraryDescription.setTextColor(fontColor)
        libraryLicense.setTextColor(fontColor)
    }
}
