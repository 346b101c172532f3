/*
 * Drives the main activity under Robolectric against the per-test backend that AppTest starts,
 * with a user logged in first through JobTests. Each test opens the screen with open() and then
 * either acts on views at once or waits with JobTests.idleUntil or idleFor for asynchronous work,
 * such as requests, dialogs and locating, before it asserts. The upgrade test writes a version
 * record into the backend store between two launches, so the order of launch, store change and
 * relaunch matters. The push test passes extras that make the activity open a chat straight away.
 */
package telvibex.hzy.app

import android.content.DialogInterface
import android.provider.Settings
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import backend.BackendServer
import com.hyphenate.chat.EMClient
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.setCityLocation
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import telvibex.hzy.app.chat.ChatActivity

/** The main screen: its tabs, leaving by Back, the upgrade check, locating, IM and push at the start, a push's chat. */
class MainActivityTest : AppTest() {
    @Test
    fun tabsShowTheirPagesAndMyTabShowsMe() {
        JobTests.login("13800000001")
        val main = open(MainActivity::class)
        val tabs = main.findViewById<XTabLayout>(R.id.tab_layout)
        // getmView() gives the tab's own view, so clicking it tests the wiring from tab to page
        // rather than setting the pager directly.
        tabs.getTabAt(3)!!.getmView().performClick()
        assertEquals(3, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
        // The name text fills in only after the user's record comes back from the server, so it is
        // polled instead of asserted at once.
        JobTests.idleUntil { main.text(R.id.name_text) == "用户0001" }
        tabs.getTabAt(1)!!.getmView().performClick()
        assertEquals(1, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun backTwiceLeaves() {
        JobTests.login("13800000001")
        val main = open(MainActivity::class)
        // The first Back only shows the toast and keeps the activity; only a second Back finishes
        // it.
        main.onBackPressed()
        assertEquals("再次点击退出" + main.getString(R.string.app_name), JobTests.toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aNewerVersionIsOfferedAndItsInstallAsksForThePermission() {
        JobTests.login("13800000001")
        open(MainActivity::class)
        // On the first launch no version record has been stored, so after a second of idling no
        // AlertDialog may be shown.
        JobTests.idleFor(1000)
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })
        // Puts a record with versionCode 2 and isForce 0 into the store's protocols under key -10;
        // the relaunch that follows is the one whose check finds it.
        BackendServer.store().protocols[-10] = "{\"versionCode\":2,\"versionName\":\"2.0\",\"content\":\"新功能\",\"url\":\"http://127.0.0.1/a.apk\",\"isForce\":0}"
        val main = open(MainActivity::class)
        JobTests.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The short idle lets the positive button's handler start the next screen before it is
        // read.
        JobTests.idleFor(100)
        // Confirming the upgrade leads to the system screen for allowing installs from unknown
        // sources.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun startingLocatesSignsInToImAndSendsThePushId() {
        setCityLocation(JobTests.app, "") // not located yet: the login sends the fallback city
        val id = JobTests.login("13800000001")
        // The login ran before any location was known, so the server record already holds the
        // fallback city.
        assertEquals("合肥市", serverUser(id).field("localCity"))
        open(MainActivity::class)
        // Opening the main screen starts locating; the city is saved locally first and uploaded to
        // the server afterwards, so the two are awaited in that order.
        JobTests.idleUntil { getCityLocation(JobTests.app) == "北京市" }
        JobTests.idleUntil("the located city on the server") { serverUser(id).field("localCity") == "北京市" }
        // Only checks that some push id reached the server; its value is not compared.
        JobTests.idleUntil { (serverUser(id).field("registerId") as String).isNotEmpty() }
        // The IM sign-in uses the numeric user id, as a string, as the IM user name.
        assertEquals(id.toString(), EMClient.getInstance().currentUser)
    }

    @Test
    fun aPushNotificationOpensItsChat() {
        JobTests.login("13800000001")
        // Extras as a push notification carries them; the started chat gets the actionmessage
        // value as its conversationId.
        val main = open(MainActivity::class, "actionmessage" to "1002", "actionmessagetype" to "c_")
        assertEquals("1002", assertOpened(ChatActivity::class, main).getStringExtra("conversationId"))
    }
}
