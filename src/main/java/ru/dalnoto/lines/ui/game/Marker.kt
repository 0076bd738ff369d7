/*
 * A GameObject that shows the marker drawable at half opacity. Hiding sets alpha to 0 rather than
 * changing visibility, and setting a color shows it again.
 */
package ru.dalnoto.lines.ui.game

import androidx.fragment.app.FragmentActivity

import ru.dalnoto.lines.R

class Marker(activity: FragmentActivity) : GameObject(activity, R.drawable.marker){

    companion object {
        const val DEFAULT_ALPHA = 0.5F
    }

    init {
        setVisible(true)
    }

    fun setVisible(visible: Boolean) {
        view.alpha = if (visible) DEFAULT_ALPHA else 0F
    }

    fun setColor(color: Int): Marker {
        setVisible(true)
        view.setBackgroundColor(color)
        return this
    }
}
