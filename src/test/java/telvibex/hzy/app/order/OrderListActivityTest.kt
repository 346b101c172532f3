/*
 * Drives the order list screen opened on one status, as buyer or seller. Each test creates goods,
 * addresses, credit and orders through the backend helpers, then taps the row actions and their
 * dialogs. Results are checked on the list, in toasts, balances and the backend's order lists. The
 * dialogs are found by tag in the list fragment's child fragment manager, so a dialog must be
 * shown before dialog() or confirm() is called.
 */
package telvibex.hzy.app.order

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import hzy.app.networklibrary.base.TipDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.ShopSetup
import telvibex.hzy.app.common.ZhifuDialogFragment
import telvibex.hzy.app.rowWith

/** The order lists by status, buyer's and seller's, and what each row lets the user do. */
class OrderListActivityTest : AppTest() {

    /**
     * The status goes in as entryType with a title; isFromShop switches to the seller's view.
     */
    private fun open(status: Int, title: String, isFromShop: Boolean = false) = JobTests.launch(OrderListActivity::class.java,
        Intent(JobTests.app, OrderListActivity::class.java).putExtra("isFromShop", isFromShop).putExtra("entryType", status)
            .putExtra("title", title)).get()

    private fun OrderListActivity.rows(): ViewGroup = findViewById(R.id.recycler_view_info)

    /**
     * Waits for a row containing the text, since the list loads from the server after opening.
     */
    private fun OrderListActivity.row(text: String): View {
        JobTests.idleUntil("the row with $text") { rows().rowWith(text) != null }
        return rows().rowWith(text)!!
    }

    /**
     * The pause before the click gets past the fast-click guard, and the one after lets its
     * handlers run.
     */
    private fun tap(view: View) {
        JobTests.idleFor(600)
        view.performClick()
        JobTests.idleFor(100)
    }

    /** The view of the dialog the list shows. */
    private fun OrderListActivity.dialog(tag: String = TipDialogFragment::class.java.name): View =
        supportFragmentManager.fragments.first { it is OrderListFragment }.childFragmentManager.findFragmentByTag(tag)!!.view!!

    /**
     * Taps the confirm button of the dialog with the given tag, the tip dialog by default.
     */
    private fun OrderListActivity.confirm(tag: String = TipDialogFragment::class.java.name) = tap(dialog(tag).findViewById(R.id.confirm_text))

    @Test
    fun theBuyerCancelsOneUnpaidOrderAndPaysTheOtherFromTheBalance() {
        val me = JobTests.login("13800000091")
        val goods = ShopSetup.goods(Feeds.user("13800000092"), "6")
        val address = ShopSetup.address(me)
        ShopSetup.credit(me, "10")
        // Two unpaid orders for the same goods, at 6 each.
        ShopSetup.buy(me, goods, address, payType = 1)
        ShopSetup.buy(me, goods, address, payType = 1)
        val list = open(0, "待付款")
        JobTests.idleUntil("two orders") { list.rows().childCount == 2 }
        val first = list.rows().getChildAt(0)
        assertEquals("用户0092", first.findViewById<TextView>(R.id.shop_name_text).text)
        assertEquals("¥6.00", first.findViewById<TextView>(R.id.total_price_text_list).text)
        // The first row cancels after its tip dialog; the backend then lists one order under
        // status 4.
        tap(first.findViewById(R.id.cancel_order_text))
        list.confirm()
        JobTests.idleUntil("one order left") { list.rows().childCount == 1 }
        assertEquals(1, ShopSetup.orders(me, 4).size)

        val zhifu = ZhifuDialogFragment::class.java.name
        // a payment app can't pay here: the order stays unpaid; the balance pays at once
        for ((option, answer, unpaid) in listOf(Triple(R.id.zhifubao_zhifu, "需要安装支付宝应用", 1), Triple(R.id.yue_zhifu, "支付成功", 0))) {
            // Each round picks whichever row still shows the pay action.
            tap(list.row("付款").findViewById(R.id.action2_text))
            list.dialog(zhifu).findViewById<View>(option).performClick()
            list.confirm(zhifu)
            JobTests.idleUntil(answer) { JobTests.toast() == answer }
            assertEquals(unpaid, ShopSetup.orders(me, 0).size)
        }
        JobTests.idleUntil("the paid order gone") { list.rows().childCount == 0 }
        // Only the balance payment went through: 10 minus 6 leaves 4.
        assertEquals(4.0, Feeds.balance(me), 0.0)
    }

