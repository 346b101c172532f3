/*
 * Tests PyqInfoActivity opened by objectId with eventType "notice". setUp creates the other user;
 * each test then seeds its post and any likes or comments on the server before open logs me in,
 * launches the page and waits for the author's name. click idles 600 ms first, and action opens
 * more_img_pyq before picking an item. Results are checked on the server through Feeds.info or
 * Feeds.call, then on the reloaded views.
 */
package telvibex.hzy.app.pyq

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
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
import telvibex.hzy.app.R
import telvibex.hzy.app.common.AppShangDialogFragment
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.order.OrderSureActivity

/** A post's detail page, opened as the likes-and-comments list opens it (by id). */
class PyqInfoActivityTest : AppTest() {
    /**
     * Created fresh in setUp before each test. me is set only when open logs in.
     */
    private var other = 0
    private var me = 0
    private lateinit var page: PyqInfoActivity

    @Before
    fun setUp() {
        other = Feeds.user("13800000002")
    }

    private fun open(post: Int) {
        me = JobTests.login("13800000001")
        page = JobTests.launch(PyqInfoActivity::class.java, Intent(JobTests.app, PyqInfoActivity::class.java)
            .putExtra("objectId", post).putExtra("eventType", "notice")).get()
        // A filled author name is taken as the sign that the post has loaded.
        JobTests.idleUntil("the post") { page.findViewById<TextView>(R.id.name_text).text.isNotEmpty() }
    }

    private fun click(id: Int) {
        JobTests.idleFor(600)
        page.findViewById<View>(id).performClick()
    }

    private fun action(id: Int) {
        // Like, comment, buy and reward sit behind more_img_pyq, so the menu gets 300 ms to open
        // before the item is clicked.
        click(R.id.more_img_pyq)
        JobTests.idleFor(300)
        click(id)
    }

    private fun comments(post: Int) = Feeds.info(me, post)["commentList"].asJsonArray.map { it.asJsonObject }

    /**
     * Index i needs i + 1 rows, which is the count handed to Feeds.rows.
     */
    private fun commentRow(i: Int): View = Feeds.rows(page.findViewById(R.id.recycler_view_comment), i + 1)[i]

    private fun sendComment(text: String) = Feeds.sendComment(page.supportFragmentManager, text)

    /**
     * Confirms the TipDialogFragment that delete actions open on this page.
     */
    private fun confirm() = confirm(page, TipDialogFragment::class.java.name)

