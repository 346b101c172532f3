/*
 * Click listener whose handler returns early when AppUtil.isFastClick() is true.
 */
package telvibex.hzy.app.pyq

import android.view.View
import hzy.app.networklibrary.util.AppUtil

object VodPhotoFastClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
    }
}
