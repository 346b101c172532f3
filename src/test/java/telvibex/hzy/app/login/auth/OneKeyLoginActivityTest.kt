package telvibex.hzy.app.login.auth

import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*
import telvibex.hzy.app.common.SplashActivity
import telvibex.hzy.app.login.LoginLayoutActivity

/** One-key login: without a carrier number on this device it falls back to the app's own login. */
class OneKeyLoginActivityTest : AppTest() {
    @Test
    fun withoutACarrierNumberTheLoginScreenOpens() {
        val from = open(SplashActivity::class)
        LoginLayoutActivity.newInstance(from, 0, 0, true)
        val oneKey = JobTests.next(from)!!.get()
        assertEquals(OneKeyLoginActivity::class.java, oneKey.javaClass)
        JobTests.idleFor(1000)
        assertEquals(LoginLayoutActivity::class.java, JobTests.next(oneKey)!!.get().javaClass)
    }
}
