package hzy.app.networklibrary.util

import java.util.Calendar

/**
 * Dates of the calendar.
 */
object DateUtil {

    /** The days of this week, Monday to Sunday, as "yyyy-MM-dd" (the form of toYearMonthDayVip). */
    fun findDatesStr(): List<String> {
        val day = Calendar.getInstance()
        day.firstDayOfWeek = Calendar.MONDAY
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        return (0 until 7).map {
            val text = toYearMonthDayVip(day.timeInMillis)
            day.add(Calendar.DAY_OF_MONTH, 1)
            text
        }
    }
}
