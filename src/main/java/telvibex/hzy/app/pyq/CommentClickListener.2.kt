package telvibex.hzy.app.pyq

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.pyq.comment.PinglunDialogFragment

/**
 * 评论按钮
 */
internal class CommentClickListener(
    private val adapter: VodPhotoMainAdapter,
    private val info: DataInfoBean,
) : View.OnClickListener {

    /**
     * Repeated taps are dropped so a quick double tap cannot open two comment dialogs.
     */
    override fun onClick(view: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        // The fragment's saved content is passed in as the dialog's starting text, so a draft
        // survives between openings.
        PinglunDialogFragment.newInstance(
            0,
            info.id,
            0,
            adapter.fragment.content,
            "这一刻的想法...",
            true
        )
            .apply {
                mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(content: String) {
                        // Keeps the returned text as the fragment's draft for the next dialog.
                        adapter.fragment.content = content
                    }

                    override fun onConfirmClick(type: Int, id: Int, content: String, taggedPerson: String, taggedId: Int) {
                        // Sending a comment goes through the fragment; the tagged person and id
                        // are not used here.
                        adapter.fragment.requestAddComment(type, id, content)
                    }
                }
            }
            .show(adapter.fragment.childFragmentManager, PinglunDialogFragment::class.java.name)
    }
}
