/*
 * Outcome codes for a request execution: OK plus the failure and unknown cases.
 */
package net.caldetra.mea.network.core

enum class eExecutionResult {
    OK,
    CANCELED,
    TIMEOUT,
    HTTP_ERROR,
    NO_INTERNET,
    SERVER_ERROR,
    UNKNOWN
}
