/*
 * Checks withdrawal and the identity check that gates it, entering the screen by two paths. open
 * launches it directly with a balance extra and waits until the available-amount line is filled.
 * fillAndSubmit types the amount, name and account, then confirms. The first test goes from no
 * verification to one in review, and each submit is refused with a toast while the balance stays.
 * The second verifies the user first, enters from the wallet and withdraws.
 */
package telvibex.hzy.app.mine

import android.content.Intent
import android.view.View
import android.widget.EditText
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

/** Withdrawing to an Alipay account: only after a passed identity check with a face photo. */
class TiXianActivityTest : AppTest() {

    private fun open(balance: Double): TiXianActivity {
        val screen = JobTests.launch(TiXianActivity::class.java,
            Intent(JobTests.app, TiXianActivity::class.java).putExtra("balance", balance)).get()
        // The available-amount line is filled once the profile has loaded, so input only starts
        // after that.
        JobTests.idleUntil("the profile") { screen.findViewById<TextView>(R.id.zhanghu_money_tip_text).text.startsWith("当前账户可提现") }
        return screen
    }

    private fun fillAndSubmit(screen: TiXianActivity, amount: String) {
        screen.findViewById<EditText>(R.id.content_edit).setText(amount)
        screen.findViewById<EditText>(R.id.name_edit).setText("张三")
        screen.findViewById<EditText>(R.id.account_edit).setText("zhangsan@example.com")
        // Idles 600 ms before the confirm click, as these tests do before clicks.
        JobTests.idleFor(600)
        screen.findViewById<View>(R.id.confirm_text).performClick()
    }

    @Test
    fun withoutAPassedIdentityNothingIsWithdrawn() {
        val me = JobTests.login("13800000021")
        ShopSetup.credit(me, "10")
        var screen = open(10.0)
        fillAndSubmit(screen, "5")
        // With no verification at all, the submit is refused with a toast.
        assertEquals("电子身份认证通过后才能提现", JobTests.toast())

        // submitted without the face check: waits for review
        Feeds.call("user/authentication_add", me, "type" to 0, "name" to "张三", "cardNo" to "110101199001011234",
            "cardFront" to "f.png", "cardBack" to "b.png")
        // The identity submission has no face photo, so it stays in review; the screen is opened
        // again to read that state.
        screen = open(10.0)
        fillAndSubmit(screen, "5")
        assertEquals("电子身份认证正在审核中，通过后才能提现", JobTests.toast())
        assertFalse(screen.isFinishing)
        // The refused submit changes nothing: the screen stays open and the balance is still 10.
        assertEquals(10.0, Feeds.balance(me), 0.0)

        JobTests.idleFor(600)
        screen.findViewById<View>(R.id.renzheng_tip_text).performClick()
        // The verification tip opens the hub.
        assertEquals(RenzhengInfoActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun withdrawsTheWholeYuanOfTheBalanceAndRemembersTheAccount() {
        val me = JobTests.login("13800000022")
        // Gives the user a passed verification, which withdrawing requires.
        Feeds.verified(me)
        ShopSetup.credit(me, "30.50")
        val wallet = JobTests.launch(QianbaoActivity::class.java).get()
        JobTests.idleUntil("the balance") { wallet.findViewById<TextView>(R.id.money_tip_text).text == "¥30.50" }
        wallet.findViewById<View>(R.id.tixian_text).performClick()
        val screen = JobTests.next(wallet)!!.get() as TiXianActivity
        JobTests.idleUntil("the profile") { screen.findViewById<TextView>(R.id.zhanghu_money_tip_text).text == "当前账户可提现 30.50元" }
        JobTests.idleFor(600)
        // Tapping the available line fills in only the whole part of the balance: 30.50 gives 30.
        screen.findViewById<View>(R.id.zhanghu_money_tip_text).performClick()
        assertEquals("30", screen.findViewById<EditText>(R.id.content_edit).text.toString())
        // Ticks the save-account option, which a later screen shows as selected.
        screen.findViewById<View>(R.id.baocun_tip_text).performClick()
        fillAndSubmit(screen, "30.")
        // An amount with a trailing dot is rejected as malformed.
        assertEquals("请输入正确的提现金额", JobTests.toast())
        fillAndSubmit(screen, "30")
        JobTests.idleUntil("the withdrawal") { screen.isFinishing }
        assertEquals("提现申请已提交", JobTests.toast())
        // 30.50 minus 30 leaves 0.5, compared with a 0.001 tolerance.
        assertEquals(0.5, Feeds.balance(me), 0.001)
        // The wallet underneath shows the new balance without the test refreshing it.
        JobTests.idleUntil("the wallet's new balance") { wallet.findViewById<TextView>(R.id.money_tip_text).text == "¥0.50" }

        val again = open(0.5)
        // The saved name and account fill a new screen, and the save option stays selected.
        assertEquals("张三", again.findViewById<EditText>(R.id.name_edit).text.toString())
        assertEquals("zhangsan@example.com", again.findViewById<EditText>(R.id.account_edit).text.toString())
        assertTrue(again.findViewById<View>(R.id.baocun_tip_text).isSelected)
    }
}
