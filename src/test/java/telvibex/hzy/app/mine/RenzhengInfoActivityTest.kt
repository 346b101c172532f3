/*
 * Logs in, opens the verification hub and waits for the unverified state on both status rows.
 * Verification is then fed through the user's API session: a face token and its result, an
 * identity submission and a job submission. Pausing and resuming the hub reloads it into the
 * reviewing state. The rows are then tapped in turn to check which form each opens.
 */
package telvibex.hzy.app.mine

import android.view.View
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*

/** The verification hub: each verification's state as the server has it, and the ways to send or renew one. */
class RenzhengInfoActivityTest : AppTest() {
    @Test
    fun statesFollowTheServerAndRowsOpenTheirForms() {
        val me = JobTests.login("13800000001")
        val controller = JobTests.launch(RenzhengInfoActivity::class.java, android.content.Intent(JobTests.app, RenzhengInfoActivity::class.java).putExtra("title", "认证"))
        val hub = controller.get()
        JobTests.idleUntil { hub.text(R.id.renzheng_status_text_zy) == "认证状态：未认证" }
        assertEquals("认证状态：未认证", hub.text(R.id.renzheng_status_text))
        // The token call returns the certify id that the result call needs, so these calls must
        // run in this order.
        val certify = asUser(me) { it.getRenlianshibieToken("张三", "11010119900307123X", "") }.data!!.certifyId
        asUser(me) { it.getRenlianResult(certify) }
        asUser(me) { it.addRenzhengShenfen(me, "张三", "11010119900307123X", "http://f", "http://b", "http://face") }
        asUser(me) { it.addRenzhengZhiye(me, "张三", "教师", "http://f", "") }
        // Pausing and resuming makes the hub load the server's states again.
        controller.pause().resume()
        JobTests.idleUntil { hub.text(R.id.renzheng_status_text_zy) == "认证状态：审核中" }
        assertEquals(View.VISIBLE, hub.findViewById<View>(R.id.renzheng_card_tip_layout).visibility)
        // The id number is shown fully masked, and the time carries its label.
        assertTrue(hub.text(R.id.id_text2) == "***********" && hub.text(R.id.renzheng_time_text).startsWith("认证于:"))
        // The three rows open the same upload form with entryType 0, 1 and 2.
        for ((row, type) in listOf(R.id.shenfenzhengrenzheng_info_layout to 0, R.id.zhiyerenzheng_layout to 1, R.id.diansrenzheng_layout to 2)) {
            hub.tap(row)
            assertEquals(type, assertOpened(UploadInfoActivity::class, hub).getIntExtra("entryType", -1))
        }
        hub.tap(R.id.update_info_layout)
        assertOpened(UpdateUserInfoActivity::class, hub)
    }
}
