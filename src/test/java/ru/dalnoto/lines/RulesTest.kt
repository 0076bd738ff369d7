/*
 * Checks the rules beneath the screens on a running game's board: the Checker for lines and
 * blocks, the A* and wave path finders, undo during a move, the JSON round trip of the game state,
 * the Repository defaults, the clock format and how often the interstitial shows. Cells are
 * numbered row times nine plus column, as line computes.
 */
package ru.dalnoto.lines

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

import ru.dalnoto.lines.domain.Checker
import ru.dalnoto.lines.domain.Repository
import ru.dalnoto.lines.domain.algorithms.AStarAlgorithm
import ru.dalnoto.lines.domain.algorithms.Path
import ru.dalnoto.lines.domain.algorithms.WaveAlgorithm
import ru.dalnoto.lines.ui.game.Ball
import ru.dalnoto.lines.ui.game.Cell
import ru.dalnoto.lines.ui.game.GameMode
import ru.dalnoto.lines.util.UiUtils

class RulesTest : AppTest() {

    /** An empty board of the running game. */
    private fun emptyBoard() {
        startGame(withTimer = false)
        board.clear()
    }

    /**
     * Puts full balls of one colour on the given cells and returns them in the same order.
     */
    private fun place(cells: List<Int>, color: Int = 1): List<Ball> = cells.map { board.addBall(it, color) }

    /** Cells from (row, col) on, count of them, a step of (dRow, dCol) apart. */
    private fun line(row: Int, col: Int, dRow: Int, dCol: Int, count: Int) =
        (0 until count).map { (row + it * dRow) * 9 + col + it * dCol }

    /**
     * Turns a path into its cell numbers; a null path fails the test.
     */
    private fun cells(path: Path?) = path!!.raw.map { it.num }

    /** Each step of the path goes to a side neighbour. */
    private fun assertSteps(path: List<Cell>) = path.zipWithNext { a, b ->
        assertEquals(1, board.calcPathLength(a, b))
    }

    @Test
    fun checkerFindsLinesOfTheModesLengthInEveryDirection() {
        emptyBoard()
        for ((dRow, dCol) in listOf(0 to 1, 1 to 0, 1 to 1, 1 to -1)) {
            for (mode in listOf(GameMode.Line3, GameMode.Line5, GameMode.Line7)) {
                val checker = Checker(board, mode)
                // Anti-diagonals start at column 8 so every step stays on the board; for Line5,
                // line(0, 8, 1, -1, 5) is 8, 16, 24, 32, 40.
                val start = if (dCol < 0) 8 else 0
                // Checking from the first or the last ball must find the whole line, and checkBall
                // returns how many balls it holds.
                for (end in listOf(0, mode.ballsCount - 1)) {
                    val full = place(line(0, start, dRow, dCol, mode.ballsCount))
                    assertEquals(mode.ballsCount, checker.checkBall(full[end]))
                    // a line that is taken already is not counted again
                    assertEquals(0, checker.checkBall(full[mode.ballsCount - 1 - end]))
                    board.clear()
                }
                val short = place(line(0, start, dRow, dCol, mode.ballsCount - 1))
                assertEquals(0, checker.checkBall(short.last()))
                board.clear()
            }
        }
        place(line(4, 0, 0, 1, 4), color = 1)
        // Row 4 has colour 1 on 36 to 39, and a colour-2 ball at 40 joins none of them, so there
        // is no line.
        assertEquals(0, Checker(board, GameMode.Line5).checkBall(place(listOf(40), color = 2)[0]))
    }

    @Test
    fun checkerFindsBlocks() {
        emptyBoard()
        val checker = Checker(board, GameMode.Block)
        // A 2 by 2 square scores 4 and a 2 by 3 rectangle scores 6; three balls in an L score 0.
        assertEquals(4, checker.checkBall(place(listOf(0, 1, 9, 10))[3]))
        board.clear()
        assertEquals(6, checker.checkBall(place(listOf(0, 1, 2, 9, 10, 11))[1]))
        board.clear()
        assertEquals(0, checker.checkBall(place(listOf(0, 1, 9))[0]))
        // Cell 10 closes the square 0, 1, 9, 10, yet a Line5 checker finds nothing in it.
        assertEquals(0, Checker(board, GameMode.Line5).checkBall(place(listOf(10))[0]))
    }

    @Test
    fun checkerLeavesPreviewsOutUnlessAsked() {
        emptyBoard()
        val balls = place(line(0, 0, 0, 1, 5))
        // minimize makes the last ball a preview. Without useNextBalls, four full balls are too
        // few; with it, the result holds cells 1 to 4, not the ball the check started from.
        balls[4].minimize()
        val checker = Checker(board, GameMode.Line5)
        assertTrue(checker.checkLine(balls[0]).isEmpty())
        assertEquals(line(0, 1, 0, 1, 4).toSet(), checker.checkLine(balls[0], useNextBalls = true).map { it.num }.toSet())
    }

