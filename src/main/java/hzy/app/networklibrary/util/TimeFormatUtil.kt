@file:JvmName("TimeFormatUtil")

package hzy.app.networklibrary.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/*
 * The texts the screens show for a time in milliseconds. Each is also callable as time.toX().
 */

private fun format(pattern: String, time: Long): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

private fun dayStart(time: Long): Long = Calendar.getInstance().apply {
    timeInMillis = time
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis

private const val MINUTE = 60 * 1000L
private const val HOUR = 60 * MINUTE

/**
 * How long ago the time was, as lists and chats show it: under a minute "刚刚", under an hour
 * "n分钟前", under a day "n小时前" (today), yesterday "昨天 HH:mm", earlier this year "MM-dd HH:mm",
 * other years "yyyy-MM-dd HH:mm". A time ahead of the clock counts as just now.
 */
fun toSumTime2(time: Long): String {
    val now = System.currentTimeMillis()
    val ago = now - time
    return when {
        ago < MINUTE -> "刚刚"
        ago < HOUR -> "${ago / MINUTE}分钟前"
        time >= dayStart(now) -> "${ago / HOUR}小时前"
        time >= dayStart(now) - 24 * HOUR -> "昨天 " + format("HH:mm", time)
        toYearWx(time) == toYearWx(now) -> format("MM-dd HH:mm", time)
        else -> format("yyyy-MM-dd HH:mm", time)
    }
}

@JvmName("toSumTime2Ext")
fun Long.toSumTime2(): String = toSumTime2(this)

/** The full date and time, "yyyy-MM-dd HH:mm", as the red packet lists show it. */
fun Long.toSumTime3(): String = format("yyyy-MM-dd HH:mm", this)

/** The date, "yyyy-MM-dd": two times are on one day exactly when these are equal. */
fun toYearMonthDayVip(time: Long): String = format("yyyy-MM-dd", time)

@JvmName("toYearMonthDayVipExt")
fun Long.toYearMonthDayVip(): String = toYearMonthDayVip(this)

/** The date and time of a wallet or collection entry, "yyyy-MM-dd HH:mm". */
fun toYearMonthDayQianbao(time: Long): String = format("yyyy-MM-dd HH:mm", time)

/** The year and month a photo wall groups by, "yyyy年MM月". */
fun Long.toYearMonthPyq(): String = format("yyyy年MM月", this)

/** The year heading of a timeline, "yyyy年". */
fun toYearWx(time: Long): String = format("yyyy年", time)

@JvmName("toYearWxExt")
fun Long.toYearWx(): String = toYearWx(this)

/** The month of a timeline entry, "n月". */
fun toMonthPyq(time: Long): String = format("M月", time)

@JvmName("toMonthPyqExt")
fun Long.toMonthPyq(): String = toMonthPyq(this)

/** The day of the month of a timeline entry, two digits ("05"). */
fun toDayPyq(time: Long): String = format("dd", time)
