/*
 * Turns the outcome of a voting fetch for the current convention into a callback result. A success
 * calls onSurveyAvailable with no detail. Any failure calls onSurveyUnavailable with a localized
 * message chosen by the status code.
 */
package net.caldetra.mea.helper;

import net.caldetra.mea.controll.refac.VotingController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

/**
 * Asks the backend whether a survey can be taken before it is opened. A successful fetch stores
 * the survey offline; a 409 means the user already took part.
 */
public class SurveyHelper {

    public interface AvailableCb {
        void onSurveyAvailable();

        void onSurveyUnavailable(String message);

        void onRetryAbort();
    }

    /**
     * An eventId of -1 checks the survey without event context.
     */
    public static void checkSurveyAvailable(Long surveyId, long eventId, final AvailableCb cb) {
        VotingController.INSTANCE.fetchVoting(GlobalPreferences.getInstance().getCurrentConventionString(), surveyId, (eventId == -1) ? null : eventId, votingRequest -> {
                    cb.onSurveyAvailable();
                    // Returning null satisfies the Kotlin function type when the lambda is written
                    // in Java.
                    return null;
                },
                statusCode -> {
                    // A null status code gets the generic failure message, as does every code
                    // except 409.
                    if (statusCode != null && statusCode == 409) {
                        cb.onSurveyUnavailable(L.get(LKey.SURVEY_MSG_SURVEY_ALREADY_DONE));
                    } else {
                        cb.onSurveyUnavailable(L.get(LKey.SURVEY_ALERT_MSG_SURVEY_FAILED));
                    }
                    return null;
                });
    }
}
