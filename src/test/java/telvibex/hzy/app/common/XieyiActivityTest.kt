/*
 * Taps each of the two agreement links on the login screen in turn. The header title of the opened
 * screen must match at once, while its content text is polled until it begins with that title,
 * since it arrives from the server later.
 */
package telvibex.hzy.app.common

import hzy.app.networklibrary.view.LayoutHeader
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*
import telvibex.hzy.app.login.LoginLayoutActivity

/** The agreement texts the login screen links to, as the server gives them. */
class XieyiActivityTest : AppTest() {
    @Test
    fun eachLinkShowsItsAgreement() {
        val login = open(LoginLayoutActivity::class)
        for ((link, title) in listOf(R.id.yinsizhengce to "隐私协议", R.id.renzhengtiaokuan to "移动认证服务")) {
            login.tap(link)
            val xieyi = JobTests.next(login)!!.get()
            assertEquals(title, xieyi.findViewById<LayoutHeader>(R.id.layout_header).titleText.text.toString())
            JobTests.idleUntil { xieyi.text(R.id.content_text).startsWith(title) }
        }
    }
}
