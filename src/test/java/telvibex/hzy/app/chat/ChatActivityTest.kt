/*
 * Tests the chat screen end to end with two users, A and B, from ChatJobs: A's chat is opened and
 * something is sent, then B's chat is opened and the message is read back from its list or rows.
 * The fields a and b hold the users' server ids, which chatAB sets and chatBA and later reopenings
 * reuse, so chatAB (or its own logins) must run first in each test. The private helpers hold the
 * shared waiting rules: taps idle 600 ms for the fast-click guard, rows are scrolled to and laid
 * out before being read, and sent() polls until a given number of messages have reached SUCCESS.
 * Money tests credit A's wallet through ShopSetup and read balances back from the server through
 * Feeds.
 */
package telvibex.hzy.app.chat

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Environment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.chatlibrary.ChatConstant
import hzy.app.chatlibrary.chat.MessageMoreDialogFragment
import hzy.app.networklibrary.util.StringUtil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.field
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.ShopSetup
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.chat.ChatJobs.A
import telvibex.hzy.app.chat.ChatJobs.B
import telvibex.hzy.app.common.WebViewActivity
import telvibex.hzy.app.mine.LingquhbActivity
import telvibex.hzy.app.video.VideoPlayFragmentActivity
import java.io.File

/** The chat: each kind of message reaching the other user, red packets and transfers, the message menu, history. */
class ChatActivityTest : AppTest() {
    /**
     * Server ids of users A and B; they stay zero until chatAB or a test's own login sets them.
     */
    private var a = 0
    private var b = 0

    /** A's chat with B (B registered first). */
    private fun chatAB(name: String = ""): ChatActivity {
        b = ChatJobs.login(B)
        a = ChatJobs.login(A)
        // The peer's id, as a string, is the conversation id of a one-to-one chat.
        return ChatJobs.chat(ChatJobs.main(A), b.toString(), name = name)
    }

    /** B's chat with A. */
    private fun chatBA() = ChatJobs.chat(ChatJobs.main(B), a.toString())

    /** The chat's row at the position (the last one by default), scrolled to. */
    private fun row(chat: ChatActivity, position: Int = -1): View {
        val list = chat.findViewById<RecyclerView>(R.id.recycler_view)
        // A negative position means the last row: with 5 items, -1 becomes 4.
        val at = if (position < 0) list.adapter!!.itemCount - 1 else position
        // Scrolling first makes sure a view holder exists for the position; the 100 ms idle lets
        // the layout pass finish, otherwise findViewHolderForAdapterPosition could return null and
        // the !! would throw.
        list.scrollToPosition(at)
        JobTests.idleFor(100)
        return list.findViewHolderForAdapterPosition(at)!!.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun tap(view: View) {
        // Idling 600 ms first gets past the fast-click guard, so taps that follow each other are
        // not swallowed.
        JobTests.idleFor(600)
        view.performClick()
    }

    /** Opens the "+" panel and taps its item; answers the screen it opened. */
    private fun more(chat: ChatActivity, item: Int): Activity {
        tap(chat.findViewById(R.id.add_img))
        // The panel's items live in the view of mFragment, the bottom panel that the "+" button
        // shows.
        chat.mFragment.view!!.findViewById<View>(item).performClick()
        // The item starts another screen; next() launches it for real, and the extra idle lets it
        // finish loading before the caller uses its views.
        return JobTests.next(chat)!!.get().also { JobTests.idleFor(600) }
    }

    /**
     * Counts only messages whose IM message reached SUCCESS, and rows without an emMessage are
     * ignored; with count 2 it waits until both sent messages have succeeded, not just the newest.
     */
    private fun sent(chat: ChatActivity, count: Int = 1) =
        JobTests.idleUntil("the message sent") { chat.mList.count { it.emMessage?.status() == EMMessage.Status.SUCCESS } == count }

    private fun send(chat: ChatActivity, text: String) {
        chat.findViewById<EditText>(R.id.chat_edit).setText(text)
        tap(chat.findViewById(R.id.fasong_sixin))
    }

    /**
     * single() needs exactly one link span in the text; text with no link or with several links
     * throws.
     */
    private fun clickLink(view: TextView) = (view.text as Spanned).getSpans(0, view.text.length, ClickableSpan::class.java).single().onClick(view)

    @Test
    fun aTextWithAnEmojiReachesTheOtherUserWhoseReadingShows() {
        var chat = chatAB()
        // Opens the emoji panel; the idle lets it show before its pager is read.
        chat.findViewById<View>(R.id.jianpan_emoji_img).performClick()
        JobTests.idleFor(600)
        val edit = chat.findViewById<EditText>(R.id.chat_edit)
        edit.setText("你好")
        // Puts the cursor after the two typed characters, so the emoji is inserted at the end and
        // the expected text is the typed text followed by mListEmoji1[0].
        edit.setSelection(2)
        val emojis = chat.mFragment.view!!.findViewById<ViewPager>(R.id.emoji_viewpager).getChildAt(0) as RecyclerView
        // Taps the first emoji on the panel's first page.
        emojis.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        tap(chat.mFragment.view!!.findViewById(R.id.send_text))
        sent(chat)
        val message = "你好" + ChatConstant.mListEmoji1[0]
        assertEquals(listOf(message, "", "未读"), listOf(text(row(chat), R.id.content_text_chat_right), edit.text.toString(),
            text(row(chat), R.id.isread_tip_chat_right)))

        // Opening the chat as B reads A's message, which is why A's reopened chat below shows the
        // read tip instead of the unread one.
        chat = chatBA()
        assertEquals(message to "用户0001", text(row(chat), R.id.content_text_chat_left) to text(row(chat), R.id.name_text_chat_left))

        chat = ChatJobs.chat(ChatJobs.main(A), b.toString())
        assertEquals("已读", text(row(chat), R.id.isread_tip_chat_right))
        // The URL in the text becomes one clickable span, which opens WebViewActivity with the URL
        // as its url extra.
        send(chat, "看 https://example.com/a")
        sent(chat, 2)
        clickLink(row(chat).findViewById(R.id.content_text_chat_right))
        val web = shadowOf(chat).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name to "https://example.com/a", web.component!!.className to web.getStringExtra("url"))
    }

