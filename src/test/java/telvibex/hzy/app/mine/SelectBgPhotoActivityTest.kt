/*
 * Reaches the background choice from the main screen's third tab. Tapping the cover opens an
 * option sheet, and the sheet's second option starts the picker. Picking the first of the server's
 * four pictures closes the picker and sets that picture's path as backPhoto on the server's user
 * record.
 */
package telvibex.hzy.app.mine

import android.support.v7.widget.RecyclerView
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*
import telvibex.hzy.app.main.FaxianFragment

/** A system background for my feed's cover: chosen from the server's pictures, it becomes my cover. */
class SelectBgPhotoActivityTest : AppTest() {
    @Test
    fun aChosenBackgroundBecomesMyCover() {
        val id = JobTests.login("13800000001")
        val main = open(MainActivity::class)
        // getTabAt(2) is the third tab, which holds FaxianFragment.
        main.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(2)!!.getmView().performClick()
        val faxian = main.supportFragmentManager.fragments.first { it is FaxianFragment }
        JobTests.idleUntil { faxian.view!!.text(R.id.name_text).isNotEmpty() }
        faxian.view!!.tap(R.id.bg_img)
        // The short idle lets the option sheet attach before it is found by its class-name tag.
        JobTests.idleFor(10)
        faxian.childFragmentManager.findFragmentByTag(SelectOptionFragment::class.java.name)!!.view!!.tap(R.id.option2_text)
        val select = JobTests.next(main)!!.get()
        val list = select.findViewById<RecyclerView>(R.id.recycler_view)
        row(list, 0).tap(R.id.image)
        assertEquals(4, list.adapter!!.itemCount)
        assertTrue(select.isFinishing)
        // Polls until the server record's backPhoto ends with the first picture's path.
        JobTests.idleUntil { (serverUser(id).field("backPhoto") as String).endsWith("/banian/bg/1.png") }
    }
}
