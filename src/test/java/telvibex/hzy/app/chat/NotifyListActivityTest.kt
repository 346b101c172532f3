/*
 * Covers the notice list that the chat tab's system row opens. One test adds two system notices
 * and one order notice for A, then opens NotifyListActivity for the system kind. It checks the
 * title and that only the two system notices show, newest first. A long press and a confirm then
 * remove the top notice from the list and from the backend.
 */
package telvibex.hzy.app.chat

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.Assert.assertEquals
import org.junit.Test
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.chat.ChatJobs.A
import telvibex.hzy.app.common.AppTipDialogFragment

/** The system notices (or order messages), as the chat tab's notice row opens them. */
class NotifyListActivityTest : AppTest() {
    @Test
    fun theNoticesShowNewestFirstAndALongPressDeletesOne() {
        val a = ChatJobs.login(A)
        ChatJobs.notice(a, 0, "认证已通过")
        ChatJobs.notice(a, 0, "认证未通过")
        ChatJobs.notice(a, 1, "您有新的订单待发货：1")
        val main = ChatJobs.main(A)
        NotifyListActivity.newInstance(main, ChatTabFragment.KIND_TYPE_SYS, "系统通知")
        // `get()` answers a plain Activity here; it is cast to a FragmentActivity where its
        // fragments are needed.
        val notices = JobTests.next(main)!!.get()
        assertEquals("系统通知", notices.findViewById<LayoutHeader>(R.id.layout_header).titleText.text.toString())
        val list = notices.findViewById<RecyclerView>(R.id.recycler_view)
        JobTests.idleUntil("the notices") { list.childCount == 2 }
        val row = { i: Int -> list.findViewHolderForAdapterPosition(i)!!.itemView }
        // The order notice is left out, and the later-added "认证未通过" comes first.
        assertEquals(listOf("认证未通过", "认证已通过"), (0..1).map { row(it).findViewById<TextView>(R.id.content_text).text.toString() })
        assertEquals("系统通知", row(0).findViewById<TextView>(R.id.title_text).text.toString())

        row(0).performLongClick()
        JobTests.idleFor(100)
        val fragment = (notices as android.support.v4.app.FragmentActivity).supportFragmentManager.fragments.first { it is NotifyListFragment }
        ChatJobs.confirm(fragment.childFragmentManager, AppTipDialogFragment::class.java)
        JobTests.idleUntil("the deletion") { list.adapter!!.itemCount == 1 }
        // The backend's notices stay in the order they were added and still hold the order notice;
        // each one's content is read by reflection.
        assertEquals(listOf("认证已通过", "您有新的订单待发货：1"), (ChatJobs.store("notices") as List<*>).map { it!!.javaClass.getDeclaredField("content").apply { isAccessible = true }.get(it) })
    }
}
