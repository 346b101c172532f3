package telvibex.hzy.app

import android.app.Activity
import android.os.Environment
import android.os.SystemClock
import cn.luck.picture.lib.PictureSelectorActivity
import com.baidu.location.LocationSetting
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import telvibex.hzy.app.music.MusicInfoActivity
import telvibex.hzy.app.music.MusicPlayManager
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.widget.EditText
import android.widget.ImageView
import telvibex.hzy.app.pyq.comment.PinglunDialogFragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.text.Spanned
import android.text.style.ClickableSpan
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse

/**
 * What the feed and post tests share: setup and checks through the backend's own API (as another device
 * would call it), the main screen's tabs, and the gestures the feeds answer (taps, pulls).
 */
object Feeds {
    private val client = OkHttpClient()

    /** Calls the route as the user (0: nobody) with the form; answers the data of a status-200 answer. */
    fun call(route: String, userId: Int, vararg form: Pair<String, Any>): JsonElement {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second.toString()) } }.build()
        val request = Request.Builder().url(System.getProperty("http.url") + route).post(body)
            .header("token_banian", if (userId == 0) "" else userId.toString()).build()
        val answer = client.newCall(request).execute().use { JsonParser().parse(it.body()!!.string()).asJsonObject }
        assertEquals(answer.toString(), 200, answer["status"].asInt)
        return answer["data"]
    }

    /** The user of the phone (registered on first use, as a code login on a device in this city does, with the code texted to it); answers the id. */
    fun user(phone: String): Int {
        call("user/send_code", 0, "phone" to phone, "action" to 3)
        return call("user/login", 0, "account" to phone, "entryType" to 1, "code" to JobTests.smsCode(phone),
            "localCity" to LocationSetting.city()).asJsonObject["userId"].asInt
    }

    /** A post of the user in the same-city (areaType 0) or discover (1) feed; answers its id. */
    fun post(userId: Int, content: String, areaType: Int = 0, vararg more: Pair<String, Any>): Int =
        call("information/add", userId, "areaType" to areaType, "title" to content, "content" to content, *more).asInt

    /** The post as the user sees it on the server. */
    fun info(userId: Int, postId: Int): JsonObject = call("information/info", userId, "informationId" to postId).asJsonObject

    /** The main screen, as the login opens it, and its tab fragment of the class. */
    fun <T : Fragment> mainTab(cls: Class<T>): Pair<MainActivity, T> {
        val main = JobTests.launch(MainActivity::class.java).get()
        JobTests.idleFor(1000)
        return main to main.supportFragmentManager.fragments.filterIsInstance(cls).first()
    }

    /** Waits for the list to show at least n rows and answers the row views, top first. */
    fun rows(list: RecyclerView, n: Int = 1): List<View> {
        JobTests.idleUntil("$n rows") { (list.adapter?.itemCount ?: 0) >= n && list.childCount >= minOf(n, 1) }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun touch(view: View, action: Int, down: Long, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.width / 2f, y, 0))

    /** A pull over the view by dy pixels (down: refresh, negative: load more). */
    fun pull(view: View, dy: Float) {
        val down = SystemClock.uptimeMillis()
        val y = view.height / 2f - dy / 2
        touch(view, MotionEvent.ACTION_DOWN, down, y)
        touch(view, MotionEvent.ACTION_MOVE, down, y + dy / 2)
        touch(view, MotionEvent.ACTION_MOVE, down, y + dy)
        touch(view, MotionEvent.ACTION_UP, down, y + dy)
    }

    /** A finger down and up on the view (a tap, or a long press when held past the long-press time). */
    fun press(view: View, holdMs: Long = 50) {
        val down = SystemClock.uptimeMillis()
        touch(view, MotionEvent.ACTION_DOWN, down, view.height / 2f)
        JobTests.idleFor(holdMs)
        touch(view, MotionEvent.ACTION_UP, down, view.height / 2f)
    }

    /** A picture in the device's Pictures folder, newest, for the gallery picker to find. */
    fun picture(name: String = "photo.png"): File {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)
        file.parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file)
        return file
    }

    /** Runs the gallery picker the activity (or its fragment) started for a result and hands its answer back. */
    fun pick(from: Activity) {
        var started = shadowOf(from).nextStartedActivityForResult
        while (started.requestCode < 0) started = shadowOf(from).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, started.intent).setup().get()
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** A passed identity verification (face check and card) for the user, which order posts need. */
    fun verified(userId: Int) {
        val face = call("user/getCertifyId", userId, "cretName" to "张三", "cretNo" to "110101199001011234").asJsonObject
        val photo = call("user/getAuthResult", userId, "certifyId" to face["certifyId"].asString).asJsonObject["pictureUrl"].asString
        call("user/authentication_add", userId, "type" to 0, "name" to "张三", "cardNo" to "110101199001011234",
            "cardFront" to photo, "cardBack" to photo, "facePhoto" to photo)
    }

    /** The user's balance in yuan as the server keeps it. */
    fun balance(userId: Int): Double = call("user/info", userId, "userId" to userId).asJsonObject["balance"].asDouble

    /** Taps the link in the text view's text that covers the word (a name in a likes or comments line). */
    fun tapLink(view: TextView, word: String) {
        val text = view.text as Spanned
        val at = text.toString().indexOf(word)
        text.getSpans(at, at + word.length, ClickableSpan::class.java).first().onClick(view)
    }

    /** The app's one music player, with nothing played and no list, and the backend's tracks, each lasting ms to the media player. */
    fun musicTracks(ms: Int): JsonArray {
        MusicPlayManager.getInstance().release()
        MusicPlayManager.getInstance().musicList.clear()
        val tracks = call("platform/category_list", 0, "type" to 1, "parentId" to 0).asJsonArray
        for (t in tracks) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(t.asJsonObject["url"].asString), ShadowMediaPlayer.MediaInfo(ms, 0))
        return tracks
    }

    /** A tap on a tab's music icon plays the music and shows pause, another pauses it and shows play, a long press opens the player. */
    fun playPauseAndOpenPlayer(main: Activity, icon: ImageView) {
        val player = MusicPlayManager.getInstance()
        press(icon)
        JobTests.idleUntil("the music") { player.isPlaying }
        assertEquals(R.drawable.dhl_zt, shadowOf(icon.drawable).createdFromResId)
        JobTests.idleFor(600)
        press(icon)
        JobTests.idleFor(400)
        assertFalse(player.isPlaying)
        assertEquals(R.drawable.dhl_bf, shadowOf(icon.drawable).createdFromResId)
        press(icon, 1000)
        assertEquals(MusicInfoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Writes the text into the comment dialog open in these fragments and sends it; answers the dialog. */
    fun sendComment(fragments: FragmentManager, text: String): PinglunDialogFragment {
        JobTests.idleFor(600)
        val dialog = fragments.findFragmentByTag(PinglunDialogFragment::class.java.name) as PinglunDialogFragment
        dialog.view!!.findViewById<EditText>(R.id.comment_edit).setText(text)
        dialog.view!!.findViewById<View>(R.id.send_comment).performClick()
        return dialog
    }

    /** A file put into the backend's object store, as an upload puts it; answers its URL. */
    fun blob(key: String, bytes: ByteArray): String {
        val url = System.getProperty("oss.endpoint") + "/banian/" + key
        client.newCall(Request.Builder().url(url).put(okhttp3.RequestBody.create(null, bytes)).build()).execute().close()
        return url
    }
}
