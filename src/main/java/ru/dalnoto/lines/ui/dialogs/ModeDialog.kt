/*
 * Shows a full-width dialog of six game-mode buttons and highlights the button for the mode it was
 * given. Tapping any button plays a click sound, turns the button's view id into a GameMode, hands
 * that mode to the optional listener and closes the dialog. onCreateView must bind the buttons
 * before highlighting, because the lookup reads rootView. onStart then sets up the window, which
 * exists only once the dialog has been created.
 */
package ru.dalnoto.lines.ui.dialogs

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import ru.dalnoto.lines.Constants
import ru.dalnoto.lines.R
import ru.dalnoto.lines.ui.game.GameMode

/**
 * With a null listener, choosing a mode only closes the dialog. currentMode decides which button
 * gets tinted and defaults to Line5.
 */
class ModeDialog(val listener: DialogListener? = null, val currentMode: GameMode = GameMode.Line5) : BaseDialog() {

    @BindView(R.id.btnMode3) lateinit var btnMode3: Button
    @BindView(R.id.btnMode4) lateinit var btnMode4: Button
    @BindView(R.id.btnMode5) lateinit var btnMode5: Button
    @BindView(R.id.btnMode6) lateinit var btnMode6: Button
    @BindView(R.id.btnMode7) lateinit var btnMode7: Button
    @BindView(R.id.btnModeBlock) lateinit var btnModeBlock: Button

    override fun onStart() {
        super.onStart()
        setDialogAttributes()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        rootView = inflater.inflate(R.layout.dlg_modes, null)
        ButterKnife.bind(this, rootView)

        // This must follow the inflate, because hiliteCurrentMode finds the button through
        // rootView.
        hiliteCurrentMode(currentMode)

        // One listener serves all six buttons and tells them apart by the tapped view's id.
        val modeOnClickListener = View.OnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            // Any id not listed, including btnModeBlock, falls to Block; for example, tapping
            // btnMode6 gives Line6.
            val mode: GameMode = when (it.id) {
                R.id.btnMode3 -> GameMode.Line3
                R.id.btnMode4 -> GameMode.Line4
                R.id.btnMode5 -> GameMode.Line5
                R.id.btnMode6 -> GameMode.Line6
                R.id.btnMode7 -> GameMode.Line7
                else -> GameMode.Block
            }
            listener?.onFinishDialog(mode);
            dismiss()
        }

        btnMode3.setOnClickListener(modeOnClickListener)
        btnMode4.setOnClickListener(modeOnClickListener)
        btnMode5.setOnClickListener(modeOnClickListener)
        btnMode6.setOnClickListener(modeOnClickListener)
        btnMode7.setOnClickListener(modeOnClickListener)
        btnModeBlock.setOnClickListener(modeOnClickListener)

        return rootView
    }

    /**
     * Block and any other unlisted mode map to btnModeBlock. The tint multiplies the button's
     * background by clButton instead of replacing it.
     */
    fun hiliteCurrentMode(mode: GameMode) {
        val id: Int = when (mode) {
            GameMode.Line3 -> R.id.btnMode3
            GameMode.Line4 -> R.id.btnMode4
            GameMode.Line5 -> R.id.btnMode5
            GameMode.Line6 -> R.id.btnMode6
            GameMode.Line7 -> R.id.btnMode7
            else -> R.id.btnModeBlock
        }

        val but = rootView.findViewById<Button>(id)
        but.background.setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.clButton),
                PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Does nothing while the dialog or its window is null. When both exist, it hides the soft
     * keyboard, clears the window background and stretches the dialog to full width.
     */
    fun setDialogAttributes() {
        dialog?.window?.also { window ->
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // Writing the params back is what makes the window apply the new width; changing the
            // returned object alone is not enough.
            window.attributes = window.attributes.also { it.width = WindowManager.LayoutParams.MATCH_PARENT }
        }
    }

}
