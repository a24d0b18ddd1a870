/*
 * A card that shows one convention's entry: a background image, name, start and end dates, city
 * and country, and a language flag with a count of further languages. Each public property's
 * setter stores its value and writes it straight into the inflated child views, so the setters
 * assume those views already exist. onFinishInflate applies theme colours once and switches
 * between tablet margins and a flat phone card. The languageCount setter turns the
 * canClickLanguages gate on or off, and the click handler registered through onLanguageClick reads
 * that gate.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.views

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.request.RequestOptions

import java.util.Locale

import kotlinx.android.synthetic.main.convention_item_view.view.*

import net.caldetra.mea.R
import net.caldetra.mea.constants.Format
import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class ConventionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CardView(context, attrs, defStyleAttr) {

    val colors = MeaColor.getInstance()
    var conventionId = ""

    var imageUrl = ""
        set(value) {
            field = value
            // The value is compared to the literal text "null", not to a Kotlin null. The else
            // branch still goes through Glide with the same placeholder, so an image from an
            // earlier binding is replaced rather than left behind.
            if (value != "null") {
                MeaGlide.with(context)
                        .load(Endpoints.C_BASE_URL + value)
                        .apply(RequestOptions().placeholder(R.drawable.event_placeholder))
                        .into(conventionBgImage)
            } else {
                MeaGlide.with(context)
                        .load("")
                        .apply(RequestOptions().placeholder(R.drawable.event_placeholder))
                        .into(conventionBgImage)
            }
        }

    var eventName: String = ""
        set(value) {
            field = value
            conventionName.text = value
        }

    var startTime: String = ""
        set(value) {
            // The field keeps the formatted string, not the raw input, so reading startTime
            // returns the converted text. The content description adds a localized label in front
            // of it.
            field = Format.convert(value, null, false, false, true)
            conventionStartTime.text = field
            conventionStartTime.contentDescription = "${L.get(LKey.GENERAL_LBL_START_DATE)}: $field"
        }

    var startTimeVisible = true
        set(value) {
            field = value
            conventionStartTime.visibility = if (value) View.VISIBLE else View.GONE
        }

    var endTime: String = ""
        set(value) {
            // Same conversion as startTime, so the getter returns the formatted end date.
            field = Format.convert(value, null, false, false, true)
            conventionEndTime.text = field
            conventionEndTime.contentDescription = "${L.get(LKey.GENERAL_LBL_END_DATE)}: $field"
        }

    var city: String = ""
        set(value) {
            field = value
            // An empty value or the text "null" hides the city view instead of showing a blank or
            // the word "null".
            if (field != "null" && field.isNotEmpty()) {
                conventionCity.visibility = View.VISIBLE
                conventionCity.text = field
                conventionCity.contentDescription = "${L.get(LKey.GENERAL_LBL_LOCATION)}: $field"
            } else {
                conventionCity.visibility = View.GONE
            }
        }

    var country: String = ""
        set(value) {
            field = value
            // Same rule as city, but no content description is set.
            if (field != "null" && field.isNotEmpty()) {
                conventionCountry.visibility = View.VISIBLE
                conventionCountry.text = field
            } else {
                conventionCountry.visibility = View.GONE
            }
        }

    var locationIconVisible = true
        set(value) {
            field = value
            locationIcon.visibility = if (value) View.VISIBLE else View.GONE
        }

    var showContent = true
        set(value) {
            field = value
            conventionContentWrapper.visibility = if (value) View.VISIBLE else View.GONE
        }

    var flag: String = "de"
        set(value) {
            field = value
            // The name is mapped to a drawable resource.
            languageFlag.imageResource = Utils.getFlagDrawableFromName(field)
        }

    var languageCount: Int = 0
        set(value) {
            field = value
            // The label counts the languages beyond the one shown by the flag: a count of 3 gives
            // "+2".
            languagesCount.text = "+${field - 1}"

            // With exactly one language, the count and arrow are hidden, clicks are disabled and
            // the flag gets a 4dp left margin instead of 6dp.
            if (field == 1) {
                canClickLanguages = false
                languagesCount.visibility = View.GONE
                languageArrow.visibility = View.GONE
                (languageFlag.layoutParams as LinearLayout.LayoutParams).leftMargin = Utils.convertDpToPixel(4f).toInt()
            } else {
                canClickLanguages = true
                languagesCount.visibility = View.VISIBLE
                languageArrow.visibility = View.VISIBLE
                // This description reads currentLanguage, so currentLanguage needs to be set
                // before languageCount for the text to match.
                languageContainer.contentDescription = L
                        .get(LKey.GENERAL_LBL_LANGUAGE_SELECTED) + Locale(currentLanguage).displayLanguage

                (languageFlag.layoutParams as LinearLayout.LayoutParams).leftMargin = Utils.convertDpToPixel(6f).toInt()
            }
        }

    var currentLanguage: String = "de"
        set(value) {
            field = value
            // Setting the current language also updates the flag icon through the flag setter.
            flag = value
        }


    var imageFilterEnabled = false
        set(value) {
            field = value
            // Clearing the filter with null restores the image's original colours.
            conventionBgImage.colorFilter = if (field) imageFilter else null
        }

    /**
     * Written only by the languageCount setter. It is read when a click happens, so later count
     * changes apply without registering the handler again.
     */
    private var canClickLanguages = true

    // Greyscale filter for the background image
    private val imageFilter = ColorMatrixColorFilter(ColorMatrix().apply {
        // Saturation 0 reduces each pixel to its grey level.
        this.setSaturation(0f)
    })

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Colours are read from MeaColor once, at inflation, not again when properties change.
        conventionContentWrapper.backgroundColor = colors.getLighterBackgroundColor()
        conventionStartTime.textColor = colors.getLighterFontColor()
        conventionEndTime.textColor = colors.getLighterFontColor()
        conventionCity.textColor = colors.getLighterFontColor()
        conventionCountry.textColor = colors.getLighterFontColor()
        calendarIcon.setColorFilter(colors.getLighterFontColor())
        locationIcon.setColorFilter(colors.getLighterFontColor())
        languagesCount.textColor = colors.getCorporateBackgroundColor()
        languageArrow.background.setColorFilter(colors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP)

        if(Utils.isTablet(context)){
            val margin = Utils.convertDpToPixel(32f)
            val convertedMargin = margin.toInt()

            // The cast assumes the card's parent is a RecyclerView using a GridLayoutManager and
            // that its layout params are already set at this point.
            val glParams = layoutParams as GridLayoutManager.LayoutParams
            // Every side gets 32dp, converted to pixels and truncated to an int.
            glParams.setMargins(convertedMargin, convertedMargin, convertedMargin, convertedMargin)

            // Reassigning layoutParams makes the view request a new layout so the margins take
            // effect.
            layoutParams = glParams
        }else{
            val convertedValue = 0f
            // On phones, elevation and corner radius are both zero, so the card draws flat with
            // square corners.
            cardElevation = convertedValue
            radius = convertedValue
        }

    }

    fun onLanguageClick(handler:()->Unit){
        // Each call replaces the container's previous click listener. The handler runs only while
        // canClickLanguages is true.
        languageContainer.onClick {
            if(canClickLanguages)
                handler.invoke()
        }
    }

}
