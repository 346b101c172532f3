/*
 * Shows another user's profile after that user has set an occupation and published one photo post
 * through the API. It checks the name, the occupation label and the post list, follows the user,
 * and then taps each of three buttons. Each button must open its own screen carrying the viewed
 * user's id.
 */
package telvibex.hzy.app.mine

import android.support.v7.widget.RecyclerView
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*
import telvibex.hzy.app.chat.ChatActivity

/** Someone's profile: their details and recent posts, following them, and the ways on from there. */
class UserInfoActivityTest : AppTest() {
    @Test
    fun aProfileShowsTheUserAndIsFollowed() {
        val me = JobTests.login("13800000001")
        val him = Feeds.user("13800000002")
        // The occupation is set as that user, so the profile can show it after the label prefix.
        asUser(him) { it.updateUserInfo(him, "", "阿强", "", 0, "", "", "厨师", "", "", "", "", "", "", "") }
        asUser(him) { it.fabuPhoto(0, "", "午饭", "http://127.0.0.1/a.png") }
        val info = open(UserInfoActivity::class, "objectId" to him)
        JobTests.idleUntil { info.text(R.id.name_text) == "阿强" }
        assertEquals("职业：厨师", info.text(R.id.zhiye_text))
        JobTests.idleUntil("the posts") { info.findViewById<RecyclerView>(R.id.recycler_view_photo).adapter?.itemCount == 1 }
        info.tap(R.id.care_img)
        JobTests.idleUntil { (serverUser(me).field("cares") as Set<*>).contains(him) }
        // Any extra may carry the id; comparing values as text lets an Int or a String id pass.
        for ((button, screen) in listOf(R.id.faxiaoxi_layout to ChatActivity::class, R.id.beizhu_text to UserBeizhuActivity::class,
                R.id.pyq_info_layout to UserPyqInfoActivity::class)) {
            info.tap(button)
            val extras = assertOpened(screen, info).extras!!
            assertTrue(extras.keySet().any { extras.get(it).toString() == him.toString() })
        }
    }
}
