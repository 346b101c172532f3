/*
 * Click listener for an item's tag that drops rapid repeat clicks and tests whether the item has a
 * nonzero tagId and a non-empty tagName.
 */
package telvibex.hzy.app.video

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class VideoPlayTagClickListener(
    private val adapter: MainVideoAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        if (info.tagId != 0 && info.tagName != null && info.tagName!!.isNotEmpty()) {
        }
    }
}
