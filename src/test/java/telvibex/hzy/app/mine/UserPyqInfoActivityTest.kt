package telvibex.hzy.app.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*
import telvibex.hzy.app.pyq.PyqInfoActivity
import telvibex.hzy.app.pyq.VodPhotoFragmentActivity

/** A user's feed page: their card and timeline, posts opening by kind, and my fans from my own page. */
class UserPyqInfoActivityTest : AppTest() {
    @Test
    fun theTimelineOpensPostsByKind() {
        val me = JobTests.login("13800000001")
        asUser(Feeds.user("13800000002")) { it.careUser(me) }
        asUser(me) { it.fabuPhoto(0, "", "春游", "http://127.0.0.1/1.png") }
        asUser(me) { it.fabuText(0, "", "只有字") }
        val page = open(UserPyqInfoActivity::class, "objectId" to me)
        JobTests.idleUntil { page.text(R.id.name_text) == "用户0001" }
        // One follower, added by the second user before the page opens.
        assertEquals("1", page.text(R.id.care_num_text))
        val timeline = page.findViewById<View>(R.id.viewpager).findViewById<RecyclerView>(R.id.recycler_view)
        for ((i, screen) in listOf(PyqInfoActivity::class, VodPhotoFragmentActivity::class).withIndex()) {
            val post = row(timeline, i)
            // The pause gets each click past the fast-click guard.
            JobTests.idleFor(600)
            post.performClick()
            assertOpened(screen, page)
        }
        page.tap(R.id.care_num_text)
        // The follower list is the list screen opened with entryType 2.
        assertEquals(2, assertOpened(BlackNameListActivity::class, page).getIntExtra("entryType", 0))
    }
}