    /** Sends money from the "+" item's screen (red packet or transfer); answers the sender's balance after. */
    private fun sendMoney(chat: ChatActivity, item: Int, yuan: String): Double {
        // The amount goes into the opened screen; that screen finishes only once the payment is
        // made, and only then is the chat message awaited.
        val send = more(chat, item)
        send.findViewById<EditText>(R.id.content_edit).setText(yuan)
        send.findViewById<View>(R.id.confirm_text).performClick()
        JobTests.idleUntil("the money sent") { send.isFinishing }
        sent(chat)
        // The balance is read from the server, not from the screen.
        return Feeds.balance(a)
    }

    @Test
    fun aRedPacketMovesItsMoneyToWhoOpensIt() {
        var chat = chatAB()
        ShopSetup.credit(a, "10")
        // 10 yuan credited minus a 5 yuan packet leaves 5.0 on the server.
        assertEquals(5.0, sendMoney(chat, R.id.more_hongbao_text, "5"), 0.001)
        assertEquals("恭喜发财，大吉大利", text(row(chat), R.id.hongbao_tip_text))

        chat = chatBA()
        // One tap both moves the money to B and opens the receipt screen, so the test waits for
        // both together.
        tap(row(chat).findViewById(R.id.hongbao_money_root_layout2))
        JobTests.idleUntil("the packet taken") { Feeds.balance(b) == 5.0 && shadowOf(chat).peekNextStartedActivity() != null }
        assertEquals(LingquhbActivity::class.java, JobTests.next(chat)!!.get().javaClass)
        // Reading the row can throw while it is not laid out yet, so a failure counts as not yet
        // taken.
        JobTests.idleUntil("the packet shown taken") { runCatching { text(row(chat), R.id.hongbao_money_tip_text2) }.getOrNull() == "5" }

        chat = ChatJobs.chat(ChatJobs.main(A), b.toString())
        // The notice that B took the packet arrives as A's last message, stored encoded, so it is
        // decoded before it is compared.
        assertEquals("用户0002领取了你的红包", StringUtil.decode(chat.mList.last().lastMessage))
    }

    @Test
    fun aTransferIsAcceptedByItsReceiver() {
        var chat = chatAB("用户0002")
        ShopSetup.credit(a, "10")
        // 10 credited minus a 3 yuan transfer leaves 7.0; the row shows the amount with two
        // decimals, as 3.00.
        assertEquals(7.0, sendMoney(chat, R.id.more_zhuanz_text, "3"), 0.001)
        assertEquals("3.00", text(row(chat), R.id.zhuanzhang_money_tip_text2))

        chat = chatBA()
        tap(row(chat).findViewById(R.id.zhuangzhang_tip_img2))
        // Accepting is done once B holds 3.0 and the app has shown its receipt toast.
        JobTests.idleUntil("the transfer taken") { Feeds.balance(b) == 3.0 && JobTests.toast() == "已收款" }
    }