    @Test
    fun aStarFindsAShortestPathAroundBallsOrNone() {
        emptyBoard()
        val aStar = AStarAlgorithm(board, 0)
        val open = aStar.findPath(board.cells[0], board.cells[40])!!
        // 40 is four rows and four columns from 0, eight steps, so a shortest path holds nine
        // cells.
        assertEquals(9, open.raw.size)
        assertEquals(0, open.raw.first().num)
        assertEquals(40, open.raw.last().num)
        assertSteps(open.raw)

        place(listOf(1, 10, 71, 79))
        // With 1 and 10 taken, the shortest way from 0 to 2 goes round in six steps. 80's only
        // side neighbours, 71 and 79, are both taken, so there is no path.
        assertEquals(listOf(0, 9, 18, 19, 20, 11, 2), cells(aStar.findPath(board.cells[0], board.cells[2])))
        assertNull(aStar.findPath(board.cells[0], board.cells[80]))
    }

    @Test
    fun optimizedPathKeepsEndsAndTurns() {
        emptyBoard()
        val aStar = AStarAlgorithm(board, 0)
        val path = ArrayList(listOf(0, 1, 2, 11, 20, 21).map { board.cells[it] })
        // Only the ends and the turning cells stay: 2, where the path turns down, and 20, where it
        // turns right.
        assertEquals(listOf(0, 2, 20, 21), aStar.optimizePath(path).map { it.num })
        val straight = ArrayList(line(0, 0, 0, 1, 5).map { board.cells[it] })
        assertEquals(listOf(0, 4), aStar.optimizePath(straight).map { it.num })
    }

    @Test
    fun waveFindsAPathOrNone() {
        emptyBoard()
        place(listOf(1, 10, 71, 79))
        val wave = WaveAlgorithm(board, 0)
        // Wave's path is checked for single steps and for avoiding balls, and for length only on
        // the open board, where it has nine cells like A*.
        val path = wave.findPath(board.cells[0], board.cells[2])!!.raw
        assertEquals(0, path.first().num)
        assertEquals(2, path.last().num)
        assertSteps(path)
        assertFalse(path.any { it.num == 1 || it.num == 10 })
        assertNull(wave.findPath(board.cells[0], board.cells[80]))
        assertEquals(9, wave.findPath(board.cells[0], board.cells[40])!!.raw.size)
    }

    @Test
    fun undoAskedWhileTheBallMovesRunsWhenItLands() {
        startGame(withTimer = false)
        val before = balls()
        val from = before.keys.first()
        val ball = board.cells[from].content!!
        tap(from)
        board.cells.last { it.content == null }.view.performClick()
        view<android.view.View>(R.id.btnUndo).performClick()
        // isPlanned is set while the ball still moves, and the undo runs once it has landed.
        assertTrue(game.undo!!.isPlanned)
        idle(3000)
        assertSame(ball, board.cells[from].content)
        assertEquals(before, balls())
        assertFalse(game.isPaused)
    }

    @Test
    fun gameStateRoundTripLeavesPreviewsOut() {
        startGame(withTimer = false)
        open(mapOf(5 to 2, 17 to 3), score = 9, time = 70)
        val state = game.getGameState()
        // Only full balls are saved; the previews do not appear, so the array has two entries.
        assertEquals(2, state.getJSONArray("balls").length())
        val ball = board.cells[17].content!!
        assertEquals(ball.toJSONObject().toString(), ball.clone().toJSONObject().toString())
        game.restoreGameState(state)
        assertEquals(mapOf(5 to 2, 17 to 3), balls())
        assertEquals(9L, game.score)
        assertEquals(70L, game.timer)
    }

    @Test
    fun repositoryKeepsItsValuesWithDefaults() {
        val context = RuntimeEnvironment.getApplication()
        val repo = Repository(context)
        assertNull(repo.getSavedGame())
        assertTrue(repo.getSoundState())
        assertEquals(GameMode.Line5, repo.gameMode)

        repo.setSavedGame(state(mapOf(3 to 4), score = 1))
        repo.setSoundState(false)
        repo.gameMode = GameMode.Block
        // A second Repository over the same preferences file reads the values back.
        val again = Repository(context)
        assertEquals(1L, again.getSavedGame()!!.getLong("score"))
        assertFalse(again.getSoundState())
        assertEquals(GameMode.Block, again.gameMode)

        // commit writes at once, and an unknown name such as Line9 falls back to Line5.
        context.getSharedPreferences(Repository.PREFS_NAME, 0).edit().putString(Repository.KEY_GAME_MODE, "Line9").commit()
        assertEquals(GameMode.Line5, again.gameMode)
    }

    @Test
    fun secondsShowAsHoursMinutesSeconds() {
        assertEquals("0:00:00", UiUtils.convertSecondsToHMmSs(0))
        assertEquals("1:02:05", UiUtils.convertSecondsToHMmSs(3725))
    }

    @Test
    fun interstitialShowsEveryCounterthLoss() {
        launch()
        val ads = activity.ads
        val shownAt = ArrayList<Int>()
        var loss = 0
        ads.mInterstitialAd.adListener = object : AdListener() {
            override fun onAdOpened() {
                shownAt.add(loss)
            }

            override fun onAdClosed() {
                // Reloading after each close lets a later loss show an ad again; for losses 1 to 7
                // it opens at 3 and 6.
                ads.mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }
        for (n in 1..7) {
            loss = n
            ads.loadInterstitial(n)
        }
        assertEquals(listOf(3, 6), shownAt)
    }
}
