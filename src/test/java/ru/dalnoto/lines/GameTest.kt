/*
 * Plays whole games through the real screens: starting with or without the timer, tapping cells to
 * move balls, then asserting on the board, score, clock, undo, saving, sound, pause and game over.
 * Most cases set the board through open, which saves a JSON state and presses Open, then wait on
 * the main looper until moves and the five-second timed spawn have ended. Cells are numbered row
 * times nine plus column, so 0 is row 0, column 0 and 80 is row 8, column 8.
 */
package ru.dalnoto.lines

import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaPlayer
import android.media.SoundPool
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.google.android.gms.ads.AdListener

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

import ru.dalnoto.lines.domain.Game
import ru.dalnoto.lines.ui.dialogs.GameOverDialog
import ru.dalnoto.lines.ui.dialogs.ModeDialog
import ru.dalnoto.lines.ui.dialogs.RestartDialog
import ru.dalnoto.lines.ui.game.GameMode
import ru.dalnoto.lines.util.SoundsManager

class GameTest : AppTest() {

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun isEnabled(id: Int) = view<View>(id).isEnabled

    /**
     * Drawable resource ids of the next-balls toolbar in order, to compare with Game.ballColors of
     * the coming colours.
     */
    private fun nextBar() = board.nextToolbar!!.balls.map { shadowOf(it.drawable).createdFromResId }

    /** Every cell but the last holds a ball, no two of one colour side by side. */
    private val fullBoard = (0 until 80).associateWith { (it / 9 + 2 * (it % 9)) % 8 + 1 }

    /**
     * With the timer, three balls stand at 3.7 s of looper time; by 5.7 s the previews have become
     * balls and three new previews stand.
     */
    @Test
    fun gameWithTimerSpawnsEveryFiveSeconds() {
        startGame(withTimer = true)
        assertEquals(View.VISIBLE, view<View>(R.id.cpbNextTime).visibility)
        assertEquals(3, balls().size)
        assertEquals(3, previews().size)
        idle(500)
        // Each preview cell holds a ball of the colour it announces, in newColors order.
        assertEquals(game.freeCells.map { it.content!!.colorNum }, game.newColors)
        assertEquals(game.newColors.map { Game.ballColors[it] }, nextBar())

        idle(3000)
        assertEquals(3L, game.timer)
        // tvTimeM holds the seconds part of the clock, as scoreAndClockFormats shows with 125 s
        // giving "05".
        assertEquals("02", text(R.id.tvTimeM))
        assertEquals(3, balls().size)
        idle(2000)
        assertEquals(6, balls().size)
        assertEquals(3, previews().size)
    }

    @Test
    fun gameWithoutTimerSpawnsOnlyAfterAMove() {
        startGame(withTimer = false)
        assertEquals(View.GONE, view<View>(R.id.cpbNextTime).visibility)
        // Without the timer, ten seconds bring no spawn; only the move turns the previews into
        // balls.
        idle(10000)
        assertEquals(3, balls().size)
        move(balls().keys.first(), board.cells.first { it.content == null }.num)
        assertEquals(6, balls().size)
        assertEquals(3, previews().size)
    }

    /** The colour at the middle of a view's left side, left of any text. */
    private fun edgeColor(view: View): Int {
        // Sampling at a sixteenth of the width hits the button's background rather than its label.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(view.width / 16, view.height / 2)
    }

