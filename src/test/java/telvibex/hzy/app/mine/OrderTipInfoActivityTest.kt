/*
 * Builds orders through ShopSetup and the order API so each badge on the overview has a known
 * count. It then checks the badges, the intent each entry sends, and the refresh on resume. The
 * user buys three times from one seller, and one of those orders is shipped. Another user buys one
 * of the user's goods, which counts on the selling side.
 */
package telvibex.hzy.app.mine

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.ShopSetup
import telvibex.hzy.app.order.OrderListActivity

/** The order overview: a count per status of what the user bought and sold, each opening its list. */
class OrderTipInfoActivityTest : AppTest() {

    @Test
    fun countsTheOrdersPerStatusAndOpensTheirLists() {
        val me = JobTests.login("13800000101")
        val seller = Feeds.user("13800000102")
        val buyer = Feeds.user("13800000103")
        val goods = ShopSetup.goods(seller, "5")
        val address = ShopSetup.address(me)
        ShopSetup.credit(me, "20")
        ShopSetup.buy(me, goods, address, payType = 1)
        ShopSetup.buy(me, goods, address)
        val shipped = ShopSetup.buy(me, goods, address)
        // Status 3 with a carrier and tracking number marks the order shipped, so it counts as
        // awaiting receipt.
        Feeds.call("user/order/editOrderStatus", seller, "orderIds" to shipped, "status" to 3, "logisticsName" to "顺丰", "shipmentNumber" to "SF1")
        ShopSetup.credit(buyer, "20")
        val sold = ShopSetup.buy(buyer, ShopSetup.goods(me, "3"), ShopSetup.address(buyer))

        val controller = JobTests.launch(OrderTipInfoActivity::class.java)
        val screen = controller.get()
        // A hidden badge reads as the empty string, so a zero count compares as "".
        fun badge(id: Int) = screen.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
        // Waits for the awaiting-payment badge, then reads the others at once.
        JobTests.idleUntil("the counts") { badge(R.id.unread_num_text_daifukuan) == "1" }
        // Bought side: one awaiting shipment and one awaiting receipt; sold side: the buyer's
        // order awaits shipment and none awaits receipt yet.
        assertEquals(listOf("1", "1", "1", ""), listOf(R.id.unread_num_text_daifahuo, R.id.unread_num_text_daishouhuo,
            R.id.unread_num_text_daifahuo_shop, R.id.unread_num_text_daishouhuo_shop).map { badge(it) })

        screen.findViewById<View>(R.id.daifukuan).performClick()
        var list = shadowOf(screen).nextStartedActivity
        assertEquals(OrderListActivity::class.java.name, list.component!!.className)
        // Awaiting payment opens the list with entryType 0 as the buyer; awaiting receipt on the
        // shop side uses entryType 3 with isFromShop true.
        assertEquals(0, list.getIntExtra("entryType", -1))
        assertEquals("待付款", list.getStringExtra("title"))
        assertFalse(list.getBooleanExtra("isFromShop", true))
        // Idles 600 ms before the second click, as between the other repeated clicks.
        JobTests.idleFor(600)
        screen.findViewById<View>(R.id.daishouhuo_shop).performClick()
        list = shadowOf(screen).nextStartedActivity
        assertEquals(3, list.getIntExtra("entryType", -1))
        assertTrue(list.getBooleanExtra("isFromShop", false))

        // back from the lists, where the sold order was shipped
        Feeds.call("user/order/editOrderStatus", me, "orderIds" to sold, "status" to 3, "logisticsName" to "顺丰", "shipmentNumber" to "SF2")
        // Pausing and resuming the overview makes it load the counts again, which picks up the
        // sold order's shipment.
        controller.pause().resume()
        JobTests.idleUntil("the new counts") { badge(R.id.unread_num_text_daishouhuo_shop) == "1" }
        // The shipped sold order has left the awaiting-shipment badge, which is now hidden.
        assertEquals("", badge(R.id.unread_num_text_daifahuo_shop))
    }
}
