/*
 * Defines a description editor view holding editable text, exposing it as HTML, initialized with
 * an input method manager.
 */
package net.caldetra.mea.view.fragments.profile.description

import android.view.inputmethod.InputMethodManager

interface IProfileDesciptionView {

    var viewListener: IProfileDescriptionViewListener?
    val HTML: String?

    interface IProfileDescriptionViewListener {
    }

    var currentText : String?
    fun initializeView(manager: InputMethodManager)
}
