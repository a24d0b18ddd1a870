/*
 * Hosts a rich-text editor for a profile description, plus a toolbar of icon buttons that apply
 * formatting commands to it. initializeView loads currentText as HTML, sets up the toolbar through
 * buildControls, and focuses the editor and shows the keyboard once the editor page has loaded.
 * Each button's on/off state exists only as its text color, which changeButtonState writes and
 * isButtonActive reads back. Initial states are guessed from the HTML's closing tags, and a
 * text-change listener strips emoji and turns the list buttons off when a list is left.
 */
package net.caldetra.mea.view.fragments.profile.description

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import jp.wasabeef.richeditor.RichEditor

import net.caldetra.mea.R
import net.caldetra.mea.util.CustomFilter
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView

class ProfileDescriptionViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IProfileDesciptionView {
    /**
     * Read only once, in initializeView; edits show up in HTML, not here.
     */
    override var currentText: String? = null
    override var viewListener: IProfileDesciptionView.IProfileDescriptionViewListener? = null

    private val colors = MeaColor.getInstance()

    /**
     * These getters run findViewById on every access, so the layout with these ids must already be
     * attached before any of them is used.
     */
    private val richDescription: RichEditor
        get() = findViewById(R.id.richDescription)
    private val action_undo: MeaIcoMoonTextView
        get() = findViewById(R.id.action_undo)
    private val action_redo: MeaIcoMoonTextView
        get() = findViewById(R.id.action_redo)
    private val action_bold: MeaIcoMoonTextView
        get() = findViewById(R.id.action_bold)
    private val action_italic: MeaIcoMoonTextView
        get() = findViewById(R.id.action_italic)
    private val action_underline: MeaIcoMoonTextView
        get() = findViewById(R.id.action_underline)
    private val action_insert_bullets: MeaIcoMoonTextView
        get() = findViewById(R.id.action_insert_bullets)
    private val action_insert_numbers: MeaIcoMoonTextView
        get() = findViewById(R.id.action_insert_numbers)

