/*
 * Drives the account screen along two routes against the test backend, then checks both the
 * locally stored phone and the server's user record. The first test registers a user straight
 * through the HTTP API, resets the password from the login screen's forgotten-password link and
 * expects the main screen. The second logs in, goes from account security through a confirm step,
 * and binds a new phone.
 */
package telvibex.hzy.app.login

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.getPhone
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*
import telvibex.hzy.app.mine.ZhanghaoaqActivity

/** The account screen: finding the password again from the login screen, changing the phone from account security. */
class LoginDealActivityTest : AppTest() {
    @Test
    fun aForgottenPasswordIsSetAgainAndLogsIn() {
        // Sends a code first so that JobTests.smsCode can read it back for the register call on
        // the next line.
        BaseRequestUtil.getHttpApi().sendCode("13800000001", 0).toBlocking().first()
        val id = BaseRequestUtil.getHttpApi().register("13800000001", JobTests.smsCode("13800000001"), "abc123", "").toBlocking().first().data!!.userId
        val login = open(LoginLayoutActivity::class, "entryType" to 1)
        login.tap(R.id.forget_pwd_text)
        val deal = JobTests.next(login)!!.get()
        assertEquals(LoginDealActivity::class.java, deal.javaClass)
        deal.type(R.id.phone_edit, "13800000001")
        deal.type(R.id.pwd_edit, "xyz789")
        deal.type(R.id.pwd_edit2, "xyz789")
        JobTests.typeCode(deal, "13800000001")
        deal.tap(R.id.confirm_img_btn)
        JobTests.idleUntil { getPhone(JobTests.app) == "13800000001" }
        assertEquals("xyz789", serverUser(id).field("password"))
        assertOpened(MainActivity::class, deal)
    }

    @Test
    fun theBoundPhoneIsChanged() {
        val id = JobTests.login("13800000001")
        val security = open(ZhanghaoaqActivity::class)
        security.tap(R.id.shoujihao)
        val tip = JobTests.next(security)!!.get()
        tip.tap(R.id.confirm_text)
        val deal = JobTests.next(tip)!!.get()
        deal.type(R.id.phone_edit, "13900000002")
        JobTests.typeCode(deal, "13900000002")
        deal.tap(R.id.confirm_img_btn)
        JobTests.idleUntil { deal.isFinishing }
        assertEquals("13900000002", getPhone(JobTests.app))
        assertEquals("13900000002", serverUser(id).field("phone"))
    }
}