    /**
     * NATIVE mode is needed for edgeColor to read real pixels from drawn views.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun modeIsChosenKeptShownAndScored() {
        launch()
        click(R.id.btnSettings)
        val modes = dialog<ModeDialog>("ModeDialog")!!
        // btnMode5 alone stands out while the stored mode is still the default Line5.
        assertNotEquals(edgeColor(modes.btnMode4), edgeColor(modes.btnMode5))
        assertEquals(edgeColor(modes.btnMode4), edgeColor(modes.btnMode3))
        modes.btnMode3.performClick()
        idle()
        assertNull(dialog<ModeDialog>("ModeDialog"))

        // A fresh launch reads the mode back from the preferences, so the game shows the Line3
        // mark.
        launch()
        click(R.id.btnStartWithoutTimer)
        assertEquals(View.VISIBLE, view<View>(R.id.ivModeLine3).visibility)
        assertEquals(View.GONE, view<View>(R.id.ivModeLine5).visibility)
        open(mapOf(0 to 1, 1 to 1, 11 to 1))
        // Cell 11 is row 1, column 2. Moving it to 2 completes 0, 1, 2 in row 0, and Line3 scores
        // those three balls.
        move(11, 2)
        assertEquals(3L, game.score)

        // a turn of the device makes the shown dialog anew
        click(R.id.ibMenu)
        click(R.id.btnSettings)
        recreate()
        assertNotNull(dialog<ModeDialog>("ModeDialog"))
    }

    @Test
    fun tappedBallMovesAlongAFreePathOnly() {
        startGame(withTimer = false)
        // the ball at 0 is walled off from 2 by 1 and 10; 80 is closed in by 71 and 79
        open(mapOf(0 to 1, 1 to 2, 10 to 3, 71 to 4, 79 to 5))
        val ball = board.cells[0].content!!
        tap(0)
        assertSame(board.cells[0], game.curSelected)

        // No free path reaches 80, so the ball stays at 0, nothing spawns and five balls remain;
        // the next tap on 2 still moves it.
        move(0, 80)
        assertSame(ball, board.cells[0].content)
        assertEquals(5, balls().size)

        tap(2)
        idle(3000)
        assertSame(ball, board.cells[2].content)
        assertEquals(2, ball.cellNum)

        // A preview at 80 could never be reached, so one elsewhere is taken.
        val preview = previews().first { it.num != 80 }
        val nextBall = preview.content!!
        val before = balls()
        val coming = game.newColors.sorted()
        move(2, preview.num)
        assertSame(ball, board.cells[preview.num].content)
        // The preview whose cell the ball took moves to another cell as the same Ball object, and
        // that cell's content points back to it.
        assertNotEquals(preview.num, nextBall.cellNum)
        assertSame(nextBall, board.cells[nextBall.cellNum].content)
        // the displaced preview comes with its set, as the toolbar showed it
        assertEquals(coming, (balls() - before.keys - preview.num).values.sorted())
    }

    @Test
    fun previewsBecomeBallsAndASpawnedLineScores() {
        startGame(withTimer = false)
        val previewCells = previews().map { it.num }
        // The move makes the three previews full balls in place and puts three new ones on the
        // board, which the toolbar now announces.
        move(balls().keys.first(), board.cells.first { it.content == null }.num)
        previewCells.forEach { assertFalse(board.cells[it].content!!.isNextBall) }
        assertEquals(3, previews().size)
        assertEquals(game.newColors.map { Game.ballColors[it] }, nextBar())

        // four balls of a preview's colour in a row beside it: it completes the line when it comes
        startGame(withTimer = true)
        // open resets the score to 0, so each score below belongs to its own case.
        spawn(mapOf(4 to 1), (0..3).associateWith { 1 })
        assertEquals(5L, game.score)
        (0..4).forEach { assertNull(board.cells[it].content) }

        // two previews of one colour at both ends of four balls come as one line of six
        spawn(mapOf(45 to 1, 50 to 1), (46..49).associateWith { 1 })
        assertEquals(6L, game.score)
        (45..50).forEach { assertNull(board.cells[it].content) }

        // the second also completes a column: that scores, the row is not scored again
        val column = listOf(41, 59, 68, 77)
        spawn(mapOf(45 to 1, 50 to 1), (46..49).associateWith { 1 } + column.associateWith { 1 })
        // Row 45 to 50 is six cells and column 41, 50, 59, 68, 77 is five. They share 50, so ten
        // balls go and the score is ten.
        assertEquals(10L, game.score)
        (column + (45..50)).forEach { assertNull(board.cells[it].content) }
    }

    /** Opens these balls with these previews (cell to colour), and waits until the previews come. */
    private fun spawn(previews: Map<Int, Int>, balls: Map<Int, Int>) {
        open(balls)
        // The previews that open placed are taken away and replaced by the wanted ones, so the
        // timed spawn within 5.5 s brings exactly these.
        game.freeCells.forEach { board.deleteBall(it.num) }
        game.freeCells = ArrayList(previews.keys.map { board.cells[it] })
        game.newColors = ArrayList(previews.values)
        game.showNextBallsPreview()
        idle(5500)
    }

    @Test
    fun lineOfFiveScoresFiveAtEitherEnd() {
        startGame(withTimer = false)
        open(mapOf(1 to 1, 2 to 1, 3 to 1, 4 to 1, 9 to 1))
        // 9 is row 1, column 0, so the ball reaches 0 and closes the row from its left end; 13 to
        // 4 closes it from the right.
        move(9, 0)
        assertEquals(5L, game.score)
        (0..4).forEach { assertNull(board.cells[it].content) }

        open(mapOf(0 to 1, 1 to 1, 2 to 1, 3 to 1, 13 to 1))
        move(13, 4)
        assertEquals(5L, game.score)
        // Undo is not offered after this scoring move.
        assertFalse(isEnabled(R.id.btnUndo))
    }

