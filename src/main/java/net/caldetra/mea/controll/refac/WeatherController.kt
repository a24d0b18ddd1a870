/*
 * Fetches weather text for a convention through a PCall, stores a body that Utils.hasContent
 * accepts in GlobalPreferences with that convention id, then hands it to the caller; failures pass
 * on only the status code.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Utils

object WeatherController {

    fun fetchWeather(conventionId: String,
            successHandler: (data: String) -> Unit, errorHandler: (code: Int) -> Unit){

        val call = PCall<String>(NetworkController.api.fetchWeather(conventionId))
        call.setLoadingType(eLoadingType.NOTIFICATION)

        call.onSuccess { code: Int, data: String ->
            if (Utils.hasContent(data.toString())) {
                GlobalPreferences.getInstance().setLastWeatherData(data.toString(), conventionId)
                successHandler(data.toString())
            }
        }

        call.onError { code: Int, error: PError?, info: Boolean ->
            errorHandler(code);
        }

        call.enqueue();
    }

}
