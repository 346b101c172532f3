package hzy.app.networklibrary.base

import android.view.View
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A user is logged in exactly while the preferences hold both a user id and a token. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class LoginStateTest {

    class HostActivity : BaseActivity() {
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun getEmptyLayout(): View? = null
        override fun initView() {}
    }

    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    @Test
    fun loggedOutAtFirst() {
        assertFalse(activity.isLoginOnly())
        assertFalse(activity.isLoginOnly)
    }

    @Test
    fun loggedInWithIdAndToken() {
        setUserId(activity, 42)
        setToken(activity, "t-1")
        assertTrue(activity.isLoginOnly())
        assertEquals(42, getUserId(activity))
        assertEquals("t-1", getToken(activity))
    }

    @Test
    fun clearingEitherLogsOut() {
        setUserId(activity, 42)
        setToken(activity, "")
        assertFalse(activity.isLoginOnly())
        setToken(activity, "t-1")
        setUserId(activity, 0)
        assertFalse(activity.isLoginOnly())
    }
}
