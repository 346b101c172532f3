/*
 * Checks that XTabLayout, bound to a ViewPager of three pages, keeps one tab selected, follows the
 * pager and reports each change to its listener. Every test builds a new activity with the tab row
 * above the pager and binds the two in init. The listener is set only after setupWithViewPager,
 * and the tests expect no event from the binding itself, so events starts empty. Tabs are driven
 * through getmView(), the view a tap lands on, and the tests read the selected state of that same
 * view.
 */
package hzy.app.networklibrary.view.xtablayout

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** One tab is selected at a time, in step with the pager; the listener hears each change. */
@RunWith(RobolectricTestRunner::class)
@Config(application = hzy.app.networklibrary.base.App::class)
class XTabLayoutTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val viewPager = ViewPager(activity).apply {
        id = View.generateViewId()
        adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun getPageTitle(position: Int) = "page$position"
            // Each page is a bare View that also serves as its own key, so identity is the right
            // test here.
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                View(activity).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
    }
    private val tabLayout = XTabLayout(activity)
    private val events = ArrayList<String>()

    init {
        // Both views go into one LinearLayout so that they are attached to the activity's window.
        activity.setContentView(LinearLayout(activity).apply {
            addView(tabLayout)
            addView(viewPager)
        })
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab) {
                events.add("selected${tab.position}")
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
                events.add("unselected${tab.position}")
            }

            override fun onTabReselected(tab: XTabLayout.Tab) {
                events.add("reselected${tab.position}")
            }
        })
    }

    @Test
    fun tappingAnotherTabUnselectsTheOldOneAndShowsItsPage() {
        // Tab 0 starts selected: clicking tab 2 unselects 0 before it selects 2, and the pager
        // moves to page 2.
        tabLayout.getTabAt(2)!!.getmView().performClick()
        assertEquals(listOf("unselected0", "selected2"), events)
        assertEquals(2, viewPager.currentItem)
        // Selection shows on the tab's own view: only the clicked tab's view is selected.
        assertTrue(tabLayout.getTabAt(2)!!.getmView().isSelected)
        assertFalse(tabLayout.getTabAt(0)!!.getmView().isSelected)
    }

    @Test
    fun tappingTheSelectedTabIsAReselect() {
        // Clicking the tab that is already selected gives only a reselect, with no unselect and no
        // select.
        tabLayout.getTabAt(0)!!.getmView().performClick()
        assertEquals(listOf("reselected0"), events)
    }

    @Test
    fun turningThePageSelectsItsTab() {
        // Here the pager moves first and the tabs follow, with the same pair of events a click
        // gives.
        viewPager.currentItem = 1
        assertEquals(listOf("unselected0", "selected1"), events)
    }

    @Test
    fun aCustomViewTakesItsTabsSelectedState() {
        val custom = View(activity)
        // Tab 1 is not selected when it gets its custom view, so the custom view starts
        // unselected.
        tabLayout.getTabAt(1)!!.customView = custom
        assertFalse(custom.isSelected)
        // Selecting tab 1 must also select the custom view it now shows.
        tabLayout.getTabAt(1)!!.getmView().performClick()
        assertTrue(custom.isSelected)
    }
}
