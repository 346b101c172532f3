package telvibex.hzy.app.video

import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.vodlibrary.CustomMedia.MyVodPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.main.TongchengFragment

/**
 * The video player, opened from a video post's cover in the same-city feed: the post's video is set up in the
 * player, with no post actions (every caller opens it as a plain player). Playback itself needs a display surface,
 * which Robolectric doesn't give.
 */
class VideoPlayFragmentActivityTest : AppTest() {
    @Test
    fun coverInTheFeedOpensThePostsVideo() {
        val video = Feeds.blob("video/v.mp4", ByteArray(64))
        Feeds.post(Feeds.user("13800000002"), "视频", 0, "type" to 2, "url" to video, "duration" to 60)
        JobTests.login("13800000001")
        val (main, tab) = Feeds.mainTab(TongchengFragment::class.java)
        val row = Feeds.rows(tab.mList[0].view!!.findViewById(R.id.recycler_view))[0]
        val cover = Feeds.rows(row.findViewById<RecyclerView>(R.id.recycler_view_photo))[0]
        JobTests.idleFor(600)
        // the player's turning record is an endless animation: frames come with the clock (as on a device), not at once
        ShadowChoreographer.setPaused(true)
        cover.findViewById<View>(R.id.image).performClick()
        val screen = JobTests.next(main)!!.get() as VideoPlayFragmentActivity
        JobTests.idleUntil("the player") { screen.supportFragmentManager.fragments.any { it is VideoPlayFragment } }
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<VideoPlayFragment>().first()
        val page = Feeds.rows(fragment.view!!.findViewById(R.id.recycler_view))[0]
        assertEquals(video, page.findViewById<MyVodPlayer>(R.id.vod_player).jzDataSource.currentUrl)
        assertEquals(View.GONE, page.findViewById<View>(R.id.dianzan_text_part_layout).visibility)
    }
}
