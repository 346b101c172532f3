/*
 * Exercises the main screen's chat tab: the conversation list and its unread counts, the notice
 * rows, search and the "+" menu with its scan and group-chat items. Users are logged in and the
 * main screen is opened with ChatJobs. Messages travel through the IM, while notices, nicknames
 * and follows are written straight into the backend's store before the screen loads. Screens the
 * tab starts are read from Robolectric's record of the main screen's started activities. A scan
 * result or a picker's result is fed back as the system would return it. The private helpers find
 * the tab's root view, a row by adapter position, a row's text and the conversation list.
 */
package telvibex.hzy.app.chat

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.zxing.client.android.Intents
import com.hyphenate.chat.EMClient
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import org.junit.Assert.assertEquals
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
import telvibex.hzy.app.chat.ChatJobs.C
import telvibex.hzy.app.common.SearchActivity
import telvibex.hzy.app.main.AddTipDialogFragment
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.publish.FabuTiebaActivity
import telvibex.hzy.app.qrcode.MyCodeCaptureActivity
import telvibex.hzy.app.sort.SelectPersonListActivity

/** The chat tab: the conversation list with its unread counts, the notice rows, search and the "+" menu. */
class ChatTabFragmentTest : AppTest() {
    /**
     * Finds the tab fragment by type; `view!!` throws if its view isn't created yet.
     */
    private fun tab(main: MainActivity) = main.supportFragmentManager.fragments.first { it is ChatTabFragment }.view!!

    /**
     * RecyclerView answers null for a position not laid out, so this throws until the row exists;
     * callers wait first.
     */
    private fun row(list: RecyclerView, i: Int = 0) = list.findViewHolderForAdapterPosition(i)!!.itemView

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun conversations(main: MainActivity): RecyclerView = ChatJobs.conversations(main).view!!.findViewById(R.id.recycler_view)

    @Test
    fun aMessageReachesTheListWithItsUnreadCountTillRead() {
        // B is logged in only for its id; `ChatJobs.main(A)` then logs A in, so the message goes
        // from A to B.
        val b = ChatJobs.login(B)
        val chat = ChatJobs.chat(ChatJobs.main(A), b.toString(), name = "用户0002")
        chat.findViewById<TextView>(R.id.chat_edit).text = "你好"
        chat.findViewById<View>(R.id.fasong_sixin).performClick()
        JobTests.idleUntil("the message sent") { chat.mList.last().emMessage.status() == com.hyphenate.chat.EMMessage.Status.SUCCESS }

        // Logging B in on a new main screen logs B into the IM, where A's message arrives.
        val main = ChatJobs.main(B, tab = 1)
        val badge = main.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(1)!!.customView!!.findViewById<TextView>(R.id.unread_num_text_tab)
        JobTests.idleUntil("the conversation") { conversations(main).childCount == 1 }
        val row = row(conversations(main))
        // The row shows the last message, the sender's name and an unread count of 1, and the tab
        // badge shows the same count.
        assertEquals(listOf("你好", "用户0001", "1"), listOf(R.id.content_text, R.id.name_text, R.id.unread_text).map { text(row, it) })
        assertEquals("1" to View.VISIBLE, badge.text.toString() to badge.visibility)

        row.performClick()
        val opened = JobTests.next(main)!!.get() as ChatActivity
        // Opening the chat marks it read: the badge turns INVISIBLE, not GONE.
        JobTests.idleUntil("the chat read") { badge.visibility == View.INVISIBLE }
        assertEquals("你好", opened.mList.last().lastMessage)
        // The row is fetched again because the list rebinds after the read, and its unread count
        // is then GONE.
        assertEquals(View.GONE, row(conversations(main)).findViewById<View>(R.id.unread_text).visibility)
    }

