package telvibex.hzy.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.google.gson.JsonParser

/**
 * Setup for the wallet and order tests, through the backend's API as other users' phones would do it:
 * money arriving by the payment provider's notice, a seller's goods post, addresses, orders.
 */
object ShopSetup {
    /** The payment provider's notice that the payment numbered no was paid. */
    fun notifyPaid(no: String) = Feeds.call("payment/notify", 0, "out_trade_no" to no)

    /** The numbers of the provider payments the server knows, sorted. */
    @Suppress("UNCHECKED_CAST")
    fun payments(): List<String> = BackendServer.store().let { s ->
        (s.javaClass.getDeclaredField("payments").apply { isAccessible = true }.get(s) as Map<String, Any>).keys.sorted()
    }

    /** A recharge of the user's wallet, paid through WeChat (the provider's notice). */
    fun credit(userId: Int, yuan: String) = notifyPaid(JsonParser().parse(Feeds.call("payment/recharge_balance", userId,
        "money" to yuan, "pay" to 1).asString).asJsonObject["prepayid"].asString)

    /** A goods post (order post) of the seller, verified first, at the price; answers its id. */
    fun goods(sellerId: Int, price: String): Int {
        Feeds.verified(sellerId)
        return Feeds.call("information/add", sellerId, "type" to 3, "title" to "手工茶杯", "content" to "手工茶杯", "photo" to "a.png",
            "goodsPrice" to price, "remark" to "包邮").asString.toInt()
    }

    fun address(userId: Int, linkman: String = "李四", isDefault: Int = 1): Int =
        Feeds.call("user/addAddress", userId, "contact" to linkman, "phone" to "13900000000", "provinceid" to "北京市",
            "cityid" to "北京市", "areaid" to "东城区", "address" to "东四大街1号", "isDefault" to isDefault).asString.toInt()

    /** The user buys one piece of the goods, paying from the balance (payType 2) or not yet (0, 1); answers the order number. */
    fun buy(userId: Int, goodsId: Int, addressId: Int, payType: Int = 2): String {
        Feeds.call("payment/buyGoods", userId, "addressId" to addressId, "goodsId" to goodsId, "goodsNum" to 1, "payType" to payType)
        return orders(userId, if (payType == 2) 1 else 0)[0]
    }

    /** The numbers of the user's bought orders with the status (4 also lists the cancelled ones), newest first. */
    fun orders(userId: Int, status: Int, route: String = "user/order/list"): List<String> =
        Feeds.call(route, userId, "page" to 1, "status" to status).asJsonObject["list"].asJsonArray.map { it.asJsonObject["orderId"].asString }
}

/** The texts of the shown text views under the view, in layout order. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The shown child (a list's row) holding the text, or null. */
fun View.rowWith(text: String): View? = (this as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) }.firstOrNull { text in it.texts() } }

/** The shown text view with the text under the view, or null. */
fun View.withText(text: String): View? =
    if (this is TextView && this.text == text) this else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }
