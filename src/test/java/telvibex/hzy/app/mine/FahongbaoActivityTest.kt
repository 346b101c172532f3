/*
 * Opens the red packet screen with the extras a chat passes and checks what it hands back. The
 * test instance subscribes itself to the default EventBus between setUp and tearDown and collects
 * every SendHongbaoEvent in sent. Each test can then assert the single event the screen posted.
 * Balances are seeded with ShopSetup.credit and read back through Feeds.balance to see that the
 * packet's amount was taken.
 */
package telvibex.hzy.app.mine

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.ShopSetup
import telvibex.hzy.app.chat.ChatActivity

/** Sending a red packet from a chat: paid from the balance, handed back to the chat that asked. */
class FahongbaoActivityTest : AppTest() {
    /**
     * Filled by on; JUnit makes a new instance for each test, so sent.single() checks that exactly
     * one event was posted in that test.
     */
    private val sent = ArrayList<ChatActivity.SendHongbaoEvent>()

    @Subscribe
    fun on(event: ChatActivity.SendHongbaoEvent) {
        sent.add(event)
    }

    /**
     * Registration comes before the screen opens, or its event would be missed; unregistering in
     * tearDown stops an old instance from collecting later events.
     */
    @Before
    fun setUp() = EventBus.getDefault().register(this)

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    /** As ChatActivity opens it: the conversation, its own hash as the event tag, group or not, members. */
    private fun open(conversationId: String, isGroup: Boolean, members: Int) = JobTests.launch(FahongbaoActivity::class.java,
        Intent(JobTests.app, FahongbaoActivity::class.java).putExtra("conversationId", conversationId)
            .putExtra("eventType", "42").putExtra("groupMemberSize", members).putExtra("isGroup", isGroup)).get()

    @Test
    fun aSinglePacketIsPaidFromTheBalanceWithTheDefaultGreeting() {
        val me = JobTests.login("13800000041")
        ShopSetup.credit(me, "10")
        val friend = Feeds.user("13800000042")
        // A one-to-one chat passes the friend's id as the conversation id, with isGroup false and
        // zero members.
        val screen = open(friend.toString(), false, 0)
        // In a one-to-one chat the count row is hidden, and the event later carries one packet.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.number_tip_layout).visibility)
        screen.findViewById<EditText>(R.id.content_edit).setText("5")
        // Typing 5 shows ¥5.00 at once, formatted to two decimals.
        assertEquals("¥5.00", screen.findViewById<TextView>(R.id.money_tip_text).text)
        screen.findViewById<View>(R.id.confirm_text).performClick()
        JobTests.idleUntil("the packet") { screen.isFinishing }

        // 10 credited minus 5 sent leaves 5.0.
        assertEquals(5.0, Feeds.balance(me), 0.0)
        val event = sent.single()
        assertEquals("42", event.evenType)
        assertEquals(0, event.type)
        assertEquals(1, event.info!!.receiveNum)
        // No greeting was typed, so the default greeting is sent as the remark.
        assertEquals("恭喜发财，大吉大利", event.info!!.remark)
    }

    @Test
    fun aGroupPacketIsSplitInAtMostOnePerMemberOfAtLeastOneCent() {
        val me = JobTests.login("13800000043")
        ShopSetup.credit(me, "10")
        val screen = open("g1001", true, 3)
        // The size label comes from the groupMemberSize extra, 3 here.
        assertEquals("本群共3人", screen.findViewById<TextView>(R.id.group_num_text).text)
        val count = screen.findViewById<EditText>(R.id.number_edit)
        count.setText("5")
        // Five packets are capped at the member count: the field is rewritten to 3.
        assertEquals("3", count.text.toString())
        screen.findViewById<EditText>(R.id.content_edit).setText("0.02")
        // 0.02 over 3 packets would be under 0.01 each, so a toast warns and confirm is disabled.
        assertEquals("单个红包金额不可低于0.01元", JobTests.toast())
        assertFalse(screen.findViewById<View>(R.id.confirm_text).isEnabled)

        // With 2 packets, 0.02 gives exactly 0.01 each, the allowed minimum, and confirm is
        // enabled again.
        count.setText("2")
        assertTrue(screen.findViewById<View>(R.id.confirm_text).isEnabled)
        screen.findViewById<EditText>(R.id.content_tip_edit).setText("抢")
        screen.findViewById<View>(R.id.confirm_text).performClick()
        JobTests.idleUntil("the packet") { screen.isFinishing }
        // 10 minus 0.02 is 9.98, compared with a 0.001 tolerance for floating-point error.
        assertEquals(9.98, Feeds.balance(me), 0.001)
        assertEquals(2, sent.single().info!!.receiveNum)
        assertEquals("抢", sent.single().info!!.remark)
    }
}
