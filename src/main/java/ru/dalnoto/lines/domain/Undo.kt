package ru.dalnoto.lines.domain

import android.widget.Button

import ru.dalnoto.lines.ui.game.Ball
import ru.dalnoto.lines.ui.game.Cell

class Undo(val game: Game) {

    var ball: Ball? = null
    var ballsCells = ArrayList<Cell>()
    var isPlanned = false
    var ballPrevPosition = -1
    var button: Button? = null

    fun setBallData(ball: Ball?, startPosition: Int) {
        this.ball = ball
        ballPrevPosition = startPosition
        // A new move has spawned nothing yet, so the cells of an earlier spawn are not its to undo.
        ballsCells.clear()
        enableButton(true)
    }

    fun setNextBallsData(cells: ArrayList<Cell>) {
        // Copies the cells so the saved set does not follow later changes to the caller's list.
        ballsCells.clear()

        for (cell in cells) {
            ballsCells.add(cell)
        }
    }

    fun clear() {
        ball = null
        isPlanned = false
        ballsCells.clear()
        enableButton(false)
    }

    private fun undoNextBalls() {

        if (ballsCells.size > 0) {

            try {
                // Current previews leave the board and its list of balls before the saved cells
                // become the free cells again.
                game.freeCells.forEach {
                    game.board?.deleteBall(it.num)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            game.newColors.clear()
            game.freeCells.clear()

            ballsCells.forEach {
                // Throws if a saved cell has lost its content.
                game.newColors.add(it.content!!.colorNum)
                game.freeCells.add(it)
                it.content?.aniNextBall(1f)
            }

            game.board?.nextToolbar?.changeBalls(game.newColors)
            ballsCells.clear()
        }
    }


    /**
     * Отменяет предыдущий ход
     */

    fun doUndo(): Boolean {

        // Throws if the game has no board.
        if (!game.board!!.isMoving) {

            isPlanned = false

            ball?.let {

                // The previews that came after the move go before the ball is back, as one may
                // stand on the cell it left; the earlier previews come back.
                undoNextBalls()

                // Убрать выделение шара
                it.stopAnimation()
                it.minimize()

                // Убрать из целевой клетки
                game.board?.getCell(it.cellNum)?.content = null

                // Вернуть в исходную клетку
                game.board?.setBall(ballPrevPosition, it)

                // Запустить анимацию появления шара
                it.aniNormalBall()

                // clear() resets state and disables the button.
                clear()

                // Сбросить таймер
                game.next_timer = 0L

            }

        } else {

            // During movement the undo is only flagged as planned and false is returned; otherwise
            // true, even with nothing to undo.
            isPlanned = true
        }

        return !isPlanned
    }


    fun enableButton(state: Boolean) {
        button?.isEnabled = state
    }
}
