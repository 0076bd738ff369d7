/*
 * Groups one interval value with the raw resource IDs of the sound effects played for game events.
 */
package ru.dalnoto.lines

object Constants {
    val REMOTE_CONFIG_UPDATE_INTERVAL: Long = 3600L
    val SND_BUTTON_CLICK: Int = R.raw.sfx_sound
    val SND_CELL_CLICK: Int = R.raw.cell_click
    val SND_GAME_OVER: Int = R.raw.sfx_game_over
    val SND_BALL_MOVE: Int = R.raw.sfx_spinner
    var SND_SHOW_NEXT_BALL: Int = R.raw.show_hint
}
