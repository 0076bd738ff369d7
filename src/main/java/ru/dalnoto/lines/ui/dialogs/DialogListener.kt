package ru.dalnoto.lines.ui.dialogs

/**
 * Called by a dialog when its choice is made; param carries the choice, if any.
 */
interface DialogListener {
    fun onFinishDialog(param: Any? = null)
}
