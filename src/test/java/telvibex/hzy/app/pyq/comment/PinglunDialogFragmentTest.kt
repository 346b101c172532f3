/*
 * Opens another user's post on its detail page, then drives the comment dialog through the page's
 * menu. It checks three things: an empty send gives a toast, text with a banned word gives another
 * toast, and text left in the box when the dialog is dismissed comes back when the dialog is
 * opened again. At the end the post, as read back for the logged-in user, still has no comments.
 */
package telvibex.hzy.app.pyq.comment

import android.content.Intent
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
import telvibex.hzy.app.pyq.PyqInfoActivity

/** The comment box, opened from a post's detail page: what it refuses to send, and the draft it keeps. */
class PinglunDialogFragmentTest : AppTest() {
    @Test
    fun refusesEmptyOrBannedTextAndKeepsAnUnsentDraft() {
        // The post belongs to a different account from the one logged in at 22, and the wait at 25
        // looks for its text.
        val post = Feeds.post(Feeds.user("13800000002"), "你好")
        val me = JobTests.login("13800000001")
        val page = JobTests.launch(PyqInfoActivity::class.java, Intent(JobTests.app, PyqInfoActivity::class.java)
            .putExtra("objectId", post).putExtra("eventType", "notice")).get()
        JobTests.idleUntil("the post") { page.findViewById<TextView>(R.id.content_text).text.toString() == "你好" }
        fun open(): PinglunDialogFragment {
            JobTests.idleFor(600)
            page.findViewById<View>(R.id.more_img_pyq).performClick()
            JobTests.idleFor(600)
            page.findViewById<View>(R.id.pinglun).performClick()
            JobTests.idleFor(600)
            // The dialog is found by its class name used as tag, and this works on both calls.
            return page.supportFragmentManager.findFragmentByTag(PinglunDialogFragment::class.java.name) as PinglunDialogFragment
        }
        val dialog = open()
        val edit = dialog.view!!.findViewById<EditText>(R.id.comment_edit)
        // The first send is made with the box untouched, so the text is empty.
        dialog.view!!.findViewById<View>(R.id.send_comment).performClick()
        assertEquals("发送内容不能为空", JobTests.toast())
        edit.setText("这里有赌博网站")
        JobTests.idleFor(600)
        dialog.view!!.findViewById<View>(R.id.send_comment).performClick()
        assertEquals("含有违禁词，请重新输入", JobTests.toast())
        // This draft is never sent: the dialog is dismissed with the text still in the box.
        edit.setText("还没写完")
        dialog.dismiss()
        JobTests.idleFor(100)
        // The dialog must be gone here, so the text checked next comes from reopening it, not from
        // the dialog still on screen.
        assertFalse(dialog.isAdded)
        assertEquals("还没写完", open().view!!.findViewById<EditText>(R.id.comment_edit).text.toString())
        // Neither refused send nor the unsent draft may have reached the server.
        assertEquals(0, Feeds.info(me, post)["commentList"].asJsonArray.size())
    }
}
