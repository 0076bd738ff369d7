package ru.dalnoto.lines.domain

import android.graphics.Point

import ru.dalnoto.lines.ui.game.Ball
import ru.dalnoto.lines.ui.game.Board
import ru.dalnoto.lines.ui.game.Cell
import ru.dalnoto.lines.ui.game.GameMode

/**
 * Класс для проверки выстроившихся шаров
 */

class Checker(val board: Board, val mode: GameMode) {

    companion object {
        const val LINE_BALLS_COUNT = 5
    }

    /**
     * Each entry lists the three neighbour offsets that, with the ball's cell, form one 2x2 block.
     */
    var squares = arrayOf(
            arrayOf(intArrayOf(0, 1), intArrayOf(1, 1), intArrayOf(1, 0)),
            arrayOf(intArrayOf(1, 0), intArrayOf(1, -1), intArrayOf(0, -1)),
            arrayOf(intArrayOf(0, -1), intArrayOf(-1, -1), intArrayOf(-1, 0)),
            arrayOf(intArrayOf(-1, 0), intArrayOf(-1, 1), intArrayOf(0, 1))
    )

    /**
     * Opposite directions sit next to each other, so each even/odd pair scans one full line
     * through the ball.
     */
    var directions = arrayOf(
            intArrayOf(1, 0),
            intArrayOf(-1, 0),
            intArrayOf(0, 1),
            intArrayOf(0, -1),
            intArrayOf(1, 1),
            intArrayOf(-1, -1),
            intArrayOf(-1, 1),
            intArrayOf(1, -1)
    )

    /**
     * проверка цепочки шаров в зависимости от режима
     */

    fun checkBall(ball: Ball, useNextBalls: Boolean = false): Int {

        val complexList = ArrayList<Cell>()

        if (mode == GameMode.Block) {
            complexList.addAll(checkSquares(ball, useNextBalls))
        } else {
            complexList.addAll(checkLine(ball, minBallsCount = mode.ballsCount, useNextBalls = useNextBalls))
        }

        // Cells leave the board only when their hide animation finishes; the returned count is
        // taken before that. A cell that a line found before has already taken is not counted or
        // hidden again.
        complexList.removeAll { it.content?.deleted == true }
        complexList.forEach { item ->

            item.content?.deleted = true
            item.content?.aniHideBall {
                board.deleteBall(item.num)
            }
        }

        return complexList.size
    }


    /**
     * Проверка на выстроившиеся линии
     */
    fun checkLine(ball: Ball, minBallsCount: Int = LINE_BALLS_COUNT, useNextBalls: Boolean = false): ArrayList<Cell> {

        val checked = ArrayList<Cell>()
        val cell = board.getCell(ball.cellNum)

        // Противоположные направления идут парами и собираются в одну часть
        val part = ArrayList<Cell>()
        var partCount = 0

        for (dir in directions) {

            var nextCell = true

            val point = cell!!.xy

            // Part is cleared only before the first direction of a pair, so the second direction
            // adds to the same line.
            if (partCount % 2 == 0) {
                part.clear()
            }

            while (nextCell) {
                point.x = point.x + dir[0]
                point.y = point.y + dir[1]

                val ballCell = board.getCell(point)
                val toContent = ballCell?.content

                // Scanning stops at the board edge, an empty cell, another colour, or a next-ball
                // preview unless useNextBalls is set.
                if (ballCell != null && toContent != null && toContent.colorNum == ball.colorNum && ((useNextBalls) || (!toContent.isNextBall))) {
                    part.add(ballCell)
                } else {
                    nextCell = false
                }
            }

            // The ball itself is not in part, so a line of five needs four matching neighbours
            // here. The line is taken once, after the second direction of its pair.
            if (partCount % 2 == 1 && part.count() >= minBallsCount - 1 ) {
                checked.addAll(part)
            }

            partCount++
        }

        // The ball's own cell is added only when next balls are excluded.
        if (checked.isNotEmpty() && !useNextBalls) {
            checked.add(board.getCell(ball.cellNum)!!)
        }

        return checked
    }


    /**
     * Проверка на собранные квадраты
     */
    fun checkSquares(ball: Ball, useNextBalls: Boolean = false): ArrayList<Cell> {

        val finalCheck = ArrayList<Cell>()
        val cell = board.getCell(ball.cellNum)

        for (square in squares) {

            val checked = ArrayList<Cell>()

            for (item in square) {

                val point = cell!!.xy
                point.x = point.x + item[0]
                point.y = point.y + item[1]

                val bCell = board.getCell(point)

                bCell?.let { newCell: Cell ->
                    val toContent = newCell.content
                    toContent?.let {

                        if (it.colorNum == ball.colorNum && (useNextBalls || !it.isNextBall)) {
                            checked.add(newCell)
                        }
                    }
                }
            }

            // A block counts only when all three neighbours match. Cells that an overlapping
            // block has already taken are not added again.
            if (checked.size > 2) {
                finalCheck.addAll(checked.filter { it !in finalCheck })
            }
        }

        if (finalCheck.isNotEmpty() && !useNextBalls) {
            finalCheck.add(board.getCell(ball.cellNum)!!)
        }

        return finalCheck
    }
}
