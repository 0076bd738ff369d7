/*
 * Finds a shortest route by wave numbering. The start is numbered 1, and each wave numbers the
 * empty, unnumbered side neighbours of the previous wave one higher. This repeats until the goal
 * is numbered or no new cell appears. The stop flag carries success through the recursion and is
 * reset before each search.
 */
package ru.dalnoto.lines.domain.algorithms

import ru.dalnoto.lines.ui.game.Board
import ru.dalnoto.lines.ui.game.Cell

class WaveAlgorithm(board: Board, pathColor: Int) : PathAlgorithm(board, pathColor) {
    var stop = false

    fun clearBoardPath() {
        stop = false
        board.cells.forEach { it.path = 0 }
    }

    fun getNeighbors(cell: Cell, prevPath: Int = 0): ArrayList<Cell> {
        val result = ArrayList<Cell>()
        for (dir in directions) {
            val x = cell.xy.x + dir[1]
            val y = cell.xy.y + dir[0]
            val neighborCell = board.getCell(x, y)
            // A cell is numbered as soon as it is found, so later cells in the same wave cannot
            // add it again.
            if (neighborCell == null || !neighborCell.isEmpty() || neighborCell.path != 0) {
                continue
            }
            neighborCell.path = prevPath
            result.add(neighborCell)
        }
        return result
    }

    fun backtraceFromGoal(fromCell: Cell, toCell: Cell): ArrayList<Cell> {
        val path = ArrayList<Cell>()
        path.add(toCell)

        var cell = toCell
        while (cell != fromCell) {
            for (dir in directions) {
                val x = cell.xy.x + dir[1]
                val y = cell.xy.y + dir[0]
                val neighborCell = board.getCell(x, y)
                // Only the start is exempt from the empty check; a neighbour fits when its number
                // is one below the current cell's.
                if (neighborCell == null
                    || (!neighborCell.isEmpty() and (neighborCell != fromCell))
                    || (neighborCell.path + 1 != cell.path)
                ) continue
                path.add(neighborCell)
                // Only cells stepped onto are marked, so the start is marked and the goal is not.
                neighborCell.mark(pathColor)
                cell = neighborCell
            }
        }
        path.reverse()
        return path
    }

    override fun findPath(fromCell: Cell, toCell: Cell): Path? {
        var result: Path? = null

        clearBoardPath()
        // For example, the start is 1, its free neighbours are 2 and theirs are 3; a goal numbered
        // 4 gives a four-cell raw path.
        fromCell.path = 1
        if (startWave(fromCell, toCell, 2)) {
            val raw = backtraceFromGoal(fromCell, toCell)
            result = Path(raw, optimizePath(raw))
        }
        return result
    }

    fun startWave(cell: Cell, toCell: Cell, prevPath: Int): Boolean {
        // Returns true once the wave has reached the goal.
        if (stop or (cell == toCell)) {
            stop = true
            return stop
        }

        // The whole wave is numbered before the next one starts, so each number is the shortest
        // distance from the start plus one.
        val wave = board.cells.filter { it.path == prevPath - 1 }.flatMap { getNeighbors(it, prevPath) }
        if (wave.isNotEmpty()) {
            // The cell passed on only tells the next call whether the goal was reached. An empty
            // wave leaves stop false.
            startWave(if (toCell in wave) toCell else wave.first(), toCell, prevPath + 1)
        }
        return stop
    }
}
