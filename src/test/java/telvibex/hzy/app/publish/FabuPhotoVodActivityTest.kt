/*
 * Exercises the publishing composer under Robolectric by driving the same-city tab's "+" menu as a
 * user would, then reading the result back from the server's list of my posts. openMain must run
 * first in each test, because menu, composer and feedTexts use the main and tab fields it sets.
 * Text posts go through the composer alone, photo posts through a gallery pick that Feeds.picture
 * prepares, and video posts through the camera screen that record drives. Each test ends by
 * checking the stored type code (0 text, 1 photo, 2 video, 3 order) and the fields that type
 * carries.
 */
package telvibex.hzy.app.publish

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import hzy.app.baidumaplibrary.ConfirmAddressActivity
import hzy.app.baidumaplibrary.SearchAddressActivity
import hzy.app.chatlibrary.camera.JCameraView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.field
import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.main.AddTipDialogFragment
import telvibex.hzy.app.main.TongchengFragment
import telvibex.hzy.app.mine.SelectPhotoTipDialogFragment
import telvibex.hzy.app.video.VideoPlayFragmentActivity
import telvibex.hzy.app.video.VodCameraActivity
import hzy.app.networklibrary.view.LayoutHeader

/** The post composer: text, photo, video and order posts, each published to the backend. */
class FabuPhotoVodActivityTest : AppTest() {
    /**
     * Set by openMain to the logged-in user's id. myPosts queries the server with it, so it is 0
     * until openMain runs.
     */
    private var me = 0
    private lateinit var main: MainActivity
    /**
     * The same-city tab fragment. Its "+" button opens the menu, and its first child feed is where
     * feedTexts reads a published post back.
     */
    private lateinit var tab: TongchengFragment

    private fun openMain() {
        me = JobTests.login("13800000001")
        val (activity, fragment) = Feeds.mainTab(TongchengFragment::class.java)
        main = activity
        tab = fragment
    }

    /** Picks one item of the same-city tab's "+" menu. */
    private fun menu(item: Int) {
        // The idles let the tab and the menu dialog settle. The dialog is found by its class-name
        // tag in the tab's child fragment manager.
        JobTests.idleFor(600)
        tab.view!!.findViewById<View>(R.id.add_img_tongcheng).performClick()
        JobTests.idleFor(600)
        (tab.childFragmentManager.findFragmentByTag(AddTipDialogFragment::class.java.name) as AddTipDialogFragment)
            .view!!.findViewById<View>(item).performClick()
        JobTests.idleFor(100)
    }

    /** The composer the app opened from this activity. */
    private fun composer(from: android.app.Activity) = JobTests.next(from)!!.get() as FabuPhotoVodActivity

    private fun publish(composer: FabuPhotoVodActivity, text: String) {
        composer.findViewById<EditText>(R.id.content_edit).setText(text)
        JobTests.idleFor(600)
        // Publishing is triggered from the header's fabiaoText, so the text has to be set before
        // this click.
        composer.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.performClick()
    }

    /** My posts on the server, newest first. */
    private fun myPosts(): List<JsonObject> =
        Feeds.call("information/list", me, "entryType" to 2, "userId" to me).asJsonObject["list"].asJsonArray.map { it.asJsonObject }

