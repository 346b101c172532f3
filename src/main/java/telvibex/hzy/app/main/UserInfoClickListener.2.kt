package telvibex.hzy.app.main

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.mine.UserInfoActivity

class UserInfoClickListener(
        private val item: PyqMainAdapterItem,
        private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(view: View) {
        // When AppUtil.isFastClick() reports a rapid repeat tap, the click is dropped and no
        // profile screen opens.
        if (AppUtil.isFastClick()) {
            return
        }
        UserInfoActivity.newInstance(item.fragment.mContext, info.userInfo.userId)
    }
}
