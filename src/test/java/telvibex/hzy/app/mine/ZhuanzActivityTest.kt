/*
 * Transfers money from the balance to a chat partner. The test credits 10 and enters a zero
 * amount, which leaves confirm disabled. It then tries 12, which is refused, and sends 3.5 with a
 * remark. The event the screen posts on the default EventBus is caught by this test, which
 * registers around each run. That event must carry the chat's event type, the amount and the
 * remark.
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
import org.junit.Before
import org.junit.Test
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.ShopSetup
import telvibex.hzy.app.chat.ChatActivity

/** Transferring money to the chat partner: paid from the balance, handed back to the chat that asked. */
class ZhuanzActivityTest : AppTest() {
    /**
     * Filled by on() while the test is registered on the bus.
     */
    private val sent = ArrayList<ChatActivity.SendHongbaoEvent>()

    @Subscribe
    fun on(event: ChatActivity.SendHongbaoEvent) {
        sent.add(event)
    }

    /**
     * Registering before the test lets on() receive the screen's event.
     */
    @Before
    fun setUp() = EventBus.getDefault().register(this)

    /**
     * Unregistering stops this instance from receiving events after its test.
     */
    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    @Test
    fun transfersFromTheBalanceToThePartner() {
        val me = JobTests.login("13800000051")
        ShopSetup.credit(me, "10")
        val friend = Feeds.user("13800000052")
        // The eventType extra, 42, must come back unchanged in the posted event.
        val screen = JobTests.launch(ZhuanzActivity::class.java, Intent(JobTests.app, ZhuanzActivity::class.java)
            .putExtra("conversationId", friend.toString()).putExtra("name", "小王").putExtra("eventType", "42")
            .putExtra("headIcon", "")).get()
        assertEquals("小王", screen.findViewById<TextView>(R.id.name_text).text)
        val amount = screen.findViewById<EditText>(R.id.content_edit)
        amount.setText("0")
        // A zero amount keeps confirm disabled.
        assertFalse(screen.findViewById<View>(R.id.confirm_text).isEnabled)
        amount.setText("12")
        screen.findViewById<View>(R.id.confirm_text).performClick()
        // 12 is more than the credited 10, so the refusal leaves the screen open.
        JobTests.idleUntil("the answer") { JobTests.toast() == "余额不足" }
        assertFalse(screen.isFinishing)

        amount.setText("3.5")
        screen.findViewById<EditText>(R.id.content_tip_edit).setText("饭钱")
        // The pause gets the next click past the fast-click guard.
        JobTests.idleFor(600)
        screen.findViewById<View>(R.id.confirm_text).performClick()
        JobTests.idleUntil("the transfer") { screen.isFinishing }
        // 10 minus 3.5 leaves 6.5; the friend's balance stays at 0.
        assertEquals(6.5, Feeds.balance(me), 0.001)
        assertEquals(0.0, Feeds.balance(friend), 0.0)
        val event = sent.single()
        assertEquals("42", event.evenType)
        assertEquals(1, event.type)
        assertEquals("饭钱", event.info!!.remark)
        assertEquals(3.5, event.info!!.money, 0.0)
    }
}
