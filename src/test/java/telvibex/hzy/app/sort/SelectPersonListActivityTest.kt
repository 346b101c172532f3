/*
 * In a group with B and C, A types @, picks 张三 (B) from the member list, and sends. The box must
 * read "@张三 ", the sent message's isMsgExt attribute must carry a mention with B's id, and its
 * text must have one clickable span that opens B. B's conversation list must then mark the group
 * with [有人@我] until B opens the chat, where the received text also has one clickable span.
 */
package telvibex.hzy.app.sort

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.text.Spanned
import android.text.style.ClickableSpan
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.serverUser
import telvibex.hzy.app.mine.UserInfoActivity
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.chat.ChatJobs
import telvibex.hzy.app.chat.ChatJobs.A
import telvibex.hzy.app.chat.ChatJobs.B
import telvibex.hzy.app.chat.ChatJobs.C

/** Picking people: whom to mention in a group chat, from its members (the group chat's pick is ChatTabFragmentTest's). */
class SelectPersonListActivityTest : AppTest() {
    @Test
    fun typingAtInAGroupChatMentionsAPickedMemberWhoseListShowsIt() {
        val b = ChatJobs.login(B)
        val c = ChatJobs.login(C)
        ChatJobs.set(serverUser(b), "nickname", "张三")
        val main = ChatJobs.main(A)
        val group = ChatJobs.group("爬山群", b, c)
        val chat = ChatJobs.chat(main, group, "gc_", "爬山群")
        val edit = chat.findViewById<EditText>(R.id.chat_edit)
        // Typing a single @ is what opens the picker, which is fetched as the next activity
        // started from the chat.
        edit.append("@")
        val pick = JobTests.next(chat)!!.get() as SelectPersonListActivity
        val members = pick.findViewById<RecyclerView>(R.id.recycler_view)
        // The wait counts laid-out rows, and the names below are read by adapter positions 0 to 2.
        JobTests.idleUntil("the members") { members.childCount == 3 }
        val names = (0..2).map { members.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.name_text).text.toString() }
        // 张三 comes after the two default names, so it is at position 2 for the click below.
        assertEquals(listOf("用户0001", "用户0003", "张三"), names)
        JobTests.idleFor(600)
        members.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.content_layout).performClick()
        JobTests.idleFor(600)
        // Tapping a row only selects it; the header's action text confirms the pick and returns to
        // the chat.
        pick.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.performClick()
        JobTests.idleFor(100)
        // After the pick the box holds one @, the name, and a trailing space before any further
        // text.
        assertEquals("@张三 ", edit.text.toString())

        edit.append("明天见")
        JobTests.idleFor(600)
        chat.findViewById<View>(R.id.fasong_sixin).performClick()
        JobTests.idleFor(500)
        // The attribute is text whose mention data sits inside an escaped JSON string, hence the
        // backslashes before the quotes around userId.
        val ext = chat.mList.last().emMessage.getStringAttribute("isMsgExt", "")
        assertTrue(ext, ext.contains("ateInfo") && ext.contains("\\\"userId\\\":$b") && ext.contains("张三"))
        val rows = chat.findViewById<RecyclerView>(R.id.recycler_view)
        // A's own message is the chat's last row, on the right side.
        val text = rows.findViewHolderForAdapterPosition(rows.adapter!!.itemCount - 1)!!.itemView.findViewById<TextView>(R.id.content_text_chat_right)
        assertEquals("@张三 明天见", text.text.toString())
        JobTests.idleFor(600)
        (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java).single().onClick(text)
        val user = shadowOf(chat).nextStartedActivity
        // The mention span opens the mentioned user's page with B's id.
        assertEquals(UserInfoActivity::class.java.name to b, user.component!!.className to user.getIntExtra("objectId", 0))

        // B's main screen on tab 1, whose conversation list is read below.
        val theirs = ChatJobs.main(B, tab = 1)
        val list = ChatJobs.conversations(theirs).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Gives null while row 0 has no view, so the waits compare with true and false rather than
        // with any other value.
        fun marked() = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.content_text)?.text?.startsWith("[有人@我]")
        JobTests.idleUntil("the mention in their list") { marked() == true }
        val their = ChatJobs.chat(theirs, group, "gc_", "爬山群").findViewById<RecyclerView>(R.id.recycler_view)
        // Opening the group chat as B must clear the mark from row 0 of B's list.
        JobTests.idleUntil("the mention read") { marked() == false }
        val got = their.findViewHolderForAdapterPosition(their.adapter!!.itemCount - 1)!!.itemView.findViewById<TextView>(R.id.content_text_chat_left)
        // The received message, on the left side, must also carry exactly one clickable span.
        assertEquals(1, (got.text as Spanned).getSpans(0, got.text.length, ClickableSpan::class.java).size)
    }
}
