/*
 * Tests the list of likes and comments on A's posts. `open()` logs B and then A in, makes a post
 * by A, and adds two type-2 notices from B on it: a like (entityType 0), then a comment
 * (entityType 1) with its text. It then opens A's main screen, starts LikeListActivity for kind 2
 * and waits for both rows. The `list`, `b` and `post` fields are set there, and `row` and the
 * tests read them.
 */
package telvibex.hzy.app.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.chat.ChatJobs.A
import telvibex.hzy.app.chat.ChatJobs.B
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.pyq.PyqInfoActivity

/** The likes and comments on the user's posts (the same-city tab's notices), as that tab opens them. */
class LikeListActivityTest : AppTest() {
    private lateinit var list: RecyclerView
    private var b = 0
    private var post = 0

    private fun open(): LikeListActivity {
        b = ChatJobs.login(B)
        val a = ChatJobs.login(A)
        post = Feeds.post(a, "周末去爬山")
        ChatJobs.notice(a, 2, "用户0002赞了你的内容", b, post, entityType = 0)
        ChatJobs.notice(a, 2, "用户0002评论了你的内容", b, post, entityType = 1, comment = "带上我")
        val main = ChatJobs.main(A)
        // Started for kind 2, the type the two notices above were given.
        LikeListActivity.newInstance(main, 2)
        val likes = JobTests.next(main)!!.get() as LikeListActivity
        list = likes.findViewById(R.id.recycler_view)
        JobTests.idleUntil("the notices") { list.childCount == 2 }
        return likes
    }

    private fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun likesAndCommentsShowAndOpenThePostOrTheUser() {
        val likes = open()
        // Row 0 is the comment, the later notice, and shows its text; row 1 is the like, whose
        // content view is hidden, so it maps to "".
        assertEquals(listOf("带上我", ""), (0..1).map { row(it).findViewById<TextView>(R.id.content_text).let { t -> if (t.visibility == View.VISIBLE) t.text.toString() else "" } })
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.dianzan_tip_text).visibility)
        assertEquals("周末去爬山", row(0).findViewById<TextView>(R.id.content_tip_text).text.toString())
        assertEquals("用户0002", row(0).findViewById<TextView>(R.id.name_text).text.toString())

        JobTests.idleFor(600)
        // The avatar opens the profile of the notice's actor, B.
        row(0).findViewById<View>(R.id.header_icon_layout).performClick()
        val user = shadowOf(likes).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name to b, user.component!!.className to user.getIntExtra("objectId", 0))
        JobTests.idleFor(600)
        // Tapping a row opens the post's detail, passing the post id as `objectId`.
        row(1).performClick()
        val opened = shadowOf(likes).nextStartedActivity
        assertEquals(PyqInfoActivity::class.java.name, opened.component!!.className)
        assertEquals(post, opened.getIntExtra("objectId", 0))
    }

    @Test
    fun aLongPressDeletesANotice() {
        val likes = open()
        row(0).performLongClick()
        JobTests.idleFor(100)
        val fragment = likes.supportFragmentManager.fragments.first { it is LikeListFragment }
        // The confirm dialog hangs off the LikeListFragment's child fragment manager, not the
        // activity's.
        ChatJobs.confirm(fragment.childFragmentManager, AppTipDialogFragment::class.java)
        // The backend's notices drop from 2 to 1 first, then the list follows.
        JobTests.idleUntil("the deletion") { (ChatJobs.store("notices") as List<*>).size == 1 }
        JobTests.idleUntil("the row's removal") { list.adapter!!.itemCount == 1 }
        // The row left is the like, so the long-pressed row 0 (the comment) is the one deleted.
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.dianzan_tip_text).visibility)
    }
}
