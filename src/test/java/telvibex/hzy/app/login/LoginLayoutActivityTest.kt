/*
 * Exercises the login screen's code and password modes, its input checks and the account switch,
 * against the test backend. Each test drives views by id and then waits, through
 * JobTests.idleUntil or idleFor, for the asynchronous request to finish. Only then does it check
 * the locally stored phone, token or user id. A refused login shows up as a toast, and the stored
 * user id stays 0.
 */
package telvibex.hzy.app.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import backend.BackendServer
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId
import android.text.method.HideReturnsTransformationMethod
import hzy.app.networklibrary.base.BaseRequestUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.assertOpened
import telvibex.hzy.app.choose
import telvibex.hzy.app.field
import telvibex.hzy.app.mine.SettingActivity
import telvibex.hzy.app.open
import telvibex.hzy.app.tap
import telvibex.hzy.app.text
import telvibex.hzy.app.type

/** Logging in on the login screen. */
class LoginLayoutActivityTest : AppTest() {

    @Test
    fun codeLoginStoresTheUserAndOpensTheMainScreen() {
        val userId = JobTests.login("13800000001")
        assertNotEquals(0, userId)
        assertEquals("13800000001", getPhone(JobTests.app))
        assertTrue(getToken(JobTests.app).isNotEmpty())
    }

    @Test
    fun aWrongPhoneOrNoConsentLogsNobodyIn() {
        // Launches with an explicit intent carrying entryType 0; the tests here that type a
        // password pass 1 instead.
        val login = JobTests.launch(LoginLayoutActivity::class.java,
            Intent(JobTests.app, LoginLayoutActivity::class.java).putExtra("entryType", 0)).get()
        // Seven digits are too short for a phone number. The first click is therefore refused by
        // the phone check, ahead of the missing code and the missing consent.
        login.findViewById<EditText>(R.id.phone_edit).setText("1380000")
        login.findViewById<View>(R.id.confirm_img_btn).performClick()
        assertEquals("请输入正确的手机号", JobTests.toast())

        login.findViewById<EditText>(R.id.phone_edit).setText("13800000001")
        JobTests.typeCode(login, "13800000001")
        JobTests.idleFor(1000)
        login.findViewById<View>(R.id.confirm_img_btn).performClick()
        assertEquals("请阅读并同意协议内容", JobTests.toast())
        JobTests.idleFor(1000)
        // The stored user id stays 0 because no login went through.
        assertEquals(0, getUserId(JobTests.app))
    }

    @Test
    fun anEmptyOrAWrongCodeLogsNobodyIn() {
        val login = open(LoginLayoutActivity::class)
        // Tapping agree_layout gives consent, so only the code check is left to refuse the click.
        login.findViewById<View>(R.id.agree_layout).performClick()
        login.type(R.id.phone_edit, "13800000001")
        login.tap(R.id.confirm_img_btn)
        assertEquals("请输入验证码", JobTests.toast())
        JobTests.typeCode(login, "13800000001")
        // Types whichever of 0000 and 0001 differs from the real code, so the entered code is
        // wrong whatever the backend sent; if the real code is 0000, then 0001 is typed.
        login.type(R.id.code_edit, if (JobTests.smsCode("13800000001") == "0000") "0001" else "0000")
        login.tap(R.id.confirm_img_btn)
        // Unlike the empty-code toast, which is read at once, this one comes back from the server
        // request, so it is polled.
        JobTests.idleUntil { JobTests.toast() == "验证码错误或已过期" }
        assertEquals(0, getUserId(JobTests.app))
    }

    @Test
    fun theCodeIsSentAndCountsDown() {
        val login = open(LoginLayoutActivity::class)
        login.type(R.id.phone_edit, "13800000001")
        login.tap(R.id.code_text)
        JobTests.idleUntil { JobTests.toast() == "验证码已发送" }
        // The backend store keeps sent codes in a map keyed by phone.
        assertTrue((BackendServer.store().field("codes") as Map<*, *>).containsKey("13800000001"))
        // A reading of 58s shows the countdown has started ticking after the send.
        JobTests.idleUntil("the countdown") { login.text(R.id.code_time_text) == "58s" }
    }

    @Test
    fun passwordLoginChecksThePassword() {
        // Registers the account straight through the HTTP API, sending the code first, so the
        // login screen has a password to check.
        BaseRequestUtil.getHttpApi().sendCode("13800000002", 0).toBlocking().first()
        BaseRequestUtil.getHttpApi().register("13800000002", JobTests.smsCode("13800000002"), "abc123", "").toBlocking().first()
        val login = open(LoginLayoutActivity::class, "entryType" to 1)
        login.findViewById<View>(R.id.agree_layout).performClick()
        login.type(R.id.phone_edit, "13800000002")
        login.type(R.id.pwd_edit, "abc124")
        // Tapping the eye makes the password visible, which is checked through the field's
        // transformation method.
        login.tap(R.id.pwd_eye)
        assertTrue(login.findViewById<EditText>(R.id.pwd_edit).transformationMethod is HideReturnsTransformationMethod)
        login.tap(R.id.confirm_img_btn)
        // abc124 differs from the registered abc123 in one character, so the server refuses it.
        JobTests.idleUntil { JobTests.toast() == "账号或密码错误" }
        login.type(R.id.pwd_edit, "abc123")
        login.tap(R.id.confirm_img_btn)
        JobTests.idleUntil { getPhone(JobTests.app) == "13800000002" }
        assertOpened(MainActivity::class, login)
    }

    @Test
    fun switchingAccountLogsInThePickedAccount() {
        // Logs in two accounts in turn so that the first one is in the account list; choose(0)
        // below picks it.
        val first = JobTests.login("13800000001")
        JobTests.login("13800000002")
        JobTests.idleUntil { getPhone(JobTests.app) == "13800000002" }
        val setting = open(SettingActivity::class)
        setting.tap(R.id.qiehuanzhanghao)
        val oneKey = JobTests.next(setting)!!.get()
        // Polls until the one-key screen has started another activity; that next activity is the
        // screen the account is picked on.
        JobTests.idleUntil("the one-key login's fallback") { shadowOf(oneKey).peekNextStartedActivity() != null }
        val switch = JobTests.next(oneKey)!!.get()
        switch.tap(R.id.zhanghao_layout)
        // choose(0) picks the first entry of the account list, and that account's phone then shows
        // in zhanghao_tip_text.
        choose(0)
        assertEquals("13800000001", switch.text(R.id.zhanghao_tip_text))
        JobTests.typeCode(switch, "13800000001")
        switch.tap(R.id.confirm_img_btn)
        JobTests.idleUntil { getUserId(JobTests.app) == first }
        assertEquals("13800000001", getPhone(JobTests.app))
    }
}
