/*
 * Checks the settings screen of A's single chat with B, as a user reaches it from the chat's
 * header. `open()` sets up the chat with the ChatJobs helpers and sends one message, so the IM
 * conversation exists before the settings open. Each test then changes a setting through the
 * screen's views and dialogs. It checks the result in every place that keeps it: the IM
 * conversation's extension field, the stored do-not-disturb value, the backend's block set, the
 * conversation list, reopened screens and the activities started. `open()` fills `b`, `main` and
 * `chat`, which the tests and `conversations()` read, so it must run first in every test.
 */
package telvibex.hzy.app.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import hzy.app.networklibrary.util.getGroupMiandarao
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.field
import telvibex.hzy.app.serverUser
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.chat.ChatJobs.A
import telvibex.hzy.app.chat.ChatJobs.B
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.common.InputContentDialogFragment
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.mine.YijianfankuiActivity

/** A single chat's settings, opened from the chat's header: remark, pin, do-not-disturb, block, delete. */
class ChatSettingActivityTest : AppTest() {
    /**
     * B's user id as `open()` sets it; it stays 0 until then.
     */
    private var b = 0
    /**
     * Set by `open()`; reading it or `chat` earlier throws Kotlin's uninitialized-property
     * exception.
     */
    private lateinit var main: MainActivity
    private lateinit var chat: ChatActivity

    /** A's chat with B, a message sent, and its settings opened from the header. */
    private fun open(): ChatSettingActivity {
        // B is logged in only to get an id; `ChatJobs.main` then logs B out and logs A in, so A
        // owns the chat.
        b = ChatJobs.login(B)
        main = ChatJobs.main(A, tab = 1)
        chat = ChatJobs.chat(main, b.toString(), name = "用户0002")
        chat.findViewById<EditText>(R.id.chat_edit).setText("你好")
        chat.findViewById<View>(R.id.fasong_sixin).performClick()
        // Waits until the IM reports the sent message as SUCCESS, so the conversation and its last
        // message exist before any setting touches them.
        JobTests.idleUntil("the message sent") { chat.mList.last().emMessage.status() == EMMessage.Status.SUCCESS }
        JobTests.idleFor(600)
        chat.findViewById<LayoutHeader>(R.id.layout_header).moreImg.performClick()
        val settings = JobTests.next(chat)!!.get() as ChatSettingActivity
        // The user's name in the settings fills in asynchronously; until it reads "用户0002" the
        // screen's data has not loaded.
        JobTests.idleUntil("the user") { settings.findViewById<TextView>(R.id.name_text).text.toString() == "用户0002" }
        return settings
    }

    /**
     * Looks the list up again on each call, so every check reads the current view of the main
     * screen kept in `main`.
     */
    private fun conversations() = ChatJobs.conversations(main).view!!.findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun theRemarkPinAndDoNotDisturbAreKeptForTheChat() {
        val settings = open()
        JobTests.idleFor(600)
        // The remark row opens an input dialog; `confirm` types the text into it and presses
        // confirm.
        settings.findViewById<View>(R.id.beizhu).performClick()
        ChatJobs.confirm(settings.supportFragmentManager, InputContentDialogFragment::class.java, "老同学")
        settings.findViewById<View>(R.id.zhiding_tip_layout).performClick()
        JobTests.idleFor(600)
        settings.findViewById<View>(R.id.miandarao_tip_img).performClick()
        // The safe calls return null while no row is laid out yet, so the wait retries instead of
        // throwing.
        JobTests.idleUntil("the remark in the list") { conversations().getChildAt(0)?.findViewById<TextView>(R.id.name_text)?.text?.toString() == "老同学" }

        assertEquals("老同学", chat.findViewById<LayoutHeader>(R.id.layout_header).titleText.text.toString())
        val ext = EMClient.getInstance().chatManager().getConversation(b.toString()).extField
        // The remark and the pin both end up as JSON text in the IM conversation's extField; the
        // assertion message is the whole field, so a failure shows what it held.
        assertTrue(ext, ext.contains("\"isTop\":true") && ext.contains("\"nameAlias\":\"老同学\""))
        // With only B's chat set to do-not-disturb, the stored value is exactly B's id as a
        // string.
        assertEquals(b.toString(), getGroupMiandarao(JobTests.app))

        // A fresh settings screen built from the same intent must show all three states, so they
        // are read back from storage, not from the first screen.
        val again = JobTests.launch(ChatSettingActivity::class.java, settings.intent).get()
        assertEquals("老同学", again.findViewById<LayoutTextWithContent>(R.id.beizhu).contentText.text.toString())
        assertTrue(again.findViewById<View>(R.id.zhiding_tip_img).isSelected)
        assertTrue(again.findViewById<View>(R.id.miandarao_tip_img).isSelected)

        val reopened = ChatJobs.chat(main, b.toString(), name = "用户0002")
        JobTests.idleUntil("the remark as the title") { reopened.findViewById<LayoutHeader>(R.id.layout_header).titleText.text.toString() == "老同学" }
    }

    @Test
    fun blockingAsksFirstAndTheLinksOpenTheUser() {
        val settings = open()
        val a = getUserId(JobTests.app)
        JobTests.idleFor(600)
        settings.findViewById<View>(R.id.lahei_tip_layout).performClick()
        ChatJobs.confirm(settings.supportFragmentManager, AppTipDialogFragment::class.java)
        // Blocking takes effect only after the confirm dialog, and it lands in the backend as B's
        // id in A's `shields` set.
        JobTests.idleUntil("the block") { (serverUser(a).field("shields") as Set<*>).contains(b) }
        JobTests.idleUntil("the block shown") { settings.findViewById<View>(R.id.lahei_tip_img).isSelected }

        settings.findViewById<View>(R.id.chakanziliao).performClick()
        val user = shadowOf(settings).nextStartedActivity
        // Pairs the target class with the `objectId` extra so one assertion checks both.
        assertEquals(UserInfoActivity::class.java.name to b, user.component!!.className to user.getIntExtra("objectId", 0))
        JobTests.idleFor(600)
        settings.findViewById<View>(R.id.jubao).performClick()
        assertEquals(YijianfankuiActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingTheConversationClosesTheChat() {
        val settings = open()
        JobTests.idleFor(600)
        settings.findViewById<View>(R.id.delete_conversation).performClick()
        ChatJobs.confirm(settings.supportFragmentManager, AppTipDialogFragment::class.java)
        // After the confirm, the IM conversation is gone at once: `getConversation` answers null.
        assertNull(EMClient.getInstance().chatManager().getConversation(b.toString()))
        // Deleting closes both the settings screen and the chat beneath it.
        assertTrue(settings.isFinishing && chat.isFinishing)
        JobTests.idleUntil("the list without it") { conversations().adapter!!.itemCount == 0 }
    }
}
