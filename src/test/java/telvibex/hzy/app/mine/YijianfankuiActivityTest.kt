/*
 * Sends feedback with a picture and a report about a user. Each case reads the single entry the
 * backend stored, checking its kind and text. An empty text is refused before anything is sent.
 */
package telvibex.hzy.app.mine

import backend.BackendServer
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*

/** Feedback with a picture, and reporting a user; both reach the server. */
class YijianfankuiActivityTest : AppTest() {
    // single() throws if the store holds no feedback or more than one, so each test must send
    // exactly once.
    private fun sent() = (BackendServer.store().field("feedback") as List<*>).single() as Map<*, *>

    @Test
    fun feedbackIsSentWithItsPicture() {
        JobTests.login("13800000001")
        Feeds.picture("shot.png")
        val fankui = open(YijianfankuiActivity::class)
        fankui.tap(R.id.confirm_text)
        assertEquals("请输入您的建议与反馈", JobTests.toast())
        fankui.type(R.id.yijian_edit, "闪退了")
        val photos = fankui.findViewById<android.view.View>(R.id.layout_photo_select)
        // The picture slot exists only once the photo layout has been built, so the test waits for
        // it before clicking.
        JobTests.idleUntil { all(photos).any { it.id == R.id.photo_img_select } }
        all(photos).first { it.id == R.id.photo_img_select }.performClick()
        Feeds.pick(fankui)
        fankui.tap(R.id.confirm_text)
        JobTests.idleUntil { fankui.isFinishing }
        assertEquals(listOf("feedback", "闪退了"), listOf(sent()["kind"], sent()["text"]))
        assertTrue((sent()["pictures"] as String).isNotEmpty())
    }

    @Test
    fun aReportNamesTheUser() {
        JobTests.login("13800000001")
        val him = Feeds.user("13800000002")
        val jubao = open(YijianfankuiActivity::class, "isjubao" to true, "objectId" to him, "type" to 0)
        jubao.type(R.id.yijian_edit, "骚扰")
        jubao.tap(R.id.confirm_text)
        JobTests.idleUntil { jubao.isFinishing }
        // A report's kind joins the type extra, 0 here, with the reported user's id.
        assertEquals(listOf("report 0:$him", "骚扰"), listOf(sent()["kind"], sent()["text"]))
    }
}
