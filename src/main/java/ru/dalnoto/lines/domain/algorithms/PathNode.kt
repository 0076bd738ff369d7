package ru.dalnoto.lines.domain.algorithms

import android.graphics.Point

class PathNode(
    var position: Point,
    var pathLengthFromStart: Int = 0,
    var cameFrom: PathNode?,
    var heuristicEstimatePathLength: Int = 0
) {
    /**
     * This is set when the node is created, from the two values passed in, and again when a shorter
     * route reaches the node.
     */
    var estimateFullPathLength = pathLengthFromStart + heuristicEstimatePathLength
}
