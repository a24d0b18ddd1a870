/*
 * Answers whether the device is excluded; isDeviceExcluded always returns false.
 */
package net.caldetra.mea.util

object DeviceChecker {
    private val EXCLUDED_DEVICES = arrayListOf<String>(
            ""
    )

    fun isDeviceExcluded():Boolean {
        return false
    }
}
