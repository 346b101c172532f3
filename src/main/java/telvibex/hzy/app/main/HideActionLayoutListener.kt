/*
 * Animation stop callback that sets the action layout's visibility from the bound item's
 * isShowAction flag.
 */
package telvibex.hzy.app.main

import android.view.View

import com.github.florent37.viewanimator.AnimationListener

import hzy.app.networklibrary.basbean.DataInfoBean

/**
 * desc   : 动画结束后 设置 点赞 操作布局 的显示状态
 */
class HideActionLayoutListener internal constructor(private val actionLayout: View,
                                                    // 是否展示，点赞 评论发布布局
                                                    private val info: DataInfoBean) : AnimationListener.Stop {

    override fun onStop() {
        // INVISIBLE, not GONE, so the hidden layout still keeps its space.
        actionLayout.visibility = if (info.isShowAction) View.VISIBLE else View.INVISIBLE
    }

}
