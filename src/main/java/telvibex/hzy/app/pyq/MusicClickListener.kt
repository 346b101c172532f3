/*
 * Click handler for a feed item's music element; it holds the adapter and data item and drops taps
 * that AppUtil.isFastClick flags as too quick.
 */
package telvibex.hzy.app.pyq

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 * 跳转到音乐详情
 */
internal class MusicClickListener(
    private val adapter: VodPhotoMainAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        info.musicId
    }
}
