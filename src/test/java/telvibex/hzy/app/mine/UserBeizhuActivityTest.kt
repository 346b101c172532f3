/*
 * Walks the settings one user keeps about another: a remark name, blocking and unblocking,
 * following, and opening a report. Each change is awaited in the logged-in user's server record,
 * which is polled field by field, so every step must reach the server before its check passes.
 */
package telvibex.hzy.app.mine

import hzy.app.networklibrary.view.LayoutTextWithContent
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*

/** Settings about someone: a remark name, blocking, following and reporting them. */
class UserBeizhuActivityTest : AppTest() {
    @Test
    fun remarkBlockFollowAndReport() {
        val record = serverUser(JobTests.login("13800000001"))
        val him = Feeds.user("13800000002")
        val beizhu = open(UserBeizhuActivity::class, "objectId" to him)
        // The remark row starts with the other user's default name once his data has loaded.
        JobTests.idleUntil { beizhu.findViewById<LayoutTextWithContent>(R.id.beizhu).getContentTextStr() == "用户0002" }
        assertEquals("加关注", beizhu.text(R.id.care_text))
        beizhu.tap(R.id.beizhu)
        input(beizhu, "小强")
        JobTests.idleUntil { (record.field("remarks") as Map<*, *>)[him] == "小强" }
        beizhu.tap(R.id.lahei_tip_layout)
        confirm(beizhu)
        JobTests.idleUntil { (record.field("shields") as Set<*>).contains(him) }
        // A second tap on the block row lifts the block with no confirm step, emptying the set.
        beizhu.tap(R.id.lahei_tip_layout)
        JobTests.idleUntil { (record.field("shields") as Set<*>).isEmpty() }
        beizhu.tap(R.id.care_layout)
        assertEquals("取消关注", beizhu.text(R.id.care_text))
        JobTests.idleUntil { (record.field("cares") as Set<*>).contains(him) }
        beizhu.tap(R.id.jubao)
        // A report opens the feedback screen flagged by isjubao and carrying the reported user's
        // id.
        val report = assertOpened(YijianfankuiActivity::class, beizhu)
        assertTrue(report.getBooleanExtra("isjubao", false) && report.getIntExtra("objectId", 0) == him)
    }
}
