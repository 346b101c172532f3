/*
 * Tests the splash screen under Robolectric against a local backend, which is started before every
 * test and stopped after it. Each test starts the splash with the manifest's launch intent. It
 * either answers the first-launch consent dialog or checks that the dialog is absent. It then
 * moves the main looper's clock past the countdown and reads which activity the splash started.
 * The first-launch flag, the login and the cached ad link are kept in the app's stored settings.
 * The tests set and read them through the networklibrary helpers.
 */
package telvibex.hzy.app.common

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import backend.BackendServer
import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.getSplashSkipHtml
import hzy.app.networklibrary.util.setFirstResumeApp
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.login.auth.OneKeyLoginActivity
import telvibex.hzy.app.field
import java.util.concurrent.TimeUnit

/** The app's start: the first-launch consent, then the countdown that routes by the stored login. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The port BackendServer answers goes into `http.url` before any activity is built, so the
        // app's requests reach this backend.
        System.setProperty("http.url", "http://127.0.0.1:${BackendServer.start(0)}/banian/")
        // the permissions the splash asks for, as a user who allows them
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
    }

    @After
    fun tearDown() {
        // Stopping here lets the next `setUp` start the backend anew with fresh data.
        BackendServer.stop()
    }

    /** Starts the launcher activity the manifest names, as the system does. */
    private fun launch(): ActivityController<SplashActivity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Guards that the manifest still names SplashActivity as the launcher.
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
    }

    private fun consent(splash: SplashActivity) =
        splash.supportFragmentManager.findFragmentByTag(FirstAppTipDialogFragment::class.java.name) as FirstAppTipDialogFragment?

    /** Moves the clock on through the countdown and answers the activity the splash went on to. */
    private fun afterCountdown(splash: SplashActivity): Intent? {
        // TIME_DURATION counts seconds; one more second lets the last tick run before the splash
        // must have finished.
        shadowOf(Looper.getMainLooper()).idleFor(SplashActivity.TIME_DURATION + 1L, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun firstLaunchAsksConsentAndAcceptingGoesOn() {
        val splash = launch().get()
        val dialog = consent(splash)!!
        assertTrue(dialog.isVisible)
        assertFalse(splash.isFinishing)
        dialog.view!!.findViewById<View>(R.id.confirm_text).performClick()
        // Accepting clears the first-launch flag.
        assertFalse(getFirstResumeApp(app))
        // No login is stored, so the countdown leads to the one-key login.
        assertEquals(OneKeyLoginActivity::class.java.name, afterCountdown(splash)!!.component!!.className)
    }

    @Test
    fun decliningTheConsentFinishes() {
        val splash = launch().get()
        consent(splash)!!.view!!.findViewById<View>(R.id.cancel_text).performClick()
        assertTrue(splash.isFinishing)
        // Declining leaves the flag set, so the consent is asked again on the next launch, and
        // nothing is started.
        assertTrue(getFirstResumeApp(app))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun laterLaunchesSkipTheConsentAndRouteByTheLogin() {
        setFirstResumeApp(app)
        val splash = launch().get()
        assertNull(consent(splash))
        assertEquals(OneKeyLoginActivity::class.java.name, afterCountdown(splash)!!.component!!.className)

        // A stored token and phone count as logged in, so the next launch routes to the main
        // screen.
        setToken(app, "7")
        setPhone(app, "13800000000")
        val loggedIn = launch().get()
        assertEquals(MainActivity::class.java.name, afterCountdown(loggedIn)!!.component!!.className)
    }

    @Test
    fun theCachedAdOpensItsLink() {
        setFirstResumeApp(app)
        val banner = (BackendServer.store().field("banners") as List<*>)[0]!!
        // Gives the first banner in the backend a link, by reflection.
        banner.javaClass.getDeclaredField("skipHtml").apply { isAccessible = true }.set(banner, "http://127.0.0.1/ad.html")
        // The first launch fetches the banner and caches its link; the wait below holds until that
        // cache is filled.
        launch()
        JobTests.idleUntil { getSplashSkipHtml(app).isNotEmpty() }
        val splash = launch().get()
        JobTests.idleFor(600)
        // On the second launch the cached link is used: tapping the ad opens the web screen with
        // that link and finishes the splash.
        splash.findViewById<View>(R.id.splash_img).performClick()
        val web = shadowOf(splash).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("http://127.0.0.1/ad.html", web.getStringExtra("url"))
        assertTrue(splash.isFinishing)
    }
}
