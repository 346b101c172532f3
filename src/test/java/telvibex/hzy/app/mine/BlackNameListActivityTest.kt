/*
 * Drives the settings and profile screens against the test backend to check two people lists. Each
 * test logs in, seeds a relation through the HTTP API or another user's session, opens the screen
 * and taps a row's control. It then polls both the adapter and the server-side user record, since
 * the screen and the server update separately.
 */
package telvibex.hzy.app.mine

import android.support.v7.widget.RecyclerView
import hzy.app.networklibrary.base.BaseRequestUtil
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*

/** The people lists: my blacklist with unblocking, and my fans with following back and their profiles. */
class BlackNameListActivityTest : AppTest() {
    @Test
    fun theBlacklistFromSettingsUnblocks() {
        val me = JobTests.login("13800000001")
        // The block is made through the API before any screen opens, so the blacklist loads with
        // exactly one row, for user 0002.
        BaseRequestUtil.getHttpApi().laheiPerson(Feeds.user("13800000002")).toBlocking().first()
        val setting = open(SettingActivity::class)
        setting.tap(R.id.heimingdan)
        val list = JobTests.next(setting)!!.get().findViewById<RecyclerView>(R.id.recycler_view)
        val row = row(list, 0)
        assertEquals("用户0002", row.text(R.id.name_text))
        row.tap(R.id.jiechu_text)
        // The row must leave the adapter and the server's shields set must empty; both are polled,
        // since one can happen before the other.
        JobTests.idleUntil("the unblock") { list.adapter!!.itemCount == 0 }
        JobTests.idleUntil { (serverUser(me).field("shields") as Set<*>).isEmpty() }
    }

    @Test
    fun myFansAreFollowedBackAndOpened() {
        val me = JobTests.login("13800000001")
        val him = Feeds.user("13800000002")
        // Because he follows me, the fan count on my profile reads 1, and that count's text is the
        // way into the fans list.
        asUser(him) { it.careUser(me) }
        val info = open(UserInfoActivity::class, "objectId" to me)
        JobTests.idleUntil { info.text(R.id.care_num_text) == "1" }
        info.tap(R.id.care_num_text)
        val fans = JobTests.next(info)!!.get()
        val row = row(fans.findViewById(R.id.recycler_view), 0)
        row.tap(R.id.care_img)
        JobTests.idleUntil { (serverUser(me).field("cares") as Set<*>).contains(him) }
        // Idles 600 ms before a second click on the same row, as these tests do before each
        // follow-up click.
        JobTests.idleFor(600)
        row.performClick()
        assertEquals(him, assertOpened(UserInfoActivity::class, fans).getIntExtra("objectId", 0))
    }
}
