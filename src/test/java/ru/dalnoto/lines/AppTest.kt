package ru.dalnoto.lines

import android.os.Looper
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import java.time.Duration

import org.json.JSONArray
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import ru.dalnoto.lines.domain.Game
import ru.dalnoto.lines.domain.Repository
import ru.dalnoto.lines.ui.MainActivity
import ru.dalnoto.lines.ui.fragments.GameViewModel
import ru.dalnoto.lines.ui.game.Board
import ru.dalnoto.lines.ui.game.Cell

/**
 * Runs the app from MainActivity as a player would: taps on the real views, time passed on the
 * main looper.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var activity: MainActivity
    private var controller: ActivityController<MainActivity>? = null
    val game: Game get() = ViewModelProvider(activity).get(GameViewModel::class.java).game
    val board: Board get() = game.board!!
    val repo: Repository get() = Repository(activity)

    fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Starts the app; a running one is closed first, as at a restart of the app. */
    fun launch() {
        controller?.pause()?.stop()?.destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller!!.get()
        idle()
    }

    /** Makes the activity anew from its saved state, as a turn of the device does. */
    fun recreate() {
        activity = controller!!.recreate().get()
        idle()
    }

    fun startGame(withTimer: Boolean) {
        launch()
        click(if (withTimer) R.id.btnStartWithTimer else R.id.btnStartWithoutTimer)
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** Clicks an enabled view, as a finger can. */
    fun click(id: Int) {
        val view = view<View>(id)
        check(view.isEnabled) { "${view.resources.getResourceEntryName(id)} is disabled" }
        view.performClick()
        idle()
    }

    /** A dialog shown by the current screen, found by its tag. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> dialog(tag: String): T? =
        activity.supportFragmentManager.fragments[0].childFragmentManager.findFragmentByTag(tag) as T?

    /** Taps a ball, then a cell, and waits until the move and what it brings have ended. */
    fun move(from: Int, to: Int) {
        tap(from)
        tap(to)
        idle(3000)
    }

    fun tap(cell: Int) {
        board.cells[cell].view.performClick()
        idle()
    }

    /** Opens a saved game with these balls (cell to colour) through the Open button. */
    fun open(balls: Map<Int, Int>, score: Long = 0, time: Long = 0) {
        repo.setSavedGame(state(balls, score, time))
        view<View>(R.id.ibOpen).performClick()
        idle(500)
    }

    fun state(balls: Map<Int, Int>, score: Long = 0, time: Long = 0): JSONObject {
        val array = JSONArray()
        balls.forEach { (cell, color) -> array.put(JSONObject().put("cellNum", cell).put("colorNum", color)) }
        return JSONObject().put("balls", array).put("score", score).put("time", time)
    }

    /** Full balls by cell, previews left out. */
    fun balls(): Map<Int, Int> =
        board.cells.filter { it.content?.isNextBall == false }.associate { it.num to it.content!!.colorNum }

    fun previews(): List<Cell> = board.cells.filter { it.content?.isNextBall == true }
}
