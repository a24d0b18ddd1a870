/*
 * Static accessibility helpers. They detect whether touch exploration is on and cache the answer
 * in isAccessibility. They send delayed focus events to a view, hide a view from accessibility
 * services, and give ellipsized text a readable content description. They also append a button
 * role to a view's spoken description. Apart from the cached flag, each helper works only on the
 * view it is given, so the helpers can be called in any order.
 */
package net.caldetra.mea.util

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import net.caldetra.mea.R
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class AccessibilityHelper {
    companion object {

        private var isAccessibility = false

        /**
         * A null context skips the lookup and returns the last cached answer, which stays false
         * until some call with a non-null context has run.
         */
        fun isAccessibilityEnabled(context: Context?): Boolean {
            context?.let {
                val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                isAccessibility = am.isTouchExplorationEnabled
            }
            return isAccessibility
        }

        fun requestFocus(view: View) {
            // The no-argument Handler posts to the calling thread's looper, so this must be called
            // from a looper thread such as the main thread; after 500 ms hover-enter is sent
            // first, then focused.
            Handler().postDelayed({
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }, 500)
        }

        fun blockFocus(view: View) {
            // Only this view is excluded; its descendants can still be reported to accessibility
            // services.
            ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }

        fun setEllipsizedTextToContentDescription(textView: MeaRegularTextView) {
            textView.setOnLayoutListener(object: MeaRegularTextView.OnLayoutListener {
                override fun onLayouted(view: TextView) {
                    // The offset at the right edge of the first line, plus one, gives that line's
                    // character count, and maxLines times it estimates the visible characters;
                    // e.g. offset 19 gives 20, with maxLines 3 that is 60, so a 75-character text
                    // is read as its first 60 characters plus "...".
                    val endLineCount = view.getOffsetForPosition(textView.width.toFloat(), 0f) + 1
                    val lastVisibleCharIndex = textView.maxLines * endLineCount
                    // When the text fits, the content description is left unchanged.
                    if(lastVisibleCharIndex < textView.text.toString().length) {
                        //i.e. there is an ellipsize
                        val textWithEllipsize = textView.text.toString().substring(0, lastVisibleCharIndex) + "..."
                        view.contentDescription = textWithEllipsize
                    }
                }
            })
        }


        fun setViewButtonRole(view: View) {
            val delegate: AccessibilityDelegateCompat = object :
                    AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                        host: View?,
                        info: AccessibilityNodeInfoCompat?
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // Appends the button role to whatever description exists; a missing
                    // description leaves the role on its own.
                    val description = info?.contentDescription
                    info?.contentDescription = if (description.isNullOrEmpty()) L.str(R.string.tb_role_button) else "$description, ${L.str(R.string.tb_role_button)}"
                }
            }

            // This replaces any accessibility delegate already set on the view.
            ViewCompat.setAccessibilityDelegate(view, delegate)
        }
    }
}
