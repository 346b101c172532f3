/*
 * Tests the settings of a group chat that A creates with B and opens from the chat header's more
 * button. open() sets up the shared state in order: it logs in B, opens A's main screen, creates
 * the group, opens its chat, sends one message and only then opens the settings. It waits until
 * the group's name shows. The tests then check that renaming reaches the chat header and the
 * backend's groups record. They also check that pin and do-not-disturb are stored on the IM
 * conversation and in local settings, and that deleting the conversation finishes both screens.
 */
package telvibex.hzy.app.chat

import android.view.View
import android.widget.EditText
import com.hyphenate.chat.EMClient
import hzy.app.networklibrary.util.getGroupMiandarao
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.field
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.chat.ChatJobs.A
import telvibex.hzy.app.chat.ChatJobs.B
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.common.InputContentDialogFragment

/** A group chat's settings, opened from the chat's header: the name, the members, pin, do-not-disturb, delete. */
class ChatGroupSettingActivityTest : AppTest() {
    /**
     * main, chat and group are set only by open(); each test must call it before using them.
     */
    private lateinit var main: MainActivity
    private lateinit var chat: ChatActivity
    private var group = ""

    private fun open(): ChatGroupSettingActivity {
        val b = ChatJobs.login(B)
        main = ChatJobs.main(A)
        group = ChatJobs.group("爬山群", b)
        chat = ChatJobs.chat(main, group, "gc_", "爬山群")
        chat.findViewById<EditText>(R.id.chat_edit).setText("大家好")
        chat.findViewById<View>(R.id.fasong_sixin).performClick()
        JobTests.idleFor(600)
        chat.findViewById<LayoutHeader>(R.id.layout_header).moreImg.performClick()
        val settings = JobTests.next(chat)!!.get() as ChatGroupSettingActivity
        // The name loads asynchronously, so an empty name means the settings are not ready yet.
        JobTests.idleUntil("the group's name") { settings.findViewById<LayoutTextWithContent>(R.id.qunmingcheng).contentText.text.isNotEmpty() }
        return settings
    }

    @Test
    fun theNameChangesForEveryoneAndTheMembersOpen() {
        val settings = open()
        val name = settings.findViewById<LayoutTextWithContent>(R.id.qunmingcheng)
        assertEquals("爬山群", name.contentText.text.toString())
        JobTests.idleFor(600)
        name.performClick()
        // Confirms the input dialog with the new name.
        ChatJobs.confirm(settings.supportFragmentManager, InputContentDialogFragment::class.java, "周末爬山")
        JobTests.idleUntil("the new name") { name.contentText.text.toString() == "周末爬山" }
        // The rename also reaches the chat still open behind the settings, in its header's title.
        assertEquals("周末爬山", chat.findViewById<LayoutHeader>(R.id.layout_header).titleText.text.toString())
        // The backend's groups record holds the new name under the group's id.
        assertEquals("周末爬山", (ChatJobs.store("groups") as Map<*, *>)[group]!!.field("name"))

        JobTests.idleFor(600)
        settings.findViewById<View>(R.id.qunchengyuan).performClick()
        val members = shadowOf(settings).nextStartedActivity
        assertEquals(ChatGroupPersonListActivity::class.java.name to group, members.component!!.className to members.getStringExtra("conversationId"))
    }

    @Test
    fun pinDoNotDisturbAndDeleteApplyToTheGroupChat() {
        val settings = open()
        JobTests.idleFor(600)
        settings.findViewById<View>(R.id.zhiding_tip_layout).performClick()
        JobTests.idleFor(600)
        settings.findViewById<View>(R.id.miandarao_tip_img).performClick()
        // Pinning is stored as isTop true in the conversation's extField JSON.
        assertTrue(EMClient.getInstance().chatManager().getConversation(group).extField.contains("\"isTop\":true"))
        // Do-not-disturb is kept locally as the group's id.
        assertEquals(group, getGroupMiandarao(JobTests.app))
        // Reopening the chat leaves the pin set.
        chat = ChatJobs.chat(main, group, "gc_", "爬山群")
        assertTrue(EMClient.getInstance().chatManager().getConversation(group).extField.contains("\"isTop\":true"))

        JobTests.idleFor(600)
        settings.findViewById<View>(R.id.delete_conversation).performClick()
        ChatJobs.confirm(settings.supportFragmentManager, AppTipDialogFragment::class.java)
        // Deleting removes the IM conversation and finishes both the settings and the chat.
        assertNull(EMClient.getInstance().chatManager().getConversation(group))
        assertTrue(settings.isFinishing && chat.isFinishing)
    }
}
