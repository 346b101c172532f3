package hzy.app.baidumaplibrary

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import hzy.app.networklibrary.basbean.Area

/**
 * A dialog to mark the work areas among the districts of a city: each district with a check box, ticked when
 * it is marked (Area.mSelected); 确定 keeps the ticks on the areas and calls onConfirm.
 */
class WorkAreaTooltip(private val context: Context, private val onConfirm: () -> Unit) {
    private val dialog = Dialog(context)
    private val title = TextView(context)
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val boxes = ArrayList<Pair<Area, CheckBox>>()

    init {
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        title.setPadding(padding, padding, padding, padding)
        val sure = Button(context).apply {
            text = "确定"
            setOnClickListener {
                boxes.forEach { (area, box) -> area.mSelected = box.isChecked }
                dialog.dismiss()
                onConfirm()
            }
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(ScrollView(context).apply { addView(rows) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(sure)
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
    }

    /** Opens the dialog under the province's name. */
    fun show(provinceName: String?): WorkAreaTooltip {
        title.text = provinceName
        dialog.show()
        return this
    }

    /** Lists the districts of the city at [province][city] of OptionData. */
    fun initData(province: Int, city: Int, districts: List<Area>) {
        OptionData.getAreaList2().getOrNull(province)?.getOrNull(city)?.let { title.text = "${title.text} ${it.name}" }
        rows.removeAllViews()
        boxes.clear()
        for (area in districts) {
            val box = CheckBox(context).apply {
                text = area.name
                isChecked = area.mSelected
            }
            rows.addView(box)
            boxes.add(area to box)
        }
    }
}
