/*
 * Base of the dialogs: holds the inflated root view and reaches the shared SoundsManager.
 */
package ru.dalnoto.lines.ui.dialogs

import android.view.View

import androidx.fragment.app.DialogFragment

import ru.dalnoto.lines.util.SoundsManager

open class BaseDialog : DialogFragment() {

    lateinit var rootView: View

    val sndm: SoundsManager get() = SoundsManager.instance
}
