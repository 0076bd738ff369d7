/*
 * Runs the game screen. It binds its views, hands the root layout and a top margin to the shared
 * Game held by the view model, and wires the buttons to menu, save, open, restart, undo, pause and
 * sound actions. The Game reports back through exec with string commands that update the pause
 * button, score, clock and next-turn ring. Pausing lives in game.isPaused: opening the menu and
 * onPause set it, and onResume clears it. Saved games and the sound setting are read from and
 * written to repo.
 */
package ru.dalnoto.lines.ui.fragments

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import butterknife.BindView
import butterknife.ButterKnife

import com.mikhaellopez.circularprogressbar.CircularProgressBar

import ru.dalnoto.lines.Constants
import ru.dalnoto.lines.R
import ru.dalnoto.lines.ui.dialogs.DialogListener
import ru.dalnoto.lines.ui.dialogs.RestartDialog
import ru.dalnoto.lines.ui.game.GameMode
import ru.dalnoto.lines.util.UiUtils
import ru.dalnoto.lines.util.Utility

class GameFragment : BaseFragment() {

    @BindView(R.id.clRoot)
    lateinit var clRoot: ConstraintLayout
    @BindView(R.id.ibMenu)
    lateinit var ibMenu: View
    @BindView(R.id.ibOpen)
    lateinit var ibOpen: View
    @BindView(R.id.ibSave)
    lateinit var ibSave: View
    @BindView(R.id.ibRestart)
    lateinit var ibRestart: View
    @BindView(R.id.tvDebug)
    lateinit var tvDebug: TextView
    @BindView(R.id.btnUndo)
    lateinit var btnUndo: Button
    @BindView(R.id.btnPause)
    lateinit var btnPause: Button
    @BindView(R.id.tvScore)
    lateinit var tvScore: TextView
    @BindView(R.id.tvTime)
    lateinit var tvTime: TextView
    @BindView(R.id.tvTimeH)
    lateinit var tvTimeH: TextView
    @BindView(R.id.tvTimeM)
    lateinit var tvTimeM: TextView
    @BindView(R.id.cpbNextTime)
    lateinit var cpbNextTime: CircularProgressBar
    @BindView(R.id.ibSound)
    lateinit var ibSound: ImageButton
    @BindView(R.id.tvPause)
    lateinit var tvPause: View
    @BindView(R.id.incPause)
    lateinit var incPause: View
    @BindView(R.id.incButtons)
    lateinit var incButtons: View
    /**
     * Pixel value of a dimension resource, truncated to Int in onCreateView and passed to
     * game.init as the board's top offset.
     */
    var marginTop: Int  = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setRootView(inflater.inflate(R.layout.fragment_game, container, false))
        // Binding must follow setRootView, because the lateinit view fields are filled from
        // rootView and reading one before binding throws.
        ButterKnife.bind(this, rootView)
        marginTop =  resources.getDimension(R.dimen.fr_game_tvBoard_margin_top).toInt()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the fragment was opened without arguments. A missing key
        // reads as false.
        viewModel.game.isEnableTimer = requireArguments().getBoolean("isTimerEnabled")

        if (viewModel.game.isEnableTimer) {
            cpbNextTime.visibility = View.VISIBLE
        } else {
            cpbNextTime.visibility = View.GONE
        }


        // Init runs before the undo button is attached. If the game has no undo object, the safe
        // call skips attaching it.
        viewModel.game.init(this, clRoot, marginTop)
        viewModel.game.undo?.button = btnUndo
        // The open button stays greyed out until repo holds a saved game.
        changeButtonState(R.id.ibOpen, repo.getSavedGame() != null)

        // The reset runs after init, so it works on a set-up board.
        if (requireArguments().getBoolean("isNeedRestart")) {
            viewModel.game.resetGame()
        }

