/*
 * Checks PickerDialogUtil's city, string and time dialogs. Each test shows a dialog, presses the
 * text 确定 in the dialog shown last and reads what its listener received. area() builds nested Area
 * trees. views() flattens a view tree parent first, so confirm() can find the button and the city
 * test can read the NumberPicker columns left to right.
 */
package hzy.app.pickerview

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.base.App
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** 确定 reports the chosen options (each within its column, the later columns those of the earlier choice) or day. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PickerDialogUtilTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun area(name: String, vararg child: Area) = Area().apply {
        this.name = name
        this.child = arrayListOf(*child)
    }

    /**
     * Depth first, each group before its children, so the views come in layout order.
     */
    private fun views(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)

    private fun confirm(): List<View> {
        // The dialog a test has just shown is the latest one, and its decor view holds every view
        // in the dialog.
        val all = views((ShadowDialog.getLatestDialog() as Dialog).window!!.decorView)
        // Throws if the dialog shows no 确定 text, which fails the test.
        all.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
        return all
    }

    @Test
    fun cityPickerReportsTheChosenProvinceCityAndDistrict() {
        // 甲省 has two cities, and only the second, 甲二市, has two districts; 乙省 is there so the first
        // column has something to choose from.
        val provinces = listOf(area("甲省", area("甲一市", area("甲一区")), area("甲二市", area("甲二东区"), area("甲二西区"))),
            area("乙省", area("乙一市", area("乙一区"))))
        var chosen: List<Int>? = null
        // The city and district lists are built from provinces, so their indexes match; the start
        // choice 0, 1, 5 asks for 甲二市 and a district index beyond its two.
        PickerDialogUtil.initCityPickView(activity, 0, 1, 5, provinces, provinces.map { it.child }, provinces.map { p -> p.child.map { it.child } },
            OptionsPickerView.OnOptionsSelectListener { o1, o2, o3, last, _ -> chosen = listOf(o1, o2, o3, last) }, "选择地区", android.R.color.black).show()
        val columns = confirm().filterIsInstance<NumberPicker>()
        // Province 0 and city 1 come back as given, and the district index 5 is expected back as
        // 1, the last district of 甲二市.
        assertEquals(listOf(0, 1, 1, 1), chosen)
        // The second column holds only the cities of the chosen province, 甲省.
        assertArrayEquals(arrayOf("甲一市", "甲二市"), columns[1].displayedValues)
        // The third column holds only the districts of the chosen city, 甲二市.
        assertArrayEquals(arrayOf("甲二东区", "甲二西区"), columns[2].displayedValues)
    }

    @Test
    fun stringPickerReportsTheChosenRow() {
        var chosen = -1
        // Row 1 (女) is the start choice, and confirming without a change reports 1.
        PickerDialogUtil.initStringPickerView(activity, 1, listOf("男", "女"),
            OptionsPickerView.OnOptionsSelectListener { o1, _, _, _, _ -> chosen = o1 }, "选择性别", android.R.color.black).show()
        confirm()
        assertEquals(1, chosen)
    }

    @Test
    fun timePickerReportsTheChosenDayWithinTheRange() {
        // Locale.US keeps the parse and the format of yyyy-MM-dd independent of the default
        // locale.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        fun day(text: String) = Calendar.getInstance().apply { time = format.parse(text)!! }
        val picked = ArrayList<String>()
        val listener = object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                picked.add(format.format(date!!))
            }
        }
        // The arguments are the chosen day, then the first and last day of the range; a leap day
        // inside the range is expected back unchanged.
        PickerDialogUtil.initTimePickView(activity, listener, day("2000-02-29"), day("1900-01-01"), day("2008-06-15"), "选择生日").show()
        confirm()
        // A chosen day after the range's end, 2010-01-01, is expected to come back as the last
        // day, 2008-06-15.
        PickerDialogUtil.initTimePickView(activity, listener, day("2010-01-01"), day("1900-01-01"), day("2008-06-15"), "选择生日").show()
        confirm()
        assertEquals(listOf("2000-02-29", "2008-06-15"), picked)
    }
}
