/*
 * HTTP codes that NetworkController, when non-standard, passes to validateDynamicError.
 */
package net.caldetra.mea.network.core

enum class eDynamicNetworkCodes(val httpCode: Int) {
    PASSWORD_EXPIRED(423)
}
