/*
 * Opens ChatGroupPersonListActivity for a group that A creates with B and C, as the group's
 * settings do. The test checks the three names in order and that only the owner's own tile hides
 * its delete icon. It removes B through the confirm dialog and checks both the list and the IM
 * membership. A tap on the member who moved into B's place then opens that user's profile.
 */
package telvibex.hzy.app.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.hyphenate.chat.EMClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.chat.ChatJobs.A
import telvibex.hzy.app.chat.ChatJobs.B
import telvibex.hzy.app.chat.ChatJobs.C
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.mine.UserInfoActivity

/** A group's members, as its settings open them: the owner removes a member, a tap opens a member. */
class ChatGroupPersonListActivityTest : AppTest() {
    @Test
    fun theOwnerSeesTheMembersRemovesOneAndOpensOne() {
        val b = ChatJobs.login(B)
        val c = ChatJobs.login(C)
        val main = ChatJobs.main(A)
        val group = ChatJobs.group("爬山群", b, c)
        // newInstance starts the screen from main; next() launches it.
        ChatGroupPersonListActivity.newInstance(main, group, "群成员")
        val members = JobTests.next(main)!!.get() as ChatGroupPersonListActivity
        val list = members.findViewById<RecyclerView>(R.id.recycler_view)
        JobTests.idleUntil("the members") { list.childCount == 3 }
        val tile = { i: Int -> list.findViewHolderForAdapterPosition(i)!!.itemView }
        assertEquals(listOf("用户0001", "用户0002", "用户0003"), (0..2).map { tile(it).findViewById<TextView>(R.id.name_tip_text).text.toString() })
        // Position 0 is the owner's own tile, whose delete icon is INVISIBLE; the members' tiles
        // show one.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.VISIBLE), (0..2).map { tile(it).findViewById<View>(R.id.img_delete).visibility })

        JobTests.idleFor(600)
        tile(1).findViewById<View>(R.id.img_delete).performClick()
        ChatJobs.confirm(members.supportFragmentManager, AppTipDialogFragment::class.java)
        JobTests.idleUntil("the removal") { list.adapter!!.itemCount == 2 }
        // The IM group then lists only C: a first page of up to 10, from an empty cursor.
        assertEquals(listOf(c.toString()), EMClient.getInstance().groupManager().fetchGroupMembers(group, "", 10).data)

        JobTests.idleFor(600)
        // After the removal C has moved to position 1, and the tap opens UserInfoActivity with C's
        // id as objectId.
        tile(1).performClick()
        val user = shadowOf(members).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name to c, user.component!!.className to user.getIntExtra("objectId", 0))
    }
}
