/*
 * Pairs an HTTP status code, 0 by default, with an optional parsed error.
 */
package net.caldetra.mea.network.core

import net.caldetra.mea.model.refac.PError

data class ErrorResult(var httpCode: Int = 0, var error: PError? = null)
