/*
 * Finds a shortest route between two board cells with A*. An open list ordered by estimated total
 * length is expanded one node at a time, and GetNeighbours creates unit-cost successors on empty
 * side-adjacent cells. When the goal comes off the list, GetPathForNode follows the cameFrom links
 * back to the start, and every cell on the route is marked with pathColor and returned in full and
 * corner-only forms.
 */
package ru.dalnoto.lines.domain.algorithms

import android.graphics.Point
import kotlin.math.abs

import ru.dalnoto.lines.ui.game.Board
import ru.dalnoto.lines.ui.game.Cell

class AStarAlgorithm(
    board: Board,
    pathColor: Int
) : PathAlgorithm(board, pathColor) {

    override fun findPath(start: Cell, goal: Cell): Path? {
        return FindPath(start.xy, goal.xy)
    }

    fun FindPath(start: Point, goal: Point): Path? {
        var path: Path? = null

        val closedNodes = ArrayList<PathNode>()
        val openNodes = ArrayList<PathNode>()
        openNodes.add(
            PathNode(
                position = start,
                pathLengthFromStart = 0,
                cameFrom = null,
                heuristicEstimatePathLength = GetHeuristicPathLength(start, goal)
            )
        )

        while (openNodes.isNotEmpty()) {
            // Sorting on each pass puts the lowest cost-so-far plus estimate first, and sortBy is
            // stable, so ties keep insertion order. With unit steps the estimate never
            // overestimates, so the first goal taken is on a shortest route.
            if (openNodes.size > 1) openNodes.sortBy { it.estimateFullPathLength }
            val currentNode = openNodes.first()
            if (currentNode.position == goal) {
                val fullPathPoints = GetPathForNode(currentNode)
                val fullPathNodes = ArrayList<Cell>()
                fullPathPoints.forEach {
                    val c = board.getCell(it.x, it.y)!!
                    fullPathNodes.add(c)
                    c.mark(pathColor)
                }
                path = Path(fullPathNodes, optimizePath(fullPathNodes))
                break
            }

            openNodes.remove(currentNode)
            closedNodes.add(currentNode)
            val neighbours = GetNeighbours(currentNode, goal, board)
            for (neighbourNode in neighbours) {
                // An expanded position is skipped, and an open one is only updated when this route
                // reaches it in fewer steps, so each position keeps one open node.
                if (closedNodes.count{ it.position == neighbourNode.position } == 0) {
                    val openNode =
                        openNodes.filter { it.position == neighbourNode.position }.firstOrNull()
                    if (openNode == null) {
                        openNodes.add(neighbourNode)
                    } else {
                        if (openNode.pathLengthFromStart > neighbourNode.pathLengthFromStart) {
                            openNode.cameFrom = currentNode
                            openNode.pathLengthFromStart = neighbourNode.pathLengthFromStart
                            // The heuristic depends only on position, so copying the total keeps
                            // it equal to the new cost plus the same estimate.
                            openNode.estimateFullPathLength = neighbourNode.estimateFullPathLength
                        }
                    }
                }
            }
        }
        // Stays null when the open list runs dry, for example when the goal is occupied or
        // enclosed by occupied cells.
        return path
    }

    /**
     * The start may hold a piece, but every other cell on the route, the goal included, must be
     * empty.
     */
    fun GetNeighbours(pathNode: PathNode, goal: Point, field: Board): ArrayList<PathNode> {
        val result: ArrayList<PathNode> = ArrayList<PathNode>()

        // Соседними точками являются соседние по стороне клетки.
        val cell = field.getCell(pathNode.position.x, pathNode.position.y)

        for (dir in directions) {
            if (cell != null) {
                // Each direction pair holds the y offset first and the x offset second.
                val x = cell.xy.x + dir[1]
                val y = cell.xy.y + dir[0]
                val neighborCell = board.getCell(x, y)
                if (neighborCell == null || !neighborCell.isEmpty()) {
                    continue
                }

                val neighbourPoint = Point(x, y)

                result.add(
                    PathNode(
                        position = neighbourPoint,
                        pathLengthFromStart =
                        pathNode.pathLengthFromStart + GetDistanceBetweenNeighbours(),
                        cameFrom = pathNode,
                        heuristicEstimatePathLength =
                        GetHeuristicPathLength(neighbourPoint, goal)
                    )
                )
            }
        }

        return result
    }

    private fun GetDistanceBetweenNeighbours(): Int {
        return 1
    }

    /*
    Оценка длины пути от узла до конечного.
    */
    fun GetHeuristicPathLength(from: Point, to: Point): Int {
        // Manhattan distance: from (0,0) to (2,1) it gives 2 + 1 = 3.
        return abs(from.x - to.x) + abs(from.y - to.y)
    }

    /*
        Восстановление пути из маршрутной карты.
        */
    fun GetPathForNode(pathNode: PathNode): List<Point> {
        val result: MutableList<Point> = ArrayList()

        var currentNode: PathNode? = pathNode

        while (currentNode != null) {
            result.add(currentNode.position)
            currentNode = currentNode.cameFrom
        }

        // The links run from goal to start, so goal←B←start becomes [start, B, goal].
        result.reverse()
        return result
    }
}
