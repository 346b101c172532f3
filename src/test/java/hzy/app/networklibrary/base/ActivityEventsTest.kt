package hzy.app.networklibrary.base

import android.view.View
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An activity hears the events its screen subscribes to while it lives, and none once destroyed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ActivityEventsTest {

    class Ping

    class HostActivity : BaseActivity() {
        var pings = 0
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun getEmptyLayout(): View? = null
        override fun initView() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun eventInfo(event: Ping) {
            pings++
        }
    }

    @Test
    fun eventsReachTheLivingActivityOnly() {
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val activity = controller.get()
        EventBus.getDefault().post(Ping())
        assertEquals(1, activity.pings)
        controller.destroy()
        EventBus.getDefault().post(Ping())
        assertEquals(1, activity.pings)
    }
}
