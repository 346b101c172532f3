/*
 * Tap handler tied to one item's DataInfoBean; AppUtil.isFastClick() drops repeated taps before
 * the item's musicId is read.
 */
package telvibex.hzy.app.video

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class MusicClickListener(val adapter: MainVideoAdapter, val info: DataInfoBean):View.OnClickListener{
    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        info.musicId
    }
}
