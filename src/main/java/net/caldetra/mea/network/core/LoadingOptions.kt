/*
 * Describes how a loading indicator is shown; default() matches the no-argument constructor: VIEW
 * type, bgAlpha 0.5, empty text and a light grey indicator.
 */
package net.caldetra.mea.network.core

import android.graphics.Color

data class LoadingOptions(
    var type: eLoadingType = eLoadingType.VIEW,
    var bgAlpha: Float = 0.5f,
    var loadingText: String = "",
    var indicatorColor: Int = Color.LTGRAY
) {
    companion object {
        fun default(): LoadingOptions = LoadingOptions()
    }
}
