/*
 * Tests the rows of the feed list inside the same-city tab, each test starting from users and
 * posts seeded on the backend. The open helper logs in, shows the tab and keeps the main activity,
 * the tab's first list fragment and its RecyclerView in fields for the other helpers, so seeding
 * is done before it is called. The row helper idles and waits for enough rows before returning
 * one, so every helper reads current views. Results are checked both on screen and through the
 * server's post info.
 */
package telvibex.hzy.app.main

import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import hzy.app.chatlibrary.chat.MessageMoreDialogFragment
import hzy.app.networklibrary.base.TipDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.ShopSetup
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.confirm
import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.order.OrderSureActivity
import telvibex.hzy.app.pyq.DashangDialogFragment

/** The rows of the feeds (the same-city tab's list): like, comment, reply, delete, reward, buy, follow and the rest. */
class PyqListFragmentTest : AppTest() {
    /**
     * These three fields are set by open, so any helper that uses them needs open to have run
     * first; other is the second user, made before each test.
     */
    private lateinit var main: MainActivity
    private lateinit var feed: PyqListFragment
    private lateinit var list: RecyclerView
    private var other = 0

    @Before
    fun setUp() {
        other = Feeds.user("13800000002")
    }

    /** Logs me in and opens the same-city feed; answers my id. */
    private fun open(): Int {
        val me = JobTests.login("13800000001")
        val (activity, tab) = Feeds.mainTab(TongchengFragment::class.java)
        main = activity
        // The tab keeps its list fragments in mList, and index 0 is the one these tests drive.
        feed = tab.mList[0]
        list = feed.view!!.findViewById(R.id.recycler_view)
        // Waits on the list's rows so the feed has loaded before open returns.
        Feeds.rows(list)
        return me
    }

    /**
     * Idles first so the row reflects the last change, then asks Feeds.rows for i + 1 rows so that
     * index i exists; row(1), for example, waits for two rows.
     */
    private fun row(i: Int = 0): View {
        JobTests.idleFor(600)
        return Feeds.rows(list, i + 1)[i]
    }

    private fun click(id: Int, i: Int = 0) = row(i).findViewById<View>(id).performClick()

    /** Opens the row's action bar and taps one of its actions. */
    private fun action(id: Int) {
        click(R.id.more_img_pyq)
        JobTests.idleFor(300)
        // Checking the bar first makes the test fail here, and not at a later server check, if
        // more_img_pyq stops opening it.
        assertEquals(View.VISIBLE, row().findViewById<View>(R.id.action_layout).visibility)
        click(id)
    }

    /**
     * Reads the post's comment list from the server's post info, as seen by me.
     */
    private fun comments(me: Int, post: Int) = Feeds.info(me, post)["commentList"].asJsonArray.map { it.asJsonObject }

    /**
     * Reads the comment lines in the row's nested list in child order; only children that are
     * currently laid out are counted.
     */
    private fun commentTexts(i: Int = 0): List<String> {
        val comments = row(i).findViewById<RecyclerView>(R.id.recycler_view_comment)
        return (0 until comments.childCount).map { comments.getChildAt(it).findViewById<TextView>(R.id.comment_list_text).text.toString() }
    }

    /**
     * Returns the comment dialog fragment, whose hint the reply check reads.
     */
    private fun sendComment(text: String) = Feeds.sendComment(feed.childFragmentManager, text)

    /**
     * Confirms the tip dialog shown on the main activity, which both delete paths wait on.
     */
    private fun confirm() = confirm(main, TipDialogFragment::class.java.name)

    @Test
    fun likeIsSentAndShownAndTappingAgainTakesItBack() {
        val post = Feeds.post(other, "你好")
        val me = open()
        action(R.id.zan)
        // The like is checked on the server first and then on screen, where the action label
        // changes and my name joins the likers.
        JobTests.idleUntil("the like") { Feeds.info(me, post)["isPraise"].asInt == 1 }
        JobTests.idleUntil("the like shown") { row().findViewById<TextView>(R.id.zan).text.toString() == "取消" }
        assertTrue(row().findViewById<TextView>(R.id.dianzan_list_text).text.contains("用户0001"))
        assertEquals(View.INVISIBLE, row().findViewById<View>(R.id.action_layout).visibility)

        action(R.id.zan)
        JobTests.idleUntil("the unlike") { Feeds.info(me, post)["isPraise"].asInt == 0 }
        JobTests.idleUntil("the unlike shown") { row().findViewById<TextView>(R.id.zan).text.toString() == "赞" }
        // With the only like taken back and no comments, the whole likes-and-comments block is
        // hidden.
        assertEquals(View.GONE, row().findViewById<View>(R.id.dianzan_comment_layout).visibility)
    }

