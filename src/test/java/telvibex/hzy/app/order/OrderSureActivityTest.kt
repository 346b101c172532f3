/*
 * Drives the order confirmation screen under Robolectric against the backend. Each test seeds
 * users, goods, credit and addresses through ShopSetup, opens the screen the way a goods post's
 * buy button would, and clicks through it. It then checks both the views and the server's records.
 * The buyer must be logged in before open, because open fetches the post as that buyer. pay
 * expects the screen to already show an address, since confirm_text refuses to go on without one.
 */
package telvibex.hzy.app.order

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.EventBusUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.ShopSetup
import telvibex.hzy.app.common.ZhifuDialogFragment
import telvibex.hzy.app.mine.address.AddressListActivity
import telvibex.hzy.app.mine.address.AddressListFragment
import telvibex.hzy.app.rowWith

/** Buying an order post: address, quantity and remark, paid from the balance or left unpaid for a payment app. */
class OrderSureActivityTest : AppTest() {

    /** As a goods post's buy button opens it, with the post as the feed has it. */
    private fun open(goodsId: Int, buyer: Int): OrderSureActivity {
        // The post comes from the same information/info call the feed uses and is parsed into
        // DataInfoBean, so the screen gets the fields a buy button hands it.
        val post = Gson().fromJson(Feeds.call("information/info", buyer, "informationId" to goodsId), DataInfoBean::class.java)
        // newInstance needs a running activity to start from. A bare Activity set up by
        // Robolectric is that launcher, and the screen is then taken from what it started.
        val feed = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderSureActivity.newInstance(feed, goodsId, post)
        return JobTests.next(feed)!!.get() as OrderSureActivity
    }

    /**
     * The idles let layout and network work settle. The payment dialog exists only after
     * confirm_text is clicked; option then picks the method inside it, and the dialog's own
     * confirm_text submits.
     */
    private fun pay(screen: OrderSureActivity, option: Int) {
        JobTests.idleFor(600)
        screen.findViewById<View>(R.id.confirm_text).performClick()
        JobTests.idleFor(600)
        val dialog = screen.supportFragmentManager.findFragmentByTag(ZhifuDialogFragment::class.java.name)!!.view!!
        dialog.findViewById<View>(option).performClick()
        dialog.findViewById<View>(R.id.confirm_text).performClick()
    }

    @Test
    fun buysWithAPickedAddressQuantityAndRemarkFromTheBalance() {
        val me = JobTests.login("13800000081")
        val goods = ShopSetup.goods(Feeds.user("13800000082"), "12.50")
        ShopSetup.credit(me, "50")
        ShopSetup.address(me, "李四")
        // This second address is added with isDefault = 0, so the screen first shows the other
        // one, and the picker has to be used to switch to it.
        ShopSetup.address(me, "王五", isDefault = 0)
        val screen = open(goods, me)
        JobTests.idleUntil("the default address") { screen.findViewById<TextView>(R.id.address_name_text).text == "李四" }
        assertEquals("手工茶杯", screen.findViewById<TextView>(R.id.name_text).text)

        screen.findViewById<View>(R.id.address_info_layout).performClick()
        val picker = JobTests.next(screen)!!.get() as AddressListActivity
        JobTests.idleUntil("the addresses") { picker.findViewById<View>(R.id.recycler_view).rowWith("王五") != null }
        JobTests.idleFor(600)
        picker.findViewById<View>(R.id.recycler_view).rowWith("王五")!!.performClick()
        assertTrue(picker.isFinishing)
        assertEquals("王五", screen.findViewById<TextView>(R.id.address_name_text).text)

        // Quantity starts at 1 here: two increases and one decrease leave 2, and 2 × 12.50 gives
        // the ¥25.00 total checked below.
        for (button in listOf(R.id.img_zengjia, R.id.img_zengjia, R.id.img_jianshao)) screen.findViewById<View>(button).performClick()
        JobTests.idleFor(100)
        assertEquals("2", screen.findViewById<TextView>(R.id.num_text).text)
        assertEquals("¥25.00", screen.findViewById<TextView>(R.id.total_price_text_bot).text)
        screen.findViewById<EditText>(R.id.beizhu_edit_order_sure).setText("尽快发货")
        // Paying from the balance must finish the screen, toast success and start
        // OrderListActivity with entryType 1.
        pay(screen, R.id.yue_zhifu)
        JobTests.idleUntil("the payment") { screen.isFinishing }
        assertEquals("支付成功", JobTests.toast())
        val list = shadowOf(screen).nextStartedActivity
        assertEquals(OrderListActivity::class.java.name, list.component!!.className)
        assertEquals(1, list.getIntExtra("entryType", -1))

        // The buyer was credited 50, so 50 − 25.00 leaves 25.0. The single order with status 1
        // must carry the quantity, the remark and the picked address's linkman.
        assertEquals(25.0, Feeds.balance(me), 0.0)
        val order = Feeds.call("user/order/list", me, "page" to 1, "status" to 1).asJsonObject["list"].asJsonArray.single().asJsonObject
        assertEquals("2 尽快发货 王五", "${order["goodsNum"].asInt} ${order["remark"].asString} ${order["addressInfo"].asJsonObject["linkman"].asString}")
    }

    @Test
    fun needsAnAddressAndPayingThroughAPaymentAppStaysUnpaid() {
        val me = JobTests.login("13800000083")
        val screen = open(ShopSetup.goods(Feeds.user("13800000084"), "8"), me)
        // The buyer has no address yet, so the tip shows and confirming is refused by toast before
        // any payment dialog opens.
        JobTests.idleUntil("no address") { screen.findViewById<View>(R.id.no_address_tip_text).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.confirm_text).performClick()
        assertEquals("请选择收货地址", JobTests.toast())

        // an address added meanwhile (the address screen posts the change)
        ShopSetup.address(me)
        // Posting RefreshAddressList makes the open screen reload its address, as the address
        // screen does after a change.
        EventBusUtil.post(AddressListFragment.RefreshAddressList())
        JobTests.idleUntil("the new address") { screen.findViewById<TextView>(R.id.address_name_text).text == "李四" }
        pay(screen, R.id.weixin_zhifu)
        // The weixin_zhifu option ends in the toast awaited here rather than in a payment, so the
        // screen stays open. The order still exists with status 0, and one payment record was
        // made.
        JobTests.idleUntil("the payment app's answer") { JobTests.toast() == "需要安装微信应用" }
        assertFalse(screen.isFinishing)
        assertEquals(1, ShopSetup.orders(me, 0).size)
        assertEquals(1, ShopSetup.payments().size)
    }
}
