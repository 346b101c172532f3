/*
 * Tests the same-city tab of the main screen: paging and refreshing its feed, the reload after a
 * publish event, the plus menu, search, music and the new-message bar. Posts are seeded through
 * Feeds on the backend before login, and the list is found inside the tab's view pager. Paging and
 * refreshing are driven by pulling the surrounding SmartRefreshLayout and then polling the
 * adapter's item count.
 */
package telvibex.hzy.app.main

import android.media.MediaPlayer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import android.content.Intent
import cn.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.chat.LikeListActivity
import telvibex.hzy.app.common.SearchActivity
import telvibex.hzy.app.publish.FabuPhotoVodActivity
import telvibex.hzy.app.video.VodCameraActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.field
import hzy.app.networklibrary.basbean.DataInfoBean
import org.greenrobot.eventbus.EventBus
import telvibex.hzy.app.music.MusicPlayManager

/** The same-city tab: its feed, the "+" menu, the music icon and the new-message bar. */
class TongchengFragmentTest : AppTest() {
    /**
     * Reads each row's content text in row order.
     */
    private fun texts(rows: List<View>) = rows.map { it.findViewById<TextView>(R.id.content_text).text.toString() }

    @Test
    fun feedShowsMyCitysPostsPagesAndRefreshes() {
        val other = Feeds.user("13800000002")
        // Eleven posts with the default city, one post with the extra 1 and one from another city
        // are seeded. Only the eleven are shown, so the first page holds ten, newest first, and
        // page two adds one.
        for (i in 1..11) Feeds.post(other, "城$i")
        Feeds.post(other, "发现", 1)
        Feeds.post(Feeds.user("13800000003"), "沪", 0, "localCity" to "上海市")
        JobTests.login("13800000001")
        val (_, tab) = Feeds.mainTab(TongchengFragment::class.java)
        val list = tab.view!!.findViewById<View>(R.id.viewpager).findViewById<RecyclerView>(R.id.recycler_view)
        Feeds.rows(list)
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals("城11", texts(Feeds.rows(list))[0])

        // Scrolls to the last row before pulling up, using a negative distance, to load the next
        // page.
        list.scrollToPosition(9)
        JobTests.idleFor(100)
        Feeds.pull(list.parent as SmartRefreshLayout, -2000f)
        JobTests.idleUntil("page 2") { list.adapter!!.itemCount == 11 }

        Feeds.post(other, "城12")
        list.scrollToPosition(0)
        JobTests.idleFor(100)
        // After a new post, pulling down the outer srl from the top reloads page one: ten rows
        // again, with the newest first.
        Feeds.pull(tab.view!!.findViewById(R.id.srl), 2000f)
        JobTests.idleUntil("the refresh") { list.adapter!!.itemCount == 10 }
        assertEquals("城12", texts(Feeds.rows(list))[0])
    }

    @Test
    fun afterAPublishLoadMoreBringsTheNextPostsOnce() {
        val other = Feeds.user("13800000002")
        // 31 posts load in pages of ten, so two loads give 10 and then 20 rows; the later post by
        // me brings the total to 32.
        for (i in 1..31) Feeds.post(other, "城$i")
        val me = JobTests.login("13800000001")
        val (_, tab) = Feeds.mainTab(TongchengFragment::class.java)
        val list = tab.view!!.findViewById<View>(R.id.viewpager).findViewById<RecyclerView>(R.id.recycler_view)
        // Scrolls to the last row, pulls up and waits until the adapter holds the given count.
        val loadMore = { count: Int ->
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            JobTests.idleFor(100)
            Feeds.pull(list.parent as SmartRefreshLayout, -2000f)
            JobTests.idleUntil("$count posts") { list.adapter!!.itemCount == count }
        }
        Feeds.rows(list)
        loadMore(20)

        Feeds.post(me, "新帖")
        // The publish event makes the tab reload, and the test expects 30 rows after it. One more
        // load must then bring exactly the remaining 2, for 32.
        EventBus.getDefault().post(FabuPhotoVodActivity.PublishSuccessEvent())
        JobTests.idleUntil("the reload") { list.adapter!!.itemCount == 30 }
        loadMore(32)
        // All 32 entries in the fragment's mList must have distinct content, so the load after the
        // reload added no duplicates.
        assertEquals(32, (tab.mList[0].field("mList") as List<*>).map { (it as DataInfoBean).content }.toSet().size)
    }

