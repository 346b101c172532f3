package hzy.app.networklibrary.util

/**
 * Durations as the players and lists show them.
 */
object FormatTimeUtil {

    /** seconds as "mm:ss" ("01:05" for 65); an hour or more as "h:mm:ss". */
    fun formatTimeMinuteAndSecond(seconds: Int): String {
        val s = Math.max(seconds, 0)
        return if (s >= 3600) String.format("%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
        else String.format("%02d:%02d", s / 60, s % 60)
    }

    /** Whole hours in ms milliseconds. */
    fun getHoursByMs(ms: Long): Long = ms / (60 * 60 * 1000L)
}
