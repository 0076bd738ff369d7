package ru.dalnoto.lines.util

object UiUtils {

    /**
     * Seconds as "H:MM:SS", e.g. 3725 gives "1:02:05".
     */
    fun convertSecondsToHMmSs(seconds: Long): String =
        String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
