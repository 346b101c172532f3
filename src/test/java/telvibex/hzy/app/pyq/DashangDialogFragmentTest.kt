package telvibex.hzy.app.pyq

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.ShopSetup
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.main.TongchengFragment

/** The reward dialog, opened from a post in the same-city feed: the amounts it refuses. */
class DashangDialogFragmentTest : AppTest() {
    @Test
    fun refusesAMissingOrMalformedAmount() {
        val other = Feeds.user("13800000002")
        Feeds.post(other, "你好")
        val me = Feeds.user("13800000001")
        ShopSetup.credit(me, "10")
        JobTests.login("13800000001")
        val feed = Feeds.mainTab(TongchengFragment::class.java).second.mList[0]
        val row = Feeds.rows(feed.view!!.findViewById<RecyclerView>(R.id.recycler_view))[0]
        row.findViewById<View>(R.id.more_img_pyq).performClick()
        JobTests.idleFor(600)
        row.findViewById<View>(R.id.shang).performClick()
        JobTests.idleFor(600)
        val dialog = feed.childFragmentManager.findFragmentByTag(DashangDialogFragment::class.java.name) as DashangDialogFragment
        val money = dialog.view!!.findViewById<EditText>(R.id.money_text)
        // Each amount is paired with the toast expected. An empty field answers with the field's
        // own hint, while 0, 0.00 and the unfinished 3. all get the same refusal.
        for ((amount, refusal) in listOf("" to money.hint.toString(), "0" to "请输入正确的打赏金额", "0.00" to "请输入正确的打赏金额", "3." to "请输入正确的打赏金额")) {
            money.setText(amount)
            JobTests.idleFor(600)
            dialog.view!!.findViewById<View>(R.id.confirm_text).performClick()
            assertEquals(refusal, JobTests.toast())
        }
        // The dialog stays added after every refusal. The author's balance remains 0.0 because
        // nothing was paid.
        assertTrue(dialog.isAdded)
        JobTests.idleFor(500)
        assertEquals(0.0, Feeds.balance(other), 0.0)
    }
}