    @Test
    fun showsThePostWithItsLikesAndComments() {
        val post = Feeds.post(other, "详情内容")
        Feeds.call("information/praise", other, "objectId" to post)
        Feeds.call("information/comment", other, "objectId" to post, "replyId" to 0, "content" to "第一")
        open(post)
        assertEquals("详情内容", page.findViewById<TextView>(R.id.content_text).text.toString())
        assertEquals("用户0002", page.findViewById<TextView>(R.id.name_text).text.toString())
        // With one like and one comment seeded by the author, view_num_text reads 1 and the likes
        // list has one row. delete_text is GONE on another user's post.
        assertEquals("1", page.findViewById<TextView>(R.id.view_num_text).text.toString())
        assertEquals(1, page.findViewById<RecyclerView>(R.id.recycler_view_dianzan).adapter!!.itemCount)
        assertEquals("第一", commentRow(0).findViewById<TextView>(R.id.comment_list_text).text.toString())
        assertEquals("用户0002", commentRow(0).findViewById<TextView>(R.id.name_text_comment).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.delete_text).visibility)
    }

    @Test
    fun deleteMyPostAndClose() {
        // The post belongs to the account open logs in, so delete is offered. After confirming,
        // the page finishes and my list on the server is empty.
        val post = Feeds.post(Feeds.user("13800000001"), "我的")
        open(post)
        click(R.id.delete_text)
        confirm()
        JobTests.idleUntil("the close") { page.isFinishing }
        assertEquals(0, Feeds.call("information/list", me, "entryType" to 2, "userId" to me).asJsonObject["list"].asJsonArray.size())
    }

    @Test
    fun followTheAuthor() {
        open(Feeds.post(other, "你好"))
        click(R.id.care_img)
        JobTests.idleUntil("the follow") { Feeds.call("user/info", me, "userId" to other).asJsonObject["isCare"].asInt == 1 }
        // After the follow, the server reports isCare 1 and the care button hides.
        JobTests.idleUntil("the button") { page.findViewById<View>(R.id.care_img).visibility == View.GONE }
    }

    @Test
    fun likeAndUnlike() {
        val post = Feeds.post(other, "你好")
        open(post)
        action(R.id.zan)
        // The same zan item toggles. The first press sets isPraise and shows the likes layout; the
        // second clears it and hides the likes-and-comments layout again.
        JobTests.idleUntil("the like") { Feeds.info(me, post)["isPraise"].asInt == 1 }
        JobTests.idleUntil("the like shown") { page.findViewById<TextView>(R.id.zan).text.toString() == "取消" }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.dianzan_layout).visibility)
        action(R.id.zan)
        JobTests.idleUntil("the unlike") { Feeds.info(me, post)["isPraise"].asInt == 0 }
        JobTests.idleUntil("the unlike shown") { page.findViewById<TextView>(R.id.zan).text.toString() == "赞" }
        assertEquals(View.GONE, page.findViewById<View>(R.id.dianzan_comment_layout).visibility)
    }

    @Test
    fun buyAnOrderPost() {
        Feeds.verified(other)
        // A type 3 post with goodsPrice 12.5 shows 12.50元/件. The buy item starts OrderSureActivity
        // with the post id as objectId.
        val post = Feeds.post(other, "手工皂", 0, "type" to 3, "photo" to "http://127.0.0.1/a.png", "goodsPrice" to "12.5", "remark" to "包邮")
        open(post)
        assertEquals("12.50元/件", page.findViewById<TextView>(R.id.price_text).text.toString())
        action(R.id.goumai)
        val order = shadowOf(page).nextStartedActivity
        assertEquals(OrderSureActivity::class.java.name, order.component!!.className)
        assertEquals(post, order.getIntExtra("objectId", -1))
    }

    @Test
    fun commentAndReplyAreSentAndShown() {
        val post = Feeds.post(other, "你好")
        Feeds.call("information/comment", other, "objectId" to post, "replyId" to 0, "content" to "沙发")
        open(post)
        // My first comment lands at index 1 after the seeded one. A long press on the other user's
        // comment at index 0 then turns the next send into a reply.
        action(R.id.pinglun)
        sendComment("好文")
        JobTests.idleUntil("my comment") { comments(post).size == 2 }
        JobTests.idleUntil("the reload") { page.findViewById<RecyclerView>(R.id.recycler_view_comment).adapter!!.itemCount == 2 }
        assertEquals("好文", commentRow(1).findViewById<TextView>(R.id.comment_list_text).text.toString())

        JobTests.idleFor(600)
        commentRow(0).findViewById<View>(R.id.comment_list_text).performLongClick()
        // sendComment hands back the comment dialog, whose hint names the user being answered. The
        // server record then carries that user in replyUserInfo.
        assertEquals("回复用户0002：", sendComment("谢谢").view!!.findViewById<EditText>(R.id.comment_edit).hint.toString())
        JobTests.idleUntil("my reply") { comments(post).size == 3 }
        assertEquals(other, comments(post)[2]["replyUserInfo"].asJsonObject["userId"].asInt)
        JobTests.idleUntil("the reload") { page.findViewById<RecyclerView>(R.id.recycler_view_comment).adapter!!.itemCount == 3 }
        // The shown reply puts the replied user's name before the text.
        assertEquals("回复用户0002：谢谢", commentRow(2).findViewById<TextView>(R.id.comment_list_text).text.toString())
    }

    @Test
    fun longPressOnMyCommentDeletesIt() {
        val post = Feeds.post(other, "你好")
        // A long press on a comment by my own account asks for confirmation and deletes it,
        // instead of starting a reply.
        Feeds.call("information/comment", Feeds.user("13800000001"), "objectId" to post, "replyId" to 0, "content" to "我的评论")
        open(post)
        commentRow(0).findViewById<View>(R.id.comment_list_text).performLongClick()
        confirm()
        JobTests.idleUntil("the delete") { comments(post).isEmpty() }
        JobTests.idleUntil("the reload") { page.findViewById<View>(R.id.dianzan_comment_layout).visibility == View.GONE }
    }

    @Test
    fun rewardPaysTheAuthorFromMyBalance() {
        ShopSetup.credit(Feeds.user("13800000001"), "5")
        open(Feeds.post(other, "你好"))
        action(R.id.shang)
        JobTests.idleFor(600)
        val dialog = page.supportFragmentManager.findFragmentByTag(AppShangDialogFragment::class.java.name) as AppShangDialogFragment
        dialog.view!!.findViewById<EditText>(R.id.money_edit).setText("2")
        dialog.view!!.findViewById<View>(R.id.confirm_text).performClick()
        JobTests.idleUntil("the reward") { Feeds.balance(other) == 2.0 }
        assertEquals(3.0, Feeds.balance(me), 0.001)
    }

    @Test
    fun longPressOnTheTextCopiesIt() {
        open(Feeds.post(other, "复制我"))
        // A long press on the post text puts it on the system clipboard.
        page.findViewById<View>(R.id.content_text).performLongClick()
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("复制我", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun headNameLikerAndCommenterOpenTheirProfiles() {
        val post = Feeds.post(other, "你好")
        val third = Feeds.user("13800000003")
        Feeds.call("information/praise", third, "objectId" to post)
        open(post)
        // The head image and the name both start a profile for the author. The only liker row
        // starts UserInfoActivity for the third user.
        for (id in listOf(R.id.head_img, R.id.name_text)) {
            click(id)
            assertEquals(other, shadowOf(page).nextStartedActivity.getIntExtra("objectId", -1))
        }
        JobTests.idleFor(600)
        Feeds.rows(page.findViewById(R.id.recycler_view_dianzan))[0].performClick()
        val profile = shadowOf(page).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, profile.component!!.className)
        assertEquals(third, profile.getIntExtra("objectId", -1))
    }
}
