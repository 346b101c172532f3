package hzy.app.networklibrary.view.pagetrans

import android.support.v4.view.ViewPager
import android.view.View

/**
 * The main tabs' page change: the page leaving fades out as the one coming in fades in.
 */
class MainPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = 1f - Math.min(1f, Math.abs(position))
    }
}
