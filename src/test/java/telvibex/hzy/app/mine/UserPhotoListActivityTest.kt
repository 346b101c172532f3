/*
 * Covers my album: two pictures in one post are grouped under the current week's period, and
 * tapping one opens its post. The feed page opens from the header. A refresh event for the post,
 * of the kind the post details screen posts, leaves the list empty. The text-only post adds no
 * pictures.
 */
package telvibex.hzy.app.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.EventBusUtil
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*
import telvibex.hzy.app.pyq.PyqInfoActivity

/** My album: my posts' pictures by period, opening one, my feed page, and a post deleted elsewhere leaving it. */
class UserPhotoListActivityTest : AppTest() {
    @Test
    fun myPicturesAreShownAndOpened() {
        val me = JobTests.login("13800000001")
        asUser(me) { it.fabuPhoto(0, "", "春游", "http://127.0.0.1/1.png,http://127.0.0.1/2.png") }
        asUser(me) { it.fabuText(0, "", "只有字") }
        // The photo post's id is read from the feed API as the last item of the returned list, to
        // compare with what the album opens.
        val post = BaseRequestUtil.getHttpApi().photoList(2, 1, null, me).toBlocking().first().data!!.list.last().id
        val album = open(UserPhotoListActivity::class, "objectId" to me)
        val list = album.findViewById<View>(R.id.viewpager).findViewById<RecyclerView>(R.id.recycler_view)
        // Both pictures sit in the first period row, labelled for this week.
        val week = row(list, 0)
        assertEquals("本周", week.text(R.id.day_text))
        val pictures = week.findViewById<RecyclerView>(R.id.recycler_view_photo)
        assertEquals(2, pictures.adapter!!.itemCount)
        row(pictures, 1).tap(R.id.image)
        assertEquals(post, assertOpened(PyqInfoActivity::class, album).getIntExtra("objectId", 0))
        album.tap(R.id.pyq_info_layout)
        assertOpened(UserPyqInfoActivity::class, album)
        // The event carries the details screen's class name and the post's id; the album's only
        // pictures came from that post, so no rows remain.
        EventBusUtil.post(AdapterRefreshEvent().apply { eventType = PyqInfoActivity::class.java.name; operateType = 4; operateId = post })
        assertEquals(0, list.adapter!!.itemCount)
    }
}
