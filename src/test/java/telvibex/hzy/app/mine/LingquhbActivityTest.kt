/*
 * Creates red packets through the backend's redPacket endpoints and opens the details screen on
 * their record ids. In the group case the test user takes one share first. The amount the server
 * returns is formatted to two decimals, so the expected labels match whatever share was given. The
 * second case is a packet the user sent to a friend that nobody has taken.
 */
package telvibex.hzy.app.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.ShopSetup
import telvibex.hzy.app.texts
import java.util.Locale

/** A red packet's details: sender, greeting, the user's own share, what is left, and who took what. */
class LingquhbActivityTest : AppTest() {

    /**
     * Opens the details for a packet record id, passing whether it belongs to a group.
     */
    private fun open(id: Int, isGroup: Boolean) = JobTests.launch(LingquhbActivity::class.java,
        Intent(JobTests.app, LingquhbActivity::class.java).putExtra("objectId", id).putExtra("isGroup", isGroup)).get()

    /**
     * Every packet is 1 with the same greeting; form adds the group or one-to-one fields, and the
     * returned record id is what receiving and open take.
     */
    private fun send(from: Int, vararg form: Pair<String, Any>) =
        Feeds.call("redPacket/pay_red_packet", from, "userId" to from, "money" to "1", "remark" to "新年快乐", *form).asJsonObject["id"].asInt

    @Test
    fun showsTheSharesTakenAndWhatIsLeft() {
        val me = JobTests.login("13800000061")
        val sender = Feeds.user("13800000062")
        ShopSetup.credit(sender, "5")
        val group = send(sender, "groupNo" to "g7", "type" to 1, "receiveNum" to 2)
        val share = Feeds.call("redPacket/receive_red_package", me, "redPacketRecordId" to group)
            .asJsonObject["receiveRecordInfo"].asJsonObject["money"].asDouble
        // Locale.US keeps a dot as the decimal point, so a share of 0.37 shows as 0.37 whatever
        // the default locale.
        val shown = String.format(Locale.US, "%.2f", share)

        val screen = open(group, true)
        JobTests.idleUntil("the packet") { screen.findViewById<TextView>(R.id.name_text).text == "用户0062" }
        assertEquals("新年快乐", screen.findViewById<TextView>(R.id.content_tip_text).text)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.money_info_layout).visibility)
        assertEquals(shown, screen.findViewById<TextView>(R.id.money_text).text)
        // One of two packets is taken out of 1.00; with a share of 0.37 the rest would read 0.63.
        assertEquals("红包1/2个  共1.00元，剩余" + String.format(Locale.US, "%.2f", 1 - share) + "元",
            screen.findViewById<TextView>(R.id.hongbao_info_tip).text)
        // The records arrive after the header, so both the taker's name and the share are awaited
        // among the list's texts.
        JobTests.idleUntil("the records") {
            screen.findViewById<View>(R.id.recycler_view).texts().let { it.contains("用户0061") && it.contains(shown) }
        }

        // the user's own packet to a friend, not taken yet
        ShopSetup.credit(me, "5")
        val single = send(me, "receiveId" to Feeds.user("13800000063"), "type" to 0)
        val mine = open(single, false)
        JobTests.idleUntil("the packet") { mine.findViewById<TextView>(R.id.hongbao_status_tip_text).text == "红包等待领取" }
        // The sender took no share, so the own-share block is invisible.
        assertEquals(View.INVISIBLE, mine.findViewById<View>(R.id.money_info_layout).visibility)
        assertEquals("1个红包共1.00元", mine.findViewById<TextView>(R.id.hongbao_info_tip).text)
        // Nobody has taken it, so the records page shows the empty-state text.
        JobTests.idleUntil("the empty records") { "暂未领取" in mine.findViewById<View>(R.id.viewpager).texts() }
    }
}
