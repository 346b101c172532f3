/*
 * Keeps the three columns consistent from left to right. Changing the year rebuilds the months and
 * then the days, and changing the month rebuilds only the days. Each rebuild reads the values of
 * the columns to its left, so setDate must give a column its value before the next column is
 * filled. Only the first and last year, and the first and last month within them, are cut short by
 * start and end; every other month runs from 1月 to 12月, with all of its days.
 */
package hzy.app.pickerview.wheelview

import android.content.Context
import android.view.View
import java.util.Calendar
import java.util.Date

/**
 * Picks a day between a first and a last one, in year, month and day columns. 确定 gives the listener that
 * day (at midnight).
 */
class TimePickerView(context: Context, title: String, colorRes: Int, private val listener: OnTimeSelectListener,
                     private val start: Calendar, private val end: Calendar) : BasePickerView(context, title, colorRes) {

    interface OnTimeSelectListener {
        fun onTimeSelect(date: Date?, v: View?)
    }

    private val year = addColumn()
    private val month = addColumn()
    private val day = addColumn()

    init {
        setRange(year, start.get(Calendar.YEAR), end.get(Calendar.YEAR)) { "${it}年" }
        year.setOnValueChangedListener { _, _, _ -> fillMonthsAndDays() }
        month.setOnValueChangedListener { _, _, _ -> fillDays() }
        // Until setDate is called again, the picker shows the last allowed day.
        setDate(end)
    }

    /** Chooses this day, or the nearest one in range. */
    fun setDate(date: Calendar) {
        // Compares full Calendar instants, so a date outside the range is replaced by start or end
        // itself, along with that day's year, month and day.
        val chosen = when {
            date.before(start) -> start
            date.after(end) -> end
            else -> date
        }
        year.value = chosen.get(Calendar.YEAR)
        fillMonthsAndDays()
        // Holds the 0-based Calendar month, and the labels add 1, so March is 2, shown as "3月".
        month.value = chosen.get(Calendar.MONTH)
        fillDays()
        day.value = chosen.get(Calendar.DAY_OF_MONTH)
    }

    private fun fillMonthsAndDays() {
        // In start's year the months begin at start's month; in end's year they stop at end's
        // month. When start and end fall in the same year, both limits apply.
        val first = if (year.value == start.get(Calendar.YEAR)) start.get(Calendar.MONTH) else 0
        val last = if (year.value == end.get(Calendar.YEAR)) end.get(Calendar.MONTH) else 11
        setRange(month, first, last) { "${it + 1}月" }
        fillDays()
    }

    private fun fillDays() {
        val inStartMonth = year.value == start.get(Calendar.YEAR) && month.value == start.get(Calendar.MONTH)
        val inEndMonth = year.value == end.get(Calendar.YEAR) && month.value == end.get(Calendar.MONTH)
        // clear() resets the calendar so that only the chosen year and month count; a February in
        // a leap year gives a length of 29.
        val length = Calendar.getInstance().apply { clear(); set(year.value, month.value, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
        setRange(day, if (inStartMonth) start.get(Calendar.DAY_OF_MONTH) else 1,
            if (inEndMonth) end.get(Calendar.DAY_OF_MONTH) else length) { "${it}日" }
    }

    override fun onConfirm(v: View) {
        // month.value is already 0-based, so it goes straight into Calendar.set with no offset.
        val date = Calendar.getInstance().apply { clear(); set(year.value, month.value, day.value) }
        listener.onTimeSelect(date.time, v)
    }
}
