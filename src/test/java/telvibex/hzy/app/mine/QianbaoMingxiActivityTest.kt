/*
 * Opens the bills through the wallet's header action and checks first the empty state, then two
 * balance moves made through the backend. The moves are a credit of 20 and a transfer of 5. Each
 * open launches a fresh wallet, so the second bill list loads with both moves.
 */
package telvibex.hzy.app.mine

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.ShopSetup
import telvibex.hzy.app.texts

/** The bill list: every move of the balance, newest first, with the amount and the balance after it. */
class QianbaoMingxiActivityTest : AppTest() {

    /** From the wallet, where "账单" in the title bar opens the bills. */
    private fun open(): QianbaoMingxiActivity {
        val wallet = JobTests.launch(QianbaoActivity::class.java).get()
        // Idles 600 ms before the header tap, the same pause these tests take before clicks.
        JobTests.idleFor(600)
        wallet.findViewById<hzy.app.networklibrary.view.LayoutHeader>(R.id.layout_header).fabiaoText.performClick()
        return JobTests.next(wallet)!!.get() as QianbaoMingxiActivity
    }

    @Test
    fun listsTheBillsNewestFirst() {
        val me = JobTests.login("13800000031")
        val empty = open()
        JobTests.idleUntil("the empty list") { "暂无账单" in empty.findViewById<View>(R.id.viewpager).texts() }

        ShopSetup.credit(me, "20")
        Feeds.call("user/transfer_account", me, "receiveId" to Feeds.user("13800000032"), "money" to "5", "remark" to "")
        val bills = open()
        // Newest first: the transfer takes 20 to 15 after the recharge took 0 to 20; each entry
        // gives a title, a signed amount and the balance after it.
        val expected = listOf("转账给用户0032", "-5.00", "余额 15.00", "余额充值", "+20.00", "余额 20.00")
        JobTests.idleUntil("the bills") {
            // Texts containing a colon are dropped, so only titles, amounts and balances are
            // compared.
            bills.findViewById<View>(R.id.recycler_view).texts().filter { !it.contains(":") } == expected
        }
        assertEquals("账单", bills.findViewById<hzy.app.networklibrary.view.LayoutHeader>(R.id.layout_header).titleText.text)
    }
}
