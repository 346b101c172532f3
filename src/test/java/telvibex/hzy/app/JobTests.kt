package telvibex.hzy.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.baidu.location.LocationSetting
import com.hyphenate.chat.EMClient
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setCityLocation
import hzy.app.networklibrary.util.setFirstResumeApp
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import telvibex.hzy.app.login.LoginLayoutActivity
import java.util.concurrent.TimeUnit

/**
 * What the job tests share: the backend stand-in on a free port with the app pointed at it, a user who has
 * agreed to the first-launch terms and allowed the permissions, logging in through the login screen, and
 * waiting for the app's answers.
 */
object JobTests {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the backend with empty data and points the app at it; the caller stops it (BackendServer.stop()). */
    fun startBackend() {
        val port = BackendServer.start(0)
        System.setProperty("http.url", "http://127.0.0.1:$port/banian/")
        System.setProperty("oss.endpoint", "http://127.0.0.1:$port")
        setFirstResumeApp(app)
        // the device has its city from an earlier run, so a login sends it as the user's city, as the main screen does
        setCityLocation(app, LocationSetting.city())
        // each test's clock starts over, while the last click time of an earlier test stays in AppUtil
        AppUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(AppUtil, 0L)
        // nor are its screens ever destroyed: what holds them from one test to the next lets them go
        launched.forEach { runCatching { it.destroy() } }
        launched.clear()
        AppManager.finishAllActivity()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        val client = EMClient.getInstance()
        client.logout(true)
        for ((owner, name) in listOf(client to "inbox", client.chatManager() to "store", client.groupManager() to "groups",
                client to "connectionListeners", client.chatManager() to "listeners", client.groupManager() to "listeners"))
            when (val held = owner.field(name)) {
                is MutableMap<*, *> -> held.clear()
                is MutableCollection<*> -> held.clear()
            }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /** Runs the main thread's work, moving its clock on, until the condition holds (or fails after 10 s). */
    fun idleUntil(what: String = "the app's answer", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        }
    }

    /** Runs the main thread's work for a while of the app's time (animations, countdowns, debounced clicks). */
    fun idleFor(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)
    }

    /** The text of the last toast the app showed (its toasts carry their own view). */
    fun toast(): String? {
        val view = ShadowToast.getLatestToast()?.view ?: return ShadowToast.getTextOfLatestToast()
        fun find(v: View): TextView? = v as? TextView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        return find(view)?.text?.toString()
    }

    private val launched = mutableListOf<ActivityController<*>>()

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { launched.add(it) }

    /** The activity the app started last, built as the system would, or null. */
    fun next(from: Activity): ActivityController<Activity>? {
        // Robolectric hands out the started activities newest first; the older ones are dropped
        val started = shadowOf(from).nextStartedActivity ?: return null
        while (shadowOf(from).nextStartedActivity != null) Unit
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(started.component!!.className) as Class<Activity>, started)
    }

    /** The code the backend last texted to the phone (its log shows it too). */
    fun smsCode(phone: String): String = (BackendServer.store().field("codes") as Map<*, *>)[phone]!!.field("code") as String

    /** Taps 获取验证码 on the screen, as a user does, and types the code the backend texted to the phone once it answers. */
    fun typeCode(screen: Activity, phone: String) {
        idleFor(1000)
        screen.findViewById<View>(R.id.code_text).performClick()
        idleUntil("the SMS code") { screen.findViewById<TextView>(R.id.code_time_text).text.isNotEmpty() }
        screen.findViewById<EditText>(R.id.code_edit).setText(smsCode(phone))
    }

    /** Logs in with the phone (an SMS-code login, which registers a new phone) on the login screen; answers the user id. */
    fun login(phone: String): Int {
        val login = launch(LoginLayoutActivity::class.java, Intent(app, LoginLayoutActivity::class.java).putExtra("entryType", 0)).get()
        login.findViewById<View>(R.id.agree_layout).performClick()
        login.findViewById<EditText>(R.id.phone_edit).setText(phone)
        typeCode(login, phone)
        idleFor(1000)
        login.findViewById<View>(R.id.confirm_img_btn).performClick()
        idleUntil("the login") { getUserId(app) != 0 }
        idleFor(1000)
        return getUserId(app)
    }
}