    override fun initializeView(manager: InputMethodManager) {
        this.setBackgroundColor(colors.lighterBackgroundColor)

        // Set the content before the load listener and buildControls, since buildControls inspects
        // this HTML to pick the initial button states.
        richDescription.html = currentText

        // Focusing and showing the keyboard wait until the editor reports its first load, because
        // focusing earlier has no page to act on.
        richDescription.setOnInitialLoadListener({
            isReady: Boolean ->
            if (isReady) {
                richDescription.focusEditor()
                manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
        })

        buildControls()
    }

    /**
     * Returns the editor's live content, including formatting applied since initialization.
     */
    override val HTML: String get() {
        return richDescription.html
    }

    private fun buildControls() {
        // Only the end of the HTML is checked. For example, "<b>hi</b>" marks bold active, but
        // "<b>hi</b> there" leaves it inactive. Both patterns are needed because "</b></div>" does
        // not end with "</b>".
        if (richDescription.html.endsWith("</b></div>")) {
            changeButtonState(action_bold, true)
        } else if (richDescription.html.endsWith("</b>")) {
            changeButtonState(action_bold, true)
        }
        if (richDescription.html.endsWith("</u></div>")) {
            changeButtonState(action_underline, true)
        } else if (richDescription.html.endsWith("</u>")) {
            changeButtonState(action_underline, true)
        }
        if (richDescription.html.endsWith("</i></div>")) {
            changeButtonState(action_italic, true)
        } else if (richDescription.html.endsWith("</i>")) {
            changeButtonState(action_italic, true)
        }
        // Covers nested closings. For example, "x</i></b>" ends with "</b>", so the bold check
        // above already fired, but not the italic one; this block adds italic.
        if (richDescription.html.endsWith("</i></b>") || richDescription.html.endsWith("</b></i>")) {
            changeButtonState(action_italic, true)
            changeButtonState(action_bold, true)
        }
        if (richDescription.html.endsWith("</u></b>") || richDescription.html.endsWith("</b></u>")) {
            changeButtonState(action_underline, true)
            changeButtonState(action_bold, true)
        }
        if (richDescription.html.endsWith("</i></u>") || richDescription.html.endsWith("</u></i>")) {
            changeButtonState(action_underline, true)
            changeButtonState(action_italic, true)
        }
        // Any HTML ending in a closed unordered list turns bullets on, whether or not a b, u or i
        // closing tag sits next to it.
        if (richDescription.html.endsWith("</b></ul>") ||
                richDescription.html.endsWith("</ul></b>") ||
                richDescription.html.endsWith("</u></ul>") ||
                richDescription.html.endsWith("</ul></u>") ||
                richDescription.html.endsWith("</i></ul>") ||
                richDescription.html.endsWith("</ul></i>") ||
                richDescription.html.endsWith("</ul>")) {
            changeButtonState(action_insert_bullets, true)
        }
        if (richDescription.html.endsWith("</b></ol>") ||
                richDescription.html.endsWith("</ol></b>") ||
                richDescription.html.endsWith("</u></ol>") ||
                richDescription.html.endsWith("</ol></u>") ||
                richDescription.html.endsWith("</i></ol>") ||
                richDescription.html.endsWith("</ol></i>") ||
                richDescription.html.endsWith("</ol>")) {
            changeButtonState(action_insert_numbers, true)
        }
        action_undo.setOnClickListener({
            richDescription.undo()
        })

        action_redo.setOnClickListener({
            richDescription.redo()
        })

        // Clicks are ignored unless the editor has focus. The new state is the opposite of the
        // current color, not read back from the editor.
        action_bold.setOnClickListener({
            if (richDescription.hasFocus()) {
                richDescription.setBold()
                changeButtonState(action_bold, !isButtonActive(action_bold))
            }
        })

        action_italic.setOnClickListener({
            if (richDescription.hasFocus()) {
                richDescription.setItalic()
                changeButtonState(action_italic, !isButtonActive(action_italic))
            }
        })

        action_underline.setOnClickListener({
            if (richDescription.hasFocus()) {
                richDescription.setUnderline()
                changeButtonState(action_underline, !isButtonActive(action_underline))
            }
        })

        action_insert_bullets.setOnClickListener({
            if (richDescription.hasFocus()) {
                richDescription.setBullets()
                changeButtonState(action_insert_bullets, !isButtonActive(action_insert_bullets))
            }
        })

        action_insert_numbers.setOnClickListener({
            if (richDescription.hasFocus()) {
                richDescription.setNumbers()
                changeButtonState(action_insert_numbers, !isButtonActive(action_insert_numbers))
            }
        })

        // This listener is the only place that strips emoji and turns off the list buttons after
        // the initial setup.
        richDescription.setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
            override fun onTextChange(s: String?) {
                // Detached while filtering so that replacing the HTML doesn't re-enter this listener
                richDescription.setOnTextChangeListener(null)

                // Assigns only when filtering changed something, so unchanged text is not reloaded
                // into the editor.
                val filteredText = CustomFilter.filterEmoji(richDescription.html)
                if (filteredText != richDescription.html) {
                    richDescription.html = filteredText
                }

                // Reattaches this same listener object, so filtering keeps running on later edits.
                richDescription.setOnTextChangeListener(this)

                // A list followed by an empty line means the list was left
                if (s!!.split("</ol><div><br>").size % 2 == 0) {
                    changeButtonState(action_insert_numbers, false)
                }
                if (s.split("</ul><div><br>").size % 2 == 0) {
                    changeButtonState(action_insert_bullets, false)
                }
            }
        })
    }

    /**
     * Color is the only record of state, so isButtonActive depends on this exact
     * corporateLinkColor value.
     */
    private fun changeButtonState(textView: TextView, isActive: Boolean) {
        if (isActive) {
            textView.setTextColor(colors.corporateLinkColor)
        } else {
            textView.setTextColor(colors.lighterFontColor)
        }
    }

    /**
     * True only on an exact color match, so any other color counts as inactive.
     */
    private fun isButtonActive(textView: TextView): Boolean {
        return textView.currentTextColor == colors.corporateLinkColor
    }

    companion object

}
