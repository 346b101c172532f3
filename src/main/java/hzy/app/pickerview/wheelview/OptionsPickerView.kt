package hzy.app.pickerview.wheelview

import android.content.Context
import android.view.View
import android.widget.NumberPicker

/**
 * Picks one, two or three linked options: each column lists the options under the one chosen to its
 * left (cities of the province, districts of the city). 确定 gives the listener the index chosen in each
 * column (0 for a column not shown) and, last, the index in the rightmost column.
 */
class OptionsPickerView(context: Context, title: String, colorRes: Int, private val listener: OnOptionsSelectListener) :
    BasePickerView(context, title, colorRes) {

    fun interface OnOptionsSelectListener {
        fun onOptionsSelect(options1: Int, options2: Int, options3: Int, optionsLast: Int, v: View?)
    }

    private var items1: List<String> = emptyList()
    private var items2: List<List<String>>? = null
    private var items3: List<List<List<String>>>? = null
    private val pickers = ArrayList<NumberPicker>()

    /** The options of the first column, and for each of them those of the second, and so on. */
    fun setPicker(items1: List<String>, items2: List<List<String>>? = null, items3: List<List<List<String>>>? = null) {
        this.items1 = items1
        this.items2 = items2
        this.items3 = if (items2 == null) null else items3
        val count = 1 + (if (items2 != null) 1 else 0) + (if (this.items3 != null) 1 else 0)
        while (pickers.size < count) {
            val column = pickers.size
            val picker = addColumn()
            picker.setOnValueChangedListener { _, _, _ -> fillFrom(column + 1) }
            pickers.add(picker)
        }
        setSelectOptions(0, 0, 0)
    }

    /** Chooses these indexes, each kept within the options of its column. */
    fun setSelectOptions(option1: Int, option2: Int = 0, option3: Int = 0) {
        val options = intArrayOf(option1, option2, option3)
        for (column in pickers.indices) {
            fill(column)
            val picker = pickers[column]
            picker.value = options[column].coerceIn(picker.minValue, picker.maxValue)
        }
    }

    private fun fillFrom(column: Int) {
        for (c in column until pickers.size) {
            fill(c)
        }
    }

    /** Lists in a column the options under the ones chosen to its left. */
    private fun fill(column: Int) {
        val labels = when (column) {
            0 -> items1
            1 -> items2?.getOrNull(pickers[0].value)
            else -> items3?.getOrNull(pickers[0].value)?.getOrNull(pickers[1].value)
        }.orEmpty().ifEmpty { listOf("") }
        setRange(pickers[column], 0, labels.size - 1) { labels[it] }
    }

    override fun onConfirm(v: View) {
        val options = pickers.map { it.value }
        listener.onOptionsSelect(options[0], options.getOrElse(1) { 0 }, options.getOrElse(2) { 0 }, options.last(), v)
    }
}
