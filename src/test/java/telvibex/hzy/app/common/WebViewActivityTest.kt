/*
 * Starts the web page screen from the splash screen through its newInstance helper, then checks
 * that the header shows the given title and that the WebView, read through its Robolectric shadow,
 * last loaded the given link.
 */
package telvibex.hzy.app.common

import android.webkit.WebView
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.*

/** A link opened in the app: the page under the given title. */
class WebViewActivityTest : AppTest() {
    @Test
    fun theLinkLoadsUnderItsTitle() {
        val splash = open(SplashActivity::class)
        WebViewActivity.newInstance(splash, "http://127.0.0.1/page.html", "推广")
        val web = JobTests.next(splash)!!.get()
        assertEquals("推广", web.findViewById<LayoutHeader>(R.id.layout_header).titleText.text.toString())
        assertEquals("http://127.0.0.1/page.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
