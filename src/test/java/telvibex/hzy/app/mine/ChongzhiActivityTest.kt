/*
 * Follows a recharge from the wallet through the recharge screen to the payment step, where the
 * test environment has no payment app installed. ShopSetup still records the order. The balance
 * stays zero until ShopSetup.notifyPaid plays the provider's notice, and only a refresh of the
 * wallet then shows the credit.
 */
package telvibex.hzy.app.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.ShopSetup

/** Recharging from the wallet: the order goes to a payment app that can't pay here; the balance moves only on the provider's notice. */
class ChongzhiActivityTest : AppTest() {

    @Test
    fun aRechargeStaysUnpaidUntilTheProviderNoticeCreditsTheWallet() {
        val me = JobTests.login("13800000012")
        val wallet = JobTests.launch(QianbaoActivity::class.java).get()
        JobTests.idleUntil("the balance") { wallet.findViewById<TextView>(R.id.money_tip_text).text == "¥0.00" }
        wallet.findViewById<View>(R.id.confirm_text).performClick()
        val recharge = JobTests.next(wallet)!!.get() as ChongzhiActivity
        recharge.findViewById<EditText>(R.id.content_edit).setText("20")
        recharge.findViewById<View>(R.id.zhifubao_zhifu).performClick()
        JobTests.idleFor(600)
        recharge.findViewById<View>(R.id.confirm_text).performClick()
        // The toast reports the missing payment app; the screen stays open and nothing is paid.
        JobTests.idleUntil("the payment app's answer") { JobTests.toast() == "需要安装支付宝应用" }
        assertFalse(recharge.isFinishing)
        // Exactly one payment order exists while the balance is still 0.0, so creating an order
        // alone must not credit anything.
        assertEquals(1, ShopSetup.payments().size)
        assertEquals(0.0, Feeds.balance(me), 0.0)

        ShopSetup.notifyPaid(ShopSetup.payments()[0])
        // The wallet does not pick up the notice by itself; autoRefresh(0) reloads it at once, as
        // a pull would.
        wallet.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl).autoRefresh(0) // the user pulls to refresh
        JobTests.idleUntil("the credited balance") { wallet.findViewById<TextView>(R.id.money_tip_text).text == "¥20.00" }
    }
}