    @Test
    fun picturesAndVideosFromTheGalleryOrTheCameraReachTheOtherUser() {
        // Writes a 64-byte picture and a 64-byte clip into the public pictures directory; the
        // assertions on B's side expect these paths.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(pictures, "clip.mp4").writeBytes(ByteArray(64))
        File(pictures, "photo.png").writeBytes(ByteArray(64))
        var chat = chatAB()
        tap(chat.findViewById(R.id.add_img))
        chat.mFragment.view!!.findViewById<View>(R.id.more_tupian_text).performClick()
        ChatJobs.answer(chat)
        // The camera view's second child acts as the shutter: a long press starts recording and
        // the ACTION_UP below ends it, giving the third message.
        val shutter = more(chat, R.id.more_paizhao_text).findViewById<ViewGroup>(R.id.cameraView).getChildAt(1)
        shutter.performLongClick()
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // Three messages: the picture, the clip, and the camera recording.
        sent(chat, 3)

        chat = chatBA()
        val rows = chat.mList.takeLast(3)
        assertEquals(listOf("file://${pictures.path}/photo.png", "${pictures.path}/clip.mp4", true),
            listOf(rows[0].imagePath, rows[1].vodPath, rows[2].vodPath.endsWith(".mp4")))
        // size - 3 is the picture's row, the first of the three.
        tap(row(chat, chat.mList.size - 3).findViewById(R.id.photo_chat))
        val preview = shadowOf(chat).nextStartedActivity
        // The picture opens with an ACTION_VIEW intent whose data is the picture's path.
        assertEquals(Intent.ACTION_VIEW to rows[0].imagePath, preview.action to preview.dataString)
        tap(row(chat).findViewById(R.id.vod_layout_chat))
        assertEquals(VideoPlayFragmentActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        // The player takes its URL from the sticky VodEvent on EventBus, so the event has to be
        // posted before the screen starts.
        assertEquals(rows[2].vodPath, EventBus.getDefault().getStickyEvent(VideoPlayFragmentActivity.VodEvent::class.java).info!!.url)
    }

    @Test
    fun aVoiceMessageIsHeardByTheOtherUser() {
        var chat = chatAB()
        chat.findViewById<View>(R.id.yuyin_img).performClick()
        val hold = chat.findViewById<View>(R.id.voice_text)
        // Pressing down starts a recording into the view's private file field, which the
        // reflection below writes to.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // the device's recorder would write the clip
        (hold.javaClass.getDeclaredField("file").apply { isAccessible = true }.get(hold) as File).writeBytes(ByteArray(64))
        // Holding 1.1 s between down and up makes B's message report 1 second.
        Thread.sleep(1100)
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        sent(chat)

        chat = chatBA()
        val voice = chat.mList.last()
        assertEquals(1, voice.voiceSeconds)
        // ShadowMediaPlayer needs media info registered for a data source before it can play it;
        // here that is 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.voicePath), ShadowMediaPlayer.MediaInfo(1000, 0))
        assertEquals(View.VISIBLE, row(chat).findViewById<View>(R.id.voice_unread_tip_chat_left).visibility)
        tap(row(chat).findViewById(R.id.voice_layout_chat_left))
        // Playing the voice marks it listened and hides the unread dot, as INVISIBLE so it keeps
        // its space in the layout.
        assertEquals(View.INVISIBLE, row(chat).findViewById<View>(R.id.voice_unread_tip_chat_left).visibility)
        assertEquals(true, voice.emMessage.isListened)
    }

    @Test
    fun aPlaceIsShownOnTheMapToTheOtherUser() {
        var chat = chatAB()
        val places = more(chat, R.id.more_weizhi_text)
        val list = places.findViewById<RecyclerView>(R.id.recycler_view)
        // The nearby places load asynchronously, so the list is polled until it has rows.
        JobTests.idleUntil("the places") { list.childCount > 0 }
        val name = list.getChildAt(0).findViewById<TextView>(R.id.name).text.toString()
        list.getChildAt(0).findViewById<View>(R.id.layout_address).performClick()
        // Picking a place opens a confirm screen; its button sends the place to the chat.
        JobTests.next(places)!!.get().findViewById<View>(R.id.confirm_sure_btn).performClick()
        sent(chat)
        assertEquals(name, text(row(chat), R.id.location_chat_name))

        chat = chatBA()
        tap(row(chat).findViewById(R.id.location_chat_root_layout))
        val map = JobTests.next(chat)!!.get()
        // B's tap opens ShowMapAddressActivity showing the same place name A picked.
        assertEquals(ShowMapAddressActivity::class.java to name, map.javaClass to text(map.window.decorView, R.id.address_name_text))
    }

    /** Long-presses the last row's text and taps the menu's item. */
    private fun menu(chat: ChatActivity, item: Int) {
        JobTests.idleFor(600)
        // A long press on the last row's text shows MessageMoreDialogFragment, which is found by
        // its class name as the tag.
        row(chat).findViewById<View>(R.id.content_text_chat_right).performLongClick()
        JobTests.idleFor(100)
        (chat.supportFragmentManager.findFragmentByTag(MessageMoreDialogFragment::class.java.name) as MessageMoreDialogFragment)
            .view!!.findViewById<View>(item).performClick()
        JobTests.idleFor(600)
    }

    @Test
    fun theMessageMenuCopiesFavouritesAndDeletes() {
        val chat = chatAB()
        send(chat, "记得带伞")
        sent(chat)
        menu(chat, R.id.copy_text)
        // Copy puts the message text into the clipboard's primary clip.
        assertEquals("记得带伞", chat.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        menu(chat, R.id.collect_text)
        JobTests.idleUntil("the message saved") { JobTests.toast() == "收藏成功" }
        // Exactly one saved record must exist; single() throws on none or several, and its fields
        // name A as the sender.
        val saved = (ChatJobs.store("saved") as Map<*, *>).values.single()!!
        assertEquals(listOf("记得带伞", "用户0001", a), listOf("content", "targetUserName", "targetUserId").map { saved.field(it) })
        menu(chat, R.id.delete_text)
        // After the delete only the friends notice row is left, and the IM conversation has no
        // last message either.
        assertEquals(listOf("你们已经是好友了！"), chat.mList.map { it.lastMessage })
        assertNull(EMClient.getInstance().chatManager().getConversation(b.toString()).lastMessage)
    }

    @Test
    fun olderMessagesLoadOnPullingDown() {
        val sent = chatAB()
        // Twelve sends, each after the tap helper's 600 ms idle.
        for (i in 1..12) send(sent, "第${i}条")
        sent(sent, 12)

        val chat = chatBA()
        // The first page holds the latest 10 of the 12: messages 3 to 12.
        assertEquals((3..12).map { "第${it}条" }, chat.mList.map { StringUtil.decode(it.lastMessage) })
        val srl = chat.findViewById<SmartRefreshLayout>(R.id.srl)
        // autoRefresh(0) pulls down without delay; the two older messages load in front of the
        // others.
        srl.autoRefresh(0)
        JobTests.idleUntil("the older messages") { chat.mList.size == 12 }
        assertEquals((1..12).map { "第${it}条" }, chat.mList.map { StringUtil.decode(it.lastMessage) })
        // With no more history, refresh is turned off.
        assertEquals(false, srl.isEnableRefresh)
    }

    @Test
    fun aMessageThatFailsShowsItAndIsSentAgainOnATap() {
        b = ChatJobs.login(B)
        val mainA = ChatJobs.main(A)
        val group = ChatJobs.group("爬山群", b)
        val first = ChatJobs.chat(mainA, group, "gc_", "爬山群")
        send(first, "大家好")
        sent(first)
        // Taking B out of the IM group makes B's next send to it fail.
        EMClient.getInstance().groupManager().removeUserFromGroup(group, b.toString())

        // Tab 1 shows the conversations; the group is the first and only conversation there.
        val main = ChatJobs.main(B, tab = 1)
        tap(ChatJobs.conversations(main).view!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0))
        val chat = JobTests.next(main)!!.get() as ChatActivity
        // The test waits until the loading view is hidden, so the history has loaded before B
        // sends.
        JobTests.idleUntil("the chat's history") { !chat.emptyLoadingIsVisible() }
        send(chat, "我还在吗")
        JobTests.idleUntil("the failure") { chat.mList.last().emMessage.status() == EMMessage.Status.FAIL }
        val status = row(chat).findViewById<ImageButton>(R.id.fail_tip_imgbtn_chat_right)
        // The fail icon is visible and drawn from ic_chat_fail, checked through the shadow
        // drawable's resource id.
        assertEquals(View.VISIBLE to R.drawable.ic_chat_fail, status.visibility to shadowOf(status.drawable).createdFromResId)
        // the group's owner takes B in again
        @Suppress("UNCHECKED_CAST")
        (EMGroup::class.java.getDeclaredField("members").apply { isAccessible = true }
            .get(EMClient.getInstance().groupManager().getGroup(group)) as MutableList<String>).add(b.toString())
        // Tapping the fail icon sends the same message again; sent(chat, 2) counts the group's
        // first message and the resent one.
        tap(status)
        sent(chat, 2)
        // Once the message succeeds, the fail icon is hidden with GONE.
        assertEquals(View.GONE, row(chat).findViewById<View>(R.id.fail_tip_imgbtn_chat_right).visibility)
    }
}
