/*
 * Keeps the saved game as a JSON string, the sound switch and the game mode by name in one private
 * SharedPreferences file. Each write uses apply, so a read sees the new value at once while the
 * disk write runs in the background.
 */
package ru.dalnoto.lines.domain

import android.content.Context

import org.json.JSONObject

import ru.dalnoto.lines.ui.game.GameMode

/**
 * The saved game, the sound switch and the game mode, kept in SharedPreferences.
 */
class Repository(context: Context) {

    companion object {
        const val PREFS_NAME = "lines"
        const val KEY_SAVED_GAME = "savedGame"
        const val KEY_SOUND = "sound"
        const val KEY_GAME_MODE = "gameMode"
    }

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Null when nothing was saved.
     */
    fun getSavedGame(): JSONObject? = prefs.getString(KEY_SAVED_GAME, null)?.let { JSONObject(it) }

    fun setSavedGame(game: JSONObject) {
        prefs.edit().putString(KEY_SAVED_GAME, game.toString()).apply()
    }

    fun getSoundState(): Boolean = prefs.getBoolean(KEY_SOUND, true)

    fun setSoundState(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_SOUND, enabled).apply()
    }

    /**
     * A missing name, or one for which getByName gives null, falls back to Line5.
     */
    var gameMode: GameMode
        get() = GameMode.Line5.getByName(prefs.getString(KEY_GAME_MODE, null) ?: "") ?: GameMode.Line5
        set(value) {
            prefs.edit().putString(KEY_GAME_MODE, value.name).apply()
        }
}
