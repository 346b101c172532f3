package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.setUserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each kind of message gets its own row type, the user's own on the right and others' on the left. */
@RunWith(RobolectricTestRunner::class)
@Config(application = hzy.app.networklibrary.base.App::class)
class ChatRecyclerInitDataAdapterTest {

    class HostActivity : BaseActivity() {
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun getEmptyLayout(): View? = null
        override fun initView() {}
    }

    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    private val list = ArrayList<MessageBean>()
    private val recyclerView = RecyclerView(activity)
    private val adapter = ChatRecyclerData().initData(activity, recyclerView, list, "8",
        object : ChatRecyclerData.ChatDataListener {
            override fun clickItem(params: BaseParams) {}
        }, null, false)

    init {
        setUserId(activity, 7)
    }

    private fun message(fromId: String, fill: MessageBean.() -> Unit = {}) = MessageBean().apply {
        this.fromId = fromId
        lastTime = 1000L
        lastMessage = "hi"
        fill()
    }

    /** Each kind, as (own row type, others' row type, message). */
    private val kinds = listOf<Pair<Pair<Int, Int>, MessageBean.() -> Unit>>(
        (3 to 2) to {},
        (5 to 4) to { imagePath = "/p.jpg" },
        (7 to 6) to { voicePath = "/v.amr"; voiceSeconds = 3 },
        (7 to 6) to { voiceSeconds = 3; imagePath = "/p.jpg" },
        (9 to 8) to { vodPath = "/m.mp4"; vodSeconds = 5 },
        (11 to 10) to { latitude = 39.9; longitude = 116.4; address = "北京" },
        (3 to 2) to { latitude = 0.0; longitude = 116.4; address = "北京" },
        (13 to 12) to { personInfoBean.userId = 9 },
        (15 to 14) to { dataInfoBean.id = 4 },
        (17 to 16) to { giftInfoBean.id = 2 },
        (19 to 18) to { msgType = 3; redPacketInfo = RedPacketInfo() },
        (22 to 21) to { transferInfo = RedPacketInfo() },
        (20 to 20) to { msgType = 3 }
    )

    @Test
    fun rowTypeFollowsTheKindAndTheSender() {
        list.add(message("-999"))
        list.add(message("9") { msgType = 1 })
        kinds.forEach { (_, fill) ->
            list.add(message("7", fill))
            list.add(message("9", fill))
        }
        val expected = arrayListOf(1, 1)
        kinds.forEach { (types, _) ->
            expected.add(types.first)
            expected.add(types.second)
        }
        assertEquals(expected, list.indices.map { adapter.getItemViewType(it) })
    }

    @Test
    fun everyRowTypeBindsItsLayout() {
        list.add(message("-999"))
        kinds.forEach { (_, fill) ->
            list.add(message("7", fill))
            list.add(message("9", fill))
        }
        list.indices.forEach { position ->
            val holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            assertNotNull(holder.itemView)
        }
    }
}
