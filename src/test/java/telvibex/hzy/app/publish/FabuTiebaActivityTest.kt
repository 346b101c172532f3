/*
 * Drives the Tieba item of the messages tab's "+" menu. menu logs in the given phone, opens
 * ChatTabFragment, clicks add_img_chat and returns the tab with its AddTipDialogFragment for each
 * test to act on.
 */
package telvibex.hzy.app.publish

import android.view.View
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.Assert.assertEquals
import org.junit.Test
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.chat.ChatTabFragment
import telvibex.hzy.app.main.AddTipDialogFragment

/** The Tieba composer, opened from the messages tab's "+": posting is refused for every account; the test account doesn't see it. */
class FabuTiebaActivityTest : AppTest() {
    private fun menu(phone: String): Pair<ChatTabFragment, AddTipDialogFragment> {
        JobTests.login(phone)
        val (_, tab) = Feeds.mainTab(ChatTabFragment::class.java)
        JobTests.idleFor(600)
        tab.view!!.findViewById<View>(R.id.add_img_chat).performClick()
        JobTests.idleFor(600)
        return tab to tab.childFragmentManager.findFragmentByTag(AddTipDialogFragment::class.java.name) as AddTipDialogFragment
    }

    @Test
    fun postingIsRefused() {
        // For this account, both the composer's confirm image and the header's more icon answer
        // with the same no-permission toast.
        val (tab, menu) = menu("13800000001")
        menu.view!!.findViewById<View>(R.id.tieba).performClick()
        val composer = JobTests.next(tab.activity!!)!!.get() as FabuTiebaActivity
        JobTests.idleFor(600)
        composer.findViewById<View>(R.id.confirm_image).performClick()
        assertEquals("账号无权限，请联系客服", JobTests.toast())
        JobTests.idleFor(600)
        composer.findViewById<LayoutHeader>(R.id.layout_header).moreImg.performClick()
        assertEquals("账号无权限，请联系客服", JobTests.toast())
    }

    @Test
    fun theTestAccountHasNoTiebaItem() {
        // For the test account, the menu's tieba item is GONE.
        assertEquals(View.GONE, menu("13000000000").second.view!!.findViewById<View>(R.id.tieba).visibility)
    }
}
