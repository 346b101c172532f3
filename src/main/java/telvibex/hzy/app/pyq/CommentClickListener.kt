package telvibex.hzy.app.pyq

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.R
import telvibex.hzy.app.pyq.comment.PinglunDialogFragment

/**
 * 评论按钮: opens the comment dialog for a post, on the detail page (PyqInfoActivity) or in the
 * media viewer (VodPhotoMainAdapter's fragment). The host keeps the draft and sends the comment.
 */
class CommentClickListener private constructor(
    private val activity: PyqInfoActivity?,
    private val adapter: VodPhotoMainAdapter?,
    private val info: DataInfoBean
) : View.OnClickListener {

    constructor(activity: PyqInfoActivity, info: DataInfoBean) : this(activity, null, info)

    constructor(adapter: VodPhotoMainAdapter, info: DataInfoBean) : this(null, adapter, info)

    override fun onClick(v: View?) {
        // Repeated taps are dropped so a quick double tap cannot open two comment dialogs.
        if (AppUtil.isFastClick()) {
            return
        }
        // On the detail page the action layout is hidden before the dialog opens.
        activity?.hideActionLayout(activity.findViewById<LinearLayout>(R.id.action_layout), info)

        // The host's saved draft is passed in, and the one-argument callback writes it back, so
        // unsent text survives reopening.
        val fragment = PinglunDialogFragment.newInstance(0, info.id, 0, activity?.content ?: adapter!!.fragment.content, "这一刻的想法...", true)
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                if (activity != null) activity.content = content else adapter!!.fragment.content = content
            }

            // Only this callback sends the comment; ateId and objectType are ignored.
            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                if (activity != null) activity.requestAddComment(objectId, replyId, content)
                else adapter!!.fragment.requestAddComment(objectId, replyId, content)
            }
        }
        if (activity != null) fragment.show(activity.supportFragmentManager, PinglunDialogFragment::class.java.name)
        else fragment.show(adapter!!.fragment.childFragmentManager, PinglunDialogFragment::class.java.name)
    }
}
