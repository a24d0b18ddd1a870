/*
 * Callback contract that accepts PCall objects of any response type through star projection.
 */
package net.caldetra.mea.network.core

interface HttpErrorListener {
    fun onHttpError(call: PCall<*>)
    fun validateDynamicError(call: PCall<*>?): Boolean
}
