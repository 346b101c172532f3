/*
 * Drives the discover tab inside the main screen, reached through Feeds.mainTab, with users, posts
 * and comments seeded on the test backend through Feeds. Most tests click a view of the tab and
 * then check the intent the main activity started next, read from its Robolectric shadow,
 * including the target class and its extras. The cover tests go through the cover option sheet and
 * then read the saved cover back from the server's user info.
 */
package telvibex.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.chat.LikeListActivity
import telvibex.hzy.app.common.SearchActivity
import telvibex.hzy.app.mine.SelectBgPhotoActivity
import telvibex.hzy.app.mine.SelectOptionFragment
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.publish.FabuPhotoVodActivity

/** The discover (moments) tab: my header and cover, its feed, the camera menu, search, music and new messages. */
class FaxianFragmentTest : AppTest() {
    /**
     * Reads the backPhoto field from the server's user info for the given user, asked as that same
     * user.
     */
    private fun backPhoto(me: Int) = Feeds.call("user/info", me, "userId" to me).asJsonObject["backPhoto"].asString

    /**
     * Waits for the header name to load before tapping the cover. It idles between steps so that
     * the option sheet, found in the child fragment manager under its class name as tag, is
     * present when it is looked up.
     */
    private fun coverOption(tab: FaxianFragment, option: Int) {
        JobTests.idleUntil("my header") { tab.view!!.findViewById<TextView>(R.id.name_text).text.isNotEmpty() }
        JobTests.idleFor(600)
        tab.view!!.findViewById<View>(R.id.bg_img).performClick()
        JobTests.idleFor(600)
        val options = tab.childFragmentManager.findFragmentByTag(SelectOptionFragment::class.java.name) as SelectOptionFragment
        options.view!!.findViewById<View>(option).performClick()
        JobTests.idleFor(100)
    }