    @Test
    fun actionBarOpensAndATapOnTheRowClosesIt() {
        Feeds.post(other, "你好")
        open()
        click(R.id.more_img_pyq)
        JobTests.idleFor(300)
        assertEquals(View.VISIBLE, row().findViewById<View>(R.id.action_layout).visibility)
        click(R.id.item_root_layout)
        JobTests.idleFor(300)
        assertEquals(View.INVISIBLE, row().findViewById<View>(R.id.action_layout).visibility)
    }

    @Test
    fun commentAndReplyAreSentAndShownUnderThePost() {
        val post = Feeds.post(other, "你好")
        // The earlier comment by other gives the reply step a target and fixes the order: both the
        // server list and the row show it first.
        Feeds.call("information/comment", other, "objectId" to post, "replyId" to 0, "content" to "沙发")
        val me = open()
        action(R.id.pinglun)
        sendComment("好文")
        // Two comments on the server means mine was saved after the seeded one.
        JobTests.idleUntil("my comment") { comments(me, post).size == 2 }
        assertEquals(listOf("用户0002：沙发", "用户0001：好文"), commentTexts())

        JobTests.idleFor(600)
        val comments = row().findViewById<RecyclerView>(R.id.recycler_view_comment)
        // Tapping another user's comment opens the comment box as a reply to that user, which
        // shows in its hint.
        comments.getChildAt(0).findViewById<View>(R.id.comment_list_text).performClick()
        val reply = sendComment("谢谢")
        assertEquals("回复用户0002：", reply.view!!.findViewById<EditText>(R.id.comment_edit).hint.toString())
        JobTests.idleUntil("my reply") { comments(me, post).size == 3 }
        // The reply is the third comment on the server, and it names other as the user replied to.
        assertEquals(other, comments(me, post)[2]["replyUserInfo"].asJsonObject["userId"].asInt)
        assertEquals("用户0001回复用户0002：谢谢", commentTexts()[2])
    }

    @Test
    fun longPressOnMyCommentDeletesItAfterConfirming() {
        val post = Feeds.post(other, "你好")
        val me = Feeds.user("13800000001")
        // The comment is written through the API as me before open, so the row shows a comment of
        // mine to long-press.
        Feeds.call("information/comment", me, "objectId" to post, "replyId" to 0, "content" to "我的评论")
        open()
        row().findViewById<RecyclerView>(R.id.recycler_view_comment).getChildAt(0)
            .findViewById<View>(R.id.comment_list_text).performLongClick()
        confirm()
        JobTests.idleUntil("the delete") { comments(me, post).isEmpty() }
        // Once its only comment is gone, the row hides the likes-and-comments block.
        JobTests.idleUntil("the row without the comment") { row().findViewById<View>(R.id.dianzan_comment_layout).visibility == View.GONE }
    }

    @Test
    fun myPostAloneHasDeleteWhichRemovesIt() {
        Feeds.post(other, "别人的")
        val me = Feeds.user("13800000001")
        val mine = Feeds.post(me, "我的")
        open()
        // Rows come newest first, so my later post is row 0 with delete shown, and the other
        // user's post is row 1 without it.
        assertEquals(View.GONE, row(1).findViewById<View>(R.id.delete_text).visibility)
        assertEquals(View.VISIBLE, row().findViewById<View>(R.id.delete_text).visibility)
        click(R.id.delete_text)
        confirm()
        JobTests.idleUntil("the delete") { list.adapter!!.itemCount == 1 }
        // Asks the server for the list with entryType 2 and my user id; none of my posts may
        // remain.
        val mineLeft = Feeds.call("information/list", me, "entryType" to 2, "userId" to me).asJsonObject["list"].asJsonArray
        assertEquals(0, mineLeft.size())
        assertEquals("别人的", row().findViewById<TextView>(R.id.content_text).text.toString())
        assertTrue(mine > 0)
    }

    @Test
    fun rewardPaysTheAuthorFromMyBalance() {
        Feeds.post(other, "你好")
        val me = Feeds.user("13800000001")
        // Credits me with 10, so a 1.5 reward leaves me 8.5 and gives the author 1.5.
        ShopSetup.credit(me, "10")
        open()
        action(R.id.shang)
        JobTests.idleFor(600)
        val dialog = feed.childFragmentManager.findFragmentByTag(DashangDialogFragment::class.java.name) as DashangDialogFragment
        dialog.view!!.findViewById<EditText>(R.id.money_text).setText("1.5")
        dialog.view!!.findViewById<View>(R.id.confirm_text).performClick()
        JobTests.idleUntil("the reward") { Feeds.balance(other) == 1.5 }
        assertEquals(8.5, Feeds.balance(me), 0.001)
        JobTests.idleUntil("the toast") { JobTests.toast() == "打赏成功" }
    }

