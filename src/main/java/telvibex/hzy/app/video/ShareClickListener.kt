/*
 * Builds a share dialog for one video item and maps the dialog's confirm callbacks to actions on
 * the adapter's fragment. The callback is set before show(), so every dialog carries its handler
 * from the start.
 */
package telvibex.hzy.app.video

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getOssVodThumb
import telvibex.hzy.app.common.AppShareDialogFragment

class ShareClickListener(val adapter: MainVideoAdapter, val info: DataInfoBean):View.OnClickListener{
    override fun onClick(view: View) {
        val shareDialog = AppShareDialogFragment.newInstance(1, info.id, info.userInfo.userId, info.isCollect, info.userInfo.isCare)
        // The share title falls back from title to content, then to the fixed app name. For
        // example, a null title with content "abc" gives "abc". The image is the first entry of
        // photo, or of url plus the OSS thumbnail suffix when photo is empty, and "" when that
        // list is empty.
        shareDialog.setShareHtml(info.url, "八年APP", if (info.title.isNullOrEmpty()) {if (info.content.isNullOrEmpty()){
            "八年APP"
        }else{info.content}} else {info.title}, if (info.photo.isNullOrEmpty()) AppUtil.getPhotoRealList(info.url + getOssVodThumb()).getOrElse(0){""} else AppUtil.getPhotoRealList(info.photo).getOrElse(0){""})
        // Only type codes 6 (collect), 60 (follow user), 7 (download the video) and 14 (delete
        // prompt) trigger an action. Other codes are ignored, and objectId and userId are not
        // used.
        shareDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int, objectId: Int, userId: Int) {
                when (type) {
                    6 /*点击收藏*/ -> {
                        adapter.fragment.requestCollect(info)
                    }
                    60 -> {
                        adapter.fragment.requestCareUser(info)//点击关注
                    }
                    7 -> {
                        adapter.fragment.downloadVod(adapter.fragment.mContext, info.url)
                    }
                    14 -> {
                        adapter.fragment.deleteTip(info)
                    }
                }
            }
        }
        // The dialog is attached to the fragment's child FragmentManager under the dialog class
        // name as its tag.
        shareDialog.show(adapter.fragment.childFragmentManager, AppShareDialogFragment::class.java.name)
    }
}
