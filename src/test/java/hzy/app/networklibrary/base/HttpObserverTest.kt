package hzy.app.networklibrary.base

import android.os.Looper
import android.view.View
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.PersonInfoBean
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The envelope rules of GsonResponseBodyConverter and HttpObserver, through real requests. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class HttpObserverTest {

    class HostActivity : BaseActivity() {
        var tokenInvalidCount = 0
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun getEmptyLayout(): View? = null
        override fun initView() {}
        override fun tokenInvalid() {
            tokenInvalidCount++
        }
    }

    private val server = MockWebServer()
    private lateinit var controller: ActivityController<HostActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("http.url", server.url("/banian/").toString())
        controller = Robolectric.buildActivity(HostActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        server.shutdown()
    }

    /** Requests the user info through BaseRequestUtil and answers what next() or error() got. */
    private fun request(): String {
        var result: String? = null
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(7), activity, activity,
            object : HttpObserver<PersonInfoBean>(activity) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    result = "next:" + t.data?.nickname
                }

                override fun error(errorInfo: String) {
                    result = "error:$errorInfo"
                }
            })
        val end = System.currentTimeMillis() + 10000
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result ?: "nothing"
    }

    private fun answer(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    @Test
    fun successStatusesReachNextWithTheData() {
        answer("""{"status":200,"msg":"ok","data":{"nickname":"Ann"}}""")
        assertEquals("next:Ann", request())
        answer("""{"status":0,"data":{"nickname":"Bob"}}""")
        assertEquals("next:Bob", request())
        // a server that answers "code" and "message" instead
        answer("""{"code":200,"message":"ok","data":{"nickname":"Cy"}}""")
        assertEquals("next:Cy", request())
        assertEquals("/banian/user/info", server.takeRequest().path)
    }

    @Test
    fun tokenInvalidSignsOutAndReportsTheMessage() {
        answer("""{"status":401,"msg":"请重新登录"}""")
        assertEquals("error:请重新登录", request())
        answer("""{"status":401,"msg":""}""")
        assertEquals("error:" + activity.getString(R.string.token_invalid_text), request())
        assertEquals(2, activity.tokenInvalidCount)
    }

    @Test
    fun otherStatusesAndBrokenBodiesReachError() {
        answer("""{"code":3,"message":"余额不足"}""")
        assertEquals("error:余额不足", request())
        answer("""{"status":3,"msg":""}""")
        assertEquals("error:" + activity.getString(R.string.weizhi_cuowu_text), request())
        answer("<html>not json</html>")
        assertEquals("error:error", request())
        assertEquals(0, activity.tokenInvalidCount)
    }

    @Test
    fun httpAndNetworkFailuresReachError() {
        answer("", 404)
        assertEquals("error:" + activity.getString(R.string.shengji_weihu_text), request())
        answer("", 500)
        assertEquals("error:" + activity.getString(R.string.fuwuqi_yichang_text), request())
        server.shutdown()
        assertEquals("error:" + activity.getString(R.string.shengji_weihu_text), request())
    }
}