    /** Holds the camera's button (a recording) and lets go; answers the camera screen. */
    private fun record(camera: VodCameraActivity) {
        // This helper presses child 1 of JCameraView. A long click starts, the 1000 ms idle gives
        // the recording its length, and the synthetic ACTION_UP at (0, 0) releases it.
        val button = (camera.findViewById<JCameraView>(R.id.cameraView)).getChildAt(1)
        button.performLongClick()
        JobTests.idleFor(1000)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    private fun feedTexts(): List<String> {
        // mList[0] is the tab's first feed page. Its rows' content_text values are compared, so a
        // post appears here only once that page has reloaded.
        val list = tab.mList[0].view!!.findViewById<RecyclerView>(R.id.recycler_view)
        return Feeds.rows(list).map { it.findViewById<TextView>(R.id.content_text).text.toString() }
    }

    /** Opens the place picker from a new text post's composer. */
    private fun placeSearch(): Pair<FabuPhotoVodActivity, SearchAddressActivity> {
        // The place picker is reached through the text-post item. The returned pair keeps the
        // composer so a test can read the chosen place back after the picker is done.
        openMain()
        menu(R.id.wenzi)
        val composer = composer(main)
        JobTests.idleFor(600)
        composer.findViewById<View>(R.id.address_layout).performClick()
        return composer to JobTests.next(composer)!!.get() as SearchAddressActivity
    }

    @Test
    fun textPostWithAPickedPlace() {
        val (composer, search) = placeSearch()
        // Typing the query fills the results list. The first place is tapped and then confirmed on
        // ConfirmAddressActivity, which must write a non-empty place into the composer's
        // address_text.
        search.findViewById<EditText>(R.id.search_edit).setText("天安门")
        val places = Feeds.rows(search.findViewById(R.id.recycler_view))
        JobTests.idleFor(600)
        places[0].findViewById<View>(R.id.layout_address).performClick()
        val confirm = JobTests.next(search)!!.get() as ConfirmAddressActivity
        confirm.findViewById<View>(R.id.confirm_sure_btn).performClick()
        val place = composer.findViewById<TextView>(R.id.address_text).text.toString()
        assertTrue(place.isNotEmpty())

        publish(composer, "今天天气不错")
        // The post counts as published once the composer has started another activity. That
        // activity must be MainActivity, and the stored address must equal the picked text, with
        // localCity the asserted city.
        JobTests.idleUntil("the post") { shadowOf(composer).peekNextStartedActivity() != null }
        val post = myPosts()[0]
        assertEquals(0, post["type"].asInt)
        assertEquals("今天天气不错", post["content"].asString)
        assertEquals(place, post["address"].asString)
        assertEquals("北京市", post["localCity"].asString)
        assertEquals(MainActivity::class.java.name, shadowOf(composer).nextStartedActivity.component!!.className)
        // The tab must then reload and show the new text without the test refreshing it.
        JobTests.idleUntil("the feed's reload") { feedTexts().contains("今天天气不错") }
    }

    @Test
    fun aPlaceSearchKeepsItsResultsTillTheMapIsDragged() {
        val (_, search) = placeSearch()
        // The names lambda re-reads the rows on each call, so every check sees the list as it is
        // at that moment.
        val names = { Feeds.rows(search.findViewById(R.id.recycler_view)).map { it.findViewById<TextView>(R.id.name).text.toString() } }
        search.findViewById<EditText>(R.id.search_edit).setText("西城区")
        JobTests.idleUntil("the search's places") { names() == listOf("中山公园", "西单大悦城") }
        // Idling another second and checking again shows the search results are not replaced while
        // the map stays still. Only dragging the map by 200 through Feeds.pull narrows them to the
        // place at its centre.
        JobTests.idleFor(1000)
        assertEquals(listOf("中山公园", "西单大悦城"), names())
        Feeds.pull(search.findViewById(R.id.mapview), 200f)
        JobTests.idleUntil("the places at the map's centre") { names() == listOf("中山公园") }
    }

    @Test
    fun emptyOrBannedTextIsNotPublished() {
        openMain()
        menu(R.id.wenzi)
        val composer = composer(main)
        // An empty text and a text with a banned word are both refused by toast. Half a second
        // later the server still has no post from me.
        publish(composer, "")
        assertEquals("发布内容不能为空", JobTests.toast())
        publish(composer, "这里有赌博网站")
        assertEquals("内容含有违禁词，请重新输入", JobTests.toast())
        JobTests.idleFor(500)
        assertTrue(myPosts().isEmpty())
    }

    @Test
    fun photoPostFromTheGalleryIsUploadedAndPublished() {
        Feeds.picture()
        openMain()
        menu(R.id.tupian)
        Feeds.pick(main)
        val composer = composer(main)
        // One gallery picture gives the counter 1/9, a count out of nine.
        assertEquals("1/9", composer.findViewById<TextView>(R.id.photo_num_tip_text).text.toString())
        publish(composer, "一张照片")
        JobTests.idleUntil("the post") { myPosts().isNotEmpty() }
        val post = myPosts()[0]
        assertEquals(1, post["type"].asInt)
        val photo = post["photo"].asString
        // The photo url must sit under the OSS endpoint's banian folder and answer HTTP 200, so
        // the file really reached storage.
        assertTrue(photo, photo.startsWith(System.getProperty("oss.endpoint") + "/banian/"))
        assertEquals(200, (java.net.URL(photo).openConnection() as java.net.HttpURLConnection).responseCode)
    }

    @Test
    fun videoPostFromTheCameraIsUploadedAndPublished() {
        openMain()
        menu(R.id.shipin)
        record(JobTests.next(main)!!.get() as VodCameraActivity)
        val composer = composer(main)
        JobTests.idleFor(600)
        // The composer's photo area holds a RecyclerView whose first cell is the recording.
        // Tapping it must open VideoPlayFragmentActivity before publishing.
        val cell = ((composer.findViewById<ViewGroup>(R.id.layout_photo_select)).getChildAt(0) as RecyclerView).getChildAt(0)
        cell.findViewById<View>(R.id.photo_img_select).performClick()
        assertEquals(VideoPlayFragmentActivity::class.java.name, shadowOf(composer).nextStartedActivity.component!!.className)
        publish(composer, "一段视频")
        JobTests.idleUntil("the post") { myPosts().isNotEmpty() }
        val post = myPosts()[0]
        assertEquals(2, post["type"].asInt)
        assertTrue(post["url"].asString.endsWith(".mp4"))
    }

    /** Opens the order composer from the menu, once it has my profile, and picks the media source (gallery or camera). */
    private fun orderComposer(source: Int): FabuPhotoVodActivity {
        menu(R.id.dingdan)
        val composer = composer(main)
        // The media picker is touched only after the composer's userInfo field is set. source is
        // the id pressed in SelectPhotoTipDialogFragment: xiangce_text for the gallery,
        // paizhao_text for the camera.
        JobTests.idleUntil("my profile") { composer.field("userInfo") != null }
        JobTests.idleFor(600)
        val add = ((composer.findViewById<ViewGroup>(R.id.layout_photo_select)).getChildAt(0) as RecyclerView).getChildAt(0)
        add.findViewById<View>(R.id.photo_img_select).performClick()
        JobTests.idleFor(600)
        (composer.supportFragmentManager.findFragmentByTag(SelectPhotoTipDialogFragment::class.java.name) as SelectPhotoTipDialogFragment)
            .view!!.findViewById<View>(source).performClick()
        return composer
    }

    /** Opens the order composer and fills in a picture from the gallery, a price and a remark. */
    private fun orderWithAPhoto(): FabuPhotoVodActivity {
        // The gallery image is prepared before the gallery option is chosen, and Feeds.pick then
        // picks from the composer.
        Feeds.picture()
        val composer = orderComposer(R.id.xiangce_text)
        Feeds.pick(composer)
        composer.findViewById<EditText>(R.id.price_edit).setText("12.5")
        composer.findViewById<EditText>(R.id.beizhu_edit).setText("包邮")
        return composer
    }

    @Test
    fun orderPostNeedsAPassedCertification() {
        openMain()
        publish(orderWithAPhoto(), "手工皂")
        // Without Feeds.verified on my account, publishing an order is refused by toast and no
        // post reaches the server.
        assertEquals("须通过电子身份或电子服务或电子商务认证才能发布订单", JobTests.toast())
        JobTests.idleFor(500)
        assertTrue(myPosts().isEmpty())
    }

    @Test
    fun orderPostWithAPhotoIsPublished() {
        // Marking the account verified before login lets the same order through. It is stored with
        // type 3, the 12.5 price, the remark and a photo.
        Feeds.verified(Feeds.user("13800000001"))
        openMain()
        val composer = orderWithAPhoto()
        JobTests.idleFor(500)
        publish(composer, "手工皂")
        JobTests.idleUntil("the post") { myPosts().isNotEmpty() }
        val post = myPosts()[0]
        assertEquals(3, post["type"].asInt)
        assertEquals(12.5, post["goodsPrice"].asDouble, 0.0)
        assertEquals("包邮", post["remark"].asString)
        assertTrue(post["photo"].asString.isNotEmpty())
    }

    @Test
    fun orderPostWithAVideoIsPublished() {
        Feeds.verified(Feeds.user("13800000001"))
        openMain()
        val composer = orderComposer(R.id.paizhao_text)
        // Choosing the camera starts VodCameraActivity from the composer, not from main, so the
        // composer is kept. The post then stores an .mp4 url.
        record(JobTests.next(composer)!!.get() as VodCameraActivity)
        composer.findViewById<EditText>(R.id.price_edit).setText("30")
        composer.findViewById<EditText>(R.id.beizhu_edit).setText("上门")
        publish(composer, "上门服务")
        JobTests.idleUntil("the post") { myPosts().isNotEmpty() }
        val post = myPosts()[0]
        assertEquals(3, post["type"].asInt)
        assertTrue(post["url"].asString.endsWith(".mp4"))
        assertEquals("上门", post["remark"].asString)
    }
}
