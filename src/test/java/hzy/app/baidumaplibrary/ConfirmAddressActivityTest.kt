package hzy.app.baidumaplibrary

import android.content.Intent
import android.widget.Button
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.App
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** 确定 hands the picked place to the screen that asked for an address, as a SearchAddressEvent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ConfirmAddressActivityTest {
    class Receiver {
        val events = ArrayList<SearchAddressEvent>()

        @Subscribe
        fun eventInfo(event: SearchAddressEvent) {
            events.add(event)
        }
    }

    private val receiver = Receiver()

    @After
    fun tearDown() = EventBus.getDefault().unregister(receiver)

    @Test
    fun confirmPostsThePlace() {
        EventBus.getDefault().register(receiver)
        val intent = Intent(RuntimeEnvironment.getApplication(), ConfirmAddressActivity::class.java)
            .putExtra("Latitude", 31.86).putExtra("Longitude", 117.28).putExtra("Province", "安徽省").putExtra("City", "合肥市")
            .putExtra("Area", "蜀山区").putExtra("DetailsAddress", "长江西路1号").putExtra("name", "大蜀山")
        val activity = Robolectric.buildActivity(ConfirmAddressActivity::class.java, intent).setup().get()
        activity.findViewById<Button>(R.id.confirm_sure_btn).performClick()
        val event = receiver.events.single()
        assertEquals(listOf("大蜀山", "长江西路1号", "安徽省", "合肥市", "蜀山区"),
            listOf(event.addressName, event.address, event.addressProvince, event.addressCity, event.addressArea))
        assertEquals(31.86, event.latitude, 0.0)
        assertEquals(117.28, event.longitude, 0.0)
        assertTrue(activity.isFinishing)
    }
}
