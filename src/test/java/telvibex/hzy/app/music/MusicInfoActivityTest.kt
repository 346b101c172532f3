package telvibex.hzy.app.music

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.main.TongchengFragment

/** The music player screen, on the backend's music list: play, pause, previous, next, seek and the end of a track. */
class MusicInfoActivityTest : AppTest() {
    private lateinit var screen: MusicInfoActivity
    private val player get() = MusicPlayManager.getInstance()
    private var first = 0

    /** The name of the track n places after the first one played, round the three of the list. */
    private fun track(n: Int) = "轻音乐${(first + n + 3) % 3 + 1}"

    @Before
    fun setUp() {
        // the player is one for the app: start each test from nothing played, with no list
        Feeds.musicTracks(30000)
        JobTests.login("13800000001")
        // as a user gets here: music started with a tap on the same-city tab's icon, the player opened with a long press
        val (main, tab) = Feeds.mainTab(TongchengFragment::class.java)
        val icon = tab.view!!.findViewById<View>(R.id.music_tip_img_tongcheng)
        Feeds.press(icon)
        JobTests.idleUntil("the music") { player.isPlaying }
        JobTests.idleFor(600)
        Feeds.press(icon, 1000)
        screen = JobTests.next(main)!!.get() as MusicInfoActivity
        JobTests.idleUntil("the bar") { screen.findViewById<View>(R.id.seekbar_info_layout).visibility == View.VISIBLE }
        // the list's cursor stays with the app's player from an earlier test: names are counted from where it is
        first = player.musicList.indexOf(player.currentMusicInfo)
        assertEquals(track(0), name())
    }

    private fun name() = screen.findViewById<TextView>(R.id.music_name_text).text.toString()

    private fun tap(id: Int) {
        JobTests.idleFor(600)
        screen.findViewById<View>(id).performClick()
    }

    private fun icon() = shadowOf((screen.findViewById<ImageView>(R.id.bofang_zanting_img)).drawable).createdFromResId

    @Test
    fun pauseAndResume() {
        assertEquals(R.drawable.yy_zt, icon())
        assertEquals(30000, screen.findViewById<SeekBar>(R.id.music_seek_progress).max)
        tap(R.id.bofang_zanting_img)
        assertFalse(player.isPlaying)
        assertEquals(R.drawable.yy_bf, icon())
        tap(R.id.bofang_zanting_img)
        assertTrue(player.isPlaying)
        assertEquals(R.drawable.yy_zt, icon())
    }

    @Test
    fun nextAndPreviousPlayTheirTracksRoundTheList() {
        tap(R.id.xiayishou_img)
        assertEquals("轻音乐2", name())
        JobTests.idleUntil("track 2") { player.isPlaying }
        tap(R.id.shangyishou_img)
        // the list's cursor stays with the app's player from an earlier test: names are counted from where it is
        first = player.musicList.indexOf(player.currentMusicInfo)
        assertEquals(track(0), name())
        tap(R.id.shangyishou_img)
        assertEquals("轻音乐3", name())
        JobTests.idleUntil("track 3") { player.isPlaying }
        assertEquals("轻音乐3", player.currentMusicInfo.musicName)
    }

    @Test
    fun barFollowsTheTrackDraggingSeeksAndTheEndPlaysTheNext() {
        val bar = screen.findViewById<SeekBar>(R.id.music_seek_progress)
        JobTests.idleFor(300)
        val before = bar.progress
        JobTests.idleFor(600)
        assertTrue(bar.progress - before in 300..900)
        val down = SystemClock.uptimeMillis()
        val y = bar.height / 2f
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * 0.8f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        }
        JobTests.idleFor(100)
        assertTrue(player.currentPosition >= 23000)
        JobTests.idleUntil("the next track") { name() == track(1) }
        JobTests.idleUntil("its playing") { player.isPlaying }
    }
}