    @Test
    fun undoPutsBackTheMoveAndThePreviews() {
        startGame(withTimer = false)
        assertFalse(isEnabled(R.id.btnUndo))
        undoAMove(balls().keys.first(), board.cells.first { it.content == null }.num)

        // an undo tapped while the ball moves waits for it to land, and leaves the balls that came before
        val to = board.cells.first { it.content == null }.num
        move(balls().keys.first(), to)
        val before = shown()
        // The ball that landed at to is sent to the last free cell, and undo is pressed before the
        // looper runs, while that move is still under way.
        tap(to)
        board.cells.last { it.content == null }.view.performClick()
        click(R.id.btnUndo)
        idle(3000)
        assertEquals(before, shown())

        // a board full but for six cells: the new previews must take the cell that the ball left
        open(fullBoard - listOf(0, 8, 40, 72, 76))
        val free = board.cells.first { it.content == null }.num
        // from is the free cell's row neighbour, to the right unless free is in column 8. For each
        // of the six open cells that neighbour holds a fullBoard ball; for example, free 40 gives
        // from 41.
        val from = if (free % 9 < 8) free + 1 else free - 1
        val opened = shown()
        undoAMove(from, free)

        // a tap on a cell that no path reaches is no move, and the move before it is what undo takes back
        move(from, free)
        // 4 holds a ball, so this tap selects it before the tap on an unreachable cell.
        tap(4)
        tap(board.cells.first { it.isEmpty() }.num)
        click(R.id.btnUndo)
        idle(1000)
        assertEquals(opened, shown())
    }

    private fun undoAMove(from: Int, to: Int) {
        val before = shown()
        move(from, to)
        // A move that makes no line brings the three previews in as balls.
        assertEquals(before.first.size + 3, balls().size)

        click(R.id.btnUndo)
        idle(1000)
        assertFalse(isEnabled(R.id.btnUndo))
        assertEquals(before, shown())
        // and so after a turn of the device too
        recreate()
        assertEquals(before, shown())
    }

    /** Full balls and previews, each by cell to colour. */
    private fun shown() = balls() to previews().associate { it.num to it.content!!.colorNum }

    @Test
    fun pauseStopsClockAndCountdown() {
        startGame(withTimer = true)
        // Two seconds in, pause freezes both the clock and next_timer for the following three
        // seconds.
        idle(2000)
        click(R.id.btnPause)
        assertEquals(View.VISIBLE, view<View>(R.id.incPause).visibility)
        val timer = game.timer
        val nextTimer = game.next_timer
        idle(3000)
        assertEquals(timer, game.timer)
        assertEquals(nextTimer, game.next_timer)

        // A tap on the pause overlay resumes; two taps on btnPause pause and resume again.
        click(R.id.incPause)
        idle(2000)
        assertTrue(game.timer > timer)
        click(R.id.btnPause)
        click(R.id.btnPause)
        assertFalse(game.isPaused)
    }

    @Test
    fun savedGameOpensAgainAlsoAfterARestart() {
        startGame(withTimer = false)
        // Open stays disabled until something has been saved.
        assertFalse(isEnabled(R.id.ibOpen))
        idle(2000)
        val saved = balls()
        val timer = game.timer
        click(R.id.ibSave)
        assertEquals("Game saved", ShadowToast.getTextOfLatestToast())
        assertTrue(isEnabled(R.id.ibOpen))

        move(saved.keys.first(), board.cells.first { it.content == null }.num)
        click(R.id.ibOpen)
        assertEquals("Game restored", ShadowToast.getTextOfLatestToast())
        assertEquals(saved, balls())
        // The clock comes back to the saved time, allowing one second for the wait after the
        // click.
        assertTrue(game.timer - timer in 0..1)

        // After a relaunch, the saved game still comes from the preferences.
        launch()
        click(R.id.btnStartWithoutTimer)
        click(R.id.ibOpen)
        assertEquals(saved, balls())
    }

    @Test
    fun restartAsksFirst() {
        startGame(withTimer = false)
        open(mapOf(5 to 2, 6 to 3), score = 7, time = 30)
        click(R.id.ibRestart)
        dialog<RestartDialog>("Restart")!!.btnCancel.performClick()
        idle()
        assertEquals(7L, game.score)
        assertEquals(mapOf(5 to 2, 6 to 3), balls())

        click(R.id.ibRestart)
        dialog<RestartDialog>("Restart")!!.btnOk.performClick()
        idle(500)
        assertEquals(0L, game.score)
        assertEquals("00000", text(R.id.tvScore))
        assertEquals("00", text(R.id.tvTimeM))
        assertEquals(3, balls().size)
    }

