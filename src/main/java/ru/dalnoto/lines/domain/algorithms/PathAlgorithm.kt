/*
 * Shared base for board route finders. Subclasses use directions and call optimizePath to cut a
 * found route down to its start, corners and end; findPath here returns null.
 */
package ru.dalnoto.lines.domain.algorithms

import ru.dalnoto.lines.ui.game.Board
import ru.dalnoto.lines.ui.game.Cell

open class PathAlgorithm(val board: Board, val pathColor: Int) {
    var directions = arrayOf(
        intArrayOf(1, 0),
        intArrayOf(0, 1),
        intArrayOf(-1, 0),
        intArrayOf(0, -1)
    )

    fun calcDirectionVector(cell1: Cell, cell2: Cell): Int {
        // Where x and y differ by at most one, each step direction gets its own value, such as 10,
        // -10, 1 or -1.
        return 10 * (cell1.x - cell2.x) + (cell1.y - cell2.y)
    }

    fun optimizePath(path: ArrayList<Cell>): ArrayList<Cell> {
        val pathLen = path.size
        var result = path
        if (pathLen > 2) {
            var _path = arrayListOf(path[0])
            var direction = calcDirectionVector(path[0], path[1])
            // Keeps path[i - 1] when the step into it differs from the step out:
            // (0,0),(1,0),(2,0),(2,1) becomes (0,0),(2,0),(2,1).
            for (i in 2..pathLen - 1) {
                val nextDirection = calcDirectionVector(path[i - 1], path[i])
                if (direction != nextDirection) _path.add(path[i - 1])
                direction = nextDirection
            }
            _path.add(path[path.size - 1])
            result = _path
        }
        return result
    }

    open fun findPath(start: Cell, goal: Cell): Path? {
        return null
    }

}
