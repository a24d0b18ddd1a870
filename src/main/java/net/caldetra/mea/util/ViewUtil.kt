/*
 * Static helpers for tinting a TextView's first compound drawable and for finding the outermost
 * view group of an activity.
 */
package net.caldetra.mea.util

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class ViewUtil {
    companion object {
        fun colorTextViewDrawable(textView: TextView, color : Int){
            // Index 0 of compoundDrawables is the left drawable, and a missing one is null. In
            // that case the safe call below does nothing.
            val drawable : Drawable? = textView.compoundDrawables.get(0)
            drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }

        /**
         * Starts from the content frame and climbs to its root view. The root replaces the content
         * view only when it has a different id and is a ViewGroup.
         */
        fun getRootView(activity: AppCompatActivity) : ViewGroup? {
            var view: ViewGroup? = activity.findViewById(android.R.id.content)
            if (view != null) {
                val rootView: View? = view.rootView
                // use the root view only if it differs from the content view
                if (rootView != null && rootView.id != view.id && rootView is ViewGroup) {
                    view = rootView
                }
            } else {
                // This branch is reached only when the activity lookup returns null. The cast
                // keeps a null result null.
                view = activity.window.decorView.findViewById(android.R.id.content) as ViewGroup?
            }
            return view
        }
    }

}
