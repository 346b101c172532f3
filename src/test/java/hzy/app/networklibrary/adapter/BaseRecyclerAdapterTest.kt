package hzy.app.networklibrary.adapter

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The adapter shows the caller's own list, binds each row by its place in it and reports taps. */
@RunWith(RobolectricTestRunner::class)
@Config(application = hzy.app.networklibrary.base.App::class)
class BaseRecyclerAdapterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val list = arrayListOf("a", "b", "c")
    private val bound = ArrayList<Int>()
    private val adapter = object : BaseRecyclerAdapter<String>(android.R.layout.simple_list_item_1, list) {
        override fun initView(holder: BaseViewHolder, position: Int) {
            bound.add(position)
        }
    }
    private val recyclerView = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        adapter = this@BaseRecyclerAdapterTest.adapter
        activity.setContentView(this)
        measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        layout(0, 0, 320, 480)
    }

    @Test
    fun countFollowsTheCallersList() {
        assertEquals(3, adapter.itemCount)
        list.add("d")
        assertEquals(4, adapter.itemCount)
        list.clear()
        assertEquals(0, adapter.itemCount)
    }

    @Test
    fun rowsAreBoundByTheirPlaceInTheList() {
        assertEquals(listOf(0, 1, 2), bound.sorted())
        assertTrue(recyclerView.findViewHolderForAdapterPosition(1) is BaseRecyclerAdapter.BaseViewHolder)
    }

    @Test
    fun tapReportsThePosition_longPressOnlyWhenTurnedOn() {
        val taps = ArrayList<Int>()
        val longPresses = ArrayList<Int>()
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                taps.add(position)
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                longPresses.add(position)
            }
        })
        adapter.notifyDataSetChanged()
        relayout()
        row(2).performClick()
        assertEquals(listOf(2), taps)
        row(1).performLongClick()
        assertTrue(longPresses.isEmpty())

        adapter.setIsLongClick(true)
        adapter.notifyDataSetChanged()
        relayout()
        row(1).performLongClick()
        assertEquals(listOf(1), longPresses)
    }

    private fun row(position: Int) = recyclerView.findViewHolderForAdapterPosition(position)!!.itemView

    private fun relayout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 320, 480)
    }
}