    @Test
    fun headerShowsMeAndOpensMyProfile() {
        val me = JobTests.login("13800000001")
        val (main, tab) = Feeds.mainTab(FaxianFragment::class.java)
        val name = tab.view!!.findViewById<TextView>(R.id.name_text)
        JobTests.idleUntil("my name") { name.text.toString() == "用户0001" }
        tab.view!!.findViewById<View>(R.id.user_info_layout).performClick()
        // nextStartedActivity takes the latest started intent off the shadow's queue, so each
        // check sees only the intent started by the click just before it.
        val profile = shadowOf(main).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, profile.component!!.className)
        assertEquals(me, profile.getIntExtra("objectId", -1))
    }

    @Test
    fun coverFromTheGalleryIsUploadedAndSaved() {
        val me = JobTests.login("13800000001")
        // Feeds.picture is prepared before the tab opens, and Feeds.pick then completes the
        // gallery pick on the main screen.
        Feeds.picture()
        val (main, tab) = Feeds.mainTab(FaxianFragment::class.java)
        coverOption(tab, R.id.option1_text)
        Feeds.pick(main)
        JobTests.idleUntil("the saved cover") { backPhoto(me).isNotEmpty() }
        val cover = backPhoto(me)
        // The uploaded cover URL must lie under the oss.endpoint system property followed by
        // /banian/. The next check fetches it, so the file must really exist there.
        assertTrue(cover, cover.startsWith(System.getProperty("oss.endpoint") + "/banian/"))
        assertEquals(200, (java.net.URL(cover).openConnection() as java.net.HttpURLConnection).responseCode)
    }

    @Test
    fun presetCoverIsSaved() {
        val me = JobTests.login("13800000001")
        val (main, tab) = Feeds.mainTab(FaxianFragment::class.java)
        coverOption(tab, R.id.option2_text)
        val picker = JobTests.next(main)!!.get()
        assertTrue(picker is SelectBgPhotoActivity)
        val grid = picker.findViewById<RecyclerView>(R.id.recycler_view)
        // Taps the second cell, index 1, and expects the saved cover to equal the url of entry 1
        // in the server's category list of type 0, so the cell order follows that list.
        val cell = Feeds.rows(grid)[1]
        JobTests.idleFor(600)
        cell.findViewById<View>(R.id.image).performClick()
        val preset = Feeds.call("platform/category_list", 0, "type" to 0).asJsonArray[1].asJsonObject["url"].asString
        JobTests.idleUntil("the saved cover") { backPhoto(me) == preset }
        assertTrue(picker.isFinishing)
    }

    @Test
    fun discoverFeedListsDiscoverPosts() {
        val other = Feeds.user("13800000002")
        Feeds.post(other, "城")
        Feeds.post(other, "发现1", 1)
        Feeds.post(other, "发现2", 1)
        JobTests.login("13800000001")
        val (_, tab) = Feeds.mainTab(FaxianFragment::class.java)
        val list = tab.view!!.findViewById<View>(R.id.viewpager).findViewById<RecyclerView>(R.id.recycler_view)
        // The post made without the extra 1 is left out of this feed. Feeds.rows waits for 2 rows,
        // and the newer of the two posts comes first.
        val rows = Feeds.rows(list, 2)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(listOf("发现2", "发现1"), rows.map { it.findViewById<TextView>(R.id.content_text).text.toString() })
    }

    @Test
    fun cameraMenuStartsPostsInDiscover() {
        JobTests.login("13800000001")
        val (main, tab) = Feeds.mainTab(FaxianFragment::class.java)
        // Each menu item maps to an entryType. Both start the composer with areaType 1, while the
        // same-city tab's menu passes 0.
        for ((item, entryType) in listOf(R.id.wenzi to 0, R.id.dingdan to 3)) {
            JobTests.idleFor(600)
            tab.view!!.findViewById<View>(R.id.xiangji_img_white).performClick()
            JobTests.idleFor(600)
            (tab.childFragmentManager.findFragmentByTag(AddTipDialogFragment::class.java.name) as AddTipDialogFragment)
                .view!!.findViewById<View>(item).performClick()
            val composer = shadowOf(main).nextStartedActivity
            assertEquals(FabuPhotoVodActivity::class.java.name, composer.component!!.className)
            assertEquals(entryType, composer.getIntExtra("entryType", -1))
            assertEquals(1, composer.getIntExtra("areaType", -1))
        }
    }

    @Test
    fun searchOpensTheSearchScreen() {
        JobTests.login("13800000001")
        val (main, tab) = Feeds.mainTab(FaxianFragment::class.java)
        tab.view!!.findViewById<View>(R.id.search_img_white).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun musicIconPlaysAndPausesTheBackendsMusicAndOpensThePlayer() {
        // Seeds the backend's music before login so the tab can load it; the shared helper then
        // checks play, pause and opening the player.
        Feeds.musicTracks(60000)
        JobTests.login("13800000001")
        val (main, tab) = Feeds.mainTab(FaxianFragment::class.java)
        Feeds.playPauseAndOpenPlayer(main, tab.view!!.findViewById<ImageButton>(R.id.music_tip_img_faxian))
    }

    @Test
    fun newMessageBarShowsCommentsOnMyPostsAndOpensThem() {
        val me = JobTests.login("13800000001")
        val post = Feeds.post(me, "我的", 1)
        // A comment from another user on my post with the extra 1 is what the bar counts as one
        // new message.
        Feeds.call("information/comment", Feeds.user("13800000002"), "objectId" to post, "replyId" to 0, "content" to "好")
        val (main, tab) = Feeds.mainTab(FaxianFragment::class.java)
        val bar = tab.view!!.findViewById<View>(R.id.number_tip_layout)
        JobTests.idleUntil("the bar") { bar.visibility == View.VISIBLE }
        assertEquals("1条新消息", tab.view!!.findViewById<TextView>(R.id.number_tip_text).text.toString())
        bar.performClick()
        // Clicking the bar hides it at once and opens the list with entryType 3; the same-city
        // tab's bar for likes uses 2.
        assertEquals(View.GONE, bar.visibility)
        val likes = shadowOf(main).nextStartedActivity
        assertEquals(LikeListActivity::class.java.name, likes.component!!.className)
        assertEquals(3, likes.getIntExtra("entryType", -1))
    }
}