    @Test
    fun soundSwitchIsKept() {
        startGame(withTimer = false)
        // The switch is stored, so after a relaunch sound is still off, and the icon follows each
        // toggle.
        click(R.id.ibSound)
        assertFalse(SoundsManager.instance.isEnabled)
        assertEquals(R.drawable.volume_off, shadowOf(view<ImageButton>(R.id.ibSound).drawable).createdFromResId)

        launch()
        click(R.id.btnStartWithoutTimer)
        assertFalse(SoundsManager.instance.isEnabled)
        click(R.id.ibSound)
        assertTrue(SoundsManager.instance.isEnabled)
        assertEquals(R.drawable.volume_high, shadowOf(view<ImageButton>(R.id.ibSound).drawable).createdFromResId)

        // soundPool is private; reflection gives the test the SoundPool whose shadow records each
        // playback with its volume.
        val pool = SoundsManager::class.java.getDeclaredField("soundPool").apply { isAccessible = true }
        SoundsManager.instance.playSound(Constants.SND_BUTTON_CLICK, 0.5f)
        val played = shadowOf(pool.get(SoundsManager.instance) as SoundPool).getResourcePlaybacks(Constants.SND_BUTTON_CLICK)
        assertEquals(0.5f, played.last().leftVolume)

        val players = ArrayList<MediaPlayer>()
        // The media info provider lets the shadow players accept the file, and the create listener
        // collects each player. After the second playFile, the first player has reached END.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        repeat(2) { SoundsManager.instance.playFile(Constants.SND_GAME_OVER) }
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[0]).state)
    }

    @Test
    fun menuLeavesTheGamePausedUntilItGoesOn() {
        startGame(withTimer = false)
        idle(2000)
        val before = balls()
        val timer = game.timer
        // The menu pauses the running game, so the clock stands still for three seconds.
        click(R.id.ibMenu)
        idle(3000)
        assertEquals(timer, game.timer)

        // The without-timer button goes on with the same game, with board and clock unchanged, and
        // a preview still moves aside when a ball takes its cell.
        click(R.id.btnStartWithoutTimer)
        assertEquals(before, balls())
        assertEquals(timer, game.timer)
        val preview = previews().first()
        val nextBall = preview.content!!
        move(before.keys.first(), preview.num)
        assertSame(nextBall, board.cells[nextBall.cellNum].content)

        click(R.id.ibMenu)
        // The with-timer button starts a new game, with the clock at 0 and three balls.
        click(R.id.btnStartWithTimer)
        assertEquals(0L, game.timer)
        assertEquals(3, balls().size)
    }

    @Test
    fun fullBoardEndsTheGame() {
        startGame(withTimer = true)
        var shown = 0
        activity.ads.mInterstitialAd.adListener = object : AdListener() {
            override fun onAdOpened() {
                shown++
            }
        }
        for (loss in 1..3) {
            open(fullBoard)
            // fullBoard leaves only cell 80 free; within 5.5 s the timed spawn ends the game, and
            // the clock stops while the dialog shows.
            idle(5500)
            val over = dialog<GameOverDialog>("GameOverDialog")!!
            val timer = game.timer
            idle(2000)
            assertEquals(timer, game.timer)
            over.btnRestart.performClick()
            idle(500)
            assertEquals(loss, game.failsCount)
            assertEquals(3, balls().size)
            // failsCount counts each loss, and the interstitial opens only at the third.
            assertEquals(if (loss < 3) 0 else 1, shown)
        }

        open(fullBoard)
        idle(5500)
        dialog<GameOverDialog>("GameOverDialog")!!.btnToMenu.performClick()
        idle()
        assertNotNull(view<Button>(R.id.btnStartWithTimer))

        startGame(withTimer = true)
        open(fullBoard)
        idle(5500)
        recreate()
        // The game-over dialog is made again when the activity is recreated.
        assertNotNull(dialog<GameOverDialog>("GameOverDialog"))
    }

    @Test
    fun scoreAndClockFormats() {
        startGame(withTimer = false)
        // Score 42 pads to five digits. 125 s is 2 min 5 s, shown as "02" in tvTimeH and "05" in
        // tvTimeM.
        open(emptyMap(), score = 42, time = 125)
        assertEquals("00042", text(R.id.tvScore))
        assertEquals("02", text(R.id.tvTimeH))
        assertEquals("05", text(R.id.tvTimeM))
    }
}
