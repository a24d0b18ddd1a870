/*
 * Picks and stores the active language for a convention, or for the global scope under the empty
 * convention id, updating both the language table and GlobalPreferences.
 */
package net.caldetra.mea.controll;

import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.settings.GlobalPreferences;

public class LanguageController {

    private static final String TAG = LanguageController.class.getSimpleName();


    /**
     * Check current language, and if not in list, use default.
     */
    public static void autoSelectConventionLanguage(String conventionId){
        // Keeps the global language when the convention offers it, otherwise uses the convention
        // default. With a global "de" and a convention that offers only its default "en", "en" is
        // stored for that convention. A null from either query throws at getLanguage.
        Languages selectedLanguage;
        String currentLanguageString = GlobalPreferences.getInstance().getCurrentLanguage("");

        if(!LanguageQueries.getInstance().containsLanguage(currentLanguageString, conventionId)) {
            selectedLanguage = LanguageQueries.getInstance().getDefaultLanguage(conventionId);
        } else {
            selectedLanguage = LanguageQueries.getInstance().getLanguageByKey(currentLanguageString, conventionId);
        }

        String newLanguageString = selectedLanguage.getLanguage();
        LanguageQueries.getInstance().updateLanguageAsActiveLanguage(selectedLanguage);

        GlobalPreferences.getInstance().setCurrentLanguage(newLanguageString, conventionId);
        GlobalPreferences.getInstance().setLanguageIsSelected(conventionId);
    }

    public static boolean selectLanguage(Languages languages){
        // Returns whether the pick differs from the language stored for its scope: current "en"
        // and pick "en" gives false, yet the pick is still written and marked selected. A language
        // without a convention id is stored under the empty, global key; null input returns false
        // and changes nothing.
        boolean languageHasChanged = false;
        if(languages != null){
            String conventionId = languages.getConvention_id() != null ?
                    String.valueOf(languages.getConvention_id()) :
                    "";

            String currentLanguageString = GlobalPreferences.getInstance().getCurrentLanguage(conventionId);

            languageHasChanged = !currentLanguageString.equals(languages.getLanguage());
            GlobalPreferences.getInstance().setLanguageHasChanged(conventionId, languageHasChanged);

            String newLanguageString = languages.getLanguage();
            LanguageQueries.getInstance().updateLanguageAsActiveLanguage(languages);

            GlobalPreferences.getInstance().setCurrentLanguage(newLanguageString, conventionId);
            GlobalPreferences.getInstance().setLanguageIsSelected(conventionId);
        }

        return languageHasChanged;
    }
}