    /** Taps the "+" item; answers the intent the app started. */
    private fun plus(main: MainActivity, item: Int): Intent {
        // Each call opens the "+" menu afresh and takes one intent off the started-activity queue,
        // which is null if the item started nothing.
        JobTests.idleFor(600)
        tab(main).findViewById<View>(R.id.add_img_chat).performClick()
        JobTests.idleFor(600)
        // The menu is a dialog in the tab fragment's child fragment manager, tagged with its class
        // name.
        main.supportFragmentManager.fragments.first { it is ChatTabFragment }.childFragmentManager
            .findFragmentByTag(AddTipDialogFragment::class.java.name)!!.view!!.findViewById<View>(item).performClick()
        JobTests.idleFor(100)
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun searchAndThePlusMenuOpenTheirScreens() {
        val main = ChatJobs.main(A, tab = 1)
        tab(main).findViewById<View>(R.id.search_layout).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Maps the three menu items in order to three screens; the add-friend item opens the same
        // search screen as the search bar.
        assertEquals(listOf(SearchActivity::class.java, SelectPersonListActivity::class.java, FabuTiebaActivity::class.java).map { it.name },
            listOf(R.id.tianjiapengyou, R.id.faqiqunliao, R.id.tieba).map { plus(main, it).component!!.className })
    }

    @Test
    fun aScannedCodeOpensItsUserOrTheLink() {
        val main = ChatJobs.main(A, tab = 1)
        val scan = plus(main, R.id.saoyisao)
        assertEquals(MyCodeCaptureActivity::class.java.name, scan.component!!.className)
        // Feeds back a scan result as RESULT_OK with the text under the scan-result extra; the
        // text carries a deep link whose `objectId` is 1002.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
            Intent().putExtra(Intents.Scan.RESULT, "http://www.baidu.com?banian=banian://banian/info?name=用户0002&objectId=1002"))
        val user = shadowOf(main).nextStartedActivity
        // The id for the profile is taken from that link's `objectId`, here 1002.
        assertEquals(UserInfoActivity::class.java.name to 1002, user.component!!.className to user.getIntExtra("objectId", 0))

        // A plain web link is not handled in the app but handed off as an ACTION_VIEW intent with
        // the text as its data.
        shadowOf(main).receiveResult(plus(main, R.id.saoyisao), Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "https://example.com/a"))
        val link = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/a", link.action to link.dataString)
    }

    @Test
    fun theNoticeRowsShowTheLatestAndOpenTheirList() {
        val a = ChatJobs.login(A)
        // Notices go into the backend before the main screen opens, so its first load shows them:
        // one order notice (type 1) and two system notices (type 0).
        ChatJobs.notice(a, 1, "您有新的订单待发货：1")
        ChatJobs.notice(a, 0, "认证已通过")
        ChatJobs.notice(a, 0, "认证未通过")
        val main = ChatJobs.main(A, tab = 1)
        val rows = tab(main).findViewById<RecyclerView>(R.id.recycler_view_notify)
        // `runCatching` absorbs the throw from `row` while the second row is not laid out yet.
        JobTests.idleUntil("the notices") { runCatching { text(row(rows, 1), R.id.content_notify) }.getOrNull()?.isNotEmpty() == true }
        // The order row comes first; each row shows its newest notice and its count, so the system
        // row shows the later "认证未通过" and 2.
        assertEquals(listOf("订单消息", "您有新的订单待发货：1", "1"), listOf(R.id.name_notify, R.id.content_notify, R.id.circle_red_notify).map { text(row(rows), it) })
        assertEquals(listOf("系统通知", "认证未通过", "2"), listOf(R.id.name_notify, R.id.content_notify, R.id.circle_red_notify).map { text(row(rows, 1), it) })

        row(rows, 1).findViewById<View>(R.id.notify_root_layout).performClick()
        val list = shadowOf(main).nextStartedActivity
        assertEquals(listOf(NotifyListActivity::class.java.name, ChatTabFragment.KIND_TYPE_SYS, "系统通知"),
            listOf(list.component!!.className, list.getIntExtra("entryType", -1), list.getStringExtra("title")))
    }

    @Test
    fun aGroupChatStartsWithThePickedContacts() {
        // Logs in B, then C, then A, so A is the one left logged in when the main screen opens.
        val (b, c, a) = listOf(B, C, A).map { ChatJobs.login(it) }
        // Nicknames are set directly on the backend users, and A follows each of them, which makes
        // both of them A's contacts in the picker.
        for ((id, name) in listOf(b to "张三", c to "Bob")) {
            ChatJobs.set(serverUser(id), "nickname", name)
            ChatJobs.follow(a, id)
        }
        val main = ChatJobs.main(A, tab = 1)
        val pick = JobTests.launch(SelectPersonListActivity::class.java, plus(main, R.id.faqiqunliao)).get()
        val contacts = pick.findViewById<RecyclerView>(R.id.recycler_view)
        JobTests.idleUntil("the contacts") { contacts.childCount == 2 }
        // The contact whose nickname starts with B is listed first, under the index letter "B".
        assertEquals("B" to "Bob", text(row(contacts), R.id.title_tip_text) to text(row(contacts), R.id.name_text))
        for (i in 0..1) {
            JobTests.idleFor(600)
            row(contacts, i).findViewById<View>(R.id.content_layout).performClick()
        }
        val confirm = pick.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText
        // The confirm button counts the picked contacts: two picks give "确定(2)".
        assertEquals("确定(2)", confirm.text.toString())
        JobTests.idleFor(600)
        confirm.performClick()
        // The map is read once and polled afterwards, so the wait depends on it being the
        // backend's own map, which fills in when the group is made.
        val groups = ChatJobs.store("groups") as Map<*, *>
        JobTests.idleUntil("the group chat") { groups.isNotEmpty() && conversations(main).childCount == 1 }

        // The group's name joins A's name and the picked nicknames with commas, and the row's last
        // message is that name followed by "加入群聊".
        assertEquals(listOf("用户0001,Bob,张三", "用户0001,Bob,张三加入群聊"), listOf(R.id.name_text, R.id.content_text).map { text(row(conversations(main)), it) })
        val group = groups.keys.single() as String
        assertEquals("用户0001,Bob,张三", groups[group]!!.field("name"))
        // The IM's member list holds exactly C then B, in the order they were picked, and not A.
        assertEquals(listOf(c.toString(), b.toString()), EMClient.getInstance().groupManager().fetchGroupMembers(group, "", 10).data)
    }
}
