/*
 * Covers the settings screen in three tests: logout, account deletion, and the remaining rows.
 * Logout and deletion both end on the one-key login screen. Logout clears the stored token, while
 * deletion waits for the stored user id to reset to 0 and checks the server user's deleted flag.
 * The third test writes 4096 bytes into Glide's photo cache to check the size label and clearing,
 * toggles the button sound and walks the other rows.
 */
package telvibex.hzy.app.mine

import android.content.Intent
import com.bumptech.glide.Glide
import hzy.app.networklibrary.util.getAnniuJingyin
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.LayoutTextWithContent
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.*
import telvibex.hzy.app.common.XieyiActivity
import telvibex.hzy.app.login.auth.OneKeyLoginActivity
import java.io.File

/** Settings: logging out, deleting the account, the cache, button sounds and the rows to the other screens. */
class SettingActivityTest : AppTest() {
    @Test
    fun logoutClearsTheLoginAndOpensTheLoginScreen() {
        JobTests.login("13800000001")
        val setting = open(SettingActivity::class)
        setting.tap(R.id.logout_text)
        confirm(setting)
        // The token is already cleared right after the confirm, with no wait.
        assertEquals("", getToken(JobTests.app))
        assertOpened(OneKeyLoginActivity::class, setting)
    }

    @Test
    fun deletingTheAccountRemovesItOnTheServer() {
        val id = JobTests.login("13800000001")
        val setting = open(SettingActivity::class)
        setting.tap(R.id.zhuxiao_zh_text)
        // Deletion is confirmed in its own dialog, found by that fragment's class name.
        confirm(setting, ZhuxiaoTipDialogFragment::class.java.name)
        JobTests.idleUntil { getUserId(JobTests.app) == 0 }
        assertEquals(true, serverUser(id).field("deleted"))
        assertOpened(OneKeyLoginActivity::class, setting)
    }

    @Test
    fun cacheSoundsAndRows() {
        JobTests.login("13800000001")
        Glide.tearDown() // Glide outlives each test's app: start it again on this one's cache folder
        // A 4096-byte file shows as 4KB.
        val cached = File(Glide.getPhotoCacheDir(JobTests.app), "a.0").apply { writeBytes(ByteArray(4096)) }
        val controller = JobTests.launch(SettingActivity::class.java)
        val setting = controller.get()
        val cache = setting.findViewById<LayoutTextWithContent>(R.id.qingchuhuancun)
        assertEquals("4KB", cache.getContentTextStr())
        setting.tap(R.id.qingchuhuancun)
        confirm(setting)
        // The label drops to 0KB right after confirming, but the file is removed later, so its
        // absence is polled.
        assertEquals("0KB", cache.getContentTextStr())
        JobTests.idleUntil { !cached.exists() }
        setting.tap(R.id.anniu_voice_tb)
        // The sound setting is read only after pause, by which time it is stored.
        controller.pause()
        assertTrue(getAnniuJingyin(JobTests.app))
        for ((row, screen) in listOf(R.id.zhanghaoanquan to ZhanghaoaqActivity::class, R.id.xinxiaoxitongzhi to XinxiaoxiNotifyActivity::class,
                R.id.bangzhufankui to YijianfankuiActivity::class, R.id.yingsixieyi to XieyiActivity::class, R.id.about_us to AboutUsActivity::class)) {
            setting.tap(row)
            assertOpened(screen, setting)
        }
        setting.tap(R.id.lianxikefu)
        confirm(setting)
        // Contacting support asks for a confirm first and then starts a dial intent.
        assertEquals(Intent.ACTION_DIAL, shadowOf(setting).nextStartedActivity.action)
    }
}
