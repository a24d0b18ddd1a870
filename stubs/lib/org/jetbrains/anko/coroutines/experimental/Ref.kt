// Stand-in for Anko's coroutine references (org.jetbrains.anko.coroutines.experimental), not the
// real library: a weak reference that a coroutine resolves again after it resumes.
package org.jetbrains.anko.coroutines.experimental

import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException

class Ref<out T : Any> internal constructor(obj: T) {
    private val weakRef = WeakReference(obj)

    /** The object, or a CancellationException (ending the coroutine quietly) once it is collected. */
    operator fun invoke(): T = weakRef.get() ?: throw CancellationException("the referenced object is gone")
}

fun <T : Any> T.asReference(): Ref<T> = Ref(this)
