/*
 * Opens the profile page of a feed item's author on tap, dropping taps that come too fast.
 */
package telvibex.hzy.app.main

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import telvibex.hzy.app.mine.UserInfoActivity

/**
 * describe：打开用户信息页的点击事件
 *
 */
internal class UserInfoClickListener(
    private val owner: PyqListMainAdapter,
    private val info: DataInfoBean
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        // The item must carry userInfo, since its userId is read with !!.
        UserInfoActivity.newInstance(owner.fragment.mContext, info.userInfo!!.userId)
    }
}
