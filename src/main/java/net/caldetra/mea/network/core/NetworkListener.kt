/*
 * Callback that shows or hides loading for the given options.
 */
package net.caldetra.mea.network.core

interface NetworkListener {
    fun onLoading(options: LoadingOptions, enable: Boolean)
}
