/*
 * Opens the share dialog for a feed item and routes the dialog's confirm callback back to the
 * adapter's fragment. The dialog gets type 1, the item id, the owner id and the collect and follow
 * flags. It is then given share text and a cover image, and is shown on the fragment's child
 * fragment manager under the dialog class name as tag.
 */
package telvibex.hzy.app.pyq

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getOssVodThumb
import telvibex.hzy.app.common.AppShareDialogFragment

/**
 * 分享按钮
 */
internal class ShareClickListener(
    private val adapter: VodPhotoMainAdapter,
    private val info: DataInfoBean,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        AppShareDialogFragment.newInstance(1, info.id, info.userInfo.userId, info.isCollect, info.userInfo.isCare)
            .apply {
                // The image comes from photo, or from the video url plus the OSS thumbnail suffix
                // when photo is empty; the first entry of getPhotoRealList is used, or an empty
                // string when there is none.
                setShareHtml(
                    "",
                    "八年APP",
                    if (info.title.isNullOrEmpty()) {
                        // The text falls back from title to content to the app-name literal: a
                        // null title with content "hi" gives "hi", and if both are empty the
                        // literal is used.
                        if (info.content.isNullOrEmpty()) "八年APP" else info.content
                    } else info.title,
                    AppUtil.getPhotoRealList(if (info.photo.isNullOrEmpty()) info.url + getOssVodThumb() else info.photo)
                        .let { if (it.isNotEmpty()) it[0] else "" }
                )
                mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int, id: Int, userId: Int) {
                        // Codes 7, 6, 14 and 60 call download, collect, the delete prompt and
                        // follow on the fragment; any other code is ignored.
                        when (type) {
                            7 -> {
                                adapter.fragment.downloadVod(adapter.fragment.mContext, info.url)
                            }
                            6 -> {
                                adapter.fragment.requestCollect(info)
                            }
                            14 -> { //删除
                                adapter.fragment.deleteTip(info)
                            }
                            60 -> { //关注
                                adapter.fragment.requestCareUser(info)
                            }
                        }
                    }
                }
            }
            .show(adapter.fragment.childFragmentManager, AppShareDialogFragment::class.java.name)
    }
}
