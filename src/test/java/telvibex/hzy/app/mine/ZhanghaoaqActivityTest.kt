/*
 * Hides my phone number from the account security screen. It then checks that the server saved the
 * setting and that the already-open mine tab masks the number.
 */
package telvibex.hzy.app.mine

import android.view.View
import hzy.app.networklibrary.view.LayoutTextWithContent
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*

/** Account security: my number and phone, and hiding the phone, which my card then masks. */
class ZhanghaoaqActivityTest : AppTest() {
    @Test
    fun hidingThePhoneMasksItOnMyCard() {
        val id = JobTests.login("13800000001")
        // The mine tab's view is kept so it can be watched after the setting changes on another
        // screen.
        val mine = open(MainActivity::class).supportFragmentManager.fragments.first { it is MineFragment }.view!!
        JobTests.idleUntil { mine.text(R.id.name_text).isNotEmpty() }
        val security = open(ZhanghaoaqActivity::class)
        for (row in listOf(R.id.shoujihao, R.id.id_text)) {
            // The number row and the id row both show the login phone.
            assertEquals("13800000001", security.findViewById<LayoutTextWithContent>(row).getContentTextStr())
        }
        security.findViewById<View>(R.id.yincang_phone_tb).performClick()
        JobTests.idleUntil { serverUser(id).field("isHidePhone") == 1 }
        // The id row only becomes visible on the card once the hidden setting reaches it.
        JobTests.idleUntil { mine.findViewById<View>(R.id.id_layout).visibility == View.VISIBLE }
        assertEquals("****", mine.text(R.id.id_text2))
    }
}