    @Test
    fun theSellerShipsWithALogisticsCompanyAndNumber() {
        val me = JobTests.login("13800000093")
        val buyer = Feeds.user("13800000094")
        ShopSetup.credit(buyer, "10")
        ShopSetup.buy(buyer, ShopSetup.goods(me, "6"), ShopSetup.address(buyer, "李四"))
        val list = open(1, "待发货", isFromShop = true)
        val row = list.row("用户0094")
        assertTrue("李四" in row.findViewById<TextView>(R.id.address_name_text_order_list).text)
        tap(row.findViewById<TextView>(R.id.action2_text).apply { assertEquals("确认发货", text) })
        val tag = InputWuliuDialogFragment::class.java.name
        // Each round confirms with one field still empty, checks the message for it, then fills
        // it; the company is asked for before the number.
        for ((field, text, missing) in listOf(Triple(R.id.comment_edit, "顺丰", "请输入物流公司"), Triple(R.id.number_edit, "SF123", "请输入物流单号"))) {
            list.confirm(tag)
            assertEquals(missing, JobTests.toast())
            list.dialog(tag).findViewById<EditText>(field).setText(text)
        }
        list.confirm(tag)
        JobTests.idleUntil("the shipment") { list.rows().childCount == 0 }
        // The buyer's list under status 3 must hold the shipped order with both values.
        val order = Feeds.call("user/order/list", buyer, "page" to 1, "status" to 3).asJsonObject["list"].asJsonArray[0].asJsonObject
        assertEquals("顺丰 SF123", order["logisticsName"].asString + " " + order["shipmentNumber"].asString)

        // On the seller's awaiting-receipt list, the row's first action only shows a waiting
        // message.
        tap(open(3, "待收货", isFromShop = true).row("待收货").findViewById(R.id.action1_text))
        assertEquals("等待买家收货", JobTests.toast())
    }

    @Test
    fun theBuyerCopiesTheTrackingNumberConfirmsReceiptAndDeletesTheOrder() {
        val me = JobTests.login("13800000095")
        val seller = Feeds.user("13800000096")
        ShopSetup.credit(me, "10")
        val orderId = ShopSetup.buy(me, ShopSetup.goods(seller, "6"), ShopSetup.address(me))
        // The buyer's first action on an unshipped order also only shows a waiting message.
        tap(open(1, "待发货").row("待发货").findViewById(R.id.action1_text))
        assertEquals("等待卖家发货", JobTests.toast())
        // The seller ships through the API, so the buyer's awaiting-receipt list has the tracking
        // number.
        Feeds.call("user/order/editOrderStatus", seller, "orderIds" to orderId, "status" to 3, "logisticsName" to "顺丰", "shipmentNumber" to "SF123")

        val list = open(3, "待收货")
        val row = list.row("SF123")
        tap(row.findViewById(R.id.copy_wuliu_text))
        assertEquals("物流单号已复制", JobTests.toast())
        val clipboard = JobTests.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("SF123", clipboard.primaryClip!!.getItemAt(0).text)
        // Confirming receipt pays the seller the full 6.
        tap(row.findViewById(R.id.action2_text))
        list.confirm()
        JobTests.idleUntil("the receipt") { list.rows().childCount == 0 }
        assertEquals(6.0, Feeds.balance(seller), 0.0)

        val done = open(4, "已完成")
        tap(done.row("已完成").findViewById(R.id.delete_order_text))
        done.confirm()
        JobTests.idleUntil("the deletion") { done.rows().childCount == 0 }
        // Deleting clears the order from the buyer's list, but the seller's sale list still holds
        // it.
        assertEquals(emptyList<String>(), ShopSetup.orders(me, 4))
        assertEquals(listOf(orderId), ShopSetup.orders(seller, 4, "user/order/getMySellOrders"))
    }
}
