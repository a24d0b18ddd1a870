/*
 * Failure kinds for a request execution: offline, server error, cancellation, timeout.
 */
package net.caldetra.mea.network.core

enum class eExecutionError {
    NO_INTERNET,
    SERVER_ERROR,
    CANCELED,
    TIMEOUT
}
