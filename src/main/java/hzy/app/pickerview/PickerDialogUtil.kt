package hzy.app.pickerview

import android.content.Context
import hzy.app.networklibrary.basbean.Area
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView
import java.util.Calendar

/**
 * Builds the app's picker dialogs: one list of strings, provinces with their cities (and districts), and
 * a date. Each opens on the given choice; the caller shows it.
 */
object PickerDialogUtil {

    fun initStringPickerView(context: Context, option: Int, list: List<String>, listener: OptionsPickerView.OnOptionsSelectListener,
                             title: String, colorRes: Int): OptionsPickerView {
        return OptionsPickerView(context, title, colorRes, listener).apply {
            setPicker(list)
            setSelectOptions(option)
        }
    }

    /** Provinces, the cities of each, and when list3 is given the districts of each city. */
    fun initCityPickView(context: Context, option1: Int, option2: Int, option3: Int, list1: List<Area>, list2: List<List<Area>>,
                         list3: List<List<List<Area>>>?, listener: OptionsPickerView.OnOptionsSelectListener,
                         title: String, colorRes: Int): OptionsPickerView {
        return OptionsPickerView(context, title, colorRes, listener).apply {
            setPicker(list1.map { it.name.orEmpty() }, list2.map { cities -> cities.map { it.name.orEmpty() } },
                list3?.map { cities -> cities.map { districts -> districts.map { it.name.orEmpty() } } })
            setSelectOptions(option1, option2, option3)
        }
    }

    /** A day from start to end, opening on selected. */
    fun initTimePickView(context: Context, listener: TimePickerView.OnTimeSelectListener, selected: Calendar, start: Calendar,
                         end: Calendar, title: String): TimePickerView {
        return TimePickerView(context, title, android.R.color.black, listener, start, end).apply { setDate(selected) }
    }
}
