// Stand-in for Anko's coroutine listeners (org.jetbrains.anko.sdk27.coroutines), not the real
// library: a click listener whose handler runs as a coroutine on the main thread.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Replaces the view's click listener; each click launches [handler] on the main dispatcher. */
fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    // Always launches on Dispatchers.Main; Anko's onClick takes a coroutine context argument for
    // this.
    setOnClickListener { v -> GlobalScope.launch(Dispatchers.Main) { handler(v) } }
}
