/*
 * Pairs each named error condition with the HTTP status code it stands for.
 */
package net.caldetra.mea.network.core

enum class eStandardNetworkCodes(val httpCode: Int) {
    INVALID_SESSION(401),
    FORBIDDEN(403),
    INVALID_2FA_AUTH(412),
    EM_SETUP_INCOMPLETE(428)
}
