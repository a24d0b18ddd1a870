/*
 * Turns one Convention model into a list card: on bind it fills name, image, dates, place and
 * language state, and reports taps with the convention id. Community entries hide the content
 * block. The language count and selected language are set on the item from outside and copied to
 * the view on each bind; the language dialog changes only the view's flag.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.items

import org.jetbrains.anko.sdk27.coroutines.onClick

import net.caldetra.mea.R
import net.caldetra.mea.interfaces.LanguageListener
import net.caldetra.mea.model.greenDao.Convention
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.LanguageDialogHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.convention.detail.adapter.views.ConventionItemView

class ConventionItem(val model: Convention, val hasEnded : Boolean, val isCommunity: Boolean = false) : BaseConventionItem<ConventionItemView>(R.layout.item_convention) {

    companion object {
        const val CLICK_CONVENTION = "conventionClicked"
    }

    var languageCount: Int = 0

    var currentSelectedLanguage = ""

    /**
     * Fixed at construction from model.id as a string.
     */
    var conventionId = model.id.toString()

    private val globalPreferences = GlobalPreferences.getInstance()

    override fun onBindView(view: ConventionItemView) {
        view.onClick {
            // The model's id goes along as data so the listener knows which convention was tapped.
            listener?.onItemClicked(CLICK_CONVENTION, model.id)
        }

        view.conventionId = conventionId

        view.imageUrl = model.feature_image

        view.eventName = model.name

        if (isCommunity) {
            view.showContent = false
        } else {
            view.showContent = true
            // Equal start and end, such as a one-day event, shows only the end time.
            if (model.start == model.end) {
                view.startTimeVisible = false
            } else {
                view.startTimeVisible = true
                view.startTime = model.start
            }
            view.endTime = model.end

            view.city = model.city
            view.country = model.country
            view.locationIconVisible = hasLocation()

            // Ended events get the image filter.
            view.imageFilterEnabled = hasEnded
        }

        view.currentLanguage = currentSelectedLanguage
        view.languageCount = languageCount
        view.onLanguageClick {
            onLanguageClicked(view)
        }
    }

    /**
     * Both city and country must be non-blank and not the literal text "null" for the location
     * icon to show.
     */
    private fun hasLocation(): Boolean = model.city != "null" && model.city.isNotBlank() &&
            model.country != "null" && model.country.isNotBlank()

    private fun onLanguageClicked(view: ConventionItemView) {
        LanguageDialogHelper.createDialog(object: LanguageListener {
            override fun onSelectedLanguage(languageKey: String) {
                view.flag = languageKey
            }
        }, conventionId, L.get(
            LKey.SETTINGS_LBL_LANGUAGES_DESC)
        ).show()
    }

    override fun getViewType(): Int {
        return TYPE_CONVENTION
    }
}