    /** Picks one item of the "+" menu and answers the activity it started, with its extras. */
    private fun menuItem(main: MainActivity, tab: TongchengFragment, item: Int): Intent {
        JobTests.idleFor(600)
        tab.view!!.findViewById<View>(R.id.add_img_tongcheng).performClick()
        JobTests.idleFor(600)
        val menu = tab.childFragmentManager.findFragmentByTag(AddTipDialogFragment::class.java.name) as AddTipDialogFragment
        menu.view!!.findViewById<View>(item).performClick()
        JobTests.idleFor(100)
        // Picking an item must also dismiss the menu.
        assertFalse(menu.isAdded)
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun plusMenuStartsATextPhotoVideoOrOrderPost() {
        JobTests.login("13800000001")
        val (main, tab) = Feeds.mainTab(TongchengFragment::class.java)
        val text = menuItem(main, tab, R.id.wenzi)
        assertEquals(FabuPhotoVodActivity::class.java.name, text.component!!.className)
        assertEquals(0, text.getIntExtra("entryType", -1))
        // The same-city tab passes areaType 0, where the discover tab passes 1.
        assertEquals(0, text.getIntExtra("areaType", -1))
        val order = menuItem(main, tab, R.id.dingdan)
        assertEquals(FabuPhotoVodActivity::class.java.name, order.component!!.className)
        assertEquals(3, order.getIntExtra("entryType", -1))
        // The photo item opens the picture selector. The video item opens the camera, which
        // carries the main activity's hash code as eventType.
        assertEquals(PictureSelectorActivity::class.java.name, menuItem(main, tab, R.id.tupian).component!!.className)
        val video = menuItem(main, tab, R.id.shipin)
        assertEquals(VodCameraActivity::class.java.name, video.component!!.className)
        assertEquals(main.hashCode().toString(), video.getStringExtra("eventType"))
    }

    @Test
    fun searchOpensTheSearchScreen() {
        JobTests.login("13800000001")
        val (main, tab) = Feeds.mainTab(TongchengFragment::class.java)
        tab.view!!.findViewById<View>(R.id.search_layout).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun musicIconPlaysAndPausesTheBackendsMusicAndOpensThePlayer() {
        val tracks = Feeds.musicTracks(60000)
        JobTests.login("13800000001")
        val (main, tab) = Feeds.mainTab(TongchengFragment::class.java)
        Feeds.playPauseAndOpenPlayer(main, tab.view!!.findViewById<ImageButton>(R.id.music_tip_img_tongcheng))
        // Playback must start with the first track the backend returned.
        assertEquals(tracks[0].asJsonObject["url"].asString, MusicPlayManager.getInstance().currentMusicInfo.url)
    }

    @Test
    fun newMessageBarShowsLikesOfMyPostsAndOpensThem() {
        val me = JobTests.login("13800000001")
        val post = Feeds.post(me, "我的")
        // A like from another user on my post is the one new message; the bar then opens the like
        // list with entryType 2.
        Feeds.call("information/praise", Feeds.user("13800000002"), "objectId" to post)
        val (main, tab) = Feeds.mainTab(TongchengFragment::class.java)
        val bar = tab.view!!.findViewById<View>(R.id.number_tip_layout)
        JobTests.idleUntil("the bar") { bar.visibility == View.VISIBLE }
        assertEquals("1条新消息", tab.view!!.findViewById<TextView>(R.id.number_tip_text).text.toString())
        bar.performClick()
        assertEquals(View.GONE, bar.visibility)
        val likes = shadowOf(main).nextStartedActivity
        assertEquals(LikeListActivity::class.java.name, likes.component!!.className)
        assertEquals(2, likes.getIntExtra("entryType", -1))
    }
}
