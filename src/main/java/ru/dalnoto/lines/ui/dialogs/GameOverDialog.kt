/*
 * Shows the game-over choice. Each of its two buttons plays the click sound, runs the callback
 * given to the constructor and then dismisses the dialog; both callbacks default to doing nothing.
 */
package ru.dalnoto.lines.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import butterknife.BindView
import butterknife.ButterKnife
import ru.dalnoto.lines.Constants
import ru.dalnoto.lines.R

class GameOverDialog(val toMenu: () -> Unit = {}, val restart: () -> Unit = {}) : BaseDialog() {

    @BindView(R.id.btnToMenu) lateinit var btnToMenu: Button
    @BindView(R.id.btnRestart) lateinit var btnRestart: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        rootView = inflater.inflate(R.layout.dlg_game_over, null)
        // Binding must follow inflation, since it fills both lateinit button fields from rootView,
        // and they throw if read before that.
        ButterKnife.bind(this, rootView)

        btnToMenu.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            toMenu()
            dismiss()
        }

        btnRestart.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            restart()
            dismiss()
        }

        return rootView
    }
}