        ibMenu.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            // The game is paused before leaving for the menu, and onResume unpauses it on return.
            viewModel.game.isPaused = true
            findNavController()
                .navigate(R.id.action_GameFragment_to_MenuFragment)
        }

        ibSave.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            saveGameState()
            // A save has just been stored, so the open button can be enabled without asking repo
            // again.
            changeButtonState(R.id.ibOpen, true)
            Utility.showToast(R.string.fr_game_msg_saved, R.color.clWhite)
        }

        ibOpen .setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            restoreGameState()
            Utility.showToast(R.string.fr_game_msg_restored, R.color.clWhite)
        }

        ibRestart.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            val listener: DialogListener = object : DialogListener {
                override fun onFinishDialog(param: Any?) {
                    viewModel.game.resetGame()
                    // The clock display is set back to zero along with the game.
                    showGameTime(0)
                }
            }
            val restartDialog = RestartDialog(listener)
            // The game is reset only from the dialog listener's onFinishDialog callback.
            restartDialog.isCancelable = true
            restartDialog.show(requireFragmentManager(), "Restart")
        }

        ibSound.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            // Flips the stored setting. switchSound writes the new value back to repo.
            switchSound(! repo.getSoundState())
        }

        btnUndo.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            viewModel.game.undo()
        }

        btnPause.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            pauseClick()
        }

        // A raised z keeps the overlay drawn above the board so it catches taps. Tapping it
        // resumes the game, with no click sound.
        incPause.z = 20f
        incPause.setOnClickListener {
            pauseClick()
        }

    }

    override fun onResume() {
        super.onResume()
        viewModel.game.isPaused = false
        switchSound(repo.getSoundState())
        showGameMode()
        showScore(viewModel.game.score)
        showGameTime(viewModel.game.timer)
    }

    override fun onPause() {
        super.onPause()
        viewModel.game.isPaused = true
    }

    /**
     * Callback entry point for the Game. Each command casts args to the type it needs, so a wrong
     * type throws ClassCastException. Unknown commands are ignored.
     */
    fun exec(cmd: String, args: Any) {
        when(cmd) {
            "changePauseButton" -> {
                btnPause.isEnabled = args as Boolean
            }
            "showGameScore" -> {
                showScore(args as Long)
            }
            "showGameTime" -> {
                showGameTime(args as Long)
            }
            "showNextTime" -> {
                showNextTime(args as Long)
            }
        }
    }

    fun pauseClick() {
        // Moves the overlay to the top of its parent's child order before it fades in or out.
        incPause.bringToFront()
        if (viewModel.game.isPaused) {
            viewModel.game.isPaused = false
            // The overlay stops taking taps as soon as it starts to fade out.
            incPause.isClickable = false
            val fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out)
            incPause.startAnimation(fadeOut)
            tvPause.animation.cancel()
        }
        else {
            viewModel.game.isPaused = true
            incPause.isClickable = true
            incPause.visibility = View.VISIBLE
            val fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
            incPause.startAnimation(fadeIn)
            val blink = AnimationUtils.loadAnimation(activity, R.anim.blink)
            tvPause.startAnimation(blink)
        }
    }

    fun switchSound(soundEnabled: Boolean) {
        // onResume also calls this with the stored state, which writes the same value back to
        // repo.
        val id = if (soundEnabled) R.drawable.volume_high else R.drawable.volume_off
        ibSound.setImageDrawable(Utility.getDrawableByResId(id))
        sndm.isEnabled = soundEnabled
        repo.setSoundState(soundEnabled)
    }

    fun showGameTime(timer: Long) {
        // Only the last two colon-separated fields are shown. For a string like 1:02:03, tvTimeH
        // gets 02 and tvTimeM gets 03. A result with fewer than two fields would throw.
        val arTime = UiUtils.convertSecondsToHMmSs(timer).split(":")
        tvTimeH.setText(arTime[arTime.size-2])
        tvTimeM.setText(arTime[arTime.size-1])
    }

    fun showNextTime(timer: Long) {
        // Animates the ring to the new value over 300 ms.
        cpbNextTime.setProgressWithAnimation(timer.toFloat(), 300)
    }

    fun showScore(score: Long) {
        // Zero-pads to five digits, so 42 shows as 00042. Longer numbers are printed in full.
        tvScore.setText(String.format("%05d", viewModel.game.score))
    }

    fun showGameMode() {
        // Each GameMode's mode is a view id. All mode views are hidden first, so only the current
        // one stays visible.
        for (m in GameMode.values()) {
            rootView.findViewById<View>(m.mode).visibility = View.GONE
        }
        rootView.findViewById<View>(viewModel.game.mode.mode).visibility = View.VISIBLE
    }

    fun changeButtonState(buttonId: Int, enabled: Boolean) {
        // If there is no ImageButton with this id, the change is skipped.
        rootView.findViewById<ImageButton>(buttonId)?.let {
            val activeColor: Int = ContextCompat.getColor(requireContext(), android.R.color.white)
            val disabledColor: Int = ContextCompat.getColor(requireContext(), R.color.clButtonDisabled)
            it.isEnabled = enabled
            // SRC_IN tints the icon fully with the chosen color, white when enabled and
            // clButtonDisabled otherwise.
            it.setColorFilter(if (enabled) activeColor else disabledColor, PorterDuff.Mode.SRC_IN)
        }
    }

    fun saveGameState() {
        // Stores whatever getGameState returns, replacing any earlier save in repo.
        repo.setSavedGame(viewModel.game.getGameState())
    }

    fun restoreGameState() {
        // getSavedGame gives null when nothing is saved.
        viewModel.game.restoreGameState(repo.getSavedGame())
    }

}
