/*
 * Wraps a TextView as a GameObject so Board can stack a small, centered, half-transparent label on
 * each cell; view() returns that same TextView.
 */
package ru.dalnoto.lines.ui.game

import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

class CellText(activity: FragmentActivity): GameObject(activity) {

    var text: TextView = TextView(activity)

    override fun view(): View {
        return text
    }

    /**
     * A generated id gives each label a distinct id within the layout.
     */
    init {
        text.id = View.generateViewId()
        text.textSize = 11F
        text.setPadding(0, 0, 0, 0)
        text.gravity = Gravity.CENTER
        text.alpha = 0.5f
    }
}
