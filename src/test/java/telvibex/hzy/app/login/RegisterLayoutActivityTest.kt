/*
 * Registers through the screen with an invite code taken from a user made beforehand. It tries
 * mismatching passwords first to get the refusal toast, then matching ones. Afterwards it looks
 * the new account up in the backend store by phone and checks its password and inviter id.
 */
package telvibex.hzy.app.login

import android.view.View
import backend.BackendServer
import hzy.app.networklibrary.util.getPhone
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*

/** Registering with phone, code, password and invite code, which also logs in. */
class RegisterLayoutActivityTest : AppTest() {
    @Test
    fun registeringMakesTheAccountAndLogsIn() {
        val inviter = Feeds.user("13800000009")
        val reg = open(RegisterLayoutActivity::class)
        reg.findViewById<View>(R.id.agree_layout).performClick()
        reg.type(R.id.phone_edit, "13800000001")
        reg.type(R.id.pwd_edit, "abc123")
        // abc12 is one character short of abc123, so the confirmation does not match.
        reg.type(R.id.pwd_edit2, "abc12")
        reg.type(R.id.yqm_edit, inviter.toString())
        JobTests.typeCode(reg, "13800000001")
        reg.tap(R.id.confirm_img_btn)
        assertEquals("两次密码不一致", JobTests.toast())
        reg.type(R.id.pwd_edit2, "abc123")
        reg.tap(R.id.confirm_img_btn)
        JobTests.idleUntil { getPhone(JobTests.app) == "13800000001" }
        assertOpened(MainActivity::class, reg)
        val me = serverUser((BackendServer.store().field("phones") as Map<*, *>)["13800000001"] as Int)
        assertEquals(listOf("abc123", inviter), listOf(me.field("password"), me.field("inviterId")))
    }
}
