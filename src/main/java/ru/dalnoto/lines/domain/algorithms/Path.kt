/*
 * Holds a found route as every step plus the corner-only version.
 */
package ru.dalnoto.lines.domain.algorithms

import ru.dalnoto.lines.ui.game.Cell

data class Path(
    val raw: ArrayList<Cell> = ArrayList(),
    val optimized: ArrayList<Cell> = ArrayList()
)
