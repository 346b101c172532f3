/*
 * Tests VodPhotoFragmentActivity as reached from UserPyqInfoActivity. open logs me in, launches
 * the author's list, taps its first post and keeps both the viewer and its VodPhotoFragment for
 * the helpers. click and share act on the first row of the fragment's RecyclerView after a 600 ms
 * idle. share goes through AppShareDialogFragment in the fragment's child fragment manager.
 * Results are awaited on the server first, then on the row's selected state or counts.
 */
package telvibex.hzy.app.pyq

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.base.TipDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import android.content.ComponentName
import com.liulishuo.filedownloader.services.FileDownloadService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Environment
import org.robolectric.shadows.ShadowEnvironment
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.common.AppShareDialogFragment
import telvibex.hzy.app.mine.UserPyqInfoActivity

/** The full-screen viewer of a post's media, opened from a user's list of posts. */
class VodPhotoFragmentActivityTest : AppTest() {
    private var me = 0
    private var other = 0
    private lateinit var viewer: VodPhotoFragmentActivity
    private lateinit var fragment: VodPhotoFragment

    @Before
    fun setUp() {
        other = Feeds.user("13800000002")
    }

    /**
     * Takes the url of the first type 0 entry of platform/category_list to use as the image
     * address of photo posts.
     */
    private fun photo() = Feeds.call("platform/category_list", 0, "type" to 0).asJsonArray[0].asJsonObject["url"].asString

    /** Logs me in, opens the author's posts and taps the first one. */
    private fun open(author: Int) {
        me = JobTests.login("13800000001")
        val posts = JobTests.launch(UserPyqInfoActivity::class.java, Intent(JobTests.app, UserPyqInfoActivity::class.java).putExtra("objectId", author)).get()
        val list = posts.findViewById<View>(R.id.viewpager).findViewById<RecyclerView>(R.id.recycler_view)
        Feeds.rows(list)[0].performClick()
        viewer = JobTests.next(posts)!!.get() as VodPhotoFragmentActivity
        // The first VodPhotoFragment the viewer holds; page, click and share all read rows through
        // it.
        fragment = viewer.supportFragmentManager.fragments.filterIsInstance<VodPhotoFragment>().first()
        Feeds.rows(page())
    }

    private fun page(): RecyclerView = fragment.view!!.findViewById(R.id.recycler_view)

    private fun click(id: Int) {
        JobTests.idleFor(600)
        Feeds.rows(page())[0].findViewById<View>(id).performClick()
    }

    private fun share(action: Int) {
        click(R.id.fenxiang_text_part)
        JobTests.idleFor(600)
        (fragment.childFragmentManager.findFragmentByTag(AppShareDialogFragment::class.java.name) as AppShareDialogFragment)
            .view!!.findViewById<View>(action).performClick()
    }

    @Test
    fun showsThePostsPhotosAndText() {
        Feeds.post(other, "照片", 0, "type" to 1, "photo" to photo() + "," + photo())
        open(other)
        val row = Feeds.rows(page())[0]
        assertEquals("照片", row.findViewById<TextView>(R.id.content_text_dongtai).text.toString())
        assertEquals("@用户0002", row.findViewById<TextView>(R.id.name_text_vod).text.toString())
        // Two comma-joined photo urls give two cells in the photo list, and vod_player stays GONE
        // for a photo post.
        assertEquals(2, row.findViewById<RecyclerView>(R.id.recycler_view_photo).adapter!!.itemCount)
        assertEquals(View.GONE, row.findViewById<View>(R.id.vod_player).visibility)
    }

    @Test
    fun likeFollowAndCommentGoToTheServer() {
        val post = Feeds.post(other, "照片", 0, "type" to 1, "photo" to photo())
        open(other)
        click(R.id.dianzan_text_part)
        JobTests.idleUntil("the like") { Feeds.info(me, post)["isPraise"].asInt == 1 }
        // Each action is awaited on the server before the row's selected state or count is
        // checked.
        JobTests.idleUntil("the like shown") { Feeds.rows(page())[0].findViewById<View>(R.id.dianzan_text_part).isSelected }

        click(R.id.guanzhu_img_person)
        JobTests.idleUntil("the follow") { Feeds.call("user/info", me, "userId" to other).asJsonObject["isCare"].asInt == 1 }
        JobTests.idleUntil("the follow shown") { Feeds.rows(page())[0].findViewById<View>(R.id.guanzhu_img_person).isSelected }

        click(R.id.pinglun_text_part)
        Feeds.sendComment(fragment.childFragmentManager, "好看")
        JobTests.idleUntil("the comment") { Feeds.info(me, post)["commentList"].asJsonArray.size() == 1 }
        JobTests.idleUntil("the count") { Feeds.rows(page())[0].findViewById<TextView>(R.id.pinglun_text_num).text.toString() == "1" }
    }

    @Test
    fun shareSheetFavouritesAndFollows() {
        val post = Feeds.post(other, "照片", 0, "type" to 1, "photo" to photo())
        open(other)
        share(R.id.collect_text)
        JobTests.idleUntil("the favourite") { Feeds.info(me, post)["isCollect"].asInt == 1 }
        // The share sheet's follow entry must also select the row's follow button.
        share(R.id.care_text)
        JobTests.idleUntil("the follow") { Feeds.call("user/info", me, "userId" to other).asJsonObject["isCare"].asInt == 1 }
        JobTests.idleUntil("the button") { Feeds.rows(page())[0].findViewById<View>(R.id.guanzhu_img_person).isSelected }
    }

    @Test
    fun shareSheetDeletesMyPostAndCloses() {
        val mine = Feeds.user("13800000001")
        Feeds.post(mine, "我的照片", 0, "type" to 1, "photo" to photo())
        open(mine)
        // Delete from the share sheet asks through a TipDialogFragment in the fragment's child
        // manager. Confirming finishes the viewer and leaves my list empty.
        share(R.id.delete_text)
        JobTests.idleFor(600)
        (fragment.childFragmentManager.findFragmentByTag(TipDialogFragment::class.java.name) as TipDialogFragment)
            .view!!.findViewById<View>(R.id.confirm_text).performClick()
        JobTests.idleUntil("the close") { viewer.isFinishing }
        assertEquals(0, Feeds.call("information/list", me, "entryType" to 2, "userId" to me).asJsonObject["list"].asJsonArray.size())
    }

    @Test
    fun shareSheetDownloadsTheVideo() {
        // A 64-byte file holding bytes 0 to 63 is served as the video, so a complete download is
        // exactly 64 bytes long.
        val video = Feeds.blob("video/v.mp4", ByteArray(64) { it.toByte() })
        Feeds.post(other, "视频", 0, "type" to 2, "url" to video, "duration" to 60)
        // External storage is marked mounted, and the file downloader's separate-process service
        // is bound in-process through Robolectric, so the download runs in the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val service = FileDownloadService.SeparateProcessService::class.java
        shadowOf(JobTests.app).setComponentNameAndServiceForBindService(ComponentName(JobTests.app, service),
            Robolectric.setupService(service).onBind(Intent(JobTests.app, service)))
        open(other)
        share(R.id.download_text)
        JobTests.idleUntil("the download") { JobTests.toast() == "下载完成" }
        val saved = Environment.getExternalStorageDirectory().listFiles()!!.filter { it.name.endsWith(".mp4") }
        // Exactly one .mp4 must be in external storage, with all 64 bytes.
        assertEquals(64L, saved.single().length())
    }
}
