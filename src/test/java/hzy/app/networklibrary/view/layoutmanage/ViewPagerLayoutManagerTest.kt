/*
 * Checks the paging callbacks of ViewPagerLayoutManager on a vertical RecyclerView of three items,
 * each as big as the 300×500 list. Every test gets a new activity, manager and list from the field
 * initializers, and the first layout runs there, before the test body. The listener appends each
 * callback to events as a string, and the tests compare those strings in order. A page turn is a
 * scroll of one page height followed by an idle-state call made by hand.
 */
package hzy.app.networklibrary.view.layoutmanage

import android.app.Activity
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Full-page rows: the first layout reports init, a page at rest is selected, a page gone is released. */
@RunWith(RobolectricTestRunner::class)
@Config(application = hzy.app.networklibrary.base.App::class)
class ViewPagerLayoutManagerTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Shared by the listener and the tests; the paging tests clear it first because it already
     * holds "init" from construction.
     */
    private val events = ArrayList<String>()
    /**
     * The listener is attached here, before the manager reaches the list, so the first layout's
     * callback is recorded.
     */
    private val layoutManager = ViewPagerLayoutManager(activity, OrientationHelper.VERTICAL).apply {
        setAllowScrollSelect(false)
        setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                events.add("init")
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                events.add("release $isNext $position")
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                events.add("selected $position $isBottom")
            }
        })
    }
    private val recyclerView = RecyclerView(activity).apply {
        layoutManager = this@ViewPagerLayoutManagerTest.layoutManager
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // With three items page 2 is the last, which is why the second turn expects isBottom
            // true.
            override fun getItemCount() = 3
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(activity).apply {
                // MATCH_PARENT both ways makes every row 500 px tall, so a 500 px scroll moves
                // exactly one page.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        activity.setContentView(this)
        // Gives the list its size and runs its first layout while the test object is built.
        layOut(this)
    }

    private fun layOut(view: View) {
        // EXACTLY specs fix the size at 300×500 whatever the window is, so the page height the
        // tests scroll by is known.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 300, 500)
    }

    /** A drag of one page, then the list comes to rest. */
    private fun turnPage(dy: Int) {
        // Moves the content at once, with no fling or settling.
        recyclerView.scrollBy(0, dy)
        // Nothing settles on its own here, so the idle state is reported directly and the
        // manager's at-rest handling runs now.
        layoutManager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
    }

    @Test
    fun theFirstLayoutReportsInitOnce() {
        // A second measure and layout and a requested relayout must not add a second "init" to the
        // one from construction.
        layOut(recyclerView)
        recyclerView.requestLayout()
        layOut(recyclerView)
        assertEquals(listOf("init"), events)
    }

    @Test
    fun aPageAtRestIsSelected_theLastOneAsBottom() {
        events.clear()
        // 500 px is one page: the list goes from page 0 to page 1, which is not the last, so
        // isBottom is false.
        turnPage(500)
        assertEquals("selected 1 false", events.last())
        turnPage(500)
        // After 1000 px page 2 of 0..2 is at rest, the last one, so isBottom is true.
        assertEquals("selected 2 true", events.last())
    }

    @Test
    fun aPageScrolledAwayIsReleasedWithTheDirection() {
        events.clear()
        turnPage(500)
        // The release comes before the selection, and a forward turn reports isNext true for page
        // 0, the page that left.
        assertEquals(listOf("release true 0", "selected 1 false"), events)
        events.clear()
        turnPage(-500)
        // Going back 500 px releases page 1 with isNext false and selects page 0, which is not the
        // last.
        assertEquals(listOf("release false 1", "selected 0 false"), events)
    }
}
