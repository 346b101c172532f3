package telvibex.hzy.app.mine

import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import hzy.app.networklibrary.util.getPifuSelect
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*

/** Choosing a skin: it is kept and the main screen starts again in its colours. */
class PifuListActivityTest : AppTest() {
    @Test
    fun aChosenSkinRestartsTheMainScreenInIt() {
        JobTests.login("13800000001")
        val pifu = open(PifuListActivity::class, "title" to "皮肤")
        val list = pifu.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(15, list.adapter!!.itemCount)
        row(list, 2).performClick()
        pifu.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.performClick()
        assertEquals(2, getPifuSelect(JobTests.app))
        assertTrue(pifu.isFinishing)
        val main = JobTests.next(pifu)!!.get()
        assertEquals(MainActivity::class.java, main.javaClass)
        val colour = TypedValue().also { main.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
        assertEquals(0xFF27AE60.toInt(), colour.data)
    }
}
