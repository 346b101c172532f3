/*
 * Click handler whose body runs only the AppUtil.isFastClick() repeat-tap check.
 */
package telvibex.hzy.app.video

import android.view.View
import hzy.app.networklibrary.util.AppUtil

object NoopClickListener12:View.OnClickListener{
    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
    }
}
