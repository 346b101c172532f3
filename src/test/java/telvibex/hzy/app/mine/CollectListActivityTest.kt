/*
 * Seeds saved chat items through the logged-in user's API session, opens the saved list and
 * exercises each item type. As used here, type 0 is text, 1 is a voice clip and 3 is a video. The
 * item saved last sits at row 0. Removal goes through a long click and a confirm and is checked
 * against both the adapter and the backend store. Voice playback relies on Robolectric's
 * ShadowMediaPlayer having media info registered for the clip's URL.
 */
package telvibex.hzy.app.mine

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import backend.BackendServer
import hzy.app.chatlibrary.record.MediaManager
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import telvibex.hzy.app.*
import telvibex.hzy.app.video.VideoPlayFragmentActivity

/** My saved chat items: text to copy, a video to play, a voice clip to hear, and removing one. */
class CollectListActivityTest : AppTest() {
    /**
     * Set by open and then used by the tests for the clipboard, the fragment manager and started
     * activities.
     */
    private lateinit var collect: CollectListActivity

    /** Opens my saved items after saving these (type to text or url). */
    private fun open(vararg saved: Pair<Int, String>): RecyclerView {
        val me = JobTests.login("13800000001")
        // Type 0 passes the value as the text argument with an empty url, and any other type
        // passes it as the url with empty text. The other arguments are the same for each item, so
        // every row shows the sender name 阿强.
        for ((type, value) in saved) asUser(me) { it.collectMsg(if (type == 0) value else "", if (type == 0) "" else value, 3, "阿强", 0, type, me) }
        collect = open(CollectListActivity::class, "title" to "收藏")
        return collect.findViewById(R.id.recycler_view)
    }

    @Test
    fun textIsCopiedVideoPlayedAndAnItemRemoved() {
        val list = open(0 to "你好", 3 to "http://127.0.0.1/v.mp4")
        // The text was saved first, so it is row 1 and the video saved after it is row 0.
        val text = row(list, 1)
        assertEquals("阿强", text.text(R.id.name_text))
        text.tap(R.id.content_text_content)
        val clipboard = collect.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("你好", clipboard.primaryClip!!.getItemAt(0).text.toString())
        row(list, 0).tap(R.id.photo_img)
        assertOpened(VideoPlayFragmentActivity::class, collect)
        text.findViewById<View>(R.id.content_text_content).performLongClick()
        confirm(collect)
        JobTests.idleUntil { list.adapter!!.itemCount == 1 }
        // After the text is removed, exactly one saved entry is left in the backend store.
        assertEquals(1, (BackendServer.store().field("saved") as Map<*, *>).size)

        // Idles 600 ms before the next long click, as between the other repeated clicks.
        JobTests.idleFor(600)
        row(list, 0).findViewById<View>(R.id.photo_img).performLongClick()
        confirm(collect)
        val fragment = collect.supportFragmentManager.fragments.first { it is CollectListFragment } as CollectListFragment
        // With the last item gone, the fragment's empty-data view must show.
        JobTests.idleUntil("the empty list") { fragment.emptyNoDataVisible() }
    }

    @Test
    fun aVoiceClipPlays() {
        // Gives the shadow media player a 3000 ms duration for this URL, so the clip can be
        // prepared and played in the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/a.amr"), ShadowMediaPlayer.MediaInfo(3000, 0))
        val voice = row(open(1 to "http://127.0.0.1/a.amr"), 0)
        voice.tap(R.id.yuyin_layout)
        // Playback is checked twice: the voice icon's frame animation runs, and the fragment's
        // MediaManager reports playing.
        assertTrue((voice.findViewById<View>(R.id.voice_view).background as AnimationDrawable).isRunning)
        assertTrue((collect.supportFragmentManager.fragments.first { it is CollectListFragment }.field("manager") as MediaManager).isPlaying)
    }
}