    @Test
    fun rewardBeyondMyBalanceIsRefused() {
        Feeds.post(other, "你好")
        val me = open()
        action(R.id.shang)
        JobTests.idleFor(600)
        val dialog = feed.childFragmentManager.findFragmentByTag(DashangDialogFragment::class.java.name) as DashangDialogFragment
        dialog.view!!.findViewById<EditText>(R.id.money_text).setText("1")
        dialog.view!!.findViewById<View>(R.id.confirm_text).performClick()
        JobTests.idleUntil("the refusal") { JobTests.toast() == "余额不足" }
        assertEquals(0.0, Feeds.balance(other), 0.0)
        assertEquals(0.0, Feeds.balance(me), 0.0)
    }

    @Test
    fun orderPostShowsPriceAndRemarkAndBuyOpensTheOrder() {
        // The order post is made by an author passed through Feeds.verified first.
        Feeds.verified(other)
        val post = Feeds.post(other, "手工皂", 0, "type" to 3, "photo" to "http://127.0.0.1/a.png", "goodsPrice" to "12.5", "remark" to "包邮")
        open()
        val row = row()
        // The row formats the price 12.5 with two decimals, giving 12.50 plus the per-item suffix.
        assertEquals("12.50元/件", row.findViewById<TextView>(R.id.price_text).text.toString())
        assertEquals("包邮", row.findViewById<TextView>(R.id.beizhu_text).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.goumai).visibility)
        click(R.id.goumai)
        val order = shadowOf(main).nextStartedActivity
        assertEquals(OrderSureActivity::class.java.name, order.component!!.className)
        // The order screen receives the post id as objectId.
        assertEquals(post, order.getIntExtra("objectId", -1))
    }

    @Test
    fun followTheAuthorFromTheRow() {
        Feeds.post(other, "你好")
        val me = open()
        assertEquals(View.VISIBLE, row().findViewById<View>(R.id.care_img).visibility)
        click(R.id.care_img)
        // The follow is read back from other's user info as seen by me; the follow button then
        // leaves the row.
        JobTests.idleUntil("the follow") { Feeds.call("user/info", me, "userId" to other).asJsonObject["isCare"].asInt == 1 }
        JobTests.idleUntil("the button") { row().findViewById<View>(R.id.care_img).visibility == View.GONE }
    }

    @Test
    fun headNameAndLikerNamesOpenTheirProfiles() {
        val post = Feeds.post(other, "你好")
        val third = Feeds.user("13800000003")
        // third likes the post through the API, so the liker names hold a link for that user;
        // tapping it must open third's profile.
        Feeds.call("information/praise", third, "objectId" to post)
        open()
        click(R.id.head_img)
        // Each nextStartedActivity call consumes an intent, so the second check sees the one the
        // name tap started.
        assertEquals(other, shadowOf(main).nextStartedActivity.getIntExtra("objectId", -1))
        click(R.id.name_text)
        assertEquals(other, shadowOf(main).nextStartedActivity.getIntExtra("objectId", -1))
        Feeds.tapLink(row().findViewById(R.id.dianzan_list_text), "用户0003")
        val profile = shadowOf(main).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, profile.component!!.className)
        assertEquals(third, profile.getIntExtra("objectId", -1))
    }

    @Test
    fun longTextFoldsAndExpands() {
        // Ten short lines are enough to fold the text, and the row ends the folded text with a
        // link to expand it.
        Feeds.post(other, (1..10).joinToString("\n") { "第${it}行" })
        open()
        val text = row().findViewById<TextView>(R.id.content_text)
        assertTrue(text.text.endsWith("...全文"))
        Feeds.tapLink(text, "全文")
        assertTrue(row().findViewById<TextView>(R.id.content_text).text.endsWith("收起"))
        // Rebinding the whole list checks that the expanded state survives a refresh of the rows.
        list.adapter!!.notifyDataSetChanged()
        assertTrue(row().findViewById<TextView>(R.id.content_text).text.endsWith("收起"))
    }

    @Test
    fun longPressOnTheTextCopiesIt() {
        Feeds.post(other, "复制我")
        open()
        row().findViewById<View>(R.id.content_text).performLongClick()
        JobTests.idleFor(600)
        (main.supportFragmentManager.findFragmentByTag(MessageMoreDialogFragment::class.java.name) as MessageMoreDialogFragment)
            .view!!.findViewById<View>(R.id.copy_text).performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("复制我", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
