/*
 * A single shared listener that only runs the fast-click check; setting it makes a view clickable,
 * so taps stop there instead of reaching its parent.
 */
package telvibex.hzy.app.pyq

import android.view.View
import hzy.app.networklibrary.util.AppUtil

/**
 * 空监听器, 拦截点击事件
 */
internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(view: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
    }
}
