/*
 * Checks the skin list: it has 15 skins, and the choice at index 2 is saved by the header's
 * action. The main screen then starts again in that skin's theme. The colour is checked twice, as
 * the theme's colorPrimary and as the bottom bar's background, against the bar colour seen before
 * the change.
 */
package telvibex.hzy.app.mine

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import hzy.app.networklibrary.util.getPifuSelect
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*

/** Choosing a skin: it is kept and the main screen starts again in its colours, its bottom bar too. */
class PifuListActivityTest : AppTest() {
    @Test
    fun aChosenSkinRestartsTheMainScreenInIt() {
        JobTests.login("13800000001")
        // Before any choice, the bar has the default skin's colour.
        assertEquals(0xFFF7F7F7.toInt(), bar(open(MainActivity::class)))
        val pifu = open(PifuListActivity::class, "title" to "皮肤")
        val list = pifu.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(15, list.adapter!!.itemCount)
        // Tapping a row only selects it; the header's action commits the choice.
        row(list, 2).performClick()
        pifu.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.performClick()
        assertEquals(2, getPifuSelect(JobTests.app))
        assertTrue(pifu.isFinishing)
        val main = JobTests.next(pifu)!!.get()
        assertEquals(MainActivity::class.java, main.javaClass)
        // With resolveRefs true, resolveAttribute leaves the final colour value in data.
        val colour = TypedValue().also { main.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
        assertEquals(0xFF27AE60.toInt(), colour.data)
        assertEquals(0xFF27AE60.toInt(), bar(main))
    }

    /** The colour of the main screen's bottom bar. */
    private fun bar(main: Activity) = (main.findViewById<View>(R.id.tab_layout).background as ColorDrawable).color
}
