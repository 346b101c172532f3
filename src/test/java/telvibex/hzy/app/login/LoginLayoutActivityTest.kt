package telvibex.hzy.app.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import backend.BackendServer
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R

/** Logging in on the login screen. */
@RunWith(RobolectricTestRunner::class)
class LoginLayoutActivityTest {

    @Before
    fun setUp() = JobTests.startBackend()

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun codeLoginStoresTheUserAndOpensTheMainScreen() {
        val userId = JobTests.login("13800000001")
        assertNotEquals(0, userId)
        assertEquals("13800000001", getPhone(JobTests.app))
        assertTrue(getToken(JobTests.app).isNotEmpty())
    }

    @Test
    fun aWrongPhoneOrNoConsentLogsNobodyIn() {
        val login = JobTests.launch(LoginLayoutActivity::class.java,
            Intent(JobTests.app, LoginLayoutActivity::class.java).putExtra("entryType", 0)).get()
        login.findViewById<EditText>(R.id.phone_edit).setText("1380000")
        login.findViewById<View>(R.id.confirm_img_btn).performClick()
        assertEquals("请输入正确的手机号", JobTests.toast())

        login.findViewById<EditText>(R.id.phone_edit).setText("13800000001")
        JobTests.idleFor(1000)
        login.findViewById<View>(R.id.confirm_img_btn).performClick()
        assertEquals("请阅读并同意协议内容", JobTests.toast())
        JobTests.idleFor(1000)
        assertEquals(0, getUserId(JobTests.app))
    }
}
