/*
 * Main menu: the view is inflated and bound, the game mode is copied from repo into the shared
 * view model, and every button plays a click sound first. Start buttons navigate to the game with
 * timer and restart flags, while the settings button opens a mode dialog whose choice updates both
 * repo and the view model.
 */
package ru.dalnoto.lines.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController

import butterknife.BindView
import butterknife.ButterKnife

import ru.dalnoto.lines.Constants
import ru.dalnoto.lines.R
import ru.dalnoto.lines.ui.dialogs.DialogListener
import ru.dalnoto.lines.ui.dialogs.ModeDialog
import ru.dalnoto.lines.ui.game.GameMode

class MenuFragment : BaseFragment() {

    @BindView(R.id.btnStartWithTimer)
    lateinit var btnStartWithTimer: View

    @BindView(R.id.btnStartWithoutTimer)
    lateinit var btnStartWithoutTimer: View

    @BindView(R.id.btnSettings)
    lateinit var btnSettings: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_menu, container, false)
        ButterKnife.bind(this, rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so the mode dialog below opens with the saved mode as its
        // initial value.
        viewModel.game.mode = repo.gameMode

        btnStartWithoutTimer.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            checkGameStart(false)
        }
        btnStartWithTimer.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            checkGameStart(true)
        }

        btnSettings.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)

            val frag = ModeDialog(object : DialogListener {
                override fun onFinishDialog(value: Any?) {
                    (value as GameMode).apply {
                        // Both are updated so that the saved setting and the running game agree.
                        repo.gameMode = value
                        viewModel.game.mode = value
                    }
                }
            }, viewModel.game.mode)
            frag.isCancelable = true

            frag.show(requireFragmentManager(), "ModeDialog")
        }

    }

    fun checkGameStart(isTimerEnabled: Boolean) {
        // A running game has to restart when the timer setting changes
        var isNeedRestart = false;
        // Example: a game was started with the timer on and the user taps the no-timer button, so
        // true != false and a restart is requested; a game not yet started is never restarted.
        if (viewModel.game.isStarted && viewModel.game.isEnableTimer != isTimerEnabled){
            isNeedRestart = true
        }
        val bundle = Bundle().apply {
            putBoolean("isTimerEnabled", isTimerEnabled)
            putBoolean("isNeedRestart", isNeedRestart)
        }
        // The two flags travel as navigation arguments to the game destination.
        findNavController().navigate(R.id.action_MenuFragment_to_GameFragment, bundle)
    }




}
