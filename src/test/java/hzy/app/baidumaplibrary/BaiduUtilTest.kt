package hzy.app.baidumaplibrary

import android.os.Looper
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.util.getCity
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A location fix is kept in the preferences the screens read, and posted as a RefreshLocation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class BaiduUtilTest {
    class Receiver {
        val events = ArrayList<BaiduUtil.RefreshLocation>()

        @Subscribe
        fun eventInfo(event: BaiduUtil.RefreshLocation) {
            events.add(event)
        }
    }

    private val receiver = Receiver()

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(receiver)
        listOf("location.city", "location.district", "location.latitude", "location.longitude", "location.address").forEach { System.clearProperty(it) }
    }

    @Test
    fun fixIsKeptAndPosted() {
        System.setProperty("location.city", "合肥市")
        System.setProperty("location.district", "蜀山区")
        System.setProperty("location.address", "合肥市蜀山区长江西路")
        System.setProperty("location.latitude", "31.85")
        System.setProperty("location.longitude", "117.26")
        EventBus.getDefault().register(receiver)
        val context = RuntimeEnvironment.getApplication()
        val client = BaiduUtil().initLocation(BaiduUtil.LocationListener(context))
        shadowOf(Looper.getMainLooper()).idle()
        client.stop()
        assertEquals("合肥市", getCityLocation(context))
        assertEquals("蜀山区", getDistrictLocation(context))
        assertEquals("合肥市", getCity(context))
        assertEquals(31.85, getLatitude(context), 0.0)
        assertEquals(117.26, getLongitude(context), 0.0)
        val event = receiver.events.single()
        assertEquals(31.85, event.latitude, 0.0)
        assertEquals("合肥市", event.addressCity)
        assertEquals("合肥市蜀山区长江西路", event.addressDesc)
    }
}
